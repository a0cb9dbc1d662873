/*
 * Builds term queries through createInstance, which rejects a null connection and sets a version
 * string on each new instance before returning it.
 */
package com.eltelor.dts.client.term;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Queries and edits terms. Instances come from createInstance.
 */
public abstract class TermQuery extends BaseTermQuery {

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    TermQuery(boolean isValidating) {
        super(isValidating);
    }

    public static TermQuery createInstance(ServerConnection sc, boolean isValidating)
            throws IllegalArgumentException {
        if (sc == null) {
            throw new IllegalArgumentException("TermQuery.createInstance() called with null argument");
        }
        TermQuery newQuery = new TermQueryImpl(sc, isValidating);
        // Set on the new instance before the caller receives it.
        newQuery.setVersion("DTS:012");
        return newQuery;
    }
}
