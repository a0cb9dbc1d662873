package com.eltelor.dtsserver.common.pubsub.message.namespacecreated;

import com.eltelor.common.rest.XmlTranslator;
import com.eltelor.dtsserver.types.TNamespace;

/**
 * Creates the Namespace Created message to be sent for DTS Listeners
 *
 */
public class DtsNamespaceCreatedMessageFactory {

	/**
	 * Builds the namespace-created listener XML with the package prefix stripped from class names.
	 * replaceAll takes a regex, so each dot in the prefix matches any character.
	 */
	public static String createMessage(TNamespace namespace) {

		// Create the Message Object
		DtsNamespaceCreatedMessage message = new DtsNamespaceCreatedMessage(namespace);
		
		//Push message object into XML
		String xml = XmlTranslator.toXml(message);

		//Clean up the XML, removing the fully qualified class name
		xml = xml.replaceAll("com.eltelor.dtsserver.common.pubsub.message.namespacecreated.", "");

		return xml;
	}
}
