/*
 * Like OntylogClassQuery, createInstance refuses a null connection and sets the version string. It
 * builds the package-private OntylogConceptQueryImpl, which passes the connection to the
 * superclass and also keeps its own reference.
 */
package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Queries the kinds and role types of Ontylog namespaces. Instances come from createInstance.
 */
public abstract class OntylogConceptQuery extends BaseOntylogConceptQuery {

    OntylogConceptQuery(ServerConnection sc, boolean isValidating) {
        super(sc, isValidating);
    }

    public static OntylogConceptQuery createInstance(ServerConnection sc, boolean isValidating)
            throws IllegalArgumentException {
        if (sc == null) {
            throw new IllegalArgumentException("OntylogConceptQuery.createInstance() called with null argument");
        }
        OntylogConceptQuery newQuery = new OntylogConceptQueryImpl(sc, isValidating);
        newQuery.setVersion("DTS:004");
        return newQuery;
    }
}
