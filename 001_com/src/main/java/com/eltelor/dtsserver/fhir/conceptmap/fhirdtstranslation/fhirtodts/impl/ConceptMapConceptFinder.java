/*
 * Resolves the source concept and the target concepts named in a FHIR concept map element, and all
 * of that work happens in the constructor. For each side, it first maps the system and version to
 * a namespace through FhirNamespaceUtility and looks the code up there with ConceptDao. If that
 * finds nothing, it falls back to FhirConceptMapDao.findConcept with the raw system, version and
 * code. The getters only hand back what the constructor found.
 */
package com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.fhirtodts.impl;

import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.NamespaceVersion;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirContentUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;

import java.util.ArrayList;
import java.util.List;

public class ConceptMapConceptFinder {

   /**
    * Stays null when neither the namespace lookup nor the fallback finds the source code.
    */
   private TConcept sourceConcept;
   /**
    * Never null after construction, because both list builders return a list, so it holds zero or
    * one concept.
    */
   private List<TConcept> targetConcept;

   public ConceptMapConceptFinder(String sourceSystem, String sourceVersion, String sourceCode,
                                  String targetSystem, String targetVersion, String targetCode,
                                  NamespaceDao namespaceDao, SearchDao searchDao,
                                  ConceptDao conceptDao, FhirConceptMapDao fhirConceptMapDao) throws Exception {
      FhirNamespaceUtility namespaceUtil = new FhirNamespaceUtility(namespaceDao, searchDao, null,
                                                                    conceptDao, null);
      NamespaceVersion nsv = namespaceUtil.getNamespaceVersion(sourceSystem, sourceVersion, null, true,
                                                               FhirContentUtility.ResourceType.CODE_SYSTEM);
      Integer sourceNamespaceId = nsv.getNamespace().getId();
      nsv = namespaceUtil.getNamespaceVersion(targetSystem, targetVersion, null, true,
                                              FhirContentUtility.ResourceType.CODE_SYSTEM);
      Integer targetNamespaceId = nsv.getNamespace().getId();
      // A null namespace id skips the ConceptDao lookup and sends the source straight to the
      // fallback below.
      if (sourceNamespaceId != null) {
         sourceConcept = getConceptForCode(sourceCode, sourceNamespaceId, conceptDao);
      }
      if (sourceConcept == null) {
         sourceConcept = getConceptForSystemAndCode(sourceSystem, sourceVersion, sourceCode, fhirConceptMapDao);
      }
      if (targetNamespaceId != null) {
         targetConcept = getConceptListForCode(targetCode, targetNamespaceId, conceptDao);
      }
      // Checked for empty as well as null, because getConceptListForCode returns an empty list,
      // not null, when the code is not found.
      if (targetConcept == null || targetConcept.isEmpty()) {
         targetConcept = getConceptListForSystemAndCode(targetSystem, targetVersion, targetCode, fhirConceptMapDao);
      }
   }

   private TConcept getConceptForCode(String conceptCode, Integer namespaceId, ConceptDao conceptDao) {
      TConceptAttributeSetDescriptor descriptor = new TConceptAttributeSetDescriptor();
      TConcept concept = conceptDao.findConceptByCode(conceptCode, namespaceId, descriptor);
      return concept;
   }

   /**
    * Wraps the single-concept lookup so the target side gets a list; a miss gives an empty list
    * rather than null.
    */
   private List<TConcept> getConceptListForCode(String conceptCode, Integer namespaceId, ConceptDao conceptDao) {
      TConcept concept = getConceptForCode(conceptCode, namespaceId, conceptDao);
      List<TConcept> rtn = new ArrayList<>();
      if (concept != null) {
         rtn.add(concept);
      }
      return rtn;
   }

   /**
    * Unlike the namespace lookup, this path declares Exception, so a DAO failure propagates out of
    * the constructor.
    */
   private TConcept getConceptForSystemAndCode(String system, String version, String conceptCode, FhirConceptMapDao dao)
         throws Exception {
      TConcept rtn = dao.findConcept(system, version, conceptCode);
      return rtn;
   }

   private List<TConcept> getConceptListForSystemAndCode
         (String system, String version, String conceptCode, FhirConceptMapDao dao) throws Exception {
      TConcept concept = dao.findConcept(system, version, conceptCode);
      List<TConcept> rtn = new ArrayList<>();
      if (concept != null) {
         rtn.add(concept);
      }
      return rtn;
   }

   public TConcept getSourceConcept() {
      return sourceConcept;
   }

   public List<TConcept> getTargetConcept() {
      return targetConcept;
   }
}
