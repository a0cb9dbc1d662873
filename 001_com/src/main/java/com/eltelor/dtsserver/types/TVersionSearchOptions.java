package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This is the options for a Namespace Version or Subset Version Search call.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TVersionSearchOptions", propOrder = {
    "attributeSetDescriptor",
    "snapshotDate",
    "firstResult",
    "limit"
})
public class TVersionSearchOptions
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    protected TAttributeSetDescriptor attributeSetDescriptor;
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar snapshotDate;
    protected int firstResult;
    protected int limit;

    /**
     * Gets the value of the attributeSetDescriptor property.
     * 
     * @return
     *     possible object is
     *     {@link TAttributeSetDescriptor }
     *     
     */
    public TAttributeSetDescriptor getAttributeSetDescriptor() {
        return attributeSetDescriptor;
    }

    /**
     * Sets the value of the attributeSetDescriptor property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAttributeSetDescriptor }
     *     
     */
    public void setAttributeSetDescriptor(TAttributeSetDescriptor value) {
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
