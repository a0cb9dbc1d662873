/*
 * Supplies a Swing table with one row per subset and columns for name, concept count, modified
 * date and whether its data is current. Rows are loaded by refresh(), which passes the filter from
 * setFilter to SubsetTaskHandler.find, so the filter must be set before refresh to take effect. As
 * a SubsetListener, the model moves each event onto the Swing event thread. There, a modify event
 * reloads that subset and updates its row in place, and a delete event drops the row.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.SubsetTaskHandler;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.common.DataTypeFilter;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class SubsetTableModel extends AbstractTableModel implements SubsetListener {	
	private DataTypeFilter filter;
	private ArrayList subsets = new ArrayList();
	/**
	 * Each entry pairs a header with its value class, indexed by column number, and is read by
	 * getColumnClass and getColumnName.
	 */
	private Object[][] columns = {
			{"Name",String.class}, {"Concept Count",Integer.class},{"Modified Date",Date.class},{"Current",Boolean.class}
	};

	public Class getColumnClass(int col) {	
		return (Class)columns[col][1];
	}

	public String getColumnName(int col) { 
		return (String)columns[col][0];
	}

	public int getColumnCount() { 
		return columns.length;
	}

	public int getRowCount() {		
		return subsets.size();
	}

	public Object getValueAt(int row, int col) {
		Subset subset = (Subset)subsets.get(row);

		// An empty string is returned for any column index outside 0 to 3.
		Object result = "";
		switch(col) { 
			case 0:
				result = subset.getName();
				break;
			case 1:
				result = new Integer(subset.getConceptCount());
				break;
			case 2:
				result = new Date(subset.getModifiedTime());
				break;
			// Example: modified at 100 and data created at 120 gives true; data created at 90
			// gives false.
			case 3:
				// current when the data was built no earlier than the last modification
				result = new Boolean(subset.getModifiedTime() <= subset.getDataCreatedTime());
				break;
		} 
		return result;
	}
	/**
	 * 
	 * @param row
	 * @return
	 */
	public Subset getSubsetAt(int row) {
		// Out-of-range rows, including -1 for no selection, give null here rather than the
		// exception a direct list lookup would throw.
		if (row >= 0 && row < subsets.size()) {
			return (Subset)subsets.get(row);
		} 
		return null;
	}

	public void setFilter(DataTypeFilter filter) { 
		this.filter = filter;
	} 
	/**
	 * 
	 * @param id
	 * @throws DTSException
	 */
	public void refresh(int id) throws DTSException {
		// The fresh copy's fields are copied onto the existing row object rather than replacing
		// it; if no row has this id, nothing changes.
		Subset subset = DTSAppManager.getQuery().getSubsetQuery().fetch(id);
		for (int i=0;i<subsets.size();i++) { 
			Subset temp = (Subset)subsets.get(i);
			if (temp.getId() == subset.getId()) {
				temp.setName(subset.getName());
				temp.setExpression(subset.getExpression());
				temp.setModifiedBy(subset.getModifiedBy());
				temp.setModifiedTime(subset.getModifiedTime());
				temp.setConceptCount(subset.getConceptCount());
				temp.setDataCreatedTime(subset.getDataCreatedTime());
				// Only the changed row is announced, so the table keeps its other rows as they
				// are.
				fireTableRowsUpdated(i,i); 
				break;
			}
		} 
	} 

	public void refresh() { 
		try { 
			// Cleared before the fetch, so on a DTSException the list is left empty and the error
			// is only logged.
			subsets.clear();

			SubsetDescriptor desc = new SubsetDescriptor(false,true);
			Subset[] results = SubsetTaskHandler.find(filter, desc);
			subsets.addAll(Arrays.asList(results));
			fireTableDataChanged();
		}
		catch(DTSException ex) { 
			Categories.ui().warn("Error loading subsets data", ex);
		}
	} 

	public void subsetActionOccurred(final SubsetEvent event) {
		// Events are handed to the Swing event thread, so row changes and table notifications
		// happen there.
		SwingUtilities.invokeLater(new Runnable() { 
			public void run() { 
				try { 
					handleSubsetAction(event);
					Categories.ui().debug("Completed SubsetListener.subsetActionOccurred()");
				}
				catch(Exception ex) { 
					// Errors are logged and not passed back to the event source.
					Categories.ui().warn("Error while processing subset action", ex);
				} 
			}			
		});
	} 
	
	private void handleSubsetAction(SubsetEvent event) throws DTSException{
		int aEvent = event.getAction();
		int id = event.getSubsetId();
		// Only ACTION_MODIFY (updated) and ACTION_DELETE (deleted) are handled. Any other code is
		// ignored.
		if (aEvent == SubsetEvent.ACTION_MODIFY) {
			// subset updated
			refresh(id);
		}
		else if (aEvent == SubsetEvent.ACTION_DELETE) {
			// subset deleted
			for (int i=0;i<subsets.size();i++) { 
				// Only the first row with the id is removed, and the loop stops there.
				if (((Subset)subsets.get(i)).getId() == id) { 
					subsets.remove(i);
					fireTableRowsDeleted(i,i);
					break;
				} 
			}
		}
	}
}
