package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This uses the same TQualifierType list as GetAllSubsetQualifierTypesResponse. Only the root
 * element name differs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllNamespaceQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getAllNamespaceQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAllNamespaceQualifierTypesResponse { 


    // Items are repeated "return" elements. With no items nothing is written, and unmarshal then
    // leaves this field null rather than empty.
    @XmlElement(name = "return")
    protected List<TQualifierType> _retval;

    /**
     * Gets the value of the _return property.
     * 
     * @return
     *     possible object is
     *     {@link TQualifierType }
     *     
     */
    public List<TQualifierType> getReturn() {
        // This returns the stored list itself.
        return _retval;
    }

    /**
     * Sets the value of the _return property.
     * 
     * @param value
     *     allowed object is
     *     {@link TQualifierType }
     *     
     */
    public void setReturn(List<TQualifierType> value) {
        this._retval = value;
    }

}
