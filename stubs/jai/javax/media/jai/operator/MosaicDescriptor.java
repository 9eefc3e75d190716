/*
 * Stand-in for Java Advanced Imaging's MosaicDescriptor (JAI is served by no registry reached
 * here): lays images over one another, each at its own position, on the union of their bounds.
 * Only the overlay type is done; where sources overlap, the earlier one lies on top.
 */
package javax.media.jai.operator;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.RenderedOp;

public class MosaicDescriptor {

	public static final int MOSAIC_TYPE_OVERLAY = 0;

	/**
	 * The alpha, region, threshold and background arguments are not used.
	 */
	public static RenderedOp create(RenderedImage[] sources, int mosaicType, Object sourceAlpha,
			Object sourceROI, Object sourceThreshold, Object backgroundValues, RenderingHints hints) {
		Rectangle bounds = new Rectangle(sources[0].getMinX(), sources[0].getMinY(),
				sources[0].getWidth(), sources[0].getHeight());
		for (RenderedImage source : sources) {
			bounds = bounds.union(new Rectangle(source.getMinX(), source.getMinY(),
					source.getWidth(), source.getHeight()));
		}
		BufferedImage first = (BufferedImage) sources[0];
		WritableRaster raster = first.getRaster().createCompatibleWritableRaster(bounds.width, bounds.height);
		for (int i = sources.length - 1; i >= 0; i--) {
			raster.setRect(sources[i].getMinX() - bounds.x, sources[i].getMinY() - bounds.y,
					((BufferedImage) sources[i]).getRaster());
		}
		return new RenderedOp(new BufferedImage(first.getColorModel(), raster,
				first.isAlphaPremultiplied(), null), bounds.x, bounds.y);
	}
}
