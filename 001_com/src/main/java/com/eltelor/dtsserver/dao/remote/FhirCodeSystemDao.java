/*
 * Declares FHIR CodeSystem operations on serialized text: save and update take a resource string,
 * find takes an id, a format and a request parameter map, and getFhirCodeSystems returns parsed
 * CodeSystem objects. validate, lookup and subsumes share child and parent surrogate ids plus that
 * map, and every method may throw Exception.
 */
package com.eltelor.dtsserver.dao.remote;

import java.util.List;
import java.util.Map;

import org.hl7.fhir.CodeSystem;

public interface FhirCodeSystemDao {

    public String saveCodeSystemXml(String xmlString) throws Exception;

    public String updateCodeSystemXml(String id, String xmlString) throws Exception ;

    public String findCodeSystemXml(String id, String format, Map<String, String[]> parameterMap) throws Exception ;

    public List<CodeSystem> getFhirCodeSystems() throws Exception ;

    public String validate(String surrogateChildId, String surrogateParentId, Map<String, String[]> parameterMap) throws Exception ;
    public String lookup(String surrogateChildId, String surrogateParentId, Map<String, String[]> parameterMap) throws Exception ;
    public String subsumes(String surrogateChildId, String surrogateParentId, Map<String, String[]> parameterMap)throws Exception ;
    public String delete(String codeSystemCode) throws Exception ;

}
