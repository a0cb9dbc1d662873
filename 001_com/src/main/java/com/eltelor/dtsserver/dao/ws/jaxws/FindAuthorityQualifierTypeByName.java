/*
 * Request body for findAuthorityQualifierTypeByName. Its shape matches the property type request:
 * a String name followed by an int authorityId, bound field by field by JAXB.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findAuthorityQualifierTypeByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "name",
    "authorityId"
})
@XmlRootElement(name = "findAuthorityQualifierTypeByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindAuthorityQualifierTypeByName {

    // Null if the element is absent, and a null name is not written out.
    @XmlElement(name = "name")
    protected String name;
    // Defaults to 0 when the element is missing, since the field is a primitive.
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
