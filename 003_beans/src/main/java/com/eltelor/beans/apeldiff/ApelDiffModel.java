package com.eltelor.beans.apeldiff;

import java.awt.datatransfer.Transferable;

import javax.swing.ImageIcon;
import javax.swing.table.TableModel;

/**
 * The ApelDiffModel is used as the underlying data model for the ApelDiff
 * JTable widget.  This interface extends the standard Swing TableModel
 * interface, with additional methods to support the display of the ApelDiff
 * table.  This includes using icons with the rows of the table, and
 * additional methods to highlight difference information.
 *
 */
public interface ApelDiffModel extends javax.swing.table.TableModel {

	//diff cell types
	/**The cell has the same value as in the left cell.*/
	public static final int SAME = 0;
	/**The cell has a new value that doesn't exist in the left cell.*/
	public static final int NEW = 1;
	/**The cell has a changed value from the left column cell.*/
	public static final int CHANGED = 2;
	/**The cell has a value that has been deleted from the right cell.*/
	public static final int DELETED = 3;

	/**
	 * returns the text for the RowHeader at the given row value.
	 * @param iRow
	 *            0-based row value.
	 * @return String
	 *            label for the row header at the given iRow value.
	 */
	public String getRowHeaderName(int iRow);
		
	/**
	 * returns true if the ApelDiff Table should include icons along with the
	 * row heading.
	 * @return boolean
	 *            true if the ApelDiff Table should include icons along with
	 *            the row heading.  Otherwise, returns false.
	 */
	public boolean hasRowHeaderIcons();

	/**
	 * returns the icon for the RowHeader at the given row value.
	 * @param iRow
	 *            0-based row value.
	 * @return ImageIcon
	 *            the icon for the row header at the given iRow value.
	 */
	public ImageIcon getRowHeaderIcon(int iRow);
	
	/**
	 * returns a Transferable object for the given row and column value.  This 
	 * is used to enable drag & drop functionality on the row/column value.
	 * @param iRow
	 *            0-based row value.
	 * @param iCol
	 *            0-based column value.
	 * @return Transferable
	 *            an object that supports the Transferable interface.	 
	 */
	public Transferable getTransferableValueAt(int iRow, int iCol);
	
	/**
	 * returns an integer value representing the type of difference the cell 
	 * has compared to its corresponding cell in the "left" column.  Also,
	 * A cell may only be colored a given color based on the type of difference
	 * that exists at that cell.  Legal values include, NEW, SAME, CHANGED, or DELETED.
	 * @param iRow
	 *            0-based row value.
	 * @param iCol
	 *            0-based column value.
	 * @return int
	 */
	public int getCellDiff(int iRow, int iCol);
	
	/**
	 * returns the tooltip text for the given row and column value.
	 * @param iRow
	 *            0-based row value.
	 * @param iCol
	 *            0-based column value.
	 * @return String
	 *            text to go into the tooltip for the given row and column value
	 *            of the ApelDiff Table.
	 */
	public String getTooltipTextValueAt(int iRow, int iCol);
}
