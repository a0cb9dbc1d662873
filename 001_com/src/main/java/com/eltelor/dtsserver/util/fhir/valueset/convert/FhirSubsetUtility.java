/*
 * Maps FHIR ValueSets onto subsets and their versions: lookups go through searchDao by the
 * FHIR_Url, FHIR_Id and FHIR_Version properties, and createSubset writes a ValueSet's metadata
 * into a subset version through a FhirAttributeUtility converter. The package-private filter
 * builders turn chains of ConvertFilter objects into nested subset, search and exclude filters.
 * createSubset stores the converter and clears the cached display and designation types in
 * instance fields. getConceptForFilter reads those fields when a concept carries a display or
 * designations, so createSubset must run first on the same instance. publishVersion adds a
 * released version named from the current FHIR_Version property.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.SubsetVersion;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TContent;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetSearchOptions;
import com.eltelor.dtsserver.types.TVersionSearchOptions;
import com.eltelor.dtsserver.util.fhir.valueset.FhirSystemNotFoundException;
import com.eltelor.dtsserver.util.fhir.valueset.convert.operator.FhirOperatorFactory;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.hl7.fhir.Canonical;
import org.hl7.fhir.Id;
import org.hl7.fhir.PublicationStatus;
import org.hl7.fhir.PublicationStatusList;
import org.hl7.fhir.Uri;
import org.hl7.fhir.ValueSet;
import org.hl7.fhir.ValueSetDesignation;
import org.slf4j.Logger;

/**
 *  A subset can represent a FHIR ValueSet. The FhirSubsetUtility handles functions 
 *  related to the translation between concepts in a subset and a ValueSet.
 */
public class FhirSubsetUtility extends FhirContentUtility
{
	private static final Logger logger = LoggerForEjbs.get();
	final static String FHIR_SUBSET_DESCRIPTION = "Autocreated FHIR Subset";
	final static String CANONICAL_DELIM = "|";
	/**
	 * Loads the subset with all property types and its versions, each version read with
	 * VERSION_ASD.
	 */
	final static TSubsetAttributeSetDescriptor ALL_SUBSET_ASD = new TSubsetAttributeSetDescriptor();
	/**
	 * Loads all subset property types without versions, for reads that need only subset-level
	 * properties such as FHIR_Url.
	 */
	final static TSubsetAttributeSetDescriptor SUBSET_NO_VERSION_ASD = new TSubsetAttributeSetDescriptor();
	private static final boolean DEBUG = true;
	
	/**
	 * Configures the shared descriptors once per class load; VERSION_ASD is the inherited version
	 * descriptor, set here to include all property types before ALL_SUBSET_ASD links to it.
	 */
	static
	{
		SUBSET_NO_VERSION_ASD.setAllPropertyTypes(true);
		SUBSET_NO_VERSION_ASD.setVersions(false);
		ALL_SUBSET_ASD.setAllPropertyTypes(true);
		ALL_SUBSET_ASD.setVersions(true);
		VERSION_ASD.setAllPropertyTypes(true);
		ALL_SUBSET_ASD.setVersionAttributeSetDescriptor(VERSION_ASD);
	}
	
	private SubsetDao subsetDao;
	private NamespaceDao namespaceDao;
	private SearchDao searchDao;
	
	private TAuthority fhirAuthority;
	
	/**
	 * Set by each createSubset call and bound to that subset and version; the later property
	 * writes for displays and designations go through it.
	 */
	private FhirAttributeUtility converter;
	/**
	 * These four types are looked up lazily on the first display or designation and reused after
	 * that. createSubset resets them to null so they are looked up again for the new version.
	 */
	private TPropertyType displayType;
	private TPropertyType designationType;
	private TQualifierType displayQual;
	private TQualifierType designationQual;
	
	public FhirSubsetUtility(SubsetDao subsetDao, NamespaceDao namespaceDao, SearchDao searchDao, TAuthority fhirAuthority)
	{
		this.subsetDao = subsetDao;
		this.namespaceDao = namespaceDao;
		this.searchDao = searchDao;
		this.fhirAuthority = fhirAuthority;
	}
	
	public SubsetDao getSubsetDao()
	{
		return subsetDao;
	}
	
	/**
	 * Uses the version already on the subset, or else asks the DAO for the subset's version.
	 * Either way it re-reads that version by id with VERSION_ASD, so the result carries all its
	 * properties.
	 */
	public TContentVersion getVersion(TContent content)
	{
		TContentVersion version = ((TSubset)content).getContentVersion();
		if (version == null)
			version = subsetDao.getSubsetVersion(((TSubset)content).getId());
		version = subsetDao.findSubsetVersionById(version.getId(), ((TSubset)content).getId(), VERSION_ASD);
		return version;
	}
	
	/**
	 * Goes to the DAO only when the subset arrived with no versions; each fetched version is then
	 * replaced in place by a full re-read. Versions already on the subset are returned unchanged.
	 */
	public List<TContentVersion> getVersions(TContent content)
	{
		List<TContentVersion> versions = ((TSubset)content).getContentVersions();
		if (versions.size()==0)
		{
			versions = subsetDao.getSubsetVersions(((TSubset)content).getId());
			for (int n=0;n<versions.size();n++)
				versions.set(n, subsetDao.findSubsetVersionById(versions.get(n).getId(), ((TSubset)content).getId(), VERSION_ASD));
		}
		return versions;
	}
	
	/**
	 * True when the build is at least as recent as the last change. Never built gives false; built
	 * but never modified gives true; modified at 1000 ms and built at 1500 ms gives true, and
	 * equal times also count as current.
	 */
	public static boolean isCurrent(TSubset subset)
	{
		if (subset.getBuildTime()==null)
			return false;
		if (subset.getModifiedTime()==null)
			return true;
		return subset.getModifiedTime().getTimeInMillis() <= subset.getBuildTime().getTimeInMillis();
	}
	
	/**
	 * A released version reports its revision date. The working version takes the subset's
	 * modified time, or its created time if the subset was never modified.
	 */
	public static Calendar getModifiedDate(SubsetVersion ssv)
	{
		Calendar cal = !FhirContentUtility.isWorkingVersion(ssv.getVersion()) ? ssv.getVersion().getRevisionDate() :
			(ssv.getSubset().getModifiedTime()==null ? ssv.getSubset().getCreatedTime() : ssv.getSubset().getModifiedTime());
		return cal;
	}

	/**
	 * Searches subset versions of all subsets whose FHIR_Version matches, up to 1000 results, and
	 * keeps the first one owned by this content. It returns null when none in that batch belong to
	 * it.
	 */
	public TContentVersion getVersionByFhirName(TContent content, String verName)
	{
		TVersionSearchOptions sopts = new TVersionSearchOptions();
		sopts.setLimit(1000);
		sopts.setAttributeSetDescriptor(ALL_SUBSET_ASD);
		List<TContentVersion> versions = searchDao.findSubsetVersionsWithPropertyMatching("FHIR_Version", verName, sopts);
		for (TContentVersion ver : versions)
			if (ver.getContentId()==content.getId())
				return ver;
		return null;
	}
	
	/**
	 * No match gives null. Several matches are accepted only when olderVersionsAreDeleted allows
	 * them; otherwise a FhirSystemNotFoundException is thrown. With a subset given, the first
	 * match must belong to it or a plain Exception is thrown.
	 */
	public TContentVersion getVersionByFhirId(TSubset subset, String idName) throws Exception
	{
		TVersionSearchOptions sopts = new TVersionSearchOptions();
		sopts.setLimit(1000);
		sopts.setAttributeSetDescriptor(ALL_SUBSET_ASD);
		List<TContentVersion> versions = searchDao.findSubsetVersionsWithPropertyMatching("FHIR_Id", idName, sopts);
		if (versions.size()==0)
			return null;
		if (versions.size()>1 && !olderVersionsAreDeleted(versions))
			throw new FhirSystemNotFoundException("Multiple ValueSet Ids found for '" + idName + "'");
		if (subset!=null && versions.get(0).getContentId()!=subset.getId())
			throw new Exception("Id '" + idName + " does not exist in Subset '" + subset.getName() + "'.");
		return versions.get(0);
	}
	
	/**
	 * Same id search without an owning subset. The first match's subset is loaded with
	 * ALL_SUBSET_ASD and paired with that version. Checking for duplicates before checking for
	 * empty does not change the result, since an empty list passes the duplicate check.
	 */
	public SubsetVersion getVersionByFhirId(String idName) throws Exception
	{
		TVersionSearchOptions sopts = new TVersionSearchOptions();
		sopts.setLimit(1000);
		sopts.setAttributeSetDescriptor(ALL_SUBSET_ASD);
		List<TContentVersion> versions = searchDao.findSubsetVersionsWithPropertyMatching("FHIR_Id", idName, sopts);
		if (versions.size()>1 && !olderVersionsAreDeleted(versions))
			throw new FhirSystemNotFoundException("Multiple ValueSet Ids found for '" + idName + "'");
		if (versions.size()==0)
			return null;
		TSubset subset = subsetDao.findSubsetById(versions.get(0).getContentId(), ALL_SUBSET_ASD);
		SubsetVersion subsetVersion = new SubsetVersion();
		subsetVersion.setSubset(subset);
		subsetVersion.setVersion(versions.get(0));
		return subsetVersion;
	}
	
	public TSubset getSubset(String ssname)
	{
		System.out.println("getting subset for name='" + ssname + "'");
		return subsetDao.findSubsetByName(ssname, ALL_SUBSET_ASD);
	}
	
	/**
	 * Splits the canonical at the first '|': "abc|2.0" gives url "abc" and version name "2.0". The
	 * subset must exist. Without a version part, the result holds no version. With one, the name
	 * is matched against the subset's loaded versions, and an unknown name throws.
	 */
	public SubsetVersion getSubsetVersionByCanonicalUri(Canonical uri) throws Exception
	{
		if (uri==null)
			throw new Exception("Missing URL.");
		String url = uri.getValue();
		String vname = "";
		if (url.contains(CANONICAL_DELIM))
		{
			int idx = url.indexOf(CANONICAL_DELIM);
			vname = url.substring(idx+1);
			url = url.substring(0,idx);
		}
		TSubset subset = getSubset(url, true);
		SubsetVersion ssv = new SubsetVersion();
		ssv.setSubset(subset);
		if (!vname.equals(""))
		{
			// The versions are present because getSubset loads with ALL_SUBSET_ASD, which requests
			// versions.
			for (TContentVersion version : subset.getContentVersions())
			{
				if (version.getName().equals(vname))
				{
					ssv.setVersion(version);
					break;
				}
			}
			if (ssv.getVersion()==null)
				throw new Exception("Unknown version '" + vname + "' for uri '" + uri + "'");
			return ssv;
		}
		return ssv;
	}
	
	/**
	 * Returns null when the subset has no FHIR_Url property. Any failure is rethrown with a
	 * message naming the id, and the original exception is not attached as the cause.
	 */
	public String getSubsetUrl(int ssid) throws Exception
	{
		try
		{
			TSubset subset = subsetDao.findSubsetById(ssid, SUBSET_NO_VERSION_ASD);
			TProperty prop = FhirAttributeUtility.getProperty("FHIR_Url", subset);
			return prop==null ? null : prop.getValue();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Error accessing Subset for id '" + ssid + "'");
		}
	}
	
	public TSubset getSubset(Uri uri, boolean exists) throws Exception
	{
		if (uri==null)
			throw new Exception("Missing URL.");
		return getSubset(uri.getValue(), exists);
	}
	
	/**
	 * Matches FHIR_Url exactly, up to 10000 subsets. More than one match throws
	 * FhirSystemNotFoundException. No match returns null, or throws when exists is true.
	 */
	public TSubset getSubset(String urlStr, boolean exists) throws Exception
	{
		TSubsetSearchOptions sopts = new TSubsetSearchOptions();
		sopts.setLimit(10000);
		sopts.setAttributeSetDescriptor(ALL_SUBSET_ASD);
		List<TSubset> subsets = searchDao.findSubsetsWithPropertyMatching("FHIR_Url", urlStr, sopts);
		if (subsets.size()>1)
			throw new FhirSystemNotFoundException("Multiple ValueSets found for '" + urlStr + "'");
		TSubset subset = subsets.size()==0 ? null : subsets.get(0);
		System.out.println("found subset '" + (subset==null?"":subset.getName()) + "' for '" + urlStr + "'");
		if (subset==null && exists)
			throw new Exception("Unknown subset '" + urlStr + "'");
		return subset;
	}
	
	/**
	 * With ss null, creates a writable FHIR-authority subset named from the ValueSet URL. The
	 * metadata is then written into the current version of either the new or the given subset. The
	 * result is a freshly re-read pair of subset and version.
	 */
	public SubsetVersion createSubset(ValueSet valueSet, TSubset ss) throws Exception
	{
		TSubset subset = ss;
		if (subset==null)
		{
			subset = new TSubset();
			String ssname = valueSet.getUrl()==null ? null : getSubsetNameFromUri(valueSet.getUrl().getValue());
			boolean rename = false;
			// With no usable name from the URL, a random UUID serves as the name only until
			// addSubset assigns an id. Then the subset is renamed, for example id 42 becomes
			// "ValueSet42".
			if (ssname==null || ssname.equals(""))
			{
				rename = true;
				ssname = UUID.randomUUID().toString();
			}
			System.out.println("creating Subset '" + ssname + "'");
			subset.setName(ssname);
			subset.setDescription(FHIR_SUBSET_DESCRIPTION);
			subset.setAuthority(fhirAuthority);
			subset.setWritable(true);	
			subset = subsetDao.addSubset(subset);
			
			if (rename)
			{
				ssname = "ValueSet" + subset.getId();
				subset.setName(ssname);
				subset = subsetDao.updateSubset(subset, subset);
			}
			logger.info("FHIR subset '" + subset.getName() + "' (" + subset.getId() + ") created");
		}
		TContentVersion version = getVersion(subset);
		converter = new FhirAttributeUtility(subset, version, subsetDao);
		
		// The URL property is written only for subsets created here; a given subset keeps its
		// existing URL.
		if (ss==null && valueSet.getUrl()!=null)
			converter.urlToProperty(valueSet.getUrl());
		
		// The cached types belonged to the previous converter's version, so they are cleared to be
		// looked up again against this version.
		displayType = null;
		displayQual = null;
		designationType = null;
		designationQual = null;
		//update attributes
		Id idObj = valueSet.getId();
		// A ValueSet without an id gets "subsetId.versionId", for example subset 42 and version 7
		// give "42.7".
		if (idObj == null)
		{
			idObj = new Id();
			idObj.setValue(subset.getId() + "." + version.getId());
		}
		converter.idToProperty(idObj);
		
		org.hl7.fhir.String verObj = valueSet.getVersion();
		// A missing business version is filled with the name getNextVersionName derives for this
		// subset.
		if (verObj == null)
			verObj = FhirXmlUtil.createString(getNextVersionName(subset));
		converter.versionToProperty(verObj);
		
		converter.removeDeleted();
		
		converter.vscontactToProperty(valueSet.getContact());
		converter.copyrightToProperty(valueSet.getCopyright());
		converter.dateToProperty(valueSet.getDate());
		converter.descriptionToProperty(valueSet.getDescription());
		converter.experimentalToProperty(valueSet.getExperimental());
		converter.extensionsToProperties(valueSet.getExtension());
		converter.identifierToProperty(valueSet.getIdentifier());
		converter.immutableToProperty(valueSet.getImmutable());
		converter.jurisdictionToProperty(valueSet.getJurisdiction());
		converter.nameToProperty(valueSet.getName());
		converter.publisherToProperty(valueSet.getPublisher());
		converter.purposeToProperty(valueSet.getPurpose());
		converter.textToProperty(valueSet.getText());
		converter.titleToProperty(valueSet.getTitle());
		converter.useContextToProperty(valueSet.getUseContext());
		
		// A missing status is stored as UNKNOWN, so the version always gets a status property.
		if (valueSet.getStatus() == null)
		{
			PublicationStatus status = new PublicationStatus();
			status.setValue(PublicationStatusList.UNKNOWN);
			converter.statusToProperty(status);
		}
		else
			converter.statusToProperty(valueSet.getStatus());
		
		if (valueSet.getCompose() != null)
		{
			converter.lockedDateToProperty(valueSet.getCompose().getLockedDate());
			converter.inactiveToProperty(valueSet.getCompose().getInactive());
		}
		// The converter wrote through the DAO, so the session is flushed and cleared and both
		// objects are re-read to return their updated properties.
		subsetDao.flushAndClear();
		subset = subsetDao.findSubsetById(subset.getId(), ALL_SUBSET_ASD);
		version = subsetDao.findSubsetVersionById(version.getId(), subset.getId(), VERSION_ASD);
		logger.info("FHIR subset '" + subset.getName() + "|" + version.getName() + "' updated");
		System.out.println("FHIR subset version '" + subset.getName() + "|" + version.getName() + "' updated");
		SubsetVersion subsetVersion = new SubsetVersion();
		subsetVersion.setSubset(subset);
		subsetVersion.setVersion(version);
		return subsetVersion;
	}
	
	/**
	 * Asks the DAO to build the subset, then re-reads it with versions so build results such as
	 * the build time are visible.
	 */
	TSubset buildSubset(TSubset subset)
	{
		subsetDao.buildSubset(subset.getId());
		return subsetDao.findSubsetById(subset.getId(), ALL_SUBSET_ASD);
	}
	
	/**
	 * Sets the status to null and takes the snapshot date from the caller.
	 */
	SENamespaceFilter buildNamespaceFilter(TNamespace space, Calendar date) throws Exception
	{
		System.out.println("building namespace filter for '" + space.getName() + "'");
		SENamespaceFilter spaceFilter = new SENamespaceFilter();
		spaceFilter.setNamespaceId(space.getId());
		spaceFilter.setNamespaceName(space.getName());
		spaceFilter.setStatus(null);
		spaceFilter.setSnapshotDate(date);
		return spaceFilter;
	}
	
	void addConceptToNamespaceFilter(SubsetVersion ssv, SENamespaceFilter nsfilter, ComposeConcept comCon)
	{
		System.out.println("adding concept '" + comCon.getDtsConcept().getName() + "' to namespace filter for '" + nsfilter.getNamespaceName() + "'");
		SEConcept seconcept = getConceptForFilter(ssv, comCon, nsfilter.getNamespaceId(), nsfilter.getNamespaceName());
		nsfilter.getConcepts().add(seconcept);
	}
	
	void addConceptToExcludeFilter(SubsetVersion ssv, SEExcludeFilter excludeFilter, ComposeConcept comCon)
	{
		System.out.println("adding concept '" + comCon.getDtsConcept().getName() + "' to exclude filter for '" + excludeFilter.getNamespaceName() + "'");
		SEConcept seconcept = getConceptForFilter(ssv, comCon, excludeFilter.getNamespaceId(), excludeFilter.getNamespaceName());
		excludeFilter.getConcepts().add(seconcept);
	}
	
	/**
	 * Besides returning the SEConcept, this writes properties to the subset version. A display
	 * adds one FHIR_Display property valued "name[namespace]", for example "Fever[Local]", with a
	 * FHIR_DisplayName qualifier holding the display text. Each designation adds one
	 * FHIR_Designation property with a FHIR_LanguageUse qualifier. Relies on converter from
	 * createSubset.
	 */
	private SEConcept getConceptForFilter(SubsetVersion ssv, ComposeConcept comCon, int nsid, String nsname)
	{
		TConcept dtsConcept = comCon.getDtsConcept();
		TContentVersion version = ssv.getVersion();
		if (comCon.getVsConcept().getDisplay()!=null)
		{
			String disp = comCon.getVsConcept().getDisplay().getValue();
			if (displayType==null)
			{
				displayType = converter.getPropertyType("FHIR_Display", TModifiesItemType.SUBSET_VERSION, version, true);
				displayQual = converter.getQualifierType("FHIR_DisplayName", TQualifiesItemType.SUBSET_VERSION_PROPERTY, version, true);
			}
			System.out.println("adding display '" + disp + "' for concept '" + dtsConcept.getName() + "' to subset");
			String name = dtsConcept.getName() + "[" + nsname + "]";
			TProperty prop = new TProperty();
			prop.setNamespaceId(displayType.getNamespaceId());
			prop.setPropertyType(displayType);
			prop.setValue(name);
			
			TQualifier qual = new TQualifier();
			qual.setNamespaceId(displayQual.getNamespaceId());
			qual.setQualifierType(displayQual);
			qual.setValue(disp);
			prop.getQualifiers().add(qual);
			
			subsetDao.addSubsetVersionProperty(version, prop);
		}
		
		if (comCon.getVsConcept().getDesignation()!=null && comCon.getVsConcept().getDesignation().size() > 0)
		{
			if (designationType==null)
			{
				designationType = converter.getPropertyType("FHIR_Designation", TModifiesItemType.SUBSET_VERSION, version, true);
				designationQual = converter.getQualifierType("FHIR_LanguageUse", TQualifiesItemType.SUBSET_VERSION_PROPERTY, version, true);
			}
			for (ValueSetDesignation designation : comCon.getVsConcept().getDesignation())
			{
				String name = dtsConcept.getName() + "[" + nsname + "]";
				TProperty prop = new TProperty();
				prop.setNamespaceId(designationType.getNamespaceId());
				prop.setPropertyType(designationType);
				prop.setValue(name);
				
				TQualifier qual = new TQualifier();
				qual.setNamespaceId(designationQual.getNamespaceId());
				qual.setQualifierType(designationQual);
				qual.setValue(FhirAttributeUtility.vsdesignationToValue(designation));
				prop.getQualifiers().add(qual);
				
				System.out.println("adding designation '" + qual.getValue() + "' for concept '" + dtsConcept.getName() + "' to subset");
				
				subsetDao.addSubsetVersionProperty(version, prop);
			}
		}
		
		SEConcept seconcept = new SEConcept();
		seconcept.setName(dtsConcept.getName());
		seconcept.setId(dtsConcept.getId());
		seconcept.setNamespaceId(nsid);
		seconcept.setNamespaceName(nsname);
		return seconcept;
	}
	
	/**
	 * Walks the ConvertFilter chain recursively. Each link is nested inside the filter built for
	 * the link before it, so a chain A→B gives A's filter containing B's.
	 */
	void addConvertFilterToSearchFilter(SESearchFilter sefilter, ConvertFilter filter) throws Exception
	{
		SESearchFilter newfilter = buildSearchFilter(sefilter, filter);
		if (filter.getFilter()!=null)
			addConvertFilterToSearchFilter(newfilter, filter.getFilter());
	}
	
	/**
	 * A link with no operator stands for a subset version and becomes a subset filter. A link with
	 * an operator is handed to the matching operator from FhirOperatorFactory, which adds its own
	 * filter and returns it as the parent for the next link.
	 */
	private SESearchFilter buildSearchFilter(SESearchFilter sefilter, ConvertFilter filter) throws Exception
	{
		if (filter.getOp()==null)
		{
			SESubsetFilter subsetFilter = buildSubsetFilter((SubsetVersion)filter.getObject());
			sefilter.getSubsetFilters().add(subsetFilter);
			return subsetFilter;
		}
		return FhirOperatorFactory.getOperator(filter.getOp()).addFilter(sefilter, filter);
	}
	
	/**
	 * Exclude-side counterpart of the search chain: each link nests inside the exclude filter
	 * returned for the previous one.
	 */
	void addConvertFilterToExcludeFilter(SEExcludeFilter exfilter, ConvertFilter filter) throws Exception
	{
		SEExcludeFilter newfilter = buildSearchFilter(exfilter, filter);
		if (filter.getFilter()!=null)
			addConvertFilterToExcludeFilter(newfilter, filter.getFilter());
	}
	
	/**
	 * Same choice as the search variant, but builds subset exclude filters and passes the exclude
	 * filter to the operator.
	 */
	private SEExcludeFilter buildSearchFilter(SEExcludeFilter exfilter, ConvertFilter filter) throws Exception
	{
		if (filter.getOp()==null)
		{
			SESubsetExcludeFilter subsetFilter = buildSubsetExcludeFilter((SubsetVersion)filter.getObject());
			exfilter.getSubsetFilters().add(subsetFilter);
			return subsetFilter;
		}
		return FhirOperatorFactory.getOperator(filter.getOp()).addFilter(exfilter, filter);
	}
	
	/**
	 * Creates an exclude filter for the same namespace with a null status, attaches it to the
	 * namespace filter, and returns it so the caller can add concepts to exclude.
	 */
	SEExcludeFilter addExcludeToNamespaceFilter(SENamespaceFilter nsfilter)
	{
		SEExcludeFilter filter = new SEExcludeFilter();
		filter.setNamespaceId(nsfilter.getNamespaceId());
		filter.setNamespaceName(nsfilter.getNamespaceName());
		filter.setStatus(null);
		nsfilter.setExcludeFilter(filter);
		return filter;
	}
	
	/**
	 * Iterative form for chains made only of subset versions: A→B→C gives A containing B, and B
	 * containing C. The head A is returned, while ssfilter tracks the innermost filter.
	 */
	SESubsetFilter buildSubsetFilters(ConvertFilter cvfilter)
	{
		SESubsetFilter subsetFilter = buildSubsetFilter((SubsetVersion)cvfilter.getObject());
		SESubsetFilter ssfilter = subsetFilter;
		while (cvfilter.getFilter()!=null)
		{
			cvfilter = cvfilter.getFilter();
			SESubsetFilter filter = buildSubsetFilter((SubsetVersion)cvfilter.getObject());
			ssfilter.getSubsetFilters().add(filter);
			ssfilter = filter;
		}
		return subsetFilter;
	}
	
	/**
	 * The snapshot date is the version's release date. It stays null when no version is given or
	 * the version name is empty.
	 */
	private SESubsetFilter buildSubsetFilter(SubsetVersion ssv)
	{
		TSubset subset = ssv.getSubset();
		System.out.println("building subset filter for subset '" + subset.getName() + "' and version '" + (ssv.getVersion()==null?"":ssv.getVersion().getName()) + "'");
		SESubsetFilter subsetFilter = new SESubsetFilter();
		subsetFilter.setSubsetId(subset.getId());
		subsetFilter.setSubsetName(subset.getName());
		subsetFilter.setStatus(null);
		TContentVersion version = ssv.getVersion();
		Calendar cal = version==null || version.getName().equals("") ? null : version.getReleaseDate();
		subsetFilter.setSnapshotDate(cal);
		return subsetFilter;
	}
	
	/**
	 * Mirrors buildSubsetFilter, including the same snapshot-date rule, but builds an exclude
	 * filter.
	 */
	SESubsetExcludeFilter buildSubsetExcludeFilter(SubsetVersion ssv)
	{
		TSubset subset = ssv.getSubset();
		System.out.println("building subset exclude filter for subset '" + subset.getName() + "' and version '" + (ssv.getVersion()==null?"":ssv.getVersion().getName()) + "'");
		SESubsetExcludeFilter subsetFilter = new SESubsetExcludeFilter();
		subsetFilter.setSubsetId(subset.getId());
		subsetFilter.setSubsetName(subset.getName());
		subsetFilter.setStatus(null);
		TContentVersion version = ssv.getVersion();
		Calendar cal = version==null || version.getName().equals("") ? null : version.getReleaseDate();
		subsetFilter.setSnapshotDate(cal);
		return subsetFilter;
	}
	
	/**
	 * Names the new version from the current version's FHIR_Version property, falling back to the
	 * subset name. The release date is set to now, and the re-read subset is returned. A failure
	 * is rethrown with the version name and the original cause.
	 */
	TSubset publishVersion(TSubset subset) throws Exception
	{
		TProperty prop = FhirAttributeUtility.getProperty("FHIR_Version", getVersion(subset));
		if (prop==null)
		{
			prop = new TProperty();
			prop.setValue(subset.getName());
		}
		String verName = prop.getValue();
		try
		{
			TContentVersion version = new TContentVersion();
			version.setId(-1);
			version.setName(verName);
			version.setContentId(subset.getId());
			version.setAttachesTo(TContentType.SUBSET);
			version.setReleaseDate(Calendar.getInstance());
			subsetDao.addSubsetVersion(version);
			// The publish renames 'Working' by a bulk update; cleared, so the re-read sees the new 'Working' as current.
			subsetDao.flushAndClear();
			return subsetDao.findSubsetById(subset.getId(), ALL_SUBSET_ASD);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Error publishing Subset version '" + verName + "'.",e);
		}
	}
}
