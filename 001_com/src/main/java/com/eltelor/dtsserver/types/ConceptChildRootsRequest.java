/*
 * Bundles a namespace id with a TConceptAttributeSetDescriptor, held in the field and element
 * named asd, under the root element ConceptChildRootsRequest. propOrder writes namespaceId before
 * asd.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "namespaceId",
    "asd"
})

@XmlRootElement(name = "ConceptChildRootsRequest", namespace = "http://eltelor.com/dtsserver/types")
public class ConceptChildRootsRequest implements Serializable {
    
    // This is an int, so a missing namespaceId element leaves it at 0. asd is required in the
    // schema but still null if it is absent from the input.
    private int _namespaceId;
    private TConceptAttributeSetDescriptor _asd;
    
    public ConceptChildRootsRequest() {
    }
    
    @XmlElement(name = "namespaceId", namespace = "http://eltelor.com/dtsserver/types")
    public int getNamespaceId() {
        return this._namespaceId;
    }
    
    public void setNamespaceId(int _namespaceId) {
        this._namespaceId = _namespaceId;
    }
    
    @XmlElement(name = "asd", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TConceptAttributeSetDescriptor getAsd() {
        return this._asd;
    }
    
    public void setAsd(TConceptAttributeSetDescriptor _asd) {
        this._asd = _asd;
    }
    
}
