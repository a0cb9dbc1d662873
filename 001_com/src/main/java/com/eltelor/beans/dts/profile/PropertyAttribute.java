/*
 * Holds a property attribute as a name together with the kind of item it attaches to and the name
 * of its validator. The attach-to kind is kept as a string and mapped back to a ModifiesItemType
 * on request. One constructor builds the attribute from a server DTSPropertyType and looks up its
 * validator through the application's namespace query.
 */
package com.eltelor.beans.dts.profile;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.Validator;

public class PropertyAttribute extends ProfileAttribute
{
    private String modifies;
    private String validator;

    /** Constructor */
    public PropertyAttribute()
    {
	super(null);
	this.modifies = "";
	this.validator = "";
    }

    /** Constructor */
    public PropertyAttribute(String name, Profile.Type type)
    {
	super(name);
	// A namespace profile makes new properties attach to concepts, and any other profile type
	// makes them attach to subsets.
	this.modifies = (type == Profile.Type.NAMESPACE) ? ModifiesItemType.CONCEPT.toString() : ModifiesItemType.SUBSET.toString();
	this.validator = "";
    }

    /** Constructor */
    public PropertyAttribute(DTSPropertyType ptype)
    {
	super(ptype.getName());
	this.modifies = ptype.getAttachesTo().toString();
	// Needs DTSAppManager's query connection to be available; if the property type has no
	// validator, the field is left as "".
	Validator val = DTSAppManager.getDtsQuery().getNamespaceQuery().getValidatorForItem(ptype);
	this.validator = (val == null) ? "" : val.getName();
    }

    /** This method returns the ModifiesItemType property of the attribute */
    public ModifiesItemType getModifiesItemType()
    {
	if (modifies.equalsIgnoreCase(ModifiesItemType.CONCEPT.toString())) return ModifiesItemType.CONCEPT;
	if (modifies.equalsIgnoreCase(ModifiesItemType.TERM.toString())) return ModifiesItemType.TERM;
	if (modifies.equalsIgnoreCase(ModifiesItemType.NAMESPACE.toString())) return ModifiesItemType.NAMESPACE;
	if (modifies.equalsIgnoreCase(ModifiesItemType.VERSION.toString())) return ModifiesItemType.VERSION;
	if (modifies.equalsIgnoreCase(ModifiesItemType.SUBSET.toString())) return ModifiesItemType.SUBSET;
	if (modifies.equalsIgnoreCase(ModifiesItemType.SUBSET_VERSION.toString())) return ModifiesItemType.SUBSET_VERSION;
	if (modifies.equalsIgnoreCase(ModifiesItemType.AUTHORITY.toString())) return ModifiesItemType.AUTHORITY;
	return null;
    }
 
    /** This method sets the ModifiesItemType property of the attribute */
    public void setModifiesItemType(ModifiesItemType type)
    {
	modifies = type.toString();
    }

    public String getModifies() { return modifies; }

    public void setModifies(String s) 
    { 
	modifies = s;
    }

    /** This method returns the validator of the attribute */
    public String getValidator() { return validator; }

    /** This method sets the validator of the attribute */
    public void setValidator(String s) 
    { 
	// A null validator is stored as "", so getValidator never returns null.
	validator = (s == null) ? "" : s;
    }
}
