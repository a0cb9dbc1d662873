/*
 * Maps the single "APEL" message type to its external and classpath XML resource paths, returning
 * null for any other type.
 */
package com.eltelor.modules.apelmsg.apel;

import com.eltelor.beans.apelmsg.ApelMsgConfig;

public class ApelApelMsgConfig implements ApelMsgConfig {
    public String getExternalResourcePath(String msgType) {
		if (msgType.equals("APEL")) { return ("/apel/apelonmessage.xml"); }
		return (null);
	}
    public String getResourcePath(String msgType) {
		if (msgType.equals("APEL")) { return ("/com/eltelor/modules/apelmsg/apel/apelonmessage.xml"); }
		else { return (null); }
	}
	public String [] getSupportedMsgTypes() { return (new String [] {"APEL"}); }
}
