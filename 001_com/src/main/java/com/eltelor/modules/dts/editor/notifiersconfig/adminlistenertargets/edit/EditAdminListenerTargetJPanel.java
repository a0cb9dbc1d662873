/*
 * Lets the user change the URL and description of an existing admin listener target and save them
 * to the server. On Save, the inner listener checks that both fields are non-blank and asks the
 * listener DAO whether the URL is registered under a different id. All problems are shown together
 * in one message. If there are none, it sends an update keyed by the id given at construction,
 * refreshes the parent panel's list and reports success or a generic error. Each server call
 * builds a fresh DAO through DTSAppManager.
 */
package com.eltelor.modules.dts.editor.notifiersconfig.adminlistenertargets.edit;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.dao.remote.DtsListenerDao;
import com.eltelor.dtsserver.types.TDtsListenerAdmin;
import com.eltelor.modules.dts.editor.notifiersconfig.adminlistenertargets.ConfigAdminListenerTargetsJPanel;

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

public class EditAdminListenerTargetJPanel
extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Id of the target being edited; it is never shown or editable, and it keys both the duplicate
	 * check and the update.
	 */
	private String id;
	private JButton saveBtn = new JButton("Save");
	private JTextField urlTxt = new JTextField(20);
	private JTextField descTxt = new JTextField(20);
	private ConfigAdminListenerTargetsJPanel configAdminListenerTargetsJPanel;
	
	public EditAdminListenerTargetJPanel(ConfigAdminListenerTargetsJPanel configAdminListenerTargetsJPanel, String id, String url, String desc)
	{
		super();
		this.init(configAdminListenerTargetsJPanel, id, url, desc);
	}

	private void init(ConfigAdminListenerTargetsJPanel configAdminListenerTargetsJPanel, String id, String url, String desc)
	{
		// Kept so the parent's list can be reloaded after a successful save.
		this.configAdminListenerTargetsJPanel = configAdminListenerTargetsJPanel;
		this.id = id;
		this.urlTxt.setText(url);
		this.descTxt.setText(desc);
		this.setLayout(new java.awt.BorderLayout());
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints cs = new GridBagConstraints();
		cs.fill = GridBagConstraints.HORIZONTAL;

		JLabel listenerUrlLbl = new JLabel("ADMIN Target URL: ");
		// Labels sit in column 0 and each text field spans columns 1 to 2; HORIZONTAL fill
		// stretches the fields to the cell width.
		cs.gridx=0;cs.gridy=0;cs.gridwidth=1;
		panel.add(listenerUrlLbl,cs);
		cs.gridx=1;cs.gridy=0;cs.gridwidth=2;
		panel.add(this.urlTxt,cs);  
		
		JLabel listenerDescriptionLbl = new JLabel("ADMIN Target Description: ");
		cs.gridx=0;cs.gridy=1;cs.gridwidth=1;
		panel.add(listenerDescriptionLbl,cs);
		cs.gridx=1;cs.gridy=1;cs.gridwidth=2;
		panel.add(this.descTxt,cs);  		
		
		this.saveBtn.addActionListener(new AddNewListenerTargetActionListener(this));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(this.saveBtn);
		
		JPanel addNewPanel = new JPanel();
		addNewPanel.setLayout(new BorderLayout());
		addNewPanel.add(panel, BorderLayout.CENTER);
		addNewPanel.add(buttonPanel, BorderLayout.SOUTH);

		// The whole form goes in SOUTH here, and the dialog places this panel in its NORTH region.
		this.add(addNewPanel, BorderLayout.SOUTH);
	}
	
	private class AddNewListenerTargetActionListener
	implements ActionListener
	{
		/**
		 * Always the same panel as EditAdminListenerTargetJPanel.this, because the only
		 * construction passes this.
		 */
		private EditAdminListenerTargetJPanel pan;
		
		public AddNewListenerTargetActionListener(EditAdminListenerTargetJPanel pan)
		{
			this.pan = pan;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// Validation runs before any write, so a failing form never reaches the server.
			ArrayList<String> errors = this.validate();
			if(errors.size() > 0)
			{
				String msg = "";
				for(String str : errors)
				{
					// With both fields blank, the message is "URL Text cannot be
					// blank.\nDescription cannot be blank.\n".
					msg += str + "\n";
				}
				JOptionPane.showMessageDialog(pan, msg);
			}
			else
			{
				try
				{
					String urlString = this.pan.urlTxt.getText();
					String descString = this.pan.descTxt.getText();
					
					// The update runs before the list refresh so the refreshed list includes the
					// saved values; an exception from either skips the success message.
					EditAdminListenerTargetJPanel.this.updateDtsListenerTarget(EditAdminListenerTargetJPanel.this.id, urlString, descString);
					
					EditAdminListenerTargetJPanel.this.configAdminListenerTargetsJPanel.updateListOfAllListeners();
					
					JOptionPane.showMessageDialog(pan, "Listener target successfully updated");
				}
				catch(Exception exp)
				{
					// Details go only to the console; the user sees a generic message.
					exp.printStackTrace();
					JOptionPane.showMessageDialog(pan, "An error occured (see the application log for details)");
				}
			}
		}

		private ArrayList<String> validate()
		{
			ArrayList<String> rtn  = new ArrayList<String>();
			String urlTxt = this.pan.urlTxt.getText();
			String descTxt = this.pan.descTxt.getText();
			
			// Null, empty and whitespace-only text all count as blank; "   " trims to length 0.
			if((urlTxt == null) || (urlTxt != null && (urlTxt.length() == 0 || urlTxt.trim().length() == 0)))
			{
				rtn.add("URL Text cannot be blank.");
			}
			if((descTxt == null) || (descTxt != null && (descTxt.length() == 0 || descTxt.trim().length() == 0)))
			{
				rtn.add("Description cannot be blank.");
			}
			// This check runs even when the URL is blank, passing the target's own id along with
			// the URL.
			boolean listenerTargetExists = listenerTargetExistsWithDifferentId(urlTxt, EditAdminListenerTargetJPanel.this.id);
			
			if(listenerTargetExists)
			{
				rtn.add("Listener Target already exists for url: " + urlTxt);
			}
			
			return rtn;
		}
	}
	private boolean listenerTargetExistsWithDifferentId(String url, String id)
	{
		DtsListenerDao dao  = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
		// The DAO's answer is returned unchanged; true adds a duplicate-URL error.
		boolean rtn = dao.listenerTargetIsResisteredWithDifferentId(url, id);
		return rtn;
	}

	private void updateDtsListenerTarget(String id, String url, String desc)
	{
		// Only id, URL and description are set on the object sent for update.
		TDtsListenerAdmin admin = new TDtsListenerAdmin();

		admin.setListenerAdminId(id);
		admin.setListenerAdminUrl(url);
		admin.setListenerAdminDesc(desc);
		
		DtsListenerDao dao  = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
		TDtsListenerAdmin addedListenerTarget = dao.updateAdminListener(admin);
		// The log uses the id from the object the DAO returned, not the local one.
		LoggerForListeners.get().info("ADDED NEW LISTENER: " + addedListenerTarget.getListenerId());
	}
}
