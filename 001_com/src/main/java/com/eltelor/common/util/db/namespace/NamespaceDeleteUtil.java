/*
 * Deletes one namespace's data from many tables by building SQL deletes and updates and passing
 * each, with named parameters, to a NamespaceDeleter that runs it and reports affected or counted
 * rows. deleteNamespace drives the whole process: it builds a NamespaceIds from the namespace id,
 * whose min and max gid values bound the range deletes, then calls the private helpers in a fixed
 * order. In that order, statements that read another table run before that table is emptied, and
 * the dts_namespace row goes last. The database type string picks dialect-specific SQL: row-capped
 * batch deletes for SQL Server, Oracle and MySQL, and a join-form update for MySQL. The quote
 * string only changes the user-context delete.
 */
package com.eltelor.common.util.db.namespace;

import com.eltelor.dts.util.logger.LoggerForListeners;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;

public class NamespaceDeleteUtil
{
	private static final Logger logger = LoggerForListeners.get();
	/**
	 * Runs every statement built here; executeUpdate and getCount both delegate to it.
	 */
	private NamespaceDeleter deleter;
	/**
	 * Placed on both sides of the :contextKey placeholder in deleteFromDtsUserContext and used
	 * nowhere else; it is empty unless the three-argument constructor supplies it.
	 */
	private String quote = "";
	/**
	 * Matched case-insensitively by the three database checks. A value that matches none of them
	 * leaves the batch deletes without a row cap, so each batch delete removes everything in one
	 * pass.
	 */
	private String databaseType;
	
	/**
	 * Uses an empty quote string, so the user-context placeholder stands bare.
	 */
	public NamespaceDeleteUtil(NamespaceDeleter di, String dbType)
	{
		this(di, "", dbType);
	}
	
	public NamespaceDeleteUtil(NamespaceDeleter di, String quoteStr,  String dbType)
	{
		this.deleter = di;
		this.quote = quoteStr;
		this.databaseType = dbType;
	}
	
	/**
	 * Either "sql2k" or "sqlserver" selects SQL Server syntax: the top (n) cap on batch deletes
	 * and the dbo. prefix on revision_edited().
	 */
	public boolean isSqlServerDatabase()
	{
		boolean rtn = "sql2k".equalsIgnoreCase(this.databaseType) || "sqlserver".equalsIgnoreCase(this.databaseType);
		return rtn;
	}
	
	public boolean isOracleDatabase()
	{
		boolean rtn = "oracle".equalsIgnoreCase(this.databaseType);
		return rtn;
	}
	public boolean isMySqlDatabase()
	{
		boolean rtn = "mysql".equalsIgnoreCase(this.databaseType);
		return rtn;
	}	
	
	/**
	 * Each update or delete that reads another table through a subquery or join runs before that
	 * table is emptied. Archive tables are generally cleared before their live counterparts, and
	 * the namespace row itself is removed last. namespaceName is used only to build the
	 * user-context key. Results are logged but never checked. Nothing here catches exceptions, so
	 * a failure thrown by the deleter stops all remaining steps.
	 */
	public void deleteNamespace(int namespaceId, String namespaceName)
	{
		logger.info("CALLING NAMESPACE DELETE");
		NamespaceIds ids = new NamespaceIds(namespaceId);

		//dts_subset_concept
		doUpdateForDtsSubsetExpr1(ids);
		// doUpdateForDtsSubsetExpr1 runs just before this, because it selects subset ids from the
		// hierarchy archive rows removed here.
		deleteFromSubsetHierArch(ids);
		deleteFromSubsetHier(ids);
		// Must run before dts_subset_concept is cleared below, because its subquery reads subset
		// ids from that table.
		doUpdateForDtsSubsetExpr2(ids);
		
		// Subset concept rows are matched only by gid range, not by namespace id.
		deleteByGid("dts_subset_concept_arch", "concept_gid", ids);
		deleteByGid("dts_subset_concept", "concept_gid", ids);	
		
		// Qualifier tables are cleared before the property and association tables they qualify.
		// Each one goes through the counted, batched delete helper.
		deleteByNamespaceId("dts_con_assn_qual_arch", namespaceId);
		deleteByNamespaceId("dts_con_assn_qualifier", namespaceId);
		deleteByNamespaceId("dts_con_prop_qual_arch", namespaceId);
		deleteByNamespaceId("dts_con_prop_qualifier", namespaceId);
		deleteByNamespaceId("dts_term_assn_qual_arch", namespaceId);
		deleteByNamespaceId("dts_term_assn_qualifier", namespaceId);
		deleteByNamespaceId("dts_term_prop_qual_arch", namespaceId);
		deleteByNamespaceId("dts_term_prop_qualifier", namespaceId);
		deleteByNamespaceId("dts_ns_prop_qual_arch", namespaceId);
		deleteByNamespaceId("dts_ns_prop_qualifier", namespaceId);
		deleteByNamespaceId("dts_ver_prop_qual_arch", namespaceId);
		deleteByNamespaceId("dts_ver_prop_qualifier", namespaceId);
		deleteByNamespaceId("dts_qualifier_type_arch", namespaceId);
		deleteByNamespaceId("dts_qualifier_type", namespaceId);
		
		// These deletes also match by term, concept or type gid range. A row carrying another
		// namespace id is therefore removed too when one of its gids falls in this namespace's
		// range.
		deleteFromTermPropArch(ids);
		deleteFromTermProp(ids);
		deleteFromDtsConsPropArch(ids);
		deleteFromDtsConsProp(ids);
		// The free-form where clause removes properties whether this namespace is the owner or the
		// target. This path runs as one unbatched delete.
		deleteByNamespaceId("dts_namespace_property_arch", "namespace_id = :namespaceId or target_namespace_id = :namespaceId", namespaceId);
		deleteByNamespaceId("dts_namespace_property", "namespace_id = :namespaceId or target_namespace_id = :namespaceId", namespaceId);
		deleteByNamespaceId("dts_version_property_arch", namespaceId);
		deleteByNamespaceId("dts_version_property", namespaceId);
		deleteByNamespaceId("dts_property_type_arch", namespaceId);
		deleteByNamespaceId("dts_property_type", namespaceId);
		
		// Associations and synonyms are matched by namespace id or by any gid column in range, the
		// same way the property deletes above are.
		deleteFromTermAssnArch(ids);
		deleteFromDtsTermAssn(ids);		
		deleteFromDtsSynonymArch(ids);
		deleteFromDtsSynonym(ids);
		deleteFromDtsConsAssnArch(ids);
		deleteFromDtsConsAssn(ids);
		deleteByNamespaceId("dts_direct_sups_arch", namespaceId);
		deleteByNamespaceId("dts_direct_sups", namespaceId);
		deleteByNamespaceId("dts_direct_sups_plus_arch", namespaceId);
		deleteByNamespaceId("dts_direct_sups_plus", namespaceId);
		
		deleteByNamespaceId("dts_association_type_arch", namespaceId);
		deleteByNamespaceId("dts_association_type", namespaceId);

		// The term archive goes first. doDtsTermTriggerFunctions then clears the term property,
		// association and synonym rows before dts_term itself is deleted.
		deleteByNamespaceId("dts_term_arch", namespaceId);
		doDtsTermTriggerFunctions(namespaceId);
		deleteByNamespaceId("dts_term", namespaceId);
		
		deleteByNamespaceId("dts_defining_role_arch", namespaceId);
		deleteByNamespaceId("dts_defining_role", namespaceId);
		deleteByNamespaceId("dts_complete_role_con_arch", namespaceId);
		deleteByNamespaceId("dts_complete_role_con", namespaceId);
		deleteByNamespaceId("dts_role_type_arch", namespaceId);
		deleteByNamespaceId("dts_role_type", namespaceId);
		deleteByNamespaceId("dts_defining_concept_arch", namespaceId);
		deleteByNamespaceId("dts_defining_concept", namespaceId);
		deleteByNamespaceId("dts_root_concept_arch", namespaceId);
		deleteByNamespaceId("dts_root_concept", namespaceId);
		
		// updateDtsConceptArch joins live dts_concept rows, so it runs after this archive delete
		// and before dts_concept is cleared below.
		deleteByNamespaceId("dts_concept_arch", namespaceId);
		updateDtsConceptArch(namespaceId);		
		deleteByNamespaceId("dts_concept_property", namespaceId);
		deleteByNamespaceId("dts_concept_association", namespaceId);
		deleteByNamespaceId("dts_synonym", namespaceId);
		deleteByNamespaceId("dts_defining_role", namespaceId);
		deleteByNamespaceId("dts_complete_role_con", namespaceId);
		deleteByNamespaceId("dts_defining_concept", namespaceId);
		deleteByNamespaceId("dts_direct_sups", namespaceId);
		deleteByNamespaceId("dts_root_concept", namespaceId);
		deleteByNamespaceId("dts_concept", namespaceId);
		
		deleteByNamespaceId("dts_classify_cycle_error", namespaceId);
		deleteByNamespaceId("dts_classify_eq_error", namespaceId);
		deleteByNamespaceId("dts_classifier_graph", namespaceId);
		deleteByNamespaceId("dts_classify_monitor", namespaceId);
		
		deleteByNamespaceId("dts_kind_arch", namespaceId);
		deleteByNamespaceId("dts_kind", namespaceId);
		deleteByNamespaceId("dts_namespace_id_gen", namespaceId);
		// User context rows are keyed by the namespace name, not its id.
		deleteFromDtsUserContext(namespaceName);
		
		deleteByNamespaceId("dts_content_license", namespaceId);
		deleteByNamespaceId("dts_import_status", namespaceId);
		deleteByNamespaceId("dts_version", namespaceId);
		deleteByNamespaceId("dts_namespace_permission", namespaceId);
		deleteByNamespaceId("dts_revision", namespaceId);
		deleteByNamespaceId("dts_validator", namespaceId);
		
		// The package queue is matched through dts_package_namespace, so it must be cleared before
		// the next line removes those rows.
		deleteFromDtsPackageQueue(namespaceId);
		deleteByNamespaceId("dts_package_namespace", namespaceId);
		
		//delete the actual namespace record last
		deleteByNamespaceId("dts_namespace", "id = :namespaceId", namespaceId);
		logger.info("! ! ! DONE WITH DELETE ! ! !");
	}
	
	/**
	 * Removes hierarchy links where either end, concept or superconcept, lies inside the inclusive
	 * gid range.
	 */
	private int deleteFromSubsetHier(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from dts_subset_hierarchy \n";
		sqlString += "where (concept_gid >= :minGid and concept_gid <= :maxGid) \n";
		sqlString += "or (superconcept_gid >= :minGid and superconcept_gid <= :maxGid) \n";	
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\t\tDeleted " + cnt + " records from dts_subset_hierarchy.");
		return cnt;
	}	

	/**
	 * Uses the same both-ends range match as deleteFromSubsetHier, on the archive table. It runs
	 * after doUpdateForDtsSubsetExpr1, which reads these rows.
	 */
	private int deleteFromSubsetHierArch(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from dts_subset_hierarchy_arch \n";
		sqlString += "where (concept_gid >= :minGid and concept_gid <= :maxGid) \n";
		sqlString += "or (superconcept_gid >= :minGid and superconcept_gid <= :maxGid) \n";	
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\tDeleted " + cnt + " records from dts_subset_hierarchy_arch.");
		return cnt;
	}
	
	/**
	 * Counts by namespace_id only, although the delete it supports also matches by gid range. It
	 * serves as the remaining-work check for deleteFromTermPropArch.
	 */
	private int getTermPropArchCountForNamespace(int namespaceId)
	{
		String sqlString = "select count(*) from dts_term_property_arch where namespace_id = :namespaceId";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("namespaceId", namespaceId + "");
		int cnt = getCount(sqlString, params);
		return cnt;		
	}	
	/**
	 * Deletes in passes of at most 100000 rows, recounting after each pass and stopping when the
	 * namespace_id count reaches zero. Example: 250000 counted rows give passes of 100000, 100000
	 * and 50000, each logged with progress. When the first count is zero, no delete is issued at
	 * all, even for rows that only the gid conditions would match. Returns the initial count, not
	 * the sum of rows deleted.
	 */
	private int deleteFromTermPropArch(NamespaceIds ids)
	{
		int cnt = getTermPropArchCountForNamespace(ids.getNamespaceId());
		logger.info("\t\tFound   " + cnt + " records in dts_term_property_arch");
		
		int total = cnt;
		int soFar = 0;
		int iter = 0;
		while(cnt > 0)
		{
			iter++;
			String sqlString = "";
			sqlString += "delete ";
			// Each dialect caps a pass differently: top (n) for SQL Server, a rownum condition for
			// Oracle, limit for MySQL. Any other type gets no cap.
			if(isSqlServerDatabase())
			{
				sqlString += "top (100000) \n";
			}
			sqlString += "from dts_term_property_arch \n";
			// The parentheses group the three OR conditions, so Oracle's appended rownum condition
			// limits all of them rather than only the last one.
			sqlString += "where (namespace_id = :namespaceId \n";
			sqlString += "or (term_gid >= :minGid and term_gid <= :maxGid) \n";
			sqlString += "or (type_gid >= :minGid and type_gid <= :maxGid) \n";
			sqlString += ") \n";
			if(isOracleDatabase())
			{
				sqlString += "and rownum <= 100000 \n";
			}			
			if(isMySqlDatabase())
			{
				sqlString += "limit 100000 \n";
			}			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("minGid", ids.getMinGid() + "");
			params.put("maxGid", ids.getMaxGid() + "");
			params.put("namespaceId", ids.getNamespaceId() + "");
			int deleted = executeUpdate(sqlString, params);
			
			// Recounting rather than subtracting means the loop ends on what is actually left with
			// this namespace id.
			cnt = getTermPropArchCountForNamespace(ids.getNamespaceId());
			soFar += deleted;
			String msg = "\t\tDeleted " + deleted + " records from dts_term_property_arch";
			// Progress detail is only logged when the total could need more than one pass.
			if(total > 100000)
			{
				msg += " (" + iter + ": " + soFar + " of " + total + ", " + cnt + " left to go).";
			}
			else
			{
				msg += ".";
			}		
			logger.info(msg);
		}
		if(total > 100000)
		{
			logger.info("\t\tDeleted " + total + " TOTAL RECORDS FROM DTS_TERM_PROPERTY_ARCH.");
		}
		return total;
	}	
	
	/**
	 * A single unbatched delete with the same namespace-or-gid-range match as the archive version.
	 */
	private int deleteFromTermProp(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from dts_term_property \n";
		sqlString += "where namespace_id = :namespaceId \n";
		sqlString += "or (term_gid >= :minGid and term_gid <= :maxGid) \n";
		sqlString += "or (type_gid >= :minGid and type_gid <= :maxGid)  \n";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		params.put("namespaceId", ids.getNamespaceId() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\t\tDeleted " + cnt + " records from dts_term_property.");
		return cnt;
	}	
	
	/**
	 * The match is the owning namespace, or a concept or type gid in range.
	 */
	private int deleteFromDtsConsPropArch(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from dts_concept_property_arch \n";
		sqlString += "where namespace_id = :namespaceId \n";
		sqlString += "or (concept_gid >= :minGid and concept_gid <= :maxGid) \n";
		sqlString += "or (type_gid >= :minGid and type_gid <= :maxGid) \n";	
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		params.put("namespaceId", ids.getNamespaceId() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\tDeleted " + cnt + " records from dts_concept_property_arch.");
		return cnt;
	}	
	
	private int deleteFromDtsConsProp(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from dts_concept_property \n";
		sqlString += "where namespace_id = :namespaceId \n";
		sqlString += "or (concept_gid >= :minGid and concept_gid <= :maxGid) \n";
		sqlString += "or (type_gid >= :minGid and type_gid <= :maxGid) \n";	
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		params.put("namespaceId", ids.getNamespaceId() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\t\tDeleted " + cnt + " records from dts_concept_property.");
		return cnt;
	}	

	/**
	 * Rows are removed if either end of the association, or its type, falls in the gid range.
	 */
	private int deleteFromTermAssnArch(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from dts_term_association_arch \n";
		sqlString += "where namespace_id = :namespaceId \n";
		sqlString += "or (from_term_gid >= :minGid and from_term_gid <= :maxGid) \n";
		sqlString += "or (to_term_gid >= :minGid and to_term_gid <= :maxGid) \n";
		sqlString += "or (type_gid >= :minGid and type_gid <= :maxGid) \n";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		params.put("namespaceId", ids.getNamespaceId() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\t\tDeleted " + cnt + " records from dts_term_association_arch.");
		return cnt;
	}	
	
	private int deleteFromDtsTermAssn(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from dts_term_association \n";
		sqlString += "where namespace_id = :namespaceId \n";
		sqlString += "or (from_term_gid >= :minGid and from_term_gid <= :maxGid) \n";
		sqlString += "or (to_term_gid >= :minGid and to_term_gid <= :maxGid) \n";
		sqlString += "or (type_gid >= :minGid and type_gid <= :maxGid) \n";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		params.put("namespaceId", ids.getNamespaceId() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\t\tDeleted " + cnt + " records from dts_term_association.");
		return cnt;
	}
	
	/**
	 * A synonym row goes when its term, concept or type gid is in range, or when its namespace
	 * matches.
	 */
	private int deleteFromDtsSynonymArch(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from dts_synonym_arch \n";
		sqlString += "where namespace_id = :namespaceId \n";
		sqlString += "or (term_gid >= :minGid and term_gid <= :maxGid) \n";
		sqlString += "or (concept_gid >= :minGid and concept_gid <= :maxGid) \n";
		sqlString += "or (type_gid >= :minGid and type_gid <= :maxGid) \n";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		params.put("namespaceId", ids.getNamespaceId() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\tDeleted " + cnt + " records from dts_synonym_arch.");
		return cnt;
	}	
	
	private int deleteFromDtsSynonym(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from dts_synonym \n";
		sqlString += "where namespace_id = :namespaceId \n";
		sqlString += "or (term_gid >= :minGid and term_gid <= :maxGid) \n";
		sqlString += "or (concept_gid >= :minGid and concept_gid <= :maxGid) \n";
		sqlString += "or (type_gid >= :minGid and type_gid <= :maxGid) \n";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		params.put("namespaceId", ids.getNamespaceId() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\t\tDeleted " + cnt + " records from dts_synonym.");
		return cnt;
	}
	
	/**
	 * Uses the same from, to and type range match as the term association deletes, applied to
	 * concepts.
	 */
	private int deleteFromDtsConsAssnArch(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from dts_concept_assn_arch \n";
		sqlString += "where namespace_id = :namespaceId \n";
		sqlString += "or (from_concept_gid >= :minGid and from_concept_gid <= :maxGid) \n";
		sqlString += "or (to_concept_gid >= :minGid and to_concept_gid <= :maxGid) \n";
		sqlString += "or (type_gid >= :minGid and type_gid <= :maxGid) \n";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		params.put("namespaceId", ids.getNamespaceId() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\tDeleted " + cnt + " records from dts_concept_assn_arch.");
		return cnt;
	}
	
	private int deleteFromDtsConsAssn(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from dts_concept_association \n";
		sqlString += "where namespace_id = :namespaceId \n";
		sqlString += "or (from_concept_gid >= :minGid and from_concept_gid <= :maxGid) \n";
		sqlString += "or (to_concept_gid >= :minGid and to_concept_gid <= :maxGid) \n";
		sqlString += "or (type_gid >= :minGid and type_gid <= :maxGid) \n";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		params.put("namespaceId", ids.getNamespaceId() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\t\tDeleted " + cnt + " records from dts_concept_association.");
		return cnt;
	}
	
	/**
	 * The key is "NS" followed by the name; for example, namespace "ABC" gives "NSABC".
	 */
	private int deleteFromDtsUserContext(String namespaceName)
	{
		String sqlString = "";
		sqlString += "delete from dts_user_context \n";
		// The quote string is written on both sides of the placeholder; with the two-argument
		// constructor nothing surrounds it.
		sqlString += "where context_key = " + quote + ":contextKey" + quote + " \n";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contextKey", "NS" + namespaceName);
		int cnt = executeUpdate(sqlString, params);
		logger.info("\tDeleted " + cnt + " records from dts_user_context.");
		return cnt;
	}
	
	
	/**
	 * Clears build_date on every subset expression whose subset has an archived hierarchy link
	 * touching the gid range at either end. It reads only the archive table, which must still hold
	 * those rows when this runs.
	 */
	private int doUpdateForDtsSubsetExpr1(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "update  \n";
		sqlString += "    dts_subset_expression \n";
		sqlString += "set  \n";
		sqlString += "    build_date = null \n";
		sqlString += "where subset_id in ( \n";
		sqlString += "    select  \n";
		sqlString += "        subset_id \n";
		sqlString += "    from  \n";
		sqlString += "        dts_subset_hierarchy_arch sh \n";
		sqlString += "    where \n";
		sqlString += "        (concept_gid >= :minGid and concept_gid <= :maxGid) or   \n";
		sqlString += "        (superconcept_gid >= :minGid and superconcept_gid <= :maxGid) \n";
		sqlString += ") \n";		
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\tUpdated " + cnt + " records (set build_date null) from dts_subset_expression based on subset hierarchy records.");
		return cnt;
	}	
	
	/**
	 * Clears build_date for subsets that contain a concept in the gid range. It reads
	 * dts_subset_concept, so it must run before those rows are deleted.
	 */
	private int doUpdateForDtsSubsetExpr2(NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "update   \n";
		sqlString += "    dts_subset_expression \n";
		sqlString += "set  \n";
		sqlString += "    build_date = null \n";
		sqlString += "where subset_id in ( \n";
		sqlString += "    select  \n";
		sqlString += "        subset_id \n";
		sqlString += "    from  \n";
		sqlString += "        dts_subset_concept \n";
		sqlString += "    where  \n";
		sqlString += "        (concept_gid >= :minGid and concept_gid <= :maxGid) \n";
		sqlString += ")";		
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\tUpdated " + cnt + " records (set build_date null) from dts_subset_expression based on subset concept entries.");
		return cnt;
	}

	/**
	 * Counts matching rows once, then deletes in capped passes, subtracting each pass's reported
	 * count from that tally instead of recounting. Example: 250000 rows give passes of 100000,
	 * 100000 and 50000, logged as "1: 100000 of 250000, 150000 left to go" and so on. Returns the
	 * tally left after the loop, which is zero or below once it exits.
	 */
	private int deleteByNamespaceId(String tableName, int namespaceId)
	{
		int max = 100000;
		if("dts_term".equals(tableName))
		{
			max = 100000;
		}
		int total = getCountByNamespaceId(tableName, namespaceId);
		logger.info("\t\tFound   " + total + " records from " + tableName + ".");	
		
		int cnt = total;
		int soFar = 0;
		int iter = 0;
		while(cnt > 0)
		{
			iter++;
			String sqlString = "";
			sqlString += "delete ";
			if(isSqlServerDatabase())
			{
				sqlString += "top (" + max + ") \n";
			}		
			sqlString += "from " + tableName + " \n";
			sqlString += "where namespace_id = :namespaceId \n";
			if(isOracleDatabase())
			{
				sqlString += "and rownum <= " + max + " \n";
			}			
			if(isMySqlDatabase())
			{
				sqlString += "limit " + max + " \n";
			}			
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("namespaceId", namespaceId + "");
			int deleted = executeUpdate(sqlString, params);			
			
			// The loop is driven by the tally, so it ends once the deleter has reported at least
			// as many rows as were first counted.
			cnt -= deleted;
			soFar += deleted;
			String msg = "\t\tDeleted " + deleted + " records from " + tableName;
			// Per-pass progress is only added when the first count exceeds one pass.
			if(total > max)
			{
				msg += " (" + iter + ": " + soFar + " of " + total + ", " + cnt + " left to go).";
			}
			else
			{
				msg += ".";
			}		
			logger.info(msg);
		}
		return cnt;
	}
	
	/**
	 * tableName is concatenated into the SQL, so callers pass fixed table names; only the id is
	 * bound as a parameter.
	 */
	private int getCountByNamespaceId(String tableName, int namespaceId)
	{
		String sqlString = "";
		sqlString += "select count(*) from " + tableName + "\n";
		sqlString += "where namespace_id = :namespaceId \n";
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("namespaceId", namespaceId + "");
		int cnt = getCount(sqlString, params);
		return cnt;			
	}
	
	
	/**
	 * Runs a single unbatched delete with the caller's where clause, which may refer to
	 * :namespaceId any number of times; that is the only parameter bound.
	 */
	private int deleteByNamespaceId(String tableName, String whereClause, int namespaceId)
	{
		String sqlString = "";
		sqlString += "delete from " + tableName + " \n";
		sqlString += "where " + whereClause + "\n";		
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("namespaceId", namespaceId + "");
		
		int cnt = executeUpdate(sqlString, params);
		logger.info("\t\tDeleted " + cnt + " records from " + tableName + ".");
		return cnt;
		
	}
	/**
	 * Deletes rows whose named column lies in the inclusive gid range. Table and column names are
	 * concatenated into the SQL.
	 */
	private void deleteByGid(String tableName, String columnName, NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from " + tableName + " \n";
		sqlString += "where " + columnName + " >= :minGid \n";
		sqlString += "and " + columnName + " <= :maxGid \n";		
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minGid", ids.getMinGid() + "");
		params.put("maxGid", ids.getMaxGid() + "");
		
		int cnt = executeUpdate(sqlString, params);
		logger.info("\t\t\tDeleted " + cnt + " records from " + tableName + ".");
	}	
	
	/**
	 * Deletes rows whose iid lies in the inclusive iid range that NamespaceIds supplies.
	 */
	private void deleteByIid(String tableName, NamespaceIds ids)
	{
		String sqlString = "";
		sqlString += "delete from " + tableName + " \n";
		sqlString += "where iid >= :minIid \n";
		sqlString += "and iid <= :maxIid \n";		
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minIid", ids.getMinIid() + "");
		params.put("maxIid", ids.getMaxIid() + "");
		
		int cnt = executeUpdate(sqlString, params);
		logger.info("\t\t\tDeleted " + cnt + " records from " + tableName + ".");
	}		
	
	/**
	 * For archive rows of concepts whose live row in this namespace has action 'D', sets
	 * revision_out back to revision_in wherever revision_out is at or beyond revision_edited().
	 * SQL Server needs the dbo. schema prefix on that function call. MySQL uses update-with-join
	 * syntax, since it rejects an update whose subquery selects from the table being updated; the
	 * other dialects use the gid-in-subquery form.
	 */
	private int updateDtsConceptArch(int namespaceId)
	{
		String methodName;
		if(isSqlServerDatabase())
		{
			methodName = "dbo.revision_edited()";
		}
		else
		{
			methodName = "revision_edited()";
		}
		String sqlString = "";
		if(isMySqlDatabase())
		{
			sqlString += "update dts_concept_arch arch \n";
			sqlString += "join dts_concept con on con.action = 'D' and arch.gid = con.gid and con.namespace_id = :namespaceId \n";
			sqlString += "set arch.revision_out = arch.revision_in  \n";
			sqlString += "where arch.revision_out >= revision_edited(); \n";
		}
		else
		{
			sqlString += "update dts_concept_arch  \n";
			sqlString += "set revision_out = revision_in \n";		
			sqlString += "where revision_out >= " + methodName + " and gid in ( \n";
			sqlString += "\tselect con.gid \n";
			sqlString += "\tfrom  \n";
			sqlString += "\t\tdts_concept_arch arch \n";
			sqlString += "\t\tjoin dts_concept con on  \n";
			sqlString += "\t\t\tarch.gid = con.gid  \n";
			sqlString += "\t\t\tand con.action = 'D'  \n";
			sqlString += "\t\t\tand arch.revision_out >= " +  methodName + " \n";
			sqlString += "\t\t\tand con.namespace_id = :namespaceId \n";
			sqlString += ") \n";		
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("namespaceId", namespaceId + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\t\tUpdated " + cnt + " records (set revision_out = revision_id in dts_concept_arch).");
		return cnt;			
	}
	
	/**
	 * Clears term property, association and synonym rows by namespace id. deleteNamespace calls it
	 * between the dts_term_arch and dts_term deletes.
	 */
	private void doDtsTermTriggerFunctions(int namespaceId)
	{
		deleteByNamespaceId("dts_term_property", namespaceId);
		deleteByNamespaceId("dts_term_association", namespaceId);
		deleteByNamespaceId("dts_synonym", namespaceId);
	}
	
	/**
	 * Execute a delete or update, return the # of records affected
	 */
	private int executeUpdate(String sqlString, Map<String, String> params)
	{
		// Every delete and update passes through here, each with a parameter map whose values are
		// strings.
		int rtn = deleter.executeUpdate(sqlString, params);
		return rtn;
	}
	
	/**
	 * Get a count
	 */
	private int getCount(String sqlString, Map<String, Object> params)
	{
		// Count parameters are also passed as strings, although this map type allows any object.
		int rtn = deleter.getCount(sqlString, params);
		return rtn;
	}
	
	//dts_package_queue
	private void deleteFromDtsPackageQueue(int namespaceId)
	{
		// Queue entries are found through the templates linked to this namespace in
		// dts_package_namespace, so those links must still exist when this runs.
		String sqlString = "";
		sqlString += "delete from dts_package_queue where template_uid in (\n";
		sqlString += "  select template_uid from dts_package_namespace \n";
		sqlString += "  where namespace_id = :namespaceId \n";
		sqlString += ")";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("namespaceId", namespaceId + "");
		int cnt = executeUpdate(sqlString, params);
		logger.info("\tDeleted " + cnt + " records from dts_package_queue");
	}	
	
	
}
