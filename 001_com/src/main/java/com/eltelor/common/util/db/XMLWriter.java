/*
 * Writes indented XML line by line to a file. Callers open, fill and close elements in nesting
 * order themselves and pass the indent level each time, because the writer keeps no record of open
 * tags. Only element text is escaped; tag names are written as given.
 */
package com.eltelor.common.util.db;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Class for writing to xml files.
 *
 */
public class XMLWriter 
{
	  private PrintWriter pw=null;
	  /**
	   * Number of spaces per indent level; a change affects only lines written afterwards.
	   */
	  private int tabStop=4;

	  public XMLWriter(String outputFileName) throws IOException{
		// Automatic flushing pushes each println to the file straight away.
		pw = new PrintWriter(new FileWriter(outputFileName),true);
	  }//end constructor
	  

	  public void setTabStop(int tabStop) {
		this.tabStop = tabStop;
	  }//end setTabStop
	  
	  public void echo(String line) {
			pw.println(line);
	  }//end echo

	  public void printStartTagLine(String tagName,int indentLevel) {
			printIndent(indentLevel);
			pw.println("<"+tagName+">");
	  }//end printStartTagLine
	  

	  /**
	   * Escapes the value before writing; a null value throws NullPointerException in fixXMLChars.
	   */
	  public void printElementLine(String tagName,String elementValue,int indentLevel) {
			String fixedElementValue=fixXMLChars(elementValue);
			printIndent(indentLevel);
			pw.print("<"+tagName+">");
			pw.print(fixedElementValue);
			pw.println("</"+tagName+">");
	  }//end printElementLine
	  

	  public void printEndTagLine(String tagName, int indentLevel) {
			printIndent(indentLevel);
			pw.println("</"+tagName+">");
	  }//end printEndTagLine
	  

	  public void printEmptyElementTagLine(String tagName, int indentLevel) {
			printIndent(indentLevel);
			pw.println("<"+tagName+"/>");
	  }//end printEmptyElementTagLine

	  /**
	   * Writes numTabs times tabStop spaces; for example, level 2 with the default 4 gives 8, and
	   * zero or negative levels give none.
	   */
	  private void printIndent(int numTabs) {
			for(int i=0;i<numTabs*tabStop;i++) pw.print(" ");
	  }//end printIndent

	  /**
	   * Scans first and rebuilds the string only when <, > or & occurs; for example, a<b&c becomes
	   * a&lt;b&amp;c. Quotes are left unchanged.
	   */
	  private String fixXMLChars(String string) {
			char cs[]=string.toCharArray();
			boolean xml=false;
			for(int ci=0;ci<cs.length;ci++) if(cs[ci]=='>' || cs[ci]=='<' || cs[ci]=='&') xml=true;
			if(xml) {
				string="";
				for(int ci=0;ci<cs.length;ci++){
					if(cs[ci]=='>') string += "&gt;";
					else if(cs[ci]=='<') string += "&lt;";
					else if(cs[ci]=='&') string += "&amp;";
					else string += cs[ci];
				}
			}

			return string;
		}//end fixXMLChars
	  
	  /**
	   * Must be called once writing is done to release the file.
	   */
	  public void close() {
			pw.close();
	  }//end close
}
