package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="expression" type="{http://eltelor.com/dtsserver/types}TSubsetExpression"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "expression"
})
@XmlRootElement(name = "DtsSubsetExpression", namespace = "http://eltelor.com/dtsserver/types")
public class DtsSubsetExpression
    implements Serializable
{

    // The field has no annotation, so JAXB maps this property through getExpression and
    // setExpression; the element name and required flag are set on the getter.
    private TSubsetExpression expression;

    public DtsSubsetExpression() {
        super();
    }

    /**
     * Gets the value of the expression property.
     * 
     * @return
     *     possible object is
     *     {@link TSubsetExpression }
     *     
     */
    @XmlElement(name = "expression", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TSubsetExpression getExpression() {
        // Null until it is set or unmarshalled. The required flag only shapes a generated schema
        // and is not checked when unmarshalling without one, so a missing element leaves this
        // null.
        return expression;
    }

    /**
     * Sets the value of the expression property.
     * 
     * @param value
     *     allowed object is
     *     {@link TSubsetExpression }
     *     
     */
    public void setExpression(TSubsetExpression value) {
        this.expression = value;
    }

}
