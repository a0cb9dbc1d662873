/*
 * Connects the editor to a database over JDBC and keeps its connection settings in the editor
 * configuration. initDefaults loads saved values into the inherited defaultParms array,
 * getConnectionItems turns them into labelled form items, and performConnection(String[]) maps a
 * values array in the same slot order onto label keys. The map form validates the entries, picks a
 * supported driver, opens and closes a test connection for checkSchema, creates the server
 * connection, and through storeConnInfo writes the values back for the next initDefaults call.
 */
package com.eltelor.beans.dts.connect;

import com.eltelor.apelonserver.client.EltelorException;
import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apelonserver.client.ServerConnectionJDBC;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.beans.apelconnection.ApelConnectionItem;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.sql.SupportedJDBCDriver;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class JDBCConnMgr extends ServerConnMgr {

    /**
     * Localized messages for the thrown Exceptions; PARAMETER_ERROR is formatted with the label of
     * the offending field.
     */
    private static String PARAMETER_ERROR = resourceBundle.getString("Connect.Error.Parameter");
    private static String DRIVER_ERROR = resourceBundle.getString("Connect.Error.Driver");
    private static String DATABASE_ERROR = resourceBundle.getString("Connect.Error.Database");
    private static String CONNECTION_ERROR = resourceBundle.getString("Connect.Error.JDBC");

    /**
     * Localized labels that serve both as item captions and as parameter map keys, so callers
     * building the map must use these same strings.
     */
    static final String PORT = resourceBundle.getString("Connect.Port");
    static final String HOST = resourceBundle.getString("Connect.Host");
    static final String USERNAME = resourceBundle.getString("Connect.User");
    static final String PASSWORD = resourceBundle.getString("Connect.Password");
    static final String DATABASE = resourceBundle.getString("Connect.Database");
    static final String DBDRIVER = resourceBundle.getString("Connect.Driver");
    static final String INSTANCE = resourceBundle.getString("Connect.Instance");
    private static final String NAMED_INSTANCE = "NamedInstance";

    /**
     * Decides whether the form offers the driver and named-instance items and whether the chosen
     * driver is saved as a default.
     */
    private boolean showSupportedDBTypes = false;
    /**
     * One parameter object reused by every connection attempt of this manager, so each call
     * overwrites the previous values.
     */
    private ConnectionParams connectionParams = new ConnectionParams();

    public JDBCConnMgr(DTSEditorConfig config, boolean showDBs) {
        super(config);
        showSupportedDBTypes = showDBs;
    }

    public ApelConnectionItem[] getConnectionItems() {
        initDefaults();

        // Slots 5 and 6 exist only when database types are shown, and may stay null: slot 6 is set
        // only for SQL2K with a configured named instance.
        ApelConnectionItem[] items = new ApelConnectionItem[showSupportedDBTypes ? 7 : 5];

        items[0] = new ApelConnectionItem(USERNAME, defaultParms[0], false);
        items[1] = new ApelConnectionItem(PASSWORD, defaultParms[1], true);
        items[2] = new ApelConnectionItem(HOST, defaultParms[2], false);
        items[3] = new ApelConnectionItem(INSTANCE, defaultParms[3], false);
        items[4] = new ApelConnectionItem(PORT, defaultParms[4], false);

        String driver = SQL.ORACLE;
        if (showSupportedDBTypes) {
            driver = editorConfig.getProperty(DBDRIVER);
            if (driver == null) {
                driver = SQL.ORACLE;
            }
            if ((driver != null && driver.length() > 0))
                items[5] = new ApelConnectionItem(DBDRIVER, driver, false);
            // For SQL2K, slot 3 is relabelled as the database name but still holds the saved
            // instance default.
            if (driver.equals(SQL.SQL2K)) {
                items[3] = new ApelConnectionItem(DATABASE, defaultParms[3], false);
                String namedInstance = editorConfig.getProperty(NAMED_INSTANCE);
                if (namedInstance != null) {
                    items[6] = new ApelConnectionItem(INSTANCE, namedInstance, false);
                }
            } else {
                items[3] = new ApelConnectionItem(INSTANCE, defaultParms[3], false);
            }
        }
        return items;
    }

    protected void initDefaults() {
        // Slot order matches the values array of performConnection(String[]). With nothing saved
        // the instance is ORCL, the port 1521 and the driver empty.
        defaultParms = new String[6];
        defaultParms[0] = loadProperty("username", USERNAME, "");
        defaultParms[1] = loadProperty("password", PASSWORD, "");
        defaultParms[2] = loadProperty("jdbcHost", HOST, getDefaultHost());
        defaultParms[3] = loadProperty("oracleInstance", INSTANCE, "ORCL");
        defaultParms[4] = loadProperty("jdbcPort", PORT, "1521");
        defaultParms[5] = loadProperty("Database/Driver", DBDRIVER, "");
    }

    public ServerConnection performConnection() throws Exception {
        initDefaults();
        // autoConnect is true, so a successful connection also rewrites the saved defaults.
        return performConnection(defaultParms, true, false);
    }

    public ServerConnection performConnection(String[] values, boolean autoConnect, boolean useAsDefaults) throws Exception {
        // values needs six entries in initDefaults order; index 3 always goes under the instance
        // key.
        HashMap<String, String> paramsMap = new HashMap<>();

        paramsMap.put(USERNAME, values[0]);
        paramsMap.put(PASSWORD, values[1]);
        paramsMap.put(HOST, values[2]);
        paramsMap.put(INSTANCE, values[3]);
        paramsMap.put(PORT, values[4]);
        paramsMap.put(DBDRIVER, values[5]);

        return performConnection(paramsMap, autoConnect, useAsDefaults);
    }

    public ServerConnection performConnection(Map<String, String> map, boolean autoConnect, boolean useAsDefaults) throws Exception {
        String type = SQL.ORACLE;

        String user = validateParameter(map, USERNAME);
        String pass = validateParameter(map, PASSWORD);
        String host = validateParameter(map, HOST);
        // A non-empty database entry wins; otherwise the instance entry is required.
        String database = map.get(DATABASE);
        if (database == null || database.length() == 0) {
            database = validateParameter(map, INSTANCE);
        }
        String portStr = validateParameter(map, PORT);
        try {
            // Parsed only to check the port is numeric: "1521" passes, "15x1" raises the parameter
            // error for the port; the string is what gets stored.
            Integer.valueOf(portStr).intValue();
        } catch (NumberFormatException e) {
            throw new Exception(MessageFormat.format(PARAMETER_ERROR, PORT));
        }

        ConnectionParams params = connectionParams;
        SupportedJDBCDriver supportedDriver = null;
        // An empty driver name is rejected here, so the fallback below applies only to a name
        // matching no supported driver, which then gets the first supported entry; DRIVER_ERROR
        // means the supported list is empty.
        String jdbcDriver = validateParameter(map, DBDRIVER);
        SupportedJDBCDriver[] supportedDrivers = SQL.getSupportedDrivers();
        for (int i = 0; i < supportedDrivers.length; i++) {
            if (supportedDrivers[i].getJDBCDriver().equals(jdbcDriver)) {
                supportedDriver = supportedDrivers[i];
                break;
            }
        }
        if (supportedDriver == null && supportedDrivers.length > 0)
            supportedDriver = supportedDrivers[0];
        if (supportedDriver == null) {
            throw new Exception(DRIVER_ERROR);
        }
        if (database == null) {
            throw new Exception(DATABASE_ERROR);
        }

        type = supportedDriver.getDbType();
        String url = supportedDriver.getURLTemplate();

        params.setType(type);
        params.setUserName(user);
        params.setPassword(pass);
        params.setHostName(host);
        params.setInstance(database);
        params.setPort(portStr);
        params.setJDBCDriver(supportedDriver.getJDBCDriver());
        params.setUrlTemplate(url);

        // Test connection used only for checkSchema; finally closes it even when the check throws,
        // and in that case serverConnection keeps its previous value.
        Connection conn = SQL.getConnection(params);

        try {
            checkSchema(conn);
        } finally {
            conn.close();
        }

        // Only EltelorException is translated: the field is cleared, the cause logged, and the
        // caller gets the generic JDBC error.
        try {
            serverConnection = new ServerConnectionJDBC(params);
            storeConnInfo(useAsDefaults, autoConnect, params);
        } catch (EltelorException ex) {
            serverConnection = null;
            Categories.ui().error("JDBC Connection failed.", ex);
            throw new Exception(CONNECTION_ERROR);
        }

        return serverConnection;
    }

    protected void storeConnInfo(boolean useAsDefaults, boolean autoConnect, ConnectionParams params) throws Exception {
        // These keys are the ones initDefaults reads, so they change only when the values are to
        // be reused; the connected keys below are written on every success.
        if (useAsDefaults || autoConnect) {
            editorConfig.setProperty("jdbcHost", params.getHostName());
            editorConfig.setProperty("jdbcPort", params.getPort());
            editorConfig.setProperty("username", params.getUserName());
            editorConfig.setProperty("password", params.getPassword());
            editorConfig.setProperty("oracleInstance", params.getInstance());
            editorConfig.setProperty("serverURL", escapeXMLAttribute(params.getUrl()));
            // The part of the escaped URL before the first '@': "jdbc:oracle:thin:@h:1521:ORCL"
            // gives "jdbc:oracle:thin:", and a URL without '@' gives an empty string.
            editorConfig.setProperty("jdbc_driver_type", getJDBCDriverType(escapeXMLAttribute(params.getUrl())));
            if (showSupportedDBTypes) {
                editorConfig.setProperty("Database/Driver", params.getJDBCDriver());
            }
        }
        editorConfig.setProperty("connectedHost", params.getHostName());
        editorConfig.setProperty("connectedPort", params.getPort());
        editorConfig.setProperty("connectedUser", params.getUserName());
        editorConfig.setProperty("connectedPwd", params.getPassword());
        editorConfig.setProperty("connectedInst", params.getInstance());
        editorConfig.setProperty("connectedServerURL", escapeXMLAttribute(params.getUrl()));
        editorConfig.setProperty("connectedDbDriver", params.getJDBCDriver());
    }

    // Overridable
    protected void checkSchema(Connection conn) throws Exception {
    }

    protected String createServerURL(String database) {
        // A saved driver type wins; else it comes from the saved server URL or from a new
        // ConnectionParams' URL. Type "jdbc:oracle:thin:" with database "ORCL" gives
        // "jdbc:oracle:thin:@ORCL".
        String jdbcDriverType = editorConfig.getProperty("jdbc_driver_type", null);
        if (jdbcDriverType == null) {
            String serverURL = editorConfig.getProperty("serverURL");
            if (serverURL == null || serverURL.length() == 0) {
                ConnectionParams cps = new ConnectionParams();
                serverURL = cps.getUrl();
            }
            jdbcDriverType = getJDBCDriverType(serverURL);
        }
        return jdbcDriverType + "@" + database;
    }

    private String getJDBCDriverType(String url) {
        if (url.indexOf('@') < 0)
            return "";
        return url.substring(0, url.indexOf('@'));
    }

    private static String escapeXMLAttribute(String input) {
        // Each character is replaced on its own, so an existing entity is escaped again; "a<b&'c'"
        // becomes "a&lt;b&amp;&apos;c&apos;".
        if (input == null) return "";
        Character AMP = new Character('&');
        Character GT = new Character('>');
        Character LT = new Character('<');
        Character DQ = new Character('"');
        Character SQ = new Character('\'');
        int length = input.length();
        StringBuffer value = new StringBuffer();
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            if (c == SQ.charValue()) {
                value.append("&apos;");
            } else if (c == DQ.charValue()) {
                value.append("&quot;");
            } else if (c == LT.charValue()) {
                value.append("&lt;");
            } else if (c == GT.charValue()) {
                value.append("&gt;");
            } else if (c == AMP.charValue()) {
                value.append("&amp;");
            } else {
                value.append(c);
            }
        }
        return value.toString();
    }

}
