/*
 * Backs the property type listing: the first getTypeList call asks NamespaceDao for property
 * types, passing -1 as the namespace argument, and caches the list in the session until refresh
 * repeats that query. If the DAO returns null, each later getter call queries again and the count
 * is 0.
 */
package com.eltelor.dts.jsf.namespace;

import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TPropertyType;

import java.io.Serializable;
import java.util.List;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * The bean for the page that shows the list of available property types
 */
@ManagedBean
@SessionScoped
public class PropertyTypeBean implements Serializable
{
	@EJB private NamespaceDao propTypeQuery;

	private List<TPropertyType> typeList;

	public List<TPropertyType> getTypeList() {
		if (typeList == null) {
			typeList = propTypeQuery.getAllPropertyTypesOfNamespace(-1);
		}
		return typeList;
	}

	public int getTypeCount() {
		return getTypeList() != null ? getTypeList().size() : 0;
	}

	public void refresh() {
		typeList = propTypeQuery.getAllPropertyTypesOfNamespace(-1);
	}
}
