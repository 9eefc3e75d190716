/*
 * Checks that PrintInstructions loads every printer's pages and icons, and that PrintBook pages
 * draw a picture into the imageable area of a page format.
 */
package com.briralor.Pyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.InputStream;
import java.util.Scanner;

import javax.media.jai.RenderedOp;

import org.junit.Test;

public class PrintingTest {

    @Test
    public void instructionsOfEveryPrinterLoadWithTheirPages() throws Exception {
        // Indexed directly by the printer constants, so the loop relies on R1800 to S9700 running
        // from 0 to 5.
        int[] pages = { 2, 4, 4, 2, 4, 4 };
        for (int printer = PrinterSettings.R1800; printer <= PrinterSettings.S9700; printer++) {
            PrintInstructions instructions = new PrintInstructions(printer);
            assertEquals(pages[printer], instructions.getNumPages());
            for (int page = 0; page < pages[printer]; page++) {
                try (InputStream html = instructions.getPageURL(page).openStream()) {
                    // Page n of the instructions must contain "Step n+1", so the pages are
                    // numbered from 1 and come in order.
                    assertTrue(new Scanner(html, "UTF-8").useDelimiter("\\A").next().contains("Step " + (page + 1)));
                }
                // A positive width shows that the icon's image was loaded.
                assertTrue(instructions.getImageIcon(page).getIconWidth() > 0);
            }
        }
    }

    /** Prints a page on a white 200x300 sheet whose imageable area is 100x150 at (20, 30). */
    private static BufferedImage printPage(java.awt.print.Printable page) throws Exception {
        BufferedImage sheet = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sheet.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 300);
        Paper paper = new Paper();
        paper.setSize(200, 300);
        // The area runs x 20 to 119 and y 30 to 179, so pixels outside it show whether drawing
        // stayed inside.
        paper.setImageableArea(20, 30, 100, 150);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        page.print(g, format, 0);
        return sheet;
    }

    @Test
    public void pagesDrawTheImageIntoTheImageableArea() throws Exception {
        // top half red, bottom half blue
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 20);
        g.setColor(Color.BLUE);
        g.fillRect(0, 20, 40, 20);
        RenderedOp picture = new RenderedOp(image, 0, 0);

        // The 40x40 picture is stretched over the whole 100x150 area: red on y 30 to 104, blue on
        // y 105 to 179.
        BufferedImage full = printPage(new PrintBook.FirstPages(picture, new PrinterSettings()));
        // x 10 lies left of the area, x 122 right of it and y 182 below it, so all three stay
        // white.
        assertEquals(Color.WHITE.getRGB(), full.getRGB(10, 100));
        assertEquals(Color.RED.getRGB(), full.getRGB(22, 32));
        assertEquals(Color.BLUE.getRGB(), full.getRGB(118, 178));
        assertEquals(Color.WHITE.getRGB(), full.getRGB(122, 178));
        assertEquals(Color.WHITE.getRGB(), full.getRGB(118, 182));

        // The last page holds the top half of the picture on the top half of the area.
        BufferedImage last = printPage(new PrintBook.LastPage(picture, 40, 20, 1, .5, new PrinterSettings()));
        // The half picture fills y 30 to 104, so y 103 is still red and y 107, just below, stays
        // white.
        assertEquals(Color.RED.getRGB(), last.getRGB(22, 32));
        assertEquals(Color.RED.getRGB(), last.getRGB(118, 103));
        assertEquals(Color.WHITE.getRGB(), last.getRGB(118, 107));
    }
}
