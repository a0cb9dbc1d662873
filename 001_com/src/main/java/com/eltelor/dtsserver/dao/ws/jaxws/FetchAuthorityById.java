/*
 * A JAXB request wrapper for fetchAuthorityById that pairs an int authority id with a
 * TAttributeSetDescriptor in the element asd. The authorityId element is marshalled first, as
 * propOrder lists it.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchAuthorityById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authorityId",
    "asd"
})
@XmlRootElement(name = "fetchAuthorityById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FetchAuthorityById {

    // This is a primitive, so an omitted authorityId element reads as 0 rather than null.
    @XmlElement(name = "authorityId")
    protected int authorityId;
    // This object field is null when the asd element is absent. TAttributeSetDescriptor must
    // itself be JAXB-bindable for this request to marshal.
    @XmlElement(name = "asd")
    protected TAttributeSetDescriptor asd;

    public int getAuthorityId() {
        return authorityId;
    }

    public void setAuthorityId(int authorityId) {
        this.authorityId = authorityId;
    }

    public TAttributeSetDescriptor getAsd() {
        return asd;
    }

    public void setAsd(TAttributeSetDescriptor asd) {
        this.asd = asd;
    }

}
