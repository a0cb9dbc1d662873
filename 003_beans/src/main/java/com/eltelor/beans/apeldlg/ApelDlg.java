package com.eltelor.beans.apeldlg;

import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.apelpanel.ApelPanelListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * A modal dialog around an <code>ApelPanel</code>. The dialog closes when the panel
 * completes, and <code>showApelDlg()</code> returns the panel's result code.
 */
public class ApelDlg extends JDialog implements ApelPanelListener
{
	private ApelPanel fPanel;
	private Component fLocationComp;
	private int fResult = -1;
	private boolean fCloseIsCancel = false;

	public ApelDlg(ApelPanel panel)
	{
		this(panel, null, null);
	}

	public ApelDlg(ApelPanel panel, Component locationComp)
	{
		this(panel, locationComp, null);
	}

	/**
	 * @param panel the panel shown in the content pane
	 * @param locationComp the component the dialog is centred on when first shown
	 * @param owner the owning frame, may be null
	 */
	public ApelDlg(ApelPanel panel, Component locationComp, Frame owner)
	{
		super(owner, panel.getTitle(), true);
		fPanel = panel;
		fLocationComp = locationComp;
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.addApelPanelListener(this);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing the window counts as Cancel only when asked for.
				if (fCloseIsCancel)
				{
					fPanel.panelComplete(1);
				}
			}
		});
	}

	/**
	 * Closing the window through its frame completes the panel with Cancel (1).
	 */
	public void setDefaultActionPerformedToCancel()
	{
		fCloseIsCancel = true;
	}

	/**
	 * Shows the dialog; a dialog not packed yet is packed and centred first.
	 * @return the code the panel completed with, or -1 if the dialog was closed
	 * without completing (or is not modal)
	 */
	public int showApelDlg()
	{
		fResult = -1;
		fPanel.setResult(-1);
		if (!isDisplayable())
		{
			pack();
			centerInWindow(fLocationComp);
		}
		setVisible(true);
		// A panel that takes the dialog's place as its own listener (DTSBasePanel) completes
		// without telling the dialog, so the code is read from the panel.
		return (fResult != -1) ? fResult : fPanel.getResult();
	}

	/**
	 * A dialog shown directly that was given no size yet is packed and centred first.
	 */
	public void setVisible(boolean visible)
	{
		if (visible && getWidth() == 0 && getHeight() == 0)
		{
			pack();
			centerInWindow(fLocationComp);
		}
		super.setVisible(visible);
	}

	public int getResult()
	{
		return fResult;
	}

	/**
	 * Centres the dialog on the component, or on the screen when it is null.
	 */
	public void centerInWindow(Component comp)
	{
		setLocationRelativeTo(comp);
	}

	/**
	 * Called by the panel on completion: keeps its result and closes.
	 */
	public void panelComplete()
	{
		fResult = fPanel.getResult();
		setVisible(false);
		dispose();
	}
}
