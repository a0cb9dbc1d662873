package com.eltelor.dts.client.events;

import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;

/**
 * Encapsulates changes made to a Term's name, associations, or properties.
 */
public class TermAttributeChange {
    /**
     * Attribute types (200–202) and change types (11–13) use separate ranges, so one value cannot
     * be read as the other kind.
     */
    public static final int NAME = 200;
    public static final int ASSOCIATION = 201;
    public static final int PROPERTY = 202;

    public static final int NEW = 11;
    public static final int MODIFY = 12;
    public static final int DELETE = 13;
    /**
     * Both fields keep this value until set. changeType stays at it when old and new are both
     * null.
     */
    public static final int INVALID_TYPE = -1;

    private int changeType = INVALID_TYPE;
    private int attributeType = INVALID_TYPE;
    private Object oldAttribute = null;
    private Object newAttribute = null;

    /**
     * Constructs a TermAttributeChange.
     *
     * @param oldName a String representing the old name
     * @param newName a String representing the new name
     */
    public TermAttributeChange(String oldName, String newName) {
        // Passing a bare null for both arguments does not compile, because three constructors
        // match. Cast one argument to pick the attribute type.
        setAttributeAndChangeType(oldName, newName);
        attributeType = NAME;
    }

    /**
     * Constructs a TermAttributeChange.
     *
     * @param oldAssoc the old TermAssociation
     * @param newAssoc the new TermAssociation
     */
    public TermAttributeChange(TermAssociation oldAssoc, TermAssociation newAssoc) {
        setAttributeAndChangeType(oldAssoc, newAssoc);
        attributeType = ASSOCIATION;
    }

    /**
     * Constructs a TermAttributeChange.
     *
     * @param oldProp the old DTSProperty
     * @param newProp the new DTSProperty
     */
    public TermAttributeChange(DTSProperty oldProp, DTSProperty newProp) {
        setAttributeAndChangeType(oldProp, newProp);
        attributeType = PROPERTY;
    }

    /**
     * Returns the change type.
     *
     * @return change type
     */
    public int getChangeType() {
        return changeType;
    }

    /**
     * Returns the attribute type.
     *
     * @return attribute type
     */
    public int getAttributeType() {
        return attributeType;
    }

    /**
     * Returns the old attribute.
     *
     * @return old attribute
     */
    public Object getOldAttribute() {
        return oldAttribute;
    }

    /**
     * Returns the new attribute.
     *
     * @return new attribute
     */
    public Object getNewAttribute() {
        return newAttribute;
    }

    /**
     * Sets the attibute and the change type.
     *
     * @param oldAttribute old value
     * @param newAttribute new value
     */
    private void setAttributeAndChangeType(Object oldAttribute, Object newAttribute) {
        // old null and new non-null gives NEW. Both non-null gives MODIFY, even when they are
        // equal. old non-null and new null gives DELETE. Both null sets no change type.
        if (oldAttribute == null) {
            if (newAttribute != null) {
                changeType = NEW;
            }
        } else if (newAttribute != null) { // and oldAttribute != null
            changeType = MODIFY;
        } else { // newAttribute == null
            changeType = DELETE;
        }
        // References are stored as given. Later changes to these objects show through the getters.
        this.oldAttribute = oldAttribute;
        this.newAttribute = newAttribute;
    }

}
