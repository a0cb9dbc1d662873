/*
 * Keeps a session's term attribute display settings in a working descriptor, tasd, that the bean's
 * getters and setters read and write. apply copies its limit and four flags into
 * attributeSetDescriptor. postConstruct seeds tasd with a limit of 100 and those four flags on,
 * then calls apply once so the two start in step. Unlike ConceptASDBean, it exposes no role,
 * subconcept or query flags.
 */
package com.eltelor.dts.jsf.option;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;

import java.io.Serializable;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

@ManagedBean
@SessionScoped
public class TermASDBean implements Serializable{
	/**
	 * Target of apply; anything apply does not copy, such as the type lists, stays as it was when
	 * created.
	 */
	private TTermAttributeSetDescriptor attributeSetDescriptor;
	private TTermAttributeSetDescriptor tasd;
	
	public TermASDBean() {
	}

    @PostConstruct
    public void postConstruct() {
        tasd = new TTermAttributeSetDescriptor();
        tasd.setAttributesLimit(100);
        tasd.setAllPropertyTypes(true);
        tasd.setAllAssociationTypes(true);
        tasd.setAllInverseAssociationTypes(true);
        tasd.setAllSynonymTypes(true);

        // Created before apply is called, because apply writes into it.
        attributeSetDescriptor = new TTermAttributeSetDescriptor();
        apply();
	}


	public TTermAttributeSetDescriptor getAttributeSetDescriptor() {
		return attributeSetDescriptor;
	}


	public void setAttributeSetDescriptor(
			TTermAttributeSetDescriptor attributeSetDescriptor) {
		this.attributeSetDescriptor = attributeSetDescriptor;
	}

    public List<TPropertyType> getPropertyTypes() {
		return tasd.getPropertyTypes();
	}

    public boolean isAllPropertyTypes() {
		return tasd.isAllPropertyTypes();
	}

	public void setAllPropertyTypes(boolean value){
		tasd.setAllPropertyTypes(value);
	}

    public boolean isAllSynonymTypes() {
		return tasd.isAllSynonymTypes();
	}

	public void setAllSynonymTypes(boolean value){
		tasd.setAllSynonymTypes(value);
	}
	public List<TAssociationType> getSynonymTypes() {
		return tasd.getSynonymTypes();
	}

    /**
     * The bean's Term names map to tasd's plain association flags; for example,
     * setAllTermAssociationTypes(false) clears tasd's AllAssociationTypes.
     */
    public boolean isAllTermAssociationTypes() {
		return tasd.isAllAssociationTypes();
	}

	public void setAllTermAssociationTypes(boolean value){
		tasd.setAllAssociationTypes(value);
	}	
	public List<TAssociationType> getTermAssociationTypes() {
		return tasd.getAssociationTypes();
	}

    public boolean isAllInverseTermAssociationTypes() {
		return tasd.isAllInverseAssociationTypes();
	}

	public void setAllInverseTermAssociationTypes(boolean value){
		tasd.setAllInverseAssociationTypes(value);
	}
	public List<TAssociationType> getInverseTermAssociationTypes() {
		return tasd.getInverseAssociationTypes();
	}

	/**
	 * Starts at 100 and is passed through with no range check.
	 */
	public int getAttributesLimit() {
		return tasd.getAttributesLimit();
	}

	public void setAttributesLimit(int value){
		tasd.setAttributesLimit(value);
	}
	
	// Copies the edited settings into the descriptor used for display
	public void apply (){
		// Exactly five values are copied, the limit and four flags; the type lists on tasd are
		// left out.
		attributeSetDescriptor.setAttributesLimit(getAttributesLimit());
		attributeSetDescriptor.setAllPropertyTypes(isAllPropertyTypes());
		attributeSetDescriptor.setAllAssociationTypes(isAllTermAssociationTypes());
		attributeSetDescriptor.setAllInverseAssociationTypes(isAllInverseTermAssociationTypes());
		attributeSetDescriptor.setAllSynonymTypes(isAllSynonymTypes());
	}
}
