/*
 * Builds a Swing window for administering database users: the File menu opens a connection through
 * a ConnectionPanel dialog, the list shows the names returned by the UserManagerDb held in
 * DBManager, and the buttons open add, delete, permission and password dialogs. A connect first
 * stores the connection and installs a UserManagerDb built on it, then listUsers refreshes the
 * list, which selects the first name and turns on the buttons. Methods share the conn, users and
 * currentUser fields and the static newUser name. Connection and user events go to whatever
 * listeners were added through the multicaster-based add methods.
 */
package com.eltelor.apps.dts.usermanager;

import com.eltelor.apps.dts.usermanager.connect.ConnectionPanel;
import com.eltelor.apps.dts.usermanager.events.connection.ConnectionEvent;
import com.eltelor.apps.dts.usermanager.events.connection.ConnectionListener;
import com.eltelor.apps.dts.usermanager.events.user.UserEvent;
import com.eltelor.apps.dts.usermanager.events.user.UserListener;
import com.eltelor.apps.dts.usermanager.modules.UserManagerModuleLoader;
import com.eltelor.apps.dts.usermanager.modules.UserManagerModuleMgrImpl;
import com.eltelor.apps.dts.usermanager.permission.EditPermissionPanel;
import com.eltelor.apps.dts.usermanager.userpassword.ChangePasswordPanel;
import com.eltelor.apps.dts.usermanager.userpassword.NewUserPanel;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apelhelp.ApelHelpPanel;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.apelversion.ApelVersion;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.UserManagerDb;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class UserManagerPanel extends JFrame {
	private ApelConfig myApelConfig = null;
	private ApelApp myApelApp = null;  
	/**
	 * Static, so one name is shared by every instance; getNewUserIndex looks it up in users after
	 * a user is added.
	 */
	private static String newUser = null;
	/**
	 * Name the delete, permission and password actions work on; set from the list selection by
	 * setCurrentUser() or directly by setCurrentUser(String).
	 */
	private String currentUser = null;
	private Connection conn = null;
	/**
	 * Replaced wholesale by listUsers with the Vector returned from getUsers; the list shows it
	 * and getNewUserIndex searches it.
	 */
	private Vector users = new Vector();
	/**
	 * Replaced on every connect; disconnect closes the connection through the most recent
	 * instance.
	 */
	private ConnectionPanel connectionPanel = null;
	private NewUserPanel newUserPanel = null;

	//menu variables
	private JMenuBar menubar = null;
	private JMenu menuFile = null;
	private JMenuItem mItemFileConnect = null;
	private JMenuItem mItemFileDisconnect = null;
	private JMenuItem mItemFileExit = null;
	private JMenu menuHelp = null; 
	private JMenuItem mItemHelpTopics = null;
	private JMenuItem mItemHelpAbout = null;
	
	//user variables
	private JPanel mainPanel = null;
	private JPanel wfPanel = null;
	private JLabel usersLabel = null;
	private JScrollPane usersPane = null;
	private JList usersList = null;
	private JLabel wfLabel = null;
	private JPanel bottomPanel = null;
	private JButton newBtn = null;
	private JButton deleteBtn = null;
	private JButton permissionBtn = null;
	private JButton changePwBtn = null;
	private JButton closeBtn = null;
	private JButton assignWFBtn = null;

    // event listener
	protected transient ConnectionListener connectionListener = null;
	protected transient UserListener userListener = null;

	/**
	 * Constructor without parameters.
	 */
	public UserManagerPanel() {
		// Turns on window event delivery to this frame's event processing even when no window
		// listener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Any exception from building the frame is printed and swallowed, so the constructor still
		// returns a frame that may be only partly built.
		try {
			initialize();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Constructor that contains the current ApelConfig and ApelApp objects
	 * @param config (ApelConfig) - current ApelConfig object
	 * @param apelApp (ApelApp) - current ApelApp object
	 */
	public UserManagerPanel(ApelConfig config, ApelApp apelApp) {
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		myApelConfig = config;
		myApelApp = apelApp;

		try {
			initialize();
			// Only this constructor disables the action buttons; they stay off until listUsers
			// enables them after a successful connect.
			disableAllButtons();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Builds the frame: icon, size, title, menu bar, the two panels and then the modules. Module
     * loading comes last, so the moduleMgr built from this frame is created only after the menu
     * bar and panels exist.
     */
    private void initialize() throws Exception {
    	this.setDefaultCloseOperation((int) WindowConstants.DISPOSE_ON_CLOSE);
	
		java.awt.Image i = ApelResourceMgr.getImage("usermanager.gif", this);
		this.setIconImage(i);
		this.setSize(new Dimension(324, 431));
		this.setTitle("Eltelor DTS User Manager");
	    this.setJMenuBar(getMenubar());
		getContentPane().setLayout(new GridBagLayout());
		// Main panel sits at grid row 0 and the bottom panel at row 2; row 1 holds no component,
		// so GridBagLayout gives it no height.
		getContentPane().add(
				getMainPanel(), 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(
				getBottomPanel(), 
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		loadUserManagerModules();

	}


	/**
	 * JMenuBar for the UserManagerPanel
	 */
	public JMenuBar getMenubar() {
		// Each getter in this class builds its component on the first call and returns the same
		// instance afterwards, so the enable and disable helpers and the action handlers all touch
		// the components shown in the frame.
		if (menubar == null) {
			menubar = new JMenuBar();
			menubar.add(getFileMenu());
		    menubar.add(getHelpMenu());
		}
		return menubar;
	}

	/**
	 * JMenu for the File menu
	 * 	 */
	public JMenu getFileMenu() {
		if (menuFile == null) {
			menuFile = new JMenu();
			menuFile.setName("FileMenu");
			menuFile.setText("File");
			menuFile.setMnemonic('f');
			menuFile.setActionCommand("FileMenu");
			menuFile.add(getConnectMenuItem());
			menuFile.add(getDisconnectMenuItem());
			menuFile.addSeparator();
			menuFile.add(getExitMenuItem());
		}
		return menuFile;
	}
	
	/**
	 * Connect menu item
	 */
	private JMenuItem getConnectMenuItem() {
		if (mItemFileConnect == null) {
			mItemFileConnect = new JMenuItem();
			mItemFileConnect.setName("connectMenuItem");
			mItemFileConnect.setText("Connect");
			mItemFileConnect.setToolTipText("Connect to DTS database");
			mItemFileConnect.setMnemonic('c');
			// Ctrl+O triggers Connect.
			mItemFileConnect.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
			mItemFileConnect.setActionCommand("Connect");
			mItemFileConnect.addActionListener(new java.awt.event.ActionListener () {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_Connect(e);
				}
			});
		}
		return mItemFileConnect;
	}

	/**
	 * Disconnect menu item
	 */
	private JMenuItem getDisconnectMenuItem() {
		if (mItemFileDisconnect == null) {
			mItemFileDisconnect = new JMenuItem();
			mItemFileDisconnect.setName("disconnectMenuItem");
			mItemFileDisconnect.setText("Disconnect");
			mItemFileDisconnect.setToolTipText("Disconnect from the database");
			mItemFileDisconnect.setMnemonic('d');
			mItemFileDisconnect.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
			mItemFileDisconnect.setActionCommand("Disconnect");
			// Starts disabled; the connect and disconnect handlers flip this item and the Connect
			// item together, so after either handler runs only one of the two is enabled.
			mItemFileDisconnect.setEnabled(false);
			mItemFileDisconnect.addActionListener(new java.awt.event.ActionListener () {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_Disconnect(e);
				}
			});
		}
		return mItemFileDisconnect;
	}

	/**
	 * Exit menu item
	 */
	private JMenuItem getExitMenuItem() {
		if (mItemFileExit == null) {
			mItemFileExit = new JMenuItem();
			mItemFileExit.setName("exitMenuItem");
			mItemFileExit.setText("Exit");
			mItemFileExit.setMnemonic('x');
			// Alt+F4 goes to the exit handler, which ends the JVM rather than only closing this
			// frame.
			mItemFileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
			mItemFileExit.setActionCommand("Exit");
			mItemFileExit.addActionListener(new java.awt.event.ActionListener () {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_FileExit(e);
				}
			});
		}
		return mItemFileExit;
	}

	/**
	 * Help menu
	 */
	public JMenu getHelpMenu() {
		if (menuHelp == null) {
			menuHelp = new JMenu();
			menuHelp.setName("Help Menu");
			menuHelp.setMnemonic('h');
			menuHelp.setText("Help");
			menuHelp.setActionCommand("HelpMenu");
			menuHelp.add(getHelpTopicsMenuItem());
			menuHelp.addSeparator();
			menuHelp.add(getHelpAboutMenuItem());
		}
		return menuHelp;
	}
	
	/**
	 * Topics menu item
	 */
	private JMenuItem getHelpTopicsMenuItem() {
		if (mItemHelpTopics == null) {
			mItemHelpTopics = new JMenuItem();
			mItemHelpTopics.setName("helpTopicsItem");
			mItemHelpTopics.setMnemonic('h');
			mItemHelpTopics.setText("Help Topics");
			// F1 with no modifier key.
			mItemHelpTopics.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
			mItemHelpTopics.setActionCommand("HelpTopics");
			mItemHelpTopics.addActionListener(new java.awt.event.ActionListener () {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							actionPerformed_HelpTopics(e);
						}
					});
		}
		return mItemHelpTopics;
	}
	
	/**
	 * About menu item
	 */
	private JMenuItem getHelpAboutMenuItem() {
		if (mItemHelpAbout == null) {
			mItemHelpAbout = new JMenuItem();
			mItemHelpAbout.setName("helpAboutItem");
			mItemHelpAbout.setMnemonic('a');
			mItemHelpAbout.setText("About DTS User Manager");
			mItemHelpAbout.setActionCommand("About");
			mItemHelpAbout.addActionListener(new java.awt.event.ActionListener () {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_HelpAbout(e);
				}
			});
		}
			return mItemHelpAbout;
	}
	
	/**
	 * JLabel for the users list
	 */
	public JLabel getUsersLabel() {
		if (usersLabel == null) {
			usersLabel = new JLabel();
			usersLabel.setText("Current Users:");
		}
		return usersLabel;
	}

	/**
	 * JScrollPane containing the Users JList
	 */
	public JScrollPane getUsersPane() {
		if (usersPane == null) {
			usersPane = new JScrollPane();
			usersPane.getViewport().add(getUsersList(), null);
			usersPane.setPreferredSize(new java.awt.Dimension(290,237));
		}
		return usersPane;
	} 
	
	/**
	 * JList for the Users panel
	 */
	public JList getUsersList() {
		if (usersList == null) {
			usersList = new JList();
			// JList.setListData, used by listUsers and the disconnect handler, later swaps this
			// model for a new one built over the given Vector.
			usersList.setModel(new DefaultListModel());
			usersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Only a mouse click refreshes currentUser from the selection; selection changes made
			// with the keyboard do not reach it.
			java.awt.event.MouseAdapter adapter = new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					usersListMouseClicked(evt);
				}
			};
			usersList.addMouseListener(adapter);
		}
		return usersList;
	}
	
	/**
	 * Main panel for the User Manager
	 */
	public JPanel getMainPanel() {
		if ( mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			// Label and scroll pane span all three columns; New, Delete and Permissions share row
			// 2, and New alone carries weight 1.0, so extra width goes to its cell and the EAST
			// anchor keeps the buttons to the right.
			mainPanel.add(getUsersLabel(), new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 11, 6, 5), 0, 0));
			mainPanel.add(getUsersPane(), new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 11, 0, 11), 0, 0));
			mainPanel.add(getNewButton(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(11, 5, 6, 0), 0, 0));
			mainPanel.add(getDeleteButton(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(11, 6, 6, 0), 0, 0));
			mainPanel.add(getPermissionsButton(), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(11, 6, 6, 11), 0, 0));
			// Change Password sits under Delete and Permissions, spanning columns 1 and 2.
			mainPanel.add(getChangePasswordButton(), new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 11), 0, 0));
		}
		return mainPanel;
	}

	public JPanel getBottomPanel() {
		if (bottomPanel == null) {
			bottomPanel = new JPanel();
			bottomPanel.setPreferredSize(new java.awt.Dimension(310, 46));
			bottomPanel.setLayout(new GridBagLayout());
			// Weight 1.0 with the EAST anchor pushes Close to the right edge of the fixed
			// 310-pixel-wide panel.
			bottomPanel.add(getCloseButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 5, 11, 11), 0, 0));
		}
		return bottomPanel;
	}
	
    /**
     * new button
     */
    public JButton getNewButton() {
        if (newBtn == null) {
			newBtn = new JButton();
            newBtn.setText("New");
            newBtn.setPreferredSize(new Dimension(71, 25));
            newBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_AddUser(e);
				}
			});
        }
		return newBtn;
	}      

    /**
     * delete button
     */
    public JButton getDeleteButton() {
        if (deleteBtn == null) {
            deleteBtn = new JButton();
            deleteBtn.setText("Delete");
            deleteBtn.setPreferredSize(new Dimension(71, 25));
            deleteBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_DeleteUser(e);
				}
			});

        }
		return deleteBtn;
	}      
	
    /**
     * edit permission button
     */
    public JButton getPermissionsButton() {
        if (permissionBtn == null) {
            permissionBtn = new JButton();
            permissionBtn.setPreferredSize(new Dimension(107, 25));
            permissionBtn.setText("Permissions");
            permissionBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_EditPermission(e);
				}
			});
        }
		return permissionBtn;
	}      

    /**
     * change password button
     */
    public JButton getChangePasswordButton() {
        if (changePwBtn == null) {
            changePwBtn = new JButton();
            changePwBtn.setPreferredSize(new Dimension(139, 25));
            changePwBtn.setText("Change Password");
            changePwBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_ChangePassword(e);
				}
			});
        }
		return changePwBtn;
	}      
	
   /**
     * Close button
     */
    public JButton getCloseButton() {
        if (closeBtn == null) {
            closeBtn = new JButton();
            closeBtn.setText("Close");
            closeBtn.setVerticalAlignment(SwingConstants.CENTER);
            closeBtn.setPreferredSize(new Dimension(67, 25));
            closeBtn.setHorizontalAlignment(SwingConstants.RIGHT);
            closeBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_Close(e);
				}
			});
        }
		return closeBtn;
	}      

	/**
	 * Log exceptions to the error log.
	 */
	private void handleException(String message, Throwable t) {
		// Writes the message and throwable to the uiController log category; nothing is shown to
		// the user.
		Categories.uiController().error(message, t);
	}

	/**
	 * Open a database connection.
	 */
	public void actionPerformed_Connect(ActionEvent event) {
	   
		// A fresh ConnectionPanel is created on each connect and kept in the field for the later
		// disconnect.
		connectionPanel = new ConnectionPanel(this, getApelConfig(), getApelApp());
		int solution = new ApelDlg(connectionPanel, this, this).showApelDlg();
		// Stored whatever the dialog result, so a cancelled dialog still replaces conn with what
		// the panel returns.
		setConnection(connectionPanel.getConnection());
		// A result of 0 is treated as confirmation; any other value leaves the menu items, list
		// and buttons as they were.
		if (solution == 0) {
			if (getConnection() != null) {
			   	getDisconnectMenuItem().setEnabled(true);
			   	getConnectMenuItem().setEnabled(false);
			   	// Must run before listUsers, because getUsers reads the UserManagerDb that this
			   	// call installs in DBManager.
			   	setUserManager(conn);
		   		listUsers();
		   		fireConnectionOpen(new com.eltelor.apps.dts.usermanager.events.connection.ConnectionEvent(this, ConnectionEvent.CONNECTION_OPEN) );
		   } 
		}
	}

	/**
	 * Close the database connection.
	 */
	public void actionPerformed_Disconnect(ActionEvent event) {
		// Depends on the panel kept by the last connect; the Disconnect item is enabled only after
		// a connect that produced a connection.
		connectionPanel.closeConnection();
		ApelApp.closeAllDialogs();

		getDisconnectMenuItem().setEnabled(false);
        getConnectMenuItem().setEnabled(true);
        disableAllButtons();
        // Empties the list by giving it an empty Vector; the users field itself keeps its previous
        // contents.
        getUsersList().setListData(new Vector());
        fireConnectionClose(new com.eltelor.apps.dts.usermanager.events.connection.ConnectionEvent(this, ConnectionEvent.CONNECTION_CLOSE) );
	}

	/**
	 * Exit the User Manager.
	 */
	public void actionPerformed_FileExit(ActionEvent event) {

	    // Ends the app, closes the server connection when one is present, then stops the JVM with
	    // status 0; the Close button takes the same path.
	    this.myApelApp.endApp();

	    if (myApelApp.getServerConn() != null) {
		   	myApelApp.closeConnection();
	    }

		System.exit(0);
	}

	/**
	 * Open the help topics form.
	 * 
	 * @param event ActionEvent
	 */
	public void actionPerformed_HelpTopics(ActionEvent event) {

		// getRelativePath runs twice here, once for the null check and again for the page, so its
		// URL is built twice; a null result opens no help panel.
		if (getRelativePath() != null) {
			new ApelHelpPanel();
			ApelHelpPanel.setHelpPage(getRelativePath());
		}
	}

	/**
	 * Display the About dialog.
	 * 
	 * @param event ActionEvent
	 */
	public void actionPerformed_HelpAbout(ActionEvent event) {
		// The version text comes from the "dts.version" entry of the ApelVersion instance.
		ApelApp.showAboutBox("About DTS User Manager", "DTS User Manager", ApelVersion.getInstance().getVersion("dts.version"), 2009 , null);
	}

	public URL getRelativePath() {
		
		String currentDirPath = null;
		String relativePath = null;
		String sep = null;
		String path = null;
		String helpPageName = null;
		URL relativePathURL = null;
		StringBuffer fileLoc = null;
		
		try {			
			fileLoc = new StringBuffer();
			// Canonical form resolves "." and ".." segments, so getParent below steps up one real
			// directory.
			currentDirPath = new File(System.getProperty("user.dir")).getCanonicalPath();
			sep = System.getProperty("file.separator");
			relativePath = new File(currentDirPath).getParent();
			helpPageName = "dtsworkmgruser.htm";
			if (helpPageName != null && helpPageName.trim().length() > 0) {
				// Two separators after "file:" plus the leading "/" of an absolute Unix path give
				// the three slashes of a local file URL.
				fileLoc.append("file:" + sep + sep + relativePath + sep + "docs" + sep + "help" + sep + helpPageName);
				relativePathURL = new URL(fileLoc.toString());
			} else {
				JOptionPane.showMessageDialog(this, "help file User Manager.htm not found.", "Error", JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception e) {
			Categories.uiController().error("Exception getting help file User Manager.htm", e);
			ApelApp.showErrorMsg("Exception getting help file User Manager.htm", this);
		}
		return relativePathURL;
	}

	/**
	 * Shows the add-user dialog over the one NewUserPanel kept by getNewUserPanel, so the same
	 * panel instance is reused for every add.
	 */
	public void actionPerformed_AddUser(ActionEvent event) {
	
		ApelDlg newUserApelDlg = new ApelDlg(getNewUserPanel(), this, this);
		newUserApelDlg.setTitle("Add New User");
		newUserApelDlg.setSize(298, 145);
		newUserApelDlg.centerInWindow(this);
		newUserApelDlg.pack();
		int solution = newUserApelDlg.showApelDlg();
		getNewUserPanel();
		  
		if (solution == 0) {
			// Refreshes users first so the name just added is in the vector that getNewUserIndex
			// searches.
			listUsers();
			getUsersList().setSelectedIndex(getNewUserIndex());
			// Copies the new selection into currentUser so later delete, permission and password
			// actions use the added user.
			setCurrentUser();
			fireUserNew(new UserEvent(this, UserEvent.USER_NEW));
			newUserApelDlg.dispose();
		}
	}
	
	/**
	 * Falls back to the list selection when no current user is set, asks for confirmation naming
	 * the user, then deletes, reloads the list and fires USER_DELETE.
	 */
	public void actionPerformed_DeleteUser(ActionEvent event) {
		if (getCurrentUser() == null) {
			setCurrentUser();
		}
		
		int solution = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete the user '" + getCurrentUser() + "' ?", "Confirm Delete", JOptionPane.OK_CANCEL_OPTION);
		
		if (solution == JOptionPane.OK_OPTION) {
			// deleteUser logs and swallows an SQLException, so the list is still reloaded and the
			// event still fired after a failed delete.
			deleteUser(getCurrentUser());
			// listUsers selects the first name again and updates currentUser, so the deleted name
			// is no longer current when the list is not empty.
			listUsers();
			fireUserDelete(new UserEvent(this, UserEvent.USER_DELETE));
		}
	}
	
	/**
	 * Opens a permission editor for the current user, falling back to the list selection when none
	 * is set; the dialog is disposed here only when it returns 0.
	 */
	public void actionPerformed_EditPermission(ActionEvent event) {

		if (getCurrentUser() == null) {
			setCurrentUser();
		}
		EditPermissionPanel editPermPanel = new EditPermissionPanel(currentUser);
		ApelDlg newEditPermDlg = new ApelDlg(editPermPanel, this, this);
		newEditPermDlg.setTitle("Select Permissions");
		newEditPermDlg.setSize(310, 270);
		
		newEditPermDlg.centerInWindow(this);
		newEditPermDlg.pack();
		int solution = newEditPermDlg.showApelDlg();

		if (solution == 0) {
			newEditPermDlg.dispose();
		}
	}

	/**
	 * Same pattern as the permission editor, with a ChangePasswordPanel built for the current
	 * user.
	 */
	public void actionPerformed_ChangePassword(ActionEvent event) {
		if (getCurrentUser() == null) {
			setCurrentUser();
		}
		
		ChangePasswordPanel changePwPanel = new ChangePasswordPanel(getCurrentUser());
		ApelDlg newChangePwDlg = new ApelDlg(changePwPanel, this, this);
		newChangePwDlg.setTitle("Change Password");
		newChangePwDlg.setSize(298, 145);
		newChangePwDlg.centerInWindow(this);
		newChangePwDlg.pack();
		int solution = newChangePwDlg.showApelDlg();
  
		if (solution == 0) {
			newChangePwDlg.dispose();
		}
	}
	
	public void actionPerformed_Close(ActionEvent event) {
		this.actionPerformed_FileExit(event);
	}
	
	public ApelApp getApelApp() {
		return myApelApp;
	}

	public ApelConfig getApelConfig() {
		return myApelConfig;
	}
	
	/**
	 * DBManager must already hold a UserManagerDb, which happens only through setUserManager
	 * during a connect.
	 */
	public Vector getUsers() throws SQLException {
		return DBManager.getUserManagerDb().getUsers();
	}
	
	/** 
	 * Set which database to use for the UserManagerPanel
	 */
	private void setUserManager(Connection conn) {
		// Replaces the UserManagerDb that getUsers and deleteUser fetch from DBManager with one
		// built on the given connection.
		DBManager.setUserManagerDb(new UserManagerDb(conn));
	}

	/**
	 * List all the users.
	 */
	public void listUsers() {
		// On success users is replaced and the list, selection and buttons are updated; on an
		// SQLException the method returns early and leaves all three untouched.
		try {
			this.users = this.getUsers();
		}
		catch (SQLException e) {
			String msg = "SQL Exception in UserManagerPanel.listUsers(). ";
			// Both message checks mean a missing user or permission table, as the warning says.
			// The user is told to create the tables, and the method returns without touching the
			// list. Any other SQLException is only logged, and the method likewise returns without
			// touching the list or the buttons.
			if ((e.getMessage() != null) && ((e.getMessage().indexOf("ORA-00942") >= 0) || ((e.getMessage().indexOf("Invalid object name") >= 0)))) {
				Categories.data().error(msg, e);
				ApelApp.showWarningMsg("User or Permission table does not exist. \nClose UserManager, then run KBCreate (to \ncreate the tables) and restart UserManager.", this);
				return;
			} else {
				handleException(msg, e);
				return;
			}
		}
		
		getUsersList().setListData(this.users);
		// Example: three names select index 0, make the first name current and enable all four
		// action buttons; an empty result leaves only New enabled, since the others need a user.
		if(users.size() > 0) {
			getUsersList().setSelectedIndex(0);
			setCurrentUser();
			enableAllButtons();
		} else {
			enableNewButton();
		}
	}
	/**
	 * Get current selected user.
	 */
	public void setCurrentUser() {
		// Null when nothing is selected; the cast expects every list element to be a String.
		this.currentUser = (String)getUsersList().getSelectedValue();
	}

	public void setCurrentUser(String user) {
		this.currentUser = user;
	}
	
	public String getCurrentUser() {
		return this.currentUser;
	}

	public static void setNewUser(String userName) {
		newUser = userName;
	}

	public static String getNewUser() {
		return newUser;
	}

	/**
	 * Returns the position of the static newUser in users, or -1 when it is absent. Example: users
	 * [alice, bob] with newUser "bob" gives 1.
	 */
	private int getNewUserIndex() {
		int index = -1;
		index = users.indexOf(getNewUser());
		return index;
	}

	private void usersListMouseClicked(MouseEvent evt) {
		setCurrentUser();
	}

	/**
	 * Used when the user list is empty: only New can act without a selected user.
	 */
	private void enableNewButton() {
		getNewButton().setEnabled(true);
		getDeleteButton().setEnabled(false);
		getPermissionsButton().setEnabled(false);
		getChangePasswordButton().setEnabled(false);
	}

	private void disableAllButtons() {
		getNewButton().setEnabled(false);
		getDeleteButton().setEnabled(false);
		getPermissionsButton().setEnabled(false);
		getChangePasswordButton().setEnabled(false);
	}

	private void enableAllButtons() {
		getNewButton().setEnabled(true);
		getDeleteButton().setEnabled(true);
		getPermissionsButton().setEnabled(true);
		getChangePasswordButton().setEnabled(true);
	}

	/**
	 * Creates the panel on the first call and returns that same instance on every later call.
	 */
	public NewUserPanel getNewUserPanel() {
		if (newUserPanel == null) {
			newUserPanel = new NewUserPanel();
			return newUserPanel;
		}
		return newUserPanel;
	}
	
	private void deleteUser(String userName) {
		try {
			// Any SQLException is logged through handleException and not passed to the caller.
			DBManager.getUserManagerDb().deleteUser(userName);
		} catch (SQLException e) {
			handleException("SQL Exception in UserManagerPanel.deleteUsers(). ", e);
		}
	}
	
	public void setConnection(Connection conn)	{
		this.conn = conn;
	}

	public Connection getConnection()	{
		return this.conn;
	}
	
	/**
	 *	Load the modules for the User Manager.
	 */
	private void loadUserManagerModules() {
		// The module manager is built around this frame before the shared UserManagerModuleLoader
		// instance loads modules into it.
		UserManagerModuleMgrImpl moduleMgr = new UserManagerModuleMgrImpl(this);
		UserManagerModuleLoader.getInstance().loadModules(moduleMgr);
	}

	/**
	 * Each fire method dispatches to the single stored listener field, which after several add
	 * calls holds the multicaster's combination; with none added it does nothing.
	 */
	protected void fireUserNew(UserEvent e) {
		if(userListener == null) {
			return;
		} else {
			userListener.userNew(e);
		}
	}

	protected void fireUserDelete(UserEvent e) {
		if(userListener == null) {
			return;
		} else {
			userListener.userDelete(e);
		}
	}

	protected void fireConnectionOpen(ConnectionEvent connectionEvent) {
		if (connectionListener == null) {
			return;
		} else {
			connectionListener.connectionOpen(connectionEvent);
		}
	}

	protected void fireConnectionClose(ConnectionEvent connectionEvent) {
		if (connectionListener == null) {
			return;
		} else {
			connectionListener.connectionClose(connectionEvent);
		}
	}

	/**
	 * Synchronized so that concurrent add and remove calls do not lose an update to the shared
	 * field; the fire methods read the field without locking.
	 */
	public synchronized void addUserListener(com.eltelor.apps.dts.usermanager.events.user.UserListener listener) {
		userListener = com.eltelor.apps.dts.usermanager.events.user.UserEventMulticaster.add(userListener, listener);
	}

	public synchronized void removeUserListener(com.eltelor.apps.dts.usermanager.events.user.UserListener listener) {
		userListener = com.eltelor.apps.dts.usermanager.events.user.UserEventMulticaster.remove(userListener, listener);
	}

	public synchronized void addConnectionListener(com.eltelor.apps.dts.usermanager.events.connection.ConnectionListener listener) {
		connectionListener = com.eltelor.apps.dts.usermanager.events.connection.ConnectionEventMulticaster.add(connectionListener, listener);
	}

	public synchronized void removeConnectionListener(com.eltelor.apps.dts.usermanager.events.connection.ConnectionListener listener) {
		connectionListener = com.eltelor.apps.dts.usermanager.events.connection.ConnectionEventMulticaster.remove(connectionListener, listener);
	}
}
