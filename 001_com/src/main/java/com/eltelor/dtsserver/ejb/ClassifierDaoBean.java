/*
 * Builds classifier input from the database and runs classification of a namespace through the
 * classifier delegator. loadData runs getConcepts (which calls loadDefiningConcepts), getRoleTypes
 * and getDefiningRoles, and hands the three maps to a ClassifiableNamespace. The maps are keyed by
 * gids written as decimal strings. The error-check queries find active concepts lacking a kind or
 * a parent, and read stored cycle and equivalence errors. classify() runs a fixed chain of checks
 * (queue, existence, write permission, local Ontylog type, writability, pending modifications,
 * kind and parent errors) before converting the namespace and delegating. Each failed check either
 * throws a validation exception or returns a status.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.classifier.ClassifiableNamespace;
import com.eltelor.classifier.ClassifierConcept;
import com.eltelor.classifier.ClassifierRole;
import com.eltelor.classifier.ClassifierRoleType;
import com.eltelor.classifier.util.ReasonerFileUtil;
import com.eltelor.dtsserver.config.msg.MessageConfig;
import com.eltelor.dtsserver.dao.local.ClassifierDaoLocal;
import com.eltelor.dtsserver.dao.local.ClassifierDelegatorLocal;
import com.eltelor.dtsserver.dao.local.CommonDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.remote.ClassifierDao;
import com.eltelor.dtsserver.entity.ClassifyMonitorEntity;
import com.eltelor.dtsserver.entity.ConceptEntity;
import com.eltelor.dtsserver.types.TClassifierHistory;
import com.eltelor.dtsserver.types.TClassifierStatus;
import com.eltelor.dtsserver.types.TClassifyCycleError;
import com.eltelor.dtsserver.types.TClassifyDetail;
import com.eltelor.dtsserver.types.TClassifyEquivError;
import com.eltelor.dtsserver.types.TClassifyStatus;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Stateless bean exposed both remotely and locally; every method is limited to the two declared
 * roles.
 */
@Stateless(name="ClassifierDaoEJB")
@Remote(ClassifierDao.class)
@Local(ClassifierDaoLocal.class)
@DeclareRoles({"apelondts","apelondtsadmin"})
@RolesAllowed({"apelondts","apelondtsadmin"})
public class ClassifierDaoBean implements ClassifierDao {

	// Used for native SQL, JPQL queries and the primary-key lookup of the classify monitor row.
	@PersistenceContext
    private EntityManager entityManager;
	
	@EJB
	private CommonDaoLocal commonDaoLocal;
	
	@EJB
	private NamespaceDaoLocal namespaceDaoLocal;
	
	@EJB
	private SharedDataBean sharedDataBean;
	
	// Runs the classification itself and answers the queue, status and history questions this bean
	// passes on.
	@EJB
	private ClassifierDelegatorLocal classifierDelegator;
	
    /** The logger object. */
    protected Logger logger = Logger.getLogger(getClass().getSimpleName());
    
    
    
    /*-----------------------------------------------------------------------*
     *                Namespace Classifier Data Access
     *-----------------------------------------------------------------------*/

    public Map<String, ClassifierConcept> getConcepts(ClassifiableNamespace namespace) {
    	// Keyed by the gid as a string, the same key form loadDefiningConcepts uses to find a
    	// concept.
    	Map<String, ClassifierConcept> concepts = new HashMap<String, ClassifierConcept>();
    	logger.info("Fetching Concepts for " + namespace.getName());
        //===== Get all concepts.
    	String nativeSQL =   " select                                 " +
                "  	c.gid, c.primitive, c.kind_gid,      " +
                "  	rc.concept_gid as root_gid           " +
                "from                                     " +
                "  dts_concept c                          " +
                "left outer join dts_root_concept rc      " +
                "  on c.gid = rc.concept_gid          " +
                "where c.namespace_id = :namespaceId      " +
                "  and c.status = :status              " ;
                
        // The left outer join keeps non-root concepts, whose root_gid comes back null; only active
        // concepts of the namespace are read.
        Query nativeQuery =  entityManager.createNativeQuery(nativeSQL);
        nativeQuery.setParameter("namespaceId", namespace.getNamespaceId());
        nativeQuery.setParameter("status", TItemStatus.ACTIVE.value());
        
        
        //===== Iterate through result-set.
        List<Object[]> resultList = nativeQuery.getResultList();
        for (Object[] result : resultList) {
        	String sGid = result[0].toString();
        	// Only the exact value "F" in the primitive column marks a concept as defined; any
        	// other value, including "T", makes it primitive.
        	boolean defined = result[1].toString().equals("F");
        	// A row matched in dts_root_concept is what makes a concept a root.
        	boolean root = result[3] != null;
        	Long kindGid = null;
        	// kind_gid may be null; it stays a null Long rather than failing in parseLong.
        	if (result[2] != null) {
        		kindGid = Long.parseLong(result[2].toString());
        	}
        	concepts.put(sGid, new ClassifierConcept(Long.parseLong(sGid), defined, kindGid, root));
        }
        
        //===== Load Multiple Defining Concepts (if any).
        loadDefiningConcepts(namespace, concepts);
        return concepts;
    }
    
    
    // Adds each active superconcept gid to the parent gids of its active child concept. Rows whose
    // child gid is not a key of the map are skipped, so links only land on concepts loaded by
    // getConcepts.
    private void loadDefiningConcepts(ClassifiableNamespace namespace, Map<String, ClassifierConcept> concepts) {
    	logger.info("Fetching Defining Concepts for " + namespace.getName());
    	String nativeSQL = 
			"select dc.concept_gid, dc.superconcept_gid " +           
			"from dts_defining_concept dc, dts_concept c, dts_concept c1 " +    
			"where dc.namespace_id = :namespaceId " +
			"  and dc.concept_gid  = c.gid " +
			"  and c.status = :status " +
			"  and dc.superconcept_gid  = c1.gid " +
			"  and c1.status = :status ";

      	Query nativeQuery = entityManager.createNativeQuery(nativeSQL);
      	nativeQuery.setParameter("namespaceId", namespace.getNamespaceId());
      	nativeQuery.setParameter("status", TItemStatus.ACTIVE.value());

      	List resultList = nativeQuery.getResultList();
      	for (Object result : resultList) {
      		Object[] fields = (Object[])result;
      		String sGid = fields[0].toString();
      		long scGid = Long.parseLong(fields[1].toString());
      		if (concepts.containsKey(sGid)) {
      			// Parents accumulate, so a concept with two defining rows ends with two parent
      			// gids.
      			concepts.get(sGid).getParentGids().add(scGid);
      		} 
      	}
    }
    
    // Maps each role type gid string to its gid, right-identity type and parent type. Unlike the
    // concept queries, no status filter is applied.
    public Map<String, ClassifierRoleType> getRoleTypes(ClassifiableNamespace namespace) {
    	Map<String, ClassifierRoleType> roleTypes = new HashMap<String, ClassifierRoleType>();
    	logger.info("Fetching Role Types for " + namespace.getName());
    	
    	Query nativeQuery;
    	// For an extension, role types of both the extension and its base namespace are read. The
    	// base namespace must therefore be set, since its id is read here.
    	if (namespace.isExtension()) {
        	String nativeSQL = 
        		" select gid, right_identity_role_type_gid, parent_role_type_gid " +
        		" from dts_role_type where namespace_id in (:namespaceId, :baseNamespaceId) ";

        	nativeQuery = entityManager.createNativeQuery(nativeSQL)
        		.setParameter("namespaceId", namespace.getNamespaceId())
        		.setParameter("baseNamespaceId", namespace.getBaseNamespace().getNamespaceId());
    	} else {
        	String nativeSQL = 
        		" select gid, right_identity_role_type_gid, parent_role_type_gid " +
        		" from dts_role_type where namespace_id = :namespaceId ";

        	nativeQuery = entityManager.createNativeQuery(nativeSQL)
        		.setParameter("namespaceId", namespace.getNamespaceId());        			
    	}
    	
    	List resultList = nativeQuery.getResultList();
    	for (Object result : resultList) {
    		Object[] fields = (Object[])result;
    		String sTypeGid = fields[0].toString();
    		long gid = Long.parseLong(sTypeGid);
    		// Both references are nullable columns and stay null when absent.
    		Long riGid = null;
    		Long pGid = null;
    		if (fields[1] != null) {
    			riGid = Long.parseLong(fields[1].toString());
    		}
    		if (fields[2] != null) {
    			pGid = Long.parseLong(fields[2].toString());
    		}
    		ClassifierRoleType roleType = new ClassifierRoleType(gid, riGid, pGid);
    		roleTypes.put(sTypeGid, roleType);
    	}
    	return roleTypes;
    }
    
    // Groups defining roles by the string gid of their concept. Only roles whose concept and value
    // concept are both active are read.
    public Map<String, Set<ClassifierRole>> getDefiningRoles(ClassifiableNamespace namespace) {
    	Map<String, Set<ClassifierRole>> definingRoles = new HashMap<String, Set<ClassifierRole>>();
    	logger.info("Fetching Defining Roles for " + namespace.getName());
    	String nativeSQL = 
    		" select concept_gid, type_gid, value_concept_gid, modifier_id, rolegroup " +
			" from dts_defining_role dr, dts_concept c, dts_concept c1 " +
			" where dr.namespace_id = :namespaceId " +
			"   and dr.concept_gid = c.gid " +
			"   and c.status = :status " +
			"   and dr.value_concept_gid = c1.gid " +
			"   and c1.status = :status ";

      	Query nativeQuery = entityManager.createNativeQuery(nativeSQL);
      	nativeQuery.setParameter("namespaceId", namespace.getNamespaceId());
      	nativeQuery.setParameter("status", TItemStatus.ACTIVE.value());

      	List resultList = nativeQuery.getResultList();
      	for (Object result : resultList) {
      		Object[] fields = (Object[])result;
      		String sConceptGid = fields[0].toString();
      		long conceptGid = Long.parseLong(sConceptGid);
      		long typeGid = Long.parseLong(fields[1].toString());
      		long valueGid = Long.parseLong(fields[2].toString());
      		// modifier_id and rolegroup must be non-null; a null field would fail on toString
      		// here.
      		int modifierId = Integer.parseInt(fields[3].toString());
      		int rolegroup = Integer.parseInt(fields[4].toString());
      		ClassifierRole role = new ClassifierRole(conceptGid, typeGid, valueGid, modifierId, rolegroup);
      		// The first role seen for a concept creates its set. LinkedHashSet keeps query order
      		// and drops roles that ClassifierRole's equality treats as repeats.
      		if (!definingRoles.containsKey(sConceptGid)) {
      			definingRoles.put(sConceptGid, new LinkedHashSet<ClassifierRole>());
      		}
      		definingRoles.get(sConceptGid).add(role);
      	}
    	return definingRoles;
    }
    
    // Runs the three loads one after another, each as its own query, then stores their results on
    // the namespace.
    public void loadData(ClassifiableNamespace namespace) {
    	Map<String, ClassifierConcept> concepts = getConcepts(namespace);
    	Map<String, ClassifierRoleType> roles = getRoleTypes(namespace);
    	Map<String, Set<ClassifierRole>> definingRoles =  getDefiningRoles(namespace);
    	namespace.setData(concepts, roles, definingRoles);
    }
    
    
    /*-----------------------------------------------------------------------*
     *                   Entity <--> Type Conversions
     *-----------------------------------------------------------------------*/

    public ClassifiableNamespace getClassifiableNamespace(TNamespace ns) {
    	// Builds the base namespace first, recursively, so a chain of linked namespaces is
    	// converted bottom up.
    	ClassifiableNamespace namespace = null;
    	ClassifiableNamespace baseNamespace = null;
    	int baseNamespaceId = ns.getLinkedNamespaceId();
    	// A negative linked id means no base, and 0 counts as a real id. For example, -1 gives a
    	// null base. 5 fetches namespace 5 and converts it, following its own link in turn.
    	if (baseNamespaceId >= 0) {
    		TNamespace base = getNamespace(baseNamespaceId);
    		if (base != null) {
    			baseNamespace = getClassifiableNamespace(base);
    		}
    	}
    	// Only the first content version is used; it is null when the namespace has none.
    	TContentVersion version = getLatestVersion(ns.getContentVersions());
    	namespace = new ClassifiableNamespace(ns.getId(), ns.getName(), version, ns.isLocal(), baseNamespace);
    	return namespace;
    }
    
    // Returns null for a null or empty list, else the element at index 0.
    private TContentVersion getLatestVersion(List<TContentVersion> versionList) {
    	TContentVersion version = null;
    	if (versionList != null && versionList.size() > 0) {
    		// The first entry is taken as the latest version.
    		version = versionList.get(0);
    	}
    	return version;
    }

    // Versions are requested so getLatestVersion has content versions to choose from; the result
    // is null when the id is unknown.
    private TNamespace getNamespace(int namespaceId) {
    	TContentAttributeSetDescriptor casd = new TContentAttributeSetDescriptor();
    	casd.setVersions(true);
    	return namespaceDaoLocal.findNamespaceById(namespaceId, casd);
    }

    
    /*-----------------------------------------------------------------------*
     *                       Error Checking Methods
     *-----------------------------------------------------------------------*/
    
    public boolean hasNoKindConcepts(int namespaceId) {
        // Counts active concepts of the namespace with no kind; any count above zero means an
        // error.
        Query q = entityManager.createQuery("select count(c.typeId) from ConceptEntity c where c.namespaceId = :namespaceId and c.kindGid is null and c.status = :status").
            setParameter("namespaceId", namespaceId).setParameter("status", TItemStatus.ACTIVE.value());
        Long count = (Long)q.getSingleResult();
        // A null count is treated the same as zero.
        return (count != null && count > 0);
    }
    
    public boolean hasNoParentConcepts(int namespaceId) {
    	// Counts active concepts that have no active defining superconcept and no root entry. For
    	// example, a concept whose only superconcept is inactive and which is not a root is
    	// counted. Unlike getNoParentConcepts, concepts without a kind are included too.
    	Query q = entityManager.createQuery(
    	    " select count(c.typeId) from ConceptEntity c   " +
    	    " where c.namespaceId = :namespaceId     " +
    	    " and c.status = :status										 " +
    	    " and not exists ( 												   " +
    	    "   select dc.conceptGid from DefiningConceptEntity dc  " +				 
    	    "   where dc.conceptGid = c.gid and exists ( select sc.gid from ConceptEntity sc " +
    	    "     where sc.gid = dc.superconceptGid and sc.status = :status ) )							 " +
    	    " and not exists ( 												   " +
    	    "     select rc.conceptGid from RootConceptEntity rc  " +				 
    	    "     where rc.conceptGid = c.gid )").
            setParameter("status", TItemStatus.ACTIVE.value()).
            setParameter("namespaceId", namespaceId);
        Long count = (Long)q.getSingleResult();
        return (count != null && count > 0);
    }
    
    // Returns an empty list when the namespace is not found. A concept missing both a kind and a
    // parent appears only once, in the no-kind part, because getNoParentConcepts skips concepts
    // without a kind.
    public List<TOntylogConcept> getKindOrParentErrorConcepts(int namespaceId) {
    	TNamespace namespace = getNamespace(namespaceId);
    	List<TOntylogConcept> concepts = new LinkedList<TOntylogConcept>();
    	if (namespace != null) {
    		concepts.addAll(getNoKindConcepts(namespaceId));
    		concepts.addAll(getNoParentConcepts(namespaceId));
    	}
    	return concepts;
    }
    
    public List<TOntylogConcept> getNoKindConcepts(int namespaceId) {
        Query q = entityManager.createQuery("select c from ConceptEntity c where c.namespaceId = :namespaceId and c.status = :status and c.kindGid is null").
            setParameter("status", TItemStatus.ACTIVE.value()).setParameter("namespaceId", namespaceId);
        List resultList = q.getResultList();
        List<TOntylogConcept> cons = new LinkedList<TOntylogConcept>();
        // One timestamp is shared by every conversion in a call, so all returned concepts carry
        // the same snapshot time.
        long snapshotDate = System.currentTimeMillis();
        for (Object aResultList : resultList) {
            ConceptEntity entity = (ConceptEntity)aResultList;
            cons.add(DtsDataModelFactory.toConcept(entity, snapshotDate));
        }
        return cons;
    }
    
    public List<TOntylogConcept> getNoParentConcepts(int namespaceId) {
    	// Same parent test as hasNoParentConcepts, restricted to concepts that do have a kind.
    	Query q = entityManager.createQuery(
    			" select c from ConceptEntity c  " +
    			" where c.namespaceId = :namespaceId    " +
    			" and c.status = :status " +
    			" and c.kindGid is not null  " +
    			" and not exists (              			     " +
    			"   select dc.conceptGid from DefiningConceptEntity dc, ConceptEntity sc " +
    			"   where dc.conceptGid = c.gid           " +
    			"     and dc.superconceptGid = sc.gid " +
    			"     and sc.status = :status)     " +
    			" and not exists (              " +
    			"     select rc.conceptGid from RootConceptEntity rc  " +
    			"     where rc.conceptGid = c.gid )").
    			setParameter("status", TItemStatus.ACTIVE.value()).
    			setParameter("namespaceId", namespaceId);
    	List resultList = q.getResultList();
    	List<TOntylogConcept> cons = new LinkedList<TOntylogConcept>();
    	long snapshotDate = System.currentTimeMillis();
    	for (Object aResultList : resultList) {
    		ConceptEntity entity = (ConceptEntity)aResultList;
    		cons.add(DtsDataModelFactory.toConcept(entity, snapshotDate));
    	}
    	return cons;
    }
        
    // The outer join keeps cycle rows that have no role type. Ordering by cycle id keeps the
    // members of one cycle next to each other.
    public List<TClassifyCycleError> getCycleErrors(int namespaceId) {
        Query q = entityManager.createQuery(
            "select t.cycleId, c.typeId, c.name, c.code, c.namespaceId, " +
            "  r.typeId, r.name, r.namespaceId " +
            "from ClassifyCycleErrorEntity t " +
            "left outer join t.roleType r, ConceptEntity c where t.namespaceId = :namespaceId and t.conceptGid = c.gid order by t.cycleId").
            setParameter("namespaceId", namespaceId);
        List resultList = q.getResultList();
        List<TClassifyCycleError> cycleErrors = new LinkedList<TClassifyCycleError>();
        for (Object result : resultList) {
            Object[] items = (Object[])result;
            TClassifyCycleError cycleError = new TClassifyCycleError();
            cycleError.setCycleNumber((Integer)items[0]);
            TConcept concept = new TConcept();
            concept.setId((Integer)items[1]);
            concept.setName((String)items[2]);
            concept.setCode((String)items[3]);
            concept.setNamespaceId((Integer)items[4]);
            cycleError.setConcept(concept);
            // A role type is attached only when the join found one; otherwise fields 5 to 7 are
            // null.
            if (items[5] != null) {
                TRoleType type = new TRoleType();
                type.setId((Integer)items[5]);
                type.setName((String)items[6]);
                type.setNamespaceId((Integer)items[7]);
                cycleError.setRoleType(type);
            }
            cycleErrors.add(cycleError);
        }
        return cycleErrors;
    }

    // Each stored row pairs two concepts. The result is sorted by the first concept's namespace
    // id, then by its name.
    public List<TClassifyEquivError> getEqErrors(int namespaceId) {
        Query q = entityManager.createQuery(
            "select c1.typeId, c1.name, c1.code, c1.namespaceId, c2.typeId, c2.name, c2.code, c2.namespaceId " +
            "from ClassifyEqErrorEntity t, ConceptEntity c1, ConceptEntity c2 where t.namespaceId = :namespaceId and t.concept1Gid = c1.gid and t.concept2Gid = c2.gid order by c1.namespaceId, c1.name").
            setParameter("namespaceId", namespaceId);
        List resultList = q.getResultList();
        List<TClassifyEquivError> equivErrors = new LinkedList<TClassifyEquivError>();
        for (Object result : resultList) {
        	Object[] items = (Object[])result;
        	TClassifyEquivError equivError = new TClassifyEquivError();
        	TConcept concept1 = new TConcept();
        	concept1.setId((Integer)items[0]);
        	concept1.setName((String)items[1]);
        	concept1.setCode((String)items[2]);
        	concept1.setNamespaceId((Integer)items[3]);
        	equivError.setConcept1(concept1);
        	
        	TConcept concept2 = new TConcept();
        	concept2.setId((Integer)items[4]);
        	concept2.setName((String)items[5]);
        	concept2.setCode((String)items[6]);
        	concept2.setNamespaceId((Integer)items[7]);
        	equivError.setConcept2(concept2);
        	equivErrors.add(equivError);
        }
        return equivErrors;
    }

    
    // Decides whether classification is pending from the monitor row for the namespace. The
    // comparison is strict: lastModified 200 against lastClassified 100 (in millis) means
    // required, while equal times mean not required.
    @Override
    public TClassifyDetail getClassifyDetail(int namespaceId) {
    	TClassifyDetail cd = new TClassifyDetail();
    	// Looked up by primary key, which is the namespace id.
    	ClassifyMonitorEntity entity = entityManager.find(ClassifyMonitorEntity.class, namespaceId);
    	if (entity != null) {
    		cd.setClassifiedLastAt(DtsDaoUtil.toDateTime(entity.getLastClassified()));
    		// If Modified after last Classified, then Classification is needed.
    		cd.setClassifyRequired(entity.getLastModified().after(entity.getLastClassified()));
    	} else {
    		// If namespace has not been classified, then Classification is needed.
    		cd.setClassifiedLastAt(DtsDaoUtil.toDateTime(Long.valueOf(0L)));
    		cd.setClassifyRequired(true);
    	}
    	return cd;
    }

    /*-----------------------------------------------------------------------*
     *                         Classification Methods
     *-----------------------------------------------------------------------*/

	@Override
	public TClassifyStatus classify(int namespaceId) {
		
		//===== Clear out the classifier files that aren't needed.
		List<TNamespace> validNamespaces = namespaceDaoLocal.getNamespaces();
		// Ids of every namespace currently returned. Reasoner files for other ids are purged. This
		// runs before any check, so it happens even when the request is then rejected.
		Collection<Integer> validNamespaceIds = new HashSet<Integer>();
		for (TNamespace validNamespace : validNamespaces) {
			validNamespaceIds.add(validNamespace.getId());
		}
		ReasonerFileUtil.purgeUnusedReasoners(validNamespaceIds);
		
		// The queue check runs before the existence and permission checks, so a queued id gets
		// ALREADY_QUEUED without them.
		if (isNamespaceQueued(namespaceId)) {
			return TClassifyStatus.ALREADY_QUEUED;
		}
		TNamespace ns = getNamespace(namespaceId);

		
        // A missing namespace, missing write permission, wrong type or read-only namespace are all
        // reported by throwing, not by a status value.
        if (ns == null) {
        	throw new DTSServerValidationException("Namespace does not exist.");
        }			
    	
    	//===== Verify that the user has write access to the namespace.
    	if (!commonDaoLocal.hasNamespacePermission(namespaceId, TNamespacePermission.NAMESPACE_WRITE)) {
    		throw new DTSServerValidationException(
    				MessageConfig.getMessage("DTSSERVER-104", String.valueOf(namespaceId), "NAMESPACE_WRITE"));
    	}

    	// Namespaces to be Classified must be local Ontylog Type.
    	TNamespaceType type = ns.getNamespaceType();
        // The namespace must be local and of Ontylog or Ontylog-extension type. Only then is
        // writability tested; any other combination throws the non-local error.
        if (ns.isLocal() &&
        	(type == TNamespaceType.ONTYLOG || type == TNamespaceType.ONTYLOG_EXTENSION)) {
	        if (!ns.isWritable()) {
	            throw new DTSServerValidationException("Namespace is not Writable.");
	        }
        } else {
        	throw new DTSServerValidationException("Namespace is not a local Ontylog Namespace.");
        }

        // If there are no modifications, there is no need to Classify.
        if (!getClassifyDetail(namespaceId).isClassifyRequired()) {
        	return TClassifyStatus.CLASSIFY_NOT_REQUIRED;
        }

        // Check for Kind Errors
        if (hasNoKindConcepts(namespaceId)) {
        	return TClassifyStatus.MISSING_KIND_ERROR;
        }

        // Check for Parent (Defining or Root) Errors
        if (hasNoParentConcepts(namespaceId)) {
        	return TClassifyStatus.MISSING_DEFINING_CONCEPT_ERROR;
        }

    	// Conversion happens only after every check passes; it may recurse into the base
    	// namespace.
    	ClassifiableNamespace namespace = this.getClassifiableNamespace(ns);
        try {
        	// Any exception from the delegator is wrapped in a DTSServerException, with its
        	// message appended to a fixed prefix.
        	classifierDelegator.classify(namespace);
        } catch (Exception e) {
        	throw new DTSServerException("Classification Error. " + e.getMessage(), e);
        }
        
        // The status is read from the namespace object after the delegator has worked on it.
        return namespace.getClassifyStatus();
	}
	

	// Passed straight to the delegator.
	@Override
	public TClassifierStatus getClassifierStatus() {
		return classifierDelegator.getClassifierStatus();
	}
	
	@Override
	public TClassifierHistory getClassifierHistory() {
		return classifierDelegator.getClassifierHistory();
	}
	
	// Also used by classify() to reject a namespace that is already waiting.
	public boolean isNamespaceQueued(int namespaceId) {
		return classifierDelegator.isNamespaceQueued(namespaceId);
	}

}
