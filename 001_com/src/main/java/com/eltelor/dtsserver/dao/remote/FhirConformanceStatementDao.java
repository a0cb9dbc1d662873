/*
 * Provides the server's FHIR CapabilityStatement and TerminologyCapabilities for a given server
 * URL, each offered either as a string or as a parsed object.
 */
package com.eltelor.dtsserver.dao.remote;

import org.hl7.fhir.CapabilityStatement;
import org.hl7.fhir.TerminologyCapabilities;

public interface FhirConformanceStatementDao {
    public String getCapabilityString(String serverUrl);
    public CapabilityStatement getCapabilityObject(String serverUrl);
    public String getTerminologyCapabilitiesString(String serverUrl);
    public TerminologyCapabilities getTerminologyCapabilitiesObject(String serverUrl);
}
