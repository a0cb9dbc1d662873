/*
 * Pairs a focus concept with its child nodes, bound to XML as focus followed by repeated children
 * elements.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names the Java property childrens, which comes from getChildrens, while the XML
 * element itself is called children. Renaming the getter requires updating this entry too.
 */
@XmlType(name = "TNavChildContext", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"focus",
		"childrens"
})

public class TNavChildContext implements Serializable {
	private TOntylogConcept _focus;
	private List<TConceptNode> _children;

	@XmlElement(name="focus", namespace="http://eltelor.com/dtsserver/types")
	public TOntylogConcept getFocus() {
		return _focus;
	}

	public void setFocus(TOntylogConcept focus) {
		_focus = focus;
	}

	@XmlElement(name="children", namespace="http://eltelor.com/dtsserver/types")
	public List<TConceptNode> getChildrens() {
		// Created on first read, so the result is not null unless setChildrens(null) follows.
		// Additions go straight into the stored list.
		if (_children == null) {
			_children = new ArrayList<TConceptNode>();
		}
		return _children;
	}

	public void setChildrens(List<TConceptNode> children) {
		_children = children;
	}


}
