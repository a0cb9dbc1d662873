/*
 * Shows a dialog panel for changing the status of either a concept or a term, offering the three
 * localised labels for active, inactive and deleted in a combo box. The constructor records which
 * object it got through setConcept or setTerm, which also fill the name label, then builds the
 * layout and preselects the label for the current status. On OK the chosen label is mapped back to
 * an ItemStatus. That status is passed to the supplied AttributeUpdater, or, when there is none,
 * written through WriteManager for the concept, or for the term when no concept was set. OK ends
 * with panelComplete(0) and Cancel with panelComplete(1).
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.term.Term;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UpdateStatusPanel extends DTSBasePanel
{
	private static String CONCEPT = resourceBundle.getString("Common.Concept");
	private static String TERM = resourceBundle.getString("Common.Term");
    private static String UPDATE_NAME = resourceBundle.getString("UpdateStatus.Name");
    private static String NEW_STATUS = resourceBundle.getString("UpdateStatus.Status");
	
	private static String ACTIVE = resourceBundle.getString("Common.Active");
    private static String INACTIVE = resourceBundle.getString("Common.Inactive");
    private static String DELETED = resourceBundle.getString("Common.Deleted");
	
    private static String OK = resourceBundle.getString("Common.Button.OK");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
    private static String OPEN_ERROR = resourceBundle.getString("UpdateStatus.Error.Open");

    /**
     * Statics initialise in textual order, so the three labels are already loaded when this array
     * is built. The array order is also the combo order.
     */
    private static final String[] STATUS_ARRAY = new String[]{ACTIVE, INACTIVE, DELETED};
    
	private DTSConcept updateConcept = null;
	private Term updateTerm = null;
	/**
	 * Field initialisers run before the constructor body, so the combo and the name label already
	 * exist when setConcept or setTerm writes to lblName.
	 */
	private JComboBox cboStatus = new JComboBox (STATUS_ARRAY);
	private JLabel lblName = new JLabel();
	private JLabel lblStatus = new JLabel(createPrompt(NEW_STATUS));
	
	private JButton bSubmit = null;
	private JButton bCancel = null;
	private AttributeUpdater updater;

    public UpdateStatusPanel(DTSObject dbo, ItemStatus currStatus, AttributeUpdater updater)
    {
    	this.updater=updater;
    	// Only concepts and terms are recognised. For any other object neither field is set and
    	// the name label stays empty.
    	if (dbo instanceof DTSConcept)
        this.setConcept((DTSConcept)dbo);
    	else if (dbo instanceof Term)
    		this.setTerm((Term)dbo);

        try
        {
            // Build failures are reported through BeanContext.handleException with the open-error
            // message rather than thrown to the caller.
            initialize(currStatus);
        }
        catch (Exception e)
        {
            BeanContext.handleException(OPEN_ERROR, e);
        }
    }

    private void initialize(ItemStatus currStatus) throws Exception
    {
        setLayout(new BorderLayout());
        JPanel innerPanel = new JPanel ( new GridBagLayout() );
        innerPanel.setBorder( BorderFactory.createEtchedBorder() );
      
		lblName.setFont(new Font("Dialog", Font.BOLD, 12));
		lblStatus.setFont(new Font("Dialog", Font.BOLD, 12));
		innerPanel.add(lblName, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, 
			GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
		innerPanel.add(lblStatus, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
			GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(4, 10, 10, 0), 0, 0));
		innerPanel.add(cboStatus, 
			new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
			GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 10, 10), 0, 0));
		add(innerPanel, BorderLayout.CENTER);
        
		add(getBtmPanel(),BorderLayout.PAGE_END);
		setMinimumSize(new Dimension(300, getPreferredSize().height));
		setPreferredSize(new Dimension(300, getPreferredSize().height));
		setDefaultButton(bSubmit);
		// The current status is turned into its label. If that yields null or a label not in the
		// list, the non-editable combo keeps its first entry, the active label.
		cboStatus.setSelectedItem(this.getStatusName( currStatus ));
    }
    
    protected JPanel getBtmPanel()
	{
        bSubmit = new JButton(OK);
        bSubmit.setMargin(new Insets(1,22,1,22));
        bSubmit.addActionListener(new ActionListener() {   
                public void actionPerformed(ActionEvent e) {
                        actionPerformed_bSubmit(e);
                }
        } );

        bCancel = new JButton(CANCEL);
        bCancel.setMargin(new Insets(1,14,1,14));
        bCancel.addActionListener(new ActionListener() {   
                public void actionPerformed(ActionEvent e) {
                        actionPerformed_bCancel(e);
                }
        } );

		JPanel btmPanel = new JPanel();
		btmPanel.setLayout( new FlowLayout() );
		btmPanel.add( bSubmit );
		btmPanel.add( bCancel );

		return btmPanel;
	}
    
	public void setConcept(DTSConcept ontyCon)
	{
		this.updateConcept = ontyCon;
		// UPDATE_NAME takes two arguments: the localised word for concept or term, and the
		// object's name.
		lblName.setText(MessageFormat.format(UPDATE_NAME, CONCEPT, updateConcept.getName()));
	}
	public void setTerm(Term term)
	{
		this.updateTerm= term;
		lblName.setText(MessageFormat.format(UPDATE_NAME, TERM, updateTerm.getName()));
	}
	public void actionPerformed_bSubmit(ActionEvent e)
	{
		// The combo holds strings, so the selection is mapped back to an ItemStatus by comparing
		// it with the same localised labels.
		ItemStatus newStatus = getStatusForName( (String)cboStatus.getSelectedItem() );
		System.out.println("Updating status to " + cboStatus.getSelectedItem());
        if (updater != null)
        {
        	updater.updateAttribute(newStatus);
        }
        else
        {
		WriteManager writeMgr = WriteManager.getInstance();
		boolean modSuccess = false;
		// updateConcept takes priority, and the term is used only when no concept was set.
		if (updateConcept != null) 
			modSuccess = writeMgr.updateConceptStatusToKB(
				newStatus, updateConcept );
		else
			modSuccess = writeMgr.updateTermStatusToKB(
				newStatus, updateTerm );
        }
        panelComplete(0);
	}
	public void actionPerformed_bCancel(ActionEvent e)
	{
        panelComplete(1);
	}
    
    /**
     * Maps each of the three statuses to its localised label. Any other value falls through the
     * switch and yields null.
     */
    private String getStatusName( ItemStatus statusObj )
    {
    	switch( statusObj )
    	{
    		case ACTIVE : return ACTIVE;
    		case INACTIVE : return INACTIVE;
    		case DELETED : return DELETED;
    			
    	}
    	return null;
    }
    /**
     * Reverses getStatusName by calling equals against the localised labels in order. If two
     * labels had the same text, the earlier check would win: identical active and inactive texts
     * would always give ACTIVE. A name matching no label gives null.
     */
    private ItemStatus getStatusForName( String name )
    {
      if ( name.equals( ACTIVE ) ) return ItemStatus.ACTIVE;
      if ( name.equals( INACTIVE ) ) return ItemStatus.INACTIVE;
      if ( name.equals( DELETED ) ) return ItemStatus.DELETED;
      return null;
    }
}
