/*
 * A JAXB request wrapper for deleteVersionByName that carries a version name and a namespace id.
 * Both are written in that order, as propOrder gives, within the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteVersionByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "versionName",
    "namespaceId"
})
@XmlRootElement(name = "deleteVersionByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteVersionByName {

    // As a String, this field stays null when the versionName element is missing, and the setter
    // stores the value unchanged.
    @XmlElement(name = "versionName")
    protected String versionName;
    // This is a primitive int, so an omitted namespaceId element reads as 0 rather than null,
    // unlike versionName above.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String value) {
        this.versionName = value;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(int value) {
        this.namespaceId = value;
    }

}
