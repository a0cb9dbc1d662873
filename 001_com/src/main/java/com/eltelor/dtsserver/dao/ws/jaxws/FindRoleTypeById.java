/*
 * JAXB maps the root element findRoleTypeById to two ints, id then namespaceId, as propOrder
 * fixes. They are read and written as fields, so the accessors matter only to Java code.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findRoleTypeById", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findRoleTypeById", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "id", "namespaceId"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindRoleTypeById {

    // This is a primitive, so a missing id element unmarshals as 0 instead of null.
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
