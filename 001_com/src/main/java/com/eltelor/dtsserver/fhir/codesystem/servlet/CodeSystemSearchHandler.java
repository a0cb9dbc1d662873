/*
 * Answers FHIR CodeSystem search queries against DTS namespaces and their versions as a
 * SearchHandler. The Parameter enum maps each FHIR search parameter to the DTS property that
 * stores it and to a value type. getResourcesForValue finds matching versions directly through the
 * DAOs, getAllResources lists the versions of every namespace that has a URL property, and
 * getParameterValues reads one parameter's values back from a single CodeSystemResource. Every
 * path that builds resources skips versions flagged as deleted.
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentSearchOptions;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TVersionSearchOptions;
import com.eltelor.dtsserver.util.fhir.search.SearchHandler;
import com.eltelor.dtsserver.util.fhir.search.SearchResource;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.hl7.fhir.Uri;

public class CodeSystemSearchHandler implements SearchHandler {

    private static final TContentAttributeSetDescriptor NO_CONTENT_ASD = new TContentAttributeSetDescriptor();
    /**
     * Asks for all property types, so fetched namespaces and versions carry the properties that
     * getDTSPropertyValues later reads.
     */
    private static final TContentAttributeSetDescriptor ALL_CONTENT_ASD = new TContentAttributeSetDescriptor();

    static {
        ALL_CONTENT_ASD.setAllPropertyTypes(true);
    }

    private NamespaceDao namespaceDao;
    private ConceptDao conceptDao;
    private SearchDao searchDao;
    private FhirNamespaceUtility namespaceUtility;

    /**
     * A constant's name is the FHIR parameter name with '-' replaced by '_'. dtsName is the DTS
     * property type that holds the value: null when no property backs it, and "" for __name, which
     * reads the namespace name instead. system and url share FHIR_Url, so both read the same
     * property.
     */
    private enum Parameter {
        __name("", ParameterType.STRING), 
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
        code(null, ParameterType.STRING),
        content_mode("FHIR_Content", ParameterType.SIMPLE_TOKEN),
        date("FHIR_Date", ParameterType.DATE),
        description("FHIR_Description", ParameterType.STRING), 
        experimental("FHIR_Experimental", ParameterType.STRING),
        identifier("FHIR_Identifier", ParameterType.TOKEN),
        jurisdiction("FHIR_Jurisdiction", ParameterType.TOKEN),
        language(null, null),
        name("FHIR_Name", ParameterType.STRING),
        publisher("FHIR_Publisher", ParameterType.STRING),
        status("FHIR_Status", ParameterType.SIMPLE_TOKEN),
        supplements(null, null),
        system("FHIR_Url", ParameterType.URI),
        title("FHIR_Title", ParameterType.STRING),
        url("FHIR_Url", ParameterType.URI),
        version("FHIR_Version", ParameterType.STRING);

        String dtsName;
        ParameterType type;

        Parameter(String dtsName, ParameterType type) {
            this.dtsName = dtsName;
            this.type = type;
        }

        @Override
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
     * Hyphens become underscores before a case-insensitive match, so "content-mode" finds
     * content_mode and "--name" finds __name; an unknown name returns null.
     */
    static Parameter getParameter(String name) {
        String normalized = name.replace("-", "_");

        for (Parameter param : Parameter.values()) {
            if (param.name().equalsIgnoreCase(normalized)) {
                return param;
            }
        }

        return null;
    }

    CodeSystemSearchHandler(NamespaceDao namespaceDao, ConceptDao conceptDao, SearchDao searchDao) {
        this.namespaceDao = namespaceDao;
        this.conceptDao = conceptDao;
        this.searchDao = searchDao;
        
        // This utility lists a namespace's versions for every resource-building path below.
        namespaceUtility = new FhirNamespaceUtility(namespaceDao, searchDao, null, null, null);
    }

    public boolean canOptimize() {
        return true;
    }
    
    // Finds the code system versions whose search parameter matches the given value
    public List<SearchResource> getResourcesForValue(String name, String value) throws Exception {

        List<SearchResource> resources = new ArrayList<SearchResource>();
        Parameter param = getParameter(name);

        String propName = param.dtsName;

        // code is tested before the propName null check because code has no DTS property yet is
        // handled here; a value containing '*' returns null rather than a list.
        if (name.equalsIgnoreCase(Parameter.code.name())) {
            if (value.contains("*")) return null;
            
            TContentSearchOptions sopts = new TContentSearchOptions();
            sopts.setLimit(10000);
            sopts.setAttributeSetDescriptor(ALL_CONTENT_ASD);

            // The candidate namespaces are those with any value ('*') for the URL property, up to
            // 10000 of them.
            List<TNamespace> spaces = searchDao.findNamespacesWithPropertyMatching(Parameter.url.dtsName, "*", sopts);

            // The same code is repeated once per namespace so that one batch call checks it in
            // every candidate namespace.
            int[] nsids = new int[spaces.size()];
            String[] codes = new String[spaces.size()];
            for (int n = 0; n < spaces.size(); n++) {
                codes[n] = value;
                nsids[n] = spaces.get(n).getId();
            }

            TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
            List<TOntylogConcept> conList = conceptDao.findConceptsByCode(codes, nsids, casd);

            for (int n = 0; n < spaces.size(); n++) {
                // conList is read by the same index as spaces, so entry n is taken as the result
                // for namespace n, and a null entry skips that namespace.
                if (conList.get(n) != null) {
                    List<TContentVersion> versions = namespaceUtility.getVersions(spaces.get(n));
                    for (TContentVersion version : versions) {
                        if (!FhirNamespaceUtility.isDeletedResource(version)) {
                            // casd is reused and its snapshot date reset for each version, so a
                            // version is added only when the code lookup as of that version's
                            // release date finds the concept.
                            casd.setSnapshotDate(version.getReleaseDate());
                            TConcept con = conceptDao.findConceptByCode(value, spaces.get(n).getId(), casd);
                            if (con != null) {
                                resources.add(new CodeSystemResource(new NamespaceVersion(spaces.get(n), version)));
                            }
                        }
                    }
                }
            }

        } else if (propName == null) {
            // Any other parameter without a DTS property, such as _content, is reported on
            // standard output and returns null.
            System.out.println("unknown property for '" + name + "'");
            return null;
        } else if (name.equalsIgnoreCase(Parameter.__name.name())) {

            // Each namespace found by name is fetched again by id with ALL_CONTENT_ASD so it
            // carries all its properties before being expanded.
            List<TNamespace> spaces = namespaceDao.findNamespaces(value);
            for (int i = 0; i < spaces.size(); i++) {
                spaces.set(i, namespaceDao.findNamespaceById(spaces.get(i).getId(), ALL_CONTENT_ASD));
            }

            resources = buildNamespaceResources(spaces);

        } else if (name.equalsIgnoreCase(Parameter.url.name()) || name.equalsIgnoreCase(Parameter.system.name())) {
            TContentSearchOptions sopts = new TContentSearchOptions();
            sopts.setLimit(10000);
            sopts.setAttributeSetDescriptor(ALL_CONTENT_ASD);

            List<TNamespace> spaces = searchDao.findNamespacesWithPropertyMatching(propName, value, sopts);
            resources = buildNamespaceResources(spaces);

        } else {
            // All other properties live on versions, so versions are searched and their namespaces
            // cached; three matching versions of one namespace cost one findNamespaceById call.
            HashMap<Integer, TNamespace> spaceMap = new HashMap<Integer, TNamespace>();
            TVersionSearchOptions vopts = new TVersionSearchOptions();
            vopts.setLimit(10000);
            vopts.setAttributeSetDescriptor(ALL_CONTENT_ASD);

            List<TContentVersion> versions = searchDao.findNamespaceVersionsWithPropertyMatching(propName, value, vopts);

            for (TContentVersion version : versions) {
                if (FhirNamespaceUtility.isDeletedResource(version)) {
                    continue;
                }
                TNamespace space = spaceMap.get(version.getContentId());
                if (space == null) {
                    space = namespaceDao.findNamespaceById(version.getContentId(), ALL_CONTENT_ASD);
                    // The cache key is the fetched namespace's id, so later versions hit the cache
                    // only when their content id equals it.
                    spaceMap.put(space.getId(), space);
                }
                // A version whose namespace is not valid FHIR content is left out.
                if (FhirNamespaceUtility.isValidFhirContent(null, space)) {
                    resources.add(new CodeSystemResource(new NamespaceVersion(space, version)));
                }
            }
        }

        return resources;
    }

    /**
     * Expands each valid FHIR namespace into one resource per version that is not flagged deleted.
     */
    private List<SearchResource> buildNamespaceResources(List<TNamespace> spaces) {
        List<SearchResource> resources = new ArrayList<SearchResource>();

        for (TNamespace space : spaces) {
            if (!FhirNamespaceUtility.isValidFhirContent(null, space)) {
                continue;
            }

            List<TContentVersion> versions = namespaceUtility.getVersions(space);
            for (TContentVersion version : versions) {
                if (!FhirNamespaceUtility.isDeletedResource(version)) {
                    resources.add(new CodeSystemResource(new NamespaceVersion(space, version)));
                }
            }
        }

        return resources;
    }

    /**
     * Unlike buildNamespaceResources, this path makes no isValidFhirContent check; the
     * URL-property search alone picks the namespaces, capped at 10000.
     */
    public List<SearchResource> getAllResources() {
        List<SearchResource> resources = new ArrayList<SearchResource>();

        TContentSearchOptions sopts = new TContentSearchOptions();
        sopts.setLimit(10000);
        sopts.setAttributeSetDescriptor(ALL_CONTENT_ASD);

        List<TNamespace> spaces = searchDao.findNamespacesWithPropertyMatching(Parameter.url.dtsName, "*", sopts);
        for (TNamespace space : spaces) {

            List<TContentVersion> versions = namespaceUtility.getVersions(space);
            for (TContentVersion version : versions) {
                if (!FhirNamespaceUtility.isDeletedResource(version)) {
                    resources.add(new CodeSystemResource(new NamespaceVersion(space, version)));
                }
            }
        }

        return resources;
    }

    public String getResourceName(SearchResource resource) {
        return resource.toString();
    }

    /**
     * Returns null both for an unknown name and for a known parameter that has no type.
     */
    public ParameterType getParameterType(String name) {
        Parameter parm = getParameter(name);
        return parm == null ? null : parm.type;
    }

    /**
     * resource must be a CodeSystemResource because of the cast. An unknown name throws, and
     * property-backed parameters read stored properties. Only code and _lastUpdated are computed;
     * any other parameter yields an empty list.
     */
    public List<Object> getParameterValues(SearchResource resource, String name) throws Exception {
        List<Object> results = new ArrayList<Object>();
        NamespaceVersion nsv = ((CodeSystemResource) resource).getNamespaceVersion();
        Parameter param = getParameter(name);

        if (param == null) {
            throw new Exception("Unknown selector '" + name + "'.");
        } else if (param.dtsName != null) {
            results = getDTSPropertyValues(nsv, param);
        } else {

            switch (param) {
            case code:
                // Lists every concept code in the namespace as of this version's release date, up
                // to 100000 codes.
                TConceptSearchOptions sopts = new TConceptSearchOptions();
                sopts.setLimit(100000);
                sopts.setSnapshotDate(nsv.getVersion().getReleaseDate());
                sopts.setContentId(nsv.getNamespace().getId());

                List<TOntylogConcept> conList = searchDao.findConceptsWithNameMatching("*", sopts);

                for (TOntylogConcept con : conList) {
                    results.add(con.getCode());
                }
                break;

            case _lastUpdated:

                // A null modified date adds nothing, leaving the list empty.
                Calendar cal = FhirNamespaceUtility.getModifiedDate(nsv);
                if (cal != null) {
                    results.add(cal.getTime());
                }

            }
        }

        return results;
    }

    @SuppressWarnings("deprecation")
    private static List<Object> getDTSPropertyValues(NamespaceVersion nsv, Parameter param) throws Exception {
        List<Object> valueList = new ArrayList<Object>();
        String dtsName = param.dtsName;

        // An empty dtsName belongs only to __name, which returns the namespace name without
        // reading any properties.
        if (dtsName.equals("")) {
            if (param.equals(Parameter.__name)) {
                valueList.add(nsv.getNamespace().getName());
            }
            return valueList;
        }

        List<TProperty> props;

        // The URL is read from the namespace's properties and every other value from the
        // version's, so url and system give the same values for all versions of a namespace.
        if (dtsName.equals(Parameter.url.dtsName)) {
            props = nsv.getNamespace().getProperties();
        } else {
            props = nsv.getVersion().getProperties();
        }

        // Every property whose type name equals dtsName adds a value, so repeated properties give
        // several values.
        for (TProperty prop : props) { 
            if (prop.getPropertyType().getName().equals(dtsName)) {
                if (dtsName.equals(Parameter._id.dtsName)) {
                    valueList.add(prop.getValue());
                } else if (dtsName.equals(Parameter.date.dtsName)) {
                    // Dates are parsed from the stored timestamp text into a Date, matching the
                    // DATE type given to date.
                    valueList.add(FhirTimeUtil.getFhirTimeStampAsDate(prop.getValue()));
                } else if (dtsName.equals(Parameter.content_mode.dtsName)) {
                    valueList.add(prop.getValue());
                } else if (dtsName.equals(Parameter.description.dtsName)) {
                    valueList.add(prop.getValue());
                } else if (dtsName.equals(Parameter.experimental.dtsName)) {
                    valueList.add(prop.getValue());
                } else if (dtsName.equals(Parameter.identifier.dtsName)) {
                    // Only the text before the first "&&" is kept, so "abc&&xyz" gives "abc"; an
                    // empty result is dropped.
                    int idx = prop.getValue().indexOf("&&");
                    String val = idx < 0 ? prop.getValue() : prop.getValue().substring(0, idx);

                    if (val.length() > 0) {
                        valueList.add(val);
                    }
                } else if (dtsName.equals(Parameter.jurisdiction.dtsName)) {
                    // Only the text before the first '|' is kept, so "US|x" gives "US"; an empty
                    // result such as "|x" is dropped.
                    int idx = prop.getValue().indexOf("|");
                    String val = idx < 0 ? prop.getValue() : prop.getValue().substring(0, idx);

                    if (val.length() > 0) {
                        valueList.add(val);
                    }
                } else if (dtsName.equals(Parameter.name.dtsName)) {
                    valueList.add(prop.getValue());
                } else if (dtsName.equals(Parameter.publisher.dtsName)) {
                    valueList.add(prop.getValue());
                } else if (dtsName.equals(Parameter.status.dtsName)) {
                    valueList.add(prop.getValue());
                } else if (dtsName.equals(Parameter.title.dtsName)) {
                    valueList.add(prop.getValue());
                } else if (dtsName.equals(Parameter.url.dtsName)) { // system
                    // The URL is returned as a FHIR Uri object rather than plain text, matching
                    // the URI type of url and system.
                    Uri uri = new Uri();
                    uri.setValue(prop.getValue());
                    valueList.add(uri);
                } else if (dtsName.equals(Parameter.version.dtsName)) {
                    valueList.add(prop.getValue());
                }
            }
        }
        return valueList;
    }
}
