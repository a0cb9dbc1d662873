/*
 * Declares string-based save, update, find and delete for FHIR expansion profiles, with the same
 * signatures as the matching FhirCodeSystemDao methods; find also takes a format and a parameter
 * map.
 */
package com.eltelor.dtsserver.dao.remote;

import java.util.Map;

public interface FhirExpansionProfileDao {

    public String saveExpansionProfileXml(String xmlString) throws Exception;

    public String updateExpansionProfileXml(String id, String xmlString) throws Exception ;

    public String findExpansionProfileXml(String id, String format, Map<String, String[]> parameterMap) throws Exception ;

    public String delete(String expansionProfileCode) throws Exception ;

}
