/*
 * Exposes a synonym editor in three ways: as a layout component, as one menu item and as one
 * toolbar button. Every entry point builds a new SynonymEditor through getSynonymPanel. The layout
 * passes false for floating, and the menu item and button pass true and show the editor in a
 * non-modal dialog. A failed construction is reported through handleException and yields null, and
 * callers replace it with an empty panel or skip the dialog.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.editors.SynonymEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

//
// DTSSynonymModule
//

public class DTSSynonymModule extends DTSEditorModule
{
    /**************************************************
     * STATIC VARIABLES
     **************************************************/

    private static String NAME = resourceBundle.getString("Synonym.Name");
    private static String MENU_NAME = resourceBundle.getString("Synonym.Menu.Name");
    /**
     * Only the first character of the mnemonic is used, so the bundle value must not be empty.
     */
    private static String MENU_MNEMONIC = resourceBundle.getString("Synonym.Menu.Mnemonic");
    private static String MENU_TIP = resourceBundle.getString("Synonym.Menu.Tip");
    private static String DIALOG_TITLE = resourceBundle.getString("Synonym.Title");
    private static String DIALOG_ERROR = resourceBundle.getString("Synonym.Error.Load");


    /**************************************************
     * PUBLIC METHODS
     **************************************************/

    public void initModule(DTSEditorModuleMgr mgr, DTSEditorModule.UsageType usage)
    {
        super.initModule(mgr, usage);
    }

    public String getModuleName()
    {
        return "DTSSynonym";
    }

    public String getModuleVersion()
    {
        return DTSEditorApp.getDTSVersion();
    }

    /**
     * All three capability checks accept any type, but getModuleComponent returns a component only
     * for "DTSSynonym" and null for other types.
     */
    public boolean isLayoutComponent(String type)
    {
        return true;
    }

    public boolean isMenuComponent(String type)
    {
        return true;
    }

    public boolean isToolbarComponent(String type)
    {
        return true;
    }

    public String getComponentShortName(String type)
    {
        if (type.equals(getModuleName()))
        {
            return NAME;
        } else
        {
            return "";
        }
    }

    /**
     * The menu and toolbar getters take no type argument, and menuname is unused, so every request
     * gets one newly built item.
     */
    public JMenuItem[] getModuleMenuItems(String menuname)
    {
        return (JMenuItem[]) registerSelectItems(new JMenuItem[]{getMenuItem()});
    }

    public JComponent[] getModuleToolbarItems()
    {
        return registerSelectItems(new JComponent[]{getToolbarItem()});
    }

    public JComponent getModuleComponent(String type, HashMap<String, String> props)
    {
        if (!type.equals(getModuleName()))
        {
            return null;
        }

        // Each call gets its own editor instance.
        SynonymEditor editor = getSynonymPanel(false);
        // A failed construction yields an empty JPanel, so the layout still receives a component.
        return (editor == null ? new JPanel() : editor);
    }

    /**************************************************
     * PRIVATE METHODS
     **************************************************/

    private JMenuItem getMenuItem()
    {
        return buildMenuItem(MENU_NAME, MENU_MNEMONIC.charAt(0), MENU_TIP,
                null, null, NAME, new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        openSynonymEditor();
                    }
                });
    }

    private JComponent getToolbarItem()
    {
        // The toolbar button reuses MENU_TIP and runs the same action as the menu item.
        return buildToolbarItem(ApelResourceMgr.getImageIcon("synonym_editor.gif"),
                MENU_TIP, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openSynonymEditor();
            }
        });
    }

    private void openSynonymEditor()
    {
        // Each dialog gets its own editor instance.
        SynonymEditor editor = getSynonymPanel(true);
        if (editor == null)
        {
            return;
        }

        JDialog dlg = moduleManager.createModuleDialog((JComponent) editor, DIALOG_TITLE, NAME);

        // The dialog is non-modal and each one holds its own editor, so several synonym editors
        // can be open at once.
        dlg.setModal(false);
        dlg.setVisible(true);
    }

    /**
     * floating is true for the dialog editors and false for the embedded one. Constructor
     * exceptions are reported with DIALOG_ERROR and produce null.
     */
    private SynonymEditor getSynonymPanel(boolean floating)
    {
        try
        {
            return new SynonymEditor(moduleManager, floating);
        } catch (Exception e)
        {
            moduleManager.handleException(DIALOG_ERROR, e);
            return null;
        }
    }

}

// EOF
