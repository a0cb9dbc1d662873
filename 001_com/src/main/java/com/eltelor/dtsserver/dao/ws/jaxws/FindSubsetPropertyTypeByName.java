/*
 * JAXB maps findSubsetPropertyTypeByName to a name string followed by an int subsetId. The fields
 * are read and written directly rather than through the accessors.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findSubsetPropertyTypeByName", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findSubsetPropertyTypeByName", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "name", "subsetId"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindSubsetPropertyTypeByName {

    // This is null if the element is absent, while subsetId below becomes 0 in the same case.
    @XmlElement(name = "name")
	protected String name;
    @XmlElement(name = "subsetId")
	protected int subsetId;
		
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSubsetId() {
		return subsetId;
	}
	public void setSubsetId(int subsetId) {
		this.subsetId = subsetId;
	}	

}
