/*
 * Runs the server's search operations as a stateless EJB that only the two declared roles may
 * call. Each public finder asks SearchQueryFactory for a JPQL string for its kind of search and
 * creates a Query on the injected EntityManager. It binds the type identifiers it owns (typeGid,
 * qualTypeGid, kindGid, typeName or contentId) and hands the query to one of six private
 * executors. The executors share one sequence: pick a snapshot time, bind the upper-cased LIKE
 * pattern, the time and any optional filters, apply paging, log, run the query, then turn each row
 * into a transfer object. When the attribute set descriptor asks for no attributes a row is mapped
 * directly; otherwise the matching DAO bean reloads the full object by id.
 * executeConceptTextSearch instead runs caller-supplied native SQL and pairs each concept with a
 * rank.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.dao.local.ConceptDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.local.SearchDaoLocal;
import com.eltelor.dtsserver.dao.local.SubsetDaoLocal;
import com.eltelor.dtsserver.dao.local.TermDaoLocal;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.entity.BasicConceptEntity;
import com.eltelor.dtsserver.entity.KindArchEntity;
import com.eltelor.dtsserver.entity.KindEntity;
import com.eltelor.dtsserver.entity.KindItem;
import com.eltelor.dtsserver.entity.NamespaceEntity;
import com.eltelor.dtsserver.entity.SubsetEntity;
import com.eltelor.dtsserver.entity.SubsetVersionEntity;
import com.eltelor.dtsserver.entity.TermArchEntity;
import com.eltelor.dtsserver.entity.VersionEntity;
import com.eltelor.dtsserver.search.SearchQueryFactory;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TConceptSearchResult;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentSearchOptions;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetSearchOptions;
import com.eltelor.dtsserver.types.TTerm;
import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TTermSearchOptions;
import com.eltelor.dtsserver.types.TVersionSearchOptions;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;
import com.eltelor.dtsserver.util.query.DtsQueryParser;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * The SearchDao contains search methods. The methods will return a List
 * of one or more data objects (like TOntylogConcept, or TNamespace, TTerm, etc.).
*/
@Stateless(name="SearchDaoEJB")
@Remote(SearchDao.class)
@Local(SearchDaoLocal.class)
@DeclareRoles({"apelondts","apelondtsadmin"})
@RolesAllowed({"apelondts","apelondtsadmin"})
public class SearchDaoBean extends BasicDaoBean implements SearchDaoLocal {

    // Container-injected persistence context; every query in this bean is created on it, and
    // findKind loads kinds through it.
    @PersistenceContext private EntityManager em;
    // Injected local DAO beans. The executors call them only when the caller wants attributes, to
    // reload a full concept, term, namespace or version, or subset by the id found in a search
    // row.
    @EJB private ConceptDaoLocal conQuery;
    @EJB private TermDaoLocal termQuery;
    @EJB private NamespaceDaoLocal nsQuery;
    @EJB private SubsetDaoLocal ssQuery;


    // A null kind, or one whose id is 0, means no kind filter. The factory gets the same kind, so
    // its query leaves out kindGid, and that is why kindGid is bound only in the other case. No
    // pattern is passed, so the executor binds no pattern parameter.
    public List<TOntylogConcept> findConceptsWithKind(TKind kind, TConceptSearchOptions options ) {
        boolean noKind = kind == null || kind.getId() == 0;
        Query q = em.createQuery(SearchQueryFactory.conceptsWithKind(kind,options).getSelectQuery());
        if(!noKind){
            q.setParameter("kindGid", DtsDaoUtil.findGid(kind));
        }
        return executeConceptVersionSearch(q, options);
    }

    // Picks the path by the database type that commonDao reports. For "sqlserver" it calls the
    // same-transaction variant directly; for any other value, null included, it goes through the
    // variant marked NOT_SUPPORTED. Both end in the same query and executor.
    @Override
    public List<TOntylogConcept> findConceptsWithNameMatching( String pattern, TConceptSearchOptions options ) {
        String databaseType = commonDao.getServerDatabaseType();
        if( "sqlserver".equals(databaseType)) {
            return findConceptsWithNameMatchingUsingSameTransaction(pattern, options);
        }
        return findConceptsWithNameMatchingUsingNewTransaction( pattern, options );
    }

    
    // NOT_SUPPORTED means that, when the container applies the attribute, the search runs with any
    // caller transaction suspended; the body only delegates to the same-transaction variant.
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public List<TOntylogConcept> findConceptsWithNameMatchingUsingNewTransaction( String pattern, TConceptSearchOptions options ) {
        return findConceptsWithNameMatchingUsingSameTransaction(pattern, options);
    }

    // Does the actual name search: the factory builds the query from the pattern and options, and
    // the executor binds pattern, time and filters. It has no transaction attribute of its own.
    public List<TOntylogConcept> findConceptsWithNameMatchingUsingSameTransaction( String pattern, TConceptSearchOptions options ) {
        Query q = em.createQuery(SearchQueryFactory.conceptsWithNameMatching(pattern, options).getSelectQuery());
        return executeConceptVersionSearch(q, pattern, options);
    }


    // Matches the pattern against synonyms of any type; the typed overload further down also binds
    // typeGid to limit the search to one synonym type.
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public List<TOntylogConcept> findConceptsWithSynonymMatching(String pattern, TConceptSearchOptions options) {
        Query q = em.createQuery(SearchQueryFactory.conceptsWithSynonymMatching(pattern, options).getSelectQuery());
        return executeConceptVersionSearch(q, pattern, options);
    }

    
    // Limits matches to properties of propType by binding its global id from DtsDaoUtil.findGid as
    // typeGid, so the factory query must declare typeGid next to pattern and time.
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public List<TOntylogConcept> findConceptsWithPropertyMatching( TPropertyType propType, String pattern, TConceptSearchOptions options ) {
        Query q = em.createQuery(SearchQueryFactory.conceptsWithPropertyMatching(pattern,options).getSelectQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(propType));
        List<TOntylogConcept> rtn = executeConceptVersionSearch(q, pattern, options);
        return rtn;
    }


    //todo WORK IN PROGRESS
    public List<TOntylogConcept> findConceptsWithPropertyContaining( TPropertyType propType, String pattern, TConceptSearchOptions options ) {
        return new ArrayList<TOntylogConcept>();
    }

    
    // The forward and inverse role searches share one helper and differ only in the inverse flag
    // handed to the factory: false here, true in the inverse method below.
    @Override
    public List<TOntylogConcept> findConceptsWithRoleMatching( TRoleType roleType, String pattern, TConceptSearchOptions options ) {
        return findConceptsWithRoleMatching(roleType, pattern, options, false);
    }

    
    @Override
    public List<TOntylogConcept> findConceptsWithInverseRoleMatching( TRoleType roleType, String pattern, TConceptSearchOptions options ) {
        return findConceptsWithRoleMatching(roleType, pattern, options, true);
    }

    
    // Shared body of the role searches. The generated query takes typeGid, bound from roleType,
    // plus the pattern, time and optional filters that the executor binds.
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    protected List<TOntylogConcept> findConceptsWithRoleMatching( TRoleType roleType, String pattern, TConceptSearchOptions options, boolean inverse ) {
        Query q = em.createQuery(SearchQueryFactory.conceptsWithRoleMatching(pattern, options, inverse).getSelectQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(roleType));
        return executeConceptVersionSearch(q, pattern, options);
    }

    
    // As with roles, both concept association searches go through one helper; the inverse variant
    // passes its fromConceptName as the pattern.
    @Override
    public List<TOntylogConcept> findConceptsWithConceptAssociationMatching(TAssociationType conceptAssocType, String pattern, TConceptSearchOptions options) {
        return findConceptsWithConceptAssociationMatching(conceptAssocType, pattern, options, false);
    }
    
    
    @Override
    public List<TOntylogConcept> findConceptsWithInverseConceptAssociationMatching(TAssociationType invConceptAssocType, String fromConceptName, TConceptSearchOptions options) {
        return findConceptsWithConceptAssociationMatching(invConceptAssocType, fromConceptName, options, true);
    }
    
    
    // Binds the association type as typeGid; one factory method serves both directions, selected
    // by inverse.
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    protected List<TOntylogConcept> findConceptsWithConceptAssociationMatching(TAssociationType conceptAssocType, String pattern,
                    TConceptSearchOptions options, boolean inverse) {
        Query q = em.createQuery(SearchQueryFactory.conceptsWithConceptAssociationMatching(pattern, options, inverse).getSelectQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(conceptAssocType));
        return executeConceptVersionSearch(q, pattern, options);
    }


    // Overload that limits synonym matching to one synonym type: synonymTermName is the pattern
    // and synonymType's global id is bound as typeGid.
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public List<TOntylogConcept> findConceptsWithSynonymMatching( TAssociationType synonymType, String synonymTermName,
                                                                   TConceptSearchOptions options ) {
        Query q = em.createQuery(SearchQueryFactory.conceptsWithSpecifiedSynonymMatching(synonymTermName,options).getSelectQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(synonymType));
        return executeConceptVersionSearch(q, synonymTermName, options);
    }

    
    // Needs both the property type and the qualifier type; their global ids fill typeGid and
    // qualTypeGid, so the factory query must name both parameters.
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public List<TOntylogConcept> findConceptsWithPropertyQualifierMatching( TPropertyType propType, TQualifierType qualType,
                                                                             String pattern, TConceptSearchOptions options ) {
        Query q = em.createQuery(SearchQueryFactory.conceptsWithPropertyQualifierMatching(pattern,options).getSelectQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(propType));
        q.setParameter("qualTypeGid", DtsDaoUtil.findGid(qualType));
        return executeConceptVersionSearch(q, pattern, options);
    }


    // Like the property-qualifier search but over associations, with the inverse flag passed on to
    // the factory and both type ids bound.
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public List<TOntylogConcept> findConceptsWithAssociationQualifierMatching( TAssociationType assnType, TQualifierType qualType,
                                                                                String pattern, TConceptSearchOptions options, boolean inverse ) {
        Query q = em.createQuery(SearchQueryFactory.conceptsWithAssociationQualifierMatching(pattern, options, inverse).getSelectQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(assnType));
        q.setParameter("qualTypeGid", DtsDaoUtil.findGid(qualType));
        return executeConceptVersionSearch(q, pattern, options);
    }

    
    // Term searches end in executeTermVersionSearch, which always upper-cases and binds the
    // pattern, so callers must pass a non-null pattern here and in every term finder below.
    @Override
    public List<TTerm> findTermsWithNameMatching( String pattern, TTermSearchOptions options) {
        Query q = em.createQuery(SearchQueryFactory.termsWithNameMatching(pattern, options).getSelectQuery());
        return executeTermVersionSearch(q, pattern, options);
    }

    
    // Binds typeGid inline by chaining setParameter, which returns the same Query.
    @Override
    public List<TTerm> findTermsWithPropertyMatching( TPropertyType propType, String pattern, TTermSearchOptions options ) {
        Query q = em.createQuery(SearchQueryFactory.termsWithPropertyMatching(pattern,options).getSelectQuery()).
                setParameter("typeGid",DtsDaoUtil.findGid(propType));
        return executeTermVersionSearch(q, pattern, options);
    }

    
    @Override
    public List<TTerm> findTermsWithPropertyQualifierMatching( TPropertyType propType, TQualifierType qualType,
                                                                String pattern, TTermSearchOptions options ) {
        Query q = em.createQuery(SearchQueryFactory.termsWithPropertyQualifierMatching(pattern,options).getSelectQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(propType));
        q.setParameter("qualTypeGid", DtsDaoUtil.findGid(qualType));
        return executeTermVersionSearch(q, pattern, options);
    }

    // Forward term association search with inverse false; the inverse method below passes true and
    // uses fromTermName as the pattern.
    @Override
    public List<TTerm> findTermsWithTermAssociationMatching(TAssociationType termAssocType, String toTermName, TTermSearchOptions options) {
        return findTermsWithTermAssociationMatching(termAssocType, toTermName, options, false);
    }
    
    @Override
    public List<TTerm> findTermsWithInverseTermAssociationMatching(TAssociationType termAssocType, String fromTermName, TTermSearchOptions options) {
        return findTermsWithTermAssociationMatching(termAssocType, fromTermName, options, true);
    }
    
    // Shared body of the two term association searches; typeGid comes from termAssocType.
    protected List<TTerm> findTermsWithTermAssociationMatching(TAssociationType termAssocType, String toTermName,
                                                                TTermSearchOptions options, boolean inverse) {
        Query q = em.createQuery(SearchQueryFactory.termsWithTermAssociationMatching(toTermName, options, inverse).getSelectQuery());
        q.setParameter("typeGid",DtsDaoUtil.findGid(termAssocType));
        return executeTermVersionSearch(q, toTermName, options);
    }

    // Reaches terms from the concept side of a synonym association: conceptName is the pattern and
    // synonymType fills typeGid.
    @Override
    public List<TTerm> findTermsWithInverseSynonymMatching(TAssociationType synonymType, String conceptName, TTermSearchOptions options) {
        Query q = em.createQuery(SearchQueryFactory.termsWithInverseSynonymMatching(conceptName, options).getSelectQuery());
        q.setParameter("typeGid",DtsDaoUtil.findGid(synonymType));
        return executeTermVersionSearch(q, conceptName, options);
    }

    // Term counterpart of the concept association-qualifier search: it binds typeGid and
    // qualTypeGid and passes inverse through to the factory.
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public List<TTerm> findTermsWithAssociationQualifierMatching( TAssociationType assnType, TQualifierType qualType, String pattern,
                                                                   TTermSearchOptions options, boolean inverse ) {
        Query q = em.createQuery(SearchQueryFactory.termsWithAssociationQualifierMatching(pattern, options, inverse).getSelectQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(assnType));
        q.setParameter("qualTypeGid", DtsDaoUtil.findGid(qualType));
        return executeTermVersionSearch(q, pattern, options);
    }


    // Finds namespaces by property type name alone. The factory gets true and only typeName is
    // bound, so that query must not require contentId. The overload below passes false and binds
    // contentId as well.
    @Override
    public List<TNamespace> findNamespacesWithPropertyMatching( String typeName, String pattern, TContentSearchOptions options ) {
        Query q = em.createQuery(SearchQueryFactory.namespacesWithPropertyMatching(pattern,options,true).getSelectQuery());
        q.setParameter("typeName", typeName);
        List<TNamespace> rtn = executeNamespaceSearch(q, pattern, options);
        return rtn;
    }


    // Ties the property type to its own content item by binding the type's name as typeName and
    // its namespace id as contentId, with false given to the factory.
    public List<TNamespace> findNamespacesWithPropertyMatching( TPropertyType propType, String pattern, TContentSearchOptions options ) {
        Query q = em.createQuery(SearchQueryFactory.namespacesWithPropertyMatching(pattern,options,false).getSelectQuery());
        q.setParameter("typeName", propType.getName());
        q.setParameter("contentId", propType.getNamespaceId());
        List<TNamespace> rtn = executeNamespaceSearch(q, pattern, options);
        return rtn;
    }

    // Same name-only form as the namespace search, but it returns matching namespace versions
    // through executeNamespaceVersionSearch.
    @Override
    public List<TContentVersion> findNamespaceVersionsWithPropertyMatching(String typeName, String pattern, TVersionSearchOptions options) {
        Query q = em.createQuery(SearchQueryFactory.namespaceVersionsWithPropertyMatching(pattern,options,true).getSelectQuery());
        q.setParameter("typeName", typeName);
        List<TContentVersion> rtn = executeNamespaceVersionSearch(q, pattern, options);
        return rtn;
    }

    // Version search with the property type qualified by its namespace id, bound as contentId.
    public List<TContentVersion> findNamespaceVersionsWithPropertyMatching( TPropertyType propType, String pattern, TVersionSearchOptions options ) {
        Query q = em.createQuery(SearchQueryFactory.namespaceVersionsWithPropertyMatching(pattern,options,false).getSelectQuery());
        q.setParameter("typeName", propType.getName());
        q.setParameter("contentId", propType.getNamespaceId());
        List<TContentVersion> rtn = executeNamespaceVersionSearch(q, pattern, options);
        return rtn;
    }

    // Subset search by property type name alone; in the true case only typeName is bound.
    @Override
    public List<TSubset> findSubsetsWithPropertyMatching(String typeName, String pattern, TSubsetSearchOptions options) {
        Query q = em.createQuery(SearchQueryFactory.subsetsWithPropertyMatching(pattern,options,true).getSelectQuery());
        q.setParameter("typeName", typeName);
        List<TSubset> rtn = executeSubsetSearch(q, pattern, options);
        return rtn;
    }

    // Binds both the property type's name and its namespace id, matching the query built with
    // false.
    public List<TSubset> findSubsetsWithPropertyMatching( TPropertyType propType, String pattern, TSubsetSearchOptions options ) {
        Query q = em.createQuery(SearchQueryFactory.subsetsWithPropertyMatching(pattern,options,false).getSelectQuery());
        q.setParameter("typeName", propType.getName());
        q.setParameter("contentId", propType.getNamespaceId());
        List<TSubset> rtn = executeSubsetSearch(q, pattern, options);
        return rtn;
    }

    // Subset version search by property type name alone, with true given to the factory.
    @Override
    public List<TContentVersion> findSubsetVersionsWithPropertyMatching(String typeName, String pattern, TVersionSearchOptions options) {
        Query q = em.createQuery(SearchQueryFactory.subsetVersionsWithPropertyMatching(pattern,options,true).getSelectQuery());
        q.setParameter("typeName", typeName);
        List<TContentVersion> rtn = executeSubsetVersionSearch(q, pattern, options);
        return rtn;
    }

    // Subset version search with the type's name and namespace id bound.
    public List<TContentVersion> findSubsetVersionsWithPropertyMatching( TPropertyType propType, String pattern, TVersionSearchOptions options ) {
        Query q = em.createQuery(SearchQueryFactory.subsetVersionsWithPropertyMatching(pattern,options,false).getSelectQuery());
        q.setParameter("typeName", propType.getName());
        q.setParameter("contentId", propType.getNamespaceId());
        List<TContentVersion> rtn = executeSubsetVersionSearch(q, pattern, options);
        return rtn;
    }




    // Form for searches without a text pattern, such as the kind search; passing null makes the
    // executor skip the pattern parameter.
    private List<TOntylogConcept> executeConceptVersionSearch ( Query q, TConceptSearchOptions options ) {
        return executeConceptVersionSearch(q, null, options);
    }

    // Central concept executor. The snapshot time is options.getSnapshotDate() if set, else the
    // descriptor's snapshot date, else the current time. For example, with no date in the options
    // but one in the descriptor, the descriptor's date is used. Time is always bound, while status
    // and namespaceId are bound only when the options set them, so the factory must add those
    // clauses under the same conditions.
    private List<TOntylogConcept> executeConceptVersionSearch ( Query q, String pattern, TConceptSearchOptions options ) {
        TConceptAttributeSetDescriptor casd = options.getAttributeSetDescriptor();

        Calendar defaultSnapshotDate = Calendar.getInstance();
        if( casd != null && casd.getSnapshotDate() != null ) {
            defaultSnapshotDate = casd.getSnapshotDate();
        }
        Calendar snapshotDate = options.getSnapshotDate() != null? options.getSnapshotDate() : defaultSnapshotDate;

        // Upper-cases the pattern before DtsDaoUtil prepares it for LIKE; for "asth" the prepared
        // form of "ASTH" is bound.
        if ( pattern != null ) {
            pattern = DtsDaoUtil.prepareLikePattern(pattern.toUpperCase());
            q.setParameter("pattern", pattern);
        }
        q.setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));

        if (options.getStatus() != null) {
            q.setParameter("status", options.getStatus().value());
        }
        // A contentId of -1 means all namespaces; any other value, 0 included, is bound as
        // namespaceId.
        if ( options.getContentId() != -1 ) {
            q.setParameter("namespaceId", options.getContentId());
        }

        // Paging: a firstResult of 0 or less leaves the offset unset, and the limit applies only
        // when 0 < limit < Integer.MAX_VALUE, so 0, negative values and MAX_VALUE all mean no cap.
        // With firstResult 20 and limit 10, rows 21 to 30 come back.
        if( options.getFirstResult() > 0) {
            q.setFirstResult(options.getFirstResult());
        }
        if( options.getLimit() > 0 && options.getLimit() < Integer.MAX_VALUE) {
            q.setMaxResults(options.getLimit());
        }

        String sqlString = DtsQueryParser.getExecutedQueryString(q);
        logger.info("Executing query: \n"+sqlString);

        // Using TTyped entities take up too much memory so get the values as Object[];
        List<?> resultList = q.getResultList();
        logger.info("Got results");

        List<TOntylogConcept> conList = new ArrayList<TOntylogConcept>();
        // Kind cache for this call only, keyed by gid and time, so concepts that share a kind cost
        // one lookup; gid 42 at time 1000 is stored under "42:1000".
        HashMap<String,TKind> kindMap = new HashMap<String,TKind>(1);
        // Starts at the request snapshot and is replaced by a row's own snapshot when the query
        // returns more than nine columns.
        Calendar conSnapshotDate = snapshotDate;
        logger.info("Creating data objects for "+resultList.size()+" records.");
        // Light mapping is used when the descriptor asks for no attributes or
        // options.isSkipAttributes() is set; otherwise every row costs a full reload through
        // conQuery.
        boolean skipAttributes =  DtsDaoUtil.isNoAttributesCASD(casd) || options.isSkipAttributes();
        for(int i = 0; i<resultList.size(); i++) {
            // Expected row layout: 0 namespace id, 1 concept id, 2 name, 3 code, 4 primitive flag,
            // 5 kind gid (may be null), 6 status value, 7 and 8 the revision-in and revision-out
            // timestamps, and optionally 9 a per-row snapshot timestamp.
            Object[] items = (Object[])resultList.get(i);
            int namespaceId = (Integer)items[0];
            int id = (Integer)items[1];
            // Once set, the row's snapshot drives both the concept's snapshot date and the full
            // reload time for this row and for later rows.
            if( items.length > 9 ) {
                conSnapshotDate = DtsDaoUtil.toDateTime((Timestamp)items[9]);
            }
            if(skipAttributes) {
                TOntylogConcept con = new TOntylogConcept();
                con.setNamespaceId(namespaceId);
                con.setId(id);
                con.setName((String)items[2]);
                con.setCode((String)items[3]);
                // Primitive is true only for "T" in either case; any other value, or null, gives
                // false.
                con.setPrimitive("T".equalsIgnoreCase((String)items[4]));
                Long kindGid = (Long)items[5];
                // The kind is fetched at the request snapshot time, not the per-row one; a null
                // gid leaves the kind unset.
                if( kindGid != null ){
                    con.setKind(findKindByTime(kindGid, snapshotDate.getTimeInMillis(), kindMap));
                }
                con.setStatus(TItemStatus.fromValue((String)items[6]));
                con.setRevisionIn(DtsDaoUtil.toDateTime((Timestamp)items[7]));
                // items[8] must be present because getTime is called on it; its millisecond value
                // is passed to DtsDaoUtil.assignRevisionOut.
                con.setRevisionOut(DtsDaoUtil.assignRevisionOut((Long)((Timestamp)items[8]).getTime()));
                con.setSnapshotDate(conSnapshotDate);
                conList.add(con);
            } else {
                // Full path: conQuery reloads the concept version by id and namespace at the row's
                // snapshot time, using the descriptor's attribute set.
                conList.add( conQuery.findConceptVersionById(id, namespaceId, conSnapshotDate.getTimeInMillis(),casd));
            }
        }
        logger.info("Returning data list");
        return conList;
    }
    
    // Kind lookup used by the text search, cached by gid in the caller's map; on a miss it loads
    // the KindEntity by primary key, converts it and stores the result.
    private TKind findKind(Long kindGid, HashMap<Long,TKind> kindMap ) {
        TKind tKind = kindMap.get(kindGid);
        if( tKind == null ) {
            tKind = DtsDataModelFactory.toKind((KindItem)em.find(KindEntity.class, kindGid));
            kindMap.put( kindGid, tKind );
        }
        return tKind;
    }

    // Time-specific kind lookup. The cache key joins gid and time, so the same kind at two
    // snapshot times is looked up twice; a miss reads the KindArchEntity for that gid and time
    // through findArchEntityByGid.
    private TKind findKindByTime(Long gid, Long time, HashMap<String,TKind> kindMap ) {
        String key = gid+":"+time;
        TKind kind = kindMap.get(key);
        if( kind == null ){
            kind = DtsDataModelFactory.toKind((KindItem)findArchEntityByGid(KindArchEntity.class,gid,time));
            kindMap.put( key, kind );
        }
        return kind;
    }


    // Term executor with the same snapshot and paging rules as the concept one. It binds the
    // pattern unconditionally and filters by options.getNamespaceId(), with -1 meaning none. Its
    // query must return TermArchEntity objects rather than column arrays.
    private List<TTerm> executeTermVersionSearch (Query q, String pattern, TTermSearchOptions options ) {
        TTermAttributeSetDescriptor asd = options.getAttributeSetDescriptor();

        Calendar defaultSnapshotDate = Calendar.getInstance();
        if( asd != null && asd.getSnapshotDate() != null ) {
            defaultSnapshotDate = asd.getSnapshotDate();
        }
        Calendar snapshotDate = options.getSnapshotDate() != null? options.getSnapshotDate() : defaultSnapshotDate;

        pattern = DtsDaoUtil.prepareLikePattern(pattern.toUpperCase());
        q.setParameter("pattern", pattern);
        q.setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));

        if (options.getStatus() != null) {
            q.setParameter("status", options.getStatus().value());
        }
        if ( options.getNamespaceId() != -1 ) {
            q.setParameter("namespaceId", options.getNamespaceId());
        }

        if( options.getFirstResult() > 0) {
            q.setFirstResult(options.getFirstResult());
        }
        if( options.getLimit() > 0 && options.getLimit() < Integer.MAX_VALUE) {
            q.setMaxResults(options.getLimit());
        }

        List<?> resultList = q.getResultList();
        // Only the descriptor decides whether attributes are skipped; terms have no option flag
        // for it. Light terms are built from the arch entity at the snapshot time, and full ones
        // are reloaded through termQuery by type id and namespace id.
        List<TTerm> termList = new LinkedList<TTerm>();
        boolean noAttrib = DtsDaoUtil.isNoAttributesTASD(asd);
        for(int i = 0; i<resultList.size(); i++) {
            TermArchEntity termArchEntity = (TermArchEntity) resultList.get(i);
            if( noAttrib ) {
                termList.add( DtsDataModelFactory.toTerm( termArchEntity, snapshotDate.getTimeInMillis()));
            } else {
                termList.add( termQuery.findTermVersionById( termArchEntity.getTypeId(), termArchEntity.getNamespaceId(), snapshotDate.getTimeInMillis(), asd));
            }
        }
        return termList;
    }


    // Runs caller-built native SQL through the "conceptSearchResult" result set mapping, so its
    // columns must fit that mapping, which gives a concept entity and an integer rank per row. No
    // parameters are bound here.
    public List<TConceptSearchResult> executeConceptTextSearch (String sql, TConceptAttributeSetDescriptor casd ) {
        Query q = em.createNativeQuery(sql, "conceptSearchResult");
        return buildConceptSearchResult(q, casd);
    }

    // Pairs each concept with its rank, in result order. One time from
    // DtsDaoUtil.createSnapshotTime is stamped on every light concept, while the full path calls
    // conQuery.findConceptById without a time.
    private List<TConceptSearchResult> buildConceptSearchResult (Query query, TConceptAttributeSetDescriptor casd) {
        ArrayList<TConceptSearchResult> resultList = new ArrayList<TConceptSearchResult>();
        long snapshotDate = DtsDaoUtil.createSnapshotTime();
        HashMap<Long,TKind> kindMap = new HashMap<Long,TKind>(1);
        List<?> results = query.getResultList();
        for(int i = 0; i<results.size(); i++) {
            Object[] items = (Object[])results.get(i);
            BasicConceptEntity conEntity = (BasicConceptEntity) items[0];
            Integer rank = (Integer) items[1];

            TOntylogConcept con = null;
            if(DtsDaoUtil.isNoAttributesCASD(casd)) {
                con = new TOntylogConcept();
                con.setNamespaceId(conEntity.getNamespaceId());
                con.setId(conEntity.getTypeId());
                con.setName(conEntity.getName());
                con.setCode(conEntity.getCode());
                // Unlike the version search, this check is case-sensitive: only "T" counts as
                // primitive.
                con.setPrimitive("T".equals(conEntity.getPrimitive()));
                con.setStatus(TItemStatus.fromValue(conEntity.getStatus()));
                con.setSnapshotDate(DtsDaoUtil.toDateTime(snapshotDate));
                Long kindGid = conEntity.getKindGid();
                // A kind gid that is null, 0 or negative counts as no kind.
                if( kindGid != null && kindGid > 0 ){
                    con.setKind(findKind(kindGid, kindMap));
                }
            } else {
                con = conQuery.findConceptById(conEntity.getTypeId(), conEntity.getNamespaceId(), casd);
            }

            TConceptSearchResult result = new TConceptSearchResult();
            result.setRank(rank);
            result.setOntylogConcept(con);
            resultList.add(result);
        }

        return resultList;
    }


    // Namespace executor with the same snapshot, pattern and paging handling, but it binds no
    // status or namespace filter. The snapshot time only feeds the time parameter; full reloads
    // through nsQuery use just the id and descriptor.
    private List<TNamespace> executeNamespaceSearch (Query q, String pattern, TContentSearchOptions options ) {
        TContentAttributeSetDescriptor casd = options.getAttributeSetDescriptor();

        Calendar defaultSnapshotDate = Calendar.getInstance();
        if( casd != null && casd.getSnapshotDate() != null ) {
            defaultSnapshotDate = casd.getSnapshotDate();
        }
        Calendar snapshotDate = options.getSnapshotDate() != null? options.getSnapshotDate() : defaultSnapshotDate;

        if ( pattern != null ) {
            pattern = DtsDaoUtil.prepareLikePattern(pattern.toUpperCase());
            q.setParameter("pattern", pattern);
        }
        q.setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));

        if( options.getFirstResult() > 0) {
            q.setFirstResult(options.getFirstResult());
        }
        if( options.getLimit() > 0 && options.getLimit() < Integer.MAX_VALUE) {
            q.setMaxResults(options.getLimit());
        }

        String sqlString = DtsQueryParser.getExecutedQueryString(q);
        logger.info("Executing query: \n"+sqlString);

        List<?> resultList = q.getResultList();
        logger.info("Got results");

        List<TNamespace> nsList = new ArrayList<TNamespace>();
        logger.info("Creating data objects for "+resultList.size()+" records.");
        boolean skipAttributes =  DtsDaoUtil.isNoAttributesCASD(casd);
        for(int i = 0; i<resultList.size(); i++) {
            NamespaceEntity nsEntity = (NamespaceEntity)resultList.get(i);
            if(skipAttributes) {
                nsList.add(DtsDataModelFactory.toNamespace(nsEntity));
            } else {
                nsList.add( nsQuery.findNamespaceById(nsEntity.getId(),casd));
            }
        }
        logger.info("Returning data list");
        return nsList;
    }

    // Namespace version executor whose rows must be VersionEntity objects. Light mode converts
    // each one directly; otherwise nsQuery fetches the version by its id and content id with the
    // descriptor.
    private List<TContentVersion> executeNamespaceVersionSearch ( Query q, String pattern, TVersionSearchOptions options ) {
        TAttributeSetDescriptor asd = options.getAttributeSetDescriptor();

        Calendar defaultSnapshotDate = Calendar.getInstance();
        if( asd != null && asd.getSnapshotDate() != null ) {
            defaultSnapshotDate = asd.getSnapshotDate();
        }
        Calendar snapshotDate = options.getSnapshotDate() != null? options.getSnapshotDate() : defaultSnapshotDate;

        if ( pattern != null ) {
            pattern = DtsDaoUtil.prepareLikePattern(pattern.toUpperCase());
            q.setParameter("pattern", pattern);
        }
        q.setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));

        if( options.getFirstResult() > 0) {
            q.setFirstResult(options.getFirstResult());
        }
        if( options.getLimit() > 0 && options.getLimit() < Integer.MAX_VALUE) {
            q.setMaxResults(options.getLimit());
        }

        String sqlString = DtsQueryParser.getExecutedQueryString(q);
        logger.info("Executing query: \n"+sqlString);

        List<?> resultList = q.getResultList();
        logger.info("Got results");

        List<TContentVersion> verList = new ArrayList<TContentVersion>();
        logger.info("Creating data objects for "+resultList.size()+" records.");
        boolean skipAttributes =  DtsDaoUtil.isNoAttributesASD(asd);
        for(int i = 0; i<resultList.size(); i++) {
            VersionEntity ver = (VersionEntity)resultList.get(i);
            if(skipAttributes) {
                verList.add(DtsDataModelFactory.toContentVersion(ver));
            } else {
                verList.add( nsQuery.fetchVersionById( ver.getId(), ver.getContentId(), asd));
            }
        }
        logger.info("Returning data list");
        return verList;
    }

    // Subset executor with the same binding and paging rules. Its rows are SubsetEntity objects,
    // mapped to simple subsets when the descriptor asks for no attributes and otherwise reloaded
    // by id through ssQuery.
    private List<TSubset> executeSubsetSearch ( Query q, String pattern, TSubsetSearchOptions options ) {
System.out.println("SubsetDaoBean.execute");
        TSubsetAttributeSetDescriptor sasd = options.getAttributeSetDescriptor();

        Calendar defaultSnapshotDate = Calendar.getInstance();
        if( sasd != null && sasd.getSnapshotDate() != null ) {
            defaultSnapshotDate = sasd.getSnapshotDate();
        }
        Calendar snapshotDate = options.getSnapshotDate() != null? options.getSnapshotDate() : defaultSnapshotDate;

        if ( pattern != null ) {
            pattern = DtsDaoUtil.prepareLikePattern(pattern.toUpperCase());
            q.setParameter("pattern", pattern);
        }
        q.setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));

        if( options.getFirstResult() > 0) {
            q.setFirstResult(options.getFirstResult());
        }
        if( options.getLimit() > 0 && options.getLimit() < Integer.MAX_VALUE) {
            q.setMaxResults(options.getLimit());
        }

System.out.println("SubsetDaoBean.executing query: "+q);
        String sqlString = DtsQueryParser.getExecutedQueryString(q);
        logger.info("Executing query: \n"+sqlString);

        List<?> resultList = q.getResultList();
        logger.info("Got results");

        List<TSubset> ssList = new ArrayList<TSubset>();
        logger.info("Creating data objects for "+resultList.size()+" records.");
        boolean skipAttributes =  DtsDaoUtil.isNoAttributesSASD(sasd);
        for(int i = 0; i<resultList.size(); i++) {
            SubsetEntity ssEntity = (SubsetEntity)resultList.get(i);
            if(skipAttributes) {
                ssList.add(DtsDataModelFactory.toSimpleSubset(ssEntity));
            } else {
                ssList.add( ssQuery.findSubsetById(ssEntity.getId(), sasd));
            }
        }
        logger.info("Returning data list");
        return ssList;
    }

    // Subset version executor that mirrors the namespace version one, except that full objects
    // come from ssQuery.findSubsetVersionById by version id and content id.
    private List<TContentVersion> executeSubsetVersionSearch ( Query q, String pattern, TVersionSearchOptions options ) {
        TAttributeSetDescriptor asd = options.getAttributeSetDescriptor();

        Calendar defaultSnapshotDate = Calendar.getInstance();
        if( asd != null && asd.getSnapshotDate() != null ) {
            defaultSnapshotDate = asd.getSnapshotDate();
        }
        Calendar snapshotDate = options.getSnapshotDate() != null? options.getSnapshotDate() : defaultSnapshotDate;

        if ( pattern != null ) {
            pattern = DtsDaoUtil.prepareLikePattern(pattern.toUpperCase());
            q.setParameter("pattern", pattern);
        }
        q.setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));

        if( options.getFirstResult() > 0) {
            q.setFirstResult(options.getFirstResult());
        }
        if( options.getLimit() > 0 && options.getLimit() < Integer.MAX_VALUE) {
            q.setMaxResults(options.getLimit());
        }

        String sqlString = DtsQueryParser.getExecutedQueryString(q);
        logger.info("Executing query: \n"+sqlString);

        List<?> resultList = q.getResultList();
        logger.info("Got results");

        List<TContentVersion> svList = new ArrayList<TContentVersion>();
        logger.info("Creating data objects for "+resultList.size()+" records.");
        boolean skipAttributes =  DtsDaoUtil.isNoAttributesASD(asd);
        for(int i = 0; i<resultList.size(); i++) {
            SubsetVersionEntity ssvEntity = (SubsetVersionEntity)resultList.get(i);
            if(skipAttributes) {
                svList.add(DtsDataModelFactory.toContentVersion(ssvEntity));
            } else {
                svList.add( ssQuery.findSubsetVersionById( ssvEntity.getId(), ssvEntity.getContentId(), asd));
            }
        }
        logger.info("Returning data list");
        return svList;
    }

}
