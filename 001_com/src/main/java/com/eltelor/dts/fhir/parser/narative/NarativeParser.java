package com.eltelor.dts.fhir.parser.narative;

import java.util.ArrayList;
import java.util.List;

import org.hl7.fhir.Narrative;

/**
 * Reads the status and the xhtml content of a FHIR Narrative.
 */
public class NarativeParser {

	private final Narrative narrative;

	public NarativeParser(Narrative narrative) {
		this.narrative = narrative;
	}

	/**
	 * @return the status code, e.g. "generated", or null
	 */
	public String getStatus() {
		if (narrative.getStatus() == null || narrative.getStatus().getValue() == null) {
			return null;
		}
		return narrative.getStatus().getValue().value();
	}

	/**
	 * @return the content of the div (text and elements); empty when there is no div
	 */
	public List<Object> getContent() {
		return narrative.getDiv() == null ? new ArrayList<Object>() : narrative.getDiv().getContent();
	}
}
