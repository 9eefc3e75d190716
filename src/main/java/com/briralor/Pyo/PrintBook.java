package com.briralor.Pyo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.media.jai.RenderedOp;
import javax.swing.JOptionPane;

/**
 * PrintBook.java this class is used to print out the image to a specific printer
 * using the PrinterJob class.  This class is responsible for preparing the image
 * for the printing process.
 *
 */
public class PrintBook {

    protected RenderedOp renderedImage; //image being prepared to go to the printer
    protected ProgramSettings programSettings;
    protected int numCopies;
    protected int orientation; //The orientation of the image being printed.
    /**
     * subWidth and subHeight crop the rendered image for the last page; they must not exceed its
     * size or getSubimage throws.
     */
    protected int subWidth;  //image width setting for printing the last junk paper page of the book.
    protected int subHeight; //image height setting for printing the last junk paper page of the book.
    protected double imageableWidthMultiplier; //Adjustment based on paper type in width.
    protected double imageableHeightMultiplier; //Adjustment based on paper type in height.
    private Dimension paperSize;
    private Dimension imageSize;
    private Dimension offSet;
    private boolean isBook = false; //true if print job is a book.
    protected PrinterSettings printerSettings;

    final static int PORTRAIT = 1;
    final static int LANDSCAPE = 2;

    public PrintBook(Dimension pSize, Dimension iSize, Dimension oSet, int orient, int nCopies, PrinterSettings pSettings ) {
        paperSize = pSize;
        imageSize = iSize;
        offSet = oSet;
        numCopies = nCopies;
        printerSettings = pSettings;
        // Any value other than LANDSCAPE falls back to portrait.
        if(orient == LANDSCAPE)
            orientation = PageFormat.LANDSCAPE;
        else
            orientation = PageFormat.PORTRAIT;
    }

    public void setNumDuplicateCopies(int copies) {
        numCopies = copies;
    }

    public void setPaperSize(Dimension paperSize) {
        this.paperSize = paperSize;
    }

    public void setImageSize(Dimension imageSize) {
        this.imageSize = imageSize;
    }

    public void setOffSet(Dimension offSet) {
        this.offSet = offSet;
    }

    public void loadAndPrint(RenderedOp ro) {
        renderedImage = ro;
        go();
    }
    /**
     * Sets the isBook variable, to determine if junk paper is needed.
     * @param book Set to true if the job being printed is a book, false
     * otherwise.
     */
    public void isBook(boolean book) {
        isBook = book;
    }

    /**
     * The variables set by this method are used to print the last
     * junk paper page of a book.
     * @param sWidth Width of the renderedImage buffer for the last junk paper page.
     * @param sHeight Height of the renderedImage buffer for the last junk paper page.
     * @param imageableWidthMulti Multiplier for the imageable width of the last junk paper page.
     * @param imageableHeightMulti Multiplier for the imageable height of the last junk paper page.
     */
    public void setupLastPage(int sWidth, int sHeight, double imageableWidthMulti, double imageableHeightMulti) {
        subWidth = sWidth;
        subHeight = sHeight;
        imageableWidthMultiplier = imageableWidthMulti;
        imageableHeightMultiplier = imageableHeightMulti;
    }

    private void go() {
        PrinterJob pj = PrinterJob.getPrinterJob();
        Book book = new Book();
        PageFormat first = pj.defaultPage();
        pj.setJobName("Memory Portraits");

        if(isBook) {
            // Starting at 1 appends numCopies minus one full pages; the page after the loop makes
            // numCopies in all, then the cropped last page follows. For 3 copies the book holds 3
            // full pages plus 1 partial.
            for(int i = 1; i < numCopies; i++) {
                first.setPaper(getPaper());
                first.setOrientation(orientation);
                book.append(new FirstPages(renderedImage, printerSettings), first);
            }
        }

        // The same PageFormat object is appended repeatedly; Book keeps a reference, so every full
        // page shares the last settings applied.
        first.setPaper(getPaper());
        first.setOrientation(orientation);
        book.append(new FirstPages(renderedImage, printerSettings), first);

        if(isBook) {
            PageFormat last = pj.defaultPage();
            last.setPaper(getPaper());
            last.setOrientation(orientation);
            book.append(new LastPage(renderedImage, subWidth, subHeight, imageableWidthMultiplier, imageableHeightMultiplier, printerSettings), last);
        }

        pj.setPageable(book);

        // For books the copies are already pages in the Book, so the printer copy count is only
        // used for single images.
        if(!isBook)
            pj.setCopies(numCopies);

        // Nothing prints if the user cancels the dialog.
        if(pj.printDialog()) {
            try {
            pj.print();
            } catch(Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null, "The portrait could not be printed.\nPlease check the printer and try again.",
                        "Error Printing", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Prints the first pages of the book.
     *
     */
    static class FirstPages implements Printable {

        RenderedOp renderedImage; //image for each printing page
        PrinterSettings printerSettings;
        int selectedPrinter;

        public FirstPages(RenderedOp ro, PrinterSettings pSettings) {
            renderedImage = ro;
            printerSettings = pSettings;
            selectedPrinter = printerSettings.getSelectedPrinter();
        }

        @Override
        public int print(Graphics g, PageFormat pf, int pageIndex) {
            // The image is re-rendered on every print call, and the printer may call print several
            // times per page.
            BufferedImage image = new BufferedImage(renderedImage.getWidth(), renderedImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D g2dtemp = (Graphics2D) image.getGraphics();
            g2dtemp.drawRenderedImage(renderedImage, new AffineTransform());

            Graphics2D g2d = (Graphics2D)g;

            g2d.translate(pf.getImageableX(), pf.getImageableY());

            if(printerSettings.useICC()) {
                try {
                    ColorSpace oldCs = image.getColorModel().getColorSpace();
                    // Row 1 of the printer list holds the ICC profile file name for each printer
                    // index; any failure prints the error and the unconverted image is used.
                    ICC_ColorSpace newCs = new ICC_ColorSpace(ICC_Profile.getInstance("icc profiles/" + printerSettings.getPrinterList()[1][selectedPrinter]));
                    ColorConvertOp op = new ColorConvertOp(oldCs, newCs, null);
                    image = op.filter(image, null);
                } catch(Exception e) {e.printStackTrace();}
            }

            // The image is stretched to the imageable area without keeping its aspect ratio.
            g2d.drawImage(image, 0, 0, (int)pf.getImageableWidth(), (int)pf.getImageableHeight(), null);

            return PAGE_EXISTS;
        }
    }

    /**
     * Prints the last page of the book.
     *
     */
    static class LastPage implements Printable {

        RenderedOp renderedImage; //image for each printing page
        int subWidth;
        int subHeight;
        int imageableWidth;
        int imageableHeight;
        int selectedPrinter;
        double imageableWidthMultiplier;
        double imageableHeightMultiplier;
        PrinterSettings printerSettings;

        public LastPage(RenderedOp ro, int sWidth, int sHeight, double imageableWidthMulti, double imageableHeightMulti, PrinterSettings pSettings) {
            renderedImage = ro;
            subWidth = sWidth;
            subHeight = sHeight;
            imageableWidthMultiplier = imageableWidthMulti;
            imageableHeightMultiplier = imageableHeightMulti;
            printerSettings = pSettings;
            selectedPrinter = printerSettings.getSelectedPrinter();
        }

        @Override
        public int print(Graphics g, PageFormat pf, int pageIndex) {
            BufferedImage image = new BufferedImage(renderedImage.getWidth(), renderedImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D g2dtemp = (Graphics2D) image.getGraphics();
            g2dtemp.drawRenderedImage(renderedImage, new AffineTransform());

            Graphics2D g2d = (Graphics2D)g;

            g2d.translate(pf.getImageableX(), pf.getImageableY());

            // The imageable size is scaled so the cropped part prints at matching scale; for a 720
            // wide area and multiplier 0.5 the image is drawn 360 wide.
            imageableWidth = (int)(pf.getImageableWidth() * imageableWidthMultiplier);
            imageableHeight = (int)(pf.getImageableHeight() * imageableHeightMultiplier);

            if(printerSettings.useICC()) {
                try {
                    ColorSpace oldCs = image.getColorModel().getColorSpace();
                    ICC_ColorSpace newCs = new ICC_ColorSpace(ICC_Profile.getInstance("icc profiles/" + printerSettings.getPrinterList()[1][selectedPrinter]));
                    ColorConvertOp op = new ColorConvertOp(oldCs, newCs, null);
                    image = op.filter(image, null);
                } catch(Exception e) {e.printStackTrace();}
            }

            g2d.drawImage(image.getSubimage(0, 0, subWidth, subHeight), 0, 0, imageableWidth, imageableHeight, null);

            return PAGE_EXISTS;
        }
    }

    private Paper getPaper() {
        Paper paper = new Paper();
        paper.setSize(paperSize.getWidth(),paperSize.getHeight());
        // The offset sets the top-left margin of the imageable area, and imageSize its extent,
        // both in points.
        paper.setImageableArea(offSet.getWidth(), offSet.getHeight(),imageSize.getWidth(), imageSize.getHeight());

        return paper;
    }
}
