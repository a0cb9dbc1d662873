package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.entity.AssociationTypeArchEntity;
import com.eltelor.dtsserver.entity.ConAssnQualArchEntity;
import com.eltelor.dtsserver.entity.ConceptArchEntity;
import com.eltelor.dtsserver.entity.ConceptAssnArchEntity;
import com.eltelor.dtsserver.entity.PropertyTypeArchEntity;
import com.eltelor.dtsserver.entity.QualifierTypeArchEntity;
import com.eltelor.dtsserver.entity.SynonymArchEntity;
import com.eltelor.dtsserver.entity.TermArchEntity;
import com.eltelor.dtsserver.entity.TermAssnQualArchEntity;
import com.eltelor.dtsserver.entity.TermAssociationArchEntity;
import com.eltelor.dtsserver.entity.TermPropQualArchEntity;
import com.eltelor.dtsserver.entity.TermPropertyArchEntity;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TSynonym;
import com.eltelor.dtsserver.types.TTerm;
import com.eltelor.dtsserver.types.TTermAssociation;
import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Stateless EJB over the archive tables, callable only by the two declared roles, with calls
 * passed through APILogger. Every fetch takes a point in time and returns only rows whose
 * revisionOut is later than it.
 */
@Stateless
@Interceptors({APILogger.class})
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class TermHistoryDaoBean {

	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Fetch history entries of the term specified by the namespace ID and term ID and change time greater then the time specified,
	 * ordered by change time in descending order.
	 * Returned list may be empty if no changes to the term were made after the time specified.
	 * Attributes of the most recent history entry returned will be populated according to the
	 * attribute set descriptor passed.
	 * @param termId term local ID
	 * @param namespaceId term namespace ID
	 * @param fromTime earliest term change time
	 * @param asd attribute set descriptor
	 * @return list of terms, last change of which was made after the time specified, of an empty list if no changes to the term were 
	 * made after the time specified
	 */
	public List<TTerm> fetchTermHistory(int termId, int namespaceId, long fromTime, TTermAttributeSetDescriptor asd) {
		// Keeps entries still in force after fromTime. Ordering by revisionIn descending puts the
		// most recent entry at index 0, and only that entry is given attributes below.
		Query q = entityManager.createQuery("select c from TermArchEntity c where c.typeId = :termId and c.namespaceId = :namespaceId and c.revisionOut > :time order by c.revisionIn desc ")
		.setParameter("termId", termId)
		.setParameter("namespaceId", namespaceId)
		.setParameter("time", new Timestamp(fromTime));
		List<TermArchEntity> resultList = q.getResultList();
		// Returning here keeps terms.get(0) below from being called on an empty list.
		if( resultList.size() == 0 ) {
			return new ArrayList<TTerm>();
		}
		List<TTerm> terms = new ArrayList<TTerm>(resultList.size());
		for(int i = 0; i < resultList.size (); i ++) {
			TermArchEntity termArchEntity = resultList.get(i);
			terms.add(DtsDataModelFactory.toTerm(termArchEntity));
		}
		/*
		 * Only the most recent term entry gets its attribute set populated to suit the attribute
		 * set descriptor
		 */
		TTerm term = terms.get(0);
		// The attribute fetches use fromTime as their point in time. They return attributes in
		// force after it, not at the time of this entry.
		populateAttributeSetHistory(term, fromTime, asd);
		return terms;
	}
	
	/**
	 * Populate attribute sets of a term at a given time, per attribute set 
	 * descriptor
	 * @param term term
	 * @param time time
	 * @param tasd term attribute set descriptor 
	 */
	protected void populateAttributeSetHistory(TTerm term, long time, TTermAttributeSetDescriptor tasd) {
		if (term == null)
			return;
		if (term == null)
			return;
		// A negative limit means no attributes at all, and zero falls back to 100. The limit
		// applies separately to properties, associations, inverse associations and synonyms, so up
		// to four times the limit may be added.
		int limit = tasd.getAttributesLimit();
		if (limit < 0)
			return;
		if (limit == 0) {
			// If 0 is specified, use a default limit of 100
			limit = 100;
		}

		// Results are appended to the term's own lists, and entries already present are kept.
		List<TProperty> propList = term.getProperties();
		if (tasd.isAllPropertyTypes()) {
			propList.addAll(fetchProperties(term, time, 0, limit));
		} else {
			List<TPropertyType> types = tasd.getPropertyTypes();
			if (types != null && types.size() > 0) {
				propList.addAll(fetchPropertiesByTypes(term, types, time, limit));
			}
		}
		List<TTermAssociation> assnList = term.getAssociations();
		if (tasd.isAllAssociationTypes()) {
			assnList.addAll(fetchAssociations(term, time, false, 0, limit));
		} else {
			List<TAssociationType> types = tasd.getAssociationTypes();
			if (types != null && types.size() > 0) {
				assnList.addAll(fetchAssociationsByTypes(term, types, time, false, limit));
			}
		}
		// The same variable now holds the term's inverse association list.
		assnList = term.getInverseAssociations();
		if (tasd.isAllInverseAssociationTypes()) {
			assnList.addAll(fetchAssociations(term, time, true, 0, limit));
		} else {
			List<TAssociationType> types = tasd.getInverseAssociationTypes();
			if (types != null && types.size() > 0) {
				assnList.addAll(fetchAssociationsByTypes(term, types, time, true, limit));
			}
		}

		List<TSynonym> synList = term.getSynonyms();
		if (tasd.isAllSynonymTypes()) {
			synList.addAll(fetchSynonyms(term, time, 0, limit));
		} else {
			List<TAssociationType> types = tasd.getSynonymTypes();
			if (types != null && types.size() > 0) {
				synList.addAll(fetchSynonymsByTypes(term, types, time, limit));
			}
		}
	}

	/**
	 * Fetch a list of term associations
	 * @param term TTerm for which to fetch associations
	 * @param time time of retrieval
	 * @param inverse true if it is an inverse association; false otherwise
	 * @param firstResult index of the first "row" of results to be returned
	 * @param maxResults maximum results number
	 * @return a list of term associations for a given term 
	 */
	@SuppressWarnings("unchecked")
	protected List<TTermAssociation> fetchAssociations(TTerm term, long time, boolean inverse, 
			int firstResult, int maxResults) {
		// For an inverse fetch the term is matched as the target and the other end is the source.
		// The other end is joined to TermArchEntity v.
		String fromTermGid = inverse? "targetGid": "sourceGid";
		String toTermGid = inverse? "sourceGid": "targetGid";

		// The two overlap clauses keep a type or term row only if its validity window overlaps the
		// association's window, whichever of the two starts first. For example, an association
		// valid from 10 to 20 matches a type valid from 5 to 12 by the first clause and one valid
		// from 15 to 30 by the second, but not one valid from 20 to 30. Each joined row must also
		// still be in force after the requested time.
		Query q = entityManager.createQuery(
				"select  p, t, v from TermAssociationArchEntity p, AssociationTypeArchEntity t, TermArchEntity v where p." + fromTermGid + " = :termGid " +
				"and p.revisionOut > :time and p.typeGid = t.gid " +
				"and  ((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) or " +
				" (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
				"and t.revisionOut > :time" +
				" and p." + toTermGid + " = v.gid " +
				"and  ((v.revisionIn <= p.revisionIn and v.revisionOut > p.revisionIn) or " +
				" (p.revisionIn <= v.revisionIn and p.revisionOut > v.revisionIn)) " +
				"and v.revisionOut > :time")
				.setParameter("termGid", DtsDaoUtil.toGid(term.getNamespaceId(), term.getId()))
				.setParameter("time", new Timestamp(time));

		return executeAssociationsQuery(q, term, time, inverse, firstResult, maxResults);
	}

	/**
	 * Fetch a list of term associations
	 * @param term TTerm for which to fetch associations
	 * @param type TAssociationType
	 * @param time time of retrieval
	 * @param inverse true if it is an inverse association; false otherwise
	 * @param firstResult index of the first "row" of results to be returned
	 * @param maxResults maximum results number
	 * @return a list of term associations for a given term 
	 */
	@SuppressWarnings("unchecked")
	protected List<TTermAssociation> fetchAssociationsByType(TTerm term, TAssociationType type,
			long time, boolean inverse, int firstResult, int maxResults) {
		String fromTermGid = inverse? "targetGid": "sourceGid";
		String toTermGid = inverse? "sourceGid": "targetGid";

		Query q = entityManager.createQuery(
				"select  p, t, v from TermAssociationArchEntity p, AssociationTypeArchEntity t, TermArchEntity v where p." + fromTermGid + " = :termGid " +
				"and p.revisionOut > :time and p.typeGid = t.gid " +
				"and  ((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) or " +
				" (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
				"and t.revisionOut > :time " +
				"and t.gid = :typeGid " +
				"and p." + toTermGid + " = v.gid " +
				"and  ((v.revisionIn <= p.revisionIn and v.revisionOut > p.revisionIn) or " +
				" (p.revisionIn <= v.revisionIn and p.revisionOut > v.revisionIn)) " +
				"and v.revisionOut > :time"
		).setParameter("termGid", DtsDaoUtil.findGid(term))
		.setParameter("typeGid", DtsDaoUtil.findGid(type))
		.setParameter("time", new Timestamp(time));

		return executeAssociationsQuery(q, term, time, inverse, firstResult, maxResults);
	}

	/**
	 * Fetch a list of term associations
	 * @param term TTerm for which to fetch associations
	 * @param types list of association types
	 * @param time time of retrieval
	 * @param inverse true if it is an inverse association; false otherwise
	 * @param limit of results
	 * @return a list of term associations for a given term 
	 */
	protected List<TTermAssociation> fetchAssociationsByTypes(TTerm term, List<TAssociationType> types,
			long time, boolean inverse, int limit) {
		List<TTermAssociation> itemList = new ArrayList<TTermAssociation>();
		// The limit is shared across all requested types, in list order, and each type is asked
		// only for what remains. With a limit of 100, if the first type returns 60 rows, the
		// second is asked for at most 40. The loop stops once the remaining count reaches exactly
		// zero.
		int count = limit;
		if( types == null ) {
			return itemList;
		}
		for (TAssociationType type: types) {
			List<TTermAssociation> resultList = fetchAssociationsByType(term, type, time, inverse, 0, count);
			itemList.addAll(itemList.size(), resultList);
			count = count - resultList.size();
			if (count == 0)
				break;
		}
		return itemList;
	}

	/**
	 * Executes a passed in query and the resultant data to a list of term associations, with
	 * qualifiers populated
	 * @param q query to execute
	 * @param term TTerm for which to fetch associations
	 * @param time time of retrieval
	 * @param inverse true if it is an inverse association; false otherwise
	 * @param firstResult index of the first "row" of results to be returned
	 * @param maxResults maximum results number
	 * @return a list of term associations for a given term 
	 */
	@SuppressWarnings("unchecked")
	private List<TTermAssociation> executeAssociationsQuery(Query q, TTerm term, long time, boolean inverse, 
			int firstResult, int maxResults){
		String fromTermGid = inverse? "targetGid": "sourceGid";
		List<TTermAssociation> itemList = new ArrayList<TTermAssociation>();
		if (q == null)
			return itemList;
		int start = firstResult;
		List aeList = q.getResultList();
		int size = aeList.size();
		if (size == 0 || size < firstResult)
			return itemList;
		// Paging is done in memory here rather than on the query, so every matching row is loaded
		// first. With firstResult 0, as the callers in this class pass it, end is min(size,
		// maxResults): 250 rows and a limit of 100 yield rows 0 to 99. A maxResults of 0 makes end
		// equal to firstResult, so no associations are returned.
		int end = firstResult + Math.min(size, maxResults);

		/*
		 * We fetch all potentially necessary entities and work with them without 
		 * going back to the database.
		 */
		HashMap<Long, List<TQualifier>> qualMap = new HashMap<Long, List<TQualifier>>();
		// All qualifiers of the term's associations on this side are loaded in one query and
		// grouped by association iid. The loop below then does no further database access.
		Query qualQuery = entityManager.createQuery(
				"select a, p, t from TermAssociationArchEntity a, TermAssnQualArchEntity p, QualifierTypeArchEntity t " +
				"where a." + fromTermGid + " = :termGid " +
				"and a.revisionOut > :time " +
				"and a.iid = p.qualifiedItemIid " +
				"and p.revisionOut > :time " +
				"and p.typeGid = t.gid " +
				"and  ((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) or " +
				" (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
				"and t.revisionOut > :time"
		).setParameter("termGid", DtsDaoUtil.findGid(term))
		.setParameter("time", new Timestamp(time));
		List qeList = qualQuery.getResultList();
		String assnKey = "";
		for(int j = 0; j < qeList.size(); j ++) {
			Object[] qualResults = (Object[])qeList.get(j);
			TermAssociationArchEntity ae = (TermAssociationArchEntity)qualResults[0];
			int assnNamespaceId = ae.getNamespaceId();
			long assnIid = ae.getIid();				
			TermAssnQualArchEntity qe = (TermAssnQualArchEntity)qualResults[1];
			QualifierTypeArchEntity qt = (QualifierTypeArchEntity)qualResults[2];
			TQualifier qual = new TQualifier();
			qual.setQualifierType(DtsDataModelFactory.toQualifierType(qt));
			qual.setNamespaceId(qe.getContentId());
			qual.setId(qe.getIid());
			qual.setValue(qe.getValue());
			qual.setRevisionIn(DtsDaoUtil.toDateTime(qe.getRevisionIn()));
			// A qualifier counts as retired as soon as either it or its type is retired. A
			// qualifier out at 50 with a type out at 30 gets 30.
			qual.setRevisionOut(DtsDaoUtil.assignRevisionOut(Math.min(qe.getRevisionOut().getTime(), qt.getRevisionOut().getTime())));
			// Associations without qualifiers get no map entry, so lookups below may return null.
			List<TQualifier> qList = qualMap.get(assnIid);
			if (qList == null) {
				qList = new ArrayList<TQualifier> ();
				qualMap.put(assnIid, qList);
			}
			qList.add(qual);
		}

		for(int i = start; i < end; i ++) {
			Object[] results = (Object[])aeList.get(i);
			TermAssociationArchEntity ae = (TermAssociationArchEntity)results[0];
			AssociationTypeArchEntity te = (AssociationTypeArchEntity)results[1];
			TermArchEntity ve = (TermArchEntity)results[2];
			TTerm valTerm = DtsDataModelFactory.toTerm(ve);
			TTermAssociation assn = new TTermAssociation();
			assn.setNamespaceId(ae.getNamespaceId());
			assn.setId(ae.getIid());
			// For an inverse fetch the other term is the source and the given term is the target.
			assn.setFromTerm(inverse ? valTerm: term);
			assn.setAssociationType(DtsDataModelFactory.toAssociationType(te));
			assn.setToTerm(inverse ? term: valTerm);
			assn.setRevisionIn(DtsDaoUtil.toDateTime(ae.getRevisionIn()));
			// The association ends at the earliest revisionOut of itself, its type and the other
			// term.
			assn.setRevisionOut(DtsDaoUtil.assignRevisionOut(Math.min(ae.getRevisionOut().getTime(),
					Math.min(te.getRevisionOut().getTime(), ve.getRevisionOut().getTime()))));
			List<TQualifier> qualList = qualMap.get(ae.getIid());
			if( qualList != null ) {
				// The map holds qualifiers of every matching revision, so they are narrowed
				// against this association's revision window. Only a non-empty result is added.
				qualList = DtsDaoUtil.filterQualifiers(qualList, assn.getRevisionIn(), assn.getRevisionOut());
				if( qualList.size() > 0 ) {
					assn.getQualifiers().addAll(qualList);
				}
			}
			itemList.add(assn);
		}
		return itemList;
	}

	/**
	 * Fetch a list of TSynonyms based on a given association type for a given term
	 * @param term term
	 * @param type association type
	 * @param time time
	 * @param firstResult index of the first "row" of results to be returned
	 * @param maxResults maximum results number; specify 0 to return all found
	 * @return list of synonyms per association type 
	 */
	@SuppressWarnings("unchecked")
	protected List<TSynonym> fetchSynonymsByType(TTerm term, TAssociationType type, long time, int firstResult,
			int maxResults) {
		// Synonyms link the term to a concept. The concept row must overlap the synonym's window
		// just as the type row must, and only the given type is kept.
		Query q = entityManager.createQuery(
				"select  p, t, v from SynonymArchEntity p, AssociationTypeArchEntity t, ConceptArchEntity v where p.termGid = :termGid " +
				"and p.revisionOut > :time and p.typeGid = t.gid " +
				"and  ((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) or " +
				" (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
				"and t.revisionOut > :time" +
				" and t.gid = :typeGid " +
				"and p.conceptGid = v.gid " +
				"and  ((v.revisionIn <= p.revisionIn and v.revisionOut > p.revisionIn) or " +
				" (p.revisionIn <= v.revisionIn and p.revisionOut > v.revisionIn)) " +
				"and v.revisionOut > :time")
				.setParameter("termGid", DtsDaoUtil.findGid(term))
				.setParameter("typeGid", DtsDaoUtil.findGid(type))
				.setParameter("time", new Timestamp(time));
		return executeSynonymsQuery (q, term, firstResult, maxResults);
	}

	/**
	 * Fetch a list of TSynonyms based on a given list of association 
	 * types for a given Term
	 * @param term term
	 * @param types list of AssociationType(s)
	 * @param time time
	 * @param limit the maximum number of results
	 * @return list of synonyms 
	 */
	protected List<TSynonym> fetchSynonymsByTypes(TTerm term, List<TAssociationType> types, long time, int limit) {
		List<TSynonym> itemList = new ArrayList<TSynonym>();
		int count = limit;
		if( types == null ) {
			return itemList;
		}
		// This follows the same shared-limit rule as fetchAssociationsByTypes. A null type list
		// gives an empty list.
		for (TAssociationType type: types) {
			List<TSynonym> resultList = fetchSynonymsByType (term, type, time, 0, count);
			itemList.addAll(itemList.size(), resultList);
			count = count - resultList.size();
			if (count == 0)
				break;
		}
		return itemList;
	}

	/**
	 * Fetch a list of TSynonyms for a given term
	 * @param term term
	 * @param time time
	 * @param firstResult index of the first "row" of results to be returned
	 * @param maxResults maximum results number; specify 0 to return all found
	 * @return list of synonyms 
	 */
	@SuppressWarnings("unchecked")
	protected List<TSynonym> fetchSynonyms(TTerm term, long time, int firstResult, int maxResults) {
		Query q = entityManager.createQuery(
				"select  p, t, v from SynonymArchEntity p, AssociationTypeArchEntity t, ConceptArchEntity v where p.termGid = :termGid " +
				"and p.revisionOut > :time and p.typeGid = t.gid " +
				"and  ((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) or " +
				" (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn)) " +
				"and t.revisionOut > :time" +
				" and p.conceptGid = v.gid " +
				"and  ((v.revisionIn <= p.revisionIn and v.revisionOut > p.revisionIn) or " +
				" (p.revisionIn <= v.revisionIn and p.revisionOut > v.revisionIn)) " +
				"and v.revisionOut > :time")
				.setParameter("termGid", DtsDaoUtil.findGid(term))
				.setParameter("time", new Timestamp(time));
		return executeSynonymsQuery(q, term, firstResult, maxResults);
	}

	/**
	 * Executes a given Synonym-specific query
	 * @param q query
	 * @param term term
	 * @param firstResult index of the first "row" of results to be returned
	 * @param maxResults maximum results number; specify 0 to return all found
	 */
	@SuppressWarnings("unchecked")
	private List<TSynonym> executeSynonymsQuery (Query q, TTerm term, int firstResult, int maxResults) {
		List<TSynonym> itemList = new ArrayList<TSynonym>();
		if (q == null)
			return itemList;
		// Paging is pushed to the query here. A firstResult or maxResults of 0 or less leaves that
		// bound unset, so all rows are returned.
		if (firstResult > 0)
			q.setFirstResult(firstResult);
		if (maxResults > 0)
			q.setMaxResults(maxResults);
		List seList = q.getResultList();
		for(int i = 0; i < seList.size(); i ++) {
			Object[] results = (Object[])seList.get(i);
			SynonymArchEntity se = (SynonymArchEntity)results[0];
			AssociationTypeArchEntity te = (AssociationTypeArchEntity)results[1];
			ConceptArchEntity ve = (ConceptArchEntity)results[2];
			TSynonym syn = new TSynonym();
			syn.setNamespaceId(se.getNamespaceId());
			syn.setTerm(term);
			syn.setAssociationType(DtsDataModelFactory.toAssociationType(te));
			syn.setConcept(DtsDataModelFactory.toConcept(ve, null, 0L));
			// Only a flag of "T", in either case, marks the synonym preferred. Any other value, or
			// null, gives false.
			syn.setPreferred ("T".equalsIgnoreCase(se.getPreferredTermFlag()));
			syn.setRevisionIn(DtsDaoUtil.toDateTime(se.getRevisionIn()));
			// This uses the same earliest-revisionOut rule as associations, applied to the
			// synonym, its type and its concept.
			syn.setRevisionOut(DtsDaoUtil.assignRevisionOut(Math.min(se.getRevisionOut().getTime(),
					Math.min(te.getRevisionOut().getTime(), ve.getRevisionOut().getTime()))));
			itemList.add(syn);
		}
		return itemList;
	}

	/**
	 * Fetch a list of properties for a given Term.
	 * Qualifiers, if any, are populated
	 * @param term term
	 * @param time time
	 * @param firstResult index of the first "row" of results to be returned
	 * @param maxResults maximum results number; specify 0 to return all found
	 * @return list of TPropertys 
	 */
	@SuppressWarnings("unchecked")
	protected List<TProperty> fetchProperties(TTerm term, long time, int firstResult, int maxResults) {
		Query q = entityManager.createQuery("select p, t from TermPropertyArchEntity p, PropertyTypeArchEntity t " +
				"where p.termGid = :termGid " +
				"and p.typeGid = t.gid " +
				"and p.revisionOut > :time and t.revisionOut > :time and ((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) " +
				"or (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn))")
				.setParameter("termGid", DtsDaoUtil.findGid(term))
				.setParameter("time", new Timestamp(time));
		return executePropertiesQuery(term, q, time, firstResult, maxResults);
	}

	/**
	 * Fetch a list of properties by a given property type for a given Term.
	 * Qualifiers, if any, are populated
	 * @param term term
	 * @param type property type
	 * @param time time
	 * @param firstResult index of the first "row" of results to be returned
	 * @param maxResults maximum results number; specify 0 to return all found
	 * @return list of TPropertys 
	 */
	@SuppressWarnings("unchecked")
	protected List<TProperty> fetchPropertiesByType(TTerm term, TPropertyType type, long time,
			int firstResult, int maxResults) {
		Query q = entityManager.createQuery("select p, t from TermPropertyArchEntity p, PropertyTypeArchEntity t " +
				"where p.termGid = :termGid " +
				"and p.revisionOut > :time " +
				"and p.typeGid = t.gid " +
				"and t.revisionOut > :time " +
				"and t.gid = :typeGid " +
				"and t.contentId = :typeNamespaceId " +
				"and ((t.revisionIn <= p.revisionIn and t.revisionOut > p.revisionIn) " +
				"or (p.revisionIn <= t.revisionIn and p.revisionOut > t.revisionIn))")
				.setParameter("termGid", DtsDaoUtil.findGid(term))
				.setParameter("typeGid", DtsDaoUtil.findGid(type))
				.setParameter("typeNamespaceId", type.getNamespaceId())
				.setParameter("time", new Timestamp(time));
		return executePropertiesQuery(term, q, time, firstResult, maxResults);
	}

	/**
	 * Fetch a list of TPropertys based on a given list of property 
	 * types for a given Term.
	 * Qualifiers, if any, are populated
	 * @param term term
	 * @param types list of TPropertyTypes
	 * @param time time
	 * @param limit the maximum number of results
	 * @return list of TPropertys 
	 */
	protected List<TProperty> fetchPropertiesByTypes(TTerm term, List<TPropertyType> types, long time, int limit) {
		List<TProperty> itemList = new ArrayList<TProperty>();
		int count = limit;
		if( types == null ) {
			return itemList;
		}
		// This follows the same shared-limit rule as fetchAssociationsByTypes. A null type list
		// gives an empty list.
		for (TPropertyType type: types) {
			List<TProperty> resultList = fetchPropertiesByType(term, type, time, 0, count);
			itemList.addAll(itemList.size(), resultList);
			count = count - resultList.size();
			if (count == 0)
				break;
		}
		return itemList;
	}

	/**
	 * Executes a given query for Properties for a given Term
	 * Qualifiers, if any, are populated
	 * @param term term
	 * @param q query
	 * @param time time
	 * @param firstResult index of the first "row" of results to be returned
	 * @param maxResults maximum results number; specify 0 to return all found
	 * @return list of TPropertys 
	 */
	@SuppressWarnings("unchecked")
	private List<TProperty> executePropertiesQuery(TTerm term, Query q, long time, 
			int firstResult, int maxResults) {

		List<TProperty> itemList = new ArrayList<TProperty>();
		if( q == null ) {
			return itemList;
		}
		if (firstResult > 0) {
			q.setFirstResult(firstResult);
		}
		if (maxResults > 0) {
			q.setMaxResults(maxResults);
		}
		List resultList = q.getResultList();
		if( resultList.size() == 0 ) {
			return itemList;
		}

		/*
		 * We fetch all potentially necessary qualifiers and work with them without 
		 * going back to the database.
		 */
		HashMap<Long, List<TQualifier>> qualMap = new HashMap<Long, List<TQualifier>>();
		// Qualifiers for every property of the term are loaded once here, then matched to
		// properties by iid.
		populateConceptPropertyQualifiers(qualMap, term, time);

		List<TQualifier> qualList = null;
		for (Object result: resultList) {
			Object[] results = (Object[])result;
			TProperty prop = null;
			PropertyTypeArchEntity pt = (PropertyTypeArchEntity)results[1];
			TermPropertyArchEntity pe = (TermPropertyArchEntity)results[0];
			prop = DtsDataModelFactory.toProperty(pe, pt);
			// Qualifiers are matched by property iid and then narrowed against this property's
			// revision window. Properties without qualifiers are left with none.
			qualList = qualMap.get(pe.getIid());
			if( qualList != null ) {
				qualList = DtsDaoUtil.filterQualifiers(qualList, prop.getRevisionIn(), prop.getRevisionOut());
				if( qualList.size() > 0 ) {
					prop.getQualifiers().addAll(qualList);
				}
			}
			itemList.add( prop );
		}
		return itemList;
	}
	
	/**
	 * Populate a given Map of property qualifiers for respective properties
	 * of a given term at a given time
	 * @param qualMap map of qualifier lists for respective properties
	 * @param term term
	 * @param time time
	 */
	@SuppressWarnings("unchecked")
	private void populateConceptPropertyQualifiers (
			HashMap<Long, List<TQualifier>> qualMap, TTerm term, long time) {
		// The type's validity must overlap the qualifier's own window, not the property's. The
		// property is only required to be in force after the time.
		Query qualQuery = entityManager.createQuery(
				"select p, q, t " +
				"from TermPropertyArchEntity p, TermPropQualArchEntity q, QualifierTypeArchEntity t " +
				"where p.termGid = :termGid " +
				"and p.iid = q.propertyIid " +
				"and p.revisionOut > :time " +
				"and q.revisionOut > :time " +
				"and q.typeGid = t.gid " +
				"and  ((t.revisionIn <= q.revisionIn and t.revisionOut > q.revisionIn) or " +
				" (q.revisionIn <= t.revisionIn and q.revisionOut > t.revisionIn)) " +
				"and t.revisionOut > :time"
		).setParameter("termGid", DtsDaoUtil.findGid(term))
		.setParameter("time", new Timestamp(time));
		List qeList = qualQuery.getResultList();
		for(int j = 0; j < qeList.size(); j ++) {
			Object[] qualResults = (Object[])qeList.get(j);
			QualifierTypeArchEntity qt = (QualifierTypeArchEntity)qualResults[2];
			TQualifier qual = new TQualifier();
			qual.setQualifierType(DtsDataModelFactory.toQualifierType(qt));
			TermPropertyArchEntity pe = (TermPropertyArchEntity)qualResults[0];
			TermPropQualArchEntity qe = (TermPropQualArchEntity)qualResults[1];			
			qual.setNamespaceId(qe.getContentId());
			qual.setId(qe.getIid());
			qual.setValue(qe.getValue());
			qual.setRevisionIn(DtsDaoUtil.toDateTime(qe.getRevisionIn()));
			// This follows the same rule as association qualifiers: the earlier of the qualifier's
			// and its type's revisionOut.
			qual.setRevisionOut(DtsDaoUtil.assignRevisionOut(Math.min(qe.getRevisionOut().getTime(), qt.getRevisionOut().getTime())));
			List<TQualifier> qualList = qualMap.get(pe.getIid());
			if (qualList == null) {
				qualList = new ArrayList<TQualifier> ();
				qualMap.put(pe.getIid(), qualList);
			}
			qualList.add(qual);
		}
	}

}
