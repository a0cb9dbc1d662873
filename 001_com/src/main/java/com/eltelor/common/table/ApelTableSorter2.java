/*
 * Keeps a cached permutation, viewToModel, which is cleared when the wrapped model fires an event,
 * when the sort changes or when the model is replaced, and is rebuilt on the next row access.
 * Every cell read, write and edit check maps its row through modelIndex. Row counts, column
 * counts, names and classes pass straight through. Header clicks feed setSortingStatus, which
 * resets the cache and repaints the header.
 */
package com.eltelor.common.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. A click on a column
 * header cycles that column through ascending, descending and unsorted. View row indexes map back
 * to the wrapped model with modelIndex.
 */
public class ApelTableSorter2 extends AbstractTableModel {

	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	private TableModel tableModel;
	private JTableHeader tableHeader;
	private int sortColumn = -1;
	private int sortStatus = NOT_SORTED;
	/**
	 * Entry i is the model row shown at view row i; null means it must be rebuilt.
	 */
	private Integer[] viewToModel;

	private final TableModelListener modelListener = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			// Cleared before firing, so listeners that read rows during the event get a freshly
			// built order.
			viewToModel = null;
			// A HEADER_ROW event means the columns changed, so it is passed on as a structure
			// change.
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				fireTableStructureChanged();
			} else {
				fireTableDataChanged();
			}
		}
	};

	private final MouseAdapter headerListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			int viewColumn = tableHeader.columnAtPoint(e.getPoint());
			if (viewColumn < 0) {
				return;
			}
			// Uses the model column, so a column the user has moved still sorts its own data.
			int column = tableHeader.getTable().convertColumnIndexToModel(viewColumn);
			// A click on a different column starts that column's cycle at not sorted, so its first
			// click sorts ascending and the old column stops sorting.
			int status = (column == sortColumn) ? sortStatus : NOT_SORTED;
			// ascending -> descending -> not sorted -> ascending
			status = (status == ASCENDING) ? DESCENDING : (status == DESCENDING) ? NOT_SORTED : ASCENDING;
			setSortingStatus(column, status);
		}
	};

	public ApelTableSorter2(TableModel tableModel) {
		setTableModel(tableModel);
	}

	public void setTableModel(TableModel model) {
		if (tableModel != null) {
			// Detaches from the old model so that its events no longer reset this sorter.
			tableModel.removeTableModelListener(modelListener);
		}
		tableModel = model;
		// A null model throws NullPointerException here.
		tableModel.addTableModelListener(modelListener);
		viewToModel = null;
		fireTableStructureChanged();
	}

	public void setTableHeader(JTableHeader header) {
		if (tableHeader != null) {
			tableHeader.removeMouseListener(headerListener);
		}
		tableHeader = header;
		if (tableHeader != null) {
			tableHeader.addMouseListener(headerListener);
		}
	}

	/**
	 * @param status ASCENDING, DESCENDING or NOT_SORTED
	 */
	public void setSortingStatus(int column, int status) {
		sortColumn = column;
		sortStatus = status;
		viewToModel = null;
		fireTableDataChanged();
		if (tableHeader != null) {
			tableHeader.repaint();
		}
	}

	/**
	 * The row of the wrapped model shown at the view row.
	 */
	public int modelIndex(int viewIndex) {
		// A view index at or past the row count of the last rebuild throws
		// ArrayIndexOutOfBoundsException.
		return getViewToModel()[viewIndex];
	}

	private Integer[] getViewToModel() {
		if (viewToModel == null) {
			Integer[] rows = new Integer[tableModel.getRowCount()];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = i;
			}
			// A column out of range, for example after the model lost columns, leaves the rows in
			// model order.
			if (sortStatus != NOT_SORTED && sortColumn >= 0 && sortColumn < tableModel.getColumnCount()) {
				Comparator<Integer> byValue = (a, b) -> compare(tableModel.getValueAt(a, sortColumn), tableModel.getValueAt(b, sortColumn));
				// Sorting objects with Arrays.sort is stable, so equal values keep model order.
				// Descending reverses the whole comparator, so nulls move from first to last.
				Arrays.sort(rows, sortStatus == ASCENDING ? byValue : byValue.reversed());
			}
			viewToModel = rows;
		}
		return viewToModel;
	}

	@SuppressWarnings("unchecked")
	private static int compare(Object a, Object b) {
		if (a == null || b == null) {
			// In ascending order a null sorts before any value.
			return (a == null) ? ((b == null) ? 0 : -1) : 1;
		}
		// Values of the same Comparable class compare naturally, so the Integers 9 and 10 sort 9
		// first. Strings and mixed classes compare by toString ignoring case, where "10" comes
		// before "9".
		if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String)) {
			return ((Comparable<Object>) a).compareTo(b);
		}
		return a.toString().compareToIgnoreCase(b.toString());
	}

	public int getRowCount() {
		return tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		tableModel.setValueAt(value, modelIndex(row), column);
	}
}
