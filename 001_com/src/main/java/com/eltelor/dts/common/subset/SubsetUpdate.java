/*
 * Carries the changes for one existing subset, named by an id fixed at construction, as a
 * serializable value filled in through setters. Fields that are never set stay null, or false for
 * writability.
 */
package com.eltelor.dts.common.subset;

import com.eltelor.dts.client.namespace.Authority;

/**
 * The new name, description, expression, authority and writability of the subset with the
 * given id.
 */
public class SubsetUpdate implements java.io.Serializable {

    /**
     * Final, so an update always targets the subset it was created for.
     */
    private final int id;
    private String name;
    private String description;
    private String expression;
    private Authority authority;
    /**
     * A plain boolean, so an update that never calls setWritable reads as false, not as unset.
     */
    private boolean writable;

    public SubsetUpdate(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public Authority getAuthority() {
        return authority;
    }

    public void setAuthority(Authority authority) {
        this.authority = authority;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }
}
