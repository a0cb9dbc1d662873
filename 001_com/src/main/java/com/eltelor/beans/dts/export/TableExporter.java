package com.eltelor.beans.dts.export;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

/**
 * Exports the data in a table to a file or the clipboard.
 */
public class TableExporter {

    /**
     * The bundle and every key are read when the class loads; a missing one throws
     * MissingResourceException and the class cannot be used.
     */
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static final String CANCEL = resourceBundle.getString("Common.Button.Cancel");
    private static final String CLIPBOARD = resourceBundle.getString("Export.Button.Clipboard");
    private static final String FILE = resourceBundle.getString("Export.Button.File");
    private static final String EXPORT_QUESTION = resourceBundle.getString("Export.Message.ExportOptions");
    private static final String CSV_DESC = resourceBundle.getString("Export.Message.CSVDescription");
    private static final String EXPORT_TITLE = resourceBundle.getString("Export.Title");
    private static final String EXPORT_FILE_TITLE = resourceBundle.getString("Export.Title.Chooser");
    private static final String EXPORT_OPTION_TITLE = resourceBundle.getString("Export.Title.Options");
    private static final String SELECT_BUTTON = resourceBundle.getString("Common.Button.Select");
    private static final String EXPORT_COMPLETED = resourceBundle.getString("Export.Message.Completed");
    private static final String EXPORT_WARNING = resourceBundle.getString("Export.Message.Warning");
    private static final String EXPORT_OVERWRITE = resourceBundle.getString("Export.Message.Overwrite");
    private static final String FILE_ERROR = resourceBundle.getString("Export.Error.File");
    private static final String WRITE_ERROR = resourceBundle.getString("Export.Error.Write");
    private static final String NOFILE_ERROR = resourceBundle.getString("Export.Error.NoFile");
    private static final String CSV_EXT = "csv";
    private static final String DATE_FORMAT = "MMM d, yyyy";

    private JFileChooser chooser;
    private JComponent comp;
    /**
     * SimpleDateFormat is not thread-safe, so each exporter keeps its own.
     */
    private SimpleDateFormat df;

    /* export mode */
    private enum Mode {CLIPBOARD, FILE};

    /**
     * Constructor.
     *
     * @param comp parent component for the dialogs
     */
    public TableExporter(JComponent comp) {
        this.comp = comp;
        chooser = new JFileChooser();
        chooser.setDialogTitle(EXPORT_FILE_TITLE);
        chooser.setApproveButtonText(SELECT_BUTTON);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new CSVFilter());
        df = new SimpleDateFormat(DATE_FORMAT);
    }

    /**
     * Export the table data.
     *
     * @param table the JTable to export
     */
    public void export(JTable table) {
        String filen = null;
        Mode mode = null;
        // The order fixes the result indexes: 0 is clipboard, 1 is file, 2 is cancel.
        String[] options = { CLIPBOARD, FILE, CANCEL };

        /* get export mode */
        int result = JOptionPane.showOptionDialog(comp,
                EXPORT_QUESTION,
                EXPORT_OPTION_TITLE,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
        // Rejects -1 from closing the dialog and 2 from Cancel.
        if (result < 0 || result > 1) {
            return;
        }

        /* get file name */
        if (result == 1) {
            filen = getExportFile();
            if (filen == null) {
                return;
            }
            mode = Mode.FILE;
        } else {
            mode = Mode.CLIPBOARD;
        }

        /* export data */
        PrintStream printer = null;
        try {
            /* set cursor */
            table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (mode == Mode.FILE) {
                // Creates or truncates the file; any overwrite was already confirmed in
                // getExportFile.
                printer = new PrintStream(filen, "UTF-8");
            }
            StringBuffer sb = new StringBuffer();
            int ncols = table.getColumnCount();
            TableModel model = table.getModel();
            String[] values = new String[ncols];
            /* add table header */
            if (mode == Mode.FILE) {
                for (int col = 0; col < ncols; col++) {
                    values[col] = encode(table.getColumnModel().getColumn(col).getHeaderValue(), mode);
                }
                makeLine(values, sb, mode);
                printer.println(sb.toString());
                sb.delete(0, sb.length());
            }
            /* add all rows in the table */
            for (int row=0; row < table.getRowCount(); row++) {
                /* add all columns */
                for (int col = 0; col < ncols; col++) {
                    values[col] = encode(table.getValueAt(row, col), mode);
                }
                makeLine(values, sb, mode);
                if (mode == Mode.FILE) {
                    printer.println(sb.toString());
                    sb.delete(0, sb.length());
                } else {
                    // Clipboard rows end with a newline, including the last one.
                    sb.append("\n"); // new line (row)
                }
            }

            /* put values in clipboard or write to file */
            if (mode == Mode.FILE) {
                if (printer.checkError()) {
                    throw new IOException(WRITE_ERROR);
                }
                printer.close();
                // Cleared so the catch block does not close the stream again.
                printer = null;
            } else {
                StringSelection select = new StringSelection(sb.toString());
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(select, select);
            }

            /* reset cursor */
            table.setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(comp, EXPORT_COMPLETED,
                    EXPORT_TITLE, JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            table.setCursor(Cursor.getDefaultCursor());
            showError(WRITE_ERROR);
            if (printer != null) {
                printer.close();
            }
        }
    }

    /**
     * Get the file name to export to.
     *
     * @return the file name
     */
    private String getExportFile() {
        int res;

        // Only APPROVE_OPTION continues; cancel and dialog errors return null.
        res = chooser.showOpenDialog(SwingUtilities.windowForComponent(comp));
        if (res != JFileChooser.APPROVE_OPTION) {
            return(null); // user cancelled
        }
        String filen = chooser.getSelectedFile().getAbsolutePath();
        if (filen.equals("")) {
            showError(NOFILE_ERROR);
            return(null);
        }
        /* add default extension if one is not added by user */
        if (getFileExtension(filen).equals("")) {
            filen += "." + CSV_EXT;
        }
        // The existence check runs after the extension is added, so it tests the file that will
        // actually be written.
        File file = new File(filen);
        if (file.exists()) {
            res = JOptionPane.showConfirmDialog(comp, EXPORT_OVERWRITE,
                    EXPORT_WARNING, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            // Only YES_OPTION proceeds; No or closing the dialog stops the export.
            if (res != JOptionPane.YES_OPTION) {
                return(null);
            }
        }

        return(filen);
    }

    /**
     * Encode string.
     *
     * @param obj the object value
     * @param mode the export mode
     * @return encoded string value
     */
    private String encode(Object obj, Mode mode) {
        String value;

        if (obj instanceof Date) {
            value = df.format((Date)obj);
        } else {
            value = (obj== null) ? "" : obj.toString();
        }
        boolean quoteMe = false;
        // Quote doubling applies only in file mode: a"b becomes "a""b" in the file but stays a"b
        // on the clipboard.
        if ((mode == Mode.FILE) && value.contains("\"")) {
            value = value.replace("\"", "\"\""); // double quote
            quoteMe = true;
        }
        // Tabs become spaces in both modes, since a tab separates clipboard columns.
        if (value.contains("\t")) {
            value = value.replace("\t", " ");
        }
        // Newlines and commas force quoting, but quotes are added only in file mode, so 1,2 is
        // written as "1,2" to a file and as 1,2 to the clipboard.
        if (value.contains("\n") || value.contains(",")) {
            quoteMe = true;
        }

        if ((mode == Mode.FILE) && quoteMe) {
            return("\"" + value + "\"");
        } else {
            return(value);
        }
    }

    /**
     * Add elements to the line and separate with a tab or
     * a comma (if writing to a file).
     *
     * @param array the list of elements for a line
     * @param sb the buffer to save the values
     * @param mode the export mode
     */
    private void makeLine(String[] array, StringBuffer sb, Mode mode) {
        // Separators go only between fields, so a line has no trailing comma or tab.
        for (int n=0; n< array.length; n++) {
            if (n > 0) {
                sb.append((mode == Mode.FILE) ? "," : "\t");
            }
            sb.append(array[n]);
        }
    }

    /**
     * Show Exception Error Message
     */
    private void showError(String mess) {
        JOptionPane.showMessageDialog(comp, mess,
                FILE_ERROR, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Get the file extension.
     *
     * @param filen the filename
     * @return the file extension
     */
    private String getFileExtension(String filen) {
        String ext = "";
        int i = filen.lastIndexOf('.');
        // The dot must not be first or last and must come after the last path separator, so
        // "C:\my.dir\report" and "report." both give an empty extension. Lowercasing lets
        // "DATA.CSV" match csv.
        if (i > 0 &&  i < filen.length() - 1
                && i > Math.max(filen.lastIndexOf("\\"), filen.lastIndexOf("/"))) {
            ext = filen.substring(i+1);
        }
        return ext.toLowerCase();
    }

    //==========================================================================
    // inner class
    //==========================================================================

    /** Filter for CSV File **/
    private class CSVFilter extends FileFilter {

        /**
         * Accept all directories and CSV files.
         */
        public boolean accept(File f) {
            // Directories are accepted so the user can navigate into them.
            if (f.isDirectory()) {
                return true;
            }

            String extension = getFileExtension(f.getAbsolutePath());
            if (extension != null) {
                if (extension.equals(CSV_EXT)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        /**
         * The description of this filter
         */
        public String getDescription() {
            return(CSV_DESC);
        }
    }
}
