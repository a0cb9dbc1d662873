/*
 * Carries one call as four plain properties, set through setters and read back through getters
 * with no checks. Nothing here ties the length of the parameter types to the length of the
 * arguments.
 */
package com.eltelor.common.rest.data;

import java.io.Serializable;

/**
 * One call sent over the REST transport: the service (DAO) name, the method name, its parameter
 * types and the arguments.
 */
public class DtsRestServiceRequest implements Serializable {

	/**
	 * Fixed version id: a serialized request stays readable by another build only while the fields
	 * stay compatible with it.
	 */
	private static final long serialVersionUID = 1L;

	private String requestClassName;
	private String requestMethodName;
	/**
	 * The setters keep the arrays passed in rather than copies, so a caller's later changes show
	 * in the request.
	 */
	private Class<?>[] requestMethodSignature;
	/**
	 * Java serialization of the request fails unless every argument is serializable or null.
	 */
	private Object[] requestMethodArgs;

	public String getRequestClassName() {
		return requestClassName;
	}

	public void setRequestClassName(String requestClassName) {
		this.requestClassName = requestClassName;
	}

	public String getRequestMethodName() {
		return requestMethodName;
	}

	public void setRequestMethodName(String requestMethodName) {
		this.requestMethodName = requestMethodName;
	}

	public Class[] getRequestMethodSignature() {
		return requestMethodSignature;
	}

	public void setRequestMethodSignature(Class<?>[] requestMethodSignature) {
		this.requestMethodSignature = requestMethodSignature;
	}

	public Object[] getRequestMethodArgs() {
		return requestMethodArgs;
	}

	public void setRequestMethodArgs(Object[] requestMethodArgs) {
		this.requestMethodArgs = requestMethodArgs;
	}
}
