package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import java.util.Map;

/**
 * Builds SQL for subset filters against the archive tables. It works either relative to a subset's
 * archived membership or to a namespace at a point in time.
 */
public class SubsetBuilder {

    /**
     * Creates the SQL for a single attribute filter against the archive tables,
     * followed by the SQL of its exclude filter, if any.
     *
     * @param filter obj containing the attribute filter criteria
     * @param namespaceId id of the namespace for the terminology the subset belongs to
     * @param snapshotDate time at which the criteria should be applied
     * @param index position of the filter; 0 builds the base select, any other value an
     *              additional condition on the concepts of alias t
     * @param params named parameter map, passed on to the type and exclude filter builders
     * @param subsetRelative if the calculations should be relative to the subset archive
     *                       or the namespace/vocabulary
     * @return the SQL fragment with any named parameters
     */
    private String createArchiveSQL(SEAttributeFilter filter, int namespaceId, long snapshotDate, int index,
                                   Map<String, Object> params, boolean subsetRelative) {
        // If the attribute matches none of the branches below, this stays empty. The result is
        // then either empty or only the exclude filter SQL.
        String sql = "";
        // A null value is treated as "*" before it becomes a LIKE pattern. The pattern is written
        // into the SQL text rather than bound as a parameter, so every use below relies on it
        // having passed through sqlSafe here. Each use upper-cases the pattern before comparing it
        // with value_u.
        String valueLC = this.sqlSafe(DtsDaoUtil.prepareLikePattern(filter.getValue() == null ? "*" : filter.getValue()));

        if (SESearchAttribute.CONCEPT_NAME.equals(filter.getAttribute())) {     // concept name matches value
            if (subsetRelative) {
                // Index 0 builds the base select, which returns gid and snapshot_date under alias
                // t. Every other index returns an " and ..." condition that refers to t.gid. Such
                // a condition is only valid when appended after a base select built for an earlier
                // filter.
                if (index == 0) {
                    // In subset-relative mode the membership row sc must be current at :time, and
                    // the concept revision is then checked at sc.snapshot_date. Revision ranges
                    // are half-open: a row is current at time x when revision_in <= x and
                    // revision_out > x.
                    sql = "select t.gid, t.revision_in as snapshot_date from dts_concept_arch t, dts_subset_concept_arch sc"
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = t.gid"
                            + this.createSQLStatusClause("t", null, null, filter)
                            + " and t.revision_in <= sc.snapshot_date and t.revision_out > sc.snapshot_date"
                            + " and t.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape();
                } else {
                    sql = " and exists ( select 1 from dts_concept_arch c, dts_subset_concept_arch sc where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = t.gid"
                            + " and c.gid = sc.concept_gid"
                            + this.createSQLStatusClause("c", null, null, filter)
                            + " and c.revision_in <= sc.snapshot_date and c.revision_out > sc.snapshot_date"
                            + " and c.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape() + ")";
                }
            } else {
                if (index == 0) {
                    // Outside subset mode the concept is checked at :time, and :time itself is
                    // returned as snapshot_date.
                    sql = "select t.gid, :time as snapshot_date from dts_concept_arch t where t.value_u like UPPER('"
                            + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                            + this.createNamespaceSQLJoin("t", namespaceId)
                            + this.createSQLStatusClause("t", null, null, filter)
                            + " and t.revision_in <= :time and t.revision_out > :time";
                } else {
                    // The subquery table has no alias. That is why the namespace join and status
                    // clause are called with a null alias and the unqualified columns resolve to
                    // the inner dts_concept_arch. gid = t.gid ties the subquery to the outer row.
                    sql = " and exists ( select 1 from dts_concept_arch where value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                            + this.createNamespaceSQLJoin(null, namespaceId)
                            + this.createSQLStatusClause(null, null, null, filter)
                            + " and gid = t.gid"
                            + " and revision_in <= :time and revision_out > :time"
                            + ")";
                }
            }
        } else if (SESearchAttribute.KIND.equals(filter.getAttribute())) {      // concept kind
            // The returned text is appended right after the column name, so it has to carry its
            // own comparison.
            String type = this.buildTypeGid(filter.getAttribute(), filter.getType(), params, true, subsetRelative);

            if (subsetRelative) {
                if (index == 0) {
                    // Wrapped in a derived table aliased t, so later conditions and the exclude
                    // filter can refer to t.gid whatever tables the inner select joins.
                    sql = "select gid, snapshot_date from ("
                            + " select sc.concept_gid as gid, sc.snapshot_date"
                            + " from dts_concept_arch c, dts_subset_concept_arch sc"
                            + " where sc.subset_id = :subsetId"
                            + " and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and c.gid = sc.concept_gid"
                            + this.createSQLStatusClause("c", null, null, filter)
                            + " and c.revision_in <= sc.snapshot_date and c.revision_out > sc.snapshot_date"
                            + " and c.kind_gid " + type
                            + ") t";
                } else {
                    sql = " and exists ("
                            + "select 1 from dts_concept_arch c, dts_subset_concept_arch sc"
                            + " where sc.subset_id = :subsetId"
                            + " and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = t.gid"
                            + " and c.gid = sc.concept_gid"
                            + this.createSQLStatusClause("c", null, null, filter)
                            + " and c.revision_in <= sc.snapshot_date and c.revision_out > sc.snapshot_date"
                            + " and c.kind_gid " + type
                            + " )";
                }
            } else {
                if (index == 0) {
                    sql =  "select t.gid, t.revision_in as snapshot_date from dts_concept_arch t"
                            + " where t.revision_in <= :time and t.revision_out > :time"
                            + this.createNamespaceSQLJoin("t", namespaceId)
                            + this.createSQLStatusClause("t", null, null, filter)
                            + " and t.kind_gid " + type;
                } else {
                    // Unlike the other follow-on conditions, this is not an exists subquery. It
                    // tests t.kind_gid directly, so it only works when the base select exposes t
                    // as a dts_concept_arch row, not as a derived table with just gid and
                    // snapshot_date.
                    sql =  " and t.kind_gid " + type;
                }
            }
        } else if (SESearchAttribute.PROPERTY.equals(filter.getAttribute())) {      // (property x [= y])
            String type = this.buildTypeGid(filter.getAttribute(), filter.getType(), params, true, subsetRelative);
            String value = "";

            // Only the MATCHES operator adds a value test. With any other operator, a concept
            // qualifies by having a current property of the given type, whatever its value.
            if (SEFilterOperator.MATCHES.equals(filter.getOperator()))
                value = " and p.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape();

            if (subsetRelative) {
                if (index == 0) {
                    // The property rows and the status are checked at the concept's
                    // sc.snapshot_date; only the membership row itself is checked at :time.
                    sql = "select gid, snapshot_date from ("
                            + " select sc.concept_gid as gid, sc.snapshot_date"
                            + " from dts_concept_property_arch p, dts_subset_concept_arch sc"
                            + this.createSQLStatusTable("c", true, filter)
                            + " where sc.subset_id = :subsetId"
                            + " and sc.revision_in <= :time and sc.revision_out > :time"
                            + this.createSQLStatusClause("c", "sc.concept_gid", "sc.snapshot_date", filter)
                            + " and p.concept_gid = sc.concept_gid and p.revision_in <= sc.snapshot_date and p.revision_out > sc.snapshot_date"
                            + " and p.type_gid " + type + value + ") t";
                } else {
                    sql = " and exists ("
                            + "select 1 from dts_concept_property_arch p, dts_subset_concept_arch sc"
                            + this.createSQLStatusTable("c", true, filter)
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = t.gid"
                            + this.createSQLStatusClause("c", "sc.concept_gid", "sc.snapshot_date", filter)
                            + " and p.concept_gid = sc.concept_gid and p.revision_in <= sc.snapshot_date and p.revision_out > sc.snapshot_date"
                            + " and p.type_gid " + type + value + " )";
                }
            } else {
                if (index == 0) {
                    sql =  "select t.gid, t.revision_in as snapshot_date from dts_concept_property_arch p, dts_concept_arch t"
                            + " where t.revision_in <= :time and t.revision_out > :time"
                            + this.createNamespaceSQLJoin("t", namespaceId)
                            + this.createSQLStatusClause("t", null, null, filter)
                            + " and p.concept_gid = t.gid"
                            + " and p.revision_in <= :time and p.revision_out > :time"
                            + " and p.type_gid " + type + value;
                } else {
                    // Outside subset mode the status is checked for p.concept_gid at :time, the
                    // same time used for the property row.
                    sql =  " and exists ("
                            + "select 1 from dts_concept_property_arch p"
                            + this.createSQLStatusTable("c", true, filter)
                            + " where p.concept_gid = t.gid"
                            + this.createSQLStatusClause("c", "p.concept_gid", ":time", filter)
                            + " and p.revision_in <= :time and p.revision_out > :time"
                            + " and p.type_gid " + type + value + " )";
                }
            }
        } else if (SESearchAttribute.CONCEPT_NAME_OR_SYNONYM.equals(filter.getAttribute())) {     // concept name or synonym matches value
            if (subsetRelative) {
                if (index == 0) {
                    // Matches concepts through either a synonym term or the concept name. UNION
                    // drops only rows identical in both halves. A concept found both ways can
                    // appear twice when the two snapshot_date values differ. The outer filter
                    // keeps only rows with gid > 0.
                    sql = "select t.gid, t.snapshot_date from ("
                            + " select sc.concept_gid as gid, sc.snapshot_date"
                            + " from dts_subset_concept_arch sc, dts_synonym_arch s, dts_term_arch e"
                            + this.createSQLStatusTable("c", true, filter)
                            + " where sc.subset_id = :subsetId"
                            + " and sc.revision_in <= :time and sc.revision_out > :time"
                            + this.createSQLStatusClause("c", "sc.concept_gid", "sc.snapshot_date", filter)
                            + " and s.concept_gid = sc.concept_gid"
                            + " and s.revision_in <= sc.snapshot_date and s.revision_out > sc.snapshot_date"
                            + " and s.term_gid = e.gid and e.revision_in <= sc.snapshot_date and e.revision_out > sc.snapshot_date"
                            + " and e.namespace_id = " + namespaceId + " and e.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                            + " union"
                            + " select c.gid, c.revision_in as snapshot_date"
                            + " from dts_concept_arch c, dts_subset_concept_arch sc"
                            + " where sc.subset_id = :subsetId"
                            + " and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = c.gid"
                            + this.createSQLStatusClause("c", null, null, filter)
                            + " and c.revision_in <= sc.snapshot_date and c.revision_out > sc.snapshot_date"
                            + " and c.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape() + ")"
                            + " t where t.gid > 0";
                } else {
                    // exists over a UNION is true when either half returns a row, so one matching
                    // synonym or a matching concept name is enough.
                    sql = " and exists ("
                            + "select 1 from dts_subset_concept_arch sc, dts_synonym_arch s, dts_term_arch e"
                            + this.createSQLStatusTable("c", true, filter)
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = t.gid"
                            + this.createSQLStatusClause("c", "sc.concept_gid", "sc.snapshot_date", filter)
                            + " and s.concept_gid = sc.concept_gid and s.revision_in <= sc.snapshot_date and s.revision_out > sc.snapshot_date"
                            + " and s.term_gid = e.gid and e.revision_in <= sc.snapshot_date and e.revision_out > sc.snapshot_date"
                            + " and e.namespace_id = " + namespaceId + " and e.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                            + " union select 1 from dts_subset_concept_arch sc, dts_concept_arch c where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = c.gid and c.gid = t.gid"
                            + this.createSQLStatusClause("c", null, null, filter)
                            + " and c.revision_in <= :time and c.revision_out > :time"
                            + " and c.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape() + ")";
                }
            } else {
                if (index == 0) {
                    sql = "select t.gid, snapshot_date from ("
                            + " select c.gid, c.revision_in as snapshot_date from dts_concept_arch c, dts_synonym_arch s, dts_term_arch e"
                            + " where c.revision_in <= :time and c.revision_out > :time"
                            + this.createNamespaceSQLJoin("c", namespaceId)
                            + this.createSQLStatusClause("c", null, null, filter)
                            + " and s.concept_gid = c.gid and s.revision_in <= :time and s.revision_out > :time"
                            + " and s.term_gid = e.gid and e.revision_in <= :time and e.revision_out > :time"
                            + " and e.namespace_id = " + namespaceId + " and e.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                            + " union"
                            + " select c.gid, c.revision_in as snapshot_date from dts_concept_arch c"
                            + " where c.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                            + this.createNamespaceSQLJoin("c", namespaceId)
                            + this.createSQLStatusClause("c", null, null, filter)
                            + " and c.revision_in <= :time and c.revision_out > :time) t where t.gid > 0";
                } else {
                    sql = " and exists ("
                            + "select 1 from dts_synonym_arch s, dts_term_arch e"
                            + this.createSQLStatusTable("c", true, filter)
                            + " where s.concept_gid = t.gid and s.revision_in <= :time and s.revision_out > :time"
                            + this.createSQLStatusClause("c", "s.concept_gid", ":time", filter)
                            + " and s.term_gid = e.gid and e.revision_in <= :time and e.revision_out > :time"
                            + " and e.namespace_id = " + namespaceId + " and e.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                            + " union select 1 from dts_concept_arch c where c.gid = t.gid"
                            + this.createSQLStatusClause("c", null, null, filter)
                            + " and c.revision_in <= :time and c.revision_out > :time"
                            + " and c.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape() + ")";
                }
            }
        } else if (SESearchAttribute.SYNONYM.equals(filter.getAttribute())) {       // (synonym x [= y])
            String type = this.buildTypeGid(filter.getAttribute(), filter.getType(), params, true, subsetRelative);
            String value = "";

            if (subsetRelative) {
                // When the filter has no value namespace, subset-relative mode passes -1 to
                // createValueNamespaceSQLJoin. The vocabulary branch below falls back to
                // namespaceId instead.
                int valueNamespaceId = filter.getValueNamespaceId() != null ? filter.getValueNamespaceId() : -1;

                if (index == 0) {
                    // The matched term is checked at sc.snapshot_date, like the synonym row it
                    // belongs to.
                    if (SEFilterOperator.MATCHES.equals(filter.getOperator()))
                        value = " and s.term_gid = e.gid and e.revision_in <= sc.snapshot_date and e.revision_out > sc.snapshot_date"
                                + " and e.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                                + this.createValueNamespaceSQLJoin("e", valueNamespaceId);

                    sql = " select gid, snapshot_date from ("
                            + " select sc.concept_gid as gid, sc.snapshot_date"
                            + " from dts_subset_concept_arch sc, dts_synonym_arch s, dts_term_arch e"
                            + this.createSQLStatusTable("c", true, filter)
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + this.createSQLStatusClause("c", "sc.concept_gid", "sc.snapshot_date", filter)
                            + " and s.concept_gid = sc.concept_gid and s.revision_in <= sc.snapshot_date"
                            + " and s.revision_out > sc.snapshot_date and s.type_gid " + type + value + ") t";
                } else {
                    if (SEFilterOperator.MATCHES.equals(filter.getOperator()))
                        value = " and s.term_gid = e.gid and e.revision_in <= sc.snapshot_date and e.revision_out > sc.snapshot_date"
                                + " and e.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                                + this.createValueNamespaceSQLJoin("e", valueNamespaceId);

                    sql = " and exists ("
                            + "select 1 from dts_subset_concept_arch sc, dts_synonym_arch s, dts_term_arch e"
                            + this.createSQLStatusTable("c", true, filter)
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = t.gid"
                            + this.createSQLStatusClause("c", "sc.concept_gid", "sc.snapshot_date", filter)
                            + " and s.concept_gid = sc.concept_gid and s.revision_in <= sc.snapshot_date"
                            + " and s.revision_out > sc.snapshot_date and s.type_gid " + type + value + ")";
                }
            } else {
                // Here the term is checked at :time, and a missing value namespace defaults to
                // namespaceId.
                if (SEFilterOperator.MATCHES.equals(filter.getOperator())) {
                    int valueNamespaceId = filter.getValueNamespaceId() != null ? filter.getValueNamespaceId() : namespaceId;

                    value = " and s.term_gid = e.gid and e.revision_in <= :time and e.revision_out > :time"
                            + " and e.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                            + this.createValueNamespaceSQLJoin("e", valueNamespaceId);
                }

                if (index == 0) {
                    sql = " select t.gid, t.revision_in as snapshot_date"
                            + " from dts_concept_arch t, dts_synonym_arch s, dts_term_arch e"
                            + " where t.revision_in <= :time and t.revision_out > :time"
                            + this.createNamespaceSQLJoin("t", namespaceId)
                            + this.createSQLStatusClause("t", null, null, filter)
                            + " and s.concept_gid = t.gid"
                            + " and s.revision_in <= :time and s.revision_out > :time"
                            + " and s.type_gid " + type + value;
                } else {
                    sql = " and exists (select 1 from dts_synonym_arch s, dts_term_arch e"
                            + this.createSQLStatusTable("c", true, filter)
                            + " where s.concept_gid = t.gid"
                            + this.createSQLStatusClause("c", "s.concept_gid", ":time", filter)
                            + " and s.revision_in <= :time and s.revision_out > :time and s.type_gid " + type + value + ")";
                }
            }
        } else if (SESearchAttribute.ASSOCIATION.equals(filter.getAttribute())) {       // (association x [= y])
            String type = this.buildTypeGid(filter.getAttribute(), filter.getType(), params, true, subsetRelative);
            String value = "";

            if (subsetRelative) {
                int valueNamespaceId = filter.getValueNamespaceId() != null ? filter.getValueNamespaceId() : -1;

                if (index == 0) {
                    if (SEFilterOperator.MATCHES.equals(filter.getOperator()))
                        value = " and s.to_concept_gid = e.gid and e.revision_in <= sc.snapshot_date and e.revision_out > sc.snapshot_date"
                                + " and e.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                                + this.createValueNamespaceSQLJoin("e", valueNamespaceId);

                    sql = " select gid, snapshot_date from ("
                            + " select sc.concept_gid as gid, sc.snapshot_date"
                            + " from dts_subset_concept_arch sc, dts_concept_assn_arch s, dts_concept_arch e"
                            + this.createSQLStatusTable("c", true, filter)
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + this.createSQLStatusClause("c", "sc.concept_gid", "sc.snapshot_date", filter)
                            + " and s.from_concept_gid = sc.concept_gid and s.revision_in <= sc.snapshot_date"
                            + " and s.revision_out > sc.snapshot_date and s.type_gid " + type + value + ") t";
                } else {
                    if (SEFilterOperator.MATCHES.equals(filter.getOperator()))
                        value = " and s.to_concept_gid = e.gid and e.revision_in <= sc.snapshot_date and e.revision_out > sc.snapshot_date"
                                + " and e.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                                + this.createValueNamespaceSQLJoin("e", valueNamespaceId);

                    sql = " and exists ("
                            + "select 1 from dts_subset_concept_arch sc, dts_concept_assn_arch s, dts_concept_arch e"
                            + this.createSQLStatusTable("c", true, filter)
                            + " where sc.subset_id = :subsetId and sc.revision_in <= :time and sc.revision_out > :time"
                            + " and sc.concept_gid = t.gid"
                            + this.createSQLStatusClause("c", "sc.concept_gid", "sc.snapshot_date", filter)
                            + " and s.from_concept_gid = sc.concept_gid and s.revision_in <= sc.snapshot_date"
                            + " and s.revision_out > sc.snapshot_date and s.type_gid " + type + value + ")";
                }
            } else {
                if (SEFilterOperator.MATCHES.equals(filter.getOperator())) {
                    int valueNamespaceId = filter.getValueNamespaceId() != null ? filter.getValueNamespaceId() : namespaceId;

                    value = " and s.to_concept_gid = e.gid and e.revision_in <= :time and e.revision_out > :time"
                            + " and e.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                            + this.createValueNamespaceSQLJoin("e", valueNamespaceId);
                }

                if (index == 0) {
                    sql = " select t.gid, t.revision_in as snapshot_date"
                            + " from dts_concept_arch t, dts_concept_assn_arch s, dts_concept_arch e"
                            + " where t.revision_in <= :time and t.revision_out > :time"
                            + this.createNamespaceSQLJoin("t", namespaceId)
                            + this.createSQLStatusClause("t", null, null, filter)
                            + " and s.from_concept_gid = t.gid"
                            + " and s.revision_in <= :time and s.revision_out > :time"
                            + " and s.type_gid " + type + value;
                } else {
                    sql = " and exists (select 1 from dts_concept_assn_arch s, dts_concept_arch e"
                            + this.createSQLStatusTable("c", true, filter)
                            + " where s.from_concept_gid = t.gid"
                            + this.createSQLStatusClause("c", "s.from_concept_gid", ":time", filter)
                            + " and s.revision_in <= :time and s.revision_out > :time and s.type_gid " + type + value + ")";
                }
            }
        }

        // The exclude filter is appended after a newline and given alias "t", so it refers to the
        // same rows as the SQL above. snapshotDate is used only here, converted with toDateTime;
        // everything else in this method takes the time from the :time parameter.
        if (filter.getExcludeFilter() != null) {
            StringBuilder builder = new StringBuilder(sql);
            builder.append("\n");
            builder.append(this.createExcludeFilterSQL(filter.getExcludeFilter(), namespaceId, DtsDaoUtil.toDateTime(Long.valueOf(snapshotDate)), "t", params, subsetRelative, false));
            sql = builder.toString();
        }

        return sql;
    }

}
