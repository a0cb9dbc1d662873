package com.eltelor.dtsserver.fhir.expansionprofile.servlet;

import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.NamespaceVersion;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.util.fhir.search.SearchHandler;
import com.eltelor.dtsserver.util.fhir.search.SearchResource;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.hl7.fhir.Uri;

/**
 * Implementation of SearchHandler that will search for Expansion Profiles (TNamespaces).
 */
public class ExpansionProfileSearchHandler implements SearchHandler { 
	/** ASD for finding all namespaces. */
	private final static TContentAttributeSetDescriptor ALL_NAMESPACE_ASD;
	
	static {
		// A single shared descriptor asks for all property types, so reloaded namespaces carry the
		// properties that the filters and value lookups read.
		ALL_NAMESPACE_ASD = new TContentAttributeSetDescriptor();
		ALL_NAMESPACE_ASD.setAllPropertyTypes(true);
	}
	/** DAO for looking up namespace by id. */
	private NamespaceDao namespaceDao;
	
	/** Utility class for getting namespace versions. */
	private FhirNamespaceUtility namespaceUtility;
	
	/** Enum for the parameters supported by the search handler. */
	private enum Parameter {
		/**
		 * Names match FHIR search parameters ignoring case. A non-null dtsName is the DTS property
		 * that supplies the value; null entries have no backing property.
		 */
		_id("FHIR_Id", SearchHandler.ParameterType.STRING),
		_content(null, null),
		_lastUpdated(null, SearchHandler.ParameterType.DATE),
		_profile(null, null),
		_query(null, null),
		_security(null, null),
		_tag(null, null),
		_text(null, null),
		_sort(null, SearchHandler.ParameterType.INFO),
		_count(null, SearchHandler.ParameterType.INFO),
		_page(null, SearchHandler.ParameterType.INFO),
		_summary(null, SearchHandler.ParameterType.INFO),
		date("FHIR_Date", SearchHandler.ParameterType.DATE),
		description("FHIR_Description", SearchHandler.ParameterType.STRING),
		identifier("FHIR_Identifier", SearchHandler.ParameterType.TOKEN),
		name("FHIR_Name", SearchHandler.ParameterType.STRING),
		publisher("FHIR_Publisher", SearchHandler.ParameterType.STRING),
		status("FHIR_Status", SearchHandler.ParameterType.TOKEN),
		url("FHIR_Url", SearchHandler.ParameterType.URI),
		version("FHIR_Version", SearchHandler.ParameterType.STRING);
		
		/** Name of the property associated with the parameter. */
		String dtsName;
		/** Type of the parameter's value. */
		ParameterType type;
		
		private Parameter(String dtsName, ParameterType type) {
			this.dtsName = dtsName;
			this.type = type;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Enum#toString()
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer(name());
			sb.append("(");
			sb.append(type);
			sb.append(":");
			sb.append(dtsName);
			sb.append(")");
			return sb.toString();
		}
	}
	
	/**
	 * Find parameter associated with passed name.
	 * @param name name of parameter to find
	 * @return parameter for passed name, or null if no parameter for name
	 */
	static Parameter getParameter(final String name) {
		for (Parameter param : Parameter.values()) {
			if (param.name().equalsIgnoreCase(name)) {
				return param;
			}
		}
		return null;
	}
	
	/**
	 * Creates a new Expansion Profile Search Handler
	 * @param namespaceDao DAO for looking up Namespaces by Id.
	 * @param searchDao DAO for performing search actions.
	 */
	ExpansionProfileSearchHandler(NamespaceDao namespaceDao, SearchDao searchDao) {
		this.namespaceDao = namespaceDao;
		// The utility gets only the namespace and search DAOs; its remaining three collaborators
		// are passed as null.
		namespaceUtility = new FhirNamespaceUtility(namespaceDao, searchDao, null, null, null);
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.util.fhir.search.SearchHandler#canOptimize()
	 */
	@Override
	public boolean canOptimize() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.util.fhir.search.SearchHandler#getResourcesForValue(java.lang.String, java.lang.String)
	 */
	@Override
	public List<SearchResource> getResourcesForValue(String name, String value) throws Exception {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.util.fhir.search.SearchHandler#getAllResources()
	 */
	@Override
	public List<SearchResource> getAllResources() {
		List<SearchResource> resources = new ArrayList<SearchResource>();
		List<TNamespace> spaces = namespaceDao.getNamespaces();
		for(TNamespace space : spaces) {
			// The listed namespace is replaced by a reload that includes all property types before
			// it is checked.
			space = namespaceDao.findNamespaceById(space.getId(), ALL_NAMESPACE_ASD);
			if (isValidFhirExpansionProfile(space)) {
				List<TContentVersion> versions = namespaceUtility.getVersions(space);
				for(TContentVersion version: versions) {
					resources.add(new NamespaceVersion(space, version));
				}
			}
		}
		return resources;
	}
	
	/**
	 * Check to see if passed namespace is a valid FHIR expansion profile that should be
	 * returned as a result.
	 * @param space Namespace to check
	 * @return true if namespace should be returned as result
	 */
	private static boolean isValidFhirExpansionProfile(TNamespace space) {
		// The prefix check is case-sensitive: "FHIR_Profile_Core" passes, while
		// "fhir_profile_core" is rejected before any content check runs.
		if (!space.getName().startsWith("FHIR_Profile_")) {
			return false;
		}
		return FhirNamespaceUtility.isValidFhirContent(null, space);
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.util.fhir.search.SearchHandler#getResourceName(com.eltelor.dtsserver.util.fhir.search.SearchResource)
	 */
	@Override
	public String getResourceName(SearchResource resource) {
		// The name is the namespace name, a colon and the version name, for example
		// "FHIR_Profile_A:1.0". The cast assumes a NamespaceVersion.
		return ((NamespaceVersion) resource).getNamespace().getName() + ":" + 
				((NamespaceVersion) resource).getVersion().getName();
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.util.fhir.search.SearchHandler#getParameterType(java.lang.String)
	 */
	@Override
	public ParameterType getParameterType(String name) {
		Parameter parm = getParameter(name);
		return parm == null ? null : parm.type;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.util.fhir.search.SearchHandler#getParameterValues(com.eltelor.dtsserver.util.fhir.search.SearchResource, java.lang.String)
	 */
	@Override
	public List<Object> getParameterValues(SearchResource resource, String name) throws Exception {
		List<Object> results = new ArrayList<Object>();
		NamespaceVersion nsv= (NamespaceVersion) resource;
		Parameter param = getParameter(name);
		if (param == null) {
			throw new Exception("Unknown selector '" + name + "'.");
		}
		
		// Parameters backed by a DTS property read namespace or version properties. Of the rest,
		// only _lastUpdated yields a value; the others return an empty list.
		if (param.dtsName != null) {
			results = getDTSPropertyValues(nsv, param.dtsName);
		} else {
			switch(param) {
			case _lastUpdated:
				// The modification date is added only when present; otherwise the list stays
				// empty.
				Calendar cal = FhirNamespaceUtility.getModifiedDate(nsv);
				if(cal != null) {
					results.add(cal.getTime());
				}
				break;
			}
		}
		return results;
	}
	
	/**
	 * Get values for the passed DTS property name
	 * @param nsv namespace and version whose properties are read
	 * @param name DTS property name
	 * @return List of values for the associated DTS property name
	 * @throws Exception if a date value cannot be parsed
	 */
	private static List<Object> getDTSPropertyValues(NamespaceVersion nsv, String name) throws Exception {
		List<Object> valueList = new ArrayList<Object>();
		final List<TProperty> props;
		// The URL is a namespace-level property; every other parameter is read from the version's
		// properties.
		if (name.equals("FHIR_Url")) {
			props = nsv.getNamespace().getProperties();
		} else {
			props = nsv.getVersion().getProperties();
		}
		// The property type name must match exactly. Each matching property adds one value, so
		// duplicates give several values and no match gives an empty list.
		for (TProperty prop : props) {
			if (prop.getPropertyType().getName().equals(name)) {
				if (name.equals("FHIR_Id")) {
					valueList.add(prop.getValue());
				} else if (name.equals("FHIR_Date")) {
					// A malformed timestamp throws here and aborts the whole lookup, not just this
					// one property.
					valueList.add(FhirTimeUtil.getFhirTimeStampAsDate(prop.getValue()));
				} else if (name.equals("FHIR_Description")) {
					valueList.add(prop.getValue());
				} else if (name.equals("FHIR_Identifier")) {
					valueList.add(prop.getValue());
				} else if (name.equals("FHIR_Name")) {
					valueList.add(prop.getValue());
				} else if (name.equals("FHIR_Publisher")) {
					valueList.add(prop.getValue());
				} else if (name.equals("FHIR_Status")) {
					valueList.add(prop.getValue());
				} else if (name.equals("FHIR_Url")) {
					// Only the URL is wrapped in a FHIR Uri; every other property is added as its
					// raw string value.
					Uri uri = new Uri();
					uri.setValue(prop.getValue());
					valueList.add(uri);
				} else if (name.equals("FHIR_Version")) {
					valueList.add(prop.getValue());
				}
			}
		}
		return valueList;
	}

}
