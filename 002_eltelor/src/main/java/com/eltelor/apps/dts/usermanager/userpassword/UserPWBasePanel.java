/*
 * Supplies the shared form behind the user and password dialogs: a main grid of labels and fields
 * above a row of OK and Cancel buttons. Each component is created lazily by its getter on the
 * first call and kept in a field. Subclasses reach the same instances through those getters and
 * add their own row-0 field to the main panel. OK forwards to actionPerformed_OK, which does
 * nothing here and is overridden by subclasses, and Cancel completes the panel with 1. Failures go
 * through handleException, which logs them and shows an error dialog.
 */
package com.eltelor.apps.dts.usermanager.userpassword;

import com.eltelor.apps.dts.usermanager.events.user.UserListener;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Panel for user and password.
 *
 */ 
public class UserPWBasePanel extends ApelPanel
{
   /**
    * Each component field stays null until its getter first runs, so code should go through the
    * getters rather than read these fields.
    */
   JPanel mainPanel = null;
   JPanel buttonPanel = null;
   JLabel usernameLbl = null;
   JLabel pwLbl = null;
   JLabel pwconfirmLbl = null;
   JPasswordField pwTxt = null;
   JPasswordField pwconfirmTxt = null;
   JButton okBtn = null;
   JButton cancelBtn = null;
   
   /**
    * Puts the exception text on its own line after the caller's message in log entries.
    */
   private static final String LS = 
       System.getProperty("line.separator");
   
   protected transient UserListener userListener = null;
   
   /**
    * A failure while building the layout is logged and shown rather than thrown, so construction
    * still finishes, possibly with an incomplete form.
    */
   public UserPWBasePanel()
   {
       super();
       try 
       {
           initialize();
       } 
       catch (Exception ex) 
       {
           handleException("Exception in UserPWBasePanel's constructor. ", ex);
       } 
   }

   //Component initialization.
   private void initialize() throws Exception 
   {
       // Minimum and preferred size are both 298 by 145, so a layout that honors minimum size will
       // not shrink the form below that.
       this.setMinimumSize(new Dimension(298, 145));
       this.setPreferredSize(new Dimension(298, 145));
       
       this.setLayout(new GridBagLayout());
       
       // The main panel goes in row 0 and the buttons in row 1, both centered with no fill, so
       // each keeps its preferred size.
       this.add(getMainPanel(), 
          new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D
                ,GridBagConstraints.CENTER
                ,GridBagConstraints.NONE
                ,new Insets(0, 0, 0, 0), 0, 0));

       this.add(getButtonPanel(),
          new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D
             ,GridBagConstraints.CENTER
             ,GridBagConstraints.NONE
             ,new Insets(0, 0, 0, 0), 0, 0));
       this.setDefaultButton(getOKButton());   
   }
   
   protected JPanel getMainPanel()
   {
      if (mainPanel == null)
      {
         mainPanel = new JPanel();
         // Column 0 holds right-aligned labels and column 1 the fields. Rows are username (0),
         // password (1) and confirm (2), and row 0, column 1 is left empty for the subclass. Outer
         // edges get an 11-pixel inset and inner gaps get 3.
         mainPanel.setLayout(new GridBagLayout());
         
         mainPanel.add(getUsernameLabel(),
            new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D
               ,GridBagConstraints.EAST
               ,GridBagConstraints.NONE
               ,new Insets(11, 11, 3, 3), 0, 0));
         
         mainPanel.add(getPasswordLabel(),
            new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D
               ,GridBagConstraints.EAST
               ,GridBagConstraints.NONE
               ,new Insets(3, 11, 3, 3), 0, 0));
         
         mainPanel.add(getPasswordText(),
            new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D
               ,GridBagConstraints.CENTER
               ,GridBagConstraints.NONE
               ,new Insets(3, 3, 3, 11), 0, 0));
  
         mainPanel.add(getPWConfirmLabel(),
            new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D
               ,GridBagConstraints.EAST
               ,GridBagConstraints.NONE
               ,new Insets(3, 11, 3, 3), 0, 0));
         
         mainPanel.add(getPWConfirmText(),
            new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D
               ,GridBagConstraints.CENTER
               ,GridBagConstraints.NONE
               ,new Insets(3, 3, 3, 11), 0, 0));         
      }
      return mainPanel;
   }
   
   private JPanel getButtonPanel()
   {
      if (buttonPanel == null)
      {
         buttonPanel = new JPanel();
         buttonPanel.setLayout(new GridBagLayout());
         buttonPanel.add(getOKButton(), 
            new GridBagConstraints(0, 0, 1 , 1, 0.0D, 0.0D
               ,GridBagConstraints.CENTER
               ,GridBagConstraints.NONE
               ,new Insets(8, 3, 11, 3), 0, 0));
         buttonPanel.add(getCancelButton(), 
            new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D
               ,GridBagConstraints.CENTER
               ,GridBagConstraints.NONE
               ,new Insets(8, 3, 11, 3), 0, 0));
      }
      return buttonPanel;
   }    
   
   private JLabel getUsernameLabel()
   {
      if (usernameLbl == null)
      {
         usernameLbl = new JLabel();
         usernameLbl.setText("User Name:");
      }
      return usernameLbl;
   }

   /**
    * The label starts with no text, and each subclass sets its own wording during configure.
    */
   protected JLabel getPasswordLabel()
   {
      if (pwLbl == null)
         pwLbl = new JLabel();

      return pwLbl;
   }

   /**
    * Return the password text.
    */   
   public JPasswordField getPasswordText()
   {
      if (pwTxt == null)
      {
         pwTxt = new JPasswordField();
         pwTxt.setPreferredSize(new Dimension(200, 25));
      }
      return pwTxt;
   }
        
   private JLabel getPWConfirmLabel()
   {
      if (pwconfirmLbl == null)
      {
         pwconfirmLbl = new JLabel();
         pwconfirmLbl.setText("Confirm:");
      }
      return pwconfirmLbl;
   }

   /**
    * Return the confirm password text.
    */   
   public JPasswordField getPWConfirmText()
   {
      if (pwconfirmTxt == null)
      {
         pwconfirmTxt = new JPasswordField();
         pwconfirmTxt.setPreferredSize(new Dimension(200, 25));
      }
      return pwconfirmTxt;
   }

   /**
    * Return the OK button.
    */   
   public JButton getOKButton()
   {
      if (okBtn == null)
      {
         okBtn = new JButton();
         okBtn.setPreferredSize(new Dimension(75, 25));
         okBtn.setText("OK");
         // The listener calls the overridable method, so the subclass version runs when OK is
         // clicked.
         okBtn.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent event)
               {
                  actionPerformed_OK(event);
               } //end of actionPerformed.
            }); //end of anonymous actionListener.
      } //end of if statement.
      return okBtn;
   }

   /**
    * Return the Cancel button.
    */
   public JButton getCancelButton()
   {
      if (cancelBtn == null)
      {
         cancelBtn = new JButton();
         cancelBtn.setPreferredSize(new Dimension(75, 25));
         cancelBtn.setText("Cancel");
         cancelBtn.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent event)
               {
                  actionPerformed_Cancel(event);
               } //end of actionPerformed.
            }); //end of anonymous actionListener.
      } //end of if statement.
      return cancelBtn;
   }

   /**
    * Empty by default, so without an override clicking OK does nothing.
    */
   protected void actionPerformed_OK(ActionEvent event)
   {
   }

   protected void actionPerformed_Cancel(ActionEvent event)
   {
      try
      {
         this.panelComplete(1);
      }
      catch (Exception e)
      {
         this.handleException("Exception in UserPWBasePanel" + ".actionPerformed_Cancel(). ", e);
      }
      finally
      {
         // Being in finally, this cursor reset runs even when panelComplete or the error report
         // throws.
         this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
   }
   
   /**
    * Logs the message and exception, then chooses the dialog text. If the exception message
    * contains ORA-00001 or "Violation of PRIMARY KEY constraint", infoMsg is shown as the item
    * that already exists. Otherwise the raw exception message is shown.
    */
   protected void handleException(String infoMsg, Exception e)
   {
      Categories.ui().error(infoMsg + LS + e.getMessage(), e);
      
      // The null check guards the indexOf calls; a null message falls through to the else branch.
      if ((e.getMessage() != null) &&
          ((e.getMessage().indexOf("ORA-00001") >= 0) || 
          (e.getMessage().indexOf("Violation of PRIMARY KEY constraint") >= 0)))
      {
         ApelApp.showErrorMsg("'" + infoMsg + "' already exists.", this);
      }
      else
      {
         ApelApp.showErrorMsg(e.getMessage(), this);
      } 
   }
}
