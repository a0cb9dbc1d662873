package com.eltelor.common.table;

import javax.swing.table.DefaultTableModel;

/**
 * A table model of named columns and a fixed number of rows, filled by setValueAt. Its tables
 * list items for selection, so no cell is editable in place.
 */
public class ApelTableModel extends DefaultTableModel {

	public ApelTableModel(String[] columnNames, int rowCount) {
		super(columnNames, rowCount);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
