/*
 * Exercises SensorImage directly on small generated images: each test switches one effect on, sets
 * its numbers, calls adjust(), and compares bi with originalImage or the source. Random effects
 * are checked by counts and ranges, resampling pixel by pixel.
 */
package rco.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class SensorImageTest {
	static final int GREY = 0xff808080;

	static BufferedImage image(int type, int width, int height, int rgb) {
		BufferedImage bi = new BufferedImage(width, height, type);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				bi.setRGB(x, y, rgb == 0 ? 0xff000000 | (x * 4099 + y * 131) : rgb);
		return bi;
	}

	static int[] pixels(BufferedImage bi) {
		return bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
	}

	@Test
	public void noiseOnlyBelowOptimalDwell() {
		SensorImage si = new SensorImage(image(BufferedImage.TYPE_INT_ARGB, 100, 100, GREY));
		si.activateNoiseFunction();
		si.setNoiseOptimalDwell(200);
		si.setNoiseMultiplier(200);
		// With the multiplier equal to the optimal dwell, the test expects the image unchanged.
		si.adjust();
		assertArrayEquals(pixels(si.originalImage), pixels(si.bi));

		si.setNoiseMultiplier(100);	// 50 percent: at most 127 either way
		si.adjust();
		int changed = 0;
		for (int p : pixels(si.bi)) {
			assertEquals(0xff, p >>> 24);
			for (int shift = 0; shift <= 16; shift += 8)
				assertTrue(Math.abs(((p >> shift) & 0xff) - 0x80) <= 127);
			if (p != GREY)
				changed++;
		}
		// More than 90 percent of the 10000 pixels must differ from grey.
		assertTrue(changed > 9000);
	}

	@Test
	public void saltAndPepperShareFollowsAmount() {
		SensorImage si = new SensorImage(image(BufferedImage.TYPE_INT_ARGB, 100, 100, GREY));
		si.activateSNFunction();
		si.adjust();
		// The amount is not set yet, and the image is expected unchanged.
		assertArrayEquals(pixels(si.originalImage), pixels(si.bi));

		si.setSNMultiplier(500);
		si.adjust();
		int black = 0, white = 0;
		for (int p : pixels(si.bi)) {
			if (p == 0xff000000)
				black++;
			else if (p == 0xffffffff)
				white++;
			else
				assertEquals(GREY, p);
		}
		// Multiplier 500 must hit about half the 10000 pixels, within 500 either way, with both
		// colours well represented.
		assertTrue(black + white > 4500 && black + white < 5500);
		assertTrue(black > 2000 && white > 2000);
	}

	@Test
	public void resampleWritesEveryWholeBlock() {
		for (int type : new int[] { BufferedImage.TYPE_INT_ARGB, BufferedImage.TYPE_INT_RGB }) {
			BufferedImage src = image(type, 16, 8, 0);
			SensorImage si = new SensorImage(src);
			// Blocks of 4 fit 16x8 exactly; each shows its sample at (1, 1) within it.
			si.activateResolutionFunction(1, 8, 4);
			si.adjust();
			for (int x = 0; x < 16; x++)
				for (int y = 0; y < 8; y++)
					assertEquals(src.getRGB(x / 4 * 4 + 1, y / 4 * 4 + 1), si.bi.getRGB(x, y));

			si.setSampleMultiplier(1);
			si.adjust();
			// A multiplier of 1 must give back the source pixel for pixel.
			assertArrayEquals(pixels(src), pixels(si.bi));
		}
	}
}
