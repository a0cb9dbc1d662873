package com.eltelor.beans.apeltable;

import java.awt.Color;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * <code>ApelTableModel</code> is the default model to use with ApelTable.
 * You can create an <code>ApelTableModel</code> and use it explicitly the same way 
 * an <code>ApelTable</code> uses one.
 * Here is how an <code>ApelTable</code> uses an <code>ApelTableModel</code>:
 *
 * <pre>
 *	 for ( int i = 0; i < amt.getRowCount(); i++ ){
 *		 for ( int j = 0; j < amt.getColumnCount(); j++ ){
 *			amt.getValueAt( i, j );
 *		 }
 *	}
 *</pre>
 * A set of listeners registered with <code>ApelTableModel</code> are notified each 
 * time the <code>ApelTableModel</code> changes.
 * <code>ApelTableModel</code> treats a set of <code>ApelTableRowObject</code>s as table 
 * rows and a <code>String[]</code> as the column names.  To use an <code>ApelTableModel
 * </code> explicitly you must call the <code>setColumnNames</code> and <code>setRowObjects</code> 
 * methods.
 *
 * @see TableModel
 * @see ApelTable
 * @see ApelTableMgr
 * @see TableModelEvent
 */

public class ApelTableModel extends AbstractTableModel {
	/**
	 * Applies to every cell alike. It is read through isEditable, which subclasses may override.
	 */
	protected boolean fIsEditable = true;
	private ApelTableRowObject[] fRowObjects = null;
	private String[] fColumnNames = null;

	/**
		 * Required method of AbstractTableModel
		 * @return  Number of columns
		 * @see		ApelTableModel
		 */
	public int getColumnCount() {
		String[] columnNames = getColumnNames();
		if (columnNames != null) {
			return columnNames.length;
		}
		return 0;
	}

	/** Retrieve a given column name string by its column number
		@param column	int representing the column for which we need the name.
		@return			String object representing the name at the given column.
	**/
	public String getColumnName(int column) {
		String[] columnNames = getColumnNames();
		if (columnNames != null && column < columnNames.length) {
			return columnNames[column];
		}
		return null;
	}

	/** Retrieve the complete list of column names.
		@return	String[] object with all the column name elements.
	**/
	public String[] getColumnNames() {
		return this.fColumnNames;
	}

	/** 
	@param row
	@return Color of the given row, black if there is no such row
	**/
	public Color getRowColor(int row) {
		// A missing or out-of-range row gets black, the same as a row object's default color.
		if (fRowObjects != null && row >= 0 && row < fRowObjects.length) {
			return (fRowObjects[row]).getRowColor();
		}
		return Color.black;
	}

	/**
	 * get the number of row objects that comprise the columns for this model.
	 * @return	An int value with the number of rows.
	**/
	public int getRowCount() {
		ApelTableRowObject[] rowObjects = getRowObjects();
		if (rowObjects != null) {
			return rowObjects.length;
		}
		return 0;
	}

	/**
		Retrieve the array of ApelTableRowObject objects to
		use as the row objects for this model. Each objects represents a row
		of columns that may be individually formated.
		@return	array of row objects.
		@see ApelTableRowObject
		@see TableModel
	*/
	public ApelTableRowObject[] getRowObjects() {
		return this.fRowObjects;
	}

	/** 
	@param row
	@param column
	@return Object
	**/
	public Object getValueAt(int row, int column) {
		String msg = getClass().getName();
		ApelTableRowObject[] rowObjects = getRowObjects();
		// With no rows, or a row or column past the end, the result is null, which shows as an
		// empty cell.
		if (rowObjects != null && row < rowObjects.length) {
			String[] rowData = rowObjects[row].getRowData();
			if (rowData != null && column < rowData.length) {
				return rowData[column];
			}
		}
		return null;
	}

	/**
		All cells are editable if this model is editable.
		By default, all cells are editable.
		@param row	The row from which you want to retrieve data.
		@param column	The column in the row that you are interested in.
		@return	boolean indicating that the given cell is editable.
		@see		ApelTableModel
	*/
	public boolean isCellEditable(int row, int column) {
		return isEditable();
	}

	/** 
	return true if in italics, otherwise false
	@param row
	@return boolean
	**/
	public boolean isRowInItalics(int row) {
		if (this.fRowObjects != null && row >= 0 && row < this.fRowObjects.length) {
			return this.fRowObjects[row].isRowInItalics();
		}
		return false;
	}

	/** Give this table a list of the columns that should be
		used when the column headings are generated.
		@param newColumnNames	A string array with the name of each column.
		@see								TableModel
	**/
	public void setColumnNames(String[] newColumnNames) {
		// The names are stored before the event fires, so listeners that rebuild columns read the
		// new count.
		this.fColumnNames = newColumnNames;
		fireTableStructureChanged();
	}

	/** Set the data to use to populate each row of the table.
	Each object represents a row in the table.
	@param newRowObjects	an array of row objects
	@see		ApelTableRowObject
	**/
	public void setRowObjects(ApelTableRowObject[] newRowObjects) {
		this.fRowObjects = newRowObjects;
		// An event with no row range tells listeners that every row may have changed.
		fireTableChanged(new TableModelEvent(this));
	}

	/** 
	@param aValue
	@param row
	@param column
	**/
	public void setValueAt(Object aValue, int row, int column) {
		String msg = getClass().getName();
		ApelTableRowObject[] rowObjects = getRowObjects();
		if (rowObjects != null && row < rowObjects.length) {
			String[] rowData = rowObjects[row].getRowData();
			if (rowData != null && column < rowData.length) {
				// Values are stored as strings, so a null aValue throws NullPointerException. The
				// row's array is changed in place.
				rowData[column] = aValue.toString();
				rowObjects[row].setRowData(rowData);
				// The rows are stored back without a full-table event; listeners get the single-cell event below.
				this.fRowObjects = rowObjects;

				fireTableChanged(new TableModelEvent(this, row, row, column));
			}
		}
	}

	/**
	 * Simply set the -editable- property of this table to editable or not. 
	 * Note that none of the contained row objects can be set different. A table
	 * is either completely editable or completely not editable.
	 * @param newIsEditable	A boolean flag, true indicaing to allow editable cells false to disable.
	 * @see		TableModel
	 */
	public void setIsEditable(boolean newIsEditable) {
		// No event is fired. JTable reads isCellEditable again the next time an edit is attempted.
		this.fIsEditable = newIsEditable;
	}

	/** Provides a lower level setting for whether or not this model is
		editable. It just returns the current set value.
		@return	A logical value indicating whether or not the current model is editable.
	*/
	protected boolean isEditable() {
		return this.fIsEditable;
	}
}
