package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TSynonym;

import org.hl7.fhir.ValueSetConcept;

/**
 * Wrapper around a ValueSetConcept or TOntylogConcept. One of these is NULL.
 * 
 *
 */
public class ComposeConcept {

	ValueSetConcept vsConcept;
	TOntylogConcept dtsConcept;

	/**
	 * Constructor given ValueSetConcept.
	 * 
	 * @param vsconcept
	 */
	public ComposeConcept(ValueSetConcept vsconcept) {
		vsConcept = vsconcept;
		dtsConcept = null;
	}

	public ComposeConcept(TOntylogConcept con, boolean b) {
	}

	public TOntylogConcept getDtsConcept() {
		return dtsConcept;
	}

	public void setDtsConcept(TOntylogConcept concept) {
		dtsConcept = concept;
	}

	public ValueSetConcept getVsConcept() {
		return vsConcept;
	}
	
	@Override
	public String toString() {
		if (vsConcept == null) {
			return "ComposeConcept display='" + (dtsConcept == null ? "" : dtsConcept.getName()) + "'";
		}
		return "ComposeConcept code='" + vsConcept.getCode().getValue() + "' display='"
				+ (vsConcept.getDisplay() == null ? "" : vsConcept.getDisplay().getValue()) + "'";
	}
	
	
	/**
	 * Return the preferred synonym's name, or the concept name if there is none.
	 * 
	 * @return
	 */
	static String xgetDisplayName(TOntylogConcept con) {
		for (TSynonym synonym : con.getSynonyms()) {
			if (synonym.isPreferred()) {
				return (synonym.getTerm().getName());
			}
		}
		return (con.getName());
	}

}
