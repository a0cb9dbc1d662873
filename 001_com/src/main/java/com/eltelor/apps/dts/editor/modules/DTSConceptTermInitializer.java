package com.eltelor.apps.dts.editor.modules;

import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.term.Term;

/**
 * Fills in a new concept or term of a namespace before the editor adds it. An initializer is
 * registered on each namespace it serves.
 */
public interface DTSConceptTermInitializer {

	/** Registers this initializer on the namespace with the given id. */
	public void register(int namespaceId) throws Exception;

	/** A short description shown when choosing an initializer. */
	public String getDescription();

	/** Returns the concept to add, built from the given one. */
	public DTSConcept initializeConcept(DTSConcept concept) throws Exception;

	/** Returns the term to add, built from the given one. */
	public Term initializeTerm(Term term) throws Exception;
}
