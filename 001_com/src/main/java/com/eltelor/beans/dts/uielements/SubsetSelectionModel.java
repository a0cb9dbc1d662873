/*
 * Holds the flags that SubsetComboBox reads when filling its list: whether to add an "all" entry,
 * and whether to keep only writable or only non-writable subsets, plus a local-only flag. Every
 * flag starts false, so by default every subset is listed and there is no "all" entry.
 */
package com.eltelor.beans.dts.uielements;

public class SubsetSelectionModel {
    private boolean showAllAsOption = false;
    private boolean localOnly = false;
    private boolean writableOnly = false;
    private boolean readOnly = false;

    public boolean isShowAllAsOption() {
        return showAllAsOption;
    }

    public void setShowAllAsOption(boolean showAllAsOption) {
        this.showAllAsOption = showAllAsOption;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    public boolean isWritableOnly() {
        return writableOnly;
    }

    public void setWritableOnly(boolean writableOnly) {
        this.writableOnly = writableOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

}
