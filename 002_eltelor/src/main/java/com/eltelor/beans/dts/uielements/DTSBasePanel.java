package com.eltelor.beans.dts.uielements;

import com.eltelor.beans.apeldnd.ApelDNDPanel;
import com.eltelor.beans.apelpanel.ApelPanelListener;
import com.eltelor.beans.dts.connect.ConnectMgr;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.common.log4j.Categories;

import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.Logger;

/**
 * This class (used as base class for DTS specific panels such as
 * Concept/CodeSetEditor, etc.) provides connection
 * support via the ConnectionListener interface. Implementation of
 * thet methods of that interface are redirected to stubbed-out no-op
 * methods that the subclass can override with specific
 * reaction to connection closing, opening, etc.
 */
public class DTSBasePanel extends ApelDNDPanel implements
		DtsConnectionListener, ApelPanelListener
{
	protected Logger cat = Categories.uiView();

	private final WindowAdapter closeListener = new WindowAdapter()
	{
		public void windowClosing(WindowEvent we)
		{
			onCancel();
		}
	};

	/**
	 * Constructor creates a DTSBasePanel with given LayoutManager
	 */
	public DTSBasePanel(LayoutManager layout)
	{
		super(layout);
	}

	/**
	 * Constructor creates a DTSBasePanel with a given LayoutManager
	 * and with a specified double buffering state
	 */
	public DTSBasePanel(LayoutManager layout, boolean isDoubleBuffered)
	{
		super(layout, isDoubleBuffered);
	}

	/**
	 * Constructor creates a DTSBasePanel with default FlowLayout
	 * and with a specified double buffering state
	 */
	public DTSBasePanel(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
	}

	/**
	 * Constructor creates a DTSBasePanel with a default FlowLayout
	 */
	public DTSBasePanel()
	{
		super();
	}

	/**
	 * Basic exception handler for uncaught exceptions. Logs the exception
	 * as an error.
	 */
	protected void handleException(Throwable exception)
	{                      
                cat.error("UNCAUGHT EXCEPTION", exception);
	}

	/**
	 * Runs each time the panel joins a window hierarchy. In a JDialog, closing the window or
	 * pressing Escape goes through onCancel. The connection listener is registered wherever the
	 * panel is placed.
	 */
	public void addNotify()
	{
		super.addNotify();

		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof JDialog)
		{

			JDialog dlg = (JDialog) w;
			// The dialog does not close itself, so onCancel decides. endTaskSession later hides
			// and disposes it.
			dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dlg.removeWindowListener(closeListener);
			dlg.addWindowListener(closeListener);
			// Escape cancels while focus is anywhere inside this panel.
			registerKeyboardAction(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onCancel();
					}
				},
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
			);
			cat.debug("Window Listener added to capture CLOSE in " +
			this.getClass().getName());
			
			// Subclass listeners are added only when a JDialog hosts the panel, but endTaskSession
			// removes them in every case.
			addListeners();
			cat.debug("Listeners added in " + this.getClass().getName());
			// The panel takes the dialog's place as its own panel listener, so panelComplete()
			// reaches this panel and ends the task session.
			if (w instanceof ApelPanelListener) {
				removeApelPanelListener((ApelPanelListener)w);
				addApelPanelListener(this);		// to receive panelComplete()
			}
			setTitle(dlg.getTitle());
		}

		// removeNotify removes this listener, and so does endTaskSession in a JDialog.
		ConnectMgr.getInstance().addConnectionListener(this);
		cat.debug("Added Connection Listener in " + this.getClass().getName());
	}

	/**
	 * Runs each time the panel leaves its window hierarchy; addNotify registers it again.
	 */
	public void removeNotify()
	{
		ConnectMgr.getInstance().removeConnectionListener(this);
		super.removeNotify();
	}

	/**
	 * Override if interested in getting into cancel of operation.
	 * Default implementation handles the window indicated, if any
	 * shuts it and releases it. Can be overridden if need be.
	 */
	protected void onCancel()
	{
		// Removing itself first means panelComplete(1) is not delivered back to this panel's
		// panelComplete(). endTaskSession then runs exactly once, directly below.
		removeApelPanelListener(this);
		panelComplete(1);
		endTaskSession();
	}
	
	/**
	 * Subclass listeners are always removed. The connection listener is removed and the dialog is
	 * disposed only when a JDialog hosts the panel.
	 */
	public void endTaskSession() {
		removeListeners();
		cat.debug("Listeners removed in " + this.getClass().getName());
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof JDialog)
		{
			ConnectMgr.getInstance().removeConnectionListener(this);
			cat.debug("Removed Connection Listener in " + this.getClass().getName());
			w.setVisible(false);
			w.dispose();
		}
	}

	/**
	 * @see DtsConnectionListener
	 */
	public void connectionOpened(DtsConnectionEvent event)
	{
		// The subclass hook runs before addListeners, so it can prepare state those listeners
		// need.
		connectionOpen(event);
		addListeners();
		cat.debug("Listeners added in " + this.getClass().getName());
	}

	public void connectionOpen(DtsConnectionEvent event)
	{
	}

	/**
	 * @see DtsConnectionListener
	 */
	public void connectionWillClose(
		DtsConnectionEvent event,
		ConnectionCloseVeto vetoClose)
	{
	}

	/**
	 * @see DtsConnectionListener
	 */
	public void connectionClosing(DtsConnectionEvent event)
	{
		connectionClose(event);
		// A closing connection ends the session, which also disposes a hosting dialog.
		endTaskSession();
	}

	public void connectionClose(DtsConnectionEvent event)
	{
	}

	
	/**
	 * @see DtsConnectionListener
	 */
	public void connectionClosed(DtsConnectionEvent event)
	{
	}


	/**
	 * Stubb-out method for adding any listeners needed by the panel.
	 * No action, currently.
	 */
	protected void addListeners()
	{
	}

	/**
	 * Stubb-out method for removing any listeners needed by the panel.
	 * No action, currently.
	 */
	protected void removeListeners()
	{
	}

	/**
	 * Completion reported through ApelPanelListener closes the session the same way cancel does.
	 */
	public void panelComplete() {
		endTaskSession();
	}
	
	/**
	 * Joins the passed strings in order into one string.
	 */
	public static String concatenate(String... parts)
	{
		StringBuilder sb = new StringBuilder();
		for (String part : parts)
		{
			sb.append(part);
		}
		return sb.toString();
	}

	// Utilities for acquiring resource strings.
	protected static ResourceBundle resourceBundle =
		  ResourceBundle.getBundle("dtseditor");
}
