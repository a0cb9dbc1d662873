/*
 * Holds a session's concept attribute display settings in two descriptors: casd is the working
 * copy that every boolean and limit getter and setter of this bean reads and writes, and
 * attributeSetDescriptor receives those values only when apply runs. Edits made through the
 * setters therefore stay out of attributeSetDescriptor until apply is called. postConstruct seeds
 * casd with a limit of 100 and eight flags turned on, then runs apply once so both descriptors
 * start out matching.
 */
package com.eltelor.dts.jsf.option;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TRoleType;

import java.io.Serializable;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

@ManagedBean
@SessionScoped
public class ConceptASDBean implements Serializable{
	/**
	 * Target that apply writes into; replacing it through setAttributeSetDescriptor makes the next
	 * apply write into the new object instead.
	 */
	private TConceptAttributeSetDescriptor attributeSetDescriptor;
	/**
	 * Working descriptor behind every is/set pair and type-list getter of this bean.
	 */
	private TConceptAttributeSetDescriptor casd;
	
	public ConceptASDBean() {
	}

    @PostConstruct
    public void postConstruct() {
        // definedViewAttributes, queryHasSubs and queryHasSups are not set here, so they keep
        // whatever a new descriptor holds by default.
        casd = new TConceptAttributeSetDescriptor();
        casd.setAttributesLimit(100);
        casd.setAllPropertyTypes(true);
        casd.setAllAssociationTypes(true);
        casd.setAllInverseAssociationTypes(true);
        casd.setAllSynonymTypes(true);
        casd.setSubconcepts(true);
        casd.setSuperconcepts(true);
        casd.setAllRoleTypes(true);
        casd.setAllInverseRoleTypes(true);

        // Must exist before apply runs, because apply writes every value into this object.
        attributeSetDescriptor = new TConceptAttributeSetDescriptor();
        apply();
	}


	public TConceptAttributeSetDescriptor getAttributeSetDescriptor() {
		return attributeSetDescriptor;
	}


	public void setAttributeSetDescriptor(
			TConceptAttributeSetDescriptor attributeSetDescriptor) {
		this.attributeSetDescriptor = attributeSetDescriptor;
	}

    public boolean isAllPropertyTypes() {
		return casd.isAllPropertyTypes();
	}

	public void setAllPropertyTypes(boolean value){
		casd.setAllPropertyTypes(value);
	}
	/**
	 * Type lists are read only from casd, and apply does not copy them, so
	 * attributeSetDescriptor's lists are not changed by it.
	 */
	public List<TPropertyType> getPropertyTypes() {
		return casd.getPropertyTypes();
	}

    /**
     * The bean's Concept names map to casd's plain association flags; for example,
     * setAllConceptAssociationTypes(false) clears casd's AllAssociationTypes.
     */
    public boolean isAllConceptAssociationTypes() {
		return casd.isAllAssociationTypes();
	}

	public void setAllConceptAssociationTypes(boolean value){
		 casd.setAllAssociationTypes(value);
	}	
	public List<TAssociationType> getConceptAssociationTypes() {
		return casd.getAssociationTypes();
	}

    public boolean isAllInverseConceptAssociationTypes() {
		return casd.isAllInverseAssociationTypes();
	}

	public void setAllInverseConceptAssociationTypes(boolean value){
		casd.setAllInverseAssociationTypes(value);
	}
	public List<TAssociationType> getInverseConceptAssociationTypes() {
		return casd.getInverseAssociationTypes();
	}
	
    public boolean isAllSynonymTypes() {
		return casd.isAllSynonymTypes();
	}

	public void setAllSynonymTypes(boolean value){
		casd.setAllSynonymTypes(value);
	}
	public List<TAssociationType> getSynonymTypes() {
		return casd.getSynonymTypes();
	}
	
	public boolean isAllInverseRoleTypes() {
		return casd.isAllInverseRoleTypes();
	}

	public void setAllInverseRoleTypes(boolean value){
		casd.setAllInverseRoleTypes(value);
	}
    public List<TRoleType> getInverseRoleTypes() {
		return casd.getInverseRoleTypes();
	}

	public boolean isAllRoleTypes() {
		return casd.isAllRoleTypes();
	}

	public void setAllRoleTypes(boolean value){
		casd.setAllRoleTypes(value);
	}
	public List<TRoleType> getRoleTypes() {
		return casd.getRoleTypes();
	}
	
	/**
	 * Starts at 100 from postConstruct and is passed through with no range check, so a zero or
	 * negative value reaches attributeSetDescriptor on the next apply.
	 */
	public int getAttributesLimit() {
		return casd.getAttributesLimit();
	}

	public void setAttributesLimit(int value){
		casd.setAttributesLimit(value);
	}
	
	public boolean isDefinedViewAttributes() {
		return casd.isDefinedViewAttributes();
	}

	public void setDefinedViewAttributes(boolean value){
		casd.setDefinedViewAttributes(value);
	}
	
	public boolean isQueryHasSubs() {
		return casd.isQueryHasSubs();
	}

	public void setQueryHasSubs(boolean value){
		casd.setQueryHasSubs(value);
	}
	
	public boolean isQueryHasSups() {
		return casd.isQueryHasSups();
	}

	public void setQueryHasSups(boolean value){
		casd.setQueryHasSups(value);
	}
	
	public boolean isSubconcepts() {
		return casd.isSubconcepts();
	}

	public void setSubconcepts(boolean value){
		casd.setSubconcepts(value);
	}
	
	public boolean isSuperconcepts() {
		return casd.isSuperconcepts();
	}

	public void setSuperconcepts(boolean value){
		casd.setSuperconcepts(value);
	}
	
	// Copies the edited settings into the descriptor used for display
	public void apply(){
		// Each value is read through this bean's getters, so it reflects casd at the moment apply
		// runs: the limit plus eleven flags.
		attributeSetDescriptor.setAttributesLimit(getAttributesLimit());
		attributeSetDescriptor.setAllPropertyTypes(isAllPropertyTypes());
		attributeSetDescriptor.setAllAssociationTypes(isAllConceptAssociationTypes());
		attributeSetDescriptor.setAllInverseAssociationTypes(isAllInverseConceptAssociationTypes());
		attributeSetDescriptor.setAllSynonymTypes(isAllSynonymTypes());

		attributeSetDescriptor.setSubconcepts(isSubconcepts());
		attributeSetDescriptor.setSuperconcepts(isSuperconcepts());
		attributeSetDescriptor.setAllRoleTypes(isAllRoleTypes());
		attributeSetDescriptor.setAllInverseRoleTypes(isAllInverseRoleTypes());
		
		// These three flags are copied even though postConstruct never sets them on casd.
		attributeSetDescriptor.setDefinedViewAttributes(isDefinedViewAttributes());
		attributeSetDescriptor.setQueryHasSubs(isQueryHasSubs());
		attributeSetDescriptor.setQueryHasSups(isQueryHasSups());
	}

}
