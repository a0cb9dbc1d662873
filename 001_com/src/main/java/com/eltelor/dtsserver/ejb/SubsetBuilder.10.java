package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.entity.NamespaceEntity;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubsetBuilder {

	private NamespaceDaoLocal namespaceDao;

	protected Logger logger = LogManager.getLogger(this.getClass().getSimpleName());

	private EntityManager entityManager;

	/**
	 * Working-version rows live in dts_concept and are only bounded by revision_in; archived
	 * versions use dts_concept_arch, where a row is valid on the half-open range revision_in <=
	 * time < revision_out.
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
		if (list != null && list.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The root is added only when all is set and the concept existed at that time, so a missing
	 * root yields just its descendants.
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
	 * The gids set doubles as the visited marker, so a concept reached by two paths or through a
	 * cycle is expanded once. The second column counts the child's own children of the same type,
	 * so leaves cost no further query.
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
			int size = gids.size();
			gids.add(childConGid);
			// An unchanged size means the child was already collected, and its subtree was already
			// walked or is being walked.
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
	 * Every table in the join is restricted to rows valid at time, so the tree reflects a single
	 * version.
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
			sqlString += "    and con.status = '" + statusString + "' \n";
		}

		sqlString += "group by ca.to_concept_gid \n";

		Query query = entityManager.createNativeQuery(sqlString);
		Timestamp timestamp = new Timestamp(time);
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

		// This runs at every recursion level, so one build logs once per expanded concept.
		logger.info("Got " + gids.size() + " concepts.");
	}

	/**
	 * Returns "" when no descendant was found: the set then holds only the root (size 1 when all
	 * is set) or nothing (size 0).
	 */
	private String addSubsetHierarchyDescendantsData(long conceptGid, int subsetId, boolean all) {
		Set<Long> gids = new HashSet<Long>();
		if (all) {
			gids.add(conceptGid);
		}
		// With all set and no children, the build returns 1, which matches and skips the concept
		// list.
		if (buildSubsetHierarchyDescendants(conceptGid, subsetId, gids) == (all == true ? 1 : 0)) {
			return "";
		}
		return addConceptList(gids, 0L);
	}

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
	 * Returns the size of the shared set after this call, not the number of children found at this
	 * level.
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

	private int buildSubsetHierarchyDescendants(long conceptGid, int subsetId, Set<Long> gids, long time) {
		Query query = entityManager
				.createNativeQuery("select sh.concept_gid, count(distinct sh1.concept_gid) from dts_subset_hierarchy_arch sh "
						+ "left outer join dts_subset_hierarchy_arch sh1 on sh1.superconcept_gid = sh.concept_gid and sh1.subset_id = sh.subset_id "
						+ "and sh.revision_in <= :time and sh.revision_out > :time "
						+ "and sh1.revision_in <= :time and sh1.revision_out > :time and sh.subset_id = " + subsetId
						+ " where sh.superconcept_gid = " + conceptGid
						+ " and sh.revision_in <= :time and sh.revision_out > :time and sh.subset_id = " + subsetId
						+ " group by sh.concept_gid");
		// The same timestamp binds every :time placeholder, for both the parent and child
		// hierarchy rows.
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
		int baseNamespaceId = -1;
		if (namespaceId == -1) {
			return baseNamespaceId;
		}
		NamespaceEntity nsEntity = (NamespaceEntity) entityManager.find(NamespaceEntity.class, Integer
				.valueOf(namespaceId));
		if (nsEntity != null) {
			if (nsEntity.getNamespaceType().equals("E")) {
				baseNamespaceId = nsEntity.getBaseNamespaceId();
			}
		}
		return baseNamespaceId;

	}

	private String addDirectSupsDescendantsData(long conceptGid, int namespaceId, boolean all, long time) {
		// Defaults to the full descendant set rather than direct children only.
		return addDirectSupsDescendantsData(conceptGid, namespaceId, all, time, false);
	}

	private String addDirectSupsDescendantsData(long conceptGid, int namespaceId, boolean all, long time,
			boolean childrenOnly) {
		logger.info("Retrieving direct sups descendants data");
		Set<Long> gids = new HashSet<Long>();
		if (all) {
			gids.add(conceptGid);
		}
		// Duplicates of the root returned by the DAO collapse in the set.
		gids.addAll(namespaceDao.getOntylogDescendantConceptGids(conceptGid, namespaceId, time, childrenOnly));
		logger.info("number of concept GIDs retrieved: " + gids.size());
		return addConceptList(gids, time);

	}

	/**
	 * Index 0 yields a full select of gid and snapshot_date whose outer alias is t. Any other
	 * index yields a fragment that refers to t.gid and must be appended to that select. All
	 * variants use Oracle CONNECT BY and leave :namespaceId for the caller to bind. A modifier not
	 * handled below yields "".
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
				// The union adds the filter concept itself with a null snapshot date, so ALL
				// covers the concept and its descendants.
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
				// Only one level is matched here: direct children through the association type.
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
	 * Doubles each single quote for use inside a SQL string literal, e.g. it's becomes it''s.
	 * Strings without a quote are returned as they are. A null argument throws.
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

		TNamespace namespace = namespaceDao.findNamespaceById(namespaceId, new TSubsetAttributeSetDescriptor());
		return namespace;
	}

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
