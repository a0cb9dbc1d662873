/*
 * Swing panel for browsing, adding and deleting authorities on the server reached through the
 * shared DTSAppManager query. Construction lays out a combo box of authorities with read-only name
 * and ID fields, then configure loads the list only if the connection is open; otherwise New and
 * Delete stay disabled. New switches to an add mode that unlocks the fields, OK validates the
 * input and writes it, and Cancel reloads from the server. Delete first checks every namespace
 * that uses the authority. After each change the combo is cleared and refilled, and the cached
 * authorities array drives the duplicate-ID check.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Authority Editor 
 *
 */

public class AuthorityEditor extends ApelPanel {
	
	/**
	 * Fetched once when the panel is created; every load, add and delete goes through this query's
	 * namespace query.
	 */
	private DTSQuery          fQueryMgr      = DTSAppManager.getQuery();
	/**
	 * Stays null until configure runs with an open connection, and loadAuthorities does nothing
	 * while it is null.
	 */
	private NamespaceManager  fNamespaceMgr  = null;
	/**
	 * Snapshot from the last successful load, which OK uses to reject a new ID that already
	 * exists.
	 */
	private Authority[]	  authorities =null;
	/**
	 * 0 means browsing; New sets AUTHORITY_NEW, and Cancel, Delete and a successful OK reset it to
	 * 0.
	 */
	private int    authorityEditMode = 0;
	private static final  int			AUTHORITY_NEW = 1;
	
	private JPanel authTopPanel = null;
	private JButton bAuthNew    = null;
	private JButton bAuthDel    = null;
	private JPanel authBotmPanel = null;
	private JButton bAuthOK      = null;
	private JButton bAuthCancel  = null;
	private JComboBox cboAuthority = null;
	private JTextField txfAuthName = null;
	private JTextField txfAuthId   = null;
	
	/**
	 * Constructor of <code>AuthorityEditor</code>
	 */
	public AuthorityEditor() {
		super();
		// A failure while building or loading is only printed, so the panel is still created,
		// possibly empty.
		try {
			initialize();
			configure();
		} catch (Exception ex) {
			ex.printStackTrace();
    }		
	}
	
	void initialize() throws Exception {
		 
		Font     f        = new Font("Dialog", Font.BOLD, 12);
		Insets   insLft   = new Insets(0, 14, 0, 0);
		Insets   insRt    = new Insets(2, 2, 2, 12);
      JPanel    labelsPanel = new JPanel();
		JLabel    labelAuth   = new JLabel();
		JLabel    labelID     = new JLabel();
      JLabel    labelName   = new JLabel();		
		
      
      this.setPreferredSize(new Dimension(400, 250));
		this.setLayout(new BorderLayout());
		this.add(getAuthTopPanel(), "North");

		
		this.add(labelsPanel, BorderLayout.CENTER);
		labelsPanel.setLayout(new GridBagLayout());
		labelsPanel.setBorder(BorderFactory.createEtchedBorder());
		this.add(getAuthBotmPanel(), BorderLayout.SOUTH);
		
		labelAuth.setText("Authority:");
		labelAuth.setFont(f);
		
		labelName.setText("Name:");
		labelName.setFont(f);
		
		labelID.setText("ID:");
		labelID.setFont(f);
		
		// Three rows in a two-column grid: labels are right-aligned in column 0, and the combo and
		// text fields sit in column 1 with x weight 1.0 so they take all spare width.
		labelsPanel.add(labelAuth, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
			                            GridBagConstraints.NONE, new Insets(12, 12, 20, 0), 4, 4));
		labelsPanel.add(getAuthorityCbo(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, 
			                            GridBagConstraints.HORIZONTAL, new Insets(12, 2, 20, 12), 0, 0));
		labelsPanel.add(labelName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
			                            GridBagConstraints.NONE, insLft, 4, 4));
		labelsPanel.add(getAuthNameTxf(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
			                            GridBagConstraints.HORIZONTAL, insRt, 0, 0));
		labelsPanel.add(labelID, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
			                            GridBagConstraints.NONE, insLft, 4, 4));
     
		labelsPanel.add(getAuthIdTxf(), new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
			                            GridBagConstraints.HORIZONTAL, insRt, 0, 0));
     
	}
	/**
	 * Configure the NamespaceMgr
	 */
	public void configure () {
		// Without an open connection nothing is loaded, and New and Delete keep the disabled state
		// they were created with.
		if ( fQueryMgr.isOpen() ) {
			// Get NamespaceManager Instance
			configNamespMgr(fQueryMgr);
			// The manager must be set before loading, because loadAuthorities skips its work while
			// it is null; clearing first keeps a second configure from duplicating entries.
			clearAuthorities();
			loadAuthorities();
			getNewButton().setEnabled(true);
			getDeleteButton().setEnabled(true);
			setDefaultButton(getNewButton());
		}
	}
	
	/**
	 * The top panel showing the add and delete buttons
	 * @return JPanel
	 */
	protected JPanel getAuthTopPanel() {
		
		if (authTopPanel == null) {
			authTopPanel = new JPanel();
			authTopPanel.setName( "topPanel" );
			authTopPanel.setLayout( new FlowLayout());
			authTopPanel.add(getNewButton());
			authTopPanel.add(getDeleteButton());
		
		}
		return authTopPanel;
		
	}

	/**
	 * The bottom panel show the ok and cancel buttons
	 * @return JPanel
	 */
	protected JPanel getAuthBotmPanel() {
		
		if (authBotmPanel == null) {
			authBotmPanel = new JPanel();
			authBotmPanel.setName( "bottomPanel" );
			authBotmPanel.setLayout( new FlowLayout());
			authBotmPanel.add(getOKButton());
			authBotmPanel.add(getCancelButton());
		
		}
		return authBotmPanel;
		
	}
	
	/**
	 * returns the combo box
	 * @return JComboBox
	 */
	protected JComboBox getAuthorityCbo() {		
		if (cboAuthority == null) 	{
			cboAuthority = new JComboBox<Object>();
				cboAuthority.setEditable(false);
				// Fires on selection changes, so the name and ID fields follow the chosen
				// authority.
				cboAuthority.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						actionPerformed_updateAuthDisplay(e);
					}
				});;
				
			}
			
		return cboAuthority;
		
	}

	/**
	 * Returns the text field for edit name
	 * @return JTextField
	 */
	protected JTextField getAuthNameTxf() {		
		if (txfAuthName == null) 	{
			txfAuthName = new JTextField();
			// Starts read-only, disabled and transparent; only New mode unlocks it, and
			// disableEditFields locks it again.
			txfAuthName.setEnabled(false);
			txfAuthName.setEditable(false);
			txfAuthName.setOpaque(false);
			
		}
		return txfAuthName;
		
	}

	/**
	 * Returns the text field for edit id
	 * @return JTextField
	 */
	protected JTextField getAuthIdTxf() {		
		if (txfAuthId == null) 	{
			txfAuthId = new JTextField();
			txfAuthId.setEnabled(false);
			txfAuthId.setEditable(false);
			txfAuthId.setOpaque(false);
			
		}
		return txfAuthId;
		
	}
	
	/**
	 * Returns the new button
	 * @return JButton
	 */
	public JButton getNewButton() {		
		if (bAuthNew == null) 	{
			bAuthNew = new JButton("New");
			bAuthNew.setMargin(new Insets(1, 20, 1, 20));
			// Created disabled; configure enables it once a connection is open.
			bAuthNew.setEnabled(false);
			bAuthNew.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
		      	actionPerformed_bAuthNew(e);
				}
			});;
			
		}
		return bAuthNew;
		
	}

	/**
	 * Returns the delete button
	 * @return JButton
	 */
	public JButton getDeleteButton() {		
		if (bAuthDel == null) {
			bAuthDel = new JButton("Delete");
			bAuthDel.setMargin(new Insets(1, 14, 1, 14));
			bAuthDel.setEnabled(false);
			bAuthDel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
		      	actionPerformed_bAuthDelete(e);
				}
			});;
			
		}
		return bAuthDel;
		
	}

	/**
	 * Returns the OK button
	 * @return JButton
	 */
	protected JButton getOKButton() {		
		if (bAuthOK == null) {
			bAuthOK = new JButton("OK");
			bAuthOK.setMargin(new Insets(1, 24, 1, 24));
			bAuthOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
	      		actionPerformed_bAuthOK(e);
				}
			});;
			
		}
		return bAuthOK;
		
	}

	/**
	 * Returns the cancel button
	 * @return JButton
	 */
	protected JButton getCancelButton() {		
		if (bAuthCancel == null) {
			bAuthCancel = new JButton("Cancel");
			bAuthCancel.setMargin(new Insets(1, 14, 1, 14));
			bAuthCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
		      	actionPerformed_bAuthCancel(e);
				}
			});;
			
		}
		return bAuthCancel;
		
	}

	
	
	private void configNamespMgr ( DTSQuery queryMgr) {
		// Throws rather than returning, so no load can follow without a connection; configure
		// checks isOpen first and so never reaches this.
		if ( !queryMgr.isOpen() )
			throw new RuntimeException("Cannot configure Namespace without Server Connection");
		
		// The singleton is fetched only once and kept for later loads.
		if (fNamespaceMgr == null) {
			fNamespaceMgr = NamespaceManager.getInstance();
		}
	}
	

	
	private void clearAuthorities () {
		// Also drops the blank placeholder item that New mode adds.
		getAuthorityCbo().removeAllItems();
		getAuthNameTxf().setText("");
		getAuthIdTxf().setText("");
	}
		
	private void loadAuthorities () {

		if (fNamespaceMgr != null ) {
			try {
				// If this throws, authorities keeps the previous snapshot and the combo stays
				// empty after the clear that callers run first.
				authorities = fQueryMgr.getNamespaceQuery().getAuthorities();
				// Sorted before filling, so the combo lists authorities in Sorter's order and the
				// first of them is the initial selection.
				Sorter.sort(authorities);
				for ( int i = 0; i < authorities.length; ++i) {
					getAuthorityCbo().addItem(authorities[i]);				
				}
				// Null when the server returned no authorities, in which case the fields stay
				// blank.
				Authority obj = (Authority)getAuthorityCbo().getSelectedItem();
				if (obj != null) {
					getAuthNameTxf().setText(obj.getDescription());
					getAuthIdTxf().setText(Integer.toString(obj.getId()));
				}
			} catch (DTSException e) {
				BeanContext.handleException("Error during loading authorities.", e);
			}
			
		}		

	}

	private void enableEditFieldsforNew () {
		
		// A blank string placeholder is added and selected so no authority is shown;
		// updateAuthDisplay ignores it because it is not an Authority.
		getAuthorityCbo().addItem(" ");
		getAuthorityCbo().setSelectedItem(" ");
		getAuthorityCbo().setEditable(false);
		// Disabling the combo keeps the user from changing the selection during the edit.
		getAuthorityCbo().setEnabled(false);
		getAuthNameTxf().setText("");
		getAuthNameTxf().setEditable(true);
		getAuthNameTxf().setEnabled(true);
		getAuthNameTxf().setOpaque(true);
		getAuthNameTxf().requestFocusInWindow();
		getAuthIdTxf().setText("");
		getAuthIdTxf().setEditable(true);
		getAuthIdTxf().setEnabled(true);
		getAuthIdTxf().setOpaque(true);
		getOKButton().setEnabled(true);
		getCancelButton().setEnabled(true);
		// New and Delete are disabled, so Delete can never act on the placeholder and New cannot
		// be pressed twice.
		getNewButton().setEnabled(false);
		getDeleteButton().setEnabled(false);

	}
	
	/**
	 * Returns to browse mode but leaves the placeholder in place, so callers leaving New mode also
	 * reload the list.
	 */
	private void disableEditFields()
	{
		getAuthorityCbo().setEditable(false);
		getAuthorityCbo().setEnabled(true);
		getAuthNameTxf().setEditable(false);
		getAuthNameTxf().setEnabled(false);
		getAuthNameTxf().setOpaque(false);
		getAuthIdTxf().setEditable(false);
		getAuthIdTxf().setEnabled(false);
		getAuthIdTxf().setOpaque(false);
		getOKButton().setEnabled(false);
		getCancelButton().setEnabled(false);
		getNewButton().setEnabled(true);
		getDeleteButton().setEnabled(true);
	}


    void actionPerformed_bAuthNew(ActionEvent e) {
  		authorityEditMode = AUTHORITY_NEW;
        enableEditFieldsforNew();
		setDefaultButton(getOKButton());
  	}

  	void actionPerformed_bAuthDelete(ActionEvent e) {
        authorityEditMode = 0;
        // Returns when no authority is selected. New mode disables Delete, so the placeholder cannot be
        // chosen here.
        Authority auth = (Authority)getAuthorityCbo().getSelectedItem();
        if (auth == null)
        	return;
          
        // Builds the label used in the confirmation text; for example, description Example with ID
        // 7 gives "Example ( 7) ".
        String msg = "";
		msg += auth.getDescription()+ " ( ";
		msg += auth.getId() + ") ";
        boolean  duplicateFound     = false;  
        boolean  subscriptionFound  = false;   
        boolean  readOnlyFound      = false;
        int    checkSubs          = JOptionPane.NO_OPTION ;

		try { 
				// Every namespace is compared to the authority with equals. A non-local match
				// blocks deletion as a subscription, and a local non-writable match blocks it as
				// read-only. Any other match only adds the cascade warning to the confirmation.
				Namespace [] allNamespaces = fNamespaceMgr.getNamespaces();
				for ( int i = 0; i < allNamespaces.length; i ++) {
					Namespace ns = allNamespaces[i];
                    if ( auth.equals(ns.getAuthority()) ) {
                    	duplicateFound = true;
                    	if (!ns.isLocal()) {
                    		subscriptionFound = true;
                    	}
                    	/*** get read only namespace status ***/
                    	else if (!ns.isWritable()) {
                    	    readOnlyFound = true;
                    	}   	
                    }
				}
				// A subscription takes precedence over read-only; in both warning cases checkSubs
				// stays NO_OPTION, so nothing is deleted.
				if (subscriptionFound == true) {
					ApelApp.showWarningMsg("Cannot delete this Authority. \nThe Authority is in use in a Subscription Namespace.", this);
					
				} else if (readOnlyFound == true) {
				    ApelApp.showWarningMsg("Cannot delete this Authority. \nThe Authority is in use in a Read-Only Local Namespace.", this);
                    
				/*** check for confirmation on deletion of duplicate namespace ***/
				} else if (duplicateFound == true) {
				    // With OK_CANCEL_OPTION, choosing OK returns OK_OPTION, which has the same
				    // value as YES_OPTION, so the test below matches it.
				    checkSubs = JOptionPane.showConfirmDialog(null,
				       "Are you sure you want to delete the Authority \n"
				       + msg + "? Please note that by deleting \n"
				      + "this authority, all Namespace(s) that are under this \n"
				      + "authority will be deleted.  If the Namespace(s) consist \n"
				      +	"of a large number of records, This could take a long while.",
				     "Confirm Delete", JOptionPane.OK_CANCEL_OPTION );
				    
				} else {
			
					checkSubs = JOptionPane.showConfirmDialog(null,
					   "Are you sure you want to delete the Authority \n"
					   + msg + "? \n",
					   "Confirm Delete", JOptionPane.OK_CANCEL_OPTION);
				}
				// Check user selection
				if (checkSubs == JOptionPane.YES_OPTION) 
			 	{
			 		try {
						fQueryMgr.getNamespaceQuery().deleteAuthority(auth);
					} catch (DTSException e1) {
						BeanContext.handleException ("Error deleting the Authority.", e1);
					}
			 					
			 		// The list is reloaded even when the delete failed, so the combo shows what
			 		// the server currently returns.
			 		clearAuthorities();
			 		loadAuthorities();
			 	 }
	
			} catch (DTSException ex ) {
				BeanContext.handleException ("Error deleting the Authority.", ex);
			}
			// Restores New as the default button on every path, including warnings and errors.
			setDefaultButton(getNewButton());
  	}

  	void actionPerformed_bAuthOK(ActionEvent e) {
  		try {
			String name = getAuthNameTxf().getText();
			String id = getAuthIdTxf().getText();
	  		// A blank ID returns early and leaves authorityEditMode unchanged, so the user stays
	  		// in New mode to correct it.
	  		if (id == null || id.equals("")) {
				ApelApp.showWarningMsg("Cannot write Authority to the server. \n" +
                             "The Authority Id cannot be blank.", BeanContext.getInstance().getMainAppFrame());
				return;
	  		}
			int authId = 0;
			
			try {
				// Non-numeric text and values above 2,147,483,647 both throw here, while a value
				// like -5 parses and is rejected by the negative check below.
				authId = Integer.parseInt(id);
            } catch (NumberFormatException ex) {
		        ApelApp.showWarningMsg("Cannot write Authority to the server. \n" +
                             "The Authority ID must be a valid integer \n" +
            		    		 "in the range from 0 to 2,147,483,647."
            			  , BeanContext.getInstance().getMainAppFrame());	
            	return;
            }
			
			boolean authIdExists = false;
			Authority newauth = new Authority(name, authId);
	 		// The ID is compared against the snapshot from the last load rather than queried from
	 		// the server.
	 		for (int i = 0; authorities != null && i< authorities.length; i++) {
	 			int authorityId = authorities[i].getId();
	 			if (authId == authorityId)
	 				authIdExists = true;
	 		}
	 		
	 		// Checks run in order: duplicate ID (only in New mode), negative ID, then blank name;
	 		// each shows a warning and leaves the fields open for correction.
	 		if (authIdExists == true && authorityEditMode == AUTHORITY_NEW) {
	 			ApelApp.showWarningMsg("Cannot add this Authority. \n" +
	 				"The Authority ID must unique; a Authority with this ID already exists.", this);
	 		} else if (authId < 0) {
	 			ApelApp.showWarningMsg("Cannot add this Authority. \n" +
	 			     "All Authority IDs must be a positive Integer.", this);
	 		} else if (name == null || name.equals("")) {
	 			ApelApp.showWarningMsg("Cannot add this Authority. \nThe Authority Name cannot be blank.", this);
	 		} else {
	 			// Only New mode writes to the server; in mode 0, valid input just returns the
	 			// panel to browse mode.
	 			if (authorityEditMode == AUTHORITY_NEW) {
		  			try {
		  				fQueryMgr.getNamespaceQuery().addAuthority(newauth);
		  			} catch (DTSException e1) {
		  				BeanContext.handleException ("Error writing Authority to KB.", e1);
		  			}
					// Reloading removes the placeholder and picks up the new authority, and it
					// runs even if the add failed and was reported.
					clearAuthorities();
					loadAuthorities();
                }
	 			authorityEditMode = 0;
	 			disableEditFields();
	 			panelComplete( 1 );
	 	
	  		}
		} catch (NumberFormatException ex) {
			Categories.ui().error("Authority id format error", ex);            
		} finally {
			// Runs on every return, including the early ones, so the cursor is reset each time.
			setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
		}
    }

  	void actionPerformed_updateAuthDisplay(ActionEvent e) {

		Object obj = this.getAuthorityCbo().getSelectedItem();
		// The placeholder string and a null selection are skipped, and the fields keep their
		// current text.
		if (obj instanceof Authority) {
			Authority auth = (Authority)obj;
			getAuthNameTxf().setText( auth.getDescription() );
			getAuthIdTxf().setText(Integer.toString(auth.getId()));
		}
  	}
    

  	void actionPerformed_bAuthCancel(ActionEvent e) {
  		// Reloading discards the placeholder and anything typed; the mode is then reset before the
  		// controls are locked again.
  		clearAuthorities();
  		loadAuthorities();
  		authorityEditMode = 0;
  		disableEditFields();
  		panelComplete( 1 );
  	}
  
}
