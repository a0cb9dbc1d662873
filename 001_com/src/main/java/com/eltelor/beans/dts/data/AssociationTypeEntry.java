package com.eltelor.beans.dts.data;

import com.eltelor.dts.client.association.AssociationType;

/**
 * Association Type Entry provides a wrapper for a DTS AssociationType object in combo boxes.
 */
public class AssociationTypeEntry implements Comparable<AssociationTypeEntry> {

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
	 * Orders the entries by their displayed name, ignoring case.
	 */
	public int compareTo(AssociationTypeEntry other) {
		return toString().compareToIgnoreCase(other.toString());
	}

	/**
	 * Entries are equal when they wrap equal association types, so a rebuilt list finds the old
	 * selection.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof AssociationTypeEntry))
			return false;
		AssociationType other = ((AssociationTypeEntry) obj).associationType;
		return (associationType == null) ? other == null : associationType.equals(other);
	}

	public int hashCode() {
		return (associationType == null) ? 0 : associationType.hashCode();
	}

	/**
	 * Returns the name of the association type.
	 */
	public String toString() {
		return (associationType == null) ? "" : associationType.getName();
	}
}
