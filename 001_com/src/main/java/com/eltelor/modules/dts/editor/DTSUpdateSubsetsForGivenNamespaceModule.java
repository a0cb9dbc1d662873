package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.modules.dts.editor.updatesubsetsfornamespace.SelectNamespaceForUpdateNamespaceSubsetsJDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Menu-only module for updating the subsets of a chosen namespace. Its menu items are enabled only
 * when the connected caller is an admin.
 */
public class DTSUpdateSubsetsForGivenNamespaceModule extends DTSEditorModule {

	
	
	// Static labels pulled from properties file
	private static String NAME = 			resourceBundle.getString("UpdateSubsets.Name");
	private static String MENU_NAME = 		resourceBundle.getString("UpdateSubsets.Menu.Name");
	private static String MENU_MNEMONIC = 	resourceBundle.getString("UpdateSubsets.Menu.Mnemonic");
	private static String MENU_TIP = 		resourceBundle.getString("UpdateSubsets.Menu.Tip");
	
	
	// Method is used to initialize the module
	public void initModule(DTSEditorModuleMgr manager, UsageType type) {
		super.initModule(manager, type);
	}
	
	


	// A UNIQUE Module Name used by DTS!
	public String getModuleName() 					{ return "DTSUpdateSubsetsForGivenNamespace"; }
	public String getModuleVersion() 				{ return DTSEditorApp.getDTSVersion(); }
	
	

	// Return a short name for this component.  This is used in the Options Panel list
	public String getComponentShortName(String name) {
		if(name.equals(getModuleName())) return NAME;
		else return "";
	}
	

	
	public boolean isLayoutComponent(String name) 	{ return false; }
	public boolean isMenuComponent(String name) 	{ return true; }
	public boolean isToolbarComponent(String name) 	{ return false; }




	//Return module menu items
	public JMenuItem[] getModuleMenuItems(String menuName) {
		JMenuItem[] menuItem = null;
		menuItem = new JMenuItem[]{ getMenuItem() };
		return (JMenuItem[]) registerSelectItems(menuItem);
	}


	//Return module toolbar items
	public JComponent[] getModuleToolbarItems() {
		JComponent[] toolbarItem = null;
		// This module contributes no toolbar items and returns null, not an empty array.
		return toolbarItem;
	}

	

	// Return the actual module JComponent.
	public JComponent getModuleComponent(String name, HashMap<String, String> options) {
		if(!name.equals(getModuleName())) return null; // shouldn't happen

		// This module has no layout component, so a blank panel is returned for its name.
		JComponent comp = null;
		if(comp == null) return new JPanel();
		else return comp;
	}


	
	// Capture connection events to enable/disable DTS plugins based on admin
	public void connectionOpened(DtsConnectionEvent event) {
		super.connectionOpened(event);
		// The admin check runs after the base handler on every opened connection, so the enabled
		// state follows whoever is connected now.
		enableSelectItems(isAdmin());
	}

	


	// This is the JMenuItem which must be "selected" anywhere in the DTS UI
	// To launch this plugin
	private JMenuItem getMenuItem() {
		// MENU_NAME and MENU_TIP are MessageFormat patterns with {0} filled by the DTS name, so
		// single quotes in those properties act as quoting. The text is fixed when the item is
		// built.
		return buildMenuItem(
			MessageFormat.format(MENU_NAME, moduleManager.getDTSName()), MENU_MNEMONIC.charAt(0), 
			MessageFormat.format(MENU_TIP, moduleManager.getDTSName()), 		
			null, null, NAME, 		
			new ActionListener() {
				public void actionPerformed(ActionEvent e) { openPanel(); } } );
	}





	private void openPanel() {
		 // A new dialog is created each time the item is chosen.
		 SelectNamespaceForUpdateNamespaceSubsetsJDialog dlg = new  SelectNamespaceForUpdateNamespaceSubsetsJDialog();
		 dlg.setVisible(true);
	}
	
	

	// Get UserManagementQuery and check for admin
	private boolean isAdmin() {
		// Asks the shared DTSAppManager query whether the current caller is an admin. Called from
		// connectionOpened after the base class has handled the event.
		return DTSAppManager.getDtsQuery().getUserManagementQuery().isCallerAdmin();
	}
}
