/*
 * Implements the ConceptNavDaoLocal navigation lookups by packing each call into a
 * DtsRestServiceRequest and posting it through the injected DtsRestClient. Every method takes the
 * same path. It builds a Class[] of the declared parameter types and an Object[] of the argument
 * values in the same order. It fills a request naming "conceptNavDao" and the method, posts it
 * with the expected result class, and returns the reply unchanged. The client given to the
 * constructor is the only state. No caching, checking or call order is added here, so each call
 * stands alone.
 */
package com.eltelor.dts.rest.client.util.conceptnav;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.ConceptNavDaoLocal;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNavChildContext;
import com.eltelor.dtsserver.types.TNavParentContext;
import com.eltelor.dtsserver.types.TOntylogConcept;

import java.util.Calendar;
import java.util.List;

public class ConceptNavRestUtil implements ConceptNavDaoLocal {

	/**
	 * Shared by every method and set only in the constructor. It is not checked there, so a null
	 * client fails only at the first post, with a NullPointerException.
	 */
	private DtsRestClient client;
	
	public ConceptNavRestUtil(DtsRestClient client) {
		this.client = client;
	}
	
	@Override
	public TNavChildContext getNavChildContext(TOntylogConcept focusConcept,
			TConceptAttributeSetDescriptor focusConceptASD) {
		// The signature lists declared parameter types, not the runtime classes of the arguments.
		// A subclass instance passed as focusConcept is still described as TOntylogConcept.
		Class [] sig = {TOntylogConcept.class,TConceptAttributeSetDescriptor.class};
		// The values must line up index for index with sig; swapping two entries would describe
		// one method while sending arguments for another.
		Object [] args = {focusConcept,focusConceptASD}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		// The class name, method name and signature together are what identify the remote call;
		// the method name string is the only thing telling apart methods whose signatures are
		// identical.
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("getNavChildContext");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		// The result class tells post what type to produce; whatever it returns, null included, is
		// passed straight back to the caller.
		TNavChildContext rtn = client.post(req, TNavChildContext.class);
		return rtn;
	}

	@Override
	public TNavChildContext getSubsetNavChildContext(
			TOntylogConcept focusConcept, int subsetId, TNamespace namespace,
			TConceptAttributeSetDescriptor focusConceptASD) {
		// int.class keeps the primitive parameter type even though the args array below autoboxes
		// subsetId, for example 5 becomes Integer 5.
		Class [] sig = {TOntylogConcept.class,int.class,TNamespace.class,TConceptAttributeSetDescriptor.class};
		Object [] args = {focusConcept,subsetId,namespace,focusConceptASD}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("getSubsetNavChildContext");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNavChildContext rtn = client.post(req, TNavChildContext.class);
		return rtn;
	}

	@Override
	public TNavChildContext getAssociationNavChildContext(
			TConcept focusConcept,
			TConceptAttributeSetDescriptor focusConceptASD,
			TAssociationType associationType) {
		// Association lookups take a plain TConcept rather than TOntylogConcept, so the signature
		// must say TConcept to match the declared parameter.
		Class [] sig = {TConcept.class,TConceptAttributeSetDescriptor.class,
				TAssociationType.class};
		Object [] args = {focusConcept,focusConceptASD,associationType}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("getAssociationNavChildContext");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNavChildContext rtn = client.post(req, TNavChildContext.class);
		return rtn;
	}

	@Override
	public TNavChildContext getNavChildContextInNamespace(
			TConcept focusConcept,
			TConceptAttributeSetDescriptor focusConceptASD, TNamespace namespace) {
		Class [] sig = {TConcept.class,TConceptAttributeSetDescriptor.class,
				TNamespace.class};
		Object [] args = {focusConcept,focusConceptASD,namespace}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("getNavChildContextInNamespace");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNavChildContext rtn = client.post(req, TNavChildContext.class);
		return rtn;
	}

	@Override
	public TNavChildContext getDefiningNavChildContextInNamespace(
			TConcept focusConcept,
			TConceptAttributeSetDescriptor focusConceptASD, TNamespace namespace) {
		// Same signature as getNavChildContextInNamespace; only the method name string at the
		// request separates the two calls.
		Class [] sig = {TConcept.class,TConceptAttributeSetDescriptor.class,
				TNamespace.class};
		Object [] args = {focusConcept,focusConceptASD,namespace}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("getDefiningNavChildContextInNamespace");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNavChildContext rtn = client.post(req, TNavChildContext.class);
		return rtn;
	}

	@Override
	public TNavParentContext getNavParentContext(TOntylogConcept focusConcept,
			TConceptAttributeSetDescriptor focusConceptASD) {
		// Parent lookups mirror the child lookups above and differ only in the method name and the
		// TNavParentContext result class.
		Class [] sig = {TOntylogConcept.class,TConceptAttributeSetDescriptor.class};
		Object [] args = {focusConcept,focusConceptASD}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("getNavParentContext");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNavParentContext rtn = client.post(req, TNavParentContext.class);
		return rtn;
	}

	@Override
	public TNavParentContext getSubsetNavParentContext(
			TOntylogConcept focusConcept, int subsetId, TNamespace namespace,
			TConceptAttributeSetDescriptor focusConceptASD) {
		// Here subsetId comes before namespace, whereas getSubsetConceptChildRoots puts namespace
		// before subsetId; each signature must follow its own method's parameter order.
		Class [] sig = {TOntylogConcept.class,int.class,TNamespace.class,TConceptAttributeSetDescriptor.class};
		Object [] args = {focusConcept,subsetId,namespace,focusConceptASD}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("getSubsetNavParentContext");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNavParentContext rtn = client.post(req, TNavParentContext.class);
		return rtn;
	}

	@Override
	public TNavParentContext getAssociationNavParentContext(
			TConcept focusConcept,
			TConceptAttributeSetDescriptor focusConceptASD,
			TAssociationType associationType) {
		Class [] sig = {TConcept.class,TConceptAttributeSetDescriptor.class,
				TAssociationType.class};
		Object [] args = {focusConcept,focusConceptASD,associationType}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("getAssociationNavParentContext");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNavParentContext rtn = client.post(req, TNavParentContext.class);
		return rtn;
	}

	@Override
	public TNavParentContext getNavParentContextInNamespace(
			TConcept focusConcept,
			TConceptAttributeSetDescriptor focusConceptASD, TNamespace namespace) {
		Class [] sig = {TConcept.class,TConceptAttributeSetDescriptor.class,
				TNamespace.class};
		Object [] args = {focusConcept,focusConceptASD,namespace}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("getNavParentContextInNamespace");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNavParentContext rtn = client.post(req, TNavParentContext.class);
		return rtn;
	}

	@Override
	public TNavParentContext getDefiningNavParentContextInNamespace(
			TConcept focusConcept,
			TConceptAttributeSetDescriptor focusConceptASD, TNamespace namespace) {
		// Identical signature to getNavParentContextInNamespace; the "Defining" method name alone
		// selects this variant.
		Class [] sig = {TConcept.class,TConceptAttributeSetDescriptor.class,
				TNamespace.class};
		Object [] args = {focusConcept,focusConceptASD,namespace}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("getDefiningNavParentContextInNamespace");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNavParentContext rtn = client.post(req, TNavParentContext.class);
		return rtn;
		
	}

	@Override
	public List<TConceptNode> getConceptChildRoots(
			TConceptAttributeSetDescriptor dtsAsd, int namespaceId) {
		// namespaceId is a bare int, not a TNamespace, so the signature uses int.class.
		Class [] sig = {TConceptAttributeSetDescriptor.class,int.class};
		Object [] args = {dtsAsd,namespaceId}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("getConceptChildRoots");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		// Only the raw List class is passed to post, so nothing here checks that the elements are
		// TConceptNode; the assignment to the generic return type is unchecked.
		List rtn = client.post(req, List.class);
		return rtn;
	}

	@Override
	public List<TConceptNode> getSubsetConceptChildRoots(
			TConceptAttributeSetDescriptor dtsAsd, TNamespace namespace,
			int subsetId) {
		Class [] sig = {TConceptAttributeSetDescriptor.class,TNamespace.class,
				int.class};
		Object [] args = {dtsAsd,namespace,subsetId}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("getSubsetConceptChildRoots");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	@Override
	public List<TConcept> filterSubsetConcepts(int subsetId,
			Calendar subsetSnapshotTime, List<TConcept> concepts) {
		// List.class is the erased type of the List<TConcept> parameter, and Calendar is sent as
		// given, so a null snapshot time is posted as a null argument.
		Class [] sig = {int.class,Calendar.class,List.class};
		Object [] args = {subsetId,subsetSnapshotTime,concepts}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("conceptNavDao");
		req.setRequestMethodName("filterSubsetConcepts");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		// As with the child-root lookups, the reply's element type is not verified before it is
		// returned as List<TConcept>.
		List rtn = client.post(req, List.class);
		return rtn;
	}



}
