package com.eltelor.beans.dts.layout.module;

import com.eltelor.apps.dts.editor.layout.Panel;
import com.eltelor.beans.dts.layout.EditDialog;
import com.eltelor.beans.dts.layout.beans.ModuleBean;
import com.eltelor.beans.dts.layout.edit.PanelEditPanel;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * This is responsible for a graphic display of a module object (which
 * in most cases is a component attached to JPanel or JPopupMenu).
 *
 */
public class ModulePanel extends AbstractModulePanel {
    static final long serialVersionUID = 1L;

    private static String CONFIRM_REPLACE = resourceBundle.getString("Layout.Message.Replace");
    private static String EMPTY_ERROR = resourceBundle.getString("Layout.Error.EmptyPanel");

    public ModulePanel(ModulePanelListener parent, Panel panel, boolean rw) {
        super(parent, panel, rw);
        setName(panel.getModuleName());
        setBorder(BorderFactory.createRaisedBevelBorder());
        add(new JLabel(panel.getModuleName(), SwingConstants.CENTER), BorderLayout.CENTER);

        // Only attach popup actions if we have something.
        if (!getName().equals(EMPTY)) {
            modulePopup.add(editAction);
            modulePopup.add(removeAction);
            modulePopup.add(new JPopupMenu.Separator());
            modulePopup.add(wrapTabAction);
            modulePopup.add(wrapVerticalAction);
            modulePopup.add(wrapHorizontalAction);
            viewPopup.add(viewAction);
        }
        setTransferHandler(new DropHandler());
        addMouseListener(new ModulePopupListener());
    }


    /**
     * Validate this panel and return a list of errors; an empty panel is an error.
     */
    public String validatePanel() {
        if (getName().equals(EMPTY)) return EMPTY_ERROR+"\n";
        return "";
    }


    /**
     * Export this module.  The object must have been validated
     * prior to this call.
     */
    public Object unload() {
        return panelObject;
    }

    /**
     * Edit the contents of this module.
     */
    protected void edit() {
        Object obj = EditDialog.showDialog(this, new PanelEditPanel(parent), panelObject, isEditable);
        if (obj != null) {
            // The parent finds the old object by identity, so this call must come before
            // panelObject is reassigned.
            parent.replace(panelObject, obj);
            panelObject = obj;
            fireModify();
        }
    }


    /**
     * Only plain panel modules (no dividers, tab panels or multi panels)
     * can be dropped on this component.
     */
    protected boolean canImportModule(ModuleBean bean) {
        return (!bean.isDivider() && !bean.isTabPanel() && !bean.isMultiPanel());
    }


    /**
     * Add this module.  (This is called initiated by an accept inside the insets
     * of this component).
     */
    protected boolean importModuleData(ModuleBean bean) {
        // Double check with the user.
        if (!getName().equals(EMPTY)) {
            if (JOptionPane.showConfirmDialog(this, MessageFormat.format(CONFIRM_REPLACE, getName(), bean.getModuleName()),
                                              CONFIRM_TITLE, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return false;
            }
        }
        displayDropInformation("Drop on Panel '"+getName()+"'.");
        // The new Panel carries only the module name; other settings of the old Panel are not
        // copied.
        Object obj = new Panel();
        ((Panel)obj).setModuleName(bean.getModuleName());
        parent.replace(panelObject, obj);
        panelObject = obj;
        return true;
    }
}
