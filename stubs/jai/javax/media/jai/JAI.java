/*
 * Stand-in for Java Advanced Imaging's JAI (JAI is served by no registry reached here): runs the
 * named operations that Pyo uses, on java.awt.image and javax.imageio.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;
import javax.media.jai.operator.TransposeDescriptor;
import javax.media.jai.operator.TransposeType;

public final class JAI {

	private JAI() {
	}

	public static RenderedOp create(String name, ParameterBlock pb) {
		return create(name, pb, null);
	}

	/**
	 * Runs the operation name ("stream", "transpose", "Crop", "Translate", "scale" or "filestore")
	 * on the parameters of pb; the hints are not used.
	 */
	public static RenderedOp create(String name, ParameterBlock pb, RenderingHints hints) {
		try {
			if (name.equalsIgnoreCase("stream")) {
				BufferedImage image = ImageIO.read((InputStream) pb.getObjectParameter(0));
				if (image == null) {
					throw new IllegalArgumentException("The stream holds no image that can be read.");
				}
				return new RenderedOp(image, 0, 0);
			}
			RenderedOp source = (RenderedOp) pb.getRenderedSource(0);
			if (name.equalsIgnoreCase("transpose")) {
				return transpose(source, (TransposeType) pb.getObjectParameter(0));
			} else if (name.equalsIgnoreCase("crop")) {
				int x = Math.round(pb.getFloatParameter(0));
				int y = Math.round(pb.getFloatParameter(1));
				BufferedImage region = source.getSubimage(x - source.getMinX(), y - source.getMinY(),
						Math.round(pb.getFloatParameter(2)), Math.round(pb.getFloatParameter(3)));
				return new RenderedOp(region, x, y);
			} else if (name.equalsIgnoreCase("translate")) {
				return new RenderedOp(source, source.getMinX() + Math.round(pb.getFloatParameter(0)),
						source.getMinY() + Math.round(pb.getFloatParameter(1)));
			} else if (name.equalsIgnoreCase("scale")) {
				final float xScale = pb.getFloatParameter(0);
				final float yScale = pb.getFloatParameter(1);
				return remap(source, Math.max(1, Math.round(source.getWidth() * xScale)),
						Math.max(1, Math.round(source.getHeight() * yScale)),
						Math.round(source.getMinX() * xScale + pb.getFloatParameter(2)),
						Math.round(source.getMinY() * yScale + pb.getFloatParameter(3)),
						(x, y) -> Math.min(source.getWidth() - 1, (int) (x / xScale)),
						(x, y) -> Math.min(source.getHeight() - 1, (int) (y / yScale)));
			} else if (name.equalsIgnoreCase("filestore")) {
				store(source, (String) pb.getObjectParameter(0), (String) pb.getObjectParameter(1));
				return source;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		throw new IllegalArgumentException("Unknown operation: " + name);
	}

	/**
	 * Turns the image clockwise by 90, 180 or 270 degrees, or mirrors it top to bottom.
	 */
	private static RenderedOp transpose(RenderedOp source, TransposeType type) {
		final int w = source.getWidth();
		final int h = source.getHeight();
		if (type == TransposeDescriptor.ROTATE_90) {
			return remap(source, h, w, source.getMinX(), source.getMinY(), (x, y) -> y, (x, y) -> h - 1 - x);
		} else if (type == TransposeDescriptor.ROTATE_180) {
			return remap(source, w, h, source.getMinX(), source.getMinY(), (x, y) -> w - 1 - x, (x, y) -> h - 1 - y);
		} else if (type == TransposeDescriptor.ROTATE_270) {
			return remap(source, h, w, source.getMinX(), source.getMinY(), (x, y) -> w - 1 - y, (x, y) -> x);
		}
		return remap(source, w, h, source.getMinX(), source.getMinY(), (x, y) -> x, (x, y) -> h - 1 - y);
	}

	/**
	 * Makes a width x height image at (minX, minY) whose pixel (x, y) is the source's pixel
	 * (sourceX(x, y), sourceY(x, y)).
	 */
	private static RenderedOp remap(RenderedOp source, int width, int height, int minX, int minY,
			IntBinaryOperator sourceX, IntBinaryOperator sourceY) {
		WritableRaster in = source.getRaster();
		WritableRaster out = in.createCompatibleWritableRaster(width, height);
		Object pixel = null;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixel = in.getDataElements(sourceX.applyAsInt(x, y), sourceY.applyAsInt(x, y), pixel);
				out.setDataElements(x, y, pixel);
			}
		}
		return new RenderedOp(new BufferedImage(source.getColorModel(), out, source.isAlphaPremultiplied(), null),
				minX, minY);
	}

	/**
	 * Writes the image to the file in the format; JPEG and BMP take no alpha channel, so for them
	 * the image is first drawn on an RGB one.
	 */
	private static void store(BufferedImage image, String fileName, String format) throws IOException {
		if (format.equals("jpeg") || format.equals("bmp")) {
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
			image = rgb;
		}
		if (!ImageIO.write(image, format, new File(fileName))) {
			throw new IOException("No writer for the format " + format);
		}
	}
}
