/*
 * Searches server terms by a text pattern matched against a name, a property value, a property
 * qualifier value or a term association, each as a pair of methods: one returns a Term array, the
 * other only a count. Every public search method runs checkArgs first, converts the options and
 * any type argument to server types through DataModelFactory, then calls one of two DAOs. The find
 * DAO and the count DAO are each made on first use from the inherited client and then kept in
 * fields, so later calls on the same query reuse them. Find results go through the inherited
 * buildTerms before being returned.
 */
package com.eltelor.dts.client.term;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dtsserver.dao.remote.SearchCountDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.types.TTermSearchOptions;

/**
 * Finds and counts the terms whose name, property, qualifier or term association value matches
 * a pattern; finds terms by id or code and the term property types through BaseTermQuery.
 * Instances come from createInstance.
 */
public abstract class TermSearchQuery extends BaseTermQuery {

    /** Lazily created in getSearchDao() */
    private SearchDao searchDao;
    /** Lazily created in getCountDao() */
    private SearchCountDao countDao;

    /**
     * Package-private, so only subclasses in this package can construct; the validating flag is
     * handed to BaseTermQuery unchanged.
     */
    TermSearchQuery(boolean isValidating) {
        super(isValidating);
    }

    public static TermSearchQuery createInstance(ServerConnection sc, boolean isValidating)
            throws IllegalArgumentException {
        // A null connection fails at once with an unchecked IllegalArgumentException, unlike the
        // search methods, which wrap bad arguments in a DTSException.
        if (sc == null) {
            throw new IllegalArgumentException("TermSearchQuery.createInstance() called with null argument");
        }
        TermSearchQuery newQuery = new TermSearchQueryImpl(sc, isValidating);
        // The version tag is set on each instance before it is handed to the caller.
        newQuery.setVersion("DTS:013");
        return newQuery;
    }

    protected SearchDao getSearchDao() {
        // The first find call creates the DAO from whatever getClient returns at that moment, and
        // every later call returns that same DAO.
        if (searchDao == null) {
            searchDao = getClient().createSearchDao();
        }
        return searchDao;
    }

    protected SearchCountDao getCountDao() {
        // Made and kept the same way as the search DAO, but independently, so a query used only
        // for counts never creates a search DAO.
        if (countDao == null) {
            countDao = getClient().createSearchCountDao();
        }
        return countDao;
    }

    public Term[] findTermsWithNameMatching(String pattern, TermSearchOptions options) throws DTSException {
        // The check comes before any DAO access, so a null pattern or null options causes neither
        // DAO creation nor a server call.
        checkArgs(pattern, options);
        // The server's answer is passed to the inherited buildTerms, which produces the returned
        // array.
        return buildTerms(getSearchDao().findTermsWithNameMatching(pattern, toT(options)));
    }

    /**
     * Takes the same arguments as findTermsWithNameMatching but asks the count DAO, so no terms
     * are fetched.
     */
    public long countTermsWithNameMatching(String pattern, TermSearchOptions options) throws DTSException {
        checkArgs(pattern, options);
        return getCountDao().countTermsWithNameMatching(pattern, toT(options));
    }

    public Term[] findTermsWithPropertyMatching(DTSPropertyType propertyType, String pattern,
                                                TermSearchOptions options) throws DTSException {
        // Only the pattern and options are checked here; propertyType goes straight to
        // DataModelFactory for conversion.
        checkArgs(pattern, options);
        return buildTerms(getSearchDao().findTermsWithPropertyMatching(
                DataModelFactory.toTPropertyType(propertyType), pattern, toT(options)));
    }

    public long countTermsWithPropertyMatching(DTSPropertyType propertyType, String pattern,
                                               TermSearchOptions options) throws DTSException {
        checkArgs(pattern, options);
        return getCountDao().countTermsWithPropertyMatching(
                DataModelFactory.toTPropertyType(propertyType), pattern, toT(options));
    }

    public Term[] findTermsWithPropertyQualifierMatching(DTSPropertyType propertyType, QualifierType qualifierType,
                                                         String pattern, TermSearchOptions options) throws DTSException {
        checkArgs(pattern, options);
        // Both the property type and the qualifier type are converted before the call.
        return buildTerms(getSearchDao().findTermsWithPropertyQualifierMatching(
                DataModelFactory.toTPropertyType(propertyType), DataModelFactory.toTQualifierType(qualifierType),
                pattern, toT(options)));
    }

    public long countTermsWithPropertyQualifierMatching(DTSPropertyType propertyType, QualifierType qualifierType,
                                                        String pattern, TermSearchOptions options) throws DTSException {
        checkArgs(pattern, options);
        return getCountDao().countTermsWithPropertyQualifierMatching(
                DataModelFactory.toTPropertyType(propertyType), DataModelFactory.toTQualifierType(qualifierType),
                pattern, toT(options));
    }

    /**
     * Returns the terms whose term association of the given type matches the pattern.
     */
    public Term[] findTermsWithTermAssociationMatching(AssociationType associationType, String pattern,
                                                       TermSearchOptions options) throws DTSException {
        checkArgs(pattern, options);
        return buildTerms(getSearchDao().findTermsWithTermAssociationMatching(
                DataModelFactory.toTAssociationType(associationType), pattern, toT(options)));
    }

    public long countTermsWithTermAssociationMatching(AssociationType associationType, String pattern,
                                                      TermSearchOptions options) throws DTSException {
        checkArgs(pattern, options);
        return getCountDao().countTermsWithTermAssociationMatching(
                DataModelFactory.toTAssociationType(associationType), pattern, toT(options));
    }

    /**
     * Same checks and conversions as findTermsWithTermAssociationMatching; only the DAO method
     * called differs.
     */
    public Term[] findTermsWithInverseTermAssociationMatching(AssociationType associationType, String pattern,
                                                              TermSearchOptions options) throws DTSException {
        checkArgs(pattern, options);
        return buildTerms(getSearchDao().findTermsWithInverseTermAssociationMatching(
                DataModelFactory.toTAssociationType(associationType), pattern, toT(options)));
    }

    public long countTermsWithInverseTermAssociationMatching(AssociationType associationType, String pattern,
                                                             TermSearchOptions options) throws DTSException {
        checkArgs(pattern, options);
        return getCountDao().countTermsWithInverseTermAssociationMatching(
                DataModelFactory.toTAssociationType(associationType), pattern, toT(options));
    }

    /**
     * allowInverse goes to the server as given and is the only argument that is not converted.
     */
    public Term[] findTermsWithAssociationQualifierMatching(AssociationType associationType, QualifierType qualifierType,
                                                            String pattern, TermSearchOptions options,
                                                            boolean allowInverse) throws DTSException {
        checkArgs(pattern, options);
        return buildTerms(getSearchDao().findTermsWithAssociationQualifierMatching(
                DataModelFactory.toTAssociationType(associationType), DataModelFactory.toTQualifierType(qualifierType),
                pattern, toT(options), allowInverse));
    }

    public long countTermsWithAssociationQualifierMatching(AssociationType associationType, QualifierType qualifierType,
                                                           String pattern, TermSearchOptions options,
                                                           boolean allowInverse) throws DTSException {
        // Same checks and arguments as the find variant, sent to the count DAO instead.
        checkArgs(pattern, options);
        return getCountDao().countTermsWithAssociationQualifierMatching(
                DataModelFactory.toTAssociationType(associationType), DataModelFactory.toTQualifierType(qualifierType),
                pattern, toT(options), allowInverse);
    }

    /**
     * As in SearchQuery, bad arguments fail as a DTSException before any DAO is created.
     */
    private void checkArgs(String pattern, TermSearchOptions options) throws DTSException {
        // The pattern is checked first, so when both arguments are null the exception names the
        // pattern.
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("TermSearchOptions options argument is null."));
        }
    }

    /**
     * Shared by every find and count method, so all of them send options converted in the same
     * way.
     */
    private static TTermSearchOptions toT(TermSearchOptions options) {
        return DataModelFactory.toTTermSearchOptions(options);
    }
}
