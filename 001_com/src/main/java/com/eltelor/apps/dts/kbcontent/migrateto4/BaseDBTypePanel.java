/*
 * Lets the user pick one database type from a list by radio buttons. The constructor loads the
 * saved choice into connectionType, falls back to the first offered type when the saved one is not
 * offered, and then displays the panels. getContentPanel builds the buttons once with the current
 * choice preselected, and each click writes that button's type back into connectionType.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.sql.SQL;
import com.eltelor.common.sql.SupportedJDBCDriver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Base of the panels on which the user picks the type of a database: one radio button per
 * offered type. The choice is kept in connectionType; the saved choice of the property context
 * is selected first.
 */
abstract public class BaseDBTypePanel extends BaseDBPanel
{
	private List<String> types;

	public BaseDBTypePanel(String mess, String propertyContext, List<String> types)
	{
		message = mess;
		this.types = types;
		loadSavedProperties(propertyContext);
		// If the loaded type is not in this list, the first type is used, so types must hold at
		// least one entry or get(0) throws IndexOutOfBoundsException.
		if (!types.contains(connectionType))
		{
			connectionType = types.get(0);
		}
		displayPanels();
	}

	public JPanel getContentPanel()
	{
		// Built lazily on the first call; later calls return the same panel, so the preselected
		// button reflects connectionType only at build time.
		if (contentPanel == null)
		{
			contentPanel = new JPanel();
			contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
			contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 5));
			contentPanel.add(Box.createVerticalGlue());
			contentPanel.add(new JLabel(message));
			contentPanel.add(new JLabel(" "));
			ButtonGroup group = new ButtonGroup();
			for (final String type : types)
			{
				// Each listener captures its own final loop variable, so a click stores exactly
				// that button's type; the ButtonGroup keeps one button selected.
				JRadioButton button = new JRadioButton(getDisplayName(type), type.equals(connectionType));
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e)
					{
						connectionType = type;
					}
				});
				group.add(button);
				contentPanel.add(button);
			}
			contentPanel.add(Box.createVerticalGlue());
		}
		return contentPanel;
	}

	/**
	 * Looks the type up among the supported JDBC drivers by database type and shows that driver's
	 * display name; a type no driver matches is shown as its raw string.
	 */
	private static String getDisplayName(String type)
	{
		for (SupportedJDBCDriver driver : SQL.getSupportedDrivers())
		{
			if (driver.getDbType().equals(type))
			{
				return driver.getDisplayName();
			}
		}
		return type;
	}
}
