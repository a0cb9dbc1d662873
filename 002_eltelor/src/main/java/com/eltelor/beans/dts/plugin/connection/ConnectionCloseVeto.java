package com.eltelor.beans.dts.plugin.connection;

/**
 * Interface that allows connection listeners to veto a connection 
 * close event.
 *
 */
public interface ConnectionCloseVeto {

    /**
     * <p>A connection listener checks some state of the connection app.
     *   If some scenario is occurring that should not continue during a connection 
     *   close then this listener can veto the close event.</p>
     *
     * @param veto Identifies the listener that is the cause of this veto, along with
     *   a description of the veto.
     */        
    public void setVeto(VetoCloseDescriptor veto);

}
