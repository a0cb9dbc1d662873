package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes namespaceId before comments. Changing the list changes the element sequence in
 * the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createNamespaceRevision", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId",
    "comments"
})
@XmlRootElement(name = "createNamespaceRevision", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class CreateNamespaceRevision {

    // Primitive int: when the element is missing from the XML, this is 0.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    // Null when the comments element is absent. Nothing here rejects an empty string.
    @XmlElement(name = "comments")
    protected String comments;

    /**
     * Gets the value of the namespaceId property.
     * 
     */
    public int getNamespaceId() {
        return namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     * 
     */
    public void setNamespaceId(int value) {
        this.namespaceId = value;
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
