/*
 * Builds one row of label and field for each item of a connection manager and turns the edited
 * values into a call to that manager. Visible items are kept as two parallel lists of labels and
 * fields. Items moved to the advanced panel are kept in a map from label to default value. On
 * Connect the map is copied, the field texts are laid over it by label, and the result goes to the
 * manager with the two check box states. The advanced flag is read only while the rows are built,
 * so it has to be set before the manager.
 */
package com.eltelor.beans.apelconnection;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The connection dialog panel: a field for each parameter of its connection manager,
 * "Use as defaults" and "Connect automatically" check boxes, and Connect / Cancel.
 * Connect asks the manager to connect and completes the panel with 0 on success;
 * Cancel completes it with 1. With <code>setShowDatabasesInAdvanced(true)</code> the
 * database, instance, port and driver parameters are edited in an
 * <code>ApelAdvancedPanel</code> opened by the Advanced button.
 */
public class ApelConnection extends ApelPanel implements ActionListener
{
	/** labels of the parameters edited in the advanced panel */
	private static final List<String> ADVANCED_ITEMS = Arrays.asList("Database", "Instance", "Port", "Database/Driver");

	/**
	 * Null until setConnMgr is called.
	 */
	private ApelConnectionMgr fConnMgr;
	private boolean fShowDatabasesInAdvanced = false;
	/**
	 * Parallel to fFields: the label at index i is the map key for the text of field i.
	 */
	private Vector<String> fLabels = new Vector<String>();
	private Vector<JTextField> fFields = new Vector<JTextField>();
	/**
	 * Defaults of the items that are not shown as fields; the advanced panel is opened over this
	 * same map, and connect starts from it.
	 */
	private Map fAdvancedValues = new HashMap();
	private JPanel fFieldPanel = new JPanel(new GridBagLayout());
	private JCheckBox fUseAsDefaults = new JCheckBox("Use as defaults");
	private JCheckBox fAlwaysConnect = new JCheckBox("Connect automatically at start");
	private JButton fConnect = new JButton("Connect");
	private JButton fCancel = new JButton("Cancel");
	private JButton fAdvanced = new JButton("Advanced...");

	public ApelConnection()
	{
		super(new GridBagLayout());
		setTitle("Connect");
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(fAdvanced);
		buttons.add(fConnect);
		buttons.add(fCancel);
		// Hidden until setConnMgr finds the advanced flag set.
		fAdvanced.setVisible(false);
		fConnect.addActionListener(this);
		fCancel.addActionListener(this);
		fAdvanced.addActionListener(this);
		// Four rows: the fields take the spare width and height, the check boxes sit on the left,
		// and the buttons sit on the right.
		add(fFieldPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 6, 12), 0, 0));
		add(fUseAsDefaults, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 12), 0, 0));
		add(fAlwaysConnect, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 12), 0, 0));
		add(buttons, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		setDefaultButton(fConnect);
	}

	/**
	 * Sets the manager and shows a field for each of its parameters.
	 */
	public void setConnMgr(ApelConnectionMgr mgr)
	{
		fConnMgr = mgr;
		// Everything built for a previous manager is dropped first, so switching managers leaves
		// no stale rows or advanced values.
		fFieldPanel.removeAll();
		fLabels.clear();
		fFields.clear();
		fAdvancedValues.clear();
		// A null manager leaves an empty panel; the button visibility and the check boxes keep
		// their previous state.
		if (mgr == null)
		{
			return;
		}
		ApelConnectionItem[] items = mgr.getConnectionItems();
		int row = 0;
		for (int i = 0; i < items.length; i++)
		{
			ApelConnectionItem item = items[i];
			// A skipped item uses no row, so row counts only the fields actually shown.
			if (item == null)
			{
				continue;
			}
			// With the flag set and items Host, Port and Database, Host goes to row 0 while Port
			// and Database go only into the map.
			if (fShowDatabasesInAdvanced && ADVANCED_ITEMS.contains(item.getLabel()))
			{
				// An item without a default does not enter the map, so connect sends no value for
				// it unless the advanced panel adds one.
				if (item.getDefault() != null)
				{
					fAdvancedValues.put(item.getLabel(), item.getDefault());
				}
				continue;
			}
			JLabel label = new JLabel(createPrompt(item.getLabel()));
			// The text of a password field is still read by getText in connect.
			JTextField field = item.isPassword() ? new JPasswordField(20) : new JTextField(20);
			field.setText(item.getDefault());
			label.setLabelFor(field);
			fLabels.addElement(item.getLabel());
			fFields.addElement(field);
			fFieldPanel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 0, 3, 6), 0, 0));
			fFieldPanel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0), 0, 0));
			row++;
		}
		// Visible only in advanced mode, and only as of this call.
		fAdvanced.setVisible(fShowDatabasesInAdvanced);
		fUseAsDefaults.setSelected(mgr.getUseAsDefaults());
		fAlwaysConnect.setSelected(mgr.getAlwaysConnect());
		revalidate();
	}

	/**
	 * @param show true to edit the database parameters in the advanced panel
	 */
	public void setShowDatabasesInAdvanced(boolean show)
	{
		// Has no effect on the rows already built; setConnMgr has to be called again afterwards.
		fShowDatabasesInAdvanced = show;
	}

	public void hideAlwaysConnectCheck()
	{
		fAlwaysConnect.setVisible(false);
	}

	/**
	 * @return the connection made by Connect, or null
	 */
	public ServerConnection getServerConnection()
	{
		return fConnMgr == null ? null : fConnMgr.getServerConnection();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == fConnect)
		{
			connect();
		}
		else if (e.getSource() == fCancel)
		{
			// 1 tells the caller that no connection was made.
			panelComplete(1);
		}
		else if (e.getSource() == fAdvanced)
		{
			// A new advanced panel over the same map each time it is opened.
			ApelAdvancedPanel advanced = new ApelAdvancedPanel(true, fAdvancedValues);
			new ApelDlg(advanced, this).showApelDlg();
		}
	}

	private void connect()
	{
		// A copy, so field texts do not overwrite the stored advanced values; a field with the
		// same label as a map entry wins.
		Map values = new HashMap(fAdvancedValues);
		for (int i = 0; i < fFields.size(); i++)
		{
			values.put(fLabels.elementAt(i), fFields.elementAt(i).getText());
		}
		ApelApp.setCursor(this, Cursor.WAIT_CURSOR);
		try
		{
			fConnMgr.performConnection(values, fAlwaysConnect.isSelected(), fUseAsDefaults.isSelected());
			// Reached only if the manager did not throw; on failure the error is shown and the
			// panel stays open for another try.
			panelComplete(0);
		}
		catch (Exception ex)
		{
			Categories.uiController().error("Connection failed", ex);
			ApelApp.showErrorMsg(ex.getMessage(), "Connection Failed", this);
		}
		finally
		{
			// Resets the cursor after both success and failure.
			ApelApp.setCursor(this, Cursor.DEFAULT_CURSOR);
		}
	}
}
