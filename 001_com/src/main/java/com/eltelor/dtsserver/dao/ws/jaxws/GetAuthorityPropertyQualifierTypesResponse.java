package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getAuthorityPropertyQualifierTypesResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAuthorityPropertyQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getAuthorityPropertyQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAuthorityPropertyQualifierTypesResponse {

    // Bound to the "return" element because that name is a Java keyword. Renaming this field means
    // updating propOrder, which refers to the Java name, not the XML one.
    @XmlElement(name = "return")
    protected List<TQualifierType> _retval;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TQualifierType }
     * 
     */
    public List<TQualifierType> getReturn() {
        // Callers get the live list, null until set; edits to it change what gets marshalled.
        return this._retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(List<TQualifierType> value) {
        _retval = value;
    }

}
