package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptNode;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getConceptChildRootsResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getConceptChildRootsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getConceptChildRootsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetConceptChildRootsResponse {

    // Bound to "return", which as a keyword cannot be the field name. Renaming this field also
    // requires editing propOrder.
    @XmlElement(name = "return")
    protected List<TConceptNode> _retval;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TConceptNode }
     * 
     */
    public List<TConceptNode> getReturn() {
        // Returns the stored list itself, null until set; changes to it alter the marshalled
        // reply.
        return this._retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(List<TConceptNode> value) {
        _retval = value;
    }

}
