package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.tree.TreeViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Module that offers the tree viewer through a menu item, a toolbar button and a layout component.
 * Every entry point builds its own new TreeViewer.
 */
public class DTSTreeModule extends DTSEditorModule {
	
	// Static labels pulled from properties file
	private static String NAME = 			resourceBundle.getString("Tree.Name");
	private static String TREE_TITLE =  	resourceBundle.getString("Tree.Title");
	private static String TREE_NAME = 		resourceBundle.getString("Tree.Menu.Name");
	private static String TREE_TIP = 		resourceBundle.getString("Tree.Menu.Tip");
	/**
	 * Only the first character is used as the menu mnemonic, so this property must not be empty or
	 * charAt(0) throws.
	 */
	private static String TREE_MNEMONIC = 	resourceBundle.getString("Tree.Menu.Mnemonic");
	private static String OPEN_ERROR = 		resourceBundle.getString("Tree.Error.Open");


	
	// Method is used to initialize the module
	public void initModule(DTSEditorModuleMgr manager, UsageType type) {
		super.initModule(manager, type);
	}



	// A UNIQUE Module Name used by DTS!
	public String getModuleName() 					{ return "DTSTree"; }
	public String getModuleVersion() 				{ return DTSEditorApp.getDTSVersion(); }
	

	
	// Return a short name for this component.  This is used in the Options Panel list
	public String getComponentShortName(String name) {
		// Any name other than this module's own gets an empty string, never null.
		if(name.equals(getModuleName())) return NAME;
		else return "";
	}
	

	
	//Return module menu items
	public JMenuItem[] getModuleMenuItems(String menuName) {
		JMenuItem[] menuItem = null;
		menuItem = new JMenuItem[]{ getMenuItem() };
		// The cast assumes registerSelectItems hands back the JMenuItem array it was given.
		return (JMenuItem[]) registerSelectItems(menuItem);
	}
	


	//Return module toolbar items
	public JComponent[] getModuleToolbarItems() {
		JComponent[] toolbarItem = null;
		toolbarItem = new JComponent[]{ getToolbarItem() };
		return registerSelectItems(toolbarItem);
	}
	
	

	// Return the actual module JComponent.
	public JComponent getModuleComponent(String name, HashMap<String, String> options) {
		if(!name.equals(getModuleName())) return null; // shouldn't happen
		
		// Return the component
		TreeViewer comp = getTreePanel();
		// A blank panel stands in when the viewer could not be built, so the layout never receives
		// null for this module's name.
		if(comp == null) return new JPanel();
		else return comp;
	}
	



	
	// This is the JMenuItem which must "selected" anywhere in the DTS UI
	// To launch this plugin
	private JMenuItem getMenuItem() {
		return buildMenuItem(
			TREE_NAME, TREE_MNEMONIC.charAt(0), TREE_TIP, 		
			null, null, NAME, 		
			new ActionListener() {
				public void actionPerformed(ActionEvent e) { openTreeViewer(); } } );
	}




	// This is the JComponent which must be "clicked" anywhere in the DTS UI
	// To launch this plugin
	private JComponent getToolbarItem() {
		return buildToolbarItem(
			ApelResourceMgr.getImageIcon("tree.gif"), TREE_TIP,		
			new ActionListener() {
				public void actionPerformed(ActionEvent e) { openTreeViewer(); } } );
	}
	
	
	
	// Launches the Viewer
	private void openTreeViewer() {
		// Each launch builds a separate viewer, so every open dialog has its own instance.
		TreeViewer comp = getTreePanel();
		if(comp != null) {
			JDialog dlg = moduleManager.createModuleDialog(comp, TREE_TITLE, NAME);
			// Non-modal, so the rest of the editor stays usable while the tree is open.
			dlg.setModal(false);
			dlg.setVisible(true);
		}
	}


	// Creates the Viewer, or returns null if it cannot be opened
	private TreeViewer getTreePanel() {
		TreeViewer comp = null;
		try {
			comp = new TreeViewer(moduleManager);
		} catch (Exception e) {
			// The failure is reported here. Callers only see null.
			moduleManager.handleException(OPEN_ERROR, e);
			return null;			
		}
		return comp;
	}
	
}
