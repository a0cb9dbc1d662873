/*
 * Parses the resource as XML and collects every element named coding. For each one it builds a
 * Coding from the child values and asks the server's CodeSystem $validate-code for that system and
 * code. The boolean result parameter of the Parameters reply sets validity. Results keep document
 * order, one per coding node.
 */
package com.eltelor.dts.fhir.util.validate.xpath;

import com.eltelor.dts.fhir.parser.coding.CodingParser;
import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil.ParameterType;
import com.eltelor.dts.fhir.validation.patient.impl.code.CodeValidationResult;
import com.eltelor.dts.util.http.DtsHttpRequestClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.hl7.fhir.Coding;
import org.hl7.fhir.Parameters;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Validates every coding element of a FHIR resource (XML) through the CodeSystem $validate-code
 * operation of a FHIR server.
 */
public class XPathCodeValidator {

	/**
	 * @return one result per coding, in document order; a coding whose code system the server
	 *         does not answer for is marked as having no code system
	 * @throws IllegalArgumentException if the resource is not XML
	 */
	public List<CodeValidationResult> validate(String resource, DtsHttpRequestClient client) {
		NodeList nodeList;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With this feature set, a document that declares a DOCTYPE fails to parse and leaves
			// as IllegalArgumentException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(resource.getBytes(StandardCharsets.UTF_8)));
			// The path matches elements named coding at any depth, nested ones included.
			nodeList = (NodeList) XPathFactory.newInstance().newXPath().compile("//coding").evaluate(doc, XPathConstants.NODESET);
		} catch (Exception exp) {
			throw new IllegalArgumentException(exp);
		}

		List<CodeValidationResult> rtn = new ArrayList<CodeValidationResult>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			XPathCodingNodeParser node = new XPathCodingNodeParser(nodeList.item(i));
			// A fresh Coding carries this node's system, code and display into its result.
			CodingParser coding = new CodingParser(new Coding());
			coding.setSystem(node.getSystem());
			coding.setCode(node.getCode());
			coding.setDisplay(node.getDisplay());
			CodeValidationResult result = new CodeValidationResult(coding);
			try {
				// A missing system or code is sent as an empty query parameter, because encode
				// maps null to "".
				String reply = client.get("/CodeSystem/$validate-code?url=" + encode(node.getSystem()) + "&code=" + encode(node.getCode()));
				Parameters parameters = (Parameters) FhirXmlTranslator.getInstance().getResourceFromXml(reply, Parameters.class);
				org.hl7.fhir.Boolean valid = (org.hl7.fhir.Boolean) FhirXmlUtil.getParameter("result", ParameterType.BOOLEAN, parameters);
				// Any answered request counts as an existing code system. A missing or non-true
				// result parameter marks the code invalid.
				result.setCodeSystemExists(true);
				result.setValid(valid != null && Boolean.TRUE.equals(valid.isValue()));
			} catch (IOException exp) {
				result.setCodeSystemExists(false);
			}
			rtn.add(result);
		}
		return rtn;
	}

	private static String encode(String value) {
		// URL-encodes as UTF-8, for example "a b&c" becomes "a+b%26c".
		return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
