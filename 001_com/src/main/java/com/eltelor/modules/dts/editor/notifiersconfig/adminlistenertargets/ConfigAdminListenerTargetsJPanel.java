/*
 * Manages admin listener targets on the DTS server from one panel. A form at the bottom adds a new
 * admin entry tied to a chosen listener target, and the center shows a scrollable read-only grid
 * of every admin entry, with a Delete and an Edit button on each row. Every read and write goes
 * through a DtsListenerDao obtained fresh from the DTSAppManager connection. After an add or a
 * delete the grid is rebuilt from the server and swapped into a CardLayout holder, while the
 * listener combo is refilled only when a caller passes a list to
 * updateListOfAllListenerTargets(List).
 */
package com.eltelor.modules.dts.editor.notifiersconfig.adminlistenertargets;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dtsserver.dao.remote.DtsListenerDao;
import com.eltelor.dtsserver.types.TDtsListener;
import com.eltelor.dtsserver.types.TDtsListenerAdmin;
import com.eltelor.modules.dts.editor.notifiersconfig.adminlistenertargets.edit.EditAdminListenerTargetJDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ConfigAdminListenerTargetsJPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JButton addNewBtn = new JButton("Add new ADMIN Listener");
	private ListenerTargetsCmb listenerTargetsCmb = new ListenerTargetsCmb();
	private JTextField adminUrlTxt = new JTextField();
	private JTextField adminDescTxt = new JTextField();
	private JPanel listOfAllListenersJPanel;
	private CardLayout listOfAllListenersCards;
	private Component listOfAllListenersGuiComponent;
	private EditAdminListenerTargetJDialog editAdminListenerTargetJDialog;
	/**
	 * Self-reference kept so inner listener classes can hand this panel to the edit dialog, where
	 * a bare this would mean the listener.
	 */
	private ConfigAdminListenerTargetsJPanel configAdminListenerTargetsJPanel = this;

	public ConfigAdminListenerTargetsJPanel() {
		init();
	}

	/**
	 * The grid sits in a CardLayout panel so that a rebuilt grid can replace the old one in place;
	 * listOfAllListenersGuiComponent tracks which card is current.
	 */
	private void init() {
		setLayout(new BorderLayout());
		add(createAddNewPanel(), BorderLayout.SOUTH);
		listOfAllListenersCards = new CardLayout();
		listOfAllListenersGuiComponent = createGuiComponentForListOfAllListenerTargets();
		listOfAllListenersJPanel = new JPanel();
		listOfAllListenersJPanel.setLayout(listOfAllListenersCards);
		listOfAllListenersJPanel.add(listOfAllListenersGuiComponent);
		add(listOfAllListenersJPanel, BorderLayout.CENTER);
	}

	private Component createAddNewPanel() {

		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel(layout);
		GridBagConstraints cs = new GridBagConstraints();
		// HORIZONTAL fill stretches each field to its column width; labels go in column 0 and
		// inputs in column 1, one row per field.
		cs.fill = GridBagConstraints.HORIZONTAL;

		JLabel listenerDescriptionLbl = new JLabel("Listener Target: ");
		cs.gridx = 0;
		cs.gridy = 0;
		panel.add(listenerDescriptionLbl, cs);

		cs.gridx = 1;
		cs.gridy = 0;
		panel.add(this.listenerTargetsCmb, cs);

		JLabel adminUrlLbl = new JLabel("ADMIN Target URL: ");
		cs.gridx = 0;
		cs.gridy = 1;
		panel.add(adminUrlLbl, cs);

		cs.gridx = 1;
		cs.gridy = 1;
		panel.add(this.adminUrlTxt, cs);

		JLabel descLbl = new JLabel("ADMIN Target Description: ");
		cs.gridx = 0;
		cs.gridy = 2;
		panel.add(descLbl, cs);

		cs.gridx = 1;
		cs.gridy = 2;
		panel.add(this.adminDescTxt, cs);

		addNewBtn.addActionListener(new AddNewListenerActionListener(this));
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(addNewBtn);

		JPanel addNewPanel = new JPanel();
		addNewPanel.setLayout(new BorderLayout());
		addNewPanel.add(panel, BorderLayout.CENTER);
		addNewPanel.add(buttonPanel, BorderLayout.SOUTH);

		return addNewPanel;
	}

	private Component createGuiComponentForListOfAllListenerTargets() {

		// Queries the server on every call, so each rebuild shows the admin entries as they
		// currently stand.
		List<TDtsListenerAdmin> listenerTargets = findAllAdminListenerTargets();
		JPanel pan = new JPanel();
		pan.setLayout(new GridBagLayout());
		GridBagConstraints cs = new GridBagConstraints();
		cs.insets = new Insets(3, 3, 3, 3);
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.gridx = 0;
		cs.gridy = 0;
		// Row 0 is a header made of read-only fields; the column order here must match the per-row
		// columns added below.
		pan.add(new TextField("Delete"), cs);
		cs.gridx = 1;
		cs.gridy = 0;
		pan.add(new TextField("Edit"), cs);
		cs.gridx = 2;
		cs.gridy = 0;
		pan.add(new TextField("ADMIN ID"), cs);
		cs.gridx = 3;
		cs.gridy = 0;
		pan.add(new TextField("ADMIN URL"), cs);
		cs.gridx = 4;
		cs.gridy = 0;
		pan.add(new TextField("ADMIN Description"), cs);
		cs.gridx = 5;
		cs.gridy = 0;
		pan.add(new TextField("Listener ID"), cs);
		cs.gridx = 6;
		cs.gridy = 0;
		pan.add(new TextField("Listener Target URL"), cs);

		// Data rows start at 1, below the header; cnt advances once per admin entry.
		int cnt = 1;

		for (TDtsListenerAdmin target : listenerTargets) {

			String adminId = target.getListenerAdminId();
			String adminUrl = target.getListenerAdminUrl();
			String adminDesc = target.getListenerAdminDesc();
			String listenerId = target.getListenerId();
			String listenerUrl = target.getListenerUrl();
			cs.gridx = 0;
			cs.gridy = cnt;
			// Each button captures the row's values when the grid is built, so it acts on those
			// values even if the server changes before it is clicked.
			pan.add(new DeleteButton(this, adminId, listenerId, adminUrl, listenerUrl), cs);

			cs.gridx = 1;
			cs.gridy = cnt;
			pan.add(new EditButton(this, adminId, adminUrl, adminDesc), cs);

			cs.gridx = 2;
			cs.gridy = cnt;
			// Concatenating with an empty string turns a null ID into the text null instead of
			// failing.
			pan.add(new TextField(adminId + ""), cs);

			cs.gridx = 3;
			cs.gridy = cnt;
			pan.add(new TextField(adminUrl), cs);

			cs.gridx = 4;
			cs.gridy = cnt;
			pan.add(new TextField(adminDesc), cs);

			cs.gridx = 5;
			cs.gridy = cnt;
			pan.add(new TextField(listenerId + ""), cs);

			cs.gridx = 6;
			cs.gridy = cnt;
			pan.add(new TextField(listenerUrl), cs);
			cnt++;
		}

		Insets insets = new Insets(3, 3, 3, 3);
		JPanel holder = new JPanel();
		holder.setLayout(new BorderLayout());
		// Nesting the grid NORTH inside one holder and WEST inside another keeps it at its
		// preferred size in the top-left corner instead of stretching to fill the scroll pane.
		holder.add(pan, BorderLayout.NORTH);
		pan.setBorder(new LineBorder(Color.GRAY));
		JPanel holderHolder = new JPanel();
		holderHolder.setLayout(new BorderLayout());
		holderHolder.add(holder, BorderLayout.WEST);
		holderHolder.setBorder(new EmptyBorder(insets));
		JScrollPane scr = new JScrollPane(holderHolder);
		return scr;
	}

	public void updateListOfAllListeners() {

		// The new grid is added before the old one is removed, and first() then selects it, as it
		// is the only card left in the holder.
		Component currentExistingList = listOfAllListenersGuiComponent;
		Component newExistingList = createGuiComponentForListOfAllListenerTargets();
		listOfAllListenersJPanel.add(newExistingList);
		listOfAllListenersJPanel.remove(currentExistingList);
		listOfAllListenersCards.first(listOfAllListenersJPanel);
		listOfAllListenersGuiComponent = newExistingList;
	}

	/**
	 * Read-only text field used for every grid cell, header and data alike.
	 */
	private class TextField extends JTextField {
		public TextField(String text) {
			setEditable(false);
			setText(text);
		}

	}

	/**
	 * Refills the listener combo from a list supplied by the caller instead of from the server.
	 */
	public void updateListOfAllListenerTargets(List<TDtsListener> list) {
		listenerTargetsCmb.updateList(list);
	}

	private class ListenerTargetsCmb extends JComboBox {
		/**
		 * Loads the listener targets from the server when the panel is constructed.
		 */
		public ListenerTargetsCmb() {
			List<TDtsListener> list = findAllListenerTargets();
			updateList(list);
		}

		public void updateList(List<TDtsListener> list) {
			// Every refill starts with an entry wrapping null, so the blank choice comes first and
			// becomes the selection after a refill; validate reports it as no listener chosen.
			this.removeAllItems();
			this.addItem(new ListenerTargetSelectItem(null));
			for (TDtsListener type : list) {
				this.addItem(new ListenerTargetSelectItem(type));
			}
		}

		public TDtsListener getSelected() {
			// Returns null when the blank entry is selected.
			return ((ListenerTargetSelectItem) this.getSelectedItem()).getTarget();
		}
	}

	private class ListenerTargetSelectItem {

		private TDtsListener target;

		public ListenerTargetSelectItem(TDtsListener target) {
			this.target = target;
		}

		public TDtsListener getTarget() {
			return target;
		}

		public String toString() {
			// The blank entry shows as an empty string; every other entry shows as [id] url.
			if (target == null) {
				return "";
			}
			return "[" + target.getListenerId() + "] " + target.getListenerUrl();
		}
	}

	/**
	 * Rebuilds only the admin grid from the server; the combo is not touched.
	 */
	public void updateListOfAllListenerTargets() {

		Component currentExistingList = listOfAllListenersGuiComponent;
		Component newExistingList = createGuiComponentForListOfAllListenerTargets();
		listOfAllListenersJPanel.add(newExistingList);
		listOfAllListenersJPanel.remove(currentExistingList);
		listOfAllListenersCards.first(listOfAllListenersJPanel);
		listOfAllListenersGuiComponent = newExistingList;
	}

	private class DeleteButton extends JButton {

		public DeleteButton(Component parent, String adminId, String listenerId, String adminUrl, String listenerUrl) {
			setText("Delete");
			addActionListener(new DeleteButtonActionListener(parent, adminId, listenerId, adminUrl, listenerUrl));
		}

		private class DeleteButtonActionListener implements ActionListener {

			private Component parent;
			private String adminId;
			private String listenerId;
			private String adminUrl;
			private String listenerUrl;

			public DeleteButtonActionListener(Component parent, String adminId, String listenerId, String adminUrl,
					String listenerUrl) {
				this.parent = parent;
				this.adminId = adminId;
				this.listenerId = listenerId;
				this.adminUrl = adminUrl;
				this.listenerUrl = listenerUrl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				String msg = "";
				msg += "OK TO DELETE LISTENER TARGET?\n";
				msg += "ADMIN ID: " + this.adminId + "\n";
				msg += "ADMIN URL: " + this.adminUrl + "\n";
				msg += "Listener ID: " + this.listenerId + "\n";
				msg += "Listener URL: " + this.listenerUrl + "\n";
				// showConfirmDialog offers Yes, No and Cancel; OK_OPTION has the same value as
				// YES_OPTION, so Yes proceeds and any other answer, including closing the window,
				// keeps the entry.
				int doIt = JOptionPane.showConfirmDialog(parent, msg);

				if (doIt == JOptionPane.OK_OPTION) {
					// Deletion is by admin ID alone; the other captured values only appear in the
					// confirmation text. The grid is rebuilt afterwards so the deleted row
					// disappears.
					deleteListenerTarget(this.adminId);
					updateListOfAllListenerTargets();
				}
			}

		}

	}

	private class EditButton extends JButton {
		public EditButton(Component parent, String adminId, String adminUrl, String desc) {
			setText("Edit");
			addActionListener(new EditButtonActionListener(parent, adminId, adminUrl, desc));
		}

		private class EditButtonActionListener implements ActionListener {

			private Component parent;
			private String id;
			private String url;
			private String desc;

			public EditButtonActionListener(Component parent, String adminId, String adminUrl, String desc) {
				this.parent = parent;
				this.id = adminId;
				this.url = adminUrl;
				this.desc = desc;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog gets this panel as well as the row's values; a new dialog is created
				// on each click and the field keeps only the latest one.
				editAdminListenerTargetJDialog = new EditAdminListenerTargetJDialog(configAdminListenerTargetsJPanel,
						this.parent, this.id, this.url, this.desc);
				editAdminListenerTargetJDialog.setVisible(true);
			}

		}
	}

	private class AddNewListenerActionListener implements ActionListener {

		private ConfigAdminListenerTargetsJPanel pan;

		public AddNewListenerActionListener(ConfigAdminListenerTargetsJPanel pan) {
			this.pan = pan;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// All three checks run so the user sees every problem in one message, one per line.
			ArrayList<String> errors = validate();

			if (errors.size() > 0) {

				String msg = "";

				for (String error : errors) {
					msg += error + "\n";
				}

				JOptionPane.showMessageDialog(this.pan, msg);
			} else {
				try {
					// No admin ID is set here; the listener ID, description and URL are filled in,
					// the last two with surrounding whitespace trimmed as in validate.
					TDtsListenerAdmin admin = new TDtsListenerAdmin();
					admin.setListenerId(listenerTargetsCmb.getSelected().getListenerId());
					admin.setListenerAdminDesc(adminDescTxt.getText().trim());
					admin.setListenerAdminUrl(adminUrlTxt.getText().trim());
					// Any exception from the server call is caught below, printed and reported in
					// a generic message, so the grid is rebuilt and success shown only when the
					// add returned normally.
					addDtsListenerAdmin(admin);
					updateListOfAllListenerTargets();

					JOptionPane.showMessageDialog(this.pan, "Listener successfully created.");
				} catch (Exception exp) {
					exp.printStackTrace();
					JOptionPane.showMessageDialog(this.pan, "An error occured (see the application log for details)");
				}
			}
		}

		private ArrayList<String> validate() {

			ArrayList<String> rtn = new ArrayList<String>();

			if (listenerTargetsCmb.getSelected() == null) {
				rtn.add("Listner must be selected");
			}

			// Text that is empty or only whitespace counts as missing.
			if (adminUrlTxt.getText() == null || adminUrlTxt.getText().trim().length() == 0) {
				rtn.add("Admin URL must be entered");
			}

			if (adminDescTxt.getText() == null || adminDescTxt.getText().trim().length() == 0) {
				rtn.add("Admin Description must be entered");
			}

			return rtn;
		}
	}

	private List<TDtsListenerAdmin> findAllAdminListenerTargets() {
		// Each DAO helper builds a new DtsListenerDao through the DTSAppManager connection chain
		// instead of keeping one.
		DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
		List<TDtsListenerAdmin> rtn = dao.findAllAdminListenerTargets();
		return rtn;
	}

	private List<TDtsListener> findAllListenerTargets() {
		DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
		List<TDtsListener> rtn = dao.findAllListenerTargets();
		return rtn;
	}

	/**
	 * Returns the same object it was given after passing it to addNewAdminListener.
	 */
	private TDtsListenerAdmin addDtsListenerAdmin(TDtsListenerAdmin admin) {
		DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
		dao.addNewAdminListener(admin);
		return admin;
	}

	private void deleteListenerTarget(String id) {
		DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
		dao.deleteAdminListener(id);
	}

}
