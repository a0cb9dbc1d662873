package com.eltelor.dtsserver.common.pubsub.message.namespaceversioncreated;

import com.eltelor.common.rest.XmlTranslator;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;

public class DtsNamespaceVersionCreatedMessageFactory {

	/**
	 * Builds the version-created listener XML. Both arguments must be non-null. The package prefix
	 * is removed with a regex, where each dot matches any character.
	 */
	public static String getMessage(TNamespace namespace, TContentVersion version) {
		
		//Create the Message Object
		DtsNamespaceVersionCreatedMessage message = new DtsNamespaceVersionCreatedMessage(namespace, version);
		
		//Push message object into XML
		String xml = XmlTranslator.toXml(message);

		//Clean up the XML, removing the fully qualified class name
		xml = xml.replaceAll("com.eltelor.dtsserver.common.pubsub.message.namespaceversioncreated.", "");
		
		return xml;
	}

}
