/*
 * Prints selected complex elements of a ValueSet to standard output: name, id, narrative text, the
 * first identifier, contacts with their telecom points, and status. Each element is checked for
 * null before it is printed, and missing optional parts of the identifier and contact points print
 * as empty strings. The class keeps no state.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import java.util.List;

import org.hl7.fhir.ContactDetail;
import org.hl7.fhir.ContactPoint;
import org.hl7.fhir.ContactPointSystem;
import org.hl7.fhir.ContactPointUse;
import org.hl7.fhir.Id;
import org.hl7.fhir.Identifier;
import org.hl7.fhir.IdentifierUse;
import org.hl7.fhir.Narrative;
import org.hl7.fhir.NarrativeStatus;
import org.hl7.fhir.PublicationStatus;
import org.hl7.fhir.Reference;
import org.hl7.fhir.ValueSet;

/**
 * Prints the complex attributes of a ValueSet.
 * 
 *
 */
public class FhirAttributeAnalyzer {
	/**
	 * Display the analyzed attributes.
	 * 
	 */
	static void displayAttributes(ValueSet valueSet) {

		System.out.println("Complex Attributes for '" + (valueSet.getName() == null ? "" : valueSet.getName().getValue()));

		if (valueSet.getId() != null) {
			Id id = valueSet.getId();
			System.out.println("Id:" + id.getValue());
		}
		if (valueSet.getText() != null) {
			Narrative text = valueSet.getText();
			NarrativeStatus status = text.getStatus();
			System.out.println("Text:" + status.getValue());
			// Each item in the narrative div is printed through its toString, indented.
			for (Object o : text.getDiv().getContent()) {
				System.out.println("  " + o);
			}
		}
		if (valueSet.getIdentifier() != null) {

			Identifier id = null;
			// Only the first identifier is printed; an empty list prints nothing.
			if (valueSet != null && valueSet.getIdentifier() != null && valueSet.getIdentifier().size() > 0) {
				id = valueSet.getIdentifier().get(0);
				Reference ref = id.getAssigner();
				id.getPeriod();
				IdentifierUse use = id.getUse();
				// Assigner display and reference, system and use are each null-checked on their
				// own, so one missing part does not hide the others.
				System.out.println("Identifier: value='" + (id.getValue() == null ? "" : id.getValue().getValue())
						+ "' display='" + (ref == null || ref.getDisplay() == null ? "" : ref.getDisplay().getValue()) + "' ref='"
						+ (ref == null || ref.getReference() == null ? "" : ref.getReference().getValue()) + "' uri='"
						+ (id.getSystem() == null ? "" : id.getSystem().getValue()) + "' use='"
						+ (use == null ? "" : use.getValue()) + "'");

			}

		}
		if (valueSet.getContact() != null) {
			// The count is printed before the contacts, so an empty list shows "(0)" and nothing
			// more.
			System.out.println("Contact: (" + valueSet.getContact().size() + ")");
			List<ContactDetail> contacts = valueSet.getContact();
			for (ContactDetail contact : contacts) {
				if (contact.getName() != null) {
					System.out.println("  Name:" + contact.getName().getValue());
				}
				List<ContactPoint> points = contact.getTelecom();
				for (ContactPoint point : points) {
					point.getPeriod();
					ContactPointSystem system = point.getSystem();
					ContactPointUse use = point.getUse();
					System.out.println("    system='" + (system == null ? "" : system.getValue()) + "' use='"
							+ (use == null ? "" : use.getValue()) + "' value='"
							+ (point.getValue() == null ? "" : point.getValue().getValue()) + "'");
				}
			}
		}

		if (valueSet.getStatus() != null) {
			PublicationStatus status = valueSet.getStatus();
			System.out.println("Status:" + status.getValue());
		}
	}
}
