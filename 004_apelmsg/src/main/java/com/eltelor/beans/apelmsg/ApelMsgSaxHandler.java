/*
 * A SAX handler that scans a message XML file for one message id and builds an ApelMsg from its
 * text and info. getApelMsg calls populateMessage, which calls parseFile. parseFile loads the DTD,
 * installs a resolver and parses the InputSource given at construction. Character data is
 * collected in a buffer. Each end tag compares the buffered text with the id, and a match opens a
 * section in which text and info elements fill the message. The closing msg element then throws
 * EndElementException to stop the parse early, which populateMessage treats as success.
 */
package com.eltelor.beans.apelmsg;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.xml.BasicResultParser;
import com.eltelor.common.xml.XML;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * ApelMsgSaxHandler allows a specific message to be parsed from a message xml file
 */
public class ApelMsgSaxHandler extends BasicResultParser {

		
	/**
	 * Set once at construction and parsed by every lookup.
	 */
	private InputSource inputSource = null;
	private String current_str = null;
	private String dtd = null;
	private ApelMsg apelMsg = null;
    private String id = null;
	private String messageText = null;
	private String messageInfo = null;
	/**
	 * True from the element whose text matched the id until the closing msg tag.
	 */
	private boolean in_section = false;

	/**
	 * Holds all character data since the last end tag; characters may arrive in several chunks, so
	 * they are appended.
	 */
	StringBuffer input_buffer = new StringBuffer(128);

	
	protected ApelMsgSaxHandler(InputSource inputSource) {
		this.inputSource = inputSource;
	}
	


	/**
	 * apelMsg is cleared first so a lookup that finds no match returns null rather than a previous
	 * result.
	 */
	private void populateMessage(String id) {
		this.id = id;
		apelMsg = null;

		// IO and SAX errors are logged, leaving apelMsg null or holding whatever was set before
		// the failure.
		try {

			// Parse attribute document
			parseFile();

		} catch (EndElementException endElementEx) {
			// ok found it
		 
		} catch (IOException ioException) {
			Categories.dataIo().error("IOError in getProcessedMessage()", ioException);

		} catch (SAXException saxException) {
			Categories.dataIo().error("SAXError in getProcessedMessage()", saxException);

		}


	}


	/**
	 * getApelMsg(String id)
	 *
	 * @param id String
	 * @return ApelMsg, the processed  apelmsg
	 */
	public ApelMsg getApelMsg(String id) {
		populateMessage(id);
		return apelMsg;
	}

	////////////////////////////////////////////////////////////////////
	// Error Handling
	////////////////////////////////////////////////////////////////////

	/**
	 * fatalError(SAXParseException e)
	 *
	 * @param e SAXParseException
	 */
	public void fatalError(SAXParseException e) throws SAXException {
		// Fatal errors take the same path as recoverable ones, so any parse error is logged and
		// ends the parse.
		error(e);
	}

	/**
	 * error(SAXParseException e)
	 *
	 * @param e SAXParseException
	 */
	public void error(SAXParseException e) throws SAXException {
		Categories.dataClient().error("Error at line " + e.getLineNumber() + " column " + e.getColumnNumber(), e);
		// Rethrown with the line and column in the message; populateMessage catches it.
		throw new SAXException("Error at line " + e.getLineNumber() + " column " + e.getColumnNumber() + " " + e.getMessage(), e);
	}

	public void startDocument() throws SAXException {

	}

	public void startElement(String p1, String p2, String tagName, Attributes attributes) throws SAXException {

	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		current_str = new String(ch, start, length);
		input_buffer.append(current_str);
	}

	public void reset() throws SAXException {

	}

	public void endDocument() throws SAXException {
	}
	
	@SuppressWarnings("serial")
	private static class EndElementException extends SAXException {
		private final ApelMsgSaxHandler handler;

		public EndElementException(ApelMsgSaxHandler handler, String string) {
			super(string);
			this.handler = handler;
		}
	}

	public void endElement(String p1, String localName, String name) throws SAXException,EndElementException {
		// The buffer is replaced after each end tag so the next comparison sees only text since
		// this one.
		current_str = input_buffer.toString();
		input_buffer = new StringBuffer(128);
		// Any element whose text equals the id, ignoring case, starts the section, e.g. key
		// "LIB-1" matches text "lib-1".
		if(current_str.equalsIgnoreCase(id)){
			apelMsg = new ApelMsg();
			apelMsg.setId(id);
			in_section = true;

		}
		if (in_section) {
			if (localName.equals("text")) {
			   	 apelMsg.setText(current_str);

			}else if (localName.equals("info")) {
				apelMsg.setInfo(current_str);

			} else if (localName.equals("msg")) {
				in_section = false;
			   	// Throwing is what stops the parse at the first matching msg; the built message
			   	// stays in apelMsg.
			   	throw new EndElementException(this, "Element found");
			}

		}

	}
	public void parseFile() throws SAXException, IOException {

		// The DTD text is reloaded on every parse; only the Class lookup is cached in the static
		// field.
		dtd = XML.getDTD(apelMsgDtdClass != null ? apelMsgDtdClass : (apelMsgDtdClass =  classForName("com.eltelor.beans.apelmsg.ApelMsgDtd")), ApelMsgDtd.MESSAGE_FILE);

		// Ids ending in .XML are opened as files, ids ending in .DTD are served from the dtd
		// string, and others return null so the parser resolves them itself.
		getXMLReader().setEntityResolver(new EntityResolver() {

					public InputSource resolveEntity(String publicId, String systemId) {

						try {

							if (systemId.toUpperCase().endsWith(".XML")) {
								return new InputSource(new FileInputStream(systemId));
							} else if (systemId.toUpperCase().endsWith(".DTD")) {
								return new InputSource(new StringReader(dtd));
							}

						} catch (Exception e) {

							Categories.dataClient().error("Exception", e);
						}

						return null;
					}
		});

		getXMLReader().parse(inputSource);



	}
	static Class apelMsgDtdClass;
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError so the caller needs no checked
	 * handling.
	 */
	static Class classForName(String name) { 
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
