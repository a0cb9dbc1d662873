/*
 * Sends each conformance-statement query to a remote server through DtsRestClient rather than
 * computing it in this class. Every method puts its own name, one String parameter type and the
 * URL argument into a DtsRestServiceRequest addressed to "fhirConformanceStatementDao". It posts
 * the request and returns the result, typed by the class passed to post. The client given to the
 * constructor is the only state, shared by all four methods, and they may be called in any order.
 */
package com.eltelor.dts.rest.client.util.fhirconformancestatement;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.FhirConformanceStatementDaoLocal;

import org.hl7.fhir.CapabilityStatement;
import org.hl7.fhir.TerminologyCapabilities;

/**
 * This utility loads a FHIR conformance statement
 */
public class FhirConformanceStatementUtil implements FhirConformanceStatementDaoLocal {

    /**
     * Carries every request this class makes; assigned once in the constructor and not reassigned
     * here.
     */
    private DtsRestClient client;

    public FhirConformanceStatementUtil(DtsRestClient client) {
        this.client = client;
    }


    /**
     * getCapabilityString
     * @param uriString	- base URL of this request
     * @return	- capability string
     */
    @Override
    public String getCapabilityString(String uriString) {
        // sig and args are parallel arrays, one declared type per argument; here that is one
        // String type for the one URL.
        Class[] sig = {String.class};
        Object[] args = {uriString};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        // All four methods use this same target literal and differ only in method name and reply
        // type.
        req.setRequestClassName("fhirConformanceStatementDao");
        // This string must match the remote method's name exactly; a typo compiles and would only
        // show up when the request runs.
        req.setRequestMethodName("getCapabilityString");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        String rtn = client.post(req , String.class);
        return rtn;
    }

    /**
     * getCapabilityObject
     * @param urlString	- base URL of this request
     * @return	- capability object
     */
    @Override
    public CapabilityStatement getCapabilityObject(String urlString) {
        Class[] sig = {String.class};
        Object[] args = {urlString};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirConformanceStatementDao");
        req.setRequestMethodName("getCapabilityObject");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // The second argument of post sets the type of the returned object, so it must agree with
        // this method's return type.
        CapabilityStatement stmt = client.post(req , CapabilityStatement.class);
        return stmt;
    }

    /**
     * getTerminologyCapabilitiesObject
     * @param urlString	- base URL of this request
     * @return	- terminology capabilities object
     */
    @Override
    public TerminologyCapabilities getTerminologyCapabilitiesObject(String urlString) {
        Class[] sig = {String.class};
        Object[] args = {urlString};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirConformanceStatementDao");
        req.setRequestMethodName("getTerminologyCapabilitiesObject");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // The same request shape as getCapabilityObject, with only the method name and the reply
        // class changed.
        TerminologyCapabilities stmt = client.post(req , TerminologyCapabilities.class);
        return stmt;
    }

    /**
     * getTerminologyCapabilitiesString
     * @param urlString	- base URL of this request
     * @return	- terminology capability string
     */
    @Override
    public String getTerminologyCapabilitiesString(String urlString) {
        Class[] sig = {String.class};
        Object[] args = {urlString};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirConformanceStatementDao");
        req.setRequestMethodName("getTerminologyCapabilitiesString");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        String rtn = client.post(req , String.class);
        return rtn;
    }
}
