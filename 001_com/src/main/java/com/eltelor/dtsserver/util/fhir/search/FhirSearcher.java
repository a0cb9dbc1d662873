/*
 * Runs a FHIR search over the resources a SearchHandler exposes and returns one page of matches,
 * optionally sorted. It first sorts the parsed selectors into control parameters (_sort, _count,
 * _page, _summary) and filters, turning each filter into database lookup patterns where it can.
 * Optimizable filters fetch candidates by pattern and are intersected. The remaining filters are
 * then checked in memory against each candidate. The result set is capped, paired with sort values
 * collected during matching, sorted, and cut to the requested page.
 */
package com.eltelor.dtsserver.util.fhir.search;

import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dtsserver.fhir.config.FhirConfig;
import com.eltelor.dtsserver.util.fhir.valueset.expand.DtsFhirToMuchInformationException;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hl7.fhir.Uri;
import org.slf4j.Logger;

/**
 * This class executes FHIR searches on specified search handler, using specified parameter selectors
 *
 */
public class FhirSearcher {

    private static final Logger logger = LoggerForEjbs.get();
    private static final boolean DEBUG = true;

    /**
     * Holds one page of search output together with the _summary flags and the page number it was
     * built for; hasMore is true when more matches lie beyond this page.
     */
    public static class FhirSearchResult {
        boolean summary;
        boolean countOnly;
        int page;
        boolean hasMore;
        List<SearchResource> results;

        FhirSearchResult(List<SearchResource> results, boolean summary, boolean countOnly, int page,
                         boolean hasMore) {
            this.results = results;
            this.summary = summary;
            this.page = page;
            this.hasMore = hasMore;
            this.countOnly = countOnly;
        }

        public List<SearchResource> getResults() {
            return results;
        }

        public boolean isSummary() {
            return summary;
        }

        public boolean isCountOnly() {
            return countOnly;
        }

        public boolean hasMore() {
            return hasMore;
        }

        public int getPage() {
            return page;
        }
    }

    /**
     * Pairs a matched resource with the string it is sorted by, so the comparators can order
     * resources without another handler lookup.
     */
    private static class SortResource {
        String sortValue;
        SearchResource resource;

        SortResource(SearchResource res, String sort) {
            resource = res;
            sortValue = sort;
        }
    }

    /**
     * Orders sort values case-insensitively from low to high; resources with no sort value carry
     * "" and so come first.
     */
    private static Comparator<SortResource> ascComparator =
            new Comparator<SortResource>() {
                @Override
                public int compare(SortResource ss1, SortResource ss2) {
                    Object o1 = ss1.sortValue;
                    Object o2 = ss2.sortValue;
                    if (o1 instanceof String) {
                        return (((String) o1).compareToIgnoreCase((String) o2));
                    } else {
                        return ((Date) o1).compareTo((Date) o2);
                    }
                }
            };
    /**
     * Same comparison as ascComparator with the arguments swapped, giving a high-to-low order.
     */
    private static Comparator<SortResource> descComparator =
            new Comparator<SortResource>() {
                @Override
                public int compare(SortResource ss1, SortResource ss2) {
                    Object o1 = ss1.sortValue;
                    Object o2 = ss2.sortValue;
                    if (o1 instanceof String) {
                        return (((String) o2).compareToIgnoreCase((String) o1));
                    } else {
                        return ((Date) o2).compareTo((Date) o1);
                    }
                }
            };

    public static final int INTERIM_RESULT_LIMIT = 10000;

    /**
     * Perform search using specified search handler and parameters
     *
     * @param handler search handler
     * @param params request parameters to use as selectors
     * @return result
     * @throws Exception if search fails
     */
    public static FhirSearchResult searchResources(SearchHandler handler, Map<String, String[]> params)
            throws Exception {
        // Parsing checks the request parameters against what the handler supports; every later
        // step works only on these selectors.
        List<SearchSelector> selectors = SearchSelector.parseSelectors(handler, params);
        int maxResults = FhirConfig.getMaximumSearchCount();
        int optLimit = FhirConfig.getSearchOptimizationLimit();

        // separate selectors
        String sortParm = null;
        HashMap<SearchResource, String> sortMap = new HashMap<>();
        SearchSelector.FhirModifier sortMod = null;
        // Integer.MAX_VALUE means no _count was given; the size cap below applies only in that
        // case.
        int resCount = Integer.MAX_VALUE;
        int page = 1;
        boolean doSummary = false;
        boolean countOnly = false;
        // Stays true only if every selector is _sort, _count, _page or _summary, that is, when
        // there is no filter at all.
        boolean returnAll = true;
        for (SearchSelector sel : selectors) {
            if (sel.getName().equalsIgnoreCase(SearchSelector.CommonParameter._sort.name())) {
                // Only the first _sort value is used, and the sort is ascending unless a modifier
                // is given.
                sortParm = (String) sel.getValues().get(0);
                sortMod = sel.getModifier() == null ? SearchSelector.FhirModifier.asc : sel.getModifier();
            } else if (sel.getName().equalsIgnoreCase(SearchSelector.CommonParameter._count.name())) {
                resCount = (Integer) sel.getValues().get(0);
            } else if (sel.getName().equalsIgnoreCase(SearchSelector.CommonParameter._page.name())) {
                page = (Integer) sel.getValues().get(0);
            } else if (sel.getName().equalsIgnoreCase(SearchSelector.CommonParameter._summary.name())) {
                // _summary=true and _summary=count set separate flags; any other value leaves both
                // false.
                doSummary = sel.getValues().get(0).equals("true");
                countOnly = sel.getValues().get(0).equals("count");
            } else {
                returnAll = false;
                // Each filter gets its lookup patterns, or is marked as not optimizable, before
                // the search passes start.
                optimize(sel);
            }
        }
        if (DEBUG) {
            System.out.println("Selectors:");
            for (SearchSelector sel : selectors) {
                System.out.println("  " + sel);
            }
        }

        boolean firstSelector = true;
        long start = new Date().getTime();
        if (DEBUG)
            System.out.println("starting search");
        HashSet<SearchResource> searchResources = new HashSet<>();
        HashSet<SearchResource> selectorResources = new HashSet<>();
        for (int idx = 0; idx < selectors.size(); idx++) {
            SearchSelector selector = selectors.get(idx);
            if (selector.getType() == SearchHandler.ParameterType.INFO)
                continue;
            // The first optimizable filter always uses a pattern lookup. A later one does so only
            // while the current set holds at least optLimit resources; with optLimit 1000 and 50
            // candidates left, it is instead checked in memory in the second pass.
            if (selector.canOptimize() && (firstSelector || (searchResources.size() != 0 && searchResources.size() >= optLimit))) {
                String key = selector.getName();
                selectorResources.clear();
                for (String pattern : selector.getPatterns()) {
                    // Returns the resources whose value for this parameter matches the pattern;
                    // the results of all of a selector's patterns are combined.
                    List<SearchResource> patternResources = handler.getResourcesForValue(key, pattern);
                    if (patternResources == null) {
                        // A null result means the handler cannot look this parameter up, so the
                        // selector is left for the in-memory pass.
                        selector.setCanOptimize(false);
                        break;
                    }
                    selectorResources.addAll(new HashSet<SearchResource>(patternResources));
                }
                if (!selector.canOptimize()) {
                    // Ends the optimized pass; this selector and any not yet reached are handled
                    // by the unoptimized loop below.
                    break;
                }
                // Marks the selector so the second pass does not check it again.
                selector.setProcessed(true);
                // Patterns that match more than the selector, and any sorted search, need a full
                // check of each candidate; that check also records sort values in sortMap.
                if (selector.isPartialEval() || sortParm != null) {
                    selectorResources = searchResources(handler, selectorResources, selector, sortParm, sortMap);
                    if (DEBUG)
                        System.out.println("resolved " + selectorResources.size()
                                + " resources for optimized selector " + idx + " (" + selector.getName()
                                + ") in " + (new Date().getTime() - start));
                } else {
                    if (DEBUG)
                        System.out.println("found " + selectorResources.size()
                                + " resources for optimized selector " + idx + " (" + selector.getName()
                                + ") in " + (new Date().getTime() - start));
                    for (SearchResource resource : selectorResources) {
                        selectorResources.add(resource);
                    }
                }
                // The first optimized filter seeds the working set, and each later one intersects
                // with it, so filters combine with AND.
                if (firstSelector) {
                    searchResources.addAll(selectorResources);
                } else {
                    searchResources.retainAll(selectorResources);
                }
                firstSelector = false;
                if (DEBUG)
                    System.out.println("computed " + searchResources.size()
                            + " resources after optimized selector " + idx + " (" + selector.getName()
                            + ") in " + (new Date().getTime() - start));
            }
        }

        // process remaining selectors in unoptimized fashion
        for (int idx = 0; idx < selectors.size(); idx++) {
            SearchSelector selector = selectors.get(idx);
            if (selector.getType() == SearchHandler.ParameterType.INFO || selector.isProcessed()) {
                continue;
            }
            // If no filter could be optimized, matching starts from every resource the handler
            // has.
            if (firstSelector) {
                searchResources = new HashSet<>(handler.getAllResources());
                firstSelector = false;
            }
            // Once the set is empty no later filter can add to it, so the rest are skipped.
            if (searchResources.size() == 0) {
                continue;
            }
            selectorResources.clear();
            // Keeps only the candidates that this selector matches, narrowing the working set one
            // filter at a time.
            searchResources = searchResources(handler, searchResources, selector, sortParm, sortMap);
            if (DEBUG) {
                System.out.println("found " + searchResources.size()
                        + " FHIR resources for unoptimized selector " + idx + " (" + selector.getName()
                        + ") in " + (new Date().getTime() - start));
            }
        }
        if (returnAll) { // if no real selectors, return everything
            // With no filters the result is every resource, even if the loops above never ran.
            searchResources = new HashSet<>(handler.getAllResources());
        }
        if (DEBUG)
            System.out.println("found " + searchResources.size() + " final resources in "
                    + (new Date().getTime() - start));
        // Without _count, a result larger than the configured maximum is rejected rather than
        // truncated; giving _count lifts this cap.
        if (searchResources.size() > maxResults && resCount == Integer.MAX_VALUE) {
            throw new DtsFhirToMuchInformationException("Query result set too large (" + searchResources.size()
                    + ") for default cap of " + maxResults
                    + " results. To narrow down results, use a more specific query or use the _count (and optionally _page) parameter(s).");
        }

        // pair up resources with sort value
        List<SortResource> sortResources = new ArrayList<>(searchResources.size());
        for (SearchResource resource : searchResources) {
            // Sort values exist only for resources that had a value for the sort parameter; others
            // sort as "".
            String value = sortMap.get(resource);
            sortResources.add(new SortResource(resource, value == null ? "" : value));
        }
        if (sortParm != null) { // if sorting, then sort the resources
            if (DEBUG) {
                System.out.println("sorting " + sortResources.size() + " resources");
                for (SortResource res : sortResources) {
                    System.out.println("   " + res.resource + " sort=" + res.sortValue);
                }
            }
            Collections.sort(sortResources,
                             (sortMod == SearchSelector.FhirModifier.asc) ? ascComparator : descComparator);
        }

        // process paging
        List<SearchResource> resourceList = new ArrayList<>();
        // The long cast keeps the product from overflowing when resCount is Integer.MAX_VALUE; on
        // page 1 the offset is 0 in any case.
        long startIdx = (long) (page - 1) * resCount;
        // For page 2 with _count=10 and 25 matches, 25 > 20 gives hasMore true.
        boolean hasMore = sortResources.size() > (long) page * resCount;
        for (SortResource sres : sortResources) {
            // Skips the items of earlier pages; with page 2 and _count=10 the first 10 sorted
            // items are passed over.
            if (startIdx-- > 0)
                continue;
            // Counts resCount down once per item added, so the loop stops after resCount items;
            // _count=0 returns an empty list.
            if (resCount-- == 0)
                break;
            resourceList.add(sres.resource);
        }
        if (DEBUG)
            System.out.println(resourceList.size() + " resources returned in "
                    + (new Date().getTime() - start));

        if (DEBUG)
            System.out.println(resourceList.size() + " Resources returned");
        return new FhirSearchResult(resourceList, doSummary, countOnly, page, hasMore);
    }

    /**
     * Keeps the resources that satisfy every non-INFO selector in the list, using the AND check in
     * isSelectedResource.
     */
    private static HashSet<SearchResource> searchResources(SearchHandler handler,
                                                           Set<SearchResource> resources,
                                                           List<SearchSelector> selectors,
                                                           String sortValue,
                                                           HashMap<SearchResource, String> sortMap)
            throws Exception {
        HashSet<SearchResource> resultSet =
                new HashSet<SearchResource>();
        // for all resources, determine if selectors match
        for (SearchResource resource : resources) {
            if (isSelectedResource(handler, resource, selectors, sortValue, sortMap)) {
                if (DEBUG)
                    System.out.println("resource '" + handler.getResourceName(resource) + " selected");
                resultSet.add(resource);
            }
        }
        return resultSet;
    }

    /**
     * Single-selector form used by both search passes: it keeps the resources this one selector
     * matches and fills sortMap as a side effect.
     */
    private static HashSet<SearchResource> searchResources(SearchHandler handler,
                                                           Set<SearchResource> resources,
                                                           SearchSelector selector,
                                                           String sortValue,
                                                           HashMap<SearchResource, String> sortMap)
            throws Exception {
        HashSet<SearchResource> resultSet =
                new HashSet<SearchResource>();
        // for all resources, determine if the selector matches
        for (SearchResource resource : resources) {
            if (isSelectedResource(handler, resource, selector, sortValue, sortMap)) {
                if (DEBUG)
                    System.out.println("resource '" + handler.getResourceName(resource) + " selected");
                resultSet.add(resource);
            }
        }
        return resultSet;
    }

    /**
     * Selectors are ANDed: the first non-INFO selector that fails rejects the resource, and an
     * empty or all-INFO list accepts it.
     */
    private static boolean isSelectedResource(SearchHandler handler,
                                              SearchResource resource,
                                              List<SearchSelector> selectors,
                                              String sortParm,
                                              HashMap<SearchResource, String> sortMap)
            throws Exception {
        if (DEBUG)
            System.out.println("testing resource '" + handler.getResourceName(resource) + "'");

        // test every selector else return false
        for (SearchSelector selector : selectors) {
            if (selector.getType() == SearchHandler.ParameterType.INFO) {
                continue;
            }
            if (isSelectedResource(handler, resource, selector, sortParm, sortMap)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Checks one resource against one selector. It records the sort value, handles :missing, ORs
     * all resource values against all selector values, and finally applies :not.
     */
    private static boolean isSelectedResource(SearchHandler handler,
                                              SearchResource resource,
                                              SearchSelector selector,
                                              String sortParm,
                                              HashMap<SearchResource, String> sortMap)
            throws Exception {
        // look for value of name in resource
        List<Object> values = handler.getParameterValues(resource, selector.getName());
        if (DEBUG)
            System.out.println("  testing selector: " + selector + "  " + values.size() + " values");
        boolean result = false;
        // The sort value comes from the first value of the sort parameter; a sort-only selector
        // matches every resource so that it just collects sort values.
        if (selector.getName().equals(sortParm)) {
            if (values.size() > 0) {
                sortMap.put(resource, getSortString(selector, values.get(0)));
            }
            if (selector.isSortOnly()) {
                return true;
            }
        }

        // process for :[!]missing suffix or missing modifier
        if (SearchSelector.FhirModifier.missing == selector.getModifier()) {
            // XOR with presence: missing=true matches a resource with no values (true ^ false),
            // and missing=false matches one with at least one value (false ^ true).
            return ((Boolean) selector.getValues().get(0) ^ (values.size() > 0));
        }

        // for every parameter value, see if it matches the selector values
        // selector values are OR'd
        for (Object value : values) {
            // Empty strings count as absent values, so they never match any selector value.
            if (value != null && (value instanceof String) && value.equals("")) {
                value = null;
            }
            if (DEBUG) {
                System.out.println("  parameter value='" + value + "'");
            }
            if (value != null) {
                // Selector values and prefixes are read by the same index, so both lists must be
                // the same length; the first match ends the loop.
                for (int idx = 0; idx < selector.getValues().size(); idx++) {
                    result |= isSelectedValue(value, selector,
                                              selector.getPrefixes().get(idx),
                                              selector.getValues().get(idx));
                    if (result) {
                        break;
                    }
                }
            }
            if (result) {
                break;
            }
        }
        // :not reverses the outcome of the normal match, so a resource with no values matches a
        // :not selector.
        if (SearchSelector.FhirModifier.not == selector.getModifier()) {
            result = !result;
        }
        return result;
    }

    // test if single value matches single selector value
    private static boolean isSelectedValue(Object obj,
                                           SearchSelector selector,
                                           SearchSelector.FhirPrefix prefix,
                                           Object value)
            throws Exception {
        if (DEBUG)
            System.out.println("testing '" + obj + "' against '" + value + "'");
        // Tests one resource value against one selector value using the selector's type, modifier
        // and prefix; any type not handled here never matches.
        SearchSelector.FhirModifier mod = selector.getModifier();
        switch (selector.getType()) {
        case STRING:
            if (mod == null || mod == SearchSelector.FhirModifier.not) {
                // With no modifier, and for :not, which its caller inverts, a string matches
                // case-insensitively by prefix: "Smith" matches "smi".
                return ((String) obj).toLowerCase().startsWith(((String) value).toLowerCase());
            }
            switch (mod) {
            case exact: // case sensitive
                return ((String) obj).equals((String) value);
            case contains:
                return ((String) obj).toLowerCase().contains(((String) value).toLowerCase());
            default:
                return false;
            }

        case SIMPLE_TOKEN:
        case TOKEN:
            // Tokens match by whole-string equality, ignoring case.
            return ((String) obj).equalsIgnoreCase((String) value);

        case DATE:
            // A date with no prefix is compared for equality; the resource date is wrapped as an
            // interval and compared with the selector's interval.
            if (prefix == null)
                prefix = SearchSelector.FhirPrefix.eq;
            switch (prefix) {
            case eq:
                return (new DateInterval((Date) obj).eq((DateInterval) value));
            case ne:
                return (new DateInterval((Date) obj).ne((DateInterval) value));
            case lt:
                return (new DateInterval((Date) obj).lt((DateInterval) value));
            case gt:
                return (new DateInterval((Date) obj).gt((DateInterval) value));
            case le:
                return (new DateInterval((Date) obj).le((DateInterval) value));
            case ge:
                return (new DateInterval((Date) obj).ge((DateInterval) value));
            case sa:
                return (new DateInterval((Date) obj).sa((DateInterval) value));
            case eb:
                return (new DateInterval((Date) obj).eb((DateInterval) value));
            case ap:
                return (new DateInterval((Date) obj).ap((DateInterval) value));
            default:
                return false;
            }

        case URI:
            String uriStr = ((org.hl7.fhir.Uri) obj).getValue();
            if (mod == null || mod == SearchSelector.FhirModifier.not) {
                // With no modifier, and for :not, a URI must equal the selector value exactly.
                return uriStr.equals((String)value);
            }
            switch (mod) {
            case above:
                // :above matches when the selector value starts with the resource URI, and :below
                // when the resource URI starts with the selector value.
                return ((String)value).startsWith(uriStr);
            case below:
                return uriStr.startsWith((String)value);
            default:
                return false;
            }

        default:
            break;
        }
        return false;
    }

    // provide consistent string for sorting
    private static String getSortString(SearchSelector selector, Object obj) {
        switch (selector.getType()) {
        case DATE:
            return FhirTimeUtil.getDateAsFhirTimeStamp((Date) obj);
        case URI:
            return ((org.hl7.fhir.Uri) obj).getValue();
        default:
            break;
        }
        return obj.toString();
    }

    // check if selector can be optimized, and if so, make query pattern - checks have been made for illegal
    // modifiers and prefixes. All we need to do is convert the values to a db selection pattern, and if none,
    // just pass through.
    private static void optimize(SearchSelector selector) {
        // Starts as not optimizable, so any early return leaves the selector to the in-memory
        // pass.
        selector.setCanOptimize(false);
        List<String> patterns = new ArrayList<>();
        boolean partialEval = false;
        SearchSelector.FhirModifier mod = selector.getModifier();
        if (mod != null && mod == SearchSelector.FhirModifier.not) { // can't optimize 'not' modifier
            return;
        }
        boolean valid = false;
        // Builds one pattern for each selector value; partialEval marks patterns that fetch more
        // than the selector matches, which forces a full recheck of each candidate.
        for (Object value : selector.getValues()) {
            switch (selector.getType()) {
            case STRING:
                // :missing=false needs only some value to be present, so "*" is used.
                if (isMissingFalse(selector)) {
                    patterns.add("*");
                } else {
                    if (mod == null) {
                        // make the trailing star explicit for db selection
                        patterns.add((String) value + "*");
                    } else if (mod == SearchSelector.FhirModifier.contains) {
                        patterns.add("*" + (String) value + "*");
                    } else if (mod == SearchSelector.FhirModifier.missing) {
                        return; // can't optimize missing=true
                    } else {
                        // Any other string modifier passes the value unchanged and sets
                        // partialEval, so each match is rechecked exactly in memory.
                        patterns.add((String) value);
                        partialEval = true;
                    }
                }
                valid = true;
                break;
            case SIMPLE_TOKEN:
                if (isMissingFalse(selector)) {
                    patterns.add("*");
                } else if (mod != null) { // can't optimize other modifiers
                    return;
                } else {
                    patterns.add((String) value);
                }
                valid = true;
                break;
            case TOKEN:
                if (isMissingFalse(selector)) {
                    patterns.add("*");
                } else if (mod != null) { // can't optimize other modifiers
                    return;
                } else {
                    // Token values are not matched by pattern here: "*" fetches every resource
                    // with the parameter, and partialEval filters them.
                    patterns.add("*");
                    partialEval = true;
                }
                valid = true;
                break;
            case DATE:
                if (mod != null && !isMissingFalse(selector)) {
                    return; // can't optimize other modifiers
                }
                // Date comparisons cannot be expressed as patterns, so "*" fetches the candidates
                // and the prefix is applied in memory.
                patterns.add("*");
                partialEval = true;
                valid = true;
                break;
            case INFO:
                if (selector.getName().equalsIgnoreCase(SearchSelector.CommonParameter._sort.name())) {
                    return;
                }
                break;
            default:
                return;
            case URI:
                if (isMissingFalse(selector)) {
                    patterns.add("*");
                } else if (mod == null) {
                    // test exact
                    patterns.add((String)value);
                } else if (mod == SearchSelector.FhirModifier.missing) {
                    return; // can't optimize missing=true
                } else {
                    // :above and :below fetch all resources with a URI and leave the prefix test
                    // to in-memory evaluation.
                    patterns.add("*");
                    partialEval = true;
                }
                valid = true;
                break;
            }
        }
        if (valid) {
            // Sort-only selectors are never optimized; they must reach every resource to record
            // sort values.
            selector.setCanOptimize(!selector.isSortOnly()); // if sort only, can't optimize
            selector.setPatterns(patterns);
            selector.setPartialEval(partialEval);
        }
    }

    /**
     * True only for :missing=false, the one missing case that can be optimized, as a "*" pattern
     * meaning the value is present.
     */
    private static boolean isMissingFalse(SearchSelector selector) {
        SearchSelector.FhirModifier mod = selector.getModifier();
        if (mod != null && mod == SearchSelector.FhirModifier.missing
                && !((Boolean) selector.getValues().get(0))) {
            return true;
        }
        return false;
    }
}
