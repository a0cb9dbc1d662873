package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findPropertyTypeByNameResponse complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findPropertyTypeByNameResponse"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="return" type="{http://eltelor.com/dtsserver/ws/dtsquery}TPropertyType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findPropertyTypeByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"result"
})
@XmlRootElement(name = "findPropertyTypeByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindPropertyTypeByNameResponse {

    // Holds at most one TPropertyType, so it is not a list. return is a Java keyword, so the field
    // is named result and propOrder uses that name.
    @XmlElement(name = "return")
    protected TPropertyType result;

    /**
     * Gets the value of the return property.
     *
     * @return possible object is
     * {@link TPropertyType }
     */
    public TPropertyType getReturn() {
	// Null when no return element came back, which the schema allows with minOccurs zero.
	return result;
    }

    /**
     * Sets the value of the return property.
     *
     * @param value allowed object is
     *              {@link TPropertyType }
     */
    public void setReturn(TPropertyType value) {
	this.result = value;
    }

}
