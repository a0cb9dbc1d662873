package com.eltelor.beans.apelmsg;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;

import org.xml.sax.InputSource;

/**
 * Utility class to retrieve non-I18N'ed messages
 * This class is a singleton
 * 
 * The resource of each message type is looked up through ApelMsgConfigLoader,
 * which loads the ApelMsgConfig modules.
 * 
 * For examples of the resource package and the ApelMsgConfig implementations see
 * ApelMsgConfigLoader.
 *   
 * @see ApelMsgConfigLoader
 */
public class ApelMsgHandler {

	public static final String DEFAULT_TITLE = "Message";
	public static final String DEFAULT_INFO = "Not Available";
	
	/**
	 * Cache of built messages keyed by full key. Only found messages are stored, so a missing key
	 * has its file parsed again on every call.
	 */
	private HashMap msgMap = new HashMap();
	
	private static ApelMsgHandler instance = new ApelMsgHandler();

	private ApelMsgHandler() {
	}
	
	public static ApelMsgHandler getInstance() {
		return instance;
	}

	/**
	 * Retrieves a non-I18N, text message along with its optional info and title.
	 * The message type is the part of the key before the first '-'.
	 * Loaded messages are cached. Returns null if the type or message is not found.
	 */
	private ApelMsg getApelMsg(String key) {
		ApelMsg apelMsg = (ApelMsg) msgMap.get(key);
		
		if (apelMsg != null) {
			return apelMsg;
		}
		
		// msg not in cache - get resource and build it
		int typeEnd = key.indexOf('-');
		// no type prefix - so no msg type
		if (typeEnd < 0) {
			return null;
		}
		// For example, key "mylib-42" gives type "mylib".
		String msgTypePrefix = key.substring(0,typeEnd);
		
		String resourcePath = ApelMsgConfigLoader.getInstance().getResourcePath(msgTypePrefix);
		// no path found - so no msg type
		if (resourcePath == null) {
			return null;
		}
		InputStream is = this.getClass().getResourceAsStream(resourcePath);
		// The whole key, prefix included, is the id searched for in the file.
		ApelMsg msg = ApelMsgBuilder.getInstance().getApelMsg(key, new InputSource(is));
		if (msg != null) {
			msgMap.put(key, msg);			
		}
		return msg;		
	}
	
	/**
	 * Returns a message formatted prepending the message with the key
	 * If for some reason the message is not found or type not recognized
	 * the error prepended with an error message will be returned 
	 */
	public String getMsg(String key) {
		return getMsg(key, null);
	}
	
	/**
	 * Output is "key: text", e.g. "mylib-42: Disk full". With params the text is a MessageFormat
	 * pattern, so a literal single quote must be doubled. Without params it is returned raw, with
	 * braces and quotes as written.
	 */
	public String getMsg(String key, Object[] params) {
		ApelMsg apelMsg = getApelMsg(key);

		// msg not found return proper error message
		if (apelMsg == null) {
			return "Internal Error: Message not found for ID : " + key;
		}
		
		if (params != null) {
			return new StringBuffer().append(key).append(": ").append(MessageFormat.format(apelMsg.getText(), params)).toString();
		} else {
			return new StringBuffer().append(key).append(": ").append(apelMsg.getText()).toString();
		}	
	}
	
	public String getMsgText(String key) {
		return getMsgText(key, null);
	}

	/**
	 * Same as getMsg, but without the key prefix.
	 */
	public String getMsgText(String key, Object[] params) {
		ApelMsg apelMsg = getApelMsg(key);

		// msg not found return proper error message
		if (apelMsg == null) {
			return "Internal Error: Message not found for ID : " + key;
		}

		if (params != null) {
			return MessageFormat.format(apelMsg.getText(), params);
		} else {
			return apelMsg.getText(); 
		}
	}
	
	/**
	 * Info is optional in the file, and DEFAULT_INFO stands in when it is absent. A key that is
	 * not found gives an error string instead.
	 */
	public String getInfo(String key) {
		ApelMsg apelMsg = getApelMsg(key);

		// msg not found return proper error message
		if (apelMsg == null) {
			return "Internal Error: Message info is not found for ID : " + key;
		}
		
		if (apelMsg.getInfo() == null) {
			return DEFAULT_INFO;
		}
		
		return apelMsg.getInfo(); 
	}
	
	/*
	 * Retrieve info with MessageFormat replacement params
	 */
	public String getInfo(String key, Object[] params) {
		ApelMsg apelMsg = getApelMsg(key);

		// msg not found return proper error message
		if (apelMsg == null) {
			return "Internal Error: Message info is not found for ID : " + key;
		}
		
		// no info defined - return default
		if (apelMsg.getInfo() == null) {
			return DEFAULT_INFO;
		}		
		
		if (params != null) {
			return MessageFormat.format(apelMsg.getInfo(), params);
		} else {
			return apelMsg.getInfo();
		}
	}

	/**
	 * Title is optional, and DEFAULT_TITLE stands in when it is absent.
	 */
	public String getTitle(String key) {
		ApelMsg apelMsg = getApelMsg(key);
		if (apelMsg == null) {
			return "Internal Error: Message title is not found for ID : " + key;
		}	
		
		if (apelMsg.getTitle() == null) {
			return DEFAULT_TITLE;
		}
		
		return apelMsg.getTitle();
	}
	
	/**
	 * The default title is returned unformatted even when params are given.
	 */
	public String getTitle(String key, Object[] params) {
		ApelMsg apelMsg = getApelMsg(key);

		if (apelMsg == null) {
			return "Internal Error: Message title is not found for ID : " + key;
		}
				
		if (apelMsg.getTitle() == null) {
			return DEFAULT_TITLE;
		}	
		
		if (params != null) {
			return MessageFormat.format(apelMsg.getTitle(), params);
		} else {
			return apelMsg.getTitle();
		}
	}

}
