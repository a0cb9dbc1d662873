/*
 * Collects paging, snapshot and attribute choices for a namespace search into one serializable
 * value; nothing is checked, so any limit or descriptor, null included, is stored as given.
 */
package com.eltelor.dts.client.namespace;

import java.util.Date;

/**
 * Options of a search: the most items returned, from which result on, the snapshot date and
 * the attributes fetched with each item.
 */
public class NamespaceSearchOptions implements java.io.Serializable {

    /**
     * Integer.MAX_VALUE leaves the count effectively uncapped until setLimit or the two-argument
     * constructor lowers it.
     */
    private int limit = Integer.MAX_VALUE;
    /**
     * Stays null when the no-argument constructor is used and setAttributeSetDescriptor is never
     * called.
     */
    private NamespaceAttributeSetDescriptor descriptor;
    private int firstResult;
    /**
     * Null until setSnapshotDate is called.
     */
    private Date snapshotDate;

    public NamespaceSearchOptions() {
    }

    public NamespaceSearchOptions(int limit, NamespaceAttributeSetDescriptor descriptor) {
        this.limit = limit;
        this.descriptor = descriptor;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public NamespaceAttributeSetDescriptor getAttributeSetDescriptor() {
        return descriptor;
    }

    public void setAttributeSetDescriptor(NamespaceAttributeSetDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public int getFirstResult() {
        return firstResult;
    }

    public Date getSnapshotDate() {
        return snapshotDate;
    }

    public void setSnapshotDate(Date snapshotDate) {
        this.snapshotDate = snapshotDate;
    }
}
