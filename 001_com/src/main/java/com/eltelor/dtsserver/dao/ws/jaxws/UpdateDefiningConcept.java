/*
 * Bundles three TOntylogConcept values into one updateDefiningConcept XML element: the concept
 * being changed, a defining concept to delete and a defining concept to add. JAXB reads and writes
 * the fields directly, so the getters and setters only serve Java callers. Any logic put into them
 * would not run when XML is marshalled or unmarshalled.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the child elements in the order concept, deletedDefiningConcept,
 * addedDefiningConcept. Each entry must match a field name, or JAXB rejects the class when it
 * builds its context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateDefiningConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "concept",
    "deletedDefiningConcept",
    "addedDefiningConcept"
})
@XmlRootElement(name = "updateDefiningConcept", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateDefiningConcept {

    // A field left null is omitted from the marshalled XML, and a missing element leaves the field
    // null after unmarshalling.
    @XmlElement(name = "concept")
    protected TOntylogConcept concept;
    @XmlElement(name = "deletedDefiningConcept")
    protected TOntylogConcept deletedDefiningConcept;
    @XmlElement(name = "addedDefiningConcept")
    protected TOntylogConcept addedDefiningConcept;

    /**
     * 
     * @return
     *     returns TOntylogConcept
     */
    public TOntylogConcept getConcept() {
        return concept;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TOntylogConcept}
     */
    public void setConcept(TOntylogConcept value) {
        this.concept = value;
    }

    /**
     * 
     * @return
     *     returns TOntylogConcept
     */
    public TOntylogConcept getDeletedDefiningConcept() {
        return deletedDefiningConcept;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TOntylogConcept}
     */
    public void setDeletedDefiningConcept(TOntylogConcept value) {
        this.deletedDefiningConcept = value;
    }

    /**
     * 
     * @return
     *     returns TOntylogConcept
     */
    public TOntylogConcept getAddedDefiningConcept() {
        return addedDefiningConcept;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TOntylogConcept}
     */
    public void setAddedDefiningConcept(TOntylogConcept value) {
        this.addedDefiningConcept = value;
    }

}
