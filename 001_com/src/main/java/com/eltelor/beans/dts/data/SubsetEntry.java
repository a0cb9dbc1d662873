/*
 * Wraps a Subset so it can be listed and sorted. Equality and hashing use the subset id copied at
 * construction, while ordering and display text use the subset name. ALL_ENTRY stands for every
 * subset, with id -1 and the localized "all" label as its name.
 */
package com.eltelor.beans.dts.data;

import com.eltelor.dts.common.subset.Subset;

import java.util.ResourceBundle;

/**
 * SubsetEntry provides a wrapper for a DTS Subset object.
 */
public class SubsetEntry implements Comparable {

	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static final String ALL = resourceBundle.getString("Common.Option.All");
    private static final Subset ALL_SUBSETS = new Subset(-1, ALL, null);

	public static final SubsetEntry ALL_ENTRY = new SubsetEntry(ALL_SUBSETS);

	private Subset subset;
	private int id;

	/**
	 * The subset must be non-null, because its id is read here and kept for equals and hashCode.
	 */
	public SubsetEntry(Subset subset) {
		this.subset = subset;
		id = subset.getId();
	}

	public Subset getSubset() {
		return subset;
	}

	public String toString() {
		return subset.getName();
	}

	public int hashCode() {
		return id;
	}

	public int compareTo(Object object) {
		SubsetEntry entry = (SubsetEntry)object;
		// Both names are upper-cased, so the order ignores case: "abc" against "ABC" gives 0.
		return toString().toUpperCase().compareTo(entry.toString().toUpperCase());
	}

	/**
	 * Compares the Subset Entry object by the subset Id.
	 * @param comparisonObject object for comparison.
	 */
	public boolean equals(Object comparisonObject) {
		if (this == comparisonObject)
			return true;
		if (!(comparisonObject instanceof SubsetEntry))
			return false;
		SubsetEntry entry = (SubsetEntry)comparisonObject;
		if (id != entry.id)
			return false;
		return true;
	}
}
