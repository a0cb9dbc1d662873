/*
 * Stateless bean, open only to the two declared roles, that reads and writes system context
 * key/value pairs stored as SystemContextEntity rows keyed by contextKey. Listing copies every row
 * into a ContextItem in key order. A single lookup falls back to the caller's default. Saving
 * inserts a new row or updates the existing one.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.entity.SystemContextEntity;
import com.eltelor.dtsserver.types.ContextItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

@Stateless
@DeclareRoles({ "apelondts", "apelondtsadmin" })
@RolesAllowed({ "apelondts", "apelondtsadmin" })
public class AdminDaoBean {
	@PersistenceContext
	protected EntityManager entityManager;

	public List<ContextItem> getSystemContext() {
		Query q = entityManager
				.createQuery("select t from SystemContextEntity t order by t.contextKey");
		List resultList = q.getResultList();

		List<ContextItem> items = new ArrayList<ContextItem>();
		for (int i = 0; i < resultList.size(); i++) {
			SystemContextEntity entity = (SystemContextEntity) resultList
					.get(i);
			ContextItem item = new ContextItem();
			item.setKey(entity.getContextKey());
			item.setValue(entity.getContextValue());
			items.add(item);
		}
		return items;
	}

	public String getSystemContextProperty(String key, String defaultValue) {
		SystemContextEntity entity = entityManager.find(
				SystemContextEntity.class, key);
		// A key with no row gives the caller's defaultValue, not null and not an exception.
		if (entity == null) {
			return defaultValue;
		} else {
			return entity.getContextValue();
		}
	}

	// REQUIRES_NEW runs the save in its own transaction, so it commits apart from the caller's
	// transaction and is not undone if that transaction later rolls back.
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void saveSystemContextProperty(String key, String value) {
		SystemContextEntity entity = entityManager.find(
				SystemContextEntity.class, key);
		if (entity == null) {
			// add
			entity = new SystemContextEntity();
			entity.setContextKey(key);
			entity.setContextValue(value);
			entityManager.persist(entity);
		} else {
			// edit
			entity.setContextValue(value);
			entityManager.merge(entity);
		}
	}
}
