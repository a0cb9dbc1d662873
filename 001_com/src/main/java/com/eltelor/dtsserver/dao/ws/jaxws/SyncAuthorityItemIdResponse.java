/*
 * Binds an empty syncAuthorityItemIdResponse XML element through JAXB; with no fields and an empty
 * propOrder, the element has no child content and unmarshals to a bare instance.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "syncAuthorityItemIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {

})
@XmlRootElement(name = "syncAuthorityItemIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class SyncAuthorityItemIdResponse {


}
