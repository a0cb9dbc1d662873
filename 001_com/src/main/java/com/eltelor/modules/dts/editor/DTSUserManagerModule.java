package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.apps.dts.usermanager.UserManagerPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Menu-only module that opens the user manager. Its items are enabled only for an admin caller.
 */
public class DTSUserManagerModule extends DTSEditorModule {

	// Static labels pulled from properties file
	private static String NAME = 			resourceBundle.getString("UserManager.Name");
	private static String TITLE = 			resourceBundle.getString("UserManager.Title");
	private static String MENU_NAME = 		resourceBundle.getString("UserManager.Menu.Name");
	private static String MENU_TIP = 		resourceBundle.getString("UserManager.Menu.Tip");
	/**
	 * Only the first character is used as the mnemonic, so this property must not be empty.
	 */
	private static String MENU_MNEMONIC = 	resourceBundle.getString("UserManager.Menu.Mnemonic");
	private static String OPEN_ERROR = 		resourceBundle.getString("UserManager.Error.Open");

	
	// Method is used to initialize the module
	public void initModule(DTSEditorModuleMgr manager, UsageType type) {
		super.initModule(manager, type);
	}


	// A UNIQUE Module Name used by DTS!
	public String getModuleName() 					{ return "DTSUserManager"; }
	public String getModuleVersion() 				{ return DTSEditorApp.getDTSVersion(); }
	


	public boolean isLayoutComponent(String name) 	{ return false; }
	public boolean isMenuComponent(String name) 	{ return true; }
	public boolean isToolbarComponent(String name) 	{ return false; }


	
	// Return a short name for this component.  This is used in the Options Panel list
	public String getComponentShortName(String name) {
		if(name.equals(getModuleName())) return NAME;
		else return "";
	}

	
	
	//Return module menu items
	public JMenuItem[] getModuleMenuItems(String menuName) {
		JMenuItem[] menuItem = null;
		menuItem = new JMenuItem[]{ getMenuItem() };
		return (JMenuItem[]) registerSelectItems(menuItem);
	}
	

	
	// Return the actual module JComponent.
	public JComponent getModuleComponent(String name, HashMap<String, String> options) {
		if(!name.equals(getModuleName())) return null; // shouldn't happen

		// Return the component
		UserManagerPanel comp = getUserManagerPanel();
		// A blank panel stands in when the user manager panel could not be built.
		if(comp == null) return new JPanel();
		else return comp;
	}
	
	

	// Enable the menu items only for admin users
	public void connectionOpened(DtsConnectionEvent event) {
		super.connectionOpened(event);
		// Checked again after the base handler on each opened connection, so reconnecting as
		// another user changes the enabled state.
		enableSelectItems(DTSAppManager.getDtsQuery().getUserManagementQuery().isCallerAdmin());
	}

	
	
	
	// This is the JMenuItem which must be "clicked" anywhere in the DTS UI
	// To launch this plugin
	private JMenuItem getMenuItem() {
		return buildMenuItem(
			MENU_NAME, MENU_MNEMONIC.charAt(0), MENU_TIP, 		
			null, null, NAME, 		
			new ActionListener() {
				public void actionPerformed(ActionEvent e) { openUserManager(); } } );
	}

	
	
	// Launches the User Manager
	private void openUserManager() {
		UserManagerPanel comp = getUserManagerPanel();
		if(comp != null) {
			JDialog dlg = moduleManager.createModuleDialog(comp, TITLE, NAME);
			// Modal, unlike the other module dialogs, so setVisible blocks until the user manager
			// is closed.
			dlg.setModal(true);
			dlg.setVisible(true);
		}
	}

	

	/**
	 * Builds a new panel on every call. On failure it reports the error through the manager and
	 * returns null.
	 */
	private UserManagerPanel getUserManagerPanel() {
		UserManagerPanel comp = null;
		try {
			comp = new UserManagerPanel(moduleManager);
		} catch (Exception e) {
			moduleManager.handleException(OPEN_ERROR, e);
			comp = null;			
		}
		return comp;
	}
	
}
