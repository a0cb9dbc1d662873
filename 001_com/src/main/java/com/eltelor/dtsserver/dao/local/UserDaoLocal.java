/*
 * Adds to UserDao calls that give a named user a role-based manage permission on a namespace,
 * subset or authority, and a call that invalidates all permissions.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.UserDao;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TSubset;

public interface UserDaoLocal  extends UserDao {
	
	public void grantNamespaceManagePermission(String username,TNamespace namespace, String role);
	
	public void grantSubsetManagePermission(String username,TSubset subset, String role);

	public void grantAuthorityManagePermission(String username,TAuthority authority, String role);	
	
	public void invalidateAllPermissions();
}
