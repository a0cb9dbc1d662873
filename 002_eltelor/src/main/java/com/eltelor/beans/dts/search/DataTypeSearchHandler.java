package com.eltelor.beans.dts.search;

import com.eltelor.dts.common.DataTypeFilter;

/**
 * Callback for DataTypeFilterPanel. The filter it gets has passed the panel's validation and has
 * been saved to the model.
 */
public interface DataTypeSearchHandler {
	/**
	 * Defines callback method so that bean interested in searching with
	 * DataTypeFilter can be notified when search is initiated from
	 * DataTypeFilterPanel.
	 * 
	 * @param filter
	 */
	public void handleSearch(DataTypeFilter filter);
}
