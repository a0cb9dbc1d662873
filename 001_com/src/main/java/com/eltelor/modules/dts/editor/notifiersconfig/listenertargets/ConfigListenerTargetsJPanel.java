/*
 * Manages DTS listener targets. A scrollable grid lists every target fetched from the remote
 * listener DAO, each row with Delete and Edit buttons. A form at the bottom creates a new target
 * from a URL and a description. Adding, deleting and any caller of updateListOfAllListenerTargets
 * rebuild the grid from a fresh fetch. That fetch also stores the list in allListenerTargets, and
 * the same list is then pushed to the listeners panel and the admin listener targets panel, so
 * those views stay in step with this one.
 */
package com.eltelor.modules.dts.editor.notifiersconfig.listenertargets;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.dao.remote.DtsListenerDao;
import com.eltelor.dtsserver.types.TDtsListener;
import com.eltelor.modules.dts.editor.notifiersconfig.adminlistenertargets.ConfigAdminListenerTargetsJPanel;
import com.eltelor.modules.dts.editor.notifiersconfig.listeners.ConfigListenersJPanel;
import com.eltelor.modules.dts.editor.notifiersconfig.listenertargets.edit.EditListenerTargetJDialog;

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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ConfigListenerTargetsJPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JButton addNewBtn = new JButton("Add New Listener Target");
	
	private JTextField urlTxtField = new JTextField(20);
	private JTextField descTxtField = new JTextField(20);
	private JPanel listOfAllListenerTargetsJPanel;
	private CardLayout listOfAllListenerTargetsCards;
	private Component listOfAllListenerTargets;
	private EditListenerTargetJDialog editListenerTargetJDialog;
	/**
	 * Refers to this panel; it is assigned at the end of init and handed to each edit dialog,
	 * since `this` inside the inner listener classes is the listener.
	 */
	private ConfigListenerTargetsJPanel configListenerTargetsJPanel;
	private ConfigListenersJPanel configListenersPanel;
	private ConfigAdminListenerTargetsJPanel configAdminListenerTargetsJPanel;
	/**
	 * Last list returned by the DAO; it is replaced on every fetch and is what the two sibling
	 * panels receive on update.
	 */
	private List<TDtsListener> allListenerTargets;
	
	/**
	 * Construction already calls the DAO, through init, to draw the first list. Both sibling
	 * panels are called on every update, so they must be supplied here.
	 */
	public ConfigListenerTargetsJPanel(ConfigListenersJPanel configListenersPanel,
			                           ConfigAdminListenerTargetsJPanel configAdminListenerTargetsJPanel) {
		super();
		this.configListenersPanel = configListenersPanel;
		this.configAdminListenerTargetsJPanel = configAdminListenerTargetsJPanel;
		init();
	}
	
	private void init() {
		setLayout(new BorderLayout());
		add(createAddNewGuiComponent(),BorderLayout.SOUTH);
		// The list sits alone in a CardLayout holder so updateListOfAllListenerTargets can swap in
		// a rebuilt component without touching the form at SOUTH.
		listOfAllListenerTargetsCards = new CardLayout();
		listOfAllListenerTargets = createGuiComponentForListOfAllListenerTargets();
		listOfAllListenerTargetsJPanel = new JPanel();
		listOfAllListenerTargetsJPanel.setLayout(listOfAllListenerTargetsCards);
		listOfAllListenerTargetsJPanel.add(listOfAllListenerTargets);
		add(listOfAllListenerTargetsJPanel,BorderLayout.CENTER);
		configListenerTargetsJPanel = this;
	}
	
	private Component createAddNewGuiComponent() {
		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel(layout);
		GridBagConstraints cs = new GridBagConstraints();
		cs.fill = GridBagConstraints.HORIZONTAL;
		JLabel listenerUrlLbl = new JLabel("Listener URL: ");
		cs.gridx = 0;
		cs.gridy = 0;
		cs.gridwidth = 1;
		panel.add(listenerUrlLbl, cs);
		cs.gridx = 1;
		cs.gridy = 0;
		cs.gridwidth = 2;
		panel.add(urlTxtField, cs);
		
		JLabel listenerDescriptionLbl = new JLabel("Listener Description: ");
		cs.gridx = 0;
		cs.gridy = 1;
		cs.gridwidth = 1;
		panel.add(listenerDescriptionLbl, cs);
		cs.gridx = 1;
		cs.gridy = 1;
		cs.gridwidth = 2;
		panel.add(descTxtField, cs);
		
	    // buttons
		addNewBtn.addActionListener(new AddNewListenerTargetActionListener(this));
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(addNewBtn);
		
		JPanel addNewPanel = new JPanel();
		addNewPanel.setLayout(new BorderLayout());
		addNewPanel.add(panel, BorderLayout.CENTER);
		addNewPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		return addNewPanel;
	}
	
	/**
	 * Row 0 holds read-only headers; targets fill rows from 1 in the order the DAO returns them,
	 * so two targets land in rows 1 and 2. The buttons capture id, url and description as they are
	 * when the row is drawn.
	 */
	private Component createGuiComponentForListOfAllListenerTargets() {
		List<TDtsListener> listenerTargets = fetchListOfAllListenerTargets();
		
		JPanel pan = new JPanel();
		pan.setLayout(new GridBagLayout());
		GridBagConstraints cs = new GridBagConstraints();
		cs.insets = new Insets(3,3,3,3);
		cs.fill = GridBagConstraints.HORIZONTAL;
		
		cs.gridx = 0;
		cs.gridy = 0;
		pan.add(new TextField("Delete"),cs);
		
		cs.gridx = 1;
		cs.gridy = 0;
		pan.add(new TextField("Edit"),cs);
		
		cs.gridx = 2;
		cs.gridy = 0;
		pan.add(new TextField("ID"),cs);
		
		cs.gridx = 3;
		cs.gridy = 0;
		pan.add(new TextField("URL"),cs);
		
		cs.gridx = 4;
		cs.gridy = 0;
		pan.add(new TextField("Description"),cs);
		
		int cnt = 1;
		for(TDtsListener target : listenerTargets) {
			String id = target.getListenerId();
			String url = target.getListenerUrl();
			String desc = target.getListenerDescription(); 
			cs.gridx = 0;
			cs.gridy = cnt;
			pan.add(new DeleteButton(this,id,url,desc),cs);
			
			cs.gridx = 1;
			cs.gridy = cnt;
			pan.add(new EditButton(this,id,url,desc),cs);
			
			cs.gridx = 2;
			cs.gridy = cnt;
			// Concatenating with "" turns a null id into the text "null" rather than passing null
			// to setText.
			pan.add(new TextField(id+""),cs);
			
			cs.gridx = 3;
			cs.gridy = cnt;
			pan.add(new TextField(url),cs);
			
			cs.gridx = 4;
			cs.gridy = cnt;
			pan.add(new TextField(desc),cs);
			
			cnt++;
		}
		
		Insets insets = new Insets(3,3,3,3);
		JPanel holder = new JPanel();
		holder.setLayout(new BorderLayout());
		// NORTH in holder and then WEST in holderHolder keep the grid at its preferred size in the
		// top-left corner instead of stretching it across the scroll pane.
		holder.add(pan, BorderLayout.NORTH);
		pan.setBorder(new LineBorder(Color.GRAY));
		
		JPanel holderHolder = new JPanel();
		holderHolder.setLayout(new BorderLayout());
		holderHolder.add(holder, BorderLayout.WEST);
		
		holderHolder.setBorder(new EmptyBorder(insets));
		
		JScrollPane scr = new JScrollPane(holderHolder);
		return scr;
	}
	
	/**
	 * Read-only text cell used for both headers and data, so values can be selected but not
	 * changed in the grid.
	 */
	private class TextField extends JTextField {
		public TextField(String str) {
			setEditable(false);
			setText(str);
		}
	}

	/**
	 * The new list is built first; its fetch refreshes allListenerTargets before that list is
	 * forwarded. If the fetch throws, the old list stays shown. The new card is added before the
	 * old one is removed, and first() shows the only card left, the new one.
	 */
	public void updateListOfAllListenerTargets() {
		Component currentExistingList = listOfAllListenerTargets;
		Component newExistingList = createGuiComponentForListOfAllListenerTargets();
		listOfAllListenerTargetsJPanel.add(newExistingList);
		listOfAllListenerTargetsJPanel.remove(currentExistingList);
		listOfAllListenerTargetsCards.first(listOfAllListenerTargetsJPanel);
		listOfAllListenerTargets = newExistingList;
		configListenersPanel.updateListOfAllListenerTargets(allListenerTargets);
		configAdminListenerTargetsJPanel.updateListOfAllListenerTargets(allListenerTargets);
	}
	
	private class DeleteButton extends JButton {
		public DeleteButton(Component parent, String id, String url, String desc) {
			setText("Delete");
			addActionListener(new DeleteButtonActionListener(parent,id,url,desc));
		}
		
		private class DeleteButtonActionListener implements ActionListener {
			
			private Component parent;
			private String id;
			private String url;
			private String desc;
			
			public DeleteButtonActionListener(Component parent, String id, String url, String desc) {
				this.parent = parent;
				this.id = id;
				this.url = url;
				this.desc = desc;
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				String msg = "";
				msg = msg + "OK TO DELETE LISTENER TARGET?\n";
				msg = msg + "ID: " + id + "\n";
				msg = msg + "URL: " + url + "\n";
				msg = msg + "DESCRIPTION: " + desc + "\n";
				// showConfirmDialog also offers No and Cancel; only Yes deletes and refreshes,
				// while any other answer, or closing the dialog, leaves everything as is.
				int doIt = JOptionPane.showConfirmDialog(parent, msg);
				if(doIt == JOptionPane.YES_OPTION) {
					deleteListenerTarget(id);
					updateListOfAllListenerTargets();
				}
			}
		}
	}
	
	private class EditButton extends JButton {
		public EditButton(Component parent, String id, String url, String desc) {
			setText("Edit");
			addActionListener(new EditButtonActionListener(parent,id,url,desc));
		}
		
		private class EditButtonActionListener implements ActionListener {
			
			private Component parent;
			private String id;
			private String url;
			private String desc;
			
			public EditButtonActionListener(Component parent,String id, String url, String desc) {
				this.parent = parent;
				this.id = id;
				this.url = url;
				this.desc = desc;
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				// A new dialog is built on each click from the values captured when the row was
				// drawn, and it receives this panel rather than the button's parent.
				editListenerTargetJDialog = new EditListenerTargetJDialog(configListenerTargetsJPanel, parent, id, url, desc);
				editListenerTargetJDialog.setVisible(true);
			}
		}
	}

	private class AddNewListenerTargetActionListener implements ActionListener {
		
		private ConfigListenerTargetsJPanel pan;
		
		public AddNewListenerTargetActionListener(ConfigListenerTargetsJPanel pan) {
			this.pan = pan;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			ArrayList<String> errors = validate();
			if(errors.size() > 0) {
				String msg = "";
				for(String str : errors) {
					msg = msg + str + "\n";
				}
				JOptionPane.showMessageDialog(pan, msg);
			} else {
				try {
					String urlString = urlTxtField.getText();
					String descString = descTxtField.getText();
					// The list is rebuilt only after the add returns; if the add throws, the catch
					// shows a generic error and the grid is not refreshed.
					addNewDtsListenerTarget(urlString,descString);
					updateListOfAllListenerTargets();
					JOptionPane.showMessageDialog(pan, "Listener target successfully created for: " + urlString);
				} catch(Exception exp) {
					exp.printStackTrace();
					JOptionPane.showMessageDialog(pan, "An error occured (see the application log for details)");
				}
			}
		}
		
		/**
		 * Up to three errors can be reported at once. The existence check calls the DAO even when
		 * the URL is blank, and it uses the untrimmed text, so "x " and "x" are looked up as
		 * different URLs.
		 */
		private ArrayList<String> validate() {
			ArrayList<String> rtn = new ArrayList<String>();
			// url
			String urlTxt = urlTxtField.getText();
			String descTxt = descTxtField.getText();
			if(urlTxt == null || urlTxt.length() == 0 || urlTxt.trim().length() == 0) {
				rtn.add("URL Text cannot be blank.");
			}
			// description
			if(descTxt == null || descTxt.length() == 0 || descTxt.trim().length() == 0) {
				rtn.add("Description cannot be blank.");
			}
			// doesn't exist
			boolean listenerTargetExists = listenerTargetExists(urlTxt);
			if(listenerTargetExists) {
				rtn.add("Listener Target already exists for url: " + urlTxt);
			}
			// return error list
			return rtn;
		}
		
	}
	
	/**
	 * Besides returning the list, this overwrites allListenerTargets, which is the state
	 * updateListOfAllListenerTargets forwards to the sibling panels.
	 */
	private List<TDtsListener> fetchListOfAllListenerTargets() {
		DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
		allListenerTargets = dao.findAllListenerTargets();
		return allListenerTargets;
	}
	
	private boolean listenerTargetExists(String url) {
		DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
		boolean rtn = dao.listenerTargetExistsForUrl(url);
		return rtn;
	}
	
	private void addNewDtsListenerTarget(String url,
			                             String description) {
		DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
		// The id logged is the one the DAO assigns and returns, not anything entered in the form.
		TDtsListener addedListenerTarget = dao.addNewListenerTarget(url,description);
		LoggerForListeners.get().info("ADDED NEW LISTENER: " + addedListenerTarget.getListenerId());
	}
	
	/**
	 * Targets are deleted by id alone; the URL and description shown in the confirmation are only
	 * for the user.
	 */
	private void deleteListenerTarget(String id) {
		DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
		dao.deleteListenerTarget(id);
	}

}
