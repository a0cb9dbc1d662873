/*
 * Each of the four attribute kinds carries an all-types flag plus its own list of chosen
 * AssociationType entries; the flag and the list are set independently, and neither setter clears
 * the other. The two constants share static state with every caller, so clone gives the caller
 * separate lists that can then be filled with add methods. The array getters build a new array on
 * each call.
 */
package com.eltelor.dts.client.term;

import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.common.AttributeSetDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the attributes fetched with a term: property, term association, inverse term
 * association and synonym types, each either all of them or those added. The shared constants
 * are cloned before they are changed.
 */
public class TermAttributeSetDescriptor extends AttributeSetDescriptor {

    /** Every attribute type. */
    public static final TermAttributeSetDescriptor ALL_ATTRIBUTES = new TermAttributeSetDescriptor("ALL_ATTRIBUTES");

    /** No attributes at all. */
    public static final TermAttributeSetDescriptor NO_ATTRIBUTES = new TermAttributeSetDescriptor("NO_ATTRIBUTES");

    static {
        // Runs after both constants are constructed, because static initializers run in textual
        // order; NO_ATTRIBUTES keeps every flag false and every list empty.
        ALL_ATTRIBUTES.setAllPropertyTypes(true);
        ALL_ATTRIBUTES.setAllTermAssociationTypes(true);
        ALL_ATTRIBUTES.setAllInverseTermAssociationTypes(true);
        ALL_ATTRIBUTES.setAllSynonymTypes(true);
    }

    private boolean allTermAssociationTypes;
    private boolean allInverseTermAssociationTypes;
    private boolean allSynonymTypes;
    /**
     * ArrayList accepts duplicates, so adding the same type twice stores it twice.
     */
    private List<AssociationType> termAssociationTypes = new ArrayList<AssociationType>();
    private List<AssociationType> inverseTermAssociationTypes = new ArrayList<AssociationType>();
    private List<AssociationType> synonymTypes = new ArrayList<AssociationType>();

    public TermAttributeSetDescriptor(String name) {
        this(name, 0);
    }

    public TermAttributeSetDescriptor(String name, int attributesLimit) {
        super(name, attributesLimit);
    }

    /**
     * A get-style name for the inherited isAllPropertyTypes flag, matching the other getAll
     * methods.
     */
    public boolean getAllPropertyTypes() {
        return isAllPropertyTypes();
    }

    public boolean getAllTermAssociationTypes() {
        return allTermAssociationTypes;
    }

    public void setAllTermAssociationTypes(boolean b) {
        allTermAssociationTypes = b;
    }

    public boolean getAllInverseTermAssociationTypes() {
        return allInverseTermAssociationTypes;
    }

    public void setAllInverseTermAssociationTypes(boolean b) {
        allInverseTermAssociationTypes = b;
    }

    public boolean getAllSynonymTypes() {
        return allSynonymTypes;
    }

    public void setAllSynonymTypes(boolean b) {
        allSynonymTypes = b;
    }

    public void addTermAssociationType(AssociationType type) {
        termAssociationTypes.add(type);
    }

    /**
     * Relies on List.contains, so the match uses AssociationType.equals.
     */
    public boolean containsTermAssociationType(AssociationType type) {
        return termAssociationTypes.contains(type);
    }

    /**
     * Returns a fresh array each time, empty when nothing was added, so changing it leaves the
     * descriptor as it was.
     */
    public AssociationType[] getTermAssociationTypes() {
        return termAssociationTypes.toArray(new AssociationType[0]);
    }

    public void addInverseTermAssociationType(AssociationType type) {
        inverseTermAssociationTypes.add(type);
    }

    public AssociationType[] getInverseTermAssociationTypes() {
        return inverseTermAssociationTypes.toArray(new AssociationType[0]);
    }

    public void addSynonymType(AssociationType type) {
        synonymTypes.add(type);
    }

    public AssociationType[] getSynonymTypes() {
        return synonymTypes.toArray(new AssociationType[0]);
    }

    @Override
    public Object clone() {
        // The flags arrive through super.clone; the three list fields are then set from copyOf of
        // this descriptor's lists, and the AssociationType elements themselves are not copied
        // here.
        TermAttributeSetDescriptor copy = (TermAttributeSetDescriptor) super.clone();
        copy.termAssociationTypes = copyOf(termAssociationTypes);
        copy.inverseTermAssociationTypes = copyOf(inverseTermAssociationTypes);
        copy.synonymTypes = copyOf(synonymTypes);
        return copy;
    }
}
