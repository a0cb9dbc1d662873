/*
 * Marker type for the resources a SearchHandler returns and the searcher filters.
 */
package com.eltelor.dtsserver.util.fhir.search;

public interface SearchResource {
}
