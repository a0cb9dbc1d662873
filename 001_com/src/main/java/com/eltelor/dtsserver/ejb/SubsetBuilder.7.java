package com.eltelor.dtsserver.ejb;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Builds SQL fragments for subset filters and exclude filters. The fragments reference :time and
 * :subsetId, and the caller must bind both.
 */
public class SubsetBuilder {
	private int subsetId;
	private String scpTable;
	/**
	 * Counts non-working snapshot dates across all calls on this builder, so each one binds its
	 * own parameter (subsetTime1, subsetTime2, ...) in the shared paramMap.
	 */
	private int snapshotDateCount = 0;
	
	/**
	 * Index 0 returns the base select aliased t with columns gid and snapshot_date. Every later
	 * index returns an "and exists" clause tied to t.gid, so it only works when appended after the
	 * index 0 fragment.
	 */
	private String createArchiveSQL(SESubsetFilter sf, int contentId, long time, int index, Map<String, Object> paramMap, boolean subsetTarget) {
		String sql = "";
		int filterSubsetId = sf.getSubsetId();
		// A working-revision filter reads the subset's current rows from dts_subset_concept. A
		// dated filter reads the archive table at its own snapshot time.
		if (DtsDaoUtil.isWorkingRevision(sf.getSnapshotDate())) {
			if (subsetTarget) {
				// When the target is a subset, a concept counts only if it is in the filter subset
				// and also in subset :subsetId at :time.
				if (index == 0) {
					sql = "select gid, snapshot_date from("+
							"select s.concept_gid as gid, s.snapshot_date from dts_subset_concept s, dts_subset_concept_arch sc" +
							createSQLStatusTable("c", true, sf) +" where s.subset_id = " + filterSubsetId +
							" and s.concept_gid = sc.concept_gid and sc.subset_id = :subsetId" + 
							" and sc.revision_in <= :time and sc.revision_out > :time" +
							createSQLStatusClause("c", "sc.concept_gid", ":time", sf) + ") t";
				} else {
					sql = " and exists ( select 1 from dts_subset_concept sc, dts_subset_concept_arch sca"+
						createSQLStatusTable("c", true, sf) +" where sc.subset_id = " + filterSubsetId +
						" and sc.concept_gid = t.gid and sc.concept_gid = sca.concept_gid and sca.subset_id = :subsetId" +  
						" and sca.revision_in <= :time and sca.revision_out > :time" + 
						createSQLStatusClause("c", "sc.concept_gid", ":time", sf) + ")";
				}
			} else {
				if (index == 0) {
					// A row is valid at a time T when revision_in <= T and revision_out > T.
					// Because the window is half-open, each instant matches exactly one archived
					// version.
					sql = "select t.gid, t.revision_in as snapshot_date from dts_subset_concept sc, dts_concept_arch t"+ 
						" where sc.subset_id = " + filterSubsetId + 
						" and sc.concept_gid = t.gid" + createNamespaceSQLJoin("t", contentId) + 
						createSQLStatusClause("t", null, null, sf) + 
						" and t.revision_in <= :time and t.revision_out > :time";
				} else {
					sql = " and exists ( select 1 from dts_subset_concept sc, dts_concept_arch c" + 
						" where sc.subset_id = " + filterSubsetId + 
						" and sc.concept_gid = t.gid and sc.concept_gid = c.gid" + 
						createSQLStatusClause("c", null, null, sf) + 
						" and c.revision_in <= :time and c.revision_out > :time)";
				}
			}
		} else {
			// The pre-increment makes the first name subsetTime1. Each dated filter gets a
			// distinct name, so two filters with different dates never overwrite each other in
			// paramMap.
			String timeParam = "subsetTime" + ++snapshotDateCount;
			paramMap.put(timeParam, new Timestamp(sf.getSnapshotDate().getTimeInMillis()));
			if (subsetTarget) {
				if (index == 0) {
					sql = "select gid, snapshot_date from (" + 
						"select sc.concept_gid as gid, sc.snapshot_date from dts_subset_concept_arch sc, dts_subset_concept_arch sca" +
						createSQLStatusTable("c", true, sf) +" where sc.subset_id = " + filterSubsetId +
						" and sc.revision_in <= :"+timeParam+" and sc.revision_out > :"+timeParam +
						createSQLStatusClause("c", "sc.concept_gid", ":time", sf) + 
						" and sc.concept_gid = sca.concept_gid and sca.subset_id = :subsetId" + 
						" and sca.revision_in <= :time and sca.revision_out > :time) t";
				} else {
					sql = " and exists ( select 1 from dts_subset_concept_arch sc, dts_subset_concept_arch sca" +
						createSQLStatusTable("c", true, sf) + " where sc.subset_id = " + filterSubsetId +
						" and sc.concept_gid = t.gid and sc.revision_in <= :"+timeParam +
						" and sc.revision_out > :"+timeParam +
						createSQLStatusClause("c", "sc.concept_gid", ":time", sf) + 
						" and sc.concept_gid = sca.concept_gid and sca.subset_id = :subsetId" + 
						" and sca.revision_in <= :time and sca.revision_out > :time)";
				}
			} else {
			if (index == 0) {
				sql = "select t.gid, t.revision_in as snapshot_date from dts_subset_concept_arch sc, dts_concept_arch t"+
					" where sc.subset_id = " + filterSubsetId +
					" and sc.revision_in <= :"+timeParam +
					" and sc.revision_out > :"+timeParam + 
					" and sc.concept_gid = t.gid" + createNamespaceSQLJoin("t", contentId) + 
					createSQLStatusClause("t", null, null, sf) + 
					" and t.revision_in <= :time and t.revision_out > :time";
				} else {
					sql = " and exists ( select 1 from dts_subset_concept_arch sc, dts_concept_arch c"+ 
					" where sc.subset_id = " + filterSubsetId +
					" and sc.concept_gid = t.gid" +
					" and sc.revision_in <= :"+timeParam +
					" and sc.revision_out > :"+timeParam+
					" and sc.concept_gid = c.gid" + 
					createSQLStatusClause("c", null, null, sf) + 
					" and c.revision_in <= :time and c.revision_out > :time)";
				}
			}
		}
		// The exclude filter is appended after the main fragment and correlates against alias t,
		// so it only works inside the query built at index 0.
		if (sf.getExcludeFilter() != null) {
			StringBuilder sb = new StringBuilder(sql);
			sb.append("\n");
			sb.append(createExcludeFilterSQL(sf.getExcludeFilter(), contentId, DtsDaoUtil.toDateTime(time), "t", paramMap, subsetTarget, false));
			sql = sb.toString();
		}
		return sql;
	}
	
	/**
	 * Stores the concepts under a preview key, then excludes them by reading the preview rows back
	 * by that key.
	 */
	private String createExcludeSQL(List<SEConcept> concepts, boolean firstExclude, String alias, Object parentFilter, Map<String, Object> paramMap) {
		String previewKey = addConceptList(concepts);
		String sql = createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, parentFilter);
		return sql;
	}
	
	/**
	 * The first exclude is the base select aliased te and matched to alias.gid. Later excludes are
	 * "and exists" clauses tied to te.gid, so they must follow the first one.
	 */
	private String createExcludeSQLByPreviewKey(String previewKey, boolean firstExclude, String alias, Object parentFilter) {
		String sql = "";
		if (firstExclude) {
			sql = " select te.gid from (select s.concept_gid as gid from " + 
				scpTable + " s" + 
				createSQLStatusTable("c", false, parentFilter) +" where s.subset_id = " + subsetId +
				" and s.preview_key = '" + previewKey +"'" + 
				createSQLStatusClause("c", "s.concept_gid", null, parentFilter) + 
				" ) te where te.gid = " + alias +".gid"; 
		} else {
			sql = " and exists ( select 1 from "+ scpTable + " s" + 
				createSQLStatusTable("c", false, parentFilter) + " where s.subset_id = " + subsetId +
				" and s.concept_gid = te.gid and s.preview_key = '" + previewKey +"'"+
				createSQLStatusClause("c", "s.concept_gid", null, parentFilter) + ")";
		}
		return sql;
	}
	
	private String createExcludeSQL(int contentId, SEConceptExcludeFilter cf, boolean firstExclude, String alias, Map<String, Object> paramMap, boolean subsetTarget) {
		String sql = "";
		if (subsetTarget) {
			sql = createExcludeSQLFromSubsetHierarchy(cf, contentId, firstExclude, alias);
		} else {
		// Thesaurus namespaces are excluded through associations, not the superconcept tables.
		if (isThesaurus(cf.getConcept().getNamespaceId())) {
			sql = createExcludeSQLFromAssociation(cf, firstExclude, alias);
		} else {
			//handle exclude filter
			long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(),cf.getConcept().getId());
			int baseNamespaceId = findBaseNamespaceId(contentId);
			// A value of -1 means a single hierarchy, so the superconcept tables can be queried
			// directly.
			if (baseNamespaceId == -1) { //single hierarchy
				if (cf.getModifier() == null) {
					if (firstExclude) {
						sql = "select te.gid from ( select gid, namespace_id from dts_concept where gid = "+ conceptGid +
							createSQLStatusClause(null, null, null, cf) + ") te where te.gid = " + alias + ".gid";
					} else {
						sql = " and exists ( select 1 from dts_concept where gid = te.gid" + 
							createSQLStatusClause(null, null, null, cf) +
							" and gid = " + conceptGid + ")";
					}
				} else if (SEConceptFilterModifier.ALL.equals(cf.getModifier())) {
					// ALL unions the concept itself with its descendants from
					// dts_direct_sups_plus.
					if (firstExclude) {
						sql = "select te.gid from ( select de.concept_gid as gid, de.namespace_id from dts_direct_sups_plus de" +
							createSQLStatusTable("ce", false, cf) + " where de.superconcept_gid = "+ conceptGid +
							createSQLStatusClause("ce", "de.superconcept_gid", null, cf) +
							" union select gid, namespace_id from dts_concept where gid = " + conceptGid +
							createSQLStatusClause(null, null, null, cf) +
							") te where te.gid = " + alias + ".gid";
					} else {
						sql = " and exists ( select 1 from dts_direct_sups_plus de" + createSQLStatusTable("ce", false, cf) +
							" where de.concept_gid = te.gid and de.superconcept_gid = " + conceptGid +
							createSQLStatusClause("ce", "de.superconcept_gid", null, cf) + 
							" union select 1 from dts_concept where gid = te.gid" + 
							createSQLStatusClause(null, null, null, cf) + 
							" and gid = " + conceptGid + ")";
					}
				} else if (SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
					if (firstExclude) {
						// ONLY_DESCENDANTS_OF reads dts_direct_sups_plus without the union, so the
						// concept itself stays in.
						sql = "select gid from (select de.concept_gid as gid from dts_direct_sups_plus de" +
							createSQLStatusTable("ce", false, cf) +" where de.superconcept_gid = " + conceptGid + 
							createSQLStatusClause("ce", "de.superconcept_gid", null, cf) + " ) te where te.gid = " + alias +".gid"; 
					} else {
						sql = " and exists ( select 1 from dts_direct_sups_plus de"+ 
							createSQLStatusTable("ce", false, cf) +" where de.concept_gid = te.gid" + 
							createSQLStatusClause("ce", "de.superconcept_gid", null, cf) + 
							" and de.superconcept_gid = " + conceptGid + ")";
					}
				} else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
					if (firstExclude) {
						// ONLY_CHILD_OF uses dts_direct_sups and so matches only direct children.
						sql = "select gid from (select de.concept_gid as gid from dts_direct_sups de" +
							createSQLStatusTable("ce", false, cf) + " where de.superconcept_gid = " + conceptGid + 
							createSQLStatusClause("ce", "de.superconcept_gid", null, cf) + " ) te where te.gid = " + alias +".gid"; 
					} else {
						sql = " and exists ( select 1 from dts_direct_sups de"+ 
							createSQLStatusTable("ce", false, cf) +" where de.concept_gid = te.gid" + 
							createSQLStatusClause("ce", "de.superconcept_gid", null, cf) + 
							" and de.superconcept_gid = " + conceptGid + ")";
					}
				}
			} else {
				// With a base namespace, the descendants are first written as preview rows, and
				// the method returns early with a fragment keyed on them. So only ONLY_CHILD_OF
				// and a null modifier reach the code below.
				if (SEConceptFilterModifier.ALL.equals(cf.getModifier())) {
					String previewKey = addDirectSupsDescendantsData(conceptGid, contentId, true, DtsConstants.WORKING_REVISION_MINIMUM.getTime());
					return createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);
				} else if (SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
					String previewKey = addDirectSupsDescendantsData(conceptGid, contentId, false, DtsConstants.WORKING_REVISION_MINIMUM.getTime());
					return createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);
				} 
			}
			// This runs for both hierarchy cases. In the single-hierarchy case it replaces the
			// fragment built above.
			if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
				if (firstExclude) {
					sql = "select gid from (select de.concept_gid as gid from dts_direct_sups de" +
						createSQLStatusTable("c", false, cf) +" where de.superconcept_gid = " + conceptGid + 
						createSQLStatusClause("ce", "de.superconcept_gid", null, cf) + ") te where te.gid = " + alias +".gid"; 
				} else {
					sql = " and exists ( select 1 from dts_direct_sups de"+ 
						createSQLStatusTable("ce", false, cf) +" where de.concept_gid = te.gid" + 
						createSQLStatusClause("ce", "de.superconcept_gid", null, cf) + 
						" and de.superconcept_gid = " + conceptGid + ")";
				}
			} else if (cf.getModifier() == null && sql.length() < 1) {// single concept
				if (firstExclude) {
					sql = "select te.gid from ( select gid, namespace_id from dts_concept where gid = "+ conceptGid +
						createSQLStatusClause(null, null, null, cf) + ") te where te.gid = " + alias + ".gid";
				} else {
					sql = " and exists ( select 1 from dts_concept where gid = te.gid" + 
						createSQLStatusClause(null, null, null, cf) +
						" and gid = " + conceptGid + ")";
				}
			}
		}
		}
		return sql;
	}

	private String createExcludeSQL(SESubsetExcludeFilter sf, boolean firstExclude, String alias, Map<String, Object> paramMap) {
		String sql = "";
		int filterSubsetId = sf.getSubsetId();
		if (DtsDaoUtil.isWorkingRevision(sf.getSnapshotDate())){
			if (firstExclude) {
				sql = "select gid from ( select sc.concept_gid as gid from dts_subset_concept sc"+ 
				createSQLStatusTable("ce", false, sf) +" where sc.subset_id = " + filterSubsetId + 
				createSQLStatusClause("ce", "sc.concept_gid", null, sf) + ") te where te.gid = " + alias +".gid"; 
			} else {
				sql = " and exists ( select 1 from dts_subset_concept sc" + 
				createSQLStatusTable("ce", false, sf) + " where sc.subset_id = " + filterSubsetId + 
				" and sc.concept_gid = te.gid" +
				createSQLStatusClause("ce", "sc.concept_gid", null, sf) + ")";
			}
		} else {
			// This uses the same counter as the subset filters, so exclude parameters never
			// collide with theirs.
			String timeParam = "subsetTime" + ++snapshotDateCount;
			paramMap.put(timeParam, new Timestamp(sf.getSnapshotDate().getTimeInMillis()));
			if (firstExclude) {
				sql = "select gid from ( select sc.concept_gid as gid from dts_subset_concept_arch sc" +
					createSQLStatusTable("ce", false, sf) + " where sc.subset_id = " + filterSubsetId +
					createSQLStatusClause("ce", "sc.concept_gid", null, sf) + " and sc.revision_in <= :"+timeParam +
					" and sc.revision_out > :"+timeParam+") te where te.gid = " + alias +".gid";
			} else {
				sql = " and exists ( select 1 from dts_subset_concept_arch sc"+ 
				createSQLStatusTable("ce", false, sf) + " where sc.subset_id = " + filterSubsetId + 
				" and sc.concept_gid = te.gid and sc.revision_in <= :"+ timeParam +
				" and sc.revision_out > :"+ timeParam +
				createSQLStatusClause("ce", "sc.concept_gid", null, sf) + ")";
			}
		}
		return sql;
	}
	
	private String getNamespaceFilterString(String tableAlias, boolean useAllNamespaces, int namespaceId){
		String namespaceFilterSqlString = "";
		if(useAllNamespaces){
			// Emits a comparison that is always true (for example " 5 = 5 "), so callers can
			// splice the clause in the same place whether or not they filter by namespace.
			namespaceFilterSqlString = " "+namespaceId + " = " +namespaceId+" ";
		} else {
			namespaceFilterSqlString = " " + tableAlias + ".namespace_id = "+namespaceId+" ";
		}
		return namespaceFilterSqlString;
	}
	
}
