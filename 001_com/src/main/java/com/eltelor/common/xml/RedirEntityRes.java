package com.eltelor.common.xml;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves DTD system ids to copies on the class path, so no parser goes to the network. A system
 * id that is not in the catalog is resolved by its file name against the catalog's entries.
 */
public class RedirEntityRes implements EntityResolver {

	private final Map<String, URL> bySystemId = new HashMap<>();
	private final Map<String, URL> byFileName = new HashMap<>();

	/**
	 * Maps a system id to the file shipped beside the class.
	 */
	public void addToCatalog(String systemId, Class resourceClass, String fileName) {
		URL url = resourceClass.getResource(fileName);
		bySystemId.put(systemId, url);
		byFileName.put(fileName, url);
	}

	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		URL url = bySystemId.get(systemId);
		if (url == null && systemId != null) {
			url = byFileName.get(systemId.substring(systemId.lastIndexOf('/') + 1));
		}
		if (url == null) {
			throw new SAXException("No local copy of '" + systemId + "' in the catalog");
		}
		InputSource source = new InputSource(url.openStream());
		source.setSystemId(url.toExternalForm());
		return source;
	}
}
