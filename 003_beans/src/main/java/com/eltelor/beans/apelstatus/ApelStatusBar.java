package com.eltelor.beans.apelstatus;

import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A status bar for displaying the connection and status of a connection
 */
public class ApelStatusBar extends JPanel {
	private JLabel lblStatusMsg = null;
	private JLabel lblConnectMsg = null;
	private JLabel lblNameMsg = null;
	private JPanel statusMsgPanel = null;
	private JPanel connectMsgPanel = null;
	private JPanel nameMsgPanel = null;

/**
 * Only this constructor runs initialize(), so only it builds the three panels.
 */
public ApelStatusBar() {
	super();
	initialize();
}
/**
 * @param layout java.awt.LayoutManager
 */
public ApelStatusBar(LayoutManager layout) {
	super(layout);
}
/**
 * @param layout java.awt.LayoutManager
 * @param isDoubleBuffered boolean
 */
public ApelStatusBar(LayoutManager layout, boolean isDoubleBuffered) {
	super(layout, isDoubleBuffered);
}
/**
 * @param isDoubleBuffered boolean
 */
public ApelStatusBar(boolean isDoubleBuffered) {
	super(isDoubleBuffered);
}
/**
 * Lays out the status, connection and name panels.
 */
private void initialize ()
{
    try {
        setName("ApelStatusBar");
		GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        // The label widths 478 + 198 + 118, plus 1-pixel insets on each side of three cells, add
        // up to this 800-pixel width. main() sizes its frame from it.
        setSize(800, 21);

		GridBagConstraints gbcStatus = new GridBagConstraints();
		gbcStatus.gridx = 0;
		gbcStatus.gridy = 0;
		gbcStatus.fill = GridBagConstraints.BOTH;
		// The weights 0.60, 0.25 and 0.15 sum to 1.0, so extra width is shared 60/25/15 among the
		// status, connection and name cells.
		gbcStatus.weightx = 0.60;
		gbcStatus.weighty = 1.0;
		// Leaves a 2-pixel gap above and below each cell and 1 pixel on each side.
		gbcStatus.insets = new Insets(2, 1, 2, 1);
        add (getStatusMsgPanel(), gbcStatus);

		GridBagConstraints gbcConnect = new GridBagConstraints();
		gbcConnect.gridx = 1;
		gbcConnect.gridy = 0;
		gbcConnect.fill = GridBagConstraints.BOTH;
		gbcConnect.weightx = 0.25;
		gbcConnect.weighty = 1.0;
		gbcConnect.insets = new Insets(2, 1, 2, 1);
        add (getConnectMsgPanel(), gbcConnect);

		GridBagConstraints gbcName= new GridBagConstraints();
		// With both RELATIVE, the name panel goes right after the last cell added, in the same row.
		gbcName.gridx = GridBagConstraints.RELATIVE;
		gbcName.gridy = GridBagConstraints.RELATIVE;
		gbcName.fill = GridBagConstraints.BOTH;
		gbcName.weightx = 0.15;
		gbcName.weighty = 1.0;
		gbcName.insets = new Insets(2, 1, 2, 1);
        add (getNameMsgPanel(), gbcName);

    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
/**
 * Return the statusMsgPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getStatusMsgPanel() {
	// Each getter creates its component on first use and returns the same instance afterwards.
	// This lets the public setters work in any order.
	if (statusMsgPanel == null) {
		try {
			statusMsgPanel = new JPanel();
			statusMsgPanel.setName("StatusMsgPanel");

			statusMsgPanel.setBorder(new StatusBorder());

			statusMsgPanel.setLayout(new BorderLayout());
			statusMsgPanel.add(getStatusMsg(), "Center");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return statusMsgPanel;
}
/**
 * Return the connectMsgPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getConnectMsgPanel() {
	if (connectMsgPanel == null) {
		try {
			connectMsgPanel = new JPanel();
			connectMsgPanel.setName("ConnectMsgPanel");
			connectMsgPanel.setPreferredSize(new java.awt.Dimension(194, 17));

			connectMsgPanel.setBorder(new StatusBorder());

			connectMsgPanel.setLayout(new BorderLayout());
			connectMsgPanel.add(getConnectionMsg(), "Center");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return connectMsgPanel;
}
/**
 * Return the nameMsgPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getNameMsgPanel() {
	if (nameMsgPanel == null) {
		try {
			nameMsgPanel = new JPanel();
			nameMsgPanel.setName("NameMsgPanel");

			nameMsgPanel.setBorder(new StatusBorder());

			nameMsgPanel.setLayout(new BorderLayout());
			nameMsgPanel.add(getNameMsg(), "Center");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return nameMsgPanel;
}
/**
 * Return the statusMsg property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getStatusMsg() {
	if (lblStatusMsg == null) {
		try {
			lblStatusMsg = new JLabel();
			lblStatusMsg.setName("StatusMsg");
			// The maximum size matches the preferred size, so a layout that honours maximums will
			// not stretch the label past 478x17.
			lblStatusMsg.setPreferredSize(new java.awt.Dimension(478, 17));
			lblStatusMsg.setMaximumSize(new java.awt.Dimension(478, 17));
			lblStatusMsg.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 6, 2, 6));
			// This is the initial text. getStatusMsgText() returns it until setStatusMsgText()
			// replaces it.
			lblStatusMsg.setText("Not connected.");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return lblStatusMsg;
}
/**
 * Returns the text displayed in the status field
 */
public String getStatusMsgText() {
	return getStatusMsg().getText();
}
/**
 * Sets the status tooltip
 */
public void setStatusMsgToolTip(String toolTipText) {
	getStatusMsg().setToolTipText(toolTipText);
}
/**
 * Sets the status message string.
 * @param msgText String
 */
public void setStatusMsgText(String msgText) {
	getStatusMsg().setText(msgText);
}
/**
 * Return the connectionMsg property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getConnectionMsg() {
	if (lblConnectMsg == null) {
		try {
			lblConnectMsg = new JLabel();
			lblConnectMsg.setName("ConnectMsg");
			lblConnectMsg.setPreferredSize(new java.awt.Dimension(198, 17));
			lblConnectMsg.setMaximumSize(new java.awt.Dimension(198, 17));
			lblConnectMsg.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 6, 2, 6));
			lblConnectMsg.setText("Host:");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return lblConnectMsg;
}
/**
 * Returns the text displayed in the connection field
 */
public String getConnectionMsgText() {
	return getConnectionMsg().getText();
}
/**
 * Sets the connection tooltip
 */
public void setConnectionMsgToolTip(String toolTipText) {
	getConnectionMsg().setToolTipText(toolTipText);
}
/**
 * Sets the connection message string.
 * @param msgText String
 */
public void setConnectionMsgText(String msgText) {
	getConnectionMsg().setText(msgText);
}
/**
 * Return the nameMsg property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getNameMsg() {
	if (lblNameMsg == null) {
		try {
			lblNameMsg = new JLabel();
			lblNameMsg.setName("NameMsg");
			lblNameMsg.setPreferredSize(new java.awt.Dimension(118, 17));
			lblNameMsg.setMaximumSize(new java.awt.Dimension(118, 17));
			lblNameMsg.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 6, 2, 6));
			lblNameMsg.setText("Name:");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return lblNameMsg;
}
/**
 * Returns the text displayed in the name field
 */
public String getNameMsgText() {
	return getNameMsg().getText();
}
/**
 * Sets the name tooltip
 */
public void setNameMsgToolTip(String toolTipText) {
	getNameMsg().setToolTipText(toolTipText);
}
/**
 * Sets the name message string.
 * @param msgText String
 */
public void setNameMsgText(String msgText) {
	getNameMsg().setText(msgText);
}
/**
 * Gets visibility of user name panel.
 */
public boolean getNamePanelVisible() {

	// This reports the panel's own visible flag, not whether it is actually on screen. For
	// example, it stays true while the whole bar is hidden.
	return getNameMsgPanel().isVisible();
}
/**
 * Sets visibility of user name panel.
 */
public void setNamePanelVisible(boolean newValue) {
	getNameMsgPanel().setVisible(newValue);
}
/**
 * Toggles the visibility of this bean
 */
public void toggle() {
	// Hides or shows the whole bar, including all three panels.
	setVisible(!isVisible());
}
/**
 * Exception handler
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
	Categories.uiView().error("Caught Exception", exception);
}
/**
* main entrypoint - starts the part when it is run as an application
* @param args java.lang.String[]
*/
public static void main(String[] args) {
	try {
		JFrame frame = new javax.swing.JFrame();
		ApelStatusBar aApelStatusBar;
		aApelStatusBar = new com.eltelor.beans.apelstatus.ApelStatusBar();
		frame.setContentPane(aApelStatusBar);
		frame.setSize(aApelStatusBar.getSize());
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				// Closing the test frame ends the JVM.
				System.exit(0);
			};
		});
		frame.setVisible(true);
	} catch (Throwable exception) {
		Categories.uiView().error("Caught Exception", exception);
	}
}
}
