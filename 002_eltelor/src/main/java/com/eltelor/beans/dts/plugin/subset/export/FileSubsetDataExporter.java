package com.eltelor.beans.dts.plugin.subset.export;

/**
 * <p>Base for a subset exporter that writes to a file. The export wizard asks the user
 * for the target file and passes it in with setFilePath before export runs.</p>
 *
 */
public abstract class FileSubsetDataExporter extends SubsetDataExporter {

    /**
     * Null until setFilePath is called.
     */
    protected String filePath;

    /**
     * Assign the path of the file to export to.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
