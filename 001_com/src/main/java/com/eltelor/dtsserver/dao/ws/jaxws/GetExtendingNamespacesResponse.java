package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNamespace;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getExtendingNamespacesResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getExtendingNamespacesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getExtendingNamespacesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetExtendingNamespacesResponse {

    // Maps to element "return", a keyword, through this differently named field. propOrder uses
    // the field name, so renames must update both.
    @XmlElement(name = "return")
    protected List<TNamespace> _retval;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TNamespace }
     * 
     */
    public List<TNamespace> getReturn() {
        // Gives back the live list, not a copy; null until set.
        return this._retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(List<TNamespace> value) {
        _retval = value;
    }

}
