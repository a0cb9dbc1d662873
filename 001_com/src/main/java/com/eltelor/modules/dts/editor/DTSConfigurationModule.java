package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.configuration.ConfigurationPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

/**
 * DTS Editor Configuration Module.
 */
public class DTSConfigurationModule extends DTSEditorModule {
    
   private static String NAME = resourceBundle.getString("Configuration.Name");
   private static String MENU_NAME = resourceBundle.getString("Configuration.Menu.Name");
   private static String MENU_MNEMONIC = resourceBundle.getString("Configuration.Menu.Mnemonic");
   private static String MENU_TIP = resourceBundle.getString("Configuration.Menu.Tip");
   private static String DIALOG_TITLE = resourceBundle.getString("Configuration.Title");
   private static String DIALOG_ERROR = resourceBundle.getString("Configuration.Error.Dialog");
    
   //init method, called when module initially loaded
   public void initModule(
                         DTSEditorModuleMgr mgr, UsageType usage) {
      super.initModule(mgr, usage);
   }
    
   public String getModuleName() {
      return "DTSConfiguration";
   }
    
   //getModuleVersion() - must be implemented by subclass
   public String getModuleVersion() {
      return DTSEditorApp.getDTSVersion();
   }      

   //isLayoutComponent() - must be implemented by subclass
   public boolean isLayoutComponent(String arg) {
      return false;
   }

   //isMenuComponent() - must be implemented by subclass
   public boolean isMenuComponent(String arg) {
      return true;
   }

   //isToolbarComponent() - must be implemented by subclass
   public boolean isToolbarComponent(String arg) {
      // Configuration has no toolbar button. It is reached only through the menu.
      return false;
   }

   //returns the string representing the shortname of the component, given the code name
   //of the component
   public String getComponentShortName(String componentName) {
      if (componentName.equals(getModuleName())) {
          return NAME;
      }
      return "";
   }

   //getModuleMenuItems() - must be implemented by subclass
   public JMenuItem[] getModuleMenuItems(String componentName) {
      return (JMenuItem[]) registerSelectItems(
                  new JMenuItem[] {
				getMenuItem() });
   }
   
   //getMenuItem() - returns the menu item for opening the Configuration panel
   private JMenuItem getMenuItem() {
      // Only the first character of MENU_MNEMONIC becomes the mnemonic, so an empty resource value
      // would throw here.
      return buildMenuItem(MENU_NAME, MENU_MNEMONIC.charAt(0), MENU_TIP, null, null, 
							NAME, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            openConfigPanel();
         }
      });
   } 
    
   //openConfigPanel() - opens the Configuration panel in a dialog
   private void openConfigPanel() {
      try {   
         // A new panel is built for each opening, so edits from an earlier dialog are not kept in
         // this module.
         ConfigurationPanel panel = new ConfigurationPanel(moduleManager);
         JDialog dlg = moduleManager.createModuleDialog(
                                 panel, DIALOG_TITLE, NAME);
         // The dialog is modal, so setVisible blocks until it closes and dispose then runs. Since
         // two configuration dialogs cannot be opened from the editor at once, no open flag is
         // needed, unlike Classify.
         dlg.setModal(true);
         dlg.setVisible(true);
         dlg.dispose();
      }
      catch (Exception e) {
         // Any failure is logged with its exception and reported to the user as the fixed
         // DIALOG_ERROR text.
         String errorMsg = DIALOG_ERROR;
         Categories.uiController().error(errorMsg, e);
         moduleManager.showErrorMessage(errorMsg);
      }
   }
}
