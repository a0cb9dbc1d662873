/*
 * Builds the server's FHIR conformance resources: a CapabilityStatement read from a bundled XML
 * template with its placeholders filled in, and a TerminologyCapabilities resource assembled in
 * code. The terminology resource lists code systems from two sources. The first is the configured
 * FhirPropertyMap code systems, each checked against namespaces fetched through namespaceDao. The
 * second is every namespace that searchDao finds carrying a FHIR_Url property. Both sources share
 * the static attribute set descriptors set up at class load. The string methods wrap the object
 * builders or the template, and build time and number come from BuildNumber.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.common.version.build.BuildNumber;
import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.local.FhirConformanceStatementDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.remote.FhirConformanceStatementDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirCodeSystem;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirEdition;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirVersion;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentSearchOptions;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirAttributeUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyMap;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyObject;
import com.eltelor.dtsserver.util.fhir.valueset.convert.operator.FhirOperator;
import com.eltelor.dtsserver.util.fhir.valueset.convert.operator.FhirOperatorFactory;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;

import org.hl7.fhir.CapabilityStatement;
import org.hl7.fhir.CapabilityStatementKind;
import org.hl7.fhir.CapabilityStatementKindList;
import org.hl7.fhir.Code;
import org.hl7.fhir.CodeSystemFilter;
import org.hl7.fhir.CodeSystemProperty;
import org.hl7.fhir.ContactDetail;
import org.hl7.fhir.ContactPoint;
import org.hl7.fhir.ContactPointSystem;
import org.hl7.fhir.ContactPointSystemList;
import org.hl7.fhir.DateTime;
import org.hl7.fhir.FilterOperator;
import org.hl7.fhir.Id;
import org.hl7.fhir.PublicationStatus;
import org.hl7.fhir.PublicationStatusList;
import org.hl7.fhir.TerminologyCapabilities;
import org.hl7.fhir.TerminologyCapabilitiesClosure;
import org.hl7.fhir.TerminologyCapabilitiesCodeSystem;
import org.hl7.fhir.TerminologyCapabilitiesExpansion;
import org.hl7.fhir.TerminologyCapabilitiesFilter;
import org.hl7.fhir.TerminologyCapabilitiesTranslation;
import org.hl7.fhir.TerminologyCapabilitiesValidateCode;
import org.hl7.fhir.TerminologyCapabilitiesVersion;
import org.slf4j.Logger;

@Stateless(name = "FhirConformanceStatementDaoEJB")
@Remote(FhirConformanceStatementDao.class)
@Local(FhirConformanceStatementDaoLocal.class)
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class FhirConformanceStatementDaoBean implements FhirConformanceStatementDaoLocal {
    private final static Logger logger = LoggerForEjbs.get();

    // Resource ids written into the capability statement template and the terminology capabilities
    // resource respectively.
    public static final String CAPABILITY_ID = "eltelor-capability-statement";
    public static final String TERMINOLOGY_ID = "eltelor-terminology-capabilities";

    // Set up once in the static block and not modified afterwards; every namespace lookup and
    // search reuses it.
    private static final TContentAttributeSetDescriptor ALL_NAMESPACE_ASD = new TContentAttributeSetDescriptor();
    private static final TAttributeSetDescriptor VERSION_ASD = new TAttributeSetDescriptor();

    private static final boolean DEBUG = false;

    @EJB
    private NamespaceDaoLocal namespaceDao;

    @EJB
    private SearchDao searchDao;

    /**
     * Static block to get full content of namespaces and versions.
     */
    static {
        // These flags request the content versions and all property types that the capability
        // loops below read from namespaces and from their versions.
        ALL_NAMESPACE_ASD.setAllPropertyTypes(true);
        ALL_NAMESPACE_ASD.setVersions(true);
        VERSION_ASD.setAllPropertyTypes(true);
        ALL_NAMESPACE_ASD.setVersionAttributeSetDescriptor(VERSION_ASD);
    }

    @Override
    public String getCapabilityString(String uriString) {
        try {
            // Reads the template line by line and appends a newline after each line, so the result
            // always ends with one. A missing resource gives a null stream, which fails inside the
            // reader constructor; like any other failure here, it is rethrown wrapped in a
            // RuntimeException.
            InputStream is = getClass().getResourceAsStream("/capabilities-statement.xml");
            String rtn = "";
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                String str = reader.readLine();
                while (str != null) {
                    rtn += str + "\n";
                    str = reader.readLine();
                }
            }
            // Each placeholder token is replaced at every occurrence; a token absent from the
            // template is simply left out, with no error.
            rtn = rtn.replace("[CAPABILITY_ID]", CAPABILITY_ID);
            rtn = rtn.replace("[ELTELOR_URL_VARIABLE]", uriString);
            DateTime date = getBuildDateTime();
            // An unparseable build time gives a null DateTime, which is written into the template
            // as "unknown".
            String datestr = date == null ? "unknown" : date.getValue();
            rtn = rtn.replace("[ELTELOR_DTS_DATE]", datestr);
            String dtsversion = BuildNumber.getBuildNumber();
            rtn = rtn.replace("[ELTELOR_DTS_VERSION]", dtsversion);
            return rtn;
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    @Override
    public CapabilityStatement getCapabilityObject(String urlString) {
        // Parses the filled-in template back into a CapabilityStatement, so the object and string
        // forms come from the same text.
        String xml = getCapabilityString(urlString);
        return (CapabilityStatement) FhirXmlTranslator.getInstance().getResourceFromXml(xml,
                CapabilityStatement.class);
    }

    @Override
    public TerminologyCapabilities getTerminologyCapabilitiesObject(String uriString) {
        // Fixed header fields come first. The build date is set only when it parses; otherwise the
        // date element is left unset.
        TerminologyCapabilities stmt = new TerminologyCapabilities();
        Id id = new Id();
        id.setValue(TERMINOLOGY_ID);
        stmt.setId(id);
        stmt.setUrl(FhirXmlUtil.getUri(uriString));
        stmt.setVersion(FhirXmlUtil.createString("V1"));
        stmt.setName(FhirXmlUtil.createString("Terminex DTS Terminology Capabilities"));
        stmt.setTitle(FhirXmlUtil.createString("Terminex DTS Terminology Capabilities"));
        CapabilityStatementKind kind = new CapabilityStatementKind();
        kind.setValue(CapabilityStatementKindList.INSTANCE);
        stmt.setKind(kind);
        PublicationStatus stat = new PublicationStatus();
        stat.setValue(PublicationStatusList.ACTIVE);
        stmt.setStatus(stat);

        DateTime date = getBuildDateTime();
        if (date != null) {
            stmt.setDate(date);
        }
        stmt.setPublisher(FhirXmlUtil.createString("Terminex, Inc."));
        ContactDetail contact = new ContactDetail();
        contact.setName(FhirXmlUtil.createString("Terminex DTS Project"));
        ContactPoint point = new ContactPoint();
        ContactPointSystem cpsys = new ContactPointSystem();
        cpsys.setValue(ContactPointSystemList.URL);
        point.setSystem(cpsys);
        point.setValue(FhirXmlUtil.createString("http://terminex-dts.example"));
        contact.getTelecom().add(point);
        stmt.getContact().add(contact);
        String dtsversion = BuildNumber.getBuildNumber();
        stmt.setDescription(FhirXmlUtil.createMarkdown(
                "Terminology Capability Statement for Terminex's DTS Version " + dtsversion));
        stmt.setLockedDate(FhirXmlUtil.createBoolean(false));

        // First source: a configured code system is listed only if at least one edition's
        // namespace is found before the loop stops. Subsumption is reported false for each of
        // them.
        for (FhirCodeSystem system : FhirPropertyMap.getCodeSystems()) {
            TerminologyCapabilitiesCodeSystem codeSystem = new TerminologyCapabilitiesCodeSystem();
            system.getName();
            String csurl = system.getUri();
            codeSystem.setUri(FhirXmlUtil.getCanonical(csurl));
            codeSystem.setSubsumption(FhirXmlUtil.createBoolean(false));
            boolean csExists = false;
            boolean compositional = system.isCompositional();
            for (FhirEdition edition : system.getEditions()) {
                int nsid = edition.getNamespaceId();
                // When an edition's namespace is not found, the remaining editions of this code
                // system are not examined. Versions already added from earlier editions stay, and
                // the code system is still listed.
                TNamespace space = namespaceDao.findNamespaceById(nsid, ALL_NAMESPACE_ASD);
                if (space == null) {
                    break;
                }
                csExists = true;
                // Reset for each edition, so the first version added for every edition is flagged
                // as default and later ones are not.
                boolean defVersion = true;
                // A null or empty edition name falls back to the code system URI.
                String edname = edition.getName() == null || edition.getName().equals("") ? csurl
                        : edition.getName();

                if (edition.getVersions().size() == 0) {
                    // no versions configured, list every content version of the namespace
                    for (TContentVersion tversion : space.getContentVersions()) {
                        TerminologyCapabilitiesVersion version = addVersion(codeSystem, tversion.getName(), compositional,
                                defVersion);
                        defVersion = false;
                        addFiltersAndProperties(version, nsid);
                    }
                } else {
                    // iterate over versions
                    for (FhirVersion fversion : edition.getVersions()) {
                        // A configured version is listed only when the namespace has a content
                        // version whose name equals its DTS name; other configured versions are
                        // skipped silently.
                        if (isVersionPresent(space, fversion.getDtsName())) {
                            String vname;
                            // Example: with code system URI U and a blank edition name, edname is
                            // U, so FHIR version V1 is published as U/version/V1. A named edition
                            // that does not start with U publishes plain V1.
                            if (edname.startsWith(csurl)) {
                                vname = edname + "/version/" + fversion.getName();
                            } else {
                                vname = fversion.getName();
                            }
                            TerminologyCapabilitiesVersion version = addVersion(codeSystem, vname, compositional,
                                    defVersion);
                            defVersion = false;
                            addFiltersAndProperties(version, nsid);
                        }
                    }
                }

            }
            if (csExists) {
                stmt.getCodeSystem().add(codeSystem);
            }
        }

        // Second source: namespaces with a FHIR_Url property matching the pattern "*", capped at
        // 10000 results and fetched with the same full descriptor. Each of these is listed even
        // when it has no content versions, and none of their versions is marked compositional.
        TContentSearchOptions sopts = new TContentSearchOptions();
        sopts.setLimit(10000);
        sopts.setAttributeSetDescriptor(ALL_NAMESPACE_ASD);
        List<TNamespace> spaces = searchDao.findNamespacesWithPropertyMatching("FHIR_Url", "*", sopts);
        for (TNamespace space : spaces) {
            TerminologyCapabilitiesCodeSystem codeSystem = new TerminologyCapabilitiesCodeSystem();
            stmt.getCodeSystem().add(codeSystem);
            // get namespace url and add
            codeSystem.setUri(FhirXmlUtil.getCanonical(getNamespaceUrl(space)));
            codeSystem.setSubsumption(FhirXmlUtil.createBoolean(false));
            boolean defVersion = true;
            for (TContentVersion tversion : space.getContentVersions()) {
                String vname = tversion.getName();
                // The version code defaults to the DTS version name and is replaced by the first
                // FHIR_Version property on that version, if there is one.
                List<TProperty> props = getVersionProperties(tversion, "FHIR_Version");
                if (props.size() > 0) {
                    vname = props.get(0).getValue();
                }
                TerminologyCapabilitiesVersion version = addVersion(codeSystem, vname, false, defVersion);
                defVersion = false;
                // Filters and property definitions come from namespace-level properties. Every
                // version of the namespace therefore gets the same lists, converted again for each
                // version.
                List<TProperty> propList = getNamespaceProperties(space, "FHIR_Filter");
                for (TProperty prop : propList) {
                    TerminologyCapabilitiesFilter filter = new TerminologyCapabilitiesFilter();
                    // The filter is attached only after conversion, so a property that fails to
                    // convert leaves no entry.
                    try {
                        // The filter code is copied only when present, and a converted filter with
                        // no operators is still added.
                        CodeSystemFilter csfilter = FhirAttributeUtility.filterToAttribute(prop);
                        if (csfilter.getCode() != null) {
                            Code code = new Code();
                            code.setValue(csfilter.getCode().getValue());
                            filter.setCode(code);
                        }
                        if (csfilter.getOperator().size() > 0) {
                            for (FilterOperator fop : csfilter.getOperator()) {
                                Code code = new Code();
                                code.setValue(fop.getValue());
                                filter.getOp().add(code);
                            }
                        }
                        version.getFilter().add(filter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                propList = getNamespaceProperties(space, "FHIR_PropertyDef");
                for (TProperty prop : propList) {
                    try {
                        // Only property definitions that carry a code are published; a conversion
                        // failure is printed and skipped, as with filters.
                        CodeSystemProperty csprop = FhirAttributeUtility.propertyDefToAttribute(prop);
                        if (csprop.getCode() != null) {
                            Code code = new Code();
                            code.setValue(csprop.getCode().getValue());
                            version.getProperty().add(code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Fixed operation capabilities, the same on every call: non-hierarchical paged expansion,
        // and no translations, maps or closure translation.
        TerminologyCapabilitiesExpansion expand = new TerminologyCapabilitiesExpansion();
        stmt.setExpansion(expand);
        expand.setHierarchical(FhirXmlUtil.createBoolean(false));
        expand.setPaging(FhirXmlUtil.createBoolean(true));
        expand.setTextFilter(FhirXmlUtil.createMarkdown("Basic text searching is case-insensitive 'begins with' with wildcards."));
        TerminologyCapabilitiesValidateCode validate = new TerminologyCapabilitiesValidateCode();
        stmt.setValidateCode(validate);
        validate.setTranslations(FhirXmlUtil.createBoolean(false));
        TerminologyCapabilitiesTranslation translate = new TerminologyCapabilitiesTranslation();
        stmt.setTranslation(translate);
        translate.setNeedsMap(FhirXmlUtil.createBoolean(false));
        TerminologyCapabilitiesClosure closure = new TerminologyCapabilitiesClosure();
        stmt.setClosure(closure);
        closure.setTranslation(FhirXmlUtil.createBoolean(false));

        return stmt;
    }

    @Override
    public String getTerminologyCapabilitiesString(String urlString) {
        // Serialises a freshly built object, so every call queries the namespaces again.
        TerminologyCapabilities stmt = getTerminologyCapabilitiesObject(urlString);
        String rtn = FhirXmlTranslator.getInstance().toXml(stmt, TerminologyCapabilities.class);
        return rtn;

    }

    // Exact, case-sensitive match on the content version name; returns false for a namespace
    // without versions.
    private boolean isVersionPresent(TNamespace space, String versionName) {
        for (TContentVersion version : space.getContentVersions()) {
            if (version.getName().equals(versionName)) {
                return true;
            }
        }
        return false;
    }

    // Attaches the new version to the code system before filling it in, so callers receive an
    // entry that is already attached and can add filters and properties to it.
    private TerminologyCapabilitiesVersion addVersion(TerminologyCapabilitiesCodeSystem codeSystem, String name,
            boolean compositional, boolean isDefault) {
        TerminologyCapabilitiesVersion version = new TerminologyCapabilitiesVersion();
        codeSystem.getVersion().add(version);
        version.setCode(FhirXmlUtil.createString(name));
        version.setIsDefault(FhirXmlUtil.createBoolean(isDefault));
        version.setCompositional(FhirXmlUtil.createBoolean(compositional));
        return version;
    }

    // The concept object is always added first. The namespace's own mapped properties follow in
    // HashMap iteration order, which is not fixed.
    private void addFiltersAndProperties(TerminologyCapabilitiesVersion version, int nsid) {
        HashMap<String, FhirPropertyObject> propMap = FhirPropertyMap.getFhirPropertyObjectsForNamespace(nsid);
        addFilterAndProperty(version, FhirPropertyMap.CONCEPT_OBJECT);
        for (String propname : propMap.keySet()) {
            FhirPropertyObject propObj = propMap.get(propname);
            addFilterAndProperty(version, propObj);
        }
    }

    // Every object becomes a property code. It becomes a filter only when at least one operator
    // from the factory accepts its DTS attribute type, so a type that no operator supports yields
    // a property without a filter.
    private void addFilterAndProperty(TerminologyCapabilitiesVersion version, FhirPropertyObject propObj) {
        TerminologyCapabilitiesFilter filter = new TerminologyCapabilitiesFilter();
        Code code = new Code();
        code.setValue(propObj.getFHIRName());
        filter.setCode(code);
        code = new Code();
        code.setValue(propObj.getFHIRName());
        version.getProperty().add(code);

        FhirOperator[] ops = FhirOperatorFactory.getOperators();
        for (FhirOperator op : ops) {
            if (op.acceptsType(propObj.getDtsAttributeType())) {
                code = new Code();
                code.setValue(op.getOperatorString());
                filter.getOp().add(code);
            }
        }
        if (filter.getOp().size() > 0) {
            version.getFilter().add(filter);
        }
    }

    // Precondition: the namespace has at least one FHIR_Url property, since get(0) throws
    // otherwise.
    private String getNamespaceUrl(TNamespace space) {
        List<TProperty> values = getNamespaceProperties(space, "FHIR_Url");
        return values.get(0).getValue();
    }

    // Collects every property whose type name matches exactly, keeping their order; returns an
    // empty list when none match.
    private List<TProperty> getNamespaceProperties(TNamespace space, String propName) {
        List<TProperty> props = new ArrayList<TProperty>();
        for (TProperty prop : space.getProperties()) {
            if (prop.getPropertyType().getName().equals(propName)) {
                props.add(prop);
            }
        }
        return props;
    }

    // Applies the same exact type-name filter as getNamespaceProperties to a content version's
    // properties.
    private List<TProperty> getVersionProperties(TContentVersion version, String propName) {
        List<TProperty> props = new ArrayList<TProperty>();
        for (TProperty prop : version.getProperties()) {
            if (prop.getPropertyType().getName().equals(propName)) {
                props.add(prop);
            }
        }
        return props;
    }

    // Parses the build time with the default-locale date format and converts it to a FHIR
    // DateTime; a ParseException yields null, which callers treat as an unknown date.
    // DateFormat.parse ignores any text after a parsable leading date.
    private DateTime getBuildDateTime() {
        String buildDate = BuildNumber.getBuildTime();
        logger.info("Build date returned '" + buildDate + "'");

        try {
            Date date = DateFormat.getDateInstance().parse(buildDate);
            return FhirXmlUtil.getDateAsDateTime(date);
        } catch (ParseException pe) {
            // unparseable build date: treated as unknown
        }

        return null;

    }

}
