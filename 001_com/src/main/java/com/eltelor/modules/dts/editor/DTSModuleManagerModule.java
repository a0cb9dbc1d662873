package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.modulemanager.ModuleManagerPanel;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.common.log4j.Categories;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

/**
 * <code>DTSModuleManagerModule</code> is the main menu module that provides
 * the <i>Module Manager...</i> menu choice that allows the user to edit the loaded
 * module properties and list all of the modules in the current DTS Editor configuration.
 * This module also performs the automatic scan for updated modules when a
 * connection is opened, if the <code>autoScan</code> property is set.
 * 
 *
 */
public class DTSModuleManagerModule extends DTSEditorModule {

	// Module property keys
	private static String NAME = resourceBundle.getString("ModuleManager.Name");
	private static String MENU_NAME = resourceBundle.getString("ModuleManager.Menu.Name");
	private static String MENU_MNEMONIC = resourceBundle.getString("ModuleManager.Menu.Mnemonic");
	private static String MENU_TIP = resourceBundle.getString("ModuleManager.Menu.Tip");
	private static String DIALOG_TITLE = resourceBundle.getString("ModuleManager.Title");
	private static String DIALOG_ERROR = resourceBundle.getString("ModuleManager.Error.Dialog");


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#initModule(com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr, com.eltelor.apps.dts.editor.modules.DTSEditorModule.UsageType)
	 */
	@Override
    public void initModule(DTSEditorModuleMgr moduleManager, UsageType usage) {
		super.initModule(moduleManager, usage);
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleName()
	 */
	@Override
    public String getModuleName () {
		return "DTSModuleManager";
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleVersion()
	 */
	@Override
    public String getModuleVersion() {
		return DTSEditorApp.getDTSVersion();
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isLayoutComponent(java.lang.String)
	 */
	@Override
    public boolean isLayoutComponent(String componentName) {
		return false;
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isMenuComponent(java.lang.String)
	 */
	@Override
    public boolean isMenuComponent(String componentName) {
		return true;
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isToolbarComponent(java.lang.String)
	 */
	@Override
    public boolean isToolbarComponent(String componentName) {
		// This module contributes only a menu item; it has no toolbar button.
		return false;
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getComponentShortName(java.lang.String)
	 */
	@Override
    public String getComponentShortName(String componentName) {
		if (componentName.equals(getModuleName())) {
			return NAME;
		} else {
			return "";
		}
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleMenuItems(java.lang.String)
	 */
	@Override
    public JMenuItem[] getModuleMenuItems(String menuName) {
		return (JMenuItem[])registerSelectItems(new JMenuItem[] { getMenuItem() });
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#connectionOpened(com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent)
	 */
	@Override
    public void connectionOpened(DtsConnectionEvent event) {
		// The base handling runs first. Then, only if the editor config property autoScan is true,
		// a scan for updated modules runs on each opened connection; when the property is absent
		// it defaults to false.
		super.connectionOpened(event);

		// Check to see if we've been asked to perform an automatic scan on connection.
		if (moduleManager.getDTSEditorConfig().getBooleanProperty("autoScan", false)) {
			// Perform auto scan on connection.
			ModuleManagerPanel.performAutoScan(moduleManager.getDTSEditorFrame(), moduleManager);
		}
	}


	/**
	 * Module Manager menu item
	 * @return Module Manager menu item
	 */
	private JMenuItem getMenuItem() {
		// The mnemonic is the first character of the resource string, so an empty
		// ModuleManager.Menu.Mnemonic value would throw when the item is built.
		return buildMenuItem(MENU_NAME,
				MENU_MNEMONIC.charAt(0),
				MENU_TIP,
				null,
				null,
				NAME,
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						openManagerPanel();
					}
		});
	}


	/**
	 * Open Module Manager dialog
	 */
	private void openManagerPanel() {
		// Any exception from building the panel, creating the dialog or showing it is logged and
		// reported with the same generic dialog error text.
		try {
			ModuleManagerPanel panel = new ModuleManagerPanel(moduleManager);
     		JDialog dlg = moduleManager.createModuleDialog(panel, DIALOG_TITLE, NAME);
     		dlg.setModal(true);
     		// The dialog is modal, so this call blocks until the user closes it. dispose() runs
     		// only after that and frees the dialog's window resources.
     		dlg.setVisible(true);
     		dlg.dispose();
		} catch (Exception ex) {
			String errorMsg = DIALOG_ERROR;
			Categories.uiController().error(errorMsg, ex);
			moduleManager.showErrorMessage(errorMsg);
		}
	}


}
