/*
 * Editor module that offers an audit report panel in two ways: from one menu item as a non-modal
 * floating dialog, and as an embedded layout component. Both paths build a new AuditReportPanel
 * through one helper, which reports construction errors to the module manager and returns null.
 * The module overrides only the toolbar check, returning false, and inherits the layout and menu
 * checks.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.audit.AuditReportPanel;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/** 
* 
* <code>DTSAuditModule</code>
* 
*/
public class DTSAuditModule extends DTSEditorModule implements DtsConnectionListener {

	/**
	 * Localized labels are loaded at class initialization. OPEN_ERROR is shown when the panel
	 * cannot be built.
	 */
	private static String NAME = resourceBundle.getString("Audit.Name");
	private static String AUDIT_TITLE = resourceBundle.getString("Audit.Title.AuditReport");
	private static String REPORT_NAME = resourceBundle.getString("Audit.Menu.Name");
	private static String REPORT_TIP = resourceBundle.getString("Audit.Menu.Tip");
	private static String REPORT_MNEMONIC = resourceBundle.getString("Audit.Menu.Mnemonic");
	private static String OPEN_ERROR = resourceBundle.getString("Audit.Error.Open");

	public DTSAuditModule() {
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#initModule(com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr, com.eltelor.apps.dts.editor.modules.DTSEditorModule.UsageType)
	 */
	public void initModule(DTSEditorModuleMgr moduleManager, UsageType usageType) {
		super.initModule(moduleManager, usageType);
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleName()
	 */
	public String getModuleName() {
		return "DTSAudit";
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleVersion()
	 */
	public String getModuleVersion() {
		return DTSEditorApp.getDTSVersion();
	}
	
	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isToolbarComponent(java.lang.String)
	 */
	public boolean isToolbarComponent(String component) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getComponentShortName(java.lang.String)
	 */
	public String getComponentShortName(String component) {
		if (component.equals(getModuleName())) return NAME;
		return "";
	}
	
	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleMenuItems(java.lang.String)
	 */
	public JMenuItem []getModuleMenuItems(String menuName) {
		JMenuItem [] menuItems = new JMenuItem[1];
		menuItems[0] = getMenuItem();
		// menuName is ignored, and the single item is registered through registerSelectItems
		// before it is returned.
		return (JMenuItem[] )registerSelectItems(menuItems);
	}
	
	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleComponent(java.lang.String, java.util.HashMap)
	 */
	public JComponent getModuleComponent(String component, HashMap<String, String> options) {
		if (!component.equals(getModuleName())) return null;
		AuditReportPanel panel = getReportPanel(false);
		// An empty JPanel replaces a failed build, so the module's own name never yields null;
		// other names still get null.
		if (panel == null) return new JPanel();
		return panel;
	}

	/**
	 * Creates menu item
	 * @return
	 */
	private JMenuItem getMenuItem() {
		// The mnemonic is the first character of the localized string, so that string must not be
		// empty.
		JMenuItem menuItem = buildMenuItem(
			REPORT_NAME,
			REPORT_MNEMONIC.charAt(0),
			REPORT_TIP,
			null, null,
			NAME, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openAuditPanel();
				}
			});
		return menuItem;
	}

	/**
	 * Opens Audit Report
	 */
	private void openAuditPanel() {
		AuditReportPanel panel = getReportPanel(true);
		if (panel != null) {
			// The result is discarded; the call only queries the panel's preferred size before the
			// dialog is created.
			panel.getPreferredSize();
			JDialog dlg = moduleManager.createModuleDialog(panel, AUDIT_TITLE, NAME);
			// Non-modal, so the main editor stays usable while the report is open.
			dlg.setModal(false);
			dlg.setVisible(true);
		}
	}
	
    private AuditReportPanel getReportPanel(boolean isFloating) {
        try {
            // isFloating is true on the dialog path and false for the embedded component.
            return new AuditReportPanel(moduleManager, isFloating);
        } catch (Exception e) {
            moduleManager.handleException(OPEN_ERROR, e);
        }
        return null;
    }

	
}
