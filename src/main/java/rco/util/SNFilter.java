package rco.util;

import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * Salt-and-pepper: each pixel turns black or white with a chance of amount in 1000. Alpha is kept.
 */
public class SNFilter extends AbstractBufferedImageOp {
	protected int amount;
	Random random = new Random();
	
	@Override
	public BufferedImage filter(BufferedImage src, BufferedImage dest) {
		if (dest == null)
			dest = createCompatibleDestImage(src, null);
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = src.getRGB(0, 0, width, height, null, 0, width);
		for (int i = 0; i < pixels.length; i++) {
			if (random.nextInt(1000) < amount) {
				int rgb = random.nextBoolean() ? 0xffffff : 0;
				pixels[i] = (pixels[i] & 0xff000000) | rgb;
			}
		}
		dest.setRGB(0, 0, width, height, pixels, 0, width);
		return dest;
	}	// filter
	
	public int getAmount() {
		return amount;
	}
	
	public void setAmount(int newVal) {
		amount = newVal;
	}
}	// SNFilter
