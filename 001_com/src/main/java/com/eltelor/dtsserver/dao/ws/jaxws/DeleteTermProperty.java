package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TTerm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written term then property, as fixed by propOrder. Each entry must name a field, or
 * the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteTermProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "term",
    "property"
})
@XmlRootElement(name = "deleteTermProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteTermProperty {

    // The element name matches the field name. Either reference stays null when its element is
    // missing.
    @XmlElement(name = "term")
    protected TTerm term;
    @XmlElement(name = "property")
    protected TProperty property;

    /**
     * Gets the value of the term property.
     * 
     * @return
     *     possible object is
     *     {@link TTerm }
     *     
     */
    public TTerm getTerm() {
        return term;
    }

    /**
     * Sets the value of the term property.
     * 
     * @param value
     *     allowed object is
     *     {@link TTerm }
     *     
     */
    public void setTerm(TTerm value) {
        this.term = value;
    }

    /**
     * Gets the value of the property property.
     * 
     * @return
     *     possible object is
     *     {@link TProperty }
     *     
     */
    public TProperty getProperty() {
        return property;
    }

    /**
     * Sets the value of the property property.
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty }
     *     
     */
    public void setProperty(TProperty value) {
        this.property = value;
    }

}
