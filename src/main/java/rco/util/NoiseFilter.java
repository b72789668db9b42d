package rco.util;

import java.util.Random;

/**
 * Adds random noise to each colour component, at most multiplier percent of 255 either way.
 * Alpha is kept, and a multiplier of 0 or less leaves the image as it was.
 */
public class NoiseFilter extends AbstractBufferedImageOp {
	protected int multiplier;
	Random random = new Random();
	
	@Override
	protected int filterRGB(int pixel) {
		int range = Math.max(0, multiplier * 255 / 100);
		int argb = pixel & 0xff000000;
		// Shifts 16, 8 and 0 are red, green and blue.
		for (int shift = 16; shift >= 0; shift -= 8) {
			int c = ((pixel >> shift) & 0xff) + random.nextInt(2 * range + 1) - range;
			argb |= Math.min(255, Math.max(0, c)) << shift;
		}
		return argb;
	}	// filterRGB
	
	public void setMultiplier(int newVal) {
		multiplier = newVal;
	}
}	// NoiseFilter
