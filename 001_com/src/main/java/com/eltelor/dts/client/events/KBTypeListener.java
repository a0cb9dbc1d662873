package com.eltelor.dts.client.events;

import java.util.EventListener;

/**
 * Notification that a knowledge base type has changed
 */
public interface KBTypeListener extends EventListener
{
	/**
	 * Receives KBTypeEvent notifications. Several listeners can be chained through
	 * DTSEventMulticaster.
	 */
	public void kbtypeActionOccurred(KBTypeEvent event);
}
