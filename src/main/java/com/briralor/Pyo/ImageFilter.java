package com.briralor.Pyo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * ImageFilter.java contains a Java FileFilter needed to filter
 * out the files that are allowed to be opened by Pyo.
 *
 */
public class ImageFilter extends FileFilter {

  /**
   * This method inherits the FileFilter class, and filters out
   * the files accepted by the JFileChooser dialog.
   */
    @Override
    public boolean accept(File f) {
        // Directories must be accepted so the chooser can still navigate into folders.
        if (f.isDirectory()) {
            return true;
        }

        // Matching is case-sensitive, so "PNG" or "Jpg" is rejected unless Utils.getExtension
        // lowercases it.
        String extension = Utils.getExtension(f);
        if (extension != null) {
            if (extension.equals("tiff") ||
                extension.equals("tif") ||
                extension.equals("gif") ||
                extension.equals("jpeg") ||
                extension.equals("jpg") ||
                extension.equals("bmp") ||
                extension.equals("png"))
                    {
                        return true;
                    } else {
                        return false;
                    }
        }

        // Files with no extension are never offered.
        return false;
    }

    @Override
    public String getDescription() {
        return "Just Images";
    }
}
