/*
 * Pairs each code-system URI with an integer namespace identifier. Each constant's URI and id can
 * be read or replaced through its accessors. The static helpers that look up a URI by id and
 * register a new URI/id pair hand the work to FhirPropertyMap.
 */
package com.eltelor.dtsserver.util.fhir.enums;

import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyMap;

public enum FhirNamespaceEnum {

	/**
	 * Each constant takes its URI first and its namespace id second, in the order the constructor
	 * at the end of the enum expects.
	 */
	ICD10US( "http://hl7.org/fhir/sid/icd-10-us", 5140 ),
	ICD9("http://hl7.org/fhir/sid/icd-9-cm", 10),
	ICD10R("http://hl7.org/fhir/sid/icd-10-r", 1518 ),
	SNOMED("http://snomed.info/sct", 30 ),
	SNOMED_US("http://snomed.info/sct/731000124108", 36 ),
	LOINC("http://loinc.org", 5102 ), 
	NDFRT("http://hl7.org/fhir/ndfrt", 77 ),
	FHIR("http://hl7.org/fhir", -1 ),
	RXNORM("http://www.nlm.nih.gov/research/umls/rxnorm", 1552 ),
	
	HL7_VERSION_2( "http://hl7.org/fhir/v2/", 60000		),
	HL7_VERSION_3( "http://hl7.org/fhir/v3/", 60001		),
	CPT("http://www.ama-assn.org/go/cpt", 20 ),
	CVX("http://hl7.org/fhir/sid/cvx", 5190 ),
	HCPCS("https://www.cms.gov/Medicare/Coding/MedHCPCSGenInfo/index.html", 1015 ),
	HCPCS_OBS("https://www.cms.gov/Medicare/Coding/MedHCPCSGenInfo/index.html", 50123 ),
	ICD10PCS("https://www.cms.gov/Medicare/Coding/ICD10/index.html", 5150 ),
	PLACE_OF_SERVICE( "https://www.cms.gov/Medicare/Coding/place-of-service-codes/Place_of_Service_Code_Set.html" , 5250 ),
	UB_04_REVENUE_CODES_FL_42( "https://www.cms.gov/Medicare/CMS-Forms/CMS-Forms/CMS-Forms-Items/CMS1196256.html/fl42" , 5260 ),
	UB_04_TYPE_OF_BILL_CODES_FL_4( "https://www.cms.gov/Medicare/CMS-Forms/CMS-Forms/CMS-Forms-Items/CMS1196256.html/fl4" , 5270 ),

	STATES_OF_THE_UNION("http://eltelor.com/states", 32777 );
	
	private String uri;
	private int namespaceId;
	 
	public String getUri() { return uri; }
	/**
	 * Each constant is one shared instance, so a value set here is seen by every later reader of
	 * that constant.
	 */
	public void setUri(String uri) { this.uri = uri; }
	public int getNamespaceId() { return namespaceId; }
	public void setNamespaceId(int id) { this.namespaceId = id; }
	FhirNamespaceEnum(String uri, int namespaceId) { 
		this.uri = uri; this.namespaceId = namespaceId; }

	public static Integer findNamespaceIdByUri(String uri) {
		return null;
	}
	
	public static String findUriById( int nsid ) {
		// FhirPropertyMap answers this lookup; the constants listed above are not scanned here.
		return FhirPropertyMap.findUriById(nsid);
	}
	
	/**
	 * Add the given uri and namespace identifier to the property map.
	 * 
	 * @param uri The uri to add.
	 * @param id The corresponding namespace identifier. 
	 */
	public static void addUriAndId( String uri, int id ) {
		// Registration goes into FhirPropertyMap only, so no new enum constant appears and
		// values() is unchanged.
		FhirPropertyMap.addNamespaceUriAndId(uri, id );
	} 
	
}
