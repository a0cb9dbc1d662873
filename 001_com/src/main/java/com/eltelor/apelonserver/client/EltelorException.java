package com.eltelor.apelonserver.client;

import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Exception raised by a server connection or a query sent over it.
 */
public class EltelorException extends Exception {

	private final boolean serverAvailable;

	public EltelorException(String msg, Exception cause) {
		super(msg, cause);
		serverAvailable = !(cause instanceof ConnectException || cause instanceof UnknownHostException);
	}

	/**
	 * False when the server could not be reached at all.
	 */
	public boolean isServerAvailable() {
		return serverAvailable;
	}
}
