/*
 * Collects a new account name and password and adds the account through the user manager database.
 * The base panel supplies the password rows and the OK and Cancel buttons, and configure adds an
 * editable name field at the top. OK runs addUser; only when it succeeds are the three fields
 * cleared and the panel completed with 0. Cancel clears the fields and completes with 1. After a
 * successful add, the name is passed to UserManagerPanel.setNewUser.
 */
package com.eltelor.apps.dts.usermanager.userpassword;

import com.eltelor.apps.dts.usermanager.DBManager;
import com.eltelor.apps.dts.usermanager.UserManagerPanel;
import com.eltelor.beans.apelapp.ApelApp;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;

/**
 * Panel for new user.
 *
 */ 
public class NewUserPanel extends UserPWBasePanel
{
   /**
    * Subclass field initializers like this run after the base constructor returns, so this field
    * must not be filled during super(). It is created later, when configure calls the getter.
    */
   JTextField usernameTxt = null;
   
   public NewUserPanel()
   {
      super();
      configure();
   }
   
   private void configure()
   {
      getMainPanel().add(getUsernameText(),
         new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D
               ,GridBagConstraints.CENTER
               ,GridBagConstraints.NONE
               ,new Insets(11, 3, 3, 11), 0, 0));
      setPasswordLabel();
   }

   private JTextField getUsernameText()
   {
      if (usernameTxt == null)
      {
         usernameTxt = new JTextField();
         usernameTxt.setPreferredSize(new Dimension(200, 25));
      }
      return usernameTxt;
   }
  
   private void setPasswordLabel()
   {
      getPasswordLabel().setText("Password:");  
   }   
      
   protected void actionPerformed_OK(ActionEvent event)
   {
      if (!addUser())
      {
         cleanTextFields();
         this.panelComplete(0);
      }
   }

   /**
    * Works like the base cancel handling, except that the three fields are cleared before the
    * panel completes with 1.
    */
   protected void actionPerformed_Cancel(ActionEvent event)
   {
      try
      {
         cleanTextFields();
         this.panelComplete(1);
      }
      catch (Exception e)
      {
         this.handleException("Exception in UserPWBasePanel" + ".actionPerformed_Cancel(). ", e);
      }
      finally
      {
         // The default cursor is restored even if completing the panel throws.
         this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
   }   
      
   /**
    * Add the user.
    */   
   private boolean addUser()
   {
      boolean failed = false;
      
      String username = getUsernameText().getText();
      
      char cpw[] = getPasswordText().getPassword();
      String password = new String(cpw);
	   
      char ccf[] = getPWConfirmText().getPassword();
      String confirm = new String(ccf);
      
      // Each failed check returns true at once, so the database is not touched and the panel stays
      // open. A name made only of spaces is not empty and passes this check.
      if (username == null || username.equals(""))
      {
         ApelApp.showWarningMsg("Please enter a username.", this); 
         return true;
      }
      else if (password == null || password.equals(""))
      {
         ApelApp.showWarningMsg("Please enter a password.", this); 
         return true;
      }
      else if (confirm == null || confirm.equals(""))
      {
         ApelApp.showWarningMsg("Please confirm the password.", this);
         return true;
      } 
      else if (!password.equals(confirm))
      {
         ApelApp.showWarningMsg("The confirm password doesn't match the password.\nPlease reconfirm the password.", this); 
         return true;
      }
      else
      {           
         try
         {
            DBManager.getUserManagerDb().addUser(username, password);
         }
	 catch (Exception e)
	 {
            // The name is passed as the message. The base handler therefore shows a duplicate-key
            // error as "'admin' already exists." when an account named admin is added again.
            this.handleException(username, e);
            failed = true;
         } 
         // This runs only when addUser did not throw.
         if (!failed)
         {
            UserManagerPanel.setNewUser(username);
         }
      }
      return failed;  
   }
   
   private void cleanTextFields()
   {
      getUsernameText().setText("");
      getPasswordText().setText("");
      getPWConfirmText().setText("");
   }
}
