/*
 * Request body for findConceptByCode, carrying a String conceptCode, an int namespaceId and a
 * TConceptAttributeSetDescriptor under asd. JAXB binds the fields directly and writes them in the
 * order conceptCode, namespaceId, asd.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptByCode", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "conceptCode",
    "namespaceId",
    "asd"
})
@XmlRootElement(name = "findConceptByCode", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptByCode {

    // Null when the element is absent. This request takes a String code where the by-id requests
    // take an int.
    @XmlElement(name = "conceptCode")
    protected String conceptCode;
    // A primitive, so a missing namespaceId element reads as 0.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    // Typed as TConceptAttributeSetDescriptor, not the TAttributeSetDescriptor of the version
    // requests. Null when absent, and then omitted on output.
    @XmlElement(name = "asd")
    protected TConceptAttributeSetDescriptor asd;

    public String getConceptCode() {
        return conceptCode;
    }

    public void setConceptCode(String value) {
        this.conceptCode = value;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(int value) {
        this.namespaceId = value;
    }

    public TConceptAttributeSetDescriptor getAsd() {
        return asd;
    }

    public void setAsd(TConceptAttributeSetDescriptor value) {
        this.asd = value;
    }

}
