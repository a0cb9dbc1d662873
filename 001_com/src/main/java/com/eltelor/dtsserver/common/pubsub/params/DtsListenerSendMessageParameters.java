package com.eltelor.dtsserver.common.pubsub.params;

import java.io.Serializable;

/**
 * Helper class holding the parameters for sending a DTS Listener message
 * <p>
 * Contains following parameters:
 * listenerType - DTS Listener type
 * message       - Message to send
 */
public class DtsListenerSendMessageParameters implements Serializable {

	/**
	 * Keep this value unless the serialized field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
		
	/**
	 * Both fields start null, and nothing here checks that they are set.
	 */
	protected String listenerType;
	protected String message;

	public String getListenerType() {
		return listenerType;
	}

	public void setListenerType(String listenerType) {
		this.listenerType = listenerType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
