package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.NamespaceVersion;
import com.eltelor.dtsserver.types.SubsetVersion;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TPreviewOptions;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.dtsserver.types.TSynonym;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;
import org.slf4j.Logger;

/**
 *
 *
 * <b>Description:</b><br>
 *
 *
 *  This class implements the HL7/FHIR ValueSet and CodeSystem validate-code operation.
 */
public class FhirValidate {
    private static final Logger logger = LoggerForEjbs.get();

    /**
     * A shared empty descriptor for the working-version fetch, where no extra concept attributes
     * are needed.
     */
    private static final TConceptAttributeSetDescriptor NO_CONCEPT_ASD = new TConceptAttributeSetDescriptor();

    private static final boolean DEBUG = true;

    private SubsetDao subsetDao = null;
    private SearchDao searchDao;
    private ConceptDao conceptDao;
    private FhirNamespaceUtility namespaceUtility;
    private FhirSubsetUtility subsetUtility = null;
    private FhirResourceSetUrl urlObj;

    /**
     * Constructor.
     *
     * @param namespaceDao
     * @param searchDao
     * @param conceptDao
     * @param subsetDao
     */
    public FhirValidate(NamespaceDao namespaceDao, SearchDao searchDao, ConceptDao conceptDao, SubsetDao subsetDao) {
        // create instance attributes
        this.subsetDao = subsetDao;
        this.searchDao = searchDao;
        this.conceptDao = conceptDao;
        // create a namespace helper
        namespaceUtility = new FhirNamespaceUtility(namespaceDao, searchDao, null, conceptDao, null);
        // create a subset helper
        if (subsetDao != null) {
            // subsetUtility is created only with a subsetDao, and only the ValueSet branch uses
            // it.
            subsetUtility = new FhirSubsetUtility(subsetDao, namespaceDao, searchDao, null);
        }
        // create a resource url (is initialized by validate)
        urlObj = null;
    }

    /**
     * This method validates a code against a valueset or code system.
     *
     * @param request
     * @param xml
     * @param params
     * @param dao
     * @return result
     * @throws Exception
     */
    public Parameters validate(String request, String xml, Map<String, String[]> params, FhirValueSetDao dao)
        throws Exception {
        // create an object representing this fhir resource request
        urlObj = new FhirResourceSetUrl((dao == null ? "CodeSystem" : "ValueSet"), request, xml, params);
        // Exactly one of id and url must be given; both this check and the next run before any
        // lookup.
        if ((urlObj.getUrl() != null) && (urlObj.getResourceId() != null)) {
            throw new Exception("Both id and url cannot be specified.");
        }
        if ((urlObj.getUrl() == null) && (urlObj.getResourceId() == null)) {
            throw new Exception("Either id or url must be specified.");
        }
        // check for CodeSystem operation
        if (dao == null) {
            // For a CodeSystem request the url is passed as the system, urlStr and verStr are
            // null, and the null dao selects the CodeSystem branch below.
            return validate(null, null, urlObj.getResourceId(), urlObj.getUrl(), urlObj.getVersion(), urlObj.getCode(),
                urlObj.getDisplay(), urlObj.getDate(), urlObj.getAbstract(), dao);
        }
        // check for ValueSet operation
        else {
            // For a ValueSet request the url and version identify the subset, while the system uri
            // and version identify the code system the code belongs to.
            return validate(urlObj.getUrl(), urlObj.getVersion(), urlObj.getResourceId(), urlObj.getSystemUri(),
                urlObj.getSystemVersion(), urlObj.getCode(), urlObj.getDisplay(), urlObj.getDate(), urlObj.getAbstract(),
                dao);
        }
    }

    /**
     * This method validates a code against a valueset or code system.
     *
     * @param urlStr
     * @param verStr
     * @param id
     * @param system
     * @param version
     * @param code
     * @param display
     * @param date
     * @param abstrct
     * @param dao
     * @return result
     */
    private Parameters validate(String urlStr, String verStr, String id, String system, String version, String code,
        String display, Date date, boolean abstrct, FhirValueSetDao dao) throws Exception {
        // nsv is the code system the code is looked up in; csv is set only for an implicit
        // ValueSet and ssv only for an explicit subset.
        NamespaceVersion nsv = null;
        NamespaceVersion csv = null;
        SubsetVersion ssv = null;
        // use fhir version name instead of db entry
        String vname = null;
        // create the empty namespace/concept attribute set descriptor
        TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
        logger.info("validating with url=" + urlStr + " id=" + id + " system=" + system + " version=" + version + " code="
            + code + " display=" + display + " date=" + date + " abstract=" + abstrct);
        // validate code
        if ((code == null) || code.equals("")) {
            // A null or empty code is rejected before any namespace or subset lookup.
            throw new Exception("Code value is required.");
        }
        // check for CodeSystem operation
        if (dao == null) {
            // check for a code system id
            if (id != null) {
                nsv = namespaceUtility.getNamespaceVersionByFhirId(id);
                // check to see if a system is also given
                if ((system != null) && !system.equals("")) {
                    // get the url string for this namespace
                    String url = namespaceUtility.getURLString(nsv.getNamespace());
                    // the given url must match the namespace url string
                    if ((url == null) || !url.equals(urlStr)) {
                        throw new Exception("CodeSystem url '" + urlStr + "' is inconsistent with specified CodeSystem.'");
                    }
                }
                if ((version != null) && (version.length() > 0)) {
                }
                // use fhir version name instead of db entry
                vname = namespaceUtility.getFhirNameForVersion(nsv.getVersion());
                // The requested version is compared with the FHIR version name, not the database
                // version name.
                if ((version != null) && !version.equals("")) {
                    // the given version must match the namespace version
                    if ((vname == null) || !version.equals(vname)) {
                        throw new Exception("CodeSystem version '" + version + "' is inconsistent with specified version '"
                            + vname + "'.");
                    }
                }
                // The date must resolve, within the same namespace, to the version already chosen
                // by id; versions are compared by name.
                if (date != null) {
                    TContentVersion ver = null;
                    // try to get by date
                    // using namespace since id is valid (namespace keeps track of all versions)
                    ver = namespaceUtility.getVersion(nsv.getNamespace(), null, date);
                    // both dates must correspond to the same namespace version
                    if ((ver == null) || !ver.getName().equals(nsv.getVersion().getName())) {
                        throw new Exception("CodeSystem date '" + FhirTimeUtil.getDateAsFhirTimeStamp(date)
                            + "' is inconsistent with date of specified version '" + vname + "'.");
                    }
                }
            }
            else {
                if ((system == null) || system.equals("")) {
                    throw new Exception("Url value is required.");
                }
                try {
                    // get the namespace version that matches the system (url) and version
                    nsv = namespaceUtility.getNamespaceVersion(system, version, date, true,
                        FhirContentUtility.ResourceType.CODE_SYSTEM);
                }
                catch (Exception e) {
                    throw e;
                }
            }
        }
        // else it is a ValueSet operation
        else {
            // A ValueSet check always needs the code system, whether the ValueSet is named by id
            // or by url.
            if ((system == null) || system.equals("")) {
                throw new Exception("System value is required.");
            }
            // get the subset version that matches the given id or by name/version
            // check in this order: id, url/version, url/date
            if (id != null) {
                // get the subset version corresponding to the valueset
                ssv = subsetUtility.getVersionByFhirId(id);
                // A missing ValueSet and a deleted ValueSet raise different exception types.
                if (ssv == null) {
                    throw new DtsFhirMissingResourceException("Unknown ValueSet with id '" + id + "'");
                }
                else if (FhirContentUtility.isDeletedResource(ssv.getVersion())) {
                    throw new DtsFhirDeletedResourceException("ValueSet with id '" + id + "' has been deleted.");
                }
                logger.info("found subset '" + ssv.getSubset().getName() + "' for id='" + id + "'");
                vname = subsetUtility.getFhirNameForVersion(ssv.getVersion());
                // check for version
                if ((verStr != null) && !verStr.equals("")) {
                    if ((vname == null) || !verStr.equals(vname)) {
                        throw new Exception("ValueSetVersion '" + verStr + "' is inconsistent with specified version '" + vname + "'.");
                    }
                }
                // check for date
                if (date != null) {
                    TSubset ccsubset = ssv.getSubset();
                    TContentVersion ver = null;
                    // try to get by date
                    // using the subset since id is valid (subset keeps track of all versions)
                    ver = subsetUtility.getVersion(ccsubset, null, date);
                    // both dates must correspond to the same valueset version
                    if ((ver == null) || !ver.getName().equals(ssv.getVersion().getName())) {
                        throw new Exception("ValueSet date '" + FhirTimeUtil.getDateAsFhirTimeStamp(date)
                            + "' is inconsistent with date of specified version '" + vname + "'.");
                    }
                }
                // check for url
                if ((urlStr != null) && !urlStr.equals("")) {
                    // only check for requested subset
                    TSubset ssubset = ssv.getSubset();
                    // get the url string for this valueset
                    String url = subsetUtility.getURLString(ssubset);
                    // the given url must match the valueset url string
                    if ((url == null) || !url.equals(urlStr)) {
                        throw new Exception("ValueSet url '" + urlStr + "' is inconsistent with specified Value Set.'");
                    }
                }
            }
            else {
                if ((urlStr == null) || urlStr.equals("")) {
                    throw new Exception("Either Id or Url value is required.");
                }
                // check for a subset with url/version
                TSubset subset = subsetUtility.getSubset(urlStr, false);
                // Without an explicit subset at this url, the url is treated as the implicit
                // ValueSet of a code system, and ssv stays null.
                if (subset == null) {
                    /////////////////////////////////////////////////////////////////////////////////
                    // check for an implicit ValueSet
                    // i.e. a ValueSet for FHIR CodeSystem
                    /////////////////////////////////////////////////////////////////////////////////
                    // check for implicit namespace url/version/date
                    csv = namespaceUtility.getImplicitNamespaceVersion(urlStr, verStr, date, true,
                        FhirContentUtility.ResourceType.CODE_SYSTEM);
                    // No matching code system is signalled by a version object whose namespace is
                    // null, so the namespace is tested rather than the returned object.
                    if (csv.getNamespace() == null) {
                        throw new DtsFhirMissingResourceException("Unknown ValueSet for url '" + urlStr + "'");
                    }
                }
                else {
                    // create a new subset version
                    ssv = new SubsetVersion();
                    ssv.setSubset(subset);
                    // get the latest subset version by name or date
                    ssv.setVersion(subsetUtility.getVersion(subset, verStr, urlObj.getDate()));
                    if (ssv.getVersion() == null) {
                        // The message names the date when no version was given, otherwise the
                        // version string.
                        if ((verStr == null) || verStr.equals("")) {
                            throw new DtsFhirMissingResourceException("Unknown ValueSet version with url '" + urlStr
                                + "' and date '" + FhirTimeUtil.getDateAsFhirTimeStamp(urlObj.getDate()) + "'");
                        }
                        else {
                            throw new DtsFhirMissingResourceException("Unknown ValueSet version with url '" + urlStr
                                + "' and version '" + verStr + "'");
                        }
                    }
                    else if (FhirContentUtility.isDeletedResource(ssv.getVersion())) {
                        throw new DtsFhirDeletedResourceException("ValueSet with url '" + urlStr + "' has been deleted.");
                    }
                }
            }
            // Here a failed code system lookup becomes a false result carrying the exception
            // message, whereas the CodeSystem branch lets the same kind of failure propagate as an
            // exception.
            try {
                // get the namespace version that matches the system (url) and version
                nsv = namespaceUtility.getNamespaceVersion(system, version, null, true,
                    FhirContentUtility.ResourceType.CODE_SYSTEM);
            }
            catch (Exception e) {
                return getValidationResult(false, e.getMessage());
            }
        }
        // check for implicit valueset request
        if ((ssv == null) && (csv != null)) {
            // the namespaces must match (the url must correspond to the namespace) for an implicit valueset
            // (the namespace has already been searched for matching the version and date)
            if (nsv.getNamespace().getId() != csv.getNamespace().getId()) {
                // An implicit ValueSet holds a code only when the requested system resolves to the
                // same namespace as the ValueSet url.
                return getValidationResult(false, "Concept from system '" + system + "' with code '" + code
                    + "' is not in ValueSet.");
            }
        }
        // get the namespace snapshot date from the namespace version (not the codesystem version)
        casd.setSnapshotDate(nsv.getVersion().getReleaseDate());
        // The concept is read at the code system version's release date, so its active status
        // reflects that release rather than the subset's.
        int nsid = nsv.getNamespace().getId();
        // get the concept using the namespace snapshot date
        TOntylogConcept con = namespaceUtility.getConceptDao().findConceptByCode(code, nsid, casd);
        // check to make sure a concept was found
        if (con == null) {
            return getValidationResult(
                false,
                "Unknown concept with code '"
                    + code
                    + "' in CodeSystem '"
                    + system
                    + "'"
                    + ((vname != null) ? (" and version ' " + vname + "'") : "")
                    + ((date != null) ? (" and date '" + new SimpleDateFormat().format(date) + "'") : "")
                    + ".");
        }
        // check to make sure the concept is active (for the given snapshot version date)
        else if (con.getStatus() != TItemStatus.ACTIVE) {
            // A concept that exists but is not ACTIVE at the snapshot date fails validation even
            // before subset membership is considered.
            return getValidationResult(false, "Concept with code '" + code + "' in CodeSystem '" + system + "'"
                + ((vname != null) ? (" and Version '" + vname + "'") : "")
                + ((date != null) ? (" and date '" + new SimpleDateFormat().format(date) + "'") : "") + " is inactive.");
        }
        // if there is no subset to be checked then return with this namespace concept
        if (ssv == null) {
            // With no subset (a CodeSystem operation or an implicit ValueSet), existence and
            // active status of the concept are enough for a true result.
            return validateConceptDisplay(con, code, system, display, null, nsv.getNamespace());
        }
        // get the snapshot date from the subset version
        Calendar snapshotDate = Calendar.getInstance();
        // Subset membership is checked at the subset version's release date, which may differ from
        // the code system snapshot used above.
        snapshotDate.setTime(ssv.getVersion().getReleaseDate().getTime());
        // get the subset/concept ids needed for checking a concept for a subset
        int subsetId = ssv.getSubset().getId();
        int conceptId = con.getId();
        TConcept concept = null;
        // get the concept for the given subset version (using the subset snapshot date)
        boolean isCurrent = FhirSubsetUtility.isCurrent(ssv.getSubset());
        // Only the current subset's working version is queried directly; any other version is
        // rebuilt by previewing the subset expression as it stood at that version's release date.
        if (!(isCurrent && FhirContentUtility.isWorkingVersion(ssv.getVersion()))) {
            // not the current working version: preview the subset expression at the snapshot date
            TSubsetAttributeSetDescriptor tasd = new TSubsetAttributeSetDescriptor();
            // must fetch the subset expression for the preview
            tasd.setFetchExpression(true);
            // The snapshot date makes the fetched expression the one in force for this subset
            // version, not the latest one.
            tasd.setSnapshotDate(ssv.getVersion().getReleaseDate());
            TSubset ss = subsetDao.findSubsetById(ssv.getSubset().getId(), tasd);
            TSubsetExpression expr = ss.getExpression();
            // create preview options object
            TPreviewOptions options = new TPreviewOptions();
            options.setPreviewType(3);
            options.setSubsetId(ssv.getSubset().getId());
            options.setSubsetExpression(expr);
            // The whole preview is materialized and scanned linearly, so the cost grows with the
            // size of the subset.
            List<TConcept> conList = subsetDao.fetchSubsetPreview(options);
            for (TConcept cn : conList) {
                // A preview entry matches only when both the concept id and the namespace id agree
                // with the looked-up concept.
                if ((cn.getId() == con.getId()) && (cn.getNamespaceId() == con.getNamespaceId())) {
                    concept = cn;
                    break;
                }
            }
        }
        else {
            // call using working approach
            concept = subsetDao.fetchSubsetConceptForNamespaceIdAndConceptId(subsetId, nsid, conceptId, snapshotDate,
                NO_CONCEPT_ASD);
        }
        if (concept != null) {
            return validateConceptDisplay(concept, code, system, display, ssv.getVersion(), nsv.getNamespace());
        }
        else {
            // vname is reassigned to the subset version's name so the message reports the ValueSet
            // version instead of any code system version set earlier.
            vname = subsetUtility.getFhirNameForVersion(ssv.getVersion());
            return getValidationResult(
                false,
                "Concept with code '"
                    + code
                    + "' from system '"
                    + system
                    + "' "
                    + ((vname != null) ? ("and version '" + vname + "' ") : "")
                    + ((date != null) ? ("and date '" + new SimpleDateFormat().format(date) + "' ") : "")
                    + "is not in ValueSet.");
        }
    }

    /**
     * This method checks the concept display value.
     *
     * @param con
     * @param code
     * @param system
     * @param display
     */
    private Parameters validateConceptDisplay(TConcept con, String code, String system, String display,
        TContentVersion version, TNamespace space) {
        // need to get synonyms for namespace concept
        con = conceptDao.findConceptById(con.getId(), con.getNamespaceId(), FhirSubsetToValueSet.EXPAND_ASD);
        // if display is present then check the con equivalent display
        if ((display != null) && !display.equals("")) {
            // must match one of the specified displays (concept, explicit, or synonyms)
            boolean match = false;
            // The display must equal one of the candidate names exactly, with case counting.
            for (String name : getDisplayStrings(con, version, space.getName())) {
                if (name.equals(display)) {
                    match = true;
                    break;
                }
            }
            if (match == false) {
                return getValidationResult(false, "Incorrect display string for Concept from system '" + system
                    + "' with code '" + code + "'.");
            }
        }
        // get the display name for this concept (either explicit language design or concept or synonym)
        else {
            // When no display is requested, the result carries the concept's preferred ValueSet
            // display name.
            display = FhirExpandProfile.getValueSetDisplayName(con, version, space.getName());
        }
        // An empty display name yields a true result with no display parameter.
        return getValidationResult(true, ((display != null) && !display.equals("")) ? display : null);
    }

    /**
     * This method returns a list of concept names (desc, explicit display, etc.).
     *
     * @param con
     * @param version
     * @param namespaceName
     * @return names
     */
    private List<String> getDisplayStrings(TConcept con, TContentVersion version, String namespaceName) {
        // save all of the possible display values
        List<String> names = new ArrayList<String>();
        // add the description name
        names.add(con.getName());
        // add the explicit display name from the language design (if applicable)
        String name = FhirExpandProfile.getExplicitValueSetDisplayName(version, con, namespaceName);
        if (name != null) {
            names.add(name);
        }
        // add the explicit display name from the namespace concept definition
        name = FhirExpandProfile.getExplicitCodeSystemDisplayName(con);
        if (name != null) {
            names.add(name);
        }
        // add the synonyms for this concept
        for (TSynonym synonym : con.getSynonyms()) {
            // Every synonym is a valid display; duplicates among the names are harmless because
            // only membership is tested.
            names.add(synonym.getTerm().getName());
        }

        // Order is description, explicit ValueSet display, explicit CodeSystem display, then
        // synonyms.
        return names;
    }

    /**
     * This sees if the given subset has been built and if not builds it.
     *
     * @param subset
     * @return subset
     */
    private TSubset validateBuiltSubset(TSubset subset) {
        // check to see if subset is built (may take a long time)
        logger.info("Checking to see if subset has been built");
        int subsetId = subset.getId();
        boolean isBuilt = subsetDao.isBuilt(subsetId);
        if (isBuilt) {
            logger.info("Subset has already been built (skipping build");
            // do nothing
            return subset;
        }
        logger.info("Subset has NOT been built (building subset now)");
        TSubset rtn = subsetUtility.buildSubset(subset);
        logger.info("Done building subset");
        return rtn;
    }

    /**
     * This method creates the validation result object.
     *
     * @param success
     * @param data
     * @return result
     */
    private Parameters getValidationResult(boolean success, String data) {
        // The result parameter always comes first; a second parameter is added only when data is
        // non-null.
        Parameters params = new Parameters();
        ParametersParameter param = new ParametersParameter();
        params.getParameter().add(param);
        param.setName(FhirXmlUtil.createString("result"));
        param.setValueBoolean(FhirXmlUtil.createBoolean(success));
        if (data != null) {
            param = new ParametersParameter();
            params.getParameter().add(param);
            // Data is a display on success and a message on failure, e.g. (false, "x") gives
            // result=false and message="x", while (true, null) gives only result=true.
            if (success) {
                param.setName(FhirXmlUtil.createString("display"));
                param.setValueString(FhirXmlUtil.createString(data));
            }
            else {
                param.setName(FhirXmlUtil.createString("message"));
                param.setValueString(FhirXmlUtil.createString(data));
            }
        }
        return params;
    }
}
