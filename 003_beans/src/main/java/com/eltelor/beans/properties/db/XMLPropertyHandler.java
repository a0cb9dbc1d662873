package com.eltelor.beans.properties.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes a settings file in the XML properties format
 * (<code>java.util.Properties</code> XML, UTF-8).
 */
public class XMLPropertyHandler
{
	private File fFile;

	/**
	 * @param file the settings file read by <code>loadProperties()</code>
	 */
	public XMLPropertyHandler(File file)
	{
		fFile = file;
	}

	/**
	 * Reads the settings file.
	 */
	public Properties loadProperties() throws IOException
	{
		Properties props = new Properties();
		InputStream in = new FileInputStream(fFile);
		try
		{
			props.loadFromXML(in);
		}
		finally
		{
			in.close();
		}
		return props;
	}

	/**
	 * Writes the properties to the named file.
	 */
	public void saveProperties(String fileName, Properties props) throws IOException
	{
		OutputStream out = new FileOutputStream(fileName);
		try
		{
			props.storeToXML(out, null, "UTF-8");
		}
		finally
		{
			out.close();
		}
	}
}
