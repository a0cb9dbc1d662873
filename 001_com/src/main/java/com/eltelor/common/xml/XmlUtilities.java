package com.eltelor.common.xml;

/**
 * String helpers for XML and SQL text.
 */
public final class XmlUtilities {

	private XmlUtilities() {
	}

	/**
	 * Replaces every occurrence of the character by the string; null stays null.
	 */
	public static String replace(String data, char c, String replacement) {
		return (data == null) ? null : data.replace(String.valueOf(c), replacement);
	}
}
