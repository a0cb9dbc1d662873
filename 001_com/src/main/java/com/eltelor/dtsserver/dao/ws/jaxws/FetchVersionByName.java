/*
 * Request body for fetchVersionByName, the by-name form of the fetchVersionById request. It has
 * the same namespaceId and asd fields, but a String name replaces the int id. JAXB binds the
 * fields directly and writes them in the order name, namespaceId, asd.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchVersionByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "name",
    "namespaceId",
    "asd"
})
@XmlRootElement(name = "fetchVersionByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FetchVersionByName {

    // Unlike the int field, a missing name element leaves null, and a null name is left out of the
    // marshalled XML.
    @XmlElement(name = "name")
    protected String name;
    // Defaults to 0 when the element is absent, because the field is a primitive.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    @XmlElement(name = "asd")
    protected TAttributeSetDescriptor asd;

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

    public TAttributeSetDescriptor getAsd() {
        return asd;
    }

    public void setAsd(TAttributeSetDescriptor value) {
        this.asd = value;
    }

}
