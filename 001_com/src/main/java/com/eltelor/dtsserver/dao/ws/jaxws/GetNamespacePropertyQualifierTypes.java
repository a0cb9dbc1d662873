package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Return a vector of all <tt>PropertyQualifierType</tt> values known to this <tt>OntylogServer</tt> within the given namespace. 
 * If namespaceId is zero (0), search in all namespaces.
 *
 * @param namespaceId Namespace to search
 * @see PropertyQualifierType
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNamespacePropertyQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getNamespacePropertyQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNamespacePropertyQualifierTypes {

    // An int cannot be null. An omitted element unmarshals as 0, which by the class comment widens
    // the search to every namespace instead of failing.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    /**
     * Gets the value of the namespaceId property.
     * 
     */
    public int getNamespaceId() {
        return namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     * 
     */
    public void setNamespaceId(int value) {
        // Passing 0 asks for qualifier types across all namespaces.
        this.namespaceId = value;
    }

}
