package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.panels.SetCurrentLocalNamespacePanel;
import com.eltelor.beans.dts.querymanager.NamespaceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * <code>DTSLocalNamespaceModule</code> is the main menu module that provides the
 * <i>Set Current Local Namespace</i> menu choice that allows the user to
 * set the default local namespace.
 * 
 *
 */
public class DTSLocalNamespaceModule extends DTSEditorModule {

	// Module property keys
	private static String NAME = resourceBundle.getString("CLN.Name");
	private static String MENU_NAME = resourceBundle.getString("CLN.Menu.Name");
	private static String NO_CLN_MESS = resourceBundle.getString("Common.Error.NoNamespace");


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#initModule(com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr, com.eltelor.apps.dts.editor.modules.DTSEditorModule.UsageType)
	 */
	@Override
    public void initModule(DTSEditorModuleMgr manager, UsageType usage) {
		super.initModule(manager, usage);
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleName()
	 */
	@Override
    public String getModuleName () {
		return "DTSLocalNamespace";
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleVersion()
	 */
	@Override
    public String getModuleVersion() {
		return DTSEditorApp.getDTSVersion();
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isLayoutComponent(java.lang.String)
	 */
	@Override
    public boolean isLayoutComponent(String componentName) {
		return false;
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isMenuComponent(java.lang.String)
	 */
	@Override
    public boolean isMenuComponent(String componentName) {
		return true;
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isToolbarComponent(java.lang.String)
	 */
	@Override
    public boolean isToolbarComponent(String componentName) {
		return true;
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getComponentShortName(java.lang.String)
	 */
	@Override
    public String getComponentShortName(String componentName) {
		if (componentName.equals(getModuleName())) {
			return NAME;
		} else {
			return "";
		}
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleMenuItems(java.lang.String)
	 */
	@Override
    public JMenuItem[] getModuleMenuItems(String menuName) {
		return (JMenuItem[])registerSelectItems(new JMenuItem[] { getLocalMenuItem() });
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleToolbarItems()
	 */
	@Override
    public JComponent[] getModuleToolbarItems() {
		return registerSelectItems(new JComponent[] { getLocalToolbarItem() });
	}


	/**
	 * Set Current Local Namespace menu item
	 * @return Set Current Local Namespace menu item
	 */
	private JMenuItem getLocalMenuItem() {
		return buildMenuItem(MENU_NAME,
				-1,
				MENU_NAME,
				null,
				null,
				MENU_NAME,
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						openLocalPanel();
					}
		});
	}


	/**
	 * Set Current Local Namespace toolbar item
	 * @return Set Current Local Namespace toolbar item
	 */
	private JComponent getLocalToolbarItem() {
		// The toolbar button and the menu item both open the same dialog, because
		// isToolbarComponent returns true for this module.
		return buildToolbarItem(ApelResourceMgr.getImageIcon("set_namespace.gif"), MENU_NAME,
				new ActionListener () {
					public void actionPerformed (ActionEvent ev) {
						openLocalPanel();
					}
		});
	}


	/**
	 * Open Set Current Local Namespace dialog
	 */
	private void openLocalPanel() {
		requestLocalNamespace(moduleManager);
	}


	// asks the user for a local namespace and makes it the current one
	private void requestLocalNamespace(DTSEditorModuleMgr moduleMgr) {
		NamespaceManager nmspMgr = NamespaceManager.getInstance();
		// The selection dialog is offered only when at least one local writable namespace exists;
		// otherwise the user gets the no-namespace warning and nothing changes.
		if (nmspMgr.hasLocalWritableNamespaces()) {
			String name = requestLocNmspDialog(moduleMgr);
			// An empty name means the dialog was not confirmed, so the current local namespace is
			// left as it was.
			if (!name.equals("")) {
				// The chosen name is looked up again by name, and the result becomes the current
				// local namespace for this module manager.
				NamespaceManager.setCurrentLocalNamespace(
					NamespaceManager.findNamespaceByName(name), moduleMgr);
			}
		} else {
			ApelApp.showWarningMsg(NO_CLN_MESS, moduleMgr.getDTSEditorFrame());
		}
	}


	// dialog to allow user to select currently active namespace
	private String requestLocNmspDialog(DTSEditorModuleMgr moduleMgr) {
		SetCurrentLocalNamespacePanel panel =
			new SetCurrentLocalNamespacePanel(moduleMgr);
		ApelDlg dlog = new ApelDlg(panel, moduleMgr.getDTSEditorFrame(), moduleMgr.getDTSEditorFrame());
		dlog.setTitle(MENU_NAME);
		dlog.setSize(300,180);
		// Centering uses the 300x180 size set just above. pack() then resizes the window to its
		// preferred size, so the position comes from the earlier size.
		dlog.centerInWindow(moduleMgr.getDTSEditorFrame());
		dlog.pack();
		// Only OK_OPTION counts as acceptance. Any other result, including closing the window,
		// returns "" and is treated as a cancel.
		int ok = dlog.showApelDlg();
		if (ok == JOptionPane.OK_OPTION) {
			return panel.getSelectedNamespace();
		} else {
			return "";
		}
	}


}
