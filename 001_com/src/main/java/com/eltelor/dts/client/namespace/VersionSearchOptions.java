/*
 * Gathers paging, snapshot and attribute choices for a content version search into a serializable
 * value; the setters store their argument unchecked, null included.
 */
package com.eltelor.dts.client.namespace;

import java.util.Date;

/**
 * Options of a search: the most items returned, from which result on, the snapshot date and
 * the attributes fetched with each item.
 */
public class VersionSearchOptions implements java.io.Serializable {

    /**
     * Starts at Integer.MAX_VALUE, so no practical cap applies unless a smaller limit is given.
     */
    private int limit = Integer.MAX_VALUE;
    /**
     * Null unless passed to the two-argument constructor or to setAttributeSetDescriptor.
     */
    private VersionAttributeSetDescriptor descriptor;
    private int firstResult;
    /**
     * Remains null unless setSnapshotDate supplies a date.
     */
    private Date snapshotDate;

    public VersionSearchOptions() {
    }

    public VersionSearchOptions(int limit, VersionAttributeSetDescriptor descriptor) {
        this.limit = limit;
        this.descriptor = descriptor;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public VersionAttributeSetDescriptor getAttributeSetDescriptor() {
        return descriptor;
    }

    public void setAttributeSetDescriptor(VersionAttributeSetDescriptor descriptor) {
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
