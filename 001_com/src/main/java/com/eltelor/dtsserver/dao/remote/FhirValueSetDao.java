/*
 * Declares FHIR ValueSet operations over subsets: saving from XML text or from a ValueSet object,
 * updating, finding with or without an expansion, deleting, expanding by subset code and version,
 * and validating a code against a value set. Concept lookups by code, children, descendants
 * (optionally at a version) and property filter are all scoped by a namespace code, and subset
 * versions are fetched by surrogate id.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.SubsetVersion;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TSubset;

import java.util.List;
import java.util.Map;

import org.hl7.fhir.ValueSet;

public interface FhirValueSetDao {

    public String saveValueSetXml(String xmlString) throws Exception;
    public String saveValueSet(ValueSet valueSet) throws Exception;
    public String updateValueSetXml(String id, String xmlString) throws Exception ;
    public String findValueSetXml(String id, String format, Map<String, String[]> parameterMap) throws Exception ;
    public String findValueSetWithExpansionXml(String id, String format, Map<String, String[]> parameterMap) throws Exception ;
    public List<TSubset> findAllValuesets();
    public String delete(String id) throws Exception ;
    public String expand(String subsetCode, String version, String format);
    /**
     * Same as the overload above but with an extra parms string.
     */
    public String expand(String subsetCode, String version, String format, String parms);

    public String validate(String code, String valueSetCode, Map<String, String[]> parameters) throws Exception;

    public List<TConcept> findDescendants(int code, String parentChild, String namespaceCode);
    public List<TConcept> findDescendants(int code, String parentChild, String namespaceCode, String version);

    public List<TConcept> findChildren(int code, String parentChild, String namespaceCode);
    public List<TConcept> findForPropertyFilter(String value, String namespaceCode, String op, String propertyName);
    public TConcept findByCode(String code, String namespaceCode);
    public String findName(String code, String namespaceCode);

    /**
     * Takes the display text together with a namespace string and a concept id and answers with a
     * boolean.
     */
    public boolean displayMatchesIncludingSynonyms(String namespaceString, String conceptId, String display);
    public SubsetVersion getSubsetVersionById(String surrogateId);

    public List<String[]> getFhirValueSetNames();

}
