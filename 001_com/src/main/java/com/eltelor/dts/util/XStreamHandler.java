/*
 * Converts message objects to XML and back with one class-wide XStream instance, which the static
 * block configures once. createMessageXML puts a fixed prolog before the serialized message.
 * createMessage skips everything before the first msg tag, which drops that prolog, and then
 * decodes the rest.
 */
package com.eltelor.dts.util;

import com.eltelor.common.xml.XML;
import com.eltelor.dts.common.DTSTransferObject;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

/**
 * Utility to allow transform of XStream objects
 * to XML, and also the reverse, convert an XML containing an XStream
 * object and create objects
 * 
 */
public class XStreamHandler {
	private static XStream xstream = 
		new XStream(new XppDriver());

	private static final String TAG = "msg"; 

	private static String xmlProlog =
		XML.createProlog(TAG, "http://eltelor.com/dtd/apelonserver/admin/result.dtd", false);
	
	static {
		// Aliases shorten element and field names, so both the writing side and the reading side
		// need the same aliases.
		xstream.alias("msg", DTSMessage.class);
		xstream.alias("dt", DTSTransferObject.class);
		xstream.aliasField("nsId", DTSTransferObject.class, "namespaceId");
		// Permissions start from none and then allow nulls, primitives, arrays, collections, maps,
		// strings, dates and the application's own package tree.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.addPermission(ArrayTypePermission.ARRAYS);
		xstream.allowTypeHierarchy(java.util.Collection.class);
		xstream.allowTypeHierarchy(java.util.Map.class);
		xstream.allowTypes(new Class[] {String.class, java.util.Date.class});
		xstream.allowTypesByWildcard(new String[] {"com.eltelor.**"});
	}

  public static void foo() {
  }

	public static String createMessageXML(DTSMessage msg) {
		return xmlProlog + xstream.toXML(msg);
	}

	public static DTSMessage createMessage(String xml) {
		String msgXml = 
			xml.substring(xml.indexOf("<msg>"));
		return (DTSMessage)xstream.fromXML(msgXml);	
	}
	
	
}
