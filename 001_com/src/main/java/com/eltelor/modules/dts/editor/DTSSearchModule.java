package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.search.SearchViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Component module for the DTSEditor that provides a viewer
 * to search the DTS for concepts that match specific criteria.
 *
 * @see com.eltelor.beans.dts.search.SearchViewer
 */
public class DTSSearchModule extends DTSEditorModule 
implements DtsConnectionListener {
	/**
	 * Labels are read once, when the class loads. A missing key makes ResourceBundle throw during
	 * class initialization.
	 */
	private static String NAME = resourceBundle.getString("Search.Name");
	private static String SEARCH_TITLE = resourceBundle.getString("Search.Title");
	private static String SEARCH_NAME = resourceBundle.getString("Search.Menu.Name");
	private static String SEARCH_TIP = resourceBundle.getString("Search.Menu.Tip");
	private static String SEARCH_MNEMONIC = resourceBundle.getString("Search.Menu.Mnemonic");
	private static String OPEN_ERROR = resourceBundle.getString("Search.Error.Open");
	
	////////////////////// Abstract method implementations /////////////////////////
	
	public void initModule(DTSEditorModuleMgr moduleMgr, UsageType usage) {
		super.initModule(moduleMgr, usage);
	}
	
	// Return unique identifier name
	public String getModuleName() { return "DTSSearch"; }
	
	// Return module version using editor version
	public String getModuleVersion() { return DTSEditorApp.getDTSVersion(); }

	public String getComponentShortName(String componentName) {
		if (componentName.equals(getModuleName())) return NAME;
		return "";
	}
		
	/**
	 * Return JMenuItems to be added to the menu
	 */
	public JMenuItem[] getModuleMenuItems(String menuName) {
		// The cast holds only when registerSelectItems returns a JMenuItem[]. Any other array type
		// throws ClassCastException.
		return (JMenuItem[]) registerSelectItems(new JMenuItem[] {getMenuItem()});
	}
	
	/**
	 * Returns set of JComponents to be added to toolbar
	 */
	public JComponent[] getModuleToolbarItems() {
		return registerSelectItems(new JComponent[] {getToolbarItem()});
	}
		
	/**
	 * Return the Search viewer as a JComponent
	 */
	public JComponent getModuleComponent(String componentName, HashMap<String, String> properties) {
		// Names belonging to other modules get null, not an empty panel.
		if (!componentName.equals(getModuleName())) return null;
		
		SearchViewer viewer = getSearchPanel();
		// getSearchPanel has already reported the failure, so an empty panel stands in for the
		// viewer.
		if (viewer == null) {
			// on error getting panel return an empty panel
			return new JPanel();
		}
		
		return viewer;
	}
	
	private JMenuItem getMenuItem() {
		return buildMenuItem(
				SEARCH_NAME, SEARCH_MNEMONIC.charAt(0), SEARCH_TIP, null, null,
				NAME, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						openSearchViewer();
					}
				});
	}

	private JComponent getToolbarItem() {
		JComponent button = buildToolbarItem(
				ApelResourceMgr.getImageIcon("search.gif"), SEARCH_TIP, 
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						openSearchViewer();
					}
				});
		
		return button;
	}
	
	/**
	 * Each call builds a fresh viewer in its own non-modal dialog. When construction fails, the
	 * error has already been shown and no dialog opens.
	 */
	private void openSearchViewer() {
		SearchViewer viewer = getSearchPanel();
		if (viewer != null) {
			JDialog dlg = moduleManager.createModuleDialog(viewer, SEARCH_TITLE, NAME);
			dlg.setModal(false);
			dlg.setVisible(true);
		}
	}

	/**
	 * Exceptions from construction are reported through the module manager and turned into null.
	 */
	private SearchViewer getSearchPanel() {
		try {
			return new SearchViewer(moduleManager);
		} catch (Exception e) {
			moduleManager.handleException(OPEN_ERROR, e);
			return null;
		}
	}
}
