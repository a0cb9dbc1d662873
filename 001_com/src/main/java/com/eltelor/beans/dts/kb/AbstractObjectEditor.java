package com.eltelor.beans.dts.kb;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.AbstractDetailsPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.DTSException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * Panel that lists objects and allows selection to a detail panel
 */
public class AbstractObjectEditor extends DTSBasePanel {


  // *****************
  // Resource Strings
  // *****************
  private static String PANEL_NAME = resourceBundle.getString("Namespace.Title");
  private static String HAS_MODS = resourceBundle.getString("Common.HasMods");



  // *********
  // Attributes
  // *********
  protected Object[] objects = null;
  protected Object selectedObject = null;
  protected AbstractDetailsPanel detailPanel;
  private JTable objectTable;
  private ApelTableSorter2 tableSorter;
  protected DTSEditorModuleMgr moduleMgr;


  /**
   * Constructor
   */
  public AbstractObjectEditor(DTSEditorModuleMgr mgr, boolean isFloating) {
    // Listeners and the initial load only happen when the query connection is already open.
    // Otherwise connectionOpen calls configure later.
    super();
    try {
      moduleMgr = mgr;
      initialize(isFloating);
      if (DTSAppManager.getDtsQuery().isOpen()) {
        detailPanel.addListeners();
        configure();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  // *****************
  // Overridable methods
  // *****************
  /**
   * Return the Error Title
   */
  protected String getErrorTitle() { return ""; }

  /**
   * Enable/Disable panel
   * Nothing to do by default
   */
  protected void enablePanel(boolean b) {}


  /**
   * Implement to load the objects in the table
   */
  protected void loadObjects() {}

  protected JComponent getObjectFilterPanel() {
    return null;
  }


  /**
   * Return the details panel
   */
  protected AbstractDetailsPanel getDetailPanel(boolean isFloating) { return null; }



  /**
   * Create the table model
   * @param objects Objects to load into the table
   */
  protected TableModel makeTableModel(Object[] objects) { return null; }


  /**
   * Set the table columns widths
   */
  protected void setTableColumnWidths() {}


  /**
   * Return true if the passed object is the selected object
   */
  protected boolean isSelectedObject(Object object) {
    return false;
  }


  /**
   * Called when the selected object could not be found in the table.
   * Return true to attempt to select the object again
   * (e.g. after reloading the objects cache).
   */
  protected boolean retryOnFailedSelection() {
    return false;
  }


  // ********
  // Overrides
  // ********
  /**
   * Close only if the details panel has no unsaved changes
   */
  protected void onCancel() { 
    // isDirty(false) here, unlike isDirty(true) when the connection is about to close.
    if (!detailPanel.isDirty(false)) {
      super.onCancel();
    }
  }

  /**
   * Configure screen based on connection status.
   * If connected:
   *   Clear selection
   *   Load Tables
   *   Enable Panel
   */
  private void configure() {
    // Clearing the selection first makes restoreTableSelection take its null branch after the
    // reload, which empties the detail panel.
    if (DTSAppManager.getDtsQuery().isOpen()) {
      selectedObject = null;
      loadObjects();
      enablePanel(true);
      detailPanel.enablePanel(true);
    }
  }


  // ********
  // GUI
  // ********
  /**
   * Initialize GUI Components
   */
  private void initialize(boolean isFloating) throws Exception {
    setLayout(new BorderLayout());
    setPreferredSize(new Dimension(500, 500));

    // Table
    JScrollPane tablePane = new JScrollPane(getObjectTable());
    tablePane.setBorder(BorderFactory.createEtchedBorder());
    tablePane.getViewport().setBackground(Color.WHITE);

    // Table Panel
    JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    tablePanel.add(tablePane, BorderLayout.CENTER);
    JComponent filterPanel = getObjectFilterPanel();
    if (filterPanel != null) tablePanel.add(filterPanel, BorderLayout.BEFORE_FIRST_LINE);


    // Subclasses must return a panel here; with the base null the next line throws, and the
    // constructor's catch only prints the trace.
    detailPanel = getDetailPanel(isFloating);
    detailPanel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // CLOSE_ID asks to close the panel; ADDED_ID reports that an item was saved.
        switch (ae.getID()) {

          // Close request
          case AbstractDetailsPanel.CLOSE_ID:
            panelComplete(1);
            break;

          // Item saved
          case AbstractDetailsPanel.ADDED_ID:
            final Object object = detailPanel.unload();   // Unload current item
            // While a detail load is in progress the ADDED_ID event is not treated as a save, so no
            // reload follows. Otherwise the saved object becomes the selection and is reselected
            // after the deferred reload.
            if (!isLoadingDetail && object != null) {
              selectedObject = object;
              SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                  loadObjects();
                }
              });
            }
            // Reset on every ADDED_ID event, so a load suppresses at most one reload.
            isLoadingDetail = false;
            break;
        }
      }
    });

    // ***************
    // Split Pane
    // ***************
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tablePanel, detailPanel);
    split.setContinuousLayout(true);
    split.setOneTouchExpandable(true);
    split.setDividerLocation(200);
    add(split, BorderLayout.CENTER);
  }


  /**
   * @return Object Table
   */
  public JTable getObjectTable() {
    if (objectTable == null) {
      objectTable = new JTable();
      objectTable.setShowGrid(false);
      objectTable.setRowSelectionAllowed(true);
      objectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      objectTable.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            // Only the final event of an adjusting selection is handled, so the detail panel loads
            // once per change.
            if (e.getValueIsAdjusting() == false) {
              tableSelectionChanged(e);
            }
          }
        }
      );
    }
    return objectTable;
  }


  private ApelTableSorter2 getTableSorter() {
    if (tableSorter == null) {
      // Built from the current objects. loadObjects nulls this field so a new sorter wraps the new
      // data. The table must already exist for its header to be attached.
      tableSorter = new ApelTableSorter2(makeTableModel(objects));
      tableSorter.setTableHeader(objectTable.getTableHeader());
    }
    return tableSorter;
  }


  // **************
  // Event Handling
  // **************
  /**
   * Table Selection Changed
   */
  private void tableSelectionChanged(ListSelectionEvent e) {
    int sortIndex = getObjectTable().getSelectedRow();  // Current Index
    // Selection events fired while the model is being replaced are ignored.
    if (!isLoadingTable) {  // Ignore selection due to event
      if (sortIndex >= 0 && sortIndex <= objects.length) {
        // The selected row is in sorted view order, while objects is in model order. For example,
        // view row 0 may map to model row 3.
        int normIndex = getTableSorter().modelIndex(sortIndex);
        Object object = objects[normIndex];
        if (selectedObject != null) {
          if (isSelectedObject(object)) {
            // Reselecting the current object does not reload the detail panel, which happens when
            // restoreTableSelection reselects it.
            return;  // Already selected 
          }
        }
        if (detailPanel.isDirty(false)) {
          // Unsaved edits block the change; the table goes back to the object already being
          // edited.
          restoreTableSelection();
        }
        else {
          selectedObject = object;
          // Marks that any ADDED_ID event fired during this load is not a save.
          isLoadingDetail = true;
          detailPanel.load(selectedObject);
        }
      }
      else {
        // With no row selected, the panel is cleared unless a detail load is still in progress.
        if (!isLoadingDetail) detailPanel.load(null);     // Clear Panel
      }
    }
  }




  // *****************
  // Table Loading
  // *****************
  private boolean isLoadingDetail = false;
  private boolean isLoadingTable = false;



  /**
   * Clear Tables and Details
   */
  protected void clearObjects() {
    // An empty array gives an empty table. The selection is cleared unless the detail panel holds
    // a new, unsaved object.
    loadObjects(new Object[0]);
  }


  /**
   * Load a collection of objects into the object table
   */
  protected void loadObjects(Object[] objects) {
    this.objects = objects;
    // Order matters: drop the old sorter so it is rebuilt from the new objects, and suppress
    // selection events while the model and sort change. Restore the selection only after the flag
    // is cleared.
    tableSorter = null;
    isLoadingTable = true;
    getObjectTable().setModel(getTableSorter());
    setTableColumnWidths();
    getTableSorter().setSortingStatus(0, 1);
    isLoadingTable = false;
    restoreTableSelection();
  }


  /**
   * Preserve table selection
   * ie. Restore table selection after data in table changed.
   * If the original item selected is not in the view, clear the selection
   */
  private void restoreTableSelection() {
    if (selectedObject == null) {
      getObjectTable().clearSelection();
      scrollRowToVisible(0);
      isLoadingDetail = true;  
      detailPanel.load(selectedObject);
    }
    else if (!restoreSelectedObject()) {
      // A new object is not in the table until it is saved, so the selection and panel are left as
      // they are.
      if (detailPanel.isNew()) {
        // Do nothing
        // We do not add the object until it is saved
        // so we do not expect it to exist in the table
      }
      else {
        selectedObject = null;
        getObjectTable().clearSelection();
        scrollRowToVisible(0);
        isLoadingDetail = true;
        detailPanel.load(selectedObject);
      }
    }
  }


  /**
   * @return true if able to restore selected object
   */
  private boolean restoreSelectedObject() {
    for (int i=0; i < getObjectTable().getRowCount(); i++) {
      // Compares the column 0 value, which may be a wrapper and not the object from the objects
      // array; isSelectedObject must accept both.
      if (isSelectedObject(getObjectTable().getValueAt(i, 0))) {
        getObjectTable().getSelectionModel().setSelectionInterval(i, i);
        scrollRowToVisible(i);
        return true;
      }
    }
    // The hook may refresh data and retry. Each call that returns true repeats the whole search.
    if (retryOnFailedSelection()) {
      return restoreSelectedObject();
    }
    return false;
  }

/**
   * Scroll to show a row in the viewport.
   */
  private void scrollRowToVisible(int row) {
    // Rows past the end are skipped, including row 0 of an empty table.
    if (getObjectTable().getRowCount() <= row) return;
    getObjectTable().scrollRectToVisible(getObjectTable().getCellRect(row, 0, false));
  }






  // ***************
  // Error Handling
  // ***************
  /**
   * Show a severe error message
   */
  protected void showErrorMessage(String msg) {
    JOptionPane.showMessageDialog(this, msg, getErrorTitle(), JOptionPane.ERROR_MESSAGE);
  }
  protected void handleDtsException(String s, DTSException ex) {
    BeanContext.handleException(s, ex);
  }


  // **************
  // DtsConnectionListener
  // **************
  public void connectionOpen(DtsConnectionEvent event) {
    configure();
  }

  public void connectionClose(DtsConnectionEvent event) {
    // Disables both panels before clearing, so the emptied table is shown disabled.
    enablePanel(false);
    detailPanel.enablePanel(false);
    clearObjects();
  }

  public void connectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto vetoClose) {
    // A dirty detail panel vetoes the close, naming this panel and the unsaved-changes message.
    if (detailPanel.isDirty(true)) {
      vetoClose.setVeto(new VetoCloseDescriptor(this, PANEL_NAME, HAS_MODS));
    }
  }

}
