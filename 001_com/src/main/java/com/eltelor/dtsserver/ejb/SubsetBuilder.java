/*
 * Translates nested search filters into native SQL that returns gid and snapshot_date rows. Each
 * filter tree is flattened into TreePath branches. Within a branch, the node at index 0 supplies
 * the base select on alias t and later nodes append correlated "and exists" conditions; branches
 * are joined with union, and exclude trees become a "not exists" clause. Current data is read from
 * the live dts_* tables, while past snapshots use the *_arch tables bounded by :time. Hierarchy
 * filters are resolved in Java and their gids are inserted into scpTable under a preview key, so
 * building the SQL also writes rows. Some parameters are put into paramMap; :namespaceId,
 * :subsetId, :time and :baseNamespaceId are left for the caller to bind.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.common.util.Timer;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.entity.NamespaceEntity;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SEKbType;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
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
/**
 * Instance state is the target subset, its concept table and counters for generated parameter
 * names. The counters only ever increase, so names such as attrValue3 or subsetTime2 stay distinct
 * across every SQL string that one instance produces.
 */
public class SubsetBuilder {
	
	/**
	 * Used for two things: fetching Ontylog descendant gids in addDirectSupsDescendantsData, and
	 * looking up namespaces for the isLocal test.
	 */
	private NamespaceDaoLocal namespaceDao;
	
	/**
	 * Consulted only by insertGidsBatchToTempTable, to choose between the Oracle insert form and
	 * the multi-row VALUES form.
	 */
	private SharedDataBean sharedDataBean;
	
	/**
	 * Number of gids per insert statement. A set of 600 gids is written as three inserts of 250,
	 * 250 and 100 rows.
	 */
	private static final int BATCH_SIZE = 250;
	
	/**
	 * Progress is logged after every 10000 gids that addConceptList walks through. Smaller lists
	 * produce only the start and finish messages.
	 */
	private static final int LOG_BATCH_SIZE = 10000;
	
	/** Log4j Logger */
	protected Logger logger = LogManager.getLogger(getClass().getSimpleName());
	
	/**
	 * Runs the JPQL lookups, every native query and the preview-key inserts. Each insert batch
	 * flushes and then clears this context, so any entity the caller loaded through it is detached
	 * afterwards.
	 */
	private EntityManager entityManager;
	
	// Target subset and its subset concept table
	private int subsetId;
	/**
	 * Table that holds preview-key rows (subset_id, preview_key, concept_gid, snapshot_date). Its
	 * name and subsetId are concatenated into every query that joins on a preview key, so the rows
	 * and the SQL must use the same pair.
	 */
	private String scpTable;
	
	/**
	 * Incremented before each use, so the first historical subset filter binds subsetTime1, the
	 * next subsetTime2, and so on. This lets several snapshot times coexist in one paramMap.
	 */
	private int snapshotDateCount = 0;
	
	/**
	 * Only stores its arguments; no query runs until one of the create methods is called. The
	 * subsetId given here is the one stamped on every preview-key row this instance writes.
	 */
	public SubsetBuilder(EntityManager entityManager, NamespaceDaoLocal namespaceDao, SharedDataBean sharedDataBean, int subsetId, String scpTable) {
		this.entityManager = entityManager;
		this.namespaceDao = namespaceDao;
		this.sharedDataBean = sharedDataBean;
		this.subsetId = subsetId;
		this.scpTable = scpTable;
	}
	
	/**
	 * Return a list of tree paths for the specified namespace filter.
	 * Each tree path can be used to create a SQL query.
	 * The UNION of all tree path queries results in an overall filter result.
	 *  
	 * @param nf
	 * @return list of tree paths
	 */
	private List<TreePath> buildTreePathList(SENamespaceFilter nf) {

		// Paths in this list are alternatives that the caller unions; the nodes inside one path
		// are ANDed together.
		List<TreePath> tpList = new ArrayList<TreePath>();

		// First, add first level objects into the tree paths list
		if ( nf.getConcepts().size() > 0 ) {
			// The explicit concept list becomes a single path whose only node is the List itself.
			// createIncludeTreePathSQL later recognises that node as a List and resolves it
			// through a preview key.
			TreePath tp = new TreePath(nf.getConcepts()); 
			tpList.add(tp);
		}
		
		// Each child filter starts its own path, and addTreePath extends it downward. Example:
		// concepts [A,B] plus concept filter C with attribute child D gives the paths [[A,B]] and
		// [C,D]; C alone is not emitted because it has a child.
		for ( SEConceptFilter cf : nf.getConceptFilters() ) {
			TreePath tp = new TreePath(cf); 
			addTreePath(tpList, tp, cf);
			
		}

		for ( SEAttributeFilter af : nf.getAttributeFilters() ) {
			TreePath tp = new TreePath(af); 
			addTreePath(tpList, tp, af);
			
		}
		
		for ( SESubsetFilter sf : nf.getSubsetFilters() ) {
			TreePath tp = new TreePath(sf); 
			addTreePath(tpList, tp, sf);
			
		}
		
		// Empty when the filter has no concepts and no child filters. Callers read that as "no
		// restriction" and select the whole namespace.
		return tpList;
	}

	/**
	 * Return a list of tree paths for the specified subset filter.
	 * Each tree path can be used to create a SQL query.
	 * The UNION of all tree path queries results in an overall filter result.
	 *  
	 * @param nf
	 * @return list of tree paths
	 */
	private List<TreePath> buildTreePathList(SESubsetFilter nf) {

		// Same flattening as the namespace overload, applied to the children of a subset filter.
		// The subset filter itself never appears as a node; it only supplies context to the SQL
		// builders.
		List<TreePath> tpList = new ArrayList<TreePath>();

		if ( nf.getConcepts().size() > 0 ) {
			TreePath tp = new TreePath(nf.getConcepts()); 
			tpList.add(tp);
		}
		
		for ( SEConceptFilter cf : nf.getConceptFilters() ) {
			TreePath tp = new TreePath(cf); 
			addTreePath(tpList, tp, cf);
			
		}

		for ( SEAttributeFilter af : nf.getAttributeFilters() ) {
			TreePath tp = new TreePath(af); 
			addTreePath(tpList, tp, af);
			
		}

		for ( SESubsetFilter sf : nf.getSubsetFilters() ) {
			TreePath tp = new TreePath(sf); 
			addTreePath(tpList, tp, sf);
			
		}

		return tpList;
	}

	/**
	 * Return a list of exclude tree paths for the specified exclude filter.
	 * Each tree path can be used to create a SQL query.
	 * The UNION of all tree path queries results in an overall filter result.
	 *  
	 * @param excludeFilter
	 * @return list of tree paths
	 */
	private List<TreePath> buildExcludeTreePathList(SEExcludeFilter excludeFilter) {

		// A null exclude filter yields an empty list. createExcludeFilterSQL then emits nothing at
		// all.
		List<TreePath> tpList = new ArrayList<TreePath>();

		if ( excludeFilter != null ) {
			
			// The excluded concept list becomes one stand-alone path, just as in the include
			// builders.
			if ( excludeFilter.getConcepts().size() > 0 ) {
				TreePath tp = new TreePath(excludeFilter.getConcepts()); 
				tpList.add(tp);
			}
			
			for ( SEConceptExcludeFilter cf : excludeFilter.getConceptFilters() ) {
				TreePath tp = new TreePath(cf); 
				addTreePath(tpList, tp, cf);
				
			}

			for ( SEAttributeExcludeFilter af : excludeFilter.getAttributeFilters() ) {
				TreePath tp = new TreePath(af); 
				addTreePath(tpList, tp, af);
				
			}
			
			for ( SESubsetExcludeFilter sf : excludeFilter.getSubsetFilters() ) {
				TreePath tp = new TreePath(sf); 
				addTreePath(tpList, tp, sf);
				
			}
			
		}
		
		return tpList;
	}

	/**
	 * This is a recursive function to add a list of tree paths by
	 * using the specified parent tree path and the parent filter.
	 * 
	 * @param tpList
	 * @param parentTP
	 * @param parentSF
	 */
	private void addTreePath(List<TreePath> tpList, TreePath parentTP, SESearchFilter parentSF) {
			
		// leaf stays true only when this filter has no concept list and no child filters. Only
		// such leaves, and concept-list extensions, are added to tpList, so an inner filter
		// appears only as a prefix of deeper paths.
		boolean leaf = true;

		if ( parentSF.getConcepts().size() > 0 ) {
			// A concept list is always a terminal node and is added at once, since lists carry no
			// children to recurse into.
			TreePath tp = parentTP.pathByAddingChild(parentSF.getConcepts()); 
			tpList.add(tp);
			leaf = false;
		}
		

		// Recursion depth follows the filter nesting. Each child path copies the parent prefix
		// through pathByAddingChild, so sibling branches do not share nodes after the prefix.
		for ( SEConceptFilter cf : parentSF.getConceptFilters() ) {
			leaf = false;
			TreePath tp = parentTP.pathByAddingChild(cf);
			addTreePath(tpList, tp, cf);
		}
		

		for ( SEAttributeFilter af : parentSF.getAttributeFilters() ) {
			leaf = false;
			TreePath tp = parentTP.pathByAddingChild(af);
			addTreePath(tpList, tp, af);
		}
		
		for ( SESubsetFilter sf : parentSF.getSubsetFilters() ) {
			leaf = false;
			TreePath tp = parentTP.pathByAddingChild(sf);
			addTreePath(tpList, tp, sf);
		}

		// This is the leaf node.
		// We add the parent tree path to the list.
		if ( leaf ) {
			// Example: parent path [C] where C has no children is added as [C]. If C had a child
			// D, only [C,D] would be added.
			tpList.add(parentTP);
		}
	}
	
	/**
	 * This is a recursive function to add a list of tree paths by
	 * using the specified parent tree path and the parent filter.
	 * 
	 * @param tpList
	 * @param parentTP
	 * @param parentAF
	 */
	private void addTreePath(List<TreePath> tpList, TreePath parentTP, SEExcludeFilter parentAF) {
			
		// Exclude-tree counterpart of the search-filter version. It yields paths whose nodes are
		// exclude filters or concept lists, and createExcludeTreePathSQL or
		// createArchiveExcludeTreePathSQL consume them.
		boolean leaf = true;

		if ( parentAF.getConcepts().size() > 0 ) {
			TreePath tp = parentTP.pathByAddingChild(parentAF.getConcepts()); 
			tpList.add(tp);
			leaf = false;
		}
		
		for ( SEConceptExcludeFilter cf : parentAF.getConceptFilters() ) {
			leaf = false;
			TreePath tp = parentTP.pathByAddingChild(cf);
			addTreePath(tpList, tp, cf);
		}
		
		for ( SEAttributeExcludeFilter af : parentAF.getAttributeFilters() ) {
			leaf = false;
			TreePath tp = parentTP.pathByAddingChild(af);
			addTreePath(tpList, tp, af);
		}
		
		for ( SESubsetExcludeFilter sf : parentAF.getSubsetFilters() ) {
			leaf = false;
			TreePath tp = parentTP.pathByAddingChild(sf);
			addTreePath(tpList, tp, sf);
		}

		// This is the leaf node.
		// We add the parent tree path to the list.
		if ( leaf ) {
			// A childless exclude filter is emitted as a path ending at itself.
			tpList.add(parentTP);
		}
	}
	
	/**
	 * Return a SQL string representing the specified namespace filter.
	 * The SQL string contains the concept id (gid column).
	 * The 'paramMap' is populated with the parameters used in SQL statement
	 * for parameter binding.
	 * 
	 * @param nsFilter
	 * @param paramMap
	 * @return String
	 */
	public String createNamespaceFilterSQL(SENamespaceFilter nsFilter, Map<String, Object> paramMap) {
		// Shortcut for a plain local namespace: no Ontylog special case, no extension namespace,
		// and no base namespace id inlined.
		return createNamespaceFilterSQL(nsFilter, paramMap, false, false, false, null);
	}
	
	/**
	 * @param nsFilter
	 * @param paramMap
	 * @param isNonLocalOntylog
	 * @param isMostRecentVersion
	 * @param isExtension
	 * @param baseNamespaceId
	 * @return String
	 */
	public String createNamespaceFilterSQL(SENamespaceFilter nsFilter, Map<String, Object> paramMap, boolean isNonLocalOntylog, boolean isMostRecentVersion, boolean isExtension, Integer baseNamespaceId) {
		
		StringBuilder sb = new StringBuilder();

		// Paths are built once here and reused by whichever of the live or archive builders is
		// chosen next.
		List<TreePath> treePaths = buildTreePathList(nsFilter);
		
		// A filter is treated as current when it has no snapshot date, targets namespace -1, or no
		// release of the namespace falls at or after its snapshot date. Current filters read the
		// live tables.
		if (isCurrentNamespaceVersion(nsFilter.getNamespaceId(), nsFilter.getSnapshotDate())) {	
			sb.append(createNamespaceSearchSQL(nsFilter, treePaths, "t", paramMap, isExtension, baseNamespaceId));
		} else {
			// Defaults to the working revision minimum and is replaced by the snapshot's millis
			// when a snapshot is given. This value drives the Java descendant walks and
			// preview-key timestamps, not the SQL text.
			long time = DtsConstants.WORKING_REVISION_MINIMUM.getTime();
			if (nsFilter.getSnapshotDate() != null)
				time = nsFilter.getSnapshotDate().getTimeInMillis();
			// Use the working revision for the current version or for the most recent
			// version of a non-local Ontylog namespace
			int namespaceId = nsFilter.getNamespaceId();
			Calendar snapshotDate = nsFilter.getSnapshotDate();
			// For the most recent version of a non-local Ontylog namespace, the archive builders
			// run with the working revision minimum instead of the snapshot time.
			if (isCurrentNamespaceVersion(namespaceId, snapshotDate) || (isNonLocalOntylog && isMostRecentVersion))
				time = DtsConstants.WORKING_REVISION_MINIMUM.getTime();		    
			// The archive SQL refers to :time. The caller must bind that to the same instant that
			// is passed here as time.
			sb.append(createArchiveNamespaceSearchSQL(nsFilter, treePaths, "t", time, paramMap, isExtension, baseNamespaceId));
		}
		
		// With an exclude filter, the include union is wrapped as derived table tt and a "where
		// not exists (...)" correlated on tt.gid is appended. Every include branch must therefore
		// return exactly the columns gid and snapshot_date.
		if (nsFilter.getExcludeFilter() != null) {
			sb.insert(0, "select tt.gid, tt.snapshot_date from (\n");
			sb.append("\n) tt ");
			// whereCondition is true because the wrapper has no where clause yet; subsetTarget is
			// false because a namespace is the content being filtered.
			sb.append(createExcludeFilterSQL(nsFilter.getExcludeFilter(),nsFilter.getNamespaceId(),nsFilter.getSnapshotDate(), "tt", paramMap, false, true));
		}

		
		String sqlString = sb.toString();	
		// The full SQL is logged at info level on every call, which can be large for many
		// branches.
		logger.info("SQL1: \n\n" + sqlString + "\n");
		return sqlString;
	}



	/**
	 * To test whether the specified snapshot date refers to the current version of the namespace,
	 * i.e. no version of the namespace was released at or after that date.
	 * 
	 * @param namespaceId
	 * @param snapshotDate
	 * @return true if current version, false otherwise
	 */
	private boolean isCurrentNamespaceVersion(int namespaceId, Calendar snapshotDate) {
		
		// If no snapshot date is specified, this is a working version of the namespace.
		if ( snapshotDate == null )
		{
			
			return true;
		}
		
		// A namespace id of -1 is always treated as a working version.
		if (namespaceId == -1) {
			
			return true;
		}
				
		// Counts non-working versions of the namespace released at or after the snapshot and
		// before the working revision minimum. Example: releases R1 and R2 with a snapshot between
		// them; R2 matches, so the snapshot is historical and false is returned.
		Query q = entityManager.createQuery("select t.id from VersionEntity t where t.contentId = :namespaceId and t.revisionDate >= :time and t.revisionDate < :workingRevision").
				setParameter("namespaceId", namespaceId).
				setParameter("time", new Timestamp(snapshotDate.getTimeInMillis())).
				setParameter("workingRevision", DtsConstants.WORKING_REVISION_MINIMUM);

		List<?> resultList = q.getResultList();
		
		// True only when no later release exists, meaning the snapshot still reflects the current
		// content.
		return resultList.size() < 1;		
	}

	/**
	 * Assemble the SQL query to retrieve the concepts which satisfy the namespace filter.
	 * 
	 * @param nsFilter
	 * @param treePaths
	 * @param alias
	 * @param paramMap
	 * @return String
	 */
	private String createNamespaceSearchSQL(SENamespaceFilter nsFilter, List<TreePath> treePaths, String alias, Map<String, Object> paramMap) {
		// Delegates with no extension namespace, so the no-filter branch restricts to :namespaceId
		// alone.
		return createNamespaceSearchSQL(nsFilter, treePaths, alias, paramMap, false, null);
	}

	private String createNamespaceSearchSQL(SENamespaceFilter nsFilter, List<TreePath> treePaths, String alias, Map<String, Object> paramMap, boolean isExtension, Integer extensionNamespceId) {
		
		// No paths means no restriction, so every concept of the namespace is returned.
		if ( treePaths.size() == 0 ) {
			// Namespace -1 stands for all namespaces, and an unrestricted query over all of them
			// is rejected with a validation exception.
			if ( nsFilter.getNamespaceId() == -1 ) {
				// We cannot get all concepts in ALL Namespace.
				throw new DTSServerValidationException("No filter is found under ALL Namespace");
			}
			// No filter. Get all concepts of this namespace
			String sql = "";
			// For an extension, the base namespace id is inlined next to :namespaceId so that
			// concepts of both namespaces are returned.
			if (isExtension && (extensionNamespceId != null))
				sql = sql + "select gid, revision_in as snapshot_date from dts_concept where namespace_id in (:namespaceId, " + extensionNamespceId + ")";
			else
				sql = sql + "select gid, revision_in as snapshot_date from dts_concept where namespace_id = :namespaceId";			
			// The status condition is unqualified here, because dts_concept is the only table in
			// this select.
			sql = sql + createSQLStatusClause(null, null, null, nsFilter);
			return sql;
		} else if ( treePaths.size() == 1 ) {
			// A single path needs no union, so its SQL is returned as built.
			return createIncludeTreePathSQL(nsFilter, treePaths.get(0), alias, paramMap, false);
		} else {
			StringBuilder sb = new StringBuilder();
			for ( int i=0; i < treePaths.size(); i++ ) {
				TreePath treePath = treePaths.get(i);
				if ( i > 0 ) {
					// union rather than union all, so a concept matched by several branches is
					// returned once per distinct snapshot_date.
					sb.append("\nunion");
				}				
				sb.append(createIncludeTreePathSQL(nsFilter, treePath, alias, paramMap, false));
			}
			return sb.toString();
		}
	}
	
	
	/**
	 * Return a single SQL string representing the specified subset filter.
	 *  
	 * @param ssFilter
	 * @param paramMap
	 * @return String of subset SQL
	 */
	public String createSubsetFilterSQL(SESubsetFilter ssFilter, Map<String, Object> paramMap) {
		
		StringBuilder sb = new StringBuilder();

		List<TreePath> treePaths = buildTreePathList(ssFilter);
		
		// A working-revision snapshot reads live subset membership; any other snapshot reads the
		// subset archive at that time.
		if (DtsDaoUtil.isWorkingRevision(ssFilter.getSnapshotDate())) {
			sb.append(createSubsetSearchSQL(ssFilter, treePaths, "t", paramMap));	
		} else {
			// This branch calls getTimeInMillis on the snapshot date, so it relies on
			// DtsDaoUtil.isWorkingRevision returning true whenever the date is absent.
			sb.append(createArchiveSubsetSearchSQL(ssFilter, treePaths, "t", ssFilter.getSnapshotDate().getTimeInMillis(), paramMap));
		}
		
		if (ssFilter.getExcludeFilter() != null) {
			// Same wrapping as the namespace filter: includes go into derived table tt, and the
			// exclude clause follows as "where not exists".
			sb.insert(0, "select tt.gid, tt.snapshot_date from (\n");
			sb.append("\n) tt ");
			// subsetTarget is true here, so concept excludes inside this clause consult the subset
			// hierarchy before other sources.
			sb.append(createExcludeFilterSQL(ssFilter.getExcludeFilter(), ssFilter.getNamespaceId(), ssFilter.getSnapshotDate(), "tt", paramMap, true, true));
		}

		return sb.toString();
	}


	/**
	 * Assemble the SQL query to retrieve the concepts which satisfy the subset filter.
	 * 
	 * @param ssFilter
	 * @param treePaths
	 * @param alias
	 * @param paramMap
	 * @return String
	 */
	private String createSubsetSearchSQL(SESubsetFilter ssFilter, List<TreePath> treePaths, String alias, Map<String, Object> paramMap) {

		// Without paths every member of the subset bound to :subsetId is returned. The status
		// table joins as t only when the filter carries a status.
		if ( treePaths.size() == 0 ) {
			// No filter. Get all concepts of the subset.
			return "select sc.concept_gid as gid, sc.snapshot_date from dts_subset_concept sc" + createSQLStatusTable("t", false, ssFilter) + " where subset_id = :subsetId" + createSQLStatusClause("t", "sc.concept_gid", null, ssFilter);
		} else if ( treePaths.size() == 1 ) {
			// subsetTarget true makes concept and subset filters join against subset membership
			// instead of namespace content.
			return createIncludeTreePathSQL(ssFilter, treePaths.get(0), alias, paramMap, true);
		} else {
			StringBuilder sb = new StringBuilder();
			for ( int i=0; i < treePaths.size(); i++ ) {
				TreePath treePath = treePaths.get(i);
				if ( i > 0 ) {
					sb.append("\nunion");
				}				
				sb.append(createIncludeTreePathSQL(ssFilter, treePath, alias, paramMap, true));
			}
			return sb.toString();
		}
	}

	/**
	 * Create a SQL query that represents the input include tree path. 
	 * 
	 * @param parentFilter
	 * @param tp
	 * @param alias
	 * @param paramMap
	 * @param subsetTarget
	 * @return String of SQL
	 */
	private String createIncludeTreePathSQL(SESearchFilter parentFilter, TreePath tp, String alias, Map<String, Object> paramMap, boolean subsetTarget) {
		// Produces one SELECT: the node at index 0 emits "select ... t", and every later node
		// emits an "and exists (...)" correlated on t.gid. Example path [C,D] becomes C's select
		// followed by D's exists clause.
		StringBuilder sb = new StringBuilder();

		// Loop through each filter in the tree path.
		Object filters[] = tp.getPath();
		int count = filters.length;
		
		// contentId and namespaceId start equal. Only contentId is switched to the subset id
		// below, so attribute filters keep filtering by namespace while concept and subset filters
		// work against the subset.
		int contentId = parentFilter.getNamespaceId();
		int namespaceId = contentId;
		// The subset id is used only when the target is a subset and the parent filter is a subset
		// filter.
		if ( subsetTarget && (parentFilter instanceof SESubsetFilter) ) {
			// Use the subset id so the JOIN will be performed on the opposite side.
			contentId = ((SESubsetFilter) parentFilter).getSubsetId();
		}

		
		for ( int i=0; i < count; i++ ) {
			Object filter = filters[i];

			// A newline separates node fragments; the SQL engine treats it as whitespace.
			sb.append("\n");
			if ( filter instanceof SEConceptFilter ) {
				
				
				// Only namespace parents set this flag. It mutates the concept filter itself, and
				// createSQLByPreviewKey later reads the flag to pick dts_concept or
				// dts_concept_arch.
				if (parentFilter instanceof SENamespaceFilter) {
					SENamespaceFilter nsFilter = (SENamespaceFilter) parentFilter;
					// Mark the concept filter as working version when no snapshot date
					// or a working revision time is given

					long time = DtsConstants.WORKING_REVISION_MINIMUM.getTime();
					if  (nsFilter.getSnapshotDate() != null)
						time = nsFilter.getSnapshotDate().getTimeInMillis();
					// Without a snapshot the working revision minimum is tested, which marks the
					// filter as a working version.
					boolean isWorkingVersion = DtsConstants.isWorkingVersion(time);
					((SEConceptFilter)filter).setIsWorkingVersion(isWorkingVersion);	
				}
				// Passing i as the index is what makes the first node a select and later nodes
				// exists conditions.
				sb.append(createSQL((SEConceptFilter) filter, contentId, i, paramMap, subsetTarget));				
			} else if ( filter instanceof SEAttributeFilter ) {
				sb.append(createSQL((SEAttributeFilter) filter, namespaceId, i, paramMap, subsetTarget));
			} else if ( filter instanceof SESubsetFilter ) {
				sb.append(createSQL((SESubsetFilter) filter, contentId, i, paramMap, subsetTarget));
			} else if ( filter instanceof List ) {
				// A raw List node is the concept list. It is written to scpTable and matched
				// through its preview key.
				sb.append(createSQL((List) filter, i, subsetTarget, parentFilter, paramMap));
			}
		}
		
		return sb.toString();
	}

	/**
	 * Create a SQL clause that excludes the concepts matching the input exclude filter. 
	 * 
	 * @param ef
	 * @param namespaceId
	 * @param snapshotDate
	 * @param alias
	 * @param paramMap
	 * @param subsetTarget
	 * @param whereCondition
	 * @return String
	 */
	private String createExcludeFilterSQL(SEExcludeFilter ef, int namespaceId, Calendar snapshotDate, String alias, Map<String, Object> paramMap, boolean subsetTarget, boolean whereCondition) {
		
		// Emits nothing when the exclude tree has no paths. Otherwise it emits a single "where/and
		// not exists ( branch union branch ... )" correlated on alias.gid.
		StringBuilder sb = new StringBuilder();

		List<TreePath> excludeTreePaths = buildExcludeTreePathList(ef);
		List<TreePath> conceptExcludeTreePaths = new ArrayList<>();
		
		if ( excludeTreePaths.size() > 0 ) {
			
			// Decided once for the whole clause. Every branch then uses either the live or the
			// archive tree-path builder.
			boolean isCurrentNamespace = isCurrentNamespaceVersion(namespaceId, snapshotDate);
			
			// where is used when the enclosing query has no where yet (the wrapped tt query). and
			// is used when the clause follows a child filter's own where.
			sb.append((whereCondition) ? "\nwhere" : "\nand");
			sb.append(" not exists (");
			for ( int i=0; i < excludeTreePaths.size(); i++ ) {
				TreePath treePath = excludeTreePaths.get(i);
				
				boolean isConceptExcludeFilter = false;
				
                // In archive mode, a path whose first node is a concept exclude with ALL or
                // ONLY_DESCENDANTS_OF is collected for the preview-key branch built after the
                // loop.
                if (treePath != null && treePath.getPath() != null && treePath.getPath().length > 0) {
                	Object obj = treePath.getPath()[0];
                	if (!isCurrentNamespace && obj instanceof SEConceptExcludeFilter) {
                		
                		SEConceptExcludeFilter cef = (SEConceptExcludeFilter)obj;
                		if (SEConceptFilterModifier.ALL.equals(cef.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cef.getModifier())) {
                			isConceptExcludeFilter = true;
                			conceptExcludeTreePaths.add(treePath);
                		}
                	}
                }

				// A union separator precedes every branch except the first. The endsWith check
				// covers the case where earlier branches were collected instead of emitted.
				if (!isConceptExcludeFilter) {   
                	if (sb != null && !sb.toString().endsWith("not exists (")) {
                		sb.append("\nunion");
                	}
				}	

				// The collected descendant paths still pass through the builders below;
				// createArchiveExcludeTreePathSQL emits nothing for their descendant nodes.
				if (isCurrentNamespace) {
					String str = createExcludeTreePathSQL(ef, namespaceId, treePath, alias, paramMap, subsetTarget);
					sb.append(str);
				} else {
					// isCurrentNamespace is false only when snapshotDate is non-null, so
					// getTimeInMillis is reached with a date present.
					String str = createArchiveExcludeTreePathSQL(ef, namespaceId, treePath, alias, snapshotDate.getTimeInMillis(), paramMap, subsetTarget);
					sb.append(str);
				}
			}

			boolean foundOne = false;
			boolean isFirst = true;
			// All collected descendant excludes are merged into one branch that selects scpTable
			// rows of this subset for alias.gid, filtered by their preview keys. Example: two such
			// excludes give "and (S.PREVIEW_KEY = 'k1' OR S.PREVIEW_KEY = 'k2')".
			if (conceptExcludeTreePaths.size() > 0) {
				foundOne = true;
				if (isFirst) {
					isFirst = false;
                	if (sb != null && !sb.toString().endsWith("not exists (")) {
                		sb.append("\nunion");
                	}
					// subsetId and scpTable are the instance's own. The preview keys matched here
					// were written under that same subset id by addConceptList.
					sb.append("\nselect s.concept_gid as gid from " + scpTable + " s where s.subset_id = " + subsetId + " and S.CONCEPT_GID = " + alias + ".GID");
					sb.append("\nand (");
				}
				// Reached only in archive mode, where snapshotDate is non-null.
				String str = createConceptExcludeTreePathSQL(ef, namespaceId, conceptExcludeTreePaths, alias, snapshotDate.getTimeInMillis(), paramMap, subsetTarget);
				sb.append(str);
			} 
			// Closes the "and (" group of preview-key conditions; the next append closes "not
			// exists (".
			if (foundOne)
				sb.append("\n)");
			sb.append("\n)");
		}
		
		return sb.toString();
	}

    private String createExcludeTreePathSQL(SEExcludeFilter parentFilter, int namespaceId, TreePath tp, String alias, Map<String,Object> paramMap, boolean subsetTarget) {
        StringBuilder sb = new StringBuilder();
        Object[] filters = tp.getPath();
        int count = filters.length;
        // Within one exclude path, the first node selects te correlated to alias.gid, and later
        // nodes add "and exists" conditions on te.gid. The path therefore excludes concepts
        // matching all of its nodes.
        for (int i = 0; i < count; i++) {
            Object filter = filters[i]; // one of List, SEConceptExcludeFilter, SEAttributeExcludeFilter, SESubsetExcludeFilter
            boolean firstExclude = (i == 0);
            sb.append("\n");
            if (filter instanceof List) {
                // The concept list is resolved to a preview key before its SQL is returned.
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
     * The key has the form CL-<thread id>-<n>. n comes from a static counter shared by all
     * instances; for example, the third key made on thread 42 is CL-42-3.
     */
    private String makePreviewKey() {
        return "CL-" + Thread.currentThread().getId() + "-" + (++conceptsListCount);
    }

    private String addConceptList(List<SEConcept> concepts) {
        // The set drops duplicate concepts, so each gid is inserted once per key.
        Set<Long> gids = new HashSet<Long>();
        for (SEConcept concept : concepts) {
            gids.add(DtsDaoUtil.toGid(concept.getNamespaceId(), concept.getId()));
        }
        return addConceptList(gids);
    }

    /**
     * A time of 0 makes the rows carry the current time.
     */
    private String addConceptList(Set<Long> gids) {
        return addConceptList(gids, 0);
    }

    private String addConceptList(Set<Long> gids, long time) {
        logger.info("* * * ADDING RECORDS TO THE TEMP TABLE * * *");

        // A fresh key per call keeps each list's rows apart from lists already written in the same
        // build.
        String previewKey = makePreviewKey();
        // Zero or negative time means "now", so rows never carry an epoch timestamp.
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        
        
        Set<Long> gidBatch = new HashSet<Long>(BATCH_SIZE);
        int updateCount = 0;
        Timer timer = new Timer();
        timer.start();
        for (Long gid : gids) {
            updateCount++;
            gidBatch.add(gid);
            
            // Flushes a full batch, for example after gids 250 and 500 of a 600-gid set.
            if (gidBatch.size() >= BATCH_SIZE) {
                insertGidsBatchToTempTable(gidBatch, previewKey, time);
                gidBatch.clear();
            }
            // Counts every gid walked, so the message shows positions 10000, 20000 and so on
            // against the set size.
            if (updateCount % LOG_BATCH_SIZE == 0) {
                logger.info("Adding gids to temp table:  " + updateCount + " of " + gids.size());
            }
        }
        // Writes the remainder. An empty remainder is skipped inside insertGidsBatchToTempTable.
        insertGidsBatchToTempTable(gidBatch, previewKey, time);
        gidBatch.clear();
        timer.stop();
        logger.info("Added gids to temp table:  " + updateCount + " of " + gids.size() + " in " + timer.getElapsedTimeAsString());
        // The key is returned even when no gid was inserted. SQL joining on it then finds no rows
        // for this list.
        return previewKey;
    }


    /**
     * All values are inlined: subsetId, the generated key, numeric gids and the timestamp's string
     * form. Returns the database's count of inserted rows, or 0 for an empty set.
     */
    private int insertGidsBatchToTempTable(Set<Long> gids, String previewKey, long time) {
        int rowsInserted = 0;
        // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff, which fits both the Oracle mask
        // below and the string literal of the VALUES form.
        Timestamp timestamp = new Timestamp(time);
        if (gids.size() > 0) {
            List<String> valueClauses = new ArrayList<String>();
            String sql = "";
            // Oracle gets one "select ... from dual" row per gid, combined with union all under a
            // WITH clause. Other databases get one tuple per gid in a multi-row VALUES list.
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

            // Flush and clear push the insert out at once and empty the persistence context, so
            // later native queries in this build see the rows.
            rowsInserted = entityManager.createNativeQuery(sql).executeUpdate();
            entityManager.flush();
            entityManager.clear();
        }
        return rowsInserted;
    }

    /**
     * Writing the rows and building the SQL are done in this order because the SQL only refers to
     * the key.
     */
    private String createSQL(List<SEConcept> concepts, int index, boolean subsetTarget, Object parentFilter, Map<String,Object> paramMap) {
        String sql = "";
        String previewKey = addConceptList(concepts);
        sql = createSQLByPreviewKey(previewKey, index, subsetTarget, parentFilter);
        return sql;
    }

    private String createSQLByPreviewKey(String previewKey, int index, boolean subsetTarget, Object parentFilter) {
        String sql = "";
        // Index 0 produces a full select; any later index produces an "and exists" condition on
        // t.gid.
        if (index == 0) {
            if (subsetTarget) {
                // For a subset target, key rows are joined to this subset's dts_subset_concept
                // entries bound via :subsetId, and each member's own snapshot_date is reported.
                sql = "select gid, snapshot_date from ( " +
                        "select s.concept_gid as gid, sc.snapshot_date from " + scpTable + " s, dts_subset_concept sc" + createSQLStatusTable("c", false, parentFilter) + " where s.subset_id = " + subsetId + " and s.preview_key = '" + previewKey + "'" +
                        createSQLStatusClause("c", "s.concept_gid", null, parentFilter) + " and s.concept_gid = sc.concept_gid and sc.subset_id = :subsetId) t ";
            } else {
                // Only a concept filter marked as not a working version switches to the archive
                // table. Lists and other parents stay on dts_concept.
                String tableName = "dts_concept";
                if (parentFilter instanceof SEConceptFilter) {
                    SEConceptFilter conceptFilter = (SEConceptFilter) parentFilter;
                    boolean isWorkingVersion = conceptFilter.isIsWorkingVersion();
                    if (!isWorkingVersion) {
                        tableName = "dts_concept_arch";
                    }
                }
                sql = "";
                if ("dts_concept_arch".equals(tableName.toLowerCase())) {
                    // Archive rows report :time as snapshot_date, and the revision window below
                    // pins them to that instant.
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
                // Always restricts to :namespaceId or :baseNamespaceId, so the caller must bind
                // both, even when the namespace has no base.
                sql += " and t.namespace_id IN ( :namespaceId, :baseNamespaceId)";
            }
        } else {
            // Later-index conditions check the flag too and add the archive status table and
            // revision window when it is false.
            boolean iwv = true;
            if (parentFilter instanceof SEConceptFilter) {
                SEConceptFilter conceptFilter = (SEConceptFilter) parentFilter;
                iwv = conceptFilter.isIsWorkingVersion();
            }
            // Correlates on t.gid, so the base select of the same path must expose alias t.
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
     * Dispatch order: subset targets read the subset hierarchy, thesaurus namespaces read Parent
     * Of associations, and everything else reads the concept hierarchy tables.
     */
    private String createSQL(SEConceptFilter cf, int contentId, int index, Map<String,Object> paramMap, boolean subsetTarget) {
        String sql = "";
        if (subsetTarget) {
            sql = createSQLFromSubsetHierarchy(cf, contentId, index);
        } else if (isThesaurus(cf.getConcept().getNamespaceId())) {
            sql = createSQLFromAssociation(cf, index);
        } else {
            long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
            
            // contentId -1 means all namespaces, and the namespace restrictions below are then
            // omitted.
            boolean all = contentId == -1;

            // For a single local namespace, ALL and ONLY_DESCENDANTS_OF are resolved through
            // namespaceDao at the working revision and stored under a preview key. Other modifiers
            // fall through to the checks below.
            if (!all && isLocal(contentId)) {
                if (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
                    // ALL includes the starting concept itself; ONLY_DESCENDANTS_OF does not.
                    String previewKey = addDirectSupsDescendantsData(conceptGid, contentId, SEConceptFilterModifier.ALL.equals(cf.getModifier()), DtsConstants.WORKING_REVISION_MINIMUM.getTime());
                    sql = createSQLByPreviewKey(previewKey, index, subsetTarget, cf);
                }
            } else if (cf.getModifier() == null) {
                // With no modifier, only the concept itself matches, narrowed to :namespaceId
                // unless all namespaces are targeted.
                if (index == 0) {
                    sql = "select t.gid, t.snapshot_date from ( select gid, namespace_id, revision_in as snapshot_date from dts_concept where gid = " + conceptGid + createSQLStatusClause(null, null, null, cf) + ") t" + (all ? "" : " where t.namespace_id = :namespaceId");
                } else {
                    sql = " and exists ( select 1 from dts_concept where gid = t.gid and gid = " + conceptGid + createSQLStatusClause(null, null, null, cf) + ")";
                }
            } else if (SEConceptFilterModifier.ALL.equals(cf.getModifier())) {
                if (index == 0) {
                    // ALL unions the concept's descendants from dts_direct_sups_plus with the
                    // concept itself.
                    sql = "select t.gid, t.snapshot_date from ( select s.concept_gid as gid, s.namespace_id, s.revision_in as snapshot_date from dts_direct_sups_plus s" + createSQLStatusTable("t", false, cf) + " where s.superconcept_gid = " + conceptGid + createSQLStatusClause("t", "s.concept_gid", null, cf) + " union select gid, namespace_id, revision_in as snapshot_date from dts_concept where gid = " + conceptGid + createSQLStatusClause(null, null, null, cf) + ") t" + (all ? "" : " where t.namespace_id = :namespaceId");
                } else {
                    sql = " and exists ( select 1 from dts_direct_sups_plus d" + createSQLStatusTable("c", false, cf) + " where d.concept_gid = t.gid and d.superconcept_gid = " + conceptGid + createSQLStatusClause("c", "d.concept_gid", null, cf) + " union select 1 from dts_concept where gid = t.gid and gid = " + conceptGid + createSQLStatusClause(null, null, null, cf) + ")";
                }
            } else if (SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
                if (index == 0) {
                    // ONLY_DESCENDANTS_OF uses dts_direct_sups_plus without the concept itself.
                    // The namespace test is placed on the sups row.
                    sql = "select t.gid, t.revision_in as snapshot_date from dts_direct_sups_plus ds, dts_concept t where ds.concept_gid = t.gid" + createSQLStatusClause("t", null, null, cf) + (all ? "" : " and ds.namespace_id = :namespaceId") + " and ds.superconcept_gid = " + conceptGid;
                } else {
                    sql = " and exists ( select 1 from dts_direct_sups_plus d" + createSQLStatusTable("c", false, cf) + " where d.concept_gid = t.gid" + (all ? "" : " and d.namespace_id = :namespaceId") + createSQLStatusClause("c", "d.concept_gid", null, cf) + " and d.superconcept_gid = " + conceptGid + ")";
                }
            }
            // Tested after the chain above, so ONLY_CHILD_OF always yields one level of
            // dts_direct_sups, local or not, restricted to :namespaceId or :baseNamespaceId.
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
        if (cf.getExcludeFilter() != null) {
            StringBuilder sb = new StringBuilder(sql);
            sb.append("\n");
            // A null snapshot makes createExcludeFilterSQL treat the namespace as current, and
            // whereCondition false prefixes "and", because this SQL already has its own where.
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
        // Looks up the association type named Parent Of in the given namespace. The first match is
        // returned, or -1 when there is none.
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

    private boolean isThesaurus(int namespaceId) {
        // A namespace counts as a thesaurus when its type code is T, in any case. An unknown id is
        // not a thesaurus.
        NamespaceEntity entity = entityManager.find(NamespaceEntity.class, namespaceId);
        if (entity != null) {
            if ("T".equalsIgnoreCase(entity.getNamespaceType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Thesaurus concept filter at the working revision. Children are one Parent Of hop away;
     * descendants are found by a Java walk.
     */
    private String createSQLFromAssociation(SEConceptFilter cf, int index) {
        String sql = "";
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        long parentGid = findParentOfAssociationGid((cf.getConcept().getNamespaceId()));
        // The test excludes ALL and ONLY_DESCENDANTS_OF, so this block handles ONLY_CHILD_OF and
        // the null modifier, and the else branch handles descendants.
        if (!SEConceptFilterModifier.ALL.equals(cf.getModifier()) && !SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
                if (index == 0) {
                    // The concept's children are the to side of Parent Of associations whose from
                    // side is the concept.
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
            // ALL seeds the set with the concept itself before the walk adds its descendants.
            String previewKey = addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()));
            // subsetTarget is false because thesaurus filters here always target namespace
            // content.
            sql = createSQLByPreviewKey(previewKey, index, false, cf);
        }
        return sql;
    }


    /**
     * Exclude counterpart: the first node selects te tied to alias.gid, and later nodes add "and
     * exists" conditions on te.gid.
     */
    private String createExcludeSQLFromAssociation(SEConceptExcludeFilter cf, boolean firstExclude, String alias) {
        String sql = "";
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        long parentGid = findParentOfAssociationGid((cf.getConcept().getNamespaceId()));
        if (!SEConceptFilterModifier.ALL.equals(cf.getModifier()) && !SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
                if (firstExclude) {
                    // The concept is excluded when it is a direct Parent Of child of the filter
                    // concept.
                    sql = " select te.to_concept_gid as gid from dts_concept_association te, dts_concept c where c.gid = " + alias + ".gid and te.type_gid = " + parentGid + " and te.to_concept_gid = c.gid and te.from_concept_gid = " + conceptGid + createSQLStatusClause("c", null, null, cf);
                } else {
                    sql = " and exists ( select 1 from dts_concept_association ca, dts_concept c where c.gid = te.gid and ca.type_gid = " + parentGid + " and ca.to_concept_gid = c.gid and ca.from_concept_gid = " + conceptGid + createSQLStatusClause("c", null, null, cf) + ")";
                }
            } else if (cf.getModifier() == null) {
                if (firstExclude) {
                    sql = " select te.gid from dts_concept te where te.gid = " + alias + ".gid and te.gid = " + conceptGid + createSQLStatusClause("te", null, null, cf);
                } else {
                    sql = " and exists ( select 1 from dts_concept c where c.gid = te.gid and c.gid = " + conceptGid + createSQLStatusClause("c", null, null, cf) + ")";
                }
            }
        } else {
            // Descendant excludes are matched through a preview key instead of SQL over the
            // association table.
            String previewKey = addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()));
            return createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);
        }
        return sql;
    }

    /**
     * Create SEConceptFilter sql for the case of data type is association.
     * @param cf - concept filter
     * @param index - index of this filter in the list. Only the first gets select clause
     * @param time - time to use for sql
     * @return SQL string
     */
    private String createSQLFromAssociation(SEConceptFilter cf, int index, long time) {
        String sql = "" ;
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        long parentGid = this.findParentOfAssociationGid(cf.getConcept().getNamespaceId());
        
        // Descendants are resolved at the snapshot time, and the walk passes only through children
        // whose status equals the filter's status, when one is set.
        if (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            String previewKey = this.addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()), time, cf.getStatus());
            String rtn = this.createSQLByPreviewKey(previewKey, index, false, cf);
            return rtn;
            
        } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
            if (index == 0) {
                // Both the association and the child concept must be alive at :time.
                sql = " select t.gid, t.revision_in as snapshot_date from dts_concept_assn_arch ca, dts_concept_arch t where ca.to_concept_gid = t.gid and ca.revision_in <= :time " +
                "and ca.revision_out > :time and ca.type_gid = " + parentGid + " and t.revision_in <= :time and t.revision_out > :time and ca.from_concept_gid = " + conceptGid + 
                this.createSQLStatusClause("t", null, null, cf);
            } else {
                // Like the subset hierarchy builders, this later-filter fragment is an
                // "and exists (...)" clause correlated on t.gid.
                sql = " and exists ( select 1 from dts_concept_assn_arch ca, dts_concept_arch c where c.gid = t.gid and c.revision_in <= :time and c.revision_out > :time and ca.revision_in <= :time and ca.revision_out > :time " +
                "and ca.to_concept_gid = c.gid and ca.type_gid = " + parentGid + " and ca.from_concept_gid = " + conceptGid + this.createSQLStatusClause("c", null, null, cf) + ")";
            }
        } else if (cf.getModifier() == null) {
            if (index == 0) {
                // With no modifier, the concept itself must exist in the archive at :time.
                sql = " select t.gid, t.revision_in as snapshot_date from dts_concept_arch t where t.revision_in <= :time " +
                "and t.revision_out > :time and t.gid = " + conceptGid + this.createSQLStatusClause("t", null, null, cf);
            } else {
                sql = " and exists ( select 1 from dts_concept_arch c where c.gid = t.gid and c.gid = " + conceptGid + " and c.revision_in <= :time and c.revision_out > :time" +
                this.createSQLStatusClause("c", null, null, cf) + ")";
            }
        }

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
        String sql = "" ;
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        long parentGid = this.findParentOfAssociationGid(cf.getConcept().getNamespaceId());
        
        // The preview-key rows carry the snapshot time rather than the current time.
        if (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            String previewKey = this.addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()), time, cf.getStatus());
            return this.createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);
            
        } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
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
                // Ties the archived concept to the outer alias and checks that it is the filter
                // concept itself.
                sql = " select te.gid from dts_concept_arch te where te.gid = " + alias + ".gid and te.revision_in <= :time and te.revision_out > :time and te.gid = " + conceptGid
                + this.createSQLStatusClause("te", null, null, cf);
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
        // This subsetId parameter shadows the field. It is the filter's content id, used only for
        // the descendant walk, while the SQL binds :subsetId.
        String sql = "" ;
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        
        if (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            // An empty key means the subset hierarchy gave no descendants, which triggers the
            // fallbacks below.
            String previewKey = this.addSubsetHierarchyDescendantsData(conceptGid, subsetId, SEConceptFilterModifier.ALL.equals(cf.getModifier()));
            
            // Fallback order is thesaurus associations, then the Ontylog concept hierarchy, each
            // looked up by the concept's own namespace.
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
            // subsetTarget true joins the key rows to the target subset's members, so descendants
            // outside the subset drop out.
            return this.createSQLByPreviewKey(previewKey, index, true, cf);
        } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
            if (index == 0) {
                // One level of the subset hierarchy: members whose superconcept is the filter
                // concept.
                sql = " select gid, snapshot_date from ( select sh.concept_gid as gid, sh.revision_in as snapshot_date from dts_subset_hierarchy sh " +
                "where sh.subset_id = :subsetId and sh.superconcept_gid = " + conceptGid + ") t";
            } else {
                sql = " and exists ( select 1 from dts_subset_hierarchy sh where sh.subset_id = :subsetId and sh.superconcept_gid = " + conceptGid + ")";
            }
        } else if (cf.getModifier() == null) {
            if (index == 0) {
                // With no modifier the concept matches only as a member of the bound subset.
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
        // Same resolution order as the include builder, but the result is expressed as exclude SQL
        // on te.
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
                // The status table, when present, is joined as ce on the hierarchy row's
                // concept_gid.
                sql = " select te.concept_gid as gid from dts_subset_hierarchy te" + this.createSQLStatusTable("ce", false, cf) +
                " where te.concept_gid = " + alias + ".gid and te.subset_id = :subsetId" 
                + this.createSQLStatusClause("ce", "te.concept_gid", null, cf)
                + " and te.superconcept_gid = " + conceptGid;
            } else {
                sql = " and exists ( select 1 from dts_subset_hierarchy sh" + this.createSQLStatusTable("ce", false, cf) +
                " where sh.concept_gid = te.gid and sh.subset_id = :subsetId" 
                + this.createSQLStatusClause("ce", "sh.concept_gid", null, cf)
                + " and sh.superconcept_gid = " + conceptGid + ")";
            }
        } else if (cf.getModifier() == null) {
            if (firstExclude) {
                // Excludes the concept only when it is itself a member of the bound subset.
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
        // Archive version: the hierarchy walk and the fallbacks run at time, and the SQL uses
        // :time windows.
        String sql = "" ;
        long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
        
        if (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
            // Uses the archive subset hierarchy at time; an empty key again triggers the
            // fallbacks.
            String previewKey = this.addSubsetHierarchyDescendantsData(conceptGid, subsetId, SEConceptFilterModifier.ALL.equals(cf.getModifier()), time);
            
            if (previewKey.length() == 0) {
                
                if (this.isThesaurus(cf.getConcept().getNamespaceId())) {
                    // If nothing found in subset hierarchy for subsumption subsets (assume thesaurus underneath), 
                    // use the thesaurus association.
                    long parentGid = this.findParentOfAssociationGid(cf.getConcept().getNamespaceId());
                    // The thesaurus fallback also filters its walk by the filter's status.
                    previewKey = this.addAssnDescendantsData(conceptGid, parentGid, SEConceptFilterModifier.ALL.equals(cf.getModifier()), time, cf.getStatus());
                } else {
                    // else use the concept hierarchy (direct sups)
                    previewKey = this.addDirectSupsDescendantsData(conceptGid, cf.getConcept().getNamespaceId(), SEConceptFilterModifier.ALL.equals(cf.getModifier()), time);
                }
            }
            return this.createSQLByPreviewKey(previewKey, index, true, cf);
        } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
            if (index == 0) {
                // Children are taken from archived subset hierarchy rows alive at :time.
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
                // With no modifier, a subset hierarchy row for the concept itself, alive at :time,
                // is required.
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
        // Archive exclude variant of the subset hierarchy builder, with the same fallbacks driven
        // by time.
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
            return this.createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);

        } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
            if (firstExclude) {
                String subsetSql = " from dts_subset_hierarchy_arch sh" + this.createSQLStatusTable("c", false, cf) +
                " where sh.subset_id = :subsetId and sh.superconcept_gid = " + conceptGid + 
                " and sh.revision_in <= :time and sh.revision_out > :time" +
                this.createSQLStatusClause("c", "sh.concept_gid", null, cf);
                // Wrapped as derived table te, so later nodes of the path can correlate on te.gid.
                sql = " select te.gid from (select sh.concept_gid as gid" + subsetSql + ") te where te.gid = " + alias + ".gid";
            } else {
                sql = " and exists ( select 1 from dts_subset_hierarchy_arch sh" + this.createSQLStatusTable("c", false, cf) +
                " where sh.subset_id = :subsetId and sh.superconcept_gid = " + conceptGid + 
                " and sh.revision_in <= :time and sh.revision_out > :time" +
                this.createSQLStatusClause("c", "sh.concept_gid", null, cf) + ")";
            }
        } else if (cf.getModifier() == null) {
            if (firstExclude) {
                // With no modifier, the archived concept itself is matched by gid at :time.
                sql = " select te.gid from dts_concept_arch te where te.gid = " + alias + ".gid and te.revision_in <= :time and te.revision_out > :time" +
                this.createSQLStatusClause("te", null, null, cf) + " and te.gid = " + conceptGid;
            } else {
                sql =  " and exists ( select 1 from dts_concept_arch c where c.gid = te.gid and c.revision_in <= :time and c.revision_out > :time" + 
                this.createSQLStatusClause("c", null, null, cf) + " and c.gid = " + conceptGid + ")";
            }
        }
        
        return sql;
    }
	/**
	 * Numbers the attrValue parameters of live attribute filters; the first one binds attrValue1.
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
		// Subset filter at the working or a past revision. The filter's subset id is inlined,
		// while the target subset is bound as :subsetId.
		String sql = "";
		
		int filterSubsetId = sf.getSubsetId();
		
		// Live membership of the filter subset is used when its snapshot is the working revision.
		if (DtsDaoUtil.isWorkingRevision(sf.getSnapshotDate())) {
		    if (index == 0) {
		        if (subsetTarget) {
                    // For a subset target the result is the intersection of the target subset
                    // (:subsetId) and the filter subset, reporting the target's snapshot dates.
                    sql = "select gid, snapshot_date from (" +
                            "select sc.concept_gid as gid, sc.snapshot_date from dts_subset_concept sc, dts_subset_concept sc1" +
                            createSQLStatusTable("c", false, sf) +
                            " where sc.subset_id = :subsetId" + 
                            " and sc1.subset_id = " + filterSubsetId +
                            " and sc.concept_gid = sc1.concept_gid" +
                            createSQLStatusClause("c", "sc.concept_gid", null, sf) +
                            ") t";
		        } else {
		            // For namespace content the result is the filter subset's members that are
		            // live concepts of the namespace, unless contentId is -1.
		            sql = "select t.gid, sc.snapshot_date from dts_subset_concept sc, dts_concept t" +
		                    " where sc.subset_id = " + filterSubsetId + " and sc.concept_gid = t.gid" + 
		                    createNamespaceSQLJoin("t", contentId) +
		                    createSQLStatusClause("t", null, null, sf);
		        }
            } else {
                sql = " and exists ( select 1 from dts_subset_concept s" + 
                        createSQLStatusTable("c", false, sf) +
                        " where s.subset_id = " + filterSubsetId + " and s.concept_gid = t.gid" + 
                        createSQLStatusClause("c", "s.concept_gid", null, sf) +
                        ")";
            }
		} else {
		    // Each historical filter gets its own time parameter, for example subsetTime3. Its
		    // Timestamp is put into paramMap at once, so the caller binds it together with the
		    // SQL.
		    String timeParam = "subsetTime" + (++snapshotDateCount);
            paramMap.put(timeParam, new Timestamp(sf.getSnapshotDate().getTimeInMillis()));
            if (index == 0) {
		        if (subsetTarget) {
		            sql = "select gid, snapshot_date from ( " + 
                    		"select sc.concept_gid as gid, sc.snapshot_date from dts_subset_concept sc, dts_subset_concept_arch sc1" +
                            createSQLStatusTable("c", false, sf) + 
                    	    " where sc.subset_id = :subsetId" +
                    	    " and sc1.subset_id = " + filterSubsetId +
                    	    " and sc.concept_gid = sc1.concept_gid" +
                    	    " and sc1.revision_in <= :" + timeParam +
                    	    " and sc1.revision_out > :" + timeParam +
                    	    createSQLStatusClause("c", "sc.concept_gid", null, sf) +
                    	    ") t";
                } else {
                    // Filter membership comes from the subset archive at the filter's own
                    // snapshot, not at :time.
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
		
		if (sf.getExcludeFilter() != null) {
		    StringBuilder sb = new StringBuilder(sql);
		    sb.append("\n");
		    // A null snapshot makes the exclude clause read live tables; whereCondition false
		    // prefixes "and".
		    sb.append(createExcludeFilterSQL(sf.getExcludeFilter(), contentId, null, "t", paramMap, subsetTarget, false));
		    sql = sb.toString();
		}
		
		return sql;
	}
	
	/**
	 * Gives " and <alias>.namespace_id = <id> " for a positive id. Zero or negative gives a single
	 * space, which adds no condition.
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
		// Live attribute filter. The pattern is bound as a parameter, and the structure depends on
		// the attribute and on whether the target is a subset.
		String sql = "";
		String valueParam = "attrValue" + (++attributeValueCount);
		// A null value becomes "*" before prepareLikePattern, so an empty filter value matches
		// every name.
		paramMap.put(valueParam, DtsDaoUtil.prepareLikePattern(af.getValue() == null ? "*" : af.getValue()));
		String value = ":" + valueParam;

		// Names match against the value_u column compared with UPPER(pattern), using the escape
		// character from DtsDaoUtil.
		if (SESearchAttribute.CONCEPT_NAME.equals(af.getAttribute())) {			
			// Subset targets join dts_subset_concept for :subsetId and report the membership
			// snapshot; namespace targets report revision_in.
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
					sql = " and exists ( select 1 from dts_concept where gid = t.gid" + createNamespaceSQLJoin(null, namespaceId) + createSQLStatusClause(null, null, null, af) + " and value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() + ")";					
				}
			}
		} else if (SESearchAttribute.KIND.equals(af.getAttribute())) {
			// typeGid is either " = <gid>" or an " IN (select gid ... where name = :typeNameN)"
			// subquery chosen by buildTypeGid.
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
				// The later-index kind condition checks kind_gid only.
				sql = " and exists ( select 1 from dts_concept where gid = t.gid and kind_gid " + typeGid + ")";
			}
		} else if (SESearchAttribute.PROPERTY.equals(af.getAttribute())) {
			String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, false, subsetTarget);
			String valueMatch = "";
			// Only the MATCHES operator adds a value test; otherwise any property of the given
			// type matches.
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
			// A concept matches when its name or any synonym term matches the pattern. The two
			// sides are unioned inside derived table t.
			if (index == 0) {
				if (subsetTarget) {
					sql = "select t.gid, snapshot_date from ( select c.gid, sc.snapshot_date from dts_concept c, dts_synonym s, dts_term e, dts_subset_concept sc " +
						  "where sc.subset_id = :subsetId and sc.concept_gid = s.concept_gid and s.concept_gid = c.gid" + createSQLStatusClause("c", null, null, af) + " and s.term_gid = e.gid" +
						  getNamespaceFilterForCreateSQL("e", namespaceId) +
						  " and e.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() +
						  " union select c.gid, sc.snapshot_date from dts_concept c, dts_subset_concept sc where sc.subset_id = :subsetId" + createSQLStatusClause("c", null, null, af) + " and c.gid = sc.concept_gid and c.value_u like UPPER(" + value + ") escape " + DtsDaoUtil.getSqlEscape() + ") t where t.gid > 0";
				} else {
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
			// Synonyms are found through dts_synonym, typed by type_gid, with their text held in
			// dts_term.
			String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, false, subsetTarget);
			String valueMatch = "";

			if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
				// The value namespace defaults to the filter's namespace.
				// createValueNamespaceSQLJoin adds nothing for -1 or 0.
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
			// Associations run from the concept (from_concept_gid) to a target concept e, whose
			// name is matched under MATCHES.
			String typeGid = buildTypeGid(af.getAttribute(), af.getType(), paramMap, false, subsetTarget);
			String valueMatch = "";
			if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
				String namespaceFilterString = "";
				if (namespaceId > 0)
					namespaceFilterString += " ";
				else
					namespaceFilterString += " ";
				// Same default as for synonyms: the filter namespace unless a value namespace is
				// given.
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
		    // Exclude clauses of attribute filters are built against namespaceId, not a subset id.
		    sb.append(createExcludeFilterSQL(af.getExcludeFilter(), namespaceId, null, "t", paramMap, subsetTarget, false));
			sql = sb.toString();
		}

		return sql;
	}
	
	/**
	 * Returns the status of a search or exclude filter. Lists, null and other objects give null,
	 * and null turns off all status SQL.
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
	 * Adds ", dts_concept <prefix>" (or the archive table) to a FROM list only when the filter has
	 * a status. It must be paired with createSQLStatusClause using the same prefix, which supplies
	 * the join.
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
	 * Example: prefix c, join column s.concept_gid and status value X give " and s.concept_gid =
	 * c.gid and c.status = 'X'". Adding time column :time inserts " and c.revision_in <= :time and
	 * c.revision_out > :time" before the status test.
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
		// A null prefix yields an unqualified status column, for selects that name a single table.
		if (prefix == null) {
			sql += " and status = '" + st.value() + "'";
		} else {
			sql += " and " + prefix + ".status = '" + st.value() + "'";
		}
		return sql;
	}
	
	
	/**
	 * -1 means all namespaces and adds nothing. Otherwise it refers to :namespaceId, which the
	 * caller binds.
	 */
	private String createNamespaceSQLJoin(String alias, int namespaceId) {
		// -1 stands for all namespaces
		if (namespaceId == -1) {
			return "";
		} 
		
		String prefix = (alias != null) ? (alias + ".") : "";		
		
		return " and " + prefix + "namespace_id = :namespaceId";
	}
	
	/**
	 * The value namespace id is inlined as a literal; -1 and 0 both mean no restriction.
	 */
	private String createValueNamespaceSQLJoin(String alias, int valueNamespaceId) {
		if ((valueNamespaceId == -1) || (valueNamespaceId == 0)) {
			return "";
		} 
		
		String prefix = (alias != null) ? (alias + ".") : "";		
		
		return " and " + prefix + "namespace_id = " + valueNamespaceId;
	}
	
	/**
	 * Archive counterpart of createNamespaceSearchSQL. The time argument feeds Java-side
	 * descendant walks, while the SQL itself uses :time.
	 */
	private String createArchiveNamespaceSearchSQL(SENamespaceFilter nsFilter, 
			                                       List<TreePath> treePaths, 
			                                       String alias,
			                                       long time,
			                                       Map<String, Object> paramMap,
			                                       boolean isExtension,
			                                       Integer baseNamespaceId) {
		if (treePaths.size() == 0) {
			if (nsFilter.getNamespaceId() == -1) {
				throw new DTSServerValidationException("No filter is found under ALL Namespace");
			}
			
			String sql = "";
			// Without paths, every concept of the namespace (and of the base namespace for an
			// extension) that is alive at :time is returned, with :time as snapshot_date.
			if (isExtension && (baseNamespaceId != null)) {
				sql = "";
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
			
			if (i > 0) {
				// Newlines surround union so that branches stay readable in the logged SQL.
				sb.append("\nunion\n");
			}
			
			sb.append(createArchiveIncludeTreePathSQL(nsFilter, treePath, alias, time, paramMap, false));	
		}
		
		return sb.toString();
	}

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
		// Without paths, subset members alive at :time are returned. The status is judged at each
		// member's own snapshot_date.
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
		int contentId = parentFilter.getNamespaceId();
		// As in the live builder, only concept and subset filters switch to the subset id.
		if (subsetTarget && parentFilter instanceof SESubsetFilter) {
			contentId = ((SESubsetFilter) parentFilter).getSubsetId();
		}
		for (int i = 0; i < count; i++) {
			Object filter = filters[i];
			sb.append("\n");
			if (filter instanceof SEConceptFilter) {
				sb.append(createArchiveSQL((SEConceptFilter) filter, contentId, time, i, paramMap, subsetTarget));
			} else if (filter instanceof SEAttributeFilter) {
				// Attribute filters receive the namespace id directly from the parent filter.
				sb.append(createArchiveSQL((SEAttributeFilter) filter, parentFilter.getNamespaceId(), time, i, paramMap, subsetTarget));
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
			// The first node of the path produces the te select, and later nodes produce exists
			// conditions.
			boolean firstExclude = (i == 0);
			Object filter = filters[i];
			if (filter instanceof List<?>) {
				sb.append("\n");
				String str = createArchiveExcludeSQL((List<SEConcept>) filter, firstExclude, alias, subsetTarget, ef);
				sb.append(str);
			} else if (filter instanceof SEConceptExcludeFilter) {
				SEConceptExcludeFilter cef = (SEConceptExcludeFilter) filter;
				// ALL and ONLY_DESCENDANTS_OF concept excludes emit nothing here.
				// createExcludeFilterSQL collects paths that start with them and matches them
				// through preview keys.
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
		// Resolves each concept exclude in the collected paths to a preview key and joins the keys
		// with OR. Example output: S.PREVIEW_KEY = 'CL-7-1' followed by OR S.PREVIEW_KEY =
		// 'CL-7-2'.
		long parentGid = -1;
		StringBuilder sb = new StringBuilder();
		boolean firstExclude = true;
		boolean isThesaurus = false;
		// The thesaurus test uses the content namespace and is skipped for subset targets.
		if (!subsetTarget)
			isThesaurus = isThesaurus(namespaceId);
		for (TreePath tp : tps) {
			for (Object filter : tp.getPath()) {
				if (filter instanceof SEConceptExcludeFilter) {
					SEConceptExcludeFilter cf = (SEConceptExcludeFilter) filter;
					if (isThesaurus)
						parentGid = findParentOfAssociationGid(cf.getConcept().getNamespaceId());
					String previewKey = "";
					long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
					// Sources are tried in order: subset hierarchy (subset targets only),
					// thesaurus associations, then the Ontylog hierarchy. Each later source is
					// used only when the earlier ones gave an empty key.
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
					// OR joins keys across all paths, so a concept in any listed descendant set is
					// excluded.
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
		// The list is written to scpTable with the current time, and the archive SQL matches it by
		// key.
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
		if (index == 0) {
			// For subset targets, key rows are joined to the target subset's archive rows alive at
			// :time, with the status checked at :time.
			if (subsetTarget) {
				sql = "select gid, snapshot_date from (select s.concept_gid as gid, sc.snapshot_date from " + scpTable
						+ " s, dts_subset_concept_arch sc" + createSQLStatusTable("ce", true, parentFilter)
						+ " where s.subset_id = " + subsetId + " and s.preview_key = '" + previewKey + "'"
						+ " and s.concept_gid = sc.concept_gid and sc.subset_id = :subsetId"
						+ " and sc.revision_in <= :time and sc.revision_out > :time"
						+ createSQLStatusClause("ce", "s.concept_gid", ":time", parentFilter) + ") t";
			} else {
				// Non-subset rows report :time as snapshot_date and require the concept to be
				// alive in the archive.
				sql = "select t.gid, :time as snapshot_date from " + scpTable + " s, dts_concept_arch t"
						+ " where s.subset_id = " + subsetId + " and s.preview_key = '" + previewKey
						+ "' and s.concept_gid = t.gid" + " and t.revision_in <= :time and t.revision_out > :time"
						+ createSQLStatusClause("t", null, null, parentFilter);
			}
		} else {
			// Later nodes correlate on t.gid through a second alias cp of scpTable.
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
		// Marks the filter so that createSQLByPreviewKey chooses dts_concept_arch for past times.
		boolean isWorkingVersion = DtsConstants.isWorkingVersion(time);
		cf.setIsWorkingVersion(isWorkingVersion);
		long conceptGid;
		boolean all;
		String sql = "";
		if (subsetTarget) {
			sql = createSQLFromSubsetHierarchy(cf, contentId, index, time);
		} else if (isThesaurus(cf.getConcept().getNamespaceId())) {
			sql = createSQLFromAssociation(cf, index, time);
		} else {
			String previewKey;
			conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
			all = contentId == -1;
			// For non-local namespaces, descendants are read from dts_direct_sups_plus_arch in
			// SQL. Local namespaces use the Java walk below.
			if (!isLocal(contentId)
					&& (SEConceptFilterModifier.ALL.equals(cf.getModifier()) || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier()))) {
				if (SEConceptFilterModifier.ALL.equals(cf.getModifier())) {
					if (index == 0) {
						createSQLStatusTable("t", true, cf);
						// The namespace test sits outside the union, so the concept itself is kept
						// only when it belongs to :namespaceId unless all namespaces are targeted.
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
				// Local descendants come from namespaceDao at time, and ALL adds the concept
				// itself.
				previewKey = addDirectSupsDescendantsData(conceptGid, contentId,
						SEConceptFilterModifier.ALL.equals(cf.getModifier()), time);
				sql = createSQLByPreviewKey(previewKey, index, subsetTarget, cf);
			} else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
				// childrenOnly asks the DAO for direct children. The all flag is false here
				// because the modifier is ONLY_CHILD_OF.
				previewKey = addDirectSupsDescendantsData(conceptGid, contentId,
						SEConceptFilterModifier.ALL.equals(cf.getModifier()), time, true);
				sql = createSQLByPreviewKey(previewKey, index, subsetTarget, cf);
			} else if (cf.getModifier() == null) {
				// With no modifier only the concept itself is matched, via the archive table.
				sql = createOnlySelectedConceptSqlString(cf, index, conceptGid, all);
			}
			logger.info("Created sql string");
		}

		if (cf.getExcludeFilter() != null) {
			StringBuilder sb = new StringBuilder(sql);
			sb.append("\n");
			// The time is turned back into a calendar, so createExcludeFilterSQL decides between
			// live and archive from the same instant.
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
			// Requires both :namespaceId and :baseNamespaceId unless all namespaces are targeted.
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
		// A type with namespace -1 on a non-subset search is resolved by name. The name is bound
		// as typeName<N>, where N is the map size at that moment; a map holding 3 entries gives
		// typeName3, and the put makes the next name typeName4.
		if ((subsetTarget == false) && (type.getNamespaceId() == -1)) {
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
					// connects 'S' selects synonym association types and 'C' concept-to-concept
					// association types.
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
			// The name is stored only when the attribute was recognised. Other attributes get null
			// with no parameter added.
			if (value != null) {
				paramMap.put(param, type.getName());
			}
			return value;

		} else {
			// Otherwise the type is compared by its gid, built from its namespace id and id.
			return " = " + DtsDaoUtil.toGid(type.getNamespaceId(), type.getId());
		}
	}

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
        String sql = "";
        // Here the pattern is inlined as a literal rather than bound. sqlSafe doubles single
        // quotes, so O'Neil becomes O''Neil.
        String valueLC = this.sqlSafe(DtsDaoUtil.prepareLikePattern(filter.getValue() == null ? "*" : filter.getValue()));

        if (SESearchAttribute.CONCEPT_NAME.equals(filter.getAttribute())) {     // concept name matches value
            // Subset-relative searches judge each concept at its own subset snapshot_date, while
            // membership itself is taken at :time.
            if (subsetRelative) {
                if (index == 0) {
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
                    // Namespace searches report :time as the snapshot and require the concept to
                    // be alive at :time.
                    sql = "select t.gid, :time as snapshot_date from dts_concept_arch t where t.value_u like UPPER('"
                            + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                            + this.createNamespaceSQLJoin("t", namespaceId)
                            + this.createSQLStatusClause("t", null, null, filter)
                            + " and t.revision_in <= :time and t.revision_out > :time";
                } else {
                    sql = " and exists ( select 1 from dts_concept_arch where value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape()
                            + this.createNamespaceSQLJoin(null, namespaceId)
                            + this.createSQLStatusClause(null, null, null, filter)
                            + " and gid = t.gid"
                            + " and revision_in <= :time and revision_out > :time"
                            + ")";
                }
            }
        } else if (SESearchAttribute.KIND.equals(filter.getAttribute())) {      // concept kind
            String type = this.buildTypeGid(filter.getAttribute(), filter.getType(), params, true, subsetRelative);

            if (subsetRelative) {
                if (index == 0) {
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
                    // The kind test here is placed directly on alias t rather than in an exists
                    // subquery.
                    sql =  " and t.kind_gid " + type;
                }
            }
        } else if (SESearchAttribute.PROPERTY.equals(filter.getAttribute())) {      // (property x [= y])
            String type = this.buildTypeGid(filter.getAttribute(), filter.getType(), params, true, subsetRelative);
            String value = "";

            // Property values are tested only for MATCHES; otherwise the property type alone
            // decides.
            if (SEFilterOperator.MATCHES.equals(filter.getOperator()))
                value = " and p.value_u like UPPER('" + valueLC + "') escape " + DtsDaoUtil.getSqlEscape();

            if (subsetRelative) {
                if (index == 0) {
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
                    // Unions synonym-term matches with concept-name matches. Both are judged at
                    // each member's subset snapshot_date.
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
                    // The synonym side inlines namespaceId for the term namespace; the name side
                    // uses the :namespaceId join.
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
                // In subset mode an unset value namespace defaults to -1, meaning no restriction.
                // Namespace mode below defaults to the filter namespace instead.
                int valueNamespaceId = filter.getValueNamespaceId() != null ? filter.getValueNamespaceId() : -1;

                if (index == 0) {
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
                // Same default as the synonym case: an unset value namespace adds no restriction
                // in subset mode.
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

        if (filter.getExcludeFilter() != null) {
            StringBuilder builder = new StringBuilder(sql);
            builder.append("\n");
            // Excludes are evaluated at snapshotDate, converted back to a calendar.
            builder.append(this.createExcludeFilterSQL(filter.getExcludeFilter(), namespaceId, DtsDaoUtil.toDateTime(Long.valueOf(snapshotDate)), "t", params, subsetRelative, false));
            sql = builder.toString();
        }

        return sql;
    }
	
	private String createArchiveSQL(SESubsetFilter sf, int contentId, long time, int index, Map<String, Object> paramMap, boolean subsetTarget) {
		// Archive subset filter. Filter membership is taken live or at its own snapshot, and
		// target membership and concepts at :time.
		String sql = "";
		int filterSubsetId = sf.getSubsetId();
		if (DtsDaoUtil.isWorkingRevision(sf.getSnapshotDate())) {
			// A working-revision filter subset uses live membership, while the target subset comes
			// from its archive at :time.
			if (subsetTarget) {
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
			// Historical filter subsets get their own bound time, separate from :time.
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
				// Filter membership is taken at its own snapshot, while the concept itself must be
				// alive at :time.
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
		if (sf.getExcludeFilter() != null) {
			StringBuilder sb = new StringBuilder(sql);
			sb.append("\n");
			// The exclude clause is evaluated at the same time as this filter.
			sb.append(createExcludeFilterSQL(sf.getExcludeFilter(), contentId, DtsDaoUtil.toDateTime(time), "t", paramMap, subsetTarget, false));
			sql = sb.toString();
		}
		return sql;
	}
	
	/**
	 * The concept list is written under a new key, then matched as an exclude.
	 */
	private String createExcludeSQL(List<SEConcept> concepts, boolean firstExclude, String alias, Object parentFilter, Map<String, Object> paramMap) {
		String previewKey = addConceptList(concepts);
		String sql = createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, parentFilter);
		return sql;
	}
	
	/**
	 * Shared by live and archive paths, so the status table is always the live dts_concept.
	 */
	private String createExcludeSQLByPreviewKey(String previewKey, boolean firstExclude, String alias, Object parentFilter) {
		String sql = "";
		if (firstExclude) {
			// Wrapped as te so that later exclude nodes can correlate on te.gid.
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
	
	/**
	 * Live concept exclude. Subset targets use the subset hierarchy, thesaurus namespaces use
	 * associations, and others use the concept hierarchy.
	 */
	private String createExcludeSQL(int contentId, SEConceptExcludeFilter cf, boolean firstExclude, String alias, Map<String, Object> paramMap, boolean subsetTarget) {
		String sql = "";
		if (subsetTarget) {
			sql = createExcludeSQLFromSubsetHierarchy(cf, contentId, firstExclude, alias);
		} else {
		if (isThesaurus(cf.getConcept().getNamespaceId())) {
			sql = createExcludeSQLFromAssociation(cf, firstExclude, alias);
		} else {
			//handle exclude filter
			long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(),cf.getConcept().getId());
			// -1 marks a namespace that is not an extension (or all namespaces); the SQL then
			// reads the direct-sups tables directly.
			int baseNamespaceId = findBaseNamespaceId(contentId);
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
					if (firstExclude) {
						// ALL excludes descendants from dts_direct_sups_plus together with the
						// concept itself.
						sql = "select te.gid from ( select de.concept_gid as gid, de.namespace_id from dts_direct_sups_plus de" +
							createSQLStatusTable("ce", false, cf) + " where de.superconcept_gid = "+ conceptGid +
							createSQLStatusClause("ce", "de.concept_gid", null, cf) +
							" union select gid, namespace_id from dts_concept where gid = " + conceptGid +
							createSQLStatusClause(null, null, null, cf) +
							") te where te.gid = " + alias + ".gid";
					} else {
						sql = " and exists ( select 1 from dts_direct_sups_plus de" + createSQLStatusTable("ce", false, cf) +
							" where de.concept_gid = te.gid and de.superconcept_gid = " + conceptGid +
							createSQLStatusClause("ce", "de.concept_gid", null, cf) + 
							" union select 1 from dts_concept where gid = te.gid" + 
							createSQLStatusClause(null, null, null, cf) + 
							" and gid = " + conceptGid + ")";
					}
				} else if (SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
					if (firstExclude) {
						sql = "select gid from (select de.concept_gid as gid from dts_direct_sups_plus de" +
							createSQLStatusTable("ce", false, cf) +" where de.superconcept_gid = " + conceptGid + 
							createSQLStatusClause("ce", "de.concept_gid", null, cf) + " ) te where te.gid = " + alias +".gid"; 
					} else {
						sql = " and exists ( select 1 from dts_direct_sups_plus de"+ 
							createSQLStatusTable("ce", false, cf) +" where de.concept_gid = te.gid" + 
							createSQLStatusClause("ce", "de.concept_gid", null, cf) + 
							" and de.superconcept_gid = " + conceptGid + ")";
					}
				} else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
					if (firstExclude) {
						sql = "select gid from (select de.concept_gid as gid from dts_direct_sups de" +
							createSQLStatusTable("ce", false, cf) + " where de.superconcept_gid = " + conceptGid + 
							createSQLStatusClause("ce", "de.concept_gid", null, cf) + " ) te where te.gid = " + alias +".gid"; 
					} else {
						sql = " and exists ( select 1 from dts_direct_sups de"+ 
							createSQLStatusTable("ce", false, cf) +" where de.concept_gid = te.gid" + 
							createSQLStatusClause("ce", "de.concept_gid", null, cf) + 
							" and de.superconcept_gid = " + conceptGid + ")";
					}
				}
			} else {
				// For an extension namespace, descendants come from namespaceDao and are matched
				// by preview key. ONLY_CHILD_OF and no modifier fall through to the checks below.
				if (SEConceptFilterModifier.ALL.equals(cf.getModifier())) {
					String previewKey = addDirectSupsDescendantsData(conceptGid, contentId, true, DtsConstants.WORKING_REVISION_MINIMUM.getTime());
					return createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);
				} else if (SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
					String previewKey = addDirectSupsDescendantsData(conceptGid, contentId, false, DtsConstants.WORKING_REVISION_MINIMUM.getTime());
					return createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);
				} 
			}
			// Applies to both branches above, so ONLY_CHILD_OF always ends with this one-level
			// dts_direct_sups exclude.
			if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
				if (firstExclude) {
					sql = "select gid from (select de.concept_gid as gid from dts_direct_sups de" +
						createSQLStatusTable("ce", false, cf) +" where de.superconcept_gid = " + conceptGid + 
						createSQLStatusClause("ce", "de.concept_gid", null, cf) + ") te where te.gid = " + alias +".gid"; 
				} else {
					sql = " and exists ( select 1 from dts_direct_sups de"+ 
						createSQLStatusTable("ce", false, cf) +" where de.concept_gid = te.gid" + 
						createSQLStatusClause("ce", "de.concept_gid", null, cf) + 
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
		// The subset id is inlined; the snapshot decides between live and archived membership.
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
			// Each historical subset exclude gets its own bound time, placed in paramMap.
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
	
	/**
	 * With useAllNamespaces it emits a tautology so the clause can follow " and " without
	 * restricting; for example, id -1 gives " -1 = -1 ".
	 */
	private String getNamespaceFilterString(String tableAlias, boolean useAllNamespaces, int namespaceId){
		String namespaceFilterSqlString = "";
		if(useAllNamespaces){
			namespaceFilterSqlString = " "+namespaceId + " = " +namespaceId+" ";
		} else {
			namespaceFilterSqlString = " " + tableAlias + ".namespace_id = "+namespaceId+" ";
		}
		return namespaceFilterSqlString;
	}

  private String createExcludeSQL(int namespaceId, SEAttributeExcludeFilter af, boolean firstExclude, String alias, Map<String, Object> paramMap, boolean subsetTarget) {
    String sql = "";

    // The pattern is inlined after sqlSafe doubles any single quote.
    String value = sqlSafe(DtsDaoUtil.prepareLikePattern(af.getValue() == null? "*" : af.getValue()));
    // Zero or negative ids mean no namespace restriction through getNamespaceFilterString.
    boolean useAllNamespaces = namespaceId <= 0;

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
      // Type resolution may add a typeName parameter to paramMap.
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
        // The union of synonym and name matches is wrapped as te and tied to alias.gid.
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
        // The value namespace defaults to namespaceId and is added on top of the namespace filter
        // on e.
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

  /**
   * The list is written with the current time and then matched by key in the archive exclude.
   */
  private String createArchiveExcludeSQL(List<SEConcept> concepts, boolean firstExclude, String alias, boolean subsetTarget, Object parentFilter) {
    String previewKey = addConceptList(concepts);

    return createArchiveExcludeSQLByPreviewKey(previewKey, firstExclude, alias, subsetTarget, parentFilter);
  }

  private String createArchiveExcludeSQLByPreviewKey(String previewKey, boolean firstExclude, String alias, boolean subsetTarget, Object parentFilter) {
    String sql = "";

    // Subset targets additionally require membership in the target subset's archive at :time.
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
        // Non-subset excludes require the listed concept to be alive in the archive at :time.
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
   * Archive concept exclude, using the same dispatch as the live version with time applied.
   */
  private String createArchiveExcludeSQL(int contentId, SEConceptExcludeFilter cf, boolean firstExclude, String alias, long time, Map<String, Object> paramMap, boolean subsetTarget) {
    String sql = "";

    if (subsetTarget) {
      sql = createExcludeSQLFromSubsetHierarchy(cf, contentId, firstExclude, alias, time);
    } else if (isThesaurus(cf.getConcept().getNamespaceId())) {
      sql = createExcludeSQLFromAssociation(cf, firstExclude, alias, time);
    } else {
      long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
      boolean all = contentId == -1;

      if (SEConceptFilterModifier.ALL.equals(cf.getModifier())
              || SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
        // Descendants are resolved at time through namespaceDao, and the preview-key SQL is the
        // live form.
        String previewKey = addDirectSupsDescendantsData(conceptGid, contentId, SEConceptFilterModifier.ALL.equals(cf.getModifier()), time);
        return createExcludeSQLByPreviewKey(previewKey, firstExclude, alias, cf);
      } else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
        if (firstExclude) {
          // One level of the archived direct-sups table at :time, with the namespace restricted
          // unless all namespaces are targeted.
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
    // The subset id is inlined, and the snapshot chooses between live and archived membership.
    int filterSubsetId = sf.getSubsetId();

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
      paramMap.put(timeParam, new Timestamp(sf.getSnapshotDate().getTimeInMillis()));

      if (firstExclude) {
        // Membership is taken at the filter's own time, while the concept must be alive at :time.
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

    /**
     * baseTable is the outer alias the first exclude correlates with, and isSimpleSubset carries
     * the subsetTarget flag.
     */
    private String createArchiveExcludeSQL(int namespaceId, SEAttributeExcludeFilter af, boolean firstExclude, String baseTable,
            Map<String, Object> paramMap, boolean isSimpleSubset) {
        String sql = "";
        String value = sqlSafe(DtsDaoUtil.prepareLikePattern(af.getValue() == null ? "*" : af.getValue()));
        if (SESearchAttribute.CONCEPT_NAME.equals(af.getAttribute())) {
            // Subset mode judges each concept at its subset snapshot_date, with membership taken
            // at :time.
            if (isSimpleSubset) {
                if (firstExclude) {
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
                    // Namespace mode inlines namespaceId and checks the concept at :time.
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
            // The archive type subquery is used when resolving by name, bounded by :time.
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
            // A value test is added only for MATCHES.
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
                    sql = " and exists (select 1 from dts_concept_property_arch p" + createSQLStatusTable("ce", true, af)
                            + " where p.concept_gid = te.gid" + createSQLStatusClause("ce", "p.concept_gid", ":time", af)
                            + " and p.revision_in <= :time and p.revision_out > :time and p.type_gid " + typeGid + valueMatch
                            + " )";
                }
            }
        } else if (SESearchAttribute.CONCEPT_NAME_OR_SYNONYM.equals(af.getAttribute())) {
            if (isSimpleSubset) {
                if (firstExclude) {
                    // The union of synonym and name matches, judged at subset snapshot dates, is
                    // wrapped as te.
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
                    // Namespace mode judges concept, synonym and term at :time.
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
                // In subset mode an unset value namespace defaults to -1, which adds no
                // restriction.
                if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
                    int valueNamespaceId = (af.getValueNamespaceId() != null ? af.getValueNamespaceId().intValue() : -1);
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
                // In namespace mode an unset value namespace defaults to namespaceId.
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
                // The association target e must be alive at :time when a value is matched.
                if (SEFilterOperator.MATCHES.equals(af.getOperator())) {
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
                    sql = " and exists (select 1 from dts_concept_assn_arch s, dts_concept_arch e" + createSQLStatusTable("ce", true, af)
                            + " where s.from_concept_gid = te.gid" + createSQLStatusClause("ce", "s.from_concept_gid", ":time", af)
                            + " and s.revision_in <= :time and s.revision_out > :time and s.type_gid " + typeGid + valueMatch
                            + ")";
                }
            }
        }
        return sql;
    }

    /**
     * Working-revision descendant walk over Parent Of associations. The rows are stamped with the
     * current time.
     */
    private String addAssnDescendantsData(long conceptGid, long parentGid, boolean all) {
        Set<Long> gids = new HashSet<>();
        // include the starting concept itself only when all is requested
        if (all) {
            gids.add(conceptGid);
        }
        buildDescendants(conceptGid, parentGid, gids);
        // A time of 0 becomes "now" inside addConceptList.
        return addConceptList(gids, 0L);
    }

	/**
	 * Working-version times check dts_concept with revision_in at or before time. Other times
	 * require an archive row alive at time.
	 */
	private boolean conceptExistsInVersion(long conceptGid, long time) {
		Timestamp timestamp = new Timestamp(time);
		String sqlString = "";
		if (DtsConstants.isWorkingVersion(time)) {
			sqlString += "select * from dts_concept \n";
			sqlString += "where gid = :conceptGid \n";
			sqlString += "and revision_in <= :time \n";
		} else {
			sqlString += "select * from dts_concept_arch \n";
			sqlString += "where gid = :conceptGid \n";
			sqlString += "and revision_in <= :time \n";
			sqlString += "and revision_out > :time \n";
		}
		Query query = entityManager.createNativeQuery(sqlString);
		query.setParameter("conceptGid", conceptGid);
		query.setParameter("time", timestamp);
		List<?> list = query.getResultList();
		// Any row at all means the concept exists.
		if (list != null && list.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The root is added only for ALL and only when it exists at time, so a root created later is
	 * left out.
	 */
	private String addAssnDescendantsData(long conceptGid, long parentGid, boolean all, long time, TItemStatus status) {
		boolean conceptExists = conceptExistsInVersion(conceptGid, time);
		Set<Long> gids = new HashSet<Long>();
		if (all && conceptExists) {
			gids.add(conceptGid);
		}
		buildDescendants(conceptGid, parentGid, gids, time, status);
		return addConceptList(gids, time);
	}

	/**
	 * Each query returns the direct children of conceptGid together with a count of their own
	 * children. Recursion happens only for children with count > 0, which saves one query per
	 * leaf. Example: root R with children A (2 children) and B (0) adds both, queries again only
	 * for A.
	 */
	private void buildDescendants(long conceptGid, long parentGid, Set<Long> gids) {
		Query query = entityManager
				.createNativeQuery("select ca.to_concept_gid, count(distinct ca1.to_concept_gid) from dts_concept_association ca "
						+ "left outer join dts_concept_association ca1 on ca1.from_concept_gid = ca.to_concept_gid and ca1.type_gid = ca.type_gid and ca.type_gid = "
						+ parentGid
						+ " where ca.from_concept_gid = "
						+ conceptGid
						+ " and ca.type_gid = "
						+ parentGid + " group by ca.to_concept_gid");
		List<?> results = query.getResultList();
		for (Object result : results) {
			Object[] data = (Object[]) result;
			Long childConGid = Long.parseLong(data[0].toString());
			// Comparing the set size before and after add detects gids already visited. This stops
			// repeated descent into shared children and ends cycles.
			int size = gids.size();
			gids.add(childConGid);
			if (size == gids.size()) { // already exists in the set
				continue;
			}
			Long count = Long.parseLong(data[1].toString());
			if (count > 0) {
				buildDescendants(childConGid, parentGid, gids);
			}
		}
	}

	/**
	 * Archive walk at time. Both association rows and the child concept must be alive at time, and
	 * children of another status are skipped when status is given.
	 */
	private void buildDescendants(long conceptGid, long parentGid, Set<Long> gids, long time, TItemStatus status) {
		String sqlString = "";
		sqlString += "select \n";
		sqlString += "    ca.to_concept_gid, count(distinct ca1.to_concept_gid) \n";
		sqlString += "from \n";
		sqlString += "    dts_concept_assn_arch ca \n";
		sqlString += "    left outer join dts_concept_assn_arch ca1 on \n";
		sqlString += "        ca1.from_concept_gid = ca.to_concept_gid \n";
		sqlString += "        and ca1.type_gid = ca.type_gid \n";
		sqlString += "        and ca.revision_in <= :time \n";
		sqlString += "        and ca.revision_out > :time \n";
		sqlString += "        and ca1.revision_in <= :time \n";
		sqlString += "        and ca1.revision_out > :time \n";
		sqlString += "        and ca.type_gid = " + parentGid + " \n";
		sqlString += "    join dts_concept_arch con on \n";
		sqlString += "        ca.to_concept_gid = con.gid \n";
		sqlString += "        and ca.revision_in <= :time \n";
		sqlString += "        and ca.revision_out > :time \n";
		sqlString += "        and con.revision_in <= :time \n";
		sqlString += "        and con.revision_out > :time \n";
		sqlString += "where \n";
		sqlString += "    ca.from_concept_gid = " + conceptGid + " \n";
		sqlString += "    and ca.revision_in <= :time \n";
		sqlString += "    and ca.revision_out > :time \n";
		sqlString += "    and ca.type_gid = " + parentGid + " \n";

		// if concept status is specified, only create tree structure for
		// concepts of such status
		if (status != null) {
			String statusString = status.value();
			// The status value is inlined as a quoted literal.
			sqlString += "    and con.status = '" + statusString + "' \n";
		}

		sqlString += "group by ca.to_concept_gid \n";

		Query query = entityManager.createNativeQuery(sqlString);
		Timestamp timestamp = new Timestamp(time);
		// A single :time parameter covers every revision window in this query.
		query.setParameter("time", timestamp);

		List<?> results = query.getResultList();
		for (Object result : results) {
			Object[] data = (Object[]) result;
			Long childConGid = Long.parseLong(data[0].toString());
			int size = gids.size();
			gids.add(childConGid);
			if (size == gids.size()) { // already exists in the set
				continue;
			}
			Long count = Long.parseLong(data[1].toString());
			if (count > 0) {
				buildDescendants(childConGid, parentGid, gids, time, status);
			}
		}

		// Logs the running set size on every recursion level, not only once per walk.
		logger.info("Got " + gids.size() + " concepts.");
	}

	/**
	 * Returns "" when the walk found nothing beyond the seed: size 1 with ALL (only the root) or 0
	 * without. Callers use "" to trigger their fallbacks.
	 */
	private String addSubsetHierarchyDescendantsData(long conceptGid, int subsetId, boolean all) {
		Set<Long> gids = new HashSet<Long>();
		if (all) {
			gids.add(conceptGid);
		}
		// Example: ALL with two children found gives size 3, not 1, so the rows are written under
		// a new key.
		if (buildSubsetHierarchyDescendants(conceptGid, subsetId, gids) == (all == true ? 1 : 0)) {
			return "";
		}
		return addConceptList(gids, 0L);
	}

	/**
	 * Same empty-key rule, using the subset hierarchy archive at time.
	 */
	private String addSubsetHierarchyDescendantsData(long conceptGid, int subsetId, boolean all, long time) {
		Set<Long> gids = new HashSet<Long>();
		if (all) {
			gids.add(conceptGid);
		}
		if (buildSubsetHierarchyDescendants(conceptGid, subsetId, gids, time) == (all == true ? 1 : 0)) {
			return "";
		}
		return addConceptList(gids, time);
	}

	/**
	 * Same child-count recursion as buildDescendants, over the subset hierarchy of one subset.
	 * Returns the total set size, including any seeded root.
	 */
	private int buildSubsetHierarchyDescendants(long conceptGid, int subsetId, Set<Long> gids) {
		Query query = entityManager
				.createNativeQuery("select sh.concept_gid, count(distinct sh1.concept_gid) from dts_subset_hierarchy sh "
						+ "left outer join dts_subset_hierarchy sh1 on sh1.superconcept_gid = sh.concept_gid and sh1.subset_id = sh.subset_id "
						+ "where sh.superconcept_gid = " + conceptGid + " and sh.subset_id = " + subsetId
						+ " group by sh.concept_gid");
		List<?> results = query.getResultList();
		for (Object result : results) {
			Object[] data = (Object[]) result;
			Long childConGid = Long.parseLong(data[0].toString());
			int size = gids.size();
			gids.add(childConGid);
			if (size == gids.size()) { // already exists in the set
				continue;
			}
			Long count = Long.parseLong(data[1].toString());
			if (count > 0) {
				buildSubsetHierarchyDescendants(childConGid, subsetId, gids);
			}
		}
		return gids.size();
	}

	/**
	 * Archive variant; parents, children and grandchildren must all be alive at time within the
	 * same subset.
	 */
	private int buildSubsetHierarchyDescendants(long conceptGid, int subsetId, Set<Long> gids, long time) {
		Query query = entityManager
				.createNativeQuery("select sh.concept_gid, count(distinct sh1.concept_gid) from dts_subset_hierarchy_arch sh "
						+ "left outer join dts_subset_hierarchy_arch sh1 on sh1.superconcept_gid = sh.concept_gid and sh1.subset_id = sh.subset_id "
						+ "and sh.revision_in <= :time and sh.revision_out > :time "
						+ "and sh1.revision_in <= :time and sh1.revision_out > :time and sh.subset_id = " + subsetId
						+ " where sh.superconcept_gid = " + conceptGid
						+ " and sh.revision_in <= :time and sh.revision_out > :time and sh.subset_id = " + subsetId
						+ " group by sh.concept_gid");
		query.setParameter("time", new Timestamp(time));
		List<?> results = query.getResultList();
		for (Object result : results) {
			Object[] data = (Object[]) result;
			Long childConGid = Long.parseLong(data[0].toString());
			int size = gids.size();
			gids.add(childConGid);
			if (size == gids.size()) { // already exists in the set
				continue;
			}
			Long count = Long.parseLong(data[1].toString());
			if (count > 0) {
				buildSubsetHierarchyDescendants(childConGid, subsetId, gids, time);
			}
		}
		return gids.size();
	}

	@SuppressWarnings("unchecked")
	protected int findBaseNamespaceId(final int namespaceId) {
		// -1 is returned for all namespaces, for an unknown id and for any namespace whose type is
		// not E.
		int baseNamespaceId = -1;
		if (namespaceId == -1) {
			return baseNamespaceId;
		}
		NamespaceEntity nsEntity = entityManager.find(NamespaceEntity.class, Integer
				.valueOf(namespaceId));
		if (nsEntity != null) {
			// Only extension namespaces, type E, report a base namespace.
			if (nsEntity.getNamespaceType().equals("E")) {
				baseNamespaceId = nsEntity.getBaseNamespaceId();
			}
		}
		return baseNamespaceId;

	}

	private String addDirectSupsDescendantsData(long conceptGid, int namespaceId, boolean all, long time) {
		return addDirectSupsDescendantsData(conceptGid, namespaceId, all, time, false);
	}

	/**
	 * Descendants (or only children, with childrenOnly) come from namespaceDao at time. ALL adds
	 * the root, and the set is written under a new preview key.
	 */
	private String addDirectSupsDescendantsData(long conceptGid, int namespaceId, boolean all, long time,
			boolean childrenOnly) {
		logger.info("Retrieving direct sups descendants data");
		Set<Long> gids = new HashSet<Long>();
		if (all) {
			gids.add(conceptGid);
		}
		gids.addAll(namespaceDao.getOntylogDescendantConceptGids(conceptGid, namespaceId, time, childrenOnly));
		logger.info("number of concept GIDs retrieved: " + gids.size());
		return addConceptList(gids, time);

	}

	/**
	 * Oracle form that walks Parent Of associations in SQL with start with / connect by instead of
	 * a Java walk. Index 0 gives a select; other indexes give a correlated fragment.
	 */
	protected String createSQLFromAssociationForOracle(final SEConceptFilter cf, final int index) {
		// index 0: for first super filter
		// other: other super filter
		String sql = "";

		long conceptGid = DtsDaoUtil.toGid(cf.getConcept().getNamespaceId(), cf.getConcept().getId());
		// find parent of association for this namespace
		long parentGid = findParentOfAssociationGid(cf.getConcept().getNamespaceId()).longValue();
		if (cf.getModifier() == null) {
			if (index == 0) {
				sql = "select t.gid, t.snapshot_date from ( "
						+ "select gid, namespace_id, revision_in as snapshot_date from dts_concept where gid = "
						+ conceptGid + ") t where t.namespace_id = :namespaceId";
			} else {
				sql = " and exists ( select 1 from dts_concept where gid = t.gid and gid = " + conceptGid + ")";
			}
		} else if (SEConceptFilterModifier.ALL.equals(cf.getModifier())) {
			if (index == 0) {
				sql = "select t.gid, snapshot_date from ( select to_concept_gid as gid, namespace_id,"
						+ " revision_in as snapshot_date from dts_concept_association where type_gid = ";
				sql += parentGid + " start with from_concept_gid = " + conceptGid + " connect by from_concept_gid"
						+ " = prior to_concept_gid ";
				// ALL adds the concept itself with a null snapshot date.
				sql += " union select gid, namespace_id, null from dts_concept where gid = " + conceptGid;
				sql += ") t where t.namespace_id = :namespaceId";
			} else {
				sql = " and exists ( select 1 from dts_concept_association ";
				sql += "( select to_concept_gid as gid from dts_concept_association where namespace_id = :namespaceId and type_gid = "
						+ parentGid
						+ " start with from_concept_gid = "
						+ conceptGid
						+ " connect by from_concept_gid = prior"
						+ " to_concept_gid ) t1 and t1.gid = t.gid union select 1 from dts_concept where gid = t.gid and gid = "
						+ conceptGid + ")";

			}
		} else if (SEConceptFilterModifier.ONLY_DESCENDANTS_OF.equals(cf.getModifier())) {
			if (index == 0) {
				sql = " select gid, snapshot_date from (select ca.to_concept_gid as gid, c.namespace_id, "
						+ "c.revision_in as snapshot_date from dts_concept_association ca, dts_concept c where "
						+ "ca.to_concept_gid = c.gid and c.namespace_id = :namespaceId and ca.type_gid = "
						+ parentGid
						+ " start with ca.from_concept_gid = "
						+ conceptGid
						+ " connect by ca.from_concept_gid = prior ca.to_concept_gid ) t where t.namespace_id = :namespaceId";
			} else {
				sql = " select 1 from (select ca.to_concept_gid as gid, c.namespace_id from dts_concept_association ca,"
						+ " dts_concept c where ca.to_concept_gid = c.gid and ca.type_gid = "
						+ parentGid
						+ " and c.namespace_id = :namespaceId start with ca.from_concept_gid = "
						+ conceptGid
						+ " connect by ca.from_concept_gid = prior ca.to_concept_gid ) t1 where t1.gid = t.gid";
			}
		} else if (SEConceptFilterModifier.ONLY_CHILD_OF.equals(cf.getModifier())) {
			if (index == 0) {
				sql = " select t.gid, t.revision_in as snapshot_date from dts_concept_association ca, dts_concept t where ca.to_concept_gid = t.gid and ca.type_gid = "
						+ parentGid
						+ " and t.namespace_id = :namespaceId and ca.from_concept_gid = "
						+ conceptGid;
			} else {
				sql = " select 1 from dts_concept_association ca, dts_concept c where ca.to_concept_gid = t.gid and ca.type_gid = "
						+ parentGid
						+ " and c.namespace_id = :namespaceId and ca.from_concept_gid = "
						+ conceptGid;
			}
		}
		return sql;
	}

	/**
	 * Doubles every single quote, so O'Neil becomes O''Neil. A string without quotes is returned
	 * as is.
	 */
	private static String sqlSafe(String s) {
		if (s.contains("'")) {
			StringBuilder b = new StringBuilder();
			for (char c : s.toCharArray()) {
				b.append(c);
				if (c == '\'') {
					b.append('\'');
				}
			}
			return b.toString();
		} else {
			return s;
		}
	}

	private TNamespace findNamespace(final int namespaceId) {

		// Looks the namespace up with an empty attribute set descriptor.
		TNamespace namespace = namespaceDao.findNamespaceById(namespaceId, new TSubsetAttributeSetDescriptor());
		return namespace;
	}

	/**
	 * A namespace that cannot be found counts as not local.
	 */
	@SuppressWarnings("unused")
	private boolean isLocal(final int namespaceId) {
		// First get the namespace to find out if it is local or not.
		boolean local = false;
		TNamespace namespace = findNamespace(namespaceId);
		if (namespace != null) {
			local = namespace.isLocal();
		}
		return local;
	}
	
}
