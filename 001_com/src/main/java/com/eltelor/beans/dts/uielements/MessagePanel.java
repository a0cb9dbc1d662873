package com.eltelor.beans.dts.uielements;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One-line message area at the bottom of a panel; each message replaces the last one.
 */
public class MessagePanel extends JPanel
{
	static final long serialVersionUID = 1L;

	private JLabel messageLabel = new JLabel(" ");

	public MessagePanel()
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createLoweredBevelBorder());
		add(messageLabel, BorderLayout.CENTER);
	}

	public void showMessage(String message)
	{
		// A blank keeps the line's height when the message is empty.
		messageLabel.setText((message == null || message.equals("")) ? " " : message);
	}
}
