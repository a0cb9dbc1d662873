package com.eltelor.beans.dts.grideditor.beans;

import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Namespace;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Class for keeping track of the state of the grid editor
 */
public class GridState {
    // I18n support
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String CONCEPTS = resourceBundle.getString("Common.Concepts");
    private static String TERMS = resourceBundle.getString("Common.Terms");
    private static String STATE_NAME = resourceBundle.getString("GridEditor.Message.StateName");

    private boolean isConcept;
    private int nsid, linkedId;

    /**
     * Constructs a new grid state reflecting the given DTSObject in its
     * namespace
     *
     * @param obj the DTSObject to base of this state on
     */
    public GridState(DTSObject obj) {
        // Only a DTSConcept counts as a concept. Any other DTSObject is treated as a term.
        this(obj instanceof DTSConcept, obj.getNamespaceId());
    }

    /**
     * Constructs a new grid state reflecting the given concept and namespace
     *
     * @param isCon true if it is a concept
     * @param nsid the namespace this object is contained in
     */
    public GridState(boolean isCon, int nsid) {
        this.isConcept = isCon;
        this.nsid = nsid;
        // The linked namespace id is looked up once here and cached.
        Namespace space = NamespaceManager.findNamespaceById(nsid);
        linkedId = space.getLinkedNamespaceId();
    }

    /**
     * Gets if whether this object represents a concept
     *
     * @return true if this object represents a concept
     */
    public boolean isConcept() {
        return isConcept;
    }

    /**
     * Gets if whether this object represents a term
     *
     * @return true if this object represents a term
     */
    public boolean isTerm() {
        return !isConcept;
    }

    /**
     * Gets the namespace id that this object represents
     *
     * @return the namespace id
     */
    public int getNamespaceId() {
        return nsid;
    }

    /**
     * Gets the linked namespace id that this object represents
     *
     * @return the linked namespace id
     */
    public int getLinkedNamespaceId() {
        return linkedId;
    }

    /**
     * Checks to see if this object is equivalent to the given object
     * Ignores the linked namespace id
     *
     * @param obj the other grid state to compare against
     * @return true if the other object has the same nsid and is concept values
     */
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof GridState)) return false;
        // Ignores linkedId, which is derived from nsid when the state is constructed.
        return (isConcept == ((GridState) obj).isConcept() &&
                nsid == ((GridState) obj).getNamespaceId());
    }

    /**
     * Returns the string representation of this object
     *
     * @return a string representing the state of this object
     */
    public String toString() {
        // The namespace name is looked up again on every call.
        return MessageFormat.format(STATE_NAME, (isConcept? CONCEPTS: TERMS),
                NamespaceManager.findNamespaceById(nsid).getName());
    }
}
