package com.eltelor.dts.client;

import com.eltelor.apelonserver.client.EltelorException;
import com.eltelor.common.NestingException;

/**
 * Class DTSException. Exception class for exceptions thrown by DTS Query classes. This class
 * supports nested exceptions.
 */
public final class DTSException extends NestingException {
    // last cause set on any DTSException; shared by all instances
    private static Exception nested_exception;
    
    private boolean isServerAvailable = true;

    /**
     * Returns the nested exception that was last set as a cause. <br> 
     */
    public static Exception getNestedException() {
        return nested_exception;
    }

    /**
     * constructor.
     * @param msg String
     */
    public DTSException(String msg) {
        super(msg);
    }

    /**
     * constructor.
     * @param nested_ex Exception
     */
    public DTSException(Exception nested_ex) {
        super("Nested Exception", nested_ex);
        this.init(nested_ex);
    }

    /**
     * constructor.
     * @param msg String
     * @param nested_ex Exception
     */
    public DTSException(String msg, Exception nested_ex) {
        super(msg, nested_ex);
        this.init(nested_ex);
    }

    private void init(Exception nested_ex) {
        if (nested_ex instanceof EltelorException) {
            this.isServerAvailable = ((EltelorException)nested_ex).isServerAvailable();
        }
    }

    /**
     *
     * @param newCause Exception
     */
    protected void setCause(Exception newCause) {
        this.fCause = newCause;
        nested_exception = fCause;
    }
    
    /**
    * Returns whether the server was available, as reported by a nested EltelorException<br>
    * (true if there is no such nested exception)<br>
    */
    public boolean isServerAvailable(){
        return isServerAvailable;
    }
}
