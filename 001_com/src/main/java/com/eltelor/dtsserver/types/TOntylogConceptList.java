/*
 * Root XML element that wraps a list of Ontylog concepts. The anonymous type name "" means no
 * named schema type is produced, and each entry is written as a repeated concepts element.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"concepts"
})
@XmlRootElement(name="TOntylogConceptList", namespace="http://eltelor.com/dtsserver/types")
public class TOntylogConceptList implements Serializable {
	private List<TOntylogConcept> _concepts;

	@XmlElement(name="concepts", namespace="http://eltelor.com/dtsserver/types")
	public List<TOntylogConcept> getConcepts() {
		// Returns null until setConcepts is called, because nothing is created here, unlike the
		// lazy list getters on TOntylogConcept itself.
		return _concepts;
	}

	public void setConcepts(List<TOntylogConcept> concepts) {
		_concepts = concepts;
	}


}
