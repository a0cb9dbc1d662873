/*
 * Holds shared helpers for three jobs: trimming and length checks on named string inputs, a lazily
 * loaded server properties file, and deep copying by an XStream round trip. The properties object
 * and the XStream instance are each created on first use under the class lock and reused by every
 * later call.
 */
package com.eltelor.dts.util;

import com.eltelor.common.log4j.Categories;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Application-wide utility methods.
 *  
 */
public class DTSUtil {

	private static Properties dtsServerConfig;

	
	/**
	 * Returns the trimmed value, or null for null input, and runs all checks on the trimmed text;
	 * a minLength of 0 or less allows blanks. Example: name Code, value " ab ", minLength 3 and
	 * maxLen 10 trims to "ab" of length 2, which throws "Code length cannot be less than 3
	 * characters."
	 */
	public static String checkValue(String name, String value, int minLength, int maxLen) {
		if (value == null) return null;
			
		String val = value.trim();
		int len = val.length();
	
		if (minLength > 0) {
			if (len == 0) {
				throw new IllegalArgumentException(name + " should not be blank.");
			}
			
			if (len < minLength) {
				throw new IllegalArgumentException(name + " length cannot be less than " + minLength + " characters.");				
			}
		}			

		if (len > maxLen) {
			throw new IllegalArgumentException(name + " length should not exceed " + maxLen + " characters.");
		}
		
		return val;
	}
	
	/**
	 * Same checks with a minimum of 1, so a blank value is rejected.
	 */
	public static String checkValue(String name, String value, int maxLen) {
		return checkValue(name, value, 1, maxLen);
	}
	
	/**
	 * Used to read from the DTS server configuration file: dtsserver.properties.
	 * The path of this file can be specified with the system property: 
	 * -Ddtsserver.config=<path of dtsserver.properties>.
	 * A default path: server/dtsserver.properties is also used.
	 */
	public static synchronized Properties getDtsServerConfig() {
		// Loaded only once. A missing or unreadable file only logs a warning, and the empty or
		// partly loaded Properties is still cached and returned on later calls, so the file is not
		// read again.
		if (dtsServerConfig == null) {
			String filePath = System.getProperty("dtsserver.config", "server/dtsserver.properties");
			dtsServerConfig = new Properties();
			InputStream is = null;
			try {			
				is = new BufferedInputStream(new FileInputStream(filePath));
				dtsServerConfig.load(is);
			} catch (FileNotFoundException e) {
				Categories.data().warn("DTS Server Config File [" + filePath + "] is not found.", e);
			} catch (IOException e) {
				Categories.data().warn("DTS Server Config File [" + filePath + "] could not be loaded.", e);			
			} finally {
				try {
					if (is != null) is.close();						
				} catch (IOException e) {
					Categories.dataDb().warn("DTS Server Config File [" + filePath + "] is not closed.", e);					
				}				
			}

		}

		return dtsServerConfig;
	}
	
	private static XStream xStream;
  /**
   * Built once and shared by every deepCopy call; this instance accepts any type.
   */
  private static synchronized XStream getXStream() {
    if (xStream == null) {
      XStream xs = new XStream();
      xs.addPermission(AnyTypePermission.ANY);
      xStream = xs;
    }
    return xStream;
  }
  /**
   * Copies by serializing the object to XML and reading it back, which builds a new object graph
   * from that text.
   */
  public static Object deepCopy(Object obj) {
    XStream xs = getXStream();
    String xml = xs.toXML(obj);
    return xs.fromXML(xml);
  }

	
}
