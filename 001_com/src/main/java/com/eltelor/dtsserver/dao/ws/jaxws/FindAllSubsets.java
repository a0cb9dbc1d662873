/*
 * Request body for findAllSubsets. Its only argument is a TSubsetAttributeSetDescriptor under the
 * element asd; it carries no id, name or namespaceId.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findAllSubsets", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "asd"
})
@XmlRootElement(name = "findAllSubsets", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindAllSubsets {

    // Null when the asd element is absent from the request. A null value is omitted when
    // marshalled.
    @XmlElement(name = "asd")
    protected TSubsetAttributeSetDescriptor asd;

    public TSubsetAttributeSetDescriptor getAsd() {
        return asd;
    }

    public void setAsd(TSubsetAttributeSetDescriptor value) {
        this.asd = value;
    }

}
