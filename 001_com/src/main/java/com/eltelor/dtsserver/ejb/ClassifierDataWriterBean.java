package com.eltelor.dtsserver.ejb;

import com.eltelor.classifier.ClassifiableNamespace;
import com.eltelor.classifier.ClassifierRole;
import com.eltelor.classifier.util.ClassifierDataTypeUtil;
import com.eltelor.common.util.Timer;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsData;
import com.eltelor.dtsserver.dao.local.CommonDaoLocal;
import com.eltelor.dtsserver.entity.ClassifyCycleErrorEntity;
import com.eltelor.dtsserver.entity.ClassifyEqErrorEntity;
import com.eltelor.dtsserver.entity.ClassifyMonitorEntity;
import com.eltelor.dtsserver.types.TClassifierCycleElement;
import com.eltelor.dtsserver.types.TClassifierError;
import com.eltelor.dtsserver.types.TClassifierErrorType;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.ConcurrencyManagement;
import javax.ejb.ConcurrencyManagementType;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.collections4.CollectionUtils;

/**
 * ClassifierDataWriterBean writes the results of classification to the database.
 *
 * Writes classification results to the database, including additions and deletions of
 * inferred supers and inferred roles.
 *
 * The inferred supers and roles tables used to store the classification results are updated
 * using a set of staging tables. Query comparisons between the computed (stage) results and
 * the persisted results are adding and removing items as necessary. In some cases, items are
 * updated by deleting in one step and adding in another.
 *
 * Additionally, the archive tables are also updated to record sup/role changes.
 *
 */
@Stateless(name = "ClassifierDataWriterEJB")
@ConcurrencyManagement(ConcurrencyManagementType.BEAN)
@DeclareRoles({"apelondts", 
	"apelondtsadmin" })
@RolesAllowed({"apelondts", 
	"apelondtsadmin" })
public class ClassifierDataWriterBean {

	@PersistenceContext
	private EntityManager entityManager;

	@EJB
	private CommonDaoLocal commonDaoLocal;

	@EJB
	private SharedDataBean sharedDataBean;

	protected Logger logger = Logger.getLogger(getClass().getSimpleName());

	// stage table names
	private static final String TABLE_STAGE_INFERRED_SUPS_ADD = "dts_classifier_inf_sup_add";
	private static final String TABLE_STAGE_INFERRED_ROLES_ADD = "dts_classifier_inf_role_add";
	private static final String TABLE_STAGE_INFERRED_SUPS_DEL = "dts_classifier_inf_sup_del";
	private static final String TABLE_STAGE_INFERRED_ROLES_DEL = "dts_classifier_inf_role_del";
	// base table names
	private static final String TABLE_BASE_INFERRED_SUPS = "dts_direct_sups";
	private static final String TABLE_BASE_INFERRED_ROLES = "dts_complete_role_con";
	// Arch table names
	private static final String TABLE_ARCH_INFERRED_SUPS = "dts_direct_sups_arch";
	private static final String TABLE_ARCH_INFERRED_ROLES = "dts_complete_role_con_arch";

	// BATCH_SIZE limits the rows in one generated insert, and LOG_BATCH_SIZE sets the interval
	// between progress messages.
	private static final int BATCH_SIZE = 250;
	private static final int LOG_BATCH_SIZE = 100000;

	/**
	 * Write errors to database.
	 *
	 * Cycle errors are stored per cycle element, equivalence errors per concept pair.
	 *
	 * @param namespace
	 */
	private void writeClassifiedNamespaceErrors(ClassifiableNamespace namespace) {
		int namespaceId = namespace.getNamespaceId();

		List<TClassifierError> cycleErrors = ClassifierDataTypeUtil.filterClassifierErrors(
				namespace.getClassifierErrors(), TClassifierErrorType.CYCLE);
		List<TClassifierError> eqErrors = ClassifierDataTypeUtil.filterClassifierErrors(
				namespace.getClassifierErrors(), TClassifierErrorType.EQUIVALENCE);

		// No ids are generated and nothing is persisted when there are no errors of that type.
		if (cycleErrors.size() > 0) {
			int cycleNumber = 0;

			// generate ids up front for all elements
			int errorId = (int)commonDaoLocal.generateNamespaceItemId(namespaceId,
				"classify.cycle.error", ClassifierDataTypeUtil.getGidCount(cycleErrors));

			// Each cycle element uses the next error id, while cycleNumber counts the errors from
			// 1 so that all elements of one cycle share the same cycleId.
			for (TClassifierError cycleError : cycleErrors) {
				cycleNumber++;
				for (TClassifierCycleElement cycleElement : cycleError.getCycleElements()) {
					ClassifyCycleErrorEntity entity = new ClassifyCycleErrorEntity();
					entity.setNamespaceId(namespaceId);
					entity.setErrorId(errorId++);
					entity.setConceptGid(cycleElement.getConceptGid());
					entity.setRoleGid(cycleElement.getRoleTypeGid());
					entity.setCycleId(cycleNumber);

					entityManager.persist(entity);
				}
			}
		}

		if (eqErrors.size() > 0) {
			Collection<long[]> equivalencePairs = ClassifierDataTypeUtil.getEquivalenceErrorGidPairs(eqErrors);

			// One error id is reserved for each concept pair.
			int errorId = (int)commonDaoLocal.generateNamespaceItemId(namespaceId,
				"classify.eq.error", equivalencePairs.size());

			for (long[] pair:equivalencePairs) {

				ClassifyEqErrorEntity entity = new ClassifyEqErrorEntity();
				entity.setNamespaceId(namespaceId);
				entity.setErrorId(errorId++);
				entity.setConcept1Gid(pair[0]);
				entity.setConcept2Gid(pair[1]);

				entityManager.persist(entity);
			}
		}
	}

	/**
	 * Write classification results (sups/roles or errors) to database.
	 *
	 * @param namespace Namespace to write results for.
	 * @throws Exception
	 */
	public void writeClassifiedNamespace(ClassifiableNamespace namespace) throws Exception {
		// Old errors are cleared on every run, so a run without errors also removes errors left by
		// an earlier run.
		deleteStoredClassifyErrors(namespace.getNamespaceId());

		// store errors if found, else write inferred sups/roles
		if (namespace.hasErrors()) {
			// When errors exist, the stored sups and roles stay as they are and the last
			// classified time is not updated.
			writeClassifiedNamespaceErrors(namespace);
		} else
			writeClassifiedNamespaceResults(namespace);
	}

	/**
	 * Update classify monitor table with new item or with last timestamp.
	 *
	 * @param namespaceId	Namespace id.
	 * @param timestamp 	Timestamp of finished revision.
	 */
	public void setLastClassifiedTime(int namespaceId, Timestamp timestamp) {
		ClassifyMonitorEntity entity = entityManager.find(ClassifyMonitorEntity.class,
			namespaceId);

		Query q;
		
		// The first classification inserts a row whose last_classified and last_modified both take
		// the same time; later runs update only last_classified.
		if (entity == null) {
			q = entityManager.
				createNativeQuery(
						" insert into dts_classify_monitor " +
						" (last_classified, namespace_id, last_modified) " +
						" values (:time, :namespaceId, :time) "
					  );
		} else {
			q = entityManager.
				createNativeQuery(
						" update dts_classify_monitor " +
						" set last_classified = :time " +
						" where namespace_id = :namespaceId "
					  );
		}

		// In the insert, :time is bound once and used for both columns.
		q.setParameter("namespaceId", namespaceId).
			setParameter("time", timestamp).
			executeUpdate();
	}

	/**
	 * Delete stored classify errors from database.
	 * @param namespaceId Namespace id with errors
	 */
	private void deleteStoredClassifyErrors(int namespaceId) {
		//
		// Clear errors
		//
		entityManager.createQuery(
			" delete from ClassifyCycleErrorEntity " +
			" where namespaceId = " + namespaceId).
			executeUpdate();

		entityManager.createQuery(
			" delete from ClassifyEqErrorEntity " +
			" where namespaceId = " + namespaceId).
			executeUpdate();
	}

	/**
	 * Write classification results
	 *
	 * Determines the sup/role additions and deletions against the stored results,
	 * loads them into the staging tables and applies them from there to the base
	 * and archive tables.
	 *
	 * @param namespace Namespace to write results for
	 */
	private void writeClassifiedNamespaceResults(ClassifiableNamespace namespace) {

		///////////////////////////////////////////////////////
		//  Clear stage tables
		///////////////////////////////////////////////////////
		clearStagingTables();

		/////////////////////////////////////////////////////////////////////
		//  Determine sup/role changes
		/////////////////////////////////////////////////////////////////////
		logger.info("Determining sups changes");

		Timer timer = new Timer();
		timer.start();

		// Sups are compared as "concept|super" strings, e.g. concept 12 with super 7 becomes
		// "12|7"; both sides must build the key the same way or every row shows up as both added
		// and deleted.
		Collection<String> oldSups = loadAllCurrentSups(TABLE_BASE_INFERRED_SUPS, namespace.getNamespaceId());
		Collection<String> newSups = new HashSet<String>();

		Collection<String> conceptGids = namespace.getInferredSupers().keySet();
		for (String conceptGid : conceptGids)
			for (String scGid : namespace.getInferredSupers().get(conceptGid))
				newSups.add(conceptGid+"|"+scGid);

		// these sets hold the supers to add and/or delete from existing set.
		Collection<String> addSups = CollectionUtils.subtract(newSups, oldSups);
		// Subtract keeps the elements of the first collection that are absent from the second, so
		// the add and delete sets never overlap.
		Collection<String> delSups = CollectionUtils.subtract(oldSups, newSups);

		timer.stop();
		logger.info("Add: " + addSups.size() + "  Delete: " + delSups.size() + "  Time: " + timer.getElapsedTimeAsString());

		logger.info("Determining role changes");
		timer = new Timer();
		timer.start();

		// Roles are keyed by ClassifierRole.toString, so old and new roles match only if equal
		// roles render the same string.
		Map<String,ClassifierRole> oldInfRoles = loadAllInferredRoles(namespace);
		Map<String,ClassifierRole> newInfRoles = new HashMap<String,ClassifierRole>();

		for (ClassifierRole role : namespace.getInferredRoles())
			newInfRoles.put(role.toString(), role);

		// these sets hold the roles to add and/or delete from existing set.
		Collection<String> addRoles = CollectionUtils.subtract(newInfRoles.keySet(), oldInfRoles.keySet());
		Collection<String> delRoles = CollectionUtils.subtract(oldInfRoles.keySet(), newInfRoles.keySet());

		timer.stop();
		logger.info("Add: " + addRoles.size() + "  Delete: " + delRoles.size() + "  Time: " + timer.getElapsedTimeAsString());


		///////////////////////////////////////////////////////////
		//  Insert results into staging tables.
		///////////////////////////////////////////////////////////

		int namespaceId = namespace.getNamespaceId();
		int updateCount = 0;

		// The revision is created before staging so that its timestamp can stamp revision_in on
		// every base and archive row written in this run.
		TNamespaceRevision revision = commonDaoLocal.createNamespaceRevision(
				namespaceId, "Namespace Classification");
		Timestamp revisionTS = new Timestamp(revision.getRevision().
			getTimeInMillis());

		addSupsToStaging(TABLE_STAGE_INFERRED_SUPS_ADD, namespaceId, addSups);
		addSupsToStaging(TABLE_STAGE_INFERRED_SUPS_DEL, namespaceId, delSups);
		
		addRolesToStaging(TABLE_STAGE_INFERRED_ROLES_ADD, namespaceId, addRoles, newInfRoles);
		// Each key is looked up in the map it was subtracted from: added keys exist only in
		// newInfRoles, deleted keys only in oldInfRoles.
		addRolesToStaging(TABLE_STAGE_INFERRED_ROLES_DEL, namespaceId, delRoles, oldInfRoles);

		///////////////////////////////////////////////////////////
		//	Update base database from staging.	
		//  - delete all inferred roles/sups to base table from deleted items
		//	- add all new inferred items to base table from added items
		///////////////////////////////////////////////////////////
		applyStagedSups(TABLE_BASE_INFERRED_SUPS, TABLE_ARCH_INFERRED_SUPS, namespaceId, revisionTS);

		// remove deleted inferred roles from base table
		Query deleteBaseInfRoleQ = entityManager.createNativeQuery(
				" delete from dts_complete_role_con " +
				" where exists ( " +
				" select 1 from dts_classifier_inf_role_del " +
				" where dts_classifier_inf_role_del.namespace_id = :namespaceId " +
				"   and dts_classifier_inf_role_del.namespace_id = " +
				"       dts_complete_role_con.namespace_id " +
				"   and dts_classifier_inf_role_del.concept_gid = " +
				"       dts_complete_role_con.concept_gid " +
				"   and dts_classifier_inf_role_del.type_gid = " +
				"       dts_complete_role_con.type_gid " +
				"   and dts_classifier_inf_role_del.value_concept_gid = " +
				"       dts_complete_role_con.value_concept_gid " +
				"   and dts_classifier_inf_role_del.modifier_id = " +
				"       dts_complete_role_con.modifier_id " +
				"   and dts_classifier_inf_role_del.rolegroup = " +
				"       dts_complete_role_con.rolegroup)").
				setParameter("namespaceId", namespaceId);
		
		updateCount = deleteBaseInfRoleQ.executeUpdate();
		logger.info("Deleted Removed Inferred Roles: " + updateCount);
		
		// -- generate ids for newly-added roles and insert into base table
		Query getNewInfRoleQuery = entityManager.createNativeQuery(
			" select distinct concept_gid, type_gid, value_concept_gid, modifier_id, rolegroup " +
			" from dts_classifier_inf_role_add stage " +
			" where stage.namespace_id = :namespaceId ").
			setParameter("namespaceId", namespaceId);

		// get all 'new' roles and insert each with a generated iid
		List<Object[]> newRoles = getNewInfRoleQuery.getResultList();
		// The stage select is distinct, so this count equals the number of ids reserved and rows
		// inserted.
		int newInferredRoleCount = newRoles.size();
		
		// With no new roles, no ids are reserved and no insert is prepared.
		if (newInferredRoleCount > 0) {

			Query addInfRolesQ = entityManager.createNativeQuery("" +
					"insert into dts_complete_role_con(iid, " +
					"concept_gid, modifier_id, type_gid, value_concept_gid, " +
					"rolegroup, namespace_id, revision_in) values (:iid, " +
					":conceptGid, :modifierId, :typeGid, :valueConceptGid, " +
					":roleGroup, :namespaceId, :revisionIn)").
					setParameter("namespaceId", namespaceId).
					setParameter("revisionIn", revisionTS);

			// get starting sequence number
			long id = commonDaoLocal.generateNamespaceItemId(namespaceId,
					DtsData.INF_ROLE_SEQ, newInferredRoleCount);

			updateCount = 0;

			// add 'new' roles to base table
			for (Object[] role:newRoles) {
				// The returned id is taken as the first of newInferredRoleCount consecutive ids,
				// e.g. a start of 1000 with 3 roles gives 1000, 1001 and 1002, each combined with
				// the namespace.
				addInfRolesQ.setParameter("iid",
					DtsDaoUtil.toIid(namespaceId, id++));
				// Native queries may return any numeric type depending on the driver, so each
				// column goes through toString before parsing.
				addInfRolesQ.setParameter("conceptGid",
					Long.parseLong(role[0].toString()));
				addInfRolesQ.setParameter("typeGid",
					Long.parseLong(role[1].toString()));
				addInfRolesQ.setParameter("valueConceptGid",
					Long.parseLong(role[2].toString()));
				addInfRolesQ.setParameter("modifierId",
					Integer.parseInt(role[3].toString()));
				addInfRolesQ.setParameter("roleGroup",
					Integer.parseInt(role[4].toString()));
				addInfRolesQ.executeUpdate();
				
				updateCount++;
				
				// Flushes and detaches every JPA_BATCH_SIZE rows to bound the persistence context;
				// progress is only logged when the count is also a multiple of 10000.
				if (updateCount % DtsDaoUtil.JPA_BATCH_SIZE == 0) {
					entityManager.flush();
					entityManager.clear();
					if (updateCount % 10000 == 0)
						logger.info("Adding New Inferred Roles:  " + 
							updateCount + " of " + newInferredRoleCount);
				}
			}

			// Flushes the remainder that did not fill a whole batch.
			if (updateCount % DtsDaoUtil.JPA_BATCH_SIZE != 0) {
				entityManager.flush();
				entityManager.clear();
			}
		}
		logger.info("Added New Inferred Roles: " + newInferredRoleCount );
		
		// ------------------------------------------------------------------
		// Update Archive Table 
		// * For deleted sups, set revision_out of the active archive entries
		//      to the current revision.
		// * For added sups, add a new record to the archive.
		// * For deleted roles, set revision_out of the active archive entries
		//      (revision_out at or above EDITED_REVISION) to the current revision.
		// * For added roles, copy the base table roles with revision_in equal to the
		//      current classify revision into the archive with revision_out EDITED_REVISION.
		// ------------------------------------------------------------------
			
		// retire removed roles from archive table
		Query retireInfRoleArchQ = entityManager.createNativeQuery(
				" update dts_complete_role_con_arch " +
				"   set dts_complete_role_con_arch.revision_out = :revisionOut " +
			    " where exists ( " +
				"   select 1 from dts_classifier_inf_role_del stage " +
				"     where dts_complete_role_con_arch.namespace_id = stage.namespace_id " +
				"      and dts_complete_role_con_arch.concept_gid = stage.concept_gid " +
				"      and dts_complete_role_con_arch.type_gid = stage.type_gid " +
				"      and dts_complete_role_con_arch.value_concept_gid = stage.value_concept_gid " +
				"      and dts_complete_role_con_arch.modifier_id = stage.modifier_id " +
				"      and dts_complete_role_con_arch.rolegroup = stage.rolegroup " +
				"      and dts_complete_role_con_arch.namespace_id = :namespaceId " +
				"      and dts_complete_role_con_arch.revision_out >= :editedRevision)").
			setParameter("namespaceId", namespaceId).
			setParameter("editedRevision", DtsConstants.EDITED_REVISION).
			setParameter("revisionOut", revisionTS);
		
		// Closes only open archive role rows matching all five role fields of a staged deletion.
		updateCount = retireInfRoleArchQ.executeUpdate();
		logger.info("Retired Removed Inferred Roles from archive: " + updateCount);

		// add all roles from the base table with revision_in equal to the current operation
		Query addInfRolesArchQ = entityManager.createNativeQuery(
		    " insert into dts_complete_role_con_arch " +
		    "  (iid, concept_gid, modifier_id, type_gid, value_concept_gid, rolegroup, namespace_id, revision_in, revision_out) " +
			" select iid, concept_gid, modifier_id, type_gid, value_concept_gid, rolegroup, namespace_id, revision_in, :editedRevision " +
		    "  from dts_complete_role_con " + 
		    " where namespace_id = :namespaceId " +
			"   and revision_in = :revisionIn").
			setParameter("namespaceId", namespaceId).
			setParameter("revisionIn", revisionTS).
			setParameter("editedRevision", DtsConstants.EDITED_REVISION);
		
		// Copies exactly the base rows stamped with this run's revision timestamp, so it must run
		// after the role insert above, and it carries each row's iid into the archive unchanged.
		updateCount = addInfRolesArchQ.executeUpdate();
		logger.info("Added New Inferred Roles to archive: " + updateCount);
		 
		///////////////////////////////////////////////////////////
		//  Staging tables cleared.
		///////////////////////////////////////////////////////////
		clearStagingTables();

		writeSupsPlus(namespaceId, entityManager.createNativeQuery(
				"select concept_gid, superconcept_gid from dts_direct_sups where namespace_id = :namespaceId"
				+ " or namespace_id = (select base_namespace_id from dts_namespace where id = :namespaceId)")
				.setParameter("namespaceId", namespaceId).getResultList(), revisionTS);

		// update classified time in classify monitor table:
		setLastClassifiedTime(namespaceId,  namespace.getClassifyStartTime());
	}

	/**
	 * Keeps dts_direct_sups_plus and its archive, which the subsumption tests and the descendant
	 * filters read: each concept with every one of its ancestors, the closure of the given direct
	 * supers (concept gid, superconcept gid), where the concept or the ancestor is in the namespace.
	 */
	public void writeSupsPlus(int namespaceId, List<Object[]> directSups, Timestamp revisionTS) {
		Map<String, Set<String>> sups = new HashMap<String, Set<String>>();
		for (Object[] row : directSups)
			sups.computeIfAbsent(row[0].toString(), gid -> new HashSet<String>()).add(row[1].toString());
		Map<String, Set<String>> ancestors = new HashMap<String, Set<String>>();
		Collection<String> newPlus = new HashSet<String>();
		for (String gid : sups.keySet())
			for (String sup : ancestors(gid, sups, ancestors))
				if (ClassifierDataTypeUtil.namespaceIdFromGid(gid) == namespaceId || ClassifierDataTypeUtil.namespaceIdFromGid(sup) == namespaceId)
					newPlus.add(gid + "|" + sup);
		Collection<String> oldPlus = loadAllCurrentSups("dts_direct_sups_plus", namespaceId);
		clearStagingTables();
		addSupsToStaging(TABLE_STAGE_INFERRED_SUPS_ADD, namespaceId, CollectionUtils.subtract(newPlus, oldPlus));
		addSupsToStaging(TABLE_STAGE_INFERRED_SUPS_DEL, namespaceId, CollectionUtils.subtract(oldPlus, newPlus));
		applyStagedSups("dts_direct_sups_plus", "dts_direct_sups_plus_arch", namespaceId, revisionTS);
		clearStagingTables();
	}

	// The ancestors of gid, kept in ancestors once found; a cycle meets the empty set put first.
	private static Set<String> ancestors(String gid, Map<String, Set<String>> sups, Map<String, Set<String>> ancestors) {
		Set<String> found = ancestors.get(gid);
		if (found == null) {
			ancestors.put(gid, found = new HashSet<String>());
			for (String sup : sups.getOrDefault(gid, Collections.emptySet())) {
				found.add(sup);
				found.addAll(ancestors(sup, sups, ancestors));
			}
		}
		return found;
	}

	/**
	 * Applies the staged sup deletions and additions to the base table and its archive.
	 */
	private void applyStagedSups(String base, String arch, int namespaceId, Timestamp revisionTS) {
		int updateCount;
		Query deleteBaseSupsQuery = entityManager.createNativeQuery(
				" delete from " + base + " " +
				" where exists " +
				" (select 1 from dts_classifier_inf_sup_del " +
				" where " + base + ".namespace_id = dts_classifier_inf_sup_del.namespace_id " +
				"   and " + base + ".concept_gid = dts_classifier_inf_sup_del.concept_gid " +
				"   and " + base + ".superconcept_gid = dts_classifier_inf_sup_del.superconcept_gid " +
				"   and dts_classifier_inf_sup_del.namespace_id = :namespaceId) ").
				setParameter("namespaceId", namespaceId);
		// Deletions match on namespace, concept and super; the staged add and delete sets are
		// disjoint, so running the delete before the insert removes no row added in this run.
		updateCount = deleteBaseSupsQuery.executeUpdate();
		logger.info("Deleted Removed Inferred Supers from base: " + updateCount );
		

		Query addBaseSupsQuery = entityManager.createNativeQuery(
				" INSERT INTO " + base + " " +
				" (namespace_id, concept_gid, superconcept_gid, revision_in) " +
				" SELECT DISTINCT namespace_id, concept_gid, superconcept_gid, :revisionIn FROM dts_classifier_inf_sup_add stage " +
				" WHERE stage.namespace_id = :namespaceId "
			).
				setParameter("namespaceId", namespaceId).
				setParameter("revisionIn", revisionTS);
		updateCount = addBaseSupsQuery.executeUpdate();
		logger.info("Added New Inferred Supers to base: " + updateCount );
		
		// retire removed Sups from inferred archive
		Query retireSupsArchQ = entityManager.createNativeQuery(
				" update " + arch + " " +
				" set " + arch + ".revision_out = :revisionOut " +
				" where exists ( " +
					" select 1 from dts_classifier_inf_sup_del stage " +
					"   where " + arch + ".namespace_id = stage.namespace_id " +
					"     and " + arch + ".concept_gid = stage.concept_gid " +
					"     and " + arch + ".superconcept_gid = stage.superconcept_gid " +
					"     and " + arch + ".revision_out >= :editedRevision " + 
					"     and stage.namespace_id = :namespaceId)").
				setParameter("namespaceId", namespaceId).
				setParameter("editedRevision", DtsConstants.EDITED_REVISION_MINIMUM).
				setParameter("revisionOut", revisionTS);
		// Only archive rows still open, with revision_out at or above the edited minimum, are
		// closed with this run's timestamp.
		updateCount = retireSupsArchQ.executeUpdate();
		logger.info("Retired Removed Inferred Supers from archive: " + updateCount );

		// add new Supers to archive 
		Query addSupsArchQ = entityManager.createNativeQuery(
				"insert into " + arch + " " +
				"  (concept_gid, superconcept_gid, namespace_id, revision_in, revision_out) "+
				"SELECT DISTINCT " +
				"   concept_gid, superconcept_gid, namespace_id, :revisionIn, :editedRevision " +
				"FROM dts_classifier_inf_sup_add stage " +
				" WHERE stage.namespace_id = :namespaceId " ).
				setParameter("namespaceId", namespaceId).
				setParameter("revisionIn", revisionTS).
				setParameter("editedRevision", DtsConstants.EDITED_REVISION);
		
		// New archive rows get EDITED_REVISION as revision_out, which marks them as open for a
		// later retire step.
		updateCount = addSupsArchQ.executeUpdate();
		logger.info("Added New Inferred Concepts to archive: " + updateCount );
	}

	/**
	 * Load all inferred roles for specified namespace.
	 *
	 * @param namespace
	 * @return inferred roles for specified namespace.
	 */
	private Map<String,ClassifierRole> loadAllInferredRoles(ClassifiableNamespace namespace) {
		Map<String,ClassifierRole> roles = new HashMap<String,ClassifierRole>();

		logger.info("Fetching Old Inferred Roles for " + namespace.getName());

		String nativeSQL =
			"select concept_gid, type_gid, value_concept_gid, modifier_id, rolegroup " +
			"  from dts_complete_role_con dr " +
			" where dr.namespace_id = :namespaceId ";

		Query nativeQuery = entityManager.createNativeQuery(nativeSQL);
		nativeQuery.setParameter("namespaceId", namespace.getNamespaceId());

		List resultList = nativeQuery.getResultList();

		for (Object result: resultList) {

			// Each row of a multi-column native query comes back as an Object array in select
			// order.
			Object[] fields = (Object[])result;
			String sConceptGid = fields[0].toString();

			long conceptGid = Long.parseLong(sConceptGid);
			long typeGid = Long.parseLong(fields[1].toString());
			long valueGid = Long.parseLong(fields[2].toString());
			int modifierId = Integer.parseInt(fields[3].toString());
			int rolegroup = Integer.parseInt(fields[4].toString());

			ClassifierRole role = new ClassifierRole(conceptGid, typeGid, valueGid, modifierId, rolegroup);
			roles.put(role.toString(), role);
		}

		return roles;
	}

	/**
	 * Load all sups for specified namespace and store as set.
	 * @param table dts_direct_sups or dts_direct_sups_plus
	 * @param namespaceId
	 * @return Collection of sups for specified namespace.
	 */
	private Collection<String> loadAllCurrentSups(String table, int namespaceId) {
		Collection<String> sups = new HashSet<String>();

		logger.info("Fetching Old Inferred Sups from " + table + " for " + namespaceId);

		String nativeSQL =
			"select dc.concept_gid, dc.superconcept_gid " +
			"  from " + table + " dc " +
			" where dc.namespace_id = :namespaceId ";

		Query nativeQuery = entityManager.createNativeQuery(nativeSQL);
		nativeQuery.setParameter("namespaceId", namespaceId);

		List resultList = nativeQuery.getResultList();

		for (Object result: resultList) {

			Object[] fields = (Object[])result;
			String cGid = fields[0].toString();
			String scGid = fields[1].toString();

			sups.add(cGid+"|"+scGid);
		}

		return sups;
	}

	/**
	 * Build bulk insert statement for specified table and item values.
	 *
	 * On Oracle the values are given as a union of selects from dual,
	 * otherwise as a list of value tuples.
	 *
	 * @param tableName
	 * @param namespace_id
	 * @param valueList
	 * @return insert statement
	 */
	private String buildInfSupersInsertStatement(String tableName, int namespace_id,
		Collection<long[]> valueList) {

		List<String> valueClauses = new ArrayList<String>();

		// add as values or select statements depending on the type of database
		if (sharedDataBean.isOracle()) {
			for (long[] values : valueList) {
				valueClauses.add("select " +
					namespace_id + " nsid, " + values[0] + " cid, " +
					values[1] + " scid from dual");
			}
		} else {
			for (long[] values : valueList)
				valueClauses.add("(" + namespace_id + ", " + values[0] + ", " +
						values[1] + ")");
		}

		// Values are written into the text as numeric literals in the order namespace, concept,
		// super, matching this column list.
		String sql = "insert into " + tableName +
				" (namespace_id, concept_gid, superconcept_gid) ";

		// format selects or values
		if (sharedDataBean.isOracle()) {
			// The Oracle branch joins one select-from-dual per row with union all instead of a
			// multi-row values list.
			String joined = BasicDaoBean.joinStrings(valueClauses, " union all ");

			// The union of selects is wrapped in a with clause and selected from, so the whole
			// batch is inserted in a single statement.
			sql+=" with valueset as ( " + joined + ") select * from valueset ";
		} else {
			String joined = BasicDaoBean.joinStrings(valueClauses, ",");

			sql+= "values " + joined;
		}

		return sql;
	}

	/**
	 * Build bulk insert statement for specified table and item values.
	 *
	 * On Oracle the values are given as a union of selects from dual,
	 * otherwise as a list of value tuples.
	 *
	 * @param tableName
	 * @param namespaceId
	 * @param roleList
	 * @return insert statement
	 */
	private String buildInfRolesInsertStatement(String tableName, int namespaceId,
		Collection<ClassifierRole> roleList) {

		List<String> valueClauses = new ArrayList<String>();

		// add as values or select statements depending on the type of database
		if (sharedDataBean.isOracle()) {
			for (ClassifierRole role : roleList) {
				valueClauses.add("select " +
					role.getConceptGid() + " cgid, " +
					role.getModifierId() + " modid, " +
					role.getRoleTypeGid() + " tgid, " +
					role.getValueConceptGid() + " vcgid, " +
					role.getGroupId() + " rg, " +
					namespaceId + " nsid from dual");
			}
		} else {
			for (ClassifierRole role : roleList)
				valueClauses.add("(" +
					role.getConceptGid() + "," +
					role.getModifierId() + "," +
					role.getRoleTypeGid() + "," +
					role.getValueConceptGid() + "," +
					role.getGroupId() + "," +
					namespaceId
					+ ")");
		}

		// The column order must match the order of the fields in each value clause above: concept,
		// modifier, type, value, group, namespace.
		String sql = "insert into " + tableName +
				" (concept_gid, modifier_id, type_gid, value_concept_gid, rolegroup, namespace_id) ";

		// format selects or values
		if (sharedDataBean.isOracle()) {
			String joined = BasicDaoBean.joinStrings(valueClauses, " union all ");

			sql+=" with valueset as ( " + joined + ") select * from valueset ";
		} else {
			String joined = BasicDaoBean.joinStrings(valueClauses, ",");

			sql+= "values " + joined;
		}

		return sql;
	}

	/**
	 * Insert all specified sups to table.
	 *
	 * @param tableName
	 * @param namespaceId
	 * @param valueList
	 * @return affected rows
	 */
	private int insertInfSupers(String tableName, int namespaceId,
		Collection<long[]> valueList) {
		int rowsInserted = 0;

    	// With no values the statement would end in an empty value list, so nothing is sent and 0
    	// is returned.
    	if (valueList.size() > 0) {
    		rowsInserted = entityManager.
    			createNativeQuery(
    				buildInfSupersInsertStatement(
    					tableName, namespaceId, valueList)).
				executeUpdate();

    		// JPA - flush entity manager to db
    		entityManager.flush();
    		// Clearing detaches any managed entities after the bulk native insert has been
    		// flushed.
    		entityManager.clear();
    	}

    	return rowsInserted;
	}

	/**
	 * Insert all specified roles to table.
	 *
	 * @param tableName
	 * @param namespaceId
	 * @param roleList
	 * @return affected rows
	 */
	private int insertInfRoles(String tableName, int namespaceId,
		Collection<ClassifierRole> roleList) {
		int rowsInserted = 0;

    	// Same guard as for sups: an empty role list would produce an insert with no rows.
    	if (roleList.size() > 0) {
    		rowsInserted = entityManager.
    			createNativeQuery(
    				buildInfRolesInsertStatement(tableName,
					namespaceId, roleList)).executeUpdate();

    		// JPA - flush entity manager to db
    		entityManager.flush();
    		entityManager.clear();
    	}

    	return rowsInserted;
	}

	// Truncate removes the rows of every namespace, not just the current one; it runs before
	// staging so that leftovers from an unfinished run do not get applied.
	private void clearStagingTables() {
		//  Clear stage tables
		entityManager.createNativeQuery(
			"truncate table " + TABLE_STAGE_INFERRED_SUPS_ADD).
			executeUpdate();

		entityManager.createNativeQuery(
			"truncate table " + TABLE_STAGE_INFERRED_SUPS_DEL).
			executeUpdate();

		entityManager.createNativeQuery(
			"truncate table " + TABLE_STAGE_INFERRED_ROLES_ADD).
			executeUpdate();

		entityManager.createNativeQuery(
			"truncate table " + TABLE_STAGE_INFERRED_ROLES_DEL).
			executeUpdate();
	}

	/**
	 * Add inferred supers to specified stage table.
	 *
	 * @param tableName
	 * @param namespaceId
	 * @param supers
	 */
	private void addSupsToStaging(String tableName, int namespaceId, Collection<String> supers) {

		// for small row counts, build a single statement for all sups to add to table.
		// for large row counts, build a single statement for a subset of those sups.

		Collection<long[]> superBatch = new HashSet<long[]>();
		// Uniqueness comes from the input strings, since a set of long[] compares arrays by
		// identity and never merges equal pairs.
		int updateCount = 0;
		int updateTotal = supers.size();

		for (String sup : supers) {
			updateCount++;

			// The separator is escaped because split takes a regular expression, and a bare "|"
			// would split between every character.
			String[] gids = sup.split("\\|");
			long conceptGid = Long.parseLong(gids[0]);
			long superGid = Long.parseLong(gids[1]);

			superBatch.add(new long[] {conceptGid, superGid});

			// Each flush becomes one generated statement of at most BATCH_SIZE rows, e.g. 600 sups
			// go in as 250, 250 and then 100 after the loop.
			if (superBatch.size() >= BATCH_SIZE) {
				insertInfSupers(tableName, namespaceId, superBatch);
				superBatch.clear();
			}

			if (updateCount % LOG_BATCH_SIZE == 0)
				logger.info("Adding Inferred Supers to " +
					tableName + " table: " + updateCount + " of " + updateTotal);
		}

		// Sends the partial last batch; an empty batch is skipped inside insertInfSupers.
		insertInfSupers(tableName, namespaceId, superBatch);
		superBatch.clear();

		logger.info("Added Inferred Supers to " +
			tableName + " table: " + updateCount + " of " + updateTotal);
	}

	/**
	 * Add inferred roles to specified stage table.
	 *
	 * @param tableName
	 * @param namespaceId
	 * @param keys
	 * @param roles
	 */
	private void addRolesToStaging(String tableName, int namespaceId,
		Collection<String> keys, Map<String,ClassifierRole> roles) {
		int updateCount = 0;
		int inferredRoleTotal = keys.size();

		List<ClassifierRole> roleBatch = new ArrayList<ClassifierRole>();

		for (String key : keys) {
			// The key always comes from the map's own key set, so the lookup does not return null.
			roleBatch.add(roles.get(key));
			updateCount++;

			if (roleBatch.size() >= BATCH_SIZE) {
				insertInfRoles(tableName, namespaceId, roleBatch);
				roleBatch.clear();
			}

			if (updateCount % LOG_BATCH_SIZE == 0)
				logger.info("Adding Inferred Roles to " +
					tableName + " table:  " + updateCount + " of " + inferredRoleTotal);
		}

		insertInfRoles(tableName, namespaceId, roleBatch);
		roleBatch.clear();

		logger.info("Added Inferred Roles to " +
			tableName + " table: " + updateCount + " of " + inferredRoleTotal);
	}
}
