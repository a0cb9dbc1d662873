/*
 * Base for wizard panels that collect database connection settings. Connection type, credentials,
 * host, port and database names are kept in protected fields shared with subclasses.
 * saveConnParams writes these fields to MigrateTo4Gui.wizardConfig under keys made of a context
 * prefix and a per-database suffix. loadSavedProperties reads the same keys back, using the
 * current field values as defaults. Passwords are saved encrypted together with the user name, and
 * on load a password is accepted only when the decrypted user matches, so separate context
 * prefixes keep several connections apart in one configuration.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.security.ApelEncrypt;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.sql.SupportedJDBCDriver;

import java.sql.Connection;

import javax.swing.JPanel;

/**
 * This class is base db panel for 
 * dts db connection wizard classes.
 */
abstract public class BaseDBPanel extends MigrateBasePanel
{
	// the default save property context type 
	private static final String DEFAULT_PROPERTY_CONTEXT = "default";
	
// connection type and parameters
	protected String connectionType = SQL.ORACLE;
	/**
	 * These starting values also act as fallbacks in loadSavedProperties: a missing key leaves the
	 * value currently in the field.
	 */
	protected String user = "dts";
	protected String password = "dts";
	protected String host = "localhost";
	protected String database = "dts";
	protected String instance = "orcl";
	protected String driver ="";
	protected String namespace = "";
	protected int port = 1521;
	protected SupportedJDBCDriver jdbcDriverConfig = null;
	protected Connection conn = null;
	protected JPanel 	  contentPanel = null;
	protected JPanel      paramPanel  = null;
	protected boolean     errorOccured = false;
	protected String message;


  /**
   * Save connection Type for panel context type specified
   * @param propertyContext prefix of the saved property names
   */
	protected void saveConnType(String propertyContext)
	{
	    try
      {
      	// The connection type is written only when loading the stored properties succeeds, but
      	// saveProperties is called either way.
      	if ( MigrateTo4Gui.wizardConfig.loadProperties() )
      	{
      	    MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-connectionType", connectionType );
      	}
      	MigrateTo4Gui.wizardConfig.saveProperties();
      }
      catch( Exception e )
      { Categories.dataDb().error( "Cannot save connection parameters.", e );
      }
    
	}

  /**
   * Save connection parameters for default context type
   */
	protected void saveConnParams()
	  {
		  saveConnParams(DEFAULT_PROPERTY_CONTEXT);
	}

  /**
   * Save connection parameters
   * @param propertyContext which is used to save connection parameters to separate records
   */
	protected void saveConnParams(String propertyContext)    
	{
    try
    {
	    // Unlike saveConnType, nothing at all is saved when loading the existing properties fails.
	    if ( MigrateTo4Gui.wizardConfig.loadProperties() )
	    {
	    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-connectionType", connectionType );
	    	// Each database type has its own key names; e.g. with context default and type DB2,
	    	// the user goes to default-db2User. The SQL2K branch stores the database field under
	    	// connectedInst. A type matching none of the branches saves only the connection type.
	    	if(connectionType.equals(SQL.ORACLE))
	    	{
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-user", user );
		    	// The password is encrypted together with the user name, which lets parsePassword
		    	// check on load that a stored password belongs to the loaded user.
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-password", ApelEncrypt.encrypt(user, password) );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-host", host );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-port", new Integer(port).toString() );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-instance", instance );
	    	}
	    	if(connectionType.equals(SQL.DB2))
	    	{
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-db2User", user);
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-db2Password", ApelEncrypt.encrypt(user, password) );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-db2Host", host );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-db2Port", new Integer(port).toString() );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-db2Database", database );
	    	}
	    	if(connectionType.equals(SQL.CACHE))
	    	{
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-cacheUser", user );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-cachePassword", ApelEncrypt.encrypt(user, password) );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-cacheHost", host );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-cachePort", new Integer(port).toString() );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-cacheNamespace", namespace );
	    	}
	    	if(connectionType.equals(SQL.SQL2K))
	    	{
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-connectedUser", user );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-connectedPwd", ApelEncrypt.encrypt(user, password) );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-connectedHost", host );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-connectedPort",new Integer(port).toString() );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-connectedInst", database );
	    	}
	    	if(connectionType.equals(SQL.MYSQL))
	    	{
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-mysqlUser", user);
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-mysqlPassword", ApelEncrypt.encrypt(user, password) );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-mysqlHost", host );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-mysqlPort", new Integer(port).toString() );
		    	MigrateTo4Gui.wizardConfig.storeProperty( propertyContext + "-mysqlDatabase", database );
	    	}
	    MigrateTo4Gui.wizardConfig.saveProperties();
	    }
    }
    catch(Exception e)
      { Categories.dataDb().error( "Cannot save connection parameters.", e );
    }
  }

	public void loadSavedProperties(String propertyContext)
    {
    	if ( MigrateTo4Gui.wizardConfig.loadProperties() )
        {
    		// The connection type is read first because it selects which key set the remaining
    		// values come from.
    		connectionType= MigrateTo4Gui.wizardConfig.getProperty(propertyContext+"-connectionType",connectionType);
    		if (connectionType.equals(SQL.ORACLE))
    		{
    			user     = MigrateTo4Gui.wizardConfig.getProperty(propertyContext+"-user",user);
    			password = parseSavedPassword(user, MigrateTo4Gui.wizardConfig.getProperty(propertyContext+"-password",password));
    			host     = MigrateTo4Gui.wizardConfig.getProperty(propertyContext+"-host",host);
    			// A non-numeric stored port throws NumberFormatException out of this method for
    			// every type except SQL2K, whose branch logs the error and keeps the previous
    			// port.
    			port     = Integer.parseInt(MigrateTo4Gui.wizardConfig.getProperty(propertyContext+"-port",(new Integer(port)).toString()));
    			instance = MigrateTo4Gui.wizardConfig.getProperty(propertyContext+"-instance",instance);
    		}
    		if(connectionType.equals(SQL.DB2))
    		{
    			user=MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-db2User",user);
    			// DB2 and MySQL values go straight through parsePassword, so only a value that
    			// decrypts to the same user yields a password. The other types use
    			// parseSavedPassword, which also accepts a stored plain value.
    			password = parsePassword(user,MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-db2Password",password));
    			host = MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-db2Host",host);
    			port = Integer.parseInt(MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-db2Port",new Integer(port).toString()));
    			database = MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-db2Database",database);
    		}
    		if(connectionType.equals(SQL.CACHE))
    		{
    			user = MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-cacheUser",user );
    			password = parseSavedPassword(user, MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-cachePassword",password ));
    			host = MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-cacheHost",host );
    			port = Integer.parseInt(MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-cachePort",new Integer(port).toString()));
    			namespace = MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-cacheNamespace","dts"  );
    		}
    		if(connectionType.equals(SQL.SQL2K))
    		{
    			user = MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-connectedUser",user );
    			password = parseSavedPassword(user, MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-connectedPwd",password ));
    			host = MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-connectedHost",host);
    			try
    		  {
    		  	// Caught here so a bad port is logged and the remaining SQL2K values are still
    		  	// loaded.
    		  	port = Integer.parseInt(MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-connectedPort",new Integer(port).toString()));

    		  }
         catch(NumberFormatException ne)
    		  {
    		  	Categories.dataDb().error( "port has to be integer",ne );    		  
    		  }
    			database = MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-connectedInst",database);
    		}
    		if(connectionType.equals(SQL.MYSQL))
    		{
    			user = MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-mysqlUser",user);
    			password = parsePassword(user, MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-mysqlPassword",password));
    			host = MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-mysqlHost",host);
    			port = Integer.parseInt(MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-mysqlPort",new Integer(port).toString() ));
    			database = MigrateTo4Gui.wizardConfig.getProperty( propertyContext + "-mysqlDatabase",database );
    		}
              
        }
     
    }
	
	
	
	
	
  /**
   * Decrypts a saved password (saved passwords are stored encrypted).
   * @param user the user the password must belong to
   * @param encriptedPassword the stored encrypted password
   * @return the password, or an empty string if it cannot be decrypted or belongs to another user
   */
  private String parsePassword (String user, String encriptedPassword)
  {
    // Starting empty means null input, a decrypt exception, a result not split into exactly two
    // tokens, or a user mismatch all return an empty string. E.g. a value encrypted for user dts
    // and loaded for user admin gives an empty string.
    String pass = "";
    if (user != null && encriptedPassword != null && encriptedPassword.length() > 0)
    {
      try
      {
        String[] tokens = ApelEncrypt.decrypt(encriptedPassword);
        // The code expects exactly two tokens, with the user first and the password second.
        if (tokens != null && tokens.length == 2)
        {
          if (user.equals(tokens[0]))
          {
            pass = tokens[1];
          }
        }
      }
      catch (Exception e)
      {
        Categories.ui().warn("Unable to decrypt the password");
      }
    }
    return pass;
  }	

  /**
   * Decrypts a saved password, keeping the stored value when it is not in encrypted form.
   */
  protected String parseSavedPassword (String user, String savedPassword)
  {
    // Values without the encrypt header are returned unchanged, including the field's default
    // password when no key was stored.
    return ApelEncrypt.hasEncryptHeader(savedPassword) ? parsePassword(user, savedPassword) : savedPassword;
  }
	
}
