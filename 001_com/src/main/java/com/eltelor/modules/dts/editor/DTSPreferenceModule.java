package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Component module for the DTSEditor that provides editor user preferences.
 */
public class DTSPreferenceModule extends DTSEditorModule {
	/**
	 * Labels are read once, when the class loads. A key missing from the bundle makes
	 * ResourceBundle throw, and the class then fails to initialize.
	 */
	private static String PREF_NAME = resourceBundle.getString("Preference.Name");
	private static String PREF_MNEMONIC = resourceBundle.getString("Preference.Mnemonic");
	private static String PREF_TOOLTIP = resourceBundle.getString("Preference.Tip");
	
	private static String AUTO_LOCATE_NAME = resourceBundle.getString("Preference.AutoLocate.Name");
	private static String AUTO_LOCATE_MNEMONIC = resourceBundle.getString("Preference.AutoLocate.Mnemonic");
	private static String AUTO_LOCATE_TOOLTIP = resourceBundle.getString("Preference.AutoLocate.Tip");
	
	private static String AUTO_SIZE_NAME = resourceBundle.getString("Preference.AutoSize.Name");
	private static String AUTO_SIZE_MNEMONIC = resourceBundle.getString("Preference.AutoSize.Mnemonic");
	private static String AUTO_SIZE_TOOLTIP = resourceBundle.getString("Preference.AutoSize.Tip");

	private static String CLEAR_NAME = resourceBundle.getString("Preference.Clear.Name");
	private static String CLEAR_MNEMONIC = resourceBundle.getString("Preference.Clear.Mnemonic");
	private static String CLEAR_TOOLTIP = resourceBundle.getString("Preference.Clear.Tip");
	private static String CLEAR_CONFIRM = resourceBundle.getString("Preference.Clear.Confirm");
	
	private static String PROPERTY_ERROR = resourceBundle.getString("Preference.Error.Property");
	private static String CLEAR_TITLE = resourceBundle.getString("Preference.Title.Clear");
	private static String CLEAR_ERROR = resourceBundle.getString("Preference.Error.Clear");
	
	private static final boolean debug = false;
	
	////////////////////// Abstract method implementations /////////////////////////

	public void initModule(DTSEditorModuleMgr moduleMgr, UsageType usage) {
		super.initModule(moduleMgr, usage);
	}
	// Return unique identifier name
	public String getModuleName() { return "DTSPreference"; }
	
	// Return module version using editor version
	public String getModuleVersion() { return DTSEditorApp.getDTSVersion(); }

	
	/**
	 * Preference module does not create any layout component
	 */
	public boolean isLayoutComponent(String menuName) { return false; }
	public boolean isMenuComponent(String menuName) { return true; }
	public boolean isToolbarComponent(String menuName) { return false; }
	
	/**
	 * Only this module's own name maps to a short name. Any other name gives an empty string, and
	 * a null name throws.
	 */
	public String getComponentShortName(String componentName) {
		if (componentName.equals(getModuleName())) return "Preference";
		return "";
	}
		
	/**
	 * Return JMenuItems to be added to the menu
	 */
	public JMenuItem[] getModuleMenuItems(String menuName) {
		return new JMenuItem[] { getPreferenceMenu() };
	}
	
	/*
	 * Returns the Preference Menu and any submenus and menu actions
	 */
	private JMenuItem getPreferenceMenu() {
		JMenuItem menu = new JMenu(PREF_NAME);
		// Only the first character of the mnemonic string is used, so an empty string in the
		// bundle throws StringIndexOutOfBoundsException while the menu is built.
		menu.setMnemonic(PREF_MNEMONIC.charAt(0));
		menu.setToolTipText(PREF_TOOLTIP);
		
		// Add menu items to Preference menu
		menu.add(getAutoLocateItem());
		menu.add(getAutoSizeItem());
		menu.add(getClearItem());
		
		return menu;
	}
	
	/**
	 * Check box backed by the "autoLocate" editor property. It starts checked when the property
	 * has never been stored, since the read defaults to true.
	 */
	private JMenuItem getAutoLocateItem() {
		final JMenuItem autoLocateItem = new JCheckBoxMenuItem(AUTO_LOCATE_NAME);
		autoLocateItem.setMnemonic(AUTO_LOCATE_MNEMONIC.charAt(0));
		autoLocateItem.setToolTipText(AUTO_LOCATE_TOOLTIP);
		
		// set initial state 
		autoLocateItem.setSelected(moduleManager.getDTSEditorConfig().getBooleanProperty("autoLocate", true));
		
		// The check box has already toggled when this fires, so isSelected() gives the new state
		// to store.
		autoLocateItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					moduleManager.getDTSEditorConfig().setProperty(
							"autoLocate", autoLocateItem.isSelected());
				} catch (Exception ex) {
					moduleManager.handleException(PROPERTY_ERROR, ex);
				}
			}
		});
		
		return autoLocateItem;
	}

	/**
	 * Same pattern as the auto-locate item, backed by "autoSize" with a default of true.
	 */
	private JMenuItem getAutoSizeItem() {
		final JMenuItem autoSizeItem = new JCheckBoxMenuItem(AUTO_SIZE_NAME);
		autoSizeItem.setMnemonic(AUTO_SIZE_MNEMONIC.charAt(0));
		autoSizeItem.setToolTipText(AUTO_SIZE_TOOLTIP);
		
		// set initial state 
		autoSizeItem.setSelected(moduleManager.getDTSEditorConfig().getBooleanProperty("autoSize", true));

		autoSizeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					moduleManager.getDTSEditorConfig().setProperty(
							"autoSize", autoSizeItem.isSelected());
				} catch (Exception ex) {
					moduleManager.handleException(PROPERTY_ERROR, ex);
				}
			}
		});

		return autoSizeItem;
	}

	private JMenuItem getClearItem() {
		JMenuItem clearItem = new JMenuItem(CLEAR_NAME);
		clearItem.setMnemonic(CLEAR_MNEMONIC.charAt(0));
		clearItem.setToolTipText(CLEAR_TOOLTIP);
		
		// when this item is involked, clear preferences to default values
		clearItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A null parent centers the dialog on screen. Any answer but OK, including closing
				// the dialog, leaves preferences as they are.
				if (JOptionPane.showConfirmDialog(null, CLEAR_CONFIRM, 
						CLEAR_TITLE, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
					
					// force the clear of prefrences
					try {
				    	Preferences node = Preferences.userRoot();
				    	// The path is absolute, so this is the whole "/com/eltelor" subtree under
				    	// the user root, not just this editor's keys. node() creates the node if
				    	// it is absent, so removeNode always has a target.
				    	node = node.node("/com/eltelor");
				    	
				    	// remove all preferences
				    	node.removeNode();
					} catch (Exception ex) {
						// A failure here is reported only. No preference is restored.
						moduleManager.handleException(CLEAR_ERROR, ex);
					}
				}
			}
		});
		
		return clearItem;
	}
}
