/*
 * Holds a property type's settings for transfer: three string values, named value size,
 * attaches-to and contains-index, on top of the id, code, name and namespace that the constructor
 * hands to DTSTransferObject. Each of the three starts as an empty string.
 */
package com.eltelor.dts.common;

/**
 * PropertyType Data object.
 */
public class DTSPropTypeObject extends DTSTransferObject {
    public DTSPropTypeObject() {

    }

    public DTSPropTypeObject(int id, String code, String name, int namespaceId) {
        super(id, code, name, namespaceId);
    }

    public String getValueSize() {
        return valueSize;
    }

    public void setValueSize(String valueSize) {
        this.valueSize = valueSize;
    }

    public String getAttachesTo() {
        return attachesTo;
    }

    public void setAttachesTo(String attachesTo) {
        this.attachesTo = attachesTo;
    }

    public String getContainsIndex() {
        return containsIndex;
    }

    public void setContainsIndex(String containsIndex) {
        this.containsIndex = containsIndex;
    }

    /**
     * Starting these at an empty string means the getters return null only after a setter has
     * stored null.
     */
    private String valueSize = "";
    private String attachesTo = "";
    private String containsIndex = "";
}
