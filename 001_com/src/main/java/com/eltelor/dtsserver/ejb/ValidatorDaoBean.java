/*
 * Stores validators in dts_validator, keeps their ordered permitted values in dts_validator_list,
 * and links them to property or qualifier types through one assignment table for each kind of
 * type. All SQL is native and keyed by gids from DtsDaoUtil, and findValidatorById shows a
 * validator's gid being built from its namespace and id. Every read goes through
 * populateValidator, which also loads the permitted values, so each validator returned is
 * complete. addValidator and updateValidator hand off to each other depending on whether the row
 * exists. Both rewrite the value list after a successful write and return a fresh read rather than
 * the argument.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.common.DtsData;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TValidatedItem;
import com.eltelor.dtsserver.types.TValidator;
import com.eltelor.dtsserver.types.TValidatorMethod;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * 
 * Primarily responsible for the management of Validators
 * 
 */
@Stateless(name = "ValidatorDaoEJB")
@DeclareRoles({ UserRoles.ROLE_ELTELOR_DTS, UserRoles.ROLE_ELTELOR_DTS_ADMIN })
@RolesAllowed({ UserRoles.ROLE_ELTELOR_DTS, UserRoles.ROLE_ELTELOR_DTS_ADMIN })
public class ValidatorDaoBean extends BasicDaoBean {

	// Injected by the container; every query in this bean runs through it as native SQL.
	@PersistenceContext
	private EntityManager entityManager;
	
	// Fixed table names for validator assignments
	private static final String VAL_PROP_TABLE = "dts_validator_prop_type";
	private static final String VAL_QUAL_TABLE = "dts_validator_qual_type";


	// Picks the assignment table from the item's runtime type. Only the two fixed table names can
	// be concatenated into the callers' SQL, and any other subtype throws
	// DTSServerValidationException before a query is built.
	private static String getItemTableName(TValidatedItem item) {
		String tableName = null;
		if (item instanceof TPropertyType) {
			tableName = VAL_PROP_TABLE;
		} else if (item instanceof TQualifierType) {
			tableName = VAL_QUAL_TABLE;
		} else {
			throw new DTSServerValidationException("Unknown TValidatedItem subclass passed to ValidatorDao");
		}

		return tableName;
	}

	/**
	 * @param item the property or qualifier type
	 * @return the validator assigned to the item, or null if none is assigned
	 */
	public TValidator getValidatorForItem(TValidatedItem item) {
		TValidator validator = null;
		long typeGid = DtsDaoUtil.findGid(item);
		Query gidQuery = entityManager.createNativeQuery(
				"select validator_gid from " + getItemTableName(item) + " where type_gid = :typeGid " )
				.setParameter("typeGid", typeGid);

		// getSingleResult throws NoResultException when the item has no row, which leaves
		// validator null. assignValidator clears old rows first, so an item assigned through it
		// has one row.
		try {
			Object oGid = gidQuery.getSingleResult();
			// The numeric type a native query returns depends on the driver, so the value is
			// parsed from its string form rather than cast.
			long validatorGid = Long.parseLong(oGid.toString());

			validator = fetchValidator(validatorGid);

		} catch (NoResultException e) {
			// Nothing to do here
		}
		return validator;
	}

	public TValidator addValidator(TValidator validator) {

		// An id that fails isValidId gets the next value from the namespace's validator sequence.
		// A valid positive id is synced into that sequence instead, and any other id is rejected.
		if (!DtsDaoUtil.isValidId(validator.getId())) {
			validator.setId((int) generateContentItemId(TContentType.NAMESPACE, validator.getNamespaceId(),
							DtsData.VALIDATOR_SEQ, 1));
		} else if (validator.getId() > 0) {
			syncNamespaceItemId(validator.getNamespaceId(), DtsData.VALIDATOR_SEQ, validator.getId());
		} else
			throw new DTSServerValidationException("Validator ID must be a positive integer.");

		// An existing row turns the call into updateValidator, which calls back here only when no
		// row is found.
		if (findValidatorById(validator.getId(), validator.getNamespaceId()) != null)
			// Already exists. Perform edit instead
			return updateValidator(validator);

		String sql = "insert into dts_validator (gid, namespace_id, id, name, method, regex, prompt, errorMsg)  "
				+ "values (:gid, :namespaceId, :id, :name, :method, :regex, :prompt, :errorMsg)";

		// The same gid is used for the insert, the value list rows and the final read.
		long gid = DtsDaoUtil.findGid(validator);
		
		Query insValidatorQuery = entityManager.createNativeQuery(sql).setParameter("gid", gid)
				.setParameter("namespaceId", validator.getNamespaceId()).setParameter("id", validator.getId())
				.setParameter("name", validator.getName()).setParameter("method", validator.getValidatorMethod().value())
				.setParameter("regex", validator.getRegex()).setParameter("prompt", validator.getToolTipText())
				.setParameter("errorMsg", validator.getErrorMessage());


		// Permitted values are written only when the insert added a row. The result is re-read
		// from the database, so it carries the stored list in order_num order.
		if (insValidatorQuery.executeUpdate() > 0) {
			saveValidatorList(validator);
		}
		return fetchValidator(gid);

	}

	public TValidator updateValidator(TValidator validator) {

		// Unlike addValidator, any id that passes isValidId is synced into the sequence here, with
		// no positive check.
		if (!DtsDaoUtil.isValidId(validator.getId())) {
			validator.setId((int) generateContentItemId(TContentType.NAMESPACE, validator.getNamespaceId(),
							DtsData.VALIDATOR_SEQ, 1));
		} else
			syncNamespaceItemId(validator.getNamespaceId(), DtsData.VALIDATOR_SEQ, validator.getId());

		if (findValidatorById(validator.getId(), validator.getNamespaceId()) == null)
			// Does not exist. Perform add instead
			return addValidator(validator);

		// Namespace and id are not changed; the row is matched by gid alone.
		String sql = "update dts_validator  set name = :name, method = :method, regex = :regex, prompt = :prompt, errorMsg = :errorMsg  "
				+ "where gid = :gid";
		
		long gid = DtsDaoUtil.findGid(validator);

		Query insValidatorQuery = entityManager.createNativeQuery(sql).setParameter("gid", gid)
				.setParameter("name", validator.getName()).setParameter("method", validator.getValidatorMethod().value())
				.setParameter("regex", validator.getRegex()).setParameter("prompt", validator.getToolTipText())
				.setParameter("errorMsg", validator.getErrorMessage());

		// When no row is updated, the stored value list is left as it was.
		if (insValidatorQuery.executeUpdate() > 0) {
			saveValidatorList(validator);
		}

		return fetchValidator(gid);

	}

	// Replaces the whole value list, deleting the old rows first so positions restart at 1.
	// Returns true when each value inserted exactly one row; an empty list inserts nothing and
	// returns true.
	private boolean saveValidatorList(TValidator validator) {
		// First delete the old items (if they exist)
		this.clearValidatorList(validator);

		Query insValidatorListQuery = entityManager
				.createNativeQuery(
						"insert into dts_validator_list (validator_gid, order_num, value) values (:gid, :orderNum, :value)")
				.setParameter("gid", DtsDaoUtil.findGid(validator));


		// Add the new items from the validator's permitted values
		int count = 0;
		// Positions count from 1 in list order. For example, values [low, high] get order_num 1
		// and 2, and populateValidator reads them back in that order.
		int orderNum = 1;
		for (String listValue : validator.getPermittedValues()) {
			// The one prepared query is reused, with only orderNum and value rebound for each row.
			insValidatorListQuery.setParameter("orderNum", orderNum++).setParameter("value", listValue);
			count += insValidatorListQuery.executeUpdate();
		}
		return (count == validator.getPermittedValues().size());
	}

	private void clearValidatorList(TValidator validator) {
		Query deleteQuery = entityManager.createNativeQuery("delete from dts_validator_list where validator_gid = :gid").setParameter("gid", DtsDaoUtil.findGid(validator));
		deleteQuery.executeUpdate();
	}

	// Builds the gid from namespace and id with toGid, so forming the key needs no database
	// lookup.
	public TValidator findValidatorById(int id, int namespaceId) {
		return fetchValidator(DtsDaoUtil.toGid(namespaceId, id));
	}

	// The name lookup is scoped to one namespace; if several rows match, the first one returned is
	// used.
	public TValidator findValidatorByName(String name, int namespaceId) {
		return fetchValidator(name, namespaceId);
	}

	// Returns true when a dts_validator row with the validator's gid was removed.
	public boolean deleteValidator(TValidator validator) {

		Query deleteQuery = entityManager.createNativeQuery("delete from dts_validator where gid = :gid").setParameter("gid", DtsDaoUtil.findGid(validator));
		return deleteQuery.executeUpdate() > 0;

	}

	// Unassigning first keeps one row per type_gid, which getSingleResult in getValidatorForItem
	// relies on.
	public boolean assignValidator(TValidatedItem item, TValidator validator) {
		// First, unassign (does nothing if one is not assigned)
		this.unassignValidator(item);

		Query query = entityManager.createNativeQuery(
				"insert into " + getItemTableName(item) + " (validator_gid, type_gid) values (:validatorGid, :typeGid)" )
				.setParameter("validatorGid", DtsDaoUtil.findGid(validator))
				.setParameter("typeGid", DtsDaoUtil.findGid(item));

		return query.executeUpdate() > 0;
	}

	// Returns false when the item had no assignment row.
	public boolean unassignValidator(TValidatedItem item) {
		Query query = entityManager.createNativeQuery(
				"delete from " + getItemTableName(item) + " where type_gid = :typeGid" )
				.setParameter("typeGid", DtsDaoUtil.findGid(item));

		return query.executeUpdate() > 0;
	}

	public boolean isValidatorUsed(TValidator validator) {

		// The same parameter map serves both count queries.
		Map<String, Object> params = new HashMap<>();

		params.put("validatorGid", new Long(DtsDaoUtil.findGid(validator)));

		// Assignment counts from both tables are summed, so use on a property type or on a
		// qualifier type each counts.
		int count = getCount("select count(*) from " + VAL_PROP_TABLE + " where validator_gid = :validatorGid", params);

		count += getCount("select count(*) from " + VAL_QUAL_TABLE + " where validator_gid = :validatorGid", params);

		return count > 0;
	}

	public List<TValidator> getAllValidators(int namespaceId) {
		List<TValidator> validators = new ArrayList<TValidator>();
		String sql = " select " + "   v.namespace_id, " + "   v.id, " + "   v.name, " + "   v.method, "
				+ "   v.regex, " + "   v.prompt, " + "   v.errorMsg " + " from dts_validator v ";

		// A negative namespaceId lists validators from all namespaces. For example, -1 leaves out
		// the where clause, so the parameter must not be bound either.
		if (namespaceId >= 0) // If negative, namespace is ignored
			sql += " where v.namespace_id = :namespaceId ";

		Query validatorQuery = entityManager.createNativeQuery(sql);

		if (namespaceId >= 0)
			validatorQuery.setParameter("namespaceId", namespaceId);

		List<?> results = validatorQuery.getResultList();

		// Each row is an Object[] in the select's column order, which is the order
		// populateValidator indexes by.
		for (Object result : results) {
			Object[] columns = (Object[]) result;
			validators.add(this.populateValidator(columns));
		}
		return validators;
	}

	// Returns null when no row has this gid. The select's column order must match the indexes in
	// populateValidator.
	private TValidator fetchValidator(long gid) {
		TValidator validator = null;

		String sql = " select " + "   v.namespace_id, " + "   v.id, " + "   v.name, " + "   v.method, "
				+ "   v.regex, " + "   v.prompt, " + "   v.errorMsg " + " from dts_validator v " + " where v.gid = :gid ";

		Query validatorQuery = entityManager.createNativeQuery(sql).setParameter("gid", gid);
		List<?> results = validatorQuery.getResultList();

		// A gid is expected to match at most one row, so only the first result is read.
		if (results.size() > 0) {
			Object[] columns = (Object[]) results.get(0);
			validator = this.populateValidator(columns);
		}
		return (validator);
	}

	private TValidator fetchValidator(String name, int namespaceId) {
		TValidator validator = null;

		String sql = " select " + "   v.namespace_id, " + "   v.id, " + "   v.name, " + "   v.method, "
				+ "   v.regex, " + "   v.prompt, " + "   v.errorMsg " + " from dts_validator v "
				+ " where v.name = :name and v.namespace_id = :namespaceId ";

		Query validatorQuery = entityManager.createNativeQuery(sql).setParameter("name", name).setParameter("namespaceId",
				namespaceId);
		List<?> results = validatorQuery.getResultList();

		if (results.size() > 0) {
			Object[] columns = (Object[]) results.get(0);
			validator = this.populateValidator(columns);
		}
		return validator;
	}

	/**
	 * This method has ugly side effects. It will populate both the Validator
	 * object and the permitted values list in the Validator object. It
	 * relies upon the fact that Validators currently have only permitted values
	 * as their list
	 * data and we want to have a complete object after a fetch.
	 */
	private TValidator populateValidator(Object[] columns) {
		TValidator validator = new TValidator();

		// Namespace and id are set first because the findGid call on this object, further down,
		// supplies the key for the permitted-values query.
		validator.setNamespaceId(Integer.parseInt(columns[0].toString()));
		validator.setId(Integer.parseInt(columns[1].toString()));
		validator.setName(columns[2].toString());
		// The stored method string must be a TValidatorMethod value, the same value() form that
		// add and update write.
		validator.setValidatorMethod(TValidatorMethod.fromValue(columns[3].toString()));
		// Regex, prompt and error message are cast rather than converted with toString, so null
		// columns stay null. The namespace, id, name and method columns must be non-null.
		validator.setRegex((String) columns[4]);
		validator.setToolTipText((String) columns[5]);
		validator.setErrorMessage((String) columns[6]);

		String listSql = " select value from dts_validator_list where validator_gid = :gid order by order_num";

		Query validatorListQuery = entityManager.createNativeQuery(listSql)
				.setParameter("gid", DtsDaoUtil.findGid(validator));
		List<?> listResults = validatorListQuery.getResultList();
		// Values are appended to the validator's own permitted-values list in order_num order.
		for (Object value : listResults) {
			validator.getPermittedValues().add((String) value);
		}

		return validator;
	}
}
