/*
 * Reads archived revisions of a concept and its attributes with JPA queries over the archive
 * entity tables, and rebuilds them as TOntylogConcept and related transfer objects.
 * fetchConceptHistory loads the concept's revisions whose revisionOut is later than the given
 * time, then fills only the newest of them: populateAttributeSetHistory adds properties,
 * associations and synonyms, and populateOntylogAttributeSetHistory adds defining concepts and
 * roles, sub- and superconcepts, and roles. Each fetch method builds one query keyed on the
 * concept gid and that time, then hands the rows to a shared execute helper that converts them,
 * and each ...ByTypes variant loops over the requested types while spending one shared result
 * budget. Qualifiers come from a second query per call and are attached through a "namespace/iid"
 * string key. The injected EntityManager and ontylogDao are the only state the methods share.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.dao.local.OntylogDaoLocal;
import com.eltelor.dtsserver.entity.AssociationTypeArchEntity;
import com.eltelor.dtsserver.entity.CompleteRoleConArchEntity;
import com.eltelor.dtsserver.entity.ConAssnQualArchEntity;
import com.eltelor.dtsserver.entity.ConPropQualArchEntity;
import com.eltelor.dtsserver.entity.ConceptArchEntity;
import com.eltelor.dtsserver.entity.ConceptAssnArchEntity;
import com.eltelor.dtsserver.entity.ConceptPropertyArchEntity;
import com.eltelor.dtsserver.entity.DefiningConceptArchEntity;
import com.eltelor.dtsserver.entity.DefiningRoleArchEntity;
import com.eltelor.dtsserver.entity.DirectSupsArchEntity;
import com.eltelor.dtsserver.entity.KindArchEntity;
import com.eltelor.dtsserver.entity.PropertyTypeArchEntity;
import com.eltelor.dtsserver.entity.QualifierTypeArchEntity;
import com.eltelor.dtsserver.entity.RoleTypeArchEntity;
import com.eltelor.dtsserver.entity.SynonymArchEntity;
import com.eltelor.dtsserver.entity.TermArchEntity;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptNav;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TRole;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.types.TSynonym;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Session bean for retrieving concept content
 * historical data, using JPA.
 *
 */
@Stateless
@Interceptors(APILogger.class) 
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class ConceptHistoryDaoBean 
	{

    /** Entity manager to access data */
    @PersistenceContext private EntityManager entityManager;

    // Resolves the domain and range kinds of a role type as of the requested time;
    // executeDefiningRolesQuery and executeRolesQuery call it twice for every role row they
    // convert.
    @EJB
    private OntylogDaoLocal ontylogDao;


    /**
     * Return the concept history for the given concept Id
     * @param conceptId
     * @param namespaceId
     * @param fromTime
     * @return list of concepts as they existed during snapshot time range.
     */
    public List<TOntylogConcept> fetchConceptHistory(int conceptId, int namespaceId, long fromTime,
            TConceptAttributeSetDescriptor asd)
        	{
        	
    	  	LoggerForEjbs.get().info("Getting concept history from database");
    	  	// Matches archived concept rows on typeId and namespaceId and keeps only revisions
    	  	// whose revisionOut is later than fromTime, that is, the revision in force at fromTime
    	  	// and every later one. Ordering by revisionIn descending puts the newest revision at
    	  	// index 0.
    	  	String sqlString = "";
    	    sqlString += "select c from ConceptArchEntity c \n";
    	    sqlString += "where c.typeId = :conceptId \n";
    		sqlString += "  and c.namespaceId = :namespaceId \n";
    	    sqlString +=  "  and c.revisionOut > :time \n";
			sqlString += "order by c.revisionIn desc \n";

        	Query q = entityManager.createQuery(sqlString);
			q.setParameter("conceptId", conceptId);
        	q.setParameter("namespaceId", namespaceId);
        	// fromTime is epoch milliseconds; wrapping it in a Timestamp lets it be compared with
        	// the revisionOut column.
        	q.setParameter("time", new Timestamp(fromTime));
        	List<?> resultList = q.getResultList();
    		// Build list of TConcept objects        	
        	if (resultList.size() == 0)	return new ArrayList<TOntylogConcept>(); 
    		// An empty result has already returned, so cons.get(0) below always finds an element.
    		// Each revision is converted with no kind and a snapshot date of 0.
    		List<TOntylogConcept> cons = new ArrayList<TOntylogConcept>(resultList.size());
    		for (int i=0;i<resultList.size();i++)
    			{
    			ConceptArchEntity conceptArchEntity = (ConceptArchEntity)resultList.get(i);
            	cons.add(DtsDataModelFactory.toConcept(conceptArchEntity,null,0));
    			}
    		
            // Only the newest revision, the first after the descending sort, gets attributes;
            // older revisions come back with just the fields toConcept sets. The attributes are
            // loaded as of fromTime, not as of that revision's own dates.
            TOntylogConcept con = cons.get(0);
            //fetch ontylog data for this concept.
            populateAttributeSetHistory(con, fromTime, asd);
            // Adds the Ontylog structure (defining concepts and roles, sub- and superconcepts,
            // roles and inverse roles) to the same concept with the same descriptor and time,
            // after the general attribute lists are filled.
            populateOntylogAttributeSetHistory(con, fromTime, asd);
    		return cons;
        	}

    /**
     * For Ontylog, populate defining concepts and defining roles
     * using the asd object
     * @param con
     * @param time
     * @param casd
     */
    protected void populateOntylogAttributeSetHistory(TOntylogConcept con, long time, 
    		TConceptAttributeSetDescriptor casd)
    	{
    	// A null concept or descriptor means nothing is requested, so the method leaves the
    	// concept as it is.
    	if (con == null) return;
        if (casd == null) return;
        int limit = casd.getAttributesLimit();
        // A negative attributesLimit turns off every list here, and zero means the default of 100.
        // The limit is applied to each list on its own, so for example 100 subconcepts and 100
        // superconcepts can both be returned.
        if (limit < 0) return;
        if (limit == 0) limit = 100;    //default limit
           
        // The defined view loads both the defining concepts and the outgoing defining roles; the
        // inner braces only scope the local list variables.
        if (casd.isDefinedViewAttributes()) {
        	{
        	List<TConceptNav> supsList = con.getDefiningConcepts();
        	// Results are appended to the list the concept's getter returns, starting from the
        	// first row and capped at limit.
        	supsList.addAll(fetchDefiningConcepts(con,time,0,limit));
        	}
        	{
        	List<TRole> roleList = con.getDefiningRoles();
        	// Passing false loads only defining roles where con is the owning concept; inverse
        	// defining roles are not loaded here.
        	roleList.addAll(fetchDefiningRoles(con, time, false, 0, limit));
        	}
        }
        
        //Subconcepts
        if (casd.isSubconcepts()){
            List<TConceptNav> subsList = con.getSubconcepts();
            // Subconcepts are read from direct-superconcept links whose parent is con, as of time.
            subsList.addAll(fetchSubConceptsByTime(con,time, 0, limit));
        }
        
        //Superconcepts
        if (casd.isSuperconcepts()){
            List<TConceptNav> supsList = con.getSuperconcepts();
            // Superconcepts are read from direct-superconcept links whose child is con, in con's
            // namespace, as of time.
            supsList.addAll(fetchSuperConceptsByTime(con,time, 0, limit));
        }        

        
        {
        List<TRole> roleList = con.getRoles();
        // The all-types flag takes precedence over the explicit list; the list is read only when
        // the flag is false, and a null or empty list loads no roles.
        if (casd.isAllRoleTypes()){
            roleList.addAll(fetchRoles(con, time, false, 0, limit));
        }else{
            // Get only those specified by the caller
            List<TRoleType> types = casd.getRoleTypes();
            if (types != null && types.size() > 0) {                 
                // fetchRolesByTypes splits limit across the types in list order, so the first
                // types can use up the whole budget.
                roleList.addAll(fetchRolesByTypes(con, types, time, false, limit));
            }
        }
        }
        {
        List<TRole> roleList = con.getInverseRoles();
        // Passing true flips the join, so con is matched as the value concept and the roles
        // returned point at it from other concepts.
        if (casd.isAllInverseRoleTypes()){
            roleList.addAll(fetchRoles(con, time, true, 0, limit));
        }else{
            // Get only those specified by the caller
            List<TRoleType> types = casd.getInverseRoleTypes();
            if (types != null && types.size() > 0) {                 
                // Same budget rule as the outgoing case: types earlier in the list are served
                // first.
                roleList.addAll(fetchRolesByTypes(con, types, time, true, limit));
            }
        }
        }
    	}

	/**
	 * Fetch defining concepts
	 * @param con
	 * @param time
	 * @param firstResult
	 * @param maxResults
	 * @return
	 */
	protected List<TConceptNav> fetchDefiningConcepts(TOntylogConcept con, long time, int firstResult, int maxResults)
		{
    // Joins each defining-concept link of con to its superconcept and that concept's kind. The
    // link must end after time; the superconcept revision must be the one in force when the link
    // began (c.revisionIn <= t.revisionIn < c.revisionOut); and the kind's period must overlap the
    // link's. For example, link [10,20) and kind [15,30) overlap through the second clause, since
    // 10 <= 15 and 20 > 15. Rows come sorted by concept name.
    Query q = entityManager.createQuery(
            "select t, c, k " + //Get the item in these three tables..
                "from DefiningConceptArchEntity t, ConceptArchEntity c, KindArchEntity k " + //from these three tables ..
                "where t.conceptGid = :conceptGid " + //specifying the concept gid as parameter
                "and t.namespaceId = :namespaceId " +
                "and t.revisionOut > :time " +  //specifying this time
                "and t.superconceptGid = c.gid " +
                "and c.revisionOut > :time " +  //specifying this time
                "and c.revisionIn <= t.revisionIn " +   //item is active
                "and c.revisionOut > t.revisionIn " +   //item is active
                "and c.kindGid = k.gid " +
                //the time period for k must at least overlap the time period for t.
                "and  " +
                "((k.revisionIn <= t.revisionIn and k.revisionOut > t.revisionIn) " +
                "or " +
                " (t.revisionIn <= k.revisionIn and t.revisionOut > k.revisionIn)) " +
                "and k.revisionOut > :time " +  //specifying this time
                "order by c.name")
            .setParameter("conceptGid", DtsDaoUtil.findGid(con))
            .setParameter("namespaceId", con.getNamespaceId())
            .setParameter("time", new Timestamp(time));

		// Paging is pushed to the database, and a value of zero or less leaves that bound unset,
		// so maxResults 0 returns every row.
		if (firstResult > 0) q.setFirstResult(firstResult);
		if (maxResults > 0) q.setMaxResults(maxResults);

		List<?> resultList = q.getResultList();
		List<TConceptNav> conList = new ArrayList<TConceptNav>();
		for (Object aResultList : resultList)
			{
			// Each row is an Object[] in select order: link, concept, kind.
			Object[] results = (Object[]) aResultList;
			DefiningConceptArchEntity supsEntity = (DefiningConceptArchEntity)results[0];
			ConceptArchEntity conEntity = (ConceptArchEntity)results[1];
			KindArchEntity kindEntity = (KindArchEntity)results[2];
			// The requested time becomes the nested concept's snapshot date.
			TConceptNav child = toConceptNavHist(supsEntity, conEntity, kindEntity, time);
			conList.add(child);
			}
		return conList;
		}
	
	// Wraps a defining-concept link as a navigation entry whose revision window is the link's own.
	// The concept is converted with its kind and the snapshot date, then given the link's
	// revisionIn and revisionOut, so the nested concept reports when the link held rather than
	// when the concept row did. A null link gives null.
	private TConceptNav toConceptNavHist(DefiningConceptArchEntity entity,
			ConceptArchEntity conEntity, 
			KindArchEntity kindArchEntity, long snapshotDate)
		{
		if (entity == null) return null;
		TConceptNav conNav = new TConceptNav();
		conNav.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		// The two bounds go through different helpers: toDateTime for revisionIn, and
		// assignRevisionOut, which takes epoch milliseconds, for revisionOut.
		conNav.setRevisionOut(DtsDaoUtil.assignRevisionOut(Long.valueOf(entity.getRevisionOut().getTime())));
		
		TOntylogConcept con = DtsDataModelFactory.toConcept(conEntity, DtsDataModelFactory.toKind(kindArchEntity),snapshotDate);
		// Replaces the revision bounds toConcept took from the concept row with the link's bounds.
		con.setRevisionIn(conNav.getRevisionIn());
		con.setRevisionOut(conNav.getRevisionOut());
		
		conNav.setConcept(con);
		
		return conNav;
		}
	
	// Same conversion for a direct-superconcept link; both the subconcept and the superconcept
	// queries use it, since they read the same DirectSupsArchEntity rows from opposite sides.
	private TConceptNav toConceptNavHist(DirectSupsArchEntity entity, 
			ConceptArchEntity conEntity, KindArchEntity kindArchEntity, long snapshotDate)
		{
		if (entity == null) return null;
		TConceptNav conNav = new TConceptNav();
		conNav.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
		conNav.setRevisionOut(DtsDaoUtil.assignRevisionOut(Long.valueOf(entity.getRevisionOut().getTime())));
		
		TOntylogConcept con = DtsDataModelFactory.toConcept(conEntity, DtsDataModelFactory.toKind(kindArchEntity), snapshotDate);
		con.setRevisionIn(conNav.getRevisionIn());
		con.setRevisionOut(conNav.getRevisionOut());
		
		conNav.setConcept(con);
		
		return conNav;
		}

    /**
     * Return subconcepts that exist at the given time
     * @param con
     * @param time
     * @param firstResult
     * @param maxResults
     * @return
     */
protected List<TConceptNav> fetchSubConceptsByTime(TOntylogConcept con, 
		long time,int firstResult, int maxResults)
    {
    // Reads direct-superconcept links from the parent side: rows whose superconceptGid is con's
    // gid give its direct subconcepts. Each is joined through conceptGid to the child revision in
    // force when the link began and to a kind whose period overlaps the link's. Unlike the
    // superconcept query, the link is not filtered by namespace.
    Query q = entityManager.createQuery(
            "select t, c, k " + //Get the item in these three tables..
                    "from DirectSupsArchEntity t, ConceptArchEntity c, KindArchEntity k " + //from these three tables ..
                    "where t.superconceptGid = :superconceptGid " + //specifying the concept gid as parameter
                    "and t.revisionOut > :time " +  //specifying this time
                    "and t.conceptGid = c.gid " +
                    "and c.revisionOut > :time " +  //specifying this time
                    "and c.revisionIn <= t.revisionIn " +   //item is active
                    "and c.revisionOut > t.revisionIn " +   //item is active
                    "and c.kindGid = k.gid " +
                    //the time period for k must at least overlap the time period for t.
                    "and  " +
                    "((k.revisionIn <= t.revisionIn and k.revisionOut > t.revisionIn) " +
                    "or " +
                    " (t.revisionIn <= k.revisionIn and t.revisionOut > k.revisionIn)) " +
                    "and k.revisionOut > :time " +  //specifying this time
                    "order by c.name")
            .setParameter("superconceptGid", DtsDaoUtil.findGid(con))
            .setParameter("time", new Timestamp(time));

    // As in the other fetch methods, a value of zero or less leaves the database bound unset.
    if (firstResult > 0) q.setFirstResult(firstResult);
    if (maxResults > 0) q.setMaxResults(maxResults);

    List<?> resultList = q.getResultList();
    List<TConceptNav> conList = new ArrayList<TConceptNav>();
    for (Object aResultList : resultList)
        {
        Object[] results = (Object[]) aResultList;
        DirectSupsArchEntity supsEntity = (DirectSupsArchEntity)results[0];
        ConceptArchEntity conEntity = (ConceptArchEntity)results[1];
        KindArchEntity kindEntity = (KindArchEntity)results[2];
  
        // Each child is converted with its kind and carries time as its snapshot date.
        TConceptNav child = toConceptNavHist(supsEntity, conEntity,kindEntity,time);  
        
        conList.add(child);
        }
    return conList;
    }


   /**
    * Return the superconcepts that existed in the given time.
    * @param con
    * @param time
    * @param firstResult
    * @param maxResults
    * @return
    */
protected List<TConceptNav> fetchSuperConceptsByTime(TOntylogConcept con, 
		long time, int firstResult, int maxResults)
   {
   // Mirror of fetchSubConceptsByTime: links are matched on conceptGid and con's namespaceId, and
   // joined through superconceptGid to the parent revision in force when the link began.
   Query q = entityManager.createQuery(
           "select t, c, k " + //Get the item in these three tables..
                   "from DirectSupsArchEntity t, ConceptArchEntity c, KindArchEntity k " + //from these three tables ..
                   "where t.conceptGid = :conceptGid " + //specifying the concept gid as parameter
                   "and t.namespaceId = :namespaceId " +
                   "and t.revisionOut > :time " +  //specifying this time
                   "and t.superconceptGid = c.gid " +
                   "and c.revisionOut > :time " +  //specifying this time
                   "and c.revisionIn <= t.revisionIn " +   //item is active
                   "and c.revisionOut > t.revisionIn " +   //item is active
                   "and c.kindGid = k.gid " +
                   //the time period for k must at least overlap the time period for t.
                   "and  " +
                   "((k.revisionIn <= t.revisionIn and k.revisionOut > t.revisionIn) " +
                   "or " +
                   " (t.revisionIn <= k.revisionIn and t.revisionOut > k.revisionIn)) " +
                   "and k.revisionOut > :time " +  //specifying this time
                   "order by c.name")
           .setParameter("conceptGid", DtsDaoUtil.findGid(con))
           .setParameter("namespaceId", con.getNamespaceId())
           .setParameter("time", new Timestamp(time));

   // Paging bounds are applied only when positive.
   if (firstResult > 0) q.setFirstResult(firstResult);
   if (maxResults > 0) q.setMaxResults(maxResults);

   List<?> resultList = q.getResultList();
   List<TConceptNav> conList = new ArrayList<TConceptNav>();
   for (Object aResultList : resultList)
       {
       Object[] results = (Object[]) aResultList;
       DirectSupsArchEntity supsEntity = (DirectSupsArchEntity)results[0];
       ConceptArchEntity conEntity = (ConceptArchEntity)results[1];
       KindArchEntity kindEntity = (KindArchEntity)results[2];
 
       // Overloaded with the subconcept path because both read DirectSupsArchEntity rows.
       TConceptNav child = toConceptNavHist(supsEntity, conEntity,kindEntity,time);  
       
       conList.add(child);
       }
   return conList;
   }
	
	/**
     * Populate the data requested in the TConceptAttributeSetDescriptor (asd)
     * for the given concept. Uses redundant multiple queries.
     * @param con
     * @param time
     * @param casd
     */
	protected void populateAttributeSetHistory(TConcept con, long time, 
	        TConceptAttributeSetDescriptor casd)
	    {
	    // Without a concept or descriptor there is nothing to fill, so the method returns without
	    // changes.
	    if (con == null) return;
	    if (casd == null) return;
	    int limit = casd.getAttributesLimit();
	    // Same limit rule as the Ontylog method: a negative limit loads nothing, zero becomes 100,
	    // and each of the four lists below gets the full limit on its own.
	    if (limit < 0) return;
	    if (limit == 0) limit = 100;    //default limit
	       
	    {    
	    List<TProperty> propList = con.getProperties();
	    // The all-types flag wins over getPropertyTypes; otherwise only the listed types are
	    // fetched, sharing one limit.
	    if (casd.isAllPropertyTypes()){
	        propList.addAll(fetchConceptProperties(
	                con,time, 0, limit));
	    }else {
	        List<TPropertyType> types = casd.getPropertyTypes();
	        if (types != null && types.size() > 0) {                 
	            // fetchConceptPropertiesByTypes spends the limit type by type in list order.
	            propList.addAll(fetchConceptPropertiesByTypes(con, types, time, limit));
	        }
	    }
	    }
	    
	    {
	    // Outgoing associations match con as the source concept.
	    List<TConceptAssociation> assnList = con.getAssociations();
	    if (casd.isAllAssociationTypes()){
	        // Paging for associations is done in memory by executeConceptAssociationsQuery,
	        // starting at row 0 with at most limit rows.
	        assnList.addAll(fetchConceptAssociations(con, time, false, 0, limit));
	    }else{
	        // Get only those specified by the caller
	        List<TAssociationType> types = casd.getAssociationTypes();
	        if (types != null && types.size() > 0) {                 
	            assnList.addAll(fetchConceptAssociationsByTypes(
	                    con, types, time, false, limit));
	        }
	    }
	    }
	    
	    {
	    // Incoming associations match con as the target concept.
	    List<TConceptAssociation> assnList = con.getInverseAssociations();
	    if (casd.isAllInverseAssociationTypes()){
	        // In this inverse case the association's target concept is con itself, so building the
	        // rows also sets con's snapshot date to time.
	        assnList.addAll(fetchConceptAssociations(con, time, true, 0, limit));
	    }else{
	        // Get only those specified by the caller
	        List<TAssociationType> types = casd.getInverseAssociationTypes();
	        if (types != null && types.size() > 0) {                 
	            assnList.addAll(fetchConceptAssociationsByTypes(
	                    con, types, time, true, limit));
	        }
	    }
	    }

	    {
	    // Synonyms are loaded last. executeSynonymsQuery converts each term using con's snapshot
	    // date, which the inverse-association step above may already have set to time.
	    List<TSynonym> synList = con.getSynonyms();
	    if (casd.isAllSynonymTypes()){
	        synList.addAll(fetchSynonyms(con,time,0, limit));
	    }else{
	        // Get only those specified by the caller
	        List<TAssociationType> types = casd.getSynonymTypes();
	        if (types != null && types.size() > 0) {    
	            // Synonym types arrive as association types, matching the
	            // AssociationTypeArchEntity the synonym queries join on; the list shares one limit
	            // across its types.
	            synList.addAll(fetchSynonymsByTypes(con, types, time, limit));  
	        }
	    }
	    }

		
	    
	    }
	
	/**
     * Fetch all outgoing or incoming (inverse) concept associations.
     * @param con From or To concept
     * @param time Current revision
     * @param inverse True=incoming, False=outgoing
     * @param firstResult
     * @param maxResults
     * @return
     */
    protected List<TConceptAssociation> fetchConceptAssociations(TConcept con, 
            long time, boolean inverse, int firstResult, int maxResults) {           
        // inverse swaps the two association columns: outgoing matches con on sourceGid and joins
        // the value concept on targetGid, and incoming does the reverse. The chosen names are
        // spliced into the query text.
        String fromConceptGid = inverse ? "targetGid" : "sourceGid";
        String toConceptGid = inverse ? "sourceGid" : "targetGid";        
        // The association must end after time, and both its type and its value concept must
        // overlap the association's [revisionIn, revisionOut) period and also end after time. The
        // query has no ORDER BY, so rows come in whatever order the database returns.
        Query q = entityManager.createQuery(
                "select  p, t, v " + //Get the item in these three tables..
                        "from ConceptAssnArchEntity p, AssociationTypeArchEntity t, " + //from these three tables
                        "ConceptArchEntity v " +
                        "where p."+fromConceptGid+" = :conceptGid " + //specifying the parent concept gid as parameter
                        "and p.revisionOut > :time " +  //specifying this time
                        "and p.typeGid = t.gid " +
                        //the time period for t and p must at least overlap.
                    	"and  " +
                		"((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) " +
                		"or " +
                        " (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
        	            "and t.revisionOut > :time " +  //specifying this time
                        "and p."+toConceptGid+" = v.gid " +
                    	"and  " +
                    	"((v.revisionIn <= p.revisionIn and v.revisionOut > p.revisionIn) " + 
                        "or " +
                    	" (p.revisionIn <= v.revisionIn and p.revisionOut > v.revisionIn)) " +
                        "and v.revisionOut > :time")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("time", new Timestamp(time));
		// The query is passed unpaged; executeConceptAssociationsQuery applies firstResult and
		// maxResults to the loaded list.
		return executeConceptAssociationsQuery(q,con,time,inverse,firstResult,maxResults);
    }    

    // Same query as fetchConceptAssociations, narrowed to one association type by gid; unlike the
    // role variants, the type's namespace is not checked.
    protected List<TConceptAssociation> fetchConceptAssociationsByType(TConcept con, 
    		TAssociationType type, long time, boolean inverse, int firstResult,
            int maxResults) {
        String fromConceptGid = inverse ? "targetGid" : "sourceGid";
        String toConceptGid = inverse ? "sourceGid" : "targetGid";                        
        Query q = entityManager.createQuery(
                "select  p, t, v " + //Get the item in these three tables..
                        "from ConceptAssnArchEntity p, AssociationTypeArchEntity t, " + //from these three tables
                        "ConceptArchEntity v " +
                        "where p."+fromConceptGid+" = :conceptGid " + //specifying the parent concept gid as parameter
                        "and p.revisionOut > :time " +  //specifying this time
                        "and p.typeGid = t.gid " +
                        //the time period for t and p must at least overlap.
                    	"and  " +
                		"((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) " +
                		"or " +
                        " (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
        	            "and t.revisionOut > :time " +  //specifying this time
        	            "and t.gid = :typeGid " +                          
                        "and p."+toConceptGid+" = v.gid " +
                    	"and  " +
                    	"((v.revisionIn <= p.revisionIn and v.revisionOut > p.revisionIn) " + 
                        "or " +
                    	" (p.revisionIn <= v.revisionIn and p.revisionOut > v.revisionIn)) " +
                        "and v.revisionOut > :time")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("typeGid", DtsDaoUtil.findGid(type))
                .setParameter("time", new Timestamp(time));
		return executeConceptAssociationsQuery(q,con,time,inverse,firstResult,maxResults);           
    }

    // Fetches types one at a time, giving each call whatever budget is left. With limit 100: type
    // A returns 60, so type B may return at most 40; if B returns 40 the count reaches 0 and the
    // loop stops. Results stay grouped by type in list order.
    protected List<TConceptAssociation> fetchConceptAssociationsByTypes(TConcept con, 
            List<TAssociationType> types, long time, boolean inverse, int limit) {           
        List<TConceptAssociation> itemList = new ArrayList<TConceptAssociation>();  
        int count = limit;
        if (types != null){
          	Iterator iterator = types.iterator();
        	TAssociationType type;
        	while (iterator.hasNext()){
        		type = (TAssociationType)iterator.next();
	            List<TConceptAssociation> resultList = 
	            	fetchConceptAssociationsByType(con, type, time,
	            			inverse, 0, count); 
	            // Inserting at itemList.size() appends, the same as a plain addAll.
	            itemList.addAll(itemList.size(), resultList); 
	            count -= resultList.size();
	            // Each call returns at most count rows, so the count lands on exactly zero when
	            // the budget is used up.
	            if (count == 0) break;
        	}
	        }
        return itemList;
        }

    //Shared logic for Fetch associations by type
    private List<TConceptAssociation> 
    executeConceptAssociationsQuery(Query q, TConcept con,long time, boolean inverse,
            int firstResult, int maxResults){ 
        
        // Computed again here because the qualifier query below must match the same side of the
        // association as the main query.
        String fromConceptGid = inverse ? "targetGid" : "sourceGid";
        List<TConceptAssociation> itemList = new ArrayList<TConceptAssociation>();  
        if (q == null) return itemList;
        
        int start = firstResult;
        
        // Loads every matching row and pages in memory rather than on the query.
        List<?> aeList = q.getResultList();
        int size = aeList.size();
        // No rows, or a start beyond the row count, gives an empty list.
        if (size == 0 || size < firstResult ) return itemList;   
        // end counts from firstResult by at most maxResults rows. Example: firstResult 0, 7 rows
        // and maxResults 40 give end 7; with 70 rows, end is 40.
        int end = firstResult + Math.min(size,maxResults);
        
        //start paging by rows
        ConceptAssnArchEntity ae;
        AssociationTypeArchEntity te;
        ConceptArchEntity ve;
        
        //get qualifiers for time
        HashMap <String, List<TQualifier>> qualMap = new HashMap<String, List<TQualifier>>();
        // One extra query loads every qualifier on all of con's associations in this direction,
        // whatever the type or page, keeping qualifiers that end after time and whose type
        // overlaps the qualifier's period and also ends after time.
        Query qualQuery = entityManager.createQuery(
        		"select a, p, t "+
        		"from ConceptAssnArchEntity a, ConAssnQualArchEntity p, QualifierTypeArchEntity t "+
        		"where a."+fromConceptGid+" = :conceptGid " + 
        		"and a.revisionOut > :time "+
        		"and a.iid = p.qualifiedItemIid "+
        		"and p.revisionOut > :time "+
        		"and p.typeGid = t.gid "+
            	"and  " +
        		"((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) " +
        		"or " +
                " (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
	            "and t.revisionOut > :time")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("time", new Timestamp(time)); 

        ConceptAssnArchEntity ae1;
        ConAssnQualArchEntity qe1;
        QualifierTypeArchEntity qt1;
        TQualifier qual;
        List<?> qeList = qualQuery.getResultList();
        List<TQualifier> qList;
        String assnKey ="";
        int namespaceId;
        long id;
        // Groups qualifiers by their association's "namespaceId/iid" key and creates each list the
        // first time its key appears; for example, two qualifiers on association iid 812 in
        // namespace 5 share one list under "5/812".
        for (int j=0;j<qeList.size();j++){
            Object[] qualResults = (Object[]) qeList.get(j);
              ae1 = (ConceptAssnArchEntity) qualResults[0];
              namespaceId = ae1.getNamespaceId();
              id = ae1.getIid();
            qe1 = (ConAssnQualArchEntity) qualResults[1];
            qt1 = (QualifierTypeArchEntity) qualResults[2];
            
            qual = new TQualifier();
			qual.setQualifierType(DtsDataModelFactory.toQualifierType(qt1));
            // The qualifier's namespace is taken from the qualifier row's contentId.
            qual.setNamespaceId(qe1.getContentId());
            qual.setId(qe1.getIid());
            qual.setValue(qe1.getValue());
            qual.setRevisionIn(DtsDaoUtil.toDateTime(qe1.getRevisionIn()));
            // A qualifier ends at whichever comes first, its own revisionOut or its type's.
            qual.setRevisionOut(DtsDaoUtil.assignRevisionOut(Long.valueOf(
                   Math.min(qe1.getRevisionOut().getTime(),qt1.getRevisionOut().getTime()))));
            assnKey = namespaceId + "/"+id;
            qList = qualMap.get(assnKey);
            if (qList == null){
               	qList = new ArrayList<TQualifier>();
               	qualMap.put(assnKey,qList);
            	}
           	qList.add(qual);            
        }


        TConceptAssociation assn;
        TConcept valCon;
        // Only rows from start up to end are converted, which is where the in-memory paging takes
        // effect.
        for (int i=start;i < end;i++){
          Object[] results = (Object[]) aeList.get(i);
          ae = (ConceptAssnArchEntity) results[0];
          te = (AssociationTypeArchEntity) results[1];
          ve = (ConceptArchEntity) results[2];
          // The value concept gets no kind and has time as its snapshot date.
          valCon = DtsDataModelFactory.toConcept(ve,null,time);
                
          assn = new TConceptAssociation();
          assn.setNamespaceId(ae.getNamespaceId());
          assn.setId(ae.getIid());
          // For inverse rows the fetched concept is the source and con the target; otherwise con
          // is the source.
          assn.setFromConcept(inverse ? valCon : con);
          assn.setAssociationType(DtsDataModelFactory.toAssociationType(te));
          assn.setToConcept(inverse ? con : valCon);
          assn.setRevisionIn(DtsDaoUtil.toDateTime(ae.getRevisionIn()));
          // Takes the earliest revisionOut of association, type and value concept; for example,
          // 50, 80 and 65 give 50.
          assn.setRevisionOut(  //return the earliest revision out          		  
                  DtsDaoUtil.assignRevisionOut(Long.valueOf(
                          Math.min(ae.getRevisionOut().getTime(),
                                 Math.min(te.getRevisionOut().getTime(),ve.getRevisionOut().getTime())))));
          // Set the target concept's snapshot date
          assn.getToConcept().setSnapshotDate(DtsDaoUtil.toDateTime(time));                

          // Built the same way as the key in the qualifier loop, so associations and their
          // qualifiers meet under the same string.
          assnKey = ae.getNamespaceId() + "/"+ ae.getIid();
          qList = qualMap.get(assnKey);
          if (qList != null){
         	// Qualifiers are narrowed against this association's revisionIn and computed
         	// revisionOut before they are attached; if none remain, nothing is added.
         	qList  = DtsDaoUtil.filterQualifiers(qList, assn.getRevisionIn(), assn.getRevisionOut());
        	if (qList.size() > 0) { 
                assn.getQualifiers().addAll(qList);
        	}                        	
        }
          itemList.add(assn);
      } //loop thru concepts

    return itemList;    
    }
 
    protected List<TSynonym> fetchSynonymsByType(TConcept con, 
    		TAssociationType type, long time, int firstResult, int maxResults) {
        // Joins con's synonym rows to their association type and term, restricted to one type gid;
        // both the type and the term must overlap the synonym's period, and all three must end
        // after time.
        Query q = entityManager.createQuery(
                "select  p, t, v " + 
                        "from SynonymArchEntity p, AssociationTypeArchEntity t, " + 
                        "TermArchEntity v " +
                        "where p.conceptGid = :conceptGid " +
                        "and p.revisionOut > :time " +  //specifying this time
                        "and p.typeGid = t.gid " +
                        //the time period for t and p must at least overlap.
                    	"and  " +
                		"((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) " +
                		"or " +
                        " (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
        	            "and t.revisionOut > :time " +  //specifying this time
        	            "and t.gid = :typeGid " +                    	                 
                        "and p.termGid = v.gid " +
                    	"and  " +
                    	"((v.revisionIn <= p.revisionIn and v.revisionOut > p.revisionIn) " + 
                        "or " +
                    	" (p.revisionIn <= v.revisionIn and p.revisionOut > v.revisionIn)) " +
        	            "and v.revisionOut > :time")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("typeGid", DtsDaoUtil.findGid(type))
                .setParameter("time", new Timestamp(time));      
  		// Paging for synonyms is applied on the query inside executeSynonymsQuery.
  		return executeSynonymsQuery(q,con,firstResult,maxResults);
    }
    
    // Same per-type budget loop as the association and role variants: each type gets what the
    // earlier types left over.
    protected List<TSynonym> fetchSynonymsByTypes(TConcept con, 
            List<TAssociationType> types, long time, int limit) {           
        List<TSynonym> itemList = new ArrayList<TSynonym>();  
        int count = limit;
        if (types != null){
            Iterator iterator = types.iterator();
            TAssociationType type;
            while (iterator.hasNext()){
                type = (TAssociationType)iterator.next();
                List<TSynonym> resultList = 
                    fetchSynonymsByType(con, type, time,0, count); 
                itemList.addAll(itemList.size(), resultList);
                count -= resultList.size();
                // Each call is capped at count rows, so the count reaches exactly zero once the
                // budget is spent.
                if (count == 0) break;
            }
            }
        return itemList;
    }
        
    protected List<TSynonym> fetchSynonyms(TConcept con, long time, int firstResult, int maxResults) {           

    	// Logs at info level on each call.
    	LoggerForEjbs.get().info("Getting synonyms");
		String sqlString = "";
    	// Same joins and time rules as fetchSynonymsByType, without the type filter; the query is
    	// built line by line, and the newlines count only as whitespace in JPQL.
    	sqlString += "select  p, t, v from SynonymArchEntity p, AssociationTypeArchEntity t, TermArchEntity v \n";
    	sqlString += "where p.conceptGid = :conceptGid \n";                              
    	sqlString += "and p.revisionOut > :time \n";          
    	sqlString += "and p.typeGid = t.gid \n";
		sqlString += "and \n";
		sqlString += "((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) \n";
		sqlString += "or \n";
		sqlString += "(p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) \n";	
    	sqlString += "and t.revisionOut > :time \n";
    	sqlString += "and p.termGid = v.gid \n";       
		sqlString += "and \n";
		sqlString += "((v.revisionIn <= p.revisionIn and v.revisionOut > p.revisionIn) \n";
		sqlString += "or  \n";
		sqlString += "(p.revisionIn <= v.revisionIn and p.revisionOut > v.revisionIn)) \n";
    	sqlString += "and v.revisionOut > :time \n";
	
        Query q = entityManager.createQuery(sqlString);
        q.setParameter("conceptGid", DtsDaoUtil.findGid(con));
        q.setParameter("time", new Timestamp(time));                 
		// The query is passed unpaged, and the helper sets the database bounds.
		return executeSynonymsQuery(q,con,firstResult,maxResults);           
    }
 
    //Shared logic for synonym queries
    private List<TSynonym> 
    executeSynonymsQuery(Query q, TConcept con, int firstResult, int maxResults){	
        // An empty list is the result for a null query or for no rows.
        List<TSynonym> itemList = new ArrayList<TSynonym>();  
        if (q == null) return itemList;
            // Bounds are set only when positive, so maxResults 0 returns every synonym.
            if (firstResult > 0) q.setFirstResult(firstResult);
            if (maxResults > 0) q.setMaxResults(maxResults);
        List<?> seList = q.getResultList();  
        SynonymArchEntity se;
        AssociationTypeArchEntity te;
        TermArchEntity ve;
        TSynonym syn;
        for (int i=0;i < seList.size();i++){
            Object[] results = (Object[]) seList.get(i);
            se = (SynonymArchEntity) results[0];
            te = (AssociationTypeArchEntity) results[1];
            ve = (TermArchEntity) results[2];
            
            syn = new TSynonym();
            syn.setNamespaceId(se.getNamespaceId());
            syn.setConcept(con);
            syn.setAssociationType(DtsDataModelFactory.toAssociationType(te));
            // The term's snapshot comes from con's snapshot date, not from the time argument, so
            // con must already carry a snapshot date when this runs.
            syn.setTerm(DtsDataModelFactory.toTerm(ve, Long.valueOf(con.getSnapshotDate().getTimeInMillis())));
            // The synonym is preferred only when the flag is "T" in either case; any other value,
            // including null, gives false.
            syn.setPreferred("T".equalsIgnoreCase(se.getPreferredTermFlag()));
            syn.setRevisionIn(DtsDaoUtil.toDateTime(se.getRevisionIn()));
            // The synonym ends at the earliest revisionOut of synonym, type and term.
            syn.setRevisionOut(  //return the earliest revision out
                 DtsDaoUtil.assignRevisionOut(Long.valueOf(
                        Math.min(se.getRevisionOut().getTime(),
                               Math.min(te.getRevisionOut().getTime(),ve.getRevisionOut().getTime())))));
                                
            itemList.add(syn);
        }
        return itemList;
    }    
    
    /**
     * Fetch defining roles
     * @param con
     * @param time
     * @param inverse
     * @param firstResult
     * @param maxResults
     * @return
     */
    protected List<TRole> fetchDefiningRoles(TOntylogConcept con, 
            long time, boolean inverse, int firstResult, int maxResults) {
        
        // For roles the two sides are conceptGid and valueConceptGid; inverse matches con on
        // valueConceptGid and joins the other concept on conceptGid.
        String fromConceptGid = inverse ? "valueConceptGid" : "conceptGid";
        String toConceptGid = inverse ? "conceptGid" : "valueConceptGid";
        
        // The role row must end after time, and both its role type and the concept on the other
        // side must overlap the role row's period and end after time.
        Query q = entityManager.createQuery(
                "select  p, t, v " + //Get the item in these three tables..
                        "from DefiningRoleArchEntity p, RoleTypeArchEntity t, ConceptArchEntity v " + //from these three tables
                        "where p."+fromConceptGid+" = :conceptGid " + //specifying the concept gid as parameter
                        "and p.revisionOut > :time " +  //specifying this time
                        "and p.typeGid = t.gid " +
                        //the time period for t and p must at least overlap.
                    	"and  " +
                		"((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) " +
                		"or " +
                        " (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
        	            "and t.revisionOut > :time " +  //specifying this time
                        "and p."+toConceptGid+" = v.gid " +
                    	"and  " +
                    	"((v.revisionIn <= p.revisionIn and v.revisionOut > p.revisionIn) " + 
                        "or " +
                    	" (p.revisionIn <= v.revisionIn and p.revisionOut > v.revisionIn)) " +
                        "and v.revisionOut > :time")
                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                .setParameter("time", new Timestamp(time));
		// Paging goes to the database in executeDefiningRolesQuery.
		return executeDefiningRolesQuery(q,con,time,inverse,firstResult,maxResults);           
        }

        // Narrows fetchDefiningRoles to one role type, checking both the type's gid and its
        // namespaceId.
        protected List<TRole> fetchDefiningRolesByType(TOntylogConcept con, 
        		TRoleType type, long time, boolean inverse, int firstResult,
                int maxResults) {
            String fromConceptGid = inverse ? "valueConceptGid" : "conceptGid";
            String toConceptGid = inverse ? "conceptGid" : "valueConceptGid";                        
            Query q = entityManager.createQuery(
                    "select  p, t, v " + //Get the item in these three tables..
                            "from DefiningRoleArchEntity p, RoleTypeArchEntity t, ConceptArchEntity v " + //from these three tables
                            "where p."+fromConceptGid+" = :conceptGid " + //specifying the parent concept gid as parameter
                            "and p.revisionOut > :time " +  //specifying this time
                            "and p.typeGid = t.gid " +
                            //the time period for t and p must at least overlap.
                        	"and  " +
                    		"((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) " +
                    		"or " +
                            " (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
            	            "and t.revisionOut > :time " +  //specifying this time
            	            "and t.gid = :typeGid " +                          
            	            "and t.namespaceId = :typeNamespaceId " +
                            "and p."+toConceptGid+" = v.gid " +
                        	"and  " +
                        	"((v.revisionIn <= p.revisionIn and v.revisionOut > p.revisionIn) " + 
                            "or " +
                        	" (p.revisionIn <= v.revisionIn and p.revisionOut > v.revisionIn)) " +
                            "and v.revisionOut > :time")
                    .setParameter("conceptGid", DtsDaoUtil.findGid(con))
                    .setParameter("typeGid", DtsDaoUtil.findGid(type))
                    .setParameter("typeNamespaceId", type.getNamespaceId())
                    .setParameter("time", new Timestamp(time));
    		return executeDefiningRolesQuery(q,con,time,inverse,firstResult,maxResults);           
        }

        // Same per-type budget loop as fetchRolesByTypes, over defining roles.
        protected List<TRole> fetchDefiningRolesByTypes(TOntylogConcept con,
                List<TRoleType> types, long time, boolean inverse, int limit) {           
            List<TRole> itemList = new ArrayList<TRole>();           
            int count = limit;
            if (types != null){
              	Iterator iterator = types.iterator();
            	TRoleType type;
            	while (iterator.hasNext()){
            		type = (TRoleType)iterator.next();
    	            List<TRole> resultList = 
    	            	fetchDefiningRolesByType(con, type, time,
    	            			inverse, 0, count); 
    	            itemList.addAll(itemList.size(), resultList); 
    	            count -= resultList.size();
    	            // Stops as soon as the shared budget is used up; later types are not queried.
    	            if (count == 0) break;
            	}
    	         }
            return itemList;
            }

    /** Shared logic for defining roles queries */
	private List<TRole> 
	    executeDefiningRolesQuery(Query q, TOntylogConcept con,long time, boolean inverse,
	            int firstResult, int maxResults){	
	    // An empty list is the result for a null query or for no rows.
	    List<TRole> itemList = new ArrayList<TRole>();  
	    if (q == null) return itemList;
	        // Bounds are set only when positive.
	        if (firstResult > 0) q.setFirstResult(firstResult);
	        if (maxResults > 0) q.setMaxResults(maxResults);                             
	    
	        List<?> aeList = q.getResultList();
	        
	    DefiningRoleArchEntity ae;
	    RoleTypeArchEntity te;
	    ConceptArchEntity ve;
	    
	    TOntylogConcept valCon;
	    TRoleType roleType;
	
	    for (int i=0;i < aeList.size();i++){
	      Object[] results = (Object[]) aeList.get(i);
	      ae = (DefiningRoleArchEntity) results[0];
	      te = (RoleTypeArchEntity) results[1];
	      ve = (ConceptArchEntity) results[2];
	      // The concept on the other side of the role is converted with no kind and time as its
	      // snapshot date; for inverse roles that is the owning concept.
	      valCon = DtsDataModelFactory.toConcept(ve,null,time);
	         
	      // Each row costs two extra DAO lookups that resolve the role type's domain and range
	      // kinds as of time, even when consecutive rows share a role type.
	      roleType = DtsDataModelFactory.toRoleType(te);
	      roleType.setDomainKind(ontylogDao.findKindByGidByTime(
	              te.getDomainKindGid(), time));         
	      roleType.setRangeKind(ontylogDao.findKindByGidByTime(te.getRangeKindGid(), time));            
	      // toRole combines the archived role row, the enriched role type and the value concept.
	      itemList.add(DtsDataModelFactory.toRole(ae,roleType,valCon));
	  } 
	    
	    return itemList;
	    }
	
	/**
	 * Fetch all outgoing or incoming (inverse) roles
	 * @param con
	 * @param time
	 * @param inverse
	 * @param firstResult
	 * @param maxResults
	 * @return
	 */
	protected List<TRole> fetchRoles(TOntylogConcept con,
	          long time, boolean inverse, int firstResult, int maxResults) {
	    
	    // Same direction switch as fetchDefiningRoles, but over CompleteRoleConArchEntity rows.
	    String fromConceptGid = inverse ? "valueConceptGid" : "conceptGid";
	    String toConceptGid = inverse ? "conceptGid" : "valueConceptGid";
	    
	    // The time and overlap rules are the same as in the defining-role query; only the role
	    // table differs.
	    Query q = entityManager.createQuery(
	            "select  p, t, v " + //Get the item in these three tables..
	                    "from CompleteRoleConArchEntity p, RoleTypeArchEntity t, ConceptArchEntity v " + //from these three tables
	                    "where p."+fromConceptGid+" = :conceptGid " + //specifying the concept gid as parameter
	                    "and p.revisionOut > :time " +  //specifying this time
	                    "and p.typeGid = t.gid " +
	                    //the time period for t and p must at least overlap.
	                	"and  " +
	            		"((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) " +
	            		"or " +
	                    " (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
	        	        "and t.revisionOut > :time " +  //specifying this time
	                    "and p."+toConceptGid+" = v.gid " +
	                	"and  " +
	                	"((v.revisionIn <= p.revisionIn and v.revisionOut > p.revisionIn) " + 
	                    "or " +
	                	" (p.revisionIn <= v.revisionIn and p.revisionOut > v.revisionIn)) " +
	                    "and v.revisionOut > :time")
	            .setParameter("conceptGid", DtsDaoUtil.findGid(con))
	            .setParameter("time", new Timestamp(time));
		    // Converted by executeRolesQuery, which applies paging on the query.
		    return executeRolesQuery(q,con,time,inverse,firstResult,maxResults);           
	    }


	
	// Narrows fetchRoles to one role type by both gid and namespaceId.
	protected List<TRole> fetchRolesByType(TOntylogConcept con, 
			TRoleType type, long time, boolean inverse, int firstResult,
	        int maxResults) {
	    String fromConceptGid = inverse ? "valueConceptGid" : "conceptGid";
	    String toConceptGid = inverse ? "conceptGid" : "valueConceptGid";                        
	    Query q = entityManager.createQuery(
	            "select  p, t, v " + //Get the item in these three tables..
	                    "from CompleteRoleConArchEntity p, RoleTypeArchEntity t, ConceptArchEntity v " + //from these three tables
	                    "where p."+fromConceptGid+" = :conceptGid " + //specifying the parent concept gid as parameter
	                    "and p.revisionOut > :time " +  //specifying this time
	                    "and p.typeGid = t.gid " +
	                    //the time period for t and p must at least overlap.
	                	"and  " +
	            		"((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) " +
	            		"or " +
	                    " (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
	    	            "and t.revisionOut > :time " +  //specifying this time
	    	            "and t.gid = :typeGid " +                          
	    	            "and t.namespaceId = :typeNamespaceId " +
	                    "and p."+toConceptGid+" = v.gid " +
	                	"and  " +
	                	"((v.revisionIn <= p.revisionIn and v.revisionOut > p.revisionIn) " + 
	                    "or " +
	                	" (p.revisionIn <= v.revisionIn and p.revisionOut > v.revisionIn)) " +
	                    "and v.revisionOut > :time")
	            .setParameter("conceptGid", DtsDaoUtil.findGid(con))
	            .setParameter("typeGid", DtsDaoUtil.findGid(type))
	            .setParameter("typeNamespaceId", type.getNamespaceId())
	            .setParameter("time", new Timestamp(time));
		return executeRolesQuery(q,con,time,inverse,firstResult,maxResults);           
	    }


    // Spends limit across the role types in list order, giving each call the rows left over; with
    // limit 100 and a first type returning 100, no later type is queried.
    protected List<TRole> fetchRolesByTypes(TOntylogConcept con,
            List<TRoleType> types, long time, boolean inverse, int limit) {           
        List<TRole> itemList = new ArrayList<TRole>();           
        int count = limit;
        if (types != null){
          	Iterator iterator = types.iterator();
        	TRoleType type;
        	while (iterator.hasNext()){
        		type = (TRoleType)iterator.next();
	            List<TRole> resultList = 
	            	fetchRolesByType(con, type, time,
	            			inverse, 0, count); 
	            itemList.addAll(itemList.size(), resultList); 
	            count -= resultList.size();
	            if (count == 0) break;
        	}
	         }
        return itemList;
        }


/** Shared logic for role queries */
private List<TRole> 
    executeRolesQuery(Query q, TOntylogConcept con,long time, boolean inverse,
        int firstResult, int maxResults){	
    // Same conversion as executeDefiningRolesQuery, with the rows cast to
    // CompleteRoleConArchEntity.
    List<TRole> itemList = new ArrayList<TRole>();  
    if (q == null) return itemList;
        // Bounds are applied to the query only when positive.
        if (firstResult > 0) q.setFirstResult(firstResult);
        if (maxResults > 0) q.setMaxResults(maxResults);                             
    
        List<?> aeList = q.getResultList();

        CompleteRoleConArchEntity ae;
        RoleTypeArchEntity te;
        ConceptArchEntity ve;
    
        TOntylogConcept valCon;
        TRoleType roleType;

    for (int i=0;i < aeList.size();i++){
      Object[] results = (Object[]) aeList.get(i);
      ae = (CompleteRoleConArchEntity) results[0];
      te = (RoleTypeArchEntity) results[1];
      ve = (ConceptArchEntity) results[2];
      valCon = DtsDataModelFactory.toConcept(ve,null,time);
         
      roleType = DtsDataModelFactory.toRoleType(te);
      // Domain and range kinds are looked up as of time, one DAO call each per row.
      roleType.setDomainKind(ontylogDao.findKindByGidByTime(
              te.getDomainKindGid(), time));         
      roleType.setRangeKind(ontylogDao.findKindByGidByTime(te.getRangeKindGid(), time));            
      itemList.add(DtsDataModelFactory.toRole(ae,roleType,valCon));
      } 
    
    return itemList;
    }

	protected List<TProperty> fetchConceptProperties(TConcept con, 
	        long time, int firstResult, int maxResults) {
	    
	    // Properties have no value-concept join: each property row is joined to its type, the type
	    // must overlap the property's period, and both must end after time.
	    Query q = entityManager.createQuery("select p, t " + //Get the item in these two tables..
	                "from ConceptPropertyArchEntity p, PropertyTypeArchEntity t " + //from these two tables
	                "where p.conceptGid = :conceptGid " + //specifying the concept gid as parameter
	                "and p.typeGid = t.gid " +
	                "and p.revisionOut > :time " +  //specifying this time
	                "and t.revisionOut > :time " +  //specifying this time
	                //the time period for t and p must at least overlap.
	            	"and " +
	        		"((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) " +
	        		"or " +
	                "(p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn))")
	        .setParameter("conceptGid", DtsDaoUtil.findGid(con))
	        .setParameter("time", new Timestamp(time));
	        // Conversion and qualifier loading happen in executeConceptPropertiesQuery.
	        return executeConceptPropertiesQuery(con,q,time,firstResult,maxResults);
	}
	
	// Same as fetchConceptProperties, restricted to one property type gid.
	protected List<TProperty> fetchConceptPropertiesByType(TConcept con, 
	        TPropertyType type, long time, int firstResult, int maxResults) {
	    Query q = entityManager.createQuery("select p, t " + 
	                "from ConceptPropertyArchEntity p, PropertyTypeArchEntity t " +
	                "where p.conceptGid = :conceptGid " +
	                "and p.revisionOut > :time " +  //specifying this time
	                "and p.typeGid = t.gid " +
	                "and t.revisionOut > :time " +
	                "and t.gid = :typeGid " +
	            	"and " +
	        		"((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) " +
	        		"or " +
	                "(p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn))")
	    .setParameter("conceptGid", DtsDaoUtil.findGid(con))
	    .setParameter("typeGid", DtsDaoUtil.findGid(type))
	    .setParameter("time", new Timestamp(time));
	    return executeConceptPropertiesQuery(con,q,time,firstResult,maxResults);           
	}
	
	// Per-type budget loop for properties, in list order, stopping once the limit is spent.
	protected List<TProperty> fetchConceptPropertiesByTypes(TConcept con, 
	        List<TPropertyType> types, long time, int limit) {           
	    List<TProperty> itemList = new ArrayList<TProperty>();           
	    int count = limit;
	    if (types != null){
	      	Iterator iterator = types.iterator();
	    	TPropertyType type;
	    	while (iterator.hasNext()){
	    		type = (TPropertyType)iterator.next();
	            List<TProperty> resultList = 
	                fetchConceptPropertiesByType(con, type, time, 0, count); 
	            itemList.addAll(itemList.size(), resultList); 
	            count -= resultList.size();
	            // Each call is capped at count rows, so count reaches exactly zero when the budget
	            // is used.
	            if (count == 0) break;
	    	}
	         }
	    return itemList;
	    }

    /**
     * Shared logic for fetching concept properties
     * @param con
     * @param q
     * @param time
     * @param firstResult
     * @param maxResults
     * @return
     */
	private List<TProperty> 
    executeConceptPropertiesQuery(TConcept con, Query q, long time,
	        int firstResult, int maxResults){	
	    // An empty list is the result for a null query.
	    List<TProperty> itemList = new ArrayList<TProperty>();  
	    if (q == null) return itemList;
	    if (firstResult > 0) q.setFirstResult(firstResult);
	    if (maxResults > 0) q.setMaxResults(maxResults);
	
	    List<?> resultList = q.getResultList();
	
	    // Returning here skips the qualifier query when the concept has no matching properties.
	    if (resultList.size() == 0) return itemList;
	    
	    HashMap <String,List<TQualifier>> qualMap = new HashMap<String,List<TQualifier>>();
	    // Loads qualifiers for every property of con into qualMap, not only for the properties on
	    // this page.
	    populateConceptPropertyQualifiers(qualMap, con, time);
	    
	    TProperty prop = null;
	    PropertyTypeArchEntity pt;
	    ConceptPropertyArchEntity pe;
	    List<TQualifier> qualList = null;
	    String key = null;
	    for (Object result : resultList) {
	        Object[] results = (Object[]) result;
	        prop = null;
	        // Select order is property then type, so the type is at index 1.
	        pt = (PropertyTypeArchEntity)results[1];
	        pe = (ConceptPropertyArchEntity)results[0];
	        prop = DtsDataModelFactory.toProperty(pe,pt);
	
	        // The lookup key uses the converted property's namespaceId and id; qualifiers attach
	        // only when it equals the key populateConceptPropertyQualifiers built from the
	        // property row's contentId and iid.
	        key = prop.getNamespaceId() + "/"+ prop.getId();
	        qualList = qualMap.get(key);
	        if (qualList != null){
	            // Qualifiers are narrowed against the property's own revision bounds before they
	            // are attached.
	            qualList  = DtsDaoUtil.filterQualifiers(qualList, prop.getRevisionIn(), prop.getRevisionOut());
	            if (qualList.size() > 0) 
	                prop.getQualifiers().addAll(qualList);            	
	        }
	        itemList.add(prop);
	    }
	    return itemList;
	}
	
	// Fills the caller's map in place with qualifiers for all of con's properties, grouped under a
	// "contentId/iid" key of the owning property row; it returns nothing and creates each list the
	// first time its key appears.
	private void populateConceptPropertyQualifiers(HashMap <String,List<TQualifier>> qualMap, TConcept con, long time){
	       // The property and the qualifier must both end after time; the qualifier type's period
	       // is checked for overlap with the qualifier, not with the property.
	       Query qualQuery = entityManager.createQuery(
	        		"select p, q, t "+
	        		"from ConceptPropertyArchEntity p, ConPropQualArchEntity q, QualifierTypeArchEntity t "+                    
	        		"where p.conceptGid = :conceptGid "+ 
	        		"and p.iid = q.qualifiedItemIid " +
	        		"and p.revisionOut > :time "+
	        		"and q.revisionOut > :time "+
	        		"and q.typeGid = t.gid "+
	            	"and  " +
	        		"((t.revisionIn <= q.revisionIn and t.revisionOut > q.revisionIn) " +
	        		"or " +
	                " (q.revisionIn <= t.revisionIn and q.revisionOut > t.revisionIn)) " +
		            "and t.revisionOut > :time")
	                .setParameter("conceptGid", DtsDaoUtil.findGid(con))
	                .setParameter("time", new Timestamp(time)); 
	

	        String key = null;	        
	        TQualifier qual;
	        QualifierTypeArchEntity qt;	        
	        ConPropQualArchEntity qe;	
	        ConceptPropertyArchEntity pe;
	        List<TQualifier> qualList;
	        List<?> qeList = qualQuery.getResultList();
	        for (int j=0;j<qeList.size();j++){
	            Object[] qualResults = (Object[]) qeList.get(j);
	            // Select order is property, qualifier, qualifier type, so the type sits at index
	            // 2.
	            qt = (QualifierTypeArchEntity) qualResults[2];
                qual = new TQualifier();
    			qual.setQualifierType(DtsDataModelFactory.toQualifierType(qt));
                pe = (ConceptPropertyArchEntity) qualResults[0];
                // The key comes from the property row's contentId and iid, joined with "/".
                key = pe.getContentId() +"/"+pe.getIid();
                qe = (ConPropQualArchEntity) qualResults[1];
                qual.setNamespaceId(qe.getContentId());
                qual.setId(qe.getIid());
                qual.setValue(qe.getValue());
                qual.setRevisionIn(DtsDaoUtil.toDateTime(qe.getRevisionIn()));
                // A qualifier ends at whichever comes first, its own revisionOut or its type's.
                qual.setRevisionOut(DtsDaoUtil.assignRevisionOut(Long.valueOf(
                       Math.min(qe.getRevisionOut().getTime(),qt.getRevisionOut().getTime()))));
	            
	            // Appends to the list already held under this key, so several qualifiers on one
	            // property end up together.
	            qualList = qualMap.get(key);
	                if (qualList == null){
                    qualList = new ArrayList<TQualifier>();
                    qualMap.put(key,qualList);
	                }
	                qualList.add(qual);            
	        }
	        
	}

    	}
