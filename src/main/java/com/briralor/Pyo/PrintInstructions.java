/*
 * Loads the printer setup instructions for one printer model as numbered HTML pages with matching
 * screenshot images, read as classpath resources. The constructor fills two path tables indexed by
 * PrinterSettings constants and stores the model. It then calls constructPages, which picks the
 * page count and title and has createInstructions fill both lists in step. The accessors then
 * serve the lists by zero-based page index.
 */
package com.briralor.Pyo;

import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * PrintInstructions.java This class retrieves all the instructions for specific printers.
 *
 */
public class PrintInstructions {

    private int printerType;
    /**
     * Both path tables hold seven slots and are indexed directly by the PrinterSettings model
     * constants, so each constant used must lie between 0 and 6. Any other value makes the
     * constructor throw ArrayIndexOutOfBoundsException.
     */
    private String[] screenShotPath = new String[7];
    private String[] htmlPath = new String[7];
    private ArrayList<URL> pageURLs;
    private ArrayList<ImageIcon> pageImages;

    private String printInstructionsTitle;
    private String printInstructionsDescription = "Use the next and previous buttons to view instructions on how to set up your printer settings.";

    public PrintInstructions(int printerType) {
        screenShotPath[PrinterSettings.R1800] = "instructions/screenshots/R1800/";
        screenShotPath[PrinterSettings.S4000] = "instructions/screenshots/S4000/";
        screenShotPath[PrinterSettings.S4800] = "instructions/screenshots/S4800/";
        screenShotPath[PrinterSettings.S4880] = "instructions/screenshots/S4880/";
        screenShotPath[PrinterSettings.S7600] = "instructions/screenshots/S7600/";
        screenShotPath[PrinterSettings.S9700] = "instructions/screenshots/S9600/";

        htmlPath[PrinterSettings.R1800] = "instructions/html/R1800/";
        htmlPath[PrinterSettings.S4000] = "instructions/html/S4000/";
        htmlPath[PrinterSettings.S4800] = "instructions/html/S4800/";
        htmlPath[PrinterSettings.S4880] = "instructions/html/S4880/";
        htmlPath[PrinterSettings.S7600] = "instructions/html/S7600/";
        htmlPath[PrinterSettings.S9700] = "instructions/html/S9600/";

        pageURLs = new ArrayList<URL>();
        pageImages = new ArrayList<ImageIcon>();

        this.printerType = printerType;
        constructPages();
    }

    private void constructPages() {

        // A printerType that matches no case leaves both lists empty and the title null, so
        // getNumPages returns 0.
        switch(printerType) {
            case PrinterSettings.R1800:
                createInstructions(2);
                printInstructionsTitle = "Epson Stylus Photo R1800 Print Instructions";
                break;

            case PrinterSettings.S4000:
                createInstructions(4);
                printInstructionsTitle = "Epson Stylus Pro 4000 Print Instructions";
                break;

            case PrinterSettings.S4800:
                createInstructions(4);
                printInstructionsTitle = "Epson Stylus Pro 4800 Print Instructions";
                break;

            case PrinterSettings.S4880:
                createInstructions(2);
                printInstructionsTitle = "Epson Stylus Pro 4880 Print Instructions";
                break;

            case PrinterSettings.S7600:
                createInstructions(4);
                printInstructionsTitle = "Epson Stylus Pro 7600 Print Instructions";
                break;

            case PrinterSettings.S9700:
                createInstructions(4);
                printInstructionsTitle = "Epson Stylus Pro 8700 Print Instructions";
                break;

        }
    }

    /**
     * Page files are numbered from 1 while list positions start at 0, so list entry i holds
     * page(i+1). For example, createInstructions(2) loads page1.html with page1.jpg and page2.html
     * with page2.jpg. getResource returns null for an HTML page that is absent, and that null is
     * stored in the list.
     */
    private void createInstructions(int numPages) {

        for(int i = 0; i < numPages; i++) { //creates the URL's to the individual HTML pages and their screenshots.
            URL pageURL = getClass().getResource(htmlPath[printerType] + "page" + (i+1) + ".html");
            ImageIcon pageImage = new ImageIcon(getClass().getResource(screenShotPath[printerType] + "page" + (i+1) + ".jpg"));

            pageURLs.add(pageURL);
            pageImages.add(pageImage);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller show up in this
     * object.
     */
    public ArrayList<URL> getPageURLs() {
        return pageURLs;
    }

    public ArrayList<ImageIcon> getImageIcons() {
        return pageImages;
    }

    /**
     * Uses the same zero-based index as the list. An index outside 0 to getNumPages()-1 throws
     * IndexOutOfBoundsException.
     */
    public URL getPageURL(int page) {
        return pageURLs.get(page);
    }

    public ImageIcon getImageIcon(int i) {
        return pageImages.get(i);
    }

    /**
     * Counts the URL list, which createInstructions fills in step with the image list, so both
     * lists have the same size.
     */
    public int getNumPages() {
        return pageURLs.size();
    }

    public String getTitle() {
        return printInstructionsTitle;
    }

    public String getDescription() {
        return printInstructionsDescription;
    }
}
