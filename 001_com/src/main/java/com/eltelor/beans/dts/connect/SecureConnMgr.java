/*
 * Connects the editor to a secure server by building a ServerConnectionEJB from a host, port, user
 * name and password. initDefaults loads these four values from the editor configuration into
 * defaultParms in host, port, user, password order, the same order in which getConnectionItems
 * shows them and performConnection(String[]) reads them. That method maps them onto label keys for
 * the map form, which validates, connects and saves the values back.
 */
package com.eltelor.beans.dts.connect;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.beans.apelconnection.ApelConnectionItem;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.ServerConnectionEJB;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;

public class SecureConnMgr extends ServerConnMgr {

    private static String PARAMETER_ERROR = resourceBundle.getString("Connect.Error.Parameter");
    private static String SECURE_ERROR = resourceBundle.getString("Connect.Error.Secure");

    private static final String PORT = resourceBundle.getString("Connect.Port");
    private static final String HOST = resourceBundle.getString("Connect.Host");
    private static final String USERNAME = resourceBundle.getString("Connect.User");
    private static final String PASSWORD = resourceBundle.getString("Connect.Password");
    private static Logger cat = Categories.ui();

    public SecureConnMgr(DTSEditorConfig config) {
        super(config);
    }

    public ServerConnection performConnection() throws Exception {
        initDefaults();
        // autoConnect is true, so a successful connection rewrites the saved secure defaults.
        return performConnection(defaultParms, true, false);
    }

    public ServerConnection performConnection(String[] values, boolean autoConnect, boolean useAsDefaults) throws Exception {
        HashMap<String, String> paramsMap = new HashMap<>();

        // values needs at least four entries; this order differs from JDBCConnMgr, which starts
        // with the user name.
        paramsMap.put(HOST, values[0]);
        paramsMap.put(PORT, values[1]);
        paramsMap.put(USERNAME, values[2]);
        paramsMap.put(PASSWORD, values[3]);

        return performConnection(paramsMap, autoConnect, useAsDefaults);

    }

    public ServerConnection performConnection(Map<String, String> map, boolean autoConnect, boolean useAsDefaults) throws Exception {
        String username;
        String password;

        String host = validateParameter(map, HOST);
        String portStr = validateParameter(map, PORT);
        username = validateParameter(map, USERNAME);
        password = validateParameter(map, PASSWORD);

        // Parse port
        int port;
        try {
            // "8443" gives 8443; a non-numeric port raises the parameter error naming the port
            // field before any connection is tried.
            port = Integer.valueOf(portStr).intValue();
        } catch (NumberFormatException e) {
            throw new Exception(MessageFormat.format(PARAMETER_ERROR, PORT));
        }

        // Create secure connection
        try {
            // Any exception from this constructor or the configuration writes below clears
            // serverConnection, is logged with its cause, and reaches the caller only as the
            // generic secure-connection error.
            serverConnection = new ServerConnectionEJB(host, port, username, password);

            // These are the keys initDefaults reads, so they change only when values are to be
            // reused; the connected keys are written on every success.
            if (useAsDefaults || autoConnect) {
                editorConfig.setProperty("secureHost", host);
                editorConfig.setProperty("securePort", portStr);
                editorConfig.setProperty("ssusername", username);
                editorConfig.setProperty("sspassword", password);
            }
            editorConfig.setProperty("connectedHost", host);
            editorConfig.setProperty("connectedPort", portStr);
            editorConfig.setProperty("connectedUser", username);
            editorConfig.setProperty("connectedPwd", password);
        } catch (Exception ex) {
            serverConnection = null;
            cat.error("Secure Socket connection failed.", ex);
            throw new Exception(SECURE_ERROR);
        }
        return serverConnection;

    }

    public ApelConnectionItem[] getConnectionItems() {
        initDefaults();
        return new ApelConnectionItem[]{
                new ApelConnectionItem(HOST, defaultParms[0], false),
                new ApelConnectionItem(PORT, defaultParms[1], false),
                new ApelConnectionItem(USERNAME, defaultParms[2], false),
                new ApelConnectionItem(PASSWORD, defaultParms[3], true)
        };
    }

    protected void initDefaults() {
        defaultParms = new String[4];
        defaultParms[0] = loadProperty("secureHost", HOST, getDefaultHost());
        // With nothing saved the port defaults to 1521, the host to the local host name, and the
        // credentials to empty strings.
        defaultParms[1] = loadProperty("securePort", PORT, "1521");
        defaultParms[2] = loadProperty("ssusername", USERNAME, "");
        defaultParms[3] = loadProperty("sspassword", PASSWORD, "");
    }

}
