/*
 * createInstance turns down a null connection, builds an OntylogClassQueryImpl with the validating
 * flag and sets its version string. The package-private constructor lets only classes in this
 * package extend it.
 */
package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Queries the classes (kinds and role types) of Ontylog namespaces. Instances come from
 * createInstance.
 */
public abstract class OntylogClassQuery extends BaseOntylogConceptQuery {

    OntylogClassQuery(ServerConnection sc, boolean isValidating) {
        super(sc, isValidating);
    }

    public static OntylogClassQuery createInstance(ServerConnection sc, boolean isValidating)
            throws IllegalArgumentException {
        if (sc == null) {
            throw new IllegalArgumentException("OntylogClassQuery.createInstance() called with null argument");
        }
        OntylogClassQuery newQuery = new OntylogClassQueryImpl(sc, isValidating);
        newQuery.setVersion("DTS:008");
        return newQuery;
    }
}
