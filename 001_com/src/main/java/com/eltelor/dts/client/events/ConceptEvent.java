/*
 * Carries a concept change event and answers whether a given concept or term is touched by it,
 * matching on both id and namespace id. A concept matches if it is the event's own concept. For
 * MODIFY events with an attribute change, a concept also matches if it is the target of an added,
 * removed or changed association or role. A term matches only through a synonym in such a change.
 */
package com.eltelor.dts.client.events;

import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.term.Term;

/**
 * Event object for concept action occurred.
 */
public class ConceptEvent extends DataChangeEvent
{
	/**
	 * May be null; the affected checks then rely only on the event's own concept.
	 */
	private ConceptAttributeChange attributeChange = null;

	public ConceptEvent(Object source, DTSConcept concept, int eventType, ConceptAttributeChange attributeChange)
	{
		super(source, concept, eventType);
		this.attributeChange = attributeChange;
	}

	/**
	 * Get the attribute changed (if this is a concept modification event).
	 *
	 * @return a ConceptAttributeChange object, or null if none was given
	 */
	public ConceptAttributeChange getAttributeChange()
	{
		return attributeChange;
	}

	public DTSConcept getConcept()
	{
		return (DTSConcept) getChangedData();
	}

	/**
	 * Determine if a particular concept is affected by this event.
	 *
	 * @return true, if the given concept is affected by this event
	 */
	public boolean isConceptAffected(DTSConcept concept)
	{
		boolean isAffected = false;
		DTSConcept relatedCon = null;
		DTSConcept relatedCon2 = null;
		// A null event concept skips the direct match and leaves only the attribute checks.
		if (getConcept() != null)
		{
			// Identity is the pair of id and namespace id, so the same id in two namespaces is a
			// different concept.
			if (getConcept().getId() == concept.getId() && getConcept().getNamespaceId() == concept.getNamespaceId())
			{
				return true;
			}
		}

		// Only MODIFY events look inside the attribute change; for any other event type the direct
		// match is the only test.
		if (getEventType() == MODIFY && attributeChange != null)
		{
			int changeType = attributeChange.getChangeType();
			int attrType = attributeChange.getAttributeType();
			// NEW reads the new value, DELETE the old value and MODIFY both, so a re-pointed
			// association or role affects both its former and its current target.
			if (changeType == ConceptAttributeChange.NEW)
			{
				if (attrType == ConceptAttributeChange.ASSOCIATION)
				{
					// For associations the affected concept is the one at the to side; for roles
					// it is the value concept.
					ConceptAssociation conAssoc = (ConceptAssociation) attributeChange.getNewAttribute();
					if (conAssoc != null)
						relatedCon = conAssoc.getToConcept();
				} else if (attrType == ConceptAttributeChange.ROLE)
				{
					DTSRole role = (DTSRole) attributeChange.getNewAttribute();
					if (role != null)
						relatedCon = role.getValueConcept();
				}
			} else if (changeType == ConceptAttributeChange.DELETE)
			{
				if (attrType == ConceptAttributeChange.ASSOCIATION)
				{
					ConceptAssociation conAssoc = (ConceptAssociation) attributeChange.getOldAttribute();
					if (conAssoc != null)
						relatedCon = conAssoc.getToConcept();
				} else if (attrType == ConceptAttributeChange.ROLE)
				{
					DTSRole role = (DTSRole) attributeChange.getOldAttribute();
					if (role != null)
						relatedCon = role.getValueConcept();
				}

			} else if (changeType == ConceptAttributeChange.MODIFY)
			{
				if (attrType == ConceptAttributeChange.ASSOCIATION)
				{
					ConceptAssociation conAssoc = (ConceptAssociation) attributeChange.getNewAttribute();
					ConceptAssociation oldConAssoc = (ConceptAssociation) attributeChange.getOldAttribute();
					if (conAssoc != null)
						relatedCon = conAssoc.getToConcept();
					if (oldConAssoc != null)
						relatedCon2 = oldConAssoc.getToConcept();
				} else if (attrType == ConceptAttributeChange.ROLE)
				{
					DTSRole role = (DTSRole) attributeChange.getNewAttribute();
					DTSRole oldRole = (DTSRole) attributeChange.getOldAttribute();
					if (role != null)
						relatedCon = role.getValueConcept();
					if (oldRole != null)
						relatedCon2 = oldRole.getValueConcept();
				}
			}

			// Example: an association re-pointed from concept 5 to concept 7 in namespace 1 yields
			// relatedCon 7 and relatedCon2 5, so both concepts report true.
			if (relatedCon != null)
			{
				if (relatedCon.getId() == concept.getId() && relatedCon.getNamespaceId() == concept.getNamespaceId())
				{
					isAffected = true;
				}
			}
			if (relatedCon2 != null)
			{
				if (relatedCon2.getId() == concept.getId() && relatedCon2.getNamespaceId() == concept.getNamespaceId())
				{
					isAffected = true;
				}
			}
		}


		return isAffected;
	}

	/**
	 * Determine if a particular term is affected by this event.
	 *
	 * @return true, if the given term is affected by this event
	 */
	public boolean isTermAffected(Term term)
	{
		boolean isAffected = false;
		Term relatedTerm = null;
		Term relatedTerm2 = null;

		// Unlike isConceptAffected there is no direct match here, because the event carries a
		// concept, not a term.
		if (getEventType() == MODIFY && attributeChange != null)
		{
			int changeType = attributeChange.getChangeType();
			int attrType = attributeChange.getAttributeType();
			if (changeType == ConceptAttributeChange.NEW)
			{
				// Only synonym changes relate a term; any other attribute type leaves both
				// candidates null and the result false.
				if (attrType == ConceptAttributeChange.SYNONYM)
				{
					Synonym synonym = (Synonym) attributeChange.getNewAttribute();
					if (synonym != null)
						relatedTerm = synonym.getTerm();
				}
			} else if (changeType == ConceptAttributeChange.DELETE)
			{
				if (attrType == ConceptAttributeChange.SYNONYM)
				{
					Synonym synonym = (Synonym) attributeChange.getOldAttribute();
					if (synonym != null)
						relatedTerm = synonym.getTerm();
				}

			} else if (changeType == ConceptAttributeChange.MODIFY)
			{
				if (attrType == ConceptAttributeChange.SYNONYM)
				{
					Synonym synonym = (Synonym) attributeChange.getNewAttribute();
					Synonym oldSynonym = (Synonym) attributeChange.getOldAttribute();
					if (synonym != null)
						relatedTerm = synonym.getTerm();
					if (oldSynonym != null)
						relatedTerm2 = oldSynonym.getTerm();

				}
			}
			if (relatedTerm != null)
			{
				// As with concepts, a term matches only when both its id and its namespace id
				// agree.
				if (relatedTerm.getId() == term.getId() && relatedTerm.getNamespaceId() == term.getNamespaceId())
				{
					isAffected = true;
				}
			}
			if (relatedTerm2 != null)
			{
				if (relatedTerm2.getId() == term.getId() && relatedTerm2.getNamespaceId() == term.getNamespaceId())
				{
					isAffected = true;
				}
			}

		}

		return isAffected;
	}
}
