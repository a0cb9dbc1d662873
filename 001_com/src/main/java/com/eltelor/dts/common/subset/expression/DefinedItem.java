package com.eltelor.dts.common.subset.expression;

import java.util.Objects;

/**
 * A reference, by id, name and namespace, to an item defined in a namespace (a concept or an
 * attribute type) as it appears in a subset expression. A bean, as the stored expressions are
 * read with java.beans.XMLDecoder.
 */
public class DefinedItem implements Cloneable, java.io.Serializable {

    private int id;
    private String name;
    private int namespaceId;
    private String namespaceName;

    public DefinedItem() {
    }

    public DefinedItem(int id, String name, int namespaceId) {
        this.id = id;
        this.name = name;
        this.namespaceId = namespaceId;
    }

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

    public int getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(int namespaceId) {
        this.namespaceId = namespaceId;
    }

    public String getNamespaceName() {
        return namespaceName;
    }

    public void setNamespaceName(String namespaceName) {
        this.namespaceName = namespaceName;
    }

    /**
     * Items are equal when id, name and namespace id are; the namespace name is only shown.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DefinedItem)) return false;
        DefinedItem that = (DefinedItem) o;
        return id == that.id && namespaceId == that.namespaceId && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, namespaceId);
    }
}
