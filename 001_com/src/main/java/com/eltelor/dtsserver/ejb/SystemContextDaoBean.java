/*
 * Read-only lookups of system context rows, each turned into a TSystemContextDvo by
 * toSystemContext. Both queries use the entity manager inherited from ContentDaoBean.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.dao.local.SystemContextDaoLocal;
import com.eltelor.dtsserver.dao.remote.SystemContextDao;
import com.eltelor.dtsserver.entity.SystemContextEntity;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSystemContextDvo;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless(name = "SystemContextDaoEJB")
@Remote(SystemContextDao.class)
@Local(SystemContextDaoLocal.class)
@DeclareRoles({ "apelondts", "apelondtsadmin" })
@RolesAllowed({ "apelondts", "apelondtsadmin" })
public class SystemContextDaoBean extends ContentDaoBean implements SystemContextDaoLocal {

	@Override
	public List<TSystemContextDvo> getSystemContexts() {
		
		String sqlString = "select t from SystemContextEntity t";
		
		Query q = this.entityManager.createQuery(sqlString);
		 
		List resultList = q.getResultList();
		ArrayList<TSystemContextDvo> list = new ArrayList<TSystemContextDvo>();
		for (int i = 0; i < resultList.size(); i++) {
			SystemContextEntity entity = (SystemContextEntity) resultList.get(i);
			list.add(toSystemContext(entity));
		}

		return list;
	}

	// Matches keys with LIKE against the pattern from DtsDaoUtil.prepareLikePattern. The escape
	// literal comes from DtsDaoUtil.getSqlEscape, which SharedDataBean changes for MySQL at
	// startup. The asd argument takes no part in the query.
	@Override
	public List<TSystemContextDvo> fetchSystemContextByKey(String key,
			TAttributeSetDescriptor asd) {
		
		String sqlString = "";
		sqlString += "select t from SystemContextEntity t ";
		sqlString += "where t.contextKey like :pattern escape " + DtsDaoUtil.getSqlEscape();
		Query q = this.entityManager.createQuery(sqlString);
		q.setParameter("pattern", DtsDaoUtil.prepareLikePattern(key));
		List resultList = q.getResultList();
		ArrayList<TSystemContextDvo> list = new ArrayList<TSystemContextDvo>();
		for (int i = 0; i < resultList.size(); i++) {
			SystemContextEntity entity = (SystemContextEntity) resultList.get(i);
			list.add(toSystemContext(entity));
		}

		return list;
		
		
	}

	// Static, so callers can use it without a bean instance. It returns null for a null entity and
	// copies only the key and value.
	public static TSystemContextDvo toSystemContext(SystemContextEntity entity) {
		if (entity == null) {
			return null;
		}
		TSystemContextDvo dvo = new TSystemContextDvo();
		dvo.setContextKey(entity.getContextKey());
		dvo.setContextValue(entity.getContextValue());
		return dvo;
	}
}
