/*
 * Expands a ValueSet given as XML and always returns XML text: the expanded ValueSet on success,
 * or an OperationOutcome describing the failure. Parsing and expansion are both done by a
 * FhirValueSetValueSetExpander created inside the try block, so a failure at either stage is
 * caught here. DtsFhirToMuchInformationException becomes a "too-costly" issue carrying the
 * exception's own message. Any other Exception becomes a "server-error" issue carrying the message
 * of its innermost cause. Both outcomes have error severity and fresh ids from FhirXmlUtil, and
 * both are serialized with FhirXmlTranslator.
 */
package com.eltelor.dtsserver.util.fhir.valueset.expand;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.util.fhir.valueset.expand.node.FhirValueSetValueSetExpander;

import org.hl7.fhir.Code;
import org.hl7.fhir.CodeableConcept;
import org.hl7.fhir.Coding;
import org.hl7.fhir.IssueSeverity;
import org.hl7.fhir.IssueSeverityList;
import org.hl7.fhir.Narrative;
import org.hl7.fhir.NarrativeStatus;
import org.hl7.fhir.NarrativeStatusList;
import org.hl7.fhir.OperationOutcome;
import org.hl7.fhir.OperationOutcomeIssue;
import org.hl7.fhir.Uri;

public class FhirValueSetExpander {

    /**
     * Same as the five-argument form with no code filter.
     */
    public String expand(String request, String xml, FhirValueSetDao dao, String filter) {
        return expand(request, xml, dao, filter, null);
    }

    /**
     * filter is the display-name query that every include receives; codeFilter goes on to the
     * filter expander, where only the is-a lookup uses it.
     */
    public String expand(String request, String xml, FhirValueSetDao dao, String filter, String codeFilter) {
        String rtn = "";
        try {
            FhirValueSetValueSetExpander expander = new FhirValueSetValueSetExpander(request, xml, dao, filter, codeFilter);
            rtn = expander.expand();
        } catch (DtsFhirToMuchInformationException exp) {
            rtn = getToMuchInformationMessage(exp.getMessage(), request);
        } catch (Exception exp) {
            // The trace goes to standard error, but the caller still receives a normal
            // OperationOutcome string instead of an exception.
            exp.printStackTrace();
            rtn = getExcpetionMessage(exp);
        }
        return rtn;
    }

    /**
     * Builds one error issue whose details hold msg as free text plus a coding "too-costly" in the
     * issue-type system; the narrative has only a status and no content.
     */
    public String getToMuchInformationMessage(String msg, String request) {
        OperationOutcome outcome = new OperationOutcome();
        outcome.setId(FhirXmlUtil.createNewId());
        Narrative narative = new Narrative();
        NarrativeStatus narativeStatus = new NarrativeStatus();
        narativeStatus.setValue(NarrativeStatusList.ADDITIONAL);
        narative.setStatus(narativeStatus);
        outcome.setText(narative);
        OperationOutcomeIssue issue = new OperationOutcomeIssue();
        issue.setId(FhirXmlUtil.createNewId().getValue());
        Coding issueType = new Coding();
        Code issueCode = new Code();
        issueType.setCode(issueCode);
        issueCode.setValue("too-costly");
        Uri issueTypeUri = FhirXmlUtil.getUri("http://hl7.org/fhir/issue-type");
        issueType.setSystem(issueTypeUri);
        issueType.setId(FhirXmlUtil.createNewId().getValue());
        issueType.setDisplay(FhirXmlUtil.createString("too-costly"));

        // Fully qualified because the FHIR String type shares its simple name with
        // java.lang.String.
        org.hl7.fhir.String details = new org.hl7.fhir.String();
        details.setValue(msg);
        details.setId(FhirXmlUtil.createNewId().getValue());
        CodeableConcept detailsConcept = new CodeableConcept();
        detailsConcept.setText(details);
        detailsConcept.getCoding().add(issueType);
        issue.setDetails(detailsConcept);
        IssueSeverity severity = new IssueSeverity();
        severity.setValue(IssueSeverityList.ERROR);
        issue.setSeverity(severity);
        outcome.getIssue().add(issue);
        String rtn = FhirXmlTranslator.getInstance().toXml(outcome, OperationOutcome.class);
        return rtn;
    }

    /**
     * Builds one error issue with a "server-error" coding that has no system, and details text
     * taken from the innermost cause.
     */
    public String getExcpetionMessage(Exception exp) {
        OperationOutcome outcome = new OperationOutcome();
        outcome.setId(FhirXmlUtil.createNewId());
        OperationOutcomeIssue issue = new OperationOutcomeIssue();
        issue.setId(FhirXmlUtil.createNewId().getValue());
        org.hl7.fhir.String details = new org.hl7.fhir.String();
        Throwable rootCause = exp;
        // Walks down the cause chain so the reported text is the underlying failure; for example,
        // a wrapper around a SQL error reports the SQL message. If that message is null, the
        // details text is left without a value.
        while (rootCause.getCause() != null && rootCause.getCause() != rootCause) {
            rootCause = rootCause.getCause();
        }
        details.setValue(rootCause.getMessage());
        details.setId(FhirXmlUtil.createNewId().getValue());
        CodeableConcept detailsConcept = new CodeableConcept();
        detailsConcept.setText(details);
        issue.setDetails(detailsConcept);
        Coding coding = new Coding();
        org.hl7.fhir.Code code = new org.hl7.fhir.Code();
        code.setId(FhirXmlUtil.createNewId().getValue());
        code.setValue("server-error");
        coding.setCode(code);
        coding.setDisplay(FhirXmlUtil.createString("server-error"));
        coding.setId(FhirXmlUtil.createNewId().getValue());
        detailsConcept.getCoding().add(coding);
        IssueSeverity severity = new IssueSeverity();
        severity.setValue(IssueSeverityList.ERROR);
        issue.setSeverity(severity);
        outcome.getIssue().add(issue);
        String rtn = FhirXmlTranslator.getInstance().toXml(outcome, OperationOutcome.class);
        return rtn;
    }
}
