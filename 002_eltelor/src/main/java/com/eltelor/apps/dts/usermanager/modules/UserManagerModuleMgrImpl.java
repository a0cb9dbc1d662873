/*
 * Gives loaded modules access to the user manager by passing every lookup through to the
 * UserManagerPanel given at construction. Each call asks the panel again at that moment.
 */
package com.eltelor.apps.dts.usermanager.modules;

import com.eltelor.apps.dts.usermanager.UserManagerPanel;
import com.eltelor.beans.apelconfig.ApelConfig;

import java.sql.Connection;

/**
* Implements the UserManagerModuleMgr interface.
*/
public class UserManagerModuleMgrImpl implements UserManagerModuleMgr {

  /*******************************************************
   * Private instance data
   *******************************************************/
  private UserManagerPanel usermgrPanel; 

  public UserManagerModuleMgrImpl(UserManagerPanel usermgrPanel) {
     super();
     this.usermgrPanel = usermgrPanel;
  }

  // Delegated methods --

  public UserManagerPanel getUserManagerFrame() {
     return usermgrPanel;
  } 

  public Connection getConnection() {
     // A module therefore gets whatever connection the panel holds when it asks, not one captured
     // earlier.
     return usermgrPanel.getConnection();
  }

  public ApelConfig getApelConfig() {
     return usermgrPanel.getApelConfig();
  }

}
