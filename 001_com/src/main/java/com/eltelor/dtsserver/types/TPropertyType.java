package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TPropertyType complex type.
 * 
 * <pre>
 * &lt;complexType name="TPropertyType">
 * &lt;complexContent>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;sequence>
 *       &lt;group ref="{http://eltelor.com/dtsserver/types}TObjectGroup"/>
 *       &lt;element name="attachesTo" type="{http://eltelor.com/dtsserver/types}TModifiesItemType"/>
 *     &lt;/sequence>
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlType(name = "TPropertyType", namespace = "http://eltelor.com/dtsserver/types", propOrder = { "attachesTo" })
public class TPropertyType extends TValidatedItem {
    // Adds attachesTo after the inherited TObject fields, since JAXB writes superclass properties
    // first. A null value leaves the element out.
    private TModifiesItemType _attachesTo;

    /**
     * Gets the value of the attachesTo property.
     * 
     * @return possible object is {@link TModifiesItemType }
     * 
     */
    @XmlElement(name = "attachesTo", namespace = "http://eltelor.com/dtsserver/types")
    public TModifiesItemType getAttachesTo() {
        return _attachesTo;
    }

    /**
     * Sets the value of the attachesTo property.
     * 
     * @param _attachesTo
     *        allowed object is {@link TModifiesItemType }
     * 
     */
    public void setAttachesTo(TModifiesItemType _attachesTo) {
        this._attachesTo = _attachesTo;
    }
}
