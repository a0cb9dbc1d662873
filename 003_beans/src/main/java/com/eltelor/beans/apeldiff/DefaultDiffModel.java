package com.eltelor.beans.apeldiff;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * A fixed-size ApelDiffModel filled cell by cell. Each cell is compared with the cell in the same
 * row of the column to its left; the first column is the base and always counts as SAME.
 * An empty cell is null or "".
 */
public class DefaultDiffModel extends AbstractTableModel implements ApelDiffModel {

	private Object[][] m_values = new Object[0][0];
	private String[] m_colHeaders = new String[0];
	private String[] m_rowHeaders = new String[0];
	private ImageIcon[] m_rowIcons = new ImageIcon[0];
	private boolean m_hasIcons = false;

	/**
	 * Sets the number of rows and columns; all cells and headers start empty.
	 */
	public void setTableSize(int iRows, int iCols) {
		m_values = new Object[iRows][iCols];
		m_colHeaders = new String[iCols];
		m_rowHeaders = new String[iRows];
		m_rowIcons = new ImageIcon[iRows];
		fireTableStructureChanged();
	}

	public void setColHeader(String name, int iCol) {
		m_colHeaders[iCol] = name;
	}

	public void setRowHeader(String name, int iRow) {
		m_rowHeaders[iRow] = name;
	}

	public void setRowHeaderIcon(ImageIcon icon, int iRow) {
		m_rowIcons[iRow] = icon;
	}

	public void setHasIcons(boolean hasIcons) {
		m_hasIcons = hasIcons;
	}

	public int getRowCount() {
		return m_values.length;
	}

	public int getColumnCount() {
		return m_colHeaders.length;
	}

	public String getColumnName(int iCol) {
		return m_colHeaders[iCol];
	}

	public Object getValueAt(int iRow, int iCol) {
		return m_values[iRow][iCol];
	}

	public void setValueAt(Object value, int iRow, int iCol) {
		m_values[iRow][iCol] = value;
		fireTableCellUpdated(iRow, iCol);
	}

	public String getRowHeaderName(int iRow) {
		return m_rowHeaders[iRow];
	}

	public boolean hasRowHeaderIcons() {
		return m_hasIcons;
	}

	public ImageIcon getRowHeaderIcon(int iRow) {
		return m_rowIcons[iRow];
	}

	public Transferable getTransferableValueAt(int iRow, int iCol) {
		Object value = getValueAt(iRow, iCol);
		return isEmpty(value) ? null : new StringSelection(value.toString());
	}

	public int getCellDiff(int iRow, int iCol) {
		if (iCol == 0)
			return SAME;
		Object left = getValueAt(iRow, iCol - 1);
		Object right = getValueAt(iRow, iCol);
		if (isEmpty(left))
			return isEmpty(right) ? SAME : NEW;
		if (isEmpty(right))
			return DELETED;
		return left.toString().equals(right.toString()) ? SAME : CHANGED;
	}

	public String getTooltipTextValueAt(int iRow, int iCol) {
		Object value = getValueAt(iRow, iCol);
		return isEmpty(value) ? null : value.toString();
	}

	private static boolean isEmpty(Object value) {
		return value == null || value.toString().length() == 0;
	}
}
