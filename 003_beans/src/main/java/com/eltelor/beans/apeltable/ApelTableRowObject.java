package com.eltelor.beans.apeltable;

import java.awt.Color;

/**
 * <code>ApelTableRowObject</code> represents a single row in an
 * <code>ApelTableModel</code> or <code>ApelTable</code>.
 */

public class ApelTableRowObject {
	protected String[] fRowData = null;
	protected Object fUserObject = null;
	/**
	 * Black matches the color ApelTableModel returns for missing rows.
	 */
	protected Color fRowColor = Color.black;
	protected boolean fRowInItalics = false;

	/** Compares this row data with another row data.  Two row data objects are equal
	 * if their row data elements are equal.
	 * @param rowob  row object to compare
	 * @return		 boolean indicating whether the row data objects are equal
	**/
	public boolean equals(ApelTableRowObject rowob) {
		String thisdata[] = this.getRowData();
		String thatdata[] = rowob.getRowData();
		if (thisdata == null || thatdata == null || thisdata.length != thatdata.length) {
			return false;
		}
		for (int i = 0; i < thisdata.length; i++) {
			if (thisdata[i] == null ? thatdata[i] != null : !(thisdata[i].equals(thatdata[i]))) {
				return false;
			}
		}
		return true;
	}

	/** 
	@return Color
	**/
	public Color getRowColor() {
		return this.fRowColor;
	}

	/** 
	@return String[]
	**/
	public String[] getRowData() {
		return this.fRowData;
	}

	/** 
	@return Object
	**/
	public Object getUserObject() {
		return this.fUserObject;
	}

	/** 
	return true if in italics, otherwise false
	@return boolean
	**/
	public boolean isRowInItalics() {
		return this.fRowInItalics;
	}

	/** 
	@param newRowColor
	**/
	public void setRowColor(Color newRowColor) {
		this.fRowColor = newRowColor;
	}

	/** 
	@param newRowData
	**/
	public void setRowData(String[] newRowData) {
		this.fRowData = newRowData;
	}

	/** 
	true if you want the row in italics, otherwise false.
	@param newRowInItalics
	**/
	public void setRowInItalics(boolean newRowInItalics) {
		this.fRowInItalics = newRowInItalics;
	}

	/** 
	@param newUserObject
	**/
	public void setUserObject(Object newUserObject) {
		this.fUserObject = newUserObject;
	}

	/**
	 * Only setRowDirty changes this flag. ApelTableModel.setValueAt does not set it.
	 */
	private boolean fRowDirty = false;

	/**
	 * If true, this row has been editted and internal data
	 * is different from database.
	 */
	public boolean isRowDirty() {
		return this.fRowDirty;
	}

	/**
	 *  Set to true to indicate that this row has been editted
	 * and internal data is different from database.
	 */
	public void setRowDirty(boolean newRowDirty) {
		this.fRowDirty = newRowDirty;
	}
}
