/*
 * Maps FHIR CodeSystem resources onto DTS namespaces, their versions and their concepts, and back,
 * through the namespace, search, concept and navigation DAOs given to the constructor. Lookups
 * turn a CodeSystem URL, version name, FHIR id or date into a NamespaceVersion. They check
 * FhirPropertyMap first and cache there what the searches find. Conversion first creates or reuses
 * a namespace and binds a FhirAttributeUtility to its version, then writes the CodeSystem elements
 * as properties through that converter, so the converter calls only work after createNamespace or
 * createFhirNamespace has set it. Concepts are added with FHIR_ properties and linked by the
 * Parent Of association; that association type and four concept property types are cached per
 * namespace in instance fields.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.ejb.DTSServerException;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirCodeSystem;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirEdition;
import com.eltelor.dtsserver.fhir.codesystem.servlet.NamespaceVersion;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TContent;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentSearchOptions;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TItemsConnected;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TVersionSearchOptions;
import com.eltelor.dtsserver.util.fhir.dts.namespace.FhirDtsNamespaceUtil;
import com.eltelor.dtsserver.util.fhir.valueset.FhirSystemNotFoundException;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.hl7.fhir.CodeSystem;
import org.hl7.fhir.CodeSystemConcept;
import org.hl7.fhir.CodeSystemDesignation;
import org.hl7.fhir.CodeSystemProperty1;
import org.hl7.fhir.Coding;
import org.hl7.fhir.DateTime;
import org.hl7.fhir.Id;
import org.hl7.fhir.PublicationStatus;
import org.hl7.fhir.PublicationStatusList;
import org.hl7.fhir.Uri;
import org.hl7.fhir.ValueSetConcept;
import org.slf4j.Logger;

/**
 * Extends FhirContentUtility, from which VERSION_ASD, isWorkingVersion, getFhirVersionByDate and
 * olderVersionsAreDeleted are used; the version overrides below cast each TContent to TNamespace,
 * so they only accept namespaces.
 */
public class FhirNamespaceUtility
    extends FhirContentUtility
{
    private final Logger logger = LoggerForEjbs.get();

    final static String ABSTRACT_NAME = "Abstract";
    /**
     * Name of the association type that links a parent concept to its child; it is used to create,
     * find and cache the hierarchy type, and to pick which associations are cleared when a concept
     * is reused.
     */
    final static String PARENT_NAME = "Parent Of";

    /**
     * Asks for all namespace properties plus the versions, each version read through VERSION_ASD;
     * the static block below sets this up.
     */
    private static final TContentAttributeSetDescriptor ALL_NAMESPACE_ASD = new TContentAttributeSetDescriptor();
    /**
     * Left with its default settings; only getNamespaceRoots reads concepts through it.
     */
    private static final TConceptAttributeSetDescriptor NO_CONCEPT_ASD = new TConceptAttributeSetDescriptor();
    /**
     * Loads every property, association and inverse association of a concept, which
     * addFhirConceptToNamespace needs before it deletes the FHIR_ properties and Parent Of links
     * of a reused concept.
     */
    private static final TConceptAttributeSetDescriptor ALL_CONCEPT_ASD = new TConceptAttributeSetDescriptor();

    private NamespaceDao namespaceDao;
    private SearchDao    searchDao;
    private ConceptDao   conceptDao;
    private ConceptNavDao navDao;
    private TAuthority   fhirAuthority;
    /**
     * Value kinds a concept property can hold; the string of each is the middle part of the
     * code|type|value encoding built by getPropertyValue and read by getPropertyAttribute.
     */
    public enum ValueType {
        BOOLEAN("boolean"), CODE("code"), CODING("Coding"), 
        DATETIME("dateTime"), INTEGER("integer"), STRING("string");
        private String name;
        private ValueType(String name) { this.name = name; }
        public String value() { return name; }
        public static ValueType forValue(String name) {
            // Matching ignores case, so "coding" finds CODING; an unknown or null name gives null,
            // which getPropertyAttribute treats as unreadable input.
            for (ValueType type: ValueType.values()) if (type.value().equalsIgnoreCase(name)) return type;
            return null;
        }
    }

    /**
     * Bound to one namespace and version by createNamespace or createFhirNamespace; the property
     * writers in createNamespace(CodeSystem, TNamespace) depend on that binding having been made
     * earlier in the same call.
     */
    private FhirAttributeUtility converter;

    /**
     * These four concept property types are cached for the namespace whose id is in
     * propertyTypesNsid; -1 there means nothing is cached yet, so the first concept added triggers
     * the lookups.
     */
    private TPropertyType definitionType;
    private TPropertyType displayType;
    private TPropertyType designationType;
    private TPropertyType propertyType;
    private int propertyTypesNsid = -1;

    /**
     * Per-instance cache from namespace id to its Parent Of association type, filled when the type
     * is created or first looked up by getParentType.
     */
    private HashMap<Integer, TAssociationType> parentMap = new HashMap<Integer, TAssociationType>();
    private static final boolean DEBUG = false;

    static {
        // VERSION_ASD belongs to the parent class; giving it all property types means every
        // version fetched through it carries its FHIR_ properties, which the version-name and id
        // lookups read.
        ALL_NAMESPACE_ASD.setAllPropertyTypes(true);
        ALL_NAMESPACE_ASD.setVersions(true);
        VERSION_ASD.setAllPropertyTypes(true);
        ALL_NAMESPACE_ASD.setVersionAttributeSetDescriptor(VERSION_ASD);
        ALL_CONCEPT_ASD.setAllPropertyTypes(true);
        ALL_CONCEPT_ASD.setAllAssociationTypes(true);
        ALL_CONCEPT_ASD.setAllInverseAssociationTypes(true);
    }

    public NamespaceDao getNamespaceDao() { return namespaceDao; }
    public ConceptDao getConceptDao() { return conceptDao; }

    /*=======================================================================================================*\

	(1)	Construct Methods.

    \*=======================================================================================================*/

    public FhirNamespaceUtility(  NamespaceDao namespaceDao,
                                  SearchDao searchDao,
                                  ConceptNavDao navDao,
                                  ConceptDao conceptDao,
                                  TAuthority fhirAuthority)
    {
        // The DAOs and authority stay fixed for the instance; every namespace created here gets
        // fhirAuthority as its authority.
        this.namespaceDao = namespaceDao;
	this.searchDao = searchDao;
	this.navDao = navDao;
        this.conceptDao = conceptDao;
        this.fhirAuthority = fhirAuthority;
    }

    /*=======================================================================================================*\

	(2)	Namespace Version Methods.

    \*=======================================================================================================*/

    public @Override TContentVersion getVersion(TContent content)
    {
        // Uses the version already attached to the namespace when there is one, otherwise asks the
        // DAO for the namespace's current version.
        TContentVersion version = ((TNamespace)content).getContentVersion();
        if (version == null) {
            version = namespaceDao.getVersion(((TNamespace)content).getId());
        }
        // Always re-fetched by id with VERSION_ASD, so the returned version has its properties
        // loaded even when one was already attached.
        version = namespaceDao.fetchVersionById(version.getId(), ((TNamespace)content).getId(), VERSION_ASD);
        return version;
    }

    @Override
    public List<TContentVersion> getVersions(TContent content)
    {
        List<TContentVersion> versions = ((TNamespace)content).getContentVersions();
        // Only an empty list goes to the DAO; a non-empty list already on the namespace is
        // returned as it is, without re-fetching.
        if (versions.size() == 0) {
            versions = namespaceDao.getVersions(((TNamespace)content).getId());
            for ( int n = 0; n < versions.size(); n++) {
                // Each summary entry is replaced in place by the full version with properties,
                // keeping the DAO's order.
                versions.set(n, namespaceDao.fetchVersionById(versions.get(n).getId(), ((TNamespace)content).getId(), VERSION_ASD));
            }
        }
        return versions;
    }

    /**
     * Get NamespaceVersion from a FHIR url, version and date.
     * @param uri is the CodeSystem url.
     * @param ver is the FHIR version string, may be null.
     * @return the matching NamespaceVersion.
     */
    public NamespaceVersion getNamespaceVersion(  Uri uri
                                            , org.hl7.fhir.String ver
                                            , DateTime dt
                                            , boolean exists
                                            , ResourceType type)
    throws Exception
    {
        // A missing URL is rejected here; a missing version or date becomes null and is handled by
        // the string overload.
        if (uri == null) throw new Exception("Missing URL.");
        String verStr  =  ver == null ? null : ver.getValue();
        Date   date    =  FhirXmlUtil.getDateTimeAsDate(dt);
        return getNamespaceVersion(uri.getValue(), verStr, date, exists, type);
    }

    public NamespaceVersion getImplicitNamespaceVersion(String urlStr, String verStr, Date date, boolean exists, ResourceType type)
    throws Exception
    {
        // Resolves a ValueSet URL to its CodeSystem URL: the cached map first, then namespaces
        // whose FHIR_ValueSet property equals the URL.
        String csUri = FhirPropertyMap.findCodeSystemByValueSetUri(urlStr);
        if (csUri == null) {
            TContentSearchOptions sopts = new TContentSearchOptions();
            sopts.setLimit(10000);
            sopts.setAttributeSetDescriptor(new TContentAttributeSetDescriptor());
            // Only ids are needed from this search, hence the empty descriptor; a single match is
            // reloaded with all properties below.
            List<TNamespace> matchList = searchDao.findNamespacesWithPropertyMatching("FHIR_ValueSet", urlStr, sopts);
            // Two or more namespaces claiming the same ValueSet make the answer ambiguous, so no
            // code system is picked.
            if (matchList.size() > 1) {
                throw new DtsFhirMissingResourceException("Multiple CodeSystems with ValueSet attribute '" + urlStr + "'.");
            }
            if (matchList.size() == 1) {
                TNamespace space = namespaceDao.findNamespaceById(matchList.get(0).getId(), ALL_NAMESPACE_ASD);
                csUri = getNamespacePropertyValue(space, "FHIR_Url");
            }
        }
        // When nothing maps the ValueSet URL, the URL itself is tried as a CodeSystem URL.
        if (csUri == null) csUri = urlStr;
        // The type argument is not passed on; this lookup always runs as a CODE_SYSTEM request.
        return getNamespaceVersion(csUri, verStr, date, exists, ResourceType.CODE_SYSTEM);  
    }

    /**
     * Resolves a CodeSystem URL plus an optional version name and date to a namespace and version.
     * With exists false a miss is not an error: the result carries only what was found, such as
     * just the URL, or the namespace with a null version. With exists true each miss throws, and a
     * request without a version falls back to the latest version.
     */
    public NamespaceVersion getNamespaceVersion(String urlStr, String verStr, Date date, boolean exists, ResourceType type)
    throws Exception
    {
	FhirEdition edition = null;
	NamespaceVersion nsv = new NamespaceVersion();
	if ((urlStr  == null)
	||  (urlStr.trim().equals(""))) throw new DtsFhirMissingResourceException("Missing url value.");
	nsv.setUrl(urlStr);

        String verName;
	// A null or blank version becomes "", which below means no version was requested.
	if ((verStr == null) || (verStr.trim().equals(""))) verName = "";
        else                                                verName = verStr.trim();

        String dtsVerName = null;
        TNamespace space;

	// URLs registered in FhirPropertyMap are resolved through editions; other URLs are found by
	// searching namespaces for a matching FHIR_Url property.
	FhirCodeSystem system = FhirPropertyMap.findCodeSystemByUri(urlStr);
	if (system == null) {
            TContentSearchOptions sopts = new TContentSearchOptions();
            sopts.setLimit(10000);
            sopts.setAttributeSetDescriptor(ALL_NAMESPACE_ASD);
            // Matches come back with versions and properties, so the ValueSet scan below needs no
            // second read.
            List<TNamespace> spaces = searchDao.findNamespacesWithPropertyMatching("FHIR_Url", urlStr, sopts);
            // More than one namespace with the same FHIR_Url is ambiguous and rejected.
            if (spaces.size() > 1) throw new FhirSystemNotFoundException("Multiple CodeSystems found for '" + urlStr + "'");
	    space = spaces.size() == 0 ? null : spaces.get(0);

	    if (space == null) {
		if (exists) throw new FhirSystemNotFoundException("Unknown CodeSystem '" + urlStr + "'");
	    } else {
		// Caches the URL against the namespace id, and each version's FHIR_ValueSet value against
		// this URL, so later findCodeSystemForValueSet and getImplicitNamespaceVersion calls are
		// answered from the map.
		FhirPropertyMap.addNamespaceUriAndId(urlStr, space.getId());
                // iterate over all versions, not simply find first ValueSet
                for (TContentVersion v: space.getContentVersions())
                    for (TProperty p : v.getProperties()) {
                        if (p.getPropertyType().getName().equals("FHIR_ValueSet")) {
                            FhirPropertyMap.addCodeValueSetAndSystemUri(p.getValue(), urlStr);
                            // Stops at the first FHIR_ValueSet of this version only; the outer
                            // loop still visits the remaining versions.
                            break;
                        }
                    }
	    }                       // if space == null
	} else {
	    // The edition is picked from the system by the FHIR version name, with "" when no version
	    // was requested.
	    edition = FhirPropertyMap.findEdition(system, verName);
	    if (edition == null) {
		if (exists) throw new DtsFhirMissingResourceException("No CodeSystem Edition for system='" + urlStr + "' and version='" + verName + "'");
		// Without an edition and with exists false, the result has the URL but no namespace or
		// version.
		return nsv;
	    } else {
		try {
                    space = namespaceDao.findNamespaceById(edition.getNamespaceId(), ALL_NAMESPACE_ASD);
		} catch (Exception exp) {
                    exp.printStackTrace();
		    // The DAO failure is printed and replaced by a message naming the URL; the original
		    // exception is not chained.
		    throw new Exception("Error accessing Namespace for url '" + urlStr + "'");
		}
                if (!verName.equals("")) {
                    // Translates the FHIR version name into the DTS version name within the
                    // edition; when that fails the requested name is dropped, so the request then
                    // behaves like one without a version.
                    dtsVerName = FhirPropertyMap.findDtsVersionName(urlStr, edition, verName);
                    if (dtsVerName == null) verName = "";
                }
	    }                          // if edition == null
	}                              // if system == null

	// Set even when null, so callers can tell a missing namespace from a missing version.
	nsv.setNamespace(space);
	if (space != null) {
            TContentVersion version = null;
	    // Without a DTS name, a non-empty verName is matched against FHIR_Version properties; with
	    // one, the version is fetched by DTS name and must exist.
	    if (dtsVerName == null) {
		if (!verName.equals("")) {
		    version = getVersionByFhirName(space, verName);
		}
	    } else {
	        // The DTS name came from the edition, so a namespace lacking that version is reported
	        // even when exists is false.
	        version = getNamespaceVersion(space, dtsVerName);
		if (version == null) throw new DtsFhirMissingResourceException("No CodeSystem Version present for system='" + urlStr + "' and version='" + verName + "'");
	    }

	    // A date picks the version in force at that time; that version must exist and, if a
	    // version was already chosen by name, must be the same one. For example, version "2"
	    // together with a date that falls in version "3" is refused.
	    if (date != null) {
		TContentVersion versionByDate = getFhirVersionByDate(space, date);
		if (versionByDate == null) throw new Exception("Specified date '" + FhirTimeUtil.getDateAsFhirTimeStamp(date) + "' is inconsistent with specified Code System.");
		if ((version != null) && (!version.getName().equals(versionByDate.getName()))) throw new Exception("Specified date '" + FhirTimeUtil.getDateAsFhirTimeStamp(date) + "' is inconsistent with specified version.");
		version = versionByDate;
	    }
	    // From here verName holds the DTS version name, or the requested name when no version was
	    // found. It is replaced by the FHIR name only when falling back to the latest version.
	    if (version != null) verName = version.getName();
	    // With exists true and no version name left, the latest version is used and its name is
	    // turned back into the edition's FHIR name; a named request that found nothing throws
	    // instead.
	    if (exists) {
	        if (verName.equals("")) {
   	            version = getLatestVersion(space);
                    verName = FhirPropertyMap.getFhirVersionName(edition, version.getName());
                } else {
		    if (version == null) throw new DtsFhirMissingResourceException("No CodeSystem Version found for system='" + urlStr + "' and version='" + verName + "'");
                }
            }

	    nsv.setVersion(version);
	    // When exists is false and nothing matched, the version is null while verName still holds
	    // the requested name.
	    nsv.setVersionName(verName);
	}                          // if space != null

	return nsv;
    }           // getNamespaceVersion

    /**
     * Searches all namespace versions whose FHIR_Version equals verName, up to 1000 hits, and
     * returns the first one belonging to this content, or null. Versions of other namespaces with
     * the same FHIR name are skipped, not treated as a conflict.
     */
    public @Override TContentVersion getVersionByFhirName(TContent content, String verName)
    {
        TVersionSearchOptions sopts = new TVersionSearchOptions();
        sopts.setLimit(1000);
        sopts.setAttributeSetDescriptor(ALL_NAMESPACE_ASD);
        List<TContentVersion> versions = searchDao.findNamespaceVersionsWithPropertyMatching("FHIR_Version", verName, sopts);
        for (TContentVersion ver: versions) if (ver.getContentId() == content.getId()) return ver;
	return null;
    }

    public TContentVersion getVersionByFhirId(TNamespace space, String idName)
    throws Exception
    {
        TVersionSearchOptions sopts = new TVersionSearchOptions();
        sopts.setLimit(1000);
        sopts.setAttributeSetDescriptor(ALL_NAMESPACE_ASD);
        List<TContentVersion> versions = searchDao.findNamespaceVersionsWithPropertyMatching("FHIR_Id", idName, sopts);
	if (versions.size() == 0) return null;
        // Several matches are accepted only when olderVersionsAreDeleted accepts the list; the
        // first match is then the one returned.
        if (versions.size() > 1 && !olderVersionsAreDeleted(versions)) throw new FhirSystemNotFoundException("Multiple CodeSystem Ids found for '" + idName + "'");
        // When a namespace is given, the first match must belong to it; with a null namespace, a
        // match from any namespace is returned.
        if ((space != null) && (versions.get(0).getContentId() != space.getId())) throw new Exception("Id '" + idName + " does not exist in Namespace '" + space.getName() + "'.");
        return versions.get(0);
    }

    public NamespaceVersion getNamespaceVersionByFhirId(String id)
    throws Exception
    {
        TVersionSearchOptions sopts = new TVersionSearchOptions();
        sopts.setLimit(1000);
        TAttributeSetDescriptor vasd = new TAttributeSetDescriptor();
        vasd.setAllPropertyTypes(true);
        sopts.setAttributeSetDescriptor(vasd);
        List<TContentVersion> versions = searchDao.findNamespaceVersionsWithPropertyMatching("FHIR_Id", id, sopts);
        // Unlike getVersionByFhirId, the duplicate check runs before the empty check, and the
        // namespace is loaded from the match instead of being passed in.
        if (versions.size() > 1 && !olderVersionsAreDeleted(versions)) 
            throw new FhirSystemNotFoundException("Multiple CodeSystem Ids found for '" + id + "'");
	if (versions.size() == 0) return null;
	TNamespace space = namespaceDao.findNamespaceById(versions.get(0).getContentId(), ALL_NAMESPACE_ASD);
	return new NamespaceVersion(space, versions.get(0));
    }
 
    public String getNamespaceUrl(int nsid)
    throws Exception
    {
        try {
            // The cached URL for the id is tried first; only a miss loads the namespace and reads
            // its FHIR_Url property, and that result is not written back to the cache.
            String uriStr = FhirPropertyMap.findUriById(nsid);
            if (uriStr != null) return uriStr;
            TNamespace space = namespaceDao.findNamespaceById(nsid, ALL_NAMESPACE_ASD);
            TProperty prop = FhirAttributeUtility.getProperty("FHIR_Url", space);
            return prop == null ? null : prop.getValue();
        } catch (Exception exp) {
            exp.printStackTrace();
            throw new Exception("Error accessing Namespace for id '" + nsid + "'");
        }
    }

    public String getNamespaceUrl(TNamespace space)
    {
        // Same lookup as the id overload but on a namespace the caller already holds, so failures
        // are not wrapped.
        String uriStr = FhirPropertyMap.findUriById(space.getId());
        if (uriStr != null) return uriStr;
        TProperty prop = FhirAttributeUtility.getProperty("FHIR_Url", space);
        return prop == null ? null : prop.getValue();
    }

    public String findCodeSystemForValueSet(String valueSet)
    {
        // maps a value set to its CodeSystem URI
        // - first tries the cached mappings
        // - second queries the namespace versions in the server for one that has this value set
        String rtn = FhirPropertyMap.findCodeSystemByValueSetUri(valueSet);
        if (rtn != null) return rtn;
        // A negative id is the not-found signal from getNsidForValueSetUri.
        int nsid = getNsidForValueSetUri(valueSet);
        if (nsid < 0) return null;      // if not found, no substitute
        // Only namespace properties are requested; the versions are not needed to read FHIR_Url.
        TContentAttributeSetDescriptor casd = new TContentAttributeSetDescriptor();
        casd.setAllPropertyTypes(true);
        TNamespace ns = namespaceDao.findNamespaceById(nsid, casd);
        for (TProperty p : ns.getProperties()) 
        	if (p.getPropertyType().getName().equals("FHIR_Url")) {
                    // The pair found is cached, so the next call for this ValueSet is answered
                    // from the map.
                    FhirPropertyMap.addCodeValueSetAndSystemUri(valueSet, p.getValue());
        	    return p.getValue();
        	}
        return rtn;             // null here
    }
    
    public int getNsidForValueSetUri(String uri)
    {
        TVersionSearchOptions opts = new TVersionSearchOptions();
        // An empty descriptor is enough because only the owning namespace id of each match is
        // used.
        opts.setAttributeSetDescriptor(new TAttributeSetDescriptor());
        List<TContentVersion> list = searchDao.findNamespaceVersionsWithPropertyMatching("FHIR_ValueSet", uri, opts);
        if ((list == null) || (list.size() < 1)) return -1;
        // When several versions carry the ValueSet, the first in search order wins, even across
        // different namespaces.
        return list.get(0).getContentId();          // return first, if there are more than one
    }
    
    private String getNamespacePropertyValue(TNamespace space, String propName)
    {
        // Only namespace-level properties are searched, not version properties; an absent property
        // gives "" rather than null.
        for (TProperty prop : space.getProperties()) {
            if (prop.getPropertyType().getName().equals(propName)) return prop.getValue();
        }
        return "";
    }

    public TAssociationType getParentType(TNamespace space)
    throws Exception
    {
        try {
            // Delegates to the cached id lookup and rewraps any failure with the namespace name.
            return getParentType(space.getId());
        } catch (Exception exp) {
            exp.printStackTrace();
            throw new Exception("Error accessing Parent Association Type for Namespace '" + space.getName() + "'");
        }
    }

    /**
     * The snapshot date is set on a descriptor local to this call, so it does not affect other
     * lookups.
     */
    public TOntylogConcept findConcept(ComposeConcept comCon, TNamespace space, Calendar date)
    {
        TConceptAttributeSetDescriptor asd = new TConceptAttributeSetDescriptor();
        asd.setSnapshotDate(date);
        // Looks the concept up by its ValueSet code within this namespace, as of the given date.
        TOntylogConcept con = conceptDao.findConceptByCode(comCon.getVsConcept().getCode().getValue(), space.getId(), asd);
        // The DTS concept is stored on comCon only on a hit; a miss leaves any earlier value in
        // place and returns null.
        if (con != null) comCon.setDtsConcept(con);
        return con;
    }

    public static Calendar getModifiedDate(NamespaceVersion nsv)
    {
        // A working version is still changing, so the current time stands in for its modification
        // date; released versions report their revision date.
        Calendar cal = FhirContentUtility.isWorkingVersion(nsv.getVersion()) ? Calendar.getInstance() : nsv.getVersion().getRevisionDate();
	return cal;
    }
 
    /*=======================================================================================================*\

	(3)	Namespace Methods.

    \*=======================================================================================================*/

    public TNamespace publishVersion(TNamespace space)
    throws Exception
    {
        // The name of the new version comes from the FHIR_Version property of the namespace's
        // current version; without that property nothing is published.
        TProperty prop = FhirAttributeUtility.getProperty( "FHIR_Version", getVersion(space));
        if (prop == null) throw new Exception("Missing version in current Namespace.");
	String verName = prop.getValue();
	try {
	    TContentVersion version = new TContentVersion();
	    // Id -1 marks the version as new for addVersion; the release date is the moment of
	    // publishing.
	    version.setId(-1);
	    version.setName(verName);
	    version.setContentId(space.getId());
	    version.setAttachesTo(TContentType.NAMESPACE);
	    Calendar date = Calendar.getInstance();
	    version.setReleaseDate(date);
	    namespaceDao.addVersion(version);
	    // The publish renames 'Working' by a bulk update; cleared, so the re-read sees the new 'Working' as current.
	    namespaceDao.flushAndClear();
            return namespaceDao.findNamespaceById(space.getId(), ALL_NAMESPACE_ASD);
	} catch (Exception exp) {
	    throw new Exception("Error publishing Namespace version '" + verName + "'.", exp);
	}
    }

    public TContentVersion getNamespaceVersion(TNamespace space, String vname)
    {
	// Fetched by DTS version name with an empty descriptor, so the returned version carries no
	// properties.
	return namespaceDao.fetchVersionByName(vname, space.getId(), new TAttributeSetDescriptor());
    }

    public TContentVersion getVersionForDate(String nsname, Calendar date)
    throws Exception
    {
        // Loaded with versions, which getVersionForDate walks; a missing namespace is reported by
        // name.
        TNamespace space = namespaceDao.findNamespaceByName(nsname, ALL_NAMESPACE_ASD);
	if (space == null) throw new Exception("Error accessing Namespace '" + nsname + "'.");
	return getVersionForDate(space, date);
    }

    public TContentVersion getVersionForDate(int nsid, Calendar date)
    throws Exception
    {
        // Loaded with versions, which getVersionForDate walks; a missing namespace is reported by
        // id.
        TNamespace space = namespaceDao.findNamespaceById(nsid, ALL_NAMESPACE_ASD);
	if (space == null) throw new Exception("Error accessing Namespace '" + nsid + "'.");
        return getVersionForDate(space, date);
    }

    /**
     * Walks the versions in list order and returns the first released one whose release date is on
     * or before the date, but a strictly later date returns the working version if it came right
     * before that one. With [Working, v2 released March, v1 released January]: a February date
     * passes v2, clears Working and returns v1; an April date returns Working; v2's exact release
     * date returns v2. Null results when nothing qualifies and the list does not end with a
     * working version.
     */
    public TContentVersion getVersionForDate(TNamespace space, Calendar date)
    {
	List<TContentVersion> versions = space.getContentVersions();
	TContentVersion working = null;
	for (TContentVersion version: versions) {
	    if (isWorkingVersion(version)) {
		working = version;
		// continue keeps the working version remembered; a released version that is passed over
		// clears it below.
		continue;
	    } else {
	        if (date.compareTo(version.getReleaseDate()) >= 0) {
		    if ((date.compareTo(version.getReleaseDate()) > 0) && (working != null)) return working;
		    return version;
	        }
	    }
	    working = null;
	}
	return working;
    }

    /**
     * Relies on the first entry of the version list being the latest; an empty list makes get(0)
     * throw IndexOutOfBoundsException.
     */
    private TContentVersion getLatestVersion(TNamespace space) { return space.getContentVersions().get(0); }

    public String getHierarchyName(TNamespace space)
    {
        // Ontylog and Ontylog extension namespaces get null; every other namespace type gets the
        // Parent Of name.
        if ((space.getNamespaceType() == TNamespaceType.ONTYLOG) 
        ||  (space.getNamespaceType() == TNamespaceType.ONTYLOG_EXTENSION)) {
            return null;
        } else {
	    return PARENT_NAME;
        }
    }

    public TAssociationType getNamespaceParentAssociationType(int nsid)
    {
	// The exact name is tried within the given namespace first.
	TAssociationType ptype = namespaceDao.findAssociationTypeByName(PARENT_NAME, nsid);
        // fall back to matching the name across all association types
        if (ptype == null) {
            // getAllAssociationTypes is not limited to nsid, so these fallbacks can return a type
            // from any namespace: first a case-insensitive exact name, then any name containing
            // "parent of", such as "Is Parent Of".
            List<TAssociationType> all = namespaceDao.getAllAssociationTypes();
            for (TAssociationType at: all) {
                if (at.getName().equalsIgnoreCase(PARENT_NAME)) {
                    ptype = at;
                    break;
                }
            }
            if (ptype == null) {
                String lc = PARENT_NAME.toLowerCase();
                for (TAssociationType at: all) {
                    if (at.getName().toLowerCase().contains(lc)) {
                        ptype = at;
                        break;
                    }
                }
            }
        }
	return ptype;
    }

    /*=======================================================================================================*\

	(4)	Namespace Conversion Methods.

    \*=======================================================================================================*/

    public NamespaceVersion createNamespace(CodeSystem codeSystem, TNamespace space)
    throws Exception
    {
        // The private overload creates or reuses the namespace, binds the converter to its current
        // version and writes the URL, id and version before the other elements.
        NamespaceVersion nsv = createNamespace(  getNamespaceName(codeSystem)
                                               , codeSystem.getVersion()
                                               , codeSystem.getUrl()
                                               , codeSystem.getId()
                                               , space);
	// Only a namespace created here gets the Parent Of association type and the four FHIR_ concept
	// property types; a supplied namespace is used as it is.
	if (space == null) createCodeSystemNamespaceTypes(nsv.getNamespace());

	// Called on the converter just bound, before any CodeSystem element is written.
	converter.removeDeleted();

	// Each CodeSystem element is handed to the converter, which writes it as a property of the
	// bound version.
	converter.caseSensitiveToProperty(codeSystem.getCaseSensitive());
	converter.compositionalToProperty(codeSystem.getCompositional());
	converter.cscontactToProperty(codeSystem.getContact());
	converter.contentToProperty(codeSystem.getContent());
	converter.copyrightToProperty(codeSystem.getCopyright());
	converter.dateToProperty(codeSystem.getDate());
	converter.descriptionToProperty(codeSystem.getDescription());
	converter.extensionsToProperties(codeSystem.getExtension());
	converter.experimentalToProperty(codeSystem.getExperimental());
	converter.filterToProperty(codeSystem.getFilter());
	converter.hierarchyToProperty(codeSystem.getHierarchyMeaning());
	converter.identifierToProperty(codeSystem.getIdentifier());
	converter.jurisdictionToProperty(codeSystem.getJurisdiction());
	converter.nameToProperty(codeSystem.getName());
	converter.propertyDefToProperty(codeSystem.getProperty());
	converter.publisherToProperty(codeSystem.getPublisher());
	converter.purposeToProperty(codeSystem.getPurpose());
	converter.supplementsToProperty(codeSystem.getSupplements());
	converter.titleToProperty(codeSystem.getTitle());
	converter.useContextToProperty(codeSystem.getUseContext());
	converter.valueSetToProperty(codeSystem.getValueSet());
	converter.versionNeededToProperty(codeSystem.getVersionNeeded());

        // A CodeSystem without a status is recorded as UNKNOWN, so a status property is written in
        // both branches.
        if (codeSystem.getStatus() == null) {
            PublicationStatus status = new PublicationStatus();
            status.setValue(PublicationStatusList.UNKNOWN);
            converter.statusToProperty(status);
        } else {
            converter.statusToProperty(codeSystem.getStatus());
        }
        // Re-read after the writes, so the caller gets the namespace and version with their new
        // properties.
        return refreshNamespaceVersion(nsv);
    }

    private String getNamespaceName(CodeSystem codeSystem)
    {
	// A CodeSystem without a URL gives a null name, which the private createNamespace replaces
	// with a generated one.
	return codeSystem.getUrl() == null ? null : getNamespaceNameFromUri(codeSystem.getUrl().getValue());
    }

    // create the namespace if needed and store its url, id and version properties
    //
    private NamespaceVersion createNamespace(  String nsName
                                             , org.hl7.fhir.String verObj
                                             , Uri urlObj
                                             , Id idObj
                                             , TNamespace space)
    throws Exception
    {
        TNamespace namespace = space;
	// Only a missing namespace is created; a supplied one is used as it is and keeps its URL
	// property.
	if (namespace == null) {
	    namespace = new TNamespace();
            boolean rename = false;
            // A null or empty name is replaced by a random UUID just so the namespace can be
            // stored, then renamed after its new id; id 42 gives "CodeSystem42".
            if (nsName == null || nsName.equals("")){
                rename = true;
                nsName = UUID.randomUUID().toString();
            }
	    namespace.setName(nsName);
	    namespace.setAuthority(fhirAuthority);
	    namespace.setNamespaceType(TNamespaceType.THESAURUS);
	    namespace.setLocal(true);
	    namespace.setWritable(true);
	    namespace = namespaceDao.addNamespace(namespace);
            
            if (rename){
                nsName = "CodeSystem" + namespace.getId();
                namespace.setName(nsName);
                namespaceDao.updateNamespace(namespace, namespace);
            }
            
	    logger.info("FHIR namespace '" + namespace.getName() + "' created");
	}

        // The converter writes to the namespace's current version as returned by getVersion.
        TContentVersion version = getVersion(namespace);
        converter = new FhirAttributeUtility(namespace, version, namespaceDao);

	// The URL is written only for a namespace created in this call.
	if ((space == null) && (urlObj != null)) converter.urlToProperty(urlObj);

        // A missing FHIR id defaults to namespace id, a dot, then version id: namespace 42 with
        // version 7 gives "42.7".
        if (idObj == null) {
            idObj = new Id();
            idObj.setValue(namespace.getId() + "." + version.getId());
        }
	converter.idToProperty(idObj);

	// A missing FHIR version takes the next version name for this namespace.
	if (verObj == null) verObj = FhirXmlUtil.createString(getNextVersionName(namespace));
	converter.versionToProperty(verObj);

	return new NamespaceVersion(namespace, version);
    }

    private NamespaceVersion refreshNamespaceVersion(NamespaceVersion nsv)
    {
	TNamespace namespace = nsv.getNamespace();
	TContentVersion version = nsv.getVersion();
	// Flushed and cleared first, as for subsets, so the properties just written are read with their types.
	namespaceDao.flushAndClear();
	namespace = namespaceDao.findNamespaceById(namespace.getId(), ALL_NAMESPACE_ASD);
	version = namespaceDao.fetchVersionById(version.getId(), namespace.getId(), VERSION_ASD);
	logger.info("FHIR namespace '" + namespace.getName() + ":" + version.getName() +  "' updated");
	return new NamespaceVersion(namespace, version);
    }

    /*=======================================================================================================*\

	(5)	Namespace Create Methods.

    \*=======================================================================================================*/

    public TNamespace createFhirNamespace(String urlName)
    throws Exception
    {
	// The namespace name is derived from the URL; the full URL is stored as a property once the
	// namespace exists.
	String nsname = getNamespaceNameFromUri(urlName);
	TNamespace space = new TNamespace();
	space.setName(nsname);
	space.setAuthority(fhirAuthority);
	space.setNamespaceType(TNamespaceType.THESAURUS);
	space.setLocal(true);
	space.setWritable(true);
	try {
	    space = namespaceDao.addNamespace(space);
	    logger.info("FHIR namespace '" + nsname + "' created");

            // The converter is bound to the new namespace's current version, replacing any earlier
            // binding.
            TContentVersion version = getVersion(space);
            converter = new FhirAttributeUtility(space, version, namespaceDao);
	    converter.urlStringToProperty(urlName);
	    // The new Parent Of type is cached, so getParentType needs no lookup for this namespace.
	    TAssociationType parentType = addNamespaceAssociationType(space, PARENT_NAME, TItemsConnected.CONCEPTS);      // todo: what if exists?
	    parentMap.put(space.getId(), parentType);
	} catch (Exception exp) {
            exp.printStackTrace();
	    throw new Exception("Error creating namespace '" + nsname + "'", exp);
	}
	logger.info("FHIR namespace '" + nsname + "' created");
	return space;
    }

    /*=======================================================================================================*\

	(6)	Concept Conversion Methods.

    \*=======================================================================================================*/

    public TOntylogConcept addFhirConceptToNamespace(ComposeConcept comCon, TNamespace space)
    throws Exception
    {
        ValueSetConcept vsConcept = comCon.getVsConcept();
        TOntylogConcept newCon = new TOntylogConcept();
	// The ValueSet code is used as both code and name; id -1 marks the concept as new.
	newCon.setCode(vsConcept.getCode().getValue());
	newCon.setId(-1);
	newCon.setName(vsConcept.getCode().getValue());
	newCon.setNamespaceId(space.getId());
	newCon.setStatus(TItemStatus.ACTIVE);
	try {
	    newCon = conceptDao.addConcept(newCon);
	    comCon.setDtsConcept(newCon);
            // Each concept added this way is registered as a root through its namespace's Parent
            // Of type, which must already exist or getParentType throws.
            addRootConcept(newCon);                                   // todo: but is it a root?
	    logger.info("Concept '" + newCon.getName() + "' added to FHIR namespace '" + space.getName() + "'");
	} catch (Exception exp) {
            exp.printStackTrace();
	    // The cause is not chained; only the concept and namespace names reach the caller.
	    throw new Exception("Error adding concept '" + newCon.getName() + "' to namespace '" + space.getName() + "'");
	}
	return newCon;
    }

    /**
     * Adds or reuses the concept for one CodeSystem concept, stores its display, definition,
     * designations and properties as FHIR_ properties, and links it under the parent or as a root.
     * conceptMap holds existing concepts by code; a hit is reused instead of added.
     */
    public TOntylogConcept addFhirConceptToNamespace(  CodeSystemConcept concept
                                                     , TNamespace space
                                                     , TOntylogConcept parent
                                                     , HashMap<String, TOntylogConcept> conceptMap)
    throws Exception
    {
        String code = concept.getCode().getValue();
        TOntylogConcept newCon;
	if (conceptMap.containsKey(code)) {
	    // reuse the existing concept: reactivate it and clear its FHIR properties and parent links
	    newCon = conceptMap.get(code);
            // An inactive concept is reactivated before it is reused.
            if (newCon.getStatus() != TItemStatus.ACTIVE) {
                newCon.setStatus(TItemStatus.ACTIVE);
                newCon = conceptDao.updateConcept(newCon, newCon);
            }
            // Re-read with ALL_CONCEPT_ASD so its properties and both directions of associations
            // are present for the clean-up below.
            newCon = conceptDao.findConceptById(newCon.getId(), newCon.getNamespaceId(), ALL_CONCEPT_ASD);
	    for (TProperty prop : newCon.getProperties()) {
	        // Only FHIR_ properties are deleted, so properties of other types survive a re-import.
	        if (prop.getPropertyType().getName().startsWith("FHIR_")) conceptDao.deleteProperty(newCon, prop);
            }
	    for (TConceptAssociation assn : newCon.getAssociations()) {
	        // Parent Of links where the concept is either end are removed here and below; the link
	        // to the new parent is added further down.
	        if (assn.getAssociationType().getName().equals(PARENT_NAME)) conceptDao.deleteAssociation(assn);
            }
	    for (TConceptAssociation assn : newCon.getInverseAssociations()) {
	        if (assn.getAssociationType().getName().equals(PARENT_NAME)) conceptDao.deleteAssociation(assn);
            }
	    // The code's entry stays in the map but now holds null.
	    conceptMap.put(code, null);
	} else {
            newCon = new TOntylogConcept();
            newCon.setCode(code);
            newCon.setId(-1);
            newCon.setName(code);
            newCon.setNamespaceId(space.getId());
            newCon.setStatus(TItemStatus.ACTIVE);
            try {
                // The DAO rejects a duplicate code with DTSServerException; the namespace and code
                // are logged and the exception rethrown wrapped.
                newCon = conceptDao.addConcept(newCon);
            } catch ( DTSServerException exp ) {
                logger.info("Exception thrown trying to save duplicate concept.  The concept was not saved");
                logger.info("Namespace: [" + space.getId() + "] " + space.getName());
                logger.info("Code: " + code);
                throw new Exception(exp);
            }
        }

	try {
            // The property types are cached for one namespace at a time. They are looked up again
            // when a different namespace is handled.
            if (propertyTypesNsid != space.getId()) {
                definitionType = null; displayType = null; designationType = null; propertyType = null;
                propertyTypesNsid = space.getId();
            }
            // Each type is looked up by name only when its cache slot is empty;
            // createCodeSystemNamespaceTypes fills them in advance for a new namespace.
            if (definitionType == null) definitionType = namespaceDao.findPropertyTypeByName("FHIR_Definition", space.getId());
            if (displayType == null) displayType = namespaceDao.findPropertyTypeByName("FHIR_Display", space.getId());
            if (designationType == null) designationType = namespaceDao.findPropertyTypeByName("FHIR_Designation", space.getId());
            if (propertyType == null) propertyType = namespaceDao.findPropertyTypeByName("FHIR_Property", space.getId());

            if (concept.getDisplay() != null) addConceptProperty(newCon, displayType, concept.getDisplay().getValue());
            if (concept.getDefinition() != null) addConceptProperty(newCon, definitionType, concept.getDefinition().getValue());
            if (concept.getDesignation() != null) {
                for (CodeSystemDesignation designation:concept.getDesignation()) {
                    // Each designation is encoded to one string by FhirAttributeUtility and stored
                    // as its own property.
                    addConceptProperty(newCon, designationType, FhirAttributeUtility.csdesignationToValue(designation));
                }
            }
            if (concept.getProperty() != null) {
                for (CodeSystemProperty1 property : concept.getProperty()) {
                    // Each property is stored as one code|type|value string; code "status" with
                    // valueBoolean true gives "status|boolean|true".
                    addConceptProperty(newCon, propertyType, getPropertyValue(property));
                }
            }
		
            // Without a parent the concept becomes a namespace root; otherwise a Parent Of
            // association runs from the parent to this concept.
            if (parent == null) {
                addRootConcept(newCon);
            } else {
                TConceptAssociation assn = new TConceptAssociation();
                assn.setNamespaceId(space.getId());
                assn.setFromConcept(parent);
                assn.setToConcept(newCon);
                assn.setAssociationType(getParentType(space.getId()));
                conceptDao.addAssociation(assn);
            }

            logger.info("Concept '" + newCon.getName() + "' added to FHIR namespace '" + space.getName() + "'");
	} catch (Exception exp) {
	    // Failures in this part keep the cause chained, unlike the concept creation above.
	    throw new Exception("Error adding concept '" + newCon.getName() + "' to namespace '" + space.getName() + "'", exp);
	}
	return newCon;
    }

    /**
     * Builds the stored form code|type|value from whichever value is set, checking boolean, code,
     * Coding, dateTime, integer and string in that order, so the first one set wins. A Coding is
     * itself encoded as code@system@display, so "unit|Coding|mg@sys@milligram" is one possible
     * result. A property without a code gives an empty string.
     */
    private String getPropertyValue(CodeSystemProperty1 property)
    {
        String value = null;
        if (property.getValueBoolean() != null) {
            value = ValueType.BOOLEAN.value() + "|" + property.getValueBoolean().isValue().toString();
        } else if (property.getValueCode() != null) {
            value = ValueType.CODE.value() + "|" + property.getValueCode().getValue();
        } else if (property.getValueCoding() != null) {
            value = ValueType.CODING.value() + "|" + getCodingString(property.getValueCoding());
        } else if (property.getValueDateTime() != null) {
            value = ValueType.DATETIME.value() + "|" + property.getValueDateTime().getValue();
        } else if (property.getValueInteger() != null) {
            value = ValueType.INTEGER.value() + "|" + property.getValueInteger().getValue().toString();
        } else if (property.getValueString() != null) {
            value = ValueType.STRING.value() + "|" + property.getValueString().getValue();
        }
        return property.getCode() == null ? "" : property.getCode().getValue() + "|" + value;
    }

    /**
     * propAttribute format => code|(boolean|code|coding|dateTime|integer|string)|value
     */
    public static CodeSystemProperty1 getPropertyAttribute(String str)
    {
        if (str == null) return null;
        CodeSystemProperty1 prop = new CodeSystemProperty1();
        // The limit of three keeps any further bars inside the value, so a string value may itself
        // contain "|".
        String[] values = getStringParts(str, "\\|", 3);
        if (values[0] == null) return null;
        prop.setCode(FhirXmlUtil.getCode(values[0]));
        if ((values[1] == null) || (values[2] == null)) return null;
        ValueType type = ValueType.forValue(values[1]);
        if (type == null) return null;
        switch (type) {
            case BOOLEAN:
                prop.setValueBoolean(FhirXmlUtil.createBoolean(values[2]));
                break;
            case CODE:
                prop.setValueCode(FhirXmlUtil.getCode(values[2]));
                break;
            case CODING:
                prop.setValueCoding(getCodingAttribute(values[2]));
                break;
            case DATETIME:
                DateTime dt = new DateTime();
                dt.setValue(values[2]);
                prop.setValueDateTime(dt);
                break;
            case INTEGER:
                org.hl7.fhir.Integer integer = new org.hl7.fhir.Integer();
                // A non-numeric integer value makes Integer.parseInt throw NumberFormatException
                // to the caller.
                integer.setValue(Integer.parseInt(values[2]));
                prop.setValueInteger(integer);
                break;
            case STRING:
                prop.setValueString(FhirXmlUtil.createString(values[2]));
                break;
            default:
                break;
        }
        return prop;
    }
    
    /**
     * coding format => code@system@display
     * @param coding
     * @return codingStr
     */
    static String getCodingString(Coding coding)
    {
        // A Coding without a code value encodes as "", which getPropertyValue then stores as an
        // empty value part; code A1 with no system and display Alpha gives "A1@@Alpha".
        if ((coding == null) || (coding.getCode() == null) || (coding.getCode().getValue() == null)) return "";
        return (coding.getCode() == null ? "" : coding.getCode().getValue()) + "@" +
            (coding.getSystem() == null ? "" : coding.getSystem().getValue()) + "@" +
            (coding.getDisplay() == null ? "" : coding.getDisplay().getValue());
    }

    static Coding getCodingAttribute(String str)
    {
        Coding coding = new Coding();
        // "A1@@Alpha" gives code A1, no system and display Alpha, since the empty middle part
        // becomes null; a display containing "@" stays whole in the last slot.
        String[] values = getStringParts(str, "@", 3);
        if (values[0] != null) coding.setCode(FhirXmlUtil.getCode(values[0]));
        if (values[1] != null) {
            Uri uri = new Uri();
            uri.setValue(values[1]);
            coding.setSystem(uri);
        }
        if (values[2] != null) coding.setDisplay(FhirXmlUtil.createString(values[2]));
        return coding;
    }
    
    /**
     * Always returns exactly size slots. Empty parts become null, and the last slot keeps the rest
     * of the string, separators included. So "a||c" gives [a, null, c] and "a|b|" gives
     * [a, b, null]. With size 3, "x|string|p|q" gives [x, string, p|q].
     */
    private static String[] getStringParts(String str, String regex, int size)
    {
        String[] results = new String[size];
        // The split limit caps the pieces at size and keeps trailing empty strings; a string with
        // fewer separators leaves the remaining slots null, so "a" gives [a, null, null].
        String[] values = str.split(regex, size);
        for (int n=0; n < size; n++) results[n] = (values.length > n && !values[n].equals("")) ?  values[n] : null;
        return results;
    }

    /**
     * Creates the Parent Of association type and the four FHIR_ concept property types in a new
     * namespace and primes the caches with them, so the first concepts added skip the lookups.
     */
    private void createCodeSystemNamespaceTypes(TNamespace space)
    	throws Exception
    {
	TAssociationType parentType = addNamespaceAssociationType(space, PARENT_NAME, TItemsConnected.CONCEPTS);
	parentMap.put(space.getId(), parentType);
        definitionType = addNamespacePropertyType(space, "FHIR_Definition", TModifiesItemType.CONCEPT, null);
        displayType = addNamespacePropertyType(space, "FHIR_Display", TModifiesItemType.CONCEPT, null);
        designationType = addNamespacePropertyType(space, "FHIR_Designation", TModifiesItemType.CONCEPT, null);
        propertyType = addNamespacePropertyType(space, "FHIR_Property", TModifiesItemType.CONCEPT, null);
        propertyTypesNsid = space.getId();
    }

    private TAssociationType addNamespaceAssociationType(TNamespace space, String name, TItemsConnected connects)
    	throws Exception
    {
	TAssociationType atype = FhirDtsNamespaceUtil.addNamespaceAssociationType(space, name, connects, namespaceDao);
	return atype;
    }

    private TPropertyType addNamespacePropertyType(TNamespace space, String name, TModifiesItemType type, String value)
    	throws Exception
    {
	TPropertyType ptype = FhirDtsNamespaceUtil.addNamespacePropertyType(space, name, type, namespaceDao);
	if (value != null) addNamespaceProperty(space, ptype, value);
	return ptype;
    }

    private void addNamespaceProperty(TNamespace space, TPropertyType ptype, String value)
    {
	FhirDtsNamespaceUtil.addNamespaceProperty(space, ptype, value, namespaceDao);
    }

    private void addConceptProperty(TOntylogConcept concept, TPropertyType ptype, String value)
    {
	FhirDtsNamespaceUtil.addPropertyToConcept(concept, value, ptype, conceptDao);
    }

    private TAssociationType getParentType(int nsid)
    	throws Exception
    {
	// Served from parentMap when cached; otherwise it is found by name in the namespace and
	// cached, and a namespace without the type throws.
	TAssociationType atype = parentMap.get(nsid);
	if (atype == null) {
            atype = namespaceDao.findAssociationTypeByName(PARENT_NAME, nsid);
            if (atype == null) throw new Exception("No Parent Of Association Type for Namespace " + nsid + ".");
            parentMap.put(nsid, atype);
	}
	return atype;
    }
	
    /*=======================================================================================================*\
		
	(7)	Concept Navigation Methods.

    \*=======================================================================================================*/

    public List<TOntylogConcept> getNamespaceRoots(TNamespace space)
    	throws Exception
    {
	try {
            // Root concepts are read through the shared NO_CONCEPT_ASD, which carries no snapshot
            // date.
            List<TConceptNode> nodes = navDao.getConceptChildRoots(NO_CONCEPT_ASD, space.getId());
            List<TOntylogConcept> roots = new ArrayList<TOntylogConcept>(nodes.size());
            for ( int i = 0; i < nodes.size(); i++) {
                // Keeps the navigator's order, unwrapping each node to its concept.
                roots.add(i, nodes.get(i).getConcept());
            }
            return roots;
	} catch (Exception exp) {
	    throw new Exception("Error retrieving root concepts from namespace '" + space.getName() + "'", exp);
	}
    }

    public void deleteRootConcept(TOntylogConcept root)
    	throws Exception
    {
	try {
	    // Root status is removed through the Parent Of type of the concept's own namespace.
	    namespaceDao.deleteRootConcept(getParentType(root.getNamespaceId()), root);
	} catch (Exception exp) {
	    throw new Exception("Error deleting root concept '" + root.getName() + "' in namespace '" + root.getNamespaceId() + "'", exp);
	}
    }

    private void addRootConcept(TOntylogConcept root)
    	throws Exception
    {
        int namespaceId = root.getNamespaceId();
	try {
	    // Root status is recorded against the Parent Of type of the concept's namespace, so that
	    // type must exist, through creation or lookup, before this call.
	    namespaceDao.addRootConcept(getParentType(namespaceId), root);
	    logger.info("root concept '" + root.getName() + "' added to namespace '" + namespaceId + "'");
        logger.info("Concept '" + root.getName() + "' added to FHIR namespace '" + namespaceId + "'");
	} catch (Exception exp) {
	    throw new Exception("Error adding root concept '" + root.getName() + "' to namespace '" + namespaceId + "'", exp);
	}
    }
}                                         // class FhirNamespaceUtility
