/*
 * Lists subsets for selection, optionally headed by an "all" entry, and maps subset ids back to
 * their entries so a subset can be selected by id. refresh gathers the subsets from an event, from
 * the filter panel's initial list or from a database query, sorts them, and filters them by the
 * writability flags of a SubsetSelectionModel. It then rebuilds both the items and the id map. A
 * model must be present before refresh or setSelectedSubset runs, since both read its flags.
 */
package com.eltelor.beans.dts.uielements;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.subset.SubsetFilterPanel;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

/**
 *  A combo box for selecting a subset from a list of available subsets.
 *
 */
public class SubsetComboBox extends JComboBox {
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

	private static String SUBSET_LOAD_ERROR     = resourceBundle.getString("Namespace.Error.Load");

  /**
   * Keyed by subset id; filled only by refresh and read by setSelectedSubset to find the entry
   * shown in the list.
   */
  private HashMap<Integer, SubsetEntry> subsetEntryMap = new HashMap<Integer, SubsetEntry>();
  private SubsetSelectionModel model;

  public SubsetComboBox() {
  	this(new SubsetSelectionModel());
  }

  public SubsetComboBox(SubsetSelectionModel model) {
  	super();  
	setModel(model);	
  }


  /**
   * This overload takes a SubsetSelectionModel, not a Swing combo box model, so it only stores the
   * filter settings and leaves the items untouched until the next refresh.
   */
  public void setModel(SubsetSelectionModel model) {
	this.model = model;
  }

  public void clear() {
	removeAllItems();
  }


  public boolean isAllOptionSelected() { 
      return (getSelectedItem().equals(SubsetEntry.ALL_ENTRY));
  }

  public void setSelectedSubset(Subset subset) {
    setSelectedSubset((subset==null)? -1 : subset.getId());
  }

  public void setSelectedSubset(int subsetId) {
	// A negative id, as passed for a null subset, picks the "all" entry when that option is shown.
	if (model.isShowAllAsOption() && subsetId<0) { 
	  setSelectedItem(SubsetEntry.ALL_ENTRY);	  
    }

     // An id not in the map leaves the current selection as it is.
     SubsetEntry ne = subsetEntryMap.get(new Integer(subsetId));  
     if (ne !=null) setSelectedItem(ne);
  }


  public Subset getSelectedSubset() {
    Object ns = getSelectedItem();
    // Items that are not subset entries, and an empty selection, yield null.
    if (ns instanceof SubsetEntry) {
      return ((SubsetEntry) ns).getSubset();
    }
    else
      return null;
  }

  public void refresh() {
  	refresh(null);
  }

  public void refresh(SubsetEvent event) {
	Subset[] subsets = null;
	
	try {
	  LoggerForListeners.get().debug("Checking to see if subsets are already loaded");
	  // Subsets carried by the event are reused only when the event does not ask for a refresh;
	  // otherwise the filter panel's initial list is tried, and the database is queried only if
	  // that list is null.
	  if (event != null            &&
	      !event.getRefreshSubsets() &&
		  event.getSubsets() != null) {
       subsets = event.getSubsets();
      }
      else {
	    subsets = SubsetFilterPanel.getInitSubsets();
      }
	
      if (subsets == null) {
	     LoggerForListeners.get().debug("Getting subsets from the database");
	     subsets = DTSAppManager.getDtsQuery().getSubsetQuery().findAll(SubsetDescriptor.DEFAULT_SUBSET_DESCRIPTOR, event);
	     LoggerForListeners.get().debug("Done getting subsets from the database");
		 if (event != null) {
		   // Storing the result on the event lets later handlers of the same event skip the query.
		   event.setSubsets(subsets);
		 }
	  }
	  else {
		LoggerForListeners.get().debug("SKIPPING DATABASE QUERY (ALREADY HAVE SUBSETS)");
	  }
      
	  Sorter.sort(subsets);
   
	} catch (DTSException de) {
	  BeanContext.handleException(SUBSET_LOAD_ERROR, de);
	  // On a load error the items and the id map are left as they were.
	  return;
    }
    
    ArrayList<SubsetEntry> subsetEntryList = new ArrayList<SubsetEntry>();
    for (int i = 0; i < subsets.length; i++) {
      Subset subset = subsets[i];
      // writableOnly keeps only writable subsets and readOnly keeps only non-writable ones; with
      // both set, no subset passes.
      if (!model.isWritableOnly() || subset.isWritable()) {
   	    if (!model.isReadOnly() || !subset.isWritable()) {
	      subsetEntryList.add(new SubsetEntry(subset));
	    }
      }
    }

	subsetEntryMap.clear();
	removeAllItems();
 	if (model.isShowAllAsOption())
  	  addItem(SubsetEntry.ALL_ENTRY);
	for (int i=0; i < subsetEntryList.size(); i++) {
        SubsetEntry se = subsetEntryList.get(i);
        // If two subsets share an id, both appear in the list but the map keeps the later one.
        subsetEntryMap.put(new Integer(se.getSubset().getId()), se);
		addItem(se);
	}
  }

}
