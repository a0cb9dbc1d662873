/*
 * Answers a read request for a FHIR ConceptMap by passing its id to
 * DtsConceptMapToFhirConceptMapTranslator and returning the translator's string.
 */
package com.eltelor.dtsserver.fhir.conceptmap.get;

import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.fhir.conceptmap.dvo.CodeSystemConceptMapDvo;
import com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.dtstofhir.DtsConceptMapToFhirConceptMapTranslator;

public class FhirConceptMapGetRequestProcessor {

   /**
    * Takes the concept map name from the DVO and uses it as the FHIR id for the overload below.
    */
   public String processRequest(CodeSystemConceptMapDvo dvo, NamespaceDao namespaceDao,
                                ConceptDao conceptDao, FhirConceptMapDao fhirConceptMapDao) {
      String fhirId = dvo.getConceptMapName();
      String rtn = processRequest(fhirId, namespaceDao, conceptDao, fhirConceptMapDao);
      return rtn;
   }

   public String processRequest(String fhirId,
                                NamespaceDao namespaceDao, ConceptDao conceptDao, FhirConceptMapDao fhirConceptMapDao) {
      // Whatever the translator returns or throws reaches the caller as is.
      String rtn = DtsConceptMapToFhirConceptMapTranslator.getConceptMapForFhirId(fhirId, namespaceDao, conceptDao, fhirConceptMapDao);
      return rtn;
   }
}
