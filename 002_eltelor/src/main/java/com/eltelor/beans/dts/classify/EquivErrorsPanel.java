package com.eltelor.beans.dts.classify;

import com.eltelor.beans.apeldnd.ApelDND;
import com.eltelor.beans.apeldnd.ApelDNDPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.common.table.ApelTableModel;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.classifier.ClassifyDetailsQuery;
import com.eltelor.dts.client.classifier.ClassifyEquivError;
import com.eltelor.dts.client.concept.DTSConcept;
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
 * Lists the equivalence errors for the current local namespace, one row per error showing both
 * concepts. A concept can be dragged out of either cell.
 */
public class EquivErrorsPanel extends ApelDNDPanel {

  /**
   * The query is read once, when the panel is built. The namespace starts as the current local (0 when none is set)
   * namespace; load(int) switches to another one.
   */
  final ClassifyDetailsQuery clsfyDtlsQry = DTSAppManager.getQuery().getClassifyDetailsQuery();
  final Namespace namespace = NamespaceManager.getCurrentLocalNamespace();
  int namespId = (namespace == null) ? 0 : namespace.getId();
  
  JTable equivErrorsTable;
  ApelTableSorter2 tableSorter;
  ClassifyEquivError[] equivErrors;
  
  
  public  EquivErrorsPanel() {
    // A failure while building the table is only printed, so the panel is still constructed.
    try {
      initialize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
  }

  protected void initialize()
  {
    setupEquivErrorsTable();
    
    // Create inner panel
    JPanel innerPanel = new JPanel();
    setPreferredSize( new Dimension(400, 450) );
    setLayout(new BorderLayout());
    add(innerPanel, java.awt.BorderLayout.CENTER);
    innerPanel.setLayout(new GridBagLayout());
    innerPanel.setBorder( BorderFactory.createEtchedBorder());

    JScrollPane tablePane = new JScrollPane(this.getEquivErrorsTable());
    tablePane.getViewport().setBackground(Color.white);
    innerPanel.add(tablePane,
    new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    this.registerDNDComponent(getEquivErrorsTable());
  }
  
   //-------------------------------------------------------------------------
  /**
   * This method initializes equivErrorsTable
   *
   * @return javax.swing.JTable
   */
  public JTable getEquivErrorsTable() {
    // The table is created lazily, once. Every caller gets this same table and its single
    // selection listener.
    if (equivErrorsTable == null) {

      equivErrorsTable = new JTable();
      equivErrorsTable.setShowGrid(false);
      equivErrorsTable.setRowSelectionAllowed(true);
      // With single selection, the drag code reads exactly one row and one column.
      equivErrorsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      equivErrorsTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          equivErrorsTableSelectionChanged(e);
        }
      });
    }
    return equivErrorsTable;
  }
  
  // --------------------------------------------
    /**
   * Loads the errors of the namespace with the given id.
   */
  public void load(int namespaceId) {
    namespId = namespaceId;
    setupEquivErrorsTable();
  }

  /**
   * Initialize the EquivErrors Table.
   */
  public void setupEquivErrorsTable() {
    // Clearing the sorter makes getTableSorter build a new model from the errors fetched next.
    // Without this, a reload would keep showing the old rows.
    tableSorter = null;
    // This must run before getTableSorter, which builds its model from equivErrors.
    populateEquivErrors();
    this.getEquivErrorsTable().setModel(this.getTableSorter());

    // Widths are set after setModel, so the column model already holds both columns.
    setTableWids();
    this.getTableSorter().setSortingStatus(0, 1);
  }

  // -----------------------------------------
  /**
   * Populate the EquivErrors array from the dts server's ClassifyDetailsQuery
   * object.
   */
  void populateEquivErrors() {
      // Get eqError from database.
    try {
      // On failure the error is reported and equivErrors keeps its previous value. On the first
      // load that value is null, which makeTableModel turns into an empty table.
      equivErrors = clsfyDtlsQry.getEqErrors(namespId);
    } catch (DTSException ex) {
      String s = "Exception getting Equiv Errors from server.";
      BeanContext.handleException(s, ex);
    }
    
  }


  // ---------------------------------------------------------------------------
  // Make a table model with one row per equivalence error, holding both concepts.
  TableModel makeTableModel(ClassifyEquivError[] equivErrors) {
    final String[] colNames = {"Concept 1","Concept 2",};

    ApelTableModel tableModel = null;
    // A null array gives a zero-row model with the same two columns, never a null model.
    if (equivErrors != null) {
      tableModel = new ApelTableModel(colNames, equivErrors.length);
      for (int j = 0; j < equivErrors.length; j++) {
        tableModel.setValueAt( equivErrors[j].getConcept1() , j, 0);
        tableModel.setValueAt( equivErrors[j].getConcept2() , j, 1);
      }
    }
    else {
      tableModel = new ApelTableModel(colNames, 0);  // create empty table model
    }
    return tableModel;
  }
    
  ApelTableSorter2 getTableSorter() {
    if (tableSorter == null) {
      // Row j of this model is equivErrors[j], and dragGestureRecognized relies on that when it
      // maps rows back.
      tableSorter = new ApelTableSorter2(makeTableModel(equivErrors));
      tableSorter.setTableHeader(this.getEquivErrorsTable().getTableHeader());
    }
    return tableSorter;
  }
  
  
  // --------------------------------------------------------------------------
  // Function:    Set the Tableview table column widths.
  void setTableWids() {
  
    // One minimum width per column. More entries than columns would make getColumn throw.
    final int tableWids[] = {100, 100};
    // Get the column model from the table
    TableColumnModel cm = this.getEquivErrorsTable().getColumnModel();
    // Set the minimum column width for each column
    for (int i = 0; i < tableWids.length; i++) {
      cm.getColumn(i).setMinWidth(tableWids[i]);
    }

  }
  
     
  // --------------------------------------------
  /**
   * Handle a selection change in the EquivErrors table.
   * 
   * @param e the selection event
   */
  void equivErrorsTableSelectionChanged(ListSelectionEvent e) {

    // Intermediate adjusting events are ignored; a settled selection needs no further action.
    if (e.getValueIsAdjusting()) return;

  }
  
 
  //-------------------------------------------------------------------------------
  /**
   * Starts dragging the concept in the selected cell of the EquivErrors table.
   *
   * @param dge The DragGestureEvent describing the gesture that has just occurred.
   */
  public void dragGestureRecognized(DragGestureEvent dge) {
      
      // Get row and column that was selected.
      int selCol = this.getEquivErrorsTable().getSelectedColumn();
      // This is a view row in sorted order. modelIndex maps it to the array position, e.g. if
      // sorted row 0 shows equivErrors[3], modelIndex(0) is 3.
      int sortIndex = this.getEquivErrorsTable().getSelectedRow();
      if (sortIndex < 0 || sortIndex > equivErrors.length) return;
      int normIndex = getTableSorter().modelIndex(sortIndex);
      // This range check on the model index is what guards the array access below.
      if (normIndex < 0 || normIndex >= equivErrors.length)
  return;
  
      DTSConcept dragConcept;
      // Column 0 drags the first concept of the pair and column 1 the second. Any other value,
      // including -1 when no column is selected, throws.
      if (selCol == 0) {
	  dragConcept = equivErrors[normIndex].getConcept1();
      } else if (selCol == 1) {
	  dragConcept = equivErrors[normIndex].getConcept2();
      } else {
	  throw new RuntimeException("EquivErrorsPanel.dragGestureRecognized(): column selection out of bounds");
      }
  
      // A null concept starts no drag.
      if (dragConcept != null) {
	  ApelDND.initiateDrag(this.getEquivErrorsTable(), dge,  new ConceptTransferable(dragConcept));
      }
  
  }

  
} // End  EquivErrorsPanel
