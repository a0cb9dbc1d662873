/*
 * Pairs a concept with a namespace; both are fixed at construction and serve as the payload of the
 * concept-with-context flavor.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Namespace;

public class ConceptWithContext {
	private DTSConcept concept;
	private Namespace namespace;

	public ConceptWithContext(DTSConcept con, Namespace namespace) {
		this.concept = con;
		this.namespace = namespace;
	}

	public DTSConcept getConcept() {
		return concept;
	}

	public Namespace getNamespace() {
		return namespace;
	}
}
