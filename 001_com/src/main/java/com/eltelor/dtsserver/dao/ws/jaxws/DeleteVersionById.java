/*
 * A JAXB request wrapper for deleteVersionById that holds a version id and a namespace id as two
 * int elements. Both live in the dtsquery namespace and are written in the order given by
 * propOrder.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteVersionById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "versionId",
    "namespaceId"
})
@XmlRootElement(name = "deleteVersionById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteVersionById {

    // Both ids are primitives, so a missing element unmarshals as 0 rather than null, and an
    // omitted id cannot be told apart from an explicit 0. The versionId element is written before
    // namespaceId, as propOrder lists them.
    @XmlElement(name = "versionId")
    protected int versionId;
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int value) {
        this.versionId = value;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(int value) {
        this.namespaceId = value;
    }

}
