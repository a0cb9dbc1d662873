package com.eltelor.dts.client.common;

import java.io.Serializable;

/**
 * A reference to a named DTS item by its id within a content (namespace, subset or authority).
 */
public class DTSObjectRef implements Cloneable, Serializable {

    private String name;
    private int id;
    /**
     * The id of the content the item belongs to.
     */
    protected int contentId;

    public DTSObjectRef() {
    }

    public DTSObjectRef(String name, int id, int contentId) {
        this.name = name;
        this.id = id;
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContentId() {
        return contentId;
    }

    /**
     * A shallow copy: the clone shares the name String.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * References are equal when they have the same id in the same content; the name is not
     * compared.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DTSObjectRef)) return false;
        DTSObjectRef ref = (DTSObjectRef) obj;
        return getId() == ref.getId() && getContentId() == ref.getContentId();
    }

    public int hashCode() {
        return 31 * getId() + getContentId();
    }

    /**
     * The name, as shown in lists and combo boxes.
     */
    public String toString() {
        return getName();
    }
}
