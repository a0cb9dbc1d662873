package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.association.TermAssociation;

/**
 * Used to mark a term association as an inverse for transferring.
 * 
 * 
 */
public class InverseTermAssociation {

	private TermAssociation assoc;

	/**
	 * The association is held exactly as given, null included.
	 */
	public InverseTermAssociation(TermAssociation assoc) {
		this.assoc = assoc;
	}

	public TermAssociation getTermAssociation() {
		return assoc;
	}

}
