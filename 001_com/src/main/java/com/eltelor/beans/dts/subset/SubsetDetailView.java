/*
 * Shows one subset's details as a five-row form of labels and text fields, of which only the name
 * can be edited. setModel fills the fields from a SubsetDetailModel, or blanks them when it is
 * null. Every change to the name field's text is pushed straight back into the model through
 * setName. Dates are formatted with the shared date-time format from DTSSubsetBeanContext, and the
 * view itself makes no server call.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.common.log4j.Categories;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * SubsetDetailView - displays Subset information
 *
 * 
 */
public class SubsetDetailView extends JPanel {

    private JLabel nameLbl;
    private JLabel createdByLbl;
    private JLabel createdDateLbl;
    private JLabel modifiedByLbl;
    private JLabel modifiedDateLbl;
    private JTextField nameTxt;
    private JTextField createdByTxt;
    private JTextField createdDateTxt;
    private JTextField modifiedByTxt;
    private JTextField modifiedDateTxt;
    /**
     * Current model; null means the form is blank and the name field is read-only.
     */
    private SubsetDetailModel model;

    /** Constructor*/
    public SubsetDetailView() {
        // Failures while building the form are logged, not rethrown, so the panel may be left
        // partly built.
        try {
            initialize();
        } catch (Exception e) {
            Categories.uiView().error("Error creating SubsetHierarchyView", e);
        }
    }

    /**
     * @param model
     */
    public void setModel(SubsetDetailModel model) {
        this.model = model;
        // The fields are filled at once, so a new model replaces whatever the previous one showed.
        populate();
    }
    
    /**
     * Populates the view 
     */
    private void populate() {
        if (model != null) {
        	// setText fires the document listener added in initialize, so save() pushes the field
        	// text back into the model while the form is being filled.
        	nameTxt.setText(model.getName());
        	// The name is editable only when the model has a non-empty name. For example, a model
        	// built without a subset keeps the field read-only.
        	nameTxt.setEditable(!nameTxt.getText().equals(""));
    		// A missing creator, modifier or date shows as empty text rather than "null".
    		createdByTxt.setText((model.getCreatedBy() == null ? "" : model.getCreatedBy()));
    		createdDateTxt.setText((model.getCreatedDate() == null ? "" : DTSSubsetBeanContext.DATE_TIME_FORMAT.format(model.getCreatedDate())));
    		modifiedByTxt.setText((model.getModifiedBy() == null ? "" : model.getModifiedBy()));
    		modifiedDateTxt.setText((model.getModifiedDate() == null ? "" : DTSSubsetBeanContext.DATE_TIME_FORMAT.format(model.getModifiedDate())));
        } else {
        	nameTxt.setText("");
        	nameTxt.setEditable(false);
    		createdByTxt.setText("");
    		createdDateTxt.setText("");
    		modifiedByTxt.setText("");
    		modifiedDateTxt.setText("");        	
        }
    }

    /**
     * @throws Exception
     */
    private void initialize() throws Exception {
        nameLbl = new JLabel("Name:");
        createdByLbl = new JLabel("Created By:");
        createdDateLbl = new JLabel("Created Date:");        
        modifiedByLbl = new JLabel("Modified By:");
        modifiedDateLbl = new JLabel("Modified Date:");
        nameTxt = new JTextField();
        // Read-only until populate finds a model with a name.
        nameTxt.setEditable(false);
    	// Every insert, removal or attribute change in the name field copies the whole text into
    	// the model, so the model holds what is typed, trimmed by setName.
    	nameTxt.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
		        save();
			}
            public void insertUpdate(DocumentEvent e) {
                save();
            }
            public void removeUpdate(DocumentEvent e) {
                save();
            }
    	});
        
        createdByTxt = new JTextField();
        createdByTxt.setEditable(false);
        createdDateTxt = new JTextField();
        createdDateTxt.setEditable(false);        
        modifiedByTxt = new JTextField();
        modifiedByTxt.setEditable(false);
        modifiedDateTxt = new JTextField();
        modifiedDateTxt.setEditable(false);
        
        // Five rows are laid out with 2-pixel insets all round. Labels sit in column 0, aligned to
        // the line end and not stretched. Fields sit in column 1, fill the width and take all
        // extra horizontal space (weightx 1.0).
        setLayout(new GridBagLayout());
        add(
            nameLbl,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.LINE_END,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2),
                0,
                0));
        add(
            nameTxt,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2),
                0,
                0));
        add(
            createdByLbl,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.LINE_END,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2),
                0,
                0));
        add(
            createdByTxt,
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2),
                0,
                0));
        add(
            createdDateLbl,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.LINE_END,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2),
                0,
                0));
        add(
            createdDateTxt,
            new GridBagConstraints(
                1,
                2,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2),
                0,
                0));
        add(
            modifiedByLbl,
            new GridBagConstraints(
                0,
                3,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.LINE_END,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2),
                0,
                0));
        add(
            modifiedByTxt,
            new GridBagConstraints(
                1,
                3,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2),
                0,
                0));
        add(
            modifiedDateLbl,
            new GridBagConstraints(
                0,
                4,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.LINE_END,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2),
                0,
                0));
        add(
            modifiedDateTxt,
            new GridBagConstraints(
                1,
                4,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2),
                0,
                0));
    }
    
    /**
     * Updates the model with the entered Name value 
     */
    private void save() {
        // Does nothing before a model is set, since the listener is attached when the view is
        // built.
        if (model != null) {
        	model.setName(nameTxt.getText());
        }
    }

}
