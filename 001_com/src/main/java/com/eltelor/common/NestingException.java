package com.eltelor.common;

/**
 * An exception that carries the exception it was raised for. Subclasses may override
 * setCause to keep the nested exception elsewhere as well.
 */
public class NestingException extends Exception {

	protected Exception fCause;

	public NestingException(String msg) {
		super(msg);
	}

	public NestingException(String msg, Exception cause) {
		super(msg, cause);
		setCause(cause);
	}

	protected void setCause(Exception newCause) {
		fCause = newCause;
	}

	/**
	 * Returns the nested exception, or null.
	 */
	public Exception cause() {
		return fCause;
	}
}
