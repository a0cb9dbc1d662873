/*
 * Validates the codes in a FHIR resource against a remote terminology service and reports each
 * result as one issue in an OperationOutcome. The resource is first validated as XML. If that
 * throws, it is converted from JSON to XML and validated again. The outcome is then written back
 * in the same format the caller sent.
 */
package com.eltelor.dtsserver.util.validate;

import com.eltelor.dts.fhir.parser.coding.CodingParser;
import com.eltelor.dts.fhir.translator.json.FhirXmlToJsonTranslator;
import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.validate.xpath.XPathCodeValidator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dts.fhir.validation.patient.impl.code.CodeValidationResult;
import com.eltelor.dts.util.http.DtsHttpRequestClient;
import com.eltelor.dts.util.http.DtsHttpRequestClientFactory;

import java.util.List;

import org.hl7.fhir.CodeableConcept;
import org.hl7.fhir.Coding;
import org.hl7.fhir.IssueSeverity;
import org.hl7.fhir.IssueSeverityList;
import org.hl7.fhir.IssueType;
import org.hl7.fhir.IssueTypeList;
import org.hl7.fhir.OperationOutcome;
import org.hl7.fhir.OperationOutcomeIssue;

public class ValidationServiceUtil {
    private static final String URL = "http://fhir.example:7080/dtsserverws/fhir";
    private static final String UID = "<username>";
    private static final String PWD = "<password>";


    public String validate(String resource) {
        XPathCodeValidator validator = new XPathCodeValidator();
        // A new validator and client are built on every call, using the fixed endpoint and
        // credentials in the constants above.
        DtsHttpRequestClient client = DtsHttpRequestClientFactory.getDefaultFhirXmlHttpRequestClient(URL, UID, PWD);
        boolean isXml = true;
        List<CodeValidationResult> results = null;
        try {
            results = validator.validate(resource, client);

        } catch (Exception xmlExp) {
            // try json
            isXml = false;
            resource = FhirXmlToJsonTranslator.jsonToXml(resource);
            results = validator.validate(resource, client);
        }

        OperationOutcome out = new OperationOutcome();
        boolean isValid = true;
        for (CodeValidationResult result : results) {
            OperationOutcomeIssue issue = new OperationOutcomeIssue();
            out.getIssue().add(issue);

            IssueSeverity sev = new IssueSeverity();
            issue.setSeverity(sev);
            // Only valid results get an issue code (informational). Invalid ones carry error
            // severity with no code set.
            if (result.isValid()) {
                sev.setValue(IssueSeverityList.INFORMATION);
                IssueType issueType = new IssueType();
                issueType.setValue(IssueTypeList.INFORMATIONAL);
                issue.setCode(issueType);
            } else {
                isValid = false;
                sev.setValue(IssueSeverityList.ERROR);
            }

            CodeableConcept details = new CodeableConcept();
            issue.setDetails(details);
            
            if (result.isValid()) {
            	details.setText(FhirXmlUtil.createString("The provided code '" + result.getCode() + "' IS valid for the given system: " + result.getSystem()));
            } else {
            	details.setText(FhirXmlUtil.createString("The provided code '" + result.getCode() + "' IS NOT valid for the given system: " + result.getSystem()));
            }

            CodingParser coding = new CodingParser(new Coding());

            // The Coding is added to the details before its system, code and display are set
            // through the parser.
            details.getCoding().add(coding.getCoding());
            coding.setSystem(result.getSystem());
            coding.setCode(result.getCode());
            coding.setDisplay(result.getDisplay());

        }

        String rtn = FhirXmlTranslator.getInstance().toXml(out, OperationOutcome.class);
        // The outcome is always built as XML and converted to JSON only when the input was JSON.
        // With no results, it holds no issues.
        if (!isXml) {
            rtn = FhirXmlToJsonTranslator.xmlToJson(rtn);
        }

        return rtn;
    }

}
