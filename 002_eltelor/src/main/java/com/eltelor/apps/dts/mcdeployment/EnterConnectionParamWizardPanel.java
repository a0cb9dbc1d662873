/*
 * Collects the database login settings for the wizard, prefilled from the properties in the shared
 * wizard context, and on Next connects and checks that the database has the expected tables. The
 * constructor loads the saved values first. Later, getContentPanel builds the form through
 * getChoosePanel and setUpPanelFields, which copy those values into the text fields. validateNext
 * resolves the JDBC jar list, checks each field, connects through makeConnection, requires the
 * DTS_AUTHORITY and DTS_NAMESPACE tables, and writes the settings back with an encrypted password.
 * next then puts the open connection into the wizard context under "Connection" for the data
 * source step.
 */
package com.eltelor.apps.dts.mcdeployment;

import com.eltelor.apps.dts.mcdeployment.images.ImageGrabber;
import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.beans.dts.uielements.NumberOnlyTextField;
import com.eltelor.common.security.ApelEncrypt;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.sql.SupportedJDBCDriver;
import com.eltelor.wizard.EltelorStandardWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.filechooser.FileFilter;

/**
 * 
 * This wizard panel enables the user to enter their database credentials
 * to allow all wizard interactions with the database
 *
 */
public class EnterConnectionParamWizardPanel extends EltelorStandardWizardPanel{

	/**
	 * title for the panel
	 */
	private String title = "<html><font size=4 face=arial>" +
	"Please enter the connection parameters to your knowledgebase:</font></html>";
	
	/**
	 * database connection type
	 */
	private String connectionType;
	
	/**
	 * default properties for connection
	 */
	private String user = "dts";
	/**
	 * These defaults stay in effect when the context holds no connectionType. Otherwise
	 * loadSavedProperties replaces them with saved or per-type values.
	 */
	private String password = "dts";
	private String host = "localhost";
	private String database = "orcl";
	/**
	 * The port is parsed from a literal, so the field starts as 1521.
	 */
	private int port = Integer.parseInt("1521");
	private String driver = "oracle.jdbc.driver.OracleDriver";
	
	/**
	 * logging
	 */
	private Logger fLog;
	
	// making the components
    private JLabel userLabel = new JLabel("User", JLabel.TRAILING);
    /**
     * Field initializers run before the constructor body, so these start with the defaults.
     * setUpPanelFields later overwrites their text with whatever loadSavedProperties set.
     */
    private JTextField userTextField = new JTextField(user, 20);
    private JLabel passwordLabel = new JLabel("Password:", JLabel.TRAILING);
    private JPasswordField passwordTextField = new JPasswordField(password, 20);
    private JLabel hostLabel = new JLabel("host:", JLabel.TRAILING);
    private JTextField hostTextField = new JTextField(host, 20);
    private JLabel databaseLabel = new JLabel("Database:", JLabel.TRAILING);
    private JTextField databaseTextField = new JTextField(database, 20);
    private JLabel portLabel = new JLabel("Port:", JLabel.TRAILING);
    /**
     * The port field starts empty. setUpPanelFields fills it from the port field.
     */
    private JTextField portTextField = new NumberOnlyTextField(20);
    private JLabel driverLabel = new JLabel("Driver:", JLabel.TRAILING);
    private JTextField driverTextField = new JTextField(driver, 20);
    
    /**
     * current JDBC driver
     */
    private SupportedJDBCDriver jdbcDriver;

    /**
     * Opened by validateNext and closed and cleared by closeConnection before a retry. next hands
     * it to the wizard context while it is still open.
     */
    private Connection conn;
    
	/**
	 * List of jdbc jar names
	 */
	private ArrayList jdbcjars;
	
	/**
	 * properties for the connection
	 */
    private Properties fProperties = new Properties();
    
    /**
     * graphic panel
     */
    private JPanel fGraphicalPanel;
    /**
     * content panel
     */
    private JPanel fContentPanel;
	
	/**
	 * constructor with logger
	 * @param fLog
	 */
	public EnterConnectionParamWizardPanel(Logger fLog) {
		// The logger must be set before loadSavedProperties, because that method logs its warnings
		// through it.
		this.fLog = fLog;
		loadSavedProperties();
		displayPanels();		
	}
	
	/**
	 * load the saved connection properties
	 */
	public void loadSavedProperties() {
		try {
			// Any exception here, such as a wrong attribute type, is caught below and only logged.
			// Values not yet assigned keep their defaults.
			fProperties = (Properties) MCDeploymentMain.wizardContext.getAttribute("properties");
			connectionType = (String)MCDeploymentMain.wizardContext.getAttribute("connectionType");
			if (connectionType != null) {
				user = fProperties.getProperty("user", "dts");
				
				if (user != null) {
					password = fProperties.getProperty("password", "");
					if (password.length() > 0) {
						try {
							// The decrypted result is used only if it has two parts and the first
							// equals the saved user. Otherwise the stored text itself stays as the
							// password.
							String[] temp = ApelEncrypt.decrypt(password);
							if (temp != null && temp.length == 2 && user.equals(temp[0])) {					
								password = temp[1];
							}
						} catch (Exception e) {
							// On a decryption failure, password keeps the stored, undecrypted
							// text.
							fLog.warning("Unable to decrypt the password");
						}
					}
				}
				host = fProperties.getProperty("host", "localhost");
				// Port and database are read under keys prefixed by the connection type, so each
				// database type keeps its own values while user and host are shared.
				port = getPort(connectionType);
				database = getDatabase(connectionType);
			}
		} catch (Exception e) {
			fLog.warning("Property file invalid or not found.");			
		}
	}
	
	/**
	 * Reads "<type>.port", where a missing key counts as 0, and falls back to a per-type default
	 * when the result is 0. Example: "sql2k" with no key gives 0, then 1433. A saved value of
	 * "abc" logs a warning, stays 0 and also gives 1433. An unknown type with no saved port
	 * returns 0.
	 */
	protected int getPort(String connectionType) {
		int port = 0;
		String portKey = connectionType + ".port";
		try {
			port = Integer.parseInt(fProperties.getProperty(portKey, "0"));
		} catch (NumberFormatException nfe) {
			fLog.log(Level.WARNING, "Port has to be integer.");
		} 
		if (port == 0) {
			if ("oracle".equals(connectionType)) {
				port = 1521;
			} else if("sql2k".equals(connectionType)) {
				port = 1433;
			} else if ("cache".equals(connectionType)) {
				port = 1972;
			}
		}
		return port;
	}
	
	/**
	 * A saved "<type>.database" value wins. Otherwise "oracle" gets "ORCL" and every other type
	 * gets "dts".
	 */
	protected String getDatabase(String connectionType) {
		String database = "dts";
		String databaseKey = connectionType + ".database";
		if ("oracle".equals(connectionType)) {
			database = "ORCL";
		}
		return fProperties.getProperty(databaseKey, database);
	}	
	
	/**
	 * Chooses the label shown beside the database field: Oracle calls it an instance and Cache a
	 * namespace.
	 */
	protected String getDatabaseLabel(String connectionType) {
		String label = "Database:";
		if ("oracle".equals(connectionType)) {
			label = "Instance:";
		} else if ("cache".equals(connectionType)) {
			label = "Namespace";
		}
		return label;
	}

	/**
	 * return the graphical panel
	 */		
	public JPanel getGraphicPanel() {
		// Built once and cached, so later calls return the same panel.
		if(fGraphicalPanel==null){
			fGraphicalPanel = new JPanel();
			fGraphicalPanel.setLayout(new BorderLayout());
			fGraphicalPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder());
			JLabel imageHolder = new JLabel();
			ImageIcon image = null;
			URL imageUrl = ImageGrabber.class.getResource("connection.gif");
			// A missing image is logged, and the panel is still returned holding an empty label.
			if (imageUrl == null) {
				fLog.severe("Cannot load image [connection.gif].");
			} else {	
				image = new ImageIcon(imageUrl);
			}
			if (image != null) {
				imageHolder.setIcon(image);
			}
			fGraphicalPanel.add(imageHolder);
		}
		return fGraphicalPanel;
	}
	
	/**
	 * Set fields for jdbc jars
	 * @return false if the user cancelled the jar selection
	 */
	private boolean setJDBCJars() {
		// Jar names come from "<type>.jdbc.jars", split on whitespace. For example, "a.jar b.jar"
		// gives [a.jar, b.jar].
		String jdbcjaruris = fProperties.getProperty(connectionType + ".jdbc.jars", "");
		if (jdbcjaruris.length() > 0) {
			jdbcjars = new ArrayList();
			StringTokenizer stringTokenizer = new StringTokenizer(jdbcjaruris);
			while (stringTokenizer.hasMoreTokens()) {
				jdbcjars.add(stringTokenizer.nextToken());
			}
		}
		// The chooser appears only when the properties give no list and no earlier call has filled
		// jdbcjars, because the field keeps its value between calls.
		if (jdbcjars == null) {
			JFileChooser chooser = new JFileChooser();
			chooser.setApproveButtonText("Set jdbc jars");
			chooser.setDialogTitle("Select jar files for " + driverTextField.getText() + " JDBC driver.");	
			chooser.setMultiSelectionEnabled(true);
	        chooser.setFileFilter(new FileFilter() {
	            public boolean accept(File pathname) {
	                // Directories stay visible so the user can navigate. Files are accepted when
	                // their trimmed name ends in "jar".
	                if (!pathname.isDirectory()) {
	                    String s = pathname.getName().trim();
	                    if (s.endsWith("jar")) {
	                        return true;
	                    }
	                    return false;
	                }
	                return true;
	            }
	            public String getDescription() {
	                return ("*.jars");
	            }
	        });
	        // Browsing starts in the lib folder under the working directory.
	        chooser.setCurrentDirectory(new File (System.getProperty("user.dir") + File.separator + "lib"));
			int result = chooser.showOpenDialog(this);
			// Only cancel aborts. Any other result goes on with the selected files, even if none
			// were selected.
			if (result == JFileChooser.CANCEL_OPTION) {
				jdbcjars = null;
				return false;
			}
			File[] files = chooser.getSelectedFiles();
	    	jdbcjars = new ArrayList();
	    	for (int j = 0; j < files.length; j++) {
	    		// Only the bare file names are kept, not their paths.
	    		jdbcjars.add (files[j].getName());
	    	}
		}
		// Publishes the list as "jdbcjars" in the wizard context.
		MCDeploymentMain.wizardContext.setAttribute("jdbcjars", jdbcjars);
		return true;
	}
		
	/**
	 * Returns layout panel.
	 * @return JPanel
	 */
	public JPanel getContentPanel() {
		// Built once. The connection type is re-read from the context at that moment, since
		// setUpPanelFields uses it for the label and the driver.
		if(fContentPanel==null){
			connectionType = (String)MCDeploymentMain.wizardContext.getAttribute("connectionType");
			fContentPanel = new JPanel();
			fContentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20,20,20,20));
			JLabel label;
			label = new JLabel(title);
			// 0.5 centres the component horizontally.
			label.setAlignmentX((float) 0.5);
			fContentPanel.add(label);
			JPanel panel1 = getChoosePanel();
			if (panel1 != null) {
				panel1.setAlignmentX((float)0.5);
				fContentPanel.add(panel1);
			}
			// An empty HTML label used as vertical spacing below the form.
			label = new JLabel("<html><br><br></html>");
			label.setAlignmentX((float) 0.5);
			fContentPanel.add(label);
		}
		return fContentPanel;
	}
	
	/**
	 * Adds six label and field pairs in this order. The 6-by-2 compact grid at the end depends on
	 * exactly these twelve children in label-then-field order.
	 */
	private JPanel setUpPanelFields(JPanel ContentPanel) {		
		userTextField.setText(user);
		ContentPanel.add(userLabel);
		userLabel.setLabelFor(userTextField);
		ContentPanel.add(userTextField);
	    passwordTextField.setText(password);
	    ContentPanel.add(passwordLabel);
	    passwordLabel.setLabelFor(passwordTextField);
	    ContentPanel.add(passwordTextField);
	    hostTextField.setText(host);
	    ContentPanel.add(hostLabel);
	    hostLabel.setLabelFor(hostTextField);
	    ContentPanel.add(hostTextField);
	    portTextField.setText(String.valueOf(port));
	    ContentPanel.add(portLabel);
	    portLabel.setLabelFor(portTextField);
	    ContentPanel.add(portTextField);
	    databaseTextField.setText(database);
	    databaseLabel.setText(getDatabaseLabel(connectionType));
	    ContentPanel.add(databaseLabel);
	    databaseLabel.setLabelFor(databaseTextField);
	    ContentPanel.add(databaseTextField);	
	    // The driver comes from the supported driver whose type matches, and the field is disabled
	    // so the user cannot change it.
	    jdbcDriver = getDriver(connectionType);
	    driverTextField.setText(jdbcDriver.getJDBCDriver());
	    driverTextField.setEnabled(false);
	    ContentPanel.add(driverLabel);
	    driverLabel.setLabelFor(driverTextField);
	    ContentPanel.add(driverTextField);	    
	    SpringUtilities.makeCompactGrid(ContentPanel, 6, 2, 5, 5, 5, 5);	    	    
	    return ContentPanel;
	}
	
	/**
	 * If building the form throws, the error is logged and null is returned, and getContentPanel
	 * then leaves the form out.
	 */
	public JPanel getChoosePanel() {
		try {
            JPanel targets = new JPanel();
            SpringLayout layout = new SpringLayout();
            targets.setBorder(javax.swing.BorderFactory.createEmptyBorder(20,20,20,20));
            targets.setLayout(layout);
            targets.setBorder(javax.swing.BorderFactory.createEmptyBorder());
            return setUpPanelFields(targets);
        } catch(Exception e) {
            fLog.log(Level.SEVERE, e.getMessage(), e);
        }
        return null;
	}
	
	public String getUser() {
        return userTextField.getText();
    }	
	
	/**
	 * Copies the field's character array into a String.
	 */
	public String getPassword() {
	    char[] paswd = passwordTextField.getPassword();
	    StringBuffer password = new StringBuffer();
	
	    for(int i = 0;i < paswd.length; i++) {
	      password.append(paswd[i]);
	    }
	    return password.toString();
	}
	
	public String getHost() {
	    return hostTextField.getText();
	}
	    
	public String getDatabase() {
	    return databaseTextField.getText();
	}

	public String getPort() {
	    return portTextField.getText();
	}
	
	/**
	 * Scans every supported driver. If several share the type, the last one wins; if none matches,
	 * the result is null.
	 */
	protected SupportedJDBCDriver getDriver(String connectionType) {
	    SupportedJDBCDriver driver = null;
	    SupportedJDBCDriver[] drivers = SQL.getSupportedDrivers();
	    for (int i = 0; i < drivers.length; i++) {
	        if (drivers[i].getDbType().equals(connectionType)) {
	          driver = drivers[i];
	        }
	    }
	    return driver;
	}
	
	/**
	 * Method to make a connection to the database
	 * @param params
	 * @return check
	 * @throws SQLException
	 */
	private Connection makeConnection(ConnectionParams params) throws SQLException {
		// The parameters are stored in the context only after SQL.getConnection returns, so a
		// failed connect leaves the previous entry in place.
		Connection check = null;
        check = SQL.getConnection(params);
        MCDeploymentMain.wizardContext.setAttribute("connectionParams", params);
        fLog.info("**** Successfully connected to : [database-user=<" + params.getUserName()
            + ">, hostname=<" + params.getHostName()
            + ">, port=<" + params.getPort() + ">]");
        return check;
    }

	/**
	 * Closes the connection opened by this panel, if any.
	 */
	private void closeConnection() {
		// A close error is logged, and conn is cleared either way.
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				fLog.log(Level.WARNING, "Cannot close the database connection.", e);
			}
			conn = null;
		}
	}
	
	/**
     * returns whether Finish button should be displayed
     */      
	public boolean canFinish() {
		return false;
	}
		
    /**
     * returns whether the wizard should display the 'next' button.
     */
	public boolean hasNext() {
		return true;
	}
	
	/**
     * validates the entered parameters, connects to the database
     * and saves the connection parameters.
     */
	public boolean validateNext(List list) {		
		// Jar selection comes first. Cancelling stops here, before any field is checked.
		boolean result = setJDBCJars ();
		if (result == false) {
			list.add ("Select jar files for " + driverTextField.getText() + " JDBC driver.");
			return false;
		}
		result = true;
		ConnectionParams params = new ConnectionParams();
		String user = getUser();
		String password = getPassword();
		String host = getHost();
		String port = getPort();
		String database = getDatabase();
		// Every field is checked before returning, so one pass collects all messages. An empty
		// password is allowed, since only null is rejected.
		if (user == null || user.equals("")) {
			list.add("User cannot be null!");
			result = false;
		} else params.setUserName(user);
		if (password == null) {
			list.add("**Password cannot be null!");
			result = false;
		} else params.setPassword(password);
		if (host == null || host.equals("")) {
			list.add("**Host cannot be null!");
			result = false;	
		} else params.setHostName(host);
		if (port == null || port.equals("")) {
			list.add("**Port cannot be null!");
			result = false;		
		} else {
			try {
				// The port is parsed only to validate it; params receives the original string.
				Integer.parseInt(port);
				params.setPort(port);
			} catch (NumberFormatException nfe) {
				list.add("**Port has to be a number!");
				result = false;
			}
		}
		if (database == null || database.equals("")) {
			list.add("**Database cannot be null!");
			result = false;
		} else {
			params.setInstance(database);
		}
		// Type, driver and URL template are set before the failure check, so they are filled in
		// even when a field was rejected.
		params.setType(connectionType);
		params.setJDBCDriver(jdbcDriver.getJDBCDriver());
		params.setUrlTemplate(jdbcDriver.getURLTemplate());
		if (result == false) {
			return false;
		}
		try {
			params.setBlockSize("256");
			// Closes any connection left from an earlier call before opening a new one.
			closeConnection();
			conn = makeConnection(params);
		} catch (Exception e) {
	        // The exception message is what the wizard shows the user.
	        list.add(e.getMessage());
	        fLog.log(Level.SEVERE, e.getMessage(), e);
	        return false;
		}
		if (conn != null) {
		    // Both tables must exist. If either is missing, the connection is closed and the step
		    // fails.
		    result = SQL.checkTableExists(conn, "DTS_AUTHORITY");
		    if (result == false) {
		        closeConnection();
	            list.add ("The database is not a valid DTS database. Run KBCreate first!");
	            return false;
		    }
	        result = SQL.checkTableExists(conn, "DTS_NAMESPACE");
	        if (result == false) {
	            closeConnection();
	            list.add ("The database is not a valid DTS database. Run KBCreate first!");
	            return false;
	        }
			// A failure to save is only logged, so the step still succeeds once the connection and
			// tables are good.
			try {
				fProperties.setProperty("connection.type", connectionType);
				fProperties.setProperty("user", user);
				// Stores an encrypted form built from user and password, which loadSavedProperties
				// later decrypts and checks against the saved user.
				fProperties.setProperty("password", ApelEncrypt.encrypt(user, password));
				fProperties.setProperty("host", host);
				fProperties.setProperty(connectionType + ".port", port);
				fProperties.setProperty(connectionType + ".database", database);
				// Writes MCDeploymentMain's static properties. This saves the changes above when
				// fProperties is that same object, which main stores in the context.
				MCDeploymentMain.storeProperties();
			} catch (Exception e) {
				fLog.log(Level.SEVERE, "Cannot save connection parameters.", e);
			}
		}
		// If SQL.getConnection returned null, result is still true here and nothing was saved.
		return result;
	}
	
	/**
     * returns whether the wizard should display the 'Help' button.
     */
	public boolean hasHelp() {
		return true;
	}
	
	public WizardPanel next() {  
		// The connection is passed on while still open, so later steps can use it.
		MCDeploymentMain.wizardContext.setAttribute("Connection", conn);
		return new SelectDatasourceWizardPanel(fLog);
	}
	
	/** 
	 * @see com.eltelor.wizard.WizardPanel#validateFinish(java.util.List)
	 */
	public boolean validateFinish(List list) {
		return false;
	}
	
	
	/**
     * This method will be called when the finish button is pressed.
	 */
	public void finish() {	
	}
	
	
	/**
	 * Shows the help page for this panel.
	 */
	public void help() {
		// Opens the help page named here through BeanUtilities.
		BeanUtilities.showHelp("dtsclassification.htm");
	}	
	 
}
