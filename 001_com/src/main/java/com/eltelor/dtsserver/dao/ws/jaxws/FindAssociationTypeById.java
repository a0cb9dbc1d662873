/*
 * Request body for findAssociationTypeById, carrying just two int fields, id then namespaceId,
 * bound directly by JAXB. It has no asd field.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findAssociationTypeById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "id",
    "namespaceId"
})
@XmlRootElement(name = "findAssociationTypeById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindAssociationTypeById {

    // Both fields are primitive ints. An omitted element reads back as 0 instead of null, and
    // marshalling always writes both elements.
    @XmlElement(name = "id")
    protected int id;
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(int value) {
        this.namespaceId = value;
    }

}
