package com.eltelor.beans.apelapp;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelconnection.ApelConnection;
import com.eltelor.beans.apelconnection.ApelConnectionMgr;
import com.eltelor.beans.apelconnection.AutoConnMgr;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apelsplash.ApelSplash;

import java.awt.AWTEventMulticaster;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * <p>
 * Provides common methods available to all Eltelor applications.
 * 
 */
public abstract class AppManager
{
	// -------------
	// -- members --
	// -------------
	protected transient ActionListener fActionListener;
	protected ApelApplication fApplication;
	protected ApelConfig fApelConfig;
	protected ServerConnection fServerConn;
	protected AutoConnMgr fSocketConnMgr;
	protected String splashImage = null;
	protected boolean bShowSupportedDBTypes;
	
	/**
	 * Loads the configuration, shows the splash screen, runs the
	 * application and auto connects if configured.
	 * @param args commandline arguments passed into program
	 */
	public void runApp(String args[])
	{
		// This flag makes the catch report auto-connect failure only if the exception came after
		// auto connecting began.
		boolean autoConnecting = false;
		try
		{
			// The config must be loaded first, because the splash image and autoCon come from it.
			loadDefConfig();
			//put up the splash screen
			if (splashImage == null)
			{
				splashImage = getApelConfig().getSplashImage();
			}

			if (splashImage != null && splashImage.length()>0)
			{			
				ApelSplash splash = new ApelSplash();
				splash.setImageFile(splashImage);
				splash.displaySplash();
			}

			// Run main application
			application().runApplication(args);

			// Auto connect if desired
			String val = getApelConfig().getProperty("autoCon");
			// Only "true", in any case, enables auto connect.
			if( val!=null && val.toUpperCase().equals( "TRUE" ) )
			{
			    autoConnecting = true;
				// The application is told before the attempt so it can react either way.
				application().autoConnecting();
				AutoConnMgr mgr = autoConnectMgr();
				mgr.performAutoConnection();
				// A manager can return without throwing and leave no connection, for example when
				// a required property is missing. That case is reported as a failure here.
				if ( mgr.getServerConnection() != null )
					setServerConn(mgr.getServerConnection());
				else
					application().autoConnectingFailed();
			}
		}
		catch (Exception ex)
		{
			// Failures from config loading, the application or auto connect all end up here.
			handleRunExcept(ex);
			if( autoConnecting ) 
			{
			    application().autoConnectingFailed();
			}
		}
	}
	
	/**
	 * @param saveProps Output properties only if saveProps is true.
	 */
	public void endApp( boolean saveProps ) 
	{
		if( !saveProps )
		{
			return;
		}
		try 
		{
			// Clear out connection parameters
			getApelConfig().storeProperty( "connectedUser", "" );
			getApelConfig().storeProperty( "connectedPwd", "" );
			getApelConfig().storeProperty( "connectedHost", "" );
			getApelConfig().storeProperty( "connectedInst", "" );
			getApelConfig().storeProperty( "connectedPort", "" );
			getApelConfig().storeProperty( "connectedServerURL", "" );

			// 			 Output changes
			getApelConfig().saveProperties();
		} 
		catch (Exception ex) 
		{
			handleRunExcept(ex);
		}
	}

	public void setSplash(String stVal)
	{
		splashImage = stVal;	
	}

	// ---------------
	// -- accessors --
	// ---------------

	/**
	 * Loads ApelConfig with default properties.
	 */
	protected void loadDefConfig() 
	{
		getApelConfig().mergeLoadProps();
	}

	/**
	 * Returns the query server class, or NULL if not to be used.
	 * @return
	 */
	public abstract Class getJDBCQueryServer();
	
	public abstract void restoreDialogs();
	/**
	 * @param ex
	 */
	protected abstract void handleRunExcept( Exception ex );


	/**
	 * Default implementation registers window so that
	 * the app is shutdown when the user closes this
	 * window/frame.  Uses {@link #registerWindow(Window)}.
	 * Called by <code>subclass</code>.
	 * @param mainWindow
	 */
	public void registerClosing( Window mainWindow ) 
	{
		registerWindow( mainWindow );
	}

	/**
	 * Default implementation registers window so that
	 * the app is shutdown when the user closes this
	 * window/frame.  Uses {@link #registerWindow(Window)}.
	 * Called by <code>subclass</code>.
	 * @param mainFrame
	 */
	public void registerClosing( JFrame mainFrame ) 
	{
		// Swing must not close the frame on its own. Closing is left to the listener registered
		// next.
		mainFrame.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		registerWindow( mainFrame );
	}
	
	/**
	 * Registers window
	 * so that app is shutdown when the user closes this
	 * window/frame.  Uses <code>AppCloser</code>.
	 * Called by {@link #registerClosing(Window)} and
	 * {@link #registerClosing(JFrame)}.
	 * @param mainWindow The window or frame to register.
	 */
	protected void registerWindow( Window mainWindow ) 
	{
		mainWindow.addWindowListener( new AppCloser( this ) );
	}

	// ---------------
	// -- methods --
	// ---------------
	
	public void addActionListener(ActionListener newListener) {
		// AWTEventMulticaster handles a null chain, so no initial listener is needed.
		fActionListener = AWTEventMulticaster.add(fActionListener, newListener);
	}
	public void removeActionListener(ActionListener newListener) {
		fActionListener = AWTEventMulticaster.remove(fActionListener, newListener);
	}
	protected void fireActionPerformed(ActionEvent e) {
		if (fActionListener == null) {
			return;
		}
		fActionListener.actionPerformed(e);
	}
	
  	/**
   * Display user connect dialog for server connection.
	 */
	public void doConnectionMod( JFrame parent )
	{
		ServerConnection sc = 
			getNewConnectionMod(
				getApelConfig().getConnectionType(),
				null,
				parent );
		if ( sc != null )
		{
			setServerConn( sc );
		}
	}

	
	/**
	 * Default implementation returns null for unknown connection types.
	 * Should be overridden to implement other connection
	 * types if {@link com.eltelor.beans.apelconfig.ApelConfig}
	 * supports them.
	 * Handles these connection types:
	 * <UL>
	 * <LI>0 (JDBC)
	 * <LI>1 (socket)
	 * </UL>
	 * @param connectionType
	 */
	protected ApelConnectionMgr createConMgr( int connectionType )
		throws ClassNotFoundException
	{
		// 0 is JDBC and 1 is socket. Any other type yields null.
		switch ( connectionType )
		{
			case 0:
				return createJdbcMgr();
			case 1:
				return createSocketMgr();
			default:
				return null;
		}
	}

	/**
	 * Descendants should override to return an <code>ApelConnectionMgr</code>
	 * for intranet connections.
	 * @return
	 */
	protected ApelConnectionMgr createJdbcMgr() 
	   throws ClassNotFoundException
	{
		// A new JDBC manager is created on each call, using the current DB-types flag.
		return new ApelJDBCConnMgr( getJDBCQueryServer(), getApelConfig(), bShowSupportedDBTypes );
	}

	/**
	 * Descendants are to override to return <code>AutoConnMgr</code>
	 * for socket connections.
	 * @return
	 */
	protected AutoConnMgr createSocketMgr() 
	{
		return socketConnMgr();
	}
	
	/**
	 * Returns connection depending upon connection type.
	 * @param connectionType The type of connection
	 * @param params
	 * @param parent
	 * @returns The new server connection, or null.  
	 */
	protected ServerConnection getNewConnectionMod( int connectionType, String[] params, JFrame parent )
	{
		ApelConnectionMgr mgr;
		try
		{
			mgr = createConMgr( connectionType );
		}
		catch ( ClassNotFoundException cnfe )
		{
			handleRunExcept( cnfe );
			return null;
		}
		return dialogConnectMod( params, mgr, parent );
	}
	
	/**
	 * Helper method to popup an ApelDlg with a connection 
	 * @param params
	 * @param mgr
	 * @param parent
	 * @return ServerConnection object on success, or null
	 */
	protected ServerConnection dialogConnectMod( String[] params, ApelConnectionMgr mgr, JFrame parent )
	{
		// Display popup for user input.
		ApelConnection connection = new ApelConnection();
		// Defaults are applied only when both params and a manager are given.
		if ( params != null && mgr != null )
		{
			mgr.setDefaults(params);
		}
    	connection.setConnMgr(mgr);
		if (mgr instanceof ApelSocketConnMgr )
		{
			connection.setTitle("Connect to Eltelor Server");
		}
    	ApelDlg dlg = new ApelDlg(connection, parent, parent);
		// A result of 0 is taken as a successful connection.
		if (dlg.showApelDlg() == 0) 
		{
			//SUCCESSFUL CONNECTION, get ServerConnection object and return it
			return connection.getServerConnection();
		}
		return null;
  	}
	
	/**
	 * Closes the current connection to the database.<BR>
	 * Shows error message if exception occurs.
	 */
	public void closeConnection()
	{
		try 
		{
			getServerConn().close();
			// Reached only if close succeeds. On failure the old connection stays set and no
			// change event fires.
			setServerConn(null);
		}
		catch( Exception ex ) 
		{
			handleRunExcept( ex );
		}
	}

	/**
	 * @returns An <code>AutoConnMgr</code> for performing 
	 * auto-connection, based on the "connecttype" property
	 * (JDBC by default).
	 */
	protected AutoConnMgr autoConnectMgr() 
		throws ClassNotFoundException
	{
		String value = fApelConfig.getProperty("connecttype");
		int connectionType = 0;
		if (value != null) {
			// A non-numeric value throws NumberFormatException to the caller.
			connectionType = Integer.parseInt(value);
		}
		// The manager for the chosen type must implement AutoConnMgr, or this cast throws.
		return (AutoConnMgr)createConMgr(connectionType);
	}

	protected ApelApplication application() {
		return fApplication;
	}

	protected void setApplication(ApelApplication newApplication) {
		fApplication = newApplication;
	}

	/**
	 * @return Returns the fApelConfig.
	 */
	public ApelConfig getApelConfig() {
		return fApelConfig;
	}

	/**
	 * @param apelConfig The fApelConfig to set.
	 */
	public void setApelConfig(ApelConfig apelConfig) {
		fApelConfig = apelConfig;
	}


	/**
	 * @return ServerConnection 
	 */
	public ServerConnection getServerConn() {
		return fServerConn;
	}

	/**
	 * Sets new serverConn and fires action event
	 * @param serverConn 
	 */
	protected void setServerConn(ServerConnection serverConn) {
		fServerConn = serverConn;
		// The event also fires when the value is set to null, so listeners see closes as well as
		// connects.
		fireActionPerformed(new ActionEvent(this, 0, "serverConnectionChanged"));
	}


	protected AutoConnMgr socketConnMgr()
	{
		if( fSocketConnMgr == null ) 
		{
			// The socket manager is created once and reused.
			fSocketConnMgr = new ApelSocketConnMgr( getApelConfig() );
		}
		return fSocketConnMgr;
	}
	
	public void setShowDatabasesInAdvanced(boolean bVal)
	{
		// This affects only JDBC managers created afterwards.
		bShowSupportedDBTypes = bVal;
	}
	
	public boolean getShowDatabasesInAdvanced()
	{
		return bShowSupportedDBTypes;	
	}

	

}
