/*
 * Implements SystemContextDaoLocal by turning each call into a DtsRestServiceRequest that names
 * "systemContextDao", the method, its parameter types and its values. Each request is posted
 * through the one DtsRestClient given at construction, and the reply is read back as a List.
 */
package com.eltelor.dts.rest.client.util.systemcontext;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.SystemContextDaoLocal;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSystemContextDvo;

import java.util.List;

public class SystemContextRestUtil implements SystemContextDaoLocal {

	private DtsRestClient client;
	public SystemContextRestUtil(DtsRestClient client) {
		this.client = client;
	}

	public List<TSystemContextDvo> getSystemContexts() {
		Class[] sig = new Class[0];
		Object[] args = new Object[0];
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("systemContextDao");
		req.setRequestMethodName("getSystemContexts");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		// The reply is read as a raw List and returned as List<TSystemContextDvo>; generics are
		// erased, so element types are not checked here and a mismatch shows up only when an
		// element is used.
		List rtn = client.post(req,List.class);
		return rtn;
	}

	public List<TSystemContextDvo> fetchSystemContextByKey(String strKey,TAttributeSetDescriptor asd) {
		// Types line up with the argument array by position: the key String first, then the
		// descriptor.
		Class[] sig = new Class[] {
			String.class,
			TAttributeSetDescriptor.class
		};
		Object[] args = new Object[] {strKey,asd};
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("systemContextDao");
		req.setRequestMethodName("fetchSystemContextByKey");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		List rtn = client.post(req,List.class);
		return rtn;
	}
	

}
