package com.eltelor.apps.dts.editor.modules;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 *	Abstract class for DTSEditorModules.  To create a DTSEditor module, extend
 *	this class and override the methods to implement the desired functionality.
 *
 *	@see DTSEditorConfig
 */

public abstract class DTSEditorModule {

	/* Address the specific menu items. For convenience.
	*/	
	public static final int FILE_MENU_ITEMS = 1;
	public static final int VIEW_MENU_ITEMS = 2;
	public static final int TOOLS_MENU_ITEMS = 3;
	public static final int OPTIONS_MENU_ITEMS = 4;
	public static final int HELP_MENU_ITEMS = 5;

	/**
	 * Stays null until setDTSModuleConfig is called, so getDTSModuleConfig returns null before
	 * that.
	 */
	private DTSModuleConfig moduleConfig;

	/**
	 *	Default constructor for derived modules.
	 */

	protected DTSEditorModule() {
	}

	/**
	 *	Called after a DTSEditorModule instance is created.  Can be used to perform
	 *	any initialization tasks that are required by derived classes.
	 */

	public abstract void initModule(DTSEditorModuleMgr moduleMgr);

	/**
	 *	If the module needs to display one or more menus to the user, this
	 *	method must be overridden to return an array of the desired menu objects.
	 */

	public JMenu[] getModuleMenus() {
		// The default returns null, not an empty array, so callers must treat null as no menus.
		return null;
	}

	/**
	 *	If the module needs to add menu items to one of the standard menus,
	 *	this method must be overridden to return the menu items.
	 *	@param menuType Defines the menu in which you would like to append your menu items.
	 *		Can be one of the following:<br>
				FILE_MENU_ITEMS<br>
				VIEW_MENU_ITEMS<br>
				TOOLS_MENU_ITEMS<br>
				OPTIONS_MENU_ITEMS<br>
				HELP_MENU_ITEMS<br>
	 */

	public JMenuItem[] getModuleMenuItems(int menuType) {
		// Default null means no items for any menuType; menuType takes one of the menu item codes
		// above, which run from 1 to 5.
		return null;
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
}
