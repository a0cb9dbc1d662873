/*
 * Request body for findAuthorityPropertyTypeByName, carrying a String name and an int authorityId
 * in that element order. It is keyed by authorityId rather than the namespaceId that the other
 * by-name requests use.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findAuthorityPropertyTypeByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "name",
    "authorityId"
})
@XmlRootElement(name = "findAuthorityPropertyTypeByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindAuthorityPropertyTypeByName {

    // Null if the element is missing, and a null name is not written out.
    @XmlElement(name = "name")
    protected String name;
    // The field is a primitive, so a missing element gives 0.
    @XmlElement(name = "authorityId")
    protected int authorityId;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public int getAuthorityId() {
        return authorityId;
    }

    public void setAuthorityId(int value) {
        this.authorityId = value;
    }

}
