/*
 * Holds a kind's name, kept by ProfileAttribute, together with a namespace string.
 */
package com.eltelor.beans.dts.profile;

import com.eltelor.dts.client.attribute.Kind;

/**
 * A profile attribute for managing kind data.
 * 
 */
public class KindAttribute extends ProfileAttribute {

	private String namespace;

	public KindAttribute() {
		this((String) null);
	}

	public KindAttribute(String name) {
		super(name);
		namespace = "";
	}

	/**
	 * This constructor sets no namespace, so getNamespace returns null for an attribute built from
	 * a Kind.
	 */
	public KindAttribute(Kind kind) throws Exception {
		super(kind.getName());
	}

	public String getNamespace() {
		return namespace;
	}
	
	public void setNamespace(String s) {
		namespace = s;
	}
	
}
