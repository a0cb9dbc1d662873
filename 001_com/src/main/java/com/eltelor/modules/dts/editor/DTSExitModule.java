/*
 * Adds one Exit menu entry, bound to Alt+F4, that asks the application to shut down by firing an
 * EXIT_EVENT through the module manager; it closes nothing itself. The module adds no layout
 * component and no toolbar button, and its only state is the three localized menu strings.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class DTSExitModule extends DTSEditorModule {

  private static String MENU_NAME =
    resourceBundle.getString("Exit.Menu.Name");

  /**
   * Only the first character is used as the mnemonic, so an empty value throws when the menu item
   * is built.
   */
  private static String MENU_MNEMONIC =
    resourceBundle.getString("Exit.Menu.Mnemonic");

  private static String MENU_TIP =
    resourceBundle.getString("Exit.Menu.Tip");

  /************************* METHODS *******************************/

  /**
   * Initialize the module.
   *
   * @param moduleManager Module Controller
   * @param usage How the editor app. is using the module
   */
  public void initModule(DTSEditorModuleMgr moduleManager, DTSEditorModule.UsageType usage) {
    super.initModule(moduleManager,usage);
  }

  /**
   * The fixed id that getComponentShortName matches against.
   */
  public String getModuleName() {
    return "DTSExit";
  }

  /**
   * Return the version of the module
   *
   * @return The version of the module
   */
  public String getModuleVersion() {
    return DTSEditorApp.getDTSVersion();
  }

  /********************* GUI SPECIFIC *******************************************/

  public boolean isLayoutComponent(String name) {
    // The module is menu-only: the layout and toolbar checks answer false for every name, and the
    // menu check answers true.
    return false;
  }

  public boolean isMenuComponent(String name) {
    return true;
  }

  public boolean isToolbarComponent(String name) {
    return false;
  }

  /**
   * Only the exact module id returns the menu label; any other name gets an empty string.
   */
  public String getComponentShortName(String name) {
    if(name.equals(getModuleName()))
      return MENU_NAME;
    else
      return "";
  }

  /**
   * menuName is ignored. Unlike the other modules in this package, the item is returned without
   * passing through registerSelectItems.
   */
  public JMenuItem[] getModuleMenuItems(String menuName) {
    return new JMenuItem[]{getExitMenuItem()};
  }

  /******************* MENU ITEMS ********************************/

  private JMenuItem getExitMenuItem() {
    // The Alt+F4 accelerator is attached to the menu item itself, so the shortcut is available
    // wherever this item is installed in a menu.
    JMenuItem button = buildMenuItem(MENU_NAME,MENU_MNEMONIC.charAt(0),MENU_TIP,null,
                                     KeyStroke.getKeyStroke(KeyEvent.VK_F4,InputEvent.ALT_MASK),MENU_NAME,
                               new ActionListener() {
                                 // Only the event type carries meaning here; the three string
                                 // fields of the event are left empty.
                                 public void actionPerformed(ActionEvent e) {
                                   // Launch an Exit Event
                                   moduleManager.fireModuleEvent((new DTSEditorModuleEvent("","",DTSEditorModuleEventType.EXIT_EVENT,"")));
                                 }
                               },
                               true
    );
    return button;
  }

}
