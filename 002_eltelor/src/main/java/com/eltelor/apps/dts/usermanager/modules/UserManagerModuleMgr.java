package com.eltelor.apps.dts.usermanager.modules;

import com.eltelor.apps.dts.usermanager.UserManagerPanel;
import com.eltelor.beans.apelconfig.ApelConfig;

import java.sql.Connection;

/**********************************************************************************
* This interface defines a User Manager Module Manager for User Manager Modules.
*/
public interface UserManagerModuleMgr {
  /**
  * Get a reference to the User Manager Panel.
  * @return UserManagerPanel the User Manager Panel.
  */
  public UserManagerPanel getUserManagerFrame();

  /**
  * Get a reference to a JDBC connection to the repository.
  * @return Connection a JDBC connection.
  */
  public Connection getConnection();

  /**
  * Get a reference to an ApelConfig object for the application.
  * @return ApelConfig the ApelConfig.
  */
  public ApelConfig getApelConfig();

}
