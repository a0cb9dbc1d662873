package com.eltelor.beans.apelconfig;

import com.eltelor.beans.properties.db.XMLPropertyHandler;
import com.eltelor.common.log4j.Categories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The settings of an application: named string properties kept in a settings file.
 * A file name ending in ".xml" is read and written as XML properties
 * (<code>XMLPropertyHandler</code>), any other as a plain properties file.
 * The connection settings are properties too: "connecttype" (0 JDBC, 1 socket, 2 file),
 * "jdbcHost", "jdbcPort", "socketHost", "socketPort", "username", "password",
 * "oracleInstance", "server_url", "authentication" and "autoCon".
 */
public class ApelConfig
{
	private Properties fProps = new Properties();
	private String fConfigName;
	private Class fAppClass;

	// -----------------------
	// -- settings file --
	// -----------------------

	public String getConfigName()
	{
		return fConfigName;
	}

	/**
	 * @param configName path of the settings file
	 */
	public void setConfigName(String configName)
	{
		fConfigName = configName;
	}

	public Class getAppClass()
	{
		return fAppClass;
	}

	/**
	 * @param appClass class whose resource of the config name is read when the settings
	 * file cannot be read (settings shipped in the application's jar)
	 */
	public void setAppClass(Class appClass)
	{
		fAppClass = appClass;
	}

	/**
	 * Replaces the properties with those of the settings file.
	 */
	public void loadProperties()
	{
		fProps = new Properties();
		mergeLoadProps();
	}

	/**
	 * Reads the settings file over the current properties: values of the file win, others
	 * stay. If the file cannot be read, the resource of that name beside the application
	 * class is read instead; if neither can be read the properties stay as they are.
	 */
	public void mergeLoadProps()
	{
		if (fConfigName == null)
		{
			return;
		}
		File file = new File(fConfigName);
		try
		{
			fProps.putAll(isXML() ? new XMLPropertyHandler(file).loadProperties() : loadPlain(file));
			return;
		}
		catch (IOException e)
		{
			Categories.system().warn("Unable to read settings file " + file.getAbsolutePath() + ": " + e.getMessage());
		}
		if (fAppClass != null)
		{
			InputStream in = fAppClass.getResourceAsStream(fConfigName);
			if (in != null)
			{
				try
				{
					Properties props = new Properties();
					if (isXML())
						props.loadFromXML(in);
					else
						props.load(in);
					fProps.putAll(props);
				}
				catch (IOException e)
				{
					Categories.system().warn("Unable to read settings resource " + fConfigName, e);
				}
				finally
				{
					close(in);
				}
			}
		}
	}

	/**
	 * Writes the properties to the settings file, creating its directory if needed.
	 */
	public void saveProperties() throws IOException
	{
		new File(fConfigName).getAbsoluteFile().getParentFile().mkdirs();
		if (isXML())
		{
			new XMLPropertyHandler(new File(fConfigName)).saveProperties(fConfigName, fProps);
			return;
		}
		OutputStream out = new FileOutputStream(fConfigName);
		try
		{
			fProps.store(out, null);
		}
		finally
		{
			out.close();
		}
	}

	private boolean isXML()
	{
		return fConfigName.toLowerCase().endsWith(".xml");
	}

	private static Properties loadPlain(File file) throws IOException
	{
		Properties props = new Properties();
		InputStream in = new FileInputStream(file);
		try
		{
			props.load(in);
		}
		finally
		{
			close(in);
		}
		return props;
	}

	private static void close(InputStream in)
	{
		try
		{
			in.close();
		}
		catch (IOException e)
		{
			Categories.system().warn("Unable to close settings", e);
		}
	}

	// ----------------
	// -- properties --
	// ----------------

	public String getProperty(String key)
	{
		return fProps.getProperty(key);
	}

	public String getProperty(String key, String defaultValue)
	{
		return fProps.getProperty(key, defaultValue);
	}

	/**
	 * "true" in any case is true; a missing property gives the default.
	 */
	public boolean getBooleanProperty(String key, boolean defaultValue)
	{
		String value = fProps.getProperty(key);
		return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
	}

	/**
	 * A missing or non-numeric property gives the default.
	 */
	public int getIntProperty(String key, int defaultValue)
	{
		String value = fProps.getProperty(key);
		if (value == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Sets the property; a null value removes it.
	 */
	public void storeProperty(String key, String value)
	{
		if (value == null)
			fProps.remove(key);
		else
			fProps.setProperty(key, value);
	}

	public Enumeration<String> propertyNames()
	{
		return Collections.enumeration(fProps.stringPropertyNames());
	}

	// -------------------------
	// -- connection settings --
	// -------------------------

	/**
	 * @return 0 JDBC, 1 socket, 2 file; 0 when not set
	 */
	public int getConnectionType()
	{
		return getIntProperty("connecttype", 0);
	}

	public void setConnectionType(int type)
	{
		storeProperty("connecttype", String.valueOf(type));
	}

	/**
	 * The server host of the current connection type: the socket host for socket
	 * connections, else the JDBC host.
	 */
	public String getHost()
	{
		return getProperty(getConnectionType() == 1 ? "socketHost" : "jdbcHost", "");
	}

	public void setHost(String host)
	{
		storeProperty(getConnectionType() == 1 ? "socketHost" : "jdbcHost", host);
	}

	/**
	 * The server port of the current connection type (see <code>getHost()</code>); 0 when not set.
	 */
	public int getPort()
	{
		return getIntProperty(getConnectionType() == 1 ? "socketPort" : "jdbcPort", 0);
	}

	public void setPort(int port)
	{
		storeProperty(getConnectionType() == 1 ? "socketPort" : "jdbcPort", String.valueOf(port));
	}

	public void setJdbcHost(String host)
	{
		storeProperty("jdbcHost", host);
	}

	public void setSocketHost(String host)
	{
		storeProperty("socketHost", host);
	}

	public void setSocketPort(int port)
	{
		storeProperty("socketPort", String.valueOf(port));
	}

	public String getUserName()
	{
		return getProperty("username", "");
	}

	public void setUserName(String userName)
	{
		storeProperty("username", userName);
	}

	public String getPassword()
	{
		return getProperty("password", "");
	}

	public void setPassword(String password)
	{
		storeProperty("password", password);
	}

	public String getOracleInstance()
	{
		return getProperty("oracleInstance", "");
	}

	public void setOracleInstance(String instance)
	{
		storeProperty("oracleInstance", instance);
	}

	/**
	 * @return the JDBC URL of the server, or null
	 */
	public String getServerURL()
	{
		return getProperty("server_url");
	}

	public void setServerURL(String url)
	{
		storeProperty("server_url", url);
	}

	/**
	 * @param authentication "true" when the socket server authenticates its users
	 */
	public void setAuthentication(String authentication)
	{
		storeProperty("authentication", authentication);
	}

	public boolean getAuthBoolean()
	{
		return getBooleanProperty("authentication", false);
	}

	public String getConnectedUser()
	{
		return getProperty("connectedUser");
	}

	/**
	 * @return true when the application connects at start with the stored values
	 */
	public boolean getAutomaticConnectUsingValues()
	{
		return getBooleanProperty("autoCon", false);
	}

	public void setAutomaticConnectUsingValues(boolean autoConnect)
	{
		storeProperty("autoCon", String.valueOf(autoConnect));
	}

	/**
	 * @return the splash image resource shown at start, or null
	 */
	public String getSplashImage()
	{
		return getProperty("splashImage");
	}
}
