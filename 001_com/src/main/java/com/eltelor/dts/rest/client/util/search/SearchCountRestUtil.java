/*
 * Implements SearchCountDao by turning each count query into a DtsRestServiceRequest and sending
 * it through one shared DtsRestClient. Every method follows the same steps. It builds a
 * parameter-type array and a matching argument array, names the target as "searchCountDao" plus
 * its own method name, posts the request asking for a Long, and unboxes the reply into a long. The
 * only state is the client supplied at construction, which every call reuses. No method calls
 * another or depends on one having run first.
 */
package com.eltelor.dts.rest.client.util.search;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dtsserver.dao.remote.SearchCountDao;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.types.TTermSearchOptions;

/**
 * Each method's return statement auto-unboxes the Long from the client into the primitive long. A
 * null reply therefore surfaces as a NullPointerException in the calling method, not as a count of
 * zero.
 */
public class SearchCountRestUtil implements SearchCountDao {

    /**
     * Assigned once by the constructor and never reassigned, so all requests from one instance go
     * through the same client. Nothing here checks it for null, so a null client fails on the
     * first post call rather than at construction.
     */
    private DtsRestClient client;

    public SearchCountRestUtil(DtsRestClient client) {
        this.client = client;
    }

    public long countConceptsWithNameMatching(String pattern, TConceptSearchOptions options) {

        // The two arrays are positional pairs: entry i of sig is the declared type for entry i of
        // args. Adding, removing or reordering a parameter means editing both arrays together and
        // keeping their lengths equal.
        Class[] sig = new Class[] { String.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { pattern, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        // The target class and method names are plain strings with no compile-time link to
        // SearchCountDao. Renaming an interface method does not update them, so each method here
        // must keep passing its own Java name by hand.
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithNameMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // Long.class tells the client what type to build from the reply, and the return statement
        // below unboxes that value into the declared long.
        Long rtn = client.post(req, Long.class);

        return rtn;

    }

    /**
     * Shares the method-name string "countConceptsWithSynonymMatching" with the three-argument
     * overload further down. Only this two-entry signature array tells the two apart within the
     * request.
     */
    public long countConceptsWithSynonymMatching(String pattern, TConceptSearchOptions options) {
        Class[] sig = new Class[] { String.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { pattern, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithSynonymMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * Sends the same method name as the overload that follows, with a two-entry signature of
     * {String, TConceptSearchOptions}.
     */
    public long countConceptsWithNameOrSynonymMatching(String pattern, TConceptSearchOptions options) {
        Class[] sig = new Class[] { String.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { pattern, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithNameOrSynonymMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * Unlike the two-argument version above, this overload puts the association type first in both
     * arrays. The request carries three entries, {TAssociationType, String,
     * TConceptSearchOptions}, under an unchanged method name.
     */
    public long countConceptsWithNameOrSynonymMatching(TAssociationType synonymType, String pattern, TConceptSearchOptions options) {
        Class[] sig = new Class[] { TAssociationType.class, String.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { synonymType, pattern, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithNameOrSynonymMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * Builds exactly the same signature and argument arrays as countConceptsWithPropertyContaining
     * below. Only the method-name string separates a matching count from a containing count.
     */
    public long countConceptsWithPropertyMatching(TPropertyType propType, String propertyValueMatch, TConceptSearchOptions options) {
        Class[] sig = new Class[] { TPropertyType.class, String.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { propType, propertyValueMatch, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithPropertyMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * The longest concept signature here has four entries. The qualifier type sits second, between
     * the property type and the value string, and args must follow that same order.
     */
    public long countConceptsWithPropertyQualifierMatching(TPropertyType propType, TQualifierType qualType, String propertyValueMatch, TConceptSearchOptions options) {
        Class[] sig = new Class[] { TPropertyType.class, TQualifierType.class, String.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { propType, qualType, propertyValueMatch, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithPropertyQualifierMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * Identical in shape to countConceptsWithPropertyMatching. Copying one method to make the
     * other requires changing only the name passed to setRequestMethodName.
     */
    public long countConceptsWithPropertyContaining(TPropertyType propType, String propertyValueMatch, TConceptSearchOptions options) {
        Class[] sig = new Class[] { TPropertyType.class, String.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { propType, propertyValueMatch, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithPropertyContaining");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * The role type and concept name go first and second in both arrays. This matches the inverse
     * variant that follows, so again only the method name differs between the two requests.
     */
    public long countConceptsWithRoleMatching(TRoleType roleType, String conceptName, TConceptSearchOptions options) {
        Class[] sig = new Class[] { TRoleType.class, String.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { roleType, conceptName, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithRoleMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * Same {TRoleType, String, TConceptSearchOptions} signature as countConceptsWithRoleMatching,
     * sent under the inverse method name.
     */
    public long countConceptsWithInverseRoleMatching(TRoleType roleType, String conceptName, TConceptSearchOptions options) {
        Class[] sig = new Class[] { TRoleType.class, String.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { roleType, conceptName, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithInverseRoleMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * The association type leads both arrays, followed by the target concept name and the options.
     */
    public long countConceptsWithConceptAssociationMatching(TAssociationType conceptAssocType, String toConceptName, TConceptSearchOptions options) {
        Class[] sig = new Class[] { TAssociationType.class, String.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { conceptAssocType, toConceptName, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithConceptAssociationMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * Mirrors the forward association count with the same three-entry signature. The string
     * argument here is the source concept name rather than the target.
     */
    public long countConceptsWithInverseConceptAssociationMatching(TAssociationType invConceptAssocType, String fromConceptName, TConceptSearchOptions options) {
        Class[] sig = new Class[] { TAssociationType.class, String.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { invConceptAssocType, fromConceptName, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithInverseConceptAssociationMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * The signature declares the primitive boolean.class, but putting inverse into the Object[]
     * autoboxes it to a Boolean. The declared type and the runtime class of that last argument
     * therefore differ by design of the language.
     */
    public long countConceptsWithAssociationQualifierMatching(TAssociationType assnType, TQualifierType qualType, String toConceptName, TConceptSearchOptions options, boolean inverse) {
        Class[] sig = new Class[] { TAssociationType.class, TQualifierType.class, String.class, TConceptSearchOptions.class, boolean.class };
        Object[] args = new Object[] { assnType, qualType, toConceptName, options, inverse };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithAssociationQualifierMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * The three-argument synonym overload. Its arrays are {TAssociationType, String,
     * TConceptSearchOptions}, while the two-argument version sends only {String,
     * TConceptSearchOptions} under the same method name.
     */
    public long countConceptsWithSynonymMatching(TAssociationType synonymType, String synonymTermName, TConceptSearchOptions options) {
        Class[] sig = new Class[] { TAssociationType.class, String.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { synonymType, synonymTermName, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithSynonymMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * From here down to countTermsWithAssociationQualifierMatching, signatures end in
     * TTermSearchOptions instead of TConceptSearchOptions. The options class in sig must match the
     * method's parameter type.
     */
    public long countTermsWithNameMatching(String pattern, TTermSearchOptions options) {
        Class[] sig = new Class[] { String.class, TTermSearchOptions.class };
        Object[] args = new Object[] { pattern, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countTermsWithNameMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * Same layout as the concept property count: property type, value string, options. Only the
     * options type and the method name change.
     */
    public long countTermsWithPropertyMatching(TPropertyType propType, String propertyValueMatch, TTermSearchOptions options) {
        Class[] sig = new Class[] { TPropertyType.class, String.class, TTermSearchOptions.class };
        Object[] args = new Object[] { propType, propertyValueMatch, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countTermsWithPropertyMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * Four-entry signature with the qualifier type in second place, mirroring
     * countConceptsWithPropertyQualifierMatching but with term options.
     */
    public long countTermsWithPropertyQualifierMatching(TPropertyType propType, TQualifierType qualType, String propertyValueMatch, TTermSearchOptions options) {
        Class[] sig = new Class[] { TPropertyType.class, TQualifierType.class, String.class, TTermSearchOptions.class };
        Object[] args = new Object[] { propType, qualType, propertyValueMatch, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countTermsWithPropertyQualifierMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * Forward term association: the string argument is the target term name, placed after the
     * association type in both arrays.
     */
    public long countTermsWithTermAssociationMatching(TAssociationType termAssocType, String toTermName, TTermSearchOptions options) {
        Class[] sig = new Class[] { TAssociationType.class, String.class, TTermSearchOptions.class };
        Object[] args = new Object[] { termAssocType, toTermName, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countTermsWithTermAssociationMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * Same signature as the forward term association count. The string argument is the source term
     * name and the method name carries the inverse form.
     */
    public long countTermsWithInverseTermAssociationMatching(TAssociationType termAssocType, String fromTermName, TTermSearchOptions options) {
        Class[] sig = new Class[] { TAssociationType.class, String.class, TTermSearchOptions.class };
        Object[] args = new Object[] { termAssocType, fromTermName, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countTermsWithInverseTermAssociationMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * The string argument here is a concept name, although the result is a count of terms. It is
     * still sent second, after the synonym association type.
     */
    public long countTermsWithInverseSynonymMatching(TAssociationType synonymType, String conceptName, TTermSearchOptions options) {
        Class[] sig = new Class[] { TAssociationType.class, String.class, TTermSearchOptions.class };
        Object[] args = new Object[] { synonymType, conceptName, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countTermsWithInverseSynonymMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * As in the concept version, inverse is declared as boolean.class and boxed to Boolean in
     * args. It is the fifth and last entry of both arrays.
     */
    public long countTermsWithAssociationQualifierMatching(TAssociationType assnType, TQualifierType qualType, String toTermName, TTermSearchOptions options, boolean inverse) {
        Class[] sig = new Class[] { TAssociationType.class, TQualifierType.class, String.class, TTermSearchOptions.class, boolean.class };
        Object[] args = new Object[] { assnType, qualType, toTermName, options, inverse };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countTermsWithAssociationQualifierMatching");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }

    /**
     * The one concept count whose signature has no String entry. Only the kind and the options are
     * sent, as {TKind, TConceptSearchOptions}.
     */
    public long countConceptsWithKind(TKind kind, TConceptSearchOptions options) {

        Class[] sig = new Class[] { TKind.class, TConceptSearchOptions.class };
        Object[] args = new Object[] { kind, options };

        DtsRestServiceRequest req = new DtsRestServiceRequest();
        req.setRequestClassName("searchCountDao");
        req.setRequestMethodName("countConceptsWithKind");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        Long rtn = client.post(req, Long.class);

        return rtn;
    }
}
