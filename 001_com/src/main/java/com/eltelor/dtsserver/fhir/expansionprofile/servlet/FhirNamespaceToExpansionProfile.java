/*
 * Holds DAO references and builds a namespace utility from them in its constructor. The class is
 * deprecated and exposes no methods beyond that constructor.
 */
package com.eltelor.dtsserver.fhir.expansionprofile.servlet;

import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.NamespaceVersion;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;

@Deprecated
public class FhirNamespaceToExpansionProfile {

	private static final boolean DEBUG = true;

	private NamespaceDao namespaceDao;
	private SearchDao searchDao;

	private FhirNamespaceUtility namespaceUtility;
	private NamespaceVersion nsv;

	/**
	 * The utility receives both DAOs, with null for its other three arguments; only searchDao is
	 * kept in a field here.
	 */
	public FhirNamespaceToExpansionProfile(NamespaceDao namespaceDao, SearchDao searchDao) throws Exception {
		this.searchDao = searchDao;
		this.namespaceUtility = new FhirNamespaceUtility(namespaceDao, searchDao, null, null, null);
	}

}
