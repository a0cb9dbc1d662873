package com.eltelor.beans.dts.panels;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel pops up to modify the name of the object.
 */

public class RenameConceptPanel extends DTSBasePanel{

	private static String NEW_NAME = resourceBundle.getString("Rename.Name");
	private static String OK = resourceBundle.getString("Common.Button.OK");
	private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
	private static String OPEN_ERROR = resourceBundle.getString("Rename.Error.Open");

	private JPanel innerPanel = new JPanel();
	private JLabel lblConceptName = new JLabel();
	private JTextField txfConceptName = null;
	private JPanel btmPanel = null;
	private JButton bSubmit = new JButton();
	private JButton bCancel = new JButton();
	private Object renameObj = null;

	private AttributeUpdater updater;

	// =================================================================
	/**
	 * Creates a new panel.
	 */
	public RenameConceptPanel(Object obj, String name, AttributeUpdater updater){
		// Any failure while building the panel is reported here instead of thrown, so the caller
		// may still receive a partly built panel.
		try{
			renameObj = obj;

			this.updater = updater;

			initialize();
			// This runs after initialize() so the OK button exists, and it sets the button's
			// initial state from the given name.
			setNameString(name);

		}catch(Exception e){
			BeanContext.handleException(OPEN_ERROR,e);
		}
	}

	// =================================================================
	/**
	 * Creates the components and assigns the processing methods.
	 * @throws Exception
	 */
	private void initialize() throws Exception{
		setLayout(new BorderLayout());

		add(innerPanel,BorderLayout.CENTER);
		// getBtmPanel() adds the buttons now; their text and listeners are set below, before the
		// panel is shown.
		add(getBtmPanel(),BorderLayout.PAGE_END);

		// set up the component
		lblConceptName.setText(DTSBasePanel.createPrompt(NEW_NAME));
		lblConceptName.setFont(new Font("Dialog",Font.BOLD,12));

		bSubmit.setText(OK);
		bSubmit.setMargin(new Insets(1,22,1,22));
		bSubmit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				actionPerformed_bSubmit(e);
			}
		});

		bCancel.setText(CANCEL);
		bCancel.setMargin(new Insets(1,14,1,14));
		bCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				actionPerformed_bCancel(e);
			}
		});

		// Create the inner panel
		innerPanel.setLayout(new GridBagLayout());
		innerPanel.setBorder(BorderFactory.createEtchedBorder());

		innerPanel.add(lblConceptName,new GridBagConstraints(0,1,1,1,0.0,0.0,
															 GridBagConstraints.NORTHEAST,
															 0,new Insets(10,12,10,4),0,0));

		innerPanel.add(getConceptNameTxf(),new GridBagConstraints(1,1,1,1,1.0,0.0,
															  GridBagConstraints.NORTHWEST,
															  GridBagConstraints.HORIZONTAL,
															  new Insets(10,4,10,12),0,0));

		// Set panel size
		setPreferredSize(new Dimension(350,getPreferredSize().height));

		setDefaultButton(bSubmit);
	}

	// =================================================================
	/**
	 * This method returns the panel that contains the buttons.
	 */
	protected JPanel getBtmPanel(){
		if(btmPanel == null){
			btmPanel = new JPanel();
			btmPanel.setLayout(new FlowLayout());
			btmPanel.add(bSubmit);
			btmPanel.add(bCancel);
		}
		return btmPanel;
	}

	// =================================================================
	/**
	 * This method returns the text field that will contain the new concept name.
	 * @return the text field that will contain the new concept name.
	 */
	protected JTextField getConceptNameTxf(){
		if(	txfConceptName == null){
			txfConceptName = new JTextField();
			txfConceptName.setPreferredSize(new Dimension(280, 20));

			txfConceptName.addKeyListener(new KeyListener(){
				public void keyTyped(KeyEvent ke){
					enableOK();
				}
				public void keyPressed(KeyEvent ke){
				}
				public void keyReleased(KeyEvent ke){
				}
			});

		}
		return txfConceptName;
	}

	// =================================================================
	/**
	 * this method returns the string that the user types into the text field.
	 * @return the string that the user types into the text field.
	 */
	private String getNameString(){
		// The text is trimmed, so a name of only spaces counts as empty for enableOK() and for the
		// submit check.
		return getConceptNameTxf().getText().trim();
	}

	// =================================================================
	/**
	 * Displays a string in the text field.
	 * @param name a string that will be set as the text of the text field.
	 */
	private void setNameString(String name){
		getConceptNameTxf().setText(name);
		enableOK();
	}

	// =================================================================
	/**
	 * Enables or disables the "OK" button depending on whether
	 * there is text in txfConceptName.
	 */
	private void enableOK(){
		// enable OK if txfConceptName contains something
		bSubmit.setEnabled(!getNameString().equals(""));
	}

	// =================================================================
	/**
	 * This method closes a panel.
	 */
	private void doCancel(ActionEvent e){
		panelComplete(1);
	}

	// =================================================================
	/**
	 * This method closes the panel after the Cancel button was pressed.
	 */
	public void actionPerformed_bCancel(ActionEvent e){
		panelComplete(1);
	}

	// =================================================================
	/**
	 * This method updates the name of the object and then closes the panel
	 * after the OK or Submit button was pressed.
	 */
	public void actionPerformed_bSubmit(ActionEvent e){

		String newName = getNameString();
		boolean success = false;

		// With an updater the name goes to it even when empty, success is always true and the
		// type-specific writes below are skipped.
		if(updater != null){
			updater.updateAttribute(newName);
			success = true;
		}
		else if(!newName.equals("")){

			//==================== DTSConcept ==================================
			if(renameObj instanceof DTSConcept){
				// The concept's namespace is looked up from its id so the write can use the
				// Namespace object.
				success = WriteManager.getInstance().updateConceptNameToKB(newName,
				 													    (DTSConcept)renameObj,
																		NamespaceManager.findNamespaceById(((DTSConcept)renameObj).getNamespaceId()));
			}

			//==================== Term ==================================
			else if(renameObj instanceof Term){
				success = WriteManager.getInstance().updateTermNameToKB(newName,(Term)renameObj);
			}

			//==================== Namespace ==================================
			else if(renameObj instanceof Namespace){
				success = WriteManager.getInstance().updateNamespaceNameToKB(newName,
																				(Namespace)renameObj);
			}

			//==================== Subset ==================================
			else if(renameObj instanceof Subset){
				success = WriteManager.getInstance().updateSubsetNameToKB(newName,
			   		                                                       (Subset)renameObj);
			}

			//==================== Authority ==================================
			else if(renameObj instanceof Authority){
				success = WriteManager.getInstance().updateAuthorityNameToKB(newName,
			   		 	   														(Authority)renameObj);
			}
		}

		// The panel closes with 0 only after a successful write; a failed write or an object of
		// none of these types leaves it open.
		if(success){
			panelComplete(0);
		}
	}
}
