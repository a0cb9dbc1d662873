package com.eltelor.dtsserver.ejb;

import com.eltelor.common.util.Timer;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.entity.NamespaceEntity;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubsetBuilder {
    private SharedDataBean sharedDataBean;


    protected Logger logger = LogManager.getLogger(getClass().getSimpleName());

    private EntityManager entityManager;
    private int subsetId;
    private String scpTable;

    /**
     * Turns each element of the exclude path into SQL, in path order. Only the first element gets
     * firstExclude so that it opens the exclude query; each later element adds conditions to it.
     * Elements of any other type add only a newline.
     */
    private String createExcludeTreePathSQL(SEExcludeFilter parentFilter, int namespaceId, TreePath tp, String alias, Map<String,Object> paramMap, boolean subsetTarget) {
        StringBuilder sb = new StringBuilder();
        Object[] filters = tp.getPath();
        int count = filters.length;
        for (int i = 0; i < count; i++) {
            Object filter = filters[i]; // one of List, SEConceptExcludeFilter, SEAttributeExcludeFilter, SESubsetExcludeFilter
            boolean firstExclude = (i == 0);
            sb.append("\n");
            if (filter instanceof List) {
                sb.append(createExcludeSQL((List<SEConcept>) filter, firstExclude, alias, parentFilter, paramMap));
            } else if (filter instanceof SEConceptExcludeFilter) {
                sb.append(createExcludeSQL(namespaceId, (SEConceptExcludeFilter) filter, firstExclude, alias, paramMap, subsetTarget));
            } else if (filter instanceof SEAttributeExcludeFilter) {
                sb.append(createExcludeSQL(namespaceId, (SEAttributeExcludeFilter) filter, firstExclude, alias, paramMap, subsetTarget));
            } else if (filter instanceof SESubsetExcludeFilter) {
                sb.append(createExcludeSQL((SESubsetExcludeFilter) filter, firstExclude, alias, paramMap));
            }
        }

        return sb.toString();
    }


    //
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // There's certain filters requiring the resolution of the concept.  If that
    // is the case, then we need to insert all the concepts into a temp table
    // to organize all the logic.
    //
    private static int conceptsListCount = 0;
    /**
     * Rows from every call share one temp table, so each call tags its rows with a key made of the
     * thread id and a running count. Later queries select only their own rows through preview_key.
     */
    private String makePreviewKey() {
        return "CL-" + Thread.currentThread().getId() + "-" + (++conceptsListCount);
    }

    /**
     * Collecting into a Set removes concepts that map to the same gid, so each gid is inserted
     * once per key.
     */
    private String addConceptList(List<SEConcept> concepts) {
        Set<Long> gids = new HashSet<Long>();
        for (SEConcept concept : concepts) {
            gids.add(DtsDaoUtil.toGid(concept.getNamespaceId(), concept.getId()));
        }
        return addConceptList(gids);
    }

    private String addConceptList(Set<Long> gids) {
        return addConceptList(gids, 0);
    }

    /**
     * A time of zero or less means "now". The value becomes the snapshot_date of every row added
     * under the new key.
     */
    private String addConceptList(Set<Long> gids, long time) {
        logger.info("* * * ADDING RECORDS TO THE TEMP TABLE * * *");

        String previewKey = makePreviewKey();
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        
        
        // Rows are inserted 250 at a time to keep each statement a bounded size. For example, 600
        // gids give batches of 250, 250 and a final 100.
        Set<Long> gidBatch = new HashSet<Long>(250);
        int updateCount = 0;
        Timer timer = new Timer();
        timer.start();
        for (Long gid : gids) {
            updateCount++;
            gidBatch.add(gid);
            
            if (gidBatch.size() >= 250) {
                insertGidsBatchToTempTable(gidBatch, previewKey, time);
                gidBatch.clear();
            }
            // Progress is logged every 10000 gids, counted over the whole set rather than per
            // batch.
            if (updateCount % 10000 == 0) {
                logger.info("Adding gids to temp table:  " + updateCount + " of " + gids.size());
            }
        }
        // This flushes the last partial batch, which the loop leaves behind whenever the count is
        // not a multiple of 250. An empty batch inserts nothing.
        insertGidsBatchToTempTable(gidBatch, previewKey, time);
        gidBatch.clear();
        timer.stop();
        logger.info("Added gids to temp table:  " + updateCount + " of " + gids.size() + " in " + timer.getElapsedTimeAsString());
        return previewKey;
    }


    /**
     * Returns the number of rows inserted, or 0 without touching the database when the set is
     * empty.
     */
    private int insertGidsBatchToTempTable(Set<Long> gids, String previewKey, long time) {
        int rowsInserted = 0;
        Timestamp timestamp = new Timestamp(time);
        if (gids.size() > 0) {
            List<String> valueClauses = new ArrayList<String>();
            String sql = "";
            // On Oracle each row is a select from dual, because the statement below joins the rows
            // with union all instead of using a multi-row values list. Timestamp's text form is
            // yyyy-mm-dd hh:mm:ss.fffffffff, which the to_timestamp pattern expects.
            if (sharedDataBean.isOracle()) {
                for (long gid : gids) {
                    valueClauses.add("select " + subsetId + " ssId, '" + previewKey + "' pKey, " + gid + " cGid, to_timestamp('" + timestamp + "', 'YYYY-MM-DD HH24:MI:SS.FF') sd from dual");
                }
            } else {
                for (long gid : gids) {
                    valueClauses.add("(" + subsetId + ", '" + previewKey + "', " + gid + ", '" + timestamp + "')");
                }
            }
            
            sql = "insert into " + scpTable + " (subset_id, preview_key, concept_gid, snapshot_date) ";
            if (sharedDataBean.isOracle()) {
                String joined = BasicDaoBean.joinStrings(valueClauses, " union all ");
                sql += " with valueset as ( " + joined + ") select * from valueset ";
            } else {
                String joined = BasicDaoBean.joinStrings(valueClauses, ",");
                sql += "values " + joined;
            }

            // After each batch the context is flushed and then cleared. Clearing detaches every
            // managed entity, so callers must not rely on entities loaded before this call staying
            // attached.
            rowsInserted = entityManager.createNativeQuery(sql).executeUpdate();
            entityManager.flush();
            entityManager.clear();
        }
        return rowsInserted;
    }

    private String createSQL(List<SEConcept> concepts, int index, boolean subsetTarget, Object parentFilter, Map<String,Object> paramMap) {
        String sql = "";
        String previewKey = addConceptList(concepts);
        sql = createSQLByPreviewKey(previewKey, index, subsetTarget, parentFilter);
        return sql;
    }

    /**
     * Index 0 yields a complete select of gid and snapshot_date with alias t. Any other index
     * yields an "and exists" clause tied to t.gid, so it only works when appended to an index 0
     * query. The caller must bind :subsetId, :time, :namespaceId and :baseNamespaceId as the
     * chosen branch uses them.
     */
    private String createSQLByPreviewKey(String previewKey, int index, boolean subsetTarget, Object parentFilter) {
        String sql = "";
        if (index == 0) {
            // For a subset target, snapshot_date comes from the subset's own rows in
            // dts_subset_concept, not from the temp table.
            if (subsetTarget) {
                sql = "select gid, snapshot_date from ( " +
                        "select s.concept_gid as gid, sc.snapshot_date from " + scpTable + " s, dts_subset_concept sc" + createSQLStatusTable("c", false, parentFilter) + " where s.subset_id = " + subsetId + " and s.preview_key = '" + previewKey + "'" +
                        createSQLStatusClause("c", "s.concept_gid", null, parentFilter) + " and s.concept_gid = sc.concept_gid and sc.subset_id = :subsetId) t ";
            } else {
                String tableName = "dts_concept";
                if (parentFilter instanceof SEConceptFilter) {
                    SEConceptFilter conceptFilter = (SEConceptFilter) parentFilter;
                    boolean isWorkingVersion = conceptFilter.isIsWorkingVersion();
                    if (!isWorkingVersion) {
                        tableName = "dts_concept_arch";
                    }
                }
                sql = "";
                // The archive table has no current snapshot, so the requested :time is returned as
                // snapshot_date. Rows are limited to the revision valid at that time: revision_in
                // <= :time < revision_out.
                if ("dts_concept_arch".equals(tableName.toLowerCase())) {
                    sql += "select gid, :time as snapshot_date from " + scpTable + " sc, " + tableName + " t";
                } else {
                    sql += "select gid, snapshot_date from " + scpTable + " sc, " + tableName + " t";
                }
                sql += " where sc.subset_id = " + subsetId + "";
                sql += " and sc.preview_key = '" + previewKey + "'";
                sql += " and sc.concept_gid = t.gid ";
                
                if (tableName != null && "dts_concept_arch".equals(tableName.trim().toLowerCase())) {
                    sql += " and t.revision_in <= :time ";
                    sql += " and t.revision_out > :time ";
                }
                sql += createSQLStatusClause("t", null, null, parentFilter);
                sql += " and t.namespace_id IN ( :namespaceId, :baseNamespaceId)";
            }
        } else {
            // Without a concept filter the working version is assumed, and no revision window is
            // added.
            boolean iwv = true;
            if (parentFilter instanceof SEConceptFilter) {
                SEConceptFilter conceptFilter = (SEConceptFilter) parentFilter;
                iwv = conceptFilter.isIsWorkingVersion();
            }
            sql = " and exists ( select 1 from " + scpTable + " s" + createSQLStatusTable("c", !iwv, parentFilter) + " where s.subset_id = " + subsetId + " and s.concept_gid = t.gid and s.preview_key = '" + previewKey + "'" +
                    createSQLStatusClause("c", "s.concept_gid", null, parentFilter);
            
            if (!iwv) {
                sql += " and c.revision_in <= :time ";
                sql += " and c.revision_out > :time ";
            }
            sql += ")";
        }
        return sql;
    }


    /**
     * Index follows the same rule as in createSQLByPreviewKey: 0 builds the base select, any other
     * index builds an "and exists" clause on t. A contentId of -1 drops every namespace condition.
     */
    private String createSQL(SEConceptFilter cf, int contentId, int index, Map<String,Object> paramMap, boolean subsetTarget) {
        String sql = "";
        if (subsetTarget) {
            sql = createSQLFromSubsetHierarchy(cf, contentId, index);
        } else if (isThesaurus(cf.getConcept().getNamespaceId())) {
            sql = createSQLFromAssociation(cf, index);
        } else {
            long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
            
            boolean all = contentId == -1;

            // Local content resolves ALL and ONLY_DESCENDANTS_OF through the temp table, at the
            // working revision minimum. A null modifier on local content skips this chain and is
            // handled by the null-modifier branch below.
            if (!all && isLocal(contentId)) {
                if (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
                    String previewKey = addDirectSupsDescendantsData(conceptGid, contentId, SEConceptFilterModifier.ALL.equals(cf.getModifier()), DtsConstants.WORKING_REVISION_MINIMUM.getTime());
                    sql = createSQLByPreviewKey(previewKey, index, subsetTarget, cf);
                }
            } else if (cf.getModifier() == null) {
                if (index == 0) {
                    sql = "select t.gid, t.snapshot_date from ( select gid, namespace_id, revision_in as snapshot_date from dts_concept where gid = " + conceptGid + createSQLStatusClause(null, null, null, cf) + ") t" + (all ? "" : " where t.namespace_id = :namespaceId");
                } else {
                    sql = " and exists ( select 1 from dts_concept where gid = t.gid and gid = " + conceptGid + createSQLStatusClause(null, null, null, cf) + ")";
                }
            } else if (SEConceptFilterModifier.ALL.equals(cf.getModifier())) {
                if (index == 0) {
                    // ALL unions the concept itself with its descendants. ONLY_DESCENDANTS_OF
                    // below leaves the concept out.
                    sql = "select t.gid, t.snapshot_date from ( select s.concept_gid as gid, s.namespace_id, s.revision_in as snapshot_date from dts_direct_sups_plus s" + createSQLStatusTable("t", false, cf) + " where s.superconcept_gid = " + conceptGid + createSQLStatusClause("t", "s.concept_gid", null, cf) + " union select gid, namespace_id, revision_in as snapshot_date from dts_concept where gid = " + conceptGid + createSQLStatusClause(null, null, null, cf) + ") t" + (all ? "" : " where t.namespace_id = :namespaceId");
                } else {
                    sql = " and exists ( select 1 from dts_direct_sups_plus d" + createSQLStatusTable("c", false, cf) + " where d.concept_gid = t.gid and d.superconcept_gid = " + conceptGid + createSQLStatusClause("c", "d.concept_gid", null, cf) + " union select 1 from dts_concept where gid = t.gid and gid = " + conceptGid + createSQLStatusClause(null, null, null, cf) + ")";
                }
            } else if (SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
                if (index == 0) {
                    sql = "select t.gid, t.revision_in as snapshot_date from dts_direct_sups_plus ds, dts_concept t where ds.concept_gid = t.gid" + createSQLStatusClause("t", null, null, cf) + (all ? "" : " and ds.namespace_id = :namespaceId") + " and ds.superconcept_gid = " + conceptGid;
                } else {
                    sql = " and exists ( select 1 from dts_direct_sups_plus d" + createSQLStatusTable("c", false, cf) + " where d.concept_gid = t.gid" + (all ? "" : " and d.namespace_id = :namespaceId") + createSQLStatusClause("c", "d.concept_gid", null, cf) + " and d.superconcept_gid = " + conceptGid + ")";
                }
            }
            // ONLY_CHILD_OF follows only direct superconcept links, and accepts the base namespace
            // as well as the content namespace.
            if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
                if (index == 0) {
                    sql = " select t.gid, t.revision_in as snapshot_date from dts_direct_sups ds, dts_concept t where ds.concept_gid = t.gid" + createSQLStatusClause("t", null, null, cf) + (all ? "" : " and t.namespace_id IN (:namespaceId, :baseNamespaceId)") + " and ds.superconcept_gid = " + conceptGid;
                } else {
                    sql = " and exists ( select 1 from dts_direct_sups ca, dts_concept c where ca.concept_gid = t.gid and ca.concept_gid = c.gid" + createSQLStatusClause("c", null, null, cf) + (all ? "" : " and c.namespace_id IN (:namespaceId, :baseNamespaceId)") + " and ca.superconcept_gid = " + conceptGid + ")";
                }
            } else if (cf.getModifier() == null && sql.length() < 1) {
                if (index == 0) {
                    sql = " select t.gid, t.revision_in as snapshot_date from dts_concept t where t.gid = " + conceptGid + createSQLStatusClause("t", null, null, cf) + (all ? "" : " and t.namespace_id IN (:namespaceId, :baseNamespaceId)");
                } else {
                    sql = " and exists ( select 1 from dts_concept c where c.gid = t.gid" + createSQLStatusClause("c", null, null, cf) + (all ? "" : " and c.namespace_id IN (:namespaceId, :baseNamespaceId)") + " and c.gid = " + conceptGid + ")";
                }
            }
        }
        // The exclude filter is appended to whatever was built, including an empty string when no
        // branch matched.
        if (cf.getExcludeFilter() != null) {
            StringBuilder sb = new StringBuilder(sql);
            sb.append("\n");
            sb.append(createExcludeFilterSQL(cf.getExcludeFilter(), contentId, null, "t", paramMap, subsetTarget, false));
            sql = sb.toString();
        }
        return sql;
    }


    //
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // Association includes logic
    //
    private Long findParentOfAssociationGid(int namespaceId) {
        // Returns the gid of the first association type named 'Parent Of' in the namespace, or -1
        // when there is none.
        Query q = entityManager.createQuery(
                "select t.gid from AssociationTypeEntity t where t.namespaceId = :namespaceId and t.name = 'Parent Of'")
                .setParameter("namespaceId", namespaceId);
        List<?> resultList = q.getResultList();
        Iterator iterator = resultList.iterator();
        if (iterator.hasNext()) {
            Object o = iterator.next();
            return (Long) o;
        }
        return -1L;
    }

    /**
     * A namespace is a thesaurus when its type is "T", compared case-insensitively. A namespace
     * that cannot be found is not one.
     */
    private boolean isThesaurus(int namespaceId) {
        NamespaceEntity entity = entityManager.find(NamespaceEntity.class, namespaceId);
        if (entity != null) {
            if ("T".equalsIgnoreCase(entity.getNamespaceType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * In a thesaurus the hierarchy comes from 'Parent Of' associations: from_concept_gid is the
     * parent and to_concept_gid is the child. Modifiers other than ONLY_CHILD_OF, null, ALL and
     * ONLY_DESCENDANTS_OF return an empty string.
     */
    private String createSQLFromAssociation(SEConceptFilter cf, int index) {
        String sql = "";
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        long parentGid = findParentOfAssociationGid((cf.getConcept().getNamespaceId()));
        if (!SEConceptFilterModifier.ALL.equals(cf.getModifier()) && !SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
                if (index == 0) {
                    sql = " select t.gid, t.revision_in as snapshot_date from dts_concept_association ca, dts_concept t where ca.to_concept_gid = t.gid and ca.type_gid = " + parentGid + " and ca.from_concept_gid = " + conceptGid + createSQLStatusClause("t", null, null, cf);
                } else {
                    sql = " and exists ( select 1 from dts_concept_association ca, dts_concept c where ca.to_concept_gid = t.gid and ca.type_gid = " + parentGid + " and ca.from_concept_gid = " + conceptGid + createSQLStatusClause("c", null, null, cf) + " ) ";
                }
            } else if (cf.getModifier() == null) {
                if (index == 0) {
                    sql = " select t.gid, t.revision_in as snapshot_date from dts_concept t where t.gid = " + conceptGid + createSQLStatusClause("t", null, null, cf);
                } else {
                    sql = " and exists ( select 1 from dts_concept c where c.gid = t.gid and c.gid = " + conceptGid + createSQLStatusClause("c", null, null, cf) + ")";
                }
            }
        } else {
            // Descendants can be any depth below the concept, so they are gathered into the temp
            // table. The boolean passed is true only for ALL.
            String previewKey = addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()));
            sql = createSQLByPreviewKey(previewKey, index, false, cf);
        }
        return sql;
    }


    /**
     * The first exclude builds a select tied to the outer alias. Later ones build "and exists"
     * clauses tied to te.gid.
     */
    private String createExcludeSQLFromAssociation(SEConceptExcludeFilter cf, boolean firstExclude, String alias) {
        String sql = "";
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        long parentGid = findParentOfAssociationGid((cf.getConcept().getNamespaceId()));
        if (!SEConceptFilterModifier.ALL.equals(cf.getModifier()) && !SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
                if (firstExclude) {
                    sql = " select te.to_concept_gid as gid from dts_concept_association te, dts_concept c where c.gid = " + alias + ".gid and te.type_gid = " + parentGid + " and te.to_concept_gid = c.gid and te.from_concept_gid = " + conceptGid + createSQLStatusClause("c", null, null, cf);
                } else {
                    sql = " and exists ( select 1 from dts_concept_association ca, dts_concept c where c.gid = te.gid and ca.type_gid = " + parentGid + " and ca.to_concept_gid = c.gid and ca.from_concept_gid = " + conceptGid + createSQLStatusClause("c", null, null, cf) + ")";
                }
            } else if (cf.getModifier() == null) {
                if (firstExclude) {
                    sql = " select c.gid from dts_concept c where c.gid = " + alias + ".gid and c.gid = " + conceptGid + createSQLStatusClause("c", null, null, cf);
                } else {
                    sql = " and exists ( select 1 from dts_concept c where c.gid = te.gid and c.gid = " + conceptGid + createSQLStatusClause("c", null, null, cf) + ")";
                }
            }
        } else {
            // Like the include case, descendant excludes go through a temp-table key. The result
            // is returned directly, so no other branch is added to it.
            String previewKey = addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()));
            return createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);
        }
        return sql;
    }

}
