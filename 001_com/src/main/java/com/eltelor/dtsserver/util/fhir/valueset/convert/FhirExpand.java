/*
 * Holds the DAOs needed to expand a value set and builds a FhirSubsetUtility from the subset,
 * namespace and search DAOs. Only the constructor is present, and it just stores its arguments.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;

/**
 * Utility for FhirValueSet expand() requests.
 * 
 *
 */
public class FhirExpand {
	private final static int EXPANSION_LIMIT = 500;
    private final static TContentAttributeSetDescriptor NO_NAMESPACE_ASD = new TContentAttributeSetDescriptor();
    /**
     * The static block below runs once, when the class loads, so that this descriptor asks for
     * every synonym type.
     */
    private final static TConceptAttributeSetDescriptor SYNONYM_ASD = new TConceptAttributeSetDescriptor();
    static {
    	SYNONYM_ASD.setAllSynonymTypes(true);
    }
    private final static boolean DEBUG = true;
    private NamespaceDao namespaceDao;
    private ConceptDao conceptDao;
    private ConceptNavDao navDao;
    private SubsetDao subsetDao;
    private FhirSubsetUtility subsetUtility;
    
	/**
	 * Constructor.
	 * 
	 * @param namespaceDao
	 * @param searchDao
	 * @param conceptDao
	 * @param navDao
	 * @param subsetDao
	 */
	public FhirExpand(NamespaceDao namespaceDao, SearchDao searchDao, ConceptDao conceptDao, ConceptNavDao navDao, SubsetDao subsetDao) {
		super();
		this.namespaceDao = namespaceDao;
		this.conceptDao = conceptDao;
		this.navDao = navDao;
		this.subsetDao = subsetDao;
		// searchDao is not kept as a field and reaches only the subset utility; the fourth
		// argument is passed as null.
		subsetUtility = new FhirSubsetUtility(subsetDao, namespaceDao, searchDao, null);
	}
	
}
