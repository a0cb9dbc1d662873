/*
 * Builds the wizard page body that collects database connection settings and turns them into a
 * ConnectionParams. The constructor stores the message and connection type, loads saved values
 * into the inherited fields, then calls displayPanels to lay out the view. getContentPanel and
 * getParamPanel each build their panel only once and reuse it. getParamPanel copies the inherited
 * values into the text fields while it lays out five label/field rows. getConnectionParams reads
 * the fields back into the inherited values and adds a message to the caller's list for the first
 * one that is missing or malformed.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.beans.dts.uielements.NumberOnlyTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.wizard.WizardPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

// This panel provides a base for all types of Connections.
// It is reused for each connection type by altering the message,
// connectionType and ConnectionParams, though these are saved
// to eliminate redundant entry of params.
abstract class BaseDtsServiceParamsPanel extends BaseDBPanel {

	// layout components.
	protected JLabel userLabel = new JLabel("User", JTextField.TRAILING);
	/**
	 * Field initializers run after the superclass constructor, so these fields take the inherited
	 * values as they are at that point; getParamPanel sets each text again when the grid is built.
	 */
	protected JTextField userTextField = new JTextField(user);
	protected JLabel passwordLabel = new JLabel("Password:", JTextField.TRAILING);
	protected JPasswordField passwordTextField = new JPasswordField(password);
	protected JLabel hostLabel = new JLabel("Host:", JTextField.TRAILING);
	protected JTextField hostTextField = new JTextField(host);
	protected JLabel portLabel = new JLabel("Port:", JTextField.TRAILING);
	/**
	 * The port field starts with no text; getParamPanel fills it from the inherited port value.
	 */
	protected JTextField portTextField = new NumberOnlyTextField(20);
	protected JLabel instanceLabel = new JLabel("Instance:", JTextField.TRAILING);
	protected JTextField instanceTextField = new JTextField(instance);
	protected JLabel driverLabel = new JLabel("Driver:", JTextField.TRAILING);
	protected JTextField driverTextField = new JTextField(driver);
	protected JLabel namespaceLabel = new JLabel("Cache Namespace:", JTextField.TRAILING);
	protected JTextField namespaceTextField = new JTextField(namespace);

	// constructor
	public BaseDtsServiceParamsPanel(String mess, String type, String propertyContext){
		message = mess;
		connectionType = type;
		// this loads saved values into view fields
		loadSavedProperties(propertyContext);
		displayPanels();
	}

	//implement init to do nothing
	public void display() {
	}

    /**
     * getContentPanel is used to return the actual panel object contained in this class.
     * @return JPanel
     */
    public JPanel getContentPanel() {
    	String type = connectionType;
        // The panel is built only on the first call and later calls return the same one, so the
        // message is fixed once shown. If building throws, the error is logged and whatever was
        // built so far is returned.
        if (contentPanel == null) {
            try {
               contentPanel = new JPanel();
               contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.PAGE_AXIS));
               contentPanel.setBorder(BorderFactory.createEmptyBorder(5,15,5,5));

			   // Glue above and below the message and grid takes up the spare height, which keeps
			   // both vertically centred.
			   contentPanel.add(Box.createVerticalGlue());
               contentPanel.add(createLeftLabel(message));
               contentPanel.add(new JLabel(" "));

			   // get the fixed param panel
			   contentPanel.add(getParamPanel());
               contentPanel.add(Box.createVerticalGlue());

            } catch (Exception e) {
              Categories.app().error(e);
            }
       }
       return contentPanel;
    }

    /**
     * getParamPanel is used to return the panel object containing the label/textfield pairs
     * @return JPanel
     */
    private JPanel getParamPanel(){

       // Rows 0 to 4 hold host, port, instance, user and password. Labels in column 0 are
       // right-aligned and not stretched, and fields in column 1 take all the extra width (weightx
       // 1.0).
       if (paramPanel == null) {
            try {
					paramPanel = new JPanel();
					paramPanel.setAlignmentX(LEFT_ALIGNMENT);
                    paramPanel.setLayout(new GridBagLayout());
                    Insets leftInsets = new Insets(5, 5, 5, 2);
                    Insets rightInsets = new Insets(5, 2, 5, 5);

					// The setText calls sit beside other rows, but all five fields are refreshed
					// from their inherited values before the grid is returned.
					userTextField.setText(user);
					paramPanel.add(hostLabel,
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_END, GridBagConstraints.NONE,
						leftInsets, 0, 0));
					paramPanel.add(hostTextField,
						new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
						rightInsets, 0, 0));

					passwordTextField.setText(password);
					paramPanel.add(portLabel,
						new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_END, GridBagConstraints.NONE,
						leftInsets, 0, 0));
					paramPanel.add(portTextField,
						new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
						rightInsets, 0, 0));

					hostTextField.setText(host);
					instanceTextField.setText(instance);
					paramPanel.add(instanceLabel,
						new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_END, GridBagConstraints.NONE,
						leftInsets, 0, 0));
					paramPanel.add(instanceTextField,
						new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
						rightInsets, 0, 0));

					paramPanel.add(userLabel,
						new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_END, GridBagConstraints.NONE,
						leftInsets, 0, 0));
					paramPanel.add(userTextField,
						new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
						rightInsets, 0, 0));

					// For example, a port of 8080 shows as "8080".
					portTextField.setText(String.valueOf(port));
					paramPanel.add(passwordLabel,
						new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_END, GridBagConstraints.NONE,
						leftInsets, 0, 0));
					paramPanel.add(passwordTextField,
						new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
						rightInsets, 0, 0));

					// Capping the size at the preferred size stops BoxLayout from stretching the
					// grid to fill the page, so the glue can centre it.
					paramPanel.setMaximumSize(paramPanel.getPreferredSize());
            } catch (Exception e) {
				// Marks the page as broken so that hasNext refuses to advance.
				errorOccured = true;
              	Categories.app().error(e);
            }
	   }
       return paramPanel;
    }

    /**
     * This is the implementation of this wizard function.
     */
	public boolean hasNext(){
			if (errorOccured) return false;
	        return true;
	}

    /**
     * This is the implementation of this wizard function.
	 * No next panel.
     */
	public WizardPanel next() {
			return null;
	}

    /**
	 * This method constructs and returns the ConnectionParams object
	 * containing parameters.
     * @return a ConnectionParams object.
     */
	protected ConnectionParams getConnectionParams(List<String> list) {
			// Checks run in the order user, password, host, port. The first failure adds one
			// message to list and returns null, so a caller sees at most one message per call.
			// Each value is copied into its inherited field before it is checked, so those fields
			// hold the latest entries even when a check fails.
			ConnectionParams connParams = new ConnectionParams();
			user = getUser();
			connParams.setUserName(user);
			if (user == null || user.equals("")){
				list.add("User cannot be null!");
				return null;
			}
			password = getPassword();
			connParams.setPassword(password);
			if (password == null || password.length() == 0){
				list.add("Password cannot be null!");
				return null;
			}

			host = getHost();
			connParams.setHostName(host);
			if (host == null || host.equals("")){
				list.add("Host cannot be null!");
				return null;
			}
			// port is reset first, so a missing or bad port leaves -1 rather than the previous
			// value. For example, "80x" or a value beyond int range such as "99999999999" throws
			// NumberFormatException and adds "Port has to be a number!".
			port = -1;
			String portString = getPortString();
			connParams.setPort(portString);
			if (portString == null || portString.length() == 0 ){
				list.add("Port cannot be null!");
				return null;
			} else {
				try {
					port = Integer.parseInt(portString);
				} catch(NumberFormatException nfe) {
					list.add("Port has to be a number!");
					return null;
				}
			}
			// Instance is not checked and may be empty, and the block size is always the string
			// "256".
			instance = getInstance();
			connParams.setInstance(instance);
			connParams.setBlockSize("256");
			return connParams;
	}

    private String getHost() {
        return hostTextField.getText();
    }

    private String getPortString() {
        return portTextField.getText();
    }

    private String getInstance() {
        return instanceTextField.getText();
    }

    private String getUser() {
        return userTextField.getText();
    }

    private String getPassword() {
        // Copies the password characters into a String; an empty field gives "", which
        // getConnectionParams rejects.
        char pass[] = passwordTextField.getPassword();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pass.length; i++) {
            sb.append(pass[i]);
        }
        return sb.toString();
    }

    private JLabel createLeftLabel(String s) {
        JLabel label =  new JLabel(s);
        // Left alignment matches the param grid's alignmentX, because BoxLayout offsets children
        // whose alignmentX values differ.
        label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        return label;
    }

}
