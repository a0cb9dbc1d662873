/*
 * Publishes three subset tools to the module manager under four type names: an editor, a compare
 * view and a profile editor. Layout requests get embedded panels built with isFloating false. Menu
 * and toolbar requests get items whose actions build a new floating panel and show it in a
 * manager-created dialog. Each panel factory catches constructor exceptions, reports them through
 * handleException and returns null. Callers then either skip the dialog or substitute an empty
 * JPanel. The editor and compare dialogs are non-modal, while the profile dialog is modal.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.profile.Profile;
import com.eltelor.beans.dts.profile.ProfileEditPanel;
import com.eltelor.beans.dts.subset.SubsetComparePanel;
import com.eltelor.beans.dts.subset.SubsetEditor;
import com.eltelor.beans.dts.subset.SubsetFilterPanel;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

//////////////////////////////////////////////////
// DTSSubsetModule
//////////////////////////////////////////////////

public class DTSSubsetModule extends DTSEditorModule
{
    /**************************************************
     * STATIC VARIABLES
     **************************************************/

    private static String SUBSET = resourceBundle.getString("Common.Subset");

    /**
     * Each mnemonic string is used only through charAt(0), so an empty bundle value would throw
     * StringIndexOutOfBoundsException when its menu item is built.
     */
    private static String EDITOR_NAME = resourceBundle.getString("Subset.Menu.EditorName");
    private static String EDITOR_MNEMONIC = resourceBundle.getString("Subset.Menu.EditorMnemonic");
    private static String EDITOR_TIP = resourceBundle.getString("Subset.Menu.EditorTip");
    private static String COMPARE_NAME = resourceBundle.getString("Subset.Menu.CompareName");
    private static String COMPARE_MNEMONIC = resourceBundle.getString("Subset.Menu.CompareMnemonic");
    private static String COMPARE_TIP = resourceBundle.getString("Subset.Menu.CompareTip");
    private static String EDITOR_TITLE = resourceBundle.getString("Subset.Title");
    private static String COMPARE_TITLE = resourceBundle.getString("Subset.Title.Compare");
    private static String DIALOG_ERROR = resourceBundle.getString("Subset.Error.Editor");

    private static String PROFILE_MENU_NAME = resourceBundle.getString("Subset.Menu.ProfileName");
    private static String PROFILE_MENU_MNEMONIC = resourceBundle.getString("Subset.Menu.ProfileMnemonic");
    private static String PROFILE_MENU_TIP = resourceBundle.getString("Subset.Menu.ProfileTip");
    private static String PROFILE_DIALOG_TITLE = resourceBundle.getString("Subset.Title.Profile");
    private static String PROFILE_DIALOG_ERROR = resourceBundle.getString("Subset.Error.ProfileEditor");

    /**************************************************
     * STATIC CONSTANTS
     **************************************************/

    public final static String SUBSET_MODULE = "DTSSubset";
    /**
     * Type names are matched by exact equals everywhere, and SUBSET_MODULE doubles as the module
     * name.
     */
    public final static String SUBSET_COMP_COMPONENT = "DTSSubset.SubsetCompare";
    public final static String SUBSET_EDIT_COMPONENT = "DTSSubset.SubsetEditor";
    public final static String SUBSET_PROFILE_COMPONENT = "DTSSubset.SubsetProfileEditor";

    /**************************************************
     * PUBLIC METHODS
     **************************************************/

    public void initModule(DTSEditorModuleMgr mgr, DTSEditorModule.UsageType usage)
    {
        super.initModule(mgr, usage);
    }

    public String getModuleName()
    {
        return SUBSET_MODULE;
    }

    public String getModuleVersion()
    {
        return DTSEditorApp.getDTSVersion();
    }

    /**
     * Only the compare and editor types can be embedded; the profile editor is reachable only
     * through its menu item.
     */
    public boolean isLayoutComponent(String type)
    {
        if (type.equals(SUBSET_COMP_COMPONENT))
        {
            return true;
        }
        if (type.equals(SUBSET_EDIT_COMPONENT))
        {
            return true;
        }
        return false;
    }

    /**
     * This accepts every type, although getModuleMenuItems returns null for any type outside the
     * four names.
     */
    public boolean isMenuComponent(String type)
    {
        return true;
    }

    /**
     * Only the editor type declares a toolbar, while getModuleToolbarItems also answers for the
     * module name.
     */
    public boolean isToolbarComponent(String type)
    {
        if (type.equals(SUBSET_EDIT_COMPONENT))
        {
            return true;
        }
        return false;
    }

    public String getComponentShortName(String type)
    {
        if (type.equals(SUBSET_MODULE))
        {
            return SUBSET;
        } else if (type.equals(SUBSET_COMP_COMPONENT))
        {
            // The component short names are fixed strings; only the module-level name comes from
            // the bundle.
            return "Subset Compare";
        } else if (type.equals(SUBSET_EDIT_COMPONENT))
        {
            return "Subset Editor";
        } else if (type.equals(SUBSET_PROFILE_COMPONENT))
        {
            return "Subset Profile Editor";
        } else
        {
            return "";
        }
    }

    public String[] getComponentNames()
    {
        return new String[]{SUBSET_MODULE, SUBSET_COMP_COMPONENT, SUBSET_EDIT_COMPONENT, SUBSET_PROFILE_COMPONENT};
    }

    /**
     * menuname is not used. The module type gets all three items, in the order editor, profile,
     * compare. Each listed component gets only its own item, and an unknown type gets null. New
     * items are built on every call.
     */
    public JMenuItem[] getModuleMenuItems(String menuname, String type)
    {
        if (type.equals(SUBSET_MODULE))
        {
            return (JMenuItem[]) registerSelectItems(new JMenuItem[]{
                    getEditorMenuItem(),
                    getProfileMenuItem(),
                    getCompareMenuItem()});
        } else if (type.equals(SUBSET_COMP_COMPONENT))
        {
            return (JMenuItem[]) registerSelectItems(new JMenuItem[]{
                    getCompareMenuItem()});
        } else if (type.equals(SUBSET_EDIT_COMPONENT))
        {
            return (JMenuItem[]) registerSelectItems(new JMenuItem[]{
                    getEditorMenuItem()});
        } else if (type.equals(SUBSET_PROFILE_COMPONENT))
        {
            return (JMenuItem[]) registerSelectItems(new JMenuItem[]{
                    getProfileMenuItem()});
        }
        return null;
    }

    /**
     * The module type and the editor type both get the single editor button; any other type gets
     * null.
     */
    public JComponent[] getModuleToolbarItems(String type)
    {
        if (type.equals(SUBSET_MODULE) ||
                type.equals(SUBSET_EDIT_COMPONENT))
        {
            return registerSelectItems(new JComponent[]{
                    getEditToolbarItem()});
        }
        return null;
    }

    /**
     * The profile type, unknown types and panels whose construction failed all get an empty
     * JPanel, so the layout always receives a non-null component.
     */
    public JComponent getModuleComponent(String type, HashMap<String, String> props)
    {
        JComponent comp = null;
        if (type.equals(SUBSET_COMP_COMPONENT))
        {
            comp = getCompPanel(false);
        } else if (type.equals(SUBSET_EDIT_COMPONENT))
        {
            comp = getEditPanel(false);
        }
        return (comp == null ? new JPanel() : comp);
    }

    /**************************************************
     * PRIVATE METHODS
     **************************************************/

    private JMenuItem getEditorMenuItem()
    {
        return buildMenuItem(EDITOR_NAME, EDITOR_MNEMONIC.charAt(0), EDITOR_TIP,
                null, null, "SubsetEditor", new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        openEditPanel();
                    }
                });
    }

    private JMenuItem getProfileMenuItem()
    {
        return buildMenuItem(
                PROFILE_MENU_NAME,
                PROFILE_MENU_MNEMONIC.charAt(0),
                PROFILE_MENU_TIP,
                null,
                null,
                "SubsetProfile",
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        openProfileEditor();
                    }
                });
    }

    private JMenuItem getCompareMenuItem()
    {
        return buildMenuItem(COMPARE_NAME, COMPARE_MNEMONIC.charAt(0),
                COMPARE_TIP, null, null, "SubsetCompare", new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        openCompPanel();
                    }
                });
    }

    private JComponent getEditToolbarItem()
    {
        // The button reuses EDITOR_TIP and opens the same editor as the editor menu item.
        return buildToolbarItem(ApelResourceMgr.getImageIcon("dts/subsets.gif"),
                EDITOR_TIP, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openEditPanel();
            }
        });
    }

    private void openEditPanel()
    {
        // A new panel instance is created on every call.
        SubsetEditor panel = getEditPanel(true);
        if (panel == null)
        {
            return;
        }
        // The dialog is non-modal, so setVisible returns at once. SubsetFilterPanel.doneWithInit
        // therefore runs right after the dialog is shown, not after it closes.
        JDialog dlg = moduleManager.createModuleDialog((JComponent) panel, EDITOR_TITLE, SUBSET);
        dlg.setModal(false);
        dlg.setVisible(true);
        SubsetFilterPanel.doneWithInit();
        LoggerForListeners.get().debug("DONE with open edit panel");

    }

    private void openProfileEditor()
    {
        // A new panel instance is created on every call.
        ProfileEditPanel editor = getProfilePanel(true);
        if (editor == null)
        {
            return;
        }
        // The dialog is modal, so this call blocks until the user closes the profile editor.
        JDialog dlg = moduleManager.createModuleDialog((JComponent) editor, PROFILE_DIALOG_TITLE, "Profile");
        dlg.setModal(true);
        dlg.setVisible(true);
    }

    private void openCompPanel()
    {
        // The dialog is non-modal and a new panel is built each time, so several compare windows
        // can be open at once.
        SubsetComparePanel panel = getCompPanel(true);
        if (panel == null)
        {
            return;
        }
        JDialog dlg = moduleManager.createModuleDialog((JComponent) panel, COMPARE_TITLE, "Compare");
        dlg.setModal(false);
        dlg.setVisible(true);
    }

    /**
     * Only Exceptions are caught, and each is reported with DIALOG_ERROR. getCompPanel reports
     * with the same message.
     */
    private SubsetEditor getEditPanel(boolean isFloating)
    {
        try
        {
            return new SubsetEditor(moduleManager, isFloating);
        } catch (Exception e)
        {
            moduleManager.handleException(DIALOG_ERROR, e);
            return null;
        }
    }

    /**
     * isFloating is not used here. The panel is always built for Profile.Type.SUBSET and does not
     * take the module manager.
     */
    private ProfileEditPanel getProfilePanel(boolean isFloating)
    {
        try
        {
            return new ProfileEditPanel(Profile.Type.SUBSET);
        } catch (Exception e)
        {
            moduleManager.handleException(PROFILE_DIALOG_ERROR, e);
            return null;
        }
    }

    private SubsetComparePanel getCompPanel(boolean isFloating)
    {
        try
        {
            return new SubsetComparePanel(moduleManager, isFloating);
        } catch (Exception e)
        {
            moduleManager.handleException(DIALOG_ERROR, e);
            return null;
        }
    }
}

// EOF
