/*
 * Stores the settings for one term search as a serializable value. Unlike the other option
 * classes, the descriptor defaults to a constant rather than null, and firstResult has a setter so
 * the starting result can be chosen.
 */
package com.eltelor.dts.client.term;

import com.eltelor.dts.client.common.ItemStatus;

import java.util.Date;

/**
 * Options of a term search: the most terms returned, from which result on, the namespace
 * searched (-1 for all), the status wanted (null for any), the snapshot date and the attributes
 * fetched with each term.
 */
public class TermSearchOptions implements java.io.Serializable {

    private int limit = Integer.MAX_VALUE;
    private int namespaceId = -1;
    /**
     * Defaults to the shared NO_ATTRIBUTES constant, so options built with the no-argument
     * constructor ask for no attributes; change a clone of it, not the constant, since every
     * default options object holds the same instance.
     */
    private TermAttributeSetDescriptor attributeSetDescriptor = TermAttributeSetDescriptor.NO_ATTRIBUTES;
    private int firstResult;
    private Date snapshotDate;
    private ItemStatus status;

    public TermSearchOptions() {
    }

    /**
     * Arguments are stored as given; passing null for asd replaces the NO_ATTRIBUTES default with
     * null.
     */
    public TermSearchOptions(int limit, int namespaceId, TermAttributeSetDescriptor asd) {
        this.limit = limit;
        this.namespaceId = namespaceId;
        this.attributeSetDescriptor = asd;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(int namespaceId) {
        this.namespaceId = namespaceId;
    }

    public TermAttributeSetDescriptor getAttributeSetDescriptor() {
        return attributeSetDescriptor;
    }

    public void setAttributeSetDescriptor(TermAttributeSetDescriptor asd) {
        this.attributeSetDescriptor = asd;
    }

    public int getFirstResult() {
        return firstResult;
    }

    /**
     * Together with limit, chooses a window of results: firstResult 20 with limit 10 asks for up
     * to ten terms starting at result 20.
     */
    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }

    public Date getSnapshotDate() {
        return snapshotDate;
    }

    public void setSnapshotDate(Date snapshotDate) {
        this.snapshotDate = snapshotDate;
    }

    public ItemStatus getStatus() {
        return status;
    }

    public void setStatus(ItemStatus status) {
        this.status = status;
    }
}
