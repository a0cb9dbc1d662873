package com.eltelor.dtsserver.ejb;

import java.io.Serializable;

import javax.ejb.ApplicationException;

/**
 * Base class for run-time validation Exceptions. 
 */
@ApplicationException(rollback=true)
public class DTSServerValidationException extends RuntimeException implements Serializable
{
	//
	// Constructors
	//

	/** Creates a new instance of DTSServerValidationException. */
	public DTSServerValidationException()
	{
		// The rollback=true annotation makes the EJB container roll back the current transaction
		// when this escapes a bean method; being unchecked, it needs no throws clause.
		super();
	}

	/** Creates a new instance of DTSServerValidationException, which contains the detail message which is specified by the parameter "msg". */
	public DTSServerValidationException(String msg)
	{
		super(msg);
	}

	/** Creates a new instance of DTSServerValidationException, which contains both the detail message which is specified by the parameter "msg" and also holds another "cause" Exception. */
	public DTSServerValidationException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	/** Creates a new instance of DTSServerValidationException, which holds another "cause" Exception. */
	public DTSServerValidationException(Throwable cause)
	{
		super(cause);
	}
}
