/*
 * Builds the FHIR ConceptMap XML for one map stored as a concept in the "FHIR Concept Maps"
 * namespace. Given a FHIR id, the translator first reads the map's concept to fill header fields
 * such as id, url, status and contacts. It then pages mapping rows from the concept map DAO and
 * turns each row into an element with one target, grouped by source and target system and version.
 * A size check after every row stops oversized results, and the short entry point turns any
 * failure into an OperationOutcome string instead of throwing. The remaining static helpers look
 * up a concept's properties by property type name.
 */
package com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.dtstofhir;

import com.eltelor.dts.fhir.parser.conceptmap.ConceptMapParser;
import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.FhirConceptMapConstants;
import com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.util.equivalence.Equivalence;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptMapElement;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.util.fhir.conceptmap.exception.FhirConceptMapException;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirAttributeUtility;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.ArrayList;
import java.util.List;

import org.hl7.fhir.Code;
import org.hl7.fhir.ConceptMap;
import org.hl7.fhir.ConceptMapElement;
import org.hl7.fhir.ConceptMapEquivalence;
import org.hl7.fhir.ConceptMapEquivalenceList;
import org.hl7.fhir.ConceptMapGroup;
import org.hl7.fhir.ConceptMapTarget;
import org.slf4j.Logger;

public class DtsConceptMapToFhirConceptMapTranslator {

    private static final Logger logger = LoggerForEjbs.get();

    /**
     * Convenience entry point that always starts at offset 0 and never throws. The page size is
     * the maximum plus 10, so a map with more rows than the limit still delivers row 10001 and
     * trips the limit check. With only the maximum as page size, a larger map would be cut off
     * silently with no error.
     */
    public static String getConceptMapForFhirId(String fhirId, NamespaceDao namespaceDao,
                                                ConceptDao conceptDao,
                                                FhirConceptMapDao fhirConceptMapDao) {
        String rtn;
        try {
            rtn = getConceptMapForFhirId(fhirId, 
            		                     namespaceDao,
                                                             conceptDao, 
                                                             fhirConceptMapDao, 
                                                             0, 
                                                             FhirConceptMapConstants.MAX_NUMBER_OF_MAPPINGS_PER_REQUEST + 10 /* A buffer so we can report numbers past max. */);
        } catch (Exception exp) {
            // Any exception, including the limit error and a missing concept, comes back as an XML
            // OperationOutcome built from the exception message, so callers must inspect the
            // returned document rather than catch.
            rtn = FhirXmlUtil.buildErrorOperationOutcome(exp.getMessage());
        }
        return rtn;
    }

    /**
     * Paged form that lets exceptions propagate; offset and pageSize go straight to the DAO. The
     * namespace is resolved by its fixed name on every call.
     */
    public static String getConceptMapForFhirId(String fhirId, NamespaceDao namespaceDao,
                                                ConceptDao conceptDao,
                                                FhirConceptMapDao fhirConceptMapDao,
                                                int offset, int pageSize) throws Exception {
        TNamespace namespace = namespaceDao.findNamespaceByName(FhirConceptMapConstants.FHIR_MAPPING_NAMESPACE_NAME,
                                                                new TContentAttributeSetDescriptor());
        ConceptMap conceptMap = new ConceptMap();
        int namespaceId = namespace.getId();
        
        // Header properties are filled before any rows are fetched, so an unknown fhirId fails
        // here with a RuntimeException and no element query runs.
        addConceptMapProperties(namespace, conceptMap, fhirId, conceptDao);
        
        List<TConceptMapElement> elements =
            fhirConceptMapDao.getConceptMapElements(namespaceId, fhirId, offset, pageSize);
        // Each DAO row yields exactly one ConceptMapElement holding exactly one target; two rows
        // with the same source code produce two separate elements, not one element with two
        // targets.
        for (TConceptMapElement current : elements) {
            String sourceSystem = current.getSourceSystem();
            String sourceVersion = current.getSourceVersion();
            String targetSystem = current.getTargetSystem();
            String targetVersion = current.getTargetVersion();
            // Rows are grouped by the full source system, source version, target system and target
            // version; rows differing in any one of these land in different groups.
            ConceptMapGroup group = getGroup(sourceSystem, sourceVersion, targetSystem, targetVersion, conceptMap);
            ConceptMapElement element = new ConceptMapElement();
            group.getElement().add(element);
            Code sourceCode = new Code();
            sourceCode.setValue(current.getSourceCode());
            element.setCode(sourceCode);
            ConceptMapTarget target = new ConceptMapTarget();
            Code targetCode = new Code();
            targetCode.setValue(current.getTargetCode());
            target.setCode(targetCode);
            element.getTarget().add(target);
            String mappingCategory = current.getMappingCategory();
            // The equivalence is set only when the stored mapping category has a matching
            // Equivalence. For any other category, including null, the target is written with no
            // equivalence.
            Equivalence equivalence = Equivalence.getForDtsName(mappingCategory);
            if (equivalence != null) {
                ConceptMapEquivalence equi = new ConceptMapEquivalence();
                ConceptMapEquivalenceList val = ConceptMapEquivalenceList.valueOf(equivalence.getFhirName());
                equi.setValue(val);
                target.setEquivalence(equi);
            }
            String comments = current.getComments();
            // Null and empty comments are both skipped, so no empty comment element is emitted.
            if (comments != null && comments.length() > 0) {
                target.setComment(FhirXmlUtil.createString(comments));
            }
            // The total is recounted across all groups after every row. With the default page size
            // of 10010 and a map of 10005 rows, rows 1 to 10000 pass and row 10001 makes the count
            // 10001 and throws, discarding the partial map.
            if (getNumberOfMappings(conceptMap) > FhirConceptMapConstants.MAX_NUMBER_OF_MAPPINGS_PER_REQUEST) {
                String msg = "";
                msg += "Maximum number of mappings (";
                msg += FhirConceptMapConstants.MAX_NUMBER_OF_MAPPINGS_PER_REQUEST;
                msg += ") exceeded. ";
                msg += "Please make mulitiple requests with count and page.";
                throw new FhirConceptMapException(msg);
            }
        }
        // The logged count equals the number of rows processed, since each row added exactly one
        // element.
        logger.info("Got " + getNumberOfMappings(conceptMap) + " ConceptMap elements.");
        return FhirXmlTranslator.getInstance().toXml(conceptMap);
    }

    /**
     * Copies the header fields of the map's concept onto conceptMap. The concept is looked up by
     * name, using the FHIR id, inside the given namespace.
     */
    public static void addConceptMapProperties(TNamespace namespace,
            ConceptMap conceptMap,
            String fhirId, ConceptDao conceptDao) throws Exception {
    	int namespaceId = namespace.getId();
        //Create a descriptor with all property types set to true
        TConceptAttributeSetDescriptor desc = new TConceptAttributeSetDescriptor();
        // Requesting all property types makes the concept come back with every property loaded,
        // which the loop below depends on to find the header fields.
        desc.setAllPropertyTypes(true);

        //Find the concept using the FHIR id
        TConcept concept = conceptDao.findConceptByName(fhirId, namespaceId, desc);
        if (concept == null) {
            throw new RuntimeException("Concept map for given id does not exist: " + fhirId);
        }

        //Get the properties of the concept
        for (TProperty prop : concept.getProperties()) {
                if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.FHIR_ID)) {
                    conceptMap.setId(FhirAttributeUtility.idToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.FHIR_URL)) {
                    conceptMap.setUrl(FhirAttributeUtility.urlToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.TEXT)) {
                    conceptMap.setText(FhirAttributeUtility.textToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.IDENTIFIER)) {
                    conceptMap.setIdentifier(FhirAttributeUtility.identifierToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.VERSION)) {
                	conceptMap.setVersion(FhirAttributeUtility.versionToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.NAME)) {
                	conceptMap.setName(FhirAttributeUtility.nameToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.STATUS)) {
                	conceptMap.setStatus(FhirAttributeUtility.dtsPropertyToPublicationStatus(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.EXPERIMENTAL)) {
                	conceptMap.setExperimental(FhirAttributeUtility.experimentalToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.PUBLISHER)) {
                    conceptMap.setPublisher(FhirAttributeUtility.publisherToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.DATE)) {
                    conceptMap.setDate(FhirAttributeUtility.dateToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.DESCRIPTION)) {
                    conceptMap.setDescription(FhirAttributeUtility.descriptionToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.COPYRIGHT)) {
                    conceptMap.setCopyright(FhirAttributeUtility.copyrightToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.SOURCE_URI)) {
                    // Source and target URIs reuse the same url conversion as the map's own url.
                    conceptMap.setSourceUri(FhirAttributeUtility.urlToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.TARGET_URI)) {
                    conceptMap.setTargetUri(FhirAttributeUtility.urlToAttribute(prop));
                } else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.TITLE)) {
                    conceptMap.setTitle(FhirAttributeUtility.titleToAttribute(prop));
                } // Multivalued attributes
                else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.JURISDICTION)) {
                    // Jurisdiction and contact are appended, so every such property contributes
                    // one entry. Purpose, despite its position in this group, is set and
                    // overwritten like the single-valued fields.
                    conceptMap.getJurisdiction().add(FhirAttributeUtility.jurisdictionToAttribute(prop));
                }else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.CONTACT)) {
                    conceptMap.getContact().add(FhirAttributeUtility.cscontactToAttribute(prop));
                }else if (prop.getPropertyType().getName().equals(FhirConceptMapConstants.PURPOSE)) {
                    conceptMap.setPurpose(FhirAttributeUtility.purposeToAttribute(prop));
                }
        }
    }



    /**
     * Returns the value of the first property whose type name equals propertyName, or null when
     * none matches. Duplicates after the first are not returned.
     */
    public static String getPropertyValue(String propertyName, TConcept concept) {
        //Get the properties of the concept
        List<TProperty> properties = concept.getProperties();
        //Go through the properties to find the right one
        for (TProperty prop : properties) {
            String name = prop.getPropertyType().getName();
            if (propertyName.equals(name)) {
                return prop.getValue();
            }
        }
        return null;
    }

    /**
     * Same search as getPropertyValue but returns the whole first matching property, or null when
     * none matches.
     */
    public static TProperty getProperty(String propertyName,
                                        TConcept concept) {
        //Get the properties of the concept
        List<TProperty> properties = concept.getProperties();
        //Go through the properties to find the right one
        for (TProperty prop : properties) {
            String name = prop.getPropertyType().getName();
            if (propertyName.equals(name)) {
                return prop;
            }
        }
        return null;
    }

    /**
     * Collects every property with the given type name in the concept's order. It returns an empty
     * list, never null, when nothing matches.
     */
    public static List<TProperty> getProperties(String propertyName,
                                                TConcept concept) {
        List<TProperty> properties = new ArrayList<TProperty>();
        //Go through the properties to find the right one
        for (TProperty prop : concept.getProperties()) {
            String name = prop.getPropertyType().getName();
            if (propertyName.equals(name)) {
                properties.add(prop);
            }
        }
        return properties;
    }

    /**
     * Returns the first matching value, or null. A NullPointerException during a comparison only
     * skips that property. A null name therefore makes every comparison throw, and the result is
     * null.
     */
    private static String getPropertyForName(List<TProperty> properties,
                                             String name) {
        //Go through the properties to find the right one
        for (TProperty prop : properties) {
            try {
                if (name.equals(prop.getPropertyType().getName())) {
                    return prop.getValue();
                }
            } catch (NullPointerException npe) {
                // Don't worry about this exception.
            }
        }
        return null;
    }

    /**
     * The parser is asked for a group matching all four values; when none exists, a new group for
     * those values is added and returned. Rows sharing the same four values thus accumulate in one
     * group.
     */
    private static ConceptMapGroup getGroup(String sourceSystem,
                                            String sourceVersion, String targetSystem,
                                            String targetVersion, ConceptMap conceptMap) {
        ConceptMapParser parser = new ConceptMapParser(conceptMap);
        ConceptMapGroup group = parser.getGroup(sourceSystem, sourceVersion, targetSystem, targetVersion);
        if (group == null) {
            group = parser.addGroup(sourceSystem, sourceVersion, targetSystem, targetVersion);
        }
        return group;
    }

    /**
     * Sums element counts over all groups. Because each row adds one element with one target, this
     * equals the number of mappings added so far.
     */
    private static int getNumberOfMappings(ConceptMap conceptMap) {
        int rtn = 0;
        List<ConceptMapGroup> groups = conceptMap.getGroup();
        for (ConceptMapGroup group : groups) {
            int size = group.getElement().size();
            rtn += size;
        }
        return rtn;
    }
    
}
