package com.briralor.Pyo;

import java.io.File;

/**
 * Utils.java holds small helper methods shared by the program's classes.
 *
 */
public class Utils {

    /**
     * Gets the extension of a file, the text after the last dot of its name, in lower case.
     * @param f The file.
     * @return Returns the extension, or null when the name has none.
     */
    public static String getExtension(File f) {
        String name = f.getName();
        int i = name.lastIndexOf('.');
        if (i > 0 && i < name.length() - 1) {
            return name.substring(i + 1).toLowerCase();
        }
        return null;
    }
}
