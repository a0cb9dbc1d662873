package com.eltelor.beans.apeltable;

import java.awt.datatransfer.Transferable;

/**
 * This utility class supplies the data for a particular
 * <code>ApelTable</code>.
 * This class is not meant to be used directly but instead be extended and
 * the extension class given to an ApelTable using its setApelTableMgr method.
 * <p>
 * An <code>ApelTable</code> uses an <code>ApelTableMgr</code> to retrieve its
 * data. Note that data is not stored in the <code>ApelTableMgr</code>.
 * <code>ApelTableMgr</code> also acts as a data broker for copy/paste and
 * drag/drop of rows.
 * <p>
 * <code> getDragObject</code> and <code>getDragString</code> methods are those used by an
 * <code>ApelTable</code> to provide an object that other objects can use to
 * copy from the table. <code>rowData</code> corresponds to the rows to copy.
 * A <code>Transferable</code> representation of the row data is
 * returned by <code>getDragObject</code>.
 * <code>getDragString</code> returns a plain text representation of the row data.
 * By default both return null.
 <p>
 @see ApelTable
 */

public abstract class ApelTableMgr {
	/**
	 * Must be set through setApelTable before reInitData is called.
	 */
	protected ApelTable fApelTable = null;
	/**
		Return the logical table object that uses this mgr.
		@return	the current ApelTable that is associated with this mgr.
		@see		ApelTable
	 */
	public ApelTable getApelTable() {
		return fApelTable;
	}

	/**
	 * Get the array of column names. */
	public abstract String[] getColumnNames();
	/**
		get an array of row objects representing all the data in the table
		@return	An array of row objects representing all data in the table.
		@see		ApelTableRowObject
	 */
	public abstract ApelTableRowObject[] getData();

	/**
		Generate a transferable data object that represents
		the given rows, given the name of a column.
		@param rowData is an array of row objects that represent the current row data.
		@return	Any Transferable object that represents this data.
		@see			Transferable
	 */
	public Transferable getDragObject(ApelTableRowObject[] rowData, String specialColumnName) {
		// By default the column name is ignored.
		return getDragObject(rowData);
	}

	/** Generate a string that represents the given rows, given the name of a column.
		By default the column name is ignored. */
	public String getDragString(ApelTableRowObject rowData[], String specialColumnName) {
		// Both column-aware overloads delegate to the single-argument forms, so a subclass
		// overriding only those covers both.
		return getDragString(rowData);
	}

	/**
		Generate a transferable data object that represents
		the given rows. This was needed in order
		to provide drag and drop functionality.
		@param rowData is an array of row objects that represent the current row data.
		@return	Any Transferable object that represents this data; null by default.
		@see			Transferable
	 */
	public Transferable getDragObject(ApelTableRowObject rowData[]) {
		// Null means this mgr offers nothing to drag or copy.
		return null;
	}

	/**
		Generate a string object that represents
		the row data.
		This was needed in order to provide drag and drop functionality.
		@param rowData is an array of row objects that represent the current row data.
		@return			A string representation of the rows; null by default.
	 */
	public String getDragString(ApelTableRowObject[] rowData) {
		return null;
	}

	/**
		Give the associated table the data returned by getData.
		@see ApelTableMgr
		@see ApelTable
	 */
	public void reInitData() {
		// Calls getData on every call, with no caching. Throws NullPointerException if no table
		// has been set.
		fApelTable.setData(getData());
	}

	/**
		Associate this mgr with the given table.
		@see		ApelTableMgr
		@see		ApelTable
	 */
	public void setApelTable(ApelTable newApelTable) {
		fApelTable = newApelTable;
	}
}
