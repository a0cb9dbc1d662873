package com.eltelor.dtsserver.fhir.conformancestatement;

import com.eltelor.dtsserver.dao.local.FhirConformanceStatementDaoLocal;
import com.eltelor.dtsserver.util.fhir.search.SearchHandler;
import com.eltelor.dtsserver.util.fhir.search.SearchResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.hl7.fhir.TerminologyCapabilities;

/**
 * Implementation of SearchHandler that will search for TerminologyCapabilities.
 */
public class TerminologySearchHandler implements SearchHandler { 
	/** EJB for getting statement. */
	private FhirConformanceStatementDaoLocal stmtDao;
	/** URI for statement. */
	private String urlString;
	
	/** SearchResource object returned by search handler. */
	public class TerminologyResource implements SearchResource {
		/** Terminology statement. */
		private TerminologyCapabilities statement;
		
		/**
		 * Wraps the one terminology statement that this handler's search runs over.
		 */
		TerminologyResource(TerminologyCapabilities stmt) {
			statement = stmt;
		}

		/**
		 * Get the wrapped terminology statement.
		 * @return terminology statement
		 */
		public TerminologyCapabilities getTerminologyCapabilities() {
			return statement;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Hashes by statement id only; a null id hashes to 0 through Objects.hashCode.
			return Objects.hashCode(statement.getId());
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(final Object obj) {
			if (obj == null) return false;
			if (!(obj instanceof TerminologyResource)) return false;
			return statement.getId() == ((TerminologyResource)obj).getTerminologyCapabilities().getId();
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Throws if the statement has no name, and getResourceName relies on this text.
			return "TerminologyCapabilities: " + statement.getName().getValue();
		}
	}

	/** Enum for the parameters supported by the search handler. */
	private enum Parameter {
		/**
		 * Names match FHIR search parameters ignoring case. Entries with a null type report null
		 * from getParameterType, just like unknown names.
		 */
		_id("FHIR_Id", ParameterType.STRING),
		_content(null, null),
		_lastUpdated(null, ParameterType.DATE),
		_profile(null, null),
		_query(null, null),
		_security(null, null),
		_tag(null, null),
		_text(null, null),
		_sort(null, ParameterType.INFO),
		_count(null, ParameterType.INFO),
		_page(null, ParameterType.INFO),
		_summary(null, ParameterType.INFO),
		date("FHIR_Date", ParameterType.DATE),
		description("FHIR_Description", ParameterType.STRING),
		jurisdiction("FHIR_Jurisdiction", ParameterType.TOKEN),
		name("FHIR_Name", ParameterType.STRING),
		publisher("FHIR_Publisher", ParameterType.STRING),
		status("FHIR_Status", ParameterType.TOKEN),
		title("FHIR_Title", ParameterType.STRING),
		url("FHIR_Url", ParameterType.URI),
		version("FHIR_Version", ParameterType.STRING);
		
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
		// A linear, case-insensitive scan, so "NAME" and "name" both find the same entry. A null
		// name matches nothing and returns null.
		for (Parameter param : Parameter.values()) {
			if (param.name().equalsIgnoreCase(name)) {
				return param;
			}
		}
		return null;
	}
	
	/**
	 * Create new TerminologySearchHandler
	 * @param url URI of the statement
	 * @param bean DAO to get conformance statement from
	 */
	public TerminologySearchHandler(String url, FhirConformanceStatementDaoLocal bean) {
		urlString = url;
		stmtDao = bean;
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
		// The list always holds exactly one resource, fetched again from the DAO for the request
		// URL on every call.
		resources.add(new TerminologyResource(stmtDao.getTerminologyCapabilitiesObject(urlString)));
		return resources;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.util.fhir.search.SearchHandler#getResourceName(com.eltelor.dtsserver.util.fhir.search.SearchResource)
	 */
	@Override
	public String getResourceName(SearchResource resource) {
		return resource.toString();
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
		List<Object> valueList = new ArrayList<Object>();
		// The cast assumes the resource came from getAllResources here; any other type throws
		// ClassCastException.
		TerminologyCapabilities stmt = ((TerminologyResource) resource).getTerminologyCapabilities();
		
		Parameter param = getParameter(name);
		if (param == null) {
			throw new Exception("Unknown selector '" + name + "'.");
		}
		
		// Known parameters without a case, such as jurisdiction, give an empty list rather
		// than an error; only unknown names throw.
		switch (param) {
		case _id:
			if (stmt.getId() != null)
				valueList.add(stmt.getId().getValue());
			break;
		case date:
			// The date is added even when null, while the fields below are skipped when absent.
			valueList.add(stmt.getDate());
			break;
		case description:
			if (stmt.getDescription() != null)
				valueList.add(stmt.getDescription().getValue());
			break;
		case name:
			if (stmt.getName() != null)
				valueList.add(stmt.getName().getValue());
			break;
		case publisher:
			if (stmt.getPublisher() != null)
				valueList.add(stmt.getPublisher().getValue());
			break;
		case status:
			if (stmt.getStatus() != null)
				valueList.add(stmt.getStatus().getValue().toString());
			break;
		case title:
			if (stmt.getTitle() != null)
				valueList.add(stmt.getTitle().getValue());
			break;
		case url:
			if (stmt.getUrl() != null)
				valueList.add(stmt.getUrl().getValue());
			break;
		case version:
			if (stmt.getVersion() != null)
				valueList.add(stmt.getVersion().getValue());
			break;
		}
		return valueList;
	}

}
