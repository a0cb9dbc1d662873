/*
 * Contract for one reversible step that EditHandler groups, undoes, redoes and finishes.
 */
package com.eltelor.beans.dts.subset.builder;

public interface EditAction {
    void undo();
    void redo();
    void finish();
}
