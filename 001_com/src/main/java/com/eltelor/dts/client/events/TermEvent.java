package com.eltelor.dts.client.events;

import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.term.Term;

/**
 * Event object for term action occurred.
 */
public class TermEvent extends DataChangeEvent
{
	private TermAttributeChange attributeChange = null;

	/**
	 * attributeChange may be null. The affected check then only compares the event's own term.
	 */
	public TermEvent(Object source, Term term, int eventType, TermAttributeChange attributeChange)
	{
		super(source, term, eventType);
		this.attributeChange = attributeChange;
	}

	public Term getTerm()
	{
		return (Term) getChangedData();
	}

	/**
	 * Determine if a particular term is affected by this event: it is the event's term, or on a
	 * change (MODIFY) the target of an association that was added, deleted or modified.
	 *
	 * @return true, if the given term is affected by this event
	 */
	public boolean isTermAffected(Term term)
	{
		if (isSameTerm(getTerm(), term))
		{
			return true;
		}
		if (getEventType() == MODIFY && attributeChange != null
				&& attributeChange.getAttributeType() == TermAttributeChange.ASSOCIATION)
		{
			TermAssociation newAssoc = (TermAssociation) attributeChange.getNewAttribute();
			TermAssociation oldAssoc = (TermAssociation) attributeChange.getOldAttribute();
			if (newAssoc != null && isSameTerm(newAssoc.getToTerm(), term))
			{
				return true;
			}
			if (oldAssoc != null && isSameTerm(oldAssoc.getToTerm(), term))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean isSameTerm(Term a, Term b)
	{
		return a != null && a.getId() == b.getId() && a.getNamespaceId() == b.getNamespaceId();
	}
}
