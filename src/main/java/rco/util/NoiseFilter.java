package rco.util;

import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * Adds random noise to each colour component, at most multiplier percent of 255 either way.
 * Alpha is kept, and a multiplier of 0 or less leaves the image as it was.
 */
public class NoiseFilter extends AbstractBufferedImageOp {
	protected int multiplier;
	Random random = new Random();
	
	@Override
	public BufferedImage filter(BufferedImage src, BufferedImage dest) {
		if (dest == null)
			dest = createCompatibleDestImage(src, null);
		int width = src.getWidth();
		int height = src.getHeight();
		int range = Math.max(0, multiplier * 255 / 100);
		int[] pixels = src.getRGB(0, 0, width, height, null, 0, width);
		for (int i = 0; i < pixels.length; i++) {
			int argb = pixels[i] & 0xff000000;
			// Shifts 16, 8 and 0 are red, green and blue.
			for (int shift = 16; shift >= 0; shift -= 8) {
				int c = ((pixels[i] >> shift) & 0xff) + random.nextInt(2 * range + 1) - range;
				argb |= Math.min(255, Math.max(0, c)) << shift;
			}
			pixels[i] = argb;
		}
		dest.setRGB(0, 0, width, height, pixels, 0, width);
		return dest;
	}	// filter
	
	public void setMultiplier(int newVal) {
		multiplier = newVal;
	}
}	// NoiseFilter
