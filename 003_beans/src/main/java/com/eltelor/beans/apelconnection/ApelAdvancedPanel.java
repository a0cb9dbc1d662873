/*
 * A Swing dialog panel for editing a connection's instance or database name, port and, optionally,
 * its JDBC driver, all held in a string-keyed map. A constructor sets the mode flag and the
 * starting driver, then initialize builds the grid, fills the fields from the map or from
 * per-database defaults, and attaches one shared listener. Changing the driver refills the fields.
 * OK writes the fields back into the same map and finishes the panel, while Cancel finishes it
 * without writing anything.
 */
package com.eltelor.beans.apelconnection;

import com.eltelor.common.sql.SQL;
import com.eltelor.common.sql.SupportedJDBCDriver;

import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

public class ApelAdvancedPanel extends com.eltelor.beans.apelpanel.ApelPanel {
	private javax.swing.JLabel dbDriverLbl = null;
	private javax.swing.JLabel label1 = null;
	private javax.swing.JLabel label2 = null;
	private javax.swing.JLabel label3 = null;
	private javax.swing.JComboBox dbDriverCbo = null;
	private javax.swing.JTextField textField1 = null;
	private javax.swing.JTextField textField2 = null;
	private javax.swing.JTextField textField3 = null;
	private javax.swing.JButton okBtn = null;
	private javax.swing.JButton cancelBtn = null;
	/**
	 * Single handler object shared by the combo box and both buttons; it routes each event by
	 * comparing its source.
	 */
	IvjEventHandler eventHandler = new IvjEventHandler();

	private String defaultDriver = null;
	private boolean showSupportedDrivers = false;
	
	/**
	 * The map that the fields are read from and that OK writes into; empty unless the map
	 * constructor replaces it with the caller's own map.
	 */
	private Map advancedValueMap = new java.util.HashMap();

public ApelAdvancedPanel() {
	super();
	initialize();
}
/**
 * The second argument is not used; only the flag affects the panel.
 */
public ApelAdvancedPanel( boolean bVal, Object pFakeOutSignatureDifference ) {
	super();
	showSupportedDrivers = bVal;
	initialize();
}
/**
 * A null driver name keeps the field's null, so initialize selects the first supported driver.
 */
public ApelAdvancedPanel( boolean bVal, Object pFakeOutSignatureDifference, String defaultDriver ) {
	super();
	showSupportedDrivers = bVal;
	if ( defaultDriver != null ) {
		this.defaultDriver = defaultDriver;
	}
	initialize();
}
/**
 * The caller's map is kept by reference, so OK writes its keys straight into that map; its driver
 * entry also picks the starting combo selection.
 */
public ApelAdvancedPanel(boolean showSupportedDrivers, java.util.Map advancedValueMap) {
	super();
	this.showSupportedDrivers = showSupportedDrivers;
	this.advancedValueMap = advancedValueMap;
	this.defaultDriver = (String)advancedValueMap.get("Database/Driver");
	initialize();
}
/**
 * Builds the layout in a fixed order: combo items and selection first, then all fields, then
 * defaults, and only then the listeners, so the selections made here do not trigger
 * setLabelsAndDefaults early.
 */
private void initialize() {
	try {
		setName("ApelAdvancedPanel");
		setLayout(new java.awt.GridBagLayout());
		setSize(366, 151);
		setTitle("Advanced Setup");

		if ( showSupportedDrivers ) {
			com.eltelor.common.sql.SupportedJDBCDriver[] pDrivers = SQL.getSupportedDrivers();
			Object toSelect = null;
			// When several drivers match defaultDriver, the last match wins because each match
			// overwrites toSelect.
			for ( int x = 0; ( x < pDrivers.length ); x++ ) {
				com.eltelor.common.sql.SupportedJDBCDriver pDriver = pDrivers[x];
				DriverItem pDriverItem = new DriverItem( pDriver );
				getDbDriverCbo().addItem( pDriverItem );
				if (( pDriver.getJDBCDriver().equals( defaultDriver )) ) {
					toSelect = pDriverItem;
				}
			}
			// A missing or unmatched default falls back to the first driver; with no drivers the
			// combo stays empty.
			if (( toSelect == null ) && ( pDrivers.length > 0 )) {
				toSelect = getDbDriverCbo().getItemAt( 0 );
			}
			if ( toSelect != null ) {
				getDbDriverCbo().setSelectedItem( toSelect );
			}
			add(getDbDriverLbl(), new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(12, 12, 6, 6), 0, 0));
			add(getDbDriverCbo(), new java.awt.GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
					java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(12, 6, 6, 12), 0, 0));
		}
		// Without the driver row, this row is the top row and gets the same 12-pixel top inset the
		// driver row would have had.
		add(getLabel1(), new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.NONE, showSupportedDrivers ? new java.awt.Insets(6, 12, 6, 6) : new java.awt.Insets(12, 12, 6, 6), 0, 0));
		add(getTextField1(), new java.awt.GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
				java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.HORIZONTAL, showSupportedDrivers ? new java.awt.Insets(6, 6, 6, 12) : new java.awt.Insets(12, 6, 6, 12), 0, 0));
		add(getLabel2(), new java.awt.GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(6, 12, 6, 6), 0, 0));
		add(getTextField2(), new java.awt.GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
				java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(6, 6, 6, 12), 0, 0));
		// The buttons sit on grid row 4, and row 3 has nothing in it. OK spans columns 0 to 1 and
		// Cancel takes column 2, below the fields that span columns 1 to 2.
		add(getOkBtn(), new java.awt.GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.NONE, new java.awt.Insets(7, 108, 9, 2), 34, 2));
		add(getCancelBtn(), new java.awt.GridBagConstraints(2, 4, 1, 1, 1.0, 0.0,
				java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.NONE, new java.awt.Insets(7, 3, 9, 12), 12, 2));

		// If this throws for an unknown database type, the catch below skips initConnections, and
		// the panel then has no listeners.
		setLabelsAndDefaults();
		
		initConnections();
	} catch (java.lang.Throwable ex) {
		handleException(ex);
	}
}
/**
 * Return the dbDriverLbl property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getDbDriverLbl() {
	// Lazy getter: the component is created on the first call, and later calls return that same
	// instance.
	if (dbDriverLbl == null) {
		try {
			dbDriverLbl = new javax.swing.JLabel();
			dbDriverLbl.setName("dbDriverLbl");
			dbDriverLbl.setText("Database / Driver:");
		} catch (java.lang.Throwable ex) {
			handleException(ex);
		}
	}
	return dbDriverLbl;
}
/**
 * Return the dbDriverCbo property value.
 * @return javax.swing.JComboBox
 */
private javax.swing.JComboBox getDbDriverCbo() {
	if (dbDriverCbo == null) {
		try {
			dbDriverCbo = new javax.swing.JComboBox();
			dbDriverCbo.setName("dbDriverCbo");
		} catch (java.lang.Throwable ex) {
			handleException(ex);
		}
	}
	return dbDriverCbo;
}
/**
 * Return the label1 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getLabel1() {
	if (label1 == null) {
		try {
			label1 = new javax.swing.JLabel();
			label1.setName("label1");
			// The "test" text is only a placeholder until setLabelsAndDefaults sets the real
			// label.
			label1.setText("test");
		} catch (java.lang.Throwable ex) {
			handleException(ex);
		}
	}
	return label1;
}
/**
 * Return the textField1 property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getTextField1() {
	if (textField1 == null) {
		try {
			textField1 = new javax.swing.JTextField();
			textField1.setName("textField1");
			//Remove the enter keystroke from the keymap to allow the button to click on the enter key
			KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			Keymap map = textField1.getKeymap();
			map.removeKeyStrokeBinding(enter);

		} catch (java.lang.Throwable ex) {
			handleException(ex);
		}
	}
	return textField1;
}
/**
 * Return the label2 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getLabel2() {
	if (label2 == null) {
		try {
			label2 = new javax.swing.JLabel();
			label2.setName("label2");
			label2.setText("test");
		} catch (java.lang.Throwable ex) {
			handleException(ex);
		}
	}
	return label2;
}
/**
 * Return the textField2 property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getTextField2() {
	if (textField2 == null) {
		try {
			textField2 = new javax.swing.JTextField();
			textField2.setName("textField2");
			//Remove the enter keystroke from the keymap to allow the button to click on the enter key
			KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			Keymap map = textField1.getKeymap();
			map.removeKeyStrokeBinding(enter);

		} catch (java.lang.Throwable ex) {
			handleException(ex);
		}
	}
	return textField2;
}
/**
 * Return the okBtn property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getOkBtn() {
	if (okBtn == null) {
		try {
			okBtn = new javax.swing.JButton();
			okBtn.setName("okBtn");
			okBtn.setText("OK");
		} catch (java.lang.Throwable ex) {
			handleException(ex);
		}
	}
	return okBtn;
}
/**
 * Return the cancelBtn property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getCancelBtn() {
	if (cancelBtn == null) {
		try {
			cancelBtn = new javax.swing.JButton();
			cancelBtn.setName("cancelBtn");
			cancelBtn.setText("Cancel");
		} catch (java.lang.Throwable ex) {
			handleException(ex);
		}
	}
	return cancelBtn;
}
/**
 * Returns the OK button to whoever asks for this panel's default button.
 */
public javax.swing.JButton getDefaultButton() {
	return getOkBtn();
}
/*
 * This method is used for automatic port/SID setting feature based on selected database
 */
void setLabelsAndDefaults(){

	// Begins with the map's saved values; they stay in use unless the selected driver differs from
	// the map's saved driver.
	String port = (String)advancedValueMap.get("Port");
	String database = (String)advancedValueMap.get("Instance");
	String databaseNameLabel = "Instance:";
	
	if (showSupportedDrivers){
		DriverItem pDriverItem = (DriverItem)getDbDriverCbo().getSelectedItem();
		// The type defaults are applied only when a driver is selected and its class name differs
		// from the saved "Database/Driver" entry. When no driver is saved, as with an empty map,
		// any selected driver counts as different.
		if( pDriverItem != null && !(pDriverItem.getDriver().getJDBCDriver().equals(advancedValueMap.get("Database/Driver"))) ){
			String dbType = pDriverItem.getDriver().getDbType();
			if ("oracle".equals(dbType)){
				port = "1521";
				database = "ORCL";
			} else if ("sql2k".equals(dbType)){
				// Example: choosing a driver of type "sql2k" gives the label "Database:", port
				// 1433 and an empty name field, replacing whatever was typed before.
				databaseNameLabel = "Database:";
				port = "1433";
				database = "";
			} else if ("cache".equals(dbType)){
				databaseNameLabel = "Namespace:";
				port = "1972";
				database = "";
			} else if ("db2".equals(dbType)){
				databaseNameLabel = "Database:";
				port = "50000";
				database = "";
			} else if ("mysql".equals(dbType)){
				databaseNameLabel = "Database:";
				port = "3306";
				database = "";
			} else {
				// An unrecognised type stops here before any field is updated. The exception is
				// caught and logged by initialize or by the combo event handler.
				throw new UnsupportedOperationException(dbType + " database is not supported.");
			}
		}
	} 
	getLabel2().setText("Port:");
	// A missing value falls back to 1521 and ORCL. A default-constructed panel with an empty map
	// therefore shows "Instance:", ORCL and 1521.
	getTextField2().setText(port==null?"1521":port);
	getLabel1().setText( databaseNameLabel );
	getTextField1().setText(database==null?"ORCL":database);
}			
	
/**
 * Returns the live map rather than a copy, so after OK it holds the edited values.
 */
public java.util.Map getValueMap(){
	return advancedValueMap;
}
private void initConnections() throws java.lang.Exception {
	getCancelBtn().addActionListener(eventHandler);
	getOkBtn().addActionListener(eventHandler);
	getDbDriverCbo().addItemListener(eventHandler);
}
/**
 * This class handles all of the events for this screen
 */
class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.ItemListener {
	/**
	 * Only combo box events reach this method, and only those lead on to the driver handler.
	 */
	public void itemStateChanged(java.awt.event.ItemEvent e) {
		if (e.getSource() == ApelAdvancedPanel.this.getDbDriverCbo())
			handleDbDriverCboItemStateCh(e);
	}
	public void actionPerformed(java.awt.event.ActionEvent e) {
		if (e.getSource() == ApelAdvancedPanel.this.getOkBtn())
			handleOkBtnAction(e);
		if (e.getSource() == ApelAdvancedPanel.this.getCancelBtn())
			handleCanelBtnAction(e);
	}
}
/**
 * Keeps exceptions thrown by the driver change from reaching the event thread; they are logged.
 */
private void handleDbDriverCboItemStateCh(java.awt.event.ItemEvent e) {
	try {
		driver_ItemStateChanged(e);
	} catch (java.lang.Throwable ex) {
		handleException(ex);
	}
}
private void handleOkBtnAction(java.awt.event.ActionEvent e) {
	try {
		okBtn_ActionPerformed(e);
	} catch (java.lang.Throwable ex) {
		handleException(ex);
	}
}
private void handleCanelBtnAction(java.awt.event.ActionEvent e) {
	try {
		// Cancel passes 1 to panelComplete instead of the OK code that okBtn_ActionPerformed
		// sends, and leaves the map as it was.
		this.panelComplete( 1 );
	} catch (java.lang.Throwable ex) {
		handleException(ex);
	}
}
private void handleException(Throwable exception) {
	com.eltelor.common.log4j.Categories.uiView().error( "Exception in ApelAdvancedPAnel.java", exception );
}
/**
 * Method to handle events for the dbDriverCbo
 */
public void driver_ItemStateChanged(java.awt.event.ItemEvent itemEvent) {
	// A JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new one,
	// so filtering here refreshes the fields once per change.
	if ( itemEvent.getStateChange() == java.awt.event.ItemEvent.SELECTED ) {
		setLabelsAndDefaults();
	}
}
/**
 * This method is called when the ok button is pressed
 */
public void okBtn_ActionPerformed(java.awt.event.ActionEvent actionEvent) {
	
	// The same name field text is stored under both "Instance" and "Database", so either key can
	// be read later.
	advancedValueMap.put("Instance", getTextField1().getText());
	advancedValueMap.put("Database", getTextField1().getText());
	advancedValueMap.put("Port", getTextField2().getText());
	// The driver key is written only in driver mode and only when an item is selected; otherwise
	// any existing entry is left unchanged.
	if ( showSupportedDrivers ) {
		DriverItem pDriverItem = (DriverItem)getDbDriverCbo().getSelectedItem();
		if ( pDriverItem != null ) {
			advancedValueMap.put("Database/Driver", pDriverItem.getDriver().getJDBCDriver());
		}
	}
	this.panelComplete( JOptionPane.OK_OPTION );
}

/**
 * Wraps a driver so the combo box shows its display name, since JComboBox renders each item
 * through toString.
 */
private static class DriverItem {
	SupportedJDBCDriver driver = null;
	public DriverItem( SupportedJDBCDriver pDriver ) {
		driver = pDriver;
	}
	public SupportedJDBCDriver getDriver() {
		return driver;
	}
	public String toString() {
		return driver.getDisplayName();
	}
}

	/**
	 * Stand-alone launcher that shows a default panel, with no driver row, in a frame that exits
	 * the JVM when closed.
	 */
	public static void main(String args[]) {
		try {
			/* Create a frame in which to put the bean */
			JFrame pFrame = new JFrame();
			
			/* Set the content pane to the bean */
			ApelAdvancedPanel pPanel = new ApelAdvancedPanel();
			pFrame.setContentPane(pPanel);
			pFrame.setSize(pPanel.getSize());
			
			/* Create an anonymous inner class to handle the windowClosing event */
			pFrame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
			pFrame.show();
			/* Open the frame */
			java.awt.Insets insets = pFrame.getInsets();
			// The frame's insets are only known once it is shown, so the frame is enlarged
			// afterwards to keep the whole panel area visible.
			pFrame.setSize(
				pFrame.getWidth() + insets.left + insets.right,
				pFrame.getHeight() + insets.top + insets.bottom);
			pFrame.setVisible(true);
		} catch (Throwable ex) {
			com.eltelor.common.log4j.Categories.uiView().error( "Exception in ApelAdvancedPanel.java", ex );
		}
	}
	
	
}
