/*
 * Shows up to PREVIEW_LIMIT concepts matched by a subset's expression in a draggable list and, on
 * request, fetches the concepts added and removed relative to the stored subset and shows them
 * beside the preview. The constructor may reload the subset by id, then initialize fetches the
 * preview and builds the list and buttons on the calling thread. Compare runs the difference fetch
 * in a DTSSwingWorker and, when it finishes, initDiffLists moves viewPanel into a split pane next
 * to the added and removed lists. All three lists share one transfer handler that turns selected
 * DTSConcept values into drag data.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.beans.apeldnd.ApelDNDPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSMultiTransferable;
import com.eltelor.beans.dts.querymanager.DTSSwingWorker;
import com.eltelor.beans.dts.querymanager.SubsetTaskHandler;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.TransferHandler;

public class SubsetPreviewPanel extends ApelDNDPanel { 	
	/**
	 * Cap passed to SubsetTaskHandler for both the preview fetch and the difference fetch.
	 */
	private static int PREVIEW_LIMIT = 1000;
	private JButton compareBtn;
    private JButton closeBtn;
    
    private JList previewConceptList;
    
    private JList removedList;
    private JList addedList;
    
    private JPanel viewPanel; 

    private Subset subset;    
    
    /**
     * One handler instance serves the preview, added and removed lists, so a drag from any of them
     * builds the same kinds of transferable.
     */
    private TransferHandler resultTransferHandler = new PreviewResultTransferHandler();    
 
    /**
     * 
     * @param subset
     * @throws Exception
     */
    public SubsetPreviewPanel(Subset subset) throws Exception { 
    	
        this.subset = subset;
        
        // load the full subset when the expression is not present
        if(subset.getExpression() == null) {
        	// getSubsetConcepts and compare both read the expression, so a subset without one is
        	// swapped for the copy fetched by its id.
        	this.subset = DTSAppManager.getQuery().getSubsetQuery().fetch(subset.getId());
        }
        
        initialize(); 
    }
    
   /**
    * 
    * @throws Exception
    */
   private void initialize() throws Exception {         
        setSize(450,400); 
    
        // Runs during construction on the caller's thread, so the constructor waits for the
        // preview and passes on any DTSException.
        Object[] subsetConcepts = getSubsetConcepts();
                       
        previewConceptList = new JList(subsetConcepts);
        previewConceptList.setName("previewConceptList");
        previewConceptList.setDragEnabled(true);
        previewConceptList.setTransferHandler(resultTransferHandler);        

        // The count is the length of the array the preview fetch returned.
        JLabel label = new JLabel("Concepts (" + subsetConcepts.length+")");

        JScrollPane scrollPane =  new JScrollPane(previewConceptList); 
        
        viewPanel = new JPanel(new GridBagLayout());       
        viewPanel.add(label,new GridBagConstraints(0,0,1,1,0,0,
        		GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(2,2,2,2),0,0));        
        // Only the scroll pane row has a vertical weight, so it takes the extra height while the
        // label row keeps its natural size.
        viewPanel.add(scrollPane,new GridBagConstraints(0,1,1,1,0.4,1.0,
        		GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));        
                        
        // create button
        compareBtn = new JButton("Compare");	
        
        // A second fetch by id: when no stored subset exists there is nothing to compare against,
        // so Compare starts disabled.
        if(DTSAppManager.getQuery().getSubsetQuery().fetch(subset.getId()) == null) {
        	compareBtn.setEnabled(false);
        }
        
        compareBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				compare();
			} 			
        });
        
        closeBtn = new JButton("Close");
        
        closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close hands completion code 0 to the base panel.
				panelComplete(0);
			} 			
        });
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(compareBtn);
        buttonPanel.add(closeBtn);
        
        // add to panel
        setLayout(new BorderLayout());
        add(viewPanel,BorderLayout.CENTER);        
        add(buttonPanel,BorderLayout.SOUTH);
    }

   private void compare() {
    	// Disabled before the worker starts, so repeated clicks cannot start a second comparison
    	// while one is running.
    	compareBtn.setEnabled(false);
    	
		new DTSSwingWorker() {
			Object[] addedConcepts = null;
			Object[] removedConcepts = null;
			DTSException dtsEx = null;

			public Object construct() {
				
				try {				
					// Index 0 holds the added concepts and index 1 the removed ones, as the two
					// assignments below take them.
					Object[][] results = SubsetTaskHandler.fetchDifferences(subset.getExpression(), subset.getId(), PREVIEW_LIMIT);
					addedConcepts = results[0];
					removedConcepts = results[1];
					
					return "SUCCESS";

				} catch (DTSException e) {
					dtsEx = e;
				}
					
				// finished reads the fields set here, not this return value.
				return "FAILURE";
			}
			
			public void finished() {
				
				// The panel may have been closed while the fetch ran; in that case no component is
				// touched.
				if(!isDisplayable()){
					Categories.ui().debug("Compare finshed, but SubsetPreviewPanel is not displayable."); //$NON-NLS-1$ 
					return;
				}
				
				// On failure the button stays disabled, the error is reported and the return skips
				// building the diff lists.
				if(dtsEx != null) { 
					compareBtn.setEnabled(false);
					
					if(isDisplayable()) {
						BeanContext.handleException("Error fetching subset diferrences.",dtsEx);
						return;
					}
				}				
				// Reached only when the fetch succeeded and the panel is still shown.
				initDiffLists(addedConcepts,removedConcepts);				
			} 
		}.start();  
    }      
    /**
     * 
     * @param added
     * @param removed
     */
    private void initDiffLists(Object[] added, Object[] removed) {
    	
    	// Each result list gets the same drag setup and label-over-scroll layout as the preview
    	// list.
    	addedList = new JList(added);
    	addedList.setName("addedList");
    	
    	// Added items are drawn in green and removed items in blue, and the labels share those
    	// colours, so the two lists can be told apart.
    	Color addedColor = new Color(50,150,75); // green    	
    	addedList.setForeground(addedColor);
    	addedList.setDragEnabled(true);
    	addedList.setTransferHandler(resultTransferHandler);
    	
    	JLabel addLabel = new JLabel("Added ("+ added.length+")");
    	addLabel.setForeground(addedColor);
    	
    	JScrollPane addScroll = new JScrollPane(addedList);
        
    	JPanel addPanel = new JPanel(new GridBagLayout());       
    	addPanel.add(addLabel,new GridBagConstraints(0,0,1,1,0,0,
        		GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(2,2,2,2),0,0));        
    	addPanel.add(addScroll,new GridBagConstraints(0,1,1,1,1.0,1.0,
        		GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
    	    	    	    	
    	removedList = new JList(removed); 
    	removedList.setName("removedList");
    	
    	Color subColor = new Color(0,0,255); // blue
    	removedList.setForeground(subColor);
    	removedList.setDragEnabled(true);
    	removedList.setTransferHandler(resultTransferHandler);
    	
    	JLabel subLabel = new JLabel("Removed ("+ removed.length+")");    	
    	subLabel.setForeground(subColor);
    	    	    	 
    	JScrollPane subScroll = new JScrollPane(removedList);            
        JPanel subPanel = new JPanel(new GridBagLayout());       
        subPanel.add(subLabel,new GridBagConstraints(0,0,1,1,0,0,
        		GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(2,2,2,2),0,0));        
        subPanel.add(subScroll,new GridBagConstraints(0,1,1,1,1.0,1.0,
        		GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
                          
        // The existing viewPanel, with its already loaded preview, is detached and reused as the
        // left side of the outer split pane.
        remove(viewPanel);       	// remove original view panel            
        
        // add the new components
        JSplitPane innerSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,addPanel,subPanel);        
        innerSplitPane.setOneTouchExpandable(true);        
        innerSplitPane.setDividerLocation(0.5);       
        // Extra width is shared evenly between the added and removed panels.
        innerSplitPane.setResizeWeight(0.5);        
        
        JSplitPane outerSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,viewPanel,innerSplitPane);
        outerSplitPane.setOneTouchExpandable(true);        
        // The preview side gets a third of any extra width and the diff lists get the rest.
        outerSplitPane.setResizeWeight(0.33);
        
        add(outerSplitPane,BorderLayout.CENTER);
        
        // Compare is never enabled again, so the diff view is built once per panel.
        compareBtn.setEnabled(false);
    	
        // Needed so the layout is recomputed after the centre component is swapped.
        revalidate();
    } 

    /**
     * 
     * @return
     * @throws DTSException
     */
    private Object[] getSubsetConcepts() throws DTSException { 
        return SubsetTaskHandler.fetchPreview(subset.getExpression(),PREVIEW_LIMIT);
    }       

    private class PreviewResultTransferHandler extends TransferHandler {  
    	public int getSourceActions(JComponent c) { 
    		// Lets a drop target choose either a move or a copy.
    		return TransferHandler.MOVE | TransferHandler.COPY;
    	}

    	protected Transferable createTransferable (JComponent c) {
    		AbstractTransferable result = null;
      		JList list = (JList) c;
      		Object[] selectedObjects = list.getSelectedValues();
      		if ((selectedObjects != null) && (selectedObjects.length > 0)) {
      			// With several rows selected, only DTSConcept values are gathered: selecting three
      			// rows where one is not a concept yields a multi-transferable of two.
      			if (selectedObjects.length > 1) {
      				Vector concepts = new Vector();
      				for(int i=0;i<selectedObjects.length;i++) { 
      					Object o = selectedObjects[i];
      					if (o instanceof DTSConcept) {
      						concepts.addElement((DTSConcept)o);
      					} 
      				} 
      				// If no selected value is a DTSConcept, result stays null and the base handler
      				// is used.
      				if (concepts.size() > 0)
      					result = new DTSMultiTransferable(concepts);
      			}
      			else { 
      				// A single selection gives a ConceptTransferable only when the value is a
      				// DTSConcept.
      				Object o = selectedObjects[0];
      				if (o instanceof DTSConcept) { 
      					result = new ConceptTransferable((DTSConcept)o);
      				} 
      			}
      		} 
      		if (result != null) 
      			return result;
      		else 
      			return super.createTransferable(c);
    	} 
    }   
}
