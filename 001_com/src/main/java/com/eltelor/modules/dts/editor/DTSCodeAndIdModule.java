package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.dts.panels.SelectCodeAndIdGeneratorPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * DTS Editor CodeAndId Module.
 * Opens CodeAndId Generator
 * 
 */
public class DTSCodeAndIdModule extends DTSEditorModule {
	/**
	 * Initialization of strings from resource bundle. 
	 */
	private static String NAME = resourceBundle.getString("CodeAndId.Name");
	private static String MENU_NAME = resourceBundle.getString("CodeAndId.Menu.Name");
	private static String MENU_MNEMONIC = resourceBundle.getString("CodeAndId.Menu.Mnemonic");
	private static String MENU_TIP = resourceBundle.getString("CodeAndId.Menu.Tip");
	private static String DIALOG_TITLE = resourceBundle.getString("CodeAndId.Title");
	private static String DIALOG_ERROR = resourceBundle.getString("CodeAndId.Error.Dialog");
	
	/**
	 * Initializes the Module.
	 * @param inModuleManager - helper object that manages interactions between the modules in DTSEditor
	 * @param inUsage - how this module is used
	 */
	public void initModule(DTSEditorModuleMgr inModuleManager, UsageType inUsage) {
		super.initModule(inModuleManager, inUsage);
	}
	/**
	 * Gets the name of this Module.
	 * @return
	 *    String
	 */
	public String getModuleName() {
		return "DTSCodeAndId";
	}
	/**
	 * Gets the version of this module (in this case, the DTSEditor product version)
	 * @return
	 *    String
	 */
	public String getModuleVersion() {
		return DTSEditorApp.getDTSVersion();
	}      
	
	/**
	 * isLayoutComponent(), must be implemented by subclass
	 * @return
	 *    boolean
	 */
	public boolean isLayoutComponent(String component) {
		return false;
	}
	
	/**
	 * isMenuComponent(), must be implemented by subclass
	 * @return
	 *    boolean
	 */
	public boolean isMenuComponent(String component) {
		return true;
	}
	
	/**
	 * isToolbarComponent(), must be implemented by subclass
	 * @return
	 *    boolean
	 */
	public boolean isToolbarComponent(String component) {
		// CodeAndId has no toolbar button. It is reached only through its menu item.
		return false;
	}
	
	/**
	 * Gets the String representing the shortname of the component, given the code name of the component.
	 * @return
	 *    String
	 */
	public String getComponentShortName(String inComponent) {
		// Only this module's own name maps to NAME. Other names give an empty string, and null
		// throws NullPointerException.
		if(inComponent.equals(getModuleName())) {
			return NAME;
		}
		return "";
	}
	
	/**
	 * Returns the menu items for the menu common to this Module.
	 * @return
	 *    JMenuItem[]
	 */
	public JMenuItem[] getModuleMenuItems(String inMenuCommon) {
		return (JMenuItem[]) registerSelectItems(new JMenuItem[] 
		{ getCodeAndIdMenuItem() } );
	}
	
	/**
	 * Gets MenuItem for this Module.
	 * @return
	 *     JMenuItem
	 */
	private JMenuItem getCodeAndIdMenuItem()  {
		// The mnemonic is the first character of the resource string, so that value must not be
		// empty.
		return buildMenuItem(MENU_NAME, MENU_MNEMONIC.charAt(0), MENU_TIP, 
			null, null, NAME, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openCodeAndIdPanel();
				}
			});
	} 
	
	/**
	 * Opens and Constructs the <code>SelectCodeAndIdGeneratorPanel</code>.
	 */
	private void openCodeAndIdPanel() {
		try {   
			// A new generator panel is built on each request, so nothing carries over from an
			// earlier opening.
			SelectCodeAndIdGeneratorPanel panel = new SelectCodeAndIdGeneratorPanel(moduleManager);
			ApelDlg dlog = new ApelDlg(panel, moduleManager.getDTSEditorFrame(), moduleManager.getDTSEditorFrame());    
			dlog.setTitle(DIALOG_TITLE);
			// This size is set before pack, which runs next and may recompute it. Centring uses
			// whatever size remains after pack.
			dlog.setSize(300, 180);
			dlog.pack();
			dlog.centerInWindow(moduleManager.getDTSEditorFrame());
			dlog.showApelDlg();
			// The dialog is disposed once showApelDlg returns, so each request leaves no dialog
			// behind.
			dlog.dispose();
		} 
		catch (Exception e) {
			// Any exception while building or showing is logged with its stack trace, and the user
			// sees only the fixed DIALOG_ERROR message.
			String errorMsg = DIALOG_ERROR;
			Categories.uiController().error(errorMsg, e);
			moduleManager.showErrorMessage(errorMsg);
		}
	}
}
