package com.eltelor.apps.dts.usermanager.modules;

import javax.swing.JPanel;

/**********************************************************************************
* This interface defines a Module for the User Manager Application.
*/
public interface UserManagerModule {
  /**
  * Initialize a UserManagerModule - called at startup.
  * This method is called once - when the User Manager module is loaded by the application.
  * @param mgr UserManagerModuleMgr manages this User Manager module.
  */
  public void initModule(UserManagerModuleMgr mgr);

  /**
  * Get a list of panels that this module is providing. The panels are shown in the order of names 
  * in the returned names list.
  * @return the names of the panels as an array of String.
  */
  public String[] getModulePanelNames();

  /**
  * Return a panel with a specified name.
  * @param panelName String name of the panel to return.
  * @return JPanel containing this panel.
  */
  public JPanel getPanel(String panelName);

}
