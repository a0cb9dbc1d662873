package com.eltelor.dts.client.attribute;

/**
 * Interface that items implement that are properied.
 *
 *
 */
public interface PropertiedItem {
    /**
     * Append the specified property to the end of the property array.
     * @param prop the new <code>DTSProperty</code> that you wish to append to this array.
     * @return true iff the property was appended.
     */
    public boolean addProperty(DTSProperty prop);

    /**
     * Answers whether the specified property is in this set.  If not, the answer is false.
     * @param prop the new <code>DTSProperty</code> that you wish to check exists in this array.
     * @return boolean true iff the property exists within this set.
     */
    public boolean containsProperty(DTSProperty prop);

    /**
     * Removes the property from this set.
     * @param prop <code>DTSProperty</code> to be removed from the array of properties associated with this <code>PropertiedObject</code>
     * @return <code>true</code> if the property was found and removed, <code>false</code> if not
     */
    public boolean deleteProperty(DTSProperty prop);

    /**
     * Get the properties that have already been loaded.
     */
    public DTSProperty[] getFetchedProperties();

    /**
     * Get the properties of this item.
     */
    public DTSProperty[] getProperties();

    /**
     * Implementations decide whether this replaces or appends. PropertiedObject appends, so
     * calling it twice with the same array stores each property twice.
     */
    public void setProperties(DTSProperty[] props);

    /**
     * Find number of specified Properties for this object.
     *
     * @return number of specified (fixed) properties.
     */
     public int getNumberOfSpecifiedProperties();
    


}
