package rco.util;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * Base of the image filters: the destination has the source's size, and each pixel goes through
 * filterRGB unless a subclass overrides filter.
 */
public abstract class AbstractBufferedImageOp implements BufferedImageOp {
	
	public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
		if (destCM == null)
			destCM = src.getColorModel();
		return new BufferedImage(destCM,
				destCM.createCompatibleWritableRaster(src.getWidth(), src.getHeight()),
				destCM.isAlphaPremultiplied(), null);
	}	// createCompatibleDestImage
	
	public BufferedImage filter(BufferedImage src, BufferedImage dest) {
		if (dest == null)
			dest = createCompatibleDestImage(src, null);
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = src.getRGB(0, 0, width, height, null, 0, width);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = filterRGB(pixels[i]);
		}
		dest.setRGB(0, 0, width, height, pixels, 0, width);
		return dest;
	}	// filter
	
	/**
	 * Returns the filtered ARGB value of one pixel; unchanged here.
	 */
	protected int filterRGB(int argb) {
		return argb;
	}	// filterRGB
	
	public Rectangle2D getBounds2D(BufferedImage src) {
		return new Rectangle(0, 0, src.getWidth(), src.getHeight());
	}	// getBounds2D
	
	public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		if (dstPt == null)
			dstPt = new Point2D.Double();
		dstPt.setLocation(srcPt);
		return dstPt;
	}	// getPoint2D
	
	public RenderingHints getRenderingHints() {
		return null;
	}	// getRenderingHints
}	// AbstractBufferedImageOp
