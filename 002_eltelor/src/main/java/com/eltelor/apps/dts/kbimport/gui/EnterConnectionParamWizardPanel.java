/*
 * Wizard page that collects database connection settings for one of three database kinds (oracle,
 * sql2k or cache), taken from the connectionType attribute of the shared wizard context. The
 * constructor picks defaults for that kind and lets saved configuration values override them. The
 * lazily built form then shows only the fields for that kind, plus a read-only JDBC driver class
 * looked up from SQL's supported drivers. On next, validateNext reads the fields into
 * ConnectionParams, opens a JDBC connection, checks that two DTS tables exist and, if the checkbox
 * is ticked, writes the values back to the configuration. next() then hands the open connection on
 * through the wizard context, while a failure during form building makes hasNext report false.
 */
package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.beans.dts.uielements.NumberOnlyTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.sql.SupportedJDBCDriver;
import com.eltelor.wizard.EltelorStandardWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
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

public class EnterConnectionParamWizardPanel extends EltelorStandardWizardPanel{
	//Page text
	private String title="<html><font size=4 face=arial>" +
		"Please enter the connection parameters to your knowledgebase:" +
		"</font></html>";
	
	/**
	 * Working connection values: they start as these initialisers, are changed per kind in the
	 * constructor and by saved configuration, fill the form when it is built, and are overwritten
	 * from the form in getConnectionParams.
	 */
	private String connectionType = "";
	private String user="dts";
	private String password="dts";
	private String host="localhost";
	private String database="dts";
	/**
	 * Port for oracle; the constructor switches it to 1433 for sql2k or 1972 for cache.
	 */
	private int port = 1521;
	private String instance="orcl";
	private String driver="";
	private String namespace="";
	private JLabel userLabel = new JLabel("User", SwingConstants.TRAILING);
	private JTextField userTextField = new JTextField(user,20);
	private JLabel passwordLabel = new JLabel("Password:", SwingConstants.TRAILING);
	private JPasswordField passwordTextField = new JPasswordField(password,20);
	private JLabel hostLabel = new JLabel("host:", SwingConstants.TRAILING);
	private JTextField hostTextField = new JTextField(host,20);
	private JLabel databaseLabel = new JLabel("Database:", SwingConstants.TRAILING);
	private JTextField databaseTextField = new JTextField(database, 20);
	private JLabel portLabel = new JLabel("Port:", SwingConstants.TRAILING);
	/**
	 * Unlike the other fields, the port field is built empty and receives port as text only when
	 * the form is built.
	 */
	private JTextField portTextField = new NumberOnlyTextField(20);
	private JLabel instanceLabel = new JLabel("Instance:", SwingConstants.TRAILING);
	private JTextField instanceTextField = new JTextField(instance, 20);
	private JLabel driverLabel = new JLabel("Driver:", SwingConstants.TRAILING);
	private JTextField driverTextField = new JTextField(driver, 20);
	/**
	 * Read at validation time; when ticked, saveConnParams writes the entered values back to the
	 * configuration.
	 */
	private JCheckBox saveProps = new JCheckBox("");
	private JLabel namespaceLable = new JLabel("Cache Namespace:", SwingConstants.TRAILING);
	private JTextField namespaceTextField = new JTextField(namespace, 20);
	
	/**
	 * Driver descriptors per kind. Only the one for the current kind is set, during form building,
	 * and getConnectionParams takes the driver class and URL template from it.
	 */
	private SupportedJDBCDriver sql2kDriver = null;
	private SupportedJDBCDriver oracleDriver = null;
	private SupportedJDBCDriver cacheDriver = null;
	/**
	 * Connection opened by validateNext. It is closed and replaced on each new validation and
	 * published to the wizard context by next().
	 */
	private Connection conn = null;
	
	private JPanel graphicPanel = null;
	private JPanel contentPanel = null;
	private JLabel titleLabel = null;
	private JPanel enterConnectionParamPanel = null;

	//hasNext
	private boolean errorOccured = false;
	
	public EnterConnectionParamWizardPanel() {
		connectionType = (String)KbImportGui.wizardContext.getAttribute("connectionType");
		// Kind-specific defaults are set before saved values are loaded: sql2k uses user sa with
		// an empty password on port 1433, and cache uses port 1972 with namespace dts. Oracle
		// keeps the field initialisers (1521, orcl).
		if(connectionType.equals("sql2k")) {
			user = "sa";
			password = "";
			port = 1433;
		}
		if(connectionType.equals("cache")) {
			port = 1972;
			namespace = "dts";
		}
		//Load the saved values for default values
		loadSavedProperties();
		// Serializes the connectionType string into a file in the working directory; I/O failures
		// are only printed, so construction always continues.
		doSave();
		displayPanels();
	}

	public JPanel getGraphicPanel() {
		// Built once and cached; later calls return the same panel.
		if (graphicPanel == null) {
			try {
				graphicPanel = new JPanel();
				graphicPanel.setLayout(new BorderLayout());
				graphicPanel.setBorder(BorderFactory.createEmptyBorder());
				JLabel label = new JLabel();
				ImageIcon icon = null;

				URL url = getClass().getResource("/com/eltelor/apps/dts/kbimport/gui/images/connection.gif");
				// A missing image is logged and leaves an empty label, so the page still shows.
				if (url == null) {
					Categories.dataDb().error("Cannot load image [connection.gif]");
				} else {
					icon = new ImageIcon(url);
				}
				if (icon != null) label.setIcon(icon);
				graphicPanel.add(label);
			} catch (Exception e) {
				Categories.app().error(e);
			}
		}
		return graphicPanel;
	}

	public JPanel getContentPanel() {
		if(contentPanel == null) {
			try {
				contentPanel = new JPanel();
				contentPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
				// JPanel's default FlowLayout places the title ahead of the form.
				contentPanel.add(getTitleLabel());
				contentPanel.add(getEnterConnectionParamPanel());
			} catch(Exception e) {
				Categories.app().error(e);
			}
		}
		return contentPanel;
	}

	private JLabel getTitleLabel() {
		if(titleLabel == null) {
			try {
				titleLabel = new JLabel(title);
			} catch(Exception e) {
				Categories.app().error(e);
			}
		}
		return titleLabel;
	}

	private JPanel getEnterConnectionParamPanel() {
		// Built once. The connectionType branches below decide which rows appear, and only one of
		// them can match.
		if(enterConnectionParamPanel == null) {
			try {
				enterConnectionParamPanel = new JPanel();
				SpringLayout layout = new SpringLayout();
				enterConnectionParamPanel.setBorder(BorderFactory.createEmptyBorder());
				enterConnectionParamPanel.setLayout(layout);
				
				// The fields are filled from the member values here, so the constructor defaults
				// and saved configuration show up when the form is first built.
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

				if(connectionType.equals("oracle")) {
					portTextField.setText(String.valueOf(port));
					enterConnectionParamPanel.add(portLabel);
						portLabel.setLabelFor(portTextField);
					enterConnectionParamPanel.add(portTextField);
					
					instanceTextField.setText(instance);
					enterConnectionParamPanel.add(instanceLabel);
						instanceLabel.setLabelFor(instanceTextField);
					enterConnectionParamPanel.add(instanceTextField);
					
					// A missing driver rewrites the title as an error message and throws. The
					// catch below then sets errorOccured, so the form is left partly filled and
					// never laid out.
					oracleDriver = getOracleDriver();
					if(oracleDriver == null) {
						getTitleLabel().setText("Cannot Find Oracle Driver.");
						throw new Exception("Cannot Find Oracle Driver.");
					}
					driverTextField.setText(oracleDriver.getJDBCDriver());
					// The driver class is display only; getConnectionParams takes the class from
					// the oracleDriver descriptor, not from this field.
					driverTextField.setEnabled(false);
					enterConnectionParamPanel.add(driverLabel);
						driverLabel.setLabelFor(driverTextField);
					enterConnectionParamPanel.add(driverTextField);					
				}
				
				if(connectionType.equals("cache")) {
					portTextField.setText(String.valueOf(port));
					enterConnectionParamPanel.add(portLabel);
						portLabel.setLabelFor(portTextField);
					enterConnectionParamPanel.add(portTextField);
					
					namespaceTextField.setText(namespace);
					enterConnectionParamPanel.add(namespaceLable);
						namespaceLable.setLabelFor(namespaceTextField);
					enterConnectionParamPanel.add(namespaceTextField);
					
					cacheDriver = getCacheDriver();
					if(cacheDriver == null) {
						getTitleLabel().setText("Cannot Find Cache Driver.");
						throw new Exception("Cannot Find Cache Driver.");
					}
					driverTextField.setText(cacheDriver.getJDBCDriver());
					driverTextField.setEnabled(false);
					enterConnectionParamPanel.add(driverLabel);
						driverLabel.setLabelFor(driverTextField);
					enterConnectionParamPanel.add(driverTextField);					
				}

				if(connectionType.equals("sql2k")) {
					databaseTextField.setText(database);
					enterConnectionParamPanel.add(databaseLabel);
						databaseLabel.setLabelFor(databaseTextField);
					enterConnectionParamPanel.add(databaseTextField);	
					
					portTextField.setText(String.valueOf(port));
					enterConnectionParamPanel.add(portLabel);
						portLabel.setLabelFor(portTextField);
					enterConnectionParamPanel.add(portTextField);
					
					sql2kDriver = getSql2kDriver();
					if(sql2kDriver == null) {
						getTitleLabel().setText("Cannot Find SQL2K Driver.");
						throw new Exception("Cannot Find SQL2K Driver.");
					}
					driverTextField.setText(sql2kDriver.getJDBCDriver());
					driverTextField.setEnabled(false);
					enterConnectionParamPanel.add(driverLabel);
						driverLabel.setLabelFor(driverTextField);
					enterConnectionParamPanel.add(driverTextField);
					
				}
				// The checkbox and its caption form the last grid row.
				saveProps.setHorizontalAlignment( SwingConstants.TRAILING );
				enterConnectionParamPanel.add(saveProps);
				enterConnectionParamPanel.add(new JLabel("Use these values as default."));
				
				//Lay out the panel
				SpringUtilities.makeCompactGrid(enterConnectionParamPanel,
											7, 2, 			// rows, cols
											5, 5,       	// initialX, initialY
											5, 5);			// xPad, yPad
			} catch(Exception e) {
				// Any failure while building the form ends the wizard here through hasNext.
				errorOccured = true;
				Categories.app().error(e);
			}
		}
		return enterConnectionParamPanel;
	}
	
	public void display() { }

	public boolean hasNext() {
		//the panel could not be built (e.g. no driver found), must stop the wizard
		if(errorOccured) return false;
		return true;
	}

	/**
	 * Returns false with messages appended to list when a field check, the connection or the
	 * schema check fails. On success it keeps conn open for next() and may save the values.
	 */
	public boolean validateNext(List list) {
		ConnectionParams params = getConnectionParams(list);
		if(params == null) return false;
		try {
			// A previous connection from an earlier attempt is closed before a new one replaces
			// it.
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException ce) {
					Categories.dataDb().error(ce.getMessage());
				}
			}
			conn = makeConnection(params);
		} catch (IOException e) {
			Categories.dataDb().error(e.getMessage());
			e.printStackTrace();
			return false;
		} catch (SQLException e) {
			list.add(e.getMessage());
			Categories.dataDb().error(e.getMessage());
			e.printStackTrace();
			return false;
		}
		// A reachable database without the DTS tables is rejected, and its connection is closed
		// and cleared so next() cannot pass it on.
		if(!checkDtsSchema(list)) {
			try {
				conn.close();
			} catch (SQLException e) {
				Categories.dataDb().error(e.getMessage());
			}
			conn = null;
			return false;
		}
		// Saving happens only after a successful connection and schema check, so only working
		// values are stored.
		saveConnParams();
		return true;
	}

	public WizardPanel next() {
		// Takes the wizard's context into the static KbImportGui field and stores the open
		// connection there under "connection" before moving to the zip file page.
		KbImportGui.wizardContext = getWizardContext();
		KbImportGui.wizardContext.setAttribute("connection",conn);
		return new FindZipFileWizardPanel();
	}

	public boolean canFinish() {
		return false;
	}

	public boolean validateFinish(List list) {
		return false;
	}

	public void finish() { }
	
    public boolean hasHelp() {
        return true;
    }
    
    public void help() {
        BeanUtilities.showHelp("dtsimportwizard.htm");
    }

	/**
	 * Overrides the defaults only when the configuration loads. Oracle uses typed getters, while
	 * cache and sql2k read the named keys that saveConnParams writes.
	 */
	public void loadSavedProperties(){
		if(KbImportGui.wizardConfig.loadProperties()){
			if(connectionType.equals("oracle")){
				user=KbImportGui.wizardConfig.getUserName();
				password=KbImportGui.wizardConfig.getPassword();
				host=KbImportGui.wizardConfig.getHost();
				port=KbImportGui.wizardConfig.getPort();
				instance=KbImportGui.wizardConfig.getOracleInstance();
			}
			if(connectionType.equals("cache")){
				user=KbImportGui.wizardConfig.getProperty("cacheUser","dts");
				password=KbImportGui.wizardConfig.getProperty("cachePassword","dts");
				host=KbImportGui.wizardConfig.getProperty("cacheHost","localhost");
				// The cache port falls back to "1972" when the key is missing, and its text is
				// parsed here.
				port = Integer.parseInt(KbImportGui.wizardConfig.getProperty("cachePort","1972"));
	    		namespace = KbImportGui.wizardConfig.getProperty("cacheNamespace","dts");
			}
			if(connectionType.equals("sql2k")){
				user = KbImportGui.wizardConfig.getProperty("connectedUser");
				password = KbImportGui.wizardConfig.getProperty("connectedPwd");
				host = KbImportGui.wizardConfig.getProperty("connectedHost");
				try{
					// For sql2k, a port that does not parse is logged and port keeps its previous
					// value, for example 1433 from the constructor.
					port = Integer.parseInt(KbImportGui.wizardConfig.getProperty("connectedPort"));
				}catch(NumberFormatException e){
					Categories.dataDb().error("port has to be integer",e);
				}
				database=KbImportGui.wizardConfig.getProperty("connectedInst");
			}
		}
	}
	/**
	 * Writes connectionType with Java serialization; both streams are closed only when writing
	 * succeeds.
	 */
	private void doSave()
	   {
	      try
	      {
	         System.out.println("Creating File/Object output stream...");
	         FileOutputStream fosObj = new FileOutputStream("HTExample.ser");
	         ObjectOutputStream objOut = new ObjectOutputStream(fosObj);
	         System.out.println("Writing Hashtable Object...");
	         
	         objOut.writeObject(connectionType);
	         System.out.println("Closing all output streams...\n");
	         objOut.close();
	         fosObj.close();
	      }
	      catch(FileNotFoundException fe)
	      {
	         fe.printStackTrace();
	      }
	      catch(IOException ioe)
	      {
	         ioe.printStackTrace();
	      }
	   }//doSave
	private boolean isSavePropsSelected() {
		if(saveProps.isSelected()) return true;
		return false;
	}
	private String getUser() {
    	return userTextField.getText();
    }
    private String getNamespace() {
    	return namespaceTextField.getText();
    }
    /**
     * JPasswordField returns a char array, which is copied into a String one character at a time.
     */
    private String getPassword() {
    	char[] temp = passwordTextField.getPassword();
    	StringBuffer str = new StringBuffer();
    	for(int i =0; i<temp.length;i++) {
    		str.append(temp[i]);
    	}
    	return str.toString();
    }
    private String getHost() {
    	return hostTextField.getText();
    }
    private String getDatabase() {
    	return databaseTextField.getText();
    }
    private String getPort() {
    	return portTextField.getText();
    }
    private String getInstance() {
    	return instanceTextField.getText();
    }
    
    /**
     * Scans every supported driver with no early exit, so when several share the type the last one
     * wins; null means none matched.
     */
    private SupportedJDBCDriver getOracleDriver() {
    	SupportedJDBCDriver result = null;
    	SupportedJDBCDriver[] drivers = SQL.getSupportedDrivers();
    	for(int i = 0; i<drivers.length;i++) {
    		if(drivers[i].getDbType().equals("oracle"))
    			result = drivers[i];
    	}
    	return result;
    }
    
    /**
     * Same scan as getOracleDriver, for type sql2k.
     */
    private SupportedJDBCDriver getSql2kDriver() {
    	SupportedJDBCDriver result = null;
    	SupportedJDBCDriver[] drivers = SQL.getSupportedDrivers();
    	for(int i = 0; i<drivers.length;i++) {
    		if(drivers[i].getDbType().equals("sql2k"))
    			result = drivers[i];
    	}
    	return result;
    }

    /**
     * Same scan as getOracleDriver, for type cache.
     */
    private SupportedJDBCDriver getCacheDriver() {
    	SupportedJDBCDriver result = null;
    	SupportedJDBCDriver[] drivers = SQL.getSupportedDrivers();
    	for(int i = 0; i<drivers.length;i++) {
    		if(drivers[i].getDbType().equals("cache"))
    			result = drivers[i];
    	}
    	return result;
    }    
    
    /**
     * The success message is logged only after SQL.getConnection returns, so failures reach the
     * caller as IOException or SQLException.
     */
    private Connection makeConnection(ConnectionParams params) throws IOException, SQLException {
    	//call connect to get an connection
    	Connection result = SQL.getConnection(params);
		Categories.dataDb().info(
		"**** Successfully connected to : [database-user=<"+
			params.getUserName()+">, hostname=<"+
			params.getHostName()+">, port=<"+
			params.getPort()+">]");
		return result;
    }

    /**
     * The fields are copied into the members first, so they reflect the form even when a check
     * fails. Checks run in order (user, password, host, port, then the kind-specific field), and
     * the first failure adds one message and returns null.
     */
    private ConnectionParams getConnectionParams(List list) {
    	ConnectionParams params = new ConnectionParams();   	
	
    	user = getUser();
    	password = getPassword();
    	host = getHost();
    	String portTemp	= getPort();
    	// Port is reset to -1 so that a parse failure never leaves an older value in place.
    	port = -1;
    	instance = getInstance();
    	database = getDatabase();
    	namespace = getNamespace();
    	if(user==null||user.equals("")) {
    		list.add("User cannot be null!");
    		return null;
    	}
    	else {
    		params.setUserName(user);
    		
    		if(password==null) {
    			list.add("Password cannot be null!");
    			return null;
    		} else if((password.equals(""))&&(
    			(connectionType.equals("oracle"))||
    			(connectionType.equals("cache")))) {
    			list.add("Password cannot be null!");
    			return null;
    		} else {
    			params.setPassword(password);
    		}
    		
    		if(host==null||host.equals("")) {
    			list.add("Host cannot be null!");
    			return null;
    		} else {
    			params.setHostName(host);
    			if(portTemp==null||portTemp.equals("")) {
    				list.add("Port cannot be null!");
    				return null;    				
    			}
    			try {
    				// Port text "1521" parses to 1521 and passes, while "abc" adds "Port has to be
    				// a number!" and returns null.
    				port = Integer.parseInt(portTemp);
    			} catch(NumberFormatException e) {
    				list.add("Port has to be a number!");
    				return null;
    			}
    			// ConnectionParams receives the port as the original text; the parsed int is only
    			// kept in the port member for saving.
    			params.setPort(portTemp);
    		
    			if(connectionType.equals("oracle")) {
    				if(instance==null||instance.equals("")) {
    					list.add("Instance cannot be null!");
    					return null;
    				} else {
    					params.setType("oracle");
    					params.setJDBCDriver(oracleDriver.getJDBCDriver());
   						params.setUrlTemplate(oracleDriver.getURLTemplate());
   						// The instance slot carries the oracle instance, the sql2k database or the
   						// cache namespace, depending on the kind.
   						params.setInstance(instance);
    				}
    			}
    		
    			if(connectionType.equals("sql2k")) {
    				if(database==null||database.equals("")) {
    					list.add("Database cannot be null!");
    					return null;
    				} else {
    					params.setType("sql2k");  
    					params.setJDBCDriver(sql2kDriver.getJDBCDriver());
   						params.setUrlTemplate(sql2kDriver.getURLTemplate());
   						params.setInstance(database);
    				}
    			}
    			if(connectionType.equals("cache")) {
    				if(namespace==null||namespace.equals("")) {
    					list.add("Namespace cannot be null!");
    					return null;
    				} else {
    					params.setType("cache");  
    					params.setJDBCDriver(cacheDriver.getJDBCDriver());
   						params.setUrlTemplate(cacheDriver.getURLTemplate());
   						params.setInstance(namespace);
    				}
    			}  
    			// Every parameter set that passes the checks gets block size 256, whatever the
    			// kind.
    			params.setBlockSize("256");
    		}
    	} 
    	return params;
	}
    
    /**
     * The database counts as valid only when both DTS_AUTHORITY and DTS_NAMESPACE exist.
     */
    private boolean checkDtsSchema(List list) {
    	boolean result = true;
    	if(SQL.checkTableExists(conn,"DTS_AUTHORITY")&&SQL.checkTableExists(conn,"DTS_NAMESPACE")) {
    		return result;
    	} else {
    		list.add("The database is not a valid DTS database. Run KBCreate first!");
    		return false;
    	}    	
    }
    
    /**
     * Writes only when the configuration loads and the checkbox is ticked. Any failure is logged
     * and does not affect validation, which has already succeeded.
     */
    private void saveConnParams(){
		try {
			if(KbImportGui.wizardConfig.loadProperties()&&isSavePropsSelected()) {
			    // The branch is chosen by the type the live connection reports, not by
			    // connectionType.
			    if(SQL.getConnType(conn).equals("oracle")) {
			    	KbImportGui.wizardConfig.setUserName(user);
			    	KbImportGui.wizardConfig.setPassword(password);
			    	KbImportGui.wizardConfig.setHost(host);
			    	KbImportGui.wizardConfig.setPort(port);
			    	KbImportGui.wizardConfig.setOracleInstance(instance);				    
			    	KbImportGui.wizardConfig.saveProperties();
			    }
			    if(SQL.getConnType(conn).equals("cache")) {
			    	KbImportGui.wizardConfig.storeProperty("cacheUser",user);
			    	KbImportGui.wizardConfig.storeProperty("cachePassword",password);
			    	KbImportGui.wizardConfig.storeProperty("cacheHost",host);
			    	// The int port is stored as text under the same keys loadSavedProperties reads
			    	// back.
			    	KbImportGui.wizardConfig.storeProperty("cachePort",(new Integer(port)).toString());
			    	KbImportGui.wizardConfig.storeProperty("cacheNamespace",namespace);
			    	KbImportGui.wizardConfig.saveProperties();
			   }
			    if(SQL.getConnType(conn).equals("sql2k")) {
      	            KbImportGui.wizardConfig.storeProperty("connectedUser",user);
      	            KbImportGui.wizardConfig.storeProperty("connectedPwd",password);
      	            KbImportGui.wizardConfig.storeProperty("connectedHost",host);
      	            KbImportGui.wizardConfig.storeProperty("connectedPort",(new Integer(port)).toString());
      	            KbImportGui.wizardConfig.storeProperty("connectedInst",database);
			    	KbImportGui.wizardConfig.saveProperties();
			    }
			}			
		} catch (SQLException e) {
			Categories.dataDb().error("Cannot get connection type.",e);
		} catch (Exception e) {
			Categories.dataDb().error("Cannot save connection parameters.",e);
		}
    }    
}
