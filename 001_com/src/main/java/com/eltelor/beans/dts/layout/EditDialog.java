/*
 * Shows an ObjectEditPanel in a modal dialog and returns the edited object, or null when the user
 * backs out. The panel's action events drive the enabling of Save and Restore. Save validates the
 * data and unloads the object. Cancel and the window's close box ask for confirmation when the
 * panel reports unsaved changes. The cancel flag starts true and is cleared only by a successful
 * Save, which is how showDialog tells the two outcomes apart.
 */
package com.eltelor.beans.dts.layout;

import com.eltelor.beans.dts.layout.edit.ObjectEditPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EditDialog extends JDialog {

	private static final long serialVersionUID = 1;

	private static ResourceBundle resourceBundle;

	static {
		resourceBundle = ResourceBundle.getBundle("dtseditor");
	}

	protected static String SAVE = resourceBundle.getString("Common.Button.Save");
	protected static String RESTORE = resourceBundle.getString("Common.Button.Restore");
	protected static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
	protected static String MODIFIED_DATA =
		resourceBundle.getString("Common.Message.ModifiedLong");
	protected static String CONFIRM_TITLE =
		resourceBundle.getString("Common.Title.Confirm");
	protected static String ERROR_TITLE = resourceBundle.getString("Layout.Title.Error");

	private Object oldObj;
	private Object newObj;
	private boolean editable;
	private ObjectEditPanel editPanel;
	private JButton saveButton, restoreButton, cancelButton;
	private boolean cancel;

	private EditDialog(Window win, ObjectEditPanel comp, Object obj, boolean rw) {
		super(win);

		oldObj = obj;
		editable = rw;
		editPanel = comp;
		// Starts as cancelled, so any close other than a successful Save yields null.
		cancel = true;

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(comp, BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.PAGE_END);
		setContentPane(panel);
		this.getRootPane().setDefaultButton(saveButton);

		// The title is read only after the panel has been loaded with the object.
		editPanel.loadObject(obj, rw);
		setTitle(editPanel.getTitle());
	}

	public static Object showDialog(
		JComponent parent, ObjectEditPanel comp, Object obj, boolean rw) {

		Window window = SwingUtilities.getWindowAncestor(parent);
		final EditDialog dialog = new EditDialog(window, comp, obj, rw);

		// Closing is left to the windowClosing handler, which hides the dialog only after
		// isOkayToClose agrees.
		dialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		dialog.setModal(true);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				if (dialog.isOkayToClose()) {
					dialog.setVisible(false);
				}
			}
		});

		comp.setBorder(BorderFactory.createEtchedBorder());
		comp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				dialog.updateButtons();
			}
		});

		dialog.pack();
		dialog.setSize(new Dimension(300, dialog.getPreferredSize().height));
		// Centers the dialog on the parent window. Example: a window at x=100 with width 800 and a
		// dialog width of 300 gives x = 100 + (800 - 300) / 2 = 350.
		int x = window.getLocation().x + (window.getSize().width - dialog.getSize().width) / 2;
		int y =
			window.getLocation().y + (window.getSize().height - dialog.getSize().height) / 2;
		dialog.setLocation(x, y);

		dialog.getRootPane().setDefaultButton(dialog.saveButton);
		// Because the dialog is modal, setVisible blocks here until a handler hides it; the cancel
		// and newObj fields read afterwards were set by that handler.
		dialog.setVisible(true);
		dialog.dispose();

		if (dialog.cancel) {
			return null;
		}

		return dialog.newObj;
	}

	private boolean isOkayToClose() {

		if (!editPanel.isModified()) {
			return true;

		} else {
			return JOptionPane
				.showConfirmDialog(this, MODIFIED_DATA, CONFIRM_TITLE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
		}
	}

	private JPanel createButtonPanel() {

		JPanel buttons = new JPanel();

		saveButton = new JButton(SAVE);
		saveButton.setEnabled(false);
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {

				// An empty string means the data is valid; any other text is shown as the error,
				// and the dialog stays open.
				String err = editPanel.validateData();

				if (!err.equals("")) {
					JOptionPane.showMessageDialog(
						EditDialog.this, err, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				} else {
					cancel = false;
					newObj = editPanel.unloadObject();
					setVisible(false);
				}
			}
		});
		buttons.add(saveButton);

		restoreButton = new JButton(RESTORE);
		restoreButton.setEnabled(false);
		restoreButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Reloads the original object passed in, discarding the edits in the panel.
				editPanel.loadObject(oldObj, editable);
			}
		});
		buttons.add(restoreButton);

		cancelButton = new JButton(CANCEL);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {

				if (isOkayToClose()) {
					cancel = true;
					setVisible(false);
				}
			}
		});
		buttons.add(cancelButton);

		return buttons;
	}

	/**
	 * Save and Restore both depend on the panel reporting changes, so neither is available while
	 * the object is untouched.
	 */
	private void updateButtons() {

		saveButton.setEnabled(editPanel.isModified());
		restoreButton.setEnabled(editPanel.isModified());
	}
}
