/*
 * Extends TObject with one boolean reference flag, bound as the reference element after the
 * inherited elements.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TKind", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"reference"
})

public class TKind extends TObject {
	// A primitive, so it reads false until set and is always written.
	private boolean _reference;

	@XmlElement(name="reference", namespace="http://eltelor.com/dtsserver/types")
	public boolean isReference() {
		return _reference;
	}

	public void setReference(boolean reference) {
		_reference = reference;
	}


}
