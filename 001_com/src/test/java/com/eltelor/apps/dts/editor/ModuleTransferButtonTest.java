/*
 * Places a ModuleTransferButton at fixed bounds in a null-layout panel inside a shown frame,
 * clicks it on the event thread, and compares the popup's screen location with the button's.
 */
package com.eltelor.apps.dts.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eltelor.apps.dts.editor.modules.ModuleTransferButton;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The module transfer button of the Tree, Walker and Search viewers opens its Clear Target menu at
 * the button's centre (needs a display, Xvfb in CI).
 */
class ModuleTransferButtonTest {

	@Test
	void clickOpensTheMenuAtTheButtonCentre() throws Exception {
		JFrame frame = new JFrame();
		JPanel panel = new JPanel(null);
		ModuleTransferButton button = new ModuleTransferButton(null, panel, ModuleTransferButton.SOURCE_MODULE);
		Point[] at = new Point[2];
		try {
			// Showing, clicking and reading both locations happen in one event-thread task, so the
			// popup is still open when its location is read.
			SwingUtilities.invokeAndWait(() -> {
				button.setBounds(120, 60, 20, 16);
				panel.add(button);
				frame.setContentPane(panel);
				frame.setBounds(10, 10, 300, 200);
				frame.setVisible(true);
				button.doClick();
				// The open popup is the first element of the menu selection path.
				JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				at[0] = button.getLocationOnScreen();
				at[1] = popup.getLocationOnScreen();
				MenuSelectionManager.defaultManager().clearSelectedPath();
			});
			// The button is 20 by 16, so its centre lies 10 right of and 8 below its top-left
			// corner.
			assertEquals(new Point(at[0].x + 10, at[0].y + 8), at[1]);
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
