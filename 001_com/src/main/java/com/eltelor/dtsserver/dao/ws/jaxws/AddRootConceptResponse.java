/*
 * Binds the addRootConceptResponse element as an empty reply. The class has no fields, so the
 * empty propOrder orders nothing and the reply carries no data.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "addRootConceptResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addRootConceptResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {

})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddRootConceptResponse {


}
