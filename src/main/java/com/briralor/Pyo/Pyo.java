/*
 * Loads a portrait photo through JAI, shows it zoomed and rotated in a DisplayJAI inside the main
 * frame, and sends it to PrintBook at fixed print sizes or as a tiled mosaic of several copies.
 * One Pyo instance holds all state. displayImage is the working image that crop, renderImage and
 * tiling replace, while rotationDegrees and zoomAmount only change what drawImage shows.
 * revertImagePath lets revertImage reload the file after each print. Menu items, tool bar buttons
 * and dialog buttons reach the show, print and crop methods through small AbstractAction and
 * ActionListener inner classes. Settings round-trip through a serialized file holding a
 * ProgramSettings and then a PrinterSettings, and downloads fetch a server file list with
 * MpXmlGenerator and MpXmlParser before copying each file through a per-run temp folder into the
 * user's folder.
 */
package com.briralor.Pyo;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.widget.DisplayJAI;

import edu.stanford.ejalbert.BrowserLauncher;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.renderable.ParameterBlock;
import java.awt.print.PageFormat;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.media.jai.operator.MosaicDescriptor;
import javax.media.jai.operator.ScaleDescriptor;
import javax.media.jai.operator.TranslateDescriptor;
import javax.media.jai.operator.TransposeDescriptor;
import javax.media.jai.operator.TransposeType;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXFrame;
import org.jdesktop.swingx.JXHeader;
import org.jdesktop.swingx.JXStatusBar;
import org.jdesktop.swingx.plaf.basic.BasicStatusBarUI;

/**
 * Every widget and every piece of working state is an instance field, so dialogs, actions and
 * print routines built in separate methods can reach one another. Both the Swing handlers and the
 * download threads started by DownloadSelectedFilesAction read these fields.
 */
public class Pyo {
	/**
	 * Icon folder prefixes are passed to getClass().getResource as relative names, so they resolve
	 * under this class's package on the classpath; a missing icon makes getResource return null.
	 */
	private static final String icons16x16 = "img/icons/16x16/";
	private static final String icons24x24 = "img/icons/24x24/";
	private static final String icons48x48 = "img/icons/48x48/";
	/**
	 * A relative name, so the settings file is read from and written to the process's working
	 * directory.
	 */
	private static final String settingsFileName = "settings.dat";
	private static final String version = "1.1";
	/**
	 * Per-run download staging folder created in showGui; exitProgram deletes the plain files
	 * inside it and then the folder.
	 */
	private File tempDir;
	/**
	 * Dark green used only for the hint text in the image tool panel.
	 */
	private Color messageTextColor = new Color(0, 94, 32);
	/**
	 * Stream behind the current displayImage; openImage swaps in a new one and closes the old one,
	 * and exitProgram closes the last one.
	 */
	private SeekableStream fileStream;

	/* main frame */
	private JXFrame mainFrame;

	/* mainFrame - top menu bar */
	private JMenu fileMenu, editMenu, cropMenu, helpMenu;
	/**
	 * Save, revert, print wizard and print start disabled in getMenuBar and are switched on by
	 * openImage once an image has loaded.
	 */
	private JMenuItem openMenuItem, downloadMenuItem, saveMenuItem, revertImageMenuItem, 
	printMenuItem, printWizardMenuItem, exitMenuItem, settingsMenuItem, optionalSettingsMenuItem, crop5x7MenuItem,
	crop11x14MenuItem, helpMenuItem, printInstructionsMenuItem, aboutMenuItem;

	/* mainFrame - tool bar */
	private JToolBar toolBar;
	/**
	 * Tool bar buttons use their own action instances, but each one calls the same handler as the
	 * matching menu item.
	 */
	private JButton openButton, downloadButton, saveButton, exitButton, 
	printWizardButton, rotateLeftButton, rotateRightButton, revertImageButton;

	/* mainFrame - image tool panel */
	private JPanel imageToolPanel;
	/**
	 * The slider value 1..100 becomes a zoom of value/100 in ImageSliderChangeAction; the label
	 * above it shows the current percentage.
	 */
	private JSlider imageSlider;
	private JLabel imageSliderLabel, imageToolPanelLabel;

	/* imageScrollPane */
	private RenderedOp displayImage;
	/**
	 * Viewer component created by displayImage(); drawImage, the crop methods and openImage push
	 * new images into it with set().
	 */
	private DisplayJAI imageDisplayJAI;
	private JScrollPane imageScrollPane;
	/**
	 * View-only rotation, kept at 0, 90, 180 or 270 by rotateImage; drawImage and saveImage apply
	 * it to a copy, and renderImage writes it into displayImage and then resets it to 0.
	 */
	private int rotationDegrees = 0;
	/**
	 * Scale factor applied by drawImage; setZoom sets it, and openImage and the crop methods reset
	 * it to 0.5.
	 */
	private float zoomAmount;

	/* status bar */
	private JXStatusBar statusBar;
	/**
	 * Right-hand status text, written only through the three setStatusMessage overloads.
	 */
	private JLabel statusBarActionLabel;
	private JLabel fileNameLabel, filePropertiesLabel, fileSizeLabel;
	/**
	 * Indeterminate progress bar that stays hidden except while showSaveAsDialog runs.
	 */
	private JProgressBar progressBar = new JProgressBar(0, 100);

	/* startup dialog */
	private JDialog startupDialog;
	
	/* print settings dialog */
	private JFrame printInstructionsFrame;
	
	/* main settings dialog */
	private JDialog settingsDialog;
	/**
	 * Both settings objects are set in showGui before the main frame is built and are serialized
	 * together, ProgramSettings first, by saveSettings.
	 */
	private ProgramSettings settings;
	private PrinterSettings printerSettings;
	/**
	 * The account, password and folder fields are rebuilt each time showProgramSettings runs;
	 * SaveSettingsAction copies their text back into settings.
	 */
	private JTextField accountIdTextField;
	private JPasswordField passwordTextField;
	private JFileChooser chooser;
	private JTextField filePathTextField;
	/**
	 * List models filled from PrinterSettings; the list positions are the indexes stored as the
	 * selected printer and paper type.
	 */
	private DefaultListModel printerListModel, paperTypeListModel;
	private JList printerList, paperTypeList;
	
	/* additional settings dialog */
	private JDialog optionalSettingsDialog;
	/**
	 * showStartupDialogCheckBox is reassigned by both the startup dialog and the optional settings
	 * dialog, so it always refers to the box built most recently.
	 */
	private JCheckBox interactiveScalingCheckBox, useIntegratedICCCheckBox, showStartupDialogCheckBox,
	showPrintingInstructionsCheckBox;

	/* Print Wizard dialog */
	private JDialog printWizardDialog;
	/**
	 * Wizard spinners whose list values are the strings "1" and the even numbers up to "50"; each
	 * print routine reads its spinner with Integer.parseInt.
	 */
	private JSpinner multiple16x20Spinner, multiple11x14Spinner, multiple8x10Spinner, multiple5x7Spinner;
	
	/* Print Dialog */
	private JDialog printImageDialog;
	/**
	 * Print dialog fields hold inches as text and are parsed only when a key is released or Print
	 * is pressed.
	 */
	private JTextField printImageHeightTextField, printImageWidthTextField;
	private JSpinner printImageNumCopiesSpinner;
	private JCheckBox maintainAspectRatioCheckbox;
	/**
	 * aspectRatioWidth is height/width and multiplies a typed width to give the height;
	 * aspectRatioHeight is the inverse. For a 3000x2400 px image they are 0.8 and 1.25, so a width
	 * of 10 fills in a height of 8.000.
	 */
	private double aspectRatioWidth, aspectRatioHeight;
	private JLabel printDialogErrorLabel;
	
	/* Download Orders dialog */
	private JDialog downloadDialog;
	/**
	 * Rebuilt on every showDownloads call; DownloadSelectedFilesAction and downloadFile read the
	 * table that uses it.
	 */
	private DefaultTableModel downloadsTableModel;
	@SuppressWarnings("unchecked")
	private JTable downloadsTable;
	/**
	 * Column 0 holds the new or downloaded icon and column 4 the file id, which downloadFile and
	 * DownloadSelectedFilesAction read by position.
	 */
	private String [] downloadsTableColumnNames = { "", "Subject Name", "Order Id", "File Size",
			"File Id", "Uploaded", "Last Download", "Expires" };
	/**
	 * The generator builds and sends requests and the parser reads replies; showDownloads replaces
	 * both, and the file-list parser stays here for URL lookups.
	 */
	private MpXmlGenerator mpXmlGenerator;
	private MpXmlParser mpXmlParser;
	
	/* etc */
	private int tiledActionCount = 0;
	/**
	 * Path of the last image opened successfully; revertImage reopens it after printing or on
	 * request.
	 */
	private String revertImagePath;

	/**
	 * Initiates program
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			// The look and feel is set before any component exists, so every later widget picks it
			// up; if this fails the default look stays and only a stack trace is printed.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Pyo pyo = new Pyo();
		// showGui loads settings, builds the frame and returns; from then on the program is driven
		// by Swing events.
		pyo.showGui();
	}

	/**
	 * Display start up gui
	 */
	private void showGui() {
		try {
			File settingsFile = new File(settingsFileName);
			// With no settings file, defaults are created and written to disk at once, and the
			// modal settings dialog opens before the main frame exists, so it has no owner and
			// blocks here until it is saved or cancelled.
			if (settingsFile.exists()) {
				// openSettings catches its own errors and falls back to default objects, so
				// settings is set on that path too.
				openSettings();
			} else {
				settings = new ProgramSettings();
				printerSettings = new PrinterSettings();
				saveSettings();
				showProgramSettings();
			}
		} catch (Exception e) {
		}

		// create temp directory
		tempDir = new File(settings.getTempFolder() + "/" + Math.round(Math.random() * 100000) + "-" + 
				Math.round(Math.random() * 100000) + "-" + Math.round(Math.random() * 100000) + 
				"-" + Math.round(Math.random() * 100000) + "-" + Math.round(Math.random() * 100000));
		// The folder name is five random whole numbers from 0 to 100000 joined by dashes, such as
		// 4821-77-90312-5-66001, under the configured temp folder; mkdirs also creates missing
		// parent folders.
		tempDir.mkdirs();

		mainFrame = new JXFrame("Memory Portraits Printer " + version);
		// imagePanel
		imageScrollPane = new JScrollPane(displayImage());
		// Set menu bar
		mainFrame.setJMenuBar(getMenuBar());
		// Set tool bar
		mainFrame.setToolBar(getToolBar());
		// Set status bar
		mainFrame.setStatusBar(getStatusBar());
		// add image scroller
		mainFrame.add(imageScrollPane, BorderLayout.CENTER);
		// The image pane, menus, tool bar, status bar and tool panel are all built here before the
		// frame is shown, because openImage later enables and fills components created by these
		// builders.
		mainFrame.add(getImageToolPanel(), BorderLayout.EAST);
		// set options for mainFrame
		mainFrame.addWindowListener(new MainWindowCloseAction());
		mainFrame.setIconImage(new ImageIcon(getClass().getResource(icons16x16 + "mp_logo.png")).getImage());
		// setBounds below overrides the platform location whenever saved bounds exist, so the
		// window reopens where exitProgram last recorded it.
		mainFrame.setLocationByPlatform(true);
		mainFrame.setBounds(settings.getMainFrameBounds());
		// Only non-maximized bounds are stored on exit, so a maximized window is maximized again
		// here while setBounds restores its last normal size.
		if (settings.getMaximized() == true) {
			mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		mainFrame.setVisible(true);
		// The welcome dialog is non-modal and opens after the frame is visible, so the frame stays
		// usable behind it.
		if(settings.showStartupDialog()) {
			showStartupDialog();
		}
	}

	/**
	 * Get menu bar
	 * 
	 * @return
	 */
	private JMenuBar getMenuBar() {
		// Builds a fresh menu bar and stores each menu and item in a field so openImage can enable
		// the image commands later.
		JMenuBar menuBar = new JMenuBar();
		// File menu
		fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		// Open
		openMenuItem = new JMenuItem(new OpenAction("Open", new ImageIcon(
				getClass().getResource(icons16x16 + "folder.png"))));
		openMenuItem.setMnemonic(KeyEvent.VK_O);
		openMenuItem.setToolTipText("Open photo");
		// Download
		downloadMenuItem = new JMenuItem(new DownloadAction("New Downloads", 
				new ImageIcon(getClass().getResource(icons16x16 + "internet_folder.png"))));
		downloadMenuItem.setMnemonic(KeyEvent.VK_D);
		downloadMenuItem.setToolTipText("Download new file(s) from Memory Portraits");
		// Save
		saveMenuItem = new JMenuItem(new SaveAction("Save As",
				new ImageIcon(getClass().getResource(icons16x16 + "floppy.png"))));
		saveMenuItem.setMnemonic(KeyEvent.VK_S);
		saveMenuItem.setToolTipText("Save photo as");
		// Save stays disabled until openImage succeeds, because saveImage needs a displayImage.
		saveMenuItem.setEnabled(false);
		// Revert Image
		revertImageMenuItem = new JMenuItem(new RevertImageAction("Revert Image",
				new ImageIcon(getClass().getResource(icons16x16 + "revert.png"))));
		revertImageMenuItem.setMnemonic(KeyEvent.VK_R);
		revertImageMenuItem.setToolTipText("Revert image to original saved file");
		// Revert needs revertImagePath, which is set only by a successful openImage.
		revertImageMenuItem.setEnabled(false);
		// Printing Wizard
		printWizardMenuItem= new JMenuItem(new PrintWizardAction("Print Wizard",
				new ImageIcon(getClass().getResource(icons16x16 + "wizard.png"))));
		printWizardMenuItem.setMnemonic(KeyEvent.VK_W);
		printWizardMenuItem.setToolTipText("Print Wizard");
		printWizardMenuItem.setEnabled(false);
		// Print
		printMenuItem = new JMenuItem(new PrintAction("Print",
				new ImageIcon(getClass().getResource(icons16x16 + "printer.png"))));
		printMenuItem.setMnemonic(KeyEvent.VK_P);
		printMenuItem.setToolTipText("Print photo");
		printMenuItem.setEnabled(false);
		// Exit
		exitMenuItem = new JMenuItem(new ExitAction("Exit",
				new ImageIcon(getClass().getResource(icons16x16 + "x.png"))));
		exitMenuItem.setMnemonic(KeyEvent.VK_X);
		exitMenuItem.setToolTipText("Exit Program");
		// Add items
		fileMenu.add(openMenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_O, InputEvent.CTRL_MASK));
		fileMenu.add(downloadMenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_D, InputEvent.CTRL_MASK));
		fileMenu.add(saveMenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.CTRL_MASK));
		fileMenu.add(revertImageMenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_R, InputEvent.CTRL_MASK));
		fileMenu.add(printWizardMenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_W, InputEvent.CTRL_MASK));
		fileMenu.add(printMenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_P, InputEvent.CTRL_MASK));
		fileMenu.addSeparator();
		fileMenu.add(exitMenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.CTRL_MASK));

		// Edit menu
		editMenu = new JMenu("Edit");
		editMenu.setMnemonic(KeyEvent.VK_E);
		// Settings
		settingsMenuItem = new JMenuItem(new SettingsAction("Settings",
				new ImageIcon(getClass().getResource(icons16x16 + "tools.png"))));
		settingsMenuItem.setMnemonic(KeyEvent.VK_S);
		editMenu.add(settingsMenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_E, InputEvent.CTRL_MASK));
		// Additional Settings
		optionalSettingsMenuItem = new JMenuItem(new OptionalSettingsAction("Optional Settings",
				new ImageIcon(getClass().getResource(icons16x16 + "tools.png"))));
		optionalSettingsMenuItem.setMnemonic(KeyEvent.VK_O);
		// Ctrl+Shift+P is used here because Ctrl+P is already the Print accelerator.
		editMenu.add(optionalSettingsMenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_P, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));

		// Crop menu
		cropMenu = new JMenu("Crop");
		// The whole Crop menu is disabled until an image is open, because both crop methods
		// transform displayImage.
		cropMenu.setEnabled(false);
		// Crop 11x14 Menu Item
		crop11x14MenuItem = new JMenuItem(new Crop11x14Action("11x14",
				new ImageIcon(getClass().getResource(icons16x16 + "page.png"))));
		crop11x14MenuItem.setMnemonic(KeyEvent.VK_1);
		// Crop 5x7 Menu Item
		crop5x7MenuItem = new JMenuItem(new Crop5x7Action("5x7", 
				new ImageIcon(getClass().getResource(icons16x16 + "page.png"))));
		crop5x7MenuItem.setMnemonic(KeyEvent.VK_5);
		// Add Items
		cropMenu.add(crop11x14MenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_1, InputEvent.CTRL_MASK));
		cropMenu.add(crop5x7MenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_5, InputEvent.CTRL_MASK));

		// Help menu
		helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		// Help
		helpMenuItem = new JMenuItem(new HelpAction("Help",
				new ImageIcon(getClass().getResource(icons16x16 + "help.png"))));
		helpMenuItem.setMnemonic(KeyEvent.VK_H);
		helpMenuItem.setToolTipText("Documentation");
		// Print Instructions
		printInstructionsMenuItem = new JMenuItem(new PrintInstructionsAction("Printing Instructions",
				new ImageIcon(getClass().getResource(icons16x16 + "photos.png"))));
		printInstructionsMenuItem.setMnemonic(KeyEvent.VK_P);
		printInstructionsMenuItem.setToolTipText("Open the printing instructions");
		// About
		aboutMenuItem = new JMenuItem(new AboutAction("About", 
				new ImageIcon(getClass().getResource(icons16x16 + "info.png"))));
		aboutMenuItem.setMnemonic(KeyEvent.VK_A);
		aboutMenuItem.setToolTipText("About this program");
		// Add Help Items
		helpMenu.add(helpMenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_H, InputEvent.CTRL_MASK));
		helpMenu.add(printInstructionsMenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_I, InputEvent.CTRL_MASK));
		helpMenu.add(aboutMenuItem).setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_A, InputEvent.CTRL_MASK));

		// Add menus to bar
		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(cropMenu);
		menuBar.add(helpMenu);
		return menuBar;
	}

	/**
	 * Creates tool bar
	 * 
	 * @return
	 */
	private JToolBar getToolBar() {
		// Creates the fixed tool bar; save, revert and print wizard start disabled for the same
		// reason as their menu items.
		toolBar = new JToolBar("Tool Bar");

		// Open button
		openButton = new JButton(new OpenAction("Open", new ImageIcon(getClass(). 
				getResource(Pyo.icons24x24 + "folder.png"))));
		openButton.setToolTipText("Open a new file to print.");
		// Download button
		downloadButton = new JButton(new DownloadAction("New Downloads", 
				new ImageIcon(getClass(). getResource(Pyo.icons24x24 + "internet_folder.png"))));
		downloadButton.setToolTipText("Download new files from Memory Portraits.");
		// Save button
		saveButton = new JButton(new SaveAction("Save As", new ImageIcon(getClass(). 
				getResource(Pyo.icons24x24 + "floppy.png"))));
		saveButton.setToolTipText("Save this file.");
		saveButton.setEnabled(false);
		// Revert button
		revertImageButton = new JButton(new RevertImageAction("Revert Image", new ImageIcon(getClass(). 
				getResource(Pyo.icons24x24 + "revert.png"))));
		revertImageButton.setToolTipText("Revert image to original saved file");
		revertImageButton.setEnabled(false);
		// Print wizard button
		printWizardButton = new JButton(new PrintWizardAction("Print Wizard", new ImageIcon(getClass(). 
				getResource(Pyo.icons24x24 + "wizard.png"))));
		printWizardButton.setToolTipText("Portrait Print Wizard");
		printWizardButton.setEnabled(false);
		// Exit button
		exitButton = new JButton(new ExitAction("Exit", new ImageIcon(getClass(). 
				getResource(Pyo.icons24x24 + "x.png"))));
		exitButton.setToolTipText("Exit Program");

		//Add buttons to tool bar
		toolBar.add(openButton);
		toolBar.add(downloadButton);
		toolBar.add(saveButton);
		toolBar.add(revertImageButton);
		toolBar.add(printWizardButton);
		toolBar.add(exitButton);
		// The tool bar cannot be dragged out of the frame.
		toolBar.setFloatable(false);

		return toolBar;
	}

	/**
	 * Creates image tool panel for main frame
	 * 
	 * @return
	 */
	private JPanel getImageToolPanel() {  
		imageToolPanel = new JPanel();
		// Stacks the zoom label, slider, rotate buttons and hint message from top to bottom along
		// the right edge of the frame.
		imageToolPanel.setLayout(new BoxLayout(imageToolPanel, BoxLayout.Y_AXIS));
		// Image Slider Label
		imageSliderLabel = new JLabel("");
		// Slider
		imageSlider = new JSlider(1, 100, 50);
		// Labels only at 1, 25, 50, 75 and 100; other values have no label.
		Hashtable<Integer, JLabel> sliderLabels = new Hashtable<Integer, JLabel>();  
		sliderLabels.put( 1, new JLabel("1") );  
		sliderLabels.put( 25, new JLabel("25") );
		sliderLabels.put( 50, new JLabel("50") ); 
		sliderLabels.put( 75, new JLabel("75") ); 
		sliderLabels.put( 100, new JLabel("100") );
		// Any value change calls ImageSliderChangeAction, which may skip updates while the knob is
		// dragging, depending on the interactive scaling setting.
		imageSlider.addChangeListener(new ImageSliderChangeAction());
		imageSlider.setLabelTable(sliderLabels);
		imageSlider.setPaintLabels(true);     
		// Enabled by openImage; before that there is no image to zoom.
		imageSlider.setEnabled(false); 
		// Rotate Buttons
		JPanel rotatePanel = new JPanel();
		rotatePanel.setLayout(new BoxLayout(rotatePanel, BoxLayout.X_AXIS));
		// Rotate Left Button
		rotateLeftButton = new JButton(new RotateLeftAction("<html>Rotate Left 90&deg;</html>",
				new ImageIcon(getClass().getResource(Pyo.icons24x24 + "rotate_left.png"))));
		rotateLeftButton.setEnabled(false);
		// Rotate Right Button
		rotateRightButton = new JButton(new RotateRightAction("<html>Rotate Right 90&deg;</html>",
				new ImageIcon(getClass().getResource(Pyo.icons24x24 + "rotate_right.png"))));
		rotateRightButton.setEnabled(false);
		// Puts the right button's text before its icon, so the two arrow icons sit on the outer
		// edges of the pair.
		rotateRightButton.setHorizontalTextPosition(SwingConstants.LEADING);
		rotatePanel.add(rotateLeftButton);
		rotatePanel.add(rotateRightButton);
		// Message panel
		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.LINE_AXIS));
		// Message label
		imageToolPanelLabel = new JLabel();
		imageToolPanelLabel.setForeground(messageTextColor);
		// Large serif text for the hint that openImage places here after loading.
		imageToolPanelLabel.setFont(new Font("serif", Font.PLAIN, 20));
		messagePanel.add(imageToolPanelLabel);

		imageToolPanel.add(imageSliderLabel);
		imageToolPanel.add(imageSlider);
		imageToolPanel.add(rotatePanel);
		imageToolPanel.add(messagePanel);

		return imageToolPanel;
	}


	/**
	 * Create status bar
	 * 
	 * @return
	 */
	private JXStatusBar getStatusBar() {
		// Shared constraint giving each file label 5 px of padding on both sides.
		JXStatusBar.Constraint ct = new JXStatusBar.Constraint(new Insets(0, 5, 0, 5));
		// Create status bar text fields
		fileNameLabel = new JLabel("");
		filePropertiesLabel = new JLabel("");
		fileSizeLabel = new JLabel("");
		// Create action label
		statusBarActionLabel = new JLabel();
		// statusBarActionLabel must exist before this call, because setStatusMessage writes
		// straight into it.
		setStatusMessage("Ready", "");
		// Create progress bar
		progressBar.setIndeterminate(true);
		// Create new status bar
		statusBar = new JXStatusBar();
		// Turns off automatic separators, since the explicit vertical separators below are placed
		// between the fields.
		statusBar.putClientProperty(BasicStatusBarUI.AUTO_ADD_SEPARATOR, Boolean.FALSE);
		// Add components to status bar
		statusBar.add(fileNameLabel, ct);
		statusBar.add(new JSeparator(SwingConstants.VERTICAL));
		statusBar.add(filePropertiesLabel, ct);
		statusBar.add(new JSeparator(SwingConstants.VERTICAL));
		statusBar.add(fileSizeLabel, ct);
		statusBar.add(new JSeparator(SwingConstants.VERTICAL));
		// This empty label fills the spare width, which pushes the action label and progress bar
		// to the right end.
		statusBar.add(new JLabel(""), JXStatusBar.Constraint.ResizeBehavior.FILL);
		statusBar.add(new JSeparator(SwingConstants.VERTICAL), ct);
		statusBar.add(statusBarActionLabel);
		// Hidden at start; showSaveAsDialog shows it while saving and the print routines hide it
		// again.
		progressBar.setVisible(false);
		statusBar.add(progressBar);

		return statusBar;
	}

	/**
	 * Open JFileChooser GUI
	 */
	private void showOpenDialog() {
		// Starts in the last recorded open location; the chooser filter lists the formats accepted
		// by ImageFilter.
		chooser = new JFileChooser(settings.getLastOpenDirectory());
		chooser.setDialogTitle("Open File");
		chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
		chooser.addChoosableFileFilter(new ImageFilter());
		// If user selects a file
		if(chooser.showOpenDialog(settingsDialog) == JFileChooser.APPROVE_OPTION) {
			settings.setLastOpenDirectory(chooser.getSelectedFile().toString());
			if(openImage(chooser.getSelectedFile().toString()))
				showPrintWizard();
		}
	}

	/**
	 * Opens save as dialog
	 */
	private void showSaveAsDialog() {
		// The status and progress bar are set before the chooser opens and reset at the end, on
		// both the cancel and save paths.
		setStatusMessage("Saving...");
		progressBar.setVisible(true);
		chooser = new JFileChooser(settings.getLastSaveDirectory());
		// With no accept-all filter, one of the four format filters is always selected, and its
		// description picks the format.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(new SaveImageFilter(SaveImageFilter.PNG));
		chooser.addChoosableFileFilter(new SaveImageFilter(SaveImageFilter.JPG));
		chooser.addChoosableFileFilter(new SaveImageFilter(SaveImageFilter.BMP));
		chooser.addChoosableFileFilter(new SaveImageFilter(SaveImageFilter.TIF));
		chooser.setDialogTitle("File Format:");
		if(chooser.showSaveDialog(mainFrame) == JFileChooser.APPROVE_OPTION) {
			String fileFormat = "";
			// The format comes from the filter description, not from the typed name; for example,
			// choosing "JPEG (.jpg)" gives "JPG" even if the user typed photo.png.
			if(chooser.getFileFilter().getDescription().equals("TIFF (.tif)"))
				fileFormat = "TIF";
			if(chooser.getFileFilter().getDescription().equals("JPEG (.jpg)"))
				fileFormat = "JPG";
			if(chooser.getFileFilter().getDescription().equals("BMP (.bmp)"))
				fileFormat = "BMP";
			if(chooser.getFileFilter().getDescription().equals("PNG (.png)"))
				fileFormat = "PNG";
			// Asks before overwriting and reports the result in a dialog; the chosen file path is
			// then stored as the last save location.
			saveImage(chooser.getSelectedFile().toString(), fileFormat, true, true);
			settings.setLastSaveDirectory(chooser.getSelectedFile().toString());
		}
		setStatusMessage("Ready");
		progressBar.setVisible(false);
	}
	
	/**
	 * Saves image to a file with the specified image format
	 * 
	 * @param filePath
	 * @param format
	 * @param checkOverwrite
	 * @param showDialogs
	 */
	private void saveImage(String filePath, String format, boolean checkOverwrite, boolean showDialogs) {
		// Adds an extension if needed, confirms any overwrite, rotates a copy to match the screen,
		// and writes it through JAI's filestore operation.
		File saveFile = new File(filePath);

		String fileName = saveFile.getPath();
		String ext = "";
		// The last dot in the whole path must be neither the first nor the last character; for
		// "C:\pics\photo.JPG" ext is "jpg", and for "C:\my.dir\photo" it is "dir\photo", which is
		// not a known extension.
		int i = fileName.lastIndexOf('.');
		if (i > 0 &&  i < fileName.length()-1) {
			ext = fileName.substring(i+1).toLowerCase();
		}
		// A recognised extension is kept as typed even if it differs from the chosen format, which
		// alone picks the encoder; otherwise the format's extension is added, so "photo" saved as
		// PNG becomes "photo.png".
		if (!(ext.equals("tiff") || ext.equals("tif") || ext.equals("jpg") || ext.equals("jpeg") 
				|| ext.equals("png") || ext.equals("bmp")) || ext.equals("")) {
			// format is matched against the same string literals that showSaveAsDialog assigns.
			if(format == "PNG") {
				saveFile = new File(saveFile.toString()+".png");
			} else  if(format == "TIF") {
				saveFile = new File(saveFile.toString()+".tif");
			} else if(format == "BMP") {
				saveFile = new File(saveFile.toString()+".bmp");
			} else if(format == "JPG") {
				saveFile = new File(saveFile.toString()+".jpg");
			}
		}
		// if file already exists ask if user wants to overwrite it
		if(saveFile.exists() && checkOverwrite) {
			// Option 0 is Cancel and option 1 is Overwrite, with Overwrite as the default button;
			// only a result of 0 stops the save, and that early return skips the status reset
			// below, which showSaveAsDialog repeats.
			Object[] options = {"Cancel", "Overwrite"};
			int overwriteOption = JOptionPane.showOptionDialog(mainFrame,
					"This file already exists.\nAre you sure you want to overwrite this file?",
					"File Already Exists", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null, options, options[1]);
			if(overwriteOption == 0) return;
		}

		// Saves a rotated copy so the file matches what is on screen, without the zoom.
		// rotateImage keeps rotationDegrees at 90, 180 or 270 whenever it is not 0, so the initial
		// FLIP_VERTICAL is replaced before it is used.
		RenderedOp renderedImage = displayImage;
		TransposeType transposeDescriptor = TransposeDescriptor.FLIP_VERTICAL;
		if(rotationDegrees!=0) {
			if(rotationDegrees == 90) {
				transposeDescriptor = TransposeDescriptor.ROTATE_90;
			} else if(rotationDegrees == 180) {
				transposeDescriptor = TransposeDescriptor.ROTATE_180;
			} else if(rotationDegrees == 270) {
				transposeDescriptor = TransposeDescriptor.ROTATE_270;
			}
			ParameterBlock pb = new ParameterBlock();
			pb.addSource(displayImage);
			pb.add(transposeDescriptor);
			pb.add(null);
			renderedImage = JAI.create("transpose", pb);
		}

		// Save Image
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(renderedImage);
		pb.add(saveFile.getPath());
		if(format == "PNG") {
			pb.add("png");
		} else if(format == "JPG") {
			pb.add("jpeg");
		} else if(format == "BMP") {
			pb.add("bmp");
		} else if(format == "TIF") {
			pb.add("tiff");
		}
		pb.add(null);
		pb.add(true);
		try {
			// Any failure while encoding or writing surfaces as an exception here and becomes an
			// error dialog only when showDialogs is true.
			JAI.create("filestore", pb, null);
			if(showDialogs) {
				JOptionPane.showMessageDialog(mainFrame, 
						"Saved Successfully to: " + saveFile.getAbsolutePath(),
						"Saved Successfully", JOptionPane.INFORMATION_MESSAGE);
			}
		} catch(Exception e) {
			if(showDialogs) {
				showError(mainFrame, "Error Saving File", "There was an error saving this file.  Please try again.");
			}
		}
		// Resets the status on both the success and failure paths.
		setStatusMessage("Ready");
		progressBar.setVisible(false);
	}
	
	/**
	 * Shows the additional settings
	 */
	private void showOptionalSettings() {
		// Create Check Boxes
		interactiveScalingCheckBox = new JCheckBox();
		// New check boxes are built on every call, so settings changed and then cancelled reappear
		// with their saved values next time.
		useIntegratedICCCheckBox = new JCheckBox();
		showPrintingInstructionsCheckBox = new JCheckBox();
		showStartupDialogCheckBox = new JCheckBox();

		// Create Labels
		JLabel useIntegratedICCLabel = new JLabel("<html><b>Use Integrated Color Calibration: </b></html>");
		JLabel showStartupDialogLabel = new JLabel("<html><b>Show startup welcome screen: </b></html>");
		JLabel interactiveScalingLabel = new JLabel("<html><b>Interactive Zooming: </b></html>");
		JLabel showPrintingInstructionsLabel = new JLabel("<html><b>Show Print Instructions: </b></html>");
		JLabel useIntegratedICCDescription = new JLabel("<html>This option tells the program to do " +
				"automatic color adjustment according to the printer you have selected in this screen. " +
				"<em>This is not recommended</em> as it will considerably slow the amount of time it takes" +
				" to start printing. Please read the documentation for more information.</html>");
		JLabel showStartupDialogDescription = new JLabel("<html>If this box is checked, a new windows " +
				"will appear when you start the program asking you to either download " +
				"new images or to open one existing on your computer.</html>");
		JLabel interactiveScalingDescription = new JLabel("<html>If using the image zoom is slow, uncheck this box.</html>");
		JLabel showPrintingInstructionsDescription = new JLabel("<html>Check this box if you would like the " +
				"printing instructions to appear when you are about to print.</html>");

		// Set initial check box settings
		String interactiveScalingTT = "Uncheck this box if scaling images is slow.";
		String useIntegratedICCTT = "Use built-in color calibration. This will slow printing considerably.";
		String showStartupDialogTT = "Check this if you would like the startup dialog to appear when the program is launched.";
		String showPrintInstructionsTT = "Check this if you would like the print settings instructions to show when using the print wizard.";

		interactiveScalingCheckBox.setToolTipText(interactiveScalingTT);
		interactiveScalingLabel.setToolTipText(interactiveScalingTT);
		useIntegratedICCCheckBox.setToolTipText(useIntegratedICCTT);
		useIntegratedICCLabel.setToolTipText(useIntegratedICCTT);
		showPrintingInstructionsCheckBox.setToolTipText(showPrintInstructionsTT);
		showPrintingInstructionsLabel.setToolTipText(showPrintInstructionsTT);
		showStartupDialogCheckBox.setToolTipText(showStartupDialogTT);
		showStartupDialogLabel.setToolTipText(showStartupDialogTT);

		// Start-up, print-instruction and zoom options come from ProgramSettings, while the colour
		// calibration flag comes from PrinterSettings.
		showStartupDialogCheckBox.setSelected(settings.showStartupDialog());
		showPrintingInstructionsCheckBox.setSelected(settings.showPrintInstructions());
		useIntegratedICCCheckBox.setSelected(printerSettings.useICC());
		interactiveScalingCheckBox.setSelected(settings.getInteractiveScaling());

		// Checking the box only shows a warning; nothing is stored until
		// SaveOptionalSettingsAction runs, and unchecking it is silent.
		useIntegratedICCCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(useIntegratedICCCheckBox.isSelected()) {
					JOptionPane.showMessageDialog(settingsDialog,
							"<html>This option tells the program to do automatic color adjustment " +
							"according to the printer you have selected in this screen." +
							"<br /><em>This is not recommended</em> as it will considerably slow " +
							"the amount of time it takes to start printing." +
							"<br />Please read the documentation for more information.</html>",
							"Integrated Color Calibration", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		
		// TableLayout sizes: fractions of the width for the columns, 20 px gaps, and -2,
		// TableLayout's preferred size. Each option uses a label row (1, 4, 7, 10) and a
		// description row (2, 5, 8, 11), with spacers at rows 0, 3, 6, 9 and 12.
		double[][] tableSize = {{.05, .35, .55, .05},
				{20,-2,-2,
				20,-2,-2,
				20,-2,-2,
				20,-2,-2,20}};
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new TableLayout(tableSize));

		// Add components		
		mainPanel.add(showStartupDialogLabel, "1, 1, l, f");
		// Four-part constraints are column, row and two alignments; six-part ones such as "1, 2,
		// 2, 2" span columns 1 to 2 of a single row.
		mainPanel.add(showStartupDialogCheckBox, "2, 1, l, f");
		mainPanel.add(showStartupDialogDescription, "1, 2, 2, 2, l, t");
		
		mainPanel.add(showPrintingInstructionsLabel, "1, 4, l, f");
		mainPanel.add(showPrintingInstructionsCheckBox, "2, 4, l, f");
		mainPanel.add(showPrintingInstructionsDescription, "1, 5, 2, 5");
		
		mainPanel.add(interactiveScalingLabel, "1, 7, l, f");
		mainPanel.add(interactiveScalingCheckBox, "2, 7, l, f");
		mainPanel.add(interactiveScalingDescription, "1, 8, 2, 8");
		
		mainPanel.add(useIntegratedICCLabel, "1, 10, l, f");
		mainPanel.add(useIntegratedICCCheckBox, "2, 10, l, f");
		mainPanel.add(useIntegratedICCDescription, "1, 11, 2, 11");

		// Create panel and buttons
		JButton saveButton = new JButton("Save Settings", new ImageIcon(getClass().getResource(icons16x16 + "floppy.png")));
		saveButton.addActionListener(new SaveOptionalSettingsAction());
		JButton cancelButton = new JButton("Cancel", new ImageIcon(getClass().getResource(icons16x16 + "x.png")));
		cancelButton.addActionListener(new CancelOptionalSettingsAction());
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout());
		buttonsPanel.add(saveButton);
		buttonsPanel.add(cancelButton);
		// Modal, so setVisible below blocks until Save or Cancel disposes the dialog.
		optionalSettingsDialog = new JDialog(mainFrame, "Optional Settings", true);
		
		// Create settings header
		JXHeader additionalSettingsHeader = new JXHeader();
		additionalSettingsHeader.setTitle("<html><b>Optional Settings</b></html>");
		additionalSettingsHeader.setDescription("");
		additionalSettingsHeader.setIcon(new ImageIcon(getClass().getResource(icons48x48 + "tools.png")));
		
		// Add components
		optionalSettingsDialog.add(additionalSettingsHeader, BorderLayout.NORTH);
		optionalSettingsDialog.add(mainPanel);
		optionalSettingsDialog.add(buttonsPanel, BorderLayout.SOUTH);
		optionalSettingsDialog.setSize(650, 480);
		optionalSettingsDialog.setLocationRelativeTo(mainFrame);
		// Blocks until SaveOptionalSettingsAction or CancelOptionalSettingsAction disposes the
		// dialog.
		optionalSettingsDialog.setVisible(true);
	}
	
	/**
	 * Shows modal dialog that lets users change their program settings
	 */
	private void showProgramSettings() {
		// Create fields
		accountIdTextField = new JTextField(15);
		// The password is shown in a masked field but kept as plain text in settings, and the
		// settings file holds it in that form.
		passwordTextField = new JPasswordField(15);
		filePathTextField = new JTextField(35);
		// Create Labels
		JLabel accountIdLabel = new JLabel("<html><b>Account Id: </b></html>");
		JLabel passwordLabel = new JLabel("<html><b>Password: </b></html>");
		JLabel chooseFilePathLabel = new JLabel("<html><b>Saves Files Here: </b></html>");
		JLabel printerListLabel = new JLabel("<html><b>Select your printer: </b></html>");
		JLabel paperTypeLabel = new JLabel("<html><b>Select your paper type: </b></html>");
		// Create Buttons
		JButton chooseFilePathButton = new JButton("Select a new folder");
		JButton saveButton = new JButton("Save Settings", new ImageIcon(getClass().getResource(icons16x16 + "floppy.png")));
		JButton cancelButton = new JButton("Cancel", new ImageIcon(getClass().getResource(icons16x16 + "x.png")));
		saveButton.addActionListener(new SaveSettingsAction());
		cancelButton.addActionListener(new CancelSettingsAction());
		chooseFilePathButton.addActionListener(new ChooseFilePathAction());
		// Setup Printer List
		printerListModel = new DefaultListModel();
		// The loop count comes from row 1 of the printer list while the names come from row 0, so
		// row 0 needs at least as many entries as row 1.
		for(int i=0; i<printerSettings.getPrinterList()[1].length; i++) {
			printerListModel.addElement(printerSettings.getPrinterList()[0][i]);
		}
		printerList = new JList(printerListModel);
		printerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Shows every printer without scrolling; the paper type list below does the same.
		printerList.setVisibleRowCount(printerSettings.getPrinterList()[1].length);
		JScrollPane printerListScrollPane = new JScrollPane(printerList);
		// Setup Paper Type List
		paperTypeListModel = new DefaultListModel();
		for(int i=0; i<printerSettings.getPaperTypeList().length; i++){
			paperTypeListModel.addElement(printerSettings.getPaperTypeList()[i]);
		}
		paperTypeList = new JList(paperTypeListModel);
		paperTypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		paperTypeList.setVisibleRowCount(printerSettings.getPaperTypeList().length);
		JScrollPane paperTypeListScrollPane = new JScrollPane(paperTypeList);
		// Set initial field values
		String accountIdToolTip = "Your Memory Portraits account id.";
		String passwordToolTip = "Your Memory Portraits password.  If you need to reset your password call us at (555) 010-0100";
		String filePathToolTip = "Your portraits are stored in this folder.";
		String printerSelectionToolTip = "This selection is needed for the program to automate the printing process.";

		accountIdLabel.setToolTipText(accountIdToolTip);
		accountIdTextField.setToolTipText(accountIdToolTip);
		passwordLabel.setToolTipText(passwordToolTip);
		passwordTextField.setToolTipText(passwordToolTip);
		chooseFilePathLabel.setToolTipText(filePathToolTip);
		chooseFilePathButton.setToolTipText(filePathToolTip);
		filePathTextField.setToolTipText(filePathToolTip);
		printerList.setToolTipText(printerSelectionToolTip);
		printerListLabel.setToolTipText(printerSelectionToolTip);

		accountIdTextField.setText(settings.getAccountId());
		passwordTextField.setText(settings.getPassword());
		filePathTextField.setText(settings.getFilePath());
		// Preselects the stored indexes; SaveSettingsAction writes back getSelectedIndex, which is
		// -1 if the user clears the selection.
		printerList.setSelectedIndex(printerSettings.getSelectedPrinter());
		paperTypeList.setSelectedIndex(printerSettings.getSelectedPaperType());

		// Create main panel
		JPanel mainPanel = new JPanel();
		// Columns are a 5% margin, a fixed 600 px content column and a 5% margin; the three rows
		// take the account, printer and folder panels at preferred height.
		double [][] mainPanelTableSize = 
		{{.05,600,.05},
				{-2,-2,-2}};
		mainPanel.setLayout(new TableLayout(mainPanelTableSize));

		// Account Settings Panel
		JPanel accountSettingsPanel = new JPanel();
		double [][] accountSettingsPanelTableSize =
		{{.34,.66},
				{-2,-2}};
		accountSettingsPanel.setLayout(new TableLayout(accountSettingsPanelTableSize));
		TitledBorder accountSettingsBorder = BorderFactory.createTitledBorder("1 - Account Settings");
		accountSettingsBorder.setTitleFont(new Font("Serif", Font.PLAIN, 20));
		// Each section gets a titled border with a 20-point serif title; the same pattern repeats
		// for the printer and folder panels.
		accountSettingsPanel.setBorder(BorderFactory.createTitledBorder(accountSettingsBorder)); 
		// Add components - Account Settings
		accountSettingsPanel.add(accountIdLabel, "0, 0, r, f");
		accountSettingsPanel.add(accountIdTextField, "1, 0, l, f");
		accountSettingsPanel.add(passwordLabel, "0, 1, r, f");
		accountSettingsPanel.add(passwordTextField, "1, 1, l, f");

		// Printer Selection Panel
		JPanel printerListPanel = new JPanel();
		double [][] printerListPanelTableSize = 
		{{.34,.66},
				{-2,10, -2}};
		printerListPanel.setLayout(new TableLayout(printerListPanelTableSize));
		TitledBorder printerListBorder = BorderFactory.createTitledBorder("2 - Printer Settings");
		printerListBorder.setTitleFont(new Font("Serif", Font.PLAIN, 20));
		printerListPanel.setBorder(BorderFactory.createTitledBorder(printerListBorder)); 
		// Add components - printer list
		printerListPanel.add(printerListLabel, "0, 0, r, f");
		printerListPanel.add(printerListScrollPane, "1, 0, l, f");
		printerListPanel.add(paperTypeLabel, "0, 2, r, f");
		printerListPanel.add(paperTypeListScrollPane, "1, 2, l, f");

		// File Settings Panel
		JPanel filePathPanel = new JPanel();
		double [][] filePathPanelTableSize = 
		{{.34,.66},
				{-2,20,-2,-2}};
		filePathPanel.setLayout(new TableLayout(filePathPanelTableSize));
		TitledBorder filePathBorder = BorderFactory.createTitledBorder("3 - File Storage Settings");
		filePathBorder.setTitleFont(new Font("Serif", Font.PLAIN, 20));
		filePathPanel.setBorder(BorderFactory.createTitledBorder(filePathBorder)); 
		// Add components - file path
		JLabel filePathDescriptionLabel = new JLabel("<html>New portraits are downloaded into a folder named " +
				"<b>\"Memory Portraits\"</b> which is automatically created in your " +
				"<b>My Document</b> folder. If you wish your files to be stored in a different " +
				"location, click the <b>\"Select a new folder\"</b> button below.</html>");
		// The description spans both columns of row 0; row 1 is a 20 px gap.
		filePathPanel.add(filePathDescriptionLabel, "0, 0, 1, 0");
		filePathPanel.add(chooseFilePathLabel, "0, 2, r, f");
		filePathPanel.add(filePathTextField, "1, 2, l, f");
		filePathPanel.add(chooseFilePathButton, "1, 3, l, f");

		// Button Panel
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout());
		// Add Buttons
		buttonsPanel.add(saveButton);
		buttonsPanel.add(cancelButton);

		// Add panels to main panel
		mainPanel.add(accountSettingsPanel, "1, 0");
		mainPanel.add(printerListPanel, "1, 1");
		mainPanel.add(filePathPanel, "1, 2");

		// Create settings header
		JXHeader settingsHeader = new JXHeader();
		settingsHeader.setTitle("<html><b>Program Settings</b></html");
		settingsHeader.setDescription("Please fill in your account id and password and then select the printer you're using.");
		settingsHeader.setIcon(new ImageIcon(getClass().getResource(icons48x48 + "tools.png")));

		// Create scroll pane
		JScrollPane mainPanelScrollPane = new JScrollPane(mainPanel);
		// Vertical scrolling is always available and horizontal scrolling never, so the fixed 600
		// px column is the widest content.
		mainPanelScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		mainPanelScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Create Settings Dialog
		settingsDialog = new JDialog(mainFrame, "Program Settings", true);
		// Add components
		settingsDialog.add(settingsHeader, BorderLayout.NORTH);
		settingsDialog.add(mainPanelScrollPane, BorderLayout.CENTER);
		settingsDialog.add(buttonsPanel, BorderLayout.SOUTH);
		// On first run mainFrame is still null, so the dialog is centred on the screen rather than
		// over the frame.
		settingsDialog.setSize(630, 735);
		settingsDialog.setLocationRelativeTo(mainFrame);
		// Modal: the caller waits here until SaveSettingsAction or CancelSettingsAction disposes
		// the dialog.
		settingsDialog.setVisible(true);
	}

	/**
	 * Creates startup dialog when program launches
	 */
	private void showStartupDialog() {
		// Create Header
		JXHeader startupHeader = new JXHeader();
		startupHeader.setTitle("<html><b>Welcome to the Memory Portraits Printing Software</b></html");
		startupHeader.setDescription("");
		startupHeader.setIcon(new ImageIcon(getClass().getResource(icons48x48 + "mp_logo.png")));
		// Create Button Panel
		double [][] buttonPanelTableSize = {{.01, .98, .01}, {.5,.5}};
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new TableLayout(buttonPanelTableSize));
		// Create Open File Button
		JButton openFileButton = new JButton(new OpenAction("<html><b>Open a portrait saved on your computer</b></html>",
				new ImageIcon(getClass().getResource(icons48x48 + "folder.png"))));
		openFileButton.setHorizontalAlignment(SwingConstants.LEFT);
		// The button runs both OpenAction, which shows the file chooser, and this listener, which
		// closes the welcome dialog.
		openFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				startupDialog.dispose();
			}
		});
		
		// Create Download File Button
		JButton downloadFilesButton = new JButton(new DownloadAction("<html><b>Check for new files to download</b></html>",
				new ImageIcon(getClass().getResource(icons48x48 + "internet_folder.png"))));
		// The same pairing applies here: DownloadAction runs showDownloads and this listener
		// closes the welcome dialog.
		downloadFilesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				startupDialog.dispose();
			}
		});
		downloadFilesButton.setHorizontalAlignment(SwingConstants.LEFT);
		// Create Options Panel
		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(new FlowLayout());
		// Create Checkbox Panel
		JLabel showStartupDialogLabel = new JLabel("Show this screen at startup.");
		showStartupDialogCheckBox = new JCheckBox();
		showStartupDialogCheckBox.setSelected(settings.showStartupDialog());
		// Changes go straight into settings; they reach disk when exitProgram or a later settings
		// save calls saveSettings.
		showStartupDialogCheckBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent ie) {
				settings.setShowStartupDialog(showStartupDialogCheckBox.isSelected());
			}
		});
		
		optionsPanel.add(showStartupDialogCheckBox);
		optionsPanel.add(showStartupDialogLabel);
		// Add components
		buttonPanel.add(openFileButton, "1,0");
		buttonPanel.add(downloadFilesButton, "1,1");
		// Non-modal, so the main frame can still be used while it is open.
		startupDialog = new JDialog(mainFrame, "Welcome", false);
		startupDialog.add(startupHeader, BorderLayout.NORTH);
		startupDialog.add(buttonPanel);
		startupDialog.add(optionsPanel, BorderLayout.SOUTH);
		startupDialog.setSize(450,300);
		startupDialog.setLocationRelativeTo(mainFrame);
		startupDialog.setVisible(true);
		
	}
	
	/** Shows the printing instructions frame
	 * 
	 * @param page
	 */
	private void showPrintInstructions(int page) {
		// Copied into a final local so the Previous and Next listeners below can compute the
		// neighbouring page.
		final int currentPage = page;
		// PrintInstructions is keyed by the selected printer index, so the pages match the printer
		// chosen in the settings.
		PrintInstructions printInstructions = new PrintInstructions(printerSettings.getSelectedPrinter());
		// Instructions Label
		JEditorPane instructionsPane = new JEditorPane();
		instructionsPane.setSize(100, 100);
		instructionsPane.setEditable(false);
		JScrollPane instructionsScrollPane = new JScrollPane(instructionsPane);
		instructionsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		// If the page cannot be loaded, the exception is dropped and the text pane stays empty;
		// the image and buttons are still shown.
		try{
			URL pageURL = printInstructions.getPageURL(currentPage);
			instructionsPane.setPage(pageURL);
		}catch(Exception e1){
		}
		
		// Image Label
		JLabel imageLabel = new JLabel();
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setIcon(printInstructions.getImageIcon(currentPage));
		JScrollPane imageLabelScrollPane = new JScrollPane(imageLabel);
		// Button Panel
		JPanel buttonPanel = new JPanel();
		// Create Buttons
		JButton previousButton = new JButton("Previous", new ImageIcon(getClass().getResource(icons16x16 + "back.png")));
		JButton nextButton = new JButton("Next", new ImageIcon(getClass().getResource(icons16x16 + "forward.png")));
		previousButton.setHorizontalAlignment(SwingConstants.LEADING);
		// Previous is disabled on page 0 and Next on the last page (getNumPages() - 1), so the
		// recursive calls below stay within range.
		if(currentPage == 0) previousButton.setEnabled(false);
		// Page changes rebuild the whole frame. The listener saves the bounds and window state,
		// disposes the frame, then calls this method, which stores the new frame in
		// printInstructionsFrame, and restores the saved bounds and state on it.
		previousButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				Rectangle bounds = printInstructionsFrame.getBounds();
				int extendedState = printInstructionsFrame.getExtendedState();
				printInstructionsFrame.dispose();
				showPrintInstructions(currentPage-1);
				printInstructionsFrame.setBounds(bounds);
				printInstructionsFrame.setExtendedState(extendedState);
			}
		});
		nextButton.setHorizontalAlignment(SwingConstants.LEADING);
		if(currentPage >= printInstructions.getNumPages() - 1) nextButton.setEnabled(false);
		// Mirrors Previous with currentPage + 1; the same rebuild keeps the window where the user
		// left it.
		nextButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				Rectangle bounds = printInstructionsFrame.getBounds();
				int extendedState = printInstructionsFrame.getExtendedState();
				printInstructionsFrame.dispose();
				showPrintInstructions(currentPage+1);
				printInstructionsFrame.setBounds(bounds);
				printInstructionsFrame.setExtendedState(extendedState);
			}
		});
		// Add buttons to button panel
		buttonPanel.add(previousButton);
		buttonPanel.add(nextButton);
		// Create print settings header
		JXHeader printInstructionsHeader = new JXHeader();
		printInstructionsHeader.setTitle("<html><b>" + printInstructions.getTitle() + "</b></html>");
		printInstructionsHeader.setDescription("<html>" + printInstructions.getDescription() + "</html>");
		printInstructionsHeader.setIcon(new ImageIcon(getClass().getResource(icons48x48 + "photos.png")));
		// Main Panel
		double [][] mainPanelTableSize = 
		{{.05,600,.05},
				{300, -2}};
		JPanel mainPanel = new JPanel();
		// A 600 px content column with 5% margins: 300 px for the instructions text, then the
		// illustration at its preferred height.
		mainPanel.setLayout(new TableLayout(mainPanelTableSize));
		mainPanel.add(instructionsScrollPane, "1, 0");
		mainPanel.add(imageLabelScrollPane, "1, 1");
		// Print Settings Frame
		printInstructionsFrame = new JFrame(printInstructions.getTitle());
		printInstructionsFrame.add(printInstructionsHeader, BorderLayout.NORTH);
		printInstructionsFrame.add(new JScrollPane(mainPanel) , BorderLayout.CENTER);
		printInstructionsFrame.add(buttonPanel, BorderLayout.SOUTH);
		printInstructionsFrame.setSize(650, 750);
		// APPLICATION_EXCLUDE keeps this frame usable while a modal dialog, such as the print
		// wizard, is open.
		printInstructionsFrame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		printInstructionsFrame.setIconImage(new ImageIcon(getClass().getResource(Pyo.icons16x16 + "photos.png")).getImage());
		printInstructionsFrame.setLocationByPlatform(true);
		// The platform and owner-relative placements are both overridden by setLocation below.
		printInstructionsFrame.setLocationRelativeTo(mainFrame);
		Dimension screenDimensions = Toolkit.getDefaultToolkit().getScreenSize();
		// Fixed position one third of the screen width plus 100 px from the left and 100 px from
		// the top; on a 1920 px wide screen, x is 740.
		printInstructionsFrame.setLocation((int)(screenDimensions.getWidth()/3)+100, 100);
		// Kept above other windows so the instructions stay visible while printing.
		printInstructionsFrame.setAlwaysOnTop(true);		
		printInstructionsFrame.setVisible(true);
	}

	/**
	 * Shows print image dialog
	 */
	private void showPrintImageDialog() {
		// calculate aspect ratio
		aspectRatioWidth = (double)displayImage.getHeight()/(double)displayImage.getWidth();
		// Both ratios come from the current displayImage; a crop or tiling done before this dialog
		// opens changes them.
		aspectRatioHeight = (double)displayImage.getWidth()/(double)displayImage.getHeight();
		// Three decimal places; for example, 2400 px / 300 shows as "8.000".
		DecimalFormat numFormat = new DecimalFormat("###.000");
		// Modal dialog for a custom print size in inches.
		printImageDialog = new JDialog(mainFrame, "Print Portrait", true);
		// Create Header
		JXHeader printImageHeader = new JXHeader();
		printImageHeader.setTitle("<html><b>Print Image</b></html>");
		printImageHeader.setDescription("Use this screen to print a custom size.");
		printImageHeader.setIcon(new ImageIcon(getClass().getResource(icons48x48 + "printer.png")));
		// Six columns with 10 px outer margins and six 20 px rows; rows 1, 2, 3 and 5 hold width,
		// height, copies and the aspect check box.
		double [][] printPanelTableSize = {{10,.33,0.15,0.15,0.3, 10},
				{20, 20, 20, 20, 20, 20}};
		JPanel printPanel = new JPanel();
		printPanel.setLayout(new TableLayout(printPanelTableSize));
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());

		printDialogErrorLabel = new JLabel();
		printImageNumCopiesSpinner = new JSpinner();
		// Copies run from 1 to 50 in steps of 1, starting at 1.
		printImageNumCopiesSpinner.setModel(new SpinnerNumberModel(1, 1, 50, 1));
		// Initial width in inches at 300 px per inch; a 3000 px wide image starts at 10.000.
		printImageWidthTextField = new JTextField(numFormat.format((double)displayImage.getWidth()/300));
		// After each key is released in the width field, the height is recomputed when the aspect
		// ratio is locked; text that does not parse is ignored until it does.
		printImageWidthTextField.addKeyListener(new KeyListener(){
			public void keyTyped(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
				double oldWidth;
				DecimalFormat numFormat = new DecimalFormat("###.000");
				if(maintainAspectRatioCheckbox.isSelected()) {
					try{
						oldWidth = Double.parseDouble(printImageWidthTextField.getText());
						printImageHeightTextField.setText(numFormat.format(aspectRatioWidth*oldWidth));
					} catch (NumberFormatException e1) {
						
					}
					
				}
			}
		});
		printImageHeightTextField = new JTextField(numFormat.format((double)displayImage.getHeight()/300));
		// Same rule in the other direction: the height drives the width through aspectRatioHeight.
		printImageHeightTextField.addKeyListener(new KeyListener(){
			public void keyTyped(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
				double oldHeight;
				DecimalFormat numFormat = new DecimalFormat("###.000");
				if(maintainAspectRatioCheckbox.isSelected()) {
					try{
						oldHeight = Double.parseDouble(printImageHeightTextField.getText());
						printImageWidthTextField.setText(numFormat.format(aspectRatioHeight*oldHeight));
					} catch (NumberFormatException e1) {
						
					}
					
				}
			}
		});
		maintainAspectRatioCheckbox  = new JCheckBox();
		maintainAspectRatioCheckbox.setSelected(true);
		// ChangeListener fires on any change in the box's model, not only on selection; each time
		// the box is selected, the height is recomputed from the current width.
		maintainAspectRatioCheckbox.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				double oldWidth;
				DecimalFormat numFormat = new DecimalFormat("###.000");
				if(maintainAspectRatioCheckbox.isSelected()) {
					try{
						oldWidth = Double.parseDouble(printImageWidthTextField.getText());
						printImageHeightTextField.setText(numFormat.format(aspectRatioWidth*oldWidth));
					} catch (NumberFormatException e1) {
						
					}
				}
			}
		});
		
		JButton printButton = new JButton("Print", new ImageIcon(getClass().getResource(icons16x16 + "printer.png")));
		// Converts the typed inches to printer points, picks the paper and margins, prints the
		// chosen number of copies in portrait, and closes the dialog.
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Dimension paperSize, offSet, imageSize;				
				double width, height;
				// Either field failing to parse shows "Enter numbers" in red and leaves the dialog
				// open for correction.
				try {
					width = Double.parseDouble(printImageWidthTextField.getText());
					height = Double.parseDouble(printImageHeightTextField.getText());
				} catch (NumberFormatException e) {
					printDialogErrorLabel.setForeground(Color.RED);
					printDialogErrorLabel.setText("Enter numbers");
					return;
				}
				// 72 points per inch; 5 x 7 inches becomes 360 x 504.
				imageSize = new Dimension((int)Math.round(width*72), (int)Math.round(height*72));

				
				// if image is 8x10 or smaller
				if(width <= 8 && height <= 10) {
					// Up to 8 x 10 inches uses a fixed 576 x 792 page, centred across with a
					// 15-point top margin; a 5-inch width gives (576 - 360) / 2 = 108.
					paperSize = new Dimension(576, 792);
					int rightMargin = (int)(paperSize.getWidth()-imageSize.getWidth())/2;
					offSet = new Dimension(rightMargin, 15);
				} else {  // image is larger than 8x10
					// Larger sizes get a page one inch bigger each way and are centred; 11 x 14
					// inches gives a 792 x 1008 image on an 864 x 1080 page with 36-point margins.
					paperSize = new Dimension((int)Math.round((width+1)*72),(int)Math.round((height+1)*72));	
					int rightMargin = (int)(paperSize.getWidth()-imageSize.getWidth())/2;
					int topMargin = (int)(paperSize.getHeight()-imageSize.getHeight())/2;
					offSet = new Dimension(rightMargin, topMargin);
				}
				
				// The wait cursor covers printFile, which returns only after
				// PrintBook.loadAndPrint comes back.
				printImageDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				printFile(Integer.parseInt(printImageNumCopiesSpinner.getValue().toString()), 
					paperSize, imageSize, offSet, PrintBook.PORTRAIT);
				printImageDialog.setCursor(Cursor.getDefaultCursor());
				printImageDialog.dispose();
			}
		});

		TableLayoutConstraints printerListLabelConstraints = new TableLayoutConstraints();
		printerListLabelConstraints.row2 = 3;
		printerListLabelConstraints.row1 = 3;
		printerListLabelConstraints.col2 = 1;
		printerListLabelConstraints.col1 = 1;

		// Right-aligned labels in column 1; the field, the " inches" suffix and the error label go
		// in columns 2, 3 and 4.
		TableLayoutConstraints widthLabelConstraints = new TableLayoutConstraints();
		widthLabelConstraints.hAlign = TableLayout.RIGHT;
		widthLabelConstraints.row2 = 1;
		widthLabelConstraints.row1 = 1;
		widthLabelConstraints.col2 = 1;
		widthLabelConstraints.col1 = 1;

		TableLayoutConstraints heightLabelConstraints = new TableLayoutConstraints();
		heightLabelConstraints.hAlign = TableLayout.RIGHT;
		heightLabelConstraints.row2 = 2;
		heightLabelConstraints.row1 = 2;
		heightLabelConstraints.col2 = 1;
		heightLabelConstraints.col1 = 1;

		TableLayoutConstraints numCopiesLabelConstraints = new TableLayoutConstraints();
		numCopiesLabelConstraints.hAlign = TableLayout.RIGHT;
		numCopiesLabelConstraints.row2 = 3;
		numCopiesLabelConstraints.row1 = 3;
		numCopiesLabelConstraints.col2 = 1;
		numCopiesLabelConstraints.col1 = 1;

		TableLayoutConstraints aspectRatioLabelConstraints = new TableLayoutConstraints();
		aspectRatioLabelConstraints.hAlign = TableLayout.RIGHT;
		aspectRatioLabelConstraints.row2 = 5;
		aspectRatioLabelConstraints.row1 = 5;
		aspectRatioLabelConstraints.col2 = 1;
		aspectRatioLabelConstraints.col1 = 1;




		printPanel.add(new JLabel("Width: "), widthLabelConstraints);
		printPanel.add(printImageWidthTextField, "2, 1");
		printPanel.add(new JLabel(" inches"), "3, 1");
		printPanel.add(new JLabel("Height: "), heightLabelConstraints);
		printPanel.add(printImageHeightTextField, "2, 2");
		printPanel.add(new JLabel(" inches"), "3, 2");
		printPanel.add(new JLabel("# of Copies: "), numCopiesLabelConstraints);
		printPanel.add(printImageNumCopiesSpinner, "2, 3");
		printPanel.add(new JLabel("maintain aspect ratio: "), aspectRatioLabelConstraints);
		printPanel.add(maintainAspectRatioCheckbox, "2, 5");
		// FlowLayout ignores the constraint string, so the button is simply centred.
		buttonPanel.add(printButton, "1, 1");
		printPanel.add(printDialogErrorLabel, "4, 1");
		printImageDialog.add(printImageHeader, BorderLayout.NORTH);
		printImageDialog.add(printPanel, BorderLayout.CENTER);
		printImageDialog.add(buttonPanel, BorderLayout.SOUTH);
		printImageDialog.setSize(500, 300);
		printImageDialog.setLocationRelativeTo(mainFrame);
		printImageDialog.setVisible(true);
	}
	
	/**
	 * Shows print wizard dialog to assist user in printing their picture.
	 */
	private void showPrintWizard() {
		// Modal wizard; each size button's action disposes it before printing.
		printWizardDialog = new JDialog(mainFrame, "Portrait Printing Wizard", true);
		// Header
		JXHeader printWizardHeader = new JXHeader();
		printWizardHeader.setTitle("<html><b>Portrait Printing Wizard</b></html>");
		printWizardHeader.setDescription("<html>Select the number of portraits you would like to print and " +
				"click the appropriate button.</html>");
		printWizardHeader.setIcon(new ImageIcon(getClass().getResource(icons48x48 + "wizard.png")));
		// Main Panel
		double [][] mainPanelTableSize = {{.1,-1,.1},
				{300}};
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new TableLayout(mainPanelTableSize));
		// Portraits Panel
		double[][] portraitPanelTableSize = {{.3,100,200,.2},
				{30, 30, 30, 30, 30}};
		JPanel portraitsPanel = new JPanel();
		portraitsPanel.setLayout(new TableLayout(portraitPanelTableSize));
		// Four rows, one per size, each with a count spinner in column 1 and a print button in
		// column 2.
		portraitsPanel.setBorder(BorderFactory.createTitledBorder("Portrait Sizes (1 or multiples of 2)"));
		// Create Buttons
		JButton print16x20Button = new JButton("16x20(s)");
		// Each button's action reads its own spinner and dispatches to a print16x20s, print11x14s,
		// single or multiple routine.
		JButton print11x14Button = new JButton("11x14(s)");
		JButton print8x10Button = new JButton("8x10(s)");
		JButton print5x7Button = new JButton("5x7(s)");
		// Add Actions to the Buttons
		print16x20Button.addActionListener(new Print16x20Action());
		print11x14Button.addActionListener(new Print11x14Action());
		print8x10Button.addActionListener(new Print8x10Action());
		print5x7Button.addActionListener(new Print5x7Action());
		// Number drop down
		String numberOfPortraits[] = { "1", "2", "4", "6", "8", "10", "12", "14", "16", "18", "20", 
				"22", "24", "26", "28", "30", "32", "34", "36", "38", "40", "42", "44", "46", "48" , "50"};
		// All four spinners share the same list of strings, so their values arrive as strings and
		// are parsed with Integer.parseInt.
		multiple16x20Spinner = new JSpinner();
		multiple16x20Spinner.setModel(new SpinnerListModel(numberOfPortraits));
		multiple11x14Spinner = new JSpinner();
		multiple11x14Spinner.setModel(new SpinnerListModel(numberOfPortraits));
		multiple8x10Spinner = new JSpinner();
		multiple8x10Spinner.setModel(new SpinnerListModel(numberOfPortraits));
		multiple5x7Spinner = new JSpinner();
		multiple5x7Spinner.setModel(new SpinnerListModel(numberOfPortraits));
		// Add components to portraits panel
		portraitsPanel.add(multiple16x20Spinner, "1, 1");
		portraitsPanel.add(print16x20Button, "2, 1");
		portraitsPanel.add(multiple11x14Spinner, "1, 2");
		portraitsPanel.add(print11x14Button, "2, 2");
		portraitsPanel.add(multiple8x10Spinner, "1, 3");
		portraitsPanel.add(print8x10Button, "2, 3");
		portraitsPanel.add(multiple5x7Spinner, "1, 4");
		portraitsPanel.add(print5x7Button, "2, 4");
		// Add components to main panel
		mainPanel.add(portraitsPanel, "1, 0");
		// Portraits Panel to dialog
		printWizardDialog.add(printWizardHeader, BorderLayout.NORTH);
		// The portraits panel is placed directly in the dialog centre.
		printWizardDialog.add(portraitsPanel, BorderLayout.CENTER);
		printWizardDialog.setSize(400, 400);
		printWizardDialog.setLocationRelativeTo(mainFrame);
		// Blocks until one of the print actions disposes the dialog.
		printWizardDialog.setVisible(true);
	}

	/**
	 * Shows help by opening the documentation in default web browser.
	 */
	private void showHelp() {
		try {
			// Path relative to the working directory; the file URI is handed to BrowserLauncher.
			File file = new File("docs/documentation.html");
			BrowserLauncher bl =  new BrowserLauncher();
			bl.openURLinBrowser(file.toURI().toString());
			// The notice appears after the launch call; any failure is only printed, so the user
			// sees no dialog.
			JOptionPane.showMessageDialog(mainFrame, 
					"Documentation will open in your default web browser.",
					"Documentation", JOptionPane.INFORMATION_MESSAGE);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates an about modal dialog that shows the about page.
	 */
	private void showAbout() {
		JDialog aboutDialog = new JDialog(mainFrame, "Memory Portraits Printer", true);
		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		// Activated links open in the default browser, not in the pane; errors from the launcher
		// are dropped.
		editorPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						BrowserLauncher bl =  new BrowserLauncher();
						bl.openURLinBrowser(e.getURL().toString());
					} catch(Exception ex) {
					}
				}
			}
		});

		File docFile = new File("docs/about.html");
		// A placeholder value that the file URL below replaces whenever toURL succeeds.
		URL helpURL =  getClass().getResource("");

		try {
			helpURL = docFile.toURI().toURL();
		} catch (MalformedURLException e1) {
		}

		if (helpURL != null) {
			try {
				// A missing or unreadable about page leaves the pane empty and prints the URL to
				// standard error.
				editorPane.setPage(helpURL);
			}
			catch (Exception ex) {
				System.err.println
				("Attempted to read a bad URL: " + helpURL);
			}
		}
		else {
			System.err.println("Couldn't find file");
		}

		JScrollPane editorScrollPane = new JScrollPane(editorPane);
		editorScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		aboutDialog.add(editorScrollPane, BorderLayout.CENTER);
		aboutDialog.setSize(500, 340);
		aboutDialog.setLocationRelativeTo(mainFrame);
		aboutDialog.setVisible(true);
	}

	/**
	 * Prepare image display
	 * 
	 * @return
	 */
	private DisplayJAI displayImage() {
		// Creates the viewer once, while showGui builds the frame; later code only calls set() on
		// it.
		imageDisplayJAI = new DisplayJAI();
		return imageDisplayJAI;
	}

	/**
	 * Sets the zoom amount and draws the new zoomed image.
	 * 
	 * @param scale
	 */
	private void setZoom(float scale) {
		zoomAmount = scale;
		// Shows the zoom as a whole percentage, so 0.37 reads "Image Zoom: 37%", then redraws at
		// that scale.
		imageSliderLabel.setText("Image Zoom: " + Math.round(zoomAmount*100) + "%");
		drawImage();
	}

	/* ***************Print Functions*************** */

	/**
	 * Prints current photo to a printer.
	 * 
	 * @param numCopies
	 * @param paperSize
	 * @param imageSize
	 * @param offSet
	 * @param orientation
	 */
	private void printFile(int numCopies, Dimension paperSize, Dimension imageSize, 
			Dimension offSet, int orientation) {
		// All sizes are in printer points; PrintBook gets the current displayImage, and any
		// view-only rotation is not part of what it receives.
		PrintBook book = new PrintBook(paperSize, imageSize, offSet,
				orientation, numCopies, printerSettings);
		book.loadAndPrint(displayImage);
		// Clears the status only after loadAndPrint returns.
		setStatusMessage("Ready");
		progressBar.setVisible(false);
	}

	/* -------------------------16x20s------------------------- */

	/**
	 * Prints portrait as 16x20.
	 */
	private void print16x20s(int numCopies) {
		// Landscape images print in REVERSE_LANDSCAPE and the rest in portrait; this test uses
		// displayImage as stored, ignoring rotationDegrees.
		int orientation;
		if(displayImage.getWidth() > displayImage.getHeight()) {
			orientation = PageFormat.REVERSE_LANDSCAPE;
		} else {
			orientation = PageFormat.PORTRAIT;
		}
		// Image 1152 x 1440 points centred on a 1224 x 1512 page: (1224 - 1152) / 2 = 36 and (1512
		// - 1440) / 2 = 36.
		Dimension paperSize = new Dimension(1224, 1512);
		Dimension imageSize = new Dimension(1152, 1440);
		int rightMargin = (int)(paperSize.getWidth()-imageSize.getWidth())/2;
		int topMargin = (int)(paperSize.getHeight()-imageSize.getHeight())/2;
		Dimension offSet = new Dimension(rightMargin, topMargin);
		printWizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		printFile(numCopies, paperSize, imageSize, offSet, orientation);
		printWizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		printWizardDialog.dispose();
		// Reloads the file from revertImagePath, which drops crops, tiling and rotation and resets
		// zoom and the tiling counter.
		revertImage();
	}

	/* -------------------------11x14s------------------------- */

	/**
	 * Prints portrait as 11x14.
	 */
	private void print11x14s(int numCopies) {
		// renderImage inside the crop applies any view rotation first, and the crop turns wide
		// images upright, so displayImage comes out no wider than tall and the test below picks
		// PORTRAIT.
		cropImage11x14();
		int orientation;
		if(displayImage.getWidth() > displayImage.getHeight()) {
			orientation = PageFormat.REVERSE_LANDSCAPE;
		} else {
			orientation = PageFormat.PORTRAIT;
		}
		// select size of paper
		Dimension paperSize = new Dimension();
		// Letter paper returns without printing; that early exit also skips revertImage, so the
		// cropped image stays on screen.
		if (printerSettings.getSelectedPaperType() == PrinterSettings.SHEET85x11) {
			// standard letter paper is too small
			return;
		} else if (printerSettings.getSelectedPaperType() == PrinterSettings.SHEET11x14BORDERLESS) {
			// Page equals image size, 792 x 1008 points, which is handled as a borderless case
			// further down.
			paperSize.width = 792;
			paperSize.height = 1008;
		} else if (printerSettings.getSelectedPaperType() == PrinterSettings.SHEET117x165) {
			// Rounded to whole points: 11.6 * 72 = 835.2 becomes 835, and 16.4 * 72 = 1180.8
			// becomes 1181.
			paperSize.width = (int)Math.round(11.6 * 72);
			paperSize.height = (int)Math.round(16.4 * 72);
		} else if (printerSettings.getSelectedPaperType() == PrinterSettings.SHEET13x19) {
			// The remaining sheet and roll types share an 864 x 1080 page, giving 36-point margins
			// around the 792 x 1008 image.
			paperSize.width = 864;
			paperSize.height = 1080;
		} else if (printerSettings.getSelectedPaperType() == PrinterSettings.SHEET17x22) {
			paperSize.width = 864;
			paperSize.height = 1080;
		} else if (printerSettings.getSelectedPaperType() == PrinterSettings.ROLL13) {
			paperSize.width = 864;
			paperSize.height = 1080;
		} else if (printerSettings.getSelectedPaperType() == PrinterSettings.ROLL17) {
			paperSize.width = 864;
			paperSize.height = 1080;
		} else if (printerSettings.getSelectedPaperType() == PrinterSettings.ROLL20) {
			paperSize.width = 864;
			paperSize.height = 1080;
		} else if (printerSettings.getSelectedPaperType() == PrinterSettings.ROLL24) {
			paperSize.width = 864;
			paperSize.height = 1080;
		}
		Dimension imageSize = new Dimension(792, 1008);
		// For the 11.6 x 16.4 page this gives (835 - 792) / 2 = 21 and (1181 - 1008) / 2 = 86
		// after integer truncation.
		int rightMargin = (int)(paperSize.getWidth()-imageSize.getWidth())/2;
		int topMargin = (int)(paperSize.getHeight()-imageSize.getHeight())/2;
		Dimension offSet = new Dimension(rightMargin, topMargin);

		// Borderless prints at offset 0 with the image enlarged by 20 points each way, to 812 x
		// 1028 on a 792 x 1008 page.
		if(printerSettings.getSelectedPaperType() == PrinterSettings.SHEET11x14BORDERLESS) {
			offSet =  new Dimension(0, 0);
			imageSize = new Dimension(812, 1028);
		}

		printWizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		printFile(numCopies, paperSize, imageSize, offSet, orientation);
		printWizardDialog.setCursor(Cursor.getDefaultCursor());
		printWizardDialog.dispose();
		revertImage();
	}

	/* -------------------------Single 8x10s------------------------- */

	/**
	 * Prints a single copy of an 8x10 portrait.
	 */
	private void printSingle8x10() {
		// offSet stays (0, 0) for borderless 8x10 paper; only the letter branch sets a margin.
		Dimension paperSize = new Dimension();
		Dimension imageSize = new Dimension();
		Dimension offSet = new Dimension(0,0);
		// check orientation
		int orientation;
		// Landscape is chosen only when the stored image is wider and no view rotation is pending.
		if(displayImage.getWidth() > displayImage.getHeight() && rotationDegrees == 0) {
			orientation = PageFormat.REVERSE_LANDSCAPE;
		} else {
			orientation = PageFormat.PORTRAIT;
		}		
		// 576 x 720 page with a slightly smaller 570 x 710 image at offset 0.
		if (printerSettings.getSelectedPaperType() == PrinterSettings.SHEET8x10BORDERLESS) { // 8x10 ideal
			paperSize = new Dimension(576, 720);
			imageSize = new Dimension(570, 710);
		} else { // letter recommended
			// Letter is 612 x 792 points; the 576 x 720 image is centred across with round((612 -
			// 576) / 2) = 18 and sits 15 points from the top.
			paperSize = new Dimension((int)Math.round(8.5*72), 11*72);
			imageSize = new Dimension(576, 720);
			int rightMargin = (int)Math.round((paperSize.getWidth()-imageSize.getWidth())/2);
			offSet = new Dimension(rightMargin, 15);
		}

		// print
		printWizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		printFile(1, paperSize, imageSize, offSet, orientation);
		printWizardDialog.setCursor(Cursor.getDefaultCursor());
		printWizardDialog.dispose();
		revertImage();
	}

	/* -------------------------Single 5x7s------------------------- */

	/**
	 * Prints a single 5x7 portrait.
	 */
	private void printSingle5x7() {
		// Cropping first leaves the image no wider than tall, so the orientation test below picks
		// PORTRAIT.
		cropImage5x7();
		int orientation;
		if(displayImage.getWidth() > displayImage.getHeight()) {
			orientation = PageFormat.REVERSE_LANDSCAPE;
		} else {
			orientation = PageFormat.PORTRAIT;
		}
		// A 360 x 504 image centred on a 612 x 792 page: (612 - 360) / 2 = 126 and (792 - 504) / 2
		// = 144.
		Dimension paperSize = new Dimension((int)Math.round(8.5*72), 11*72);
		Dimension imageSize = new Dimension(360, 504);
		int rightMargin = (int)Math.round((paperSize.getWidth()-imageSize.getWidth())/2);
		int topMargin = (int)Math.round((paperSize.getHeight()-imageSize.getHeight())/2);
		Dimension offSet = new Dimension(rightMargin, topMargin);

		// print
		printWizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		printFile(1, paperSize, imageSize, offSet, orientation);
		printWizardDialog.setCursor(Cursor.getDefaultCursor());
		printWizardDialog.dispose();
		revertImage();
	}

	/* -------------------------Multiple 8x10s------------------------- */

	/**
	 * Prints multiple copies of a single 8x10 portrait. 
	 */
	private void printMultiple8x10s() {
		// Prints several 8x10s from one image. Letter, borderless 8x10 and 11x14 get one portrait
		// per sheet through printFile; the other paper types tile copies into a mosaic and print
		// it through PrintBook. Print8x10Action sends a count of 1 to printSingle8x10, so here the
		// count comes from the spinner's other values (2, 4, ... 50).
		int columnTotal = 2;
		int rowTotal =  1;
		int leftover = 0;
		int numDuplicateCopies = 1;
		Dimension paperSize = new Dimension();
		Dimension imageSize = new Dimension();
		Dimension offSet = new Dimension();

		// get number of 8x10s
		int num8x10s = Integer.parseInt(multiple8x10Spinner.getValue().toString());

		// set mouse to wait
		printWizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// The book starts with empty sizes and one copy; the tiling cases fill it in with the
		// setters before it prints.
		PrintBook book = new PrintBook(paperSize, imageSize, offSet, PrintBook.PORTRAIT, 
				numDuplicateCopies, printerSettings);
		// Each case sets the grid (columnTotal by rowTotal), the tiled image size, the page size
		// and the offset in points, plus how many sheets to repeat.
		switch(printerSettings.getSelectedPaperType()) {
		case PrinterSettings.SHEET8x10BORDERLESS: // 8x10, one portrait a sheet
			// One portrait per sheet: the spinner count becomes the copy count and the method
			// returns before any tiling.
			if (num8x10s >= 1) {
				imageSize = new Dimension(570, 710);
				paperSize = new Dimension(576, 720);
				numDuplicateCopies = num8x10s;
				printFile(numDuplicateCopies, paperSize, imageSize, offSet, PageFormat.PORTRAIT);
				printWizardDialog.setCursor(Cursor.getDefaultCursor());
				printWizardDialog.dispose();
				return;
			}
			break;
		case PrinterSettings.SHEET85x11: // Letter
			if (num8x10s >= 1) {
				imageSize = new Dimension(576, 720);
				// (int)(8.5 * 72) = 612, so these copies print on a 612 x 792 page at offset (20,
				// 30).
				paperSize = new Dimension((int)(8.5 * 72), (int)(11.0 * 72));
				offSet = new Dimension(20, 30);
				numDuplicateCopies = num8x10s;
				printWizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				printFile(numDuplicateCopies, paperSize, imageSize, offSet, PageFormat.PORTRAIT);
				printWizardDialog.setCursor(Cursor.getDefaultCursor());
				printWizardDialog.dispose();
				return;
			}
			break;
		case PrinterSettings.SHEET11x14BORDERLESS:
			if (num8x10s >= 1) {
				imageSize = new Dimension(576, 720);
				paperSize = new Dimension((int)(8.5 * 72), (int)(11.0 * 72));
				offSet = new Dimension(20, 30);
				numDuplicateCopies = num8x10s;
				printWizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				printFile(numDuplicateCopies, paperSize, imageSize, offSet, PageFormat.PORTRAIT);
				printWizardDialog.setCursor(Cursor.getDefaultCursor());
				printWizardDialog.dispose();
				return;
			}
			break;
		// A count of 1 returns without printing. Counts of 2 or more use one column of two tiles,
		// which the tiling step turns sideways, and print num/2 sheets; for example, 6 prints 3
		// sheets.
		case PrinterSettings.SHEET117x165:
			if(num8x10s == 1) {
				return;
			} else if(num8x10s >= 2) {
				columnTotal = 1;
				rowTotal = 2;
				imageSize = new Dimension(720, 1152);
				// Truncated to whole points: 11.7 * 72 = 842.4 becomes 842, and 16.5 * 72 = 1188.
				paperSize = new Dimension((int)(11.7 * 72), (int)(16.5 * 72));
				offSet = new Dimension(30, 20);
				numDuplicateCopies = num8x10s/2;
				// The spinner offers only even counts above 1, so the remainder of a division by 2
				// is 0 for them.
				leftover = num8x10s%2;
				book.setNumDuplicateCopies(numDuplicateCopies);
			}
			book.setImageSize(imageSize);
			book.setPaperSize(paperSize);
			book.setOffSet(offSet);
			break;
		case PrinterSettings.SHEET13x19:
			if(num8x10s == 1) {
				return;
			} else if(num8x10s >= 2) {
				columnTotal = 1;
				rowTotal = 2;
				imageSize = new Dimension(720, 1152);
				paperSize = new Dimension(936, 1368);
				offSet = new Dimension(30, 30);
				numDuplicateCopies = num8x10s/2;
				leftover = num8x10s%2;
				book.setNumDuplicateCopies(numDuplicateCopies);
			}
			book.setImageSize(imageSize);
			book.setPaperSize(paperSize);
			book.setOffSet(offSet);
			break;
		// Two portraits side by side on one sheet, or a 2x2 grid repeated num/4 times for 4 or
		// more; for example, 10 gives 2 sheets and a leftover of 2.
		case PrinterSettings.SHEET17x22:
			if(num8x10s == 1) {
				return;
			} else if(num8x10s == 2) {
				columnTotal = 2;
				rowTotal = 1;
				imageSize = new Dimension(1152, 720);
				paperSize = new Dimension(1224, 1584);
				offSet = new Dimension(30, 30);
			} else if (num8x10s >=4) {
				columnTotal = 2;
				rowTotal = 2;
				imageSize = new Dimension(1152, 1440);
				paperSize = new Dimension(1224, 1584);
				offSet = new Dimension(30, 30);
				numDuplicateCopies = num8x10s/4;
				leftover = num8x10s%4;
				book.setNumDuplicateCopies(numDuplicateCopies);
			}
			book.setImageSize(imageSize);
			book.setPaperSize(paperSize);
			book.setOffSet(offSet);
			// A leftover of 2 sets up a half-height last page from the untiled image's width and
			// half its height.
			if(leftover == 2)
				book.setupLastPage(displayImage.getWidth(), displayImage.getHeight()/2, 1, .5);
			break;
		case PrinterSettings.ROLL13:
			if(num8x10s == 1) {
				return;
			} else if (num8x10s >= 2) {
				// One column and one row per portrait on the 13-inch roll; 4 portraits give an
				// image 720 x 2304 points (8 * 4 * 72) on a page 72 points taller, 936 x 2376.
				columnTotal = 1;
				rowTotal = num8x10s;
				imageSize = new Dimension(720, 8*rowTotal*72);
				paperSize = new Dimension(936, (8*rowTotal*72)+72);
				offSet = new Dimension(30, 30);
			}
			book.setPaperSize(paperSize);
			book.setImageSize(imageSize);
			book.setOffSet(offSet);
			break;
		case PrinterSettings.ROLL17:
			if(num8x10s == 1) {
				return;
			} else if (num8x10s >= 2) {
				// Two columns with num/2 rows; 6 portraits give 3 rows, an image 1152 x 2160 (5 *
				// 2 * 3 * 72) and a page 1224 x 2232.
				columnTotal = 2;
				rowTotal = num8x10s/2;
				imageSize = new Dimension(1152, 5*2*rowTotal*72);
				paperSize = new Dimension(1224, (5*2*rowTotal*72)+72);
				offSet = new Dimension(30, 30);
			}
			book.setPaperSize(paperSize);
			book.setImageSize(imageSize);
			book.setOffSet(offSet);
			break;
		case PrinterSettings.ROLL20:
			if(num8x10s == 1) {
				return;
			} else if (num8x10s >= 2) {
				// Same grid and image height as ROLL17, on a wider 1440-point page.
				columnTotal = 2;
				rowTotal = num8x10s/2;
				imageSize = new Dimension(1152, 10*rowTotal*72);
				paperSize = new Dimension(1440, (10*rowTotal*72)+72);
				offSet = new Dimension(30, 30);
			}
			book.setPaperSize(paperSize);
			book.setImageSize(imageSize);
			book.setOffSet(offSet);
			break;
		case PrinterSettings.ROLL24:
			if(num8x10s == 1) {
				return;
			} else if (num8x10s >= 2) {
				// Two columns on a 1728-point page, with 8 * rows * 72 points of height; 4
				// portraits give 2 rows and 1152 points.
				columnTotal = 2;
				rowTotal = num8x10s/2;
				imageSize = new Dimension(1440, 8*rowTotal*72);
				paperSize = new Dimension(1728, (8*rowTotal*72)+72);
				offSet = new Dimension(30, 30);
			}
			book.setPaperSize(paperSize);
			book.setImageSize(imageSize);
			book.setOffSet(offSet);
			break;
		}

		// tile the image and print it
		if(tiledActionCount == 0) {
			// These types have the single image turned 90 degrees before tiling, so each tile lies
			// sideways in the grid.
			if(printerSettings.getSelectedPaperType()==PrinterSettings.SHEET117x165 || printerSettings.getSelectedPaperType()==PrinterSettings.SHEET13x19 ||
					printerSettings.getSelectedPaperType()==PrinterSettings.ROLL13 || printerSettings.getSelectedPaperType()==PrinterSettings.ROLL24) {
				ParameterBlock pb = new ParameterBlock();
				pb.addSource(displayImage);
				pb.add(TransposeDescriptor.ROTATE_90);
				pb.add(null);
				displayImage = JAI.create("transpose", pb);
			}
			// Places one translated copy per cell, offset by whole image widths and heights; a 2x2
			// grid of a 2400 x 3000 image gets origins (0,0), (0,3000), (2400,0) and (2400,3000).
			int row = 0;
			int width = displayImage.getWidth();
			int height = displayImage.getHeight();
			ArrayList<RenderedOp> renderedOps = new ArrayList<RenderedOp>();
			for(int col=0; col<columnTotal; col++) {
				for(row=0; row<rowTotal; row++) {
					RenderedOp op = TranslateDescriptor.create(displayImage, (float)width*col,
							(float)height*row, null, null);
					renderedOps.add(op);
				}
			}

			// Overlay mosaic of the translated copies, so the result covers the whole grid, 4800 x
			// 6000 in that example.
			displayImage = MosaicDescriptor.create(renderedOps.toArray(new RenderedOp[renderedOps.size()]), 
					MosaicDescriptor.MOSAIC_TYPE_OVERLAY,
					null, null, null, null, null);

			// Halves the mosaic each way with nearest-neighbour sampling whatever the grid size;
			// 4800 x 6000 becomes 2400 x 3000, and a 1x2 grid of 2400 x 3000 becomes 1200 x 3000.
			displayImage = ScaleDescriptor.create(displayImage,
					0.5f, 0.5f,
					0.0f, 0.0f,		
					new InterpolationNearest(), null);
			// Shows the tiled result and its size, and bumps the counter so this block runs at
			// most once per opened image; when it is non-zero on entry, nothing prints.
			drawImage();
			setImageStatusBarText();
			tiledActionCount++;
			// Sets the book's isBook flag when a leftover was computed; in the cases with a
			// partial last page, setupLastPage was already called above.
			if(leftover > 0)
				book.isBook(true);

			book.loadAndPrint(displayImage);
			setStatusMessage("Ready");
			progressBar.setVisible(false);
			printWizardDialog.dispose();
			// Reopening the file undoes the rotation, tiling and scaling, and resets
			// tiledActionCount to 0 for the next print.
			revertImage();
			return;
		}

	}

	/* -------------------------Multiple 5x7s------------------------- */

	/**
	 * Prints multiple copies of a single 5x7 portrait. 
	 */
	private void printMultiple5x7s() {
		// Prints several 5x7s from one cropped image, with the same case-by-case sizing and
		// one-time tiling as printMultiple8x10s; a count of 1 returns without printing.
		cropImage5x7();
		int columnTotal = 2;
		int rowTotal =  1;
		int leftover = 0;
		int numDuplicateCopies = 1;
		Dimension paperSize = new Dimension();
		Dimension imageSize = new Dimension();
		Dimension offSet = new Dimension();

		// get number of 5x7s
		int num5x7s = Integer.parseInt(multiple5x7Spinner.getValue().toString());
		// set cursor to wait
		printWizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Same pattern as the 8x10 routine: an empty book that the chosen case fills in with
		// setters.
		PrintBook book = new PrintBook(paperSize, imageSize, offSet, PrintBook.PORTRAIT, 
				numDuplicateCopies, printerSettings);
		switch(printerSettings.getSelectedPaperType()) {
		case PrinterSettings.SHEET8x10BORDERLESS: // 8x10, two portraits a sheet
			// Borderless 8x10 takes two portraits per sheet in one column; the 504-point image is
			// centred on the 576-point page with (576 - 504) / 2 = 36 and no top offset.
			if(num5x7s == 1) {
				return;
			} else if(num5x7s >= 2) {
				columnTotal = 1;
				rowTotal = 2;
				paperSize = new Dimension(576, 720);
				imageSize = new Dimension(504, 720);
				offSet = new Dimension(36, 0);
				// One sheet per pair; 6 portraits print 3 sheets. No leftover is computed in this
				// case.
				numDuplicateCopies = num5x7s/2;
				book.setNumDuplicateCopies(numDuplicateCopies);
			}
			book.setImageSize(imageSize);
			book.setPaperSize(paperSize);
			book.setOffSet(offSet);
			break;
		// Letter uses a 576 x 792 page with two portraits per sheet at offset (30, 30); above 2,
		// the sheet repeats num/2 times.
		case PrinterSettings.SHEET85x11: // Letter
			if(num5x7s == 1) {
				return;
			} else if(num5x7s == 2) {
				columnTotal = 1;
				rowTotal = 2;
				paperSize = new Dimension(576, 792);
				imageSize = new Dimension(504, 720);
				offSet = new Dimension(30, 30);
			} else if (num5x7s > 2) {
				columnTotal = 1;
				rowTotal = 2;
				paperSize = new Dimension(576, 792);
				imageSize = new Dimension(504, 720);
				offSet = new Dimension(30, 30);
				numDuplicateCopies = num5x7s/2;
				leftover = num5x7s%2;
				book.setNumDuplicateCopies(numDuplicateCopies);
			}
			book.setImageSize(imageSize);
			book.setPaperSize(paperSize);
			book.setOffSet(offSet);
			// Chooses a last page from the leftover: 2 gives half the image height, 4 a quarter,
			// and 6 three quarters, each paired with its fraction.
			switch(leftover) {
			case 2:
				book.setupLastPage(displayImage.getWidth(), displayImage.getHeight()/2, 1, .5);
				break;
			case 4: 
				book.setupLastPage(displayImage.getWidth(), displayImage.getHeight()/4, 1, .25);
				break;
			case 6: 
				book.setupLastPage(displayImage.getWidth(), (int)(displayImage.getHeight()*0.75), 1, .75);
				break;
			}
			break;
		// Same two-per-sheet layout on a 576 x 1008 page.
		case PrinterSettings.SHEET11x14BORDERLESS:
			if(num5x7s == 1) {
				return;
			} else if(num5x7s == 2) {
				columnTotal = 1;
				rowTotal = 2;
				paperSize = new Dimension(576, 1008);
				imageSize = new Dimension(504, 720);
				offSet = new Dimension(30, 30);
			} else if (num5x7s > 2) {
				columnTotal = 1;
				rowTotal = 2;
				paperSize = new Dimension(576, 1008);
				imageSize = new Dimension(504, 720);
				offSet = new Dimension(30, 30);
				numDuplicateCopies = num5x7s/2;
				leftover = num5x7s%2;
				book.setNumDuplicateCopies(numDuplicateCopies);
			}
			book.setImageSize(imageSize);
			book.setPaperSize(paperSize);
			book.setOffSet(offSet);
			break;
		// On 11.7 x 16.5 sheets, 2 portraits give one row of two, 4 a 2x2 grid, and 6 or more a
		// repeated 2x2 grid; 10 gives 2 sheets plus a leftover of 2, which uses the half-height
		// last page.
		case PrinterSettings.SHEET117x165:
			if(num5x7s == 1) {
				return;
			} else if(num5x7s == 2) {
				columnTotal = 2;
				rowTotal = 1;
				paperSize = new Dimension(792, 1152);
				imageSize = new Dimension(720, 504);
				offSet = new Dimension(30, 30);
			} else if (num5x7s == 4) {
				columnTotal = 2;
				rowTotal = 2;
				paperSize = new Dimension(792, 1152);
				imageSize = new Dimension(720, 1008);
				offSet = new Dimension(30, 30);
			} else if (num5x7s >= 6) {
				columnTotal = 2;
				rowTotal = 2;
				paperSize = new Dimension(792, 1152);
				imageSize = new Dimension(720, 1008);
				offSet = new Dimension(30, 30);
				numDuplicateCopies = num5x7s/4;
				leftover = num5x7s%4;
				book.setNumDuplicateCopies(numDuplicateCopies);
			}
			book.setImageSize(imageSize);
			book.setPaperSize(paperSize);
			book.setOffSet(offSet);
			switch(leftover) {
			case 2:
				book.setupLastPage(displayImage.getWidth(), displayImage.getHeight()/2, 1, .5);
				break;
			case 4: 
				book.setupLastPage(displayImage.getWidth(), displayImage.getHeight()/4, 1, .25);
				break;
			case 6: 
				book.setupLastPage(displayImage.getWidth(), (int)(displayImage.getHeight()*0.75), 1, .75);
				break;
			}
			break;
		case PrinterSettings.SHEET13x19:
			if(num5x7s == 1) {
				return;
			} else if(num5x7s == 2) {
				columnTotal = 2;
				rowTotal = 1;
				paperSize = new Dimension(864, 1296);
				imageSize = new Dimension(720, 504);
				offSet = new Dimension(30, 30);
			} else if (num5x7s == 4) {
				columnTotal = 2;
				rowTotal = 2;
				paperSize = new Dimension(864, 1296);
				imageSize = new Dimension(720, 1008);
				offSet = new Dimension(30, 30);
			} else if(num5x7s >= 6) {
				// As with the 11.7 x 16.5 sheets, 6 or more repeat a 2x2 grid num/4 times; here
				// the page for that branch is 864 x 1152 points.
				columnTotal = 2;
				rowTotal = 2;
				paperSize = new Dimension(864, 1152);
				imageSize = new Dimension(720, 1008);
				offSet = new Dimension(30, 30);
				numDuplicateCopies = num5x7s/4;
				leftover = num5x7s%4;
				book.setNumDuplicateCopies(numDuplicateCopies);
			}
			book.setImageSize(imageSize);
			book.setPaperSize(paperSize);
			book.setOffSet(offSet);
			switch(leftover) {
			case 2:
				book.setupLastPage(displayImage.getWidth(), displayImage.getHeight()/2, 1, .5);
				break;
			case 4: 
				book.setupLastPage(displayImage.getWidth(), displayImage.getHeight()/4, 1, .25);
				break;
			case 6: 
				book.setupLastPage(displayImage.getWidth(), (int)(displayImage.getHeight()*0.75), 1, .75);
				break;
			}
			break;
		// 17x22 sheets fit up to eight portraits in two columns: 2, 4, 6 and 8 each get an exact
		// grid of num/2 rows, and 10 or more repeat a full 2x4 sheet.
		case PrinterSettings.SHEET17x22:
			if(num5x7s == 1) {
				return;
			} else if(num5x7s == 2) {
				columnTotal = 2;
				rowTotal = 1;
				paperSize = new Dimension(1152, 1512);
				imageSize = new Dimension(1008, 360);
				offSet = new Dimension(30, 30);
			} else if (num5x7s == 4) {
				columnTotal = 2;
				rowTotal = 2;
				paperSize = new Dimension(1152, 1512);
				imageSize = new Dimension(1008, 720);
				offSet = new Dimension(30, 30);
			} else if(num5x7s == 6) {
				columnTotal = 2;
				rowTotal = 3; 
				paperSize = new Dimension(1152, 1512);
				imageSize = new Dimension(1008, 1080);
				offSet = new Dimension(30, 30);
			} else if(num5x7s == 8) {
				columnTotal = 2;
				rowTotal = 4; 
				paperSize = new Dimension(1152, 1512);
				imageSize = new Dimension(1008, 1440);
				offSet = new Dimension(30, 30);
			} else if(num5x7s >= 10) {
				columnTotal = 2;
				rowTotal = 4; 
				paperSize = new Dimension(1152, 1512);
				imageSize = new Dimension(1008, 1440);
				offSet = new Dimension(30, 30);
				// For example, 18 portraits print 2 full sheets with a leftover of 2.
				numDuplicateCopies = num5x7s/8;
				leftover = num5x7s%8;
				book.setNumDuplicateCopies(numDuplicateCopies);
			}
			book.setImageSize(imageSize);
			book.setPaperSize(paperSize);
			book.setOffSet(offSet);
			// This case's last page uses fixed sizes rather than the image's own: 1500 wide and
			// 536, 1072 or 1608 high, for a quarter, half or three quarters.
			switch(leftover) {
			case 2:
				book.setupLastPage(1500, 536, 1, .25);
				break;
			case 4: 
				book.setupLastPage(1500, 1072, 1, .5);
				break;
			case 6: 
				book.setupLastPage(1500, 1608, 1, .75);
				break;
			}
			break;
		// Roll cases build one long page: two columns, num/2 rows, and a page 72 points taller
		// than the image.
		case PrinterSettings.ROLL13:
			if(num5x7s == 1) {
				return;
			} else if(num5x7s >= 2) {
				columnTotal = 2;
				rowTotal = num5x7s/2;
				// 7 * rows * 72 points of height; 6 portraits give 3 rows, an image 720 x 1512 and
				// a page 792 x 1584.
				imageSize = new Dimension(720, 7*rowTotal*72);
				paperSize = new Dimension(792, (7*rowTotal*72)+72);
				offSet = new Dimension(30, 30);
			} 
			book.setPaperSize(paperSize);
			book.setImageSize(imageSize);
			book.setOffSet(offSet);
			break;
		case PrinterSettings.ROLL17:
			if(num5x7s == 1) {
				return;
			} else if(num5x7s >= 2) {
				columnTotal = 2;
				rowTotal = num5x7s/2;
				// ROLL17, ROLL20 and ROLL24 share these sizes: 1008 points wide and 5 * rows * 72
				// high, on a 1080-point page.
				imageSize = new Dimension(1008, 5*rowTotal*72);
				paperSize = new Dimension(1080, (5*rowTotal*72)+72);
				offSet = new Dimension(30, 30);
			} 
			book.setPaperSize(paperSize);
			book.setImageSize(imageSize);
			book.setOffSet(offSet);
			break;
		case PrinterSettings.ROLL20:
			if(num5x7s == 1) {
				return;
			} else if(num5x7s >= 2) {
				columnTotal = 2;
				rowTotal = num5x7s/2;
				imageSize = new Dimension(1008, 5*rowTotal*72);
				paperSize = new Dimension(1080, (5*rowTotal*72)+72);
				offSet = new Dimension(30, 30);
			} 
			book.setPaperSize(paperSize);
			book.setImageSize(imageSize);
			book.setOffSet(offSet);
			break;
		case PrinterSettings.ROLL24:
			if(num5x7s == 1) {
				return;
			} else if(num5x7s >= 2) {
				columnTotal = 2;
				rowTotal = num5x7s/2;
				imageSize = new Dimension(1008, 5*rowTotal*72);
				paperSize = new Dimension(1080, (5*rowTotal*72)+72);
				offSet = new Dimension(30, 30);
			} 
			book.setPaperSize(paperSize);
			book.setImageSize(imageSize);
			book.setOffSet(offSet);
			break;
		}
		// tile the image and print it
		if(tiledActionCount == 0) {
			// These types have the cropped image turned sideways before tiling; SHEET117x165,
			// SHEET13x19 and ROLL13 tile it upright.
			if(printerSettings.getSelectedPaperType()==PrinterSettings.SHEET8x10BORDERLESS || printerSettings.getSelectedPaperType()==PrinterSettings.SHEET85x11
					|| printerSettings.getSelectedPaperType()==PrinterSettings.SHEET17x22
					|| printerSettings.getSelectedPaperType()==PrinterSettings.SHEET11x14BORDERLESS || printerSettings.getSelectedPaperType()==PrinterSettings.ROLL17 ||
					printerSettings.getSelectedPaperType()==PrinterSettings.ROLL20 || printerSettings.getSelectedPaperType()==PrinterSettings.ROLL24) {
				ParameterBlock pb = new ParameterBlock();
				pb.addSource(displayImage);
				pb.add(TransposeDescriptor.ROTATE_90);
				pb.add(null);
				displayImage = JAI.create("transpose", pb);
			}
			// Same translate, mosaic, half-scale, print and revert sequence as the tiling step in
			// printMultiple8x10s.
			int row = 0;
			int width = displayImage.getWidth();
			int height = displayImage.getHeight();
			ArrayList<RenderedOp> renderedOps = new ArrayList<RenderedOp>();
			for(int col=0; col<columnTotal; col++) {
				for(row=0; row<rowTotal; row++) {
					RenderedOp op = TranslateDescriptor.create(displayImage, (float)width*col,
							(float)height*row, null, null);
					renderedOps.add(op);
				}
			}

			// Overlay mosaic covering columnTotal x rowTotal image cells.
			displayImage = MosaicDescriptor.create(renderedOps.toArray(new RenderedOp[renderedOps.size()]), 
					MosaicDescriptor.MOSAIC_TYPE_OVERLAY,
					null, null, null, null, null);

			// Halved with nearest-neighbour sampling regardless of grid size.
			displayImage = ScaleDescriptor.create(displayImage,
					0.5f, 0.5f,
					0.0f, 0.0f,		
					new InterpolationNearest(), null);
			drawImage();
			setImageStatusBarText();
			// Marks this image as tiled; openImage clears the mark when revertImage reloads the
			// file below.
			tiledActionCount++;
			if(leftover > 0)
				book.isBook(true);

			// Prints the tiled image, then clears the status, closes the wizard and reloads the
			// original file.
			book.loadAndPrint(displayImage);
			setStatusMessage("Ready");
			progressBar.setVisible(false);
			printWizardDialog.dispose();
			revertImage();
			return;
		}
	}

	/* ***************Crop Functions*************** */

	/**
	 * Crops the current portrait to 11x14
	 */
	private void cropImage11x14() {
		// Crops to the 11x14 shape. renderImage applies any view rotation first, so the crop acts
		// on what the user sees, and rotationDegrees is 0 afterwards.
		renderImage();

		// A wide image is turned 90 degrees so the width-to-height ratio below is at most 1.
		if(displayImage.getWidth() > displayImage.getHeight()) {
			ParameterBlock pb = new ParameterBlock();
			pb.addSource(displayImage);
			pb.add(TransposeDescriptor.ROTATE_90);
			pb.add(null);
			displayImage = JAI.create("transpose", pb);
		}
		float ratio = (float) displayImage.getWidth() / displayImage.getHeight();

		// Images whose ratio already lies between 0.784 and 0.786 are left as they are; this early
		// return also skips the status, display and zoom updates at the end.
		if (ratio > 0.784 && ratio < 0.786) {
			return;
		} else {
			// Keeps a fixed share of the width, centred. A 2400 x 3000 image (ratio 0.8) becomes
			// about 2356 wide, with xPos about 22 and a new ratio of about 0.785; a ratio of 0.75
			// would end near 0.736.
			float newWidth = displayImage.getWidth() * .9816667f;
			float xPos = (displayImage.getWidth() - newWidth) / 2;
			ParameterBlock pb = new ParameterBlock();
			pb.addSource(displayImage);
			pb.add(xPos);
			pb.add(0.0f);
			pb.add(newWidth);
			pb.add((float)displayImage.getHeight());
			pb.add(null);
			displayImage = JAI.create("Crop", pb);

			// Crop keeps the region's original coordinates, so the image would start at x near 22;
			// translating by -xPos moves it back to 0, which the tiling offsets rely on.
			pb = new ParameterBlock();
			pb.addSource(displayImage);
			pb.add(-xPos);
			pb.add(0.0f);
			pb.add(null);
			displayImage = JAI.create("Translate", pb);
		}
		setImageStatusBarText();
		// Shows the cropped image unscaled, then setZoom redraws it at 50%.
		imageDisplayJAI.set(displayImage);
		setZoom(.5f);
	}

	/**
	 * Crops the current portrait to 5x7
	 */
	private void cropImage5x7() {
		// Same steps as cropImage11x14 with a different ratio window and width factor.
		renderImage();

		if(displayImage.getWidth() > displayImage.getHeight()) {
			ParameterBlock pb = new ParameterBlock();
			pb.addSource(displayImage);
			pb.add(TransposeDescriptor.ROTATE_90);
			pb.add(null);
			displayImage = JAI.create("transpose", pb);

		}
		float ratio = (float) displayImage.getWidth() / displayImage.getHeight();

		// Images with a ratio between 0.713 and 0.716 are left uncropped, and the method returns
		// before the updates at the end.
		if (ratio > 0.713 && ratio < 0.716) {
			return;
		} else {
			// A 2400 x 3000 image becomes 2142 wide (2400 * 0.8925), with xPos 129, giving a ratio
			// of 0.714.
			float newWidth = displayImage.getWidth() * .8925f;
			float xPos = (displayImage.getWidth() - newWidth) / 2;
			ParameterBlock pb = new ParameterBlock();
			pb.addSource(displayImage);
			pb.add(xPos);
			pb.add(0.0f);
			pb.add(newWidth);
			pb.add((float)displayImage.getHeight());
			pb.add(null);
			displayImage = JAI.create("Crop", pb);

			pb = new ParameterBlock();
			pb.addSource(displayImage);
			pb.add(-xPos);
			pb.add(0.0f);
			pb.add(null);
			// Moves the cropped image back to origin 0, as in the 11x14 crop.
			displayImage = JAI.create("Translate", pb);
		}
		setImageStatusBarText();
		imageDisplayJAI.set(displayImage);
		setZoom(.5f);
	}

	/**
	 * Rotate image
	 * 
	 * @param clockwise
	 */
	private void rotateImage(boolean clockwise) {
		// Changes only rotationDegrees and redraws; displayImage itself is not transposed until
		// renderImage or saveImage uses the value.
		if (clockwise) {
			rotationDegrees += 90;
		} else {
			rotationDegrees -= 90;
		}
		// Wraps the value: 270 + 90 = 360 becomes 0.
		if (rotationDegrees >= 360) {
			rotationDegrees -= 360;
		}
		// From 0, 90, 180 or 270, subtracting 90 can go negative only at -90, which maps to 270.
		if (rotationDegrees < 0) {
			if (rotationDegrees == -90) {
				rotationDegrees = 270;
			} else if (rotationDegrees == -180) {
				rotationDegrees = 180;
			} else if (rotationDegrees == -270) {
				rotationDegrees = 90;
			}
		}
		drawImage();
	}

	/**
	 * Applies the current rotation to the image itself
	 */
	private void renderImage() {

		// Applies the pending view rotation to displayImage and zeroes rotationDegrees, so
		// drawImage does not rotate the image a second time.
		TransposeType transposeDescriptor = null;
		if(rotationDegrees!=0) {
			if(rotationDegrees == 90) {
				transposeDescriptor = TransposeDescriptor.ROTATE_90;
			} else if(rotationDegrees == 180) {
				transposeDescriptor = TransposeDescriptor.ROTATE_180;
			} else if(rotationDegrees == 270) {
				transposeDescriptor = TransposeDescriptor.ROTATE_270;
			}
			ParameterBlock pb = new ParameterBlock();
			pb.addSource(displayImage);
			pb.add(transposeDescriptor);
			pb.add(null);
			// The image's width and height swap for 90 and 270 degrees, which the crop methods
			// then measure.
			displayImage = JAI.create("transpose", pb);
		}

		//reset rotation degrees to 0
		rotationDegrees = 0;
	}

	/**
	 * Draws the rotated and zoomed image in the imageDisplayJAI.
	 */
	private void drawImage() {
		// Builds the on-screen image from displayImage: a rotated copy if rotationDegrees is not
		// 0, then scaled by zoomAmount; displayImage itself is left unchanged.
		TransposeType transposeDescriptor = null;
		RenderedOp renderedImage = displayImage;
		
		if(rotationDegrees!=0) {
			if(rotationDegrees == 90) {
				transposeDescriptor = TransposeDescriptor.ROTATE_90;
			} else if(rotationDegrees == 180) {
				transposeDescriptor = TransposeDescriptor.ROTATE_180;
			} else if(rotationDegrees == 270) {
				transposeDescriptor = TransposeDescriptor.ROTATE_270;
			}
			ParameterBlock pb = new ParameterBlock();
			pb.addSource(displayImage);
			pb.add(transposeDescriptor);
			pb.add(null);
			// If the transpose fails, renderedImage keeps the unrotated image and scaling
			// continues.
			try {
				renderedImage = JAI.create("transpose", pb);
			} catch (Exception e) {
				
			}
		}

		// scale image
		ParameterBlock pb = new ParameterBlock();
		// Scale parameters in order: x and y factors, x and y translation, then nearest-neighbour
		// interpolation.
		pb.addSource(renderedImage);
		pb.add(zoomAmount);
		pb.add(zoomAmount);
		pb.add(0.0f);
		pb.add(0.0f);
		pb.add(new InterpolationNearest());
		// If scaling fails, the viewer keeps whatever image it showed before.
		try {
			renderedImage = JAI.create("scale", pb);
			imageDisplayJAI.set(renderedImage);
		} catch (Exception e) {
		}
	}

	/**
	 * Displays image height, width and inches on the status bar
	 */
	private void setImageStatusBarText() {
		DecimalFormat fileSizeFormatter = new DecimalFormat("###.00");
		try {
			// Pixels and inches at 300 px per inch, to two decimals; 2400 x 3000 reads 2400px by
			// 3000px (8.00" x 10.00").
			filePropertiesLabel.setText(displayImage.getWidth() + "px by " + displayImage.getHeight() + "px " +
					"(" + (fileSizeFormatter.format((float)displayImage.getWidth()/300)) +
					"\" x " + (fileSizeFormatter.format((float)displayImage.getHeight()/300)) + "\")");
		} catch (Exception e) {
			
		}

	}


	/* ***************Image Functions*************** */

	/**
	 * Revert image to the original file that was saved
	 */
	private void revertImage() {
		// Reopens the last successfully opened file, discarding crops, tiling and rotation.
		openImage(revertImagePath);
	}

	/**
	 * Display the selected file
	 * 
	 * @param imagePath
	 * @return true if the file was opened
	 */
	private boolean openImage(String imagePath) {
		// Loads a file into displayImage, updates the status bar, turns on the image commands and
		// resets zoom, rotation and the tiling counter. It returns false and shows an error dialog
		// on any exception.
		try {
			// The old stream is held in a local and closed only after the new image exists,
			// because the previous RenderedOp reads from it until displayImage is replaced.
			SeekableStream previousFileStream = fileStream;
			fileStream = new FileSeekableStream(imagePath);
			ParameterBlock pb = new ParameterBlock();
			pb.add(fileStream);
			// JAI's stream operation detects the format from the stream's contents, not from the
			// file name.
			displayImage = JAI.create("stream", pb);
			revertImagePath = imagePath;
			// the previous image is replaced, so its file is closed
			if(previousFileStream != null)
				previousFileStream.close();

			imageDisplayJAI.set(displayImage);
			setImageStatusBarText();
			DecimalFormat fileSizeFormatter = new DecimalFormat("###.00");
			fileNameLabel.setText(new File(imagePath).getName());
			fileNameLabel.setToolTipText(imagePath);

			// File size in mebibytes to two decimals; 5,242,880 bytes shows "5.00 MB".
			fileSizeLabel.setText((fileSizeFormatter.format((float)new File(imagePath).length()/1024/1024)) + " MB");
			// If the slider is already at 50, no change event fires, which is why setZoom(.5f) is
			// also called below.
			imageSlider.setValue(50);
			imageSlider.setEnabled(true);
			saveButton.setEnabled(true);
			saveMenuItem.setEnabled(true);
			cropMenu.setEnabled(true);
			printMenuItem.setEnabled(true);
			printWizardButton.setEnabled(true);
			printWizardMenuItem.setEnabled(true);
			revertImageMenuItem.setEnabled(true);
			revertImageButton.setEnabled(true);
			rotateLeftButton.setEnabled(true);
			rotateRightButton.setEnabled(true);
			// A new image starts untiled and unrotated, so the tiling step can run once and
			// drawImage shows it upright.
			tiledActionCount = 0;
			rotationDegrees = 0;
			// Draws the image at 50% and updates the zoom label.
			setZoom(.5f);
			imageToolPanelLabel.setText("<html><br />Click on the Print Wizard button to<br />guide " +
					"you through the printing process.</html>");
			return true;
		} catch(Exception ex) {
			showError(mainFrame, "Error Opening File", 
			"The file could not be opened.\nIt may not be a valid image format.");
			return false;
		}
	}

	/* ***************Download Functions*************** */

	/**
	 * Creates a table with all the downloads.
	 */
	private void showDownloads() {
		// Logs in, fetches the file list, and shows it in a modal table; any error flag from the
		// generator or the parser after either request ends in the red status message and an error
		// dialog.
		mpXmlGenerator = new MpXmlGenerator();
		mpXmlParser = new MpXmlParser(MpXmlParser.LOGINRESPONSE);
		// log onto memory portraits
		setStatusMessage("connecting...");
		// sendRequest runs on the calling thread, which for the menu and buttons is the Swing
		// event thread, and its reply goes straight to the parser.
		mpXmlParser.parseDocument(mpXmlGenerator.sendRequest(mpXmlGenerator.getLoginRequest(
				settings.getAccountId(), settings.getPassword())));
		// show error if error count is greater than 0
		if(!mpXmlParser.getError() && !mpXmlGenerator.getError()) {
			// get files accessible to user
				mpXmlParser=new MpXmlParser(MpXmlParser.FILELISTRESPONSE);
				// A second parser configured for the file-list reply replaces the login parser,
				// and stays in the field for getImageUrl.
				mpXmlParser.parseDocument(mpXmlGenerator.sendRequest(
						mpXmlGenerator.getFileListRequest(settings.getAccountId(),
						settings.getPassword())));
			// if no errors occured
			if(!mpXmlParser.getError() && !mpXmlGenerator.getError()) {
				setStatusMessage("Ready");
				// create table columns
				downloadsTableModel = new DefaultTableModel() {
					private static final long serialVersionUID = 1L;
					@SuppressWarnings("unchecked")
					@Override
                    public Class getColumnClass(int column) {
                        // Column types come from row 0, so column 0's ImageIcon is drawn as an
                        // icon rather than as text.
                        return getValueAt(0, column).getClass();
                    }
				};
				downloadsTableModel.setColumnIdentifiers(downloadsTableColumnNames);

				// Builds one row per file, with an empty placeholder in column 0 until the status
				// icon replaces it.
				for(int i=0; i<mpXmlParser.getMpFileList().size(); i++) {
					// add row vector
					Vector<String> vector = new Vector<String>();
					vector.add("");
					vector.add(mpXmlParser.getMpFileList().get(i).getSubjectName());
					vector.add(mpXmlParser.getMpFileList().get(i).getOrderId());
					vector.add(mpXmlParser.getMpFileList().get(i).getFileSize() + " MB");
					vector.add(mpXmlParser.getMpFileList().get(i).getFileId());
					vector.add(mpXmlParser.getMpFileList().get(i).getUploadDate());
					vector.add(mpXmlParser.getMpFileList().get(i).getDownloadDate());
					vector.add(mpXmlParser.getMpFileList().get(i).getExpireDate());
					downloadsTableModel.addRow(vector);
					// An empty last-download date marks the file as new; any other value shows the
					// downloaded icon.
					if(mpXmlParser.getMpFileList().get(i).getDownloadDate().equalsIgnoreCase("")) {
						downloadsTableModel.setValueAt(new ImageIcon(getClass().getResource(icons16x16 + "new.png")), i, 0);
					} else {
						downloadsTableModel.setValueAt(new ImageIcon(getClass().getResource(icons16x16 + "downloaded.png")), i, 0);
					}
				}

				downloadsTable= new JTable(downloadsTableModel) {

					private static final long serialVersionUID = 1L;

					// Read-only cells; several rows can be selected at once for one download
					// batch.
					public boolean isCellEditable(int row, int column) {
						return false;
					}

				};
				downloadsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                // Resizing a column adjusts only the column next to it.
                downloadsTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
                JScrollPane scrollPane = new JScrollPane(downloadsTable);

                JButton downloadSelectedButton = new JButton("Download Selected Files", new ImageIcon(getClass().
                		getResource(icons16x16 + "internet_folder.png")));
                // The action finds download URLs through the mpXmlParser field, which now holds
                // this file-list reply.
                downloadSelectedButton.addActionListener(new DownloadSelectedFilesAction(mpXmlParser));
                JPanel buttonPanel = new JPanel();
                buttonPanel.setLayout(new FlowLayout());
                // FlowLayout ignores the constraint string.
                buttonPanel.add(downloadSelectedButton, "1, 0");
                downloadDialog = new JDialog(mainFrame, "Files Available to Download", true);
                // Create header
                JXHeader header = new JXHeader();
                header.setTitle("<html><b>Files Available To Download</b></html>");
                header.setDescription("Below are files available to download from Memory Portraits. " +
                		"Highlight the files you wish to download and press the \"Download Selected Files\" button");
                header.setIcon(new ImageIcon(getClass().getResource(icons48x48 + "internet_folder.png")));
                // Add components
                downloadDialog.add(header, BorderLayout.NORTH);
                downloadDialog.add(scrollPane, BorderLayout.CENTER);
                downloadDialog.add(buttonPanel, BorderLayout.SOUTH);
                downloadDialog.setSize(750, 480);
                downloadDialog.setLocationRelativeTo(mainFrame);
                // Modal: this call returns when the user closes the table dialog.
                downloadDialog.setVisible(true);
			} else {
				// Red text with a warning icon explains the failure on the status bar as well as
				// in the dialog.
				setStatusMessage("Error Connecting",
				"There was an error connecting to the server. " +
				"Please check your account id, password and internet connection.", Color.RED, 
				new ImageIcon(getClass().getResource(icons16x16 + "warning.png")));
				showError(mainFrame, "Error Connecting", 
				"There was an error connecting to the server.\n" +
				"Please check your account id, password and internet connection.");	
			}
		} else {
			setStatusMessage("Error Connecting",
			"There was an error connecting to the server. " +
			"Please check your account id, password and internet connection.", Color.RED, 
			new ImageIcon(getClass().getResource(icons16x16 + "warning.png")));
			showError(mainFrame, "Error Connecting", 
			"There was an error connecting to the server.\n" +
			"Please check your account id, password and internet connection.");

		}

	}

	/**
	 * @param mpXmlParser
	 * @param fileId
	 * @return
	 */
	private String getImageUrl(MpXmlParser mpXmlParser, String fileId) {
		// Linear search of the parsed list; if ids repeat, the last match wins, and an unknown id
		// gives "".
		String imageUrl = "";
		for(int i=0; i<mpXmlParser.getMpFileList().size(); i++) {
			if(mpXmlParser.getMpFileList().get(i).getFileId().equals(fileId)) {
				imageUrl = mpXmlParser.getMpFileList().get(i).getUrl();
			}
		}
		return imageUrl;
	}


	/**
	 * Downloads file from memory portraits
	 * @return 
	 *
	 */
	private synchronized boolean downloadFile(String urlString, String subjectName, String orderId, String fileId) {
		// Streams a URL into a temp file, then moves it into the user's folder if the byte count
		// matches the content length. synchronized on this Pyo instance, so the threads started
		// per selected row download one at a time.
		boolean complete = false;
		long startTime = System.currentTimeMillis();
		double transferRate = 0.00;
		String fileExtension = null;
		// find file extension
		int lastDotIndex = urlString.lastIndexOf('.');
		// The extension is the text after the URL's last dot when that dot is not the final
		// character; ".../a1.jpg" gives "jpg".
		if (lastDotIndex >= 0 &&  lastDotIndex < urlString.length()-1) {
			fileExtension = urlString.substring(lastDotIndex+1);
		}
		// create progress monitor
		ProgressMonitor progressMonitor = new ProgressMonitor(downloadDialog,
				"Downloading \"" + subjectName + "\" (" + orderId + ")",
				"Downloading...", 0, 100);
		DecimalFormat fileSizeFormatter = new DecimalFormat("###.00");
		OutputStream out = null;
		URLConnection conn = null;
		InputStream in = null;
		// The final name joins the subject name, order id and file id with underscores; the temp
		// copy uses the same name inside tempDir.
		File localFile = new File(settings.getFilePath() + "/" + subjectName + "_" + orderId + "_" + fileId + "." + fileExtension);
		File localFileTemp = new File(tempDir + "/" + subjectName + "_" + orderId + "_" + fileId + "." + fileExtension);
		boolean insideFolders;
		// Both files must sit directly inside their folders once resolved. A subject name such as
		// "../x" resolves elsewhere, so the download stops with an error before any file is
		// opened.
		try {
			insideFolders = isInsideFolder(new File(settings.getFilePath() + "/"), localFile)
					&& isInsideFolder(tempDir, localFileTemp);
		} catch (IOException e) {
			insideFolders = false;
		}
		if (!insideFolders) {
			showError(downloadDialog, "Error downloading file.",
					"Error downloading file for \"" + subjectName + 
					"\".\nPlease check your internet connection and try again.\n" +
					"If the problem persists, call us at (555) 010-0100");
			return false;
		}
		try {
			URL url = new URL(urlString);
			// The temp file is created before the connection is opened, so a connection failure
			// also leaves it for the catch block to delete.
			out = new BufferedOutputStream(new FileOutputStream(localFileTemp));
			conn = url.openConnection();
			int fileSize = conn.getContentLength();
			// Bytes per percent point, using integer division; 5,000,000 bytes gives 50,000, so
			// 250,000 bytes written shows 5%.
			float percentTicker = (conn.getContentLength())/100;
			in = conn.getInputStream();
			byte[] buffer = new byte[1024];
			long numWritten = 0;   
			int numRead;
			// Copies 1 KB at a time and updates the monitor after every chunk.
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
				numWritten += numRead;
				// Elapsed time is in whole seconds, so the rate stays at 0 for the first second;
				// 3,145,728 bytes in 3 s shows 1024 KB/s.
				long elapsedTime = (System.currentTimeMillis() - startTime) / 1000;
				if(elapsedTime > 0)
					transferRate = (numWritten / elapsedTime) / 1024;
				progressMonitor.setNote(fileSizeFormatter.format((double)numWritten/1024/1024) 
						+ " MB of " + fileSizeFormatter.format((double)fileSize/1024/1024) + " MB ("
						+ Math.round(transferRate) + " KB/s)");
				progressMonitor.setProgress((int)(numWritten/(percentTicker)));
				// On cancel, the streams are closed, the temp file is deleted and a beep sounds;
				// numWritten then falls short of the content length, so the download does not
				// count as complete.
				if (progressMonitor.isCanceled()) {
					in.close();
					out.close();
					progressMonitor.close();
					localFileTemp.delete();
					Toolkit.getDefaultToolkit().beep();
					break;
				}
			}
			// if file was successfully downloaded
			// mark it as downloaded so its not listed again.
			if(numWritten == conn.getContentLength()) {
				// Only an exact byte match asks the server to mark the file, so it is no longer
				// listed as new.
				complete = true;
				mpXmlGenerator.sendRequest(mpXmlGenerator.getMarkFileRequest(
						settings.getAccountId(), settings.getPassword(), fileId));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure removes the partial temp file and reports it from this worker thread.
			localFileTemp.delete();
			showError(downloadDialog, "Error downloading file.",
					"Error downloading file for \"" + subjectName + 
					"\".\nPlease check your internet connection and try again.\n" +
					"If the problem persists, call us at (555) 010-0100");
		} finally {
			// Marks every table row whose file id matches as downloaded.
			if(complete) {
				for(int i=0; i<downloadsTable.getRowCount(); i++) {
					if(downloadsTable.getValueAt(i, 4).toString().equals(fileId))
						downloadsTable.setValueAt(new ImageIcon(getClass().getResource(icons16x16 + "downloaded.png")), i, 0);
				}
			}
			// Closing again after a cancel is harmless; any close error is dropped.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ioe) {

			}
			// only a complete download is moved into the download folder
			if(complete)
				localFileTemp.renameTo(localFile);
		}
		return complete;

	}

	/**
	 * Checks that a file lies directly inside the given folder.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// Compares canonical paths, which removes ".." parts and resolves links; /u/P/a.jpg is
		// inside /u/P, while /u/P/sub/a.jpg is not.
		File parent = file.getCanonicalFile().getParentFile();
		return parent != null && parent.equals(folder.getCanonicalFile());
	}

	/* ***************Status Message Functions*************** */

	private void setStatusMessage(String text, String tooltip, Color color, Icon icon) {
		// Full form, used for error messages that need a colour and an icon.
		statusBarActionLabel.setText(text);
		statusBarActionLabel.setToolTipText(tooltip);
		statusBarActionLabel.setForeground(color);
		statusBarActionLabel.setIcon(icon);
	}

	/**
	 * Plain form: black text with a tooltip and no icon.
	 */
	private void setStatusMessage(String text, String tooltip) {
		statusBarActionLabel.setText(text);
		statusBarActionLabel.setToolTipText(tooltip);
		statusBarActionLabel.setForeground(Color.BLACK);
		statusBarActionLabel.setIcon(null);
	}

	/**
	 * Plain form with an empty tooltip; also clears any error colour and icon left by the
	 * four-argument form.
	 */
	private void setStatusMessage(String text) {
		statusBarActionLabel.setText(text);
		statusBarActionLabel.setToolTipText("");
		statusBarActionLabel.setForeground(Color.BLACK);
		statusBarActionLabel.setIcon(null);
	}

	/* ***************Error Function*************** */

	/**
	 * Displays error dialog with a title and message
	 * 
	 * @param parent
	 * @param title
	 * @param message
	 */
	private void showError(Component parent, String title, String message) {
		// Modal error dialog with the large warning icon; it returns after the user closes it.
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, new ImageIcon(getClass().
				getResource(icons48x48 + "warning.png")));
	}

	/* ***************Settings Functions*************** */

	/**
	 * Saves settings to file
	 */
	private void saveSettings() {
		// Write order must match openSettings: ProgramSettings first, then PrinterSettings. Errors
		// are only printed, so the previous file contents may remain.
		try {
			ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(settingsFileName));
			os.writeObject(settings);
			os.writeObject(printerSettings);
			os.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Open settings
	 */
	private void openSettings() {
		try {
			ObjectInputStream is = new ObjectInputStream(new FileInputStream(settingsFileName));
			// Any read or cast error, for example a file written by incompatible classes, leaves
			// both objects as fresh defaults.
			settings = (ProgramSettings)is.readObject();
			printerSettings = (PrinterSettings)is.readObject();
			is.close();
		} catch(Exception ex) {
			ex.printStackTrace();
			settings = new ProgramSettings();              
			printerSettings = new PrinterSettings();
		}
	}	

	/**
	 * Close fileStream, save settings and exit program
	 */
	private void exitProgram() {
		// Closes the current image stream; before any image is open this throws, and the empty
		// catch ignores it.
		try { 
			fileStream.close();
		} catch(Exception e) { 

		}
		// Bounds are saved only for a normal window, so a maximized window keeps its last normal
		// bounds for next time.
		if(mainFrame.getExtendedState() == JFrame.MAXIMIZED_BOTH) {
			settings.setMaximized(true);
		} else {
			settings.setMaximized(false);
			settings.setMainFrameBounds(mainFrame.getBounds());
		}
		saveSettings();

		// Deletes plain files only and then the folder; downloadFile creates only plain files
		// directly inside it.
		File[] files = tempDir.listFiles();
		for(int i=0; i<files.length; i++) {
			if(files[i].isFile()) {
				files[i].delete();
			}
		}
		tempDir.delete();
		// Ends the JVM after settings are written, closing any open dialogs and download threads.
		System.exit(0);
	}

	/* ***************Action Listeners*************** */

	/* Open Action */
	private class OpenAction extends AbstractAction {
		/**
		 * All the action classes below follow this pattern: two constructors passing the label and
		 * an optional icon to AbstractAction, and actionPerformed calling one Pyo method.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public OpenAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public OpenAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// The menu item, tool bar button and welcome dialog button each build their own
			// OpenAction, and all of them end here.
			showOpenDialog();
		}
	}

	/* Download Action */
	private class DownloadAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public DownloadAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public DownloadAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Runs the login and list requests before the table dialog can appear.
			showDownloads();
		}
	}
	
	/* Print Wizard Action */
	private class PrintWizardAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public PrintWizardAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public PrintWizardAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Opens the wizard for whatever displayImage currently holds, including crops done
			// beforehand.
			showPrintWizard();
		}
	}
	
	/* Revert Image Action */
	private class RevertImageAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public RevertImageAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public RevertImageAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Reloads the last opened file, discarding edits and any view rotation.
			revertImage();
		}
	}
	
	/* Rotate Right Action */
	private class RotateRightAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public RotateRightAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public RotateRightAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Clockwise by 90 degrees, view only until a crop or save applies it.
			rotateImage(true);
		}
	}
	
	/* Rotate Left Action */
	private class RotateLeftAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public RotateLeftAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public RotateLeftAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Anticlockwise by 90 degrees; -90 wraps to 270 in rotateImage.
			rotateImage(false);
		}
	}
	
	
	/* Crop 5x7 Action */
	private class Crop5x7Action extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public Crop5x7Action(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public Crop5x7Action(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Applies any pending rotation and crops displayImage in place; Revert restores the
			// file.
			cropImage5x7();
		}
	}
	
	/* Crop 11x14 Action */
	private class Crop11x14Action extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public Crop11x14Action(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public Crop11x14Action(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Same as the 5x7 crop with the 11x14 ratio.
			cropImage11x14();
		}
	}
	
	/* Save Action */
	private class SaveAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public SaveAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public SaveAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Opens the chooser; saveImage applies the current view rotation to the written file.
			showSaveAsDialog();
		}
	}
	
	/* Print Action */
	private class PrintAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public PrintAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public PrintAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Opens the custom-size dialog, which measures the current displayImage.
			showPrintImageDialog();
		}
	}
	
	/* Settings Action */
	private class SettingsAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
	
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public SettingsAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public SettingsAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Edits account, printer, paper and folder in a modal dialog.
			showProgramSettings();
		}
	}
	
	/* Optional Settings Action */
	private class OptionalSettingsAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public OptionalSettingsAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public OptionalSettingsAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Edits the four optional flags in a modal dialog.
			showOptionalSettings();
		}
	}
	
	/* Exit Action */
	private class ExitAction extends AbstractAction {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public ExitAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public ExitAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Same shutdown path as closing the window.
			exitProgram();
		}
	}
	
	/* Help Action */
	private class HelpAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public HelpAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public HelpAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Opens the bundled HTML documentation in the browser.
			showHelp();
		}
	}
	
	/* About Action */
	private class AboutAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public AboutAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public AboutAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Shows the bundled about page in a modal dialog.
			showAbout();
		}
	}
	
	/* Print Instructions Action */
	private class PrintInstructionsAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * 
		 * @param String text
		 */
		public PrintInstructionsAction(String text) {
			super(text);
		}
		/**
		 * Constructor
		 * @param String text
		 * @param ImageIcon icon
		 */
		public PrintInstructionsAction(String text, ImageIcon icon) {
			super(text, icon);
		}
		public void actionPerformed(ActionEvent e) {
			// Always starts at the first instructions page.
			showPrintInstructions(0);
		}
	}

	/* ***************Action Listeners*************** */

	/**
	 * Main window close action.
	 */
	private class MainWindowCloseAction extends WindowAdapter {
		/**
		 * Closing the window saves settings, clears the temp folder and exits.
		 */
		public void windowClosing(WindowEvent e) {
			exitProgram();
		}
	}

	/**
	 * Opens GUI to select where to store portraits
	 */
	private class ChooseFilePathAction implements ActionListener{
		public void actionPerformed(ActionEvent ae) {
			// Starts the folder chooser at the stored folder; only the text field changes until
			// Save Settings is pressed.
			chooser = new JFileChooser(settings.getFilePath());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setFileHidingEnabled(true);
			chooser.setDialogTitle("Select folder to save Memory Portraits.");
			chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
			// If user selects a file
			if(chooser.showOpenDialog(settingsDialog) == JFileChooser.APPROVE_OPTION) {
				// The chosen folder path replaces the field text.
				filePathTextField.setText(chooser.getSelectedFile().toString());
			}
		}
	}

	/**
	 * Save user settings
	 */
	private class SaveSettingsAction implements ActionListener{
		public void actionPerformed(ActionEvent ae) {
			// Copies every field and both list selections into the settings objects, writes them
			// to disk, and closes the dialog.
			settings.setAccountId(accountIdTextField.getText());
			settings.setPassword(passwordTextField.getText());
			settings.setFilePath(filePathTextField.getText());
			printerSettings.setSelectedPrinter(printerList.getSelectedIndex());
			printerSettings.setSelectedPaperType(paperTypeList.getSelectedIndex());
			saveSettings();
			settingsDialog.dispose();
		}
	}

	/**
	 * Save additional user settings
	 */
	private class SaveOptionalSettingsAction implements ActionListener{
		public void actionPerformed(ActionEvent ae) {
			// The calibration flag goes to PrinterSettings and the other three flags to
			// ProgramSettings, and both are saved together.
			settings.setInteractiveScaling(interactiveScalingCheckBox.isSelected());
			printerSettings.setUseICC(useIntegratedICCCheckBox.isSelected());
			settings.setShowStartupDialog(showStartupDialogCheckBox.isSelected());
			settings.setShowPrintInstructions(showPrintingInstructionsCheckBox.isSelected());
			saveSettings();
			optionalSettingsDialog.dispose();
		}
	}
	/**
	 * Cancel user settings changes
	 */
	private class CancelSettingsAction implements ActionListener{
		/**
		 * Cancel discards the dialog's values, because only the save actions copy them into
		 * settings.
		 */
		public void actionPerformed(ActionEvent ae) {
			// close window
			settingsDialog.dispose();
		}
	}

	/**
	 * Cancel additional user settings changes
	 */
	private class CancelOptionalSettingsAction implements ActionListener{
		/**
		 * Cancel discards the optional values the same way; the welcome dialog's own check box, by
		 * contrast, writes straight into settings.
		 */
		public void actionPerformed(ActionEvent ae) {
			// close window
			optionalSettingsDialog.dispose();
		}
	}
	
	/**
	 * Print 16x20s
	 */
	private class Print16x20Action implements ActionListener{
		public void actionPerformed(ActionEvent ae) {
			// The modal wizard is closed first, so the dialogs and printing below are not blocked
			// behind it.
			printWizardDialog.dispose();
			int numPortraits = Integer.parseInt(multiple16x20Spinner.getValue().toString());
			// Paper types with a value below ROLL17 are rejected, except SHEET17x22; the rejection
			// dialog offers to open the settings.
			if(printerSettings.getSelectedPaperType() < PrinterSettings.ROLL17 && printerSettings.getSelectedPaperType() != PrinterSettings.SHEET17x22) {
				String [] choices = {"Open Program Settings", "Cancel"};
				int response = JOptionPane.showOptionDialog(null,  
						"The paper size you have selected in the program settings screen is smaller" +
						" than the size of the portrait you are trying to print.",  
						"Paper size is too small",  
						JOptionPane.YES_NO_OPTION,  
						JOptionPane.ERROR_MESSAGE,  
						new ImageIcon(getClass().getResource(icons48x48 + "warning.png")),  
						choices,  
						"Open Settings");
				// Choice 0 opens the program settings; Cancel or closing the dialog does nothing.
				switch(response) {
				case 0: 
					showProgramSettings();
					break;
				}
			} else {
				// show print instructions
				if(settings.showPrintInstructions()) {
					// The non-modal, always-on-top instructions open before printing starts and
					// stay open alongside it.
					showPrintInstructions(0);
				}
				// print image
				print16x20s(numPortraits);
			}
		}
	}

	/**
	 * Print 11x14s
	 */
	private class Print11x14Action implements ActionListener{
		public void actionPerformed(ActionEvent ae) {
			printWizardDialog.dispose();
			int numPortraits = Integer.parseInt(multiple11x14Spinner.getValue().toString());
			// Any paper type with a value below SHEET11x14BORDERLESS is rejected for 11x14.
			if(printerSettings.getSelectedPaperType() < PrinterSettings.SHEET11x14BORDERLESS) {
				String [] choices = {"Open Program Settings", "Cancel"};
				int response = JOptionPane.showOptionDialog(null,  
						"The paper size you have selected in the program settings screen is smaller" +
						" than the size of the portrait you are trying to print.",  
						"Paper size is too small",  
						JOptionPane.YES_NO_OPTION,  
						JOptionPane.ERROR_MESSAGE,  
						new ImageIcon(getClass().getResource(icons48x48 + "warning.png")),  
						choices,  
						"Open Settings");
				switch(response) {
				case 0: 
					showProgramSettings();
					break;
				}
			} else {
				// show print instructions
				if(settings.showPrintInstructions()) {
					showPrintInstructions(0);
				}
				// print image
				print11x14s(numPortraits);
			}
		}
	}

	/**
	 * Print 8x10s
	 */
	private class Print8x10Action implements ActionListener{
		public void actionPerformed(ActionEvent ae) {
			// No paper check here; the 8x10 routines choose sizes by paper type themselves.
			printWizardDialog.dispose();
			// show print instructions
			if(settings.showPrintInstructions()) {
				showPrintInstructions(0);
			}
			// number of portraits
			int numCopies = Integer.parseInt(multiple8x10Spinner.getValue().toString());
			// A count of 1 goes to the single-print routine; any other spinner value goes to the
			// tiling routine, which reads the spinner again.
			if(numCopies == 1) {
				printSingle8x10();
			} else {
				printMultiple8x10s();
			}
		}
	}

	/**
	 * Print 5x7s
	 */
	private class Print5x7Action implements ActionListener{
		public void actionPerformed(ActionEvent ae) {
			printWizardDialog.dispose();
			// show print instructions
			if(settings.showPrintInstructions()) {
				showPrintInstructions(0);
			}
			// number of portraits
			int numCopies = Integer.parseInt(multiple5x7Spinner.getValue().toString());
			// Same split for 5x7s: 1 prints singly, and the even counts tile.
			if(numCopies == 1) {
				printSingle5x7();
			} else {
				printMultiple5x7s();
			}
		}
	}
	
	/**
	 * Download selected files
	 */
	private class DownloadSelectedFilesAction implements ActionListener{
		/**
		 * Scratch fields overwritten for each selected row; each thread copies them into its own
		 * fields when it is created.
		 */
		String fileId, subjectName, orderId, imageUrl;
		/**
		 * The parser argument is not stored; URLs come from the Pyo field through getImageUrl.
		 */
		public DownloadSelectedFilesAction(MpXmlParser mpXmlParser) {
		}
		public void actionPerformed(ActionEvent ae) {
			// Scans all rows and starts one download thread per selected row.
			for(int i=0; i<downloadsTable.getRowCount(); i++) {
				if(downloadsTable.isRowSelected(i)) {
					fileId = downloadsTable.getValueAt(i, 4).toString();
					subjectName = downloadsTable.getValueAt(i, 1).toString();
					orderId = downloadsTable.getValueAt(i, 2).toString();
					imageUrl = getImageUrl(mpXmlParser, fileId);
					// Anonymous subclass whose field initialisers run now, taking this row's
					// values before the loop moves on.
					Thread thread = new Thread() {
						// this row's values, which the loop overwrites for the next row
						String fileId = DownloadSelectedFilesAction.this.fileId, subjectName = DownloadSelectedFilesAction.this.subjectName,
								orderId = DownloadSelectedFilesAction.this.orderId, imageUrl = DownloadSelectedFilesAction.this.imageUrl;
						public void run() {
							// downloadFile is synchronized, so these threads queue on the Pyo
							// instance and download one file at a time.
							if(downloadFile(imageUrl, subjectName, orderId, fileId)) {
								// Clears only this thread's own copies after a successful
								// download.
								fileId = null;
								subjectName = null;
								orderId = null;
								imageUrl = null;
							}
						}
					};
					thread.start();
					try {
						// Pauses 200 ms on the calling thread between starts, so the threads
						// usually reach the lock in row order, though Java does not guarantee that
						// order.
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				} 
			}
		}
	}
	
	/**
	 * When the slider moves change the image zoom
	 */
	private class ImageSliderChangeAction implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// if interactiveScaling is false don't scale
			if(imageSlider.getValueIsAdjusting() && !settings.getInteractiveScaling()) {
				// With interactive scaling off, updates during a drag are skipped and only the
				// final value after release is applied.
				return;
			}
			// Slider value 37 becomes a zoom of 0.37.
			setZoom((float)imageSlider.getValue()/100);
		}
	}
}
