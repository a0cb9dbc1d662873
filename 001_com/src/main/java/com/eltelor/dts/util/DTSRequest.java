/*
 * Carries a request type and a parameter map, and turns the whole object into an XML envelope and
 * back. toXML serializes this object with either XStream or the JavaBeans XMLEncoder, replaces
 * control characters, and wraps the result in CDATA inside processDTSRequest with serializer and
 * message elements. getRequest reads those two elements from a parsed DOM and picks the matching
 * decoder from the serializer text. The serializer choice is read from a system property when the
 * object is built.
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
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;

/**
 * Utility data class which encapsulates DTS request fields.
 *  
 */
public class DTSRequest implements Serializable {

	private String requestType; 
	/**
	 * Set from the api.xml.serializer system property when the object is built and never changed
	 * here; only the exact value xstream selects XStream, and any other value takes the XMLEncoder
	 * path.
	 */
	private String serializer = System.getProperty("api.xml.serializer", "default"); // could be one of: default, xstream
	
	public static final String TAG = "processDTSRequest";
	/**
	 * Raw map, so any key and value types are accepted; setParameterMap replaces the reference
	 * rather than copying entries into it.
	 */
	private Map parameterMap = new HashMap();
	
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	
	public String getRequestType() {
		return requestType;
	}
	
	public void setParameter(Object key, Object value) {
		parameterMap.put(key, value);
	}
	public Object getParameter(Object key) {
		return parameterMap.get(key);
	}
	public Map getParameterMap() {
		return parameterMap;
	}
	public void setParameterMap(Map map) {
		this.parameterMap = map;
	}
	
	public String getSerializer() {
		return serializer;
	}
	
	/**
	 * Decodes a request from the envelope that toXML writes; any serializer text other than
	 * xstream is decoded with XMLDecoder.
	 */
	public static DTSRequest getRequest(Document doc) throws TransformerException {
		DTSRequest request;

		XObject serializerNode = XPathAPI.eval(doc,
				"/processDTSRequest/serializer/text()");
		XObject messageNode = XPathAPI.eval(doc,
				"/processDTSRequest/message/text()");
		String serializer = serializerNode.str();

		if ("xstream".equals(serializer)) {
			XStream xstream = new XStream(new XppDriver());
			// Limits the accepted types to the XStream default permissions plus classes under the
			// application package tree.
			XStream.setupDefaultSecurity(xstream);
			xstream.allowTypesByWildcard(new String[] {"com.eltelor.**"});
			request = (DTSRequest) xstream.fromXML(messageNode.str());
		} else {
		  // Reads the message as UTF-8, matching the encoding that toXML declares in its prolog.
		  ByteArrayInputStream byteIn = new ByteArrayInputStream(messageNode.str().getBytes(StandardCharsets.UTF_8));
      XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(byteIn));
      request = (DTSRequest) decoder.readObject();
		}

		return request;
	}
	
	public String toXML() throws IOException {
		String xmlString;

		// This branch choice must agree with the one in getRequest, or the receiving side cannot
		// decode the message.
		if ("xstream".equals(serializer)) {
			XStream xstream = new XStream(new XppDriver());
			xmlString = xstream.toXML(this);
		} else {

			ByteArrayOutputStream bo = null;
			XMLEncoder encoder = null;
			bo = new ByteArrayOutputStream();
			encoder = new XMLEncoder(new BufferedOutputStream(bo));

			encoder.writeObject(this);
			// Closing the encoder flushes the buffered stream; reading the byte array before this
			// would give incomplete XML.
			encoder.close();
			bo.close();
			xmlString = new String(bo.toByteArray(), StandardCharsets.UTF_8);
		}

		String query = "";
		query += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		query += "<processDTSRequest>";
		// The serializer name goes into the envelope so the reader can choose the same decoding
		// mechanism.
		query += "<serializer>" + serializer + "</serializer>";
		query += "<message>";
		// Control characters are replaced with spaces before CDATA wrapping, since they are not
		// allowed in XML text.
		xmlString = DTSXMLFactory.replaceControlChars(xmlString, ' ');
		query += XML.asCdata(xmlString);
		query += "</message>";
		query += "</processDTSRequest>";

		return query;
	}
	
}
