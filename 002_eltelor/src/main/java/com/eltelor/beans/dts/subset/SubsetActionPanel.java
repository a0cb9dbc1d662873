/*
 * Builds a panel that shows a subset's name, two reload options and OK/Cancel buttons, stacked top
 * to bottom in a BorderLayout. The constructor stores the subset before building the components,
 * because the heading label reads its name. Pressing either button reports completion to the
 * ApelPanel base through panelComplete. A private helper maps the subset id to a name pattern and
 * runs a concept search through the application's query manager.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.concept.DTSSearchOptions;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>A panel for selecting additional actions to perform with the subset.
 * </p>
 */
public class SubsetActionPanel extends ApelPanel {
  /**
   * Set once in the constructor before initialize runs, since initialize reads the name from it
   * for the heading label.
   */
  private Subset subset;

  private JButton okBtn;
  private JButton cancelBtn;

  private JLabel subsetLbl;
  private JLabel actionLbl;
  private JCheckBox reloadConceptsChk;
  private JCheckBox reloadHierarchyChk;

  public SubsetActionPanel(Subset subset) {
    // Any failure while building, such as a null subset when its name is read, is logged instead
    // of thrown, so the caller still gets a panel that may be only partly built.
    try {
      this.subset = subset;
      initialize();
    } catch (Exception ex) {
      Categories.uiView().error("Error initializing SubsetPreviewPanel", ex);
    }
  }
  
  private void initialize() throws Exception {
    // subset label
    subsetLbl = new JLabel("Subset : " + subset.getName());
    JPanel subsetPanel = new JPanel(new GridBagLayout());
    subsetPanel.add(subsetLbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(4, 2, 4, 2), 0, 0));

    // actions panel
    actionLbl = new JLabel("Select actions : ");
    // Both reload options start checked.
    reloadConceptsChk = new JCheckBox("Reload Subset Concepts", true);
    reloadHierarchyChk = new JCheckBox("Reload All Hierarchies of Subset", true);
    JPanel actionsPanel = new JPanel(new GridBagLayout());
    actionsPanel.add(actionLbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
    actionsPanel.add(reloadConceptsChk, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    actionsPanel.add(reloadHierarchyChk, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

    // buttons panel
    okBtn = new JButton("OK");
    cancelBtn = new JButton("Cancel");
    // OK ends the panel with status 0 and Cancel with status 1 through panelComplete.
    okBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e){
        panelComplete(0);
      }
    });
    cancelBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e){
        panelComplete(1);
      }
    });
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okBtn);
    buttonPanel.add(cancelBtn);

    // add everything
    setLayout(new BorderLayout());
    // The subset name sits on top, the option list fills the centre with any remaining space, and
    // the buttons run along the bottom.
    add(subsetPanel, BorderLayout.NORTH);
    add(actionsPanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
    // Sets a fixed initial size of 400 by 300 pixels.
    setSize(400, 300);
  }  

  /**
   * Chooses a wildcard pattern by subset id: 1 gives "*chem*", 2 gives "*proc*", 3 gives
   * "*specimen*", and any other id falls back to "*", which matches every concept name; for
   * example, id 7 searches with "*". The matches come back as an untyped array, and query errors
   * propagate to the caller.
   */
  private Object[] getSubsetConcepts() throws Exception {
    int id = subset.getId();
    String searchStr = "*";

    if (id == 1)
      searchStr = "*chem*";
    else if (id == 2)
      searchStr = "*proc*";
    else if (id == 3)
      searchStr = "*specimen*";

    Object[] ret = DTSAppManager.getQuery().getSearchQuery().findConceptsWithNameMatching(searchStr,
                                                                   new DTSSearchOptions(100, 50));

    return ret;
  }
}
