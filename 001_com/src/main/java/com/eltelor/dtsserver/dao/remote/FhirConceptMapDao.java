/*
 * Declares FHIR ConceptMap support: locating the concept-map namespace, resolving mapped concepts
 * either from a CodeSystemConceptMapDvo plus a target id or from source and target codes, systems
 * and a version, reading map elements, checking existence, deleting by code, and running a closure
 * operation.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.fhir.conceptmap.dvo.CodeSystemConceptMapDvo;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptMapElement;
import com.eltelor.dtsserver.types.TNamespace;

import java.util.List;
import java.util.Map;

public interface FhirConceptMapDao {
    /**
     * Typed as Object, so callers must cast the result to whatever the implementation supplies.
     */
    public Object getNamespaceUtil();

    public TNamespace findConceptMapNamespace();

    public List<TConcept> findMappedConcepts(CodeSystemConceptMapDvo dvo, String taxonomyToId) throws Exception;
    public List<TConcept> findMappedConcepts(String targetCodeSystemId, String source, String sourceCodeSystemId, String target, String version) throws Exception;

    public TConcept findConcept(String codeSystemId, String conceptName, String version) throws Exception;
    public List<TConceptMapElement> getConceptMapElements(int id, String version, int i, int rowsToReturn);
    public List<TConceptMapElement> getConceptMapElements(int id, String version);

    public boolean conceptMapExists(String code);

    public boolean deleteConceptMap(String code);

    public String doClosure(String closureName, Map<String, String[]> parameterMap, String content);
}
