package com.eltelor.apps.dts.kbimport.gui;

import javax.swing.table.AbstractTableModel;

/**
 *
 * Table model used to create the viewer table.
 * Here the checkable column is made non-editable by passing false in isCellEditable(int,int).
 */

public class TableModelUncheckable extends AbstractTableModel {
    private String[] columnNames;
    private Object[][] data = new Object[0][0];

    public TableModelUncheckable(Object[][] indices, String[] names) {
        int numCols = names.length;
        columnNames = new String[numCols];
        System.arraycopy(names, 0, columnNames, 0, numCols);
        int numRows = indices.length;
        int numCols2 = 0;
        if (numRows > 0) {
            // Row 0 sets the width. Each row is copied, so later edits to the caller's arrays do
            // not reach the table.
            numCols2 = indices[0].length;
            data = new Object[numRows][numCols2];
            for (int i = 0; i < numRows; i++)
                System.arraycopy(indices[i], 0, data[i], 0, numCols2);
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

    public Class getColumnClass(int col) {
        // Taken from row 0, so each column must hold one type in every row.
        return getValueAt(0, col).getClass();
    }

    public boolean isCellEditable(int row, int col) {
        // No cell is editable from the table. setValueAt still changes values set by code.
        return false;
    }

    //Allow for the value on the table to change dynamically.
    public void setValueAt(Object value, int row, int col) {
        data[row][col] = value;
        fireTableCellUpdated(row, col);
    }
}
