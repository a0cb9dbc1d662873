package com.eltelor.beans.dts.modulemanager;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.ModuleEntry;
import com.eltelor.apps.dts.editor.ModuleMap;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.uielements.StatusBar;
import com.eltelor.beans.dts.uielements.TaskSessionPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Task/session panel displaying a table containing module information and related preference information.
 */
public class ModuleManagerPanel extends TaskSessionPanel implements ActionListener {

	/*
	 * Static constants
	 */
	
	private static final String NAME = resourceBundle.getString("ModuleManager.Name");
	private static final String TITLE = resourceBundle.getString("ModuleManager.Title");
	private static final String CONFIGURATION = resourceBundle.getString("ModuleManager.Configuration");
	private static final String PREFERENCES = resourceBundle.getString("ModuleManager.Preferences");
	private static final String UNKNOWN_VERSION = resourceBundle.getString("ModuleManager.Unknown");
	private static final String NOT_PRESENT = resourceBundle.getString("ModuleManager.NotPresent");
	private static final String ADD = resourceBundle.getString("Common.Button.Add");
	private static final String UPDATE = resourceBundle.getString("Common.Button.Update");
	private static final String REMOVE = resourceBundle.getString("Common.Button.Remove");
	private static final String SAVE = resourceBundle.getString("Common.Button.Save");
	private static final String RESTORE = resourceBundle.getString("Common.Button.Restore");
	private static final String CLEAR = resourceBundle.getString("Common.Button.Clear");
	private static final String CLOSE = resourceBundle.getString("Common.Button.Close");
	private static final String CONFIRM_CHANGES = resourceBundle.getString("ModuleManager.Message.ConfirmChanges");
	private static final String LOAD_ACTION = resourceBundle.getString("ModuleManager.Message.LoadAction");
	private static final String UPDATE_ACTION = resourceBundle.getString("ModuleManager.Message.UpdateAction");
	private static final String SAVE_ACTION = resourceBundle.getString("ModuleManager.Message.SaveAction");
	private static final String GATHER_ACTION = resourceBundle.getString("ModuleManager.Message.GatherAction");
	private static final String REMINDER = resourceBundle.getString("ModuleManager.Message.Reminder");
	private static final String CHECKING_MODULES = resourceBundle.getString("ModuleManager.Message.CheckingModules");
	private static final String NEW_MODULES = resourceBundle.getString("ModuleManager.Message.NewModules");
	private static final String NO_NEW_MODULES = resourceBundle.getString("ModuleManager.Message.NoNewModules");
	private static final String CONFIRM_TITLE = resourceBundle.getString("Common.Title.Confirm");
	private static final String ERROR_TITLE = resourceBundle.getString("ModuleManager.Title.Error");
	private static final String DIALOG_TITLE = resourceBundle.getString("ModuleManager.Title");
	private static final String DIALOG_ERROR = resourceBundle.getString("ModuleManager.Error.Dialog");
	private static final String RETRY = resourceBundle.getString("ModuleManager.Message.Retry");
	private static final String SAVE_ERROR = resourceBundle.getString("ModuleManager.Error.ActionSave");
	private static final String INFO_ERROR = resourceBundle.getString("ModuleManager.Error.Info");
	static final String ACTION_DELIM = "|";
	/**
	 * String.split takes a regular expression, in which a bare '|' is alternation, so the
	 * delimiter must be escaped when splitting.
	 */
	static final String ACTION_REGEX = "\\|";
	static final String JAR_DELIM = "#";
	public static final String MODULE_ACTIONS_PROP = "moduleActions";
	public static final String AUTO_SCAN_PROP = "autoScan";
	public static final String AUTO_UPDATE_PROP = "autoUpdate";
	public static final String AUTO_NEW_PROP = "autoNew";
	private static final int PANEL_WIDTH = 600;
	private static final int PANEL_HEIGHT = 400;
	
	/*
	 *  Instance variables
	 */

	private DTSEditorModuleMgr moduleMgr;
	private Info infoBean;
	private PreferencePanel prefPanel;
	private ModuleInfoPanel infoPanel;
	private JButton addButton;
	private JButton removeButton;
	private JButton updateButton;
	private JButton clearButton;
	private JButton saveButton;
	private JButton restoreButton;
	private JButton closeButton;
	private StatusBar statusBar;
	private boolean modified;
	ModuleTable moduleTable;
	
	/**
	 * Create panel with given module manager.
	 */
	public ModuleManagerPanel(DTSEditorModuleMgr mgr) {
		// Set layout
		super(new BorderLayout());
		
		// Save reference to module manager
		moduleMgr = mgr;
		
		// Module information is not modified
		modified = false;
		
		// Build and layout components 
		add(getMainPanel(), BorderLayout.CENTER);
		statusBar = getStatusBar();
		add(statusBar, BorderLayout.PAGE_END);
		
		// Validate buttons
		validateButtons();

		// Enable and populate UI if connection is open; otherwise disable UI
		if (DTSAppManager.getDtsQuery().isOpen()) {
			setConnected(true);
			// The module data load needs the table, status bar and buttons that getMainPanel built
			// above.
			getModuleData();
		} else {
			// Set display state to not connected
			setConnected(false);
		}
	}
	
	/**
	 * Request last-minute confirmation of any unsaved changes before closing panel.
	 */
	private boolean isOkayToClose() {
		// If not modified, great
		if (!modified)
			return true;
		
		// Request confirmation
		return JOptionPane.showConfirmDialog(this, 
		                                     CONFIRM_CHANGES, 
		                                     CONFIRM_TITLE,
		                                     JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}
	
	/**
	 * Override 'onCancel' to confirm unsaved changes and to remind the user
	 * of pending module actions before closing.
	 */
    @Override
	protected void onCancel() {
    	// A refused confirmation keeps the panel open, with no reminder and no cancel propagated.
    	if (isOkayToClose()) {
            // Allow users to apply module changes now
    		showReminder();

    		// Propagate cancel event
    		super.onCancel();
    	}
    }
	
	/*
	 * Private methods
	 */

	/**
	 * Set modified value
	 */
	private void setModified(boolean b) {
		modified = b;
		validateButtons();
	}
	
	/**
	 * Display error message in dialog and in status bar
	 * @param mess error message to display
	 */
	void showError(String mess) {
		JOptionPane.showMessageDialog(this, mess,  ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        statusBar.setMessage(mess);
	}
	
	/**
	 * Display reminder dialog
	 */
	private void showReminder() {
		// Skip reminder if no module actions are set
		if (moduleMgr.getDTSEditorConfig().getProperty(MODULE_ACTIONS_PROP, "").equals(""))
			return;
		
		// Show reminder
        JOptionPane.showMessageDialog(this, 
				                      REMINDER, 
				                      DIALOG_TITLE, 
				                      JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Retrieve new Info bean
	 */
	static Info getInfoBean(String title) {
		return getInfoBean(title, null);
	}
	
	static Info getInfoBean(String title, String url) {
		try {
			// Read info bean from the default or the given url
			return url == null
			         ? InfoIO.readInfo()
			         : InfoIO.readInfo(url);
		} catch (Exception e) {
			// Log error
			e.printStackTrace();
			
			// Show error and allow retry
			String mess = e.getMessage() + RETRY;
			// There is no parent component because this is also called statically from
			// performAutoScan. Callers get null after the dialog and must stop.
			JOptionPane.showMessageDialog(null, mess, title, JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
	
	/**
	 * Perform automatic module scan and notify the user of updates
	 */
	public static void performAutoScan(JFrame frame, DTSEditorModuleMgr mgr) {
		// Get installable modules from server
		Info bean = getInfoBean(ERROR_TITLE);
		
		// If none available, stop
		if (bean == null) return;
		
		// Display status along main editor status bar
        mgr.fireModuleEvent(new DTSEditorModuleEvent(null, null, DTSEditorModuleEventType.STATUS_EVENT, CHECKING_MODULES));
		
		// Gather module data from info server
		String dtsver = getBaseDTSVersion(mgr.getDTSVersion());
        try {
			// If there are new modules, inform user
			if (hasUpdates(doScan(bean, dtsver))) {
		        // Status events are fired with null source and module, since there is no panel
		        // instance here.
		        mgr.fireModuleEvent(new DTSEditorModuleEvent(null, 
                        									  null, 
                        									  DTSEditorModuleEventType.STATUS_EVENT, 
                        									  NEW_MODULES));
				JOptionPane.showMessageDialog(frame, NEW_MODULES, DIALOG_TITLE, JOptionPane.INFORMATION_MESSAGE);
			} else {
		        mgr.fireModuleEvent(new DTSEditorModuleEvent(null, 
                        									  null, 
                        									  DTSEditorModuleEventType.STATUS_EVENT, 
                        									  NO_NEW_MODULES));
			}
        } catch (Exception e) {
        	// Log exception
        	e.printStackTrace();
        	
        	// Warn of error
			JOptionPane.showMessageDialog(frame, INFO_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        }
 	}
	
	private static  boolean hasUpdates(List<DisplayObject> objList) {
		for (DisplayObject obj : objList) {
			// If latest version is empty, ignore
			if (obj.getLatestVersion().equals(""))
				continue;
			
			// If current and latest versions differ, return true
			if (!obj.getLatestVersion().equals(obj.getCurrentVersion()))
				return true;
		}
		return false;
	}
	
	/*
	 * ConnectionListener interface methods
	 */
	
	/**
	 * Method called when connection opens.
	 */
    @Override
	public void connectionOpened(DtsConnectionEvent event) {
		// Log event
		System.out.println(NAME + ".connectionOpened(): event received");
		
		// Set display state to connected
		setConnected(true);
	}

	/**
	 * Method called when connection closes.
	 */
    @Override
	public void connectionClosed(DtsConnectionEvent event) {
		// Log event
		System.out.println(NAME + ".connectionClosed(): event received");
		
		// Set display state to not connected
		setConnected(false);
	}

	/**
	 * Method called when connection is closing.
	 */
    @Override
	public void connectionClosing(DtsConnectionEvent event) {}

	/**
	 * Method called when connection will close. Use ConnectionCloseVeto if
	 * there is a valid reason why the connection should not be closed. Do not
	 * throw exceptions within this method – examine the exception carefully
	 * and add the appropriate reason to the veto.
	 */
    @Override
	public void connectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto veto) {
		// Log event
		System.out.println(NAME + ".connectionClosed(): event received");
		
		// Do nothing
	}
	
	/**
	 * Set state depending on whether User is connected to the DTS server or not
	 */
	private void setConnected(boolean b) {
	}
	
	/**
	 * Get module data without blocking GUI thread
	 */
	private void getModuleData() {
		// Start progress indicator
		statusBar.startProgress(GATHER_ACTION, 0, 0);
		
		// Launch worker thread to get module data
		SwingWorker<String, Void> worker = new SwingWorker<String, Void>() {

			@Override
			public String doInBackground() throws Exception {
				// Yield for other threads
				Thread.yield(); 
				
				// Get module data from info module server
				try {
					// infoBean is written on the worker thread and read in done().
					// SwingWorker.get() there orders the read after this write.
					infoBean = InfoIO.readInfo();
					return "";
				} catch (Exception e) {
					return e.getMessage();
				}
			}
			
			@Override
			public void done() {
		        // Stop progress indicator
				statusBar.endProgress("", true);
		        
				// Wait for completion of background processing
				try {
					// Get message
					String mess = get();
					
					// Display error, if any
					if ( ! mess.equals("")) 
						showError(mess + RETRY);
					
					// Load and display module data
					loadActions(doScan(infoBean, getBaseDTSVersion()));
				} catch (Exception e) {
					e.printStackTrace();
					showError(INFO_ERROR);
				}
			}
		};
		worker.execute();
	}
	
    @Override
	protected JPanel getMainPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(buildMainPanel(), BorderLayout.CENTER);
        panel.add(buildButtonPanel(), BorderLayout.PAGE_END);
        panel.setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
		return panel;
    }

	private JComponent buildMainPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(buildModulePanel(), BorderLayout.CENTER);
        panel.add(buildPreferencePanel(), BorderLayout.PAGE_END);
        return panel;
    }
    
	/**
	 * Create module panel
	 */
	private JComponent buildModulePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        panel.add(buildTablePanel(), BorderLayout.CENTER);
        infoPanel = new ModuleInfoPanel();
        panel.add(infoPanel, BorderLayout.LINE_END);

        return panel;
	}

	/**
	 * Create table panel
	 */
	private JComponent buildTablePanel() {
		// Create module table
		moduleTable = new ModuleTable(this);
		moduleTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent lse) {
                if ( ! lse.getValueIsAdjusting()) {
                	// Get selected module name
                	int row = moduleTable.getSelectedRow();
                	if (row >= 0) {
                		// Get corresponding module from info bean
                		String name = (String)moduleTable.getValueAt(row, 1);
                		Module module = infoBean == null ? null : infoBean.getModule(name);
                		// Modules unknown to the info bean are shown as a placeholder carrying
                		// only the name.
                		if (module == null) {
                			module = new Module();
                			module.setName(name);
                		}
                		
                		// Set module
                		infoPanel.loadModule(module);
                	}
						
					// Validate buttons
                	validateButtons();
				}
			}
		});
		moduleTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
            	// Any table change marks the panel modified, including changes from a load.
            	// loadActions clears the flag after loading.
            	setModified(true);
            }
		});
        
		// Add table to scroll pane
		JScrollPane pane = new JScrollPane(moduleTable, 
													JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
													JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
		// Create outer panel and border
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(" " + CONFIGURATION + " "));
        
		// Add scroll pane to panel
		panel.add(pane, BorderLayout.CENTER);

		// Build action panel and add to panel
        panel.add(buildActionPanel(), BorderLayout.PAGE_END);
        return panel;
	}
	
	/**
	 * Create action panel
	 */
	private JComponent buildActionPanel() {
		// Create action buttons
		addButton = new JButton(ADD);
		addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
            	setAction(ModuleTable.Action.Add);
			}
		});
		updateButton = new JButton(UPDATE);
		updateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
            	setAction(ModuleTable.Action.Update);
			}
		});
		removeButton = new JButton(REMOVE);
		removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
            	setAction(ModuleTable.Action.Remove);
			}
		});
		clearButton = new JButton(CLEAR);
		clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
            	setAction(ModuleTable.Action.None);
			}
		});

		// Create panel
        JPanel panel = new JPanel();
        BoxLayout layout = new BoxLayout(panel, BoxLayout.LINE_AXIS); 
        panel.setLayout(layout);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 5));
        
		// Add buttons with separator struts
        panel.add(addButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(updateButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(removeButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(clearButton);
        panel.add(Box.createHorizontalGlue());

		// Return panel
		return panel;
	}

	/**
	 * Create preference panel
	 */
	private JComponent buildPreferencePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(" " + PREFERENCES + " "));
        prefPanel = new PreferencePanel(moduleMgr);
        prefPanel.addActionListener(this);
		panel.add(prefPanel, BorderLayout.PAGE_END);
        
		// Return panel
		return panel;
	}

	/**
	 * Create button panel
	 */
	private JPanel buildButtonPanel() {
        // Create panel
        JPanel panel = new JPanel();

		// Create buttons
		saveButton = new JButton(SAVE);
		saveButton.setEnabled(false);
		saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
            	// doSave catches its own errors and shows them; it sets the status message and
            	// resets the flag only after a successful save.
            	doSave();
			}
		});
		panel.add(saveButton);
		restoreButton = new JButton(RESTORE);
		restoreButton.setEnabled(false);
		restoreButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
        		// The saved actions are reapplied to the current rows and preferences are
        		// reloaded, discarding unsaved edits. loadActions also clears modified.
        		loadActions(moduleTable.unload());
			}
		});
		panel.add(restoreButton);
		closeButton = new JButton(CLOSE);
		closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
        		onCancel();
			}
		});
		panel.add(closeButton);
		
		// Return button panel
		return panel;
	}
	
	/**
	 * Method called when preference panel state changes
	 */
    @Override
    public void actionPerformed(ActionEvent ae) {
    	// Set modified as true
    	setModified(true);
    }

	
	/**
	 * Enable/disable action buttons
	 */
	private void validateButtons() {
    	// Get selected module name
    	int row = moduleTable.getSelectedRow();
    	// Action buttons need both loaded info and a selected row; without them only Save and
    	// Restore can be enabled, and they follow modified.
    	if ((infoBean != null) && (row >= 0)) {
        	// Get current action for selected module
			ModuleTable.Action action = (ModuleTable.Action)moduleTable.getValueAt(row, 0);
			
			// Enable/disable buttons based on current value
			addButton.setEnabled((action == ModuleTable.Action.None) && moduleTable.isLoadable(row));
			// Remove is allowed only for a present, removable module that has no action or is
			// marked for update.
			removeButton.setEnabled(moduleTable.isPresent(row) && moduleTable.isRemovable(row) && 
					((action == ModuleTable.Action.None) || (action == ModuleTable.Action.Update)));
			updateButton.setEnabled(moduleTable.isUpdatable(row) && (action != ModuleTable.Action.Update));
			clearButton.setEnabled(action != ModuleTable.Action.None);
    	} else {
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
			updateButton.setEnabled(false);
			clearButton.setEnabled(false);
    	}
		saveButton.setEnabled(modified);
		restoreButton.setEnabled(modified);
	}
	
	/**
	 * Perform and record action for selected record
	 * @param action action to perform
	 */
	private void setAction(ModuleTable.Action action) {
    	// Get selected module name
    	int row = moduleTable.getSelectedRow();
    	if (row >= 0) {
    		// Perform and record action
    		moduleTable.setAction(row, action);
    		statusBar.setMessage(UPDATE_ACTION);
    	}
	}
	

	/**
	 * Perform scan of module components
	 */
	private static List<DisplayObject> doScan(Info bean, String dtsver) throws Exception { 
		// Gather module data
		System.out.println("ModuleManagerPanel.scanning module environment ...");
		ArrayList<DisplayObject> objList = processModuleComponents(bean, dtsver);
		System.out.println("ModuleManagerPanel." + objList.size() + " module objects identified");
		return objList;
	}
	
	/**
	 * Return list of module object instances that are in the current module map
	 * or that are otherwise available
	 */
	private static ArrayList<DisplayObject> processModuleComponents(Info info, String dtsver) throws Exception {
		// Initialize list of module objects
		ArrayList<DisplayObject> list = new ArrayList<DisplayObject>();
		
		// Make set of names of modules found to check against names of 
		// installed modules
		HashSet<String> moduleSet = new HashSet<String>();
		
		// Get module map
		ModuleMap map = ((DTSEditorApp)BeanContext.getInstance().getMainAppFrame()).getModuleMap();
		
		// Populate list of modules based on info bean
		List<Module> moduleList = new ArrayList<Module>();
		if (info != null)
			moduleList = info.getModules();
		// Inactive modules are skipped and never added to moduleSet. If one is installed, the
		// second loop lists it with an unknown latest version.
		for (Module module : moduleList) {
			// Ignore if inactive
			if (module.isInactive())
				continue;
			
			// Create display object for module
			String jarname = module.getJarname();
			String name = module.getName();
			ModuleEntry entry = map.getModuleEntry(name);
			DisplayObject obj;
			if (entry == null) {
				obj = new DisplayObject(name, NOT_PRESENT, "");
			} else {
				String vn = ((DTSEditorModule)entry.getModule()).getModuleVersion();
				// An empty, missing or "NA" version from the installed module falls back to
				// guessing from the jar's modification date.
				if ((vn == null) || (vn.equals("")) || vn.equals("NA"))
					vn = getVersionForModule(getPluginFile(jarname), module);
				obj = new DisplayObject(name, vn, "");
			}
			
			// Set latest version for module
			updateDisplayObject(obj, module, dtsver);
			
			// Add module name to set
			moduleSet.add(name);
			
			// Add object to list
			list.add(obj);
		}
		
		// Add any installed non-system modules not in current set
		for (String mname :  map.nameSet()) {
			// If module is in set, ignore
			if (moduleSet.contains(mname))
				continue;
			
			// If module is system module, ignore
			ModuleEntry entry = map.getModuleEntry(mname);
			if (entry.isSystem())
				continue;
			
			// Add module as a display object
			String name = mname;
			// A name beginning with '.' is cut to its last dotted segment, e.g. ".a.b.foo" becomes
			// "foo".
			if (name.startsWith(".")) {
				name = name.substring(name.lastIndexOf(".") + 1);
			}
			String vn = ((DTSEditorModule)entry.getModule()).getModuleVersion();
			if ((vn == null) || (vn.equals("")))
				vn = UNKNOWN_VERSION;
			// Installed modules missing from the info bean get an empty latest version, so
			// hasUpdates ignores them and doSave treats them as local.
			DisplayObject obj = new DisplayObject(name, vn, "");
			String jarFile = entry.getModuleFile();
			// Only the file name after the last path separator is kept; doSave writes it after '#'
			// for removals.
			obj.setJarname(jarFile.substring(jarFile.lastIndexOf(File.separator) + 1));
			list.add(obj);
		}
	
		// Return list
		return list;
	}
	
	/**
	 * Comparator for sorting versions in descending order
	 */
	static Comparator<Version> versionDateComparator = new Comparator<Version>() {
        @Override
        public int compare(Version v1, Version v2) {
        	// The arguments are swapped to give newest-first order, so index 0 after sorting is
        	// the latest version.
        	return v2.getDateTime().compareTo(v1.getDateTime());
        }
    };
    
    /**
     * Comparator for comparing version numbers of the form n1.n2.n3...
     * Not intended to be compatible 
     * with {@link java.lang.String#compareTo(String)}
     */
	static Comparator<String> versionNameComparator = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
        	// Split version names on '.'
        	String[] s1parts = s1.split("\\.");
        	String[] s2parts = s2.split("\\.");
        	
        	int res = 0;
    		int n;
        	// Parts are compared pairwise. Two numeric parts compare by integer difference, so
        	// "10.9" vs "2.0" gives 8 instead of the string order.
        	for (n = 0; n < s1parts.length; n++) {
        		// If LHS has more parts than RHS, return positive value
        		if (n >= s2parts.length)
        			return 1;
        		
        		// Get integer values for subversions
        		int n1 = getAsNumber(s1parts[n]);
        		int n2 = getAsNumber(s2parts[n]);
        		// If either part is not an integer, both parts are compared as text ignoring case.
        		// For example, "rc1" vs "RC1" gives 0, and "10" vs "rc" compares '1' with 'r'.
        		if ((n1 != Integer.MIN_VALUE) && (n2 != Integer.MIN_VALUE)) {
        			res = n1 - n2;
        		} else {
            		res = s1parts[n].compareToIgnoreCase(s2parts[n]);
        		}
        			
        		// Return result if not equal
        		if (res != 0) 
        			return res;
        	}
        	
    		// Return test for RHS at end
    		return n >= s2parts.length ? 0 : -1;
        }
        
        private int getAsNumber(String s) {
        	try {
        		return Integer.parseInt(s);
        	} catch (NumberFormatException nfe) {
        		// Integer.MIN_VALUE marks a part that is not a number and forces the text
        		// comparison.
        		return Integer.MIN_VALUE;
        	}
        }
    };
	
    /**
	 * Update latest version for given display object
	 * @param obj display object to update
	 * @param module module to reference
	 */
	private static void updateDisplayObject(DisplayObject obj, Module module, String dtsver) {
		if (module != null) {
			// Get version list
			ArrayList<Version> versionList = module.getVersions();
			
			// Refresh version list to include only acceptable DTS versions
			Iterator<Version> iterator = versionList.iterator();
			// Versions not acceptable for this DTS version are removed from the list returned by
			// module.getVersions(). If none remain, the latest version is left unset.
			while (iterator.hasNext()) {
				Version version = iterator.next();
				if ( ! isAcceptableVersion(version, dtsver)) {
					iterator.remove();
				}
			}
			
			// Sort versions list
			Collections.sort(versionList, versionDateComparator);
			
			// Get latest version name, if any
			if (versionList.size() > 0) {
				obj.setLatestVersion(versionList.get(0).getName());
			}
		}
	}
	
	/**
	 * Evaluate candidate version given dts version number. Assumes the version is
	 * acceptable unless it specifically requires a later version of the DTS than
	 * the given DTS version.
	 */
	static boolean isAcceptableVersion(Version version, String dtsversion) {
		// If no supported versions are listed, assume it is supported
		String supportedVer = version.getSupportedIn();
		if ((supportedVer != null) && ( ! supportedVer.equals(""))) {
			// Return false if dts version is below supported version
			if (versionNameComparator.compare(dtsversion, supportedVer) < 0)
				return false;
			
			// Shift the version date forward by 100 years so that this version
			// sorts ahead of versions without a supported DTS version
			Date date = InfoIO.getDate(version.getDate());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.YEAR, 100);
			version.setDate(InfoIO.getDateString(cal.getTime()));
		}
		
		// Return acceptable
		return true;
	}
	
	/**
	 * Return jar file based on name
	 */
	private static File getPluginFile(String filename) {
		try {
			// This resolves to lib/modules/<filename> under the parent of the working directory.
			// For example, a working directory of /opt/x/bin gives /opt/x/lib/modules/foo.jar. It
			// returns null if the canonical path cannot be resolved.
			File dir = new File(System.getProperty("user.dir"));
			String absPath = dir.getCanonicalPath();
			File absFile = new File(absPath);
			return new File(absFile.getParent() + File.separator + "lib" + File.separator + "modules" + File.separator + filename);
		} catch (Exception e) {
			// Log error
			e.printStackTrace();
		}
		
		// Return null
		return null;
	}

	/**
	 * Get grace period (1 day) for jardate processing
	 */
	private static long ONE_DAY = 24 * 60 * 60 * 1000; 
	
	/**
	 * Return best-guess version for module
	 */
	private static String getVersionForModule(File file, Module module) {
		// A null file from getPluginFile yields the unknown version instead of reading a
		// modification time.
		if ((file == null) || (file.equals("")))
			return UNKNOWN_VERSION;
		
		// Compare file date to date of all listed module versions to identify
		// likely version
		Date jardate = new Date(file.lastModified());
		
		ArrayList<Version> versions = module.getVersions();
		// This takes the first listed version dated on or before the jar's modification time, so
		// it relies on the versions being listed newest first.
		for (int n = 0; n < versions.size(); n++) {
			// Find the first version whose date is not after the jar date
			Date d = versions.get(n).getDateTime();
			if ( ! jardate.before(d)) {
				// If jardate is within one day of this version, it's the one
				if (jardate.before(new Date(d.getTime() + ONE_DAY))) {
					return versions.get(n).getName();
				}
				
				// Otherwise, it's unknown
				return UNKNOWN_VERSION;
			}
		}
		
		// If here, jardate is before all listed versions
		return UNKNOWN_VERSION;
	}
	
	/**
	 * Get base version of DTS from full version string
	 * @return DTS version as major.minor.fix
	 */
	private String getBaseDTSVersion() {
		return (getBaseDTSVersion(moduleMgr.getDTSVersion()));
	}
	
	static String getBaseDTSVersion(String ver) {
		// For example, "4.5.1-b23" becomes "4.5.1". A string with no '-' and no '.' becomes
		// "4.4.0", and "4.5" is kept as it is.
		if (ver.contains("-")) {
			// Keep the part before the first '-'
			ver = ver.substring(0, ver.indexOf("-"));
		} else {
			// Default version if no version number is present
			if (!ver.contains(".")) {
				ver = "4.4.0";
			}
		}
		
		// Return DTS version
		return ver;
	}
	
	/**
	 * Save actions
	 */
	private void doSave() {
		StringBuffer actionStr = new StringBuffer();
		for (DisplayObject obj : moduleTable.unload()) {
			// Ignore module if action is none
			switch (obj.getAction()) {
				case None:
					break;
				default:
					// Write module action
					actionStr.append(ACTION_DELIM);
					actionStr.append(obj.getAction().getMnemonic());
					
					// Write module name
					actionStr.append(obj.getName());
					
					// If remote module, continue to next module
					if ( ! obj.getLatestVersion().equals("")) {
						break; 
					}
					
					// Continue writing jar name if removing
					if (obj.getAction() == ModuleTable.Action.Remove) {
						actionStr.append(JAR_DELIM);
						actionStr.append(obj.getJarname());
					} else {
						System.out.println("Non-Remove action on local module '" + obj.getName() + "'.");
					}
			}
		}
		
		// Save configuration to properties
		try {
			// Prepend URL to action string if not empty
			if (actionStr.length() > 0) {
				// The URL goes before the first '|', which is the slot loadActions skips as index
				// 0. An empty action string stays empty, so showReminder can tell that no actions
				// are pending.
				actionStr.insert(0, InfoIO.getModuleURLString());
			}
			
			// Save module actions configuration
			moduleMgr.getDTSEditorConfig().setProperty(MODULE_ACTIONS_PROP, actionStr.toString());
			
			// Save preferences
			prefPanel.save();
			statusBar.setMessage(SAVE_ACTION);
			setModified(false);
		} catch (Exception e) {
			// Log error
			e.printStackTrace();
			
			// Warn of error
			showError(SAVE_ERROR);
		}
	}
	
	/**
	 * Load module list with user's latest actions
	 */
	private void loadActions(List<DisplayObject> objList) {
		// Clear all actions
		System.out.println("ModuleManagerPanel.loading actions");
		for (DisplayObject obj : objList) {
			obj.setAction(ModuleTable.Action.None);
		}
		
		// Apply user's actions
		String[] actions = moduleMgr.getDTSEditorConfig().getProperty(MODULE_ACTIONS_PROP, "").split(ACTION_REGEX);
		// Index 0 is the text before the first '|': the module URL that doSave prepends, or ""
		// when the property is empty. It is never an action, so parsing starts at 1. An empty
		// property splits to [""], so nothing is applied.
		for (int idx = 1; idx < actions.length; idx++) {
			String action = actions[idx];
			if (action.equals("")) 
				continue;
			// Each entry is a one-character mnemonic, then the module name, then an optional '#'
			// and jar name. For example, "Rfoo#foo.jar" gives mnemonic "R" and name "foo". Names
			// containing '|' or '#' would not round-trip.
			String moduleName = action.substring(1);
			if (moduleName.contains(JAR_DELIM))
				moduleName = moduleName.substring(0, moduleName.indexOf(JAR_DELIM));
			
			// Associate action with module in list
			for (DisplayObject obj : objList) {
				// Every display object with a matching name gets the action, not only the first.
				if (obj.getName().equals(moduleName)) {
					obj.setAction(action.substring(0, 1));
				}
			}
		}
		
		// Load module table
		System.out.println("ModuleManagerPanel.loading module table");
		// Loading fires table-model events, and the listener sets modified on them. The flag is
		// cleared further down, after the load, so a fresh load does not count as a user change.
		moduleTable.load(objList);
		System.out.println("ModuleManagerPanel.loading module table completed");
		
		// Clear module info
		infoPanel.clear();
		
		// Load preferences
		prefPanel.load();
		
		// Turn off modified flag
		setModified(false);
		
		// Turn off progress indicator
		System.out.println("ModuleManagerPanel.hiding progress bar");
		statusBar.endProgress(LOAD_ACTION, true);
		
        // Validate buttons
		validateButtons();
		System.out.println("ModuleManagerPanel.loading actions completed");
	}
	
	/**
	 * Get date string
	 */
	private static String getDateString(Date date) {
		if (date == null) return "";
		return new SimpleDateFormat("dd-MMM-yyyy").format(date);
	}
	
	// Entry point to check version number comparisons
	public static void main(String[] args) {
		// Expected results: -2, 2, 1, 0, -1, 0, 1, -1, -1. The last pair shows that "4.3" and
		// "4.3.0" are not equal.
		String[] s1s = { "1.3", "3.4", "2.2", "10.9", "2.0", "2.2.2", "2.2.2", "2.4", "4.3" };
		String[] s2s = { "3.4", "1.2", "2.1", "10.9", "2.1", "2.2.2", "2.2", "2.4.1", "4.3.0" };
		for (int i = 0; i < s1s.length; i++) {
			System.out.println(s1s[i] + " vs " + s2s[i] + " = " + versionNameComparator.compare(s1s[i], s2s[i]));
		}
	}
	
}
