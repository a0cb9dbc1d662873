/*
 * Builds a dialog panel for advanced connection settings: an optional driver combo box, a field
 * whose label reads instance, database or namespace, a port field, and OK and Cancel buttons. Each
 * constructor sets the driver flag, default driver or value map, then calls initialize, which
 * fills the combo when drivers are shown, lays out the components, runs setLabelsAndDefaults and
 * only then attaches listeners. One inner handler routes combo and button events to wrapper
 * methods that log any Throwable. OK writes the field text into the value map returned by
 * getValueMap and calls panelComplete(0), while Cancel calls panelComplete(1) and leaves the map
 * as it was.
 */
package com.eltelor.beans.dts.connect;

import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.sql.SupportedJDBCDriver;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * AdvancedPanel implements the Advanced Connection Panel dialog.
 */


public class AdvancedPanel extends ApelPanel
{
        /*
         * Resource Bundle
         */
        private static ResourceBundle resourceBundle =
                ResourceBundle.getBundle("dtseditor");

        /*
         * User Interface Strings
         */
        private static final String ADVANCED_TITLE = resourceBundle.getString("Connect.Advanced.Title");
        private static final String PORT_TEXT = 		resourceBundle.getString("Connect.Port");
        private static final String DRIVER_TEXT = 		resourceBundle.getString("Connect.Driver");
        private static final String INSTANCE_TEXT = 	resourceBundle.getString("Connect.Instance");
        private static final String DATABASE_TEXT = 	resourceBundle.getString("Connect.Database");
        private static final String NAMESPACE_TEXT = 	resourceBundle.getString("Connect.Namespace");
        private static final String NO_SUPPORT_ERROR = resourceBundle.getString("Connect.Error.NoSupport");
        
        // Used to pick up strings that have already been internationalized. 
		private static final String OK_TEXT = 			resourceBundle.getString("Common.Button.OK");
		private static final String CANCEL_TEXT = 		resourceBundle.getString("Common.Button.Cancel");

	private javax.swing.JLabel dbDriverLbl = null;
	private javax.swing.JLabel ivjlabel1 = null;
	private javax.swing.JLabel ivjlabel2 = null;
	private javax.swing.JLabel ivjlabel3 = null;
	private javax.swing.JComboBox dbDriverCbo = null;
	private javax.swing.JTextField ivjtextField1 = null;
	private javax.swing.JTextField ivjtextField2 = null;
	private javax.swing.JTextField ivjtextField3 = null;
	private javax.swing.JButton okBtn = null;
	private javax.swing.JButton cancelBtn = null;

	/**
	 * One handler instance serves the combo box and both buttons; initConnections registers it on
	 * all three.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	/**
	 * JDBC driver class name to preselect in the combo; while it stays null no driver matches, so
	 * the first driver listed is selected.
	 */
	private String defaultDriver = null;
	/**
	 * False unless a constructor passes true; it decides whether the combo is filled and laid out,
	 * the insets of row 1, the label and default logic, and whether OK records a driver.
	 */
	private boolean showSupportedDrivers = false;
	
	// input / output values for the panel
	private Map <String, String> advancedValueMap = new HashMap<String, String>();




	
class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.ItemListener
{
	public void itemStateChanged(java.awt.event.ItemEvent e)
	{
		// Sources are compared by identity against the cached components, so the lazy getters must
		// hand back the same instances that were registered.
		if (e.getSource() == AdvancedPanel.this.getDbDriverCbo())
		{
			handleDbDriverCboItemStateCh(e);
		}
	};

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		if (e.getSource() == AdvancedPanel.this.getOkBtn())
		{
			handleOkBtnAction(e);
		}
		if (e.getSource() == AdvancedPanel.this.getCancelBtn())
		{
			handleCanelBtnAction(e);
		}
	}
};



public AdvancedPanel()
{
	super();
	initialize();
}



/**
 * Initializes connections
 *
 * @exception java.lang.Exception 
 */
private void initConnections() throws java.lang.Exception
{
	// Called last in initialize, so the addItem and setSelectedItem calls made while filling the
	// combo happen before the item listener exists and do not rerun setLabelsAndDefaults.
	getCancelBtn().addActionListener(ivjEventHandler);
	getOkBtn().addActionListener(ivjEventHandler);
	getDbDriverCbo().addItemListener(ivjEventHandler);
}



private void initialize()
{
	// An exception from any step, including the UnsupportedOperationException that
	// setLabelsAndDefaults raises for a database type it has no case for, is logged and ends
	// initialization at that step.
	try
	{
		setName("ApelAdvancedPanel");
		setLayout(new java.awt.GridBagLayout());
		setSize(366, 151);
		setTitle(ADVANCED_TITLE);
	
		if (showSupportedDrivers)
		{
			Object selectedItem = null;
			// If several drivers match defaultDriver the last one wins; with no match the first
			// item is chosen, and an empty driver array leaves the combo with no selection.
			SupportedJDBCDriver[] pDrivers = SQL.getSupportedDrivers();
			for (int i = 0; i < pDrivers.length; i++) 
			{
				SupportedJDBCDriver pDriver = pDrivers[i];
				DriverItem item = new DriverItem(pDriver);
				getDbDriverCbo().addItem(item);
				if (pDriver.getJDBCDriver().equals(defaultDriver))
				{
					selectedItem = item;
				}
			}
			if (selectedItem == null && pDrivers.length > 0)
			{
				selectedItem = getDbDriverCbo().getItemAt(0);
			}
			if (selectedItem != null)
			{
				getDbDriverCbo().setSelectedItem(selectedItem);
			}

			add(getDbDriverLbl(), new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.LINE_END, java.awt.GridBagConstraints.NONE, new java.awt.Insets(12, 12, 6, 6), 0, 0));
			add(getDbDriverCbo(), new java.awt.GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, java.awt.GridBagConstraints.LINE_END, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(12, 6, 6, 12), 0, 0));
		}
		// The top inset is 12 when the driver row is absent, so whichever row comes first keeps
		// the outer margin; otherwise it is 6, like the rows between.
		add(getLabel1(), new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.LINE_END, java.awt.GridBagConstraints.NONE, showSupportedDrivers ? new java.awt.Insets(6, 12, 6, 6) : new java.awt.Insets(12, 12, 6, 6), 0, 0));
		add(getTextField1(), new java.awt.GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, java.awt.GridBagConstraints.LINE_END, java.awt.GridBagConstraints.HORIZONTAL, showSupportedDrivers ? new java.awt.Insets(6, 6, 6, 12) : new java.awt.Insets(12, 6, 6, 12), 0, 0));
		add(getLabel2(), new java.awt.GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.LINE_END, java.awt.GridBagConstraints.NONE, new java.awt.Insets(6, 12, 6, 6), 0, 0));
		add(getTextField2(), new java.awt.GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, java.awt.GridBagConstraints.LINE_END, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(6, 6, 6, 12), 0, 0));
		// Buttons sit on grid row 4, with no row 3 added; OK spans columns 0 and 1 with a left
		// inset of 108, which pushes it toward Cancel in column 2.
		add(getOkBtn(), new java.awt.GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.NONE, new java.awt.Insets(7, 108, 9, 2), 34, 2));
		add(getCancelBtn(), new java.awt.GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.NONE, new java.awt.Insets(7, 3, 9, 12), 12, 2));
		
		setLabelsAndDefaults();

		initConnections();
	}
	catch (Throwable ivjExc)
	{
		handleException(ivjExc);
	}
}



/**
 * Like the other getters, this creates its component on first call and caches it; if creation
 * fails the error is logged and null is returned.
 */
private JLabel getDbDriverLbl() {
	if (dbDriverLbl == null) {
		try {
			dbDriverLbl = new javax.swing.JLabel();
			dbDriverLbl.setName("dbDriverLbl");
			dbDriverLbl.setText(DRIVER_TEXT + ":");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return dbDriverLbl;
}





private JComboBox getDbDriverCbo() {
	if (dbDriverCbo == null) {
		try {
			dbDriverCbo = new JComboBox<Object>();
			dbDriverCbo.setName("dbDriverCbo");
			
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return dbDriverCbo;
}






private javax.swing.JLabel getLabel1()
{
	if (ivjlabel1 == null) {
		try {
			ivjlabel1 = new javax.swing.JLabel();
			ivjlabel1.setName("label1");
			// Placeholder text that setLabelsAndDefaults replaces during initialize.
			ivjlabel1.setText("test");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjlabel1;
}






private javax.swing.JTextField getTextField1()
{
	if (ivjtextField1 == null) {
		try {
			ivjtextField1 = new javax.swing.JTextField();
			ivjtextField1.setName("textField1");
			
			// Removes the plain Enter keystroke from the keymap this field reports;
			// getDefaultButton offers OK as the panel's default button.
			KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0); 
			Keymap map = ivjtextField1.getKeymap(); 
			map.removeKeyStrokeBinding(enter);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjtextField1;
}




private javax.swing.JLabel getLabel2()
{
	if (ivjlabel2 == null) {
		try {
			ivjlabel2 = new javax.swing.JLabel();
			ivjlabel2.setName("label2");
			ivjlabel2.setText("test");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjlabel2;
}





private javax.swing.JTextField getTextField2()
{
	if (ivjtextField2 == null) {
		try {
			ivjtextField2 = new javax.swing.JTextField();
			ivjtextField2.setName("textField2");
			
			KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0); 
			Keymap map = ivjtextField1.getKeymap(); 
			map.removeKeyStrokeBinding(enter);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjtextField2;
}



private javax.swing.JButton getOkBtn()
{
	if (okBtn == null) {
		try {
			okBtn = new javax.swing.JButton();
			okBtn.setName("okBtn");
			okBtn.setText(OK_TEXT);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return okBtn;
}





private javax.swing.JButton getCancelBtn()
{
	if (cancelBtn == null) {
		try {
			cancelBtn = new javax.swing.JButton();
			cancelBtn.setName("cancelBtn");
			cancelBtn.setText(CANCEL_TEXT);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return cancelBtn;
}




/**
 * Returns the cached OK button, the same instance that carries the event handler.
 */
public JButton getDefaultButton()
{
	return getOkBtn();
}




// For the advanced panel, both values and labels differ by database type,
// so set them here.
void setLabelsAndDefaults()
{
	// Starts from the map's Port and Instance values; when drivers are shown the selected type
	// picks the label, and a driver differing from the map's Database/Driver value replaces both
	// values with per-type defaults, e.g. picking a MySQL driver gives label Database:, port 3306
	// and an empty instance.
	String port = advancedValueMap.get("Port");
	String instance = advancedValueMap.get("Instance");
	String instanceLabel = INSTANCE_TEXT + ":";
	if (showSupportedDrivers)
	{
		DriverItem item = (DriverItem)getDbDriverCbo().getSelectedItem();
		if (item != null)
		{
			String selectedType = item.getDriver().getDbType();
			if (SQL.SQL2K.equals(selectedType) || SQL.DB2.equals(selectedType) || SQL.MYSQL.equals(selectedType))
			{
				instanceLabel = DATABASE_TEXT + ":";
			}
			else if (SQL.CACHE.equals(selectedType))
			{
				instanceLabel = NAMESPACE_TEXT + ":";
			}
		}
		// A map with no Database/Driver entry yields null, which never equals a driver name, so
		// defaults are applied even on the first call during initialize.
		if (item != null && !item.getDriver().getJDBCDriver().equals(advancedValueMap.get("Database/Driver")))
		{
			// if we changed drivers, reset the values. 
			String dbType = item.getDriver().getDbType();
			if (SQL.ORACLE.equals(dbType))
			{
				port = "1521";
				instance = "ORCL";
			}
			else if (SQL.SQL2K.equals(dbType))
			{
				instanceLabel = DATABASE_TEXT + ":";
				port = "1433";
				instance = "";
			}
			else if (SQL.CACHE.equals(dbType))
			{
				instanceLabel = NAMESPACE_TEXT + ":";
				port = "1972";
				instance = "";
			}
			else if (SQL.DB2.equals(dbType))
			{
				instanceLabel = DATABASE_TEXT + ":";
				port = "50000";
				instance = "";
			}
			else if (SQL.MYSQL.equals(dbType))
			{
				instanceLabel = DATABASE_TEXT + ":";
				port = "3306";
				instance = "";
			}
			else 
			{
				// Reached only for a type outside the five cases; the exception propagates to
				// initialize or to the combo handler, which log it.
				throw new UnsupportedOperationException(MessageFormat.format(NO_SUPPORT_ERROR, dbType));
			}
		}
	}	
	getLabel2().setText(PORT_TEXT + ":");
	// Null values fall back to 1521 and ORCL; when drivers are hidden, any Port and Instance from
	// the map are shown unchanged under the instance label.
	getTextField2().setText((port == null) ? "1521" : port);
	getLabel1().setText(instanceLabel);
	getTextField1().setText((instance == null) ? "ORCL" : instance);
}




/**
 * Returns the map object itself rather than a copy, so the map passed to the constructor is the
 * one OK updates in place.
 */
public Map<String, String> getValueMap()
{
	return advancedValueMap; 
}




/**
 * Cancel completes the panel with code 1 and does not write the fields back into the map.
 */
private void handleCanelBtnAction(java.awt.event.ActionEvent actionEvent)
{
    try
    {
    	panelComplete(1);
    }
    catch (Throwable ivjExc)
    {
        handleException(ivjExc);
    }
}


private void handleDbDriverCboItemStateCh(java.awt.event.ItemEvent e)
{
    try
    {
    	driver_ItemStateChanged(e);
    }
    catch (Throwable ivjExc)
    {
        handleException(ivjExc);
    }
}


private void handleOkBtnAction(java.awt.event.ActionEvent e)
{
    try
    {
    	okBtn_ActionPerformed(e);
    }
    catch (Throwable ivjExc)
    {
        handleException(ivjExc);
    }
}




private void handleException(Throwable exception)
{
   Categories.uiView().error("Exception in ApelAdvancedPAnel.java",
			   exception);
}


public void driver_ItemStateChanged(ItemEvent itemEvent) {
	// when the combo box changes selection, change labels etc. 
	if (itemEvent.getStateChange() == ItemEvent.SELECTED)
	{
		setLabelsAndDefaults();
	}
	return;
}




public void okBtn_ActionPerformed(ActionEvent actionEvent) {
	// The first field's text is stored under both Instance and Database, whichever label it
	// showed.
	advancedValueMap.put("Instance", getTextField1().getText());
	advancedValueMap.put("Database", getTextField1().getText());
	advancedValueMap.put("Port", getTextField2().getText());
	
	if (showSupportedDrivers)
	{
		DriverItem driverItem = (DriverItem)getDbDriverCbo().getSelectedItem();
		if (driverItem != null)
		{
			// setLabelsAndDefaults compares the selection with this entry, so later refreshes with
			// the same driver keep the entered port and instance instead of resetting them.
			advancedValueMap.put("Database/Driver", driverItem.getDriver().getJDBCDriver());
		}
	}
	
	// OK completes the panel with code 0 after the map has been updated.
	panelComplete(0);
}




/**
 * Optionally shows the list of supported drivers; the second argument is ignored.
 */
public AdvancedPanel(boolean withSupportedDrivers, Object unused)
{
	super();
	showSupportedDrivers = withSupportedDrivers;
	initialize();
}




/**
 * Optionally shows the list of supported drivers and preselects the given driver.
 */
public AdvancedPanel(boolean withSupportedDrivers, Object unused, String defaultDriver)
{
	super();
	showSupportedDrivers = withSupportedDrivers;
	if (defaultDriver != null)
	{
		// A null argument leaves defaultDriver null, so the first listed driver is selected.
		this.defaultDriver = defaultDriver;
	}
	initialize();
}






/**
 * Initializes the panel from a map of connection values.
 */
public AdvancedPanel(boolean showSupportedDrivers, Map<String, String> values)
{
	super();
	this.showSupportedDrivers = showSupportedDrivers;  
	// The caller's map is kept by reference; its Port, Instance and Database/Driver entries feed
	// the first setLabelsAndDefaults call.
	this.advancedValueMap = values;
	// The driver stored under JDBCConnMgr.DBDRIVER in the map becomes the combo's preselected
	// driver.
	this.defaultDriver = values.get(JDBCConnMgr.DBDRIVER);
	initialize();
}


/**
 * Wraps a supported driver so the combo shows its display name through toString while
 * setLabelsAndDefaults and OK can still reach the driver's type and JDBC class name.
 */
private static class DriverItem
{
	SupportedJDBCDriver driver = null; 
	
	public DriverItem(SupportedJDBCDriver driver) {
		super();
		this.driver = driver;
	}
	
	public SupportedJDBCDriver getDriver()
	{
		return driver;
	}
	
	public String toString()
	{
		return driver.getDisplayName();
	}
}

}
