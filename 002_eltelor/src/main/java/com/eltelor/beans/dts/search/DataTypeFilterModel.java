/*
 * Holds the DataTypeFilter that the search panel edits, along with a NamespaceSelectionModel, and
 * can store the filter's three fields in a java.util.prefs user node. Only the node-name
 * constructor with a non-null name sets up that node, and it loads the stored values at once;
 * without a node, loadConfig and saveConfig return immediately.
 */
package com.eltelor.beans.dts.search;

import com.eltelor.beans.dts.uielements.NamespaceSelectionModel;
import com.eltelor.dts.common.DataTypeFilter;

import java.util.prefs.Preferences;

public class DataTypeFilterModel {
	/**
	 * Null unless a non-null node name was given; it switches persistence on or off.
	 */
	private Preferences pref;
	private DataTypeFilter filter;	
	private NamespaceSelectionModel nsModel;	
	private String[] filterByOptions = new String [] {"Namespace", "Name Matching"};
	

	public DataTypeFilterModel(DataTypeFilter filter ) {
		this.filter = filter;
		nsModel = new NamespaceSelectionModel();		
		// Adds an all-namespaces choice, which the panel saves as namespace id 0.
		nsModel.setShowAllAsOption(true);
		
	}
	
	public DataTypeFilterModel(String nodeName) {
		this(new DataTypeFilter());
		
		if (nodeName != null) {
			// Child of this package's user node, named by nodeName, so each name keeps its own
			// settings.
			pref = Preferences.userNodeForPackage(DataTypeFilterModel.class).node(nodeName);
			this.loadConfig();
		}
	}
		
	public DataTypeFilterModel() {
		this(new DataTypeFilter());		
	}


	public void loadConfig() {
		if (pref == null) {
			return;
		}
		// Each key falls back to the filter's current value, so an empty node leaves a fresh
		// filter unchanged.
		filter.setFilterBy(pref.get("filterBy", filter.getFilterBy()));
		filter.setNamespaceId(pref.getInt("namespaceId", filter.getNamespaceId()));
		filter.setNamePattern(pref.get("namePattern", filter.getNamePattern()));
	}
	
	public void saveConfig() {
		if (pref == null) {
			return;
		}
		
		// Preferences.put rejects null values with NullPointerException, so filterBy and
		// namePattern must be non-null here.
		pref.put("filterBy", filter.getFilterBy());
		pref.putInt("namespaceId", filter.getNamespaceId());
		pref.put("namePattern", filter.getNamePattern());		
	}


	/**
	 * @return Returns the filter.
	 */
	public DataTypeFilter getFilter() {
		return filter;
	}



	/**
	 * @param filter The filter to set.
	 */
	public void setFilter(DataTypeFilter filter) {
		this.filter = filter;
	}





	/**
	 * @return Returns the filterByOptions.
	 */
	public String[] getFilterByOptions() {
		return filterByOptions;
	}






	/**
	 * @param filterByOptions The filterByOptions to set.
	 */
	public void setFilterByOptions(String[] filterByOptions) {
		this.filterByOptions = filterByOptions;
	}


	/**
	 * @return Returns the nsModel.
	 */
	public NamespaceSelectionModel getNsModel() {
		return nsModel;
	}


	/**
	 * @param nsModel The nsModel to set.
	 */
	public void setNsModel(NamespaceSelectionModel nsModel) {
		this.nsModel = nsModel;
	}
	
}
