package com.eltelor.beans.apelpanel;

import java.util.EventListener;

/**
 * Implemented by whoever waits for an <code>ApelPanel</code> to finish,
 * for example the <code>ApelDlg</code> that shows it.
 * The completion code is read from the panel with <code>getResult()</code>.
 */
public interface ApelPanelListener extends EventListener
{
	/**
	 * Called when the panel reports completion through <code>panelComplete(int)</code>.
	 */
	public void panelComplete();
}
