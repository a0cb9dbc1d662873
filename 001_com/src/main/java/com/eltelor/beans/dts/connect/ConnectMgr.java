/*
 * Manages the editor's single connection to a DTS server. A connect first tries a stored
 * connection automatically and otherwise shows a parameter dialog. Either way the resulting
 * connection goes through isValidConnection, which binds it to the shared DTSQuery, opens the
 * namespace manager, checks the schema and asks the user to accept any namespace licenses released
 * since they were last accepted. Success stores the connection in this singleton and in the
 * config's connected-* properties and then notifies the connection listeners; failure clears that
 * state and closes the namespace manager and the query. Disconnect lets listeners object, lets the
 * user override them, then fires closing and closed events and tears down the same shared state.
 * setModuleMgr must run before any connect method, because config, the EJB manager and the
 * parameter panel are created there.
 */
package com.eltelor.beans.dts.connect;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apelonserver.client.ServerConnectionJDBC;
import com.eltelor.apelonserver.client.ServerConnectionSecureSocket;
import com.eltelor.apelonserver.client.ServerConnectionSocket;
import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.DTSEditorModuleEventManager;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.events.BeansEventMulticaster;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.Timer;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

/**
 * Singleton: the private constructor and the eagerly built fInstance make getInstance the only way
 * to reach the shared connection state.
 */
public class ConnectMgr {
	// Constants

	public static final String EJB_HOST = "ejbHost";
	public static final String EJB_PORT = "ejbPort";
	public static final String EJB_USERNAME = "ejbUser";
	public static final String EJB_PASSWORD = "ejbPwd";
	public static final String EJB_INSTANCE = "ejbInstance";

	public static final String JDBC_HOST = "jdbcHost";
	public static final String SOCKET_HOST = "socketHost";
	public static final String SECURE_HOST = "secureHost";
	public static final String USERNAME = "username";
	public static final String SECURE_USERNAME = "ssusername";
	public static final String PASSWORD = "password";
	public static final String SECURE_PASSWORD = "sspassword";
	public static final String JDBC_PORT = "jdbcPort";
	public static final String SOCKET_PORT = "socketPort";
	public static final String SECURE_PORT = "securePort";
	public static final String SERVER_URL = "serverURL";
	public static final String DBDRIVER = "Database/Driver";
	public static final String DRIVER_TYPE = "jdbc_driver_type";
	public static final String ORACLE_INSTANCE = "oracleInstance";

	/**
	 * Keys for the connection currently in use. setConnection reads host, port, user, password and
	 * instance from them, and clears all of these plus the server URL on disconnect;
	 * CONNECTED_DBDRIVER is not among the cleared keys.
	 */
	public static final String CONNECTED_USER = "connectedUser";
	public static final String CONNECTED_PASSWORD = "connectedPwd";
	public static final String CONNECTED_HOST = "connectedHost";
	public static final String CONNECTED_INSTANCE = "connectedInst";
	public static final String CONNECTED_PORT = "connectedPort";
	public static final String CONNECTED_SERVER_URL = "connectedServerURL";
	public static final String CONNECTED_DBDRIVER = "connectedDbDriver";

	// Preamble to namespace preferences
	private static final String CONNECT_PREAMBLE = "editor.ns.";
	private static final Logger logger = LoggerForListeners.get();

	// Resources

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
	/**
	 * These strings are loaded when the class initializes, so a missing key makes ResourceBundle
	 * throw MissingResourceException and the class fails to load.
	 */
	private static String CONNECTING = resourceBundle.getString("Connect.Connecting");
	private static String CONNECT_ERROR = resourceBundle.getString("Connect.Error.Connect");
	private static String DISCONNECT_ERROR = resourceBundle.getString("Connect.Error.Disconnect");
	private static String SCHEMA_ERROR = resourceBundle.getString("Connect.Error.Schema");
	private static String UPDATE_ERROR = resourceBundle.getString("Connect.Error.Update");
	private static String TYPE_ERROR = resourceBundle.getString("Connect.Error.Type");
	private static String LICENSE_TITLE = resourceBundle.getString("License.Title");
	private static String CONNECT_ERROR_TITLE = resourceBundle.getString("Connect.Error.Title");
	private static String NOT_READY_SINGULAR = resourceBundle.getString("Connect.Veto.Singular");
	private static String NOT_READY_PLURAL = resourceBundle.getString("Connect.Veto.Plural");
	private static String CLOSE_PROMPT = resourceBundle.getString("Connect.Close.Prompt");
	private static String CONFIRM_CLOSE = resourceBundle.getString("Connect.Close.Title");
	private static String CONNECT_PARAMETERS = resourceBundle.getString("Connect.Parameters.Title");

	// Statics
	private static ConnectMgr fInstance = new ConnectMgr();
	/**
	 * When true, allLicensesAgreed shows every non-empty license whatever time is stored, and it
	 * never saves acceptance times.
	 */
	private static boolean FORCE_LICENSE_DISPLAY = false;

	// Private members
	private boolean isConnected = false;
	/**
	 * Written only by setConnection, together with isConnected, so the two always agree.
	 */
	private ServerConnection serverConnection = null;

	private DTSEditorModuleMgr moduleMgr;
	private DTSEditorConfig config;
	private EJBConnMgr ejbMgr;

	/**
	 * Stays null until setModuleMgr runs; doConnectParameters dereferences it.
	 */
	private ConnectionParameterPanel parameterPanel = null;

	/**
	 * The event multicaster that dispatches events to all listeners that have been
	 * registered.
	 */
	protected transient DtsConnectionListener connectionListener = null;

	// Constructor

	private ConnectMgr() {
	}

	public static ConnectMgr getInstance() {
		return fInstance;
	}

	/**
	 * Each call replaces the config, the EJB manager and the parameter panel, so a panel built
	 * earlier is dropped along with any state it loaded.
	 */
	public void setModuleMgr(DTSEditorModuleMgr moduleMgr) {
		this.moduleMgr = moduleMgr;
		config = moduleMgr.getDTSEditorConfig();
		ejbMgr = new EJBConnMgr(config);
		parameterPanel = new ConnectionParameterPanel(config, ejbMgr);
	}

	// Accessors

	public boolean isConnected() {
		return isConnected;
	}

	public ServerConnection getConnection() {
		return serverConnection;
	}

	// Methods

	public boolean doConnect() {
		return doConnect(false);
	}

	/**
	 * A negative connection type means nothing is stored, so the automatic attempt is skipped. For
	 * example, with type -1 and silent true the method returns false without showing anything;
	 * with silent false it falls through to the parameter dialog.
	 */
	public boolean doConnect(boolean silent) {
		int connType = config.getConnectionType();

		if (connType >= 0) {
			if (tryAutoConnect(connType) == true) {
				return true;
			}
		}
		if (silent == true) {
			// Don't show an interface
			return false;
		} else {
			return doConnectParameters();
		}
	}

	/**
	 * Loads the panel from config and shows it modally. Result 0 means connect and sends the
	 * panel's connection through full validation; result 1 (cancel) and any other value return
	 * false.
	 */
	public boolean doConnectParameters() {
		LoggerForListeners.get().debug("Executing doConnectionParameters method");
		parameterPanel.load();

		ApelDlg dialog;
		dialog = BeanContext.getInstance().createDialog(parameterPanel, CONNECT_PARAMETERS, 0, 0);
		dialog.setDefaultActionPerformedToCancel();

		dialog.pack();
		dialog.setVisible(true);

		int actionPerformed = dialog.getResult();
		if (actionPerformed == 1) {
			// cancelled
			return false;
		} else if (actionPerformed == 0) {
			// connect
			return isValidConnection(parameterPanel.getServerConnection());
		} else {
			return false;
		}

	}

	// Private methods

	private boolean tryAutoConnect(int connType) {
		ServerConnection conn = null;

		// Only the EJB type is tried automatically. Any other type shows TYPE_ERROR in an error
		// dialog and returns false, and this happens even when doConnect was called silently.
		try {
			// only EJB connections can be connected automatically
			if (connType == DTSEditorConfig.EJB_CONNECTION_TYPE) {
				// Any exception from the EJB manager is caught below, and its message is shown in
				// the error dialog.
				conn = ejbMgr.performConnection();
			} else {
				throw new Exception(TYPE_ERROR);
			}
			return isValidConnection(conn);
		} catch (Exception ex) {
			showError(ex.getMessage());
			return false;
		}
	}

	/**
	 * Every path through this method stops the timer and clears the status text. Schema or license
	 * rejection goes through handleInvalidConnection, while an exception is reported through
	 * moduleMgr and followed by closing the namespace manager and the query. Only a full success
	 * returns true.
	 */
	private boolean isValidConnection(ServerConnection conn) {
		/// start timer
		LoggerForListeners.get().info("----------------------------------------------------------");
		LoggerForListeners.get().info("Starting logon initializations (Starting timer)");
		Timer timer = new Timer();
		timer.start();

		boolean status = false;
		showStatus(CONNECTING);
		try {
			// The connection is attached to the shared query and registered as the init query
			// before any check runs, because the schema and license checks below read through this
			// query.
			DTSQuery query = DTSAppManager.getDtsQuery();
			query.setConnection(conn);
			DTSAppManager.setInitQuery(query);

			// Pick up xml parser flag from editor config and set it
			// in the dtsquery object
			boolean xmlParserValidationActive = config.getBooleanProperty("xmlParserValidation", false);
			query.setXmlParserValidationActive(xmlParserValidationActive);

			// The namespace manager must be open before allLicensesAgreed, which reads its
			// namespace list.
			NamespaceManager.getInstance().open();
			if (isValidSchema(query) && allLicensesAgreed(query)) {
				handleValidConnection(conn);
				status = true;
			} else {
				handleInvalidConnection();
			}
		} catch (Exception e) {
			Exception ex = e;

			try {
				ex.printStackTrace();

				// Messages of 1 to 100 characters reach the user unchanged. For example, a
				// 40-character message is kept, while a 150-character or empty message is wrapped
				// in a generic exception that keeps the original as its cause.
				if (ex.getMessage() != null && ex.getMessage().length() > 0 && ex.getMessage().length() <= 100) {
					// allow the simple "can't connect" message to go to the user
				} else {
					// replace a missing or overly long message with a generic one
					ex = new Exception("Could not access server resource using given parameters.", ex);
				}
				// A failure during this reporting or cleanup is only printed, so the method still
				// goes on to return false.
				moduleMgr.handleException(CONNECT_ERROR, ex);
				NamespaceManager.getInstance().close();
				DTSAppManager.closeQuery();
			} catch (Exception exp) {
				exp.printStackTrace();
			}

		}
		timer.stop();
		LoggerForListeners.get().info("----------------------------------------------------------");
		String timeString = timer.getElapsedTimeAsString();
		LoggerForListeners.get().info("TIME TO COMPLETE LOGON INITIALIZATION: " + timeString);
		LoggerForListeners.get().info("----------------------------------------------------------");

		// An empty message clears the status text that was set when the attempt began.
		showStatus("");

		return status;
	}

	/**
	 * Returns true or throws; it never returns false. A DTSValidationException becomes a
	 * DTSException carrying SCHEMA_ERROR, which isValidConnection catches and reports. Other
	 * exceptions from the check pass through unchanged.
	 */
	private boolean isValidSchema(DTSQuery query) throws DTSException {
		try {
			query.getDTSCommonQuery().checkDTSSchema();
			return true;
		} catch (DTSValidationException ex) {
			throw new DTSException(SCHEMA_ERROR);
		}
	}

	/**
	 * Builds one combined license text from the namespaces, taken alphabetically, whose license is
	 * non-empty and whose latest content release is newer than the stored acceptance time. If the
	 * user accepts, the new times are saved so the same licenses are not shown again. Declining,
	 * or any exception while collecting, returns false, and the connection is then rejected.
	 */
	private boolean allLicensesAgreed(DTSQuery query) {
		LoggerForListeners.get().debug("Doing allLicensesAgreedMethod");

		String licenseStr = "";
		String prop, license;
		String name;
		long time;
		HashMap<String, String> propMap = new HashMap<String, String>();

		Namespace[] spaces;
		try {
			spaces = getSortedNamespaces(query);
			LoggerForListeners.get().debug("Checking licenses");
			for (Namespace space : spaces) {
				name = space.getName();
				logger.debug("\tChecking license: " + name);

				license = query.getDTSCommonQuery().getLicense(name);
				if (license != null && !license.equals("")) {
					// When the property is absent its default of "0" makes any release time count
					// as new; a stored value that is not numeric makes parseLong throw, which ends
					// in a false return.
					prop = query.getDTSCommonQuery().getUserContextProperty(CONNECT_PREAMBLE + name, "0");
					time = getLatestVersionTime(query, space);
					// For example, with a stored value of 1000 and a release time of 2000 the
					// license is shown and "2000" is queued for saving; with a release time of
					// 1000 or earlier it is skipped.
					if (time > Long.parseLong(prop) || FORCE_LICENSE_DISPLAY) {
						propMap.put(CONNECT_PREAMBLE + name, time + "");
						// Licenses are joined with no separator between them.
						licenseStr += license;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Categories.uiController().error("Error occurred while getting License Agreement.", ex);
			return false;
		}

		// licenseStr starts as "" and is never null; text that is only whitespace counts as no
		// license.
		if (licenseStr != null && !licenseStr.trim().equals("")) {
			boolean okay = LicenseDialog.showLicenseAgreement(licenseStr, LICENSE_TITLE, true,
					moduleMgr.getDTSEditorFrame());
			// Times are saved only on acceptance, so declining shows the same licenses again at
			// the next connect.
			if (okay && !(FORCE_LICENSE_DISPLAY)) {
				for (String key : propMap.keySet()) {
					query.getDTSCommonQuery().setUserContextProperty(key, propMap.get(key));
				}
			}
			return okay;
		} else {
			// no licenses or already agreed to all licenses
			return true;
		}
	}

	/**
	 * Arrays.sort reorders the array that getNamespaces returned, comparing names without regard
	 * to case, and that same array is returned.
	 */
	private Namespace[] getSortedNamespaces(DTSQuery query) throws Exception {
		LoggerForListeners.get().debug("Doing getSortedNamespaces method");
		Namespace[] spaces = NamespaceManager.getInstance().getNamespaces();

		// sort by alphabetical order
		Arrays.sort(spaces, new Comparator<Namespace>() {
			public int compare(Namespace n1, Namespace n2) {
				return (n1.getName()).compareToIgnoreCase(n2.getName());
			}
		});

		return spaces;
	}

	private long getLatestVersionTime(DTSQuery query, Namespace space) {
		ContentVersion version = query.getNamespaceQuery().getContentVersion(space.getId());
		// The release date of the namespace's current content version, as milliseconds since the
		// epoch; this is the value compared against the stored acceptance time.
		return version.getReleaseDate().getTime();
	}

	/**
	 * The connection is stored and the saved local namespace restored before listeners hear of it.
	 * In startup-layout mode the default layout is loaded and fireConnectionOpened is not called
	 * from here.
	 */
	private void handleValidConnection(ServerConnection srvrConn) throws Exception {
		LoggerForListeners.get().debug("Doing handleValidConnection method");
		setConnection(srvrConn);
		setCurrentLocalNamespace();

		if (((DTSEditorApp) this.moduleMgr.getDTSEditorFrame()).isStartupLayout()) {
			// load the default user layout
			((DTSEditorApp) this.moduleMgr.getDTSEditorFrame()).loadDefaultUserLayout();
		} else {
			fireConnectionOpened(new DtsConnectionEvent(this, DtsConnectionEvent.CONNECTION_OPEN));
		}
	}

	/**
	 * Clears the stored connection and current local namespace, then closes the namespace manager
	 * and the shared query, leaving the editor disconnected.
	 */
	private void handleInvalidConnection() throws Exception {
		setConnection(null);
		NamespaceManager.setCurrentLocalNamespace(null, moduleMgr);
		NamespaceManager.getInstance().close();
		DTSAppManager.closeQuery();

	}

	/**
	 * Restores the namespace named in config only if it still exists on the server, is local and
	 * may be written; in every other case the current local namespace is left unchanged.
	 */
	private void setCurrentLocalNamespace() throws Exception {
		String nmspName = config.getProperty("currentLocalNamespace");
		if (nmspName != null && !nmspName.equals("")) {
			Namespace nmsp = NamespaceManager.findNamespaceByName(nmspName);
			// if namespace exist on server and is local and writable
			if (nmsp != null) {
				if (nmsp.isLocal() && NamespaceManager.isWritePermissibleNamespace(nmsp.getId())) {
					NamespaceManager.setCurrentLocalNamespace(nmsp, moduleMgr);
				} else {
					// not permissible or it's no longer local so don't set it
				}
			} else {
				// namespace does not exist on server - do not set it
			}
		} else {
			// property not found - do not set it
		}
	}

	private void setConnection(ServerConnection conn) {
		// isConnected comes from whether conn is null, and both fields are set before the try, so
		// a failure further down does not undo them.
		isConnected = (conn != null);
		serverConnection = conn;

		try {
			if (isConnected) {
				if (conn instanceof ServerConnectionEJB) {
					// Type codes written back are EJB, JDBC, socket and secure socket. Any
					// other connection class leaves the stored type unchanged.
					config.setConnectionType(DTSEditorConfig.EJB_CONNECTION_TYPE);
				} else if (conn instanceof ServerConnectionJDBC) {
					config.setConnectionType(DTSEditorConfig.JDBC_CONNECTION_TYPE);
				} else if (conn instanceof ServerConnectionSocket) {
					config.setConnectionType(DTSEditorConfig.SOCKET_CONNECTION_TYPE);
				} else if (conn instanceof ServerConnectionSecureSocket) {
					config.setConnectionType(DTSEditorConfig.SECURE_SOCKET_CONNECTION_TYPE);
				}
				DTSAppManager.setAttribute("dts.user", config.getProperty(CONNECTED_USER));

				String host, user, pass, instance;
				int port;
				host = config.getProperty(CONNECTED_HOST);
				// A missing or non-numeric port makes parseInt throw. The exception is reported as
				// UPDATE_ERROR after the connection type and the dts.user attribute have already
				// been written, and the connection parameters are not passed on.
				port = Integer.parseInt(config.getProperty(CONNECTED_PORT));
				user = config.getProperty(CONNECTED_USER);
				pass = config.getProperty(CONNECTED_PASSWORD);
				instance = config.getProperty(CONNECTED_INSTANCE);
				DTSAppManager.setConnectionParameters(host, port, instance, user, pass);
			} else {
				config.setProperty(CONNECTED_USER, "");
				config.setProperty(CONNECTED_PASSWORD, "");
				config.setProperty(CONNECTED_HOST, "");
				config.setProperty(CONNECTED_INSTANCE, "");
				config.setProperty(CONNECTED_PORT, "");
				config.setProperty(CONNECTED_SERVER_URL, "");
				DTSAppManager.setAttribute("dts.user", null);
				// Port -1 and null values clear the parameters DTSAppManager holds.
				DTSAppManager.setConnectionParameters(null, -1, null, null, null);
			}
		} catch (Exception ex) {
			BeanContext.handleException(UPDATE_ERROR, ex);
		}
	}

	/**
	 * Returns false only when the user cancels after a veto. An exception during teardown is
	 * reported and the method still returns true.
	 */
	public boolean doDisconnect() {
		try {
			LoggerForListeners.get().debug("Disconnecting");
			// The namespace manager is closed before listeners are asked, and it is opened again
			// if the user then cancels.
			NamespaceManager.getInstance().close();
			// ask connection-users if its okay to close
			ConnectionCloseVetoImpl closeVeto = new ConnectionCloseVetoImpl();
			fireConnectionWillClose(new DtsConnectionEvent(this, DtsConnectionEvent.CONNECTION_OPEN), closeVeto);

			// if anybody calls a veto, ask the user whether to close anyway
			VetoCloseDescriptor[] vetos = closeVeto.getVetos();

			if (vetos.length > 0) {
				// For example, two vetos give the plural header, a blank line, one "name :
				// message" line for each veto, then a blank line and the close prompt.
				StringBuffer msgBuf = new StringBuffer(256);
				if (vetos.length == 1) {
					msgBuf.append(NOT_READY_SINGULAR + "\n\n");
				} else {
					msgBuf.append(NOT_READY_PLURAL + "\n\n");
				}
				for (int i = 0; i < vetos.length; i++) {
					VetoCloseDescriptor veto = vetos[i];
					msgBuf.append(veto.getDisplayName());
					msgBuf.append(" : ");
					msgBuf.append(veto.getMessage());
					msgBuf.append("\n");
				}
				msgBuf.append("\n" + CLOSE_PROMPT);

				int answer = JOptionPane.showConfirmDialog(BeanContext.getInstance().getMainAppFrame(), msgBuf,
						CONFIRM_CLOSE, JOptionPane.OK_CANCEL_OPTION);
				// if canceled
				if (answer != JOptionPane.OK_OPTION) {
					NamespaceManager.getInstance().open();
					return false;
				}
			}

			// vetos didn't cancel it, allow ensuing tasks
			logger.debug("Closing connection..");
			// Closing listeners run while the connection is still stored; it is cleared before the
			// closed event, then owned dialogs, the current local namespace, the namespace manager
			// and the query are torn down, and a module event announces the namespace change.
			fireConnectionClosing(new DtsConnectionEvent(this, DtsConnectionEvent.CONNECTION_OPEN));
			setConnection(null);
			fireConnectionClosed(new DtsConnectionEvent(this, DtsConnectionEvent.CONNECTION_CLOSE));
			closeAllDialogs();
			NamespaceManager.setCurrentLocalNamespace(null, null);
			NamespaceManager.getInstance().close();
			DTSAppManager.closeQuery();
			moduleMgr.fireModuleEvent((new DTSEditorModuleEvent(null, null,
					DTSEditorModuleEventType.CURRENT_LOCAL_NAMESPACE_EVENT, "")));
		} catch (Exception ex) {
			ex.printStackTrace();
			BeanContext.handleException(DISCONNECT_ERROR, ex);
		}
		return true;
	}

	/**
	 * Hides and disposes every window owned by the editor frame, so dialogs left open cannot keep
	 * working with the closed connection.
	 */
	private void closeAllDialogs() {
		JFrame frame = moduleMgr.getDTSEditorFrame();
		Window[] windows = frame.getOwnedWindows();

		for (int i = 0; i < windows.length; i++) {
			Window window = windows[i];
			window.setVisible(false);
			window.dispose();
		}
	}

	/**
	 * Sends the text as a status module event; isValidConnection sends "" to clear it.
	 */
	private void showStatus(String message) {
		DTSEditorModuleEventManager.getInstance()
				.fireModuleEvent((new DTSEditorModuleEvent(null, null, DTSEditorModuleEventType.STATUS_EVENT, message)));

	}

	/**
	 * The null parent means the dialog is not tied to any frame.
	 */
	private void showError(String message) {
		JOptionPane.showMessageDialog(null, message, CONNECT_ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Returns the listener that receives DTSConnection events from this DTS connection.
	 * 
	 * @return the DtsConnection listener, or null if none is registered
	 */
	public synchronized DtsConnectionListener getConnectionListener() {
		return connectionListener;
	}

	/**
	 * Adds the specified DTSConnectionListener to receive DTSconnection events from this DTS connection.
	 * 
	 * @param listener the DtsConnection listener.
	 */
	public synchronized void addConnectionListener(DtsConnectionListener listener) {
		// BeansEventMulticaster.add chains the new listener onto the existing one, and the field
		// then holds whatever add returns.
		connectionListener = BeansEventMulticaster.add(connectionListener, listener);
	}

	/**
	 * Removes the specified DTSConnectionListener so that it no longer receives DTSconnection events from this DTS connection.
	 * 
	 * @param listener the DtsConnection listener.
	 */
	public synchronized void removeConnectionListener(DtsConnectionListener listener) {
		connectionListener = BeansEventMulticaster.remove(connectionListener, listener);
	}

	/**
	 * Sends a connectionOpened event to the active connection listeners.
	 * 
	 * @see DtsConnectionListener#connectionOpened(DtsConnectionEvent)
	 */
	public void fireConnectionOpened(DtsConnectionEvent event) {
		// Only the opened event logs the registered listeners before sending.
		logConnectionListeners();
		// With no listener registered the event is dropped.
		if (connectionListener != null) {
			connectionListener.connectionOpened(event);
		}
	}

	/**
	 * Sends a connectionWillClose event to the active connection listeners. A listener can veto the close event, in which case the connection doesnt get closed.
	 * 
	 * @see DtsConnectionListener#connectionWillClose(DtsConnectionEvent, ConnectionCloseVeto)
	 */
	protected void fireConnectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto closeVeto) {
		// Listeners report objections through closeVeto instead of by throwing; doDisconnect reads
		// the vetos after this returns.
		if (connectionListener != null) {
			connectionListener.connectionWillClose(event, closeVeto);
		}
	}

	/**
	 * Sends a connectionClosing event to the active connection listeners.
	 * 
	 * @see DtsConnectionListener#connectionClosing(DtsConnectionEvent)
	 */
	protected void fireConnectionClosing(DtsConnectionEvent event) {
		if (connectionListener != null) {
			connectionListener.connectionClosing(event);
		}
	}

	/**
	 * Sends a connectionClosed event to the active connection listeners.
	 * 
	 * @see DtsConnectionListener#connectionClosed(DtsConnectionEvent)
	 */
	protected void fireConnectionClosed(DtsConnectionEvent event) {
		if (connectionListener != null) {
			connectionListener.connectionClosed(event);
		}
	}

	// simple logging code
	private void logConnectionListeners() {
		// Logs each chained listener when the field holds a multicaster; otherwise it logs the
		// single listener or null.
		if (connectionListener != null && connectionListener instanceof BeansEventMulticaster) {
			logger.debug("CONNECTION LISTERNS FOUND: ");
			BeansEventMulticaster mc = (BeansEventMulticaster) connectionListener;
			ArrayList<EventListener> listeners = mc.getListeners();
			for (EventListener listener : listeners) {
				logger.debug("\t" + listener);
			}
		} else {
			logger.debug("CONNECTION LISTENER IS NOT MULTICAST");
			logger.debug("Listeners found: ");
			logger.debug("\t" + connectionListener);
		}
	}
}
