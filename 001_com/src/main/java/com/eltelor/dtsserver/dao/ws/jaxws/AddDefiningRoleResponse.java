/*
 * Wraps the boolean outcome of an add-defining-role call as the addDefiningRoleResponse root
 * element.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addDefiningRoleResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "addDefiningRoleResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddDefiningRoleResponse {

    // The underscore name avoids the keyword return. A missing return element leaves this
    // primitive at false, which cannot be told apart from a false sent by the server.
    @XmlElement(name = "return")
    protected boolean _retval;

    public boolean getReturn() {
        return _retval;
    }

    public void setReturn(boolean value) {
        this._retval = value;
    }

}
