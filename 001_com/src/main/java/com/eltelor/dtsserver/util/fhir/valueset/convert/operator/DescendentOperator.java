/*
 * Implements the FHIR 'descendent-of' filter. convertFilter checks that the filter's property maps
 * to the concept itself, looks up the concept whose code is the filter value, and stores it on a
 * ConvertFilter. The addFilter methods then turn that stored concept into an include or exclude
 * concept filter with the ONLY_DESCENDANTS_OF modifier. convertFilter must run first, because
 * addFilter casts the stored object to TObject.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert.operator;

import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.util.fhir.valueset.convert.ConvertFilter;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyMap;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyObject;

import org.hl7.fhir.ValueSetFilter;

public class DescendentOperator extends AbstractOperator {

	public static final String DESC_STRING = "descendent-of";
	
	/**
	 * Default-constructed descriptor, shared by every code lookup this operator makes.
	 */
	private static TConceptAttributeSetDescriptor NO_CASD = new TConceptAttributeSetDescriptor();
	
	public String getOperatorString() {
		return DESC_STRING;
	}
	
	/**
	 * convertFilter does not call this method; it tests the property object directly.
	 */
	public boolean acceptsType(FhirPropertyObject.AttributeType type) {
		// only accepts concepts
		return type == null;
	}
	 
	public ConvertFilter convertFilter(ValueSetFilter vsfilter, TNamespace space, 
						               NamespaceDao namespaceDao, ConceptDao conceptDao) throws Exception {

		FhirPropertyObject propObj = FhirPropertyMap.getAttributeObject(space,vsfilter.getProperty().getValue(), namespaceDao);
		if (propObj == null) {
			throw new Exception("Unknown property '" + vsfilter.getProperty().getValue() + 
					            " in system '" + space.getName() + "'");
		}
		// Identity comparison: only the shared concept object passes, so any attribute property is
		// rejected even when it exists in the system.
		if (propObj != FhirPropertyMap.CONCEPT_OBJECT) {
			throw new Exception("Filter property '" + vsfilter.getProperty().getValue() + 
								"' is incompatible with '"  + getOperatorString() + "' operator"); 
		}
		String code = vsfilter.getValue().getValue();
		// The lookup is scoped to space's id; e.g. a value 'ABC' that exists only in another
		// system still yields null here.
		TConcept con = conceptDao.findConceptByCode(code, space.getId(), NO_CASD);
		if (con == null) {
			throw new Exception("Unknown '" + getOperatorString() + "' filter concept value '" + code + "'");
		}
		ConvertFilter filter = new ConvertFilter(vsfilter);
		filter.setObject(con); 
		return filter;
	}

	public SESearchFilter addFilter(SESearchFilter sefilter, ConvertFilter filter) {
		// The modifier is the only difference from IsaOperator, which passes ALL.
		return addSEConceptFilter((TObject)filter.getObject(), SEConceptFilterModifier.ONLY_DESCENDANTS_OF, sefilter);
	}
	
	public SEExcludeFilter addFilter(SEExcludeFilter exfilter, ConvertFilter filter) {
		return addSEConceptExcludeFilter((TObject)filter.getObject(), SEConceptFilterModifier.ONLY_DESCENDANTS_OF, exfilter);
	}
	
}
