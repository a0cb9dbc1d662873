/*
 * JAXB maps the root element findQualifierTypeByName to a name string and an int namespaceId. They
 * are written in that order, as propOrder fixes, and are accessed as fields rather than through
 * the accessors.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findQualifierTypeByName", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findQualifierTypeByName", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "name", "namespaceId"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindQualifierTypeByName {

    // This stays null when the element is absent, whereas namespaceId falls back to 0 because it
    // is a primitive.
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
