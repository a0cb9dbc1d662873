package com.eltelor.dts.common.subset.expression;

import java.util.Objects;

/**
 * Names the namespace whose concepts a part of a subset expression filters, with the namespace
 * it is linked to (an Ontylog extension's base) and its type ("Ontylog" or "Thesaurus"). A
 * bean, as the stored expressions are read with java.beans.XMLDecoder.
 */
public class NamespaceFilter implements Cloneable, java.io.Serializable {

    private int id;
    private String name;
    private String type;
    private int linkedNamespaceId = -1;
    private String linkedNamespaceName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLinkedNamespaceId() {
        return linkedNamespaceId;
    }

    public void setLinkedNamespaceId(int linkedNamespaceId) {
        this.linkedNamespaceId = linkedNamespaceId;
    }

    /**
     * @return the linked namespace's name, or null if not linked
     */
    public String getLinkedNamespaceName() {
        return linkedNamespaceName;
    }

    public void setLinkedNamespaceName(String linkedNamespaceName) {
        this.linkedNamespaceName = linkedNamespaceName;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NamespaceFilter)) return false;
        NamespaceFilter that = (NamespaceFilter) o;
        return id == that.id && linkedNamespaceId == that.linkedNamespaceId && Objects.equals(name, that.name)
                && Objects.equals(type, that.type) && Objects.equals(linkedNamespaceName, that.linkedNamespaceName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, type, linkedNamespaceId);
    }
}
