package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for isSubConceptById complex type.
 * 
 * <p>The following schema
 * fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="isSubConceptById">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="conceptId1" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="conceptId2" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="namespaceId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isSubConceptById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "conceptId1",
    "conceptId2",
    "namespaceId"
})
@XmlRootElement(name = "isSubConceptById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsSubConceptById {

    // All three ids are primitives, so each is always written, and a missing element unmarshals as
    // 0. An id of 0 cannot be told apart from one that was never set.
    @XmlElement(name = "conceptId1")
    protected int conceptId1;
    @XmlElement(name = "conceptId2")
    protected int conceptId2;
    // propOrder fixes the sequence conceptId1, conceptId2, namespaceId. Reordering the field
    // declarations alone has no effect on the XML.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    /**
     * Gets the value of the conceptId1 property.
     * 
     */
    public int getConceptId1() {
        // This returns 0 if the request never carried a value.
        return conceptId1;
    }

    /**
     * Sets the value of the conceptId1 property.
     * 
     */
    public void setConceptId1(int value) {
        this.conceptId1 = value;
    }

    /**
     * Gets the value of the conceptId2 property.
     * 
     */
    public int getConceptId2() {
        return conceptId2;
    }

    /**
     * Sets the value of the conceptId2 property.
     * 
     */
    public void setConceptId2(int value) {
        this.conceptId2 = value;
    }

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

}
