package com.eltelor.apps.dts.kbcontent.migrateto4;

/**
 * Interface for writing migration messages.
 */
public interface MessageWriterForDtsMigrators {
	/**
	 * Put a message. 
	 */
	public void writeMessage(String s);
}
