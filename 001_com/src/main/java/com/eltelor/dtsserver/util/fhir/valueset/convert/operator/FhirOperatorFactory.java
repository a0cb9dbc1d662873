/*
 * Keeps a fixed table of the three supported operators and routes each FHIR value-set filter to
 * the one whose operator string matches its op, ignoring case.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert.operator;

import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.util.fhir.valueset.convert.ConvertFilter;

import org.hl7.fhir.ValueSetFilter;

public class FhirOperatorFactory {

	/**
	 * Shared instances; lookups scan them in this order and return the first match.
	 */
	private static final FhirOperator[] operators = {
		new EqualsOperator(),
		new IsaOperator(),
		new DescendentOperator()
	};
	
	public FhirOperatorFactory() {
		
	}
	
	public static FhirOperator[] getOperators() {
		// Returns the table itself, not a copy.
		return operators;
	}
	
	public static FhirOperator getOperator(String op) {
		for (FhirOperator operator : operators) {
			// A null op never matches, so getOperator yields null and isValidOperator yields
			// false.
			if (operator.getOperatorString().equalsIgnoreCase(op)) {
				return operator;
			}
		}
		return null;
	}
	
	public static boolean isValidOperator(String op) {
		for (FhirOperator operator : operators) {
			if (operator.getOperatorString().equalsIgnoreCase(op)) {
				return true;
			}
		}
		return false;
	}
	
	public static ConvertFilter convertFilter(ValueSetFilter vsfilter, TNamespace space, 
											  NamespaceDao namespaceDao, ConceptDao conceptDao) 
		                                              throws Exception {
		// e.g. op 'IS-A' resolves to the is-a operator, while an op such as 'regex' throws here
		// before any property is resolved.
		String op = vsfilter.getOp().getValue();
		FhirOperator operator = getOperator(op);
		if (operator == null) {
			throw new Exception("Unknown operator '" + op + "'");
		}
		return operator.convertFilter(vsfilter, space, namespaceDao, conceptDao);
	}
	
	
}
