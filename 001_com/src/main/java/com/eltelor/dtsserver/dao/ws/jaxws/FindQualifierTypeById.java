/*
 * JAXB maps the root element findQualifierTypeById in the dtsquery namespace to two ints, id then
 * namespaceId. Access is FIELD, so JAXB reads and writes the fields directly and the getters and
 * setters serve only Java callers.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findQualifierTypeById", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findQualifierTypeById", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "id", "namespaceId"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindQualifierTypeById {

    // This is a primitive, so a missing id element unmarshals as 0 and cannot be told apart from
    // an explicit zero.
    @XmlElement(name = "id")
	protected int id;
    @XmlElement(name = "namespaceId")
	protected int namespaceId;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNamespaceId() {
		return namespaceId;
	}
	public void setNamespaceId(int namespaceId) {
		this.namespaceId = namespaceId;
	}
	


}
