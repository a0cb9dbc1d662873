/*
 * Binds the root element findTermById to a bean with an int termId, an int namespaceId and a
 * TTermAttributeSetDescriptor in asd, written as child elements in that order in the dtsquery
 * namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the sequence termId, namespaceId, asd, so the XML layout depends on this list,
 * not on field order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "termId",
    "namespaceId",
    "asd"
})
@XmlRootElement(name = "findTermById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermById {

    // Both int fields default to 0 when their elements are missing, so an absent termId and a
    // termId of 0 look the same here.
    @XmlElement(name = "termId")
    protected int termId;
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    // asd may be null, and a null value is dropped from the marshalled output because the element
    // is not nillable.
    @XmlElement(name = "asd")
    protected TTermAttributeSetDescriptor asd;

	/** Default constructor */
	public FindTermById()
	{
	}

    /**
     * 
     * @return
     *     returns int
     */
    public int getTermId() {
        return this.termId;
    }

    /**
     * 
     * @param termId
     *     allowed object is
     *     int
     */
    public void setTermId(int termId) {
        this.termId = termId;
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
