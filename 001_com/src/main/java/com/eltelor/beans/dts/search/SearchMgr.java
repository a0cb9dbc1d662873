/*
 * Runs concept and term searches through the application's shared DTSQuery and packs each outcome
 * into a SearchResult holding the found objects and a total match count. Pattern searches all
 * follow one shape. A negative count means the total is not yet known, so the matching count query
 * runs first; otherwise the given count is returned unchanged. A limit of zero or less in the
 * options skips fetching, so a call with count -1 and limit 0 returns only the total. Code and id
 * lookups return at most one object. They give an empty result when nothing is found or when a
 * status is set in the options and differs from the object's status; otherwise they report a count
 * of 1. close closes the query taken at construction.
 */
package com.eltelor.beans.dts.search;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.DTSSearchOptions;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.client.term.TermSearchOptions;

/**
 * Central point for doing searches for this application.
 *
 */
public class SearchMgr {

    /**
     * Taken once from DTSAppManager in the constructor and shared by every search method and by
     * close.
     */
    private DTSQuery query = null;

    public SearchMgr() {
        query = DTSAppManager.getDtsQuery();
    }

    /**
       Close the DTSQuery object.
    */
    public void close() throws Exception {
        query.close();
    }

    /**
     * Example: with count -1 and limit 0, only the count query runs and the result is an empty
     * array with the server's total N. With count 120 and limit 50, no count query runs and the
     * fetched concepts are returned with total 120.
     */
    SearchResult findConceptsWithNameMatching(
        String pattern, 
        DTSSearchOptions options,
        boolean syns, 
        long count)
        throws DTSException 
    {
        // A non-negative count passed in is reused as is, so a caller paging through one search
        // can pass the earlier total instead of recounting.
        if (count < 0) {
            count = query.getSearchQuery().countConceptsWithNameMatching(
                    pattern, options, syns);
        }

        DTSConcept[] concepts = new DTSConcept[0];
        // A limit of 0 or less never calls the find query; the concepts stay an empty array.
        if (options.getLimit() > 0){
          concepts = query.getSearchQuery().findConceptsWithNameMatching(
              pattern, options, syns);
        }
        return new SearchResult(concepts, count);
    }

    /**
     * The pattern is used as a code for a single lookup, scoped by the content id and attribute
     * set descriptor from the options. The count and limit rules of the pattern searches do not
     * apply, apart from the zero-limit check below.
     */
    SearchResult findConceptByCode(String pattern, DTSSearchOptions options)
        throws DTSException 
    {
        DTSConcept concept = query.getSearchQuery().findConceptByCode(pattern, 
              options.getContentId(), 
              options.getAttributeSetDescriptor());
        if (concept == null) {
          return new SearchResult();
        }
        // A null status in the options accepts a concept of any status. Otherwise a mismatch is
        // treated the same as not found.
        if (options.getStatus() != null && 
              !options.getStatus().equals(concept.getStatus())) {
          return new SearchResult();
        }
        // The total is 1 even when the limit is 0, so the caller learns that the code matched
        // without receiving the concept.
        return new SearchResult((options.getLimit() == 0 ? 
                    new DTSObject[0] : new DTSObject[]{concept}), 1);
    }

    SearchResult findConceptById(String pattern, DTSSearchOptions options)
        throws DTSException 
    {
        // A pattern that is not a whole int, such as "12a" or an empty string, throws
        // NumberFormatException here. That is not a DTSException, so it reaches the caller
        // unchanged.
        int id = Integer.parseInt(pattern);
        DTSConcept concept = 
          query.getSearchQuery().findConceptById(id, options.getContentId(), 
              options.getAttributeSetDescriptor());
        if (concept == null) {
          return new SearchResult();
        }
        if (options.getStatus() != null && 
              !options.getStatus().equals(concept.getStatus())) {
          return new SearchResult();
        }
        return new SearchResult((options.getLimit() == 0 ? 
                    new DTSObject[0] : new DTSObject[]{concept}), 1);
    }

    /**
     * Kind search takes no pattern; the count and limit rules are those of the name search.
     */
    SearchResult findConceptsWithKindMatching(
        Kind kind, 
        DTSSearchOptions options,
        long count)
        throws DTSException 
    {
        if (count < 0) {
            count = query.getSearchQuery().countConceptsWithKind(
                    kind, options);
        }
        DTSConcept[] concepts = new DTSConcept[0];
        if (options.getLimit() > 0){
          concepts = query.getSearchQuery().findConceptsWithKind(
              kind, options);
        }
        return new SearchResult(concepts, count);
    }
    
    /**
     * Searches on values of the given property type, with the same count-then-fetch rule.
     */
    SearchResult findConceptsWithPropertyMatching(
        DTSPropertyType propType, 
        String pattern,
        DTSSearchOptions options, 
        long count) 
        throws DTSException 
    {
        if (count < 0) {
            count = query.getSearchQuery().countConceptsWithPropertyMatching(
                propType, pattern, options);
        }
        DTSConcept[] concepts = new DTSConcept[0];
        if (options.getLimit() > 0){
          concepts = query.getSearchQuery().findConceptsWithPropertyMatching(
              propType, pattern, options);
        }
        return new SearchResult(concepts, count);
    }
   
    /**
     * Same as the property search, but the pattern is matched against the given qualifier type on
     * that property.
     */
    SearchResult findConceptsWithPropertyQualifierMatching(
        DTSPropertyType propType, 
        QualifierType qualType,
        String pattern, 
        DTSSearchOptions options,
        long count) 
        throws DTSException 
    {
        if (count < 0) {
            count = query.getSearchQuery()
                        .countConceptsWithPropertyQualifierMatching(
                          propType, qualType, pattern, options);
        }
        DTSConcept[] concepts = new DTSConcept[0];
        if (options.getLimit() > 0){
          concepts = query.getSearchQuery()
              .findConceptsWithPropertyQualifierMatching(
                  propType, qualType, pattern, options);
        }
        return new SearchResult(concepts, count);
    }

    /**
     * Matches the pattern through associations of the given synonym type, under the same count and
     * limit rules.
     */
    SearchResult findConceptsWithSynonymMatching(
        AssociationType synonymType, 
        String pattern, 
        DTSSearchOptions options,
        long count)
        throws DTSException 
    {
        if (count < 0) {
            count = query.getSearchQuery()
                            .countConceptsWithSynonymMatching(
                              synonymType, pattern, options);
        }
        DTSConcept[] concepts = new DTSConcept[0];
        if (options.getLimit() > 0){
          concepts = query.getSearchQuery().findConceptsWithSynonymMatching(
              synonymType, pattern, options);
        }
        return new SearchResult(concepts, count);
    }

    /**
     * The role search and the inverse-role search below differ only in the server calls they make;
     * both take the same role type, pattern and options.
     */
    SearchResult findConceptsWithRoleMatching(
        DTSRoleType roleType, 
        String pattern, 
        DTSSearchOptions options,
        long count) 
        throws DTSException 
    {
        if (count < 0) {
            count = query.getSearchQuery().countConceptsWithRoleMatching(
                    roleType, pattern, options);
        }
        DTSConcept[] concepts = new DTSConcept[0];
        if (options.getLimit() > 0){
          concepts = query.getSearchQuery().findConceptsWithRoleMatching(
              roleType, pattern, options);
        }
        return new SearchResult(concepts, count);
    }

    /**
     * The inverse form of the role search, using the matching inverse count and find calls.
     */
    SearchResult findConceptsWithInverseRoleMatching(
        DTSRoleType roleType, 
        String pattern, 
        DTSSearchOptions options,
        long count) 
        throws DTSException 
    {
        if (count < 0) {
            count = query.getSearchQuery().countConceptsWithInverseRoleMatching(
                    roleType, pattern, options);
        }
        DTSConcept[] concepts = new DTSConcept[0];
        if (options.getLimit() > 0){
          concepts = 
            query.getSearchQuery().findConceptsWithInverseRoleMatching(
              roleType, pattern, options);
        }
        return new SearchResult(concepts, count);
    }

    /**
     * The association search and its inverse below use the same count-then-fetch shape with the
     * given association type.
     */
    SearchResult findConceptsWithConceptAssociationMatching(
        AssociationType assocType, 
        String pattern,
        DTSSearchOptions options, 
        long count) 
        throws DTSException 
    {
        if (count < 0) {
            count = query.getSearchQuery()
                              .countConceptsWithConceptAssociationMatching(
                                    assocType, pattern, options);
        }
        DTSConcept[] concepts = new DTSConcept[0];
        if (options.getLimit() > 0){
          concepts = query.getSearchQuery()
              .findConceptsWithConceptAssociationMatching(
                  assocType, pattern, options);
        }
        return new SearchResult(concepts, count);
    }

    SearchResult findConceptsWithInverseConceptAssociationMatching(
            AssociationType assocType, 
            String pattern,
            DTSSearchOptions options,
            long count)
        throws DTSException 
    {
        if (count < 0) {
            count = query.getSearchQuery()
                            .countConceptsWithInverseConceptAssociationMatching(
                                assocType, pattern, options);
        }
        DTSConcept[] concepts = new DTSConcept[0];
        if (options.getLimit() > 0){
          concepts = query.getSearchQuery()
              .findConceptsWithInverseConceptAssociationMatching(
                  assocType, pattern, options);
        }
        return new SearchResult(concepts, count);
    }

    /**
     * The same false flag goes to both the count call and the find call, so the total describes
     * the same search as the fetched concepts.
     */
    SearchResult findConceptsWithConceptAssociationQualifierMatching(
            AssociationType assocType, 
            QualifierType qualType,
            String pattern, 
            DTSSearchOptions options,
            long count)
        throws DTSException 
    {
        if (count < 0) {
            count = query.getSearchQuery().countConceptsWithAssociationQualifierMatching(
                    assocType, qualType, pattern, options, false);
        }

        DTSConcept[] concepts = new DTSConcept[0];
        if (options.getLimit() > 0){
          concepts = query.getSearchQuery().findConceptsWithAssociationQualifierMatching(
              assocType, qualType, pattern, options, false);
        }
        return new SearchResult(concepts, count);
    }

    /**
     * Term searches mirror the concept ones but use the term search query and TermSearchOptions,
     * with the same negative-count and zero-limit rules.
     */
    SearchResult findTermsWithNameMatching(
        String pattern,
        TermSearchOptions options,
        long count) 
        throws DTSException 
    {
        if (count < 0) {
            count = query.getTermSearchQuery().countTermsWithNameMatching(
                    pattern, options);
        }
        Term[] terms = new Term[0];
        if (options.getLimit() > 0){
          terms = query.getTermSearchQuery().findTermsWithNameMatching(
              pattern, options);
        }
        return new SearchResult(terms, count);
    }

    SearchResult findTermByCode(
        String pattern, 
        TermSearchOptions options
    ) 
        throws DTSException 
    {
        // Term code lookups are scoped by the namespace id in the options, where concept lookups
        // use a content id.
        Term term = query.getTermSearchQuery().findTermByCode(pattern,
                options.getNamespaceId(), 
                options.getAttributeSetDescriptor());
        if (term == null) {
          return new SearchResult();
        }
        if (options.getStatus() != null && 
              !options.getStatus().equals(term.getStatus())) {
          return new SearchResult();
        }
        return new SearchResult((options.getLimit() == 0 ? 
                            new DTSObject[0] : new DTSObject[]{term}), 1);
    }

    SearchResult findTermById(String pattern, TermSearchOptions options)
        throws DTSException 
    {
        // As in findConceptById, a non-numeric pattern throws NumberFormatException rather than
        // DTSException.
        int id = Integer.parseInt(pattern);
        Term term = query.getTermSearchQuery().findTermById(id,
                options.getNamespaceId(), 
                options.getAttributeSetDescriptor());
        if (term == null) {
          return new SearchResult();
        }
        // A null status accepts any term; a differing status gives an empty result with count 0.
        if (options.getStatus() != null && 
              !options.getStatus().equals(term.getStatus())) {
          return new SearchResult();
        }
        return new SearchResult((options.getLimit() == 0 ?
                       new DTSObject[0] : new DTSObject[]{term}), 1);
    }

    /**
     * Same count-then-fetch shape, for terms matched on a property's value.
     */
    SearchResult findTermsWithPropertyMatching(
        DTSPropertyType propType,
        String pattern, 
        TermSearchOptions options,
        long count)
        throws DTSException 
    {
        if (count < 0) {
            count = query.getTermSearchQuery().countTermsWithPropertyMatching(propType, pattern, options);
        }
        Term[] terms = new Term[0];
        if (options.getLimit() > 0){
          terms = query.getTermSearchQuery().findTermsWithPropertyMatching(
              propType, pattern, options);
        }
        return new SearchResult(terms, count);
    }

    SearchResult findTermsWithPropertyQualifierMatching(DTSPropertyType propType, QualifierType qualType,
        String pattern, TermSearchOptions options, long count)
        throws DTSException 
    {
        if (count < 0) {
            count = query.getTermSearchQuery().countTermsWithPropertyQualifierMatching(
                propType, qualType, pattern, options);
        }
        Term[] terms = new Term[0];
        if (options.getLimit() > 0){
          terms = query.getTermSearchQuery().findTermsWithPropertyQualifierMatching(
              propType, qualType, pattern, options);
        }
        return new SearchResult(terms, count);
    }

    /**
     * The term association search and its inverse differ only in the server calls they make.
     */
    SearchResult findTermsWithTermAssociationMatching(AssociationType assocType,  String pattern,
            TermSearchOptions options, long count)
        throws DTSException 
    {
        if (count < 0) {
            count = query.getTermSearchQuery().countTermsWithTermAssociationMatching(
                    assocType, pattern, options);
        }
        Term[] terms = new Term[0];
        if (options.getLimit() > 0){
          terms = query.getTermSearchQuery().findTermsWithTermAssociationMatching(
              assocType, pattern, options);
        }
        return new SearchResult(terms, count);
    }

    SearchResult findTermsWithInverseTermAssociationMatching(AssociationType assocType,
        String pattern, TermSearchOptions options, long count)
        throws DTSException 
    {
        if (count < 0) {
            count = query.getTermSearchQuery().countTermsWithInverseTermAssociationMatching(
                    assocType, pattern, options);
        }
        Term[] terms = new Term[0];
        if (options.getLimit() > 0){
          terms = query.getTermSearchQuery().findTermsWithInverseTermAssociationMatching(
              assocType, pattern, options);
        }
        return new SearchResult(terms, count);
    }

    SearchResult findTermsWithTermAssociationQualifierMatching(AssociationType assocType,
        QualifierType qualType, String pattern, TermSearchOptions options, long count)
        throws DTSException 
    {
        // The same false flag goes to both count and find, keeping the total consistent with the
        // fetched terms.
        if (count < 0) {
            count = query.getTermSearchQuery().countTermsWithAssociationQualifierMatching(
                    assocType, qualType, pattern, options, false);
        }
        Term[] terms = new Term[0];
        if (options.getLimit() > 0){
          terms = query.getTermSearchQuery().findTermsWithAssociationQualifierMatching(
              assocType, qualType, pattern, options, false);
        }
        return new SearchResult(terms, count);
    }
}
