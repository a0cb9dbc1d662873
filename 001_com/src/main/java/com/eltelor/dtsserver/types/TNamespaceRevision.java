/*
 * Extends TContentRevision with one optional namespace id.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TNamespaceRevision", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"namespaceId"
})

public class TNamespaceRevision extends TContentRevision {
	// A boxed Integer rather than an int, so the id can be absent: a null value is left out of the
	// XML instead of being written as 0.
	private Integer _namespaceId;

	@XmlElement(name="namespaceId", namespace="http://eltelor.com/dtsserver/types")
	public Integer getNamespaceId() {
		return _namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		_namespaceId = namespaceId;
	}


}
