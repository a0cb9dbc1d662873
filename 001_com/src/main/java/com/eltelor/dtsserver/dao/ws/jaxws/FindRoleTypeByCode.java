/*
 * JAXB maps the root element findRoleTypeByCode to a code string followed by an int namespaceId.
 * It uses field access, so the getters and setters take no part in XML conversion.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="findRoleTypeByCode", namespace="http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "findRoleTypeByCode", namespace="http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "code", "namespaceId"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class FindRoleTypeByCode {

    // This is null when the element is missing on input. A null code is left out on output.
    @XmlElement(name = "code")
	protected String code;
    @XmlElement(name = "namespaceId")
	protected int namespaceId;
	

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getNamespaceId() {
		return namespaceId;
	}
	public void setNamespaceId(int namespaceId) {
		this.namespaceId = namespaceId;
	}
	

}
