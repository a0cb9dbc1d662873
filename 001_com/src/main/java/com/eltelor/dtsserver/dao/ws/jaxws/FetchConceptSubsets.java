package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchConceptSubsets complex type.
 * 
 */
@XmlRootElement(name = "fetchConceptSubsets", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchConceptSubsets", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "conceptId",
    "conceptNamespaceId"
})
public class FetchConceptSubsets {

    // With FIELD access these two annotated fields define the message. propOrder sends conceptId
    // before conceptNamespaceId.
    @XmlElement(name = "conceptId")
    protected int conceptId;
    // An int is always marshalled. A missing element unmarshals to 0, which cannot be told apart
    // from a sent 0.
    @XmlElement(name = "conceptNamespaceId")
    protected int conceptNamespaceId;

    /**
     * Gets the value of the conceptId property.
     * 
     */
    public int getConceptId() {
        return conceptId;
    }

    /**
     * Sets the value of the conceptId property.
     * 
     */
    public void setConceptId(int value) {
        this.conceptId = value;
    }

    /**
     * Gets the value of the conceptNamespaceId property.
     * 
     */
    public int getConceptNamespaceId() {
        return conceptNamespaceId;
    }

    /**
     * Sets the value of the conceptNamespaceId property.
     * 
     */
    public void setConceptNamespaceId(int value) {
        this.conceptNamespaceId = value;
    }

}
