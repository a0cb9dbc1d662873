package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for TQualifierType complex type.
 * 
 * <pre>
 * &lt;complexType name="TQualifierType">
 * &lt;complexContent>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;sequence>
 *       &lt;group ref="{http://eltelor.com/dtsserver/types}TObjectGroup"/>
 *       &lt;element name="qualifies" type="{http://eltelor.com/dtsserver/types}TQualifiesItemType"/>
 *     &lt;/sequence>
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlType(name = "TQualifierType", namespace = "http://eltelor.com/dtsserver/types", propOrder = { "qualifies" })
public class TQualifierType extends TValidatedItem {
    // Adds qualifies after the inherited TObject fields, because JAXB writes superclass properties
    // first. A null leaves the element out.
    private TQualifiesItemType _qualifies;

    /**
     * Gets the value of the qualifies property.
     * 
     * @return possible object is {@link TQualifiesItemType }
     * 
     */
    @XmlElement(name = "qualifies", namespace = "http://eltelor.com/dtsserver/types")
    public TQualifiesItemType getQualifies() {
        return _qualifies;
    }

    /**
     * Sets the value of the qualifies property.
     * 
     * @param _qualifies
     *        allowed object is {@link TQualifiesItemType }
     * 
     */
    public void setQualifies(TQualifiesItemType _qualifies) {
        this._qualifies = _qualifies;
    }

}
