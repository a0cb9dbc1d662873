/*
 * Opens real ApelDlg windows and checks the code that showApelDlg returns: the panel's completion
 * code, -1 when the window is simply closed, and 1 when closing is set to cancel. Each action is
 * queued through a window listener before the call. The tests expect showApelDlg to return only
 * after the dialog has closed.
 */
package com.eltelor.beans.apeldlg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eltelor.beans.apelpanel.ApelPanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/**
 * Opens real dialogs: needs a display (Xvfb in CI).
 */
class ApelDlgTest
{
	/** Shows the dialog; when it has opened, runs the action on the event thread. */
	private static int show(ApelDlg dlg, Runnable whenOpen)
	{
		// The listener is attached before showing so the action runs once the window is up.
		dlg.addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				whenOpen.run();
			}
		});
		return dlg.showApelDlg();
	}

	@Test
	void showApelDlgReturnsTheCodeThePanelCompletesWith()
	{
		ApelPanel panel = new ApelPanel();
		ApelDlg dlg = new ApelDlg(panel);
		assertEquals(7, show(dlg, () -> panel.panelComplete(7)));
		assertEquals(7, dlg.getResult());
	}

	@Test
	void closingTheWindowCancelsOnlyWhenAsked()
	{
		ApelDlg plain = new ApelDlg(new ApelPanel());
		// No cancel default is set, so closing the window yields -1.
		assertEquals(-1, show(plain, () -> plain.dispatchEvent(new WindowEvent(plain, WindowEvent.WINDOW_CLOSING))));

		ApelPanel panel = new ApelPanel();
		ApelDlg cancelling = new ApelDlg(panel);
		cancelling.setDefaultActionPerformedToCancel();
		// Once cancel is the default, closing the window completes the panel with 1, and the
		// panel's own result also reads 1.
		assertEquals(1, show(cancelling, () -> cancelling.dispatchEvent(new WindowEvent(cancelling, WindowEvent.WINDOW_CLOSING))));
		assertEquals(1, panel.getResult());
	}

	@Test
	void aSecondShowClosedWithoutCompletingReturnsMinusOne()
	{
		ApelPanel panel = new ApelPanel();
		ApelDlg dlg = new ApelDlg(panel);
		assertEquals(0, show(dlg, () -> panel.panelComplete(0)));
		// A second show() would add a second opened-listener to the same dialog, so a timer polls
		// every 100 ms and closes the dialog only while it is showing.
		Timer closer = new Timer(100, e -> {
			if (dlg.isShowing())
				dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
		});
		closer.start();
		// Expects -1 even though the first show completed with 0.
		assertEquals(-1, dlg.showApelDlg());
		// Stopped so the timer does not go on firing at the dialog after the test.
		closer.stop();
	}
}
