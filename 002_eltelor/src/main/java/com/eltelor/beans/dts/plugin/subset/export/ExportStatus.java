package com.eltelor.beans.dts.plugin.subset.export;

/**
 * <p>Interface for a utility that provides export progress status
 * to users.</p>
 * 
 */
public interface ExportStatus {

    /**
     * Get an integer that represents the percentage of completion/progress.
     *
     * @return An integer in the range [0,100].
     */
    public int getPercentComplete();

    /**
     * Get a string that informs the user of the status, formatted as HTML.
     *
     * @return An HTML formatted string.
     */
    public String getMessage();

}
