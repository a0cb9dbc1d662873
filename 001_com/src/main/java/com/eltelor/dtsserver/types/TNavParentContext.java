/*
 * Pairs a focus concept with its parent nodes, bound to XML as focus followed by repeated parents
 * elements.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TNavParentContext", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"focus",
		"parents"
})

public class TNavParentContext implements Serializable {
	private TOntylogConcept _focus;
	private List<TConceptNode> _parents;

	@XmlElement(name="focus", namespace="http://eltelor.com/dtsserver/types")
	public TOntylogConcept getFocus() {
		return _focus;
	}

	public void setFocus(TOntylogConcept focus) {
		_focus = focus;
	}

	@XmlElement(name="parents", namespace="http://eltelor.com/dtsserver/types")
	public List<TConceptNode> getParents() {
		// Created on first read, so callers and JAXB can add parents directly to the returned
		// list, which is the stored field. setParents replaces it with the caller's own list
		// instance.
		if (_parents == null) {
			_parents = new ArrayList<TConceptNode>();
		}
		return _parents;
	}

	public void setParents(List<TConceptNode> parents) {
		_parents = parents;
	}


}
