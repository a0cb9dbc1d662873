/*
 * Carries one int, authorityId, in the deleteAuthorityById element. The element name, namespace
 * and single-entry property order are fixed by the annotations, so the XML shape changes only if
 * they change.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteAuthorityById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authorityId"
})
@XmlRootElement(name = "deleteAuthorityById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteAuthorityById {

    // An absent authorityId element leaves this at the int default of 0, and marshalling always
    // emits the element because it has no null state.
    @XmlElement(name = "authorityId")
    protected int authorityId;

    /**
     * Gets the value of the authorityId property.
     * 
     */
    public int getAuthorityId() {
        return authorityId;
    }

    /**
     * Sets the value of the authorityId property.
     * 
     */
    public void setAuthorityId(int value) {
        this.authorityId = value;
    }

}
