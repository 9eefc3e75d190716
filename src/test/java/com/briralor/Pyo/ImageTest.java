/*
 * Tests the image work of the main window on a generated 2400x3000 PNG: open, zoom, rotate, crop
 * to 5x7, revert, save in four formats, error dialogs, and the print wizard. Each test starts the
 * program with the 11.7x16.5 sheet selected and the picture already opened. The print tests
 * register a PrintService built with Proxy that records the Pageable it is sent. printToRecorder
 * picks that service in the print dialog and returns the format of page 0, so the paper and
 * imageable sizes the wizard chose can be checked in points.
 */
package com.briralor.Pyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.media.jai.RenderedOp;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.media.jai.widget.DisplayJAI;

public class ImageTest extends PyoHarness {

    /**
     * getRGB returns ARGB with full alpha for these opaque colours, so they compare directly with
     * pixels read back.
     */
    private static final int RED = Color.RED.getRGB();
    private static final int BLUE = Color.BLUE.getRGB();
    private static final int WHITE = Color.WHITE.getRGB();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Pyo pyo;
    private File photo;

    /**
     * A 2400x3000 (8x10 at 300 dpi) picture with an alpha channel: white, a blue square at the
     * top-left corner and a red column at x 129 to 139, the left edge of a centred 5x7 crop.
     */
    @Before
    public void openPhoto() throws Exception {
        BufferedImage image = new BufferedImage(2400, 3000, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 2400, 3000);
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 100, 100);
        g.setColor(Color.RED);
        // 11 pixels wide, columns 129 to 139; (2400 - 2142) / 2 = 129 is where a centred crop 2142
        // wide begins.
        g.fillRect(129, 0, 11, 3000);
        g.dispose();
        photo = folder.newFile("photo.png");
        ImageIO.write(image, "png", photo);

        PrinterSettings printerSettings = new PrinterSettings();
        // Set before start so the value goes into settings.dat and the program reads it when it
        // starts.
        printerSettings.setSelectedPaperType(PrinterSettings.SHEET117x165);
        pyo = start(quietSettings(), printerSettings);
        call(pyo, "openImage", photo.getPath());
    }

    @Test
    public void opensZoomsRotatesCropsRevertsAndSaves() throws Exception {
        // 2400 / 300 = 8.00 and 3000 / 300 = 10.00 inches, the 300 dpi that the label's inch
        // figures imply.
        assertEquals("2400px by 3000px (8.00\" x 10.00\")", ((JLabel) get(pyo, "filePropertiesLabel")).getText());
        call(pyo, "setZoom", 0.25f);
        // A zoom of 0.25 gives 2400 * 0.25 = 600 by 3000 * 0.25 = 750 for the display's preferred
        // size.
        assertEquals(new Dimension(600, 750), ((DisplayJAI) get(pyo, "imageDisplayJAI")).getPreferredSize());

        // Rotate Right turns the picture clockwise: the top-left corner goes to the top-right.
        call(pyo, "rotateImage", true);
        // The extension comes from the format, so the file is turned.png in the folder.
        call(pyo, "saveImage", folder.getRoot() + "/turned", "PNG", false, false);
        BufferedImage turned = ImageIO.read(new File(folder.getRoot(), "turned.png"));
        // A quarter turn swaps the sides: 3000 wide and 2400 high.
        assertEquals(3000, turned.getWidth());
        assertEquals(2400, turned.getHeight());
        // Clockwise, the blue square at x and y 0 to 99 moves to x 2900 to 2999, y 0 to 99, so
        // (2950, 50) is blue and (50, 50) is white.
        assertEquals(BLUE, turned.getRGB(2950, 50));
        assertEquals(WHITE, turned.getRGB(50, 50));
        // The red column at x 129 to 139 becomes a red band at y 129 to 139 across the whole
        // width.
        assertEquals(RED, turned.getRGB(1500, 135));

        // Crop > 5x7 keeps the centred 0.8925 of the width, moved back to the origin.
        call(pyo, "revertImage");
        // 3000 * 5 / 7 = 2142.86, so the crop is 2142 wide and keeps the full height of 3000.
        call(pyo, "cropImage5x7");
        RenderedOp cropped = get(pyo, "displayImage");
        assertEquals(2142, cropped.getWidth());
        assertEquals(3000, cropped.getHeight());
        assertEquals(0, cropped.getMinX());
        // Cropped x 5 is x 134 of the picture, inside the red column; x 20 is x 149, white.
        assertEquals(RED, cropped.getRGB(5, 1000));
        assertEquals(WHITE, cropped.getRGB(20, 1000));
        // A picture that this crop made counts as 5x7.
        call(pyo, "cropImage5x7");
        assertEquals(2142, ((RenderedOp) get(pyo, "displayImage")).getWidth());
        call(pyo, "revertImage");
        // Revert undoes both crops and returns to the 2400 pixel width of the opened file.
        assertEquals(2400, ((RenderedOp) get(pyo, "displayImage")).getWidth());

        // A picture already at 5:7 stays as it is.
        File fiveBySeven = folder.newFile("5x7.png");
        // 500:700 is exactly 5:7, so no crop is needed.
        ImageIO.write(new BufferedImage(500, 700, BufferedImage.TYPE_INT_RGB), "png", fiveBySeven);
        call(pyo, "openImage", fiveBySeven.getPath());
        call(pyo, "cropImage5x7");
        assertEquals(500, ((RenderedOp) get(pyo, "displayImage")).getWidth());
    }

    @Test
    public void savesEveryFormatThatOpensAgain() throws Exception {
        // Format names passed to saveImage paired with the extension of the file each one writes.
        String[][] formats = { { "PNG", "png" }, { "JPG", "jpg" }, { "BMP", "bmp" }, { "TIF", "tif" } };
        for (String[] format : formats) {
            call(pyo, "saveImage", folder.getRoot() + "/saved", format[0], false, false);
            File saved = new File(folder.getRoot(), "saved." + format[1]);
            call(pyo, "openImage", saved.getPath());
            // The name label shows the reopened file, so each format has been both written and
            // read again.
            assertEquals(saved.getName(), ((JLabel) get(pyo, "fileNameLabel")).getText());
            // Every format keeps the full 2400x3000 size, the alpha channel of the PNG
            // notwithstanding.
            assertEquals(2400, ((RenderedOp) get(pyo, "displayImage")).getWidth());
            assertEquals(3000, ((RenderedOp) get(pyo, "displayImage")).getHeight());
        }
    }

    @Test
    public void showsErrorsForFilesThatCannotBeOpenedOrSaved() throws Exception {
        // A .jpg name whose content is text, so decoding fails.
        File notAnImage = folder.newFile("notes.jpg");
        Files.write(notAnImage.toPath(), "not a picture".getBytes("UTF-8"));
        // Both calls use later because each error dialog is modal and would block call.
        later(pyo, "openImage", notAnImage.getPath());
        close(awaitDialog("Error Opening File"));

        // The folder named in the path does not exist, so the save fails.
        later(pyo, "saveImage", folder.getRoot() + "/missing/saved.png", "PNG", false, true);
        close(awaitDialog("Error Saving File"));
    }

    /** A print service that keeps the pages that it is sent. */
    private static final AtomicReference<Pageable> PRINTED = new AtomicReference<>();
    /**
     * Answers only what the print dialog and the job need; every other method returns null.
     */
    private static final PrintService RECORDER = (PrintService) Proxy.newProxyInstance(ImageTest.class.getClassLoader(),
            new Class<?>[] { PrintService.class }, (service, method, args) -> {
                switch (method.getName()) {
                // This name is what printToRecorder selects in the dialog's printer list.
                case "getName": case "toString": return "Recorder";
                case "equals": return service == args[0];
                case "hashCode": return 0;
                // Claims every document flavour but no attribute, so the dialog offers no
                // attribute choices for it.
                case "isDocFlavorSupported": return true;
                case "isAttributeCategorySupported": case "isAttributeValueSupported": return false;
                case "getSupportedDocFlavors": return new DocFlavor[] { DocFlavor.SERVICE_FORMATTED.PAGEABLE };
                case "getAttributes": return new HashPrintServiceAttributeSet();
                case "getSupportedAttributeCategories": return new Class<?>[0];
                // The job proxy stores the Pageable from the Doc passed to print and returns null
                // from every method.
                case "createPrintJob": return Proxy.newProxyInstance(ImageTest.class.getClassLoader(),
                        new Class<?>[] { DocPrintJob.class }, (job, jobMethod, jobArgs) -> {
                            if (jobMethod.getName().equals("print"))
                                PRINTED.set((Pageable) ((Doc) jobArgs[0]).getPrintData());
                            return null;
                        });
                default: return null;
                }
            });

    /** Prints from the wizard's button to the recorder, and returns the format of the first page. */
    private PageFormat printToRecorder(String spinner, String button, String count) throws Exception {
        // Adds the recorder to the lookup so the print dialog lists it.
        PrintServiceLookup.registerService(RECORDER);
        // Cleared so that the wait loop below sees only this print.
        PRINTED.set(null);
        later(pyo, "showPrintWizard");
        Dialog wizard = awaitDialog("Portrait Printing Wizard");
        // Not waited for, since the click opens the modal print dialog.
        SwingUtilities.invokeLater(() -> {
            try {
                ((JSpinner) get(pyo, spinner)).setValue(count);
                find(wizard, button).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Dialog print = awaitDialog("Print");
        SwingUtilities.invokeAndWait(() -> {
            // The first combo box found in the dialog is taken as the printer list.
            combo(print).setSelectedItem("Recorder");
            find(print, "Print").doClick();
        });
        // Polls up to 300 times at 100 ms, about 30 seconds, for the job to reach the recorder.
        for (int i = 0; i < 300 && PRINTED.get() == null; i++)
            Thread.sleep(100);
        return PRINTED.get().getPageFormat(0);
    }

    @Test
    public void printWizardPrintsSeveralPortraitsOnAn8x10Sheet() throws Exception {
        ((PrinterSettings) get(pyo, "printerSettings")).setSelectedPaperType(PrinterSettings.SHEET8x10BORDERLESS);
        // one 8x10 a sheet
        Paper paper = printToRecorder("multiple8x10Spinner", "8x10(s)", "2").getPaper();
        // In points of 1/72 inch: 8 * 72 = 576 and 10 * 72 = 720, with 570 of the width imageable.
        assertEquals(576, paper.getWidth(), 0);
        assertEquals(720, paper.getHeight(), 0);
        assertEquals(570, paper.getImageableWidth(), 0);
        // two 5x7s a sheet, one above the other
        paper = printToRecorder("multiple5x7Spinner", "5x7(s)", "2").getPaper();
        assertEquals(720, paper.getHeight(), 0);
        // 7 * 72 = 504 wide and 2 * 5 * 72 = 720 high, two 5x7s one above the other.
        assertEquals(504, paper.getImageableWidth(), 0);
        assertEquals(720, paper.getImageableHeight(), 0);
    }

    @Test
    public void printWizardTilesTwo5x7sSideBySide() throws Exception {
        later(pyo, "showPrintWizard");
        Dialog wizard = awaitDialog("Portrait Printing Wizard");
        // The click opens the print dialog, so it is not waited for.
        SwingUtilities.invokeLater(() -> {
            try {
                ((JSpinner) get(pyo, "multiple5x7Spinner")).setValue("2");
                find(wizard, "5x7(s)").doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // While the print dialog is open the status bar shows the tiled picture: two 2142x3000
        // crops side by side, halved.
        JLabel properties = get(pyo, "filePropertiesLabel");
        // Two 2142x3000 crops side by side make 4284x3000, halved to 2142x1500; polls about 30
        // seconds.
        for (int i = 0; i < 300 && !properties.getText().startsWith("2142px by 1500px"); i++)
            Thread.sleep(100);
        assertTrue(properties.getText(), properties.getText().startsWith("2142px by 1500px"));
        // Closing the print dialog prints nothing, and the wizard reverts the picture.
        for (int i = 0; i < 300 && !properties.getText().startsWith("2400px by 3000px"); i++) {
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows())
                    if (window instanceof Dialog && window.isShowing())
                        window.dispose();
            });
            Thread.sleep(100);
        }
        assertTrue(properties.getText(), properties.getText().startsWith("2400px by 3000px"));
    }

    /**
     * Depth-first search for the first JComboBox, or null when there is none.
     */
    private static JComboBox<?> combo(Container container) {
        for (Component component : container.getComponents()) {
            JComboBox<?> found = component instanceof JComboBox ? (JComboBox<?>) component
                    : component instanceof Container ? combo((Container) component) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
