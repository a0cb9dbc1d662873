package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.kb.AttributeTypeEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Module that offers the attribute type editor as a layout component and as a menu item. It
 * reports no toolbar component.
 */
public class DTSTypesModule extends DTSEditorModule {
	
	// Static labels pulled from properties file
	private static String NAME = 			resourceBundle.getString("Type.Name");
	private static String TITLE =  			resourceBundle.getString("Type.Title");
	private static String OPEN_ERROR = 		resourceBundle.getString("Type.Error.Editor");
	private static String MENU_NAME = 		resourceBundle.getString("Type.Menu.Name");
	private static String MENU_TIP = 		resourceBundle.getString("Type.Menu.Tip");
	

	// Method is used to initialize the module
	public void initModule(DTSEditorModuleMgr manager, UsageType type) {
		super.initModule(manager, type);
	}
	
	


	// A UNIQUE Module Name used by DTS!
	public String getModuleName() 					{ return "DTSTypes"; }
	public String getModuleVersion() 				{ return DTSEditorApp.getDTSVersion(); }
	
	
	
	public boolean isLayoutComponent(String name) 	{ return true; }
	public boolean isMenuComponent(String name) 	{ return true; }
	public boolean isToolbarComponent(String name) 	{ return false; }


	// Return a short name for this component.  This is used in the Options Panel list!
	public String getComponentShortName(String name) {
		if(name.equals(getModuleName())) return NAME;
		else return "";
	}
	


	// Return the actual module JComponent.
	public JComponent getModuleComponent(String name, HashMap<String, String> options) {
		if(!name.equals(getModuleName())) return null; // shouldn't happen

		// false builds the docked layout editor. The menu path passes true for its floating
		// dialog.
		JComponent comp = getTypesPanel(false);
		// A blank panel stands in when the editor could not be built.
		if(comp == null) return new JPanel();
		else return comp;
	}

	
	
	//Return module menu items
	public JMenuItem[] getModuleMenuItems(String menuName) {
		JMenuItem[] item = null;
		item = new JMenuItem[]{ getEditMenuItem() };
		return (JMenuItem[]) registerSelectItems(item);
	}
	


	// This is the JMenuItem which must "selected" anywhere in the DTS UI
	// To launch this plugin
	private JMenuItem getEditMenuItem() {
		return buildMenuItem(
			MENU_NAME, -1, MENU_TIP, 		
			null, null, NAME, 		
			new ActionListener() {
				public void actionPerformed(ActionEvent e) { openTypesEditor(); } } );
	}

	
	
	// Launches the Editor
	private void openTypesEditor() {
		AttributeTypeEditor editor = getTypesPanel(true);
		if(editor != null) {
			JDialog dlg = moduleManager.createModuleDialog(editor, TITLE, NAME);
			// Non-modal, so editing can continue elsewhere while the dialog is open.
			dlg.setModal(false);
			dlg.setVisible(true);
		}
	}

	

	/**
	 * isFloating is passed through to the editor. If construction throws, the error is reported
	 * through the manager and null is returned.
	 */
	private AttributeTypeEditor getTypesPanel(boolean isFloating) {
		AttributeTypeEditor editor = null;
		try {
			editor = new AttributeTypeEditor(moduleManager, isFloating);
		} catch (Exception e) {
			moduleManager.handleException(OPEN_ERROR, e);
			editor = null;			
		}
		return editor;
	}
	
}
