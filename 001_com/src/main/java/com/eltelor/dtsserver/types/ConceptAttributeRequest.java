/*
 * Carries a namespace id, an id, a name, a code and a TConceptAttributeSetDescriptor in one
 * request under the root element ConceptAttributeRequest. Each value is read and written through a
 * getter and setter pair in the order given by propOrder.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "namespaceId",
    "id",
    "name",
    "code",
    "attributeSetDescriptor"
})

@XmlRootElement(name = "ConceptAttributeRequest", namespace = "http://eltelor.com/dtsserver/types")
public class ConceptAttributeRequest implements Serializable {
    
    // The two int fields default to 0 when their elements are absent, so a 0 received here cannot
    // be told apart from a value that was never sent.
    private int _namespaceId;
    private int _id;
    // name and code are strings and stay null when their elements are missing from input.
    // required=true on their getters shapes a generated schema, not the Java values.
    private String _name;
    private String _code;
    private TConceptAttributeSetDescriptor _attributeSetDescriptor;
    
    public ConceptAttributeRequest() {
    }
    
    @XmlElement(name = "namespaceId", namespace = "http://eltelor.com/dtsserver/types")
    public int getNamespaceId() {
        return this._namespaceId;
    }
    
    public void setNamespaceId(int _namespaceId) {
        this._namespaceId = _namespaceId;
    }
    
    @XmlElement(name = "id", namespace = "http://eltelor.com/dtsserver/types")
    public int getId() {
        return this._id;
    }
    
    public void setId(int _id) {
        this._id = _id;
    }
    
    @XmlElement(name = "name", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getName() {
        return this._name;
    }
    
    public void setName(String _name) {
        this._name = _name;
    }
    
    @XmlElement(name = "code", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getCode() {
        return this._code;
    }
    
    public void setCode(String _code) {
        this._code = _code;
    }
    
    // The descriptor is the last child element in propOrder, after the two strings, and like them
    // it is null until set.
    @XmlElement(name = "attributeSetDescriptor", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TConceptAttributeSetDescriptor getAttributeSetDescriptor() {
        return this._attributeSetDescriptor;
    }
    
    public void setAttributeSetDescriptor(TConceptAttributeSetDescriptor _attributeSetDescriptor) {
        this._attributeSetDescriptor = _attributeSetDescriptor;
    }
    
}
