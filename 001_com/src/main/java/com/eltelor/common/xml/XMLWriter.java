/*
 * Serializes a DOM document to a string through an identity Transformer, indented by two spaces
 * when formatting is on, and keeps the document's DOCTYPE system id.
 */
package com.eltelor.common.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a DOM document as XML text; toString() gives the text.
 */
public class XMLWriter {

	private final Document document;
	private boolean formatted;

	public XMLWriter(Document document) {
		this.document = document;
	}

	/**
	 * Whether the output is indented, one element a line.
	 */
	public void setFormattedOutput(boolean formatted) {
		this.formatted = formatted;
	}

	public String toString() {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, formatted ? "yes" : "no");
			if (formatted) {
				// The indent width is set through the Apache extension property, since INDENT
				// alone only switches indenting on.
				t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			}
			// A DOMSource transform does not carry the DOCTYPE over by itself; without copying the
			// system id, the written XML would lose its DTD reference.
			if (document.getDoctype() != null && document.getDoctype().getSystemId() != null) {
				t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, document.getDoctype().getSystemId());
			}
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(document), new StreamResult(out));
			return out.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}
}
