package com.eltelor.beans.dts.plugin.connection;

import java.util.EventListener;

/**
 * The listener interface for receiving open, close, and shutdown 
 * events for a Bean components connection.
 *
 */
public interface DtsConnectionListener extends EventListener {

    /**
     * Invoked when the DTS connection is successfully completed. 
     */
    public void connectionOpened(DtsConnectionEvent event);

    /**
     * Invoked when the DTS connection is requesting authorization to close. Any of the
     * listeners that implement this method also have the ability to veto the DTS connection
     * close request.
     */    
    public void connectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto veto);

    /**
     * Invoked immediately after the DTS connection is requesting DTS connection
     * teardown.
     */      
    public void connectionClosing(DtsConnectionEvent event);

    /**
     * Invoked after an DTS connection has been closed.
     */  
    public void connectionClosed(DtsConnectionEvent event);

}
