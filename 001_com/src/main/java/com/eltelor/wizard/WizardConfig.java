package com.eltelor.wizard;

import com.eltelor.beans.apelconfig.ApelConfig;

import java.io.File;
import java.io.IOException;

/**
 * The saved settings of a wizard (its defWizardFileName): the last connection values and
 * the panels' own properties, kept as an ApelConfig settings file.
 */
public class WizardConfig
{
	private ApelConfig config = new ApelConfig();

	public WizardConfig(String fileName)
	{
		config.setConfigName(fileName);
	}

	/**
	 * Reads the settings file again.
	 * @return false if the file exists but cannot be read
	 */
	public boolean loadProperties()
	{
		File file = new File(config.getConfigName());
		if (file.exists() && !file.canRead())
			return false;
		config.loadProperties();
		return true;
	}

	public void saveProperties() throws IOException
	{
		config.saveProperties();
	}

	public String getProperty(String key)
	{
		return config.getProperty(key);
	}

	public String getProperty(String key, String defaultValue)
	{
		return config.getProperty(key, defaultValue);
	}

	public void storeProperty(String key, String value)
	{
		config.storeProperty(key, value);
	}

	public String getUserName()
	{
		return config.getUserName();
	}

	public void setUserName(String userName)
	{
		config.setUserName(userName);
	}

	public String getPassword()
	{
		return config.getPassword();
	}

	public void setPassword(String password)
	{
		config.setPassword(password);
	}

	public String getHost()
	{
		return config.getHost();
	}

	public void setHost(String host)
	{
		config.setHost(host);
	}

	public int getPort()
	{
		return config.getPort();
	}

	public void setPort(int port)
	{
		config.setPort(port);
	}

	public String getOracleInstance()
	{
		return config.getOracleInstance();
	}

	public void setOracleInstance(String instance)
	{
		config.setOracleInstance(instance);
	}
}
