/*
 * Empty request element for the getAllKinds operation: JAXB marshals it as a root element with no
 * children, so it carries no parameters.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllKinds", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {

})
@XmlRootElement(name = "getAllKinds", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAllKinds {

   
}
