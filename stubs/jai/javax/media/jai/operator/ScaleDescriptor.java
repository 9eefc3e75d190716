/*
 * Stand-in for Java Advanced Imaging's ScaleDescriptor (JAI is served by no registry reached
 * here): resizes an image by nearest-neighbour sampling.
 */
package javax.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class ScaleDescriptor {

	public static RenderedOp create(RenderedImage source, Float xScale, Float yScale, Float xTrans,
			Float yTrans, InterpolationNearest interpolation, RenderingHints hints) {
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(source);
		pb.add(xScale);
		pb.add(yScale);
		pb.add(xTrans);
		pb.add(yTrans);
		pb.add(interpolation);
		return JAI.create("scale", pb, hints);
	}
}
