/*
 * Builds a two-tab panel for choosing the default layout: one tab for the user default and one for
 * the system default, with the system tab enabled only when the caller is an admin. Each tab reads
 * the current default and the list of layouts from LayoutManager. It shows the default as text and
 * preselects it in a combo box. Set is enabled only when the selection differs from that text. Set
 * and Clear write the new default (or null) through LayoutManager, and after a successful write
 * the tab reloads, so its display reflects what the manager returns.
 */
package com.eltelor.beans.dts.layout;

import com.eltelor.beans.dts.layout.beans.LayoutBean;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.uielements.DTSBasePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The default layout dialog panel.
 *
 */

class DefaultLayoutPanel extends DTSBasePanel implements DtsConnectionListener {

	static final long serialVersionUID = 1;

	// These should really be constants but they are loaded
	// from the resource bundle.
	private static ResourceBundle resourceBundle;

	static {

		// Static initializers run in textual order, so the bundle must be loaded here before the
		// string fields below read their keys; a missing bundle or key makes class initialization
		// fail.
		resourceBundle = ResourceBundle.getBundle("dtseditor");
	}

	private static String DEF_LAYOUT = resourceBundle.getString("Layout.DefLayout");
	private static String USER = resourceBundle.getString("Common.User");
	private static String SYSTEM = resourceBundle.getString("Common.System");
	private static String NEW_DEFAULT = resourceBundle.getString("Layout.NewDefault");
	private static String SET = resourceBundle.getString("Common.Button.Set");
	private static String CLEAR = resourceBundle.getString("Common.Button.Clear");
	private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
	private static String MISSING_USER_DEFAULT = resourceBundle.getString("Layout.Message.NoUserDefault");
	private static String MISSING_SYS_DEFAULT = resourceBundle.getString("Layout.Message.NoSysDefault");
	private static String ERROR_TITLE = resourceBundle.getString("Layout.Title.DefError");
	private static String SAVE_ERROR = resourceBundle.getString("Layout.Error.DefSave");
	private static String CLEAR_ERROR = resourceBundle.getString("Layout.Error.DefClear");

    private JTabbedPane tabPane;

    /**
     * The tab index also serves as the tab's type, and comparing it with SYSTEM_IDX gives the
     * boolean system flag passed to LayoutManager.
     */
    private static final int USER_IDX = 0;

    private static final int SYSTEM_IDX = 1;

    private static final int NTABS = 2;

    /**
     * Indexed by USER_IDX and SYSTEM_IDX; it relies on USER and SYSTEM being initialized above it.
     */
    private static final String[] TITLE = new String[] { USER, SYSTEM };

	/**
	 * Constructor.
	 */
	DefaultLayoutPanel() {
		super(new BorderLayout());

		add(getMainPanel(), BorderLayout.CENTER);
	}

    /**
     * Get the contents panel
     *
     * @return
     *             JComponent - the top panel
     */
    private JComponent getMainPanel() {
        tabPane = new JTabbedPane();

        tabPane.add(new DefaultTabPanel(USER_IDX), TITLE[USER_IDX], USER_IDX);
        tabPane.add(new DefaultTabPanel(SYSTEM_IDX), TITLE[SYSTEM_IDX], SYSTEM_IDX);
        tabPane.setSelectedIndex(0);
        // The system tab is still built and loaded for non-admins; it is only disabled so it
        // cannot be selected.
        tabPane.setEnabledAt(SYSTEM_IDX, isSystemUser());

        return tabPane;
    }

	/**
	 * One tab's content; type decides whether it edits the user default or the system default.
	 */
	private class DefaultTabPanel extends JPanel {

        private int type;

        private JLabel defField;

		private JComboBox<LayoutBean> layoutCombo;

		private JButton saveButton, clearButton, cancelButton;

		DefaultTabPanel(int type) {

			super(new BorderLayout());

            this.type = type;

			add(getSelectPanel(), BorderLayout.CENTER);
			add(getButtonPanel(), BorderLayout.PAGE_END);

			// Must come after both sub-panels are built, because it ends with updateButtons, which
			// touches the buttons and defField.
			loadLayouts(type);
		}

		/**
		 * Returns the panel that contains the input fields.
		 */
		private JPanel getSelectPanel() {

			JPanel panel = new JPanel(new GridBagLayout());

			panel.add(new JLabel(DEF_LAYOUT + ":"),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.LINE_END, GridBagConstraints.NONE,
					new Insets(5, 10, 0, 5), 0, 0));
			defField = new JLabel();
			panel.add(defField,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
					new Insets(5, 0, 0, 10), 0, 0));

			panel.add(new JLabel(NEW_DEFAULT + ":"),
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.LINE_END, GridBagConstraints.NONE,
					new Insets(10, 10, 5, 5), 0, 0));

			layoutCombo = new JComboBox<LayoutBean>();
			// Re-evaluates the buttons on selection changes, including selections made by
			// loadLayouts.
			layoutCombo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					updateButtons();
				}
			});
			panel.add(layoutCombo,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
					new Insets(10, 0, 5, 10), 0, 0));

			// Fixes the width at 300 while keeping the height the layout computed.
			panel.setPreferredSize(new Dimension(300, panel.getPreferredSize().height));
			return panel;
		}

		/**
		 * Returns the panel with the bottom buttons.
		 */
		private JPanel getButtonPanel() {

			JPanel panel = new JPanel();

			saveButton = new JButton(SET);
			saveButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					doSave();
				}
			});
			panel.add(saveButton);

			clearButton = new JButton(CLEAR);
			clearButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					doClear();
				}
			});
			panel.add(clearButton);

			cancelButton = new JButton(CANCEL);
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					onCancel();
				}
			});
			panel.add(cancelButton);

			return panel;
		}

		/**
		 * Clear is offered only while a default exists, which shows as non-empty text; Cancel
		 * stays enabled.
		 */
		protected void updateButtons() {

			saveButton.setEnabled(isModified());
			clearButton.setEnabled(!defField.getText().equals(""));
			cancelButton.setEnabled(true);
		}

		/**
		 * Compares by display text, not by bean: the selection counts as modified when its
		 * toString differs from the shown default. For example, with no default (text "") and
		 * layout "A" selected, this returns true and Set is enabled.
		 */
		private boolean isModified() {
			LayoutBean bean = (LayoutBean) layoutCombo.getSelectedItem();

			if (bean == null) {
				return false;
			}

			String def = defField.getText();
			return (!def.equals(bean.toString()));
		}

		/**
		 * Reloads the tab from LayoutManager. The combo selects the current default if the list
		 * contains an equal bean, otherwise the first layout, or nothing if the list is empty.
		 * Example: layouts [A, B, C] with default B selects B and disables Set; with no default it
		 * selects A, enables Set and disables Clear.
		 */
		private void loadLayouts(int type) {

			LayoutBean defLayout =
				LayoutManager.getInstance().getDefaultLayout((type == SYSTEM_IDX));
			defField.setText((defLayout == null) ? "" : defLayout.toString());

			List<LayoutBean> layouts = LayoutManager.getInstance().getLayouts((type == SYSTEM_IDX));
			layoutCombo.setModel(new DefaultComboBoxModel<>(layouts.toArray(new LayoutBean[0])));

			LayoutBean selectBean = null;
			for (LayoutBean layout : layouts) {

				if (layout.equals(defLayout)) {

					selectBean = layout;
					break;
				}
			}

			if ((selectBean == null) && (layouts.size() > 0)) {

				selectBean = layouts.get(0);
			}

			layoutCombo.setSelectedItem(selectBean);
			updateButtons();

			// The warning is posted with invokeLater so it appears after the constructor or button
			// handler that called this method has returned, not during it.
			if ((defLayout != null) && !layouts.contains(defLayout)) {

				// The current default is not in the list of available layouts.
				// Issue a warning.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(DefaultLayoutPanel.this,
								(type == USER_IDX) ? MISSING_USER_DEFAULT : MISSING_SYS_DEFAULT,
								ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
					}
				});
			}
		}

		private void doClear() {
			try {
				// Passing null as the layout clears the default for this tab's type; the tab is
				// reloaded only if the write succeeds.
				LayoutManager.getInstance().saveDefaultLayout(null, (type == SYSTEM_IDX));
				loadLayouts(type);

			} catch (Exception e) {

				JOptionPane.showMessageDialog(
					DefaultLayoutPanel.this, CLEAR_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
			}
		}

		private void doSave() {

			// isModified returns false for a null selection, which keeps Set disabled then, so
			// this normally sees a bean.
			LayoutBean bean = (LayoutBean) layoutCombo.getSelectedItem();

			try {
				LayoutManager.getInstance().saveDefaultLayout(bean, (type == SYSTEM_IDX));
				loadLayouts(type);

			} catch (Exception e) {

				JOptionPane.showMessageDialog(
					DefaultLayoutPanel.this, SAVE_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

    /**
     * Decides whether the system tab is enabled; it is asked once, when the tabs are built.
     */
    private boolean isSystemUser() {
        return DTSAppManager.getDtsQuery().getUserManagementQuery().isCallerAdmin();
    }

}
