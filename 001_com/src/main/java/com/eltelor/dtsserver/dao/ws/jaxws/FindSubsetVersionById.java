/*
 * Binds the root element findSubsetVersionById to a bean with two int keys, id and subsetId, plus
 * a TAttributeSetDescriptor held in asd. All three are marshalled as child elements in the
 * dtsquery namespace, in that order.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The sequence id, subsetId, asd is fixed by propOrder, and both sides of the exchange must agree
 * on it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findSubsetVersionById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "id",
    "subsetId",
    "asd"
})
@XmlRootElement(name = "findSubsetVersionById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindSubsetVersionById {

    // Both int fields stay 0 when their elements are missing, and both are always written on
    // marshal because a primitive cannot be null.
    @XmlElement(name = "id")
    protected int id;
    @XmlElement(name = "subsetId")
    protected int subsetId;
    // asd is a reference, so it may be null. Because the element is not marked nillable, a null
    // asd is simply left out of the XML.
    @XmlElement(name = "asd")
    protected TAttributeSetDescriptor asd;

	/** Default constructor */
	public FindSubsetVersionById()
	{
	}
	
    /**
     * 
     * @return
     *     returns int
     */
    public int getId() {
        return this.id;
    }

    /**
     * 
     * @param id
     *     allowed object is
     *     int
     */
    public void setId(int id) {
        this.id = id;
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
