/*
 * Holds application preferences that are saved between runs: the account id, the open and save
 * directories, the temp folder name, window bounds and maximized states, and whether to show the
 * startup dialog and print instructions. Building an instance has side effects on disk: it creates
 * a portrait folder in the user's home directory (under My Documents when the OS name is Windows
 * XP) and a temp folder relative to the working directory. All three directory fields then point
 * at the portrait folder. Calling setFilePath resets the last-open and last-save directories, so
 * it must come before any separate directory setters.
 */
package com.briralor.Pyo;

import java.awt.Rectangle;
import java.io.File;
import java.io.Serializable;

public class ProgramSettings implements Serializable {
    /**
     * Changing this value makes previously saved settings fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 45L; // Serial version ID necessary for saving settings

    // FIELDS
    private String accountId;
    /**
     * Transient, so it is not written out with the rest of the serialized settings; it is null
     * after the settings are read back, until it is entered again.
     */
    private transient String password;

    private String filePath;
    private String lastOpenDirectory;
    private String lastSaveDirectory;
    /**
     * This is a relative name, so it resolves against the process working directory, not the home
     * directory.
     */
    private String tempFolder = "tmp";
    private boolean interactiveScaling = true;
    private Rectangle mainFrameBounds;
    /**
     * This stays null until it is first set, because the constructor gives a default only for the
     * main frame, so readers must handle null.
     */
    private Rectangle printInstructionsFrameBounds;
    private boolean maximized;
    private boolean printInstructionsFrameMaximized = false;

    private boolean showStartupDialog = true;
    private boolean showPrintInstructions = true;

    public ProgramSettings() {
        File portraitPath;
        // This is an exact case-insensitive match, so other Windows versions fall through to the
        // plain home-directory path.
        if (System.getProperty("os.name").equalsIgnoreCase("Windows XP")) {
            portraitPath = new File(System.getProperty("user.home") + "/My Documents/Memory Portraits");
        } else {
            portraitPath = new File(System.getProperty("user.home") + "/Memory Portraits");
        }
        // mkdir creates only the last path element and returns false if the folder exists or
        // cannot be made; the result is ignored, so construction goes on either way.
        portraitPath.mkdir();
        File tmp = new File(tempFolder);
        tmp.mkdir();

        accountId = "";
        password = "";
        // The chained assignment gives all three fields the same absolute path string.
        lastSaveDirectory = lastOpenDirectory = filePath = portraitPath.getAbsolutePath();
        // The default window is 800 by 600 at the top-left corner of the screen.
        mainFrameBounds = new Rectangle(0, 0, 800, 600);
    }

    //
    // Getter methods
    //

    public String getPassword() {
        return password;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean getInteractiveScaling() {
        return interactiveScaling;
    }

    public String getLastOpenDirectory() {
        return lastOpenDirectory;
    }

    public String getLastSaveDirectory() {
        return lastSaveDirectory;
    }

    public Rectangle getMainFrameBounds() {
        return mainFrameBounds;
    }

    public boolean getMaximized() {
        return maximized;
    }

    public String getTempFolder() {
        return tempFolder;
    }

    public boolean showStartupDialog() {
        return showStartupDialog;
    }

    public boolean showPrintInstructions() {
        return showPrintInstructions;
    }

    public boolean printInstructionsFrameMaximized() {
        return printInstructionsFrameMaximized;
    }

    public Rectangle getPrintInstructionsFrameBounds() {
        return printInstructionsFrameBounds;
    }

    //
    // Setter methods
    //

    public void setPassword(String p) {
        password = p;
    }

    public void setAccountId(String a) {
        accountId = a;
    }

    /**
     * This overwrites both remembered directories, so any values set earlier with their own
     * setters are lost.
     */
    public void setFilePath(String f) {
        filePath = f;
        this.lastOpenDirectory = f;
        this.lastSaveDirectory = f;
    }

    public void setInteractiveScaling(boolean is) {
        interactiveScaling = is;
    }

    public void setLastOpenDirectory(String od) {
        lastOpenDirectory = od;
    }

    public void setLastSaveDirectory(String sd) {
        lastSaveDirectory = sd;
    }

    public void setMainFrameBounds(int x, int y, int width, int height) {
        // A new Rectangle is built each time, so a Rectangle a caller got earlier from the getter
        // keeps its old values.
        mainFrameBounds = new Rectangle(x, y, width, height);
    }

    public void setMainFrameBounds(Rectangle bounds) {
        // The caller's Rectangle is stored as given, so later changes to that object change the
        // saved bounds.
        mainFrameBounds = bounds;
    }

    public void setMaximized(Boolean m) {
        // Assigning the Boolean unboxes it, so passing null throws NullPointerException.
        maximized = m;
    }

    public void setTempFolder(String tf) {
        // The new folder is not created here; only the constructor calls mkdir, and only on the
        // default folder.
        tempFolder = tf;
    }

    public void setShowStartupDialog(boolean show) {
        showStartupDialog = show;
    }

    public void setShowPrintInstructions(boolean show) {
        showPrintInstructions = show;
    }

    public void setPrintInstructionsFrameMaximized(boolean maximized) {
        this.printInstructionsFrameMaximized = maximized;
    }

    public void setPrintInstructionsFrameBounds(int x, int y, int width, int height) {
        this.printInstructionsFrameBounds = new Rectangle(x, y, width, height);
    }

    public void setPrintInstructionsFrameBounds(Rectangle bounds) {
        printInstructionsFrameBounds = bounds;
    }

}
