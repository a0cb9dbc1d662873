/*
 * Extends TTermItem with four lists: properties, associations, inverse associations and synonyms.
 * Each list is created lazily, so its getter never returns null. The getters hand back the live
 * list, so callers, and JAXB when unmarshalling, add items to it in place.
 */
package com.eltelor.dtsserver.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TTerm", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "properties",
    "associations",
    "inverseAssociations",
    "synonyms"
})
public class TTerm extends TTermItem {

    // Each list is marshalled as repeated elements, one per item with no wrapper, and an empty
    // list writes nothing.
    private List<TProperty> _properties;
    private List<TTermAssociation> _associations;
    private List<TTermAssociation> _inverseAssociations;
    private List<TSynonym> _synonyms;

    @XmlElement(name = "properties", namespace = "http://eltelor.com/dtsserver/types")
    public List<TProperty> getProperties() {
        // Creating the list on first access means a null set through setProperties is replaced by
        // a new empty list on the next get.
        if (_properties == null) {
            _properties = new ArrayList<TProperty>();
        }
        return _properties;
    }

    // Keeps the caller's list itself, so later changes to it are seen by this term.
    public void setProperties(List<TProperty> _properties) {
        this._properties = _properties;
    }

    @XmlElement(name = "associations", namespace = "http://eltelor.com/dtsserver/types")
    public List<TTermAssociation> getAssociations() {
        if (_associations == null) {
            _associations = new ArrayList<TTermAssociation>();
        }
        return _associations;
    }

    public void setAssociations(List<TTermAssociation> _associations) {
        this._associations = _associations;
    }

    // Holds the same element type as associations; which list an item sits in is the only thing
    // separating the two here.
    @XmlElement(name = "inverseAssociations", namespace = "http://eltelor.com/dtsserver/types")
    public List<TTermAssociation> getInverseAssociations() {
        if (_inverseAssociations == null) {
            _inverseAssociations = new ArrayList<TTermAssociation>();
        }
        return _inverseAssociations;
    }

    public void setInverseAssociations(List<TTermAssociation> _inverseAssociations) {
        this._inverseAssociations = _inverseAssociations;
    }

    @XmlElement(name = "synonyms", namespace = "http://eltelor.com/dtsserver/types")
    public List<TSynonym> getSynonyms() {
        if (_synonyms == null) {
            _synonyms = new ArrayList<TSynonym>();
        }
        return _synonyms;
    }

    public void setSynonyms(List<TSynonym> _synonyms) {
        this._synonyms = _synonyms;
    }

}
