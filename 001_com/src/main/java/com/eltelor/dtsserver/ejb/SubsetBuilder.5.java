package com.eltelor.dtsserver.ejb;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SEKbType;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import java.util.List;
import java.util.Map;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Functions to query a subset which uses an archived version number.
 * 
 */
public class SubsetBuilder {

	protected Logger logger = LogManager.getLogger(getClass().getSimpleName());

	private int subsetId;
	private String scpTable;

	/**
	 * Create the SQL statement for given tree paths.
	 * 
	 * @param ssFilter
	 *            SESubsetFilter to create the SQL for.
	 * @param treePaths
	 *            List of tree paths for the filter.
	 * @param alias
	 *            Table alias name.
	 * @param time
	 *            The version timestamp.
	 * @param paramMap
	 *            Parameters keyed by their name.
	 * @return The SQL statement.
	 */
	private String createArchiveSubsetSearchSQL(SESubsetFilter ssFilter, List<TreePath> treePaths, String alias,
			long time, Map<String, Object> paramMap) {
		// With no tree paths, the result is every subset concept whose archive row is valid at
		// :time, carrying the row's own snapshot date.
		if (treePaths.size() == 0) {
			return "select sca.concept_gid as gid, sca.snapshot_date from dts_subset_concept_arch sca"
					+ createSQLStatusTable("c", true, ssFilter) + " where subset_id = :subsetId"
					+ " and sca.revision_in <= :time and sca.revision_out > :time"
					+ createSQLStatusClause("c", "sca.concept_gid", "sca.snapshot_date", ssFilter) + "";
		} else if (treePaths.size() == 1) {
			return createArchiveIncludeTreePathSQL(ssFilter, treePaths.get(0), alias, time, paramMap, true);
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < treePaths.size(); i++) {
				TreePath treePath = treePaths.get(i);
				// UNION between per-path queries drops duplicate (gid, snapshot_date) rows. A
				// concept matched by several paths therefore appears once per distinct snapshot
				// date.
				if (i > 0)
					sb.append("\nunion\n");
				sb.append(createArchiveIncludeTreePathSQL(ssFilter, treePath, alias, time, paramMap, true));
			}
			return sb.toString();
		}
	}

	/**
	 * Create the include SQL statement for tree path.
	 * 
	 * @param parentFilter
	 *            SESearchFilter to create from.
	 * @param tp
	 *            Tree path to create the filter for.
	 * @param alias
	 *            Table alias name.
	 * @param time
	 *            The version timestamp.
	 * @param paramMap
	 *            Parameters keyed by their name.
	 * @param subsetTarget
	 *            Flag to include subsets in the search if true.
	 * @return The SQL statement.
	 */
	private String createArchiveIncludeTreePathSQL(SESearchFilter parentFilter, TreePath tp, String alias, long time,
			Map<String, Object> paramMap, boolean subsetTarget) {
		StringBuilder sb = new StringBuilder();
		Object[] filters = tp.getPath();
		int count = filters.length;
		// For a subset filter searched as a subset target, content is identified by subset id;
		// otherwise it is identified by namespace id.
		int contentId = parentFilter.getNamespaceId();
		if (subsetTarget && parentFilter instanceof SESubsetFilter) {
			contentId = ((SESubsetFilter) parentFilter).getSubsetId();
		}
		for (int i = 0; i < count; i++) {
			Object filter = filters[i];
			sb.append("\n");
			if (filter instanceof SEConceptFilter) {
				sb.append(createArchiveSQL((SEConceptFilter) filter, contentId, time, i, paramMap, subsetTarget));
			} else if (filter instanceof SEAttributeFilter) {
				sb.append(createArchiveSQL((SEAttributeFilter) filter, contentId, time, i, paramMap, subsetTarget));
			} else if (filter instanceof SESubsetFilter) {
				sb.append(createArchiveSQL((SESubsetFilter) filter, contentId, time, i, paramMap, subsetTarget));
			} else if (filter instanceof List<?>) {
				sb.append(createArchiveSQL((List<SEConcept>) filter, i, subsetTarget, parentFilter));
			}
		}
		return sb.toString();
	}

	/**
	 * Create the exclude SQL statement for tree path.
	 * 
	 * @param ef
	 *            Parent exclude filter.
	 * @param namespaceId
	 *            Namespace or subset identifier to create exclude filter for.
	 * @param tp
	 *            The tree path to create the filter for.
	 * @param alias
	 *            Table alias name.
	 * @param time
	 *            The version timestamp.
	 * @param paramMap
	 *            Parameters keyed by their name.
	 * @param subsetTarget
	 *            Flag to include subsets in the search if true.
	 * @return The SQL statement.
	 */
	private String createArchiveExcludeTreePathSQL(SEExcludeFilter ef, int namespaceId, TreePath tp, String alias,
			long time, Map<String, Object> paramMap, boolean subsetTarget) {
		StringBuilder sb = new StringBuilder();
		Object[] filters = tp.getPath();
		int count = filters.length;
		for (int i = 0; i < count; i++) {
			// This flag depends only on path position, not on whether an earlier element emitted
			// any SQL.
			boolean firstExclude = (i == 0);
			Object filter = filters[i];
			if (filter instanceof List<?>) {
				sb.append("\n");
				String str = createArchiveExcludeSQL((List<SEConcept>) filter, firstExclude, alias, subsetTarget, ef);
				sb.append(str);
			} else if (filter instanceof SEConceptExcludeFilter) {
				SEConceptExcludeFilter cef = (SEConceptExcludeFilter) filter;
				// ALL and ONLY_DESCENDANTS_OF concept exclusions emit nothing here. Descendant-of
				// exclusions are built as preview-key predicates by
				// createConceptExcludeTreePathSQL.
				if (!SEConceptFilterModifier.ALL.equals(cef.getModifier())
						&& !SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cef.getModifier())) {
					sb.append("\n");
					sb.append(createArchiveExcludeSQL(namespaceId, cef, firstExclude, alias, time, paramMap,
							subsetTarget));
				}
			} else if (filter instanceof SEAttributeExcludeFilter) {
				sb.append("\n");
				sb.append(createArchiveExcludeSQL(namespaceId, (SEAttributeExcludeFilter) filter, firstExclude, alias,
						paramMap, subsetTarget));
			} else if (filter instanceof SESubsetExcludeFilter) {
				sb.append("\n");
				sb.append(createArchiveExcludeSQL((SESubsetExcludeFilter) filter, firstExclude, alias, paramMap));
			}
		}
		return sb.toString();
	}

	/**
	 * Create the exclude SQL statement for descendant of concept exclusions.
	 * 
	 * @param ef
	 *            SEExcludeFilter to create from.
	 * @param namespaceId
	 *            Namespace or subset identifier to create exclude filter for.
	 * @param tps
	 *            List of tree paths to create the exclude SQL for.
	 * @param alias
	 *            Table alias name.
	 * @param time
	 *            The version timestamp.
	 * @param paramMap
	 *            Parameters keyed by their name.
	 * @param subsetTarget
	 *            Flag to include subsets in the search if true.
	 * @return The SQL statement.
	 */
	private String createConceptExcludeTreePathSQL(SEExcludeFilter ef, int namespaceId, List<TreePath> tps,
			String alias, long time, Map<String, Object> paramMap, boolean subsetTarget) {
		// This stays -1 unless the namespace is a thesaurus.
		long parentGid = -1;
		StringBuilder sb = new StringBuilder();
		boolean firstExclude = true;
		boolean isThesaurus = false;
		// The thesaurus lookup is done only for non-subset targets. Otherwise parentGid stays -1
		// and association descendants are never used.
		if (!subsetTarget)
			isThesaurus = isThesaurus(namespaceId);
		for (TreePath tp : tps) {
			for (Object filter : tp.getPath()) {
				if (filter instanceof SEConceptExcludeFilter) {
					SEConceptExcludeFilter cf = (SEConceptExcludeFilter) filter;
					if (isThesaurus)
						parentGid = findParentOfAssociationGid(cf.getConcept().getNamespaceId());
					// An empty preview key means "not produced yet" and lets the next source try.
					// Sources are tried in this order: the subset hierarchy, then thesaurus
					// associations, then direct superconcepts.
					String previewKey = "";
					long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
					if (subsetTarget) {
						previewKey = addSubsetHierarchyDescendantsData(conceptGid, namespaceId,
								SEConceptFilterModifier.ALL.equals(cf.getModifier()), time);
					}
					if ((previewKey.length() == 0) && isThesaurus) {
						previewKey = addAssnDescendantsData(conceptGid, parentGid,
								SEConceptFilterModifier.ALL.equals(cf.getModifier()), time, ef.getStatus());
					}
					if (previewKey.length() == 0) {
						previewKey = addDirectSupsDescendantsData(conceptGid, namespaceId,
								SEConceptFilterModifier.ALL.equals(cf.getModifier()), time);
					}
					// One predicate is written per concept exclude filter, joined by OR with no
					// leading OR. The result is an empty string when no path holds a concept
					// exclude filter.
					if (!firstExclude) {
						sb.append("\nOR ");
					} else {
						firstExclude = false;
					}
					sb.append("S.PREVIEW_KEY = '" + previewKey + "'");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Create the SQL statement for a list of concepts.
	 * 
	 * @param concepts
	 *            Concepts to include in the filter.
	 * @param index
	 *            Position of SQL statement within other statements.
	 * @param subsetTarget
	 *            Flag to include subsets in the search if true.
	 * @param parentFilter
	 *            The parent search filter.
	 * @return The SQL statement.
	 */
	private String createArchiveSQL(List<SEConcept> concepts, int index, boolean subsetTarget, Object parentFilter) {
		// The concept list is first staged under a preview key and then selected by that key.
		String previewKey = addConceptList(concepts);
		return createArchiveSQLByPreviewKey(previewKey, index, subsetTarget, parentFilter);
	}

	/**
	 * Create the SQL statement for preview key.
	 * 
	 * @param previewKey
	 *            Key identifier for the concepts.
	 * @param index
	 *            Position of SQL statement within other statements.
	 * @param subsetTarget
	 *            Flag to include subsets in the search if true.
	 * @param parentFilter
	 *            The parent search filter.
	 * @return The SQL statement.
	 */
	private String createArchiveSQLByPreviewKey(String previewKey, int index, boolean subsetTarget, Object parentFilter) {
		String sql = "";
		// Position 0 in a path builds the base query, which must expose alias t with columns gid
		// and snapshot_date. Every later position becomes an " and exists" clause tied to t.gid,
		// so the clauses only work when appended after that base query.
		if (index == 0) {
			if (subsetTarget) {
				// For a subset target, snapshot_date comes from the subset archive row. The query
				// is wrapped as t so later exists clauses can correlate on t.gid.
				sql = "select gid, snapshot_date from (select s.concept_gid as gid, sc.snapshot_date from " + scpTable
						+ " s, dts_subset_concept_arch sc" + createSQLStatusTable("ce", true, parentFilter)
						+ " where s.subset_id = " + subsetId + " and s.preview_key = '" + previewKey + "'"
						+ " and s.concept_gid = sc.concept_gid and sc.subset_id = :subsetId"
						+ " and sc.revision_in <= :time and sc.revision_out > :time"
						+ createSQLStatusClause("ce", "s.concept_gid", ":time", parentFilter) + ") t";
			} else {
				// Outside subsets the snapshot date is the requested version time itself.
				sql = "select t.gid, :time as snapshot_date from " + scpTable + " s, dts_concept_arch t"
						+ " where s.subset_id = " + subsetId + " and s.preview_key = '" + previewKey
						+ "' and s.concept_gid = t.gid" + " and t.revision_in <= :time and t.revision_out > :time"
						+ createSQLStatusClause("t", null, null, parentFilter);
			}
		} else {
			sql = " and exists ( select 1 from " + scpTable + " cp, dts_concept_arch c where cp.subset_id = "
					+ subsetId + " and cp.concept_gid = t.gid" + " and cp.preview_key = '" + previewKey
					+ "' and cp.concept_gid = c.gid" + " and c.revision_in <= :time and c.revision_out > :time"
					+ createSQLStatusClause("c", null, null, parentFilter) + ")";
		}
		return sql;
	}

	/**
	 * Create the SQL statement for concept filter.
	 * 
	 * @param cf
	 *            Concept filter to create the SQL for.
	 * @param contentId
	 *            Namespace or subset identifier to create exclude filter for.
	 * @param time
	 *            The version timestamp.
	 * @param index
	 *            Position of SQL statement within other statements.
	 * @param paramMap
	 *            Parameters keyed by their name.
	 * @param subsetTarget
	 *            Flag to include subsets in the search if true.
	 * @return The SQL statement.
	 */
	private String createArchiveSQL(SEConceptFilter cf, int contentId, long time, int index,
			Map<String, Object> paramMap, boolean subsetTarget) {
		// The working-version flag is set on the filter before any SQL is built from it.
		boolean isWorkingVersion = DtsConstants.isWorkingVersion(time);
		cf.setIsWorkingVersion(isWorkingVersion);
		long conceptGid;
		boolean all;
		String sql = "";
		// Branch order matters: a subset target always uses the subset hierarchy, even when the
		// concept's namespace is a thesaurus.
		if (subsetTarget) {
			sql = createSQLFromSubsetHierarchy(cf, contentId, index, time);
		} else if (isThesaurus(cf.getConcept().getNamespaceId())) {
			sql = createSQLFromAssociation(cf, index, time);
		} else {
			String previewKey;
			conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
			// A contentId of -1 drops every namespace restriction below. Any other value adds a
			// :namespaceId condition.
			all = contentId == -1;
			// Outside local content, descendant modifiers query dts_direct_sups_plus_arch
			// directly. Local content instead stages descendants under a preview key and selects
			// by that key.
			if (!isLocal(contentId)
					&& (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier()))) {
				if (SEConceptFilterModifier.ALL.equals(cf.getModifier())) {
					if (index == 0) {
						createSQLStatusTable("t", true, cf);
						// ALL means the descendants plus the concept itself, added by the union on
						// gid = conceptGid. The union is wrapped as derived table t so the
						// namespace filter and later exists clauses can refer to t.
						sql = "select t.gid, t.snapshot_date from ( select t.gid, t.namespace_id, :time as snapshot_date from dts_direct_sups_plus_arch s, dts_concept_arch t"
								+ " where s.superconcept_gid = "
								+ conceptGid
								+ " and s.revision_in <= :time and s.revision_out > :time"
								+ " and t.gid = s.concept_gid and t.revision_in <= :time and t.revision_out > :time"
								+ createSQLStatusClause("t", null, null, cf)
								+ " union select gid, namespace_id, :time as snapshot_date from dts_concept_arch where gid = "
								+ conceptGid + createSQLStatusClause(null, null, null, cf)
								+ " and revision_in <= :time and revision_out > :time) t"
								+ (all ? "" : " where t.namespace_id = :namespaceId");
					} else {
						sql = " and exists ( select 1 from dts_direct_sups_plus_arch d"
								+ createSQLStatusTable("c", true, cf) + " where d.concept_gid = t.gid"
								+ " and d.superconcept_gid = " + conceptGid
								+ " and d.revision_in <= :time and d.revision_out > :time"
								+ createSQLStatusClause("c", "d.concept_gid", "d.revision_in", cf)
								+ " union select 1 from dts_concept_arch where gid = t.gid and gid = " + conceptGid
								+ createSQLStatusClause(null, null, null, cf)
								+ " and revision_in <= :time and revision_out > :time)";
					}
				} else if (SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
					if (index == 0) {
						// ONLY_DESCENDANTS_OF has no self row, unlike ALL above, so the selected
						// concept is left out.
						sql = "select t.gid, :time as snapshot_date from dts_direct_sups_plus_arch ds, dts_concept_arch t"
								+ " where ds.concept_gid = t.gid and ds.revision_in <= :time and ds.revision_out > :time"
								+ createSQLStatusClause("t", null, ":time", cf)
								+ (all ? "" : " and ds.namespace_id = :namespaceId")
								+ " and ds.superconcept_gid = " + conceptGid;
					} else {
						sql = " and exists ( select 1 from dts_direct_sups_plus_arch d"
								+ createSQLStatusTable("c", true, cf) + " where d.concept_gid = t.gid"
								+ " and d.revision_in <= :time and d.revision_out > :time"
								+ (all ? "" : " and d.namespace_id = :namespaceId")
								+ createSQLStatusClause("c", "d.concept_gid", ":time", cf)
								+ " and d.superconcept_gid = " + conceptGid + ")";
					}
				}
			} else if (SEConceptFilterModifier.ALL.equals(cf.getModifier())
					|| SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
				previewKey = addDirectSupsDescendantsData(conceptGid, contentId,
						SEConceptFilterModifier.ALL.equals(cf.getModifier()), time);
				sql = createSQLByPreviewKey(previewKey, index, subsetTarget, cf);
			} else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
				previewKey = addDirectSupsDescendantsData(conceptGid, contentId,
						SEConceptFilterModifier.ALL.equals(cf.getModifier()), time, true);
				sql = createSQLByPreviewKey(previewKey, index, subsetTarget, cf);
			} else if (cf.getModifier() == null) {
				sql = createOnlySelectedConceptSqlString(cf, index, conceptGid, all);
			}
			logger.info("Created sql string");
		}

		// The exclude SQL is appended after the include SQL, against alias t, with the version
		// time converted to a date-time.
		if (cf.getExcludeFilter() != null) {
			StringBuilder sb = new StringBuilder(sql);
			sb.append("\n");
			sb.append(createExcludeFilterSQL(cf.getExcludeFilter(), contentId,
					DtsDaoUtil.toDateTime(Long.valueOf(time)), "t", paramMap, subsetTarget, false));
			sql = sb.toString();
		}
		return sql;
	}

	/**
	 * Create sql string for concept
	 * 
	 * @param cf
	 * @param index
	 * @param conceptGid
	 * @param all
	 * @return sql string
	 */
	private String createOnlySelectedConceptSqlString(SEConceptFilter cf, int index, long conceptGid, boolean all) {
		String sql;
		if (index == 0) {
			// When restricted, both the namespace and the base namespace are accepted.
			sql = "select t.gid, :time as snapshot_date from dts_concept_arch t"
					+ " where t.gid = " + conceptGid + ""
					+ (all ? "" : " and t.namespace_id IN (:namespaceId, :baseNamespaceId)")
					+ " and t.revision_in <= :time and t.revision_out > :time"
					+ createSQLStatusClause("t", null, null, cf) + "";
		} else {
			sql = " and exists ( select 1 from dts_concept_arch ca where ca.gid = t.gid and ca.gid = "
					+ conceptGid + " and ca.revision_in <= :time and ca.revision_out > :time"
					+ createSQLStatusClause(null, null, null, cf) + ")";
		}
		return sql;
	}

	/**
	 * Create the SQL statement for the type gid.
	 * 
	 * @param searchAttribute
	 *            The searchAttribute to map to the archive.
	 * @param type
	 *            The type to map to the archive.
	 * @param paramMap
	 *            Parameters keyed by their name.
	 * @param archive
	 *            True to map to the archive.
	 * @param subsetTarget
	 *            True if searching subsets.
	 * @return The SQL to query on the type gid or a named parameter.
	 */
	private String buildTypeGid(SESearchAttribute searchAttribute, SEKbType type, Map<String, Object> paramMap,
			boolean archive, boolean subsetTarget) {
		// A type with namespace id -1 is matched by name through a subquery when not targeting
		// subsets. Every other case compares against a literal gid.
		if ((subsetTarget == false) && (type.getNamespaceId() == -1)) {
			// The parameter name is made unique by the current map size. For example, a map
			// holding 2 entries yields "typeName2". The name is only claimed when a value is put
			// at line 449, so an unused name is simply reused by the next call.
			String param = "typeName" + paramMap.size();
			String value = null;
			if (archive) {
				if (SESearchAttribute.KIND.equals(searchAttribute)) {
					value = " IN ( select gid from dts_kind_arch where name = :" + param
							+ " and revision_in <= :time and revision_out > :time)";
				} else if (SESearchAttribute.PROPERTY.equals(searchAttribute)) {
					value = " IN ( select gid from dts_property_type_arch where name = :" + param
							+ " and revision_in <= :time and revision_out > :time and attaches_to = 'C')";
				} else if (SESearchAttribute.ASSOCIATION.equals(searchAttribute)
						|| SESearchAttribute.SYNONYM.equals(searchAttribute)) {
					// Synonym types are association types that connect 'S'; concept associations
					// connect 'C'.
					String connects = SESearchAttribute.SYNONYM.equals(searchAttribute) ? "'S'" : "'C'";
					value = " IN ( select gid from dts_association_type_arch where name = :" + param
							+ " and revision_in <= :time and revision_out > :time and connects = " + connects + ")";
				}
			} else {
				if (SESearchAttribute.KIND.equals(searchAttribute)) {
					value = " IN ( select gid from dts_kind where name = :" + param + ")";
				} else if (SESearchAttribute.PROPERTY.equals(searchAttribute)) {
					value = " IN ( select gid from dts_property_type where name = :" + param
							+ " and attaches_to = 'C')";
				} else if (SESearchAttribute.ASSOCIATION.equals(searchAttribute)
						|| SESearchAttribute.SYNONYM.equals(searchAttribute)) {
					String connects = SESearchAttribute.SYNONYM.equals(searchAttribute) ? "'S'" : "'C'";
					value = " IN ( select gid from dts_association_type where name = :" + param + " and connects = "
							+ connects + ")";
				}
			}
			// Other search attributes leave value null, so no parameter is registered and null is
			// returned.
			if (value != null) {
				paramMap.put(param, type.getName());
			}
			return value;

		} else {
			// The gid is derived from the type's namespace id and id.
			return " = " + DtsDaoUtil.toGid(type.getNamespaceId(), type.getId());
		}
	}
}
