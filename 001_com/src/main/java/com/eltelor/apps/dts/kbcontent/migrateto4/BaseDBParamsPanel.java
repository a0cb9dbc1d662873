package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.beans.dts.uielements.NumberOnlyTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.sql.SupportedJDBCDriver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Base of the panels on which the user enters the JDBC connection parameters of a database of
 * the given type. The values saved under the property context are shown first; Oracle takes an
 * instance, the other types a database name.
 */
abstract public class BaseDBParamsPanel extends BaseDBPanel
{
	private JTextField userTextField = new JTextField();
	private JPasswordField passwordTextField = new JPasswordField();
	private JTextField hostTextField = new JTextField();
	private JTextField portTextField = new NumberOnlyTextField(20);
	private JTextField instanceTextField = new JTextField();

	private ConnectionParams connParams;

	public BaseDBParamsPanel(String mess, String type, String propertyContext)
	{
		message = mess;
		connectionType = type;
		for (SupportedJDBCDriver d : SQL.getSupportedDrivers())
		{
			if (d.getDbType().equals(type))
			{
				jdbcDriverConfig = d;
			}
		}
		if (SQL.SQL2K.equals(type))
		{
			port = 1433;
		}
		if (SQL.MYSQL.equals(type))
		{
			port = 3306;
		}
		loadSavedProperties(propertyContext);
		displayPanels();
	}

	public JPanel getContentPanel()
	{
		if (contentPanel == null)
		{
			contentPanel = new JPanel();
			contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
			contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 5));
			contentPanel.add(Box.createVerticalGlue());
			JLabel title = new JLabel(message);
			title.setAlignmentX(LEFT_ALIGNMENT);
			contentPanel.add(title);
			contentPanel.add(new JLabel(" "));

			paramPanel = new JPanel(new GridBagLayout());
			paramPanel.setAlignmentX(LEFT_ALIGNMENT);
			boolean oracle = SQL.ORACLE.equals(connectionType);
			hostTextField.setText(host);
			portTextField.setText(String.valueOf(port));
			instanceTextField.setText(oracle ? instance : database);
			userTextField.setText(user);
			passwordTextField.setText(password);
			addRow(0, "Host:", hostTextField);
			addRow(1, "Port:", portTextField);
			addRow(2, oracle ? "Instance:" : "Database:", instanceTextField);
			addRow(3, "User:", userTextField);
			addRow(4, "Password:", passwordTextField);
			paramPanel.setMaximumSize(paramPanel.getPreferredSize());
			contentPanel.add(paramPanel);
			contentPanel.add(Box.createVerticalGlue());
		}
		return contentPanel;
	}

	private void addRow(int row, String label, JTextField field)
	{
		paramPanel.add(new JLabel(label, JTextField.TRAILING), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
			GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(5, 5, 5, 2), 0, 0));
		paramPanel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
			GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 5), 0, 0));
	}

	/**
	 * Reads the entered parameters into the fields and into the parameters getConnection uses.
	 * @param list the messages of missing or wrong values are added to it
	 * @return the parameters, or null if one is missing or wrong
	 */
	protected ConnectionParams getConnectionParams(List list)
	{
		connParams = null;
		user = userTextField.getText();
		password = new String(passwordTextField.getPassword());
		host = hostTextField.getText();
		String portString = portTextField.getText();
		if (SQL.ORACLE.equals(connectionType))
		{
			instance = instanceTextField.getText();
		}
		else
		{
			database = instanceTextField.getText();
		}
		if (user.equals(""))
		{
			list.add("User cannot be null!");
			return null;
		}
		if (host.equals(""))
		{
			list.add("Host cannot be null!");
			return null;
		}
		try
		{
			port = Integer.parseInt(portString);
		}
		catch (NumberFormatException nfe)
		{
			list.add("Port has to be a number!");
			return null;
		}
		String inst = SQL.ORACLE.equals(connectionType) ? instance : database;
		if (inst.equals(""))
		{
			list.add((SQL.ORACLE.equals(connectionType) ? "Instance" : "Database") + " cannot be null!");
			return null;
		}
		ConnectionParams params = new ConnectionParams();
		params.setType(connectionType);
		params.setUserName(user);
		params.setPassword(password);
		params.setHostName(host);
		params.setPort(portString);
		params.setInstance(inst);
		params.setJDBCDriver(jdbcDriverConfig.getJDBCDriver());
		params.setUrlTemplate(jdbcDriverConfig.getURLTemplate());
		connParams = params;
		return params;
	}

	/**
	 * Connects with the parameters last read by getConnectionParams.
	 * @return the connection, or null if the parameters were wrong or the connection failed
	 */
	protected Connection getConnection()
	{
		conn = null;
		if (connParams != null)
		{
			try
			{
				conn = SQL.getConnection(connParams);
			}
			catch (SQLException e)
			{
				Categories.dataDb().error("Cannot connect to " + connParams.getHostName(), e);
			}
		}
		return conn;
	}
}
