/*
 * Implements the listener data-access interface by turning each call into a DtsRestServiceRequest
 * and posting it through the shared DtsRestClient, returning the post's result unchanged. Every
 * method follows the same steps: build a parameter-type array and a matching argument array, stamp
 * the request with the target name "dtsListenerDao" and the method's own name, attach both arrays,
 * then post with the expected result class. No state is kept beyond the client handed to the
 * constructor, so calls need no particular order and each one is a single round trip.
 */
package com.eltelor.dts.rest.client.util.dtslistener;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.common.pubsub.params.DtsListenerSendMessageParameters;
import com.eltelor.dtsserver.common.pubsub.params.DtsListenerSendMessageResult;
import com.eltelor.dtsserver.dao.local.DtsListenerDaoLocal;
import com.eltelor.dtsserver.types.TDtsListener;
import com.eltelor.dtsserver.types.TDtsListenerAdmin;

import java.util.List;

/**
 * Holds no cache or local data, and every interface method is forwarded as is. Validation and
 * error handling therefore rest with the client and with whatever answers the request.
 */
public class DtsListenerRestUtil implements DtsListenerDaoLocal{

    /**
     * This is the single transport used by every method. It is set only in the constructor and
     * never null-checked, so a null client shows up as a NullPointerException on the first call
     * rather than at construction.
     */
    private DtsRestClient client;


    public DtsListenerRestUtil(DtsRestClient client){
        this.client=client;
    }

    public List<TDtsListener> findAllListeners() {
        // The empty signature and argument arrays describe a call with no parameters. They are
        // still set, so the request always carries both arrays.
        Class[] sig = new  Class[]{};
        Object[] args = new Object[]{};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("findAllListeners");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // List.class is raw, so the TDtsListener element type is not checked here. The list comes
        // back as the client decoded it, and List<TDtsListener> is only a compile-time view of it.
        List rtn = client.post(req, List.class);
        return rtn;
    }

    public List<TDtsListener> findListenersForType(String dtsType, Integer namespaceId) {
        // Types are listed explicitly rather than taken from the arguments, so a null namespaceId
        // still travels with Integer.class in its slot. For example, findListenersForType("x",
        // null) sends [String, Integer] with ["x", null].
        Class[] sig = new  Class[]{String.class, Integer.class};
        Object[] args = new Object[]{dtsType,namespaceId};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("findListenersForType");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        List rtn = client.post(req, List.class);
        return rtn;
    }

    public List<DtsListenerSendMessageResult> sendMessage(DtsListenerSendMessageParameters sendMessageParameters, Integer namespaceId) {
        // This sendMessage and the two String-based overloads below send the same method name and
        // differ only in the signature array. Keeping sig in step with args is what tells them
        // apart in the request.
        Class[] sig = new  Class[]{DtsListenerSendMessageParameters.class, Integer.class};
        Object[] args = new Object[]{sendMessageParameters,namespaceId};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("sendMessage");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // The results arrive as a raw List, so the DtsListenerSendMessageResult elements are
        // assumed, not checked.
        List rtn = client.post(req, List.class);
        return rtn;
    }

    public DtsListenerSendMessageResult sendMessage(String urlString, String message) {
        Class[] sig = new  Class[]{String.class, String.class};
        Object[] args = new Object[]{urlString,message};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("sendMessage");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        DtsListenerSendMessageResult rtn = client.post(req, DtsListenerSendMessageResult.class);
        return rtn;
    }

    public DtsListenerSendMessageResult sendMessage(String urlString, String message, Integer waitTime) {
        Class[] sig = new  Class[]{String.class, String.class, Integer.class};
        // Signature and arguments are positional: index 2 pairs Integer.class with waitTime.
        // Reordering one array without the other would misdescribe the call.
        Object[] args = new Object[]{urlString,message,waitTime};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("sendMessage");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        DtsListenerSendMessageResult rtn = client.post(req, DtsListenerSendMessageResult.class);
        return rtn;
    }

    public DtsListenerSendMessageResult sendMessageWithRepeats(String urlString, String message, Integer numberOfRetrys, Integer waitTime) {
        Class[] sig = new  Class[]{String.class, String.class, Integer.class, Integer.class};
        // There are four slots in order: url, message, retry count, then wait time. Both Integers
        // are sent as given, including null.
        Object[] args = new Object[]{urlString,message,numberOfRetrys,waitTime};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("sendMessageWithRepeats");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        DtsListenerSendMessageResult rtn = client.post(req, DtsListenerSendMessageResult.class);
        return rtn;
    }

    public TDtsListener addNewListenerTarget(String url, String description) {
        Class[] sig = new  Class[]{String.class, String.class};
        Object[] args = new Object[]{url,description};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("addNewListenerTarget");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        TDtsListener rtn = client.post(req, TDtsListener.class);
        return rtn;
    }

    public boolean listenerTargetExistsForUrl(String url) {
        Class[] sig = new  Class[]{String.class};
        Object[] args = new Object[]{url};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("listenerTargetExistsForUrl");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Boolean rtn = client.post(req, Boolean.class);
        // The Boolean is auto-unboxed into the primitive return type. If the client returns null,
        // this line throws NullPointerException instead of returning false.
        return rtn;
    }

    public List<TDtsListener> findAllListenerTargets() {
        Class[] sig = new  Class[]{};
        Object[] args = new Object[]{};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("findAllListenerTargets");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // The list is declared as List<TDtsListener> but is filled from raw List.class, as in
        // findAllListeners.
        List<TDtsListener> rtn = client.post(req, List.class);
        return rtn;
    }

    public void deleteListenerTarget(String listenerTargetId) {
        Class[] sig = new  Class[]{String.class};
        Object[] args = new Object[]{listenerTargetId};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("deleteListenerTarget");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // String is requested only to complete the post, and the returned value is discarded.
        // Deletion therefore reports nothing to the caller, and a failure shows only if the client
        // throws.
        client.post(req, String.class);
    }

    public TDtsListener updateListenerTarget(String listenerTargetId, String newUrlString, String newListenerDescription) {
        Class[] sig = new  Class[]{String.class, String.class, String.class};
        Object[] args = new Object[]{listenerTargetId,newUrlString,newListenerDescription};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("updateListenerTarget");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        TDtsListener rtn = client.post(req, TDtsListener.class);
        return rtn;
    }

    public boolean listenerTargetIsResisteredWithDifferentId(String url, String requestId) {
        Class[] sig = new  Class[]{String.class, String.class};
        Object[] args = new Object[]{url,requestId};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        // The method name is sent as literal text and must match the interface method's spelling
        // exactly. Renaming the Java method does not change this string.
        req.setRequestMethodName("listenerTargetIsResisteredWithDifferentId");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Boolean rtn = client.post(req, Boolean.class);
        // This uses the same unboxing as listenerTargetExistsForUrl, so a null reply throws rather
        // than yielding false.
        return rtn;
    }

    public List<TDtsListener> findAllListenerTypes() {
        Class[] sig = new  Class[]{};
        Object[] args = new Object[]{};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("findAllListenerTypes");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // The element type is unchecked here as well, because raw List.class is used.
        List<TDtsListener> rtn = client.post(req, List.class);
        return rtn;
    }

    public TDtsListener addNewListener(TDtsListener listener) {
        Class[] sig = new  Class[]{TDtsListener.class};
        Object[] args = new Object[]{listener};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("addNewListener");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // The result is the decoded reply, not the listener argument that was passed in.
        TDtsListener rtn = client.post(req, TDtsListener.class);
        return rtn;
    }

    public void deleteListener(String listenerId) {
        Class[] sig = new  Class[]{String.class};
        Object[] args = new Object[]{listenerId};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("deleteListener");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // As with deleteListenerTarget, the posted reply is ignored.
        client.post(req, String.class);
    }

    public TDtsListener updateListener(TDtsListener listener) {
        Class[] sig = new  Class[]{TDtsListener.class};
        Object[] args = new Object[]{listener};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("updateListener");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        TDtsListener rtn = client.post(req, TDtsListener.class);
        return rtn;
    }

    public boolean listenerExists(TDtsListener listener) {
        Class[] sig = new  Class[]{TDtsListener.class};
        Object[] args = new Object[]{listener};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("listenerExists");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Boolean rtn = client.post(req, Boolean.class);
        // A null reply throws NullPointerException during unboxing.
        return rtn;
    }

    public List<TDtsListenerAdmin> findAllAdminListenerTargets() {
        Class[] sig = new  Class[]{};
        Object[] args = new Object[]{};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("findAllAdminListenerTargets");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // TDtsListenerAdmin elements are assumed from a raw List and are not checked.
        List<TDtsListenerAdmin> rtn = client.post(req, List.class);
        return rtn;
    }

    public TDtsListenerAdmin addNewAdminListener(TDtsListenerAdmin adminListener) {
        Class[] sig = new  Class[]{TDtsListenerAdmin.class};
        Object[] args = new Object[]{adminListener};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("addNewAdminListener");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // The returned admin listener is the decoded reply, a separate object from adminListener.
        TDtsListenerAdmin rtn = client.post(req, TDtsListenerAdmin.class);
        return rtn;
    }

    public void deleteAdminListener(String adminId) {
        Class[] sig = new  Class[]{String.class};
        Object[] args = new Object[]{adminId};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("deleteAdminListener");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // The reply is discarded, as with the other delete calls.
        client.post(req, String.class);
    }

    public TDtsListenerAdmin updateAdminListener(TDtsListenerAdmin adminListener) {
        Class[] sig = new  Class[]{TDtsListenerAdmin.class};
        Object[] args = new Object[]{adminListener};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("updateAdminListener");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        TDtsListenerAdmin rtn = client.post(req, TDtsListenerAdmin.class);
        return rtn;
    }

    public boolean userIsAdmin() {
        Class[] sig = new  Class[]{};
        Object[] args = new Object[]{};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("dtsListenerDao");
        req.setRequestMethodName("userIsAdmin");
        req.setRequestMethodSignature(sig);
        // No arguments are sent, so the request itself carries nothing that names the user.
        req.setRequestMethodArgs(args);

        Boolean rtn = client.post(req, Boolean.class);
        // The result is unboxed like the other boolean queries, so a null reply throws instead of
        // returning false.
        return rtn;
    }
}
