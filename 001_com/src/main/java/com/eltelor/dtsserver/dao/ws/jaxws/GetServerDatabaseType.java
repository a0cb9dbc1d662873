/*
 * Request payload for getServerDatabaseType with no fields and an empty propOrder, so the message
 * is only the root element in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getServerDatabaseType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {

})
@XmlRootElement(name = "getServerDatabaseType", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetServerDatabaseType {


}
