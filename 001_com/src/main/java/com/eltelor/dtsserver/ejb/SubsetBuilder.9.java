package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SubsetBuilder {

    /**
     * Builds one exclude condition against the archive tables. With firstExclude the result is a
     * standalone select whose alias te is tied to baseTable.gid. Otherwise it is an " and exists
     * (...)" fragment that refers to te, so it only works appended after a first-exclude query.
     * The caller must bind :time, and for simple subsets also :subsetId.
     */
    private String createArchiveExcludeSQL(int namespaceId, SEAttributeExcludeFilter af, boolean firstExclude, String baseTable,
            Map<String, Object> paramMap, boolean isSimpleSubset) {
        // A row counts as current at time t when revision_in <= t and revision_out > t. Every
        // versioned table below uses this half-open test, so a row whose revision_out equals t is
        // already gone.
        String sql = "";
        // A null filter value is replaced by "*" before pattern preparation. The result goes into
        // the SQL text as a quoted literal, not as a bind parameter. It is upper-cased on the
        // database side so it can be compared with value_u.
        String value = sqlSafe(DtsDaoUtil.prepareLikePattern(af.getValue() == null ? "*" : af.getValue()));
        if (SESearchAttribute.CONCEPT_NAME.equals(af.getAttribute())) {
            if (isSimpleSubset) {
                if (firstExclude) {
                    // For simple subsets, membership in the subset is checked at :time. The
                    // concept row itself is checked at the member's sc.snapshot_date, so the match
                    // sees the concept as it was when it entered the subset.
                    sql = "select te.gid from dts_concept_arch te, dts_subset_concept_arch sc"
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time and sc.concept_gid = te.gid"
                            + createSQLStatusClause("te", null, null, af)
                            + " and te.gid = " + baseTable + ".gid and te.revision_in <= sc.snapshot_date and te.revision_out > sc.snapshot_date"
                            + " and te.namespace_id = " + namespaceId + " and te.value_u like UPPER('" + value + "') escape "
                            + DtsDaoUtil.getSqlEscape();
                } else {
                    sql = " and exists ( select 1 from dts_concept_arch c, dts_subset_concept_arch sc"
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time and sc.concept_gid = c.gid and c.gid = te.gid"
                            + createSQLStatusClause("c", null, null, af)
                            + " and c.revision_in <= :time and c.revision_out > :time"
                            + " and c.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape()
                            + ")";
                }
            } else {
                if (firstExclude) {
                    // Non-simple subsets check every row at :time. The namespace restriction
                    // appears only in the first-exclude forms; the exists fragments rely on te
                    // already being limited to namespaceId.
                    sql = "select te.gid from dts_concept_arch te where te.gid = " + baseTable + ".gid" 
                            + createSQLStatusClause("te", null, null, af)
                            + " and te.revision_in <= :time and te.revision_out > :time and te.namespace_id = " + namespaceId
                            + " and te.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape();
                } else {
                    sql = " and exists ( select 1 from dts_concept_arch where gid = te.gid" 
                            + createSQLStatusClause(null, null, null, af)
                            + " and revision_in <= :time and revision_out > :time and value_u like UPPER('" 
                            + value + "') escape " + DtsDaoUtil.getSqlEscape() + ")";
                }
            }
        } else if (SESearchAttribute.KIND.equals(af.getAttribute())) {
            // buildTypeGid's result is appended directly after the column name, so it must carry
            // its own comparison. paramMap is passed so that any bind values it needs land in the
            // same map as :time and :subsetId.
            String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, true, isSimpleSubset);
            if (isSimpleSubset) {
                if (firstExclude) {
                    sql = "select te.gid from dts_concept_arch te, dts_subset_concept_arch sc" 
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time and sc.concept_gid = te.gid"
                            + createSQLStatusClause("te", null, null, af)
                            + " and te.gid = " + baseTable + ".gid and te.revision_in <= sc.snapshot_date and te.revision_out > sc.snapshot_date"
                            + " and te.namespace_id = " + namespaceId + " and te.kind_gid " + typeGid;
                } else {
                    sql = " and exists ( select 1 from dts_concept_arch c, dts_subset_concept_arch sc"
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time and sc.concept_gid = c.gid and c.gid = te.gid"
                            + createSQLStatusClause("c", null, null, af) 
                            + " and c.revision_in <= :time and c.revision_out > :time"
                            + " and c.kind_gid " + typeGid + ")";
                }
            } else {
                if (firstExclude) {
                    sql = "select te.gid from dts_concept_arch te where te.gid = " + baseTable + ".gid"
                            + createSQLStatusClause("te", null, null, af)
                            + " and te.revision_in <= :time and te.revision_out > :time and te.namespace_id = " + namespaceId
                            + " and te.kind_gid " + typeGid;
                } else {
                    sql = " and exists ( select 1 from dts_concept_arch where gid = te.gid" 
                            + createSQLStatusClause(null, null, null, af)
                            + " and revision_in <= :time and revision_out > :time and kind_gid " + typeGid + ")";
                }
            }
        } else if (SESearchAttribute.PROPERTY.equals(af.getAttribute())) {
            String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, true, isSimpleSubset);
            String valueMatch = "";
            // Without MATCHES the value is ignored, and any property of the given type excludes
            // the concept.
            if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
                valueMatch = " and p.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape();
            }
            if (isSimpleSubset) {
                if (firstExclude) {
                    sql = "select te.gid from dts_concept_property_arch p, dts_concept_arch te, dts_subset_concept_arch sc" 
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time and sc.concept_gid = te.gid and te.gid = " 
                            + baseTable + ".gid"
                            + createSQLStatusClause("te", null, null, af)
                            + " and te.revision_in <= sc.snapshot_date and te.revision_out > sc.snapshot_date"
                            + " and p.concept_gid = te.gid"
                            + " and p.revision_in <= sc.snapshot_date and p.revision_out > sc.snapshot_date"
                            + " and p.type_gid " + typeGid + valueMatch;
                } else {
                    // This subquery does not join the concept table. The status check therefore
                    // goes through the extra alias ce that createSQLStatusTable adds to the from
                    // list, keyed by sc.concept_gid and evaluated at sc.snapshot_date.
                    sql = " and exists (select 1 from dts_concept_property_arch p, dts_subset_concept_arch sc"
                            + createSQLStatusTable("ce", true, af) 
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time and sc.concept_gid = te.gid"
                            + createSQLStatusClause("ce", "sc.concept_gid", "sc.snapshot_date", af)
                            + " and p.concept_gid = sc.concept_gid"
                            + " and p.revision_in <= sc.snapshot_date and p.revision_out > sc.snapshot_date"
                            + " and p.type_gid " + typeGid + valueMatch
                            + " )";
                }
            } else {
                if (firstExclude) {
                    sql = "select te.gid from dts_concept_property_arch p, dts_concept_arch te where te.gid = " + baseTable + ".gid"
                            + createSQLStatusClause("te", null, null, af)
                            + " and te.revision_in <= :time and te.revision_out > :time and p.concept_gid = te.gid"
                            + " and p.revision_in <= :time and p.revision_out > :time"
                            + " and p.type_gid " + typeGid + valueMatch;
                } else {
                    // Same status check through ce as the simple-subset form, here keyed by
                    // p.concept_gid and evaluated at :time.
                    sql = " and exists (select 1 from dts_concept_property_arch p" + createSQLStatusTable("ce", true, af)
                            + " where p.concept_gid = te.gid" + createSQLStatusClause("ce", "p.concept_gid", ":time", af)
                            + " and p.revision_in <= :time and p.revision_out > :time and p.type_gid " + typeGid + valueMatch
                            + " )";
                }
            }
        } else if (SESearchAttribute.CONCEPT_NAME_OR_SYNONYM.equals(af.getAttribute())) {
            if (isSimpleSubset) {
                if (firstExclude) {
                    // A concept is excluded if either a synonym term or its own name matches. The
                    // union is wrapped as the derived table te, so the outer correlation to
                    // baseTable.gid applies once to both branches.
                    sql = "select te.gid from (" 
                            + " select c.gid from dts_concept_arch c, dts_synonym_arch s, dts_term_arch e, dts_subset_concept_arch sc"
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = c.gid"
                            + createSQLStatusClause("c", null, null, af)
                            + " and c.revision_in <= sc.snapshot_date and c.revision_out > sc.snapshot_date"
                            + " and s.concept_gid = c.gid"
                            + " and s.revision_in <= sc.snapshot_date and s.revision_out > sc.snapshot_date"
                            + " and s.term_gid = e.gid"
                            + " and e.revision_in <= sc.snapshot_date and e.revision_out > sc.snapshot_date"
                            + " and e.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape()
                            + " union"
                            + " select c.gid from dts_concept_arch c, dts_subset_concept_arch sc" 
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = c.gid"
                            + createSQLStatusClause("c", null, null, af)
                            + " and c.revision_in <= sc.snapshot_date and c.revision_out > sc.snapshot_date"
                            + " and c.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape() 
                            + ") te"
                            + " where te.gid = " + baseTable + ".gid";
                } else {
                    // exists succeeds when either branch of the union returns a row. Both branches
                    // are tied to the outer te.gid, the first through sc.concept_gid and the
                    // second through c.gid.
                    sql = " and exists ( select 1 from dts_synonym_arch s, dts_term_arch e, dts_subset_concept_arch sc" 
                            + createSQLStatusTable("ce", true, af)
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = te.gid"
                            + " and s.concept_gid = sc.concept_gid"
                            + " and s.revision_in <= sc.snapshot_date and s.revision_out > sc.snapshot_date"
                            + createSQLStatusClause("ce", "sc.concept_gid", "sc.snapshot_date", af)
                            + " and s.term_gid = e.gid"
                            + " and e.revision_in <= sc.snapshot_date and e.revision_out > sc.snapshot_date"
                            + " and e.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape() 
                            + " union"
                            + " select c.gid from dts_concept_arch c, dts_subset_concept_arch sc" 
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = c.gid"
                            + createSQLStatusClause("c", null, null, af)
                            + " and c.gid = te.gid"
                            + " and c.revision_in <= sc.snapshot_date and c.revision_out > sc.snapshot_date"
                            + " and c.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape() 
                            + ")";
                    
                }
            } else {
                if (firstExclude) {
                    sql = "select te.gid from (" 
                            + " select c.gid from dts_concept_arch c, dts_synonym_arch s, dts_term_arch e"
                            + " where c.revision_in <= :time and c.revision_out > :time"
                            + createSQLStatusClause("c", null, null, af)
                            + " and c.revision_in <= :time and c.revision_out > :time"
                            + " and s.concept_gid = c.gid"
                            + " and s.revision_in <= :time and s.revision_out > :time"
                            + " and s.term_gid = e.gid"
                            + " and e.revision_in <= :time and e.revision_out > :time"
                            + " and e.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape()
                            + " union"
                            + " select c.gid from dts_concept_arch c where c.revision_in <= :time and c.revision_out > :time"
                            + createSQLStatusClause("c", null, null, af)
                            + " and c.revision_in <= :time and c.revision_out > :time"
                            + " and c.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape() 
                            + ") te"
                            + " where te.gid = " + baseTable + ".gid";
                } else {
                    sql = " and exists ( select 1 from dts_concept_arch c, dts_synonym_arch s, dts_term_arch e"
                            + " where c.gid = te.gid" 
                            + createSQLStatusClause("c", null, null, af)
                            + " and c.revision_in <= :time and c.revision_out > :time"
                            + " and s.concept_gid = c.gid"
                            + " and s.revision_in <= :time and s.revision_out > :time"
                            + " and s.term_gid = e.gid"
                            + " and e.revision_in <= :time and e.revision_out > :time"
                            + " and e.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape() 
                            + " union"
                            + " select c.gid from dts_concept_arch c where c.gid = te.gid" 
                            + createSQLStatusClause("c", null, null, af)
                            + " and c.revision_in <= :time and c.revision_out > :time"
                            + " and c.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape() 
                            + ")";
                    
                }
            }
        } else if (SESearchAttribute.SYNONYM.equals(af.getAttribute())) {
            String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, true, isSimpleSubset);
            String valueMatch = "";
            if (isSimpleSubset) {
                if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
                    // In simple subsets a missing value namespace falls back to -1. Non-simple
                    // subsets fall back to the filter's own namespaceId instead, so keep the two
                    // defaults apart when changing either one.
                    int valueNamespaceId = (af.getValueNamespaceId() != null ? af.getValueNamespaceId().intValue() : -1);
                    // For synonyms the value is matched against the linked term's text, not
                    // against the concept name.
                    valueMatch = " and s.term_gid = e.gid and e.value_u like UPPER('" 
                            + value + "') escape " + DtsDaoUtil.getSqlEscape() 
                            + createValueNamespaceSQLJoin("e", valueNamespaceId);
                }
                if (firstExclude) {
                    sql = " select te.gid"
                            + " from dts_concept_arch te, dts_synonym_arch s, dts_term_arch e, dts_subset_concept_arch sc"
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = te.gid and te.gid = " + baseTable + ".gid"
                            + createSQLStatusClause("te", null, null, af)
                            + " and te.revision_in <= sc.snapshot_date and te.revision_out > sc.snapshot_date"
                            + " and s.concept_gid = te.gid and s.type_gid " + typeGid + valueMatch;
                } else {
                    sql = " and exists (select 1 from dts_synonym_arch s, dts_term_arch e, dts_subset_concept_arch sc" 
                            + createSQLStatusTable("ce", true, af)
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = te.gid" 
                            + createSQLStatusClause("ce", "sc.concept_gid", "sc.snapshot_date", af)
                            + " and s.concept_gid = sc.concept_gid and s.type_gid " + typeGid + valueMatch
                            + ")";
                }
            } else {
                // Unlike the simple-subset branch, the matched term must itself be current at
                // :time.
                if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
                    int valueNamespaceId = (af.getValueNamespaceId() != null ? af.getValueNamespaceId().intValue() : namespaceId);
                    valueMatch = " and s.term_gid = e.gid and e.revision_in <= :time"
                            + " and e.revision_out > :time"
                            + " and e.value_u like UPPER('" 
                            + value + "') escape " + DtsDaoUtil.getSqlEscape() 
                            + createValueNamespaceSQLJoin("e", valueNamespaceId);
                }
                if (firstExclude) {
                    sql = " select te.gid"
                            + " from dts_concept_arch te, dts_synonym_arch s, dts_term_arch e"
                            + " where te.gid = " + baseTable + ".gid and te.revision_in <= :time and te.revision_out > :time"
                            + createSQLStatusClause("te", null, null, af)
                            + " and s.concept_gid = te.gid and s.revision_in <= :time and s.revision_out > :time and s.type_gid " 
                            + typeGid + valueMatch;
                } else {
                    // The status check goes through ce keyed by s.concept_gid at :time, because
                    // the concept table is not joined here.
                    sql = " and exists (select 1 from dts_synonym_arch s, dts_term_arch e" + createSQLStatusTable("ce", true, af)
                            + " where s.concept_gid = te.gid" + createSQLStatusClause("ce", "s.concept_gid", ":time", af)
                            + " and s.revision_in <= :time and s.revision_out > :time and s.type_gid " + typeGid + valueMatch
                            + ")";
                }
            }
        } else if (SESearchAttribute.ASSOCIATION.equals(af.getAttribute())) {
            String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, true, isSimpleSubset);
            String valueMatch = "";
            if (isSimpleSubset) {
                if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
                    int valueNamespaceId = (af.getValueNamespaceId() != null ? af.getValueNamespaceId().intValue() : -1);
                    // For associations the value is matched against the name of the target concept
                    // reached through to_concept_gid. That name is checked at the member's
                    // snapshot date.
                    valueMatch = " and s.to_concept_gid = e.gid"
                            + " and e.revision_in <= sc.snapshot_date"
                            + " and e.revision_out > sc.snapshot_date"
                            + " and e.value_u like UPPER('" 
                            + value + "') escape " + DtsDaoUtil.getSqlEscape();
                }
                if (firstExclude) {
                    sql = " select te.gid"
                            + " from dts_concept_arch te, dts_concept_assn_arch s, dts_concept_arch e, dts_subset_concept_arch sc"
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = te.gid and te.gid = " + baseTable + ".gid"
                            + createSQLStatusClause("te", null, null, af)
                            + " and te.revision_in <= sc.snapshot_date and te.revision_out > sc.snapshot_date" 
                            + " and s.from_concept_gid = te.gid"
                            + " and s.revision_in <= sc.snapshot_date and s.revision_out > sc.snapshot_date"
                            + " and s.type_gid " + typeGid + valueMatch;
                } else {
                    sql = " and exists (select 1 from dts_concept_assn_arch s, dts_concept_arch e, dts_subset_concept_arch sc" 
                            + createSQLStatusTable("ce", true, af)
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = te.gid" + createSQLStatusClause("ce", "sc.concept_gid", "sc.snapshot_date", af)
                            + " and s.from_concept_gid = sc.concept_gid"
                            + " and s.revision_in <= sc.snapshot_date and s.revision_out > sc.snapshot_date"
                            + " and s.type_gid " + typeGid + valueMatch + ")";
                }
            } else {
                if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
                    // Defaults to namespaceId, unlike the simple-subset branch above.
                    int valueNamespaceId = (af.getValueNamespaceId() != null ? af.getValueNamespaceId().intValue() : namespaceId);
                    valueMatch = " and s.to_concept_gid = e.gid and e.revision_in <= :time and e.revision_out > :time"
                            + " and e.value_u like UPPER('" 
                            + value + "') escape " + DtsDaoUtil.getSqlEscape() 
                            + createValueNamespaceSQLJoin("e", valueNamespaceId);
                }
                if (firstExclude) {
                    sql = " select te.gid"
                            + " from dts_concept_arch te, dts_concept_assn_arch s, dts_concept_arch e"
                            + " where te.gid = " + baseTable + ".gid"
                            + createSQLStatusClause("te", null, null, af)
                            + " and te.revision_in <= :time and te.revision_out > :time" 
                            + " and s.from_concept_gid = te.gid"
                            + " and s.revision_in <= :time and s.revision_out > :time"
                            + " and s.type_gid " + typeGid + valueMatch;
                } else {
                    // The status check is keyed by s.from_concept_gid, the source side of the
                    // association, at :time.
                    sql = " and exists (select 1 from dts_concept_assn_arch s, dts_concept_arch e" + createSQLStatusTable("ce", true, af)
                            + " where s.from_concept_gid = te.gid" + createSQLStatusClause("ce", "s.from_concept_gid", ":time", af)
                            + " and s.revision_in <= :time and s.revision_out > :time and s.type_gid " + typeGid + valueMatch
                            + ")";
                }
            }
        }
        // An attribute that matched none of the branches yields an empty string, so concatenating
        // it adds no condition.
        return sql;
    }

    /**
     * Collects the descendants found by buildDescendants for conceptGid and parentGid and hands
     * them to addConceptList. Using a set means a concept reached along several paths is listed
     * once.
     */
    private String addAssnDescendantsData(long conceptGid, long parentGid, boolean all) {
        Set<Long> gids = new HashSet<>();
        // include the starting concept itself only when all is requested
        if (all) {
            gids.add(conceptGid);
        }
        // The set is filled in place, so the optional starting concept added above stays in the
        // result alongside the descendants.
        buildDescendants(conceptGid, parentGid, gids);
        return addConceptList(gids, 0L);
    }

}
