package com.eltelor.dts.client.common;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of the attributes of DTS items (properties, roles, associations): a long id within a
 * namespace and the revision dates at which the attribute was created and retired.
 */
public abstract class DTSAttributeObject implements Serializable {

    private long id;
    private int namespaceId;
    private Date revisionCreated;
    private Date revisionRetired;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(int namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Date getRevisionCreated() {
        return revisionCreated;
    }

    public void setRevisionCreated(Date revisionCreated) {
        this.revisionCreated = revisionCreated;
    }

    public Date getRevisionRetired() {
        return revisionRetired;
    }

    public void setRevisionRetired(Date revisionRetired) {
        this.revisionRetired = revisionRetired;
    }

    /**
     * Attributes are compared by what they say, which the subclasses decide. Id, namespace and
     * dates are storage details and take no part, so this only requires the same class.
     */
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass();
    }

    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
