/*
 * Role-name constants used by the security annotations of beans and servlets.
 */
package com.eltelor.dtsserver.ejb;

public class UserRoles {
	public static final String ROLE_ELTELOR_DTS = "apelondts";
	public static final String ROLE_ELTELOR_DTS_ADMIN = "apelondtsadmin";
}
