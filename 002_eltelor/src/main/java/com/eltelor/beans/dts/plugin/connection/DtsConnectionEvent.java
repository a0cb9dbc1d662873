package com.eltelor.beans.dts.plugin.connection;

import java.util.EventObject;

/**
 * Class that represents an event that sent to listeners that implement
 * the {@link com.eltelor.beans.dts.plugin.connection.DtsConnectionListener}
 * interface.
 *
 */
public class DtsConnectionEvent extends EventObject {

    /**
     * FIRST and LAST bound the accepted range, so a new event type must fall inside 3000..3001 or
     * be added by moving LAST. Otherwise it is treated as invalid.
     */
    public final static int CONNECTION_FIRST = 3000;
    public final static int CONNECTION_OPEN = 3000;
    public final static int CONNECTION_CLOSE = 3001;
    public final static int CONNECTION_LAST = 3001;

    public final static int INVALID_CONNECTION_EVENT = -1;

    /**
     * Stays INVALID_CONNECTION_EVENT when the constructor receives a type outside the range.
     */
    private int connectionEventType = INVALID_CONNECTION_EVENT;

    /**
     * <p>Construct a <code>DtsConnectionEvent</code> instance, specifying the event
     * source and event type.
     * 
     * @param source The source component that initiated the event.
     * @param eventType The type of the this event.
     */         
    public DtsConnectionEvent(Object source, int eventType) {
    
        super(source);

        // Out-of-range types are ignored here rather than rejected, leaving the event invalid.
        if (eventType >= CONNECTION_FIRST &&
            eventType <= CONNECTION_LAST) {

            connectionEventType = eventType;
        }
    }

    /**
     * <p>Get the type of DTS connection event that is represented by this EventObject.</p>
     *
     * @return A <code>DtsConnectionEvent</code> constant associated with this event.
     */
    public int getConnectionEventType() {
        return connectionEventType;
    }

    /**
     * Set the DTS Connection event type. Types outside the valid range
     * mark the event as invalid.
     * 
     */
    public void setConnectionEventType(int type) {
        if (type >= CONNECTION_FIRST &&
            type <= CONNECTION_LAST) {

            this.connectionEventType = type;

        } else {

            // An out-of-range type overwrites any earlier valid type. For example, 2999 or 3002
            // both leave -1.
            connectionEventType = INVALID_CONNECTION_EVENT;    
        }
    }

}
