/*
 * Builds an admin notification XML string for a failed listener message, with the message and
 * listener type from params followed by the serialized listener list. The listenerId argument is
 * not read.
 */
package com.eltelor.dtsserver.common.pubsub.message.admin;

import com.eltelor.dtsserver.common.pubsub.params.DtsListenerSendMessageParameters;
import com.eltelor.common.rest.XmlTranslator;
import com.eltelor.dtsserver.types.TDtsListener;

import java.util.List;

public class DtsListenerErrorMessageFactory {

	public static String getMessage(String listenerId, DtsListenerSendMessageParameters params, List<TDtsListener> listeners){

		DtsListenerErrorMessage obj = new DtsListenerErrorMessage(listeners);
		String msg = XmlTranslator.toXml(obj);

		// replaceAll takes regular expressions, so each dot matches any character; stripping the
		// package prefixes leaves short class names as element names.
		msg = msg.replaceAll("com.eltelor.dtsserver.common.pubsub.message.admin.", "");
		msg = msg.replaceAll("com.eltelor.dtsserver.types.", "");
		
		String rtn = "";
		// The wrapper is built by string concatenation, so params.getMessage() and
		// params.getListenerType() go into the output as they are.
		rtn = rtn + "<DtsListenerFailedMessageAdminNotification>\n";
		rtn = rtn + "<message>\n";
		rtn = rtn + params.getMessage() + "\n";
		rtn = rtn + "</message>\n";
		rtn = rtn + "<listenerType>\n";
		rtn = rtn + params.getListenerType() + "\n";
		rtn = rtn + "</listenerType>\n";
		rtn = rtn + msg + "\n";
		rtn = rtn + "</DtsListenerFailedMessageAdminNotification>\n";
		return rtn;
	}

}
