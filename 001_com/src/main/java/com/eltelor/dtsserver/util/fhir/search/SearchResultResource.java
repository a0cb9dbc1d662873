/*
 * Puts one matched resource into a bundle container, honouring the summary flag, and returns its
 * full URL.
 */
package com.eltelor.dtsserver.util.fhir.search;

import org.hl7.fhir.ResourceContainer;
import org.hl7.fhir.Uri;

public interface SearchResultResource {
	public Uri addResourceToContainer(ResourceContainer cont, SearchResource resource, boolean isSummary) throws Exception;
}
