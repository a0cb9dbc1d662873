package com.eltelor.beans.dts.plugin.connection;

/**
 * Convenience adapter class for implementations of the {@link 
 * com.eltelor.beans.dts.plugin.connection.DtsConnectionListener} interface.
 *
 */
public class DtsConnectionAdapter implements DtsConnectionListener {

    /**
     * Does nothing...
     */
    public void connectionOpened(DtsConnectionEvent event) {
    }

    /**
     * Does nothing...
     */
    public void connectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto veto) {
    }

    /**
     * Does nothing...
     */
    public void connectionClosing(DtsConnectionEvent event) {
    }

    /**
     * Does nothing...
     */
    public void connectionClosed(DtsConnectionEvent event) {
    }

}
