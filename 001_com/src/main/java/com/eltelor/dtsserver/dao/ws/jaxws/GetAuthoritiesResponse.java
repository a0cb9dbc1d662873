package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAuthority;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getAuthoritiesResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAuthoritiesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getAuthoritiesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAuthoritiesResponse {

    // The XML element is named "return", a Java keyword, so the field carries a different name.
    // propOrder lists that field name and must change with it.
    @XmlElement(name = "return")
    protected List<TAuthority> _retval;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TAuthority }
     * 
     */
    public List<TAuthority> getReturn() {
        // Returns the stored list itself, not a copy; it is null until set.
        return this._retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(List<TAuthority> value) {
        _retval = value;
    }

}
