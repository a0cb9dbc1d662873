/*
 * Contributes a walker viewer to the DTS editor as a module. A menu item and a toolbar button both
 * open the viewer in a non-modal dialog created by the module manager, and the manager can also
 * embed the viewer through getModuleComponent. Every request builds a new WalkerViewer over the
 * module manager. A failed build is reported through the manager's exception handler instead of
 * being thrown.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.walker.WalkerViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class DTSWalkerModule extends DTSEditorModule {

   /**
    * Display strings are read once, when the class loads, from the resourceBundle inherited from
    * DTSEditorModule.
    */
   private static String NAME = resourceBundle.getString("Walker.Name");

   private static String WALKER_TITLE = resourceBundle.getString("Walker.Title");

   private static String WALKER_NAME = resourceBundle.getString("Walker.Menu.Name");
   private static String WALKER_TIP = resourceBundle.getString("Walker.Menu.Tip");
   private static String WALKER_MNEMONIC = resourceBundle.getString("Walker.Menu.Mnemonic");

   private static String OPEN_ERROR = resourceBundle.getString("Walker.Error.Open");
   
   @Override
   public void initModule (DTSEditorModuleMgr mgr, UsageType usage) {
      super.initModule(mgr, usage);
   }

   @Override
   public String getModuleName() {
      return "DTSWalker";
   }

   @Override
   public String getModuleVersion() {
      return DTSEditorApp.getDTSVersion();
   }

   @Override
   public String getComponentShortName (String name) {
      
      // Only the module's own name maps to the localized short name; any other name yields an
      // empty string.
      if (name.equals(getModuleName())) {
         return NAME;
      }

      return "";
   }

   @Override
   public JMenuItem[] getModuleMenuItems (String menuName) {
      // The menuName argument is not consulted, so the same single walker item is offered for any
      // menu.
      return (JMenuItem[]) registerSelectItems(new JMenuItem[] {getMenuItem()});
   }

   @Override
   public JComponent[] getModuleToolbarItems() {
      return registerSelectItems(new JComponent[] {getToolbarItem()});
   }

   @Override
   public JComponent getModuleComponent (String name, HashMap<String, String> options) {
      
      if (!name.equals(getModuleName())) {
         return null;
      }

      WalkerViewer viewer = getWalkerPanel();
      
      // A null viewer means construction failed and the error was already reported, so an empty
      // panel is returned and callers never receive null for the module's own name.
      if (viewer == null) {
         return new JPanel();
      }
      
      return viewer;
   }

   private JMenuItem getMenuItem() {
      
      // The first character of the mnemonic resource string becomes the menu mnemonic.
      return buildMenuItem(WALKER_NAME, WALKER_MNEMONIC.charAt(0), WALKER_TIP, null, null, NAME, 
            new ActionListener() {
         public void actionPerformed (ActionEvent e) {
            openWalkerViewer();
         }
      });
   }

   private JComponent getToolbarItem() {

      return buildToolbarItem(ApelResourceMgr.getImageIcon("walker.gif"), WALKER_TIP, new ActionListener() {
         public void actionPerformed (ActionEvent e) {
            openWalkerViewer();
         }
      });
   }


   private void openWalkerViewer() {
      
      WalkerViewer viewer = getWalkerPanel();
      
      if (viewer != null) {
         JDialog dlg = moduleManager.createModuleDialog(viewer, WALKER_TITLE, NAME);
         
         // Non-modal, so the walker stays open while the user keeps working in the editor.
         dlg.setModal(false);
         dlg.setVisible(true);
      }
   }
   
   private WalkerViewer getWalkerPanel() {
      
      // Any exception from the WalkerViewer constructor is passed to the manager with the
      // OPEN_ERROR text, and the method then returns null.
      try {
         return new WalkerViewer(moduleManager);
      } catch (Exception e) {
         moduleManager.handleException(OPEN_ERROR, e);
      }
      
      return null;
   }
}
