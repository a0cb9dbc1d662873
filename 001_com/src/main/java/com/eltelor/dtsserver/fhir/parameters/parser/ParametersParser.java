package com.eltelor.dtsserver.fhir.parameters.parser;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil.ParameterType;

import java.util.Date;
import java.util.List;

import org.hl7.fhir.CodeableConcept;
import org.hl7.fhir.Coding;
import org.hl7.fhir.Element;
import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;

/**
 * Reads the values of a FHIR Parameters resource by parameter name. Every getter looks at the
 * first parameter of that name and gives null (or -1, or false) when there is none.
 */
public class ParametersParser {

	private final Parameters parameters;

	public ParametersParser(Parameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * @param xml a Parameters resource as XML
	 */
	public ParametersParser(String xml) {
		this((Parameters) FhirXmlTranslator.getInstance().getResourceFromXml(xml, Parameters.class));
	}

	public Parameters getParameters() {
		return parameters;
	}

	public List<ParametersParameter> getParametersList() {
		return parameters.getParameter();
	}

	/**
	 * @return the first parameter of that name, or null
	 */
	public ParametersParameter getParameter(String name) {
		for (ParametersParameter param : parameters.getParameter()) {
			if (param.getName() != null && name.equals(param.getName().getValue())) {
				return param;
			}
		}
		return null;
	}

	/**
	 * @return a parser of the first parameter of that name; its getters give null when there is none
	 */
	public ParameterParser getParameterParser(String name) {
		return new ParameterParser(getParameter(name));
	}

	public String getStringParameter(String name, ParameterType type) {
		Object value = FhirXmlUtil.getParameter(name, type, parameters);
		if (value instanceof Coding) {
			return getValue(((Coding) value).getCode());
		}
		if (value instanceof CodeableConcept) {
			List<Coding> codings = ((CodeableConcept) value).getCoding();
			return codings.isEmpty() ? null : getValue(codings.get(0).getCode());
		}
		if (value instanceof org.hl7.fhir.Boolean) {
			return String.valueOf(((org.hl7.fhir.Boolean) value).isValue());
		}
		if (value instanceof org.hl7.fhir.Integer) {
			return String.valueOf(((org.hl7.fhir.Integer) value).getValue());
		}
		return getValue((Element) value);
	}

	/**
	 * @return true only when the parameter holds the boolean true
	 */
	public boolean getBooleanParameter(String name) {
		ParametersParameter param = getParameter(name);
		return param != null && param.getValueBoolean() != null && Boolean.TRUE.equals(param.getValueBoolean().isValue());
	}

	/**
	 * @return the integer value, or -1 when there is none
	 */
	public int getIntegerParameter(String name) {
		ParametersParameter param = getParameter(name);
		if (param == null || param.getValueInteger() == null || param.getValueInteger().getValue() == null) {
			return -1;
		}
		return param.getValueInteger().getValue();
	}

	public String getDateTimeParameterString(String name) {
		ParametersParameter param = getParameter(name);
		return param == null ? null : getValue(param.getValueDateTime());
	}

	public Date getDateTimeParameter(String name) throws Exception {
		String value = getDateTimeParameterString(name);
		return value == null ? null : FhirTimeUtil.getFhirTimeStampAsDate(value);
	}

	public String getCode() {
		return getPrimitive("code");
	}

	public String getSystem() {
		return getPrimitive("system");
	}

	public String getVersion() {
		return getPrimitive("version");
	}

	public String getTarget() {
		return getPrimitive("target");
	}

	public String getTargetVersion() {
		return getPrimitive("targetversion");
	}

	/**
	 * @return code, system, version and target, in that order; code, system and version come
	 *         from the "coding" parameter when there is no "code"
	 */
	public String[] getCodeSystemTarget() {
		if (getCode() == null && getValueCodingCode() != null) {
			return new String[] { getValueCodingCode(), getValueCodingSystem(), getValueCodingVersion(), getTarget() };
		}
		return new String[] { getCode(), getSystem(), getVersion(), getTarget() };
	}

	// ---------------------------------------------------------------------------- "coding"

	public String getValueCodingCode() {
		Coding coding = getValueCoding();
		return coding == null ? null : getValue(coding.getCode());
	}

	public String getValueCodingSystem() {
		Coding coding = getValueCoding();
		return coding == null ? null : getValue(coding.getSystem());
	}

	public String getValueCodingVersion() {
		Coding coding = getValueCoding();
		return coding == null ? null : getValue(coding.getVersion());
	}

	public String getValueCodingDisplay() {
		Coding coding = getValueCoding();
		return coding == null ? null : getValue(coding.getDisplay());
	}

	private Coding getValueCoding() {
		ParametersParameter param = getParameter("coding");
		return param == null ? null : param.getValueCoding();
	}

	// ---------------------------------------------------------------------------- "codeableConcept"

	public String getValueCodeableCode() {
		Coding coding = getValueCodeableCoding();
		return coding == null ? null : getValue(coding.getCode());
	}

	public String getValueCodeableSystem() {
		Coding coding = getValueCodeableCoding();
		return coding == null ? null : getValue(coding.getSystem());
	}

	public String getValueCodeableVersion() {
		Coding coding = getValueCodeableCoding();
		return coding == null ? null : getValue(coding.getVersion());
	}

	public String getValueCodeableDisplay() {
		Coding coding = getValueCodeableCoding();
		return coding == null ? null : getValue(coding.getDisplay());
	}

	/**
	 * Only the first coding of the concept is read.
	 */
	private Coding getValueCodeableCoding() {
		ParametersParameter param = getParameter("codeableConcept");
		if (param == null || param.getValueCodeableConcept() == null || param.getValueCodeableConcept().getCoding().isEmpty()) {
			return null;
		}
		return param.getValueCodeableConcept().getCoding().get(0);
	}

	// ----------------------------------------------------------------------------

	/**
	 * @return the text value of the first parameter of that name, whichever text type it has
	 */
	private String getPrimitive(String name) {
		return new ParameterParser(getParameter(name)).getText();
	}

	private static String getValue(Element element) {
		if (element == null) {
			return null;
		}
		try {
			Object value = element.getClass().getMethod("getValue").invoke(element);
			return value == null ? null : value.toString();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/**
	 * Reads the value of one parameter; every getter gives null when there is no parameter.
	 */
	public static class ParameterParser {

		private final ParametersParameter param;

		ParameterParser(ParametersParameter param) {
			this.param = param;
		}

		public String getUri() {
			return param == null ? null : getValue(param.getValueUri());
		}

		public String getValueString() {
			return param == null ? null : getValue(param.getValueString());
		}

		String getText() {
			if (param == null) {
				return null;
			}
			Element[] values = { param.getValueCode(), param.getValueUri(), param.getValueString(), param.getValueCanonical(), param.getValueId(), param.getValueUrl() };
			for (Element value : values) {
				if (value != null) {
					return getValue(value);
				}
			}
			return null;
		}
	}
}
