package com.eltelor.beans.dts.data;

import com.eltelor.dts.client.association.AssociationType;

/**
 * Association Type Entry provides a wrapper for a DTS AssociationType object in combo boxes.
 */
public class AssociationTypeEntry {

	private AssociationType associationType;

	/**
	 * Constructor.
	 */
	public AssociationTypeEntry(AssociationType associationType) {
		this.associationType = associationType;
	}

	/**
	 * Returns the associated association type.
	 */
	public AssociationType getAssociationType() {
		return associationType;
	}

	/**
	 * Returns the name of the association type.
	 */
	public String toString() {
		return (associationType == null) ? "" : associationType.getName();
	}
}
