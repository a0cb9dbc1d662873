package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.connect.ConnectMgr;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * DTS Editor Connect Module.  Specific subcomponents are provided, allowing usage
 * as menu items or toolbar buttons that open or close the connection to DTS.
 * 
 * Components: <BR>
 * "DTSConnect.Connect" - Connect button <BR>
 * "DTSConnect.Disconnect" - Disconnect button <BR>
 * "DTSConnect.Options" - Connection parameters menu item <BR>
 */
public class DTSConnectModule extends DTSEditorModule {
    
   private static String CONNECT_NAME = resourceBundle.getString("Connect.Menu.Connect");
   private static String CONNECT_TIP = resourceBundle.getString("Connect.Menu.ConnectTip");
   private static String CONNECT_MNEMONIC = resourceBundle.getString("Connect.Menu.ConnectMnemonic");
   private static String DISCONNECT_NAME = resourceBundle.getString("Connect.Menu.Disconnect");
   private static String DISCONNECT_TIP = resourceBundle.getString("Connect.Menu.DisconnectTip");
   private static String DISCONNECT_MNEMONIC = resourceBundle.getString("Connect.Menu.DisconnectMnemonic");
   private static String PARAMETERS_NAME = resourceBundle.getString("Connect.Parameters");
   private static String PARAMETERS_MENU = resourceBundle.getString("Connect.Menu.Parameters");
   private static String PARAMETERS_TIP = resourceBundle.getString("Connect.Menu.ParametersTip");
   private static String PARAMETERS_MNEMONIC = resourceBundle.getString("Connect.Menu.ParametersMnemonic");

   // The various components in this Module.
   public static final String CONNECT_MODULE = "DTSConnect";
   public static final String CONNECT_COMPONENT = "DTSConnect.Connect";
   public static final String DISCONNECT_COMPONENT = "DTSConnect.Disconnect";
   public static final String CONNECT_OPTIONS_COMPONENT = "DTSConnect.Options";

   /**
    * Connect, disconnect and parameter actions all go through this ConnectMgr instance.
    */
   private ConnectMgr connectMgr;

   // MenuItem and ToolbarItems that need to be enabled.
   private List<JComponent> connectItems;
   private List<JComponent> disconnectItems;    
    
   public DTSConnectModule() {
      connectMgr = ConnectMgr.getInstance();
      connectItems = new ArrayList<JComponent>();
      disconnectItems = new ArrayList<JComponent>();
   }
    
   //init method, called when module initially loaded
   public void initModule(
                         DTSEditorModuleMgr mgr, UsageType usage) {
      super.initModule(mgr, usage);

      // Set the module manager for this singleton.
      ConnectMgr.getInstance().setModuleMgr(mgr);
   }

   //called when module is unloaded
   public void releaseModule() {
      // The lists are cleared so that items from a released module are no longer enabled or
      // disabled on connection events.
      super.releaseModule();
      connectItems.clear();
      disconnectItems.clear();
   }
    
   public String getModuleName() {
      return CONNECT_MODULE;
   }
    
   //getModuleVersion() - must be implemented by subclass
   public String getModuleVersion() {
      return DTSEditorApp.getDTSVersion();
   }      

   //isLayoutComponent() - must be implemented by subclass.
   // Connect Module cannot be used in layout... it doesn't
   // have a dockable/layout component.
   public boolean isLayoutComponent(String arg) {
      return false;
   }

   //isMenuComponent() - must be implemented by subclass
   public boolean isMenuComponent(String arg) {
      return true;
   }

   //isToolbarComponent() - must be implemented by subclass
   public boolean isToolbarComponent(String componentName) {
      // The options component is menu-only, so it returns false here. Unknown names also give
      // false, and a null name throws NullPointerException.
      if (componentName.equals(getModuleName())) {
         return true;
         
      } else if (componentName.equals(CONNECT_COMPONENT)) {
         return true;
      
      } else if (componentName.equals(DISCONNECT_COMPONENT)) {
         return true;
      }
      return false;
   }

   /**
    * The whole module comes first, followed by its three separately usable components.
    */
   public String[] getComponentNames() {
      return new String[] {getModuleName(),
                           CONNECT_COMPONENT,
                           DISCONNECT_COMPONENT,
                           CONNECT_OPTIONS_COMPONENT};   
   }

   public String getComponentShortName(String componentName) {
      if (componentName.equals(getModuleName())) {
          // The whole module and the Connect component share the same short name.
          return CONNECT_NAME;
      } else if (componentName.equals(CONNECT_COMPONENT)) {
          return CONNECT_NAME;
      } else if (componentName.equals(DISCONNECT_COMPONENT)) {
          return DISCONNECT_NAME;
      } else if (componentName.equals(CONNECT_OPTIONS_COMPONENT)) {
          return PARAMETERS_NAME;
      }
      return "";
   }

   /**
    * menuCommon is not used. The result depends only on componentName.
    */
   public JMenuItem[] getModuleMenuItems(String menuCommon, String componentName) {
      if (componentName.equals(getModuleName())) {
         // The whole module gives Connect, Parameters, Disconnect in that order. An unknown name
         // gives null rather than an empty array, so callers must handle null.
         return new JMenuItem[] {
              getConnectMenuItem(),
              getOptionsMenuItem(),
              getDisconnectMenuItem()};
      }
      else if (componentName.equals(CONNECT_COMPONENT)) {
         return new JMenuItem[] {getConnectMenuItem()};
      }
      else if (componentName.equals(DISCONNECT_COMPONENT)) {
         return new JMenuItem[] {getDisconnectMenuItem()};
      }
      else if (componentName.equals(CONNECT_OPTIONS_COMPONENT)) {
         return new JMenuItem[] {getOptionsMenuItem()};
      }else{
		  return null;
	  }
   }

   public JComponent[] getModuleToolbarItems(String componentName) {
      // There is no toolbar item for the options component. It and any unknown name give null.
      if (componentName.equals(getModuleName())) {
         return new JComponent[] {getConnectToolbarItem(), 
                                  getDisconnectToolbarItem()};
      }
      else if (componentName.equals(CONNECT_COMPONENT)) {
         return new JComponent[] {getConnectToolbarItem()};
      }
      else if (componentName.equals(DISCONNECT_COMPONENT)) {
         return new JComponent[] {getDisconnectToolbarItem()};
      }
      return null;
   }

   public void connectionOpened(DtsConnectionEvent e) {
      super.connectionOpened(e);
      // The items are enabled only in these two callbacks. Until the first connection event, each
      // item keeps whatever state it was built with.
      enableItems(true);
   }

   public void connectionClosed(DtsConnectionEvent e) {
      super.connectionClosed(e);
      enableItems(false);
   }

   // enableItems() - enables/disables menu/toolbar items based on state
   private void enableItems(boolean conState) {
      for (JComponent comp : connectItems) {
         comp.setEnabled(!conState);
      }
      for (JComponent comp : disconnectItems) {
         comp.setEnabled(conState);
      }
   }

   //getConnectMenuItem() - returns menu item for opening the DTS connection
   private JMenuItem getConnectMenuItem() {
      // Ctrl+O connects, Ctrl+D disconnects and Ctrl+Shift+P opens the parameters, so the three
      // accelerators do not clash.
      JMenuItem item = buildMenuItem(CONNECT_NAME, CONNECT_MNEMONIC.charAt(0), CONNECT_TIP, null, 
                            KeyStroke.getKeyStroke('O', InputEvent.CTRL_MASK), CONNECT_NAME, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            connectMgr.doConnect();
         }
      }, true);
      // Registering the item here makes it follow the connection state through enableItems.
      connectItems.add(item);
      return item;
   }

   /**
    * getDisconnectMenuItem() - returns menu item for closing the DTS connection
    * This is made separate from the toolbar item so that they can be enabled/disabled
    * separately.
    */
   private JMenuItem getDisconnectMenuItem() {
      JMenuItem item = buildMenuItem(DISCONNECT_NAME, DISCONNECT_MNEMONIC.charAt(0), DISCONNECT_TIP, null, 
                            KeyStroke.getKeyStroke('D', InputEvent.CTRL_MASK), DISCONNECT_NAME, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            connectMgr.doDisconnect();
         }
      });
      // Disconnect items are grouped separately so they are enabled only while a connection is
      // open.
      disconnectItems.add(item);
      return item;
   }
   
   //getOptionsMenuItem() - returns menu item for opening the connect parameters panel
   private JMenuItem getOptionsMenuItem() {
      JMenuItem item = buildMenuItem(PARAMETERS_MENU, PARAMETERS_MNEMONIC.charAt(0), PARAMETERS_TIP, null, 
                            KeyStroke.getKeyStroke('P', InputEvent.CTRL_MASK | 
                            InputEvent.SHIFT_MASK), PARAMETERS_NAME, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            connectMgr.doConnectParameters();
         }
      }, true);
      // Options is grouped with the Connect items, so connection parameters can be changed only
      // while disconnected.
      connectItems.add(item);
      return item;
   }

   // getConnectToolbarItem() - returns the toolbar menu item for opening the db connection
   // This is made separate from the menu item so that they can be enabled/disabled separately.
   private JComponent getConnectToolbarItem() {
      JComponent comp = buildToolbarItem(ApelResourceMgr.getImageIcon("connect.gif"), 
                              CONNECT_TIP, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            connectMgr.doConnect();
         }
      }, true);
      // The toolbar button is tracked separately from the menu item, and both follow the
      // connection state.
      connectItems.add(comp);
      return comp;
   }

   // getDisconnectToolbarItem() - returns the toolbar menu item for disconnect
   // This is made separate from the menu item so that they can be enabled/disabled separately.
   private JComponent getDisconnectToolbarItem() {
      JComponent comp = buildToolbarItem(ApelResourceMgr.getImageIcon("disconnect.gif"),
                              DISCONNECT_TIP, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            connectMgr.doDisconnect();
         }
      });
      // The Disconnect button is enabled only after connectionOpened, because enableItems(true)
      // turns this list on.
      disconnectItems.add(comp);
      return comp;
   }

}
