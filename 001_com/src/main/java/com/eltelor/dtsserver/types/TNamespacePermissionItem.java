/*
 * Pairs a namespace, given by its id and name, with one TNamespacePermission. It is bound to XML
 * in the order namespaceId, namespaceName, permission, and can also be sent through Java
 * serialization.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TNamespacePermissionItem", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"namespaceId",
		"namespaceName",
		"permission"
})

public class TNamespacePermissionItem implements Serializable {
	// Reads 0 until set, and because it is a primitive it is always marshalled.
	private int _namespaceId;
	private String _namespaceName;
	private TNamespacePermission _permission;

	@XmlElement(name="namespaceId", namespace="http://eltelor.com/dtsserver/types")
	public int getNamespaceId() {
		return _namespaceId;
	}

	public void setNamespaceId(int namespaceId) {
		_namespaceId = namespaceId;
	}

	@XmlElement(name="namespaceName", namespace="http://eltelor.com/dtsserver/types", required = true)
	public String getNamespaceName() {
		return _namespaceName;
	}

	public void setNamespaceName(String namespaceName) {
		_namespaceName = namespaceName;
	}

	// Marked required in the schema, like namespaceName. The enum is written as its one-letter
	// code, so NAMESPACE_MANAGE appears as M.
	@XmlElement(name="permission", namespace="http://eltelor.com/dtsserver/types", required = true)
	public TNamespacePermission getPermission() {
		return _permission;
	}

	public void setPermission(TNamespacePermission permission) {
		_permission = permission;
	}


}
