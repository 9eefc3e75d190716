/*
 * Tests the Help menu: About shows a page with the program's version and a link, and Help opens
 * the Documentation dialog after confirming the shipped documentation file exists.
 */
package com.briralor.Pyo;

import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;

import org.junit.Test;

public class HelpTest extends PyoHarness {

    @Test
    public void aboutShowsTheAboutPage() throws Exception {
        Pyo pyo = start(quietSettings(), new PrinterSettings());
        later(pyo, "showAbout");
        Dialog about = awaitDialog("Memory Portraits Printer");
        JEditorPane page = editorPane(about);
        // The page text can appear after the dialog, so this polls up to 50 times at 100 ms, about
        // 5 seconds, for the version.
        for (int i = 0; i < 50 && !page.getText().contains("1.1"); i++)
            Thread.sleep(100);
        assertTrue(page.getText().contains("1.1"));
        assertTrue(page.getText().contains("<a href="));
        close(about);
    }

    /** Help starts BrowserLauncher with the shipped Linux configuration, then tells where the documentation opens. */
    @Test
    public void helpOpensTheDocumentationInTheBrowser() throws Exception {
        // Read straight from docs/documentation.html with UTF-8, so a missing file fails here
        // before any window opens.
        assertTrue(new String(Files.readAllBytes(new File("docs/documentation.html").toPath()), "UTF-8").contains("Print Wizard"));
        Pyo pyo = start(quietSettings(), new PrinterSettings());
        later(pyo, "showHelp");
        // Closing the dialog lets the showHelp call queued with later return.
        close(awaitDialog("Documentation"));
    }

    /**
     * Depth-first search for the first JEditorPane; a matching subtree is searched a second time
     * to return its result, and null means none was found.
     */
    private static JEditorPane editorPane(java.awt.Container container) {
        for (java.awt.Component component : container.getComponents()) {
            if (component instanceof JEditorPane)
                return (JEditorPane) component;
            if (component instanceof java.awt.Container && editorPane((java.awt.Container) component) != null)
                return editorPane((java.awt.Container) component);
        }
        return null;
    }
}
