/*
 * Lays out an editable mail form (recipient, subject, mail server, message body, a read-only
 * attachment name, and Send and Cancel buttons) on an ApelView panel and moves values between
 * those widgets and an ApelMailModel. Each widget is built lazily by its own getter on first call
 * and cached in a field, so initialize, populate, save and setActionListener all reach the same
 * instances. The superclass's setModel stores the model and then calls populate, which copies
 * model values into the widgets. save copies the edited text back. setActionListener hands Send
 * and Cancel clicks to one shared listener, which tells them apart by source. Any Throwable raised
 * while building widgets is logged through handleException rather than thrown.
 */
package com.eltelor.beans.apelmail;

import com.eltelor.common.log4j.Categories;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * ApelMailView is the view for sending mail.
 * It contains all GUI components for the view and does not contain 
 * any business code.  Business methods must be in the model or controller.
 */
public class ApelMailView extends ApelView {
	/**
	 * Each widget field stays null until its getter first runs; code should go through the getter,
	 * never the field, so the widget is created on demand.
	 */
	private javax.swing.JPanel ivjButtonPanel = null;
	private javax.swing.JButton ivjCancelButton = null;
	private javax.swing.JLabel ivjMailServerLabel = null;
	private javax.swing.JTextField ivjMailServerTextField = null;
	private javax.swing.JLabel ivjMessageLabel = null;
	private javax.swing.JScrollPane ivjMessageScrollPane = null;
	private javax.swing.JTextArea ivjMessageTextArea = null;
	private javax.swing.JButton ivjSendButton = null;
	private javax.swing.JLabel ivjSubjectLabel = null;
	private javax.swing.JTextField ivjSubjectTextField = null;
	private javax.swing.JLabel ivjToLabel = null;
	private javax.swing.JTextField ivjToTextField = null;
	private JLabel ivjAttachLabel = null;
	private JTextField ivjAttachTextField = null;
	private FlowLayout ivjButtonPanelFlowLayout = null;
/**
 * Only this constructor calls initialize, so only here are the widgets created and placed on the
 * panel.
 */
public ApelMailView() {
	super();
	initialize();
}
/**
 * @param layout java.awt.LayoutManager
 */
public ApelMailView(java.awt.LayoutManager layout) {
	// No initialize call here (nor in the two constructors below), so the panel gets no widgets.
	// populate and save still create widgets through the getters, but those widgets are never
	// added to the panel.
	super(layout);
}
/**
 * @param layout java.awt.LayoutManager
 * @param isDoubleBuffered boolean
 */
public ApelMailView(java.awt.LayoutManager layout, boolean isDoubleBuffered) {
	super(layout, isDoubleBuffered);
}
/**
 * @param isDoubleBuffered boolean
 */
public ApelMailView(boolean isDoubleBuffered) {
	super(isDoubleBuffered);
}
/**
 * Return the attachLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getAttachLabel() {
	// Lazy creation: the first call builds and configures the label, and later calls return the
	// cached one. If construction throws, the error is only logged and the field may stay null, so
	// the caller can get null.
	if (ivjAttachLabel == null) {
		try {
			ivjAttachLabel = new JLabel();
			ivjAttachLabel.setName("AttachLabel");
			ivjAttachLabel.setText("Attachment:");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjAttachLabel;
}
/**
 * Return the attachTextField property value.
 * @return javax.swing.JTextField
 */
private JTextField getAttachTextField() {
	if (ivjAttachTextField == null) {
		try {
			ivjAttachTextField = new JTextField();
			ivjAttachTextField.setName("AttachTextField");
			// The attachment name is display-only. populate fills it, but save never reads it
			// back, so the model's attachment name only flows from the model to the view.
			ivjAttachTextField.setEditable(false);
			ivjAttachTextField.setHorizontalAlignment(JTextField.LEFT);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjAttachTextField;
}
private static void getBuilderData() {
}
/**
 * Return the ButtonPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getButtonPanel() {
	// The field is assigned on the next lines before the getButtonPanel() calls below. That makes
	// those nested calls see a non-null field and return the same panel instead of recursing.
	if (ivjButtonPanel == null) {
		try {
			ivjButtonPanel = new javax.swing.JPanel();
			ivjButtonPanel.setName("ButtonPanel");
			// Each call to getButtonPanelFlowLayout builds a fresh FlowLayout. Only this single
			// call during lazy creation uses it.
			ivjButtonPanel.setLayout(getButtonPanelFlowLayout());
			// Adding Send before Cancel fixes their left-to-right order in the FlowLayout.
			getButtonPanel().add(getSendButton(), getSendButton().getName());
			getButtonPanel().add(getCancelButton(), getCancelButton().getName());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjButtonPanel;
}
/**
 * Return the ButtonPanelFlowLayout property value.
 * @return java.awt.FlowLayout
 */
private FlowLayout getButtonPanelFlowLayout() {
	// The local variable shadows the field of the same name, so each call returns a new layout and
	// leaves the field untouched. The 10-pixel horizontal gap separates the Send and Cancel
	// buttons.
	FlowLayout ivjButtonPanelFlowLayout = null;
	try {
		ivjButtonPanelFlowLayout = new FlowLayout();
		ivjButtonPanelFlowLayout.setHgap(10);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	};
	return ivjButtonPanelFlowLayout;
}
/**
 * Return the CancelButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getCancelButton() {
	if (ivjCancelButton == null) {
		try {
			ivjCancelButton = new javax.swing.JButton();
			ivjCancelButton.setName("CancelButton");
			ivjCancelButton.setText("Cancel");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCancelButton;
}
/**
 * Return the MailServerLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getMailServerLabel() {
	if (ivjMailServerLabel == null) {
		try {
			ivjMailServerLabel = new javax.swing.JLabel();
			ivjMailServerLabel.setName("MailServerLabel");
			ivjMailServerLabel.setText("Mail Server:");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjMailServerLabel;
}
/**
 * Return the MailServerTextField property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getMailServerTextField() {
	if (ivjMailServerTextField == null) {
		try {
			ivjMailServerTextField = new javax.swing.JTextField();
			ivjMailServerTextField.setName("MailServerTextField");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjMailServerTextField;
}
/**
 * Return the MessageLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getMessageLabel() {
	if (ivjMessageLabel == null) {
		try {
			ivjMessageLabel = new javax.swing.JLabel();
			ivjMessageLabel.setName("MessageLabel");
			ivjMessageLabel.setText("Message:");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjMessageLabel;
}
/**
 * Return the MessageScrollPane property value.
 * @return javax.swing.JScrollPane
 */
private javax.swing.JScrollPane getMessageScrollPane() {
	if (ivjMessageScrollPane == null) {
		try {
			ivjMessageScrollPane = new javax.swing.JScrollPane();
			ivjMessageScrollPane.setName("MessageScrollPane");
			// As in getButtonPanel, the field is already set, so this nested getter call returns
			// the new scroll pane and wraps the text area as its viewport view.
			getMessageScrollPane().setViewportView(getMessageTextArea());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjMessageScrollPane;
}
/**
 * Return the MessageTextArea property value.
 * @return javax.swing.JTextArea
 */
private javax.swing.JTextArea getMessageTextArea() {
	if (ivjMessageTextArea == null) {
		try {
			ivjMessageTextArea = new javax.swing.JTextArea();
			ivjMessageTextArea.setName("MessageTextArea");
			ivjMessageTextArea.setBounds(0, 0, 160, 120);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjMessageTextArea;
}
/**
 * Return the SendButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getSendButton() {
	if (ivjSendButton == null) {
		try {
			ivjSendButton = new javax.swing.JButton();
			ivjSendButton.setName("SendButton");
			ivjSendButton.setText("Send");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjSendButton;
}
/**
 * Return the SubjectLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getSubjectLabel() {
	if (ivjSubjectLabel == null) {
		try {
			ivjSubjectLabel = new javax.swing.JLabel();
			ivjSubjectLabel.setName("SubjectLabel");
			ivjSubjectLabel.setText("Subject:");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjSubjectLabel;
}
/**
 * Return the SubjectTextField property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getSubjectTextField() {
	if (ivjSubjectTextField == null) {
		try {
			ivjSubjectTextField = new javax.swing.JTextField();
			ivjSubjectTextField.setName("SubjectTextField");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjSubjectTextField;
}
/**
 * Return the ToLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getToLabel() {
	if (ivjToLabel == null) {
		try {
			ivjToLabel = new javax.swing.JLabel();
			ivjToLabel.setName("ToLabel");
			ivjToLabel.setText("To:");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjToLabel;
}
/**
 * Return the ToTextField property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getToTextField() {
	if (ivjToTextField == null) {
		try {
			ivjToTextField = new javax.swing.JTextField();
			ivjToTextField.setName("ToTextField");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjToTextField;
}
/**
 * The exception listener method.
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {

	// Errors are logged through the shared UI-view log4j category and swallowed. Callers keep
	// running with whatever the getter managed to build.
	Categories.uiView().error("Caught Exception", exception);
}
/**
 * Initializes the layout and components.
 */
private void initialize() {
	try {
		// The preferred size (350x300) guides layout by a parent, while setSize (366x307) is the
		// actual size that main copies onto its frame.
		setName("WFMailView");
		setPreferredSize(new java.awt.Dimension(350, 300));
		setLayout(new GridBagLayout());
		setSize(366, 307);
		GridBagConstraints constraintsToLabel;
		constraintsToLabel = new GridBagConstraints();
		constraintsToLabel.gridx = 0;
		constraintsToLabel.gridy = 0;
		constraintsToLabel.anchor = GridBagConstraints.WEST;
		// The first row gets a 10-pixel top inset, while later rows use 4. This gives extra space
		// above the form only.
		constraintsToLabel.insets = new Insets(10,4,4,4);
		// Rows are set by explicit gridy values, so the order of add calls does not matter. The
		// message label at row 3 is added after the scroll pane at row 4, yet it still appears
		// above it.
		add(getToLabel(), constraintsToLabel);

		GridBagConstraints constraintsToTextField;
		constraintsToTextField = new GridBagConstraints();
		constraintsToTextField.gridx = 1;
		constraintsToTextField.gridy = 0;
		constraintsToTextField.fill = GridBagConstraints.HORIZONTAL;
		// weightx 1.0 in column 1 gives all extra horizontal space to the text fields, so the
		// labels in column 0 keep their preferred width.
		constraintsToTextField.weightx = 1.0;
		constraintsToTextField.insets = new Insets(10, 4, 4, 4);
		add(getToTextField(), constraintsToTextField);

		GridBagConstraints constraintsSubjectLabel;
		constraintsSubjectLabel = new GridBagConstraints();
		constraintsSubjectLabel.gridx = 0;
		constraintsSubjectLabel.gridy = 1;
		constraintsSubjectLabel.anchor = GridBagConstraints.WEST;
		constraintsSubjectLabel.insets = new Insets(4, 4, 4, 4);
		add(getSubjectLabel(), constraintsSubjectLabel);

		GridBagConstraints constraintsSubjectTextField;
		constraintsSubjectTextField = new GridBagConstraints();
		constraintsSubjectTextField.gridx = 1;
		constraintsSubjectTextField.gridy = 1;
		constraintsSubjectTextField.fill = GridBagConstraints.HORIZONTAL;
		constraintsSubjectTextField.weightx = 1.0;
		constraintsSubjectTextField.insets = new Insets(4, 4, 4, 4);
		add(getSubjectTextField(), constraintsSubjectTextField);

		GridBagConstraints constraintsMailServerLabel;
		constraintsMailServerLabel = new GridBagConstraints();
		constraintsMailServerLabel.gridx = 0;
		constraintsMailServerLabel.gridy = 2;
		constraintsMailServerLabel.anchor = GridBagConstraints.WEST;
		constraintsMailServerLabel.insets = new Insets(4, 4, 4, 4);
		add(getMailServerLabel(), constraintsMailServerLabel);

		GridBagConstraints constraintsMailServerTextField;
		constraintsMailServerTextField = new GridBagConstraints();
		constraintsMailServerTextField.gridx = 1;
		constraintsMailServerTextField.gridy = 2;
		constraintsMailServerTextField.fill = GridBagConstraints.HORIZONTAL;
		constraintsMailServerTextField.weightx = 1.0;
		constraintsMailServerTextField.insets = new Insets(4, 4, 4, 4);
		add(getMailServerTextField(), constraintsMailServerTextField);

		GridBagConstraints constraintsMessageScrollPane;
		constraintsMessageScrollPane = new GridBagConstraints();
		constraintsMessageScrollPane.gridx = 0;
		constraintsMessageScrollPane.gridy = 4;
		// The scroll pane spans both columns (gridwidth 2). With weighty 1.0 as the only vertical
		// weight in the grid, it takes all extra height when the panel grows.
		constraintsMessageScrollPane.gridwidth = 2;
		constraintsMessageScrollPane.fill = GridBagConstraints.BOTH;
		constraintsMessageScrollPane.weightx = 1.0;
		constraintsMessageScrollPane.weighty = 1.0;
		constraintsMessageScrollPane.insets = new Insets(4, 4, 4, 4);
		add(getMessageScrollPane(), constraintsMessageScrollPane);

		GridBagConstraints constraintsMessageLabel;
		constraintsMessageLabel = new GridBagConstraints();
		constraintsMessageLabel.gridx = 0;
		constraintsMessageLabel.gridy = 3;
		constraintsMessageLabel.anchor = GridBagConstraints.WEST;
		constraintsMessageLabel.insets = new Insets(4, 4, 4, 4);
		add(getMessageLabel(), constraintsMessageLabel);

		GridBagConstraints constraintsButtonPanel;
		constraintsButtonPanel = new GridBagConstraints();
		constraintsButtonPanel.gridx = 0;
		// Row 6 places the buttons below the attachment row at 5, so they sit at the bottom of the
		// form.
		constraintsButtonPanel.gridy = 6;
		constraintsButtonPanel.gridwidth = 2;
		constraintsButtonPanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsButtonPanel.weightx = 1.0;
		constraintsButtonPanel.insets = new Insets(4, 4, 4, 4);
		add(getButtonPanel(), constraintsButtonPanel);

		GridBagConstraints constraintsAttachLabel;
		constraintsAttachLabel = new GridBagConstraints();
		constraintsAttachLabel.gridx = 0;
		constraintsAttachLabel.gridy = 5;
		constraintsAttachLabel.gridwidth = 2;
		constraintsAttachLabel.anchor = GridBagConstraints.WEST;
		constraintsAttachLabel.insets = new Insets(4, 4, 4, 4);
		add(getAttachLabel(), constraintsAttachLabel);

		GridBagConstraints constraintsAttachTextField;
		constraintsAttachTextField = new GridBagConstraints();
		constraintsAttachTextField.gridx = 1;
		constraintsAttachTextField.gridy = 5;
		constraintsAttachTextField.fill = GridBagConstraints.HORIZONTAL;
		constraintsAttachTextField.weightx = 1.0;
		constraintsAttachTextField.insets = new Insets(4, 4, 4, 4);
		add(getAttachTextField(), constraintsAttachTextField);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
	// Standalone launcher that shows the view in its own window without any model or listener
	// attached.
	try {
		JFrame frame = new JFrame();
		ApelMailView aApelMailView;
		aApelMailView = new ApelMailView();
		frame.setContentPane(aApelMailView);
		// The frame starts at the panel's size of 366x307. The frame borders are only known after
		// show, so the size is corrected afterwards.
		frame.setSize(aApelMailView.getSize());
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) { 
				// Closing the window ends the whole JVM.
				System.exit(0); 
			}
		});
		frame.show();
		java.awt.Insets insets = frame.getInsets();
		// This enlarges the frame by its decorations so the content area keeps the panel's size.
		// For example, insets of 30 at the top and 4 on the other sides turn 366x307 into 374x341.
		frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
		frame.setVisible(true);
	} catch (Throwable exception) {
		Categories.uiView().error("Caught Exception", exception);
	}
}
/**
 * Verify the model has the correct properties
 *   and set the values in the view.
 */
public void populate() {
	// The model must be an ApelMailModel, or the cast throws. With no model set, getModel returns
	// null and the next line throws. setModel calls this right after storing the model, so the
	// model is in place on that path.
	ApelMailModel mm = (ApelMailModel) getModel();
	// A null model property is shown as an empty string. Because of this, save later writes ""
	// back, not null, for fields the user left blank.
	getToTextField().setText(mm.getToAddress() == null? "": mm.getToAddress());
	getSubjectTextField().setText(mm.getSubject() == null? "": mm.getSubject());
	getMailServerTextField().setText(mm.getMailHost() == null? "": mm.getMailHost());
	getMessageTextArea().setText(mm.getMessage() == null? "": mm.getMessage());
	getAttachTextField().setText(mm.getAttachmentFileName() == null? "": mm.getAttachmentFileName());
}
/**
 * Read model properties from the view.
 */
public void save() {
	// Writes the four editable fields into the model, overwriting its previous values. The
	// read-only attachment field is left out, so the model's attachment name is unchanged.
	ApelMailModel mm = (ApelMailModel) getModel();
	mm.setToAddress(getToTextField().getText());
	mm.setSubject(getSubjectTextField().getText());
	mm.setMailHost(getMailServerTextField().getText());
	mm.setMessage(getMessageTextArea().getText());
}
/**
 * Registers the listener on the Send and Cancel buttons.
 */
public void setActionListener(ActionListener newActionListener) {
	// The listener is stored in the superclass first, so getActionListener returns it for the
	// registration below. Each call adds the current listener to both buttons without removing
	// earlier ones, so calling this twice leaves both listeners attached and each click notifies
	// both.
	super.setActionListener(newActionListener);
	getSendButton().addActionListener(getActionListener());
	getCancelButton().addActionListener(getActionListener());
}
}
