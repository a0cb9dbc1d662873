package com.eltelor.beans.dts.profile;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.attribute.QualifiesItemType;
import com.eltelor.dts.client.attribute.Validator;

/**
 * Extension of <code>ProfileAttribute</code> describing a DTS
 * QualifierType.
 * 
 */
public class QualifierAttribute extends ProfileAttribute
{
    private String qualifies;
    private String validator;
    
    public QualifierAttribute()
    {
        // Fields start as empty strings rather than null so getters and comparisons need no null
        // checks; only the name is null.
        super(null);
        
        qualifies = "";
		validator = "";
    }
        
    /**
     * Constructor.
     * 
     * @param name the name of the qualifier.
     * @param type the profile type
     */
    public QualifierAttribute(String name, Profile.Type type)
    {
    	super(name);
    	
		// A new qualifier defaults to qualifying concept properties in a namespace profile and
		// subset properties otherwise. The choice is stored as the enum's string form.
		qualifies = type == Profile.Type.NAMESPACE ?
			QualifiesItemType.CONCEPT_PROPERTY.toString() :
			QualifiesItemType.SUBSET_PROPERTY.toString();
		validator = "";
    }
    
	/**
	 * Constructor.
	 * 
	 * @param qualifierType the DTS qualifier type
	 */
	public QualifierAttribute(QualifierType qualifierType)
	{
		super(qualifierType.getName());
		qualifies = qualifierType.getQualifies().toString();
		// This asks the server for the validator. An item with none gets the empty string,
		// matching the other constructors.
		Validator validatorForItem = 
		    DTSAppManager.getDtsQuery()
		        .getNamespaceQuery().getValidatorForItem(qualifierType);
		this.validator = validatorForItem == null ? 
		    "" : validatorForItem.getName();
	}
	
	/**
	 * Get the item type this qualifier qualifies.
	 * 
	 * @return the QualifiesItemType
	 */
	public QualifiesItemType getQualifiesItemType()
	{
		// Each enum's toString is compared case-insensitively. A string matching none, including
		// the empty string, gives null, and a null string set through setQualifies throws
		// NullPointerException.
		if ( qualifies.equalsIgnoreCase(
		    QualifiesItemType.CONCEPT_PROPERTY.toString()))
			return QualifiesItemType.CONCEPT_PROPERTY;

		if ( qualifies.equalsIgnoreCase(
		    QualifiesItemType.CONCEPT_ASSOCIATION.toString()))
			return QualifiesItemType.CONCEPT_ASSOCIATION;

		if ( qualifies.equalsIgnoreCase(
		    QualifiesItemType.TERM_PROPERTY.toString()))
			return QualifiesItemType.TERM_PROPERTY;
		
		if ( qualifies.equalsIgnoreCase(
		    QualifiesItemType.TERM_ASSOCIATION.toString()))
			return QualifiesItemType.TERM_ASSOCIATION;
		
		if ( qualifies.equalsIgnoreCase(
		    QualifiesItemType.NAMESPACE_PROPERTY.toString()))
			return QualifiesItemType.NAMESPACE_PROPERTY;

		if ( qualifies.equalsIgnoreCase(
		    QualifiesItemType.VERSION_PROPERTY.toString()))
			return QualifiesItemType.VERSION_PROPERTY;
		
		if ( qualifies.equalsIgnoreCase(
		    QualifiesItemType.SUBSET_PROPERTY.toString()))
			return QualifiesItemType.SUBSET_PROPERTY;
		
		if ( qualifies.equalsIgnoreCase(
			QualifiesItemType.SUBSET_VERSION_PROPERTY.toString()))
			return QualifiesItemType.SUBSET_VERSION_PROPERTY;
		
		if ( qualifies.equalsIgnoreCase(
			QualifiesItemType.AUTHORITY_PROPERTY.toString()))
			return QualifiesItemType.AUTHORITY_PROPERTY;
		
	    return null;
	}
	
	/**
	 * Set the item type this qualifier qualifies.
	 * 
	 * @param type the QualifiesItemType
	 */
	void setQualifiesItemType(QualifiesItemType type)
	{
		// A null type throws NullPointerException.
		qualifies = type.toString();
	}
	
    /**
     * Returns the qualifies.
     * @return String
     */
    public String getQualifies()
    {
        return qualifies;
    }
    
    /**
     * Sets the qualifies.
     * @param qualifies The qualifies
     */
    public void setQualifies(String qualifies)
    {
        this.qualifies = qualifies;
    }
    
    /**
     * Returns the validator.
     * @return String
     */
    public String getValidator()
    {
        return validator;
    }

    /**
     * Sets the validator.
     * @param validator The validator
     */
    public void setValidator(String validator)
    {
    	// Null becomes the empty string, which the panels treat as no validator.
    	this.validator = validator == null ? "" : validator;
    }
}
