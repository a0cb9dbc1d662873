/*
 * Holds the namespace id, id and name that JAXB types of this namespace share. They are exposed as
 * elements through the annotated getters and filled by plain setters.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Base type of every object referred to by namespace id, id and name. Its elements come before
 * those of any subclass.
 */
@XmlType(name = "TBasicObject", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"namespaceId",
		"id",
		"name"
})
@XmlSeeAlso({
		// Listing the subclasses lets JAXB bind them wherever this base type appears.
		TObject.class,
		TValidator.class
})
public class TBasicObject implements Serializable {
	// Both ids are primitive ints, so an id that was never set reads and marshals as 0.
	private int _namespaceId;
	private int _id;
	private String _name;

	@XmlElement(name="namespaceId", namespace="http://eltelor.com/dtsserver/types")
	public int getNamespaceId() {
		return _namespaceId;
	}

	public void setNamespaceId(int namespaceId) {
		_namespaceId = namespaceId;
	}

	@XmlElement(name="id", namespace="http://eltelor.com/dtsserver/types")
	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	@XmlElement(name="name", namespace="http://eltelor.com/dtsserver/types")
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

}
