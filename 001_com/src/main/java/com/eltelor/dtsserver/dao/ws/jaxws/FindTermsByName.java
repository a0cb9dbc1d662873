/*
 * Binds the root element findTermsByName to a bean carrying a string termName, an int namespaceId
 * and a TTermAttributeSetDescriptor in asd. Its fields mirror findTermByCode, except that the
 * first child is termName rather than termCode.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder emits termName, then namespaceId, then asd, and changing it changes the message shape.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findTermsByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "termName",
    "namespaceId",
    "asd"
})
@XmlRootElement(name = "findTermsByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindTermsByName {

    // termName is passed through as given: null, empty or duplicate names are not rejected here,
    // and a null name is simply omitted on marshal.
    @XmlElement(name = "termName")
    protected String termName;
    // namespaceId defaults to 0 when its element is absent, and it is always written.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    @XmlElement(name = "asd")
    protected TTermAttributeSetDescriptor asd;

	/** Default constructor */
	public FindTermsByName()
	{
	}

    /**
     * 
     * @return
     *     returns String
     */
    public String getTermName() {
        return this.termName;
    }

    /**
     * 
     * @param termName
     *     allowed object is
     *     String
     */
    public void setTermName(String termName) {
        this.termName = termName;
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
