/*
 * Holds an old and a new TAuthority for the updateAuthority XML element, which JAXB binds through
 * the two fields in the order oldAuthority, newAuthority.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAuthority;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB use the protected fields directly, so the accessors play no part in
 * binding; the child order comes from propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateAuthority", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldAuthority",
    "newAuthority"
})
@XmlRootElement(name = "updateAuthority", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateAuthority {

    // Each reference stays null when its element is missing, since the class sets no defaults and
    // checks no values.
    @XmlElement(name = "oldAuthority")
    protected TAuthority oldAuthority;
    @XmlElement(name = "newAuthority")
    protected TAuthority newAuthority;

    public TAuthority getOldAuthority() {
        return oldAuthority;
    }

    public void setOldAuthority(TAuthority value) {
        this.oldAuthority = value;
    }

    public TAuthority getNewAuthority() {
        return newAuthority;
    }

    public void setNewAuthority(TAuthority value) {
        this.newAuthority = value;
    }

}
