package com.eltelor.dts.common.subset.expression;

import java.util.Objects;

/**
 * A subset expression filter on an attribute of the concepts of a namespace: the attribute (a
 * DefinedItem naming the attribute type, or a String for the concept name filters), the
 * operator ("MATCHING" a value, or "NONE" for having the attribute at all), the value and, for
 * associations, the namespace of the value. A bean, as the stored expressions are read with
 * java.beans.XMLDecoder.
 */
public abstract class AttributeFilter implements Cloneable, java.io.Serializable {

    private String modifier;
    private Object attribute;
    private String operator;
    private String value;
    private int namespaceId;
    private int toNamespaceId;

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public Object getAttribute() {
        return attribute;
    }

    public void setAttribute(Object attribute) {
        this.attribute = attribute;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(int namespaceId) {
        this.namespaceId = namespaceId;
    }

    public int getToNamespaceId() {
        return toNamespaceId;
    }

    public void setToNamespaceId(int toNamespaceId) {
        this.toNamespaceId = toNamespaceId;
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
        if (o == null || o.getClass() != getClass()) return false;
        AttributeFilter that = (AttributeFilter) o;
        return namespaceId == that.namespaceId && toNamespaceId == that.toNamespaceId
                && Objects.equals(modifier, that.modifier) && Objects.equals(attribute, that.attribute)
                && Objects.equals(operator, that.operator) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(modifier, attribute, operator, value, namespaceId, toNamespaceId);
    }
}
