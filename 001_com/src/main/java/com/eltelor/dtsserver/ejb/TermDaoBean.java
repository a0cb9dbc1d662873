/*
 * A stateless EJB data-access layer that adds, updates and deletes terms and their properties and
 * associations, and reads terms and their attributes either live or as of a past time. Each write
 * opens a namespace or content revision and stamps the change with that revision's time. Term
 * writes also keep an archive row whose revisionIn/revisionOut window records when that version
 * was in effect. Live reads query the entity tables, while snapshot reads query the archive tables
 * for rows whose window covers the requested time. An attribute-set descriptor chooses which
 * properties, associations, inverse associations and synonyms are loaded onto each returned term.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsData;
import com.eltelor.dtsserver.dao.local.TermDaoLocal;
import com.eltelor.dtsserver.dao.remote.TermDao;
import com.eltelor.dtsserver.entity.AssociationTypeArchEntity;
import com.eltelor.dtsserver.entity.ConceptArchEntity;
import com.eltelor.dtsserver.entity.RevisionEntity;
import com.eltelor.dtsserver.entity.SynonymArchEntity;
import com.eltelor.dtsserver.entity.SynonymEntity;
import com.eltelor.dtsserver.entity.TermArchEntity;
import com.eltelor.dtsserver.entity.TermAssnQualArchEntity;
import com.eltelor.dtsserver.entity.TermAssociationArchEntity;
import com.eltelor.dtsserver.entity.TermAssociationEntity;
import com.eltelor.dtsserver.entity.TermEntity;
import com.eltelor.dtsserver.entity.TermPropertyArchEntity;
import com.eltelor.dtsserver.entity.TermPropertyEntity;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.types.TSynonym;
import com.eltelor.dtsserver.types.TTerm;
import com.eltelor.dtsserver.types.TTermAssociation;
import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TTermItem;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Lock;
import javax.ejb.LockType;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * Implementation of data access methods for Term data management.  
 * Defines methods for adding, updating, and deleting terms, term properties, 
 * synonyms, and term associations.
 */
@Stateless(name = "TermDaoEJB")
@Remote( { TermDao.class })
@Local( { TermDaoLocal.class})
@DeclareRoles( { "apelondts", "apelondtsadmin" })
@RolesAllowed( { "apelondts", "apelondtsadmin" })
public class TermDaoBean extends ElementDaoBean implements TermDaoLocal {

    protected Logger logger = Logger.getLogger(this.getClass().getName());

    public TermDaoBean() {
    }

    /**
     * @see TermDao#addTerm(com.eltelor.dtsserver.types.TTerm)
     */
    @Override
    public TTerm addTerm(TTerm term) {
        // Delegates to the two-argument form with a newly built default descriptor, so both entry
        // points go through the same revision-creating path.
        return addTerm(term, new TTermAttributeSetDescriptor());
    }

    /**
     * @see TermDao#addTerm(com.eltelor.dtsserver.types.TTerm,
     *      com.eltelor.dtsserver.types.TTermAttributeSetDescriptor)
     */
    public TTerm addTerm(TTerm term, TTermAttributeSetDescriptor asd) {
        // Create a namespace revision for this edit
        TNamespaceRevision rev = createNamespaceRevision(term.getNamespaceId());
        // Every add opens its own namespace revision, and that revision's time becomes the
        // revisionIn of both the live entity and its archive row.
        return addTermRevision(term, rev);
    }

    // Persists a new live term and its first archive row under the given revision. It first
    // settles the term's id and gid, then fills a default code if needed, and finally builds,
    // archives and flushes the entity. The input term is changed in place when an id or code is
    // generated.
    @Lock(LockType.WRITE)
    protected TTerm addTermRevision(TTerm term, TNamespaceRevision revision) {
        long gid = 0;
        int id = term.getId();
        // There are three outcomes. An id rejected by isValidId gets a freshly generated gid. A
        // valid positive id is kept and its gid derived. A valid id that is zero or negative is
        // refused.
        if (!DtsDaoUtil.isValidId(id)) {
            // Generate a new gid for this term
            gid = generateGid(revision.getNamespaceId(), DtsData.TERM_SEQ, 1);
            // Derive the term ID from the gid
            id = DtsDaoUtil.idFromGid(revision.getNamespaceId(), gid);
            // Written back to the caller's term so the default code below and the returned model
            // both use the generated id.
            term.setId(id);
        } else if (id > 0) {
            // A caller-supplied id is passed to syncNamespaceItemId for the namespace's term
            // sequence. Its gid is then computed from the namespace and id rather than generated.
            syncNamespaceItemId(revision.getNamespaceId(), DtsData.TERM_SEQ, id);
            gid = DtsDaoUtil.toGid(revision.getNamespaceId(), id);
        } else {
            // Reached only when isValidId accepts the id but it is not above zero.
            throw new DTSServerValidationException("Term ID must be a positive integer.");
        }
        String code = term.getCode();
        // When the supplied code fails isValidCode, the code is built from the id, so a term given
        // id 42 ends up with code "T42".
        if (!DtsDaoUtil.isValidCode(code)) {
            // Auto-generate the term code from the term ID
            code = "T" + id;
            term.setCode(code);
        }
        // Create a new term entity and copy data from the input term
        TermEntity termEntity = new TermEntity();
        termEntity.setGid(gid);
        termEntity.setNamespaceId(term.getNamespaceId());
        termEntity.setTypeId(term.getId());
        termEntity.setName(term.getName());
        termEntity.setCode(term.getCode());
        // Get the status, if set
        TItemStatus status = term.getStatus();
        // A null status leaves the entity's status untouched instead of failing on value().
        if (status != null) {
            termEntity.setStatus(status.value());
        }
        // Mark the edit action as subscription
        termEntity.setAction(EditAction.SUBSCRIPTION.value());
        // The live row's revisionIn is the edit's revision time, and the archive row copies it, so
        // both start at the same moment.
        termEntity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
        // Create an archive object
        addTermArchive(termEntity);
        // Persist the entity
        entityManager.persist(termEntity);
        // Flushing forces the insert to run now, so database errors surface inside this call
        // rather than at transaction commit.
        entityManager.flush();
        // The returned model is built with the revision time as its snapshot, so it reflects the
        // term as of this edit.
        return DtsDataModelFactory.toTerm(termEntity, revision.getRevision().getTimeInMillis());
    }

    // Writes an archive copy of the term's current field values as a new open record. It draws one
    // iid from the namespace's TERM_ARCHIVE_IID sequence, and the record stays open until
    // retireTermArchive closes it on the next update or delete.
    private void addTermArchive(TermEntity termEntity) {
        // Create an archive object to log the change
        final TermArchEntity archEntity = new TermArchEntity();
        archEntity.setGid(termEntity.getGid());
        archEntity.setNamespaceId(termEntity.getNamespaceId());
        archEntity.setTypeId(termEntity.getTypeId());
        archEntity.setName(termEntity.getName());
        archEntity.setCode(termEntity.getCode());
        if (termEntity.getStatus() != null) {
            archEntity.setStatus(termEntity.getStatus());
        }
        archEntity.setRevisionIn(termEntity.getRevisionIn());
        // EDITED_REVISION marks the record as the current, still-open version. retireTermArchive
        // later finds such records by comparing revisionOut with EDITED_REVISION_MINIMUM.
        archEntity.setRevisionOut(DtsConstants.EDITED_REVISION);
        // Set archive ID
        long archiveIID = generateIid(termEntity.getNamespaceId(), DtsData.TERM_ARCHIVE_IID, 1);
        archEntity.setArchiveIid(archiveIID);
        entityManager.persist(archEntity);
    }

    // Closes the open archive records of one term by setting their revisionOut to the edit time. A
    // record stays matched as long as its revisionOut is at or above EDITED_REVISION_MINIMUM.
    private void retireTermArchive(long gid, long time) {
        // Retire the most recent archive object
        Query updateArchQ = entityManager.createQuery("update TermArchEntity t set t.revisionOut = :time where t.gid = :gid and t.revisionOut >= :workTime").setParameter("workTime",
                DtsConstants.EDITED_REVISION_MINIMUM).setParameter("time", new Timestamp(time)).setParameter("gid", gid);
        // This is a JPQL bulk update, so it writes straight to the database and does not change
        // any TermArchEntity objects already loaded in the persistence context.
        updateArchQ.executeUpdate();
    }

    /**
     * @see TermDao#generateNextTermId(int, int)
     */
    @Override
    public int generateNextTermId(int namespaceId, int idCount) {
        // Asks the common DAO to reserve idCount ids from the namespace's term sequence. The long
        // it returns is narrowed to int.
        return (int) commonDao.generateNamespaceItemId(namespaceId, DtsData.TERM_SEQ, idCount);
    }

    /**
     * @see TermDao#deleteTerm(com.eltelor.dtsserver.types.TTerm)
     */
    @Override
    public boolean deleteTerm(TTerm term) {
        // Create a namespace revision for this edit
        TNamespaceRevision rev = createNamespaceRevision(term.getNamespaceId());
        return deleteTermRevision(term, rev);
    }

    // Deletes the live term under the given revision, closing its open archive record at the
    // revision time first so history shows when the term ended.
    protected boolean deleteTermRevision(final TTerm oldTerm, TNamespaceRevision revision) {
        // Get the term entity
        TermEntity entity = findTermEntity(oldTerm);
        // If no term exists then we are done
        if (entity == null) {
            // A term that cannot be found is reported with false rather than an exception, unlike
            // update, which throws.
            return false;
        }
        // Find the latest archive and mark it as retired in the revision time
        retireTermArchive(entity.getGid(), revision.getRevision().getTimeInMillis());
        // Remove entity
        entityManager.remove(entity);
        // Flushing makes the delete run before returning, so a failure such as a still-referencing
        // row raises here.
        entityManager.flush();
        return true;
    }

    /**
     * @see TermDao#updateTerm(com.eltelor.dtsserver.types.TTerm,
     *      com.eltelor.dtsserver.types.TTerm)
     */
    @Override
    public TTerm updateTerm(TTerm oldTerm, TTerm newTerm) {
        // Create a namespace revision for this edit
        TNamespaceRevision rev = createNamespaceRevision(oldTerm.getNamespaceId());
        return updateTermRevision(oldTerm, newTerm, rev);
    }

    // Replaces the live term's name and status under the given revision. The open archive record
    // is closed first and a new one is opened from the updated entity. Retiring before adding
    // means the bulk update can only match the record that was open before this edit. The term is
    // located from oldTerm, and only newTerm's name and status are applied.
    protected TTerm updateTermRevision(final TTerm oldTerm, final TTerm newTerm, final TNamespaceRevision revision) {
        // Retrieve entity
        TermEntity entity = findTermEntity(oldTerm);
        if (entity == null) {
            // Unlike delete, updating a missing term is a validation error.
            throw new DTSServerValidationException("Term does not exist.");
        }
        // Find the latest archive object and mark it as retired in the revision time
        retireTermArchive(entity.getGid(), revision.getRevision().getTimeInMillis());
        // Update the term entity object
        entity.setName(newTerm.getName());
        // newTerm must carry a status, since value() is called on it directly. Code, id and
        // namespace keep their stored values.
        entity.setStatus(newTerm.getStatus().value());
        entity.setRevisionIn(new Timestamp(revision.getRevision().getTimeInMillis()));
        // Mark the edit action as subscription
        entity.setAction(EditAction.SUBSCRIPTION.value());
        // Add a new archive object
        addTermArchive(entity);
        // The merged entity now carries the new revisionIn and action, and the flush writes it
        // before the model is built from it.
        entityManager.merge(entity);
        entityManager.flush();
        return DtsDataModelFactory.toTerm(entity, revision.getRevision().getTimeInMillis());
    }

    /**
     * @see TermDao#findTermsByName(java.lang.String, int,
     *      com.eltelor.dtsserver.types.TTermAttributeSetDescriptor)
     */
    @Override
    public List<TTerm> findTermsByName(String termName, int namespaceId, TTermAttributeSetDescriptor descriptor) {
        // When the descriptor carries a snapshot date, the lookup is answered from the archive
        // tables as of that time instead of from the live table.
        Calendar snapshotDate = descriptor.getSnapshotDate();
        if (snapshotDate != null) {
            return findTermVersionsByName(termName, namespaceId, snapshotDate.getTimeInMillis(), descriptor);
        }
        // Matches valueUIndexable against the upper-cased first 255 characters of the name, and
        // also compares the full name exactly. Several terms may share a name, so a list is
        // returned.
        final Query q = entityManager
                .createQuery(
                        "select c from TermEntity c where c.namespaceId = :namespaceId and c.valueUIndexable = upper(substring(:name, 1, 255)) and c.name = :name")
                .setParameter("namespaceId", namespaceId).setParameter("name", termName);
        final List<?> resultList = q.getResultList();
        ArrayList<TTerm> termList = new ArrayList<TTerm>();
        long snapShotDate = DtsDaoUtil.createSnapshotTime(descriptor.getSnapshotDate());
        for (Object aResultList : resultList) {
            TermEntity termEntity = (TermEntity) aResultList;
            final TTerm term = DtsDataModelFactory.toTerm(termEntity, snapShotDate);
            populateAttributeSet(term, descriptor);
            termList.add(term);
        }
        return termList;
    }

    /**
     * @see TermDao#findTermById(int, int,
     *      com.eltelor.dtsserver.types.TTermAttributeSetDescriptor)
     */
    @Override
    public TTerm findTermById(int termId, int namespaceId, TTermAttributeSetDescriptor descriptor) {
        Calendar snapshotDate = descriptor.getSnapshotDate();
        if (snapshotDate != null) {
            return findTermVersionById(termId, namespaceId, snapshotDate.getTimeInMillis(), descriptor);
        }
        // The live entity found by id is converted and then given the attributes the descriptor
        // asks for. A null term passed to populateAttributeSet is simply left alone.
        final TTerm term = DtsDataModelFactory.toTerm(findTermEntityById(termId, namespaceId), DtsDaoUtil.createSnapshotTime(descriptor.getSnapshotDate()));
        populateAttributeSet(term, descriptor);
        return term;
    }

    /**
     * @see TermDao#findTermByCode(java.lang.String, int,
     *      com.eltelor.dtsserver.types.TTermAttributeSetDescriptor)
     */
    @Override
    public TTerm findTermByCode(String termCode, int namespaceId, TTermAttributeSetDescriptor descriptor) {
        Calendar snapshotDate = descriptor.getSnapshotDate();
        if (snapshotDate != null) {
            return findTermVersionByCode(termCode, namespaceId, snapshotDate.getTimeInMillis(), descriptor);
        }
        final TTerm term = DtsDataModelFactory.toTerm(findTermEntityByCode(termCode, namespaceId), DtsDaoUtil.createSnapshotTime(descriptor.getSnapshotDate()));
        populateAttributeSet(term, descriptor);
        return term;
    }

    /**
     * @see TermDao#fetchTerms(int, int, int)
     */
    public List<TTerm> fetchTerms(int namespaceId, int firstResult, int maxResult) {
        // A page of the namespace's live terms, with firstResult as the offset and maxResult as
        // the page size. No attributes are populated on these terms.
        final Query q = entityManager.createQuery("select c from TermEntity c where c.namespaceId = :namespaceId").setParameter("namespaceId", namespaceId);
        q.setFirstResult(firstResult).setMaxResults(maxResult);
        final List<?> resultList = q.getResultList();
        final List<TTerm> termList = new ArrayList<TTerm>();
        long snapShotDate = DtsDaoUtil.createSnapshotTime();
        for (Object aResultList : resultList) {
            TermEntity termEntity = (TermEntity) aResultList;
            final TTerm term = DtsDataModelFactory.toTerm(termEntity, snapShotDate);
            termList.add(term);
        }
        return termList;
    }

    /**
     * @see TermDao#fetchProperties(com.eltelor.dtsserver.types.TTerm)
     */
    @Override
    public TTerm fetchProperties(final TTerm term) {
        Query q = null;
        // A term referenced by id is matched through its gid. A term referenced by code is matched
        // by code plus the property's contentId against the term's namespace. A term referenced
        // neither way gets no query.
        if (DtsDaoUtil.isRefById(term)) {
            q = entityManager.createQuery("select p from TermPropertyEntity p where p.termGid = :termGid").setParameter("termGid", DtsDaoUtil.findGid(term));
        } else if (DtsDaoUtil.isRefByCode(term)) {
            q = entityManager.createQuery("select p from TermPropertyEntity p where p.term.code = :code and p.contentId = :namespaceId").setParameter("code", term.getCode()).setParameter(
                    "namespaceId", term.getNamespaceId());
        }
        // With no usable reference, the term is returned with its property list unchanged.
        if (q != null) {
            List<TProperty> propList = term.getProperties();
            // The existing list is cleared before loading, so the result replaces rather than adds
            // to any properties already on the term.
            propList.clear();
            propList.addAll(fetchPropertiesFromQuery(q, 0, 0));
        }
        return term;
    }

    /**
     * Populates the properties, associations, inverse associations and synonyms
     * of a term as requested by the attribute set descriptor.
     */
    protected void populateAttributeSet(TTerm term, TTermAttributeSetDescriptor asd) {
        // A missing term is tolerated, which lets callers pass lookup results straight through.
        if (term == null) {
            return;
        }
        // A negative limit from the descriptor means only the base term is wanted. Otherwise the
        // same limit caps each category separately, not their total.
        final int limit = DtsDaoUtil.getAttributeLimitFromASD(asd);
        if (limit < 0) {
            return;
        }
        // Populate properties
        populateTermProperties(term, term.getProperties(), TModifiesItemType.TERM, asd);
        // Populate associations
        List<TTermAssociation> assnList = term.getAssociations();
        // The "all types" flag takes precedence over any explicit type list. Results are appended,
        // so anything already on the term's list is kept.
        if (asd.isAllAssociationTypes()) {
            // All term association types
            assnList.addAll(fetchAssociations(term, false, 0, limit));
        } else {
            List<TAssociationType> types = asd.getAssociationTypes();
            if (types != null && types.size() > 0) {
                assnList.addAll(fetchAssociationsByTypes(term, types, false, limit));
            }
        }
        // Populate inverse associations
        assnList = term.getInverseAssociations();
        // Inverse associations are those where this term is the target, and they are filled into a
        // separate list from the forward ones.
        if (asd.isAllInverseAssociationTypes()) {
            // All term inverse association types
            assnList.addAll(fetchAssociations(term, true, 0, limit));
        } else {
            List<TAssociationType> types = asd.getInverseAssociationTypes();
            if (types != null && types.size() > 0) {
                assnList.addAll(fetchAssociationsByTypes(term, types, true, limit));
            }
        }
        // Populate synonyms
        List<TSynonym> synList = term.getSynonyms();
        // Synonym types are given as association types and are selected by the typeGid of each
        // synonym row.
        if (asd.isAllSynonymTypes()) {
            // All synonym types
            synList.addAll(fetchSynonyms(term, 0, limit));
        } else {
            List<TAssociationType> types = asd.getSynonymTypes();
            if (types != null && types.size() > 0) {
                synList.addAll(fetchSynonymsByTypes(term, types, limit));
            }
        }
    }

    /**
     * Fetch multiple-types term associations
     *
     * @param term term to fetch from
     * @param types association types to fetch
     * @param inverse if true, fetch as inverse associations
     * @param limit maximum number of associations to fetch
     * @return list of term associations
     */
    protected List<TTermAssociation> fetchAssociationsByTypes(final TTerm term, List<TAssociationType> types, boolean inverse, int limit) {
        // Collects associations type by type in list order and shares one limit across all types,
        // giving each type only what the earlier types left unused.
        final List<TTermAssociation> itemList = new ArrayList<TTermAssociation>();
        // Remaining number of items to fetch
        int count = limit;
        if (types != null) {
            for (TAssociationType type : types) {
                final List<TTermAssociation> resultList = fetchAssociationsByType(term, type, inverse, 0, count);
                itemList.addAll(itemList.size(), resultList);
                count -= resultList.size();
                // Stops once the limit is used up. With limit 5, if the first type returns 3 and
                // the second returns 2, count hits 0 and later types are skipped. With limit 0,
                // the first call is uncapped and count turns negative, so it never equals 0 and
                // every type is fetched. A negative count also leaves queries uncapped, because
                // only positive maxResults values are applied.
                if (count == 0) {
                    break;
                }
            }
        }
        return itemList;
    }

    /**
     * Fetch multiple-types synonyms
     *
     * @param term term to fetch from
     * @param types synonym types to fetch
     * @param limit maximum number of synonyms to fetch
     * @return list of synonyms
     */
    protected List<TSynonym> fetchSynonymsByTypes(final TTerm term, List<TAssociationType> types, int limit) {
        // Same shared-limit walk as fetchAssociationsByTypes, applied to synonyms.
        final List<TSynonym> itemList = new ArrayList<TSynonym>();
        // Remaining number of items to fetch
        int count = limit;
        if (types != null) {
            for (TAssociationType type : types) {
                final List<TSynonym> resultList = fetchSynonymsByType(term, type, 0, count);
                itemList.addAll(itemList.size(), resultList);
                count -= resultList.size();
                if (count == 0) {
                    break;
                }
            }
        }
        return itemList;
    }

    // Live associations of one type. inverse selects whether the term must be the target or the
    // source. The term must carry a snapshot date, because its time is passed to the model
    // conversion.
    protected List<TTermAssociation> fetchAssociationsByType(TTerm term, TObject type, boolean inverse, int firstResult, int maxResults) {
        final String fromTermGid = inverse ? "targetGid" : "sourceGid";
        final Query q = entityManager.createQuery("select p from TermAssociationEntity p where p." + fromTermGid + " = :termGid and p.typeGid = :typeGid").setParameter(
                "termGid", DtsDaoUtil.findGid(term)).setParameter("typeGid", DtsDaoUtil.findGid(type));
        return fetchAssociations(q, term.getSnapshotDate().getTimeInMillis(), firstResult, maxResults, inverse);
    }

    // Live associations of every type from or to the term, depending on inverse, paged by
    // firstResult and maxResults.
    protected List<TTermAssociation> fetchAssociations(final TTerm term, boolean inverse, int firstResult, int maxResults) {
        final String fromTermGid = inverse ? "targetGid" : "sourceGid";
        final Query q = entityManager.createQuery("select p from TermAssociationEntity p where p." + fromTermGid + " = :termGid").setParameter("termGid",
                DtsDaoUtil.findGid(term));
        return fetchAssociations(q, term.getSnapshotDate().getTimeInMillis(), firstResult, maxResults, inverse);
    }

    // Runs an association query and converts each row. A null query gives an empty list.
    private List<TTermAssociation> fetchAssociations(Query q, long snapshotDate, int firstResult, int maxResults, boolean inverse) {
        final List<TTermAssociation> itemList = new ArrayList<TTermAssociation>();
        if (q == null) {
            return itemList;
        }
        // Zero or a negative value leaves the query's offset and cap unset, so 0 means "from the
        // start" and "no cap".
        if (firstResult > 0) {
            q.setFirstResult(firstResult);
        }
        if (maxResults > 0) {
            q.setMaxResults(maxResults);
        }
        final List<?> resultList = q.getResultList();
        for (Object result : resultList) {
            TermAssociationEntity entity = (TermAssociationEntity) result;
            itemList.add(DtsDataModelFactory.toTermAssociation(entity, inverse, snapshotDate));
        }
        return itemList;
    }

    // Live synonyms of one type for the term, keyed by the term's gid. The term's snapshot time is
    // used for the conversion.
    protected List<TSynonym> fetchSynonymsByType(TTerm term, TObject type, int firstResult, int maxResults) {
        final Query q = entityManager.createQuery("select p from SynonymEntity p where p.termGid = :termGid and p.typeGid = :typeGid").setParameter("termGid",
                DtsDaoUtil.findGid(term)).setParameter("typeGid", DtsDaoUtil.findGid(type));
        return fetchSynonyms(q, term.getSnapshotDate().getTimeInMillis(), firstResult, maxResults);
    }

    // Live synonyms of every type for the term.
    protected List<TSynonym> fetchSynonyms(final TTerm term, int firstResult, int maxResults) {
        final Query q = entityManager.createQuery("select p from SynonymEntity p where p.termGid = :termGid").setParameter("termGid", DtsDaoUtil.findGid(term));
        return fetchSynonyms(q, term.getSnapshotDate().getTimeInMillis(), firstResult, maxResults);
    }

    // Applies optional paging, treating zero or negative as unset, and converts each SynonymEntity
    // row with the given snapshot time.
    protected List<TSynonym> fetchSynonyms(Query q, long snanshotDate, int firstResult, int maxResults) {
        final List<TSynonym> itemList = new ArrayList<TSynonym>();
        if (q == null) {
            return itemList;
        }
        if (firstResult > 0) {
            q.setFirstResult(firstResult);
        }
        if (maxResults > 0) {
            q.setMaxResults(maxResults);
        }
        final List<?> resultList = q.getResultList();
        for (Object result : resultList) {
            SynonymEntity entity = (SynonymEntity) result;
            itemList.add(DtsDataModelFactory.toSynonym(entity, snanshotDate));
        }
        return itemList;
    }

    // Returns the namespace's property types that apply to terms.
    public List<TPropertyType> getTermPropertyTypes(int namespaceId) {
        return fetchNamespacePropertyTypes(TModifiesItemType.TERM, namespaceId);
    }

    /**
     * @see com.eltelor.dtsserver.dao.remote.TermDao#addProperty(com.eltelor.dtsserver.types.TTerm,
     *      com.eltelor.dtsserver.types.TProperty)
     */
    @Override
    public TProperty addProperty(TTerm term, TProperty prop) {;
        // The entity and archive row are built empty apart from the term's gid.
        // addPropertyRevision fills in the property's fields under a content revision.
        TermPropertyEntity entity = new TermPropertyEntity();
        entity.setTermGid(DtsDaoUtil.findGid(term));
        TermPropertyArchEntity archEntity = new TermPropertyArchEntity();
        archEntity.setTermGid(DtsDaoUtil.findGid(term));
        // The revision is opened for the namespace reported by getAttributeNamespaceId for the
        // property, not directly from the term.
        return addPropertyRevision(entity, archEntity, prop, createContentRevision(TContentType.NAMESPACE, DtsDaoUtil.getAttributeNamespaceId(prop)));
    }

    /**
     * @see com.eltelor.dtsserver.dao.remote.TermDao#updateProperty(com.eltelor.dtsserver.types.TTerm,
     *      TProperty,
     *      com.eltelor.dtsserver.types.TProperty)
     */
    @Override
    public TProperty updateProperty(TTerm term, TProperty oldProp, TProperty newProp) {
        // The term gid is set on both the live entity and its archive row, with the archive
        // copying it from the entity, so they always agree.
        TermPropertyEntity entity = new TermPropertyEntity();
        entity.setTermGid(DtsDaoUtil.findGid(term));
        TermPropertyArchEntity archEntity = new TermPropertyArchEntity();
        archEntity.setTermGid(entity.getTermGid());
        // The revision's namespace comes from the old property's attribute namespace.
        return updatePropertyRevision(oldProp, newProp, createContentRevision(TContentType.NAMESPACE, DtsDaoUtil.getAttributeNamespaceId(oldProp)), entity, archEntity);
    }

    /**
     * @see com.eltelor.dtsserver.dao.remote.TermDao#deleteProperty(com.eltelor.dtsserver.types.TTerm,
     *      com.eltelor.dtsserver.types.TProperty)
     */
    @Override
    public boolean deleteProperty(TTerm term, TProperty property) {
        // Deletion is driven by the property alone, under a content revision for its attribute
        // namespace.
        return deletePropertyRevision(property, createContentRevision(TContentType.NAMESPACE, DtsDaoUtil.getAttributeNamespaceId(property)));
    }

    /**
     * @see com.eltelor.dtsserver.dao.remote.TermDao#addTermAssociation(com.eltelor.dtsserver.types.TTermAssociation)
     */
    @Override
    public TTermAssociation addTermAssociation(TTermAssociation assn) {
        // The target term is copied into the association's generic value before the shared
        // association code runs. That code also receives the TERM_ASSN_SEQ sequence and
        // term-specific entity and archive types.
        assn.setValue(assn.getToTerm());
        addAssociationRevision(assn.getFromTerm(), assn, createNamespaceRevision(DtsDaoUtil.getAttributeNamespaceId(assn)), DtsData.TERM_ASSN_SEQ, new TermAssociationEntity(),
                new TermAssociationArchEntity(), TQualifiesItemType.TERM_ASSOCIATION);
        return assn;
    }

    /**
     * @see com.eltelor.dtsserver.dao.remote.TermDao#updateTermAssociation(com.eltelor.dtsserver.types.TTermAssociation,
     *      com.eltelor.dtsserver.types.TTermAssociation)
     */
    @Override
    public TTermAssociation updateTermAssociation(TTermAssociation oldAssn, TTermAssociation newAssn) {
        // As in add, the new association's target term becomes its value before the update is
        // applied under a revision for the old association's namespace.
        newAssn.setValue(newAssn.getToTerm());
        updateAssociationRevision(oldAssn.getFromTerm(), newAssn.getFromTerm(), oldAssn, newAssn, createNamespaceRevision(DtsDaoUtil.getAttributeNamespaceId(oldAssn)), new TermAssociationEntity(),
                new TermAssociationArchEntity(), TQualifiesItemType.TERM_ASSOCIATION);
        return newAssn;
    }

    /**
     * @see com.eltelor.dtsserver.dao.remote.TermDao#deleteTermAssociation(com.eltelor.dtsserver.types.TTermAssociation)
     */
    @Override
    public boolean deleteTermAssociation(TTermAssociation assn) {
        // A fresh qualifier archive entity is passed along so that the shared delete code can
        // archive the association's qualifiers with the association itself.
        return deleteAssociationRevision(assn, createNamespaceRevision(DtsDaoUtil.getAttributeNamespaceId(assn)), new TermAssociationEntity(), new TermAssociationArchEntity(),
                new TermAssnQualArchEntity());
    }

    // Bean-level set shared between findTermRevisions and populateRevisionDates. Using a set means
    // duplicate revision entries, as judged by RevisionEntity equality, appear once.
    private Set<RevisionEntity> termRevisions = new HashSet<RevisionEntity>();

    // Injected term history DAO
    @EJB
    protected TermHistoryDaoBean termHistoryDao;

    // Lists the namespace revisions that touched a term at or after a given time. It collects
    // revision-in and revision-out entries from five archive tables: term rows, associations from
    // the term, associations to the term, synonyms and properties. These are merged and returned
    // sorted by revision time.
    public List<TNamespaceRevision> findTermRevisions(int termId, int namespaceId, long time) {
        // The set is replaced at the start of each call, so revisions from an earlier call do not
        // leak into this result.
        termRevisions = new HashSet<RevisionEntity>();
        // First find the term archive records
        final long termGid = DtsDaoUtil.toGid(namespaceId, termId);
        // A revisionOut at or after the time keeps records still open at that point, including
        // records that are currently open.
        Query q = entityManager.createQuery("select t.namespaceRevisionIn, t.namespaceRevisionOut from TermArchEntity t  where t.typeId = :id and t.namespaceId = :namespaceId and t.revisionOut >= :time")
                .setParameter("id", termId).setParameter("namespaceId", namespaceId).setParameter("time", new Timestamp(time));
        populateRevisionDates(q);
        // Next find term association records 'from' this term
        q = entityManager.createQuery("select t.namespaceRevisionIn, t.namespaceRevisionOut from TermAssociationArchEntity t  where t.sourceGid = :termGid and t.revisionOut >= :time").setParameter(
                "termGid", termGid).setParameter("time", new Timestamp(time));
        // Association rows are keyed by gid, unlike the term archive query above, which uses the
        // term id and namespace.
        populateRevisionDates(q);
        // Next find term association records 'to' this term
        q = entityManager.createQuery("select t.namespaceRevisionIn, t.namespaceRevisionOut from TermAssociationArchEntity t  where t.targetGid = :termGid and t.revisionOut >= :time").setParameter(
                "termGid", termGid).setParameter("time", new Timestamp(time));
        populateRevisionDates(q);
        // Next find synonyms for this term
        q = entityManager.createQuery("select t.namespaceRevisionIn, t.namespaceRevisionOut from SynonymArchEntity t  where t.termGid = :termGid and t.revisionOut >= :time").setParameter("termGid",
                termGid).setParameter("time", new Timestamp(time));
        populateRevisionDates(q);
        // Next find properties for this term
        q = entityManager.createQuery("select t.namespaceRevisionIn, t.namespaceRevisionOut from TermPropertyArchEntity t  where t.termGid = :termGid and t.revisionOut >= :time").setParameter("termGid",
                termGid).setParameter("time", new Timestamp(time));
        populateRevisionDates(q);
        // Build a list of namespace revisions
        final List<TNamespaceRevision> revList = new ArrayList<TNamespaceRevision>();
        // Each distinct revision entity becomes one model revision carrying its date, content id,
        // user and description.
        for (RevisionEntity termRevision : termRevisions) {
            TNamespaceRevision rev = new TNamespaceRevision();
            rev.setRevision(DtsDaoUtil.toDateTime(termRevision.getRevisionDate()));
            rev.setNamespaceId(termRevision.getContentId());
            rev.setUser(termRevision.getUsername());
            rev.setDescription(termRevision.getDescription());
            revList.add(rev);
        }
        // Sorted oldest first by revision Calendar, since the set holds entries in no defined
        // order.
        Collections.sort(revList, new Comparator<TNamespaceRevision>() {

            @Override
            public int compare(TNamespaceRevision o1, TNamespaceRevision o2) {
                return o1.getRevision().compareTo(o2.getRevision());
            }
        });
        return revList;
    }

    // Each result row holds two revision entities, the revision that opened the record and the one
    // that closed it, and both are added to the shared set. This relies on the set being reset
    // first by findTermRevisions.
    protected void populateRevisionDates(Query q) {
        final List<?> entityList = q.getResultList();
        for (int i = 0; i < entityList.size(); i++) {
            final Object[] o = (Object[]) entityList.get(i);
            RevisionEntity revIn = (RevisionEntity) o[0];
            termRevisions.add(revIn);
            RevisionEntity revOut = (RevisionEntity) o[1];
            termRevisions.add(revOut);
        }
    }

    // Builds the term from its archive row valid at the given time, then fills attributes from
    // archive tables at that same time.
    @Override
    public TTerm findTermVersionById(int termId, int namespaceId, long time, TTermAttributeSetDescriptor descriptor) {
        final TTerm term = DtsDataModelFactory.toTerm(findTermArchEntityById(termId, namespaceId, time), time);
        populateAttributeSetByTime(term, time, descriptor);
        return term;
    }

    // Same as findTermVersionById, but the archive row is looked up by code.
    protected TTerm findTermVersionByCode(String code, int namespaceId, long time, TTermAttributeSetDescriptor descriptor) {
        final TTerm term = DtsDataModelFactory.toTerm(findTermArchEntityByCode(code, namespaceId, time), time);
        populateAttributeSetByTime(term, time, descriptor);
        return term;
    }

    // Archive rows of terms with this name whose window covers the time. The window is half-open:
    // a row in effect from 10:00 until 12:00 matches at 10:00 and 11:00, but not at 12:00.
    protected List<TTerm> findTermVersionsByName(String name, int namespaceId, long time, TTermAttributeSetDescriptor descriptor) {
        final Query q = entityManager
                .createQuery(
                        "select t from TermArchEntity t where t.namespaceId = :namespaceId and t.valueUIndexable = upper(substring(:name, 1, 255)) and t.name = :name and t.revisionIn <= :time and t.revisionOut > :time")
                .setParameter("namespaceId", namespaceId).setParameter("name", name).setParameter("time", new Timestamp(time));
        final List<?> resultList = q.getResultList();
        final ArrayList<TTerm> termList = new ArrayList<TTerm>();
        // The model's snapshot comes from the descriptor's date, while attributes use time. When
        // called from findTermsByName these are the same instant.
        long snapShotDate = DtsDaoUtil.createSnapshotTime(descriptor.getSnapshotDate());
        for (Object aResultList : resultList) {
            TermArchEntity termEntity = (TermArchEntity) aResultList;
            final TTerm term = DtsDataModelFactory.toTerm(termEntity, snapShotDate);
            populateAttributeSetByTime(term, time, descriptor);
            termList.add(term);
        }
        return termList;
    }

    // Archive counterpart of populateAttributeSet. It applies the same descriptor rules and
    // per-category limit, but every attribute is read as it stood at the given time.
    protected void populateAttributeSetByTime(TTerm term, long time, TTermAttributeSetDescriptor tasd) {
        if (term == null) {
            return;
        }
        // A null descriptor is tolerated here and means no attributes.
        if (tasd == null) {
            return;
        }
        final int limit = DtsDaoUtil.getAttributeLimitFromASD(tasd);
        if (limit < 0) {
            return;
        }
        // Populate properties
        populateTermArchiveProperties(term, term.getProperties(), TModifiesItemType.TERM, time, tasd);
        // Populate associations
        List<TTermAssociation> assnList = term.getAssociations();
        if (tasd.isAllAssociationTypes()) {
            // All term association types
            assnList.addAll(fetchVersionAssociations(term, time, false, 0, limit));
        } else {
            List<TAssociationType> types = tasd.getAssociationTypes();
            if (types != null && types.size() > 0) {
                assnList.addAll(fetchVersionAssociationsByTypes(term, types, time, false, limit));
            }
        }
        // Populate inverse associations
        assnList = term.getInverseAssociations();
        if (tasd.isAllInverseAssociationTypes()) {
            // All term inverse association types
            assnList.addAll(fetchVersionAssociations(term, time, true, 0, limit));
        } else {
            List<TAssociationType> types = tasd.getInverseAssociationTypes();
            if (types != null && types.size() > 0) {
                assnList.addAll(fetchVersionAssociationsByTypes(term, types, time, true, limit));
            }
        }
        // Populate synonyms
        List<TSynonym> synList = term.getSynonyms();
        if (tasd.isAllSynonymTypes()) {
            // All synonym types
            synList.addAll(fetchVersionSynonyms(term, time, 0, limit));
        } else {
            List<TAssociationType> types = tasd.getSynonymTypes();
            if (types != null && types.size() > 0) {
                synList.addAll(fetchVersionSynonymsByTypes(term, types, time, limit));
            }
        }
    }

    // Joins the association archive with the type archive and the other term's archive, keeping
    // only rows whose windows all cover the time. This way the type and the other term are
    // returned as they were then. inverse swaps which end must be this term.
    protected List<TTermAssociation> fetchVersionAssociations(final TTerm term, long time, boolean inverse, int firstResult, int maxResults) {
        final String fromTermGid = inverse ? "targetGid" : "sourceGid";
        // The opposite column names the other term, whose archive row supplies the association's
        // far end.
        final String toTermGid = inverse ? "sourceGid" : "targetGid";
        final Query q = entityManager
                .createQuery(
                        "select  p, t, v from TermAssociationArchEntity p, AssociationTypeArchEntity t, TermArchEntity v where p."
                                + fromTermGid
                                + " = :termGid and p.revisionIn <= :time and p.revisionOut > :time and p.typeGid = t.gid and t.revisionIn <= :time and t.revisionOut > :time and p."
                                + toTermGid + " = v.gid and v.revisionIn <= :time and v.revisionOut > :time").setParameter("termGid", DtsDaoUtil.findGid(term)).setParameter("time", new Timestamp(time));
        return executeVersionAssociationsQuery(q, term, inverse, time, firstResult, maxResults);
    }

    // Same three-way join as fetchVersionAssociations, restricted to one association type by its
    // gid.
    protected List<TTermAssociation> fetchVersionAssociationsByType(TTerm term, TAssociationType type, final long time, boolean inverse, int firstResult, int maxResults) {
        final String fromTermGid = inverse ? "targetGid" : "sourceGid";
        final String toTermGid = inverse ? "sourceGid" : "targetGid";
        Query q = entityManager
                .createQuery(
                        "select  p, t, v from TermAssociationArchEntity p, AssociationTypeArchEntity t, TermArchEntity v where p."
                                + fromTermGid
                                + " = :termGid and p.revisionIn <= :time and p.revisionOut > :time and p.typeGid = t.gid and t.revisionIn <= :time and t.revisionOut > :time and t.gid = :typeGid and p."
                                + toTermGid + " = v.gid and v.revisionIn <= :time and v.revisionOut > :time").setParameter("termGid", DtsDaoUtil.findGid(term)).setParameter("typeGid",
                        DtsDaoUtil.findGid(type)).setParameter("time", new Timestamp(time));
        return executeVersionAssociationsQuery(q, term, inverse, time, firstResult, maxResults);
    }

    // Shared-limit walk over the given types, as in fetchAssociationsByTypes, but against the
    // archive tables at the given time.
    protected List<TTermAssociation> fetchVersionAssociationsByTypes(TTerm term, List<TAssociationType> types, final long time, boolean inverse, int limit) {
        final List<TTermAssociation> itemList = new ArrayList<TTermAssociation>();
        // Remaining number of items to fetch
        int count = limit;
        if (types != null) {
            for (TAssociationType type : types) {
                final List<TTermAssociation> resultList = fetchVersionAssociationsByType(term, type, time, inverse, 0, count);
                itemList.addAll(itemList.size(), resultList);
                count -= resultList.size();
                if (count == 0) {
                    break;
                }
            }
        }
        return itemList;
    }

    // Turns joined archive rows into association models with their qualifiers. Paging is applied
    // to the returned list, not to the query.
    protected List<TTermAssociation> executeVersionAssociationsQuery(Query q, TTerm term, boolean inverse, final long time, int firstResult, int maxResults) {
        final String fromTermGid = inverse ? "targetGid" : "sourceGid";
        final List<TTermAssociation> itemList = new ArrayList<TTermAssociation>();
        if (q == null) {
            return itemList;
        }
        int start = firstResult;
        final List<?> aeList = q.getResultList();
        final int size = aeList.size();
        // Gives an empty list when there are no rows, or when firstResult lies beyond the row
        // count.
        if (size == 0 || size < firstResult) {
            return itemList;
        }
        // With 10 rows, firstResult 2 and maxResults 5, end is 7 and rows 2 through 6 are built.
        // maxResults of zero or less takes every row from firstResult onward.
        final int end = maxResults > 0 ? Math.min(size, firstResult + maxResults) : size;
        // Build a map of iid's to their qualifier lists
        final HashMap<Long, List<TQualifier>> qualMap = new HashMap<Long, List<TQualifier>>();
        // Loads the qualifiers of every association from or to this term at the given time in one
        // query, with no paging. They are grouped by the association's iid and looked up per row
        // below.
        final Query qualQuery = entityManager
                .createQuery(
                        "select q, t from TermAssociationArchEntity a, TermAssnQualArchEntity q, QualifierTypeArchEntity t where a."
                                + fromTermGid
                                + " = :termGid and a.revisionIn <= :time and a.revisionOut > :time and a.iid = q.qualifiedItemIid and q.revisionIn <= :time and q.revisionOut > :time and q.typeGid = t.gid and t.revisionIn <= :time and t.revisionOut > :time").setParameter("termGid", DtsDaoUtil.findGid(term)).setParameter(
                        "time", new Timestamp(time));
        populateQualifiersFromArchive(qualMap, qualQuery);
        // Create model objects from data entries
        for (int i = start; i < end; i++) {
            // Each row holds, in order, the association archive, its type archive and the other
            // term's archive.
            final Object[] results = (Object[]) aeList.get(i);
            TermAssociationArchEntity ae = (TermAssociationArchEntity) results[0];
            AssociationTypeArchEntity te = (AssociationTypeArchEntity) results[1];
            TermArchEntity ve = (TermArchEntity) results[2];
            // Each association gets its own copy of the term's item fields, rather than the full
            // term with its attribute lists.
            TTermItem termItem = copyTermItem(term);
            TTermItem valTermItem = DtsDataModelFactory.toTermItem(ve, time);
            TTermAssociation assn = new TTermAssociation();
            assn.setNamespaceId(ae.getNamespaceId());
            assn.setId(ae.getIid());
            // For inverse associations the other term is the source and this term the target.
            // Otherwise the roles are reversed.
            assn.setFromTerm((inverse) ? valTermItem : termItem);
            assn.setAssociationType(DtsDataModelFactory.toAssociationType(te));
            assn.setToTerm((inverse) ? termItem : valTermItem);
            assn.setRevisionIn(DtsDaoUtil.toDateTime(ae.getRevisionIn()));
            // The association's version ends when the first of the three joined records ends. With
            // revisionOut times of 5, 8 and 3, the result is 3.
            assn.setRevisionOut(DtsDaoUtil.assignRevisionOut(Math.min(ae.getRevisionOut().getTime(), Math.min(te.getRevisionOut().getTime(), ve.getRevisionOut().getTime()))));
            // Associations with no archived qualifiers at that time have no map entry and keep an
            // empty qualifier list.
            List<TQualifier> qualList = qualMap.get(ae.getIid());
            if (qualList != null) {
                assn.getQualifiers().addAll(qualList);
            }
            itemList.add(assn);
        }
        return itemList;
    }

    // Copies only the item-level fields (id, namespace, name, code, status and revision window)
    // into a new TTermItem, leaving out the term's attribute lists.
    private TTermItem copyTermItem(TTermItem t) {
        TTermItem s = new TTermItem();
        s.setId(t.getId());
        s.setNamespaceId(t.getNamespaceId());
        s.setName(t.getName());
        s.setCode(t.getCode());
        s.setStatus(t.getStatus());
        s.setRevisionIn(t.getRevisionIn());
        s.setRevisionOut(t.getRevisionOut());
        return s;
    }

    // Joins the synonym archive with its type archive and the linked concept's archive, all valid
    // at the time and restricted to one type gid.
    public List<TSynonym> fetchVersionSynonymsByType(TTerm term, TAssociationType type, final long time, int firstResult, int maxResults) {
        final Query q = entityManager
                .createQuery(
                        "select  p, t, v from SynonymArchEntity p, AssociationTypeArchEntity t, ConceptArchEntity v where p.termGid = :termGid and p.revisionIn <= :time and p.revisionOut > :time and p.typeGid = t.gid and t.revisionIn <= :time and t.revisionOut > :time and t.gid = :typeGid and p.conceptGid = v.gid and v.revisionIn <= :time and v.revisionOut > :time")
                .setParameter("termGid", DtsDaoUtil.findGid(term)).setParameter("typeGid", DtsDaoUtil.findGid(type)).setParameter("time", new Timestamp(time));
        return executeVersionSynonymsQuery(q, term, firstResult, maxResults);
    }

    // Shared-limit walk over synonym types against the archive tables, as in fetchSynonymsByTypes.
    protected List<TSynonym> fetchVersionSynonymsByTypes(TTerm term, List<TAssociationType> types, final long time, int limit) {
        final List<TSynonym> itemList = new ArrayList<TSynonym>();
        // Remaining number of items to fetch
        int count = limit;
        if (types != null) {
            for (TAssociationType type : types) {
                final List<TSynonym> resultList = fetchVersionSynonymsByType(term, type, time, 0, count);
                itemList.addAll(itemList.size(), resultList);
                count -= resultList.size();
                if (count == 0) {
                    break;
                }
            }
        }
        return itemList;
    }

    // Archive synonyms of every type for the term, each joined with its type and concept as they
    // stood at the time.
    protected List<TSynonym> fetchVersionSynonyms(final TTerm term, long time, int firstResult, int maxResults) {
        final Query q = entityManager
                .createQuery(
                        "select  p, t, v from SynonymArchEntity p, AssociationTypeArchEntity t, ConceptArchEntity v where p.termGid = :termGid and p.revisionIn <= :time and p.revisionOut > :time and p.typeGid = t.gid and t.revisionIn <= :time and t.revisionOut > :time and p.conceptGid = v.gid and v.revisionIn <= :time and v.revisionOut > :time")
                .setParameter("termGid", DtsDaoUtil.findGid(term)).setParameter("time", new Timestamp(time));
        return executeVersionSynonymsQuery(q, term, firstResult, maxResults);
    }

    // Pages the query itself, with zero or less meaning unset, and converts each joined row into a
    // synonym.
    private List<TSynonym> executeVersionSynonymsQuery(final Query q, TTerm term, int firstResult, int maxResults) {
        final List<TSynonym> itemList = new ArrayList<TSynonym>();
        if (q == null) {
            return itemList;
        }
        if (firstResult > 0) {
            q.setFirstResult(firstResult);
        }
        if (maxResults > 0) {
            q.setMaxResults(maxResults);
        }
        final List<?> seList = q.getResultList();
        for (int i = 0; i < seList.size(); i++) {
            final Object[] results = (Object[]) seList.get(i);
            SynonymArchEntity se = (SynonymArchEntity) results[0];
            AssociationTypeArchEntity te = (AssociationTypeArchEntity) results[1];
            ConceptArchEntity ve = (ConceptArchEntity) results[2];
            TSynonym syn = new TSynonym();
            syn.setNamespaceId(se.getNamespaceId());
            // The concept is built without extra attributes, using the term's snapshot time rather
            // than the query time.
            syn.setConcept(DtsDataModelFactory.toConcept(ve, null, term.getSnapshotDate().getTimeInMillis()));
            syn.setAssociationType(DtsDataModelFactory.toAssociationType(te));
            // Every synonym references the same term object passed in, not a copy.
            syn.setTerm(term);
            // Only a flag equal to "T" in either case counts as preferred, and a null flag gives
            // false.
            syn.setPreferred("T".equalsIgnoreCase(se.getPreferredTermFlag()));
            syn.setRevisionIn(DtsDaoUtil.toDateTime(se.getRevisionIn()));
            // As with associations, the synonym's version ends at the earliest revisionOut of the
            // synonym, its type and its concept.
            syn.setRevisionOut(DtsDaoUtil.assignRevisionOut(Math.min(se.getRevisionOut().getTime(), Math.min(te.getRevisionOut().getTime(), ve.getRevisionOut().getTime()))));
            // Use the snapshot time of the term for the concept
            syn.getConcept().setSnapshotDate(term.getSnapshotDate());
            itemList.add(syn);
        }
        return itemList;
    }

    /**
     * @see com.eltelor.dtsserver.dao.remote.TermDao#fetchTermHistory(int, int, long, com.eltelor.dtsserver.types.TTermAttributeSetDescriptor)
     */
    @Override
    public List<TTerm> fetchTermHistory(int termId, final int namespaceId, final long fromTime, final TTermAttributeSetDescriptor asd) {
        // Term history is read by the injected history DAO, and this bean only forwards the call.
        return termHistoryDao.fetchTermHistory(termId, namespaceId, fromTime, asd);
    }
}
