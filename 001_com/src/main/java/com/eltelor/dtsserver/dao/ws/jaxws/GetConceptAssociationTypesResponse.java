package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getConceptAssociationTypesResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getConceptAssociationTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getConceptAssociationTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetConceptAssociationTypesResponse {

    // propOrder refers to "_retval", the Java name, while the wire name is "return". Both the
    // annotation and propOrder must follow any rename of this field.
    @XmlElement(name = "return")
    protected List<TAssociationType> _retval;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TAssociationType }
     * 
     */
    public List<TAssociationType> getReturn() {
        // Hands back the live list, null until set.
        return this._retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(List<TAssociationType> value) {
        _retval = value;
    }

}
