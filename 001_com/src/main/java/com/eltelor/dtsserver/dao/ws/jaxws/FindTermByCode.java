/*
 * Binds the root element findTermByCode to a bean holding a string termCode, an int namespaceId
 * and a TTermAttributeSetDescriptor in asd. JAXB fills these fields straight from the child
 * elements in that fixed order, and writes them back out the same way.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder makes termCode the first child, then namespaceId, then asd. Any reordering here
 * changes the serialized message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermByCode", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "termCode",
    "namespaceId",
    "asd"
})
@XmlRootElement(name = "findTermByCode", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermByCode {

    // termCode is stored exactly as received, with no trimming or validation; a null value is
    // omitted on marshal.
    @XmlElement(name = "termCode")
    protected String termCode;
    // namespaceId stays 0 if its element is absent, and it is always emitted because it is a
    // primitive.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    // asd uses TTermAttributeSetDescriptor, unlike the subset version messages, which take a
    // TAttributeSetDescriptor.
    @XmlElement(name = "asd")
    protected TTermAttributeSetDescriptor asd;

	/** Default constructor */
	public FindTermByCode()
	{
	}

    /**
     * 
     * @return
     *     returns String
     */
    public String getTermCode() {
        return this.termCode;
    }

    /**
     * 
     * @param termCode
     *     allowed object is
     *     String
     */
    public void setTermCode(String termCode) {
        this.termCode = termCode;
    }

    /**
     * 
     * @return
     *     returns int
     */
    public int getNamespaceId() {
        return this.namespaceId;
    }

    /**
     * 
     * @param namespaceId
     *     allowed object is
     *     int
     */
    public void setNamespaceId(int namespaceId) {
        this.namespaceId = namespaceId;
    }

    /**
     * 
     * @return
     *     returns TTermAttributeSetDescriptor
     */
    public TTermAttributeSetDescriptor getAsd() {
        return this.asd;
    }

    /**
     * 
     * @param asd
     *     allowed object is
     *     TTermAttributeSetDescriptor
     */
    public void setAsd(TTermAttributeSetDescriptor asd) {
        this.asd = asd;
    }

}
