/*
 * Gives subclasses a namespace-aware SAX reader whose content and error callbacks come back to the
 * subclass itself.
 */
package com.eltelor.common.xml;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX result parsers: a namespace aware reader that reports to this handler.
 */
public class BasicResultParser extends DefaultHandler {

	private XMLReader reader;

	public XMLReader getXMLReader() throws SAXException {
		// Built on the first call and kept, so later calls return the same reader with its
		// handlers already set; a ParserConfigurationException surfaces as a SAXException.
		if (reader == null) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				reader = factory.newSAXParser().getXMLReader();
			} catch (ParserConfigurationException e) {
				throw new SAXException(e);
			}
			reader.setContentHandler(this);
			reader.setErrorHandler(this);
		}
		return reader;
	}
}
