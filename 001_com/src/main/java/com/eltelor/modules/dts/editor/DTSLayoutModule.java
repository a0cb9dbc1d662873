/*
 * Provides two modal dialogs, a layout builder and a layout selector, reached only through menu
 * items. It declares three component names: its own id and two names derived from it with
 * ".Editor" and ".Select". Each name decides which of the two menu items getModuleMenuItems
 * returns. Each dialog opens the same way: construct the panel, wrap it with createModuleDialog,
 * show it modally until the user closes it, then dispose it. Any exception along the way is logged
 * through Categories.uiController() and then shown to the user as a localized message.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.layout.LayoutBuilderPanel;
import com.eltelor.beans.dts.layout.LayoutSelectPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;

public class DTSLayoutModule extends DTSEditorModule {

  static final long serialVersionUID = 1;

  private static String NAME =
    resourceBundle.getString("Layout.Layout");

  private static String EDITOR_TITLE =
    resourceBundle.getString("Layout.Title.Editor");

  private static String SELECT_TITLE =
    resourceBundle.getString("Layout.Title.Select");

  private static String EDITOR_MENU_NAME =
    resourceBundle.getString("Layout.Menu.Editor");

  /**
   * Only the first character is used as the mnemonic, so an empty value throws when the menu item
   * is built, and the same holds for SELECT_MENU_MNEMONIC.
   */
  private static String EDITOR_MENU_MNEMONIC =
    resourceBundle.getString("Layout.Menu.EditorMnemonic");

  private static String EDITOR_MENU_TIP =
    resourceBundle.getString("Layout.Menu.EditorTip");

  private static String SELECT_MENU_NAME =
    resourceBundle.getString("Layout.Menu.Select");

  private static String SELECT_MENU_MNEMONIC =
    resourceBundle.getString("Layout.Menu.SelectMnemonic");

  private static String SELECT_MENU_TIP =
    resourceBundle.getString("Layout.Menu.SelectTip");

  /**
   * Error text used by both openEditorPanel and openSelectPanel.
   */
  private static String EDITOR_ERROR =
      resourceBundle.getString("Layout.Error.Editor");

  /**
   * Base id. The two sub-names below are built from it, giving "DTSLayout.Editor" and
   * "DTSLayout.Select".
   */
  private static final String LAYOUT_MODULE = "DTSLayout";

  private static final String LAYOUT_EDIT_COMPONENT = LAYOUT_MODULE + ".Editor";

  private static final String LAYOUT_SELECT_COMPONENT = LAYOUT_MODULE + ".Select";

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

  public String getModuleName() {
    return LAYOUT_MODULE;
  }

  /**
   * Return the version of the module.
   *
   * @return The version of the module
   */
  public String getModuleVersion() {
    return DTSEditorApp.getDTSVersion();
  }

  /********************* GUI SPECIFIC *******************************************/

  public boolean isLayoutComponent(String name) {
    return false;
  }

  /**
   * Menu-only: the layout and toolbar checks answer false for every name.
   */
  public boolean isMenuComponent(String name) {
    return true;
  }

  public boolean isToolbarComponent(String name) {
    return false;
  }

  /**
   * The three names listed here are the only ones that getComponentShortName and
   * getModuleMenuItems recognize.
   */
  public String[] getComponentNames() {
    return new String[]{getModuleName(),LAYOUT_EDIT_COMPONENT,LAYOUT_SELECT_COMPONENT};
  }

  /**
   * Each sub-name maps to its dialog title and the module id maps to NAME. For example,
   * "DTSLayout.Select" gives SELECT_TITLE, and any other name gives an empty string.
   */
  public String getComponentShortName(String name) {
    if(name.equals(LAYOUT_EDIT_COMPONENT))
      return EDITOR_TITLE;
    else if(name.equals(LAYOUT_SELECT_COMPONENT))
      return SELECT_TITLE;
    else if(name.equals(getModuleName()))
      return NAME;
    else
      return "";
  }

  /**
   * The module id yields both items, editor first; each sub-name yields only its own item. An
   * unknown name returns null rather than an empty array, and a null name throws
   * NullPointerException. menuName is ignored.
   */
  public JMenuItem[] getModuleMenuItems(String menuName, String name) {
    if(name.equals(getModuleName()))
      return (JMenuItem[])registerSelectItems(new JMenuItem[]{getEditorMenuItem(),getSelectMenuItem()});
    else if(name.equals(LAYOUT_EDIT_COMPONENT))
      return (JMenuItem[])registerSelectItems(new JMenuItem[]{getEditorMenuItem()});
    else if(name.equals(LAYOUT_SELECT_COMPONENT))
      return (JMenuItem[])registerSelectItems(new JMenuItem[]{getSelectMenuItem()});
    else
      return null;
  }

  /******************* MENU ITEMS ********************************/

  private JMenuItem getEditorMenuItem() {
    // Unlike the other modules, the last string argument here is the item's own label, not the
    // module NAME.
    JMenuItem button = buildMenuItem(EDITOR_MENU_NAME,EDITOR_MENU_MNEMONIC.charAt(0),EDITOR_MENU_TIP,
                                       null,null,EDITOR_MENU_NAME,
                                  new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      openEditorPanel();
                                    }
                                  }
    );
    return button;
  }

  private JMenuItem getSelectMenuItem() {
    JMenuItem button = buildMenuItem(SELECT_MENU_NAME,SELECT_MENU_MNEMONIC.charAt(0),SELECT_MENU_TIP,
                                       null,null,SELECT_MENU_NAME,
                                  new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      openSelectPanel();
                                    }
                                  }
    );
    return button;
  }

  /********************* DIALOG BOXES *****************************/

  private void openEditorPanel() {
    try {
      LayoutBuilderPanel panel = new LayoutBuilderPanel(moduleManager);

      // EDITOR_TITLE serves as both the dialog title and the third argument to createModuleDialog.
      final JDialog dialog = moduleManager.createModuleDialog((JComponent)panel, EDITOR_TITLE, EDITOR_TITLE);

      // Modal, so setVisible blocks until the user closes the dialog. Only then does dispose
      // release it; the dialog is never reused.
      dialog.setModal(true);
      dialog.setVisible(true);
      dialog.dispose();
    } catch(Exception e) {
      // Panel construction, dialog creation and display all fall inside this try. The full
      // exception is logged, but the user sees only the message.
      String errorMsg = EDITOR_ERROR;
      Categories.uiController().error(errorMsg,e);
      moduleManager.showErrorMessage(errorMsg);
    }
  }

  private void openSelectPanel() {
    try {
      LayoutSelectPanel panel = new LayoutSelectPanel(moduleManager);

      // SELECT_TITLE serves as both the dialog title and the third argument to createModuleDialog.
      final JDialog dialog = moduleManager.createModuleDialog((JComponent)panel, SELECT_TITLE, SELECT_TITLE);
      dialog.setModal(true);
      // Blocks until the selector is closed, after which the dialog is disposed.
      dialog.setVisible(true);
      dialog.dispose();
    } catch(Exception e) {
      // Failures opening the selector are logged and shown with the same EDITOR_ERROR text as the
      // editor dialog.
      String errorMsg = EDITOR_ERROR;
      Categories.uiController().error(errorMsg,e);
      moduleManager.showErrorMessage(errorMsg);
    }
  }

}
