/*
 * Supplies the DTS editor with two menu entries, one opening a namespace editor and one opening a
 * namespace profile editor, plus a namespace editor panel that can be placed in the editor layout.
 * The three component-name constants tie the module together: getComponentNames lists them, and
 * getModuleMenuItems, isLayoutComponent, getComponentShortName and getModuleComponent each branch
 * on them. Each menu item's listener calls an open method, which builds its panel through a helper
 * and shows it in a dialog from the inherited moduleManager. Each helper reports a construction
 * failure itself and returns null, so callers only need to stop on null.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.kb.NamespaceEditor;
import com.eltelor.beans.dts.profile.Profile;
import com.eltelor.beans.dts.profile.ProfileEditPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * <code>DTSNamespaceModule</code> is the main menu module that provides
 * the <i>Namespace Editor...</i> and <i>Profile Editor...</i> menu choices.
 * The <i>Namespace Editor...</i> menu choice launches a dialog
 * to allow the user to make incremental updates to a namespace.
 * The <i>Profile Editor...</i> menu choice launches a dialog that allows
 * the user to edit namespace profiles.
 * 
 *
 */
public class DTSNamespaceModule extends DTSEditorModule {

	// Namespace Editor Module property keys
	private static String NAME = resourceBundle.getString("Namespace.Name");
	private static String NAMESPACE_MENU_NAME =
		resourceBundle.getString("Namespace.Menu.Name");
	private static String NAMESPACE_MENU_MNEMONIC =
		resourceBundle.getString("Namespace.Menu.Mnemonic");
	private static String NAMESPACE_MENU_TIP =
		resourceBundle.getString("Namespace.Menu.Tip");
	private static String NAMESPACE_DIALOG_TITLE =
		resourceBundle.getString("Namespace.Title");
	private static String NAMESPACE_DIALOG_ERROR =
		resourceBundle.getString("Namespace.Error.Editor");

	// Profile Editor Module property keys
	private static String PROFILE_MENU_NAME =
		resourceBundle.getString("Namespace.Menu.ProfileName");
	private static String PROFILE_MENU_MNEMONIC =
		resourceBundle.getString("Namespace.Menu.ProfileMnemonic");
	private static String PROFILE_MENU_TIP =
		resourceBundle.getString("Namespace.Menu.ProfileTip");
	private static String PROFILE_DIALOG_TITLE =
		resourceBundle.getString("Namespace.Title.Profile");
	private static String PROFILE_DIALOG_ERROR =
		resourceBundle.getString("Namespace.Error.ProfileEditor");

	/**
	 * These strings are the keys the layout and menu code match on; NAMESPACE_MODULE doubles as
	 * the module name, so renaming it changes which branch getModuleMenuItems takes.
	 */
	public static final String NAMESPACE_MODULE = "DTSNamespace";
	public static final String NAMESPACE_EDIT_COMPONENT = "DTSNamespace.NamespaceEditor";
	public static final String NAMESPACE_PROFILE_COMPONENT = "DTSNamespace.NamespaceProfileEditor";


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#initModule(com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr, com.eltelor.apps.dts.editor.modules.DTSEditorModule.UsageType)
	 */
	@Override
    public void initModule(DTSEditorModuleMgr moduleManager, UsageType usage) {
		super.initModule(moduleManager, usage);
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleName()
	 */
	@Override
    public String getModuleName () {
		return NAMESPACE_MODULE;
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
		// Only the namespace editor can be embedded in a layout; the profile editor is reachable
		// solely through its menu item.
		if (componentName.equals(NAMESPACE_EDIT_COMPONENT)) {
			return true;
		} else {
			return false;
		}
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
		return false;
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getComponentNames()
	 */
	@Override
    public String[] getComponentNames() {
		// The module name comes first, followed by the two sub-components, so a caller iterating
		// this array sees the whole module before its parts.
		return new String[] {
			getModuleName(),
			NAMESPACE_EDIT_COMPONENT,
			NAMESPACE_PROFILE_COMPONENT
		};
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getComponentShortName(java.lang.String)
	 */
	@Override
    public String getComponentShortName(String componentName) {
		// The two sub-component labels are fixed English text, while the module itself uses the
		// resource-bundle NAME.
		if (componentName.equals(NAMESPACE_EDIT_COMPONENT)) {
			return "Namespace Editor";
		} else if (componentName.equals(NAMESPACE_PROFILE_COMPONENT)) {
			return "Namespace Profile Editor";
		} else if (componentName.equals(getModuleName())) {
			return NAME;
		} else {
			return "";
		}
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleMenuItems(java.lang.String, java.lang.String)
	 */
	@Override
    public JMenuItem[] getModuleMenuItems(String menuName, String componentName) {
		// Example: "DTSNamespace" yields both items, "DTSNamespace.NamespaceEditor" only the
		// namespace item, and any other name yields null; menuName is not consulted.
		if (componentName.equals(NAMESPACE_MODULE)) {
			return (JMenuItem[])registerSelectItems(new JMenuItem[] {
					getNamespaceMenuItem(),
					getProfileMenuItem()
			});
		} else if (componentName.equals(NAMESPACE_EDIT_COMPONENT)) {
			return (JMenuItem[])registerSelectItems(new JMenuItem[] {
					getNamespaceMenuItem()
			});
		} else if (componentName.equals(NAMESPACE_PROFILE_COMPONENT)) {
			return (JMenuItem[])registerSelectItems(new JMenuItem[] {
					getProfileMenuItem()
			});
		} else {
			return null;
		}
	}


	/**
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleComponent(java.lang.String, java.util.HashMap)
	 */
	@Override
    public JComponent getModuleComponent(String componentName, HashMap<String,String> componentProperties) {
		// Both a failed construction (getNamespacePanel returns null) and any unknown name end in
		// an empty JPanel, so callers always receive a non-null component. Passing false builds
		// the editor in its embedded, non-floating form.
		JComponent comp = null;
		if (componentName.equals(NAMESPACE_EDIT_COMPONENT)) {
			comp = getNamespacePanel(false);
		} else {
			comp = null;
		}
		if (comp == null) {
			comp = new JPanel();
		}
		return comp;
	}


	/**
	 * Namespace Editor menu item
	 * @return Namespace Editor menu item
	 */
	private JMenuItem getNamespaceMenuItem() {
		// The mnemonic is the first character of the resource value, so that value must be
		// non-empty or charAt(0) throws.
		return buildMenuItem(NAMESPACE_MENU_NAME,
				NAMESPACE_MENU_MNEMONIC.charAt(0),
				NAMESPACE_MENU_TIP,
				null,
				null,
				NAME,
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						openNamespaceEditor();
					}
		});
	}


	/**
	 * Profile Editor menu item
	 * @return Profile Editor menu item
	 */
	private JMenuItem getProfileMenuItem() {
		return buildMenuItem(PROFILE_MENU_NAME,
				PROFILE_MENU_MNEMONIC.charAt(0),
				PROFILE_MENU_TIP,
				null,
				null,
				NAME,
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						openProfileEditor();
					}
		});
	}


	// open namespace editor
	private void openNamespaceEditor() {
		// Passing true builds the editor in floating form for its own window. A null editor means
		// the error was already reported by getNamespacePanel.
		NamespaceEditor editor = getNamespacePanel(true);
		if (editor == null) return;
		JDialog dlg = moduleManager.createModuleDialog(editor, NAMESPACE_DIALOG_TITLE, "Namespace");
		// A non-modal dialog lets setVisible return at once, so the editor stays open alongside
		// the main frame.
		dlg.setModal(false);
		dlg.setVisible(true);
	}


	// open namespace profile editor
	private void openProfileEditor() {
		ProfileEditPanel editor = getProfilePanel();
		if (editor == null) return;
		JDialog dlg = moduleManager.createModuleDialog(editor, PROFILE_DIALOG_TITLE, "Profile");
		// The profile dialog is modal, so setVisible blocks here until the user closes it.
		dlg.setModal(true);
		dlg.setVisible(true);
	}


	// return namespace editor component instance
	private NamespaceEditor getNamespacePanel(boolean isFloating) {
		// Any exception from the constructor is both printed and handed to
		// moduleManager.handleException with the module's error text, then converted to null for
		// the caller.
		try {
			return new NamespaceEditor(moduleManager, isFloating);
		} catch (Exception ex) {
			ex.printStackTrace();
			moduleManager.handleException(NAMESPACE_DIALOG_ERROR, ex);
			return null;
		}
	}


	// return profile editor component instance
	private ProfileEditPanel getProfilePanel() {
		try {
			// The profile editor is always opened for the NAMESPACE profile type.
			return new ProfileEditPanel(Profile.Type.NAMESPACE);
		} catch (Exception ex) {
			ex.printStackTrace();
			moduleManager.handleException(PROFILE_DIALOG_ERROR, ex);
			return null;
		}
	}


}
