/*
 * Sends namespace deletion to a remote server: deleteNamespace puts the namespace id and name,
 * with their types, into a DtsRestServiceRequest for "namespaceDeleteDao" and posts it through
 * DtsRestClient. The client given to the constructor is the only state.
 */
package com.eltelor.dts.rest.client.util.namespacedelete;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.NamespaceDeleteDaoLocal;

public class NamespaceDeleteRestUtil implements NamespaceDeleteDaoLocal {

    private DtsRestClient client;

    public NamespaceDeleteRestUtil(DtsRestClient client) {
        this.client = client;
    }

    @Override
    public void deleteNamespace(int namespaceId, String namespaceName) {
        Class[] sig = {int.class, String.class};
        // namespaceId is boxed to Integer in args, while sig keeps int.class.
        Object[] args = {namespaceId, namespaceName};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("namespaceDeleteDao");
        req.setRequestMethodName("deleteNamespace");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // The reply is typed as Boolean, but deleteNamespace is void and passes nothing back to
        // its caller.
        client.post(req , Boolean.class);
    }

}
