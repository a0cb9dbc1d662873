/*
 * Maps FHIR ValueSet resources onto DTS subsets and versions, and answers the concept lookups
 * those mappings need. Save, update, find, expand, validate and delete each build a new converter,
 * expander or validator from the injected DAOs. Most of them pass this bean in as a callback, so
 * those helpers can call back into the query methods below. Results go back to the caller as FHIR
 * XML strings made by FhirXmlTranslator. The query methods use the shared entity manager, and
 * several refuse to return more than MAX_PAGE_SIZE concepts by throwing
 * DtsFhirToMuchInformationException.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dts.fhir.parser.valueset.ValueSetParser;
import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.local.FhirValueSetDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.dao.remote.SearchCountDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.entity.ConceptEntity;
import com.eltelor.dtsserver.entity.SubsetEntity;
import com.eltelor.dtsserver.entity.SubsetVersionEntity;
import com.eltelor.dtsserver.entity.TermEntity;
import com.eltelor.dtsserver.types.SubsetVersion;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.util.DtsDataModelFactory;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyMap;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirSubsetToValueSet;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirValidate;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirValueSetToSubset;
import com.eltelor.dtsserver.util.fhir.valueset.expand.DtsFhirToMuchInformationException;
import com.eltelor.dtsserver.util.fhir.valueset.expand.FhirValueSetExpander;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;
import com.eltelor.dtsserver.util.query.DtsQueryParser;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.xml.datatype.XMLGregorianCalendar;

import org.hl7.fhir.Bundle;
import org.hl7.fhir.BundleEntry;
import org.hl7.fhir.BundleLink;
import org.hl7.fhir.BundleSearch;
import org.hl7.fhir.BundleType;
import org.hl7.fhir.BundleTypeList;
import org.hl7.fhir.Instant;
import org.hl7.fhir.Meta;
import org.hl7.fhir.Parameters;
import org.hl7.fhir.ResourceContainer;
import org.hl7.fhir.SearchEntryMode;
import org.hl7.fhir.SearchEntryModeList;
import org.hl7.fhir.UnsignedInt;
import org.hl7.fhir.Uri;
import org.hl7.fhir.ValueSet;
import org.slf4j.Logger;

/**
 * Stateless session bean exposed through both a remote and a local interface; every method
 * inherits the class-level role restriction, so a caller needs either of the two declared roles.
 */
@Stateless(name="FhirValueSetDaoEJB")
@Remote(FhirValueSetDao.class)
@Local(FhirValueSetDaoLocal.class)
@DeclareRoles({"apelondts","apelondtsadmin"})
@RolesAllowed({"apelondts","apelondtsadmin"})
public class FhirValueSetDaoBean implements FhirValueSetDaoLocal {

	// Upper bound on concepts returned by the descendant, child-tree and property-filter lookups;
	// going past it raises DtsFhirToMuchInformationException rather than truncating the result.
	private static final int MAX_PAGE_SIZE = 500;

	private static final Logger logger = LoggerForEjbs.get();

	// Container-injected persistence context used for every JPQL and native query in this bean.
	@PersistenceContext
	private EntityManager entityManager;

	@EJB
	private AuthorityDao authorityDao;

	@EJB
	private NamespaceDaoLocal namespaceDao;

	// This is the ConceptNavDao instance handed to the converters; conceptNavDao below is injected
	// with the same type but the shown methods never read it.
	@EJB
	private ConceptNavDao navDao;

	@EJB
	private ConceptDao conceptDao;

	@EJB
	private SearchDao searchDao;
	
	@EJB
	private SearchCountDao countDao;
	
	@EJB
	private SubsetDao subsetDao;
	
	@EJB
	private ConceptNavDao conceptNavDao;

	
	// Parses the XML and stores it as a subset through a fresh FhirValueSetToSubset; the string
	// returned is whatever the converter reports for the saved value set.
	@Override
	public String saveValueSetXml(String xml) throws Exception {
		
		logger.info("Saving fhir value set");
		FhirValueSetToSubset converter = new FhirValueSetToSubset(authorityDao, namespaceDao, searchDao, navDao, conceptDao, subsetDao);
		return converter.convertValueSetToSubset(xml);
	}
	
	// Same conversion as saveValueSetXml but starts from an already parsed ValueSet; the second
	// converter argument is passed as null here.
	@Override
	public String saveValueSet(ValueSet valueSet) throws Exception {
		
		FhirValueSetToSubset converter = new FhirValueSetToSubset(authorityDao, namespaceDao, searchDao, navDao, conceptDao, subsetDao);
		return converter.convertValueSetToSubset(valueSet, null);
	}

	// Passes this bean to the converter so it can reuse lookups such as getSubsetVersionById while
	// matching the id to an existing subset version.
	@Override
	public String updateValueSetXml(String id, String xml) throws Exception {
		
		logger.info("Saving fhir value set");
		FhirValueSetToSubset converter = new FhirValueSetToSubset(authorityDao, namespaceDao, searchDao, navDao, conceptDao, subsetDao);
		return converter.updateSubsetWithValueSet(id, xml, this);
	}

	// Two modes: a non-empty id returns one ValueSet as XML, while a null or empty id runs a
	// parameter search and always returns a Bundle as XML.
	@Override
	public String findValueSetXml(String request, String id, Map<String, String[]> params) throws Exception {
		
		logger.info("DOING FIND");
		String rtn = null;
		
		FhirSubsetToValueSet converter = new FhirSubsetToValueSet(namespaceDao, navDao, conceptDao, searchDao, countDao, subsetDao);
		// An empty string counts as no id, so a request such as ValueSet/ with no id falls through
		// to the parameter search.
		if (id != null && !id.equals("")) {
			logger.info("Finding ValueSet for given ValueSet.id");
			ValueSet valueSet = converter.convertSubsetToValueSet(id, this);
			// A null ValueSet from the converter leaves rtn null, so the caller gets null rather
			// than an error document for an unknown id.
			if (valueSet != null) {
				rtn = FhirXmlTranslator.getInstance().toXml(valueSet, ValueSet.class);
			}
		}
		else {
			logger.info("Finding ValueSet for parameters");
			// The request string is passed along so the converter can use it when building the
			// bundle, for example as its self link.
			Bundle bundle = converter.convertSubsetsToValueSets(request, params);
			rtn = FhirXmlTranslator.getInstance().toXml(bundle, Bundle.class);
		}
		
		return rtn;
	}
	
	// True only when the map holds exactly one key, "url", with exactly one value; {"url": ["a",
	// "b"]} or a map with a second key returns false.
	private boolean isUrlSearch(Map<String, String[]> params) {
		
		if (params != null && params.size()==1 && params.containsKey("url") && params.get("url").length == 1) {
			return true;
		}
		return false;
	}
	
	// True only for a single-key map whose key starts with "FHIR_" and holds exactly one value,
	// e.g. {"FHIR_Id": ["abc"]}; findValueSetsForDtsFhirParamters depends on this shape.
	private boolean isDtsFhirParameterSearch(Map<String, String[]> params) {
		
		if (params != null && params.size()==1) {
			boolean rtn = true;
			Set<String> keys = params.keySet();
			for (String key : keys) {
				if (!key.startsWith("FHIR_")) {
					return false;
				}
				String[] values = params.get(key);
				if (values.length != 1) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	// Looks up subset versions by their FHIR_Url subset property, converts them to ValueSets, and
	// wraps them as a searchset bundle in XML.
	private String findValueSetsForUrl(String url, String request, FhirSubsetToValueSet converter) {
		
		logger.info("Getting subsets");
		List<SubsetVersion> subsetVersions = findSubsetVersionForUrl(url);
		
		logger.info("Converting subsets");
		List<ValueSet> valueSets = converter.getFhirValueSets(subsetVersions);
		
		logger.info("Creating bundle");
		String rtn = createBundleFromValueSets(request, valueSets);
		
		logger.info("Done with find");
		return rtn;
	}

	// Finds the subset version whose subset carries a FHIR_Url property equal to url. The property
	// lives on the subset, not on the version, and rows come newest version id first.
	private List<SubsetVersion> findSubsetVersionForUrl(String url) {
		
		String sqlString = "";
		sqlString += "select \n";
		sqlString += "	sub, ver \n";
		sqlString += "from \n";
		sqlString += "    SubsetVersionEntity ver, \n";
		sqlString += "    SubsetPropertyTypeEntity type, \n";
		sqlString += "    SubsetEntity sub, \n";
		sqlString += "    SubsetPropertyEntity subProp \n";
		sqlString += "where subProp.typeGid = type.gid \n";
		sqlString += "    and ver.contentId = sub.id \n";
		sqlString += "    and sub.id = subProp.contentId \n";
		sqlString += "    and type.name = :parameterName \n";
		sqlString += "    and type.contentId = sub.id \n";
		sqlString += "    and subProp.value = :parameterValue \n";
		sqlString += "order by ver.id desc \n";
		
		// Both parameters are bound, not concatenated, so the url value cannot change the query
		// text.
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("parameterName", "FHIR_Url");
		query.setParameter("parameterValue", url);
		
		// Logs the query with its bound values filled in, as DtsQueryParser reports it.
		String queryString = DtsQueryParser.getExecutedQueryString(query);
		logger.info("QUERY STRING: \n" + queryString);

		List<Object[]> list = query.getResultList();

		ArrayList<SubsetVersion> rtn = new ArrayList<SubsetVersion>();

		// An empty or null result list falls straight through and returns an empty list.
		if (list != null && list.size() > 0) {
			
			logger.info("Got " + list.size() + " subsets");
			
			// Both descriptors ask for all property types, so the subset and version read back
			// from subsetDao carry every property, FHIR_Url included.
			TAttributeSetDescriptor versionAttributeSetDescriptor = new TAttributeSetDescriptor();
			versionAttributeSetDescriptor.setAllPropertyTypes(true);
			
			TSubsetAttributeSetDescriptor subsetAttributeDescriptor = new TSubsetAttributeSetDescriptor();
			subsetAttributeDescriptor.setAllPropertyTypes(true);
			
			int cnt = 0;
	        for (Object[] row : list) {
	        	cnt++;
	        	
	        	logger.info("processing subset " + cnt + " of " + list.size());
	        	
	        	SubsetEntity subsetEntity = (SubsetEntity) row[0];
	            SubsetVersionEntity versionEntity = (SubsetVersionEntity) row[1];
	            
	            
	            // skip "Working" versions when more than one version was found
	            if ("Working".equals(versionEntity.getName()) && list.size() > 1) {
	            	continue;
	            }
	            
	            // Ids come from the matched entities but the full objects are reloaded through
	            // subsetDao, which fills in the properties the descriptors request.
	            int versionId = versionEntity.getId();
	            int subsetId = subsetEntity.getId();
	            
	            TSubset subset = subsetDao.findSubsetById(subsetId, subsetAttributeDescriptor);
	            TContentVersion contentVersion = subsetDao.findSubsetVersionById(versionId, subsetId, versionAttributeSetDescriptor);
	            SubsetVersion version = DtsDataModelFactory.toSubsetVersion(subset, contentVersion);
	            rtn.add(version);
	            // Returning inside the loop keeps only the first row that was not skipped. With
	            // rows ordered version 7 ("Working") then 5, the result is version 5 alone; a lone
	            // "Working" row is kept because the skip needs more than one row.
	            return rtn;
	        }
		}
		
		return rtn;
	}
	
	// Searches on one FHIR_ version property and returns the matching value sets as a bundle XML
	// string.
	private String findValueSetsForDtsFhirParamters(String request, Map<String, String[]> params, FhirSubsetToValueSet converter) {
		
		// Reads only the first key and its first value; isDtsFhirParameterSearch guarantees there
		// is exactly one of each, and an empty map would throw here.
		String key = params.keySet().iterator().next(); // get one and only listed key
		String value = params.get(key)[0]; // get first string in the list
		
		logger.info("Getting subsets");
		List<SubsetVersion> subsetVersions = findSubsetVersionForDtsParameters(key, value);
		
		logger.info("Converting subsets");
		List<ValueSet> valueSets = converter.getFhirValueSets(subsetVersions);
		
		logger.info("Creating bundle");
		String rtn = createBundleFromValueSets(request, valueSets);
		
		logger.info("Done with find");
		return rtn;
	}
	
	// Unlike the url search, this matches a version-level property (SubsetVerPropEntity) whose
	// type name equals parameterName, and it keeps every matching row, including "Working"
	// versions, in query order.
	private List<SubsetVersion> findSubsetVersionForDtsParameters(String parameterName, String parameterValue) {
		
		String sqlString = "";
		sqlString += "select \n";
		sqlString += "	sub, ver \n";
		sqlString += "from \n";
		sqlString += "    SubsetVerPropEntity prop, \n";
		sqlString += "    SubsetVersionEntity ver, \n";
		sqlString += "    SubsetPropertyTypeEntity type, \n";
		sqlString += "    SubsetEntity sub \n";
		sqlString += "where prop.contentId = ver.contentId \n";
		sqlString += "    and prop.versionId = ver.id \n";
		sqlString += "	  and prop.typeGid = type.gid \n";
		sqlString += "    and type.name = :parameterName \n";
		sqlString += "    and prop.value = :parameterValue \n";
		sqlString += "    and ver.contentId = sub.id \n";
		
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("parameterName", parameterName);
		query.setParameter("parameterValue", parameterValue);
		
		// With no order by clause, the order of the returned versions depends on the database.
		List<Object[]> list = query.getResultList();

		ArrayList<SubsetVersion> rtn = new ArrayList<SubsetVersion>();

		if (list != null && list.size() > 0) {
			
			logger.info("Got " + list.size() + " subsets");
			
			TAttributeSetDescriptor versionAttributeSetDescriptor = new TAttributeSetDescriptor();
			versionAttributeSetDescriptor.setAllPropertyTypes(true);
			
			TSubsetAttributeSetDescriptor subsetAttributeDescriptor = new TSubsetAttributeSetDescriptor();
			subsetAttributeDescriptor.setAllPropertyTypes(true);
			
			int cnt = 0;
	        for (Object[] row : list) {
	        	cnt++;
	        	
	        	logger.info("processing subset " + cnt + " of " + list.size());
	        	
	        	SubsetEntity subsetEntity = (SubsetEntity) row[0];
	            SubsetVersionEntity versionEntity = (SubsetVersionEntity) row[1];
	            int versionId = versionEntity.getId();
	            int subsetId = subsetEntity.getId();
	            
	            TSubset subset = subsetDao.findSubsetById(subsetId, subsetAttributeDescriptor);
	            TContentVersion contentVersion = subsetDao.findSubsetVersionById(versionId, subsetId, versionAttributeSetDescriptor);
	            SubsetVersion version = DtsDataModelFactory.toSubsetVersion(subset, contentVersion);
	            rtn.add(version);
	        }
		}
		
		return rtn;
	}
	
	
	
	// Builds a FHIR searchset Bundle with a fresh id, a lastUpdated of now, a total, a self link
	// to the request, and one match entry per value set, then serialises it.
	private String createBundleFromValueSets(String request, List<ValueSet> valueSets) {
		
		Bundle bundle = new Bundle();
		bundle.setId(FhirXmlUtil.createNewId());
		
		Meta meta = new Meta();
		Instant instant = new Instant();
		XMLGregorianCalendar cal = FhirXmlUtil.getNowAsXMLGregorianCalendar();
		instant.setValue(cal);
		meta.setLastUpdated(instant);
		bundle.setMeta(meta);
		
		
		// SEARCHSET marks the bundle as a search result, which is why each entry also gets a
		// search mode below.
		BundleType type = new BundleType();
		type.setValue(BundleTypeList.SEARCHSET);
		bundle.setType(type);
		
		UnsignedInt total = new UnsignedInt();
		// Converts the list size through its decimal string because UnsignedInt holds a
		// BigInteger; three value sets give a total of 3.
		BigInteger bigInt = new BigInteger(Integer.toString(valueSets.size()));
		total.setValue(bigInt);
		bundle.setTotal(total);
		
		// The self link echoes the incoming request string unchanged.
		BundleLink link = new BundleLink();
		link.setRelation(FhirXmlUtil.createString("self"));
		
		Uri uri = new Uri();
		uri.setValue(request);
		link.setUrl(uri);
		bundle.getLink().add(link);

		
		// Entries keep the list order, so the bundle lists value sets in the order the converter
		// returned them.
		for (ValueSet valueSet : valueSets) {
		
			if (valueSet == null)  {
				break;
			}
			BundleEntry entry = new BundleEntry();
			BundleSearch bs = new BundleSearch();
			
			SearchEntryMode mode = new SearchEntryMode();
			mode.setValue(SearchEntryModeList.MATCH);
			bs.setMode(mode);
			entry.setSearch(bs);
			
			Uri fulluri = new Uri();
			// The entry fullUrl is the ValueSet's own url read through ValueSetParser, not a
			// server-built address.
			ValueSetParser parser = new ValueSetParser(valueSet);
			fulluri.setValue(parser.getUrl());
			entry.setFullUrl(fulluri);
			
			ResourceContainer cont = new ResourceContainer();
			cont.setValueSet(valueSet);
			entry.setResource(cont);
			
			bundle.getEntry().add(entry);
		}
		
		String rtn = FhirXmlTranslator.getInstance().toXml(bundle, Bundle.class);
		return rtn;
	}

	// Delegates the whole expand-by-request flow to the converter, which receives this bean for
	// concept lookups; a null ValueSet gives a null result.
	@Override
	public String findValueSetWithExpansionXml(String request, String xml, Map<String, String[]> params) throws Exception {
		
		String rtn = null;
	
		FhirSubsetToValueSet converter = new FhirSubsetToValueSet(namespaceDao, navDao, conceptDao, searchDao, countDao, subsetDao);
		ValueSet valueSet = converter.convertSubsetToValueSetWithExpansion(request, xml, params, this);
		if (valueSet != null) {
			rtn = FhirXmlTranslator.getInstance().toXml(valueSet, ValueSet.class);
		}
		return rtn;
	}
	
	// Overload without a code filter; it calls the expander's four-argument form, whereas the
	// other overload adds codeFilter.
	public String expand(String request, String valueSet, String filter) {
		
		FhirValueSetExpander expander = new FhirValueSetExpander();
		String rtn = expander.expand(request, valueSet, this, filter);
		return rtn;
	}
	
	// A new FhirValueSetExpander is made per call and gets this bean, so its expansion queries go
	// back through findDescendants, findChildren and the other lookups here.
	@Override
	public String expand(String request, String valueSet, String filter, String codeFilter) {
		
		FhirValueSetExpander expander = new FhirValueSetExpander();
		String rtn = expander.expand(request, valueSet, this, filter, codeFilter);
		return rtn;
	}

	// Lists subsets straight from subsetDao, passing null as the only argument.
	public List<TSubset> findAllValuesets() {
		
		List<TSubset> rtn = subsetDao.findAllSubsets(null);
		return rtn;
	}

	// The converter does the removal; if it throws, the exception propagates and no
	// OperationOutcome is built.
	@Override
	public String delete(String id) throws Exception {

		FhirSubsetToValueSet converter = new FhirSubsetToValueSet(namespaceDao, navDao, conceptDao, searchDao, countDao, subsetDao);
		converter.deleteValueSet(id, this);
		
		// On success the response is an informational OperationOutcome that names the id, not the
		// deleted resource.
		return FhirXmlUtil.buildInformationalOperationOutcome("ValueSet with id '" + id + "' deleted."); 
	}

	// FhirValidate returns a FHIR Parameters resource, which is serialised as the response.
	@Override
	public String validate(String request, String xml, Map<String, String[]> params) throws Exception {
		
		FhirValidate validator = new FhirValidate(namespaceDao, searchDao, conceptDao, subsetDao);
		Parameters result =  validator.validate(request, xml, params, this);
		return FhirXmlTranslator.getInstance().toXml(result, Parameters.class);
	}
	
	// Convenience overload that applies no code filter.
	public List<TConcept> findDescendants(int namespaceId, String code, String queryString) {
		return findDescendants(namespaceId, code, queryString, null);
	}
	
	// Returns the concepts linked to the given concept through DirectSupsPlusEntity, optionally
	// narrowed by a case-insensitive name substring and an exact code. An unknown code gives an
	// empty list.
	@Override
	public List<TConcept> findDescendants(int namespaceId, String code, String queryString, String codeFilter) {
		
		List<TConcept> rtn = new ArrayList<TConcept>();
		
		// The code is first resolved to a concept gid in the namespace; the later query joins on
		// that gid rather than on namespace and code.
		Long conceptGid = getConceptGidForCode(namespaceId, code);
		if (conceptGid == null) {
			return rtn;
		}
		
		String sqlString = "";
		sqlString += "select \n";
		sqlString += "	con.typeId as conceptId, con.namespaceId as namespace_id, con.code as code, con.name as name, con.name as preferred_term \n";
		sqlString += "from \n";
		sqlString += "	DirectSupsPlusEntity sups, \n";
		sqlString += "	ConceptEntity con \n";
		sqlString += "where sups.conceptGid = con.gid  \n";
		sqlString += "	and sups.superconceptGid = :conceptGid \n";
		// The name filter becomes an uppercase contains-pattern, so "card" matches any name
		// containing "CARD" once upper() is applied on the column.
		if (queryString != null && queryString.length() > 0) {
			queryString = "%" + queryString + "%";
			queryString = queryString.toUpperCase();
			sqlString += "  and upper(con.name) like :queryString \n";
		}
		// The clause text and the parameter binding below both test codeFilter the same way, so a
		// bound name always has a matching placeholder.
		if (codeFilter != null && codeFilter.length() > 0) {
			sqlString += "  and con.code = :codeFilter \n";
		}
		
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("conceptGid", conceptGid);
		if (queryString != null && queryString.length() > 0) {
			query.setParameter("queryString", queryString);
		}
		if (codeFilter != null && codeFilter.length() > 0) {
			query.setParameter("codeFilter", codeFilter);
		}
		// Fetching MAX_PAGE_SIZE + 10 rows lets the size check below tell a full page from an
		// overflow without loading everything.
		query.setMaxResults(MAX_PAGE_SIZE + 10); // fetch a few more entries than allowed so you know when the result set has too much information.
		
		List<Object[]> list = query.getResultList();
		// Example: 510 fetched rows exceed 500 and throw, while exactly 500 rows are returned in
		// full.
		if (list.size() > MAX_PAGE_SIZE) {
			throw new DtsFhirToMuchInformationException("MAX NUMBER OF RECORDS (" + MAX_PAGE_SIZE + ") EXCEEDED.");
		}
		
		for (Object[] obj : list) {
			TConcept concept = new TConcept();
			// Projection values are turned into text and then parsed back, which accepts whatever
			// numeric type the provider returns for the id columns.
			concept.setId(Integer.parseInt(obj[0] + ""));
			concept.setNamespaceId(Integer.parseInt(obj[1] + ""));
			concept.setCode(obj[2] + "");
			concept.setName(obj[3] + "");
			rtn.add(concept);
		}
		
		return rtn;	
	}
	
	
	// Resolves a namespace and code to the concept gid; returns null when no concept exists.
	private Long getConceptGidForCode(int namespaceId, String code) {
		
		String sqlString = "";
		sqlString += "select con from ConceptEntity con \n";
		sqlString += "where namespaceId = :namespaceId \n";
		sqlString += "and code = :code \n";
		
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("namespaceId", namespaceId);
		query.setParameter("code", code);
		
		// getSingleResult expects at most one match; NoResultException maps to null, while a JPA
		// NonUniqueResultException for duplicates is not caught here.
		try {
			ConceptEntity con = (ConceptEntity) query.getSingleResult();
			long rtn = con.getGid();
			return rtn;
		} catch (NoResultException exp) {
			return null;
		}
	}


	// Returns only the direct children of the concept, defined by DefiningConceptEntity
	// superconcept links, ordered by concept name.
	@Override
	public List<TConcept> findChildren(int namespaceId, String code, String queryString) {
		
		// The same query text builder serves the count form and the row form; false asks for
		// concept rows.
		String sqlString = getFindChildrenSqlString(false, queryString);
		
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("namespaceId", namespaceId);
		query.setParameter("code", code);
		// The query string is only uppercased, not wrapped in %, so it acts as a like pattern on
		// con.valueU exactly as given.
		if (queryString != null && queryString.length() > 0) {
			query.setParameter("queryString", queryString.toUpperCase());
		}
		
		List<ConceptEntity> resultList = query.getResultList();
		ArrayList<TConcept> rtn = new ArrayList<TConcept>();
		for (ConceptEntity entity : resultList) {
			TConcept concept = DtsDataModelFactory.toConcept(entity);
			rtn.add(concept);
		}
		
		return rtn;
	}
	

	// Depth-first walk: each direct child is handed to addChildren, which records it and then
	// recurses into that child's own children, filling data in place.
	private void findChildren(int namespaceId, String code, String queryString, List<TConcept> data) {
		
		String sqlString = getFindChildrenSqlString(false, queryString);
		
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("namespaceId", namespaceId);
		query.setParameter("code", code);
		if (queryString != null && queryString.length() > 0) {
			query.setParameter("queryString", queryString.toUpperCase());
		}
		
		List resultList = query.getResultList();

		for (Object obj : resultList) {
			ConceptEntity entity = (ConceptEntity) obj;
			addChildren(entity, queryString, data);
		}
	}
	
	// Adds one concept to the shared list, checks the size limit, then descends into its children.
	private void addChildren(ConceptEntity entity, String queryString, List<TConcept> data) {
		
		TConcept concept = DtsDataModelFactory.toConcept(entity);
		data.add(concept);
		// The size check follows every single add, so the walk stops as soon as the 501st concept
		// is recorded instead of finishing the tree.
		if (data.size() > MAX_PAGE_SIZE) {
			throw new DtsFhirToMuchInformationException("MAX NUMBER OF RECORDS (" + MAX_PAGE_SIZE + ") EXCEEDED.");
		}
		// The child's namespace and code become the parent for the next level; the same
		// queryString filters every level.
		findChildren(concept.getNamespaceId(), concept.getCode(), queryString, data);
	}

	// Builds the child query: DefiningConceptEntity links a child gid to a parent gid, and the
	// parent is picked by namespace and code.
	private String getFindChildrenSqlString(boolean isCountQuery, String queryString) {
		
		String sqlString = "";
		sqlString += "select \n";
		if (isCountQuery) {
			sqlString += "	count(con) \n";
		}
		else {
			sqlString += "	con \n";
		}
		sqlString += "from \n";
		sqlString += "	DefiningConceptEntity def, \n";
		sqlString += "	ConceptEntity con, \n";
		sqlString += "	ConceptEntity parent \n";
		sqlString += "where con.gid = def.conceptGid \n";
		sqlString += "	and parent.gid = def.superconceptGid \n";
		sqlString += "	and parent.namespaceId = :namespaceId and parent.code = :code \n";
		
		// Adds the like clause only when a filter is given; callers must bind queryString under
		// the same condition.
		if (queryString != null && queryString.length() > 0) {
			sqlString += "  and con.valueU like :queryString \n";
		}
		
		sqlString += "order by \n";
		sqlString += "	con.name \n";
		
		return sqlString;
	}

	// Finds concepts in the namespace for the URI whose named property has the given value,
	// matching name and value case-insensitively, optionally narrowed by a concept name substring.
	@Override
	public List<TConcept> findForPropertyFilter(String namespaceUri, String propertyName, String propertyValue, String queryString) {
		
		int namespaceId = FhirPropertyMap.getNamespaceIdForUri(namespaceUri);
		
		// A count query runs first, so an oversized match throws before any concept rows are
		// loaded.
		long cnt = getCountForFindForPropertyValue(namespaceId, propertyName, propertyValue, queryString);
		if (cnt > MAX_PAGE_SIZE) {
			throw new DtsFhirToMuchInformationException("MAX NUMBER OF RECORDS (" + MAX_PAGE_SIZE + ") EXCEEDED.");
		}
		
		// Both sides are uppercased because the query compares against upper(pt.name) and
		// upper(prop.value).
		propertyName = propertyName.toUpperCase();
		propertyValue = propertyValue.toUpperCase();
		
		String sqlString = getFindForPropertyValueString(false, queryString);
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("namespaceId", namespaceId);
		query.setParameter("propertyName", propertyName);
		query.setParameter("propertyValue", propertyValue);
		
		if (queryString != null && queryString.length() > 0) {
			queryString = "%" + queryString.toUpperCase() + "%";
			query.setParameter("queryString", queryString);
		}
		
		List resultList = query.getResultList();
		List<TConcept> rtn = new ArrayList<TConcept>();
		for (Object obj : resultList) {
			ConceptEntity entity = (ConceptEntity) obj;
			TConcept concept = DtsDataModelFactory.toConcept(entity);
			rtn.add(concept);
		}
		
		return rtn;
	}
	
	// Runs the count form of the property query with the same bindings as findForPropertyFilter,
	// so the count and the row query see the same matches.
	private long getCountForFindForPropertyValue(int namespaceId, String propertyName, String propertyValue, String queryString) {
		
		String sqlString = getFindForPropertyValueString(true, queryString);
		
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("namespaceId", namespaceId);
		// Null name or value is bound as null, which the equality tests never match, so the count
		// comes out as zero.
		query.setParameter("propertyName", propertyName == null ? null : propertyName.toUpperCase());
		query.setParameter("propertyValue", propertyValue == null ? null : propertyValue.toUpperCase());
		
		if (queryString != null && queryString.length() > 0) {
			query.setParameter("queryString", "%" + queryString.toUpperCase() + "%");
		}
		
		// JPQL count() yields a Long, which is unboxed here.
		long rtn = (Long) query.getSingleResult();
		return rtn;	
	}
	
	// Joins concepts to their property rows and property types, restricting prop.contentId to the
	// namespace id. The same text serves the count and row forms.
	private String getFindForPropertyValueString(boolean isCountQuery, String queryString) {
		
		String sqlString = "";
		sqlString += "select  \n";
		if (isCountQuery) {
			sqlString += "  count(con)  \n";
		}
		else {
			sqlString += "  con  \n";
		}
		sqlString += "from  \n";
		sqlString += "  ConceptEntity con, \n";
		sqlString += "  ConceptPropertyEntity prop, \n";
		sqlString += "  PropertyTypeEntity pt \n";
		sqlString += "where con.gid = prop.conceptGid \n";
		sqlString += "  and pt.gid = prop.typeGid \n";
		sqlString += "  and prop.contentId = :namespaceId \n";
		sqlString += "  and upper(pt.name) = :propertyName \n";
		sqlString += "  and upper(prop.value) = :propertyValue \n";
		
		if (queryString != null && queryString.length() > 0) {
			queryString = queryString.toUpperCase();
			queryString = "%" + queryString + "%";
			sqlString += "  and upper(con.name) like :queryString \n";
		}
		
		return sqlString;
	}
	
	
	
	// Returns the first concept matching namespace and code, or null when none does; unlike
	// getConceptGidForCode, several matches do not throw.
	public TConcept findByCode(String namespaceUri, String code) {
		
		int namespaceId = FhirPropertyMap.getNamespaceIdForUri(namespaceUri);
		
		String sqlString = "";
		sqlString += "select con \n";
		sqlString += "from ConceptEntity con \n";
		sqlString += "where namespaceId = :namespaceId \n";
		sqlString += "and code = :code \n";
		
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("namespaceId", namespaceId);
		query.setParameter("code", code);
		
		List<ConceptEntity> list = query.getResultList();
		
		TConcept rtn = null;
		// Only the first row is used and no order is set, so with several matches the chosen
		// concept depends on the database.
		if (list != null && list.size() > 0) {
			ConceptEntity entity = list.get(0);
			rtn = DtsDataModelFactory.toConcept(entity);
		}
		return rtn;
	}

	// Returns the stored concept name for the code, or null when either argument is null, the
	// namespace URI is unknown, or no concept matches.
	@Override
	public String findName(String namespaceUri, String code) {
		
		if (namespaceUri == null || code == null) {
			return null;
		}
		
		Integer namespaceId = FhirPropertyMap.getNamespaceIdForUri(namespaceUri);
		
		// if namespaceId is null, then just return null.  The process that uses this method
		// know that a null is returned for anything that cannot be converted.
		if (namespaceId == null) {
			return null;
		}
		
		// Same namespace-and-code lookup as findByCode, but it reads only the name from the first
		// match.
		String sqlString = "";
		sqlString += "select con from ConceptEntity con \n";
		sqlString += "where con.namespaceId = :namespaceId \n";
		sqlString += "and code = :code \n";
		
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("namespaceId", namespaceId);
		query.setParameter("code", code);
		
		List<ConceptEntity> list = query.getResultList();
		
		String rtn = null;
		if (list != null && list.size() > 0) {
			ConceptEntity entity = list.get(0);
			rtn = entity.getName();
		}
		
		return rtn;	
	}

	// Checks whether expectedDisplay matches, ignoring case, any term linked to the concept
	// through SynonymEntity in that namespace.
	@Override
	public boolean displayMatchesIncludingSynonyms(String namespaceUri, String code, String expectedDisplay) {
		
		Integer namespaceId = FhirPropertyMap.getNamespaceIdForUri(namespaceUri);
		
		// if namespaceId is null, then just return false.  Technically the code
		// should not be found if the namespace is not found, but returning false
		// is sufficient for the vocabulary-based validate method.  The system-based
		// validate method will do a more comprehensive validation.
		if (namespaceId == null || expectedDisplay == null) {
			return false;
		}
		
		// A code that resolves to no concept cannot match, so the method returns false before
		// running the synonym query.
		Long conceptGid = getConceptGidForCode(namespaceId, code);
		if (conceptGid == null) {
			return false;
		}
		
		String sqlString = "";
		sqlString += "select term from SynonymEntity syn, \n";
		sqlString += "TermEntity term \n";
		sqlString += "where syn.termGid = term.gid \n";
		sqlString += "and syn.namespaceId = :namespaceId \n";
		sqlString += "and syn.conceptGid = :conceptGid \n";
		
		Query query = entityManager.createQuery(sqlString);
		query.setParameter("namespaceId", namespaceId);
		query.setParameter("conceptGid", conceptGid);

		List<TermEntity> list = query.getResultList();
		
		// Both sides are uppercased, so "heart attack" matches a stored term "Heart Attack"; terms
		// with a null name are skipped.
		expectedDisplay = expectedDisplay.toUpperCase();
		for (TermEntity term : list) {
			String name = term.getName();
			if (name != null) {
				if (expectedDisplay.equals(name.toUpperCase())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	// Lists [FHIR_Id value, subset name] pairs for versions whose name is in a fixed list, sorted
	// by subset name.
	@Override
	public List<String[]> getFhirValueSetNames() {
		
		String sqlString = "";
		sqlString += "select  \n";
		sqlString += "	prop.value, sub.name \n";
		sqlString += "from  \n";
		// Native SQL against the dts_ tables, so table and column names here follow the database
		// schema rather than the entity names used elsewhere.
		sqlString += "	dts_subset_version ver \n";
		sqlString += "    join dts_subset sub on ver.subset_id = sub.subset_id \n";
		sqlString += "    join dts_subset_ver_prop prop on prop.subset_id = ver.subset_id and prop.version_id = ver.id \n";
		sqlString += "    join dts_subset_property_type type on prop.type_gid = type.gid \n";
		sqlString += "where \n";
		sqlString += "    ver.name in ('Working', '2.8.2', '2015-07-31') \n";
		sqlString += "    and type.name = 'FHIR_Id' \n";
		sqlString += "    and prop.value is not null \n";
		sqlString += "order by \n";
		sqlString += "	sub.name \n";
		
		Query query = entityManager.createNativeQuery(sqlString);
		
		List<Object[]> resultList = query.getResultList();
		
		ArrayList<String[]> rtn = new ArrayList<String[]>();
		
		// An empty result returns the empty list at once.
		if (resultList.size() == 0) {
			return rtn;
		}
		
		for (Object[] row : resultList) {
			String[] current = new String[2];
			// Values are turned into strings by concatenation, so a null subset name would appear
			// as the text "null".
			current[0] = row[0] + "";
			current[1] = row[1] + "";
			rtn.add(current);
		}
		
		return rtn;
		
	}
	
	// Resolves a FHIR id to its subset and version and loads both with all properties and the
	// expression. Returns null when no version carries that id.
	public SubsetVersion getSubsetVersionById(String fhirId) {
		
		Integer[] subsetIdAndVersionId = getSubsetIdAndVersionIdFromFhirId(fhirId);
		if (subsetIdAndVersionId == null) {
			return null;
		}
		int subsetId = subsetIdAndVersionId[0];
		int versionId = subsetIdAndVersionId[1];
		
		// One descriptor serves both lookups; setFetchExpression asks subsetDao to include the
		// subset expression as well as every property type.
		TSubsetAttributeSetDescriptor desc = new TSubsetAttributeSetDescriptor();
		desc.setAllPropertyTypes(true);
		desc.setFetchExpression(true);
		TSubset subset = subsetDao.findSubsetById(subsetId, desc);
		TContentVersion subsetVersion = subsetDao.findSubsetVersionById(versionId, subsetId, desc);
		
		SubsetVersion rtn = new SubsetVersion();
		rtn.setSubset(subset);
		rtn.setVersion(subsetVersion);
		return rtn;
	}
	
	// Returns {subsetId, versionId} for the version whose FHIR_Id property equals fhirId, or null
	// if none does.
	private Integer[] getSubsetIdAndVersionIdFromFhirId(String fhirId) {
				
		logger.info("getting subset version for id='" + fhirId + "'");
		
		String sqlString = "";
		sqlString += "select \n";
		sqlString += "  prop.subset_id, \n";
		sqlString += "  prop.version_id \n";
		sqlString += "from \n";
		sqlString += "  dts_subset_ver_prop prop \n";
		sqlString += "  join dts_subset_property_type type on prop.type_gid = type.gid \n";
		sqlString += "  join dts_subset_version ver on prop.subset_id = ver.subset_id  and prop.version_id = ver.id \n";
		sqlString += "where \n";
		sqlString += "  type.name = 'FHIR_Id' \n";
		sqlString += "  and prop.value = :id \n";
		// Sorting by version id descending makes the first row the highest version id when several
		// versions share the FHIR id.
		sqlString += "order by \n";
		sqlString += "  ver.id desc \n";
		
		
		Query query = entityManager.createNativeQuery(sqlString);
		query.setParameter("id", fhirId);
		
		List resultList = query.getResultList();
		
		if (resultList.size() == 0) {
			return null;
		}
		
		// Only the first row is used; for example, FHIR id rows for versions 12 and 9 yield
		// version 12.
		Object[] items = (Object[]) resultList.get(0);
		
		// Native query columns can arrive as different numeric types depending on the driver, so
		// they are parsed from their text form.
		int subsetId = Integer.parseInt(items[0].toString());
		int versionId = Integer.parseInt(items[1].toString());
		
		Integer[] rtn = new Integer[2];
		rtn[0] = subsetId;
		rtn[1] = versionId;
		
		return rtn;
	}

}
