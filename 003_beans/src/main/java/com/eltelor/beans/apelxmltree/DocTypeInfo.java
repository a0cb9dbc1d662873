/*
 * Scans an XML string once, at construction, for its XML declaration and for the DOCTYPE name,
 * external ID and external reference, and keeps the text that follows the prolog. parseForDocType
 * splits the input on '<', '!' and '>'. It takes the first "?xml" token as the declaration and
 * passes every other token to parseForStruct, which ends the scan at the first DOCTYPE token.
 * getProlog rebuilds a prolog from the stored fields and falls back to a version 1.0 declaration.
 */
package com.eltelor.beans.apelxmltree;

import java.util.StringTokenizer;

public class DocTypeInfo {

	private String fXMLInfo;
	private String fDocType;
	private String fExternalID;
	private String fExternalReference;
	private final String DOC_TYPE = "DOCTYPE";
	private String fNoPrologXML;
	
	/**
	 * Set by parseForStruct once a DOCTYPE token is read, which ends the token loop in
	 * parseForDocType.
	 */
	private boolean stopparse = false;

public DocTypeInfo(String xml) {
	parseForDocType (xml);
}


public String getDocType () {
	return fDocType;
}


public String getExternalID () {
	return fExternalID;
}


public String getExternalReference () {
	return fExternalReference;
}


public String getNoPrologXML () {
	return fNoPrologXML;
}


public String getProlog () {
	String xmlversion = "";
	String doctype = "";
	String externalid = "";
	String externalref = "";
	String xmltoreturn = "";

	if (getXMLInfo() == null)
		xmlversion = "<?xml version=\"1.0\"?>";
	else
		xmlversion = getXMLInfo();
	if (getDocType() != null)
		doctype = "<!DOCTYPE " + getDocType();
	if (getExternalID() != null)
		externalid = getExternalID();
	if (getExternalReference() != null)
		externalref = getExternalReference();
		
	// The two spaces are added even when a part is null; with only doctype "foo" the result is
	// "<?xml version="1.0"?><!DOCTYPE foo  >".
	xmltoreturn = xmlversion+doctype+" "+externalid+" "+externalref;
	if (getDocType() != null)
		xmltoreturn += ">";
	return xmltoreturn;
}


public String getXMLInfo () {
	return fXMLInfo;
}


private void parseForDocType (String xml) {
	boolean xmlinfo = false;
	String x = "";
	String delim = "<!>";
	
	StringTokenizer t = new StringTokenizer(xml, delim);
	while (t.hasMoreTokens() && !stopparse) {
		x = t.nextToken().trim();
	// The token must begin with "?xml", then whitespace, and must contain "version"; only the
	// first matching token is used.
	if (!xmlinfo && x.startsWith("?xml") && x.length() > 4 && Character.isWhitespace(x.charAt(4)) && x.indexOf("version") > 0) {
			setXMLInfo("<"+x+">");
			xmlinfo = true;
		}
		else
			parseForStruct(x);
	}
	// The cut point is the last prolog part found: the reference first, then the doctype name,
	// then the declaration. If no '>' follows it, nextidx+1 is 0 and the whole input is kept.
	if (getExternalReference() != null) {
		int idx = xml.indexOf(getExternalReference());
		if (idx > -1) {
			int nextidx = xml.indexOf(">",idx);
			setNoPrologXML(xml.substring(nextidx+1));
		}
	}
	else if (getDocType() != null) {
		int idx = xml.indexOf(getDocType());
		if (idx > -1) {
			int nextidx = xml.indexOf(">",idx);
			setNoPrologXML(xml.substring(nextidx+1));
		}
	}
	else if (getXMLInfo() != null){
		int idx = xml.indexOf(getXMLInfo());
		if (idx > -1) {
			int nextidx = xml.indexOf(">",idx);
			setNoPrologXML(xml.substring(nextidx+1));
		}
	}
	else {
		setNoPrologXML(xml);
	}
}


private void parseForStruct(String xml) {
	String type = "";
	// Splits on spaces only: "DOCTYPE note SYSTEM note.dtd" gives name note, ID SYSTEM and
	// reference note.dtd.
	StringTokenizer t = new StringTokenizer(xml, " ");

	if (!t.hasMoreTokens()) return;

	type = t.nextToken().trim();
	if (type.equalsIgnoreCase(DOC_TYPE)) {
		if (t.hasMoreTokens())
			setDocType(t.nextToken().trim());
		if (t.hasMoreTokens())
			setExternalID(t.nextToken().trim());
		if (t.hasMoreTokens())
			setExternalReference(t.nextToken().trim());
		stopparse = true;
	}
}


public void setDocType (String newDocType) {
	fDocType = newDocType;
}


public void setExternalID (String newExternalID) {
	fExternalID = newExternalID;
}


public void setExternalReference (String newExternalReference) {
	fExternalReference = newExternalReference;
}


public void setNoPrologXML (String newNoPrologXML) {
	fNoPrologXML = newNoPrologXML;
}


public void setXMLInfo (String newXMLInfo) {
	fXMLInfo = newXMLInfo;
}
}
