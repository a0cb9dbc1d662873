/*
 * Expands one compose include into the shared expansion, first adding its explicitly listed
 * concepts and then running each of its filters through FhirValueSetFilterExpander. The query
 * string is wrapped once as %text%. That same pattern is sent to the SQL-style DAO lookups and,
 * converted to a regex, used for a case-insensitive contains test on the display names of listed
 * concepts. Listed concepts have their display overwritten in the include itself with the name the
 * DAO returns, so the include object is changed as a side effect of expanding.
 */
package com.eltelor.dtsserver.util.fhir.valueset.expand.node;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.util.fhir.valueset.expand.filter.FhirValueSetFilterExpander;

import java.util.regex.Pattern;

import org.hl7.fhir.ValueSetConcept;
import org.hl7.fhir.ValueSetContains;
import org.hl7.fhir.ValueSetExpansion;
import org.hl7.fhir.ValueSetFilter;
import org.hl7.fhir.ValueSetInclude;

public class FhirValueSetIncludeExpander {    

    private ValueSetInclude  include;

    public ValueSetInclude getInclude() {
        return include;
    }

    public void setInclude(ValueSetInclude include) {
        this.include = include;
    }

    public FhirValueSetIncludeExpander(ValueSetInclude include) {
        this.include = include;
    }
    public void expand(ValueSetExpansion expansion, String queryString, FhirValueSetDao dao) {
        expand(expansion, queryString, null, dao);
    }
    /**
     * For example, "heart" becomes "%heart%". An empty string becomes "%%", which matches every
     * listed concept that has a display.
     */
    public void expand(ValueSetExpansion expansion, String queryString, String codeFilter, FhirValueSetDao dao) {
        if (queryString != null) {
            queryString = "%" + queryString + "%";
        }
        // Listed concepts are added before filter results, so they come first in the expansion.
        expandConcepts(expansion, queryString, dao);
        expandFilters(expansion, queryString, codeFilter, dao);
    }

    /**
     * Adds the explicitly listed concepts to the expansion, refreshing their display names
     * from the server. With a query string, only concepts whose display matches it are added.
     */
    private void expandConcepts(ValueSetExpansion expansion, String queryString, FhirValueSetDao dao) {
        boolean isValidQueryString = queryString != null && queryString.length() > 0;
        // Both the pattern and the names are upper-cased, which makes the match case-insensitive:
        // "%heart%" becomes ".*\QHEART\E.*".
        String namePattern = isValidQueryString ? toNamePattern(queryString.toUpperCase()) : null;
        for (ValueSetConcept concept : include.getConcept()) {
            String namespaceUri = include.getSystem().getValue();
            String code = concept.getCode().getValue();
            String display = "";
            if (concept.getDisplay() != null && concept.getDisplay().getValue() != null) {
                display = concept.getDisplay().getValue();
            }
            // When the DAO returns null, the display given in the include is kept as it is.
            String currentName = dao.findName(namespaceUri, code);
            if (currentName != null) {
                if (concept.getDisplay() == null) {
                    concept.setDisplay(FhirXmlUtil.createString(currentName));
                } else {
                    concept.getDisplay().setValue(currentName);
                }
            }

            ValueSetContains contains = new ValueSetContains();
            contains.setSystem(include.getSystem());
            contains.setCode(concept.getCode());
            contains.setDisplay(concept.getDisplay());
            // With a query string, a concept that still has no display after the lookup is left
            // out entirely.
            if (isValidQueryString) {
                if (concept.getDisplay() != null && concept.getDisplay().getValue() != null) {
                    String name = concept.getDisplay().getValue();
                    name = name.toUpperCase();
                    if (name.matches(namePattern)) {
                        expansion.getContains().add(contains);
                    }
                }
            } else {
                expansion.getContains().add(contains);
            }
        }
    }

    /**
     * Converts a LIKE-style pattern into a regex: each % becomes .* and the text between is
     * quoted, so characters such as "." match literally. "%A.B%" becomes ".*\QA.B\E.*". Only % is
     * treated as a wildcard.
     */
    private static String toNamePattern(String likePattern) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int idx;
        while ((idx = likePattern.indexOf('%', start)) >= 0) {
            if (idx > start) {
                sb.append(Pattern.quote(likePattern.substring(start, idx)));
            }
            sb.append(".*");
            start = idx + 1;
        }
        // Appends any text that follows the last %, quoted like the rest.
        if (start < likePattern.length()) {
            sb.append(Pattern.quote(likePattern.substring(start)));
        }
        return sb.toString();
    }

    private void expandFilters(ValueSetExpansion expansion, String queryString, FhirValueSetDao dao) {
        expandFilters(expansion, queryString, null, dao);
    }
    /**
     * A new filter expander is created for each filter; it keeps no state between calls.
     */
    private void expandFilters(ValueSetExpansion expansion, String queryString, String codeFilter, FhirValueSetDao dao) {
        for (ValueSetFilter filter : include.getFilter()) {
            //Adds the concepts selected by the filter to the expansion.
            new FhirValueSetFilterExpander().expand(filter, include, expansion, queryString, codeFilter, dao);
        }
    }

}
