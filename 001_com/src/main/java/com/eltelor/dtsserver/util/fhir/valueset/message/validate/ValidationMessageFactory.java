/*
 * Answers a code-validation request with FHIR Parameters XML. isValid asks the DAO to expand the
 * value set for the expected code, parses the result as a ValueSet, and looks through the
 * expansion for an entry whose code and system match the request URL. For a matching entry it
 * checks the display, first exactly and then through the DAO's synonym lookup.
 * createValidationMessage turns the outcome into a "result" boolean, with a "message" parameter
 * added whenever the result is false.
 */
package com.eltelor.dtsserver.util.fhir.valueset.message.validate;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;

import java.util.List;

import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;
import org.hl7.fhir.ValueSet;
import org.hl7.fhir.ValueSetContains;

public class ValidationMessageFactory {

	static public String createValidationMessage(FhirResourceSetUrl url, String request, String valueSetXml, FhirValueSetDao dao) {

		Parameters params = new Parameters();
		params.setId(FhirXmlUtil.createNewId());

		// Validation runs before any parameter is built, and its outcome drives both the result
		// flag and the choice of message.
		FhirValueSetValidation val = isValid(url, request, valueSetXml, dao);

		ParametersParameter result = new ParametersParameter();
		params.getParameter().add(result);
		result.setId(FhirXmlUtil.createNewId().getValue());
		result.setName(FhirXmlUtil.createString("result"));
		result.setValueBoolean(FhirXmlUtil.createBoolean(val.isValid()));

		// A code that is not found gets result false and the "not valid" message; its display flag
		// is never consulted.
		if (!val.isValid()) {
			ParametersParameter message = new ParametersParameter();
			message.setId(FhirXmlUtil.createNewId().getValue());
			message.setName(FhirXmlUtil.createString("message"));
			message.setValueString(FhirXmlUtil.createString("The requested CODE IS " + "NOT VALID."));
			params.getParameter().add(message);
		}

		// A found code whose display fails is still reported as result false, but with a message
		// that names the display as the problem.
		if (val.isValid() && !val.isDisplayIsValid()) {
			result.setValueBoolean(FhirXmlUtil.createBoolean(false));
			ParametersParameter message = new ParametersParameter();
			message.setId(FhirXmlUtil.createNewId().getValue());
			message.setName(FhirXmlUtil.createString("message"));
			message.setValueString(FhirXmlUtil.createString("The requested code is valid. The DISPLAY is NOT."));
			params.getParameter().add(message);
		}

		String rtn = FhirXmlTranslator.getInstance().toXml(params, Parameters.class);
		rtn = rtn.replace("xmlns:ns2=\"http://www.w3.org/1999/xhtml\"", "");
		return rtn;
	}

	/**
	 * Returns a fresh outcome on every call. Code, system and display all come from the request
	 * URL.
	 */
	private static FhirValueSetValidation isValid(FhirResourceSetUrl url, String request, String valueSetXml, FhirValueSetDao dao) {
		FhirValueSetValidation rtn = new FhirValueSetValidation();

		try {
			String expectedCode = url.getCode();
			String expectedSystem = url.getSystemUri();
			String expectedDisplay = url.getDisplay();

			// Passes the expected code as the last argument and null as the third; the returned
			// XML is then parsed as a ValueSet.
			String expandXml = dao.expand(request, valueSetXml, null, expectedCode);
			ValueSet valueSet = (ValueSet) FhirXmlTranslator.getInstance().getResourceFromXml(expandXml, ValueSet.class);

			List<ValueSetContains> list = valueSet.getExpansion().getContains();
			// Every entry is checked, so when several entries match, the last one sets the display
			// flag.
			for (ValueSetContains contains : list) {

				if (codeMatches(contains, expectedCode) && systemMatches(contains, expectedSystem)) {
					rtn.setValid(true);

					boolean isValid = displayMatchesIncludingSynonyms(dao, contains, expectedDisplay);
					rtn.setDisplayIsValid(isValid);
				}
			}
			return rtn;

		} catch (Exception exp) { 
			rtn.setValid(false);
			return rtn;
		}
	}

	/**
	 * The comparison is exact and case-sensitive. A null expected code never matches, because
	 * equals(null) is false.
	 */
	private static boolean codeMatches(ValueSetContains contains, String expectedCode) {
		boolean rtn = 
			contains != null && 
			contains.getCode() != null && 
			contains.getCode().getValue() != null && 
			contains.getCode().getValue().equals(expectedCode);

		return rtn;
	}



	/**
	 * Falls back to the DAO's synonym check only when the exact check fails and the entry has both
	 * a system and a code. An entry without either is treated as a display mismatch.
	 */
	private static boolean displayMatchesIncludingSynonyms(FhirValueSetDao dvo, ValueSetContains contains, String expectedDisplay) {
		boolean rtn = displayMatches(contains, expectedDisplay);
		if (rtn) return rtn;

		if (contains == null) return rtn;
		if (contains.getSystem() == null) return rtn;
		if (contains.getSystem().getValue() == null) return rtn;
		String namespaceUri = contains.getSystem().getValue();

		if (contains.getCode() == null) return rtn;
		if (contains.getCode().getValue() == null) return rtn;
		String code = contains.getCode().getValue();

		rtn = dvo.displayMatchesIncludingSynonyms(namespaceUri, code, expectedDisplay);

		return rtn;
	}



	private static boolean displayMatches(ValueSetContains contains, String expectedDisplay) {
		// An absent or blank expected display counts as a match, so the display is only checked
		// when the request supplies one.
		if (expectedDisplay == null || expectedDisplay.trim().length() == 0) {
			return true;
		}

		// Exact, case-sensitive comparison with no trimming, so "Asthma" does not match "asthma"
		// here. Such a mismatch can still pass through the synonym check.
		boolean rtn = 
			contains != null && 
			contains.getDisplay() != null && 
			contains.getDisplay().getValue() != null && 
			contains.getDisplay().getValue().equals(expectedDisplay);

		System.out.println(expectedDisplay + ", " + (contains != null && contains.getDisplay() != null ? contains.getDisplay().getValue() : null));
		return rtn;
	}



	private static boolean systemMatches(ValueSetContains contains, String expectedUri) {
		// An absent or blank expected system matches any entry, so a request can validate by code
		// alone.
		if (expectedUri == null || expectedUri.trim().length() == 0) {
			return true;
		}

		boolean rtn = 
			contains != null && 
			contains.getSystem() != null && 
			contains.getSystem().getValue() != null && 
			contains.getSystem().getValue().equals(expectedUri);

		return rtn;
	}

}
