/*
 * Builds a small form showing the subset's name, a "Select actions" label with two checkboxes for
 * reloading the subset's concepts and its hierarchies (both start checked), and OK and Cancel
 * buttons. The constructor stores the subset before laying out the components, because initialize
 * reads the subset's name. The user's choice is reported through panelComplete, with 0 for OK and
 * 1 for Cancel.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.concept.DTSSearchOptions;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * SubsetActionPanel: Simple dialog to take input about actions on the subset.
 *
 *
 */

public class SubsetActionPanel extends ApelPanel {

	/**
	 * Set once in the constructor; initialize reads its name and getSubsetConcepts reads its id.
	 */
	private Subset subset;
	private JButton okBtn;
	private JButton cancelBtn;
	private JLabel subsetLbl;
	private JLabel actionLbl;
	private JCheckBox reloadConceptsChk;
	private JCheckBox reloadHierarchyChk;
	
	
	public SubsetActionPanel(Subset s) {
		super();
		try {
			subset = s;
			// Any exception from initialize, such as a null subset failing at getName, is logged
			// and not rethrown, so the constructor still returns a panel that may be only partly
			// built.
			initialize();
        } catch (Exception ex) {
            Categories.uiView().error("Error initializing SubsetPreviewPanel", ex);
        }
		
	}
	
	
    private void initialize() throws Exception {
    	subsetLbl = new JLabel("Subset : " + subset.getName());
    	JPanel startPanel = new JPanel(new GridBagLayout());
    	// Column 0 with weightx 1.0 and HORIZONTAL fill lets the label stretch across the panel
    	// width, while weighty 0 keeps it from growing vertically.
    	startPanel.add(subsetLbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
    			GridBagConstraints.HORIZONTAL,new Insets(4,2,4,2), 0, 0));
   
    	actionLbl = new JLabel("Select actions : ");
    	reloadConceptsChk = new JCheckBox("Reload Subset Concepts", true);
    	reloadHierarchyChk = new JCheckBox("Reload All Hierarchies of Subset", true);
    	JPanel mainPanel = new JPanel(new GridBagLayout());
    	mainPanel.add(actionLbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
    			GridBagConstraints.HORIZONTAL,new Insets(2,2,4,2), 0, 0));
    	// Each checkbox has its own row (gridy 1 and 2) under the label in row 0, and all are
    	// aligned to the line start.
    	mainPanel.add(reloadConceptsChk, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
    			GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2), 0, 0));
    	mainPanel.add(reloadHierarchyChk, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
    			GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2), 0, 0));
    	
    	okBtn = new JButton("OK");
    	cancelBtn = new JButton("Cancel");
        // OK reports completion with code 0 and Cancel with code 1 to the enclosing ApelPanel
        // handling.
        okBtn.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		panelComplete(0);
        	}
        });
        cancelBtn.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		panelComplete(1);
        	}
        });
        
    	
    	JPanel controlPanel = new JPanel();
    	controlPanel.add(okBtn);
    	controlPanel.add(cancelBtn);
    	
    	// BorderLayout puts the subset name at the top, the action choices in the centre and the
    	// buttons at the bottom.
    	setLayout(new BorderLayout());
    	add(startPanel, BorderLayout.PAGE_START);
    	add(mainPanel, BorderLayout.CENTER);
    	add(controlPanel, BorderLayout.PAGE_END);
    	setSize(400, 300);
    }		

 
    /**
     * Picks a name pattern from the subset id: id 1 searches "*chem*", 2 "*proc*", 3 "*specimen*",
     * and any other id uses "*". The matching concepts come from the shared search query, and
     * search errors pass to the caller.
     */
    private Object[] getSubsetConcepts() throws Exception {
    	int id = subset.getId();
    	String searchStr = "*";
    	if (id == 1)
    		searchStr = "*chem*";
    	else if (id == 2)
    		searchStr = "*proc*";
    	else if (id == 3)
    		searchStr = "*specimen*";
		Object[] arr = DTSAppManager.getDtsQuery().getSearchQuery().findConceptsWithNameMatching(searchStr, new DTSSearchOptions(100, 50));
    	return arr;
	}    


}
