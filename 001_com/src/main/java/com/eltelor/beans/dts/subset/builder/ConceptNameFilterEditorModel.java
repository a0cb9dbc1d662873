/*
 * Configures a shared attribute-filter editor so that it filters on a concept's name, or on its
 * name or any synonym. The two choices are offered as placeholder DTSObjects whose names are the
 * localized labels. getAttributeType maps the selected label back to an SESearchAttribute. The
 * operator is fixed to MATCHES and can't be changed, and a value must be entered.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.TItemStatus;

/**
 * The logic for displaying & processing the ConceptNameFilterEditor.
 * This class determines what fields exist on the editor and what
 * data goes in those fields.
 *
 */

public class ConceptNameFilterEditorModel extends AttributeEditorModel
{
	private static final String FILTER_ON = resourceBundle.getString("Subset.FilterOn");

	private static final String ADD_CONCEPT_NAME_FILTER = resourceBundle.getString("Subset.Filter.AddConceptName");
	private static final String EDIT_CONCEPT_NAME_FILTER = resourceBundle.getString("Subset.Filter.EditConceptName");
	private static final String CONCEPT_NAME = resourceBundle.getString("Subset.ConceptName");
	private static final String CONCEPT_NAME_OR_SYNONYM = resourceBundle.getString("Subset.ConceptNameOrSynonym");

	public ConceptNameFilterEditorModel(Object filter, int namespaceId, TItemStatus parentStatus, boolean exclude, EditorSettings settings) throws DTSValidationException
	{
		super(filter, namespaceId, parentStatus, exclude, settings);
		
		//TODO: find a better way to do this
		SESearchAttribute type;
		
		// A new filter starts on concept name. An existing one keeps its attribute; any attribute
		// other than CONCEPT_NAME is shown as name-or-synonym.
		if (filter == null)
			type = SESearchAttribute.CONCEPT_NAME;
		else if (filter instanceof SEAttributeFilter)
			type = ((SEAttributeFilter)filter).getAttribute();
		else
			type = ((SEAttributeExcludeFilter)filter).getAttribute();
			
		setAttribute(type == SESearchAttribute.CONCEPT_NAME? 
					 new DummyObject(CONCEPT_NAME) : new DummyObject(CONCEPT_NAME_OR_SYNONYM));		
	}
	
	public String getAttributeLabel()
	{
		return FILTER_ON;
	}
	
	public SESearchAttribute getAttributeType()
	{
		// With no attribute chosen this falls back to CONCEPT_NAME after printing a notice.
		DTSObject obj = getAttribute();
		if (obj == null) {
		    System.out.println("ConceptNameFilter.attribute is null");
		    return SESearchAttribute.CONCEPT_NAME;
		}
		return stringToType(getAttribute().getName());
	}
	
	/**
	 * The title follows the base model's old filter: null means adding.
	 */
	public String getEditorTitle()
	{
		if (getOldFilter() == null)
			return ADD_CONCEPT_NAME_FILTER;
		else
			return EDIT_CONCEPT_NAME_FILTER;
	}
	
	public SEFilterOperator getDefaultOperator()
	{
			return SEFilterOperator.MATCHES;
	}
	
	public boolean enableOperator()
	{
		return false;
	}
	
	public boolean isValueRequired()
	{
		return true;
	}
	
	/**
	 * The same two choices are returned whatever namespace is passed in.
	 */
	public DTSObject[] getAttributes(NamespaceEntry ns)
	{
		return new DTSObject[]{new DummyObject(CONCEPT_NAME), new DummyObject(CONCEPT_NAME_OR_SYNONYM)};
	}
	
	/**
	 * A placeholder attribute that carries only its label as name; both numeric arguments are 0.
	 */
	private class DummyObject extends DTSObject
	{
		DummyObject(String name)
		{
			super(name, 0, name, 0);
		}
	}
	
	/**
	 * A label that matches neither choice gives null.
	 */
	private SESearchAttribute stringToType(String name)
	{
		if (name.equals(CONCEPT_NAME))
			return SESearchAttribute.CONCEPT_NAME;
		else if (name.equals(CONCEPT_NAME_OR_SYNONYM))
			return SESearchAttribute.CONCEPT_NAME_OR_SYNONYM;
		else
			return null;
	}
	
	/**
	 * Any other attribute type turns into the literal text "* ERROR *".
	 */
	static public String typeToString(SESearchAttribute type)
	{
		switch (type)
		{
			case CONCEPT_NAME: return CONCEPT_NAME;
			case CONCEPT_NAME_OR_SYNONYM: return CONCEPT_NAME_OR_SYNONYM;
			default: return "* ERROR *";
		}
	}
}
