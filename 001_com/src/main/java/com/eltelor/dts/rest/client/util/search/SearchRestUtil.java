/*
 * Turns each SearchDaoLocal search call into a DtsRestServiceRequest and posts it through one
 * shared DtsRestClient. Every method follows the same path. It builds a Class array of parameter
 * types and a matching Object array of arguments, then stamps the request with the fixed target
 * name "searchDao" and the method's own name. It attaches both arrays, posts the request, and
 * casts the reply to a typed List. The only state is the client passed to the constructor, and
 * calls need no particular order; overloaded interface methods send one method name and differ
 * only in the signature array.
 */
package com.eltelor.dts.rest.client.util.search;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.local.SearchDaoLocal;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TContentSearchOptions;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetSearchOptions;
import com.eltelor.dtsserver.types.TTerm;
import com.eltelor.dtsserver.types.TTermSearchOptions;
import com.eltelor.dtsserver.types.TVersionSearchOptions;

import java.util.List;

/**
 * SearchRestUtil - This class implements the 'SearchDaoLocal' DTS Interface and submits 
 * REST requests to a DTS Rest endpoint for further processing and response.
 */
public class SearchRestUtil implements SearchDaoLocal {

	/**
	 * Set once by the constructor and read by every search method. No method replaces it, so every
	 * request from one instance goes through the same client.
	 */
	private DtsRestClient client;

	/**
	 * No null check is made here. A null client is accepted and only fails with a
	 * NullPointerException when a search method first calls post on it.
	 */
	public SearchRestUtil(DtsRestClient client) {
		super();
		this.client = client;

	}

	/**
	 * The raw Class array and the cast of the posted result to a generic List raise the rawtypes
	 * and unchecked warnings silenced here. The same pair is suppressed on every method below for
	 * the same reason.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TOntylogConcept> findConceptsWithNameMatching(String pattern,
			TConceptSearchOptions options) {


		// Types are listed in the order the parameters are declared, because they travel with the
		// argument array and describe it slot by slot. For example, index 0 is String for pattern
		// and index 1 is TConceptSearchOptions for options.
		Class[] sig = new Class[] { String.class, TConceptSearchOptions.class };
		// No argument is checked; a null pattern or options goes into the array as a null element
		// unchanged.
		Object[] args = new Object[] { pattern, options };

		// A new request object is built on each call and never stored, so concurrent calls share
		// no request state, only the client.
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		// Every method in this class sends this same target name, so only the method name and the
		// signature tell one request from another.
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findConceptsWithNameMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		// post is handed List.class, so the reply is typed only as a raw List. The cast to
		// List<TOntylogConcept> does not check elements, so a wrong element type would show only
		// when an element is read as a TOntylogConcept.
		List<TOntylogConcept> rtn = (List<TOntylogConcept>) client.post(req,
				List.class);
		return rtn;

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TOntylogConcept> findConceptsWithSynonymMatching(String pattern,
			TConceptSearchOptions options) {

		// The signature is identical to findConceptsWithNameMatching, so when copying one method
		// to make another, the method name set below must change as well.
		Class[] sig = new Class[] { String.class, TConceptSearchOptions.class };
		Object[] args = new Object[] { pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		// The overload taking a TAssociationType also sends this name. The two requests differ
		// only in their signature arrays: String comes first here, TAssociationType first there.
		req.setRequestMethodName("findConceptsWithSynonymMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TOntylogConcept> rtn = (List<TOntylogConcept>) client.post(req,
				List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TOntylogConcept> findConceptsWithPropertyMatching(
			TPropertyType propType, String pattern, TConceptSearchOptions options) {

		// Property type comes first, then pattern, then options, and the argument array below
		// keeps the same order.
		Class[] sig = new Class[] { TPropertyType.class, String.class,
				TConceptSearchOptions.class };
		Object[] args = new Object[] { propType, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findConceptsWithPropertyMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TOntylogConcept> rtn = (List<TOntylogConcept>) client.post(req,
				List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TOntylogConcept> findConceptsWithPropertyQualifierMatching(
			TPropertyType propType, TQualifierType qualType, String pattern,
			TConceptSearchOptions options) {

		// The qualifier type sits between the property type and the pattern, giving four slots.
		// Adding or moving a parameter means editing the signature and argument arrays together,
		// or the types and values no longer line up by index.
		Class[] sig = new Class[] { TPropertyType.class, TQualifierType.class,
				String.class, TConceptSearchOptions.class };
		Object[] args = new Object[] { propType, qualType, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findConceptsWithPropertyQualifierMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TOntylogConcept> rtn = (List<TOntylogConcept>) client.post(req,
				List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TOntylogConcept> findConceptsWithPropertyContaining(
			TPropertyType propType, String pattern, TConceptSearchOptions options) {

		Class[] sig = new Class[] { TPropertyType.class, String.class,
				TConceptSearchOptions.class };
		Object[] args = new Object[] { propType, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		// findConceptsWithPropertyContaining sends exactly the same signature as
		// findConceptsWithPropertyMatching, so this name is the only field separating the two
		// requests.
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findConceptsWithPropertyContaining");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TOntylogConcept> rtn = (List<TOntylogConcept>) client.post(req,
				List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TOntylogConcept> findConceptsWithRoleMatching(TRoleType roleType,
			String pattern, TConceptSearchOptions options) {

		Class[] sig = new Class[] { TRoleType.class, String.class,
				TConceptSearchOptions.class };
		Object[] args = new Object[] { roleType, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		// This request and the one from findConceptsWithInverseRoleMatching carry identical
		// signatures, so the method name alone decides which of the two is asked for.
		req.setRequestMethodName("findConceptsWithRoleMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TOntylogConcept> rtn = (List<TOntylogConcept>) client.post(req,
				List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TOntylogConcept> findConceptsWithInverseRoleMatching(
			TRoleType roleType, String pattern, TConceptSearchOptions options) {

		Class[] sig = new Class[] { TRoleType.class, String.class,
				TConceptSearchOptions.class };
		Object[] args = new Object[] { roleType, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findConceptsWithInverseRoleMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TOntylogConcept> rtn = (List<TOntylogConcept>) client.post(req,
				List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TOntylogConcept> findConceptsWithConceptAssociationMatching(
			TAssociationType conceptAssocType, String toConceptName, TConceptSearchOptions options) {

		Class[] sig = new Class[] { TAssociationType.class, String.class,
				TConceptSearchOptions.class };
		// toConceptName takes the String slot that pattern fills in other methods. The signature
		// records only its type, so the request itself does not show which role the string plays.
		Object[] args = new Object[] { conceptAssocType, toConceptName, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findConceptsWithConceptAssociationMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TOntylogConcept> rtn = (List<TOntylogConcept>) client.post(req,
				List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TOntylogConcept> findConceptsWithInverseConceptAssociationMatching(
			TAssociationType invConceptAssocType, String fromConceptName, TConceptSearchOptions options) {

		Class[] sig = new Class[] { TAssociationType.class, String.class,
				TConceptSearchOptions.class };
		Object[] args = new Object[] { invConceptAssocType, fromConceptName, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		// This request differs from findConceptsWithConceptAssociationMatching only in this name;
		// fromConceptName occupies the position toConceptName has there.
		req.setRequestMethodName("findConceptsWithInverseConceptAssociationMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TOntylogConcept> rtn = (List<TOntylogConcept>) client.post(req,
				List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TOntylogConcept> findConceptsWithAssociationQualifierMatching(
			TAssociationType assnType, TQualifierType qualType, String pattern,
			TConceptSearchOptions options, boolean inverse) {

		// The last entry is the primitive boolean.class, not Boolean.class, matching the declared
		// type of the inverse parameter.
		Class[] sig = new Class[] { TAssociationType.class,
				TQualifierType.class, String.class,
				TConceptSearchOptions.class, boolean.class };

		// An Object array cannot hold a primitive, so inverse is autoboxed here, with true stored
		// as Boolean.TRUE, while the signature above still records the primitive type.
		Object[] args = new Object[] { assnType, qualType, pattern, options, inverse };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findConceptsWithAssociationQualifierMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TOntylogConcept> rtn = (List<TOntylogConcept>) client.post(req,
				List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TOntylogConcept> findConceptsWithSynonymMatching(
			TAssociationType synonymType, String synonymTermName, TConceptSearchOptions options) {

		// This overload of findConceptsWithSynonymMatching has TAssociationType as its first
		// entry, not String. That first entry is the only thing separating this request from the
		// two-argument version, which sends the same method name.
		Class[] sig = new Class[] { TAssociationType.class, String.class,
				TConceptSearchOptions.class };
		Object[] args = new Object[] { synonymType, synonymTermName, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findConceptsWithSynonymMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TOntylogConcept> rtn = (List<TOntylogConcept>) client.post(req,
				List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TTerm> findTermsWithNameMatching(String pattern,
			TTermSearchOptions options) {

		// Term searches put TTermSearchOptions in the last slot where concept searches use
		// TConceptSearchOptions; otherwise the request is laid out the same way.
		Class[] sig = new Class[] { String.class, TTermSearchOptions.class };
		Object[] args = new Object[] { pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findTermsWithNameMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		// As with the concept searches, the raw List reply is cast to List<TTerm> without any
		// check of its elements.
		List<TTerm> rtn = (List<TTerm>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TTerm> findTermsWithPropertyMatching(TPropertyType propType,
			String pattern, TTermSearchOptions options) {

		Class[] sig = new Class[] { TPropertyType.class, String.class,
				TTermSearchOptions.class };
		Object[] args = new Object[] { propType, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findTermsWithPropertyMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TTerm> rtn = (List<TTerm>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TTerm> findTermsWithPropertyQualifierMatching(
			TPropertyType propType, TQualifierType qualType, String pattern,
			TTermSearchOptions options) {

		// This has the same four-slot layout as the concept property-qualifier search, with only
		// the options type changed.
		Class[] sig = new Class[] { TPropertyType.class, TQualifierType.class,
				String.class, TTermSearchOptions.class };
		Object[] args = new Object[] { propType, qualType, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findTermsWithPropertyQualifierMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TTerm> rtn = (List<TTerm>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })

	@Override
	public List<TTerm> findTermsWithTermAssociationMatching(
			TAssociationType termAssocType, String toTermName, TTermSearchOptions options) {

		Class[] sig = new Class[] { TAssociationType.class, String.class,
				TTermSearchOptions.class };
		Object[] args = new Object[] { termAssocType, toTermName, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		// termAssocType and toTermName fill the first two slots. The inverse term search below
		// uses the same types in the same order, so the method name is what tells the two requests
		// apart.
		req.setRequestMethodName("findTermsWithTermAssociationMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TTerm> rtn = (List<TTerm>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TTerm> findTermsWithInverseTermAssociationMatching(
			TAssociationType termAssocType, String fromTermName, TTermSearchOptions options) {

		Class[] sig = new Class[] { TAssociationType.class, String.class,
				TTermSearchOptions.class };
		Object[] args = new Object[] { termAssocType, fromTermName, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findTermsWithInverseTermAssociationMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TTerm> rtn = (List<TTerm>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TTerm> findTermsWithInverseSynonymMatching(
			TAssociationType synonymType, String conceptName, TTermSearchOptions options) {

		Class[] sig = new Class[] { TAssociationType.class, String.class,
				TTermSearchOptions.class };
		// conceptName fills the String slot, and as elsewhere the signature gives only its type,
		// String.
		Object[] args = new Object[] { synonymType, conceptName, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findTermsWithInverseSynonymMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TTerm> rtn = (List<TTerm>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TTerm> findTermsWithAssociationQualifierMatching(
			TAssociationType assnType, TQualifierType qualType, String pattern,
			TTermSearchOptions options, boolean inverse) {

		Class[] sig = new Class[] { TAssociationType.class,
				TQualifierType.class, String.class, TTermSearchOptions.class,
				boolean.class };
		// As in the concept variant, inverse is listed as primitive boolean.class and boxed into
		// the array, so false travels as Boolean.FALSE.
		Object[] args = new Object[] { assnType, qualType, pattern, options, inverse };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findTermsWithAssociationQualifierMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TTerm> rtn = (List<TTerm>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TOntylogConcept> findConceptsWithKind(TKind kind,
			TConceptSearchOptions options) {

		// The signature has two entries, a TKind and the options, and this search sends no
		// pattern.
		Class[] sig = new Class[] { TKind.class, TConceptSearchOptions.class };
		Object[] args = new Object[] { kind, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findConceptsWithKind");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TOntylogConcept> rtn = (List<TOntylogConcept>) client.post(req,
				List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TNamespace> findNamespacesWithPropertyMatching(String propName,
			String pattern, TContentSearchOptions options) {

		// This overload takes the property by its String name and the next one takes a
		// TPropertyType. Both post under one method name, so the first signature entry, String or
		// TPropertyType, is what separates them.
		Class[] sig = new Class[] { String.class, String.class,
				TContentSearchOptions.class };
		Object[] args = new Object[] { propName, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findNamespacesWithPropertyMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		// The reply is cast to List<TNamespace> with no element check.
		List<TNamespace> rtn = (List<TNamespace>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TNamespace> findNamespacesWithPropertyMatching(
			TPropertyType propType, String pattern, TContentSearchOptions options) {

		Class[] sig = new Class[] { TPropertyType.class, String.class,
				TContentSearchOptions.class };
		Object[] args = new Object[] { propType, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findNamespacesWithPropertyMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TNamespace> rtn = (List<TNamespace>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TContentVersion> findNamespaceVersionsWithPropertyMatching(
			String propName, String pattern, TVersionSearchOptions options) {

		Class[] sig = new Class[] { String.class, String.class,
				TContentSearchOptions.class };
		Object[] args = new Object[] { propName, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		// Both overloads of findNamespaceVersionsWithPropertyMatching send this name. They are
		// told apart by the first signature entry, String for propName here and TPropertyType in
		// the next method.
		req.setRequestMethodName("findNamespaceVersionsWithPropertyMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		// Version searches return List<TContentVersion>, and here too the element type is not
		// checked at the cast.
		List<TContentVersion> rtn = (List<TContentVersion>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TContentVersion> findNamespaceVersionsWithPropertyMatching(
			TPropertyType propType, String pattern, TVersionSearchOptions options) {

		Class[] sig = new Class[] { TPropertyType.class, String.class,
				TContentSearchOptions.class };
		Object[] args = new Object[] { propType, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findNamespaceVersionsWithPropertyMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TContentVersion> rtn = (List<TContentVersion>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TSubset> findSubsetsWithPropertyMatching(String propName,
			String pattern, TSubsetSearchOptions options) {

		Class[] sig = new Class[] { String.class, String.class,
				TContentSearchOptions.class };
		Object[] args = new Object[] { propName, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		// Subset searches follow the namespace layout, with one overload per way of naming the
		// property, String or TPropertyType, under a single method name.
		req.setRequestMethodName("findSubsetsWithPropertyMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TSubset> rtn = (List<TSubset>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TSubset> findSubsetsWithPropertyMatching(TPropertyType propType,
			String pattern, TSubsetSearchOptions options) {

		Class[] sig = new Class[] { TPropertyType.class, String.class,
				TContentSearchOptions.class };
		Object[] args = new Object[] { propType, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		req.setRequestMethodName("findSubsetsWithPropertyMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		// The raw reply is cast to List<TSubset> without checking its elements.
		List<TSubset> rtn = (List<TSubset>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TContentVersion> findSubsetVersionsWithPropertyMatching(
			String propName, String pattern, TVersionSearchOptions options) {

		Class[] sig = new Class[] { String.class, String.class,
				TContentSearchOptions.class };
		Object[] args = new Object[] { propName, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		// Subset version searches, like namespace version searches, produce List<TContentVersion>.
		// This name is shared with the overload below that takes a TPropertyType.
		req.setRequestMethodName("findSubsetVersionsWithPropertyMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TContentVersion> rtn = (List<TContentVersion>) client.post(req, List.class);
		return rtn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<TContentVersion> findSubsetVersionsWithPropertyMatching(
			TPropertyType propType, String pattern, TVersionSearchOptions options) {

		Class[] sig = new Class[] { TPropertyType.class, String.class,
				TContentSearchOptions.class };
		Object[] args = new Object[] { propType, pattern, options };

		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("searchDao");
		// This is the TPropertyType form of the subset version search. It is built exactly like
		// the String form above, with only the first signature entry and argument different.
		req.setRequestMethodName("findSubsetVersionsWithPropertyMatching");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		List<TContentVersion> rtn = (List<TContentVersion>) client.post(req, List.class);
		return rtn;
	}

}
