/*
 * Implements the session bean that reads and edits namespaces, their versions, authorities,
 * properties, qualifier and association types, and root concepts, using JPA queries on the entity
 * manager inherited from ContentDaoBean. Single-item lookups turn the entity into a transfer type
 * through DtsDataModelFactory and return null when the query finds no row. Each edit first runs an
 * inherited permission check, then usually opens a namespace or content revision and writes rows
 * stamped with that revision's time. Adding a namespace and adding or removing a root concept end
 * with maybeClassifyRequired, which flags local ONTYLOG namespaces for classification. The
 * descendant methods walk concept hierarchies recursively with native SQL and collect gids into
 * sets.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.common.util.Timer;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsData;
import com.eltelor.dtsserver.common.pubsub.message.namespacecreated.DtsNamespaceCreatedMessageFactory;
import com.eltelor.dtsserver.common.pubsub.params.DtsListenerSendMessageParameters;
import com.eltelor.dtsserver.dao.local.ConceptDaoLocal;
import com.eltelor.dtsserver.dao.local.DtsListenerDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDeleteDaoLocal;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.entity.AssociationTypeEntity;
import com.eltelor.dtsserver.entity.AuthorityEntity;
import com.eltelor.dtsserver.entity.AuthorityPropertyEntity;
import com.eltelor.dtsserver.entity.ClassifyMonitorEntity;
import com.eltelor.dtsserver.entity.ConceptAssociationEntity;
import com.eltelor.dtsserver.entity.NamespaceEntity;
import com.eltelor.dtsserver.entity.NamespacePropertyArchEntity;
import com.eltelor.dtsserver.entity.NamespacePropertyEntity;
import com.eltelor.dtsserver.entity.RootConceptArchEntity;
import com.eltelor.dtsserver.entity.RootConceptEntity;
import com.eltelor.dtsserver.entity.RootConceptEntityPK;
import com.eltelor.dtsserver.entity.SynonymEntity;
import com.eltelor.dtsserver.entity.TermAssociationEntity;
import com.eltelor.dtsserver.entity.VersionEntity;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemsConnected;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.types.TUserRole;
import com.eltelor.dtsserver.types.TValidator;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.NoResultException;
import javax.persistence.Query;

/**
 * Stateless bean exposed through both a remote and a local interface; the class-level RolesAllowed
 * applies to its business methods, so callers need one of the two declared roles.
 */
@Stateless(name="NamespaceDaoEJB")
@Remote(NamespaceDao.class)
@Local(NamespaceDaoLocal.class)
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class NamespaceDaoBean extends ContentDaoBean implements NamespaceDaoLocal {
    
    // Does the actual removal of a namespace; the three deleteNamespaceBy methods only resolve the
    // namespace and then hand its id and name to this bean.
    @EJB
    private NamespaceDeleteDaoLocal namespaceDelete;
    // Injected as the bean class rather than through an interface; the validator lookups near the
    // end forward to it with their arguments unchanged.
    @EJB
    private ValidatorDaoBean validatorDao;
    // Receives the NAMESPACE_CREATE message that is built after a namespace has been added and
    // flushed.
    @EJB
    private DtsListenerDaoLocal dtsListener;
    // Used only by addRootConcept, to reject a concept that has defining concepts.
    @EJB
    private ConceptDaoLocal conceptDao;

    // The name, id and code lookups share executeFindNamespaceQuery, so each one returns null when
    // no row matches and fills in the attribute set that asd describes.
    @Override
    public TNamespace findNamespaceByName(String name, TContentAttributeSetDescriptor asd) {
        Query query = entityManager.createQuery("SELECT n FROM NamespaceEntity n WHERE n.name = :name")
            .setParameter("name", name);
        return executeFindNamespaceQuery(query, asd);
    }

    // Same path as the name lookup, matching on the numeric primary id instead.
    @Override
    public TNamespace findNamespaceById(int id, TContentAttributeSetDescriptor asd) { 
        Query query = entityManager.createQuery("SELECT n FROM NamespaceEntity n WHERE n.id = :id")
            .setParameter("id", id);
        return executeFindNamespaceQuery(query, asd);    
    }
    
    // Same path again, matching on the namespace code, such as the N-prefixed default that
    // addNamespace assigns.
    @Override
    public TNamespace findNamespaceByCode(String code, TContentAttributeSetDescriptor asd) {
        Query query = entityManager.createQuery("SELECT n FROM NamespaceEntity n WHERE n.code = :code")
            .setParameter("code", code);
        return executeFindNamespaceQuery(query, asd);
    }

    // getSingleResult throws NoResultException when nothing matches, and that is mapped to null;
    // more than one match raises NonUniqueResultException, which is not caught and reaches the
    // caller.
    private TNamespace executeFindNamespaceQuery(Query query, TContentAttributeSetDescriptor asd) {
        try {
            TNamespace ns = DtsDataModelFactory.toNamespace((NamespaceEntity) query.getSingleResult());
            // Attributes are filled in after conversion, on the same TNamespace object that is
            // returned; the delete methods and maybeClassifyRequired pass null as asd.
            populateVersionedContentAttributeSet(TContentType.NAMESPACE, ns, asd);
            return ns;
        }
        catch (NoResultException e) {
            return null;
        }
    }

    // Loads every namespace ordered by name, converts each without populating attributes, and logs
    // before and after with the count.
    @Override
    public List<TNamespace> getNamespaces() {
        LoggerForEjbs.get().info("GETTING ALL NAMESPACES FROM THE DATABASE");
        
        Query q = entityManager.createQuery("select t from NamespaceEntity t order by t.name");
        List resultList = q.getResultList();
        ArrayList<TNamespace> list = new ArrayList();
        Iterator itr = resultList.iterator();
        while (itr.hasNext()) {
            NamespaceEntity entity = (NamespaceEntity) itr.next();
            list.add(DtsDataModelFactory.toNamespace(entity));
        }
        int cnt = 0;
        if (list != null) {
            cnt = list.size();
        }
        LoggerForEjbs.get().info("Done getting namespaces, got " + cnt + " namespaces.");
        return list;
    }
    
    // Case-insensitive LIKE on the name: both sides are upper-cased, the pattern is bound as a
    // parameter after DtsDaoUtil.prepareLikePattern has prepared it, and the escape character from
    // DtsDaoUtil.getSqlEscape is concatenated into the JPQL text. Results are ordered by name and
    // carry no attribute sets.
    @Override
    public List<TNamespace> findNamespaces(String pattern) {
        Query q = entityManager.createQuery("select t from NamespaceEntity t "
            + "where upper(t.name) like upper(:pattern) escape " + DtsDaoUtil.getSqlEscape() + "  "
            + "order by t.name").setParameter("pattern", DtsDaoUtil.prepareLikePattern(pattern));
        List resultList = q.getResultList();
        ArrayList<TNamespace> list = new ArrayList();
        Iterator itr = resultList.iterator();
        while (itr.hasNext()) {
            NamespaceEntity entity = (NamespaceEntity) itr.next();
            list.add(DtsDataModelFactory.toNamespace(entity));
        }
        return list;
    }
    
    // Filters out only the version named NOT_RETIRED and sorts newest release first, so a Working
    // version row is not excluded by this query.
    @Override
    public List<TContentVersion> getVersions(int namespaceId) {
        Query q = entityManager.createQuery("select t from VersionEntity t "
            + "where t.contentId = :namespaceId and t.name <> 'NOT_RETIRED' order by t.releaseDate desc ")
            .setParameter("namespaceId", namespaceId);
        List resultList = q.getResultList();
        ArrayList<TContentVersion> list = new ArrayList();
        Iterator itr = resultList.iterator();
        while (itr.hasNext()) {
            VersionEntity entity = (VersionEntity) itr.next();
            list.add(DtsDataModelFactory.toContentVersion(entity));
        }
        return list;
    }

    // Same filter as getVersions, further limited to versions released at or before time, which is
    // epoch milliseconds turned into a Timestamp; a version whose release date equals time is
    // included because the comparison is <=.
    protected List<TContentVersion> getVersionsAt(int namespaceId, long time) {
        Query q = entityManager.createQuery("select t from VersionEntity t "
            + "where t.contentId = :namespaceId and t.name <> 'NOT_RETIRED' and t.releaseDate <= :time order by t.releaseDate desc ")
            .setParameter("namespaceId", namespaceId).setParameter("time", new Timestamp(time));
        List resultList = q.getResultList();
        ArrayList<TContentVersion> list = new ArrayList();
        Iterator itr = resultList.iterator();
        while (itr.hasNext()) {
            VersionEntity entity = (VersionEntity) itr.next();
            list.add(DtsDataModelFactory.toContentVersion(entity));
        }
        return list;
    }

    // Delegates to the inherited content-version lookup with NAMESPACE as the content type.
    @Override
    public TContentVersion getVersion(int namespaceId) {
        return getVersion(TContentType.NAMESPACE, namespaceId);
    }

    // Same delegation, passing time through so the inherited method chooses the version for that
    // moment.
    @Override
    public TContentVersion getVersionByTime(int namespaceId, long time) {
        return getVersionByTime(TContentType.NAMESPACE, namespaceId, time);
    }
    
    // Both the version id and the namespace must match, so an id that belongs to another
    // namespace's version gives null rather than that version.
    @Override
    public TContentVersion fetchVersionById(int id, int namespaceId, TAttributeSetDescriptor asd) {
        Query query = entityManager.createQuery("SELECT n FROM VersionEntity n WHERE n.id = :id AND n.contentId = :namespaceId")
            .setParameter("id", id)
            .setParameter("namespaceId", namespaceId);
        try {
            TContentVersion version = DtsDataModelFactory.toContentVersion(
                    (VersionEntity) query.getSingleResult());
            populateVersionAttributeSet(version, asd);
            return version;
        }
        catch (NoResultException e) {
            return null;
        }
    }
    
    // Names are matched within one namespace only; no match gives null, and the attribute set is
    // filled only for a found version.
    @Override
    public TContentVersion fetchVersionByName(String name, int namespaceId, TAttributeSetDescriptor asd) {
        Query query = entityManager.createQuery("SELECT n FROM VersionEntity n WHERE n.name = :name AND n.contentId = :namespaceId")
            .setParameter("name", name)
            .setParameter("namespaceId", namespaceId);
        try {
            TContentVersion version = DtsDataModelFactory.toContentVersion(
                    (VersionEntity) query.getSingleResult());
            populateVersionAttributeSet(version, asd);
            return version;
        }
        catch (NoResultException e) {
            return null;
        }
    }

    // Returns namespaces whose baseNamespaceId equals the given id, which is the field
    // addNamespace sets from a positive linked namespace id; ordered by name.
    @Override
    public List<TNamespace> getExtendingNamespaces(int subsNamespaceId) {
        Query q = entityManager.createQuery("select t from NamespaceEntity t "
            + "where t.baseNamespaceId = :baseNamespaceId order by t.name").setParameter("baseNamespaceId", subsNamespaceId);
        List resultList = q.getResultList();
        ArrayList<TNamespace> list = new ArrayList();
        Iterator itr = resultList.iterator();
        while (itr.hasNext()) {
            NamespaceEntity entity = (NamespaceEntity) itr.next();
            list.add(DtsDataModelFactory.toNamespace(entity));
        }
        return list;
    }

    // Creates the namespace row and its Working version, grants the caller manage permission,
    // notifies listeners and may flag the namespace for classification; the TNamespace passed in
    // is updated in place with its final id and code and returned.
    @Override
    public TNamespace addNamespace(TNamespace ns) {
        checkNamespaceAdminPermission();
        int id = ns.getId();
        // An id that DtsDaoUtil.isValidId rejects is replaced by the next free namespace content
        // id, so callers may leave the id unset.
        if (!DtsDaoUtil.isValidId(id)) {
            id = findNextContentId(TContentType.NAMESPACE);
        }
        // Local namespaces must lie in the inclusive range LOCAL_CONTENT_ID_THRESHOLD to
        // MAXIMUM_NAMESPACE_ID; the check runs after allocation, so an allocated id outside it is
        // rejected too, while non-local namespaces skip the check entirely.
        if (ns.isLocal() && (id < DtsConstants.LOCAL_CONTENT_ID_THRESHOLD || id > DtsConstants.MAXIMUM_NAMESPACE_ID)) {
            throw new DTSServerValidationException("Local Namespace ID must be between " + DtsConstants.LOCAL_CONTENT_ID_THRESHOLD + " and "
                + DtsConstants.MAXIMUM_NAMESPACE_ID);
        }
        String code = ns.getCode();
        // A code that DtsDaoUtil.isValidCode rejects becomes N followed by the id; for example id
        // 42 gives the code N42.
        if (!DtsDaoUtil.isValidCode(code)) code = "N" + id;
        
        NamespaceEntity entity = new NamespaceEntity();
        entity.setId(id);
        entity.setName(ns.getName());
        entity.setCode(code);
        // ns.getAuthority() and ns.getNamespaceType() are dereferenced without a null check, so
        // both must be set on the incoming namespace.
        entity.setAuthorityId(ns.getAuthority().getId());
        entity.setNamespaceType(ns.getNamespaceType().value());
        // Boolean flags are stored as the one-letter strings T and F, matching the encoding
        // updateNamespace uses for writable.
        entity.setWritable(ns.isWritable() ? "T" : "F");
        entity.setLocal(ns.isLocal() ? "T" : "F");
        // Every new namespace starts with hasSemanticTypes F and referencedBy I, whatever the
        // incoming object says.
        entity.setHasSemanticTypes("F");
        entity.setReferencedBy("I");
        
        // Only a positive linked namespace id is stored as the base; zero or a negative value
        // leaves baseNamespaceId unset, so the namespace extends nothing.
        if (ns.getLinkedNamespaceId() > 0) {
            entity.setBaseNamespaceId(ns.getLinkedNamespaceId());
        }
        
        entity.setAction(EditAction.ADD.value());
        entityManager.persist(entity);

        // The 'Working' version, which takes the edits until publishContent renames it.
        VersionEntity working = new VersionEntity();
        working.setContentId(id);
        // The version id is generated from the new namespace's VERSION_SEQ, which is why the
        // namespace id must be settled before this point.
        working.setId((int) generateContentItemId(TContentType.NAMESPACE, id, DtsData.VERSION_SEQ, 1));
        working.setName("Working");
        // Release and revision dates both take the WORKING_REVISION marker rather than a real
        // time.
        working.setReleaseDate(DtsConstants.WORKING_REVISION);
        working.setRevisionDate(DtsConstants.WORKING_REVISION);
        entityManager.persist(working);
        
        //Set back the newly allocated ID and code
        ns.setId(id);
        ns.setCode(code);
        
        // Finds the first of the caller's assigned roles that carries NAMESPACE_ADMIN; the inner
        // break only leaves the permission loop, so the outer check is what stops the role loop.
        // If no role qualifies, role stays null and null is what the grant receives.
        String role = null;
        List<String> roles = userDao.findAssignedUserRoles(sessionContext.getCallerPrincipal().getName());
        for (String checkRole : roles) {
            TUserRole r = userDao.findUserRole(checkRole);
            if (r != null) {
                for (TAdminPermission p : r.getAdminPermissions()) {
                    if (p.equals(TAdminPermission.NAMESPACE_ADMIN)) {
                        role = checkRole;
                        break;
                    }
                }
            }
            if (role != null) break;
        }
        
        // The grant receives ns after its id and code were written back, so the permission refers
        // to the final id and code.
        userDao.grantNamespaceManagePermission(sessionContext.getCallerPrincipal().getName(), ns, role);
        // Flushing here writes the namespace, version and grant before the listener message goes
        // out, so a database error at this step throws and no creation message is sent.
        entityManager.flush();
        
        // send notifications NAMESPACE_CREATED
        sendNamespaceCreatedNotifications(ns);

        // The namespace row is already flushed, so the lookup inside maybeClassifyRequired finds
        // it and can decide from its local flag and type.
        maybeClassifyRequired(ns.getId());
        return ns;
    }
    
    // Builds the message from the namespace with its final id and code and sends it to listeners
    // registered for NAMESPACE_CREATE; the second argument of sendMessage is passed as null.
    private void sendNamespaceCreatedNotifications(TNamespace namespace) {
        String msg = DtsNamespaceCreatedMessageFactory.createMessage(namespace);
        DtsListenerSendMessageParameters params = new DtsListenerSendMessageParameters();
        params.setListenerType("NAMESPACE_CREATE");
        params.setMessage(msg);
        dtsListener.sendMessage(params, null);
    }

    // Returns false without error when no namespace has that name; otherwise hands the resolved id
    // and name to the delete bean and returns true.
    @Override
    public boolean deleteNamespaceByName(String namespaceName) {
        checkNamespaceAdminPermission();
        logger.info("Started delete operation for Namespace - " + namespaceName);
        TNamespace namespace = findNamespaceByName(namespaceName, null);
        if (namespace != null) {
            namespaceDelete.deleteNamespace(namespace.getId(), namespace.getName());
            return true;
        }
        return false;
    }
    
    // Same flow as deleting by name, resolving the namespace by its code first.
    @Override
    public boolean deleteNamespaceByCode(String namespaceCode) {
        checkNamespaceAdminPermission();
        logger.info("Started delete operation for Namespace - " + namespaceCode);
        TNamespace namespace = findNamespaceByCode(namespaceCode, null);
        if (namespace != null) {
            namespaceDelete.deleteNamespace(namespace.getId(), namespace.getName());
            return true;
        }
        return false;
    }
    
    // Same flow again; the lookup by id still runs so that a missing namespace returns false and
    // the delete bean receives the name.
    @Override
    public boolean deleteNamespaceById(int namespaceId) {
        checkNamespaceAdminPermission();
        logger.info("Started delete operation for Namespace - " + namespaceId);
        TNamespace namespace = findNamespaceById(namespaceId, null);
        if (namespace != null) {
            namespaceDelete.deleteNamespace(namespace.getId(), namespace.getName());
            return true;
        }
        return false;
    }
    
    // Bulk JPQL update keyed only by oldNamespace's id: name, code, authority and writable come
    // from newNamespace, while type, local flag and base namespace stay unchanged. Bulk updates
    // bypass the persistence context, so NamespaceEntity instances already loaded in this
    // transaction keep their old values.
    @Override
    public boolean updateNamespace(TNamespace oldNamespace, TNamespace newNamespace) {
        checkNamespaceAdminPermission();
        Query q = entityManager.createQuery("UPDATE NamespaceEntity t "
            + "SET t.name = :name, t.code = :code, t.authorityId = :authorityId, "
            + "t.writable = :writable WHERE t.id = :id")
            .setParameter("id", oldNamespace.getId())
            .setParameter("name", newNamespace.getName())
            .setParameter("code", newNamespace.getCode())
            .setParameter("authorityId", newNamespace.getAuthority().getId())
            .setParameter("writable", newNamespace.isWritable() ? "T" : "F");
        
        boolean success = executeUpdateQuery(q);
        // userDao.invalidateAllPermissions runs only when at least one row was updated; an unknown
        // id returns false and leaves permissions alone.
        if (success) userDao.invalidateAllPermissions();
        return success;
    }
    
    // Returns true and flushes only when the statement touched at least one row; zero rows gives
    // false with no flush.
    private boolean executeUpdateQuery(Query q) {
        int rows = q.executeUpdate();
        if (rows > 0) {
            entityManager.flush();
            return true;
        }
        return false;
    }

    // Records a root concept twice, in the current table and in the archive table, under one new
    // namespace revision, then may flag the namespace for classification.
    @Override
    public void addRootConcept(TAssociationType type, TConcept rootConcept) {
        // Checked before any revision is created, so a rejected concept leaves no revision behind.
        if (conceptDao.hasDefiningConcept(rootConcept)) {
            throw new DTSServerValidationException("Cannot make '" + rootConcept.getName() + "' a root concept because it has defining concepts.");
        }
        
        // A null association type is stored as typeGid 0, the same key that deleteRootConcept
        // builds for null, so an add and its matching delete must agree on whether a type was
        // given.
        long typeGid = (type == null) ? 0L : DtsDaoUtil.findGid(type);
        // The revision is opened on the concept's namespace; its namespace id and time stamp both
        // rows written below.
        TNamespaceRevision rev = createNamespaceRevision(rootConcept.getNamespaceId());
        
        RootConceptEntity entity = new RootConceptEntity();
        entity.setNamespaceId(rev.getNamespaceId());
        entity.setRevisionIn(new Timestamp(rev.getRevision().getTimeInMillis()));
        entity.setTypeGid(typeGid);
        entity.setConceptGid(DtsDaoUtil.findGid(rootConcept));
        entity.setAction("S");
        entityManager.persist(entity);

        RootConceptArchEntity archEntity = new RootConceptArchEntity();
        archEntity.setNamespaceId(entity.getNamespaceId());
        archEntity.setRevisionIn(entity.getRevisionIn());
        archEntity.setTypeGid(entity.getTypeGid());
        archEntity.setConceptGid(entity.getConceptGid());
        // The archive row opens at the revision time and is left open with EDITED_REVISION as its
        // revisionOut; deleteRootConcept later closes rows whose revisionOut is at or above
        // EDITED_REVISION_MINIMUM.
        archEntity.setRevisionOut(DtsConstants.EDITED_REVISION);
        entityManager.persist(archEntity);
        
        maybeClassifyRequired(rootConcept.getNamespaceId());
    }

    // Looks up the current row by namespace, type gid and concept gid; when it is absent the
    // method returns false before any revision is created.
    @Override
    public boolean deleteRootConcept(TAssociationType type, TConcept rootConcept) {
        long typeGid = (type == null) ? 0L : DtsDaoUtil.findGid(type);
        
        RootConceptEntityPK pk = new RootConceptEntityPK();
        pk.setNamespaceId(rootConcept.getNamespaceId());
        pk.setTypeGid(typeGid);
        pk.setConceptGid(DtsDaoUtil.findGid(rootConcept));
        
        RootConceptEntity entity = entityManager.find(RootConceptEntity.class, pk);
        if (entity == null) return false;
        
        // Archive rows still open are closed at the new revision's time, then the current row is
        // removed, leaving history in the archive only.
        TNamespaceRevision rev = createNamespaceRevision(entity.getNamespaceId());
        Query updateArchQ = entityManager.createQuery("update RootConceptArchEntity t "
                + "set t.revisionOut = :time "
                + "where t.namespaceId = :namespaceId and t.typeGid = :typeGid and "
                + "t.conceptGid = :conceptGid and t.revisionOut >= :workTime")
                .setParameter("workTime", DtsConstants.EDITED_REVISION_MINIMUM)
                .setParameter("time", new Timestamp(rev.getRevision().getTimeInMillis()))
                .setParameter("namespaceId", entity.getNamespaceId()).setParameter("typeGid", entity.getTypeGid())
                .setParameter("conceptGid", entity.getConceptGid());
        updateArchQ.executeUpdate();

        entityManager.remove(entity);
        // Flushing sends the archive update and the removal before the classification check runs.
        entityManager.flush();
        
        maybeClassifyRequired(rootConcept.getNamespaceId());
        
        return true;
    }
    
    // Builds a minimal version reference carrying only the id, the namespace and the NAMESPACE
    // type, and leaves the work and the result to the inherited deleteVersion.
    @Override
    public boolean deleteVersionById(int id, int namespaceId) {
        TContentVersion tVersion = new TContentVersion();
        tVersion.setId(id);
        tVersion.setContentId(namespaceId);
        tVersion.setAttachesTo(TContentType.NAMESPACE);
        return deleteVersion(tVersion);
    }
    
    // Same as deleting by id, with the version identified by its name instead.
    @Override
    public boolean deleteVersionByName(String name, int namespaceId) {
        TContentVersion tVersion = new TContentVersion();
        tVersion.setName(name);
        tVersion.setContentId(namespaceId);
        tVersion.setAttachesTo(TContentType.NAMESPACE);
        return deleteVersion(tVersion);
    }
    
    /*
     * Authority
     */
    
    public TAuthority addAuthority(TAuthority authority) {
        // Allocates an id when the given one is invalid, then requires the inclusive range
        // LOCAL_CONTENT_ID_THRESHOLD to MAXIMUM_AUTHORITY_ID for every authority, unlike
        // namespaces, where only local ones are range-checked.
        checkAuthorityAdminPermission();
        int id = authority.getId();
        if (!DtsDaoUtil.isValidId(id)) {
            id = findNextContentId(TContentType.AUTHORITY);
        }
        if (id < DtsConstants.LOCAL_CONTENT_ID_THRESHOLD || id > DtsConstants.MAXIMUM_AUTHORITY_ID) {
            throw new DTSServerValidationException("Local Authority ID must be between " + DtsConstants.LOCAL_CONTENT_ID_THRESHOLD + " and " + 
                DtsConstants.MAXIMUM_AUTHORITY_ID);
        }
        
        AuthorityEntity entity = new AuthorityEntity();
        entity.setId(id);
        entity.setAuthorityDesc(authority.getDescription());
        entityManager.persist(entity);
        
        // Only the id is written back into the caller's object, which is then used for the grant
        // and returned.
        authority.setId(id);
        
        // Same first-matching-role search as in addNamespace, looking for AUTHORITY_ADMIN; role
        // stays null when no assigned role carries it.
        String role = null;
        List<String> roles = userDao.findAssignedUserRoles(sessionContext.getCallerPrincipal().getName());
        for (String checkRole : roles) {
            TUserRole r = userDao.findUserRole(checkRole);
            if (r != null) {
                for (TAdminPermission p : r.getAdminPermissions()) {
                    if (p.equals(TAdminPermission.AUTHORITY_ADMIN)) {
                        role = checkRole;
                        break;
                    }
                }
            }
            if (role != null) break;
        }
        
        userDao.grantAuthorityManagePermission(sessionContext.getCallerPrincipal().getName(), authority, role);
        entityManager.flush();
        
        return authority;
    }
    
    // Changes only the description, matched by the old authority's id; returns true and flushes
    // when a row changed.
    public boolean updateAuthority(TAuthority oldAuthority, TAuthority newAuthority) {
        checkAuthorityAdminPermission();
        
        Query q = entityManager.createQuery("UPDATE AuthorityEntity t "
            + "SET t.authorityDesc = :authorityDesc WHERE t.id = :id")
            .setParameter("id", oldAuthority.getId())
            .setParameter("authorityDesc", newAuthority.getDescription());
        
        int rows = q.executeUpdate();
        if (rows > 0) {
            entityManager.flush();
            return true;
        }
        return false;
    }
    
    // The name is matched against authorityDesc, so every authority whose description equals it is
    // deleted in one statement; returns true if any row went.
    public boolean deleteAuthorityByName(String authorityName) {
        checkAuthorityAdminPermission();
        
        Query q = entityManager.createQuery("DELETE FROM AuthorityEntity t WHERE t.authorityDesc = :desc")
            .setParameter("desc", authorityName);
        int rows = q.executeUpdate();
        if (rows > 0) {
            entityManager.flush();
            return true;
        }
        return false;
    }
    
    // Deletes by primary id; an unknown id returns false with no flush.
    public boolean deleteAuthorityById(int authorityId) {
        checkAuthorityAdminPermission();
        
        Query q = entityManager.createQuery("DELETE FROM AuthorityEntity t WHERE t.id = :id")
            .setParameter("id", authorityId);
        int rows = q.executeUpdate();
        if (rows > 0) {
            entityManager.flush();
            return true;
        }
        return false;
    }

    /*
     * Namespace Property
     */

    @Override
    public TProperty addProperty(TNamespace namespace, TProperty prop) {
        // Permission and revision use the property type's namespace, while both entities record
        // namespace.getId() as their target, so a property can sit on a namespace other than the
        // one that defines its type.
        checkNamespaceManagePermission(prop.getPropertyType().getNamespaceId());
        
        // Current and archive entities are pre-filled with only the target namespace and passed to
        // the inherited addPropertyRevision together with the new revision and prop.
        NamespacePropertyEntity entity = new NamespacePropertyEntity();
        entity.setTargetNamespaceId(namespace.getId());
        NamespacePropertyArchEntity archEntity = new NamespacePropertyArchEntity();
        archEntity.setTargetNamespaceId(namespace.getId());

        return addPropertyRevision(entity, archEntity, prop, createContentRevision(TContentType.NAMESPACE, 
            prop.getPropertyType().getNamespaceId()));
    }
    
    @Override
    public TProperty updateProperty(TNamespace namespace, TProperty oldProp, TProperty newProp) {
        // Same scoping as addProperty, taken from the old property's type; the entity templates
        // again carry only the target namespace.
        checkNamespaceManagePermission(oldProp.getPropertyType().getNamespaceId());

        NamespacePropertyEntity entity = new NamespacePropertyEntity();
        entity.setTargetNamespaceId(namespace.getId());
        NamespacePropertyArchEntity archEntity = new NamespacePropertyArchEntity();
        archEntity.setTargetNamespaceId(namespace.getId());
        
        return updatePropertyRevision(oldProp, newProp, 
                createContentRevision(TContentType.NAMESPACE, oldProp.getPropertyType().getNamespaceId()), entity, archEntity);
    }
    
    @Override
    public boolean deleteProperty(TNamespace namespace, TProperty property) {
        // Deletion passes no entity templates, only the property and a revision on its type's
        // namespace.
        checkNamespaceManagePermission(property.getPropertyType().getNamespaceId());
        return deletePropertyRevision(property, 
                createContentRevision(TContentType.NAMESPACE, property.getPropertyType().getNamespaceId()));
    }
    
    // Authority property types are looked up with AUTHORITY as the content type and the authority
    // id as the content id.
    public TPropertyType findAuthorityPropertyTypeById(int id, int authorityId) {
        return findContentPropertyTypeById(id, authorityId, TContentType.AUTHORITY);
    }
    
    public TPropertyType findAuthorityPropertyTypeByName(String name, int authorityId) {
        return findContentPropertyTypeByName(name, authorityId, TContentType.AUTHORITY);
    }

    /*
     * TAuthority Property Support
     */
    public TProperty addAuthorityProperty(TAuthority authority, TProperty prop) {
        // Authority properties use the authority for both the permission check and the revision,
        // and pass null where namespace properties pass an archive entity.
        checkAuthorityManagePermission(authority.getId());
        
        AuthorityPropertyEntity entity = new AuthorityPropertyEntity();
        entity.setTargetAuthorityId(authority.getId());
        
        return addPropertyRevision(entity, null, prop, createContentRevision(TContentType.AUTHORITY, authority.getId()));
    }
    
    public TProperty updateAuthorityProperty(TAuthority authority, TProperty oldProp, TProperty newProp) {
        // Same scoping as addAuthorityProperty; the archive entity argument is again null.
        checkAuthorityManagePermission(authority.getId());
        
        AuthorityPropertyEntity entity = new AuthorityPropertyEntity();
        entity.setTargetAuthorityId(authority.getId());
        
        return updatePropertyRevision(oldProp, newProp, createContentRevision(TContentType.AUTHORITY, authority.getId()), entity, 
            null);
    }
    
    public boolean deleteAuthorityProperty(TAuthority authority, TProperty property) {
        // Permission check and revision both use the authority's id before the inherited delete
        // runs.
        checkAuthorityManagePermission(authority.getId());
        return deletePropertyRevision(property, createContentRevision(TContentType.AUTHORITY, authority.getId()));
    }

    // The four property-type getters differ only in the item type handed to the inherited
    // fetchNamespacePropertyTypes.
    @Override
    public List<TPropertyType> getNamespacePropertyTypes(int namespaceId) {
        return fetchNamespacePropertyTypes(TModifiesItemType.NAMESPACE, namespaceId);
    }

    @Override
    public List<TPropertyType> getVersionPropertyTypes(int namespaceId) {
        return fetchNamespacePropertyTypes(TModifiesItemType.VERSION, namespaceId);
    }

    @Override
    public List<TPropertyType> getConceptPropertyTypes(int namespaceId) {
        return fetchNamespacePropertyTypes(TModifiesItemType.CONCEPT, namespaceId);
    }

    @Override
    public List<TPropertyType> getTermPropertyTypes(int namespaceId) {
        return fetchNamespacePropertyTypes(TModifiesItemType.TERM, namespaceId);
    }

    // Entity lookup is inherited; the result is converted through DtsDataModelFactory.
    @Override
    public TQualifierType findQualifierTypeById(int id, int namespaceId) {
        return DtsDataModelFactory.toQualifierType(findQualifierTypeEntityById(id, namespaceId));
    }
    
    @Override
    public TQualifierType findQualifierTypeByName(String name, int namespaceId) {
        return DtsDataModelFactory.toQualifierType(findQualifierTypeEntityByName(name, namespaceId));
    }
    
    // A namespaceId of zero or less drops the namespace filter and returns qualifier types of
    // every namespace, ordered by name; the parameter is bound only when its clause was added,
    // because JPA rejects a parameter name the query does not contain.
    @Override
    public List<TQualifierType> getAllNamespaceQualifierTypes(int namespaceId) {
        Query q = entityManager.createQuery("select t from QualifierTypeEntity t "
            + ((namespaceId > 0) ? "where t.contentId = :namespaceId " : "")
            + "order by t.name");
            
        if (namespaceId > 0) q.setParameter("namespaceId", namespaceId);
        
        return fetchQualifierTypes(q);
    }
    
    // These qualifier getters differ only in the TQualifiesItemType they pass to
    // fetchNamespaceQualifierTypes.
    @Override
    public List<TQualifierType> getConceptPropertyQualifierTypes(int namespaceId) {
        return fetchNamespaceQualifierTypes(TQualifiesItemType.CONCEPT_PROPERTY, namespaceId);
    }

    @Override
    public List<TQualifierType> getNamespacePropertyQualifierTypes(int namespaceId) {
        return fetchNamespaceQualifierTypes(TQualifiesItemType.NAMESPACE_PROPERTY, namespaceId);
    }

    @Override
    public List<TQualifierType> getVersionPropertyQualifierTypes(int namespaceId) {
        return fetchNamespaceQualifierTypes(TQualifiesItemType.VERSION_PROPERTY, namespaceId);
    }

    @Override
    public List<TQualifierType> getTermPropertyQualifierTypes(int namespaceId) {
        return fetchNamespaceQualifierTypes(TQualifiesItemType.TERM_PROPERTY, namespaceId);
    }
    
    public List<TQualifierType> getConceptAssociationQualifierTypes(int namespaceId) {
        return fetchNamespaceQualifierTypes(TQualifiesItemType.CONCEPT_ASSOCIATION, namespaceId);
    }

    public List<TQualifierType> getTermAssociationQualifierTypes(int namespaceId) {
        return fetchNamespaceQualifierTypes(TQualifiesItemType.TERM_ASSOCIATION, namespaceId);
    }

    // The qualifies filter always applies, and the namespace filter only for a positive id; for
    // example namespaceId -1 returns every TERM_PROPERTY qualifier type across all namespaces,
    // ordered by name.
    public List<TQualifierType> fetchNamespaceQualifierTypes(TQualifiesItemType qualifies, int namespaceId) {
        Query q = entityManager.createQuery("select t from QualifierTypeEntity t "
            + "where t.qualifies = :qualifies" + 
            ((namespaceId > 0) ? " and t.contentId = :namespaceId" : " ")
            + " order by t.name")
            .setParameter("qualifies", qualifies.value());
        if (namespaceId > 0) q.setParameter("namespaceId", namespaceId);
        
        return fetchQualifierTypes(q);
    }

    /*
     * Association Types
     */
    
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public TAssociationType addAssociationType(TAssociationType assnType) {
        // Permission and revision are both scoped to the type's own namespace; REQUIRED joins the
        // caller's transaction, so the revision and the new row commit or roll back together.
        checkNamespaceManagePermission(assnType.getNamespaceId());
        return addAssociationTypeRevision(assnType, createNamespaceRevision(assnType.getNamespaceId()));
    }

    // An invalid id gets a new gid from the namespace's ASSN_TYPE_SEQ, and the id derived from
    // that gid is written back into type; a valid positive id is synced with the sequence and its
    // gid computed from namespace and id. An id that passes isValidId but is not positive is
    // rejected.
    protected TAssociationType addAssociationTypeRevision(TAssociationType type, TNamespaceRevision revision) {
        long gid = 0;
        
        int id = type.getId();
        if (!DtsDaoUtil.isValidId(id)) {
            gid = generateGid(revision.getNamespaceId(), DtsData.ASSN_TYPE_SEQ, 1);
            id = DtsDaoUtil.idFromGid(revision.getNamespaceId(), gid);
            type.setId(id);
        }
        else if (id > 0) {
            syncNamespaceItemId(revision.getNamespaceId(), DtsData.ASSN_TYPE_SEQ, id);
            gid = DtsDaoUtil.toGid(revision.getNamespaceId(), id);
        }
        else {
            throw new DTSServerValidationException("Association type ID must be a positive integer.");
        }
        
        AssociationTypeEntity entity = new AssociationTypeEntity();
        entity.setGid(gid);
        entity.setNamespaceId(revision.getNamespaceId());
        entity.setTypeId(type.getId());
        entity.setName(type.getName());
        // getItemsConnected and getPurpose must be non-null; a null inverse name is stored as an
        // empty string.
        entity.setConnects(type.getItemsConnected().value());
        entity.setPurpose(type.getPurpose().value());
        entity.setInverseName((type.getInverseName() != null) ? type.getInverseName() : "");
        entity.setAction(EditAction.ADD.value());
        entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));

        entityManager.persist(entity);
        // The flush makes a duplicate key or other database error surface inside this call.
        entityManager.flush();

        return type;
    }
    
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public boolean deleteAssociationType(TAssociationType type) {
        // A type still referenced by any association of its kind is refused, checked before a
        // revision is created.
        checkNamespaceManagePermission(type.getNamespaceId());

        if (isAssociationTypeUsed(type)) {
            throw new DTSServerValidationException("Cannot delete Association Type which is referenced in association.");
        }
        
        deleteAssociationTypeRevision(type, createNamespaceRevision(type.getNamespaceId()));
        return true;
    }
    
    // Identifies the type by id when isRefById holds, otherwise by name; a type with neither is
    // rejected before anything is written.
    protected void deleteAssociationTypeRevision(TAssociationType oldType, TNamespaceRevision revision) {
        Query q = null;

        //First mark the current type as deleted at this revision
        if (DtsDaoUtil.isRefById(oldType)) {
            // The row is first stamped with the DELETE action and the revision time, then removed
            // by the same key in the second statement.
            q = entityManager.createQuery("update AssociationTypeEntity t "
                    + "set t.revisionIn = :revision, "
                    + "t.action = :action "
                    + "where t.namespaceId = :namespaceId and t.typeId = :id")
                    .setParameter("revision", new Timestamp(revision.getRevision().getTimeInMillis()))
                    .setParameter("action", EditAction.DELETE.value())
                    .setParameter("namespaceId", oldType.getNamespaceId())
                    .setParameter("id", oldType.getId());
        }
        else if (DtsDaoUtil.isRefByName(oldType)) {
            q = entityManager.createQuery("update AssociationTypeEntity t "
                    + "set t.revisionIn = :revision, "
                    + "t.action = :action "
                    + "where t.namespaceId = :namespaceId and t.name = :name")
                    .setParameter("revision", new Timestamp(revision.getRevision().getTimeInMillis()))
                    .setParameter("action", EditAction.DELETE.value())
                    .setParameter("namespaceId", oldType.getNamespaceId())
                    .setParameter("name", oldType.getName());
        }
        else {
            throw new DTSServerValidationException("Association Type does not contain ID or NAME reference.");
        }
        
        int updateCount = q.executeUpdate();

        //now remove the type row
        if (DtsDaoUtil.isRefById(oldType)) {
            q = entityManager.createQuery("delete from AssociationTypeEntity t "
                + "where t.namespaceId = :namespaceId and t.typeId = :id")
                .setParameter("namespaceId", oldType.getNamespaceId())
                .setParameter("id", oldType.getId());
        }
        else if (DtsDaoUtil.isRefByName(oldType)) {
            q = entityManager.createQuery("delete from AssociationTypeEntity t "
                + "where t.namespaceId = :namespaceId and t.name = :name")
                .setParameter("namespaceId", oldType.getNamespaceId())
                .setParameter("name", oldType.getName());
        }

        // The delete uses the same id or name branch as the stamp above, so the earlier throw also
        // covers this step.
        updateCount = q.executeUpdate();

        entityManager.flush();
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public TAssociationType updateAssociationType(TAssociationType oldType, TAssociationType newType) {
        // Permission and revision come from the old type's namespace; REQUIRED keeps both in the
        // caller's transaction.
        checkNamespaceManagePermission(oldType.getNamespaceId());
        return updateAssociationTypeRevision(oldType, newType, createNamespaceRevision(oldType.getNamespaceId()));
    }

    protected TAssociationType updateAssociationTypeRevision(TAssociationType oldType, TAssociationType newType, 
            TNamespaceRevision revision) {
        // Throws when the old type cannot be found; the returned value is re-read by oldType's id
        // after the flush, so it reflects the saved row.
        AssociationTypeEntity assnType = findAssociationTypeEntity(oldType);
        if (assnType == null) throw new DTSServerValidationException("Association Type does not exit.");
        assnType.setName(newType.getName());
        assnType.setPurpose(newType.getPurpose().value());
        assnType.setInverseName((newType.getInverseName() != null) ? newType.getInverseName() : "");
        // Name, purpose and inverse name change on the existing row, and action plus revisionIn
        // record the modification.
        assnType.setAction(EditAction.MODIFY.value());
        assnType.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));

        // The connected item kind may change only while no association uses the type; otherwise
        // the stored value stays as it was and no error is raised.
        if (!isAssociationTypeUsed(oldType)) assnType.setConnects(newType.getItemsConnected().value());
        entityManager.merge(assnType);
        entityManager.flush();
        return findAssociationTypeById(oldType.getId(), oldType.getNamespaceId());    
    }
        
    // Converts the inherited entity lookup for the type with this id in the namespace.
    @Override
    public TAssociationType findAssociationTypeById(int id, int namespaceId) {
        return DtsDataModelFactory.toAssociationType(findAssociationTypeEntityById(id, namespaceId));
    }

    // Converts the inherited entity lookup for the type with this name in the namespace.
    @Override
    public TAssociationType findAssociationTypeByName(String name, int namespaceId) {
        return DtsDataModelFactory.toAssociationType(findAssociationTypeEntityByName(name, namespaceId));
    }

    // Every association type in every namespace, in no specified order.
    @Override
    public List<TAssociationType> getAllAssociationTypes() {
        Query q = entityManager.createQuery("select t from AssociationTypeEntity t");
        return fetchAssociationTypes(q);
    }
    
    // All kinds of association type for one namespace, in no specified order.
    @Override
    public List<TAssociationType> getAssociationTypes(int namespaceId) {
        Query q = entityManager.createQuery("select t from AssociationTypeEntity t where t.namespaceId = :namespaceId")
            .setParameter("namespaceId", namespaceId);
        return fetchAssociationTypes(q);
    }

    // -1 disables the namespace filter in fetchAssociationTypes, giving synonym types from all
    // namespaces.
    public List<TAssociationType> getAllSynonymTypes() {
       return fetchAssociationTypes(TItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM, -1);
    }

    @Override
    public List<TAssociationType> getSynonymTypes(int namespaceId) {
        return fetchAssociationTypes(TItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM, namespaceId);
    }

    public List<TAssociationType> getAllTermAssociationTypes() {
        return fetchAssociationTypes(TItemsConnected.TERMS, -1);
    }

    @Override
    public List<TAssociationType> getTermAssociationTypes(int namespaceId) {
        return fetchAssociationTypes(TItemsConnected.TERMS, namespaceId);
    }

    public List<TAssociationType> getAllConceptAssociationTypes() {
        return fetchAssociationTypes(TItemsConnected.CONCEPTS, -1);
    }

    @Override
    public List<TAssociationType> getConceptAssociationTypes(int namespaceId) {
        return fetchAssociationTypes(TItemsConnected.CONCEPTS, namespaceId);
    }

    // Filters by connected item kind, and by namespace only when namespaceId is positive; the
    // namespace parameter is bound under the same condition as its clause.
    public List<TAssociationType> fetchAssociationTypes(TItemsConnected connects, int namespaceId) {
        Query q = entityManager.createQuery("select t from AssociationTypeEntity t where t.connects = :connects"
            + ((namespaceId > 0) ? " and t.namespaceId = :namespaceId" : ""))
            .setParameter("connects", connects.value());
        if (namespaceId > 0) q.setParameter("namespaceId", namespaceId);
        
        return fetchAssociationTypes(q);
    }

    // Converts each AssociationTypeEntity row in query order into a new list.
    private List<TAssociationType> fetchAssociationTypes(Query q) {
        List resultList = q.getResultList();
        ArrayList<TAssociationType> list = new ArrayList();
        for (int i = 0; i < resultList.size(); i++) {
            AssociationTypeEntity entity = (AssociationTypeEntity) resultList.get(i);
            list.add(DtsDataModelFactory.toAssociationType(entity));
        }
        return list;
    }

    // Counts rows in the association table chosen by getAssociationEntity for the type's connected
    // kind, so a concept-association type is checked only against concept associations. By-id
    // references match on the type's gid; by-name references match namespace and name through the
    // associationType relation.
    @Override
    public boolean isAssociationTypeUsed(TAssociationType assnType) {
        // The simple class name is concatenated into the JPQL as the entity name, which is why the
        // mapping below must return entity classes.
        String assnEntity = getAssociationEntity(assnType.getItemsConnected()).getSimpleName();
        
        Query q = null;
        if (DtsDaoUtil.isRefById(assnType)) {
            q = entityManager.createQuery("select count(t.typeGid) from " + assnEntity + " t "
                + " where t.typeGid = :typeGid").setParameter("typeGid", DtsDaoUtil.findGid(assnType));
        }
        else if (DtsDaoUtil.isRefByName(assnType)) {
            q = entityManager.createQuery("select count(t.typeGid) from " + assnEntity + " t "
                + " where t.associationType.namespaceId = :typeNamespaceId and t.associationType.name = :typeName")
                .setParameter("typeName", assnType.getName()).setParameter("typeNamespaceId", assnType.getNamespaceId());
        }
        else {
            throw new DTSServerValidationException("Association Type does not contain ID or NAME reference.");
        }
        
        if (DtsDaoUtil.fetchCount(q) > 0) return true;
        return false;
    }

    // Maps each TItemsConnected value to its association entity; any other value raises
    // IllegalArgumentException.
    private Class<?> getAssociationEntity(TItemsConnected itemsConnected) {
        switch (itemsConnected) {
            case CONCEPTS : return ConceptAssociationEntity.class;
            case TERMS : return TermAssociationEntity.class;
            case CONCEPT_WITH_SYNONYMOUS_TERM : return SynonymEntity.class;
            default : throw new IllegalArgumentException("Unexpected Items Connected: " + itemsConnected);
        }
    }
    
    /*
     * Validators
     */
    
    public List<TValidator> getAllValidators(int namespaceId) {
        // Validator lookups forward unchanged to the injected ValidatorDaoBean.
        return validatorDao.getAllValidators(namespaceId);
    }
    
    public TValidator findValidatorById(int id, int namespaceId) {
        return validatorDao.findValidatorById(id, namespaceId);
    }
    
    public TValidator findValidatorByName(String name, int namespaceId) {
        return validatorDao.findValidatorByName(name, namespaceId);
    }
    
    /*
     * General Ontylog / Thesaurus Content
     */

    public Set<Long> getOntylogDefinedDescendantConceptGids(long conceptGid) {
        // The namespace is decoded from the concept's own gid, so both namespace ids in the query
        // are the concept's namespace.
        return getOntylogDefinedDescendantConceptGids(conceptGid, DtsDaoUtil.namespaceIdFromGid(conceptGid));
    }
    
    /**
     * Return set of ONTYLOG concepts that have the given concept as a defining superconcept,
     * directly or transitively, for a given namespace.
     */
    @Override
    public Set<Long> getOntylogDefinedDescendantConceptGids(long conceptGid, int namespaceId) {
        return getOntylogDefinedDescendantConceptGids(conceptGid, namespaceId, false);
    }
    
    // Recursive walk down dts_defining_concept: each direct child is added, and unless
    // childrenOnly is set the child's descendants are merged in through the two-argument form,
    // which always recurses fully. No visited set is kept, so a concept reached by several paths
    // is queried once per path, with the set removing duplicate results.
    public Set<Long> getOntylogDefinedDescendantConceptGids(long conceptGid, int namespaceId, boolean childrenOnly) {
        Set<Long> conceptGids = new HashSet();
        // A child is accepted when its namespace is the given one or the namespace encoded in
        // conceptGid; deeper calls recompute the latter from each child's gid.
        int baseNamespaceId = DtsDaoUtil.namespaceIdFromGid(conceptGid);

        String sql = " select dc.concept_gid "
                   + "                               from dts_defining_concept dc, "
                   + "                                  dts_concept c "
                   + "                             where dc.superconcept_gid = :conceptGid "
                   + "                               and dc.concept_gid = c.gid "
                   + "                               and c.namespace_id in (:namespaceId, :baseNamespaceId) ";

        List<?> results = entityManager.createNativeQuery(sql)
                .setParameter("conceptGid", conceptGid)
                .setParameter("namespaceId", namespaceId)
                .setParameter("baseNamespaceId", baseNamespaceId)
                .getResultList();

        for (Object obj : results) {
            // Native query results arrive as database-dependent numeric objects, so each is
            // converted with the inherited toLong.
            Long childGid = toLong(obj);
            conceptGids.add(childGid);
            if (!childrenOnly) {
                conceptGids.addAll(getOntylogDefinedDescendantConceptGids(childGid, namespaceId));
            }
        }
        return conceptGids;
    }

    /**
     * Return set of descendant concepts of the given concept as of the given time,
     * including the base namespace's concepts for an ONTYLOG extension namespace.
     */
    @Override
    public Set<Long> getOntylogDescendantConceptGids(long conceptGid, int namespaceId, long time) {
        return getOntylogDescendantConceptGids(conceptGid, namespaceId, time, false);
    }
    
    // Resets the counter, takes a base namespace only for ONTYLOG_EXTENSION namespaces (otherwise
    // 0, which the private overload reads as no base), and times the walk for the log line. The
    // namespace's type is read without a null check, so namespaceId must exist.
    @Override
    public Set<Long> getOntylogDescendantConceptGids(long conceptGid, int namespaceId, long time, boolean childrenOnly) {
        recurseTotal = 0;
        
        TNamespace namespace = findNamespaceById(namespaceId, null);
        int baseNamespaceId = 0;
        if (namespace.getNamespaceType() == TNamespaceType.ONTYLOG_EXTENSION) {
            baseNamespaceId = namespace.getLinkedNamespaceId();
        }
        Timer timer = new Timer();
        timer.start();

        Set<Long> rval = getOntylogDescendantConceptGids(conceptGid, namespaceId, baseNamespaceId, time, childrenOnly, null, 0);

        timer.stop();
        logger.info("Recursion total: " + recurseTotal + " in " + timer.getElapsedTimeAsString());
        return rval;
    }
    
    // Counts recursive calls during a walk for logging; being static, it is shared by all
    // instances of the bean.
    static private int recurseTotal = 0; 

    /**
     * @param processedGids passed down the tree as recursion occurs and will be modified to include
     * subtree children from calls at the current stack level.
     */
    private Set<Long> getOntylogDescendantConceptGids(long conceptGid, int namespaceId, int baseNamespaceId, long time, 
            boolean childrenOnly, Set<Long> processedGids, int level) {
        // Each call returns its own subtree, while processedGids is shared by the whole walk, so a
        // concept already expanded is not queried again, though it is still added when met as a
        // child.
        Set<Long> conceptGids = new HashSet();
        if (processedGids == null) processedGids = new HashSet();
        // The concept is marked before its children are fetched, so a cycle back to it stops at
        // the processedGids check.
        processedGids.add(conceptGid);
        level++;
        recurseTotal++;
        
        // Progress is logged at fine level on every 10,000th call.
        if (recurseTotal % 10000 == 0) {
            logger.fine("Recurssion: " + recurseTotal);
        }

        // Reads the archive tables so the hierarchy is the one in force at time: a superconcept
        // link counts when revision_in <= time < revision_out, and the child's archive row must be
        // the one open at the link's revision_in. For example a link with revision_in 10 and
        // revision_out 20 is seen at times 10 and 19 but not at 20.
        String sql = " select dc.concept_gid                                        "
                   + "                               from dts_direct_sups_arch dc,                                   "
                   + "                                  dts_concept_arch c                                   "
                   + "                             where dc.superconcept_gid = :conceptGid                      "
                   + "                               and dc.revision_in <= :time                                "
                   + "                               and dc.revision_out > :time                                "
                   + "                               and dc.concept_gid = c.gid                                 "
                   + "                               and c.revision_in <= dc.revision_in                        "
                   + "                               and c.revision_out > dc.revision_in                    ";

        // baseNamespaceId 0 restricts children to the given namespace; otherwise they may belong
        // to either namespace, and the extra parameter is bound only in that case.
        if (baseNamespaceId == 0) {
            sql += " and c.namespace_id = :namespaceId ";
        }
        else {
            sql += " and c.namespace_id in (:namespaceId, :baseNamespaceId) ";
        }

        Query q = entityManager.createNativeQuery(sql)
                .setParameter("conceptGid", conceptGid)
                .setParameter("time", new Timestamp(time))
                .setParameter("namespaceId", namespaceId);
        if (baseNamespaceId != 0) q.setParameter("baseNamespaceId", baseNamespaceId);

        List<?> results = q.getResultList();

        for (Object obj : results) {
            Long childGid = toLong(obj);
            conceptGids.add(childGid);
            // childrenOnly applies only to the first call; recursive calls pass false and skip
            // concepts already expanded.
            if (!childrenOnly && !processedGids.contains(childGid)) {
                conceptGids.addAll(getOntylogDescendantConceptGids(childGid, namespaceId, baseNamespaceId, time, false,
                    processedGids, level));
            }
        }
        
        return conceptGids;
    }
    
    /**
     * Return set of concepts reachable from the provided concept through the given association type.
     */
    @Override
    public Set<Long> getThesaurusDescendantConceptGids(long conceptGid, TAssociationType assnType) {
        return getThesaurusDescendantConceptGids(conceptGid, assnType, false);
    }
    
    // Unlike the ONTYLOG walks, reads dts_concept_association directly with no revision or
    // namespace filter, following from_concept_gid to to_concept_gid for one association type.
    public Set<Long> getThesaurusDescendantConceptGids(long conceptGid, TAssociationType assnType, 
            boolean childrenOnly) {
        Set<Long> conceptGids = new HashSet<Long>();

        String sql = "select to_concept_gid from dts_concept_association "
                   + "where from_concept_gid = :conceptGid and type_gid = :typeGid";
        
        List<?> results = entityManager.createNativeQuery(sql)
                .setParameter("conceptGid", conceptGid)
                .setParameter("typeGid", DtsDaoUtil.findGid(assnType)).getResultList();
        
        for (Object obj : results) {
            Long childGid = toLong(obj);
            // Set.add returns false for a gid already collected, which stops expansion and keeps
            // cycles in the association graph from recursing forever.
            if (conceptGids.add(childGid) && !childrenOnly) {
                addThesaurusDescendantConceptGids(childGid, assnType, conceptGids);
            }
        }
        
        return conceptGids;
    }
    
    // Depth-first expansion into the caller's result set: each call fetches only direct children
    // and recurses into a child only when it is new. For example with A to B and B to A, starting
    // at A adds and expands B, then adds and expands A, then finds B present and stops, so the
    // result holds B and A.
    private void addThesaurusDescendantConceptGids(long conceptGid, TAssociationType assnType, Set<Long> conceptGids) {
        for (Long childGid : getThesaurusDescendantConceptGids(conceptGid, assnType, true)) {
            if (conceptGids.add(childGid)) addThesaurusDescendantConceptGids(childGid, assnType, conceptGids);
        }
    }
    
    /**
     * Return true if the provided concept is a root concept.
     */
    @Override
    public boolean isRootConcept(long conceptGid) {
        // Counts RootConceptEntity rows with this concept gid across all namespaces and type gids;
        // any row at all makes it a root.
        return (getEntityCount("RootConceptEntity", "conceptGid", Long.valueOf(conceptGid)) > 0L);
    }
        
    /**
     * Called when content is changed that might require reclassification.
     * Checks if namespace is local and an ONTYLOG namespace, and if so,
     * marks classify required in ClassifyMonitorEntity table.
     */
    @Override
    public void maybeClassifyRequired(int namespaceId) {
        // Unknown namespaces are ignored; only local ONTYLOG or ONTYLOG_EXTENSION namespaces are
        // flagged.
        TNamespace namespace = findNamespaceById(namespaceId, null);
        if (namespace != null && namespace.isLocal() && 
            ((namespace.getNamespaceType() == TNamespaceType.ONTYLOG) ||
            (namespace.getNamespaceType() == TNamespaceType.ONTYLOG_EXTENSION))) {
            markClassifyRequired(namespace.getId());
        }
    }
    
    /**
     * Overwrites ClassifyMonitorEntity.lastModified with current time set.
     * If record does not exist, then create a new entity with a lastClassified set to 0 - the
     * Unix epoc. 
     */
    protected void markClassifyRequired(int namespaceId) {
        // merge covers both cases, inserting the new monitor row or updating the found one; no
        // flush happens here, so the write goes out with the surrounding transaction.
        ClassifyMonitorEntity entity = entityManager.find(ClassifyMonitorEntity.class, Integer.valueOf(namespaceId));
        if (entity == null) {
            entity = new ClassifyMonitorEntity();
            entity.setNamespaceId(namespaceId);
            entity.setLastClassified(new Timestamp(0L));
        }
        // lastModified takes the server clock, so after any change it is later than an epoch
        // lastClassified on a new row.
        entity.setLastModified(new Timestamp(System.currentTimeMillis()));
        entityManager.merge(entity);
    }

}
