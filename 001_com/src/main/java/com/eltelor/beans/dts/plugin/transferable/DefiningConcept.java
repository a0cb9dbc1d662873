/*
 * Wraps a single concept; DTSDataFlavor uses this class as the representation class of the
 * defining-concept flavor.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.concept.DTSConcept;

public class DefiningConcept {
	private DTSConcept concept;

	public DefiningConcept(DTSConcept con) {
		concept = con;
	}

	public DTSConcept getDefiningConcept() {
		return concept;
	}
}
