package com.eltelor.beans.dts.connect;

import com.eltelor.apelonserver.client.EltelorException;
import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apelonserver.client.ServerConnectionSocket;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.beans.apelconnection.ApelConnectionItem;
import com.eltelor.common.log4j.Categories;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;

/**
 * SocketConnMgr is an implementation that performs Socket
 * connection using a ServerConnectionSocket.
 */
public class SocketConnMgr extends ServerConnMgr {

    /**
     * The pattern takes the parameter's label as argument 0, so the message names the field that
     * failed.
     */
    private static String PARAMETER_ERROR = resourceBundle.getString("Connect.Error.Parameter");
    private static String SOCKET_ERROR = resourceBundle.getString("Connect.Error.Socket");

    private static final String PORT = resourceBundle.getString("Connect.Port");
    private static final String HOST = resourceBundle.getString("Connect.Host");
    
    private static Logger cat = Categories.ui();
   
    /**
    * Constructor.
    */
    public SocketConnMgr(DTSEditorConfig editorConfig) {
    	super(editorConfig);
    }


    /**
     * Performs the Socket connection.
     * @return A ServerConnection object.
     * @exception Exception
     */
    public ServerConnection performConnection() throws Exception {
    	initDefaults();
    	// Because connect is true, the defaults used here are written back as
    	// socketHost/socketPort even though saveAsDefault is false.
    	return performConnection(defaultParms, true, false);
	}
	
	/**
     * Gets the connection object based on the passed paramters.
     * @param parms An string array of ordered parameter values.
     * @param connect Establish the connection.
     * @param saveAsDefault Save the parameters as the default.
     * @return A ServerConnection object.
     * @exception Exception
     */
    public ServerConnection performConnection(String[] parms, boolean connect, boolean saveAsDefault) throws Exception{
    	// The array must hold at least two values: host at index 0 and port at index 1. The map
    	// keys are the localized labels, the same keys validateParameter looks up.
    	Map<String, String> parmsMap = new HashMap<String, String>();
    	parmsMap.put(HOST, parms[0]);
    	parmsMap.put(PORT, parms[1]);
    	return performConnection(parmsMap, connect, saveAsDefault);
    }

    
    /**
     * Gets the connection object based on the passed paramters.
     * @param parms An map of named parameter values.
     * @param connect Establish the connection.
     * @param saveAsDefault Save the parameters as the default.
     * @return A ServerConnection object.
     * @exception Exception
     */
	public ServerConnection performConnection(Map<String, String> parms, boolean connect, boolean saveAsDefault) throws Exception {
		String host = validateParameter(parms, HOST);
		String portS = validateParameter(parms, PORT);
		int port;
		try {
		    // A port that isn't numeric or doesn't fit in an int (for example "99999999999") is
		    // reported with the port label, not as a NumberFormatException.
		    port = Integer.valueOf(portS).intValue();
		}
		catch (NumberFormatException ex) {
		    throw new Exception(MessageFormat.format(PARAMETER_ERROR, new Object[] {PORT}));
		}
		try {
		    // The field is replaced before any property is written, and reset to null if the
		    // socket fails, so no earlier connection survives a failed attempt.
		    serverConnection = new ServerConnectionSocket(host, port);
		    // socketHost/socketPort are the stored defaults; the connected* values are written on
		    // every successful call. socketPort is stored as the original string and connectedPort
		    // as the parsed int.
		    if (saveAsDefault || connect) {
			    editorConfig.setProperty("socketHost", host);
			    editorConfig.setProperty("socketPort", portS);
		    }
		    editorConfig.setProperty("connectedHost",host);
		    editorConfig.setProperty("connectedPort",port);
		    // The socket constructor takes no user or password, so any stored credentials are
		    // cleared.
		    editorConfig.setProperty("connectedUser","");
		    editorConfig.setProperty("connectedPwd","");
		    return serverConnection;
		}
		catch (EltelorException apex) {
		    serverConnection = null;
		    cat.error("Socket connection failed.",apex);
		    // The cause is logged here; callers only get the localized message.
		    throw new Exception(SOCKET_ERROR);
		}
	}
	
	/**
	 * Gets the ApelConnectionItems associated with the Socket connection panel.
	 * @return An array of ApelConnectionItem objects.
	 */
    public ApelConnectionItem[] getConnectionItems() {
		// Defaults are reloaded on each call, so the items show the currently stored values.
		initDefaults();
		return new ApelConnectionItem[] {
		    new ApelConnectionItem(HOST, defaultParms[0], false),
		    new ApelConnectionItem(PORT, defaultParms[1], false),
		};
    }
    
    /**
     * Loads the default host and port parameters.
     */
    protected void initDefaults() {
    	// Index 0 is the host and index 1 the port. performConnection(String[], ...) and
    	// getConnectionItems depend on this order.
    	defaultParms = new String[] { loadProperty("socketHost",HOST,getDefaultHost()), 
    	                              loadProperty("socketPort",PORT,"1521") };
    }


}
