package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Contains display area for lists of object for migration panel.
 */
public class MigrateTablePanel extends JPanel {
    /** Used set selected state **/
    private final Boolean TRUE = new Boolean(true);

    /** Used set unselected state **/
    private final Boolean FALSE = new Boolean(false);

    /** Table model displays object names and selection checkboxes */
    private ObjectTable objectTable;

    /** Number of columns in display depends on panel sequence context */
    private int nCols;

    /** Flag if the selection checkboxes can be toggled by mouse clicks */
    private boolean enableSelect;

    /**
     * Constructor.
     * @param cols num columns
     * @param enable flag if should enable selection checkbox display
     */
    MigrateTablePanel(int cols, boolean enable) {
        // cols is the number of leading columns shown, from Select, Name, Type; it must be between
        // 1 and 3. With 2 the Type column is hidden.
        super(new BorderLayout());
        nCols = cols;
        enableSelect = enable;
        initialize();
    }

    /**
     * Load list of objects to table display.
     * @param spaces objects to display
     */
    void load(Namespace[] spaces) {
        // A null array empties the table; an empty array loads an empty list.
        if (spaces == null) {
            clear();
        }
        else {
            List<ObjectEntry> objectList = new ArrayList<ObjectEntry>();
            // Rows are added in the array's order after sorting, so the display is sorted.
            Sorter.sort(spaces);
            for(Namespace space : spaces) {
                // Each namespace must have a non-null type, since its text fills the Type column.
                objectList.add(new ObjectEntry(space, space.getName(), space.getNamespaceType().toString()));
            }
            objectTable.load(objectList);
        }
    }

    /**
     * Load list of subsets to table display.
     * @param subsets objects to display
     */
    void load(Subset[] subsets) {
        if (subsets == null) {
            clear();
        }
        else {
            List<ObjectEntry> objectList = new ArrayList<ObjectEntry>();
            Sorter.sort(subsets);
            for(Subset subset : subsets) {
                // Subsets have no type, so their Type cell is null.
                objectList.add(new ObjectEntry(subset, subset.getName(), null));
            }
            objectTable.load(objectList);
        }
    }

    /**
     * Unload selected objects from table.
     * @return object list
     */
    Namespace[] unloadNamespaces() {
        List<Namespace> objectList = new ArrayList<Namespace>();
        // Only checked entries are returned; with none checked the result is an empty array, never
        // null.
        for (ObjectEntry entry : objectTable.unload()) {
            if (entry.select)
                objectList.add((Namespace)entry.object);
        }
        return objectList.toArray(new Namespace[0]);
    }

    /**
     * Unload selected objects from table.
     * @return object list
     */
    Subset[] unloadSubsets() {
        List<Subset> objectList = new ArrayList();
        for (ObjectEntry entry : objectTable.unload()) {
            if (entry.select)
                objectList.add((Subset)entry.object);
        }
        return objectList.toArray(new Subset[0]);
    }

    /**
     * Select all objects in table.
     * @param selected flag if should select all
     */
    void selectAll(boolean selected) {
        objectTable.selectAll(selected);
    }

    /**
     * Clear table display.
     */
    void clear() {
        objectTable.clear();
    }

    /**
     * Setup table display depending on number of columns for panel.
     */
    private void initialize() {
        objectTable = new ObjectTable(nCols);
        add(new JScrollPane(objectTable), BorderLayout.CENTER);
    }

   /**
     * Table panel class for namespace properties selection.
     */
    private class ObjectTable extends JTable {
        /** Used to index column characteristics. */
        private DefaultTableColumnModel columns;
        /** Select-request column. */
        private static final int SELECT_COLUMN = 0;
        /** Display column. */
        private static final int NAME_COLUMN = 1;
        /** Display column. */
        private static final int TYPE_COLUMN = 2;
        /** column characteristics */
        private int[] minSizes = {40, 100, 100};
        /**
         * Min and max for the Select column are both 40, which fixes its width.
         */
        private int[] maxSizes = {40, 400, 100};
        private String[] columnNames = {"Select", "Name", "Type"};
        private String[] columnToolTips = {null, null, null};
        /** Table Model */
        private ObjectTableModel model;
        /** Table row modifications exist. */
        private boolean modified;

        private BoxCellRenderer boxRenderer = new BoxCellRenderer();

        /**
         * Constructor for table model based on number of panel columns to display.
         * @param cols number of columns to display
         */
        ObjectTable(int cols) {
            // first setup model
            model = new ObjectTableModel();
            setModel(model);
            // next setup column model
            columns = new DefaultTableColumnModel();
            // Column i shows model column i. A cols value above 3 overruns the size and name
            // arrays.
            for (int i = 0; i < cols; i++) {
                TableColumn col = new TableColumn(i);
                col.setHeaderValue(columnNames[i]);
                col.setMaxWidth(maxSizes[i]);
                col.setMinWidth(minSizes[i]);
                if (i == SELECT_COLUMN) {
                    col.setCellRenderer(boxRenderer);
                }
                columns.addColumn(col);
            }
            setColumnModel(columns);
            setRowSelectionAllowed(false);
            setColumnSelectionAllowed(false);
            setShowGrid(true);
            addMouseListener(new MouseTableHandler());
            // Starts with an empty entry list and clears the modified flag.
            clear();
        }

        /**
         * Tries to check all select boxes.
         */
        void selectAll(boolean selected) {
            ObjectTableModel model = (ObjectTableModel) objectTable.getModel();
            for (int r=0; r < model.getRowCount(); r++) {
                    // Goes through setValueAt, so each row fires its own update and marks the
                    // table modified.
                    model.setValueAt(selected?TRUE:FALSE, r, SELECT_COLUMN);
            }
        }

        /**
         * Clears namespace display.
         */
        void clear() {
            model.setEntryList(new ArrayList());
        }

        /**
         * Loads namespaces to table display.
         * @param list
         */
        void load(List<ObjectEntry> list) {
            model.setEntryList(list);
        }


        /**
         * Get list of entries from table model.
         * @return entry list
         */
        List<ObjectEntry> unload() {
            return model.getEntryList();
        }

        /**
         * Provides model to hide details of table from ui.
         */
        class ObjectTableModel extends AbstractTableModel {
            /** List of entries loaded to table for display. */
            List<ObjectEntry> entryList;


            /**
             * Constructor. Initialize entry list.
             */
            public ObjectTableModel() {
                setEntryList(new ArrayList<ObjectEntry>());
            }

            /**
             * Override method to get class for Entry property.
             * @return class
             */
            public Class getColumnClass(int c) {
                return getValueAt(0,c).getClass();
            }

            /**
             * Method to acess entry list.
             * @return entries
             */
            public List<ObjectEntry> getEntryList() {
                return entryList;
            }

            /**
             * Method to acess entry list used for table.
             *
             * @param list of entries
             */
            public void setEntryList(List<ObjectEntry> list) {
                entryList = list;
                // Loading a new list counts as unmodified; only later setValueAt calls set
                // modified.
                modified = false;
                fireTableDataChanged();
            }

            /**
             * Override abstract method to get column count.
             * @return column count
             */
            public int getColumnCount() {
                // The model always reports all three columns; the column model built in the
                // constructor decides which ones are displayed.
                return columnNames.length;
            }

            /**
             * Override abstract method to get row count.
             * @return row count
             */
            public int getRowCount() {
                return entryList.size();
            }

            /**
             * Override abstract method to provide editablility.
             * @return editable status
             */
            public boolean isCellEditable(int row, int col) {
                // this disables modification of table entries to insure they match user actions
                return false;
            }

            /**
             * Override abstract method to get cell value.
             * @return cell value
             */
            public Object getValueAt(int row, int col) {
                ObjectEntry entry = entryList.get(row);
                switch(col) {
                    case SELECT_COLUMN: return (entry.select)?TRUE:FALSE;
                    case NAME_COLUMN:   return entry.name;
                    case TYPE_COLUMN:   return entry.type;
                    default:            return null;
                }
            }

            /**
             * Override abstract method to set cell value.
             */
            public void setValueAt(Object value, int row, int col) {
                ObjectEntry entry = entryList.get(row);
                switch(col) {
                    case SELECT_COLUMN:
                        // value must be a Boolean; null fails on unboxing.
                        entry.select = (Boolean)value;
                        break;
                    case NAME_COLUMN:
                        // do Nothing;
                        break;
                    case TYPE_COLUMN:
                        // do Nothing;
                        break;
                    default:
                        break;
                }
                // Marked modified for any column, even the Name and Type columns, which ignore the
                // value.
                modified = true;
                fireTableRowsUpdated(row, row);
            }
        }

        /** Toggles the selection checkbox of a clicked row.
         */
        private class MouseTableHandler extends MouseAdapter {

            public void mouseClicked(MouseEvent me) {
                // With selection disabled clicks are ignored, but selectAll still changes the
                // checkboxes.
                if (!enableSelect)
                    return;

                Point pt = me.getPoint();
                int row, col;
                // Clicks below the last row or right of the last column return -1 and are ignored.
                if ((row = objectTable.rowAtPoint(pt)) < 0 || objectTable.columnAtPoint(pt) < 0)
                    return;
                else col = columnModel.getColumn(objectTable.columnAtPoint(pt)).getModelIndex();
                switch (col) {
                    case SELECT_COLUMN:
                        // A double click sends a count-1 event and then a count-2 event, so it
                        // toggles once, not twice.
                        if (me.getClickCount() == 1) {
                            model.setValueAt(((Boolean)model.getValueAt(row, col)).booleanValue() ? FALSE : TRUE, row, col);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Class wraps object with [namespace/subset] properties.
     */
    private class ObjectEntry {
        /** namespace or subset */
        Object object;

        String name;

        String type;

        /** Used to select object for migration. */
        boolean select;

        /**
         * Constructor
         * @param entryObject
         * @param entryName name of object
         * @param entryType type of object
         */
        ObjectEntry(Object entryObject, String entryName, String entryType) {
            object = entryObject;
            name = entryName;
            type = entryType;
            select = false;
        }
    }

    /**
    * Renderer to display the Boolean values as checkboxes.
    */
    class BoxCellRenderer extends JCheckBox implements TableCellRenderer {

        /**
        * Structure constructor.
        */
        public BoxCellRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(
                            JTable table,
                            Object value,
                            boolean isSelected,
                            boolean hasFocus,
                            int row,
                            int column) {
                            // One renderer instance draws every Select cell, so its checked state
                            // is reset on each call; value must be a non-null Boolean.
                            setSelected(((Boolean)value).booleanValue());
                            setHorizontalAlignment(SwingConstants.CENTER);
                            return this;
        }
    }
}
