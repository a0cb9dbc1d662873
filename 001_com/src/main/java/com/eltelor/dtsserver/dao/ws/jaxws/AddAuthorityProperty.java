/*
 * Carries the two inputs of an add-authority-property request, a TAuthority and a TProperty, which
 * JAXB reads from and writes to the addAuthorityProperty root element in the dtsquery namespace.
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
 * propOrder fixes the child order as authority, then property; under FIELD access these entries
 * must match the field names, so renaming a field means updating this list too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addAuthorityProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authority",
    "property"
})
@XmlRootElement(name = "addAuthorityProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddAuthorityProperty {

    @XmlElement(name = "authority")
    protected TAuthority authority;
    @XmlElement(name = "property")
    protected TProperty property;

    public TAuthority getAuthority() {
        return authority;
    }

    public void setAuthority(TAuthority value) {
        this.authority = value;
    }

    public TProperty getProperty() {
        return property;
    }

    public void setProperty(TProperty value) {
        this.property = value;
    }

}
