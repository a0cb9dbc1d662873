/*
 * Root XML element that wraps a list of namespaces. The anonymous type name "" means no named
 * schema type is produced, and each entry is written as a repeated namespaces element.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"namespaces"
})
@XmlRootElement(name="TNamespaceList", namespace="http://eltelor.com/dtsserver/types")
public class TNamespaceList implements Serializable {
	private List<TNamespace> _namespaces;

	@XmlElement(name="namespaces", namespace="http://eltelor.com/dtsserver/types")
	public List<TNamespace> getNamespaces() {
		// Returns null until setNamespaces is called, because nothing is created here, unlike the
		// lazy list getters on other types.
		return _namespaces;
	}

	public void setNamespaces(List<TNamespace> namespaces) {
		_namespaces = namespaces;
	}


}
