/*
 * JAXB maps findSubsetPropertyTypeById to two ints, id then subsetId, using field access. Unlike
 * the namespace-scoped lookups, its second key is subsetId.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findSubsetPropertyTypeById", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findSubsetPropertyTypeById", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "id", "subsetId"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindSubsetPropertyTypeById {

    // Both ints default to 0 when their elements are absent. A zero id or subsetId after
    // unmarshalling may therefore mean the element was missing.
    @XmlElement(name = "id")
	protected int id;
    @XmlElement(name = "subsetId")
	protected int subsetId;
		
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSubsetId() {
		return subsetId;
	}
	public void setSubsetId(int subsetId) {
		this.subsetId = subsetId;
	}	

}
