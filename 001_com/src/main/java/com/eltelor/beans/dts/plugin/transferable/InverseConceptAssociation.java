/*
 * Holds one ConceptAssociation; DTSDataFlavor uses this class as the representation class of the
 * inverse concept association flavor.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.association.ConceptAssociation;

public class InverseConceptAssociation {
	private ConceptAssociation assoc;

	public InverseConceptAssociation(ConceptAssociation assoc) {
		this.assoc = assoc;
	}

	public ConceptAssociation getConceptAssociation() {
		return assoc;
	}

}
