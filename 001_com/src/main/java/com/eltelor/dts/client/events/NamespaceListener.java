package com.eltelor.dts.client.events;

import java.util.EventListener;

/**
 * Notification that a Namespace has changed
 */
public interface NamespaceListener extends EventListener
{
	/**
	 * Receives NamespaceEvent notifications. Several listeners can be chained through
	 * DTSEventMulticaster.
	 */
	public void namespaceActionOccurred(NamespaceEvent event);
}
