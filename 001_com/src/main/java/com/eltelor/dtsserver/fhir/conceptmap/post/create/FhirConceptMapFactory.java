/*
 * Parses an XML FHIR ConceptMap, removes any stored map under the same id, and builds a new DTS
 * concept map from it, returning the id that the translator reports. The id comes from the
 * resource's own id, or from its URL when that id is null or empty. Parse failures and creation
 * failures are each wrapped in a FhirConceptMapException with its own message, so a caller can
 * tell a malformed body from a failed store.
 */
package com.eltelor.dtsserver.fhir.conceptmap.post.create;

import com.eltelor.dts.fhir.parser.conceptmap.ConceptMapParser;
import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.fhirtodts.FhirConceptMapToDtsConceptMapTranslator;
import com.eltelor.dtsserver.util.fhir.conceptmap.exception.FhirConceptMapException;

import org.hl7.fhir.ConceptMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FhirConceptMapFactory {
	private static final Logger logger = LoggerFactory.getLogger(FhirConceptMapFactory.class);

	//--------------------------------------------------------------------------------------

	public String addFhirConceptMapToDts(String conceptMapXml, AuthorityDao authorityDao, NamespaceDao namespaceDao,
			                             SearchDao searchDao, ConceptDao conceptDao, 
			                             FhirConceptMapDao fhirConceptMapDao){
		ConceptMap conceptMap = null;
		try {
			// Any exception thrown while parsing is rethrown with a message saying the body is not
			// a ConceptMap in XML.
			conceptMap = (ConceptMap) FhirXmlTranslator.getInstance().getResourceFromXml(conceptMapXml, ConceptMap.class);			
		} catch (Exception exp){
			throw new FhirConceptMapException("Could not parse request body as an XML representation of a FHIR ConceptMap.", exp);
		}
		
		try {
			ConceptMapParser parser = new ConceptMapParser(conceptMap);
			String fhirId = parser.getId();
			// An id that is null or has zero length falls back to the one the parser derives from
			// the map's URL.
			if (fhirId == null || fhirId.length() < 1){
				fhirId = parser.getIdFromUrl();
			}
			//delete ConceptMap if it exists.
			logger.info("Deleting map if it exists: " + fhirId);
			// The delete runs before translation, so any map already stored under this id is
			// removed before the new one is created from the body.
			fhirConceptMapDao.deleteConceptMap(fhirId);
			
			FhirConceptMapToDtsConceptMapTranslator translator = new FhirConceptMapToDtsConceptMapTranslator();
			String fhirConceptMapId = translator.createDtsConceptMapFromFhirConceptMap(conceptMap, authorityDao, 
					namespaceDao, searchDao, conceptDao, fhirConceptMapDao);
			
			return fhirConceptMapId;
		} catch (Exception exp){
			exp.printStackTrace();
			String msg = "";
			msg += "Could not create DTS ConceptMap from the request body.  ";
			msg += exp.getMessage();
			// The message joins a fixed prefix with the cause's message; a cause with no message
			// appends the text "null".
			throw new FhirConceptMapException(msg, exp);
		}
	}

}
