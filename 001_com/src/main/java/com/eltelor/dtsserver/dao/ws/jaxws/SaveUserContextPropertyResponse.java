/*
 * Binds an empty saveUserContextPropertyResponse XML element through JAXB; it has no fields and an
 * empty propOrder, so the element has no child content and unmarshalling yields a bare instance.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "saveUserContextPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {

})
@XmlRootElement(name = "saveUserContextPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class SaveUserContextPropertyResponse {


}
