package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubsetExpression;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for saveSubsetExpression complex type.
 * 
 * <p>The following schema
 * fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="saveSubsetExpression">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="subsetId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="expression" type="TSubsetExpression" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "saveSubsetExpression", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId",
    "expression"
})
@XmlRootElement(name = "saveSubsetExpression", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class SaveSubsetExpression {

    // subsetId is a required int in the schema and is always serialized. If left unset, it goes
    // out as 0.
    @XmlElement(name = "subsetId")
    protected int subsetId;
    // The expression element is optional. When this field is null, the element is left out of the
    // request.
    @XmlElement(name = "expression")
    protected TSubsetExpression expression;

    /**
     * Gets the value of the subsetId property.
     * 
     */
    public int getSubsetId() {
        // This returns 0 if the request never set an id.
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
     * Gets the value of the expression property.
     * 
     * @return
     *     possible object is
     *     {@link TSubsetExpression }
     *     
     */
    public TSubsetExpression getExpression() {
        // This may be null when the request carried no expression.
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
