/*
 * Namespace record that extends TVersionedContent with a code, a local flag, a namespace type and
 * a linked namespace id. These are bound to XML after the inherited elements, in propOrder order.
 * Setters store values without checks.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TNamespace", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"code",
		"local",
		"namespaceType",
		"linkedNamespaceId"
})

public class TNamespace extends TVersionedContent {
	private String _code;
	private boolean _local;
	private TNamespaceType _namespaceType;
	// An int, so it reads 0 until set and is always written to XML; it can never hold null.
	private int _linkedNamespaceId;

	@XmlElement(name="code", namespace="http://eltelor.com/dtsserver/types")
	public String getCode() {
		return _code;
	}

	public void setCode(String code) {
		_code = code;
	}

	@XmlElement(name="local", namespace="http://eltelor.com/dtsserver/types")
	public boolean isLocal() {
		return _local;
	}

	public void setLocal(boolean local) {
		_local = local;
	}

	// Marshalled as the type's one-letter code through TNamespaceType's XmlEnumValue, for example
	// THESAURUS as T. A null value leaves the element out.
	@XmlElement(name="namespaceType", namespace="http://eltelor.com/dtsserver/types")
	public TNamespaceType getNamespaceType() {
		return _namespaceType;
	}

	public void setNamespaceType(TNamespaceType namespaceType) {
		_namespaceType = namespaceType;
	}

	@XmlElement(name="linkedNamespaceId", namespace="http://eltelor.com/dtsserver/types")
	public int getLinkedNamespaceId() {
		return _linkedNamespaceId;
	}

	public void setLinkedNamespaceId(int linkedNamespaceId) {
		_linkedNamespaceId = linkedNamespaceId;
	}


}
