/*
 * Implements the concept data-access interface by sending each call to a remote service instead of
 * doing the work locally. Every method follows the same path. It packs the parameter types and the
 * argument values into a DtsRestServiceRequest that names the target "conceptDao" and the method.
 * It posts that request through the one shared DtsRestClient, then returns the reply decoded as
 * the method's declared return type. The class holds no state besides the client, so calls need no
 * particular order and do not depend on one another.
 */
package com.eltelor.dts.rest.client.util.concept;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.ConceptDaoLocal;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TSynonym;

import java.util.List;

/**
 * Each interface method is implemented by building a request rather than by querying storage, so a
 * change to the interface means adding a matching request-building method here.
 */
public class ConceptRestUtil implements ConceptDaoLocal {

    /**
     * Set only by the constructor and used by every method, so one client instance carries all
     * traffic from this object.
     */
    private DtsRestClient client;

    /**
     * The client is stored without a null check, so a null client only fails later, with a
     * NullPointerException at the first post call.
     */
    public ConceptRestUtil(DtsRestClient client) {
        this.client = client;
    }

    @Override
    public TOntylogConcept addConcept(TOntylogConcept concept) {
        // The type array must match the argument array in length and order, because each type
        // describes the value at the same index.
        Class[] sig = {TOntylogConcept.class};
        Object[] args = {concept};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        // Every method in this class uses the same target name; only the method name, types and
        // arguments change from call to call.
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("addConcept");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // The expected class passed to post tells the client what type to decode the reply into,
        // and the decoded object is returned unchanged.
        TOntylogConcept rtn = this.client.post(req, TOntylogConcept.class);
        return rtn;
    }

    @Override
    public TOntylogConcept addConcept(TOntylogConcept concept, TConceptAttributeSetDescriptor asd) {
        // Both addConcept requests carry the same method name, so this two-entry type array is the
        // only thing in the request that separates this overload from the one-argument version.
        Class[] sig = {TOntylogConcept.class, TConceptAttributeSetDescriptor.class};
        Object[] args = {concept, asd};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("addConcept");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        TOntylogConcept rtn = this.client.post(req, TOntylogConcept.class);
        return rtn;
    }

    @Override
    public TOntylogConcept updateConcept(TOntylogConcept oldConcept, TOntylogConcept newConcept) {
        // The two entries have the same type, so position alone tells the old concept from the new
        // one; swapping the arguments would still match the signature but reverse their meaning.
        Class[] sig = {TOntylogConcept.class, TOntylogConcept.class};
        Object[] args = {oldConcept, newConcept};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("updateConcept");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        TOntylogConcept rtn = this.client.post(req, TOntylogConcept.class);
        return rtn;
    }

    @Override
    public TOntylogConcept updateConcept(TOntylogConcept oldConcept, TOntylogConcept newConcept, 
            TConceptAttributeSetDescriptor asd) {
        // This type array has three entries, against two for the other updateConcept, and that
        // difference is the only thing in the request that separates the two overloads.
        Class[] sig = {TOntylogConcept.class, TOntylogConcept.class, TConceptAttributeSetDescriptor.class};
        Object[] args = {oldConcept, newConcept, asd};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("updateConcept");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        TOntylogConcept rtn = this.client.post(req, TOntylogConcept.class);
        return rtn;
    }

    @Override
    public boolean deleteConcept(TConcept concept) {
        Class[] sig = {TConcept.class};
        Object[] args = {concept};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("deleteConcept");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // The reply is decoded as a Boolean and unboxed on return, so a null reply throws a
        // NullPointerException here instead of returning false.
        Boolean rtn = this.client.post(req, Boolean.class);
        return rtn;
    }

    @Override
    public int generateNextConceptId(int namespaceId, int idCount) {
        // The ints are autoboxed to Integer in the argument array, so the int.class entries keep
        // the primitive parameter types that the boxed values alone would lose.
        Class[] sig = {int.class, int.class};
        Object[] args = {namespaceId, idCount};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("generateNextConceptId");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // Unboxing the Integer reply means a null reply throws a NullPointerException rather than
        // returning zero.
        Integer rtn = this.client.post(req, Integer.class);
        return rtn;
    }

    @Override
    public TProperty addProperty(TConcept concept, TProperty newProperty) {
        Class[] sig = {TConcept.class, TProperty.class};
        Object[] args = {concept, newProperty};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("addProperty");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        TProperty rtn = this.client.post(req, TProperty.class);
        return rtn;
    }

    @Override
    public TProperty updateProperty(TConcept concept, TProperty oldProperty, TProperty newProperty) {
        // Order is concept, then old property, then new property; the two TProperty slots cannot
        // be told apart by type, only by position.
        Class[] sig = {TConcept.class, TProperty.class, TProperty.class};
        Object[] args = {concept, oldProperty, newProperty};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("updateProperty");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        TProperty rtn = this.client.post(req, TProperty.class);
        return rtn;
    }

    @Override
    public boolean deleteProperty(TConcept concept, TProperty property) {
        Class[] sig = {TConcept.class, TProperty.class};
        Object[] args = {concept, property};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("deleteProperty");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        Boolean rtn = this.client.post(req, Boolean.class);
        return rtn;
    }

    @Override
    public TOntylogConcept findConceptById(int conceptId, int namespaceId, 
            TConceptAttributeSetDescriptor descriptor) {
        // The concept id and the namespace id are both int, so only their order in the type array
        // and the argument array keeps them distinct.
        Class[] sig = {int.class, int.class, TConceptAttributeSetDescriptor.class};
        Object[] args = {conceptId, namespaceId, descriptor};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("findConceptById");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        TOntylogConcept rtn = this.client.post(req, TOntylogConcept.class);
        return rtn;
    }

    @Override
    public TOntylogConcept findConceptByName(String conceptName, int namespaceId, 
            TConceptAttributeSetDescriptor descriptor) {
        // This type array is identical to the one in findConceptByCode, so the method name is the
        // only part of the request that tells a name lookup from a code lookup.
        Class[] sig = {String.class, int.class, TConceptAttributeSetDescriptor.class};
        Object[] args = {conceptName, namespaceId, descriptor};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("findConceptByName");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        TOntylogConcept rtn = this.client.post(req, TOntylogConcept.class);
        return rtn;
    }

    @Override
    public TOntylogConcept findConceptByCode(String conceptCode, int namespaceId, 
            TConceptAttributeSetDescriptor descriptor) {
        Class[] sig = {String.class, int.class, TConceptAttributeSetDescriptor.class};
        Object[] args = {conceptCode, namespaceId, descriptor};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("findConceptByCode");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        TOntylogConcept rtn = this.client.post(req, TOntylogConcept.class);
        return rtn;
    }

    @Override
    public TOntylogConcept findConceptVersionById(int conceptId, int namespaceId, long time, 
            TConceptAttributeSetDescriptor descriptor) {
        // The time is autoboxed to Long in the argument array, and the long.class entry records
        // that the parameter is a primitive long.
        Class[] sig = {int.class, int.class, long.class, TConceptAttributeSetDescriptor.class};
        Object[] args = {conceptId, namespaceId, time, descriptor};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("findConceptVersionById");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        TOntylogConcept rtn = this.client.post(req, TOntylogConcept.class);
        return rtn;
    }

    @Override
    public List<TOntylogConcept> findConceptsById(int[] conceptIds, int[] namespaceIds, 
            TConceptAttributeSetDescriptor descriptor) {
        // Arrays are objects, so the int arrays go into the argument array as they are, with no
        // boxing; nothing here checks that the id array and the namespace array have the same
        // length.
        Class[] sig = {int[].class, int[].class, TConceptAttributeSetDescriptor.class};
        Object[] args = {conceptIds, namespaceIds, descriptor};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("findConceptsById");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // The reply is decoded as a raw List and returned through an unchecked conversion, so the
        // element type is not checked here; callers get whatever element objects the client built.
        List rtn = this.client.post(req, List.class);
        return rtn;
    }

    @Override
    public List<TOntylogConcept> findConceptsByName(String[] conceptNames, int[] namespaceIds, 
            TConceptAttributeSetDescriptor descriptor) {
        // The arrays are sent as given, so their pairing by index, name against namespace, is left
        // to the receiving side.
        Class[] sig = {String[].class, int[].class, TConceptAttributeSetDescriptor.class};
        Object[] args = {conceptNames, namespaceIds, descriptor};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("findConceptsByName");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        List rtn = this.client.post(req, List.class);
        return rtn;
    }

    @Override
    public List<TOntylogConcept> findConceptsByCode(String[] conceptCodes, int[] namespaceIds, 
            TConceptAttributeSetDescriptor descriptor) {
        // This type array is the same as the one in findConceptsByName; as with the single
        // lookups, only the method name separates the two requests.
        Class[] sig = {String[].class, int[].class, TConceptAttributeSetDescriptor.class};
        Object[] args = {conceptCodes, namespaceIds, descriptor};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("findConceptsByCode");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        List rtn = this.client.post(req, List.class);
        return rtn;
    }

    @Override
    public boolean addSynonym(TSynonym newSynonym) {
        // Only the synonym is sent and no concept, so whatever ties the synonym to its concept
        // must travel inside the TSynonym object itself.
        Class[] sig = {TSynonym.class};
        Object[] args = {newSynonym};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("addSynonym");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // Boolean unboxing applies here too, so a null reply raises a NullPointerException.
        Boolean rtn = this.client.post(req, Boolean.class);
        return rtn;
    }

    @Override
    public boolean updateSynonym(TSynonym oldSynonym, TSynonym newSynonym) {
        // The old synonym comes first and the new one second; both have the same type, so position
        // alone carries their meaning.
        Class[] sig = {TSynonym.class, TSynonym.class};
        Object[] args = {oldSynonym, newSynonym};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("updateSynonym");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        Boolean rtn = this.client.post(req, Boolean.class);
        return rtn;
    }

    @Override
    public boolean deleteSynonym(TSynonym synonym) {
        Class[] sig = {TSynonym.class};
        // The synonym is sent as the only argument, so whatever identifies the synonym to delete
        // must travel inside this object.
        Object[] args = {synonym};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("deleteSynonym");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        Boolean rtn = this.client.post(req, Boolean.class);
        return rtn;
    }

    @Override
    public TConceptAssociation addAssociation(TConceptAssociation newConceptAssociation) {
        // The association object is sent on its own, so both of its end concepts must already be
        // set inside it.
        Class[] sig = {TConceptAssociation.class};
        Object[] args = {newConceptAssociation};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("addAssociation");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // The reply is decoded as a TConceptAssociation, so the caller gets the association as the
        // service returns it, not the object that was passed in.
        TConceptAssociation rtn = this.client.post(req, TConceptAssociation.class);
        return rtn;
    }

    @Override
    public TConceptAssociation updateAssociation(
            TConceptAssociation oldConceptAssociation, 
            TConceptAssociation newConceptAssociation) {
        // Both slots are TConceptAssociation, so the old and new values must not be swapped; the
        // signature would still match.
        Class[] sig = {TConceptAssociation.class, TConceptAssociation.class};
        Object[] args = {oldConceptAssociation, newConceptAssociation};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("updateAssociation");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        TConceptAssociation rtn = this.client.post(req, TConceptAssociation.class);
        return rtn;
    }

    @Override
    public boolean deleteAssociation(TConceptAssociation conceptAssociation) {
        // A single association argument, with the Boolean reply unboxed the same way as the other
        // delete calls.
        Class[] sig = {TConceptAssociation.class};
        Object[] args = {conceptAssociation};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("deleteAssociation");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        Boolean rtn = this.client.post(req, Boolean.class);
        return rtn;
    }

    @Override
    public List<TNamespaceRevision> findConceptRevisions(int conceptId, int namespaceId, long time) {
        // No descriptor is sent here, unlike the concept lookups, so the type array holds only the
        // two ints and the long.
        Class[] sig = {int.class, int.class, long.class};
        Object[] args = {conceptId, namespaceId, time};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("findConceptRevisions");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // The raw List reply goes back through an unchecked conversion to the declared list of
        // revisions, with no check of the element type.
        List rtn = this.client.post(req, List.class);
        return rtn;
    }

    @Override
    public List<TOntylogConcept> fetchConceptHistory(int conceptId, int namespaceId, long fromTime, 
            TConceptAttributeSetDescriptor asd) {
        // Same parameter types as findConceptVersionById, but a different method name and a List
        // reply, so the two requests differ only in name and in the decoding class.
        Class[] sig = {int.class, int.class, long.class, TConceptAttributeSetDescriptor.class};
        Object[] args = {conceptId, namespaceId, fromTime, asd};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("fetchConceptHistory");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // The raw List is returned as a list of concepts without checking its elements.
        List rtn = this.client.post(req, List.class);
        return rtn;
    }

    @Override
    public boolean isDefiningConcept(TConcept concept) {
        // Same single-TConcept request shape as hasDefiningConcept, so only the method name tells
        // the two checks apart.
        Class[] sig = {TConcept.class};
        Object[] args = {concept};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("isDefiningConcept");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // A null reply fails during unboxing rather than counting as false.
        Boolean rtn = this.client.post(req, Boolean.class);
        return rtn;
    }

    @Override
    public boolean hasDefiningConcept(TConcept concept) {
        Class[] sig = {TConcept.class};
        Object[] args = {concept};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("conceptDao");
        req.setRequestMethodName("hasDefiningConcept");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // The Boolean reply is unboxed on return, so a null reply throws a NullPointerException.
        Boolean rtn = this.client.post(req, Boolean.class);
        return rtn;
    }
}
