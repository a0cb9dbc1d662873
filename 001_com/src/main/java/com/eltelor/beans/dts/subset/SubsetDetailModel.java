/*
 * Holds the editable details of one subset for a form. The constructor copies the name, id,
 * creator, modifier and their times from the subset. setName trims its input and notifies property
 * listeners, and saveSubset sends a name change to the server only when isSubsetChanged finds a
 * new non-blank name. Without a subset the name is empty, the id is -1 and the other details are
 * null.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetUpdate;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/**
 * SubsetDetailModel - model object for details of a subset
 *
 * 
 */
public class SubsetDetailModel {
	
	/**
	 * The subset being edited; saveSubset also writes the new name into it so that later checks
	 * compare against the saved name.
	 */
	private Subset subset;
	
    private String name = "";
    private int id = -1;
    private String createdBy;
    private Date createdDate;
    private String modifiedBy;
    private Date modifiedDate;

    private transient PropertyChangeSupport propertyChangeSupport;
    
    /**
     * Constructor
     */
    public SubsetDetailModel() {
    	this(null);
    }

    /**
     * Constructor
     *
     */
    public SubsetDetailModel(Subset subsetItem) {
    	propertyChangeSupport = new PropertyChangeSupport(this);
    	subset = subsetItem;
    	if (subsetItem != null) {
    		name = subsetItem.getName();
    		id = subsetItem.getId();
    		createdBy = subsetItem.getCreatedBy();
    		// Created and modified times are turned into Date objects here, so the view can format
    		// them without touching the subset.
    		createdDate = new Date(subsetItem.getCreatedTime());
    		modifiedBy = subsetItem.getModifiedBy();
			modifiedDate = new Date(subsetItem.getModifiedTime());
    	}
    }

    /**
     * @param l
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    /**
     * @param l
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * @return String
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param name
     */
    public void setName(String name) {
    	String oldValue = this.name;
    	// A null name is ignored and the old one is kept. Listeners receive the trimmed value, and
    	// PropertyChangeSupport sends nothing when it equals the old name.
    	if (name != null) {
    	    String newValue = name.trim(); 
    		this.name = newValue;
	        propertyChangeSupport.firePropertyChange("name", oldValue, newValue);
    	}
    }

	/**
	 * @return int
	 */
	public int getId() {
		return id;
	}
	
    /**
     * @return String
     */
    public String getCreatedBy() {
        return createdBy;
    }
    
    /**
     * @return Date
     */
    public Date getCreatedDate() {
        return createdDate;
    }
    
    /**
     * @return String
     */
    public String getModifiedBy() {
        return modifiedBy;
    }
    
    /**
     * @return Date
     */
    public Date getModifiedDate() {
        return modifiedDate;
    }
    
    /**
     * @return true if the name is non-blank and differs from the subset's name
     */
    public boolean isSubsetChanged() {
        // A blank name never counts as a change: "  " trims to length 0 and the method returns
        // false.
        String nameValue = name.trim();
        if (nameValue.length() != 0) {
        	if (!subset.getName().equals(name)) {
        		return true;
        	}
        }
        return false;
    }
    
    /**
     * @throws DTSException
     */
    public void saveSubset() throws DTSException {	
    	if (isSubsetChanged()) {
    		// The update carries only the id and the new name.
    		SubsetUpdate su = new SubsetUpdate(id);
        	su.setName(name);
        	DTSAppManager.getDtsQuery().getSubsetQuery().update(su);
        	// This runs only after the server call returns, so a thrown DTSException leaves the
        	// local name unchanged and isSubsetChanged still true.
        	subset.setName(name);
    	}
    }
    
}
