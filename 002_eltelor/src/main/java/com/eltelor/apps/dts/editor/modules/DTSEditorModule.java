package com.eltelor.apps.dts.editor.modules;

import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 *	Abstract class for DTSEditorModules.  To create a DTSEditor module, extend
 *	this class and override the methods to implement the desired functionality.
 *	A module may offer several components ("Module.Component"); a layout places them as
 *	panels, menu items or toolbar items. Every module listens to the DTS connection:
 *	select items registered through registerSelectItems, and items built without
 *	keepEnabled, are enabled only while a connection is open.
 *
 *	@see DTSEditorConfig
 */

public abstract class DTSEditorModule implements DtsConnectionListener {

	/** How the editor uses a module: placed by the layout, or loaded as a plug-in. */
	public enum UsageType { LAYOUT, PLUGIN }

	/* Address the specific menu items. For convenience.
	*/	
	public static final int FILE_MENU_ITEMS = 1;
	public static final int VIEW_MENU_ITEMS = 2;
	public static final int TOOLS_MENU_ITEMS = 3;
	public static final int OPTIONS_MENU_ITEMS = 4;
	public static final int HELP_MENU_ITEMS = 5;

	/** The editor's resource bundle */
	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

	/** Set by initModule */
	protected DTSEditorModuleMgr moduleManager;

	/**
	 * Stays null until setDTSModuleConfig is called, so getDTSModuleConfig returns null before
	 * that.
	 */
	private DTSModuleConfig moduleConfig;

	// Items that follow the connection state
	private List<JComponent> selectItems = new ArrayList<JComponent>();
	private boolean connected = false;

	/**
	 *	Default constructor for derived modules.
	 */

	protected DTSEditorModule() {
	}

	/**
	 *	Called when a layout or the plug-in loader first uses the module.  Derived classes
	 *	that override it call super.initModule first.
	 */

	public void initModule(DTSEditorModuleMgr moduleMgr, UsageType usage) {
		this.moduleManager = moduleMgr;
		moduleMgr.registerConnectionListener(this);
	}

	/**
	 *	Called when the layout that used the module is torn down.
	 */

	public void releaseModule() {
		if (moduleManager != null)
			moduleManager.unregisterConnectionListener(this);
		selectItems.clear();
	}

	public abstract String getModuleName();

	public abstract String getModuleVersion();

	/** Names of the components this module offers; by default the module itself. */
	public String[] getComponentNames() {
		return new String[] { getModuleName() };
	}

	public String getComponentShortName(String componentName) {
		return "";
	}

	public boolean isLayoutComponent(String componentName) {
		return false;
	}

	public boolean isMenuComponent(String componentName) {
		return false;
	}

	public boolean isToolbarComponent(String componentName) {
		return false;
	}

	public boolean hasOptions(String componentName) {
		return false;
	}

	/** The layout (panel) component of the given name, or null. */
	public JComponent getModuleComponent(String componentName, HashMap<String, String> options) {
		return null;
	}

	/**
	 *	If the module needs to display one or more menus to the user, this
	 *	method must be overridden to return an array of the desired menu objects.
	 */

	public JMenu[] getModuleMenus() {
		// The default returns null, not an empty array, so callers must treat null as no menus.
		return null;
	}

	/**
	 *	Menu items a plug-in adds to one of the standard menus.
	 *	@param menuType FILE_MENU_ITEMS to HELP_MENU_ITEMS
	 */

	public JMenuItem[] getModuleMenuItems(int menuType) {
		return null;
	}

	/** Menu items of the whole module placed in the named menu. */
	public JMenuItem[] getModuleMenuItems(String menuName, HashMap<String, String> options) {
		return getModuleMenuItems(menuName, getModuleName(), options);
	}

	/** Menu items of the named component placed in the named menu. */
	public JMenuItem[] getModuleMenuItems(String menuName, String componentName, HashMap<String, String> options) {
		return getModuleMenuItems(menuName, componentName);
	}

	public JMenuItem[] getModuleMenuItems(String menuName, String componentName) {
		return getModuleMenuItems(menuName);
	}

	public JMenuItem[] getModuleMenuItems(String menuName) {
		return null;
	}

	/** Toolbar items of the whole module. */
	public JComponent[] getModuleToolbarItems(HashMap<String, String> options) {
		return getModuleToolbarItems(getModuleName(), options);
	}

	/** Toolbar items of the named component. */
	public JComponent[] getModuleToolbarItems(String componentName, HashMap<String, String> options) {
		return getModuleToolbarItems(componentName);
	}

	public JComponent[] getModuleToolbarItems(String componentName) {
		return getModuleToolbarItems();
	}

	/**
	 *	If the module needs to place an icon(s) in the toolbar, this method
	 *	must be overridden to return the icon object(s).
	 */

	public JComponent[] getModuleToolbarItems() {
		// Default null means the module adds nothing to the toolbar.
		return null;
	}

	/** Return the file name for the module's configuration. */
	public String getDTSModuleConfigFile(){
		// Default null: the module names no configuration file.
		return null;
	}
	
	public void setDTSModuleConfig(DTSModuleConfig moduleConfig){
		this.moduleConfig = moduleConfig;
	}

	public DTSModuleConfig getDTSModuleConfig(){
		return moduleConfig;
	}

	/**
	 * Registers items that are enabled only while connected; returns the same array.
	 */
	protected JComponent[] registerSelectItems(JComponent[] items) {
		for (JComponent item : items) {
			item.setEnabled(connected);
			selectItems.add(item);
		}
		return items;
	}

	/** Enables or disables the registered select items. */
	protected void enableSelectItems(boolean enable) {
		for (JComponent item : selectItems) {
			item.setEnabled(enable);
		}
	}

	protected JMenuItem buildMenuItem(String name, int mnemonic, String tip, Icon icon,
			KeyStroke accelerator, String shortName, ActionListener listener) {
		return buildMenuItem(name, mnemonic, tip, icon, accelerator, shortName, listener, false);
	}

	/**
	 * @param keepEnabled true for items that work without a connection
	 */
	protected JMenuItem buildMenuItem(String name, int mnemonic, String tip, Icon icon,
			KeyStroke accelerator, String shortName, ActionListener listener, boolean keepEnabled) {
		JMenuItem item = new JMenuItem(name, icon);
		item.setMnemonic(mnemonic);
		item.setToolTipText(tip);
		if (accelerator != null)
			item.setAccelerator(accelerator);
		item.setName(shortName);
		item.addActionListener(listener);
		item.setEnabled(keepEnabled || connected);
		if (!keepEnabled)
			selectItems.add(item);
		return item;
	}

	protected JComponent buildToolbarItem(ImageIcon icon, String tip, ActionListener listener) {
		return buildToolbarItem(icon, tip, listener, false);
	}

	/**
	 * @param keepEnabled true for items that work without a connection
	 */
	protected JComponent buildToolbarItem(ImageIcon icon, String tip, ActionListener listener, boolean keepEnabled) {
		JButton button = new JButton(icon);
		button.setToolTipText(tip);
		button.setFocusable(false);
		button.addActionListener(listener);
		button.setEnabled(keepEnabled || connected);
		if (!keepEnabled)
			selectItems.add(button);
		return button;
	}

	public void connectionOpened(DtsConnectionEvent event) {
		connected = true;
		enableSelectItems(true);
	}

	public void connectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto veto) {
	}

	public void connectionClosing(DtsConnectionEvent event) {
	}

	public void connectionClosed(DtsConnectionEvent event) {
		connected = false;
		enableSelectItems(false);
	}
}
