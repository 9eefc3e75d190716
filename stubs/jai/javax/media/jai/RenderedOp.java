/*
 * Stand-in for Java Advanced Imaging's RenderedOp (JAI is served by no registry reached here):
 * the result of an operation, an image with the position of its top-left corner.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp extends BufferedImage {

	private final int minX;
	private final int minY;

	/**
	 * Wraps the pixels of image, placing its top-left corner at (x, y).
	 */
	public RenderedOp(BufferedImage image, int x, int y) {
		super(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), null);
		minX = x;
		minY = y;
	}

	@Override
	public int getMinX() {
		return minX;
	}

	@Override
	public int getMinY() {
		return minY;
	}
}
