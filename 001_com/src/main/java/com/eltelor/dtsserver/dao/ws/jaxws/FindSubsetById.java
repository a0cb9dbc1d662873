/*
 * JAXB maps findSubsetById to an int subsetId followed by a TSubsetAttributeSetDescriptor. It
 * reads and writes the fields directly, so the accessors are used only from Java.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findSubsetById", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findSubsetById", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId","asd" 
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindSubsetById {

    // A missing subsetId element unmarshals as 0, while a missing asd leaves that field null.
    @XmlElement(name = "subsetId")	
	protected int subsetId;
    @XmlElement(name = "asd")	
	protected TSubsetAttributeSetDescriptor asd;
	

	public int getSubsetId() {
		return subsetId;
	}
	public void setSubsetId(int subsetId) {
		this.subsetId = subsetId;
	}
	public TSubsetAttributeSetDescriptor getAsd() {
		return asd;
	}
	public void setAsd(TSubsetAttributeSetDescriptor asd) {
		this.asd = asd;
	}



}
