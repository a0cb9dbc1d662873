package com.eltelor.dts.client.attribute;

import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.common.DTSObject;

/**
 * BaseTypesObject used to create attributes that describe DTSConcepts and DTSTerms.
 *
 * A {@link com.eltelor.dts.client.attribute.DTSProperty} is derived from a <code>DTSPropertyType</code>
 *
 */

public class DTSPropertyType extends DTSObject
        implements Cloneable, ValidatedItem {

    /**
     * These defaults apply to the no-argument constructor, which never calls setAttachesTo. The
     * content type is therefore not derived from CONCEPT there.
     */
    private ModifiesItemType attachesTo = ModifiesItemType.CONCEPT;
    private PropertyValueSize valueSize = PropertyValueSize.INDEXABLE;
    private boolean containsIndex = false;

    public DTSPropertyType()
    {
    }
    /**
     * Create a new PropertyType to set on a concept or term.
     *
     * @param name the access string of the property type.
     * @param id the id of the attribute
     * @param code the dts code of the concept or term.
     * @param contentId the content or concept scheme id.
     * @param attachesTo the type to which this property type is restricted.
     */
    public DTSPropertyType(
            String name,
            int id,
            String code,
            int contentId,
            ModifiesItemType attachesTo) {
        super(name, id, code, contentId);
        // setAttachesTo also sets the content type from the attachment type.
        setAttachesTo(attachesTo);
    }

    /**
     * @param name the string that identifies this property type
     *             (i.e. Code, Concept Status, etc.)
     *
     * @param id the numeric identifier for this property type
     *
     * @param code the code of this property type
     * @param contentId concept scheme or namespace Id
     * @param valueSize the size of the property value
     * @param attachesTo the type to which this property type is restricted
     * @param isWordSearchable whether values of this property type are word searchable
     **/
    public DTSPropertyType(String name, int id, String code, int contentId, PropertyValueSize valueSize,
                           ModifiesItemType attachesTo,
                           boolean isWordSearchable) {

        super(name, id, code, contentId);

        this.valueSize = valueSize;
        this.attachesTo = attachesTo;
        this.containsIndex = isWordSearchable;

        // This must run even though attachesTo was just assigned directly, because only
        // setAttachesTo derives the content type.
        setAttachesTo(attachesTo);
    }

    /**
     * Constructor that does not require the id.
     **/
    public DTSPropertyType(String name, int contentId, PropertyValueSize valueSize,
                           ModifiesItemType attachesTo,
                           boolean isWordSearchable) {
        // This constructor takes no id, so id -1 and a null code are passed. addPropertyType later
        // writes the id returned by the server into the object.
        super(name, -1, null, contentId);

        this.valueSize = valueSize;
        this.containsIndex = isWordSearchable;

        setAttachesTo(attachesTo);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DTSPropertyType propertyType = (DTSPropertyType) super.clone();
        // Re-applying attachesTo re-derives the content type on the copy as well.
        propertyType.setAttachesTo(getAttachesTo());
        propertyType.setValueSize(getValueSize());
        return propertyType;
    }

    @Override
    public void setNamespaceId(int newNamespaceId)
    {
        // Namespace id and content id share one field in this class.
        setContentId(newNamespaceId);
    }


    @Override
    public int getNamespaceId()
    {
        return getContentId();
    }

    @Override
    public int getContentId() {
        return contentId;
    }

    @Override
    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    /**
     * @return the type to which this property type is restricted
     */
    public ModifiesItemType getAttachesTo()
    {
       return  attachesTo;
    }

    /**
     * Set the type to which this property type is restricted (see ModifiesItemType)
     * @param newAttachesTo a different item to which this property applies
     */
    public void setAttachesTo(ModifiesItemType newAttachesTo)
    {
    	attachesTo = newAttachesTo;

        // AUTHORITY maps to ContentType.AUTHORITY, and SUBSET or SUBSET_VERSION map to
        // ContentType.SUBSET. Every other value, including null, maps to ContentType.NAMESPACE.
        if (ModifiesItemType.AUTHORITY.equals(newAttachesTo)) {
            setContentType(ContentType.AUTHORITY);
        } else if (ModifiesItemType.SUBSET.equals(newAttachesTo) || ModifiesItemType.SUBSET_VERSION.equals(newAttachesTo)) {
            setContentType(ContentType.SUBSET);
        } else {
            setContentType(ContentType.NAMESPACE);
        }

    }


    /**
     * 
     * @return size of value for this property for indexing purposes
     */
    public PropertyValueSize getValueSize()
    {
       return valueSize;
    }

    /**
     * @param newValueSize ==PropertyValueSize.INDEXABLE, .SEARCHABLE, .BIG
     */
    public void setValueSize(PropertyValueSize newValueSize)
    {
       valueSize = newValueSize;
    }

    /**
     * @return whether this property is word searchable (false->non word search only)
     */
    public boolean isWordSearchable() {
    	return containsIndex;
    }

    @Override
    public boolean equals(Object obj)
    {
    	if (this == obj)
    		return true;
        if ((obj instanceof DTSPropertyType)) {
        	DTSPropertyType type = (DTSPropertyType)obj;
        	// Only DTSObject equality is consulted. attachesTo, value size and word-searchability
        	// do not affect equality.
        	if (!super.equals( type )) {
        		return false;
        	}
        } else {
        	return false;
        }
        return true;
    }


}
