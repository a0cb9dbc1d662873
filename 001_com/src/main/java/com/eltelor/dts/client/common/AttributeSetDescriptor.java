package com.eltelor.dts.client.common;

import com.eltelor.dts.client.attribute.DTSPropertyType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the attribute set descriptors: names which attributes (here the property types) are
 * fetched with an item, how many values per attribute type (the limit) and as of which date.
 * A limit of 0 leaves the server's default; a negative limit fetches no attributes.
 */
public abstract class AttributeSetDescriptor implements Cloneable, java.io.Serializable {

    private String name;
    private int attributesLimit;
    private Date snapshotDate;
    private boolean allPropertyTypes;
    private List<DTSPropertyType> propertyTypes = new ArrayList<DTSPropertyType>();

    protected AttributeSetDescriptor(String name, int attributesLimit) {
        this.name = name;
        this.attributesLimit = attributesLimit;
    }

    public String getName() {
        return name;
    }

    public int getAttributesLimit() {
        return attributesLimit;
    }

    public void setAttributesLimit(int attributesLimit) {
        this.attributesLimit = attributesLimit;
    }

    /**
     * @return the date the attributes are fetched as of, or null for now
     */
    public Date getSnapshotDate() {
        return snapshotDate;
    }

    public void setSnapshotDate(Date snapshotDate) {
        this.snapshotDate = snapshotDate;
    }

    public boolean isAllPropertyTypes() {
        return allPropertyTypes;
    }

    public void setAllPropertyTypes(boolean allPropertyTypes) {
        this.allPropertyTypes = allPropertyTypes;
    }

    public void addPropertyType(DTSPropertyType type) {
        propertyTypes.add(type);
    }

    public boolean containsPropertyType(DTSPropertyType type) {
        return propertyTypes.contains(type);
    }

    /**
     * @return the property types added one by one; never null
     */
    public DTSPropertyType[] getPropertyTypes() {
        return propertyTypes.toArray(new DTSPropertyType[0]);
    }

    /**
     * Copies the descriptor with lists of its own, so changes to the copy leave the shared
     * constants (ALL_ATTRIBUTES, NO_ATTRIBUTES) as they are.
     */
    @Override
    public Object clone() {
        try {
            AttributeSetDescriptor copy = (AttributeSetDescriptor) super.clone();
            copy.propertyTypes = new ArrayList<DTSPropertyType>(propertyTypes);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * A copy of a type list for clone().
     */
    protected static <T> List<T> copyOf(List<T> list) {
        return new ArrayList<T>(list);
    }
}
