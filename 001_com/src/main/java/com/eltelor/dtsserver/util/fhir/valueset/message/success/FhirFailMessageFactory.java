/*
 * Builds the XML reply for a request that failed: a FHIR Parameters resource holding a "result"
 * parameter set to false and a "message" parameter taken from the exception. The resource and each
 * parameter get fresh ids from FhirXmlUtil, and the resource is turned into text by
 * FhirXmlTranslator.
 */
package com.eltelor.dtsserver.util.fhir.valueset.message.success;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;

import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;

public class FhirFailMessageFactory {

	/**
	 * The exception must not be null, since its message is read directly.
	 */
	static public String createFailMessage(Exception exp) {
		Parameters params = new Parameters();
		params.setId(FhirXmlUtil.createNewId());

		ParametersParameter result = new ParametersParameter();
		params.getParameter().add(result);
		result.setId(FhirXmlUtil.createNewId().getValue());
		result.setName(FhirXmlUtil.createString("result"));
		result.setValueBoolean(FhirXmlUtil.createBoolean(false));

		ParametersParameter message = new ParametersParameter();
		message.setId(FhirXmlUtil.createNewId().getValue());
		message.setName(FhirXmlUtil.createString("message"));
		String value = "The request has NOT been processed";
		// A null or empty message keeps the default text.
		if (exp.getMessage() != null && !exp.getMessage().equals("")) {
			// Strips the class-name prefixes that appear when an exception wraps another, so
			// "java.lang.RuntimeException: bad code" becomes "bad code"; if only a prefix was
			// present, the result is empty and the default text stays.
			String errMsg = exp.getMessage().replace("java.lang.RuntimeException: ", "").replace("java.lang.Exception: ", "");
			if (!errMsg.equals("")) value = errMsg;
		}
		message.setValueString(FhirXmlUtil.createString(value));
		params.getParameter().add(message);

		String rtn = FhirXmlTranslator.getInstance().toXml(params, Parameters.class);
		// Only this exact attribute text is removed from the serialized output.
		rtn = rtn.replace("xmlns:ns2=\"http://www.w3.org/1999/xhtml\"", "");
		return rtn;
	}
}
