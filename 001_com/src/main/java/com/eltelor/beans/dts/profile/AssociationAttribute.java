/*
 * Holds one association type's profile data as strings: the name kept by ProfileAttribute, what
 * the association connects, and the inverse name. The connects text becomes an ItemsConnected only
 * when getItemsConnected is called, so setConnects can store text that maps to no constant.
 */
package com.eltelor.beans.dts.profile;

import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ItemsConnected;

/**
 * A profile attribute for managing association data.
 * 
 */
public class AssociationAttribute extends ProfileAttribute {

	private String connects;
	private String inverse;

	public AssociationAttribute() {
		this((String) null);
	}

	public AssociationAttribute(String name) {
		super(name);
		// A new named attribute connects concepts by default and has an empty inverse name.
		connects = ItemsConnected.CONCEPTS.toString();
		inverse = "";
	}

	public AssociationAttribute(AssociationType atype) {
		super(atype.getName());
		connects = atype.getItemsConnected().toString();
		inverse = atype.getInverseName();
	}

	public ItemsConnected getItemsConnected() {
		// Matching ignores case against each constant's toString text; any unmatched value gives
		// null, and a null connects throws here.
		if (connects.equalsIgnoreCase(ItemsConnected.CONCEPTS.toString())) {
			return ItemsConnected.CONCEPTS;
		} else if (connects.equalsIgnoreCase(ItemsConnected.TERMS.toString())) {
			return ItemsConnected.TERMS;
		} else if (connects
				.equalsIgnoreCase(ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM
						.toString())) {
			return ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM;
		} else {
			return null;
		}
	}

	public void setItemsConnected(ItemsConnected type) {
		connects = type.toString();
	}

	public String getConnects() {
		return connects;
	}

	public void setConnects(String s) {
		connects = s;
	}

	public String getInverse() {
		return inverse;
	}

	public void setInverse(String inv) {
		inverse = inv;
	}

}
