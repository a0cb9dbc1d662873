/*
 * Bundles paging, snapshot and a SubsetDescriptor for a subset search as a serializable value;
 * values are stored without checks, so null descriptors or dates pass through.
 */
package com.eltelor.dts.client.subset;

import com.eltelor.dts.common.subset.SubsetDescriptor;

import java.util.Date;

/**
 * Options of a search: the most items returned, from which result on, the snapshot date and
 * the attributes fetched with each item.
 */
public class SubsetSearchOptions implements java.io.Serializable {

    /**
     * Integer.MAX_VALUE is the default, meaning effectively no cap until setLimit or the
     * constructor sets one.
     */
    private int limit = Integer.MAX_VALUE;
    /**
     * Null with the no-argument constructor until setDescriptor assigns one.
     */
    private SubsetDescriptor descriptor;
    private int firstResult;
    /**
     * Null until setSnapshotDate is called.
     */
    private Date snapshotDate;

    public SubsetSearchOptions() {
    }

    public SubsetSearchOptions(int limit, SubsetDescriptor descriptor) {
        this.limit = limit;
        this.descriptor = descriptor;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public SubsetDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(SubsetDescriptor descriptor) {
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
