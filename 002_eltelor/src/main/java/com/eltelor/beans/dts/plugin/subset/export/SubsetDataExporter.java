package com.eltelor.beans.dts.plugin.subset.export;

import com.eltelor.dts.client.DTSQuery;

import java.util.Iterator;

/**
 * <p>Abstract base implementation for a Bean feature that provides export capabilities
 * for subset and other vocabulary artifact data.</p>
 *
 */
public abstract class SubsetDataExporter {

    /**
     * Null until setDTSQuery is called. Nothing in this class sets it before export runs.
     */
    protected DTSQuery query;

    /**
     * Get the display text for this exporter. This is the label that the user selects.
     */
    public abstract String getDisplayText();

    /**
     * Get summarized exporter info.
     *
     * By default this returns the display text, but can be overridden to include
     * a sentence describing e.g. options selected by the user during the export.
     */
    public String getSummary() {
        return getDisplayText();
    }

    /**
     * Perform the actual export of the data.
     *
     * @param iterator An Iterator instance over the elements to export.
     */
    public abstract void export(Iterator iterator) throws Exception;

    /**
     * Assign an instance of the DTSQuery to allow this component to perform queries
     * against the database.
     */
    public void setDTSQuery(DTSQuery query) {
        this.query = query;
    }

    /** 
     * Provide an ExportStatus instance that provides a percent complete and
     * a message associated with the status.
     * 
     */
    public ExportStatus getStatus() {

        // The default status never advances: every call gives a new object reporting 0 percent and
        // a fixed HTML message. Exporters that track progress override getStatus.
        return new ExportStatus() {
            public int getPercentComplete() {
                return 0;
            }
            public String getMessage() {
                return "<font size=4 face=arial>Performing subset export..</font>";
            }
        };
    }

    /**
     * Does nothing by default, so an exporter that does not override it keeps running when
     * cancelled.
     */
    public void cancelExport() {
    }
}
