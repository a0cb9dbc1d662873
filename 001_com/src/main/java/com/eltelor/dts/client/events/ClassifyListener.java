/*
 * Callback for receiving ClassifyEvent notifications.
 */
package com.eltelor.dts.client.events;

import java.util.EventListener;

public interface ClassifyListener extends EventListener
{
	public void classifyActionOccurred(ClassifyEvent event);
}
