/*
 * Same four-property shape as SEConcept (namespace id, id, namespace name and name) but a separate
 * JAXB type; the attribute filters use it for their type element.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SEKbType", namespace = "http://eltelor.com/dtsserver/types", 
    propOrder = { 
	    "namespaceId",
	    "id",
	    "namespaceName",
	    "name"
    }
)
public class SEKbType implements Serializable {

    // Both ids are primitive ints that default to 0 and are always written on marshal, so callers
    // cannot signal an absent id.
    private int _namespaceId;
    private int _id;
    // Names are optional; a null name simply leaves its element out.
    private String _namespaceName;
    private String _name;

    @XmlElement(name = "namespaceId", namespace = "http://eltelor.com/dtsserver/types")
    public int getNamespaceId() {
        return _namespaceId;
    }
    
    public void setNamespaceId(int param) {
        this._namespaceId = param;
    }
    
    @XmlElement(name = "id", namespace = "http://eltelor.com/dtsserver/types")
    public int getId() {
        return _id;
    }
    
    public void setId(int param) {
        this._id = param;
    }
    
    @XmlElement(name = "namespaceName", namespace = "http://eltelor.com/dtsserver/types")
    public String getNamespaceName() {
        return _namespaceName;
    }
    
    public void setNamespaceName(String param) {
        this._namespaceName = param;
    }
    
    @XmlElement(name = "name", namespace = "http://eltelor.com/dtsserver/types")
    public String getName() {
        return _name;
    }
    
    public void setName(String param) {
        this._name = param;
    }
    
}
