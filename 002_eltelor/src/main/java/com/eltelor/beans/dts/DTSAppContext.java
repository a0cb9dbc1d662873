package com.eltelor.beans.dts;

import com.eltelor.beans.dts.dnd.DtsEditable;
import com.eltelor.dts.client.namespace.Namespace;

/**
 * Allows JavaBeans to access DTS related services and data in the host environment.
 *
 */
public interface DTSAppContext {

    /**
     * Implemented by the host. BeanContext holds a NullDTSAppContext until setAppContext is
     * called.
     */
    public void setConnected(boolean connected);

    public boolean isConnected();

    /**
     * Set a status message and optional details.
     * @param statusText
     * @param detailsText May be null if no details are available.
     */
    public void setStatus(String statusText, String detailsText);

    public void setLocalNamespace(Namespace localNamespace);

    public Namespace getLocalNamespace();

    public void editDtsEditable(DtsEditable dtsEditable);

    /**
     * The default context always answers false.
     */
    public boolean isEditingDefinedView();

}
