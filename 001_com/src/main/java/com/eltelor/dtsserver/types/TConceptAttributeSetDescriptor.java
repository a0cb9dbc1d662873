package com.eltelor.dtsserver.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * A Concept Attribute Set Descriptor is used to define which optional 
 * concept-related attributes are desired to be returned in the result set. 
 * </p>
 *
 * @see TConceptSearchOptions
 */
@XmlType(name="TConceptAttributeSetDescriptor", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "allRoleTypes",
    "roleTypes",
    "allInverseRoleTypes",
    "inverseRoleTypes",
    "definedViewAttributes",
    "queryHasSubs",
    "queryHasSups",
    "subconcepts",
    "superconcepts"
})
public class TConceptAttributeSetDescriptor extends TTermAttributeSetDescriptor {

     /**
      * Set to <i>true</i> to return all role types.
      */
    private boolean _allRoleTypes;

     /**
      * An optional list of specific role types to be returned. Optionally used if <i>allRoleTypes</i> = <i>false</i>.
      */
    private List<TRoleType> _roleTypes;

     /**
      * Set to <i>true</i> to return all inverse role types.
      */
    private boolean _allInverseRoleTypes;

     /**
      * An optional list of specific inverse role types to be returned. Optionally used if <i>allInverseRoleTypes</i> = <i>false</i>.
      */
    private List<TRoleType> _inverseRoleTypes;

     /**
      * Set to <i>true</i> to return all defined view availability data.
      */
    private boolean _definedViewAttributes;

     /**
      * Applicable for queryConceptAssociations() and queryAssociations() only. Set to <i>true</i> to return the <i>hasSub</i> property for each <i>toConcept</i> in the <i>conceptAssociation</i> result.
      */
    private boolean _queryHasSubs;

     /**
      * Applicable for queryConceptAssociations() and queryAssociations() only. Set to <i>true</i> to return the <i>hasSup</i> property for each <i>toConcept</i> in the <i>conceptAssociation</i> result.
      */
    private boolean _queryHasSups;

    // This is a plain flag written as the subconcepts element. It reads as false when the element
    // is absent.
    private boolean _subconcepts;

    // This is a plain flag written as the superconcepts element. It reads as false when the
    // element is absent.
    private boolean _superconcepts;

    /**
     * Set to <i>true</i> to return all role types.
     * 
     */
    @XmlElement(name="allRoleTypes", namespace="http://eltelor.com/dtsserver/types")
    public boolean isAllRoleTypes() {
        // Every flag in this class is a primitive boolean. An omitted element therefore reads as
        // false, and a request cannot leave a flag unspecified. In the XML, these elements follow
        // the elements of TTermAttributeSetDescriptor in the propOrder sequence. Renaming a getter
        // means updating propOrder, or the JAXBContext cannot be created.
        return _allRoleTypes;
    }

    /**
     * Set to <i>true</i> to return all role types.
     * 
     */
    public void setAllRoleTypes(boolean _allRoleTypes) {
        this._allRoleTypes = _allRoleTypes;
    }

    /**
     * An optional list of specific role types to be returned. Optionally used if <i>allRoleTypes</i> = <i>false</i>.
     */
    @XmlElement(name="roleTypes", namespace="http://eltelor.com/dtsserver/types")
    public List<TRoleType> getRoleTypes() {
        // Nothing in this class ties this list to allRoleTypes. A request may set both, and the
        // list may be empty.
        if (_roleTypes == null) {
            _roleTypes = new ArrayList<TRoleType>();
        }
        return _roleTypes;
    }

    /**
     * An optional list of specific role types to be returned. Optionally used if <i>allRoleTypes</i> = <i>false</i>.
     */
    public void setRoleTypes(List<TRoleType> _roleTypes) {
        this._roleTypes = _roleTypes;
    }

    /**
     * Set to <i>true</i> to return all inverse role types.
     * 
     */
    @XmlElement(name="allInverseRoleTypes", namespace="http://eltelor.com/dtsserver/types")
    public boolean isAllInverseRoleTypes() {
        return _allInverseRoleTypes;
    }

    /**
     * Set to <i>true</i> to return all inverse role types.
     * 
     */
    public void setAllInverseRoleTypes(boolean _allInverseRoleTypes) {
        this._allInverseRoleTypes = _allInverseRoleTypes;
    }

    /**
     * An optional list of specific inverse role types to be returned. Optionally used if <i>allInverseRoleTypes</i> = <i>false</i>.
     */
    @XmlElement(name="inverseRoleTypes", namespace="http://eltelor.com/dtsserver/types")
    public List<TRoleType> getInverseRoleTypes() {
        // Nothing in this class ties this list to allInverseRoleTypes. A request may set both, and
        // the list may be empty.
        if (_inverseRoleTypes == null) {
            _inverseRoleTypes = new ArrayList<TRoleType>();
        }
        return _inverseRoleTypes;
    }

    /**
     * An optional list of specific inverse role types to be returned. Optionally used if <i>allInverseRoleTypes</i> = <i>false</i>.
     */
    public void setInverseRoleTypes(List<TRoleType> _inverseRoleTypes) {
        this._inverseRoleTypes = _inverseRoleTypes;
    }

    /**
     * Set to <i>true</i> to return all defined view availability data.
     * 
     */
    @XmlElement(name="definedViewAttributes", namespace="http://eltelor.com/dtsserver/types")
    public boolean isDefinedViewAttributes() {
        return _definedViewAttributes;
    }

    /**
     * Set to <i>true</i> to return all defined view availability data.
     * 
     */
    public void setDefinedViewAttributes(boolean _definedViewAttributes) {
        this._definedViewAttributes = _definedViewAttributes;
    }

    /**
     * Applicable for queryConceptAssociations() and queryAssociations() only. Set to <i>true</i> to return the <i>hasSub</i> property for each <i>toConcept</i> in the <i>conceptAssociation</i> result.
     */
    @XmlElement(name="queryHasSubs", namespace="http://eltelor.com/dtsserver/types")
    public boolean isQueryHasSubs() {
        // The restriction to the two association queries is stated only in the field comment. This
        // class does not enforce it, so the flag is written for any request that sets it.
        return _queryHasSubs;
    }

    /**
     * Applicable for queryConceptAssociations() and queryAssociations() only. Set to <i>true</i> to return the <i>hasSub</i> property for each <i>toConcept</i> in the <i>conceptAssociation</i> result.
     */
    public void setQueryHasSubs(boolean _queryHasSubs) {
        this._queryHasSubs = _queryHasSubs;
    }

    /**
     * Applicable for queryConceptAssociations() and queryAssociations() only. Set to <i>true</i> to return the <i>hasSup</i> property for each <i>toConcept</i> in the <i>conceptAssociation</i> result.
     */
    @XmlElement(name="queryHasSups", namespace="http://eltelor.com/dtsserver/types")
    public boolean isQueryHasSups() {
        return _queryHasSups;
    }

    /**
     * Applicable for queryConceptAssociations() and queryAssociations() only. Set to <i>true</i> to return the <i>hasSup</i> property for each <i>toConcept</i> in the <i>conceptAssociation</i> result.
     */
    public void setQueryHasSups(boolean _queryHasSups) {
        this._queryHasSups = _queryHasSups;
    }

    @XmlElement(name="subconcepts", namespace="http://eltelor.com/dtsserver/types")
    public boolean isSubconcepts() {
        return _subconcepts;
    }

    public void setSubconcepts(boolean _subconcepts) {
        this._subconcepts = _subconcepts;
    }

    @XmlElement(name="superconcepts", namespace="http://eltelor.com/dtsserver/types")
    public boolean isSuperconcepts() {
        return _superconcepts;
    }

    public void setSuperconcepts(boolean _superconcepts) {
        this._superconcepts = _superconcepts;
    }

}
