/*
 * A Swing panel that lists subsets with a check-box column, lets the user mark which ones to
 * build, and builds the marked ones on a background thread. The constructor lays out the widgets
 * first and then fills the table, because filling needs the table that layout creates. Clicking a
 * row flips its mark through the selection listener, and the four select buttons rewrite every
 * mark at once. The build path collects the marked rows, asks for confirmation and runs a
 * SwingWorker that shows progress in the status bar. When the worker finishes, it reports the
 * results and ends the panel with code 0; Cancel ends it with code 1.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.beans.dts.uielements.TaskSessionPanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 *  Subset update dialog - Allows user to builds subsets.
 *
 *
 */
public class SubsetUpdatePanel extends TaskSessionPanel {

    /**
     * Labels and messages are read from the resource bundle once, when the class initializes;
     * CONFIRM_MESS, BUILDING_MESS and BUILT_MESS are MessageFormat patterns whose arguments are
     * filled in by the build code.
     */
    private static String SUBSET = resourceBundle.getString("Common.Subset");
    private static String CURRENT = resourceBundle.getString("Subset.Current");
    private static String PROMPT = resourceBundle.getString("Subset.Message.Build");
    private static String BUILD = resourceBundle.getString("Subset.Build");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
    private static String SELECT_ALL = resourceBundle.getString("Subset.Button.SelectAll");
    private static String UNSELECT_ALL = resourceBundle.getString("Subset.Button.UnselectAll");
    private static String SELECT_CURRENT = resourceBundle.getString("Subset.Button.SelectCurrent");
    private static String SELECT_NONCURRENT = resourceBundle.getString("Subset.Button.SelectNonCurrent");
    private static String CONFIRM_MESS = resourceBundle.getString("Subset.Message.ConfirmBuild");
    private static String CONFIRM_TITLE = resourceBundle.getString("Subset.Title.ConfirmBuild");
    private static String BUILDING_MESS = resourceBundle.getString("Subset.Message.Building");
    private static String BUILT_MESS = resourceBundle.getString("Subset.Message.Built");
    private static String ERROR_MESS = resourceBundle.getString("Subset.Message.BuildError");
    private static String LOAD_ERROR = resourceBundle.getString("Subset.Error.Load");
    private static String BUILD_ERROR = resourceBundle.getString("Subset.Error.Build");
    private static String NO_SUBSETS_ERROR = resourceBundle.getString("Subset.Error.NoSubsets");
    private static String DONE_TITLE = resourceBundle.getString("Subset.Title.BuildComplete");
    private static String ERROR_TITLE = resourceBundle.getString("Subset.Title.BuildError");
    private static String UPDATE_TIP = resourceBundle.getString("Subset.Update.Tip");

    /**
     * Buttons are kept as fields so that enableButtons can switch them all off while a build runs,
     * and so that buildBtn can be made the default button.
     */
    private JButton selectBtn;
    private JButton unselectBtn;
    private JButton currentBtn;
    private JButton nonCurrentBtn;
    private JButton buildBtn;
    private JButton cancelBtn;
    /**
     * Column 0 holds the Boolean build mark, column 1 a SubsetEntry and column 2 the Boolean
     * current flag; the model is replaced in load, so readers always go through table.getModel().
     */
    private JTable table;

    /**
       Constructor.
       */
    public SubsetUpdatePanel(List<Subset> subsets) {
        // Order matters: initialize creates the table and buttons that load and setDefaultButton
        // use.
        initialize();
        load(subsets);
    }

    /**
       Prepares the GUI.
       */
    private void initialize() {
        JPanel panel = getMainPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        JPanel innerPanel = new JPanel(new BorderLayout());
        innerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        innerPanel.add(new JLabel(PROMPT), BorderLayout.CENTER);
        panel.add(innerPanel, BorderLayout.PAGE_START);

        innerPanel = new JPanel(new BorderLayout());
        table = getSubsetTable();
        innerPanel.setBorder(BorderFactory.createEtchedBorder());
        innerPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        panel.add(innerPanel, BorderLayout.CENTER);

        innerPanel = new JPanel(new BorderLayout());
        innerPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 5, 0));
        innerPanel.add(getBtnPanel(), BorderLayout.CENTER);
        panel.add(innerPanel, BorderLayout.PAGE_END);

        // Set preferred size
        Dimension dim = panel.getPreferredSize();
        // The width is pinned at 400 while the height is the layout's preferred height, taken
        // after all children are added.
        panel.setMinimumSize(new Dimension(400, dim.height));
        panel.setPreferredSize(new Dimension(400, dim.height));

        // Set default buton
        setDefaultButton(buildBtn);

    }

    private void load(List<Subset> subsetList) {
        // Setting a model rebuilds the table's columns from it by default, so the column widths
        // must be applied after this call, not before.
        table.setModel(makeTableModel(subsetList));
        setTableColumnWidths();
    }

    /**
       Return true if the subset is at the current build.
       */
    private boolean isCurrent(Subset subset) {
        // With no data-created time, the subset has never been built and counts as not current;
        // otherwise, modified 100 and created 150 gives current, while modified 200 and created
        // 150 does not.
        if (subset.getDataCreatedTime() == null) return false;
        return (subset.getModifiedTime() <= subset.getDataCreatedTime());
    }

    /**
       Return true if a subset is writable and the user is
       allowed to write it.
       */
    protected boolean isWritable(Subset subset) {
        return subset.isWritable() && SubsetManager.isWritePermissibleSubset(subset.getId());
    }

    /**
       Returns the table of subsets.
       */
    private JTable getSubsetTable() {
        JTable table = new JTable();
        table.setShowGrid(false);
        // With row selection off and no editable cells, a click still updates the selection model,
        // and the listener below turns that into a toggle of the build mark; single-interval mode
        // lets a drag toggle a contiguous run of rows.
        table.setRowSelectionAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Waiting for the adjusting events to stop means a drag toggles each row once, not
                // once per intermediate event.
                if (!e.getValueIsAdjusting()) toggleSelectedRows();
            }
        });
        table.getTableHeader().setToolTipText(UPDATE_TIP);
        return table;
    }

    /**
       Returns a TableModel that depends on the subsets in the list.
       */
    protected TableModel makeTableModel(List<Subset> subsets) {
        String[] colNames = {BUILD, SUBSET, CURRENT};
        // Every row starts marked for build, and the current flag is computed once here, so it
        // reflects the subsets as loaded.
        TableModel tableModel = new UpdateTableModel(colNames, subsets.size());
        for (int j = 0; j < subsets.size(); j++) {
            tableModel.setValueAt(new Boolean(true), j, 0);
            tableModel.setValueAt(new SubsetEntry(subsets.get(j)), j, 1);
            tableModel.setValueAt(new Boolean(isCurrent(subsets.get(j))), j, 2);
        }
        return tableModel;
    }

    /**
       Sets the minimum and maximum column widths.
       */
    protected void setTableColumnWidths() {
        // Equal minimum and maximum widths fix the two check-box columns at 40 and 50, while the
        // name column ranges from 100 to 1000 and takes the remaining width.
        int[] minColWids = {40, 100, 50};
        int[] maxColWids = {40, 1000, 50};
        TableColumnModel cm = table.getColumnModel();
        for (int i = 0; i < minColWids.length; i++) {
            cm.getColumn(i).setMinWidth(minColWids[i]);
            cm.getColumn(i).setMaxWidth(maxColWids[i]);
        }
    }

    /**
       Scroll to the given row in the subset table.
       */
    private void scrollRowToVisible(int row) {
        // Make sure the row is in the table.
        if (table.getRowCount() <= row) return;
        // Scroll to selected row.
        table.scrollRectToVisible(table.getCellRect(row, 0, false));
    }

    /**
       Table model for subset table.
       */
    class UpdateTableModel extends DefaultTableModel {

        /**
         * A Boolean column class makes JTable render check boxes in columns 0 and 2; the array has
         * exactly three entries, so the model must not gain a fourth column.
         */
        private Class[] classes = new Class[]{Boolean.class, Object.class, Boolean.class};

        public UpdateTableModel(String[] columnNames, int rowCount) {
            super(columnNames, rowCount);
        }

        public Class getColumnClass(int colIndex) {
            return classes[colIndex];
        }

        public boolean isCellEditable(int row, int col) {
            // No cell is editable, so clicks never open an editor; the marks change only through
            // the selection listener and the buttons.
            return false;
        }
    }

    /**
       Toggle the selection of the selected tabel rows.
       */
    private void toggleSelectedRows() {
        int[] rows = table.getSelectedRows();
        for (int row : rows) {
            if (row >= 0) {
                // Column 0 must always hold a Boolean, or this cast fails.
                boolean b = ((Boolean) table.getModel().getValueAt(row, 0)).booleanValue();
                table.getModel().setValueAt(new Boolean(!b), row, 0);
            }
        }
        // Clearing lets a second click on the same row fire a new event; the event fired by
        // clearing finds no selected rows, so nothing is toggled twice.
        table.clearSelection();
    }

    /**
       Select/unselect all rows.
       */
    private void selectAllRows(boolean b) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // The boolean is autoboxed, which keeps column 0 holding Boolean values.
        for (int row = 0; row < model.getRowCount(); row++)
            model.setValueAt(b, row, 0);
    }

    /**
       Select the current (or, if b is false, the non-current) rows.
       */
    private void selectCurrentRows(boolean b) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        for (int row = 0; row < model.getRowCount(); row++) {
            boolean current = ((Boolean) model.getValueAt(row, 2)).booleanValue();
            // Every mark is overwritten, not added to: with b false, current rows become unmarked
            // and non-current rows marked.
            model.setValueAt(current == b, row, 0);
        }
    }

    /**
       Returns a panel with the select, build and cancel buttons.
       */
    private JPanel getBtnPanel() {
        selectBtn = new JButton(SELECT_ALL);
        selectBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectAllRows(true);
            }
        });
        unselectBtn = new JButton(UNSELECT_ALL);
        unselectBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectAllRows(false);
            }
        });
        currentBtn = new JButton(SELECT_CURRENT);
        currentBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectCurrentRows(true);
            }
        });
        nonCurrentBtn = new JButton(SELECT_NONCURRENT);
        nonCurrentBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectCurrentRows(false);
            }
        });
        buildBtn = new JButton(BUILD);
        buildBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doBuild();
            }
        });
        cancelBtn = new JButton(CANCEL);
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        });
        JPanel btnPanel = new JPanel(new BorderLayout());
        JPanel panel = new JPanel();
        // The top row puts the select and unselect buttons at the left, and the glue pushes the
        // current and non-current buttons to the right; the bottom panel's default flow layout
        // centres Build and Cancel.
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.add(selectBtn);
        panel.add(unselectBtn);
        panel.add(Box.createHorizontalGlue());
        panel.add(currentBtn);
        panel.add(nonCurrentBtn);
        btnPanel.add(panel, BorderLayout.PAGE_START);
        panel = new JPanel();
        panel.add(buildBtn);
        panel.add(cancelBtn);
        btnPanel.add(panel, BorderLayout.PAGE_END);
        return btnPanel;
    }

    /**
       Enable/disable the buttons.
       */
    private void enableButtons(boolean b) {
        // Called with false just before a build starts, so that no second build or cancel can
        // begin while the worker runs; done ends the panel without switching them back on.
        selectBtn.setEnabled(b);
        unselectBtn.setEnabled(b);
        currentBtn.setEnabled(b);
        nonCurrentBtn.setEnabled(b);
        buildBtn.setEnabled(b);
        cancelBtn.setEnabled(b);
    }

    /**
       Build the selected subsets.
       */
    private void doBuild() {
        // Get list of selected subsets.
        final ArrayList<Subset> selectedList = new ArrayList<Subset>();
        // Marked subsets are gathered in table order, which sets both the build order and the
        // progress numbering.
        TableModel model = table.getModel();
        for (int row = 0; row < model.getRowCount(); row++)
            if (((Boolean) model.getValueAt(row, 0)).booleanValue())
                selectedList.add(((SubsetEntry) model.getValueAt(row, 1)).getSubset());
        // Check if any subsets selected.
        if (selectedList.size() == 0) {
            // With nothing marked, the user sees an error and no confirmation or build follows.
            JOptionPane.showMessageDialog(this, NO_SUBSETS_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The count becomes argument 0 of the confirm pattern; any answer other than OK, closing
        // the dialog included, aborts.
        String mess = MessageFormat.format(CONFIRM_MESS, new Object[]{selectedList.size()});
        if (JOptionPane.showConfirmDialog(this, mess, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION)
            return;

        // Create an action that will perform the work
        SwingWorker<List<String>, Integer> worker = new SwingWorker<List<String>, Integer>() {
            // Holds the names of subsets whose build threw; done reads it back through get().
            List<String> exceptions = new ArrayList<String>();

            public List<String> doInBackground() throws Exception {
                Thread.yield();
                DTSQuery query = DTSAppManager.getDtsQuery();
                for (int idx = 0; idx < selectedList.size(); idx++) {
                    try {
                        // The index is published before the build call, so the status bar names
                        // the subset in progress; each failure is caught per subset, so the rest
                        // still build.
                        publish(new Integer[]{idx});
                        query.getSubsetQuery().build(selectedList.get(idx).getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        exceptions.add(selectedList.get(idx).getName());
                    }
                }
                try {
                    // The query is closed once after the loop; a failure to close is only logged
                    // and does not count as a failed build.
                    query.close();
                } catch (Exception e) {
                    Categories.ui().warn("Subset build failed to close - " + e.getMessage());
                }
                return exceptions;
            }

            public void done() {
                try {
                    List<String> errors = get();
                    // For example, 5 selected with 2 failures gives 3 built.
                    int nbuilt = selectedList.size() - errors.size();
                    String mess = MessageFormat.format(BUILT_MESS, nbuilt);
                    getStatusBar().endProgress(mess, true);
                    // A modify event is fired even when some builds failed, so listeners see any
                    // subsets that did build.
                    DTSAppManager.getDtsQuery().getSubsetQuery().fireSubsetEvent(new SubsetEvent(this, SubsetEvent.ACTION_MODIFY, 0));
                    if (errors.size() == 0) {
                        JOptionPane.showMessageDialog(SubsetUpdatePanel.this, mess, DONE_TITLE, JOptionPane.PLAIN_MESSAGE);
                    } else {
                        // Each failed name goes on its own indented line under the error message.
                        mess += "\n" + ERROR_MESS;
                        for (String name : errors) {
                            mess += "\n   " + name;
                        }
                        JOptionPane.showMessageDialog(SubsetUpdatePanel.this, mess, DONE_TITLE, JOptionPane.PLAIN_MESSAGE);
                    }
                } catch (Exception e) {
                    // Reached if get() throws because the background work itself failed or was
                    // interrupted; the status is cleared and the error is passed to the shared
                    // handler.
                    getStatusBar().clearStatus();
                    BeanContext.handleException(BUILD_ERROR, e);
                }
                // Runs on success and on failure alike, ending the panel with code 0, as opposed
                // to cancel's 1.
                panelComplete(0);
            }

            @Override
            protected void process(List<Integer> indices) {
                // Several published indices may arrive together, and each overwrites the status
                // message, so the last one stays; index 0 of 4 subsets shows as 1 of 4.
                for (int index : indices) {
                    getStatusBar().setMessage(MessageFormat.format(BUILDING_MESS, index + 1, selectedList.size(), selectedList.get(index).getName()));
                }
            }
        };

        // Start progress and run the worker thread.
        getStatusBar().startProgress("", 0, selectedList.size());
        // Buttons are disabled before the worker is queued, so no click can slip in between.
        enableButtons(false);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                worker.execute();
            }
        });
    }

    /**
       Perform the cancel function.
       */
    protected void doCancel() {
        // Ends the panel with code 1 without building anything.
        panelComplete(1);
    }

}
