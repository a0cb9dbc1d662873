/*
 * Collects database connection settings for the knowledgebase import wizard, opens a JDBC
 * connection with them and picks the next wizard panel. The constructor reads the connection type
 * from the shared wizard context, adjusts the default field values for that type and overlays
 * values saved in the wizard configuration. The content panel, built lazily, shows the common
 * user, password and host rows plus the rows that type needs. On Next, validateNext turns the text
 * fields into ConnectionParams, opens the connection, checks for two DTS tables and, if the
 * checkbox is ticked, stores the values back. next then puts the connection into the wizard
 * context and routes to a migration panel or the zip file panel.
 */
package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.beans.dts.uielements.NumberOnlyTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.security.ApelEncrypt;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.sql.SupportedJDBCDriver;
import com.eltelor.dts.db.admin.DBContext;
import com.eltelor.dts.db.admin.data.map.migration.handler.MigrationManagerFactory;
import com.eltelor.wizard.EltelorStandardWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/**
 * <p>Select conenction parameter panel for DTS zip import wizard</p>
 */
public class EnterConnectionParamWizardPanel extends EltelorStandardWizardPanel {

    /**
     * Shown in the title label; getEnterConnectionParamPanel replaces the label text with an error
     * message when no driver is found for the type.
     */
    private String title = "<html><font size=4 face=arial>Please enter the connection parameters to your knowledgebase:</font></html>";
    /**
     * Read once in the constructor and compared against the SQL type constants in the constructor,
     * field layout, loading and validation. If the context has no "connectionType" attribute, the
     * first equals call in the constructor throws a NullPointerException.
     */
    private String connectionType = "";
    /**
     * These working values start as generic defaults and are changed by the per-type defaults in
     * the constructor and then by saved settings. They seed the text fields when the panel is
     * built, and getConnectionParams refills them from the fields before they are saved.
     */
    private String user = "dts";
    private String password = "dts";
    private String host = "localhost";
    private String database = "dts";    
    /**
     * Stays 1521 for ORACLE and for any type the constructor does not match; getConnectionParams
     * sets it to -1 before parsing the field.
     */
    private int port = 1521;
    private String instance = "orcl";
    private String driver = "";
    private String namespace = "";

    private JLabel userLabel = new JLabel("User", SwingConstants.LEADING);
    /**
     * Field initializers run before the constructor body, so these text fields are created with
     * the generic defaults; getEnterConnectionParamPanel later calls setText with the adjusted
     * values.
     */
    private JTextField userTextField = new JTextField(user, 20);
    private JLabel passwordLabel = new JLabel("Password:", SwingConstants.LEADING);
    private JPasswordField passwordTextField = new JPasswordField(password, 20);
    private JLabel hostLabel = new JLabel("host:", SwingConstants.LEADING);
    private JTextField hostTextField = new JTextField(host, 20);
    private JLabel databaseLabel = new JLabel("Database:", SwingConstants.LEADING);
    private JTextField databaseTextField = new JTextField(database, 20);    
    private JLabel portLabel = new JLabel("Port:", SwingConstants.LEADING);
    /**
     * Its text is read as a string by getPort and checked with Integer.parseInt in
     * getConnectionParams.
     */
    private JTextField portTextField = new NumberOnlyTextField(20);
    private JLabel instanceLabel = new JLabel("Instance:", SwingConstants.LEADING);
    private JTextField instanceTextField = new JTextField(instance, 20);
    private JLabel driverLabel = new JLabel("Driver:", SwingConstants.LEADING);
    private JTextField driverTextField = new JTextField(driver, 20);
    /**
     * Unticked by default; saveConnParams writes nothing unless it is ticked.
     */
    private JCheckBox saveProps = new JCheckBox("");
    /**
     * Added to the panel only for the CACHE type.
     */
    private JLabel namespaceLable = new JLabel("Cache Namespace:", SwingConstants.LEADING);
    private JTextField namespaceTextField = new JTextField(namespace, 20);

    /**
     * Set when the field panel is built; getConnectionParams reads the driver class and URL
     * template from it for every handled type, so the panel must be built before validation runs.
     */
    private SupportedJDBCDriver jdbcDriverConfig = null;
    /**
     * Opened by validateNext, closed and replaced when validateNext runs again, and handed to the
     * wizard context in next; this class does not close it after the handoff.
     */
    private Connection conn = null;

    private JPanel graphicPanel = null;
    private JPanel contentPanel = null;
    private JLabel titleLabel = null;
    private JPanel enterConnectionParamPanel = null;
    /**
     * Set when building the field panel throws, for example when no driver is registered for the
     * type; hasNext then returns false, so the wizard cannot move on.
     */
    private boolean errorOccured = false;

    /**
     * Constructor
     */
    public EnterConnectionParamWizardPanel() {
        //figure out the connection type here and reset the default values accordingly
        connectionType = (String) KbImportGui.wizardContext.getAttribute("connectionType");
        // Example: for SQL2K the defaults become user "sa", an empty password and port 1433, while
        // host and database stay "localhost" and "dts".
        if (connectionType.equals(SQL.SQL2K)) {
            //sql2k specific defaults
            user = "sa";
            password = "";
            port = 1433;
        }

        // CACHE keeps user and password "dts" but gets port 1972 and a namespace; no database row
        // is shown for this type.
        if (connectionType.equals(SQL.CACHE)) {
            //cache specific defaults
            port = 1972;
            namespace = "dts";
        }

        if (connectionType.equals(SQL.DB2)) {
            //db2 specific defaults
            port = 50000;
        }
        if (connectionType.equals(SQL.MYSQL)) {
            //mysql specific defaults
            port = 3306;
        }
        // Saved values must overwrite the type defaults before any panel is built, because the
        // fields are copied into the text fields only once, when the field panel is first created.
        loadSavedProperties();
        displayPanels();
    }

    /**
     * Implementation of the abstract method of EltelorStandardWizardPanel
     * @return JPanel that will be used on the GRAPHIC_COMPONENT_AREA
     */
    public JPanel getGraphicPanel() {
        // Built once and cached; later calls return the same panel, even one left partly built by
        // an exception.
        if (graphicPanel == null) {
            try {
                graphicPanel = new JPanel();
                BorderLayout bl_graphicPanel = new BorderLayout();
                graphicPanel.setLayout(bl_graphicPanel);
                graphicPanel.setBorder(BorderFactory.createEmptyBorder());

                //create a label for the content panel on the right hand side
                JLabel imgLabel = new JLabel();

                //prepare image label
                ImageIcon image = null;
                // The image is looked up on the classpath; a null URL only logs an error, and the
                // label is added without an icon.
                URL imageURL = getClass().getResource("/com/eltelor/apps/dts/kbimport/gui/images/connection.gif");
                if (imageURL == null) {
                    Categories.dataDb().error("Cannot load image [connection.gif]");
                } else {
                    image = new ImageIcon(imageURL);
                }

                if (image != null) {
                    imgLabel.setIcon(image);
                }

                //add label to the panel
                graphicPanel.add(imgLabel);
            } catch (Exception e) {
                // Any exception is logged and whatever was built so far is returned.
                Categories.app().error(e);
            }
        }
        return graphicPanel;
    }

    /**
     * Implementation of the abstract method of EltelorStandardWizardPanel
     * @return JPanel that will be used on the CONTENT_COMPONENT_AREA
     */
    public JPanel getContentPanel() {
        // Built once from the title label and the field panel; the field panel may hold only some
        // rows if a driver was missing.
        if (contentPanel == null) {
            try {
                //Init content panel
                contentPanel = new JPanel();
                //put some margin around it
                contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

                //add the content for the control panel
                contentPanel.add(getTitleLabel());
                contentPanel.add(getEnterConnectionParamPanel());
            } catch (Exception e) {
                Categories.app().error(e);
            }
        }
        return contentPanel;
    }

    /**
     * Lazily creates the label that shows the title.
     */
    private JLabel getTitleLabel() {
        if (titleLabel == null) {
            try {
                // The same label instance is reused as the error display, because
                // getEnterConnectionParamPanel calls getTitleLabel to change its text.
                titleLabel = new JLabel(title);
            } catch (Exception e) {
                Categories.app().error(e);
            }
        }
        return titleLabel;
    }

    /**
     * Custom method. Prepares the UI elements on the enterConnectionParamPanel panel.
     * @return a JPanel with all components initialized and ready for use.
     */
    private JPanel getEnterConnectionParamPanel() {
        // Built once. For each handled type there are 3 common rows, 3 type rows and the checkbox
        // row, so 7 rows of label and field, 14 components, which matches the 7 x 2 grid passed to
        // makeCompactGrid below.
        if (enterConnectionParamPanel == null) {

            try {
                //Init panel
                enterConnectionParamPanel = new JPanel();
                SpringLayout layout = new SpringLayout();

                //put some margin around it
                enterConnectionParamPanel.setBorder(BorderFactory.createEmptyBorder());
                enterConnectionParamPanel.setLayout(layout);
                // Writes the value after the constructor adjustments and saved settings, replacing
                // the generic default the field was created with.
                userTextField.setText(user);
                enterConnectionParamPanel.add(userLabel);
                userLabel.setLabelFor(userTextField);
                enterConnectionParamPanel.add(userTextField);
                passwordTextField.setText(password);
                enterConnectionParamPanel.add(passwordLabel);
                passwordLabel.setLabelFor(passwordTextField);
                enterConnectionParamPanel.add(passwordTextField);
                hostTextField.setText(host);
                enterConnectionParamPanel.add(hostLabel);
                hostLabel.setLabelFor(hostTextField);
                enterConnectionParamPanel.add(hostTextField);
                // Case-insensitive lookup among the supported drivers; null means none is
                // registered for this type.
                jdbcDriverConfig = getJDBCDriverConfig(connectionType);

                // ORACLE rows: port, instance and the read-only driver class.
                if (connectionType.equals(SQL.ORACLE)) {
                    portTextField.setText(String.valueOf(port));
                    enterConnectionParamPanel.add(portLabel);
                    portLabel.setLabelFor(portTextField);
                    enterConnectionParamPanel.add(portTextField);
                    instanceTextField.setText(instance);
                    enterConnectionParamPanel.add(instanceLabel);
                    instanceLabel.setLabelFor(instanceTextField);
                    enterConnectionParamPanel.add(instanceTextField);

                    // The driver field only displays the class name and is disabled;
                    // getConnectionParams takes the driver from jdbcDriverConfig, not from this
                    // field.
                    if (jdbcDriverConfig != null) {
                        driverTextField.setText(jdbcDriverConfig.getJDBCDriver());
                        driverTextField.setEnabled(false);
                    } else {
                        getTitleLabel().setText("Cannot Find Oracle Driver.");
                        // The throw jumps to the catch below, which sets errorOccured; the rows
                        // added so far stay, but the grid layout call is skipped.
                        throw new Exception("Cannot Find Oracle Driver.");
                    }
                    enterConnectionParamPanel.add(driverLabel);
                    driverLabel.setLabelFor(driverTextField);
                    enterConnectionParamPanel.add(driverTextField);
                }

                // DB2 rows: database, port and driver; the database value is later passed on as
                // the instance.
                if (connectionType.equals(SQL.DB2)) {
                    databaseTextField.setText(database);
                    enterConnectionParamPanel.add(databaseLabel);
                    databaseLabel.setLabelFor(databaseTextField);
                    enterConnectionParamPanel.add(databaseTextField);
                    portTextField.setText(String.valueOf(port));
                    enterConnectionParamPanel.add(portLabel);
                    portLabel.setLabelFor(portTextField);
                    enterConnectionParamPanel.add(portTextField);
                    if (jdbcDriverConfig != null) {
                        driverTextField.setText(jdbcDriverConfig.getJDBCDriver());
                        driverTextField.setEnabled(false);
                    } else {
                        getTitleLabel().setText("Cannot Find DB2 Driver.");
                        throw new Exception("Cannot Find DB2 Driver.");
                    }
                    enterConnectionParamPanel.add(driverLabel);
                    driverLabel.setLabelFor(driverTextField);
                    enterConnectionParamPanel.add(driverTextField);
                }
                
                // CACHE rows: port, namespace and driver; the namespace is later passed on as the
                // instance.
                if (connectionType.equals(SQL.CACHE)) {
                    portTextField.setText(String.valueOf(port));
                    enterConnectionParamPanel.add(portLabel);
                    portLabel.setLabelFor(portTextField);
                    enterConnectionParamPanel.add(portTextField);
                    namespaceTextField.setText(namespace);
                    enterConnectionParamPanel.add(namespaceLable);
                    namespaceLable.setLabelFor(namespaceTextField);
                    enterConnectionParamPanel.add(namespaceTextField);

                    if (jdbcDriverConfig != null) {
                        driverTextField.setText(jdbcDriverConfig.getJDBCDriver());
                        driverTextField.setEnabled(false);
                    } else {
                        getTitleLabel().setText("Cannot Find Cache Driver.");
                        throw new Exception("Cannot Find Cache Driver.");
                    }
                    enterConnectionParamPanel.add(driverLabel);
                    driverLabel.setLabelFor(driverTextField);
                    enterConnectionParamPanel.add(driverTextField);
                }

                // SQL2K rows: database, port and driver; the database value is later passed on as
                // the instance.
                if (connectionType.equals(SQL.SQL2K)) {
                    databaseTextField.setText(database);
                    enterConnectionParamPanel.add(databaseLabel);
                    databaseLabel.setLabelFor(databaseTextField);
                    enterConnectionParamPanel.add(databaseTextField);
                    portTextField.setText(String.valueOf(port));
                    enterConnectionParamPanel.add(portLabel);
                    portLabel.setLabelFor(portTextField);
                    enterConnectionParamPanel.add(portTextField);
                    if (jdbcDriverConfig != null) {
                        driverTextField.setText(jdbcDriverConfig.getJDBCDriver());
                        driverTextField.setEnabled(false);
                    } else {
                        getTitleLabel().setText("Cannot Find SQL2K Driver.");
                        throw new Exception("Cannot Find SQL2K Driver.");
                    }
                    enterConnectionParamPanel.add(driverLabel);
                    driverLabel.setLabelFor(driverTextField);
                    enterConnectionParamPanel.add(driverTextField);
                }
                
                // MYSQL rows: database, port and driver, the same shape as the DB2 and SQL2K
                // branches.
                if (connectionType.equals(SQL.MYSQL)) {
                    databaseTextField.setText(database);
                    enterConnectionParamPanel.add(databaseLabel);
                    databaseLabel.setLabelFor(databaseTextField);
                    enterConnectionParamPanel.add(databaseTextField);
                    portTextField.setText(String.valueOf(port));
                    enterConnectionParamPanel.add(portLabel);
                    portLabel.setLabelFor(portTextField);
                    enterConnectionParamPanel.add(portTextField);
                    if (jdbcDriverConfig != null) {
                        driverTextField.setText(jdbcDriverConfig.getJDBCDriver());
                        driverTextField.setEnabled(false);
                    } else {
                        getTitleLabel().setText("Cannot Find MySQL Driver.");
                        throw new Exception("Cannot Find MySQL Driver.");
                    }
                    enterConnectionParamPanel.add(driverLabel);
                    driverLabel.setLabelFor(driverTextField);
                    enterConnectionParamPanel.add(driverTextField);
                }

                //User checkbox if the values are to be saved
                saveProps.setHorizontalAlignment(SwingConstants.LEADING);
                // The checkbox and its caption form the seventh row of the grid.
                enterConnectionParamPanel.add(saveProps);
                enterConnectionParamPanel.add(new JLabel("Use these values as default."));

                //Lay out the panel.
                SpringUtilities.makeCompactGrid(enterConnectionParamPanel, 7, 2,//rows, cols
                        5, 5,        //initX, initY
                        5, 5);       //xPad, yPad



            } catch (Exception e) {
                // One flag for every failure in this block, whether a missing driver or any other
                // exception.
                errorOccured = true;
                Categories.app().error(e);
            }
        }
        return enterConnectionParamPanel;
    }

    /**
     * Implementation of the abstract method of EltelorStandardWizardPanel
     */
    public void display() {
        //nothing to do
    }

    /**
     * Blocks moving forward only after the field panel failed to build; input errors are reported
     * later by validateNext.
     */
    public boolean hasNext() {
        if (errorOccured) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs the steps in order: build params, open the connection, check the schema, save settings.
     * Each failure returns false, and the list collects messages for the user except on an
     * IOException, which is only logged.
     */
    public boolean validateNext(List list) {
        ConnectionParams connParams = getConnectionParams(list);
        if (connParams == null) {
            return false;
        }
        try {

            // A connection from an earlier attempt is closed before reconnecting, so repeated Next
            // clicks do not leave it open; a failing close is only logged and the reference is
            // dropped anyway.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ce) {
                    Categories.dataDb().error(ce.getMessage());
                }
                conn = null;
            }
            // If makeConnection throws, conn stays null, since the old one was already cleared.
            conn = makeConnection(connParams);
        } catch (IOException ie) {
            Categories.dataDb().error(ie.getMessage());
            ie.printStackTrace();
            return false;
        } catch (SQLException se) {
            // The driver's own message is shown to the user, for example a login or host error.
            list.add(se.getMessage());
            Categories.dataDb().error(se.getMessage());
            se.printStackTrace();
            return false;
        }
        // Runs on the connection just opened; it needs both DTS tables to be present.
        boolean isDtsSchema = checkDtsSchema(list);
        // Settings are saved only after the connection opened and the schema check passed, so the
        // configuration is written only for values that worked.
        if (!isDtsSchema) {
            return false;
        }
        //Save the params
        saveConnParams();
        //everything is ok
        return true;
    }

    /**
     * Uses conn as left by validateNext. The global wizard context is replaced by this panel's
     * context before the connection is stored, so later panels read it from
     * KbImportGui.wizardContext.
     */
    public WizardPanel next() {
        //set wizard context
        KbImportGui.wizardContext = this.getWizardContext();
        //put connection to the wizard context
        KbImportGui.wizardContext.setAttribute("connection", conn);
        //check if migration is necessary
        MigrationManagerFactory mmf = new MigrationManagerFactory(
                (String)KbImportGui.wizardContext.getAttribute("connectionType")
                ,new DBContext(conn)
        );
        // The factory is built from the connection type and a DBContext over the same connection;
        // when migration is needed, the factory is passed to DatabaseMigrationPanel, otherwise the
        // wizard goes to the zip file panel.
        if(mmf.getMigrationManagerInterface().isMigrationNecessary()){
            return new DatabaseMigrationPanel(mmf);
        }

        return new FindZipFileWizardPanel();
    }

    /**
     * The wizard cannot finish from this panel; canFinish and validateFinish both return false.
     */
    public boolean canFinish() {
        return false;
    }

    public boolean validateFinish(List list) {
        return false;
    }

    public void finish() {
        //we should never get here
    }

    public boolean hasHelp() {
        return true;
    }

    public void help() {
        // Opens the help topic for the import wizard by file name.
        BeanUtilities.showHelp("dtsimportwizard.htm");
    }

    /**
     * load the saved properties
     */
    public void loadSavedProperties() {
        // If the configuration cannot be loaded, the constructor defaults stay as they are.
        if (KbImportGui.wizardConfig.loadProperties()) {
            // ORACLE uses the configuration's typed getters; the other types use string keys with
            // their own prefixes.
            if (connectionType.equals(SQL.ORACLE)) {
                user = KbImportGui.wizardConfig.getUserName();
                password = KbImportGui.wizardConfig.getPassword();
                host = KbImportGui.wizardConfig.getHost();
                port = KbImportGui.wizardConfig.getPort();
                instance = KbImportGui.wizardConfig.getOracleInstance();
            }
            if(connectionType.equals(SQL.DB2)) {
                // Example: with no saved "db2Password" the default "" is passed on, so
                // parsePassword returns "" and the field starts empty; a missing port falls back
                // to "50000".
                user = KbImportGui.wizardConfig.getProperty("db2User", "dts");  
                password = parsePassword(
                        user
                        , KbImportGui.wizardConfig.getProperty("db2Password", "")
                );
                host = KbImportGui.wizardConfig.getProperty("db2Host", "localhost");
                port = Integer.parseInt(KbImportGui.wizardConfig.getProperty("db2Port", "50000"));
                database = KbImportGui.wizardConfig.getProperty("db2Database", "dts");
            }
            
            if(connectionType.equals(SQL.CACHE)) {
                user = KbImportGui.wizardConfig.getProperty("cacheUser", "dts");  
                // CACHE and SQL2K go through readStoredPassword, which keeps the stored text as-is
                // when it does not decode to a password for this user.
                password = readStoredPassword(
                        user
                        , KbImportGui.wizardConfig.getProperty("cachePassword", "dts")
                );
                host = KbImportGui.wizardConfig.getProperty("cacheHost", "localhost");
                port = Integer.parseInt(KbImportGui.wizardConfig.getProperty("cachePort", "1972"));
                namespace = KbImportGui.wizardConfig.getProperty("cacheNamespace", "dts");
            }
            
            if(connectionType.equals(SQL.SQL2K)) {
                // The SQL2K keys are read without defaults supplied here.
                user = KbImportGui.wizardConfig.getProperty("connectedUser");
                password = readStoredPassword(
                        user
                        , KbImportGui.wizardConfig.getProperty("connectedPwd")
                );
                host = KbImportGui.wizardConfig.getProperty("connectedHost");
                // A stored port that is not a number is logged, and port keeps the constructor
                // default of 1433.
                try {
                    port = Integer.parseInt(KbImportGui.wizardConfig.getProperty("connectedPort"));
                } catch (NumberFormatException e) {
                    Categories.dataDb().error("port has to be integer", e);
                }
                database = KbImportGui.wizardConfig.getProperty("connectedInst");
            }
            
            if(connectionType.equals(SQL.MYSQL)) {
                user = KbImportGui.wizardConfig.getProperty("mysqlUser", "dts");  
                // MYSQL uses parsePassword directly, so a stored value that does not decode for
                // this user gives an empty password.
                password = parsePassword(
                        user
                        , KbImportGui.wizardConfig.getProperty("mysqlPassword", "")
                );
                host = KbImportGui.wizardConfig.getProperty("mysqlHost", "localhost");
                port = Integer.parseInt(KbImportGui.wizardConfig.getProperty("mysqlPort", "3306"));
                database = KbImportGui.wizardConfig.getProperty("mysqlDatabase", "dts");
            }
            
        }
    }
    
    /**
     * Returns the password only if decryption yields exactly two tokens and the first equals the
     * given user; in every other case, including empty input or a decryption exception, it returns
     * "". Example: a value stored for user "dts" but loaded with user "admin" gives "".
     */
    private String parsePassword(String user, String encriptedPassword) {
        String pass = "";
        if(user!=null && encriptedPassword!=null && encriptedPassword.length() > 0) {
            try {
                String [] tokens = ApelEncrypt.decrypt(encriptedPassword);
                if(tokens != null && tokens.length == 2) {
                    if(user.equals(tokens[0])) {
                        pass = tokens[1];
                    }
                }
            } catch (Exception e) {
                Categories.ui().warn("Unable to decrypt the password");
            }
        }
        return pass;
    }

    /**
     * Null or empty input is returned unchanged. Otherwise the decoded password is returned if it
     * is non-empty, else the stored text itself. Example: a stored "secret" that does not decode
     * into two tokens comes back as "secret".
     */
    private String readStoredPassword(String user, String storedPassword) {
        if (storedPassword == null || storedPassword.length() == 0) {
            return storedPassword;
        }
        String pass = parsePassword(user, storedPassword);
        return pass.length() > 0 ? pass : storedPassword;
    }

    /**
     * Reflects the checkbox at the time saveConnParams runs, not when the panel was built.
     */
    private boolean isSavePropsSelected() {
        if (saveProps.isSelected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return the username from the textfield
     * @return
     */
    private String getUser() {
        return userTextField.getText();
    }

    /**
     * Return the namespace from the textfield
     * @return
     */
    private String getNamespace() {
        return namespaceTextField.getText();
    }
    /**
     * Return the password from the textfield
     * @return
     */
    private String getPassword() {
        // The password field hands out a char array; it is copied into a String so it fits
        // ConnectionParams and the configuration setters. The result is "" for an empty field,
        // never null.
        char[] pass = passwordTextField.getPassword();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < pass.length; i++) {
            sb.append(pass[i]);    //add this char to the stringbuffer
        }
        return sb.toString();
    }

    /**
     * Return the host from the textfield
     * @return
     */
    private String getHost() {
        return hostTextField.getText();
    }

    /**
     * Return the database from the textfield
     * @return
     */
    private String getDatabase() {
        return databaseTextField.getText();
    }
    
    /**
     * Return the port from the textfield
     * @return
     */
    private String getPort() {
        return portTextField.getText();
    }

    /**
     * Return the instance from the textfield
     * @return
     */
    private String getInstance() {
        return instanceTextField.getText();
    }

    /**
     * return the appropriate jdbc driver obj
     * @param connType
     * @return jdbcDriver
     */
    private SupportedJDBCDriver getJDBCDriverConfig(String connType) {
        // Scans all supported drivers and keeps the last one whose type matches, ignoring case;
        // returns null if none matches.
        SupportedJDBCDriver jdbcDriver = null;

        SupportedJDBCDriver[] jdbcDrivers = SQL.getSupportedDrivers();
        for (int i = 0; i < jdbcDrivers.length; i++) {
            if (jdbcDrivers[i].getDbType().equalsIgnoreCase(connType)) {
                jdbcDriver = jdbcDrivers[i];
            }
        }
        return jdbcDriver;
    }

    /**
     * return the oracle driver
     * @return SupportedJDBCDriver
     */
    private SupportedJDBCDriver getOracleDriver() {
        // Same scan as getJDBCDriverConfig, but case-sensitive against the fixed ORACLE type; the
        // last match wins.
        SupportedJDBCDriver oracleDriver = null;

        SupportedJDBCDriver[] jdbcDrivers = SQL.getSupportedDrivers();
        for (int i = 0; i < jdbcDrivers.length; i++) {
            if (jdbcDrivers[i].getDbType().equals(SQL.ORACLE)) {
                oracleDriver = jdbcDrivers[i];
            }
        }
        return oracleDriver;
    }

    /**
     * return the sql2k driver
     * @return SupportedJDBCDriver
     */
    private SupportedJDBCDriver getSql2kDriver() {
        // Same scan, case-sensitive against the fixed SQL2K type.
        SupportedJDBCDriver sql2kDriver = null;

        SupportedJDBCDriver[] jdbcDrivers = SQL.getSupportedDrivers();
        for (int i = 0; i < jdbcDrivers.length; i++) {
            if (jdbcDrivers[i].getDbType().equals(SQL.SQL2K)) {
                sql2kDriver = jdbcDrivers[i];
            }
        }
        return sql2kDriver;
    }
    
    /**
     * return the cache driver
     * @return SupportedJDBCDriver
     */
    private SupportedJDBCDriver getCacheDriver() {
        // Same scan, case-sensitive against the fixed CACHE type.
        SupportedJDBCDriver cacheDriver = null;

        SupportedJDBCDriver[] jdbcDrivers = SQL.getSupportedDrivers();
        for (int i = 0; i < jdbcDrivers.length; i++) {
            if (jdbcDrivers[i].getDbType().equals(SQL.CACHE)) {
                cacheDriver = jdbcDrivers[i];
            }
        }
        return cacheDriver;
    }

    /**
     * make the actual repository connection
     * @param params - connection params
     * @return Connection connection
     * @throws IOException
     * @throws SQLException
     */
    private Connection makeConnection(ConnectionParams params)
            throws IOException, SQLException {
        // Any SQLException or IOException from opening the connection goes straight to
        // validateNext; the success log line lists user, host and port but not the password.
        Connection conn = SQL.getConnection(params);
        Categories.dataDb().info("**** Successfully connected to : " +
                "[database-user=<" + params.getUserName() +
                ">, hostname=<" + params.getHostName() +
                ">, port=<" + params.getPort() + ">]");
        return conn;
    }

    /**
     * return the connection params
     * @return
     */
    private ConnectionParams getConnectionParams(List list) {
        // Reads every text field, including fields not shown for this type, which still hold their
        // seeded values. Checks run in the order user, password, host, port, then the
        // type-specific field; the first failure adds one message to the list and returns null.
        ConnectionParams connParams = new ConnectionParams();
        user = getUser();
        password = getPassword();
        host = getHost();
        String portString = getPort();        
        // Stays -1 until the port text parses, so a failure before that point leaves -1 in the
        // field.
        port = -1;
        instance = getInstance();
        database = getDatabase();
        namespace = getNamespace();

        if (user == null || user.equals("")) {
            list.add("User cannot be null!");
            return null;
        } else {
            connParams.setUserName(user);
        }
        // An empty password is refused for ORACLE, DB2 and CACHE but accepted for SQL2K and MYSQL.
        if (password == null) {
            list.add("Password cannot be null!");
            return null;
        } else if (password.equals("")
                && (connectionType.equals(SQL.ORACLE) 
                || connectionType.equals(SQL.DB2) 
                || connectionType.equals(SQL.CACHE))) {
            list.add("Password cannot be null!");
            return null;
        } else {
            connParams.setPassword(password);
        }
        if (host == null || host.equals("")) {
            list.add("Host cannot be null!");
            return null;
        } else {
            connParams.setHostName(host);
        }
        if (portString == null || portString.equals("")) {
            list.add("Port cannot be null!");
            return null;
        } else {
            try {
                // The parse only validates; ConnectionParams gets the original string. Example:
                // "1521" passes and port becomes 1521, while "15a1" adds "Port has to be a
                // number!".
                port = Integer.parseInt(portString);
            } catch (NumberFormatException nfe) {
                list.add("Port has to be a number!");
                return null;
            }
            connParams.setPort(portString);
        }
        if (connectionType.equals(SQL.ORACLE)) {
            if (instance == null || instance.equals("")) {
                list.add("Instance cannot be null!");
                return null;
            } else {
                connParams.setType(SQL.ORACLE);
                // Driver class and URL template come from the driver looked up when the panel was
                // built.
                connParams.setJDBCDriver(jdbcDriverConfig.getJDBCDriver());
                connParams.setUrlTemplate(jdbcDriverConfig.getURLTemplate());
                connParams.setInstance(instance);
            }
        }
        if (connectionType.equals(SQL.SQL2K)) {
            if (database == null || database.equals("")) {
                list.add("Database cannot be null!");
                return null;
            } else {
                connParams.setType(SQL.SQL2K);
                connParams.setJDBCDriver(jdbcDriverConfig.getJDBCDriver());
                connParams.setUrlTemplate(jdbcDriverConfig.getURLTemplate());
                // For SQL2K the database name is passed as the instance.
                connParams.setInstance(database);
            }
        }
        if (connectionType.equals(SQL.CACHE)) {
            if (namespace == null || namespace.equals("")) {
                list.add("Namespace cannot be null!");
                return null;
            } else {
                connParams.setType(SQL.CACHE);
                connParams.setJDBCDriver(jdbcDriverConfig.getJDBCDriver());
                connParams.setUrlTemplate(jdbcDriverConfig.getURLTemplate());
                // For CACHE the namespace is passed as the instance.
                connParams.setInstance(namespace);
            }
        }
        if (connectionType.equals(SQL.DB2)) {
            if (database == null || database.equals("")) {
                list.add("Database cannot be null!");
                return null;
            } else {            
                connParams.setType(SQL.DB2);
                connParams.setJDBCDriver(jdbcDriverConfig.getJDBCDriver());
                connParams.setUrlTemplate(jdbcDriverConfig.getURLTemplate());
                connParams.setInstance(database);
            }
        }
        if (connectionType.equals(SQL.MYSQL)) {
            if (database == null || database.equals("")) {
                list.add("Database cannot be null!");
                return null;
            } else {            
                connParams.setType(SQL.MYSQL);
                connParams.setJDBCDriver(jdbcDriverConfig.getJDBCDriver());
                connParams.setUrlTemplate(jdbcDriverConfig.getURLTemplate());
                connParams.setInstance(database);
            }
        }
        // Every handled type gets the same fixed block size, "256".
        connParams.setBlockSize("256");
        return connParams;
    }

    private boolean checkDtsSchema(List list) {
        // Both DTS tables must exist; if either is missing, the user is told to run KBCreate.
        if (SQL.checkTableExists(conn, "DTS_AUTHORITY") &&
                SQL.checkTableExists(conn, "DTS_NAMESPACE")) {
            return true;
        } else {
            list.add("The database is not a valid DTS database. Run KBCreate first!");
            return false;
        }

    }

    /**
     * Save connection parameters into a property file.
     */
    private void saveConnParams() {
        try {
            // Writes only when the configuration loads and the checkbox is ticked. The type key is
            // stored first, and the branch is chosen from the live connection through
            // SQL.getConnType, not from the connectionType field.
            if (KbImportGui.wizardConfig.loadProperties() && isSavePropsSelected()) {
                KbImportGui.wizardConfig.storeProperty("connectionType", connectionType);
                if (SQL.getConnType(conn).equals(SQL.ORACLE)) {
                    // ORACLE values go through the configuration's typed setters, matching the
                    // typed getters used when loading.
                    KbImportGui.wizardConfig.setUserName(user);
                    KbImportGui.wizardConfig.setPassword(password);
                    KbImportGui.wizardConfig.setHost(host);
                    KbImportGui.wizardConfig.setPort(port);
                    KbImportGui.wizardConfig.setOracleInstance(instance);
                    KbImportGui.wizardConfig.saveProperties();
                }
                
                if (SQL.getConnType(conn).equals(SQL.DB2)) {
                    KbImportGui.wizardConfig.storeProperty("db2User", user);
                    // The stored password is built from both user and password; on loading,
                    // parsePassword accepts the decrypted value only if its first token equals the
                    // loaded user.
                    KbImportGui.wizardConfig.storeProperty("db2Password", ApelEncrypt.encrypt(user, password));
                    KbImportGui.wizardConfig.storeProperty("db2Host", host);
                    // The port is stored as a decimal string, which loadSavedProperties parses
                    // back with Integer.parseInt.
                    KbImportGui.wizardConfig.storeProperty("db2Port", new Integer(port).toString());
                    KbImportGui.wizardConfig.storeProperty("db2Database", database);
                    KbImportGui.wizardConfig.saveProperties();                    
                }
                
                if (SQL.getConnType(conn).equals(SQL.CACHE)) {
                    KbImportGui.wizardConfig.storeProperty("cacheUser", user);
                    KbImportGui.wizardConfig.storeProperty("cachePassword", ApelEncrypt.encrypt(user, password));
                    KbImportGui.wizardConfig.storeProperty("cacheHost", host);
                    KbImportGui.wizardConfig.storeProperty("cachePort", new Integer(port).toString());
                    KbImportGui.wizardConfig.storeProperty("cacheNamespace", namespace);
                    KbImportGui.wizardConfig.saveProperties();                    
                }
                
                if (SQL.getConnType(conn).equals(SQL.SQL2K)) {
                    KbImportGui.wizardConfig.storeProperty("connectedUser", user);
                    KbImportGui.wizardConfig.storeProperty("connectedPwd", ApelEncrypt.encrypt(user, password));
                    KbImportGui.wizardConfig.storeProperty("connectedHost", host);
                    KbImportGui.wizardConfig.storeProperty("connectedPort", new Integer(port).toString());
                    // The SQL2K database name is stored under the "connectedInst" key, which
                    // loadSavedProperties reads back into database.
                    KbImportGui.wizardConfig.storeProperty("connectedInst", database);
                    KbImportGui.wizardConfig.saveProperties();                    
                }
                if (SQL.getConnType(conn).equals(SQL.MYSQL)) {
                    KbImportGui.wizardConfig.storeProperty("mysqlUser", user);
                    KbImportGui.wizardConfig.storeProperty("mysqlPassword", ApelEncrypt.encrypt(user, password));
                    KbImportGui.wizardConfig.storeProperty("mysqlHost", host);
                    KbImportGui.wizardConfig.storeProperty("mysqlPort", new Integer(port).toString());
                    KbImportGui.wizardConfig.storeProperty("mysqlDatabase", database);
                    KbImportGui.wizardConfig.saveProperties();                    
                }
            }
        } catch (SQLException se) {
            // Save failures are only logged; validateNext still returns true, so the wizard
            // continues without saved defaults.
            Categories.dataDb().error("Cannot get connection type.", se);
        } catch (Exception e) {
            Categories.dataDb().error("Cannot save connection parameters.", e);
        }
    }
}
