/*
 * Lets the user set a new password for a fixed account name. The base constructor builds the
 * shared password and confirm rows. configure then adds a read-only label with the account name
 * beside the "User Name:" label and renames the first password row. Pressing OK runs updateUser,
 * which checks the two entries and writes the new password through the user manager database. Only
 * a successful write completes the panel.
 */
package com.eltelor.apps.dts.usermanager.userpassword;

import com.eltelor.apps.dts.usermanager.DBManager;
import com.eltelor.beans.apelapp.ApelApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.JLabel;

/**
 * Panel for change password.
 *
 */ 
public class ChangePasswordPanel extends UserPWBasePanel
{
   JLabel pwLbl = null;
   JLabel usernameTxt = null;
   
   private String username = null;
   
   /**
    * The base constructor has already built the main panel, so configure can add to it. The name
    * is stored afterwards and is read by updateUser when OK is pressed.
    */
   public ChangePasswordPanel(String username)
   {
      super();
      configure();
      this.username = username;
      getUsernameText().setText(username);
   }
   
   private void configure()
   {
      // Column 1, row 0 places the name label to the right of the base class's "User Name:" label
      // at column 0, row 0.
      getMainPanel().add(getUsernameText(),
         new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D
               ,GridBagConstraints.WEST
               ,GridBagConstraints.NONE
               ,new Insets(11, 3, 3, 11), 0, 0));
      setPasswordLabel();
      // These 180-pixel widths replace the 200-pixel preferred sizes set by the base getters.
      getPasswordText().setPreferredSize(new Dimension(180, 25));
      getPWConfirmText().setPreferredSize(new Dimension(180, 25));
   }

   private JLabel getUsernameText()
   {
      if (usernameTxt == null)
         usernameTxt = new JLabel();

      return usernameTxt;
   }
  
   private void setPasswordLabel()
   {
      getPasswordLabel().setText("New Password:");  
   }
   
   /**
    * updateUser returns true only when a check or the update failed. The panel completes with result 0
    * otherwise, and a rejected entry leaves the dialog open for correction.
    */
   protected void actionPerformed_OK(ActionEvent event)
   {
      if (!updateUser())
         this.panelComplete(0);
   }
      
   /**
    * Update the user.
    */   
   private boolean updateUser()
   {
      boolean failed = false;
      
      try
      {
         
         char cpw[] = getPasswordText().getPassword();
         String password = new String(cpw);
	   
         char ccf[] = getPWConfirmText().getPassword();
         String confirm = new String(ccf);
         
         // Checks run in order and only the first failure is reported. For example, with password
         // "abc" and an empty confirm field the user sees "Please confirm the password." and
         // nothing is written.
         if (password == null || password.equals(""))
         {
            ApelApp.showWarningMsg("Please enter a password.", this); 
            failed = true;
	 }
         else if (confirm == null || confirm.equals(""))
         {
            ApelApp.showWarningMsg("Please confirm the password.", this);
            failed = true;
	 }
         else if (!password.equals(confirm))
         {
            ApelApp.showWarningMsg("The confirm password doesn't match the password.\nPlease reconfirm the password.", this); 
            failed = true;
	 } 
         
         if (!failed)
            DBManager.getUserManagerDb().updateUser(username, password);
      }
      catch (SQLException e)
      {
         // Exceptions are reported here and set failed, so the caller leaves the panel open.
         handleException("SQL Exception in ChangePasswordPanel.updateUser(). ", e);
         failed = true;
      }
      catch (Exception e)
      {
         handleException("Exception in ChangePasswordPanel.updateUser(). ", e);
         failed = true;
      }
      return failed;  
   }
}
