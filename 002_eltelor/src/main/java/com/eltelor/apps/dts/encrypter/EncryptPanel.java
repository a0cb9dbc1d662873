/*
 * Builds a small window where a user name and password are typed and, on Encrypt, turned by
 * ApelEncrypt into one encrypted value shown in a read-only field. The result is selected and
 * focused so it can be copied at once. If encryption throws, the error is logged and the output
 * field keeps whatever it held before.
 */
package com.eltelor.apps.dts.encrypter;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.security.ApelEncrypt;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 *	Window in which a user name and password are encrypted together (ApelEncrypt) into the
 *	password value kept in the DTS configuration files.
 */

public class EncryptPanel extends JFrame {

	private JTextField userField = new JTextField(20);
	private JPasswordField passwordField = new JPasswordField(20);
	private JTextField encryptedField = new JTextField(40);

	public EncryptPanel(ApelConfig config, ApelApp app) {
		super("DTS Password Encrypter");
		// Only encrypt() writes this field, but its text can still be selected and copied.
		encryptedField.setEditable(false);

		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		addRow(fields, 0, "User:", userField);
		addRow(fields, 1, "Password:", passwordField);
		addRow(fields, 2, "Encrypted password:", encryptedField);

		JButton encryptButton = new JButton("Encrypt");
		encryptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				encrypt();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(encryptButton);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		app.registerClosing(this);
		// pack() sizes the frame to the preferred sizes of the three rows and the button, so it
		// must come after all components are added.
		pack();
	}

	/**
	 * The label sits in column 0, right-aligned, with no weight. The field sits in column 1 with
	 * weightx 1.0 and horizontal fill, so any extra width goes to the fields.
	 */
	private static void addRow(JPanel panel, int row, String label, JTextField field) {
		panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
			GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
			GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
	}

	/**
	 *	Shows the encrypted form of the entered user and password, selected for copying.
	 */
	private void encrypt() {
		try {
			// The password comes out of the field as a char array and is made into a String for
			// the call; the result depends on both the user name and the password.
			encryptedField.setText(ApelEncrypt.encrypt(userField.getText(), new String(passwordField.getPassword())));
			encryptedField.selectAll();
			encryptedField.requestFocusInWindow();
		}
		catch (Exception e) {
			Categories.ui().error("Unable to encrypt the password", e);
		}
	}
}
