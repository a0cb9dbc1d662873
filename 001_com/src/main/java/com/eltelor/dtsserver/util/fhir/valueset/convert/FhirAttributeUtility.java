/*
 * Converts FHIR CodeSystem and ValueSet metadata to and from DTS properties kept on a namespace or
 * subset and on one of its versions. The instance methods named toProperty write data: they look
 * up or create property and qualifier types through the content DAO, pack each FHIR value into a
 * delimited string, and add, update or delete the matching TProperty through NamespaceDao or
 * SubsetDao. The static methods named toAttribute and dtsPropertyToPublicationStatus read data
 * back: they parse a stored TProperty value into a FHIR element, then rebuild that element's
 * extensions from its FHIR_Ext qualifiers. Extensions are flattened into
 * "url|child|typecode|value" strings in both directions. Instance state is the bound content,
 * version and DAO, plus property and qualifier types cached by the list writers.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dts.fhir.parser.narative.NarativeParser;
import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.ContentDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.TContent;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TVersionedContent;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.hl7.fhir.Canonical;
import org.hl7.fhir.Code;
import org.hl7.fhir.CodeSystem;
import org.hl7.fhir.CodeSystemContentMode;
import org.hl7.fhir.CodeSystemContentModeList;
import org.hl7.fhir.CodeSystemDesignation;
import org.hl7.fhir.CodeSystemFilter;
import org.hl7.fhir.CodeSystemHierarchyMeaning;
import org.hl7.fhir.CodeSystemHierarchyMeaningList;
import org.hl7.fhir.CodeSystemProperty;
import org.hl7.fhir.CodeableConcept;
import org.hl7.fhir.Coding;
import org.hl7.fhir.ContactDetail;
import org.hl7.fhir.ContactPoint;
import org.hl7.fhir.ContactPointSystem;
import org.hl7.fhir.ContactPointSystemList;
import org.hl7.fhir.ContactPointUse;
import org.hl7.fhir.ContactPointUseList;
import org.hl7.fhir.Date;
import org.hl7.fhir.DateTime;
import org.hl7.fhir.Decimal;
import org.hl7.fhir.Element;
import org.hl7.fhir.Extension;
import org.hl7.fhir.FilterOperator;
import org.hl7.fhir.Id;
import org.hl7.fhir.Identifier;
import org.hl7.fhir.IdentifierUse;
import org.hl7.fhir.IdentifierUseList;
import org.hl7.fhir.Instant;
import org.hl7.fhir.Markdown;
import org.hl7.fhir.Meta;
import org.hl7.fhir.Narrative;
import org.hl7.fhir.NarrativeStatus;
import org.hl7.fhir.NarrativeStatusList;
import org.hl7.fhir.PropertyType;
import org.hl7.fhir.PropertyTypeList;
import org.hl7.fhir.PublicationStatus;
import org.hl7.fhir.PublicationStatusList;
import org.hl7.fhir.Reference;
import org.hl7.fhir.UnsignedInt;
import org.hl7.fhir.Uri;
import org.hl7.fhir.UsageContext;
import org.hl7.fhir.ValueSet;
import org.hl7.fhir.ValueSetDesignation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3._1999.xhtml.Div;

/**
 * An instance is tied to one content item and one of its versions. Every write goes through the
 * DAO given to the constructor, which is cast to NamespaceDao or SubsetDao according to the
 * content type.
 */
public class FhirAttributeUtility {
    private static final Logger logger = LoggerFactory.getLogger(FhirAttributeUtility.class);
    /**
     * These strings are the names of the DTS property and qualifier types that are looked up or
     * created for each content item. Renaming one makes properties already stored under the old
     * name unreachable, both for the readers and for the delete-then-add writers.
     */
    public static final String URL_NAME = "FHIR_Url";
    public static final String ACTIVE_ONLY_NAME = "FHIR_ActiveOnly";
    public static final String CASE_SENSITIVE_NAME = "FHIR_CaseSensitive";
    public static final String COMPOSITIONAL_NAME = "FHIR_Compositional";
    public static final String CONTACT_NAME = "FHIR_Contact";
    /**
     * Name of the qualifier type that holds one "system@use@value" telecom string per contact
     * point under a contact property.
     */
    public static final String CONTACT_QUAL_NAME = "FHIR_Telecon";
    public static final String CONTENT_NAME = "FHIR_Content";
    public static final String COPYRIGHT_NAME = "FHIR_Copyright";
    public static final String COUNT_NAME = "FHIR_Count";
    public static final String DATE_NAME = "FHIR_Date";
    public static final String DEFINITION_NAME = "FHIR_Definition";
    public static final String DELETED_NAME = "FHIR_Deleted";
    public static final String DESIGNATION_NAME = "FHIR_Designation";
    public static final String DESIGNATION_QUAL_NAME = "FHIR_LanguageUse";
    public static final String DESCRIPTION_NAME = "FHIR_Description";
    public static final String DISPLAY_NAME = "FHIR_Display";
    public static final String DISPLAY_QUAL_NAME = "FHIR_DisplayName";
    public static final String DISPLAY_LANGUAGE_NAME = "FHIR_DisplayLanguage";
    public static final String EXCLUDE_NESTED_NAME = "FHIR_ExcludeNested";
    public static final String EXCLUDE_NOT_FOR_UI_NAME = "FHIR_ExcludeNotForUI";
    public static final String EXCLUDE_POSTCOORDINATED_NAME = "FHIR_ExcludePostCoordinated";
    public static final String EXCLUDED_SYSTEM_NAME = "FHIR_ExcludedSystem";
    public static final String EXPERIMENTAL_NAME = "FHIR_Experimental";
    /**
     * Used both as a version property type name, for resource-level extensions, and as a qualifier
     * type name, for element-level extensions. fillElementWithExtensions picks qualifiers by this
     * exact name.
     */
    public static final String EXTENSION_NAME = "FHIR_Ext";
    public static final String EXTENSIBLE_NAME = "FHIR_Extensible";
    public static final String FILTER_NAME = "FHIR_Filter";
    public static final String FIXED_VERSION_NAME = "FHIR_FixedVersion";
    public static final String HIERARCHY_NAME = "FHIR_HierarchyMeaning";
    public static final String ID_NAME = "FHIR_Id";
    public static final String IDENTIFIER_NAME = "FHIR_Identifier";
    public static final String IMMUTABLE_NAME = "FHIR_Immutable";
    public static final String INACTIVE_NAME = "FHIR_Inactive";
    public static final String JURISDICTION_NAME = "FHIR_Jurisdiction";
    public static final String LIMITED_EXPANSION_NAME = "FHIR_LimitedExpansion";
    public static final String LOCKED_DATE_NAME = "FHIR_Locked_Date";
    public static final String NAME_NAME = "FHIR_Name";
    public static final String PROPERTY_NAME = "FHIR_Property";
    public static final String PROPERTY_DEF_NAME = "FHIR_PropertyDef";
    public static final String PUBLISHER_NAME = "FHIR_Publisher";
    public static final String PURPOSE_NAME = "FHIR_Purpose";
    public static final String REQUIREMENTS_NAME = "FHIR_Requirements";
    public static final String STATUS_NAME = "FHIR_Status";
    public static final String SUPPLEMENTS_NAME = "FHIR_Supplements";
    public static final String SYSTEM_VERSION_QUAL_NAME = "FHIR_SystemVersion";
    public static final String TEXT_NAME = "FHIR_Text";
    public static final String TEXT_QUAL_NAME = "FHIR_DivText";
    public static final String TITLE_NAME = "FHIR_Title";
    public static final String USES_NAME = "FHIR_Use_Context";
    public static final String USES_QUAL_NAME = "FHIR_Use";
    public static final String VALUE_SET_NAME = "FHIR_ValueSet";
    public static final String VERSION_NAME = "FHIR_Version";
    public static final String VERSION_NEEDED_NAME = "FHIR_VersionNeeded";
    private static final boolean DEBUG = true;
    private static final String INCLUDE = "include";
    private static final String EXCLUDE = "exclude";
    /**
     * Stored as the property value when a contact has no name. The contact readers leave the name
     * unset when they see this string, so a contact whose real name is this text comes back
     * without a name.
     */
    private static final String UNKNOWN_CONTACT_NAME = "*unknown*";
    /**
     * The pipe has to be escaped because String.split treats its argument as a regular expression.
     */
    public static final String PIPE_REGEX = "\\|";
    public static final String AT_REGEX = "@";
    private TContent content;
    private TContentVersion version;
    private ContentDao contentDao;
    /**
     * Chosen once, in the constructor. It decides whether every DAO call casts to NamespaceDao or
     * to SubsetDao.
     */
    private boolean isNamespace;
    /**
     * These four item types are fixed by the constructor. They let the same writer code target
     * namespace or subset records without further branching.
     */
    private TModifiesItemType contentPropType;
    private TModifiesItemType versionPropType;
    private TQualifiesItemType contentQualType;
    private TQualifiesItemType versionQualType;
    /**
     * Types cached by the list writers. contactType, filterType, identifierType and propertyType
     * are fetched again at the start of each list write, while contactQual, once set, is reused by
     * later calls on this instance.
     */
    private TPropertyType contactType;
    private TPropertyType identifierType;
    private TPropertyType filterType;
    /**
     * Shared by jurisdictionToProperty and propertyDefToProperty, so each of those calls
     * overwrites whatever type the other left here.
     */
    private TPropertyType propertyType;
    private TQualifierType contactQual;

    /**
     * Tags the value type of a flattened extension string. getExtensionValue writes the code into
     * the third pipe field, and getTypeByCode maps it back when the string is parsed.
     */
    private enum ExtType {
        BOOLV("BL"),
        CANONICALV("CN"),
        CODEV("CD"),
        CODECONV("CC"),
        CODINGV("CG"),
        DATEV("DA"),
        DATETIMEV("DT"),
        DECIMALV("DC"),
        INSTANTV("IS"),
        INTEGERV("IT"),
        MARKDOWNV("MD"),
        STRINGV("ST"),
        URIV("UR");
        
        /**
         * Compared with equals in getTypeByCode, so each code must be unique among the constants
         * for a stored string to map back to one type.
         */
        private String code;

        ExtType(String codeValue) {
            this.code = codeValue;
        }
    }

    /**
     * The content type picks the item types and the DAO branch. A TNamespace must come with a
     * NamespaceDao, and any other content with a SubsetDao; otherwise the casts in later DAO calls
     * throw ClassCastException.
     */
    public FhirAttributeUtility(TVersionedContent content, TContentVersion version, ContentDao contentDao) {
        this.content = content;
        this.version = version;
        this.contentDao = contentDao;
        this.isNamespace = content instanceof TNamespace;
        if (this.isNamespace) {
            this.contentPropType = TModifiesItemType.NAMESPACE;
            this.contentQualType = TQualifiesItemType.NAMESPACE_PROPERTY;
            this.versionPropType = TModifiesItemType.VERSION;
            this.versionQualType = TQualifiesItemType.VERSION_PROPERTY;
        } else {
            this.contentPropType = TModifiesItemType.SUBSET;
            this.contentQualType = TQualifiesItemType.SUBSET_PROPERTY;
            this.versionPropType = TModifiesItemType.SUBSET_VERSION;
            this.versionQualType = TQualifiesItemType.SUBSET_VERSION_PROPERTY;
        }
        // The cached types start empty and are filled on first use by the list and contact
        // writers.
        this.contactType = null;
        this.contactQual = null;
        this.filterType = null;
        this.propertyType = null;
    }

    /**
     * The element is null, so no extension qualifiers are attached. The plain Java string "true"
     * is stored through the catch-all conversion in updateStringAttribute.
     */
    public void markDeleted() {
        updateStringAttribute(null, this.version, DELETED_NAME, "true");
    }

    /**
     * Passing a null property makes updateStringAttribute look up the type without creating it. If
     * the type exists, the existing property is deleted; if it does not, the call returns null and
     * nothing changes.
     */
    public void removeDeleted() {
        updateStringAttribute(this.version, DELETED_NAME, null);
    }

    /**
     * A null Boolean leaves the stored property as it is. A Boolean whose value is null throws, as
     * updateBooleanAttribute requires.
     */
    public void activeOnlyToProperty(org.hl7.fhir.Boolean bool) throws Exception {
        updateBooleanAttribute(bool, this.version, ACTIVE_ONLY_NAME);
    }

    /**
     * The stored text ("true" or "false", as written by updateBooleanAttribute) is turned back
     * into a FHIR Boolean by FhirXmlUtil.createBoolean. Extensions are then rebuilt from the
     * property's qualifiers.
     */
    public static org.hl7.fhir.Boolean activeOnlyToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.Boolean) fillElementWithExtensions(FhirXmlUtil.createBoolean(prop.getValue()), prop);
    }

    /**
     * Same write path as activeOnlyToProperty, under the case-sensitive property name.
     */
    public void caseSensitiveToProperty(org.hl7.fhir.Boolean bool) throws Exception {
        updateBooleanAttribute(bool, this.version, CASE_SENSITIVE_NAME);
    }

    public static org.hl7.fhir.Boolean caseSensitiveToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.Boolean) fillElementWithExtensions(FhirXmlUtil.createBoolean(prop.getValue()), prop);
    }

    public void compositionalToProperty(org.hl7.fhir.Boolean bool) throws Exception {
        updateBooleanAttribute(bool, this.version, COMPOSITIONAL_NAME);
    }

    public static org.hl7.fhir.Boolean compositionalToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.Boolean) fillElementWithExtensions(FhirXmlUtil.createBoolean(prop.getValue()), prop);
    }

    /**
     * Replaces all contacts of the version. Existing contact properties are deleted first, then
     * one property is added per contact, holding the name as its value and one qualifier per
     * telecom. The type is created lazily inside the loop, so a null or empty list clears contacts
     * without creating a new type.
     */
    public void cscontactToProperty(List<ContactDetail> contacts) {
        TProperty prop = null;
        this.contactType = getPropertyType(CONTACT_NAME, this.versionPropType, this.version, false);
        if (this.contactType != null) {
            deleteVersionProperties(CONTACT_NAME);
        }
        if (contacts != null) {
            for (ContactDetail contact : contacts) {
                // Re-checked on each pass, but the type is created at most once per call because
                // the assignment sticks for later contacts.
                if (this.contactType == null) {
                    this.contactType = getPropertyType(CONTACT_NAME, this.versionPropType, this.version, true);
                }
                if (this.contactQual == null) {
                    this.contactQual = getQualifierType(CONTACT_QUAL_NAME, this.versionQualType, this.version, true);
                }
                // A missing name is replaced by the placeholder so the property value is never
                // null.
                String name = contact.getName() == null ? UNKNOWN_CONTACT_NAME : contact.getName().getValue();
                prop = new TProperty();
                prop.setNamespaceId(this.contactType.getNamespaceId());
                prop.setPropertyType(this.contactType);
                prop.setValue(name);
                // The telecom order is kept as qualifier order, and the readers rebuild the
                // telecom list in that order.
                for (ContactPoint point : contact.getTelecom()) {
                    TQualifier qual = new TQualifier();
                    qual.setQualifierType(this.contactQual);
                    qual.setNamespaceId(this.contactQual.getNamespaceId());
                    qual.setValue(getContactPointString(point));
                    prop.getQualifiers().add(qual);
                }
                // Extensions on the contact go onto the same property as FHIR_Ext qualifiers,
                // ahead of the DAO add that follows.
                addElementExtensions(contact, this.versionQualType, prop);
                // This add never updates. Without the delete at the start of the method, calling
                // it twice would duplicate contacts.
                addVersionProperty(prop);
            }
        }
    }

    /**
     * Reverses cscontactToProperty. A value equal to the placeholder yields no name, and each
     * qualifier is parsed by getContactPointFromString, extension qualifiers included.
     */
    public static ContactDetail cscontactToAttribute(TProperty prop) throws Exception {
        ContactDetail contact = new ContactDetail();
        if (!prop.getValue().equals(UNKNOWN_CONTACT_NAME)) {
            contact.setName(FhirXmlUtil.createString(prop.getValue()));
        }
        for (TQualifier qual : prop.getQualifiers()) {
            contact.getTelecom().add(getContactPointFromString(qual.getValue()));
        }
        return (ContactDetail) fillElementWithExtensions(contact, prop);
    }

    /**
     * Same steps as cscontactToProperty. All three contact writers share CONTACT_NAME, so any one
     * of them replaces contacts written by the others on this version.
     */
    public void epcontactToProperty(List<ContactDetail> contacts) {
        TProperty prop = null;
        this.contactType = getPropertyType(CONTACT_NAME, this.versionPropType, this.version, false);
        if (this.contactType != null) {
            deleteVersionProperties(CONTACT_NAME);
        }
        if (contacts != null) {
            for (ContactDetail contact : contacts) {
                if (this.contactType == null) {
                    this.contactType = getPropertyType(CONTACT_NAME, this.versionPropType, this.version, true);
                }
                if (this.contactQual == null) {
                    this.contactQual = getQualifierType(CONTACT_QUAL_NAME, this.versionQualType, this.version, true);
                }
                String name = contact.getName() == null ? UNKNOWN_CONTACT_NAME : contact.getName().getValue();
                prop = new TProperty();
                prop.setNamespaceId(this.contactType.getNamespaceId());
                prop.setPropertyType(this.contactType);
                prop.setValue(name);
                for (ContactPoint point : contact.getTelecom()) {
                    TQualifier qual = new TQualifier();
                    qual.setQualifierType(this.contactQual);
                    qual.setNamespaceId(this.contactQual.getNamespaceId());
                    qual.setValue(getContactPointString(point));
                    prop.getQualifiers().add(qual);
                }
                addElementExtensions(contact, this.versionQualType, prop);
                addVersionProperty(prop);
            }
        }
    }

    /**
     * Reader for contacts written by epcontactToProperty; it parses the stored value exactly as
     * cscontactToAttribute does.
     */
    public static ContactDetail epcontactToAttribute(TProperty prop) throws Exception {
        ContactDetail contact = new ContactDetail();
        if (!prop.getValue().equals(UNKNOWN_CONTACT_NAME)) {
            contact.setName(FhirXmlUtil.createString(prop.getValue()));
        }
        for (TQualifier qual : prop.getQualifiers()) {
            contact.getTelecom().add(getContactPointFromString(qual.getValue()));
        }
        return (ContactDetail) fillElementWithExtensions(contact, prop);
    }

    /**
     * Same steps and the same CONTACT_NAME type as the other contact writers.
     */
    public void vscontactToProperty(List<ContactDetail> contacts) {
        TProperty prop = null;
        this.contactType = getPropertyType(CONTACT_NAME, this.versionPropType, this.version, false);
        if (this.contactType != null) {
            deleteVersionProperties(CONTACT_NAME);
        }
        if (contacts != null) {
            for (ContactDetail contact : contacts) {
                if (this.contactType == null) {
                    this.contactType = getPropertyType(CONTACT_NAME, this.versionPropType, this.version, true);
                }
                if (this.contactQual == null) {
                    this.contactQual = getQualifierType(CONTACT_QUAL_NAME, this.versionQualType, this.version, true);
                }
                String name = contact.getName() == null ? UNKNOWN_CONTACT_NAME : contact.getName().getValue();
                prop = new TProperty();
                prop.setNamespaceId(this.contactType.getNamespaceId());
                prop.setPropertyType(this.contactType);
                prop.setValue(name);
                for (ContactPoint point : contact.getTelecom()) {
                    TQualifier qual = new TQualifier();
                    qual.setQualifierType(this.contactQual);
                    qual.setNamespaceId(this.contactQual.getNamespaceId());
                    qual.setValue(getContactPointString(point));
                    prop.getQualifiers().add(qual);
                }
                addElementExtensions(contact, this.versionQualType, prop);
                addVersionProperty(prop);
            }
        }
    }

    /**
     * Package-private reader with the same parsing as the other contact readers.
     */
    static ContactDetail vscontactToAttribute(TProperty prop) throws Exception {
        ContactDetail contact = new ContactDetail();
        if (!prop.getValue().equals(UNKNOWN_CONTACT_NAME)) {
            contact.setName(FhirXmlUtil.createString(prop.getValue()));
        }
        for (TQualifier qual : prop.getQualifiers()) {
            contact.getTelecom().add(getContactPointFromString(qual.getValue()));
        }
        return (ContactDetail) fillElementWithExtensions(contact, prop);
    }

    public static String getContactPointString(ContactPoint point) {
        point.getPeriod();
        ContactPointSystem system = point.getSystem();
        ContactPointUse use = point.getUse();
        // Each link of the chain is checked, so a system element present but without a value is
        // treated as missing.
        String sys = (system == null || system.getValue() == null || system.getValue().value() == null) ? "" : system.getValue().value();
        String usex = (use == null || use.getValue() == null || use.getValue().value() == null) ? "" : use.getValue().value();
        String value = point.getValue() == null ? "" : point.getValue().getValue();
        return sys + "@" + usex + "@" + value;
    }

    private static ContactPoint getContactPointFromString(String str) {
        ContactPoint point = new ContactPoint();
        String[] values = str.split("@", 3);
        if (values.length > 0 && !values[0].equals("")) {
            // An unknown system string is logged and skipped rather than thrown, so the rest of
            // the point is still parsed.
            try {
                ContactPointSystem system = new ContactPointSystem();
                ContactPointSystemList v = ContactPointSystemList.fromValue(values[0]);
                system.setValue(v);
                point.setSystem(system);
            } catch (Exception e) {
                logger.info("Unknown ContactPointSystem value '" + values[0] + "'");
            }
        }
        // A use string that fromValue rejects is logged, and the system and value parts are still
        // kept.
        if (values.length > 1 && !values[1].equals("")) {
            try {
                ContactPointUse use = new ContactPointUse();
                ContactPointUseList v = ContactPointUseList.fromValue(values[1]);
                if (v != null) {
                    use.setValue(v);
                }
                point.setUse(use);
            } catch (Exception e) {
                logger.info("Unknown ContactPointUse value '" + values[1] + "'");
            }
        }
        if (values.length > 2 && !values[2].equals("")) {
            point.setValue(FhirXmlUtil.createString(values[2]));
        }
        return point;
    }

    /**
     * content.getValue() is an enum rather than an org.hl7.fhir.String, so updateStringAttribute
     * stores it through the catch-all string conversion. That conversion is why the reader
     * normalises case and underscores. A null mode leaves the stored value as it is.
     */
    public void contentToProperty(CodeSystemContentMode content) {
        if (content != null) {
            updateStringAttribute(content, this.version, CONTENT_NAME, content.getValue());
        }
    }

    /**
     * The stored value is lowercased, with underscores turned into hyphens, before matching. An
     * unknown value is logged and null is returned, so the caller gets no content mode rather
     * than an exception.
     */
    public static CodeSystemContentMode contentToAttribute(TProperty prop) throws Exception {
        String value = prop.getValue().toLowerCase().replace('_', '-');
        try {
            CodeSystemContentMode mode = new CodeSystemContentMode();
            CodeSystemContentModeList v = CodeSystemContentModeList.fromValue(value);
            mode.setValue(v);
            return (CodeSystemContentMode) fillElementWithExtensions(mode, prop);
        } catch (Exception e) {
            // The failure is reported through LoggerForEjbs at error level, unlike the other
            // readers, which use the class logger at info level.
            LoggerForEjbs.get().error("Unknown ContentMode value '" + value + "'");
            return null;
        }
    }

    @Deprecated
    public void copyrightToProperty(org.hl7.fhir.String str) {
        if (str != null) {
            updateStringAttribute(str, this.version, COPYRIGHT_NAME, str.getValue());
        }
    }

    public void copyrightToProperty(Markdown markdown) {
        if (markdown != null) {
            updateStringAttribute(markdown, this.version, COPYRIGHT_NAME, markdown.getValue());
        }
    }

    /**
     * Returns Markdown regardless of which overload wrote the property.
     */
    public static Markdown copyrightToAttribute(TProperty prop) throws Exception {
        Markdown rtn = new Markdown();
        rtn.setValue(prop.getValue());
        return (Markdown) fillElementWithExtensions(rtn, prop);
    }

    /**
     * The count is stored as decimal text from BigInteger.toString. A null count leaves the stored
     * value as it is.
     */
    public void countToProperty(UnsignedInt count) {
        if (count != null) {
            updateStringAttribute(count, this.version, COUNT_NAME, count.getValue().toString());
        }
    }

    /**
     * new BigInteger throws NumberFormatException if the stored text is not an integer. The
     * exception propagates to the caller.
     */
    public static UnsignedInt countToAttribute(TProperty prop) throws Exception {
        UnsignedInt count = new UnsignedInt();
        count.setValue(new BigInteger(prop.getValue()));
        return (UnsignedInt) fillElementWithExtensions(count, prop);
    }

    /**
     * The DateTime's lexical value is stored without reformatting, and dateToAttribute hands it
     * back the same way.
     */
    public void dateToProperty(DateTime date) {
        if (date != null) {
            updateStringAttribute(date, this.version, DATE_NAME, date.getValue());
        }
    }

    public static DateTime dateToAttribute(TProperty prop) throws Exception {
        DateTime dt = new DateTime();
        dt.setValue(prop.getValue());
        return (DateTime) fillElementWithExtensions(dt, prop);
    }

    /**
     * Shares DESCRIPTION_NAME with the Markdown overload.
     */
    @Deprecated
    public void descriptionToProperty(org.hl7.fhir.String str) {
        if (str != null) {
            updateStringAttribute(str, this.version, DESCRIPTION_NAME, str.getValue());
        }
    }

    public void descriptionToProperty(Markdown markdown) {
        if (markdown != null) {
            updateStringAttribute(markdown, this.version, DESCRIPTION_NAME, markdown.getValue());
        }
    }

    public static Markdown descriptionToAttribute(TProperty prop) throws Exception {
        Markdown rtn = new Markdown();
        rtn.setValue(prop.getValue());
        return (Markdown) fillElementWithExtensions(rtn, prop);
    }

    /**
     * Encodes "language|use|value", where the use is packed by getCodingString. For example,
     * language "en", use code "syn" with system "urn:x" and no display, and value "Heat" give
     * "en|syn@urn:x@|Heat". A null use gives "en||Heat".
     */
    public static String csdesignationToValue(CodeSystemDesignation designation) {
        String useStr = getCodingString(designation.getUse());
        return (designation.getLanguage() == null ? "" : designation.getLanguage().getValue()) + "|" + useStr + "|" + (designation.getValue() == null ? "" : designation.getValue().getValue());
    }

    /**
     * Same encoding as csdesignationToValue, for ValueSet designations.
     */
    public static String vsdesignationToValue(ValueSetDesignation designation) {
        String useStr = getCodingString(designation.getUse());
        return (designation.getLanguage() == null ? "" : designation.getLanguage().getValue()) + "|" + useStr + "|" + (designation.getValue() == null ? "" : designation.getValue().getValue());
    }

    /**
     * Reverses csdesignationToValue. "en|syn@urn:x@|Heat" splits into "en", "syn@urn:x@" and
     * "Heat". getCoding then sets code syn and system urn:x and leaves the display unset because
     * its field is empty.
     */
    public static CodeSystemDesignation csdesignationToAttribute(String str) {
        if (str == null) {
            return null;
        }
        CodeSystemDesignation designation = new CodeSystemDesignation();
        // The limit of 3 keeps any "|" inside the value in field 2. Language is set from field 0
        // even when it is empty.
        String[] values = str.split(PIPE_REGEX, 3);
        if (values.length > 0) {
            designation.setLanguage(FhirXmlUtil.getCode(values[0]));
        }
        if (values.length > 1 && !values[1].equals("")) {
            designation.setUse(getCoding(values[1]));
        }
        if (values.length > 2 && !values[2].equals("")) {
            designation.setValue(FhirXmlUtil.createString(values[2]));
        }
        return designation;
    }

    /**
     * Same parsing as csdesignationToAttribute: a null input returns null, and the split limit of
     * 3 keeps pipes inside the value.
     */
    public static ValueSetDesignation vsdesignationToAttribute(String str) {
        if (str == null) {
            return null;
        }
        ValueSetDesignation designation = new ValueSetDesignation();
        String[] values = str.split(PIPE_REGEX, 3);
        if (values.length > 0) {
            designation.setLanguage(FhirXmlUtil.getCode(values[0]));
        }
        if (values.length > 1 && !values[1].equals("")) {
            designation.setUse(getCoding(values[1]));
        }
        if (values.length > 2 && !values[2].equals("")) {
            designation.setValue(FhirXmlUtil.createString(values[2]));
        }
        return designation;
    }

    /**
     * code.getValue() is converted with toString before storing, and the reader puts the text back
     * into a Code unchanged.
     */
    public void displayLanguageToProperty(Code code) {
        if (code != null) {
            updateStringAttribute(code, this.version, DISPLAY_LANGUAGE_NAME, code.getValue().toString());
        }
    }

    public static Code displayLanguageToAttribute(TProperty prop) throws Exception {
        Code code = new Code();
        code.setValue(prop.getValue());
        return (Code) fillElementWithExtensions(code, prop);
    }

    /**
     * Each Boolean flag below follows the same pattern: a null argument leaves the stored value,
     * and a null inner value throws.
     */
    public void excludeNotForUIToProperty(org.hl7.fhir.Boolean bool) throws Exception {
        updateBooleanAttribute(bool, this.version, EXCLUDE_NOT_FOR_UI_NAME);
    }

    public static org.hl7.fhir.Boolean excludeNotForUIToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.Boolean) fillElementWithExtensions(FhirXmlUtil.createBoolean(prop.getValue()), prop);
    }

    public void excludeNestedToProperty(org.hl7.fhir.Boolean bool) throws Exception {
        updateBooleanAttribute(bool, this.version, EXCLUDE_NESTED_NAME);
    }

    public static org.hl7.fhir.Boolean excludeNestedToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.Boolean) fillElementWithExtensions(FhirXmlUtil.createBoolean(prop.getValue()), prop);
    }

    public void excludePostCoordinatedToProperty(org.hl7.fhir.Boolean bool) throws Exception {
        updateBooleanAttribute(bool, this.version, EXCLUDE_POSTCOORDINATED_NAME);
    }

    public static org.hl7.fhir.Boolean excludePostCoordinatedToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.Boolean) fillElementWithExtensions(FhirXmlUtil.createBoolean(prop.getValue()), prop);
    }

    public void experimentalToProperty(org.hl7.fhir.Boolean bool) throws Exception {
        updateBooleanAttribute(bool, this.version, EXPERIMENTAL_NAME);
    }

    public static org.hl7.fhir.Boolean experimentalToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.Boolean) fillElementWithExtensions(FhirXmlUtil.createBoolean(prop.getValue()), prop);
    }

    public void extensibleToProperty(org.hl7.fhir.Boolean bool) throws Exception {
        updateBooleanAttribute(bool, this.version, EXTENSIBLE_NAME);
    }

    public static org.hl7.fhir.Boolean extensibleToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.Boolean) fillElementWithExtensions(FhirXmlUtil.createBoolean(prop.getValue()), prop);
    }

    /**
     * Replaces all filter properties of the version with one per filter, encoded
     * "code|value|description|op1|op2...". For example, code "concept", value "code", no
     * description and operators "is-a" and "=" give "concept|code||is-a|=". Empty operators are
     * left out.
     */
    public void filterToProperty(List<CodeSystemFilter> filters) {
        TProperty prop = null;
        this.filterType = getPropertyType(FILTER_NAME, this.versionPropType, this.version, false);
        if (this.filterType != null) {
            deleteVersionProperties(FILTER_NAME);
        }
        if (filters != null) {
            for (CodeSystemFilter filter : filters) {
                // Lazy creation, as in the contact writers: an empty list deletes old filters
                // without creating a type.
                if (this.filterType == null) {
                    this.filterType = getPropertyType(FILTER_NAME, this.versionPropType, this.version, true);
                }
                prop = new TProperty();
                prop.setNamespaceId(this.filterType.getNamespaceId());
                prop.setPropertyType(this.filterType);
                String value = (filter.getCode() == null ? "" : filter.getCode().getValue()) + "|" + (filter.getValue() == null ? "" : filter.getValue().getValue()) + "|" + (filter.getDescription() == null ? "" : filter.getDescription().getValue());
                for (FilterOperator op : filter.getOperator()) {
                    if (op.getValue() != null && !op.getValue().equals("")) {
                        value = value + "|" + op.getValue();
                    }
                }
                prop.setValue(value);
                addElementExtensions(filter, this.versionQualType, prop);
                addVersionProperty(prop);
            }
        }
    }

    /**
     * Split without a limit, so Java drops trailing empty fields. "concept|code||is-a|=" gives
     * five fields: code "concept", value "code", no description, and operators "is-a" and "=" from
     * index 3 on. A pipe inside the value or description shifts every later field.
     */
    public static CodeSystemFilter filterToAttribute(TProperty prop) throws Exception {
        CodeSystemFilter filter = new CodeSystemFilter();
        String[] values = prop.getValue().split(PIPE_REGEX);
        // The code is set even when the first field is empty, giving a Code with an empty value.
        if (values.length > 0) {
            Code code = new Code();
            code.setValue(values[0]);
            filter.setCode(code);
        }
        if (values.length > 1 && !values[1].equals("")) {
            filter.setValue(FhirXmlUtil.createString(values[1]));
        }
        if (values.length > 2 && !values[2].equals("")) {
            filter.setDescription(FhirXmlUtil.createString(values[2]));
        }
        for (int idx = 3; idx < values.length; idx++) {
            if (!values[idx].equals("")) {
                FilterOperator op = new FilterOperator();
                op.setValue(values[idx]);
                filter.getOperator().add(op);
            }
        }
        return (CodeSystemFilter) fillElementWithExtensions(filter, prop);
    }

    /**
     * Stored through the catch-all string conversion, the same as the content mode.
     */
    public void hierarchyToProperty(CodeSystemHierarchyMeaning status) {
        if (status != null) {
            updateStringAttribute(status, this.version, HIERARCHY_NAME, status.getValue());
        }
    }

    /**
     * Uses the same case and underscore normalisation as contentToAttribute. An unknown value is
     * logged and then rethrown to the caller, whereas contentToAttribute returns null.
     */
    public static CodeSystemHierarchyMeaning hierarchyToAttribute(TProperty prop) throws Exception {
        String value = prop.getValue().toLowerCase().replace('_', '-');
        try {
            CodeSystemHierarchyMeaning hier = new CodeSystemHierarchyMeaning();
            CodeSystemHierarchyMeaningList v = CodeSystemHierarchyMeaningList.fromValue(value);
            hier.setValue(v);
            return (CodeSystemHierarchyMeaning) fillElementWithExtensions(hier, prop);
        } catch (Exception e) {
            logger.info("Unknown CodeSystemHierarchyMeaning value '" + value + "'");
            throw e;
        }
    }

    public void idToProperty(Id id) {
        if (id != null) {
            updateStringAttribute(id, this.version, ID_NAME, id.getValue());
        }
    }

    public static Id idToAttribute(TProperty prop) throws Exception {
        Id id = new Id();
        id.setValue(prop.getValue());
        return (Id) fillElementWithExtensions(id, prop);
    }

    /**
     * Replaces all identifier properties, one per identifier, encoded "value&&system&&use&&type".
     * The type uses the CodeableConcept string form. For example, value "123", system "urn:ids",
     * use official and no type give "123&&urn:ids&&official&&". The period and assigner are not
     * stored.
     */
    public void identifierToProperty(List<Identifier> identifiers) {
        String valu = null;
        TProperty prop = null;
        this.identifierType = getPropertyType(IDENTIFIER_NAME, this.versionPropType, this.version, false);
        if (this.identifierType != null) {
            deleteVersionProperties(IDENTIFIER_NAME);
        }
        if (identifiers != null) {
            for (Identifier iden : identifiers) {
                if (this.identifierType == null) {
                    this.identifierType = getPropertyType(IDENTIFIER_NAME, this.versionPropType, this.version, true);
                }
                IdentifierUse use = iden.getUse();
                CodeableConcept type = iden.getType();
                Uri system = iden.getSystem();
                iden.getPeriod();
                Reference assigner = iden.getAssigner();
                // This line only logs; nothing in it reaches the stored value.
                logger.info("Identifier: value='" + (iden.getValue() == null ? "" : iden.getValue().getValue()) + "' display='" + (assigner == null ? "" : assigner.getDisplay()) + "' ref='" + (assigner == null ? "" : assigner.getReference()) + "' uri='" + (iden.getSystem() == null ? "" : iden.getSystem().getValue()) + "' use='" + (use == null ? "" : use.getValue()) + "'");
                valu = "";
                if (iden.getValue() != null) {
                    valu = valu + iden.getValue().getValue();
                }
                valu = valu + "&&";
                if (system != null) {
                    valu = valu + system.getValue();
                }
                valu = valu + "&&";
                if (use != null) {
                    // use.getValue().value() gives the enum's FHIR code, which
                    // IdentifierUseList.fromValue in the reader expects back.
                    valu = valu + use.getValue().value();
                }
                valu = valu + "&&";
                if (type != null) {
                    valu = valu + getCodeableConceptString(type);
                }
                prop = new TProperty();
                prop.setNamespaceId(this.identifierType.getNamespaceId());
                prop.setPropertyType(this.identifierType);
                prop.setValue(valu);
                addElementExtensions(iden, this.versionQualType, prop);
                addVersionProperty(prop);
            }
        }
    }

    /**
     * "&&" is quoted so split matches it literally. Trailing empty fields are dropped, so
     * "123&&urn:ids&&official&&" yields three fields and no type. The identifier value is set from
     * the first field even when that field is empty.
     */
    public static Identifier identifierToAttribute(TProperty prop) throws Exception {
        Identifier identifier = new Identifier();
        String[] valu = prop.getValue().split(Pattern.quote("&&"));
        identifier.setValue(FhirXmlUtil.createString(valu[0]));
        if (valu.length > 1 && valu[1] != null && valu[1].length() > 0) {
            identifier.setSystem(new Uri());
            identifier.getSystem().setValue(valu[1]);
        }
        if (valu.length > 2 && valu[2] != null && valu[2].length() > 0) {
            identifier.setUse(new IdentifierUse());
            // IdentifierUseList.fromValue throws on an unknown use code. The exception is not
            // caught here and reaches the caller.
            identifier.getUse().setValue(IdentifierUseList.fromValue(valu[2]));
        }
        if (valu.length > 3 && valu[3] != null && valu[3].length() > 0) {
            identifier.setType(getCodeableConcept(valu[3]));
        }
        return (Identifier) fillElementWithExtensions(identifier, prop);
    }

    public void immutableToProperty(org.hl7.fhir.Boolean bool) throws Exception {
        updateBooleanAttribute(bool, this.version, IMMUTABLE_NAME);
    }

    public static org.hl7.fhir.Boolean immutableToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.Boolean) fillElementWithExtensions(FhirXmlUtil.createBoolean(prop.getValue()), prop);
    }

    public void inactiveToProperty(org.hl7.fhir.Boolean bool) throws Exception {
        updateBooleanAttribute(bool, this.version, INACTIVE_NAME);
    }

    public static org.hl7.fhir.Boolean inactiveToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.Boolean) fillElementWithExtensions(FhirXmlUtil.createBoolean(prop.getValue()), prop);
    }

    /**
     * Replaces all jurisdiction properties, one per concept, stored in the
     * getCodeableConceptString form. The shared propertyType field is reused, so it ends up
     * holding the jurisdiction type.
     */
    public void jurisdictionToProperty(List<CodeableConcept> list) {
        TProperty prop = null;
        this.propertyType = getPropertyType(JURISDICTION_NAME, this.versionPropType, this.version, false);
        if (this.propertyType != null) {
            deleteVersionProperties(JURISDICTION_NAME);
        }
        if (list != null) {
            for (CodeableConcept concept : list) {
                if (this.propertyType == null) {
                    this.propertyType = getPropertyType(JURISDICTION_NAME, this.versionPropType, this.version, true);
                }
                prop = new TProperty();
                prop.setNamespaceId(this.propertyType.getNamespaceId());
                prop.setPropertyType(this.propertyType);
                prop.setValue(getCodeableConceptString(concept));
                addElementExtensions(concept, this.versionQualType, prop);
                addVersionProperty(prop);
            }
        }
    }

    /**
     * Rebuilds the concept with getCodeableConcept and then applies the property's extension
     * qualifiers to it.
     */
    public static CodeableConcept jurisdictionToAttribute(TProperty prop) throws Exception {
        return (CodeableConcept) fillElementWithExtensions(getCodeableConcept(prop.getValue()), prop);
    }

    public void limitedExpansionToProperty(org.hl7.fhir.Boolean bool) throws Exception {
        updateBooleanAttribute(bool, this.version, LIMITED_EXPANSION_NAME);
    }

    public static org.hl7.fhir.Boolean limitedExpansionToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.Boolean) fillElementWithExtensions(FhirXmlUtil.createBoolean(prop.getValue()), prop);
    }

    /**
     * The Date's lexical value is stored as it is.
     */
    public void lockedDateToProperty(Date date) {
        if (date != null) {
            updateStringAttribute(date, this.version, LOCKED_DATE_NAME, date.getValue());
        }
    }

    public static Date lockedDateToAttribute(TProperty prop) throws Exception {
        Date dat = new Date();
        dat.setValue(prop.getValue());
        return (Date) fillElementWithExtensions(dat, prop);
    }

    /**
     * Fills only lastUpdated, converting the Calendar's time to an XML calendar through
     * FhirXmlUtil. All other meta fields stay empty.
     */
    public static Meta metaToAttribute(Calendar cal) {
        Meta meta = new Meta();
        Instant instant = new Instant();
        instant.setValue(FhirXmlUtil.getDateAsXMLGregorianCalendar(cal.getTime()));
        meta.setLastUpdated(instant);
        return meta;
    }

    public void nameToProperty(org.hl7.fhir.String str) {
        if (str != null) {
            updateStringAttribute(str, this.version, NAME_NAME, str.getValue());
        }
    }

    public static org.hl7.fhir.String nameToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.String) fillElementWithExtensions(FhirXmlUtil.createString(prop.getValue()), prop);
    }

    /**
     * Replaces all property definitions, encoding each as "code|valuetype|description". The type
     * must map to a FhirNamespaceUtility.ValueType. If it does not, the definition is logged and
     * not stored, and the TProperty built for it is discarded.
     */
    public void propertyDefToProperty(List<CodeSystemProperty> properties) {
        TProperty prop = null;
        this.propertyType = getPropertyType(PROPERTY_DEF_NAME, this.versionPropType, this.version, false);
        if (this.propertyType != null) {
            deleteVersionProperties(PROPERTY_DEF_NAME);
        }
        if (properties != null) {
            for (CodeSystemProperty property : properties) {
                if (this.propertyType == null) {
                    this.propertyType = getPropertyType(PROPERTY_DEF_NAME, this.versionPropType, this.version, true);
                }
                prop = new TProperty();
                prop.setNamespaceId(this.propertyType.getNamespaceId());
                prop.setPropertyType(this.propertyType);
                FhirNamespaceUtility.ValueType type = FhirNamespaceUtility.ValueType.forValue(property.getType().getValue().value());
                if (type == null) {
                    logger.info("Unknown ValueType '" + property.getType().getValue() + "' in xml");
                } else {
                    // type.value() is what the reader passes to ValueType.forValue and
                    // PropertyTypeList.fromValue, so both enums must accept the same string.
                    String value = property.getCode().getValue() + "|" + type.value() + "|" + (property.getDescription() == null ? "" : property.getDescription().getValue());
                    prop.setValue(value);
                    addElementExtensions(property, this.versionQualType, prop);
                    addVersionProperty(prop);
                }
            }
        }
    }

    /**
     * The split limit of 3 keeps pipes inside the description. The method returns null when the
     * code or type field is empty or the type is not a known ValueType. A type that
     * PropertyTypeList rejects is logged, and the property is returned without a type.
     */
    public static CodeSystemProperty propertyDefToAttribute(TProperty prop) throws Exception {
        CodeSystemProperty property = new CodeSystemProperty();
        String[] values = prop.getValue().split(PIPE_REGEX, 3);
        if (values.length == 0 || values[0].equals("")) {
            return null;
        }
        Code code = new Code();
        code.setValue(values[0]);
        property.setCode(code);
        if (values.length == 1 || values[1].equals("")) {
            return null;
        }
        PropertyType type = new PropertyType();
        FhirNamespaceUtility.ValueType vtype = FhirNamespaceUtility.ValueType.forValue(values[1]);
        if (vtype == null) {
            logger.info("Unknown ValueType '" + property.getType().getValue() + "' in DTS Property");
            return null;
        }
        try {
            PropertyTypeList v = PropertyTypeList.fromValue(values[1]);
            type.setValue(v);
            property.setType(type);
        } catch (Exception e) {
            logger.info("Unknown PropertyType value '" + values[1] + "'");
        }
        if (values.length > 2 && !values[2].equals("")) {
            property.setDescription(FhirXmlUtil.createString(values[2]));
        }
        return (CodeSystemProperty) fillElementWithExtensions(property, prop);
    }

    public void purposeToProperty(Markdown markdown) {
        if (markdown != null) {
            updateStringAttribute(markdown, this.version, PURPOSE_NAME, markdown.getValue());
        }
    }

    public static Markdown purposeToAttribute(TProperty prop) throws Exception {
        Markdown rtn = new Markdown();
        rtn.setValue(prop.getValue());
        return (Markdown) fillElementWithExtensions(rtn, prop);
    }

    public void publisherToProperty(org.hl7.fhir.String str) {
        if (str != null) {
            updateStringAttribute(str, this.version, PUBLISHER_NAME, str.getValue());
        }
    }

    public static org.hl7.fhir.String publisherToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.String) fillElementWithExtensions(FhirXmlUtil.createString(prop.getValue()), prop);
    }

    /**
     * A status with a null value throws. The value is a PublicationStatusList, so
     * updateStringAttribute stores its constant name, such as "ACTIVE". The reader lowercases that
     * to "active" before matching.
     */
    public void statusToProperty(PublicationStatus status) throws Exception {
        if (status != null) {
            if (status.getValue() == null) {
                throw new Exception("Invalid Status value.");
            }
            updateStringAttribute(status, this.version, STATUS_NAME, status.getValue());
        }
    }

    /**
     * An unparsable value does not throw. It is logged and mapped to UNKNOWN, and extensions are
     * applied in both branches.
     */
    public static PublicationStatus dtsPropertyToPublicationStatus(TProperty prop) throws Exception {
        String value = prop.getValue().toLowerCase();
        PublicationStatus status = new PublicationStatus();
        try {
            PublicationStatusList v = PublicationStatusList.fromValue(value);
            status.setValue(v);
            return (PublicationStatus) fillElementWithExtensions(status, prop);
        } catch (Exception e) {
            logger.info("Unknown PublicationStatus value '" + value + "'");
            status.setValue(PublicationStatusList.UNKNOWN);
            return (PublicationStatus) fillElementWithExtensions(status, prop);
        }
    }

    /**
     * The canonical's string value is stored as it is.
     */
    public void supplementsToProperty(Canonical uri) {
        if (uri != null) {
            updateStringAttribute(uri, this.version, SUPPLEMENTS_NAME, uri.getValue());
        }
    }

    /**
     * FhirXmlUtil.getCanonical builds the element from the stored text, and extensions are then
     * added from the qualifiers.
     */
    public static Canonical supplementsToAttribute(TProperty prop) throws Exception {
        return (Canonical) fillElementWithExtensions(FhirXmlUtil.getCanonical(prop.getValue()), prop);
    }

    /**
     * Stores the narrative status as the value and each item the parser gives as its own
     * FHIR_DivText qualifier. Both types are created up front.
     */
    public void textToProperty(Narrative narr) {
        TProperty prop = null;
        if (narr != null) {
            NarativeParser parser = new NarativeParser(narr);
            TPropertyType ptype = getPropertyType(TEXT_NAME, this.versionPropType, this.version, true);
            TQualifierType qualType = getQualifierType(TEXT_QUAL_NAME, this.versionQualType, this.version, true);
            prop = new TProperty();
            prop.setNamespaceId(ptype.getNamespaceId());
            prop.setPropertyType(ptype);
            prop.setValue(parser.getStatus());
            for (Object o : parser.getContent()) {
                TQualifier qual = new TQualifier();
                qual.setQualifierType(qualType);
                qual.setNamespaceId(qualType.getNamespaceId());
                qual.setValue(o.toString());
                prop.getQualifiers().add(qual);
            }
            addElementExtensions(narr, this.versionQualType, prop);
        }
        // Written only when the property has at least one qualifier, counting extension
        // qualifiers. A null or empty narrative leaves any existing text property untouched rather
        // than deleting it.
        if (prop != null && prop.getQualifiers() != null && prop.getQualifiers().size() > 0) {
            updateStringAttribute(this.version, TEXT_NAME, prop);
        }
    }

    /**
     * The status is parsed on its own, so an unknown status is logged and left unset while the
     * rest of the narrative is still built and returned with its extensions.
     */
    public static Narrative textToAttribute(TProperty prop) throws Exception {
        try {
            Narrative narr = new Narrative();
            NarrativeStatus status = new NarrativeStatus();
            try {
                NarrativeStatusList v = NarrativeStatusList.fromValue(prop.getValue());
                status.setValue(v);
                narr.setStatus(status);
            } catch (Exception e) {
                logger.info("Unknown NarrativeStatus '" + prop.getValue() + "'");
            }
            Div div = new Div();
            narr.setDiv(div);
            for (TQualifier qualifier : prop.getQualifiers()) {
            }
            return (Narrative) fillElementWithExtensions(narr, prop);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * A null title leaves the stored value as it is; otherwise its string value replaces it.
     */
    public void titleToProperty(org.hl7.fhir.String str) {
        if (str != null) {
            updateStringAttribute(str, this.version, TITLE_NAME, str.getValue());
        }
    }

    public static org.hl7.fhir.String titleToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.String) fillElementWithExtensions(FhirXmlUtil.createString(prop.getValue()), prop);
    }

    /**
     * Stores all usage contexts in a single property whose value is the constant USES_NAME, with
     * one qualifier per context that has a non-empty valueCodeableConcept. Contexts without one
     * are skipped, and the usage context's code is not stored. Extensions of every kept context
     * land on that one property.
     */
    public void useContextToProperty(List<UsageContext> uses) {
        TProperty prop = null;
        if (uses != null && uses.size() > 0) {
            TPropertyType ptype = getPropertyType(USES_NAME, this.versionPropType, this.version, true);
            TQualifierType qualType = getQualifierType(USES_QUAL_NAME, this.versionQualType, this.version, true);
            prop = new TProperty();
            prop.setNamespaceId(ptype.getNamespaceId());
            prop.setPropertyType(ptype);
            prop.setValue(USES_NAME);
            for (UsageContext concept : uses) {
                String val = concept.getValueCodeableConcept() == null ? "" : getCodeableConceptString(concept.getValueCodeableConcept());
                if (val.length() > 0) {
                    TQualifier qual = new TQualifier();
                    qual.setQualifierType(qualType);
                    qual.setNamespaceId(qualType.getNamespaceId());
                    qual.setValue(val);
                    prop.getQualifiers().add(qual);
                    addElementExtensions(concept, this.versionQualType, prop);
                }
            }
        }
        // When the list is null or empty, prop stays null, and this call deletes any existing
        // use-context property.
        updateStringAttribute(this.version, USES_NAME, prop);
    }

    /**
     * Builds one UsageContext per qualifier of the property. fillElementWithExtensions changes
     * each context in place, so its return value is not needed, and the property's extension
     * qualifiers are applied to every context built.
     */
    public static List<UsageContext> usesToAttribute(TProperty prop) throws Exception {
        List<UsageContext> useList = new ArrayList<>();
        for (TQualifier qual : prop.getQualifiers()) {
            UsageContext context = new UsageContext();
            context.setValueCodeableConcept(getCodeableConcept(qual.getValue()));
            fillElementWithExtensions(context, prop);
            useList.add(context);
        }
        return useList;
    }

    /**
     * A null canonical leaves the stored value as it is.
     */
    public void valueSetToProperty(Canonical uri) {
        if (uri != null) {
            updateStringAttribute(uri, this.version, VALUE_SET_NAME, uri.getValue());
        }
    }

    /**
     * The stored text goes straight into a new Canonical; unlike supplementsToAttribute,
     * FhirXmlUtil.getCanonical is not used.
     */
    public static Canonical valueSetToAttribute(TProperty prop) throws Exception {
        Canonical uri = new Canonical();
        uri.setValue(prop.getValue());
        return (Canonical) fillElementWithExtensions(uri, prop);
    }

    /**
     * A null version string leaves the stored value as it is.
     */
    public void versionToProperty(org.hl7.fhir.String ver) {
        if (ver != null) {
            updateStringAttribute(ver, this.version, VERSION_NAME, ver.getValue());
        }
    }

    public static org.hl7.fhir.String versionToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.String) fillElementWithExtensions(FhirXmlUtil.createString(prop.getValue()), prop);
    }

    public void versionNeededToProperty(org.hl7.fhir.Boolean bool) throws Exception {
        updateBooleanAttribute(bool, this.version, VERSION_NEEDED_NAME);
    }

    public static org.hl7.fhir.Boolean versionNeededToAttribute(TProperty prop) throws Exception {
        return (org.hl7.fhir.Boolean) fillElementWithExtensions(FhirXmlUtil.createBoolean(prop.getValue()), prop);
    }

    /**
     * Resource-level extensions become separate FHIR_Ext version properties, one per flattened
     * string. Existing ones are deleted first. Unlike the list writers, the type is created as
     * soon as the list is non-null, even if it is empty.
     */
    public void extensionsToProperties(List<Extension> extensions) {
        TPropertyType extensionType = getPropertyType(EXTENSION_NAME, this.versionPropType, this.version, false);
        if (extensionType != null) {
            deleteVersionProperties(EXTENSION_NAME);
        }
        if (extensions != null) {
            if (extensionType == null) {
                extensionType = getPropertyType(EXTENSION_NAME, this.versionPropType, this.version, true);
            }
            for (Extension extension : extensions) {
                List<String> values = getExtensionValues(extension);
                for (String value : values) {
                    addVersionProperty(extensionType, value);
                }
            }
        }
    }

    // Values whose second field is empty are standalone extensions; the rest are children grouped under one extension per url.
    public static void extensionsToAttributes(Object object, HashMap<String, List<String>> extMap) throws Exception {
        // Example: key "urn:ex" with values "urn:ex||BL|true" and "urn:ex|c|ST|hi". The first
        // value is added as a standalone Boolean extension. The second is grouped under a new
        // extension with url "urn:ex", which has a child "c" holding the string "hi".
        for (String url : extMap.keySet()) {
            boolean hasGrouped = false;
            List<String> values = extMap.get(url);
            for (int idx = 0; idx < values.size(); idx++) {
                String value = values.get(idx);
                // The url is followed directly by "||" only where the second field is empty,
                // which is how getExtensionValue marks an extension without a parent.
                if (value.startsWith(url + "||")) {
                    Extension ext = extensionToAttribute(value, 0);
                    if (ext != null) {
                        addExtension(object, ext);
                    }
                    // Consumed entries are set to null so the grouping pass skips them. This
                    // changes the list held in the caller's map.
                    values.set(idx, null);
                } else {
                    hasGrouped = true;
                }
            }
            if (hasGrouped) {
                Extension groupExt = new Extension();
                groupExt.setUrl(url);
                for (int idx = 0; idx < values.size(); idx++) {
                    String value = values.get(idx);
                    if (value != null) {
                        // Index 1 takes the child url from the second field, where standalone
                        // parsing uses index 0.
                        Extension childExt = extensionToAttribute(value, 1);
                        if (childExt != null) {
                            groupExt.getExtension().add(childExt);
                        }
                    }
                }
                addExtension(object, groupExt);
            }
        }
    }

    /**
     * The url is attached to the content itself, not the version, so updateStringAttribute picks
     * the content property and qualifier types.
     */
    public void urlToProperty(Uri uri) {
        if (uri != null) {
            updateStringAttribute(uri, this.content, URL_NAME, uri.getValue());
        }
    }

    /**
     * A null string deletes an existing url property, because updateStringAttribute does not
     * create a type for a null value.
     */
    public void urlStringToProperty(String uriStr) {
        updateStringAttribute(null, this.content, URL_NAME, uriStr);
    }

    /**
     * Reads back the url written on the content by urlToProperty or urlStringToProperty, with its
     * extensions.
     */
    public static Uri urlToAttribute(TProperty prop) throws Exception {
        Uri uri = new Uri();
        uri.setValue(prop.getValue());
        return (Uri) fillElementWithExtensions(uri, prop);
    }

    /**
     * Example: text "Fever" with one coding gives "Fever|c1@urn:s@Fever"; without text the string
     * starts with "|". There is no escaping, so text, code, system or display containing "|", or
     * code or system containing "@", does not come back intact.
     */
    public static String getCodeableConceptString(CodeableConcept concept) {
        String str = "";
        if (concept.getText() != null) {
            str = "" + concept.getText().getValue();
        }
        for (Coding code : concept.getCoding()) {
            String codingStr = getCodingString(code);
            if (codingStr.length() > 0) {
                str = str + "|" + codingStr;
            }
        }
        return str;
    }

    /**
     * Reverses getCodeableConceptString. "Fever|c1@urn:s@Fever" gives text "Fever" and one coding.
     * An empty first field means no text, and empty later fields are skipped. An empty input
     * splits into a single empty field and gives an empty concept.
     */
    public static CodeableConcept getCodeableConcept(String str) {
        CodeableConcept concept = new CodeableConcept();
        String[] codes = str.split(PIPE_REGEX);
        if (codes[0].length() > 0) {
            concept.setText(FhirXmlUtil.createString(codes[0]));
        }
        for (int idx = 1; idx < codes.length; idx++) {
            if (codes[idx].length() > 0) {
                concept.getCoding().add(getCoding(codes[idx]));
            }
        }
        return concept;
    }

    /**
     * A null coding gives "", which getCodeableConceptString then skips. A coding with all parts
     * null gives "@@", which is still appended and reads back as an empty Coding.
     */
    public static String getCodingString(Coding coding) {
        if (coding == null) {
            return "";
        }
        return (coding.getCode() == null ? "" : coding.getCode().getValue()) + "@" + (coding.getSystem() == null ? "" : coding.getSystem().getValue()) + "@" + (coding.getDisplay() == null ? "" : coding.getDisplay().getValue());
    }

    /**
     * The limit of 3 keeps "@" inside the display, so "c1@urn:s@a@b" gives display "a@b". Empty
     * fields leave code, system or display unset.
     */
    public static Coding getCoding(String str) {
        String[] strs = str.split("@", 3);
        Coding coding = new Coding();
        if (!strs[0].equals("")) {
            Code code = new Code();
            code.setValue(strs[0]);
            coding.setCode(code);
        }
        if (strs.length > 1 && !strs[1].equals("")) {
            Uri uri = new Uri();
            uri.setValue(strs[1]);
            coding.setSystem(uri);
        }
        if (strs.length > 2 && !strs[2].equals("")) {
            coding.setDisplay(FhirXmlUtil.createString(strs[2]));
        }
        return coding;
    }

    /**
     * Groups the property's FHIR_Ext qualifiers by the text before their first pipe. For a
     * standalone extension that text is its own url; for a child it is the parent url. The groups
     * are then handed to extensionsToAttributes. Qualifiers of other types are ignored, and the
     * same element is returned.
     */
    private static Element fillElementWithExtensions(Element element, TProperty prop) throws Exception {
        HashMap<String, List<String>> extMap = new HashMap<>();
        for (TQualifier qual : prop.getQualifiers()) {
            if (qual.getQualifierType().getName().equals(EXTENSION_NAME)) {
                String url = qual.getValue().substring(0, qual.getValue().indexOf("|"));
                if (!extMap.containsKey(url)) {
                    extMap.put(url, new ArrayList<>());
                }
                extMap.get(url).add(qual.getValue());
            }
        }
        if (extMap.size() > 0) {
            extensionsToAttributes(element, extMap);
        }
        return element;
    }

    /**
     * The split limit of 4 keeps pipes inside the value in field 3, and field 2 holds the type
     * code. For example, "urn:ex|c|ST|hi" with idx 1 gives url "c" and the string "hi"; with idx 0
     * the url is "urn:ex".
     */
    private static Extension extensionToAttribute(String value, int idx) throws Exception {
        Extension ext = new Extension();
        String[] values = value.split("\\|", 4);
        ext.setUrl(values[idx]);
        switch (getTypeByCode(values[2])) {
            case BOOLV:
                ext.setValueBoolean(FhirXmlUtil.createBoolean(values[3]));
                break;
            case CANONICALV:
                Canonical canon = new Canonical();
                canon.setValue(values[3]);
                ext.setValueCanonical(canon);
                break;
            case CODEV:
                Code code = new Code();
                code.setValue(values[3]);
                ext.setValueCode(code);
                break;
            case CODECONV:
                ext.setValueCodeableConcept(getCodeableConcept(values[3]));
                break;
            case CODINGV:
                ext.setValueCoding(getCoding(values[3]));
                break;
            case DATEV:
                // Date and DateTime text is parsed by FhirTimeUtil instead of being copied raw
                // like the other types.
                ext.setValueDate(FhirTimeUtil.getFhirDate(values[3]));
                break;
            case DATETIMEV:
                ext.setValueDateTime(FhirTimeUtil.getFhirDateTime(values[3]));
                break;
            case DECIMALV:
                Decimal dec = new Decimal();
                dec.setValue(values[3]);
                ext.setValueDecimal(dec);
                break;
            case INSTANTV:
                Instant instant = new Instant();
                instant.setValue(FhirXmlUtil.getXMLGregorianCalendar(values[3]));
                ext.setValueInstant(instant);
                break;
            case INTEGERV:
                org.hl7.fhir.Integer integer = new org.hl7.fhir.Integer();
                // The Integer constructor throws NumberFormatException on non-numeric text, which
                // propagates out of fillElementWithExtensions.
                integer.setValue(new Integer(values[3]));
                ext.setValueInteger(integer);
                break;
            case MARKDOWNV:
                Markdown markdown = new Markdown();
                markdown.setValue(values[3]);
                ext.setValueMarkdown(markdown);
                break;
            case STRINGV:
                org.hl7.fhir.String str = new org.hl7.fhir.String();
                str.setValue(values[3]);
                ext.setValueString(str);
                break;
            case URIV:
                Uri uri = new Uri();
                uri.setValue(values[3]);
                ext.setValueUri(uri);
                break;
            default:
                System.out.println("unrecognized extension property '" + value + "'");
                ext = null;
                break;
        }
        return ext;
    }

    /**
     * A linear scan over the constants. An unmatched code is logged at debug level and null is
     * returned.
     */
    private static ExtType getTypeByCode(String name) {
        for (ExtType type : ExtType.values()) {
            if (type.code.equals(name)) {
                return type;
            }
        }
        logger.debug("unknown extension type'" + name + "'");
        return null;
    }

    /**
     * Takes Object so that both whole resources and nested elements can receive extensions. Each
     * instanceof check is tested independently, without else.
     */
    private static void addExtension(Object object, Extension ext) {
        if (object instanceof CodeSystem) {
            ((CodeSystem) object).getExtension().add(ext);
        }
        if (object instanceof ValueSet) {
            ((ValueSet) object).getExtension().add(ext);
        }
        if (object instanceof Element) {
            ((Element) object).getExtension().add(ext);
        }
    }

    /**
     * Does nothing when the element has no extensions. Otherwise it gets or creates the FHIR_Ext
     * qualifier type for the given qualifies type and adds one qualifier per flattened extension
     * string to prop. The caller is responsible for persisting prop afterwards.
     */
    private void addElementExtensions(Element element, TQualifiesItemType type, TProperty prop) {
        if (element.getExtension() == null || element.getExtension().size() == 0) {
            return;
        }
        TQualifierType extensionType = getQualifierType(EXTENSION_NAME, type, this.version, true);
        for (Extension extension : element.getExtension()) {
            List<String> values = getExtensionValues(extension);
            for (String value : values) {
                TQualifier qual = new TQualifier();
                qual.setQualifierType(extensionType);
                qual.setNamespaceId(extensionType.getNamespaceId());
                qual.setValue(value);
                prop.getQualifiers().add(qual);
            }
        }
    }

    /**
     * A leaf extension gives one string with an empty second field; an extension with children
     * gives one string per child, prefixed by the parent url. Only one level of nesting is kept:
     * the parent's own value and any grandchildren are not stored. Unsupported value types are
     * dropped.
     */
    private List<String> getExtensionValues(Extension ext) {
        ArrayList<String> values = new ArrayList<>();
        if (ext.getExtension() == null || ext.getExtension().size() == 0) {
            String value = getExtensionValue(ext, null);
            if (value != null) {
                values.add(value);
            }
        } else {
            String url = ext.getUrl();
            for (Extension childExt : ext.getExtension()) {
                String childValue = getExtensionValue(childExt, url);
                if (childValue != null) {
                    values.add(childValue);
                }
            }
        }
        return values;
    }

    /**
     * For example, a leaf with url "urn:ex" and Boolean true gives "urn:ex||BL|true", and a child
     * "c" of "urn:ex" with string "hi" gives "urn:ex|c|ST|hi". The value fields are tested in a
     * fixed order, and the first non-null one is used.
     */
    private String getExtensionValue(Extension ext, String baseUrl) {
        String url = baseUrl == null ? ext.getUrl() + "|" : baseUrl + "|" + ext.getUrl();
        if (ext.getValueBoolean() != null) {
            return url + "|" + ExtType.BOOLV.code + "|" + ext.getValueBoolean().isValue().toString();
        } else if (ext.getValueCanonical() != null) {
            return url + "|" + ExtType.CANONICALV.code + "|" + ext.getValueCanonical().getValue();
        } else if (ext.getValueCode() != null) {
            return url + "|" + ExtType.CODEV.code + "|" + ext.getValueCode().getValue();
        } else if (ext.getValueCodeableConcept() != null) {
            return url + "|" + ExtType.CODECONV.code + "|" + getCodeableConceptString(ext.getValueCodeableConcept());
        } else if (ext.getValueCoding() != null) {
            return url + "|" + ExtType.CODINGV.code + "|" + getCodingString(ext.getValueCoding());
        } else if (ext.getValueDate() != null) {
            return url + "|" + ExtType.DATEV.code + "|" + ext.getValueDate().getValue();
        } else if (ext.getValueDateTime() != null) {
            return url + "|" + ExtType.DATETIMEV.code + "|" + ext.getValueDateTime().getValue();
        } else if (ext.getValueDecimal() != null) {
            return url + "|" + ExtType.DECIMALV.code + "|" + ext.getValueDecimal().getValue().toString();
        } else if (ext.getValueInstant() != null) {
            return url + "|" + ExtType.INSTANTV.code + "|" + ext.getValueInstant().getValue().toString();
        } else if (ext.getValueInteger() != null) {
            return url + "|" + ExtType.INTEGERV.code + "|" + ext.getValueInteger().getValue().toString();
        } else if (ext.getValueMarkdown() != null) {
            return url + "|" + ExtType.MARKDOWNV.code + "|" + ext.getValueMarkdown().getValue();
        } else if (ext.getValueString() != null) {
            return url + "|" + ExtType.STRINGV.code + "|" + ext.getValueString().getValue();
        } else if (ext.getValueUri() != null) {
            return url + "|" + ExtType.URIV.code + "|" + ext.getValueUri().getValue();
        } else {
            System.out.println("unsupported extension data type for url '" + url + "'");
            return null;
        }
    }

    /**
     * Stores "true" or "false" from Boolean.toString. A plain String is passed, so
     * updateStringAttribute takes its catch-all branch.
     */
    private void updateBooleanAttribute(org.hl7.fhir.Boolean bool, Object obj, String typeName) throws Exception {
        if (bool != null) {
            if (bool.isValue() == null) {
                throw new Exception("Invalid Boolean value in attribute.");
            }
            updateStringAttribute(bool, obj, typeName, bool.isValue().toString());
        }
    }

    /**
     * Converts valObj to text and resolves the property type against the content or the version,
     * creating the type only for a non-null value. An empty string still creates the type, but
     * leaves newProp null, so updateProperty deletes the old property. A null value with no
     * existing type returns null without touching the DAO.
     */
    public TProperty updateStringAttribute(Element element, Object obj, String typeName, Object valObj) {
        TPropertyType ptype;
        TProperty newProp = null;
        String value = null;
        if (valObj == null) {
            value = null;
        } else if (valObj instanceof org.hl7.fhir.String) {
            value = ((org.hl7.fhir.String) valObj).getValue();
        } else if (valObj instanceof PublicationStatusList) {
            value = ((PublicationStatusList) valObj).name();
        } else {
            // Any other type, including the enums and plain Strings passed by other writers, is
            // stored through string concatenation.
            LoggerForEjbs.get().info("Casting class to string: " + valObj.getClass());
            value = valObj + "";
        }
        if (obj instanceof TContent) {
            ptype = getPropertyType(typeName, this.contentPropType, obj, value != null);
        } else {
            ptype = getPropertyType(typeName, this.versionPropType, obj, value != null);
        }
        if (ptype == null) {
            return null;
        }
        if (value != null && !value.equals("")) {
            newProp = new TProperty();
            newProp.setNamespaceId(ptype.getNamespaceId());
            newProp.setPropertyType(ptype);
            newProp.setValue(value);
            if (element != null) {
                addElementExtensions(element, obj instanceof TContent ? this.contentQualType : this.versionQualType, newProp);
            }
        }
        return updateProperty(obj, ptype, newProp);
    }

    /**
     * Used when the caller has already built the property with its qualifiers. A non-null property
     * supplies its own type. A null property resolves the type without creating it, so the call
     * can only delete.
     */
    private TProperty updateStringAttribute(Object obj, String typeName, TProperty newProp) {
        TPropertyType ptype;
        if (newProp == null) {
            if (obj instanceof TContent) {
                ptype = getPropertyType(typeName, this.contentPropType, obj, false);
            } else {
                ptype = getPropertyType(typeName, this.versionPropType, obj, false);
            }
        } else {
            ptype = newProp.getPropertyType();
        }
        if (ptype == null) {
            return null;
        }
        return updateProperty(obj, ptype, newProp);
    }

    /**
     * Finds the existing property by type name. With no new property, it deletes the old one if
     * present. Otherwise it adds or updates through the DAO branch chosen by isNamespace and the
     * object type. setAttachesTo changes the passed type object in place. The return value is the
     * new property, or null on delete.
     */
    private TProperty updateProperty(Object obj, TPropertyType type, TProperty newProp) {
        TProperty oldProp = getProperty(type, obj);
        if (newProp == null) {
            if (oldProp != null) {
                if (this.isNamespace) {
                    if (obj instanceof TNamespace) {
                        ((NamespaceDao) this.contentDao).deleteProperty((TNamespace) obj, oldProp);
                    } else {
                        ((NamespaceDao) this.contentDao).deleteVersionProperty((TContentVersion) obj, oldProp);
                    }
                } else if (obj instanceof TSubset) {
                    ((SubsetDao) this.contentDao).deleteSubsetProperty((TSubset) obj, oldProp);
                } else {
                    ((SubsetDao) this.contentDao).deleteSubsetVersionProperty((TContentVersion) obj, oldProp);
                }
            }
            return null;
        }
        String typeName = type.getName();
        String value = newProp.getValue();
        if (this.isNamespace) {
            if (obj instanceof TNamespace) {
                // Sets attachesTo on the type object shared with the caller before the DAO call.
                newProp.getPropertyType().setAttachesTo(TModifiesItemType.NAMESPACE);
                if (oldProp == null) {
                    ((NamespaceDao) this.contentDao).addProperty((TNamespace) obj, newProp);
                    logger.info("property of type '" + typeName + "' and value '" + value + "' added to namespace " + ((TNamespace) obj).getName());
                } else {
                    ((NamespaceDao) this.contentDao).updateProperty((TNamespace) obj, oldProp, newProp);
                    logger.info("property of type '" + typeName + "' and value '" + value + "' updated to namespace " + ((TNamespace) obj).getName());
                }
            } else {
                newProp.getPropertyType().setAttachesTo(TModifiesItemType.VERSION);
                if (oldProp == null) {
                    ((NamespaceDao) this.contentDao).addVersionProperty((TContentVersion) obj, newProp);
                    logger.info("property of type '" + typeName + "' and value '" + value + "' added to namespace version " + ((TContentVersion) obj).getName());
                } else {
                    ((NamespaceDao) this.contentDao).updateVersionProperty((TContentVersion) obj, oldProp, newProp);
                    logger.info("property of type '" + typeName + "' and value '" + value + "' updated to namespace version " + ((TContentVersion) obj).getName());
                }
            }
        } else if (obj instanceof TSubset) {
            newProp.getPropertyType().setAttachesTo(TModifiesItemType.SUBSET);
            if (oldProp == null) {
                ((SubsetDao) this.contentDao).addSubsetProperty((TSubset) obj, newProp);
                logger.info("property of type '" + typeName + "' and value '" + value + "' added to subset " + ((TSubset) obj).getName());
            } else {
                ((SubsetDao) this.contentDao).updateSubsetProperty((TSubset) obj, oldProp, newProp);
                logger.info("property of type '" + typeName + "' and value '" + value + "' updated to subset " + ((TSubset) obj).getName());
            }
        } else {
            newProp.getPropertyType().setAttachesTo(TModifiesItemType.SUBSET_VERSION);
            if (oldProp == null) {
                ((SubsetDao) this.contentDao).addSubsetVersionProperty((TContentVersion) obj, newProp);
                logger.info("property of type '" + typeName + "' and value '" + value + "' added to subset version " + ((TContentVersion) obj).getName());
            } else {
                ((SubsetDao) this.contentDao).updateSubsetVersionProperty((TContentVersion) obj, oldProp, newProp);
                logger.info("property of type '" + typeName + "' and value '" + value + "' updated to subset version " + ((TContentVersion) obj).getName());
            }
        }
        return newProp;
    }

    /**
     * The resolved name is used only for logging. A type found by name within this content is
     * returned only if it attaches to the requested item type. A same-named type attached
     * elsewhere therefore leads to a new type being created when doCreate is true.
     */
    TPropertyType getPropertyType(String typeName, TModifiesItemType type, Object obj, boolean doCreate) {
        String name = null;
        switch (type) {
            case NAMESPACE:
                name = ((TNamespace) this.content).getName();
                break;
            case SUBSET:
                name = ((TSubset) this.content).getName();
                break;
            case VERSION:
            case SUBSET_VERSION:
                name = ((TContentVersion) obj).getName();
                break;
            default:
                break;
        }
        logger.info("getting " + type + " property type '" + typeName + "' for content '" + name + "'");
        // The lookup is scoped to the bound content's id, so types of other namespaces or subsets
        // are never returned.
        TPropertyType ptype = this.isNamespace ? ((NamespaceDao) this.contentDao).findPropertyTypeByName(typeName, this.content.getId()) : ((SubsetDao) this.contentDao).findSubsetPropertyTypeByName(typeName, this.content.getId());
        if (ptype != null && ptype.getAttachesTo().equals(type)) {
            return ptype;
        }
        if (!doCreate) {
            return null;
        }
        logger.info("adding " + type + " property type '" + typeName + "' to content '" + name + "'");
        TPropertyType newType = new TPropertyType();
        newType.setName(typeName);
        // The id -1 object goes to addPropertyType, and callers use the object the DAO returns,
        // not newType.
        newType.setId(-1);
        newType.setAttachesTo(type);
        newType.setNamespaceId(this.content.getId());
        return this.contentDao.addPropertyType(newType);
    }

    /**
     * Mirrors getPropertyType for qualifier types: it matches on the qualifies type, creates the
     * type only when doCreate is true, and returns the DAO's result.
     */
    TQualifierType getQualifierType(String qualName, TQualifiesItemType type, Object obj, boolean doCreate) {
        String name = null;
        switch (type) {
            case NAMESPACE_PROPERTY:
                name = ((TNamespace) this.content).getName();
                break;
            case SUBSET_PROPERTY:
                name = ((TSubset) this.content).getName();
                break;
            case VERSION_PROPERTY:
            case SUBSET_VERSION_PROPERTY:
                name = ((TContentVersion) obj).getName();
                break;
            default:
                break;
        }
        logger.info("getting " + type + " qualifier type '" + qualName + "' for content " + name);
        TQualifierType qtype = this.isNamespace ? ((NamespaceDao) this.contentDao).findQualifierTypeByName(qualName, this.content.getId()) : ((SubsetDao) this.contentDao).findSubsetQualifierTypeByName(qualName, this.content.getId());
        if (qtype != null && qtype.getQualifies().equals(type)) {
            return qtype;
        }
        if (!doCreate) {
            return null;
        }
        logger.info("adding " + type + " qualifier type '" + qualName + "' to content " + name);
        TQualifierType newQualType = new TQualifierType();
        newQualType.setName(qualName);
        newQualType.setId(-1);
        newQualType.setQualifies(type);
        newQualType.setNamespaceId(this.content.getId());
        return this.contentDao.addQualifierType(newQualType);
    }

    /**
     * A null type means there is nothing to find, so this returns null without scanning.
     */
    private TProperty getProperty(TPropertyType ptype, Object obj) {
        if (ptype == null) {
            return null;
        }
        return getProperty(ptype.getName(), obj);
    }

    /**
     * Returns the first property whose type name matches. Null entries and types without names are
     * skipped. Anything that is neither a TNamespace nor a TSubset is cast to TContentVersion.
     * Matching is by name only, without checking attachesTo.
     */
    static TProperty getProperty(String name, Object obj) {
        List<TProperty> propList;
        if (obj instanceof TNamespace) {
            propList = ((TNamespace) obj).getProperties();
        } else if (obj instanceof TSubset) {
            propList = ((TSubset) obj).getProperties();
        } else {
            propList = ((TContentVersion) obj).getProperties();
        }
        for (TProperty prop : propList) {
            if (prop != null && prop.getPropertyType() != null && prop.getPropertyType().getName() != null && prop.getPropertyType().getName().equals(name)) {
                return prop;
            }
        }
        return null;
    }

    /**
     * Wraps a raw string in a new TProperty of the given type before adding it to the version.
     */
    private void addVersionProperty(TPropertyType type, String value) {
        TProperty prop = new TProperty();
        prop.setNamespaceId(type.getNamespaceId());
        prop.setPropertyType(type);
        prop.setValue(value);
        addVersionProperty(prop);
    }

    /**
     * Always adds and never updates, so the list writers delete same-named properties first to
     * avoid duplicates.
     */
    private void addVersionProperty(TProperty prop) {
        if (this.isNamespace) {
            ((NamespaceDao) this.contentDao).addVersionProperty(this.version, prop);
        } else {
            ((SubsetDao) this.contentDao).addSubsetVersionProperty(this.version, prop);
        }
    }

    /**
     * Deletes every version property whose type name equals name, whatever the type's attachesTo.
     * The DAO call is chosen by isNamespace.
     */
    private void deleteVersionProperties(String name) {
        for (TProperty prp : this.version.getProperties()) {
            if (prp.getPropertyType().getName().equals(name)) {
                if (this.isNamespace) {
                    ((NamespaceDao) this.contentDao).deleteVersionProperty(this.version, prp);
                } else {
                    ((SubsetDao) this.contentDao).deleteSubsetVersionProperty(this.version, prp);
                }
            }
        }
    }
}
