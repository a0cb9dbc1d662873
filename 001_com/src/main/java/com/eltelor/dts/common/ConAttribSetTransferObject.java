/*
 * Carries a concept attribute set's selection settings in a form for transfer: a name, an
 * attribute limit, flags that pick all types of a kind or super- and subconcepts, and arrays of
 * specific types. transform fills one from a ConceptAttributeSetDescriptor by calling each setter
 * in turn. Every type-array setter passes its input through getSetIdIntoArrayList, so stored
 * arrays hold strings rather than the caller's objects.
 */
package com.eltelor.dts.common;

import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;

/**
 * Used for Transfer.
 */
public class ConAttribSetTransferObject extends DTSTransferObject {

    /**
     * Each flag defaults to false and is set only through its setter, either directly or by
     * transform.
     */
    private boolean allRoleTypes;
    private boolean allInverseRoleTypes;
    private boolean allPropertyTypes;
    private boolean allSynonymTypes;
    private boolean allConceptAssociationTypes;
    private boolean allInverseConceptAssociationTypes;
    private boolean superconcepts;
    private boolean subconcepts;
    private boolean definedViewAttributes;
    /**
     * Taken from the constructor or setAttributesLimit; defaults to 0 with the no-argument
     * constructor.
     */
    private int attributesLimit;
    /**
     * Each type array stays null until its setter runs; after that it is never null, since the
     * conversion returns an empty array for null or empty input.
     */
    private Object[] propertyTypes;
    private Object[] roleTypes;
    private Object[] inverseRoleTypes;
    private Object[] conceptAssociationTypes;
    private Object[] inverseConceptAssociationTypes;
    private Object[] synonymTypes;


    /**
     * Leaves every flag false, the limit 0 and every type array null.
     */
    public ConAttribSetTransferObject() {

    }

    /**
     * Only the name and limit come from the caller; the other base fields get fixed values.
     */
    public ConAttribSetTransferObject(String name, int limit) {
        super(0, "", name, -1);
        this.setAttributesLimit(limit);
    }

    public void setAttributesLimit(int attributesLimit) {
        this.attributesLimit = attributesLimit;
    }

    public int getAttributesLimit() {
        return attributesLimit;
    }

    public void setAllRoleTypes(boolean fAllRoleTypes) {
        this.allRoleTypes = fAllRoleTypes;
    }

    public boolean isAllRoleTypes() {
        return allRoleTypes;
    }

    public void setAllPropertyTypes(boolean fAllPropertyTypes) {
        this.allPropertyTypes = fAllPropertyTypes;
    }

    public boolean isAllPropertyTypes() {
        return allPropertyTypes;
    }

    public void setAllInverseRoleTypes(boolean fAllInverseRoleTypes) {
        this.allInverseRoleTypes = fAllInverseRoleTypes;
    }

    public boolean isAllInverseRoleTypes() {
        return allInverseRoleTypes;
    }


    public void setAllSynonymTypes(boolean fAllSynonymTypes) {
        this.allSynonymTypes = fAllSynonymTypes;
    }

    public boolean isAllSynonymTypes() {
        return allSynonymTypes;
    }

    public void setAllConceptAssociationTypes(boolean fAllConceptAssociationTypes) {
        this.allConceptAssociationTypes = fAllConceptAssociationTypes;
    }

    public boolean isAllConceptAssociationTypes() {
        return allConceptAssociationTypes;
    }

    public void setAllInverseConceptAssociationTypes(boolean fAllInverseConceptAssociationTypes) {
        this.allInverseConceptAssociationTypes = fAllInverseConceptAssociationTypes;
    }

    public boolean isAllInverseConceptAssociationTypes() {
        return allInverseConceptAssociationTypes;
    }


    public void setSuperconcepts(boolean fSuperconcepts) {
        this.superconcepts = fSuperconcepts;
    }

    public boolean isSuperconcepts() {
        return superconcepts;
    }

    public void setSubconcepts(boolean fSubconcepts) {
        this.subconcepts = fSubconcepts;
    }

    public boolean isSubconcepts() {
        return subconcepts;
    }

    public void setDefinedViewAttributes(boolean fDefinedViewAttributes) {
        this.definedViewAttributes = fDefinedViewAttributes;
    }

    public boolean isDefinedViewAttributes() {
        return definedViewAttributes;
    }

    public void setPropertyTypes(Object[] property_types) {
        this.propertyTypes = getSetIdIntoArrayList(property_types);
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements are seen by this
     * object too.
     */
    public Object[] getPropertyTypes() {
        return propertyTypes;
    }

    public void setRoleTypes(Object[] role_types) {
        this.roleTypes = getSetIdIntoArrayList(role_types);
    }

    public Object[] getRoleTypes() {
        return roleTypes;
    }

    public void setInverseRoleTypes(Object[] inverseRoleTypes) {
        this.inverseRoleTypes = getSetIdIntoArrayList(inverseRoleTypes);
    }

    public Object[] getInverseRoleTypes() {
        return inverseRoleTypes;
    }


    public void setConceptAssociationTypes(Object[] conceptAssociationTypes) {
        this.conceptAssociationTypes = getSetIdIntoArrayList(conceptAssociationTypes);
    }

    public Object[] getConceptAssociationTypes() {
        return conceptAssociationTypes;
    }

    public void setInverseConceptAssociationTypes(Object[] inverseConceptAssociationTypes) {
        this.inverseConceptAssociationTypes = getSetIdIntoArrayList(inverseConceptAssociationTypes);
    }

    public Object[] getInverseConceptAssociationTypes() {
        return inverseConceptAssociationTypes;
    }


    public void setSynonymTypes(Object[] synonymTypes) {
        this.synonymTypes = getSetIdIntoArrayList(synonymTypes);
    }

    public Object[] getSynonymTypes() {
        return synonymTypes;
    }


    /**
     * The name and limit go through the constructor, and each remaining value is copied with its
     * setter; the six type arrays are converted on the way in.
     */
    public static ConAttribSetTransferObject transform(ConceptAttributeSetDescriptor casd) {
        ConAttribSetTransferObject cadTransObj =
                new ConAttribSetTransferObject(casd.getName(), casd.getAttributesLimit());
        cadTransObj.setAllRoleTypes(casd.getAllRoleTypes());
        cadTransObj.setAllInverseRoleTypes(casd.getAllInverseRoleTypes());
        cadTransObj.setAllPropertyTypes(casd.getAllPropertyTypes());
        cadTransObj.setAllSynonymTypes(casd.getAllSynonymTypes());
        cadTransObj.setAllConceptAssociationTypes(casd.getAllConceptAssociationTypes());
        cadTransObj.setAllInverseConceptAssociationTypes(casd.getAllInverseConceptAssociationTypes());
        cadTransObj.setSuperconcepts(casd.isSuperconcepts());
        cadTransObj.setSubconcepts(casd.isSubconcepts());
        cadTransObj.setPropertyTypes(casd.getPropertyTypes());
        cadTransObj.setRoleTypes(casd.getRoleTypes());
        cadTransObj.setInverseRoleTypes(casd.getInverseRoleTypes());
        cadTransObj.setConceptAssociationTypes(casd.getConceptAssociationTypes());
        cadTransObj.setInverseConceptAssociationTypes(casd.getInverseConceptAssociationTypes());
        cadTransObj.setSynonymTypes(casd.getSynonymTypes());

        return cadTransObj;
    }

    /**
     * Builds a new array the same length as the input, so positions line up; for example {a
     * DTSObject whose getId gives 42, "x", null} becomes {"42", "x", null}.
     */
    private Object[] getSetIdIntoArrayList(Object[] types) {
        // The default result is an empty array, so null and zero-length input both yield length 0,
        // never null.
        Object[] objs = new Object[0];
        if ((types != null) && (types.length > 0)) {
            objs = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Object ob = types[i];
                // A null element is left null at the same index rather than being dropped.
                if (ob != null) {
                    if (ob instanceof DTSObject) {
                        // DTSObject elements are stored as the decimal text of their id, not as
                        // the objects themselves.
                        objs[i] = new String(String.valueOf(((DTSObject) ob).getId()));
                    } else objs[i] = ob.toString();
                }
            }
        }

        return objs;
    }

}
