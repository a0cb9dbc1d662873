package com.eltelor.dts.fhir.parser.conceptmap;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;

import java.util.Objects;

import org.hl7.fhir.ConceptMap;
import org.hl7.fhir.ConceptMapElement;
import org.hl7.fhir.ConceptMapGroup;
import org.hl7.fhir.ConceptMapTarget;

/**
 * Reads the values of a FHIR ConceptMap and of its groups, elements and targets; a getter gives
 * null for a missing value.
 */
public class ConceptMapParser {

	private final ConceptMap conceptMap;

	public ConceptMapParser(ConceptMap conceptMap) {
		this.conceptMap = conceptMap;
	}

	public ConceptMap getConceptMap() {
		return conceptMap;
	}

	public String getId() {
		return conceptMap.getId() == null ? null : conceptMap.getId().getValue();
	}

	/**
	 * @return the last path segment of the url, e.g. "abc" for "http://host/fhir/ConceptMap/abc"
	 */
	public String getIdFromUrl() {
		if (conceptMap.getUrl() == null || conceptMap.getUrl().getValue() == null) {
			return null;
		}
		String url = conceptMap.getUrl().getValue();
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public String getVersion() {
		return conceptMap.getVersion() == null ? null : conceptMap.getVersion().getValue();
	}

	/**
	 * @return the group with exactly these systems and versions, or null
	 */
	public ConceptMapGroup getGroup(String sourceSystem, String sourceVersion, String targetSystem, String targetVersion) {
		for (ConceptMapGroup group : conceptMap.getGroup()) {
			if (Objects.equals(sourceSystem, getSourceSystem(group)) && Objects.equals(sourceVersion, getSourceVersion(group))
					&& Objects.equals(targetSystem, getTargetSystem(group)) && Objects.equals(targetVersion, getTargetVersion(group))) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Adds a group with these systems and versions (a null value is left out).
	 */
	public ConceptMapGroup addGroup(String sourceSystem, String sourceVersion, String targetSystem, String targetVersion) {
		ConceptMapGroup group = new ConceptMapGroup();
		if (sourceSystem != null) {
			group.setSource(FhirXmlUtil.getUri(sourceSystem));
		}
		if (sourceVersion != null) {
			group.setSourceVersion(FhirXmlUtil.createString(sourceVersion));
		}
		if (targetSystem != null) {
			group.setTarget(FhirXmlUtil.getUri(targetSystem));
		}
		if (targetVersion != null) {
			group.setTargetVersion(FhirXmlUtil.createString(targetVersion));
		}
		conceptMap.getGroup().add(group);
		return group;
	}

	public static String getSourceSystem(ConceptMapGroup group) {
		return group.getSource() == null ? null : group.getSource().getValue();
	}

	public static String getSourceVersion(ConceptMapGroup group) {
		return group.getSourceVersion() == null ? null : group.getSourceVersion().getValue();
	}

	public static String getTargetSystem(ConceptMapGroup group) {
		return group.getTarget() == null ? null : group.getTarget().getValue();
	}

	public static String getTargetVersion(ConceptMapGroup group) {
		return group.getTargetVersion() == null ? null : group.getTargetVersion().getValue();
	}

	public static String getCode(ConceptMapElement element) {
		return element.getCode() == null ? null : element.getCode().getValue();
	}

	public static String getCode(ConceptMapTarget target) {
		return target.getCode() == null ? null : target.getCode().getValue();
	}

	/**
	 * @return the name of the equivalence constant, e.g. "EQUIVALENT", or null
	 */
	public static String getEquivalence(ConceptMapTarget target) {
		if (target.getEquivalence() == null || target.getEquivalence().getValue() == null) {
			return null;
		}
		return target.getEquivalence().getValue().name();
	}

	public static String getComment(ConceptMapTarget target) {
		return target.getComment() == null ? null : target.getComment().getValue();
	}
}
