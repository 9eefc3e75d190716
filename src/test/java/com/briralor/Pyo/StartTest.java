/*
 * Tests startup and the settings dialogs: the program starts with saved settings, the Program
 * Settings dialog saves a new account and printer, and the Optional Settings colour calibration
 * box stays ticked. Each test reads the saved settings back through a new Pyo that calls only
 * openSettings, without showing a window. The second test clicks with a Robot, so it needs a real
 * display.
 */
package com.briralor.Pyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class StartTest extends PyoHarness {

    @Test
    public void startsWithSavedSettingsAndSavesTheSettingsDialog() throws Exception {
        ProgramSettings settings = quietSettings();
        settings.setAccountId("first");
        PrinterSettings printerSettings = new PrinterSettings();
        printerSettings.setSelectedPaperType(PrinterSettings.SHEET117x165);
        Pyo pyo = start(settings, printerSettings);

        JFrame mainFrame = get(pyo, "mainFrame");
        assertTrue(mainFrame.isShowing());
        // The window title ends with the program's version.
        assertTrue(mainFrame.getTitle().endsWith("1.1"));
        assertEquals("first", ((ProgramSettings) get(pyo, "settings")).getAccountId());
        // Both values were written to settings.dat by start and read back by the new Pyo.
        assertEquals(PrinterSettings.SHEET117x165, ((PrinterSettings) get(pyo, "printerSettings")).getSelectedPaperType());

        // Edit > Settings, change the account and printer, Save Settings
        later(pyo, "showProgramSettings");
        Dialog dialog = awaitDialog("Program Settings");
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTextField) get(pyo, "accountIdTextField")).setText("second");
                ((JTextField) get(pyo, "passwordTextField")).setText("secret");
                ((JList<?>) get(pyo, "printerList")).setSelectedIndex(PrinterSettings.S7600);
                find(dialog, "Save Settings").doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // The password is set on the live settings object once the dialog is saved.
        assertEquals("secret", ((ProgramSettings) get(pyo, "settings")).getPassword());

        // The password is kept for this run only; settings.dat does not hold it.
        Pyo restarted = new Pyo();
        // openSettings reads settings.dat without showing a window, so this checks only what was
        // saved.
        call(restarted, "openSettings");
        ProgramSettings read = get(restarted, "settings");
        assertEquals("second", read.getAccountId());
        assertEquals(null, read.getPassword());
        // Selecting index S7600 in the list saved that printer.
        assertEquals(PrinterSettings.S7600, ((PrinterSettings) get(restarted, "printerSettings")).getSelectedPrinter());
    }

    @Test
    public void colorCalibrationStaysTickedAfterItsNoteAndIsSaved() throws Exception {
        Pyo pyo = start(quietSettings(), new PrinterSettings());
        later(pyo, "showOptionalSettings");
        Dialog dialog = awaitDialog("Optional Settings");
        JCheckBox box = get(pyo, "useIntegratedICCCheckBox");
        // A real click: the note takes the focus from the box while it is pressed.
        Robot robot = new Robot();
        // Lets the dialog's window settle on the screen before its box is looked for.
        robot.waitForIdle();
        // Waits a further 500 ms after the event queue is idle, since the dialog's position can
        // still be settling.
        robot.delay(500);
        AtomicReference<Point> centre = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // The box has the focus before the press, the state in which the note takes it away.
            box.requestFocus();
            Point point = box.getLocationOnScreen();
            // The position is read on the event thread, giving the box's centre in screen
            // coordinates.
            centre.set(new Point(point.x + box.getWidth() / 2, point.y + box.getHeight() / 2));
        });
        robot.mouseMove(centre.get().x, centre.get().y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Ticking the box opens the calibration note, which is closed here.
        close(awaitDialog("Integrated Color Calibration"));
        assertTrue(box.isSelected());
        // Saving here writes the tick to settings.dat, which the new Pyo below reads.
        SwingUtilities.invokeAndWait(find(dialog, "Save Settings")::doClick);

        Pyo restarted = new Pyo();
        call(restarted, "openSettings");
        // useICC reports the saved tick.
        assertTrue(((PrinterSettings) get(restarted, "printerSettings")).useICC());
    }
}
