/*
 * Parameterless request element for getAllRoleTypes; the empty propOrder and lack of fields mean
 * it marshals as a bare root element.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllRoleTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {

})
@XmlRootElement(name = "getAllRoleTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAllRoleTypes {

   
}
