/*
 * Builds a Swing panel for editing a list of enumeration values: a labelled text field for a new
 * value, a row of Add, Remove and Clear buttons, a read-only text area in a scroll pane for the
 * list, and OK and Cancel buttons below. The constructor runs initialize, which places the inner
 * panel in the centre and the button row at the page end. Each section is built lazily by its
 * getter on first request, so repeated calls return the same components. Button and caret events
 * reach the matching actionPerformed_ or caretUpdate_ method through anonymous listeners, and
 * Cancel reports completion to the parent panel.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.beans.apelpanel.ApelPanel;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class EnumValueEditor extends ApelPanel {

	JPanel innerPanel;

	// value entry components
	JLabel lblNewEnumVal;
	JTextField txfNewEnumVal;
	JTextArea txaEnumList;

	// list button components
	JPanel listButtonPanel;
	JButton bAdd, bRemove, bClear;

	// bottom button components
	JPanel btmPanel;
	/**
	 * These two buttons exist as soon as the object does; getBtmPanel only sets their text,
	 * margins and the Cancel listener.
	 */
	JButton bSubmit  = new JButton();
	JButton bCancel  = new JButton();

	Font myPlainFont = new Font("Dialog", Font.PLAIN, 12);
	Font myBoldFont  = new Font("Dialog", Font.BOLD, 12);

	public EnumValueEditor() {
		super();
		// Any exception from initialize is printed and swallowed, so construction always returns,
		// possibly with only part of the layout in place.
		try {
			initialize();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initialize() throws Exception{

		setMinimumSize(new Dimension(450, 300));
		setPreferredSize(new Dimension(450,300));

		this.setLayout(new BorderLayout());
		this.add(getInnerPanel(),BorderLayout.CENTER);
		this.add(getBtmPanel(),  BorderLayout.PAGE_END);
	
		// Called after the bottom panel is built, passing the OK button to the inherited
		// setDefaultButton.
		setDefaultButton(bSubmit);

	}

	protected JPanel getInnerPanel(){

		// The null check makes the grid, its children and their listeners be created only once.
		if(innerPanel == null) {
		
			innerPanel = new JPanel();
			innerPanel.setLayout(new GridBagLayout());
			innerPanel.setBorder(BorderFactory.createEtchedBorder());

			lblNewEnumVal   = new JLabel(" Value:");
			lblNewEnumVal.setFont(myBoldFont);
			txfNewEnumVal = new JTextField();

			// Row 0 puts the label in column 0 with no weight and the text field in column 1 with
			// weightx 1.0, so only the field widens when the panel is resized.
			innerPanel.add(lblNewEnumVal, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 4, 4));
			innerPanel.add(txfNewEnumVal, new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 4), 0, 0));

			innerPanel.add(getListButtonPanel(), 	new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
			// Spanning both columns with weights 1.0 and BOTH fill, the list takes all extra space
			// in either direction; no component occupies row 1.
			innerPanel.add(new JScrollPane(getEnumList()), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

		}
		return innerPanel;
	}

	protected JPanel getListButtonPanel() {

		if (listButtonPanel == null) {

			listButtonPanel = new JPanel();
			listButtonPanel.setLayout(new FlowLayout());

			listButtonPanel.add(getAddBtn());
			listButtonPanel.add(getRemoveBtn());
			listButtonPanel.add(getClearBtn());
		}
		return listButtonPanel;
	}

	public JButton getAddBtn(){
		if(bAdd == null) {
			bAdd = new JButton("Add");
			bAdd.setMargin(new Insets(1, 20, 1, 20));
			bAdd.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent e) {
											actionPerformed_bAdd(e);
										}
									});
		}
		return bAdd;
	}

	public JButton getRemoveBtn(){
		if(bRemove == null) {
			bRemove = new JButton("Remove");
			bRemove.setMargin(new Insets(1, 12, 1, 12));
			bRemove.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent e) {
											actionPerformed_bRemove(e);
										}
									});
		}
		return bRemove;
	}

	public JButton getClearBtn(){
		if(bClear == null) {
			bClear = new JButton("Clear");
			bClear.setMargin(new Insets(1, 14, 1, 14));
			bClear.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent e) {
											actionPerformed_bClear(e);
										}
									});
		}
		return bClear;
	}

	private JTextArea getEnumList() {
		if (txaEnumList == null) {

			txaEnumList = new JTextArea();
			txaEnumList.setFont(myPlainFont);
			txaEnumList.setText("");
			// Not editable, so the list text is meant to change only through code, while caret
			// moves still reach caretUpdate_txaEnumList.
			txaEnumList.setEditable(false);
			txaEnumList.addCaretListener(new CaretListener() {
							 				public void caretUpdate(CaretEvent e) {
								   				caretUpdate_txaEnumList(e);
							 				}
										});
		}
		return txaEnumList;
	}

	protected JPanel getBtmPanel(){
		
		if(btmPanel == null) {

			btmPanel = new JPanel();
			btmPanel.setLayout(new FlowLayout());

			bSubmit.setText("OK");
			bSubmit.setMargin(new Insets(1, 24, 1, 24));

			bCancel.setText("Cancel");
			bCancel.setMargin(new Insets(1, 14, 1, 14));
			// Only Cancel gets a listener in this method.
			bCancel.addActionListener
					(new ActionListener() {
						 public void actionPerformed(ActionEvent e) {
							 actionPerformed_bCancel(e);
						 }
					 }
					);

			btmPanel.add(bSubmit);
			btmPanel.add(bCancel);
		}
		return btmPanel;
	}

	public void actionPerformed_bCancel(ActionEvent e) {
		System.out.println("EnumVlaueEdiotr.actionPerformed_bCancel()");
		try{	
			// Passes 1 to the inherited panelComplete; the finally block restores the default
			// cursor whether or not this call throws.
			panelComplete(1);
		} catch(Exception ex) {	
			ex.printStackTrace();
		} finally {
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}


	void actionPerformed_bAdd(ActionEvent e) {
		System.out.println("EnumValueEditor.actionPerformed_bQualAdd()");
	}

	void actionPerformed_bRemove(ActionEvent e) {
		System.out.println("EnumValueEditor.actionPerformed_bRemove()");
	}

	void actionPerformed_bClear(ActionEvent e) {
		System.out.println("EnumValueEditor.actionPerformed_bClear()");
	}

	void caretUpdate_txaEnumList(CaretEvent e){
		System.out.println("EnumValueEditor.caretUpdate_txaEnumList()");
	}

}
