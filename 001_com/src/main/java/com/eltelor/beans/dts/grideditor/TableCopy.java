/*
 * Exports a contiguous rectangle of selected JTable cells, reading each cell as a GridObject's
 * value. With no file, the cells go to the system clipboard as tab-separated rows for spreadsheet
 * pasting. With a file, they are written as CSV with a header row of column names. An invalid
 * selection fails with INVALID_SELECTION, and any later failure is reported as COPY_ERROR.
 */
package com.eltelor.beans.dts.grideditor;

import com.eltelor.beans.dts.grideditor.beans.GridObject;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableCopy {

    protected static ResourceBundle resourceBundle   = ResourceBundle.getBundle("dtseditor");

    private static String INVALID_SELECTION = resourceBundle.getString("GridEditor.Error.InvalidSelection");
    private static String COPY_ERROR  = resourceBundle.getString("GridEditor.Error.Copy");

    private static final String COMMA   = ",";
    private static final String TAB     = "\t";
    private static final String NEWLINE = "\n";
    private static final String QUOTE   = "\"";
    private static final String QUOTE2  = "\"\"";

    private static final int EXCEL = 0;
    private static final int CSV = 1;

    TableCopy() {}

    static void copy( final JTable table, final File file ) throws Exception {
        PrintWriter out = null;

        // Cancelling any open edit means the values read below are the model's current values, not
        // half-typed text.
        if (table.isEditing())
            table.getCellEditor().cancelCellEditing();

        // The selection is accepted only if it is gap-free. Example: rows {2,3,5} give a count of
        // 3, but 5-2 = 3 differs from 3-1 = 2, so it is rejected.
        int[] cols = table.getSelectedColumns();
        int[] rows = table.getSelectedRows();
        int numCols = table.getSelectedColumnCount();
        int numRows = table.getSelectedRowCount();

        // check for contiguous range
        if (rows.length == 0 || cols.length == 0 ||
            (numRows-1 != rows[rows.length-1]-rows[0]) || (numRows != rows.length) ||
            (numCols-1 != cols[cols.length-1]-cols[0]) || (numCols != cols.length)) {
            throw new Exception(INVALID_SELECTION);
        }

        try {
            // Whether a file is given chooses the format: clipboard text when it is null, CSV
            // otherwise.
            int format = EXCEL;
            if (file!=null) {
                out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                format = CSV;
            }
            StringBuffer sb = new StringBuffer();

            // If CSV print out header row
            if (format==CSV) {
                // Headers come from the selected view columns, in the same order as the data
                // cells.
                TableColumnModel colModel = table.getColumnModel();
                for (int c = 0; c < numCols; c++) {
                    if (c > 0) {
                        sb.append(COMMA);
                    }
                    TableColumn col = colModel.getColumn( cols[c] );
                    sb.append( encodeToCSV((col.getHeaderValue()).toString()) );
                }
                out.println(sb.toString());
                sb.delete(0, sb.length());
            }
            // Print out the selected values
            for (int r = 0; r < numRows; r++) {
                for (int c = 0; c < numCols; c++) {
                    if (c > 0) {
                        sb.append(format==EXCEL ? TAB : COMMA);
                    }
                    if (format==EXCEL) {
                        sb.append( encodeToExcel( ((GridObject)table.getValueAt(rows[r], cols[c])).getValue() ) );
                    }
                    else {
                        sb.append( encodeToCSV( ((GridObject)table.getValueAt(rows[r], cols[c])).getValue() ) );
                    }
                }
                if (format==EXCEL) {
                    sb.append(NEWLINE);
                }
                else {
                    out.println(sb.toString());
                    sb.delete(0, sb.length());
                }
            }
            if (format==EXCEL) {
                StringSelection sel = new StringSelection(sb.toString());
                Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
                cb.setContents(sel, sel);
            }
            else {
                // PrintWriter hides I/O errors, so checkError after close is what reveals a failed
                // write.
                out.close();
                if (out.checkError()) {
                    throw new Exception(COPY_ERROR);
                }
            }
        }
        catch (Exception e) {
            // Closes the file on any failure, including the COPY_ERROR thrown above, and replaces
            // the cause with COPY_ERROR.
            if (out!=null) {
                out.close();
            }
            e.printStackTrace();
            throw new Exception(COPY_ERROR);
        }
    }

    /**
     * Null becomes an empty field and tabs become two spaces. After quotes are doubled, a field
     * holding a quote, comma or newline is wrapped in quotes. Example: a,"b becomes "a,""b""".
     */
    private static String encodeToCSV( String s ) {
        if (s==null) {
            return "";
        }
        s = s.replace(QUOTE, QUOTE2);
        s = s.replace(TAB, "  ");
        if (s.indexOf(QUOTE)>=0 || s.indexOf(COMMA)>=0 || s.indexOf(NEWLINE)>=0) {
            s = QUOTE + s + QUOTE;
        }
        return s;
    }

    /**
     * Tabs and newlines would split cells and rows on paste, so they are flattened. Quotes are
     * doubled and the value is then wrapped in quotes, so a"b pastes back as a"b.
     */
    private static String encodeToExcel( String s ) {
        if (s==null) {
            return "";
        }
        s = s.replace(QUOTE, QUOTE2);
        s = s.replace(TAB, "  ");
        s = s.replace(NEWLINE, " ");
        // Tabs and newlines are already gone by this point, so only a quote forces wrapping.
        if (s.indexOf(QUOTE)>=0) {
            s = QUOTE + s + QUOTE;
        }
        return s;
    }
}
