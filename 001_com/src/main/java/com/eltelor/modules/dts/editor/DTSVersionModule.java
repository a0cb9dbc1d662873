/*
 * Adds version tools to the editor: a concept-compare viewer and a concept-history viewer, each
 * offered both as a layout component and as a menu item. The three component identifiers decide,
 * in each lookup method, which menu items, layout panel or short name a caller receives. Menu
 * clicks go through the open methods, which build a floating panel through a factory method and
 * show it in a non-modal dialog from the module manager. Every factory catches construction
 * errors, reports them through the manager and yields null, which the open methods check before
 * showing anything.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.modules.version.ConceptComparePanel;
import com.eltelor.modules.version.VersionDiffPanel;
import com.eltelor.modules.version.VersionHistoryPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class DTSVersionModule extends DTSEditorModule {
	
	// Static labels pulled from properties file
	private static String NAME = 							resourceBundle.getString("Version.Name");
	private static String VERSION_COMPARE_TITLE = 			resourceBundle.getString("Version.Title.Compare");
	private static String VERSION_COMPARE_NAME = 			resourceBundle.getString("Version.Menu.CompName");
	private static String VERSION_COMPARE_TIP = 			resourceBundle.getString("Version.Menu.CompTip");
	private static String VERSION_COMPARE_MNEMONIC = 		resourceBundle.getString("Version.Menu.CompMnemonic");
	private static String VERSION_HISTORY_TITLE = 			resourceBundle.getString("Version.Title.History");
	private static String VERSION_HISTORY_NAME = 			resourceBundle.getString("Version.Menu.HistoryName");
	private static String VERSION_HISTORY_TIP = 			resourceBundle.getString("Version.Menu.HistoryTip");
	private static String VERSION_HISTORY_MNEMONIC = 		resourceBundle.getString("Version.Menu.HistoryMnemonic");
	private static String OPEN_ERROR = 						resourceBundle.getString("Version.Error.DiffOpen");

	
	// Component Identifiers
	private static final String VERSION_COMPONENT = "DTSVersion";
	/**
	 * These strings must match across getComponentNames, isLayoutComponent, getComponentShortName,
	 * getModuleMenuItems and getModuleComponent; changing one in only some places makes that
	 * component unreachable by name.
	 */
	private static final String CONCEPT_COMPARE_COMPONENT = "DTSVersion.ConceptCompare";
	private static final String CONCEPT_HISTORY_COMPONENT = "DTSVersion.ConceptHistory";
	
	
	// Method is used to initialize the module
	public void initModule(DTSEditorModuleMgr manager, UsageType type) {
		super.initModule(manager, type);
	}
	

	// A UNIQUE Module Name used by DTS!
	public String getModuleName() 					{ return VERSION_COMPONENT; }
	public String getModuleVersion() 				{ return DTSEditorApp.getDTSVersion(); }
	
	
	
	/**
	 * Only the two sub-components can be placed in a layout; the module name itself and any other
	 * name give false.
	 */
	public boolean isLayoutComponent(String name) 	{ 
		if(name.equals(CONCEPT_COMPARE_COMPONENT)) { return true; }
		if(name.equals(CONCEPT_HISTORY_COMPONENT)) { return true; }
		return false;
	}

	public boolean isMenuComponent(String name) 	{ return true; }
	public boolean isToolbarComponent(String name) 	{ return false; }
	
	
	// None of the components have options
	public boolean hasOptions(String comp) 			{ return false; }
	
	
	// Component names for this plugin
	public String[] getComponentNames() 			
	{ return new String[]{ getModuleName(), CONCEPT_COMPARE_COMPONENT, CONCEPT_HISTORY_COMPONENT }; }

	
	

	// Return a short name for this component.  This is used in the Options Panel list
	public String getComponentShortName(String name) {
		// The two sub-component labels are fixed English text, not resource strings, so they are
		// not localized; an unknown name yields an empty string.
		if(name.equals(CONCEPT_COMPARE_COMPONENT)) return "Concept Compare";
		if(name.equals(CONCEPT_HISTORY_COMPONENT)) return "Concept History";
		if(name.equals(getModuleName())) return NAME;
		else return "";
	}
	
	
	
	
	//Return module menu items
	public JMenuItem[] getModuleMenuItems(String menuName, String name) {
		JMenuItem[] item = null;
		// For example, "DTSVersion" gets both items, while "DTSVersion.ConceptHistory" gets only
		// the history item; any other name leaves item null, so the caller receives null.
		if(name.equals(getModuleName())) {
			item = (JMenuItem[]) registerSelectItems( 
					new JMenuItem[]{ getConceptCompareMenuItem(), getHistoryMenuItem() } );
		}
		else if(name.equals(CONCEPT_COMPARE_COMPONENT)) {
			item = (JMenuItem[]) registerSelectItems( 
					new JMenuItem[]{ getConceptCompareMenuItem() } );
		}
		else if(name.equals(CONCEPT_HISTORY_COMPONENT)) {
			item = (JMenuItem[]) registerSelectItems( 
					new JMenuItem[]{ getHistoryMenuItem() } );
		}
		return item;
	}




	// Return the actual module JComponent.
	public JComponent getModuleComponent(String name, HashMap<String, String> options) {
		JComponent comp = null;
		// Layout copies are built with isFloating false. The module name and any unknown name get
		// an empty JPanel. If a factory fails, its null is returned as is.
		if(name.equals(CONCEPT_COMPARE_COMPONENT)) 
			comp = getConceptComparePanel(false);
		else if(name.equals(CONCEPT_HISTORY_COMPONENT)) 
			comp = getHistoryPanel(false);
		else 
			comp = new JPanel();
		return comp;
	}
	
	
	

	// This is the JMenuItem which must be "clicked" anywhere in the DTS UI
	// To launch this plugin
	private JMenuItem getConceptCompareMenuItem() {
		// The mnemonic is the first character of the resource string.
		return buildMenuItem(
			VERSION_COMPARE_NAME, VERSION_COMPARE_MNEMONIC.charAt(0), VERSION_COMPARE_TIP, 		
			null, null, VERSION_COMPARE_NAME, 		
			new ActionListener() {
				public void actionPerformed(ActionEvent e) { openConceptComparePanel(); } } );
	}
	

	private JMenuItem getHistoryMenuItem() {
		return buildMenuItem(
			VERSION_HISTORY_NAME, VERSION_HISTORY_MNEMONIC.charAt(0), VERSION_HISTORY_TIP, 		
			null, null, VERSION_HISTORY_NAME, 		
			new ActionListener() {
				public void actionPerformed(ActionEvent e) { openHistoryPanel(); } } );
	}
	

	
	
	// Launches the Compare Viewer
	private void openComparePanel() {
		VersionDiffPanel diffPanel = getComparePanel(true);
		JDialog dlg =
			moduleManager.createModuleDialog(diffPanel, VERSION_COMPARE_TITLE, "Compare");
		dlg.setModal(false);
		dlg.setVisible(true);
	}


	// Launches the History Viewer
	private void openHistoryPanel() {
		VersionHistoryPanel historyPanel = getHistoryPanel(true);
		// A null panel means construction failed and the error was already reported, so no dialog
		// opens.
		if(historyPanel == null) return;
		JDialog dlg =
			moduleManager.createModuleDialog(historyPanel, VERSION_HISTORY_TITLE, "History");
		// Non-modal, so the rest of the editor stays usable while the viewer is open.
		dlg.setModal(false);
		dlg.setVisible(true);
	}
	
	
	
	// Launches the Concept Compare Viewer
	private void openConceptComparePanel() {
		// Built with isFloating true for the dialog, unlike the false used for the layout copy in
		// getModuleComponent.
		ConceptComparePanel diffPanel = getConceptComparePanel(true);
		if(diffPanel == null) return;
		JDialog dlg =
			moduleManager.createModuleDialog(diffPanel, VERSION_COMPARE_TITLE, "Compare");
		dlg.setModal(false);
		dlg.setVisible(true);
	}



	
	/**
	 * Builds the panel against the module manager. Any exception goes to handleException with the
	 * open-error label, and null is returned.
	 */
	private VersionDiffPanel getComparePanel(boolean isFloating) {
		VersionDiffPanel comp = null;
		try {
			comp = new VersionDiffPanel(moduleManager);
		} catch (Exception e) {
			moduleManager.handleException(OPEN_ERROR, e);
			comp = null;			
		}
		return comp;
	}
	
	
	/**
	 * Same catch-and-report pattern, but here isFloating is passed to the constructor, so dialog
	 * and layout copies can differ.
	 */
	private ConceptComparePanel getConceptComparePanel(boolean isFloating) {
		ConceptComparePanel comp = null;
		try {
			comp = new ConceptComparePanel(moduleManager, isFloating);
		} catch (Exception e) {
			moduleManager.handleException(OPEN_ERROR, e);
			comp = null;			
		}
		return comp;
	}

	
	/**
	 * Also reports failures with the shared open-error label; callers must handle the null result.
	 */
	private VersionHistoryPanel getHistoryPanel(boolean isFloating) {
		VersionHistoryPanel comp = null;
		try {
			comp = new VersionHistoryPanel(moduleManager);
		} catch (Exception e) {
			moduleManager.handleException(OPEN_ERROR, e);
			comp = null;			
		}
		return comp;
	}

}
