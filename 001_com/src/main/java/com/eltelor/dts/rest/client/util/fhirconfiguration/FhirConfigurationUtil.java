/*
 * Fetches the FHIR configuration map by posting a parameterless getConfigurationParameters request
 * for "fhirConfigurationDao" through the supplied DtsRestClient, then returns the decoded HashMap.
 */
package com.eltelor.dts.rest.client.util.fhirconfiguration;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.FhirConfigurationDaoLocal;

import java.util.HashMap;

public class FhirConfigurationUtil implements FhirConfigurationDaoLocal{

    private DtsRestClient client;


    public FhirConfigurationUtil(DtsRestClient client){
        this.client=client;
    }
    /**
     * @return The fhir configuration parameters.
     */

    public HashMap getConfigurationParameters() {
        Class[] sig = new  Class[]{};
        Object[] args = new Object[]{};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirConfigurationDao");
        req.setRequestMethodName("getConfigurationParameters");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // HashMap.class is raw, so key and value types are unchecked. The map is returned exactly
        // as the client decoded it.
        HashMap rtn = client.post(req, HashMap.class);
        return rtn;
    }


}
