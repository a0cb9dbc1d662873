/*
 * Implements the FHIR '=' filter by mapping the filter's property name to a code-system attribute
 * and later emitting a MATCHES attribute filter on it. convertFilter resolves the property through
 * FhirPropertyMap, rejects types that acceptsType refuses, and stores the property's type object.
 * addFilter then branches on the class of that object to choose the search attribute and decide
 * whether a type is attached. The include and exclude addFilter methods share the same branching
 * and differ only in the helper they call.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert.operator;

import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TItemsConnected;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.util.fhir.valueset.convert.ConvertFilter;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyMap;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyObject;

import org.hl7.fhir.ValueSetFilter;

/**
 * 
 * A filter according to the 'property=value' methodology leverages several DTS capabilities
 * 
 */
public class EqualsOperator extends AbstractOperator {

	public static final String EQUALS_STRING = "=";
	
	public String getOperatorString() {
		return EQUALS_STRING;
	}

	public boolean acceptsType(FhirPropertyObject.AttributeType type) {
		// accepts null, property, role, association, synonym
		return (type == null ||
			    type == FhirPropertyObject.AttributeType.PROPERTY ||
				type == FhirPropertyObject.AttributeType.ROLE ||
				type == FhirPropertyObject.AttributeType.ASSOCIATION ||
				type == FhirPropertyObject.AttributeType.SYNONYM);
	}

	public ConvertFilter convertFilter(ValueSetFilter vsfilter, TNamespace space, 
			                           NamespaceDao namespaceDao, ConceptDao conceptDao) throws Exception {
		// Built before validation, but returned only after the property passes both checks.
		ConvertFilter filter = new ConvertFilter(vsfilter);
		String name = vsfilter.getProperty().getValue();
		FhirPropertyObject propObj = FhirPropertyMap.getAttributeObject(space,name, namespaceDao);
		if (propObj == null) {
			throw new Exception("Unknown property '" + name + "' in system '" + space.getName() + "'");
		}
		// The concept property skips the type check entirely; every other property must have a
		// type that acceptsType allows.
		if (propObj != FhirPropertyMap.CONCEPT_OBJECT) {
			FhirPropertyObject.AttributeType type = propObj.getDtsAttributeType();
			if (acceptsType(type) == false) {
				throw new Exception("Filter property '" + propObj.getDTSName() + 
						            "' is incompatible with '"  + getOperatorString() + "' operator"); 
			}
		}
		// The stored object drives addFilter's branch: a property or association type selects a
		// typed match, and null selects a concept-name match.
		filter.setObject(propObj.getTypeObject());
		return filter;
	}

	/**
	 * filter can be:
	 *   1. property
	 *   2. role
	 *   3. association
	 *   4. name
	 */
	public SEAttributeFilter addFilter(SESearchFilter sefilter, ConvertFilter filter) {
		// e.g. a stored object of null with value 'heart' becomes a CONCEPT_NAME MATCHES 'heart'
		// entry with no type.
		if (filter.getObject() == null) {
			// 4. name
			return addSEAttributeFilter(SEFilterOperator.MATCHES, filter.getValue(), sefilter);
		}
		if (filter.getObject() instanceof TPropertyType) {
			// 1. property
			TPropertyType ptype = (TPropertyType) filter.getObject();
			// The property type's own id and name form the SEKbType, so the value is matched
			// against that property's values.
			return addSEAttributeFilter(ptype.getId(), ptype.getName(),
					                    SESearchAttribute.PROPERTY, 
					                    SEFilterOperator.MATCHES, filter.getValue(), sefilter);
		} else
		if (filter.getObject() instanceof TAssociationType) {
			// 3. association
			// need to further distinguish association to a concept, or
			// association to a synonym. They differ in attribute.
			TAssociationType atype = (TAssociationType) filter.getObject();
			// Associations are split by what they connect: concept-to-concept uses ASSOCIATION and
			// concept-to-term uses SYNONYM, with the same type id and name either way.
			if (atype.getItemsConnected() == TItemsConnected.CONCEPTS) {
				return addSEAttributeFilter(atype.getId(), atype.getName(),
						                    SESearchAttribute.ASSOCIATION, 
						                    SEFilterOperator.MATCHES, filter.getValue(), sefilter);			
			} else
			if (atype.getItemsConnected() == TItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM) {
				return addSEAttributeFilter(atype.getId(), atype.getName(),
                        SESearchAttribute.SYNONYM, 
                        SEFilterOperator.MATCHES, filter.getValue(), sefilter);							
			}
		} else
		if (filter.getObject() instanceof TRoleType) {
			// 2. role
		}
		return null;
	}
	
	/**
	 * Exclude counterpart of the method above; same branches, but entries go to exfilter's
	 * attribute list.
	 */
	public SEAttributeExcludeFilter addFilter(SEExcludeFilter exfilter, ConvertFilter filter) {
		if (filter.getObject() == null) {
			// 4. name
			return addSEAttributeExcludeFilter(SEFilterOperator.MATCHES, filter.getValue(), exfilter);
		}
		if (filter.getObject() instanceof TPropertyType) {
			// 1. property
			TPropertyType ptype = (TPropertyType) filter.getObject();
			return addSEAttributeExcludeFilter(ptype.getId(), ptype.getName(),
					                           SESearchAttribute.PROPERTY, 
					                           SEFilterOperator.MATCHES, filter.getValue(), exfilter);
		} else
		if (filter.getObject() instanceof TAssociationType) {
			// 3. association
			// need to further distinguish association to a concept, or
			// association to a synonym. They differ in attribute.
			TAssociationType atype = (TAssociationType) filter.getObject();
			// Same split by connected items as the include path: concepts give ASSOCIATION, a
			// synonymous term gives SYNONYM.
			if (atype.getItemsConnected() == TItemsConnected.CONCEPTS) {
				return addSEAttributeExcludeFilter(atype.getId(), atype.getName(),
						                           SESearchAttribute.ASSOCIATION, 
						                           SEFilterOperator.MATCHES, filter.getValue(), exfilter);			
			} else
			if (atype.getItemsConnected() == TItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM) {
				return addSEAttributeExcludeFilter(atype.getId(), atype.getName(),
                                                   SESearchAttribute.SYNONYM, 
                                                   SEFilterOperator.MATCHES, filter.getValue(), exfilter);							
			}
		} else
		if (filter.getObject() instanceof TRoleType) {
			// 2. role
		}
		return null;
	}
	
	
}
