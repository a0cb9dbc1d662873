/*
 * Supplies FHIR configuration as a string-to-string map and may throw Exception.
 */
package com.eltelor.dtsserver.dao.remote;

import java.util.HashMap;

public interface FhirConfigurationDao {
    public HashMap<String, String> getConfigurationParameters() throws Exception;
}
