package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelpanel.ApelPanelListener;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.classify.ClassificationPanel;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * DTS Editor Classify Module.
 */
public class DTSClassifyModule extends DTSEditorModule implements ApelPanelListener {
    
   /**
    * These strings are read once when the class loads and are shared by every instance of the
    * module.
    */
   private static String CLASSIFY_NAME = resourceBundle.getString("Classify.Name");
   private static String CLASSIFY_TITLE = resourceBundle.getString("Classify.Title");
   private static String CLASSIFY_MENU_NAME = resourceBundle.getString("Classify.Menu.Name");
   private static String CLASSIFY_MENU_TIP = resourceBundle.getString("Classify.Menu.Tip");
   private static String CLASSIFY_MENU_MNEMONIC = resourceBundle.getString("Classify.Menu.Mnemonic");

   private static String OPEN_ERROR =resourceBundle.getString("Classify.Error.Open");
   private static String PANEL_OPEN_ERROR =resourceBundle.getString("Classify.Error.PanelOpen");
    
    // Error title
   private static String ERROR_TITLE = resourceBundle.getString("Classify.Title.Error");

   // Whether the Classify dialog is open.
   private boolean panelOpen;
    
   //init method, called when module initially loaded
   public void initModule(
                         DTSEditorModuleMgr mgr, UsageType usage) {
      super.initModule(mgr, usage);
      // The module starts with no Classify dialog open, so the first request is always allowed.
      setPanelOpen(false);
   }

   //called when module is unloaded
   public void releaseModule() {
      // Clearing the flag here lets a reloaded module open the dialog again.
      setPanelOpen(false);
   }
    
   public String getModuleName() {
      return "DTSClassify";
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
      return true;
   }

   //returns the string representing the shortname of the component, given the code name
   //of the component
   public String getComponentShortName(String componentName) {
      // Only this module's own name has a short name. Any other name gives an empty string, and a
      // null name throws NullPointerException.
      if (componentName.equals(getModuleName())) {
          return CLASSIFY_NAME;
      }
      return "";
   }

   //getModuleMenuItems() - must be implemented by subclass
   public JMenuItem[] getModuleMenuItems(String componentName) {
      return (JMenuItem[]) registerSelectItems(
                  new JMenuItem[] {
						getClassifyMenuItem()  });
   }

   //getModuleToolbarItems() - must be implemented by subclass
   public JComponent[] getModuleToolbarItems() {
      return registerSelectItems(new JComponent[] { 
									getClassifyToolbarItem() });
   }

   public void connectionClosed(DtsConnectionEvent e) {
      super.connectionClosed(e);
      // The flag is reset when the connection closes, so a Classify dialog can be opened after
      // reconnecting even if the earlier panel never reported completion.
      setPanelOpen(false);
   }

   //getClassifyMenuItem() - returns the menu item for opening the Classify panel
   private JMenuItem getClassifyMenuItem() {
      // Only the first character of the mnemonic string is used, so an empty resource value would
      // throw StringIndexOutOfBoundsException when the menu is built.
      return buildMenuItem(CLASSIFY_MENU_NAME, CLASSIFY_MENU_MNEMONIC.charAt(0), CLASSIFY_MENU_TIP, null, null, 
							CLASSIFY_NAME, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            openClassifyPanel();
         }
      });
   }
   //getClassifyToolbarItem() - returns the toolbar menu item for opening the Classify panel
   private JComponent getClassifyToolbarItem() {
      return buildToolbarItem(ApelResourceMgr.getImageIcon("classify.gif"), 
								CLASSIFY_MENU_TIP, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            openClassifyPanel();
         }
      });
   }

   private boolean isPanelOpen() {
      return panelOpen;
   }
   private void setPanelOpen(boolean flag) {
      panelOpen = flag;
   }      
   /**
    * openClassifyPanel() - opens the Classify panel in a dialog
    */
   private void openClassifyPanel() {
      // Only one Classify dialog may be open at a time. A second request shows an error over the
      // editor frame and opens nothing.
      if (isPanelOpen()) {
         JOptionPane.showMessageDialog(moduleManager.getDTSEditorFrame(),
				PANEL_OPEN_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
         return;
      }
      ClassificationPanel panel = getClassifyPanel();
      // Null means construction failed and was already reported in getClassifyPanel. The flag
      // stays false so the user can retry.
      if (panel != null) {
		  // The flag is set before the listener is added and the dialog shown. It is cleared only
		  // by panelComplete, connectionClosed or releaseModule.
		  setPanelOpen(true);
		panel.addApelPanelListener(this);
         JDialog dlg = moduleManager.createModuleDialog(
                                 panel, CLASSIFY_TITLE, CLASSIFY_NAME);
         // The dialog is non-modal, so setVisible returns at once and the editor stays usable.
         // Because of this, the panelOpen flag, not modality, is what blocks a second dialog.
         dlg.setModal(false);
         dlg.setVisible(true);
      }
   }

   /**
    * This is called back by the panel registered in openClassifyPanel when it finishes, which
    * allows a new dialog to open.
    */
   public void panelComplete() {
      setPanelOpen(false);
   }
      
   /**
    * getClassifyPanel() - creates the DTS Classify panel and returns it
    */
   private ClassificationPanel getClassifyPanel() {
      // Any exception from building the panel is passed to handleException with OPEN_ERROR, and
      // the method then returns null.
      try {
		  
         return new ClassificationPanel(moduleManager);
      }
      catch (Exception e) {
         moduleManager.handleException(OPEN_ERROR, e);
      }
      return null;
   }
}
