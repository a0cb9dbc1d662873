/*
 * JAXB maps findSubsetQualifierTypeById to two ints, id then subsetId, in propOrder sequence. It
 * accesses the fields directly, so the getters and setters play no part in XML conversion.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findSubsetQualifierTypeById", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findSubsetQualifierTypeById", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "id", "subsetId"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindSubsetQualifierTypeById {

    // A missing id or subsetId element unmarshals as 0, not null, because both fields are
    // primitives.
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
