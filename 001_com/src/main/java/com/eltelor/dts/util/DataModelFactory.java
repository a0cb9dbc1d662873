/*
 * Converts objects in both directions between the client data model and the server transfer types,
 * one static method per type and direction, with no instances and no shared state. Most converters
 * return null for null input, build the target by copying fields, and convert nested objects by
 * calling the matching converter, so a namespace pulls in its authority and type, and a concept
 * pulls in its associations, synonyms and properties. Enum mappers switch by constant and throw
 * IllegalArgumentException for unmatched values. The "WithAttributes" and "populate" helpers first
 * build a bare object and then append its child lists. Server calendars become client dates
 * through assignDate and assignRevisionRetired, and client dates become calendars through
 * toDateTime.
 */
package com.eltelor.dts.util;

import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.Purpose;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.attribute.QualifiesItemType;
import com.eltelor.dts.client.attribute.RoleModifier;
import com.eltelor.dts.client.attribute.ValidatedItem;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.ConceptChild;
import com.eltelor.dts.client.concept.ConceptParent;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.DTSConceptWithProperties;
import com.eltelor.dts.client.concept.DTSSearchOptions;
import com.eltelor.dts.client.concept.NavChildContext;
import com.eltelor.dts.client.concept.NavParentContext;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.AuthorityAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.NamespaceSearchOptions;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.VersionSearchOptions;
import com.eltelor.dts.client.subset.SubsetSearchOptions;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.client.term.TermAttributeSetDescriptor;
import com.eltelor.dts.client.term.TermSearchOptions;
import com.eltelor.dts.common.DataTypeFilter;
import com.eltelor.dts.common.subset.PreviewOptions;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptItem;
import com.eltelor.dtsserver.types.TConceptNav;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TConceptWithProperties;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentSearchOptions;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TDataTypeFilter;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TItemsConnected;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TNavChildContext;
import com.eltelor.dtsserver.types.TNavParentContext;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TPreviewOptions;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TPurpose;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.types.TRole;
import com.eltelor.dtsserver.types.TRoleModifier;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetSearchOptions;
import com.eltelor.dtsserver.types.TSynonym;
import com.eltelor.dtsserver.types.TTerm;
import com.eltelor.dtsserver.types.TTermAssociation;
import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TTermItem;
import com.eltelor.dtsserver.types.TTermSearchOptions;
import com.eltelor.dtsserver.types.TValidatedItem;
import com.eltelor.dtsserver.types.TValidator;
import com.eltelor.dtsserver.types.TValidatorMethod;
import com.eltelor.dtsserver.types.TVersionSearchOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The <code>DataModelFactory</code> is an utility class providing bidirectional conversion
 * between {@link com.eltelor.dtsserver.types} elements and {@link com.eltelor.dts.client} classes.
 */
public abstract class DataModelFactory {
    /**
     * Returns a {@link TNamespace} object created from the
     * given {@link Namespace}.
     *
     * @param obj
     *            the {@link Namespace}
     * @return {@link TNamespace} object
     */
    public static TNamespace toTNamespace(Namespace obj) {
        // A null namespace maps to null instead of throwing, so callers can pass optional
        // namespaces straight through.
        if (obj == null) {
            return null;
        }

        // Only the namespace's own fields are copied. Properties and content versions of the
        // client namespace are not sent.
        TNamespace val = new TNamespace();
        val.setId(obj.getId());
        val.setName(obj.getName());
        val.setCode(obj.getCode());
        // A namespace with no authority gets a null authority, because toTAuthority returns null
        // for null input.
        val.setAuthority(toTAuthority(obj.getAuthority()));
        // toTNamespaceType throws IllegalArgumentException for any constant it has no case for,
        // which aborts the whole namespace conversion.
        val.setNamespaceType(toTNamespaceType(obj.getNamespaceType()));
        val.setLinkedNamespaceId(obj.getLinkedNamespaceId());
        val.setWritable(obj.isWritable());
        val.setLocal(obj.isLocal());

        return val;
    }

    /**
     * Returns a {@link com.eltelor.dtsserver.types.TAuthority} object created from the given
     * {@link Authority}.
     *
     * @param obj the {@link Authority}
     *
     * @return {@link com.eltelor.dtsserver.types.TAuthority} object
     */
    public static TAuthority toTAuthority(Authority obj) {
        if (obj == null) {
            return null;
        }

        // Only the description and the id cross over. Nothing else on the authority is carried.
        TAuthority val = new TAuthority();
        val.setDescription(obj.getDescription());
        val.setId(obj.getId());

        return val;
    }

    /**
     * Maps each of the four namespace types to the server constant of the same name. A constant
     * added to NamespaceType without a case here reaches the default branch and throws.
     * toNamespaceType is the mirror mapping and must stay in step with this one.
     */
    public static TNamespaceType toTNamespaceType(NamespaceType obj) {
        if (obj == null) {
            return null;
        }

        switch (obj) {
            case THESAURUS:
                return TNamespaceType.THESAURUS;
            case ONTYLOG:
                return TNamespaceType.ONTYLOG;
            case ONTYLOG_EXTENSION:
                return TNamespaceType.ONTYLOG_EXTENSION;
            case CONNECTION:
                return TNamespaceType.CONNECTION;
            default:
                throw new IllegalArgumentException("No Namespace Type for " + obj);
        }
    }

    /**
     * A null server namespace yields null here, and toNamespaceWithAttributes depends on that.
     */
    public static Namespace toNamespace(TNamespace obj) {
        if (obj == null) {
            return null;
        }

        // The constructor is positional, starting with name and then id. Swapping two arguments of
        // the same type would compile and still mix up the fields. Properties and content versions
        // are left out here; toNamespaceWithAttributes adds them.
        return new Namespace(
            obj.getName(),
            obj.getId(),
            obj.getCode(),
            toAuthority(obj.getAuthority()),
            toNamespaceType(obj.getNamespaceType()),
            obj.getLinkedNamespaceId(),
            obj.isWritable(),
            obj.isLocal());
    }

    /**
     * Return instance of {@link SEConcept} built from TConcept
     *
     * @param concept
     *            the origin Concept
     * @return the {@link SEConcept} object
     */
    public static SEConcept toSeConcept(TConcept concept) {
        // Copies only id, name and namespace id. Code, status, snapshot date and every attribute
        // list of the concept are dropped.
        if (concept == null) {
            return null;
        }

        SEConcept rtn = new SEConcept();
        rtn.setId(concept.getId());
        rtn.setName(concept.getName());
        rtn.setNamespaceId(concept.getNamespaceId());
        return rtn;
    }

    /**
     * Returns a {@link Namespace} object created from the given
     * {@link TNamespace}. The linked properties will be included.
     *
     * @param obj
     *            the {@link TNamespace}
     * @return {@link Namespace} object
     */
    public static Namespace toNamespaceWithAttributes(TNamespace obj) {
        if (obj == null) {
            return null;
        }

        // Builds the bare namespace first and then appends child lists to it, so the base fields
        // always come from toNamespace.
        Namespace ns = toNamespace(obj);
        List<TProperty> props = obj.getProperties();
        // The size check only skips an empty loop. Because size() is called on it, getProperties
        // must return a list and not null.
        if (props.size() > 0) {
            for (TProperty prop : props) {
                ns.addProperty(toProperty(prop));
            }
        }

        // Each content version is converted together with its own properties. One version whose
        // attachesTo is neither SUBSET nor NAMESPACE throws and aborts the whole namespace.
        List<TContentVersion> cvs = obj.getContentVersions();
        if (cvs.size() > 0) {
            for (TContentVersion cv : cvs) {
                ns.addContentVersion(toContentVersionWithAttributes(cv));
            }
        }

        return ns;
    }

    /**
     * Returns a {@link Subset} object created from the given
     * {@link TSubset}. The linked properties etc will be included.
     *
     * @param obj
     *            the {@link TSubset}
     * @return {@link Subset} object
     */
    public static Subset toSubsetWithAttributes(TSubset obj) {
        if (obj == null) {
            return null;
        }

        // toSubset supplies id, name, expression, authority, counts and audit fields. This method
        // then adds properties, the single current version and the version list.
        Subset subset = toSubset(obj);
        List<TProperty> props = obj.getProperties();
        if (props.size() > 0) {
            for (TProperty prop : props) {
                subset.addProperty(toProperty(prop));
            }
        }

        // The single current version is optional and is set only when present. It is converted
        // separately from the version list below, so the same server version in both places gives
        // two distinct client objects.
        if (obj.getContentVersion() != null) {
            subset.setContentVersion(toContentVersionWithAttributes(obj.getContentVersion()));
        }

        // As with properties, getContentVersions must not be null, because size() is called on it.
        List<TContentVersion> cvs = obj.getContentVersions();
        if (cvs.size() > 0) {
            for (TContentVersion cv : cvs) {
                subset.addContentVersion(toContentVersionWithAttributes(cv));
            }
        }

        return subset;
    }

    /**
     * Returns an {@link Authority} object
     * created from the given {@link TAuthority}.
     *
     * @param obj
     *            the {@link TAuthority} object to convert from
     * @return {@link Authority} object
     */
    public static Authority toAuthority(TAuthority obj) {
        if (obj == null) {
            return null;
        }

        // Authority's constructor takes the description first and the id second, the reverse of
        // the order in which toTAuthority sets them.
        return new Authority(obj.getDescription(), obj.getId());
    }

    /**
     * Mirror of toTNamespaceType. The four constants map by name, and an unmatched server constant
     * throws IllegalArgumentException.
     */
    public static NamespaceType toNamespaceType(TNamespaceType obj) {
        if (obj == null) {
            return null;
        }

        switch (obj) {
            case THESAURUS:
                return NamespaceType.THESAURUS;
            case ONTYLOG:
                return NamespaceType.ONTYLOG;
            case ONTYLOG_EXTENSION:
                return NamespaceType.ONTYLOG_EXTENSION;
            case CONNECTION:
                return NamespaceType.CONNECTION;
            default:
                throw new IllegalArgumentException("No Namespace Type for " + obj);
        }
    }

    /**
     * Returns a {@link ContentVersion} object
     * created from the given {@link TContentVersion}.
     *
     * @param obj
     *            the {@link TContentVersion} object to convert from
     * @return {@link ContentVersion} object
     */
    public static ContentVersion toContentVersion(TContentVersion obj) {
        if (obj == null) {
            return null;
        }

        // The description is not read from the server object; a literal is passed into the
        // constructor in its place.
        String desc = "";
        // The release date is dereferenced without a check, so a server version must carry one.
        // toTContentVersion, by contrast, accepts a missing release date.
        ContentVersion cv = new ContentVersion(
            obj.getName(),
            obj.getId(),
            desc,
            obj.getContentId(),
             obj.getReleaseDate().getTime());
            // The revision date is optional and is copied as a Date only when present.
            Calendar revisionDate = obj.getRevisionDate();
            if (revisionDate != null) {
                cv.setRevisionDate(revisionDate.getTime());
            }
        // The constant is the receiver of equals, so a null attachesTo fails both tests and
        // reaches the throw instead of causing a NullPointerException. Only SUBSET and NAMESPACE
        // are accepted.
        if (TContentType.SUBSET.equals(obj.getAttachesTo())) {
            cv.setContentType(ContentType.SUBSET);
        } else if (TContentType.NAMESPACE.equals(obj.getAttachesTo())) {
            cv.setContentType(ContentType.NAMESPACE);
        } else {
            throw new IllegalArgumentException(
                "Unexpected Content Type for Content Version: " + obj.getAttachesTo());
        }

        return cv;
    }

    /**
     * Returns a {@link ContentVersion} object
     * created from the given {@link TContentVersion}. The linked property objects will be included.
     *
     * @param obj
     *            the {@link TContentVersion} object to convert from
     * @return {@link ContentVersion} object
     */
    public static ContentVersion toContentVersionWithAttributes(TContentVersion obj) {
        if (obj == null) {
            return null;
        }

        // Reuses toContentVersion for the base fields and then appends every property. A version
        // with an unexpected content type therefore throws before any property is read.
        ContentVersion ver = toContentVersion(obj);
        List<TProperty> props = obj.getProperties();
        if (props.size() > 0) {
            for (TProperty prop : props) {
                ver.addProperty(toProperty(prop));
            }
        }

        return ver;
    }

    /**
     * Returns a {@link TContentVersion} object
     * created from the given {@link ContentVersion}.
     *
     * @param obj
     *            the {@link ContentVersion} object to convert from
     * @return {@link TContentVersion} object
     */
    public static TContentVersion toTContentVersion(ContentVersion obj) {
        if (obj == null) {
            return null;
        }

        // Copies id, name and content id. The content type is checked before the dates, so an
        // unsupported type throws without reading any date.
        TContentVersion version = new TContentVersion();
        version.setId(obj.getId());
        version.setName(obj.getName());
        version.setContentId(obj.getContentId());
        // A null content type fails both equals tests and throws IllegalArgumentException. Only
        // SUBSET and NAMESPACE have server equivalents.
        if (ContentType.SUBSET.equals(obj.getContentType())) {
            version.setAttachesTo(TContentType.SUBSET);
        } else if (ContentType.NAMESPACE.equals(obj.getContentType())) {
            version.setAttachesTo(TContentType.NAMESPACE);
        } else {
            throw new IllegalArgumentException(
                "Unexpected Content Type for Content Version: " + obj.getContentType());
        }
        // Each date is optional and is wrapped in a new GregorianCalendar for the same instant.
        // For example, a release date of 0 ms gives a calendar whose getTimeInMillis() is 0. A
        // missing date leaves the field unset.
        Date releaseDate = obj.getReleaseDate();
        if (releaseDate != null) {
            Calendar cal = new GregorianCalendar();
            cal.setTime(releaseDate);
            version.setReleaseDate(cal);
        }
        Date revisionDate = obj.getRevisionDate();
        if (revisionDate != null) {
            Calendar cal = new GregorianCalendar();
            cal.setTime(revisionDate);
            version.setRevisionDate(cal);
        }
        return version;
    }

    /**
     * Returns a {@link AssociationType} object
     * created from the given {@link TAssociationType}.
     *
     * @param obj
     *            the {@link TAssociationType} object to convert from
     * @return {@link AssociationType} object
     */
    public static AssociationType toAssociationType(TAssociationType obj) {
        if (obj == null) {
            return null;
        }

        // The constructor is positional: name, id, code, namespace id, items connected, purpose,
        // inverse name. The two enum fields go through converters that return null for null and
        // throw for unknown constants.
        return new AssociationType(
            obj.getName(),
            obj.getId(),
            obj.getCode(),
            obj.getNamespaceId(),
            toItemsConnected(obj.getItemsConnected()),
            toPurpose(obj.getPurpose()),
            obj.getInverseName());
    }

    public static TAssociationType toTAssociationType(AssociationType obj) {
        if (obj == null) {
            return null;
        }

        // Field-by-field mirror of toAssociationType. The nested enums are mapped by the toT
        // converters with the same null and unknown-constant rules.
        TAssociationType type = new TAssociationType();
        type.setId(obj.getId());
        type.setCode(obj.getCode());
        type.setName(obj.getName());
        type.setNamespaceId(obj.getNamespaceId());
        type.setItemsConnected(toTItemsConnected(obj.getItemsConnected()));
        type.setPurpose(toTPurpose(obj.getPurpose()));
        type.setInverseName(obj.getInverseName());

        return type;
    }

    /**
     * Three constants map by name. Null passes through as null, and anything else throws.
     */
    public static ItemsConnected toItemsConnected(TItemsConnected obj) {
        if (obj == null) {
            return null;
        }

        switch (obj) {
            case CONCEPTS:
                return ItemsConnected.CONCEPTS;
            case CONCEPT_WITH_SYNONYMOUS_TERM:
                return ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM;
            case TERMS:
                return ItemsConnected.TERMS;
            default:
                throw new IllegalArgumentException("No Items Connected constant for " + obj);
        }
    }

    /**
     * Mirror of toItemsConnected. The two switches must list the same constants.
     */
    public static TItemsConnected toTItemsConnected(ItemsConnected obj) {
        if (obj == null) {
            return null;
        }

        switch (obj) {
            case CONCEPTS:
                return TItemsConnected.CONCEPTS;
            case CONCEPT_WITH_SYNONYMOUS_TERM:
                return TItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM;
            case TERMS:
                return TItemsConnected.TERMS;
            default:
                throw new IllegalArgumentException("No Items Connected constant for " + obj);
        }
    }

    /**
     * ARBITRARY, HISTORY and MAPPING map by name. Any other constant throws
     * IllegalArgumentException.
     */
    public static Purpose toPurpose(TPurpose obj) {
        if (obj == null) {
            return null;
        }

        switch (obj) {
            case ARBITRARY:
                return Purpose.ARBITRARY;
            case HISTORY:
                return Purpose.HISTORY;
            case MAPPING:
                return Purpose.MAPPING;
            default:
                throw new IllegalArgumentException("No Purpose constant for " + obj);
        }
    }

    /**
     * Mirror of toPurpose. It keeps the same three-constant set in the opposite direction.
     */
    public static TPurpose toTPurpose(Purpose obj) {
        if (obj == null) {
            return null;
        }

        switch (obj) {
            case ARBITRARY:
                return TPurpose.ARBITRARY;
            case HISTORY:
                return TPurpose.HISTORY;
            case MAPPING:
                return TPurpose.MAPPING;
            default:
                throw new IllegalArgumentException("No Purpose constant for " + obj);
        }
    }

    public static TPropertyType toTPropertyType(DTSPropertyType obj) {
        if (obj == null) {
            return null;
        }

        // The client field is read as a content id and written to the server's namespace id field.
        // toPropertyType reverses this by passing namespaceId into the constructor's fourth
        // argument.
        TPropertyType type = new TPropertyType();
        type.setId(obj.getId());
        type.setCode(obj.getCode());
        type.setName(obj.getName());
        type.setNamespaceId(obj.getContentId());
        // attachesTo goes through toTModifiesItemType. Null stays null, and a constant without a
        // case throws.
        type.setAttachesTo(toTModifiesItemType(obj.getAttachesTo()));

        return type;
    }

    public static DTSPropertyType toPropertyType(TPropertyType obj) {
        if (obj == null) {
            return null;
        }

        // The constructor order is name, id, code, namespace id, attaches-to. The server namespace
        // id becomes the client's content id.
        DTSPropertyType propertyType = new DTSPropertyType(
            obj.getName(),
            obj.getId(),
            obj.getCode(),
            obj.getNamespaceId(),
            toModifiesItemType(obj.getAttachesTo()));

        return propertyType;
    }

    /**
     * Seven constants, CONCEPT through SUBSET_VERSION, map by name. This switch and
     * toTModifiesItemType must cover the same set, or a round trip throws on the missing one.
     */
    public static ModifiesItemType toModifiesItemType(TModifiesItemType obj) {
        if (obj == null) {
            return null;
        }

        switch (obj) {
            case CONCEPT:
                return ModifiesItemType.CONCEPT;
            case TERM:
                return ModifiesItemType.TERM;
            case NAMESPACE:
                return ModifiesItemType.NAMESPACE;
            case VERSION:
                return ModifiesItemType.VERSION;
            case AUTHORITY:
                return ModifiesItemType.AUTHORITY;
            case SUBSET:
                return ModifiesItemType.SUBSET;
            case SUBSET_VERSION:
                	return ModifiesItemType.SUBSET_VERSION;
            default:
                throw new IllegalArgumentException("No Modifies Item Type constant for " + obj);
        }
    }

    /**
     * Mirror of toModifiesItemType. It uses the same seven constants.
     */
    public static TModifiesItemType toTModifiesItemType(ModifiesItemType obj) {
        if (obj == null) {
            return null;
        }

        switch (obj) {
            case CONCEPT:
                return TModifiesItemType.CONCEPT;
            case TERM:
                return TModifiesItemType.TERM;
            case NAMESPACE:
                return TModifiesItemType.NAMESPACE;
            case VERSION:
                return TModifiesItemType.VERSION;
            case AUTHORITY:
                return TModifiesItemType.AUTHORITY;
            case SUBSET:
                return TModifiesItemType.SUBSET;
            case SUBSET_VERSION:
                	return TModifiesItemType.SUBSET_VERSION;
            default:
                throw new IllegalArgumentException("No Modifies Item Type constant for " + obj);
        }
    }

    public static TQualifierType toTQualifierType(QualifierType obj) {
        if (obj == null) {
            return null;
        }

        // As with property types, the client content id is written into the server namespace id.
        // The qualified item type is mapped through toTQualifiesItemType.
        TQualifierType type = new TQualifierType();
        type.setId(obj.getId());
        type.setCode(obj.getCode());
        type.setName(obj.getName());
        type.setNamespaceId(obj.getContentId());
        type.setQualifies(toTQualifiesItemType(obj.getQualifies()));

        return type;
    }


    /**
     * Returns a {@link QualifierType} object
     * created from the given {@link TQualifierType}.
     *
     * @param obj
     *            the {@link TQualifierType} object to convert from
     * @return {@link QualifierType} object
     */
    public static QualifierType toQualifierType(TQualifierType obj) {
        if (obj == null) {
            return null;
        }

        // The constructor order is name, id, code, namespace id, qualifies. The enum is mapped by
        // toQualifiesItemType, which throws on unknown constants.
        return new QualifierType(
            obj.getName(),
            obj.getId(),
            obj.getCode(),
            obj.getNamespaceId(),
            toQualifiesItemType(obj.getQualifies()));
    }

    /**
     * Nine constants map by name, one for each kind of association or property a qualifier can
     * attach to. Null stays null, and the default branch throws.
     */
    public static TQualifiesItemType toTQualifiesItemType(QualifiesItemType obj) {
        if (obj == null) {
            return null;
        }

        switch (obj) {
            case CONCEPT_ASSOCIATION:
                return TQualifiesItemType.CONCEPT_ASSOCIATION;
            case CONCEPT_PROPERTY:
                return TQualifiesItemType.CONCEPT_PROPERTY;
            case TERM_ASSOCIATION:
                return TQualifiesItemType.TERM_ASSOCIATION;
            case TERM_PROPERTY:
                return TQualifiesItemType.TERM_PROPERTY;
            case NAMESPACE_PROPERTY:
                return TQualifiesItemType.NAMESPACE_PROPERTY;
            case VERSION_PROPERTY:
                return TQualifiesItemType.VERSION_PROPERTY;
            case AUTHORITY_PROPERTY:
                return TQualifiesItemType.AUTHORITY_PROPERTY;
            case SUBSET_PROPERTY:
                return TQualifiesItemType.SUBSET_PROPERTY;
            case SUBSET_VERSION_PROPERTY:
                return TQualifiesItemType.SUBSET_VERSION_PROPERTY;
            default:
                throw new IllegalArgumentException("No Qualifies Item Type constant for " + obj);
        }
    }

    /**
     * Mirror of toTQualifiesItemType. It uses the same nine constants in the reverse direction.
     */
    public static QualifiesItemType toQualifiesItemType(TQualifiesItemType obj) {
        if (obj == null) {
            return null;
        }

        switch (obj) {
            case CONCEPT_ASSOCIATION:
                return QualifiesItemType.CONCEPT_ASSOCIATION;
            case CONCEPT_PROPERTY:
                return QualifiesItemType.CONCEPT_PROPERTY;
            case TERM_ASSOCIATION:
                return QualifiesItemType.TERM_ASSOCIATION;
            case TERM_PROPERTY:
                return QualifiesItemType.TERM_PROPERTY;
            case NAMESPACE_PROPERTY:
                return QualifiesItemType.NAMESPACE_PROPERTY;
            case VERSION_PROPERTY:
                return QualifiesItemType.VERSION_PROPERTY;
            case AUTHORITY_PROPERTY:
                return QualifiesItemType.AUTHORITY_PROPERTY;
            case SUBSET_PROPERTY:
                return QualifiesItemType.SUBSET_PROPERTY;
            case SUBSET_VERSION_PROPERTY:
                return QualifiesItemType.SUBSET_VERSION_PROPERTY;
            default:
                throw new IllegalArgumentException("No Qualifies Item Type constant for " + obj);
        }
    }

    /**
     * Returns a {@link Validator} object
     * created from the given {@link TValidator}.
     *
     * @param obj
     *            the {@link TValidator} object to convert from
     * @return {@link Validator} object
     */
    public static Validator toValidator(TValidator obj) {
        if (obj == null) {
            return null;
        }

        // Name, id and namespace id go through the constructor. The tooltip and error message are
        // set afterwards.
        Validator type = new Validator(obj.getName(), obj.getId(), obj.getNamespaceId());
        type.setToolTipText(obj.getToolTipText());
        type.setErrorMessage(obj.getErrorMessage());

        // toValidatorMethod has no null guard and switches directly on its argument, so a server
        // validator without a method makes this line throw NullPointerException.
        Validator.ValidatorMethod method = toValidatorMethod(obj.getValidatorMethod());
        type.setValidatorMethod(method);

        // Only the field that matches the method is copied: the regex for REGEX, the permitted
        // values for LIST. Any exception thrown while copying is printed, and the partly filled
        // validator is still returned.
        try {
            if (method == Validator.ValidatorMethod.REGEX) {
                type.setRegex(obj.getRegex());
            } else if (method == Validator.ValidatorMethod.LIST) {
                // Values are appended one by one to the list the validator's getter returns, in
                // source order. Duplicates are kept as they are.
                for (String str : obj.getPermittedValues()) {
                    type.getPermittedValues().add(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    public static TValidator toTValidator(Validator obj) {
        if (obj == null) {
            return null;
        }

        // Mirror of toValidator. Identity, tooltip and error message are copied first, then the
        // method decides which payload follows.
        TValidator type = new TValidator();
        type.setId(obj.getId());
        type.setName(obj.getName());
        type.setNamespaceId(obj.getNamespaceId());
        type.setToolTipText(obj.getToolTipText());
        type.setErrorMessage(obj.getErrorMessage());

        TValidatorMethod tmethod = toTValidatorMethod(obj.getValidatorMethod());
        type.setValidatorMethod(tmethod);

        // The branch tests the converted server constant, not the client one, so the choice of
        // payload follows the mapping in toTValidatorMethod. Exceptions are printed and the partly
        // filled object is returned.
        try {
            if (tmethod == TValidatorMethod.REGEX) {
                type.setRegex(obj.getRegex());
            } else if (tmethod == TValidatorMethod.LIST) {
                for (String str : obj.getPermittedValues()) {
                    type.getPermittedValues().add(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    /**
     * Returns a {@link TValidatorMethod} object
     * created from the given {@link Validator.ValidatorMethod}.
     *
     * @param obj
     *            the {@link Validator.ValidatorMethod} object to convert from
     *
     * @return {@link TValidatorMethod} object
     */
    public static TValidatorMethod toTValidatorMethod(Validator.ValidatorMethod obj) {
        // This switch has no null check, so a null method throws NullPointerException, as any
        // switch on a null enum does, instead of returning null like the other enum mappers. Only
        // LIST and REGEX are mapped.
        switch (obj) {
            case LIST:
                return TValidatorMethod.LIST;
            case REGEX:
                return TValidatorMethod.REGEX;
            default:
                throw new IllegalArgumentException("No ValidatorMethod constant for " + obj);
        }
    }

    /**
     * Returns a {@link Validator.ValidatorMethod} object
     * created from the given {@link TValidatorMethod}.
     *
     * @param obj
     *            the {@link TValidatorMethod} object to convert from
     *
     * @return {@link Validator.ValidatorMethod} object
     */
    public static Validator.ValidatorMethod toValidatorMethod(TValidatorMethod obj) {
        // Mirror of toTValidatorMethod, with the same behaviour on null: NullPointerException
        // rather than a null result.
        switch (obj) {
            case LIST:
                return Validator.ValidatorMethod.LIST;
            case REGEX:
                return Validator.ValidatorMethod.REGEX;
            default:
                throw new IllegalArgumentException("No TValidatorMethod constant for " + obj);
        }
    }

    /**
     * Returns a {@link TValidatedItem} object
     * created from the given {@link ValidatedItem}.
     *
     * @param obj
     *            the {@link ValidatedItem} object to convert from
     *
     * @return {@link TValidatedItem} object
     */
    public static TValidatedItem toTValidatedItem(ValidatedItem obj) {
        // Dispatches on the runtime type. A null argument fails both instanceof tests, so it
        // throws IllegalArgumentException instead of returning null, and so does any other
        // ValidatedItem subtype.
        if (obj instanceof DTSPropertyType)
            return toTPropertyType((DTSPropertyType) obj);
        else if (obj instanceof QualifierType)
            return toTQualifierType((QualifierType) obj);
        else {
            throw new IllegalArgumentException("Illegal ValidatedItem object for " + obj);
        }
    }

    /**
     * Returns a {@link ValidatedItem} object
     * created from the given {@link TValidatedItem}.
     *
     * @param obj
     *            the {@link TValidatedItem} object to convert from
     *
     * @return {@link ValidatedItem} object
     */
    public static ValidatedItem toValidatedItem(TValidatedItem obj) {
        // Server-side mirror. Property types are tested first, then qualifier types, and null or
        // any other subtype throws.
        if (obj instanceof TPropertyType)
            return toPropertyType((TPropertyType) obj);
        else if (obj instanceof TQualifierType)
            return toQualifierType((TQualifierType) obj);
        else {
            throw new IllegalArgumentException("Illegal TValidatedItem object for " + obj);
        }
    }

    /**
     * Returns a {@link TRoleType} object
     * created from the given {@link DTSRoleType}.
     *
     * @param obj
     *            the {@link DTSRoleType} object to convert from
     *
     * @return {@link TRoleType} object
     */
    public static TRoleType toTRoleType(DTSRoleType obj) {

        // Unlike most converters here, this method has no null guard, so callers must pass a role
        // type. toTRole and toTCASD both reach it with whatever role type they hold.
        TRoleType type = new TRoleType();
            type.setId(obj.getId());
            type.setName(obj.getName());
            type.setNamespaceId(obj.getNamespaceId());

            type.setCode(obj.getCode());
            // Domain and range kinds go through toTKind, which sends both null and Kind.NO_KIND as
            // null.
            type.setDomainKind(toTKind(obj.getDomainKind()));
            type.setRangeKind(toTKind(obj.getRangeKind()));
            // The right identity and the parent role type are reduced by toTObject to namespace,
            // id, name and code. Their kinds are not sent. toRoleType rebuilds them on the way
            // back.
            type.setRightIdentity(toTObject(obj.getRightIdentity()));
            type.setParentRoleType(toTObject(obj.getParentRoleType()));

        return type;
    }

    /**
     * Returns a {@link TObject} object
     * created from the given {@link DTSObject}.
     *
     * @param obj
     *            the {@link DTSObject} object to convert from
     *
     * @return {@link TObject} object
     */
    public static TObject toTObject(DTSObject obj) {
        // Null maps to null, so optional references such as a missing parent role type become null
        // on the server object.
        if (obj == null) {
                 return null;
        }
        TObject tObject = new TObject();
        tObject.setNamespaceId(obj.getNamespaceId());
        tObject.setId(obj.getId());
        tObject.setName(obj.getName());
        tObject.setCode(obj.getCode());
        return tObject;
    }

    /**
     * Returns a {@link TConceptSearchOptions} object
     * created from the given {@link DTSSearchOptions}.
     *
     * @param obj
     *            the {@link DTSSearchOptions} object to convert from
     *
     * @return {@link TConceptSearchOptions} object
     */
    public static TConceptSearchOptions toTConceptSearchOptions(DTSSearchOptions obj) {
        if (obj == null) {
            return null;
        }

        // The limit and first-result paging values are copied unconditionally. The snapshot date
        // and status are set only when present, which leaves the server defaults in place
        // otherwise.
        TConceptSearchOptions opt = new TConceptSearchOptions();

        opt.setLimit(obj.getLimit());

        if (obj.getSnapshotDate() != null) {
            opt.setSnapshotDate(toDateTime(obj.getSnapshotDate()));
        }

        if (obj.getStatus() != null) {
            // The null check is already done here, so toTItemStatus only has to handle the three
            // real statuses.
            opt.setStatus(toTItemStatus(obj.getStatus()));
        }

        opt.setFirstResult(obj.getFirstResult());

        opt.setContentId(obj.getContentId());
        opt.setSubsetSearch(obj.isSubsetSearch());

        // The attribute descriptor is optional. toTCASD returns null for null, so no attributes
        // are requested then.
        opt.setAttributeSetDescriptor(toTCASD(obj.getAttributeSetDescriptor()));
        opt.setSkipAttributes(obj.isSkipAttributes());

        return opt;
    }

    /**
     * Returns a {@link TTermSearchOptions} object
     * created from the given {@link TermSearchOptions}.
     *
     * @param obj
     *            the {@link TermSearchOptions} object to convert from
     *
     * @return {@link TTermSearchOptions} object
     */
    public static TTermSearchOptions toTTermSearchOptions(TermSearchOptions obj) {
        if (obj == null) {
            return null;
        }

        // Same paging and filtering pattern as the concept options, but scoped by namespace id.
        // There is no content id or subset flag.
        TTermSearchOptions opt = new TTermSearchOptions();

        opt.setLimit(obj.getLimit());

        if (obj.getSnapshotDate() != null) {
            opt.setSnapshotDate(toDateTime(obj.getSnapshotDate()));
        }

        if (obj.getStatus() != null) {
            opt.setStatus(toTItemStatus(obj.getStatus()));
        }

        opt.setFirstResult(obj.getFirstResult());

        opt.setNamespaceId(obj.getNamespaceId());

        // The term descriptor goes through toTTASD, which carries no role types and no subconcept
        // or superconcept flags.
        opt.setAttributeSetDescriptor(toTTASD(obj.getAttributeSetDescriptor()));

        return opt;
    }

    /**
     * Returns a {@link TContentSearchOptions} object
     * created from the given {@link NamespaceSearchOptions}.
     *
     * @param obj
     *            the {@link NamespaceSearchOptions} object to convert from
     *
     * @return {@link TContentSearchOptions} object
     */
    public static TContentSearchOptions toTContentSearchOptions(NamespaceSearchOptions obj) {
        if (obj == null) {
            return null;
        }

        // Namespace searches carry a limit, snapshot date and first result, but no status filter.
        TContentSearchOptions opt = new TContentSearchOptions();

        opt.setLimit(obj.getLimit());

        if (obj.getSnapshotDate() != null) {
            opt.setSnapshotDate(toDateTime(obj.getSnapshotDate()));
        }

        opt.setFirstResult(obj.getFirstResult());

        opt.setAttributeSetDescriptor(toTNASD(obj.getAttributeSetDescriptor()));

        return opt;
    }

    /**
     * Returns a {@link TSubsetSearchOptions} object
     * created from the given {@link SubsetSearchOptions}.
     *
     * @param obj
     *            the {@link SubsetSearchOptions} object to convert from
     *
     * @return {@link TSubsetSearchOptions} object
     */
    public static TSubsetSearchOptions toTSubsetSearchOptions(SubsetSearchOptions obj) {
        if (obj == null) {
            return null;
        }

        // The subset descriptor is read through getDescriptor and converted by toTSASD, which can
        // also ask for concept counts and expressions.
        TSubsetSearchOptions opt = new TSubsetSearchOptions();

        opt.setLimit(obj.getLimit());

        if (obj.getSnapshotDate() != null) {
            opt.setSnapshotDate(toDateTime(obj.getSnapshotDate()));
        }

        opt.setFirstResult(obj.getFirstResult());

        opt.setAttributeSetDescriptor(toTSASD(obj.getDescriptor()));

        return opt;
    }

    /**
     * Returns a {@link TVersionSearchOptions} object
     * created from the given {@link VersionSearchOptions}.
     *
     * @param obj
     *            the {@link VersionSearchOptions} object to convert from
     *
     * @return {@link TVersionSearchOptions} object
     */
    public static TVersionSearchOptions toTVersionSearchOptions(VersionSearchOptions obj) {
        if (obj == null) {
            return null;
        }

        // The version descriptor is converted by toTASD, which carries only the property-type
        // selection.
        TVersionSearchOptions opt = new TVersionSearchOptions();

        opt.setLimit(obj.getLimit());

        if (obj.getSnapshotDate() != null) {
            opt.setSnapshotDate(toDateTime(obj.getSnapshotDate()));
        }

        opt.setFirstResult(obj.getFirstResult());

        opt.setAttributeSetDescriptor(toTASD(obj.getAttributeSetDescriptor()));

        return opt;
    }

    /**
     * Returns a {@link TConceptAttributeSetDescriptor} object
     * created from the given {@link ConceptAttributeSetDescriptor}.
     *
     * @param obj
     *            the {@link ConceptAttributeSetDescriptor} object to convert from
     *
     * @return {@link TConceptAttributeSetDescriptor} object
     */
    public static TConceptAttributeSetDescriptor toTCASD(ConceptAttributeSetDescriptor obj) {
        if (obj == null) {
            return null;
        }

        // Each "all" flag is copied alongside the explicit type lists below, so the server
        // receives both the flag and the list.
        TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
        casd.setAttributesLimit(obj.getAttributesLimit());

        if (obj.getSnapshotDate() != null) {
            casd.setSnapshotDate(toDateTime(obj.getSnapshotDate()));
        }

        // The client getters name concept associations explicitly. The server setters drop the
        // word "concept" because the descriptor type already implies it.
        casd.setAllAssociationTypes(obj.getAllConceptAssociationTypes());
        casd.setAllInverseAssociationTypes(obj.getAllInverseConceptAssociationTypes());
        casd.setAllPropertyTypes(obj.getAllPropertyTypes());
        casd.setAllSynonymTypes(obj.getAllSynonymTypes());
        casd.setSubconcepts(obj.isSubconcepts());
        casd.setSuperconcepts(obj.isSuperconcepts());
        casd.setAllRoleTypes(obj.getAllRoleTypes());
        casd.setAllInverseRoleTypes(obj.getAllInverseRoleTypes());

        //default attribute behavior
        casd.setDefinedViewAttributes(obj.isDefinedViewAttributes());


        // Each array is dereferenced for its length, so the client getters must return arrays,
        // possibly empty, and never null. The same local variable is reused for three successive
        // association arrays.
        AssociationType[] assnTypes = obj.getConceptAssociationTypes();
        if (assnTypes.length > 0) {
            List<TAssociationType> items = casd.getAssociationTypes();
            for (AssociationType type : assnTypes) {
                // Converted types are appended to the list returned by the descriptor's getter,
                // keeping the source order.
                items.add(toTAssociationType(type));
            }
        }

        assnTypes = obj.getInverseConceptAssociationTypes();
        if (assnTypes.length > 0) {
            List<TAssociationType> items = casd.getInverseAssociationTypes();
            for (AssociationType type : assnTypes) {
                items.add(toTAssociationType(type));
            }
        }

        assnTypes = obj.getSynonymTypes();
        if (assnTypes.length > 0) {
            List<TAssociationType> items = casd.getSynonymTypes();
            for (AssociationType type : assnTypes) {
                items.add(toTAssociationType(type));
            }
        }

        DTSPropertyType[] propTypes = obj.getPropertyTypes();
        if (propTypes.length > 0) {
            List<TPropertyType> items = casd.getPropertyTypes();
            for (DTSPropertyType type : propTypes) {
                items.add(toTPropertyType(type));
            }

        }

        // Role types go through toTRoleType, which has no null guard. A null element in either
        // role array throws NullPointerException.
        DTSRoleType[] roleTypes = obj.getRoleTypes();
        if (roleTypes.length > 0) {
            List<TRoleType> items = casd.getRoleTypes();
            for (DTSRoleType type : roleTypes) {
                items.add(toTRoleType(type));
            }
        }

        roleTypes = obj.getInverseRoleTypes();
        if (roleTypes.length > 0) {
            List<TRoleType> items = casd.getInverseRoleTypes();
            for (DTSRoleType type : roleTypes) {
                items.add(toTRoleType(type));
            }
        }
        return casd;
    }

    /**
     * Returns a {@link TTermAttributeSetDescriptor} object
     * created from the given {@link TermAttributeSetDescriptor}.
     *
     * @param obj
     *            the {@link TermAttributeSetDescriptor} object to convert from
     *
     * @return {@link TTermAttributeSetDescriptor} object
     */
    public static TTermAttributeSetDescriptor toTTASD(TermAttributeSetDescriptor obj) {
        if (obj == null) {
            return null;
        }

        // Term descriptors carry limit, snapshot, the "all" flags and association, synonym and
        // property lists. They carry no role types and no subconcept or superconcept flags.
        TTermAttributeSetDescriptor asd = new TTermAttributeSetDescriptor();

        asd.setAttributesLimit(obj.getAttributesLimit());

        if (obj.getSnapshotDate() != null) {
            asd.setSnapshotDate(toDateTime(obj.getSnapshotDate()));
        }

        asd.setAllAssociationTypes(obj.getAllTermAssociationTypes());
        asd.setAllInverseAssociationTypes(obj.getAllInverseTermAssociationTypes());
        asd.setAllPropertyTypes(obj.getAllPropertyTypes());
        asd.setAllSynonymTypes(obj.getAllSynonymTypes());

        // As in toTCASD, each array must not be null, and an empty array leaves the matching
        // server list untouched.
        AssociationType[] assnTypes = obj.getTermAssociationTypes();
        if (assnTypes.length > 0) {
            List<TAssociationType> items = asd.getAssociationTypes();
            for (AssociationType type : assnTypes) {
                items.add(toTAssociationType(type));
            }
        }

        assnTypes = obj.getInverseTermAssociationTypes();
        if (assnTypes.length > 0) {
            List<TAssociationType> items = asd.getInverseAssociationTypes();
            for (AssociationType type : assnTypes) {
                items.add(toTAssociationType(type));
            }
        }

        assnTypes = obj.getSynonymTypes();
        if (assnTypes.length > 0) {
            List<TAssociationType> items = asd.getSynonymTypes();
            for (AssociationType type : assnTypes) {
                items.add(toTAssociationType(type));
            }
        }

        DTSPropertyType[] propTypes = obj.getPropertyTypes();
        if (propTypes.length > 0) {
            List<TPropertyType> items = asd.getPropertyTypes();
            for (DTSPropertyType type : propTypes) {
                items.add(toTPropertyType(type));
            }
        }

        return asd;
    }


    /**
     * Returns a {@link TOntylogConcept} object
     * created from the given {@link OntylogConcept}.
     *
     * @param obj
     *            the {@link OntylogConcept} object to convert from
     *
     * @return {@link TOntylogConcept} object
     */
    public static TOntylogConcept toTOntylogConcept(OntylogConcept obj) {
        if (obj == null) {
            return null;
        }

        // Identity and status come from the concept. Kind and primitive come from the fetched
        // values, so they are whatever was last loaded onto the client object.
        TOntylogConcept con = new TOntylogConcept();

        con.setId(obj.getId());
        con.setCode(obj.getCode());
        con.setName(obj.getName());
        con.setNamespaceId(obj.getNamespaceId());

        // A concept whose fetched kind is Kind.NO_KIND gets a null kind, because toTKind maps both
        // null and NO_KIND to null.
        con.setKind(toTKind(obj.getFetchedKind()));
        con.setPrimitive(obj.getFetchedPrimitive());

        con.setStatus(toTItemStatus(obj.getStatus()));

        if (obj.getSnapshotDate() != null) {
            con.setSnapshotDate(toDateTime(obj.getSnapshotDate()));
        }

        return con;
    }

    /**
     * Returns a {@link TKind} object
     * created from the given {@link Kind}.
     *
     * @param obj
     *            the {@link Kind} object to convert from
     *
     * @return {@link TKind} object
     */
    public static TKind toTKind(Kind obj) {
        // Both null and NO_KIND yield null. toKind maps null back to NO_KIND, so a round trip
        // restores the sentinel rather than null.
        if (obj == null || obj == Kind.NO_KIND)
            return null;

        TKind kind = new TKind();

        kind.setId(obj.getId());
        kind.setCode(obj.getCode());
        kind.setName(obj.getName());
        kind.setReference(obj.isReference());
        kind.setNamespaceId(obj.getNamespaceId());

        return kind;
    }

    /**
     * Returns a {@link TOntylogConcept} object
     * created from the given {@link DTSConcept}.
     *
     * @param obj
     *            the {@link DTSConcept} object to convert from
     *
     * @return {@link TOntylogConcept} object
     */
    public static TOntylogConcept toTOntylogConcept(DTSConcept obj) {
        if (obj == null) {
            return null;
        }

        // Ontylog concepts are routed to the overload that also sends kind and primitive. Any
        // other DTSConcept gets only identity, status and snapshot.
        if (obj instanceof OntylogConcept)
            return toTOntylogConcept((OntylogConcept) obj);

        TOntylogConcept con = new TOntylogConcept();

        con.setId(obj.getId());
        con.setCode(obj.getCode());
        con.setName(obj.getName());
        con.setNamespaceId(obj.getNamespaceId());
        con.setStatus(toTItemStatus(obj.getStatus()));

        if (obj.getSnapshotDate() != null) {
            con.setSnapshotDate(toDateTime(obj.getSnapshotDate()));
        }

        return con;
    }

    /**
     * Returns a {@link TConcept} object
     * created from the given {@link DTSConcept}.
     *
     * @param obj
     *            the {@link DTSConcept} object to convert from
     *
     * @return {@link TConcept} object
     */
    public static TConcept toTConcept(DTSConcept obj) {
        if (obj == null) {
            return null;
        }

        // Builds a plain TConcept with the same fields as the non-Ontylog branch of
        // toTOntylogConcept. No associations, synonyms or properties are sent.
        TConcept con = new TConcept();

        con.setId(obj.getId());
        con.setCode(obj.getCode());
        con.setName(obj.getName());
        con.setNamespaceId(obj.getNamespaceId());
        con.setStatus(toTItemStatus(obj.getStatus()));

        if (obj.getSnapshotDate() != null) {
            con.setSnapshotDate(toDateTime(obj.getSnapshotDate()));
        }

        return con;
    }

    /**
     * Returns a {@link TTerm} object
     * created from the given {@link Term}.
     *
     * @param obj
     *            the {@link Term} object to convert from
     *
     * @return {@link TTerm} object
     */
    public static TTerm toTTerm(Term obj) {
        if (obj == null) {
            return null;
        }

        // A term crosses over with identity, status and snapshot only. Its associations, synonyms
        // and properties are not sent.
        TTerm term = new TTerm();

        term.setId(obj.getId());
        term.setCode(obj.getCode());
        term.setName(obj.getName());
        term.setNamespaceId(obj.getNamespaceId());
        term.setStatus(toTItemStatus(obj.getStatus()));

        if (obj.getSnapshotDate() != null) {
            term.setSnapshotDate(toDateTime(obj.getSnapshotDate()));
        }

        return term;
    }

    public static OntylogConcept toOntylogConcept(TOntylogConcept obj) {
        if (obj == null) {
            return null;
        }

        // The revision-in date is copied as is. The revision-out date goes through
        // assignRevisionRetired, which treats values at or beyond the edited-revision minimum as
        // not retired.
        OntylogConcept con = new OntylogConcept(
            obj.getName(),
            obj.getId(),
            obj.getCode(),
            obj.getNamespaceId(),

            assignDate(obj.getSnapshotDate()),
            assignDate(obj.getRevisionIn()),
            assignRevisionRetired(obj.getRevisionOut()));

        con.setStatus(toItemStatus(obj.getStatus()));
        // Generic concept attributes must be filled before the Ontylog ones.
        // populateOntylogAttribs recursively converts linked concepts with this same method.
        populateDTSConceptAttribs(con, obj);
        populateOntylogAttribs(con, obj);
        return con;
    }

    public static DTSConceptWithProperties toDTSConceptWithProperties(TConceptWithProperties obj) {
        // This method has no null guard. Name and namespace id go to the constructor, and the id
        // is set afterwards.
        DTSConceptWithProperties rtn = new DTSConceptWithProperties(obj.getName(), obj.getNamespaceId());
        rtn.setId(obj.getId());

        rtn.setSynonym(obj.getSynonym());
        rtn.setPreferredName(obj.getPreferredName());
        rtn.setCodeInSource(obj.getCodeInSource());
        rtn.setLongName(obj.getLongName());
        rtn.setLongCommonName(obj.getLongCommonName());
        rtn.setShortName(obj.getShortName());

        rtn.setReportable(obj.getReportable());
        rtn.setHierarchicalName(obj.getHierarchicalName());

        // The parameter type of populateDTSConceptAttribs lets this server object supply
        // associations, synonyms and properties exactly as for a plain concept.
        populateDTSConceptAttribs(rtn, obj);

        return rtn;
    }
    
    public static DTSConcept toDTSConcept(TConcept obj) {
        if (obj == null) {
            return null;
        }
        // toConceptRef builds an OntylogConcept, so the returned DTSConcept is at runtime an
        // OntylogConcept. Its kind, roles and hierarchy are not filled here.
        DTSConcept con = toConceptRef(obj);
        populateDTSConceptAttribs(con, obj);
        return con;
    }
    
    public static ItemStatus toItemStatus(TItemStatus obj) {

        if (obj == null) {
            return null;
        }

        // ACTIVE, DELETED and INACTIVE map by name. Null stays null, and any other constant
        // throws.
        switch (obj) {
            case ACTIVE:
                return ItemStatus.ACTIVE;
            case DELETED:
                return ItemStatus.DELETED;
            case INACTIVE:
                return ItemStatus.INACTIVE;
            default:
                throw new IllegalArgumentException("No Item Status for " + obj);
        }
    }


    public static TItemStatus toTItemStatus(ItemStatus obj) {

        if (obj == null) {
            return null;
        }

        // Mirror of toItemStatus with the same three constants.
        switch (obj) {
            case ACTIVE:
                return TItemStatus.ACTIVE;
            case DELETED:
                return TItemStatus.DELETED;
            case INACTIVE:
                return TItemStatus.INACTIVE;
            default:
                throw new IllegalArgumentException("No Data Model Item Status for " + obj);
        }
    }


    public static void populateDTSConceptAttribs(DTSConcept con, TConcept obj) {

        // Forward and inverse associations go to separate client collections, each converted by
        // toConceptAssociation. Every list getter is called with size(), so none may return null.
        List<TConceptAssociation> assns = obj.getAssociations();
        if (assns.size() > 0) {
            for (TConceptAssociation assn : assns) {
                con.addConceptAssociation(toConceptAssociation(assn));
            }
        }
        assns = obj.getInverseAssociations();
        if (assns.size() > 0) {
            for (TConceptAssociation assn : assns) {
                con.addInverseConceptAssociation(toConceptAssociation(assn));
            }
        }

        List<TSynonym> syns = obj.getSynonyms();
        if (syns.size() > 0) {
            for (TSynonym syn : syns) {
                // Each synonym links its concept and term through shallow reference conversions,
                // not full concepts or terms.
                con.addSynonym(toSynoym(syn));
            }
        }

        List<TProperty> props = obj.getProperties();
        if (props.size() > 0) {
            for (TProperty prop : props) {
                con.addProperty(toProperty(prop));
            }
        }
    }


    public static void populateOntylogAttribs(OntylogConcept con, TOntylogConcept obj) {

        // Kind and primitive are stored as the fetched values. A missing server kind becomes
        // Kind.NO_KIND through toKind.
        con.setFetchedPrimitive(obj.isPrimitive());
        con.setFetchedKind(toKind(obj.getKind()));

        List<TConceptNav> defCons = obj.getDefiningConcepts();
        if (defCons.size() > 0) {
            for (TConceptNav defCon : defCons) {
                // Each defining concept is converted with toOntylogConcept, which calls back into
                // this method. Nested concepts are therefore converted to whatever depth the
                // server included.
                con.addDefiningConcept(toOntylogConcept(defCon.getConcept()));
            }
        }

        List<TConceptNav> invDefCons = obj.getInverseDefiningConcepts();
        if (invDefCons.size() > 0) {
            for (TConceptNav invDefCon : invDefCons) {
                con.addInverseDefiningConcept(toOntylogConcept(invDefCon.getConcept()));
            }
        }

        List<TRole> defRoles = obj.getDefiningRoles();
        if (defRoles.size() > 0) {
            for (TRole role : defRoles) {
                con.addDefiningRole(toRole(role));
            }
        }

        List<TConceptNav> subs = obj.getSubconcepts();
        // The has-subconcepts flag is set even for an empty list, so an empty server list records
        // false explicitly. For example, two subconcepts set the flag to true and give an array of
        // length 2. Zero subconcepts set false and leave the fetched array untouched.
        con.setFetchedHasSubs(subs.size() > 0);
        if (subs.size() > 0) {
            ArrayList<OntylogConcept> subList = new ArrayList<OntylogConcept>();
            for (TConceptNav subCon : subs) {
                subList.add(toOntylogConcept(subCon.getConcept()));
            }
            con.setFetchedSubconcepts(subList.toArray(new OntylogConcept[0]));
        }

        List<TConceptNav> sups = obj.getSuperconcepts();
        // Same pattern as subconcepts. The flag is always written, but the array is written only
        // when at least one superconcept was sent.
        con.setFetchedHasSups(sups.size() > 0);
        if (sups.size() > 0) {
            ArrayList<OntylogConcept> supList = new ArrayList<OntylogConcept>();
            for (TConceptNav sup : sups) {
                supList.add(toOntylogConcept(sup.getConcept()));
            }
            con.setFetchedSuperconcepts(supList.toArray(new OntylogConcept[0]));
        }

        // Forward and inverse roles are converted by toRole. Each role needs a non-null group
        // number, which toRole unboxes.
        List<TRole> roles = obj.getRoles();
        if (roles.size() > 0) {
            for (TRole role : roles) {
                con.addRole(toRole(role));
            }
        }

        roles = obj.getInverseRoles();
        if (roles.size() > 0) {
            for (TRole role : roles) {
                con.addInverseRole(toRole(role));
            }
        }
    }


    public static OntylogConcept toConceptRef(TConceptItem obj) {
        if (obj == null) {
            return null;
        }

        // Only identity, dates and status are copied. TConcept and TOntylogConcept arguments
        // elsewhere pass through here, so this is the shallow core of concept conversion.
        OntylogConcept con = new OntylogConcept(
            obj.getName(),
            obj.getId(),
            obj.getCode(),
            obj.getNamespaceId(),

            assignDate(obj.getSnapshotDate()),
            assignDate(obj.getRevisionIn()),
            assignRevisionRetired(obj.getRevisionOut()));

        con.setStatus(toItemStatus(obj.getStatus()));

        return con;
    }


    public static Term toTermRef(TTermItem obj) {
        if (obj == null) {
            return null;
        }

        // Term counterpart of toConceptRef. It uses the same date rules: revision-in as is,
        // revision-out through assignRevisionRetired.
        Term term = new Term(
            obj.getName(),
            obj.getId(),
            obj.getCode(),
            obj.getNamespaceId(),

            assignDate(obj.getSnapshotDate()),
            assignDate(obj.getRevisionIn()),
            assignRevisionRetired(obj.getRevisionOut()));

        term.setStatus(toItemStatus(obj.getStatus()));

        return term;
    }


    public static Term toTerm(TTerm obj) {
        // The null check happens inside toTermRef. If obj is null, term is null and the method
        // returns before touching obj's lists.
        Term term = toTermRef(obj);
        if (term == null) {
            return null;
        }

        // Forward and inverse term associations are kept apart, and each list must not be null
        // because size() is called on it.
        List<TTermAssociation> assns = obj.getAssociations();
        if (assns.size() > 0) {
            for (TTermAssociation assn : assns) {
                term.addTermAssociation(toTermAssociation(assn));
            }
        }
        assns = obj.getInverseAssociations();
        if (assns.size() > 0) {
            for (TTermAssociation assn : assns) {
                term.addInverseTermAssociation(toTermAssociation(assn));
            }
        }

        List<TSynonym> syns = obj.getSynonyms();
        if (syns.size() > 0) {
            for (TSynonym syn : syns) {
                term.addSynonym(toSynoym(syn));
            }
        }

        List<TProperty> props = obj.getProperties();
        if (props.size() > 0) {
            for (TProperty prop : props) {
                term.addProperty(toProperty(prop));
            }
        }

        return term;
    }

    public static ConceptAssociation toConceptAssociation(TConceptAssociation tAssn)
    {
        // This method has no null guard. Both end concepts are converted shallowly by
        // toConceptRef, so their own associations are not followed, which keeps the conversion
        // from looping between linked concepts.
        ConceptAssociation assn = new ConceptAssociation(
            tAssn.getNamespaceId(), tAssn.getId(),
            assignDate(tAssn.getRevisionIn()), assignRevisionRetired(tAssn.getRevisionOut()),
            toConceptRef(tAssn.getFromConcept()),
            toAssociationType(tAssn.getAssociationType()),
            toConceptRef(tAssn.getToConcept()));

        // The qualifier list is iterated directly, so it must not be null. An empty list simply
        // adds nothing.
        List<TQualifier> tQuals = tAssn.getQualifiers();
        for (TQualifier tQual : tQuals) {
            assn.addQualifier(toQualifier(tQual));
        }

        return assn;
    }

    public static TConceptAssociation toTConceptAssociation(ConceptAssociation assn){
        // Revision dates are not sent back. Endpoint concepts are converted by toTConcept, and
        // qualifiers are appended only when the fetched array is non-null.
        TConceptAssociation tAssn = new TConceptAssociation();

        tAssn.setNamespaceId(assn.getNamespaceId());
        tAssn.setId(assn.getId());
        tAssn.setAssociationType(toTAssociationType(assn.getAssociationType()));
        tAssn.setFromConcept(toTConcept(assn.getFromConcept()));
        tAssn.setToConcept(toTConcept(assn.getToConcept()));
        populateTQualifiers(tAssn.getQualifiers(), assn.getFetchedQualifiers());

        return tAssn;
    }


    public static TermAssociation toTermAssociation(TTermAssociation tAssn)
    {
        // Term counterpart of toConceptAssociation. Endpoint terms are shallow references, and
        // every qualifier is converted in order.
        TermAssociation assn = new TermAssociation(
            tAssn.getNamespaceId(), tAssn.getId(),
            assignDate(tAssn.getRevisionIn()), assignRevisionRetired(tAssn.getRevisionOut()),
            toTermRef(tAssn.getFromTerm()),
            toAssociationType(tAssn.getAssociationType()),
            toTermRef(tAssn.getToTerm()));

        List<TQualifier> tQuals = tAssn.getQualifiers();
        for (TQualifier tQual : tQuals) {
            assn.addQualifier(toQualifier(tQual));
        }

        return assn;
    }

    public static TTermAssociation toTTermAssociation(TermAssociation assn){
        // Identity, type, both endpoint terms and fetched qualifiers are sent. Revision dates are
        // not.
        TTermAssociation tAssn = new TTermAssociation();

        tAssn.setNamespaceId(assn.getNamespaceId());
        tAssn.setId(assn.getId());
        tAssn.setAssociationType(toTAssociationType(assn.getAssociationType()));
        tAssn.setFromTerm(toTTerm(assn.getFromTerm()));
        tAssn.setToTerm(toTTerm(assn.getToTerm()));
        populateTQualifiers(tAssn.getQualifiers(), assn.getFetchedQualifiers());

        return tAssn;
    }

    public static Synonym toSynoym(TSynonym tSyn)
    {
        // Unlike associations, no id is passed to the Synonym constructor. The concept and term
        // are shallow references, and the preferred flag is carried.
        Synonym syn = new Synonym(
            tSyn.getNamespaceId(),
            assignDate(tSyn.getRevisionIn()), assignRevisionRetired(tSyn.getRevisionOut()),
            toConceptRef(tSyn.getConcept()),
            toAssociationType(tSyn.getAssociationType()),
            toTermRef(tSyn.getTerm()),
            tSyn.isPreferred());

        return syn;
    }

    public static TSynonym toTSynonym(Synonym syn){
        // The synonym's concept and term are sent as plain TConcept and TTerm objects without
        // their attribute lists.
        TSynonym tSyn = new TSynonym();

        tSyn.setNamespaceId(syn.getNamespaceId());
        tSyn.setAssociationType(toTAssociationType(syn.getAssociationType()));
        tSyn.setConcept(toTConcept(syn.getConcept()));
        tSyn.setTerm(toTTerm(syn.getTerm()));
        tSyn.setPreferred(syn.isPreferred());


        return tSyn;
    }

    public static DTSProperty toProperty(TProperty tProp)
    {
        // This has the same effect as assignDate. A missing revision-in gives a null date.
        Date revIn = (tProp.getRevisionIn() == null) ? null : tProp.getRevisionIn().getTime();

        // Namespace id and id are unboxed, so both must be present on the server property.
        DTSProperty prop = new DTSProperty(tProp.getNamespaceId().intValue(), tProp.getId().longValue(),

        revIn,
        assignRevisionRetired(tProp.getRevisionOut()),

            toPropertyType(tProp.getPropertyType()),
            tProp.getValue());

        List<TQualifier> tQuals = tProp.getQualifiers();
        for (TQualifier tQual : tQuals) {
            prop.addQualifier(toQualifier(tQual));
        }

        return prop;
    }

    public static TProperty toTProperty(DTSProperty prop){
        TProperty tProp = new TProperty();

        // The client content id becomes the server namespace id, as in toTPropertyType. Revision
        // dates are not sent.
        tProp.setNamespaceId(prop.getContentId());
        tProp.setId(prop.getId());
        tProp.setPropertyType(toTPropertyType(prop.getPropertyType()));
        tProp.setValue(prop.getValue());

        populateTQualifiers(tProp.getQualifiers(), prop.getFetchedQualifiers());

        return tProp;
    }


    public static DTSQualifier toQualifier(TQualifier tQual)
    {
        // A missing revision-in date gives null, as in toProperty.
        Date revIn = (tQual.getRevisionIn() == null) ? null : tQual.getRevisionIn().getTime();

        // A qualifier counts as a local addition when its namespace id is at or above
        // Namespace.LOCAL_NAMESPACE_ID_THRESHOLD. With a threshold T, namespace id T gives true
        // and T - 1 gives false.
        boolean localAddition = tQual.getNamespaceId().intValue() >= Namespace.LOCAL_NAMESPACE_ID_THRESHOLD;

        return new DTSQualifier(tQual.getNamespaceId().intValue(), tQual.getId().longValue(),
            toQualifierType(tQual.getQualifierType()),
            tQual.getValue(),
            localAddition,

            revIn,
            assignRevisionRetired(tQual.getRevisionOut()));
    }

    public static TQualifier toTQualifier(DTSQualifier qual){
        // Only namespace id, id, type and value are sent. The local-addition flag and revision
        // dates stay on the client side.
        TQualifier tQual = new TQualifier();

        tQual.setNamespaceId(qual.getNamespaceId());
        tQual.setId(qual.getId());
        tQual.setQualifierType(toTQualifierType(qual.getQualifierType()));
        tQual.setValue(qual.getValue());

        return tQual;
    }


    public static void populateTQualifiers(List<TQualifier> tQuals, DTSQualifier[] quals){
        // A null target list or null source array makes this a no-op. Otherwise each qualifier is
        // appended after whatever the list already holds.
        if(tQuals == null || quals == null)
            return;

        for(DTSQualifier qual : quals)
            tQuals.add(toTQualifier(qual));
    }



    // Roles
    public static TRole toTRole(DTSRole obj) {
        // Role type conversion has no null guard, so the role must carry a role type. The value
        // concept goes through the DTSConcept overload of toTOntylogConcept.
        TRole role = new TRole();

        role.setId(obj.getId());
        role.setNamespaceId(obj.getNamespaceId());

        role.setRoleType(toTRoleType(obj.getRoleType()));
        role.setRoleModifier(toTRoleModifier(obj.getRoleModifier()));
        role.setValueConcept(toTOntylogConcept(obj.getValueConcept()));
        role.setGroupNum(obj.getGroupNum());
        // toDateTime returns null for a null date, so a role without creation or retirement dates
        // leaves those server fields null.
        role.setRevisionIn(toDateTime(obj.getRevisionCreated()));
        role.setRevisionOut(toDateTime(obj.getRevisionRetired()));

        return role;
    }


    public static DTSRole toRole(TRole obj){
        // The group number is unboxed and must be present. The value concept is a shallow
        // reference, and the retired date goes through assignRevisionRetired.
        DTSRole role = new DTSRole(
        toRoleType(obj.getRoleType()),
        toConceptRef(obj.getValueConcept()),
        toRoleModifier(obj.getRoleModifier()),
        obj.getGroupNum().intValue(),

        assignDate(obj.getRevisionIn()),
        assignRevisionRetired(obj.getRevisionOut()));
        // Id and namespace are set after construction because the DTSRole constructor takes
        // neither.
        role.setId(obj.getId());
        role.setNamespaceId(obj.getNamespaceId());

        return role;
    }

    public static TRoleModifier toTRoleModifier(RoleModifier obj) {
        if (obj == null)
            return null;

        // Nine modifiers map by name. Null stays null, and anything unmatched throws.
        switch(obj){
            case ALL:
                return TRoleModifier.ALL;
            case ALLNOT:
                return TRoleModifier.ALLNOT;
            case ALLOR:
                return TRoleModifier.ALLOR;
            case NOTALL:
                return TRoleModifier.NOTALL;
            case NOTSOME:
                return TRoleModifier.NOTSOME;
            case POSS:
                return TRoleModifier.POSS;
            case SOME:
                return TRoleModifier.SOME;
            case SOMENOT:
                return TRoleModifier.SOMENOT;
            case SOMEOR:
                return TRoleModifier.SOMEOR;
            default:
                throw new IllegalArgumentException("No Role Modifier for " + obj);
        }
    }

    public static RoleModifier toRoleModifier(TRoleModifier obj){
        if (obj == null)
            return null;

        // Mirror of toTRoleModifier. The two switches must list the same nine constants.
        switch(obj){
            case ALL:
                return RoleModifier.ALL;
            case ALLNOT:
                return RoleModifier.ALLNOT;
            case ALLOR:
                return RoleModifier.ALLOR;
            case NOTALL:
                return RoleModifier.NOTALL;
            case NOTSOME:
                return RoleModifier.NOTSOME;
            case POSS:
                return RoleModifier.POSS;
            case SOME:
                return RoleModifier.SOME;
            case SOMENOT:
                return RoleModifier.SOMENOT;
            case SOMEOR:
                return RoleModifier.SOMEOR;
            default:
                throw new IllegalArgumentException("No Role Modifier for " + obj);
        }
    }

    // Navigation


    public static NavChildContext toNavChildContext(TNavChildContext obj) {
        // The array is sized from the node list and filled by index, which keeps the server's
        // child order.
        List<TConceptNode> nodes = obj.getChildrens();
        ConceptChild[] cons = new ConceptChild[nodes.size()];
        for (int i=0 ; i<cons.length ; i++) {
            cons[i] = toConceptChild(nodes.get(i));
        }
        // The focus is converted in full through toOntylogConcept, including its nested
        // attributes. Each child is converted through toConceptChild.
        return new NavChildContext(toOntylogConcept(obj.getFocus()),
                                   cons);
    }

    public static ConceptChild toConceptChild(TConceptNode obj) {
        // The has-children flag is derived from the count. For example, a count of 0 gives false,
        // and counts of 1 or 3 give true.
        return new ConceptChild(toOntylogConcept(obj.getConcept()),
                                obj.getChildCount()>0);
    }

    public static NavParentContext toNavParentContext(TNavParentContext obj) {
        List<TConceptNode> nodes = obj.getParents();
        // Same pattern as the child context. Parents keep their server order.
        ConceptParent[] cons = new ConceptParent[nodes.size()];
        for (int i=0 ; i<cons.length ; i++) {
            cons[i] = toConceptParent(nodes.get(i));
        }
        return new NavParentContext(toOntylogConcept(obj.getFocus()),
                                    cons);
    }

    public static ConceptParent toConceptParent(TConceptNode obj) {
        // The flag is true when the parent count is at least 1.
        return new ConceptParent(toOntylogConcept(obj.getConcept()),
                                 obj.getParentCount()>0);
    }

    /** Converts from a TKind structure to an ontylog kind.
     * @param tKind is the construct to be converted.  May be null.
     * @return {@link Kind#NO_KIND} if tKind was null, otherwise the equivalent Kind structure.
     */
    public static Kind toKind(TKind tKind) {
        // A missing kind becomes Kind.NO_KIND rather than null, so client code can use the
        // sentinel without a null check.
        if (tKind == null)
            return Kind.NO_KIND;

        return new Kind(
            tKind.getName(),
            tKind.getId(),
            tKind.getCode(),
            tKind.getNamespaceId(),
            tKind.isReference());
    }


    public static DTSRoleType toRoleType(TRoleType tRoleType) {
        if (tRoleType == null)
            return null;

        // The constructor order is name, id, code, namespace id, domain kind, range kind. A
        // missing kind becomes NO_KIND.
        DTSRoleType roleType = new DTSRoleType(
            tRoleType.getName(),
            tRoleType.getId(),
            tRoleType.getCode(),
            tRoleType.getNamespaceId(),
            toKind(tRoleType.getDomainKind()),
            toKind(tRoleType.getRangeKind()));

        // The server sends the right identity as a bare object without kinds. It is rebuilt as a
        // role type that takes the outer role type's domain and range kinds.
        TObject tObject = tRoleType.getRightIdentity();
        if (tObject != null)
            roleType.setRightIdentity(
                new DTSRoleType(
                    tObject.getName(),
                    tObject.getId(),
                    tObject.getCode(),
                    tObject.getNamespaceId(),
                    roleType.getDomainKind(),
                    roleType.getRangeKind())
                );

        // The parent role type is rebuilt the same way, with the outer role type's kinds and no
        // parent or right identity of its own.
        tObject = tRoleType.getParentRoleType();
        if (tObject != null)
        roleType.setParentRoleType(
            new DTSRoleType(
                tObject.getName(),
                tObject.getId(),
                tObject.getCode(),
                tObject.getNamespaceId(),
                roleType.getDomainKind(),
                roleType.getRangeKind())
            );

        return roleType;
    }


    private static Date assignRevisionRetired(Calendar calendar) {
        // Null stays null. A calendar at or after DtsConstants.EDITED_REVISION_MINIMUM is also
        // treated as not retired and returns null. Only earlier instants come back as a Date, so a
        // value exactly equal to the minimum gives null.
        if (calendar == null)
            return null;
        else if (calendar.getTimeInMillis() >= DtsConstants.EDITED_REVISION_MINIMUM.getTime())
            return null;

        return calendar.getTime();
    }

    private static Date assignDate(Calendar calendar) {
        // Plain conversion: null gives null, otherwise the calendar's instant as a Date.
        if (calendar == null)
            return null;

        return calendar.getTime();
    }



    public static TAttributeSetDescriptor toTASD(VersionAttributeSetDescriptor obj) {
        if (obj == null) {
            return null;
        }

        // Version descriptors carry only the attributes limit, the all-property-types flag and the
        // explicit property types.
        TAttributeSetDescriptor asd = new TAttributeSetDescriptor();

        asd.setAttributesLimit(obj.getAttributesLimit());
        asd.setAllPropertyTypes(obj.isAllPropertyTypes());

        // The property-type array must not be null because its length is read. An empty array
        // leaves the server list unchanged.
        DTSPropertyType[] propTypes = obj.getPropertyTypes();
        if (propTypes.length > 0) {
            List<TPropertyType> items = asd.getPropertyTypes();
            for (DTSPropertyType type : propTypes) {
                items.add(toTPropertyType(type));
            }
        }

        return asd;
    }


    public static TContentAttributeSetDescriptor toTNASD(NamespaceAttributeSetDescriptor obj) {
        if (obj == null) {
            return null;
        }

        // Namespace descriptors add a versions flag and an optional nested version descriptor to
        // the property-type selection.
        TContentAttributeSetDescriptor asd = new TContentAttributeSetDescriptor();

        asd.setAttributesLimit(obj.getAttributesLimit());
        asd.setAllPropertyTypes(obj.isAllPropertyTypes());

        DTSPropertyType[] propTypes = obj.getPropertyTypes();
        if (propTypes.length > 0) {
            List<TPropertyType> items = asd.getPropertyTypes();
            for (DTSPropertyType type : propTypes) {
                items.add(toTPropertyType(type));
            }
        }

        asd.setVersions(obj.isVersions());

        // The nested version descriptor is converted by toTASD only when present, so versions can
        // be requested without specifying their attributes.
        if (obj.getVersionAttributeSetDescriptor() != null)
            asd.setVersionAttributeSetDescriptor(
                toTASD(obj.getVersionAttributeSetDescriptor()));

        return asd;
    }


    public static TSubsetAttributeSetDescriptor toTSASD(SubsetDescriptor obj) {
        if (obj == null) {
            return null;
        }

        // Subset descriptors can also ask for concept counts and the subset expression. Unlike
        // namespace descriptors, they carry a snapshot date.
        TSubsetAttributeSetDescriptor asd = new TSubsetAttributeSetDescriptor();
        asd.setFetchConceptCount(obj.isFetchConceptCount());
        asd.setFetchExpression(obj.isFetchExpression());

        asd.setAttributesLimit(obj.getAttributesLimit());
        asd.setAllPropertyTypes(obj.isAllPropertyTypes());

        Date snapshotDate = obj.getSnapshotDate();
        if (snapshotDate != null) {
            asd.setSnapshotDate(toDateTime(snapshotDate));
        }

        DTSPropertyType[] propTypes = obj.getPropertyTypes();
        if (propTypes.length > 0) {
            List<TPropertyType> items = asd.getPropertyTypes();
            for (DTSPropertyType type : propTypes) {
                items.add(toTPropertyType(type));
            }
        }

        // As with namespaces, a nested version descriptor is sent only when the client set one.
        asd.setVersions(obj.isVersions());

        if (obj.getVersionAttributeSetDescriptor() != null)
            asd.setVersionAttributeSetDescriptor(
                toTASD(obj.getVersionAttributeSetDescriptor()));

        return asd;
    }


    public static TContentAttributeSetDescriptor toTAASD(AuthorityAttributeSetDescriptor obj) {
        if (obj == null) {
            return null;
        }

        // Authority descriptors reuse the content descriptor type but set only the limit and the
        // property types. The versions flag and nested descriptor are left unset.
        TContentAttributeSetDescriptor asd = new TContentAttributeSetDescriptor();

        asd.setAttributesLimit(obj.getAttributesLimit());
        asd.setAllPropertyTypes(obj.isAllPropertyTypes());

        DTSPropertyType[] propTypes = obj.getPropertyTypes();
        if (propTypes.length > 0) {
            List<TPropertyType> items = asd.getPropertyTypes();
            for (DTSPropertyType type : propTypes) {
                items.add(toTPropertyType(type));
            }
        }

        return asd;
    }

    public static TDataTypeFilter toTDataTypeFilter(DataTypeFilter filter) {

        // This method has no null guard, so filter must not be null. Name pattern and content id
        // are copied as they are.
        TDataTypeFilter tDataTypeFilter = new TDataTypeFilter();
        tDataTypeFilter.setNamePattern(filter.getNamePattern());
        tDataTypeFilter.setContentId(filter.getContentId());

        // Only the three recognised filterBy strings are copied. Any other value, including null,
        // leaves filterBy unset on the server filter.
        if ("Name Matching".equals(filter.getFilterBy())) {
            tDataTypeFilter.setFilterBy("Name Matching");
        }
        else if ("Namespace".equals(filter.getFilterBy())) {
            tDataTypeFilter.setFilterBy("Namespace");
        }
        else if ("Subset".equals(filter.getFilterBy())) {
            tDataTypeFilter.setFilterBy("Subset");
        }
        return tDataTypeFilter;
    }

    public static TSubset toTSubset(Subset subset) {
    	if(subset == null) {
    	    return null;	
    	}
    	
    	// Sends identity, description, expression, authority and the writable flag. Concept count,
    	// build time and audit fields are not sent back.
    	TSubset tSubset = new TSubset();
    	tSubset.setId(subset.getId());
    	tSubset.setName(subset.getName());
    	tSubset.setDescription(subset.getDescription());
    	tSubset.setExpression(subset.getExpressionObject());
    	tSubset.setAuthority(toTAuthority(subset.getAuthority()));
    	tSubset.setWritable(subset.isWritable());
    	return tSubset;
    }


    public static Subset toSubset(TSubset tSubset)
    {
    	if (tSubset == null)
    	    return null;

    	// The expression object is copied as is. The authority goes through toAuthority, which
    	// returns null for null.
    	Subset subset = new Subset();
    	subset.setId(tSubset.getId());
    	subset.setName(tSubset.getName());
    	subset.setDescription(tSubset.getDescription());
    	subset.setExpressionObject(tSubset.getExpression());
    	// The build time is optional and is stored as epoch milliseconds. A calendar at 0 ms
    	// stores 0, and a missing calendar leaves the field unset.
    	if (tSubset.getBuildTime() != null)
    	    subset.setDataCreatedTime(tSubset.getBuildTime().getTimeInMillis());
    	subset.setConceptCount(tSubset.getConceptCount());
    	subset.setAuthority(toAuthority(tSubset.getAuthority()));
    	subset.setWritable(tSubset.isWritable());

    	subset.setCreatedBy(tSubset.getCreatedBy());
    	// Creation and modification times follow the same rule: milliseconds when present,
    	// untouched when absent.
    	if (tSubset.getCreatedTime() != null)
    	    subset.setCreatedTime(tSubset.getCreatedTime().getTimeInMillis());
    	subset.setModifiedBy(tSubset.getModifiedBy());
    	if (tSubset.getModifiedTime() != null)
    	    subset.setModifiedTime(tSubset.getModifiedTime().getTimeInMillis());

    	return subset;
    }
    
    
    public static TPreviewOptions toTPreviewOptions(PreviewOptions options) {
    	// This method has no null guard. Subset id, expression and limit are copied directly.
    	TPreviewOptions tPreviewOptions = new TPreviewOptions();
    	tPreviewOptions.setSubsetId(options.getSubsetId());
    	tPreviewOptions.setSubsetExpression(options.getSubsetExpressionObject());
    	tPreviewOptions.setLimit(options.getLimit());

    	// Types 1 and 2 pass through. Every other value becomes 3, so both 0 and 7 give 3.
    	if (1 == options.getPreviewType())
    	    tPreviewOptions.setPreviewType(1);
    	else if (2 == options.getPreviewType())
    	    tPreviewOptions.setPreviewType(2);
    	else
    	    tPreviewOptions.setPreviewType(3);

    	return tPreviewOptions;
    }
    
    
    /* Copies id, name, namespace and attaches-to from the server type.
     */
    public static void populatePropertyType(TPropertyType tPropType, DTSPropertyType propType) {
        // Fills the existing client object in place rather than creating one, so propType must not
        // be null. Its code and any other fields are left as they were.
        propType.setId(tPropType.getId());
        propType.setName(tPropType.getName());
        propType.setContentId(tPropType.getNamespaceId());
        propType.setAttachesTo(toModifiesItemType(tPropType.getAttachesTo()));
    }
    
    /**
     * Converts a Date to a Calendar.
     *
     * @param time
     *            the passed in Date
     * @return the resulting Calendar. If the date is null, this method returns null.
     */
    public static Calendar toDateTime(Date time) {
        // Uses Calendar.getInstance, so the calendar takes the default time zone and locale, but
        // the instant is unchanged. For example, a date at 1000 ms gives getTimeInMillis() of
        // 1000.
        if(time == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        return calendar;
    }
    
}
