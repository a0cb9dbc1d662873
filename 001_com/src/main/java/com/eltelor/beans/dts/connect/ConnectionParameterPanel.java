package com.eltelor.beans.dts.connect;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.beans.apelconnection.ApelConnectionItem;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.uielements.DTSBasePanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Keymap;

/**
 * This class implements the Component that displays the EJB connection parameter
 * information and the controls for connecting and canceling.  This class extends
 * ApelPanel.
 *
 * @see         ApelPanel
 *
 */

public class ConnectionParameterPanel extends ApelPanel implements ActionListener, KeyListener {

    static final int PANEL_WIDTH = 420;
    static final int PANEL_HEIGHT = 200;

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static final String
            HOST_TEXT = resourceBundle.getString("Connect.Host"),
            PORT_TEXT = resourceBundle.getString("Connect.Port"),
            INSTANCE_TEXT = resourceBundle.getString("Connect.Instance"),
            USER_TEXT = resourceBundle.getString("Connect.User"),
            PASSWORD_TEXT = resourceBundle.getString("Connect.Password"),
            CONNECT_TEXT = resourceBundle.getString("Connect.Button.Connect"),
            CONNECTING_TEXT = "Connecting...",
            CANCEL_TEXT = resourceBundle.getString("Common.Button.Cancel"),
            DEFAULT_TEXT = resourceBundle.getString("Connect.Message.Defaults"),
            AUTO_TEXT = resourceBundle.getString("Connect.Message.Auto"),
            CONNECT_ERROR = resourceBundle.getString("Connect.Error.Title");

    private DTSEditorConfig config;
    private JTextField userField, hostField, portField, instanceField;
    private JPasswordField passwordField;
    private JButton connectButton;
    private JCheckBox defaultBox, autoBox;
    private EJBConnMgr ejbMgr;
    private boolean showPrefs;

    private ServerConnection serverConnection;
    private int connectionType;


    public ConnectionParameterPanel(DTSEditorConfig config, EJBConnMgr mgr)
    {
        this(config, mgr, true);
    }

    public ConnectionParameterPanel(DTSEditorConfig config, EJBConnMgr mgr, boolean prefs)
    {
        super(new BorderLayout());
        this.config = config;
        showPrefs = prefs;
        ejbMgr = mgr;

        buildPanel();

        setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
    }


    /**
     * Loads the fields of this panel with the current connection defaults.
     */
    public void load()
    {
        loadPanel();
    }

    
    /**
     * Returns the connection object for this panel.
     *
     * @return <code>ServerConnection</code>
     */
    public ServerConnection getServerConnection()
    {
        return serverConnection;
    }


    /**
     * Returns the connection type for this panel.
     *
     * @return type - 3 for an EJB connection
     */
    public int getConnectionType()
    {
        return connectionType;
    }

    /**
     * Sets the passed component's invalid, revalidates and then
     * repaints.. this is to aid with the update of text for components that
     * might have different text labels on selection.. button Panel needs this
     */
    private void repack(Container comp)
    {
        comp.invalidate();
        comp.validate();
        comp.paint(comp.getGraphics());
    }


    @Override
    public void actionPerformed(ActionEvent ae)
    {
        JButton button = (JButton) ae.getSource();
        if (button.getText().equals(CONNECT_TEXT)) {
            try {
                connectButton.setEnabled(false);
                connectButton.setText(CONNECTING_TEXT);

                repack(button);

                serverConnection = null;
                connectionType = DTSEditorConfig.EJB_CONNECTION_TYPE;
                enableConnect();

                serverConnection = ejbMgr.performConnection(unloadPanel(), false, defaultBox.isSelected());

                if (showPrefs)
                    config.setProperty("autoConn", autoBox.isSelected());

                panelComplete(0);
            } catch (Exception e) {
                connectButton.setEnabled(false);
                connectButton.setText(CONNECTING_TEXT);

                JOptionPane.showMessageDialog(null, e.getMessage(), CONNECT_ERROR, JOptionPane.ERROR_MESSAGE);
            } finally {
                connectButton.setText(CONNECT_TEXT);
                connectButton.setEnabled(true);
            }

        } else if (button.getText().equals(CANCEL_TEXT)) {
            panelComplete(1);
        }
    }


    public void addNotify()
    {
        super.addNotify();
        setDefaultButton();
    }

	/**
	 * This method constructs the GUI.
	 */
    private void buildPanel()
    {
        JPanel ejbPanel = getEJBPanel();
        add(ejbPanel, BorderLayout.CENTER);
    }


    /**
     * Sets the Connect button to be the default button on this panel
     */
    private void setDefaultButton()
    {
        JRootPane root = SwingUtilities.getRootPane(this);
        if ((root != null) && (connectButton != null))
            root.setDefaultButton(connectButton);
    }




    /**
     * Generates the main panel of text boxes and viewport
     */
    private JPanel getEJBPanel()
    {
        JPanel inputPanel = new JPanel(new GridBagLayout());
        inputPanel.setBorder(new EmptyBorder(20, 10, 10, 10));

        // the host
        inputPanel.add(getHostLabel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        hostField = createTextField();
        hostField.addKeyListener(this);
        inputPanel.add(hostField, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // the port
        inputPanel.add(getPortLabel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        portField = createTextField();
        portField.addKeyListener(this);
        inputPanel.add(portField, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // the database instance
        inputPanel.add(getInstanceLabel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        instanceField = createTextField();
        instanceField.addKeyListener(this);
        inputPanel.add(instanceField, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // the user name
        inputPanel.add(getUserLabel(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        userField = createTextField();
        userField.addKeyListener(this);
        inputPanel.add(userField, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));


        // the password
        inputPanel.add(getPasswordLabel(), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        passwordField = createPasswordField();
        passwordField.addKeyListener(this);
        inputPanel.add(passwordField, new GridBagConstraints(1, 4, 3, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // the check box for defaults
        defaultBox = new JCheckBox(DEFAULT_TEXT);
        if (showPrefs)
            inputPanel.add(defaultBox, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // the check box for auto
        autoBox = new JCheckBox(AUTO_TEXT);
        if (showPrefs)
            inputPanel.add(autoBox, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(inputPanel, BorderLayout.CENTER);
        panel.add(buildActionPanel(), BorderLayout.PAGE_END);

        return panel;
    }


	/**
	 * Generates panel of action JButtons on the parameter panel
	 */
    private JPanel buildActionPanel()
    {
        // create the buttons
        connectButton = getConnectButton();

        // create the panel
        JPanel panel = new JPanel(new FlowLayout());
        panel.setBorder(new EmptyBorder(5, 10, 5, 10));
        panel.add(connectButton);

        // add the cancel button
        JButton cancelButton = getCancelButton();
        panel.add(cancelButton);

        return panel;
    }


    /**
     * Loads the fields with the connection defaults
     * and the auto connect preference.
     */
    private void loadPanel()
    {
        ApelConnectionItem[] items = ejbMgr.getConnectionItems();
        updateField(hostField, items[0]);
        updateField(portField, items[1]);
        updateField(userField, items[2]);
        updateField(passwordField, items[3]);
        updateField(instanceField, items[4]);

        if (showPrefs)
            autoBox.setSelected(config.getBooleanProperty("autoConn", false));

        enableConnect();
    }


    /**
     * Returns the connection parameters from the fields.
     * @return String[], the host, port, user, password and instance
    */
    private String[] unloadPanel()
    {
        // dump into array for passing to connection
        return new String[]{hostField.getText(), portField.getText(),
                userField.getText(), passwordField.getText(),
                instanceField.getText()};
    }


    /**
     * If text fields contain text enable the connect button, else disable
     */
    private void enableConnect()
    {
        connectButton.setEnabled(hostField.getText().length() > 0 &&
                portField.getText().length() > 0 &&
                userField.getText().length() > 0 &&
                instanceField.getText().length() > 0 &&
                passwordField.getText().length() > 0
        );
    }


    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
        enableConnect();
    }


    //
    // private utility methods
    //


    /**
     * Update the JTextField with the data from the ApelConnectionItems
     *
     */
    private void updateField(JTextField textField, ApelConnectionItem item)
    {
        textField.setText(item.getDefault());
    }


    /**
     * Create a JTextField...
     */
    private JTextField createTextField()
    {
        JTextField field = new JTextField();
        setIgnoreEnter(field);
        return field;
    }


    /**
     * Create a JPasswordField...
     */
    private JPasswordField createPasswordField()
    {
        JPasswordField field = new JPasswordField();
        setIgnoreEnter(field);
        return field;
    }

    
    private static final KeyStroke ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);


    /**
     * Remove the default RETURN key behavior for this field... it interferes with
     * the execution of the default key on the command panel
     */
    private void setIgnoreEnter(JTextField field)
    {
        Keymap map = field.getKeymap();
        map.removeKeyStrokeBinding(ENTER);
    }



    private JLabel getHostLabel()
    {
        return getLabel(DTSBasePanel.createPrompt(HOST_TEXT));
    }


    private JLabel getPortLabel()
    {
        return getLabel(DTSBasePanel.createPrompt(PORT_TEXT));
    }


    private JLabel getInstanceLabel()
    {
        return getLabel(DTSBasePanel.createPrompt(INSTANCE_TEXT));
    }


    private JLabel getUserLabel()
    {
        return getLabel(DTSBasePanel.createPrompt(USER_TEXT));
    }


    private JLabel getPasswordLabel()
    {
        return getLabel(DTSBasePanel.createPrompt(PASSWORD_TEXT));
    }


    private JLabel getLabel(String text)
    {
        return new JLabel(text, JLabel.RIGHT);
    }


    private JButton getConnectButton()
    {
        return getButton(CONNECT_TEXT, 150);
    }


    private JButton getCancelButton()
    {
        return getButton(CANCEL_TEXT, 80);
    }


    private JButton getButton(String text, int width)
    {
        final JButton button = new JButton(text);
        // never narrower than its label needs, so the text is not cut ("Can...")
        width = Math.max(width, button.getPreferredSize().width);
        button.setPreferredSize(new Dimension(width, 25));
        button.setMinimumSize(new Dimension(width, 25));
        button.addActionListener(this);

        return button;
    }
}
