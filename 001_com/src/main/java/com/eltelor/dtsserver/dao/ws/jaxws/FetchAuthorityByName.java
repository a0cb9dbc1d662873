/*
 * A JAXB request wrapper for fetchAuthorityByName that pairs an authority name String with a
 * TAttributeSetDescriptor in the element asd. The name is written first, as propOrder lists it.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchAuthorityByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authorityName",
    "asd"
})
@XmlRootElement(name = "fetchAuthorityByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FetchAuthorityByName {

    // This field is null when the authorityName element is missing. The setter stores the string
    // unchanged.
    @XmlElement(name = "authorityName")
    protected String authorityName;
    // This object field stays null if the asd element is omitted. TAttributeSetDescriptor must be
    // JAXB-bindable for marshalling to succeed.
    @XmlElement(name = "asd")
    protected TAttributeSetDescriptor asd;

    public String getAuthorityName() {
        return authorityName;
    }

    public void setAuthorityName(String authorityName) {
        this.authorityName = authorityName;
    }

    public TAttributeSetDescriptor getAsd() {
        return asd;
    }

    public void setAsd(TAttributeSetDescriptor asd) {
        this.asd = asd;
    }

}
