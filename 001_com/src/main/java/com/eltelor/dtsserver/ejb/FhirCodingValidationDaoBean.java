/*
 * Checks every coded value in a FHIR resource's XML against the terminology store and reports the
 * outcome as a FHIR OperationOutcome in XML. validateAllCodings runs the steps in a fixed order.
 * First it extracts each coding element into a Coding. Then it resolves each coding's system and
 * version to a namespace and checks that the code exists as a concept in that namespace. Finally
 * it turns the results, in document order, into one issue per coding. The bean keeps no state
 * between calls beyond its injected entity manager and DAOs.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dts.fhir.parser.coding.CodingParser;
import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.validate.xpath.XPathCodingNodeParser;
import com.eltelor.dts.fhir.util.validate.xpath.dvo.SystemCodeDisplayDvo;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dts.fhir.validation.patient.impl.code.CodeValidationResult;
import com.eltelor.dtsserver.dao.local.ConceptDaoLocal;
import com.eltelor.dtsserver.dao.local.FhirCodingValidationDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.local.SearchDaoLocal;
import com.eltelor.dtsserver.dao.remote.FhirCodingValidationDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.NamespaceVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.util.fhir.valueset.FhirSystemNotFoundException;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirContentUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.hl7.fhir.CodeableConcept;
import org.hl7.fhir.Coding;
import org.hl7.fhir.IssueSeverity;
import org.hl7.fhir.IssueSeverityList;
import org.hl7.fhir.IssueType;
import org.hl7.fhir.IssueTypeList;
import org.hl7.fhir.OperationOutcome;
import org.hl7.fhir.OperationOutcomeIssue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A stateless bean reachable through both the remote and the local interface, and every method may
 * only be called by the two declared roles.
 */
@Stateless(name="FhirValidationDaoEJB")
@Remote(FhirCodingValidationDao.class)
@Local(FhirCodingValidationDaoLocal.class)
@DeclareRoles({"apelondts","apelondtsadmin"})
@RolesAllowed({"apelondts","apelondtsadmin"})
public class FhirCodingValidationDaoBean implements FhirCodingValidationDaoLocal {
    private static final Logger logger = LoggerFactory.getLogger(FhirCodeSystemDaoBean.class);
    
    
    // Container-injected; the native SQL lookups against the concept table run through it.
    @PersistenceContext
    private EntityManager entityManager;

    // These three DAOs are injected only so that getNamespace can hand them to
    // FhirNamespaceUtility for resolving a system URI.
    @EJB
    private NamespaceDaoLocal namespaceDao; 

    @EJB
    private SearchDaoLocal searchDao; 

    @EJB
    private ConceptDaoLocal conceptDao; 


    
    // The output holds one issue per coding, in the order the codings appear in the XML. A
    // resource with no coding elements yields an OperationOutcome with no issues. Parsing or
    // lookup failures escape as RuntimeException.
    @Override
    public String validateAllCodings(String resourceXml) {
        List<Coding> codingList = this.getCodings(resourceXml);
        List<CodeValidationResult> results = this.validateCodings(codingList); 
        String rtn = this.getOperationalOutcome(results);
        return rtn;
    }

    // Any failure here, such as malformed XML or a parser setting that is not supported, is
    // wrapped in a RuntimeException. Only system, code and display are copied from each node, so
    // version is never set from the XML.
    public List<Coding> getCodings(String xml) {
        try {
            ArrayList<Coding> rtn = new ArrayList<>();
            
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // reject DOCTYPE declarations to keep external entities out
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // Entity references are left unexpanded as well, so entity text is not inlined into
            // the parsed tree.
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            ByteArrayInputStream input =  new ByteArrayInputStream(xml.getBytes("UTF-8"));
            Document doc = builder.parse(input);
            
            XPath xPath =  XPathFactory.newInstance().newXPath();
            // The factory is left at its non-namespace-aware default, so this matches every
            // element literally named coding at any depth. For example, a CodeableConcept with two
            // coding children adds two entries.
            String expression = "//coding";
            NodeList nodeList = (NodeList) xPath.compile(expression).evaluate(doc, XPathConstants.NODESET);
            
            for (int i = 0; i<nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                XPathCodingNodeParser parser = new XPathCodingNodeParser(node);

                String system = parser.getSystem();
                String code = parser.getCode();
                String display = parser.getDisplay();

                // The parser wraps a fresh Coding, and its setters write into that object, which
                // getCoding then returns for the list.
                CodingParser coding = new CodingParser(new Coding());
                coding.setSystem(system);
                coding.setCode(code);
                coding.setDisplay(display);
                
                SystemCodeDisplayDvo dvo = new SystemCodeDisplayDvo(system, code, display);
                rtn.add(coding.getCoding());
            }
            
            return rtn;
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    // Keeps input order, so result i always belongs to coding i; that order is later reflected in
    // the issues.
    private List<CodeValidationResult> validateCodings(List<Coding> codingList) {
        List<CodeValidationResult> rtn = new ArrayList<CodeValidationResult>();
        for (Coding coding : codingList) {
            CodeValidationResult result = validateCoding(coding);
            rtn.add(result);
        }
        return rtn;
    }
    

    // A null namespace means the system could not be resolved. The result is then marked as having
    // no code system, and its valid flag is left as the constructor sets it.
    private CodeValidationResult validateCoding(Coding coding) {
        
        CodingParser parser = new CodingParser(coding);
        String system = parser.getSystem();
        String version = parser.getVersion();
        NamespaceVersion nsv = getNamespace(system, version);
        if (nsv != null) { 
            CodeValidationResult rtn = doNamespaceValidation(parser, nsv);
            rtn.setCodeSystemExists(true);
            return rtn;
        }
        CodeValidationResult rtn = new CodeValidationResult(parser);
        rtn.setCodeSystemExists(false);
        return rtn;
    }
    
    
    // Only the code is checked against the namespace; display and version do not affect the
    // verdict.
    private CodeValidationResult doNamespaceValidation(CodingParser parser, NamespaceVersion nsv) {
        String code = parser.getCode();
        String display = parser.getDisplay();
        String version = parser.getVersion();
        
        return this.doNamespaceCodingValidation(parser, nsv);
    }
    
    
    // Any row matching both the namespace id and the code makes the coding valid, and duplicate
    // rows give the same answer. For example, namespace 12 and code "A1" is valid when at least
    // one concept row has namespace_id 12 and code A1. Values are bound as named parameters, so
    // the code text is never spliced into the SQL.
    private CodeValidationResult doNamespaceCodingValidation(CodingParser parser, NamespaceVersion nsv)  {
        
        String code = parser.getCode();
        
        // The id of the namespace resolved from the coding's system and version is the key used in
        // the query.
        int namespaceId = nsv.getNamespace().getId();

        String sqlString = "";
        sqlString = sqlString + "select \n";
        sqlString = sqlString + "\t* \n";
        sqlString = sqlString + "from  \n";
        sqlString = sqlString + "\tdts_concept con \n";
        // The always-true 1=1 lets every real condition begin uniformly with "and".
        sqlString = sqlString + "where 1=1 \n";
        sqlString = sqlString + "\tand con.namespace_id = :namespaceId \n";
        sqlString = sqlString + " \tand con.code = :code \n";
        
        
        Query query = entityManager.createNativeQuery(sqlString);

        query.setParameter("namespaceId", namespaceId);
        query.setParameter("code", code);

        List data = query.getResultList();
        CodeValidationResult result = new CodeValidationResult(parser);
        if (data.size() >0 ) {
            result.setValid(true);
        } else {
            result.setValid(false);
        }
        return result;
    }
    
    
    private CodeValidationResult doNamespaceCodingDisplayValidation(CodingParser parser, TNamespace namespace)  {
        int namespaceId = namespace.getId();
        String code = parser.getCode();
        String display = parser.getDisplay();
        
        String sqlString = "";
        sqlString = sqlString + "select \n";
        sqlString = sqlString + "\tcon.* \n";
        sqlString = sqlString + "from \n";
        sqlString = sqlString + "\tdts_concept con \n";
        sqlString = sqlString + "\tjoin dts_synonym syn on con.gid = syn.concept_gid \n";
        sqlString = sqlString + "\tjoin dts_term term on syn.term_gid = term.gid \n";
        sqlString = sqlString + "where 1=1 \n";
        sqlString = sqlString + "\tand con.namespace_id = :namespaceId \n";
        sqlString = sqlString + "\tand con.code = :code \n";
        sqlString = sqlString + "\tand ( \n";
        sqlString = sqlString + "\t\tterm.name = :display \n";
        sqlString = sqlString + "\t\tor con.name = :display \n";
        sqlString = sqlString + "\t) \n";
        
        
        Query query = entityManager.createNativeQuery(sqlString);

        query.setParameter("namespaceId", namespaceId);
        query.setParameter("code", code);
        query.setParameter("display", display);

        List data = query.getResultList();
        CodeValidationResult result = new CodeValidationResult(parser);
        if (data.size() >0 ) {
            result.setValid(true);
        } else {
            result.setValid(false);
        }
        return result;
    }
    
    
    private CodeValidationResult doNamespaceCodingVersionValidation(CodingParser parser, String version, TNamespace namespace)  {
        return new CodeValidationResult(parser);
    }
    
    
    private CodeValidationResult doNamespaceCodingDisplayVersionValidation(CodingParser parser, String display, String version, TNamespace namespace)  {
        return new CodeValidationResult(parser);
    }
    
    
    // A new utility is built on each call with the injected DAOs and two nulls, asking for a
    // code-system lookup. FhirSystemNotFoundException is turned into null so that an unknown
    // system becomes a result rather than an error. Any other exception is wrapped and rethrown.
    private NamespaceVersion getNamespace(String system, String version) {
        try {
            FhirNamespaceUtility util = new FhirNamespaceUtility(namespaceDao, searchDao, null, conceptDao, null);
            NamespaceVersion nsv = util.getNamespaceVersion(system, version, null, true, FhirContentUtility.ResourceType.CODE_SYSTEM);
            return nsv;
        } catch (FhirSystemNotFoundException fsnfe) {
            return null;
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }
    
    // Each result gets its own issue. A valid result gets information severity and an
    // informational type. An invalid one gets error severity plus a diagnostics string that tells
    // a missing system apart from a missing code.
    private String getOperationalOutcome(List<CodeValidationResult> results) {
        OperationOutcome out = new OperationOutcome();
        boolean isValid = true;
        for (CodeValidationResult result : results) {
            
            OperationOutcomeIssue issue = new OperationOutcomeIssue();
            // The issue is added to the outcome first and filled in afterward through the same
            // reference.
            out.getIssue().add(issue);
            
            IssueSeverity sev = new IssueSeverity();
            issue.setSeverity(sev);
            
            if (result.isValid()) {
                sev.setValue(IssueSeverityList.INFORMATION);
                IssueType issueType = new IssueType();
                issueType.setValue(IssueTypeList.INFORMATIONAL);
                issue.setCode(issueType);
            } else {
                isValid = false;
                sev.setValue(IssueSeverityList.ERROR);

                // An unresolved system is reported as SYSTEM_NOT_FOUND even though no code lookup
                // ran. Otherwise the system resolved but no concept matched, giving
                // CODE_NOT_FOUND.
                if (result.isCodeSystemExists() == false) {
                    issue.setDiagnostics(FhirXmlUtil.createString("SYSTEM_NOT_FOUND"));
                } else {
                    issue.setDiagnostics(FhirXmlUtil.createString("CODE_NOT_FOUND"));
                }
                
            }
            

            CodeableConcept details = new CodeableConcept();
            issue.setDetails(details);
            
                       
            // For example, a valid code 123 under system sys-a produces "The provided code '123'
            // IS valid for the given system: sys-a".
            if (result.isValid()) {
                details.setText(FhirXmlUtil.createString("The provided code '" + result.getCode() + "' IS valid for the given system: " + result.getSystem()));
            } else if (result.isCodeSystemExists() == false) {
                details.setText(FhirXmlUtil.createString("The provided CODE SYSTEM '" + result.getSystem() + "' was not found."));
            } else {
                details.setText(FhirXmlUtil.createString("The provided code '" + result.getCode() + "' IS NOT valid for the given system: " + result.getSystem()));
            }
            
            
            // The echoed coding is added to details before its fields are set, which works because
            // the list and the parser share the same Coding. It repeats the input's system, code,
            // display and version so each issue identifies the coding it is about.
            CodingParser coding = new CodingParser(new Coding());
            details.getCoding().add(coding.getCoding());
            coding.setSystem(result.getSystem());
            coding.setCode(result.getCode());
            coding.setDisplay(result.getDisplay());
            coding.setVersion(result.getVersion());
        }
        

        // The shared translator serializes the whole OperationOutcome into the XML string returned
        // to the caller.
        String rtn = FhirXmlTranslator.getInstance().toXml(out, OperationOutcome.class);
        return rtn;
    }

}
