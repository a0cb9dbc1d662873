package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Return a vector of all <tt>PropertyTypes</tt> values known to this <tt>OntylogServer</tt> within the given namespace. 
 * If namespaceId is zero (0), search in all namespaces.
 *
 * @param namespaceId namespace to search
 * @see PropertyType
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNamespacePropertyTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getNamespacePropertyTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNamespacePropertyTypes {

    // Because this is an int, a request that omits namespaceId arrives as 0, which the class
    // comment defines as searching all namespaces.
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
        // Set 0 to search every namespace; any other value limits the result to that namespace.
        this.namespaceId = value;
    }

}
