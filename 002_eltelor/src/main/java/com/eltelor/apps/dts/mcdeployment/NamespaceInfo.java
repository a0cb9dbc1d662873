/*
 * Pairs a namespace name with its numeric ID. toString returns the name, so Swing lists built from
 * these show names.
 */
package com.eltelor.apps.dts.mcdeployment;

public class NamespaceInfo {
    private String fName;
    private int fNamespaceID;
    
    public String getName() {
        return fName;
    }

    public void setName(String name) {
        fName = name;
    }

    public int getNamespaceID() {
        return fNamespaceID;
    }

    public void setNamespaceID(int namespaceID) {
        fNamespaceID = namespaceID;
    }

    public NamespaceInfo(String name, int namespaceID) {
        fName = name;
        fNamespaceID = namespaceID;
    }

    public String toString() {
        return getName();
    }

}
