package com.eltelor.common.xml;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for building XML text.
 */
public final class XML {

	private XML() {
	}

	/**
	 * The XML declaration and a document type declaration naming the root element and its DTD.
	 */
	public static String createProlog(String rootTag, String dtdUrl, boolean standalone) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"" + (standalone ? "yes" : "no") + "\"?>\n"
				+ "<!DOCTYPE " + rootTag + " SYSTEM \"" + dtdUrl + "\">\n";
	}

	/**
	 * The text as a CDATA section; "]]>" inside it is split over two sections.
	 */
	public static String asCdata(String text) {
		return "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>";
	}

	/**
	 * Reads a DTD shipped beside the class.
	 */
	public static String getDTD(Class anchor, String dtdFile) throws IOException {
		try (InputStream in = anchor.getResourceAsStream(dtdFile)) {
			if (in == null) {
				throw new IOException("DTD '" + dtdFile + "' not found beside " + anchor.getName());
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
