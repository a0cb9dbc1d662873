/*
 * Compares an old and a new FHIR ValueSet, or an old and a new CodeSystem, field by field, and
 * gathers each difference as one line of text in a StringBuffer that the two public entry points
 * create and turn into their result. Every helper takes a label, the two values and that buffer,
 * and appends messages rather than throwing or returning them. compareObjects is the null gate
 * used by most helpers: it reports a one-sided null and tells the caller whether both values
 * exist, so deeper checks may go on. Repeated elements are matched by first checking that the two
 * lists have equal length, then sorting both with a key comparator held in a static field, then
 * comparing items at equal positions. Collections.sort reorders, in place, the lists passed to it.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dts.fhir.parser.valueset.ValueSetParser;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.hl7.fhir.Canonical;
import org.hl7.fhir.Code;
import org.hl7.fhir.CodeSystem;
import org.hl7.fhir.CodeSystemConcept;
import org.hl7.fhir.CodeSystemContentMode;
import org.hl7.fhir.CodeSystemDesignation;
import org.hl7.fhir.CodeSystemFilter;
import org.hl7.fhir.CodeSystemProperty;
import org.hl7.fhir.CodeSystemProperty1;
import org.hl7.fhir.CodeableConcept;
import org.hl7.fhir.Coding;
import org.hl7.fhir.ContactDetail;
import org.hl7.fhir.ContactPoint;
import org.hl7.fhir.ContactPointSystem;
import org.hl7.fhir.ContactPointUse;
import org.hl7.fhir.Date;
import org.hl7.fhir.DateTime;
import org.hl7.fhir.FilterOperator;
import org.hl7.fhir.Id;
import org.hl7.fhir.Identifier;
import org.hl7.fhir.IdentifierUse;
import org.hl7.fhir.Markdown;
import org.hl7.fhir.Period;
import org.hl7.fhir.PublicationStatus;
import org.hl7.fhir.Reference;
import org.hl7.fhir.UnsignedInt;
import org.hl7.fhir.Uri;
import org.hl7.fhir.UsageContext;
import org.hl7.fhir.ValueSet;
import org.hl7.fhir.ValueSetCompose;
import org.hl7.fhir.ValueSetConcept;
import org.hl7.fhir.ValueSetDesignation;
import org.hl7.fhir.ValueSetFilter;
import org.hl7.fhir.ValueSetInclude;

/**
 *
 *         This class enables a comparison of ValueSet objects and returns any differences noted as strings.
 */
@SuppressWarnings("Duplicates")
public class FhirValueSetCompare {

    /**
     * Entry point for ValueSets: returns null when nothing differs, otherwise the
     * newline-separated messages. If exactly one argument is null the result is the single line
     * "Old ValueSet is null" or "New ValueSet is null"; if both are null the result is null.
     * Fields are checked in a fixed order, so messages appear in that order.
     */
    public static String compare (ValueSet oldvs, ValueSet newvs){
        // One buffer is shared by every helper call below; each helper appends whole lines ending
        // in a newline, so the order of calls sets the order of lines.
        StringBuffer errs = new StringBuffer();
        // Field checks run only when both ValueSets are non-null, because every getter below is
        // called on both objects.
        if (compareObjects("ValueSet", oldvs, newvs, errs)) {
            compareVSContacts(oldvs.getContact(), newvs.getContact(), errs);
            compareCopyrights(oldvs.getCopyright(), newvs.getCopyright(), errs);
            compareDateTimes("Date", oldvs.getDate(), newvs.getDate(), errs);
            compareMarkdownDescriptions(oldvs.getDescription(), newvs.getDescription(), errs);
            compareExperimentals(oldvs.getExperimental(), newvs.getExperimental(), errs);
            compareIds(oldvs.getId(), newvs.getId(), errs);
            // The identifier is taken through ValueSetParser rather than a direct getter; see the
            // ValueSet overload of compareIdentifiers.
            compareIdentifiers(oldvs, newvs, errs);
            compareImmutables(oldvs.getImmutable(), newvs.getImmutable(), errs);
            compareNames(oldvs.getName(), newvs.getName(), errs);
            comparePublishers(oldvs.getPublisher(), newvs.getPublisher(), errs);
            compareStatuses(oldvs.getStatus(), newvs.getStatus(), errs);
            compareUsageContexts(oldvs.getUseContext(), newvs.getUseContext(), errs);
            compareUris("Url", oldvs.getUrl(), newvs.getUrl(), errs);
            compareVersions("Version", oldvs.getVersion(), newvs.getVersion(), errs);

            // Compose is compared last, so its include and exclude messages follow the messages
            // for the header fields.
            compareCompose(oldvs.getCompose(), newvs.getCompose(), errs);
        }
        // An empty buffer maps to null, so callers test the result for null rather than for an
        // empty string.
        return errs.length() == 0 ? null : errs.toString();

    }

    private static void compareUsageContexts(List<UsageContext> useContext, List<UsageContext> useContext2, StringBuffer errs){
        // usage contexts are not compared
    }

    /**
     * Both compose parts null adds nothing, one null adds a "Compose" null message, and only when
     * both exist are the include list and then the exclude list compared.
     */
    private static void compareCompose(ValueSetCompose oldCompose, ValueSetCompose newCompose, StringBuffer errs) {
        if (!compareObjects("Compose", oldCompose, newCompose, errs)){ return; }

        // The "Include" or "Exclude" label prefixes every nested message, for example "Unequal
        // Include Concept length", so a message tells which side of the compose it came from.
        compareIncludeExcludeLists("Include", oldCompose.getInclude(), newCompose.getInclude(), errs);
        compareIncludeExcludeLists("Exclude", oldCompose.getExclude(), newCompose.getExclude(), errs);
    }

    /**
     * Checks that both lists have the same number of URIs, sorts both by URI value and compares
     * them position by position. Both lists must be non-null, since compareLists reads their
     * sizes, and each Uri must have a value for the comparator.
     */
    private static void compareImports(List<Uri> oldList, List<Uri> newList, StringBuffer errs) {
        if (!compareLists("Import", oldList, newList, errs)){ return; }
        Collections.sort(oldList, uriComp);
        Collections.sort(newList, uriComp);
        for (int i=0;i< oldList.size(); i++){
            compareUris("Import Uri", oldList.get(i), newList.get(i), errs);
        }
    }

    /**
     * Include or exclude entries are paired by their system URI after sorting. Example: old [B, A]
     * and new [A, B] both become [A, B], so a change of order alone produces no message. Every
     * entry needs a system with a non-null value, because includeComp reads it.
     */
    private static void compareIncludeExcludeLists(String name, List<ValueSetInclude> oldList,
                                                   List<ValueSetInclude> newList, StringBuffer errs) {
        if (!compareLists(name, oldList, newList, errs)){ return; }
        Collections.sort(oldList, includeComp);
        Collections.sort(newList, includeComp);
        for (int i=0; i < oldList.size(); i++){
            // For each pair the system, version, concept list and filter list are compared, each
            // under the Include or Exclude prefix.
            compareUris(name + " System", oldList.get(i).getSystem(), newList.get(i).getSystem(), errs);
            compareVersions(name + " Version", oldList.get(i).getVersion(), newList.get(i).getVersion(), errs);
            compareConceptLists(name, oldList.get(i).getConcept(), newList.get(i).getConcept(), errs);
            compareVSFilterLists(name, oldList.get(i).getFilter(), newList.get(i).getFilter(), errs);

        }
    }

    /**
     * Concepts are paired by code after sorting, so a concept replaced by another with a different
     * code is reported as a code mismatch at that position rather than as removed and added.
     */
    private static void compareConceptLists(String name, List<ValueSetConcept> oldList,
                                            List<ValueSetConcept> newList, StringBuffer errs){
        // Appending " Concept" makes a length message read, for example, "Unequal Include Concept
        // length".
        if (!compareLists(name + " Concept", oldList, newList, errs)){ return; }

        Collections.sort(oldList, vsConceptComp);
        Collections.sort(newList, vsConceptComp);
        for (int i=0; i < oldList.size(); i++){
            compareConcepts(name, oldList.get(i), newList.get(i), errs);
        }
    }

    /**
     * CodeSystem-level filters are paired by their filter code after sorting, under the fixed
     * label "Filter".
     */
    private static void compareCSFilterLists(List<CodeSystemFilter> oldList,
                                             List<CodeSystemFilter> newList, StringBuffer errs) {
        if (!compareLists("Filter", oldList, newList, errs)){ return; }

        Collections.sort(oldList, csFilterComp);
        Collections.sort(newList, csFilterComp);

        for (int i=0; i < oldList.size(); i++){
            compareFilters(oldList.get(i), newList.get(i), errs);
        }
    }

    /**
     * ValueSet filters are paired by their property code, which vsFilterComp reads, so every
     * filter needs a property with a value.
     */
    private static void compareVSFilterLists(String name, List<ValueSetFilter> oldList,
                                             List<ValueSetFilter> newList, StringBuffer errs) {
        if (!compareLists(name +" Filter", oldList, newList, errs)){ return; }

        Collections.sort(oldList, vsFilterComp);
        Collections.sort(newList, vsFilterComp);

        for (int i=0; i < oldList.size(); i++){
            compareFilters(name + " Filter", oldList.get(i), newList.get(i), errs);
        }
    }

    /**
     * Property definitions are sorted and paired by their code before each pair is compared.
     */
    private static void comparePropertyLists(List<CodeSystemProperty> oldList,
                                             List<CodeSystemProperty> newList, StringBuffer errs) {
        if (!compareLists("Property", oldList, newList, errs)){ return; }

        Collections.sort(oldList, propertyComp);
        Collections.sort(newList, propertyComp);

        for (int i=0; i < oldList.size(); i++){
            compareProperties(oldList.get(i), newList.get(i), errs);
        }
    }
    /**
     * Sorts both Code lists by code value and compares them pairwise under the given label; a
     * length mismatch stops the check.
     */
    private static void compareCodeLists(String name, List<Code> oldList,
                                         List<Code> newList, StringBuffer errs) {
        if (!compareLists(name, oldList, newList, errs)){ return; }

        Collections.sort(oldList, codeComp);
        Collections.sort(newList, codeComp);

        for (int i=0;i< oldList.size(); i++){
            compareCodes(name, oldList.get(i), newList.get(i), errs);
        }
    }

    /**
     * Entry point for CodeSystems with the same contract as compare: null when nothing differs,
     * otherwise newline-separated messages. Header fields are compared first, then filters and
     * property definitions, and the concept tree last.
     */
    public static String compareCodeSystem (CodeSystem oldCodeSys, CodeSystem newCodeSys){
        StringBuffer errs = new StringBuffer();
        if (compareObjects("ValueSet", oldCodeSys, newCodeSys, errs)) {
            compareUris("Url", oldCodeSys.getUrl(), newCodeSys.getUrl(), errs);
            compareIds(oldCodeSys.getId(), newCodeSys.getId(), errs);
            compareIdentifiersList(oldCodeSys.getIdentifier(), newCodeSys.getIdentifier(), errs);
            compareVersions("Version", oldCodeSys.getVersion(), newCodeSys.getVersion(), errs);
            compareNames(oldCodeSys.getName(), newCodeSys.getName(), errs);
            compareStatuses(oldCodeSys.getStatus(), newCodeSys.getStatus(), errs);
            compareExperimentals(oldCodeSys.getExperimental(), newCodeSys.getExperimental(), errs);
            comparePublishers(oldCodeSys.getPublisher(), newCodeSys.getPublisher(), errs);
            compareCSContactsList(oldCodeSys.getContact(), newCodeSys.getContact(), errs);
            compareDateTimes("Date", oldCodeSys.getDate(), newCodeSys.getDate(), errs);
            compareMarkdownDescriptions(oldCodeSys.getDescription(), newCodeSys.getDescription(), errs);
            compareUsageContexts(oldCodeSys.getUseContext(), newCodeSys.getUseContext(), errs);
            compareCopyrights(oldCodeSys.getCopyright(), newCodeSys.getCopyright(), errs);
            // CaseSensitive, Compositional and VersionNeeded each go through compareBooleans,
            // which reports a one-sided absence and otherwise compares the wrapped values.
            compareBooleans("CaseSensitive", oldCodeSys.getCaseSensitive(), newCodeSys.getCaseSensitive(), errs);
            compareCanonicals("ValueSet", oldCodeSys.getValueSet(), newCodeSys.getValueSet(), errs);
            compareBooleans("Compositional", oldCodeSys.getCompositional(), newCodeSys.getCompositional(), errs);
            compareBooleans("VersionNeeded", oldCodeSys.getVersionNeeded(), newCodeSys.getVersionNeeded(), errs);
            compareContents(oldCodeSys.getContent(), newCodeSys.getContent(), errs);
            // Count is an UnsignedInt wrapping a BigInteger, so the values are compared
            // numerically once both wrappers exist.
            compareCounts(oldCodeSys.getCount(), newCodeSys.getCount(), errs);
            compareCSFilterLists(oldCodeSys.getFilter(), newCodeSys.getFilter(), errs);
            comparePropertyLists(oldCodeSys.getProperty(), newCodeSys.getProperty(), errs);

            // Top-level concepts must match in number; they are then sorted by code and paired.
            // The two-space prefix passed down is grown by two more spaces at each nesting level
            // inside compareConcepts, which indents messages by depth.
            if (compareLists("Concepts",oldCodeSys.getConcept(), newCodeSys.getConcept(), errs)) {
                Collections.sort(oldCodeSys.getConcept(), csConceptComp);
                Collections.sort(newCodeSys.getConcept(), csConceptComp);
                for (int i=0; i<oldCodeSys.getConcept().size(); i++){
                    compareConcepts("  ",oldCodeSys.getConcept().get(i), newCodeSys.getConcept().get(i), errs);
                }
            }
        }
        return errs.length() == 0 ? null : errs.toString();

    }

    /**
     * Reports only a one-sided null; when both code systems exist nothing further is checked.
     */
    private static void compareCodeSystems(CodeSystem oldCodeSystem, CodeSystem newCodeSystem, StringBuffer errs) {
        String name = "Code System";
        if (!compareObjects(name, oldCodeSystem, newCodeSystem, errs)){ return; }
    }

    /**
     * Once both exist, the URL and the version are compared under the fixed label "Include Code
     * Systems".
     */
    private static void compareCodeSystem1s(CodeSystem oldCodeSystem, CodeSystem newCodeSystem, StringBuffer errs) {
        String name = "Include Code Systems";
        if (!compareObjects(name, oldCodeSystem, newCodeSystem, errs)){ return; }
        compareUris(name, oldCodeSystem.getUrl(), newCodeSystem.getUrl(), errs);
        compareStrings(name, oldCodeSystem.getVersion(), newCodeSystem.getVersion(), errs);
    }

    /**
     * Same as the include variant, labelled "Exclude Code Systems".
     */
    private static void compareCodeSystem2s(CodeSystem oldCodeSystem, CodeSystem newCodeSystem, StringBuffer errs) {
        String name = "Exclude Code Systems";
        if (!compareObjects(name, oldCodeSystem, newCodeSystem, errs)){ return; }
        compareUris(name, oldCodeSystem.getUrl(), newCodeSystem.getUrl(), errs);
        compareStrings(name, oldCodeSystem.getVersion(), newCodeSystem.getVersion(), errs);
    }

    /**
     * The null gate on the whole list comes first, so two null lists end silently and
     * compareLists, which reads sizes, never sees a null list.
     */
    private static void compareCSContactsList(List<ContactDetail> oldList,
                                              List<ContactDetail> newList, StringBuffer errs) {
        String name = "Contact List";
        if (!compareObjects(name, oldList, newList, errs)){ return; }
        if (!compareLists(name, oldList, newList, errs)){ return; }//check both lists have the same length
        // csContactDetailComp reads each contact's name value, so every contact in both lists
        // needs a non-null name with a non-null value.
        Collections.sort(oldList, csContactDetailComp);
        Collections.sort(newList, csContactDetailComp);

        // now do pairwise comparisons
        for (int i=0; i < oldList.size(); i++){
            compareCSContacts(oldList.get(i), newList.get(i), errs);
        }
    }

    /**
     * Compares one contact pair: the name first, then the telecom lists, which are paired after
     * sorting by telecom system.
     */
    private static void compareCSContacts(ContactDetail oldContact, ContactDetail newContact,
                                          StringBuffer errs) {
        if (!compareObjects("Contact", oldContact, newContact, errs)){ return; }//check both are non null

        compareStrings("ContactName", oldContact.getName(), newContact.getName(), errs);

        // Two null telecom lists end the check here with no message; one null list reports
        // "Telecom List" as null.
        if (!compareObjects("Telecom List", oldContact.getTelecom(), newContact.getTelecom(), errs)){ return; }
        if (!compareLists("Telecom List", oldContact.getTelecom(), newContact.getTelecom(), errs)){ return; }
        // pointComp keys on the telecom system only. Collections.sort is stable, so telecoms
        // sharing a system keep their original relative order, and pairing them then depends on
        // that order.
        Collections.sort(oldContact.getTelecom(), pointComp);
        Collections.sort(newContact.getTelecom(), pointComp);

        for (int i=0; i< oldContact.getTelecom().size(); i++){
            compareTelecoms(oldContact.getTelecom().get(i), newContact.getTelecom().get(i), errs);
        }
    }

    /**
     * Same steps as compareCSContactsList, but each pair goes to compareContacts.
     */
    private static void compareVSContacts(List<ContactDetail> oldList,
                                          List<ContactDetail> newList, StringBuffer errs) {
        String name = "Contact List";
        if (!compareObjects(name, oldList, newList, errs)){ return; }
        if (!compareLists(name, oldList, newList, errs)){ return; }//check both lists have the same length
        Collections.sort(oldList, csContactDetailComp);
        Collections.sort(newList, csContactDetailComp);

        // now do pairwise comparisons
        for (int i=0; i < oldList.size(); i++){
            compareContacts(oldList.get(i), newList.get(i), errs);
        }
    }


    /**
     * List overload: the null gate, then the length check, then a sort by contact name and a
     * pairwise pass.
     */
    private static void compareEPContacts(List<ContactDetail> oldList,
                                          List<ContactDetail> newList, StringBuffer errs) {
        String name = "Contact List";
        if (!compareObjects(name, oldList, newList, errs)){ return; }
        if (!compareLists(name, oldList, newList, errs)){ return; }//check both lists have the same length
        Collections.sort(oldList, csContactDetailComp);
        Collections.sort(newList, csContactDetailComp);

        // now do pairwise comparisons
        for (int i=0; i < oldList.size(); i++){
            // The argument is a single ContactDetail, so overload resolution picks the element
            // overload below, not this list method.
            compareEPContacts(oldList.get(i), newList.get(i), errs);
        }
    }

    /**
     * Compares the contact name, then the telecom lists with the same gates and sort as
     * compareCSContacts.
     */
    private static void compareContacts(ContactDetail oldContact, ContactDetail newContact, StringBuffer errs) {
        if (!compareObjects("Contact", oldContact, newContact, errs)){ return; }//check both are non null

        compareStrings("ContactName", oldContact.getName(), newContact.getName(), errs);

        if (!compareObjects("Telecom List", oldContact.getTelecom(), newContact.getTelecom(), errs)){ return; }
        if (!compareLists("Telecom List", oldContact.getTelecom(), newContact.getTelecom(), errs)){ return; }
        Collections.sort(oldContact.getTelecom(), pointComp);
        Collections.sort(newContact.getTelecom(), pointComp);

        for (int i=0; i< oldContact.getTelecom().size(); i++){
            compareTelecoms(oldContact.getTelecom().get(i), newContact.getTelecom().get(i), errs);
        }
    }

    /**
     * Element overload used by the list method above; the name comes first, then the telecoms
     * sorted by system.
     */
    private static void compareEPContacts(ContactDetail oldContact, ContactDetail newContact, StringBuffer errs) {
        if (!compareObjects("Contact", oldContact, newContact, errs)){ return; }//check both are non null

        compareStrings("ContactName", oldContact.getName(), newContact.getName(), errs);

        if (!compareObjects("Telecom List", oldContact.getTelecom(), newContact.getTelecom(), errs)){ return; }
        if (!compareLists("Telecom List", oldContact.getTelecom(), newContact.getTelecom(), errs)){ return; }
        Collections.sort(oldContact.getTelecom(), pointComp);
        Collections.sort(newContact.getTelecom(), pointComp);

        for (int i=0; i< oldContact.getTelecom().size(); i++){
            compareTelecoms(oldContact.getTelecom().get(i), newContact.getTelecom().get(i), errs);
        }
    }

    /**
     * Once both modes exist, they are compared by the name of the enum constant that getValue
     * returns, which must be non-null on both sides.
     */
    private static void compareContents(CodeSystemContentMode oldCode,
                                        CodeSystemContentMode newCode, StringBuffer errs) {
        if (!compareObjects("Content", oldCode, newCode, errs)){ return; }
        compareStrings("Content", oldCode.getValue().name(), newCode.getValue().name(), errs);
    }

    /**
     * A one-sided null count is reported; otherwise the wrapped BigIntegers are compared
     * numerically.
     */
    private static void compareCounts(UnsignedInt oldInt,
                                      UnsignedInt newInt, StringBuffer errs) {
        if (!compareObjects("Count", oldInt, newInt, errs)){ return; }
        compareBigIntegers("Count", oldInt.getValue(), newInt.getValue(), errs);
    }

    /**
     * Compares a CodeSystem filter's code and description, then its operator list, which
     * compareOperatorsList sorts and pairs.
     */
    private static void compareFilters(CodeSystemFilter oldFilter,
                                       CodeSystemFilter newFilter, StringBuffer errs) {
        if (!compareObjects("Filter", oldFilter, newFilter, errs)){ return; }
        compareCodes("Filter Code", oldFilter.getCode(), newFilter.getCode(), errs);
        compareStrings("Filter Description", oldFilter.getDescription(), newFilter.getDescription(), errs);
        compareOperatorsList("Filter Op", oldFilter.getOperator(), newFilter.getOperator(), errs);
    }

    /**
     * Compares a ValueSet filter's property code, operator and value text, each label carrying the
     * caller's prefix.
     */
    private static void compareFilters(String name, ValueSetFilter oldFilter,
                                       ValueSetFilter newFilter, StringBuffer errs) {
        if (!compareObjects(name + " Filter", oldFilter, newFilter, errs)){ return; }
        compareCodes(name + " Filter Property", oldFilter.getProperty(), newFilter.getProperty(), errs);
        compareOperators(name + " Filter Op", oldFilter.getOp(), newFilter.getOp(), errs);
        compareStrings(name + " Filter Value", oldFilter.getValue(), newFilter.getValue(), errs);
    }

    /**
     * Compares a telecom's period, system, use and value in that order; absent parts on both sides
     * add nothing.
     */
    private static void compareTelecoms(ContactPoint oldTelecom,
                                        ContactPoint newTelecom, StringBuffer errs) {
        if (!compareObjects("Telecom", oldTelecom, newTelecom, errs)){ return; }
        comparePeriods("Telecom Period", oldTelecom.getPeriod(), newTelecom.getPeriod(), errs);
        compareContactPointSystems("Telecom System", oldTelecom.getSystem(), newTelecom.getSystem(), errs);
        compareContactPointUses("Telecom Use", oldTelecom.getUse(), newTelecom.getUse(), errs);
        compareStrings("Telecom Value", oldTelecom.getValue(), newTelecom.getValue(), errs);
    }

    private static void compareCopyrights(Markdown oldCopy, Markdown newCopy, StringBuffer errs) {
        String oldCopyStr = oldCopy == null ? null : oldCopy.getValue();
        String newCopyStr = newCopy == null ? null : newCopy.getValue();
        compareStrings("Copyright", oldCopyStr, newCopyStr, errs);
    }

    /**
     * Compares plain FHIR string descriptions under the label "Description".
     */
    private static void compareDescriptions(org.hl7.fhir.String oldDesc, org.hl7.fhir.String newDesc, StringBuffer errs){
        compareStrings("Description", oldDesc, newDesc, errs);
    }

    /**
     * Unwraps each Markdown description to its text, or null when absent, before the string
     * comparison.
     */
    private static void compareMarkdownDescriptions(Markdown oldDescMarkdown, Markdown newDescMarkdown, StringBuffer errs){
        String oldDesc = null;
        String newDesc = null;
        if (oldDescMarkdown != null){ oldDesc = oldDescMarkdown.getValue(); }
        if (newDescMarkdown != null){ newDesc = newDescMarkdown.getValue(); }

        compareStrings("Description", oldDesc, newDesc, errs);
    }

    /**
     * Delegates to compareBooleans under the label "Experimental".
     */
    private static void compareExperimentals(org.hl7.fhir.Boolean oldExper, org.hl7.fhir.Boolean newExper, StringBuffer errs) {
        compareBooleans("Experimental", oldExper, newExper, errs);
    }

    /**
     * After the null gate, compares the two id values as text.
     */
    private static void compareIds(Id oldId, Id newId, StringBuffer errs) {
        if (!compareObjects("Id", oldId, newId, errs)){ return; }
        compareStrings("Id", oldId.getValue(), newId.getValue(), errs);
    }

    /**
     * Identifiers are sorted by the text of their value, so each identifier needs a value whose
     * inner value is non-null, then they are compared pairwise.
     */
    private static void compareIdentifiersList(List<Identifier> oldList, List<Identifier> newList, StringBuffer errs) {
        String name = "Identifier List";
        if (!compareObjects(name, oldList, newList, errs)){ return; }
        if (!compareLists(name, oldList, newList, errs)){ return; }// check both lists have the same length

        Collections.sort(oldList, identifierComp);
        Collections.sort(newList, identifierComp);

        // now do pairwise comparisons
        for (int i=0; i < oldList.size(); i++){
            compareIdentifiers(oldList.get(i), newList.get(i), errs);
        }
    }

    /**
     * Builds a ValueSetParser for each ValueSet and compares the Identifier each one returns;
     * nulls are handled by the Identifier overload's gate.
     */
    private static void compareIdentifiers(ValueSet oldValueSet, ValueSet newValueSet,
                                           StringBuffer errs) {
        ValueSetParser oldValueSetParser = new ValueSetParser(oldValueSet);
        Identifier oldIdentifier = oldValueSetParser.getIdentifier();
        ValueSetParser newValueSetParser = new ValueSetParser(newValueSet);
        Identifier newIdentifier = newValueSetParser.getIdentifier();

        compareIdentifiers(oldIdentifier, newIdentifier, errs);
    }

    /**
     * Compares assigner, period, system, type, use and value in that order, each absent on both
     * sides adding nothing.
     */
    private static void compareIdentifiers(Identifier oldIden,
                                        Identifier newIden, StringBuffer errs) {
        if (!compareObjects("Identifier", oldIden,
                newIden, errs)){ return; }
        compareReferences("Identifier Assigner", oldIden.getAssigner(), newIden.getAssigner(), errs);
        comparePeriods("Identifier Period", oldIden.getPeriod(), newIden.getPeriod(), errs);
        compareUris("Identifier System", oldIden.getSystem(), newIden.getSystem(), errs);
        compareCodeableConcepts("Identifier Type", oldIden.getType(), newIden.getType(), errs);
        compareIdentifierUses("Identifier Use", oldIden.getUse(), newIden.getUse(), errs);
        compareStrings("Identifier Value", oldIden.getValue(), newIden.getValue(), errs);
    }

    /**
     * Delegates to compareBooleans under the label "Immutable".
     */
    private static void compareImmutables(org.hl7.fhir.Boolean oldImmut, org.hl7.fhir.Boolean newImmut, StringBuffer errs) {
        compareBooleans("Immutable", oldImmut, newImmut, errs);
    }

    /**
     * Delegates to the FHIR string comparison under the label "Name".
     */
    private static void compareNames(org.hl7.fhir.String oldName, org.hl7.fhir.String newName, StringBuffer errs) {
        compareStrings("Name", oldName, newName, errs);
    }

    /**
     * After the null gate, compares the operators' values through compareStrings, so they must
     * match exactly.
     */
    private static void compareOperators(String name, FilterOperator oldOp,
                                         FilterOperator newOp, StringBuffer errs) {
        if (!compareObjects(name + " Operator", oldOp, newOp, errs)){ return; }
        compareStrings(name + " Operator", oldOp.getValue(), newOp.getValue(), errs);
    }

    /**
     * Both lists must be non-null and of equal size; they are then sorted by operator value and
     * compared in pairs.
     */
    private static void compareOperatorsList(String name, List<FilterOperator> oldList,
                                             List<FilterOperator> newList, StringBuffer errs) {
        if (!compareLists(name, oldList, newList, errs)){ return; }
        Collections.sort(oldList, filterOperatorComp);
        Collections.sort(newList, filterOperatorComp);
        for (int i=0; i< oldList.size(); i++){
            compareOperators(name + " Coding", oldList.get(i), newList.get(i), errs);
        }
    }

    /**
     * Compares code and description, then the type by enum constant name, which needs a non-null
     * type with a non-null value on both sides.
     */
    private static void compareProperties(CodeSystemProperty oldProperty,
                                          CodeSystemProperty newProperty, StringBuffer errs) {
        if (!compareObjects("Property", oldProperty, newProperty, errs)){ return; }
        compareCodes("Property Code", oldProperty.getCode(), newProperty.getCode(), errs);
        compareStrings("Property Description", oldProperty.getDescription(), newProperty.getDescription(), errs);
        compareStrings("Property Type", oldProperty.getType().getValue().name(), newProperty.getType().getValue().name(), errs);
    }

    /**
     * Delegates to the FHIR string comparison under the label "Publisher".
     */
    private static void comparePublishers(org.hl7.fhir.String oldPub, org.hl7.fhir.String newPub, StringBuffer errs) {
        compareStrings("Publisher", oldPub, newPub, errs);
    }

    /**
     * Compares plain FHIR string requirements under the label "Requirements".
     */
    private static void compareRequirements(org.hl7.fhir.String oldReq, org.hl7.fhir.String newReq, StringBuffer errs){
        compareStrings("Requirements", oldReq, newReq, errs);
    }

    /**
     * Unwraps each Markdown to its text, or null when absent, so absence and a null value count
     * the same.
     */
    private static void compareMarkdownRequirements(Markdown oldReqMarkdown, Markdown newReqMarkdown, StringBuffer errs){
        String oldReq = null;
        String newReq = null;

        if (oldReqMarkdown != null){ oldReq = oldReqMarkdown.getValue(); }
        if (newReqMarkdown != null){ newReq = newReqMarkdown.getValue(); }
        compareStrings("Requirements", oldReq, newReq, errs);
    }

    /**
     * After the null gate, compares statuses by the name of their enum constant, so getValue must
     * be non-null on both.
     */
    private static void compareStatuses(PublicationStatus oldStatus, PublicationStatus newStatus, StringBuffer errs) {
        if (!compareObjects("Status", oldStatus, newStatus, errs)){ return; }
        compareStrings("Status", oldStatus.getValue().name(), newStatus.getValue().name(), errs);
    }

    /**
     * The null gate uses the label "<name> Uri" and the value check uses "<name>". Example: with
     * name "Url", a one-sided null gives "Old Url Uri is null", and values a and b give "Old Url
     * 'a' does not equal new Url 'b'".
     */
    private static void compareUris(String name, Uri oldUri, Uri newUri, StringBuffer errs) {
        if (!compareObjects(name + " Uri", oldUri, newUri, errs)){ return; }
        compareStrings(name, oldUri.getValue(), newUri.getValue(), errs);
    }

    /**
     * Same steps and labels as compareUris, applied to Canonical values.
     */
    private static void compareCanonicals(String name, Canonical oldUri, Canonical newUri, StringBuffer errs) {
        if (!compareObjects(name + " Uri", oldUri, newUri, errs)){ return; }
        compareStrings(name, oldUri.getValue(), newUri.getValue(), errs);
    }

    /**
     * Both lists must be non-null; they are sorted by their text value, which codeableComp reads,
     * then compared pairwise.
     */
    private static void compareUseContexts(List<CodeableConcept> oldUses,
                                           List<CodeableConcept> newUses, StringBuffer errs) {
        if (!compareLists("UseContext", oldUses, newUses, errs)){ return; }
        Collections.sort(oldUses, codeableComp);
        Collections.sort(newUses, codeableComp);
        for (int i=0; i<oldUses.size(); i++){
            compareCodeableConcepts("UseContext", oldUses.get(i), newUses.get(i), errs);
        }
    }

    /**
     * Delegates to the FHIR string comparison under the caller's label.
     */
    private static void compareVersions(String name, org.hl7.fhir.String oldVersion, org.hl7.fhir.String newVersion, StringBuffer errs) {
        compareStrings(name, oldVersion, newVersion, errs);
    }

    /**
     * Compares the text, then checks that the coding lists have equal length, sorts them by code
     * and compares them pairwise. codingComp reads each coding's code value, so every coding needs
     * one.
     */
    private static void compareCodeableConcepts(String name, CodeableConcept oldCode, CodeableConcept newCode, StringBuffer errs) {
        if (!compareObjects(name + " CodeableConcepts", oldCode, newCode, errs)){ return; }
        compareStrings(name + " Text", oldCode.getText(), newCode.getText(), errs);
        if (!compareLists(name + " Codings", oldCode.getCoding(), newCode.getCoding(), errs)){ return; }

        Collections.sort(oldCode.getCoding(), codingComp);
        Collections.sort(newCode.getCoding(), codingComp);
        for (int i=0; i< oldCode.getCoding().size(); i++){
            compareCodings(name + " Coding", oldCode.getCoding().get(i), newCode.getCoding().get(i), errs);
        }
    }

    /**
     * Start and end are compared as text, so the same instant written in two formats counts as a
     * difference.
     */
    private static void comparePeriods(String name, Period oldPeriod,
                                       Period newPeriod, StringBuffer errs) {
        if (!compareObjects(name + "Period", oldPeriod, newPeriod, errs)){ return; }
        compareDateTimes(name + " Start" ,oldPeriod.getStart() , newPeriod.getStart(), errs);
        compareDateTimes(name + " End", oldPeriod.getEnd(), newPeriod.getEnd(), errs);
    }

    /**
     * After the null gate, compares the code values exactly, under the caller's label.
     */
    private static void compareCodes(String name, Code oldCode, Code newCode, StringBuffer errs) {
        if (!compareObjects(name + " Code", oldCode, newCode, errs)) { return; }
        compareStrings(name, oldCode.getValue() , newCode.getValue(), errs);
    }

    /**
     * Compares a coding's code, display, system, version and userSelected flag in that order, once
     * both codings exist.
     */
    private static void compareCodings(String name, Coding oldCoding, Coding newCoding, StringBuffer errs) {
        if (!compareObjects(name + "Coding", oldCoding, newCoding, errs)){ return; }
        compareCodes(name + " Code", oldCoding.getCode(), newCoding.getCode(), errs);
        name = " Display";
        compareStrings(name, oldCoding.getDisplay(), newCoding.getDisplay(), errs);
        compareUris(name + " System", oldCoding.getSystem(), newCoding.getSystem(), errs);
        name = " Version";
        compareStrings(name, oldCoding.getVersion(), newCoding.getVersion(), errs);
        compareBooleans(name + " UserSelected", oldCoding.getUserSelected(), newCoding.getUserSelected(), errs);
    }

    /**
     * Compares a ValueSet concept's code, display and designation list, each label built on the
     * caller's prefix.
     */
    private static void compareConcepts(String name, ValueSetConcept oldCon, ValueSetConcept newCon, StringBuffer errs) {
        if (!compareObjects(name + " Concept", oldCon, newCon, errs)){ return; }
        compareCodes(name + "Concept Code", oldCon.getCode(), newCon.getCode(), errs);
        compareStrings(name + "Concept Display", oldCon.getDisplay(), newCon.getDisplay(), errs);
        compareVSDesignationLists(name + "Concept Designation", oldCon.getDesignation(), newCon.getDesignation(), errs);
    }

    /**
     * Compares a CodeSystem concept's code, display, definition, designations and properties, then
     * recurses into its child concepts. Example: called with "  ", a code mismatch is labelled "
     * Concept Code" and a child's is labelled "    Concept Code".
     */
    private static void compareConcepts(String name, CodeSystemConcept oldCon, CodeSystemConcept newCon, StringBuffer errs) {
        if (!compareObjects(name + " Concept", oldCon, newCon, errs)){ return; }
        compareCodes(name + "Concept Code", oldCon.getCode(), newCon.getCode(), errs);
        compareStrings(name + "Concept Display", oldCon.getDisplay(), newCon.getDisplay(), errs);
        compareStrings(name + "Concept Definition", oldCon.getDefinition(), newCon.getDefinition(), errs);
        compareCSDesignationLists(name + "Concept Designation", oldCon.getDesignation(), newCon.getDesignation(), errs);
        compareConceptPropertyLists(name + "  ", oldCon.getProperty(), newCon.getProperty(), errs);
        // Child lists must match in length; otherwise the children are not compared and only the
        // length message is added.
        if (!compareLists(name + "Concepts",oldCon.getConcept(), newCon.getConcept(), errs)){ return; }
        Collections.sort(oldCon.getConcept(), csConceptComp);
        Collections.sort(newCon.getConcept(), csConceptComp);
        for (int i=0; i<oldCon.getConcept().size(); i++){
            // The recursion ends at concepts whose child lists are empty on both sides.
            compareConcepts(name + "  ", oldCon.getConcept().get(i), newCon.getConcept().get(i), errs);
        }
    }

    /**
     * After the null gate, compares the contact point systems by enum constant name.
     */
    private static void compareContactPointSystems(String name, ContactPointSystem oldSystem, ContactPointSystem newSystem, StringBuffer errs) {
        if (!compareObjects(name, oldSystem, newSystem, errs)){ return; }
        compareStrings(name, oldSystem.getValue().name(), newSystem.getValue().name(), errs);
    }

    /**
     * After the null gate, compares the contact point uses by enum constant name.
     */
    private static void compareContactPointUses(String name, ContactPointUse oldUse, ContactPointUse newUse, StringBuffer errs) {
        if (!compareObjects(name, oldUse, newUse, errs)){ return; }
        compareStrings(name, oldUse.getValue().name(), newUse.getValue().name(), errs);
    }

    /**
     * After the null gate, compares the date values as text under the caller's label.
     */
    private static void compareDates(String name, Date oldDate, Date newDate, StringBuffer errs) {
        if (!compareObjects(name, oldDate, newDate, errs)){ return; }
        compareStrings(name, oldDate.getValue(), newDate.getValue(), errs);
    }

    /**
     * After the null gate, compares the date-time values as exact text.
     */
    private static void compareDateTimes(String name, DateTime oldDateTime, DateTime newDateTime, StringBuffer errs) {
        if (!compareObjects(name, oldDateTime, newDateTime, errs)){ return; }
        compareStrings(name, oldDateTime.getValue(), newDateTime.getValue(), errs);
    }

    /**
     * Designations are sorted by language code value, so each one needs a language with a value,
     * and are then compared in pairs.
     */
    private static void compareVSDesignationLists(String name, List<ValueSetDesignation> oldList, List<ValueSetDesignation> newList, StringBuffer errs) {
        if (!compareLists(name, oldList, newList, errs)){ return; }
        Collections.sort(oldList, vsDesignationComp);
        Collections.sort(newList, vsDesignationComp);

        for (int i = 0; i< oldList.size(); i++){
            compareDesignations(name, oldList.get(i), newList.get(i), errs);
        }
    }

    /**
     * Sorts CodeSystem designations by language value, then compares them pairwise with the
     * caller's prefix.
     */
    private static void compareCSDesignationLists(String name, List<CodeSystemDesignation> oldList, List<CodeSystemDesignation> newList, StringBuffer errs) {
        if (!compareLists("", oldList, newList, errs)){ return; }
        Collections.sort(oldList, csDesignationComp);
        Collections.sort(newList, csDesignationComp);

        for (int i = 0; i< oldList.size(); i++){
            compareDesignations(name, oldList.get(i), newList.get(i), errs);
        }
    }

    /**
     * Compares language, use coding and value text; the labels join the prefix without a space, as
     * in "…Concept DesignationLanguage".
     */
    private static void compareDesignations (String name, CodeSystemDesignation oldDesig, CodeSystemDesignation newDesig, StringBuffer errs){
        if (!compareObjects(name + " Designation", oldDesig, newDesig, errs)){ return; }

        compareCodes(name + "Language", oldDesig.getLanguage(), newDesig.getLanguage(), errs);
        compareCodings(name + "Use", oldDesig.getUse(), newDesig.getUse(), errs);
        compareStrings(name + "Value", oldDesig.getValue(), newDesig.getValue(), errs);
    }

    /**
     * Same steps as the CodeSystem overload, but its labels put a space after the prefix.
     */
    private static void compareDesignations (String name, ValueSetDesignation oldDesig, ValueSetDesignation newDesig, StringBuffer errs){
        if (!compareObjects(name + " Designations", oldDesig, newDesig, errs)){ return; }

        compareCodes(name + " Language", oldDesig.getLanguage(), newDesig.getLanguage(), errs);
        compareCodings(name + " Use", oldDesig.getUse(), newDesig.getUse(), errs);
        compareStrings(name + " Value", oldDesig.getValue(), newDesig.getValue(), errs);
    }

    /**
     * After the null gate, compares the identifier uses by enum constant name.
     */
    private static void compareIdentifierUses(String name, IdentifierUse oldUse, IdentifierUse newUse, StringBuffer errs) {
        if (!compareObjects(name, oldUse, newUse, errs)){ return; }
        compareStrings(name, oldUse.getValue().name(), newUse.getValue().name(), errs);
    }

    /**
     * Concept property values are sorted by their code, so each needs a code with a value, then
     * they are compared pairwise.
     */
    private static void compareConceptPropertyLists(String name, List<CodeSystemProperty1> oldList, List<CodeSystemProperty1> newList, StringBuffer errs) {
        if (!compareLists("", oldList, newList, errs)){ return; }
        Collections.sort(oldList, property1Comp);
        Collections.sort(newList, property1Comp);

        for (int i = 0; i< oldList.size(); i++){
            compareCodeSystemProperties(name, oldList.get(i), newList.get(i), errs);
        }
    }

    /**
     * Compares the code, then each value field in turn. A value present on one side only is
     * reported under the bare prefix; a value present on both sides is compared by its own typed
     * helper.
     */
    private static void compareCodeSystemProperties(String name, CodeSystemProperty1 oldProperty, CodeSystemProperty1 newProperty, StringBuffer errs) {
        if (!compareObjects(name + "Property", oldProperty, newProperty, errs)){ return; }

        compareCodes(name + "Code", oldProperty.getCode(), newProperty.getCode(), errs);

        if (compareObjects(name, oldProperty.getValueBoolean(), newProperty.getValueBoolean(), errs)) {
            compareBooleans(name + "ValueBoolean", oldProperty.getValueBoolean(), newProperty.getValueBoolean(), errs);
        }
        if (compareObjects(name, oldProperty.getValueCode(), newProperty.getValueCode(), errs)) {
            compareCodes(name + "ValueCode", oldProperty.getValueCode(), newProperty.getValueCode(), errs);
        }
        if (compareObjects(name, oldProperty.getValueCoding(), newProperty.getValueCoding(), errs)) {
            compareCodings(name + "ValueCoding", oldProperty.getValueCoding(), newProperty.getValueCoding(), errs);
        }
        if (compareObjects(name, oldProperty.getValueDateTime(), newProperty.getValueDateTime(), errs)) {
            // The DateTime values are compared as text, like other dates here.
            compareDateTimes(name + "ValueDateTimw", oldProperty.getValueDateTime(), newProperty.getValueDateTime(), errs);
        }
        if (compareObjects(name, oldProperty.getValueInteger(), newProperty.getValueInteger(), errs)) {
            // compareIntegers has no null gate of its own, so this guard keeps it from being
            // called with a missing value.
            compareIntegers(name + "ValueInteger", oldProperty.getValueInteger(), newProperty.getValueInteger(), errs);
        }
        if (compareObjects(name, oldProperty.getValueString(), newProperty.getValueString(), errs)) {
            compareStrings(name + "ValueString", oldProperty.getValueString(), newProperty.getValueString(), errs);
        }
    }

    /**
     * After the null gate, compares the reference's display text, then its reference string.
     */
    private static void compareReferences(String name, Reference oldRef, Reference newRef, StringBuffer errs) {
        if (!compareObjects(name + " Reference", oldRef, newRef, errs)){ return; }
        compareStrings(name + " Display", oldRef.getDisplay(), newRef.getDisplay(), errs);
        compareStrings(name + " Reference", oldRef.getReference(), newRef.getReference(), errs);
    }

    /**
     * There is no null gate, so both values must be non-null. compareTo makes the check numeric: 5
     * and 5 are equal whatever objects hold them.
     */
    private static void compareBigIntegers(String name, BigInteger oldBig, BigInteger newBig, StringBuffer errs) {
        if (oldBig.compareTo(newBig) != 0){
            errs.append("Old " + name + " '" + oldBig + "' does not equal new " + name + " '" + newBig + "'\n");
        }
    }

    /**
     * Neither the wrappers nor their values are checked for null here, so the callers must guard
     * both; the values are then compared with compareTo.
     */
    private static void compareIntegers (String name, org.hl7.fhir.Integer oldInt, org.hl7.fhir.Integer newInt, StringBuffer errs){
        if (oldInt.getValue().compareTo(newInt.getValue()) != 0){
            errs.append("Old " + name + " '" + oldInt.getValue() + "' does not equal new " + name + " '" + newInt.getValue() + "'\n");
        }
    }

    /**
     * After the null gate, compares the wrapped values with equals, so isValue must be non-null on
     * the old side.
     */
    private static void compareBooleans(String name, org.hl7.fhir.Boolean oldBool, org.hl7.fhir.Boolean newBool, StringBuffer errs) {
        if (!compareObjects(name, oldBool, newBool, errs)){ return; }
        if (!oldBool.isValue().equals(newBool.isValue())){
            errs.append("Old " + name + " '" + oldBool.isValue() + "' does not equal new " + name + " '" + newBool.isValue() + "'\n");
        }
    }

    /**
     * A one-sided missing wrapper is reported with the label "<name> String"; otherwise the inner
     * values are compared.
     */
    private static void compareStrings (String name, org.hl7.fhir.String oldString, org.hl7.fhir.String newString, StringBuffer errs){
        if (!compareObjects(name + " String", oldString, newString, errs)){ return; }
        compareStrings(name, oldString.getValue(), newString.getValue(), errs);
    }

    /**
     * Matching is exact and case-sensitive through equals. Example: "Abc" against "abc" appends
     * "Old Name 'Abc' does not equal new Name 'abc'".
     */
    private static void compareStrings (String name, String oldString, String newString, StringBuffer errs){
        if (!compareObjects(name + " String", oldString, newString, errs)){ return; }
        if (!oldString.equals(newString)){
            errs.append("Old " + name + " '" + oldString + "' does not equal new " + name + " '" + newString + "'\n");
        }
    }

    /**
     * Truth table: both null returns false with no message; one null returns false with an "Old"
     * or "New" null message; both present returns true. Callers continue only on true.
     */
    private static boolean compareObjects(String name, Object oldObj, Object newObj, StringBuffer errs){
        if (oldObj == null && newObj != null){
            errs.append("Old " + name + " is null\n");
            return false;
        } else if (oldObj != null && newObj == null) {
            errs.append("New " + name + " is null\n");
            return false;
        }
        // Reaching here means both are null or both are present, so non-null on the old side means
        // both exist.
        return oldObj != null;
    }

    /**
     * Only the sizes are compared, never the contents, and both lists must be non-null because
     * size is called on each. On a mismatch callers skip the pairwise pass.
     */
    private static<T> boolean compareLists(String name, List<T> oldList, List<T> newList, StringBuffer errs){
        if (oldList.size() != newList.size()){
            errs.append("Unequal " + name + " length\n");
            return false;
        }
        return true;
    }

    /**
     * Orders URIs by the natural order of their values; every Uri must have a non-null value.
     */
    private static Comparator<Uri> uriComp = new Comparator<Uri>() {
        @Override
        public int compare(Uri uri1, Uri uri2) {
            return uri1.getValue().compareTo(uri2.getValue());
        }
    };

    /**
     * Orders code systems by URL value; the URL and its value must be non-null.
     */
    private static Comparator<CodeSystem> codeSystem1Comp = new Comparator<CodeSystem>() {
        @Override
        public int compare(CodeSystem codeSystem1, CodeSystem codeSystem2) {
            return codeSystem1.getUrl().getValue().compareTo(codeSystem2.getUrl().getValue());
        }
    };

    /**
     * Same key as codeSystem1Comp: the URL value.
     */
    private static Comparator<CodeSystem> codeSystem2Comp = new Comparator<CodeSystem>() {
        @Override
        public int compare(CodeSystem codeSystem1, CodeSystem codeSystem2) {
            return codeSystem1.getUrl().getValue().compareTo(codeSystem2.getUrl().getValue());
        }
    };

    /**
     * Orders codes by their value, which must be non-null.
     */
    private static Comparator<Code> codeComp = new Comparator<Code>() {
        @Override
        public int compare(Code code1, Code code2) {
            return code1.getValue().compareTo(code2.getValue());
        }
    };

    /**
     * Orders codings by code value only, so codings with equal codes keep their original relative
     * order.
     */
    private static Comparator<Coding> codingComp = new Comparator<Coding>() {
        @Override
        public int compare(Coding coding1, Coding coding2) {
            return coding1.getCode().getValue().compareTo(coding2.getCode().getValue());
        }
    };

    /**
     * Orders codeable concepts by their text value, so each needs text with a value.
     */
    private static Comparator<CodeableConcept> codeableComp = new Comparator<CodeableConcept>() {
        @Override
        public int compare(CodeableConcept codeable1, CodeableConcept codeable2) {
            return codeable1.getText().getValue().compareTo(codeable2.getText().getValue());
        }
    };

    /**
     * Orders CodeSystem concepts by code value; it is applied at every level of the concept tree.
     */
    private static Comparator<CodeSystemConcept> csConceptComp = new Comparator<CodeSystemConcept>() {
        @Override
        public int compare(CodeSystemConcept concept1, CodeSystemConcept concept2) {
            return concept1.getCode().getValue().compareTo(concept2.getCode().getValue());
        }
    };

    /**
     * Orders ValueSet concepts by code value, so that old and new entries line up for pairing.
     */
    private static Comparator<ValueSetConcept> vsConceptComp = new Comparator<ValueSetConcept>() {
        @Override
        public int compare(ValueSetConcept concept1, ValueSetConcept concept2) {
            return concept1.getCode().getValue().compareTo(concept2.getCode().getValue());
        }
    };

    /**
     * Orders contacts by name value, which must be non-null on every contact.
     */
    private static Comparator<ContactDetail> csContactDetailComp = new Comparator<ContactDetail>() {
        @Override
        public int compare(ContactDetail contact1, ContactDetail contact2) {
            return contact1.getName().getValue().compareTo(contact2.getName().getValue());
        }
    };

    /**
     * Same key as csContactDetailComp: the contact name value.
     */
    private static Comparator<ContactDetail> vsContactComp = new Comparator<ContactDetail>() {
        @Override
        public int compare(ContactDetail contact1, ContactDetail contact2) {
            return contact1.getName().getValue().compareTo(contact2.getName().getValue());
        }
    };

    /**
     * Same key again: the contact name value.
     */
    private static Comparator<ContactDetail> epContactComp = new Comparator<ContactDetail>() {
        @Override
        public int compare(ContactDetail contact1, ContactDetail contact2) {
            return contact1.getName().getValue().compareTo(contact2.getName().getValue());
        }
    };

    /**
     * Orders CodeSystem designations by language value, so each needs a language.
     */
    private static Comparator<CodeSystemDesignation> csDesignationComp = new Comparator<CodeSystemDesignation>() {
        @Override
        public int compare(CodeSystemDesignation designation1, CodeSystemDesignation designation2) {
            return designation1.getLanguage().getValue().compareTo(designation2.getLanguage().getValue());
        }
    };

    /**
     * Orders ValueSet designations by language value, so each needs a language.
     */
    private static Comparator<ValueSetDesignation> vsDesignationComp = new Comparator<ValueSetDesignation>() {
        @Override
        public int compare(ValueSetDesignation designation1, ValueSetDesignation designation2) {
            return designation1.getLanguage().getValue().compareTo(designation2.getLanguage().getValue());
        }
    };

    /**
     * Orders CodeSystem filters by their code value.
     */
    private static Comparator<CodeSystemFilter> csFilterComp = new Comparator<CodeSystemFilter>() {
        @Override
        public int compare(CodeSystemFilter filter1, CodeSystemFilter filter2) {
            return filter1.getCode().getValue().compareTo(filter2.getCode().getValue());
        }
    };

    /**
     * Orders ValueSet filters by their property code value.
     */
    private static Comparator<ValueSetFilter> vsFilterComp = new Comparator<ValueSetFilter>() {
        @Override
        public int compare(ValueSetFilter filter1, ValueSetFilter filter2) {
            return filter1.getProperty().getValue().compareTo(filter2.getProperty().getValue());
        }
    };

    /**
     * Orders identifiers by the inner value of their value field.
     */
    private static Comparator<Identifier> identifierComp = new Comparator<Identifier>() {
        @Override
        public int compare(Identifier iden1, Identifier iden2) {
            return iden1.getValue().getValue().compareTo(iden2.getValue().getValue());
        }
    };

    /**
     * Orders telecoms by system only; entries with the same system keep their original order.
     */
    private static Comparator<ContactPoint> pointComp = new Comparator<ContactPoint>() {
        @Override
        public int compare(ContactPoint point1, ContactPoint point2) {
            return point1.getSystem().getValue().compareTo(point2.getSystem().getValue());
        }
    };

    /**
     * Orders concept property values by their code value.
     */
    private static Comparator<CodeSystemProperty1> property1Comp = new Comparator<CodeSystemProperty1>() {
        @Override
        public int compare(CodeSystemProperty1 property1, CodeSystemProperty1 property2) {
            return property1.getCode().getValue().compareTo(property2.getCode().getValue());
        }
    };

    /**
     * Orders property definitions by their code value.
     */
    private static Comparator<CodeSystemProperty> propertyComp = new Comparator<CodeSystemProperty>() {
        @Override
        public int compare(CodeSystemProperty property1, CodeSystemProperty property2) {
            return property1.getCode().getValue().compareTo(property2.getCode().getValue());
        }
    };

    /**
     * Orders include or exclude entries by system value; both lists are sorted alike, so equal
     * systems line up.
     */
    private static Comparator<ValueSetInclude> includeComp = new Comparator<ValueSetInclude>() {
        @Override
        public int compare(ValueSetInclude include1, ValueSetInclude include2) {
            return include1.getSystem().getValue().compareTo(include2.getSystem().getValue());
        }
    };

    /**
     * Orders filter operators by the natural order of their values.
     */
    private static Comparator<FilterOperator> filterOperatorComp = new Comparator<FilterOperator>() {
        @Override
        public int compare(FilterOperator obj1, FilterOperator obj2) {
            return obj1.getValue().compareTo(obj2.getValue());
        }
    };
}
