package com.eltelor.beans.apelconnection;

/**
 * One parameter of a connection (e.g. "Host") with its default value, as a connection
 * manager offers it to the connection dialog.
 */
public class ApelConnectionItem
{
	private String fLabel;
	private String fDefault;
	private boolean fPassword;

	/**
	 * @param label the parameter's name, shown as the field label
	 * @param defaultValue the value the field starts with
	 * @param password true if the value is a password and is not shown
	 */
	public ApelConnectionItem(String label, String defaultValue, boolean password)
	{
		fLabel = label;
		fDefault = defaultValue;
		fPassword = password;
	}

	public String getLabel()
	{
		return fLabel;
	}

	public String getDefault()
	{
		return fDefault;
	}

	public void setDefault(String defaultValue)
	{
		fDefault = defaultValue;
	}

	public boolean isPassword()
	{
		return fPassword;
	}
}
