package com.eltelor.dts.client.attribute;

import com.eltelor.dts.client.common.DTSObject;

import java.util.ArrayList;
import java.util.List;

/**
 * DTSObject that can hold DTSAttributes for property values. 
 *
 */
public class PropertiedObject extends DTSObject implements PropertiedItem
{

    /**
     * Duplicates are allowed, and insertion order is kept.
     */
    private List<DTSProperty> properties = new ArrayList<DTSProperty>();

    public PropertiedObject()
    {
    }

    /**
     * Create a new PropertiedObject
     *
     * @param name the name of the properties object.
     * @param id the id of the properties object.
     * @param code the code of the properties object.
     * @param namespaceId the namespace id of the properties object.
     */
    protected PropertiedObject(
            String name,
            int id,
            String code,
            int namespaceId) {
        super(name, id, code, namespaceId);
  }

    @Override
    public boolean addProperty(DTSProperty prop)
    {
        if (prop == null) return false;
        // Always returns true for a non-null property, even when an equal one is already held.
        properties.add(prop);
        return true;
    }

    @Override
    public boolean containsProperty(DTSProperty prop)
    {
        if (prop == null) return false;
        // Uses DTSProperty.equals, which compares property type, qualifiers and value.
        return properties.contains(prop);
    }

    @Override
    public boolean deleteProperty(DTSProperty prop)
    {
        if (prop == null) return false;
        // Removes only the first equal property.
        return properties.remove(prop);
    }

    /**
     * Get the properties held by this object. If no properties have been set
     * this method will return an empty array.
     *
     * @see #getProperties
     */

    @Override
    public DTSProperty[] getFetchedProperties() {

        DTSProperty[] res = new DTSProperty[0];
        if (properties != null) {
            // Returns a new array on every call, so changing the array does not change the list.
            res = properties.toArray(new DTSProperty[0]);
         }
        return res;
    }

     /**
      * Returns the same properties as getFetchedProperties.
      */
    @Override
    public DTSProperty[] getProperties()
    {
        return getFetchedProperties();
    }

    /**
     * Appends the given properties to this object.
     * @param props value
     */
    @Override
    public void setProperties(DTSProperty[] props) {
        // Appends without replacing. Unlike addProperty, null elements in the array are added too.
        if (props != null)
            for (int i = 0; i < props.length; i++)
                properties.add(props[i]);
    }

    /**
     * Find number of specified Properties for this object. Always returns 0.
     * @return number of specified (fixed) properties.
     */
    @Override
    public int getNumberOfSpecifiedProperties() {
        int size=0;
        return size;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PropertiedObject po = (PropertiedObject)super.clone();
        // The clone gets its own copy of the property list.
        po.properties = new ArrayList<DTSProperty>(this.properties);
        return po;
    }
}
