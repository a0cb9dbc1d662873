package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This has the same list type as GetAllNamespaceQualifierTypesResponse. The two are told apart
 * only by the root element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllSubsetQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getAllSubsetQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAllSubsetQualifierTypesResponse { 

    // Items are repeated "return" elements. An empty result reads back as null, not as an empty
    // list.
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
        // This returns the live list.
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
