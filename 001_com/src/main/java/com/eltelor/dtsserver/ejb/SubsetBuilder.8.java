package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Builds SQL text for subset exclude filters. The first filter yields a standalone select tied to
 * the outer alias's gid, and later filters yield " and exists (...)" fragments tied to te, so they
 * only work when appended after a first-exclude select that aliases its row as te.
 */
public class SubsetBuilder  {
  private int subsetId;
  private String scpTable;
  /**
   * Numbers the snapshot-date query parameters. It only ever goes up on this instance, so
   * parameter names stay unique for as long as the builder is used.
   */
  private int snapshotDateCount = 0;

  /**
   * Returns an empty string when the attribute matches none of the branches below. The
   * firstExclude and alias rules from the class comment apply here too.
   */
  private String createExcludeSQL(int namespaceId, SEAttributeExcludeFilter af, boolean firstExclude, String alias, Map<String, Object> paramMap, boolean subsetTarget) {
    String sql = "";

    // A null value becomes "*", so a filter with no value matches every row of its attribute.
    String value = sqlSafe(DtsDaoUtil.prepareLikePattern(af.getValue() == null? "*" : af.getValue()));
    // A namespace id of zero or below turns off the namespace restriction.
    boolean useAllNamespaces = namespaceId <= 0;

    // value_u is compared with UPPER(pattern), so name matching ignores case.
    if (SESearchAttribute.CONCEPT_NAME.equals(af.getAttribute())) {
      if (firstExclude) {
        sql = "select te.gid from dts_concept te where te.gid = " + alias + ".gid"
                + createSQLStatusClause("te", null, null, af)
                + " and " + getNamespaceFilterString("te", useAllNamespaces, namespaceId)
                + " and te.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape();
      } else {
        sql = " and exists ( select 1 from dts_concept where gid = te.gid" + createSQLStatusClause("te", null, null, af)
                + " and value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape() + ")";
      }
    } else if (SESearchAttribute.KIND.equals(af.getAttribute())) {
      // The returned fragment is put directly after kind_gid, so it has to begin with its own
      // comparison.
      String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, false, subsetTarget);
      if (firstExclude) {
        sql = "select te.gid from dts_concept te where te.gid = " + alias + ".gid"
                + createSQLStatusClause("te", null, null, af)
                + " and " + getNamespaceFilterString("te", useAllNamespaces, namespaceId)
                + " and te.kind_gid " + typeGid;
      } else {
        sql = " and exists ( select 1 from dts_concept where gid = te.gid" + createSQLStatusClause("te", null, null, af)
                + " and kind_gid " + typeGid + ")";
      }
    } else if (SESearchAttribute.PROPERTY.equals(af.getAttribute())) {
      String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, false, subsetTarget);
      String valueMatch = "";

      // Without the MATCHES operator, any property of the given type is enough to exclude the
      // concept, whatever its value.
      if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
        valueMatch = " and p.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape();
      }

      if (firstExclude) {
        sql = "select te.gid from dts_concept_property p, dts_concept te where te.gid = " + alias + ".gid"
                + createSQLStatusClause("te", null, null, af)
                + " and p.concept_gid = te.gid"
                + " and p.type_gid " + typeGid
                + valueMatch;
      } else {
        sql = " and exists (select 1 from dts_concept_property p" + createSQLStatusTable("c", false, af)
                + " where p.concept_gid = te.gid" + createSQLStatusClause("c", "p.concept_gid", null, af)
                + " and p.type_gid " + typeGid
                + valueMatch
                + " )";
      }
    } else if (SESearchAttribute.CONCEPT_NAME_OR_SYNONYM.equals(af.getAttribute())) {
      if (firstExclude) {
        // A concept is excluded if either a synonym term or its own name matches. The namespace
        // filter is applied only to the term side of the union.
        sql = "select te.gid from ( select c.gid from dts_concept c, dts_synonym s, dts_term e"
                + " where s.concept_gid = c.gid and s.term_gid = e.gid" + createSQLStatusClause("c", null, null, af)
                + " and " + getNamespaceFilterString("e", useAllNamespaces, namespaceId)
                + " and e.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape()
                + " union select c.gid from dts_concept c where c.value_u like UPPER('" + value + "') escape "
                + DtsDaoUtil.getSqlEscape() + createSQLStatusClause("c", null, null, af) + ") te"
                + " where te.gid = " + alias + ".gid";
      } else {
        sql = " and exists (select 1 from dts_synonym s, dts_term e" + createSQLStatusTable("c", false, af)
                + " where s.concept_gid = te.gid" + createSQLStatusClause("c", "s.concept_gid", null, af)
                + " and s.term_gid = e.gid"
                + " and " + getNamespaceFilterString("e", useAllNamespaces, namespaceId)
                + " and e.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape()
                + " union select 1 from dts_concept c where c.gid = te.gid" + createSQLStatusClause("c", null, null, af)
                + " and c.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape()
                + ")";
      }
    } else if (SESearchAttribute.SYNONYM.equals(af.getAttribute())) {
      String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, false, subsetTarget);
      String valueMatch = "";

      if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
        // When the filter has no value namespace, the request's namespace id is used instead.
        int valueNamespaceId = af.getValueNamespaceId() != null? af.getValueNamespaceId() : namespaceId;
        valueMatch = " and s.term_gid = e.gid"
                + " and " + getNamespaceFilterString("e", useAllNamespaces, namespaceId)
                + " and e.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape()
                + createValueNamespaceSQLJoin("e", valueNamespaceId);
      }

      if (firstExclude) {
        sql = " select te.gid from dts_concept te, dts_synonym s, dts_term e where te.gid = " + alias + ".gid"
                + createSQLStatusClause("te", null, null, af)
                + " and s.concept_gid = te.gid and s.type_gid " + typeGid
                + valueMatch;
      } else {
        sql = " and exists (select 1 from dts_synonym s, dts_term e" + createSQLStatusTable("c", false, af)
                + " where s.concept_gid = te.gid" + createSQLStatusClause("c", "s.concept_gid", null, af)
                + " and s.type_gid " + typeGid
                + valueMatch + ")";
      }
    } else if (SESearchAttribute.ASSOCIATION.equals(af.getAttribute())) {
      String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, false, subsetTarget);
      String valueMatch = "";

      if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
        // When the filter has no value namespace, the request's namespace id is used instead.
        int valueNamespaceId = af.getValueNamespaceId() != null? af.getValueNamespaceId() : namespaceId;
        valueMatch = " and s.to_concept_gid = e.gid"
                + " and " + getNamespaceFilterString("e", useAllNamespaces, namespaceId)
                + " and e.value_u like UPPER('" + value + "') escape " + DtsDaoUtil.getSqlEscape()
                + createValueNamespaceSQLJoin("e", valueNamespaceId);
      }

      if (firstExclude) {
        sql = " select te.gid from dts_concept te, dts_concept_association s, dts_concept e"
                + " where te.gid = " + alias + ".gid" + createSQLStatusClause("te", null, null, af)
                + " and s.from_concept_gid = te.gid and s.type_gid " + typeGid
                + valueMatch;
      } else {
        sql = " and exists (select 1 from dts_concept_association s, dts_concept e"
                + createSQLStatusTable("c", false, af)
                + " where s.from_concept_gid = te.gid" + createSQLStatusClause("c", "s.from_concept_gid", null, af)
                + " and s.type_gid " + typeGid
                + valueMatch + ")";
      }
    }

    return sql;
  }

  private String createArchiveExcludeSQL(List<SEConcept> concepts, boolean firstExclude, String alias, boolean subsetTarget, Object parentFilter) {
    // The concept list is stored under a preview key, and the query below reads it back from
    // scpTable by subset id and that key.
    String previewKey = addConceptList(concepts);

    return createArchiveExcludeSQLByPreviewKey(previewKey, firstExclude, alias, subsetTarget, parentFilter);
  }

  /**
   * The archive queries use the named parameter :time. A row counts as live when revision_in <=
   * time < revision_out.
   */
  private String createArchiveExcludeSQLByPreviewKey(String previewKey, boolean firstExclude, String alias, boolean subsetTarget, Object parentFilter) {
    String sql = "";

    // For a subset target, membership is also checked against the archived subset contents at
    // :time, not only against the stored preview rows.
    if (subsetTarget) {
      if (firstExclude) {
        sql = " select gid from ( select s.concept_gid as gid from " + this.scpTable + " s, dts_subset_concept_arch sc"
                + createSQLStatusTable("ce", true, parentFilter)
                + " where s.subset_id = " + this.subsetId + " and s.preview_key = '" + previewKey + "' and s.concept_gid = sc.concept_gid"
                + " and sc.revision_in <= :time and sc.revision_out > :time"
                + createSQLStatusClause("ce", "s.concept_gid", ":time", parentFilter)
                + ") te where te.gid = " + alias + ".gid";
      } else {
        sql = " and exists ( select 1 from " + this.scpTable + " cp, dts_subset_concept_arch sc"
                + createSQLStatusTable("ce", true, parentFilter)
                + " where cp.subset_id = " + this.subsetId
                + " and cp.concept_gid = te.gid and cp.preview_key = '" + previewKey + "' and cp.concept_gid = sc.concept_gid"
                + " and sc.revision_in <= :time and sc.revision_out > :time"
                + createSQLStatusClause("ce", "cp.concept_gid", ":time", parentFilter)
                + ")";
      }
    } else {
      if (firstExclude) {
        sql = " select te.gid from " + this.scpTable + " sc, dts_concept_arch te where sc.subset_id = " + this.subsetId
                + " and sc.concept_gid = " + alias + ".gid and sc.preview_key = '" + previewKey + "'"
                + " and sc.concept_gid = te.gid and te.revision_in <= :time and te.revision_out > :time"
                + createSQLStatusClause("te", null, null, parentFilter) + "";
      } else {
        sql = " and exists ( select 1 from " + this.scpTable + " cp, dts_concept_arch c where cp.subset_id = " + this.subsetId
                + " and cp.concept_gid = te.gid and cp.preview_key = '" + previewKey + "' and cp.concept_gid = c.gid"
                + " and c.revision_in <= :time and c.revision_out > :time"
                + createSQLStatusClause("c", null, null, parentFilter) + ")";
      }
    }

    return sql;
  }

  /**
   * Returns an empty string when the modifier matches none of the branches.
   */
  private String createArchiveExcludeSQL(int contentId, SEConceptExcludeFilter cf, boolean firstExclude, String alias, long time, Map<String, Object> paramMap, boolean subsetTarget) {
    String sql = "";

    if (subsetTarget) {
      sql = createExcludeSQLFromSubsetHierarchy(cf, contentId, firstExclude, alias, time);
    } else if (isThesaurus(cf.getConcept().getNamespaceId())) {
      sql = createExcludeSQLFromAssociation(cf, firstExclude, alias, time);
    } else {
      long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
      // A contentId of -1 drops the namespace condition. Any other value adds ":namespaceId",
      // which must then be bound.
      boolean all = contentId == -1;

      if (SEConceptFilterModifier.ALL.equals(cf.getModifier())
              || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
        // ALL and ONLY_DESCENDANTS_OF share one path and differ only in the boolean passed here.
        // The result comes straight from the preview-key query, so the namespace handling below
        // does not apply.
        String previewKey = addDirectSupsDescendantsData(conceptGid, contentId, SEConceptFilterModifier.ALL.equals(cf.getModifier()), time);
        return createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);
      } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
        if (firstExclude) {
          sql = "select te.gid from dts_direct_sups_arch ds, dts_concept_arch te"
                  + " where ds.concept_gid = " + alias + ".gid and ds.superconcept_gid = " + conceptGid
                  + " and ds.revision_in <= :time and ds.revision_out > :time"
                  + (all? "" : " and ds.namespace_id = :namespaceId")
                  + " and ds.concept_gid = te.gid and te.revision_in <= :time and te.revision_out > :time"
                  + createSQLStatusClause("te", null, null, cf) + " ";
        } else {
          sql = " and exists ( select 1 from dts_direct_sups_arch de" + createSQLStatusTable("ce", true, cf)
                  + " where de.concept_gid = te.gid" + (all? "" : " and de.namespace_id = :namespaceId")
                  + createSQLStatusClause("ce", "de.concept_gid", null, cf) + " and de.revision_in <= :time and de.revision_out > :time"
                  + " and de.superconcept_gid = " + conceptGid + ")";
        }
      } else if (cf.getModifier() == null) {
        if (firstExclude) {
          sql = "select te.gid from dts_concept_arch te where te.gid = " + alias + ".gid"
                  + " and te.gid = " + conceptGid
                  + " and te.revision_in <= :time and te.revision_out > :time" + createSQLStatusClause("te", null, null, cf) + " ";
        } else {
          sql = " and exists ( select 1 from dts_concept_arch ce where ce.gid = te.gid"
                  + (all? "" : " and ce.namespace_id = :namespaceId")
                  + createSQLStatusClause("ce", null, null, cf)
                  + " and ce.revision_in <= :time and ce.revision_out > :time"
                  + " and ce.gid = " + conceptGid + ")";
        }
      }
    }

    return sql;
  }

  private String createArchiveExcludeSQL(SESubsetExcludeFilter sf, boolean firstExclude, String alias, Map<String, Object> paramMap) {
    String sql = "";
    int filterSubsetId = sf.getSubsetId();

    // A working-revision snapshot reads the live dts_subset_concept table, so no snapshot time
    // parameter is added.
    if (DtsDaoUtil.isWorkingRevision(sf.getSnapshotDate())) {
      if (firstExclude) {
        sql = "select te.gid from dts_subset_concept sc, dts_concept_arch te"
                + " where sc.subset_id = " + filterSubsetId + " and sc.concept_gid = " + alias + ".gid and sc.concept_gid = te.gid"
                + createSQLStatusClause("te", null, null, sf)
                + " and te.revision_in <= :time and te.revision_out > :time";
      } else {
        sql = " and exists ( select 1 from dts_subset_concept sc, dts_concept_arch c where sc.subset_id = " + filterSubsetId
                + " and sc.concept_gid = te.gid and sc.concept_gid = c.gid"
                + createSQLStatusClause("c", null, null, sf)
                + " and c.revision_in <= :time and c.revision_out > :time)";
      }
    } else {
      // each snapshot date gets its own named query parameter
      String timeParam = "subsetTime" + (++snapshotDateCount);
      // The snapshot time is bound separately from :time. Subset membership is tested at the
      // snapshot date, while concept status is tested at the query time. For example, two dated
      // subset filters produce :subsetTime1 and :subsetTime2.
      paramMap.put(timeParam, new Timestamp(sf.getSnapshotDate().getTimeInMillis()));

      if (firstExclude) {
        sql = "select te.gid from dts_subset_concept_arch sc, dts_concept_arch te"
                + " where sc.subset_id = " + filterSubsetId + " and sc.concept_gid = " + alias + ".gid"
                + " and sc.revision_in <= :" + timeParam + " and sc.revision_out > :" + timeParam
                + " and sc.concept_gid = te.gid" + createSQLStatusClause("te", null, null, sf)
                + " and te.revision_in <= :time and te.revision_out > :time";
      } else {
        sql = " and exists ( select 1 from dts_subset_concept_arch sc, dts_concept_arch c where sc.subset_id = " + filterSubsetId
                + " and sc.concept_gid = te.gid and sc.revision_in <= :" + timeParam + " and sc.revision_out > :" + timeParam
                + " and sc.concept_gid = c.gid"
                + createSQLStatusClause("c", null, null, sf)
                + " and c.revision_in <= :time and c.revision_out > :time)";
      }
    }

    return sql;
  }

}
