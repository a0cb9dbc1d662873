/*
 * A table header for a grid editor keeps the shown columns, their order and the sort key in step
 * with a saved GridEditorConfig. The constructor installs a right-click popup with remove,
 * batch-edit and configure actions, a renderer that adds icons and a sorter listener, then loads
 * the saved configuration. loadConfig builds a fresh column model from the config's attribute
 * objects, adding each column to both the column model and the GridTableModel, and listens for
 * removals and moves. Those events and user sort changes call saveConfig, which later rebuilds the
 * config from the current header through getHeaderConfig and stores it. The loadingSort flag and
 * table.isLoading() stop sort changes made while loading from being saved back.
 */
package com.eltelor.beans.dts.grideditor;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.grideditor.beans.GridState;
import com.eltelor.beans.dts.grideditor.config.EditorConfigDialog;
import com.eltelor.beans.dts.grideditor.config.GridEditorConfig;
import com.eltelor.beans.dts.grideditor.editors.BatchEditDialog;
import com.eltelor.beans.dts.uielements.IconProvider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Table Header for GridEditor
 */

public class GridTableHeader extends JTableHeader {
    /**
     * Loaded once when the class initialises; every menu label and message below comes from it, so
     * a missing key fails at class load with a MissingResourceException.
     */
    protected static ResourceBundle resourceBundle =
            ResourceBundle.getBundle("dtseditor");
    private static String CONFIG_ITEM = resourceBundle.getString("GridEditor.Menu.ConfigColumns");
    private static String REMOVE_COL_ITEM = resourceBundle.getString("GridEditor.Menu.RemoveColumn");
    private static String EDIT_COL_ITEM = resourceBundle.getString("GridEditor.Menu.EditColumn");
    private static String REMOVE_COLUMN = resourceBundle.getString("GridEditor.Message.ConfirmRemoveColumn");
    private static String CONFIRM_TITLE = resourceBundle.getString("Common.Title.Confirm");
    private static String CONFIG_SAVED = resourceBundle.getString("GridEditor.Message.ConfigSaved");

    private static String LOADING_CONCEPTS = resourceBundle.getString("GridEditor.Message.LoadingConcepts");
    private static String LOADING_TERMS = resourceBundle.getString("GridEditor.Message.LoadingTerms");

    private static final boolean DEBUG = false;

    // min/ideal/max
    private static final int[] NAME_WIDTHS = { 100, 150, 999 };
    /**
     * addColumn reads each width array as minimum, preferred and maximum pixels; this set keeps
     * short code, id and flag columns between 50 and 200.
     */
    private static final int[] COMMON_WIDTHS = { 50, 50, 200 };
    private static final int[] ATTRIBUTE_WIDTHS = { 100, 150, 999 };

    /**
     * The header shares this table's column model, and loadConfig replaces both together.
     */
    private final GridEditorTable table;
    /**
     * The configuration last loaded or saved; getHeaderConfig takes its property and association
     * qualifier lists from here, since the columns do not hold them.
     */
    private GridEditorConfig gridConfig;

    /**
     * One popup serves every column; the column it acts on is popupIdx, set by the mouse handler
     * just before the popup is shown.
     */
    private JPopupMenu headerPopup;
    private JMenuItem editColItem;
    private JMenuItem configItem;
    private JMenuItem remColItem;

    /**
     * The table must already have its row sorter, because a listener is added to it; loadConfig
     * runs last, after the popup items exist.
     */
    GridTableHeader(GridEditorTable gridEditorTable) {
        super(gridEditorTable.getColumnModel());
        table = gridEditorTable;

        addMouseListener(new HeaderMouseHandler());

        // Wrapping the existing default renderer keeps the look-and-feel header appearance while
        // HeaderRenderer adds the icon.
        setDefaultRenderer(new HeaderRenderer(getDefaultRenderer()));

        table.getRowSorter().addRowSorterListener(new RowSorterListener() {
            public void sorterChanged(RowSorterEvent evt) {
                // Only user sort changes are saved: changes are skipped while the table loads and
                // while loadConfig sets the sort keys, otherwise loading would at once write the
                // config back.
                if ((evt.getType() == RowSorterEvent.Type.SORT_ORDER_CHANGED) && (!table.isLoading()) && (!loadingSort)) {
                    saveConfig("sort change");
                }
            }
        });

        headerPopup = new JPopupMenu();
        remColItem = new JMenuItem(REMOVE_COL_ITEM);
        remColItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // ignore if editing
                if (table.isEditingActive()) {
                    return;
                }
                // popupIdx is the view index of the right-clicked column.
                removeColumn(popupIdx);
            }
        });

        headerPopup.add(remColItem);

        editColItem = new JMenuItem(EDIT_COL_ITEM);
        editColItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // ignore if editing
                if (table.isEditingActive()) {
                    return;
                }
                table.setEditOpen(true);
                BatchEditDialog.showDialog(table, popupIdx);
            }
        });

        headerPopup.add(editColItem);

        configItem = new JMenuItem(CONFIG_ITEM);
        configItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // ignore if editing
                if (table.isEditingActive()) {
                    return;
                }
                // The dialog gets a fresh snapshot of the header state; a null result leaves the
                // table and the saved config unchanged.
                GridEditorConfig config = EditorConfigDialog.showDialog(table, getHeaderConfig());
                if (config != null) {
                    config.saveConfiguration();
                    table.showMessage(CONFIG_SAVED);
                    // The wait cursor and loading message are set first and refreshTable is
                    // deferred with invokeLater, so the event thread can paint them before the
                    // refresh runs; the cursor is reset afterwards.
                    setWaitCursor(true);
                    table.showMessage(table.getGridState().isConcept() ? LOADING_CONCEPTS : LOADING_TERMS);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            table.refreshTable(config);
                            table.showMessage(CONFIG_SAVED);
                            setWaitCursor(false);
                        }
                    });
                }
            }
        });

        headerPopup.add(configItem);

        // The cast selects the GridState overload, passing a null state to
        // GridEditorConfig.getConfiguration.
        loadConfig((GridState)null);
    }

    private void setWaitCursor(boolean wait) {
        // The cursor goes on the enclosing GridEditorPanel; with no such ancestor nothing changes.
        Container comp = getEnclosingPanel();
        if (comp != null) {
            comp.setCursor(wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) :
                            Cursor.getDefaultCursor());
        }
    }

    public String getToolTipText(MouseEvent me) {
        // getColumnIndexAtX gives -1 for a point past the last column, so no tooltip appears
        // there.
        int idx = columnModel.getColumnIndexAtX(me.getX());
        return (idx < 0) ? null : columnModel.getColumn(idx).getHeaderValue().toString();
    }

    GridEditorConfig getGridConfig() {
        return gridConfig;
    }

    /**
     * Columns are copied in current view order, so moves are captured, while the qualifier objects
     * from gridConfig are added as the same objects. The first sort key that is not UNSORTED is
     * stored as a view index: if model column 3 now shows at view position 1, the sort column
     * saved is 1. On reload loadConfig gives the columns model indexes 0, 1, 2 in saved order, so
     * that view index is again the model index.
     */
    private GridEditorConfig getHeaderConfig() {
        GridEditorConfig config = new GridEditorConfig(table.getGridState());
        for (int coln=0;coln<columnModel.getColumnCount();coln++) {
            TableColumn column = columnModel.getColumn(coln);
            ColumnObject oldObject = (ColumnObject)column.getHeaderValue();
            ColumnObject newObject = new ColumnObject(oldObject);
            config.getAttributeObjects().add(newObject);
        }
        for (ColumnObject obj : gridConfig.getPropQualObjects()) {
            config.addPropQualObject(obj);
        }
        for (ColumnObject obj : gridConfig.getAssnQualObjects()) {
            config.addAssnQualObject(obj);
        }
        TableRowSorter<GridTableModel> sorter =
                (TableRowSorter)table.getRowSorter();
        // With no sort keys, or only UNSORTED ones, the sort fields stay as the new config set
        // them.
        for (int idx=0;idx<sorter.getSortKeys().size();idx++) {
            if (sorter.getSortKeys().get(idx).getSortOrder() != SortOrder.UNSORTED) {
                int col = sorter.getSortKeys().get(idx).getColumn();
                config.setSortColumn(columnModelToView(col));
                config.setSortOrder(sorter.getSortKeys().get(idx).getSortOrder());
                break;
            }
        }
        return config;
    }

    /**
     * @param modelIndex the model index of a column
     * @return the current view index of the given column, or -1 if it is not shown
     */
    public int columnModelToView(int modelIndex) {
        // Linear search over the view; a model column that is not shown gives -1.
        for (int viewIdx = 0; viewIdx < table.getColumnCount(); viewIdx++) {
            TableColumn col = table.getColumnModel().getColumn(viewIdx);
            if (col.getModelIndex() == modelIndex) {
                return viewIdx;
            }
        }
        return -1;
    }

    private void saveConfig(final String mess) {
        // Deferred so the save runs after the column-model event or sort change has finished,
        // including removeColumn's renumbering of model indexes.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                // save new config
                gridConfig = getHeaderConfig();
                gridConfig.saveConfiguration();
                table.showMessage(CONFIG_SAVED);
            }
        });
    }

    /**
     * View index of the right-clicked column, or the column count when the click lands past the
     * last column; read by the popup actions.
     */
    int popupIdx = -1;
    private class HeaderMouseHandler extends MouseAdapter {
        public void mouseClicked(MouseEvent me) {
            // Other buttons are left to the header's default handling.
            if (!SwingUtilities.isRightMouseButton(me)) {
                return;
            }
            // Selections are cleared even when the empty-table check below then shows no popup.
            table.clearAllSelections();
            popupIdx = columnModel.getColumnIndexAtX(me.getX());
            TableColumn column = (popupIdx >= 0) ? columnModel.getColumn(popupIdx) : null;
            if (table.getModel().getRowCount() == 0) {
                return;
            }
            // Remove appears only for a non-permanent column, and edit only for an editable column
            // in a writable table; configure is always offered.
            remColItem.setVisible((column != null) &&
                    !((ColumnObject)column.getHeaderValue()).isPermanent());
            editColItem.setVisible(table.isWritable() && (column != null) &&
                    (((ColumnObject)column.getHeaderValue()).isEditable()));
            // A click past the last column leaves column null, so only the configure item is
            // visible.
            if (popupIdx < 0) {
                popupIdx = columnModel.getColumnCount();
            }
            headerPopup.show((Component)(me.getSource()), me.getX(), me.getY());
        }
    }

    void loadConfig(GridState state) {
        GridEditorConfig config;
        // If reading the stored configuration throws, the error is reported through BeanContext
        // and an empty config for the state is used.
        try {
            config = GridEditorConfig.getConfiguration(state, table);
        } catch (Exception e) {
            BeanContext.handleException(e.getMessage(), e);
            config = new GridEditorConfig(state);
        }
        loadConfig(config);
    }

    /**
     * True only while loadConfig sets the sort keys, and checked by the sorter listener.
     */
    boolean loadingSort = false;

    @SuppressWarnings("Duplicates")
    void loadConfig(GridEditorConfig config) {
        gridConfig = config;
        boolean columnSelect = table.getColumnSelectionAllowed();
        table.clearAllSelections();
        // Each column's model index comes from the count at the time it is added, so columns here
        // get 0, 1, 2 in config order.
        setColumnModel(new DefaultTableColumnModel());
        for (ColumnObject obj : config.getAttributeObjects()) {
            addColumn(-1, obj, getColumnWidths(obj.getAttributeType()));
        }
        table.setColumnModel(columnModel);

        columnModel.addColumnModelListener(new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent me) {
                // don't save -  happens during expand
            }

            @Override
            public void columnRemoved(TableColumnModelEvent me) {
                saveConfig("columnRemoved from=" + me.getFromIndex() + " to " + me.getToIndex());
            }

            @Override
            public void columnMoved(TableColumnModelEvent me) {
                // During a drag, columnMoved fires with equal indexes while the column only shifts
                // on screen; only real reorders are saved.
                if (me.getFromIndex() != me.getToIndex()) {
                    saveConfig("columnMoved from=" + me.getFromIndex() + " to " + me.getToIndex());
                }
            }

            @Override
            public void columnMarginChanged(ChangeEvent event) {
                // don't save
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent event) {
                // don't save
            }
        });
        // The stored sort column is used as a model index, which matches because columns were just
        // created in saved order.
        if (config.getSortColumn() >= 0) {
            // setSortKeys fires its sort-order event at once, so the listener sees loadingSort as
            // true and does not save.
            loadingSort = true;
            TableRowSorter<GridTableModel> sorter =
                    (TableRowSorter)table.getRowSorter();
            List<RowSorter.SortKey> sortList = new ArrayList<>();
            sortList.add(new RowSorter.SortKey(config.getSortColumn(), config.getSortOrder()));
            sorter.setSortKeys(sortList);
            loadingSort = false;
        }
        table.setColumnSelectionAllowed(columnSelect);
    }

    /**
     * Unknown attribute types are logged and given the attribute widths.
     */
    private int[] getColumnWidths(DTSAttributeType type) {
        switch (type) {
            case TERM_NAME:
            case CONCEPT_NAME:
                return NAME_WIDTHS;

            case CONCEPT_CODE:
            case CONCEPT_ID:
            case PRIMITIVE_DEFINED:
            case KIND:
                return COMMON_WIDTHS;

            case TERM_PROPERTIES:
            case TERM_ASSOCIATIONS:
            case DEFINING_CONCEPTS:
            case SYNONYMS:
            case DEFINING_ROLES:
            case CONCEPT_PROPERTIES:
            case CONCEPT_ASSOCIATIONS:
                return ATTRIBUTE_WIDTHS;

            default:
                System.out.println("GridTableHeader.unknown AttributeType:" + type);
                return ATTRIBUTE_WIDTHS;
        }
    }

    @SuppressWarnings("Duplicates")
    private boolean addColumn(int insertCol, ColumnObject obj, int[] widths) {
        if (obj == null) {
            return false;
        }
        // check for column already in list
        int col = 0;
        for (;col<columnModel.getColumnCount();col++) {
            if (obj.equals((ColumnObject)columnModel.getColumn(col).getHeaderValue())) {
                break;
            }
        }
        if (col != columnModel.getColumnCount()) {
            System.out.println("attempt to add existing column");
            return false;
        }
        TableColumn column = new TableColumn(columnModel.getColumnCount());
        column.setResizable(true);
        if (widths != null) {
            column.setMinWidth(widths[0]);
            column.setPreferredWidth(widths[1]);
            column.setMaxWidth(widths[2]);
        } else {
            column.setMinWidth(50);
            column.setPreferredWidth(75);
            column.setMaxWidth(100);
        }
        column.setHeaderValue(obj);
        columnModel.addColumn(column);
        ((GridTableModel)table.getModel()).addColumn(obj);
        if (insertCol >= 0) {
            // The new column is moved to just after insertCol: with four columns and insertCol 1,
            // it goes from view index 4 to 2.
            columnModel.moveColumn(columnModel.getColumnCount() - 1, insertCol + 1);
        }
        return true;
    }

    @SuppressWarnings("Duplicates")
    private boolean removeColumn(int idx) {
        TableColumn column = columnModel.getColumn(idx);
        int modelIdx = column.getModelIndex();
        String name = column.getHeaderValue().toString();
        if (!confirmOperation(MessageFormat.format(REMOVE_COLUMN, name))) {
            return false;
        }
        table.clearAllSelections();
        columnModel.removeColumn(column);
        for (int colIdx=0;colIdx<columnModel.getColumnCount();colIdx++) {
            TableColumn col = columnModel.getColumn(colIdx);
            if (col.getModelIndex() > modelIdx) {
                col.setModelIndex(col.getModelIndex() - 1);
            }
        }
        ((GridTableModel)table.getModel()).removeColumn(modelIdx);
        return true;
    }

    private boolean confirmOperation(String mess) {
        // The dialog is parented to the enclosing panel, or to none when the header is not inside
        // one.
        return JOptionPane.showConfirmDialog(getEnclosingPanel(), mess, CONFIRM_TITLE,
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    private Container getEnclosingPanel() {
        // The search starts from the header's parent and returns the nearest GridEditorPanel
        // ancestor, or null at the top of the hierarchy.
        Container comp = this;
        while (comp != null) {
            comp = comp.getParent();
            if (comp instanceof GridEditorPanel) {
                return comp;
            }
        }
        return null;
    }

    /**
     * Prints only the first sort key that is not UNSORTED, matching the rule getHeaderConfig uses.
     */
    static void printSortState(TableRowSorter sorter) {
        for (int idx=0;idx<sorter.getSortKeys().size();idx++) {
            if (((RowSorter.SortKey)sorter.getSortKeys().get(idx)).getSortOrder() != SortOrder.UNSORTED) {
                System.out.println("sort order of column " + ((RowSorter.SortKey)sorter.getSortKeys().get(idx)).getColumn() +
                                   "=" + ((RowSorter.SortKey)sorter.getSortKeys().get(idx)).getSortOrder());
                break;
            }
        }
    }

    /**
     * Prints the header's column model, the table's column model and the data model's columns side
     * by side with model indexes, so any mismatch between them shows.
     */
    static void writeTableColumns(GridEditorTable table) {
        System.out.println("*********************************");
        JTableHeader header = table.getTableHeader();
        System.out.println("TableHeader=" + header);
        System.out.println("Header ColumnModel:");
        TableColumnModel colModel = header.getColumnModel();
        for (int col=0;col<colModel.getColumnCount();col++) {
            TableColumn column = colModel.getColumn(col);
            System.out.println("   " + col + ": " + column.getHeaderValue() +
                                " (" + column.getModelIndex() + ")");
        }
        System.out.println("Table Column Model:");
        colModel = table.getColumnModel();
        for (int col=0;col<colModel.getColumnCount();col++) {
            TableColumn column = colModel.getColumn(col);
            System.out.println("   " + col + ": " + column.getHeaderValue() +
                                " (" + column.getModelIndex() + ")");
        }
        System.out.println("Data Model Columns:");
        TableModel model = table.getModel();
        for (int col=0;col<model.getColumnCount();col++) {
            System.out.println("   " + col + ": " + model.getColumnName(col));
        }
        System.out.println("*********************************");
    }

    /**
     * Delegates painting to the wrapped default renderer and only adds an icon for the column's
     * attribute type; its own label is never returned.
     */
    private class HeaderRenderer extends DefaultTableCellRenderer {
        TableCellRenderer defRenderer;
        HeaderRenderer(TableCellRenderer renderer) {
            defRenderer = renderer;
            // Centres the header text with the icon placed before it.
            if (renderer instanceof JLabel) {
                ((JLabel)renderer).setHorizontalAlignment(SwingConstants.CENTER);
                ((JLabel)renderer).setHorizontalTextPosition(SwingConstants.TRAILING);
            }
        }
        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp = defRenderer.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
            if (comp instanceof JLabel) {
                // Every header value is a ColumnObject, since addColumn is what sets them.
                Icon icon = IconProvider.instance().getDTSIcon(((ColumnObject)value).getAttributeType().getImageIndex());
                ((JLabel)comp).setIcon(icon);
            }
            return comp;
       }
    }
}
