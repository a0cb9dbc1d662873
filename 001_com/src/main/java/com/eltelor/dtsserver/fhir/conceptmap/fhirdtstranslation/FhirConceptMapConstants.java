package com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation;

/**
 * Provides constants for FHIR ConceptMap.
 * 
 */
public class FhirConceptMapConstants {

    /**
     * The maximum number of mappings per request.
     */
    public static final int MAX_NUMBER_OF_MAPPINGS_PER_REQUEST = 10000;

    /**
     * The FHIR Mapping namespace
     */
    public static final String FHIR_MAPPING_NAMESPACE_NAME = "FHIR Concept Maps";

    /**
     * Represents a Map Source in the FHIR Mapping namespace. This is a
     * concept-level property
     */
    public static final String FROM_SYSTEM = "FHIR_FromSystem";

    /**
     * Represents a Map Target in the FHIR Mapping namespace. This is a
     * concept-level property
     */
    public static final String TO_SYSTEM = "FHIR_ToSystem";

    /**
     * Represents a Contact in the FHIR Mapping namespace. This is a
     * concept-level property
     */
    public static final String CONTACT = "FHIR_Contact";
    
    /**
     * Represents a Telecom in the FHIR Mapping namespace. This is a
     * concept-level property
     */
    public static final String TELECOM = "FHIR_Telecom";

    /**
     * Represents a Mapping Category in the FHIR Mapping namespace.
     */
    public static final String MAPPING_CATEGORY = "FHIR_MappingCategory";
    
    
    /**
     * Represents FHIR Identity in the FHIR Mapping namespace. This is a
     * concept-level property
     */
    public static final String FHIR_ID = "FHIR_Id";
    
    /**
     * Represents FHIR URL in the FHIR Mapping namespace.
     * This is a concept-level property
     */
    public static final String FHIR_URL = "FHIR_Url";
    
    
    /**
     * Represents FHIR Comments in the FHIR Mapping namespace.
     * This is a concept-level property
     */
    public static final String COMMENTS = "FHIR_Comments";

    /**
     * Represents Text in the FHIR Mapping namespace.
     * This is a concept-level property
     */
    public static final String TEXT = "FHIR_Text";

    /**
     * Represents Text Qualifying in the FHIR Mapping namespace. This is a
     * concept-level property
     */
    public static final String TEXT_QUAL = "FHIR_DivText";

    /**
     * Represents Title in the FHIR Mapping namespace. This is a
     * concept-level property
     */
    public static final String TITLE = "FHIR_Title";
    /**
     * Represents Identifier in the FHIR Mapping namespace. This is a
     * concept-level property
     */
    public static final String IDENTIFIER = "FHIR_Identifier";

    /**
     * Represents Jurisdiction in the FHIR Namespace Mapping. This is a
     * concept-level property.
     */
    public static final String JURISDICTION = "FHIR_Jurisdiction";

    /**
     * Represents Version in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String VERSION = "FHIR_Version";

    /**
     * Represents Name in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String NAME = "FHIR_Name";

    /**
     * Represents Status in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String STATUS = "FHIR_Status";

    /**
     * Represents Experimental in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String EXPERIMENTAL = "FHIR_Experimental";

    /**
     * Represents Publisher in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String PUBLISHER = "FHIR_Publisher";

    /**
     * Represents Purpose in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String PURPOSE = "FHIR_Purpose";
    
    /**
     * Represents Date in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String DATE = "FHIR_Date";

    /**
     * Represents Description in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String DESCRIPTION = "FHIR_Description";
    
    /**
     * Represents Requirements in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String REQUIREMENTS = "FHIR_Requirements";
    
    
    /**
     * Represents Copyright in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String COPYRIGHT = "FHIR_Copyright";
    
 
    /**
     * Represents Source URI in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String SOURCE_URI = "FHIR_SourceUri";
    
    
    /**
     * Represents Target URI in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String TARGET_URI = "FHIR_TargetUri";

    /**
     * Represents Meta Data in the FHIR Mapping namespace. This is a
     * concept-level property.
     */
    public static final String META = "FHIR_Meta";

}
