/*
 * Edits the retry count and retry wait of one existing DTS listener. The type, target and
 * namespace are shown read-only. On Save, the retry text fields are checked for integers, a
 * TDtsListener is built from the values captured at construction plus the parsed retries, and the
 * remote listener DAO updates it. The owning ConfigListenersJPanel then rebuilds its list. Errors
 * are shown in message dialogs rather than thrown.
 */
package com.eltelor.modules.dts.editor.notifiersconfig.listeners.edit;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dtsserver.dao.remote.DtsListenerDao;
import com.eltelor.dtsserver.types.TDtsListener;
import com.eltelor.modules.dts.editor.notifiersconfig.listeners.ConfigListenersJPanel;
import com.eltelor.modules.dts.editor.notifiersconfig.listeners.ListenerTypeGuiComponent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * retryCountTxt, retryWaitTxt, getRetryCount and getRetryWait are not declared in this class, so
 * they come from ListenerTypeGuiComponent. The retry text fields are the only inputs this panel
 * leaves editable.
 */
public class EditListenerJPanel extends ListenerTypeGuiComponent {

	private static final long serialVersionUID = 1L;
	
	private String listenerType;
	private int listenerTypeId;
	private String listenerTarget;
	private String namespaceId;
	private int retryCount;
	private int retryWait;
	
	private JTextField listenerTypeTxt = new JTextField(30);
	private JTextField listenerTargetTxt = new JTextField(30);
	private JTextField namespaceIdTxt= new JTextField(30);
	
	private JButton saveBtn = new JButton("Save");
	
	/**
	 * Kept so that a successful save can call updateListOfAllListeners and show the new retry
	 * values there.
	 */
	private ConfigListenersJPanel configListenersJPanel;
	
	public EditListenerJPanel(ConfigListenersJPanel configListenerJPanel,
							  String listenerType,
							  int listenerTypeId,
							  String listenerTarget,
							  String namespaceId,
							  int retryCount,
							  int retryWait
							  ) {
		super();
		init(configListenerJPanel,
		     listenerType,
			 listenerTypeId,
			 listenerTarget,
			 namespaceId,
			 retryCount,
			 retryWait);	
	}
	
	private void init(ConfigListenersJPanel configListenersJPanel,
					  String listenerType,
					  int listenerTypeId,
					  String listenerTarget,
					  String namespaceId,
					  int retryCount,
					  int retryWait) {
		this.configListenersJPanel = configListenersJPanel;
		this.listenerType = listenerType;
		this.listenerTypeId = listenerTypeId;
		this.listenerTarget = listenerTarget;
		this.namespaceId = namespaceId;
		this.retryCount = retryCount;
		this.retryWait = retryWait;
		// Identity fields are locked because the save keys the update on listenerTarget and
		// listenerTypeId from the constructor, not on anything the user types.
		listenerTypeTxt.setEditable(false);
		listenerTargetTxt.setEditable(false);
		namespaceIdTxt.setEditable(false);
		listenerTargetTxt.setText(listenerTarget);
		listenerTypeTxt.setText(listenerType);
		namespaceIdTxt.setText(namespaceId);
		retryCountTxt.setText(retryCount+"");
		retryWaitTxt.setText(retryWait+"");
		setLayout(new BorderLayout());
		JPanel panel = new JPanel(new GridBagLayout());
		// One constraints object is reused for every cell; GridBagLayout copies it on each add, so
		// changing gridx/gridy afterwards does not move earlier components.
		GridBagConstraints cs = new GridBagConstraints();
		cs.fill = GridBagConstraints.HORIZONTAL;
		JLabel listenerTypeLbl = new JLabel("Listener Type: ");
		cs.gridx = 0;
		cs.gridy = 0;
		cs.gridwidth = 1;
		panel.add(listenerTypeLbl, cs);
		// Each row puts a label in column 0 and its field in columns 1–2 (gridwidth 2), rows 0 to
		// 4 top to bottom.
		cs.gridx = 1;
		cs.gridy = 0;
		cs.gridwidth = 2;
		panel.add(listenerTypeTxt, cs);
		
		JLabel listenerTargetLbl = new JLabel("Listener: ");
		cs.gridx = 0;
		cs.gridy = 1;
		cs.gridwidth = 1;
		panel.add(listenerTargetLbl, cs);
		cs.gridx = 1;
		cs.gridy = 1;
		cs.gridwidth = 2;
		panel.add(listenerTargetTxt, cs);
		
		JLabel namespaceLbl = new JLabel("Namespace: ");
		cs.gridx = 0;
		cs.gridy = 2;
		cs.gridwidth = 1;
		panel.add(namespaceLbl, cs);
		cs.gridx = 1;
		cs.gridy = 2;
		cs.gridwidth = 2;
		panel.add(namespaceIdTxt, cs);
		
		JLabel retryCountLbl = new JLabel("Retry Count: ");
		cs.gridx = 0;
		cs.gridy = 3;
		cs.gridwidth = 1;
		panel.add(retryCountLbl, cs);
		cs.gridx = 1;
		cs.gridy = 3;
		cs.gridwidth = 2;
		panel.add(retryCountTxt, cs);
		
		JLabel retryWaitLbl = new JLabel("Retry Wait: ");
		cs.gridx = 0;
		cs.gridy = 4;
		cs.gridwidth = 1;
		panel.add(retryWaitLbl, cs);
		cs.gridx = 1;
		cs.gridy = 4;
		cs.gridwidth = 2;
		panel.add(retryWaitTxt, cs);
		
	    // buttons
		saveBtn.addActionListener(new UpdateListenerTargetActionListener(this));
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(saveBtn);
		
		JPanel addNewPanel = new JPanel();
		addNewPanel.setLayout(new BorderLayout());
		addNewPanel.add(panel, BorderLayout.CENTER);
		addNewPanel.add(buttonPanel, BorderLayout.SOUTH);
		add(addNewPanel,BorderLayout.SOUTH);
	}
	
	/**
	 * Handles Save: validation errors are joined one per line into a single message; otherwise the
	 * listener is updated and the list refreshed.
	 */
	private class UpdateListenerTargetActionListener implements ActionListener {
		private EditListenerJPanel pan;
		public UpdateListenerTargetActionListener(EditListenerJPanel pan) {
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
					TDtsListener listener = new TDtsListener();
					// The namespace is read from its text field, which is read-only, so it equals
					// the namespaceId passed in; the type id is sent as a string.
					listener.setNamespaceId(namespaceIdTxt.getText());
					listener.setListenerTypeId(listenerTypeId+"");
					listener.setListenerId(listenerTarget);
					listener.setRetryCount(getRetryCount());
					listener.setRetryWait(getRetryWait());
					// The update runs before the list refresh so the refreshed list reads the
					// saved values; if the update throws, the refresh and success message are
					// skipped and the catch shows a generic error.
					updateDtsListener(listener);
					configListenersJPanel.updateListOfAllListeners();
					JOptionPane.showMessageDialog(pan, "Listener target successfully updated");
				} catch(Exception exp) {
					exp.printStackTrace();
					JOptionPane.showMessageDialog(pan, "An error occured (see the application log for details)");
				}
			}
		}
		
		/**
		 * Both fields are checked independently, so one click can report up to two errors. Blank
		 * means null, empty or whitespace only. Otherwise the untrimmed text must parse as an int:
		 * "3" passes, while " 3", "abc" and "99999999999" (beyond int range) each give "must be an
		 * integer".
		 */
		private ArrayList<String> validate() {
			ArrayList<String> rtn = new ArrayList<String>();
			String retryCountStr = retryCountTxt.getText();
			String retryWaitStr = retryWaitTxt.getText();
			// retry count
			if(retryCountStr == null || retryCountStr.length() == 0 || retryCountStr.trim().length() == 0) {
				rtn.add("Retry count cannot be blank.");
			} else {
				try {
					Integer.parseInt(retryCountStr);
				} catch(Exception exp) {
					rtn.add("Retry count must be an integer.");
				}
			}
			// retry wait
			if(retryWaitStr == null || retryWaitStr.length() == 0 || retryWaitStr.trim().length() == 0) {
				rtn.add("Retry wait cannot be blank.");
			} else {
				try {
					Integer.parseInt(retryWaitStr);
				} catch(Exception exp) {
					rtn.add("Retry wait must be an integer.");
				}
			}
			// return errors
			return rtn;
		}
	}
	
	/**
	 * A new DAO is obtained through DTSAppManager on every call; any exception it raises reaches
	 * the catch in actionPerformed.
	 */
	private void updateDtsListener(TDtsListener listener) {
		DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
		dao.updateListener(listener);
	}
}
