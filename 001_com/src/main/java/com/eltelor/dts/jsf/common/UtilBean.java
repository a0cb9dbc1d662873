/*
 * Session-scoped helper for pages that formats names, statuses and revision dates. After injection
 * it copies the namespace list from ContentBean and indexes it by id in namespaceMap, and
 * refresh() repeats that step. The print methods compare an item's namespace or subset id with the
 * active one: matching items show their bare name, while others get the owning name appended in
 * brackets. The date methods treat a missing, zero or future retirement time as still current.
 */
package com.eltelor.dts.jsf.common;

import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.model.SelectItem;

@ManagedBean
@SessionScoped
public class UtilBean {
	@EJB
	private AuthorityDao authorityDao;

	@EJB
	private NamespaceDao namespaceDao;
	
	@ManagedProperty(value="#{contentBean}")
	ContentBean contentBean;
	
	private List<TNamespace> namespaceList;

	/**
	 * This runs after JSF has injected contentBean, which refresh() needs, so the constructor
	 * could not do this work.
	 */
	@PostConstruct
	public void init() {
		refresh();
	}
	/**
	 * Prefix for an inverse association name when the type has no inverse name of its own.
	 */
	private String INVERSE = "[Inv] ";	
	private HashMap<Integer, TNamespace> namespaceMap;
	
	public UtilBean() {
		super();
	}

	public List<TNamespace> getNamespaceList() {
		return namespaceList;
	}
	public int getNamespaceCount() {
		return getNamespaceList() != null ? getNamespaceList().size() : 0;
	}

	public ContentBean getContentBean() {
		return contentBean;
	}

	public void setContentBean(ContentBean contentBean) {
		this.contentBean = contentBean;
	}

	/**
	 * Takes the list that ContentBean has cached, so it sees new namespaces only if that cache is
	 * reloaded, and then rebuilds the id map from it.
	 */
	public void refresh() {
		namespaceList = contentBean.getNamespaceList();
		loadNamespaceMap();
	}
	
	private void loadNamespaceMap() {
		namespaceMap = new HashMap<Integer, TNamespace>();
		for (TNamespace ns : namespaceList) {
			// If two namespaces share an id, the later one in the list wins.
			namespaceMap.put(ns.getId(), ns);
		}
	}

	public boolean isActiveStatus(TItemStatus status) {
		return(TItemStatus.ACTIVE == status);
	}	
	
	public boolean isInactiveStatus(TItemStatus status) {
		return(TItemStatus.INACTIVE == status);
	}		

	public boolean isDeletedStatus(TItemStatus status) {
		return(TItemStatus.DELETED == status);
	}	

	public String printNamespaceName(int nsid) {
		// An unknown id falls back to the number itself, so 42 prints as "42".
		TNamespace namespace = namespaceMap.get(nsid);
		if (namespace == null) {
			return String.valueOf(nsid);
		}
		return namespace.getName();
	}
	
	public String printNSTypeName(TObject type, int activeNamespaceId) {
		return printTypeName(type, type.getName(), activeNamespaceId, false);
	}			

	public String printSSTypeName(TObject type, int ssId) {
		return printTypeName(type, type.getName(), ssId, true);
	}			

	
	public String printAssnTypeName(TAssociationType atype, boolean inverse, int activeNamespaceId) {
		String name;
		if (inverse) {
			// An inverse name that is null or empty falls back to the forward name with the
			// prefix, so "is a" becomes "[Inv] is a".
			if (atype.getInverseName() != null && ! atype.getInverseName().equals("")) {
				name = atype.getInverseName(); //allow for case where no inverse name
			} else {
				name = INVERSE + atype.getName();
			}
		} else {
			name = atype.getName();
		}
		return printTypeName(atype, name, activeNamespaceId, false);
	}	
	
	private String printTypeName(TObject type, String label, int activeNamespaceId, boolean isSubset) {
		// A type outside the active namespace gets italics and its owner's name, so label "has
		// part" owned by namespace "Core" becomes "<i>has part[Core]</i>". When isSubset is true,
		// the type's namespace id is looked up as a subset id in ContentBean.
		if (type.getNamespaceId() == activeNamespaceId) {
			return label;
		} else {
	    	StringBuffer sb = new StringBuffer("<i>");
			sb.append(label);
			sb.append("[");
			if (isSubset) 
				sb.append(contentBean.findSubsetById(type.getNamespaceId()).getName());
			else
				sb.append(contentBean.findNamespaceById(type.getNamespaceId()).getName());			
			
			sb.append("]");
			sb.append("</i>");
			return sb.toString();
		}
	}				

	public String printName(String name, int namespaceId, int activeNamespaceId) {
		// Appends the namespace name from namespaceMap in brackets only when it differs from the
		// active one, without italics, for example "Aspirin[Drugs]".
		if (!isNonLocal(namespaceId, activeNamespaceId)) {
			return name;
		} else {
	    	return name + "[" + printNamespaceName(namespaceId) + "]";
		}
	}	
	
	public boolean isNonLocal(int comparedNamespace, int activeNamespace) {	
		if (comparedNamespace == activeNamespace) {
			return false;
		} else {
			return true;
		}
	}


	// special formatting for Concept or Term historical timestamps
	public String printHistory(Calendar revisionOutTime, Calendar revisionInTime) {
		// A retirement time that is missing, zero or not yet past means the item is live, so only
		// the ADDED part is shown. Otherwise the text reads "RETIRED <date> / ADDED <date>", with
		// dates in the default locale's date format.
		if (revisionOutTime == null || revisionOutTime.getTimeInMillis() <= 0 
				|| revisionOutTime.getTimeInMillis() >= System.currentTimeMillis()) {
			return formatRevisionIn(revisionInTime);
		} else {
			return formatRevisionOut(revisionOutTime) + " / " + formatRevisionIn(revisionInTime);
		}
	}
	public String formatRevisionOut(Calendar time) {
		if (time == null || time.getTimeInMillis() == 0 
				|| time.getTimeInMillis() > System.currentTimeMillis()) {
			return "CURRENT";
		} else {
			return "RETIRED " + DateFormat.getDateInstance().format(time.getTime());
		}
	}
	public String formatRevisionIn(Calendar time) {
		if (time == null) {
			return "";
		} else {
			return "ADDED " + DateFormat.getDateInstance().format(time.getTime());
		}
	}
	public String formatDate(Calendar time) {
		if (time == null) {
			return "";
		} else {
			return DateFormat.getDateInstance().format(time.getTime());
		}
	}
	/**
	 * Uses the same test as the CURRENT branch of formatRevisionOut: a null, zero or
	 * later-than-now time counts as current.
	 */
	public boolean isCurrent(Calendar time) {
		if (time == null || time.getTimeInMillis() == 0 
				|| time.getTimeInMillis() > System.currentTimeMillis()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	  public List<SelectItem> getAuthorities()
	  {
	    // The list is fetched from the DAO and sorted on every call, with no caching.
	    List<TAuthority> authlist = authorityDao.getAuthorities();
	    Collections.sort(authlist, new Comparator<TAuthority>() {
	      public int compare(TAuthority o1, TAuthority o2) {
	        return o1.getDescription().compareTo(o2.getDescription());
	      }
	    });
	    List<SelectItem> rlist = new ArrayList<SelectItem>();
	    for (TAuthority auth : authlist) {
	      // Each item's value is the authority id as an Integer and its label is the description,
	      // and the items come in ascending description order.
	      rlist.add(new SelectItem(Integer.valueOf(auth.getId()), auth.getDescription()));
	    }
	    return rlist;
	  }


}
