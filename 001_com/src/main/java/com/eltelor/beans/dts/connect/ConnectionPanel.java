package com.eltelor.beans.dts.connect;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.beans.apelconnection.ApelConnectionItem;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.uielements.DTSBasePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Keymap;

/**
* This panel is the primary display when connecting through the DTS tool.
*
*/
public class ConnectionPanel extends ApelPanel implements ActionListener
{

    /**
     * PANEL_WIDTH - Width of connection panel.
     */
    static final int PANEL_WIDTH = 420;

    /**
     * PANEL_HEIGHT - Height of connection panel.
     */
    static final int PANEL_HEIGHT = 175;

    /**
     * resourceBundle - The resource bundle for the panel
     */
    private static ResourceBundle resourceBundle =
        ResourceBundle.getBundle( "dtseditor" );

    private static final String HOST_TEXT =
        resourceBundle.getString( "Connect.Host" );
    private static final String PORT_TEXT =
        resourceBundle.getString( "Connect.Port" );
    private static final String USER_TEXT =
        resourceBundle.getString( "Connect.User" );
    private static final String PASSWORD_TEXT =
        resourceBundle.getString( "Connect.Password" );
    private static final String CONNECT_TEXT =
        resourceBundle.getString( "Connect.Button.Connect" );
    private static final String CANCEL_TEXT =
        resourceBundle.getString( "Common.Button.Cancel" );
    private static final String ADVANCED_TEXT =
        resourceBundle.getString( "Connect.Advanced" );
    private static final String DEFAULT_TEXT =
        resourceBundle.getString( "Connect.Defaults" );
    private static final String SOCKET_TAB_NAME =
        resourceBundle.getString( "Connect.Socket" );
    private static final String SECURE_TAB_NAME =
        resourceBundle.getString( "Connect.Secure" );
    private static final String JDBC_TAB_NAME =
        resourceBundle.getString( "Connect.JDBC" );
    private static final String SOCKET_TITLE =
        resourceBundle.getString( "Connect.Socket.Title" );
    private static final String SECURE_TITLE =
        resourceBundle.getString( "Connect.Secure.Title" );
    private static final String JDBC_TITLE =
        resourceBundle.getString( "Connect.JDBC.Title" );
    private static final String CONNECT_ERROR =
        resourceBundle.getString( "Connect.Error.Title" );

    /**
     * Tab values
     */
    private static final int SOCKET_TAB = 0;
    private static final int SECURE_TAB = 1;
    private static final int JDBC_TAB = 2;

    /**
     * config - editor configuration
     */
    private DTSEditorConfig config;

    /**
     * tabPane - Tabbed pane for connection types
     */
    private JTabbedPane tabPane;

    /**
     * socketHost - Host text field for socket connections
     */
    private JTextField socketHost;

    /**
     * socketPort - Port text field for socket connections
     */
    private JTextField socketPort;

    /**
     * secureHost - Host text field for secure connection
     */
    private JTextField secureHost;

    /**
     * securePort - Port text field for secure connections
     */
    private JTextField securePort;

    /**
     * secureUser - User text field for secure connections
     */
    private JTextField secureUser;

    /**
     * jdbcUser - User text field for jdbc connections
     */
    private JTextField jdbcUser;

    /**
     * jdbcHost - Host text field for jdbc connections
     */
    private JTextField jdbcHost;

    /**
     * securePassword - Password text field for secure connections
     */
    private JPasswordField securePassword;

    /**
     * jdbcPassword - Password text field for jdbc connections
     */
    private JPasswordField jdbcPassword;

    /**
     * socketConnect - Connect button for socket connections
     */
    private JButton socketConnect;

    /**
     * secureConnect - Connect button for secure connections
     */
    private JButton secureConnect;

    /**
     * jdbcConnect - Connect button for jdbc connections
     */
    private JButton jdbcConnect;

    /**
     * advButton - Button to display advance parameter for jdbc
     */
    private JButton advButton;

    /**
     * socketDefault - Checkbox to set defaults for socket connection
     */
    private JCheckBox socketDefault;

    /**
     * secureDefault - Checkbox to set defaults for secure connection
     */
    private JCheckBox secureDefault;

    /**
     * jdbcDefault - Checkbox to set defaults for jdbc connection
     */
    private JCheckBox jdbcDefault;

    /**
     * jdbcMgr - jdbc connection manager
     */
    private JDBCConnMgr jdbcMgr;

    /**
     * socketMgr - socket connection manager
     */
    private SocketConnMgr socketMgr;

    /**
     * secureMgr - secure connection manager
     */
    private SecureConnMgr secureMgr;

    /**
     * serverConnection - Server connection to return to application
     */
    ServerConnection serverConnection;

    /**
     * connectionType - Connection type for completed connection
     */
    int connectionType;

    /**
     * Constructor.
     *
     * @param config DTSEditorConfig - Editor configuration
     * @param socketMgr SocketConnMgr - Socket connection manager
     * @param secureMgr SecureConnMgr - Secure connection manager
     * @param jdbcMgr JDBCConnMgr - JDBC connection manager
     */
    public ConnectionPanel( DTSEditorConfig config, SocketConnMgr socketMgr,
        SecureConnMgr secureMgr, JDBCConnMgr jdbcMgr )
    {
        // Fields are created empty here; load() must run before the tabs show the stored values.
        super( new BorderLayout() );
        this.config = config;
        this.jdbcMgr = jdbcMgr;
        this.socketMgr = socketMgr;
        this.secureMgr = secureMgr;
        buildPanel();

        // Only a size hint for the layout; each tab panel also calls setSize with the same
        // constants.
        setPreferredSize( new Dimension( PANEL_WIDTH, PANEL_HEIGHT ) );
    }

    /**
     * Load panel processing, the last configuration is read and the
     * text fields are prefilled with connection items.
     */
    public void load()
    {
        // All three tabs are filled, not just the selected one, so switching tabs always shows the
        // stored values.
        loadSocketPanel();
        loadSecurePanel();
        loadJDBCPanel();

        // Set connection type from config
        connectionType = config.getConnectionType();

        // Unknown connection type values fall back to the socket tab inside setSelectedPanel.
        setSelectedPanel( connectionType );
    }

    /**
     * Method to retrieve the server connection to return to caller.
     *
     * @return ServerConnection - Resulting server connection.
     */
    public ServerConnection getServerConnection()
    {
        // Null until a connect attempt succeeds; a failed attempt resets it to null.
        return serverConnection;
    }

    /**
     * Method to retrieve the connection type for the current connection.
     *
     * @return int - Connection type
     */
    public int getConnectionType()
    {
        // 0 socket, 1 secure, 2 JDBC, or -1 after a failed connect attempt.
        return connectionType;
    }

    // ApelDlg parameters for advanced panel
    private Map<String, String> advMap = new HashMap<>();

    /**
     * actionPerformed - Button listener processing.
     */
    public void actionPerformed( ActionEvent ae )
    {
        // The cast holds because this panel is registered only on buttons made by getButton.
        JButton button = ( JButton ) ae.getSource();
        // Advance button processing
        if( button == advButton )
        {
            // Load map with parameters to dispaly - start with
            // currently set values.
            advMap.clear();
            // The advanced items from index 3 up go into the dialog; the host is edited on the tab.
            // Items that share a label share one map entry.
            if( jdbcItems[3] != null )
                advMap.put( jdbcItems[3].getLabel(), jdbcItems[3].getDefault() );
            // Entries past the items returned by the manager are null padding and are skipped.
            for( int i = 4;i < jdbcItems.length;i++ )
            {
                if( jdbcItems[i] != null )
                    advMap.put( jdbcItems[i].getLabel(), jdbcItems[i].getDefault() );
            }
            // Display advanced panel in a dialog
            AdvancedPanel panel = new AdvancedPanel( true, advMap );
            // The dialog is created on each press and gets the current values, so earlier edits
            // show up again.
            ApelDlg dlg = new ApelDlg( panel, this );
            dlg.pack();

            // Only a return of 0 applies the edited values; any other result leaves jdbcItems
            // unchanged.
            int retValue = dlg.showApelDlg();
            // Process values entered
            if( retValue == 0 )
            {
                // The map is replaced by the dialog's own map, so the next press clears that map
                // instead of the old one.
                advMap = panel.getValueMap();
                if( jdbcItems[3] != null )
                    jdbcItems[3].setDefault( advMap.get( jdbcItems[3].getLabel() ) );
                for( int i = 4;i < jdbcItems.length;i++ )
                {
                    if( jdbcItems[i] != null )
                        jdbcItems[i].setDefault( advMap.get( jdbcItems[i].getLabel() ) );
                }

            }
        }
        // Connect
        else if( button.getText().equals( CONNECT_TEXT ) )
        {
            // Reset first so a failed attempt leaves no connection and a type of
            // INVALID_CONNECTION_TYPE for callers.
            serverConnection = null;
            connectionType = DTSEditorConfig.INVALID_CONNECTION_TYPE;
            try
            {
                // Perform connection depending on connection type.  If successfull
                // return dialog with an ok response, otherwise wait until user
                // either retries or cancels connection.
                switch( tabPane.getSelectedIndex() )
                {
                    // Perform socket connection
                    case SOCKET_TAB:
                        // Re-evaluates the button from the current field contents; the connection
                        // below is attempted either way.
                        enableSocketConnect();
                        serverConnection = socketMgr.performConnection( unloadSocketPanel(), false, socketDefault.isSelected() );
                        // Same number as the tab index and as the value setSelectedPanel reads
                        // back from the config.
                        connectionType = DTSEditorConfig.SOCKET_CONNECTION_TYPE;
                        break;

                    // Perform secure connection
                    case SECURE_TAB:
                        enableSecureConnect();
                        serverConnection = secureMgr.performConnection( unloadSecurePanel(), false, secureDefault.isSelected() );
                        connectionType = DTSEditorConfig.SECURE_SOCKET_CONNECTION_TYPE;
                        break;

                    // Perform JDBC connection
                    case JDBC_TAB:
                        enableJDBCConnect();
                        serverConnection = jdbcMgr.performConnection( unloadJDBCPanel(), false, jdbcDefault.isSelected() );
                        connectionType = DTSEditorConfig.JDBC_CONNECTION_TYPE;
                        break;
                }
                // Reached only when performConnection returned without throwing; 0 is the success
                // result, 1 below is cancel.
                panelComplete( 0 );
            }
            // A failed connection will cause an error message, the main dialog
            // will not be terminated.
            catch( Exception e )
            {
                // Any exception keeps the dialog open so the user can retry or cancel; the message
                // box has no parent window.
                JOptionPane.showMessageDialog( null, e.getMessage(), CONNECT_ERROR, JOptionPane.ERROR_MESSAGE );
            }
        }
        // Cancel button processing
        else if( button.getText().equals( CANCEL_TEXT ) )
        {
            // Cancel leaves serverConnection and connectionType as they were.
            panelComplete( 1 );
        }
    }

    /** (non-Javadoc)
      * @see javax.swing.JComponent#addNotify()
      */
    public void addNotify()
    {
        // The root pane exists only once the panel is in a window, so the default button can be
        // set no earlier than here.
        super.addNotify();
        setDefaultButton();

    }

    /**
     * buildPanel - Builds the panel.
     */
    private void buildPanel()
    {
        tabPane = new JTabbedPane( JTabbedPane.TOP );

        // Keeps Enter bound to the connect button of whichever tab is showing.
        tabPane.addChangeListener(
            new ChangeListener()
            {
                public void stateChanged( ChangeEvent ce )
                {
                    setDefaultButton();
                }
            }
        );
        // Tab order must match SOCKET_TAB, SECURE_TAB and JDBC_TAB, since both connect and
        // setDefaultButton switch on the selected index.
        tabPane.add( SOCKET_TAB_NAME, getSocketPanel() );
        tabPane.add( SECURE_TAB_NAME, getSecurePanel() );
        tabPane.add( JDBC_TAB_NAME, getJDBCPanel() );

        add( tabPane, BorderLayout.CENTER );
    }
    /**
     * setDefaultButton - Makes the connect button of the selected tab the root pane's default button.
     */
    private void setDefaultButton()
    {
        JButton defaultButton = null;
        // Index is -1 only when no tab is selected; then no default button is set.
        int type = tabPane.getSelectedIndex();
        switch( type )
        {
            case SOCKET_TAB:
                defaultButton = socketConnect;
                break;
            case SECURE_TAB:
                defaultButton = secureConnect;
                break;
            case JDBC_TAB:
                defaultButton = jdbcConnect;
                break;
        }
        JRootPane root = SwingUtilities.getRootPane( this );

        // Before the panel is added to a window there is no root pane, so this does nothing;
        // addNotify repeats the call later.
        if( ( root != null ) && ( defaultButton != null ) )
        {
            root.setDefaultButton( defaultButton );
        }
    }

    /**
     * setSelectedPanel - Selects the tab for the given connection type.
     */
    private void setSelectedPanel( int type )
    {
        switch( type )
        {
            // Config values are connection types (secure socket, JDBC); anything else, including
            // INVALID_CONNECTION_TYPE, selects the socket tab.
            case DTSEditorConfig.SECURE_SOCKET_CONNECTION_TYPE:
                tabPane.setSelectedIndex( SECURE_TAB );
                break;
            case DTSEditorConfig.JDBC_CONNECTION_TYPE:
                tabPane.setSelectedIndex( JDBC_TAB );
                break;
            default:
                tabPane.setSelectedIndex( SOCKET_TAB );
        }
    }

    /**
     * getSocketPanel - Method to create panel for socket connection values.
     *
     * @return JPanel - Panel to use for socket connection.
     */
    private ApelPanel getSocketPanel()
    {
        JPanel inputPanel = new JPanel( new GridBagLayout() );

        // Labels sit in column 0 aligned to the end; fields span columns 1 to 2 and take all
        // horizontal weight.
        inputPanel.add( getHostLabel(), new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                            GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        socketHost = createTextField();
        // The field's action fires on Enter, so this refreshes the connect button when Enter is
        // pressed, not on every keystroke.
        socketHost.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    enableSocketConnect();
                }
            }
        );
        inputPanel.add( socketHost, new GridBagConstraints( 1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                            GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        inputPanel.add( getPortLabel(), new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                            GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        socketPort = createTextField();
        socketPort.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    enableSocketConnect();
                }
            }
        );
        inputPanel.add( socketPort, new GridBagConstraints( 1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                            GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        socketDefault = getDefaultBox();
        // Row 5 leaves empty rows between; GridBagLayout gives empty rows no height, so the box
        // sits right under the last field.
        inputPanel.add( socketDefault, new GridBagConstraints( 0, 5, 2, 1, 0.0, 0.0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        socketConnect = getConnectButton();
        JPanel actionPanel = buildActionPanel( socketConnect );

        return buildTabPanel( SOCKET_TITLE, inputPanel, actionPanel );
    }

    /**
     * buildTabPanel - Builds panel to return as a tab
     *
     * @param title String - Title of panel
     * @param inputPanel JPanel - Panel with items for input
     * @param actionPanel JPanel - Panel with action buttons
     */
    private ApelPanel buildTabPanel( String title, JPanel inputPanel, JPanel actionPanel )
    {
        // The input panel takes the horizontal weight, and the button column keeps its size and
        // sticks to the top right.
        ApelPanel panel = new ApelPanel( new GridBagLayout() );

        panel.setBorder( BorderFactory.createTitledBorder( title ) );

        panel.add( inputPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                           GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        panel.add( actionPanel, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.PAGE_START,
                           GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        panel.setSize( PANEL_WIDTH, PANEL_HEIGHT );
        return panel;
    }

    /**
     * buildActionPanel - Builds panel with action buttons.
     *
     * @param connectButton JButton - Button to use for connection
     * @return JPanel - Panel with buttons
     */
    private JPanel buildActionPanel( JButton connectButton )
    {
        JPanel panel = new JPanel( new GridBagLayout() );

        // Connect above cancel in one column; each tab gets its own cancel button.
        panel.add( connectButton, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.PAGE_START,
                           GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        panel.add( getCancelButton(), new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.PAGE_START,
                           GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        return panel;
    }

    /**
     * loadSocketPanel - Method to load panel with values
     */
    private void loadSocketPanel()
    {
        // Expects host at index 0 and port at index 1.
        ApelConnectionItem[] items = socketMgr.getConnectionItems();

        updateField( socketHost, items[0] );
        updateField( socketPort, items[1] );

        enableSocketConnect();
    }

    /**
     * unloadSocketPanel - Method to unload values for processing
     */
    private String[] unloadSocketPanel()
    {
        // Order is host then port, matching the items read in loadSocketPanel.
        return new String[]{
                   socketHost.getText(), socketPort.getText() };
    }

    /**
     * enableSocketConnect - Method to enable connect based on fields being filled in.
     */
    private void enableSocketConnect()
    {
        // Enabled only when both fields are non-empty; whitespace counts as content.
        socketConnect.setEnabled( ( socketHost.getText().length() > 0 )&&
            ( socketPort.getText().length() > 0 ) );
    }

    /**
     * getSecurePanel - Method to create panel for secure connection values.
     *
     * @return JPanel - Panel to use for secure connection.
     */
    private JPanel getSecurePanel()
    {
        JPanel inputPanel = new JPanel( new GridBagLayout() );

        inputPanel.add( getHostLabel(), new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                            GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        secureHost = createTextField();
        secureHost.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    enableSecureConnect();
                }
            }
        );
        inputPanel.add( secureHost, new GridBagConstraints( 1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                            GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        inputPanel.add( getPortLabel(), new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                            GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        securePort = createTextField();
        securePort.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    enableSecureConnect();
                }
            }
        );
        inputPanel.add( securePort, new GridBagConstraints( 1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                            GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        inputPanel.add( getUserLabel(), new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                            GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        secureUser = createTextField();
        secureUser.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    enableSecureConnect();
                }
            }
        );
        inputPanel.add( secureUser, new GridBagConstraints( 1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                            GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        inputPanel.add( getPasswordLabel(), new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                            GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        securePassword = createPasswordField();
        securePassword.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    enableSecureConnect();
                }
            }
        );
        inputPanel.add( securePassword, new GridBagConstraints( 1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                            GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        secureDefault = getDefaultBox();
        inputPanel.add( secureDefault, new GridBagConstraints( 0, 5, 2, 1, 0.0, 0.0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        secureConnect = getConnectButton();
        JPanel actionPanel = buildActionPanel( secureConnect );

        return buildTabPanel( SECURE_TITLE, inputPanel, actionPanel );
    }

    /**
     * loadSecurePanel - Method to load panel with values
     */
    private void loadSecurePanel()
    {
        // Expects host, port, user and password at indices 0 to 3.
        ApelConnectionItem[] items = secureMgr.getConnectionItems();

        updateField( secureHost, items[0] );
        updateField( securePort, items[1] );
        updateField( secureUser, items[2] );
        updateField( securePassword, items[3] );

        enableSecureConnect();
    }

    /**
     * unloadSecurePanel - Method to unload values
     */
    private String[] unloadSecurePanel()
    {
        // Order is host, port, user, password, matching the item order read in loadSecurePanel.
        return new String[]{
                   secureHost.getText(), securePort.getText(), secureUser.getText(), securePassword.getText()
               };
    }

    /**
     * enableSecureConnect - Method to enable connect button based on fields filled in.
     */
    private void enableSecureConnect()
    {
        // All four fields must be non-empty to enable connect.
        secureConnect.setEnabled( ( secureHost.getText().length() > 0 )&&
            ( securePort.getText().length() > 0 )&&
            ( secureUser.getText().length() > 0 )&&
            ( securePassword.getText().length() > 0 ) );
    }

    /**
     * getJDBCPanel - Method to create panel for JDBC values.
     *
     * @return JPanel - Panel to use for JDBC connection.
     */
    private JPanel getJDBCPanel()
    {
        JPanel inputPanel = new JPanel( new GridBagLayout() );

        inputPanel.add( getUserLabel(), new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                            GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        jdbcUser = createTextField();
        jdbcUser.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    enableJDBCConnect();
                }
            }
        );
        inputPanel.add( jdbcUser, new GridBagConstraints( 1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                            GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        inputPanel.add( getPasswordLabel(), new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                            GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        jdbcPassword = createPasswordField();
        jdbcPassword.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    enableJDBCConnect();
                }
            }
        );
        inputPanel.add( jdbcPassword, new GridBagConstraints( 1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                            GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        inputPanel.add( getHostLabel(), new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                            GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        jdbcHost = createTextField();
        jdbcHost.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent ae )
                {
                    enableJDBCConnect();
                }
            }
        );
        inputPanel.add( jdbcHost, new GridBagConstraints( 1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                            GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        jdbcDefault = getDefaultBox();
        inputPanel.add( jdbcDefault, new GridBagConstraints( 0, 5, 2, 1, 0.0, 0.0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        advButton = getAdvancedButton();
        // Placed on the same row as the defaults box, in column 2.
        inputPanel.add( advButton, new GridBagConstraints( 2, 5, 1, 1, 0.0, 0.0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        jdbcConnect = getConnectButton();
        JPanel actionPanel = buildActionPanel( jdbcConnect );

        return buildTabPanel( JDBC_TITLE, inputPanel, actionPanel );
    }

    // Connection items for JDBC, including the advanced parameters to modify.
    ApelConnectionItem[] jdbcItems = null;
    /**
     * loadJDBCPanel - Method to load panel with values
     */
    private void loadJDBCPanel()
    {
        // The JDBC manager orders items user (0), password (1), host (2), then advanced values
        // from 3; at least three items are needed here.
        ApelConnectionItem[] items = jdbcMgr.getConnectionItems();

        // Host comes from index 2 even though it is shown last on the tab.
        updateField( jdbcHost, items[2] );
        updateField( jdbcUser, items[0] );
        updateField( jdbcPassword, items[1] );

        // Pad to seven entries; missing advanced parameters stay null
        jdbcItems = Arrays.copyOf( items, Math.max( items.length, 7 ) );
        enableJDBCConnect();
    }

    /**
     * unloadJDBCPanel - Method to unload values
     */
    private String[] unloadJDBCPanel()
    {
        // Order is user, password, host, then advanced items 3 to 6; host is read from the field,
        // not from jdbcItems[2]. Null padded entries become empty strings.
        return new String[]{jdbcUser.getText(), jdbcPassword.getText(), jdbcHost.getText(),
                   jdbcItems[3] == null ? "" : jdbcItems[3].getDefault(),
                   jdbcItems[4] == null ? "" : jdbcItems[4].getDefault(),
                   jdbcItems[5] == null ? "" : jdbcItems[5].getDefault(),
                   jdbcItems[6] == null ? "" : jdbcItems[6].getDefault()};
    }

    /**
     * enableJDBCConnect - Method to enable connect button based on fields filled in.
     */
    private void enableJDBCConnect()
    {
        // Host, user and password must all be non-empty.
        jdbcConnect.setEnabled( ( jdbcHost.getText().length() > 0 )&&
            ( jdbcUser.getText().length() > 0 )&&
            ( jdbcPassword.getText().length() > 0 ) );

    }

    /**
     * updateField - Method to update value for text field.
     */
    private void updateField( JTextField textField, ApelConnectionItem item )
    {
        // Overwrites whatever the user typed with the item's stored default.
        textField.setText( item.getDefault() );
    }

    /**
     * createTextField - Creates a text field that ignores the enter key.
     */
    private JTextField createTextField()
    {
        JTextField field = new JTextField();
        // Removing Enter from the field's key handling is what lets the root pane's default button
        // react to Enter.
        setIgnoreEnter( field );
        return field;
    }

    /**
     * createPasswordField - Creates a password field that ignores the enter key.
     */
    private JPasswordField createPasswordField()
    {
        JPasswordField field = new JPasswordField();
        setIgnoreEnter( field );
        return field;
    }

    /**
     * Common enter key
     */
    private static final KeyStroke ENTER = KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 );

    /**
     * setIgnoreEnter - Method to remove enter key action for a text field.
     *
     * @param field JTextField - Field to handle enter key.
     */
    private void setIgnoreEnter( JTextField field )
    {
        // The keymap from getKeymap may be shared by other text components, so the removal may
        // reach beyond this one field.
        Keymap map = field.getKeymap();
        map.removeKeyStrokeBinding( ENTER );
    }

    /**
     * getHostLabel - Method to create host label
     *
     * @return JLabel - Label
     */
    private JLabel getHostLabel()
    {
        // Prompt text goes through DTSBasePanel.createPrompt so labels match the rest of the
        // editor.
        return getLabel( DTSBasePanel.createPrompt( HOST_TEXT ) );
    }

    /**
     * getPortLabel - Method to create port label
     *
     * @return JLabel - Label
     */
    private JLabel getPortLabel()
    {
        return getLabel( DTSBasePanel.createPrompt( PORT_TEXT ) );
    }

    /**
     * getUserLabel - Method to create user label
     *
     * @return JLabel - Label
     */
    private JLabel getUserLabel()
    {
        return getLabel( DTSBasePanel.createPrompt( USER_TEXT ) );
    }

    /**
     * getPasswordLabel - Method to create password label
     *
     * @return JLabel - Label
     */
    private JLabel getPasswordLabel()
    {
        return getLabel( DTSBasePanel.createPrompt( PASSWORD_TEXT ) );
    }

    /**
     * getLabel - Creates right-aligned label with given text.
     */
    private JLabel getLabel( String text )
    {
        // Right aligned so labels line up against the fields in column 1.
        return new JLabel( text, SwingConstants.RIGHT );
    }

    /**
     * getConnectButton - Creates connect button with common width.
     *
     * @return JButton - Connect button.
     */
    private JButton getConnectButton()
    {
        // Connect and cancel share width 80 so the stacked buttons line up; advanced uses 100.
        return getButton( CONNECT_TEXT, 80 );
    }

    /**
     * getCancelButton - Creates cancel button with common width.
     *
     * @return JButton - Cancel button.
     */
    private JButton getCancelButton()
    {
        return getButton( CANCEL_TEXT, 80 );
    }

    /**
     * getAdvancedButton - Creates advance button with common width.
     *
     * @return JButton - Advance button.
     */
    private JButton getAdvancedButton()
    {
        return getButton( ADVANCED_TEXT, 100 );
    }

    /**
     * getButton - Creates button with given text.
     */
    private JButton getButton( String text, int width )
    {
        JButton button = new JButton( text );
        // Height is fixed at 25; setting minimum as well stops GridBagLayout from shrinking the
        // button when space is short.
        button.setPreferredSize( new Dimension( width, 25 ) );
        button.setMinimumSize( new Dimension( width, 25 ) );
        // Every button made here reports to this panel, which tells them apart by identity or by
        // text; all three connect buttons share CONNECT_TEXT.
        button.addActionListener( this );
        return button;
    }

    /**
     * getDefaultBox - Creates checkbox to save values as defaults.
     */
    private JCheckBox getDefaultBox()
    {
        // A new box per tab, so each connection type keeps its own choice.
        return new JCheckBox( DEFAULT_TEXT );
    }
}
