/*
 * Describes which concept attributes to fetch: a set of all-type flags, lists of chosen types, and
 * the subconcept, superconcept and defining-view switches. The static block builds the two shared
 * constants. ALL_ATTRIBUTES turns on every all-type flag and both hierarchy switches, while
 * NO_ATTRIBUTES keeps the defaults. clone replaces every list of the copy with copyOf of the
 * original's list.
 */
package com.eltelor.dts.client.concept;

import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.common.AttributeSetDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the attributes fetched with a concept: property, concept association, inverse concept
 * association, synonym, role and inverse role types (each either all of them or those added),
 * and whether sub- and superconcepts come with it. The shared constants are cloned before they
 * are changed.
 */
public class ConceptAttributeSetDescriptor extends AttributeSetDescriptor {

    /** Every attribute type, with sub- and superconcepts. */
    public static final ConceptAttributeSetDescriptor ALL_ATTRIBUTES =
            new ConceptAttributeSetDescriptor("ALL_ATTRIBUTES");

    /** No attributes at all. */
    public static final ConceptAttributeSetDescriptor NO_ATTRIBUTES =
            new ConceptAttributeSetDescriptor("NO_ATTRIBUTES");

    static {
        // Runs once at class load, after both constants exist. setDefinedViewAttributes is never
        // called here, so even ALL_ATTRIBUTES leaves the defining view attributes off.
        // NO_ATTRIBUTES gets no calls, so all its flags stay false and its lists stay empty.
        ALL_ATTRIBUTES.setAllPropertyTypes(true);
        ALL_ATTRIBUTES.setAllConceptAssociationTypes(true);
        ALL_ATTRIBUTES.setAllInverseConceptAssociationTypes(true);
        ALL_ATTRIBUTES.setAllSynonymTypes(true);
        ALL_ATTRIBUTES.setAllRoleTypes(true);
        ALL_ATTRIBUTES.setAllInverseRoleTypes(true);
        ALL_ATTRIBUTES.setSubconcepts(true);
        ALL_ATTRIBUTES.setSuperconcepts(true);
    }

    /**
     * Each flag is independent of the list of the same kind: setting a flag leaves the list as it
     * is, and adding a type leaves the flag as it is.
     */
    private boolean allConceptAssociationTypes;
    private boolean allInverseConceptAssociationTypes;
    private boolean allSynonymTypes;
    private boolean allRoleTypes;
    private boolean allInverseRoleTypes;
    private boolean subconcepts;
    private boolean superconcepts;
    private boolean definedViewAttributes;
    /**
     * The lists keep insertion order and accept duplicates and null, because the add methods check
     * nothing; adding one type twice stores it twice.
     */
    private List<AssociationType> conceptAssociationTypes = new ArrayList<AssociationType>();
    private List<AssociationType> inverseConceptAssociationTypes = new ArrayList<AssociationType>();
    private List<AssociationType> synonymTypes = new ArrayList<AssociationType>();
    private List<DTSRoleType> roleTypes = new ArrayList<DTSRoleType>();
    private List<DTSRoleType> inverseRoleTypes = new ArrayList<DTSRoleType>();

    public ConceptAttributeSetDescriptor(String name) {
        // Both constants use this constructor, so they pass an attributesLimit of 0 to the
        // superclass.
        this(name, 0);
    }

    public ConceptAttributeSetDescriptor(String name, int attributesLimit) {
        super(name, attributesLimit);
    }

    /**
     * The property-type flag is held by the superclass; this getter gives it the get-prefix name
     * that the other flags here use.
     */
    public boolean getAllPropertyTypes() {
        return isAllPropertyTypes();
    }

    public boolean getAllConceptAssociationTypes() {
        return allConceptAssociationTypes;
    }

    public void setAllConceptAssociationTypes(boolean b) {
        allConceptAssociationTypes = b;
    }

    public boolean getAllInverseConceptAssociationTypes() {
        return allInverseConceptAssociationTypes;
    }

    public void setAllInverseConceptAssociationTypes(boolean b) {
        allInverseConceptAssociationTypes = b;
    }

    public boolean getAllSynonymTypes() {
        return allSynonymTypes;
    }

    public void setAllSynonymTypes(boolean b) {
        allSynonymTypes = b;
    }

    public boolean getAllRoleTypes() {
        return allRoleTypes;
    }

    public void setAllRoleTypes(boolean b) {
        allRoleTypes = b;
    }

    public boolean getAllInverseRoleTypes() {
        return allInverseRoleTypes;
    }

    public void setAllInverseRoleTypes(boolean b) {
        allInverseRoleTypes = b;
    }

    public boolean isSubconcepts() {
        return subconcepts;
    }

    public void setSubconcepts(boolean b) {
        subconcepts = b;
    }

    public boolean isSuperconcepts() {
        return superconcepts;
    }

    public void setSuperconcepts(boolean b) {
        superconcepts = b;
    }

    /**
     * When set, the server fetches the concept's defining (classifier view) attributes.
     */
    public boolean isDefinedViewAttributes() {
        return definedViewAttributes;
    }

    public void setDefinedViewAttributes(boolean b) {
        definedViewAttributes = b;
    }

    public void addConceptAssociationType(AssociationType type) {
        conceptAssociationTypes.add(type);
    }

    /**
     * ArrayList.contains matches by equals, so the result depends on how AssociationType defines
     * equality.
     */
    public boolean containsConceptAssociationType(AssociationType type) {
        return conceptAssociationTypes.contains(type);
    }

    /**
     * Each call builds a new array from the list, so changing the array leaves the descriptor
     * unchanged, though the elements themselves are shared.
     */
    public AssociationType[] getConceptAssociationTypes() {
        return conceptAssociationTypes.toArray(new AssociationType[0]);
    }

    public void addInverseConceptAssociationType(AssociationType type) {
        inverseConceptAssociationTypes.add(type);
    }

    public AssociationType[] getInverseConceptAssociationTypes() {
        return inverseConceptAssociationTypes.toArray(new AssociationType[0]);
    }

    public void addSynonymType(AssociationType type) {
        synonymTypes.add(type);
    }

    public boolean containsSynonymType(AssociationType type) {
        return synonymTypes.contains(type);
    }

    public AssociationType[] getSynonymTypes() {
        return synonymTypes.toArray(new AssociationType[0]);
    }

    public void addRoleType(DTSRoleType type) {
        roleTypes.add(type);
    }

    public DTSRoleType[] getRoleTypes() {
        return roleTypes.toArray(new DTSRoleType[0]);
    }

    public void addInverseRoleType(DTSRoleType type) {
        inverseRoleTypes.add(type);
    }

    public DTSRoleType[] getInverseRoleTypes() {
        return inverseRoleTypes.toArray(new DTSRoleType[0]);
    }

    @Override
    public Object clone() {
        // The cast relies on super.clone() returning an object of this class. Each list field of
        // the copy is then reassigned from copyOf of the original's list. The boolean flags are
        // not touched here and stay as super.clone() left them.
        ConceptAttributeSetDescriptor copy = (ConceptAttributeSetDescriptor) super.clone();
        copy.conceptAssociationTypes = copyOf(conceptAssociationTypes);
        copy.inverseConceptAssociationTypes = copyOf(inverseConceptAssociationTypes);
        copy.synonymTypes = copyOf(synonymTypes);
        copy.roleTypes = copyOf(roleTypes);
        copy.inverseRoleTypes = copyOf(inverseRoleTypes);
        return copy;
    }
}
