/*
 * JAXB maps the root element findSubset to two nested complex values, a TDataTypeFilter and a
 * TSubsetAttributeSetDescriptor. They are marshalled as filter then asd, per propOrder, and bound
 * through field access.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TDataTypeFilter;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findSubset", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findSubset", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "filter", "asd"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindSubset {

    // Each of these fields stays null when its element is absent on input, and is omitted on
    // output while null. Code reading this object may therefore see either filter or asd as null.
    @XmlElement(name = "filter")	
	protected TDataTypeFilter filter;
    @XmlElement(name = "asd")	
	protected TSubsetAttributeSetDescriptor asd;
	
	
	public TDataTypeFilter getFilter() {
		return filter;
	}
	public void setFilter(TDataTypeFilter filter) {
		this.filter = filter;
	}
	public TSubsetAttributeSetDescriptor getAsd() {
		return asd;
	}
	public void setAsd(TSubsetAttributeSetDescriptor asd) {
		this.asd = asd;
	}
	

}
