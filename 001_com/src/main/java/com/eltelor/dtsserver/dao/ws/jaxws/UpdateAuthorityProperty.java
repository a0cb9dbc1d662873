/*
 * Groups a TAuthority with an old and a new TProperty for the updateAuthorityProperty XML element;
 * JAXB binds the three fields in the order authority, oldProp, newProp.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access JAXB reads and writes the fields themselves, so the accessors are bypassed,
 * and each propOrder entry must name one of the three fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateAuthorityProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authority",
    "oldProp",
    "newProp"
})
@XmlRootElement(name = "updateAuthorityProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateAuthorityProperty {

    // authority gives the context for the property pair below; the class itself links none of the
    // three values, and any of them may be null when its element is absent.
    @XmlElement(name = "authority")
    protected TAuthority authority;
    @XmlElement(name = "oldProp")
    protected TProperty oldProp;
    @XmlElement(name = "newProp")
    protected TProperty newProp;

    public TAuthority getAuthority() {
        return authority;
    }

    public void setAuthority(TAuthority value) {
        this.authority = value;
    }

    public TProperty getOldProp() {
        return oldProp;
    }

    public void setOldProp(TProperty value) {
        this.oldProp = value;
    }

    public TProperty getNewProp() {
        return newProp;
    }

    public void setNewProp(TProperty value) {
        this.newProp = value;
    }

}
