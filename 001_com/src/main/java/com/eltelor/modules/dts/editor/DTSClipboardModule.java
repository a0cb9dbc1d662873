package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.dts.dnd.ClipboardPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * DTS Editor Clipboard Module.  Opens the DTSEditorModule clipboard.
 */
public class DTSClipboardModule extends DTSEditorModule {
    
   private static String NAME = resourceBundle.getString("Clipboard.Name");
   private static String MENU_NAME = resourceBundle.getString("Clipboard.Menu.Name");
   private static String MENU_MNEMONIC = resourceBundle.getString("Clipboard.Menu.Mnemonic");
   private static String MENU_TIP = resourceBundle.getString("Clipboard.Menu.Tip");
   private static String DIALOG_TITLE = resourceBundle.getString("Clipboard.Title");
   private static String DIALOG_ERROR = resourceBundle.getString("Clipboard.Error.Dialog");
    
   //init method, called when module initially loaded
   public void initModule(
                         DTSEditorModuleMgr mgr, UsageType usage) {
      super.initModule(mgr, usage);
   }
    
   public String getModuleName() {
      return "DTSClipboard";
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
      // Clipboard is menu-only. It has no toolbar button.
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
				getClipboardMenuItem() });
   }
   
   //getClipboardMenuItem() - returns the menu item for opening the Clipboard panel
   private JMenuItem getClipboardMenuItem() {
      // Only the first character of MENU_MNEMONIC is used, so an empty resource value would throw
      // when the menu item is built.
      return buildMenuItem(MENU_NAME, MENU_MNEMONIC.charAt(0), MENU_TIP, null, null, 
							NAME, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            openClipboardPanel();
         }
      });
   } 
    
   //openClipboardPanel() - opens the Clipboard panel in a dialog
   private void openClipboardPanel() {
      // A new panel and dialog are built on each request. No state is kept between openings.
      try {   
		 ClipboardPanel panel = new ClipboardPanel(moduleManager);
		 ApelDlg dlog = new ApelDlg(panel, moduleManager.getDTSEditorFrame(), moduleManager.getDTSEditorFrame());	  
		 dlog.setTitle(DIALOG_TITLE);
		 dlog.setResizable(true);
		 // The dialog is packed before it is centred, so centring uses the packed size.
		 dlog.pack();
		 dlog.centerInWindow(moduleManager.getDTSEditorFrame());
         dlog.showApelDlg();
         // The dialog is disposed once showApelDlg returns, so a dialog is not kept across
         // requests.
         dlog.dispose();
      }
      catch (Exception e) {
         // Any failure while building or showing the dialog is logged with its exception. The user
         // sees only the fixed DIALOG_ERROR text, so details are in the log alone.
         String errorMsg = DIALOG_ERROR;
         Categories.uiController().error(errorMsg, e);
         moduleManager.showErrorMessage(errorMsg);
      }
   }
}
