package com.eltelor.dtsserver.util.fhir.valueset.convert.operator;

import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.util.fhir.valueset.convert.ConvertFilter;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyObject;

import org.hl7.fhir.ValueSetFilter;

/**
 * Contract for one FHIR value-set filter operator. convertFilter validates and resolves the FHIR
 * filter against a namespace. addFilter then turns that result into DTS include or exclude
 * criteria scoped to the given filter's namespace.
 */
public interface FhirOperator {

	/**
	 * return the FHIR operator String, for example "is-a".
	 */
	public String getOperatorString();
	
	/**
	 * is the operator an acceptable match for the following type
	 */
	public boolean acceptsType(FhirPropertyObject.AttributeType type);
	
	/**
	 * convert fhir filter to a convert filter
	 */
	public ConvertFilter convertFilter(ValueSetFilter vsfilter, TNamespace space, 
			                           NamespaceDao namespaceDao, ConceptDao conceptDao) throws Exception;
	
	/**
	 * add this namespace-specific filter to the SE Filter.
	 */
	public SESearchFilter addFilter(SESearchFilter sefilter, ConvertFilter filter);
	
	/**
	 * add this namespace-specific filter to the SE Exclude Filter.
	 */
	public SEExcludeFilter addFilter(SEExcludeFilter exfilter, ConvertFilter filter);
	
}
