package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TTerm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Children are written term, then property, in propOrder order. Renaming a field without updating
 * propOrder makes JAXB reject the class.
 */
@XmlRootElement(name = "addTermProperty", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addTermProperty", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "term",
 "property"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddTermProperty {

    // Either element may be missing, leaving its field null. This class does not require both.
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
        // The setter stores the given reference rather than a copy.
        this.property = value;
    }

}
