/*
 * Implements TermDaoLocal by running each method remotely. Each method builds a
 * DtsRestServiceRequest naming "termDao", its own method name, its parameter types and argument
 * values. It posts the request through the DtsRestClient given at construction and returns the
 * reply read as its return type. The methods keep no state of their own, so the client is the only
 * shared state and nothing here enforces an order of calls. Searches, history and revisions come
 * back as Lists, and single-term lookups, adds, updates and fetchProperties as reply objects.
 * Deletes come back as booleans.
 */
package com.eltelor.dts.rest.client.util.term;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.TermDaoLocal;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TTerm;
import com.eltelor.dtsserver.types.TTermAssociation;
import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;

import java.util.List;

public class TermRestUtil implements TermDaoLocal {

	/**
	 * Set once by the constructor and used by every method; it is not checked for null, so a null
	 * client fails with a NullPointerException on the first call.
	 */
	private DtsRestClient client;
	public TermRestUtil(DtsRestClient client) {
		this.client = client;
	}
	public List<TTerm> findTermsByName(String strTermName, int namespaceId, TTermAttributeSetDescriptor asd) {
		Class[] sig = new Class[] {
			String.class,
			int.class,
			TTermAttributeSetDescriptor.class
		};
		// Primitives are boxed in the argument array while the signature keeps the primitive type:
		// ("Heart", 7, asd) gives args {"Heart", Integer 7, asd} and sig {String, int,
		// TTermAttributeSetDescriptor}.
		Object[] args = new Object[] {strTermName,namespaceId,asd};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("findTermsByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		// The raw List is returned as List<TTerm> without checking its elements.
		List rtn = client.post(req,List.class);
		return rtn;
	}

	public List<TTerm> fetchTermHistory(int termId, int namespaceId, long versionTimeStamp, TTermAttributeSetDescriptor asd) {
		Class[] sig = new Class[] {
			int.class,
			int.class,
			long.class,
			TTermAttributeSetDescriptor.class
		};
		// versionTimeStamp is boxed to Long to match long.class in the third slot; the two arrays
		// must keep the same order or they describe a different call.
		Object[] args = new Object[] {termId,namespaceId,versionTimeStamp,asd};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("fetchTermHistory");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		List rtn = client.post(req,List.class);
		return rtn;
	}

	/**
	 * Takes no attribute set descriptor, so the signature has three entries, and the reply is
	 * returned as List<TNamespaceRevision> unchecked.
	 */
	public List<TNamespaceRevision> findTermRevisions(int termId, int namespaceId, long timeStamp) {
		Class[] sig = new Class[] {
			int.class,
			int.class,
			long.class
		};
		Object[] args = new Object[] {termId,namespaceId,timeStamp};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("findTermRevisions");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		List rtn = client.post(req,List.class);
		return rtn;
	}

	public TTerm findTermById(int termId, int namespaceId, TTermAttributeSetDescriptor asd) {
		// Differs from findTermByCode only in the first parameter type, int here and String there,
		// and in the method name sent.
		Class[] sig = new Class[] {
			int.class,
			int.class,
			TTermAttributeSetDescriptor.class
		};
		Object[] args = new Object[] {termId,namespaceId,asd};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("findTermById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		TTerm rtn = client.post(req,TTerm.class);
		return rtn;
	}

	public TTerm findTermByCode(String strTermCode, int namespaceId, TTermAttributeSetDescriptor asd) {
		Class[] sig = new Class[] {
			String.class,
			int.class,
			TTermAttributeSetDescriptor.class
		};
		Object[] args = new Object[] {strTermCode,namespaceId,asd};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("findTermByCode");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		TTerm rtn = client.post(req,TTerm.class);
		return rtn;
	}

	/**
	 * Same parameters as fetchTermHistory, but the reply is read as a single TTerm, not a List.
	 */
	public TTerm findTermVersionById(int termId, int namespaceId, long versionTimeStamp, TTermAttributeSetDescriptor asd) {
		Class[] sig = new Class[] {
			int.class,
			int.class,
			long.class,
			TTermAttributeSetDescriptor.class
		};
		Object[] args = new Object[] {termId,namespaceId,versionTimeStamp,asd};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("findTermVersionById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		TTerm rtn = client.post(req,TTerm.class);
		return rtn;
	}

	public int generateNextTermId(int requestId, int nextTermId) {
		Class[] sig = new Class[] {
			int.class,
			int.class
		};
		Object[] args = new Object[] {requestId,nextTermId};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("generateNextTermId");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		// The reply is read as Integer and auto-unboxed on return, so a null reply would throw
		// NullPointerException.
		Integer rtn = client.post(req,Integer.class);
		return rtn;
	}
	public TTerm addTerm(TTerm newTerm) {
		Class[] sig = new Class[] {
			TTerm.class
		};
		// newTerm is only passed as an argument and is not altered by this code; the result is a
		// separate TTerm read from the reply.
		Object[] args = new Object[] {newTerm};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("addTerm");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		TTerm rtn = client.post(req,TTerm.class);
		return rtn;
	}

	public TTerm updateTerm(TTerm aTerm, TTerm modifiedObject) {
		Class[] sig = new Class[] {
			TTerm.class,
			TTerm.class
		};
		// Both slots are TTerm, so swapping aTerm and modifiedObject would still compile and match
		// the signature; only the order tells the original from the modified copy.
		Object[] args = new Object[] {aTerm,modifiedObject};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("updateTerm");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		TTerm rtn = client.post(req,TTerm.class);
		return rtn;
	}

	public boolean deleteTerm(TTerm term) {
		Class[] sig = new Class[] {
			TTerm.class
		};
		Object[] args = new Object[] {term};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("deleteTerm");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		// The Boolean reply is auto-unboxed, so a null reply throws NullPointerException.
		Boolean rtn = client.post(req,Boolean.class);
		return rtn;
	}
	/**
	 * Returns the TTerm read from the reply; the term passed in is not filled in by this code.
	 */
	public TTerm fetchProperties(TTerm term) {
		Class[] sig = new Class[] {
			TTerm.class
		};
		Object[] args = new Object[] {term};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("fetchProperties");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		TTerm rtn = client.post(req,TTerm.class);
		return rtn;
	}

	public TProperty addProperty(TTerm aTerm, TProperty newProperty) {
		Class[] sig = new Class[] {
			TTerm.class,
			TProperty.class
		};
		// The owning term goes first and the new property second, matching the signature order.
		Object[] args = new Object[] {aTerm,newProperty};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("addProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		TProperty rtn = client.post(req,TProperty.class);
		return rtn;
	}

	public TProperty updateProperty(TTerm aTerm, TProperty oldProperty, TProperty modifiedProperty) {
		Class[] sig = new Class[] {
			TTerm.class,
			TProperty.class,
			TProperty.class
		};
		// Three arguments: owning term, property as it was, and its modified form; the two
		// TProperty slots share a type, so only their position separates old from new.
		Object[] args = new Object[] {aTerm,oldProperty,modifiedProperty};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("updateProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		TProperty rtn = client.post(req,TProperty.class);
		return rtn;
	}

	public boolean deleteProperty(TTerm aTerm, TProperty aProperty) {
		Class[] sig = new Class[] {
			TTerm.class,
			TProperty.class
		};
		Object[] args = new Object[] {aTerm,aProperty};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("deleteProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		// The Boolean reply is auto-unboxed on return, and a null reply throws
		// NullPointerException.
		Boolean rtn = client.post(req,Boolean.class);
		return rtn;
	}

	public TTermAssociation addTermAssociation(TTermAssociation newTermAssociation) {
		Class[] sig = new Class[] {
			TTermAssociation.class
		};
		// The association is sent on its own without a separate TTerm argument, and the reply is
		// read as a new TTermAssociation.
		Object[] args = new Object[] {newTermAssociation};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("addTermAssociation");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		TTermAssociation rtn = client.post(req,TTermAssociation.class);
		return rtn;
	}

	public TTermAssociation updateTermAssociation(TTermAssociation termAssociation, TTermAssociation modifiedObject) {
		Class[] sig = new Class[] {
			TTermAssociation.class,
			TTermAssociation.class
		};
		// As in updateTerm, both slots share one type, so the argument order alone marks which is
		// the current association.
		Object[] args = new Object[] {termAssociation,modifiedObject};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("updateTermAssociation");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		TTermAssociation rtn = client.post(req,TTermAssociation.class);
		return rtn;
	}

	public boolean deleteTermAssociation(TTermAssociation termAssociation) {
		Class[] sig = new Class[] {
			TTermAssociation.class
		};
		Object[] args = new Object[] {termAssociation};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("termDao");
		req.setRequestMethodName("deleteTermAssociation");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		// The Boolean reply is unboxed, and a null reply throws NullPointerException.
		Boolean rtn = client.post(req,Boolean.class);
		return rtn;
	}	

}
