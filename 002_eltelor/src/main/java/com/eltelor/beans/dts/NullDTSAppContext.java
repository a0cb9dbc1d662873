/*
 * Provides a do-nothing DTSAppContext that only remembers the connection flag and local namespace
 * it is given. Status messages and edit requests are ignored, and it never reports editing a
 * defined view.
 */
package com.eltelor.beans.dts;

import com.eltelor.beans.dts.dnd.DtsEditable;
import com.eltelor.dts.client.namespace.Namespace;

public class NullDTSAppContext implements DTSAppContext {

    private boolean connected;
    private Namespace localNamespace;

    public NullDTSAppContext() {
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Both texts are discarded, so callers get no visible status.
     */
    public void setStatus(String statusText, String detailsText) {
    }

    public void setLocalNamespace(Namespace localNamespace) {
        this.localNamespace = localNamespace;
    }

    public Namespace getLocalNamespace() {
        return localNamespace;
    }


    public void editDtsEditable(DtsEditable dtsEditable) {
    }

    public boolean isEditingDefinedView() {
        return false;
    }

}
