package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes subsetId before comments. Changing the list changes the element order in the
 * XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createSubsetRevision", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId",
    "comments"
})
@XmlRootElement(name = "createSubsetRevision", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class CreateSubsetRevision {

    // Primitive int: a missing subsetId element reads as 0, not null.
    @XmlElement(name = "subsetId")
    protected int subsetId;
    // Null when the comments element is absent. An empty string passes through unchanged.
    @XmlElement(name = "comments")
    protected String comments;

    /**
     * Gets the value of the subsetId property.
     * 
     */
    public int getSubsetId() {
        return subsetId;
    }

    /**
     * Sets the value of the subsetId property.
     * 
     */
    public void setSubsetId(int value) {
        this.subsetId = value;
    }

    /**
     * Gets the value of the comments property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComments() {
        return comments;
    }

    /**
     * Sets the value of the comments property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComments(String value) {
        this.comments = value;
    }

}
