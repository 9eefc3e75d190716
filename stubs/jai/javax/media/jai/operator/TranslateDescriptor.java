/*
 * Stand-in for Java Advanced Imaging's TranslateDescriptor (JAI is served by no registry reached
 * here): moves an image by an offset.
 */
package javax.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class TranslateDescriptor {

	public static RenderedOp create(RenderedImage source, Float xTrans, Float yTrans,
			InterpolationNearest interpolation, RenderingHints hints) {
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(source);
		pb.add(xTrans);
		pb.add(yTrans);
		pb.add(interpolation);
		return JAI.create("Translate", pb, hints);
	}
}
