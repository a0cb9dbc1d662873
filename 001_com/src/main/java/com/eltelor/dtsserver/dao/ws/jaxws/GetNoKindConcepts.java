package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Look up all <code>OntylogConcept</code>s with a null <code>kind</code>. 
 * 
 * @param namespaceId The namespace identifier.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNoKindConcepts", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getNoKindConcepts", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNoKindConcepts {

    // An omitted namespaceId unmarshals as 0, since an int cannot be null. The field name must
    // stay in step with propOrder.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    /**
     * Gets the value of the namespaceId property.
     * 
     */
    public int getNamespaceId() {
        return namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     * 
     */
    public void setNamespaceId(int value) {
        this.namespaceId = value;
    }

}
