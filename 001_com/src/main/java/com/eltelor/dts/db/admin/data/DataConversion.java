/*
 * Maps JDBC type codes to short type names. It also escapes and unescapes line separator, tab,
 * carriage return and line feed characters to and from marker strings, using two lazily built
 * static Hashtables. escape and unescape apply each map entry in turn with replace, in the
 * Hashtable's key order. replaceBackslash doubles every backslash in a string.
 */
package com.eltelor.dts.db.admin.data;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Title: DataConversion</p>
 * <p>Description: Shared string processing, database type and formatting</p>
 */
public class DataConversion
{
	public static final String DATE_FORMAT 		   = "yyyy-MM-dd HH:mm:ss.S";
	public static final String NUMBER 		 	   = "number";
	public static final String DOUBLE 		 	   = "double";
	public static final String STRING 		 	   = "string";
	public static final String LONGVARCHAR 	   = "longvarchar";
	public static final String NULL 		 	   = "null";
	public static final String CLOB 		 	   = "clob";
	public static final String BLOB 		 	   = "blob";
	public static final String FILE 		 	   = "file";
	public static final String DATE  	 	   = "date";
	public static final String ARRAY 		 	   = "array";
	public static final String BINARY 		 	   = "binary";
	public static final String TIMESTAMP 	 	   = "timestamp";
	public static final String OTHER 		 	   = "other";

	public static final String NULL_STR 	 	   = "<<[NULL]>>";
	public static final String RETURN_STR 	   = "<<[RETURN]>>";
	public static final String LF_STR 		 	   = "<<[LF]>>";
	public static final String TAB_STR 			   = "<<[TAB]>>";
	public static final String CARRIAGE_STR	   = "<<[CR]>>";

	/**
	 * These statics are read when the maps are first built, so changing them afterwards does not
	 * change escape or unescape.
	 */
	public static String LINE_SEPERATOR 	   = System.getProperty("line.separator");
	public static String CARRIAGE 			   = "\r";
	public static String LINEFEED 			   = "\n";
	public static String TAB 					       = "\t";

    protected static Hashtable escapeMap;
	protected static Hashtable unescapeMap;

	/**
	 * Return type of database
	 *
	 * @param type int
	 * @return String
	 */

    public static String getDBType(int type)
    {
        // Groups codes by first match. DECIMAL, FLOAT and DOUBLE give "double"; NUMERIC and
        // INTEGER give "number"; codes not listed, such as BIGINT, give "other".
        if(type == Types.DECIMAL || type == Types.FLOAT ||
		   type == Types.DOUBLE)
			return DOUBLE;
		else if(type == Types.NUMERIC || type == Types.INTEGER)
			return NUMBER;
		else if(type == Types.CHAR || type == Types.VARCHAR ||
		        type == Types.LONGVARCHAR)
			return STRING;
		else if(type == Types.LONGVARCHAR)
			return LONGVARCHAR;
		else if(type == Types.BINARY)
			return BINARY;
		else if(type == Types.ARRAY)
			return ARRAY;
		else if(type == Types.CLOB)
			return CLOB;
		else if(type == Types.BLOB)
			return BLOB;
		else if(type == Types.DATE)
			return DATE;
		else if(type == Types.TIMESTAMP)
			return TIMESTAMP;
		else if(type == Types.NULL)
			return NULL;
		else
			return OTHER;
    }

	/**
	 * Copies the text up to each backslash, appends two backslashes, and continues after it. For
	 * example, a\b becomes a\\b.
	 */
	public static String replaceBackslash(final String text)
	{
		StringBuffer sb = new StringBuffer();
		final String backslash = "\\";
		String remainder = text;
		int quoteCount = 0;

		while(remainder.contains(backslash))
		{
			sb.append(remainder.substring(0, remainder.indexOf(backslash))+"\\\\");
			remainder = remainder.substring(remainder.indexOf(backslash)+1, remainder.length());
		}

		sb.append(remainder);

		return sb.toString();
	}

    /**
     * Replaces the first occurrence and searches again from the start. The target must be
     * non-empty and must not occur in the replacement, or the loop does not end. For example,
     * replace("a--b", "-", "+") gives "a++b".
     */
    public static String replace(String text, final String target, final String replacement)
    {
        while(text.indexOf(target) >= 0)
        {
            int index = text.indexOf(target);
            text = text.substring(0, index) + replacement + text.substring(index+target.length(), text.length());
        }

        return text;
    }

	/**
	 * Where the line separator is "\n", it is the same key as LINEFEED, so "\n" escapes to LF_STR.
	 */
	public static String escape(String text)
	{
		Enumeration e = escapeMap().keys();
		while(e.hasMoreElements())
		{
			final String target = (String)e.nextElement();
			final String replacer = (String)escapeMap().get(target);
			text = replace(text, target, replacer);
		}

		return text;
	}

	/**
	 * Where the line separator is "\n", both RETURN_STR and LF_STR unescape to "\n".
	 */
	public static String unescape(String text)
	{
		Enumeration e = unescapeMap().keys();
		while(e.hasMoreElements())
		{
			final String target = (String)e.nextElement();
			final String replacer = (String)unescapeMap().get(target);
			text = replace(text, target, replacer);
		}

		return text;
	}

	public static final Hashtable escapeMap()
	{
    	if(escapeMap == null)
		{
			escapeMap = new Hashtable();
			// If LINE_SEPERATOR equals LINEFEED, the later put for LINEFEED overwrites this entry,
			// leaving three entries.
			escapeMap.put(LINE_SEPERATOR, RETURN_STR);
			escapeMap.put(TAB, TAB_STR);
			escapeMap.put(CARRIAGE, CARRIAGE_STR);
			escapeMap.put(LINEFEED, LF_STR);
		}

		return escapeMap;
	}

	public static final Hashtable unescapeMap()
	{
    	if(unescapeMap == null)
		{
			unescapeMap = new Hashtable();
			unescapeMap.put(RETURN_STR, LINE_SEPERATOR);
			unescapeMap.put(TAB_STR, TAB);
			unescapeMap.put(CARRIAGE_STR, CARRIAGE);
			unescapeMap.put(LF_STR, LINEFEED);
		}

		return unescapeMap;
	}
}
