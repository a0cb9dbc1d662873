package com.eltelor.beans.properties.dtd;

/**
 * Contains public static final Strings
 * which represent the URL or the file name of
 * dtd file.
 */
public class DTD
{
	// the following static fields represent the URLs associated with
	// the DTDs.
	public static final String APELPROPS 
		= "http://vendor.example/dtd/properties/apelprops.dtd";
	public static final String QUERY 
		= "http://vendor.example/dtd/properties/query.dtd";


	// the following static fields represent the file names associated with
	// the DTDs.
	public static final String APELPROPS_FILE = "apelprops.dtd";
	/**
	 * Equals the last path segment of QUERY, as APELPROPS_FILE does for APELPROPS; rename each
	 * pair together.
	 */
	public static final String QUERY_FILE = "query.dtd";
}
