/*
 * Wraps one TAssociationType for the updateAssociationTypeResponse XML element; JAXB binds the
 * retval field to a child element named return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names the Java field retval rather than the XML element name return, because JAXB
 * matches propOrder entries against property names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateAssociationTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "retval"
})
@XmlRootElement(name = "updateAssociationTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateAssociationTypeResponse {

    // return is a Java keyword, so the field is named retval while @XmlElement and the
    // getReturn/setReturn accessors keep the name return.
    @XmlElement(name = "return")
    protected TAssociationType retval;

    public TAssociationType getReturn() {
        return retval;
    }

    public void setReturn(TAssociationType value) {
        this.retval = value;
    }

}
