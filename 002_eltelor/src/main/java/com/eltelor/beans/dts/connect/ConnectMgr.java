package com.eltelor.beans.dts.connect;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.DTSAppContext;
import com.eltelor.beans.dts.events.BeansEventMulticaster;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSValidationException;

import java.awt.Window;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Single shared manager for the DTS connection. It opens the connection, checks the schema and
 * content licences, picks the local namespace, and notifies connection listeners as the connection
 * opens and closes.
 */
public class ConnectMgr {

	
    // Static
    private static ConnectMgr fInstance = new ConnectMgr();
	protected Category cat = Categories.ui();


	public static ConnectMgr getInstance() {
		return fInstance;
	}

	// Local Attributes
    private boolean invalidSSUser = false;
    private boolean isConnected = false;
	/**
	 * Read once, when the single instance is created on first use of this class. Later changes in
	 * BeanContext are not seen here.
	 */
	private JFrame fAppFrame = BeanContext.getInstance().getMainAppFrame();
    private DTSAppContext appContext = BeanContext.getInstance().getAppContext();
	private ApelApp apelApp;
	private ApelConfig apelConfig;
	/**
	 * The same query object is reused for every connect; it is closed, not replaced, on disconnect
	 * or failure.
	 */
	private DTSQuery query = DTSAppManager.getQuery();
	private NamespaceManager fNamespaceMgr = null;
	private ConnectOptionPanel fConnOptPanel = null;
    protected transient DtsConnectionListener connectionListener = null;	 
    private Vector taskSessions = new Vector<>();
    
   // ####################################################################

	private ConnectMgr() {

	}
	
	/**
	 * Gets the apelApp object from the BeanContext.
	 * 
	 * @return	The apelApp object, or <code>null</code> if not found.
	*/
	public ApelApp getApelApp() {
		// Only a non-null result is cached, so a null lookup is retried on the next call.
		if (apelApp == null) {
			apelApp = BeanContext.getInstance().getApelApp();
		}
		return apelApp;
	}

	/**
	 * Gets the apelConfig object from the BeanContext.
	 * 
	 * @return	The apelConfig object, or <code>null</code> if not found.
	*/
	public ApelConfig getApelConfig() {
		if (apelConfig == null) {
			apelConfig = BeanContext.getInstance().getApelConfig();
		}
		return apelConfig;
	}

	/**
	 * Gets the isConnected property.
     * This represents whether apelApp is currently connected to a database
     * and therefore whether or not connection-dependent functionality 
     * is generally available.
     * 
	 * @return	true if a connection is currently open and false if closed.
	 */
	public boolean isConnected() {
		return this.isConnected;
	}

	public void setConnected(boolean connected) {
		this.isConnected = connected;
	}
    
    
	
	/**
	* Open's a new connection to the Eltelor server as specified by the current
	* settings of the apelConfig object.
	 * 
	 * @return	true if the connection was opened successfully and false if not.
	*/
	public boolean doConnect() {
		cat.debug("*****   ConnectMgr.doConnect()   *****");
		appContext.setStatus("Connecting...", null);
		apelConfig = getApelConfig();
		apelApp = getApelApp();
		apelApp.setShowDatabasesInAdvanced(true);
		
		// Allow changes to the host, port, user, etc to be made if desired.
		apelApp.doConnectionMod(fAppFrame, true);
		// Any non-zero status returns false before the query is touched.
		int connect_status = apelApp.connection_status;
		com.eltelor.apelonserver.client.ServerConnection srvrConn =
			apelApp.getServerConn();
		// Reset on every attempt, so a logon failure from an earlier try does not bring up the
		// invalid-user message.
		invalidSSUser = false;

		try {
			// CHECK THE CONNECTION STATUS
			if (connect_status != 0) {
				// Something has gone wrong - just get out.
				return false;
			}

			else if (srvrConn != null) {
				// *** CONNECTION WAS OKAY - GET THE CONNECTION ***
				cat.debug("***  ConnectMgr.doConnect():  Connection Opened...");

				// JDBC connections pass the mc.properties path to the classify server. The path
				// defaults to "mc.properties" in the working directory.
				if (srvrConn instanceof com.eltelor.apelonserver.client.ServerConnectionJDBC) {
                    // must specify mc.properties location if using JDBC connection
                    String mcPropFilePath = BeanContext.getInstance().getApelConfig()
                                            .getProperty("mc.prop.file.path", 
                                                         "mc.properties");
					query.putQueryServerArgs(
						com.eltelor.dts.server.ClassifyServer.class,
						new String[] { mcPropFilePath });
				}
				// Check for XML Parser Validation Enabled.
				boolean xmlParserValidationActive = 
					apelConfig.getBooleanProperty("xmlParserValidation", false);
				query.setConnection(srvrConn);
				query.setXmlParserValidationActive(xmlParserValidationActive);

				// Now check db schema and agree to any new licenses.
				this.fNamespaceMgr = NamespaceManager.getInstance();
				// The licence check runs only if the schema check passes. Either failure tears the
				// connection down before returning false.
				if (!isValidSchema(query) || !allLicensesAgreed(query)) {
					cat.debug("***  ConnectMgr.doConnect(): Invalid Connection.");
					handleInvalidConnection();
					return false;
				}
				else {  
					// *** SUCCESSFUL CONNECTION ***
					cat.debug("***  ConnectMgr.doConnect(): Good Connection.");
                    this.handleSuccessfulConnection(srvrConn);
					return true;           
				}

			}
			else {
				cat.debug("***  ConnectMgr.doConnect():  No Connection.");
				JOptionPane.showMessageDialog(
					null,
					"Unable to connect to the specified Eltelor server and host.\n"
						+ "This application requires an Eltelor DTS Server be\n"
						+ "running on the host and port with which you intend to connect.\n"
						+ "Please check that the server is running properly.",
					"Unable to connect to Eltelor DTS server",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}

			
		} catch (Exception ex) {
			// Any exception, including one thrown during teardown in handleInvalidConnection, is
			// reported, and the query, the server connection and the namespace manager are closed.
			BeanContext.handleException("Exception during connection", ex);
			try {
				query.close();
				apelApp.closeConnection();
			} catch (Exception closeEx) {
				cat.error("Error closing connection after failed connect.", closeEx);
			}
			NamespaceManager.getInstance().close();
			return false;
		}
	}
	

    
	/**
	 * Returns false after showing a message when schema validation fails. Also returns false, with
	 * no message here, when the server reports a logon failure; that only sets invalidSSUser for
	 * handleInvalidConnection. Other DTSExceptions are rethrown to doConnect.
	 */
	private boolean isValidSchema(DTSQuery query) throws DTSException {
		try {
			query.getDTSCommonQuery().checkDTSSchema();
			return true;
		} catch (DTSValidationException ex)	{
			ApelApp.showErrorMsg(ex.getMessage(), "Invalid DTS Schema", fAppFrame);
			return false;
		} catch (DTSException  de) {
			if (de.cause() instanceof com.eltelor.apelonserver.client.EltelorException) {
				com.eltelor.apelonserver.client.EltelorException ae =
					(com.eltelor.apelonserver.client.EltelorException) de.cause();
				// A logon failure is recognised only when the message contains both phrases.
				if (ae
					.getMessage()
					.indexOf("logon failure.")
					>= 0
					&& ae.getMessage().indexOf(
						"Check password and try again")
						>= 0) {
					invalidSSUser = true;
					return false;
				}
			}
			throw de;
		}
	}

	/**
	 * Returns true when there is no licence text. Otherwise it returns the user's answer to the
	 * licence dialog. A logon failure sets invalidSSUser; other non-EltelorException errors are
	 * logged. Both return false.
	 */
	private boolean allLicensesAgreed(DTSQuery query) {
		boolean result = false;
		String licenseStr = "";
		String[] licenses = null;
		try {
			licenses = query.getDTSCommonQuery().getAllLicenses("");
			} catch (com.eltelor.apelonserver.client.EltelorException ex ) {
				if (	ex.getMessage().indexOf(
					"logon failure.")
						>= 0
					 && ex.getMessage().indexOf(
						"Check password and try again")
						>= 0) {
					invalidSSUser = true;
					result = false; 
					return result;
				}
			} catch (Exception ex2) {
				Categories.uiController().error("Error occurred while getting License Agreement.", ex2);
				result = false;
				return result;
			}

		// Texts are joined with no separator, e.g. {"A", "B"} becomes "AB".
		int i = 0;
		if (licenses != null) {
			while (licenses.length > i) {
				licenseStr += licenses[i];
				i = i + 1;
			}
		}

		// licenseStr is never null here; whitespace-only text counts as no licence.
		if (licenseStr == null || licenseStr.trim().equals("")) {
			result = true;
		} else {
			result =
				com.eltelor.beans.apelapp.ApelApp.showLicenseAgreement(
					licenseStr,
					"Content License Agreement(s)",
					fAppFrame,
					"text/plain");
		}
		return result;
	}

    
    /**
     * Listeners are notified last, so they see the connected flags, the user attribute and the
     * namespace step already done.
     */
    private void handleSuccessfulConnection(com.eltelor.apelonserver.client.ServerConnection srvrConn) {

        this.setConnected(true);       
        appContext.setConnected(true);
        
        com.eltelor.beans.dts.plugin.DTSAppManager.setAttribute("dts.user",
            apelConfig.getConnectedUser());
        	

        // try to get currentLocalNamespace from props
        String nmspName = apelConfig.getProperty("currentLocalNamespace");
        cat.debug("***  ConnectMgr: nmspName = " + nmspName );
        if (nmspName != null) {
            Namespace nmsp = NamespaceManager.findNamespaceByName(nmspName);
        cat.debug("***  ConnectMgr: nmsp = " + nmsp );
            // A saved namespace is used only if it is local and writable. Otherwise
            // doSetLocalNamespace runs below.
            if (nmsp != null && nmsp.isLocal() && nmsp.isWritable()) {
               NamespaceManager.setCurrentLocalNamespace(nmsp);
            }
        }

        // post connection tasks
        Namespace currentLocNmsp = NamespaceManager.getCurrentLocalNamespace();
        cat.debug("***  ConnectMgr: currentLocNmsp = " + currentLocNmsp );
        if (currentLocNmsp == null) {
        NamespaceManager.getInstance().doSetLocalNamespace();
        }

        // let everyone know
        this.fireConnectionOpened( new DtsConnectionEvent(this, DtsConnectionEvent.CONNECTION_OPEN ) );
    }


    /**
     * Clears the user attribute, the server connection, the query and the namespace state. A
     * message is shown only when a logon failure was detected.
     */
    private void handleInvalidConnection() throws Exception {
        com.eltelor.beans.dts.plugin.DTSAppManager.setAttribute("dts.user", null);
        apelApp.closeConnection();
		query.close();
		NamespaceManager.setCurrentLocalNamespace(null);
		NamespaceManager.getInstance().close();
		this.fNamespaceMgr = null;
		if (invalidSSUser) {
			JOptionPane.showMessageDialog(
				null,
				"The connection made to the Eltelor DTS Server is not valid. \n"
					+ "An invalid username and password may have been supplied \n"
					+ "for connection to a secure server.",
				"Invalid connection to Eltelor DTS Server",
				JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * Close the existing connection to the Eltelor server.
	 * 
	 * @return	false if the user cancelled the close, true otherwise.
	*/
	public boolean doDisconnect() {
        Categories.ui().debug("Doing disconnect..");
		try	{
            // see if anyone has issues with closing the connection
            ConnectionCloseVetoImpl closeVeto = new ConnectionCloseVetoImpl();
            // Listeners record objections in closeVeto. If there is any, the user is asked, and
            // cancelling returns false before anything is closed.
            this.fireConnectionWillClose( new DtsConnectionEvent(this, DtsConnectionEvent.CONNECTION_OPEN ), closeVeto);
            VetoCloseDescriptor[] vetos = closeVeto.getVetos();
            if ( vetos.length > 0) {
                  // Build message describing the problem
                  StringBuffer msgBuf = new StringBuffer(256);
                  if (vetos.length == 1) {
                   msgBuf.append("This component is not ready to close :\n\n");
                  } else {
                   msgBuf.append("These components are not ready to close :\n\n");
                  }
                  for (int i = 0; i < vetos.length; i++) {
                    VetoCloseDescriptor veto = vetos[i];
                    msgBuf.append( veto.getDisplayName() );
                    msgBuf.append(" : ");
                    msgBuf.append( veto.getMessage() );
                    msgBuf.append("\n");
                  }
                  msgBuf.append("\nDo you still want to close?");

                  // Ask user whether he still wants to close
                  if (JOptionPane.showConfirmDialog(BeanContext.getInstance().getMainAppFrame(), msgBuf, "Confirm Close", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                    // user doesn't want to close
                    return false;
                  }
            }


            
            // close resources that are tied to the connection
            cat.debug("Closing connection..");
            // Closing is fired while the connection is still open, and closed is fired after it
            // has gone.
            this.fireConnectionClosing( new DtsConnectionEvent(this, DtsConnectionEvent.CONNECTION_OPEN ));              
            apelApp.closeConnection();
            isConnected = false;
            this.fireConnectionClosed( new DtsConnectionEvent(this, DtsConnectionEvent.CONNECTION_CLOSE));
            appContext.setConnected(false);
            
            // remove connection from DTSAppContext
            com.eltelor.beans.dts.plugin.DTSAppManager.setAttribute("dts.user", null);
            cat.debug("Closing connection..done!");

			
            cat.debug("Dispatching connection close..");
            cat.debug("Dispatching connection close..done!");
            
            cat.debug("Closing open dialogs..");
            // Every window owned by the main frame is hidden and disposed, not only dialogs.
            closeAllDialogs();
            cat.debug("Closing open dialogs..done!");
            
            // close resources whose lifetimes extend past the lifetime of the connection
            query.close();
			apelConfig = null;
			NamespaceManager.setCurrentLocalNamespace(null);
			NamespaceManager.getInstance().close();
			this.fNamespaceMgr = null;
		}
		catch(Exception ex)	{
			// An exception is reported, but the method still returns true.
			BeanContext.handleException("Exception during disconnect.", ex);
		}
        Categories.ui().debug("Doing disconnect..done!");
        // finished OK
        return true;
	}
    
    private void closeAllDialogs() {
        // close any open dialogs

        // get main frame
        JFrame frame = BeanContext.getInstance().getMainAppFrame();
        Window[] windows = frame.getOwnedWindows();
        int i = 0;
        while (i < windows.length) {
           Window window = windows[i];
            window.setVisible(false);   
            window.dispose();           
           i++;
        }
    }
    



	/**
	* Opens the Connection Options Configuration dialog for managing connection
	properties.
	*/
	public void doConnectOptions() {

            ApelPanel panel = getfConnOptPanel();
            final com.eltelor.beans.apeldlg.ApelDlg myDlog =
                new com.eltelor.beans.apeldlg.ApelDlg(panel, fAppFrame, fAppFrame);
            myDlog.setTitle("Connect Options");
            // Set up page size
            myDlog.setSize(270, 170);
            myDlog.centerInWindow(fAppFrame);
            myDlog.pack();
            if (myDlog.showApelDlg() == 0) {
                myDlog.dispose();
            }
	}


    private ConnectOptionPanel getfConnOptPanel() {
        if (fConnOptPanel == null) {
            try	{
					// Built once, from the apelConfig field as it is at the first call. On failure
					// the error is reported, null is returned, and the next call tries again.
					fConnOptPanel = new ConnectOptionPanel(apelConfig);
            } catch(Exception ex) {
                            BeanContext.handleException("Exception getting Connect Option Panel", ex);
            }
        }
        return fConnOptPanel;
    }


   	
	  // ----------------------------------------------
	  // Event Handling Routines
	  public synchronized void addConnectionListener(DtsConnectionListener listener) {
	    // Listeners are chained through BeansEventMulticaster; connectionListener stays null until
	    // the first add.
	    connectionListener = BeansEventMulticaster.add(connectionListener, listener);
	  }//addConnectionListener

	  public synchronized void removeConnectionListener(DtsConnectionListener listener) {
	    connectionListener = BeansEventMulticaster.remove(connectionListener, listener);
	  }//removeConnectionListener

	  /**
	   * Each fire method does nothing when no listener is registered.
	   */
	  protected void fireConnectionOpened( DtsConnectionEvent event) {
	      if (connectionListener != null) {
	          connectionListener.connectionOpened(event);
	      } 
	  }//connectionOpened
     
	  protected void fireConnectionWillClose( DtsConnectionEvent event, ConnectionCloseVeto closeVeto) {
	      if (connectionListener != null) {
	          connectionListener.connectionWillClose(event, closeVeto);
	      } 
	  }//connectionWillClose
	  
      protected void fireConnectionClosing( DtsConnectionEvent event) {
          if (connectionListener != null) {
              connectionListener.connectionClosing(event);
          } 
      }//connectionClosing

      protected void fireConnectionClosed( DtsConnectionEvent event) {
          if (connectionListener != null) {
              connectionListener.connectionClosed(event);
          } 
      }//connectionClosed      
}
