/*
 * Holds an editable copy of a subset's name, plus a read-only id and creation and modification
 * details copied from the Subset when the model is constructed. Name edits fire a "name" property
 * change to registered listeners. saveSubset then writes the name to the server through the subset
 * query and, if that succeeds, to the wrapped Subset.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetUpdate;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The model for details of a subset.  Contains properties including the name of the subset and information describing
 * when the subset was created along with which user created the
 * subset and when it was last modified and by who.
 */
public class SubsetDetailModel {
  private Subset subset;

  private String name = "";
  /**
   * A value of -1 marks a model built without a subset.
   */
  private int id = -1;

  private String createdBy;
  private java.util.Date createdDate;

  private String modifiedBy;
  private java.util.Date modifiedDate;

  private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * With no subset, the name stays empty, the id stays -1 and the audit fields stay null.
   */
  public SubsetDetailModel() {
    this(null);
  }

  public SubsetDetailModel(Subset subset) {
    this.subset = subset;

    if (subset != null) {
      name = subset.getName();
      id = subset.getId();
      createdBy = subset.getCreatedBy();
      // The stored times are passed to Date(long), which reads them as milliseconds since the
      // epoch.
      createdDate = new java.util.Date(subset.getCreatedTime());
      modifiedBy = subset.getModifiedBy();
      modifiedDate = new java.util.Date(subset.getModifiedTime());
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    this.propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    this.propertyChangeSupport.removePropertyChangeListener(listener);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    String old = this.name;

    // A null name is ignored, and any other value is stored trimmed, so " abc " becomes "abc".
    // PropertyChangeSupport sends no event when the old and new values are equal.
    if (name != null) {
      this.name = name.trim();
      propertyChangeSupport.firePropertyChange("name", old, this.name);
    }
  }

  public int getId() {
    return id;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  public java.util.Date getCreatedDate() {
    return createdDate;
  }

  public String getModifiedBy() {
    return modifiedBy;
  }

  public java.util.Date getModifiedDate() {
    return modifiedDate;
  }

  public boolean isSubsetChanged() {
    boolean ret = false;

    // A blank name never counts as a change, so clearing the field cannot save an empty name;
    // otherwise, any difference from the subset's current name counts.
    if (name.trim().length() != 0) {
      if (!subset.getName().equals(name))
        ret = true;
    }

    return ret;
  }

  public void saveSubset() throws DTSException {
    if (isSubsetChanged()) {
      SubsetUpdate update = new SubsetUpdate(id);
      update.setName(name);

      DTSAppManager.getQuery().getSubsetQuery().update(update);
      // The local Subset is renamed only after the server update returns. If update throws, the
      // subset keeps its old name, so a later save still sees a change and sends it again.
      subset.setName(name);
    }
  }
}
