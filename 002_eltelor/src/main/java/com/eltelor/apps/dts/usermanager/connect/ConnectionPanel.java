/*
 * Puts a user-manager JDBC connection manager behind the inherited connection panel, so that once
 * the manager has connected, callers can fetch or close the resulting JDBC Connection. Both
 * constructors run initialize after storing their arguments, because initialize builds the manager
 * from the stored app and config and registers it with setConnMgr. getConnection and
 * closeConnection both read the manager's stored Connection, so they only have something to act on
 * after a connection has been performed.
 */
package com.eltelor.apps.dts.usermanager.connect;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelconnection.ApelConnection;
import com.eltelor.common.log4j.Categories;

import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JFrame;

public class ConnectionPanel extends ApelConnection {

   private JFrame parent = null;
   private ApelConfig myconfig = null;
   private ApelApp myapp = null;
   private UsermgrJDBCConnMgr connectionmgr = null;

   /**
   * Default constructor.
   */
   public ConnectionPanel() {

      super();
      initialize();
   }

   /**
   * Constructs a new Connection panel.
   */
   public ConnectionPanel(JFrame parent, ApelConfig myconfig, ApelApp myapp) {

      super();
      this.parent = parent;
      this.myconfig = myconfig;
      this.myapp = myapp;
      initialize();
   }

   /**
   * Performs initialization of object data.
   */
   private void initialize() {

      setShowDatabasesInAdvanced(true);
      hideAlwaysConnectCheck();

      // The final argument turns on the manager's advanced mode. The server class comes from the
      // application's JDBC query server.
      connectionmgr = new UsermgrJDBCConnMgr(myapp.getJDBCQueryServer(), myconfig, true);
      setConnMgr(connectionmgr);
   }

   /**
   * Returns the connection.
   */
   public Connection getConnection() {
      return connectionmgr.getConnection();
   }

   /**
   * Closes the connection.
   */
   public void closeConnection() {
     try {
       Connection conn = connectionmgr.getConnection();
       // Before any connection is made, the manager holds null, so the close is skipped.
       if (conn != null) {
         conn.close();
       }
     } catch (SQLException e) {
       // Failures are logged here and not rethrown, and the manager keeps its reference to the
       // Connection either way.
       handleException("SQL Exception in ConnectionPanel.closeConnection(). ", e);
     }
   }

   /**
   * Handles an exception.  Logs the error message and the underlying exception.
   */
   private void handleException(String msg, Throwable t) {
      Categories.uiController().error(msg, t);
   }

}
