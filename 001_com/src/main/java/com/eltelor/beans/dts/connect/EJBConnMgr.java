package com.eltelor.beans.dts.connect;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.beans.apelconnection.ApelConnectionItem;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;

/**
 *
 * <code>EJBConnMgr</code> establishes an EJB connection to the DTS 
 * database server, using the DTSEditor's configuration to persist the 
 * connection properties.
 *
 */
public class EJBConnMgr extends ServerConnMgr {

    private static String
        PARAMETER_ERROR = resourceBundle.getString("Connect.Error.Parameter"),
        CONNECT_ERROR = resourceBundle.getString("Connect.Error.EJB");

    private final static String
        PORT = resourceBundle.getString("Connect.Port"),
        HOST = resourceBundle.getString("Connect.Host"),
        USERNAME = resourceBundle.getString("Connect.User"),
        PASSWORD = resourceBundle.getString("Connect.Password"),
        INSTANCE = resourceBundle.getString("Connect.Instance");

    private static Logger cat = Categories.ui();


    public EJBConnMgr(DTSEditorConfig config)
    {
        super(config);
    }


    /**
     * Performs the initial EJB connection passing the previously set default parameters
     * to the selected implementation <code>ServerConnection</code>.
     *
     * @throws Exception if the connection fails.
     */
    public ServerConnection performConnection() throws Exception
    {
        initDefaults();
        return performConnection(defaultParms, true, false);
    }


    /**
     * Performs the EJB connection with the passed values, given in the order
     * host, port, user, password and instance.
     *
     * @throws Exception if the connection fails.
     */
    public ServerConnection performConnection(String[] values, boolean autoConnect, boolean useAsDefaults) throws Exception
    {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put(HOST, values[0]);
        paramsMap.put(PORT, values[1]);
        paramsMap.put(USERNAME, values[2]);
        paramsMap.put(PASSWORD, values[3]);
        paramsMap.put(INSTANCE, values[4]);

        LoggerForListeners.get().debug("Performing connection");
        ServerConnection conn = performConnection(paramsMap, autoConnect, useAsDefaults);
        LoggerForListeners.get().debug("Done with perform connection");
        
        return conn;
    }



    /**
     * Performs the EJB connection passing the passed parameters
     * to a new <code>ServerConnectionEJB</code>.
     * @param map Map<String,String> containing parameters for connection.
     * @param autoConnect if true, then store passed values as defaults for future connections.
     * @param useAsDefaults if true, then store passed values as defaults for future connections.
     * @throws Exception if the connection fails.
     */
    public ServerConnection performConnection(Map<String, String> map, boolean autoConnect, boolean useAsDefaults) throws Exception
    {
        String host = validateParameter(map, HOST);
        String portStr = validateParameter(map, PORT);
        String username = validateParameter(map, USERNAME);
        String password = validateParameter(map, PASSWORD);
        String instance = validateParameter(map, INSTANCE);
        int port;

        try {
            port = Integer.valueOf(portStr);
        } catch (NumberFormatException e)  {
            throw new Exception(MessageFormat.format(PARAMETER_ERROR, PORT));
        }

        // try to perform the connection
        try {
          
            LoggerForListeners.get().debug("Creating EJB connection");
            serverConnection = new ServerConnectionEJB(host, port, 
                                                        instance, 
                                                        username, 
                                                        password);
            
            //
            // successful connect, save defaults, if requested
            //
            if (useAsDefaults || autoConnect) {
                editorConfig.setProperty("ejbHost", host);
                editorConfig.setProperty("ejbPort", portStr);
                editorConfig.setProperty("ejbInstance", instance);
                editorConfig.setProperty("ejbUser", username);
                editorConfig.setProperty("ejbPwd", password);
            }

            editorConfig.setProperty("connectedHost", host);
            editorConfig.setProperty("connectedPort", portStr);
            editorConfig.setProperty("connectedInst", instance);
            editorConfig.setProperty("connectedUser", username);
            editorConfig.setProperty("connectedPwd", password);
            LoggerForListeners.get().debug("Got EJB Connection");

            return serverConnection;
        }
        //
        // Pass through RuntimeExceptions
        //
        catch (RuntimeException run)  {
            throw run;
        }
        //
        // translate other exceptions
        //
        catch (Exception ex) {
            ex.printStackTrace();
        	// report the exact error that caused the problem
            serverConnection = null;

            cat.error("EJB connection failed.", ex);

            throw new Exception(CONNECT_ERROR);
        }
    }


    /**
     * Get a <code>ApelConnectionItem</code> for this connection with the current defaults
     */
    public ApelConnectionItem[] getConnectionItems()
    {
        initDefaults();

        ApelConnectionItem[] items = new ApelConnectionItem[]{
            new ApelConnectionItem(HOST, defaultParms[0], false),   
            new ApelConnectionItem(PORT, defaultParms[1], true),
            new ApelConnectionItem(USERNAME, defaultParms[2], false),
            new ApelConnectionItem(PASSWORD, defaultParms[3], false),
            new ApelConnectionItem(INSTANCE, defaultParms[4], true)
        };

        return items;
    }


    /**
     * Load the defaults for this connection from the preferences
     */
    protected void initDefaults()
    {
        defaultParms = new String[]{
            loadProperty("ejbHost", HOST, ""),
            loadProperty("ejbPort", PORT, "" ),
            loadProperty("ejbUser", USERNAME, ""),
            loadProperty("ejbPwd", PASSWORD, ""),
            loadProperty("ejbInstance", INSTANCE, "")
        };    
    }
}
