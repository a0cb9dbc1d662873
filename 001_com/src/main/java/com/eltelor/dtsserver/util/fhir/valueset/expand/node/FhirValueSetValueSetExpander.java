/*
 * Parses a ValueSet from XML in the constructor and wraps each compose include in a
 * FhirValueSetIncludeExpander. expand() builds a new ValueSet that carries the source id, an
 * identifier whose system is the request string, experimental set to true, and lastUpdated and
 * expansion timestamps of now. It then fills one expansion by running every include expander in
 * compose order and serializes the result to XML. Each call to expand() starts a fresh expansion,
 * but the include expanders rewrite display names inside the parsed source ValueSet.
 */
package com.eltelor.dtsserver.util.fhir.valueset.expand.node;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.hl7.fhir.Identifier;
import org.hl7.fhir.Instant;
import org.hl7.fhir.Meta;
import org.hl7.fhir.Uri;
import org.hl7.fhir.ValueSet;
import org.hl7.fhir.ValueSetContains;
import org.hl7.fhir.ValueSetExpansion;
import org.hl7.fhir.ValueSetInclude;

public class FhirValueSetValueSetExpander {

    private String request;
    private ValueSet valueSet;
    private List<FhirValueSetIncludeExpander> includeExpanders = new ArrayList<FhirValueSetIncludeExpander>();
    private FhirValueSetDao dao;
    private String filter;
    private String codeFilter;

    public FhirValueSetValueSetExpander(String request, String xml, FhirValueSetDao dao, String filter) {
        this(request, xml, dao, filter, null);
    }
    /**
     * Parsing errors propagate to the caller; a ValueSet without a compose element throws
     * NullPointerException here.
     */
    public FhirValueSetValueSetExpander(String request, String xml, FhirValueSetDao dao, String filter, String codeFilter) {
        this.request = request;
        this.dao = dao;
        this.filter = filter;
        this.codeFilter = codeFilter;
        ValueSet valueSet = (ValueSet) FhirXmlTranslator.getInstance().getResourceFromXml(xml, ValueSet.class);
        this.valueSet = valueSet;
        List<ValueSetInclude> includes = valueSet.getCompose().getInclude();
        for(ValueSetInclude include : includes){
             FhirValueSetIncludeExpander expandedInclude = new FhirValueSetIncludeExpander(include);
             includeExpanders.add(expandedInclude);
        }
    }

    public ValueSet getValueSet() {
        return valueSet;
    }

    public void setValueSet(ValueSet valueSet) {
        this.valueSet = valueSet;
    }

    /**
     * Returns the live list, so anything added or replaced here or through setIncludes changes
     * what expand() runs.
     */
    public List<FhirValueSetIncludeExpander> getIncludes() {
        return includeExpanders;
    }

    public void setIncludes(List<FhirValueSetIncludeExpander> includes) {
        this.includeExpanders = includes;
    }

    public String expand() {
        ValueSet valueSet = new ValueSet();
        valueSet.setId(this.valueSet.getId());
        Uri identifierUri = new Uri();
        Identifier identifier = new Identifier();
        identifier.setSystem(identifierUri);
        // The request string is stored as the identifier's system URI.
        identifierUri.setValue(request);
        valueSet.getIdentifier().add(identifier);
        org.hl7.fhir.Boolean isExperimental = new org.hl7.fhir.Boolean();
        isExperimental.setValue(true);
        valueSet.setExperimental(isExperimental);
        Meta meta = new Meta();
        Instant instant = new Instant();
        XMLGregorianCalendar cal = FhirXmlUtil.getNowAsXMLGregorianCalendar();
        instant.setValue(cal);
        meta.setLastUpdated(instant);
        valueSet.setMeta(meta);
        ValueSetExpansion expansion = new ValueSetExpansion();
        expansion.setTimestamp(FhirXmlUtil.getNowAsDateTime());
        valueSet.setExpansion(expansion);
        // Every include appends to the same expansion, so its contains list is the concatenation
        // of all includes.
        for (FhirValueSetIncludeExpander includeExpander : includeExpanders) {
            includeExpander.expand(expansion, filter, codeFilter, dao);
        }
        String rtn = FhirXmlTranslator.getInstance().toXml(valueSet, ValueSet.class);
        return rtn;
    }

    /**
     * Keeps only entries whose display fully matches filter as a case-sensitive regex: "Heart.*"
     * keeps "Heart attack" but not "Acute heart". A null or empty filter leaves the expansion
     * unchanged.
     */
    private void applyFilter(ValueSetExpansion expansion, String filter) {
        if(filter == null || filter.length() == 0) {
            return;
        }
        List<ValueSetContains> filteredList =  new ArrayList<ValueSetContains>();
        for(ValueSetContains contains : expansion.getContains()) {
            String val = contains.getDisplay().getValue();
            if (val != null && val.length() > 0 && val.matches(filter)) {
                filteredList.add(contains);
            }
        }
        // Empties and refills the same list that getContains returns rather than swapping in a new
        // list.
        clearList(expansion.getContains());
        expansion.getContains().addAll(filteredList);
    }

    /**
     * Removes elements from the end so the index of each element not yet removed stays valid.
     */
    private void clearList(List list) {
        for(int i = list.size() -1; i >= 0 ;i--) {
            list.remove(i);
        }
    }
}
