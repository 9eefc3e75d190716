/*
 * Keeps the chosen printer and paper as integer indexes into two fixed lookup tables, plus a flag
 * for whether a colour profile is used, and is serializable so the selection can be saved and
 * restored. The printer constants are column positions in both rows of printerList: row 0 holds
 * display names, row 1 the matching profile file names. The paper constants are positions in
 * paperTypeList. The setters take any int, so callers must keep printers within 0 to 5 and papers
 * within 0 to 9.
 */
package com.briralor.Pyo;

import java.io.Serializable;

public class PrinterSettings implements Serializable {

	/**
	 * Printer and paper settings
	 */
	static final long serialVersionUID = 45L; // Serial version ID necessary for saving settings
	// Printer and paper indexes
	static final int R1800 = 0;
	static final int S4000 = 1;
	static final int S4800 = 2;
	static final int S4880 = 3;
	static final int S7600 = 4;
	static final int S9700 = 5;
	/**
	 * Sheet and roll sizes share one index range, with rolls starting at 6.
	 */
	static final int SHEET8x10BORDERLESS = 0;
	static final int SHEET85x11 = 1;
	static final int SHEET11x14BORDERLESS = 2;
	static final int SHEET117x165 = 3;
	static final int SHEET13x19 = 4;
	static final int SHEET17x22 = 5;
	static final int ROLL13 = 6;
	static final int ROLL17 = 7;
	static final int ROLL20 = 8;
	static final int ROLL24 = 9;
	// Current selections and settings lists
	private int selectedPrinter;
	private int selectedPaperType;
	private boolean useICC = false; // Use icm profile 
	/**
	 * Both rows must keep the same length and order, because a single printer index reads a name
	 * from row 0 and its profile from row 1.
	 */
	private String[][] printerList = { { "Epson Stylus Photo R1800/R1900                     ", "Epson Stylus Pro 4000",
			"Epson Stylus Pro 4800", "Epson Stylus Pro 4880", "Epson Stylus Pro 7600",
			"Epson Stylus Pro 9600" }, // Printer names
			{ "SPR1800 EnhMtte BstPhoto.icc", "SP4800 EM MK 2880.icc", "SP4800 EM MK 2880.icc",
					"SP4800 EM MK 2880.icc", "Pro7600 Enhanced Matte_MK.icm", "9600 EnhMatte EM1 Std v2.icc" } };

	// printerList[1] holds the colour profile file name for each printer
	private String[] paperTypeList = // Paper sizes
	{ "SHEET: 8\"x10\" (borderless)", "SHEET: 8.5\" x 11\"                                    ",
			"SHEET: 11\" x 14 \" (borderless)", "SHEET: 11.7\" x 16.5\"", "SHEET: 13\" x 19\"", "SHEET: 17\" x 22\"",
			"ROLL: 13\" wide", "ROLL: 17\" wide", "ROLL: 20\" wide", "ROLL: 24\" wide" };

	/**
	 * Index 0 in each table selects the R1800 printer and 8"x10" borderless paper.
	 */
	public PrinterSettings() {
		selectedPrinter = 0;
		selectedPaperType = 0;
		// Leave useICC set to false
	}

	//
	// Getter/Setter methods
	//

	public int getSelectedPrinter() {
		return selectedPrinter;
	}

	public int getSelectedPaperType() {
		return selectedPaperType;
	}

	/**
	 * Returns the field itself, so a caller's edits change the tables that are later serialized.
	 */
	public String[][] getPrinterList() {
		return printerList;
	}

	public String[] getPaperTypeList() {
		return paperTypeList;
	}

	public boolean useICC() {
		return useICC;
	}

	/**
	 * An index outside 0 to 5 is stored as given and throws ArrayIndexOutOfBoundsException only
	 * when it is later used to index printerList.
	 */
	public void setSelectedPrinter(int sp) {
		selectedPrinter = sp;
	}

	public void setSelectedPaperType(int paperType) {
		this.selectedPaperType = paperType;
	}

	public void setUseICC(boolean use) {
		useICC = use;
	}
	
}
