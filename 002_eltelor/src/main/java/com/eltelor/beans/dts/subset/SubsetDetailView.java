/*
 * Shows a subset's details in a two-column form of labels and text fields, filled from a
 * SubsetDetailModel passed through setModel. Only the name field can be edited, and only when the
 * model supplies a non-empty name. Every change to the name field's document, whether typed or
 * caused by populate, goes straight to the model's setName, which fires the model's own change
 * event. Writing to the server is left to the model's saveSubset, which this view never calls.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.common.log4j.Categories;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A simple view of a subset.  Its gives a text boxes to edit the name of the subset and displays
 * information describing when the subset was created and when it was last modified.
 *
 * @see SubsetDetailModel
 */

public class SubsetDetailView extends JPanel {
  private JLabel nameLbl;
  private JLabel createdByLbl;
  private JLabel createdDateLbl;
  private JLabel modifiedByLbl;
  private JLabel modifiedDateLbl;

  private JTextField nameTxt;
  private JTextField createdByTxt;
  private JTextField createdDateTxt;
  private JTextField modifiedByTxt;
  private JTextField modifiedDateTxt;

  /**
   * This may be null; populate then clears every field, and save does nothing.
   */
  private SubsetDetailModel model;

  /**
   * Construction errors are logged rather than thrown, which can leave the panel incomplete.
   */
  public SubsetDetailView() {
    try {
      initialize();
    } catch (Exception ex) {
      Categories.uiView().error("Error creating SubsetHierarchyView", ex);
    }
  }

  /**
   * The model is assigned before populate, so the document listener fired by the setText calls
   * writes to the new model and not the previous one. JTextField.setText replaces the text by a
   * removal followed by an insertion, so the new model briefly receives an empty name before its
   * own name is set back.
   */
  public void setModel(SubsetDetailModel model) {
    this.model = model;
    populate();
  }

  private void populate() {
    if (model != null) {
      nameTxt.setText(model.getName());
      // A model with an empty name, such as one built without a subset, leaves the name field
      // read-only, so there is nothing to rename.
      nameTxt.setEditable(!nameTxt.getText().equals(""));

      createdByTxt.setText(model.getCreatedBy() == null ? "" : model.getCreatedBy());
      // Missing values show as empty text, and dates are formatted with the shared date-time
      // format of DTSSubsetBeanContext.
      createdDateTxt.setText(model.getCreatedDate() == null ? "" : DTSSubsetBeanContext.DATE_TIME_FORMAT.format(model.getCreatedDate()));
      modifiedByTxt.setText(model.getModifiedBy() == null ? "" : model.getModifiedBy());
      modifiedDateTxt.setText(model.getModifiedDate() == null ? "" : DTSSubsetBeanContext.DATE_TIME_FORMAT.format(model.getModifiedDate()));
    } else {
      nameTxt.setText("");
      nameTxt.setEditable(false);
      createdByTxt.setText("");
      createdDateTxt.setText("");
      modifiedByTxt.setText("");
      modifiedDateTxt.setText("");
    }
  }

  private void initialize() throws Exception {
    // create all the labels
    nameLbl = new JLabel("Name:");
    createdByLbl = new JLabel("Created By:");
    createdDateLbl = new JLabel("Created Date:");
    modifiedByLbl = new JLabel("Modified By:");
    modifiedDateLbl = new JLabel("Modified Date:");

    // create all the text fields
    nameTxt = new JTextField();
    // The name field stays read-only until populate finds a non-empty name.
    nameTxt.setEditable(false);

    // All three callbacks forward the field's current text, so typing, deleting and pasting each
    // update the model at once.
    nameTxt.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
        save();
      }

      public void insertUpdate(DocumentEvent e) {
        save();
      }

      public void removeUpdate(DocumentEvent e) {
        save();
      }    
    });

    createdByTxt = new JTextField();
    // The audit fields are display-only and never feed back into the model.
    createdByTxt.setEditable(false);

    createdDateTxt = new JTextField();
    createdDateTxt.setEditable(false);

    modifiedByTxt = new JTextField();
    modifiedByTxt.setEditable(false);

    modifiedDateTxt = new JTextField();
    modifiedDateTxt.setEditable(false);

    // calculate layout constraints
    setLayout(new GridBagLayout());

    // Rows 0 to 4 each pair a right-aligned label in column 0, which keeps its preferred width,
    // with a field in column 1 that takes all extra width (weightx 1) and stretches horizontally.
    add(nameLbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                                        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    add(nameTxt, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

    add(createdByLbl, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
                                        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    add(createdByTxt, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

    add(createdDateLbl, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
                                        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    add(createdDateTxt, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

    add(modifiedByLbl, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST,
                                        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    add(modifiedByTxt, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

    add(modifiedDateLbl, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST,
                                        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    add(modifiedDateTxt, new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
  }

  /**
   * Trimming and null handling happen in the model's setName, so the field can hold leading or
   * trailing spaces that the model drops.
   */
  private void save() {
    if (model != null)
      model.setName(nameTxt.getText());
  }
}
