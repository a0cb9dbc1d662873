/*
 * Implements the UserDaoLocal user, role and permission operations on the client side by
 * forwarding each call over REST. Every method fills a DtsRestServiceRequest with the target name
 * "userDao", the method name, the parameter types and the arguments, then passes it to the shared
 * DtsRestClient's post along with the type the reply should be read as. The only state is the
 * client, so the calls can be made in any order. Each result comes straight from post.
 */
package com.eltelor.dts.rest.client.util.user;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.UserDaoLocal;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TUserRole;

import java.util.List;

public class UserRestUtil implements UserDaoLocal {

	/**
	 * Set once by the constructor and used by every method. If it is null, each method throws
	 * NullPointerException at its post call.
	 */
	private DtsRestClient client;

	public UserRestUtil(DtsRestClient client) {
		this.client = client;
	}

	@Override
	public boolean isCallerAdmin() {
		// The signature and argument arrays go side by side, one entry per parameter in the same
		// order. Here both are empty because the operation takes no parameters.
		Class[] sig = new Class[] { };
		Object[] args = new Object[] {};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("isCallerAdmin");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		Boolean rtn = client.post(req, Boolean.class);
		// The Boolean from post is auto-unboxed here, so a null reply throws NullPointerException
		// instead of returning false.
		return rtn;
	}

	@Override
	public void addUser(String username) {
		Class[] sig = new Class[] { String.class };
		Object[] args = new Object[] { username };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("addUser");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		// The reply is read as Boolean but then thrown away, so the caller gets no success flag
		// back from this void operation.
		client.post(req, Boolean.class);
	}

	@Override
	public void removeUser(String username) {
		Class[] sig = new Class[] { String.class };
		Object[] args = new Object[] { username };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("removeUser");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		client.post(req, Boolean.class);
	}

	@Override
	public void saveUserRole(TUserRole userRole) {
		// The signature holds the declared type TUserRole.class rather than userRole.getClass(),
		// so it stays the same even when a subclass instance is passed.
		Class[] sig = new Class[] { TUserRole.class };
		Object[] args = new Object[] { userRole };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("saveUserRole");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		client.post(req, Boolean.class);
	}

	@Override
	public void removeUserRole(String userRole) {
		Class[] sig = new Class[] { String.class };
		Object[] args = new Object[] { userRole };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("removeUserRole");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		client.post(req, Boolean.class);
	}

	@Override
	public void grantRole(String username, String userRole) {
		// username comes before userRole in both arrays, matching the method's parameter order.
		// Swapping one array without the other would send the role where the username is expected.
		Class[] sig = new Class[] { String.class, String.class };
		Object[] args = new Object[] { username, userRole };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("grantRole");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		client.post(req, Boolean.class);
	}

	@Override
	public void revokeRole(String username, String userRole) {
		// Uses the same two-string layout as grantRole; only the method name differs.
		Class[] sig = new Class[] { String.class, String.class };
		Object[] args = new Object[] { username, userRole };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("revokeRole");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		client.post(req, Boolean.class);
	}

	@Override
	public TUserRole findUserRole(String userRole) {
		Class[] sig = new Class[] { String.class };
		Object[] args = new Object[] { userRole };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("findUserRole");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		// The reply is read directly as a TUserRole and returned unchanged, so a null from post
		// reaches the caller as null.
		TUserRole rtn = client.post(req, TUserRole.class);
		return rtn;
	}

	@Override
	public List<String> findUsers(String pattern) {
		Class[] sig = new Class[] { String.class };
		Object[] args = new Object[] { pattern };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("findUsers");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		// post is given the raw List.class, so the element types are never checked. The unchecked
		// conversion to List<String> means a non-String element only fails with ClassCastException
		// when the caller reads it as a String.
		List rtn = client.post(req, List.class);
		return rtn;
	}

	@Override
	public List<String> findUserRoles(String pattern) {
		Class[] sig = new Class[] { String.class };
		Object[] args = new Object[] { pattern };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("findUserRoles");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		// Same raw-List handling as findUsers. Only the remote method name differs.
		List rtn = client.post(req, List.class);
		return rtn;
	}

	@Override
	public List<String> findAssignedUserRoles(String username) {
		Class[] sig = new Class[] { String.class };
		Object[] args = new Object[] { username };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("findAssignedUserRoles");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		// The single argument is a username, not a pattern, but the request is built the same way
		// as in the two pattern lookups.
		List rtn = client.post(req, List.class);
		return rtn;
	}

	@Override
	public void grantNamespaceManagePermission(String username, TNamespace namespace, String userRole) {
		// The three parameter types follow the argument order: username, then namespace, then
		// userRole. The middle entry is what sets this call apart from the subset and authority
		// variants.
		Class[] sig = new Class[] { String.class, TNamespace.class, String.class };
		Object[] args = new Object[] { username, namespace, userRole };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("grantNamespaceManagePermission");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		// The reply is requested as String and discarded. This differs from the user and role
		// methods above, which request Boolean.
		client.post(req, String.class);
	}

	@Override
	public void grantSubsetManagePermission(String username, TSubset subset, String userRole) {
		// Same three-part layout as the namespace grant, with a TSubset in the middle position.
		Class[] sig = new Class[] { String.class, TSubset.class, String.class };
		Object[] args = new Object[] { username, subset, userRole };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("grantSubsetManagePermission");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		client.post(req, String.class);
	}

	@Override
	public void grantAuthorityManagePermission(String username, TAuthority authority, String userRole) {
		// Same three-part layout again, with a TAuthority in the middle position.
		Class[] sig = new Class[] { String.class, TAuthority.class, String.class };
		Object[] args = new Object[] { username, authority, userRole };
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("grantAuthorityManagePermission");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		client.post(req, String.class);
	}

	@Override
	public void invalidateAllPermissions() {
		// This call takes no parameters, so both arrays are empty. As with the other grants, the
		// String reply is ignored.
		Class[] sig = new Class[] { };
		Object[] args = new Object[] {};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("userDao");
		req.setRequestMethodName("invalidateAllPermissions");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		client.post(req, String.class);
	}



}
