package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.ejb.jaxws.DTSServerExceptionBean;

import javax.ejb.ApplicationException;
import javax.xml.ws.WebFault;

/**
 * This exception can be used by the server to inform the client of problems
 * encountered during execution. It is unchecked; as an application exception it reaches the
 * caller of a bean as it is (not wrapped), and the transaction is rolled back.
 */
@ApplicationException(rollback=true)
@WebFault(faultBean = "com.eltelor.dtsserver.ejb.jaxws.DTSServerExceptionBean")
public class DTSServerException extends java.lang.RuntimeException {
    private DTSServerExceptionBean faultInfo;
    private String message;

    /**
     * Constructs a new instance of DTSServerException with a string description,
     * held also by a new fault bean.
     * @param message a description of the error
     */
    public DTSServerException(String message) {
        this(message, (Throwable) null);
    }

    /**
     * Constructs a new instance of DTSServerException with a string description and
     * a nested throwable object; a new fault bean holds the description.
     * @param message a description of the error
     * @param cause a throwable object containing a nested cause
     */
    public DTSServerException(String message, Throwable cause) {
        super(message, cause);
        DTSServerExceptionBean bean = new DTSServerExceptionBean();
        bean.setMessage(message);
        init(bean);
    }

    /**
     * Constructs a new instance of DTSServerException with a string description.
     * @param message a description of the error
     * @param faultInfo the fault bean containing any error information
     */
    public DTSServerException(String message, DTSServerExceptionBean faultInfo) {
        super(message);
        init(faultInfo);
        // Runs after init, so a non-null message replaces the fault bean's message, and a null
        // message keeps the bean's message.
        if (message != null) {
            this.message = message;
        }
    }

    /**
     * Constructs a new instance of DTSServerException with a string description and
     * a nested throwable object.
     * @param message a description of the error
     * @param faultInfo the fault bean containing any error information
     * @param cause a throwable object containing a nested cause
     */
    public DTSServerException(String message, DTSServerExceptionBean faultInfo, Throwable cause) {
        // The cause is passed to the superclass only. The message follows the same order as the
        // two-argument constructor: the fault bean's message first, then the non-null argument.
        super(message, cause);
        init(faultInfo);
        if (message != null) {
            this.message = message;
        }
    }

    /**
     * faultInfo must be non-null, because its message is read at once. Whatever message the bean
     * holds becomes the one getMessage returns.
     */
    protected void init(DTSServerExceptionBean faultInfo) {
        this.faultInfo = faultInfo;
        setMessage(faultInfo.getMessage());
    }
    
    public DTSServerExceptionBean getFaultInfo() {
        return faultInfo;
    }

    /**
     * Returns the field rather than the Throwable detail message, so the result can differ from
     * the text given to super.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
