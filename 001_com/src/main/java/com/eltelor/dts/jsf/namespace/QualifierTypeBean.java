/*
 * Backs the qualifier type listing: the first getTypeList call asks NamespaceDao for qualifier
 * types, passing -1 as the namespace argument, and caches them in the session until refresh
 * repeats that query. If the DAO returns null, each later getter call queries again and the count
 * is 0.
 */
package com.eltelor.dts.jsf.namespace;

import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TQualifierType;

import java.io.Serializable;
import java.util.List;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * The bean for the page that shows the list of available qualifier types
 */
@ManagedBean
@SessionScoped
public class QualifierTypeBean implements Serializable
{
	@EJB private NamespaceDao qualTypeQuery;

	private List<TQualifierType> typeList;

	public List<TQualifierType> getTypeList() {
		if (typeList == null) {
		    typeList = qualTypeQuery.getAllNamespaceQualifierTypes(-1);
		}
		return typeList;
	}

	public int getTypeCount() {
		return getTypeList() != null ? getTypeList().size() : 0;
	}

	public void refresh() {
        typeList = qualTypeQuery.getAllNamespaceQualifierTypes(-1);
	}
}
