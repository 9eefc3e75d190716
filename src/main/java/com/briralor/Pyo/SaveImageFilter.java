package com.briralor.Pyo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SaveImageFilter extends FileFilter {

	// File types
	public static final int TIF = 1;
	public static final int JPG = 2;
	public static final int PNG = 3;
	public static final int BMP = 4;
    
    // Accompanying description of file type
    private String fileType = "";
    
	/**
	 * An unknown type leaves the description empty.
	 */
	public SaveImageFilter(int type) {
	    if (type == TIF)
	    	fileType = "TIFF (.tif)";
	    if (type == JPG)
	        fileType = "JPEG (.jpg)";
	    if (type == PNG)
	    	fileType = "PNG (.png)";
	    if (type == BMP)
	    	fileType = "BMP (.bmp)";
	}

	/**
     * Whether the given file is accepted by this filter; every file is.
     */
    @Override
    public boolean accept(File f) {
    	return true;
    }

    /*
     * The description of this filter.
     */
    @Override
    public String getDescription() {
        return fileType;
    }
	
}
