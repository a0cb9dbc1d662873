package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Base type whose elements come before those of any mapped subclass. XmlSeeAlso registers the
 * listed subclasses with the JAXB context so xsi:type instances unmarshal to them. A new subclass
 * must be added there to be known through TObject.
 */
@XmlType(name = "TObject", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"namespaceId",
		"id",
		"name",
		"code",
		"revisionIn",
		"revisionOut"
})
@XmlSeeAlso({
		TAssociationType.class,
		TRoleType.class,
		TPropertyType.class,
		TQualifierType.class,
		TKind.class,
		TPropertiedObject.class,
		TTermItem.class,
		TConceptItem.class
})
public class TObject implements Serializable {
	private int _namespaceId;
	private int _id;
	private String _name;
	private String _code;
	// Revisions are opaque strings; nothing here parses or compares them.
	private String _revisionIn;
	private String _revisionOut;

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

	// code is required (minOccurs=1) in a generated schema, while name is not.
	@XmlElement(name="code", namespace="http://eltelor.com/dtsserver/types", required = true)
	public String getCode() {
		return _code;
	}

	public void setCode(String code) {
		_code = code;
	}

	@XmlElement(name="revisionIn", namespace="http://eltelor.com/dtsserver/types")
	public String getRevisionIn() {
		return _revisionIn;
	}

	public void setRevisionIn(String revisionIn) {
		_revisionIn = revisionIn;
	}

	@XmlElement(name="revisionOut", namespace="http://eltelor.com/dtsserver/types")
	public String getRevisionOut() {
		return _revisionOut;
	}

	public void setRevisionOut(String revisionOut) {
		_revisionOut = revisionOut;
	}


}
