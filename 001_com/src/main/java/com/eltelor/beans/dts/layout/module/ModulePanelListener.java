package com.eltelor.beans.dts.layout.module;

/**
 * This is an internal interface.
 *
 */
public interface ModulePanelListener {
    /**
     * Remove an object.
     */
    public void remove(Object obj);

    /**
     * Replace an object.
     */
    public void replace(Object oldObject, Object newObject);

    /**
     * Indicate that something has been modified.
     */
    public void fireModify();
}
