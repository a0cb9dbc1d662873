/*
 * Shows a searchable, sortable table of subsets above a detail pane, and runs the row actions on a
 * background worker. A search from the filter panel reloads the table model in place. Selecting a
 * row builds a fresh detail model and moves the name listener onto it, so a rename enables Apply.
 * Every button except Close goes through performAction, which sets taskInProgress, locks the panel
 * and picks the task from the event source; finished clears the flag and unlocks the panel.
 * taskInProgress and the enabled state of Apply together decide whether closing asks for
 * confirmation.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.beans.dts.plugin.transferable.SubsetTransferable;
import com.eltelor.beans.dts.querymanager.DTSSwingWorker;
import com.eltelor.beans.dts.querymanager.SubsetTaskHandler;
import com.eltelor.beans.dts.search.DataTypeFilterModel;
import com.eltelor.beans.dts.search.DataTypeFilterModelFactory;
import com.eltelor.beans.dts.search.DataTypeFilterPanel;
import com.eltelor.beans.dts.search.DataTypeSearchHandler;
import com.eltelor.beans.dts.subset.builder.SETreeEditor;
import com.eltelor.beans.dts.subset.builder.SETreeEditorModel;
import com.eltelor.beans.dts.subset.export.SubsetExportModel;
import com.eltelor.beans.dts.subset.export.SubsetExportWizard;
import com.eltelor.beans.dts.uielements.TaskSessionPanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.DataTypeFilter;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel whose main area holds a vertical split: filter and subset table on top, detail view below,
 * with Apply and Close along the bottom.
 */
public class SubsetListView extends TaskSessionPanel
    implements DragGestureListener {

  /**
   * Preferences key for the split-pane divider position, stored under the "SubsetListView" node;
   * 175 is used when no value has been saved yet.
   */
  public static final String DIV_LOC_PROP = "div.loc";

  // buttons
  private JButton editBtn;
  private JButton refreshBtn;
  private JButton exportBtn;
  private JButton reviewBtn;
  private JButton deleteBtn;
  private JButton applyBtn;
  private JButton closeBtn;

  // controllers
  private JTable subsetTable;
  private SubsetTableModel subsetTableModel;
  private ApelTableSorter2 subsetTableSorter;

  // view
  private SubsetDetailView subsetDetailView;

  // model
  private SubsetDetailModel subsetDetailModel;

  private DataTypeFilterPanel filterPanel;

  /**
   * Attached only to the current detail model; only "name" changes re-evaluate Apply, and
   * selection changes detach it from the old model so a discarded model can no longer toggle the
   * button.
   */
  private PropertyChangeListener subsetDetailChangeListener =
          new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
              if (e.getPropertyName().equals("name")) {
                applyBtn.setEnabled(subsetDetailModel.isSubsetChanged());
              }
            }
          };

  /**
   * Holds only the worker from the latest performAction call, so onCancel can interrupt that one
   * and no earlier worker.
   */
  private DTSSwingWorker subsetWorker = null;
  /**
   * True while a search or a worker action runs; it locks the panel in updatePanelUI, vetoes
   * closing, and tells doRefresh whether an error came after a cancel.
   */
  private boolean taskInProgress = false;

  /**
   * Init failures are logged and not rethrown, so the caller gets a panel that may be only partly
   * built.
   */
  public SubsetListView() {
    try {
      initialize();
    } catch (Exception e) {
      Categories.uiView().error("Error initializing SubsetListView", e);
    }
  }

  private void initialize() throws Exception {

    Preferences pref = Preferences.userNodeForPackage(SubsetListView.class)
            .node("SubsetListView");

    // filter model
    DataTypeFilterModel filterModel =
            DataTypeFilterModelFactory.createModel("SubsetListView");

    // search panel
    filterPanel = new DataTypeFilterPanel(filterModel,
            new DataTypeSearchHandler() {
              // The search runs synchronously on the calling thread; doSearch does not use the
              // worker.
              public void handleSearch(DataTypeFilter filter) {
                doSearch(filter);
              }
            });
    filterPanel.setBorder(BorderFactory.createTitledBorder("Search"));

    // buttons
    refreshBtn = new JButton("Refresh");
    refreshBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        performAction(ae);
      }
    });

    reviewBtn = new JButton("Review");
    reviewBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        performAction(ae);
      }
    });

    exportBtn = new JButton("Export");
    exportBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        performAction(ae);
      }
    });

    deleteBtn = new JButton("Delete");
    deleteBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        performAction(ae);
      }
    });

    editBtn = new JButton("Edit");
    editBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        performAction(ae);
      }
    });

    // button sub-panel
    JPanel btnPanel = new JPanel();
    btnPanel.add(editBtn);
    btnPanel.add(reviewBtn);
    btnPanel.add(refreshBtn);
    btnPanel.add(exportBtn);
    btnPanel.add(deleteBtn);

    // table
    subsetTableModel = new SubsetTableModel();
    subsetTableSorter = new ApelTableSorter2(subsetTableModel);
    // The table shows the sorter, not the model, so view rows must be mapped through modelIndex
    // before reading subsets.
    subsetTable = new JTable(subsetTableSorter);

    // Attaching the header lets clicks on column headers change the sort order.
    subsetTableSorter.setTableHeader(subsetTable.getTableHeader());

    // initial sort on column 2, descending
    subsetTableSorter.setSortingStatus(2, -1);

    subsetTable.setDefaultRenderer(Date.class,
            DTSSubsetBeanContext.DATE_RENDERER);

    // Single selection guarantees getSelectedRows returns at most one index.
    subsetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel lsm = subsetTable.getSelectionModel();
    lsm.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent lse) {
        subsetTable_selectionChanged(lse);
      }
    });

    // add MouseListener to listen for row doubleclick
    subsetTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
          // A double click skips performAction, so taskInProgress is not set here; openSubset's
          // own guard refuses to open while another task runs.
          openSubset();
        }
      }
    });

    // make draggable
    subsetTable.setDragEnabled(true);
    // The custom handler sets what a drag exports from the table.
    subsetTable.setTransferHandler(new SubsetResultTransferHandler());

    JScrollPane tableScrollPane =
            new JScrollPane(subsetTable);

    // list panel
    JPanel subsetsPanel = new JPanel(new BorderLayout());
    subsetsPanel.add(btnPanel, BorderLayout.NORTH);
    subsetsPanel.add(tableScrollPane, BorderLayout.CENTER);
    subsetsPanel.setBorder(BorderFactory.createTitledBorder("Subsets"));

    // top panel
    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.add(filterPanel, BorderLayout.NORTH);
    topPanel.add(subsetsPanel, BorderLayout.CENTER);

    // subset detail view panel
    subsetDetailModel = new SubsetDetailModel();
    subsetDetailView = new SubsetDetailView();
    subsetDetailView.setModel(subsetDetailModel);
    subsetDetailView.setBorder(
            BorderFactory.createTitledBorder("Detail"));

    // split pane
    JSplitPane splitPane = new JSplitPane(
            JSplitPane.VERTICAL_SPLIT, topPanel, subsetDetailView);
    splitPane.setBorder(BorderFactory.createEtchedBorder());
    splitPane.setDividerSize(6);
    splitPane.setOneTouchExpandable(true);
    // A weight of 1.0 gives all extra height to the top panel when the split pane grows.
    splitPane.setResizeWeight(1.0);
    splitPane.setDividerLocation(pref.getInt(DIV_LOC_PROP, 175));
    splitPane.addPropertyChangeListener(
            JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent pce) {
        Object value = pce.getNewValue();
        if (value instanceof Integer) {
          pref.putInt(DIV_LOC_PROP, ((Integer) value).intValue());
        }
      }
    });

    /* main buttons */

    // apply
    applyBtn = new JButton("Apply");
    // Apply stays disabled until the detail model reports a changed subset.
    applyBtn.setEnabled(false);
    applyBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        performAction(ae);
      }
    });

    // close
    closeBtn = new JButton("Close");
    closeBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        onCancel();
      }
    });

    JPanel closePanel = new JPanel();
    closePanel.add(applyBtn);
    closePanel.add(closeBtn);

    /* add components to main panel */
    JPanel mainPanel = getMainPanel();
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(splitPane, BorderLayout.CENTER);
    mainPanel.add(closePanel, BorderLayout.SOUTH);

    getStatusBar().clearStatus();
    // Must stay last: updatePanelUI reads every button, the table and subsetDetailModel, which all
    // exist only from this point on.
    updatePanelUI();
  }

  /**
   * Maps the first selected view row through the sorter; for example, if view row 0 shows model
   * row 4, the subset at model index 4 is returned. Returns null when nothing is selected.
   */
  public Subset getSelectedSubset() {
    int[] selectedRows = subsetTable.getSelectedRows();
    int modelIdx;

    if (selectedRows.length > 0) {
      modelIdx = subsetTableSorter.modelIndex(selectedRows[0]);
      return subsetTableModel.getSubsetAt(modelIdx);
    } else {
      return null;
    }
  }

  private void subsetTable_selectionChanged(ListSelectionEvent lse) {

    // Skips the intermediate events fired while the selection is still moving, so the detail model
    // is rebuilt once per settled selection.
    if (lse.getValueIsAdjusting()) {
      return;
    }

    if (subsetDetailModel != null) {
      subsetDetailModel.removePropertyChangeListener(
              subsetDetailChangeListener);
    }

    Subset subset = getSelectedSubset();
    if (subset != null) {
      subsetDetailModel = new SubsetDetailModel(subset);
      subsetDetailModel.addPropertyChangeListener(subsetDetailChangeListener);
      subsetDetailView.setModel(subsetDetailModel);
      getStatusBar().
              clearStatus("Click Edit button or Double Click to Edit Subset");
    } else {
      // An empty model instead of null keeps updatePanelUI's isSubsetChanged call valid when
      // nothing is selected.
      subsetDetailModel = new SubsetDetailModel();
      subsetDetailView.setModel(subsetDetailModel);
      getStatusBar().clearStatus();
    }

    // Recomputes Apply and the row buttons against the new model and selection.
    updatePanelUI();
  }

  /**
   * Builds an expression editor model for the selected subset and shows it in a 500x400 panel
   * through BeanContext.
   */
  private void openSubset() {

    if (taskInProgress) {
      return;
    }

    Subset subset = getSelectedSubset();
    if (subset == null) {
      return;
    }

    getStatusBar().clearStatus();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    try {
      // A subset taken from the table may have no expression; in that case the full subset is
      // fetched by id and replaces the local one before editing.
      if (subset.getExpression() == null) {
        // expression not loaded, fetch the full subset
        subset = DTSAppManager.getQuery().getSubsetQuery().fetch(subset.getId());
      } else {
        // subset already carries its expression
        Object arg = null;
      }

      SETreeEditorModel treeEditorModel = new SETreeEditorModel();
      treeEditorModel.editSubset(subset);

      SETreeEditor ed = new SETreeEditor();
      ed.setModel(treeEditorModel);

      BeanContext.getInstance().showPanel(ed, "Subset Expression Editor",
              500, 400, true);
    } catch (Exception ex) {
      BeanContext.handleException("Error opening Subset Expression Editor",
              ex);
    } finally {
      // Resetting the cursor in finally means a failed fetch or editor creation still restores it.
      setCursor(Cursor.getDefaultCursor());
    }
  }

  private void performAction(ActionEvent event) {

    // Captured as final so the anonymous worker can compare it with the button fields.
    final Object source = event.getSource();

    // common UI processing
    taskInProgress = true;
    getStatusBar().clearStatus();
    updatePanelUI();

    // construct picks the task by comparing the source with each button; a source that matches
    // none does nothing and still returns "DONE".
    subsetWorker = new DTSSwingWorker() {

      SubsetTaskHandler subsetTaskHandler = null;

      final Runnable doInterrupt = new Runnable() {
        public void run() {
          finished();
        }
      };

      // worker thread
      public Object construct() {

        Categories.ui().debug("Subset Worker started.");

        // Reset on each run so finished ends only a handler created by this run.
        subsetTaskHandler = null;
        if (source == applyBtn) {
          doApply();
        } else if (source == refreshBtn) {

          // new SubsetTaskHandler
          subsetTaskHandler = new SubsetTaskHandler();
          try {
            // When start fails, construct returns "FAILED" without refreshing; the handler field
            // is already set, so finished still calls end on it.
            subsetTaskHandler.start();
          } catch (DTSException dtse) {
            Categories.ui().error("Error while starting subset refresh.", dtse);
            return "FAILED";
          }

          doRefresh(subsetTaskHandler); // refresh
        } else if (source == reviewBtn) {
          doReview();
        } else if (source == exportBtn) {
          doExport();
        } else if (source == deleteBtn) {
          doDelete();
        } else if (source == editBtn) {
          taskInProgress = false; // openSubset() returns early while a task is in progress
          openSubset();
        }

        return "DONE";
      }

      // interrupt thread
      public void interrupt() {

        Categories.ui().debug("Subset Worker interrupted.");
        super.interrupt();

        // let work complete in background thread, run finished() in eventThread
        SwingUtilities.invokeLater(doInterrupt);
      }

      // this method runs in the event thread
      public void finished() {

        // clean-up
        if (subsetTaskHandler != null) {
          try {
            // Ends the task handler that the refresh branch started; a failure here is only logged
            // as a warning.
            subsetTaskHandler.end();
          } catch (DTSException dtse) {
            Categories.ui().warn("Error while ending subset task.", dtse);
          }
        }

        // common UI processing
        taskInProgress = false;
        updatePanelUI();

        Categories.ui().debug("Subset Worker finished.");
      }
    };

    subsetWorker.start();
  }

  /**
   * Locks or unlocks the whole main panel, then sets each button: Close stays enabled so a running
   * task can be cancelled, Apply needs no running task and an unsaved change, and the other five
   * need no running task and a selected row.
   */
  private void updatePanelUI() {

    enableComponents(getMainPanel(), !taskInProgress);

    applyBtn.setEnabled(!taskInProgress && subsetDetailModel.isSubsetChanged());
    closeBtn.setEnabled(true);

    boolean isSubsetSelected = subsetTable.getSelectedRow() > -1;

    refreshBtn.setEnabled(!taskInProgress && isSubsetSelected);
    reviewBtn.setEnabled(!taskInProgress && isSubsetSelected);
    exportBtn.setEnabled(!taskInProgress && isSubsetSelected);
    deleteBtn.setEnabled(!taskInProgress && isSubsetSelected);
    editBtn.setEnabled(!taskInProgress && isSubsetSelected);

    revalidate();
  }

  /**
   * Walks the tree depth first, setting children before their parent; only JComponent children
   * that have children are recursed into.
   */
  private void enableComponents(JComponent container, boolean enable) {

    Component[] components = container.getComponents();

    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof JComponent) {
        JComponent component = (JComponent) components[i];
        if (component.getComponentCount() > 0) {
          enableComponents(component, enable);
        }
      }
      components[i].setEnabled(enable);
    }
  }

  /**
   * Runs on the caller's thread, setting taskInProgress around the table reload so the panel stays
   * locked meanwhile; any failure is wrapped in a DTSValidationException and reported, and the
   * flag is cleared on both paths.
   */
  private void doSearch(DataTypeFilter searchFilter) {

    // common UI processing
    taskInProgress = true;
    updatePanelUI();
    getStatusBar().startProgress("Searching ...", 0, 100);

    try {

      subsetTableModel.setFilter(searchFilter);
      subsetTableModel.refresh();

      getStatusBar().endProgress("Searching ... done!", true);

    } catch (Exception e) {
      getStatusBar().clearStatus();
      BeanContext.handleException("Search Error",
              new DTSValidationException(e));
    }

    // common UI processing
    taskInProgress = false;
    updatePanelUI();
  }

  /**
   * Asks for confirmation, then rebuilds the data of the single selected subset through the
   * handler and reloads only that subset's row in the table model.
   */
  private void doRefresh(SubsetTaskHandler subsetTaskHandler) {

    Subset subset = getSelectedSubset();
    if (subset == null) {
      return;
    }

    // confirm refresh operation
    if (JOptionPane.showConfirmDialog(this,
            "Do you want to refresh data of Subset\n" + subset.getName(),
            "Refresh Subset Data", JOptionPane.OK_CANCEL_OPTION)
            != JOptionPane.OK_OPTION) {
      return;
    }

    getStatusBar().startProgress("Refreshing subset data ...", 0, 100);
    try {
      // refresh the data
      subsetTaskHandler.buildSubset(new int[]{subset.getId()});
      // refresh the row in the sub table
      subsetTableModel.refresh(subset.getId());
      getStatusBar().endProgress("Refreshing subset data ... done!", true);
    } catch (DTSException dtse) {
      getStatusBar().clearStatus();
      // After a cancel, interrupt has already run finished and cleared taskInProgress, so an error
      // caused by the cancel is not shown.
      if (taskInProgress) { // ignore error if canceled
        BeanContext.handleException(
                "Error refreshing subset: " + subset.getName(), dtse);
      }
    }
  }

  /**
   * Opens a 400x300 preview panel for the selected subset and reports progress in the status bar.
   */
  private void doReview() {

    Subset subset = getSelectedSubset();
    if (subset == null) {
      return;
    }

    getStatusBar().startProgress("Creating subset review ...", 0, 100);

    try {
      SubsetPreviewPanel previewPanel = new SubsetPreviewPanel(subset);
      BeanContext.getInstance().showPanel(
              previewPanel, "Review Of Subset: " + subset.getName(),
              400, 300, true);
      getStatusBar().endProgress("Creating subset review ... done!", true);
    } catch (Exception e) {
      getStatusBar().clearStatus();
      BeanContext.handleException(
              "Error reviewing subset: " + subset.getName(), e);
    }
  }

  /**
   * Opens the export wizard for the selected subset; unlike the other actions it shows no progress
   * in the status bar.
   */
  private void doExport() {

    Subset subset = this.getSelectedSubset();
    if (subset == null) {
      return;
    }

    try {
      SubsetExportModel exportModel = new SubsetExportModel(subset);
      SubsetExportWizard wizard = new SubsetExportWizard(exportModel);
      wizard.show();
    } catch (Exception e) {
      BeanContext.handleException(
              "Error exporting subset: " + subset.getName(), e);
    }
  }

  /**
   * Deletes the selected subset by id after an OK/Cancel confirmation; only OK goes on to the
   * delete.
   */
  private void doDelete() {

    Subset subset = getSelectedSubset();
    if (subset == null) {
      return;
    }

    // confirm delete operation
    if (JOptionPane.showConfirmDialog(this,
            "Do you want to delete Subset\n" + subset.getName(),
            "Delete Subset", JOptionPane.OK_CANCEL_OPTION)
            != JOptionPane.OK_OPTION) {
      return;
    }

    // delete subset
    getStatusBar().startProgress("Deleting subset ...", 0, 100);
    try {
      DTSAppManager.getQuery().getSubsetQuery().delete(subset.getId());
      getStatusBar().endProgress("Deleting subset ... done!", true);
    } catch (DTSException dtse) {
      getStatusBar().clearStatus();
      BeanContext.handleException(
              "Error deleting subset " + subset.getId(), dtse);
    }
  }

  /**
   * Saves the current detail model whatever row is selected; on failure the message names the
   * model's subset id.
   */
  private void doApply() {

    // update subset name
    getStatusBar().startProgress("Saving subset ...", 0, 100);

    try {
      subsetDetailModel.saveSubset();
      getStatusBar().endProgress("Saving subset ... done!", true);
    } catch (DTSException dtse) {
      getStatusBar().clearStatus();
      BeanContext.handleException("Error updating name for subset " +
              subsetDetailModel.getId(), dtse);
    }
  }

  /**
   * Asks for confirmation only when getVetoCloseDescriptor returns a descriptor, and then
   * interrupts the latest worker before closing.
   */
  protected void onCancel() {

    VetoCloseDescriptor vcd = getVetoCloseDescriptor();
    if (vcd != null) {
      String title = "Unsaved Changes";
      String msg = "Changes have not been saved. Do you still want to close?";
      // This literal must match the message set in getVetoCloseDescriptor, or a running task gets
      // the unsaved-changes wording.
      if ("Task in progress".equals(vcd.getMessage())) {
        title = "Task in Progress";
        msg = "A subset task is in progress. Do you still want to close?";
      }
      if (JOptionPane.showConfirmDialog(this, msg, title,
              JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
        return;
      }
      if (subsetWorker != null) {
        subsetWorker.interrupt();
      }
    }
    super.onCancel();
  }

  /**
   * Vetoes only while visible, and a running task takes priority over unsaved changes; the Apply
   * button's enabled state stands in for unsaved changes.
   */
  protected VetoCloseDescriptor getVetoCloseDescriptor() {
    if (isVisible()) {
      if (taskInProgress) {
        return new VetoCloseDescriptor(this, getTitle(), "Task in progress");
      } else if (applyBtn.isEnabled()) { // only enabled on unsaved changes
        return new VetoCloseDescriptor(this, getTitle(), "Unsaved changes");
      }
    }
    return null;
  }


  protected void addListeners() {
    // Registers the table model with the subset query so it receives subset events;
    // removeListeners must undo exactly this registration.
    DTSAppManager.getQuery().getSubsetQuery().addSubsetListener(subsetTableModel);
  }

  protected void removeListeners() {
    DTSAppManager.getQuery().getSubsetQuery().removeSubsetListener(subsetTableModel);
  }


  /**
   * Exports the selected subset on drag, together with the text of the selected cell.
   */
  private class SubsetResultTransferHandler extends TransferHandler {

    public int getSourceActions(JComponent c) {
      return COPY_OR_MOVE;
    }

    protected Transferable createTransferable(JComponent c) {

      // get selected row
      int row = subsetTable.getSelectedRow();
      // With no selected row there is nothing to drag, so returning null stops the transfer.
      if (row == -1) {
        return null;
      }

      // get subset
      int modelIdx = subsetTableSorter.modelIndex(row);
      Subset subset = subsetTableModel.getSubsetAt(modelIdx);
      SubsetTransferable t = new SubsetTransferable(subset);

      // add clicked on cell value to transferable
      int col = subsetTable.getSelectedColumn();
      Object value = subsetTable.getValueAt(row, col);
      // A null cell leaves the transferable's string value unset, and only the subset is carried.
      if (value != null) {
        t.setStringValue(value.toString());
      }

      return t;
    }
  }
}
