package com.eltelor.beans.apelmsg;

/**
 * The <code>{@link ApelMsgDtd}</code> class
 * defines the locations of the DTD for an instance of the 
 * <code>{@link ApelMsg}</code>.
 *
 * @see ApelMsg
 */
public class ApelMsgDtd {
	
	/** message dtd location */
	public static final String MESSAGE = "http://dtd-host.example/dtd/apelmsg.dtd";
	/** message dtd file name */
	public static final String MESSAGE_FILE = "apelmsg.dtd";
	
}
