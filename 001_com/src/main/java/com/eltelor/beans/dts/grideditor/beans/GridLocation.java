package com.eltelor.beans.dts.grideditor.beans;

import javax.swing.JTable;

/**
 * Object to keep track of a location in the grid display
 */
public class GridLocation {
    /**
     * Grid row number
     */
    public int row;

    /**
     * Grid column number
     */
    public int col;

    /**
     * GridObject index value in cell
     */
    public int index;

    /**
     * Constructs a new GridLocation from the given inputs
     *
     * @param row the row number
     * @param col the column number
     * @param index the GridObject index in cell
     */
    public GridLocation(int row, int col, int index) {
        // The fields are public and mutable. Use copy() before keeping a location that someone
        // else may change.
        this.row = row;
        this.col = col;
        this.index = index;
    }

    /**
     * Sets the GridLocation's row value
     *
     * @param row the new row value
     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Sets the GridLocation's column value
     *
     * @param col the new column value
     */
    public void setColumn(int col) {
        this.col = col;
    }

    /**
     * Gets a copy of this object
     *
     * @return a copy of this object
     */
    public GridLocation copy() {
        return new GridLocation(row, col, index);
    }

    /**
     * Converts this location to its corresponding model value using the
     * table's convertRowIndexToModel and convertColumnIndexToModel methods
     *
     * @param table the table to convert against
     * @return the corresponding converted model location
     */
    public GridLocation convertToModel(JTable table) {
        // Row and column are converted separately. index stays the same because it counts
        // positions within the cell.
        return new GridLocation(table.convertRowIndexToModel(row),
                table.convertColumnIndexToModel(col), index);
    }

    /**
     * Converts this location to its corresponding view value using the table's
     * convertRowIndexToView and convertColumnIndexToView methods
     *
     * @param table the table to convert against
     * @return the corresponding converted view location
     */
    public GridLocation convertToView(JTable table) {
        return new GridLocation(table.convertRowIndexToView(row),
                table.convertColumnIndexToView(col), index);
    }

    /**
     * Checks to see if the given row and column values match this object's
     * current row and column
     *
     * @param r the row to check
     * @param c the column to check
     * @return true if row and column match this object's fields
     */
    public boolean equalsCell(int r, int c) {
        // Ignores index. Use equals to compare the index too.
        return (row == r && col == c);
    }

    /**
     * Checks to see if this location represents the same location as the given
     * GridLocation but not necessarily the same GridObject index
     *
     * @param obj the object to check. Must be a GridLocation
     * @return true if locations are equal
     */
    public boolean equalsCell(Object obj) {
        if (obj == null || !(obj instanceof GridLocation)) return false;
        return equalsCell(((GridLocation) obj).row, ((GridLocation) obj).col);
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof GridLocation)) return false;
        return (row == ((GridLocation) obj).row) && (col == ((GridLocation) obj).col)
                && (index == ((GridLocation) obj).index);
    }

    /**
     * Returns a String representation of this location
     *
     * @return the string representing this location and grid index
     */
    public String toString() {
        // Example: row 3, column 1, index 0 gives "3,1:0".
        return row + "," + col + ":" + index;
    }
}
