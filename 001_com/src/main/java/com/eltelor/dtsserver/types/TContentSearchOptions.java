package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This is the options for a Content Search call.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TContentSearchOptions", propOrder = {
    "attributeSetDescriptor",
    "snapshotDate",
    "firstResult",
    "limit"
})
public class TContentSearchOptions
    implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// This may be null; nothing here supplies a default descriptor.
	protected TContentAttributeSetDescriptor attributeSetDescriptor;
    // This is required in the schema mapping and converted to and from its string form by
    // Adapter1.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar snapshotDate;
    // A new instance starts with firstResult 0 and limit 0. DEFAULT_LIMIT is not applied
    // automatically, so callers who want it must set it.
    protected int firstResult;
    protected int limit;
    // This is -1 here, while TDataTypeFilter.ALL_CONTENT is 0. The two constants are not
    // interchangeable.
    @XmlAttribute(name = "ALL_CONTENT")
    public static final int ALL_CONTENT = -1;
    // The attribute names are given explicitly, so renaming these Java constants leaves the XML
    // names unchanged.
    @XmlAttribute(name = "DEFAULT_LIMIT")
    public static final int DEFAULT_LIMIT = 1000;

    /**
     * Gets the value of the attributeSetDescriptor property.
     * 
     * @return
     *     possible object is
     *     {@link TContentAttributeSetDescriptor }
     *     
     */
    public TContentAttributeSetDescriptor getAttributeSetDescriptor() {
        return attributeSetDescriptor;
    }

    /**
     * Sets the value of the attributeSetDescriptor property.
     * 
     * @param value
     *     allowed object is
     *     {@link TContentAttributeSetDescriptor }
     *     
     */
    public void setAttributeSetDescriptor(
        TContentAttributeSetDescriptor value) {
        this.attributeSetDescriptor = value;
    }

    /**
     * Gets the value of the snapshotDate property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getSnapshotDate() {
        return snapshotDate;
    }

    /**
     * Sets the value of the snapshotDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setSnapshotDate(Calendar value) {
        this.snapshotDate = value;
    }

    /**
     * Gets the value of the firstResult property.
     * 
     */
    public int getFirstResult() {
        return firstResult;
    }

    /**
     * Sets the value of the firstResult property.
     * 
     */
    public void setFirstResult(int value) {
        this.firstResult = value;
    }

    /**
     * Gets the value of the limit property.
     * 
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Sets the value of the limit property.
     * 
     */
    public void setLimit(int value) {
        this.limit = value;
    }

}
