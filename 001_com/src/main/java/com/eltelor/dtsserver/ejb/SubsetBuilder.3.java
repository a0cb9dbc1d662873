package com.eltelor.dtsserver.ejb;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.util.DtsDaoUtil;

/**
 * Creates SQL statements that can be used to obtain revised subset definitions.
 * 
 */
public class SubsetBuilder {

    /**
     * Create SEConceptFilter sql for the case of data type is association.
     * @param cf - concept filter
     * @param index - index of this filter in the list. Only the first gets select clause
     * @param time - time to use for sql
     * @return SQL string
     */
    private String createSQLFromAssociation(SEConceptFilter cf, int index, long time) {
        // Builds one include fragment for an association-typed filter. The time argument feeds
        // only the descendant lookup. The SQL text keeps the named parameter :time, which should
        // be bound to the same value so that both parts read the same snapshot.
        String sql = "" ;
        // The gid is a long built from namespace and id, and it is concatenated into the SQL as a
        // numeric literal. Only :time is left as a bind parameter.
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        long parentGid = this.findParentOfAssociationGid(cf.getConcept().getNamespaceId());
        
        // The descendants flag is true only for ALL. That flag is the only thing that separates
        // ALL from ONLY_DESCENDANTS_OF in this method.
        if (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            String previewKey = this.addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()), time, cf.getStatus());
            String rtn = this.createSQLByPreviewKey(previewKey, index, false, cf);
            return rtn;
            
        } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
            if (index == 0) {
                // Index 0 produces the outer query and names its row source t, with columns gid
                // and snapshot_date. Every later filter correlates on t.gid, so this alias and
                // column list must stay as they are.
                sql = " select t.gid, t.revision_in as snapshot_date from dts_concept_assn_arch ca, dts_concept_arch t where ca.to_concept_gid = t.gid and ca.revision_in <= :time " +
                "and ca.revision_out > :time and ca.type_gid = " + parentGid + " and t.revision_in <= :time and t.revision_out > :time and ca.from_concept_gid = " + conceptGid + 
                this.createSQLStatusClause("t", null, null, cf);
            } else {
                // Unlike the subset hierarchy builders, this later-filter fragment is a bare
                // correlated "select 1". It has no "and exists (" prefix and no closing
                // parenthesis.
                sql = " select 1 from dts_concept_assn_arch ca, dts_concept_arch c where c.gid = t.gid and c.revision_in <= :time and c.revision_out > :time and ca.revision_in <= :time and ca.revision_out > :time " +
                "and ca.to_concept_gid = c.gid and ca.type_gid = " + parentGid + " and ca.from_concept_gid = " + conceptGid + this.createSQLStatusClause("c", null, null, cf);
            }
        } else if (cf.getModifier() == null) {
            if (index == 0) {
                // Archive rows are read through a half-open window, revision_in <= :time and
                // revision_out > :time. A row with revision_in 100 and revision_out 200 is seen at
                // times 100 and 199 but not at 200.
                sql = " select t.gid, t.revision_in as snapshot_date from dts_concept_arch t where t.revision_in <= :time " +
                "and t.revision_out > :time and t.gid = " + conceptGid + this.createSQLStatusClause("t", null, null, cf);
            } else {
                sql = " select 1 from dts_concept_arch c where c.gid = t.gid and c.gid = " + conceptGid + " and c.revision_in <= :time and c.revision_out > :time" +
                this.createSQLStatusClause("c", null, null, cf);
            }
        }

        // Any modifier other than ALL, ONLY_DESCENDANTS_OF, ONLY_CHILD_OF or null falls through
        // every branch, and the empty string is returned.
        return sql;
    }
    
    
    /**
     * Create SEConceptExcludeFilter sql for the case of data type is association.
     * @param cf - concept exclude filter
     * @param firstExclude - true if this is first exclude
     * @param alias - alias to use
     * @param time - snapshot time to use
     * @return SQL string
     */
    private String createExcludeSQLFromAssociation(SEConceptExcludeFilter cf, boolean firstExclude, String alias, long time) {
        // Builds one exclude fragment for an association-typed filter. The same time and status
        // rules apply as for includes.
        String sql = "" ;
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        long parentGid = this.findParentOfAssociationGid(cf.getConcept().getNamespaceId());
        
        if (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            String previewKey = this.addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()), time, cf.getStatus());
            // This branch returns straight from the preview key, so the sql variable stays unused
            // on this path.
            return this.createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);
            
        } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
            // The first exclude is a full select correlated on the include alias passed in, and it
            // names the association row te. Later excludes are "and exists (...)" predicates
            // correlated on te.gid. They are only valid when appended after a first exclude whose
            // rows are visible as te with a gid column.
            if (firstExclude) {
                // first exclude
                sql = " select te.to_concept_gid as gid from dts_concept_assn_arch te, dts_concept_arch c where c.gid = " + alias 
                + ".gid and c.revision_in <= :time and c.revision_out > :time and te.revision_in <= :time and te.revision_out > :time and te.type_gid = " 
                + parentGid + " and te.to_concept_gid = c.gid and te.from_concept_gid = " + conceptGid + this.createSQLStatusClause("c", null, null, cf);
            } else {
                // subsequent exclude
                sql = " and exists ( select 1 from dts_concept_assn_arch ca, dts_concept_arch c where c.gid = te.gid " + 
                "and c.revision_in <= :time and c.revision_out > :time " + 
                "and ca.revision_in <= :time and ca.revision_out > :time and ca.type_gid = " + parentGid + " and ca.to_concept_gid = c.gid and ca.from_concept_gid = " + conceptGid + 
                this.createSQLStatusClause("c", null, null, cf) + ")";
            }
            
        } else if (cf.getModifier() == null) {
            if (firstExclude) {
                sql = " select c.gid from dts_concept_arch c where c.gid = " + alias + ".gid and c.revision_in <= :time and c.revision_out > :time and c.gid = " + conceptGid
                + this.createSQLStatusClause("c", null, null, cf);
            } else {
                sql = " and exists ( select 1 from dts_concept_arch c " +
                "where c.gid = te.gid and c.revision_in <= :time and c.revision_out > :time and c.gid = " + conceptGid 
                + this.createSQLStatusClause("c", null, null, cf) + ")";
            }
        }
        return sql;
    }
    
    /**
     * Creates the subset hierarchy clause for SEConceptTree.  If modifier is all or only_descendants,
     * the descendants are taken from the subset hierarchy, or, if none are found there, from the
     * thesaurus association or the concept hierarchy.
     * @param cf - Concept filter
     * @param subsetId - id of the subset
     * @param index - index to this filter in the list (only first has a select)
     * @return SQL string
     */
    private String createSQLFromSubsetHierarchy(SEConceptFilter cf, int subsetId, int index) {
        // Untimed variant that reads the current subset tables, so it has no :time window. Only
        // :subsetId must be bound.
        String sql = "" ;
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        
        if (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            String previewKey = this.addSubsetHierarchyDescendantsData(conceptGid, subsetId, SEConceptFilterModifier.ALL.equals(cf.getModifier()));
            
            // An empty key from the subset hierarchy lookup makes the code fall back to the
            // thesaurus association or to direct sups.
            if (previewKey.length() == 0) {
                
                // In this untimed variant the association fallback is called without time or
                // status, so the filter's status does not reach that lookup. The direct sups
                // fallback reads as of DtsConstants.WORKING_REVISION_MINIMUM.
                if (this.isThesaurus(cf.getConcept().getNamespaceId())) {
                    // If nothing found in subset hierarchy for subsumption subsets (assume thesaurus underneath), 
                    // use the thesaurus association.
                    long parentGid = this.findParentOfAssociationGid(cf.getConcept().getNamespaceId());
                    previewKey = this.addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()));
                } else {
                    // else use the concept hierarchy (direct sups)
                    previewKey = this.addDirectSupsDescendantsData(conceptGid, cf.getConcept().getNamespaceId(), SEConceptFilterModifier.ALL.equals(cf.getModifier()), 
                    		DtsConstants.WORKING_REVISION_MINIMUM.getTime());
                }
            }
            // Passes true as the third argument, whereas the association builder passes false.
            return this.createSQLByPreviewKey(previewKey, index, true, cf);
        } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
            if (index == 0) {
                // The inner select is wrapped and aliased t, so later filters can correlate on
                // t.gid just as in the association builder.
                sql = " select gid, snapshot_date from ( select sh.concept_gid as gid, sh.revision_in as snapshot_date from dts_subset_hierarchy sh " +
                "where sh.subset_id = :subsetId and sh.superconcept_gid = " + conceptGid + ") t";
            } else {
                sql = " and exists ( select 1 from dts_subset_hierarchy sh where sh.subset_id = :subsetId and sh.superconcept_gid = " + conceptGid + ")";
            }
        } else if (cf.getModifier() == null) {
            if (index == 0) {
                // createSQLStatusTable adds the status source under alias c. createSQLStatusClause
                // must use the same alias, joined on sh.concept_gid.
                sql = " select gid, snapshot_date from ( select sh.concept_gid as gid, sh.snapshot_date from dts_subset_concept sh" + this.createSQLStatusTable("c", false, cf) + 
                " where sh.subset_id = :subsetId and sh.concept_gid = " + conceptGid
                + this.createSQLStatusClause("c", "sh.concept_gid", null, cf) + ") t";
            } else {
                sql = " and exists ( select 1 from dts_subset_concept sh" + this.createSQLStatusTable("c", false, cf) + 
                " where sh.subset_id = :subsetId and sh.concept_gid = " + conceptGid  
                + this.createSQLStatusClause("c", "sh.concept_gid", null, cf) + ")";
            }
        }
        
        return sql;
    }
    
    
    
    /**
     * Creates the subset hierarchy exclude clause for SEConceptTree.  If modifier is all or only_descendants,
     * the descendants are taken from the subset hierarchy, or, if none are found there, from the
     * thesaurus association or the concept hierarchy.
     * @param cf - Concept exclude filter
     * @param subsetId - id of the subset
     * @param firstExclude - true iff first exclude
     * @param alias - the alias used for select of includes
     * @return SQL string
     */
    private String createExcludeSQLFromSubsetHierarchy(SEConceptExcludeFilter cf, int subsetId, boolean firstExclude, String alias) {
        // Exclude counterpart of the untimed subset hierarchy builder. It uses the same descendant
        // fallback order: subset hierarchy first, then thesaurus association, then direct sups.
        String sql = "" ;
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        
        if (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            String previewKey = this.addSubsetHierarchyDescendantsData(conceptGid, subsetId, SEConceptFilterModifier.ALL.equals(cf.getModifier()));
            
            if (previewKey.length() == 0) {
                
                if (this.isThesaurus(cf.getConcept().getNamespaceId())) {
                    // If nothing found in subset hierarchy for subsumption subsets (assume thesaurus underneath), 
                    // use the thesaurus association.
                    long parentGid = this.findParentOfAssociationGid(cf.getConcept().getNamespaceId());
                    previewKey = this.addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()));
                } else {
                    // else use the concept hierarchy (direct sups)
                    previewKey = this.addDirectSupsDescendantsData(conceptGid, cf.getConcept().getNamespaceId(), SEConceptFilterModifier.ALL.equals(cf.getModifier()),
                    		DtsConstants.WORKING_REVISION_MINIMUM.getTime());
                }
            }
            return this.createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);
        } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
            if (firstExclude) {
                // Exclude fragments use ce as the status alias, in both createSQLStatusTable and
                // createSQLStatusClause. The first exclude is correlated on the include alias
                // through te.concept_gid.
                sql = " select te.concept_gid as gid from dts_subset_hierarchy te" + this.createSQLStatusTable("ce", false, cf) +
                " where te.concept_gid = " + alias + ".gid and te.subset_id = :subsetId" 
                + this.createSQLStatusClause("ce", "te.concept_gid", null, cf)
                + " and te.superconcept_gid = " + conceptGid;
            } else {
                // Later excludes correlate on te.gid from the first exclude and are appended as
                // "and exists (...)" predicates with their own closing parenthesis.
                sql = " and exists ( select 1 from dts_subset_hierarchy sh" + this.createSQLStatusTable("ce", false, cf) +
                " where sh.concept_gid = te.gid and sh.subset_id = :subsetId" 
                + this.createSQLStatusClause("ce", "sh.concept_gid", null, cf)
                + " and sh.superconcept_gid = " + conceptGid + ")";
            }
        } else if (cf.getModifier() == null) {
            if (firstExclude) {
                sql = " select te.concept_gid as gid from dts_subset_concept te" + this.createSQLStatusTable("ce", false, cf) + 
                " where te.concept_gid = " + alias + ".gid and te.subset_id = :subsetId" 
                + this.createSQLStatusClause("ce", "te.concept_gid", null, cf)
                + " and te.concept_gid = " + conceptGid;
            } else {
                sql = " and exists ( select 1 from dts_subset_concept sh" + this.createSQLStatusTable("ce", false, cf) +
                " where sh.concept_gid = te.gid and sh.subset_id = :subsetId"
                + this.createSQLStatusClause("ce", "sh.concept_gid", null, cf)
                + " and sh.concept_gid = " + conceptGid + ")";
            }

        }
        
        return sql;
    }
    
    
    /**
     * Creates the subset hierarchy clause for SEConceptTree at the given snapshot time.
     * @param cf - Concept filter
     * @param subsetId - id of the subset
     * @param index - index to this filter in the list (only first has a select)
     * @param time - snapshot time to use
     * @return SQL string
     */
    private String createSQLFromSubsetHierarchy(SEConceptFilter cf, int subsetId, int index, long time) {
        // Timed variant. The subset hierarchy lookup, the association fallback and the direct sups
        // fallback all receive the same time, and the association fallback also gets the filter's
        // status.
        String sql = "" ;
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        
        if (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            String previewKey = this.addSubsetHierarchyDescendantsData(conceptGid, subsetId, SEConceptFilterModifier.ALL.equals(cf.getModifier()), time);
            
            if (previewKey.length() == 0) {
                
                if (this.isThesaurus(cf.getConcept().getNamespaceId())) {
                    // If nothing found in subset hierarchy for subsumption subsets (assume thesaurus underneath), 
                    // use the thesaurus association.
                    long parentGid = this.findParentOfAssociationGid(cf.getConcept().getNamespaceId());
                    previewKey = this.addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()), time, cf.getStatus());
                } else {
                    // else use the concept hierarchy (direct sups)
                    previewKey = this.addDirectSupsDescendantsData(conceptGid, cf.getConcept().getNamespaceId(), SEConceptFilterModifier.ALL.equals(cf.getModifier()), time);
                }
            }
            return this.createSQLByPreviewKey(previewKey, index, true, cf);
        } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
            // Index 0 wraps its select and aliases it t. Later filters return "and exists (...)"
            // predicates that rely on that outer query.
            if (index == 0) {
                sql = " select gid, snapshot_date from (select sh.concept_gid as gid, sh.revision_in as snapshot_date from dts_subset_hierarchy_arch sh" + this.createSQLStatusTable("c", false, cf) +
                " where sh.subset_id = :subsetId and sh.superconcept_gid = " + conceptGid + " and sh.revision_in <= :time and sh.revision_out > :time" 
                + this.createSQLStatusClause("c", "sh.concept_gid", null, cf) + ") t";
            } else {
                sql = " and exists ( select 1 from dts_subset_hierarchy_arch sh" + this.createSQLStatusTable("c", false, cf) + 
                " where sh.subset_id = :subsetId and sh.superconcept_gid = " + conceptGid + " and sh.revision_in <= :time and sh.revision_out > :time" 
                + this.createSQLStatusClause("c", "sh.concept_gid", null, cf) + ")";
            }
        } else if (cf.getModifier() == null) {
            if (index == 0) {
                sql = " select gid, snapshot_date from (select sh.concept_gid as gid, sh.revision_in as snapshot_date from dts_subset_hierarchy sh" + this.createSQLStatusTable("c", false, cf) +
                " where sh.subset_id = :subsetId and sh.concept_gid = " + conceptGid + " and sh.revision_in <= :time and sh.revision_out > :time" 
                + this.createSQLStatusClause("c", "sh.concept_gid", null, cf) + ") t";
            } else {
                sql = " and exists ( select 1 from dts_subset_hierarchy sh" + this.createSQLStatusTable("c", false, cf) + 
                " where sh.subset_id = :subsetId and sh.concept_gid = " + conceptGid + " and sh.revision_in <= :time and sh.revision_out > :time" 
                + this.createSQLStatusClause("c", "sh.concept_gid", null, cf) + ")";
            }
        }
        
        return sql;
    }
   
    /**
     * Creates the subset hierarchy exclude clause for SEConceptTree at the given snapshot time.  If modifier
     * is all or only_descendants, the descendants are taken from the subset hierarchy, or, if none are found
     * there, from the thesaurus association or the concept hierarchy.
     * @param cf - Concept exclude filter
     * @param subsetId - id of the subset
     * @param firstExclude - true iff first exclude
     * @param alias - the alias used for select of includes
     * @param time - snapshot time to use
     * @return SQL string
     */
    private String createExcludeSQLFromSubsetHierarchy(SEConceptExcludeFilter cf, int subsetId, boolean firstExclude, String alias,
    		long time) {
        // Timed exclude counterpart. It uses the same fallback order and passes the same time to
        // every descendant lookup.
        String sql = "" ;
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        
        if (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            String previewKey = this.addSubsetHierarchyDescendantsData(conceptGid, subsetId, SEConceptFilterModifier.ALL.equals(cf.getModifier()), time);
            
            if (previewKey.length() == 0) {
                
                if (this.isThesaurus(cf.getConcept().getNamespaceId())) {
                    // If nothing found in subset hierarchy for subsumption subsets (assume thesaurus underneath), 
                    // use the thesaurus association.
                    long parentGid = this.findParentOfAssociationGid(cf.getConcept().getNamespaceId());
                    previewKey = this.addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()), time, cf.getStatus());
                } else {
                    // else use the concept hierarchy (direct sups)
                    previewKey = this.addDirectSupsDescendantsData(conceptGid, cf.getConcept().getNamespaceId(), SEConceptFilterModifier.ALL.equals(cf.getModifier()), time);
                }
            }
            // The preview key path returns directly, and the sql built below is only used for the
            // ONLY_CHILD_OF and null modifiers.
            return this.createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);

        } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
            if (firstExclude) {
                String subsetSql = " from dts_subset_hierarchy_arch sh" + this.createSQLStatusTable("c", false, cf) +
                " where sh.subset_id = :subsetId and sh.superconcept_gid = " + conceptGid + 
                " and sh.revision_in <= :time and sh.revision_out > :time" +
                this.createSQLStatusClause("c", "sh.concept_gid", null, cf);
                sql = " select gid from (select sh.concept_gid as gid" + subsetSql + ") t";
            } else {
                // Later excludes are appended as "and exists (...)" predicates, using the same
                // time window and status alias as the first exclude.
                sql = " and exists ( select 1 from dts_subset_hierarchy_arch sh" + this.createSQLStatusTable("c", false, cf) +
                " where sh.subset_id = :subsetId and sh.superconcept_gid = " + conceptGid + 
                " and sh.revision_in <= :time and sh.revision_out > :time" +
                this.createSQLStatusClause("c", "sh.concept_gid", null, cf) + ")";
            }
        } else if (cf.getModifier() == null) {
            if (firstExclude) {
                sql = " select c.gid from dts_concept_arch c where c.gid = " + alias + ".gid and c.revision_in <= :time and c.revision_out > :time" +
                this.createSQLStatusClause("c", null, null, cf) + " and c.gid = " + conceptGid;
            } else {
                sql =  " and exists ( select 1 from dts_concept_arch c where c.gid = te.gid and c.revision_in <= :time and c.revision_out > :time" + 
                this.createSQLStatusClause("c", null, null, cf) + " and c.gid = " + conceptGid + ")";
            }
        }
        
        return sql;
    }
}
