/*
 * Gathers JDBC login fields, turns them into ConnectionParams, opens a test connection, and
 * records what was used in ApelConfig. Every method follows one of two modes, chosen by
 * useServerURL. Server URL mode asks only for username, password and database, and builds the URL
 * as a driver-type prefix, "@" and the database. Host mode picks a driver from
 * SQL.getSupportedDrivers and fills in host, port and instance. performAutoConnection and the
 * String[] overload both build a key map and pass it to performConnection(Map, ...). initDefaults
 * must fill fDefaults before getConnectionItems reads it.
 */
package com.eltelor.beans.apelapp;

import com.eltelor.apelonserver.client.ServerConnectionJDBC;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelconnection.ApelConnectionItem;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.sql.SupportedJDBCDriver;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Connect to a TDE instance over a local area network (intranet)
 * 
 */
public class ApelJDBCConnMgr extends ServerConnMgr 
{
	/**
	 * These labels serve as both the connection item names and the map keys that performConnection
	 * reads.
	 */
	public static final String DBDRIVER = "Database/Driver";
	public static final String HOST ="Host";
	public static final String USERNAME ="Username";
	public static final String PASSWORD ="Password";
	public static final String DATABASE ="Database";
	public static final String INSTANCE ="Instance";
	public static final String PORT ="Port";
	/**
	 * Read from the "useServerURL" config property (default false) in the two-argument
	 * constructor, which the other constructors also run.
	 */
	protected boolean useServerURL = false;

	protected Class fQueryServerClass;
	boolean fShowSupportedDBTypes = false;
	
	private static String NAMED_INSTANCE = "NamedInstance";
	
	private ConnectionParams connectionParams = new ConnectionParams();
	
	/**
	 * @throws java.lang.ClassNotFoundException
	 */
	public ApelJDBCConnMgr(ApelConfig ac)
		throws ClassNotFoundException 
	{
		this(null, ac);
		// The constructor chain has already stored null, so this assignment replaces it; a missing
		// class throws ClassNotFoundException from here.
		fQueryServerClass = Class.forName("com.eltelor.tde.server.QueryServer");
	}
	
	public ApelJDBCConnMgr(Class queryserverclass, ApelConfig ac) 
	{
		super(ac);
		fQueryServerClass = queryserverclass;
		useServerURL = ac.getBooleanProperty("useServerURL",false);
	}
	
    public ApelJDBCConnMgr(Class queryserverclass, ApelConfig ac, boolean fShowSupportedDBTypes) 
	{
    	this(queryserverclass, ac);
    	this.fShowSupportedDBTypes = fShowSupportedDBTypes;
	}
	  
    
	/**
	 * @see com.eltelor.beans.apelapp.ServerConnMgr#getConnectionItems()
	 */
	public ApelConnectionItem[] getConnectionItems() 
	{
		ApelConnectionItem[] pItems = null;
		
		// If used from Server URL
		if (useServerURL)
		{
			// Server URL mode shows only three fields; the database default is the text after '@'
			// in the configured server URL.
			pItems = new ApelConnectionItem[3];
			pItems[0] = new ApelConnectionItem(USERNAME, fDefaults[0], false);
			pItems[1] = new ApelConnectionItem(PASSWORD, fDefaults[1], true);
			pItems[2] = new ApelConnectionItem(DATABASE, getDefaultDatabase(), false);
			return pItems;
		}
		if (fShowSupportedDBTypes)
		{
			// Slots are 0 user, 1 password, 2 host, 3 database or instance, 4 port, 5 driver, 6
			// named instance. Slots 5 and 6 exist only when database types are shown, and either
			// can stay null.
			pItems = new ApelConnectionItem[7];
		}
		else
			pItems = new ApelConnectionItem[5];
		
		pItems[0] = new ApelConnectionItem(USERNAME, fDefaults[0], false);
		pItems[1] = new ApelConnectionItem(PASSWORD, fDefaults[1], true);
		pItems[2] = new ApelConnectionItem(HOST, fDefaults[2], false);
		pItems[4] = new ApelConnectionItem(PORT, fDefaults[4], false);
		// Without the supported-types option, the driver name is never read from config and
		// "oracle" only rules out the sql2k branch below.
		String driver = "oracle";
		if (fShowSupportedDBTypes)
		{
			driver = fApelConfig.getProperty(DBDRIVER);
			if( driver == null )
			{
				driver = "oracle";
			}
			// The value cannot be null here, so an empty Database/Driver property is the only case
			// that leaves slot 5 empty.
			if (driver != null && driver.length() > 0 )
				pItems[5] = new ApelConnectionItem(DBDRIVER, driver, false);
		}
		
		// For sql2k, slot 3 is labelled Database and the NamedInstance property goes in slot 6.
		// Otherwise the same default fDefaults[3] is labelled Instance.
		if (fShowSupportedDBTypes && driver.equals("sql2k"))
		{
			pItems[3] = new ApelConnectionItem(DATABASE, fDefaults[3], false);
			String namedInstance = fApelConfig.getProperty(NAMED_INSTANCE);
			if (namedInstance != null)
			{
				pItems[6] = new ApelConnectionItem(
													INSTANCE, 
													namedInstance, 
													false);
			}
		}
		else
			pItems[3] = new ApelConnectionItem(INSTANCE, fDefaults[3], false);

		return pItems;
	}
	
	/**
	 * @see com.eltelor.beans.apelapp.ServerConnMgr#initDefaults()
	 */
	protected void initDefaults() 
	{
		String host = fApelConfig.getHost();
		// An empty or missing configured host falls back to the application-wide default host.
		if (host == null || host.length() == 0) {
			host = ApelApp.getDefaultHost();
		}
		// The order must match the indexes used in getConnectionItems: user, password, host,
		// instance, port (the port as text).
		fDefaults = new String[] { fApelConfig.getUserName(), 
			                       fApelConfig.getPassword(),
		                           host,
								   fApelConfig.getOracleInstance(),
								   String.valueOf(fApelConfig.getPort()) };
	}

	/**
	 * @see com.eltelor.beans.apelconnection.AutoConnMgr#performAutoConnection()
	 */
	public void performAutoConnection() throws Exception 
	{
		//setup list of properties to return 
		//for auto connection it will just have the same properties as the normal list
		//the only difference will be we check the ApelConfig for the items
		HashMap paramsMap = new HashMap();
		
		// The property names here are lower-case config keys, unlike the item labels. Each missing
		// required value shows an error and returns without throwing, so no connection is made.
		String user = fApelConfig.getProperty("username");
		if (user == null || user.length() == 0) {
			ApelApp.showErrorMsg("Connection failed! Need username in properties file to autoConnect!", null);
			return;
		}
		paramsMap.put(USERNAME, user);

		String pass = fApelConfig.getProperty("password"); 
		if (pass == null || pass.length() == 0) 
		{
			ApelApp.showErrorMsg("Connection failed! Need password in properties file to autoConnect!", null);
			return;
		}
		paramsMap.put(PASSWORD, pass);
		
		if (useServerURL)
			{
				String ServerURL = fApelConfig.getServerURL();
				if ( ServerURL == null )
				{
					ApelApp.showErrorMsg("Connection failed! Need server_url in properties file to autoConnect!", null);
					return;
					
				}
				// Keeps the text after the first '@', so "prefix@db1" gives "db1". With no '@',
				// indexOf returns -1 and the whole URL is kept.
				String database = ServerURL.substring(ServerURL.indexOf("@")+1);
				paramsMap.put(DATABASE, database);
			}
		else
		{
			String host = fApelConfig.getProperty("jdbcHost");
			if (host == null || host.length() == 0) {
				ApelApp.showErrorMsg("Connection failed! Need jdbcHost in properties file to autoConnect!", null);
				return;
			}
			paramsMap.put(HOST, host);

			String inst = fApelConfig.getProperty("oracleInstance");
			if (inst == null || inst.length() == 0) {
				// A missing instance defaults to "ORCL" and a missing port to "1521".
				inst = "ORCL";
			}
			paramsMap.put(INSTANCE, inst);
			
			String port = fApelConfig.getProperty("jdbcPort");
			if (port == null || port.length() == 0) {
				port = "1521";
			}
			paramsMap.put(PORT, port);
		}

		// Auto connection stores the connection info as auto-connect settings, not as dialog
		// defaults.
		performConnection(paramsMap, true, false);
	}
	
	/**
	 * @see com.eltelor.beans.apelconnection.AutoConnMgr#performConnection(java.util.Map, boolean, boolean)
	 */
	public void performConnection( Map map, boolean autoConnect, boolean useAsDefaults ) 
		throws Exception
	{
		String type = "oracle";
		String user, pass, host, database, port;
		
		user = (String) map.get(USERNAME);
		pass = (String) map.get(PASSWORD);
		host = (String) map.get(HOST);
		database = (String) map.get(DATABASE);
		// A Database entry wins over Instance, so the sql2k Database field is used when present.
		if( database == null ) {
			database = (String) map.get(INSTANCE);
		}
		port = (String) map.get(PORT);
		ConnectionParams cp = getConnectionParams();
		if (!useServerURL)
		{
			SupportedJDBCDriver driver = null;
			String jdbcDriver = (String) map.get(DBDRIVER);
			SupportedJDBCDriver pDrivers[] = SQL.getSupportedDrivers();
			// Drivers are matched on their JDBC driver name. A null or unknown name matches none,
			// so the first supported driver is used.
			for (int i=0; i<pDrivers.length; i++) {
				if( pDrivers[i].getJDBCDriver().equals(jdbcDriver) ) {
					driver = pDrivers[i];
					break;
				}
			}
			if( driver == null && pDrivers.length > 0 )
				driver = pDrivers[0];

			if( driver == null )
				throw new Exception("JDBC Driver information is not found.");

	   		// This check runs only after a driver is found, so "no driver" is reported first.
	   		if (database == null  ) {
				throw new Exception("Database infomation is not found.");
			}
			type = driver.getDbType();
			String url = driver.getURLTemplate();
			cp.setType(type);
			cp.setUserName(user);
			cp.setPassword(pass);
			cp.setHostName(host);
			cp.setInstance(database);
			cp.setPort(port);
			cp.setJDBCDriver(driver.getJDBCDriver());
			cp.setUrlTemplate(url);
			
		}
		else
		{
			// This reads DATABASE again without the Instance fallback and builds fresh params with
			// the host label "Remote".
			database = (String) map.get(DATABASE);
			cp = new ConnectionParams();
			cp.setUserName(user);
			cp.setPassword(pass);
			String serverURL = createServerURL(database);
			cp.setUrl(serverURL);
			cp.setHostName("Remote");
		}
		// The connection is opened only to run checkSchema and is closed in finally even if the
		// check throws. Any exception propagates before fServerConnection is set.
		Connection conn = SQL.getConnection(cp);
		try {
			checkSchema(conn);
		} finally {
			conn.close();
		}
		// The stored ServerConnectionJDBC keeps only the params; it does not hold the test
		// connection just closed.
		fServerConnection = new ServerConnectionJDBC(cp);
		storeConnInfo(useAsDefaults, autoConnect, cp);
	}
	
	/**
	 * Maps the values, in the order Username, Password, Host, Database, Port,
	 * Database/Driver, Instance (or Username, Password, Database in server URL mode),
	 * to their keys and connects.
	 */
	public void performConnection( 
		String[] values, 
		boolean autoConnect, 
		boolean useAsDefaults ) 
		throws Exception
	{
		// Values are paired with keys by position. A shorter array leaves later keys absent, and a
		// longer one throws ArrayIndexOutOfBoundsException.
		String keys[] = useServerURL
			? new String[] { USERNAME, PASSWORD, DATABASE }
			: new String[] { USERNAME, PASSWORD, HOST, DATABASE, PORT, DBDRIVER, INSTANCE };
		Map connectionParamMap = new HashMap();
		for (int i=0; i<values.length; i++) 
		{
			connectionParamMap.put(keys[i], values[i]);
		}
		performConnection(connectionParamMap, autoConnect, useAsDefaults);
	}

	/**
	 * 
	 * @param useAsDefaults
	 * @param autoConnect
	 * @param cp
	 */
	protected void storeConnInfo( boolean useAsDefaults, boolean autoConnect, ConnectionParams cp ) 
	{
		// The superclass receives the host and port. User, password, instance and URL become
		// config settings only when useAsDefaults or autoConnect is set, while the connected*
		// properties are always written.
		super.storeConnInfo( useAsDefaults, autoConnect, cp.getHostName(), cp.getPort() );
		if( useAsDefaults || autoConnect ) 
		{
			fApelConfig.setUserName( cp.getUserName() );
			fApelConfig.setPassword( cp.getPassword() );
			fApelConfig.setOracleInstance( cp.getInstance() );
			fApelConfig.setServerURL(escapeXMLAttribute(cp.getUrl()));
			// The driver type is the escaped URL text before '@'. A null URL is escaped to "" and
			// gives "".
			fApelConfig.storeProperty("jdbc_driver_type", getJDBCDriverType(escapeXMLAttribute(cp.getUrl())));
			if (fShowSupportedDBTypes )
				fApelConfig.storeProperty("Database/Driver", cp.getJDBCDriver());
		}
		fApelConfig.storeProperty( "connectedUser", cp.getUserName() );
		fApelConfig.storeProperty( "connectedPwd", cp.getPassword() );
		fApelConfig.storeProperty( "connectedInst", cp.getInstance() );
		fApelConfig.storeProperty( "connectedServerURL", escapeXMLAttribute(cp.getUrl()) );
		fApelConfig.storeProperty( "connectedDbDriver", cp.getJDBCDriver() );
	}

	protected ConnectionParams getConnectionParams() 
	{
		return connectionParams;
	}
	
	protected void setConnectionParams(ConnectionParams connectionParams) 
	{
		this.connectionParams = connectionParams;
	}
	
	/**
	 * This hook does nothing here; an override that throws stops performConnection before the
	 * server connection is stored.
	 */
	protected void checkSchema( Connection conn ) throws Exception
	{
	};

	protected String createServerURL(String database)
	{		
		// A stored jdbc_driver_type is used first. Next comes the prefix of the configured server
		// URL, then the default URL of a new ConnectionParams. For example, prefix "p" and
		// database "db1" give "p@db1".
		String jdbcDriverType = fApelConfig.getProperty("jdbc_driver_type",null);
		if (jdbcDriverType == null) {
			String serverURL = fApelConfig.getServerURL();
			if (serverURL == null || serverURL.length()==0){
				ConnectionParams cps = new ConnectionParams();
				serverURL = cps.getUrl();
			}
			jdbcDriverType = getJDBCDriverType(serverURL);
		}

		return jdbcDriverType + "@" + database;
	}
	
	private String getJDBCDriverType(String url)
	{
		// A URL without '@' gives an empty driver type instead of throwing from substring.
		if (url.indexOf('@') < 0)
		{
			return "";
		}
		
		return url.substring(0,url.indexOf('@'));
	}
	
	private String getDefaultDatabase()
	{
		String serverURL = fApelConfig.getServerURL();
		// The same fallback as in createServerURL: an empty configured URL is replaced by the
		// ConnectionParams default URL.
		if (serverURL == null || serverURL.length()==0){
			ConnectionParams cps = new ConnectionParams();
			serverURL = cps.getUrl();
		}
		return serverURL.substring(serverURL.indexOf('@')+1);
	}

    /**
     * Substitutes input string to escape characters reserved for XML attributes
     * @param input
     * @return the escaped string, or an empty string if input is null
     */
    private static String escapeXMLAttribute(String input)
    {
       if (input==null)
       {
           return "";
       }

        // replace ampersands, <, >, ", and ' with escaped XML values
        Character AMP = new Character('&');
        Character GT = new Character('>');
        Character LT = new Character('<');
        Character DQ = new Character('\"');
        Character SQ = new Character('\'');

        int length = input.length();
        StringBuffer value = new StringBuffer();
        char c;

        // Each character is replaced at most once, so an '&' already in the input still becomes
        // "&amp;" and no output is escaped twice. For example, "a&b" gives "a&amp;b".
        for (int i=0; i<length;i++)
        {
            c = input.charAt(i);
            // Each character matches at most one branch, so the order of these tests does not
            // change the result.
            if (c == SQ.charValue())
                value.append("&apos;");
            else if (c == DQ.charValue())
                value.append("&quot;");
            else if (c == LT.charValue())
                value.append("&lt;");
            else if (c == GT.charValue())
                value.append("&gt;");
            else if (c == AMP.charValue())
                value.append("&amp;");
            else
                value.append(c);
        }

        return value.toString();
    }

}
