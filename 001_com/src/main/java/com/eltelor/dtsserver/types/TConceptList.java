/*
 * Wraps a list of concepts in a root element, so JAXB can read or write them as one document with
 * one concepts element per entry.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "concepts"
})
@XmlRootElement(name="TConceptList", namespace="http://eltelor.com/dtsserver/types")
public class TConceptList implements Serializable {

     /**
      * A list of concepts.
      */
    private List<TConcept> _concepts;

    /**
     * A list of concepts.
     * 
     */
    @XmlElement(name="concepts", namespace="http://eltelor.com/dtsserver/types")
    public List<TConcept> getConcepts() {
        // Unlike the list getters in TConcept, no empty list is created here, so this returns null
        // until a list is set.
        return _concepts;
    }

    /**
     * A list of concepts.
     * 
     */
    public void setConcepts(List<TConcept> _concepts) {
        // Keeps the caller's list reference, so later changes made through it show up here.
        this._concepts = _concepts;
    }

}
