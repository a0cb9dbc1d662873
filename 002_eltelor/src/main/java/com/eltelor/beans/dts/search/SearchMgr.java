/*
 * Gives callers one object for fetching DTS type lists and running concept and term searches; its
 * lookup and search methods each forward to one of five query objects. The queries come either
 * from the six-argument constructor or from startSearch, which opens a server connection,
 * registers a query-server class on it for each query, and creates all five queries on that single
 * connection. finishSearch drops the queries and closes that connection, so the usual order is
 * startSearch, then any lookups or searches, then finishSearch. A method called while its query is
 * null throws NullPointerException.
 */
package com.eltelor.beans.dts.search;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.DTSSearchOptions;
import com.eltelor.dts.client.concept.NavQuery;
import com.eltelor.dts.client.concept.SearchQuery;
import com.eltelor.dts.client.match.MatchOptions;
import com.eltelor.dts.client.match.MatchQuery;
import com.eltelor.dts.client.match.Silo;
import com.eltelor.dts.client.subset.SubsetQuery;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.client.term.TermSearchOptions;
import com.eltelor.dts.client.term.TermSearchQuery;
import com.eltelor.dts.server.AssociationServer;
import com.eltelor.dts.server.MatchServer;
import com.eltelor.dts.server.NavQueryServer;
import com.eltelor.dts.server.SearchQueryServer;
import com.eltelor.dts.server.TermServer;

public class SearchMgr {
	/**
	 * All five queries are null until startSearch or the six-argument constructor sets them, and
	 * finishSearch nulls them again; the methods below assume the query they use has been set.
	 */
	private SearchQuery fSearchQuery = null;
	private AssociationQuery fAssociationQuery = null;
	private MatchQuery fMatchQuery = null;
	private NavQuery fNavQuery = null;
	private TermSearchQuery fTermSearchQuery = null;
	
	/**
	 * Hide connection details here. All query objects share
	 * the same connection.
	 */
	private ServerConnection fServerConnection = null;
	
	/**
	 * Hold off on connection init till actual search.
	 */
	public SearchMgr() {
		
	}
	
	public void startSearch() throws Exception {
		// Pair each startSearch with a finishSearch: this line replaces the connection field
		// without closing a connection that is already held.
		this.fServerConnection = BeanContext.getInstance().getApelApp().createServerConnection();
		Categories.ui().debug("Created Server Connection: " + this.fServerConnection);
		
		try {
			// Each query-server class is registered on the shared connection right before its
			// query object is created from that connection.
			fServerConnection.setQueryServer(SearchQueryServer.class, "DTS:007");
			fSearchQuery = SearchQuery.createInstance(fServerConnection);
					
			fServerConnection.setQueryServer(AssociationServer.class,"DTS:010");	
			fAssociationQuery = AssociationQuery.createInstance(fServerConnection);
     
			fServerConnection.setQueryServer(MatchServer.class, "DTS:004");
			fMatchQuery = MatchQuery.createInstance(fServerConnection);
     
			fServerConnection.setQueryServer(NavQueryServer.class, "DTS:006");
			fNavQuery = NavQuery.createInstance(fServerConnection);
     
			fServerConnection.setQueryServer(TermServer.class, "DTS:012");
			fTermSearchQuery = TermSearchQuery.createInstance(fServerConnection);

		} catch (ClassNotFoundException ce) {
			throw new DTSException("Unable to start search : " + ce.getMessage());
		}

		
	}
	
	public void finishSearch() throws Exception {
		// With no connection, as after an earlier finishSearch or on an instance from the
		// six-argument constructor, the call has no effect and the queries stay as they are.
		if (fServerConnection != null) {
			// Queries are dropped before the close, so a later lookup fails with
			// NullPointerException rather than reaching a closed connection.
			this.fSearchQuery = null;
			this.fAssociationQuery = null;
			this.fMatchQuery = null;			
			this.fNavQuery = null;
			this.fTermSearchQuery = null;
			this.fServerConnection.close();
			this.fServerConnection = null;
			Categories.ui().debug("Closed Server Connection.");
		}		
	}
	
    /**
     * Uses ready-made query objects; no connection is held here, so finishSearch will not clear
     * them.
     */
    public SearchMgr(SearchQuery searchQuery, SubsetQuery subsetQuery, AssociationQuery associationQuery
     , MatchQuery matchQuery, NavQuery navQuery, TermSearchQuery termSearchQuery) {
        this.fSearchQuery = searchQuery;
        this.fAssociationQuery = associationQuery;
        this.fMatchQuery = matchQuery;
        this.fNavQuery = navQuery;
        this.fTermSearchQuery = termSearchQuery;
    }
	
    /**
     * Type lookups each delegate to one query: synonym and concept-association types go to the
     * association query, property types to the search query, and role types to the navigation
     * query.
     */
    public AssociationType[] getAllSynonymTypes()
		throws DTSException
	{
        return fAssociationQuery.getAllSynonymTypes();
    }

    public DTSPropertyType[] getAllPropertyTypes()
		throws DTSException
	{
        return fSearchQuery.getAllConceptPropertyTypes();
    }

    public DTSRoleType[] getAllRoleTypes()
		throws DTSException
	{
        return fNavQuery.getAllRoleTypes();
    }

    public AssociationType[] getAllConceptAssociationTypes()
		throws DTSException
	{
        return fAssociationQuery.getAllConceptAssociationTypes();
    }

    public Silo[] getAllSilos() 
		throws DTSException
	{
        return fMatchQuery.getAllSilos();
    }

    /**
     * The code overloads pass the int code unchanged to the matching query method.
     */
    public AssociationType[] getSynonymTypes(int code)
		throws DTSException
	{
        return fAssociationQuery.getSynonymTypes(code);
    }

    public DTSPropertyType[] getPropertyTypes(int code)
		throws DTSException
	{
        return fSearchQuery.getConceptPropertyTypes(code);
    }

    public DTSRoleType[] getRoleTypes(int code)
		throws DTSException
	{
        return fNavQuery.getRoleTypes(code);
    }

    public AssociationType[] getConceptAssociationTypes(int code)
		throws DTSException
	{
        return fAssociationQuery.getConceptAssociationTypes(code);
    }

    public DTSConcept[] findConceptsWithNameMatching(String str, int startIndex, int count)
		throws DTSException
	{
		// DTSSearchOptions takes count before startIndex, the reverse of this method's order; for
		// example, startIndex 50 and count 25 become new DTSSearchOptions(25, 50).
		DTSSearchOptions fDTSSearchOptions = new DTSSearchOptions(count, startIndex);
		return fSearchQuery.findConceptsWithNameMatching(str , fDTSSearchOptions );
    }
    
    public DTSConcept[] findConceptsWithNameMatching(String str, int namespaceCode, boolean in, int count, boolean option)
		throws DTSException
	{
        // Passes namespaceCode, the in flag and count straight to the query; no start index is
        // sent.
        return fSearchQuery.findConceptsWithNameMatching(str, namespaceCode, in, count);
    }

    public DTSConcept[] findConceptsWithPropertyContaining(DTSPropertyType propertyType, String str, int startIndex, int count)
		throws DTSException
	{
		// Uses the same count-first options conversion as the name search.
		DTSSearchOptions fDTSSearchOptions = new DTSSearchOptions(count, startIndex); 
        return fSearchQuery.findConceptsWithPropertyContaining(propertyType, str,fDTSSearchOptions);    
    }

    public DTSConcept[] findConceptsWithPropertyContaining(DTSPropertyType propertyType, String str, int startIndex, int count, boolean option)
		throws DTSException
	{
        // The five-argument overloads skip DTSSearchOptions and hand startIndex and count directly
        // to the query, in that order.
        return fSearchQuery.findConceptsWithPropertyContaining(propertyType, str, startIndex, count); 
    }

    public DTSConcept[] findConceptsWithPropertyMatching(DTSPropertyType propertyType, String str, int startIndex, int count)
		throws DTSException
	{
		// Matching counterpart of the containing search, with the same options conversion.
		DTSSearchOptions fDTSSearchOptions = new DTSSearchOptions(count, startIndex); 
		return fSearchQuery.findConceptsWithPropertyMatching(propertyType, str,fDTSSearchOptions);    
    }
    
    public DTSConcept[] findConceptsWithPropertyMatching(DTSPropertyType propertyType, String str, int startIndex, int count, boolean option)
		throws DTSException
	{
        return fSearchQuery.findConceptsWithPropertyMatching(propertyType, str, startIndex, count);    
    }

    public DTSConcept[] findConceptsWithSynonymMatching(AssociationType associationType, String str, int startIndex, int count) 
		throws DTSException
	{
		// Passes the association type with count-first options to the query's synonym search.
		DTSSearchOptions fDTSSearchOptions = new DTSSearchOptions(count, startIndex); 
		return fSearchQuery.findConceptsWithSynonymMatching(associationType, str,fDTSSearchOptions);    
    }

    public DTSConcept[] findConceptsWithSynonymMatching(AssociationType associationType, String str, int startIndex, int count, boolean option) 
		throws DTSException
	{
        return fSearchQuery.findConceptsWithSynonymMatching(associationType, str, startIndex, count);
    }

    public DTSConcept[] findConceptsWithRoleMatching(DTSRoleType roleType, String str, int startIndex, int count) 
		throws DTSException
	{
		DTSSearchOptions fDTSSearchOptions = new DTSSearchOptions(count, startIndex); 
		// The role type and count-first options go to the query's role search.
		return fSearchQuery.findConceptsWithRoleMatching(roleType, str,fDTSSearchOptions);    
    }

    public DTSConcept[] findConceptsWithRoleMatching(DTSRoleType roleType, String str, int startIndex, int count, boolean option) 
		throws DTSException
	{
        return fSearchQuery.findConceptsWithRoleMatching(roleType, str, startIndex, count);
    }

    public DTSConcept[] findConceptsWithInverseRoleMatching(DTSRoleType roleType, String str, int startIndex, int count) 
		throws DTSException
	{
		DTSSearchOptions fDTSSearchOptions = new DTSSearchOptions(count, startIndex); 
		// Takes the same arguments as the role search but sends them to the query's inverse-role
		// method.
		return fSearchQuery.findConceptsWithInverseRoleMatching(roleType, str,fDTSSearchOptions);    
    }

    public DTSConcept[] findConceptsWithInverseRoleMatching(DTSRoleType roleType, String str, int startIndex, int count, boolean option) 
		throws DTSException
	{
        return fSearchQuery.findConceptsWithInverseRoleMatching(roleType, str, startIndex, count);
    }

    public DTSConcept[] findConceptsWithConceptAssociationMatching(AssociationType assocType, String str, int startIndex, int count) 
		throws DTSException
	{
		DTSSearchOptions fDTSSearchOptions = new DTSSearchOptions(count, startIndex); 
		// The association type and count-first options go to the query's concept-association
		// search.
		return fSearchQuery.findConceptsWithConceptAssociationMatching(assocType, str,fDTSSearchOptions);    
    }

    public DTSConcept[] findConceptsWithConceptAssociationMatching(AssociationType assocType, String str, int startIndex, int count, boolean option) 
		throws DTSException
	{
        return fSearchQuery.findConceptsWithConceptAssociationMatching(assocType, str, startIndex, count);
    }

    public DTSConcept[] findConceptsWithInverseConceptAssociationMatching(AssociationType assocType, String str, int startIndex, int count) 
		throws DTSException
	{
		DTSSearchOptions fDTSSearchOptions = new DTSSearchOptions(count, startIndex); 
		// Inverse form of the concept-association search, with identical arguments.
		return fSearchQuery.findConceptsWithInverseConceptAssociationMatching(assocType, str,fDTSSearchOptions);    
    }

    public DTSConcept[] findConceptsWithInverseConceptAssociationMatching(AssociationType assocType, String str, int startIndex, int count, boolean option) 
		throws DTSException
	{
        return fSearchQuery.findConceptsWithInverseConceptAssociationMatching(assocType, str, startIndex, count);
    }

    public DTSConcept[] findConceptsWithSiloMatching(String str, MatchOptions fMatchOptions)
		throws DTSException
	{
        // Goes to the match query rather than the search query, with the caller's MatchOptions
        // passed unchanged.
        return fMatchQuery.findConceptsWithSiloMatching(str, fMatchOptions);
    }
    
    public Term[] findTermsWithNameMatching(String str, int startIndex, int count)
		throws DTSException
	{
		// TermSearchOptions is also count first, so startIndex 0 and count 100 become new
		// TermSearchOptions(100, 0); the search runs on the term query.
		TermSearchOptions fTermSearchOptions = new TermSearchOptions(count, startIndex); 
        return fTermSearchQuery.findTermsWithNameMatching(str, fTermSearchOptions);
    }
}
