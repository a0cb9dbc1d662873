package com.eltelor.dtsserver.util.fhir.search;

import java.util.HashMap;
import java.util.Map;

/**
 * Search modifier and prefix names kept alongside a scratch entry point.
 */
public class OldSearchSelector {
	// These are FHIR-defined constants
	private static final String COLON_DELIM = ":";
	private static final String COMMA_REGEX = ",";
	
	enum FhirModifier {
		// Common modifiers
		missing, exact, text, above, below, contains, not,
		// Terminology modifiers
		in, not_in, asc, desc // asc and desc aren't real FHIR modifier, but are used by the searcher
	}

	enum FhirPrefix {
		eq, ne, gt, lt, ge, le, sa, eb, ap
	}
	

	/**
	 * Builds a sample map for a ":missing" parameter carrying two values and does nothing further
	 * with it.
	 */
	public static void main(String[] args) {
		String parm = "_id:missing";
		String[] values = new String[] {"false", "true"};
		Map<String, String[]> map = new HashMap<String, String[]>();
		map.put(parm, values);
		
	}
}
