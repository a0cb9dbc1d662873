/*
 * Adds one menu entry that opens the change-notification configuration dialog and contributes no
 * toolbar items. The entry's label and tooltip are built by filling the resource patterns with the
 * current DTS name when the item is created. Each time a connection opens, the entry is enabled or
 * disabled according to whether the caller is an administrator. For its own component name the
 * module supplies only an empty placeholder panel.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.modules.dts.editor.notifiersconfig.ConfigNotifiersJDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
* <code>DTSNotificationsConfigModule</code> manages communications notifications configuration dialog.
*/
public class DTSNotificationsConfigModule extends DTSEditorModule {

	// Module property keys
	private static String NAME = resourceBundle.getString("Notifications.Name");
	private static String MENU_NAME = resourceBundle.getString("Notifications.Menu.Name");
	private static String MENU_MNEMONIC = resourceBundle.getString("Notifications.Menu.Mnemonic");
	private static String MENU_TIP = resourceBundle.getString("Notifications.Menu.Tip");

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
		return "DTSNotificationsConfig";
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleVersion()
	 */
	@Override
    public String getModuleVersion() {
		return DTSEditorApp.getDTSVersion();
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getComponentShortName(java.lang.String)
	 */
	@Override
	public String getComponentShortName(String componentName) { 
		// Only the module's own name gets a label; any other component name maps to an empty
		// string.
		if (componentName.equals(getModuleName())) return NAME;
		return ""; // default to blank
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isLayoutComponent(java.lang.String)
	 */
	@Override
    public boolean isLayoutComponent(String theComponentName) {
		return false;
	}


	/**
	 * This module provides a menu component.
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isMenuComponent(java.lang.String)
	 */
	@Override
    public boolean isMenuComponent(String theComponentName) {
		return true;
	}


	/**
	 * This module does not provide a toolbar component.
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isToolbarComponent(java.lang.String)
	 */
	@Override
    public boolean isToolbarComponent(String menuComponentName) {
		return false;
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleMenuItems(java.lang.String)
	 */
	@Override
    public JMenuItem[] getModuleMenuItems(String componentName) {
		return (JMenuItem[])registerSelectItems(new JMenuItem[] { getMenuItem() });
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleToolbarItems()
	 */
	@Override
    public JComponent[] getModuleToolbarItems() {
		// Returns null rather than an empty array, matching isToolbarComponent always answering
		// false.
		return null;
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleComponent(java.lang.String, java.util.HashMap)
	 */
	@Override
    public JComponent getModuleComponent(String componentName, HashMap<String, String> componentProperties) {
		// Other component names get null. For this module's name comp starts as null, so the check
		// below always creates a new empty JPanel.
		if (!componentName.equals(getModuleName())) {
			return null;
		}
		JComponent comp = null;
		if (comp == null) {
			comp = new JPanel();
		}
		return comp;
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#connectionOpened(com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent)
	 */
	@Override
    public void connectionOpened(DtsConnectionEvent event) {
		super.connectionOpened(event);
		// Admin status is checked again on every connection open, so the enabled state follows the
		// user of the latest connection.
		enableSelectItems(isAdmin());
	}


	/**
	 * Returns the Configure Change Notifications menu item.
	 * @return the Configure Change Notifications menu item
	 */
	 private JMenuItem getMenuItem() {
		// MessageFormat substitutes moduleManager.getDTSName() into both the label and tooltip
		// patterns; the text is fixed when the item is built. The mnemonic resource must be
		// non-empty for charAt(0).
		return buildMenuItem(MessageFormat.format(MENU_NAME, new Object[] { moduleManager.getDTSName() }),
			MENU_MNEMONIC.charAt(0),
			MessageFormat.format(MENU_TIP, new Object[] { moduleManager.getDTSName() }),
			null,
			null,
			NAME,
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					openPanel();
				}
         });
	 }


	/*
	 * Display notifications configuration dialog.
	 */
	private void openPanel() {
		// A new dialog is created on each menu selection and made visible directly, with no owner
		// frame supplied here.
		ConfigNotifiersJDialog dlg = new ConfigNotifiersJDialog();
		dlg.setVisible(true);
	}


	/*
	 * Determines whether the current user has administrator privileges.
	 * @return true if current user has admin privileges
	 */
	 private boolean isAdmin() {
        // The result comes from the user-management query reached through DTSAppManager and is
        // fetched anew on each call.
        return DTSAppManager.getDtsQuery().getUserManagementQuery().isCallerAdmin();
	}


}
