/*
 * Request body for the fetchVersionById operation. JAXB binds its fields directly and writes them
 * in the order id, namespaceId, asd, all within the dtsquery namespace. A caller fills the three
 * fields through the setters before sending. The service side reads them back through the getters
 * after unmarshalling.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchVersionById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "id",
    "namespaceId",
    "asd"
})
@XmlRootElement(name = "fetchVersionById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FetchVersionById {

    // The field is a primitive int, so a request without an id element unmarshals as 0 rather than
    // null.
    @XmlElement(name = "id")
    protected int id;
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    // Null when the asd element is absent. The setter stores the given reference as it is.
    @XmlElement(name = "asd")
    protected TAttributeSetDescriptor asd;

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

    public TAttributeSetDescriptor getAsd() {
        return asd;
    }

    public void setAsd(TAttributeSetDescriptor value) {
        this.asd = value;
    }

}
