package com.eltelor.beans.dts.search;

import com.eltelor.dts.client.common.DTSObject;

/**
   Value object for holding the found DTS objects, as well as
   a count describing the total number of objects that match
   the search criteria.
*/
public class SearchResult {

    long count;

    /**
     * May hold fewer objects than count, since a search can return the total with no objects
     * fetched.
     */
    DTSObject[] results;

    /**
     * The empty result has no objects and a total of 0.
     */
    SearchResult() {
        this(new DTSObject[0], 0);
    }

    SearchResult(DTSObject[] cons, long count) {
        this.count = count;
        this.results  = cons;
    }

    public DTSObject[] getResults() {
        return results;
    }

    public long getTotalCount() {
        return count;
    }
}
