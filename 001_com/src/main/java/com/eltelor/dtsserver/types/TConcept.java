package com.eltelor.dtsserver.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * A Concept object represents a concept in the form of an Ontylog concept, 
 * along with a set of key attributes.
 * </p>
 *
 */
@XmlSeeAlso({
    // Registers TOntylogConcept with any JAXBContext that binds this class, so it is marshalled
    // and unmarshalled without being listed separately.
    TOntylogConcept.class
})
@XmlType(name="TConcept", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "properties",
    "associations",
    "inverseAssociations",
    "synonyms"
})
public class TConcept extends TConceptItem {

     /**
      * A list of properties.
      */
    private List<TProperty> _properties;

     /**
      * A list of associations.
      */
    private List<TConceptAssociation> _associations;

     /**
      * A list of inverse associations.
      */
    private List<TConceptAssociation> _inverseAssociations;

     /**
      * A list of synonyms.
      */
    private List<TSynonym> _synonyms;

    /**
     * A list of properties.
     * 
     */
    @XmlElement(name="properties", namespace="http://eltelor.com/dtsserver/types")
    public List<TProperty> getProperties() {
        // Returns the stored list itself, not a copy, created empty when absent.
        if (_properties == null) {
            _properties = new ArrayList<TProperty>();
        }
        return _properties;
    }

    /**
     * A list of properties.
     * 
     */
    public void setProperties(List<TProperty> _properties) {
        // Keeps a reference to the caller's list, so later changes to that list show up in this
        // object.
        this._properties = _properties;
    }

    /**
     * A list of associations.
     * 
     */
    @XmlElement(name="associations", namespace="http://eltelor.com/dtsserver/types")
    public List<TConceptAssociation> getAssociations() {
        // Associations and inverse associations share the element type TConceptAssociation. Only
        // the element name tells them apart in the XML.
        if (_associations == null) {
            _associations = new ArrayList<TConceptAssociation>();
        }
        return _associations;
    }

    /**
     * A list of associations.
     * 
     */
    public void setAssociations(List<TConceptAssociation> _associations) {
        this._associations = _associations;
    }

    /**
     * A list of inverse associations.
     * 
     */
    @XmlElement(name="inverseAssociations", namespace="http://eltelor.com/dtsserver/types")
    public List<TConceptAssociation> getInverseAssociations() {
        if (_inverseAssociations == null) {
            _inverseAssociations = new ArrayList<TConceptAssociation>();
        }
        return _inverseAssociations;
    }

    /**
     * A list of inverse associations.
     * 
     */
    public void setInverseAssociations(List<TConceptAssociation> _inverseAssociations) {
        this._inverseAssociations = _inverseAssociations;
    }

    /**
     * A list of synonyms.
     * 
     */
    @XmlElement(name="synonyms", namespace="http://eltelor.com/dtsserver/types")
    public List<TSynonym> getSynonyms() {
        if (_synonyms == null) {
            _synonyms = new ArrayList<TSynonym>();
        }
        return _synonyms;
    }

    /**
     * A list of synonyms.
     * 
     */
    public void setSynonyms(List<TSynonym> _synonyms) {
        this._synonyms = _synonyms;
    }

}
