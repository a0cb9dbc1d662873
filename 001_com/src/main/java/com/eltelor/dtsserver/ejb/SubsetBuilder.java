package com.eltelor.dtsserver.ejb;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds SQL from namespace and subset filter trees for one target subset, whose id and subset
 * concept table are fixed per instance.
 */
public class SubsetBuilder {
	
	private NamespaceDaoLocal namespaceDao;
	
	private SharedDataBean sharedDataBean;
	
	private static final int BATCH_SIZE = 250;
	
	private static final int LOG_BATCH_SIZE = 10000;
	
	/** Log4j Logger */
	protected Logger logger = LogManager.getLogger(getClass().getSimpleName());
	
	private EntityManager entityManager;
	
	// Target subset and its subset concept table
	private int subsetId;
	private String scpTable;
	
	private int snapshotDateCount = 0;
	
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

		List<TreePath> tpList = new ArrayList<TreePath>();

		// First, add first level objects into the tree paths list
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
	 * Return a list of tree paths for the specified subset filter.
	 * Each tree path can be used to create a SQL query.
	 * The UNION of all tree path queries results in an overall filter result.
	 *  
	 * @param nf
	 * @return list of tree paths
	 */
	private List<TreePath> buildTreePathList(SESubsetFilter nf) {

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

		List<TreePath> tpList = new ArrayList<TreePath>();

		// A null exclude filter gives an empty list, so createExcludeFilterSQL emits no clause.
		if ( excludeFilter != null ) {
			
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
			
		// A node adds its own path only when it has no children; nested filters add their paths
		// through recursion, so a node with children never ends a path itself.
		boolean leaf = true;

		// An explicit concept list adds a path ending in that list and makes the node non-leaf,
		// even when it has no nested filters.
		if ( parentSF.getConcepts().size() > 0 ) {
			TreePath tp = parentTP.pathByAddingChild(parentSF.getConcepts()); 
			tpList.add(tp);
			leaf = false;
		}
		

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

		List<TreePath> treePaths = buildTreePathList(nsFilter);
		
		if (isCurrentNamespaceVersion(nsFilter.getNamespaceId(), nsFilter.getSnapshotDate())) {	
			sb.append(createNamespaceSearchSQL(nsFilter, treePaths, "t", paramMap, isExtension, baseNamespaceId));
		} else {
			long time = DtsConstants.WORKING_REVISION_MINIMUM.getTime();
			if (nsFilter.getSnapshotDate() != null)
				time = nsFilter.getSnapshotDate().getTimeInMillis();
			// Use the working revision for the current version or for the most recent
			// version of a non-local Ontylog namespace
			int namespaceId = nsFilter.getNamespaceId();
			Calendar snapshotDate = nsFilter.getSnapshotDate();
			// Inside this branch the namespace is never current, so only a non-local Ontylog
			// namespace asking for its most recent version switches back to the working revision
			// time.
			if (isCurrentNamespaceVersion(namespaceId, snapshotDate) || (isNonLocalOntylog && isMostRecentVersion))
				time = DtsConstants.WORKING_REVISION_MINIMUM.getTime();		    
			sb.append(createArchiveNamespaceSearchSQL(nsFilter, treePaths, "t", time, paramMap, isExtension, baseNamespaceId));
		}
		
		if (nsFilter.getExcludeFilter() != null) {
			// The include query becomes a derived table named tt, so the exclude clause can refer
			// to tt.gid from one outer where clause.
			sb.insert(0, "select tt.gid, tt.snapshot_date from (\n");
			sb.append("\n) tt ");
			sb.append(createExcludeFilterSQL(nsFilter.getExcludeFilter(),nsFilter.getNamespaceId(),nsFilter.getSnapshotDate(), "tt", paramMap, false, true));
		}

		
		String sqlString = sb.toString();	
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
				
		Query q = entityManager.createQuery("select t.id from VersionEntity t where t.contentId = :namespaceId and t.revisionDate >= :time and t.revisionDate < :workingRevision").
				setParameter("namespaceId", namespaceId).
				setParameter("time", new Timestamp(snapshotDate.getTimeInMillis())).
				setParameter("workingRevision", DtsConstants.WORKING_REVISION_MINIMUM);

		List<?> resultList = q.getResultList();
		
		// The version is current when no released revision falls between the snapshot date and the
		// working revision minimum; one such revision makes it archived.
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
		return createNamespaceSearchSQL(nsFilter, treePaths, alias, paramMap, false, null);
	}

	private String createNamespaceSearchSQL(SENamespaceFilter nsFilter, List<TreePath> treePaths, String alias, Map<String, Object> paramMap, boolean isExtension, Integer extensionNamespceId) {
		
		// No tree paths means the filter has no criteria, so every concept of the namespace is
		// returned; the ALL namespace (id -1) is rejected because that would mean every concept.
		if ( treePaths.size() == 0 ) {
			if ( nsFilter.getNamespaceId() == -1 ) {
				// We cannot get all concepts in ALL Namespace.
				throw new DTSServerValidationException("No filter is found under ALL Namespace");
			}
			// No filter. Get all concepts of this namespace
			String sql = "";
			// For an extension, concepts of the base namespace are included as well, and the base
			// id is written into the SQL text.
			if (isExtension && (extensionNamespceId != null))
				sql = sql + "select gid, revision_in as snapshot_date from dts_concept where namespace_id in (:namespaceId, " + extensionNamespceId + ")";
			else
				sql = sql + "select gid, revision_in as snapshot_date from dts_concept where namespace_id = :namespaceId";			
			sql = sql + createSQLStatusClause(null, null, null, nsFilter);
			return sql;
		} else if ( treePaths.size() == 1 ) {
			return createIncludeTreePathSQL(nsFilter, treePaths.get(0), alias, paramMap, false);
		} else {
			StringBuilder sb = new StringBuilder();
			// Each tree path becomes one query; SQL UNION merges them and drops duplicate rows, so
			// a concept matched by several paths appears once.
			for ( int i=0; i < treePaths.size(); i++ ) {
				TreePath treePath = treePaths.get(i);
				if ( i > 0 ) {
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
		
		if (DtsDaoUtil.isWorkingRevision(ssFilter.getSnapshotDate())) {
			sb.append(createSubsetSearchSQL(ssFilter, treePaths, "t", paramMap));	
		} else {
			sb.append(createArchiveSubsetSearchSQL(ssFilter, treePaths, "t", ssFilter.getSnapshotDate().getTimeInMillis(), paramMap));
		}
		
		if (ssFilter.getExcludeFilter() != null) {
			// Same wrapping as the namespace case; subsetTarget is true here so the exclude paths
			// are built against the subset side.
			sb.insert(0, "select tt.gid, tt.snapshot_date from (\n");
			sb.append("\n) tt ");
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

		// With no criteria the whole subset is returned, with each concept's snapshot date taken
		// from the subset concept row.
		if ( treePaths.size() == 0 ) {
			// No filter. Get all concepts of the subset.
			return "select sc.concept_gid as gid, sc.snapshot_date from dts_subset_concept sc" + createSQLStatusTable("t", false, ssFilter) + " where subset_id = :subsetId" + createSQLStatusClause("t", "sc.concept_gid", null, ssFilter);
		} else if ( treePaths.size() == 1 ) {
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
		StringBuilder sb = new StringBuilder();

		// Loop through each filter in the tree path.
		Object filters[] = tp.getPath();
		int count = filters.length;
		
		// Attribute filters always join on the namespace id; concept and subset filters switch to
		// the subset id when the target is a subset.
		int contentId = parentFilter.getNamespaceId();
		int namespaceId = contentId;
		if ( subsetTarget && (parentFilter instanceof SESubsetFilter) ) {
			// Use the subset id so the JOIN will be performed on the opposite side.
			contentId = ((SESubsetFilter) parentFilter).getSubsetId();
		}

		
		for ( int i=0; i < count; i++ ) {
			Object filter = filters[i];

			sb.append("\n");
			if ( filter instanceof SEConceptFilter ) {
				
				
				if (parentFilter instanceof SENamespaceFilter) {
					SENamespaceFilter nsFilter = (SENamespaceFilter) parentFilter;
					// Mark the concept filter as working version when no snapshot date
					// or a working revision time is given

					long time = DtsConstants.WORKING_REVISION_MINIMUM.getTime();
					// This sets a flag on the caller's filter object itself; a null snapshot date
					// counts as the working revision.
					if  (nsFilter.getSnapshotDate() != null)
						time = nsFilter.getSnapshotDate().getTimeInMillis();
					boolean isWorkingVersion = DtsConstants.isWorkingVersion(time);
					((SEConceptFilter)filter).setIsWorkingVersion(isWorkingVersion);	
				}
				// The position i of each filter in the path is passed to the SQL builders together
				// with the filter.
				sb.append(createSQL((SEConceptFilter) filter, contentId, i, paramMap, subsetTarget));				
			} else if ( filter instanceof SEAttributeFilter ) {
				sb.append(createSQL((SEAttributeFilter) filter, namespaceId, i, paramMap, subsetTarget));
			} else if ( filter instanceof SESubsetFilter ) {
				sb.append(createSQL((SESubsetFilter) filter, contentId, i, paramMap, subsetTarget));
			} else if ( filter instanceof List ) {
				// A List element is an explicit concept list, added as the last node of a path by
				// buildTreePathList or addTreePath.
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
		
		StringBuilder sb = new StringBuilder();

		List<TreePath> excludeTreePaths = buildExcludeTreePathList(ef);
		List<TreePath> conceptExcludeTreePaths = new ArrayList<>();
		
		// With no exclude paths nothing is appended and the include query is returned without an
		// exclusion.
		if ( excludeTreePaths.size() > 0 ) {
			
			boolean isCurrentNamespace = isCurrentNamespaceVersion(namespaceId, snapshotDate);
			
			// Callers that already emitted a where clause pass false so the exclusion is joined
			// with "and"; the wrapped derived table above has none, hence true.
			sb.append((whereCondition) ? "\nwhere" : "\nand");
			sb.append(" not exists (");
			for ( int i=0; i < excludeTreePaths.size(); i++ ) {
				TreePath treePath = excludeTreePaths.get(i);
				
				boolean isConceptExcludeFilter = false;
				
                // In an archived version, a path whose root is a concept exclude filter with
                // modifier ALL or ONLY_DESCENDANTS_OF is also collected for the single
                // subset-table branch built after this loop.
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

				if (!isConceptExcludeFilter) {   
                	// The union separator depends on what the buffer already holds, not on the
                	// index, so it is never placed directly after the opening "not exists (".
                	if (sb != null && !sb.toString().endsWith("not exists (")) {
                		sb.append("\nunion");
                	}
				}	

				if (isCurrentNamespace) {
					String str = createExcludeTreePathSQL(ef, namespaceId, treePath, alias, paramMap, subsetTarget);
					sb.append(str);
				} else {
					String str = createArchiveExcludeTreePathSQL(ef, namespaceId, treePath, alias, snapshotDate.getTimeInMillis(), paramMap, subsetTarget);
					sb.append(str);
				}
			}

			boolean foundOne = false;
			boolean isFirst = true;
			if (conceptExcludeTreePaths.size() > 0) {
				foundOne = true;
				if (isFirst) {
					isFirst = false;
                	if (sb != null && !sb.toString().endsWith("not exists (")) {
                		sb.append("\nunion");
                	}
					// This branch is correlated on the outer alias GID, so "not exists" is tested
					// row by row against this builder's own subset id and subset concept table.
					sb.append("\nselect s.concept_gid as gid from " + scpTable + " s where s.subset_id = " + subsetId + " and S.CONCEPT_GID = " + alias + ".GID");
					sb.append("\nand (");
				}
				// Reaching here means the version is not current, and a null snapshot date always
				// counts as current, so snapshotDate is non-null here and at 567.
				String str = createConceptExcludeTreePathSQL(ef, namespaceId, conceptExcludeTreePaths, alias, snapshotDate.getTimeInMillis(), paramMap, subsetTarget);
				sb.append(str);
			} 
			// The first parenthesis closes the "and (" opened for the collected concept exclude
			// paths; the second always closes "not exists (".
			if (foundOne)
				sb.append("\n)");
			sb.append("\n)");
		}
		
		return sb.toString();
	}
	
}
