/*
 * Loads the module information file from a base URL or a local file, turns it into an Info through
 * XStream, and writes an Info back to a file. The base URL comes from the connected DTS server's
 * "module.url" system context property, falling back to a bundle default, and ModuleMgrInfo.xml is
 * appended to it. Read failures are rethrown as a plain Exception carrying a localized message.
 * After parsing, each version's date is matched against a list of patterns and rewritten in the
 * common date format.
 */
package com.eltelor.beans.dts.modulemanager;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.net.ssl.SSLException;

public class InfoIO {
	protected static ResourceBundle	resourceBundle = ResourceBundle.getBundle("dtseditor");
	private static final String DATE_FORMAT          = resourceBundle.getString("Common.DateFormat");
	private static final String TIMEOUT_ERROR        = resourceBundle.getString("ModuleManager.Error.InfoTimeout");
	private static final String NOT_FOUND_ERROR      = resourceBundle.getString("ModuleManager.Error.InfoNotFound");
	private static final String FORMAT_ERROR         = resourceBundle.getString("ModuleManager.Error.InfoFormat");
	static final String MODULE_URL_PROP              = "module.url";
	static final String DEFAULT_MODULE_URL           = resourceBundle.getString("ModuleManager.Modules.URL");
	private static final String INFO_FILE            = "ModuleMgrInfo.xml";
	private static final int    TIMEOUT              = 5000; // connection timeout in millisecs
	private static final boolean TEST                 = false;
	    
	public static String getModuleURLString() {
		String urlStr = DTSAppManager.getDtsQuery().getDTSCommonQuery().getSystemContextProperty(MODULE_URL_PROP, DEFAULT_MODULE_URL);
		// The trailing slash lets readInfo(String) append the file name directly: a base ending in
		// "/mods" becomes "/mods/", giving "/mods/ModuleMgrInfo.xml".
		if (!urlStr.endsWith("/")) urlStr += "/";
		return urlStr;
	}
	
	public static Info readInfo() throws Exception {
		String urlStr = getModuleURLString();

		return readInfo(urlStr);
	}
	
	public static Info readInfo(String urlStr) throws Exception {
		URL	url = new URL(urlStr + INFO_FILE);
		
		return readInfo(url);
	}
	
	public static Info readInfoFromFile(File file) throws Exception {
		URL	url = file.toURI().toURL();
		
		return readInfo(url);
	}
	
	private static Info readInfo(URL url) throws Exception {
		StringBuffer sb = new StringBuffer();
		
		Categories.app().info("InfoIO.DTSEditor reading module information file at url=" + url.toString());	

		try {
			// Connect and read each wait up to TIMEOUT (5000 ms), and a stall beyond that raises
			// SocketTimeoutException, which is mapped to the timeout message below. The reader
			// decodes with the platform default charset.
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
				String line;
				// Lines are rejoined with "\n" so the whole document reaches XStream as one
				// string.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
					sb.append("\n");
				}
			}
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			throw new Exception(TIMEOUT_ERROR);
        } catch (FileNotFoundException nfe) {
        	// Raised for a missing local file, and by the JDK's HTTP connection when the server
        	// answers not found.
        	nfe.printStackTrace();
			throw new Exception(NOT_FOUND_ERROR);        
		} catch (SSLException ssle) {
			ssle.printStackTrace();
			String sslError = "HTTPS/SSL Certificate Error connecting to module URL.";
			if (ssle.getMessage() != null) sslError += " Details: " + ssle.getMessage();
			Categories.app().error(sslError);
			throw new Exception(sslError);
		} catch (Exception e) {
			// Any other read failure is reported with the timeout message.
			e.printStackTrace();
			throw new Exception(TIMEOUT_ERROR);
		}
		try {
			XStream xstream = new XStream(new DomDriver());
			// Only allow this package's types (plus XStream's standard types) from the remote file.
			xstream.allowTypesByWildcard(new String[] {"com.eltelor.beans.dts.modulemanager.**"});
			xstream.processAnnotations(Info.class);
			// Module declares no date field, so without this a date element inside a module would
			// make the XStream read fail; the element is skipped instead.
			xstream.omitField(Module.class, "date");	

			Categories.app().info("InfoIO.DTSEditor successfully read module information file");	

			return addDates((Info) xstream.fromXML(sb.toString()));
		} catch (Exception e) {
            e.printStackTrace();
            throw new Exception(FORMAT_ERROR);
		}
	}

	/**
	 * Replaces each version's date text with a parsed Date and then re-renders it in DATE_FORMAT.
	 * A date that matches no pattern leaves dateTime null and, because getDateString returns ""
	 * for null, an empty date string.
	 */
	private static Info addDates(Info info) {
		for (Module module : info.getModules()) {
			for (Version version : module.getVersions()) {
				version.setDateTime(getDate(version.getDate()));
				if (version.getDateTime() == null) {
					System.out.println("null datetime for version=" + version);
				}
				// Put date in common format.
				version.setDate(getDateString(version.getDateTime()));
			}
		}
		return info;
	}
    
	public static boolean writeInfoToFile(Info info, File file) {
		try {
			XStream xstream = new XStream(new DomDriver());
			xstream.processAnnotations(Info.class);
	    
			try (FileWriter writer = new FileWriter(file)) {
				xstream.toXML(info, writer);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;       
		}
		return true;
	}
	
	public static String getDateString(Date date) {
		if (date == null) return "";
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}
	
    private static final String DATE_PATTERNS[] = {
    	DATE_FORMAT,
    	"MM.d.yy",
    	"MM/d/yy",
    	"d MMM yy",
    	"d-MMM-yy",
    	"d.MMM.yy",
    	"MMM d, yy",
    	"MMMM d, yyyy"
    };
	
    public static boolean isValidDate(String date) {
    	return getDate(date) != null;
    }
    
    /**
     * Tries each pattern in DATE_PATTERNS in order with lenient parsing off, and accepts a pattern
     * only if it consumes the whole string, so "5 Mar 21 extra" is rejected. A new formatter per
     * call avoids sharing SimpleDateFormat, which is not thread-safe. Month names are read in the
     * default locale.
     */
    public static Date getDate(String dateStr) {
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		
		for (String pattern : DATE_PATTERNS) {
			formatter.applyPattern(pattern);
			// The position must be reset because a partial match by the previous pattern advances
			// it.
			position.setIndex(0);
			Date date = formatter.parse(dateStr, position);
			if ((date != null) && (position.getIndex() == dateStr.length())) {
				return date;
			}
		}
		return null;
    }
}
