/*
 * Editor module that offers an authority editor in two ways: from one menu item as a non-modal
 * floating dialog, and as an embedded layout component. It is not a toolbar component. Both paths
 * build a new AuthorityEditor through getAuthorityPanel, which passes any construction error to
 * the module manager with a localized message and returns null. After a failure, the dialog path
 * opens nothing and the embedded path returns an empty panel, so getModuleComponent never returns
 * null, even for other modules' names.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.kb.AuthorityEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
*
* <code>DTSAuthorityModule</code>
*
*/
public class DTSAuthorityModule extends DTSEditorModule {

	/**
	 * Localized strings are read once at class load. DIALOG_ERROR labels the error passed to
	 * handleException.
	 */
	private static String NAME = resourceBundle.getString("Authority.Name");
	private static String MENU_NAME = resourceBundle.getString("Authority.Menu.Name");
	private static String MENU_MNEMONIC = resourceBundle.getString("Authority.Menu.Mnemonic");
	private static String MENU_TIP = resourceBundle.getString("Authority.Menu.Tip");
	private static String DIALOG_TITLE = resourceBundle.getString("Authority.Title");
	private static String DIALOG_ERROR = resourceBundle.getString("Authority.Error.Dialog");

	public DTSAuthorityModule() {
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
		return "DTSAuthority";
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleVersion()
	 */
	public String getModuleVersion() {
		return DTSEditorApp.getDTSVersion();
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isLayoutComponent(java.lang.String)
	 */
	public boolean isLayoutComponent(String component) {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isMenuComponent(java.lang.String)
	 */
	public boolean isMenuComponent(String component) {
		return true;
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
		// Only "DTSAuthority" gets the localized name; any other component name gets an empty
		// string.
		if (component.equals(getModuleName())) return NAME;
		return "";
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleMenuItems(java.lang.String)
	 */
	public JMenuItem []getModuleMenuItems(String menuName) {
		JMenuItem [] menuItems = new JMenuItem[1];
		menuItems[0] = getAuthorityMenuItem();
		// menuName is ignored. The one item is registered through registerSelectItems, and the
		// result is cast back to JMenuItem[].
		return (JMenuItem[] )registerSelectItems(menuItems);
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleComponent(java.lang.String, java.util.HashMap)
	 */
	public JComponent getModuleComponent(String component, HashMap<String, String> options) {
		// For example, "DTSAuthority" builds a non-floating editor, while "Other" skips building
		// and, like a failed build, yields an empty JPanel.
		JComponent panel = (component.equals(getModuleName())? getAuthorityPanel(false) : null);
		return (panel == null? new JPanel() : panel);
	}

    /**
     * Creates menu item
     * @return
     */
	private JMenuItem getAuthorityMenuItem() {
		// The label and tip are plain localized strings. The mnemonic is their first character, so
		// an empty mnemonic string throws.
		JMenuItem menuItem = buildMenuItem(
			MENU_NAME,
			MENU_MNEMONIC.charAt(0),
			MENU_TIP,
			null, null,
			NAME,
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openAuthorityEditor();
				}
			});
		return menuItem;
	}

    /**
     * Opens Authority Editor
     */
    private void openAuthorityEditor() {
        AuthorityEditor panel = getAuthorityPanel(true);
        // Null means the error was already reported through handleException, so no dialog opens.
        if (panel == null) return;
        JDialog dlg = moduleManager.createModuleDialog(panel, DIALOG_TITLE, NAME);
        // Non-modal, so the rest of the editor stays usable alongside it.
        dlg.setModal(false);
        dlg.setVisible(true);
    }

    /**
     * Provides Authority Editor panel
     * @return
     */
	private AuthorityEditor getAuthorityPanel(boolean isFloating) {
        try {
            // Builds a new editor on every call. isFloating is true for the dialog and false when
            // the editor is embedded.
            return new AuthorityEditor(moduleManager, isFloating);
        } catch (Exception e) {
            moduleManager.handleException(DIALOG_ERROR, e);
        }
        return null;
    }


}
