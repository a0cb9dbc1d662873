/*
 * Binds the root element findSubsetVersionByName to a bean that holds a string name, an int
 * subsetId and a TAttributeSetDescriptor in asd, emitted as child elements in that order.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * All three child elements share the root element's namespace, so changing propOrder or any
 * element name changes the message shape.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findSubsetVersionByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "name",
    "subsetId",
    "asd"
})
@XmlRootElement(name = "findSubsetVersionByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindSubsetVersionByName {

    // name is not checked here: null, empty or repeated values pass through unchanged, and a null
    // name is dropped from the output.
    @XmlElement(name = "name")
    protected String name;
    // subsetId falls back to 0 when its element is absent, which cannot be told apart from a real
    // 0.
    @XmlElement(name = "subsetId")
    protected int subsetId;
    // A null asd is omitted on marshal rather than written as an empty element.
    @XmlElement(name = "asd")
    protected TAttributeSetDescriptor asd;

	/** Default constructor */
	public FindSubsetVersionByName()
	{
	}

    /**
     * 
     * @return
     *     returns String
     */
    public String getName() {
        return this.name;
    }

    /**
     * 
     * @param name
     *     allowed object is
     *     String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     returns int
     */
    public int getSubsetId() {
        return this.subsetId;
    }

    /**
     * 
     * @param subsetId
     *     allowed object is
     *     int
     */
    public void setSubsetId(int subsetId) {
        this.subsetId = subsetId;
    }

    /**
     * 
     * @return
     *     returns TAttributeSetDescriptor
     */
    public TAttributeSetDescriptor getAsd() {
        return this.asd;
    }

    /**
     * 
     * @param asd
     *     allowed object is
     *     TAttributeSetDescriptor
     */
    public void setAsd(TAttributeSetDescriptor asd) {
        this.asd = asd;
    }

}
