/*
 * Full concept view that extends TConcept with a kind, a primitive flag, seven lists of related
 * concepts and roles, and four counts. JAXB reads and writes them through the annotated getters in
 * propOrder order, after the inherited elements. Each list getter creates an empty ArrayList on
 * first read and returns the stored list itself, so adding to the result changes the concept. The
 * counts are plain ints with no link to the lists.
 */
package com.eltelor.dtsserver.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TOntylogConcept", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"kind",
		"primitive",
		"subconcepts",
		"superconcepts",
		"roles",
		"inverseRoles",
		"definingConcepts",
		"definingRoles",
		"inverseDefiningConcepts",
		"numberOfSpecifiedSubconcepts",
		"numberOfSpecifiedSuperconcepts",
		"numberOfSpecifiedInverseRoles",
		"numberOfSpecifiedRoles"
})

public class TOntylogConcept extends TConcept {
	// Null until set; while null, the kind element is left out of the XML.
	private TKind _kind;
	// False by default, and always written because it is a primitive.
	private boolean _primitive;
	private List<TConceptNav> _subconcepts;
	private List<TConceptNav> _superconcepts;
	private List<TRole> _roles;
	private List<TRole> _inverseRoles;
	private List<TConceptNav> _definingConcepts;
	private List<TRole> _definingRoles;
	private List<TConceptNav> _inverseDefiningConcepts;
	private int _numberOfSpecifiedSubconcepts;
	private int _numberOfSpecifiedSuperconcepts;
	private int _numberOfSpecifiedInverseRoles;
	private int _numberOfSpecifiedRoles;

	@XmlElement(name="kind", namespace="http://eltelor.com/dtsserver/types")
	public TKind getKind() {
		return _kind;
	}

	public void setKind(TKind kind) {
		_kind = kind;
	}

	@XmlElement(name="primitive", namespace="http://eltelor.com/dtsserver/types")
	public boolean isPrimitive() {
		return _primitive;
	}

	public void setPrimitive(boolean primitive) {
		_primitive = primitive;
	}

	// After this call the list is not null unless setSubconcepts(null) replaces it. setSubconcepts
	// stores the caller's list instance without copying it, so later changes the caller makes show
	// up here.
	@XmlElement(name="subconcepts", namespace="http://eltelor.com/dtsserver/types")
	public List<TConceptNav> getSubconcepts() {
		if (_subconcepts == null) {
			_subconcepts = new ArrayList<TConceptNav>();
		}
		return _subconcepts;
	}

	public void setSubconcepts(List<TConceptNav> subconcepts) {
		_subconcepts = subconcepts;
	}

	@XmlElement(name="superconcepts", namespace="http://eltelor.com/dtsserver/types")
	public List<TConceptNav> getSuperconcepts() {
		if (_superconcepts == null) {
			_superconcepts = new ArrayList<TConceptNav>();
		}
		return _superconcepts;
	}

	public void setSuperconcepts(List<TConceptNav> superconcepts) {
		_superconcepts = superconcepts;
	}

	// Roles and inverse roles are held in separate lists, and nothing here fills one from the
	// other.
	@XmlElement(name="roles", namespace="http://eltelor.com/dtsserver/types")
	public List<TRole> getRoles() {
		if (_roles == null) {
			_roles = new ArrayList<TRole>();
		}
		return _roles;
	}

	public void setRoles(List<TRole> roles) {
		_roles = roles;
	}

	@XmlElement(name="inverseRoles", namespace="http://eltelor.com/dtsserver/types")
	public List<TRole> getInverseRoles() {
		if (_inverseRoles == null) {
			_inverseRoles = new ArrayList<TRole>();
		}
		return _inverseRoles;
	}

	public void setInverseRoles(List<TRole> inverseRoles) {
		_inverseRoles = inverseRoles;
	}

	@XmlElement(name="definingConcepts", namespace="http://eltelor.com/dtsserver/types")
	public List<TConceptNav> getDefiningConcepts() {
		if (_definingConcepts == null) {
			_definingConcepts = new ArrayList<TConceptNav>();
		}
		return _definingConcepts;
	}

	public void setDefiningConcepts(List<TConceptNav> definingConcepts) {
		_definingConcepts = definingConcepts;
	}

	@XmlElement(name="definingRoles", namespace="http://eltelor.com/dtsserver/types")
	public List<TRole> getDefiningRoles() {
		if (_definingRoles == null) {
			_definingRoles = new ArrayList<TRole>();
		}
		return _definingRoles;
	}

	public void setDefiningRoles(List<TRole> definingRoles) {
		_definingRoles = definingRoles;
	}

	// This list has no setter, so it is filled by adding to the list returned here; JAXB can
	// populate a getter-only collection in the same way on unmarshal.
	@XmlElement(name="inverseDefiningConcepts", namespace="http://eltelor.com/dtsserver/types")
	public List<TConceptNav> getInverseDefiningConcepts() {
		if (_inverseDefiningConcepts == null) {
			_inverseDefiningConcepts = new ArrayList<TConceptNav>();
		}
		return _inverseDefiningConcepts;
	}

	// Stored apart from the subconcepts list. For example, setNumberOfSpecifiedSubconcepts(12)
	// leaves getSubconcepts().size() at 0, so neither value can be derived from the other.
	@XmlElement(name="numberOfSpecifiedSubconcepts", namespace="http://eltelor.com/dtsserver/types")
	public int getNumberOfSpecifiedSubconcepts() {
		return _numberOfSpecifiedSubconcepts;
	}

	public void setNumberOfSpecifiedSubconcepts(int numberOfSpecifiedSubconcepts) {
		_numberOfSpecifiedSubconcepts = numberOfSpecifiedSubconcepts;
	}

	@XmlElement(name="numberOfSpecifiedSuperconcepts", namespace="http://eltelor.com/dtsserver/types")
	public int getNumberOfSpecifiedSuperconcepts() {
		return _numberOfSpecifiedSuperconcepts;
	}

	public void setNumberOfSpecifiedSuperconcepts(int numberOfSpecifiedSuperconcepts) {
		_numberOfSpecifiedSuperconcepts = numberOfSpecifiedSuperconcepts;
	}

	// Like the other three counts, an int that defaults to 0 and is always marshalled; the setters
	// store negative values unchanged.
	@XmlElement(name="numberOfSpecifiedInverseRoles", namespace="http://eltelor.com/dtsserver/types")
	public int getNumberOfSpecifiedInverseRoles() {
		return _numberOfSpecifiedInverseRoles;
	}

	public void setNumberOfSpecifiedInverseRoles(int numberOfSpecifiedInverseRoles) {
		_numberOfSpecifiedInverseRoles = numberOfSpecifiedInverseRoles;
	}

	@XmlElement(name="numberOfSpecifiedRoles", namespace="http://eltelor.com/dtsserver/types")
	public int getNumberOfSpecifiedRoles() {
		return _numberOfSpecifiedRoles;
	}

	public void setNumberOfSpecifiedRoles(int numberOfSpecifiedRoles) {
		_numberOfSpecifiedRoles = numberOfSpecifiedRoles;
	}


}
