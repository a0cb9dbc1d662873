package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.common.DTSTransferObject;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dtsserver.dao.remote.SearchCountDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.types.TOntylogConcept;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Provides search functionality on the server for concepts and their attributes.
 */
public abstract class SearchQuery extends BaseConceptQuery {

    /**
     * Both DAOs stay null until first needed; they are created through getSearchDao and
     * getCountDao only.
     */
    private SearchDao searchDao;
    private SearchCountDao countDao;

    /**
     * Package-private, so callers outside the package get instances from createInstance, which
     * always builds a SearchQueryImpl.
     */
    SearchQuery(ServerConnection sc, boolean isValidating) {
        super(sc, isValidating);
    }

    /**
     * Create a SearchQuery instance for the given ServerConnection.
     *
     * @param sc Open connection to DTS server
     * @return SearchQuery
     */
    public static SearchQuery createInstance(ServerConnection sc) throws IllegalArgumentException {
        SearchQuery newQuery = null;
        // A null connection is refused with an unchecked IllegalArgumentException before any
        // subclass is built. This differs from the search methods, which wrap argument errors in
        // DTSException.
        if (sc == null) {
            throw new IllegalArgumentException("SearchQuery.createInstance() called with null argument");
        }
        newQuery = new SearchQueryImpl(sc);
        // Every instance made by either factory carries the same version tag. No DAO is created
        // here; that waits for the first search or count.
        newQuery.setVersion("DTS:007");
        return newQuery;
    }

    /**
     * Create a SearchQuery instance for the given ServerConnection.
     *
     * @param sc Open connection to DTS server
     * @return SearchQuery
     */
    public static SearchQuery createInstance(ServerConnection sc, boolean isValidating)
            throws IllegalArgumentException {
        SearchQuery newQuery = null;
        if (sc == null) {
            throw new IllegalArgumentException("SearchQuery.createInstance() called with null argument");
        }
        // The validating flag is handed to the subclass constructor and from there to the base
        // query; this factory and the one above differ only in this flag.
        newQuery = new SearchQueryImpl(sc, isValidating);
        newQuery.setVersion("DTS:007");
        return newQuery;
    }

    /**
     * Creates the search DAO on first use and keeps it for the life of this query object. Only a
     * ServerConnectionEJB can supply one. Any other connection type fails here with an unchecked
     * RuntimeException rather than a DTSException. The field then stays null, so every later call
     * fails the same way.
     */
    protected SearchDao getSearchDao() {
        if (searchDao == null) {
            final ServerConnection sc = getServerConnection();
            if (sc instanceof ServerConnectionEJB) {
                searchDao = ((ServerConnectionEJB) sc).getClient().createSearchDao();
            } else {
                throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
            }
        }

        return searchDao;
    }

    /**
     * Same lazy pattern as getSearchDao, with a separate DAO for the count methods. A query that
     * only counts never creates the search DAO, and a query that only searches never creates the
     * count DAO.
     */
    protected SearchCountDao getCountDao() {
        if (countDao == null) {
            final ServerConnection sc = getServerConnection();
            if (sc instanceof ServerConnectionEJB) {
                countDao = ((ServerConnectionEJB) sc).getClient().createSearchCountDao();
            } else {
                throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
            }
        }

        return countDao;
    }

    /**
     * Returns the number of concepts with a name (no synonym matching) matching the given pattern.
     *
     * @param pattern A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param options search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public long countConceptsWithNameMatching(String pattern, DTSSearchOptions options) throws DTSException {
        // Delegates with synonyms false, so only concept names are counted.
        return countConceptsWithNameMatching(pattern, options, false);
    }

    /**
     * Returns the concepts with a name (no synonym matching) matching the given pattern.
     *
     * @param pattern A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param options search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithNameMatching(String pattern, DTSSearchOptions options)
            throws DTSException {
        // Every argument is checked before the DAO is fetched, so an invalid call never creates a
        // DAO. The IllegalArgumentException is wrapped in DTSException to fit the checked
        // signature.
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        List<TOntylogConcept> conceptsArray =
                getSearchDao().findConceptsWithNameMatching(pattern, DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(conceptsArray);
    }

    /**
     * Returns the number of concepts with a name, and optionally a synonym, matching the given pattern
     *
     * @param pattern       A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param options       search options for this query
     * @param synonyms      flag to match and include synonyms
     * @return number of concepts matching the given criteria
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public long countConceptsWithNameMatching(String pattern, DTSSearchOptions options, boolean synonyms)
            throws DTSException {
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        long count;
        // The synonym count is a single server call that counts name and synonym matches together.
        // The find method instead merges two result lists locally.
        if (synonyms) {
            count = getCountDao().countConceptsWithNameOrSynonymMatching(pattern,
                    DataModelFactory.toTConceptSearchOptions(options));
        } else {
            count = getCountDao().countConceptsWithNameMatching(pattern,
                    DataModelFactory.toTConceptSearchOptions(options));
        }

        return count;
    }

    /**
     * Returns the concepts with a name, and optionally a synonym, matching the given pattern.
     *
     * @param pattern A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param options       search options for this query
     * @param synonyms      flag to match and include synonyms
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithNameMatching(String pattern, DTSSearchOptions options,
                                                            boolean synonyms)
            throws DTSException {
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        List<TOntylogConcept> conceptsArray;

        // With synonyms the server is asked twice, once for name matches and once for synonym
        // matches. The two lists are merged, de-duplicated and sorted here, so paging cannot be
        // left to the server: a page taken from each list on its own would not line up with a page
        // of the merged, sorted result.
        if (synonyms) {
            // fetch everything up to the end of the requested page, then merge, sort and page locally
            int oldFirst = options.getFirstResult();
            int oldLimit = options.getLimit();
            // Both server calls must start at the first result and run to the end of the requested
            // page. For example, firstResult 20 and limit 10 fetch entries 0 to 29 from each
            // query, which is up to 60 concepts before merging. The page returned is then entries
            // 20 to 29 of the merged list. These setters must run before the options are converted
            // below, because the conversion is what carries them to the server.
            options.setFirstResult(0);
            options.setLimit(oldLimit + oldFirst);
            List<TOntylogConcept> cons;
            List<TOntylogConcept> synCons;
            try {
                cons =
                        getSearchDao().findConceptsWithNameMatching(pattern, DataModelFactory.toTConceptSearchOptions(options));
                synCons =
                        getSearchDao().findConceptsWithSynonymMatching(pattern, DataModelFactory.toTConceptSearchOptions(options));
            } finally {
                // Once both server calls are done, or one has failed, the caller's options object
                // gets back its own first result and limit. Reusing it to ask for the next page
                // then works as if it had not been changed.
                options.setLimit(oldLimit);
                options.setFirstResult(oldFirst);
            }
            // The HashSet drops a concept found by both name and synonym, as far as
            // OntylogConcept's equals and hashCode treat the two converted objects as equal. It
            // also loses the server order, which is why the array is sorted afterwards.
            HashSet<OntylogConcept> conSet = new HashSet<OntylogConcept>();
            for (TOntylogConcept tOntylogConcept : cons) {
                conSet.add(DataModelFactory.toOntylogConcept(tOntylogConcept));
            }
            for (TOntylogConcept tOntylogConcept : synCons) {
                conSet.add(DataModelFactory.toOntylogConcept(tOntylogConcept));
            }
            // The array is filled in the set's iteration order, which has no meaning until the
            // sort below.
            OntylogConcept[] resCons = conSet.toArray(new OntylogConcept[0]);
            // Sorting by name gives the merged list a fixed order, so the local page cut is the
            // same from one call to the next. String.compareTo orders by character code, so
            // upper-case names sort before lower-case ones.
            Arrays.sort(resCons, new Comparator<OntylogConcept>() {
                @Override
                public int compare(OntylogConcept o1, OntylogConcept o2) {
                    return (o1.getName().compareTo(o2.getName()));
                }
            });
            // min value of oldLimit and the number of results remaining after oldFirst
            int len = Math.max(0, Math.min(oldLimit, resCons.length - oldFirst));
            OntylogConcept[] pageCons = new OntylogConcept[len];
            // This guard is needed, not just a shortcut: System.arraycopy throws
            // IndexOutOfBoundsException when oldFirst is beyond the array length, even for a
            // zero-length copy.
            if (len > 0) {
                System.arraycopy(resCons, oldFirst, pageCons, 0, len);
            }
            return pageCons;
        } else {
            // Without synonyms, the caller's paging goes to the server unchanged and the options
            // object is not modified.
            conceptsArray =
                    getSearchDao().findConceptsWithNameMatching(pattern, DataModelFactory.toTConceptSearchOptions(options));
            return buildOntylogConcepts(conceptsArray);
        }
    }

    /**
     * Returns the concepts in the given subset with a name, and optionally a synonym, matching the given pattern.
     *
     * @param pattern        A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param subsetId       the id of the subset
     * @param synonyms       flag to match and include synonyms
     * @param limit          the maximum number of concepts to return
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithNameMatching(String pattern, int subsetId,
                                                            boolean synonyms, int limit)
            throws DTSException {
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (subsetId < 0) {
            throw new DTSException(new IllegalArgumentException("subsetId is not valid!"));
        }
        if (limit <= 0) {
            throw new DTSException(new IllegalArgumentException("limit is not valid! (must be >= 1)"));
        }

        // Subset searches build their own options: the given limit, the subset id, no concept
        // attributes, and the subset-search flag set below. The only guards on subsetId and limit
        // are the checks above. A subsetId of zero is accepted; a limit of zero or less is not.
        DTSSearchOptions options =
                new DTSSearchOptions(limit, subsetId, ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
        options.setSubsetSearch(true);
        // This goes through the options-based method, so with synonyms set the subset search also
        // takes the local merge, sort and paging path.
        return findConceptsWithNameMatching(pattern, options, synonyms);
    }

    /**
     * A null input gives an empty array, never null. Each concept is built only from the transfer
     * object's name, id, code and namespace id.
     */
    private OntylogConcept[] getOntylogConcepts(DTSTransferObject[] dtoa) {
        OntylogConcept[] conarray = new OntylogConcept[0];
        if (dtoa != null) {
            conarray = new OntylogConcept[dtoa.length];
            for (int i = 0; i < dtoa.length; i++) {
                DTSTransferObject dto = dtoa[i];
                OntylogConcept dtsConcept =
                        new OntylogConcept(dto.getName(), dto.getId(), dto.getCode(), dto.getNamespaceId());
                conarray[i] = dtsConcept;
            }
        }
        return conarray;
    }

    /**
     * Returns the number of concepts that have a given kind.
     *
     * @param kind    the concept kind
     * @param options search options for this query
     * @return number of concepts having the kind specified
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public long countConceptsWithKind(Kind kind, DTSSearchOptions options) throws DTSException {
        // Only options is checked here. The kind is passed to DataModelFactory.toTKind as given.
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        return getCountDao().countConceptsWithKind(DataModelFactory.toTKind(kind),
                DataModelFactory.toTConceptSearchOptions(options));
    }

    /**
     * Returns the concepts that have a given kind.
     *
     * @param kind    the concept kind
     * @param options search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithKind(Kind kind, DTSSearchOptions options) throws DTSException {
        // As in countConceptsWithKind, kind is passed on without a null check; only options is
        // validated.
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        List<TOntylogConcept> th =
                getSearchDao().findConceptsWithKind(DataModelFactory.toTKind(kind),
                        DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(th);
    }

    /**
     * Returns the number of concepts that have a property of the given type and that matches the given value.
     *
     * @param propType The property type
     * @param pattern  A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param options  search options for this query
     * @return number of concepts having the property specified
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public long countConceptsWithPropertyMatching(DTSPropertyType propType, String pattern,
                                                  DTSSearchOptions options) throws DTSException {
        if (propType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType propType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        return getCountDao()
                .countConceptsWithPropertyMatching(DataModelFactory.toTPropertyType(propType), pattern,
                        DataModelFactory.toTConceptSearchOptions(options));
    }

    /**
     * Returns the concepts that have a property of the given type and that matches the given value.
     *
     * @param propType The property type
     * @param pattern  A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param options  search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithPropertyMatching(DTSPropertyType propType, String pattern,
                                                                DTSSearchOptions options)
            throws DTSException {
        if (propType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType propType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        List<TOntylogConcept> th =
                getSearchDao()
                        .findConceptsWithPropertyMatching(DataModelFactory.toTPropertyType(propType), pattern,
                                DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(th);
    }

    /**
     * Returns the concepts in the given subset that have a property of the given type and that matches the given value.
     *
     * @param propType       the property type
     * @param pattern        A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param subsetId       the id of the subset
     * @param limit          the maximum number of concepts to return
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithPropertyMatching(DTSPropertyType propType,
                                                                String pattern,
                                                                int subsetId,
                                                                int limit)
            throws DTSException {
        if (propType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType propType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (subsetId < 0) {
            throw new DTSException(new IllegalArgumentException("subsetId is not valid!"));
        }
        if (limit <= 0) {
            throw new DTSException(new IllegalArgumentException("limit is not valid! (must be >= 1)"));
        }

        // Same subset options as the subset name search. This one calls the DAO directly, so
        // paging stays with the server.
        DTSSearchOptions options =
                new DTSSearchOptions(limit, subsetId, ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
        options.setSubsetSearch(true);
        List<TOntylogConcept> th =
                getSearchDao()
                        .findConceptsWithPropertyMatching(DataModelFactory.toTPropertyType(propType), pattern,
                                DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(th);
    }

    /**
     * Returns the concepts that have a property of the given type containing the given value.
     *
     * @param propType The property type
     * @param pattern The property pattern (e.g. abc for matching abcdef)
     * @param options  search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithPropertyContaining(DTSPropertyType propType,
                                                                    String pattern,
                                                                    DTSSearchOptions options)
            throws DTSException {
        if (propType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType propType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        List<TOntylogConcept> th =
                getSearchDao()
                        .findConceptsWithPropertyContaining(DataModelFactory.toTPropertyType(propType), pattern,
                                DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(th);
    }

    /**
     * Returns the concepts in the given subset that have a property of the given type containing the given value.
     *
     * @param propType The property type
     * @param pattern  The property pattern (e.g. abc for matching abcdef)
     * @param subsetId       the id of the subset
     * @param limit          the maximum number of concepts to return
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithPropertyContaining(DTSPropertyType propType,
                                                                    String pattern, int subsetId, int limit)
            throws DTSException {
        if (propType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType propType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (subsetId < 0) {
            throw new DTSException(new IllegalArgumentException("subsetId is not valid!"));
        }
        if (limit <= 0) {
            throw new DTSException(new IllegalArgumentException("limit is not valid! (must be >= 1)"));
        }

        // Built the same way as the other subset searches: the caller's limit and subset id, no
        // attributes, subset-search flag on.
        DTSSearchOptions options =
                new DTSSearchOptions(limit, subsetId, ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
        options.setSubsetSearch(true);
        List<TOntylogConcept> th =
                getSearchDao()
                        .findConceptsWithPropertyContaining(DataModelFactory.toTPropertyType(propType), pattern,
                                DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(th);
    }

    /**
     * Returns the number of concepts that have a role of the given type whose related concept matches the given name pattern.
     *
     * @param roleType the Role Type
     * @param pattern  A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param options  search options for this query
     * @return number of concepts having the role specified
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public long countConceptsWithRoleMatching(DTSRoleType roleType, String pattern,
                                              DTSSearchOptions options) throws DTSException {
        if (roleType == null) {
            throw new DTSException(new IllegalArgumentException("DTSRoleType propType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        return getCountDao()
                .countConceptsWithRoleMatching(DataModelFactory.toTRoleType(roleType), pattern,
                        DataModelFactory.toTConceptSearchOptions(options));
    }

    /**
     * Returns the concepts that have a role of the given type whose related concept matches the given name pattern.
     *
     * @param roleType the Role Type
     * @param pattern  A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param options  search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithRoleMatching(DTSRoleType roleType,
                                                            String pattern,
                                                            DTSSearchOptions options)
            throws DTSException {
        if (roleType == null) {
            throw new DTSException(new IllegalArgumentException("DTSRoleType propType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        List<TOntylogConcept> th =
                getSearchDao()
                        .findConceptsWithRoleMatching(DataModelFactory.toTRoleType(roleType), pattern,
                                DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(th);
    }

    /**
     * Returns the concepts in the given subset that have a role of the given type whose related concept matches the given name pattern.
     *
     * @param roleType the Role Type
     * @param pattern  A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param subsetId       the id of the subset
     * @param limit          the maximum number of concepts to return
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithRoleMatching(DTSRoleType roleType,
                                                            String pattern, int subsetId, int limit)
            throws DTSException {
        if (roleType == null) {
            throw new DTSException(new IllegalArgumentException("DTSRoleType roleType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (subsetId < 0) {
            throw new DTSException(new IllegalArgumentException("subsetId is not valid!"));
        }
        if (limit <= 0) {
            throw new DTSException(new IllegalArgumentException("limit is not valid! (must be >= 1)"));
        }

        // Same subset options as the other subset searches. Only roleType, pattern, subsetId and
        // limit are caller input here.
        DTSSearchOptions options =
                new DTSSearchOptions(limit, subsetId, ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
        options.setSubsetSearch(true);
        List<TOntylogConcept> th =
                getSearchDao()
                        .findConceptsWithRoleMatching(DataModelFactory.toTRoleType(roleType), pattern,
                                DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(th);
    }

    /**
     * Returns the number of concepts that have an inverse role of the given type whose related concept matches the given name pattern.
     *
     * @param roleType the Role Type
     * @param pattern  A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param options  search options for this query
     * @return number of concepts having the inverse role specified
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public long countConceptsWithInverseRoleMatching(DTSRoleType roleType, String pattern,
                                                     DTSSearchOptions options) throws DTSException {
        if (roleType == null) {
            throw new DTSException(new IllegalArgumentException("DTSRoleType roleType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        return getCountDao()
                .countConceptsWithInverseRoleMatching(DataModelFactory.toTRoleType(roleType), pattern,
                        DataModelFactory.toTConceptSearchOptions(options));
    }

    /**
     * Returns the concepts that have an inverse role of the given type whose related concept matches the given name pattern.
     *
     * @param roleType the Role Type
     * @param pattern  A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param options  search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithInverseRoleMatching(DTSRoleType roleType,
                                                                   String pattern, DTSSearchOptions options)
            throws DTSException {
        if (roleType == null) {
            throw new DTSException(new IllegalArgumentException("DTSRoleType roleType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions option argument is null."));
        }

        List<TOntylogConcept> th =
                getSearchDao()
                        .findConceptsWithInverseRoleMatching(DataModelFactory.toTRoleType(roleType), pattern,
                                DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(th);
    }

    /**
     * Returns the concepts in the given subset that have an inverse role of the given type whose related concept matches the given name pattern.
     *
     * @param roleType the Role Type
     * @param pattern  A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param subsetId       the id of the subset
     * @param limit          the maximum number of concepts to return
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithInverseRoleMatching(DTSRoleType roleType,
                                                                   String pattern, int subsetId, int limit)
            throws DTSException {
        if (roleType == null) {
            throw new DTSException(new IllegalArgumentException("DTSRoleType roleType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (subsetId < 0) {
            throw new DTSException(new IllegalArgumentException("subsetId is not valid!"));
        }
        if (limit <= 0) {
            throw new DTSException(new IllegalArgumentException("limit is not valid! (must be >= 1)"));
        }

        // Same subset options as the other subset searches, sent to the inverse-role query.
        DTSSearchOptions options =
                new DTSSearchOptions(limit, subsetId, ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
        options.setSubsetSearch(true);
        List<TOntylogConcept> th =
                getSearchDao()
                        .findConceptsWithInverseRoleMatching(DataModelFactory.toTRoleType(roleType), pattern,
                                DataModelFactory.toTConceptSearchOptions(options));

        return buildOntylogConcepts(th);

    }

    /**
     * Returns the number of concepts that have an association of the given type to a concept matching the given name.
     *
     * @param conceptAssocType the association type
     * @param toConceptName    the name of the target concept to match
     * @param options          search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public long countConceptsWithConceptAssociationMatching(AssociationType conceptAssocType,
                                                            String toConceptName,
                                                            DTSSearchOptions options)
            throws DTSException {
        if (conceptAssocType == null) {
            throw new DTSException(new IllegalArgumentException("AssociationType conceptAssocType argument is null."));
        }
        if (toConceptName == null) {
            throw new DTSException(new IllegalArgumentException("String toConceptName argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        // The count and find for concept associations take the same arguments and conversions, so
        // their results describe the same match rule.
        return getCountDao()
                .countConceptsWithConceptAssociationMatching(DataModelFactory.toTAssociationType(conceptAssocType),
                        toConceptName, DataModelFactory.toTConceptSearchOptions(options));
    }

    /**
     * Returns the concepts that have an association of the given type to a concept matching the given name.
     *
     * @param conceptAssocType the association type
     * @param toConceptName    the name of the target concept to match
     * @param options          search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithConceptAssociationMatching(AssociationType conceptAssocType,
                                                                            String toConceptName,
                                                                            DTSSearchOptions options)
            throws DTSException {
        if (conceptAssocType == null) {
            throw new DTSException(new IllegalArgumentException("AssociationType conceptAssocType argument is null."));
        }
        if (toConceptName == null) {
            throw new DTSException(new IllegalArgumentException("String toConceptName argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        List<TOntylogConcept> th =
                getSearchDao().findConceptsWithConceptAssociationMatching(
                        DataModelFactory.toTAssociationType(conceptAssocType),
                        toConceptName, DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(th);
    }

    /**
     * Returns the concepts in the given subset that have an association of the given type to a concept matching the given name.
     *
     * @param conceptAssocType the association type
     * @param toConceptName    the name of the target concept to match
     * @param subsetId       the id of the subset
     * @param limit          the maximum number of concepts to return
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithConceptAssociationMatching(AssociationType conceptAssocType,
                                                                            String toConceptName,
                                                                            int subsetId,
                                                                            int limit)
            throws DTSException {
        // Unlike the options-based variant, this one checks the name before the association type.
        // When both are null, the error therefore names the string argument.
        if (toConceptName == null) {
            throw new DTSException(new IllegalArgumentException("String name argument is null."));
        }
        if (conceptAssocType == null) {
            throw new DTSException(new IllegalArgumentException("AssociationType conceptAssocType argument is null."));
        }
        if (subsetId < 0) {
            throw new DTSException(new IllegalArgumentException("subsetId is not valid!"));
        }
        if (limit <= 0) {
            throw new DTSException(new IllegalArgumentException("limit is not valid! (must be >= 1)"));
        }

        // Same subset options as the other subset searches, sent to the association query.
        DTSSearchOptions options =
                new DTSSearchOptions(limit, subsetId, ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
        options.setSubsetSearch(true);
        List<TOntylogConcept> th = getSearchDao()
                .findConceptsWithConceptAssociationMatching(DataModelFactory.toTAssociationType(conceptAssocType),
                        toConceptName, DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(th);
    }

    /**
     * Returns the number of concepts that have an inverse association of the given type from a concept matching the given name.
     *
     * @param invConceptAssocType the association type
     * @param fromConceptName     the name of the source concept to match
     * @param options             search options for this query
     * @return number of concepts having the given inverse association specified
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public long countConceptsWithInverseConceptAssociationMatching(AssociationType invConceptAssocType,
                                                                   String fromConceptName,
                                                                   DTSSearchOptions options)
            throws DTSException {
        if (invConceptAssocType == null) {
            throw new DTSException(
                    new IllegalArgumentException("AssociationType invConceptAssocType argument is null."));
        }
        if (fromConceptName == null) {
            throw new DTSException(new IllegalArgumentException("String fromConceptName argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        // Counts in the inverse direction: the name matched is that of the source concept, not the
        // target.
        return getCountDao()
                .countConceptsWithInverseConceptAssociationMatching(
                        DataModelFactory.toTAssociationType(invConceptAssocType),
                        fromConceptName, DataModelFactory.toTConceptSearchOptions(options));
    }

    /**
     * Returns the concepts that have an inverse association of the given type from a concept matching the given name.
     *
     * @param invConceptAssocType the association type
     * @param fromConceptName     the name of the source concept to match
     * @param options             search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithInverseConceptAssociationMatching(AssociationType invConceptAssocType,
                                                                                   String fromConceptName,
                                                                                   DTSSearchOptions options)
            throws DTSException {
        if (invConceptAssocType == null) {
            throw new DTSException(
                    new IllegalArgumentException("AssociationType invConceptAssocType argument is null."));
        }
        if (fromConceptName == null) {
            throw new DTSException(new IllegalArgumentException("String fromConceptName argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        List<TOntylogConcept> th =
                getSearchDao().findConceptsWithInverseConceptAssociationMatching(
                        DataModelFactory.toTAssociationType(invConceptAssocType),
                        fromConceptName, DataModelFactory.toTConceptSearchOptions(options));

        return buildOntylogConcepts(th);
    }

    /**
     * Returns the concepts in the given subset that have an inverse association of the given type from a concept matching the given name.
     *
     * @param invConceptAssocType the association type
     * @param fromConceptName     the name of the source concept to match
     * @param subsetId       the id of the subset
     * @param limit          the maximum number of concepts to return
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithInverseConceptAssociationMatching(AssociationType invConceptAssocType,
                                                                                   String fromConceptName,
                                                                                   int subsetId,
                                                                                   int limit)
            throws DTSException {
        // As in the association subset search, the name is checked before the type, so that is the
        // error reported when both are null.
        if (fromConceptName == null) {
            throw new DTSException(new IllegalArgumentException("String name argument is null."));
        }
        if (invConceptAssocType == null) {
            throw new DTSException(
                    new IllegalArgumentException("AssociationType invConceptAssocType argument is null."));
        }
        if (subsetId < 0) {
            throw new DTSException(new IllegalArgumentException("subsetId is not valid!"));
        }
        if (limit <= 0) {
            throw new DTSException(new IllegalArgumentException("limit is not valid! (must be >= 1)"));
        }

        DTSSearchOptions options =
                new DTSSearchOptions(limit, subsetId, ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
        options.setSubsetSearch(true);
        List<TOntylogConcept> th = getSearchDao()
                .findConceptsWithInverseConceptAssociationMatching(
                        DataModelFactory.toTAssociationType(invConceptAssocType),
                        fromConceptName, DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(th);
    }

    /**
     * Returns the number of concepts that have a synonym of the given type matching the synonymTermName.
     *
     * @param synonymType     Synonym type to match
     * @param synonymTermName The term of the synonym.
     * @param options         search options for this query
     * @return number of concepts with given synonym
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public long countConceptsWithSynonymMatching(AssociationType synonymType,
                                                 String synonymTermName,
                                                 DTSSearchOptions options)
            throws DTSException {
        if (synonymType == null) {
            throw new DTSException(new IllegalArgumentException("AssociationType synonymType argument is null."));
        }
        if (synonymTermName == null) {
            throw new DTSException(new IllegalArgumentException("String synonymTermName argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        // The synonym type is converted as an association type, as in the matching find method.
        return getCountDao()
                .countConceptsWithSynonymMatching(DataModelFactory.toTAssociationType(synonymType), synonymTermName,
                        DataModelFactory.toTConceptSearchOptions(options));
    }

    /**
     * Returns the concepts that have a synonym of the given type matching the synonymTermName.
     *
     * @param synonymType     Synonym type to match
     * @param synonymTermName The term of the synonym.
     * @param options         search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithSynonymMatching(AssociationType synonymType,
                                                                 String synonymTermName,
                                                                 DTSSearchOptions options)
            throws DTSException {
        if (synonymType == null) {
            throw new DTSException(new IllegalArgumentException("AssociationType synonymType argument is null."));
        }
        if (synonymTermName == null) {
            throw new DTSException(new IllegalArgumentException("String synonymTermName argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        List<TOntylogConcept> th =
                getSearchDao().findConceptsWithSynonymMatching(DataModelFactory.toTAssociationType(synonymType),
                        synonymTermName, DataModelFactory.toTConceptSearchOptions(options));
        return buildOntylogConcepts(th);
    }

    /**
     * Returns the concepts in the given subset that have a synonym of the given type matching the synonymTermName.
     *
     * @param synonymType     Synonym type to match
     * @param synonymTermName The term of the synonym.
     * @param subsetId       the id of the subset
     * @param limit          the maximum number of concepts to return
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithSynonymMatching(AssociationType synonymType,
                                                                 String synonymTermName,
                                                                 int subsetId,
                                                                 int limit)
            throws DTSException {
        // The synonym term is checked before the synonym type, so a call with both null reports
        // the missing term.
        if (synonymTermName == null) {
            throw new DTSException(new IllegalArgumentException("String name argument is null."));
        }
        if (synonymType == null) {
            throw new DTSException(new IllegalArgumentException("AssociationType synonymType argument is null."));
        }
        if (subsetId < 0) {
            throw new DTSException(new IllegalArgumentException("subsetId is not valid!"));
        }
        if (limit <= 0) {
            throw new DTSException(new IllegalArgumentException("limit is not valid! (must be >= 1)"));
        }

        DTSSearchOptions options =
                new DTSSearchOptions(limit, subsetId, ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
        options.setSubsetSearch(true);
        List<TOntylogConcept> th =
                getSearchDao()
                        .findConceptsWithSynonymMatching(DataModelFactory.toTAssociationType(synonymType),
                                synonymTermName, DataModelFactory.toTConceptSearchOptions(options));

        return buildOntylogConcepts(th);
    }

    /**
     * Returns the number of concepts that have a property of the given type whose qualifier of the given type
     * matches the given value.
     *
     * @param propType The property type
     * @param qualType The property qualifier type
     * @param pattern  A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param options  search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public long countConceptsWithPropertyQualifierMatching(DTSPropertyType propType,
                                                           QualifierType qualType,
                                                           String pattern,
                                                           DTSSearchOptions options)
            throws DTSException {
        if (propType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType propType argument is null."));
        }
        if (qualType == null) {
            throw new DTSException(new IllegalArgumentException("QualifierType qualType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        // The property type and the qualifier type are converted separately and both reach the
        // server, so a match needs the property and its qualifier together.
        return getCountDao().countConceptsWithPropertyQualifierMatching(DataModelFactory.toTPropertyType(propType),
                DataModelFactory.toTQualifierType(qualType), pattern,
                DataModelFactory.toTConceptSearchOptions(options));
    }

    /**
     * Returns the concepts that have a property of the given type whose qualifier of the given type
     * matches the given value.
     *
     * @param propType The property type
     * @param qualType The property qualifier type
     * @param pattern  A concatenation of alphanumeric characters (i.e. "myconcept")
     * @param options  search options for this query
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithPropertyQualifierMatching(DTSPropertyType propType,
                                                                           QualifierType qualType,
                                                                           String pattern,
                                                                           DTSSearchOptions options)
            throws DTSException {
        if (propType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType propType argument is null."));
        }
        if (qualType == null) {
            throw new DTSException(new IllegalArgumentException("QualifierType qualType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        List<TOntylogConcept> th =
                getSearchDao().findConceptsWithPropertyQualifierMatching(DataModelFactory.toTPropertyType(propType),
                        DataModelFactory.toTQualifierType(qualType), pattern,
                        DataModelFactory.toTConceptSearchOptions(options));

        return buildOntylogConcepts(th);
    }

    /**
     * Returns the number of concepts that have an association, or inverse association, of the given type
     * whose qualifier of the given type matches the given pattern.
     *
     * @param assnType     the association type
     * @param qualType     the association qualifier type
     * @param pattern      the value of the qualifier to match
     * @param options      search options for this query
     * @param inverse      whether to match inverse associations
     * @return number of concepts having the association qualifier specified
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public long countConceptsWithAssociationQualifierMatching(AssociationType assnType,
                                                              QualifierType qualType,
                                                              String pattern,
                                                              DTSSearchOptions options,
                                                              boolean inverse)
            throws DTSException {
        if (assnType == null) {
            throw new DTSException(new IllegalArgumentException("AssociationType propType argument is null."));
        }
        if (qualType == null) {
            throw new DTSException(new IllegalArgumentException("QualifierType qualType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        // One server call covers both directions; the inverse flag is passed through unchanged to
        // pick direct or inverse associations.
        return getCountDao()
                .countConceptsWithAssociationQualifierMatching(DataModelFactory.toTAssociationType(assnType),
                        DataModelFactory.toTQualifierType(qualType),
                        pattern, DataModelFactory.toTConceptSearchOptions(options), inverse);
    }

    /**
     * Returns the concepts that have an association, or inverse association, of the given type
     * whose qualifier of the given type matches the given pattern.
     *
     * @param assnType     the association type
     * @param qualType     the association qualifier type
     * @param pattern      the value of the qualifier to match
     * @param options      search options for this query
     * @param inverse      whether to match inverse associations
     * @throws DTSException The query was not successful for the reason indicated.
     */
    public OntylogConcept[] findConceptsWithAssociationQualifierMatching(AssociationType assnType,
                                                                              QualifierType qualType,
                                                                              String pattern,
                                                                              DTSSearchOptions options,
                                                                              boolean inverse)
            throws DTSException {
        if (assnType == null) {
            throw new DTSException(new IllegalArgumentException("AssociationType propType argument is null."));
        }
        if (qualType == null) {
            throw new DTSException(new IllegalArgumentException("QualifierType qualType argument is null."));
        }
        if (pattern == null) {
            throw new DTSException(new IllegalArgumentException("String pattern argument is null."));
        }
        if (options == null) {
            throw new DTSException(new IllegalArgumentException("DTSSearchOptions options argument is null."));
        }

        // The same inverse flag selects the direction on the search side, so a count and a find
        // with equal arguments ask about the same associations.
        List<TOntylogConcept> th = getSearchDao()
                .findConceptsWithAssociationQualifierMatching(DataModelFactory.toTAssociationType(assnType),
                        DataModelFactory.toTQualifierType(qualType), pattern,
                        DataModelFactory.toTConceptSearchOptions(options), inverse);
        return buildOntylogConcepts(th);
    }
}
