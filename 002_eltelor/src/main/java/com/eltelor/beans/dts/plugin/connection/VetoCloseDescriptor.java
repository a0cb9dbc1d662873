package com.eltelor.beans.dts.plugin.connection;

/**
 * Description of a veto from the {@link com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto}
 * interface.
 * 
 */
public class VetoCloseDescriptor {

    /**
     * None of the three values is checked, so any of them may be null and is returned as given.
     */
    private Object source;
    private String displayName;
    private String message;

    /**
     * Construct a VetoCloseDescriptor instance.
     *
     * @param source Identifies the listener that is the cause of this veto.
     * @param displayName The String that identifies this veto resource associated with 
     *   the veto cause, i.e. a human-readable name of the source.
     * @param message A description of the veto.
     */
    public VetoCloseDescriptor(Object source, String displayName, String message) {

        // The source is kept by reference, so the vetoing listener stays reachable as long as this
        // descriptor does.
        this.source = source;
        this.displayName = displayName;
        this.message = message;
    }

    /**
     * Get the object that represents the source. 
     */
    public Object getSource() {
        return source;
    }

    /**
     * Get the display name of the veto resource.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get the descriptive message associated with this veto.
     */
    public String getMessage() {
        return message;
    }

}
