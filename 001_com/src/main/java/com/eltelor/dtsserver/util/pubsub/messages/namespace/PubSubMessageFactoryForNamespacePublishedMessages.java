/*
 * Implements PubSubMessageBuilder for namespace-published events; buildMessage returns a fixed
 * literal string.
 */
package com.eltelor.dtsserver.util.pubsub.messages.namespace;

import com.eltelor.dtsserver.util.pubsub.messages.interfaces.PubSubMessageBuilder;

public class PubSubMessageFactoryForNamespacePublishedMessages implements PubSubMessageBuilder {

	@Override
	public String buildMessage() {
		return "STILL NEED TO IMPLEMENT THIS BIT";
	}

}
