/*
 * Session-scoped cache of the server's namespace and subset lists. Each list is fetched from its
 * EJB DAO on first request and then kept for the session. Both lists are sorted in place by
 * upper-cased name, so their order ignores letter case. The lookup and filter methods call the
 * matching getter first, which fills the cache, and then scan the cached list linearly.
 * getNamespaceDescriptor builds a short label from a namespace's type and flags.
 */
package com.eltelor.dts.jsf.common;

import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Content for browsing, such as namespace list. Managed by JSF as Session scope.
 *
 */
@ManagedBean(name="contentBean")
@SessionScoped
public class ContentBean {
	
	@EJB
	private NamespaceDao namespaceQuery;

	@EJB
	private SubsetDao subsetQuery;

	/**
	 * Null means not yet loaded. Nothing in this class resets either list, so server changes are
	 * not picked up by this bean once it has loaded them.
	 */
	private List<TNamespace> namespaceList = null;
	private List<TSubset> subsetList;	
	
	public ContentBean() {
		super();
	}
	
	public List<TNamespace> getNamespaceList() {
		if (namespaceList == null) {
			System.out.println("ContentBean.getting namespaces from server");
			List<TNamespace> spaces = namespaceQuery.getNamespaces();
			// Comparing upper-cased names puts "abc" before "Bcd", whereas a plain compareTo would
			// put "Bcd" first.
			Collections.sort(spaces, new Comparator<TNamespace>() {
				public int compare(TNamespace ns1, TNamespace ns2) {
					return ns1.getName().toUpperCase().compareTo(ns2.getName().toUpperCase());
				}
			});
			namespaceList = spaces;
		}
		return namespaceList;
	}

	public List<TNamespace> getNamespaceListByType(TNamespaceType type) {
		// This call is made only for its side effect of filling namespaceList, because the loop
		// reads the field directly.
		getNamespaceList();
		List<TNamespace> list = new ArrayList<TNamespace>();
		for (TNamespace space : namespaceList) {
			if (space.getNamespaceType() == type) {
				list.add(space);
			}
		}
		return list;
	}

	public List<TNamespace> getLinkedNamespaceList(int nsId) {
		getNamespaceList();
		List<TNamespace> list = new ArrayList<TNamespace>();
		for (TNamespace space : namespaceList) {
			// Collects the namespaces whose linked-namespace id points at nsId.
			if (space.getLinkedNamespaceId() == nsId) {
				list.add(space);
			}
		}
		return list;
	}

	public TNamespace findNamespaceById(int id) {
		getNamespaceList();
		for (TNamespace space : namespaceList) {
			if (space.getId() == id) {
				return space;
			}
		}
		return null;
	}
	
	public List<TSubset> getSubsetList() {
		if (subsetList == null) {
			// A freshly constructed descriptor is passed, with no fields set on it here.
			TSubsetAttributeSetDescriptor desc = new TSubsetAttributeSetDescriptor();
			List<TSubset> subsets = subsetQuery.findAllSubsets(desc);
			Collections.sort(subsets, new Comparator<TSubset>() {
				public int compare(TSubset ss1, TSubset ss2) {
					return ss1.getName().toUpperCase().compareTo(ss2.getName().toUpperCase());
				}
			});			

			subsetList = subsets;
		}
		return subsetList;
	}
	
	public TSubset findSubsetById(int id) {
		getSubsetList();
		for (TSubset subset : subsetList) {
			if (subset.getId() == id) {
				return subset;
			}
		}
		return null;
	}

	public String getNamespaceDescriptor(int nsid) {
		TNamespace nsps = findNamespaceById(nsid);
		StringBuffer sb = new StringBuffer("(");
		switch(nsps.getNamespaceType()) {
			// THESAURUS and CONNECTION share the "Thesaurus" label, and any other type adds no
			// type text. For example, a local writable ONTYLOG namespace gives "(Ontylog, Local,
			// Editable)", while a local read-only namespace of an unlisted type gives "(Local,
			// Read-Only)".
			case THESAURUS: // Fall thru
			case CONNECTION: 
				sb.append("Thesaurus, ");
				break;
			case ONTYLOG:
				sb.append("Ontylog, ");
				break;
			case ONTYLOG_EXTENSION: 
				sb.append("Ontylog Extension, ");
				break;
		}
		sb.append(nsps.isLocal() ? "Local, " : "Subscription, ");
		sb.append(nsps.isWritable() ? "Editable" : "Read-Only");
		sb.append(")");
		return sb.toString();
	}
	
}
