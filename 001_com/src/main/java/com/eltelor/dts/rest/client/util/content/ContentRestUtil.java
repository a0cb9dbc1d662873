/*
 * Implements ContentDaoLocal by turning property-type, qualifier-type and validator operations
 * into DtsRestServiceRequest calls aimed at "contentDao", posted through the injected
 * DtsRestClient. Each method builds a Class[] of declared parameter types and a matching Object[]
 * of values. It sets the request's class and method names, posts it with the expected result class
 * and returns the reply. Boolean replies are unboxed on return. flushAndClear sends no request.
 * The client passed to the constructor is the only shared state, and calls have no required order.
 */
package com.eltelor.dts.rest.client.util.content;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.ContentDaoLocal;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TValidatedItem;
import com.eltelor.dtsserver.types.TValidator;

public class ContentRestUtil implements ContentDaoLocal {

	/**
	 * Set once by the constructor and used by every posting method; a null client surfaces only
	 * when a method first calls post.
	 */
	private DtsRestClient client;
	
	public ContentRestUtil(DtsRestClient client) {
		this.client = client;
	}
	
	@Override
	public TPropertyType addPropertyType(TPropertyType newPropertyType) {
		Class [] sig = {TPropertyType.class};
		Object [] args = {newPropertyType}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("addPropertyType");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		// The reply is returned as produced by post, so a null reply reaches the caller as a null
		// TPropertyType.
		TPropertyType rtn = client.post(req, TPropertyType.class);
		return rtn;
	}

	@Override
	public TPropertyType updatePropertyType(TPropertyType oldPropertyType,
			TPropertyType newPropertyType) {
		// Both entries are TPropertyType, so type matching cannot catch an old/new swap; args must
		// keep old first, new second.
		Class [] sig = {TPropertyType.class,TPropertyType.class};
		Object [] args = {oldPropertyType,newPropertyType}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("updatePropertyType");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TPropertyType rtn = client.post(req, TPropertyType.class);
		return rtn;
	}

	@Override
	public boolean deletePropertyType(TPropertyType propertyType) {
		Class [] sig = {TPropertyType.class};
		Object [] args = {propertyType}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("deletePropertyType");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		// post yields a Boolean that is auto-unboxed on return; a null reply would throw
		// NullPointerException here rather than returning false.
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	@Override
	public boolean isPropertyTypeUsed(TPropertyType type) {
		Class [] sig = {TPropertyType.class};
		Object [] args = {type}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("isPropertyTypeUsed");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		// Same unboxing rule as the delete call: only a non-null Boolean reply becomes the
		// primitive result.
		return rtn;
	}

	@Override
	public TQualifierType addQualifierType(TQualifierType newQualifierType) {
		Class [] sig = {TQualifierType.class};
		Object [] args = {newQualifierType}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("addQualifierType");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TQualifierType rtn = client.post(req, TQualifierType.class);
		return rtn;
	}

	@Override
	public TQualifierType updateQualifierType(TQualifierType oldQualifierType,
			TQualifierType newQualifierType) {
		// As with property types, old and new share one class, so only argument order
		// distinguishes them.
		Class [] sig = {TQualifierType.class,TQualifierType.class};
		Object [] args = {oldQualifierType,newQualifierType}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("updateQualifierType");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TQualifierType rtn = client.post(req, TQualifierType.class);
		return rtn;
	}

	@Override
	public boolean deleteQualifierType(TQualifierType qualifierType) {
		Class [] sig = {TQualifierType.class};
		Object [] args = {qualifierType}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("deleteQualifierType");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		// Auto-unboxing again: a null Boolean reply becomes a NullPointerException at this return.
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	@Override
	public boolean isQualifierTypeUsed(TQualifierType type) {
		Class [] sig = {TQualifierType.class};
		Object [] args = {type}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("isQualifierTypeUsed");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	@Override
	public void flushAndClear() {
	
	}

	@Override
	public TValidator getValidatorForItem(TValidatedItem item) {
		// The validator lookup is keyed by the validated item alone; the reply is returned as a
		// TValidator, null included.
		Class [] sig = {TValidatedItem.class};
		Object [] args = {item}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("getValidatorForItem");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TValidator rtn = client.post(req, TValidator.class);
		return rtn;
	}

	@Override
	public TValidator addValidator(TValidator validator) {
		Class [] sig = {TValidator.class};
		Object [] args = {validator}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("addValidator");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TValidator rtn = client.post(req, TValidator.class);
		return rtn;
	}

	@Override
	public TValidator updateValidator(TValidator validator) {
		// Unlike the property and qualifier updates, the validator update sends a single object
		// rather than an old/new pair.
		Class [] sig = {TValidator.class};
		Object [] args = {validator}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("updateValidator");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TValidator rtn = client.post(req, TValidator.class);
		return rtn;
	}

	@Override
	public boolean deleteValidator(TValidator validator) {
		Class [] sig = {TValidator.class};
		Object [] args = {validator}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("deleteValidator");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	@Override
	public boolean assignValidator(TValidatedItem item, TValidator validator) {
		// Item comes first and validator second, in both sig and args; reordering one array
		// without the other mismatches the call.
		Class [] sig = {TValidatedItem.class, TValidator.class};
		Object [] args = {item, validator}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("assignValidator");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	@Override
	public boolean unassignValidator(TValidatedItem item) {
		// Unassigning needs only the item, so the signature has a single TValidatedItem entry.
		Class [] sig = {TValidatedItem.class};
		Object [] args = {item}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("unassignValidator");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	@Override
	public boolean isValidatorUsed(TValidator validator) {
		Class [] sig = {TValidator.class};
		Object [] args = {validator}; 
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("contentDao");
		req.setRequestMethodName("isValidatorUsed");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		// Auto-unboxed like the other boolean methods; a null reply throws instead of reading as
		// false.
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}



}
