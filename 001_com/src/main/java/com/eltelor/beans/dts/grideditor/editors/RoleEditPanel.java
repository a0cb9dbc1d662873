/*
 * Builds and reads a Swing form for adding, updating or deleting one role of a given role type on
 * the edited object. The caller sets the type with setAttributeType, builds the widgets with
 * getDataPanel, and then calls setAction, which clears the form and enables the old and new rows
 * the action needs. isDataComplete checks that the required fields are filled. validateObjects
 * runs the same getObject path as getOldObject and getNewObject, and reports any failure as a
 * message. Each value is a dropped concept paired with a SOME or ALL modifier, built into an
 * ungrouped DTSRole and checked as a defining role.
 */
package com.eltelor.beans.dts.grideditor.editors;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.GridEditorTable;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.RoleModifier;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.OntylogConcept;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel used to get Relationship data to perform Add/Update/Delete operation
 *
 */
class RoleEditPanel extends AbstractEditPanel {
    /**
     * The labels are read once, when the class loads, from the "dtseditor" bundle. If a key is
     * missing, getString throws and the class fails to initialise.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String NEW_VALUE =
            resourceBundle.getString("GridEditor.NewRoleValue");
    private static String OLD_VALUE =
            resourceBundle.getString("GridEditor.OldRoleValue");
    private static String NEW_MOD_VALUE =
            resourceBundle.getString("GridEditor.NewModifierValue");
    private static String OLD_MOD_VALUE =
            resourceBundle.getString("GridEditor.OldModifierValue");

    /**
     * Only these two modifiers are offered. Index 0 is SOME, and setAction selects it as the
     * default in every combo it enables.
     */
    private static RoleModifier [] MODIFIERS = {RoleModifier.SOME, RoleModifier.ALL};

    /**
     * Set by setAttributeType and placed into every role that getObject builds, so it must be set
     * before getTypeName or either value getter runs.
     */
    private DTSRoleType rtype;

    /**
     * The old row names the existing role to delete or replace. The new row gives the role to add
     * or the replacement.
     */
    private ObjectDropField oldObjectField;
    private ObjectDropField newObjectField;
    private JComboBox<RoleModifier> oldModifierCbo;
    private JComboBox<RoleModifier> newModifierCbo;

    protected RoleEditPanel(GridEditorTable table, int colIdx) {
        super(table,colIdx);
    }

    /**
     * A column whose type object is not a DTSRoleType throws ClassCastException here.
     */
    protected void setAttributeType(ColumnObject cobj) {
        rtype = (DTSRoleType) cobj.getTypeObject();
    }

    protected String getTypeName() {
        return rtype.getName();
    }

    /**
     * Labels go right-aligned in column 0 and inputs stretch across column 1 (weightx 1.0). The
     * rows are old modifier, old value, new modifier, new value. Only row 0 has a top inset of 10,
     * so the gap between rows stays at the single bottom inset. The four inputs are created here,
     * so this must run before setAction or isDataComplete.
     */
    protected JComponent getDataPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(DTSBasePanel.createPrompt(OLD_MOD_VALUE)), new GridBagConstraints(
                0, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10,10,10,0), 0, 0));

        panel.add(new JLabel(DTSBasePanel.createPrompt(OLD_VALUE)), new GridBagConstraints(
                0, 1, 1, 1, 0, 0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0,10,10,0), 0, 0));

        panel.add(new JLabel(DTSBasePanel.createPrompt(NEW_MOD_VALUE)), new GridBagConstraints(
                0, 2, 1, 1, 0, 0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0,10,10,0), 0, 0));

        panel.add(new JLabel(DTSBasePanel.createPrompt(NEW_VALUE)), new GridBagConstraints(
                0, 3, 1, 1, 0, 0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0,10,10,0), 0, 0));

        oldModifierCbo = new JComboBox<>(MODIFIERS);
        panel.add(oldModifierCbo, new GridBagConstraints(
                1, 0, 1, 1, 1.0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10,5,10,10), 0, 0));

        oldObjectField = new ObjectDropField(true,state.getNamespaceId());
        panel.add(oldObjectField, new GridBagConstraints(
                1, 1, 1, 1, 1.0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0,5,10,10), 0, 0));

        newModifierCbo = new JComboBox<>(MODIFIERS);
        panel.add(newModifierCbo, new GridBagConstraints(
                1, 2, 1, 1, 1.0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0,5,10,10), 0, 0));

        newObjectField = new ObjectDropField(true,state.getNamespaceId());
        panel.add(newObjectField, new GridBagConstraints(
                1, 3, 1, 1, 1.0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0,5,10,10), 0, 0));

        return panel;
    }

    /**
     * A dropped object is accepted only if its namespace id equals the panel's namespace or its
     * linked namespace.
     */
    protected boolean isValidDropObject(DTSObject obj) {
        return (obj.getNamespaceId() == state.getNamespaceId() ||
                obj.getNamespaceId() == state.getLinkedNamespaceId());
    }

    /**
     * DELETE is always complete because a blank old value is allowed: getOldObject is called with
     * allowNull true and returns null. ADD needs a new value and a selected new modifier. Any case
     * not matched falls through to false.
     */
    protected boolean isDataComplete() {
        switch (action) {
            case ADD:
                return (!newObjectField.isEmpty() && newModifierCbo.getSelectedIndex() >= 0);
            case DELETE:
                return true;
            case UPDATE:
                return (!newObjectField.isEmpty() && newModifierCbo.getSelectedIndex() >= 0 &&
                        !oldObjectField.isEmpty() && newModifierCbo.getSelectedIndex() >= 0);
        }

        return false;
    }

    /**
     * Returns null when all checks pass. DELETE reads only the old value, and it may be blank.
     * UPDATE requires both the old and new values, and ADD requires only the new one. If UPDATE
     * fails on both, the old message comes first, then a newline, then the new message.
     */
    protected String validateObjects(DTSObject obj) {
        String err = null;

        if (action == AttributeObject.Action.DELETE) {
            try {
                getOldObject(obj,true);
            } catch (Exception ex) {
                err = ex.getMessage();
            }
        }
        if (action == AttributeObject.Action.UPDATE) {
            try {
                getOldObject(obj,false);
            } catch (Exception ex) {
                err = ex.getMessage();
            }
        }

        if (action == AttributeObject.Action.ADD || action == AttributeObject.Action.UPDATE) {
            try {
                getNewObject(obj);
            } catch (Exception ex) {
                if (err == null) {
                    err = ex.getMessage();
                } else {
                    err = err + "\n" + ex.getMessage();
                }
            }
        }

        return err;
    }

    /**
     * Clears both values first, so no drop from an earlier action is carried over. A disabled
     * combo is set to index -1 (no modifier). An enabled combo starts at index 0.
     */
    protected void setAction(AttributeObject.Action action) {
        oldObjectField.setText("");
        newObjectField.setText("");

        switch (action) {
            case ADD:
                oldObjectField.setEnabled(false);
                oldModifierCbo.setEnabled(false);
                oldModifierCbo.setSelectedIndex(-1);

                newObjectField.setEnabled(true);
                newModifierCbo.setEnabled(true);
                newModifierCbo.setSelectedIndex(0);
                break;
            case DELETE:
                oldObjectField.setEnabled(true);
                oldModifierCbo.setEnabled(true);
                oldModifierCbo.setSelectedIndex(0);

                newObjectField.setEnabled(false);
                newModifierCbo.setEnabled(false);
                newModifierCbo.setSelectedIndex(-1);
                break;
            case UPDATE:
                oldObjectField.setEnabled(true);
                oldModifierCbo.setEnabled(true);
                oldModifierCbo.setSelectedIndex(0);

                newObjectField.setEnabled(true);
                newModifierCbo.setEnabled(true);
                newModifierCbo.setSelectedIndex(0);
                break;
        }
    }

    /**
     * With allowNull true, a blank old field yields null instead of VALUE_REQUIRED_ERROR.
     */
    protected Object getOldObject(DTSObject dtsObj, boolean allowNull) throws Exception {
        return getObject(dtsObj,oldObjectField,oldModifierCbo,allowNull);
    }

    protected Object getNewObject(DTSObject dtsObj) throws Exception {
        return getObject(dtsObj,newObjectField,newModifierCbo,false);
    }


    /**
     * Builds the role from rtype, the refreshed concept and the chosen modifier, using
     * DTSRole.NO_GROUP. It then validates the role against dtsObj in the panel's namespace. A
     * validation message is rethrown as an Exception, so callers get either a role or an error,
     * never both.
     */
    private Object getObject(DTSObject dtsObj, ObjectDropField objField,
                             JComboBox<RoleModifier> modCbo, boolean allowNull) throws Exception {
        // A dropped object that is not an OntylogConcept throws ClassCastException.
        OntylogConcept valueCon = (OntylogConcept) objField.getDropObject();
        if (valueCon == null) {
            if (allowNull) {
                return null;
            }
            throw new Exception(VALUE_REQUIRED_ERROR);
        }
        // The role holds the concept returned by refreshConcept, not the object that was dropped.
        valueCon = refreshConcept(valueCon);
        DTSRole role = new DTSRole(rtype,valueCon,(RoleModifier) modCbo.getSelectedItem(),DTSRole.NO_GROUP);

        String err = AttributeObject.validateObject(DTSAttributeType.DEFINING_ROLES,
                dtsObj,state.getNamespaceId(),role);

        if (err != null) {
            throw new Exception(err);
        }
        return role;
    }
}
