package com.eltelor.beans.dts.subset;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * HTMLText -- helpers to wrap text in HTML markup
 */
public abstract class HTMLText {


	/**
	 * Make string Bold
	 * @param s text to bold
	 * @return "<b>" + s + "</b>"
	 */
	public static String asBold(String s) {
		return "<b>" + s + "</b>";
	}


	/**
	 * make StringBuffer italics
	 * @param sb Buffer to italicise
	 */
	public static void asItalics(StringBuffer sb) {
		// Opening and closing tags go at either end, so the caller's buffer is changed in place
		// and wraps all of its current contents.
		sb.insert(0, "<i>");
		sb.append("</i>");
	}


	/**
	 * make String italics
	 * @param s String to italicize
	 * @return "<i>" + s + "</i>"
	 */
	public static String asItalics(String s) {
		return "<i>" + s + "</i>";
	}


    /**
     * Make String Strikethrough
     * @param sb Text Buffer to strike-through
     */
    public static void asStrikethrough(StringBuffer sb) {
        sb.insert(0, "<strike>");
        sb.append("</strike>");
    }


    /**
     * Make String Strikethrough
     * @param s Text to strike-through
     * @return "<strike>" + s +"</strike>"
     */
    public static String asStrikethrough(String s) {
        return "<strike>" + s +"</strike>";
    }


        /**
         * Make the Text a color
         * @param sb Text Buffer to colorize
         * @param c Color to make text
         */
	public static void asColor(StringBuffer sb, Color c) {
		sb.insert(0, "<font color=\"" + getColorStr(c) + "\">");
		sb.append("</font>");
	}


        /**
         * Make the text a color
         * @param s string to colorize
         * @param c COlor to make text
         */
	public static String asColor(String s, Color c) {
		return "<font color=\"" + getColorStr(c) + "\">" + s + "</font>";
	}



    /**
     * replaces special characters with its encoded and escaped equivalent. 
     */
    public static String replaceSpecialChars(String input){
    	// Escapes angle brackets first, then encodes character references; the result is returned
    	// and the input is left unchanged.
    	String trim = replaceEscapeChars(input);
    	String trim2 = replaceEncodeChars(trim);
        return trim2;
    }


    public static String replaceEscapeChars(String input){
    	String trim = replaceEx(input, "<","&lt;");
    	String trim2 = replaceEx(trim, ">","&gt;");
        return trim2;
    }
    
    public static String replaceEncodeChars(String input){
    	// Existing character references show literally, e.g. "&#60;" becomes "&#38;&#35;60;",
    	// which a browser displays as "&#60;".
    	String trim = replaceEx(input, "&#", "&#38;&#35;");
        return trim;
    }
    
    
    private static String replaceEx(String str, String look, String replace){
        // The look string is a regular expression and the replacement uses Matcher syntax, where
        // "$" and "\" are special; a null input throws.
        Pattern p = Pattern.compile(look);
        Matcher m = p.matcher(str);
        return(m.replaceAll(replace));
    }        
    
	/**
	 * Builds a CSS rgb(r,g,b) string for the color.
	 */
	private static String getColorStr(Color c) {
		// Alpha is dropped, e.g. Color.RED gives "rgb(255,0,0)".
		return "rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
	}
}
