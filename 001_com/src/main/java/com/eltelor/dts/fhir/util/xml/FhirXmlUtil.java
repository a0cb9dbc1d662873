/*
 * Static helpers that wrap plain Java values in the generated FHIR R4 element classes, build
 * OperationOutcome XML through FhirXmlTranslator, convert dates through FhirTimeUtil and the XML
 * datatype factory, and look up typed values in a Parameters resource. Each factory method creates
 * a new element per call and sets the value as given, null included. The outcome builders share
 * one path: the public overloads choose severity and issue type, buildOperationOutcome marshals,
 * and cleanResponse strips the namespace declaration when it is unused.
 */
package com.eltelor.dts.fhir.util.xml;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.time.FhirTimeUtil;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.hl7.fhir.Canonical;
import org.hl7.fhir.Code;
import org.hl7.fhir.DateTime;
import org.hl7.fhir.Id;
import org.hl7.fhir.IssueSeverity;
import org.hl7.fhir.IssueSeverityList;
import org.hl7.fhir.IssueType;
import org.hl7.fhir.IssueTypeList;
import org.hl7.fhir.Markdown;
import org.hl7.fhir.OperationOutcome;
import org.hl7.fhir.OperationOutcomeIssue;
import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;
import org.hl7.fhir.Uri;

/**
 * Builds the FHIR R4 data type elements, OperationOutcome replies and XML dates used by the
 * FHIR services.
 */
public class FhirXmlUtil {

	/**
	 * It is matched as exact text, leading space included. A declaration written with another
	 * prefix or spacing is left in place.
	 */
	private static final String XHTML_NS_DECLARATION = " xmlns:ns2=\"http://www.w3.org/1999/xhtml\"";

	/**
	 * Value types of a FHIR parameter.
	 */
	public enum ParameterType {
		/**
		 * Each constant selects one value[x] getter in getParameterValue.
		 */
		STRING, URI, CODE, CODING, CODEABLE, BOOLEAN, INTEGER, DATETIME, DECIMAL
	}

	// ---------------------------------------------------------------------------- OperationOutcome

	public static String buildErrorOperationOutcome(Exception exp) {
		// An exception without a message gives an issue with no diagnostics.
		return buildErrorOperationOutcome(exp.getMessage(), IssueTypeList.EXCEPTION);
	}

	public static String buildErrorOperationOutcome(String message) {
		return buildErrorOperationOutcome(message, IssueTypeList.EXCEPTION);
	}

	public static String buildErrorOperationOutcome(String message, IssueTypeList type) {
		return buildOperationOutcome(message, IssueSeverityList.ERROR, type);
	}

	public static String buildInformationalOperationOutcome(String message) {
		return buildOperationOutcome(message, IssueSeverityList.INFORMATION, IssueTypeList.INFORMATIONAL);
	}

	/**
	 * Every call gets a new random id, so the same message never yields identical XML twice.
	 */
	private static String buildOperationOutcome(String message, IssueSeverityList severityValue, IssueTypeList typeValue) {
		OperationOutcome outcome = new OperationOutcome();
		outcome.setId(createNewId());
		OperationOutcomeIssue issue = new OperationOutcomeIssue();
		IssueSeverity severity = new IssueSeverity();
		severity.setValue(severityValue);
		issue.setSeverity(severity);
		IssueType type = new IssueType();
		type.setValue(typeValue);
		issue.setCode(type);
		if (message != null) {
			issue.setDiagnostics(createString(message));
		}
		outcome.getIssue().add(issue);
		// Marshalling with OperationOutcome.class names the root element OperationOutcome in the
		// FHIR namespace.
		return cleanResponse(FhirXmlTranslator.getInstance().toXml(outcome, OperationOutcome.class));
	}

	/**
	 * Drops the xhtml namespace declaration JAXB writes on the root element when the document has
	 * no xhtml content (no narrative).
	 */
	public static String cleanResponse(String xml) {
		// Any "<ns2:" element means xhtml content uses the prefix, so the declaration must stay.
		// Without one it is removed.
		if (xml != null && !xml.contains("<ns2:")) {
			xml = xml.replace(XHTML_NS_DECLARATION, "");
		}
		return xml;
	}

	// ---------------------------------------------------------------------------- data types

	public static org.hl7.fhir.String createString(String value) {
		org.hl7.fhir.String rtn = new org.hl7.fhir.String();
		rtn.setValue(value);
		return rtn;
	}

	public static org.hl7.fhir.Boolean createBoolean(Boolean value) {
		org.hl7.fhir.Boolean rtn = new org.hl7.fhir.Boolean();
		rtn.setValue(value);
		return rtn;
	}

	/**
	 * "true" in any case is true, anything else false.
	 */
	public static org.hl7.fhir.Boolean createBoolean(String value) {
		// Boolean.valueOf also maps null to false.
		return createBoolean(Boolean.valueOf(value));
	}

	public static org.hl7.fhir.Integer createInteger(Integer value) {
		org.hl7.fhir.Integer rtn = new org.hl7.fhir.Integer();
		rtn.setValue(value);
		return rtn;
	}

	public static Id createId(String value) {
		Id rtn = new Id();
		rtn.setValue(value);
		return rtn;
	}

	/**
	 * @return an id holding a new random UUID
	 */
	public static Id createNewId() {
		return createId(UUID.randomUUID().toString());
	}

	public static Markdown createMarkdown(String value) {
		Markdown rtn = new Markdown();
		rtn.setValue(value);
		return rtn;
	}

	public static Code getCode(String value) {
		Code rtn = new Code();
		rtn.setValue(value);
		return rtn;
	}

	public static Uri getUri(String value) {
		Uri rtn = new Uri();
		rtn.setValue(value);
		return rtn;
	}

	public static Canonical getCanonical(String value) {
		Canonical rtn = new Canonical();
		rtn.setValue(value);
		return rtn;
	}

	// ---------------------------------------------------------------------------- dates

	public static DateTime getNowAsDateTime() {
		return getDateAsDateTime(new Date());
	}

	public static DateTime getDateAsDateTime(Date date) {
		// Goes through the text form, which has whole seconds and the local offset, so
		// milliseconds are dropped.
		return FhirTimeUtil.getFhirDateTime(FhirTimeUtil.getDateAsFhirTimeStamp(date));
	}

	public static Date getDateTimeAsDate(DateTime dateTime) {
		// A null element gives null. Malformed text throws IllegalArgumentException, and text
		// without a zone is read in the local zone.
		return dateTime == null ? null : FhirTimeUtil.getFhirTimeStampAsDate(dateTime.getValue());
	}

	public static XMLGregorianCalendar getNowAsXMLGregorianCalendar() {
		return getDateAsXMLGregorianCalendar(new Date());
	}

	public static XMLGregorianCalendar getDateAsXMLGregorianCalendar(Date date) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		// The calendar takes the default zone, so the result carries the local offset and the
		// milliseconds.
		return getDatatypeFactory().newXMLGregorianCalendar(cal);
	}

	/**
	 * @param value an xsd date or dateTime, e.g. "2017-03-01T12:30:00Z"
	 */
	public static XMLGregorianCalendar getXMLGregorianCalendar(String value) {
		// Surrounding whitespace is trimmed before parsing. A null value throws
		// NullPointerException.
		return getDatatypeFactory().newXMLGregorianCalendar(value.trim());
	}

	private static DatatypeFactory getDatatypeFactory() {
		try {
			// A new factory is created on each call.
			return DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------------------- parameters

	/**
	 * @return the value element of the given type of the first parameter with that name, or null
	 */
	public static Object getParameter(String name, ParameterType type, Parameters parameters) {
		// A parameter with the right name but no value of the requested type does not end the
		// search. For example, with two "result" parameters, the first holding valueString and the
		// second valueBoolean, BOOLEAN returns the second.
		for (ParametersParameter param : parameters.getParameter()) {
			// The parameter's name must not be null. Parameters without a name are skipped.
			if (param.getName() != null && name.equals(param.getName().getValue())) {
				Object value = getParameterValue(param, type);
				if (value != null) {
					return value;
				}
			}
		}
		return null;
	}

	static Object getParameterValue(ParametersParameter param, ParameterType type) {
		// A null type throws NullPointerException at the switch. Every current constant has a
		// case.
		switch (type) {
		case STRING:
			return param.getValueString();
		case URI:
			return param.getValueUri();
		case CODE:
			return param.getValueCode();
		case CODING:
			return param.getValueCoding();
		case CODEABLE:
			return param.getValueCodeableConcept();
		case BOOLEAN:
			return param.getValueBoolean();
		case INTEGER:
			return param.getValueInteger();
		case DATETIME:
			return param.getValueDateTime();
		case DECIMAL:
			return param.getValueDecimal();
		default:
			return null;
		}
	}
}
