/*
 * Keeps copies of a grid of cell values and the column names for a Swing table, and answers the
 * table's size, name, value and class queries from those copies. Editability is decided by the
 * caller's editCells list, and setValueAt writes into the copied grid and notifies listeners.
 */
package com.eltelor.apps.dts.kbimport.gui;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
*
* Table model used to create the component table.
* A cell is editable only if its "row,col" key is contained in the editCells list.
*/
public class TableModel extends AbstractTableModel {
    private String[] columnNames;
    private Object[][] data;
    private ArrayList uncheckable = new ArrayList();
    ArrayList editCells = new ArrayList();

    public TableModel(Object[][] dat, String[] names) {
        init(dat, names, null);
    }

    public TableModel(Object[][] dat, String[] names, ArrayList editCells) {
        init(dat, names, editCells);
    }

    private void init(Object[][] dat, String[] names, ArrayList editCells) {
        // Only a reference to the list is stored, so later changes by the caller change which
        // cells are editable; null leaves every cell read-only.
        this.editCells = editCells;
        int numCols = names.length;
        columnNames = new String[numCols];
        System.arraycopy(names, 0, columnNames, 0, numCols);
        int numRows = dat.length;
        int numCols2 = 0;
        if (numRows > 0) {
            // The first row sets the width, and every row copies exactly that many entries.
            numCols2 = dat[0].length;
            data = new Object[numRows][numCols2];
            for (int i = 0; i < numRows; i++)
                System.arraycopy(dat[i], 0, data[i], 0, numCols2);
        } else {
            data = new Object[0][0];
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return data.length;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        return data[row][col];
    }

    public Class getColumnClass(int c) {
        // Takes the column type from row 0, so the table needs at least one row with non-null
        // values.
        return getValueAt(0, c).getClass();
    }

    public boolean isCellEditableOld(int row, int col) {
        Integer currentCell = new Integer(row);
        if (col == 0) {
            if (uncheckable.contains(currentCell))
                return false;
            else
                return true;
        }
        else {
            if ((editCells != null) && (editCells.contains(new Integer(col)))) {
                return true;
            }
        }
        return false;
    }

    public boolean isCellEditable(int row, int col) {
        boolean isEditable = false;
        if (editCells != null) {
            // For example, row 2 and column 3 give the key "2,3", which is matched by string
            // equality.
            String colrow = row + "," + col;
            isEditable = editCells.contains(colrow);
        }
        return isEditable;
    }

    //Allow for the value on the table to change dynamically.
    public void setValueAt(Object value, int row, int col) {
        data[row][col] = value;
        // Notifies listeners such as a JTable so they redraw the changed cell.
        fireTableCellUpdated(row, col);
    }
}
// class TableModel
