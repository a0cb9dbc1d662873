/*
 * Extends TAttributeSetDescriptor with three kinds of association-type selection, each a boolean
 * all flag paired with an explicit list of TAssociationType. Flags and lists are stored
 * independently: setting a flag does not clear or fill its list, so allAssociationTypes set to
 * true with two listed types keeps both and marshals both. Lists are created lazily, so their
 * getters never return null.
 */
package com.eltelor.dtsserver.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Brings TConceptAttributeSetDescriptor into any JAXBContext built from this class, so JAXB can
 * bind it where this type is the declared one.
 */
@XmlSeeAlso(TConceptAttributeSetDescriptor.class)
@XmlType(name = "TTermAttributeSetDescriptor", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "allAssociationTypes",
    "associationTypes",
    "allInverseAssociationTypes",
    "inverseAssociationTypes",
    "allSynonymTypes",
    "synonymTypes"
})
public class TTermAttributeSetDescriptor extends TAttributeSetDescriptor {

    // Boolean flags default to false and are always marshalled, even when the matching list is
    // empty.
    private boolean _allAssociationTypes;
    private List<TAssociationType> _associationTypes;
    private boolean _allInverseAssociationTypes;
    private List<TAssociationType> _inverseAssociationTypes;
    private boolean _allSynonymTypes;
    private List<TAssociationType> _synonymTypes;

    @XmlElement(name = "allAssociationTypes", namespace = "http://eltelor.com/dtsserver/types")
    public boolean isAllAssociationTypes() {
        return _allAssociationTypes;
    }

    public void setAllAssociationTypes(boolean _allAssociationTypes) {
        this._allAssociationTypes = _allAssociationTypes;
    }

    // Returns the live list; adding to it changes this descriptor, and JAXB fills it the same way
    // when unmarshalling.
    @XmlElement(name = "associationTypes", namespace = "http://eltelor.com/dtsserver/types")
    public List<TAssociationType> getAssociationTypes() {
        if (_associationTypes == null) {
            _associationTypes = new ArrayList<TAssociationType>();
        }
        return _associationTypes;
    }

    // A null argument is accepted and turns back into a new empty list on the next getter call.
    public void setAssociationTypes(List<TAssociationType> _associationTypes) {
        this._associationTypes = _associationTypes;
    }

    @XmlElement(name = "allInverseAssociationTypes", namespace = "http://eltelor.com/dtsserver/types")
    public boolean isAllInverseAssociationTypes() {
        return _allInverseAssociationTypes;
    }

    public void setAllInverseAssociationTypes(boolean _allInverseAssociationTypes) {
        this._allInverseAssociationTypes = _allInverseAssociationTypes;
    }

    @XmlElement(name = "inverseAssociationTypes", namespace = "http://eltelor.com/dtsserver/types")
    public List<TAssociationType> getInverseAssociationTypes() {
        if (_inverseAssociationTypes == null) {
            _inverseAssociationTypes = new ArrayList<TAssociationType>();
        }
        return _inverseAssociationTypes;
    }

    public void setInverseAssociationTypes(List<TAssociationType> _inverseAssociationTypes) {
        this._inverseAssociationTypes = _inverseAssociationTypes;
    }

    @XmlElement(name = "allSynonymTypes", namespace = "http://eltelor.com/dtsserver/types")
    public boolean isAllSynonymTypes() {
        return _allSynonymTypes;
    }

    public void setAllSynonymTypes(boolean _allSynonymTypes) {
        this._allSynonymTypes = _allSynonymTypes;
    }

    // Synonym types use the same TAssociationType values as the two association lists.
    @XmlElement(name = "synonymTypes", namespace = "http://eltelor.com/dtsserver/types")
    public List<TAssociationType> getSynonymTypes() {
        if (_synonymTypes == null) {
            _synonymTypes = new ArrayList<TAssociationType>();
        }
        return _synonymTypes;
    }

    public void setSynonymTypes(List<TAssociationType> _synonymTypes) {
        this._synonymTypes = _synonymTypes;
    }

}
