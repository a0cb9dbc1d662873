/*
 * JAXB maps findSubsetByName to a subsetName string and a TSubsetAttributeSetDescriptor, in that
 * order, through field access.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findSubsetByName", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findSubsetByName", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetName", "asd" 
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindSubsetByName {

    // This field and asd are both object references. Either one stays null when its element is
    // missing, and is left out when marshalled while null.
    @XmlElement(name = "subsetName")	
	protected String subsetName;
    @XmlElement(name = "asd")	
	protected TSubsetAttributeSetDescriptor asd;
	

	public String getSubsetName() {
		return subsetName;
	}
	public void setSubsetName(String subsetName) {
		this.subsetName = subsetName;
	}
	public TSubsetAttributeSetDescriptor getAsd() {
		return asd;
	}
	public void setAsd(TSubsetAttributeSetDescriptor asd) {
		this.asd = asd;
	}
	

}
