/*
 * Builds the XML reply for a request that succeeded: a FHIR Parameters resource with a "result"
 * parameter set to true and a fixed "message" parameter. The two shorter overloads only turn their
 * input into an Id and call the Id version, which fills the resource and serializes it through
 * FhirXmlTranslator.
 */
package com.eltelor.dtsserver.util.fhir.valueset.message.success;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;

import org.hl7.fhir.Id;
import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;

public class FhirSuccessMessageFactory {

	static public String createSuccessMessage() {
		Id id = FhirXmlUtil.createNewId();
		return createSuccessMessage(id);
	}

	/**
	 * The string is wrapped as it is, with no check on its form.
	 */
	static public String createSuccessMessage(String id) {
		Id idObj = new Id(); idObj.setValue(id);
		return createSuccessMessage(idObj);
	}

	/**
	 * The given id goes only on the "result" parameter; the resource itself and the "message"
	 * parameter always get fresh ids.
	 */
	static public String createSuccessMessage(Id id) {
		Parameters params = new Parameters();
		params.setId(FhirXmlUtil.createNewId());

		ParametersParameter result = new ParametersParameter();
		params.getParameter().add(result);
		result.setId(id.getValue());
		result.setName(FhirXmlUtil.createString("result"));
		result.setValueBoolean(FhirXmlUtil.createBoolean(true));

		ParametersParameter message = new ParametersParameter();
		message.setId(FhirXmlUtil.createNewId().getValue());
		message.setName(FhirXmlUtil.createString("message"));
		message.setValueString(FhirXmlUtil.createString("The requested has successfully been processed"));
		params.getParameter().add(message);

		String rtn = FhirXmlTranslator.getInstance().toXml(params, Parameters.class);
		// Removes this exact namespace attribute text from the serialized output, as the failure
		// reply does.
		rtn = rtn.replace("xmlns:ns2=\"http://www.w3.org/1999/xhtml\"", "");
		return rtn;
	}

}
