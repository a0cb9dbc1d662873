/*
 * Manages role types, kinds, defining concepts, defining roles and role groups for concepts in
 * Ontylog and Ontylog-extension namespaces, and answers subconcept queries. Most public edit
 * methods open a namespace revision with createNamespaceRevision and pass it to a protected
 * overload, so several steps (a delete then an add, or an ungroup inside a delete) can share one
 * revision. Changes to stored rows follow one pattern: close any open archive rows at the
 * revision's time, change, add or remove the live row, then persist a fresh archive row copied
 * from the live row. This builds a timeline that time-based lookups such as findKindByGidByTime
 * read. Edits to defining concepts, defining roles and groups call
 * namespaceDao.maybeClassifyRequired, and most kind work is handed to the kind bean.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsData;
import com.eltelor.dtsserver.common.DtsDataUtil;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.local.OntylogDaoLocal;
import com.eltelor.dtsserver.dao.remote.OntylogDao;
import com.eltelor.dtsserver.entity.CompleteRoleConEntity;
import com.eltelor.dtsserver.entity.ConceptEntity;
import com.eltelor.dtsserver.entity.DefiningConceptArchEntity;
import com.eltelor.dtsserver.entity.DefiningConceptEntity;
import com.eltelor.dtsserver.entity.DefiningConceptEntityPK;
import com.eltelor.dtsserver.entity.DefiningRoleArchEntity;
import com.eltelor.dtsserver.entity.DefiningRoleEntity;
import com.eltelor.dtsserver.entity.NamespaceEntity;
import com.eltelor.dtsserver.entity.RoleTypeArchEntity;
import com.eltelor.dtsserver.entity.RoleTypeEntity;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TRole;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;
import com.eltelor.dtsserver.util.ValidationUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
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
import javax.persistence.LockModeType;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Stateless bean exposed through both a remote and a local interface; the class-level RolesAllowed
 * means every business method requires one of the two declared roles.
 */
@Stateless(name = "OntylogDaoEJB")
@Remote(OntylogDao.class)
@Local(OntylogDaoLocal.class)
@DeclareRoles({"apelondts","apelondtsadmin"})
@RolesAllowed({"apelondts","apelondtsadmin"})
public class OntylogDaoBean extends ConceptDaoBean implements OntylogDaoLocal {

    // Container-injected persistence context shared by all queries, finds, merges and archive
    // writes in this bean, so one call's steps run in the same transaction context.
    @PersistenceContext private EntityManager entityManager;

    // Kind queries, inserts, updates, deletes and the kind-in-use check are delegated to this
    // bean; this class only builds queries and checks namespaces and permissions around those
    // calls.
    @EJB private OntylogKindDaoBean ontylogKindDaoBean;
    // Used for namespace lookup, the root-concept check, descendant gid sets and for flagging that
    // the namespace may need classification after definition edits.
    @EJB private NamespaceDaoLocal namespaceDao;

    @Override
    public List<TKind> getAllKinds() {
        // Sorted by name and then namespace id, so kinds with equal names across namespaces come
        // out in a stable order.
        Query q = entityManager.createQuery("select t from KindEntity t order by t.name, t.namespaceId");
        return ontylogKindDaoBean.fetchKinds(q);
    }

    @Override
    public List<TKind> getKinds(int namespaceId) {
        Query q = entityManager.createQuery("select t from KindEntity t where t.namespaceId = :namespaceId order by t.name")
                                .setParameter("namespaceId", namespaceId);
        return ontylogKindDaoBean.fetchKinds(q);
    }

    @Override
    public List<TRoleType> getAllRoleTypes() {
        // Same ordering as getAllKinds: name first, namespace id second to break ties.
        Query q = entityManager.createQuery("select t from RoleTypeEntity t order by t.name, t.namespaceId");
        return fetchRoleTypes(q);
    }

    @Override
    public List<TRoleType> getRoleTypes(int namespaceId) {
        Query q = entityManager.createQuery("select t from RoleTypeEntity t "
                                + "where t.namespaceId = :namespaceId "
                                + "order by t.name")
                                .setParameter("namespaceId", namespaceId);
        return fetchRoleTypes(q);
    }

    // Shared converter for list queries over RoleTypeEntity; each row becomes a TRoleType carrying
    // its domain and range kinds, plus light references for its parent and right identity. An
    // empty result gives an empty list, never null.
    private List<TRoleType> fetchRoleTypes(Query q) {
        List<?> resultList = q.getResultList();

        ArrayList<TRoleType> list = new ArrayList<TRoleType>();
        for (Object item : resultList) {
            RoleTypeEntity entity = (RoleTypeEntity)item;
            TRoleType roleType = DtsDataModelFactory.toRoleType(entity,
                                    entity.getDomainKind(),
                                    entity.getRangeKind());
            // The right identity and parent are stored only as gids, so each is resolved with a
            // separate find; a null or missing gid leaves the reference null.
            roleType.setRightIdentity(findRoleTypeRef(entity.getRightIdentityRoleTypeGid()));
            roleType.setParentRoleType(findRoleTypeRef(entity.getParentRoleTypeGid()));
            list.add(roleType);
        }
        return list;
    }

    @Override
    public TRoleType findRoleTypeByName(String name, int namespaceId) {
        Query q = entityManager.createQuery("select t from RoleTypeEntity t "
                                + " where t.namespaceId = :namespaceId "
                                + " and t.name = :name")
                        .setParameter("namespaceId", namespaceId)
                        .setParameter("name", name);
        // Name and namespace together are expected to pick one row; fetchRoleType turns no match
        // into null.
        return fetchRoleType(q);
    }

    @Override
    public TRoleType findRoleTypeById(int id, int namespaceId) {
        // Matches on the per-namespace typeId, not on the gid.
        Query q = entityManager.createQuery("select t from RoleTypeEntity t "
                + " where t.namespaceId = :namespaceId "
                + " and t.typeId = :id")
                .setParameter("namespaceId", namespaceId)
                .setParameter("id", id);
        return fetchRoleType(q);
    }

    @Override
    public TRoleType findRoleTypeByCode(String code, int namespaceId) {
        return null;
    }

    // Single-row variant of fetchRoleTypes. Only the no-result case is turned into null; other
    // exceptions from getSingleResult reach the caller.
    private TRoleType fetchRoleType(Query q) {
        RoleTypeEntity entity = null;
        try {
            entity = (RoleTypeEntity)q.getSingleResult();
        } catch (NoResultException e) {
            return null;
        }

        if (entity == null) {
            return null;
        }

        TRoleType roleType = DtsDataModelFactory.toRoleType(entity,
                                entity.getDomainKind(),
                                entity.getRangeKind());
        roleType.setRightIdentity(findRoleTypeRef(entity.getRightIdentityRoleTypeGid()));
        roleType.setParentRoleType(findRoleTypeRef(entity.getParentRoleTypeGid()));

        return roleType;
    }

    // Builds a reference holding only namespace id, type id and name, so a role type's parent or
    // right identity is not expanded into a full role type and chains of parents are not followed.
    private TObject findRoleTypeRef(Long gid) {
        if (gid == null)
            return null;

        RoleTypeEntity entity = entityManager.find(RoleTypeEntity.class, gid);
        if (entity == null)
            return null;

        TObject tObject = new TObject();
        tObject.setNamespaceId(entity.getNamespaceId());
        tObject.setId(entity.getTypeId());
        tObject.setName(entity.getName());

        return tObject;
    }

    // Before opening a revision, checks that the namespace exists and is of Ontylog or
    // Ontylog-extension type and that the caller may manage it. Any failure throws before a
    // revision or sequence value is created.
    @Override
    public boolean addRoleType(TRoleType roleType) {
        NamespaceEntity ns = entityManager.find(NamespaceEntity.class, roleType.getNamespaceId());
        if (ns == null) {
            throw new DTSServerValidationException("Namespace does not exist");
        }
        if (
                !TNamespaceType.ONTYLOG_EXTENSION.value().equals(ns.getNamespaceType())
                &&
                !TNamespaceType.ONTYLOG.value().equals(ns.getNamespaceType())
           )
        {
            throw new DTSServerValidationException("Namespace is not an Ontylog or Ontylog Extension Type.");
        }
        checkNamespaceManagePermission(roleType.getNamespaceId());
        return addRoleType(roleType, createNamespaceRevision(roleType.getNamespaceId()));
    }

    // Assigns the id: when DtsDaoUtil.isValidId rejects the supplied id, one id is drawn from the
    // role-type sequence for this revision; otherwise the supplied id must be positive and is
    // passed to syncContentItemId for that sequence. The gid is then built from the revision's
    // content id and this id.
    protected boolean addRoleType(TRoleType roleType, TNamespaceRevision revision) {
        int id = roleType.getId();
        if (!DtsDaoUtil.isValidId(id)) {
            id = (int) generateContentItemId(revision, DtsData.ROLE_TYPE_SEQ, 1);
            roleType.setId(id);
        } else {
            if (id <= 0) {
                throw new DTSServerValidationException("Role type ID must be a positive integer.");
            }
            syncContentItemId(revision, DtsData.ROLE_TYPE_SEQ, id);
        }

        // The gid is the primary key used by find and by every reference to this role type,
        // including parent, right-identity and role rows.
        long gid = DtsDaoUtil.toGid(revision.getContentId(), id);

        RoleTypeEntity entity = new RoleTypeEntity();
        entity.setGid(gid);
        entity.setNamespaceId(revision.getNamespaceId());
        entity.setTypeId(roleType.getId());
        entity.setName(roleType.getName());
        entity.setDomainKindGid(DtsDaoUtil.findGid(roleType.getDomainKind()));
        entity.setRangeKindGid(DtsDaoUtil.findGid(roleType.getRangeKind()));
        // Parent and right identity are optional; they are only resolved to gids when present, so
        // the entity columns stay null otherwise.
        if (roleType.getParentRoleType() != null) {
            entity.setParentRoleTypeGid(DtsDaoUtil.findGid(roleType.getParentRoleType()));
        }
        if (roleType.getRightIdentity() != null) {
            entity.setRightIdentityRoleTypeGid(DtsDaoUtil.findGid(roleType.getRightIdentity()));
        }
        entity.setAction(EditAction.ADD.value());
        // revisionIn takes the revision's instant, and the archive row written next copies it, so
        // both rows start at the same time.
        entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
        entityManager.persist(entity);

        // A new role type has no earlier archive row to close, so only the add step of the archive
        // pattern runs here.
        addRoleTypeArchive(entity);

        return true;
    }


    // Copies every column of the live row into a new archive row whose revisionOut is
    // EDITED_REVISION. Callers must set revisionIn on the live row before calling this.
    protected void addRoleTypeArchive(RoleTypeEntity entity) {
        RoleTypeArchEntity archEntity = new RoleTypeArchEntity();
        archEntity.setGid(entity.getGid());
        archEntity.setNamespaceId(entity.getNamespaceId());
        archEntity.setTypeId(entity.getTypeId());
        archEntity.setName(entity.getName());
        archEntity.setDomainKindGid(entity.getDomainKindGid());
        archEntity.setRangeKindGid(entity.getRangeKindGid());
        if (entity.getParentRoleTypeGid() != null) {
            archEntity.setParentRoleTypeGid(entity.getParentRoleTypeGid());
        }
        if (entity.getRightIdentityRoleTypeGid() != null) {
            archEntity.setRightIdentityRoleTypeGid(entity.getRightIdentityRoleTypeGid());
        }
        archEntity.setRevisionIn(entity.getRevisionIn());
        archEntity.setRevisionOut(DtsConstants.EDITED_REVISION);
        entityManager.persist(archEntity);
    }

    // Closes the archive rows for this gid whose revisionOut is at or above
    // WORKING_REVISION_MINIMUM, setting revisionOut to this revision's time. It must run before
    // the live row changes, so the closed row ends where the new row begins.
    protected void retireRoleTypeArchive(RoleTypeEntity entity, TNamespaceRevision revision) {
        Query q = entityManager.createQuery("update RoleTypeArchEntity c "
                                + "set c.revisionOut = :revisionIn "
                                + " where c.gid = :gid "
                                + "   and c.revisionOut >= :revisionOut")
                                .setParameter("revisionIn", new Timestamp(revision.getRevision().getTimeInMillis()))
                                .setParameter("gid", entity.getGid())
                                .setParameter("revisionOut", DtsConstants.WORKING_REVISION_MINIMUM);
        q.executeUpdate();
    }


    @Override
    public boolean updateRoleType(TRoleType oldRoleType, TRoleType newRoleType) {
        // The permission check and the revision both use the old role type's namespace; the new
        // role type's namespace id is not read.
        checkNamespaceManagePermission(oldRoleType.getNamespaceId());
        return updateRoleType(oldRoleType, newRoleType, createNamespaceRevision(oldRoleType.getNamespaceId()));
    }

    // Locks the live row with PESSIMISTIC_WRITE so a concurrent edit cannot interleave between
    // closing the archive and writing the new one. Returns false without any change when the gid
    // is not found.
    protected boolean updateRoleType(TRoleType oldRoleType, TRoleType newRoleType, TNamespaceRevision revision) {
        RoleTypeEntity entity = entityManager.find(RoleTypeEntity.class,
                                            DtsDaoUtil.findGid(oldRoleType),
                                            LockModeType.PESSIMISTIC_WRITE);
        if (entity == null)
            return false;

        retireRoleTypeArchive(entity, revision);

        entity.setName(newRoleType.getName());
        // A role type already used by a role is renamed only. Its Kinds, parent and right identity
        // are kept.
        if (!isRoleTypeUsed(oldRoleType)) {
            // Domain and range are replaced unconditionally in this branch, while parent and right
            // identity are only replaced when the new values are non-null, so this path cannot
            // clear them.
            entity.setDomainKindGid(DtsDaoUtil.findGid(newRoleType.getDomainKind()));
            entity.setRangeKindGid(DtsDaoUtil.findGid(newRoleType.getRangeKind()));
            if (newRoleType.getParentRoleType() != null) {
                entity.setParentRoleTypeGid(DtsDaoUtil.findGid(newRoleType.getParentRoleType()));
            }
            if (newRoleType.getRightIdentity() != null) {
                entity.setRightIdentityRoleTypeGid(DtsDaoUtil.findGid(newRoleType.getRightIdentity()));
            }
            entity.setAction(EditAction.MODIFY.value());
        }
        // revisionIn moves to this revision even when only the name changed, so the archive row
        // added below starts at the same time the retired one ended.
        entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
        entityManager.merge(entity);

        addRoleTypeArchive(entity);

        return true;
    }

    @Override
    public boolean deleteRoleType(TRoleType roleType) {
        // The in-use check runs before a revision is created, so a refused delete leaves no empty
        // revision behind.
        checkNamespaceManagePermission(roleType.getNamespaceId());
        if (isRoleTypeUsed(roleType)) {
            return false;
        }
        return deleteRoleType(roleType, createNamespaceRevision(roleType.getNamespaceId()));
    }

    // Repeats the in-use check for callers that enter with their own revision. It returns false
    // when the role type is used by a defining or complete role or is not found, and otherwise
    // removes it after detaching any references to it.
    protected boolean deleteRoleType(TRoleType roleType, TNamespaceRevision revision) {
        if (isRoleTypeUsed(roleType))
            return false;

        RoleTypeEntity entity = entityManager.find(RoleTypeEntity.class,
                                            DtsDaoUtil.findGid(roleType),
                                            LockModeType.PESSIMISTIC_WRITE);
        if (entity == null)
            return false; // roleType wasn't found

        // If roleType is the parent or right identity of other role types,
        // remove their references to roleType
        long typeGid = DtsDaoUtil.findGid(roleType);
        Query q = entityManager.createQuery("select t from RoleTypeEntity t "
                                + " where (t.parentRoleTypeGid = :typeGid or t.rightIdentityRoleTypeGid = :typeGid)")
                                .setParameter("typeGid", typeGid);
        List<?> resultList = q.getResultList();
        for (int i=0; i < resultList.size(); i++) {
            RoleTypeEntity roleTypeEntity = (RoleTypeEntity)resultList.get(i);
            retireRoleTypeArchive(roleTypeEntity, revision);
            // Each link is checked on its own. A row that matches on only one column keeps its
            // other link, for example a row whose right identity is this type but whose parent is
            // some other type.
            if (roleTypeEntity.getParentRoleTypeGid() != null
                    && roleTypeEntity.getParentRoleTypeGid().longValue()==typeGid)
            {
                roleTypeEntity.setParentRoleTypeGid(null);
            }
            if (roleTypeEntity.getRightIdentityRoleTypeGid() != null
                    && roleTypeEntity.getRightIdentityRoleTypeGid().longValue()==typeGid)
            {
                roleTypeEntity.setRightIdentityRoleTypeGid(null);
            }
            roleTypeEntity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
            entityManager.merge(roleTypeEntity);
            addRoleTypeArchive(roleTypeEntity);
        }

        // The archive is closed before remove, since the live row is the source of the gid used in
        // the update query.
        retireRoleTypeArchive(entity, revision);
        entityManager.remove(entity);

        return true;
    }


    @Override
    public boolean deleteRoleTypeWithReferences(TRoleType roleType, boolean removeReferencesInRoleTypes) {
        return deleteRoleType(roleType);
    }


    // True when any defining role or complete role row has this role type's gid. Role types that
    // are used may only be renamed (updateRoleType) and cannot be deleted (deleteRoleType).
    @Override
    public boolean isRoleTypeUsed(TRoleType roleType) {
        long typeGid = DtsDaoUtil.findGid(roleType);
        return checkRoleEntityHasType(DefiningRoleEntity.class, typeGid) ||
               checkRoleEntityHasType(CompleteRoleConEntity.class, typeGid);
    }

    // The JPQL entity name comes from the class's simple name, so the class passed must be a
    // mapped entity with a typeGid attribute. Returns true for any count above zero.
    private boolean checkRoleEntityHasType(Class<?> roleEntity, long typeGid) {
        Query q = entityManager.createQuery("select count(t.typeGid) from "
                + roleEntity.getSimpleName()
                + " t "
                + " where t.typeGid = :typeGid")
                .setParameter("typeGid", typeGid);
        long count = DtsDaoUtil.fetchCount(q);
        if (count > 0)
            return true;
        return false;
    }

    @Override
    public List<TRoleType> fetchRightIdentityReferences(TRoleType roleType) {
        // Lists role types whose right identity is the given role type, ordered by name; these are
        // the rows deleteRoleType would detach.
        Query q = entityManager.createQuery("select t from RoleTypeEntity t "
                + " where t.rightIdentityRoleTypeGid = :typeGid "
                + " order by t.name")
                .setParameter("typeGid", DtsDaoUtil.findGid(roleType));
        return fetchRoleTypes(q);
    }

    @Override
    public List<TRoleType> fetchParentReferences(TRoleType roleType) {
        // Lists the direct children of the given role type through parentRoleTypeGid, ordered by
        // name.
        Query q = entityManager.createQuery("select t from RoleTypeEntity t "
                + " where t.parentRoleTypeGid = :typeGid "
                + " order by t.name")
                .setParameter("typeGid", DtsDaoUtil.findGid(roleType));
        return fetchRoleTypes(q);
    }

    // Builds a replacement concept with the caller's name and status and the requested primitive
    // flag, then lets the inherited updateConcept apply it. No revision or permission check is
    // made here, and the result is always true once updateConcept returns.
    @Override
    public boolean updatePrimitive(TOntylogConcept concept, boolean primitive) {
        TOntylogConcept newConcept = new TOntylogConcept();
        newConcept.setName(concept.getName());
        newConcept.setStatus(concept.getStatus());
        newConcept.setPrimitive(primitive);
        this.updateConcept(concept, newConcept);
        return true;
    }

    @Override
    public boolean addDefiningConcept(TOntylogConcept concept, TOntylogConcept definingConcept) {
        return addDefiningConcept(concept, definingConcept, createNamespaceRevision(concept.getNamespaceId()));
    }

    /**
     * Add a Defining Concept.
     *
     *
     * @return true if successfully added.
     */
    protected boolean addDefiningConcept(TOntylogConcept concept, TOntylogConcept definingConcept, TNamespaceRevision revision) {

        // The concept is reloaded from storage, and the rest of the checks use the stored kind
        // rather than what the caller sent.
        ConceptEntity conceptEntity = entityManager.find(ConceptEntity.class, DtsDaoUtil.findGid(concept));
        if (conceptEntity == null) {
            throw new DTSServerValidationException("Concept does not exist.");
        }
        concept = DtsDataModelFactory.toConcept(conceptEntity, DtsDaoUtil.createSnapshotTime());
        // Root concepts may not receive a defining concept; the check uses the gid of the reloaded
        // concept.
        if (namespaceDao.isRootConcept(DtsDaoUtil.findGid(concept))) {
            throw new DTSServerValidationException("Cannot add a Defining Concept to a Root Concept.");
        }

        ConceptEntity supEntity = entityManager.find(ConceptEntity.class, DtsDaoUtil.findGid(definingConcept));
        if (supEntity == null) {
            throw new DTSServerValidationException("Defining Concept does not exist.");
        }
        // The defining concept must already have a kind, because that kind is either copied to the
        // concept or compared with it below.
        if ( supEntity.getKindGid() == null) {
            throw new DTSServerValidationException("Kind must be defined for Defining Concept.");
        }

        if ( conceptEntity.getGid() == supEntity.getGid() ) {
            throw new DTSServerValidationException("The concept cannot be its defining concept. Please choose a different concept.");
        }

        // A concept without a kind takes the kind from the caller's definingConcept object, with
        // extension namespaces allowed. updateKind is called before the new defining-concept row
        // is persisted, because it refuses concepts that already have a defining concept.
        if ( conceptEntity.getKindGid() == null) {
            updateKind(concept, definingConcept.getKind(), true);
        } else {
            // When both kinds are set they must be the same gid, for example a concept of kind gid
            // 7 can only be defined by a concept of kind gid 7.
            if ( !conceptEntity.getKindGid().equals(supEntity.getKindGid()) ) {
                throw new DTSServerValidationException("Kind of the Concept does not match the Kind of the Defining Concept.");
            }
        }

        // The row key is the concept gid, superconcept gid and namespace id; deleteDefiningConcept
        // rebuilds the same triple to find it.
        DefiningConceptEntity entity = new DefiningConceptEntity();
        entity.setNamespaceId(concept.getNamespaceId());
        entity.setConceptGid(DtsDaoUtil.findGid(concept));
        entity.setSuperconceptGid(DtsDaoUtil.findGid(definingConcept));
        entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));

        entityManager.persist(entity);

        addDefiningConceptArchive(entity);

        // A new definition can change the inferred hierarchy, so the namespace is flagged for
        // classification.
        namespaceDao.maybeClassifyRequired(revision.getNamespaceId());

        return true;
    }

    // Archive rows for defining concepts have no gid of their own; retireDefiningConceptArchive
    // finds them by the concept and superconcept gid pair.
    protected void addDefiningConceptArchive(DefiningConceptEntity entity) {
        DefiningConceptArchEntity archEntity = new DefiningConceptArchEntity();
        archEntity.setNamespaceId(entity.getNamespaceId());
        archEntity.setConceptGid(entity.getConceptGid());
        archEntity.setSuperconceptGid(entity.getSuperconceptGid());
        archEntity.setRevisionIn(entity.getRevisionIn());
        archEntity.setRevisionOut(DtsConstants.EDITED_REVISION);
        entityManager.persist(archEntity);
    }

    // Closes only the archive rows for this exact concept and superconcept pair that are still at
    // or above WORKING_REVISION_MINIMUM.
    protected void retireDefiningConceptArchive(DefiningConceptEntity entity, TNamespaceRevision revision) {
        Query q = entityManager.createQuery("update DefiningConceptArchEntity c "
                                    + "set c.revisionOut = :revisionIn "
                                    + " where c.conceptGid = :conceptGid "
                                    + " and c.superconceptGid = :superconceptGid"
                                    + " and c.revisionOut >= :revisionOut")
                                .setParameter("revisionIn", new Timestamp(revision.getRevision().getTimeInMillis()))
                                .setParameter("conceptGid", entity.getConceptGid())
                                .setParameter("superconceptGid", entity.getSuperconceptGid())
                                .setParameter("revisionOut", DtsConstants.WORKING_REVISION_MINIMUM);
        q.executeUpdate();
    }


    @Override
    public boolean deleteDefiningConcept(TOntylogConcept concept, TOntylogConcept definingConcept) {
        // Public deletes pass checkKind true, so removing the last defining concept also clears
        // the concept's kind.
        return deleteDefiningConcept(concept, definingConcept, createNamespaceRevision(concept.getNamespaceId()), true);
    }

    /**
     * Delete the Defining Concept and also unset the Kind and Defining Concept,
     * of the concept being edited if there are no further Defining Concepts or Defining Roles for this concept.
     *
     * @param concept - concept being edited
     * @param definingConcept - a defining concept to delete
     *
     * @return true if successfully deleted
     */
    protected boolean deleteDefiningConcept(
            TOntylogConcept concept, TOntylogConcept definingConcept, TNamespaceRevision revision, boolean checkKind)
    {
        // The lookup key uses the revision's namespace id, so the row is only found when the
        // revision belongs to the namespace where the definition was stored.
        long conceptGid = DtsDaoUtil.findGid(concept);
        boolean lastDefiningConcept = false;

        DefiningConceptEntityPK pk = new DefiningConceptEntityPK();
        pk.setConceptGid(DtsDaoUtil.findGid(concept));
        pk.setSuperconceptGid(DtsDaoUtil.findGid(definingConcept));
        pk.setNamespaceId(revision.getNamespaceId());

        DefiningConceptEntity entity = entityManager.find(DefiningConceptEntity.class,
                                                    pk,
                                                    LockModeType.PESSIMISTIC_WRITE);
        if (entity == null)
            return false;

        // The guards run only when this is the sole defining concept. With two or more, one can
        // always be removed; with exactly one, removal is refused if the concept still has
        // defining roles, is the value of a defining role, or defines other concepts.
        if(getDefiningConceptCount(conceptGid) == 1) {
            lastDefiningConcept = true;
            if (getDefiningRoleCount(conceptGid) > 0) {
                throw new DTSServerValidationException("Cannot delete the last defining concept because this concept has defining roles.");
            }
            if (getDefiningRoleTargetCount(conceptGid) > 0) {
                throw new DTSServerValidationException("Cannot delete the last defining concept because this concept is the target of one or more defining roles.");
            }
            if (isUsedAsDefiningConcept(conceptGid)) {
                throw new DTSServerValidationException("Cannot delete the last defining concept. This concept is used as a defining concept by other concepts.");
            }
        }

        // The namespace is flagged before the row is removed; a later exception thrown in this
        // method would still leave the flag request in the same call.
        namespaceDao.maybeClassifyRequired(revision.getNamespaceId());

        retireDefiningConceptArchive(entity, revision);
        entityManager.remove(entity);

        // When the last defining concept is removed, the concept's kind is cleared through the
        // archive pattern. updateDefiningConcept passes false here so the kind it has just set is
        // kept.
        if (lastDefiningConcept && checkKind == true) {

            ConceptEntity conceptEntity = entityManager.find(ConceptEntity.class, conceptGid);

            // The concept archive is closed with the revision time before kindGid and revisionIn
            // change, then reopened from the updated row.
            retireConceptArchive(conceptEntity.getGid(), revision.getRevision().getTimeInMillis());
            conceptEntity.setKindGid(null);
            conceptEntity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
            entityManager.merge(conceptEntity);
            addConceptArchive(conceptEntity);
        }
        return true;
    }

    // Counts the concept's own defining-concept rows through the inherited getEntityCount.
    private long getDefiningConceptCount(long conceptGid) {
        return getEntityCount("DefiningConceptEntity", "conceptGid", conceptGid);
    }

    // True when the concept appears as a superconcept in any defining-concept row, meaning other
    // concepts depend on it.
    private boolean isUsedAsDefiningConcept(long conceptGid) {
        Query q = entityManager.createQuery("select count(t.conceptGid) from DefiningConceptEntity t "
                +"where t.superconceptGid = :conceptGid")
                .setParameter("conceptGid", conceptGid);
        long count = 0;
        List<?> resultList = q.getResultList();
        if (resultList.size() > 0) {
            count = (Long)resultList.get(0);
        }
        return (count > 0) ? true : false;
    }

    // Counts the defining roles owned by the concept. An empty result list leaves the count at
    // zero.
    private long getDefiningRoleCount(long conceptGid) {
        Query q = entityManager.createQuery("select count(t.iid) from DefiningRoleEntity t "
                                + "where t.conceptGid = :conceptGid")
                                .setParameter("conceptGid", conceptGid);
        long count = 0;
        List<?> resultList = q.getResultList();
        if (resultList.size() > 0) {
            count = (Long)resultList.get(0);
        }
        return count;
    }

    // Counts the defining roles that use the concept as their value concept, such as a role on
    // another concept pointing at this one.
    private long getDefiningRoleTargetCount(long conceptGid) {
        Query q = entityManager.createQuery("select count(t.iid) from DefiningRoleEntity t "
                                + "where t.valueConceptGid = :conceptGid")
                                .setParameter("conceptGid", conceptGid);
        long count = 0;
        List<?> resultList = q.getResultList();
        if (resultList.size() > 0) {
            count = (Long)resultList.get(0);
        }
        return count;
    }

    @Override
    public boolean updateDefiningConcept(
            TOntylogConcept concept,
            TOntylogConcept deleteDefiningConcept,
            TOntylogConcept addDefiningConcept)
    {
        return updateDefiningConcept(concept, deleteDefiningConcept, addDefiningConcept, createNamespaceRevision(concept.getNamespaceId()));
    }

    // Compares the kind gids of the concept and of the new defining concept. If the concept has
    // more than one defining concept, or more than one defining role, the kinds must match.
    // Otherwise a differing kind is cleared on the caller's concept object before the add.
    protected boolean updateDefiningConcept(
            TOntylogConcept concept,
            TOntylogConcept deleteDefiningConcept,
            TOntylogConcept addDefiningConcept, TNamespaceRevision revision)
    {
        // Only allow Defining Concept to be added or replaced if it has the same Kind as the Concept
        // or the Defining Concept or Roles have the same Kind as the Defining Concept being added.
        // This check throws an Exception if the addDefiningConcept should not be added.

        long conceptGid = DtsDaoUtil.findGid(concept);
        long conKindGid = DtsDaoUtil.findGid(concept.getKind());
        long defConKindGid = DtsDaoUtil.findGid(addDefiningConcept.getKind());

        if (getDefiningConceptCount(conceptGid) > 1 || getDefiningRoleCount(conceptGid) > 1) {
            if (conKindGid != defConKindGid) {
                throw new DTSServerValidationException("Cannot update Defining Concept with Kind other than "
                        + "Kind of existing Defining Concept or Role.");
            }
        } else {
            // No other Defining Concepts or Roles exist except for deleteDefiningConcept,
            // so we must unset the Kind of concept if defConkindGid is different from conKindGid
            // to allow for change in Kind.
            if (conKindGid != defConKindGid) {
                concept.setKind(null);
            }
        }

        // The add runs before the delete so the concept keeps at least two defining concepts
        // during the delete, and the last-defining-concept guards in deleteDefiningConcept do not
        // fire. The delete is only attempted if the add returned true.
        if ( addDefiningConcept(concept, addDefiningConcept, revision) ) {
            return deleteDefiningConcept(concept, deleteDefiningConcept, revision, false);
        } else {
            return false;
        }
    }

    @Override
    public boolean addDefiningRole(TOntylogConcept concept, TRole role)
    {
        return addDefiningRole(concept, role, createNamespaceRevision(concept.getNamespaceId()));
    }

    // Validates that the concept, role, role type, both kinds of the role type and the value
    // concept with its kind are all present, then enforces no self reference, domain kind equal to
    // concept kind, and range kind equal to value concept kind.
    protected boolean addDefiningRole(TOntylogConcept concept, TRole role, TNamespaceRevision revision)
    {
        ValidationUtil.assertNotNull(concept, "Role Concept");
        ValidationUtil.assertNotNull(concept.getKind(), "Concept Kind");
        ValidationUtil.assertNotNull(role, "Role");
        ValidationUtil.assertNotNull(role.getRoleType(), "Role Type");
        ValidationUtil.assertNotNull(role.getRoleType().getDomainKind(), "Role Type Domain Kind");
        ValidationUtil.assertNotNull(role.getRoleType().getRangeKind(), "Role Type Range Kind");
        ValidationUtil.assertNotNull(role.getValueConcept(), "Role Value Concept");
        ValidationUtil.assertNotNull(role.getValueConcept().getKind(), "Role Value Concept Kind");

        // Check for duplicate ungrouped Roles on the Concept.
        // Grouped Role checks must occur at a higher level after all grouped Roles have been resolved.
        if (hasUngroupedDefiningRole(concept, role)) {
            throw new DTSServerValidationException("A similar ungrouped Role already exists on this Concept.");
        }

        long conGid = DtsDaoUtil.findGid(concept);
        long valueConGid = DtsDaoUtil.findGid(role.getValueConcept());

        // Example: a role on concept gid 100 whose value concept is also gid 100 is refused.
        if (conGid == valueConGid) {
            throw new DTSServerValidationException("Defining Role Value Concept cannot be same as the Concept.");
        }

        long conKindGid = DtsDaoUtil.findGid(concept.getKind());
        long domainKindGid = DtsDaoUtil.findGid(role.getRoleType().getDomainKind());

        if ( conKindGid != domainKindGid ) {
            throw new DTSServerValidationException("Defining Role Domain Kind does not match Concept Kind.");
        }

        long valueConKindGid = DtsDaoUtil.findGid(role.getValueConcept().getKind());
        long rangeKindGid = DtsDaoUtil.findGid(role.getRoleType().getRangeKind());

        if ( valueConKindGid != rangeKindGid ) {
            throw new DTSServerValidationException("Defining Role Range Kind does not match Value Concept Kind.");
        }

        // Role rows are keyed by an instance id drawn from the defined-role sequence of the
        // revision's namespace, not by a gid derived from a caller id.
        long iid = generateIid(revision.getNamespaceId(), DtsData.DEFINED_ROLE_SEQ, 1);

        DefiningRoleEntity entity = new DefiningRoleEntity();
        entity.setIid(iid);
        entity.setNamespaceId(revision.getNamespaceId());
        entity.setConceptGid(conGid);
        // The modifier's value string is parsed as an integer, so a non-numeric value makes
        // Integer.parseInt throw NumberFormatException before anything is persisted.
        entity.setModifierId(Integer.parseInt(role.getRoleModifier().value()));
        entity.setTypeGid(DtsDaoUtil.findGid(role.getRoleType()));
        entity.setValueConceptGid(valueConGid);
        // A null group number is stored as 0, the value used for ungrouped roles throughout this
        // class.
        entity.setRolegroup((role.getGroupNum() != null) ? role.getGroupNum() : 0 );
        entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));

        entityManager.persist(entity);

        addDefiningRoleArchive(entity);

        namespaceDao.maybeClassifyRequired(revision.getNamespaceId());

        return true;
    }

    // Copies the role's iid, owner, modifier, type, value and group into a new archive row,
    // open-ended with EDITED_REVISION; regrouping and renumbering also go through here after the
    // group column changes.
    protected void addDefiningRoleArchive(DefiningRoleEntity entity) {
        DefiningRoleArchEntity archEntity = new DefiningRoleArchEntity();
        archEntity.setIid(entity.getIid());
        archEntity.setNamespaceId(entity.getNamespaceId());
        archEntity.setConceptGid(entity.getConceptGid());
        archEntity.setModifierId(entity.getModifierId());
        archEntity.setTypeGid(entity.getTypeGid());
        archEntity.setValueConceptGid(entity.getValueConceptGid());
        archEntity.setRolegroup(entity.getRolegroup());
        archEntity.setRevisionIn(entity.getRevisionIn());
        archEntity.setRevisionOut(DtsConstants.EDITED_REVISION);
        entityManager.persist(archEntity);
    }

    // Closes the archive rows for one role instance, matched by iid, whose revisionOut is still at
    // or above WORKING_REVISION_MINIMUM.
    protected void retireDefiningRoleArchive(DefiningRoleEntity entity, TNamespaceRevision revision) {
        Query q = entityManager.createQuery("update DefiningRoleArchEntity c "
                                    + "set c.revisionOut = :revisionIn "
                                    + " where c.iid = :iid "
                                    + " and c.revisionOut >= :revisionOut")
                                .setParameter("revisionIn", new Timestamp(revision.getRevision().getTimeInMillis()))
                                .setParameter("iid", entity.getIid())
                                .setParameter("revisionOut", DtsConstants.WORKING_REVISION_MINIMUM);
        q.executeUpdate();
    }


    @Override
    public boolean deleteDefiningRole(TOntylogConcept concept, TRole deleteRole) {
        return deleteDefiningRole(concept, deleteRole, createNamespaceRevision(concept.getNamespaceId()));
    }

    // Variant that opens its own revision but lets the caller skip the group checks and the
    // automatic ungrouping.
    protected boolean deleteDefiningRole(TOntylogConcept concept, TRole deleteRole, boolean skipUngrouping) {
        return deleteDefiningRole(concept, deleteRole, createNamespaceRevision(concept.getNamespaceId()), skipUngrouping);
    }

    protected boolean deleteDefiningRole(TOntylogConcept concept, TRole deleteRole, TNamespaceRevision revision) {
        return deleteDefiningRole(concept, deleteRole, revision, false);
    }

    // For a grouped role, unless skipUngrouping is set, checks that removing it does not leave a
    // group equal to another group on the concept. If exactly one role would remain, that group is
    // ungrouped after the delete. Returns false when no row has the role's iid.
    protected boolean deleteDefiningRole(TOntylogConcept concept, TRole deleteRole, TNamespaceRevision revision, boolean skipUngrouping) {
        // If deleting a grouped Role, check the Roles that will remain in the group.
        int groupNum = (deleteRole.getGroupNum() != null) ? deleteRole.getGroupNum() : 0;
        boolean ungroupWhenComplete = false;  // We'll check later if we need to ungroup.
        if (groupNum != 0 && !skipUngrouping) {
            // The stored group still holds the role being deleted, so its size is one more than
            // newRoleGroup and conceptHasRoleGroup cannot match the group against itself.
            List<TRole> roleGroup = getDefiningRoleGroup(concept, groupNum);

            // Ensure that when the deleted role is removed the role group does not result in a duplicate group.
            List<TRole> newRoleGroup = new LinkedList<TRole>();
            for (TRole role : roleGroup) {
                if (!isRolesEquivalent(role, deleteRole)) {
                    newRoleGroup.add(role);
                }
            }

            if (conceptHasRoleGroup(concept, newRoleGroup)) {
                throw new DTSServerValidationException("This modification would result in a duplicate Role Group on this Concept.");
            }

            // Our update is valid so now indicate that ungrouping should occur after updating.
            ungroupWhenComplete = (newRoleGroup.size() == 1);
        }

        // The iid is rebuilt from the role's namespace id and id. Normally at most one row
        // matches, but each match is closed in the archive and removed.
        Query q = entityManager.createQuery("select r from DefiningRoleEntity r where r.iid = :iid")
                .setParameter("iid", DtsDaoUtil.toIid(deleteRole.getNamespaceId(), deleteRole.getId()));
        boolean deleted = false;
        List<?> resultList = q.getResultList();
        for ( Object item : resultList ) {
            DefiningRoleEntity entity = (DefiningRoleEntity)item;
            retireDefiningRoleArchive(entity, revision);
            entityManager.remove(entity);
            deleted = true;
        }

        // Ungrouping runs after the remove so the deleted role is not among the rows
        // ungroupRoleGroup moves to group 0.
        if (ungroupWhenComplete) {
            ungroupRoleGroup(concept, groupNum, revision); // Ungroups the remaining grouped Role.
        }
        namespaceDao.maybeClassifyRequired(revision.getNamespaceId());
        return deleted;
    }

    @Override
    public boolean updateDefiningRole(TOntylogConcept concept, TRole deleteRole, TRole addRole) {
        return updateDefiningRole(concept, deleteRole, addRole, createNamespaceRevision(concept.getNamespaceId()));
    }

    // Checks for duplicates before changing anything. An ungrouped replacement must not equal an
    // existing ungrouped role. A grouped replacement must not already be in the group, and the
    // group it would form must not equal another group on the concept.
    protected boolean updateDefiningRole(TOntylogConcept concept, TRole deleteRole, TRole addRole, TNamespaceRevision revision) {
        // Check for duplicate Ungrouped or Grouped Roles.
        int groupNum = (deleteRole.getGroupNum() != null) ? deleteRole.getGroupNum() : 0;

        if (groupNum == 0) {
            // Check for ungrouped duplicates
            if (this.hasUngroupedDefiningRole(concept, addRole)) {
                throw new DTSServerValidationException("This modification would result in a duplicate ungrouped Role on this Concept.");
            }
        } else {
            // Check for grouped duplicates
            List<TRole> roleGroup = getDefiningRoleGroup(concept, groupNum);
            if (roleGroupContainsRole(roleGroup, addRole)) {
                throw new DTSServerValidationException("This modification would result in a duplicate Role in this group.");
            }
            // Ensure that when the deleted role is removed and the added role is added,
            // we don't end up with a duplicate group.
            List<TRole> newRoleGroup = new LinkedList<TRole>();
            // The group formed after the change is the added role plus every current member not
            // equivalent to the deleted one, matched by modifier, type and value.
            newRoleGroup.add(addRole);
            for (TRole role : roleGroup) {
                if (!isRolesEquivalent(role, deleteRole)) {
                    newRoleGroup.add(role);
                }
            }

            if (conceptHasRoleGroup(concept, newRoleGroup)) {
                throw new DTSServerValidationException("This modification would result in a duplicate Role Group on this Concept.");
            }
        }


        // The replacement keeps the old role's group number, overriding whatever the caller put on
        // addRole.
        addRole.setGroupNum(deleteRole.getGroupNum());  // Make sure addRole has the same rolegroup number as the deleteRole.
        // The delete skips ungrouping because the added role refills the group, and with
        // short-circuit && the add only runs when the delete found a row. Both use the same
        // revision.
        return this.deleteDefiningRole(concept, deleteRole, revision, true) && this.addDefiningRole(concept, addRole, revision);
    }


    @Override
    public int createRoleGroup(TOntylogConcept concept, List<TRole> roles) {
        return createRoleGroup(concept, roles, createNamespaceRevision(concept.getNamespaceId()));
    }

    // Refuses a set of roles equal to a group the concept already has, then gives each listed role
    // the lowest unused positive group number and returns that number. Roles are found by iid; a
    // role with no matching row is skipped.
    protected int createRoleGroup(TOntylogConcept concept, List<TRole> roles, TNamespaceRevision revision) {
        // This groups the specified Roles for the concept under a common num.

        if (conceptHasRoleGroup(concept, roles)) {
            throw new DTSServerValidationException("An similar Role Group already exists on this Concept.");
        }

        // Example: with groups 1, 2 and 4 in use the new group becomes 3; with no groups it
        // becomes 1.
        int roleGroupNumber = getFirstUnusedRoleGroupNumber(concept);

        for (TRole role : roles) {
            List<?> resultList = entityManager.createQuery("select c from DefiningRoleEntity c where iid = :iid")
                    .setParameter("iid", DtsDataUtil.toIid(role.getNamespaceId(), role.getId()))
                    .getResultList();
            for ( Object item : resultList ) {
                DefiningRoleEntity entity = (DefiningRoleEntity)item;
                retireDefiningRoleArchive(entity, revision);
                // The archive is closed before the group column changes, then reopened with the
                // new group and this revision's time.
                entity.setRolegroup(roleGroupNumber);
                entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
                entityManager.merge(entity);
                addDefiningRoleArchive(entity);
            }
        }
        namespaceDao.maybeClassifyRequired(revision.getNamespaceId());
        return roleGroupNumber;
    }

    @Override
    public void ungroupRoleGroup(TOntylogConcept concept, int roleGroupNum) {
        ungroupRoleGroup(concept, roleGroupNum, createNamespaceRevision(concept.getNamespaceId()));
    }

    // Moves every role in the group to group 0, or deletes a grouped role when an equal ungrouped
    // role already exists, so no duplicate ungrouped role is created. The highest-numbered group
    // is then renumbered into the freed slot.
    protected void ungroupRoleGroup(TOntylogConcept concept, int roleGroupNum, TNamespaceRevision revision) {
        Query q = entityManager.createQuery("select r from DefiningRoleEntity r "
                                + "where r.conceptGid = :conceptGid "
                                + "and r.rolegroup = :rolegroup")
                        .setParameter("conceptGid", DtsDaoUtil.findGid(concept))
                        .setParameter("rolegroup", roleGroupNum);
        List<?> resultList = q.getResultList();
        for (Object item : resultList) {
            DefiningRoleEntity entity = (DefiningRoleEntity)item;
            // The stored row is turned into a TRole so the shared duplicate check and delete path
            // can be used.
            TRole role = DtsDataModelFactory.toRole(entity, revision.getRevision().getTimeInMillis());
            if (hasUngroupedDefiningRole(concept, role)) {
                // Role is already an ungrouped Role for this Concept,
                // so we must delete this grouped Role instead of ungrouping it.
                deleteDefiningRole(concept, role, revision, true); // true=skipUngrouping since
                                                         // this Role is about to be ungrouped.
            } else {
                // There is no ungrouped duplicate, so we can continue with ungrouping.
                retireDefiningRoleArchive(entity, revision);
                entity.setRolegroup(0); // 0 means ungrouped.
                entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
                entityManager.merge(entity);
                addDefiningRoleArchive(entity);
            }
        }

        // Reset the role group numbers so that the groups are sequentially numbered.
        q = entityManager.createQuery("select max(r.rolegroup) from DefiningRoleEntity r "
                + "where r.conceptGid = :conceptGid "
                + "and r.rolegroup > :rolegroup")
        .setParameter("conceptGid", DtsDaoUtil.findGid(concept))
        .setParameter("rolegroup", roleGroupNum);
        Object result = q.getSingleResult();
        if (result != null) {
            // The aggregate result is read by its string form, which avoids depending on the
            // numeric type the provider returns for max.
            int maxRoleGroup = Integer.parseInt(result.toString());
            q = entityManager.createQuery("select r from DefiningRoleEntity r "
                    + "where r.conceptGid = :conceptGid "
                    + "and r.rolegroup = :rolegroup")
            .setParameter("conceptGid", DtsDaoUtil.findGid(concept))
            .setParameter("rolegroup", maxRoleGroup);
            resultList = q.getResultList();
            for ( Object item : resultList ) {
                DefiningRoleEntity entity = (DefiningRoleEntity)item;
                retireDefiningRoleArchive(entity, revision);
                entity.setRolegroup(roleGroupNum);
                entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
                entityManager.merge(entity);
                addDefiningRoleArchive(entity);
            }
        }
        namespaceDao.maybeClassifyRequired(revision.getNamespaceId());
    }

    // True when any DirectSupsPlusEntity row links the candidate subconcept gid to the concept gid
    // as its superconcept; the row's other columns are not read.
    @Override
    public boolean isSubConcept(TOntylogConcept subConcept, TOntylogConcept concept) {
        long subGid = DtsDaoUtil.findGid(subConcept);
        long conGid = DtsDaoUtil.findGid(concept);

        Query q = entityManager.createQuery("select t.conceptGid from DirectSupsPlusEntity t "
                                + "where t.superconceptGid = :conGid "
                                + "and t.conceptGid = :subGid")
                                .setParameter("conGid", conGid)
                                .setParameter("subGid", subGid);
        List<?> resultList = q.getResultList();
        return (resultList.size() > 0);
    }


    @Override
    public List<Boolean> isSubConcept(TOntylogConcept concept1, List<TOntylogConcept> concepts) {
        // One Boolean per candidate superconcept, in input order, each answered by a separate
        // query; an empty input gives an empty list.
        List<Boolean> list = new ArrayList<Boolean>();
        for (TOntylogConcept sup : concepts) {
            list.add((Boolean)isSubConcept(concept1, sup));
        }
        return list;
    }

    @Override
    public boolean isSubConceptByName(String subConceptName, String conceptName, int namespaceId) {
        // Both concepts are matched by name within the same namespace id. If the names pick out
        // several concepts, any linked pair makes the result true.
        Query q = entityManager.createQuery(
                 "select t.conceptGid from DirectSupsPlusEntity t, ConceptEntity c, ConceptEntity s "
                + "where t.superconceptGid = c.gid "
                + "and t.conceptGid = s.gid "
                + "and c.name = :conceptName "
                + "and c.namespaceId = :namespaceId "
                + "and s.name = :subConceptName "
                + "and s.namespaceId = :namespaceId")
                .setParameter("conceptName", conceptName)
                .setParameter("subConceptName", subConceptName)
                .setParameter("namespaceId", namespaceId);
        List<?> resultList = q.getResultList();
        return (resultList.size() > 0);
    }

    @Override
    public boolean isSubConceptById(int subConceptId, int conceptId, int namespaceId) {
        // Same lookup as isSubConceptByName but matches on typeId, the per-namespace concept id.
        Query q = entityManager.createQuery(
                "select t.conceptGid from DirectSupsPlusEntity t, ConceptEntity c, ConceptEntity s "
                + "where t.superconceptGid = c.gid "
                + "and t.conceptGid = s.gid "
                + "and c.typeId = :conceptId "
                + "and c.namespaceId = :namespaceId "
                + "and s.typeId = :subConceptId "
                + "and s.namespaceId = :namespaceId")
                .setParameter("conceptId", conceptId)
                .setParameter("subConceptId", subConceptId)
                .setParameter("namespaceId", namespaceId);
        List<?> resultList = q.getResultList();
        return (resultList.size() > 0);
    }

    @Override
    public boolean isSubConceptByCode(String subConceptCode, String conceptCode, int namespaceId) {
        // Same lookup keyed by concept code within the namespace.
        Query q = entityManager.createQuery(
                "select t.conceptGid from DirectSupsPlusEntity t, ConceptEntity c, ConceptEntity s "
                + "where t.superconceptGid = c.gid "
                + "and t.conceptGid = s.gid "
                + "and c.code = :conceptCode "
                + "and c.namespaceId = :namespaceId "
                + "and s.code = :subConceptCode "
                + "and s.namespaceId = :namespaceId")
                .setParameter("conceptCode", conceptCode)
                .setParameter("subConceptCode", subConceptCode)
                .setParameter("namespaceId", namespaceId);
        List<?> resultList = q.getResultList();
        return (resultList.size() > 0);
    }

    @Override
    public List<Boolean> isSubConceptByName(String subConceptName, List<String> conceptNames, int namespaceId) {
        // Answers each name with its own query, keeping the order of conceptNames in the result.
        List<Boolean> list = new ArrayList<Boolean>();
        for (String conceptName : conceptNames) {
            list.add((Boolean)isSubConceptByName(subConceptName, conceptName, namespaceId));
        }
        return list;
    }


    @Override
    public List<TOntylogConcept> getSubConcepts(TOntylogConcept concept, TConceptAttributeSetDescriptor casd) {
        // Only Ontylog and Ontylog-extension namespaces give results; for any other namespace type
        // the list comes back empty.
        long conGid = DtsDaoUtil.findGid(concept);
        List<TOntylogConcept> concepts = new ArrayList<TOntylogConcept>();

        TNamespace ns = namespaceDao.findNamespaceById(concept.getNamespaceId(), null);
        if (ns.getNamespaceType() == TNamespaceType.ONTYLOG || ns.getNamespaceType() == TNamespaceType.ONTYLOG_EXTENSION) {
            // For a local namespace, descendants come from the namespace DAO as of the current
            // time. Each gid is split back into namespace id and concept id before the full
            // concept is loaded with the requested attribute set.
            if (ns.isLocal()) {
                Set<Long> descGids = namespaceDao.getOntylogDescendantConceptGids(conGid, concept.getNamespaceId(), System.currentTimeMillis());
                for ( Long gid : descGids ) {
                    int nsId = DtsDaoUtil.namespaceIdFromGid(gid);
                    concepts.add( findConceptById(DtsDaoUtil.idFromGid(nsId, gid), nsId, casd) );
                }
            } else {
                // Otherwise descendants are read from DirectSupsPlusEntity, and distinct removes
                // repeated (typeId, namespaceId) pairs before each concept is loaded one by one.
                Query q = entityManager.createQuery("select distinct c.typeId, c.namespaceId from DirectSupsPlusEntity t, ConceptEntity c "
                                       + "where t.superconceptGid = :conGid and t.conceptGid = c.gid")
                                       .setParameter("conGid", conGid);
                List<?> resultList = q.getResultList();
                for ( Object result : resultList ) {
                    Object[] results = ((Object[])result);
                    concepts.add( findConceptById(((Integer)results[0]).intValue(), ((Integer)results[1]).intValue(), casd) );
                }
            }
        }
        return concepts;
    }


    /*
     * KIND OPERATIONS
     */

    public boolean addKind(TKind kind)
    {
        NamespaceEntity ns = entityManager.find(NamespaceEntity.class, kind.getNamespaceId());
        if (ns == null) {
            throw new DTSServerValidationException("Namespace does not exist");
        }
        if ( !TNamespaceType.ONTYLOG.value().equals(ns.getNamespaceType()) )
        {
            throw new DTSServerValidationException("Namespace is not an Ontylog Type.");
        }
        checkNamespaceManagePermission(kind.getNamespaceId());
        return ontylogKindDaoBean.addKind(kind, createNamespaceRevision(kind.getNamespaceId()));
    }

    public boolean deleteKind(TKind kind) {
        checkNamespaceManagePermission(kind.getNamespaceId());
        // A kind still in use is refused with false before a revision is created.
        if (isKindUsed(kind))
            return false;
        return ontylogKindDaoBean.deleteKind(kind, createNamespaceRevision(kind.getNamespaceId()));
    }


    public TKind findKindByName(String name, int namespaceId) {
        Query kindQuery = entityManager.createQuery(
                        " select k from KindEntity k  "
                        + " where k.namespaceId = :namespaceId "
                        + "    and k.name = :name")
                        .setParameter("namespaceId", namespaceId)
                        .setParameter("name", name);
        return ontylogKindDaoBean.fetchKind(kindQuery);
    }


    public TKind findKindById(int id, int namespaceId) {
        // The gid is built from the namespace id and kind id, then the lookup goes through the gid
        // query.
        long kindGid = DtsDaoUtil.toGid(namespaceId, id);
        return findKindByGid(kindGid);
    }


    public TKind findKindByGid(long kindGid) {
        Query kindQuery = entityManager.createQuery(
                        " select k from KindEntity k  "
                        + " where k.gid = :gid ")
                        .setParameter("gid", kindGid);
        return ontylogKindDaoBean.fetchKind(kindQuery);
    }


    @Override
    public TKind findKindByGidByTime(long kindGid, long time) {
        // Picks the archived kind row in effect at the given instant: it started at or before the
        // instant and ended after it. Example: a row with revisionIn 10 and revisionOut 20 is
        // returned for time 10 or 15, but not for 20.
        Query kindQuery = entityManager.createQuery(
                        " select k from KindArchEntity k  "
                        + " where k.gid = :gid "
                        + "    and k.revisionIn <= :time "
                        + "    and k.revisionOut > :time ")
                        .setParameter("gid", kindGid)
                        .setParameter("time", new Timestamp(time));
        return ontylogKindDaoBean.fetchKind(kindQuery);
    }

    public boolean isKindUsed(TKind kind) {
        // The in-use rule lives in the kind bean; deleteKind relies on it before deleting.
        return ontylogKindDaoBean.isKindUsed(kind);
    }

    public boolean updateKind(TKind kind) {
        checkNamespaceManagePermission(kind.getNamespaceId());
        return ontylogKindDaoBean.updateKind(kind, createNamespaceRevision(kind.getNamespaceId()));
    }

    // The public path keeps allowExtensionAssignment false, so only concepts in plain Ontylog
    // namespaces can have their kind set directly.
    public boolean updateKind(TOntylogConcept concept, TKind kind) {
        return updateKind(concept, kind, false);
    }

    // Returns true at once when the concept already has a kind with the same id. Otherwise it
    // refuses with a warning and false when the concept is a defining concept or already has
    // defining concepts, and applies the new kind through updateConcept.
    private boolean updateKind(TOntylogConcept concept, TKind kind, boolean allowExtensionAssignment) {
        // Only kind ids are compared, not namespaces or gids.
        if (concept.getKind() != null && concept.getKind().getId() == kind.getId())
            return true; // same Kind, no change needed.

        NamespaceEntity ns = entityManager.find(NamespaceEntity.class, concept.getNamespaceId());
        // addDefiningConcept passes true here, so a concept in an extension namespace can pick up
        // a kind from its first defining concept.
        if (!allowExtensionAssignment && !TNamespaceType.ONTYLOG.value().equals(ns.getNamespaceType()) )
            throw new DTSServerValidationException("Namespace is not an Ontylog Type.");

        if (isDefiningConcept(concept)) {
            logger.warning("Attempted to change Kind of a Defining Concept.");
            return false;
        }

        if (getDefiningConceptCount(DtsDaoUtil.findGid(concept)) > 0) {
            logger.warning("Attempted to change Kind of a Concept that has a Defining Concept");
            return false;
        }

        // The replacement concept carries over name, status and primitive flag and swaps only the
        // kind, so updateConcept sees a kind change alone.
        TOntylogConcept newConcept = new TOntylogConcept();
        newConcept.setName(concept.getName());
        newConcept.setStatus(concept.getStatus());
        newConcept.setPrimitive(concept.isPrimitive());
        newConcept.setKind(kind);
        updateConcept(concept, newConcept);

        return true;
    }

	/*** HELPER METHODS ***/

    /**
     * @param concept Concept to inspect
     * @param role Prototype ungrouped Role to look for
     * @return True if concept has the ungrouped Role described by role.
     */
    private boolean hasUngroupedDefiningRole(TConcept concept, TRole role) {
        Map<String, Object> params = new HashMap<String,Object>();
        params.put("conceptGid",       DtsDaoUtil.findGid(concept));
        params.put("typeGid",          DtsDaoUtil.findGid(role.getRoleType()));
        params.put("valueConceptGid",  DtsDaoUtil.findGid(role.getValueConcept()));
        // The modifier is stored as an integer, so the same parse as in addDefiningRole is needed
        // for the count parameter to match.
        params.put("modifierId",       Integer.parseInt(role.getRoleModifier().value()));
        params.put("rolegroup",        0);
        long c = getEntityCount("DefiningRoleEntity", params);
        return (c > 0) ? true: false;
    }

    /**
     * @param concept Concept to check
     * @param newRoleGroup Potential Role Group to look for
     * @return True if concept has the Role Group described by newRoleGroup.
     */
    private boolean conceptHasRoleGroup(TConcept concept, List<TRole> newRoleGroup) {
        boolean duplicateGroupFound = false;
        List<Integer> existingRoleGroupNumbers = getRoleGroupNumbers(concept);
        for (int roleGroupNumber : existingRoleGroupNumbers) {
            List<TRole> existingRoleGroup = this.getDefiningRoleGroup(concept, roleGroupNumber);
            // Comparing sizes first skips groups that cannot match and, together with the
            // containment check, makes the test symmetric for groups without repeated roles.
            if (existingRoleGroup.size() == newRoleGroup.size()) {
                boolean duplicateGroup = true;
                // Check for duplicate group
                for (TRole existingRole : existingRoleGroup) {
                    if (!roleGroupContainsRole(newRoleGroup, existingRole)) {
                        duplicateGroup = false;
                        break;
                    }
                }
                if (duplicateGroup) {
                    duplicateGroupFound = true;
                    break;
                }
            }
        }
        return duplicateGroupFound;
    }

    /**
     * @param concept Concept to inspect for the Role Groups
     * @return List of all the Role Group numbers for a concept.
     */
    private List<Integer> getRoleGroupNumbers(TConcept concept) {
        // Only positive group numbers are collected, in ascending order, and distinct removes the
        // repeats that several roles in one group would cause.
        List<Integer> rolegroupNumbers = new LinkedList<Integer>();
        List<?> resultList =
            entityManager.createQuery("select distinct r.rolegroup from DefiningRoleEntity r"
                                   + " where r.conceptGid = :conceptGid and r.rolegroup > 0 order by r.rolegroup")
                         .setParameter("conceptGid", DtsDaoUtil.findGid(concept))
                         .getResultList();
        for ( Object obj : resultList ) {
            rolegroupNumbers.add((Integer)obj);
        }
        return rolegroupNumbers;
    }

    /**
     * @param concept Concept to inspect for unused Role Group that can be used.
     * @return First unused Role Group number for the concept or 1 if no Role Groups have been assigned yet.
     */
    private int getFirstUnusedRoleGroupNumber(TConcept concept) {
        List<Integer> rolegroupNumbers = getRoleGroupNumbers(concept);
        int roleGroup = 1; // 0 is reserved for ungrouped Role.
        // Scans upward from 1 until it finds a gap, so freed numbers are reused before higher
        // ones.
        while (rolegroupNumbers.contains(roleGroup)) {
            ++roleGroup;
        }
        return roleGroup;
    }

    // Equivalence ignores the group number and instance id and compares only modifier, role type
    // gid and value concept gid; modifiers are compared with ==.
    private boolean isRolesEquivalent(TRole role1, TRole role2) {
        return  role1.getRoleModifier() == role2.getRoleModifier() &&
                DtsDaoUtil.findGid(role1.getRoleType()) == DtsDaoUtil.findGid(role2.getRoleType()) &&
                DtsDaoUtil.findGid(role1.getValueConcept()) == DtsDaoUtil.findGid(role2.getValueConcept());
    }

    /**
     * @param concept Defining Concept to look group in
     * @param groupNum The group's ID number
     * @return Returns List of TRole objects matching the specified group. If the
     * groupNum is zero, an empty List is returned.
     */
    private List<TRole> getDefiningRoleGroup(TConcept concept, int groupNum) {
        List<TRole> roleGroup = new LinkedList<TRole>();
        // Group 0 holds ungrouped roles, so it is not treated as a group here and an empty list is
        // returned for it.
        if (groupNum > 0) {
            // One timestamp is used for every role converted in this call.
            long time = System.currentTimeMillis();
            List<?> roleEntities = entityManager.createQuery(" select r from DefiningRoleEntity r  "
                    + " where r.conceptGid = :conceptGid "
                    + "     and r.rolegroup  = :rolegroup    ")
                .setParameter("conceptGid", DtsDaoUtil.findGid(concept))
                .setParameter("rolegroup", groupNum)
                .getResultList();
            for ( Object obj : roleEntities ) {
                roleGroup.add(DtsDataModelFactory.toRole((DefiningRoleEntity)obj, time));
            }
        }
        return roleGroup;
    }

    /**
     * @param roleGroup List of Roles
     * @param role TRole to look for
     * @return True if roleGroup contains role.
     */
    private boolean roleGroupContainsRole(List<TRole> roleGroup, TRole role) {
        // Linear scan that stops at the first equivalent role.
        boolean roleFound = false;
        for (TRole groupedRole : roleGroup) {
            if ( isRolesEquivalent(groupedRole, role) ) {
                roleFound = true;
                break;
            }
        }
        return roleFound;
    }
}
