/*
 * Adds a Help menu entry, bound to F1, and a toolbar button. Both open a small non-modal dialog
 * that shows an HTML pane. The pane's text comes from a localized MessageFormat template with the
 * help URL filled in. When the user activates a link in the pane, its URL goes to
 * ApelHelp.showHelpURL. The module adds no layout component. Each click builds a new HelpPanel and
 * a new dialog; earlier ones are not reused.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelhelp.ApelHelp;
import com.eltelor.beans.apelres.ApelResourceMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class DTSHelpModule extends DTSEditorModule {

  private static String NAME =
      resourceBundle.getString("Help.Name");

  private static String MENU_NAME =
      resourceBundle.getString("Help.Menu.Name");

  private static String MENU_MNEMONIC =
      resourceBundle.getString("Help.Menu.Mnemonic");

  private static String MENU_TIP =
      resourceBundle.getString("Help.Menu.Tip");

  /**
   * MessageFormat pattern whose {0} receives HELP_URL. The result is shown as HTML, so the text
   * may contain markup such as a link.
   */
  private static String HELP_STRING =
      resourceBundle.getString("Help.Topics");

  private static String HELP_URL =
      resourceBundle.getString("Help.URL");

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
   * Return the name of the module.
   *
   * @return The name of the module
   */
  public String getModuleName() {
    return "DTSHelp";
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

  public boolean isMenuComponent(String name) {
    return true;
  }

  public boolean isToolbarComponent(String name) {
    return true;
  }

  public String getComponentShortName(String name) {
    // Only the exact module id returns the localized name; any other name gets an empty string,
    // and a null name throws.
    if(name.equals(getModuleName()))
      return NAME;
    else
      return "";
  }

  /**
   * menuName is ignored, and the item is returned without passing through registerSelectItems.
   */
  public JMenuItem[] getModuleMenuItems(String menuName) {
    return new JMenuItem[]{getHelpMenuItem()};
  }

  /**
   * Returns the single help button, also without passing through registerSelectItems.
   */
  public JComponent[] getModuleToolbarItems() {
    return new JComponent[]{getHelpToolbarItem()};
  }

  /******************* MENU ITEMS ********************************/

  private JMenuItem getHelpMenuItem() {
    // F1 is bound with no modifier keys, so pressing it alone opens the help dialog.
    JMenuItem button = buildMenuItem(MENU_NAME,MENU_MNEMONIC.charAt(0),MENU_TIP,null,
                                       KeyStroke.getKeyStroke(KeyEvent.VK_F1,0),MENU_NAME,
                                 new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                      openHelpPanel();
                                   }
                                 },
                                 true
    );
    return button;
  }

  /******************* TOOL BAR ITEMS ********************************/

  private JComponent getHelpToolbarItem() {
    JComponent button = buildToolbarItem(ApelResourceMgr.getImageIcon("help.gif"),MENU_TIP,
                                 new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                      openHelpPanel();
                                   }
                                 },
                                 true
    );
    return button;
  }

  /********************* DIALOG BOXES *****************************/

  private void openHelpPanel() {
    // A fresh panel is made on each call, so the text is formatted again every time the dialog
    // opens.
    HelpPanel panel = new HelpPanel();
    // Uses createDialog instead of the createModuleDialog that the other modules call. The numeric
    // and boolean arguments are interpreted by the manager.
    JDialog dialog = moduleManager.createDialog(panel, MENU_NAME,
                                                0,
                                                0,
                                                true);
    // Non-modal: setVisible returns at once, and the user can keep the help open while working.
    dialog.setModal(false);
    dialog.setVisible(true);
  }

  /********************* HELPER CLASSES *****************************/

  private class HelpPanel extends JPanel {

    /**
     * BorderLayout lets the HTML pane fill the center. The preferred size of 400 by 100 pixels
     * sets the dialog's initial size.
     */
    HelpPanel() {
      super(new java.awt.BorderLayout());
      setPreferredSize(new java.awt.Dimension(400,100));

      // The URL text replaces {0} in the template. For example, a pattern of "See {0}" with a URL
      // value x gives "See x". Single quotes in the pattern are treated by MessageFormat as
      // quoting.
      String inputString = MessageFormat.format(HELP_STRING,new Object[]{HELP_URL});
      JEditorPane textEditor =
          new JEditorPane("text/html", inputString);
      // An HTML pane ignores setFont unless HONOR_DISPLAY_PROPERTIES is set on the next line,
      // which makes the rendered text use the label font.
      textEditor.setFont(new JLabel().getFont()); // use label font
      textEditor.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
      textEditor.addHyperlinkListener(
          new javax.swing.event.HyperlinkListener() {
            public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent event) {
              // Only link activation acts; the hover events ENTERED and EXITED fall through and
              // are ignored.
              if (event.getEventType() ==  javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
                // The URL is printed to standard output before it is handed to the help viewer.
                System.out.println("url=" + event.getURL());
                ApelHelp.showHelpURL(event.getURL());
              }
            }
          });
      // A JEditorPane fires hyperlink events only when it is not editable, so the link listener
      // above depends on this line.
      textEditor.setEditable(false);
      add(textEditor,"Center");
    }

  }

}
