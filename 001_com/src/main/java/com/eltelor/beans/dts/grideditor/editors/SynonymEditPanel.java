/*
 * Builds and reads a Swing form for adding, updating or deleting one synonym of a given
 * association type on the edited object. setAttributeType records the type and whether the column
 * holds inverse synonyms. That flag then picks the label text, is passed to both drop fields, and
 * decides in getObject whether the dropped object is the concept or the term. As in the role
 * panel, getDataPanel creates the fields, and setAction clears them and enables the ones the
 * action uses before they are read.
 */
package com.eltelor.beans.dts.grideditor.editors;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.GridEditorTable;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.term.Term;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel used to get Synonym data to perform Add/Update/Delete operation
 *
 */
class SynonymEditPanel extends AbstractEditPanel {
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String NEW_VALUE =
            resourceBundle.getString("GridEditor.NewSynonymValue");
    private static String OLD_VALUE =
            resourceBundle.getString("GridEditor.OldSynonymValue");
    private static String NEW_INV_VALUE =
            resourceBundle.getString("GridEditor.NewInvSynonymValue");
    private static String OLD_INV_VALUE =
            resourceBundle.getString("GridEditor.OldInvSynonymValue");
    private static String INV_PREFIX =
            resourceBundle.getString("GridEditor.InvPrefix");

    /**
     * Set by setAttributeType, so it must run before getDataPanel, getTypeName or getObject use
     * either field.
     */
    private AssociationType stype;
    private boolean isInverse;

    private ObjectDropField oldObjectField;
    private ObjectDropField newObjectField;

    protected SynonymEditPanel(GridEditorTable table, int colIdx) {
        super(table,colIdx);
    }

    /**
     * A type object that is not an AssociationType throws ClassCastException.
     */
    protected void setAttributeType(ColumnObject cobj) {
        this.stype = (AssociationType) cobj.getTypeObject();
        this.isInverse = (cobj.getAttributeType() == DTSAttributeType.INVERSE_SYNONYMS);
    }

    protected String getTypeName() {
        return stype.getName();
    }

    /**
     * The layout has one old row and one new row, with right-aligned labels in column 0 and
     * stretching fields in column 1. No modifier is chosen for a synonym.
     */
    protected JComponent getDataPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(DTSBasePanel.createPrompt(isInverse ? OLD_INV_VALUE : OLD_VALUE)), new GridBagConstraints(
                0, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10,10,10,0), 0, 0));

        panel.add(new JLabel(DTSBasePanel.createPrompt(isInverse ? NEW_INV_VALUE : NEW_VALUE)), new GridBagConstraints(
                0, 1, 1, 1, 0, 0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0,10,10,0), 0, 0));

        oldObjectField = new ObjectDropField(isInverse, state.getNamespaceId());
        panel.add(oldObjectField, new GridBagConstraints(
                1, 0, 1, 1, 1.0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10,5,10,10), 0, 0));

        newObjectField = new ObjectDropField(isInverse, state.getNamespaceId());
        panel.add(newObjectField, new GridBagConstraints(
                1, 1, 1, 1, 1.0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0,5,10,10), 0, 0));
        return panel;
    }

    /**
     * Any dropped object passes here. A wrong type shows up only as a ClassCastException when
     * getObject casts it.
     */
    protected boolean isValidDropObject(DTSObject obj) {
        return true;
    }

    /**
     * With no modifier to choose, completeness depends only on the value fields. DELETE counts as
     * complete even with a blank old value, and ADD needs only the new value.
     */
    protected boolean isDataComplete() {
        switch (action) {
            case ADD:
                return !newObjectField.isEmpty();
            case DELETE:
                return true;
            case UPDATE:
                return (!newObjectField.isEmpty() && !oldObjectField.isEmpty());
        }

        return false;
    }

    /**
     * Clearing the text first means a value dropped under one action is never reused under
     * another.
     */
    protected void setAction(AttributeObject.Action action) {
        oldObjectField.setText("");
        newObjectField.setText("");

        switch (action) {
            case ADD:
                oldObjectField.setEnabled(false);
                newObjectField.setEnabled(true);
                break;
            case DELETE:
                oldObjectField.setEnabled(true);
                newObjectField.setEnabled(false);
                break;
            case UPDATE:
                oldObjectField.setEnabled(true);
                newObjectField.setEnabled(true);
                break;
        }
    }

    protected Object getOldObject(DTSObject dtsObj, boolean allowNull) throws Exception {
        return getObject(dtsObj,oldObjectField,allowNull);
    }

    protected Object getNewObject(DTSObject dtsObj) throws Exception {
        return getObject(dtsObj,newObjectField,false);
    }

    /**
     * On an ordinary column the edited object is the concept and the dropped object is the term.
     * On an inverse column the roles swap. Example: editing term T on an inverse column and
     * dropping concept C yields Synonym(C, stype, T, false). If the edited object is not the type
     * the cast expects, a ClassCastException is thrown.
     */
    private Object getObject(DTSObject dtsObj, ObjectDropField objField,
                             boolean allowNull) throws Exception {
        if (isInverse) {
            DTSConcept con = (DTSConcept) objField.getDropObject();
            if (con == null) {
                if (allowNull) {
                    return null;
                }
                throw new Exception(VALUE_REQUIRED_ERROR);
            }
            return new Synonym(con,stype,(Term) dtsObj,false);
        }

        // The blank check mirrors the inverse branch: null is returned only when allowNull is set,
        // otherwise VALUE_REQUIRED_ERROR is thrown.
        Term term = (Term) objField.getDropObject();
        if (term == null) {
            if (allowNull) {
                return null;
            }
            throw new Exception(VALUE_REQUIRED_ERROR);
        }
        return new Synonym((DTSConcept) dtsObj,stype,term,false);
    }
}
