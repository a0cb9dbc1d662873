/*
 * Holds the state and helpers shared by the connection managers: the editor configuration, the
 * current server connection, and the defaultParms array that each subclass fills in its own
 * initDefaults. Subclasses read saved values through loadProperty, check required map entries with
 * validateParameter, and set serverConnection when a connection succeeds.
 */
package com.eltelor.beans.dts.connect;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.common.log4j.Categories;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;

public abstract class ServerConnMgr {

    /**
     * Shared with subclasses, which read their labels and error messages from the same bundle.
     */
    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String PARAMETER_ERROR = resourceBundle.getString("Connect.Error.Parameter");
    private static String UNKNOWN = resourceBundle.getString("Connect.Unknown");
    private static String LOCALHOST = resourceBundle.getString("Connect.Localhost");


    public DTSEditorConfig editorConfig;
    protected ServerConnection serverConnection;
    /**
     * Filled by initDefaults; its length and slot order are defined by each subclass.
     */
    protected String[] defaultParms;

    public ServerConnMgr(DTSEditorConfig config) {
        editorConfig = config;
    }

    /**
     * Get the ServerConnection associated with this ServerConnMgr.
     *
     * @return ServerConnection.
     */
    public ServerConnection getServerConnection() {
        return serverConnection;
    }

    /**
     * Set the ServerConnection associated with this ServerConnMgr.
     * This should only be used with existing ServerConnection's
     */
    void setServerConnection(ServerConnection newServerConnection) {
        // Package-private, so only classes in this package can replace the connection.
        serverConnection = newServerConnection;
    }

    protected String loadProperty(String configName, String propName, String defValue) {
        String value = editorConfig.getProperty(configName);
        // A missing or empty saved value falls back to defValue, and a null defValue to an empty
        // string, so the result is never null.
        if (value == null || value.length() == 0) {
            value = defValue == null ? "" : defValue;
        }
        return value;
    }

    /*
    * Helper method to check for null or empty parameters
    */
    protected String validateParameter(Map<String, String> map, String paramName)
            throws Exception {
        // Empty counts as missing; the message is the parameter pattern formatted with paramName,
        // such as the port label.
        String value = map.get(paramName);
        if (value == null || value.length() == 0)
            throw new Exception(MessageFormat.format(PARAMETER_ERROR, paramName));
        return value;
    }

    public static String getDefaultHost() {
        // Get hostname
        String host = UNKNOWN;
        try {
            // Returns the local machine's host name; if it cannot be resolved or a security
            // manager forbids the lookup, the localized localhost string is returned instead.
            InetAddress ina = InetAddress.getLocalHost();
            host = ina.getHostName();
        } catch (UnknownHostException uhe) {
            // This shouldn't happen
            Categories.app().error("Caught UnknownHostException", uhe);
            host = LOCALHOST;
        } catch (SecurityException se) {
            // This shouldn't happen
            Categories.app().error("Caught SecurityException", se);
            host = LOCALHOST;
        }
        return host;
    }

    //
    //
    //abstract methods
    //
    //

    protected abstract void initDefaults() throws Exception;

    public abstract ServerConnection performConnection() throws Exception;

    public abstract ServerConnection performConnection(String[] values, boolean autoConnect, boolean useAsDefaults) throws Exception;

    public abstract ServerConnection performConnection(Map<String, String> paramsMap, boolean autoConnect, boolean useAsDefaults) throws Exception;

}
