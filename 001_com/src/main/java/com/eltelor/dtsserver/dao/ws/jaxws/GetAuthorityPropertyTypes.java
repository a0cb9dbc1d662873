package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getAuthorityPropertyTypes complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getAuthorityPropertyTypes">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="authorityId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAuthorityPropertyTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authorityId"
})
@XmlRootElement(name = "getAuthorityPropertyTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAuthorityPropertyTypes {

    // JAXB binds this field directly under field access, so the getter and setter play no part in
    // marshalling. An absent element leaves the default 0.
    @XmlElement(name = "authorityId")
    protected int authorityId;

    /**
     * Gets the value of the authorityId property.
     * 
     */
    public int getAuthorityId() {
        return authorityId;
    }

    /**
     * Sets the value of the authorityId property.
     * 
     */
    public void setAuthorityId(int value) {
        // Stored without validation; 0 is sent the same as any other id.
        this.authorityId = value;
    }

}
