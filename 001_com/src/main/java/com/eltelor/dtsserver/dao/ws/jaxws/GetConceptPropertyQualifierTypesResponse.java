package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TQualifierType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getConceptPropertyQualifierTypesResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getConceptPropertyQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getConceptPropertyQualifierTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetConceptPropertyQualifierTypesResponse {

    // The wire name "return" is a keyword, hence the separate field name. propOrder lists
    // "_retval", so a rename must touch both places.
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
        // The list is returned by reference, not copied, and is null until set.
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
