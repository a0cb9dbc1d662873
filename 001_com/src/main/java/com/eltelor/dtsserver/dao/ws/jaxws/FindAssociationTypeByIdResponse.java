/*
 * Response wrapper for findAssociationTypeById, holding one TAssociationType under the element
 * name return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findAssociationTypeByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findAssociationTypeByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindAssociationTypeByIdResponse {

    // The Java name _retval avoids the keyword return, while the annotation keeps return as the
    // XML element name. A null result is omitted from the response.
    @XmlElement(name = "return")
    protected TAssociationType _retval;

    public TAssociationType getReturn() {
        return _retval;
    }

    public void setReturn(TAssociationType value) {
        this._retval = value;
    }

}
