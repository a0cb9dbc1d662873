package com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.fhirtodts;

import com.eltelor.dts.fhir.parser.conceptmap.ConceptMapParser;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.fhirtodts.impl.ConceptMapConceptFinder;
import com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.fhirtodts.impl.ConceptMapNamespaceFactory;
import com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.util.dvo.ConceptMapElementDvo;
import com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.util.equivalence.Equivalence;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TItemsConnected;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.util.fhir.conceptmap.exception.FhirConceptMapException;
import com.eltelor.dtsserver.util.fhir.dts.namespace.FhirDtsNamespaceUtil;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.hl7.fhir.ConceptMap;
import org.hl7.fhir.ConceptMapElement;
import org.hl7.fhir.ConceptMapGroup;
import org.hl7.fhir.ConceptMapTarget;
import org.slf4j.Logger;

/**
 * This class is responsible for generating a DTS concept map from a FHIR
 * concept map.
 * 
 * 1. Add the root concept<br>
 * 2. Add the association type for the mapping<br>
 * 3. Add the associations between source and target concepts<br>
 */
public class FhirConceptMapToDtsConceptMapTranslator {
  private static final Logger logger = LoggerForEjbs.get();
  private static final String FHIR_MAPPING_NAMESPACE = "FHIR Mapping Namespace";
  private static final String MAP = "Map";

  /**
   * Adds the concept representing the FHIR ConceptMap as well as the actual
   * mappings of the concept map.
   * 
   * Each FHIR Concept Map will be represented as a root concept with a name
   * equal to the ID (or URL) of the FHIR Concept Map. Regardless of the number
   * of mappings contained in the FHIR Concept Map, a single root concept will
   * represent it.
   */
  public String createDtsConceptMapFromFhirConceptMap(ConceptMap conceptMap,
      AuthorityDao authorityDao, NamespaceDao namespaceDao, SearchDao searchDao,
      ConceptDao conceptDao, FhirConceptMapDao fhirConceptMapDao) throws Exception {
    // All FHIR concept maps share this one namespace. Each map is told apart by its root concept
    // and its association type.
    TNamespace namespace = ConceptMapNamespaceFactory.getOrCreateFhirConceptMapNamespace(
        authorityDao, namespaceDao);

    // Validate the ConceptMap Resource ID (or URL if ID is missing) does not
    // already exist on server and is non-null.
    ConceptMapParser conceptMapParser = new ConceptMapParser(conceptMap);

    String fhirId = conceptMapParser.getId();
    // Fall back to the ID taken from the URL when the resource ID is null or empty. A
    // whitespace-only ID is kept here and then rejected by validateRequest, because that check
    // trims and this one does not.
    if (fhirId == null || fhirId.length() < 1) {
      fhirId = conceptMapParser.getIdFromUrl();
    }
    
    
    // Validate fhirId doesn't already exist on server
    this.validateRequest(fhirId, fhirConceptMapDao);
    // Validation must run first, so nothing is written for an ID that is blank or already used.
    // The concept is named with the same fhirId that is returned and used as the association type
    // name.
    this.addConceptMapConcept(fhirId, namespace, conceptMapParser,
        namespaceDao, conceptDao, fhirConceptMapDao);
    addMappings(fhirId, namespace, conceptMap, namespaceDao, searchDao,
        conceptDao, fhirConceptMapDao);
    
    // Return the fhirId so the caller has the id
    return fhirId;
  }

  /**
   * Validate fhir id provided and isn't already in use. If either of these are
   * not true, throw an exception.
   * 
   * @param fhirId
   */
  private void validateRequest(String fhirId,
      FhirConceptMapDao fhirConceptMapDao) {
    // Trimmed, so a whitespace-only ID is rejected.
    boolean fhirIdIsValid = fhirId != null && fhirId.trim().length() > 0;
    if (!fhirIdIsValid) {
      String msg = "";
      msg = msg
          + "The URL for the ConceptMap resource is required and not provided.  Please resubmit with a valid Concept Map URL.  ";
      throw new FhirConceptMapException(msg);
    }
    
    // The ID must be unused, because it becomes the root concept name and the association type
    // name.
    boolean alreadyExists = fhirConceptMapDao.conceptMapExists(fhirId);
    if (alreadyExists) {
      String msg = "";
      msg = msg + "The ID for the ConceptMap is already in use: " + fhirId
          + ".  ";
      msg = msg
          + "Either delete the existing ConceptMap or repost with a different URL.";
      throw new FhirConceptMapException(msg);
    }
  }

  /**
   * Add concept to represent the FHIR concept map.
   * 
   * @param fhirId
   * @param namespace
   * @param conceptMapParser
   * @param namespaceDao
   * @param conceptDao
   */
  private void addConceptMapConcept(String fhirId, TNamespace namespace,
      ConceptMapParser conceptMapParser, NamespaceDao namespaceDao,
      ConceptDao conceptDao, FhirConceptMapDao fhirConceptMapDao) {
    TOntylogConcept concept = new TOntylogConcept();
    int namespaceId = namespace.getId();
    concept.setNamespaceId(namespaceId);
    concept.setName(fhirId);
    concept.setStatus(TItemStatus.ACTIVE);

    // The "Parent Of" association type of the concept map namespace is used to link the concept as
    // a namespace root.
    TAssociationType type = namespaceDao.findAssociationTypeByName("Parent Of",
        namespaceId);
    // The concept is stored before it is linked as a root and before properties are attached to
    // it.
    conceptDao.addConcept(concept);
    namespaceDao.addRootConcept(type, concept);

    // Add properties for Concept Map
    addConceptMapProperties(namespaceId, concept, conceptMapParser,
        namespaceDao, conceptDao);
  }

  /**
   * Add the actual mappings from the FHIR ConceptMap. A FHIR ConceptMap can
   * have multiple groups. However, for the purposes of this implementation,
   * each concept map will be represented as a single root concept with a name
   * equal to the FHIR ConceptMap ID or URL.
   * 
   * A namespace association will be defined with a name of the FHIR ConceptMap
   * ID or URL. Between each source concept and its target concepts we will
   * form an association of that type, qualified with the id, source system,
   * target system, mapping category and comment.
   * 
   * @throws FhirConceptMapException
   * 
   * @throws Exception
   */
  private void addMappings(String fhirId, TNamespace namespace,
      ConceptMap conceptMap, NamespaceDao namespaceDao, SearchDao searchDao,
      ConceptDao conceptDao, FhirConceptMapDao fhirConceptMapDao)
      throws Exception {
    // create a qualifier type to represent ID
    TQualifierType fhirIdQualifierType = FhirDtsNamespaceUtil
        .getOrCreateQualifierType(namespace, "FHIR_Id",
            TQualifiesItemType.CONCEPT_ASSOCIATION, namespaceDao);

    // create a qualifier type to represent FromSystem
    TQualifierType fhirFromSystemQualifierType = FhirDtsNamespaceUtil
        .getOrCreateQualifierType(namespace, "FHIR_FromSystem",
            TQualifiesItemType.CONCEPT_ASSOCIATION, namespaceDao);

    // create a qualifier type to represent ToSystem
    TQualifierType fhirToSystemQualifierType = FhirDtsNamespaceUtil
        .getOrCreateQualifierType(namespace, "FHIR_ToSystem",
            TQualifiesItemType.CONCEPT_ASSOCIATION, namespaceDao);

    // create a qualifier type to represent MappingCategory
    TQualifierType mappingCategoryQualifierType = FhirDtsNamespaceUtil
        .getOrCreateQualifierType(namespace, "FHIR_MappingCategory",
            TQualifiesItemType.CONCEPT_ASSOCIATION, namespaceDao);

    // create a qualifier type to represent Comments
    TQualifierType commentsQualifierType = FhirDtsNamespaceUtil
        .getOrCreateQualifierType(namespace, "FHIR_Comments",
            TQualifiesItemType.CONCEPT_ASSOCIATION, namespaceDao);

    // This list always holds exactly the fhirId, so one association type serves every group and
    // element. Line 224 must use the same key, or mappings.get returns null.
    List<String> mappingNames = getDistinctMappingNames(fhirId, conceptMap);

    HashMap<String, TAssociationType> mappings = new HashMap<String, TAssociationType>();
    for (String mappingName : mappingNames) {
      TAssociationType mapping = FhirDtsNamespaceUtil
          .addNamespaceAssociationType(namespace, mappingName,
              TItemsConnected.CONCEPTS, namespaceDao);
      mappings.put(mappingName, mapping);
    }

    HashSet<String> missingSourceNamespaces = new HashSet<String>();
    HashSet<String> missingSourceCodes = new HashSet<String>();
    HashSet<String> missingTargetNamespaces = new HashSet<String>();
    HashSet<String> missingTargetCodes = new HashSet<String>();
    HashSet<ConceptMapElementDvo> existingMappings = new HashSet<ConceptMapElementDvo>();

    // Loop through each group of each ConceptMap
    boolean isValid = true;
    for (ConceptMapGroup group : conceptMap.getGroup()) {
      String sourceSystem = ConceptMapParser.getSourceSystem(group);
      String sourceVersion = ConceptMapParser.getSourceVersion(group);
      // The system qualifier value is "system|version" only for a real version. For example,
      // system "S" with version "2" gives "S|2". A version of "" or the literal "null" is treated
      // as absent, giving "S", and the finder receives a null version.
      String sourceqv = sourceSystem;
      if (sourceVersion != null
          && (sourceVersion.length() < 1 || sourceVersion.equals("null"))) {
        sourceVersion = null;
      } else if (sourceVersion != null) {
        sourceqv = sourceqv + "|" + sourceVersion;
      }

      String targetSystem = ConceptMapParser.getTargetSystem(group);
      String targetVersion = ConceptMapParser.getTargetVersion(group);
      String targetqv = targetSystem;
      // Same version rule as the source side, applied to the target system.
      if (targetVersion != null
          && (targetVersion.length() < 1 || targetVersion.equals("null"))) {
        targetVersion = null;
      } else if (targetVersion != null) {
        targetqv = targetqv + "|" + targetVersion;
      }
      // Must equal the single name from getDistinctMappingNames.
      String mappingName = fhirId;

      // Loop through each mapping element
      List<ConceptMapElement> elements = group.getElement();
      for (ConceptMapElement element : elements) {
        String sourceCode = ConceptMapParser.getCode(element);

        // Loop through each target
        List<ConceptMapTarget> targets = element.getTarget();
        for (ConceptMapTarget target : targets) {
          String targetCode = ConceptMapParser.getCode(target);
          String equivalenceString = ConceptMapParser.getEquivalence(target);
          String comment = ConceptMapParser.getComment(target);
          Equivalence equivalence = Equivalence
              .getForFhirName(equivalenceString);

          ConceptMapConceptFinder finder = new ConceptMapConceptFinder(
              sourceSystem, sourceVersion, sourceCode, targetSystem,
              targetVersion, targetCode, namespaceDao, searchDao, conceptDao,
              fhirConceptMapDao);
          // The source resolves to at most one concept. The target may resolve to several, and
          // each gets its own association.
          TConcept sourceConcept = finder.getSourceConcept();
          List<TConcept> targetConceptList = finder.getTargetConcept();

          // Missing codes are gathered across all groups, rather than thrown at once, so a single
          // exception can list every one. Associations for pairs that did resolve are still added
          // during the loop.
          if (sourceConcept == null) {
            // Recorded as "system.code". The HashSet keeps each missing code once, even when it
            // occurs in several groups.
            missingSourceCodes.add(sourceSystem + "." + sourceCode);
            isValid = false;
          }

          // A null or empty target list both count as a missing target.
          if (targetConceptList == null || targetConceptList.size() == 0) {
            missingTargetCodes.add(targetSystem + "." + targetCode);
            isValid = false;
          }

          if (sourceConcept != null && targetConceptList != null
              && sourceConcept != null && targetConceptList != null) {
            ArrayList<TQualifier> qualifiers = new ArrayList<TQualifier>();

            // Add qualifier for id
            addAssociationQualifier(qualifiers, namespace,
                fhirIdQualifierType, fhirId);

            // Add qualifier for fromSystemQualifierType
            addAssociationQualifier(qualifiers, namespace,
                fhirFromSystemQualifierType, sourceqv);

            // Add qualifier for toSystemQualifierType
            addAssociationQualifier(qualifiers, namespace,
                fhirToSystemQualifierType, targetqv);

            // The mapping category qualifier is added only when an equivalence was resolved.
            if (equivalence != null) {
              // Add qualifier for mappingCategoryQualifierType
              addAssociationQualifier(qualifiers, namespace,
                  mappingCategoryQualifierType, equivalence.getDtsName());
            }

            // Blank comments get no qualifier. The DVO below still receives the raw comment.
            if (comment != null && comment.trim().length() > 0) {
              // Add qualifier for comment
              addAssociationQualifier(qualifiers, namespace,
                  commentsQualifierType, comment);
            }

            ConceptMapElementDvo elementDvo = new ConceptMapElementDvo(
                sourceSystem, sourceCode, targetSystem, targetCode,
                equivalence, comment);
            // Unlike missing codes, a duplicate stops processing at once. Which pairs are
            // duplicates is decided by ConceptMapElementDvo.equals, and the DVO is built from both
            // systems, both codes, the equivalence and the comment.
            boolean isAlreadyMapped = this.isAlreadyMapped(elementDvo,
                existingMappings);
            if (isAlreadyMapped) {
              String msg = "";
              msg = msg
                  + "Duplicate mappings are not allowed. Duplicate mapping is defined as same source-system:code->target-system:code.  ";
              msg = msg + "A duplicate mapping was found for: " + sourceSystem
                  + ":" + sourceCode + "->" + targetSystem + ":" + targetCode
                  + ".";
              throw new FhirConceptMapException(msg);
            }

            TAssociationType mapping = mappings.get(mappingName);
            // Every target concept gets an association carrying the same qualifier list.
            for (TConcept targetConcept : targetConceptList) {
              FhirDtsNamespaceUtil.addAssociation(namespace, sourceConcept,
                  targetConcept, mapping, conceptDao, qualifiers);
            }
          }
        }
      }
    }

    if (!isValid) {
      String msg = "";
      msg = msg
          + "The ConceptMap contains invalid enteries. The following systems/codes do not exist on this server: ";
      for (String str : missingSourceNamespaces) {
        msg = msg + "Source system: " + str + ", ";
      }
      for (String str : missingTargetNamespaces) {
        msg = msg + "Target system: " + str + ", ";
      }
      for (String str : missingSourceCodes) {
        msg = msg + "Source code: " + str + ", ";
      }
      for (String str : missingTargetCodes) {
        msg = msg + "Target code: " + str + ", ";
      }
      // Drops the trailing ", " left by the last entry. For example, "...server: Source code: S.1,
      // " becomes "...server: Source code: S.1". This is safe because isValid is false only after
      // at least one code was added.
      msg = msg.substring(0, msg.lastIndexOf(","));
      throw new FhirConceptMapException(msg);
    }
  }

  /**
   * Builds one qualifier in the given namespace and appends it to the list. An association takes
   * its qualifiers from that list.
   */
  private void addAssociationQualifier(List<TQualifier> qualifiers,
      TNamespace namespace, TQualifierType type, String value) {
    TQualifier qual = null;
    qual = new TQualifier();
    qual.setNamespaceId(namespace.getId());
    qual.setQualifierType(type);
    qual.setValue(value);
    qualifiers.add(qual);
  }

  private void addConceptMapProperties(int namespaceId, TConcept concept,
      ConceptMapParser parser, NamespaceDao namespaceDao,
      ConceptDao conceptDao) {
    FhirConceptAttributeUtility cau = new FhirConceptAttributeUtility(concept,
        namespaceDao, conceptDao);

    // Uses the same ID derivation as createDtsConceptMapFromFhirConceptMap, so the ID property
    // matches the concept name.
    String fhirId = parser.getId();
    if (fhirId == null || fhirId.length() < 1) {
      fhirId = parser.getIdFromUrl();
    }
    cau.idStrToProperty(fhirId);
    cau.urlToProperty(parser.getConceptMap().getUrl());
    cau.textToProperty(parser.getConceptMap().getText());
    cau.identifierToProperty(parser.getConceptMap().getIdentifier());
    cau.versionToProperty(parser.getVersion());
    cau.nameToProperty(parser.getConceptMap().getName());
    cau.statusToProperty(parser.getConceptMap().getStatus());
    cau.experimentalToProperty(parser.getConceptMap().getExperimental());
    cau.publisherToProperty(parser.getConceptMap().getPublisher());
    cau.dateToProperty(parser.getConceptMap().getDate());
    cau.descriptionToProperty(parser.getConceptMap().getDescription());
    cau.copyrightToProperty(parser.getConceptMap().getCopyright());
    cau.sourceUrlToProperty(parser.getConceptMap().getSourceUri());
    cau.targetUrlToProperty(parser.getConceptMap().getTargetUri());
    cau.cscontactToProperty(parser.getConceptMap().getContact());
    cau.jurisdictionToProperty(parser.getConceptMap().getJurisdiction());
    cau.purposeToProperty(parser.getConceptMap().getPurpose());
    cau.titleToProperty(parser.getConceptMap().getTitle());
    cau.metaToProperty(parser.getConceptMap().getMeta());
  }

  /**
   * Returns true when an equal DVO was already seen. Otherwise it records this one and returns
   * false, so the first occurrence of a mapping is always accepted.
   */
  private boolean isAlreadyMapped(ConceptMapElementDvo elementDvo,
      HashSet<ConceptMapElementDvo> existingMappings) {
    for (ConceptMapElementDvo dvo : existingMappings) {
      if (elementDvo.equals(dvo)) {
        return true;
      }
    }
    existingMappings.add(elementDvo);
    return false;
  }

  /**
   * Always returns a single-element list holding fhirId, whatever groups the map contains.
   */
  private List<String> getDistinctMappingNames(String fhirId,
      ConceptMap conceptMap) {
    ArrayList<String> rtn = new ArrayList<String>();
    rtn.add(fhirId);
    return rtn;
  }

}
