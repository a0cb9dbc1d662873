/*
 * Adds a details panel to the editor in two ways: as an embedded component from
 * getModuleComponent, or as a floating dialog opened from a menu item or a toolbar button. Both
 * paths build a new DetailsPanel through getDetailsComponent, which passes the options map and a
 * floating flag to the panel. If the panel cannot be built, the error goes to the module manager
 * and the helper returns null. Each caller handles that null in its own way. The menu and toolbar
 * listeners keep the options map they were built with, so every click opens a panel set up from
 * those same options.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.detailspanel.DetailsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class DTSDetailModule extends DTSEditorModule {

  /**
   * Localized short name for this module, read once when the class loads. It also serves as the
   * last argument to buildMenuItem and to createModuleDialog.
   */
  private static String NAME =
      resourceBundle.getString("Detail.Name");
  private static String DETAIL_TITLE =
      resourceBundle.getString("Detail.Title");
  private static String DETAIL_NAME =
      resourceBundle.getString("Detail.Menu.Name");
  private static String DETAIL_TIP =
      resourceBundle.getString("Detail.Menu.Tip");
  /**
   * Only the first character of this text is used, through charAt(0), so an empty value throws
   * StringIndexOutOfBoundsException when the menu item is built.
   */
  private static String DETAIL_MNEMONIC =
      resourceBundle.getString("Detail.Menu.Mnemonic");

  /************************* METHODS *******************************/

  /**
   * Initialize the module.
   *
   * @param moduleManager Module Controller
   * @param usage How the editor application is using the module
   */
  public void initModule(DTSEditorModuleMgr moduleManager, DTSEditorModule.UsageType usage) {
    // Delegates all setup to the base class; this module keeps no state of its own.
    super.initModule(moduleManager,usage);
  }

  /**
   * Return the name of the module
   *
   * @return The name of the module
   */
  public String getModuleName() {
    // This fixed id is what getComponentShortName, hasOptions and getModuleComponent compare names
    // against, so changing it changes which requests this module answers.
    return "DTSDetail";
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
    // Answers true for any name; the argument is not looked at, and the next two checks behave the
    // same way.
    return true;
  }

  public boolean isMenuComponent(String name) {
    return true;
  }

  public boolean isToolbarComponent(String name) {
    return true;
  }

  public String getComponentShortName(String name) {
    // Only the exact module id maps to the localized name; any other name gets an empty string,
    // and a null name throws NullPointerException.
    if(name.equals(getModuleName()))
      return NAME;
    else
      return "";
  }

  public boolean hasOptions(String componentName) {
    // Options are offered only for this module's own component name.
    return componentName.equals(getModuleName());
  }

  public JMenuItem[] getModuleMenuItems(String menuName, HashMap<String,String> options) {
    // menuName is ignored and there is always exactly one item. The cast works only if
    // registerSelectItems returns an array whose runtime type is JMenuItem[].
    return (JMenuItem[])registerSelectItems(new JMenuItem[]{getMenuItem(options)});
  }

  public JComponent[] getModuleToolbarItems(HashMap<String,String> options) {
    return registerSelectItems(new JComponent[]{getToolbarItem(options)});
  }

  /**
   * A foreign name returns null so the caller can tell it is not handled here. A failed build
   * returns an empty JPanel so the layout still gets a component; the error has already been
   * reported.
   */
  public JComponent getModuleComponent(final String name, final HashMap<String,String> options) {
    if(!name.equals(getModuleName()))
      return null;

    JComponent comp = getDetailsComponent(options,false);
    if(comp==null)
      return new JPanel();
    else
      return comp;
  }

  /******************* MENU ITEMS ********************************/

  private JMenuItem getMenuItem(final HashMap<String,String> options) {
    JMenuItem button = buildMenuItem(DETAIL_NAME,DETAIL_MNEMONIC.charAt(0),DETAIL_TIP,
                                       null,null,NAME,
                                  new ActionListener() {
                                    // Uses the options map captured when the item was built, not
                                    // any map current at click time.
                                    public void actionPerformed(ActionEvent e) {
                                      openDetailsPanel(options);
                                    }
                                  }
    );
    return button;
  }

  /******************* TOOL BAR ITEMS ********************************/

  private JComponent getToolbarItem(final HashMap<String,String> options) {
    JComponent button = buildToolbarItem(ApelResourceMgr.getImageIcon("details.gif"),DETAIL_TIP,
                                      new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                          openDetailsPanel(options);
                                        }
                                      }
    );
    return button;
  }

  /********************* DIALOG BOXES *****************************/

  private void openDetailsPanel(HashMap<String,String> options) {
    // Passing true builds the floating variant. A null result means the failure was already
    // reported, so no dialog is opened.
    DetailsPanel details = getDetailsComponent(options,true);
    if(details==null)
      return;
    JDialog dlg = moduleManager.createModuleDialog(details,
                                                   DETAIL_TITLE,
                                                   NAME);
    // A non-modal dialog returns from setVisible at once, so the user can keep working in the
    // editor while the panel stays open.
    dlg.setModal(false);
    dlg.setVisible(true);
  }

  /********************** HELPER METHODS *************************/

  private DetailsPanel getDetailsComponent(HashMap<String,String> options,boolean isFloating) {
    // Any Exception from the panel constructor is caught here, and the caller receives null
    // instead. The message text is a fixed literal rather than a resource string.
    try {
      DetailsPanel details = new DetailsPanel(moduleManager,options,isFloating);
      return details;
    } catch(Exception e) {
      moduleManager.handleException("Error initializing Details Panel",e);
      return null;
    }
  }

}
