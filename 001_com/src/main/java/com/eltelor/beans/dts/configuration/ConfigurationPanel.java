/*
 * Dialog body that holds the module tab and the initializer tab, loads them when the DTS query
 * connection is open, and listens to both. When a tab reports a change to its modified flag, its
 * title gains or loses a star and the flag is passed to setSelectedBlocking. A close request from
 * either tab completes the panel. Cancel closes only after both tabs agree to drop unsaved edits,
 * with the module tab asked first.
 */
package com.eltelor.beans.dts.configuration;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.BlockingTabbedPane;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dtsserver.types.TAdminPermission;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ConfigurationPanel extends DTSBasePanel implements ActionListener {
	private static String ADMIN_ERROR = resourceBundle.getString("Configuration.Error.Admin");
	private static String ERROR_TITLE = resourceBundle.getString("Configuration.Title.Error");
 	
  	private static int PANEL_WIDTH = 400;
 	private static int PANEL_HEIGHT = 300;
	
	private static final int MODULE_TAB = 0;
	private static final int INITIALIZER_TAB = 1;
	
	private BlockingTabbedPane tabPanel;
	private ModuleListPanel modulePanel;
	private ConceptTermInitializerPanel initializerPanel;

	DTSEditorModuleMgr moduleMgr;
	
	public ConfigurationPanel(DTSEditorModuleMgr mgr) {
		super(new BorderLayout());
		moduleMgr = mgr;
		initialize();
		clear();
		// Loading needs an open query connection; otherwise both tabs stay as clear left them.
		if (DTSAppManager.getDtsQuery().isOpen()) {
			load();
		}
	}

	boolean isOkayToClose() {
		// A refusal on the module tab returns before the initializer tab can prompt.
		if (!modulePanel.isOkayToProceed()) {
			return false;
		}
		if (!initializerPanel.isOkayToProceed()) {
			return false;
		}
		return true;
	}
	
	@Override
	protected void onCancel() {
		if (isOkayToClose()) {
			super.onCancel();
		}
	}
	
	private void initialize() {
		tabPanel = new BlockingTabbedPane();
		modulePanel = new ModuleListPanel(moduleMgr);
		// Listeners are added after each sub-panel's constructor, so the setModified(false) calls
		// made while building them fire to no one.
		modulePanel.addActionListener(this);
		tabPanel.add(modulePanel, modulePanel.getPanelName(), MODULE_TAB);
 		initializerPanel = new ConceptTermInitializerPanel(moduleMgr);
		initializerPanel.addActionListener(this);
		tabPanel.add(initializerPanel, initializerPanel.getPanelName(), INITIALIZER_TAB);
   		setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
 		add(tabPanel, BorderLayout.CENTER);
 	}

	private void load() {
 		modulePanel.load();
 		// The initializer tab loads only with admin permission; without it the tab stays empty and
 		// an error is shown. The dialog is queued with invokeLater, so it appears after the
 		// current work, here the constructor that calls load.
 		if (NamespaceManager.isAdminPermissibleNamespace(-1)) {
 			initializerPanel.load();
 		} else {
 			SwingUtilities.invokeLater(new Runnable() {
 				public void run() {
 					JOptionPane.showMessageDialog(ConfigurationPanel.this, 
 							ADMIN_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
 				}
 			});
 		}
 	}
 	
  	private void clear() {
 		modulePanel.clear();
		initializerPanel.clear();
 	}
  	
 	public void actionPerformed(ActionEvent ae) {
 		if (ae.getID() == AbstractConfigurationPanel.MODIFY_ACTION) {
  			AbstractConfigurationPanel panel = (AbstractConfigurationPanel)ae.getSource();
   			// load runs after both tabs are added. A panel that fired before being added would get
   			// -1 here, which setTitleAt rejects.
   			int index = tabPanel.indexOfComponent(panel);
  			tabPanel.setTitleAt(index, AbstractConfigurationPanel.makeModified(panel.getPanelName(), panel.isModified()));
  		 	
 			tabPanel.setSelectedBlocking(panel.isModified());
 		} else if (ae.getID() == AbstractConfigurationPanel.CLOSE_ACTION) {
 			panelComplete(1);
 		}
		
 		modulePanel.notifyAction(ae);
 		initializerPanel.notifyAction(ae);
	}
	
	public static boolean isAdminPermissibleNamespace(int id) {
		if (!DTSAppManager.getDtsQuery().isOpen()) {
			return false;
		}
		return DTSAppManager.getDtsQuery().getDTSCommonQuery().getAdminPermission(TAdminPermission.NAMESPACE_ADMIN);
	}
}
