/*
 * Parses a request body as a bundle and saves the code systems it holds, then its value sets,
 * through the given DAOs, logging progress and a success and failure summary for each kind.
 * handleRequest builds one BundleParser and passes it to uploadCodeSystems and then to
 * uploadValueSets, so code systems are always attempted before value sets. Each item is tried on
 * its own: an exception while converting or saving one item is caught and recorded in a result
 * object, and the loop goes on with the next item. Code systems are converted to XML before
 * saving, while value sets are handed to their DAO as objects.
 */
package com.eltelor.dtsserver.fhir.bundle.handler;

import com.eltelor.dts.fhir.parser.bundle.BundleParser;
import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dtsserver.dao.remote.FhirCodeSystemDao;
import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.ArrayList;
import java.util.List;

import org.hl7.fhir.CodeSystem;
import org.hl7.fhir.ValueSet;
import org.slf4j.Logger;

public class BundleRequestHandler {
    
    
    private static final Logger logger = 
            LoggerForEjbs.get();
    
    public void handleRequest(String requestBody, FhirValueSetDao valueSetDao, FhirCodeSystemDao codeSystemDao) {
        logger.info("Creating parser"); 
        // The parser is built once and both upload steps read their resources from it.
        BundleParser parser = new BundleParser(requestBody);
        
        logger.info("Uploading CodeSystem objects");
        // Code systems go first, so a value set saved afterwards is stored after every code system
        // in the same bundle has been attempted.
        uploadCodeSystems(parser, codeSystemDao);
        
        logger.info("Uploading ValueSet objects");
        uploadValueSets(parser, valueSetDao);
        
        logger.info("Done.");
    }
    
    private void uploadCodeSystems(BundleParser parser, FhirCodeSystemDao dao) {
        List<CodeSystem> codeSystemList = parser.getCodeSystems();
        logger.info("Got " + codeSystemList.size() + " code systems");
        int cnt = 0;
        ArrayList<CreateCodeSystemResult> success = new ArrayList<CreateCodeSystemResult>();
        ArrayList<CreateCodeSystemResult> fail = new ArrayList<CreateCodeSystemResult>();
        for (CodeSystem codeSystem : codeSystemList) {
            cnt++;
            // The running counts are logged before the current item is tried, so they trail by
            // one: at the third code system they show only the results of the first two.
            logger.info("SUCCESS/FAIL: " + success.size() + "/" + fail.size());
            try {
                logger.info("Processing " + cnt + " of " + codeSystemList.size() + " CodeSystem objects");
                // A failure in the XML translation counts as a failure of this item, the same as a
                // failure in the save.
                String xml = FhirXmlTranslator.getInstance().toXml(codeSystem, CodeSystem.class);
                dao.saveCodeSystemXml(xml);
                // A null exception marks success; the result wraps the code system so its name can
                // be printed in the summary.
                CreateCodeSystemResult result = new CreateCodeSystemResult(codeSystem, null);
                success.add(result);
            } catch (Exception exp) {
                logger.error("Could not upload CodeSystem " + cnt + " of " + codeSystemList.size(), exp);
                CreateCodeSystemResult result = new CreateCodeSystemResult(codeSystem, exp);
                fail.add(result);
            }
        }
        
        logger.info("---------------------------------------------------------------------");
        logger.info("SUCCESS:");
        for (CreateCodeSystemResult result : success) {
            logger.info(result.getName());
        }
        logger.info("---------------------------------------------------------------------");
        logger.info("FAIL:");
        for (CreateCodeSystemResult result : fail) {
            logger.info(result.getName());
        }
        logger.info("---------------------------------------------------------------------");
        logger.info("TOTAL:   " + codeSystemList.size());
        logger.info("SUCCESS: " + success.size());
        logger.info("FAIL     " + fail.size());
    }
    
    
    private void uploadValueSets(BundleParser parser, FhirValueSetDao dao) {
        List<ValueSet> valueSetList = parser.getValueSets();
        logger.info("Uploading " + valueSetList.size() + " value sets.");
        int cnt = 0;
        // These counters track the same totals as the list sizes and feed the per-item progress
        // line.
        int successCnt = 0;
        int failCnt = 0;
        List<CreateValueSetResult> success = new ArrayList<CreateValueSetResult>();
        List<CreateValueSetResult> fail = new ArrayList<CreateValueSetResult>();
        for (ValueSet valueSet : valueSetList) {
            cnt++;
            logger.info("Uploading ValueSet " + cnt + " of " + valueSetList.size() + " value sets.");
            try {
                // Value sets are saved as objects, with no XML step here.
                dao.saveValueSet(valueSet);
                CreateValueSetResult result = new CreateValueSetResult(valueSet, null);
                success.add(result);
                successCnt++;
            } catch (Exception exp) {
                CreateValueSetResult result = new CreateValueSetResult(valueSet, exp);
                fail.add(result);
                failCnt++;
            }
            logger.info("SUCCESS/FAIL: " + successCnt + "/" + failCnt);
        }

        logger.info("SUCCESS: " + success.size());
        logger.info("FAIL:    " + fail.size());
        logger.info("LIST OF SUCCESSFULLY CREATED VALUE SETS:");
        for (CreateValueSetResult result : success) {
            // getUrl can return null, which is logged as the text "null".
            logger.info(result.getUrl());
        }
        
        logger.info("LIST OF VALUE SETS THAT COULD NOT BE CREATED:");
        for (CreateValueSetResult result : fail) {
            logger.info("\n\n-----------------------------------------------------------------------");
            logger.info(result.getUrl());
            
            // Every entry in fail was made in the catch block, so getException is not null here,
            // though its message may be.
            String msg = result.getException().getMessage();
            logger.info(msg);
        }
        logger.info("SUCCESS: " + success.size());
        logger.info("FAIL:    " + fail.size());
    }
}
