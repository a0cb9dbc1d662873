/*
 * Static helpers that turn persistence entities, both current-table rows and archive rows with
 * stored out dates, into the transport types under com.eltelor.dtsserver.types, and turn raw query
 * rows (Object[]) into the same types. They also serialize objects to XML with XStream and JAXB,
 * mainly for subset expressions. The helpers share no state: each call builds its result from its
 * arguments and from other helpers here, such as toKind, toPropertyType and toQualifierType.
 * Current-table conversions call DtsDaoUtil.assignRevisionOut() with no argument, while archive
 * conversions pass the row's own out time and need the caller to supply already-converted kinds,
 * role types or value concepts. Subset expressions are written with JAXB, and
 * buildSubsetExpression reads them back by choosing between XStream and the supplied parser.
 */
package com.eltelor.dtsserver.util;

import com.eltelor.common.util.ApelUtil;
import com.eltelor.common.util.time.TimeUtil;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsDataUtil;
import com.eltelor.dtsserver.config.msg.MessageConfig;
import com.eltelor.dtsserver.config.sql.DBType;
import com.eltelor.dtsserver.ejb.DTSServerValidationException;
import com.eltelor.dtsserver.entity.AssociationTypeItem;
import com.eltelor.dtsserver.entity.AuthPropQualifierEntity;
import com.eltelor.dtsserver.entity.AuthPropertyTypeEntity;
import com.eltelor.dtsserver.entity.AuthQualifierTypeEntity;
import com.eltelor.dtsserver.entity.AuthorityEntity;
import com.eltelor.dtsserver.entity.AuthorityPropertyEntity;
import com.eltelor.dtsserver.entity.CompleteRoleConArchEntity;
import com.eltelor.dtsserver.entity.CompleteRoleConEntity;
import com.eltelor.dtsserver.entity.ConAssnQualifierEntity;
import com.eltelor.dtsserver.entity.ConceptArchEntity;
import com.eltelor.dtsserver.entity.ConceptAssociationEntity;
import com.eltelor.dtsserver.entity.ConceptEntity;
import com.eltelor.dtsserver.entity.DefiningConceptArchEntity;
import com.eltelor.dtsserver.entity.DefiningRoleArchEntity;
import com.eltelor.dtsserver.entity.DefiningRoleEntity;
import com.eltelor.dtsserver.entity.DirectSupsArchEntity;
import com.eltelor.dtsserver.entity.DirectSupsEntity;
import com.eltelor.dtsserver.entity.DtsListenerTypeListenerEntity;
import com.eltelor.dtsserver.entity.KindArchEntity;
import com.eltelor.dtsserver.entity.KindItem;
import com.eltelor.dtsserver.entity.NamespaceEntity;
import com.eltelor.dtsserver.entity.NamespacePropQualifierEntity;
import com.eltelor.dtsserver.entity.NamespacePropertyArchEntity;
import com.eltelor.dtsserver.entity.NamespacePropertyEntity;
import com.eltelor.dtsserver.entity.PropertyItem;
import com.eltelor.dtsserver.entity.PropertyTypeArchEntity;
import com.eltelor.dtsserver.entity.PropertyTypeItem;
import com.eltelor.dtsserver.entity.QualifierItem;
import com.eltelor.dtsserver.entity.QualifierTypeItem;
import com.eltelor.dtsserver.entity.RevisionEntity;
import com.eltelor.dtsserver.entity.RoleTypeEntity;
import com.eltelor.dtsserver.entity.RoleTypeItem;
import com.eltelor.dtsserver.entity.SubsetEntity;
import com.eltelor.dtsserver.entity.SubsetExpressionEntity;
import com.eltelor.dtsserver.entity.SubsetPropertyTypeEntity;
import com.eltelor.dtsserver.entity.SubsetQualifierTypeEntity;
import com.eltelor.dtsserver.entity.SubsetRevisionEntity;
import com.eltelor.dtsserver.entity.SynonymEntity;
import com.eltelor.dtsserver.entity.TermAssnQualifierEntity;
import com.eltelor.dtsserver.entity.TermAssociationEntity;
import com.eltelor.dtsserver.entity.TermItem;
import com.eltelor.dtsserver.entity.TermPropQualifierEntity;
import com.eltelor.dtsserver.entity.TermPropertyArchEntity;
import com.eltelor.dtsserver.entity.TermPropertyEntity;
import com.eltelor.dtsserver.entity.VersionItem;
import com.eltelor.dtsserver.entity.VersionPropQualifierEntity;
import com.eltelor.dtsserver.entity.VersionPropertyArchEntity;
import com.eltelor.dtsserver.entity.VersionPropertyEntity;
import com.eltelor.dtsserver.types.DtsSubsetExpression;
import com.eltelor.dtsserver.types.SubsetVersion;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptItem;
import com.eltelor.dtsserver.types.TConceptMapElement;
import com.eltelor.dtsserver.types.TConceptNav;
import com.eltelor.dtsserver.types.TConceptWithProperties;
import com.eltelor.dtsserver.types.TContentRevision;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TDtsListener;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TItemsConnected;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TOntylogConcept;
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
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.dtsserver.types.TSynonym;
import com.eltelor.dtsserver.types.TTerm;
import com.eltelor.dtsserver.types.TTermAssociation;
import com.eltelor.dtsserver.types.TTermItem;
import com.thoughtworks.xstream.XStream;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Converts DTS data model between thin java object types and entity data types.
 */
public class DtsDataModelFactory {

	/**
	 * Convert TermItem to a TTerm
	 */
	public static TTerm toTerm(TermItem entity) {
		// Passing null as the snapshot leaves the term's snapshot date unset; the overload below
		// only sets it when one is given.
		return toTerm(entity, null);
	}

	/**
	 * Convert TermItem to a TTerm with Snapshot Time
	 */
	public static TTerm toTerm(TermItem entity, Long snapshotDate) {
		if (entity == null) {
			return null;
		}

		TTerm term = new TTerm();
		// The transport id comes from the entity's type id, not from a row key; the term, concept,
		// kind and type converters all follow this rule.
		term.setId(entity.getTypeId());
		term.setCode(entity.getCode());
		term.setName(entity.getName());
		term.setNamespaceId(entity.getNamespaceId());
		term.setStatus(TItemStatus.fromValue(entity.getStatus()));
		term.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		// A null out date leaves revisionOut at whatever TTerm starts with, so callers cannot rely
		// on it being filled for unretired terms.
		if (entity.getRevisionOut() != null) {
			term.setRevisionOut(DtsDaoUtil.assignRevisionOut(entity
					.getRevisionOut().getTime()));
		}
		if (snapshotDate != null) {
			term.setSnapshotDate(DtsDaoUtil.toDateTime(snapshotDate));
		}

		return term;
	}

	/**
	 * Convert TermItem to a TTermItem with Snapshot Time
	 */
	public static TTermItem toTermItem(TermItem entity, Long snapshotDate) {
		if (entity == null) {
			return null;
		}

		TTermItem term = new TTermItem();
		term.setId(entity.getTypeId());
		term.setCode(entity.getCode());
		term.setName(entity.getName());
		term.setNamespaceId(entity.getNamespaceId());
		term.setStatus(TItemStatus.fromValue(entity.getStatus()));
		term.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		if (entity.getRevisionOut() != null) {
			term.setRevisionOut(DtsDaoUtil.assignRevisionOut(entity
					.getRevisionOut().getTime()));
		}
		if (snapshotDate != null) {
			term.setSnapshotDate(DtsDaoUtil.toDateTime(snapshotDate));
		}

		return term;
	}

	/**
	 * Converts ConceptArchEntity to TOntylogConcept. IMPORTANT: The Kind
	 * entities of each ConceptArchEntity may be the same instance. Must perform
	 * the Kind archive table lookup outside of this method.
	 */
	public static TOntylogConcept toConcept(ConceptArchEntity entity,
			TKind kind, long snapshotDate) {
		// The kind is taken as given rather than read from the entity, so a caller converting many
		// archived concepts can share one TKind instance built from one kind archive lookup.
		if (entity == null) {
			return null;
		}

		TOntylogConcept con = new TOntylogConcept();
		con.setId(entity.getTypeId());
		con.setName(entity.getName());
		con.setCode(entity.getCode());
		con.setNamespaceId(entity.getNamespaceId());
		con.setPrimitive(ApelUtil.flagToBoolean(entity.getPrimitive()));
		con.setKind(kind);
		con.setStatus(TItemStatus.fromValue(entity.getStatus()));
		con.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		// Archive rows are expected to carry an out time: a null getRevisionOut throws
		// NullPointerException here, and the same holds in toConceptItem(ConceptArchEntity) below.
		con.setRevisionOut(DtsDaoUtil.assignRevisionOut(entity.getRevisionOut()
				.getTime()));
		// The snapshot is a primitive long, so unlike toTerm it is always set.
		con.setSnapshotDate(DtsDaoUtil.toDateTime(snapshotDate));

		return con;
	}

	/**
	 * Converts ConceptArchEntity to TConceptItem.
	 */
	public static TConceptItem toConceptItem(ConceptArchEntity entity,
			long snapshotDate) {
		if (entity == null) {
			return null;
		}

		TConceptItem con = new TConceptItem();
		con.setId(entity.getTypeId());
		con.setName(entity.getName());
		con.setCode(entity.getCode());
		con.setNamespaceId(entity.getNamespaceId());
		con.setStatus(TItemStatus.fromValue(entity.getStatus()));
		con.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		con.setRevisionOut(DtsDaoUtil.assignRevisionOut(entity.getRevisionOut()
				.getTime()));
		con.setSnapshotDate(DtsDaoUtil.toDateTime(snapshotDate));

		return con;
	}

	/**
	 * Converts ConceptEntity to TOntylogConcept.
	 */
	public static TOntylogConcept toConcept(ConceptEntity entity,
			long snapshotDate) {
		// Current-table concept: the kind is converted from the entity's own kind via toKind, and
		// the out date uses the no-argument assignRevisionOut because no stored out time is read.
		if (entity == null) {
			return null;
		}

		TOntylogConcept con = new TOntylogConcept();
		con.setId(entity.getTypeId());
		con.setName(entity.getName());
		con.setCode(entity.getCode());
		con.setNamespaceId(entity.getNamespaceId());
		con.setPrimitive(ApelUtil.flagToBoolean(entity.getPrimitive()));
		con.setKind(toKind(entity.getKind()));
		con.setStatus(TItemStatus.fromValue(entity.getStatus()));
		con.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		con.setRevisionOut(DtsDaoUtil.assignRevisionOut());
		con.setSnapshotDate(DtsDaoUtil.toDateTime(snapshotDate));

		return con;
	}

	/**
	 * Converts ConceptEntity to TConceptItem.
	 */
	public static TConceptItem toConceptItem(ConceptEntity entity,
			long snapshotDate) {
		if (entity == null) {
			return null;
		}

		// Same mapping as toConcept(ConceptEntity, long) minus primitive and kind; the association
		// and synonym converters use it for their concept ends.
		TConceptItem con = new TConceptItem();
		con.setId(entity.getTypeId());
		con.setName(entity.getName());
		con.setCode(entity.getCode());
		con.setNamespaceId(entity.getNamespaceId());
		con.setStatus(TItemStatus.fromValue(entity.getStatus()));
		con.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		con.setRevisionOut(DtsDaoUtil.assignRevisionOut());
		con.setSnapshotDate(DtsDaoUtil.toDateTime(snapshotDate));

		return con;
	}

	/**
	 * Converts TOntylogConcept to TConceptNav by assigning an in date to the
	 * concept. The out date will be "unretired".
	 */
	public static TConceptNav toConceptNav(TOntylogConcept concept,
			long revisionIn) {
		// Supplies the time of DtsConstants.NOT_RETIRED_REVISION as the out date, so the result
		// goes through the same assignRevisionOut path as an explicit out date.
		return toConceptNav(concept, revisionIn, DtsConstants.NOT_RETIRED_REVISION.getTime());
	}

	/**
	 * Converts TOntylogConcept to TConceptNav by assigning an in and out date
	 * to the concept.
	 */
	public static TConceptNav toConceptNav(TOntylogConcept concept,
			long revisionIn, long revisionOut) {
		if (concept == null) {
			return null;
		}

		TConceptNav con = new TConceptNav();
		// The given concept instance is stored as is, not copied; changes to it later show through
		// the returned nav object.
		con.setConcept(concept);
		con.setRevisionIn(DtsDaoUtil.toDateTime(revisionIn));
		con.setRevisionOut(DtsDaoUtil.assignRevisionOut(revisionOut));

		return con;
	}

	/**
	 * Converts DirectSupsEntity to TConceptNav.
	 */
	public static TConceptNav toConceptNav(DirectSupsEntity entity,
			long snapshotDate) {
		if (entity == null) {
			return null;
		}

		TConceptNav con = new TConceptNav();
		// The concept is converted with the current-table overload, while the in date is taken
		// from the link row itself, not from the concept.
		con.setConcept(toConcept(entity.getConcept(), snapshotDate));
		con.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		con.setRevisionOut(DtsDaoUtil.assignRevisionOut());

		return con;
	}

	/**
	 * Converts DirectSupsArchEntity to TConceptNav.
	 */
	public static TConceptNav toConceptNav(DirectSupsArchEntity entity,
			ConceptArchEntity conEntity, KindArchEntity kindArchEntity,
			long snapshotDate) {
		if (entity == null) {
			return null;
		}

		TConceptNav con = new TConceptNav();
		// The archive concept and its kind come as separate arguments; a null conEntity or
		// kindArchEntity yields a null concept or null kind rather than an exception, but a null
		// out time on the link row still throws below.
		con.setConcept(toConcept(conEntity, toKind(kindArchEntity),
				snapshotDate));
		con.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		con.setRevisionOut(DtsDaoUtil.assignRevisionOut(entity.getRevisionOut()
				.getTime()));

		return con;
	}

	/**
	 * Converts DefiningConceptArchEntity to TConceptNav.
	 */
	public static TConceptNav toConceptNav(DefiningConceptArchEntity entity,
			ConceptArchEntity conEntity, KindArchEntity kindArchEntity,
			long snapshotDate) {
		if (entity == null) {
			return null;
		}

		TConceptNav con = new TConceptNav();
		// Identical to the DirectSupsArchEntity overload apart from the link entity type; both
		// read in and out dates from the link row.
		con.setConcept(toConcept(conEntity, toKind(kindArchEntity),
				snapshotDate));
		con.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		con.setRevisionOut(DtsDaoUtil.assignRevisionOut(entity.getRevisionOut()
				.getTime()));

		return con;
	}

	/**
	 * Copies a TConceptItem field by field into a TConcept, keeping the calendars as the same
	 * instances; there is no null check, so a null item throws NullPointerException.
	 */
	public static TConcept toConcept(TConceptItem item) {
		TConcept rtn = new TConcept();
		rtn.setCode(item.getCode());
		rtn.setId(item.getId());
		rtn.setName(item.getName());
		rtn.setNamespaceId(item.getNamespaceId());
		rtn.setStatus(item.getStatus());
		rtn.setRevisionIn(item.getRevisionIn());
		rtn.setRevisionOut(item.getRevisionOut());
		rtn.setSnapshotDate(item.getSnapshotDate());

		return rtn;
	}

	/**
	 * Converts ConceptEntity to TConcept.
	 */
	public static TConcept toConcept(ConceptEntity entity) {
		TConcept rtn = new TConcept();
		rtn.setCode(entity.getCode());
		rtn.setId(entity.getTypeId());
		rtn.setName(entity.getName());
		rtn.setNamespaceId(entity.getNamespaceId());
		rtn.setStatus(TItemStatus.fromValue(entity.getStatus()));
		// No out date is set, and the snapshot date is set to the revision-in time, so a concept
		// converted here reports its snapshot as the moment it entered.
		rtn.setRevisionIn(TimeUtil.getCalendarFromTimestame(entity
				.getRevisionIn()));
		rtn.setSnapshotDate(TimeUtil.getCalendarFromTimestame(entity
				.getRevisionIn()));

		return rtn;
	}

	/**
	 * Converts KindItem to TKind.
	 */
	public static TKind toKind(KindItem entity) {
		// Used for both current and archive kinds (toConceptNav passes a KindArchEntity here); the
		// reference flag goes through ApelUtil.flagToBoolean like the other stored flags.
		if (entity == null) {
			return null;
		}

		TKind kind = new TKind();
		kind.setId(entity.getTypeId());
		kind.setName(entity.getName());
		kind.setNamespaceId(entity.getNamespaceId());
		kind.setReference(ApelUtil.flagToBoolean(entity.getReference()));

		return kind;
	}

	/**
	 * Converts VersionItem to TContentVersion defaulted to TContentType NAMESPACE
	 */
	public static TContentVersion toContentVersion(VersionItem entity) {
		// The one-argument form is the same as calling the two-argument form with NAMESPACE.
		return toContentVersion(entity, TContentType.NAMESPACE);
	}

	/**
	 * Converts VersionItem to TContentVersion
	 */
	public static TContentVersion toContentVersion(VersionItem entity,
			TContentType attachesTo) {
		if (entity == null) {
			return null;
		}

		TContentVersion cv = new TContentVersion();
		cv.setId(entity.getId());
		cv.setName(entity.getName());
		cv.setContentId(entity.getContentId());
		// A null content type falls back to NAMESPACE, so toContentVersion(v, null) and
		// toContentVersion(v) give equal results.
		cv.setAttachesTo(attachesTo == null ? TContentType.NAMESPACE
				: attachesTo);
		cv.setReleaseDate(DtsDaoUtil.toDateTime(entity.getReleaseDate()));
		cv.setRevisionDate(DtsDaoUtil.toDateTime(entity.getRevisionDate()));

		return cv;
	}

	/**
	 * Converts RevisionEntity to TContentRevision
	 */
	public static TContentRevision toContentRevision(RevisionEntity entity) {
		if (entity == null) {
			return null;
		}

		TContentRevision cr = new TContentRevision();
		cr.setContentId(entity.getContentId());
		// Namespace revisions and subset revisions share TContentRevision; the content type is
		// fixed by which entity class is passed, here NAMESPACE and SUBSET in the overload below.
		cr.setContentType(TContentType.NAMESPACE);
		cr.setDescription(entity.getDescription());
		cr.setRevision(DtsDaoUtil.toDateTime(entity.getRevisionDate()));
		cr.setUser(entity.getUsername());

		return cr;
	}

	/**
	 * Converts SubsetRevisionEntity to TContentRevision
	 */
	public static TContentRevision toContentRevision(
			SubsetRevisionEntity entity) {
		if (entity == null) {
			return null;
		}

		TContentRevision cr = new TContentRevision();
		cr.setContentId(entity.getContentId());
		cr.setContentType(TContentType.SUBSET);
		cr.setDescription(entity.getDescription());
		cr.setRevision(DtsDaoUtil.toDateTime(entity.getRevisionDate()));
		cr.setUser(entity.getUsername());

		return cr;
	}

	/**
	 * Converts NamespaceEntity to TNamespace.
	 */
	public static TNamespace toNamespace(NamespaceEntity entity) {
		if (entity == null) {
			return null;
		}

		TNamespace ns = new TNamespace();
		ns.setId(entity.getId());
		ns.setName(entity.getName());
		ns.setCode(entity.getCode());
		ns.setNamespaceType(toNamespaceType(entity.getNamespaceType()));
		ns.setAuthority(toAuthority(entity.getAuthority()));
		ns.setLocal(ApelUtil.flagToBoolean(entity.getLocal()));
		ns.setWritable(ApelUtil.flagToBoolean(entity.getWritable()));
		// -1 marks a namespace with no base namespace; otherwise the boxed id is unboxed, e.g.
		// base id 30 gives a linked namespace id of 30.
		ns.setLinkedNamespaceId(entity.getBaseNamespaceId() == null ? -1 : entity
				.getBaseNamespaceId().intValue());
		return ns;
	}

	/**
	 * Converts Namespace Type code to TNamespaceType.
	 */
	public static TNamespaceType toNamespaceType(String code) {
		// Matching ignores case, so "o" and "O" both give ONTYLOG; null or any other code matches
		// none of the four and ends in the exception below.
		if ("O".equalsIgnoreCase(code)) {
			return TNamespaceType.ONTYLOG;
		} else if ("T".equalsIgnoreCase(code)) {
			return TNamespaceType.THESAURUS;
		} else if ("C".equalsIgnoreCase(code)) {
			return TNamespaceType.CONNECTION;
		} else if ("E".equalsIgnoreCase(code)) {
			return TNamespaceType.ONTYLOG_EXTENSION;
		}

		// The message text comes from MessageConfig under key DTSSERVER-002 with the bad code as
		// its argument.
		throw new IllegalArgumentException(
				MessageConfig.getMessage("DTSSERVER-002", code));
	}

	/**
	 * Converts TNamespaceType to Namespace Type code.
	 */
	public static String toCode(TNamespaceType namespaceType) {
		// Inverse of toNamespaceType, always yielding an upper-case letter, so
		// toCode(toNamespaceType("t")) gives "T"; a null type matches no branch and throws with
		// key DTSSERVER-003.
		if (namespaceType == TNamespaceType.ONTYLOG) {
			return "O";
		} else if (namespaceType == TNamespaceType.THESAURUS) {
			return "T";
		} else if (namespaceType == TNamespaceType.CONNECTION) {
			return "C";
		} else if (namespaceType == TNamespaceType.ONTYLOG_EXTENSION) {
			return "E";
		}

		throw new IllegalArgumentException(
				MessageConfig.getMessage("DTSSERVER-003", namespaceType));
	}

	/**
	 * Converts AuthorityEntity to TAuthority.
	 */
	public static TAuthority toAuthority(AuthorityEntity entity) {
		if (entity == null) {
			return null;
		}

		TAuthority auth = new TAuthority();
		auth.setDescription(entity.getAuthorityDesc());
		auth.setId(entity.getId());
		return auth;
	}

	/**
	 * Converts PropertyTypeItem to TPropertyType.
	 */
	public static TPropertyType toPropertyType(PropertyTypeItem entity) {
		if (entity == null) {
			return null;
		}

		// The namespace id is filled from the entity's content id; the property, qualifier and
		// subset-type converters read it the same way.
		TPropertyType type = new TPropertyType();
		type.setId(entity.getTypeId());
		type.setName(entity.getName());
		type.setNamespaceId(entity.getContentId());
		type.setAttachesTo(TModifiesItemType.fromValue(entity.getAttachesTo()));
		type.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		// As with terms, the out date is only set when the stored type has one.
		if (entity.getRevisionOut() != null) {
			type.setRevisionOut(DtsDaoUtil.assignRevisionOut(entity
					.getRevisionOut().getTime()));
		}
		return type;
	}

	/**
	 * Converts SubsetPropertyTypeEntity to TPropertyType.
	 */
	public static TPropertyType toPropertyType(SubsetPropertyTypeEntity entity) {
		if (entity == null) {
			return null;
		}

		TPropertyType type = new TPropertyType();
		type.setId(entity.getTypeId());
		type.setName(entity.getName());
		type.setNamespaceId(entity.getContentId());
		type.setAttachesTo(TModifiesItemType.fromValue(entity.getAttachesTo()));
		type.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		// Subset property types take the no-argument out date whatever the entity holds, as subset
		// qualifier types do below.
		type.setRevisionOut(DtsDaoUtil.assignRevisionOut());
		return type;
	}

	/**
	 * Converts AuthPropertyTypeEntity to TPropertyType.
	 */
	public static TPropertyType toAuthorityPropertyType(
			AuthPropertyTypeEntity entity) {
		if (entity == null) {
			return null;
		}

		// Authority property types carry no revision dates at all; only namespace, id, name and
		// attachesTo are filled.
		TPropertyType type = new TPropertyType();
		type.setNamespaceId(entity.getContentId());
		type.setId(entity.getTypeId());
		type.setName(entity.getName());
		type.setAttachesTo(TModifiesItemType.fromValue(entity.getAttachesTo()));

		return type;
	}

	/**
	 * Converts AuthQualifierTypeEntity to TQualifierType.
	 */
	public static TQualifierType toAuthorityQualifierType(
			AuthQualifierTypeEntity entity) {
		if (entity == null) {
			return null;
		}

		TQualifierType type = new TQualifierType();
		type.setNamespaceId(entity.getContentId());
		type.setId(entity.getTypeId());
		type.setName(entity.getName());
		type.setQualifies(TQualifiesItemType.fromValue(entity.getQualifies()));

		return type;
	}

	/**
	 * Converts AssociationTypeItem to TAssociationType.
	 */
	public static TAssociationType toAssociationType(
			AssociationTypeItem entity) {
		if (entity == null) {
			return null;
		}

		TAssociationType type = new TAssociationType();
		type.setId(entity.getTypeId());
		type.setName(entity.getName());
		type.setNamespaceId(entity.getNamespaceId());
		// Purpose and connected item kinds are stored as values that the enums' fromValue methods
		// map back to TPurpose and TItemsConnected.
		type.setPurpose(TPurpose.fromValue(entity.getPurpose()));
		type.setInverseName(entity.getInverseName());
		type.setItemsConnected(TItemsConnected.fromValue(entity.getConnects()));
		type.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		if (entity.getRevisionOut() != null) {
			type.setRevisionOut(DtsDaoUtil.assignRevisionOut(entity
					.getRevisionOut().getTime()));
		}
		return type;
	}

	/**
	 * Converts QualifierTypeItem to TQualifierType.
	 */
	public static TQualifierType toQualifierType(QualifierTypeItem entity) {
		if (entity == null) {
			return null;
		}

		TQualifierType type = new TQualifierType();
		type.setId(entity.getTypeId());
		type.setName(entity.getName());
		type.setNamespaceId(entity.getContentId());
		type.setQualifies(TQualifiesItemType.fromValue(entity.getQualifies()));
		type.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		if (entity.getRevisionOut() != null) {
			type.setRevisionOut(DtsDaoUtil.assignRevisionOut(entity
					.getRevisionOut().getTime()));
		}
		return type;
	}

	/**
	 * Converts SubsetQualifierTypeEntity to TQualifierType.
	 */
	public static TQualifierType toQualifierType(
			SubsetQualifierTypeEntity entity) {
		if (entity == null) {
			return null;
		}

		TQualifierType type = new TQualifierType();
		type.setId(entity.getTypeId());
		type.setName(entity.getName());
		type.setNamespaceId(entity.getContentId());
		type.setQualifies(TQualifiesItemType.fromValue(entity.getQualifies()));
		type.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		type.setRevisionOut(DtsDaoUtil.assignRevisionOut());
		return type;
	}

	/**
	 * Converts AuthorityPropertyEntity to TProperty.
	 */
	public static TProperty toAuthorityProperty(AuthorityPropertyEntity entity) {
		if (entity == null) {
			return null;
		}

		TProperty prop = new TProperty();
		prop.setNamespaceId(entity.getContentId());
		prop.setId(entity.getIid());
		prop.setPropertyType(toAuthorityPropertyType(entity.getType()));
		prop.setValue(entity.getValue());

		// Qualifiers are appended to the list returned by getQualifiers and never set back, so
		// this relies on that getter returning the property's own list; the entity's qualifier
		// collection is iterated without a null check.
		List<TQualifier> qualList = prop.getQualifiers();
		Collection<AuthPropQualifierEntity> qeList = entity.getQualifiers();
		for (AuthPropQualifierEntity qe : qeList) {
			TQualifier qual = new TQualifier();
			qual.setNamespaceId(qe.getContentId());
			qual.setId(qe.getIid());
			qual.setQualifierType(toAuthorityQualifierType(qe.getType()));
			qual.setValue(qe.getValue());

			qualList.add(qual);
		}

		return prop;
	}

	/**
	 * Converts PropertyItem & PropertyTypeItem to TProperty.
	 */
	public static TProperty toProperty(PropertyItem entity,
			PropertyTypeItem typeEntity) {
		// Either argument being null yields null, because the property's type is required to build
		// the result.
		if (entity == null || typeEntity == null) {
			return null;
		}

		TProperty prop = new TProperty();
		prop.setNamespaceId(entity.getContentId());
		prop.setId(entity.getIid());
		prop.setPropertyType(toPropertyType(typeEntity));
		prop.setValue(entity.getValue());
		prop.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		// The out date is the earlier of the property's and its type's out times; e.g. property
		// out at 2000 and type out at 1500 gives 1500. If the property has no out time, none is
		// set even when its type is retired.
		if (entity.getRevisionOut() != null) {
			if (typeEntity.getRevisionOut() != null) {
				prop.setRevisionOut(DtsDaoUtil.toDateTime(Math.min(
						entity.getRevisionOut().getTime(), typeEntity
								.getRevisionOut().getTime())));
			} else {
				prop.setRevisionOut(DtsDaoUtil.toDateTime(entity
						.getRevisionOut().getTime()));
			}
		}
		return prop;
	}

	/**
	 * Converts QualifierItem & QualifierTypeItem to TQualifier.
	 */
	public static TQualifier toQualifier(QualifierItem entity,
			QualifierTypeItem typeEntity) {
		// Unlike toProperty(PropertyItem, PropertyTypeItem) there is no null check, so a null
		// entity or type throws NullPointerException.
		TQualifier qual = new TQualifier();
		qual.setNamespaceId(entity.getContentId());
		qual.setId(entity.getIid());
		qual.setQualifierType(toQualifierType(typeEntity));
		qual.setValue(entity.getValue());
		qual.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		if (entity.getRevisionOut() != null) {
			// Same earliest-out rule as for properties: a retired type caps the qualifier's out
			// date.
			if (typeEntity.getRevisionOut() != null) {
				qual.setRevisionOut(DtsDaoUtil.toDateTime(Math.min(
						entity.getRevisionOut().getTime(), typeEntity
								.getRevisionOut().getTime())));
			} else {
				qual.setRevisionOut(DtsDaoUtil.toDateTime(entity
						.getRevisionOut().getTime()));
			}
		}
		return qual;
	}

	/**
	 * Converts TermPropertyArchEntity & PropertyTypeArchEntity to TProperty.
	 */
	public static TProperty toProperty(TermPropertyArchEntity entity,
			PropertyTypeArchEntity typeEntity) {
		if (entity == null) {
			return null;
		}

		TProperty prop = new TProperty();
		prop.setNamespaceId(entity.getContentId());
		prop.setId(entity.getIid());
		prop.setPropertyType(toPropertyType(typeEntity));
		prop.setValue(entity.getValue());
		prop.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		// Archive property and type rows must both carry out times; the earlier one wins, e.g.
		// property 1700 and type 1600 give 1600, and a null typeEntity or out time throws
		// NullPointerException.
		prop.setRevisionOut(DtsDaoUtil.assignRevisionOut(Math.min(entity
				.getRevisionOut().getTime(), typeEntity.getRevisionOut()
				.getTime())));

		return prop;
	}

	/**
	 * Converts NamespacePropertyArchEntity & PropertyTypeArchEntity to
	 * TProperty.
	 */
	public static TProperty toProperty(NamespacePropertyArchEntity entity,
			PropertyTypeArchEntity typeEntity) {
		if (entity == null) {
			return null;
		}

		TProperty prop = new TProperty();
		prop.setNamespaceId(entity.getContentId());
		prop.setId(entity.getIid());
		prop.setPropertyType(toPropertyType(typeEntity));
		prop.setValue(entity.getValue());
		prop.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		// Same earliest-out rule as the term archive overload, applied to namespace properties.
		prop.setRevisionOut(DtsDaoUtil.assignRevisionOut(Math.min(entity
				.getRevisionOut().getTime(), typeEntity.getRevisionOut()
				.getTime())));

		return prop;
	}

	/**
	 * Converts VersionPropertyArchEntity & PropertyTypeArchEntity to TProperty.
	 */
	public static TProperty toProperty(VersionPropertyArchEntity entity,
			PropertyTypeArchEntity typeEntity) {
		if (entity == null) {
			return null;
		}

		TProperty prop = new TProperty();
		prop.setNamespaceId(entity.getContentId());
		prop.setId(entity.getIid());
		prop.setPropertyType(toPropertyType(typeEntity));
		prop.setValue(entity.getValue());
		prop.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		// Same earliest-out rule again, applied to version properties.
		prop.setRevisionOut(DtsDaoUtil.assignRevisionOut(Math.min(entity
				.getRevisionOut().getTime(), typeEntity.getRevisionOut()
				.getTime())));

		return prop;
	}

	/**
	 * Converts TermPropertyEntity to TProperty.
	 */
	public static TProperty toProperty(TermPropertyEntity entity) {
		if (entity == null) {
			return null;
		}

		TProperty prop = new TProperty();
		prop.setNamespaceId(entity.getContentId());
		prop.setId(entity.getIid());
		// The type comes from the entity itself, and every qualifier is converted with its own in
		// date and the no-argument out date.
		prop.setPropertyType(toPropertyType(entity.getType()));
		prop.setValue(entity.getValue());
		prop.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		prop.setRevisionOut(DtsDaoUtil.assignRevisionOut());

		List<TQualifier> qualList = prop.getQualifiers();
		Collection<TermPropQualifierEntity> qeList = entity.getQualifiers();
		for (TermPropQualifierEntity qe : qeList) {
			TQualifier qual = new TQualifier();
			qual.setNamespaceId(qe.getContentId());
			qual.setId(qe.getIid());
			qual.setQualifierType(toQualifierType(qe.getType()));
			qual.setValue(qe.getValue());
			qual.setRevisionIn(DtsDaoUtil.toDateTime(qe.getRevisionIn()));
			qual.setRevisionOut(DtsDaoUtil.assignRevisionOut());

			qualList.add(qual);
		}

		return prop;
	}

	/**
	 * Converts NamespacePropertyEntity to TProperty.
	 */
	public static TProperty toProperty(NamespacePropertyEntity entity) {
		if (entity == null) {
			return null;
		}

		TProperty prop = new TProperty();
		prop.setNamespaceId(entity.getContentId());
		prop.setId(entity.getIid());
		// Namespace properties follow the same mapping as term properties, including the qualifier
		// copy loop.
		prop.setPropertyType(toPropertyType(entity.getType()));
		prop.setValue(entity.getValue());
		prop.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		prop.setRevisionOut(DtsDaoUtil.assignRevisionOut());

		List<TQualifier> qualList = prop.getQualifiers();
		Collection<NamespacePropQualifierEntity> qeList = entity
				.getQualifiers();
		for (NamespacePropQualifierEntity qe : qeList) {
			TQualifier qual = new TQualifier();
			qual.setNamespaceId(qe.getContentId());
			qual.setId(qe.getIid());
			qual.setQualifierType(toQualifierType(qe.getType()));
			qual.setValue(qe.getValue());
			qual.setRevisionIn(DtsDaoUtil.toDateTime(qe.getRevisionIn()));
			qual.setRevisionOut(DtsDaoUtil.assignRevisionOut());

			qualList.add(qual);
		}

		return prop;
	}

	/**
	 * Converts PropertyItem to TProperty.
	 */
	public static TProperty toProperty(PropertyItem entity) {
		if (entity == null) {
			return null;
		}

		TProperty prop = new TProperty();
		prop.setNamespaceId(entity.getContentId());
		prop.setId(entity.getIid());
		prop.setPropertyType(toPropertyType(entity.getType()));
		prop.setValue(entity.getValue());
		prop.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		prop.setRevisionOut(DtsDaoUtil.assignRevisionOut());

		List<TQualifier> qualList = prop.getQualifiers();
		Collection<? extends QualifierItem> qeList = entity.getQualifiers();
		// Unlike the other property overloads, a null qualifier collection is tolerated here and
		// yields a property with no qualifiers.
		if (qeList != null) {
			for (QualifierItem qe : qeList) {
				TQualifier qual = new TQualifier();
				qual.setNamespaceId(qe.getContentId());
				qual.setId(qe.getIid());
				qual.setQualifierType(toQualifierType(qe.getType()));
				qual.setValue(qe.getValue());
				qual.setRevisionIn(DtsDaoUtil.toDateTime(qe.getRevisionIn()));
				qual.setRevisionOut(DtsDaoUtil.assignRevisionOut());

				qualList.add(qual);
			}
		}

		return prop;
	}

	/**
	 * Converts VersionPropertyEntity to TProperty.
	 */
	public static TProperty toProperty(VersionPropertyEntity entity) {
		if (entity == null) {
			return null;
		}

		TProperty prop = new TProperty();
		prop.setNamespaceId(entity.getContentId());
		prop.setId(entity.getIid());
		// Version properties use the same mapping and qualifier loop as term and namespace
		// properties.
		prop.setPropertyType(toPropertyType(entity.getType()));
		prop.setValue(entity.getValue());
		prop.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		prop.setRevisionOut(DtsDaoUtil.assignRevisionOut());

		List<TQualifier> qualList = prop.getQualifiers();
		Collection<VersionPropQualifierEntity> qeList = entity.getQualifiers();
		for (VersionPropQualifierEntity qe : qeList) {
			TQualifier qual = new TQualifier();
			qual.setNamespaceId(qe.getContentId());
			qual.setId(qe.getIid());
			qual.setQualifierType(toQualifierType(qe.getType()));
			qual.setValue(qe.getValue());
			qual.setRevisionIn(DtsDaoUtil.toDateTime(qe.getRevisionIn()));
			qual.setRevisionOut(DtsDaoUtil.assignRevisionOut());

			qualList.add(qual);
		}

		return prop;
	}

	/**
	 * Converts ConceptAssociationEntity to TConceptAssociation.
	 */
	public static TConceptAssociation toConceptAssociation(
			ConceptAssociationEntity entity, boolean inverse, long snapshotDate) {
		if (entity == null) {
			return null;
		}

		// Both ends are converted with toConceptItem using the same snapshot, and qualifiers are
		// copied as in the property converters.
		TConceptAssociation assn = new TConceptAssociation();
		assn.setNamespaceId(entity.getNamespaceId());
		assn.setId(entity.getIid());
		assn.setAssociationType(toAssociationType(entity.getType()));
		assn.setFromConcept(toConceptItem(entity.getFromConcept(), snapshotDate));
		assn.setToConcept(toConceptItem(entity.getToConcept(), snapshotDate));
		assn.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		assn.setRevisionOut(DtsDaoUtil.assignRevisionOut());

		List<TQualifier> qualList = assn.getQualifiers();
		Collection<ConAssnQualifierEntity> qeList = entity.getQualifiers();
		for (ConAssnQualifierEntity qe : qeList) {
			TQualifier qual = new TQualifier();
			qual.setNamespaceId(qe.getContentId());
			qual.setId(qe.getIid());
			qual.setQualifierType(toQualifierType(qe.getType()));
			qual.setValue(qe.getValue());
			qual.setRevisionIn(DtsDaoUtil.toDateTime(qe.getRevisionIn()));
			qual.setRevisionOut(DtsDaoUtil.assignRevisionOut());

			qualList.add(qual);
		}

		return assn;
	}

	/**
	 * Converts TermAssociationEntity to TTermAssociation.
	 */
	public static TTermAssociation toTermAssociation(
			TermAssociationEntity entity, boolean inverse, long snapshotDate) {
		if (entity == null) {
			return null;
		}

		TTermAssociation assn = new TTermAssociation();
		assn.setNamespaceId(entity.getNamespaceId());
		assn.setId(entity.getIid());
		assn.setAssociationType(toAssociationType(entity.getType()));
		// Both ends become TTermItem via toTermItem, carrying the same snapshot date as the
		// association.
		assn.setFromTerm(toTermItem(entity.getFromTerm(), snapshotDate));
		assn.setToTerm(toTermItem(entity.getToTerm(), snapshotDate));
		assn.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		assn.setRevisionOut(DtsDaoUtil.assignRevisionOut());

		List<TQualifier> qualList = assn.getQualifiers();
		Collection<TermAssnQualifierEntity> qeList = entity.getQualifiers();
		for (TermAssnQualifierEntity qe : qeList) {
			TQualifier qual = new TQualifier();
			qual.setNamespaceId(qe.getContentId());
			qual.setId(qe.getIid());
			qual.setQualifierType(toQualifierType(qe.getType()));
			qual.setValue(qe.getValue());
			qual.setRevisionIn(DtsDaoUtil.toDateTime(qe.getRevisionIn()));
			qual.setRevisionOut(DtsDaoUtil.assignRevisionOut());

			qualList.add(qual);
		}

		return assn;
	}

	/**
	 * Converts SynonymEntity to TSynonym.
	 */
	public static TSynonym toSynonym(SynonymEntity entity, long snapshotDate) {
		if (entity == null) {
			return null;
		}

		TSynonym syn = new TSynonym();
		syn.setNamespaceId(entity.getNamespaceId());
		syn.setAssociationType(toAssociationType(entity.getType()));
		syn.setConcept(toConceptItem(entity.getConcept(), snapshotDate));
		// The term end uses toTerm rather than toTermItem, so a synonym holds a full TTerm with
		// the snapshot date set.
		syn.setTerm(toTerm(entity.getTerm(), snapshotDate));
		// The preferred flag is stored as a flag and turned into a boolean like the other flags.
		syn.setPreferred(ApelUtil.flagToBoolean(entity.getPreferredTermFlag()));
		syn.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		syn.setRevisionOut(DtsDaoUtil.assignRevisionOut());

		return syn;
	}

	/**
	 * Converts RoleTypeItem to TRoleType.
	 */
	public static TRoleType toRoleType(RoleTypeItem entity) {
		// Only a RoleTypeEntity carries domain and range kinds here; any other RoleTypeItem gets
		// null kinds unless the three-argument form is called with kinds. A null entity fails the
		// instanceof test and the overload below returns null.
		KindItem domainKind = null;
		KindItem rangeKind = null;
		if (entity instanceof RoleTypeEntity) {
			domainKind = ((RoleTypeEntity) entity).getDomainKind();
			rangeKind = ((RoleTypeEntity) entity).getRangeKind();
		}

		return toRoleType(entity, domainKind, rangeKind);
	}

	/**
	 * Converts RoleTypeItem to TRoleType with defined Domain and Range kinds.
	 */
	public static TRoleType toRoleType(RoleTypeItem entity,
			KindItem domainKindEntity, KindItem rangeKindEntity) {
		if (entity == null) {
			return null;
		}

		TRoleType type = new TRoleType();
		type.setId(entity.getTypeId());
		type.setNamespaceId(entity.getNamespaceId());
		type.setName(entity.getName());
		// Null kind entities pass through toKind and leave the domain or range kind null.
		type.setDomainKind(toKind(domainKindEntity));
		type.setRangeKind(toKind(rangeKindEntity));
		type.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		if (entity.getRevisionOut() != null) {
			type.setRevisionOut(DtsDaoUtil.assignRevisionOut(entity
					.getRevisionOut().getTime()));
		}
		return type;
	}

	/**
	 * Converts DefiningRoleEntity to TRole.
	 */
	public static TRole toRole(DefiningRoleEntity entity, long snapshotDate) {
		if (entity == null) {
			return null;
		}

		long iid = entity.getIid();
		int namespaceId = entity.getNamespaceId();
		TRole role = new TRole();
		// The role id is derived from namespace id and iid by DtsDataUtil.idFromIid rather than
		// read from the entity.
		role.setId(DtsDataUtil.idFromIid(namespaceId, iid));
		role.setNamespaceId(namespaceId);
		// The numeric modifier id is turned into its decimal text before the enum lookup, e.g.
		// modifier id 1 becomes "1".
		role.setRoleModifier(TRoleModifier.fromValue(String.valueOf(entity
				.getModifierId())));
		role.setRoleType(toRoleType(entity.getType()));
		role.setValueConcept(toConcept(entity.getValueConcept(), snapshotDate));
		role.setGroupNum(entity.getRolegroup());
		role.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		role.setRevisionOut(DtsDaoUtil.assignRevisionOut());

		return role;
	}

	/**
	 * Converts DefiningRoleArchEntity to TRole.
	 */
	public static TRole toRole(DefiningRoleArchEntity roleArchEntity,
			TRoleType roleType, TOntylogConcept valueConcept) {
		// Archive roles get their role type and value concept already converted by the caller, and
		// there is no null check; the stored out time must be non-null.
		TRole role = new TRole();
		role.setId(DtsDataUtil.idFromIid(roleArchEntity.getNamespaceId(),
				roleArchEntity.getIid()));
		role.setNamespaceId(roleArchEntity.getNamespaceId());
		role.setRoleModifier(TRoleModifier.fromValue(String.valueOf(roleArchEntity
				.getModifierId())));
		role.setRoleType(roleType);
		role.setValueConcept(valueConcept);
		role.setGroupNum(roleArchEntity.getRolegroup());
		role.setRevisionIn(DtsDaoUtil.toDateTime(roleArchEntity.getRevisionIn()));
		role.setRevisionOut(DtsDaoUtil.assignRevisionOut(roleArchEntity
				.getRevisionOut().getTime()));

		return role;
	}

	/**
	 * Converts CompleteRoleConArchEntity to TRole.
	 */
	public static TRole toRole(CompleteRoleConArchEntity roleArchEntity,
			TRoleType roleType, TOntylogConcept valueConcept) {
		// Same mapping as the DefiningRoleArchEntity overload, for archived complete-role rows.
		TRole role = new TRole();
		role.setId(DtsDataUtil.idFromIid(roleArchEntity.getNamespaceId(),
				roleArchEntity.getIid()));
		role.setNamespaceId(roleArchEntity.getNamespaceId());
		role.setRoleModifier(TRoleModifier.fromValue(String.valueOf(roleArchEntity
				.getModifierId())));
		role.setRoleType(roleType);
		role.setValueConcept(valueConcept);
		role.setGroupNum(roleArchEntity.getRolegroup());
		role.setRevisionIn(DtsDaoUtil.toDateTime(roleArchEntity.getRevisionIn()));
		role.setRevisionOut(DtsDaoUtil.assignRevisionOut(roleArchEntity
				.getRevisionOut().getTime()));

		return role;
	}

	/**
	 * Converts CompleteRoleConEntity to TRole.
	 */
	public static TRole toRole(CompleteRoleConEntity entity, long snapshotDate) {
		if (entity == null) {
			return null;
		}

		long iid = entity.getIid();
		int namespaceId = entity.getNamespaceId();
		TRole role = new TRole();
		// Same id derivation as the defining-role form; only the entity type differs.
		role.setId(DtsDataUtil.idFromIid(namespaceId, iid));
		role.setNamespaceId(namespaceId);
		role.setRoleModifier(TRoleModifier.fromValue(String.valueOf(entity
				.getModifierId())));
		role.setRoleType(toRoleType(entity.getType()));
		role.setValueConcept(toConcept(entity.getValueConcept(), snapshotDate));
		role.setGroupNum(entity.getRolegroup());
		role.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		role.setRevisionOut(DtsDaoUtil.assignRevisionOut());

		return role;
	}

	/**
	 * Converts CompleteRoleConEntity to TRole for querying inverse relationship
	 * based on valueConcept of original relationship.
	 */
	public static TRole toInverseRole(CompleteRoleConEntity entity,
			long snapshotDate) {
		if (entity == null) {
			return null;
		}

		long iid = entity.getIid();
		int namespaceId = entity.getNamespaceId();
		TRole role = new TRole();
		role.setId(DtsDataUtil.idFromIid(namespaceId, iid));
		role.setNamespaceId(namespaceId);
		role.setRoleModifier(TRoleModifier.fromValue(String.valueOf(entity
				.getModifierId())));
		role.setRoleType(toRoleType(entity.getType()));
		// The only difference from toRole(CompleteRoleConEntity, long): the value concept is the
		// role's source concept (getConcept), so when roles pointing at a concept are listed, each
		// result names the concept that points to it.
		role.setValueConcept(toConcept(entity.getConcept(), snapshotDate));
		role.setGroupNum(entity.getRolegroup());
		role.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		role.setRevisionOut(DtsDaoUtil.assignRevisionOut());

		return role;
	}

	/**
	 * Convenience method to map List<SubsetEntity> to List<TSubset>
	 */
	public static List<TSubset> toSimpleSubsetList(List<?> list) {
		// Every element is cast to SubsetEntity, so any other element type throws
		// ClassCastException; a null element is converted to null and still added.
		List<TSubset> rtn = new ArrayList<TSubset>();
		for (Object obj : list) {
			SubsetEntity subsetEntity = (SubsetEntity) obj;
			TSubset subset = toSimpleSubset(subsetEntity);
			rtn.add(subset);
		}
		return rtn;
	}

	/**
	 * Converts SubsetEntity to TSubset without a subset expression object.
	 */
	public static TSubset toSimpleSubset(SubsetEntity entity) {
		if (entity == null) {
			return null;
		}

		TSubset subset = new TSubset();

		/*
		 * Setting values from subset entity
		 */
		subset.setId(entity.getId());
		subset.setName(entity.getName());
		subset.setDescription(entity.getDescription());
		subset.setAuthority(toAuthority(entity.getAuthority()));
		subset.setWritable(ApelUtil.flagToBoolean(entity.getWritable()));
		subset.setCreatedBy(entity.getCreatedBy());
		// The created date must be non-null; its millisecond time is placed in a Calendar with the
		// default time zone.
		Calendar calCreated = Calendar.getInstance();
		calCreated.setTimeInMillis(entity.getCreatedDate().getTime());
		subset.setCreatedTime(calCreated);
		return subset;
	}

	/**
	 * Instantiates a new SubsetVersion with the given TSubset and TContentVersion
	 */
	public static SubsetVersion toSubsetVersion(TSubset subset, TContentVersion version) {
		// Pairs the two values without copying them.
		SubsetVersion rtn = new SubsetVersion();
		rtn.setSubset(subset);
		rtn.setVersion(version);
		return rtn;
	}

	/**
	 * Converts a SubsetEntity to TSubset with a subset expression object.
	 */
	public static TSubset toSubset(SubsetEntity entity,
			SubsetExpressionParser parser) {
		if (entity == null) {
			return null;
		}

		TSubset subset = new TSubset();

		/*
		 * Setting values from subset entity
		 */
		subset.setId(entity.getId());
		subset.setName(entity.getName());
		subset.setDescription(entity.getDescription());
		subset.setAuthority(toAuthority(entity.getAuthority()));
		subset.setWritable(ApelUtil.flagToBoolean(entity.getWritable()));
		subset.setCreatedBy(entity.getCreatedBy());
		Calendar calCreated = Calendar.getInstance();
		calCreated.setTimeInMillis(entity.getCreatedDate().getTime());
		subset.setCreatedTime(calCreated);

		/*
		 * Setting subset expression data
		 */
		SubsetExpressionEntity expressionEntity = entity.getExpression();
		// Without an expression row neither the expression nor the modifier fields are set. With a
		// row but a null parser, the expression is skipped while modifiedBy and modifiedTime are
		// still filled.
		if (expressionEntity != null) {
			if (parser != null) {
				subset.setExpression(buildSubsetExpression(
						expressionEntity.getSubsetExpression(), parser));
			}

			// The expression's revision-in row supplies who last changed the subset and when, and
			// it must be non-null.
			SubsetRevisionEntity rev = expressionEntity.getSubsetRevisionIn();
			subset.setModifiedBy(rev.getUsername());
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(rev.getRevisionDate().getTime());
			subset.setModifiedTime(cal);
		}

		return subset;
	}

	/**
	 * Convert xml string to object
	 */
	public static Object fromXML(String xml) {
		XStream xStream = new XStream();
		// Default security plus the wildcard below limits deserialization to the framework's
		// default types and classes under com.eltelor.dtsserver.types, including subpackages
		// ("**"). Any other class named in the XML is rejected. Without these two lines, the XML
		// itself could choose which classes get instantiated.
		XStream.setupDefaultSecurity(xStream);
		xStream.allowTypesByWildcard(new String[] { "com.eltelor.dtsserver.types.**" });
		// A new XStream is set up on each call; the result is an Object that callers cast, as
		// buildSubsetExpression does.
		return xStream.fromXML(xml);
	}

	/**
	 * Convert object to xml string
	 */
	public static String toXML(Object o) {
		XStream xStream = new XStream();
		// No allow-list applies when writing. An object graph that holds types outside
		// com.eltelor.dtsserver.types serializes here but cannot be read back by fromXML.
		return xStream.toXML(o);
	}

	/**
	 * Convert TSubsetExpression to UTF-8 encoded binary
	 */
	public static byte[] createSubsetExpressionXML(TSubsetExpression expression) {
		// Wrapping in DtsSubsetExpression makes the JAXB root that object, so
		// buildSubsetExpression later reads these bytes through the parser path, not the XStream
		// path.
		DtsSubsetExpression dse = new DtsSubsetExpression();
		dse.setExpression(expression);
		return createDtsSubsetExpressionXML(dse);
	}

	/**
	 * Parse and return TSubsetExpression to build criteria tree represented by
	 * given binary data.
	 */
	public static TSubsetExpression buildSubsetExpression(byte[] xml,
			SubsetExpressionParser parser) {
		// Expressions in XStream form are recognized by their exact opening element: text starting
		// with "<com.eltelor.dtsserver.types.TSubsetExpression>" goes to fromXML. A leading XML
		// declaration or whitespace sends it to the parser instead.
		String xmlAsString = DtsDaoUtil.toUTF8CharsetString(xml);
		if (xmlAsString
				.startsWith("<com.eltelor.dtsserver.types.TSubsetExpression>")) {
			return (TSubsetExpression) fromXML(xmlAsString);
		}
		// The parser is dereferenced on this path, so a null parser throws NullPointerException
		// here; toSubset only calls this when its parser is non-null.
		return buildDtsSubsetExpression(xml, parser).getExpression();
	}

	/**
	 * Convert DtsSubsetExpression to UTF-8 encoded binary
	 */
	public static byte[] createDtsSubsetExpressionXML(
			DtsSubsetExpression expression) {
		byte[] xml = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// A JAXB context is created on each call; the output is indented and encoded as UTF-8,
			// which is how buildSubsetExpression decodes it.
			JAXBContext jaxbContext = JAXBContext
					.newInstance(DtsSubsetExpression.class);
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			jaxbMarshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			jaxbMarshaller.marshal(expression, baos);
			// The bytes are taken before close; closing a ByteArrayOutputStream has no effect, so
			// a failure there only logs a warning.
			xml = baos.toByteArray();
			try {
				baos.close();
			} catch (IOException e) {
				Logger.getAnonymousLogger().warning(
						"Unable to close Input Stream.");
			}
		} catch (JAXBException e) {
			e.printStackTrace();
			// Marshalling failures surface to callers as DTSServerValidationException with the
			// JAXB exception as cause.
			throw new DTSServerValidationException(
					"Unable to create subset expression XML.", e);
		}

		return xml;
	}

	/**
	 * Parse and return DtsSubsetExpression to build criteria tree represented
	 * by xml binary data.
	 */
	public static DtsSubsetExpression buildDtsSubsetExpression(byte[] xml,
			SubsetExpressionParser parser) {
		return parser.buildDtsSubsetExpression(xml);
	}

	/**
	 * Converts xml string to jaxb object of a given class
	 */
	public static Object fromXMLJaxb(Class<? extends Object> clazz, String xml) {
		try {
			// The string is encoded as UTF-8 before unmarshalling, matching the encoding the
			// marshalling methods here write.
			ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8")));
			JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			Object object = jaxbUnmarshaller.unmarshal(bais);
			try {
				bais.close();
			} catch (IOException e) {
				Logger.getAnonymousLogger().warning(
						"Unable to close Input Stream.");
			}
			return object;
		} catch (JAXBException e) {
			// Any unmarshalling failure is rethrown as DTSServerValidationException naming the
			// target class and the JAXB message.
			throw new DTSServerValidationException("Unable to unmarshal "
					+ clazz.getName() + " : "
					+ e.getMessage(), e);
		}
	}

	/**
	 * Converts Object to xml string using jaxb
	 */
	public static String toXMLJaxb(Object value) {
		String xml = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The context is built from the value's runtime class, so a null value throws
			// NullPointerException. No encoding is set, so JAXB writes its default UTF-8, which
			// matches the decoding below.
			JAXBContext jaxbContext = JAXBContext.newInstance(value.getClass());
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			jaxbMarshaller.marshal(value, baos);
			xml = new String(baos.toByteArray(), Charset.forName("UTF-8"));
			try {
				baos.close();
			} catch (IOException e) {
				Logger.getAnonymousLogger().warning(
						"Unable to close Input Stream.");
			}
		} catch (JAXBException e) {
			throw new DTSServerValidationException(
					"Unable to create subset expression XML.", e);
		}

		return xml;
	}

	/**
	 * Converts the DtsListenerTypeListenerEntity to a complete TDtsListener
	 * type
	 */
	public static TDtsListener toTDtsListener(DtsListenerTypeListenerEntity ltl) {
		TDtsListener rtn = new TDtsListener();
		// A missing listener or listener type leaves its three fields unset, while the link's own
		// id is always copied.
		if (ltl.getDtsListener() != null) {
			rtn.setListenerId(ltl.getDtsListener().getId());
			rtn.setListenerUrl(ltl.getDtsListener().getUrl());
			rtn.setListenerDescription(ltl.getDtsListener().getDescription());
		}
		if (ltl.getDtsListenerType() != null) {
			rtn.setListenerTypeId(ltl.getDtsListenerType().getId());
			rtn.setListenerTypeCode(ltl.getDtsListenerType().getCode());
			rtn.setListenerTypeDescription(ltl.getDtsListenerType()
					.getDescription());
		}
		rtn.setListenerTypeListenerId(ltl.getId());
		// The namespace id is passed on as text, with "" when absent, e.g. 12 becomes "12".
		rtn.setNamespaceId(ltl.getNamespaceId() == null ? "" : ltl
				.getNamespaceId() + "");

		Integer retryCount = ltl.getRetryCount();
		// -1 stands for an unset retry count, and likewise for retry wait below.
		if (retryCount == null)
			rtn.setRetryCount(-1);
		else
			rtn.setRetryCount(retryCount);

		Integer retryWait = ltl.getRetryWait();
		if (retryWait == null)
			rtn.setRetryWait(-1);
		else
			rtn.setRetryWait(retryWait);

		return rtn;
	}

	/**
	 * Converts object array (database rows) to a TConceptWithProperties
	 */
	public static TConceptWithProperties toSimpleConceptWithProperties(Object[] data, DBType dbType) {
		TConceptWithProperties rtn = new TConceptWithProperties();
		
		// Columns are read by position 0 to 10, so the row must have at least 11 entries. Ids are
		// parsed from their text form, e.g. "12" parses but "12.0" throws NumberFormatException.
		// Null columns stay null.
		rtn.setId(data[0] == null? null : Integer.parseInt(data[0].toString()));
		rtn.setName(data[1] == null? null : data[1].toString());
		rtn.setNamespaceId(data[2] == null? null : Integer.parseInt(data[2].toString()));
		rtn.setSynonym(data[3] == null? null : data[3].toString());
		rtn.setPreferredName(data[4] == null? null : data[4].toString());
		rtn.setCodeInSource(data[5] == null? null : data[5].toString());
		rtn.setLongName(data[6] == null? null : data[6].toString());
		rtn.setLongCommonName(data[7] == null? null : data[7].toString());
		rtn.setShortName(data[8] == null? null : data[8].toString());
		rtn.setReportable(data[9] == null? null : data[9].toString());
		rtn.setHierarchicalName(data[10] == null? null : data[10].toString());
		
		return rtn;
		
	}
	/**
	 * Converts object array (database rows) to a TSubset without the
	 * criteria expression
	 */
	public static TSubset toSimpleSubset(Object[] data, DBType dbType) {
		TSubset subset = new TSubset();

		/*
		 * Setting values from subset query
		 */
		subset.setId(Integer.parseInt(data[0] + ""));
		// Columns 0 to 2 (id, name, writable flag) are required; the id is parsed from its text
		// form, so a null id throws NumberFormatException.
		subset.setName(data[1] + "");
		subset.setWritable(ApelUtil.flagToBoolean(data[2]));

		// Later columns are optional and are read only when the row is long enough, so shorter
		// queries can reuse this method.
		if (data.length > 3) {
			// A null concept count becomes 0 rather than staying unset.
			subset.setConceptCount(data[3] == null? 0: Integer.parseInt(data[3] + ""));
		}
		if (data.length > 4 && data[4] != null) {
			Calendar calCreated = Calendar.getInstance();
			// Timestamps are read with isLoFi set, so on SQL Server they are re-parsed to whole
			// seconds.
			Timestamp createdTs = toTimestamp(data[4], dbType, true);
			calCreated.setTimeInMillis(createdTs.getTime());
			subset.setBuildTime(calCreated);
		}
		if (data.length > 5 && data[5] != null) {
			Calendar calModified = Calendar.getInstance();
			Timestamp modTs = toTimestamp(data[5], dbType, true);
			calModified.setTimeInMillis(modTs.getTime());
			subset.setModifiedTime(calModified);
		}
		if (data.length > 6 && data[6] != null) {
			subset.setModifiedBy(data[6] + "");
		}
		if (data.length > 7 && data[7] != null) {
			Calendar cal = Calendar.getInstance();
			Timestamp createdTs = toTimestamp(data[7], dbType, true);
			cal.setTimeInMillis(createdTs.getTime());
			subset.setCreatedTime(cal);
		}
		// Column 8 also sets buildTime and runs after column 4, so when both are present column 8
		// wins.
		if (data.length > 8 && data[8] != null) {
			Calendar cal = Calendar.getInstance();
			Timestamp createdTs = toTimestamp(data[8], dbType, true);
			cal.setTimeInMillis(createdTs.getTime());
			subset.setBuildTime(cal);
		}
		
		if (data.length > 9 && data[9] != null) {
			subset.setCreatedBy(data[9] + "");
		}

		// The authority needs both column 10 (id) and column 11 (description), which means a row
		// of at least 12 entries.
		if (data.length > 11 && data[10] != null && data[11] != null) {
			Object[] subdata = new Object[2];
			subdata[0] = data[10];
			subdata[1] = data[11];
			subset.setAuthority(toSimpleAuthority(subdata));
		}

		return subset;
	}

	/**
	 * Converts object array (database rows) to a TAuthority
	 */
	public static TAuthority toSimpleAuthority(Object[] data) {
		TAuthority auth = new TAuthority();
		// Id and description are read from their text form, so a null id throws
		// NumberFormatException.
		auth.setId(Integer.parseInt(data[0] + ""));
		auth.setDescription(data[1] + "");

		return auth;
	}

	/**
	 * Builds a list of TConcept objects from data query rows.
	 */
	public static List<TConcept> toSimpleConceptList(List<Object[]> data) {
		ArrayList<TConcept> rtn = new ArrayList<TConcept>();
		// A null row list yields an empty list rather than null.
		if (data != null) {
			for (Object[] row : data) {
				TConcept concept = toSimpleConcept(row);
				rtn.add(concept);
			}
		}

		return rtn;
	}

	/**
	 * Converts List<Object[]> to List<TConceptMapElement>
	 */
	public static List<TConceptMapElement> toConceptMapElementDvoList(List<Object[]> data) {
		ArrayList<TConceptMapElement> rtn = new ArrayList<TConceptMapElement>();
		// Each row is converted independently by position; see toConceptMapElement for the column
		// layout.
		for (Object[] row : data) {
			TConceptMapElement dvo = toConceptMapElement(row);
			rtn.add(dvo);
		}

		return rtn;
	}

	/**
	 * Converts Object[] to TConceptMapElement
	 */
	public static TConceptMapElement toConceptMapElement(Object[] data) {
		TConceptMapElement rtn = new TConceptMapElement();

		// Every column is optional: it is read only if the row is long enough and the value is
		// non-null, so a short row gives a partly filled element.
		if (data.length > 0 && data[0] != null) { // associationIid
			rtn.setAssociationIid(Long.parseLong(data[0].toString()));
		}
		
		if (data.length > 1 && data[1] != null) { // FhirId
			rtn.setFhirId(data[1].toString());
		}
		
		if (data.length > 2 && data[2] != null) { // Source Namespace Id
			rtn.setSourceNamespaceId(Integer.parseInt(data[2].toString()));
		}
		
		if (data.length > 3 && data[3] != null) { // Source System
			rtn.setSourceSystem(data[3].toString());
		}
		
		if (data.length > 4 && data[4] != null) { // Source Code
			rtn.setSourceCode(data[4].toString());
		}

		if (data.length > 5 && data[5] != null) { // Target Namespace Id
			rtn.setTargetNamespaceId(Integer.parseInt(data[5].toString()));
		}

		if (data.length > 6 && data[6] != null) { // Target System
			rtn.setTargetSystem(data[6].toString());
		}
		
		if (data.length > 7 && data[7] != null) { // Target Code
			rtn.setTargetCode(data[7].toString());
		}

		if (data.length > 8 && data[8] != null) { // mapping category
			rtn.setMappingCategory(data[8].toString());
		}

		if (data.length > 9 && data[9] != null) { // comments
			rtn.setComments(data[9].toString());
		}

		if (data.length > 10 && data[10] != null) { // sourceVersion
			rtn.setSourceVersion(data[10].toString());
		}
		
		if (data.length > 11 && data[11] != null) { // targetVersion
			rtn.setTargetVersion(data[11].toString());
		}
		
		return rtn;
	}

	/**
	 * Converts concept data to a real concept object
	 */
	public static TConcept toSimpleConcept(Object[] data) {
		if (data == null) {
			return null;
		}
		
		TConcept rtn = new TConcept();
		// The column order differs from toSimpleConceptWithProperties: namespace id comes first,
		// then concept id, code and name.
		if (data.length > 0 && data[0] != null) {
			int namespaceId = Integer.parseInt(data[0].toString());
			rtn.setNamespaceId(namespaceId);
		}
		if (data.length > 1 && data[1] != null) {
			int id = Integer.parseInt(data[1].toString());
			rtn.setId(id);
		}
		if (data.length > 2 && data[2] != null) {
			rtn.setCode(data[2].toString());
		}
		if (data.length > 3 && data[3] != null) {
			rtn.setName(data[3].toString());
		}
		if (data.length > 4 && data[4] != null) {
		}
		return rtn;
	}

	/**
	 * Return a timestamp object from a generic object by passing known data type
	 * issues within database. If database is not SQLServer then Timestamp is
	 * returned as is.
	 */
	public static Timestamp toTimestamp(Object obj, DBType dbType) {
		// Defaults to full precision, so on SQL Server a value that is already a Timestamp is
		// returned unchanged.
		return toTimestamp(obj, dbType, false);
	}

	/**
	 * With isLoFi set on SQL Server, even a Timestamp is re-parsed through its text form, which
	 * reduces it to whole seconds.
	 */
	public static Timestamp toTimestamp(Object obj, DBType dbType,
			boolean isLoFi) {
		if (obj == null) {
			return null;
		}

		if (dbType == DBType.SQLSERVER) {
			try {
				// On SQL Server the value may arrive as something other than a Timestamp, so
				// anything else, or a Timestamp when isLoFi is set, is re-parsed from its text
				// form.
				if (obj instanceof Timestamp && !isLoFi) {
					return (Timestamp) obj;
				}
				String str = obj.toString(); // e.g. 2018-06-21 18:48:47
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd' 'HH:mm:ss");
				// The pattern stops at seconds, and parse ignores trailing text, so "2018-06-21
				// 18:48:47.123" becomes 18:48:47.000 in the default time zone.
				Date date = format.parse(str);
				Timestamp ts = new Timestamp(date.getTime());
				return ts;
			} catch (Exception exp) {
				// Parse failures and any other exception in this branch are rethrown unchecked
				// with the cause kept.
				throw new RuntimeException(exp);
			}
		} else {
			// For other databases the value is cast directly, so a value that is not a Timestamp
			// throws ClassCastException.
			return (Timestamp) obj;
		}
	}
	
	
}
