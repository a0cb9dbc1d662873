/*
 * Writes HTML fragments as raw bytes to a file that is opened only on the first write. The helpers
 * emit page, table and row tags, and only row cell text passes through escapeHTML. The caller must
 * call close to flush and release the file.
 */
package com.eltelor.dts.db.admin.data;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;

/**
 * <p>Title: HTMLWriter</p>
 * <p>Description: Output content to html page</p>
 */

public class HTMLWriter
{
	private FileOutputStream out = null;
	private String filename		 = "";

	/** Constructor */

	public HTMLWriter(String filename)
	{
		this.filename = filename;
	}

	public void writeHTMLHeader(String header) throws Exception
	{
		write("<html><body><h2>"+header+"</h2>");
	}

	public void writeHTMLFooter() throws Exception
	{
		write("</body></html>");
	}

	public void writeHTMLTableHeader(String[] header) throws Exception
	{
		write("<table border=1>");

		for(int i=0; i<header.length; i++)
			write("<th>"+header[i]+"</th>");
	}

	public void writeHTMLTableRow(String[] row) throws Exception
	{
		write("<tr>");
		
		for(int i=0; i<row.length; i++)
			write("<td>"+escapeHTML(row[i])+"</td>");

		write("</tr>");
	}

	private static String escapeHTML(String s)
	{
		// A null cell becomes the text "null".
		if(s == null)
			return "null";

		StringBuilder sb = new StringBuilder(s.length());
		for(int i=0; i<s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void writeHTMLTableFooter() throws Exception
	{
		write("</table>");
	}

	public void write(String detail) throws IOException, ParseException
	{
		if(out == null)
			out = new FileOutputStream(filename);

		// getBytes uses the platform default charset.
		out.write(detail.getBytes());
	}

	public void close() throws IOException
	{
		if(out != null)
		{
			out.flush();
			out.close();
		}
	}

	@Override
	public String toString()
	{
		return "HTMLWriter: output file ["+filename+"]";
	}
}
