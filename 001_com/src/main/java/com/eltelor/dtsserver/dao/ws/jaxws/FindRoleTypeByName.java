/*
 * JAXB maps findRoleTypeByName to a name string and an int namespaceId, emitted in that order and
 * accessed directly as fields.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findRoleTypeByName", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findRoleTypeByName", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "name", "namespaceId"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindRoleTypeByName {

    // This stays null when it is absent from the incoming XML. The namespaceId below defaults to 0
    // instead, since it is a primitive.
    @XmlElement(name = "name")
	protected String name;
    @XmlElement(name = "namespaceId")
	protected int namespaceId;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNamespaceId() {
		return namespaceId;
	}
	public void setNamespaceId(int namespaceId) {
		this.namespaceId = namespaceId;
	}
	

}
