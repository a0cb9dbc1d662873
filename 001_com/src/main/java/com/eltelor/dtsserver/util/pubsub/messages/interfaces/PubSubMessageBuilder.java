/*
 * Contract for objects that produce a publish/subscribe message as a string.
 */
package com.eltelor.dtsserver.util.pubsub.messages.interfaces;

public interface PubSubMessageBuilder {

	public String buildMessage();
}
