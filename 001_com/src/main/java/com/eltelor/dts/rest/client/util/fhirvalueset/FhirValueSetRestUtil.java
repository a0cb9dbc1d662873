/*
 * Routes value-set operations to a remote server: each method that contacts the server builds a
 * DtsRestServiceRequest for "fhirValueSetDao" and posts it through the shared DtsRestClient. Each
 * request holds the remote method name, its parameter types and its arguments. Replies are typed
 * by the class given to post. List results are requested as a raw List and then cast to the
 * element type the interface declares. The client set in the constructor is the only state, and no
 * call depends on another having run first.
 */
package com.eltelor.dts.rest.client.util.fhirvalueset;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.FhirValueSetDaoLocal;
import com.eltelor.dtsserver.types.SubsetVersion;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TSubset;

import java.util.List;
import java.util.Map;

import org.hl7.fhir.ValueSet;

/**
 * CRUD support for FHIR Value Sets
 */
public class FhirValueSetRestUtil implements FhirValueSetDaoLocal {

    /**
     * Used by every method that sends a request; set only in the constructor.
     */
    private DtsRestClient client;

    public FhirValueSetRestUtil(DtsRestClient client) {
        this.client = client;
    }

	/**
	 * Update existing value set from XML.
	 * @param id - id of the value set
	 * @param xml - value set XML
	 * @return - server response
	 */
    @Override
	public String updateValueSetXml(String id, String xml) {
        // sig lists String twice for id then xml, and args carries them in the same order;
        // swapping the args entries would send the XML as the id.
        Class[] sig = {String.class, String.class};
        Object[] args = {id , xml};
    	DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirValueSetDao");
        req.setRequestMethodName("updateValueSetXml");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        String rtn = client.post(req , String.class);
        return rtn;
	}

    /**
     * Save new value set from XML.
     * @param xml - value set XML
     * @return - server response
     */
    @Override
    public String saveValueSetXml(String xml) {
        Class[] sig = {String.class};
        Object[] args = {xml};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirValueSetDao");
        req.setRequestMethodName("saveValueSetXml");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        String rtn = client.post(req , String.class);
        return rtn;
    }

    @Override
	public String saveValueSet(ValueSet valueSet) throws Exception {
		//TODO implement
		return null;
	}

	@Override
	public SubsetVersion getSubsetVersionById(String fhirId) {
		//TODO implement
		return null;
	}

	@Override
	public List<TSubset> findAllValuesets() {
        // findAllValuesets takes no parameters, so both arrays have length zero and still match
        // each other.
        Class[] sig = new Class[0];
        Object[] args = new Object[0];
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirValueSetDao");
        req.setRequestMethodName("findAllValuesets");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // post is given the raw List.class because a generic type such as List<TSubset> has no
        // class literal.
        List obj = client.post(req , List.class);
        // This unchecked cast does not inspect the elements at runtime; an element of another type
        // would throw ClassCastException only when it is read as TSubset.
        List<TSubset> rtn = (List<TSubset>) obj;
        return rtn;
	}

	@Override
	public List<String[]> getFhirValueSetNames() {
		//TODO implement
		return null;
	}

	@Override
	public String delete(String id) {
        Class[] sig = {String.class};
        Object[] args = {id};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirValueSetDao");
        req.setRequestMethodName("delete");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // Returns the String reply directly, the same reply type as the save and update methods.
        return client.post(req , String.class);
	}

	@Override
	public String findValueSetXml(String path, String id, Map<String, String[]> params) {
		//TODO implement
		return null;
	}

	@Override
	public String findValueSetWithExpansionXml(String request, String xml, Map<String, String[]> params) {
		//TODO implement
		return null;
	}

	@Override
	public String expand(String request, String valueSet, String filter) {
        // The three String types in request, valueSet, filter order are what separate this request
        // from one for the four-argument expand, since both use the name "expand".
        Class[] sig = {String.class, String.class, String.class};
        Object[] args = {request, valueSet, filter};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirValueSetDao");
        req.setRequestMethodName("expand");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        String rtn = client.post(req , String.class);
        return rtn;
	}

    @Override
    public List<TConcept> findDescendants(int namespaceId, String code, String queryString) {
        // namespaceId is autoboxed into the args array; the signature names int.class, the type
        // the server's method takes.
        Class[] sig = {int.class, String.class, String.class};
        Object[] args = {namespaceId, code, queryString};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirValueSetDao");
        req.setRequestMethodName("findDescendants");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // The same raw-List-then-cast step as findAllValuesets, here with TConcept elements.
        List obj = client.post(req , List.class);
        List<TConcept> rtn = (List<TConcept>) obj;
        return rtn;
    }

    @Override
    public List<TConcept> findChildren(int namespaceId, String code, String queryString) {
        // The parameter list is the same as in findDescendants; only the method name set below
        // differs.
        Class[] sig = {int.class, String.class, String.class};
        Object[] args = {namespaceId, code, queryString};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirValueSetDao");
        req.setRequestMethodName("findChildren");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        List obj = client.post(req , List.class);
        List<TConcept> rtn = (List<TConcept>) obj;
        return rtn;
    }

    @Override
    public String findName(String namespaceUri, String code) {
        //TODO implement
        return null;
    }

    @Override
    public TConcept findByCode(String namespaceUri, String code) {
        // This method takes the namespace as a URI string, unlike the int namespaceId of
        // findDescendants and findChildren.
        Class[] sig = {String.class, String.class};
        Object[] args = {namespaceUri, code};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirValueSetDao");
        req.setRequestMethodName("findByCode");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // The reply is typed as a single TConcept rather than a list.
        TConcept rtn =  client.post(req , TConcept.class);
        return rtn;
    }

    @Override
    public List<TConcept> findForPropertyFilter(String namespaceUri, String propertyName, String propertyValue, String queryString) {
        // Four String types, in the same order as this method's own parameters; args below must
        // keep that order.
        Class[] sig = {String.class, String.class, String.class, String.class};
        Object[] args = {namespaceUri, propertyName, propertyValue, queryString};
        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("fhirValueSetDao");
        req.setRequestMethodName("findForPropertyFilter");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);
        // Again a raw List, cast to List<TConcept> on the next line.
        List obj = client.post(req , List.class);
        List<TConcept> rtn = (List<TConcept>) obj;
        return rtn;
    }

    @Override
    public String validate(String request, String xml, Map<String, String[]> params) {
        //TODO implement
        return null;
    }

    @Override
    public String expand(String request, String valueSet, String filter, String codeFilter) {
        //TODO implement
        return null;
    }

    @Override
    public List<TConcept> findDescendants(int namespaceId, String code, String queryString, String codeFilter) {
        //TODO implement
        return null;
    }

    @Override
    public boolean displayMatchesIncludingSynonyms(String namespaceId, String code, String expectedDisplay) {
        //TODO implement
        return false;
    }

}
