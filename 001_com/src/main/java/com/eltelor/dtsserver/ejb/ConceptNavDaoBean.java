/*
 * Serves concept-graph navigation from a stateless EJB. For a focus concept it returns its
 * children or parents, each with child and parent counts, and it also lists the root concepts
 * where browsing of a namespace or subset starts. Several entry points first check that the
 * concept is referenced by id. Each then builds a native or JPQL query from two choices: working
 * tables or the _arch tables, and which hierarchy source to read (direct sups, defining concepts,
 * subset hierarchy or one association type). When a snapshot date is set, the _arch rows are
 * filtered to revision_in <= time < revision_out. Native queries use the navChildContext result
 * mapping and are turned into TConceptNode lists by executeNavChildContextQuery or
 * executeNavParentContextQuery, which then load the focus through the injected concept DAO.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.config.msg.MessageConfig;
import com.eltelor.dtsserver.dao.local.ConceptDaoLocal;
import com.eltelor.dtsserver.dao.local.ConceptNavDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.entity.BasicConceptEntity;
import com.eltelor.dtsserver.entity.ConceptArchEntity;
import com.eltelor.dtsserver.entity.ConceptAssnArchEntity;
import com.eltelor.dtsserver.entity.ConceptEntity;
import com.eltelor.dtsserver.entity.KindArchEntity;
import com.eltelor.dtsserver.entity.KindItem;
import com.eltelor.dtsserver.entity.NamespaceEntity;
import com.eltelor.dtsserver.entity.RootConceptArchEntity;
import com.eltelor.dtsserver.entity.RootConceptEntity;
import com.eltelor.dtsserver.entity.SynonymArchEntity;
import com.eltelor.dtsserver.entity.SynonymEntity;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TNavChildContext;
import com.eltelor.dtsserver.types.TNavParentContext;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;
import com.eltelor.dtsserver.util.query.DtsQueryParser;
import com.eltelor.dtsserver.util.sort.resultlist.ResultListSorter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Implements ConceptNavDao.
 */
@Stateless(name = "ConceptNavDaoEJB")
@Remote(ConceptNavDao.class)
@Local(ConceptNavDaoLocal.class)
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class ConceptNavDaoBean extends BasicDaoBean implements ConceptNavDaoLocal {

	// Container-injected persistence context. Every native and JPQL query in this bean is created
	// from it, and entity lookups such as the namespace lookup in getConceptChildRoots go through
	// it too.
	@PersistenceContext
	private EntityManager entityManager;

	// Used here only to look up the "Parent Of" association type. Thesaurus roots, synonym-based
	// roots and their child counts all depend on that type.
	@EJB
	private NamespaceDaoLocal namespaceDao;

	// Loads the full focus concept after every context query, and the full concept for most root
	// listings. The caller's attribute set descriptor is passed through, so the descriptor's
	// snapshot decides which version is returned.
	@EJB
	private ConceptDaoLocal conceptDao;

    // java.util.logging logger named after the runtime class. It carries the fine and info
    // messages below, including full query strings.
    private Logger logger = Logger.getLogger(this.getClass().getName());

	@Override
	public TNavChildContext getNavChildContext(TOntylogConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD) {
		// The focus must be an id reference because its gid, obtained through DtsDaoUtil.findGid,
		// is bound into the query. The exception text is read from MessageConfig under the
		// DTSSERVER-001 key.
		if (!DtsDaoUtil.isRefById(focusConcept)) {
			throw new IllegalArgumentException(MessageConfig.getMessage("DTSSERVER-001"));
		}

		// With -1, the protected overload takes its namespaceId < 0 branch. That branch binds only
		// the focus concept's own namespace and never consults a linked base namespace.
		return this.getNavChildContextInNamespace(focusConcept, focusConceptASD, -1, -1); // negative namespace ID: use the focus concept's namespace
	}

    // Lists the focus concept's direct children within one subset's hierarchy. Child concepts are
    // restricted to the given namespace or its linked base namespace. The snapshot date is taken
    // from focusConceptASD, the same descriptor that executeNavChildContextQuery reads, so query
    // branch and row conversion agree.
    @Override
    public TNavChildContext getSubsetNavChildContext(TOntylogConcept focusConcept, int subsetId, TNamespace namespace, TConceptAttributeSetDescriptor focusConceptASD) {
        Calendar snapshotDate = focusConceptASD.getSnapshotDate();
        Query query;
        // Working form: subquery t has one row per child (sh.concept_gid whose superconcept is the
        // focus in this subset). The left outer join to sh1 picks the rows where that child is
        // itself a superconcept, so child_count is its number of distinct children. A child with
        // none still appears, because the join yields a null and count gives 0. Example: a child
        // with children 7 and 9 in the subset gets child_count 2.
        if (snapshotDate == null) {
            // get children from the subset hierarchy.
            query = entityManager.createNativeQuery(
		        "  select" +
				"      c.gid, c.namespace_id, c.id, " +
				       getVarcharCol("c.name", 749) + ", "  +
				       getVarcharCol("c.code", 32) +  ", " +
				"      c.primitive, c.kind_gid, c.status" +
                "      , c.revision_in, c.revision_in as con_revision_out" +
                "      , t.revision_in, t.revision_in as revision_out" +
				"      , t.child_count, t.parent_count" +
				"    from" +
                "      dts_concept c," +
				"      (" +
				"         select" +
                "             sh.concept_gid, sh.revision_in, " +
                "             count(distinct sh1.concept_gid) as child_count, " +
                "             count(distinct sh1.superconcept_gid) as parent_count " +
				"         from" +
				"            dts_subset_hierarchy sh left outer join dts_subset_hierarchy sh1 on " +
				"              sh1.superconcept_gid = sh.concept_gid and" +
				"              sh1.subset_id = :subsetId " +
				"         where" +
				"            sh.superconcept_gid = :conceptGid and " +
				"            sh.subset_id = :subsetId " +
				"         group by sh.concept_gid, sh.revision_in " +
				"      )  t " +
                "    where" +
                "        c.gid = t.concept_gid and" +
                "        c.namespace_id IN (:namespaceId, :baseNamespaceId)" +
				"",
            "navChildContext");
        }else{
            // get children from the archived subset hierarchy at the snapshot time.
            query = entityManager.createNativeQuery("  " +
                "  select" +
                "      c.gid, c.namespace_id, c.id, " +
                       getVarcharCol("c.name", 749) + ", " +
                       getVarcharCol("c.code", 32) +  ", " +
                "      c.primitive, c.kind_gid, c.status" +
                "      , max(c.revision_in) as revision_in, max(c.revision_out) as con_revision_out" +
                "      , max(t.revision_in) as revision_id, max(t.revision_out) as revision_out" +
                "      , t.child_count, t.parent_count" +
                "    from" +
                "      dts_concept_arch c," +
                "      dts_subset_concept_arch sc," +
                "      (" +
                "         select" +
                "           sh.concept_gid, sh.revision_in, sh.revision_out, " +
                "           count(distinct sh1.concept_gid) as child_count, " +
                "           count(distinct sh1.superconcept_gid) as parent_count " +
                "         from" +
                "            dts_subset_hierarchy_arch sh left outer join dts_subset_hierarchy_arch sh1 on " +
                "               sh1.superconcept_gid = sh.concept_gid and" +
                "               sh1.subset_id = :subsetId and" +
				"               sh1.revision_in <= :time and " +
				"               sh1.revision_out > :time " +
                "         where" +
                "            sh.superconcept_gid = :conceptGid and " +
                "            sh.subset_id = :subsetId and " +
                "            sh.revision_in <= :time and " +
                "            sh.revision_out > :time " +
                "         group by sh.concept_gid, sh.revision_in, sh.revision_out " +
                "      )  t " +
                "    where" +
                "        c.namespace_id IN (:namespaceId, :baseNamespaceId) and" +
                "        c.gid = t.concept_gid and" +
                "        c.revision_in <= sc.snapshot_date and" +
                "        c.revision_out > sc.snapshot_date and" +
                "        sc.concept_gid = c.gid and" +
                "        sc.revision_in <= :time and " +
                "        sc.revision_out > :time " +
                "    group by c.gid, c.namespace_id, c.id, c.name, c.code, c.primitive, c.kind_gid, c.status," +
                "        t.child_count, t.parent_count" +
				"",
                "navChildContext").
                setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));
        }

        // These four parameters are shared by both branches, so both SQL strings must declare all
        // of them; JPA raises IllegalArgumentException when a query lacks a parameter being set.
        // In the archive branch, hierarchy and subset-concept rows are matched at :time. The
        // concept version is the one live at the subset row's own snapshot_date. The outer group
        // by with max() folds several matching versions into one row per child.
        query.setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
            setParameter("subsetId", subsetId).
            setParameter("namespaceId", namespace.getId()).
            setParameter("baseNamespaceId", namespace.getLinkedNamespaceId());

        // The query is rendered through DtsQueryParser and logged at info level on every call, so
        // each subset child lookup writes its whole SQL to the log.
        String queryString = DtsQueryParser.getExecutedQueryString(query);
        logger.info("queryString: \n\n" + queryString + "\n\n");

		// Row conversion is shared with the other child queries. The helper reads the snapshot
		// from the same descriptor used above, so revision-out values follow the branch that ran.
		return executeNavChildContextQuery(query, focusConcept, focusConceptASD);
    }

    // Returns the kind for a gid at the snapshot time, caching results in the caller's map under
    // the key "gid:time". Rows that share a kind therefore cost one lookup per query execution,
    // and the map is created afresh in each execute call. Without a snapshot the archive is read
    // at DtsConstants.WORKING_REVISION_MINIMUM. Example: gid 42 at time 5000 is cached under
    // "42:5000".
    private TKind findKind(Long gid, Calendar snapshotDate, HashMap<String, TKind> kindMap) {
        Long time = DtsConstants.WORKING_REVISION_MINIMUM.getTime();
        if (snapshotDate != null) time = snapshotDate.getTimeInMillis();

        String key = gid + ":" + time;
        TKind kind = kindMap.get(key);
        if (kind == null) {
            // findArchEntityByGid is inherited from BasicDaoBean. Its result is cast to KindItem
            // and converted by DtsDataModelFactory.toKind before being cached.
            kind = DtsDataModelFactory.toKind((KindItem) findArchEntityByGid(KindArchEntity.class, gid, time));
            kindMap.put(key, kind);
        }
        return kind;
    }

	// Lists the concepts the focus points to through one association type: the to_concept_gid of
	// rows whose from_concept_gid is the focus. Everything is kept within the association type's
	// namespace. Each target's child_count is the number of distinct concepts it points to with
	// the same type, and the left outer join keeps targets that point to nothing at 0.
	@Override
	public TNavChildContext getAssociationNavChildContext(TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD, TAssociationType associationType) {
		// Both the focus and the association type must be id references, because their gids are
		// bound as conceptGid and typeGid.
		if (!DtsDaoUtil.isRefById(focusConcept)) {
			throw new IllegalArgumentException("Namespace ID and Concept ID not found in Concept Object.");
		}
		if (!DtsDaoUtil.isRefById(associationType)) {
			throw new IllegalArgumentException("Namespace ID and Type ID not found in Association Type Object.");
		}

        // The snapshot date comes from the descriptor. When it is set, the first associations, the
        // onward associations and the concept versions are each filtered to revision_in <= :time <
        // revision_out. Example: a row in at 10 and out at 20 is seen at times 10 through 19 but
        // not at 20.
        Calendar snapshotDate = focusConceptASD.getSnapshotDate();
        Query query;
        if (snapshotDate == null) {
			// get children from association.
	        query = entityManager.createNativeQuery(
		        "  select" +
				"      c.gid, c.namespace_id, c.id, " +
                       getVarcharCol("c.name", 749) + ", " +
                       getVarcharCol("c.code", 32) +  ", " +
                "      c.primitive, c.kind_gid, c.status" +
                "      , c.revision_in, c.revision_in as con_revision_out" +
                "      , t.revision_in, t.revision_in as revision_out" +
				"      , t.child_count, t.parent_count" +
				"    from" +
                "      dts_concept c," +
				"      (" +
				"         select" +
                "             sh.to_concept_gid, sh.revision_in, " +
                "             count(distinct sh1.to_concept_gid) as child_count, " +
                "             count(distinct sh1.from_concept_gid) as parent_count " +
				"         from" +
				"            dts_concept_association sh left outer join dts_concept_association sh1 on " +
				"              sh1.from_concept_gid = sh.to_concept_gid and" +
				"              sh1.type_gid = :typeGid and " +
				"              sh1.namespace_id = :namespaceId " +
				"         where" +
				"            sh.from_concept_gid = :conceptGid and " +
				"            sh.type_gid = :typeGid and " +
				"            sh.namespace_id = :namespaceId " +
				"         group by sh.to_concept_gid, sh.revision_in " +
				"      )  t " +
                "    where" +
				"		c.gid = t.to_concept_gid and" +
				"		c.namespace_id = :namespaceId" +
				"",
            "navChildContext").
                setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                setParameter("namespaceId", associationType.getNamespaceId()).
				setParameter("typeGid", DtsDaoUtil.findGid(associationType));

        }else{
            // get children from archived associations at the snapshot time.
            query = entityManager.createNativeQuery(
		        "  select" +
				"      c.gid, c.namespace_id, c.id, " +
                       getVarcharCol("c.name", 749) + ", " +
                       getVarcharCol("c.code", 32) +  ", " +
                "      c.primitive, c.kind_gid, c.status" +
                "      , c.revision_in, c.revision_out as con_revision_out" +
                "      , t.revision_in, t.revision_out" +
				"      , t.child_count, t.parent_count" +
				"    from" +
                "      dts_concept_arch c," +
				"      (" +
				"         select" +
                "           sh.to_concept_gid, sh.revision_in, sh.revision_out, " +
                "           count(distinct sh1.to_concept_gid) as child_count, " +
                "           count(distinct sh1.from_concept_gid) as parent_count " +
				"         from" +
				"            dts_concept_assn_arch sh left outer join dts_concept_assn_arch sh1 on " +
				"               sh1.from_concept_gid = sh.to_concept_gid and " +
				"               sh1.type_gid = :typeGid and " +
				"               sh1.namespace_id = :namespaceId and " +
				"               sh1.revision_in <= :time and " +
				"               sh1.revision_out > :time " +
				"         where" +
				"            sh.from_concept_gid = :conceptGid and " +
				"            sh.type_gid = :typeGid and " +
				"            sh.namespace_id = :namespaceId and " +
				"            sh.revision_in <= :time and " +
				"            sh.revision_out > :time " +
				"         group by sh.to_concept_gid, sh.revision_in, sh.revision_out " +
				"      )  t " +
                "    where" +
				"		c.namespace_id = :namespaceId and" +
				"		c.gid = t.to_concept_gid and" +
				"		c.revision_in <= :time and " +
				"		c.revision_out > :time" +
				"",
            "navChildContext").
                setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                setParameter("namespaceId", associationType.getNamespaceId()).
				setParameter("typeGid", DtsDaoUtil.findGid(associationType)).
				setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));
		}
		// Converts rows into child nodes and attaches the focus concept, loaded with the same
		// descriptor.
		return executeNavChildContextQuery(query, focusConcept, focusConceptASD);
	}

	// Association child lookup at an explicit millisecond time instead of the descriptor's
	// snapshot. It uses a JPQL join of archived associations with the concept versions live at
	// that time, ordered by concept name. Counts are not part of the query: each returned row
	// costs two more count queries, through fetchParentCountByTime and fetchChildCountByTime at
	// the same time.
	protected TNavChildContext getAssociationNavChildContextByTime(TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD, TAssociationType associationType, long time) {
		if (!DtsDaoUtil.isRefById(focusConcept)) {
			throw new IllegalArgumentException("Namespace ID and Concept ID not found in Concept Object.");
		}
		if (!DtsDaoUtil.isRefById(associationType)) {
			throw new IllegalArgumentException("Namespace ID and Type ID not found in Association Type Object.");
		}

		// Each result row is an Object[] of (association row, concept version). The concept joined
		// is the association's target, so this yields children.
		Query q = entityManager.createQuery(
				"select t, c " +
				"from ConceptAssnArchEntity t, ConceptArchEntity c " +
				"where t.sourceGid = :fromConceptGid and" +
					" t.namespaceId = :namespaceId and" +
					" t.typeGid = :typeGid and" +
					" t.revisionIn <= :time and" +
					" t.revisionOut > :time and" +
					" t.targetGid = c.gid and" +
					" c.revisionIn <= :time and" +
					" c.revisionOut > :time " +
				"order by c.name").
			setParameter("fromConceptGid", DtsDaoUtil.findGid(focusConcept)).
			setParameter("namespaceId", associationType.getNamespaceId()).
			setParameter("typeGid", DtsDaoUtil.findGid(associationType)).
			setParameter("time", new Timestamp(time));

		TNavChildContext navChildContext = new TNavChildContext();
		List<?> resultList = q.getResultList();
		List<TConceptNode> conList = navChildContext.getChildrens();
		for (Object aResultList : resultList) {
			Object[] results = (Object[]) aResultList;
			ConceptAssnArchEntity assnEntity = (ConceptAssnArchEntity) results[0];
			ConceptArchEntity conEntity = (ConceptArchEntity) results[1];
			TConceptNode child = new TConceptNode();
			// The node's concept is built directly from the archived row at time by
			// DtsDataModelFactory, not reloaded through the concept DAO.
			child.setConcept(DtsDataModelFactory.toConcept(conEntity, null, time));
			child.setRevisionIn(DtsDaoUtil.toDateTime(assnEntity.getRevisionIn()));
			// Revision in and out on the node describe the association row, not the concept.
			// Revision out goes through assignRevisionOut with the row's millisecond value.
			child.setRevisionOut(DtsDaoUtil.assignRevisionOut(assnEntity.getRevisionOut().getTime()));
			child.setParentCount(this.fetchParentCountByTime(child.getConcept(), associationType, time));
			child.setChildCount(this.fetchChildCountByTime(child.getConcept(), associationType, time));
			conList.add(child);
		}
		// The focus is reloaded with the caller's descriptor, so its version follows the
		// descriptor's snapshot, which need not equal time.
		TOntylogConcept con = conceptDao.findConceptById(focusConcept.getId(), focusConcept.getNamespaceId(), focusConceptASD);
		navChildContext.setFocus(con);
		return navChildContext;
	}

	// Mirror of getAssociationNavChildContextByTime with the join reversed. It takes the rows
	// whose target is the focus and returns their source concepts as parents. Each parent gets
	// parent and child counts computed by separate queries at the same time, and results are
	// ordered by concept name.
	protected TNavParentContext getAssociationNavParentContextByTime(TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD, TAssociationType associationType, long time) {
		if (!DtsDaoUtil.isRefById(focusConcept)) {
			throw new IllegalArgumentException("Namespace ID and Concept ID not found in Concept Object.");
		}
		if (!DtsDaoUtil.isRefById(associationType)) {
			throw new IllegalArgumentException("Namespace ID and Type ID not found in Association Type Object.");
		}

		Query q = entityManager.createQuery(
				"select t, c " +
				"from ConceptAssnArchEntity t, ConceptArchEntity c " +
				"where t.targetGid = :toConceptGid and" +
					" t.namespaceId = :namespaceId and" +
					" t.typeGid = :typeGid and" +
					" t.revisionIn <= :time and" +
					" t.revisionOut > :time and" +
					" t.sourceGid = c.gid and" +
					" c.revisionIn <= :time and" +
					" c.revisionOut > :time "+
				"order by c.name").
			setParameter("toConceptGid", DtsDaoUtil.findGid(focusConcept)).
			setParameter("namespaceId", associationType.getNamespaceId()).
			setParameter("typeGid", DtsDaoUtil.findGid(associationType)).
			setParameter("time", new Timestamp(time));

		TNavParentContext navParentContext = new TNavParentContext();
		List<?> resultList = q.getResultList();
		List<TConceptNode> conList = navParentContext.getParents();
		for (Object aResultList : resultList) {
			Object[] results = (Object[]) aResultList;
			ConceptAssnArchEntity assnEntity = (ConceptAssnArchEntity) results[0];
			ConceptArchEntity conEntity = (ConceptArchEntity) results[1];
			TConceptNode parent = new TConceptNode();
			parent.setConcept(DtsDataModelFactory.toConcept(conEntity, null, time));
			parent.setRevisionIn(DtsDaoUtil.toDateTime(assnEntity.getRevisionIn()));
			parent.setRevisionOut(DtsDaoUtil.assignRevisionOut(assnEntity.getRevisionOut().getTime()));
			parent.setParentCount(this.fetchParentCountByTime(parent.getConcept(), associationType, time));
			parent.setChildCount(this.fetchChildCountByTime(parent.getConcept(), associationType, time));
			conList.add(parent);
		}
		TOntylogConcept con = conceptDao.findConceptById(focusConcept.getId(), focusConcept.getNamespaceId(), focusConceptASD);
		navParentContext.setFocus(con);
		return navParentContext;
	}

	// Counts working association rows of the type that point at ref. Rows are counted, not
	// distinct sources, so two rows from the same source count twice.
	protected int fetchParentCount(TObject ref, TAssociationType assnType) {
		Query q = entityManager.createQuery(
				"select count(t.sourceGid) " +
				"from ConceptAssociationEntity t " +
				"where t.targetGid = :toConceptGid " +
					"and t.namespaceId = :namespaceId " +
					"and t.typeGid = :typeGid").
				setParameter("toConceptGid", DtsDaoUtil.findGid(ref)).
				setParameter("namespaceId", assnType.getNamespaceId()).
				setParameter("typeGid", DtsDaoUtil.findGid(assnType));

		// A count query returns one row, so the size check only matters if the provider returns
		// none, which would give 0. The long is narrowed to int with a plain cast.
		long count = 0;
		List<?> resultList = q.getResultList();
		if (resultList.size() > 0) {
			count = (Long) resultList.get(0);
		}
		return (int) count;
	}

	// Archived form of fetchParentCount: only association rows live at time, with revision_in <=
	// time < revision_out, are counted.
	protected int fetchParentCountByTime(TObject ref, TAssociationType assnType, long time) {
		Query q = entityManager.createQuery(
				"select count(t.sourceGid) " +
				"from ConceptAssnArchEntity t " +
				"where t.targetGid = :toConceptGid " +
					"and t.namespaceId = :namespaceId " +
					"and t.typeGid = :typeGid " +
					"and t.revisionIn <= :time " +
					"and t.revisionOut > :time")
            .setParameter("toConceptGid", DtsDaoUtil.findGid(ref))
            .setParameter("namespaceId", assnType.getNamespaceId())
            .setParameter("typeGid", DtsDaoUtil.findGid(assnType))
            .setParameter("time", new Timestamp(time));

		long count = 0;
		List<?> resultList = q.getResultList();
		if (resultList.size() > 0) count = (Long) resultList.get(0);
		return (int) count;
	}

	@Override
	public TNavParentContext getNavParentContext(TOntylogConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD) {
		// Same id-reference precondition and message as getNavChildContext.
		if (!DtsDaoUtil.isRefById(focusConcept)) {
			throw new IllegalArgumentException(MessageConfig.getMessage("DTSSERVER-001"));
		}

		// The focus namespace id is passed as both namespace and base, so each IN list holds that
		// one id twice and only the focus namespace is searched.
		return getNavParentContextInNamespace(focusConcept, focusConceptASD, focusConcept.getNamespaceId(), focusConcept.getNamespaceId());
	}

    // Builds a gid-to-child-count map for every root of a namespace in one grouped query, so
    // fetchConceptChildRoots needs no count query per root. typeGid 0 selects the Ontylog form: it
    // counts direct-sups rows whose superconcept is a type-0 root, where both rows lie in the
    // namespace or its base. Rows are counted per superconcept, not distinct children.
    protected Map<Long, Long> fetchRootChildCtxChildCounts(int namespaceId, long typeGid) {
        Query q;
        if (typeGid == 0) {
            q = entityManager.createQuery("select t.superconceptGid, count(t.superconceptGid) " +
                "             from DirectSupsEntity t, RootConceptEntity r, NamespaceEntity n" +
                "             where " +
                "             (t.namespaceId = n.id OR t.namespaceId = n.baseNamespaceId) and " +
                "        t.superconceptGid = r.conceptGid and " +
                "             (r.namespaceId = n.id OR r.namespaceId = n.baseNamespaceId) and " +
                "        r.typeGid = 0 and " +
                "             n.id = :namespaceId " +
                "             group by t.superconceptGid").
                setParameter("namespaceId", namespaceId);
        }else{
            // Association form: counts association rows of typeGid whose source is a root tagged
            // with the same type in the same namespace. Only the given namespace is matched, not
            // its base.
            q = entityManager.createQuery("select t.sourceGid, count(t.sourceGid) " +
                "             from ConceptAssociationEntity t, RootConceptEntity r " +
                "             where t.namespaceId = r.namespaceId and " +
                "                   t.sourceGid = r.conceptGid and " +
                "                   t.typeGid = r.typeGid and " +
                "                   t.namespaceId = :namespaceId and " +
                "                   r.typeGid = :typeGid " +
                "             group by t.sourceGid").
                setParameter("namespaceId", namespaceId).
                setParameter("typeGid", typeGid);
        }
        // Either query yields (gid, count) pairs, which the helper copies into a map.
        return fetchChildCtxCounts(q);
    }

    // A subset root is a superconcept that never appears as a concept in that subset's hierarchy,
    // which is what the not exists clause tests. Each root maps to the number of hierarchy rows
    // directly below it. When time is set, the root must also have a concept version live at that
    // time. Example: rows A under R, B under R and C under A give R → 2, and A is excluded because
    // it appears as a child.
    protected Map<Long, Long> fetchSubsetRootChildCtxChildCounts(int subsetId, Long time) {
        Query q;
        if (time == null) {
            q = entityManager.createQuery("" +
                "select t.superconceptGid, count(t.superconceptGid) " +
                "from SubsetHierarchyEntity t " +
                "where t.subsetId = :subsetId and not exists ( " +
                "  select 1 from SubsetHierarchyEntity t1 where " +
                "    t1.conceptGid = t.superconceptGid and " +
                "    t1.subsetId = :subsetId " +
                ") " +
                "group by t.superconceptGid").
                setParameter("subsetId", subsetId);
        }else{
            // time is unboxed by new Timestamp here, which is safe because this branch runs only
            // when time is non-null.
            q = entityManager.createQuery(
                "select t.superconceptGid, count(t.superconceptGid) " +
                    "from SubsetHierarchyArchEntity t, ConceptArchEntity c " +
                    "where t.subsetId = :subsetId and " +
                    "       c.gid = t.superconceptGid  and" +
                    "        c.revisionIn <= :time and" +
                    "        c.revisionOut > :time and" +
                    "       not exists ( " +
                " select 1 from SubsetHierarchyArchEntity t1 where " +
                "        t1.conceptGid = t.superconceptGid and " +
                "        t1.subsetId = :subsetId " +
                " ) " +
                " group by t.superconceptGid").
                setParameter("subsetId", subsetId).
                setParameter("time", new Timestamp(time));
        }
        return fetchChildCtxCounts(q);
    }

    /**
     * @param q query that returns concept gid and counts.
     * @return Map that has gid as key and children count as value.
     */
    private Map<Long, Long> fetchChildCtxCounts(Query q) {
        Map<Long, Long> map = new HashMap<Long, Long>();
        List<?> resultList = q.getResultList();
        for (Object aResultList : resultList) {
            Object[] objects = (Object[]) aResultList;
            // Each row is (gid, count) with both values Long. The callers group by gid, so each
            // key arrives once and no entry is overwritten.
            map.put((Long) objects[0], (Long) objects[1]);
        }
        return map;
    }

	protected int fetchChildCountByTime(long conceptGid, int namespaceId, int baseNamespaceId, Long time) {
		// A freshly constructed descriptor is passed, so the choice between the defining and
		// direct-sups archives follows that descriptor's default isDefinedViewAttributes value.
		return fetchChildCountByTime(conceptGid, namespaceId, baseNamespaceId, time, new TConceptAttributeSetDescriptor());
	}

    /**
     * Fetch child count
     *
     * @param conceptGid Concept GID
     * @param namespaceId Namespace ID
     * @param baseNamespaceId Linked Namespace ID
     * @param time Time
     * @param casd Concept Attributes Set Descriptor
     * @return Return child count
     */
	protected int fetchChildCountByTime(long conceptGid, int namespaceId, int baseNamespaceId, Long time, TConceptAttributeSetDescriptor casd) {
        // The entity name is one of two fixed strings, chosen by whether the descriptor asks for
        // defined-view attributes. Both entities expose the same field names used in the query.
        // time is unboxed by new Timestamp, so it must not be null. Rows in the namespace or its
        // base that are live at time are counted per superconcept.
        String entityName = casd.isDefinedViewAttributes() ? "DefiningConceptArchEntity" : "DirectSupsArchEntity";
		Query q = entityManager.createQuery(
				"select count(t.conceptGid) " +
				"from " + entityName + " t " +
				"where t.superconceptGid = :superconceptGid " +
					"and t.revisionIn <= :time " +
					"and t.revisionOut > :time " +
					"and (t.namespaceId = :namespaceId or t.namespaceId = :baseNamespaceId)").
					setParameter("superconceptGid", conceptGid).
					setParameter("namespaceId", namespaceId).
					setParameter("baseNamespaceId", baseNamespaceId).
					setParameter("time", new Timestamp(time));

		long count = 0;
		List<?> resultList = q.getResultList();
		if (resultList.size() > 0) {
			count = (Long) resultList.get(0);
		}
		return (int) count;
	}

	// Counts archived association rows of the type whose source is ref and that are live at time.
	// The by-time association lookups, the archived synonym roots and the thesaurus roots use it
	// for per-row child counts.
	protected int fetchChildCountByTime(TObject ref, TAssociationType assnType, long time) {
		Query q = entityManager.createQuery(
				"select count(t.targetGid) " +
				"from ConceptAssnArchEntity t " +
				"where t.sourceGid = :fromConceptGid " +
					"and t.namespaceId = :namespaceId " +
					"and t.typeGid = :typeGid " +
					"and t.revisionIn <= :time " +
					"and t.revisionOut > :time").
					setParameter("fromConceptGid", DtsDaoUtil.findGid(ref)).
					setParameter("namespaceId", assnType.getNamespaceId()).
					setParameter("typeGid", DtsDaoUtil.findGid(assnType)).
					setParameter("time", new Timestamp(time));

		long count = 0;
		List<?> resultList = q.getResultList();
		if (resultList.size() > 0) {
			count = (Long) resultList.get(0);
		}
		return (int) count;
	}

	// Lists the focus concept's parents within one subset's hierarchy, restricted to concepts in
	// the given namespace or its linked base. The snapshot is taken from the focus concept itself,
	// not from focusConceptASD, and executeNavParentContextQuery reads it from the same place.
	@Override
	public TNavParentContext getSubsetNavParentContext(TOntylogConcept focusConcept, int subsetId, TNamespace namespace, TConceptAttributeSetDescriptor focusConceptASD) {
        Calendar snapshotDate = focusConcept.getSnapshotDate();
        Query query;
        // Subquery t has one row per superconcept of the focus in the subset. The left outer join
        // picks the rows where that parent is itself the concept, so parent_count is the parent's
        // number of distinct superconcepts, and it is 0 for a parent at the top. In the archive
        // branch the parent's concept version is the one live at the subset row's snapshot_date,
        // while hierarchy and subset rows are matched at :time.
        if (snapshotDate == null) {
            // get parents from the subset hierarchy.
            query = entityManager.createNativeQuery(
		        "  select" +
				"      c.gid, c.namespace_id, c.id, " +
				       getVarcharCol("c.name", 749) + ", "  +
				       getVarcharCol("c.code", 32) +  ", " +
				"      c.primitive, c.kind_gid, c.status" +
                "      , c.revision_in, c.revision_in as con_revision_out" +
                "      , t.revision_in, t.revision_in as revision_out" +
				"      , t.child_count, t.parent_count" +
				"    from" +
                "      dts_concept c," +
				"      (" +
				"         select" +
                "             sh.superconcept_gid, sh.revision_in, " +
                "             count(distinct sh1.concept_gid) as child_count, " +
                "             count(distinct sh1.superconcept_gid) as parent_count " +
				"         from" +
				"            dts_subset_hierarchy sh left outer join dts_subset_hierarchy sh1 on " +
				"              sh1.concept_gid = sh.superconcept_gid and" +
				"              sh1.subset_id = :subsetId " +
				"         where" +
				"            sh.concept_gid = :conceptGid and " +
				"            sh.subset_id = :subsetId " +
				"         group by sh.superconcept_gid, sh.revision_in " +
				"      )  t " +
                "    where" +
                "        c.gid = t.superconcept_gid and" +
                "        c.namespace_id IN (:namespaceId, :baseNamespaceId)" +
				"",
            "navChildContext");
        }else{
            // get parents from the archived subset hierarchy at the snapshot time.
            query = entityManager.createNativeQuery(
		        "  select" +
				"      c.gid, c.namespace_id, c.id, " +
                       getVarcharCol("c.name", 749) + ", " +
                       getVarcharCol("c.code", 32) +  ", " +
                "      c.primitive, c.kind_gid, c.status" +
                "      , c.revision_in, c.revision_out as con_revision_out" +
                "      , t.revision_in, t.revision_out" +
				"      , t.child_count, t.parent_count" +
				"    from" +
                "      dts_concept_arch c," +
                "      dts_subset_concept_arch sc," +
				"      (" +
				"         select" +
                "             sh.superconcept_gid, sh.revision_in, sh.revision_out, " +
                "             count(distinct sh1.concept_gid) as child_count, " +
                "             count(distinct sh1.superconcept_gid) as parent_count " +
				"         from" +
				"            dts_subset_hierarchy_arch sh left outer join dts_subset_hierarchy_arch sh1 on " +
				"               sh1.concept_gid = sh.superconcept_gid and" +
				"               sh1.subset_id = :subsetId and" +
				"               sh1.revision_in <= :time and " +
				"               sh1.revision_out > :time " +
				"         where" +
				"            sh.concept_gid = :conceptGid and " +
				"            sh.subset_id = :subsetId and " +
				"            sh.revision_in <= :time and " +
				"            sh.revision_out > :time " +
				"         group by sh.superconcept_gid, sh.revision_in, sh.revision_out " +
				"      )  t " +
                "    where" +
                "        c.namespace_id IN (:namespaceId, :baseNamespaceId)" +
				"        and c.gid = t.superconcept_gid" +
                "        and c.revision_in <= sc.snapshot_date" +
                "        and c.revision_out > sc.snapshot_date" +
                "        and sc.concept_gid = c.gid" +
                "        and sc.revision_in <= :time" +
                "        and sc.revision_out > :time" +
				"",
            "navChildContext").
                setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));
        }

        // Shared parameters are bound after the branch, so both SQL strings must declare all four
        // names; time was already bound inside the archive branch.
        query.setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
            setParameter("subsetId", subsetId).
            setParameter("namespaceId", namespace.getId()).
            setParameter("baseNamespaceId", namespace.getLinkedNamespaceId());

        return executeNavParentContextQuery(query, focusConcept, focusConceptASD);
	}

	// Working-table counterpart of the association fetchChildCountByTime. It counts rows of the
	// type whose source is ref, and the synonym-based roots use it for their child counts.
	protected int fetchChildCount(TObject ref, TAssociationType assnType) {
		Query q = entityManager.createQuery(
				"select count(t.targetGid) " +
				"from ConceptAssociationEntity t " +
				"where t.sourceGid = :fromConceptGid " +
					"and t.namespaceId = :namespaceId " +
					"and t.typeGid = :typeGid").
				setParameter("fromConceptGid", DtsDaoUtil.findGid(ref)).
				setParameter("namespaceId", assnType.getNamespaceId()).
				setParameter("typeGid", DtsDaoUtil.findGid(assnType));

		long count = 0;
		List<?> resultList = q.getResultList();
		if (resultList.size() > 0) {
			count = (Long) resultList.get(0);
		}
		return (int) count;
	}

	// Lists the sources of associations of the given type that point at the focus, within the
	// association type's namespace. As in getSubsetNavParentContext, the snapshot comes from the
	// focus concept. Each parent's parent_count is the number of distinct sources pointing at it
	// with the same type.
	@Override
	public TNavParentContext getAssociationNavParentContext(TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD, TAssociationType associationType) {
		if (!DtsDaoUtil.isRefById(focusConcept)) {
			throw new IllegalArgumentException("Namespace ID and Concept ID not found in Concept Object.");
		}
		if (!DtsDaoUtil.isRefById(associationType)) {
			throw new IllegalArgumentException("Namespace ID and Type ID not found in Association Type Object.");
		}

        Calendar snapshotDate = focusConcept.getSnapshotDate();
        Query query;
        if (snapshotDate == null) {
			// get parents from association.
	        query = entityManager.createNativeQuery(
		        "  select" +
				"      c.gid, c.namespace_id, c.id, " +
                       getVarcharCol("c.name", 749) + ", " +
                       getVarcharCol("c.code", 32) +  ", " +
                "      c.primitive, c.kind_gid, c.status" +
                "      , c.revision_in, c.revision_in as con_revision_out" +
                "      , t.revision_in, t.revision_in as revision_out" +
				"      , t.child_count, t.parent_count" +
				"    from" +
                "      dts_concept c," +
				"      (" +
				"         select" +
                "             sh.from_concept_gid, sh.revision_in, " +
                "             count(distinct sh1.to_concept_gid) as child_count, " +
                "             count(distinct sh1.from_concept_gid) as parent_count " +
				"         from" +
				"            dts_concept_association sh left outer join dts_concept_association sh1 on " +
				"              sh1.to_concept_gid = sh.from_concept_gid and" +
				"              sh1.type_gid = :typeGid and " +
				"              sh1.namespace_id = :namespaceId " +
				"         where" +
				"            sh.to_concept_gid = :conceptGid and " +
				"            sh.type_gid = :typeGid and " +
				"            sh.namespace_id = :namespaceId " +
				"         group by sh.from_concept_gid, sh.revision_in " +
				"      )  t " +
                "    where" +
				"		c.gid = t.from_concept_gid and" +
				"		c.namespace_id = :namespaceId" +
				"",
            "navChildContext").
                setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                setParameter("namespaceId", associationType.getNamespaceId()).
				setParameter("typeGid", DtsDaoUtil.findGid(associationType));

        }else{
            // get parents from archived associations at the snapshot time.
            query = entityManager.createNativeQuery(
		        "  select" +
				"      c.gid, c.namespace_id, c.id, " +
                       getVarcharCol("c.name", 749) + ", " +
                       getVarcharCol("c.code", 32) +  ", " +
                "      c.primitive, c.kind_gid, c.status" +
                "      , c.revision_in, c.revision_out as con_revision_out" +
                "      , t.revision_in, t.revision_out" +
				"      , t.child_count, t.parent_count" +
				"    from" +
                "      dts_concept_arch c," +
				"      (" +
				"         select" +
                "           sh.from_concept_gid, sh.revision_in, sh.revision_out, " +
                "             count(distinct sh1.to_concept_gid) as child_count, " +
                "             count(distinct sh1.from_concept_gid) as parent_count " +
				"         from" +
				"            dts_concept_assn_arch sh left outer join dts_concept_assn_arch sh1 on " +
				"               sh1.to_concept_gid = sh.from_concept_gid and " +
				"               sh1.namespace_id = :namespaceId and " +
				"               sh1.type_gid = :typeGid and " +
				"               sh1.revision_in <= :time and " +
				"               sh1.revision_out > :time " +
				"         where" +
				"            sh.to_concept_gid = :conceptGid and " +
				"            sh.namespace_id = :namespaceId and " +
				"            sh.type_gid = :typeGid and " +
				"            sh.revision_in <= :time and " +
				"            sh.revision_out > :time " +
				"         group by sh.from_concept_gid, sh.revision_in, sh.revision_out " +
				"      )  t " +
                "    where" +
				"		c.namespace_id = :namespaceId" +
				"		and c.gid = t.from_concept_gid" +
				"		and c.revision_in <= :time" +
				"		and c.revision_out > :time" +
				"",
            "navChildContext").
                setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                setParameter("namespaceId", associationType.getNamespaceId()).
				setParameter("typeGid", DtsDaoUtil.findGid(associationType)).
				setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));
		}

		return executeNavParentContextQuery(query, focusConcept, focusConceptASD);
	}

	// ROOT
	@Override
	public List<TConceptNode> getConceptChildRoots(TConceptAttributeSetDescriptor dtsAsd, int namespaceId) {
        // Lists the roots where browsing of a namespace starts. It tries stored root rows first,
        // and falls back to synonym-marked concepts when that yields nothing.
        logger.fine("Getting concept child roots");

        //
		// get the namespace first
        //
		NamespaceEntity nsEntity = entityManager.find(NamespaceEntity.class, namespaceId);
		// find returns null for an unknown id. The message is logged through LoggerForListeners at
		// debug level and then thrown as IllegalArgumentException.
		if (nsEntity == null) {
            String msg = "Namespace is not found for ID " + namespaceId;
			LoggerForListeners.get().debug(msg);
			throw new IllegalArgumentException(msg);
		}
		TNamespace namespace = DtsDataModelFactory.toNamespace(nsEntity);

		List<TConceptNode> roots = fetchConceptChildRoots(dtsAsd, namespace);
		// An empty list triggers the synonym search. It can come from no stored roots, or from a
		// namespace type or thesaurus that fetchConceptChildRoots does not handle. The synonym
		// search needs a "Parent Of" association type of its own.
		if (roots.size() == 0) {
            logger.fine("No regular concept child roots, trying synonym-based");
			roots = fetchSynonymBasedConceptChildRoots(dtsAsd, namespace);
		}
		return roots;
	}

    @Override
    public List<TConceptNode> getSubsetConceptChildRoots(TConceptAttributeSetDescriptor dtsAsd, TNamespace namespace, int subsetId) {
        // Lists the roots of a subset: subset members in the namespace or its linked base that
        // have no hierarchy row as a child in that subset, ordered by name. Child counts come from
        // one grouped query keyed by gid, and parent counts are set to 0.
        logger.info("Getting subset concept roots");
        Long time = null;
        Calendar snapshotDate = dtsAsd.getSnapshotDate();
        if (snapshotDate != null) {
            time = snapshotDate.getTimeInMillis();
        }
        Query q;
        // The working query returns two columns per row. The archive query picks concept versions
        // live at each subset row's own snapshotDate. It groups by concept, so several subset rows
        // for one concept collapse into one row carrying the latest snapshotDate and the name.
        if (time == null) {
            q = entityManager.createQuery("" +
                "select c.namespaceId, c.typeId " +
                "from ConceptEntity c, SubsetConceptEntity sc " +
                "where " +
                "  c.namespaceId IN (:namespaceId, :baseNamespaceId) and " +
                "  c.gid = sc.conceptGid and " +
                "  sc.subsetId = :subsetId and " +
                "  not exists ( " +
                "    select 1 from SubsetHierarchyEntity t1 where " +
                "    t1.conceptGid = sc.conceptGid and " +
                "    t1.subsetId = sc.subsetId " +
                "  ) " +
                "order by c.name");
        }else{
            q = entityManager.createQuery("" +
                "select distinct c.namespaceId, c.typeId, max(sc.snapshotDate), c.name " +
                "from ConceptArchEntity c, SubsetConceptArchEntity sc " +
                "where " +
                "  c.namespaceId IN (:namespaceId, :baseNamespaceId) and " +
                "  c.gid = sc.conceptGid and " +
                "  c.revisionIn <= sc.snapshotDate and " +
                "  c.revisionOut > sc.snapshotDate and " +
                "  sc.subsetId = :subsetId and " +
                "  sc.revisionIn <= :time and " +
                "  sc.revisionOut > :time and " +
                "  not exists ( " +
                "    select 1 from SubsetHierarchyArchEntity t1 where " +
                "    t1.conceptGid = sc.conceptGid and " +
                "    t1.subsetId = sc.subsetId " +
                "  ) " +
                // selecting max of snapshot date to use it in the query to materialize the data.
                "group by c.namespaceId, c.typeId, c.name " +
                "order by c.name").
                setParameter("time", new Timestamp(time));
        }
        // These three parameters are declared by both query strings; time was bound only in the
        // archive branch.
        q.setParameter("subsetId", subsetId).
            setParameter("namespaceId", namespace.getId()).
            setParameter("baseNamespaceId", namespace.getLinkedNamespaceId());

        // Fetch child counts for root context children.
        Map<Long, Long> childCountMap = fetchSubsetRootChildCtxChildCounts(subsetId, time);

        TNavChildContext navChildContext = new TNavChildContext();
        // The rendered query is logged once before and once after the loop.
        String queryString = DtsQueryParser.getExecutedQueryString(q);
        logger.info("Query: \n" + queryString + "\n");
        List<?> resultList = q.getResultList();

        List<TConceptNode> conList = navChildContext.getChildrens();
        for (Object aResultList : resultList) {
            Object[] items = (Object[]) aResultList;

            // Columns 0 and 1 are the concept's namespace id and id, read as Integer.
            int nid = (Integer) items[0];
            int id = (Integer) items[1];
            // A new descriptor is built per row, so only the row's snapshot date, when present, is
            // passed on. Other settings of dtsAsd do not reach findConceptById. Working rows have
            // length 2 and keep no snapshot, which loads the current concept.
            TConceptAttributeSetDescriptor asd = new TConceptAttributeSetDescriptor();
            if (items.length > 2){
                asd.setSnapshotDate(DtsDaoUtil.toDateTime((Timestamp)items[2]));
            }
            // One concept lookup runs per root row.
            TOntylogConcept oc = conceptDao.findConceptById(id, nid, asd);

            TConceptNode child = new TConceptNode();
            child.setConcept(oc);
            child.setRevisionIn(oc.getRevisionIn());
            // Revision out is set to the working default from assignRevisionOut() even for
            // snapshot listings.
            child.setRevisionOut(DtsDaoUtil.assignRevisionOut());
            child.setParentCount(0);
            // The count map is keyed by gid, rebuilt here from namespace id and id. A root absent
            // from the map had no hierarchy rows below it and gets 0.
            Long gid = DtsDaoUtil.toGid(oc.getNamespaceId(), oc.getId());
            Long count = childCountMap.get(gid);
            child.setChildCount(count == null ? 0 : count.intValue());
            conList.add(child);
        }

        logger.info("\n" + queryString + "\n");

        // Only the node list is returned; the context object that held it is not.
        return conList;
    }

	@Override
	public TNavChildContext getNavChildContextInNamespace(TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD, TNamespace namespace) {
        // Child context over direct sups in a namespace together with its linked base namespace.
        return getNavChildContextInNamespace(focusConcept, focusConceptASD, namespace.getId(), namespace.getLinkedNamespaceId());
	}

    // Four query forms, chosen by whether a snapshot is set and by the sign of namespaceId. A
    // negative namespaceId restricts hierarchy rows to the focus concept's namespace; the working
    // form then filters concepts by no namespace, while the archive form requires the concept in
    // that namespace too. Otherwise hierarchy and concept rows must lie in namespaceId or
    // baseNamespaceId. In every form child_count is each child's number of distinct children, kept
    // at 0 by the left join.
    protected TNavChildContext getNavChildContextInNamespace(TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD, int namespaceId, int baseNamespaceId) {
        Calendar snapshotDate = focusConceptASD.getSnapshotDate();
        Query query;
        if (snapshotDate == null) {
			// get children from dts_direct_sups.
            if (namespaceId < 0) {
                query = entityManager.createNativeQuery(
                    "  select" +
                        "      c.gid, c.namespace_id, c.id, " +
                               getVarcharCol("c.name", 749) + ", " +
                               getVarcharCol("c.code", 32) +  ", " +
                        "      c.primitive, c.kind_gid, c.status" +
                        "      , c.revision_in, c.revision_in as con_revision_out" +
                        "      , t.revision_in, t.revision_in as revision_out" +
                        "      , t.child_count, t.parent_count" +
                        "    from" +
                        "      dts_concept c," +
                        "      (" +
                        "         select" +
                        "             sh.concept_gid, sh.revision_in, " +
                        "             count(distinct sh1.concept_gid) as child_count, " +
                        "             count(distinct sh1.superconcept_gid) as parent_count " +
                        "         from" +
                        "            dts_direct_sups sh left outer join dts_direct_sups sh1 on " +
                        "              sh1.superconcept_gid = sh.concept_gid and" +
                        "              sh1.namespace_id = :namespaceId " +
                        "         where" +
                        "            sh.superconcept_gid = :conceptGid and " +
                        "            sh.namespace_id = :namespaceId " +
                        "         group by sh.concept_gid, sh.revision_in " +
                        "      )  t " +
                        "    where" +
                        "        c.gid = t.concept_gid" +
                        "",
                    "navChildContext").
                    setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                    setParameter("namespaceId", focusConcept.getNamespaceId());
            }else{
                query = entityManager.createNativeQuery(
                    "  select" +
                        "      c.gid, c.namespace_id, c.id, " +
                               getVarcharCol("c.name", 749) + ", " +
                               getVarcharCol("c.code", 32) +  ", " +
                        "      c.primitive, c.kind_gid, c.status" +
                        "      , c.revision_in, c.revision_in as con_revision_out" +
                        "      , t.revision_in, t.revision_in as revision_out" +
                        "      , t.child_count, t.parent_count" +
                        "    from" +
                        "      dts_concept c," +
                        "      (" +
                        "         select" +
                        "             sh.concept_gid, sh.revision_in, " +
                        "             count(distinct sh1.concept_gid) as child_count, " +
                        "             count(distinct sh1.superconcept_gid) as parent_count " +
                        "         from" +
                        "            dts_direct_sups sh left outer join dts_direct_sups sh1 on " +
                        "              sh1.superconcept_gid = sh.concept_gid and" +
                        "              sh1.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                        "         where" +
                        "            sh.superconcept_gid = :conceptGid and " +
                        "            sh.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                        "         group by sh.concept_gid, sh.revision_in " +
                        "      )  t " +
                        "    where" +
                        "        c.gid = t.concept_gid and" +
                        "        c.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                        "",
                    "navChildContext").
                    setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                    setParameter("namespaceId", namespaceId).
                    setParameter("baseNamespaceId", baseNamespaceId);
            }
        }else{
			// get children from dts_direct_sups_arch at the snapshot time.
            if (namespaceId < 0) {
                // Archive form for the focus namespace only. Hierarchy rows, onward rows and
                // concept versions are all read at :time.
                query = entityManager.createNativeQuery(
                    "  select" +
                        "      c.gid, c.namespace_id, c.id, " +
                               getVarcharCol("c.name", 749) + ", " +
                               getVarcharCol("c.code", 32) +  ", " +
						"      c.primitive, c.kind_gid, c.status" +
						"      , c.revision_in, c.revision_out as con_revision_out" +
						"      , t.revision_in, t.revision_out" +
                        "      , t.child_count, t.parent_count" +
                        "    from" +
                        "      dts_concept_arch c," +
                        "      (" +
                        "         select" +
                        "             sh.concept_gid, sh.revision_in, sh.revision_out, " +
                        "             count(distinct sh1.concept_gid) as child_count, " +
                        "             count(distinct sh1.superconcept_gid) as parent_count " +
                        "         from" +
                        "            dts_direct_sups_arch sh left outer join dts_direct_sups_arch sh1 on " +
                        "              sh1.superconcept_gid = sh.concept_gid and" +
                        "              sh1.namespace_id = :namespaceId and" +
						"              sh1.revision_in <= :time and " +
						"              sh1.revision_out > :time " +
                        "         where" +
                        "            sh.superconcept_gid = :conceptGid and " +
                        "            sh.namespace_id = :namespaceId and " +
						"            sh.revision_in <= :time and " +
						"            sh.revision_out > :time " +
						"         group by sh.concept_gid, sh.revision_in, sh.revision_out " +
                        "      )  t " +
                        "    where" +
                        "        c.gid = t.concept_gid and" +
						"        c.namespace_id = :namespaceId and" +
                        "        c.revision_in <= :time and " +
                        "        c.revision_out > :time " +
                        "",
                    "navChildContext").
                    setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                    setParameter("namespaceId", focusConcept.getNamespaceId()).
					setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));
            }else{
                // Concept versions come from dts_concept_arch at the same :time as the hierarchy
                // rows, unlike the subset queries, which use the subset row's snapshot date.
                query = entityManager.createNativeQuery(
                    "  select" +
                        "      c.gid, c.namespace_id, c.id, " +
                               getVarcharCol("c.name", 749) + ", " +
                               getVarcharCol("c.code", 32) +  ", " +
						"      c.primitive, c.kind_gid, c.status" +
						"      , c.revision_in, c.revision_out as con_revision_out" +
						"      , t.revision_in, t.revision_out" +
						"      , t.child_count, t.parent_count" +
                        "    from" +
                        "      dts_concept_arch c," +
                        "      (" +
                        "         select" +
                        "           sh.concept_gid, sh.revision_in, sh.revision_out, " +
                        "             count(distinct sh1.concept_gid) as child_count, " +
                        "             count(distinct sh1.superconcept_gid) as parent_count " +
                        "         from" +
                        "            dts_direct_sups_arch sh left outer join dts_direct_sups_arch sh1 on " +
                        "              sh1.superconcept_gid = sh.concept_gid and" +
                        "              sh1.namespace_id IN (:namespaceId, :baseNamespaceId)" +
						"              and sh1.revision_in <= :time and " +
						"              sh1.revision_out > :time " +
                        "         where" +
                        "            sh.superconcept_gid = :conceptGid and " +
                        "            sh.namespace_id IN (:namespaceId, :baseNamespaceId)" +
						"            and sh.revision_in <= :time and " +
						"            sh.revision_out > :time " +
						"         group by sh.concept_gid, sh.revision_in, sh.revision_out " +
                        "      )  t " +
                        "    where" +
                        "        c.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                        "        and c.gid = t.concept_gid" +
                        "        and c.revision_in <= :time" +
                        "        and c.revision_out > :time" +
                        "",
                    "navChildContext").
                    setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                    setParameter("namespaceId", namespaceId).
                    setParameter("baseNamespaceId", baseNamespaceId).
                    setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));
            }
		}
		// All four forms return the navChildContext column layout expected by the shared
		// converter.
		return executeNavChildContextQuery(query, focusConcept, focusConceptASD);
	}

    public TNavChildContext getDefiningNavChildContextInNamespace(TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD, TNamespace namespace) {
        // Child context over defining-concept relations rather than direct sups, in a namespace
        // and its linked base.
        return getDefiningNavChildContextInNamespace(focusConcept, focusConceptASD, namespace.getId(), namespace.getLinkedNamespaceId());
    }

    // Same shape as getNavChildContextInNamespace, but reading dts_defining_concept and its
    // archive. With a negative namespaceId the defining forms apply no namespace filter at all,
    // neither to relation rows nor to concept rows.
    protected TNavChildContext getDefiningNavChildContextInNamespace(TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD, int namespaceId, int baseNamespaceId) {
        Calendar snapshotDate = focusConceptASD.getSnapshotDate();
        Query query;
        if (snapshotDate == null) {
			// get children from dts_defining_concept.
            if (namespaceId < 0) {
                query = entityManager.createNativeQuery(
                    "  select" +
                        "      c.gid, c.namespace_id, c.id, " +
                               getVarcharCol("c.name", 749) + ", " +
                               getVarcharCol("c.code", 32) +  ", " +
                        "      c.primitive, c.kind_gid, c.status" +
                        "      , c.revision_in, c.revision_in as con_revision_out" +
                        "      , t.revision_in, t.revision_in as revision_out" +
                        "      , t.child_count, t.parent_count" +
                        "    from" +
                        "      dts_concept c," +
                        "      (" +
                        "         select" +
                        "             sh.concept_gid, sh.revision_in, " +
                        "             count(distinct sh1.concept_gid) as child_count, " +
                        "             count(distinct sh1.superconcept_gid) as parent_count " +
                        "         from" +
                        "            dts_defining_concept sh left outer join dts_defining_concept sh1 on " +
                        "              sh1.superconcept_gid = sh.concept_gid " +
                        "         where" +
                        "            sh.superconcept_gid = :conceptGid " +
                        "         group by sh.concept_gid, sh.revision_in " +
                        "      )  t " +
                        "    where" +
                        "        c.gid = t.concept_gid" +
                        "",
                    "navChildContext").
                    setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept));
            }else{
                query = entityManager.createNativeQuery(
                    "  select" +
                        "      c.gid, c.namespace_id, c.id, " +
                               getVarcharCol("c.name", 749) + ", " +
                               getVarcharCol("c.code", 32) +  ", " +
                        "      c.primitive, c.kind_gid, c.status" +
                        "      , c.revision_in, c.revision_in as con_revision_out" +
                        "      , t.revision_in, t.revision_in as revision_out" +
                        "      , t.child_count, t.parent_count" +
                        "    from" +
                        "      dts_concept c," +
                        "      (" +
                        "         select" +
                        "             sh.concept_gid, sh.revision_in, " +
                        "             count(distinct sh1.concept_gid) as child_count, " +
                        "             count(distinct sh1.superconcept_gid) as parent_count " +
                        "         from" +
                        "            dts_defining_concept sh left outer join dts_defining_concept sh1 on " +
                        "              sh1.superconcept_gid = sh.concept_gid and" +
                        "              sh1.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                        "         where" +
                        "            sh.superconcept_gid = :conceptGid and " +
                        "            sh.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                        "         group by sh.concept_gid, sh.revision_in " +
                        "      )  t " +
                        "    where" +
                        "        c.gid = t.concept_gid and" +
                        "        c.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                        "",
                    "navChildContext").
                    setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                    setParameter("namespaceId", namespaceId).
                    setParameter("baseNamespaceId", baseNamespaceId);
            }
        }else{
			// get children from dts_defining_concept_arch at the snapshot time.
            if (namespaceId < 0) {
                query = entityManager.createNativeQuery(
                    "  select" +
                        "      c.gid, c.namespace_id, c.id, " +
                               getVarcharCol("c.name", 749) + ", " +
                               getVarcharCol("c.code", 32) +  ", " +
						"      c.primitive, c.kind_gid, c.status" +
						"      , c.revision_in, c.revision_out as con_revision_out" +
						"      , t.revision_in, t.revision_out" +
                        "      , t.child_count, t.parent_count" +
                        "    from" +
                        "      dts_concept_arch c," +
                        "      (" +
                        "         select" +
                        "             sh.concept_gid, sh.revision_in, sh.revision_out, " +
                        "             count(distinct sh1.concept_gid) as child_count, " +
                        "             count(distinct sh1.superconcept_gid) as parent_count " +
                        "         from" +
                        "            dts_defining_concept_arch sh left outer join dts_defining_concept_arch sh1 on " +
                        "              sh1.superconcept_gid = sh.concept_gid and" +
						"              sh1.revision_in <= :time and " +
						"              sh1.revision_out > :time " +
                        "         where" +
                        "            sh.superconcept_gid = :conceptGid " +
						"            and sh.revision_in <= :time and " +
						"            sh.revision_out > :time " +
						"         group by sh.concept_gid, sh.revision_in, sh.revision_out " +
                        "      )  t " +
                        "    where" +
                        "        c.gid = t.concept_gid" +
                        "        and c.revision_in <= :time" +
                        "        and c.revision_out > :time" +
                        "",
                    "navChildContext").
                    setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
					setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));
            }else{
                query = entityManager.createNativeQuery(
                    "  select" +
                        "      c.gid, c.namespace_id, c.id, " +
                               getVarcharCol("c.name", 749) + ", " +
                               getVarcharCol("c.code", 32) +  ", " +
						"      c.primitive, c.kind_gid, c.status" +
						"      , c.revision_in, c.revision_out as con_revision_out" +
						"      , t.revision_in, t.revision_out" +
						"      , t.child_count, t.parent_count" +
                        "    from" +
                        "      dts_concept_arch c," +
                        "      (" +
                        "         select" +
                        "           sh.concept_gid, sh.revision_in, sh.revision_out, " +
                        "             count(distinct sh1.concept_gid) as child_count, " +
                        "             count(distinct sh1.superconcept_gid) as parent_count " +
                        "         from" +
                        "            dts_defining_concept_arch sh left outer join dts_defining_concept_arch sh1 on " +
                        "              sh1.superconcept_gid = sh.concept_gid and" +
                        "              sh1.namespace_id IN (:namespaceId, :baseNamespaceId)" +
						"              and sh1.revision_in <= :time and " +
						"              sh1.revision_out > :time " +
						"         where" +
                        "            sh.superconcept_gid = :conceptGid and " +
                        "            sh.namespace_id IN (:namespaceId, :baseNamespaceId)" +
						"            and sh.revision_in <= :time and " +
						"            sh.revision_out > :time " +
						"         group by sh.concept_gid, sh.revision_in, sh.revision_out " +
                        "      )  t " +
                        "    where" +
                        "        c.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                        "        and c.gid = t.concept_gid" +
                        "        and c.revision_in <= :time" +
                        "        and c.revision_out > :time" +
                        "",
                    "navChildContext").
                    setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                    setParameter("namespaceId", namespaceId).
                    setParameter("baseNamespaceId", baseNamespaceId).
					setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));
            }
		}
		// Rows are converted with the descriptor's snapshot, as in the direct-sups child lookup.
		return executeNavChildContextQuery(query, focusConcept, focusConceptASD);
	}

	// Turns rows of the navChildContext mapping into child nodes. Each row is read as six items:
	// the concept entity, its revision out, the relation's revision in and out, then the child and
	// parent counts. The focus concept is loaded after the rows, through the concept DAO with the
	// same descriptor, and set on the returned context.
	protected TNavChildContext executeNavChildContextQuery(Query q, TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD) {
        Calendar snapshotDate = focusConceptASD.getSnapshotDate();
        BasicConceptEntity entity;
        TOntylogConcept con;
        Long kindGid;
		// Kind cache for this call only. Rows sharing a kind gid and snapshot time share one
		// archive lookup through findKind.
		HashMap<String, TKind> kindMap = new HashMap<String, TKind>(1);
        TNavChildContext navChildContext = new TNavChildContext();
        List<?> resultList = q.getResultList();
        List<TConceptNode> conList = navChildContext.getChildrens();
        for (Object aResultList : resultList) {
            Object[] items = (Object[]) aResultList;
            entity = (BasicConceptEntity) items[0];
			// Timestamps may come back as Timestamp or as another type; getTimestampValue parses
			// the latter from text.
			Timestamp conRevisionOut = getTimestampValue(items[1]);
			Timestamp revisionIn = getTimestampValue(items[2]);
			Timestamp revisionOut = getTimestampValue(items[3]);
            // Counts are parsed from their text, so whichever numeric type count() yields works as
            // long as its text is a plain integer. A value beyond int range makes parseInt throw
            // NumberFormatException.
            int childCount = Integer.parseInt(items[4].toString());
            int parentCount = Integer.parseInt(items[5].toString());
            con = new TOntylogConcept();
            con.setNamespaceId(entity.getNamespaceId());
            con.setId(entity.getTypeId());
            con.setName(entity.getName());
            con.setCode(entity.getCode());
            // Primitive is true only for "T" in any letter case; null or any other text gives
            // false.
            con.setPrimitive("T".equalsIgnoreCase(entity.getPrimitive()));
            kindGid = entity.getKindGid();
            // A concept with no kind gid keeps no kind, and no lookup is made.
            if (kindGid != null) {
                con.setKind(findKind(kindGid, snapshotDate, kindMap));
            }
            con.setStatus(TItemStatus.fromValue(entity.getStatus()));
            con.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
            // Without a snapshot both revision outs take the working default from
            // assignRevisionOut() instead of the row's columns. With a snapshot they come from the
            // archived row.
            if (snapshotDate == null) {
                con.setRevisionOut(DtsDaoUtil.assignRevisionOut());
            }else{
                con.setRevisionOut(DtsDaoUtil.toDateTime(conRevisionOut));
            }
            // Each concept is stamped with the snapshot time that DtsDaoUtil.createSnapshotTime
            // derives from the descriptor's date, evaluated per row.
            con.setSnapshotDate(DtsDaoUtil.toDateTime(DtsDaoUtil.createSnapshotTime(snapshotDate)));
            TConceptNode child = new TConceptNode();
            child.setConcept(con);
            child.setRevisionIn(DtsDaoUtil.toDateTime(revisionIn));
            if (snapshotDate == null) {
                child.setRevisionOut(DtsDaoUtil.assignRevisionOut());
            }else{
                child.setRevisionOut(DtsDaoUtil.toDateTime(revisionOut));
            }
            child.setParentCount(parentCount);
            child.setChildCount(childCount);
            conList.add(child);
        }

        // The focus lookup runs even when the query returned no rows, so an empty context still
        // carries its focus.
        con = conceptDao.findConceptById(focusConcept.getId(), focusConcept.getNamespaceId(), focusConceptASD);
        navChildContext.setFocus(con);

		return navChildContext;
	}

	@Override
	public TNavParentContext getNavParentContextInNamespace(TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD, TNamespace namespace) {
        // Parent context over direct sups in a namespace together with its linked base namespace.
        return getNavParentContextInNamespace(focusConcept, focusConceptASD, namespace.getId(), namespace.getLinkedNamespaceId());
	}

    // Takes the snapshot from the descriptor and falls back to the focus concept's own snapshot.
    // Parents are the superconcepts of rows where the focus is the concept. parent_count is each
    // parent's number of distinct superconcepts, and the left join keeps top-level parents at 0.
    protected TNavParentContext getNavParentContextInNamespace(TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD, int namespaceId, int baseNamespaceId) {
		Calendar snapshotDate = focusConceptASD.getSnapshotDate();
        if (snapshotDate == null) snapshotDate = focusConcept.getSnapshotDate();
        Query query;
        if (snapshotDate == null) {
			// get parents from dts_direct_sups.
            query = entityManager.createNativeQuery(
                "  select" +
                    "      c.gid, c.namespace_id, c.id, " +
                           getVarcharCol("c.name", 749) + ", " +
                           getVarcharCol("c.code", 32) +  ", " +
                    "      c.primitive, c.kind_gid, c.status" +
                    "      , c.revision_in, c.revision_in as con_revision_out" +
                    "      , t.revision_in, t.revision_in as revision_out" +
                    "      , t.child_count, t.parent_count" +
                    "    from" +
                    "      dts_concept c," +
                    "      (" +
                    "         select" +
                    "             sh.superconcept_gid, sh.revision_in, " +
                    "             count(distinct sh1.concept_gid) as child_count, " +
                    "             count(distinct sh1.superconcept_gid) as parent_count " +
                    "         from" +
                    "            dts_direct_sups sh left outer join dts_direct_sups sh1 on " +
                    "              sh1.concept_gid = sh.superconcept_gid and" +
                    "              sh1.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                    "         where" +
                    "            sh.concept_gid = :conceptGid and " +
                    "            sh.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                    "         group by sh.superconcept_gid, sh.revision_in " +
                    "      )  t " +
                    "    where" +
                    "        c.gid = t.superconcept_gid and" +
                    "        c.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                    "",
                "navChildContext").
                setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                setParameter("namespaceId", namespaceId).
                setParameter("baseNamespaceId", baseNamespaceId);
		}else{
			// get parents from dts_direct_sups_arch at the snapshot time.
            query = entityManager.createNativeQuery(
                "  select" +
                    "      c.gid, c.namespace_id, c.id, " +
                           getVarcharCol("c.name", 749) + ", " +
                           getVarcharCol("c.code", 32) +  ", " +
                    "      c.primitive, c.kind_gid, c.status" +
                    "      , c.revision_in, c.revision_out as con_revision_out" +
                    "      , t.revision_in, t.revision_out" +
                    "      , t.child_count, t.parent_count" +
                    "    from" +
                    "      dts_concept_arch c," +
                    "      (" +
                    "         select" +
                    "             sh.superconcept_gid, sh.revision_in, sh.revision_out, " +
                    "             count(distinct sh1.concept_gid) as child_count, " +
                    "             count(distinct sh1.superconcept_gid) as parent_count " +
                    "         from" +
                    "            dts_direct_sups_arch sh left outer join dts_direct_sups_arch sh1 on " +
                    "              sh1.concept_gid = sh.superconcept_gid and" +
                    "              sh1.namespace_id IN (:namespaceId, :baseNamespaceId)" +
					"              and sh1.revision_in <= :time and " +
					"              sh1.revision_out > :time " +
					"         where" +
                    "            sh.concept_gid = :conceptGid and " +
                    "            sh.namespace_id IN (:namespaceId, :baseNamespaceId)" +
					"              and sh.revision_in <= :time and " +
					"              sh.revision_out > :time " +
					"         group by sh.superconcept_gid, sh.revision_in, sh.revision_out " +
                    "      )  t " +
                    "    where" +
                    "        c.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                    "        and c.gid = t.superconcept_gid" +
                    "        and c.revision_in <= :time" +
                    "        and c.revision_out > :time" +
                    "",
                "navChildContext").
                setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                setParameter("namespaceId", namespaceId).
                setParameter("baseNamespaceId", baseNamespaceId).
				setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));
		}
		return executeNavParentContextQuery(query, focusConcept, focusConceptASD);
	}

    public TNavParentContext getDefiningNavParentContextInNamespace(TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD, TNamespace namespace) {
        // Parent context over defining-concept relations in a namespace and its linked base.
        return getDefiningNavParentContextInNamespace(focusConcept, focusConceptASD, namespace.getId(), namespace.getLinkedNamespaceId());
    }

    // The snapshot comes only from the focus concept here; the descriptor is used just to load the
    // focus. Both forms require relation and concept rows in namespaceId or baseNamespaceId.
    protected TNavParentContext getDefiningNavParentContextInNamespace(TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD, int namespaceId, int baseNamespaceId) {
		Calendar snapshotDate = focusConcept.getSnapshotDate();
        Query query;
        if (snapshotDate == null) {
			// get parents from dts_defining_concept.
            query = entityManager.createNativeQuery(
                "  select" +
                    "      c.gid, c.namespace_id, c.id, " +
                           getVarcharCol("c.name", 749) + ", " +
                           getVarcharCol("c.code", 32) +  ", " +
                    "      c.primitive, c.kind_gid, c.status" +
                    "      , c.revision_in, c.revision_in as con_revision_out" +
                    "      , t.revision_in, t.revision_in as revision_out" +
                    "      , t.child_count, t.parent_count" +
                    "    from" +
                    "      dts_concept c," +
                    "      (" +
                    "         select" +
                    "             sh.superconcept_gid, sh.revision_in, " +
                    "             count(distinct sh1.concept_gid) as child_count, " +
                    "             count(distinct sh1.superconcept_gid) as parent_count " +
                    "         from" +
                    "            dts_defining_concept sh left outer join dts_defining_concept sh1 on " +
                    "              sh1.concept_gid = sh.superconcept_gid and" +
                    "              sh1.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                    "         where" +
                    "            sh.concept_gid = :conceptGid and " +
                    "            sh.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                    "         group by sh.superconcept_gid, sh.revision_in " +
                    "      )  t " +
                    "    where" +
                    "        c.gid = t.superconcept_gid and" +
                    "        c.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                    "",
                "navChildContext").
                setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                setParameter("namespaceId", namespaceId).
                setParameter("baseNamespaceId", baseNamespaceId);
		}else{
			// get parents from dts_defining_concept_arch at the snapshot time.
            query = entityManager.createNativeQuery(
                "  select" +
                    "      c.gid, c.namespace_id, c.id, " +
                           getVarcharCol("c.name", 749) + ", " +
                           getVarcharCol("c.code", 32) +  ", " +
                    "      c.primitive, c.kind_gid, c.status" +
                    "      , c.revision_in, c.revision_out as con_revision_out" +
                    "      , t.revision_in, t.revision_out" +
                    "      , t.child_count, t.parent_count" +
                    "    from" +
                    "      dts_concept_arch c," +
                    "      (" +
                    "         select" +
                    "             sh.superconcept_gid, sh.revision_in, sh.revision_out, " +
                    "             count(distinct sh1.concept_gid) as child_count, " +
                    "             count(distinct sh1.superconcept_gid) as parent_count " +
                    "         from" +
                    "            dts_defining_concept_arch sh left outer join dts_defining_concept_arch sh1 on " +
                    "              sh1.concept_gid = sh.superconcept_gid and" +
                    "              sh1.namespace_id IN (:namespaceId, :baseNamespaceId)" +
					"              and sh1.revision_in <= :time and " +
					"              sh1.revision_out > :time " +
					"         where" +
                    "            sh.concept_gid = :conceptGid and " +
                    "              sh.namespace_id IN (:namespaceId, :baseNamespaceId)" +
					"              and sh.revision_in <= :time and " +
					"              sh.revision_out > :time " +
					"         group by sh.superconcept_gid, sh.revision_in, sh.revision_out " +
                    "      )  t " +
                    "    where" +
                    "        c.namespace_id IN (:namespaceId, :baseNamespaceId)" +
                    "        and c.gid = t.superconcept_gid" +
                    "        and c.revision_in <= :time" +
                    "        and c.revision_out > :time" +
                    "",
                "navChildContext").
                setParameter("conceptGid", DtsDaoUtil.findGid(focusConcept)).
                setParameter("namespaceId", namespaceId).
                setParameter("baseNamespaceId", baseNamespaceId).
				setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));
		}
		return executeNavParentContextQuery(query, focusConcept, focusConceptASD);
	}

	// Parent-side twin of executeNavChildContextQuery with the same six-item row layout. It reads
	// the snapshot from focusConcept rather than the descriptor. The stamp set on each concept is
	// computed once, before the loop, from that same date.
	protected TNavParentContext executeNavParentContextQuery(Query q, TConcept focusConcept, TConceptAttributeSetDescriptor focusConceptASD) {
        Calendar snapshotDate = focusConcept.getSnapshotDate();
        BasicConceptEntity entity;
        TOntylogConcept con;
        Long kindGid;
		HashMap<String, TKind> kindMap = new HashMap<String, TKind>(1);
        TNavParentContext navParentContext = new TNavParentContext();
        List<?> resultList = q.getResultList();
        List<TConceptNode> conList = navParentContext.getParents();
		long snapshotTime = DtsDaoUtil.createSnapshotTime(focusConcept.getSnapshotDate());
        for (Object aResultList : resultList) {
            Object[] items = (Object[]) aResultList;
            entity = (BasicConceptEntity) items[0];
			Timestamp conRevisionOut = getTimestampValue(items[1]);
			Timestamp revisionIn = getTimestampValue(items[2]);
			Timestamp revisionOut = getTimestampValue(items[3]);
            int childCount = Integer.parseInt(items[4].toString());
            int parentCount = Integer.parseInt(items[5].toString());
            con = new TOntylogConcept();
            con.setNamespaceId(entity.getNamespaceId());
            con.setId(entity.getTypeId());
            con.setName(entity.getName());
            con.setCode(entity.getCode());
            con.setPrimitive("T".equalsIgnoreCase(entity.getPrimitive()));
            kindGid = entity.getKindGid();
            if (kindGid != null) {
                con.setKind(findKind(kindGid, snapshotDate, kindMap));
            }
            con.setStatus(TItemStatus.fromValue(entity.getStatus()));
            con.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
            if (snapshotDate == null) {
                con.setRevisionOut(DtsDaoUtil.assignRevisionOut());
            }else{
                con.setRevisionOut(DtsDaoUtil.toDateTime(conRevisionOut));
            }
			con.setSnapshotDate(DtsDaoUtil.toDateTime(snapshotTime));
            TConceptNode child = new TConceptNode();
            child.setConcept(con);
            child.setRevisionIn(DtsDaoUtil.toDateTime(revisionIn));
            if (snapshotDate == null) {
                child.setRevisionOut(DtsDaoUtil.assignRevisionOut());
            }else{
                child.setRevisionOut(DtsDaoUtil.toDateTime(revisionOut));
            }
            child.setParentCount(parentCount);
            child.setChildCount(childCount);
            conList.add(child);
        }

        // The focus is loaded with the descriptor even when the rows were selected by the
        // concept's own snapshot.
        con = conceptDao.findConceptById(focusConcept.getId(), focusConcept.getNamespaceId(), focusConceptASD);
        navParentContext.setFocus(con);

		return navParentContext;
	}

	// ROOT
	private List<TConceptNode> fetchConceptChildRoots(TConceptAttributeSetDescriptor dtsAsd, TNamespace namespace) {
		// Lists stored roots of a namespace from the working tables. A snapshot date hands the
		// work to fetchConceptChildRootsByTime.
		Calendar cal = dtsAsd.getSnapshotDate();
		if (cal != null) {
			return fetchConceptChildRootsByTime(dtsAsd, namespace);
		}

		int namespaceId = namespace.getId();
		long typeGid = 0;

		// Ontylog and Ontylog extension namespaces use root rows with type gid 0. Thesaurus
		// namespaces use root rows tagged with their "Parent Of" association type's gid. Any other
		// type, or a thesaurus without that association type, yields an empty list, which sends
		// getConceptChildRoots to the synonym search.
		if (TNamespaceType.ONTYLOG.equals(namespace.getNamespaceType()) || TNamespaceType.ONTYLOG_EXTENSION.equals(namespace.getNamespaceType())) {
			typeGid = 0; // ontylog roots are stored with type GID 0
		} else if (TNamespaceType.THESAURUS.equals(namespace.getNamespaceType())) {
			TAssociationType parentOfAssnType = namespaceDao.findAssociationTypeByName("Parent Of", namespaceId);
			if (parentOfAssnType == null) {
				return new ArrayList<>();	// thesaurus without parent_of assns are not supported
			}
			typeGid = DtsDaoUtil.findGid(parentOfAssnType);
		} else {
			return new ArrayList<>(); // this type of namespace not supported
		}

        // All child counts are fetched first as one map, so the loop below runs no count query per
        // root.
        Map<Long, Long> childCountMap = fetchRootChildCtxChildCounts(namespaceId, typeGid);
		// Root rows stored under the namespace or under its base namespace both qualify, and
		// results are ordered by concept name.
		Query q = entityManager.createQuery(
			"select t " +
			"from RootConceptEntity t, NamespaceEntity n " +
			"where t.typeGid = :typeGid " +
				"and (t.namespaceId = n.id OR t.namespaceId = n.baseNamespaceId) " +
				"and n.id = :namespaceId " +
			"order by t.concept.name").
				setParameter("namespaceId", namespaceId).
				setParameter("typeGid", typeGid);

        RootConceptEntity entity;
        TOntylogConcept oc;
        TNavChildContext navChildContext = new TNavChildContext();
        List<?> resultList = q.getResultList();
        List<TConceptNode> conList = navChildContext.getChildrens();
        for (Object aResultList : resultList) {
            entity = (RootConceptEntity) aResultList;
            // Each root is reloaded in full through the concept DAO with dtsAsd. The node's
            // revision in is the root row's, and its revision out is the working default.
            oc = conceptDao.findConceptById(entity.getConcept().getTypeId(), entity.getConcept().getNamespaceId(), dtsAsd);

            TConceptNode child = new TConceptNode();
            child.setConcept(oc);
            child.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn()));
            child.setRevisionOut(DtsDaoUtil.assignRevisionOut());
            // Parent count is set to 0 without a query. Child count comes from the prefetched map,
            // with 0 for a gid that is absent.
            child.setParentCount(0);
            Long gid = DtsDaoUtil.toGid(oc.getNamespaceId(), oc.getId());
            Long count = childCountMap.get(gid);
            child.setChildCount(count == null ? 0 : count.intValue());
            conList.add(child);
        }
		return conList;
	}

	// ROOT
	// used when no regular concept roots were found for the namespace
	private List<TConceptNode> fetchSynonymBasedConceptChildRoots(TConceptAttributeSetDescriptor dtsAsd, TNamespace namespace) {
		// Finds roots among concepts of the namespace that have a synonym whose term carries the
		// property value "V-" plus the namespace code in upper case. A "Parent Of" association
		// type is required, because its rows provide each root's child count.
		Calendar cal = dtsAsd.getSnapshotDate();
		if (cal != null) {
			return fetchSynonymBasedConceptChildRootsByTime(dtsAsd, namespace, cal.getTimeInMillis());
		}

		// A single snapshot stamp is computed before the query and applied to every concept built
		// below.
		long snapshotTime = DtsDaoUtil.createSnapshotTime();

		//
		// if association type parent_of doesn't exist, graph can't be navigated
		//
		TAssociationType parentOfAssnType = namespaceDao.findAssociationTypeByName("Parent Of", namespace.getId());
		if (parentOfAssnType == null) {
			return new ArrayList<>();	// thesaurus without parent_of assns are not supported
		}

		String sqlString = "";
		sqlString += "select";
		sqlString += " s";
		sqlString += " from";
		sqlString += " SynonymEntity s,";
		sqlString += " TermPropertyEntity t,";
		sqlString += " ConceptEntity c";
		sqlString += " where s.termGid = t.termGid";
		sqlString += " and c.gid = s.conceptGid";
		sqlString += " and t.valueUIndexable = :value";
		sqlString += " and c.namespaceId = :namespaceId";
		sqlString += " order by c.name";

		int namespaceId = namespace.getId();
		// Example: namespace code "abc" gives the searched value "V-ABC".
		String namespaceCodeValue = "V-" + namespace.getCode();
		namespaceCodeValue = namespaceCodeValue.toUpperCase();

        logger.info("Creating the synonym-root query");
		Query q = entityManager.createQuery(sqlString);
        logger.info("Synonym-root query created.");
		q.setParameter("namespaceId", namespaceId);
		q.setParameter("value", namespaceCodeValue);

        logger.info("Getting data from the database (might be slow in some cases)");
		// Only the namespace and the property value constrain the search, so it can scan many
		// synonym rows.
		List<?> resultList = q.getResultList();
        logger.info("Done getting data from the database");

		TNavChildContext navChildContext = new TNavChildContext();
		List<TConceptNode> conList = navChildContext.getChildrens();
		// Keeps only the first row per concept gid. A concept with several matching synonyms
		// therefore appears once, in the query's name order.
		Map<Long, Long> uniqueGid = new HashMap<Long, Long>();

        for (Object aResultList : resultList) {
            SynonymEntity entity = (SynonymEntity) aResultList;
			ConceptEntity conceptEntity = entity.getConcept();
			Long gid = conceptEntity.getGid();
			if (uniqueGid.get(gid) != null) continue;

			uniqueGid.put(gid, gid);
			// Concepts are built directly from the entity with the snapshot stamp, not reloaded
			// through the concept DAO.
			TOntylogConcept oc = DtsDataModelFactory.toConcept(conceptEntity, snapshotTime);

			TConceptNode child = new TConceptNode();
			child.setConcept(oc);
			// Revision in is the synonym row's, passed as milliseconds; revision out is the
			// working default.
			child.setRevisionIn(DtsDaoUtil.toDateTime(entity.getRevisionIn().getTime()));
			child.setRevisionOut(DtsDaoUtil.assignRevisionOut());
			child.setParentCount(0);
			// Each root costs one count query over working "Parent Of" association rows.
			child.setChildCount(this.fetchChildCount(child.getConcept(), parentOfAssnType));
			conList.add(child);
		}

		return conList;
	}

	// ROOT
	// used when no regular concept roots were found for the namespace
	private List<TConceptNode> fetchSynonymBasedConceptChildRootsByTime(TConceptAttributeSetDescriptor dtsAsd, TNamespace namespace, long time) {
		//
		// if association type parent_of doesn't exist, graph can't be navigated
		//
		TAssociationType parentOfAssnType = namespaceDao.findAssociationTypeByName("Parent Of", namespace.getId());
		if (parentOfAssnType == null) {
			return new ArrayList<>();	// thesaurus without parent_of assns are not supported
		}

		// Archived form of the synonym search: synonym, term property and concept version must all
		// be live at time. "V-" + code.toUpperCase() equals the working form's upper-cased "V-" +
		// code, because the prefix is already upper case.
		Query q = entityManager.createQuery(
				"select c, s " +
				"from ConceptArchEntity c, SynonymArchEntity s, TermPropertyArchEntity p " +
				"where s.termGid = p.termGid and" +
					" s.revisionIn <= :time and" +
					" s.revisionOut > :time and" +
					" p.valueUIndexable = :value and" +
					" p.revisionIn <= :time and" +
					" p.revisionOut > :time and " +
					" s.conceptGid = c.gid and" +
					" c.namespaceId = :namespaceId and" +
					" c.revisionIn <= :time and" +
					" c.revisionOut > :time " +
				"order by c.name").
			setParameter("namespaceId", namespace.getId()).
			setParameter("value", "V-" + namespace.getCode().toUpperCase()).
			setParameter("time", new Timestamp(time));

		TNavChildContext navChildContext = new TNavChildContext();
		List<?> resultList = q.getResultList();
		List<TConceptNode> conList = navChildContext.getChildrens();
		Map<Long, Long> uniqueGid = new HashMap<Long, Long>();

		// Concepts are deduplicated by gid as in the working form. Revision in and out on each
		// node come from the archived synonym row that was kept.
		for (Object aResultList : resultList) {
			Object[] results = (Object[]) aResultList;
			ConceptArchEntity conEntity = (ConceptArchEntity) results[0];
			Long gid = conEntity.getGid();
			if (uniqueGid.get(gid) != null) continue;

			uniqueGid.put(gid, gid);
			SynonymArchEntity synEntity = (SynonymArchEntity) results[1];
			TOntylogConcept oc = DtsDataModelFactory.toConcept(conEntity, null, time);

			TConceptNode child = new TConceptNode();
			child.setConcept(oc);
			child.setRevisionIn(DtsDaoUtil.toDateTime(synEntity.getRevisionIn()));
			child.setRevisionOut(DtsDaoUtil.assignRevisionOut(synEntity.getRevisionOut().getTime()));
			child.setParentCount(0);
			// Child counts use archived "Parent Of" rows live at the same time.
			child.setChildCount(this.fetchChildCountByTime(oc, parentOfAssnType, time));
			conList.add(child);
		}

		return conList;
	}

	// Lists roots live at the descriptor's snapshot time. It returns an empty list when the
	// descriptor has no snapshot, and for namespace types other than Ontylog, Ontylog extension
	// and thesaurus.
	protected List<TConceptNode> fetchConceptChildRootsByTime(TConceptAttributeSetDescriptor dtsAsd, TNamespace namespace) {
		Calendar cal = dtsAsd.getSnapshotDate();
		if (cal == null) {
			return new ArrayList<>();
		}
		long time =  cal.getTimeInMillis();
		int namespaceId = namespace.getId();

		Query q;
		if (TNamespaceType.ONTYLOG.equals(namespace.getNamespaceType()) || TNamespaceType.ONTYLOG_EXTENSION.equals(namespace.getNamespaceType())) {

            String sqlString="";
            sqlString += "select c, t \n";
            sqlString += "from  ConceptArchEntity c, RootConceptArchEntity t \n";
            sqlString += "where t.typeGid = 0 \n";
            sqlString += "and t.namespaceId = :namespaceId \n";
            sqlString += "and t.revisionIn <= :time \n";
            sqlString += "and t.revisionOut > :time \n";
            sqlString += "and c.revisionIn <= :time \n";
            sqlString += "and c.revisionOut > :time \n";
            sqlString += "and c.namespaceId = t.namespaceId \n";
            sqlString += "and c.gid = t.conceptGid \n";

            q = entityManager.createQuery(sqlString);

            // extension namespaces take their roots from the linked namespace
            int namespaceIdForQuery;
            // For an extension, the query reads root rows of the linked namespace, and the concept
            // version must be in that same namespace.
            if (TNamespaceType.ONTYLOG.equals(namespace.getNamespaceType())) {
                namespaceIdForQuery = namespaceId;
            } else {
                namespaceIdForQuery = namespace.getLinkedNamespaceId();
            }
            q.setParameter("namespaceId", namespaceIdForQuery);
            q.
                setParameter("time", new Timestamp(time));
            logger.info("GETTING ROOTS: " + namespace.getName() + " (" + namespaceIdForQuery +"): START");
            // This query has no order by. The rows are ordered afterwards by ResultListSorter,
            // using getName on column 0, the concept entity.
            List<?> resultList = q.getResultList();
            logger.info("GETTING ROOTS: " + namespace.getName() + " (" + namespaceIdForQuery +"): DONE!");
            // sort roots by concept name
            ResultListSorter.sort(resultList, 0, "getName");

            RootConceptArchEntity rcEntity;
            ConceptArchEntity conEntity;
            TOntylogConcept oc;
            TNavChildContext navChildContext = new TNavChildContext();
            List<TConceptNode> conList = navChildContext.getChildrens();
            for (Object aResultList : resultList) {
                Object[] results = (Object[]) aResultList;
                rcEntity = (RootConceptArchEntity) results[1];
                conEntity = (ConceptArchEntity) results[0];
                // Each root is reloaded through the concept DAO with dtsAsd. Revision in and out
                // come from the archived root row.
                oc = conceptDao.findConceptById(conEntity.getTypeId(), conEntity.getNamespaceId(), dtsAsd);

                TConceptNode child = new TConceptNode();
                child.setConcept(oc);
                child.setRevisionIn(DtsDaoUtil.toDateTime(rcEntity.getRevisionIn()));
				child.setRevisionOut(DtsDaoUtil.assignRevisionOut(rcEntity.getRevisionOut().getTime()));
                child.setParentCount(0);
				// One count query runs per root. It uses the namespace's own id and its linked id,
				// not the id used for the root query, and dtsAsd chooses between the defining and
				// direct-sups archives.
				child.setChildCount(this.fetchChildCountByTime(conEntity.getGid(), namespaceId, namespace.getLinkedNamespaceId(), time, dtsAsd));
                conList.add(child);
            }
            return conList;

		} else if (TNamespaceType.THESAURUS.equals(namespace.getNamespaceType())) {
			// A thesaurus needs its "Parent Of" type, since both its root rows and their child
			// counts are keyed by that type's gid.
			TAssociationType parentOfAssnType = namespaceDao.findAssociationTypeByName("Parent Of", namespaceId);
			if (parentOfAssnType == null) {
				return new ArrayList<>();	// thesaurus without parent_of assns are not supported
			}

			// Thesaurus form: root rows tagged with the "Parent Of" type gid in this namespace
			// only. Both the root row and the concept version must be live at time.
			q = entityManager.createQuery(
				"select t, c " +
					"from RootConceptArchEntity t, ConceptArchEntity c " +
					"where t.typeGid = :typeGid " +
					"and t.namespaceId = :namespaceId " +
					"and t.revisionIn <= :time " +
					"and t.revisionOut > :time " +
					"and t.conceptGid = c.gid " +
					"and t.namespaceId = c.namespaceId " +
					"and c.revisionIn <= :time " +
					"and c.revisionOut > :time " +
				"order by c.name").
				setParameter("namespaceId", namespaceId).
				setParameter("typeGid", DtsDaoUtil.findGid(parentOfAssnType));

			TNavChildContext navChildContext = new TNavChildContext();
			List<?> resultList = q.
				setParameter("time", new Timestamp(time)).
				getResultList();
			List<TConceptNode> conList = navChildContext.getChildrens();
			// Keeps the first row per concept gid, in the query's name order.
			Map<Long, Long> uniqueGid = new HashMap<Long, Long>();

			RootConceptArchEntity rcEntity;
			ConceptArchEntity conEntity;
			for (Object aResultList : resultList) {
				Object[] results = (Object[]) aResultList;
				rcEntity = (RootConceptArchEntity) results[0];
				conEntity = (ConceptArchEntity) results[1];
				Long gid = conEntity.getGid();
				if (uniqueGid.get(gid) != null) continue;

				uniqueGid.put(gid, gid);
				TOntylogConcept oc = conceptDao.findConceptById(conEntity.getTypeId(), conEntity.getNamespaceId(), dtsAsd);

				TConceptNode child = new TConceptNode();
				child.setConcept(oc);
				child.setRevisionIn(DtsDaoUtil.toDateTime(rcEntity.getRevisionIn()));
				child.setRevisionOut(DtsDaoUtil.assignRevisionOut(rcEntity.getRevisionOut().getTime()));
				child.setParentCount(0);
				// Child counts are archived "Parent Of" rows live at time whose source is the
				// root.
				child.setChildCount(this.fetchChildCountByTime(oc, parentOfAssnType, time));
				conList.add(child);
			}
			return conList;
        }else{
            return new ArrayList<>();
        }
	}

    /**
     * This method take on input subset id and subset concept's snapshot time,
     * and filter out given concepts assuming subset snapshot times for each concept in the list.
     *
     * @param subsetId Subset Id
     * @param subsetSnapshotTime Subset snapshot time
     * @param concepts List of concepts
     * @return Return list of concept filtered
     */
    @Override
    public List<TConcept> filterSubsetConcepts(int subsetId, Calendar subsetSnapshotTime, List<TConcept> concepts) {
        // A null or empty input gives a new empty list. Without a subset snapshot time,
        // DtsDaoUtil.createSnapshotTime() supplies the time.
        if (concepts == null || concepts.size() == 0) return new ArrayList<TConcept>();
        long time = subsetSnapshotTime != null ? subsetSnapshotTime.getTimeInMillis() : DtsDaoUtil.createSnapshotTime();

        // Gids are sent in batches of 100 to bound the size of the IN list. Example: 250 concepts
        // run three queries, over indices 0–99, 100–199 and 200–249; then subList(250, 250) is
        // empty and the loop ends.
        int batchSize = 100;
        int conceptCount = concepts.size();
        List<TConcept> tConcepts = new ArrayList<TConcept>(conceptCount);

        int fromIndex = 0;
        int toIndex = Math.min(fromIndex + batchSize, conceptCount);
        List<TConcept> conceptList = concepts.subList(fromIndex, toIndex);
        while (conceptList.size() > 0) {
            // Maps each concept's gid to the concept. Input concepts sharing a gid keep only the
            // last one, so such duplicates appear at most once per batch.
            Map<Long, TConcept> map = new HashMap<Long, TConcept>(conceptList.size());
            for (TConcept concept : conceptList) {
                map.put(DtsDaoUtil.toGid(concept.getNamespaceId(), concept.getId()), concept);
            }

            // A concept passes when some subset row live at time points to it and the concept had
            // a version live at that row's own snapshotDate.
            Query query = entityManager.createQuery("" +
                "select distinct c.gid " +
                "from ConceptArchEntity c, SubsetConceptArchEntity sc " +
                "where " +
                "  c.gid = sc.conceptGid and " +
                "  c.gid in :conGids and " +
                "  c.revisionIn <= sc.snapshotDate and " +
                "  c.revisionOut > sc.snapshotDate and " +
                "  sc.subsetId = :subsetId and " +
                "  sc.revisionIn <= :time and " +
                "  sc.revisionOut > :time"
            ).setParameter("conGids", map.keySet()).
                setParameter("subsetId", subsetId).
                setParameter("time", new Timestamp(time));

            // Output order follows the query rows, not the input order. Each returned row adds its
            // concept, and each gid is returned once even when matched by several subset rows.
            List<?> resultList = query.getResultList();
            // Now let's loop through list of concepts to find ones that are in subset.
            for (Object aResultList : resultList) {
                Long gid = (Long) aResultList;
                // map.get never misses here, because the query returns only gids taken from the
                // map's key set.
                tConcepts.add(map.get(gid));
            }

            // The next window starts where the last ended; subList views the caller's list, which
            // must not change in size while this runs.
            fromIndex = toIndex;
            toIndex = Math.min(fromIndex + batchSize, conceptCount);
            conceptList = concepts.subList(fromIndex, toIndex);
        }
        return tConcepts;
    }

    // Returns the column expression exactly as given. The select lists call it for name and code,
    // so those columns appear under their plain names.
    private String getVarcharCol(String col, int len) {
        return col;
    }

    // A Timestamp is returned as is. Any other value is parsed by Timestamp.valueOf from its text,
    // which must be in the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...], otherwise
    // IllegalArgumentException is thrown. A null value fails with NullPointerException at
    // toString.
    private Timestamp getTimestampValue(Object o) {
        if (o instanceof Timestamp) {
            return (Timestamp) o;
        }else{
            // other values are parsed from their string form
            return Timestamp.valueOf(o.toString());
        }
    }

}
