/*
 * Formats messages from the dtsserver-messages bundle: each code's template is filled in by
 * MessageFormat and prefixed with the code, and an unknown code returns a not-found text.
 */
package com.eltelor.dtsserver.config.msg;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageConfig {
    private static ResourceBundle msgResource = ResourceBundle.getBundle("dtsserver-messages");
    public static String getMessage(String msgCode, Object... params) {
		String msg =  null;
		try{
			msg =  msgResource.getString(msgCode);
		} catch (MissingResourceException e) {
			return "Message not found for code - " + msgCode;
		}
		return msgCode + " : " + MessageFormat.format(msg, params);
	}
}
