/*
 * Supplies a stateless session bean base with the shared data-access helpers that subclasses build
 * on. Revision creation, item id generation and id syncing go through the injected CommonDaoLocal
 * and are routed by content type (namespace, subset or authority). Entity lookups resolve a
 * TObject reference by id, name or code, either against current tables or against archive tables
 * valid at a given instant. Permission checks wrap CommonDaoLocal queries and turn a refusal into
 * a DTSServerValidationException. Generic helpers run native updates and counts, build JPQL count
 * queries from a field map, and coerce query results to Long or Integer.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.config.msg.MessageConfig;
import com.eltelor.dtsserver.dao.local.CommonDaoLocal;
import com.eltelor.dtsserver.entity.AssociationTypeEntity;
import com.eltelor.dtsserver.entity.AuthPropertyTypeEntity;
import com.eltelor.dtsserver.entity.AuthQualifierTypeEntity;
import com.eltelor.dtsserver.entity.ConceptArchEntity;
import com.eltelor.dtsserver.entity.ConceptEntity;
import com.eltelor.dtsserver.entity.PropertyTypeEntity;
import com.eltelor.dtsserver.entity.QualifierTypeEntity;
import com.eltelor.dtsserver.entity.SystemContextEntity;
import com.eltelor.dtsserver.entity.TermArchEntity;
import com.eltelor.dtsserver.entity.TermEntity;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TAuthorityPermission;
import com.eltelor.dtsserver.types.TContentRevision;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.types.TSubsetPermission;
import com.eltelor.dtsserver.types.TSubsetRevision;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;
import com.eltelor.dtsserver.util.query.DtsQueryParser;

import java.security.InvalidParameterException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.interceptor.Interceptors;
import javax.jws.WebMethod;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Every business call passes through DTSServerExceptionInterceptor, and the container refuses
 * callers that hold neither declared role before any method body runs.
 */
@Stateless
@Interceptors(DTSServerExceptionInterceptor.class)
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class BasicDaoBean
{
    // Container-injected persistence context shared by all lookups and queries below; its
    // transaction is the one the container opens for the calling method.
    @PersistenceContext
    protected EntityManager entityManager;
    // Delegate for permissions, revisions and item id counters; most non-query helpers here are
    // thin routers onto it.
    @EJB
    protected CommonDaoLocal commonDao;
    
    @Resource
    protected SessionContext sessionContext;
    
    // Built from getClass() rather than a literal, so each subclass logs under its own class name.
    protected Logger logger = Logger.getLogger(getClass().getName());
    
    // Gates the console traces in findArchEntityByGid; being false, those prints are skipped.
    private static boolean DEBUG = false;
    
    // Lower-cased enum constant name, e.g. NAMESPACE gives "namespace", for use as a query name
    // prefix.
    protected String getQueryPrefix(TContentType contentType)
    {
        return contentType.name().toLowerCase();
    }

    public boolean isCallerAdmin()
    {
        return commonDao.isCallerAdmin();
    }

    // Returns a revision for the given content; null contentType falls to the else branch and
    // fails with a NullPointerException on contentType.value().
    protected TContentRevision createContentRevision(TContentType contentType, int contentId)
    {
        // Only the AUTHORITY branch keeps this local object; the other two branches replace it
        // wholesale, so the content type set next is discarded for them.
        TContentRevision result = new TContentRevision();
        result.setContentType(contentType);
        if (TContentType.NAMESPACE.equals(contentType)) {
            // The revision returned by CommonDaoLocal is used as is, with no comment text.
            result = commonDao.createNamespaceRevision(contentId, null); 
        } else if (TContentType.SUBSET.equals(contentType)) {
            result = commonDao.createSubsetRevision(contentId, null); 
        } else if (TContentType.AUTHORITY.equals(contentType)) {
            // Authority revisions are built in memory here with the current time, an empty
            // description and a fixed user string; no CommonDaoLocal call is made for them.
            result.setContentId(contentId);
            result.setRevision(Calendar.getInstance());
            result.setUser("Eltelor");
            result.setDescription("");
        } else {
            // Unlike generateContentItemId, an unknown type here throws InvalidParameterException,
            // not DTSServerValidationException, so callers catching one will not see the other.
            throw new InvalidParameterException("Unexpected Content Type: " + contentType.value());
        }
        return result;
    }
    
    // Two-step id: first a per-content item number from the counter matching the revision's
    // content type, then DtsDaoUtil.toIid combines it with the content id.
    protected long generateContentIid(TContentRevision contentRevision, String entityName, int count)
    {
        long rtn = DtsDaoUtil.toIid(contentRevision.getContentId(), generateContentItemId(contentRevision, entityName, count));
        return rtn;
    }

    protected long generateContentItemId(TContentRevision contentRevision, String keyPrefix, int minimumValue)
    {
    	return generateContentItemId(contentRevision.getContentType(), contentRevision.getContentId(), keyPrefix, minimumValue);
    }

    // Picks the counter owner by content type; keyPrefix names the counter and minimumValue is
    // forwarded unchanged, its meaning being defined by CommonDaoLocal.
    protected long generateContentItemId(TContentType contentType, int contentId, String keyPrefix, int minimumValue)
    {
    	long result = 0;
        if (TContentType.NAMESPACE.equals(contentType)) {
            result = commonDao.generateNamespaceItemId(contentId, keyPrefix, minimumValue);
        } else if (TContentType.SUBSET.equals(contentType)) {
            result = commonDao.generateSubsetItemId(contentId, keyPrefix, minimumValue);
        } else if (TContentType.AUTHORITY.equals(contentType)) {
            result = commonDao.generateAuthorityItemId(contentId, keyPrefix, minimumValue);
        } else {
        	throw new DTSServerValidationException("Unexpected Content Type: " + contentType);
        }
    	return result;
    }

    protected TNamespaceRevision createNamespaceRevision(int namespaceId)
    {
        return createNamespaceRevision(namespaceId, null);
    }
    
    protected TNamespaceRevision createNamespaceRevision(int namespaceId, String comments)
    {
        return commonDao.createNamespaceRevision(namespaceId, comments);
    }
    
    // Namespace-only counterpart of generateContentIid: the namespace counter is always used
    // whatever content the caller works on.
    protected long generateIid(int namespaceId, String entityName, int count)
    {
        long itemId = commonDao.generateNamespaceItemId(namespaceId, entityName, count);
        return DtsDaoUtil.toIid(namespaceId, itemId);
    }
    
    // Same counter as generateIid, but the item number is narrowed to int and combined with
    // DtsDaoUtil.toGid instead of toIid, so the two helpers yield different id forms for the same
    // counter value.
    protected long generateGid(int namespaceId, String entityName, int count)
    {
        int itemId = (int)commonDao.generateNamespaceItemId(namespaceId, entityName, count);
        return DtsDaoUtil.toGid(namespaceId, itemId);
    }

    protected void syncNamespaceItemId(int namespaceId, String entityName, int dbId)
    {
        commonDao.syncNamespaceItemId(namespaceId, entityName, dbId);
    }

    // Mirror of generateContentItemId for syncing: the revision's content type and id choose which
    // CommonDaoLocal sync method receives keyPrefix and maximumValue.
    protected void syncContentItemId(TContentRevision contentRevision, String keyPrefix, int maximumValue)
    {
        syncContentItemId(contentRevision.getContentType(), contentRevision.getContentId(), keyPrefix, maximumValue);
    }

    private void syncContentItemId(TContentType contentType, int contentId, String keyPrefix, int maximumValue)
    {
        if (TContentType.NAMESPACE.equals(contentType)) {
            commonDao.syncNamespaceItemId(contentId, keyPrefix, maximumValue);
        } else if (TContentType.SUBSET.equals(contentType)) {
            commonDao.syncSubsetItemId(contentId, keyPrefix, maximumValue);
        } else if (TContentType.AUTHORITY.equals(contentType)) {
            commonDao.syncAuthorityItemId(contentId, keyPrefix, maximumValue);
        } else {
            // Unknown content types are rejected the same way as in generateContentItemId.
            throw new DTSServerValidationException("Unexpected Content Type: " + contentType);
        }
    }

    protected TSubsetRevision createSubsetRevision(int subsetId)
    {
        return createSubsetRevision(subsetId, null);
    }
    
    protected TSubsetRevision createSubsetRevision(int subsetId, String comments)
    {
        return commonDao.createSubsetRevision(subsetId, comments);
    }
    
    // Subset counterpart of generateGid: subset counter, int narrowing, then DtsDaoUtil.toGid with
    // the subset id.
    protected long generateSubsetGid(int subsetId, String entityName, int count)
    {
        int itemId = (int)commonDao.generateSubsetItemId(subsetId, entityName, count);
        return DtsDaoUtil.toGid(subsetId, itemId);
    }

    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public void saveSystemContextProperty(String contextName, String contextValue)
    {
    }
    
    // Looks up one system context row by its name as primary key; a missing row yields
    // defaultValue, while a row whose value is null returns null.
    public String getSystemContextProperty(String contextName, String defaultValue)
    {
        SystemContextEntity pEntity = entityManager.find(SystemContextEntity.class, contextName);
        if (pEntity == null) {
            return defaultValue;
        } else {
            return pEntity.getContextValue();
        }
    }
    
    // Resolves a concept reference in fixed precedence: id first, then name, then code, each
    // scoped to the reference's namespace; a reference matching none of the three yields null.
    @WebMethod(exclude=true)
    public ConceptEntity findConceptEntity(TObject concept)
    {
        ConceptEntity pEntity = null;
        if (DtsDaoUtil.isRefById(concept)) {
            pEntity = findConceptEntityById(concept.getId(), concept.getNamespaceId());
        } else if (DtsDaoUtil.isRefByName(concept)) {
            pEntity = findConceptEntityByName(concept.getName(), concept.getNamespaceId());
        } else if (DtsDaoUtil.isRefByCode(concept)) {
            pEntity = findConceptEntityByCode(concept.getCode(), concept.getNamespaceId());
        }
        return pEntity;
    }

    
    // Primary-key lookup: the namespace and item ids are folded into one gid by DtsDaoUtil.toGid,
    // and find returns null when no row has that key.
    @WebMethod(exclude=true)
    public ConceptEntity findConceptEntityById(int itemId, int namespaceId)
    {
        long gId = DtsDaoUtil.toGid(namespaceId, itemId);
        return entityManager.find(ConceptEntity.class, gId);
    }


    @WebMethod(exclude=true)
    public ConceptEntity findConceptEntityByName(String conceptName, int namespaceId)
    {
        ConceptEntity pEntity = null;
        // The subquery compares valueUIndexable with the upper-cased first 255 characters of the
        // name, and the outer clauses then keep only rows in the namespace whose name is exactly
        // conceptName, so a case-different name is filtered out.
        Query sql = entityManager.createQuery("select c from ConceptEntity c where c.gid in (select cInner.gid from ConceptEntity cInner where cInner.valueUIndexable = upper(substring(:conceptName, 1, 255))) and c.namespaceId = :namespaceId and c.name = :conceptName")
                .setParameter("namespaceId", namespaceId)
                .setParameter("conceptName", conceptName);
        // Takes the first row of the list and ignores any others, so several matches do not raise
        // an error; an empty list leaves null.
        Iterator<?> nav = sql.getResultList().iterator();
        if (nav.hasNext()) {
            pEntity = (ConceptEntity)nav.next();
        }
        return pEntity;
    }
    
    
    @WebMethod(exclude=true)
    public ConceptEntity findConceptEntityByCode(String conceptCode, int namespaceId)
    {
        ConceptEntity rtn = null;

        Query sql = entityManager
                .createQuery(
                        "select t from ConceptEntity t where t.namespaceId = :namespaceId and t.code = :conceptCode")
                .setParameter("namespaceId", namespaceId).setParameter("conceptCode", conceptCode);
        
        // Logs the query with parameters filled in before it runs.
        LoggerForEjbs.get().info(DtsQueryParser.getExecutedQueryString(sql));
        
        try
        {
            // getSingleResult raises NoResultException on zero rows, caught below to return null;
            // more than one row with the same code still throws NonUniqueResultException.
            rtn = (ConceptEntity) sql.getSingleResult();
        }
        catch (NoResultException e)
        {
        }
        
        return rtn;
    }

    // Archive counterpart of findConceptEntity with the same id, name, code precedence, each
    // lookup constrained to the version valid at the timestamp in epoch milliseconds.
    protected ConceptArchEntity findConceptArchEntity(TObject concept, long timestamp)
    {
        ConceptArchEntity pEntity = null;
        if (DtsDaoUtil.isRefById(concept)) {
            pEntity = findConceptArchEntityById(concept.getId(), concept.getNamespaceId(), timestamp);
        } else if (DtsDaoUtil.isRefByName(concept)) {
            pEntity = findConceptArchEntityByName(concept.getName(), concept.getNamespaceId(), timestamp);
        } else if (DtsDaoUtil.isRefByCode(concept)) {
            pEntity = findConceptArchEntityByCode(concept.getCode(), concept.getNamespaceId(), timestamp);
        }
        return pEntity;
    }

    // Generic archive lookup: the JPQL entity name is taken from the class's simple name, so this
    // only works for classes whose simple name is their entity name.
    protected Object findArchEntityByGid(Class<?> entityClass, Long gid, Long timestamp)
    {
        Timestamp t = new Timestamp(timestamp);
        // Validity is half-open: a row with revisionIn 100 and revisionOut 200 matches time 150
        // and 100, but not 200, so at a boundary instant only the newer version matches.
        Query query = entityManager.createQuery("select t from " + entityClass.getSimpleName() + " t where t.gid = :gid and t.revisionIn <= :time and t.revisionOut > :time").setParameter("gid", gid).setParameter("time", t);
        
        if(DEBUG) {
        	System.out.println("Calling query for " + entityClass.getSimpleName() +", gid " + gid + ", time " + t.toString() );
        }
        
        try { 
        	// Zero rows become null; two versions overlapping the same instant would throw
        	// NonUniqueResultException.
        	return query.getSingleResult(); 
        } catch (NoResultException ex) { 
        	if(DEBUG) {
        		System.out.println("NO RESULT");
        	}
        	return null; 
        }
    }

    // Same half-open validity window as findArchEntityByGid, but the version is keyed by namespace
    // and exact name.
    protected Object findArchEntityByName(Class<?> entityClass, String name, int namespaceId, long timestamp)
    {
        Query query = entityManager.createQuery("select t from " + entityClass.getSimpleName() + " t where t.namespaceId = :namespaceId and t.name = :name and t.revisionIn <= :time and t.revisionOut > :time").setParameter("namespaceId", namespaceId).setParameter("name", name).setParameter("time", new Timestamp(timestamp));
        try { return query.getSingleResult(); } catch (NoResultException ex) { return null; }
    }

    protected Object findArchEntityByCode(Class<?> entityClass, String code, int namespaceId, long timestamp)
    {
        // The split literal rejoins into t.revisionOut, giving the same validity window as the
        // other archive lookups, keyed by namespace and code.
        Query query = entityManager.createQuery("select t from " + entityClass.getSimpleName() + " t where t.namespaceId = :namespaceId and t.code = :code and t.revisionIn <= :time and t.revision" +
				"Out > :time").setParameter("namespaceId", namespaceId).setParameter("code", code).setParameter("time", new Timestamp(timestamp));
        try { return query.getSingleResult(); } catch (NoResultException ex) { return null; }
    }

    // Archive lookup by primary id, with the gid built the same way as in findConceptEntityById.
    protected ConceptArchEntity findConceptArchEntityById(int itemId, int namespaceId, long timestamp)
    {
        return (ConceptArchEntity) findArchEntityByGid(ConceptArchEntity.class, DtsDaoUtil.toGid(namespaceId, itemId), timestamp);
    }

    protected ConceptArchEntity findConceptArchEntityByName(String conceptName, int namespaceId, long timestamp)
    {
        ConceptArchEntity pEntity = null;
        // Same upper-cased 255-character prefix compare against valueUIndexable plus exact name
        // match as findConceptEntityByName, restricted to the version valid at the given time.
        Query sql = entityManager.createQuery("select t from ConceptArchEntity t where t.namespaceId = :namespaceId and t.valueUIndexable = upper(substring(:conceptName, 1, 255)) and t.name = :conceptName and t.revisionIn <= :time and t.revisionOut > :time")
                    .setParameter("namespaceId", namespaceId)
                    .setParameter("conceptName", conceptName)
                    .setParameter("time", new Timestamp(timestamp));
        // The loop walks the whole list and overwrites pEntity each time, so with several rows the
        // last one returned is kept; with none, null.
        for(Iterator<?> nav = sql.getResultList().iterator(); nav.hasNext(); ) {
            pEntity = (ConceptArchEntity)nav.next();
        }
        return pEntity;
    }

    protected ConceptArchEntity findConceptArchEntityByCode(String conceptCode, int namespaceId, long timestamp)
    {
        return (ConceptArchEntity) findArchEntityByCode(ConceptArchEntity.class, conceptCode, namespaceId, timestamp);
    }
    
    // Term archive lookups reuse the generic gid and code helpers; the term gid uses the same
    // DtsDaoUtil.toGid folding as concepts.
    @WebMethod(exclude=true)
    public TermArchEntity findTermArchEntityById(int itemId, int namespaceId, long timestamp)
    {
        return (TermArchEntity) findArchEntityByGid(TermArchEntity.class, DtsDaoUtil.toGid(namespaceId, itemId), timestamp);
    }
    
    @WebMethod(exclude=true)
    public TermArchEntity findTermArchEntityByCode(String termCode, int namespaceId, long timestamp)
    {
        return (TermArchEntity) findArchEntityByCode(TermArchEntity.class, termCode, namespaceId, timestamp);
    }
    
    // Same id, then name, then code precedence as findConceptEntity, applied to terms.
    @WebMethod(exclude = true)
    public TermEntity findTermEntity(TObject term)
    {
        TermEntity pEntity = null;
        if (DtsDaoUtil.isRefById(term)) {
            pEntity = findTermEntityById(term.getId(), term.getNamespaceId());
        } else if (DtsDaoUtil.isRefByName(term)) {
            pEntity = findTermEntityByName(term.getName(), term.getNamespaceId());
        } else if (DtsDaoUtil.isRefByCode(term)) {
            pEntity = findTermEntityByCode(term.getCode(), term.getNamespaceId()); 
        }
        return pEntity;
    }
    
    @WebMethod(exclude = true)
    public TermEntity findTermEntityById(int itemId, int namespaceId)
    {
        return entityManager.find(TermEntity.class, DtsDaoUtil.toGid(namespaceId, itemId));
    }

    @WebMethod(exclude = true)
    public TermEntity findTermEntityByName(String termName, int namespaceId)
    {
        // Exact name match only, without the upper-cased prefix clause the concept name lookup
        // uses; several rows with the same name throw NonUniqueResultException.
        Query sql = entityManager.createQuery("select t from TermEntity t where t.namespaceId = :namespaceId and t.name = :termName")
                .setParameter("namespaceId", namespaceId)
                .setParameter("termName", termName);
        try { return (TermEntity) sql.getSingleResult(); } catch (NoResultException ex) { return null; }
    }

    @WebMethod(exclude = true)
    public TermEntity findTermEntityByCode(String termCode, int namespaceId)
    {
        Query sql = entityManager.createQuery("select t from TermEntity t where t.namespaceId = :namespaceId and t.code = :termCode")
                .setParameter("namespaceId", namespaceId)
                .setParameter("termCode", termCode);
        try { return (TermEntity) sql.getSingleResult(); } catch (NoResultException ex) { return null; }
    }
    
    // Property types resolve by id or name only; a reference given solely by code returns null.
    @WebMethod(exclude=true)
    public PropertyTypeEntity findPropertyTypeEntity(TObject pType)
    {
        PropertyTypeEntity pEntity = null;
        if (DtsDaoUtil.isRefById(pType)) {
            pEntity = findPropertyTypeEntityById(pType.getId(), pType.getNamespaceId());
        } else if (DtsDaoUtil.isRefByName(pType)) {
            pEntity = findPropertyTypeEntityByName(pType.getName(), pType.getNamespaceId());
        }
        return pEntity;
    }

    @WebMethod(exclude=true)
    public PropertyTypeEntity findPropertyTypeEntityById(int itemId, int namespaceId)
    {
        return entityManager.find(PropertyTypeEntity.class, DtsDaoUtil.toGid(namespaceId, itemId));
    }

    @WebMethod(exclude=true)
    public PropertyTypeEntity findPropertyTypeEntityByName(String name, int namespaceId)
    {
        // Matches on contentId, not namespaceId, so the namespace id argument is compared with
        // that field.
        Query q = entityManager.createQuery("select t from PropertyTypeEntity t where t.contentId = :namespaceId and t.name = :name")
                    .setParameter("namespaceId", namespaceId)
                    .setParameter("name", name);
        try { return (PropertyTypeEntity) q.getSingleResult(); } catch (NoResultException ex) { return null; }

    }

    // Authority type gids are built with the authority id where the namespace id goes in toGid.
    @WebMethod(exclude=true)
    public AuthPropertyTypeEntity findAuthorityPropertyTypeEntityById(int itemId, int authorityId)
    {
        return entityManager.find(AuthPropertyTypeEntity.class, DtsDaoUtil.toGid(authorityId, itemId));
    }

    @WebMethod(exclude=true)
    public AuthPropertyTypeEntity findAuthorityPropertyTypeEntityByName(String name, int authorityId)
    {
    	// Like findPropertyTypeEntityByName, the owner id is matched against contentId.
    	Query q = entityManager.createQuery("select t from AuthPropertyTypeEntity t where t.contentId = :authorityId and t.name = :name")
                .setParameter("authorityId", authorityId)
                .setParameter("name", name);
        try { return (AuthPropertyTypeEntity) q.getSingleResult(); } catch (NoResultException ex) { return null; }
    }

    @WebMethod(exclude=true)
    public AuthQualifierTypeEntity findAuthorityQualifierTypeEntityById(int itemId, int authorityId)
    {
        return entityManager.find(AuthQualifierTypeEntity.class, DtsDaoUtil.toGid(authorityId, itemId));
    }

    @WebMethod(exclude=true)
    public AuthQualifierTypeEntity findAuthorityQualifierTypeEntityByName(String name, int authorityId)
    {
    	Query q = entityManager.createQuery("select t from AuthQualifierTypeEntity t where t.contentId = :authorityId and t.name = :name")
                .setParameter("authorityId", authorityId)
                .setParameter("name", name);
        try { return (AuthQualifierTypeEntity) q.getSingleResult(); } catch (NoResultException ex) { return null; }
    }

    // Id or name only, as for property types; a code-only reference yields null.
    @WebMethod(exclude = true)
    public AssociationTypeEntity findAssociationTypeEntity(TObject type)
    {
        AssociationTypeEntity pEntity = null;
        if (DtsDaoUtil.isRefById(type)) {
            pEntity = findAssociationTypeEntityById(type.getId(), type.getNamespaceId());
        } else if (DtsDaoUtil.isRefByName(type)) {
            pEntity = findAssociationTypeEntityByName(type.getName(), type.getNamespaceId());
        }
        return pEntity;
    }

    @WebMethod(exclude = true)
    public AssociationTypeEntity findAssociationTypeEntityById(int itemId, int namespaceId)
    {
        return entityManager.find(AssociationTypeEntity.class, DtsDaoUtil.toGid(namespaceId, itemId));
    }

    @WebMethod(exclude = true)
    public AssociationTypeEntity findAssociationTypeEntityByName(String name, int namespaceId)
    {
        // This type is filtered by namespaceId, unlike property and qualifier types, which use
        // contentId.
        Query q = entityManager.createQuery("select t from AssociationTypeEntity t where t.namespaceId = :namespaceId and t.name = :name")
                    .setParameter("namespaceId", namespaceId)
                    .setParameter("name", name);
        try { return (AssociationTypeEntity) q.getSingleResult(); } catch (NoResultException ex) { return null; }
        
    }

    // Id or name only; a code-only reference yields null.
    @WebMethod(exclude = true)
    public QualifierTypeEntity findQualifierTypeEntity(TObject type)
    {
        QualifierTypeEntity pEntity = null;
        if (DtsDaoUtil.isRefById(type)) {
            pEntity = findQualifierTypeEntityById(type.getId(), type.getNamespaceId());
        } else if (DtsDaoUtil.isRefByName(type)) {
            pEntity = findQualifierTypeEntityByName(type.getName(), type.getNamespaceId());
        }
        return pEntity;
    }

    @WebMethod(exclude = true)
    public QualifierTypeEntity findQualifierTypeEntityById(int itemId, int namespaceId)
    {
        return entityManager.find(QualifierTypeEntity.class, DtsDaoUtil.toGid(namespaceId, itemId));
    }

    @WebMethod(exclude = true)
    public QualifierTypeEntity findQualifierTypeEntityByName(String name, int namespaceId)
    {
    	// Filters on contentId with the namespace id, as findPropertyTypeEntityByName does.
    	Query q = entityManager.createQuery("select t from QualifierTypeEntity t where t.contentId = :namespaceId and t.name = :name")
	    		.setParameter("namespaceId", namespaceId)
	    		.setParameter("name", name);
        try { return (QualifierTypeEntity) q.getSingleResult(); } catch (NoResultException ex) { return null; }
    }
    
    public boolean hasAuthorityPermission(int contentId, TAuthorityPermission perm)
    {
        return commonDao.hasAuthorityPermission(contentId, perm);
    }
    
    public boolean hasNamespacePermission(int contentId, TNamespacePermission perm)
    {
        return commonDao.hasNamespacePermission(contentId, perm);
    }

    public boolean hasSubsetPermission(int contentId, TSubsetPermission perm)
    {
        return commonDao.hasSubsetPermission(contentId, perm);
    }
    
    // Converts a negative admin check into a DTSServerValidationException carrying message
    // DTSSERVER-101, so callers call this first and proceed only if it returns.
    protected void checkCallerIsAdmin() {
        if (!this.isCallerAdmin()) {
            throw new DTSServerValidationException(MessageConfig.getMessage("DTSSERVER-101"));
        }
    }
    
    
    // Each check below has the same shape: ask CommonDaoLocal for one permission and, when
    // refused, throw with a message key plus the permission name and, where there is one, the
    // content id.
    protected void checkNamespaceManagePermission(int contentId) {
        if (!commonDao.hasNamespacePermission(contentId, TNamespacePermission.NAMESPACE_MANAGE)) {
            throw new DTSServerValidationException(MessageConfig.getMessage("DTSSERVER-102", "NAMESPACE_MANAGE", String.valueOf(contentId)));
        }
    }

    protected void checkAuthorityManagePermission(int authId) {
        if (!commonDao.hasAuthorityPermission(authId, TAuthorityPermission.AUTHORITY_MANAGE)) {
        	 throw new DTSServerValidationException(MessageConfig.getMessage("DTSSERVER-104", "AUTHORITY_MANAGE", String.valueOf(authId)));
        }
    }
    
    protected void checkSubsetManagePermission(int contentId) {
        if (!commonDao.hasSubsetPermission(contentId, TSubsetPermission.SUBSET_MANAGE)) {
            throw new DTSServerValidationException(MessageConfig.getMessage("DTSSERVER-103", "SUBSET_MANAGE", String.valueOf(contentId)));
        }
    }


    // Goes through this bean's hasSubsetPermission, which in turn calls the same CommonDaoLocal
    // method, so the result matches a direct call.
    protected void checkSubsetWritePermission(int contentId) {
        if (!hasSubsetPermission(contentId, TSubsetPermission.SUBSET_WRITE)) {
            throw new DTSServerValidationException(MessageConfig.getMessage("DTSSERVER-103", "SUBSET_WRITE", String.valueOf(contentId)));
        }
    }
    
    // Admin-level checks take no content id; the message gets only the permission name.
    protected void checkAuthorityAdminPermission() {
        if (!commonDao.hasAdminPermission(TAdminPermission.AUTHORITY_ADMIN)) {
            throw new DTSServerValidationException(MessageConfig.getMessage("DTSSERVER-105", "AUTHORITY_ADMIN"));
        }
    }

    protected void checkNamespaceAdminPermission() {
        if (!commonDao.hasAdminPermission(TAdminPermission.NAMESPACE_ADMIN)) {
            throw new DTSServerValidationException(MessageConfig.getMessage("DTSSERVER-105", "NAMESPACE_ADMIN"));
        }
    }

    protected void checkSubsetAdminPermission() {
        if (!commonDao.hasAdminPermission(TAdminPermission.SUBSET_ADMIN)) {
            throw new DTSServerValidationException(MessageConfig.getMessage("DTSSERVER-105", "SUBSET_ADMIN"));
        }
    }
    
    // Runs a native SQL statement; each map entry is bound as a named parameter with a String
    // value, and a null or empty map runs the SQL with no bindings. Returns the affected row
    // count.
    public int executeUpdate(String sql, Map<String, String> conditions)
    {
    	Query sqlQuery = entityManager.createNativeQuery(sql);
    	
    	if (conditions != null && conditions.size() > 0)
        {
            for (String key : conditions.keySet())
            {
                String value = conditions.get(key);
                sqlQuery.setParameter(key, value);
            }
        }
    	
    	int cnt = sqlQuery.executeUpdate();
    	return cnt;
    }

    // Runs a native query and parses its first column of the first row as an int; values can be
    // Object, so numbers and dates bind with their own types.
    public int getCount(String sql, Map<String, Object> conditions)
    {
    	Query sqlQuery = entityManager.createNativeQuery(sql);
    	
    	if (conditions != null && conditions.size() > 0)
        {
            for (String key : conditions.keySet())
            {
                Object value = conditions.get(key);
                sqlQuery.setParameter(key, value);
            }
        }
    	
    	int cnt = 0;
    	
    	// An empty result list makes get(0) throw IndexOutOfBoundsException, so the SQL must
    	// always return a row, as count(*) does.
    	List<?> results = sqlQuery.getResultList();
    	Object obj = results.get(0);
    	// A multi-column native row arrives as Object[], a single-column one as a bare value; both
    	// are parsed via toString, e.g. a BigInteger 12 gives "12" and then 12. A value above
    	// Integer.MAX_VALUE or a null cell fails parsing.
    	if(obj instanceof Object[]) {
    		Object[] items = (Object[])results.get(0);
    		cnt = Integer.parseInt(items[0].toString());
    	} else {
    		cnt = Integer.parseInt(obj.toString());
    	}
    	
    	return cnt;
    }
	
    // Single-condition convenience form: getEntityCount("TermEntity", "namespaceId", 5) counts
    // TermEntity rows whose namespaceId is 5.
    protected long getEntityCount(String entityName, String keyName, Object value)
    {
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put(keyName, value);
        return getEntityCount(entityName, conditions);
    }

    // Builds JPQL text where each map key serves both as field path and parameter name, e.g.
    // {namespaceId=5, code="X"} gives "select count(*) from TermEntity e where e.namespaceId =
    // :namespaceId and e.code = :code"; a null or empty map counts every row.
    protected long getEntityCount(String entityName, Map<String, Object> param)
    {
        String sql = "select count(*) from " + entityName + " e ";
        if (param != null && param.size() > 0)
        {
            // LinkedHashSet keeps the keys in map iteration order, and the same map is walked
            // again below to bind each named parameter.
            Set<String> conditions = new LinkedHashSet<String>();
            for (String key : param.keySet())
            {
                conditions.add("e." + key + " = :" + key);
            }
            sql += "where " + joinStrings(conditions, " and ");
        }
        Query query = entityManager.createQuery(sql);
        if (param != null && param.size() > 0)
        {
            for (String key : param.keySet())
            {
                query.setParameter(key, param.get(key));
            }
        }

        // JPQL count returns a Long; the null guard maps a missing value to 0.
        Long count = (Long) query.getSingleResult();
        return count == null ? 0 : count;    
    }
    
    // Joins with the delimiter only between items: ["a", "b"] with " and " gives "a and b", one
    // item gives that item, and an empty collection gives "".
    protected static String joinStrings(Collection<String> data, String delim)
    {
        Iterator<String> iter = data.iterator();
        StringBuilder rtn = new StringBuilder();
        if (iter.hasNext())
        {
            rtn.append(iter.next());
            while (iter.hasNext())
            {
                rtn.append(delim).append(iter.next());
            }
        }
        return rtn.toString();
    }
    
    // Null stays null; a Long is returned unchanged; anything else goes through toString, so
    // Integer 7 becomes 7L while "7.0" throws NumberFormatException.
    protected Long toLong(Object obj) {
    	Long l = null;
    	if(obj != null) {
	    	if(obj instanceof Long) {
	    		l = (Long)obj;
	    	} else {
	    		l = Long.parseLong(obj.toString());
	    	}
    	}
    	return l;
    }
    
    // Same rule as toLong for Integer: e.g. a Long 42 becomes 42 via "42", and a value outside int
    // range throws NumberFormatException.
    protected Integer toInteger(Object obj) {
    	Integer i = null;
    	if(obj != null) {
	    	if(obj instanceof Integer) {
	    		i = (Integer)obj;
	    	} else {
	    		i = Integer.parseInt(obj.toString());
	    	}
    	}
    	return i;
    }
}
