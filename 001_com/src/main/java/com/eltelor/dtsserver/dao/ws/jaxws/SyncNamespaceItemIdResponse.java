/*
 * Binds an empty syncNamespaceItemIdResponse XML element through JAXB; it has no fields and an
 * empty propOrder, so the element has no content and unmarshals to a bare instance.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "syncNamespaceItemIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {

})
@XmlRootElement(name = "syncNamespaceItemIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class SyncNamespaceItemIdResponse {


}
