/*
 * Shows a filtered copy of a source image, centred in a Swing panel. The activate methods create
 * each optional filter and switch its stage on. adjust rebuilds the displayed image from
 * originalImage by applying, in order, the rescale, the first lookup enhancement, noise, the SN
 * filter and block sampling, then repaints. Most setters only change parameters, which show at the
 * next adjust.
 */
package rco.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.RescaleOp;

import javax.swing.JPanel;

public class SensorImage extends JPanel{
	BufferedImage bi = null;
	BufferedImage originalImage = null;
	RescaleOp ro = null;
	SampleOp so = null;
	NoiseFilter nf = null;
	SNFilter snf = null;
	int noiseOptimalDwell = -1;
	int noiseMultiplier = -1;
	LookupOp[] enhancements = null;
	boolean noiseFunction = false;
	boolean snFunction = false;
	boolean enhanceFunction = false;
	boolean resolutionFunction = false;
	int defaultRescaleOffset = -10;
	float defaultEnhanceMultiplier = 1f;
	int spectralRange = -1;
	float scaleFactor = 1f;
	float offset = 0;
	float[] scales = { 1, 1, 1, 1 };
	float[] offsets = new float[4];
	
	public SensorImage(BufferedImage bi) {
		originalImage = bi;
		// Unit scales and zero offsets make this rescale an identity, which adjust skips.
		ro = new RescaleOp(scales, offsets, null);
	}	// SensorImage	
	
	public void activateResolutionFunction(int lo, int hi, int inc) {
		so = new SampleOp(lo, hi, inc);
		resolutionFunction = true;
	}	// activateResolutionFunction
	
	public void activateNoiseFunction() {
		nf = new NoiseFilter();
		noiseFunction = true;
	}	// activateNoiseFunction
	
	public void activateEnhanceFunction(float defaultMultiplier) {
		defaultEnhanceMultiplier = defaultMultiplier;
		// Only the three colour bands are scaled; the fourth factor stays 1.
		scales[2] = scales[1] = scales[0] = defaultMultiplier;
		ro = new RescaleOp(scales, offsets, null);
		enhanceFunction = true;
	}	// activateEnhanceFunction	
	
	public void activateSNFunction() {
		snf = new SNFilter();
		snf.setAmount(0);
		snFunction = true;
	}	// activateSNFunction	
	
	public int getNoiseMultiplier() {
		if (noiseFunction) {
			return noiseMultiplier;
		}
		else {
			return -1;
		}
	}	// getNoiseMultiplier
	
	public int getSampleMultiplier() {
		if (resolutionFunction) {
			return so.getMultiplier();
		}
		else {
			return -1;
		}
	}	// getSampleMultiplier
	
	public int getSNMultiplier() {
		if (snFunction) {
			return snf.getAmount();
		}
		else {
			return -1;
		}
	}	// getSNMultiplier
	
	public float getSpectralRange() {
		if (enhanceFunction) {
			return defaultEnhanceMultiplier;
		}
		else {
			return -1;
		}
	}	// getSpectralRange
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g.create();
		if (bi != null) {
			// Centres the image; a negative offset crops it evenly when it exceeds the panel.
			int x = (this.getWidth() - bi.getWidth()) / 2;
			int y = (this.getHeight() - bi.getHeight()) / 2;
			g2d.drawImage(bi, x, y, null);
		}
		g2d.dispose();
	}	// paintComponent
	
	public void adjust() {
		BufferedImage tmpBI = originalImage;
		// Only band 0 is checked, since the setters always write bands 0 to 2 together.
		float[] scaleFactors = ro.getScaleFactors(null);
		if (scaleFactors[0] != 1) {
			tmpBI = ro.filter(tmpBI, null);			
		}
		if (enhancements != null) {
			bi = enhancements[0].filter(tmpBI, null);
		}
		else {
			bi = tmpBI;
		}
		if (noiseFunction) {
			bi = nf.filter(bi, null);
		}
		if (snFunction) {
			bi = snf.filter(bi, null);
		}
		if (resolutionFunction) {
			bi = so.filter(bi, null);
		}
		repaint();
	}	// adjust
	
	public void reset() {
		adjust();
	}	// reset
	
	public void setEnhancements(LookupOp[] enh) {
		if (enh != null) {
			enhancements = enh;
			// Shows the lookup applied to the unscaled original without repainting; the next
			// adjust replaces it.
			bi = enhancements[0].filter(originalImage, null);
		}
	}	// setEnhancements
	
	public void setEnhanceMultiplier(float newVal) {
		scaleFactor = newVal;
		// A new RescaleOp is built only when the value changes, and defaultEnhanceMultiplier then
		// tracks it.
		if (scaleFactor != defaultEnhanceMultiplier) {
			scales[2] = scales[1] = scales[0] = scaleFactor;
			ro = new RescaleOp(scales, offsets, null);
			defaultEnhanceMultiplier = scaleFactor;
		}
	}
	
	public void setImage(BufferedImage bi) {
		if (bi != null) {
			originalImage = bi;
		}
	}	// setImage
	
	public void setNoiseMultiplier(int newVal) {
		noiseMultiplier = newVal;
		// With dwell 200 and value 50 this gives -(25 - 100) = 75; a value equal to the dwell
		// gives 0. Needs a non-zero dwell and activateNoiseFunction first.
		nf.setMultiplier((int)-((float)newVal / noiseOptimalDwell * 100 - 100));
	}	// setNoiseMultiplier
	
	public void setNoiseOptimalDwell(int newVal) {
		noiseOptimalDwell = newVal;
	}	// setNoiseOptimalDwell
	
	public void setSampleMultiplier(int newVal) {
		// Requires activateResolutionFunction first, as so is null until then.
		so.setMultiplier(newVal);
	}	// setSampleMultiplier
	
	public void setSNMultiplier(int newVal) {
		// Calls made before activateSNFunction are ignored here.
		if (snf != null) {
			snf.setAmount(newVal);
		}
	}	// setSNMultiplier
}	// SensorImage
