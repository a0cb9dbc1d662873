/*
 * Session-scoped JSF bean that lists subsets with their counts for a page. listOption chooses
 * between all subsets (0) and a name search (1), and refresh queries the DAO and stores the result
 * sorted by upper-cased name. The getters hand the stored list to the view and return an empty one
 * before any refresh.
 */
package com.eltelor.dts.jsf.subset;

import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.TSubset;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

@ManagedBean
@SessionScoped
public class SubsetListBean implements Serializable {

    protected static Logger logger = Logger.getLogger(SubsetListBean.class.getName());
    
	// bean variables
	@EJB
	private SubsetDao subsetQuery;

	private int listOption = 0;
	private String namePattern = "";
	private List<TSubset> subsetList = null;
	
	// Bean getter methods 
	
	public int getListOption() {
		return listOption;
	}

	public void setListOption(int listOption) {
		this.listOption = listOption;
	}
	
	public boolean isListAll() {
		return listOption == 0;
	}

	public boolean isListByName() {
		return listOption == 1;
	}

	public String getNamePattern() {
		return namePattern;
	}

	public void setNamePattern(String pattern) {
		namePattern = pattern;
	}
	
	public List<TSubset> getSubsetList() {
		// The empty list returned here is new on each call and is not stored, so anything added to
		// it is lost.
		if (subsetList == null) {
			return new ArrayList<TSubset>();
		}
		return subsetList;
	}

	public int getSubsetListCount() {
		return subsetList == null ? 0 : subsetList.size();
	}

	/**
	 * True only when build and modified times both exist and the modification is not later than
	 * the build.
	 */
	public boolean isCurrent(TSubset subset) {
		if ((subset != null) &&
				(subset.getBuildTime() != null) && (subset.getModifiedTime() != null)) {
			boolean res = (subset.getModifiedTime().getTimeInMillis() 
					<= subset.getBuildTime().getTimeInMillis());
			return res;
		}
		return false;
	}

	private String getDateString(Calendar cal) {
		return getDateString(cal.getTimeInMillis());
	}
	
	private String getDateString(long time) {
		return DateFormat.getDateTimeInstance().format(new Date(time));
	}

	/**
	 * Any option other than 0 takes the name branch. An empty pattern then leaves the result empty
	 * without a DAO call, and a null pattern is passed on to the name query.
	 */
	public void refresh() {
		subsetList = null;
		List<TSubset> subsets = new ArrayList<TSubset>();
		if (isListAll()) {
			subsets = subsetQuery.findSubsetListWithCounts(null);
		} else if (!"".equals(namePattern)) {
			subsets = subsetQuery.findSubsetListWithCountsForSubsetName(namePattern);
		}
		Collections.sort(subsets, new Comparator<TSubset>() {
			@Override
			public int compare(TSubset o1, TSubset o2) {
				// Comparing upper-cased names ignores case, so "beta" sorts before "Gamma".
				return o1.getName().toUpperCase().
					compareTo(o2.getName().toUpperCase());
			}
		});
		subsetList = subsets;
	}
}
