/*
 * Response payload for getSubsetPropertyQualifierTypes. It wraps the TQualifierType results that
 * JAXB serialises as repeated return elements in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetPropertyQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getSubsetPropertyQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetPropertyQualifierTypesResponse {

    // The XML name return is a Java keyword, so the field uses a different name and the annotation
    // maps it. Every list entry yields one return element, and a null or empty list yields none.
    @XmlElement(name = "return")
    protected List<TQualifierType> _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public List<TQualifierType> getReturn() {
        // Returns the live list reference, so edits made through it change this response. It is
        // null when no list has been set.
        return this._retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(List<TQualifierType> value) {
        this._retval = value;
    }

}
