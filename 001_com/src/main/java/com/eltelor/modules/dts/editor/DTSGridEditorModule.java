/*
 * Offers a grid editor panel in two ways: as an embedded layout component, or as a floating,
 * non-modal dialog opened from a menu item or a toolbar button. Every request builds a new
 * GridEditorPanel through getGridEditor, passing only the module manager and a floating flag. If
 * construction fails, the helper reports the error with the localized OPEN_ERROR text and returns
 * null. The embedded path then falls back to an empty panel, and the dialog path shows nothing.
 * The module ignores any options map it is given.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.grideditor.GridEditorPanel;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class DTSGridEditorModule extends DTSEditorModule implements DtsConnectionListener {

  private static String NAME =
      resourceBundle.getString("GridEditor.Name");
  private static String GRID_TITLE =
      resourceBundle.getString("GridEditor.Title");
  private static String GRID_NAME =
      resourceBundle.getString("GridEditor.Menu.Name");
  private static String GRID_TIP =
      resourceBundle.getString("GridEditor.Menu.Tip");
  /**
   * Only the first character is used as the menu mnemonic; an empty value throws when the item is
   * built.
   */
  private static String GRID_MNEMONIC =
      resourceBundle.getString("GridEditor.Menu.Mnemonic");
  /**
   * Message passed to handleException when a grid editor panel cannot be constructed.
   */
  private static String OPEN_ERROR =
      resourceBundle.getString("GridEditor.Error.Open");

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
    // The fixed id that getComponentShortName and getModuleComponent compare against.
    return "DTSGridEditor";
  }

  /**
   * Return the version of this module
   *
   * @return The version of this module
   */
  public String getModuleVersion() {
    return DTSEditorApp.getDTSVersion();
  }

  /********************* GUI SPECIFIC *******************************************/

  public String getComponentShortName(String name) {
    // Only the exact module id maps to the localized name; any other name gets an empty string.
    if(name.equals(getModuleName()))
      return NAME;
    else
      return "";
  }

  /**
   * menuName is ignored. The cast relies on registerSelectItems returning an array whose runtime
   * type is JMenuItem[].
   */
  public JMenuItem[] getModuleMenuItems(String menuName) {
    return (JMenuItem[])registerSelectItems(new JMenuItem[]{getMenuItem()});
  }

  public JComponent[] getModuleToolbarItems() {
    return registerSelectItems(new JComponent[]{getToolbarItem()});
  }

  /**
   * The options argument is not used; the panel is built only from the module manager.
   */
  public JComponent getModuleComponent(final String name, final HashMap<String,String> options) {
    if(!name.equals(getModuleName()))
      return null;

    // Passing false builds the embedded variant. A null result means the error was already
    // reported, and an empty JPanel stands in for it.
    GridEditorPanel editor = getGridEditor(false);
    if(editor==null)
      return new JPanel();
    else
      return editor;
  }

  /******************* MENU ITEMS ********************************/

  private JMenuItem getMenuItem() {
    JMenuItem button = buildMenuItem(GRID_NAME,GRID_MNEMONIC.charAt(0),GRID_TIP,
                                       null,null,NAME,
                                  new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                      openGridEditor();
                                    }
                                  }
    );
    return button;
  }

  /******************* TOOL BAR ITEMS ********************************/

  private JComponent getToolbarItem() {
    JComponent button = buildToolbarItem(ApelResourceMgr.getImageIcon("grideditor21.gif"),GRID_TIP,
                                      new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                          openGridEditor();
                                        }
                                      }
    );
    return button;
  }

  /********************* DIALOG BOXES *****************************/

  private void openGridEditor() {

    GridEditorPanel editor = getGridEditor(true);
    // GRID_TITLE is used as a MessageFormat pattern, and an empty argument fills any {0} with
    // nothing. For a pattern such as "Grid {0}", the result is "Grid ". MessageFormat also treats
    // single quotes in the pattern as quoting.
    if(editor!=null) {

      // Create a dialog, using no title.
      JDialog dlg = moduleManager.createModuleDialog(editor,MessageFormat.format(GRID_TITLE,""),
                                                    NAME);
      // Non-modal, so setVisible returns at once and the editor stays usable while the dialog is
      // open.
      dlg.setModal(false);
      dlg.setVisible(true);
    }

  }

  /********************** HELPER METHODS *************************/

  private GridEditorPanel getGridEditor(boolean isFloating) {
    try {
      // A new panel is created on every call, so the embedded copy and each floating dialog are
      // separate objects.
      GridEditorPanel editor = new GridEditorPanel(moduleManager,isFloating);

      return editor;
    } catch(Exception e) {
      // Every Exception from the constructor is reported here, and the caller receives null.
      moduleManager.handleException(OPEN_ERROR,e);
      return null;
    }
  }

}
