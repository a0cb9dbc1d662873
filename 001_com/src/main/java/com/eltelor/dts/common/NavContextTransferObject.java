/*
 * Holds a navigation context for transfer: the hasSups and hasSubs flags plus arrays of parent and
 * child transfer objects, on top of the base fields the constructor hands to DTSTransferObject.
 * The setters store the given array reference and the getters return it, so the arrays are shared
 * with callers, not copied.
 */
package com.eltelor.dts.common;

public class NavContextTransferObject extends DTSTransferObject {

    public NavContextTransferObject() {

    }

    public NavContextTransferObject(int id, String code, String name, int namespaceId) {
        super(id, code, name, namespaceId);
    }


    public boolean isHasSups() {
        return hasSups;
    }

    public void setHasSups(boolean hasSups) {
        this.hasSups = hasSups;
    }

    public boolean isHasSubs() {
        return hasSubs;
    }

    public void setHasSubs(boolean hasSubs) {
        this.hasSubs = hasSubs;
    }

    public void setChildren(DTSTransferObject[] children) {
        this.children = children;
    }

    public DTSTransferObject[] getChildren() {
        return children;
    }

    public void setParent(DTSTransferObject[] parent) {
        this.parent = parent;
    }

    public DTSTransferObject[] getParent() {
        return parent;
    }

    /**
     * The flags start false and both arrays stay null until their setters run.
     */
    private boolean hasSups = false;
    private boolean hasSubs = false;
    private DTSTransferObject[] parent;
    private DTSTransferObject[] children;


}
