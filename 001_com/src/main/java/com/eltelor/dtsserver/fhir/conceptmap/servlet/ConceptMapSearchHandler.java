/*
 * Builds FHIR ConceptMap resources in memory from the "FHIR Concept Maps" namespace and exposes
 * their fields as values for a generic search. getAllResources treats each concept found in that
 * namespace as one map. It fills the map's header from the concept's properties through the
 * translator, then places each stored mapping row into a group keyed by source and target system
 * and version. getParameterValues later reads values from a wrapped map by parameter name. Names
 * are resolved through the Parameter enum, which also supplies each parameter's type for
 * getParameterType.
 */
package com.eltelor.dtsserver.fhir.conceptmap.servlet;

import com.eltelor.dts.fhir.parser.conceptmap.ConceptMapParser;
import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.dtstofhir.DtsConceptMapToFhirConceptMapTranslator;
import com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.util.equivalence.Equivalence;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptMapElement;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.util.fhir.search.SearchHandler;
import com.eltelor.dtsserver.util.fhir.search.SearchResource;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.hl7.fhir.Code;
import org.hl7.fhir.CodeableConcept;
import org.hl7.fhir.ConceptMap;
import org.hl7.fhir.ConceptMapDependsOn;
import org.hl7.fhir.ConceptMapElement;
import org.hl7.fhir.ConceptMapEquivalence;
import org.hl7.fhir.ConceptMapEquivalenceList;
import org.hl7.fhir.ConceptMapGroup;
import org.hl7.fhir.ConceptMapTarget;
import org.slf4j.Logger;

public class ConceptMapSearchHandler implements SearchHandler {

	/**
	 * Wraps one built ConceptMap for the search machinery; equality and hashing use only the map's
	 * id value, so two wrappers of maps with the same id count as one resource.
	 */
	public class ConceptMapResource implements SearchResource
	{
		private ConceptMap map;

		ConceptMapResource(ConceptMap map)
		{
			this.map = map;
		}
		
		public ConceptMap getConceptMap()
		{
			return map;
		}
		
		@Override
		public int hashCode()
		{
			return Objects.hashCode(map.getId().getValue());
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == null)
			{
				return false;
			}
			
			if (!(obj instanceof ConceptMapResource))
			{
				return false;
			}
			
			return Objects.equals(map.getId().getValue(), ((ConceptMapResource)obj).getConceptMap().getId().getValue());
		}

		@Override
		public String toString()
		{
			// Yields "ConceptMap:" plus the id value, or "ConceptMap:unknown" when the map has no
			// id; getResourceName returns this text.
			return "ConceptMap:" + (map.getId() == null ? "unknown" : map.getId().getValue());
		}

	}

	private static final Logger logger = LoggerForEjbs.get();
	private static final TContentAttributeSetDescriptor ALL_NAMESPACE_ASD = new TContentAttributeSetDescriptor();
	static
	{
		ALL_NAMESPACE_ASD.setAllPropertyTypes(true);
	}
	/**
	 * Constant names are the search parameter names with hyphens written as underscores, so
	 * getParameter can match them. Each constant pairs a property-style name such as "FHIR_Name"
	 * with a ParameterType; either may be null, and a null type makes getParameterType return
	 * null.
	 */
	private enum 
	Parameter {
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
		dependson(null, ParameterType.URI),
		description("FHIR_Description", ParameterType.STRING),
		identifier("FHIR_Identifier", ParameterType.TOKEN),
		jurisdiction("FHIR_Jurisdiction", ParameterType.TOKEN),
		name("FHIR_Name", ParameterType.STRING),
		other(null, ParameterType.URI),
		product(null, ParameterType.URI),
		publisher("FHIR_Publisher", ParameterType.STRING),
		source(null, ParameterType.REFERENCE),
		source_code(null, ParameterType.TOKEN),
		source_system(null, ParameterType.URI),
		source_uri(null, ParameterType.REFERENCE),
		status("FHIR_Status", ParameterType.TOKEN),
		target(null, ParameterType.REFERENCE),
		target_code(null, ParameterType.TOKEN),
		target_system(null, ParameterType.URI),
		target_uri(null, ParameterType.REFERENCE),
		title("FHIR_Title", ParameterType.STRING),
		url("FHIR_Url", ParameterType.URI),
		version("FHIR_Version", ParameterType.STRING);

		String dtsName;
		ParameterType type;
		
		private Parameter(String dtsName, ParameterType type)
		{
			this.dtsName = dtsName;
			this.type = type;
		}

		/**
		 * Formats as name(type:dtsName), with a null field printed as "null", for example
		 * "_content(null:null)".
		 */
		@Override
		public String toString()
		{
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
	 * Maps a request parameter name to a constant by turning hyphens into underscores and
	 * comparing case-insensitively, so "Source-Code" finds source_code. It returns null when
	 * nothing matches, and the name itself must not be null.
	 */
	static Parameter getParameter(String name)
	{
		String  nm = name;
		if (nm.contains("-"))
		{
			nm = nm.replace("-", "_");
		}
		for (Parameter param : Parameter.values())
		{
			if (param.name().equalsIgnoreCase(nm))
			{
				return param;
			}
		}
		return null;
	}
	
	private NamespaceDao namespaceDao;
	private ConceptDao conceptDao;
	private SearchDao searchDao;
	private FhirConceptMapDao fhirConceptMapDao;

	/**
	 * conceptDao is used when loading each map's header properties; the other three DAOs find the
	 * namespace, its concepts and the mapping rows.
	 */
	public ConceptMapSearchHandler(NamespaceDao namespaceDao, ConceptDao conceptDao, SearchDao searchDao, FhirConceptMapDao fhirConceptMapDao)
	{
		this.namespaceDao = namespaceDao;
		this.conceptDao = conceptDao;
		this.searchDao = searchDao;
		this.fhirConceptMapDao = fhirConceptMapDao;
	}

	@Override
	public boolean canOptimize()
	{
		return false;
	}

	@Override
	public List<SearchResource> getResourcesForValue(String name, String value) throws Exception
	{
		return null;
	}

	/**
	 * Rebuilds every ConceptMap from storage on each call. It returns an empty list when the
	 * namespace does not exist.
	 */
	@Override
	public List<SearchResource> getAllResources() throws Exception
	{
		List<SearchResource> resources = new ArrayList<SearchResource>();
		TNamespace namespace = namespaceDao.findNamespaceByName("FHIR Concept Maps", new TContentAttributeSetDescriptor());
		if (namespace == null)
		{
			return resources;
		}
		int namespaceId = namespace.getId();
		TConceptSearchOptions opts = new TConceptSearchOptions();
		opts.setContentId(namespaceId);
		// Each concept found in the namespace stands for one ConceptMap; its name keys the
		// mapping-row lookup below and its id keys the property lookup.
		List<TOntylogConcept> idConcepts = searchDao.findConceptsWithNameMatching("*", opts);
		for (TOntylogConcept idConcept : idConcepts)
		{
			
			ConceptMap conceptMap = new ConceptMap();
			boolean hasProps = addConceptMapProperties(namespace, conceptMap, idConcept.getId(), conceptDao);
			List<TConceptMapElement> elements = fhirConceptMapDao.getConceptMapElements(namespaceId, idConcept.getName(), -1, -1);
			for (TConceptMapElement current : elements)
			{
				String sourceSystem = current.getSourceSystem();
				String sourceVersion = current.getSourceVersion();
				String targetSystem = current.getTargetSystem();
				String targetVersion = current.getTargetVersion();

				// Rows that share all four source and target system and version values collect
				// into one group; a row with a different value in any of the four gets or creates
				// another group.
				ConceptMapGroup group = getGroup(sourceSystem, sourceVersion, targetSystem, targetVersion, conceptMap);
				// Each row becomes its own element with exactly one target, so two rows with the
				// same source code in one group give two elements rather than one element with two
				// targets.
				ConceptMapElement element = new ConceptMapElement();
				group.getElement().add(element);
				Code sourceCode = new Code();
				sourceCode.setValue(current.getSourceCode());
				element.setCode(sourceCode);
				ConceptMapTarget target = new ConceptMapTarget();
				Code targetCode = new Code();
				targetCode.setValue(current.getTargetCode());
				target.setCode(targetCode);
				element.getTarget().add(target);
				String mappingCategory = current.getMappingCategory();
				// The stored mapping category is translated to a FHIR equivalence name. An
				// unrecognised category leaves the target without equivalence, and valueOf
				// requires the FHIR name to match a constant of the equivalence list.
				Equivalence equivalence = Equivalence.getForDtsName(mappingCategory);
				if (equivalence != null)
				{
					ConceptMapEquivalence equi = new ConceptMapEquivalence();
					ConceptMapEquivalenceList val = ConceptMapEquivalenceList.valueOf(equivalence.getFhirName());
					equi.setValue(val);

					target.setEquivalence(equi);
				}
				String comments = current.getComments();
				// Null or empty comments are left off the target rather than written as empty
				// strings.
				if ((comments != null) && (comments.length() > 0)) {
					target.setComment(FhirXmlUtil.createString(comments));
				}
			}
			logger.info("Got " + getNumberOfMappings(conceptMap) + " ConceptMap elements.");
			// A map is kept if its concept was found or it has at least one mapping; a concept
			// that cannot be loaded and has no rows is dropped.
			if (hasProps || getNumberOfMappings(conceptMap) > 0)
			{
				resources.add(new ConceptMapResource(conceptMap));
			}
		}
		return resources;
	}

	/**
	 * Loads the concept with all its property types and returns false if the lookup finds nothing.
	 * Otherwise the translator fills the map's header from the concept name, and the method
	 * returns true whatever the translator adds.
	 */
	private boolean addConceptMapProperties(TNamespace namespace, ConceptMap conceptMap, 
			int dtsConceptId, ConceptDao conceptDao) throws Exception
	{
		int namespaceId = namespace.getId();
		//find the concept
		TConceptAttributeSetDescriptor desc = new TConceptAttributeSetDescriptor();
		desc.setAllPropertyTypes(true);
		TConcept concept = conceptDao.findConceptById(dtsConceptId, namespaceId, desc);
		if (concept == null) {
			logger.info("Could not find this concept id somehow: " + dtsConceptId);
			return false;
		}
		//add the concept to the ConceptMap
		DtsConceptMapToFhirConceptMapTranslator.addConceptMapProperties(namespace, conceptMap, concept.getName(), conceptDao);
		return true;
	}

	/**
	 * Returns the group of conceptMap that matches all four system and version values, and asks
	 * the parser to add one when none matches.
	 */
	private ConceptMapGroup getGroup(String sourceSystem, String sourceVersion, String targetSystem, String targetVersion, ConceptMap conceptMap)
	{
		ConceptMapParser parser = new ConceptMapParser(conceptMap);
		ConceptMapGroup group = parser.getGroup(sourceSystem, sourceVersion, targetSystem, targetVersion);
		
		if (group == null) {
			group = parser.addGroup(sourceSystem, sourceVersion, targetSystem, targetVersion);
		}
		return group;
	}
	/*
	 * Get the number of ConceptMapElements in the ConceptMapGroups of the ConceptMap.
	 */
	private int getNumberOfMappings(ConceptMap conceptMap)
	{
		// Sums element counts over all groups; groups holding 3 and 2 elements give 5.
		int rtn = 0;
		List<ConceptMapGroup> groups = conceptMap.getGroup();
		for (ConceptMapGroup group : groups) {
			int size = group.getElement().size();
			rtn += size;
		}
		return rtn;
	}

	@Override
	public String getResourceName(SearchResource resource) {
		return resource.toString();
	}

	/**
	 * Returns null both for unknown names and for known parameters with no type, such as _content
	 * or _profile.
	 */
	@Override
	public ParameterType getParameterType(String name) {
		Parameter parm = getParameter(name);
		return parm == null ? null : parm.type;
	}

	/**
	 * The resource must be a ConceptMapResource, or the cast fails. An unknown name throws. Known
	 * names without a case below, such as _content or _sort, reach the default branch and return
	 * an empty list. Single fields give zero or one value; repeated structures give one value per
	 * item, duplicates included.
	 */
	@Override
	public List<Object> getParameterValues(SearchResource resource, String name) throws Exception {
		List<Object> results = new ArrayList<Object>();
		ConceptMap cm = ((ConceptMapResource)resource).getConceptMap();
		Parameter param = getParameter(name);
		
		if (param == null) {
			throw new Exception("Unknown selector '" + name + "'.");
		}
		switch (param)
		{
		case _id:
			if (cm.getId() != null) {
				results.add(cm.getId().getValue());
			}
			break;
		case date:
			if (cm.getDate() != null) {
				results.add(FhirTimeUtil.getFhirTimeStampAsDate(cm.getDate().getValue()));
			}
			break;
		case dependson:
			for (ConceptMapGroup g : cm.getGroup()) {
				for (ConceptMapElement e : g.getElement()) {
					for (ConceptMapTarget t : e.getTarget()) {
						// Collects the property of every dependsOn entry under every target of
						// every element.
						for (ConceptMapDependsOn d : t.getDependsOn()) {
							results.add(d.getProperty());
						}
					}
				}
			}
			break;
		case description:
			if (cm.getDescription() != null) {
				results.add(cm.getDescription().getValue());
			}
			break;
		case identifier:
			if (cm.getIdentifier() != null && cm.getIdentifier().getValue() != null) {
				results.add(cm.getIdentifier().getValue().getValue());
			}
			break;
		case jurisdiction:
			for (CodeableConcept cc : cm.getJurisdiction()) {
				if (cc.getText() != null) {
					results.add(cc.getText().getValue());
				}
			}
			break;
		case name:
			if (cm.getName() != null) {
				results.add(cm.getName().getValue());
			}
			break;
		case other:
			for (ConceptMapGroup g : cm.getGroup()) {
				// Adds one unmapped url for each group that has an unmapped section.
				if (g.getUnmapped() != null) {
					results.add(g.getUnmapped().getUrl());
				}
			}
			break;
		case product:
			for (ConceptMapGroup g : cm.getGroup()) {
				for (ConceptMapElement e : g.getElement()) {
					for (ConceptMapTarget t : e.getTarget()) {
						for (ConceptMapDependsOn d : t.getProduct()) {
							results.add(d.getProperty());
						}
					}
				}
			}
			break;
		case publisher:
			if (cm.getPublisher() != null) {
				results.add(cm.getPublisher().getValue());
			}
			break;
		case source:
			if (cm.getSourceCanonical() != null) {
				results.add(cm.getSourceCanonical().getValue());
			}
			break;
		case source_code:
			for (ConceptMapGroup g : cm.getGroup()) {
				for (ConceptMapElement e : g.getElement()) {
					if (e.getCode() != null) {
						results.add(e.getCode().getValue());
					}
				}
			}
			break;
		case source_system:
			for (ConceptMapGroup g : cm.getGroup()) {
				// Adds one entry per group, taken as is without a null check.
				results.add(g.getSource());
			}
			break;
		case source_uri:
			if (cm.getSourceUri() != null) {
				results.add(cm.getSourceUri().getValue());
			}
			break;
		case status:
			if (cm.getStatus() != null && cm.getStatus().getValue() != null) {
				// Status is reported as the name of its enum constant.
				results.add(cm.getStatus().getValue().name());
			}
			break;
		case target:
			if (cm.getTargetCanonical() != null) {
				results.add(cm.getTargetCanonical().getValue());
			}
			break;
		case target_code:
			for (ConceptMapGroup g : cm.getGroup()) {
				for (ConceptMapElement e : g.getElement()) {
					for (ConceptMapTarget t : e.getTarget()) {
						if (t.getCode() != null) {
							results.add(t.getCode().getValue());
						}
					}
				}
			}
			break;
		case target_system:
			for (ConceptMapGroup g : cm.getGroup()) {
				results.add(g.getTarget());
			}
			break;
		case target_uri:
			if (cm.getTargetUri() != null) {
				results.add(cm.getTargetUri().getValue());
			}
			break;
		case title:
			if (cm.getTitle() != null) {
				results.add(cm.getTitle().getValue());
			}
			break;
		case url:
			results.add(cm.getUrl());
			break;
		case version:
			if (cm.getVersion() != null) {
				results.add(cm.getVersion().getValue());
			}
			break;
		case _lastUpdated:
			if ((cm.getMeta() != null) && (cm.getMeta().getLastUpdated() != null)) {
				// The last-updated calendar value is converted to a java.util.Date through
				// GregorianCalendar.
				results.add(cm.getMeta().getLastUpdated().getValue().toGregorianCalendar().getTime());
			}
			break;
		default:
			break;
		}
		return results;
	}
}
