/*
 * Builds the select and from/where text of search queries over revisioned archive entities,
 * written with named parameters, and wraps the two parts in a SearchQuery for a caller to bind and
 * run. Each concept method has two branches chosen by options.isSubsetSearch(): a plain branch
 * that checks every row against :time, and a subset branch that checks subset membership at :time
 * and the joined rows at that membership's snapshotDate. Optional filters for namespace, status
 * and kind are added only when the options ask for them, so the set of parameters to bind changes
 * from call to call. Most pattern methods first call useIndexable, which also rejects a null
 * pattern, to decide whether to add a second LIKE on the valueUIndexable column.
 */
package com.eltelor.dtsserver.search;

import com.eltelor.dtsserver.ejb.DTSServerValidationException;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TContentSearchOptions;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TSubsetSearchOptions;
import com.eltelor.dtsserver.types.TTermSearchOptions;
import com.eltelor.dtsserver.types.TVersionSearchOptions;
import com.eltelor.dtsserver.util.DtsDaoUtil;

/**
 * Factory pattern for creating queries used for searching.
 * 
 * @see SearchQuery
 * 
 */
public class SearchQueryFactory {

	// Concepts
	
	public static SearchQuery conceptsWithKind(TKind tkind, TConceptSearchOptions options) {
		// A contentId of -1 means no namespace restriction. Any other value adds a :namespaceId
		// predicate, which the caller must then bind. In the subset branch it is compared with
		// sc.subsetId rather than c.namespaceId.
		boolean namespaceMatching = (options.getContentId() != -1);
		// A null status leaves out the status predicate and the :status parameter.
		boolean statusMatching = (options.getStatus() != null);
		// Both a missing kind and a kind with id 0 produce "c.kindGid is null" with no :kindGid
		// parameter. Any other id produces "c.kindGid = :kindGid", which must be bound.
		boolean kindNull = tkind == null || tkind.getId()==0;
		String select, from;
		// In subset mode, sc is the membership row and must be live at :time. The concept row is
		// then taken as it stood at sc.snapshotDate, not at :time. For example, a concept edited
		// after the snapshot still matches with its snapshot-time values.
		if (options.isSubsetSearch()) {
			// The subset branch selects ten columns, with snapshotDate last. The plain branch
			// selects nine, so callers reading rows by position must tell the two shapes apart.
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
					"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut, sc.snapshotDate ";
			// The kind predicate comes first because it has no leading " and". Every optional
			// piece after it begins with " and", so the where clause stays well formed for any mix
			// of flags.
			from =
				" from SubsetConceptArchEntity sc, ConceptArchEntity c " +
				"where sc.conceptGid = c.gid and "
				+ (kindNull ? "c.kindGid is null" : "c.kindGid = :kindGid")
				+ (namespaceMatching ? " and sc.subsetId = :namespaceId" : "")
				+ " and sc.revisionIn <= :time and sc.revisionOut > :time"
				+ (statusMatching ? " and c.status = :status" : "")
				+ " and c.revisionIn <= sc.snapshotDate and c.revisionOut > sc.snapshotDate";
			
		} else {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
				"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut ";
			// The revision check is half-open: a row is live when revisionIn <= t < revisionOut. A
			// row with revisionIn 5 and revisionOut 9 matches t = 5 through 8 but not t = 9, so at
			// most one of two consecutive revisions matches any instant.
			from = " from ConceptArchEntity c " +
				" where " + (kindNull ? "c.kindGid is null" : "c.kindGid = :kindGid") +
				(namespaceMatching ? " and c.namespaceId = :namespaceId" : "") +
				(statusMatching ? " and c.status = :status" : "") +
				" and c.revisionIn <= :time and c.revisionOut > :time";
		}
		
		// The select and from texts are passed separately. Here no order expressions are given,
		// unlike the four-argument calls further down.
		return new SearchQuery(select, from);
	}

	/**
	 * Search concepts with name matching
	 * 
	 */
	public static SearchQuery conceptsWithNameMatching(String pattern, TConceptSearchOptions options) {
	
		// As in conceptsWithKind, -1 disables the namespace filter and null disables the status
		// filter.
		boolean namespaceMatching = (options.getContentId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		// This throws DTSServerValidationException before any text is built when the pattern is
		// null.
		boolean useIndexable = useIndexable(pattern);

		String select, from;
		if (options.isSubsetSearch()) {
			// Unlike the other subset queries, this one uses group by with max() on kindGid,
			// revisionIn and revisionOut in place of distinct. Rows that agree on the grouped
			// columns but differ in those three collapse into one row carrying their maximum
			// values.
			select = "select c.namespaceId, c.typeId, c.name, " +
				"c.code, c.primitive, max(c.kindGid), c.status, max(c.revisionIn), max(c.revisionOut), sc.snapshotDate ";
			// The extra valueUIndexable LIKE repeats the same :pattern. When useIndexable returns
			// false, only valueU is matched.
			from = " from ConceptArchEntity c, SubsetConceptArchEntity sc " +
				"where c.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
				(useIndexable ? " and c.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "")+ 
				(statusMatching ? " and c.status = :status" : "")+ 
				" and c.revisionIn <= sc.snapshotDate and c.revisionOut > sc.snapshotDate" +
				" and c.gid = sc.conceptGid" +
				(namespaceMatching ? " and sc.subsetId = :namespaceId" : "")+ 
				" and sc.revisionIn <= :time and sc.revisionOut > :time" +
				" group by c.namespaceId, c.typeId, c.name, c.code, c.primitive, c.status, sc.snapshotDate ";
		} else {
			select = "select c.namespaceId, c.typeId, c.name, " +
				"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut ";
			// The plain branch needs no grouping: every condition is on the single concept row c,
			// which is fixed at :time.
			from = " from ConceptArchEntity c " +
				" where c.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
				(useIndexable ? " and c.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "")+ 
				(statusMatching ? " and c.status = :status" : "")+ 
				(namespaceMatching ? " and c.namespaceId = :namespaceId" : "")+ 
				" and c.revisionIn <= :time and c.revisionOut > :time";
		}

		return new SearchQuery(select, from);
	
	}

	/**
	 * Matches concepts through a synonym s whose term v has a value LIKE :pattern. No :typeGid is
	 * bound, so a synonym of any association type counts; t is joined only to require that type's
	 * row to be live.
	 */
	public static SearchQuery conceptsWithSynonymMatching(String synonymName, TConceptSearchOptions options) {

		boolean contentMatching = (options.getContentId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		// The synonym name is the LIKE pattern itself, so it goes through the same null check and
		// indexable test.
		boolean useIndexable = useIndexable(synonymName);

		String select, from;
		if (options.isSubsetSearch()) {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
				"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut, sc.snapshotDate ";
			// Every row past sc (s, t and v) is checked at sc.snapshotDate. Only the membership
			// row sc is checked at :time. In this branch the status filter covers c only.
			from = " from SubsetConceptArchEntity sc, ConceptArchEntity c, SynonymArchEntity s, "+
				"AssociationTypeArchEntity t, TermArchEntity v where c.gid = sc.conceptGid " +
				"and c.revisionIn <= sc.snapshotDate and c.revisionOut > sc.snapshotDate " +
				"and sc.conceptGid = s.conceptGid" +
				(contentMatching ? " and sc.subsetId = :namespaceId" : "")+ 
				(statusMatching ? " and c.status = :status" : "")+ 
				" and sc.revisionIn <= :time and sc.revisionOut > :time " +
				
				"and s.revisionIn <= sc.snapshotDate and s.revisionOut > sc.snapshotDate " +
				"and s.typeGid = t.gid " +
				"and t.revisionIn <= sc.snapshotDate and t.revisionOut > sc.snapshotDate " +
				"and s.termGid = v.gid " +
				"and v.revisionIn <= sc.snapshotDate and v.revisionOut > sc.snapshotDate " +
				"and v.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
				(useIndexable ? " and v.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");

		} else {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
				"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut ";
			// Here the status filter, when present, is added twice: once for c and once for the
			// matched term v, both with the same :status value.
			from = " from ConceptArchEntity c, SynonymArchEntity s, "+
				"AssociationTypeArchEntity t, TermArchEntity v where c.gid = s.conceptGid" +
				(contentMatching ? " and c.namespaceId = :namespaceId" : "")+ 
				(statusMatching ? " and c.status = :status" : "")+ 
				" and c.revisionIn <= :time and c.revisionOut > :time " +
				"and s.revisionIn <= :time and s.revisionOut > :time " +
				"and s.typeGid = t.gid " +
				"and t.revisionIn <= :time and t.revisionOut > :time " +
				"and s.termGid = v.gid " +
				"and v.revisionIn <= :time and v.revisionOut > :time" +
				(statusMatching ? " and v.status = :status" : "")+ 
				" and v.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
				(useIndexable ? " and v.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		}
			
		return new SearchQuery(select, from);
	}


	/**
	 * Search concepts with property matching
	 * 
	 */
	public static SearchQuery conceptsWithPropertyMatching(String pattern, TConceptSearchOptions options) {

		// -1 disables the namespace filter and null disables the status filter, as in the other
		// concept methods.
		boolean namespaceMatching = (options.getContentId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		// A null pattern is rejected here even though :pattern is only bound by the caller.
		boolean useIndexable = useIndexable(pattern);

		String select, from;
		
		if (options.isSubsetSearch()) {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
					"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut, sc.snapshotDate ";
			// Besides :pattern and :time, this always needs :typeGid. Only properties of that
			// single type are matched against the pattern. The ConceptPropertyArchSearchEntity row
			// p also uses sc.snapshotDate for its window.
			from = " from SubsetConceptArchEntity sc, ConceptArchEntity c, ConceptPropertyArchSearchEntity p, PropertyTypeArchEntity t " +
						"where c.gid = p.conceptGid and c.gid = sc.conceptGid" +
						"  and sc.revisionIn <= :time and sc.revisionOut > :time" +
						(namespaceMatching ? " and sc.subsetId = :namespaceId" : "")+ 
						(statusMatching ? " and c.status = :status" : "")+ 
						" and c.revisionIn <= sc.snapshotDate and c.revisionOut > sc.snapshotDate" +
						" and p.revisionIn <= sc.snapshotDate and p.revisionOut > sc.snapshotDate " +
						"and p.typeGid = t.gid " +
						"and t.gid = :typeGid" +
						" and t.revisionIn <= sc.snapshotDate and t.revisionOut > sc.snapshotDate" +
						" and p.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
						(useIndexable ? " and p.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
						
		} else {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
					"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut ";
			// Distinct is needed because one concept can hold several live properties of the type
			// that all match. Without it, the concept would appear once per matching property.
			from = " from ConceptArchEntity c, ConceptPropertyArchSearchEntity p, PropertyTypeArchEntity t " +
							"where c.gid = p.conceptGid" +
							  (namespaceMatching ? " and c.namespaceId = :namespaceId" : "")+ 
							  (statusMatching ? " and c.status = :status" : "")+ 
							  " and c.revisionIn <= :time and c.revisionOut > :time " +
							  "and p.revisionIn <= :time and p.revisionOut > :time " +
							  "and p.typeGid = t.gid " +
							  "and t.gid = :typeGid" +
							  " and t.revisionIn <= :time and t.revisionOut > :time" +
							  " and p.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
							  (useIndexable ? " and p.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		}

		return new SearchQuery(select, from);
	}

	/**
	 * Search concepts with role matching
	 * 
	 */
	public static SearchQuery conceptsWithRoleMatching(String pattern, TConceptSearchOptions options, boolean inverse) {
		
		boolean namespaceMatching = (options.getContentId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		// The pattern is matched against the name of the concept at the other end of the role, and
		// the indexable test applies to that match.
		boolean useIndexable = useIndexable(pattern);

		// inverse swaps which side of the role joins the result concept and which side is matched
		String fromConceptGid = (inverse ? "valueConceptGid" : "conceptGid");
		// With inverse false, the result concept c is the role's conceptGid and the matched
		// concept v is its valueConceptGid. With inverse true the two are swapped, so the search
		// finds concepts that are the value of a role whose owner matches the pattern.
		String toConceptGid = (inverse ? "conceptGid" : "valueConceptGid");
		String select, from;
		
		if (options.isSubsetSearch()) {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
					"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut, sc.snapshotDate ";
			// Both c and v must be live at sc.snapshotDate. When a status is given, it is required
			// of both the result concept and the matched concept.
			from =
				" from SubsetConceptArchEntity sc, ConceptArchEntity c, CompleteRoleConArchEntity r," +
				" RoleTypeArchEntity t, ConceptArchEntity v " +
				"where sc.conceptGid = c.gid" +
				(namespaceMatching ? " and sc.subsetId = :namespaceId" : "")+ 
				" and sc.revisionIn <= :time and sc.revisionOut > :time" +
				" and c.gid = r." + fromConceptGid +
				(statusMatching ? " and c.status = :status" : "")+ 
				" and c.revisionIn <= sc.snapshotDate and c.revisionOut > sc.snapshotDate" +
				" and r.revisionIn <= sc.snapshotDate and r.revisionOut > sc.snapshotDate " +
				"and r.typeGid = t.gid " +
				"and t.gid = :typeGid" +
				" and t.revisionIn <= sc.snapshotDate and t.revisionOut > sc.snapshotDate" +
				" and r." + toConceptGid + " = v.gid " +
				"and v.revisionIn <= sc.snapshotDate and v.revisionOut > sc.snapshotDate" +
				(statusMatching ? " and v.status = :status" : "")+ 
				" and v.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
				(useIndexable ? " and v.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		} else {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
				"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut ";
			// In the plain branch, all four rows c, r, t and v must be live at :time. :typeGid
			// fixes the role type.
			from = " from ConceptArchEntity c, CompleteRoleConArchEntity r, RoleTypeArchEntity t, ConceptArchEntity v" +
				" where c.gid = r." + fromConceptGid + (namespaceMatching ? " and c.namespaceId = :namespaceId" : "") +
				(statusMatching ? " and c.status = :status" : "") +
				" and c.revisionIn <= :time and c.revisionOut > :time " +
				"and r.revisionIn <= :time and r.revisionOut > :time " +  
				"and r.typeGid = t.gid " +
				"and t.gid = :typeGid" +
				" and t.revisionIn <= :time and t.revisionOut > :time" +
				" and r." + toConceptGid + " = v.gid " +
				"and v.revisionIn <= :time and v.revisionOut > :time" +
				(statusMatching ? " and v.status = :status" : "") + 
				" and v.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
				(useIndexable ? " and v.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		}
		
		return new SearchQuery(select, from);
	}
	
	/**
	 * Search concepts with concepts association matching
	 * 
	 */
	public static SearchQuery conceptsWithConceptAssociationMatching(String pattern, TConceptSearchOptions options, boolean inverse) {

		boolean namespaceMatching = (options.getContentId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		// The pattern is matched against the far concept's value, and the indexable test applies
		// to that match.
		boolean useIndexable = useIndexable(pattern);

		// With inverse false, the result concept is the association's source and the pattern is
		// matched on its target. Inverse swaps them, finding sources by the target's value
		// instead.
		String fromConceptGid = (inverse ? "targetGid" : "sourceGid");
		String toConceptGid = (inverse ? "sourceGid" : "targetGid");		
		String select, from;
		
		if (options.isSubsetSearch()) {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
					"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut, sc.snapshotDate ";
			// Unlike the role query, the status filter here applies only to c and not to the
			// matched concept v.
			from =
				" from SubsetConceptArchEntity sc, ConceptArchEntity c, ConceptAssnArchEntity ca," +
					" AssociationTypeArchEntity t, ConceptArchEntity v " +
					"where sc.conceptGid = c.gid" +
					(namespaceMatching ? " and sc.subsetId = :namespaceId" : "")+ 
					" and sc.revisionIn <= :time and sc.revisionOut > :time" +
					" and c.gid = ca." + fromConceptGid +
					(statusMatching ? " and c.status = :status" : "")+ 
					" and c.revisionIn <= sc.snapshotDate and c.revisionOut > sc.snapshotDate" +
					" and ca.revisionIn <= sc.snapshotDate and ca.revisionOut > sc.snapshotDate " +
					"and ca.typeGid = t.gid " +
					"and t.gid = :typeGid" +
					" and t.revisionIn <= sc.snapshotDate and t.revisionOut > sc.snapshotDate" +
					" and ca." + toConceptGid + " = v.gid " +
					"and v.revisionIn <= sc.snapshotDate and v.revisionOut > sc.snapshotDate" +
					" and v.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
					(useIndexable ? " and v.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		} else {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
				"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut ";
			// :typeGid restricts the association type. All four rows are windowed at :time.
			from = " from ConceptArchEntity c, ConceptAssnArchEntity ca, AssociationTypeArchEntity t, ConceptArchEntity v " +
				"where c.gid = ca." + fromConceptGid +
				(namespaceMatching ? " and c.namespaceId = :namespaceId" : "") +
				(statusMatching ? " and c.status = :status" : "")+
				" and c.revisionIn <= :time and c.revisionOut > :time " +
				"and ca.revisionIn <= :time and ca.revisionOut > :time " +
				"and ca.typeGid = t.gid " +
				"and t.gid = :typeGid" +
				" and t.revisionIn <= :time and t.revisionOut > :time" +
				" and ca." + toConceptGid + " = v.gid " +
				"and v.revisionIn <= :time and v.revisionOut > :time" + 
				" and v.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
				(useIndexable ? " and v.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		}
		
		return new SearchQuery(select, from);
	}

	/**
	 * Search concepts with specific matching term referred by synonym association
	 * 
	 */
	public static SearchQuery conceptsWithSpecifiedSynonymMatching(String pattern, TConceptSearchOptions options) {
		
		boolean namespaceMatching = (options.getContentId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		// The pattern is matched against the synonym's term value, and the indexable test applies
		// to that match.
		boolean useIndexable = useIndexable(pattern);

		String select, from;
		
		if (options.isSubsetSearch()) {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
					"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut, sc.snapshotDate ";
			// This differs from conceptsWithSynonymMatching in requiring :typeGid, so only
			// synonyms of the given association type are considered.
			from =
				" from SubsetConceptArchEntity sc, ConceptArchEntity c, SynonymArchEntity s, " +
				"AssociationTypeArchEntity t, TermArchEntity v " +
				"where sc.conceptGid = c.gid" +
				(namespaceMatching ? " and sc.subsetId = :namespaceId" : "")+ 
				" and sc.revisionIn <= :time and sc.revisionOut > :time" +
				" and c.gid = s.conceptGid" +
				(statusMatching ? " and c.status = :status" : "")+ 
				" and c.revisionIn <= sc.snapshotDate and c.revisionOut > sc.snapshotDate" +
				" and s.revisionIn <= sc.snapshotDate and s.revisionOut > sc.snapshotDate " +
				"and s.typeGid = t.gid " +
				"and t.gid = :typeGid" +
				" and t.revisionIn <= sc.snapshotDate and t.revisionOut > sc.snapshotDate" +
				" and s.termGid = v.gid " +
				"and v.revisionIn <= sc.snapshotDate and v.revisionOut > sc.snapshotDate" +
				" and v.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
				(useIndexable ? " and v.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		} else {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
				"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut ";
			// In the plain branch, as with other synonym searches, status filters both c and the
			// term v.
			from = " from ConceptArchEntity c, SynonymArchEntity s, AssociationTypeArchEntity t, TermArchEntity v" +
				" where c.gid = s.conceptGid" + (namespaceMatching ? " and c.namespaceId = :namespaceId" : "")+ 
				(statusMatching ? " and c.status = :status" : "")+ 
				" and c.revisionIn <= :time and c.revisionOut > :time " +
				"and s.revisionIn <= :time and s.revisionOut > :time " + 
				"and s.typeGid = t.gid " +
				"and t.gid = :typeGid" +
				" and t.revisionIn <= :time and t.revisionOut > :time" +
				" and s.termGid = v.gid " +
				"and v.revisionIn <= :time and v.revisionOut > :time" +
				(statusMatching ? " and v.status = :status" : "")+ 
				" and v.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
				(useIndexable ? " and v.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		}
		
		return new SearchQuery(select, from);
	}
	
	/**
	 * Search for concepts that match a pattern for a qualifier value. The qualifier must be attached to a property.
	 */
	public static SearchQuery conceptsWithPropertyQualifierMatching(String pattern, TConceptSearchOptions options) {

		// This method has no indexable step: only q.valueU is compared and pattern is never read
		// in the body, so a null pattern does not throw here.
		boolean namespaceMatching = (options.getContentId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		String select, from;
		if (options.isSubsetSearch()) {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
					"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut, sc.snapshotDate ";
			// The chain runs concept to property (p.conceptGid), then property to qualifier
			// (q.qualifiedItemIid = p.iid). Both :typeGid for the property type and :qualTypeGid
			// for the qualifier type must be bound, along with :pattern and :time.
			from =
				" from SubsetConceptArchEntity sc, ConceptArchEntity c, ConceptPropertyArchSearchEntity p, " +
				"PropertyTypeArchEntity t, ConPropQualArchSearchEntity q, " +
				"QualifierTypeArchEntity qt " +
				"where c.gid = p.conceptGid" +
				" and c.gid = sc.conceptGid" +
				"  and sc.revisionIn <= :time and sc.revisionOut > :time" +
				(namespaceMatching ? " and sc.subsetId = :namespaceId" : "")+ 
				(statusMatching ? " and c.status = :status" : "")+ 
				" and c.revisionIn <= sc.snapshotDate and c.revisionOut > sc.snapshotDate" +
				" and p.revisionIn <= sc.snapshotDate and p.revisionOut > sc.snapshotDate " +
				"and p.typeGid = t.gid " +
				"and t.gid = :typeGid" +
				" and t.revisionIn <= sc.snapshotDate and t.revisionOut > sc.snapshotDate" +
				" and q.qualifiedItemIid = p.iid " +
				"and q.revisionIn <= sc.snapshotDate and q.revisionOut > sc.snapshotDate " +
				"and q.typeGid = qt.gid " +
				"and qt.gid = :qualTypeGid" + 
				" and qt.revisionIn <= sc.snapshotDate and qt.revisionOut > sc.snapshotDate" +
				" and q.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() ;
		} else {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
					"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut ";
			// Every joined row (c, p, t, q, qt) must be live at :time. A concept can appear
			// through several properties, which is what distinct collapses.
			from = " from ConceptArchEntity c, ConceptPropertyArchSearchEntity p, PropertyTypeArchEntity t, " +
						"ConPropQualArchSearchEntity q, QualifierTypeArchEntity qt " +
						"where c.gid = p.conceptGid" +
						  (namespaceMatching ? " and c.namespaceId = :namespaceId" : "")+ 
						  (statusMatching ? " and c.status = :status" : "")+ 
						  " and c.revisionIn <= :time and c.revisionOut > :time" +
						  " and p.revisionIn <= :time and p.revisionOut > :time" +
						  " and p.typeGid = t.gid" +
						  " and t.gid = :typeGid" + 
						  " and t.revisionIn <= :time and t.revisionOut > :time" +
						  " and q.qualifiedItemIid = p.iid " +
						  "and q.revisionIn <= :time and q.revisionOut > :time " +
						  "and q.typeGid = qt.gid " +
						  "and qt.gid = :qualTypeGid" +
						  " and qt.revisionIn <= :time and qt.revisionOut > :time" +
						  " and q.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() ;
		}
		return new SearchQuery(select, from);
	}


	/**
	 * Search for concepts that match a pattern for a qualifier value. The qualifier must be attached to a concept association.
	 */
	public static SearchQuery conceptsWithAssociationQualifierMatching(String pattern, TConceptSearchOptions options, boolean inverse) {

		boolean namespaceMatching = (options.getContentId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		// Only the result side is chosen. The qualifier hangs off the association itself, through
		// q.qualifiedItemIid = ca.iid, so the concept at the other end is never joined.
		String fromConceptGid = (inverse ? "targetGid" : "sourceGid");
		String select, from;
		if (options.isSubsetSearch()) {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
					"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut, sc.snapshotDate ";
			// This needs :typeGid for the association type and :qualTypeGid for the qualifier
			// type. All rows after sc are checked at sc.snapshotDate.
			from =
				" from SubsetConceptArchEntity sc, " +
					"ConceptArchEntity c, ConceptAssnArchEntity ca, "+
					"AssociationTypeArchEntity t, ConAssnQualArchSearchEntity q, " +
					"QualifierTypeArchEntity qt " +
					"where sc.conceptGid = c.gid" +
					(namespaceMatching ? " and sc.subsetId = :namespaceId" : "")+ 
					" and sc.revisionIn <= :time and sc.revisionOut > :time " +
					"and c.gid = ca." + fromConceptGid +
					(statusMatching ? " and c.status = :status" : "")+ 
					" and c.revisionIn <= sc.snapshotDate and c.revisionOut > sc.snapshotDate" +
					" and ca.revisionIn <= sc.snapshotDate and ca.revisionOut > sc.snapshotDate " +
					"and ca.typeGid = t.gid " +
					"and t.gid = :typeGid" +
					" and t.revisionIn <= sc.snapshotDate and t.revisionOut > sc.snapshotDate" +
					" and q.qualifiedItemIid = ca.iid " +
					"and q.revisionIn <= sc.snapshotDate and q.revisionOut > sc.snapshotDate " +
					"and q.typeGid = qt.gid " +
					"and qt.gid = :qualTypeGid" +
					" and qt.revisionIn <= sc.snapshotDate and qt.revisionOut > sc.snapshotDate" + 
					" and q.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape();
		} else {
			select = "select distinct c.namespaceId, c.typeId, c.name, " +
				"c.code, c.primitive, c.kindGid, c.status, c.revisionIn, c.revisionOut ";
			// With inverse false, c is the association's source; with inverse true, c is its
			// target.
			from = " from ConceptArchEntity c, ConceptAssnArchEntity ca, "+
				"AssociationTypeArchEntity t, ConAssnQualArchSearchEntity q, " +
				"QualifierTypeArchEntity qt " +
				"where c.gid = ca." + fromConceptGid +
				(namespaceMatching ? " and c.namespaceId = :namespaceId" : "")+ 
				(statusMatching ? " and c.status = :status" : "")+ 
				" and c.revisionIn <= :time and c.revisionOut > :time " +
				"and ca.revisionIn <= :time and ca.revisionOut > :time "+
				"and ca.typeGid = t.gid " +
	 				"and t.gid = :typeGid" +
					" and t.revisionIn <= :time and t.revisionOut > :time" +
					" and q.qualifiedItemIid = ca.iid " +
					"and q.revisionIn <= :time and q.revisionOut > :time " +
					"and q.typeGid = qt.gid " +
					"and qt.gid = :qualTypeGid" +
					" and qt.revisionIn <= :time and qt.revisionOut > :time" + 
					" and q.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape();
		}
		return new SearchQuery(select, from);
	}

	// Terms

	public static SearchQuery termsWithNameMatching(String pattern, TTermSearchOptions options) {
	
		// Term options expose getNamespaceId rather than getContentId, but -1 still means no
		// namespace filter.
		boolean namespaceMatching = (options.getNamespaceId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		boolean useIndexable = useIndexable(pattern);

		String select, from;
		// This selects the whole term entity rather than a column list. No distinct is needed
		// because only the single table c is in the from clause.
		select = "select c ";
		from = " from TermArchEntity c " +
			" where c.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
			(useIndexable ? " and c.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "") +
			(statusMatching ? " and c.status = :status" : "") +
			(namespaceMatching ? " and c.namespaceId = :namespaceId" : "") +
			" and c.revisionIn <= :time and c.revisionOut > :time";
	
		return new SearchQuery(select, from);
	}

	/**
	 * Works like conceptsWithPropertyMatching for terms: it needs :typeGid and matches the
	 * property value, with no subset branch.
	 */
	public static SearchQuery termsWithPropertyMatching(String pattern, TTermSearchOptions options) {

		boolean namespaceMatching = (options.getNamespaceId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		boolean useIndexable = useIndexable(pattern);

		String select, from;
		// Distinct keeps a term from repeating when several of its live properties of the type
		// match.
		select = "select distinct c ";
		from = " from TermArchEntity c, TermPropertyArchEntity p, PropertyTypeArchEntity t " +
					"where c.gid = p.termGid" +
					  (namespaceMatching ? " and c.namespaceId = :namespaceId" : "")+ 
					  (statusMatching ? " and c.status = :status" : "")+ 
					  " and c.revisionIn <= :time and c.revisionOut > :time " +
					  "and p.revisionIn <= :time and p.revisionOut > :time " +
					  "and p.typeGid = t.gid " +
					  "and t.gid = :typeGid" +
					  " and t.revisionIn <= :time and t.revisionOut > :time" +
					  " and p.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
					  (useIndexable ? " and p.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		return new SearchQuery(select, from);
	}

	/**
	 * Search for terms that match the specified pattern for a qualifier value. The qualifier must be attached to a property
	 */	
	public static SearchQuery termsWithPropertyQualifierMatching(String pattern, TTermSearchOptions options) {

		// There is no indexable step here: only q.valueU is compared. The caller binds :typeGid,
		// :qualTypeGid, :pattern and :time.
		boolean namespaceMatching = (options.getNamespaceId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		String select, from;
		select = "select distinct c ";
		from = " from TermArchEntity c, TermPropertyArchEntity p, PropertyTypeArchEntity t, " +
					"TermPropQualArchSearchEntity q, QualifierTypeArchEntity qt " +	
					"where c.gid = p.termGid" +
						  (namespaceMatching ? " and c.namespaceId = :namespaceId" : "")+ 
						  (statusMatching ? " and c.status = :status" : "")+ 
						  " and c.revisionIn <= :time and c.revisionOut > :time" +
						  " and p.revisionIn <= :time and p.revisionOut > :time" +
						  " and p.typeGid = t.gid" +
						  " and t.gid = :typeGid" + 
						  " and t.revisionIn <= :time and t.revisionOut > :time" +
						  " and q.qualifiedItemIid = p.iid "+
						  "and q.revisionIn <= :time and q.revisionOut > :time " +
						  "and q.typeGid = qt.gid " +
						  "and qt.gid = :qualTypeGid" +
						  " and qt.revisionIn <= :time and qt.revisionOut > :time" +
						  " and q.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() ;

		return new SearchQuery(select, from);
	}
	
	/**
	 * Term-to-term counterpart of conceptsWithConceptAssociationMatching: the pattern is matched
	 * on the name of the term at the other end of the association.
	 */
	public static SearchQuery termsWithTermAssociationMatching(String pattern, TTermSearchOptions options, boolean inverse) {
		
		boolean namespaceMatching = (options.getNamespaceId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		boolean useIndexable = useIndexable(pattern);

		// With inverse false, c is the association's source and v its target; inverse swaps them.
		String fromTermGid = (inverse ? "targetGid" : "sourceGid");
		String toTermGid = (inverse ? "sourceGid" : "targetGid");
		String select, from;
		select = "select distinct c ";
		from = " from TermArchEntity c, TermAssociationArchEntity ta, AssociationTypeArchEntity t, TermArchEntity v" +
					" where c.gid = ta." + fromTermGid + (namespaceMatching ? " and c.namespaceId = :namespaceId" : "")+ 
					(statusMatching ? " and c.status = :status" : "")+ 
					" and c.revisionIn <= :time and c.revisionOut > :time " +
					"and ta.revisionIn <= :time and ta.revisionOut > :time " +
					"and ta.typeGid = t.gid " +
					"and t.gid = :typeGid" +
					" and t.revisionIn <= :time and t.revisionOut > :time" +
					" and ta." + toTermGid + " = v.gid " +
					"and v.revisionIn <= :time and v.revisionOut > :time" +
					" and v.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
					(useIndexable ? " and v.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");

		return new SearchQuery(select, from);
	}
	/**
	 * Search for terms whose synonym association with a concept matches a specified pattern. 
	 */
	public static SearchQuery termsWithInverseSynonymMatching(String pattern, TTermSearchOptions options)
	{
		boolean namespaceMatching = (options.getNamespaceId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		boolean useIndexable = useIndexable(pattern);

		String select, from;
		select = "select distinct c ";
		// The synonym is walked from the term side: c is the synonym's term and v is its concept.
		// The pattern is matched on the concept's valueU, and :typeGid fixes the synonym's
		// association type.
		from = " from TermArchEntity c, SynonymArchEntity ta, AssociationTypeArchEntity t, ConceptArchEntity v" +
					" where c.gid = ta.termGid" + (namespaceMatching ? " and c.namespaceId = :namespaceId" : "")+ 
					(statusMatching ? " and c.status = :status" : "")+ 
					" and c.revisionIn <= :time and c.revisionOut > :time " +
					"and ta.revisionIn <= :time and ta.revisionOut > :time " +
					"and ta.typeGid = t.gid " +
					"and t.gid = :typeGid" +
					" and t.revisionIn <= :time and t.revisionOut > :time" +
					" and ta.conceptGid = v.gid " +
					"and v.revisionIn <= :time and v.revisionOut > :time" +
					" and v.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
					(useIndexable ? " and v.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");

		return new SearchQuery(select, from);
	}
	
	/**
	 * Search for terms with an association to another term. The qualifier must be attached to the association.
	 */
	public static SearchQuery termsWithAssociationQualifierMatching(String pattern, TTermSearchOptions options, boolean inverse) {

		boolean namespaceMatching = (options.getNamespaceId() != -1);
		boolean statusMatching = (options.getStatus() != null);

		// Only the result term's end is chosen. The qualifier is reached from the association row
		// through q.qualifiedItemIid = ta.iid.
		String fromTermGid = (inverse ? "targetGid" : "sourceGid");
		String select, from;
		select = "select distinct c ";
		// Status and namespace apply only to the result term c. The other rows are filtered only
		// by their live window at :time and their fixed types.
		from = " from TermArchEntity c, TermAssociationArchEntity ta, "+
				"AssociationTypeArchEntity t, TermAssnQualArchSearchEntity q, " +
				"QualifierTypeArchEntity qt " +
				"where c.gid = ta." + fromTermGid +
				(namespaceMatching ? " and c.namespaceId = :namespaceId" : "")+ 
				(statusMatching ? " and c.status = :status" : "")+ 
				" and c.revisionIn <= :time and c.revisionOut > :time "+
				"and ta.revisionIn <= :time and ta.revisionOut > :time "+
				"and ta.typeGid = t.gid " +
	 				"and t.gid = :typeGid" +
					" and t.revisionIn <= :time and t.revisionOut > :time" +
					" and q.qualifiedItemIid = ta.iid " +
					"and q.revisionIn <= :time and q.revisionOut > :time " +
					"and q.typeGid = qt.gid " +
					"and qt.gid = :qualTypeGid" +
					" and qt.revisionIn <= :time and qt.revisionOut > :time" + 
					" and q.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape();
		return new SearchQuery(select, from);
	}

	// namespaces

	public static SearchQuery namespacesWithPropertyMatching(String pattern, TContentSearchOptions options, boolean byName)
	{
		// Neither namespace nor status options are read here. The only revision checks are on the
		// property p and its type t; NamespaceEntity n itself has no window.
		boolean useIndexable = useIndexable(pattern);
		
		String select, from;
		select = "select distinct n ";
		// :typeName is always bound. When byName is false, the property type is also pinned to
		// :contentId; when it is true, any type with that name matches, whatever its content.
		from = " from NamespaceEntity n, NamespacePropertyArchEntity p, PropertyTypeArchEntity t " +
					"where n.id = p.targetNamespaceId" +
					" and p.revisionIn <= :time and p.revisionOut > :time" +
					" and p.typeGid = t.gid and t.name = :typeName" +
					(byName ? "" : " and t.contentId = :contentId") +
					" and t.revisionIn <= :time and t.revisionOut > :time" +
					" and p.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
					(useIndexable ? " and p.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		// The four-argument constructor receives n.name and n.id as its two extra expressions,
		// where the concept and term queries give none.
		return new SearchQuery(select, from, "n.name", "n.id");
	}

	public static SearchQuery namespaceVersionsWithPropertyMatching(String pattern, TVersionSearchOptions options, boolean byName)
	{
		boolean useIndexable = useIndexable(pattern);

		String select, from;
		select = "select distinct v ";
		// A version is identified by two fields, so both v.contentId and v.id must equal the
		// property's version keys. Matching on v.id alone could join a property of another
		// content's version.
		from = " from VersionEntity v, VersionPropertyArchEntity p, PropertyTypeArchEntity t"
					+ " where v.contentId = p.versionContentId and v.id = p.versionId"
					+ " and p.revisionIn <= :time and p.revisionOut > :time"
					+ " and p.typeGid = t.gid and t.name = :typeName" 
					+ (byName ? "" : " and t.contentId = :contentId")
					+ " and t.revisionIn <= :time and t.revisionOut > :time" 
					+ " and p.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
					(useIndexable ? " and p.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		// The extra expressions passed here are v.releaseDate and v.id.
		return new SearchQuery(select, from, "v.releaseDate", "v.id");
	}

	// subsets

	public static SearchQuery subsetsWithPropertyMatching(String pattern, TSubsetSearchOptions options, boolean byName)
	{
		boolean useIndexable = useIndexable(pattern);

		String select, from;
		select = "select distinct s ";
		// Same shape as namespacesWithPropertyMatching, but over subset entities and subset
		// property types. :typeName is always needed, and :contentId is needed only when byName is
		// false.
		from = " from SubsetEntity s, SubsetPropertyArchEntity p, SubsetPropertyTypeArchEntity t "
					+ "where s.id = p.targetSubsetId"
					+ " and p.revisionIn <= :time and p.revisionOut > :time"
					+ " and p.typeGid = t.gid and t.name = :typeName" 
					+ (byName ? "" : " and t.contentId = :contentId") 
					+ " and t.revisionIn <= :time and t.revisionOut > :time"
					+ " and p.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
					(useIndexable ? " and p.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		return new SearchQuery(select, from, "s.name", "s.id");
	}

	public static SearchQuery subsetVersionsWithPropertyMatching(String pattern, TVersionSearchOptions options,boolean byName)
	{
		boolean useIndexable = useIndexable(pattern);

		String select, from;
		select = "select distinct v ";
		// The version join pairs v.contentId with p.versionSubsetId and v.id with p.versionId.
		// Both must agree for a property to belong to this subset version.
		from = " from SubsetVersionEntity v, SubsetVerPropArchSearchEntity p, SubsetPropertyTypeArchEntity t"
					+ " where v.contentId = p.versionSubsetId and v.id = p.versionId"
					+ " and p.revisionIn <= :time and p.revisionOut > :time"
					+ " and p.typeGid = t.gid and t.name = :typeName" 
					+ (byName ? "" : " and t.contentId = :contentId")
					+ " and t.revisionIn <= :time and t.revisionOut > :time"
					+ " and p.valueU LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() + 
					(useIndexable ? " and p.valueUIndexable LIKE :pattern ESCAPE " + DtsDaoUtil.getSqlEscape() : "");
		return new SearchQuery(select, from, "v.releaseDate", "v.id");
	}
	
	/**
	 * Decides whether a pattern may also be tested against the valueUIndexable column. It returns
	 * true when the pattern has no '*' at all, or when it is shorter than 256 characters and its
	 * first '*' is its last character.
	 */
	private static boolean useIndexable(String pattern)
	{
		// Every caller that builds a valueUIndexable clause goes through this check, so a null
		// pattern fails as a validation error instead of a NullPointerException.
		if(pattern == null)
		{
			throw new DTSServerValidationException("Unexpected missing search pattern.");
		}
		
        // String.replace is literal, not a regex, and the Java literal "\\*" is the two characters
        // backslash and star. Removing those pairs and then any remaining '*' leaves a string of
        // the same length only if the pattern had no '*' at all. An empty pattern takes the first
        // branch and returns true.
        String s = pattern.replace("\\*", "").replace("*", "");
		// Any '*', escaped or not, makes the lengths differ. For "heart" both lengths are 5; for
		// "heart*" they are 6 and 5.
		if(s.length() == pattern.length())
		{
			// Always use indexable if there is no '*' in the pattern
			return true;
		}
		else if(pattern.length() < 256 &&
				pattern.indexOf("*") == (pattern.length() - 1))
		{
			// Only if the first '*' is the last character
			return true;
		}
	
		// Patterns reaching here contain a '*' somewhere other than as the sole final character,
		// or are 256 or more characters long. For example, "*heart" has its first '*' at index 0
		// rather than 5, and "he*rt*" has its first at index 2, so both return false and get only
		// the valueU LIKE. "heart*" returns true earlier, since its single '*' is at index 5 of a
		// 6-character pattern.
		return false;
	}

}
