/*
 * Gives fixed locations of two client property files under the editor directory, either as File
 * objects or as absolute path strings.
 */
package com.eltelor.dts.util;

import java.io.File;

public class EltelorFileResourcesUtil {
	
	
	public static File getWebsphereSasClientPropertiesFile() {
		String fileName = "./editor/websphere/sas.client.props";
		File file = new File( fileName );
		return file;
	}
	
	
	public static File getWebsphereSslClientPropertiesFile() {
		String fileName = "./editor/websphere/ssl.client.props";
		File file = new File( fileName );
		return file;
	}
	
	
	/**
	 * The file name is relative, so the absolute path is resolved against the process working
	 * directory at the time of the call.
	 */
	public static String getWebsphereSasClientPropertiesFilePath() {
		String rtn = getWebsphereSasClientPropertiesFile().getAbsolutePath();
		return rtn;
	}
	
	
	public static String getWebsphereSslClientPropertiesFilePath() {
		String rtn = getWebsphereSslClientPropertiesFile().getAbsolutePath();
		return rtn;
	}

	
}
