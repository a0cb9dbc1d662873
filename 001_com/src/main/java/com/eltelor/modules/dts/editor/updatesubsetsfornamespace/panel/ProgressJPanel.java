/*
 * A single shared read-only log panel: lines and stack traces are appended to a scrolling text
 * area, which then scrolls to the end and is laid out and painted again at once, so each entry
 * shows right away.
 */
package com.eltelor.modules.dts.editor.updatesubsetsfornamespace.panel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProgressJPanel extends JPanel
{
	/**
	 * Built once when the class loads, so every caller of get() writes into the same panel and
	 * text.
	 */
	private static ProgressJPanel pan = new ProgressJPanel();
	private JTextArea textArea;

	public static ProgressJPanel get() 
	{
		return pan;
	}

	private ProgressJPanel()
	{	
		setLayout(new BorderLayout());

		textArea =  new JTextArea();
		textArea.setCaretPosition(textArea.getDocument().getLength());
		textArea.setEditable(false);
		JScrollPane scr = new JScrollPane(textArea);
		add(scr);

		clear();
	}

	public void clear()
	{
		textArea.setText("");
		repack(this);
	}

	public void logLine(String str)
	{
		textArea.append(str + "\n");
		textArea.setCaretPosition(textArea.getDocument().getLength());
		repack(this);
	}

	public void logException(Throwable exp)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		// The stack trace goes into an in-memory buffer and becomes text in the platform's default
		// charset, then is logged as one block.
		exp.printStackTrace(ps);
		String str = new String(baos.toByteArray());
		logLine(str);
	}

	private void repack(Container comp)
	{
		comp.invalidate();
		comp.validate();
		comp.paint(comp.getGraphics());
	}
}
