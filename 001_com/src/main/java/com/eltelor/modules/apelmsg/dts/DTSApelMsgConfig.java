package com.eltelor.modules.apelmsg.dts;

import com.eltelor.beans.apelmsg.ApelMsgConfig;

/**
 * <p>Description: derived ApelMsgConfig for module-specific resource loading.</p>
 */

public class DTSApelMsgConfig implements ApelMsgConfig {

    /**
     * @param msgType message type whose resource path to return
     * @return the external path of the message resource, or null for an unsupported type
     */
    public String getExternalResourcePath(String msgType) {
        // A null msgType throws NullPointerException. Matching is exact and case-sensitive, so
        // only "DTS" maps to a path.
        if (msgType.equals("DTS"))
            return "/dts/dtsmessage.xml";
        else
            return null;
    }


    /**
     * @param msgType message type whose resource path to return
     * @return the path of the resource located in this package, or null for an unsupported type
     */
    public String getResourcePath(String msgType) {
        if (msgType.equals("DTS"))
            return "/com/eltelor/modules/apelmsg/dts/dtsmessage.xml";
        else
            return null;
    }


    /**
     * @return array of message types supported by this DTS object
     */
    public String[] getSupportedMsgTypes() {
        // Keep this list in step with the "DTS" checks in both path methods.
        return new String[] { "DTS" };
    }
}
