/*
 * Checks two FHIR XML helpers. A $translate Parameters body that carries its code, system and
 * version only inside a coding parameter is read to the same four values by
 * CodeSystemConceptMapDvo and by ParametersParser. An error OperationOutcome built as XML parses
 * back with its severity and diagnostics.
 */
package com.eltelor.dtsserver.fhir.parameters.parser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.hl7.fhir.IssueSeverityList;
import org.hl7.fhir.OperationOutcome;
import org.hl7.fhir.Parameters;
import org.junit.jupiter.api.Test;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.fhir.conceptmap.dvo.CodeSystemConceptMapDvo;

class ParametersParserTest {

	private static final String TRANSLATE = "<Parameters xmlns=\"http://hl7.org/fhir\">"
			+ "<parameter><name value=\"coding\"/><valueCoding><system value=\"http://loinc.org\"/>"
			+ "<version value=\"2.56\"/><code value=\"1234-5\"/></valueCoding></parameter>"
			+ "<parameter><name value=\"target\"/><valueUri value=\"http://snomed.info/sct\"/></parameter>"
			+ "</Parameters>";

	@Test
	void translateRequestFallsBackToCoding() {
		Parameters parameters = (Parameters) FhirXmlTranslator.getInstance().getResourceFromXml(TRANSLATE, Parameters.class);
		CodeSystemConceptMapDvo dvo = new CodeSystemConceptMapDvo(parameters, null);
		// TRANSLATE has no top-level code, system or version parameter, so each of these values
		// can only come from the valueCoding.
		assertEquals("1234-5", dvo.getCode());
		assertEquals("http://loinc.org", dvo.getSystem());
		assertEquals("2.56", dvo.getVersion());
		assertEquals("http://snomed.info/sct", dvo.getTarget());

		ParametersParser parser = new ParametersParser(TRANSLATE);
		// getCodeSystemTarget answers code, system, version and target in that order, which are
		// the same four values the dvo gave.
		assertArrayEquals(new String[] { "1234-5", "http://loinc.org", "2.56", "http://snomed.info/sct" }, parser.getCodeSystemTarget());
		// An absent parameter gives a parser whose uri is null rather than an exception, and an
		// absent integer parameter gives -1.
		assertNull(parser.getParameterParser("url").getUri());
		assertEquals(-1, parser.getIntegerParameter("count"));
	}

	@Test
	void errorOutcomeReadsBack() {
		String xml = FhirXmlUtil.buildErrorOperationOutcome("Unknown code system");
		// The serialized outcome must not carry an extra ns2 namespace prefix.
		assertFalse(xml.contains("xmlns:ns2"));
		OperationOutcome outcome = (OperationOutcome) FhirXmlTranslator.getInstance().getResourceFromXml(xml, OperationOutcome.class);
		assertEquals(IssueSeverityList.ERROR, outcome.getIssue().get(0).getSeverity().getValue());
		assertEquals("Unknown code system", outcome.getIssue().get(0).getDiagnostics().getValue());
	}
}
