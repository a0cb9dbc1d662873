package com.eltelor.apps.dts.usermanager.connect;

import com.eltelor.beans.apelapp.ApelJDBCConnMgr;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.common.sql.SQL;

import java.sql.Connection;
import java.util.Map;

public class UsermgrJDBCConnMgr extends ApelJDBCConnMgr  {

  private Connection fConnection = null;

  public UsermgrJDBCConnMgr(Class serverClass, ApelConfig acfg, boolean advanced) {
      super(serverClass, acfg, advanced);
  }

  /**
   * Performs the connection, then opens a JDBC Connection from the
   * resulting connection parameters.
   * @param props Property map.
   */
  @Override
  public void performConnection(Map props, boolean intermediate, boolean useProxy)
        throws Exception {

      // Runs before the JDBC connection is opened; if it throws, setConnection is skipped and any
      // earlier reference is kept.
      super.performConnection(props, intermediate, useProxy);

		  setConnection(SQL.getConnection(getConnectionParams()));
  }

  /**
   * Sets our JDBC Connection reference.
   *
   * @param conn JDBC Connection reference.
   */
  public void setConnection(Connection conn) {
     // Replaces the reference without closing the previous Connection.
     fConnection = conn;
  }

	/**
	 * Returns our JDBC Connection reference.
	 */
	public Connection getConnection() {
     return fConnection;
	}
}
