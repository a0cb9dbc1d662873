/*
 * Builds a 450x300 Swing form for entering enumeration values: a value field, Add/Remove/Clear
 * buttons, a read-only list area and an OK/Cancel bar. The constructor calls initialize, which
 * places the inner and bottom panels through lazily built getters, so each component is created on
 * first request and reused after that. Button and caret events pass through anonymous listeners to
 * handler methods on the panel. Cancel calls the superclass panelComplete(1) and then restores the
 * default cursor.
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
	JLabel lblNewEnumVal;
	JTextField txfNewEnumVal;
	JTextArea txaEnumList;
	JPanel listButtonPanel;
	JButton bAdd, bRemove, bClear;
	JPanel btmPanel;
	
	/**
	 * Unlike the other components, these two are created when the object is, so bSubmit already
	 * exists when initialize hands it to setDefaultButton; getBtmPanel only sets their text and
	 * margins.
	 */
	JButton bSubmit = new JButton();
    JButton bCancel = new JButton();
    

	/**
	 * The bold font is used for the value label and the plain font for the list area.
	 */
	Font myPlainFont = new Font("Dialog",Font.PLAIN,12);
	Font myBoldFont = new Font("Dialog",Font.BOLD,12);
    
	/** 
	 * constructor
	 */
	public EnumValueEditor() {
		 // Any exception while building the layout is printed and swallowed, so the constructor
		 // always returns, possibly with a partly built panel.
		 try { 
		 	initialize();
	    } catch(Exception e) {
	    	e.printStackTrace();
	    } 
	}
	 
	/** 
	 * initialize
	 */
	private void initialize() throws Exception {
		this.setMinimumSize(new Dimension(450,300));
		this.setPreferredSize(new Dimension(450,300));
        this.setLayout(new BorderLayout());
		// CENTER gets all the space the SOUTH bar does not take at its preferred height, so the
		// list grows with the panel.
		add(getInnerPanel(),BorderLayout.CENTER);
		add(getBtmPanel(),BorderLayout.SOUTH);
        setDefaultButton(bSubmit);

	}
	 

	/**
	 * get Inner Panel
	 */
	protected JPanel getInnerPanel() {
		// The null check makes repeated calls return the same panel without adding its children a
		// second time.
		if (innerPanel==null) {
			innerPanel = new JPanel();
			innerPanel.setLayout(new GridBagLayout());
			innerPanel.setBorder(BorderFactory.createEtchedBorder());
			lblNewEnumVal = new JLabel(" Value:");
			lblNewEnumVal.setFont(myBoldFont);
			txfNewEnumVal = new JTextField();
			
			// Grid: row 0 holds the label (column 0, no stretch) and the field (column 1, weightx
			// 1, so it takes the extra width); row 2 holds the centered button row across both
			// columns; row 3 holds the list, weighted 1 both ways, so it takes the extra height.
			// Row 1 holds nothing and so has no height.
			innerPanel.add(lblNewEnumVal, new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, 
				GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 4, 4));
			innerPanel.add(txfNewEnumVal, new GridBagConstraints(
				1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 4), 0, 0));
			innerPanel.add(getListButtonPanel(), new GridBagConstraints(
				0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
				GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
			innerPanel.add(new JScrollPane(getEnumList()), new GridBagConstraints(
				0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		}
		return innerPanel;
	}


	/**
	 * get List Button Panel
	 */
	protected JPanel getListButtonPanel() {
		if (listButtonPanel==null) {
			listButtonPanel = new JPanel();
			listButtonPanel.setLayout(new FlowLayout());		
			listButtonPanel.add(getAddBtn());
			listButtonPanel.add(getRemoveBtn());
			listButtonPanel.add(getClearBtn());
		}
		return listButtonPanel;
	}
	

	/** 
	 * get Add button 
	 */
	public JButton getAddBtn() {
		if (bAdd==null) {
			bAdd = new JButton("Add");
			bAdd.setMargin(new Insets(1,20,1,20));
			bAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Routing through a handler method lets a subclass in this package override
					// actionPerformed_bAdd to change what Add does.
					EnumValueEditor.this.actionPerformed_bAdd(e);
				}
			});
		}
		return bAdd;
	}
	

	/** 
	 * get Remove button 
	 */
	public JButton getRemoveBtn() {
		if (bRemove==null) {
			bRemove = new JButton("Remove");
			bRemove.setMargin(new Insets(1,12,1,12));
			bRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					EnumValueEditor.this.actionPerformed_bRemove(e);
				}
			});
		}
		return bRemove;
	}
	
	
	/** 
	 * get Clear button 
	 */
	public JButton getClearBtn() {
		if (bClear==null) {
			bClear = new JButton("Clear");
			bClear.setMargin(new Insets(1,14,1,14));			
			bClear.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					EnumValueEditor.this.actionPerformed_bClear(e);
				}
			});
		}
		return bClear;
	}
	

	/**
	 * create Enum List text area and provide it with a listener.  
	 */
	private JTextArea getEnumList() {
		if (txaEnumList==null) {
			txaEnumList = new JTextArea();
			txaEnumList.setFont(myPlainFont);
			txaEnumList.setText("");			
			// The area cannot be typed into, but clicks still move its caret and fire
			// caretUpdate_txaEnumList.
			txaEnumList.setEditable(false);
			txaEnumList.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					EnumValueEditor.this.caretUpdate_txaEnumList(e);
				}
			});
		}
		return txaEnumList;
	}
  
    
    
	/**
	 * get Bottom Panel
	 */
	protected JPanel getBtmPanel() {
		if (btmPanel == null) {
			btmPanel = new JPanel();
			btmPanel.setLayout(new FlowLayout());		
			
			bSubmit.setText("OK");
			bSubmit.setMargin(new Insets(1, 24, 1, 24));

			bCancel.setText("Cancel");
			bCancel.setMargin(new Insets(1, 14, 1, 14));
			// Only Cancel gets a listener here.
			bCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					EnumValueEditor.this.actionPerformed_bCancel(e);
				}
			});
		
			btmPanel.add(bSubmit);
			btmPanel.add(bCancel);
		}
		return btmPanel;
	}
	

	/** 
	 * bCancel actionPerformed
	 */	
	public void actionPerformed_bCancel(ActionEvent e) {
		System.out.println("EnumVlaueEdiotr.actionPerformed_bCancel()");

		try {
			// Exceptions from panelComplete are printed rather than thrown. The finally block
			// resets the cursor whether or not that call succeeds.
			this.panelComplete(1);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	
	/** 
	 * bAdd actionPerformed()
	 */	
	void actionPerformed_bAdd(ActionEvent e) {
		System.out.println("EnumValueEditor.actionPerformed_bQualAdd()");
	}
	
	
	/** 
	 * bRemove actionPerformed()
	 */	
	void actionPerformed_bRemove(ActionEvent e) {
		System.out.println("EnumValueEditor.actionPerformed_bRemove()");
	}
  
	/** 
	 * bClear actionPerformed()
	 */	
	void actionPerformed_bClear(ActionEvent e) {
		System.out.println("EnumValueEditor.actionPerformed_bClear()");
	}

	/** 
	 * txaEnumList caretUpdate()
	 */	
	void caretUpdate_txaEnumList(CaretEvent e) {
		System.out.println("EnumValueEditor.caretUpdate_txaEnumList()");
	}

}
