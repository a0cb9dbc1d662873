/*
 * Builds a property editor over PropertyEditor.ALL_OBJECTS and offers it three ways: as an
 * embedded layout component, from a menu item, and from a toolbar button. The menu item and the
 * toolbar button share one listener path through openPropertyEditor, which shows the editor in a
 * dialog. Every editor instance is made by getPropertyPanel, which reports a failure to the module
 * manager and returns null. Each caller then falls back on its own: an empty panel for layout, or
 * no dialog.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.editors.PropertyEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Component module for the DTSEditor that provides property editor.
 *
 * @see PropertyEditor
 */
public class DTSPropertyModule extends DTSEditorModule {
	private static String NAME = resourceBundle.getString("Property.Name");
	private static String MENU_NAME = resourceBundle.getString("Property.Menu.Name");
	private static String MENU_MNEMONIC = resourceBundle.getString("Property.Menu.Mnemonic");
	private static String MENU_TIP = resourceBundle.getString("Property.Menu.Tip");
	private static String DIALOG_TITLE = resourceBundle.getString("Property.Title");
	private static String DIALOG_ERROR = resourceBundle.getString("Property.Error.Load");
	
	////////////////////// Abstract method implementations /////////////////////////

	public void initModule(DTSEditorModuleMgr moduleMgr, UsageType usage) {
		super.initModule(moduleMgr, usage);
	}
	// Return unique identifier name
	public String getModuleName() { return "DTSProperty"; }
	
	// Return module version using editor version
	public String getModuleVersion() { return DTSEditorApp.getDTSVersion(); }

	/**
	 * All three return true, so the manager may place this module in a layout, a menu and a
	 * toolbar alike.
	 */
	public boolean isLayoutComponent(String menuName) { return true; }
	public boolean isMenuComponent(String menuName) { return true; }
	public boolean isToolbarComponent(String menuName) { return true; }
	
	public String getComponentShortName(String componentName) {
		if (componentName.equals(getModuleName())) return NAME;
		return "";
	}
		
	/**
	 * Return JMenuItems to be added to the menu
	 */
	public JMenuItem[] getModuleMenuItems(String menuName) {
		return (JMenuItem[]) registerSelectItems(new JMenuItem[] {getMenuItem()});
	}
	
	/**
	 * Returns set of JComponents to be added to toolbar
	 */
	public JComponent[] getModuleToolbarItems() {
		return registerSelectItems(new JComponent[] {getToolbarItem()});
	}
	
	/**
	 * Return the editor as a JComponent
	 */
	public JComponent getModuleComponent(String componentName, HashMap<String, String> properties) {
		// Any component name other than "DTSProperty" yields null rather than a panel.
		if (!componentName.equals(getModuleName())) return null;
		
		// The embedded panel is built read-only (false); only the dialog path creates an editable
		// editor.
		PropertyEditor panel = getPropertyPanel(false);
		if (panel == null) {
			// on error getting panel return an empty panel
			return new JPanel();
		}
		
		return panel;
	}
	
	private JMenuItem getMenuItem() {
		return buildMenuItem(
				MENU_NAME, MENU_MNEMONIC.charAt(0), MENU_TIP, null, null,
				NAME, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						openPropertyEditor();
					}
				});
	}

	private JComponent getToolbarItem() {
		JComponent button = buildToolbarItem(
				ApelResourceMgr.getImageIcon("property_editor.gif"), MENU_TIP, 
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						openPropertyEditor();
					}
				});
		
		return button;
	}
	
	private void openPropertyEditor() {
		// A new editor is constructed on each open, so every dialog holds its own instance.
		PropertyEditor editor = getPropertyPanel(true);
		// The failure was already reported by getPropertyPanel.
		if (editor == null) return;
		JDialog dlg = moduleManager.createModuleDialog(editor, DIALOG_TITLE, NAME);
		// Non-modal, so the rest of the editor stays usable while the property dialog is open.
		dlg.setModal(false);
		dlg.setVisible(true);
	}

	private PropertyEditor getPropertyPanel(boolean editable) {
		try {
			return new PropertyEditor(
					moduleManager, 
					PropertyEditor.ALL_OBJECTS, 
					editable);	
		} catch (Exception e) {
			// The error is reported here, so callers only need to check for null and choose their
			// own fallback.
			moduleManager.handleException(DIALOG_ERROR, e);
			return null;
		}
	}
}
