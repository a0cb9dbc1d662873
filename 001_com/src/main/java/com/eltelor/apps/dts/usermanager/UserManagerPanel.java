package com.eltelor.apps.dts.usermanager;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.apps.dts.usermanager.events.connection.ConnectionListener;
import com.eltelor.apps.dts.usermanager.events.user.UserListener;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelhelp.ApelHelpPanel;
import com.eltelor.beans.apelversion.ApelVersion;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Calendar;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * UserManagerPanel.java<p>
 *
 * This UI is used to manage Users, Roles, and the Permissions on 
 * Namespaces, Subsets, And Concepts.
 */

public class UserManagerPanel extends DTSBasePanel implements 
ActionListener, NamespaceListener, SubsetListener  {
    
    // H-E-L-P (Help file, context-sensitive help)
   
    private static String TITLE = resourceBundle.getString("UserManager.Title");
    private static String ABOUT = resourceBundle.getString("UserManager.Menu.About");
    private static String HELP_ERROR = resourceBundle.getString ("UserManager.Error.Help");
    private static String ADMIN_ERROR = resourceBundle.getString ("UserManager.Error.Admin");
    private static String ERROR_TITLE = MessageFormat.format(resourceBundle.getString ("UserManager.Title.Error"), TITLE);

    /**
     * Filename of help .htm file.
     */
    private static final String HELP_FILE = "dtsworkmgruser.htm";
     
    /**
     * These indices must match the insertion order in initialize(). NUM_TABS must equal the number
     * of tabs added, because every loop casts each component from 0 to NUM_TABS-1.
     */
    private static final int ROLE_TAB = 0;
    private static final int ROLES_BY_USER_TAB = 1;
    private static final int USERS_BY_ROLE_TAB = 2;
    private static final int USER_SUMMARY_TAB = 3;
    private static final int NUM_TABS = 4;

    /**
     * Suggested width of this component if shown inside a frame.
     */
    static final int WIDTH	= 500;
    /**
     * Suggested heigth of this component if shown inside a frame.
     */
    static final int HEIGHT   = 600;

    private JTabbedPane tabPanel;

    private RolePanel rolePanel;
    private RolesByUserPanel rolesByUserPanel;
    private UsersByRolePanel usersByRolePanel;
    private UserSummaryPanel userSummaryPanel;

    DTSEditorModuleMgr moduleMgr ;

     // listeners
  protected transient ConnectionListener connectionListener = null;
  protected transient UserListener userListener = null;


  /* Public constructor that takes EditorModule Mgr
   * @param mgr 
   */
    public UserManagerPanel(DTSEditorModuleMgr mgr) {
        super(new BorderLayout());
	// initialize() must run before clear() and load(), which index into the tab pane it builds.
	moduleMgr = mgr ;  
        initialize(); 
	clear() ;	
        // Without an open connection the tabs stay cleared until connectionOpen() calls load().
        if (DTSAppManager.getDtsQuery().isOpen()) {
 	    load() ;
        }
    }
	
    boolean isOkayToClose() {
        for (int tab = 0; tab < NUM_TABS; ++tab) {
            // Every tab has to agree; the first one that refuses stops the check and keeps the
            // panel open.
            if (!((AbstractManagerPanel)tabPanel.getComponentAt(tab)).isOkayToProceed()) {
                return false;
            }
        }
        return true;
    }

    protected void onCancel() {
	// The close goes ahead only when no tab objects, for example because of unsaved changes.
	if (isOkayToClose()) {
	    super.onCancel();
	}
    }

    private void initialize() {
        tabPanel = new JTabbedPane();

        rolePanel = new RolePanel();
        rolePanel.addActionListener(this);
        tabPanel.add(rolePanel, rolePanel.getPanelName(), ROLE_TAB);

        rolesByUserPanel = new RolesByUserPanel();
        rolesByUserPanel.addActionListener(this);
        tabPanel.add(rolesByUserPanel, rolesByUserPanel.getPanelName(), ROLES_BY_USER_TAB);

        usersByRolePanel = new UsersByRolePanel();
        usersByRolePanel.addActionListener(this);
        tabPanel.add(usersByRolePanel, usersByRolePanel.getPanelName(), USERS_BY_ROLE_TAB);

        userSummaryPanel = new UserSummaryPanel();
        userSummaryPanel.addActionListener(this);
        tabPanel.add(userSummaryPanel, userSummaryPanel.getPanelName(), USER_SUMMARY_TAB);

        add(tabPanel, BorderLayout.CENTER);

        setPreferredSize(new Dimension(WIDTH, HEIGHT));
    }

    private void load() {
	// Tabs are loaded only for an admin caller. Anyone else sees an error dialog and the tabs keep
	// their cleared state.
	boolean enable = DTSAppManager.getDtsQuery().getUserManagementQuery().isCallerAdmin();

        // -- if caller is admin, load    
        if (enable) {
            for (int tab = 0; tab < NUM_TABS; ++tab) {
                ((AbstractManagerPanel)tabPanel.getComponentAt(tab)).load();
            }
        }
        else {
	    // Create Runnable to be executed on the event dispatch thread
            Runnable runner = new Runnable () 
                {
	            public void run() {
                        JOptionPane.showMessageDialog (UserManagerPanel.this,
                             ADMIN_ERROR,
                             ERROR_TITLE,
                             JOptionPane.ERROR_MESSAGE);
                    }
                };   //end Runnable
            // Queued so the dialog is shown on the event dispatch thread even when load() is
            // called from elsewhere.
            SwingUtilities.invokeLater(runner);
        }
    }

    private void clear() {
        for (int tab = 0; tab < NUM_TABS; ++tab) {
            ((AbstractManagerPanel)tabPanel.getComponentAt(tab)).clear();
        }
    }

    /**
     * Called when a "Modified" notice comes in from one of the tabs,
     * or if a User Name or Role Name is selected in the ROLES_BY_USER
     * or USERS_BY_ROLE
     * @param	ae A notice that the Role name or User name was selected.
     */
    public void actionPerformed(ActionEvent ae) {
        // ROLE_JUMP_ACTION carries a role name in the action command. The role tab is
        // re-initialized, brought to front, then told to select that name.
        if (ae.getID() == AbstractManagerPanel.ROLE_JUMP_ACTION) {
            // ---- Select a role on any tab
            rolePanel.initPanel();
            tabPanel.setSelectedIndex(ROLE_TAB);
            rolePanel.select(ae.getActionCommand());
        }
        else if (ae.getID() == AbstractManagerPanel.USER_JUMP_ACTION) {
            // ---- Select a user on any tab
            tabPanel.setSelectedIndex(ROLES_BY_USER_TAB);
            rolesByUserPanel.select(ae.getActionCommand());
        }
        else {
            // ---- Generic notify on any tab
            if (ae.getID() == AbstractManagerPanel.MODIFY_ACTION) {
                // Update tab text according to modification status
                // NOTE: Only one tab can be modified OR None can be modified at a
                // given time. This is an assumption built into this feature.
                int modTab = -1;
                // If more than one tab reports a modification, modTab ends as the highest such
                // index, so only that tab stays enabled.
                for (int tab = 0; tab < NUM_TABS; ++tab) {
                    AbstractManagerPanel panel = (AbstractManagerPanel)tabPanel.getComponentAt(tab);
                    boolean modified = panel.isModified();
                    tabPanel.setTitleAt(tab, AbstractManagerPanel.makeModified(panel.getPanelName(), modified));
                    if (modified) {
                        modTab = tab;
                    }
                }
                // Disable all non-modified tabs if a modification is pending
                for (int tab = 0; tab < NUM_TABS; ++tab) {
                    // modTab < 0 means no tab is modified and all tabs are enabled. Otherwise only
                    // the modified tab can be selected, so the user cannot switch away with
                    // pending edits.
                    tabPanel.setEnabledAt(tab, (modTab < 0 || modTab == tab));
                }
            }
            // Every tab gets the event, including the one that sent it, so each panel must ignore
            // notices that do not concern it.
            for (int tab = 0; tab < NUM_TABS; ++tab) {
                ((AbstractManagerPanel)tabPanel.getComponentAt(tab)).notifyAction(ae);
            }
        }
    }


    private void actionPerformed_HelpTopics (ActionEvent e) 
    {
	// Opens the help page only when a URL could be built.
	if ( getRelativePath() != null ) 
	    ApelHelpPanel.setHelpPage(getRelativePath()); 
    }

    private void actionPerformed_HelpAbout(ActionEvent e) {
        ApelApp.showAboutBox (ABOUT,
                             TITLE,
                             ApelVersion.getInstance().getVersion("dts.version"),
                             Calendar.getInstance().get(Calendar.YEAR),
			     null) ;
    }

    /**
     * getRelativePath returns the path to this application .htm file. 
     *
     * @return           	URL path to help .htm file, or null on error
     */
    private URL getRelativePath()
    {
        String absPath = null;  // canonical working directory
        String Parent = null;   // parent of the working directory
        String sep = null;
        String helpFile = null;
        URL url = null;

        try{
            StringBuffer  urlSbf  = new StringBuffer(); 
            // get the working directory
            File  wd = new File(System.getProperty("user.dir"));
            absPath = wd.getCanonicalPath();
            sep = System.getProperty("file.separator");
            // get its parent location
            File parent = new File(absPath);
            Parent = parent.getParent();
            helpFile = HELP_FILE;
            if (helpFile != null && helpFile.trim().length() > 0 )
            {
        	urlSbf.append( "file:"+sep+sep+Parent+sep+"docs"+sep+"help"+sep+
                                       helpFile);
        	url = new URL(urlSbf.toString());
            }  // end if
            else {
                    JOptionPane.showMessageDialog(this, HELP_ERROR, 
                                             TITLE, JOptionPane.ERROR_MESSAGE);            }
         }catch(Exception e) {
            Categories.uiController().error ("Exception getting help file User Manager.htm", e);
            JOptionPane.showMessageDialog(this, HELP_ERROR, 
                                            TITLE, JOptionPane.ERROR_MESSAGE);     
         } // end try
 
        // Null means the error has already been shown, so callers only need to skip the help call.
        return url;

    } // end getRelativePath

    /**
     * Register for events of interest.
     */
    protected void addListeners() {
        DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespaceListener( this );
        DTSAppManager.getDtsQuery().getSubsetQuery().addSubsetListener( this );
    }

    /**
     * Unregister for events of interest.
     */
    protected void removeListeners() {
        DTSAppManager.getDtsQuery().getNamespaceQuery().removeNamespaceListener( this );
        DTSAppManager.getDtsQuery().getSubsetQuery().removeSubsetListener( this );
    }

    /**
     * Reloads every tab on a new connection, with the same admin check as in the constructor.
     */
    public void connectionOpen(DtsConnectionEvent ce) {
        load();
    }

    public void connectionClose(DtsConnectionEvent ce) {
        // Empties all tabs when the connection closes.
        clear();
	
    }

    /** 
     * Only logs the namespace event.
     * @param event the namespace event
     */
    public void namespaceActionOccurred (NamespaceEvent event) {
	  LoggerForListeners.get().debug( "Creating thread for namespace event: NO" );
    }

    /**
     * Logs the subset event on the event dispatch thread.
     * @param event the subset event
     */
    public void subsetActionOccurred (SubsetEvent event) {
        // Logging runs on the event dispatch thread. Any exception there is logged as a warning,
        // so it does not propagate.
        SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
	        try {
		    LoggerForListeners.get().debug("Processing subset action" );		    
		}
		catch (Exception e) {
		    Categories.ui().warn("Error while processing subset action", e);
		}
            }
        });
    }
}
