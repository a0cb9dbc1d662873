/*
 * Bound base type that adds a required code and two revision dates to TBasicObject. Subclasses
 * append their own elements after these three, and the setters store values unchecked.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * XmlSeeAlso registers the listed subclasses with any JAXB context built for TObject. A property
 * typed TObject can therefore marshal and unmarshal them using xsi:type.
 */
@XmlType(name = "TObject", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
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
public class TObject extends TBasicObject implements Serializable {
	private String _code;
	private Calendar _revisionIn;
	private Calendar _revisionOut;

	@XmlElement(name="code", namespace="http://eltelor.com/dtsserver/types", required = true)
	public String getCode() {
		return _code;
	}

	public void setCode(String code) {
		_code = code;
	}

	// Both revision dates pass through Adapter1 during binding. The setters do not compare them,
	// so revisionIn and revisionOut can be set in any order or left null.
	@XmlElement(name="revisionIn", namespace="http://eltelor.com/dtsserver/types")
	@XmlJavaTypeAdapter(Adapter1.class)
	public Calendar getRevisionIn() {
		return _revisionIn;
	}

	public void setRevisionIn(Calendar revisionIn) {
		_revisionIn = revisionIn;
	}

	@XmlElement(name="revisionOut", namespace="http://eltelor.com/dtsserver/types")
	@XmlJavaTypeAdapter(Adapter1.class)
	public Calendar getRevisionOut() {
		return _revisionOut;
	}

	public void setRevisionOut(Calendar revisionOut) {
		_revisionOut = revisionOut;
	}


}
