package com.eltelor.beans.dts.classify;

import com.eltelor.beans.apeldnd.ApelDND;
import com.eltelor.beans.apeldnd.ApelDNDPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableModel;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.classifier.ClassifyDetailsQuery;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DragGestureEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Lists the concepts that the server reports as having no kind or no parent in the current local
 * namespace, one per row. Each row can be dragged out as a concept.
 */
public class KindErrorsPanel extends ApelDNDPanel {

  /**
   * The query is read once, at construction. The namespace starts as the current local namespace (0 when none is set);
   * load(int) switches to another one.
   */
  final ClassifyDetailsQuery clsfyDtlsQry = DTSAppManager.getQuery().getClassifyDetailsQuery();
  final Namespace namespace = NamespaceManager.getCurrentLocalNamespace();
  int namespId = (namespace == null) ? 0 : namespace.getId();
  
  JTable kindErrorsTable;
  ApelTableSorter2 tableSorter;
  OntylogConcept[] noParentConcepts;
  
  
  public  KindErrorsPanel() {
    // Failures while building the table are only printed, and the panel is still constructed.
    try {
      initialize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
  }

  protected void initialize()
  {
    setupKindErrorsTable();
    
    // Create inner panel
    JPanel innerPanel = new JPanel();
    setPreferredSize( new Dimension(400, 450) );
    setLayout(new BorderLayout());
    add(innerPanel, java.awt.BorderLayout.CENTER);
    innerPanel.setLayout(new GridBagLayout());
    innerPanel.setBorder( BorderFactory.createEtchedBorder());

    JScrollPane tablePane = new JScrollPane(this.getKindErrorsTable());
    tablePane.getViewport().setBackground(Color.white);
    innerPanel.add(tablePane,
    new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    this.registerDNDComponent(getKindErrorsTable());
  }
  
   //-------------------------------------------------------------------------
  /**
   * This method initializes kindErrorsTable
   *
   * @return javax.swing.JTable
   */
  public JTable getKindErrorsTable() {
    // The table is created on first call only, so all callers share one table with one selection
    // listener.
    if (kindErrorsTable == null) {

      kindErrorsTable = new JTable();
      kindErrorsTable.setShowGrid(false);
      kindErrorsTable.setRowSelectionAllowed(true);
      // With single selection, a drag always refers to one row.
      kindErrorsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      kindErrorsTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          kindErrorsTableSelectionChanged(e);
        }
      });
    }
    return kindErrorsTable;
  }
  
  // --------------------------------------------
    /**
   * Loads the errors of the namespace with the given id.
   */
  public void load(int namespaceId) {
    namespId = namespaceId;
    setupKindErrorsTable();
  }

  /**
   * Initialize the KindErrors Table.
   */
  public void setupKindErrorsTable() {
    // Dropping the sorter forces a fresh model from the concepts fetched next. Otherwise a reload
    // would keep the old rows.
    tableSorter = null;
    // This must come before getTableSorter, which reads noParentConcepts.
    populateKindErrors();
    this.getKindErrorsTable().setModel(this.getTableSorter());

    // Widths are applied after setModel, once the column model holds the Concept column.
    setTableWids();
    this.getTableSorter().setSortingStatus(0, 1);
  }

  // -----------------------------------------
  /**
   * Populate the KindErrors array from the dts server's ClassifyDetailsQuery
   * object.
   */
  void populateKindErrors() {
      // Get concepts without a kind or without parents from database.
    try {
      // On failure the error is reported and the previous array is kept. That is null on the first
      // load, which yields an empty table.
      noParentConcepts = clsfyDtlsQry.getKindOrParentErrorConcepts(namespId);
    } catch (DTSException ex) {
      String s = "Exception getting No Parent Errors from server.";
      BeanContext.handleException(s, ex);
    }
    
  }


  // ---------------------------------------------------------------------------
  // Make a table model with one row per concept.
  TableModel makeTableModel(OntylogConcept[] concepts) {
    final String[] colNames = {"Concept"};

    ApelTableModel tableModel = null;
    // A null array gives an empty one-column model rather than no model.
    if (concepts != null) {
      tableModel = new ApelTableModel(colNames, concepts.length);
      for (int j = 0; j < concepts.length; j++) {
        tableModel.setValueAt( concepts[j] , j, 0);
      }
    }
    else {
      tableModel = new ApelTableModel(colNames, 0);  // create empty table model
    }
    return tableModel;
  }
    
  ApelTableSorter2 getTableSorter() {
    if (tableSorter == null) {
      // Row j of this model is noParentConcepts[j]; dragGestureRecognized maps sorted rows back to
      // that index.
      tableSorter = new ApelTableSorter2(makeTableModel(noParentConcepts));
      tableSorter.setTableHeader(this.getKindErrorsTable().getTableHeader());
    }
    return tableSorter;
  }
  
  
  // --------------------------------------------------------------------------
  // Function:    Set the Tableview table column widths.
  void setTableWids() {
  
    // One entry per column; a longer array would make getColumn throw.
    final int tableWids[] = {100};
    // Get the column model from the table
    TableColumnModel cm = this.getKindErrorsTable().getColumnModel();
    // Set the minimum column width for each column
    for (int i = 0; i < tableWids.length; i++) {
      cm.getColumn(i).setMinWidth(tableWids[i]);
    }

  }
  
     
  // --------------------------------------------
  /**
   * Handle a selection change in the KindErrors table.
   * 
   * @param e the selection event
   */
  void kindErrorsTableSelectionChanged(ListSelectionEvent e) {

    // Adjusting events are skipped; nothing else happens on selection.
    if (e.getValueIsAdjusting()) return;

  }
  
 
  //-------------------------------------------------------------------------------
  /**
   * Starts dragging the concept in the selected row of the KindErrors table.
   *
   * @param dge The DragGestureEvent describing the gesture that has just occurred.
   */
  public void dragGestureRecognized(DragGestureEvent dge) {
      
      // Get row that was selected.
      int sortIndex = this.getKindErrorsTable().getSelectedRow();
      // The selected row is a view index in sorted order and is mapped through modelIndex before
      // the array is read.
      if (sortIndex < 0 || sortIndex > noParentConcepts.length) return;
      int normIndex = getTableSorter().modelIndex(sortIndex);
      // This check on the mapped index guards the array access.
      if (normIndex < 0 || normIndex >= noParentConcepts.length)
  return;
  
      DTSConcept dragConcept = noParentConcepts[normIndex];
      // Every drag attempt is logged at info level with the concept.
      Categories.ui().info("KindErrorsPanel.dragGestureRecognized(): dragConcept = " + dragConcept);
  
      // A null concept starts no drag.
      if (dragConcept != null) {
	  ApelDND.initiateDrag(this.getKindErrorsTable(), dge,  new ConceptTransferable(dragConcept));
      }
  
  }

  
} // End  KindErrorsPanel
