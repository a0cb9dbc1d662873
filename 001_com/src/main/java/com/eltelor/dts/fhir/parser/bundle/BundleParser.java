/*
 * Parses a Bundle from XML once, at construction, and then lists the CodeSystem and ValueSet
 * resources held in its entries.
 */
package com.eltelor.dts.fhir.parser.bundle;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;

import java.util.ArrayList;
import java.util.List;

import org.hl7.fhir.Bundle;
import org.hl7.fhir.BundleEntry;
import org.hl7.fhir.CodeSystem;
import org.hl7.fhir.ValueSet;

/**
 * Reads the CodeSystem and ValueSet resources of a FHIR Bundle, in entry order.
 */
public class BundleParser {

	private final Bundle bundle;

	/**
	 * @param xml a Bundle resource as XML
	 */
	public BundleParser(String xml) {
		// XML that is not a Bundle makes getResourceFromXml throw IllegalArgumentException, so a
		// bad bundle fails here, not in the getters.
		this.bundle = (Bundle) FhirXmlTranslator.getInstance().getResourceFromXml(xml, Bundle.class);
	}

	public List<CodeSystem> getCodeSystems() {
		List<CodeSystem> rtn = new ArrayList<CodeSystem>();
		// Each call walks the entries again and returns a new list. An empty bundle gives an empty
		// list.
		for (BundleEntry entry : bundle.getEntry()) {
			// Entries with no resource, or whose resource is another type, are skipped.
			if (entry.getResource() != null && entry.getResource().getCodeSystem() != null) {
				rtn.add(entry.getResource().getCodeSystem());
			}
		}
		return rtn;
	}

	public List<ValueSet> getValueSets() {
		List<ValueSet> rtn = new ArrayList<ValueSet>();
		for (BundleEntry entry : bundle.getEntry()) {
			if (entry.getResource() != null && entry.getResource().getValueSet() != null) {
				rtn.add(entry.getResource().getValueSet());
			}
		}
		return rtn;
	}
}
