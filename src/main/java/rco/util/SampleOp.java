/*
 * Pixelates an image by tiling it with square blocks whose side is the multiplier and filling each
 * block with one pixel sampled near its centre. Each filter call copies multiplier into inc, so
 * setMultiplier takes effect on the next call.
 */
package rco.util;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class SampleOp extends AbstractBufferedImageOp {
	protected int min;
	protected int max;
	protected int inc = 1;
	protected int multiplier;
	
	public SampleOp(int min, int max, int multiplier) {
		this.min = min;
		this.max = max;
		this.multiplier = multiplier;
	}
	
	@Override
	public BufferedImage filter(BufferedImage src, BufferedImage dest) {
		if (dest == null)
			dest = createCompatibleDestImage(src, null);
		inc = multiplier;
		WritableRaster srcRaster = null;
		WritableRaster dstRaster = null;

		int type = src.getType();
		if (type == BufferedImage.TYPE_INT_ARGB) {
			srcRaster = src.getRaster();
			dstRaster = dest.getRaster();
		}

		int width = src.getWidth();
		int height = src.getHeight();
		// Sized to hold one inc-by-inc area, as setDataElements on an int ARGB raster expects.
		int[] sampleVal = new int[inc * inc];
		
		if (type == BufferedImage.TYPE_INT_ARGB) {
			// Every whole block that fits inside the image is written.
			for (int x = 0; x <= width - inc; x = x + inc) {
				for (int y = 0; y <= height - inc; y = y + inc) {				
					// Offset (inc-1)/2 picks the centre pixel, or the upper-left of the middle
					// four for even sizes: with inc 4 the block at (0,0) samples (1,1).
					srcRaster.getDataElements(x + (inc - 1) / 2, y + (inc - 1) / 2, 1, 1, sampleVal);
					for (int j = 0; j < inc * inc; j++) {
						sampleVal[j] = sampleVal[0];
					}
					dstRaster.setDataElements(x, y, inc, inc, sampleVal);
				}
			}
		}
		else {
			// Other image types are handled pixel by pixel through getRGB and setRGB.
			for (int x = 0; x <= width - inc; x = x + inc) {
				for (int y = 0; y <= height - inc; y = y + inc) {				
					sampleVal[0] = src.getRGB(x + (inc - 1) / 2, y + (inc - 1) / 2);
					for (int j = 0; j < inc; j++) {
						for (int k = 0; k < inc; k++) {
							dest.setRGB(x + j, y + k, sampleVal[0]);
						}
					}
				}
			}
		}

		return dest;
	}	// filter
	
	public int getMultiplier() {
		return multiplier;
	}
	
	public void setMultiplier(int newVal) {
		multiplier = newVal;
	}
}	// SampleOp
