package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper. Callers send this root element name and namespace, so changing either changes
 * the wire contract.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllLicenses", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "condition"
})
@XmlRootElement(name = "getAllLicenses", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAllLicenses {

    // This is null when the element is absent. A null value is omitted on marshal, not sent as an
    // empty element.
    @XmlElement(name = "condition")
    protected String condition;

    /**
     * Gets the value of the condition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Sets the value of the condition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCondition(String value) {
        this.condition = value;
    }

 
}
