/*
 * Carries the empty request message for the getNamespaces operation of the dtsquery web service,
 * so a client can ask for every namespace without passing any parameters.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With no fields and an empty propOrder, the element is marshalled with no children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNamespaces", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {

})
@XmlRootElement(name = "getNamespaces", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNamespaces {


}
