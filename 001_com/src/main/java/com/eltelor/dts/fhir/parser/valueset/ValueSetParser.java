package com.eltelor.dts.fhir.parser.valueset;

import org.hl7.fhir.Identifier;
import org.hl7.fhir.PublicationStatus;
import org.hl7.fhir.PublicationStatusList;
import org.hl7.fhir.ValueSet;

/**
 * Reads and sets values of a FHIR ValueSet; a getter gives null for a missing value.
 */
public class ValueSetParser {

	private final ValueSet valueSet;

	public ValueSetParser(ValueSet valueSet) {
		this.valueSet = valueSet;
	}

	public String getId() {
		return valueSet.getId() == null ? null : valueSet.getId().getValue();
	}

	public String getUrl() {
		return valueSet.getUrl() == null ? null : valueSet.getUrl().getValue();
	}

	public String getName() {
		return valueSet.getName() == null ? null : valueSet.getName().getValue();
	}

	/**
	 * @return the first identifier, or null
	 */
	public Identifier getIdentifier() {
		return valueSet.getIdentifier().isEmpty() ? null : valueSet.getIdentifier().get(0);
	}

	public PublicationStatusList getStatus() {
		return valueSet.getStatus() == null ? null : valueSet.getStatus().getValue();
	}

	public void setStatus(PublicationStatusList status) {
		PublicationStatus value = new PublicationStatus();
		value.setValue(status);
		valueSet.setStatus(value);
	}
}
