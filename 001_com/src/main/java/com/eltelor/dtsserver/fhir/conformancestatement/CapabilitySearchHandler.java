/*
 * Makes one capability statement, which the DAO fetches for the stored URL, available to a generic
 * FHIR search as a SearchResource, and answers that search's questions about parameter types and
 * values. Incoming parameter names are turned into the private Parameter enum by getParameter,
 * which both getParameterType and getParameterValues use. Each getAllResources call fetches the
 * statement again and wraps it in a new CapabilityResource, and getParameterValues then reads
 * fields from that wrapped statement.
 */
package com.eltelor.dtsserver.fhir.conformancestatement;

import com.eltelor.dtsserver.dao.local.FhirConformanceStatementDaoLocal;
import com.eltelor.dtsserver.util.fhir.search.SearchHandler;
import com.eltelor.dtsserver.util.fhir.search.SearchResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.hl7.fhir.Canonical;
import org.hl7.fhir.CapabilityStatement;
import org.hl7.fhir.CapabilityStatementResource;
import org.hl7.fhir.CapabilityStatementRest;
import org.hl7.fhir.Code;

/**
 * A SearchHandler used to provide access to the DTS capability statements.
 */
public class CapabilitySearchHandler implements SearchHandler {
	
	/**
	 * Supplies the capability statement for urlString each time getAllResources runs.
	 */
	private FhirConformanceStatementDaoLocal daoLocal;
	private String urlString;
	
	/**
	 * Specialized SearchResource
	 */
	public class CapabilityResource implements SearchResource {
		
		/**
		 * hashCode and toString both dereference this, so it must not be null.
		 */
		private CapabilityStatement statement;
		
		CapabilityResource(CapabilityStatement stmt) {
			this.statement = stmt;
		}
		
		public CapabilityStatement getCapabilityStatement() {
			return statement;
		}
		
		@Override
		public int hashCode() {
			// Hashes only the statement id, and a null id hashes to 0 through Objects.hashCode.
			return Objects.hashCode(statement.getId());
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj == null) return false;
			if (!(obj instanceof CapabilityResource)) return false;
			return (statement.getId() == ((CapabilityResource)obj).getCapabilityStatement().getId());
		}
		
		@Override
		public String toString() {
			return "CapabilityStatement: " + statement.getName().getValue();
		}
	}
	
	/*  The 'Parameters' of the CapabilityStatements
	 *  Format:  FHIR_Name(ParamType:DTSParam)
	 *  (Parms specified as null are not supported.)
	 */
	private enum Parameter {
		
		// (FHIR-standard parameters)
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
		// (Parameters specific to the CapabilityStatement)
		date("FHIR_Date", SearchHandler.ParameterType.DATE),
		description("FHIR_Description", SearchHandler.ParameterType.STRING),
		fhirVersion("FHIR_Version", SearchHandler.ParameterType.TOKEN),
		format(null, SearchHandler.ParameterType.TOKEN),
		guide(null, SearchHandler.ParameterType.REFERENCE),
		jurisdiction("FHIR_Jurisdiction", SearchHandler.ParameterType.TOKEN),
		mode(null, SearchHandler.ParameterType.TOKEN),
		name("FHIR_Name", SearchHandler.ParameterType.STRING),
		publisher("FHIR_Publisher", SearchHandler.ParameterType.STRING),
		resource(null, SearchHandler.ParameterType.TOKEN),
		resource_profile(null, SearchHandler.ParameterType.URI),
		software(null, SearchHandler.ParameterType.STRING),
		status("FHIR_Status", SearchHandler.ParameterType.TOKEN),
		supported_profile(null, SearchHandler.ParameterType.URI),
		title("FHIR_Title", SearchHandler.ParameterType.STRING),
		url("FHIR_Url", SearchHandler.ParameterType.URI),
		version("FHIR_Version", SearchHandler.ParameterType.STRING);

		/**
		 * In this class dtsName is read only by toString, while type is what getParameterType
		 * hands back to the search.
		 */
		String dtsName;
		ParameterType type;
		Parameter(String dtsName, ParameterType type) {
			this.dtsName = dtsName;
			this.type = type;
		}
		
		@Override
		public String toString() {
			// Renders as name(type:dtsName), and StringBuffer prints null as text, so _content
			// renders as _content(null:null).
			StringBuffer sb = new StringBuffer(this.name());
			sb.append("(");
			sb.append(this.type);
			sb.append(":");
			sb.append(this.dtsName);
			sb.append(")");
			return sb.toString();
		}
	};

	/**
	 * Get our 'Parameter' from a name String.
	 * A '-' in the name is converted to '_'.
	 * 
	 * @param name
	 * @return Parameter, or null if there is none with that name
	 */
	static Parameter getParameter(String name) {
		// Query names use hyphens where enum constants need underscores, so "resource-profile"
		// becomes resource_profile. Matching ignores case, so "_ID" also finds _id, and a null
		// name throws NullPointerException here.
		name = name.replace("-", "_");
		Parameter[] parameters = Parameter.values();
		for (Parameter param : parameters) {
			if (param.name().equalsIgnoreCase(name)) {
				return param;
			}
		}
		// getParameterType returns this null as the type, while getParameterValues turns it into
		// an exception.
		return null;
	}
		
	/**
	 * Constructor for the CapabilitySearchHandler.
	 * 
	 * @param urlString the FHIR URL string
	 * @param daoLocal the capability statement dao
	 */
	public CapabilitySearchHandler(String urlString, FhirConformanceStatementDaoLocal daoLocal) {
		this.urlString = urlString;
		this.daoLocal = daoLocal;
	}
	
	@Override
	public boolean canOptimize() {
		// Returns false unconditionally; getResourcesForValue below likewise returns null for
		// every parameter and value.
		return false;
	}
	
	@Override
	public List<SearchResource> getResourcesForValue(String parameter, String value) throws Exception {
		return null;
	}
	
	@Override
	public List<SearchResource> getAllResources() {
		List<SearchResource> resources = new ArrayList<SearchResource>();
		// The list always has exactly one element, the statement for urlString.
		resources.add(new CapabilityResource(daoLocal.getCapabilityObject(urlString)));
		return resources;
	}

	@Override
	public String getResourceName(SearchResource res) {
		// Uses CapabilityResource.toString, giving "CapabilityStatement: " followed by the
		// statement name.
		return res.toString();
	}
	
	@Override
	public ParameterType getParameterType(String parameter) {
		Parameter parm = getParameter(parameter);
		return (parm == null ? null : parm.type);
	}

	@Override
	public List<Object> getParameterValues(SearchResource res, String parameter) throws Exception {
		List<Object> valueList = new ArrayList<Object>();
		// Assumes res came from this handler's getAllResources; any other SearchResource type
		// throws ClassCastException.
		CapabilityStatement stmt = ((CapabilityResource)res).getCapabilityStatement();
		Parameter param = getParameter(parameter);
		
		if (param == null) {
			// Unknown names stop the search with an error, unlike known but unhandled ones, which
			// fall to the default case.
			throw new Exception("Unknown selector '" + parameter + "'.");
		}
		
		switch (param) {
		case _id:
			if (stmt.getId() != null) {
				valueList.add(stmt.getId().getValue());
			}
			break;
		case date:
			// Unlike the other cases, the date object is added as it is and without a null check,
			// so the list can hold one null entry.
			valueList.add(stmt.getDate());
			break;
		case description:
			if (stmt.getDescription() != null) {
				valueList.add(stmt.getDescription().getValue());
			}
			break;
		case fhirVersion:
			if (stmt.getFhirVersion() != null) {
				valueList.add(stmt.getFhirVersion().getValue());
			}
			break;
		case format:
			if (stmt.getFormat() != null) {
				for (Code code : stmt.getFormat()) {
					valueList.add(code.getValue());
				}
			}
			break;
		case mode:
			if (stmt.getRest() != null) {
				for (CapabilityStatementRest rest : stmt.getRest()) {
					// Each rest block adds one value, so two server blocks yield "server" twice;
					// duplicates are not removed.
					valueList.add(rest.getMode().getValue().toString());
				}
			}
			break;
		case name:
			if (stmt.getName() != null) {
				valueList.add(stmt.getName().getValue());
			}
			break;
		case publisher:
			if (stmt.getPublisher() != null) {
				valueList.add(stmt.getPublisher().getValue());
			}
			break;
		case resource:
			if (stmt.getRest() != null) {
				for (CapabilityStatementRest rest : stmt.getRest()) {
					if (rest.getResource() != null) {
						// Gathers resource types from all rest blocks into one flat list; for
						// example, two blocks with three resources each give six values.
						for (CapabilityStatementResource res1 : rest.getResource()) {
							valueList.add(res1.getType().getValue());
						}
					}
				}
			}
			break;
		case resource_profile:
			if (stmt.getRest() != null) {
				for (CapabilityStatementRest rest : stmt.getRest()) {
					if (rest.getResource() != null) {
						for (CapabilityStatementResource res1 : rest.getResource()) {
							if (res1.getProfile() != null) {
								valueList.add(res1.getProfile().getValue());
							}
							
						}
					}
				}
			}
			break;
		case software:
			if (stmt.getSoftware() != null) {
				// Only the software name is searchable; other software fields are ignored.
				valueList.add(stmt.getSoftware().getName().getValue());
			}
			break;
		case status:
			if (stmt.getStatus() != null) {
				valueList.add(stmt.getStatus().getValue().toString());
			}
			break;
		case supported_profile:
			if (stmt.getRest() != null) {
				for (CapabilityStatementRest rest : stmt.getRest()) {
					if (rest.getResource() != null) {
						for (CapabilityStatementResource res1 : rest.getResource()) {
							// Every supported profile of every resource in every rest block is
							// added, with no null check on the profile list itself.
							for (Canonical prof : res1.getSupportedProfile()) {
								valueList.add(prof.getValue());
							}
						}
					}
				}
			}
			break;
		case title:
			if (stmt.getTitle() != null) {
				valueList.add(stmt.getTitle().getValue());
			}
			break;
		case url:
			if (stmt.getUrl() != null) {
				valueList.add(stmt.getUrl().getValue());

			}
			break;
		case version:
			if (stmt.getVersion() != null) {
				valueList.add(stmt.getVersion().getValue());
			}
			break;
		// Reached by known parameters without a case, such as _content, _sort, jurisdiction or
		// guide, which therefore match nothing because the list stays empty.
		default:
			// not returning anything
			break;
		}
		
		// An empty list means the statement has no value for that parameter.
		return valueList;
	}

}
