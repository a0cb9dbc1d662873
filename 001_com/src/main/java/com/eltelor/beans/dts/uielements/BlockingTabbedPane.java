package com.eltelor.beans.dts.uielements;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose selected tab can be held: while blocking, the user cannot switch to another
 * tab (for example while the shown tab has unsaved changes).
 */
public class BlockingTabbedPane extends JTabbedPane
{
	static final long serialVersionUID = 1L;

	private boolean blocking = false;

	public void setSelectedBlocking(boolean blocking)
	{
		this.blocking = blocking;
	}

	public void setSelectedIndex(int index)
	{
		// The first tab added selects itself, so that is let through.
		if (blocking && getSelectedIndex() >= 0 && index != getSelectedIndex())
			return;
		super.setSelectedIndex(index);
	}
}
