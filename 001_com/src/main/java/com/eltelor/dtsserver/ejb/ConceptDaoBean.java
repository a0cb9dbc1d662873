/*
 * Stores, edits, deletes and reads concepts of a namespace as a stateless EJB. It keeps two copies
 * of each piece of data: the current tables and archive tables, where each archive row is live for
 * revisionIn <= time < revisionOut. Every write opens a namespace revision through
 * createNamespaceRevision and changes the current rows. It then closes the open archive rows by
 * setting their revisionOut to that revision's time, opens new archive rows that start at the same
 * time, asks namespaceDao whether classification is needed, and flushes. Reads without a snapshot
 * date use the current tables and then fill in the attributes the descriptor asks for; reads with
 * a snapshot date join archive tables on the live window. The per-type fetch loops share one
 * budget of rows across all the types they are given.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.common.util.ApelUtil;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsData;
import com.eltelor.dtsserver.dao.local.ConceptDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.local.OntylogDaoLocal;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.entity.AssociationTypeArchEntity;
import com.eltelor.dtsserver.entity.CompleteRoleConArchEntity;
import com.eltelor.dtsserver.entity.CompleteRoleConEntity;
import com.eltelor.dtsserver.entity.ConAssnQualArchEntity;
import com.eltelor.dtsserver.entity.ConceptArchEntity;
import com.eltelor.dtsserver.entity.ConceptAssnArchEntity;
import com.eltelor.dtsserver.entity.ConceptAssociationEntity;
import com.eltelor.dtsserver.entity.ConceptEntity;
import com.eltelor.dtsserver.entity.ConceptPropertyArchEntity;
import com.eltelor.dtsserver.entity.ConceptPropertyEntity;
import com.eltelor.dtsserver.entity.DefiningConceptArchEntity;
import com.eltelor.dtsserver.entity.DefiningConceptEntity;
import com.eltelor.dtsserver.entity.DefiningRoleArchEntity;
import com.eltelor.dtsserver.entity.DefiningRoleEntity;
import com.eltelor.dtsserver.entity.DirectSupsArchEntity;
import com.eltelor.dtsserver.entity.DirectSupsEntity;
import com.eltelor.dtsserver.entity.KindArchEntity;
import com.eltelor.dtsserver.entity.NamespaceEntity;
import com.eltelor.dtsserver.entity.QualifierTypeArchEntity;
import com.eltelor.dtsserver.entity.RevisionEntity;
import com.eltelor.dtsserver.entity.RoleTypeArchEntity;
import com.eltelor.dtsserver.entity.SynonymArchEntity;
import com.eltelor.dtsserver.entity.SynonymEntity;
import com.eltelor.dtsserver.entity.TermArchEntity;
import com.eltelor.dtsserver.entity.TermEntity;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptItem;
import com.eltelor.dtsserver.types.TConceptNav;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.types.TRole;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.types.TSynonym;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * Published under both the remote ConceptDao view and the local ConceptDaoLocal view. The
 * class-level RolesAllowed makes every business method require the caller to be in one of the two
 * declared roles.
 */
@Stateless(name = "ConceptDaoEJB")
@Remote(value = {ConceptDao.class})
@Local(value = {ConceptDaoLocal.class})
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class ConceptDaoBean  extends ElementDaoBean implements ConceptDaoLocal {
    // Namespace service used to read the namespace type, to flag that classification may be
    // required after a concept edit, and to turn orphaned child concepts into root concepts on
    // delete.
    @EJB
    private NamespaceDaoLocal namespaceDao;
    // Used only to resolve the domain and range kinds of archived role types as they stood at a
    // given time.
    @EJB
    private OntylogDaoLocal ontylogDao;
    // The whole concept-history query is delegated to this bean through fetchConceptHistory.
    @EJB
    protected ConceptHistoryDaoBean conceptHistoryDao;


    // Supplies a freshly constructed descriptor, so the returned concept carries whatever
    // attribute set that descriptor's defaults select.
    @Override
   public TOntylogConcept addConcept(TOntylogConcept con) {
       return addConcept(con, new TConceptAttributeSetDescriptor());
   }

   // The order is fixed: check the name against the base namespace, then force primitive for
   // extension namespaces, then write the concept in a new namespace revision. Finally it reloads
   // by name within the same namespace, so the caller gets back the stored form, including any id,
   // code and kind filled in by addConceptRevision.
   public TOntylogConcept addConcept(TOntylogConcept con, TConceptAttributeSetDescriptor asd) {
        // Throws before any revision is created, so a rejected name leaves no trace.
        checkDuplicateExtConceptName(con);
        // Can flip con to primitive, and the value written below is the flipped one.
        checkNewConceptPrimitive(con);
        // The revision's timestamp becomes revisionIn of both the new concept row and its archive
        // row.
        addConceptRevision(con, createNamespaceRevision(con.getNamespaceId()));
        return findConceptByName(con.getName(), con.getNamespaceId(), asd);
    }

    // Rejects a new or renamed concept in an extension namespace whose name already exists in that
    // namespace's base namespace. If the namespace id is unknown (find returns null) or the
    // namespace has no positive base id, the check passes without querying concepts.
    protected void checkDuplicateExtConceptName(TOntylogConcept con) {
        // Validate new extension concept
        NamespaceEntity entity = entityManager.find(NamespaceEntity.class, con.getNamespaceId());
        if (entity != null) {
            // A null base id maps to -1 and skips the lookup. With a base id of 12, the name is
            // looked up among the current concepts of namespace 12.
            int baseNamespaceId = entity.getBaseNamespaceId() != null ? entity.getBaseNamespaceId() : -1;
            if (baseNamespaceId > 0) {
                 if (findConceptEntityByName(con.getName(), baseNamespaceId) != null) {
                        throw new DTSServerValidationException("The name of an extension concept must not match any concept name from the base namespace.");
                 }
            }
        }
    }

    // Mutates the input concept. In a namespace whose type string equals ONTYLOG_EXTENSION, a
    // non-primitive concept is turned into a primitive one. An already primitive concept returns
    // at once, without loading the namespace.
    protected void checkNewConceptPrimitive(TOntylogConcept con) {
        if (con.isPrimitive()) { return; }
        NamespaceEntity entity = entityManager.find(NamespaceEntity.class, con.getNamespaceId());
        // Compares the stored namespace type string with the enum's value string, so a null or
        // unknown namespace leaves the flag unchanged.
        if (entity != null && TNamespaceType.ONTYLOG_EXTENSION.value().equals(entity.getNamespaceType())) {
            con.setPrimitive(true);
        }
    }

   // Assigns the identity and writes both the current row and its archive row in the given
   // revision. If the concept has no id that isValidId accepts, a new gid is drawn from the
   // namespace's concept sequence, the int id is derived from it, and the id is written back into
   // con. Otherwise the caller's id is reported to syncNamespaceItemId for the concept sequence,
   // and the gid is computed from namespace id and id.
   protected void addConceptRevision(TOntylogConcept con, TNamespaceRevision revision) {
        long gid = 0;
        int id = con.getId();
        if (!DtsDaoUtil.isValidId(id)) {
            gid = generateGid(revision.getNamespaceId(), DtsData.CONCEPT_SEQ, 1);
            id = DtsDaoUtil.idFromGid(revision.getNamespaceId(), gid);
            con.setId(id);
        } else {
            // An id that isValidId accepts is still rejected here unless it is greater than zero.
            if (id <= 0) { throw new DTSServerValidationException("Concept ID must be a positive integer."); }
            syncNamespaceItemId(revision.getNamespaceId(), DtsData.CONCEPT_SEQ, id);
            gid = DtsDaoUtil.toGid(revision.getNamespaceId(), id);
        }

        // A code that isValidCode rejects is replaced by "C" followed by the id, and the new code
        // is written back into con. For example, id 1045 gives code "C1045".
        String code = con.getCode();
        if (!DtsDaoUtil.isValidCode(code)) {
			code = "C" + id;
			con.setCode(code);
		}

        ConceptEntity conEntity = new ConceptEntity();
        conEntity.setGid(gid);
        conEntity.setNamespaceId(revision.getNamespaceId());
        // typeId receives the concept id, read from con after the assignment above, so it matches
        // the generated or supplied id.
        conEntity.setTypeId(con.getId());
        conEntity.setName(con.getName());
        conEntity.setCode(con.getCode());
        // The kind is optional; without one, kindGid stays unset on the entity and is also skipped
        // in the archive copy.
        TKind tKind = con.getKind();
        if (tKind != null) {
            conEntity.setKindGid(DtsDaoUtil.findGid(tKind));
        }
        // The boolean primitive flag is stored in the flag form produced by
        // ApelUtil.booleanToFlag.
        conEntity.setPrimitive(ApelUtil.booleanToFlag(con.isPrimitive()));
        TItemStatus status = con.getStatus();
        if (status != null) {
            conEntity.setStatus(status.value());
        }
        // Both the add and update paths record the SUBSCRIPTION edit action on the current row.
        conEntity.setAction(EditAction.SUBSCRIPTION.value());
        conEntity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));

        // Add the concept archive record
        addConceptArchive(conEntity);
        entityManager.persist(conEntity);
        // Called once the row is persisted, so the namespace is assessed with the new concept in
        // place.
        namespaceDao.maybeClassifyRequired(revision.getNamespaceId());
        // Forces the insert to the database before the refresh below, which reloads the row from
        // there.
        entityManager.flush();
        // Reads the row back, so the kind that kind_gid names is on the entity that addConcept re-reads.
        entityManager.refresh(conEntity);
   }

	// Copies every column of the current concept row into a new archive row that starts at the
	// same revisionIn. Its revisionOut is DtsConstants.EDITED_REVISION, which marks the row as
	// open; the retire methods later find it with revisionOut >= EDITED_REVISION_MINIMUM and close
	// it. The archive row's own iid comes from the namespace's CONCEPT_ARCHIVE_IID sequence.
	protected void addConceptArchive(ConceptEntity conEntity) {
		// Add the archive record immediately
		ConceptArchEntity archEntity = new ConceptArchEntity();
		archEntity.setGid(conEntity.getGid());
		archEntity.setNamespaceId(conEntity.getNamespaceId());
		archEntity.setTypeId(conEntity.getTypeId());
		archEntity.setName(conEntity.getName());
		archEntity.setCode(conEntity.getCode());
		// The nullable kind gid and status are copied only when set, so the archive row keeps its
		// defaults otherwise.
		if(conEntity.getKindGid() != null) { archEntity.setKindGid(conEntity.getKindGid()); }
		archEntity.setPrimitive(conEntity.getPrimitive());
		if(conEntity.getStatus() != null) { archEntity.setStatus(conEntity.getStatus()); }
		archEntity.setRevisionIn(conEntity.getRevisionIn());
		archEntity.setRevisionOut(DtsConstants.EDITED_REVISION);
		long archiveIID = generateIid(conEntity.getNamespaceId(), DtsData.CONCEPT_ARCHIVE_IID, 1);
		archEntity.setArchiveIid(archiveIID);
		entityManager.persist(archEntity);
	}

    // Closes the open archive rows of one concept by setting their revisionOut to the given time.
    // Rows already closed by earlier revisions keep their end times, because only rows at or above
    // EDITED_REVISION_MINIMUM match. Example: an update at T turns the open row (T0, EDITED) into
    // (T0, T), and addConceptArchive then opens (T, EDITED).
    protected void retireConceptArchive(long gid, long time) {
        Timestamp revisionOut = new Timestamp(time);
        Query updateArchQ = entityManager.createQuery("update ConceptArchEntity t set t.revisionOut = :time where t.gid = :gid and t.revisionOut >= :workTime")
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .setParameter("time", revisionOut)
                .setParameter("gid", gid);
        updateArchQ.executeUpdate();
    }

    // Closes, at the given time, every open archive row that names the concept on either side.
    // That covers defining concepts, direct superconcepts, defining roles, complete roles, the
    // root concept entry, properties, associations and synonyms, plus the orphaned property and
    // association qualifier archives. Each update uses the same open-row filter as
    // retireConceptArchive, so history already closed is not rewritten.
    protected void retireRelatedConceptArchives(long gid, long time) {
        Timestamp revisionOut = new Timestamp(time);

        // Matches both directions: rows where the concept is the child and rows where it is the
        // superconcept.
        String strQason = " UPDATE DefiningConceptArchEntity " +
                "      SET revision_out = :time " +
                "  WHERE (conceptGid = :gid OR superconceptGid = :gid) " +
                "    AND revisionOut >= :workTime";
        entityManager.createQuery(strQason)
                .setParameter("gid", gid)
                .setParameter("time", revisionOut)
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .executeUpdate();

        strQason = " UPDATE DirectSupsArchEntity " +
                "      SET revision_out = :time " +
                "  WHERE (conceptGid = :gid OR superconceptGid = :gid) " +
                "    AND revisionOut >= :workTime";
        entityManager.createQuery(strQason)
                .setParameter("gid", gid)
                .setParameter("time", revisionOut)
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .executeUpdate();

         // Role archives match when the concept is either the subject or the value concept of the
         // role.
         strQason = " UPDATE DefiningRoleArchEntity " +
                "      SET revision_out = :time " +
                "  WHERE (conceptGid = :gid OR valueConceptGid = :gid) " +
                "    AND revisionOut >= :workTime";
         entityManager.createQuery(strQason)
                .setParameter("gid", gid)
                .setParameter("time", revisionOut)
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .executeUpdate();

         strQason = " UPDATE CompleteRoleConArchEntity " +
                "      SET revision_out = :time " +
                "  WHERE (conceptGid = :gid OR valueConceptGid = :gid) " +
                "    AND revisionOut >= :workTime";
         entityManager.createQuery(strQason)
                .setParameter("gid", gid)
                .setParameter("time", revisionOut)
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .executeUpdate();

        // The concept's entry in the root concept archive, if any, is closed too.
        strQason = " UPDATE RootConceptArchEntity " +
                "      SET revision_out = :time " +
                "  WHERE conceptGid = :gid " +
                "    AND revisionOut >= :workTime";
        entityManager.createQuery(strQason)
                .setParameter("gid", gid)
                .setParameter("time", revisionOut)
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .executeUpdate();

        // Only property rows attached to this concept; their qualifier archives are handled by the
        // native sweep below.
        strQason = " UPDATE ConceptPropertyArchEntity " +
                "      SET revision_out = :time " +
                "  WHERE conceptGid = :gid " +
                "    AND revisionOut >= :workTime";
        entityManager.createQuery(strQason)
                .setParameter("gid", gid)
                .setParameter("time", revisionOut)
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .executeUpdate();

        // Retire property qualifier archive records whose qualifier no longer exists
        String strNativeQason = " update dts_con_prop_qual_arch " +
                "                  set revision_out = :time " +
                "                where namespace_id = :namespaceId " +
                "                  and revision_out >= :workTime " +
                "                  and not exists ( " +
                "                                  select * from dts_con_prop_qualifier q " +
                "          where q.iid = dts_con_prop_qual_arch.iid) ";

        // The namespace id is derived from the gid, so this sweep closes every open qualifier
        // archive row in the whole namespace whose live qualifier row is gone, not only this
        // concept's. It therefore relies on the qualifier rows having been deleted before it runs,
        // as deleteConceptRevision does.
        entityManager.createNativeQuery(strNativeQason)
                .setParameter("namespaceId", DtsDaoUtil.namespaceIdFromGid(gid))
                .setParameter("time", revisionOut)
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .executeUpdate();

        // Native update on the association archive table, matching the concept as either source or
        // target.
        strNativeQason = " UPDATE dts_concept_assn_arch " +
                "      SET revision_out = :time " +
                "  WHERE (from_concept_gid = :gid OR to_concept_gid = :gid) " +
                "    AND revision_out >= :workTime";
        entityManager.createNativeQuery(strNativeQason)
                .setParameter("gid", gid)
                .setParameter("time", revisionOut)
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .executeUpdate();

        // Retire association qualifier archive records whose qualifier no longer exists
        strNativeQason = " update dts_con_assn_qual_arch " +
                "                         set revision_out = :time " +
                "                         where namespace_id = :namespaceId " +
                "                    and revision_out >= :workTime " +
                "                    and not exists ( " +
                "                         select 1 from dts_con_assn_qualifier q " +
                "              where q.iid = dts_con_assn_qual_arch.iid) ";
        // Same namespace-wide sweep as the property qualifiers, here for association qualifier
        // archives whose live qualifier row no longer exists.
        entityManager.createNativeQuery(strNativeQason)
                .setParameter("namespaceId", DtsDaoUtil.namespaceIdFromGid(gid))
                .setParameter("time", revisionOut)
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .executeUpdate();

        // Finally closes the synonym archive rows that link terms to this concept.
        strQason = " UPDATE SynonymArchEntity " +
                "      SET revision_out = :time " +
                "  WHERE conceptGid = :gid " +
                "    AND revisionOut >= :workTime";
        entityManager.createQuery(strQason)
                .setParameter("gid", gid)
                .setParameter("time", revisionOut)
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .executeUpdate();
    }


    // Reserves idCount ids from the namespace's concept sequence through commonDao; the long
    // result is cast to int.
    @Override
    public int generateNextConceptId(int namespaceId,  int idCount) {
        return (int) commonDao.generateNamespaceItemId(namespaceId, DtsData.CONCEPT_SEQ, idCount);
    }

	// Opens a revision in the concept's namespace and deletes the concept in it.
	@Override
	public boolean deleteConcept(TConcept concept) {
		return deleteConceptRevision(concept, createNamespaceRevision(concept.getNamespaceId()));
	}

	// Returns false without changing anything when no current row matches the concept. Otherwise
	// it deletes every current relationship and attribute row that names the concept and closes
	// the matching archive rows at the revision time. It then removes the concept row and, in
	// Ontylog namespaces, makes each former defined child a root concept.
	protected boolean deleteConceptRevision(TConcept oldCon, TNamespaceRevision revision) {
	    // Delete the concept revision
        ConceptEntity conEntity = findConceptEntity(oldCon);
        if (conEntity == null) { return false; }

        // Obtain identity for child concepts
        Set<TOntylogConcept> childConcepts = new HashSet<>();
        // The namespace type is read before anything is deleted; it decides both whether children
        // are collected and whether they are re-rooted at the end.
        TNamespace namespace = namespaceDao.findNamespaceById(revision.getNamespaceId(), null);
        // Children must be gathered now. The DefiningConceptEntity delete below removes the very
        // rows the inverse query reads, and after it nothing would be found.
        if (namespace.getNamespaceType() == TNamespaceType.ONTYLOG && isDefiningConcept(oldCon)) {
            List<TConceptNav> navList = fetchInverseDefiningConcepts(oldCon);
            for (TConceptNav nav : navList) {
                childConcepts.add(nav.getConcept());
            }
        }

        // Delete the relationships and attributes
        long conceptGid = conEntity.getGid();
        // Current role rows are removed in both directions, whether the concept is the subject or
        // the value.
        Query updateQ = entityManager.createQuery("DELETE FROM DefiningRoleEntity WHERE conceptGid = :gid OR valueConceptGid = :gid")
                .setParameter("gid", conceptGid);
        updateQ.executeUpdate();

        updateQ = entityManager.createQuery("DELETE FROM CompleteRoleConEntity WHERE conceptGid = :gid OR valueConceptGid = :gid")
                .setParameter("gid", conceptGid);
        updateQ.executeUpdate();

        // Removes the defining and direct superconcept rows in which the concept is either the
        // child or the parent.
        updateQ = entityManager.createQuery("DELETE FROM DefiningConceptEntity WHERE conceptGid = :gid OR superconceptGid = :gid")
                .setParameter("gid", conceptGid);
        updateQ.executeUpdate();

        updateQ = entityManager.createQuery("DELETE FROM DirectSupsEntity WHERE conceptGid = :gid OR superconceptGid = :gid")
                .setParameter("gid", conceptGid);
        updateQ.executeUpdate();

        updateQ = entityManager.createQuery("DELETE FROM RootConceptEntity WHERE conceptGid = :gid")
                .setParameter("gid", conceptGid);
        updateQ.executeUpdate();

        // Delete the property qualifiers
        String strNative = "                                                       DELETE FROM dts_con_prop_qualifier " +
                "                                                      WHERE EXISTS ( " +
                "                                                             SELECT 1 FROM dts_concept_property " +
                "                                                       WHERE dts_con_prop_qualifier.property_iid = dts_concept_property.iid " +
                "                                             AND dts_concept_property.concept_gid = :gid) " +
                "                                                      ";
        // The qualifier delete must run before the properties are deleted. Its EXISTS clause finds
        // qualifiers through dts_concept_property rows of this concept, and after that delete it
        // would match nothing.
        entityManager.createNativeQuery(strNative)
                .setParameter("gid", conceptGid)
                .executeUpdate();

        updateQ = entityManager.createQuery("DELETE ConceptPropertyEntity WHERE conceptGid = :gid")
                .setParameter("gid", conceptGid);
        updateQ.executeUpdate();

        updateQ = entityManager.createQuery("DELETE FROM SynonymEntity WHERE conceptGid = :gid")
                .setParameter("gid", conceptGid);
        updateQ.executeUpdate();

        // Delete the association qualifiers
        strNative = "                                                           DELETE FROM dts_con_assn_qualifier " +
                "                                                             WHERE EXISTS ( " +
                "                                                                     SELECT 1 FROM dts_concept_association " +
                "                                                                    WHERE dts_con_assn_qualifier.association_iid = dts_concept_association.iid " +
                "                                                            AND (dts_concept_association.from_concept_gid = :gid OR " +
                "                                                                   dts_concept_association.to_concept_gid   = :gid)) " +
                "                                                     ";
        // Association qualifiers are likewise deleted through their parent associations, before
        // the associations themselves are removed on the next step.
        entityManager.createNativeQuery(strNative)
                .setParameter("gid", conceptGid)
                .executeUpdate();

        updateQ = entityManager.createNativeQuery("DELETE FROM dts_concept_association WHERE from_concept_gid = :gid OR to_concept_gid = :gid")
                .setParameter("gid", conceptGid);
        updateQ.executeUpdate();

        // Archives are closed only after the current qualifier rows are gone, so the
        // namespace-wide qualifier sweeps see them as orphaned. Both calls use the same revision
        // time as the deletes.
        retireConceptArchive(conEntity.getGid(), revision.getRevision().getTimeInMillis());
        retireRelatedConceptArchives(conEntity.getGid(), revision.getRevision().getTimeInMillis());

		// The concept row goes last, after every row that refers to its gid has been deleted.
		entityManager.remove(conEntity);
		namespaceDao.maybeClassifyRequired(revision.getNamespaceId());
		entityManager.flush();

        // Add child concepts as root concepts
        if (namespace.getNamespaceType() == TNamespaceType.ONTYLOG) {
            // Every collected child is passed to addRootConcept, whether or not it still has
            // another defining concept.
            for (TOntylogConcept childConcept : childConcepts) {
                namespaceDao.addRootConcept(null, childConcept);
            }
        }
		return true;
	}

    // Supplies a freshly constructed descriptor, in the same way as the two-argument addConcept.
    @Override
    public TOntylogConcept updateConcept(TOntylogConcept oldConcept, TOntylogConcept newConcept) {
        return updateConcept(oldConcept, newConcept, new TConceptAttributeSetDescriptor());
    }

    // The new name is checked against the base namespace first. The update runs in a revision of
    // the old concept's namespace, and the result is reloaded by the new name in that namespace.
    public TOntylogConcept updateConcept(TOntylogConcept oldConcept, TOntylogConcept newConcept, TConceptAttributeSetDescriptor asd)  {
        checkDuplicateExtConceptName(newConcept);
        updateConceptRevision(oldConcept, newConcept, createNamespaceRevision(oldConcept.getNamespaceId()));
        return findConceptByName(newConcept.getName(), oldConcept.getNamespaceId(), asd);
    }

   // Does nothing when the old concept has no current row. Otherwise it closes the open archive
   // row and changes the current row's name, primitive flag, status, action, revisionIn and
   // optionally kind. It then opens a new archive row with the new values at the same revision
   // time. Gid, id and code stay as they were.
   protected void updateConceptRevision(TOntylogConcept oldCon, TOntylogConcept newCon, TNamespaceRevision revision) {
        ConceptEntity conEntity = findConceptEntity(oldCon);
        if (conEntity == null ) { return; }
        retireConceptArchive(conEntity.getGid(), revision.getRevision().getTimeInMillis());

        conEntity.setName(newCon.getName());
        conEntity.setPrimitive(ApelUtil.booleanToFlag(newCon.isPrimitive()));
        conEntity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
        // Unlike the add path, status is read here without a null check, so newCon must carry a
        // status.
        conEntity.setStatus(newCon.getStatus().value());
        conEntity.setAction(EditAction.SUBSCRIPTION.value());
        // A kind is replaced only when newCon has one. Kinds are compared by name, and a change is
        // refused for a concept that serves as a defining superconcept of others. For example,
        // changing "A" to "B" on a concept that another concept is defined by throws; changing it
        // when nothing is defined by the concept is allowed.
        if(newCon.getKind() != null) {
            if(oldCon.getKind() != null && !oldCon.getKind().getName().equals(newCon.getKind().getName()) && isDefiningConcept(oldCon)) {
                throw new DTSServerValidationException("Cannot change Kind of a Defining Concept");
            }
            // The new kind gid is built from the kind's namespace id and id, so the kind must
            // carry both.
            conEntity.setKindGid(DtsDaoUtil.toGid(newCon.getKind().getNamespaceId(), newCon.getKind().getId()));
        }

        // Add the archive record immediately
        addConceptArchive(conEntity);
        // The entity found above is merged back after its fields change. The archive row written
        // just before already holds the new values.
        entityManager.merge(conEntity);
        namespaceDao.maybeClassifyRequired(revision.getNamespaceId());
        entityManager.flush();
    }


    // With a snapshot date in the descriptor, the concept is read from the archive tables as of
    // that instant. Without one, it is read from the current tables. In both cases null is
    // returned when no concept has that name in the namespace. Generic attributes (properties,
    // associations, synonyms) are filled before the Ontylog-specific ones.
    @Override
    public TOntylogConcept findConceptByName(String conceptName, int namespaceId, TConceptAttributeSetDescriptor descriptor) {
        Calendar snapshotDate = descriptor.getSnapshotDate();
        if (snapshotDate != null) {
            return findConceptVersionByName(conceptName, namespaceId, snapshotDate.getTimeInMillis(), descriptor);
        }
        ConceptEntity entity = findConceptEntityByName(conceptName, namespaceId);
        if (entity == null) { return null; }
        // snapshotDate is always null on this branch, so the concept's snapshot time comes from
        // how createSnapshotTime handles a null date.
        TOntylogConcept con = DtsDataModelFactory.toConcept(entity, DtsDaoUtil.createSnapshotTime(snapshotDate));
        populateAttributeSet(con, descriptor);
        populateOntylogAttributeSet(con, descriptor);
        return con;
    }

    // Null for either array gives an empty list, and arrays of different lengths throw. Entry i of
    // the result belongs to name i and namespace i, and is null when that name is not found.
    public List<TOntylogConcept> findConceptsByName(String[] conceptNames, int[] namespaceIds, TConceptAttributeSetDescriptor descriptor) {
        if (conceptNames == null || namespaceIds == null) { return new ArrayList<>(); }
        if (conceptNames.length != namespaceIds.length) { throw new DTSServerValidationException("Concept Code array size does not match Namespace Id array size."); }
        List<TOntylogConcept> conList = new ArrayList<TOntylogConcept>(conceptNames.length);
        for (int i = 0; i < conceptNames.length; i++) {
            String conceptName = conceptNames[i];
            conList.add(findConceptByName(conceptName, namespaceIds[i], descriptor));
        }
        return conList;
    }

    @Override
	public TOntylogConcept findConceptById(int conceptId, int namespaceId, TConceptAttributeSetDescriptor descriptor) {
        Calendar snapshotDate = descriptor.getSnapshotDate();
        if (snapshotDate != null) {
            return findConceptVersionById(conceptId, namespaceId, snapshotDate.getTimeInMillis(), descriptor);
        }
	    TOntylogConcept con = DtsDataModelFactory.toConcept(findConceptEntityById(conceptId, namespaceId), DtsDaoUtil.createSnapshotTime());
	    populateAttributeSet(con, descriptor);
	    populateOntylogAttributeSet(con, descriptor);
		return con;
	}

    // Works like findConceptsByName, but by id and logging progress. The result stays positionally
    // aligned with the input arrays.
    public List<TOntylogConcept> findConceptsById(int[] conceptIds, int[] namespaceIds, TConceptAttributeSetDescriptor descriptor) {
        LoggerForEjbs.get().info("Finding concepts by id");
        if (conceptIds == null || namespaceIds == null) { return new ArrayList<>(); }
        if (conceptIds.length != namespaceIds.length) { throw new DTSServerValidationException("Concept Id array size does not match Namespace Id array size."); }
        List<TOntylogConcept> conList = new ArrayList<TOntylogConcept>(conceptIds.length);
        for (int i = 0; i < conceptIds.length; i++) {
            int conceptId = conceptIds[i];
            conList.add(findConceptById(conceptId, namespaceIds[i], descriptor));
            if ((i - 1) % 100 == 0) {
                LoggerForEjbs.get().info("  Got " + conList.size() + " of " + conceptIds.length + " records.");
            }
        }
        LoggerForEjbs.get().info("Got " + conList.size() + " records");
        return conList;
    }


    // The same two-path lookup as findConceptByName, keyed by concept code.
    @Override
    public TOntylogConcept findConceptByCode(String conceptCode, int namespaceId, TConceptAttributeSetDescriptor descriptor) {
        Calendar snapshotDate = descriptor.getSnapshotDate();
        if (snapshotDate != null) {
            return findConceptVersionByCode(conceptCode, namespaceId, snapshotDate.getTimeInMillis(), descriptor);
        }
        TOntylogConcept con = DtsDataModelFactory.toConcept(findConceptEntityByCode(conceptCode, namespaceId), DtsDaoUtil.createSnapshotTime(snapshotDate));
        populateAttributeSet(con, descriptor);
        populateOntylogAttributeSet(con, descriptor);
        return con;
    }

    // Parallel-array form of findConceptByCode. Null arrays give an empty list, and arrays of
    // different lengths throw.
    @Override
    public List<TOntylogConcept> findConceptsByCode(String[] conceptCodes, int[] namespaceIds, TConceptAttributeSetDescriptor descriptor) {
        if (conceptCodes == null || namespaceIds == null) { return new ArrayList<>(); }
        if (conceptCodes.length != namespaceIds.length) { throw new DTSServerValidationException("Concept Code array size does not match Namespace Id array size."); }
        List<TOntylogConcept> conList = new ArrayList<TOntylogConcept>(conceptCodes.length);
        for (int i = 0; i < conceptCodes.length; i++) {
            String conceptCode = conceptCodes[i];
            conList.add(findConceptByCode(conceptCode, namespaceIds[i], descriptor));
        }
        return conList;
    }


    // Loads every current concept of the namespace and converts each one with a single snapshot
    // time taken before the query.
    protected List<TConcept> fetchConcepts(int namespaceId) {
        long snapshotDate = DtsDaoUtil.createSnapshotTime();
        Query q = entityManager.createQuery("select c from ConceptEntity c where c.namespaceId = :namespaceId")
                                .setParameter("namespaceId",namespaceId);
        List<?> resultList = q.getResultList();
        ArrayList<TConcept> conList = new ArrayList<>();
        for (int i = 0; i < resultList.size(); i++) {
            ConceptEntity conEntity = (ConceptEntity) resultList.get(i);
            TConcept con = DtsDataModelFactory.toConcept(conEntity, snapshotDate);
            conList.add(con);
        }
        return conList;
    }

    // Paged form of fetchConcepts. The query has no order by, so which rows fall on a given page
    // is left to the database.
    protected List<TConcept> fetchConcepts(int namespaceId, int firstResult, int maxResult) {
        long snapshotDate = DtsDaoUtil.createSnapshotTime();
        Query q = entityManager.createQuery("select c from ConceptEntity c where c.namespaceId = :namespaceId")
                .setParameter("namespaceId",namespaceId);
        q.setFirstResult(firstResult).setMaxResults(maxResult);
        List<?> resultList = q.getResultList();
        ArrayList<TConcept> conList = new ArrayList<>();
        for (int i = 0; i < resultList.size(); i++) {
            ConceptEntity conEntity = (ConceptEntity) resultList.get(i);
            TConcept con = DtsDataModelFactory.toConcept(conEntity, snapshotDate);
            conList.add(con);
        }
        return conList;
    }


    // Appends properties, associations, inverse associations and synonyms to the concept's own
    // lists. A null concept or descriptor, or a negative limit from getAttributeLimitFromASD, adds
    // nothing. For each group, either all types are fetched or only the types listed in the
    // descriptor; an empty or null list of types adds nothing for that group.
    protected void populateAttributeSet(TConcept con, TConceptAttributeSetDescriptor casd) {
        if (con == null) { return; }
        if (casd == null) { return; }
        int limit = DtsDaoUtil.getAttributeLimitFromASD(casd);
        if(limit < 0) { return; }

        populateTermProperties(con, con.getProperties(), TModifiesItemType.CONCEPT, casd);
        List<TConceptAssociation> assnList = con.getAssociations();
        if (casd.isAllAssociationTypes()) {
            // The all-types fetch passes the limit as maxResults; the query helper applies it only
            // when it is positive, so a limit of 0 here means no cap.
            assnList.addAll(fetchAssociations(con, 0, limit));
        } else {
            List<TAssociationType> types = casd.getAssociationTypes();
            if (types != null && types.size() > 0) {
                assnList.addAll(fetchAssociationsByTypes(con, types, limit));
            }
        }
        // Inverse Associations
        assnList = con.getInverseAssociations();
        if (casd.isAllInverseAssociationTypes()) {
            assnList.addAll(fetchInverseAssociations(con, 0, limit));
        } else {
            List<TAssociationType> types = casd.getInverseAssociationTypes();
            if (types != null && types.size() > 0) {
                assnList.addAll(fetchInverseAssociationsByTypes(con, types, limit));
            }
        }
        // Synonyms
        List<TSynonym> synList = con.getSynonyms();
        if (casd.isAllSynonymTypes()) {
            synList.addAll(fetchSynonyms(con, 0, limit));
        } else {
            List<TAssociationType> types = casd.getSynonymTypes();
            if (types != null && types.size() > 0) {
                synList.addAll(fetchSynonymsByTypes(con, types, limit));
            }
        }
    }


    // Outgoing associations of one type, matched on source gid and type gid. The concept must
    // carry a snapshot date, whose millis are stamped on each converted association.
    protected List<TConceptAssociation> fetchAssociationsByType(TConcept con, TAssociationType type, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select p from ConceptAssociationEntity p where p.sourceGid = :conceptGid and p.typeGid = :typeGid")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("typeGid", DtsDaoUtil.findGid(type));
        return fetchAssociations(q, firstResult, maxResults, false, con.getSnapshotDate().getTimeInMillis());
    }

    // The types share one budget. For example, with a limit of 10, a type that returns 4 rows
    // leaves 6 for the next type, and the loop stops once exactly 0 remain. Null entries in the
    // list are skipped. With a limit of 0 every per-type query is uncapped, since count never
    // becomes positive again.
    protected List<TConceptAssociation> fetchAssociationsByTypes(TConcept con, List<TAssociationType> types, int limit) {
        List<TConceptAssociation> itemList = new ArrayList<>();
        int count = limit;
        if (types == null) { return itemList; }  // no types indicates no association requested
        for (TAssociationType type: types) {
            if (type == null) { continue; }
            List<TConceptAssociation> resultList = fetchAssociationsByType(con, type, 0, count);
            // Inserting at index size() appends the rows after those of earlier types, so the list
            // stays grouped by type in the order the types were given.
            itemList.addAll(itemList.size(), resultList);
            count -= resultList.size();
            if (count == 0) { break; }
        }
        return itemList;
    }

    // All outgoing associations of the concept, matched on source gid only.
    protected List<TConceptAssociation> fetchAssociations(TConcept con, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select p from ConceptAssociationEntity p where p.sourceGid = :conceptGid")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con));
        return fetchAssociations(q, firstResult, maxResults, false, con.getSnapshotDate().getTimeInMillis());
    }

    // Incoming associations of one type, matched on target gid instead of source gid.
    protected List<TConceptAssociation> fetchInverseAssociationsByType(TConcept con, TAssociationType type, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select p from ConceptAssociationEntity p where p.targetGid = :conceptGid and p.typeGid = :typeGid")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("typeGid", DtsDaoUtil.findGid(type));
        return fetchAssociations(q, firstResult, maxResults, false, con.getSnapshotDate().getTimeInMillis());
    }

    // The same shared-budget loop as fetchAssociationsByTypes, over incoming associations.
    protected List<TConceptAssociation> fetchInverseAssociationsByTypes(TConcept con, List<TAssociationType> types, int limit) {
        List<TConceptAssociation> itemList = new ArrayList<>();
        int count = limit;
        if (types == null) { return itemList; }  // no types indicates no association requested
        for (TAssociationType type: types) {
            List<TConceptAssociation> resultList = fetchInverseAssociationsByType(con, type, 0, count);
            itemList.addAll(itemList.size(), resultList);
            count -= resultList.size();
            if (count == 0) { break; }
        }
        return itemList;
    }

    // All incoming associations of the concept, matched on target gid.
    protected List<TConceptAssociation> fetchInverseAssociations(TConcept con, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select p from ConceptAssociationEntity p where p.targetGid = :conceptGid")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con));
        return fetchAssociations(q, firstResult, maxResults, false, con.getSnapshotDate().getTimeInMillis());
    }


    // Shared converter for association queries. Paging values are applied only when positive, so 0
    // or a negative value means no offset or no cap. A null query gives an empty list.
    private List<TConceptAssociation> fetchAssociations(Query q, int firstResult, int maxResults, boolean inverse, long snapshotDate) {
        List<TConceptAssociation> itemList = new ArrayList<>();
        if (q == null) { return itemList; }
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> resultList = q.getResultList();

        for (Object result : resultList) {
            ConceptAssociationEntity entity = (ConceptAssociationEntity) result;
            TConceptAssociation tConAssn = DtsDataModelFactory.toConceptAssociation(entity,inverse, snapshotDate);
            itemList.add(tConAssn);
        }
        return itemList;
    }



    // Synonyms of one type for the concept; synonym types are association types, matched by their
    // gid.
    protected List<TSynonym> fetchSynonymsByType(TConcept con, TAssociationType type, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select p from SynonymEntity p where p.conceptGid = :conceptGid and p.typeGid = :typeGid")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("typeGid", DtsDaoUtil.findGid(type));
        return fetchSynonyms(q, firstResult, maxResults, con.getSnapshotDate().getTimeInMillis());
    }

    // Shared-budget loop over synonym types, with the same counting as fetchAssociationsByTypes.
    protected List<TSynonym> fetchSynonymsByTypes(TConcept con, List<TAssociationType> types, int limit) {
        List<TSynonym> itemList = new ArrayList<>();
        int count = limit;
        if (types == null) { return itemList; }  // no types indicates no association requested
        for (TAssociationType type: types) {
            List<TSynonym> resultList = fetchSynonymsByType(con, type, 0, count);
            itemList.addAll(itemList.size(), resultList);
            count -= resultList.size();
            if (count == 0) { break; }
        }
        return itemList;
    }


    // All synonyms of the concept, of any type.
    protected List<TSynonym> fetchSynonyms(TConcept con, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select p from SynonymEntity p where p.conceptGid = :conceptGid")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con));
        return fetchSynonyms(q, firstResult, maxResults, con.getSnapshotDate().getTimeInMillis());
    }

    // Converts synonym rows with the given snapshot millis and applies paging only for positive
    // values.
    private List<TSynonym> fetchSynonyms(Query q, int firstResult, int maxResults, long snapshotDate) {
        List<TSynonym> itemList = new ArrayList<>();
        if (q == null) { return itemList; }
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> resultList = q.getResultList();

        for (Object result : resultList) {
            SynonymEntity entity = (SynonymEntity) result;
            TSynonym tSyn = DtsDataModelFactory.toSynonym(entity, snapshotDate);
            itemList.add(tSyn);
        }
        return itemList;
    }

    // Fills the Ontylog-specific lists of a current concept. If the descriptor asks for the
    // defined view, that means defining concepts, defining roles and inverse defining concepts.
    // Subconcepts and superconcepts follow if their flags are set, and roles and inverse roles by
    // all types or by the listed types. The limit here is the raw getAttributesLimit value: a
    // negative value adds nothing.
    protected void populateOntylogAttributeSet(TOntylogConcept con, TConceptAttributeSetDescriptor casd) {
        if (con == null) { return; }
        if (casd == null) { return; }
        int limit = casd.getAttributesLimit();
        if(limit < 0) { return; }
        if(limit == 0) {
            // A limit of 0 becomes a cap of 100 rows for each list filled below; a limit of 25
            // caps each list at 25.
            limit = 100;
        }
        // DOL attributes
        if (casd.isDefinedViewAttributes()) {
            List<TConceptNav> supsList = con.getDefiningConcepts();
            supsList.addAll(fetchDefiningConcepts(con, 0, limit));
            List<TRole> roleList = con.getDefiningRoles();
            roleList.addAll(fetchDefiningRoles(con, 0, limit));

            List<TConceptNav> subsList = con.getInverseDefiningConcepts();
            subsList.addAll(fetchInverseDefiningConcepts(con, 0, limit));
        }
        // Subconcepts
        if (casd.isSubconcepts()) {
            List<TConceptNav> subsList = con.getSubconcepts();
            subsList.addAll(fetchSubConcepts(con, 0, limit));
        }
        // Superconcepts
        if (casd.isSuperconcepts()) {
            List<TConceptNav> supsList = con.getSuperconcepts();
            supsList.addAll(fetchSuperConcepts(con, 0, limit));
        }

        // Roles
        List<TRole> roleList = con.getRoles();
        if (casd.isAllRoleTypes()) {
            roleList.addAll(fetchRoles(con,0, limit));
        } else {
            List<TRoleType> types = casd.getRoleTypes();
            if (types != null && types.size() > 0) {
                roleList.addAll(fetchRolesByTypes(con, types, limit));
            }
        }
        // Inverse Roles
        roleList = con.getInverseRoles();
        if (casd.isAllInverseRoleTypes()) {
            roleList.addAll(fetchInverseRoles(con,0, limit));
        } else {
            List<TRoleType> types = casd.getInverseRoleTypes();
            if (types != null && types.size() > 0) {
                roleList.addAll(fetchInverseRolesByTypes(con, types, limit));
            }
        }

    }




    // Archive-table counterpart of populateOntylogAttributeSet: every list is read as of the given
    // time, with the same limit rule (negative stops, 0 becomes 100). Roles and inverse roles both
    // go through fetchVersionRoles, with the inverse flag choosing which side of the role the
    // concept is on.
    protected void populateOntylogAttributeSetByTime(TOntylogConcept con, long time, TConceptAttributeSetDescriptor casd) {
        if (con == null) { return; }
        if (casd == null) { return; }
        int limit = casd.getAttributesLimit();
        if(limit < 0) { return; }
        if(limit == 0) {
            limit = 100;
        }
        // DOL attributes
        if (casd.isDefinedViewAttributes()) {
            List<TConceptNav> supsList = con.getDefiningConcepts();
            supsList.addAll(fetchDefiningConceptsByTime(con, time, 0, limit));
            List<TRole> roleList = con.getDefiningRoles();
            roleList.addAll(fetchDefiningRolesByTime(con, time, false, 0, limit));
            List<TConceptNav> subsList = con.getInverseDefiningConcepts();
            // Uses the long-time overload, which reads the archive tables because time is not
            // Long.MIN_VALUE.
            subsList.addAll(fetchInverseDefiningConcepts(con, time, 0, limit));
        }
        // Subconcepts
        if (casd.isSubconcepts()) {
            List<TConceptNav> subsList = con.getSubconcepts();
            subsList.addAll(fetchSubConceptsByTime(con, time, 0, limit));
        }
        // Superconcepts
        if (casd.isSuperconcepts()) {
            List<TConceptNav> supsList = con.getSuperconcepts();
            supsList.addAll(fetchSuperConceptsByTime(con, time, 0, limit));
        }
        // Roles
        List<TRole> roleList = con.getRoles();
        if (casd.isAllRoleTypes()) {
            roleList.addAll(fetchVersionRoles(con,time,false,0, limit));
        } else {
            List<TRoleType> types = casd.getRoleTypes();
            if (types != null && types.size() > 0) {
                roleList.addAll(fetchVersionRolesByTypes(con, types, time, false, limit));
            }
        }
        // Inverse Roles
        roleList = con.getInverseRoles();
        if (casd.isAllInverseRoleTypes()) {
            roleList.addAll(fetchVersionRoles(con,time,true,0, limit));
        } else {
            List<TRoleType> types = casd.getInverseRoleTypes();
            if (types != null && types.size() > 0) {
                roleList.addAll(fetchVersionRolesByTypes(con, types, time, true, limit));
            }
        }
    }


    // Direct subconcepts: DirectSupsEntity rows in which this concept is the superconcept, ordered
    // by the child's name through the t.concept path. Each row is converted with a snapshot time
    // derived from the concept's snapshot date.
    protected List<TConceptNav> fetchSubConcepts(TOntylogConcept con, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select t from DirectSupsEntity t where t.superconceptGid = :superconceptGid order by t.concept.name")
                .setParameter("superconceptGid", DtsDaoUtil.findGid(con));
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> resultList = q.getResultList();
        List<TConceptNav> conList = new ArrayList<>();
        long snapshotDate = DtsDaoUtil.createSnapshotTime(con.getSnapshotDate());
        for (Object result : resultList) {
            DirectSupsEntity entity = (DirectSupsEntity)result;
            TConceptNav child = DtsDataModelFactory.toConceptNav(entity, snapshotDate);
            conList.add(child);
        }
        return conList;
    }

    // Direct subconcepts as of the given time. The superconcept link row, the child concept row
    // and the child's kind row must all be live: revisionIn <= time < revisionOut. A row closed at
    // exactly T is therefore not seen at T, while the row that replaced it at T is. The inner join
    // on kindGid also drops children without a kind.
    protected List<TConceptNav> fetchSubConceptsByTime(TOntylogConcept con, long time, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select t, c, k from DirectSupsArchEntity t, ConceptArchEntity c, KindArchEntity k where t.superconceptGid = :superconceptGid " +
                "and t.revisionIn <= :time and t.revisionOut > :time " +
                "and t.conceptGid = c.gid and c.revisionIn <= :time and c.revisionOut > :time " +
                "and c.kindGid = k.gid and k.revisionIn <= :time and k.revisionOut > :time order by c.name")
                .setParameter("superconceptGid", DtsDaoUtil.findGid(con))
                .setParameter("time",new Timestamp(time));
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> resultList = q.getResultList();
        List<TConceptNav> conList = new ArrayList<>();
        for (Object result : resultList) {
            Object[] results = (Object[]) result;
            DirectSupsArchEntity supsEntity = (DirectSupsArchEntity)results[0];
            ConceptArchEntity conEntity = (ConceptArchEntity)results[1];
            KindArchEntity kindEntity = (KindArchEntity)results[2];
            TConceptNav child = DtsDataModelFactory.toConceptNav(supsEntity, conEntity, kindEntity, time);
            conList.add(child);
        }
        return conList;
    }


    // True when at least one current defining-concept row names this concept as the superconcept,
    // that is, when some concept is defined in terms of it.
    public boolean isDefiningConcept(TConcept concept) {
        return (getEntityCount("DefiningConceptEntity", "superconceptGid", DtsDaoUtil.findGid(concept)) > 0) ? true : false;
    }

    // True when the concept itself has at least one current defining superconcept.
    @Override
    public boolean hasDefiningConcept(TConcept concept) {
        return (getEntityCount("DefiningConceptEntity", "conceptGid", DtsDaoUtil.findGid(concept)) > 0) ? true : false;
    }

    // Passing Integer.MIN_VALUE for both paging values means neither is applied, because only
    // positive values are set on the query.
    protected List<TConceptNav> fetchInverseDefiningConcepts(TConcept con) {
        return fetchInverseDefiningConcepts(con, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    // Long.MIN_VALUE is the time sentinel that selects the current tables in the three-argument
    // overload.
    protected List<TConceptNav> fetchInverseDefiningConcepts(TConcept con, int firstResult, int maxResults) {
        return fetchInverseDefiningConcepts(con, Long.MIN_VALUE, firstResult, maxResults);
    }


    // Concepts defined in terms of this one. With time equal to Long.MIN_VALUE, it joins current
    // defining rows with the child's current concept row, and each result's revision time is the
    // defining row's revisionIn. Any other time joins the archive rows and the child's kind that
    // are live at that instant. Both modes order by the child's name.
    protected List<TConceptNav> fetchInverseDefiningConcepts(TConcept con, long time, int firstResult, int maxResults) {
        Query q;
        if(time == Long.MIN_VALUE) { // Current
            q = entityManager.createQuery("select t, c from DefiningConceptEntity t, ConceptEntity c where t.superconceptGid = :conceptGid and t.conceptGid = c.gid order by c.name")
                    .setParameter("conceptGid", DtsDaoUtil.findGid(con));
        } else {
            q = entityManager.createQuery("select t, c, k from DefiningConceptArchEntity t, ConceptArchEntity c, KindArchEntity k where t.superconceptGid = :conceptGid" +
                    " and t.conceptGid = c.gid " +
                    "and t.revisionIn <= :time and t.revisionOut > :time " +
                    "and c.revisionIn <= :time and c.revisionOut > :time " +
                    "and c.kindGid = k.gid and k.revisionIn <= :time and k.revisionOut > :time order by c.name")
                    .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                    .setParameter("time",new Timestamp(time));
        }
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> resultList = q.getResultList();
        List<TConceptNav> conList = new ArrayList<>();
        // Used only by the current branch; the archive branch stamps each result with the
        // requested time instead.
        long snapshotDate = DtsDaoUtil.createSnapshotTime(con.getSnapshotDate());
        for (Object aResultList : resultList) {
            TConceptNav child;
            Object[] results = (Object[]) aResultList;
            if(time == Long.MIN_VALUE) {    // Current
                DefiningConceptEntity supsEntity = (DefiningConceptEntity) results[0];
                ConceptEntity conEntity = (ConceptEntity) results[1];
                child = DtsDataModelFactory.toConceptNav(DtsDataModelFactory.toConcept(conEntity, snapshotDate), supsEntity.getRevisionIn().getTime());
            } else {
                DefiningConceptArchEntity supsEntity = (DefiningConceptArchEntity) results[0];
                ConceptArchEntity conEntity = (ConceptArchEntity) results[1];
                KindArchEntity kindEntity = (KindArchEntity) results[2];
                child = DtsDataModelFactory.toConceptNav(supsEntity, conEntity, kindEntity, time);
            }
            conList.add(child);
        }
        return conList;
    }


    // Defining superconcepts of the concept, limited to defining rows recorded under the concept's
    // own namespace id and ordered by the parent's name.
    protected List<TConceptNav> fetchDefiningConcepts(TOntylogConcept con, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select t, c from DefiningConceptEntity t, ConceptEntity c where t.conceptGid = :conceptGid and t.namespaceId = :namespaceId and t.superconceptGid = c.gid order by c.name")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("namespaceId", con.getNamespaceId());
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> resultList = q.getResultList();
        List<TConceptNav> conList = new ArrayList<>();
        long snapshotDate = DtsDaoUtil.createSnapshotTime(con.getSnapshotDate());
        for (Object aResultList : resultList) {
            Object[] results = (Object[]) aResultList;
            DefiningConceptEntity supsEntity = (DefiningConceptEntity) results[0];
            ConceptEntity conEntity = (ConceptEntity) results[1];
            TConceptNav parent = DtsDataModelFactory.toConceptNav(DtsDataModelFactory.toConcept(conEntity, snapshotDate), supsEntity.getRevisionIn().getTime());
            conList.add(parent);
        }
        return conList;
    }

    // Defining superconcepts as of the given time. The defining row, the parent concept and the
    // parent's kind must all be live at that instant, and the namespace filter matches
    // fetchDefiningConcepts.
    protected List<TConceptNav> fetchDefiningConceptsByTime(TOntylogConcept con, long time, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select t, c, k from DefiningConceptArchEntity t, ConceptArchEntity c, KindArchEntity k where t.conceptGid = :conceptGid and t.namespaceId = :namespaceId" +
                " and t.revisionIn <= :time and t.revisionOut > :time " +
                "and t.superconceptGid = c.gid " +
                "and c.revisionIn <= :time and c.revisionOut > :time " +
                "and c.kindGid = k.gid and k.revisionIn <= :time and k.revisionOut > :time order by c.name")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("namespaceId", con.getNamespaceId())
                .setParameter("time",new Timestamp(time));
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> resultList = q.getResultList();
        List<TConceptNav> conList = new ArrayList<>();
        for (Object result : resultList) {
            Object[] results = (Object[]) result;
            DefiningConceptArchEntity supsEntity = (DefiningConceptArchEntity) results[0];
            ConceptArchEntity conEntity = (ConceptArchEntity) results[1];
            KindArchEntity kindEntity = (KindArchEntity) results[2];
            TConceptNav  child = DtsDataModelFactory.toConceptNav(supsEntity, conEntity, kindEntity, time);
            conList.add(child);
        }
        return conList;
    }

    // Current defining roles of which the concept is the subject; the query sets no order.
    protected List<TRole> fetchDefiningRoles(TConcept con, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select p from DefiningRoleEntity p where p.conceptGid = :conceptGid")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con));
        List<TRole> itemList = new ArrayList<>();
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> resultList = q.getResultList();
        for (Object result : resultList) {
            DefiningRoleEntity entity = (DefiningRoleEntity) result;
            itemList.add(DtsDataModelFactory.toRole(entity, con.getSnapshotDate().getTimeInMillis()));
        }
        return itemList;
    }

    // Defining roles as of a time. When inverse is false, the concept is the subject and v is the
    // value concept; when inverse is true, the two columns swap. The role, its type and the
    // concept on the other side must all be live at the time. The type's domain and range kinds
    // are resolved at that time through ontylogDao, in two calls per row.
    protected List<TRole> fetchDefiningRolesByTime(TOntylogConcept con, long time, boolean inverse, int firstResult, int maxResults) {
        String fromConceptGid = inverse ? "valueConceptGid" : "conceptGid";
        String toConceptGid = inverse ? "conceptGid" : "valueConceptGid";
        Query q = entityManager.createQuery("select  p, t, v from DefiningRoleArchEntity p, RoleTypeArchEntity t, ConceptArchEntity v"
                + " where p." +  fromConceptGid + " = :conceptGid"
                + " and p.revisionIn <= :time and p.revisionOut > :time"
                + " and p.typeGid = t.gid and t.revisionIn <= :time and t.revisionOut > :time"
                + " and p." + toConceptGid + " = v.gid and v.revisionIn <= :time and v.revisionOut > :time")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("time",new Timestamp(time));
        List<TRole> itemList = new ArrayList<>();
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> aeList = q.getResultList();
        for (int i = 0; i < aeList.size(); i++) {
            Object[] results = (Object[]) aeList.get(i);
            DefiningRoleArchEntity ae = (DefiningRoleArchEntity) results[0];
            RoleTypeArchEntity te = (RoleTypeArchEntity) results[1];
            ConceptArchEntity ve = (ConceptArchEntity) results[2];
            // The value concept is converted without a kind (null), since no kind row is joined
            // for it.
            TOntylogConcept valCon = DtsDataModelFactory.toConcept(ve, null, time);
            TRoleType roleType = DtsDataModelFactory.toRoleType(te);
            roleType.setDomainKind(ontylogDao.findKindByGidByTime(te.getDomainKindGid(), time));
            roleType.setRangeKind(ontylogDao.findKindByGidByTime(te.getRangeKindGid(), time));
            itemList.add(DtsDataModelFactory.toRole(ae, roleType, valCon));
        }
        return itemList;
    }


    // Direct superconcepts from the current tables, ordered by parent name. Each result's revision
    // time comes from the link row's revisionIn.
    protected List<TConceptNav> fetchSuperConcepts(TOntylogConcept con, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select t, c from DirectSupsEntity t, ConceptEntity c where t.conceptGid = :conceptGid and t.superconceptGid = c.gid order by c.name")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con));
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> resultList = q.getResultList();
        List<TConceptNav> conList = new ArrayList<>();
        long snapshotDate = DtsDaoUtil.createSnapshotTime(con.getSnapshotDate());
        for (Object aResultList : resultList) {
            Object[] results = (Object[]) aResultList;
            DirectSupsEntity supsEntity = (DirectSupsEntity) results[0];
            ConceptEntity conEntity = (ConceptEntity) results[1];
            TConceptNav parent = DtsDataModelFactory.toConceptNav(DtsDataModelFactory.toConcept(conEntity, snapshotDate), supsEntity.getRevisionIn().getTime());
            conList.add(parent);
        }
        return conList;
    }

    // Direct superconcepts as of the given time, requiring the link, the parent and the parent's
    // kind to be live at that instant.
    protected List<TConceptNav> fetchSuperConceptsByTime(TOntylogConcept con, long time, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select t, c, k from DirectSupsArchEntity t, ConceptArchEntity c, KindArchEntity k where t.conceptGid = :conceptGid" +
                " and t.revisionIn <= :time and t.revisionOut > :time " +
                "and t.superconceptGid = c.gid " +
                "and c.revisionIn <= :time and c.revisionOut > :time " +
                "and c.kindGid = k.gid and k.revisionIn <= :time and k.revisionOut > :time order by c.name")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("time",new Timestamp(time));
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> resultList = q.getResultList();
        List<TConceptNav> conList = new ArrayList<>();
        for (Object result : resultList) {
            Object[] results = (Object[]) result;
            DirectSupsArchEntity supsEntity = (DirectSupsArchEntity) results[0];
            ConceptArchEntity conEntity = (ConceptArchEntity) results[1];
            KindArchEntity kindEntity = (KindArchEntity) results[2];
            TConceptNav  child = DtsDataModelFactory.toConceptNav(supsEntity, conEntity, kindEntity, time);
            conList.add(child);
        }
        return conList;
    }

    // Current roles of one type from CompleteRoleConEntity, with this concept as subject.
    protected List<TRole> fetchRolesByType(TConcept con, TRoleType type, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select p from CompleteRoleConEntity p where p.conceptGid = :conceptGid and p.typeGid = :typeGid")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("typeGid", DtsDaoUtil.findGid(type));
        return fetchRoles(q, firstResult, maxResults, false, con.getSnapshotDate().getTimeInMillis());
    }

    // The shared-budget loop over role types, with the same counting as fetchAssociationsByTypes.
    protected List<TRole> fetchRolesByTypes(TConcept con, List<TRoleType> types, int limit) {
        List<TRole> itemList = new ArrayList<>();
        int count = limit;
        if (types == null) { return itemList; }  // no types indicates no role requested
        for (TRoleType type: types) {
            List<TRole> resultList = fetchRolesByType(con, type, 0, count);
            itemList.addAll(itemList.size(), resultList);
            count -= resultList.size();
            if (count == 0) { break; }
        }
        return itemList;
    }


    // All current roles from CompleteRoleConEntity with this concept as subject.
    protected List<TRole> fetchRoles(TConcept con, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select p from CompleteRoleConEntity p where p.conceptGid = :conceptGid")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con));
        return fetchRoles(q, firstResult, maxResults, false, con.getSnapshotDate().getTimeInMillis());
    }

    // Converts CompleteRoleConEntity rows to roles, applying paging only for positive values.
    private List<TRole> fetchRoles(Query q, int firstResult, int maxResults, boolean inverse, long snapshotDate) {
        List<TRole> itemList = new ArrayList<>();
        if (q == null) { return itemList; }
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> resultList = q.getResultList();
        for (Object result : resultList) {
            CompleteRoleConEntity entity = (CompleteRoleConEntity) result;
            TRole tRole = DtsDataModelFactory.toRole(entity, snapshotDate);
            itemList.add(tRole);
        }
        return itemList;
    }

    // Current roles of one type in which this concept is the value concept.
    protected List<TRole> fetchInverseRolesByType(TConcept con, TRoleType type, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select p from CompleteRoleConEntity p where p.valueConceptGid = :conceptGid and p.typeGid = :typeGid")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("typeGid", DtsDaoUtil.findGid(type));
        return fetchInverseRoles(q, firstResult, maxResults, false, con.getSnapshotDate().getTimeInMillis());
    }

    // The shared-budget loop over role types for incoming roles.
    protected List<TRole> fetchInverseRolesByTypes(TConcept con, List<TRoleType> types, int limit) {
        List<TRole> itemList = new ArrayList<>();
        int count = limit;
        if (types == null) { return itemList; }  // no types indicates no role requested
        for (TRoleType type: types) {
            List<TRole> resultList = fetchInverseRolesByType(con, type, 0, count);
            itemList.addAll(itemList.size(), resultList);
            count -= resultList.size();
            if (count == 0) { break; }
        }
        return itemList;
    }

    // All current roles in which this concept is the value concept.
    protected List<TRole> fetchInverseRoles(TConcept con, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select p from CompleteRoleConEntity p where p.valueConceptGid = :conceptGid")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con));
        return fetchInverseRoles(q, firstResult, maxResults, false, con.getSnapshotDate().getTimeInMillis());
    }

    // Like the role converter above, but builds each result with toInverseRole, so the role is
    // presented from the value concept's side.
    private List<TRole> fetchInverseRoles(Query q, int firstResult, int maxResults, boolean inverse, long snapshotDate) {
        List<TRole> itemList = new ArrayList<>();
        if (q == null) { return itemList; }
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> resultList = q.getResultList();
        for (Object result : resultList) {
            CompleteRoleConEntity entity = (CompleteRoleConEntity) result;
            TRole tRole = DtsDataModelFactory.toInverseRole(entity, snapshotDate);
            itemList.add(tRole);
        }
        return itemList;
    }

    // Prepares blank current and archive property entities that carry only the concept gid, and
    // the shared addPropertyRevision fills and persists them. The property type is created when
    // missing and always marked as attaching to concepts. The revision is a content revision of
    // the property's own attribute namespace, which need not be the concept's namespace.
    @Override
    public TProperty addProperty(TConcept con, TProperty prop) {
        ConceptPropertyEntity entity  = new ConceptPropertyEntity();
        entity.setConceptGid(DtsDaoUtil.findGid(con));
        ConceptPropertyArchEntity archEntity = new ConceptPropertyArchEntity();
        archEntity.setConceptGid(DtsDaoUtil.findGid(con));
        if (prop.getPropertyType() == null) {
            prop.setPropertyType(new TPropertyType());
        }
        prop.getPropertyType().setAttachesTo(TModifiesItemType.CONCEPT);

        return addPropertyRevision(entity, archEntity, prop,
                createContentRevision(TContentType.NAMESPACE, DtsDaoUtil.getAttributeNamespaceId(prop)));
    }


    // Builds the same pair of property entity templates as addProperty and lets
    // updatePropertyRevision apply the change. The revision comes from the old property's
    // attribute namespace.
    @Override
    public TProperty updateProperty(TConcept con, TProperty oldProp, TProperty newProp) {
        ConceptPropertyEntity entity  = new ConceptPropertyEntity();
        entity.setConceptGid(DtsDaoUtil.findGid(con));
        ConceptPropertyArchEntity archEntity = new ConceptPropertyArchEntity();
        archEntity.setConceptGid(entity.getConceptGid());

        return updatePropertyRevision(oldProp, newProp,
                createContentRevision(TContentType.NAMESPACE, DtsDaoUtil.getAttributeNamespaceId(oldProp)),
                entity, archEntity);
    }


    // The property is deleted in a content revision of its own attribute namespace.
    @Override
    public boolean deleteProperty(TConcept concept, TProperty property) {
        return deletePropertyRevision(property,
                 createContentRevision(TContentType.NAMESPACE, DtsDaoUtil.getAttributeNamespaceId(property)));
    }

    @Override
    public TConceptAssociation addAssociation(TConceptAssociation assn)  {
        String propValue = null;
        // The first qualifier's value is read only for the log line below; a missing qualifier
        // list or a null element leaves it null.
        try {
            List<TQualifier> list = assn.getQualifiers();
            if (list.size() > 0) {
                TQualifier qual = list.get(0);
                propValue = qual.getValue();
            }
        } catch (NullPointerException npe) {
            propValue = null;
        }
        logger.info("Adding property: " + propValue);
        // The association's generic value is set to its target concept before the shared revision
        // code runs.
        assn.setValue(assn.getToConcept());
        // Delegates to the shared association code with the concept-association sequence, fresh
        // entity templates and the CONCEPT_ASSOCIATION qualifier kind. The same object is
        // returned, carrying any changes that code made to it.
        addAssociationRevision(assn.getFromConcept(),
                assn,
                createNamespaceRevision(DtsDaoUtil.getAttributeNamespaceId(assn)),
                DtsData.CON_ASSN_SEQ,
                new ConceptAssociationEntity(),
                new ConceptAssnArchEntity(),
                TQualifiesItemType.CONCEPT_ASSOCIATION);
        return assn;
    }

    // Sets the new association's value to its target concept as addAssociation does, and writes
    // the change in a revision of the old association's attribute namespace.
    @Override
    public TConceptAssociation updateAssociation(TConceptAssociation oldAssn, TConceptAssociation newAssn) {
        newAssn.setValue(newAssn.getToConcept());
        updateAssociationRevision(oldAssn.getFromConcept(), newAssn.getFromConcept(), oldAssn, newAssn,
                createNamespaceRevision(DtsDaoUtil.getAttributeNamespaceId(oldAssn)),  new ConceptAssociationEntity(),
                new ConceptAssnArchEntity(), TQualifiesItemType.CONCEPT_ASSOCIATION);
        return newAssn;
    }

    @Override
    public boolean addSynonym(TSynonym synonym) {
        // Opens a revision in the synonym's attribute namespace and adds the synonym in it.
        return addSynonymRevision(synonym, createNamespaceRevision(DtsDaoUtil.getAttributeNamespaceId(synonym)));
    }

    // Links a term to a concept under an association type. A term not referenced by id is looked
    // up by name in its namespace, and an unknown name throws. When the new synonym is preferred,
    // the flag is first cleared on every synonym of the concept in the revision's namespace. The
    // current row is persisted, its archive row is written, and both are flushed.
    protected boolean addSynonymRevision(TSynonym synonym, TNamespaceRevision revision)  {

        // Obtain term
        if (!DtsDaoUtil.isRefById(synonym.getTerm())) {
            TermEntity termEntity = findTermEntityByName(synonym.getTerm().getName(), synonym.getTerm().getNamespaceId());
            if(termEntity == null) { throw new DTSServerValidationException("Term not found."); }
            // The term is replaced by the resolved one so that findGid below has an id to work
            // from.
            synonym.setTerm(DtsDataModelFactory.toTerm(termEntity, revision.getRevision().getTimeInMillis()));
        }
        TAssociationType assnType = synonym.getAssociationType();
        boolean preferrefTerm = synonym.isPreferred();
        // After the clear and the insert below, the new synonym is the only one of that concept in
        // this namespace whose stored flag is "T".
        if (preferrefTerm) {
            removeConceptPreferredTermFlag(revision.getNamespaceId(), DtsDaoUtil.findGid(synonym.getConcept()));
        }

        // Add new synonym revision
        SynonymEntity entity = new SynonymEntity();
        entity.setNamespaceId(revision.getNamespaceId());
        entity.setTypeGid(DtsDaoUtil.findGid(assnType));
        entity.setConceptGid(DtsDaoUtil.findGid(synonym.getConcept()));
        entity.setTermGid(DtsDaoUtil.findGid(synonym.getTerm()));
        // The flag is stored as "T" or "F"; archive readers compare it to "T" ignoring case.
        entity.setPreferredTermFlag(synonym.isPreferred() ? "T" : "F");
        entity.setAction(EditAction.ADD.value());
        entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
        entityManager.persist(entity);

        // Add synonym archive record
        addSynonymArchive(entity);
        entityManager.flush();
        return true;
    }

    // A bulk JPQL update: it writes straight to the database and does not change SynonymEntity
    // instances already loaded in the persistence context.
    protected void removeConceptPreferredTermFlag(int namespaceId, long conceptGid) {
        Query q = entityManager.createQuery("update SynonymEntity t set t.preferredTermFlag = 'F' " +
                "where t.conceptGid = :conceptGid " +
                "and t.namespaceId = :namespaceId")
                .setParameter("conceptGid", conceptGid)
                .setParameter("namespaceId", namespaceId);
        q.executeUpdate();
    }

    // Opens an archive row that copies the current synonym row, with revisionOut set to
    // EDITED_REVISION so the retire query can find it later.
    private void addSynonymArchive(SynonymEntity entity) {
        SynonymArchEntity archEntity = new SynonymArchEntity();
        archEntity.setNamespaceId(entity.getNamespaceId());
        archEntity.setConceptGid(entity.getConceptGid());
        archEntity.setTypeGid(entity.getTypeGid());
        archEntity.setTermGid(entity.getTermGid());
        archEntity.setPreferredTermFlag(entity.getPreferredTermFlag());
        archEntity.setRevisionIn(entity.getRevisionIn());
        archEntity.setRevisionOut(DtsConstants.EDITED_REVISION);
        entityManager.persist(archEntity);
    }

    // Closes the open archive row of one synonym, identified by concept, type, term and namespace
    // gids, at the revision time.
    private void retireSynonymArchive(TNamespaceRevision revision, long conceptGid, long typeGid, long termGid) {
        Query updateArchQ = entityManager.createQuery("update SynonymArchEntity t set t.revisionOut = :time " +
                "where t.conceptGid = :conceptGid " +
                "and t.typeGid = :typeGid " +
                "and t.termGid = :termGid " +
                "and t.namespaceId = :namespaceId " +
                "and t.revisionOut >= :workTime")
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .setParameter("time",new Timestamp(revision.getRevision().getTimeInMillis()))
                .setParameter("namespaceId",revision.getNamespaceId())
                .setParameter("conceptGid",conceptGid)
                .setParameter("typeGid", typeGid)
                .setParameter("termGid", termGid);
        updateArchQ.executeUpdate();
    }

    @Override
    public boolean deleteSynonym(TSynonym synonym) {
        return deleteSynonymRevision(synonym,
                createNamespaceRevision(DtsDaoUtil.getAttributeNamespaceId(synonym)));
    }

    // The archive row is closed before the current row is deleted, and it is closed even when no
    // current row matches. The result is true only when at least one current row was deleted.
    protected boolean deleteSynonymRevision(TSynonym synonym, TNamespaceRevision revision) {
        long conceptGid = DtsDaoUtil.findGid(synonym.getConcept());
        long typeGid = DtsDaoUtil.findGid(synonym.getAssociationType());
        long termGid = DtsDaoUtil.findGid(synonym.getTerm());
        // Retire archive record
        retireSynonymArchive(revision, conceptGid, typeGid, termGid);
        // Delete current record
        Query q = entityManager.createQuery("delete from SynonymEntity t " +
                "where t.namespaceId = :namespaceId " +
                "and t.typeGid = :typeGid " +
                "and t.conceptGid = :conceptGid " +
                "and t.termGid = :termGid")
                .setParameter("namespaceId", revision.getNamespaceId())
                .setParameter("typeGid", typeGid)
                .setParameter("conceptGid", conceptGid)
                .setParameter("termGid", termGid);
        int updateCount = q.executeUpdate();
        return updateCount > 0;
    }

    @Override
    public boolean updateSynonym(TSynonym oldSynonym, TSynonym newSynonym) {
        return updateSynonymRevision(oldSynonym, newSynonym, createNamespaceRevision(DtsDaoUtil.getAttributeNamespaceId(oldSynonym)));
    }

    // Replaces a synonym by deleting the old one and adding the new one in the same revision. The
    // old archive row therefore closes at the same instant the new one opens. When nothing was
    // deleted, the add is skipped and false is returned.
    protected boolean updateSynonymRevision(TSynonym oldSynonym, TSynonym newSynonym, TNamespaceRevision revision) {
        // Replace the old synonym with the new one
        if (deleteSynonymRevision(oldSynonym, revision)) {
            return addSynonymRevision(newSynonym, revision);
        }
        return false;
    }

    // Passes fresh entity templates for the association, its archive and its qualifier archive to
    // the shared delete, in a revision of the association's attribute namespace.
    @Override
    public boolean deleteAssociation(TConceptAssociation assn) {
        return deleteAssociationRevision(assn,
                createNamespaceRevision(DtsDaoUtil.getAttributeNamespaceId(assn)),
                new ConceptAssociationEntity(),
                new ConceptAssnArchEntity(),
                new ConAssnQualArchEntity());
    }

    // Reads the archive row of the concept that is live at the time, and returns null when there
    // is none. The kind is looked up as of the same time only when the row has a kind gid;
    // otherwise toKind gets null. Generic and Ontylog attributes are then filled from the archive
    // tables at that time.
    @Override
    public TOntylogConcept findConceptVersionById(int conceptId, int namespaceId, long time, TConceptAttributeSetDescriptor descriptor) {
        ConceptArchEntity archEntity = findConceptArchEntityById(conceptId, namespaceId, time);
        if(archEntity == null) { return null; }
        KindArchEntity kindArchEntity = null;
        if(archEntity.getKindGid() != null) {
            kindArchEntity = (KindArchEntity) findArchEntityByGid(KindArchEntity.class, archEntity.getKindGid(), time);
        }
        TOntylogConcept con = DtsDataModelFactory.toConcept(archEntity, DtsDataModelFactory.toKind(kindArchEntity), time);
        populateAttributeSetByTime(con, time, descriptor);
        populateOntylogAttributeSetByTime(con, time, descriptor);
        return con;
    }

    // Same time-based lookup as findConceptVersionById, keyed by concept code.
    protected TOntylogConcept findConceptVersionByCode(String code, int namespaceId, long time, TConceptAttributeSetDescriptor descriptor) {
        ConceptArchEntity archEntity = findConceptArchEntityByCode(code, namespaceId, time);
        if(archEntity == null) { return null; }
        KindArchEntity kindArchEntity = null;
        if(archEntity.getKindGid() != null) {
            kindArchEntity = (KindArchEntity) findArchEntityByGid(KindArchEntity.class, archEntity.getKindGid(), time);
        }
        TOntylogConcept con = DtsDataModelFactory.toConcept(archEntity, DtsDataModelFactory.toKind(kindArchEntity), time);
        populateAttributeSetByTime(con, time, descriptor);
        populateOntylogAttributeSetByTime(con, time, descriptor);
        return con;
    }

    // Same time-based lookup as findConceptVersionById, keyed by concept name.
    protected TOntylogConcept findConceptVersionByName(String name, int namespaceId, long time, TConceptAttributeSetDescriptor descriptor) {
        ConceptArchEntity archEntity = findConceptArchEntityByName(name, namespaceId, time);
        if(archEntity == null) { return null; }
        KindArchEntity kindArchEntity = null;
        if(archEntity.getKindGid() != null) {
            kindArchEntity = (KindArchEntity) findArchEntityByGid(KindArchEntity.class, archEntity.getKindGid(), time);
        }
        TOntylogConcept con = DtsDataModelFactory.toConcept(archEntity, DtsDataModelFactory.toKind(kindArchEntity), time);
        populateAttributeSetByTime(con, time, descriptor);
        populateOntylogAttributeSetByTime(con, time, descriptor);
        return con;
    }


    // Archive-table counterpart of populateAttributeSet. Properties come from the term archive
    // helper, and associations, inverse associations and synonyms are read as of the time. The
    // same limit rule and the same all-types-or-listed-types choice apply.
    protected void populateAttributeSetByTime(TConcept con, long time, TConceptAttributeSetDescriptor casd) {
        if (con == null) { return; }
        if (casd == null) { return; }
        int limit = DtsDaoUtil.getAttributeLimitFromASD(casd);
        if(limit < 0) {
            return;
        }

        populateTermArchiveProperties(con, con.getProperties(), TModifiesItemType.CONCEPT, time, casd);
        List<TConceptAssociation> assnList = con.getAssociations();
        if (casd.isAllAssociationTypes()) {
            assnList.addAll(fetchVersionAssociations(con, time, false,0, limit));
        } else {
            List<TAssociationType> types = casd.getAssociationTypes();
            if (types != null && types.size() > 0) {
                assnList.addAll(fetchVersionAssociationsByTypes(con, types, time, false, limit));
            }
        }

        // Inverse Associations
        assnList = con.getInverseAssociations();
        if (casd.isAllInverseAssociationTypes()) {
            assnList.addAll(fetchVersionAssociations(con, time, true, 0, limit));
        } else {
            List<TAssociationType> types = casd.getInverseAssociationTypes();
            if (types != null && types.size() > 0) {
                assnList.addAll(fetchVersionAssociationsByTypes(con, types, time, true, limit));
            }
        }

        // Synonyms
        List<TSynonym> synList = con.getSynonyms();
        if (casd.isAllSynonymTypes()) {
            synList.addAll(fetchVersionSynonyms(con, time, 0, limit));
        } else {
            List<TAssociationType> types = casd.getSynonymTypes();
            if (types != null && types.size() > 0) {
                synList.addAll(fetchVersionSynonymsByTypes(con, types, time, limit));
            }
        }
    }


    // Associations as of a time. When inverse is false, the concept is the source and v the
    // target; when inverse is true, the columns swap. The association, its type and the concept on
    // the other side must all be live at that instant.
    protected List<TConceptAssociation> fetchVersionAssociations(TConcept con, long time, boolean inverse, int firstResult, int maxResults) {
        String fromConceptGid = inverse ? "targetGid" : "sourceGid";
        String toConceptGid = inverse ? "sourceGid" : "targetGid";
        Query q = entityManager.createQuery("select  p, t, v from ConceptAssnArchEntity p, AssociationTypeArchEntity t, ConceptArchEntity v"
                + " where p." +  fromConceptGid + " = :conceptGid"
                + " and p.revisionIn <= :time and p.revisionOut > :time"
                + " and p.typeGid = t.gid and t.revisionIn <= :time and t.revisionOut > :time"
                + " and p." + toConceptGid + " = v.gid and v.revisionIn <= :time and v.revisionOut > :time")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("time",new Timestamp(time));
        return executeVersionAssociationsQuery(q, con, time, inverse, firstResult, maxResults);
    }


    // Adds the type gid to the filter of fetchVersionAssociations; the direction rules are the
    // same.
    protected List<TConceptAssociation> fetchVersionAssociationsByType(TConcept con, TAssociationType type, long time, boolean inverse, int firstResult, int maxResults) {
        String fromConceptGid = inverse ? "targetGid" : "sourceGid";
        String toConceptGid = inverse ? "sourceGid" : "targetGid";
        Query q = entityManager.createQuery("select  p, t, v from ConceptAssnArchEntity p, AssociationTypeArchEntity t, ConceptArchEntity v"
                + " where p." +  fromConceptGid + " = :conceptGid"
                + " and p.revisionIn <= :time and p.revisionOut > :time"
                + " and p.typeGid = t.gid and t.revisionIn <= :time and t.revisionOut > :time and t.gid = :typeGid"
                + " and p." + toConceptGid + " = v.gid and v.revisionIn <= :time and v.revisionOut > :time")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("typeGid", DtsDaoUtil.findGid(type))
                .setParameter("time",new Timestamp(time));
        return executeVersionAssociationsQuery(q, con, time, inverse, firstResult, maxResults);
    }

    // The shared-budget loop over association types, on archive data at the given time.
    protected List<TConceptAssociation> fetchVersionAssociationsByTypes(TConcept con, List<TAssociationType> types, long time, boolean inverse, int limit) {
        List<TConceptAssociation> itemList = new ArrayList<>();
        int count = limit;
        if (types == null) { return itemList; }  // no types indicates no association requested
        for (TAssociationType type: types) {
            List<TConceptAssociation> resultList = fetchVersionAssociationsByType(con, type, time, inverse, 0, count);
            itemList.addAll(itemList.size(), resultList);
            count -= resultList.size();
            if (count == 0) { break; }
        }
        return itemList;
    }

    // Pages in memory instead of through the query: all rows are loaded, and rows firstResult up
    // to firstResult + min(size, maxResults) are converted. With 30 rows, firstResult 0 and
    // maxResults 10, rows 0 to 9 are returned. A maxResults of 0 returns an empty list here,
    // whereas the query-based helpers treat 0 as no cap.
    private List<TConceptAssociation> executeVersionAssociationsQuery(Query q, TConcept con, long time, boolean inverse, int firstResult, int maxResults) {
        String fromConceptGid = inverse ? "targetGid" : "sourceGid";
        List<TConceptAssociation> itemList = new ArrayList<>();
        if (q == null) { return itemList; }
        int start = firstResult;
        List<?> aeList = q.getResultList();
        int size = aeList.size();
        if(size == 0 || size < firstResult) { return itemList; }
        int end = firstResult + Math.min(size, maxResults);

        // Get qualifiers
        HashMap<Long, List<TQualifier>> qualMap = new HashMap<>();
        // A single query loads every qualifier live at the time on every association of the
        // concept in the same direction. The qualifiers are grouped by association iid, so each
        // association below picks up its list without another query.
        Query qualQuery = entityManager.createQuery("select a, p, t from ConceptAssnArchEntity a, ConAssnQualArchEntity p, QualifierTypeArchEntity t" +
                " where a." +  fromConceptGid + " = :conceptGid and a.revisionIn <= :time and a.revisionOut > :time" +
                " and a.iid = p.qualifiedItemIid and p.revisionIn <= :time and p.revisionOut > :time" +
                " and p.typeGid = t.gid and t.revisionIn <= :time and t.revisionOut > :time")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("time",new Timestamp(time));
        List<?> qeList = qualQuery.getResultList();
        for (int j = 0; j < qeList.size(); j++) {
            Object[] qualResults = (Object[]) qeList.get(j);
            ConAssnQualArchEntity qe = (ConAssnQualArchEntity) qualResults[1];
            QualifierTypeArchEntity qt = (QualifierTypeArchEntity) qualResults[2];
            TQualifier qual = new TQualifier();
            qual.setQualifierType(DtsDataModelFactory.toQualifierType(qt));
            qual.setNamespaceId(qe.getContentId());
            qual.setId(qe.getIid());
            qual.setValue(qe.getValue());
            qual.setRevisionIn(DtsDaoUtil.toDateTime(qe.getRevisionIn()));
            // A qualifier's end is the earlier of its own revisionOut and its type's revisionOut.
            // For example, a qualifier open until T2 whose type closed at an earlier T1 reports
            // T1.
            qual.setRevisionOut(DtsDaoUtil.assignRevisionOut( Math.min(qe.getRevisionOut().getTime(), qt.getRevisionOut().getTime())));
            List<TQualifier> qList = qualMap.get(qe.getQualifiedItemIid());
            if (qList == null) {
                qList = new ArrayList<>();
                qualMap.put(qe.getQualifiedItemIid(), qList);
            }
            qList.add(qual);
        }

        // Process associations
        for (int i = start; i < end; i++) {
            Object[] results = (Object[]) aeList.get(i);
            ConceptAssnArchEntity ae = (ConceptAssnArchEntity) results[0];
            AssociationTypeArchEntity te = (AssociationTypeArchEntity) results[1];
            ConceptArchEntity ve = (ConceptArchEntity) results[2];
            TConceptItem conItem, valConItem;
            // The concept side is copied for each association, so no two associations share the
            // same TConceptItem instance.
            conItem = copyConceptItem(con);
            valConItem = DtsDataModelFactory.toConceptItem(ve, time);
            TConceptAssociation assn = new TConceptAssociation();
            assn.setNamespaceId(ae.getNamespaceId());
            assn.setId(ae.getIid());
            // For inverse associations, the other concept becomes the source and this concept the
            // target.
            assn.setFromConcept(inverse ? valConItem : conItem);
            assn.setAssociationType(DtsDataModelFactory.toAssociationType(te));
            assn.setToConcept(inverse ? conItem : valConItem);
            assn.setRevisionIn(DtsDaoUtil.toDateTime(ae.getRevisionIn()));
            // The association's end is the earliest of the association's, the type's and the other
            // concept's revisionOut values.
            assn.setRevisionOut(DtsDaoUtil.assignRevisionOut( Math.min(ae.getRevisionOut().getTime(), Math.min(te.getRevisionOut().getTime(), ve.getRevisionOut().getTime()))));
            // Stamps the query time on whichever item ended up as the target; for inverse results
            // that is the copy of this concept.
            assn.getToConcept().setSnapshotDate(DtsDaoUtil.toDateTime(time));
            // Set qualifiers if present
            List<TQualifier> qualList = qualMap.get(ae.getIid());
            if (qualList != null) {
                assn.getQualifiers().addAll(qualList);
            }
            itemList.add(assn);
        }
        return itemList;
    }

    // Synonyms of one type as of a time. The synonym row, its type and its term must all be live
    // at that instant.
    protected List<TSynonym> fetchVersionSynonymsByType(TConcept con, TAssociationType type, long time, int firstResult, int maxResults) {
        Query q = entityManager.createQuery("select  p, t, v from SynonymArchEntity p, AssociationTypeArchEntity t, TermArchEntity v" +
                " where p.conceptGid = :conceptGid" +
                " and p.revisionIn <= :time and p.revisionOut > :time" +
                " and p.typeGid = t.gid and t.revisionIn <= :time and t.revisionOut > :time and t.gid = :typeGid" +
                " and p.termGid = v.gid and v.revisionIn <= :time and v.revisionOut > :time")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("typeGid", DtsDaoUtil.findGid(type))
                .setParameter("time",new Timestamp(time));
        return executeVersionSynonymsQuery(q, con, firstResult, maxResults);
    }

    // The shared-budget loop over synonym types, on archive data at the given time.
    protected List<TSynonym> fetchVersionSynonymsByTypes(TConcept con, List<TAssociationType> types, long time, int limit) {
        List<TSynonym> itemList = new ArrayList<>();
        int count = limit;
        if (types == null) { return itemList; }  // no types indicates no synonym requested
        for (TAssociationType type: types) {
            List<TSynonym> resultList = fetchVersionSynonymsByType(con, type, time, 0, count);
            itemList.addAll(itemList.size(), resultList);
            count -= resultList.size();
            if (count == 0) { break; }
        }
        return itemList;
    }

    // All synonyms of the concept live at the time. The query text is built line by line, and the
    // embedded newlines count as ordinary whitespace in JPQL.
    protected List<TSynonym> fetchVersionSynonyms(TConcept con, long time, int firstResult, int maxResults) {
        LoggerForEjbs.get().info("Getting synonyms");
        String sqlString = "";
        sqlString += "select  p, t, v from SynonymArchEntity p, AssociationTypeArchEntity t, TermArchEntity v \n";
        sqlString += "where p.conceptGid = :conceptGid \n";
        sqlString += "and p.revisionIn <= :time \n";
        sqlString += "and p.revisionOut > :time \n";
        sqlString += "and p.typeGid = t.gid \n";
        sqlString += "and t.revisionIn <= :time \n";
        sqlString += "and t.revisionOut > :time \n";
        sqlString += "and p.termGid = v.gid \n";
        sqlString += "and v.revisionIn <= :time \n";
        sqlString += "and v.revisionOut > :time \n";
        Query q = entityManager.createQuery(sqlString);
        q.setParameter("conceptGid", DtsDaoUtil.findGid(con));
        q.setParameter("time",new Timestamp(time));
        return executeVersionSynonymsQuery(q, con, firstResult, maxResults);
    }

    // Builds each synonym from the archive row, its type and its term. The term item is stamped
    // with the concept's snapshot date, and the preferred flag is true for "T" in any case. The
    // synonym's end is the earliest of the three revisionOut values. Paging is applied by the
    // query, and only for positive values.
    private List<TSynonym> executeVersionSynonymsQuery(Query q, TConcept con, int firstResult, int maxResults) {
        List<TSynonym> itemList = new ArrayList<>();
        if (q == null) { return itemList; }
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> seList = q.getResultList();
        for (int i = 0; i < seList.size(); i++) {
            Object[] results = (Object[]) seList.get(i);
            SynonymArchEntity se = (SynonymArchEntity) results[0];
            AssociationTypeArchEntity te = (AssociationTypeArchEntity) results[1];
            TermArchEntity ve = (TermArchEntity) results[2];
            TSynonym syn = new TSynonym();
            syn.setNamespaceId(se.getNamespaceId());
            syn.setConcept(copyConceptItem(con));
            syn.setAssociationType(DtsDataModelFactory.toAssociationType(te));
            syn.setTerm(DtsDataModelFactory.toTermItem(ve, con.getSnapshotDate().getTimeInMillis()));
            syn.setPreferred("T".equalsIgnoreCase(se.getPreferredTermFlag()));
            syn.setRevisionIn(DtsDaoUtil.toDateTime(se.getRevisionIn()));
            syn.setRevisionOut(DtsDaoUtil.assignRevisionOut(Math.min(se.getRevisionOut().getTime(), Math.min(te.getRevisionOut().getTime(), ve.getRevisionOut().getTime()))));
            itemList.add(syn);
        }
        return itemList;
    }

    // Copies only identity, status and revision fields into a new item; the snapshot date and
    // attribute lists of the source are not carried over.
    private TConceptItem copyConceptItem(TConceptItem t) {
        TConceptItem s = new TConceptItem();
        s.setId(t.getId());
        s.setNamespaceId(t.getNamespaceId());
        s.setName(t.getName());
        s.setCode(t.getCode());
        s.setStatus(t.getStatus());
        s.setRevisionIn(t.getRevisionIn());
        s.setRevisionOut(t.getRevisionOut());
        return s;
    }

    // Complete roles as of a time, with inverse choosing whether the concept is the subject or the
    // value. The role, its type and the concept on the other side must all be live at that
    // instant.
    protected List<TRole> fetchVersionRoles(TOntylogConcept con, long time, boolean inverse, int firstResult, int maxResults) {
        String fromConceptGid = inverse ? "valueConceptGid" : "conceptGid";
        String toConceptGid = inverse ? "conceptGid" : "valueConceptGid";
        Query q = entityManager.createQuery("select  p, t, v from CompleteRoleConArchEntity p, RoleTypeArchEntity t, ConceptArchEntity v"
                + " where p." +  fromConceptGid + " = :conceptGid"
                + " and p.revisionIn <= :time and p.revisionOut > :time"
                + " and p.typeGid = t.gid and t.revisionIn <= :time and t.revisionOut > :time"
                + " and p." + toConceptGid + " = v.gid and v.revisionIn <= :time and v.revisionOut > :time")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("time",new Timestamp(time));
        return executeVersionRolesQuery(q, con, time, firstResult, maxResults);
    }


    // Adds the role type gid to the filter of fetchVersionRoles; the direction rules are the same.
    protected List<TRole> fetchVersionRolesByType(TOntylogConcept con, TRoleType type, long time, boolean inverse, int firstResult, int maxResults) {
        String fromConceptGid = inverse ? "valueConceptGid" : "conceptGid";
        String toConceptGid = inverse ? "conceptGid" : "valueConceptGid";
        Query q = entityManager.createQuery("select  p, t, v from CompleteRoleConArchEntity p, RoleTypeArchEntity t, ConceptArchEntity v"
                + " where p." +  fromConceptGid + " = :conceptGid"
                + " and p.revisionIn <= :time and p.revisionOut > :time"
                + " and p.typeGid = t.gid and t.revisionIn <= :time and t.revisionOut > :time and t.gid = :typeGid"
                + " and p." + toConceptGid + " = v.gid and v.revisionIn <= :time and v.revisionOut > :time")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("typeGid", DtsDaoUtil.findGid(type))
                .setParameter("time",new Timestamp(time));
        return executeVersionRolesQuery(q, con, time, firstResult, maxResults);
    }


    // The shared-budget loop over role types, on archive data at the given time.
    protected List<TRole> fetchVersionRolesByTypes(TOntylogConcept con, List<TRoleType> types, long time, boolean inverse, int limit) {
        List<TRole> itemList = new ArrayList<>();
        int count = limit;
        if (types == null) { return itemList; }  // no types indicates no role requested
        for (TRoleType type: types) {
            List<TRole> resultList = fetchVersionRolesByType(con, type, time, inverse, 0, count);
            itemList.addAll(itemList.size(), resultList);
            count -= resultList.size();
            if (count == 0) { break; }
        }
        return itemList;
    }


    // Converts each row of role, type and value concept into a role. The type's domain and range
    // kinds are resolved as of the time, and the value concept is built without a kind.
    private List<TRole> executeVersionRolesQuery(Query q, TOntylogConcept con, long time, int firstResult, int maxResults) {
        List<TRole> itemList = new ArrayList<>();
        if (q == null) { return itemList; }
        if (firstResult > 0) { q.setFirstResult(firstResult); }
        if (maxResults > 0) { q.setMaxResults(maxResults); }
        List<?> aeList = q.getResultList();
        for (int i = 0; i < aeList.size(); i++) {
            Object[] results = (Object[]) aeList.get(i);
            CompleteRoleConArchEntity ae = (CompleteRoleConArchEntity) results[0];
            RoleTypeArchEntity te = (RoleTypeArchEntity) results[1];
            ConceptArchEntity ve = (ConceptArchEntity) results[2];
            TOntylogConcept valCon = DtsDataModelFactory.toConcept(ve, null, time);
            TRoleType roleType = DtsDataModelFactory.toRoleType(te);
            roleType.setDomainKind(ontylogDao.findKindByGidByTime(te.getDomainKindGid(), time));
            roleType.setRangeKind(ontylogDao.findKindByGidByTime(te.getRangeKindGid(), time));
            itemList.add(DtsDataModelFactory.toRole(ae, roleType, valCon));
        }
        return itemList;
    }

    // Returns the namespace revisions that touched the concept, sorted oldest first.
    public List<TNamespaceRevision> findConceptRevisions(int conceptId, int namespaceId, long time) {
        List<TNamespaceRevision> revList = new ArrayList<>();
        populateConceptRevisions(revList, conceptId, namespaceId, time);
        return revList;
    }


    // Gathers the namespace revisions referenced by the archive rows of the concept, of its
    // associations on either side, of its synonyms and of its properties. Only rows whose
    // revisionOut is at or after the given time count. A set merges revisions that appear in more
    // than one table before they are turned into TNamespaceRevision objects.
    protected void populateConceptRevisions(List<TNamespaceRevision> revList, int conceptId, int namespaceId, long time) {
        // Note: Content ID corresponds to Namespace ID
        long conceptGid = DtsDaoUtil.toGid(namespaceId, conceptId);
        Set<RevisionEntity> conceptRevisions = new HashSet<>();

        // Obtain revisions for concept
        Query q = entityManager.createQuery("select t.namespaceRevisionIn, t.namespaceRevisionOut from ConceptArchEntity t " +
                " where t.gid = :gid and t.revisionOut >= :time")
                .setParameter("gid", conceptGid)
                .setParameter("time",new Timestamp(time));
        // Both the opening and the closing revision of each matching row are collected.
        populateRevisionDates(conceptRevisions, q);

        // Obtain revisions for associations
        q = entityManager.createQuery("select t.namespaceRevisionIn, t.namespaceRevisionOut from ConceptAssnArchEntity t " +
                " where (t.sourceGid = :gid or t.targetGid = :gid) and t.revisionOut >= :time")
                .setParameter("gid", conceptGid)
                .setParameter("time",new Timestamp(time));
        populateRevisionDates(conceptRevisions, q);

        // Obtain revisions for synonyms
        q = entityManager.createQuery("select t.namespaceRevisionIn, t.namespaceRevisionOut from SynonymArchEntity t " +
                " where t.conceptGid = :gid and t.revisionOut >= :time")
                .setParameter("gid", conceptGid)
                .setParameter("time",new Timestamp(time));
        populateRevisionDates(conceptRevisions, q);

        // Obtain revisions for properties
        q = entityManager.createQuery("select t.namespaceRevisionIn, t.namespaceRevisionOut from ConceptPropertyArchEntity t " +
                "where t.conceptGid = :gid and t.revisionOut >= :time")
                .setParameter("gid", conceptGid)
                .setParameter("time",new Timestamp(time));
        populateRevisionDates(conceptRevisions, q);

        // Construct the namespace revision structures
        for (RevisionEntity conceptRevision : conceptRevisions) {
            TNamespaceRevision rev = new TNamespaceRevision();
            rev.setRevision(DtsDaoUtil.toDateTime(conceptRevision.getRevisionDate()));
            rev.setNamespaceId(conceptRevision.getContentId());
            rev.setUser(conceptRevision.getUsername());
            rev.setDescription(conceptRevision.getDescription());
            revList.add(rev);
        }
        // Sorts by revision date in ascending order, so the earliest revision comes first.
        Collections.sort(revList, new Comparator<TNamespaceRevision>() {
            @Override
            public int compare(TNamespaceRevision o1, TNamespaceRevision o2) {
                return o1.getRevision().compareTo(o2.getRevision());
            }
        });
    }


    // Each result row is a two-element array holding the revisionIn entity and the revisionOut
    // entity; both are added to the set.
    protected void populateRevisionDates(Set<RevisionEntity> conceptRevisions, Query q) {
        List<?> entityList = q.getResultList();
        for (int i = 0; i < entityList.size(); i++) {
            Object[] o = (Object[]) entityList.get(i);
            // Revision in
            RevisionEntity revIn = (RevisionEntity)o[0];
            conceptRevisions.add(revIn);
            // Revision out
            RevisionEntity revOut = (RevisionEntity)o[1];
            conceptRevisions.add(revOut);
        }
    }

    @Override
    public List<TOntylogConcept> fetchConceptHistory(int conceptId, int namespaceId, long fromTime, TConceptAttributeSetDescriptor asd) {
        LoggerForEjbs.get().info("Getting concept history");
        // The whole history query is handled by conceptHistoryDao.
        return conceptHistoryDao.fetchConceptHistory(conceptId, namespaceId, fromTime, asd);
    }

    // Property types of the namespace that attach to concepts.
    public List<TPropertyType> getConceptPropertyTypes(int namespaceId) {
        return fetchNamespacePropertyTypes(TModifiesItemType.CONCEPT, namespaceId);
    }

}
