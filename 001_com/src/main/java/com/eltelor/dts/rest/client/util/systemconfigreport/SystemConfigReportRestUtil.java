/*
 * Sends the system config report lookup to a remote DAO. The request names "systemConfigReportDao"
 * and "getReport", is posted through the DtsRestClient given to the constructor, and the reply is
 * read as a TSystemConfigReportDvo.
 */
package com.eltelor.dts.rest.client.util.systemconfigreport;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.SystemConfigReportDaoLocal;
import com.eltelor.dtsserver.types.TSystemConfigReportDvo;

public class SystemConfigReportRestUtil implements SystemConfigReportDaoLocal {

	private DtsRestClient client;
	public SystemConfigReportRestUtil(DtsRestClient client) {
		this.client = client;
	}

	public TSystemConfigReportDvo getReport() {
		// The call takes no arguments, so both arrays are empty, but they are still set on the
		// request.
		Class[] sig = new Class[0];
		Object[] args = new Object[0];
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("systemConfigReportDao");
		req.setRequestMethodName("getReport");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		TSystemConfigReportDvo rtn = client.post(req,TSystemConfigReportDvo.class);
		return rtn;
	}
	

}
