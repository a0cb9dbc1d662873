package com.eltelor.beans.dts.subset;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains some utility functions for dealing with HTML text.  This consists methods for
 * formatting text to bold, italics, or color.
 * Three other methods are used to replace characters in a String with their HTML encodings, or
 * escape sequences.
 */
public abstract class HTMLText {
  /** Formats a String into HTML bold text. */
  public static String asBold(String text) {
    // String concatenation turns a null text into "<b>null</b>".
    String ret = "<b>";
    ret += text;
    ret += "</b>";

    return ret;
  }

  /** Formats the given StringBuffer into HTML italics text.  */
  public static void asItalics(StringBuffer text) {
    // The buffer is edited in place and nothing is returned.
    text.insert(0, "<i>");
    text.append("</i>");
  }

  /** Formats a String into HTML italics text. */
  public static String asItalics(String text) {
    String ret = "<i>";
    ret += text;
    ret += "</i>";

    return ret;
  }

  /** Formats the given StringBuffer into HTML text that is in the given color. */
  public static void asColor(StringBuffer text, Color color) {
    text.insert(0, "<font color=\"" + getColorStr(color) + "\">");
    text.append("</font>");
  }

  /** Formats a String into HTML text that is in the given color. */
  public static String asColor(String text, Color color) {
    String str = "<font color=\"" + getColorStr(color) + "\">";
    str += text;
    str += "</font>";

    return str;
  }

  /** Replaces all special characters in the text <code>s</code> into their HTML
   *  encodings or escape sequences.
   */
  public static String replaceSpecialChars(String s) {
    // Escapes < and > first, then "&#". Neither step's output contains the other's pattern, so
    // swapping the order gives the same result. A lone "&" is left as is.
    return replaceEncodeChars(replaceEscapeChars(s));
  }

  /** Replaces any reserved characters in the text <code>s</code> into their HTML
   * escape sequences.
   */
  public static String replaceEscapeChars(String s) {
    String ret = replaceEx(s, "<", "&lt;");
    ret = replaceEx(ret, ">", "&gt;");

    return ret;
  }

  /** Replaces all encode characters in the text <code>s</code> into their HTML
   *  encodings.
   */
  public static String replaceEncodeChars(String s) {
    // Numeric character references are neutralised: "&#65;" becomes "&#38;&#35;65;", which a
    // browser shows literally as "&#65;".
    String ret = replaceEx(s, "&#", "&#38;&#35;");
    return ret;
  }

  /**
   * find is compiled as a regular expression and replace is a replaceAll replacement string, so
   * "$" or "\" in either would be interpreted rather than copied.
   */
  private static String replaceEx(String s, String find, String replace) {
    Pattern p = Pattern.compile(find);
    Matcher m = p.matcher(s);

    return m.replaceAll(replace);
  }

  /**
   * Alpha is dropped: new Color(255, 0, 0, 128) gives "rgb(255,0,0)".
   */
  private static String getColorStr(Color c) {
    String ret = "rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
    return ret;
  }
}
