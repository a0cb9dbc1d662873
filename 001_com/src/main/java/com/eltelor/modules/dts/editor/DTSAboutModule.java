/*
 * Editor module that adds a single menu item opening a non-modal About dialog. The item's label
 * and tip are MessageFormat patterns filled with the manager's product name. The dialog shows that
 * name, the version, the current year and a details pane. The details pane is HTML built from a
 * client configuration report and, only when the shared query connection is open, a server
 * configuration report fetched through it. The module reports itself as a menu component only,
 * never a layout or toolbar component.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSAboutPanel;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dtsserver.types.TSystemConfigReportDvo;
import com.eltelor.util.clientreport.DtsClientConfigReport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;

/**
*
* <code>DTSAboutModule</code>
*
*/
public class DTSAboutModule extends DTSEditorModule {

    /**
     * Localized strings are read once at class initialization from the inherited resource bundle.
     * A missing key throws there and fails loading of the class.
     */
    private static String NAME = resourceBundle.getString("About.Name");
    private static String MENU_NAME = resourceBundle.getString("About.Menu.Name");
    private static String MENU_MNEMONIC = resourceBundle.getString("About.Menu.Mnemonic");
    private static String MENU_TIP = resourceBundle.getString("About.Menu.Tip");
    private static String TITLE = resourceBundle.getString("About.Title");

	public DTSAboutModule() {
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#initModule(com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr, com.eltelor.apps.dts.editor.modules.DTSEditorModule.UsageType)
	 */
	public void initModule(DTSEditorModuleMgr moduleManager, UsageType usageType) {
		super.initModule(moduleManager, usageType);
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleName()
	 */
	public String getModuleName() {
		return "DTSAbout";
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleVersion()
	 */
	public String getModuleVersion() {
		return DTSEditorApp.getDTSVersion();
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isLayoutComponent(java.lang.String)
	 */
	public boolean isLayoutComponent(String component) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isMenuComponent(java.lang.String)
	 */
	public boolean isMenuComponent(String component) {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#isToolbarComponent(java.lang.String)
	 */
	public boolean isToolbarComponent(String component) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getComponentShortName(java.lang.String)
	 */
	public String getComponentShortName(String component) {
		// Only "DTSAbout" maps to the localized name; any other component name gets an empty
		// string.
		if (component.equals(getModuleName())) return NAME;
		return "";
	}

	/* (non-Javadoc)
	 * @see com.eltelor.apps.dts.editor.modules.DTSEditorModule#getModuleMenuItems(java.lang.String)
	 */
	public JMenuItem[] getModuleMenuItems(String menuName) {
		// menuName is ignored and the one About item is always returned. Unlike the sibling
		// modules, the array is not passed through registerSelectItems.
		JMenuItem [] menuItems = new JMenuItem[1];
		menuItems[0] = getAboutMenuItem();
		return menuItems;
	}

    /**
     * Creates menu item
     * @return
     */
	private JMenuItem getAboutMenuItem() {
		// The mnemonic is the first character of the localized mnemonic string, so an empty string
		// would throw here. The trailing true is passed straight to buildMenuItem.
		JMenuItem menuItem = buildMenuItem(
			MessageFormat.format(MENU_NAME, moduleManager.getDTSName()),
			MENU_MNEMONIC.charAt(0),
			MessageFormat.format(MENU_TIP, moduleManager.getDTSName()),
			null, null,
			NAME, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Runs each time the item is chosen, building a fresh panel and fresh reports
					// on every open.
					openAboutPanel();
				}},
			true);
		return menuItem;
	}

	/**
	 * Provides about panel
	 */
	private void openAboutPanel() {

		// The year is read from the system calendar at the moment the dialog opens.
		DTSAboutPanel panel = new DTSAboutPanel(
			moduleManager.getDTSName(),
			moduleManager.getDTSVersion(),
			Calendar.getInstance().get(Calendar.YEAR),
			"Eltelor, Inc.",
			getDetailsPanel());

		JDialog dlg = moduleManager.createModuleDialog(
			panel, MessageFormat.format(TITLE, moduleManager.getDTSName()), NAME);
		// Non-modal, so the editor stays usable while About is shown.
		dlg.setModal(false);
		dlg.setVisible(true);
	}

    /**
     * Builds panel with details info
     * @return
     */
    private JComponent getDetailsPanel() {
        StringBuilder builder = new StringBuilder();

        builder.append("<html>");
        builder.append("<b>Client Configuration:</b><br>");
        // The client report comes from a new, empty request object, and its line breaks are turned
        // into <br> tags.
        builder.append(toHtml(new DtsClientConfigReport().generateSystemConfigReport(new TSystemConfigReportDvo()).getDisplayString()));

        // Server details need a live connection; without one, a plain notice is shown in their
        // place.
        if (DTSAppManager.getDtsQuery().isOpen()) {
            builder.append("<br>");
            builder.append("<b>Server Configuration:</b><br>");
            // A remote call through the open connection. There is no catch here, so any exception
            // propagates out of openAboutPanel.
            builder.append(toHtml(DTSAppManager.getDtsQuery().getEjbConnection().getClient().createSystemConfigReportDao().getReport().getDisplayString()));

        } else {
            builder.append("<br><b>Not connected to a DTS Server</b>");
        }

        builder.append("</html>");

        JTextPane pane = new JTextPane();
        pane.setContentType(("text/html"));
        pane.setFont(new JLabel().getFont());
        // Together with the label font, this makes the HTML render in the standard label font
        // rather than the pane's own default.
        pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
        pane.setText(builder.toString());
        return pane;
    }

    private String toHtml(String str) {
        // Each CR and each LF becomes its own <br>, so a CRLF pair gives two breaks; for example,
        // "a\r\nb" becomes "a<br><br>b".
        return str.replaceAll("(\\r|\\n)", "<br>");
    }

}
