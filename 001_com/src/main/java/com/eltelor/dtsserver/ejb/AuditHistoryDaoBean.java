/*
 * Builds an audit history report of edits made to the concepts and terms of one namespace over a
 * date range. It does this by comparing consecutive versions in archive tables, where the
 * revision_in and revision_out columns bound each version's lifetime. getHistory drives
 * everything: it normalizes the request, stamps it with the current time as the report key, and
 * fills the report-scoped revision table and concept filter table. It then calls one history
 * method per selected object and attribute type and concatenates their lists. Each history method
 * finds versions that start or end at a report revision and joins a predecessor or successor to
 * tell creations, edits and deletions apart, turning rows into results through makeResult.
 * Staging-based methods share one staging table, which each clears for this report before use; all
 * report rows are deleted at the end of a run.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.common.util.Timer;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.local.OntylogDaoLocal;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAuditHistoryAttributeType;
import com.eltelor.dtsserver.types.TAuditHistoryChangeType;
import com.eltelor.dtsserver.types.TAuditHistoryObjectType;
import com.eltelor.dtsserver.types.TAuditHistoryRequest;
import com.eltelor.dtsserver.types.TAuditHistoryResult;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TRoleModifier;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Stateless session bean whose methods need one of the two declared roles. The kindNames and timer
 * fields are rewritten by each getHistory call, and the history methods read kindNames as filled
 * by the current call.
 */
@Stateless(name="AuditHistoryDaoEJB")
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class AuditHistoryDaoBean extends BasicDaoBean {

	// All work goes through native SQL on this context. Rows written into dts_ahr_revision,
	// dts_ahr_concept and dts_ahr_staging earlier in a getHistory call are read back by later
	// queries of the same call.
	@PersistenceContext				private EntityManager entityManager;
	
	// Used only to load every kind, so that kind gids found in concept rows can be shown by name.
	@EJB							private OntylogDaoLocal ontylogDao;
	// Supplies namespace lookups, for choosing the hierarchy to traverse and for labelling objects
	// from other namespaces, and the descendant gid sets used by the concept filter.
	@EJB							private NamespaceDaoLocal namespaceDao;
	
	// Maps kind gid to kind name and is rebuilt from scratch at the start of each getHistory call.
	// getConceptHistory reads it, so that method needs getHistory to have filled it first.
	private Map<Long, String>		kindNames;
	// Holds the timer between a startTimer and the matching stopTimer. Each startTimer replaces
	// it, so timed sections cannot nest and must be started and stopped in pairs.
	private Timer					timer;
	
	// Placeholder written into the SQL text where the optional join to dts_ahr_concept belongs.
	// addConceptFilterClause replaces every occurrence, so a UNION query with one marker per
	// branch gets the join in both branches.
	private static final String		CONCEPT_FILTER_MARKER = "$CONCEPT_FILTER$";
	private static final String		PARENT_ASSN_TYPE      = "Parent Of";	// used only for thesaurus hierarchy traversal on concept filtering, see populateConceptTable().
	// Static, so namespace names looked up by getNamespaceName are kept across calls and bean
	// instances for as long as the class is loaded. The synchronized wrapper makes each single get
	// or put atomic.
	private static Map<Integer,String>	namespaceNames    = Collections.synchronizedMap(new HashMap<>());
	
	// =================================================================================================================
	// Public interface
	// =================================================================================================================
	
	public List<TAuditHistoryResult> getHistory (TAuditHistoryRequest request) {
		// Runs one whole report and returns all changes, grouped by object type and attribute type
		// in the order of the blocks below rather than sorted by date. The request is modified in
		// place (user, type lists, timestamp), so the caller sees those values afterwards. The
		// purge of day-old report rows runs first, before this run writes any rows of its own.
		purgeOldStaging();
		
		// Cache all kind names in-memory.
		this.kindNames = new HashMap<>();
		// Every kind is loaded on each call, so kinds renamed between reports are shown with their
		// current names. The map is keyed by the gid that DtsDaoUtil.findGid derives, matching the
		// kind_gid column read in getConceptHistory.
		Collection<TKind> kinds = this.ontylogDao.getAllKinds();
		for (TKind kind : kinds)
			this.kindNames.put(DtsDaoUtil.findGid(kind), kind.getName());

		// _ALL is the value populateRevisionTable compares against to leave out the username
		// condition, so a null user means revisions by every user.
		if (request.getUser() == null)
			request.setUser("_ALL");
		
		// If no object types were specified, interpret that to mean all.
		if (request.getObjectTypes().isEmpty())
			request.getObjectTypes().add(TAuditHistoryObjectType.ALL);
		
		// If no attribute types were specified, interpret that to mean all.
		if (request.getAttributeTypes().isEmpty())
			request.getAttributeTypes().add(TAuditHistoryAttributeType.ALL);
		
		// We use the timestamp as our unique identifier of this "report" in our reporting temp tables.
		request.setTimestamp(System.currentTimeMillis());
		
		// Each history method returns its own list, which is appended in block order.
		List<TAuditHistoryResult> results = new LinkedList<>();
		// A separate timer, because startTimer and stopTimer reuse the timer field for each
		// section.
		Timer overallTimer = new Timer();
		overallTimer.start();
		
		// Revision rows must exist before any history query, because every archive query below
		// joins dts_ahr_revision on report_ts to restrict versions to the revisions in range and
		// to pick up namespace name and user.
		this.startTimer();
		this.populateRevisionTable(request);
		this.stopTimer("AHR | Revisions");
		
		// The concept filter table is filled next. With no concept filter it stays empty and
		// addConceptFilterClause adds no join, so every object in the namespace is reported.
		this.startTimer();
		this.populateConceptTable(request);
		this.stopTimer("AHR | Concepts ");
		
		// Concept Queries
		if (request.getObjectTypes().contains(TAuditHistoryObjectType.ALL) || request.getObjectTypes().contains(TAuditHistoryObjectType.CONCEPT)) {
			// Base
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.BASE)) {
				// Each block runs when its specific attribute type or ALL is present. A request
				// holding both ALL and PROPERTY still runs the property query once, because the
				// two tests are joined by OR in a single if.
				this.startTimer();
				results.addAll(this.getConceptHistory(request));
				this.stopTimer("AHR | Concept | Base");
			}
			
			// Property
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.PROPERTY)) {
				this.startTimer();
				results.addAll(this.getConceptPropertyHistory(request));
				this.stopTimer("AHR | Concept | Prop");
			}
			
			// Property Qualifier
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.PROPERTY_QUALIFIER)) {
				this.startTimer();
				results.addAll(this.getConceptPropQualHistory(request));
				this.stopTimer("AHR | Concept | PQ  ");
			}
			
			// Association
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.ASSOCIATION)) {
				// Concept association history uses the staging table, as do properties and
				// qualifiers; each of those methods clears this report's staging rows before
				// filling them.
				this.startTimer();
				results.addAll(this.getConceptAssnHistory(request));
				this.stopTimer("AHR | Concept | Assn");
			}
			
			// Association Qualifier
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.ASSOCIATION_QUALIFIER)) {
				this.startTimer();
				results.addAll(this.getConceptAssnQualHistory(request));
				this.stopTimer("AHR | Concept | AQ  ");
			}
			
			// Synonym
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.SYNONYM)) {
				this.startTimer();
				results.addAll(this.getConceptSynonymHistory(request));
				this.stopTimer("AHR | Concept | Syn ");
			}
			
			// Defining Concept
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.DEFINING_CONCEPT)) {
				// Defining concepts and defining roles exist only for concepts, so the term block
				// below has no matching steps.
				this.startTimer();
				results.addAll(this.getConceptDefiningConceptHistory(request));
				this.stopTimer("AHR | Concept | DefC");
			}
			
			// Defining Role
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.DEFINING_ROLE)) {
				this.startTimer();
				results.addAll(this.getConceptDefiningRoleHistory(request));
				this.stopTimer("AHR | Concept | DefR");
			}
		}
		
		// Term Queries
		if (request.getObjectTypes().contains(TAuditHistoryObjectType.ALL) || request.getObjectTypes().contains(TAuditHistoryObjectType.TERM)) {
			// Before asking for the term queries, we need to replace the contents of the Concept reporting table with
			// the term gids that are related to any of the filtered concepts.
			this.repopulateConceptTableWithTermGids(request);
			
			// Base
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.BASE)) {
				// By this point the concept table holds term gids, not concept gids, so each term
				// query's filter join matches terms tied to the filtered concepts. No concept
				// query may run after the repopulation, since it would match concept gids against
				// term gids.
				this.startTimer();
				results.addAll(this.getTermHistory(request));
				this.stopTimer("AHR | Term    | Base");
			}
			
			// Property
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.PROPERTY)) {
				this.startTimer();
				results.addAll(this.getTermPropertyHistory(request));
				this.stopTimer("AHR | Term    | Prop");
			}
			
			// Property Qualifier
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.PROPERTY_QUALIFIER)) {
				this.startTimer();
				results.addAll(this.getTermPropQualHistory(request));
				this.stopTimer("AHR | Term    | PQ  ");
			}
			
			// Association
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.ASSOCIATION)) {
				this.startTimer();
				results.addAll(this.getTermAssnHistory(request));
				this.stopTimer("AHR | Term    | Assn");
			}
			
			// Association Qualifier
			if (request.getAttributeTypes().contains(TAuditHistoryAttributeType.ALL) || request.getAttributeTypes().contains(TAuditHistoryAttributeType.ASSOCIATION_QUALIFIER)) {
				this.startTimer();
				results.addAll(this.getTermAssnQualHistory(request));
				this.stopTimer("AHR | Term    | AQ  ");
			}
		}
		
		this.startTimer();
		// Deletes this report's rows from all three report tables. The staging table still holds
		// the rows of the last staging-based method that ran, so it is cleared here as well.
		this.clearAllStaging(request);
		this.stopTimer("AHR | Staging Cleanup");
		overallTimer.stop();
		// The total covers everything after the purge and kind loading, including the final
		// cleanup.
		this.logger.info("AHR | Total: " + overallTimer.getElapsedTimeAsString());
		this.logger.info("AHR | Changes: " + results.size());
		
		return results;
	}
	
	
	// =================================================================================================================
	// Concept History Implementation Methods - note that concept property, concept property qualifier,
	// concept association and concept association qualifier share the same temp table for staging their query results.
	// =================================================================================================================
	
	public List<TAuditHistoryResult> getConceptHistory (TAuditHistoryRequest request) {
		// Public, but it only finds rows when dts_ahr_revision and, with a concept filter,
		// dts_ahr_concept already hold rows for request.getTimestamp(), and when kindNames is
		// filled, as getHistory arranges. It runs two queries: versions that begin at a report
		// revision (creations and edits) and versions that end at one with no successor
		// (deletions).
		List<TAuditHistoryResult>		results   = new LinkedList<>();
		// The previous version is the one whose revision_out equals this version's revision_in,
		// since each archive version covers the range from revision_in up to but not including
		// revision_out. The left join leaves the prev columns null for a brand-new concept.
		// Columns 0 to 5 follow the layout makeResult expects; 6 to 9 are the current code, kind,
		// primitive flag and status, 10 to 14 the previous ones.
		String							sql       =
			" select " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   con.gid, " +
			"   con.id, " +
			"   con.name, " +
			"   con.code, " +
			"   con.kind_gid, " +
			"   con.primitive, " +
			"   con.status, " +
			"   prev_con.code prev_code, " +
			"   prev_con.name prev_name, " +
			"   prev_con.kind_gid prev_kind_gid, " +
			"   prev_con.primitive prev_primitive, " +
			"   prev_con.status prev_status " +
			" from  " +
			"   dts_concept_arch con " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_ahr_revision rev " +
			"   on  con.revision_in   = rev.revision_date " +
			"   and con.namespace_id  = rev.namespace_id  " +
			"   and rev.report_ts     = :timestamp " +
			" left outer join dts_concept_arch prev_con " +
			"   on  con.gid               = prev_con.gid " +
			"   and prev_con.revision_out = con.revision_in ";

		// The filter join goes on con.gid, so with a concept filter only the listed concepts, and
		// descendants if requested, are reported.
		List<?>	resultSet = this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "con.gid"))
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();
		
		for (Object obj : resultSet) {
			Object[]	row    = (Object[])obj;
			
			TAuditHistoryResult		result = this.makeResult(row, TAuditHistoryObjectType.CONCEPT, TAuditHistoryAttributeType.BASE, request);
			
			// Name and code are read as strings directly; columns 5 and 6 are the current name and
			// code.
			String		newCode         = (String)row[6];
			String		newName         = (String)row[5];
			// Kind is shown by name through the cache. A kind gid missing from the cache gives
			// null, and the newKind != null test below then skips the kind comparison.
			String		newKind         = this.kindNames.get(toLong(row[7]));
			// toString lets the flag columns compare as text whatever Java type the driver returns
			// for them. The current version's primitive and status are read without a null check,
			// unlike the previous ones.
			String		newPrimitive    = row[8].toString();
			String		newStatus       = row[9].toString();
			String		oldCode         = (String)row[10];
			
			// A null previous code is taken to mean no previous version was joined, so the row is
			// a creation with no old or new value set.
			if (oldCode == null)
				result.setChangeType(TAuditHistoryChangeType.CREATED);
			else {
				String		oldName      = (String)row[11];
				String		oldKind      = this.kindNames.get(toLong(row[12]));
				String		oldPrimitive = (row[13] == null)? null : row[13].toString();
				String		oldStatus    = (row[14] == null)? null : row[14].toString();
				
				// Only the first difference in this order is reported: name, status, code, kind,
				// primitive. For example, a version that changed both name and status yields one
				// VALUE change with the old and new names, and the status change is not shown. If
				// nothing differs, the version was re-archived without a visible change and is
				// dropped.
				if (!newName.equals(oldName))
					this.recordChange(result, oldName, newName, TAuditHistoryChangeType.VALUE);
				else if (!newStatus.equals(oldStatus))
					this.recordChange(result, oldStatus, newStatus, TAuditHistoryChangeType.STATUS);
				else if (!newCode.equals(oldCode))
					this.recordChange(result, oldCode, newCode, TAuditHistoryChangeType.CODE);
				else if (newKind != null && !newKind.equals(oldKind))
					this.recordChange(result, oldKind, newKind, TAuditHistoryChangeType.KIND);
				else if (!newPrimitive.equals(oldPrimitive))
					this.recordChange(result, oldPrimitive, newPrimitive, TAuditHistoryChangeType.PRIMITIVE);
				else
					result = null;
			}
			
			if (result != null)
				results.add(result);
		}
		
		// Deletion query: a version ends at a report revision and no version of the same gid
		// starts at that revision, so the concept went away rather than being edited. Only the six
		// columns makeResult needs are selected.
		sql = 
			" select " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   con.gid, " +
			"   con.id, " +
			"   con.name " +
			" from  " +
			"   dts_concept_arch con " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_ahr_revision rev " +
			"   on  con.revision_out = rev.revision_date " +
			"   and con.namespace_id = rev.namespace_id " +
			"   and rev.report_ts    = :timestamp " +
			" left outer join dts_concept_arch next_con " +
			"   on  con.gid          = next_con.gid " +
			"   and con.revision_out = next_con.revision_in " +
			" where " +
			"   next_con.gid is null ";

		resultSet = this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "con.gid"))
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();
		
		for (Object obj : resultSet) {
			Object[]	row    = (Object[])obj;
			
			// A deleted concept gets no old or new value, only the DELETED change type.
			TAuditHistoryResult		result = this.makeResult(row, TAuditHistoryObjectType.CONCEPT, TAuditHistoryAttributeType.BASE, request);
			result.setChangeType(TAuditHistoryChangeType.DELETED);
			results.add(result);
		}
		
		return results;
	}
	
	private List<TAuditHistoryResult> getConceptPropertyHistory (TAuditHistoryRequest request) {
		// Works in two steps: a UNION insert into dts_ahr_staging, then a select that joins the
		// staged rows to the concept and property type versions alive at the revision date to get
		// their names. The staging table is cleared first for this report, because other
		// staging-based methods leave their rows in it.
		List<TAuditHistoryResult>		results = new LinkedList<>();
		this.clearStagingTable(request);
		// Column reuse: concept_gid holds the owning concept, new_value the property value,
		// old_value the previous version's value matched by iid, and name is a marker that is null
		// in the first branch and the DELETED change value in the second. The first branch covers
		// versions starting at a report revision; the second covers versions ending at one with no
		// successor of the same iid.
		String		               		sql     =
			" insert into dts_ahr_staging (" +
			"   report_ts, " +
			"   revision_date, " +
			"   namespace_name, " +
			"   username,  " +
			"   concept_gid, " +
			"   type_gid, " +
			"   new_value, " +
			"   old_value, " +
			"   name " +
			" ) " +
			" select  " +
			"   rev.report_ts,  " +
			"   rev.revision_date,  " +
			"   rev.namespace_name,  " +
			"   rev.username,  " +
			"   cp.concept_gid,  " +
			"   cp.type_gid,  " +
			"   cp.value,  " +
			"   cp1.value prev_value,  " +
			"   null  " +
			" from  " +
			"   dts_concept_property_arch cp " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_ahr_revision rev  " +
			"   on cp.revision_in = rev.revision_date  " +
			"   and cp.namespace_id = rev.namespace_id  " +
			"   and rev.report_ts = :timestamp  " +
			" left outer join dts_concept_property_arch cp1 " +
			"   on cp.iid = cp1.iid  " +
			"   and cp1.revision_out = cp.revision_in " +
			" UNION  " +
			" select  " +
			"   rev.report_ts,  " +
			"   rev.revision_date,  " +
			"   rev.namespace_name,  " +
			"   rev.username,  " +
			"   cp.concept_gid,  " +
			"   cp.type_gid,  " +
			"   cp.value,  " +
			"   cp1.value prev_value,  " +
			"   :delChangeType " +
			" from  " +
			"   dts_concept_property_arch cp " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_ahr_revision rev  " +
			"   on cp.revision_out = rev.revision_date " +
			"   and cp.namespace_id = rev.namespace_id " +
			"   and rev.report_ts = :timestamp " +
			" left outer join dts_concept_property_arch cp1 " +
			"   on cp.iid = cp1.iid " +
			"   and cp1.revision_in = cp.revision_out " +
			" where " +
			"   cp1.iid is null ";
		
		// Only the marker's presence is tested when reading back, so its exact string does not
		// matter here. UNION also drops exact duplicate rows.
		this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "cp.concept_gid"))
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("delChangeType", TAuditHistoryChangeType.DELETED.value())
			.executeUpdate();
		
		// A joined version must be alive at the revision date (revision_in at or before it,
		// revision_out after it); a staged row whose concept or property type has no such version
		// drops out of the report. Row 6 is the property type name, 7 the value, 8 the previous
		// value and 9 the marker.
		sql = " select " +
			"   s.revision_date, " +
			"   s.namespace_name, " +
			"   s.username, " +
			"   s.concept_gid, " +
			"   c.id concept_id, " +
			"   c.name concept_name, " +
			"   p.name property_name, " +
			"   s.new_value, " +
			"   s.old_value, " +
			"   s.name change_type" +
			" from  " +
			"   dts_ahr_staging s  " +
			" inner join dts_concept_arch c " +
			"   on s.concept_gid = c.gid " +
			"   and c.revision_in <= s.revision_date " +
			"   and c.revision_out > s.revision_date " +
			" inner join dts_property_type_arch p " +
			"   on s.type_gid = p.gid " +
			"   and p.revision_in <= s.revision_date " +
			"   and p.revision_out > s.revision_date " +
			" where " +
			"   s.report_ts = :timestamp";

		List<?>	resultSet = this.entityManager.createNativeQuery(sql)
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();

		for (Object obj : resultSet) {
			Object[]			row   = (Object[])obj;
			// The property type name becomes the change object name; the owning concept comes from
			// columns 3 to 5 through makeResult.
			TAuditHistoryResult	result = this.makeResult(row, TAuditHistoryObjectType.CONCEPT, TAuditHistoryAttributeType.PROPERTY, request);
			
			result.setChangeObjectName((String)row[6]);
			
			String				newValue = (String)row[7];
			String				oldValue = (String)row[8];
			
			// Marker set: the staged value is the one removed, so it goes to oldValue and no new
			// value is set.
			if (row[9] != null) {
				result.setOldValue(newValue);
				result.setChangeType(TAuditHistoryChangeType.DELETED);
			}
			else {
				result.setNewValue(newValue);
				
				// No previous version by iid means a new property, and an unchanged value means
				// only the archive row changed, so no result is kept. Otherwise the change is
				// VALUE; for example previous 'mg' and current 'g' give old 'mg' and new 'g', the
				// new value having been set just above.
				if (oldValue == null)
					result.setChangeType(TAuditHistoryChangeType.CREATED);
				else if (!newValue.equals(oldValue))
					this.recordChange(result, oldValue, TAuditHistoryChangeType.VALUE);
				else
					result = null;
			}
			
			if (result != null)
				results.add(result);
		}
		
		return results;
	}
	
	// Qualifiers are matched by value rather than by version. A creation is a qualifier version
	// starting at a report revision with no predecessor of the same property, type, namespace and
	// value ending there; a deletion is the mirror case. So a value edit from A to B at revision R
	// yields two results, CREATED B and DELETED A, and a re-archived unchanged qualifier yields
	// neither.
	private List<TAuditHistoryResult> getConceptPropQualHistory (TAuditHistoryRequest request) {
		List<TAuditHistoryResult>		results = new LinkedList<>();
		this.clearStagingTable(request);
		// The insert's column order puts the qualifier type name into name, the property value
		// into value, the qualifier value into new_value and the change type string bound to
		// :changeType into old_value. The property version is the one alive when the qualifier
		// version began, found by the >= and < range, and the filter join attaches to that
		// property's concept_gid.
		String							sql     =
			" insert into dts_ahr_staging " +
			"   (report_ts, revision_date, namespace_name,     username, concept_gid, type_gid,               name, value, new_value, old_value) " +
			"   select " +
			"   rev.report_ts, " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   cp.concept_gid, " +
			"   cp.type_gid prop_type, " +
			"   q.name qual_name,  " +
			"   cp.value prop_value, " +
			"   cpq.value qual_value, " +
			"   :changeType " +
			" from " +
			"   dts_con_prop_qual_arch cpq " +
			" inner join dts_ahr_revision rev " +
			"   on cpq.revision_in    = rev.revision_date " +
			"   and rev.report_ts     = :timestamp  " +
			" inner join dts_concept_property_arch cp " +
			"   on cpq.property_iid   = cp.iid " +
			"   and cpq.namespace_id  = cp.namespace_id " +
			"   and cpq.revision_in   >= cp.revision_in " +
			"   and cpq.revision_in   < cp.revision_out " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_qualifier_type_arch q " +
			"   on cpq.type_gid       = q.gid " +
			"   and cpq.namespace_id  = q.namespace_id " +
			"   and cpq.revision_in   >= q.revision_in " +
			"   and cpq.revision_in   < q.revision_out " +
			" left outer join dts_con_prop_qual_arch cpq1 " +
			"   on cpq.property_iid   = cpq1.property_iid " +
			"   and cpq.type_gid      = cpq1.type_gid " +
			"   and cpq.namespace_id  = cpq1.namespace_id " +
			"   and cpq.revision_in   = cpq1.revision_out " +
			"   and cpq.value         = cpq1.value " +
			" where " +
			"   cpq1.iid is null ";

		// Creations are inserted first with :changeType bound to CREATED. The deletion insert
		// below reuses the same parameter name bound to DELETED, so each statement carries its own
		// marker.
		this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "cp.concept_gid"))
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("changeType", TAuditHistoryChangeType.CREATED.value())
			.executeUpdate();

		// Same shape as the creation insert, but the qualifier version ends at the report revision
		// and the self join looks for a successor with the same value starting there.
		sql =
			" insert into dts_ahr_staging " +
			"   (report_ts, revision_date, namespace_name,     username, concept_gid, type_gid,               name, value, new_value, old_value) " +
			"   select " +
			"   rev.report_ts, " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   cp.concept_gid, " +
			"   cp.type_gid prop_type, " +
			"   q.name qual_name,  " +
			"   cp.value prop_value, " +
			"   cpq.value qual_value, " +
			"   :changeType " +
			" from " +
			"   dts_con_prop_qual_arch cpq " +
			" inner join dts_ahr_revision rev " +
			"   on cpq.revision_out   = rev.revision_date " +
			"   and rev.report_ts     = :timestamp  " +
			" inner join dts_concept_property_arch cp " +
			"   on cpq.property_iid   = cp.iid " +
			"   and cpq.namespace_id  = cp.namespace_id " +
			"   and cpq.revision_in   >= cp.revision_in " +
			"   and cpq.revision_in   < cp.revision_out " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_qualifier_type_arch q " +
			"   on cpq.type_gid       = q.gid " +
			"   and cpq.namespace_id  = q.namespace_id " +
			"   and cpq.revision_in   >= q.revision_in " +
			"   and cpq.revision_in   < q.revision_out " +
			" left outer join dts_con_prop_qual_arch cpq1 " +
			"   on cpq.property_iid   = cpq1.property_iid " +
			"   and cpq.type_gid      = cpq1.type_gid " +
			"   and cpq.namespace_id  = cpq1.namespace_id " +
			"   and cpq.revision_out  = cpq1.revision_in " +
			"   and cpq.value         = cpq1.value " +
			" where " +
			"   cpq1.iid is null ";

		this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "cp.concept_gid"))
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("changeType", TAuditHistoryChangeType.DELETED.value())
			.executeUpdate();

		// Reads both kinds of staged rows back. Row 7 is the property value, 8 the qualifier name,
		// 9 the qualifier value and 10 the stored change type string, which fromValue turns back
		// into the enum.
		sql = " select " +
			"   s.revision_date," +
			"   s.namespace_name, " +
			"   s.username, " +
			"   c.gid concept_gid, " +
			"   c.id concept_id, " +
			"   c.name concept_name, " +
			"   p.name property_name, " +
			"   s.value property_value, " +
			"   s.name qual_name, " +
			"   s.new_value, " +
			"   s.old_value " +
			" from " +
			"   dts_ahr_staging s " +
			" inner join dts_concept_arch c " +
			"   on s.concept_gid = c.gid " +
			"   and c.revision_in <= s.revision_date " +
			"   and c.revision_out > s.revision_date " +
			" inner join dts_property_type_arch p " +
			"   on s.type_gid = p.gid " +
			"   and p.revision_in <= s.revision_date " +
			"   and p.revision_out > s.revision_date " +
			" where " +
			"   s.report_ts = :timestamp";

		List<?>	resultSet = this.entityManager.createNativeQuery(sql)
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();

		for (Object obj : resultSet) {
			Object[]			row   = (Object[])obj;
			TAuditHistoryResult	result = this.makeResult(row, TAuditHistoryObjectType.CONCEPT, TAuditHistoryAttributeType.PROPERTY_QUALIFIER, request);

			String				propertyName   = (String)row[6];
			String				propertyValue  = (String)row[7];
			String				qualifierName  = (String)row[8];
			// Display example: property 'Source' with value 'ABC' and qualifier 'Version' = '2.0'
			// gives object name 'Source: Version' and value 'ABC: 2.0'.
			String				qualifierValue = propertyValue + ": " + (String)row[9];
			
			result.setChangeType(TAuditHistoryChangeType.fromValue((String)row[10]));
			result.setChangeObjectName(propertyName + ": " + qualifierName);
			
			// CREATED fills only newValue and DELETED only oldValue; this method produces no VALUE
			// change for qualifiers.
			if (result.getChangeType() == TAuditHistoryChangeType.CREATED)
				result.setNewValue(qualifierValue);
			else
				result.setOldValue(qualifierValue);
			
			results.add(result);
		}
		
		return results;
	}
	
	// Same two-step pattern as concept properties, but the staged values are concept gids:
	// new_gid_value is the target concept of this version and old_gid_value the target of the
	// previous version with the same iid. old_value carries the null or DELETED marker.
	private List<TAuditHistoryResult> getConceptAssnHistory (TAuditHistoryRequest request) {
		List<TAuditHistoryResult>	results = new LinkedList<>();
		this.clearStagingTable(request);
		// The previous version must share iid and namespace_id and end at this version's
		// revision_in. The deletion branch keeps versions with no successor starting at their
		// revision_out.
		String	sql     =
			" insert into dts_ahr_staging ( " +
			"   report_ts, " +
			"   revision_date, " +
			"   namespace_name, " +
			"   username, " +
			"   concept_gid, " +
			"   type_gid,  " +
			"   new_gid_value, " +
			"   old_gid_value, " +
			"   old_value " +
			" ) " +
			" select  " +
			"   rev.report_ts, " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   ca.from_concept_gid, " +
			"   ca.type_gid, " +
			"   ca.to_concept_gid, " +
			"   ca1.to_concept_gid, " +
			"   null " +
			" from " +
			"   dts_concept_assn_arch ca " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_ahr_revision rev " +
			"   on ca.revision_in   = rev.revision_date " +
			"   and ca.namespace_id = rev.namespace_id " +
			"   and rev.report_ts   = :timestamp " +
			" left outer join dts_concept_assn_arch ca1 " +
			"   on ca.iid           = ca1.iid " +
			"   and ca.namespace_id = ca1.namespace_id " +
			"   and ca.revision_in  = ca1.revision_out " +
			" UNION " +
			" select  " +
			"   rev.report_ts, " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   ca.from_concept_gid, " +
			"   ca.type_gid, " +
			"   ca.to_concept_gid, " +
			"   ca1.to_concept_gid, " +
			"   :delChangeType " +
			" from " +
			"   dts_concept_assn_arch ca " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_ahr_revision rev " +
			"   on ca.revision_out  = rev.revision_date " +
			"   and ca.namespace_id = rev.namespace_id " +
			"   and rev.report_ts   = :timestamp " +
			" left outer join dts_concept_assn_arch ca1 " +
			"   on ca.iid           = ca1.iid " +
			"   and ca.namespace_id = ca1.namespace_id " +
			"   and ca.revision_out = ca1.revision_in " +
			" where " +
			"   ca1.iid is null ";
		
		this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "ca.from_concept_gid"))
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("delChangeType", TAuditHistoryChangeType.DELETED.value())
			.executeUpdate();
		
		// Target concepts are named through versions alive at the revision date. c1 is an inner
		// join, so a row whose current target has no such version is dropped, while c2 is a left
		// join because a creation has no old target. Row 9 is the marker.
		sql = " select " +
			"   s.revision_date," +
			"   s.namespace_name, " +
			"   s.username, " +
			"   s.concept_gid, " +
			"   c.id concept_id, " +
			"   c.name concept_name, " +
			"   a.name assn_name, " +
			"   c1.name new_value, " +
			"   c2.name old_value, " +
			"   s.old_value change_type " +
			" from " +
			"   dts_ahr_staging s " +
			" inner join dts_association_type_arch a " +
			"   on s.type_gid = a.gid " +
			"   and a.revision_in <= s.revision_date " +
			"   and a.revision_out > s.revision_date " +
			" inner join dts_concept_arch c " +
			"   on s.concept_gid = c.gid " +
			"   and c.revision_in <= s.revision_date " +
			"   and c.revision_out > s.revision_date " +
			" inner join dts_concept_arch c1 " +
			"   on s.new_gid_value = c1.gid " +
			"   and c1.revision_in <= s.revision_date " +
			"   and c1.revision_out > s.revision_date " +
			" left outer join dts_concept_arch c2 " +
			"   on s.old_gid_value = c2.gid " +
			"   and c2.revision_in <= s.revision_date " +
			"   and c2.revision_out > s.revision_date " +
			" where " +
			"   s.report_ts = :timestamp";

		List<?>	resultSet = this.entityManager.createNativeQuery(sql)
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();

		for (Object obj : resultSet) {
			Object[]			row   = (Object[])obj;
			TAuditHistoryResult	result = this.makeResult(row, TAuditHistoryObjectType.CONCEPT, TAuditHistoryAttributeType.ASSOCIATION, request);
			
			result.setChangeObjectName((String)row[6]);
			
			String newValue = (String)row[7];
			String oldValue = (String)row[8];
			
			// Same decision as for properties, but on target concept names. For example, a
			// previous target named 'Fever' and a current one named 'Pyrexia' give VALUE with old
			// 'Fever' and new 'Pyrexia'; two targets with the same name give no result.
			if (row[9] != null) {
				result.setOldValue(newValue);
				result.setChangeType(TAuditHistoryChangeType.DELETED);
			}
			else {
				result.setNewValue(newValue);
				
				if (oldValue == null)
					result.setChangeType(TAuditHistoryChangeType.CREATED);
				else if (!newValue.equals(oldValue))
					this.recordChange(result, oldValue, TAuditHistoryChangeType.VALUE);
				else
					result = null;
			}
			
			if (result != null)
				results.add(result);
		}
		
		return results;
	}
	
	// Unlike the property-qualifier method, creations and deletions go in one UNION insert, with
	// both markers bound at once. Matching is again by value, so a value edit appears as a DELETED
	// and a CREATED pair.
	private List<TAuditHistoryResult> getConceptAssnQualHistory (TAuditHistoryRequest request) {
		List<TAuditHistoryResult>	results = new LinkedList<>();
		this.clearStagingTable(request);
		// name holds the qualifier type name, new_gid_value the association's target concept gid,
		// new_value the qualifier value and old_value the change type string. The association
		// version is the one alive when the qualifier version began, and the filter applies to its
		// source concept.
		String	sql     =
			" insert into dts_ahr_staging " +
			"   (report_ts, revision_date, namespace_name,         username, concept_gid, type_gid,                   name, new_gid_value, new_value, old_value) " +
			"   select " +
			"   rev.report_ts, " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   ca.from_concept_gid, " +
			"   ca.type_gid assn_type, " +
			"   q.name qual_name, " +
			"   ca.to_concept_gid, " +
			"   caq.value qual_value, " +
			"   :createChangeType " +
			" from " +
			"   dts_con_assn_qual_arch caq " +
			" inner join dts_ahr_revision rev " +
			"   on caq.revision_in = rev.revision_date " +
			"   and caq.namespace_id = rev.namespace_id " +
			"   and rev.report_ts = :timestamp "+
			" inner join dts_concept_assn_arch ca " +
			"   on caq.association_iid = ca.iid " +
			"   and caq.namespace_id = ca.namespace_id " +
			"   and caq.revision_in >= ca.revision_in " +
			"   and caq.revision_in < ca.revision_out " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_qualifier_type_arch q " +
			"   on caq.type_gid = q.gid " +
			"   and caq.namespace_id = q.namespace_id " +
			"   and caq.revision_in >= q.revision_in " +
			"   and caq.revision_in < q.revision_out " +
			" left outer join dts_con_assn_qual_arch caq1 " +
			"   on caq.association_iid = caq1.association_iid " +
			"   and caq.type_gid = caq1.type_gid " +
			"   and caq.namespace_id = caq1.namespace_id " +
			"   and caq.revision_in = caq1.revision_out " +
			"   and caq.value = caq1.value " +
			" where " +
			"   caq1.iid is null " +
			" UNION " +
			" select " +
			"   rev.report_ts, " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   ca.from_concept_gid, " +
			"   ca.type_gid assn_type_gid, " +
			"   q.name qual_name, " +
			"   ca.to_concept_gid, " +
			"   caq.value qual_value, " +
			"   :delChangeType " +
			" from " +
			"   dts_con_assn_qual_arch caq " +
			" inner join dts_ahr_revision rev " +
			"   on caq.revision_out = rev.revision_date " +
			"   and caq.namespace_id = rev.namespace_id " +
			"   and rev.report_ts = :timestamp "+
			" inner join dts_concept_assn_arch ca " +
			"   on caq.association_iid = ca.iid " +
			"   and caq.namespace_id = ca.namespace_id " +
			"   and caq.revision_in >= ca.revision_in " +
			"   and caq.revision_in < ca.revision_out " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_qualifier_type_arch q " +
			"   on caq.type_gid = q.gid " +
			"   and caq.namespace_id = q.namespace_id " +
			"   and caq.revision_in >= q.revision_in " +
			"   and caq.revision_in < q.revision_out " +
			" left outer join dts_con_assn_qual_arch caq1 " +
			"   on caq.association_iid = caq1.association_iid " +
			"   and caq.type_gid = caq1.type_gid " +
			"   and caq.namespace_id = caq1.namespace_id " +
			"   and caq.revision_out = caq1.revision_in " +
			"   and caq.value = caq1.value " +
			" where " +
			"   caq1.iid is null ";
		
		this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "ca.from_concept_gid"))
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("createChangeType", TAuditHistoryChangeType.CREATED.value())
			.setParameter("delChangeType", TAuditHistoryChangeType.DELETED.value())
			.executeUpdate();
		
		// Row 7 is the target concept name, 8 the qualifier name, 9 the qualifier value and 10 the
		// change type string.
		sql = " select " +
			"   s.revision_date," +
			"   s.namespace_name, " +
			"   s.username, " +
			"   c.gid concept_gid, " +
			"   c.id concept_id, " +
			"   c.name concept_name, " +
			"   a.name assn_name, " +
			"   c1.name to_concept_name, " +
			"   s.name qual_name, " +
			"   s.new_value, " +
			"   s.old_value " +
			" from " +
			"   dts_ahr_staging s " +
			" inner join dts_concept_arch c " +
			"   on s.concept_gid = c.gid " +
			"   and s.revision_date >= c.revision_in " +
			"   and s.revision_date < c.revision_out " +
			" inner join dts_association_type_arch a " +
			"   on s.type_gid = a.gid " +
			"   and s.revision_date >= a.revision_in " +
			"   and s.revision_date < a.revision_out " +
			" inner join dts_concept_arch c1 " +
			"   on s.new_gid_value = c1.gid " +
			"   and s.revision_date >= c1.revision_in " +
			"   and s.revision_date < c1.revision_out " +
			" where " +
			"   s.report_ts = :timestamp";

		List<?>	resultSet = this.entityManager.createNativeQuery(sql)
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();

		for (Object obj : resultSet) {
			Object[]			row   = (Object[])obj;
			TAuditHistoryResult	result = this.makeResult(row, TAuditHistoryObjectType.CONCEPT, TAuditHistoryAttributeType.ASSOCIATION_QUALIFIER, request);

			String				assnName       = (String)row[6];
			String				toConcept      = (String)row[7];
			String				qualName       = (String)row[8];
			// Display example: association 'Maps To' to concept 'Fever' with qualifier 'Rank' =
			// '1' gives object name 'Maps To: Rank' and value 'Fever: 1'.
			String				qualValue      = toConcept + ": " + (String)row[9];
			
			result.setChangeObjectName(assnName + ": " + qualName);
			result.setChangeType(TAuditHistoryChangeType.fromValue((String)row[10]));
			
			if (result.getChangeType() == TAuditHistoryChangeType.CREATED)
				result.setNewValue(qualValue);
			else
				result.setOldValue(qualValue);
			
			results.add(result);
		}
		
		return results;
	}
	
	// Reads the archive directly, without staging. Synonym versions are matched to their
	// predecessor by type, namespace, concept and term, so the only difference that can show
	// between versions is the preferred term flag. Adding a term, removing one or moving it to
	// another type therefore shows as CREATED or DELETED.
	private List<TAuditHistoryResult> getConceptSynonymHistory (TAuditHistoryRequest request) {
		List<TAuditHistoryResult>	results = new LinkedList<>();
		this.clearStagingTable(request);
		// Row 6 is the term name, 7 and 8 the current and previous preferred flags, 9 the
		// association type name. The concept, term and association type are named by the versions
		// alive when the synonym version began.
		String	sql     =
			" select " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   s.concept_gid, " +
			"   c.id    concept_id, " +
			"   c.name  concept_name, " +
			"   t.name  term_name, " +
			"   s.preferred_term_flag   new_ptf, " +
			"   s1.preferred_term_flag  old_ptf, " +
			"   a.name  assn_name " +
			" from " +
			"   dts_synonym_arch s " +
			" inner join dts_ahr_revision rev " +
			"   on  s.revision_in   = rev.revision_date " +
			"   and s.namespace_id  = rev.namespace_id " +
			"   and rev.report_ts   = :timestamp " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_concept_arch c " +
			"   on s.concept_gid    = c.gid " +
			"   and s.revision_in   >= c.revision_in " +
			"   and s.revision_in   < c.revision_out " +
			" inner join dts_association_type_arch a " +
			"   on s.type_gid = a.gid " +
			"   and a.revision_in <= s.revision_in " +
			"   and a.revision_out > s.revision_in " +
			" inner join dts_term_arch t " +
			"   on s.term_gid       = t.gid " +
			"   and s.revision_in   >= t.revision_in " +
			"   and s.revision_in   < t.revision_out " +
			" left outer join dts_synonym_arch s1 " +
			"   on  s.type_gid      = s1.type_gid " +
			"   and s.namespace_id  = s1.namespace_id " +
			"   and s.concept_gid   = s1.concept_gid " +
			"   and s.term_gid      = s1.term_gid " +
			"   and s.revision_in   = s1.revision_out ";

		List<?>	resultSet = this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "s.concept_gid"))
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();

		for (Object obj : resultSet) {
			Object[]			row   = (Object[])obj;
			TAuditHistoryResult	result = this.makeResult(row, TAuditHistoryObjectType.CONCEPT, TAuditHistoryAttributeType.SYNONYM, request);
			
			String				termName    = (String)row[6];
			String				newTermName = termName;
			String				oldTermName = termName;
			String				assnName    = (String)row[9];
			
			// A flag of T marks the preferred synonym, shown by appending ' (Preferred)'. For
			// example, term 'Heart attack' with previous flag F and current flag T yields
			// PREFERRED with old 'Heart attack' and new 'Heart attack (Preferred)'. Equal flags
			// give equal strings and no result.
			String				newPTF      = row[7].toString();
			
			if (newPTF.equals("T"))
				newTermName = newTermName + " (Preferred)";
			
			// The synonym's association type name becomes the change object name, so the concept
			// name from makeResult and this type name together identify the synonym.
			result.setChangeObjectName(assnName);
			result.setNewValue(newTermName);
			
			if (row[8] == null)
				result.setChangeType(TAuditHistoryChangeType.CREATED);
			else {
				String			oldPTF = row[8].toString();
				
				if (oldPTF.equals("T"))
					oldTermName = oldTermName + " (Preferred)";
				
				if (!newTermName.equals(oldTermName))
					this.recordChange(result, oldTermName, newTermName, TAuditHistoryChangeType.PREFERRED);
				else
					result = null;
			}
			
			if (result != null)
				results.add(result);
		}
		
		// Deletion query: a synonym version ends at a report revision and no version with the same
		// type, namespace, concept and term starts there. Row 7 is the association name and 8 the
		// flag of the removed version.
		sql = " select " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   s.concept_gid, " +
			"   c.id    concept_id, " +
			"   c.name concept_name, " +
			"   t.name term_name, " +
			"   a.name  assn_name, " +
			"   s.preferred_term_flag   new_ptf " +
			" from " +
			"   dts_synonym_arch s " +
			" inner join dts_ahr_revision rev " +
			"   on  s.revision_out  = rev.revision_date " +
			"   and s.namespace_id  = rev.namespace_id " +
			"   and rev.report_ts   = :timestamp " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_concept_arch c " +
			"   on s.concept_gid    = c.gid " +
			"   and s.revision_in   >= c.revision_in " +
			"   and s.revision_in   < c.revision_out " +
			" inner join dts_association_type_arch a " +
			"   on s.type_gid = a.gid " +
			"   and a.revision_in <= s.revision_in " +
			"   and a.revision_out > s.revision_in " +
			" inner join dts_term_arch t " +
			"   on s.term_gid       = t.gid " +
			"   and s.revision_in   >= t.revision_in " +
			"   and s.revision_in   < t.revision_out " +
			" left outer join dts_synonym_arch s1 " +
			"   on  s.type_gid      = s1.type_gid " +
			"   and s.namespace_id  = s1.namespace_id " +
			"   and s.concept_gid   = s1.concept_gid " +
			"   and s.term_gid      = s1.term_gid " +
			"   and s.revision_out  = s1.revision_in " +
			" where " +
			"   s1.term_gid is null ";

		resultSet = this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "s.concept_gid"))
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();
		
		for (Object obj : resultSet) {
			Object[]			row   = (Object[])obj;
			TAuditHistoryResult	result = this.makeResult(row, TAuditHistoryObjectType.CONCEPT, TAuditHistoryAttributeType.SYNONYM, request);
			
			String				termName = (String)row[6];
			String				assnName = (String)row[7];
			String				newPTF   = row[8].toString();
			
			if (newPTF.equals("T"))
				termName = termName + " (Preferred)";
			
			result.setChangeObjectName(assnName);
			result.setOldValue(termName);
			result.setChangeType(TAuditHistoryChangeType.DELETED);
			results.add(result);
		}
		
		return results;
	}
	
	// A defining concept version that starts at a report revision counts as CREATED and one that
	// ends at one counts as DELETED. There is no predecessor or successor join, so every start and
	// every end at a report revision is reported.
	private List<TAuditHistoryResult> getConceptDefiningConceptHistory (TAuditHistoryRequest request) {
		List<TAuditHistoryResult>	results = new LinkedList<>();
		this.clearStagingTable(request);
		// The defined concept and its superconcept are both named from versions in the same
		// namespace alive when the defining version began, for deletions as well. Row 7 holds the
		// bound change type string.
		String	sql     =
			" select " +
			"   r.revision_date, " +
			"   r.namespace_name, " +
			"   r.username, " +
			"   c.gid, " +
			"   c.id, " +
			"   c.name concept_name, " +
			"   c1.name superconcept_name, " +
			"   :createChangeType " +
			" from " +
			"   dts_defining_concept_arch dc " +
			" inner join dts_ahr_revision r " +
			"   on r.revision_date  = dc.revision_in " +
			"   and r.namespace_id  = dc.namespace_id " +
			"   and r.report_ts     = :timestamp " +
			" inner join dts_concept_arch c " +
			"   on dc.concept_gid     = c.gid " +
			"   and dc.namespace_id   = c.namespace_id " +
			"   and dc.revision_in    >= c.revision_in " +
			"   and dc.revision_in    < c.revision_out " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_concept_arch c1 " +
			"   on dc.superconcept_gid  = c1.gid " +
			"   and dc.namespace_id     = c1.namespace_id " +
			"   and dc.revision_in      >= c1.revision_in " +
			"   and dc.revision_in      < c1.revision_out " +
			" UNION " +
			" select " +
			"   r.revision_date, " +
			"   r.namespace_name, " +
			"   r.username, " +
			"   c.gid, " +
			"   c.id, " +
			"   c.name concept_name, " +
			"   c1.name superconcept_name, " +
			"   :deleteChangeType " +
			" from " +
			"   dts_defining_concept_arch dc " +
			" inner join dts_ahr_revision r " +
			"   on r.revision_date    = dc.revision_out " +
			"   and r.namespace_id    = dc.namespace_id " +
			"   and r.report_ts       = :timestamp " +
			" inner join dts_concept_arch c " +
			"   on dc.concept_gid     = c.gid " +
			"   and dc.namespace_id   = c.namespace_id " +
			"   and dc.revision_in    >= c.revision_in " +
			"   and dc.revision_in    < c.revision_out " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_concept_arch c1 " +
			"   on dc.superconcept_gid  = c1.gid " +
			"   and dc.namespace_id     = c1.namespace_id " +
			"   and dc.revision_in      >= c1.revision_in " +
			"   and dc.revision_in      < c1.revision_out ";

		// The filter joins on c.gid, the defined concept, not the superconcept.
		List<?>	resultSet = this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "c.gid"))
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("createChangeType", TAuditHistoryChangeType.CREATED.value())
			.setParameter("deleteChangeType", TAuditHistoryChangeType.DELETED.value())
			.getResultList();

		for (Object obj : resultSet) {
			Object[]			row   = (Object[])obj;
			TAuditHistoryResult	result = this.makeResult(row, TAuditHistoryObjectType.CONCEPT, TAuditHistoryAttributeType.DEFINING_CONCEPT, request);
			
			String				superconceptName = (String)row[6];
			// The change type comes straight from the bound markers, so no comparison with earlier
			// versions happens here.
			result.setChangeType(TAuditHistoryChangeType.fromValue((String)row[7]));
			
			if (result.getChangeType() == TAuditHistoryChangeType.CREATED)
				result.setNewValue(superconceptName);
			else
				result.setOldValue(superconceptName);
			
			results.add(result);
		}
		
		return results;
	}
	
	// Versions starting at a report revision are compared with the predecessor of the same iid,
	// but only on rolegroup. Versions ending at one with no successor are deletions, flagged by
	// the non-null last column.
	private List<TAuditHistoryResult> getConceptDefiningRoleHistory (TAuditHistoryRequest request) {
		List<TAuditHistoryResult>		results = new LinkedList<>();
		this.clearStagingTable(request);
		// Row 6 is the modifier id, 7 the rolegroup, 8 the previous rolegroup, 9 the role type
		// name, 10 the target concept name and 11 null or DELETED. Unlike c, the target c1 and
		// role type r are joined without namespace_id, so they are found whatever namespace they
		// belong to.
		String		sql     =
			" select " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   c.gid         concept_gid, " +
			"   c.id          concept_id, " +
			"   c.name        concept_name, " +
			"   dr.modifier_id, " +
			"   dr.rolegroup, " +
			"   dr1.rolegroup old_rolegroup, " +
			"   r.name        role_name, " +
			"   c1.name       target_name, " +
			"   null " +
			" from " +
			"   dts_defining_role_arch dr " +
			" inner join dts_ahr_revision rev " +
			"   on dr.revision_in   = rev.revision_date " +
			"   and dr.namespace_id = rev.namespace_id " +
			"   and rev.report_ts   = :timestamp " +
			" inner join dts_concept_arch c " +
			"   on dr.concept_gid   = c.gid " +
			"   and dr.namespace_id = c.namespace_id " +
			"   and dr.revision_in  >= c.revision_in " +
			"   and dr.revision_in  < c.revision_out " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_concept_arch c1 " +
			"   on dr.value_concept_gid = c1.gid " +
			"   and dr.revision_in  >= c1.revision_in " +
			"   and dr.revision_in  < c1.revision_out " +
			" inner join dts_role_type_arch r " +
			"   on dr.type_gid      = r.gid " +
			"   and dr.revision_in  >= r.revision_in " +
			"   and dr.revision_in  < r.revision_out " +
			" left outer join dts_defining_role_arch dr1 " +
			"   on dr.iid           = dr1.iid " +
			"   and dr.revision_in  = dr1.revision_out " +
			" UNION " +
			" select " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   c.gid         concept_gid, " +
			"   c.id          concept_id, " +
			"   c.name        concept_name, " +
			"   dr.modifier_id, " +
			"   dr.rolegroup, " +
			"   dr1.rolegroup old_rolegroup, " +
			"   r.name        role_name, " +
			"   c1.name       target_name, " +
			"   :deleteChangeType" +
			" from " +
			"   dts_defining_role_arch dr " +
			" inner join dts_ahr_revision rev " +
			"   on dr.revision_out  = rev.revision_date " +
			"   and dr.namespace_id = rev.namespace_id " +
			"   and rev.report_ts   = :timestamp " +
			" inner join dts_concept_arch c " +
			"   on dr.concept_gid   = c.gid " +
			"   and dr.namespace_id = c.namespace_id " +
			"   and dr.revision_in  >= c.revision_in " +
			"   and dr.revision_in  < c.revision_out " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_concept_arch c1 " +
			"   on dr.value_concept_gid = c1.gid " +
			"   and dr.revision_in  >= c1.revision_in " +
			"   and dr.revision_in  < c1.revision_out " +
			" inner join dts_role_type_arch r " +
			"   on dr.type_gid      = r.gid " +
			"   and dr.revision_in  >= r.revision_in " +
			"   and dr.revision_in  < r.revision_out " +
			" left outer join dts_defining_role_arch dr1 " +
			"   on dr.iid           = dr1.iid " +
			"   and dr.revision_out = dr1.revision_in " +
			" where " +
			"   dr1.iid is null ";

		List<?>	resultSet = this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "c.gid"))
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("deleteChangeType", TAuditHistoryChangeType.DELETED.value())
			.getResultList();

		for (Object obj : resultSet) {
			Object[]			row   = (Object[])obj;
			TAuditHistoryResult	result = this.makeResult(row, TAuditHistoryObjectType.CONCEPT, TAuditHistoryAttributeType.DEFINING_ROLE, request);
			
			Integer		modifierId    = toInteger(row[6]);
			Integer		roleGroup     = toInteger(row[7]);
			Integer		oldRoleGroup  = toInteger(row[8]);
			
			// The modifier id goes through its string form into the enum, and its name is shown in
			// lower case before the role: '<modifier> <roleName>: <targetName>'.
			String		modifier      = TRoleModifier.fromValue(modifierId.toString()).toString().toLowerCase();
			String		roleName      = (String)row[9];
			String		targetName    = (String)row[10];
			String		delChangeType = (String)row[11];		
			
			result.setChangeObjectName(modifier + " " + roleName + ": " + targetName);
			
			// For example, previous rolegroup 1 and current 2 give ROLEGROUP with old '1' and new
			// '2'. No previous row gives CREATED, and equal rolegroups give no result.
			if (delChangeType != null)
				result.setChangeType(TAuditHistoryChangeType.DELETED);
			else if (oldRoleGroup == null)
				result.setChangeType(TAuditHistoryChangeType.CREATED);
			else if (!roleGroup.equals(oldRoleGroup))
				this.recordChange(result, oldRoleGroup.toString(), roleGroup.toString(), TAuditHistoryChangeType.ROLEGROUP);
			else
				result = null;
			
			if (result != null)
				results.add(result);
		}
		
		return results;
	}
	
	
	// =================================================================================================================
	// Term History Implementation Methods
	// =================================================================================================================
	
	public List<TAuditHistoryResult> getTermHistory (TAuditHistoryRequest request) {
		// Same pattern as getConceptHistory for terms, comparing only name and then status. When
		// called from getHistory, dts_ahr_concept holds term gids by this point, so the filter
		// join on t.gid keeps only terms tied to the filtered concepts.
		List<TAuditHistoryResult>	results = new LinkedList<>();
		// The predecessor must share gid and namespace_id and end at this version's revision_in. A
		// null old name is taken to mean there is no predecessor.
		String	sql     =
			" select " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   t.gid, " +
			"   t.id, " +
			"   t.name, " +
			"   t.status, " +
			"   t1.name   old_name, " +
			"   t1.status old_status " +
			" from " +
			"   dts_term_arch t " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_ahr_revision rev " +
			"   on rev.revision_date  = t.revision_in " +
			"   and rev.namespace_id  = t.namespace_id " +
			"   and rev.report_ts     = :timestamp " +
			" left outer join dts_term_arch t1 " +
			"   on t.gid              = t1.gid " +
			"   and t.namespace_id    = t1.namespace_id " +
			"   and t.revision_in     = t1.revision_out ";

		List<?>	resultSet = this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "t.gid"))
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();
		
		for (Object obj : resultSet) {
			Object[]	row    = (Object[])obj;
			
			TAuditHistoryResult		result = this.makeResult(row, TAuditHistoryObjectType.TERM, TAuditHistoryAttributeType.BASE, request);
			
			String		newName         = (String)row[5];
			String		newStatus       = row[6].toString();
			String		oldName         = (String)row[7];
			
			if (oldName == null)
				result.setChangeType(TAuditHistoryChangeType.CREATED);
			else {
				String		oldStatus = row[8].toString();
				
				// Name is checked before status, so a version that changes both reports only
				// VALUE.
				if (!newName.equals(oldName))
					this.recordChange(result, oldName, newName, TAuditHistoryChangeType.VALUE);
				else if (!newStatus.equals(oldStatus))
					this.recordChange(result, oldStatus, newStatus, TAuditHistoryChangeType.STATUS);
				else
					result = null;
			}
			
			if (result != null)
				results.add(result);
		}
		
		// Deletion: the term version ends at a report revision and no version of the same gid
		// starts there.
		sql = " select " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   t.gid, " +
			"   t.id, " +
			"   t.name " +
			" from " +
			"   dts_term_arch t " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_ahr_revision rev " +
			"   on  t.revision_out = rev.revision_date  " +
			"   and t.namespace_id = rev.namespace_id " +
			"   and rev.report_ts    = :timestamp " +
			" left outer join dts_term_arch next_t " +
			"   on  t.gid          = next_t.gid " +
			"   and t.revision_out = next_t.revision_in " +
			" where " +
			"   next_t.gid is null ";

		resultSet = this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "t.gid"))
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();
		
		for (Object obj : resultSet) {
			Object[]	row    = (Object[])obj;
			
			TAuditHistoryResult		result = this.makeResult(row, TAuditHistoryObjectType.TERM, TAuditHistoryAttributeType.BASE, request);
			result.setChangeType(TAuditHistoryChangeType.DELETED);
			results.add(result);
		}
		
		return results;
	}
	
	// Same as getConceptPropertyHistory, with the term gid stored in the staging concept_gid
	// column and joined to dts_term_arch when read back.
	private List<TAuditHistoryResult> getTermPropertyHistory (TAuditHistoryRequest request) {
		List<TAuditHistoryResult>	results = new LinkedList<>();
		this.clearStagingTable(request);
		String	sql     =
			" insert into dts_ahr_staging ( " +
			"   report_ts, " +
			"   revision_date, " +
			"   namespace_name, " +
			"   username,  " +
			"   concept_gid, " +
			"   type_gid, " +
			"   new_value, " +
			"   old_value, " +
			"   name " +
			" ) " +
			" select  " +
			"   rev.report_ts,  " +
			"   rev.revision_date,  " +
			"   rev.namespace_name,  " +
			"   rev.username,  " +
			"   tp.term_gid,  " +
			"   tp.type_gid,  " +
			"   tp.value,  " +
			"   tp1.value prev_value,  " +
			"   null  " +
			" from  " +
			"   dts_term_property_arch tp " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_ahr_revision rev  " +
			"   on tp.revision_in = rev.revision_date  " +
			"   and tp.namespace_id = rev.namespace_id " +
			"   and rev.report_ts = :timestamp  " +
			" left outer join dts_term_property_arch tp1 " +
			"   on tp.iid = tp1.iid  " +
			"   and tp1.revision_out = tp.revision_in " +
			" UNION  " +
			" select  " +
			"   rev.report_ts,  " +
			"   rev.revision_date,  " +
			"   rev.namespace_name,  " +
			"   rev.username,  " +
			"   tp.term_gid,  " +
			"   tp.type_gid,  " +
			"   tp.value,  " +
			"   tp1.value prev_value,  " +
			"   :delChangeType " +
			" from  " +
			"   dts_term_property_arch tp " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_ahr_revision rev  " +
			"   on tp.revision_out = rev.revision_date " +
			"   and tp.namespace_id = rev.namespace_id " +
			"   and rev.report_ts = :timestamp " +
			" left outer join dts_term_property_arch tp1 " +
			"   on tp.iid = tp1.iid " +
			"   and tp1.revision_in = tp.revision_out " +
			" where " +
			"   tp1.iid is null ";
		
		// The filter join goes on tp.term_gid, matching the term gids written by
		// repopulateConceptTableWithTermGids.
		this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "tp.term_gid"))
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("delChangeType", TAuditHistoryChangeType.DELETED.value())
			.executeUpdate();
		
		// The row layout matches the concept property select: 6 property name, 7 value, 8 previous
		// value, 9 DELETED marker or null.
		sql = "select " +
			"   s.revision_date, " +
			"   s.namespace_name, " +
			"   s.username, " +
			"   t.gid     term_gid, " +
			"   t.id      term_id, " +
			"   t.name    term_name, " +
			"   p.name    property_name, " +
			"   s.new_value, " +
			"   s.old_value, " +
			"   s.name    change_type" +
			" from " +
			"   dts_ahr_staging s  " +
			" inner join dts_term_arch t " +
			"   on s.concept_gid    = t.gid " +
			"   and t.revision_in   <= s.revision_date " +
			"   and t.revision_out  > s.revision_date " +
			" inner join dts_property_type_arch p " +
			"   on s.type_gid       = p.gid " +
			"   and p.revision_in   <= s.revision_date " +
			"   and p.revision_out  > s.revision_date " +
			" where " +
			"   s.report_ts = :timestamp";

		List<?>	resultSet = this.entityManager.createNativeQuery(sql)
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();

		for (Object obj : resultSet) {
			Object[]	row    = (Object[])obj;
			TAuditHistoryResult		result = this.makeResult(row, TAuditHistoryObjectType.TERM, TAuditHistoryAttributeType.PROPERTY, request);
			
			result.setChangeObjectName((String)row[6]);
			
			String		newValue = (String)row[7];
			String		oldValue = (String)row[8];
			
			if (row[9] != null) {
				result.setOldValue(newValue);
				result.setChangeType(TAuditHistoryChangeType.DELETED);
			}
			else {
				result.setNewValue(newValue);
				
				if (oldValue == null)
					result.setChangeType(TAuditHistoryChangeType.CREATED);
				else if (!newValue.equals(oldValue))
					this.recordChange(result, oldValue, TAuditHistoryChangeType.VALUE);
				else
					result = null;
			}
			
			if (result != null)
				results.add(result);
		}
		
		return results;
	}
	
	// Same as concept property qualifiers, but both directions go in one UNION insert. Matching by
	// value means a value edit yields a DELETED and a CREATED result.
	private List<TAuditHistoryResult> getTermPropQualHistory (TAuditHistoryRequest request) {
		List<TAuditHistoryResult>	results = new LinkedList<>();
		this.clearStagingTable(request);
		// As in the concept version, old_value carries the change type string, and the read-back
		// select exposes it as row 10.
		String	sql     =
			" insert into dts_ahr_staging " +
			"   (report_ts, revision_date, namespace_name,     username, concept_gid, type_gid,               name, value, new_value, old_value) " +
			"   select " +
			"   rev.report_ts, " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   tp.term_gid, " +
			"   tp.type_gid prop_type, " +
			"   q.name qual_name,  " +
			"   tp.value prop_value, " +
			"   tpq.value qual_value, " +
			"   :createChangeType " +
			" from " +
			"   dts_term_prop_qual_arch tpq " +
			" inner join dts_ahr_revision rev " +
			"   on tpq.revision_in    = rev.revision_date " +
			"   and rev.report_ts     = :timestamp  " +
			" inner join dts_term_property_arch tp " +
			"   on tpq.property_iid   = tp.iid " +
			"   and tpq.namespace_id  = tp.namespace_id " +
			"   and tpq.revision_in   >= tp.revision_in " +
			"   and tpq.revision_in   < tp.revision_out " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_qualifier_type_arch q " +
			"   on tpq.type_gid       = q.gid " +
			"   and tpq.namespace_id  = q.namespace_id " +
			"   and tpq.revision_in   >= q.revision_in " +
			"   and tpq.revision_in   < q.revision_out " +
			" left outer join dts_term_prop_qual_arch tpq1 " +
			"   on tpq.property_iid   = tpq1.property_iid " +
			"   and tpq.type_gid      = tpq1.type_gid " +
			"   and tpq.namespace_id  = tpq1.namespace_id " +
			"   and tpq.revision_in   = tpq1.revision_out " +
			"   and tpq.value         = tpq1.value " +
			" where " +
			"   tpq1.iid is null " +
			" UNION " +
			" select " +
			"   rev.report_ts, " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   tp.term_gid, " +
			"   tp.type_gid prop_type, " +
			"   q.name qual_name,  " +
			"   tp.value prop_value, " +
			"   tpq.value qual_value, " +
			"   :delChangeType " +
			" from " +
			"   dts_term_prop_qual_arch tpq " +
			" inner join dts_ahr_revision rev " +
			"   on tpq.revision_out   = rev.revision_date " +
			"   and rev.report_ts     = :timestamp " +
			" inner join dts_term_property_arch tp " +
			"   on tpq.property_iid   = tp.iid " +
			"   and tpq.namespace_id  = tp.namespace_id " +
			"   and tpq.revision_in   >= tp.revision_in " +
			"   and tpq.revision_in   < tp.revision_out " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_qualifier_type_arch q " +
			"   on tpq.type_gid       = q.gid " +
			"   and tpq.namespace_id  = q.namespace_id " +
			"   and tpq.revision_in   >= q.revision_in " +
			"   and tpq.revision_in   < q.revision_out " +
			" left outer join dts_term_prop_qual_arch tpq1 " +
			"   on tpq.property_iid   = tpq1.property_iid " +
			"   and tpq.type_gid      = tpq1.type_gid " +
			"   and tpq.namespace_id  = tpq1.namespace_id " +
			"   and tpq.revision_out  = tpq1.revision_in " +
			"   and tpq.value         = tpq1.value " +
			" where " +
			"   tpq1.iid is null ";

		this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "tp.term_gid"))
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("createChangeType", TAuditHistoryChangeType.CREATED.value())
			.setParameter("delChangeType", TAuditHistoryChangeType.DELETED.value())
			.executeUpdate();
		
		// Row 7 is the property value, 8 the qualifier name, 9 the qualifier value and 10 the
		// stored change type.
		sql = " select " +
			"   s.revision_date," +
			"   s.namespace_name, " +
			"   s.username, " +
			"   t.gid  term_gid, " +
			"   t.id   term_id, " +
			"   t.name term_name, " +
			"   p.name property_name, " +
			"   s.value property_value, " +
			"   s.name qual_name, " +
			"   s.new_value, " +
			"   s.old_value change_type " +
			" from " +
			"   dts_ahr_staging s " +
			" inner join dts_term_arch t " +
			"   on s.concept_gid = t.gid " +
			"   and t.revision_in <= s.revision_date " +
			"   and t.revision_out > s.revision_date " +
			" inner join dts_property_type_arch p " +
			"   on s.type_gid = p.gid " +
			"   and p.revision_in <= s.revision_date " +
			"   and p.revision_out > s.revision_date " +
			" where " +
			"   s.report_ts = :timestamp";

		List<?>	resultSet = this.entityManager.createNativeQuery(sql)
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();

		for (Object obj : resultSet) {
			Object[]			row   = (Object[])obj;
			TAuditHistoryResult	result = this.makeResult(row, TAuditHistoryObjectType.TERM, TAuditHistoryAttributeType.PROPERTY_QUALIFIER, request);

			String				propertyName   = (String)row[6];
			String				propertyValue  = (String)row[7];
			String				qualifierName  = (String)row[8];
			String				qualifierValue = propertyValue + ": " + (String)row[9];
			
			result.setChangeType(TAuditHistoryChangeType.fromValue((String)row[10]));
			result.setChangeObjectName(propertyName + ": " + qualifierName);
			
			if (result.getChangeType() == TAuditHistoryChangeType.CREATED)
				result.setNewValue(qualifierValue);
			else
				result.setOldValue(qualifierValue);
			
			results.add(result);
		}
		
		return results;
	}
	
	// Term-to-term associations, staged like concept associations: concept_gid holds
	// from_term_gid, while new_gid_value and old_gid_value hold the current and previous
	// to_term_gid.
	private List<TAuditHistoryResult> getTermAssnHistory (TAuditHistoryRequest request) {
		List<TAuditHistoryResult>	results = new LinkedList<>();
		this.clearStagingTable(request);
		String	sql     =
			" insert into dts_ahr_staging ( " +
			"   report_ts, " +
			"   revision_date, " +
			"   namespace_name, " +
			"   username, " +
			"   concept_gid, " +
			"   type_gid,  " +
			"   new_gid_value, " +
			"   old_gid_value, " +
			"   old_value " +
			" ) " +
			" select  " +
			"   rev.report_ts, " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   ta.from_term_gid, " +
			"   ta.type_gid, " +
			"   ta.to_term_gid, " +
			"   ta1.to_term_gid, " +
			"   null " +
			" from " +
			"   dts_term_association_arch ta " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_ahr_revision rev " +
			"   on ta.revision_in   = rev.revision_date " +
			"   and ta.namespace_id = rev.namespace_id " +
			"   and rev.report_ts   = :timestamp " +
			" left outer join dts_term_association_arch ta1 " +
			"   on ta.iid           = ta1.iid " +
			"   and ta.namespace_id = ta1.namespace_id " +
			"   and ta.revision_in  = ta1.revision_out " +
			" UNION " +
			" select  " +
			"   rev.report_ts, " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   ta.from_term_gid, " +
			"   ta.type_gid, " +
			"   ta.to_term_gid, " +
			"   ta1.to_term_gid, " +
			"   :delChangeType" +
			" from " +
			"   dts_term_association_arch ta " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_ahr_revision rev " +
			"   on ta.revision_out  = rev.revision_date " +
			"   and ta.namespace_id = rev.namespace_id " +
			"   and rev.report_ts   = :timestamp " +
			" left outer join dts_term_association_arch ta1 " +
			"   on ta.iid           = ta1.iid " +
			"   and ta.namespace_id = ta1.namespace_id " +
			"   and ta.revision_out = ta1.revision_in " +
			" where " +
			"   ta1.iid is null ";
		
		// The filter applies to the source term only; the target term may lie outside the filtered
		// set.
		this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "ta.from_term_gid"))
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("delChangeType", TAuditHistoryChangeType.DELETED.value())
			.executeUpdate();
		
		// Target terms are named through versions alive at the revision date; t1 is inner joined
		// and t2 left joined, as for concept associations.
		sql = " select " +
			"   s.revision_date," +
			"   s.namespace_name, " +
			"   s.username, " +
			"   s.concept_gid, " +
			"   t.id    term_id, " +
			"   t.name  term_name, " +
			"   a.name  assn_name, " +
			"   t1.name new_value, " +
			"   t2.name old_value, " +
			"   s.old_value change_type " +
			" from " +
			"   dts_ahr_staging s " +
			" inner join dts_association_type_arch a " +
			"   on s.type_gid = a.gid " +
			"   and a.revision_in <= s.revision_date " +
			"   and a.revision_out > s.revision_date " +
			" inner join dts_term_arch t " +
			"   on s.concept_gid = t.gid " +
			"   and t.revision_in <= s.revision_date " +
			"   and t.revision_out > s.revision_date " +
			" inner join dts_term_arch t1 " +
			"   on s.new_gid_value = t1.gid " +
			"   and t1.revision_in <= s.revision_date " +
			"   and t1.revision_out > s.revision_date " +
			" left outer join dts_term_arch t2 " +
			"   on s.old_gid_value = t2.gid " +
			"   and t2.revision_in <= s.revision_date " +
			"   and t2.revision_out > s.revision_date " +
			" where " +
			"   s.report_ts = :timestamp";

		List<?>	resultSet = this.entityManager.createNativeQuery(sql)
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();

		for (Object obj : resultSet) {
			Object[]			row   = (Object[])obj;
			TAuditHistoryResult	result = this.makeResult(row, TAuditHistoryObjectType.TERM, TAuditHistoryAttributeType.ASSOCIATION, request);
			
			result.setChangeObjectName((String)row[6]);
			
			String newValue = (String)row[7];
			String oldValue = (String)row[8];
			
			// Target terms are compared by name. For example, a previous target named 'A' and a
			// current one named 'B' give VALUE with old 'A' and new 'B'.
			if (row[9] != null) {
				result.setOldValue(newValue);
				result.setChangeType(TAuditHistoryChangeType.DELETED);
			}
			else {
				result.setNewValue(newValue);
				
				if (oldValue == null)
					result.setChangeType(TAuditHistoryChangeType.CREATED);
				else if (!newValue.equals(oldValue))
					this.recordChange(result, oldValue, TAuditHistoryChangeType.VALUE);
				else
					result = null;
			}
			
			if (result != null)
				results.add(result);
		}
		
		return results;
	}
	
	// Mirrors getConceptAssnQualHistory for term associations, with one UNION insert carrying both
	// markers.
	private List<TAuditHistoryResult> getTermAssnQualHistory (TAuditHistoryRequest request) {
		List<TAuditHistoryResult>	results = new LinkedList<>();
		this.clearStagingTable(request);
		// name gets the qualifier type name, new_gid_value the target term gid, new_value the
		// qualifier value and old_value the change type.
		String	sql     =
			" insert into dts_ahr_staging ( " +
			"   report_ts, " +
			"   revision_date, " +
			"   namespace_name, " +
			"   username, " +
			"   concept_gid, " +
			"   type_gid, " +
			"   name, " +
			"   new_gid_value, " +
			"   new_value, " +
			"   old_value " +
			" ) " +
			" select " +
			"   rev.report_ts, " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   ta.from_term_gid, " +
			"   ta.type_gid assn_type, " +
			"   q.name qual_name, " +
			"   ta.to_term_gid, " +
			"   taq.value qual_value, " +
			"   :createChangeType " +
			" from " +
			"   dts_term_assn_qual_arch taq " +
			" inner join dts_ahr_revision rev " +
			"   on taq.revision_in    = rev.revision_date " +
			"   and taq.namespace_id  = rev.namespace_id " +
			"   and rev.report_ts     = :timestamp "+
			" inner join dts_term_association_arch ta " +
			"   on taq.association_iid  = ta.iid " +
			"   and taq.namespace_id    = ta.namespace_id " +
			"   and taq.revision_in     >= ta.revision_in " +
			"   and taq.revision_in     < ta.revision_out " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_qualifier_type_arch q " +
			"   on taq.type_gid         = q.gid " +
			"   and taq.namespace_id    = q.namespace_id " +
			"   and taq.revision_in     >= q.revision_in " +
			"   and taq.revision_in     < q.revision_out " +
			" left outer join dts_term_assn_qual_arch taq1 " +
			"   on taq.association_iid  = taq1.association_iid " +
			"   and taq.type_gid        = taq1.type_gid " +
			"   and taq.namespace_id    = taq1.namespace_id " +
			"   and taq.revision_in     = taq1.revision_out " +
			"   and taq.value           = taq1.value " +
			" where " +
			"   taq1.iid is null " +
			" UNION " +
			" select " +
			"   rev.report_ts, " +
			"   rev.revision_date, " +
			"   rev.namespace_name, " +
			"   rev.username, " +
			"   ta.from_term_gid, " +
			"   ta.type_gid assn_type_gid, " +
			"   q.name qual_name, " +
			"   ta.to_term_gid, " +
			"   taq.value qual_value, " +
			"   :delChangeType " +
			" from " +
			"   dts_term_assn_qual_arch taq " +
			" inner join dts_ahr_revision rev " +
			"   on taq.revision_out     = rev.revision_date " +
			"   and taq.namespace_id    = rev.namespace_id " +
			"   and rev.report_ts       = :timestamp "+
			" inner join dts_term_association_arch ta " +
			"   on taq.association_iid  = ta.iid " +
			"   and taq.namespace_id    = ta.namespace_id " +
			"   and taq.revision_in     >= ta.revision_in " +
			"   and taq.revision_in     < ta.revision_out " +
			CONCEPT_FILTER_MARKER +
			" inner join dts_qualifier_type_arch q " +
			"   on taq.type_gid         = q.gid " +
			"   and taq.namespace_id    = q.namespace_id " +
			"   and taq.revision_in     >= q.revision_in " +
			"   and taq.revision_in     < q.revision_out " +
			" left outer join dts_term_assn_qual_arch taq1 " +
			"   on taq.association_iid  = taq1.association_iid " +
			"   and taq.type_gid        = taq1.type_gid " +
			"   and taq.namespace_id    = taq1.namespace_id " +
			"   and taq.revision_out    = taq1.revision_in " +
			"   and taq.value           = taq1.value " +
			" where " +
			"   taq1.iid is null ";
		
		this.entityManager.createNativeQuery(this.addConceptFilterClause(request, sql, "ta.from_term_gid"))
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("createChangeType", TAuditHistoryChangeType.CREATED.value())
			.setParameter("delChangeType", TAuditHistoryChangeType.DELETED.value())
			.executeUpdate();
		
		// Row 7 is the target term name, 8 the qualifier name, 9 the qualifier value and 10 the
		// change type string.
		sql = " select " +
			"   s.revision_date," +
			"   s.namespace_name, " +
			"   s.username, " +
			"   t.gid  term_gid, " +
			"   t.id   term_id, " +
			"   t.name concept_name, " +
			"   a.name assn_name, " +
			"   t1.name to_term_name, " +
			"   s.name qual_name, " +
			"   s.new_value, " +
			"   s.old_value " +
			" from " +
			"   dts_ahr_staging s " +
			" inner join dts_term_arch t " +
			"   on s.concept_gid = t.gid " +
			"   and s.revision_date >= t.revision_in " +
			"   and s.revision_date < t.revision_out " +
			" inner join dts_association_type_arch a " +
			"   on s.type_gid = a.gid " +
			"   and s.revision_date >= a.revision_in " +
			"   and s.revision_date < a.revision_out " +
			" inner join dts_term_arch t1 " +
			"   on s.new_gid_value = t1.gid " +
			"   and s.revision_date >= t1.revision_in " +
			"   and s.revision_date < t1.revision_out " +
			" where " +
			"   s.report_ts = :timestamp";

		List<?>	resultSet = this.entityManager.createNativeQuery(sql)
			.setParameter("timestamp", request.getTimestamp())
			.getResultList();

		for (Object obj : resultSet) {
			Object[]			row   = (Object[])obj;
			TAuditHistoryResult	result = this.makeResult(row, TAuditHistoryObjectType.TERM, TAuditHistoryAttributeType.ASSOCIATION_QUALIFIER, request);

			String				assnName  = (String)row[6];
			String				toConcept = (String)row[7];
			String				qualName  = (String)row[8];
			// Displayed as '<assnName>: <qualName>' with value '<targetTerm>: <qualValue>'.
			String				qualValue = toConcept + ": " + (String)row[9];
			
			result.setChangeObjectName(assnName + ": " + qualName);
			result.setChangeType(TAuditHistoryChangeType.fromValue((String)row[10]));
			
			if (result.getChangeType() == TAuditHistoryChangeType.CREATED)
				result.setNewValue(qualValue);
			else
				result.setOldValue(qualValue);
			
			results.add(result);
		}
		
		return results;
	}
	
	
	// =================================================
	// Private general utility methods
	// =================================================
	
	private TAuditHistoryResult makeResult (Object[] row, TAuditHistoryObjectType objectType, TAuditHistoryAttributeType attrType, TAuditHistoryRequest request) {
		// Relies on the row layout every query here shares: 0 revision timestamp, 1 namespace
		// name, 2 username, 3 object gid, 4 object id, 5 object name. Other columns are left to
		// the caller, which also sets change type and values.
		TAuditHistoryResult		result = new TAuditHistoryResult();
		Calendar				revisionDate = Calendar.getInstance();
		
		// The revision timestamp is copied into a Calendar in the default time zone.
		revisionDate.setTimeInMillis(((Timestamp)row[0]).getTime());
		String		objectName = (String)row[5];
		
		// Add the namespace name for objects from a namespace other than the requested one.
		long		gid = Long.parseLong(row[3].toString());
		// The gid encodes its namespace. When that differs from the requested namespace, the
		// namespace name is appended in brackets, so object 'Heart' from a namespace named 'Local'
		// becomes 'Heart [Local]'. Gid and id go through toString and parse, so any numeric column
		// type the driver returns works.
		int			nsId = DtsDaoUtil.namespaceIdFromGid(gid);
		
		if (nsId != request.getNamespaceId())
			objectName = objectName + " [" + this.getNamespaceName(nsId) + "]";
		
		result.setRevisionDate(revisionDate);
		result.setNamespaceName((String)row[1]);
		result.setUser((String)row[2]);
		result.setObjectId(Integer.parseInt(row[4].toString()));
		result.setObjectName(objectName);
		result.setObjectType(objectType);
		result.setAttributeType(attrType);
		
		return result;
	}
	
	// Sets only the old value and change type, for callers that have already set newValue.
	private void recordChange (TAuditHistoryResult result, String oldValue, TAuditHistoryChangeType changeType) {
		result.setOldValue(oldValue);
		result.setChangeType(changeType);
	}
	
	// Used when both values come from a comparison; it delegates to the short form and then adds
	// newValue.
	private void recordChange (TAuditHistoryResult result, String oldValue, String newValue, TAuditHistoryChangeType changeType) {
		this.recordChange(result, oldValue, changeType);
		result.setNewValue(newValue);
	}
	
	
	// =================================================
	// Private staging table management methods.
	// =================================================
	
	private void clearAllStaging (TAuditHistoryRequest request) {
		// The order of the three deletes does not matter, since each is keyed only by this
		// report's timestamp.
		this.clearStagingTable(request);
		this.clearConceptTable(request);
		this.clearRevisionTable(request);
	}
	
	private void clearRevisionTable (TAuditHistoryRequest request) {
		this.entityManager.createNativeQuery("delete from dts_ahr_revision where report_ts = :timestamp")
			.setParameter("timestamp", request.getTimestamp())
			.executeUpdate();
	}
	
	private void clearStagingTable (TAuditHistoryRequest request) {
		// Called at the start of each staging-based method. Those methods share dts_ahr_staging
		// and each reads back every row with this timestamp, so leftovers from the previous method
		// would otherwise be reported again.
		this.entityManager.createNativeQuery("delete from dts_ahr_staging where report_ts = :timestamp")
			.setParameter("timestamp", request.getTimestamp())
			.executeUpdate();
	}
	
	private void clearConceptTable (TAuditHistoryRequest request) {
		this.entityManager.createNativeQuery("delete from dts_ahr_concept  where report_ts = :timestamp")
			.setParameter("timestamp", request.getTimestamp())
			.executeUpdate();
	}
	
	// Before each report run, delete any stale data that might exist in the temp tables, just as a precautionary measure.
	// In case a report run was aborted and the cleanup not done for some reason, we don't want this to cause a problem
	// later on, so any data older than 24 hours is going to get purged.
	private void purgeOldStaging () {
		// The cutoff is now minus 24 hours in epoch milliseconds, the same unit as report
		// timestamps. Example: now 1,000,000,000,000 gives cutoff 999,913,600,000; a report
		// stamped 999,900,000,000 is deleted and one stamped 999,950,000,000 is kept.
		Calendar	c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.add(Calendar.HOUR_OF_DAY, -24);
		long yesterday = c.getTimeInMillis();
		
		// Applies to the rows of all reports, not just this one's, but rows of runs younger than a
		// day are left untouched.
		this.entityManager.createNativeQuery("delete from dts_ahr_revision where report_ts < :timestamp")
			.setParameter("timestamp", yesterday)
			.executeUpdate();
		
		this.entityManager.createNativeQuery("delete from dts_ahr_staging  where report_ts < :timestamp")
			.setParameter("timestamp", yesterday)
			.executeUpdate();
		
		this.entityManager.createNativeQuery("delete from dts_ahr_concept  where report_ts < :timestamp")
			.setParameter("timestamp", yesterday)
			.executeUpdate();
	}
	
	private void populateRevisionTable (TAuditHistoryRequest request) {
		// Copies the revisions of the requested namespace between startDate and endDate, both ends
		// inclusive, with namespace name and user, tagged with this report's timestamp. Every
		// archive query joins this table, so it decides which revisions the report covers.
		this.clearRevisionTable(request);
		
		String		sql =
			" insert into dts_ahr_revision (report_ts, revision_date, namespace_id, namespace_name, username) " +
			" select :timestamp, r.revision_date, n.id, n.name, r.username " +
			"   from dts_revision r inner join dts_namespace n on r.namespace_id = n.id " +
			"  where n.id = :namespaceId " +
			"    and r.revision_date >= :startDate " +
			"    and r.revision_date <= :endDate ";

		// The clause and its parameter are added under the same test, because JPA rejects setting
		// a parameter name that does not appear in the query.
		if (!request.getUser().equals("_ALL"))
			sql = sql + "  and r.username = :username ";
		
		Query		query = this.entityManager.createNativeQuery(sql)
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("namespaceId", request.getNamespaceId())
			.setParameter("startDate", request.getStartDate())
			.setParameter("endDate", request.getEndDate());
		
		if (!request.getUser().equals("_ALL"))
			query.setParameter("username", request.getUser());
		
		query.executeUpdate();
	}
	
	private void populateConceptTable (TAuditHistoryRequest request) {
		// Fills dts_ahr_concept only when a concept is given. A conceptId of -1 means no filter
		// and leaves the table empty, which has no effect because addConceptFilterClause then adds
		// no join.
		this.clearConceptTable(request);
		Set<Long>	conceptGids = new HashSet<>();

		if (request.getConceptId() != -1) {
			// The request holds a concept id local to the namespace; toGid combines it with the
			// namespace id into the gid stored in archive rows.
			Long conceptGid = DtsDaoUtil.toGid(request.getNamespaceId(), request.getConceptId());
			conceptGids.add(conceptGid);
			
			if (request.isIncludeDescendants()) {
				TNamespace		namespace = this.namespaceDao.findNamespaceById(request.getNamespaceId(), null);
				
				// Get descendants, traversing either the ontylog-defined or thesaurus-defined hierarchy.
				if (namespace.getNamespaceType() == TNamespaceType.THESAURUS) {
					// A thesaurus namespace follows the 'Parent Of' association for descendants
					// instead of the ontylog hierarchy. If that association type is not found,
					// only the chosen concept is used.
					TAssociationType assnType = this.namespaceDao.findAssociationTypeByName(AuditHistoryDaoBean.PARENT_ASSN_TYPE, namespace.getId());

					if (assnType != null)
						conceptGids.addAll(this.namespaceDao.getThesaurusDescendantConceptGids(conceptGid, assnType));
				}
				else
					conceptGids.addAll(this.namespaceDao.getOntylogDefinedDescendantConceptGids(conceptGid, namespace.getId()));
			}
			
			// Write each concept gid to the staging table.
			for (Long gid : conceptGids) {
				// One insert per gid. Because the gids sit in a Set, each is written once even
				// when the descendant lookup repeats one or includes the root.
				String		sql =
					"insert into dts_ahr_concept (report_ts, concept_gid) " +
					"       values (:timestamp, :conceptGid)";
				
				this.entityManager.createNativeQuery(sql)
					.setParameter("timestamp", request.getTimestamp())
					.setParameter("conceptGid", gid)
					.executeUpdate();
			}
		}
	}
	
	private void repopulateConceptTableWithTermGids (TAuditHistoryRequest request) {
		// Maps the concept filter to terms: a term is kept when a synonym version links it to a
		// filtered concept and that version overlaps the report window (revision_out after
		// startDate, revision_in at or before endDate). Example: with a window from 10 to 15, a
		// version from 5 to 20 overlaps, while one from 1 to 10 does not, since its revision_out
		// must exceed 10.
		Set<Long>		termGids = new HashSet<>();
		String			sql =
			" select distinct s.term_gid " +
			"           from                                    " + 
			"                   dts_synonym_arch s              " +
			"           inner join dts_ahr_concept c            " +
			"                   on s.concept_gid = c.concept_gid      " +
			"                  and c.report_ts = :timestamp     " +
			"           where                                   " +
			"                   s.revision_out > :startDate and " +
			"                   s.revision_in <= :endDate       ";
		
		// Without a concept filter the concept table is empty, so this finds no terms and writes
		// none; the term queries still run unfiltered because no join is added.
		List<?>			results = this.entityManager.createNativeQuery(sql)
			.setParameter("timestamp", request.getTimestamp())
			.setParameter("startDate", request.getStartDate())
			.setParameter("endDate", request.getEndDate())
			.getResultList();
		
		for (Object obj : results)
			termGids.add(toLong(obj));
		
		// Cleared only after the read, since the select above joins the concept rows being
		// replaced.
		this.clearConceptTable(request);
		sql =
			"insert into dts_ahr_concept (report_ts, concept_gid) " +
			"       values (:timestamp, :termGid)";
		
		// One query object is reused, with termGid rebound before each insert.
		Query			query = this.entityManager.createNativeQuery(sql).setParameter("timestamp", request.getTimestamp());
		
		for (Long termGid : termGids)
			query.setParameter("termGid", termGid).executeUpdate();
	}
	
	// With a concept filter, swaps every marker for an inner join of dts_ahr_concept on
	// conceptField for this report; without one, removes the markers. conceptField is pasted in as
	// text, so it must name a column of the query, such as 'con.gid'. The join reuses the
	// :timestamp parameter that every caller already binds.
	private String addConceptFilterClause (TAuditHistoryRequest request, String sql, String conceptField) {
		String		filterSql = "";
		
		// If filtering by concept, join to the concept reporting table so that only the part of the dataset
		// related to the filtered concept (and maybe its descendants) is queried, not the ENTIRE dataset.
		if (request.getConceptId() != -1)
			filterSql =
				"  inner join dts_ahr_concept " +
				"                            on  dts_ahr_concept.concept_gid = " + conceptField + 
				"    and dts_ahr_concept.report_ts   = :timestamp ";
		
		// Example: with conceptField 'cp.concept_gid', '... arch cp $CONCEPT_FILTER$ inner join
		// ...' becomes '... arch cp inner join dts_ahr_concept on dts_ahr_concept.concept_gid =
		// cp.concept_gid and dts_ahr_concept.report_ts = :timestamp inner join ...'.
		return sql.replace(AuditHistoryDaoBean.CONCEPT_FILTER_MARKER, filterSql);
	}
	
	
	// =================================================
	// On-demand timing methods
	// =================================================
	
	private void startTimer () {
		// Replaces the shared timer, so each stopTimer measures from the most recent start.
		this.timer = new Timer();
		this.timer.start();
	}
	
	private void stopTimer (String message) {
		// Must follow a startTimer; logs the section label with the elapsed time.
		this.timer.stop();
		this.logger.info(message + ": " + this.timer.getElapsedTimeAsString());
	}
	
	private String getNamespaceName (int namespaceId) {
		// Looks a namespace up once and caches its name in the static map. Later calls for the
		// same id, from any instance, reuse the cached name, so a namespace renamed after the
		// first lookup keeps its old name in reports while the class stays loaded.
		if (!namespaceNames.containsKey(namespaceId)) {
			TNamespace 	ns = this.namespaceDao.findNamespaceById(namespaceId, null);
			namespaceNames.put(namespaceId, ns.getName());
		}
		
		return namespaceNames.get(namespaceId);
	}

}
