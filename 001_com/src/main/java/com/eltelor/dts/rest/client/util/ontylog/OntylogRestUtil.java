/*
 * Implements OntylogDaoLocal by turning each call into a remote-method request and posting it
 * through a DtsRestClient, so callers use the DAO interface while the server's "ontylogDao" target
 * does the work. Each method puts its declared parameter types into a Class array and its
 * arguments, in the same order, into an Object array. It sets both on a DtsRestServiceRequest
 * along with the target name and its own method name, posts the request, and returns the reply as
 * the declared return type. Further operations are inherited from ConceptRestUtil, which is built
 * with the same client. The only state is that client, set once in the constructor, so the methods
 * need no particular call order.
 */
package com.eltelor.dts.rest.client.util.ontylog;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dts.rest.client.util.concept.ConceptRestUtil;
import com.eltelor.dtsserver.dao.local.OntylogDaoLocal;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TRole;
import com.eltelor.dtsserver.types.TRoleType;

import java.util.List;

public class OntylogRestUtil extends ConceptRestUtil implements OntylogDaoLocal {
	/**
	 * Every method below posts through this field. It holds the same instance that is handed to
	 * ConceptRestUtil, so this class and its superclass share one client.
	 */
	private DtsRestClient client;
	public OntylogRestUtil(DtsRestClient client) {
		// Java requires the super call to come first. The client is not checked for null here; a
		// null client would fail with a NullPointerException at the first post, not at
		// construction.
		super(client);
		this.client=client;
	}
	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#getAllKinds()
	 */
	public List<TKind> getAllKinds() {
		 // With no parameters, both arrays are empty. The rule used throughout is that args[i] is
		 // the value for the type in sig[i], so the two arrays must always have the same length
		 // and order.
		 Class[] sig = {};
		 Object[] args = {};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        // The target name is the same string in every request this class builds. Only the
	        // method name and signature change from call to call.
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("getAllKinds");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        // The reply is the raw List, so element types are not checked here. Because of
	        // generic erasure, a reply element that is not a TKind only fails later, with a
	        // ClassCastException where a caller reads it as one.
	        List rtn = client.post(req, List.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#getKinds(int)
	 */
	public List<TKind> getKinds(int namespaceId) {
		 // The signature records the declared primitive int, not Integer, so it matches
		 // getKinds(int) as written. The int argument is autoboxed into the Object array. For
		 // example, getKinds(3) sends sig {int.class} and args {Integer 3}.
		 Class[] sig = {int.class};
		 Object[] args = {namespaceId};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("getKinds");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        List rtn = client.post(req, List.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#getSubConcepts(com.eltelor.dtsserver.types.TOntylogConcept, com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor)
	 */
	public List<TOntylogConcept> getSubConcepts(TOntylogConcept concept,
			TConceptAttributeSetDescriptor dtsAsd) {
		 // A null concept or descriptor still goes into args as it is. The signature names its
		 // type because a null element has no class of its own to report.
		 Class[] sig = {TOntylogConcept.class,TConceptAttributeSetDescriptor.class};
		 Object[] args = {concept,dtsAsd};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("getSubConcepts");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        List rtn = client.post(req, List.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#getAllRoleTypes()
	 */
	public List<TRoleType> getAllRoleTypes() {
		 // This request differs from getRoleTypes in both method name and signature length (zero
		 // entries against one). The reply goes back to the caller as received.
		 Class[] sig = {};
		 Object[] args = {};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("getAllRoleTypes");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        List rtn = client.post(req, List.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#getRoleTypes(int)
	 */
	public List<TRoleType> getRoleTypes(int namespaceId) {
		 // The namespace id is sent as a boxed int under int.class, in the same way as getKinds.
		 // The id is not checked locally, so zero or a negative value is passed on unchanged.
		 Class[] sig = {int.class};
		 Object[] args = {namespaceId};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("getRoleTypes");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        List rtn = client.post(req, List.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#fetchRightIdentityReferences(com.eltelor.dtsserver.types.TRoleType)
	 */
	public List<TRoleType> fetchRightIdentityReferences(TRoleType roleType) {
		 // The role type is the single argument. The reply is handed back as a raw List with no
		 // local filtering or copying.
		 Class[] sig = {TRoleType.class};
		 Object[] args = {roleType};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("fetchRightIdentityReferences");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        List rtn = client.post(req, List.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#fetchParentReferences(com.eltelor.dtsserver.types.TRoleType)
	 */
	public List<TRoleType> fetchParentReferences(TRoleType roleType) {
		 // This signature is identical to fetchRightIdentityReferences. Only the method name
		 // string decides which remote operation runs.
		 Class[] sig = {TRoleType.class};
		 Object[] args = {roleType};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("fetchParentReferences");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        List rtn = client.post(req, List.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#findRoleTypeByName(java.lang.String, int)
	 */
	public TRoleType findRoleTypeByName(String name, int namespaceId) {
		 Class[] sig = {String.class,int.class};
		 Object[] args = {name,namespaceId};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("findRoleTypeByName");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        // A null reply passes through, so a lookup that finds nothing can reach the caller
	        // as null. Callers of the find methods should be ready for that.
	        TRoleType rtn = client.post(req, TRoleType.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#findRoleTypeById(int, int)
	 */
	public TRoleType findRoleTypeById(int id, int namespaceId) {
		 // Both parameters are int, so the signature cannot catch swapped arguments. For
		 // findRoleTypeById(12, 1), args must be {12, 1}; sending {1, 12} would still match and
		 // would ask for a different role type.
		 Class[] sig = {int.class,int.class};
		 Object[] args = {id,namespaceId};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("findRoleTypeById");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        // As with the name lookup above, the reply is typed as TRoleType and returned without
	        // a local check.
	        TRoleType rtn = client.post(req, TRoleType.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#findRoleTypeByCode(java.lang.String, int)
	 */
	public TRoleType findRoleTypeByCode(String code, int namespaceId) {
		 // The signature {String, int} is the same as findRoleTypeByName's. The method name is the
		 // only thing that separates a lookup by code from a lookup by name.
		 Class[] sig = {String.class,int.class};
		 Object[] args = {code,namespaceId};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("findRoleTypeByCode");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        TRoleType rtn = client.post(req, TRoleType.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#isRoleTypeUsed(com.eltelor.dtsserver.types.TRoleType)
	 */
	public boolean isRoleTypeUsed(TRoleType roleType) {
		 Class[] sig = {TRoleType.class};
		 Object[] args = {roleType};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("isRoleTypeUsed");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        // The Boolean reply is auto-unboxed on return. If post produced null, the return would
	        // throw a NullPointerException instead of yielding false.
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#addRoleType(com.eltelor.dtsserver.types.TRoleType)
	 */
	public boolean addRoleType(TRoleType roleType) {
		 // Nothing is checked or retried locally. The boolean result is whatever the reply
		 // carries, unboxed in the same way as in isRoleTypeUsed.
		 Class[] sig = {TRoleType.class};
		 Object[] args = {roleType};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("addRoleType");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#updateRoleType(com.eltelor.dtsserver.types.TRoleType, com.eltelor.dtsserver.types.TRoleType)
	 */
	public boolean updateRoleType(TRoleType oldRoleType, TRoleType newRoleType) {
		 // Both signature entries are TRoleType, so only position tells the old value from the new
		 // one. The old one must come first in args.
		 Class[] sig = {TRoleType.class,TRoleType.class};
		 Object[] args = {oldRoleType,newRoleType};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("updateRoleType");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#deleteRoleType(com.eltelor.dtsserver.types.TRoleType)
	 */
	public boolean deleteRoleType(TRoleType roleType) {
		 // This is the one-argument delete. The variant below adds a flag and is sent under a
		 // different method name, so the two never share a request shape.
		 Class[] sig = {TRoleType.class};
		 Object[] args = {roleType};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("deleteRoleType");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#deleteRoleTypeWithReferences(com.eltelor.dtsserver.types.TRoleType, boolean)
	 */
	public boolean deleteRoleTypeWithReferences(TRoleType roleType,
			boolean removeReferencesInRoleTypes) {
		 // The flag is declared as primitive boolean.class and boxed in args. For example,
		 // removeReferencesInRoleTypes=true sends args {roleType, Boolean.TRUE}.
		 Class[] sig = {TRoleType.class,boolean.class};
		 Object[] args = {roleType,removeReferencesInRoleTypes};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("deleteRoleTypeWithReferences");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        // A null reply would make the unboxing on return throw, as with the other
	        // boolean-returning methods.
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#updatePrimitive(com.eltelor.dtsserver.types.TOntylogConcept, boolean)
	 */
	public boolean updatePrimitive(TOntylogConcept concept, boolean primitive) {
		 // The primitive flag travels as boolean.class with a boxed Boolean, in the same way as
		 // deleteRoleTypeWithReferences. The concept comes first.
		 Class[] sig = {TOntylogConcept.class,boolean.class};
		 Object[] args = {concept,primitive};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("updatePrimitive");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#addDefiningConcept(com.eltelor.dtsserver.types.TOntylogConcept, com.eltelor.dtsserver.types.TOntylogConcept)
	 */
	public boolean addDefiningConcept(TOntylogConcept concept,
			TOntylogConcept definingConcept) {
		 // The order is the concept being defined, then the defining concept. Swapping them would
		 // still match the signature because both entries are TOntylogConcept.
		 Class[] sig = {TOntylogConcept.class,TOntylogConcept.class};
		 Object[] args = {concept,definingConcept};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("addDefiningConcept");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#updateDefiningConcept(com.eltelor.dtsserver.types.TOntylogConcept, com.eltelor.dtsserver.types.TOntylogConcept, com.eltelor.dtsserver.types.TOntylogConcept)
	 */
	public boolean updateDefiningConcept(TOntylogConcept concept,
			TOntylogConcept deleteDefiningConcept,
			TOntylogConcept addDefiningConcept) {
		 // The concept, the defining concept to remove and the one to add go in that order, as a
		 // single request rather than separate delete and add calls. All three signature entries
		 // are the same type, so only position keeps them apart.
		 Class[] sig = {TOntylogConcept.class,TOntylogConcept.class,TOntylogConcept.class};
		 Object[] args = {concept,deleteDefiningConcept,addDefiningConcept};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("updateDefiningConcept");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#deleteDefiningConcept(com.eltelor.dtsserver.types.TOntylogConcept, com.eltelor.dtsserver.types.TOntylogConcept)
	 */
	public boolean deleteDefiningConcept(TOntylogConcept concept,
			TOntylogConcept definingConcept) {
		 // The signature is the same as addDefiningConcept's. The method name string is what
		 // selects removal over addition.
		 Class[] sig = {TOntylogConcept.class,TOntylogConcept.class};
		 Object[] args = {concept,definingConcept};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("deleteDefiningConcept");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#addDefiningRole(com.eltelor.dtsserver.types.TOntylogConcept, com.eltelor.dtsserver.types.TRole)
	 */
	public boolean addDefiningRole(TOntylogConcept concept, TRole role) {
		 // The concept first, then the role, matching the order of the parameters.
		 Class[] sig = {TOntylogConcept.class,TRole.class};
		 Object[] args = {concept,role};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("addDefiningRole");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#updateDefiningRole(com.eltelor.dtsserver.types.TOntylogConcept, com.eltelor.dtsserver.types.TRole, com.eltelor.dtsserver.types.TRole)
	 */
	public boolean updateDefiningRole(TOntylogConcept concept,
			TRole deleteRole, TRole addRole) {
		 // The fully qualified TRole names the same class as the imported TRole, so this signature
		 // is {TOntylogConcept, TRole, TRole}. The role to delete comes before the role to add.
		 Class[] sig = {TOntylogConcept.class,com.eltelor.dtsserver.types.TRole.class,com.eltelor.dtsserver.types.TRole.class};
		 Object[] args = {concept,deleteRole,addRole};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("updateDefiningRole");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#deleteDefiningRole(com.eltelor.dtsserver.types.TOntylogConcept, com.eltelor.dtsserver.types.TRole)
	 */
	public boolean deleteDefiningRole(TOntylogConcept concept, TRole role) {
		 // This has the same shape as addDefiningRole; only the method name differs.
		 Class[] sig = {TOntylogConcept.class,TRole.class};
		 Object[] args = {concept,role};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("deleteDefiningRole");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#createRoleGroup(com.eltelor.dtsserver.types.TOntylogConcept, java.util.List)
	 */
	public int createRoleGroup(TOntylogConcept concept, List<TRole> roles) {
		 // Generic erasure leaves only List.class for the signature, so the TRole element type is
		 // not carried in it. An empty or null roles list is sent unchanged.
		 Class[] sig = {TOntylogConcept.class,List.class};
		 Object[] args = {concept,roles};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("createRoleGroup");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        // The Integer reply is unboxed on return. A null reply would throw a
	        // NullPointerException instead of producing an int.
	        Integer rtn = client.post(req, Integer.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#ungroupRoleGroup(com.eltelor.dtsserver.types.TOntylogConcept, int)
	 */
	public void ungroupRoleGroup(TOntylogConcept concept, int roleGroupNum) {
		 // The group number goes as a boxed int under int.class and is not range-checked here.
		 Class[] sig = {TOntylogConcept.class,int.class};
		 Object[] args = {concept,roleGroupNum};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("ungroupRoleGroup");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        // The method returns nothing, but the post is still made so that the remote call runs.
	        // The reply is read as a String and then dropped. Any exception from post reaches the
	        // caller, because nothing here catches it.
	        client.post(req, String.class);
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#isSubConcept(com.eltelor.dtsserver.types.TOntylogConcept, java.util.List)
	 */
	public List<Boolean> isSubConcept(TOntylogConcept concept1,
			List<TOntylogConcept> concepts) {
		 // This overload shares the name "isSubConcept" with the two-concept form further down.
		 // Only the signature tells them apart: {TOntylogConcept, List} here against
		 // {TOntylogConcept, TOntylogConcept} there.
		 Class[] sig = {TOntylogConcept.class,List.class};
		 Object[] args = {concept1,concepts};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("isSubConcept");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        // The reply list is returned without comparing its size to the number of concepts
	        // sent.
	        List rtn = client.post(req, List.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#isSubConceptByName(java.lang.String, java.util.List, int)
	 */
	public List<Boolean> isSubConceptByName(String concept1, List<String> concepts,
			int namespaceId) {
		 // This shares its method name with the single-name variant below. Here the signature is
		 // {String, List, int}, and there it is {String, String, int}.
		 Class[] sig = {String.class,List.class,int.class};
		 Object[] args = {concept1,concepts,namespaceId};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("isSubConceptByName");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        List rtn = client.post(req, List.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#isSubConcept(com.eltelor.dtsserver.types.TOntylogConcept, com.eltelor.dtsserver.types.TOntylogConcept)
	 */
	public boolean isSubConcept(TOntylogConcept concept1, TOntylogConcept concept2) {
		 // This is the single-pair check. Its Boolean reply is unboxed on return, so a null reply
		 // would throw.
		 Class[] sig = {TOntylogConcept.class,TOntylogConcept.class};
		 Object[] args = {concept1,concept2};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("isSubConcept");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#isSubConceptByName(java.lang.String, java.lang.String, int)
	 */
	public boolean isSubConceptByName(String concept1, String concept2,
			int namespaceId) {
		 // The namespace id is the last argument, after both names. The names are passed as given,
		 // with no trimming or null check.
		 Class[] sig = {String.class,String.class,int.class};
		 Object[] args = {concept1,concept2,namespaceId};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("isSubConceptByName");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#isSubConceptById(int, int, int)
	 */
	public boolean isSubConceptById(int conceptId1, int conceptId2, int namespaceId) {
		 // All three entries are int, so the signature cannot catch a wrong order. For
		 // isSubConceptById(100, 200, 1), args are {100, 200, 1}; swapping the first two would
		 // still match and would send the reverse question.
		 Class[] sig = {int.class,int.class,int.class};
		 Object[] args = {conceptId1,conceptId2,namespaceId};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("isSubConceptById");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#isSubConceptByCode(java.lang.String, java.lang.String, int)
	 */
	public boolean isSubConceptByCode(String concept1, String concept2,
			int namespaceId) {
		 // The signature is the same as the two-name isSubConceptByName's. The method name alone
		 // decides that the strings are treated as codes.
		 Class[] sig = {String.class,String.class,int.class};
		 Object[] args = {concept1,concept2,namespaceId};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("isSubConceptByCode");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#addKind(com.eltelor.dtsserver.types.TKind)
	 */
	public boolean addKind(TKind kind) {
		 // The kind is sent as the only argument, and its boolean result is unboxed on return.
		 Class[] sig = {TKind.class};
		 Object[] args = {kind};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("addKind");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#deleteKind(com.eltelor.dtsserver.types.TKind)
	 */
	public boolean deleteKind(TKind kind) {
		 // This has the same request shape as addKind; only the method name differs.
		 Class[] sig = {TKind.class};
		 Object[] args = {kind};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("deleteKind");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#findKindByName(java.lang.String, int)
	 */
	public TKind findKindByName(String name, int namespaceId) {
		 // The signature {String, int} is the same as findRoleTypeByName's. The method name is
		 // what routes the lookup to kinds.
		 Class[] sig = {String.class,int.class};
		 Object[] args = {name,namespaceId};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("findKindByName");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        TKind rtn = client.post(req, TKind.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#findKindById(int, int)
	 */
	public TKind findKindById(int id, int namespaceId) {
		 // Both parameters are int, so the id must precede the namespace id. The signature cannot
		 // detect a swap.
		 Class[] sig = {int.class,int.class};
		 Object[] args = {id,namespaceId};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("findKindById");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        TKind rtn = client.post(req, TKind.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#findKindByGid(long)
	 */
	public TKind findKindByGid(long kindGid) {
		 // The gid is declared as long.class and boxed as a Long, so values beyond the int range
		 // keep their full width. For example, 5000000000L is sent as a Long.
		 Class[] sig = {long.class};
		 Object[] args = {kindGid};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("findKindByGid");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        TKind rtn = client.post(req, TKind.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#findKindByGidByTime(long, long)
	 */
	public TKind findKindByGidByTime(long kindGid, long time) {
		 // The gid comes first and the time second. Both are long, so swapping them would still
		 // match the signature. The time value is passed through without any local conversion.
		 Class[] sig = {long.class,long.class};
		 Object[] args = {kindGid,time};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("findKindByGidByTime");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        TKind rtn = client.post(req, TKind.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#isKindUsed(com.eltelor.dtsserver.types.TKind)
	 */
	public boolean isKindUsed(TKind kind) {
		 // This has the same shape as isRoleTypeUsed, and a null reply would likewise make the
		 // unboxing throw.
		 Class[] sig = {TKind.class};
		 Object[] args = {kind};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("isKindUsed");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#updateKind(com.eltelor.dtsserver.types.TKind)
	 */
	public boolean updateKind(TKind kind) {
		 // This one-argument updateKind shares its method name with the two-argument overload
		 // below. Signature length (one entry against two) is what separates them in the request.
		 Class[] sig = {TKind.class};
		 Object[] args = {kind};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("updateKind");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.dtsserver.dao.local.OntylogDaoLocal#updateKind(com.eltelor.dtsserver.types.TOntylogConcept, com.eltelor.dtsserver.types.TKind)
	 */
	public boolean updateKind(TOntylogConcept concept, TKind kind) {
		 // The concept comes first and the kind second, so the request carries {TOntylogConcept,
		 // TKind} under the name "updateKind".
		 Class[] sig = {TOntylogConcept.class,TKind.class};
		 Object[] args = {concept,kind};
		 DtsRestServiceRequest req = new DtsRestServiceRequest();
	        req.setRequestClassName("ontylogDao");
	        req.setRequestMethodName("updateKind");
	        req.setRequestMethodSignature(sig);
	        req.setRequestMethodArgs(args);
	        Boolean rtn = client.post(req, Boolean.class);
	        return rtn;
	}
	
}
