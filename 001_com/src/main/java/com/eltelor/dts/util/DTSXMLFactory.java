package com.eltelor.dts.util;

/**
 * Helpers for the XML that DTS requests and responses carry.
 */
public class DTSXMLFactory {

	/**
	 * Replaces the control characters XML 1.0 does not allow (below 0x20 other than tab, line
	 * feed and carriage return) with the given character; null stays null.
	 */
	public static String replaceControlChars(String text, char replacement) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			sb.append(c < 0x20 && c != '\t' && c != '\n' && c != '\r' ? replacement : c);
		}
		return sb.toString();
	}
}
