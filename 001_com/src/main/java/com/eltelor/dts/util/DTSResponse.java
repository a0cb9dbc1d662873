/*
 * Wraps a single result value and carries it as XML in the same envelope shape the request class
 * uses, under a response root. toXML encodes this object with XStream or XMLEncoder according to
 * the serializer field, puts a prolog first, and places the cleaned text in CDATA. getResponse
 * reads serializer and message back from a DOM and decodes with the matching mechanism. Unlike the
 * request, the serializer starts as default and is changed through a setter.
 */
package com.eltelor.dts.util;

import com.eltelor.common.xml.XML;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;

/**
 * Utility data class which encapsulates DTS response data fields.
 *  
 */
public class DTSResponse implements Serializable {

	private Object value;

	/**
	 * Must be set before toXML is called; only the exact string xstream switches to XStream.
	 */
	private String serializer = "default"; // could be one of: default, xstream
	
	public static final String TAG = "response";
	
	public void setValue(Object value) {
		this.value = value;
	}
	
	public Object getValue() {
		return value;
	}
	
	public String getSerializer() {
		return serializer;
	}
	public void setSerializer(String serializer) {
		this.serializer = serializer;
	}
	
	public static DTSResponse getResponse(Document doc) throws TransformerException {
		DTSResponse response;

		XObject serializerNode = XPathAPI.eval(doc, "/response/serializer/text()");
		XObject messageNode = XPathAPI.eval(doc, "/response/message/text()");
		String serializer = serializerNode.str();

		// Only the exact serializer text xstream uses XStream, restricted to its default
		// permissions plus the application package tree; anything else goes to XMLDecoder.
		if ("xstream".equals(serializer)) {
			XStream xstream = new XStream(new XppDriver());
			XStream.setupDefaultSecurity(xstream);
			xstream.allowTypesByWildcard(new String[] {"com.eltelor.**"});
			response = (DTSResponse) xstream.fromXML(messageNode.str());
		} else {
		  // Takes the bytes with the platform default charset, the same one toXML uses when it
		  // builds the string.
		  ByteArrayInputStream byteIn = new ByteArrayInputStream(messageNode.str().getBytes());
      XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(byteIn));
      response = (DTSResponse) decoder.readObject();
		}

		return response;
	}
	
	public String toXML() throws IOException {
		String xmlString;

		if ("xstream".equals(serializer)) {
			XStream xstream = new XStream(new XppDriver());
			xmlString = xstream.toXML(this);
		} else {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(bo));
			encoder.writeObject(this);
			// Closing the encoder flushes the buffered output, so the bytes are complete before
			// they are read.
			encoder.close();
			bo.close();
			xmlString = new String(bo.toByteArray());
		}

		String query = "";
		// The prolog is built from TAG, so it names the response root element written right after
		// it.
		query += XML.createProlog(TAG,
				"http://eltelor.com/dtd/apelonserver/admin/result.dtd", false);
		query += "<response>";
		query += "<serializer>" + getSerializer() + "</serializer>";
		query += "<message>";
		xmlString = DTSXMLFactory.replaceControlChars(xmlString, ' ');
		query += XML.asCdata(xmlString);
		query += "</message>";
		query += "</response>";

		return query;
	}	
	
}
