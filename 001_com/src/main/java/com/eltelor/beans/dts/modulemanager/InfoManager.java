/*
 * Runs a standalone window for editing a module information file and for setting the server's
 * module URL. main builds the frame on the event thread, and the File menu forwards New, Open,
 * Save and Save As to an InfoManagerPanel. The accessors for the modified flag and the selected
 * file are package-private, and each setter refreshes the title. Closing the window or choosing
 * Exit goes through isOkayToContinue, so unsaved changes need confirmation. Set Module URL
 * connects to a DTS server when none is open, requires the administrator role, writes or deletes
 * the module.url property that InfoIO reads, and then closes the query.
 */
package com.eltelor.beans.dts.modulemanager;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apps.dts.editor.DTSEditorConfigImpl;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.connect.ConnectionParameterPanel;
import com.eltelor.beans.dts.connect.EJBConnMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.util.ApelUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class InfoManager extends JFrame {
	private static final String  TITLE = "Module Information Editor";
	private static final String  DEF_EDITOR_DIR = "editor";
	private static final String  DEF_EDITOR_CONFIG_FILENAME = "dtseditor.xml";
	private boolean              isModified = false;
	private File                 selectedFile;
	private InfoManagerPanel     infoPanel;
	private String               connectStr;
	private JLabel               messageLabel, connectedLabel;
	
	private InfoManager() {
		super("");

		// Apply the platform look and feel
		try {
			ApelUtil.applyPlatformLookAndFeel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set up default close operation.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// With DO_NOTHING_ON_CLOSE the window stays open unless this listener disposes it after
		// confirmation.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				if (isOkayToContinue("exit")) {
					dispose();
				}
			}
		});

		// Size and locate frame.
		setPreferredSize(new Dimension(500, 450));
		
		// The menu listeners read infoPanel only when clicked, which is why the menus can be built
		// before createMainPanel assigns it.
		setJMenuBar(getMenus());
		getContentPane().add(createMainPanel());
		updateTitle();
		// Centres the preferred 500x450 size, lifted by 50 pixels; on a 1920x1080 screen this
		// gives x = (1920-500)/2 = 710 and y = (1080-450-50)/2 = 290.
		setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - getPreferredSize().width) / 2,
			              (Toolkit.getDefaultToolkit().getScreenSize().height - getPreferredSize().height - 50) / 2);
		
		pack();
		selectedFile = null;
		setVisible(true);
	}
	
	private void updateTitle() {
		// The title shows the file name when one is selected and a trailing asterisk while
		// modified, e.g. "Module Information Editor: a.xml*".
		String title = TITLE + (selectedFile == null  ? "" : ": " + selectedFile.getName()) + (isModified ? "*" : "");
		setTitle(title);
	}
	
	boolean isModified() { return isModified; }
	void setModified(boolean b) { isModified = b; updateTitle(); }
	
	File getSelectedFile() { return selectedFile; }
	void setSelectedFile(File file) { selectedFile = file; updateTitle(); }
	
	void showMessage(String str)	{
		// A label with empty text has no height, so a single space is shown instead; str must not
		// be null.
		if (str.equals("")) str = " ";
		messageLabel.setText(str);
	}
	
	void showConnected(String str)	{
		if (str.equals("")) str = " ";
		connectedLabel.setText(str);		
	}
	
	/**
	 * Returns true at once when nothing is modified; otherwise only a Yes answer continues, and No
	 * or closing the dialog returns false. The action word is placed in the question, e.g. "Are
	 * you sure you want to exit?".
	 */
	boolean isOkayToContinue(String action) {
		if (isModified) {
			if (JOptionPane.showConfirmDialog(this, "Module information has been modified.\nAre you sure you want to " + action + "?", "Confirm Action",
						 JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return false;
			}
		}
		return true;
	}
	
	void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, "InfoManager Error", JOptionPane.ERROR_MESSAGE);		
	}
	
	private JMenuBar getMenus() {
		JMenuBar bar = new JMenuBar();

		// File menu
		JMenu menu = new JMenu("File");
		bar.add(menu);
		JMenuItem item = menu.add("New ...");
		item.setToolTipText("Create a new Module Information File.");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				infoPanel.doNew();
			}
		});
		item = menu.add("Open ...");
		item.setToolTipText("Open a Module Information File.");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				infoPanel.doOpen();
			}
		});
		menu.addSeparator();
		item = menu.add("Save");
		item.setToolTipText("Save the Module Information File.");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				infoPanel.doSave();
			}
		});
		item = menu.add("Save As ...");
		item.setToolTipText("Save a new Module Information File.");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				infoPanel.doSaveAs();
			}
		});
		menu.addSeparator();
		item = menu.add("Exit");
		item.setToolTipText("Exit the InfoManager.");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doExit();
			}
		});
		
		// Config menu
		menu = new JMenu("Configure");
		bar.add(menu);
		item = menu.add("Set Module URL ...");
		item.setToolTipText("Exit the module infomation editor.");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doSetURL();
			}
		});	
		
		return bar;
	}
	
	private JPanel createMainPanel() {
		JPanel main = new JPanel(new BorderLayout());
		infoPanel = new InfoManagerPanel(this);
		main.add(infoPanel, BorderLayout.CENTER);
		return main;
	}
	
	/**
	 * A connection is made only if none is open; a cancelled or failed connect stops here without
	 * prompting.
	 */
	private void doSetURL() {
		if (!DTSAppManager.getDtsQuery().isOpen()) {
			if (!doConnect()) return;
		}
		// Callers without the DTS administrator role get an error, and the property is left
		// untouched.
		if (!DTSAppManager.getDtsQuery().getUserManagementQuery().isCallerAdmin()) {
			showErrorMessage("Must have DTS Administrator role to modify Module URL.");
			return;			
		}
		String url = DTSAppManager.getDtsQuery().getDTSCommonQuery().getSystemContextProperty(InfoIO.MODULE_URL_PROP, InfoIO.DEFAULT_MODULE_URL);
		String prompt = "Module URL for '" + connectStr + "':";
		// The dialog starts with the current value, or with the bundle default when the property
		// is unset.
		String newURL = (String) JOptionPane.showInputDialog(this, prompt, "Set Module URL",
				JOptionPane.PLAIN_MESSAGE, null, null, url);
		
		// Null means the user cancelled, so nothing is written; an entry that is blank after
		// trimming deletes the property, so InfoIO falls back to its default URL.
		if (newURL != null) {
			newURL = newURL.trim();
			if (newURL.equals("")) {
				DTSAppManager.getDtsQuery().getDTSCommonQuery().deleteSystemContextProperty(InfoIO.MODULE_URL_PROP);
			} else {
				DTSAppManager.getDtsQuery().getDTSCommonQuery().setSystemContextProperty(InfoIO.MODULE_URL_PROP, newURL);							
			}
		}
		// The query is closed once the prompt is done, whether or not a value was saved.
		doDisconnect();
	}
	
	/**
	 * Loads the editor configuration from editor/dtseditor.xml for this class, asks for server
	 * parameters with local connections turned off, and opens the DTS query on the chosen
	 * connection. On success, connectStr becomes "host:instance (server version)" for the URL
	 * prompt and true is returned.
	 */
	private boolean doConnect() {
		ApelConfig config = new ApelConfig();
		config.setAppClass(this.getClass());
		config.setConfigName(DEF_EDITOR_DIR + File.separator + DEF_EDITOR_CONFIG_FILENAME);
		config.loadProperties();
		DTSEditorConfig editorConfig = new DTSEditorConfigImpl(config, false);
		EJBConnMgr ejbMgr = new EJBConnMgr(editorConfig);
		boolean useLocalConnections = false;
		ConnectionParameterPanel parameterPanel = new ConnectionParameterPanel(editorConfig, ejbMgr, useLocalConnections);
		parameterPanel.load();
		
		ApelDlg dialog = BeanContext.getInstance().createDialog(parameterPanel, "Connect Parameters", 0, 0);
		dialog.pack();
		// 1 means the dialog was cancelled.
		if (dialog.showApelDlg() == 1) return false;
		ServerConnection conn = parameterPanel.getServerConnection();

		try {
			DTSAppManager.getDtsQuery().setConnection(conn);
			connectStr = editorConfig.getProperty("connectedHost") + ":" + editorConfig.getProperty("connectedInst") 
			    + " (" + DTSAppManager.getDtsQuery().getDTSCommonQuery().getServerVersion() + ")" ;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				DTSAppManager.closeQuery();
			} catch (Exception ex2) {}
			return false;
		}
	}

	private void doDisconnect() {
		try {
			DTSAppManager.closeQuery();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	void doExit() {
		if (isOkayToContinue("exit")) dispose();
	}
	
	public static void main(final String args[]) {
        // Schedule a job for the event-dispatching thread:
        // creating and showing the frame.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
    	        new InfoManager();
            }
        });
 	}
}
