package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import javax.swing.tree.TreePath;

/**
 * Builds SQL fragments for subset, attribute and namespace filters,
 * including status clauses and namespace joins.
 */
public class SubsetBuilder {
	/**
	 * Counts archived subset filters on this instance so each gets its own time parameter name; it
	 * is never reset here, so names keep rising across calls.
	 */
	private int snapshotDateCount = 0;
	/**
	 * Same for attribute values: the first value is bound as attrValue1, the next as attrValue2,
	 * and so on.
	 */
	private int attributeValueCount = 0;

	/**
	 * Builds the SQL for a subset filter. With index 0 a full select is
	 * returned, otherwise an "and exists" condition on alias t.
	 */
	private String createSQL(SESubsetFilter sf,
			                 int contentId,
			                 int index, 
			                 Map<String, Object> paramMap,
			                 boolean subsetTarget) {
		String sql = "";
		
		int filterSubsetId = sf.getSubsetId();
		
		// A working revision reads the live subset table. Any other snapshot date reads the
		// archive table, keeping rows where revision_in <= time < revision_out.
		if (DtsDaoUtil.isWorkingRevision(sf.getSnapshotDate())) {
		    if (index == 0) {
		        if (subsetTarget) {
                    // The target subset (:subsetId) is joined to the filter subset on concept gid
                    // and wrapped as derived table t, so later fragments and the exclude filter
                    // can refer to t.gid.
                    sql = "select gid, snapshot_date from (" +
                            "select sc.concept_gid as gid, sc.snapshot_date from dts_subset_concept sc, dts_subset_concept sc1" +
                            createSQLStatusTable("c", false, sf) +
                            " where sc.subset_id = :subsetId" + 
                            " and sc1.subset_id = " + filterSubsetId +
                            " and sc.concept_gid = sc1.concept_gid" +
                            createSQLStatusClause("c", "sc.concept_gid", null, sf) +
                            ") t";
		        } else {
		            sql = "select t.gid, sc.snapshot_date from dts_subset_concept sc, dts_concept t" +
		                    " where sc.subset_id = " + filterSubsetId + " and sc.concept_gid = t.gid" + 
		                    createNamespaceSQLJoin("t", contentId) +
		                    createSQLStatusClause("t", null, null, sf);
		        }
            } else {
                // Index above 0 yields only a condition, and it must follow a select that exposes
                // alias t.
                sql = " and exists ( select 1 from dts_subset_concept s" + 
                        createSQLStatusTable("c", false, sf) +
                        " where s.subset_id = " + filterSubsetId + " and s.concept_gid = t.gid" + 
                        createSQLStatusClause("c", "s.concept_gid", null, sf) +
                        ")";
            }
		} else {
		    // Pre-increment, so the first name is subsetTime1. Distinct names keep two dated
		    // subset filters in one query from overwriting each other's timestamp in paramMap.
		    String timeParam = "subsetTime" + (++snapshotDateCount);
            paramMap.put(timeParam, new Timestamp(sf.getSnapshotDate().getTimeInMillis()));
            if (index == 0) {
		        if (subsetTarget) {
		            sql = "select gid, snapshot_date from ( " + 
                    		"select sc.concept_gid as gid, sc.snapshot_date from dts_subset_concept_arch sc" +
                            createSQLStatusTable("c", false, sf) + 
                    	    " where sc.subset_id = :subsetId" +
                    	    " and sc.subset_id = " + filterSubsetId +
                    	    " and sc.revision_in <= :" + timeParam +
                    	    " and sc.revision_out > :" + timeParam +
                    	    createSQLStatusClause("c", "sc.concept_gid", null, sf) +
                    	    ") t";
                } else {
                    sql = "select t.gid, sc.snapshot_date from dts_subset_concept_arch sc, dts_concept t" +
                            " where sc.subset_id = " + filterSubsetId + " and sc.revision_in <= :" + timeParam + " and sc.revision_out > :" + timeParam + 
                            " and sc.concept_gid = t.gid" + 
                            createNamespaceSQLJoin("t", contentId) +
                            createSQLStatusClause("t", null, null, sf);
                }
	        } else {
                sql = " and exists ( select 1 from dts_subset_concept_arch sc" + createSQLStatusTable("c", false, sf) +
                " where sc.subset_id = " + filterSubsetId + " and sc.concept_gid = t.gid and sc.revision_in <= :" + timeParam + " and sc.revision_out > :" + timeParam + 
                createSQLStatusClause("c", "sc.concept_gid", null, sf) +
                ")";
            }
		}
		
		// The exclude filter is always applied to alias t, which every index 0 form above exposes;
		// the newline only separates the fragments.
		if (sf.getExcludeFilter() != null) {
		    StringBuilder sb = new StringBuilder(sql);
		    sb.append("\n");
		    sb.append(createExcludeFilterSQL(sf.getExcludeFilter(), contentId, null, "t", paramMap, subsetTarget, false));
		    sql = sb.toString();
		}
		
		return sql;
	}
	
	/**
	 * namespaceId 0 or below gives a single space and no filter. The id is inlined, unlike
	 * createNamespaceSQLJoin, which binds :namespaceId.
	 */
	private String getNamespaceFilterForCreateSQL(String tableAlias, int namespaceId) {
        String rtn = "";
        if (namespaceId > 0)
            rtn = " and " + tableAlias + ".namespace_id = " + namespaceId + " ";
        else
            rtn = " ";
        return rtn;
    }

	/**
	 * Builds the SQL for an attribute filter. With index 0 a full select is
	 * returned, otherwise a condition on alias t.
	 */
	private String createSQL(SEAttributeFilter af, 
	                         int namespaceId, 
	                         int index, 
	                         Map<String, Object> paramMap,
	                         boolean subsetTarget) {
		String sql = "";
		// The parameter is bound before the attribute is checked, so an attribute matching no
		// branch below still adds an entry to paramMap.
		String valueParam = "attrValue" + (++attributeValueCount);
		// A null filter value is treated as the pattern "*".
		paramMap.put(valueParam, DtsDaoUtil.prepareLikePattern(af.getValue() == null ? "*" : af.getValue()));
		String value = ":" + valueParam;

		if (SESearchAttribute.CONCEPT_NAME.equals(af.getAttribute())) {			
			if (subsetTarget) {
				if (index == 0) {
					sql = "select t.gid, sc.snapshot_date from dts_concept t, dts_subset_concept sc " +
							"where sc.subset_id = :subsetId and t.gid = sc.concept_gid and t.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() +
							createSQLStatusClause("t", null, null, af);
				} else {
					sql = " and exists ( select 1 from dts_concept c, dts_subset_concept sc where sc.subset_id = :subsetId and sc.concept_gid = t.gid and c.gid = sc.concept_gid" + 
							createSQLStatusClause("c", null, null, af) + 
							" and c.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() + ")";
				}
			} else {
				if (index == 0) {
					sql = "select t.gid, t.revision_in as snapshot_date from dts_concept t where t.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() +
				           createNamespaceSQLJoin("t", namespaceId) + 
						   createSQLStatusClause("t", null, null, af) +
						   "";
				} else {
					// No alias here, so the namespace join and the status clause produce
					// unqualified columns of the inner dts_concept.
					sql = " and exists ( select 1 from dts_concept where gid = t.gid" + createNamespaceSQLJoin(null, namespaceId) + createSQLStatusClause(null, null, null, af) + " and value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() + ")";					
				}
			}
		} else if (SESearchAttribute.KIND.equals(af.getAttribute())) {
			String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, false, subsetTarget);
		
			if (index == 0) {
				if (subsetTarget) {
					sql = "select t.gid, sc.snapshot_date from dts_concept t, dts_subset_concept sc where sc.subset_id = :subsetId and t.gid = sc.concept_gid" +
						  createSQLStatusClause("t", null, null, af) + " and t.kind_gid " + typeGid;
				} else {
					sql = "select t.gid, t.revision_in as snapshot_date from dts_concept t where t.kind_gid " + typeGid + createNamespaceSQLJoin("t", namespaceId) +
							createSQLStatusClause("t", null, null, af);
				}
			} else {
				sql = " and t.kind_gid " + typeGid;
			}
		} else if (SESearchAttribute.PROPERTY.equals(af.getAttribute())) {
			String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, false, subsetTarget);
			String valueMatch = "";
			// The value only restricts the match for MATCHES; with any other operator every
			// property of the type qualifies.
			if (SEFilterOperator.MATCHES.equals(af.getOperator()))
				valueMatch += " and p.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape();

			if (index == 0) {
				if (subsetTarget) {
					sql = "select t.gid, sc.snapshot_date from dts_concept_property p, dts_concept t, dts_subset_concept sc ";
					sql += "where sc.subset_id = :subsetId and t.gid = sc.concept_gid" + createSQLStatusClause("t", null, null, af) +  
					" and p.concept_gid = t.gid and p.type_gid " + typeGid + valueMatch;
				} else {
					sql = "select t.gid, t.revision_in as snapshot_date ";
					sql += "from dts_concept_property p, dts_concept t ";
					sql += "where p.concept_gid = t.gid" + createNamespaceSQLJoin("t", namespaceId) + createSQLStatusClause("t", null, null, af) + " and p.type_gid " + typeGid +
					valueMatch;
				}
			} else {
				sql = " and exists (select 1 from dts_concept_property p" + createSQLStatusTable("c", false, af) + " where p.concept_gid = t.gid" + 
				createSQLStatusClause("c", "p.concept_gid", null, af) + 
				" and p.type_gid " + typeGid + valueMatch + " )";
			}
		} else if (SESearchAttribute.CONCEPT_NAME_OR_SYNONYM.equals(af.getAttribute())) {
			if (index == 0) {
				if (subsetTarget) {
					// Matches either a synonym term or the concept's own name. Union drops
					// concepts found both ways, and the outer select keeps only gids above 0.
					sql = "select t.gid, snapshot_date from ( select c.gid, sc.snapshot_date from dts_concept c, dts_synonym s, dts_term e, dts_subset_concept sc " +
						  "where sc.subset_id = :subsetId and sc.concept_gid = s.concept_gid and s.concept_gid = c.gid" + createSQLStatusClause("c", null, null, af) + " and s.term_gid = e.gid" +
						  getNamespaceFilterForCreateSQL("e", namespaceId) +
						  " and e.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() +
						  " union select c.gid, sc.snapshot_date from dts_concept c, dts_subset_concept sc where sc.subset_id = :subsetId" + createSQLStatusClause("c", null, null, af) + " and c.gid = sc.concept_gid and c.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() + ") t where t.gid > 0";
				} else {
					// Built once and reused, so both union branches apply the same status.
					String sqlStatusClause = createSQLStatusClause("c", null, null, af);
					sql = "select t.gid, snapshot_date from ( select c.gid, c.revision_in as snapshot_date from dts_concept c, dts_synonym s, dts_term e where s.concept_gid = c.gid" + createNamespaceSQLJoin("c", namespaceId) + sqlStatusClause + " and s.term_gid = e.gid" + getNamespaceFilterForCreateSQL("e", namespaceId) + " and e.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() +
						        " union select c.gid, c.revision_in as snapshot_date from dts_concept c where c.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() + createNamespaceSQLJoin("c", namespaceId) + sqlStatusClause +
						        ") t where t.gid > 0";
				}
			} else {
				sql = " and exists (select 1 from dts_synonym s, dts_term e" + createSQLStatusTable("c", false, af) + " where s.concept_gid = t.gid" + createSQLStatusClause("c", "s.concept_gid", null, af) + " and s.term_gid = e.gid" + 
						getNamespaceFilterForCreateSQL("e", namespaceId) + " and e.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() +
					" union select 1 from dts_concept c where c.gid = t.gid" + 
						createSQLStatusClause("c", null, null, af) +
						" and c.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() + ")";
			}
		} else if (SESearchAttribute.SYNONYM.equals(af.getAttribute())) {
			String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, false, subsetTarget);
			String valueMatch = "";

			if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
				// A filter without its own value namespace falls back to the search namespace; -1
				// or 0 then means no restriction on e.
				int valueNamespaceId = af.getValueNamespaceId() != null ? af.getValueNamespaceId().intValue() : namespaceId;
				valueMatch += " and s.term_gid = e.gid and e.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape()
						+ createValueNamespaceSQLJoin("e", valueNamespaceId);
			}
			if (index == 0) {
				if (subsetTarget) {
					sql = " select t.gid, sc.snapshot_date from dts_concept t, dts_synonym s, dts_term e, dts_subset_concept sc " +
							"where sc.subset_id = :subsetId and sc.concept_gid = s.concept_gid and s.concept_gid = t.gid" + createSQLStatusClause("t", null, null, af) + " and s.type_gid " + typeGid + valueMatch;
				} else {
					sql = " select t.gid, t.revision_in as snapshot_date from dts_concept t, dts_synonym s, dts_term e where s.concept_gid = t.gid" + createNamespaceSQLJoin("t", namespaceId) + createSQLStatusClause("t", null, null, af) + " and s.type_gid " + typeGid + valueMatch;
				}
			} else {
				sql = " and exists (select 1 from dts_synonym s, dts_term e" + createSQLStatusTable("c", false, af) + " where s.concept_gid = t.gid" + createSQLStatusClause("c", "s.concept_gid", null, af) + " and s.type_gid " + typeGid + valueMatch + ")";
			}
		} else if (SESearchAttribute.ASSOCIATION.equals(af.getAttribute())) {
			String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, false, subsetTarget);
			String valueMatch = "";
			if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
				String namespaceFilterString = "";
				if (namespaceId > 0)
					namespaceFilterString += " ";
				else
					namespaceFilterString += " ";
				int valueNamespaceId = af.getValueNamespaceId() != null ? af.getValueNamespaceId().intValue() : namespaceId;
				valueMatch += " and s.to_concept_gid = e.gid" + namespaceFilterString + " and e.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape()
						+ createValueNamespaceSQLJoin("e", valueNamespaceId);
			}
			if (index == 0) {
				if (subsetTarget) {
					sql = " select t.gid, sc.snapshot_date from dts_concept t, dts_concept_association s, dts_concept e, dts_subset_concept sc " +
						  "where sc.subset_id = :subsetId and sc.concept_gid = s.from_concept_gid and s.from_concept_gid = t.gid" + createSQLStatusClause("t", null, null, af) + 
						  " and s.type_gid " + typeGid + valueMatch;
				} else {
					sql = " select t.gid, t.revision_in as snapshot_date ";
					sql += "from dts_concept t, dts_concept_association s, dts_concept e ";
					sql += "where s.from_concept_gid = t.gid" + createNamespaceSQLJoin("t", namespaceId) + createSQLStatusClause("t", null, null, af) + " and s.type_gid " + typeGid + valueMatch;
				}
			} else {
				sql = " and exists (select 1 from dts_concept_association s, dts_concept e where s.from_concept_gid = t.gid" + 
					  " and s.type_gid " + typeGid + valueMatch + ")";
			}
		}

		// Add any exclude filters:
		if (af.getExcludeFilter() != null) {
			StringBuilder sb = new StringBuilder(sql);
		    sb.append("\n");
		    sb.append(createExcludeFilterSQL(af.getExcludeFilter(), namespaceId, null, "t", paramMap, subsetTarget, false));
			sql = sb.toString();
		}

		return sql;
	}
	
	/**
	 * A List of filters, or any other type, yields null, which means no status table and no status
	 * clause.
	 */
	private TItemStatus getStatusFromFilter(Object filter) {
		if (filter != null) {
			if (! (filter instanceof List)) {
				if (filter instanceof SESearchFilter) {
					return ((SESearchFilter) filter).getStatus();
				} else if (filter instanceof SEExcludeFilter) {
					return (((SEExcludeFilter) filter).getStatus());
				} 
			}
		} 
		return null;
	}
	
	/**
	 * Adds a FROM entry only when a status is set. It must be paired with createSQLStatusClause
	 * given a join column, or the extra table is left unjoined.
	 */
	private String createSQLStatusTable(String prefix, boolean archive, Object filter) {
		TItemStatus st = getStatusFromFilter(filter);
		if (st == null) {
			return "";
		} 
		
		if (archive) {
			return ", dts_concept_arch " + prefix;
		}
		
		return ", dts_concept " + prefix;
	}

	/**
	 * joinToGIDColumn ties the status table to the outer row; joinToTimeColumn limits it to the
	 * revision in force at that time. Returns "" when the filter has no status.
	 */
	private String createSQLStatusClause(String prefix, 
			                             String joinToGIDColumn, 
			                             String joinToTimeColumn, 
			                             Object filter) {		
		TItemStatus st = getStatusFromFilter(filter);
		if (st == null) {
			return "";
		}
		
		String sql = "";
		if (joinToGIDColumn != null) {
			sql = " and " + joinToGIDColumn + " = " + prefix + ".gid";
		}
		if (joinToTimeColumn != null) {
			sql += " and " + prefix + ".revision_in <= " + joinToTimeColumn + 
				   " and " + prefix + ".revision_out > " + joinToTimeColumn;
		}
		// A null prefix gives an unqualified status column, for queries over a single table.
		if (prefix == null) {
			sql += " and status = '" + st.value() + "'";
		} else {
			sql += " and " + prefix + ".status = '" + st.value() + "'";
		}
		return sql;
	}
	
	
	/**
	 * Any id other than -1, 0 included, binds :namespaceId, so the caller must put namespaceId in
	 * the parameter map.
	 */
	private String createNamespaceSQLJoin(String alias, int namespaceId) {
		// -1 stands for all namespaces
		if (namespaceId == -1) {
			return "";
		} 
		
		String prefix = (alias != null) ? (alias + ".") : "";		
		
		return " and " + prefix + "namespace_id = :namespaceId";
	}
	
	private String createValueNamespaceSQLJoin(String alias, int valueNamespaceId) {
		// Both -1 and 0 mean no value namespace restriction; other ids are inlined as literals.
		if ((valueNamespaceId == -1) || (valueNamespaceId == 0)) {
			return "";
		} 
		
		String prefix = (alias != null) ? (alias + ".") : "";		
		
		return " and " + prefix + "namespace_id = " + valueNamespaceId;
	}
	
	private String createArchiveNamespaceSearchSQL(SENamespaceFilter nsFilter, 
			                                       List<TreePath> treePaths, 
			                                       String alias,
			                                       long time,
			                                       Map<String, Object> paramMap,
			                                       boolean isExtension,
			                                       Integer baseNamespaceId) {
		// With no tree paths the whole namespace is selected as it stood at :time. ALL namespaces
		// (-1) is rejected here, since that would select every archived concept.
		if (treePaths.size() == 0) {
			if (nsFilter.getNamespaceId() == -1) {
				throw new DTSServerValidationException("No filter is found under ALL Namespace");
			}
			
			String sql = "";
			// An extension namespace also includes its base namespace's concepts; the base id is
			// inlined, while the extension id is bound as :namespaceId.
			if (isExtension && (baseNamespaceId != null)) {
				sql = "";
				// The requested time is returned as each row's snapshot date, so :time must be
				// bound by the caller.
				sql += " select gid, :time as snapshot_date from dts_concept_arch";
				sql += " where namespace_id in (:namespaceId, " + baseNamespaceId + ")";
				sql += " and revision_in <= :time";
				sql += " and revision_out > :time";
				sql += createSQLStatusClause(null, null, null, nsFilter);
			} else {
				sql = "";
				sql += " select gid, :time as snapshot_date from dts_concept_arch";
				sql += " where namespace_id = :namespaceId";
				sql += " and revision_in <= :time";
				sql += " and revision_out > :time";
				sql += createSQLStatusClause(null, null, null, nsFilter);
			}
			
			return sql;
		} else if (treePaths.size() == 1) {
			return createArchiveIncludeTreePathSQL(nsFilter, treePaths.get(0), alias, time, paramMap, false);
		}
		
		StringBuilder sb = new StringBuilder();		
		for (int i=0; i<treePaths.size() ; i++) {		    
			TreePath treePath = treePaths.get(i);
			
			// Paths are combined with union, so a concept under several paths appears once per
			// distinct snapshot date.
			if (i > 0) {
				sb.append("\nunion\n");
			}
			
			sb.append(createArchiveIncludeTreePathSQL(nsFilter, treePath, alias, time, paramMap, false));	
		}
		
		return sb.toString();
	}	
	
}
