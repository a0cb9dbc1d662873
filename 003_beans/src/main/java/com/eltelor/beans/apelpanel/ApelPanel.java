package com.eltelor.beans.apelpanel;

import java.awt.LayoutManager;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * Base panel of the Apel beans. A panel finishes its work by calling
 * <code>panelComplete(int)</code> with a result code (0 = OK, 1 = Cancel);
 * the code is kept and every <code>ApelPanelListener</code> is told.
 * An <code>ApelDlg</code> showing the panel closes on completion.
 */
public class ApelPanel extends JPanel
{
	private int fResult = -1;
	private String fTitle;
	private JButton fDefaultButton;
	private Vector<ApelPanelListener> fListeners = new Vector<ApelPanelListener>();

	public ApelPanel()
	{
		super();
	}

	public ApelPanel(LayoutManager layout)
	{
		super(layout);
	}

	public ApelPanel(LayoutManager layout, boolean isDoubleBuffered)
	{
		super(layout, isDoubleBuffered);
	}

	public ApelPanel(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
	}

	/**
	 * Returns the text as a prompt for a label, e.g. "Name" gives "Name:".
	 */
	public static String createPrompt(String text)
	{
		return text + ":";
	}

	/**
	 * Stores the result and notifies the listeners. The listener list is copied first,
	 * so a listener may remove itself while being notified.
	 * @param result 0 for OK, 1 for Cancel, or a panel specific code
	 */
	public void panelComplete(int result)
	{
		setResult(result);
		Vector<ApelPanelListener> listeners;
		synchronized (this)
		{
			listeners = new Vector<ApelPanelListener>(fListeners);
		}
		for (ApelPanelListener listener : listeners)
		{
			listener.panelComplete();
		}
	}

	public int getResult()
	{
		return fResult;
	}

	public void setResult(int result)
	{
		fResult = result;
	}

	public synchronized void addApelPanelListener(ApelPanelListener listener)
	{
		if (!fListeners.contains(listener))
		{
			fListeners.addElement(listener);
		}
	}

	public synchronized void removeApelPanelListener(ApelPanelListener listener)
	{
		fListeners.removeElement(listener);
	}

	public String getTitle()
	{
		return fTitle;
	}

	public void setTitle(String title)
	{
		fTitle = title;
	}

	/**
	 * The button becomes the default button of the root pane the panel is shown in,
	 * now if the panel is already placed, else when it is added.
	 */
	public void setDefaultButton(JButton button)
	{
		fDefaultButton = button;
		JRootPane root = getRootPane();
		if (root != null)
		{
			root.setDefaultButton(button);
		}
	}

	public void addNotify()
	{
		super.addNotify();
		JRootPane root = getRootPane();
		if (root != null && fDefaultButton != null)
		{
			root.setDefaultButton(fDefaultButton);
		}
	}
}
