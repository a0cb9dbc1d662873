/*
 * Backs the association type listing: the first getTypeList call asks NamespaceDao for all
 * association types and caches them in the session until refresh runs the query again. If the DAO
 * returns null, each later getter call queries again and the count is 0.
 */
package com.eltelor.dts.jsf.namespace;

import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TAssociationType;

import java.io.Serializable;
import java.util.List;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * The bean for the page that shows the list of available association types
 */
@ManagedBean
@SessionScoped
public class AssociationTypeBean implements Serializable
{
	@EJB
	private NamespaceDao nsDao;

	private List<TAssociationType> typeList;

	public List<TAssociationType> getTypeList() {
		if (typeList == null) {
			typeList = nsDao.getAllAssociationTypes();
		}
		return typeList;
	}

	public int getTypeCount() {
		return getTypeList() != null ? getTypeList().size() : 0;
	}

	public void refresh() {
		typeList = nsDao.getAllAssociationTypes();
	}
}
