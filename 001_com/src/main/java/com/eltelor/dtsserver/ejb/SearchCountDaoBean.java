/*
 * Counts concepts and terms that match search criteria, for remote and local callers in the listed
 * roles. Most public methods get a count-query string from SearchQueryFactory, bind the type and
 * qualifier gids, and pass the query to executeConceptVersionSearch or executeTermVersionSearch.
 * Those helpers bind the pattern, snapshot time, status and namespace, then read the single Long
 * result. Name-or-synonym counts and subset name searches work differently: they fetch whole
 * concept lists through searchDao with pared-down options and count them in memory, removing
 * duplicates by gid. Every parameter name bound here must appear in the query text the factory
 * builds, or binding fails.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.dao.local.ConceptDaoLocal;
import com.eltelor.dtsserver.dao.local.SearchCountDaoLocal;
import com.eltelor.dtsserver.dao.local.SearchDaoLocal;
import com.eltelor.dtsserver.dao.local.TermDaoLocal;
import com.eltelor.dtsserver.dao.remote.SearchCountDao;
import com.eltelor.dtsserver.search.SearchQueryFactory;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TTermSearchOptions;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.query.DtsQueryParser;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

@Stateless(name = "SearchCountDaoEJB")
@Remote(SearchCountDao.class)
@Local(SearchCountDaoLocal.class)
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class SearchCountDaoBean extends BasicDaoBean implements SearchCountDaoLocal {
    // Container-injected persistence context that creates every count query in this bean.
    @PersistenceContext
    private EntityManager em;
    @EJB
    private ConceptDaoLocal conQuery;
    @EJB
    private TermDaoLocal    termQuery;
    // Used only by the list-based counts (subset and name-or-synonym), which load matching
    // concepts rather than running a count query.
    @EJB
    private SearchDaoLocal  searchDao;

    /*
     * Concept Methods
     */

    public long countConceptsWithKind(TKind kind, TConceptSearchOptions options) {
        // A null kind or a kind with id 0 means no kind filter, so kindGid is not bound. The
        // factory gets the same kind and must leave the parameter out of its query in that case,
        // because JPA rejects binding a parameter the query does not declare.
        boolean noKind = kind == null || kind.getId() == 0;
        Query q = em.createQuery(SearchQueryFactory.conceptsWithKind(kind, options).getCountQuery());
        if (!noKind) {
            q.setParameter("kindGid", DtsDaoUtil.findGid(kind));
        }
        // Uses the overload without a pattern, so no pattern parameter is bound for kind searches.
        return executeConceptVersionSearch(q, options);
    }

    /** {@inheritDoc} */
    public long countConceptsWithNameMatching(String pattern, TConceptSearchOptions options) {
        // A subset search is not counted with a count query. The full list of name matches is
        // loaded and its size is returned, so a search matching 40 concepts loads 40 objects to
        // return 40.
        if (options.isSubsetSearch()) {
            List<TOntylogConcept> nameMatches = searchDao.findConceptsWithNameMatching(pattern, optionsForCount(options));
            return nameMatches.size();
        }
        // The non-subset path lets the database count, binding the pattern together with the time,
        // status and namespace parameters.
        Query q = em.createQuery(SearchQueryFactory.conceptsWithNameMatching(pattern, options).getCountQuery());
        return executeConceptVersionSearch(q, pattern, options);
    }

    /** {@inheritDoc} */
    public long countConceptsWithSynonymMatching(String pattern, TConceptSearchOptions options) {
        Query q = em.createQuery(SearchQueryFactory.conceptsWithSynonymMatching(pattern, options).getCountQuery());
        return executeConceptVersionSearch(q, pattern, options);
    }

    /** {@inheritDoc} */
    public long countConceptsWithNameOrSynonymMatching(String pattern, TConceptSearchOptions options) {
        // Synonym matches are fetched first and handed to the private merge, which adds the name
        // matches and removes duplicates.
        List<TOntylogConcept> synMatches = searchDao.findConceptsWithSynonymMatching(pattern, optionsForCount(options));
        return countConceptsWithNameOrSynonymMatching(pattern, options, synMatches);
    }

    /** {@inheritDoc} */
    public long countConceptsWithNameOrSynonymMatching(TAssociationType synonymType, String pattern,
            TConceptSearchOptions options) {
        // Same as the overload above, except the synonym search is limited to the given
        // association type. The name half of the merge still ignores that type.
        List<TOntylogConcept> synMatches = searchDao.findConceptsWithSynonymMatching(synonymType, pattern,
                optionsForCount(options));
        return countConceptsWithNameOrSynonymMatching(pattern, options, synMatches);
    }

    /*
     * Convenience Method: Used to collect concept name and synonym matches and
     * find the unique count
     */
    private long countConceptsWithNameOrSynonymMatching(String pattern, TConceptSearchOptions options,
            List<TOntylogConcept> synMatches) {
        // Collecting gids in a set counts a concept once even when it matches by both name and
        // synonym. For example, name matches {A, B} and synonym matches {B, C} give 3, not 4.
        Set<Long> gids = new HashSet<Long>();
        List<TOntylogConcept> nameMatches = searchDao.findConceptsWithNameMatching(pattern, optionsForCount(options));
        for (TOntylogConcept concept : nameMatches) {
            // The key combines namespace id and concept id, so equal concept ids from different
            // namespaces are counted separately.
            gids.add(DtsDaoUtil.toGid(concept.getNamespaceId(), concept.getId()));
        }
        for (TOntylogConcept concept : synMatches) {
            gids.add(DtsDaoUtil.toGid(concept.getNamespaceId(), concept.getId()));
        }
        return gids.size();
    }

    // Builds fresh options that carry over only content id, snapshot date, status and the subset
    // flag. Fields not copied, such as the attribute set descriptor, stay at their defaults in the
    // list searches.
    private TConceptSearchOptions optionsForCount(TConceptSearchOptions oldOptions) {
        TConceptSearchOptions newOptions = new TConceptSearchOptions();
        newOptions.setContentId(oldOptions.getContentId());
        // just counting them here
        newOptions.setSkipAttributes(true);
        newOptions.setSnapshotDate(oldOptions.getSnapshotDate());
        newOptions.setStatus(oldOptions.getStatus());
        newOptions.setSubsetSearch(oldOptions.isSubsetSearch());
        return newOptions;
    }

    /** {@inheritDoc} */
    public long countConceptsWithPropertyMatching(TPropertyType propType, String pattern, TConceptSearchOptions options) {
        Query q = em.createQuery(SearchQueryFactory.conceptsWithPropertyMatching(pattern, options).getCountQuery());
        // typeGid limits matches to properties of the given type.
        q.setParameter("typeGid", DtsDaoUtil.findGid(propType));
        return executeConceptVersionSearch(q, pattern, options);
    }

    /** {@inheritDoc} */
    public long countConceptsWithPropertyContaining(TPropertyType propType, String pattern, TConceptSearchOptions options) {
        return 0;
    }

    /** {@inheritDoc} */
    public long countConceptsWithRoleMatching(TRoleType roleType, String pattern, TConceptSearchOptions options) {
        // Delegates with inverse false; the inverse variant below passes true to the same query
        // builder.
        return countConceptsWithRoleMatching(roleType, pattern, options, false);
    }

    /** {@inheritDoc} */
    public long countConceptsWithInverseRoleMatching(TRoleType roleType, String pattern, TConceptSearchOptions options) {
        return countConceptsWithRoleMatching(roleType, pattern, options, true);
    }

    /**
     * Shared implementation of {@link #countConceptsWithRoleMatching(TRoleType, String, TConceptSearchOptions)}
     * and {@link #countConceptsWithInverseRoleMatching(TRoleType, String, TConceptSearchOptions)},
     * depending on the value of the inverse flag.
     * @param roleType
     * @param pattern
     * @param options
     * @param inverse
     * @return number of matching concepts
     */
    protected long countConceptsWithRoleMatching(TRoleType roleType, String pattern, TConceptSearchOptions options,
            boolean inverse) {
        // The inverse flag only changes which query the factory builds. The typeGid binding and
        // the execution path are the same in both directions.
        Query q = em.createQuery(SearchQueryFactory.conceptsWithRoleMatching(pattern, options, inverse).getCountQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(roleType));
        return executeConceptVersionSearch(q, pattern, options);
    }

    /** {@inheritDoc} */
    public long countConceptsWithConceptAssociationMatching(TAssociationType conceptAssocType, String pattern,
            TConceptSearchOptions options) {
        // Forward direction of the shared association count; the pattern matches the associated
        // concept's side chosen by the factory query.
        return countConceptsWithConceptAssociationMatching(conceptAssocType, pattern, options, false);
    }

    /** {@inheritDoc} */
    public long countConceptsWithInverseConceptAssociationMatching(TAssociationType invConceptAssocType,
            String fromConceptName, TConceptSearchOptions options) {
        return countConceptsWithConceptAssociationMatching(invConceptAssocType, fromConceptName, options, true);
    }

    /**
     * Shared implementation of {@link #countConceptsWithConceptAssociationMatching(TAssociationType, String, TConceptSearchOptions)}
     * and {@link #countConceptsWithInverseConceptAssociationMatching(TAssociationType, String, TConceptSearchOptions)},
     * depending on the value of the inverse flag.
     * @param conceptAssocType
     * @param pattern
     * @param options
     * @param inverse
     * @return number of matching concepts
     */
    protected long countConceptsWithConceptAssociationMatching(TAssociationType conceptAssocType, String pattern,
            TConceptSearchOptions options, boolean inverse) {
        // The same typeGid and pattern bindings serve both directions; only the factory's query
        // text differs with inverse.
        Query q = em.createQuery(SearchQueryFactory.conceptsWithConceptAssociationMatching(pattern, options, inverse)
                .getCountQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(conceptAssocType));
        return executeConceptVersionSearch(q, pattern, options);
    }

    /** {@inheritDoc} */
    public long countConceptsWithSynonymMatching(TAssociationType synonymType, String synonymTermName,
            TConceptSearchOptions options) {
        // Unlike the pattern-only synonym count, this uses the specified-synonym query, which
        // takes a typeGid for the synonym association type.
        Query q = em.createQuery(SearchQueryFactory.conceptsWithSpecifiedSynonymMatching(synonymTermName, options)
                .getCountQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(synonymType));
        return executeConceptVersionSearch(q, synonymTermName, options);
    }

    /** {@inheritDoc} */
    public long countConceptsWithPropertyQualifierMatching(TPropertyType propType, TQualifierType qualType,
            String pattern, TConceptSearchOptions options) {
        // Property qualifier searches bind two gids: typeGid for the property type and qualTypeGid
        // for the qualifier type.
        Query q = em.createQuery(SearchQueryFactory.conceptsWithPropertyQualifierMatching(pattern, options).getCountQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(propType));
        q.setParameter("qualTypeGid", DtsDaoUtil.findGid(qualType));
        return executeConceptVersionSearch(q, pattern, options);
    }

    /** {@inheritDoc} */
    public long countConceptsWithAssociationQualifierMatching(TAssociationType assnType, TQualifierType qualType,
            String pattern, TConceptSearchOptions options, boolean inverse) {
        // The association qualifier count exposes the inverse flag directly to callers instead of
        // having separate inverse methods.
        Query q = em.createQuery(SearchQueryFactory.conceptsWithAssociationQualifierMatching(pattern, options, inverse)
                .getCountQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(assnType));
        q.setParameter("qualTypeGid", DtsDaoUtil.findGid(qualType));
        return executeConceptVersionSearch(q, pattern, options);
    }

    /*
     * Term Methods
     */

    /** {@inheritDoc} */
    public long countTermsWithNameMatching(String pattern, TTermSearchOptions options) {
        // Term counts go through executeTermVersionSearch, which always binds a pattern, so the
        // factory's term queries must declare one.
        Query q = em.createQuery(SearchQueryFactory.termsWithNameMatching(pattern, options).getCountQuery());
        return executeTermVersionSearch(q, pattern, options);
    }

    /** {@inheritDoc} */
    public long countTermsWithPropertyMatching(TPropertyType propType, String pattern, TTermSearchOptions options) {
        // setParameter returns the same Query, so the chained form is equivalent to binding on a
        // separate line.
        Query q = em.createQuery(SearchQueryFactory.termsWithPropertyMatching(pattern, options).getCountQuery()).setParameter(
                "typeGid", DtsDaoUtil.findGid(propType));
        return executeTermVersionSearch(q, pattern, options);
    }

    /** {@inheritDoc} */
    public long countTermsWithPropertyQualifierMatching(TPropertyType propType, TQualifierType qualType, String pattern,
            TTermSearchOptions options) {
        // Binds both the property type and the qualifier type gid, as in the concept qualifier
        // count.
        Query q = em.createQuery(SearchQueryFactory.termsWithPropertyQualifierMatching(pattern, options).getCountQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(propType));
        q.setParameter("qualTypeGid", DtsDaoUtil.findGid(qualType));
        return executeTermVersionSearch(q, pattern, options);
    }

    /** {@inheritDoc} */
    public long countTermsWithTermAssociationMatching(TAssociationType termAssocType, String toTermName,
            TTermSearchOptions options) {
        // Forward direction; toTermName is bound as the pattern for the associated term.
        return countTermsWithTermAssociationMatching(termAssocType, toTermName, options, false);
    }

    /** {@inheritDoc} */
    public long countTermsWithInverseTermAssociationMatching(TAssociationType termAssocType, String fromTermName,
            TTermSearchOptions options) {
        // The inverse direction passes fromTermName into the same pattern slot.
        return countTermsWithTermAssociationMatching(termAssocType, fromTermName, options, true);
    }

    /**
     * Shared implementation of {@link #countTermsWithTermAssociationMatching(TAssociationType, String, TTermSearchOptions)}
     * and {@link #countTermsWithInverseTermAssociationMatching(TAssociationType, String, TTermSearchOptions)},
     * depending on the value of the inverse flag.
     * @param termAssocType
     * @param toTermName
     * @param options
     * @param inverse
     * @return number of matching terms
     */
    protected long countTermsWithTermAssociationMatching(TAssociationType termAssocType, String toTermName,
            TTermSearchOptions options, boolean inverse) {
        Query q = em.createQuery(SearchQueryFactory.termsWithTermAssociationMatching(toTermName, options, inverse)
                .getCountQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(termAssocType));
        return executeTermVersionSearch(q, toTermName, options);
    }

    /** {@inheritDoc} */
    public long countTermsWithInverseSynonymMatching(TAssociationType synonymType, String conceptName,
            TTermSearchOptions options) {
        // The concept name is bound as the pattern, and typeGid limits matches to the given
        // synonym association type.
        Query q = em.createQuery(SearchQueryFactory.termsWithInverseSynonymMatching(conceptName, options).getCountQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(synonymType));
        return executeTermVersionSearch(q, conceptName, options);
    }

    /** {@inheritDoc} */
    public long countTermsWithAssociationQualifierMatching(TAssociationType assnType, TQualifierType qualType,
            String pattern, TTermSearchOptions options, boolean inverse) {
        // Passes inverse straight to the factory; both directions bind typeGid and qualTypeGid the
        // same way.
        Query q = em.createQuery(SearchQueryFactory
                .termsWithAssociationQualifierMatching(pattern, options, inverse).getCountQuery());
        q.setParameter("typeGid", DtsDaoUtil.findGid(assnType));
        q.setParameter("qualTypeGid", DtsDaoUtil.findGid(qualType));
        return executeTermVersionSearch(q, pattern, options);
    }

    /*
     * Query Execution and Helper Methods
     */

    private long executeConceptVersionSearch(Query q, TConceptSearchOptions options) {
        // Passes a null pattern so the helper skips binding the pattern parameter.
        return executeConceptVersionSearch(q, null, options);
    }

    // Binds the shared filter parameters and runs the count. The snapshot time comes from the
    // first available of: the options' own snapshot date, the attribute set descriptor's snapshot
    // date, and the current time.
    private long executeConceptVersionSearch(Query q, String pattern, TConceptSearchOptions options) {
        // need to set default snapshot date to the one in the
        // attribute group descriptor.
        TConceptAttributeSetDescriptor casd = options.getAttributeSetDescriptor();
        // The current time is the fallback when neither the options nor the descriptor supply a
        // date.
        Calendar defaultSnapshotDate = Calendar.getInstance();
        if (casd != null && casd.getSnapshotDate() != null) {
            defaultSnapshotDate = casd.getSnapshotDate();
        }

        // For example, options with no snapshot date and a descriptor dated at some past instant
        // give that past instant. If the options do carry a date, it wins over the descriptor.
        Calendar snapshotDate = options.getSnapshotDate() != null ? options.getSnapshotDate() : defaultSnapshotDate;
        if (pattern != null) {
            // The pattern is upper-cased before prepareLikePattern converts it, and the converted
            // value is what gets bound.
            pattern = DtsDaoUtil.prepareLikePattern(pattern.toUpperCase());
            q.setParameter("pattern", pattern);
        }
        // The Calendar is turned into a java.sql.Timestamp through its epoch milliseconds, so its
        // time zone does not affect the instant bound.
        q.setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));
        if (options.getStatus() != null) {
            // Status is bound by its value() form only when given; without it the factory query
            // must not declare a status parameter.
            q.setParameter("status", options.getStatus().value());
        }
        // A content id of -1 means no namespace filter, so namespaceId is left unbound.
        if (options.getContentId() != -1) {
            q.setParameter("namespaceId", options.getContentId());
        }
        // The rendered query is logged at info level before every count.
        String sqlString = DtsQueryParser.getExecutedQueryString(q);
        logger.info("Executing count query: \n" + sqlString);
        // A JPQL COUNT returns a Long. getSingleResult throws if the query yields no row or more
        // than one, and a null result is reported as 0.
        Long count = (Long) q.getSingleResult();
        logger.info("Got count");
        return count != null ? count.longValue() : 0;
    }

    // Works like the concept version with two differences: the pattern is always bound, and the
    // namespace comes from getNamespaceId instead of getContentId.
    private long executeTermVersionSearch(Query q, String pattern, TTermSearchOptions options) {
        // need to set default snapshot date to the one in the
        // attribute group descriptor.
        TTermAttributeSetDescriptor asd = options.getAttributeSetDescriptor();
        Calendar defaultSnapshotDate = Calendar.getInstance();
        if (asd != null && asd.getSnapshotDate() != null) {
            defaultSnapshotDate = asd.getSnapshotDate();
        }

        Calendar snapshotDate = options.getSnapshotDate() != null ? options.getSnapshotDate() : defaultSnapshotDate;
        // Calls toUpperCase unconditionally, so callers must pass a non-null pattern, unlike the
        // concept helper.
        pattern = DtsDaoUtil.prepareLikePattern(pattern.toUpperCase());
        q.setParameter("pattern", pattern);
        q.setParameter("time", new Timestamp(snapshotDate.getTimeInMillis()));
        if (options.getStatus() != null) {
            q.setParameter("status", options.getStatus().value());
        }
        // As in the concept helper, -1 turns off the namespace filter and leaves namespaceId
        // unbound.
        if (options.getNamespaceId() != -1) {
            q.setParameter("namespaceId", options.getNamespaceId());
        }
        String sqlString = DtsQueryParser.getExecutedQueryString(q);
        logger.info("Executing count query: \n" + sqlString);
        Long count = (Long) q.getSingleResult();
        logger.info("Got count");
        return count != null ? count.longValue() : 0;
    }
}
