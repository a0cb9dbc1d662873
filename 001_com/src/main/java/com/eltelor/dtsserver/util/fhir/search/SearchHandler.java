/*
 * Supplies resources and parameter values to the searcher: getAllResources for full scans,
 * getResourcesForValue for wildcard-pattern lookups when canOptimize is true, and
 * getParameterValues for testing each selector.
 */
package com.eltelor.dtsserver.util.fhir.search;

import java.util.List;

public interface SearchHandler {

	public static enum ParameterType {NUMBER, DATE, STRING, SIMPLE_TOKEN, TOKEN, REFERENCE, COMPOSITE, QUANTITY, URI,
		//custom types:
		INFO}

	boolean canOptimize();

	List<SearchResource> getAllResources() throws Exception;

	String getResourceName(SearchResource resource);

	ParameterType getParameterType(String name);

	List<SearchResource> getResourcesForValue(String key, String pattern) throws Exception;

	List<Object> getParameterValues(SearchResource resource, String parameterName) throws Exception;

}
