/*
 * Editor module that exposes an association editor in three places: a menu item, a toolbar button
 * with an icon, and an embedded layout component. The menu and toolbar actions both open a fresh,
 * floating editor in a non-modal dialog. getModuleComponent instead returns a non-floating editor
 * with its close button hidden. Every editor is built through one helper, which reports any
 * failure to the module manager with a localized message and returns null, so callers skip the
 * dialog or return null instead of throwing.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.editors.AssociationEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;

/**
*
* <code>DTSAssociationModule</code>
*
*/
public class DTSAssociationModule extends DTSEditorModule {

	/**
	 * Localized texts are read once at class load. DIALOG_ERROR is the message passed to
	 * handleException when the editor cannot be built.
	 */
	private static String NAME = resourceBundle.getString("Association.Name");
	private static String MENU_NAME = resourceBundle.getString("Association.Menu.Name");
	private static String MENU_MNEMONIC = resourceBundle.getString("Association.Menu.Mnemonic");
	private static String MENU_TIP = resourceBundle.getString("Association.Menu.Tip");
	private static String DIALOG_TITLE = resourceBundle.getString("Association.Title");
	private static String DIALOG_ERROR = resourceBundle.getString("Association.Error.Load");

	public DTSAssociationModule() {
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
		return "DTSAssociation";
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
		// Reports itself usable as a layout, menu and toolbar component for any component name.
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
		return true;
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
		// menuName is ignored. The single item goes through registerSelectItems, and the result is
		// cast back to JMenuItem[].
		return (JMenuItem[] )registerSelectItems(menuItems);
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleToolbarItems()
	 */
	public JComponent[] getModuleToolbarItems() {
		JComponent [] toolbarItems = new JComponent[1];
		toolbarItems[0] = getToolbarItem();
		// Registered the same way as the menu item, without a cast.
		return registerSelectItems(toolbarItems);
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleComponent(java.lang.String, java.util.HashMap)
	 */
	public JComponent getModuleComponent(String component, HashMap<String, String> options) {
		// Only "DTSAssociation" yields a component, and a failed build also yields null, unlike
		// the Audit and Authority modules, which return an empty panel.
		if (!component.equals(getModuleName())) return null;
        AssociationEditor assocEditor = getAssociationPanel(false);
        if (assocEditor == null) return null;
        // The embedded editor hides its close button, while the floating editor opened in a dialog
        // keeps it.
        assocEditor.getCloseButton().setVisible(false);
		return assocEditor;
	}

    /**
     * Creates menu item
     * @return
     */
	private JMenuItem getMenuItem() {
		// Label and tip are used as they are, with no MessageFormat substitution. The mnemonic is
		// the first character, so an empty mnemonic string throws.
		JMenuItem menuItem = buildMenuItem(
			MENU_NAME,
			MENU_MNEMONIC.charAt(0),
			MENU_TIP,
			null, null,
			NAME,
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openAssociationEditor();
				}
			});
		return menuItem;
	}

	/**
	 * Creates toolbar item
	 * @return
	 */
	private JComponent getToolbarItem() {
		// The icon is looked up by file name through the shared resource manager.
		JComponent item = buildToolbarItem(
			ApelResourceMgr.getImageIcon("association_editor.gif"),
			MENU_TIP,
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openAssociationEditor();
				}
			} );
		return item;
	}

    /**
 	 * Opens association editor
 	 */
	private void openAssociationEditor() {
		// true marks the editor as floating. A null result means the failure was already reported,
		// so no dialog opens.
		AssociationEditor assocEditor = getAssociationPanel(true);
		if (assocEditor == null) return;

		JDialog dlg = moduleManager.createModuleDialog(assocEditor, DIALOG_TITLE, NAME);
		dlg.setModal(false);
		dlg.setVisible(true);
	}

    /**
     * Provides association editor panel
     * @param floating
     * @return
     */
    private AssociationEditor getAssociationPanel(boolean floating) {
		try {
            // Each call builds a new editor, and the third argument is true on both paths.
            return new AssociationEditor(moduleManager, floating, true);
        } catch (Exception e) {
			moduleManager.handleException(DIALOG_ERROR, e);
		}
        return null;
   }

}
