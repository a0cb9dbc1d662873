/*
 * Supplies fallback implementations of the FhirOperator contract, plus shared helpers that turn an
 * already-converted filter into search-engine filter entries. Each helper builds one new attribute
 * or concept filter and marks it ACTIVE. It copies the namespace id and name from the target
 * include or exclude filter, appends the entry to that target's list and returns the new entry.
 * Subclasses therefore only choose the attribute, type, operator or modifier. The include and
 * exclude helpers match each other field for field; they differ only in the classes they create
 * and the list they append to.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert.operator;

import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SEKbType;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.util.fhir.valueset.convert.ConvertFilter;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyObject;

import org.hl7.fhir.ValueSetFilter;

public abstract class AbstractOperator implements FhirOperator {

	/**
	 * Compile-time switch. While true, every helper prints a line to standard output before
	 * building its filter, and that line reads the target's namespace name, so a null target fails
	 * at the print.
	 */
	private static final boolean DEBUG = true;
	
	/**
	 * Fallback returns null; the operators placed in the factory's table override it with their
	 * FHIR op text, which the factory matches ignoring case.
	 */
	public String getOperatorString() {
		return null;
	}
	
	/**
	 * Fallback rejects every type, including null, which the concept-only subclasses treat as the
	 * concept itself.
	 */
	public boolean acceptsType(FhirPropertyObject.AttributeType type) {
		return false;
	}
	
	/**
	 * Fallback produces no converted filter; the concrete operators resolve the property and value
	 * here and throw on unknown input.
	 */
	public ConvertFilter convertFilter(ValueSetFilter filter, TNamespace namespace, 
			                           NamespaceDao namespaceDao, ConceptDao conceptDao) throws Exception {
		return null;
	}
	
	/**
	 * Fallback adds nothing to the include filter and returns null.
	 */
	public SESearchFilter addFilter(SESearchFilter sefilter, ConvertFilter filter) {
		return null;
	}

	/**
	 * Fallback adds nothing to the exclude filter and returns null.
	 */
	public SEExcludeFilter addFilter(SEExcludeFilter exfilter, ConvertFilter filter) {
		return null;
	}
	
	/**
	 * Adds a concept-name match with no type attached; e.g. op MATCHES and value 'heart' on a
	 * filter for namespace 7 appends a CONCEPT_NAME entry carrying namespace 7 and status ACTIVE.
	 */
	protected SEAttributeFilter addSEAttributeFilter(SEFilterOperator op, String value, SESearchFilter sefilter) {
		if (DEBUG) System.out.println("adding name " + 
				   op + " '" + value + "' to attribute filter for '" + 
				   sefilter.getNamespaceName() + "'");
		SEAttributeFilter filter = new SEAttributeFilter();
		filter.setAttribute(SESearchAttribute.CONCEPT_NAME);
		filter.setOperator(op);
		filter.setValue(value);
		filter.setStatus(TItemStatus.ACTIVE);
		filter.setNamespaceId(sefilter.getNamespaceId());
		filter.setNamespaceName(sefilter.getNamespaceName());
		// The entry is added through getAttributeFilters(); the method returns the new entry, not
		// sefilter.
		sefilter.getAttributeFilters().add(filter);
		return filter;
	}
	
	/**
	 * Exclude counterpart of the name helper: the same CONCEPT_NAME entry, built as an exclude
	 * filter and appended to exfilter's attribute list.
	 */
	protected SEAttributeExcludeFilter addSEAttributeExcludeFilter(SEFilterOperator op, String value, SEExcludeFilter exfilter) {
		if (DEBUG) System.out.println("adding name " + 
				   op + " '" + value + "' to namespace filter for '" + 
				   exfilter.getNamespaceName() + "'");
		SEAttributeExcludeFilter filter = new SEAttributeExcludeFilter();
		filter.setAttribute(SESearchAttribute.CONCEPT_NAME);
		filter.setOperator(op);
		filter.setValue(value);
		filter.setStatus(TItemStatus.ACTIVE);
		filter.setNamespaceId(exfilter.getNamespaceId());
		filter.setNamespaceName(exfilter.getNamespaceName());
		exfilter.getAttributeFilters().add(filter);
		return filter;
	}	
	
	/**
	 * Typed variant: wraps typeid and typename in an SEKbType so the entry names which property or
	 * association type the value is matched against.
	 */
	protected SEAttributeFilter addSEAttributeFilter(int typeid, String typename, SESearchAttribute attr, 
			                       SEFilterOperator op, String value, SESearchFilter sefilter) {
		if (DEBUG) System.out.println("adding " + typename + " " + attr + " " + 
		                              op + " '" + value + "' to an attribute " +
		                              "filter for '" + sefilter.getNamespaceName() + "'");
		// The type takes sefilter's namespace rather than one derived from typeid, so the id is
		// read as belonging to that namespace.
		SEKbType type = new SEKbType();
		type.setId(typeid);
		type.setName(typename);
		type.setNamespaceId(sefilter.getNamespaceId());
		type.setNamespaceName(sefilter.getNamespaceName());
		SEAttributeFilter filter = new SEAttributeFilter();
		filter.setAttribute(attr);
		filter.setType(type);
		filter.setOperator(op);
		filter.setValue(value);
		filter.setStatus(TItemStatus.ACTIVE);
		filter.setNamespaceId(sefilter.getNamespaceId());
		filter.setNamespaceName(sefilter.getNamespaceName());
		sefilter.getAttributeFilters().add(filter);
		return filter;		
	}

	/**
	 * Exclude counterpart of the typed helper; builds the same SEKbType and appends to exfilter's
	 * attribute list.
	 */
	protected SEAttributeExcludeFilter addSEAttributeExcludeFilter(int typeid, String typename, SESearchAttribute attr, 
            SEFilterOperator op, String value, SEExcludeFilter exfilter) {
		if (DEBUG) System.out.println("adding " + typename + " " + attr + " " + 
		                              op + " '" + value + "' to attribute exclude filter for '" + 
		                              exfilter.getNamespaceName() + "'");
		SEKbType type = new SEKbType();
		type.setId(typeid);
		type.setName(typename);
		type.setNamespaceId(exfilter.getNamespaceId());
		type.setNamespaceName(exfilter.getNamespaceName());
		SEAttributeExcludeFilter filter = new SEAttributeExcludeFilter();
		filter.setAttribute(attr);
		filter.setType(type);
		filter.setOperator(op);
		filter.setValue(value);
		filter.setStatus(TItemStatus.ACTIVE);
		filter.setNamespaceId(exfilter.getNamespaceId());
		filter.setNamespaceName(exfilter.getNamespaceName());
		exfilter.getAttributeFilters().add(filter);
		return filter;		
	}	
	
	/**
	 * Adds a hierarchy filter anchored at con, with mod choosing the modifier: is-a passes ALL and
	 * descendent-of passes ONLY_DESCENDANTS_OF. Only con's id and name are read; the namespace
	 * comes from sefilter.
	 */
	protected SEConceptFilter addSEConceptFilter(TObject con, SEConceptFilterModifier mod,
	                                             SESearchFilter sefilter) {
		if (DEBUG) System.out.println("adding " + mod + " '" + 
                con.getName() + 
                "' to concept filter for '"  + 
                sefilter.getNamespaceName() + "'");
		SEConcept concept = new SEConcept();
		concept.setId(con.getId());
		concept.setName(con.getName());
		concept.setNamespaceId(sefilter.getNamespaceId());
		concept.setNamespaceName(sefilter.getNamespaceName());
		SEConceptFilter newfilter = new SEConceptFilter();
		newfilter.setConcept(concept);
		newfilter.setModifier(mod);
		newfilter.setStatus(TItemStatus.ACTIVE);
		newfilter.setNamespaceId(sefilter.getNamespaceId());
		newfilter.setNamespaceName(sefilter.getNamespaceName());
		sefilter.getConceptFilters().add(newfilter);
		return newfilter;
	}

	/**
	 * Exclude counterpart of the concept helper, appending to exfilter's concept list.
	 */
	protected SEConceptExcludeFilter addSEConceptExcludeFilter(TObject con, SEConceptFilterModifier mod,
            SEExcludeFilter exfilter) {
		if (DEBUG) System.out.println("adding " + mod + " '" + 
                con.getName() + 
                "' to concept exclude filter for '"  + 
                exfilter.getNamespaceName() + "'");
		SEConcept concept = new SEConcept();
		concept.setId(con.getId());
		concept.setName(con.getName());
		concept.setNamespaceId(exfilter.getNamespaceId());
		concept.setNamespaceName(exfilter.getNamespaceName());
		SEConceptExcludeFilter newfilter = new SEConceptExcludeFilter();
		newfilter.setConcept(concept);
		newfilter.setModifier(mod);
		newfilter.setStatus(TItemStatus.ACTIVE);
		newfilter.setNamespaceId(exfilter.getNamespaceId());
		newfilter.setNamespaceName(exfilter.getNamespaceName());
		exfilter.getConceptFilters().add(newfilter);
		return newfilter;
}

}
