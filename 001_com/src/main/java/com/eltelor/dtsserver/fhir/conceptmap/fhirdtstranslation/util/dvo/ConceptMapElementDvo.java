package com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.util.dvo;

import com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.util.equivalence.Equivalence;

import java.util.Objects;

/**
 * One mapping of a FHIR ConceptMap: source system and code to target system and code, with its
 * equivalence and comment. Two mappings are equal when their source system:code and target
 * system:code are the same.
 */
public class ConceptMapElementDvo {

	private final String sourceSystem;
	private final String sourceCode;
	private final String targetSystem;
	private final String targetCode;
	private final Equivalence equivalence;
	private final String comment;

	public ConceptMapElementDvo(String sourceSystem, String sourceCode, String targetSystem, String targetCode,
			Equivalence equivalence, String comment) {
		this.sourceSystem = sourceSystem;
		this.sourceCode = sourceCode;
		this.targetSystem = targetSystem;
		this.targetCode = targetCode;
		this.equivalence = equivalence;
		this.comment = comment;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ConceptMapElementDvo)) {
			return false;
		}
		ConceptMapElementDvo other = (ConceptMapElementDvo) obj;
		return Objects.equals(sourceSystem, other.sourceSystem) && Objects.equals(sourceCode, other.sourceCode)
				&& Objects.equals(targetSystem, other.targetSystem) && Objects.equals(targetCode, other.targetCode);
	}

	@Override
	public int hashCode() {
		return Objects.hash(sourceSystem, sourceCode, targetSystem, targetCode);
	}
}
