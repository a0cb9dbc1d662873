/*
 * Turns one compose filter into a lookup through FhirValueSetDao and appends each returned concept
 * to the expansion as a contains entry with code, name and the include's system. Only three
 * property/op pairs are recognised, each compared case-insensitively: concept is-a (descendants),
 * concept is-a-child-of (children) and SYSTEM = (property lookup). Any other pair adds nothing and
 * raises no error. The query string narrows every lookup, but codeFilter reaches only the is-a
 * lookup. Entries are only appended, so results from several filters or includes build up in the
 * same list, and this class removes no duplicates.
 */
package com.eltelor.dtsserver.util.fhir.valueset.expand.filter;

import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.types.TConcept;

import java.util.List;

import org.hl7.fhir.Code;
import org.hl7.fhir.ValueSetContains;
import org.hl7.fhir.ValueSetExpansion;
import org.hl7.fhir.ValueSetFilter;
import org.hl7.fhir.ValueSetInclude;

public class FhirValueSetFilterExpander {

    public void expand(ValueSetFilter filter, ValueSetInclude src, ValueSetExpansion expansion, String queryString, FhirValueSetDao dao) {
        expand(filter, src, expansion, queryString, null, dao);
    }
    public void expand(ValueSetFilter filter, ValueSetInclude src, ValueSetExpansion expansion, String queryString, String codeFilter, FhirValueSetDao dao) {
        // A filter that lacks a property or an op throws NullPointerException here; the top-level
        // expander reports that as a server-error outcome.
        String property = filter.getProperty().getValue();
        String op = filter.getOp().getValue();
        // Putting the constant first means a null property or op value is simply treated as no
        // match.
        if ("is-a".equalsIgnoreCase(op) && "concept".equalsIgnoreCase(property)) {
            expandSubsumtionFilter(filter, src, expansion, queryString, codeFilter, dao);
        } else if ("is-a-child-of".equalsIgnoreCase(op) && "concept".equalsIgnoreCase(property)) {
            expandIsAChildOfFilter(filter, src, expansion, queryString, dao);
        } else if ("=".equalsIgnoreCase(op) && "SYSTEM".equalsIgnoreCase(property)) {
            // The case-insensitive test also accepts "system", and the property name itself is
            // passed on to the DAO lookup.
            expandPropertyFilter(filter, src, expansion, queryString, dao);
        }
    }

    private void expandSubsumtionFilter(ValueSetFilter filter, ValueSetInclude src, ValueSetExpansion expansion, String queryString, FhirValueSetDao dao) {
        expandSubsumtionFilter(filter, src, expansion, queryString, null, dao);
    }

    /**
     * Adds the descendants of the concept named by the filter value, narrowed by both the query
     * string and codeFilter.
     */
    private void expandSubsumtionFilter(ValueSetFilter filter, ValueSetInclude src, ValueSetExpansion expansion, String queryString, String codeFilter, FhirValueSetDao dao) {
        org.hl7.fhir.String filterThisConcept = filter.getValue();
        String value = filterThisConcept.getValue();
        String namespaceUri = src.getSystem().getValue();
        int namespaceId = 0;
        List<TConcept> list = dao.findDescendants(namespaceId, value, queryString, codeFilter);
        for (TConcept concept : list) {
            ValueSetContains contains = new ValueSetContains();
            org.hl7.fhir.Code code = new org.hl7.fhir.Code();
            code.setValue(concept.getCode());
            contains.setCode(code);
            org.hl7.fhir.String display = new org.hl7.fhir.String();
            display.setValue(concept.getName());
            contains.setDisplay(display);
            contains.setSystem(src.getSystem());
            expansion.getContains().add(contains);
        }
    }

    /**
     * Like the is-a case but asks for children, and the lookup takes no code filter.
     */
    private void expandIsAChildOfFilter(ValueSetFilter filter, ValueSetInclude src, ValueSetExpansion expansion, String queryString, FhirValueSetDao dao) {
        org.hl7.fhir.String filterThisConcept = filter.getValue();
        String value = filterThisConcept.getValue();
        String namespaceUri = src.getSystem().getValue();
        int namespaceId = 0;
        List<TConcept> list = dao.findChildren(namespaceId, value, queryString);
        for (TConcept concept : list) {
            ValueSetContains contains = new ValueSetContains();
            org.hl7.fhir.Code code = new org.hl7.fhir.Code();
            code.setValue(concept.getCode());
            contains.setCode(code);
            org.hl7.fhir.String display = new org.hl7.fhir.String();
            display.setValue(concept.getName());
            contains.setDisplay(display);
            contains.setSystem(src.getSystem());
            expansion.getContains().add(contains);
        }
    }

    private void expandPropertyFilter(ValueSetFilter filter, ValueSetInclude src, ValueSetExpansion expansion, String queryString, FhirValueSetDao dao) {
        String property = filter.getProperty().getValue();
        String value = filter.getValue().getValue();
        String namespaceUri = src.getSystem().getValue();

        // This lookup is keyed by the include's system URI together with the filter's property and
        // value.
        List<TConcept> list = dao.findForPropertyFilter(namespaceUri, property, value, queryString);
        for (TConcept concept : list) {
            ValueSetContains contains = new ValueSetContains();
            org.hl7.fhir.Code code = new org.hl7.fhir.Code();
            code.setValue(concept.getCode());
            contains.setCode(code);
            org.hl7.fhir.String display = new org.hl7.fhir.String();
            display.setValue(concept.getName());
            contains.setDisplay(display);
            contains.setSystem(src.getSystem());
            expansion.getContains().add(contains);
        }
    }

}
