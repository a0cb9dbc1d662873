/*
 * Request element for getAuthorities with no fields; it marshals as an empty root element in the
 * dtsquery namespace, so the call takes no arguments.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAuthorities", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {

})
@XmlRootElement(name = "getAuthorities", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAuthorities {

}
