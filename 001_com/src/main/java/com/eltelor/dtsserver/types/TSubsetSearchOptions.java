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
 * Element order is attributeSetDescriptor, snapshotDate, firstResult, limit. The two static
 * constants are written as attributes, not elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TSubsetSearchOptions", propOrder = {
    "attributeSetDescriptor",
    "snapshotDate",
    "firstResult",
    "limit"
})
public class TSubsetSearchOptions implements Serializable
{

    private final static long serialVersionUID = 1L;
    protected TSubsetAttributeSetDescriptor attributeSetDescriptor;
    // Required in the schema. It travels as a dateTime string through Adapter1 and is held here as
    // a Calendar.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar snapshotDate;
    // firstResult and limit are primitives, so an unset option is 0. Nothing in this class applies
    // DEFAULT_LIMIT.
    protected int firstResult;
    protected int limit;
    // The value -1 is named ALL_CONTENT. This class never compares limit or any other field
    // against it.
    @XmlAttribute(name = "ALL_CONTENT")
    public final static int ALL_CONTENT = -1;
    // This is not applied automatically. limit stays 0 until setLimit is called.
    @XmlAttribute(name = "DEFAULT_LIMIT")
    public final static int DEFAULT_LIMIT = 1000;

    /**
     * Gets the value of the attributeSetDescriptor property.
     *
     * @return
     *     possible object is
     *     {@link TSubsetAttributeSetDescriptor }
     *
     */
    public TSubsetAttributeSetDescriptor getAttributeSetDescriptor() {
        return attributeSetDescriptor;
    }

    /**
     * Sets the value of the attributeSetDescriptor property.
     *
     * @param value
     *     allowed object is
     *     {@link TSubsetAttributeSetDescriptor }
     *
     */
    public void setAttributeSetDescriptor(TSubsetAttributeSetDescriptor value) {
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
