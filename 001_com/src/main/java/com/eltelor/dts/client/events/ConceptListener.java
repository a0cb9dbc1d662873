package com.eltelor.dts.client.events;

import java.util.EventListener;

/**
 * Notification that a DTSConcept has changed
 */
public interface ConceptListener extends EventListener
{
	/**
	 * Receives ConceptEvent notifications. Several listeners can be chained through
	 * DTSEventMulticaster.
	 */
	public void conceptActionOccurred(ConceptEvent event);
}
