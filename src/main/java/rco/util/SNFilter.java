package rco.util;

import java.util.Random;

/**
 * Salt-and-pepper: each pixel turns black or white with a chance of amount in 1000. Alpha is kept.
 */
public class SNFilter extends AbstractBufferedImageOp {
	protected int amount;
	Random random = new Random();
	
	@Override
	protected int filterRGB(int argb) {
		if (random.nextInt(1000) < amount) {
			int rgb = random.nextBoolean() ? 0xffffff : 0;
			return (argb & 0xff000000) | rgb;
		}
		return argb;
	}	// filterRGB
	
	public int getAmount() {
		return amount;
	}
	
	public void setAmount(int newVal) {
		amount = newVal;
	}
}	// SNFilter
