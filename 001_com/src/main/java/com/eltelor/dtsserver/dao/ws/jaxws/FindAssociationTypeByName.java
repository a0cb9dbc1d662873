/*
 * Request body for findAssociationTypeByName, the by-name form of the findAssociationTypeById
 * request. A String name replaces the int id, and namespaceId stays. The fields are bound directly
 * and written with name first.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findAssociationTypeByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "name",
    "namespaceId"
})
@XmlRootElement(name = "findAssociationTypeByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindAssociationTypeByName {

    // Null when the element is absent or the field is unset, and then it is not marshalled.
    @XmlElement(name = "name")
    protected String name;
    // Reads as 0 if the element is missing.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(int value) {
        this.namespaceId = value;
    }

}
