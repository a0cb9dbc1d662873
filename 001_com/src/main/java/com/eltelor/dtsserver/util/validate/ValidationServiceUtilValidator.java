/*
 * Takes a FHIR Coding together with namespace, concept-navigation and concept data-access objects,
 * and wraps the coding in a CodingParser.
 */
package com.eltelor.dtsserver.util.validate;

import com.eltelor.dts.fhir.parser.coding.CodingParser;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;

import org.hl7.fhir.Coding;

public class ValidationServiceUtilValidator {


    public void validate(Coding coding, NamespaceDao namespaceDao, ConceptNavDao navDao, ConceptDao conceptDao) {
        CodingParser cp = new CodingParser(coding);

    }
}
