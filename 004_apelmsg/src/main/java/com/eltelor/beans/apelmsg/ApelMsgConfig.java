package com.eltelor.beans.apelmsg;

/**
 * Interface to resource for text messages that will not be I18N'ed.
 * @see ApelMsgConfigLoader
 * @see ApelMsg
 */
public interface ApelMsgConfig {
	/**
	 * Array of supported message types
	 */
	public String[] getSupportedMsgTypes();

	/**
	 * Resource path of the message file for the given type,
	 * opened with Class.getResourceAsStream.
	 */ 
	public String getResourcePath(String type);
	
	/**
	 * Resource path of a message file outside the package.
	 * If it can be opened it is used instead of the packaged resource.
	 * Must return null if there is none used.
	 */ 
	public String getExternalResourcePath(String type);	
}
