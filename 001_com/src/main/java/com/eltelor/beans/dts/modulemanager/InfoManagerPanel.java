package com.eltelor.beans.dts.modulemanager;

import com.eltelor.modules.version.DTSCalendar;
import com.eltelor.modules.version.VersionSelectPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The module manager panel. The main GUI Panel for the InfoManager.
 */
public class InfoManagerPanel
	extends JPanel
	implements DocumentListener, ActionListener {
	
	// pattern for Version number: <# or #.# or #.#.#>
	private static final String VERSION123_REGEX = "\\d+\\.\\d+\\.\\d+|\\d+\\.\\d+|\\d+";
	
	// pattern for Version number: #.#
	private static final String VERSION2_REGEX   = "\\d+\\.\\d+";
	
	// the parent Swing application
	InfoManager infoManager;
	
	// flag to indicate the components are being loaded
	private boolean isLoading = false;
	
	// main components of the module manager
	private AppendableComboBox<Module> moduleCombo;
	private AppendableComboBox<Version> versionCombo;
	private JTextArea textArea;
	private JTextField jarNameField;
	private JTextField kitNameField;
	private JTextField supportedField;
	private JTextField dateField;
	private JCheckBox inactiveBox;
	
	// module and version buttons
	private JButton newModuleButton;
	private JButton newVersionButton;
	private JButton calendarButton;
	private JButton delModuleButton;
	private JButton delVersionButton;
	private JButton renameModuleButton;
	private JButton renameVersionButton;
	
	// action buttons
	private JButton saveButton;
	private JButton restoreButton;
	private JButton exitButton;
	
	// the DTS application file chooser
	private JFileChooser chooser;
	
	// the bean object containing the DTS application information
	private Info infoBean;
	
	// the selected module
	private Module selectedModule = null;
	
	// the selected version
	private Version selectedVersion = null;
	
	// inset constants
	private static final int TOP_INSET    = 10;
	private static final int SIDE_INSET   = 10;
	private static final int BOTTOM_INSET = 10;
	private static final int DX_INSET     = 5;
	private static final int DY_INSET     = 5;
	
	/**
	 * Constructor.
	 * @param parent the parent Swing application 
	 */
	InfoManagerPanel(InfoManager parent) {
		super(new BorderLayout());
		
		infoManager = parent;
		
		add(createFieldPanel(),  BorderLayout.PAGE_START);
		add(createTextPanel(),   BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.PAGE_END);
		
		// create the file chooser for this app
		chooser = new JFileChooser();
		FileNameExtensionFilter filter =
			new FileNameExtensionFilter("XML Files", "xml");
		chooser.setFileFilter(filter);
		chooser.setApproveButtonToolTipText(null);
		
		// initialize file chooser to current directory
		String dir = System.getProperty("user.dir");
		if (dir != null)
			chooser.setCurrentDirectory(new File(dir));
		
		// load the Info bean object into the panel
		load(new Info());
	}
	
	/**
	 * Load the module manager panel with the Info bean object.
	 * @param bean the Info bean object
	 */
	private void load(Info bean) {
		clear();
		
		infoBean = bean;
		
		jarNameField.setEnabled(false);
		kitNameField.setEnabled(false);
		supportedField.setEnabled(false);
		dateField.setEnabled(false);
		selectedModule = null;
		selectedVersion = null;
		
		moduleCombo.setModel(new DefaultComboBoxModel<Module>(getModules()));
		moduleCombo.setSelectedIndex(moduleCombo.getModel().getSize() == 0 ? -1 : 0);
		
		infoManager.setModified(false);
		
		updateButtons();
	}
	
	/**
	 * Create and return the field panel.
	 * @return the field panel
	 */
	private JPanel createFieldPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		addComponent(panel, new JLabel("Module:", SwingConstants.RIGHT), 0, 0, 1, 0, 0,
				new Insets(TOP_INSET, SIDE_INSET, DY_INSET, DX_INSET));
		
		moduleCombo = new AppendableComboBox<Module>();
		
		moduleCombo.setRenderer(new ModuleNameRenderer());
		
		// when a Module is selected, load it if not already loaded
		// or if current Module is not modified or discard okay
		moduleCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				
				if (moduleCombo.getSelectedIndex() < 0)
					return;
				
				Module module = (Module)moduleCombo.getSelectedItem();
				if (module == null || module == selectedModule)
					return;
				
				moduleCombo.setPopupVisible(false);
				
				if (infoManager.isOkayToContinue("discard changes")) {
					
					if (moduleCombo.isAppended())
						moduleCombo.clearAppend();
					
					selectedModule = module;
					loadModule();
				}
				else
					// reselect previous
					moduleCombo.setSelectedItem(selectedModule);
			}
		});
		
		moduleCombo.setEditable(false);
		addComponent(panel, moduleCombo, 1, 0, 1, 1, 0,
				new Insets(TOP_INSET, DX_INSET, DY_INSET, DX_INSET));
		
		// enter a new module
		newModuleButton = new JButton("New");
		newModuleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (!infoManager.isOkayToContinue("discard changes"))
					return;
				
				int idx = moduleCombo.getSelectedIndex();
				if (moduleCombo.isAppended() && idx > 0)
					moduleCombo.clearAppend();
				
				doNewModule();
			}
		});
		addComponent(panel, newModuleButton, 2, 0, 1, 0, 0,
				new Insets(TOP_INSET, DX_INSET, DY_INSET, DX_INSET));
		
		// delete a module
		delModuleButton = new JButton("Delete");
		delModuleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (moduleCombo.getSelectedIndex() < 0)
					return;
				
				doDeleteModule();
			}
		});
		addComponent(panel, delModuleButton, 3, 0, 1, 0, 0,
				new Insets(TOP_INSET, DX_INSET, DY_INSET, SIDE_INSET));
		
		addComponent(panel, new JLabel("Jar name:", SwingConstants.RIGHT), 0, 1,
				1, 0, 0, new Insets(DY_INSET, SIDE_INSET, DY_INSET, DX_INSET));
		
		jarNameField = new JTextField();
		jarNameField.setEnabled(false);
		jarNameField.getDocument().addDocumentListener(this);
		addComponent(panel, jarNameField, 1, 1, 1, 1, 0,
				new Insets(DY_INSET, DX_INSET, DY_INSET, DX_INSET));
		
		// toggle inactive state for the currently selected module
		inactiveBox = new JCheckBox("Inactive");
		inactiveBox.setEnabled(false);
		inactiveBox.addActionListener(this);
		addComponent(panel, inactiveBox, 2, 1, 1, 0, 0,
				new Insets(DY_INSET, DX_INSET, DY_INSET, SIDE_INSET));
		
		// rename a module
		renameModuleButton = new JButton("Rename");
		renameModuleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (moduleCombo.getSelectedIndex() < 0)
					return;
				
				doRenameModule();
			}
		});
		addComponent(panel, renameModuleButton, 3, 1, 1, 0, 0,
				new Insets(DY_INSET, DX_INSET, DY_INSET, SIDE_INSET));
		
		addComponent(panel, new JSeparator(), 0, 2, 4, 0, 0,
				new Insets(DY_INSET, SIDE_INSET, DY_INSET, DX_INSET));
		
		addComponent(panel, new JLabel("Version:", SwingConstants.RIGHT), 0, 3, 1, 0, 0,
				new Insets(DY_INSET, SIDE_INSET, DY_INSET, DX_INSET));
		
		// select, add or delete a version
		versionCombo = new AppendableComboBox<Version>();
		
		versionCombo.setRenderer(new VersionNameRenderer());
		
		versionCombo.setEditable(false);
		versionCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				
				if (versionCombo.getSelectedIndex() < 0)
					return;
				
				Version version = (Version)versionCombo.getSelectedItem();
				if (version == null || version == selectedVersion)
					return;
				
				versionCombo.setPopupVisible(false);
				
				if (infoManager.isOkayToContinue("discard changes")) {
					
					if (versionCombo.isAppended())
						versionCombo.clearAppend();
					
					selectedVersion = version;
					loadVersion();
				}
				else
					// reselect previous
					versionCombo.setSelectedItem(selectedVersion);
			}
		});
		addComponent(panel, versionCombo, 1, 3, 1, 1, 0,
				new Insets(DY_INSET, DX_INSET, DY_INSET, DX_INSET));
		
		// enter a new version
		newVersionButton = new JButton("New");
		newVersionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				
				if (moduleCombo.getSelectedIndex() < 0)
					return;
				
				if (versionCombo.getItemCount() > 0
				&&  !infoManager.isOkayToContinue("discard changes"))
					return;
				
				int idx = versionCombo.getSelectedIndex();
				if (versionCombo.isAppended() && idx > 0)
					versionCombo.clearAppend();
				
				doNewVersion();
			}
		});
		addComponent(panel, newVersionButton, 2, 3, 1, 0, 0,
				new Insets(DY_INSET, DX_INSET, DY_INSET, DX_INSET));
		
		// delete a version
		delVersionButton = new JButton("Delete");
		delVersionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (versionCombo.getSelectedIndex() < 0)
					return;
				
				doDeleteVersion();
			}
		});
		addComponent(panel, delVersionButton, 3, 3, 1, 0, 0,
				new Insets(DY_INSET, DX_INSET, DY_INSET, SIDE_INSET));
		
		addComponent(panel, new JLabel("Date:", SwingConstants.RIGHT), 0, 4, 1, 0, 0,
				new Insets(DY_INSET, SIDE_INSET, DY_INSET, DX_INSET));
		
		dateField = new JTextField();
		dateField.setEnabled(false);
		dateField.getDocument().addDocumentListener(this);
		addComponent(panel, dateField, 1, 4, 1, 1, 0,
				new Insets(DY_INSET, DX_INSET, DY_INSET, DX_INSET));
		
		// date selection helper widget button
		calendarButton = new JButton();
		calendarButton.setIcon(VersionSelectPanel.getCalendarIcon());
		calendarButton.setHorizontalAlignment(SwingConstants.LEFT);
		calendarButton.setMargin(new Insets(1, 1, 1, 1));
		calendarButton.setBorderPainted(false);
		calendarButton.setContentAreaFilled(false);
		calendarButton.setToolTipText("Click to open date selection widget.");
		calendarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (!dateField.isEnabled())
					return;
				
				// get screen location and open selection dialog
				Point pt = calendarButton.getLocation();
				Date date = InfoIO.getDate(dateField.getText());
				date = DTSCalendar.showCalendar((JComponent)infoManager.getContentPane(),
						pt.x + 30, pt.y, "Select Version Date", date);
				if (date != null)
					dateField.setText(InfoIO.getDateString(date));
			}
		});
		addComponent(panel, calendarButton, 2, 4, 1, 0, 0,
				new Insets(DY_INSET, DX_INSET, DY_INSET, DX_INSET));
		
		// rename a version
		renameVersionButton = new JButton("Rename");
		renameVersionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (moduleCombo.getSelectedIndex() < 0)
					return;
				
				doRenameVersion();
			}
		});
		addComponent(panel, renameVersionButton, 3, 4, 1, 0, 0,
				new Insets(DY_INSET, DX_INSET, DY_INSET, SIDE_INSET));
		
		addComponent(panel, new JLabel("Supported In:", SwingConstants.RIGHT), 0, 5, 1, 0, 0,
				new Insets(DY_INSET, SIDE_INSET, BOTTOM_INSET, DX_INSET));
		
		supportedField = new JTextField();
		supportedField.setEnabled(false);
		supportedField.getDocument().addDocumentListener(this);
		addComponent(panel, supportedField, 1, 5, 1, 1, 0,
				new Insets(DY_INSET, DX_INSET, BOTTOM_INSET, DX_INSET));
		
		addComponent(panel, new JLabel("Kit name:", SwingConstants.RIGHT), 0, 6, 1, 0, 0,
				new Insets(DY_INSET, SIDE_INSET, BOTTOM_INSET, DX_INSET));
		
		kitNameField = new JTextField();
		kitNameField.setEnabled(false);
		kitNameField.getDocument().addDocumentListener(this);
		addComponent(panel, kitNameField, 1, 6, 1, 1, 0,
				new Insets(DY_INSET, DX_INSET, BOTTOM_INSET, DX_INSET));
		
		return panel;
	}
	
	/**
	 * Add component to the specified panel.
	 * @param panel the target panel
	 * @param comp the component
	 * @param x the grid x position
	 * @param y the grid y position
	 * @param width the grid width = # cells
	 * @param weightx the relative x weight
	 * @param weighty the relative y weight
	 * @param insets the panel insets
	 */
	private void addComponent(JPanel panel, JComponent comp, int x, int y, int width,
			double weightx, double weighty, Insets insets) {
		
		panel.add(comp, new GridBagConstraints(x, y, width, 1, weightx, weighty,
				GridBagConstraints.EAST, GridBagConstraints.BOTH,
				insets, 0, 0));
	}
	
	/**
	 * Create and return the scrollable text area panel.
	 * @return the text panel
	 */
	private JPanel createTextPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JPanel innerPanel = new JPanel(new BorderLayout());
		innerPanel.setBorder(BorderFactory.createTitledBorder(
				" Description: (html tags permitted) "));
		
		// add text area
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.getDocument().addDocumentListener(this);
		textArea.setFont(panel.getFont());
		
		// scroll on larger data sets
		innerPanel.add(new JScrollPane(textArea), BorderLayout.CENTER);
		
		panel.add(innerPanel, BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * Create and return the save/exit button panel.
	 * @return the button panel
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		
		// save the module to the Info bean object and resave the Info bean file
		saveButton = new JButton("Save Module");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doSave();
			}
		});
		panel.add(saveButton);
		
		// restore the selected module from the last save
		restoreButton = new JButton("Restore Module");
		restoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doRestore();
			}
		});
		panel.add(restoreButton);
		
		// exit the app; prompt to save if modified
		exitButton = new JButton("Exit");
		exitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				infoManager.doExit();
			}
		});
		panel.add(exitButton);
		
		return panel;
	}
	
	/**
	 * Update/enable/disable the buttons.
	 */
	private void updateButtons() {
		saveButton.setEnabled(infoManager.isModified());
		restoreButton.setEnabled(infoManager.isModified());
		delModuleButton.setEnabled(selectedModule != null);
		renameModuleButton.setEnabled(selectedModule != null);
		delVersionButton.setEnabled(selectedVersion != null);
		renameVersionButton.setEnabled(selectedVersion != null);
		textArea.setEnabled(selectedVersion != null);
	}
	
	/**
	 * Module cell list renderer.
	 *
	 */
	class ModuleNameRenderer extends DefaultListCellRenderer {
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			if (value != null)
				value = ((Module)value).getName();
			
			return super.getListCellRendererComponent(
					list, value, index, isSelected, cellHasFocus);
		}
	}
	
	/**
	 * Version cell list renderer.
	 *
	 */
	class VersionNameRenderer extends DefaultListCellRenderer {
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			if (value != null)
				value = ((Version)value).getName();
			
			return super.getListCellRendererComponent(
					list, value, index, isSelected, cellHasFocus);
		}
	}
	
	/**
	 * Action listener method. A panel component has been modified by the user.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (!isLoading)
			infoManager.setModified(true);
		updateButtons();
	}
	
	/**
	 * Document listener method. A panel component has been modified by the user.
	 */
	public void removeUpdate(DocumentEvent de) {
		actionPerformed(null);
	}
	
	/**
	 * Document listener method. A panel component has been modified by the user.
	 */
	public void insertUpdate(DocumentEvent de) {
		actionPerformed(null);
	}
	
	/**
	 * Document listener method. A panel component has been modified by the user.
	 */
	public void changedUpdate(DocumentEvent de) {
		actionPerformed(null);
	}
	
/* ================ Data loading and saving ================ */
	
	/**
	 * Clear the Info bean data.
	 */
	void clear() {
		// clear all field components
		moduleCombo.setModel(new DefaultComboBoxModel<Module>());
		supportedField.setText("");
		jarNameField.setText("");
		inactiveBox.setSelected(false);
		kitNameField.setText("");
		versionCombo.setModel(new DefaultComboBoxModel<Version>());
		dateField.setText("");
		textArea.setText("");
		selectedModule = null;
		selectedVersion = null;
		infoManager.setModified(false);
		updateButtons();
	}
	
	/**
	 * Reload the specified Module and Version.
	 * @param moduleName the module name
	 * @param versionName the version name
	 */
	private void reload(String moduleName, String versionName) {
		load(infoBean);
		moduleCombo.setSelectedItem(findModuleByName(moduleName));
		if (versionName != null)
			versionCombo.setSelectedItem(findVersionByName(versionName));
		updateButtons();
	}
	
	/**
	 * Get the named module from in the list of all modules.
	 * @param name the module name
	 * @return the module; null if not found
	 */
	private Module findModuleByName(String name) {
		
		for (Module module : infoBean.getModules())
			if (module.getName().equals(name))
				return module;
		
		return null;
	}
	
	/**
	 * Get the named version from in the list of all versions.
	 * @param name the version name
	 * @return the version; null if not found
	 */
	private Version findVersionByName(String name) {
		
		for (Version version : selectedModule.getVersions())
			if (version.getName().equals(name))
				return version;
		
		return null;
	}
	
	/**
	 * Load the selected module.
	 */
	private void loadModule() {
		infoManager.setModified(false);
		isLoading = true;
		
		// set all fields and clear components
		jarNameField.setText(selectedModule.getJarname());
		jarNameField.setEnabled(true);
		
		inactiveBox.setSelected(selectedModule.isInactive());
		inactiveBox.setEnabled(true);
		
		supportedField.setText("");
		supportedField.setEnabled(false);
		
		dateField.setText("");
		dateField.setEnabled(false);
		
		textArea.setText("");
		textArea.setEnabled(false);
		
		selectedVersion = null;
		
		versionCombo.setModel(new DefaultComboBoxModel<Version>(getVersions()));
		versionCombo.setSelectedIndex(versionCombo.getModel().getSize() == 0 ? -1 : 0);
		
		isLoading = false;
		updateButtons();
	}
	
	/**
	 * Load the selected version.
	 */
	private void loadVersion() {
		isLoading = true;
		
		// set field components from versionBean object
		String supported = selectedVersion.getSupportedIn();
		supportedField.setText(supported);
		
		// adjust the date for permanent versions
		String dateStr = selectedVersion.getDate();
		if (!supported.equals("")) {
			Date date = InfoIO.getDate(dateStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.YEAR, 100);
			dateStr = InfoIO.getDateString(cal.getTime());
		}
		
		dateField.setText(dateStr);
		kitNameField.setText(selectedVersion.getKitname());
		if (kitNameField.getText().equals("")) {
			String kit = createKitName();
			kitNameField.setText(kit);
			// set to modified only if a name is created
			if (!kit.equals(""))
				infoManager.setModified(true);
		}
		supportedField.setEnabled(true);
		dateField.setEnabled(true);
		kitNameField.setEnabled(true);
		textArea.setEnabled(true);
		textArea.setText(selectedVersion.getInfo());
		
		// set to top-left of scroll pane not of text
		// note: setCaretPosition(0) causes scrolling to text, not scroll pane
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				textArea.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
			}
		});
		isLoading = false;
		updateButtons();
	}
	
	/**
	 * Get all modules that are contained in the current Info bean object.
	 * @return an array of modules; empty if no modules exist
	 */
	private Module[] getModules() {
		Module[] array = infoBean.getModules().toArray(new Module[0]);
		
		// sort in ascending alphabetical order
		Arrays.sort(array, new Comparator<Module>() {
			public int compare(Module mod1, Module mod2) {
				return mod1.getName().compareToIgnoreCase(mod2.getName());
			}
		});
		
		// return sorted array
		return array;
	}
	
	/**
	 * Get all versions that are contained in the selected Module. The versions
	 * are sorted in reverse chronological order. Permanent releases are always listed
	 * before non-permanent releases.
	 * @return an array of versions; empty if no versions exist
	 */
	private Version[] getVersions() {
		Version[] versions = selectedModule.getVersions().toArray(new Version[0]);
		
		// Permanent version is always newer than non-Permanent version;
		Arrays.sort(versions, versionDateComparator);
		
		return versions;
	}
	
	/**
	 * Comparator for sorting Version objects in the list by date.
	 */
	static Comparator<Version> versionDateComparator = new Comparator<Version>() {
		public int compare(Version v1, Version v2) {
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(v1.getDateTime());
			if (!v1.getSupportedIn().equals(""))
				cal1.add(Calendar.YEAR, 100); // Permanent version is always newer
			
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(v2.getDateTime());
			if (!v2.getSupportedIn().equals(""))
				cal2.add(Calendar.YEAR, 100); // Permanent version is always newer
			
			// reverse order to create descending order sort
			return cal2.compareTo(cal1);
		}
	};
	
	/**
	 * Create a kit name based on jar name with the version number postfix if possible.
	 * @return the name
	 */
	private String createKitName() {
		String baseName = jarNameField.getText();
		if (baseName.equals(""))
			return "";
		
		if (!baseName.endsWith(".jar"))
			return "";
		
		return  baseName.substring(0, baseName.length() - ".jar".length()) +
				"-" + selectedVersion.getName() + ".zip";
	}
	
	/**
	 * Enter the selected module name in a dialog and append it if not already present.
	 * @return false if the module was not added
	 */
	private boolean doNewModule() {
		
		String name = getNewModuleName("New Module");
		if (name == null)
			return false;
		
		Module module = new Module();
		module.setName(name);
		selectedModule = module;
		
		moduleCombo.append(module);
		
		loadModule();
		infoManager.setModified(true);
		updateButtons();
		
		return true;
	}
	
	/**
	 * Get a new module name from user.
	 * @param title the dialog title
	 * @return the new name; null if not specified
	 */
	private String getNewModuleName(String title) {
		
		String name = null;
		do {
			name = JOptionPane.showInputDialog(this, "Enter new Module Name:", title,
					JOptionPane.QUESTION_MESSAGE);
			if (name == null || name.equals(""))
				return null;
			
			// test for already used name
			for (Module mod : infoBean.getModules())
				if (mod.getName().equalsIgnoreCase(name)) {
					infoManager.showErrorMessage("Module '" + name + "' is already present.");
					name = null;
					break;
				}
			
		} while (name == null);
		
		return name;
	}
	
	/**
	 * Create a new version in the selected module.
	 * @return false if the version was not added
	 */
	private boolean doNewVersion() {
		
		String name = getNewVersionName("New Version");
		if (name == null)
			return false;
		
		Version version = new Version();
		version.setName(name);
		Calendar cal = Calendar.getInstance();
		version.setDate(InfoIO.getDateString(cal.getTime()));
		selectedVersion = version;
		
		// add to combo box and load the bean into the comps
		versionCombo.append(version);
		
		loadVersion();
		infoManager.setModified(true);
		updateButtons();
		
		return true;
	}
	
	/**
	 * Get the new version name.
	 * @param title the dialog title
	 * @return the new name; null if not specified
	 */
	private String getNewVersionName(String title) {
		
		String name = null;
		do {
			name = JOptionPane.showInputDialog(this, "Enter new Version number:", title,
					JOptionPane.QUESTION_MESSAGE);
			if (name == null || name.equals(""))
				return null;
			
			if (!Pattern.matches(VERSION123_REGEX, name)) {
				infoManager.showErrorMessage("Improper version number format. 'N', 'N.M' or 'N.M.O' required.");
				name = null;
				continue;
			}
			
			// test for already used name
			for (Version ver : selectedModule.getVersions())
				if (ver.getName().equalsIgnoreCase(name)) {
					infoManager.showErrorMessage("Version '" + name + "' is already present.");
					name = null;
					break;
				}
			
		} while (name == null);
		
		return name;
	}

	/**
	 * Execute the new permission from the app menu.
	 */
	void doNew() {
		if (!infoManager.isOkayToContinue("discard changes"))
			return;
		
		// clear data; no module list or selection
		infoManager.setSelectedFile(null);
		load(new Info());
	}
	
	/**
	 * Execute the open permission from the app menu.
	 */
	void doOpen() {
		if (!infoManager.isOkayToContinue("discard changes"))
			return;
		
		// open file and load data
		int res = chooser.showOpenDialog(this);
		if (res != JFileChooser.APPROVE_OPTION)
			return;
		
		File file = chooser.getSelectedFile();
		try {
			Info info = InfoIO.readInfoFromFile(file);
			
			infoManager.setSelectedFile(file);
			load(info);
			
		} catch (Exception e) {
			e.printStackTrace();
			infoManager.showErrorMessage("Error reading file '" + file.getName() + "'");
		}
	}
	
	/**
	 * Execute the Save As permission from the app menu.
	 * @return false if not saved
	 */
	boolean doSaveAs() {
		if (infoManager.getSelectedFile() != null
		&&  !infoManager.isOkayToContinue("proceed"))
			return false;
		
		// validate all data before save
		String err;
		if ((err = validateData()) != null) {
			infoManager.showErrorMessage(err);
			return false;
		}
		
		// get the file name to save to
		int res = chooser.showSaveDialog(this);
		if (res != JFileChooser.APPROVE_OPTION)
			return false;
		
		File file = chooser.getSelectedFile();
		infoManager.setSelectedFile(file);
		
		boolean result;
		if (!(result = doSave()))
			infoManager.setSelectedFile(null);
		
		return result;
	}
	
	/**
	 * Validate data and resave module information.
	 * @return false if not saved
	 */
	boolean doSave() {
		
		// check selected file for existence
		if (infoManager.getSelectedFile() == null)
			return doSaveAs();
		
		// validate all data before save
		String err;
		if ((err = validateData()) != null) {
			infoManager.showErrorMessage(err);
			return false;
		}
		
		// get updated selected version
		Version newVersion = new Version();
		newVersion.setName(((Version)versionCombo.getSelectedItem()).getName());
		
		String supported = supportedField.getText().trim();
		newVersion.setSupportedIn(supported);
		newVersion.setKitname(kitNameField.getText().trim());
		
		// adjust date as needed to permanent
		Date date = InfoIO.getDate(dateField.getText().trim());
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		if (!supported.equals(""))
			cal.add(Calendar.YEAR, -100);
		date = cal.getTime();
		
		newVersion.setDate(InfoIO.getDateString(date));
		newVersion.setInfo(textArea.getText().trim());
		
		selectedModule.addVersion(newVersion);
		
		selectedModule.setJarname(jarNameField.getText().trim());
		selectedModule.setInactive(inactiveBox.isSelected());
		
		infoBean.addModule(selectedModule);
		
		if (saveInfo()) {
			reload(selectedModule.getName(), selectedVersion.getName());
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Validate all data edited for the version.
	 * @return null if okay; otherwise, an error message
	 */
	private String validateData() {
		
		// check Jar name format
		String jarname = jarNameField.getText().trim();
		if (jarname.equals(""))
			return "Jar file name must be specified.";
		
		if (!testExtension(jarname, "Jar", "jar"))
			return "Invalid Jar file extension. Must be '.jar'.";
		
		// check version data type
		Version version = (Version)versionCombo.getSelectedItem();
		if (version == null)
			return "At least one Version must be specified.";
		
		String number = version.getName();
		if (number == null || number.equals(""))
			return "Version number must be selected.";
		
		// check kit name format
		String kitname = kitNameField.getText().trim();
		if (kitname.equals(""))
			return "Kit name must be specified.";
		
		if (!testExtension(kitname, "Kit", "zip"))
			return "Invalid Kit file extension. Must be '.zip'.";
		
		// check Supported In value; it stays empty for a non-permanent version
		String supportedIn = supportedField.getText().trim();
		if (!supportedIn.equals("") && !Pattern.matches(VERSION123_REGEX, supportedIn))
			return "Improper version number format. 'N', 'N.M' or 'N.M.O' required.";
		
		// check date format and valid value
		String dateStr = dateField.getText().trim();
		if (dateStr.equals(""))
			return "Date must be specified.";
		
		Date date = InfoIO.getDate(dateStr);
		if (date == null)
			return "Unrecognized date.";
		
		// adjust date and convert to needed format as needed
		dateStr = InfoIO.getDateString(date);
		
		// check for description entry data
		String infoStr = textArea.getText().trim();
		if (infoStr.equals(""))
			return "Description must be provided.";
		
		return null;
	}
	
	/**
	 * Validate the file name extension.
	 * @param fileName the file name
	 * @param typeName the name of the file type
	 * @param ext the extension to validate without '.'
	 * @return false if extension not valid
	 */
	private boolean testExtension(String fileName, String typeName, String ext) {
		int idx = fileName.lastIndexOf(".");
		
		if (idx < 0)
			return false;
		
		if (fileName.substring(idx).equalsIgnoreCase("." + ext))
			return true;
		
		infoManager.showErrorMessage(typeName + " file must have ." + ext + " extension.");
		return false;
	}
	
	/**
	 * Write the info file to disk.
	 * @return false if the info file could not be written
	 */
	private boolean saveInfo() {
		
		boolean success = InfoIO.writeInfoToFile(infoBean, infoManager.getSelectedFile());
		if (success)
			infoManager.setModified(false);
		else
			infoManager.showErrorMessage("Error writing info file.");
		
		updateButtons();
		return success;
	}
	
	/**
	 * Restore the selected module from the last save.
	 */
	private void doRestore() {
		reload(selectedModule.getName(),
				selectedVersion == null ? null : selectedVersion.getName());
	}
	
	/**
	 * Delete the selected module.
	 */
	private void doDeleteModule() {
		boolean isNew = moduleCombo.isAppended();
		String mess = "Are you sure you want to " +
				(isNew ? "" : "permanently ") + "delete " +
				(isNew ? "new " : "") +
				"Module '" + selectedModule.getName() + "'?";
		
		if (JOptionPane.showConfirmDialog(this, mess, "Delete Module",
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			
			if (!isNew) {
				// delete permanently
				infoBean.deleteModule(selectedModule);
				saveInfo();
			}
			load(infoBean);
		}
	}
	
	/**
	 * Rename specified module.
	 */
	private void doRenameModule() {
		if (infoManager.isModified()) {
			infoManager.showErrorMessage("Cannot rename modified Module. Save and then Rename.");
			return;
		}
		
		String name = getNewModuleName("Rename Module");
		if (name == null)
			return;
		
		boolean isNew = moduleCombo.isAppended();
		
		String mess = "Are you sure you want to " +
				(isNew ? "" : "permanently ") + "rename " +
				(isNew ? "new " : "") +
				"Module '" + selectedModule.getName() + "' to '" +
				name + "'?";
		
		if (JOptionPane.showConfirmDialog(this, mess, "Rename Module",
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			
			if (isNew) {
				selectedModule.setName(name);
				DefaultComboBoxModel<Module> model =
					(DefaultComboBoxModel<Module>)moduleCombo.getModel();
				model.insertElementAt(selectedModule, 0);
				model.removeElementAt(1);
			}
			else {
				infoBean.rename(selectedModule, name);
				saveInfo();
				reload(name, selectedVersion.getName());
			}
			updateButtons();
		}
	}

	/**
	 * Delete selected version.
	 */
	private void doDeleteVersion() {
		if (versionCombo.getModel().getSize() == 1) {
			infoManager.showErrorMessage("Cannot delete only Version.");
			return;
		}
		
		boolean isNew = versionCombo.isAppended();
		
		String mess = "Are you sure you want to " +
				(isNew ? "" : "permanently ") + "delete " +
				(isNew ? "new " : "") +
				"Version '" + selectedVersion.getName() + "'?";
		
		if (JOptionPane.showConfirmDialog(this, mess, "Delete Version",
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			
			if (isNew) {
				// delete from combo box and reload selected version
				infoManager.setModified(false);
				versionCombo.clearAppend();
			}
			else {
				// delete permanently
				selectedModule.deleteVersion(selectedVersion);
				saveInfo();
				
				// reload combox box and select first
				loadModule();
			}
		}
	}

	/**
	 * Rename selected version.
	 */
	private void doRenameVersion() {
		if (infoManager.isModified()) {
			infoManager.showErrorMessage("Cannot rename modified Version. Save and then Rename.");
			return;
		}
		
		String name = getNewVersionName("Rename Version");
		if (name == null)
			return;
		
		boolean isNew = versionCombo.isAppended();
		
		String mess = "Are you sure you want to " +
				(isNew ? "" : "permanently ") + "rename " +
				(isNew ? "new " : "") +
				"Version '" + selectedVersion.getName() + "' to '" +
				name + "'?";
		
		if (JOptionPane.showConfirmDialog(this, mess, "Rename Version",
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			
			if (isNew) {
				selectedVersion.setName(name);
				DefaultComboBoxModel<Version> model =
					(DefaultComboBoxModel<Version>)versionCombo.getModel();
				model.insertElementAt(selectedVersion, 0);
				model.removeElementAt(1);
			}
			else {
				selectedModule.rename(selectedVersion, name);
				saveInfo();
				reload(selectedModule.getName(), name);
			}
			updateButtons();
		}
	}
}
