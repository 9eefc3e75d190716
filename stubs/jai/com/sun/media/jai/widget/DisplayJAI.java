/*
 * Stand-in for Java Advanced Imaging's DisplayJAI (JAI is served by no registry reached here):
 * a Swing component that shows an image at its size, its top-left corner at the image's position.
 */
package com.sun.media.jai.widget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

import javax.swing.JPanel;

public class DisplayJAI extends JPanel {

	private static final long serialVersionUID = 1L;

	private RenderedImage source;

	public void set(RenderedImage image) {
		source = image;
		setPreferredSize(new Dimension(image.getMinX() + image.getWidth(), image.getMinY() + image.getHeight()));
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (source != null) {
			((Graphics2D) g).drawRenderedImage(source,
					AffineTransform.getTranslateInstance(source.getMinX(), source.getMinY()));
		}
	}
}
