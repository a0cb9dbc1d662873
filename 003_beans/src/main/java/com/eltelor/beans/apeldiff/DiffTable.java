/*
 * Makes a JTable into a drag source. The constructor registers a gesture recognizer with the
 * default DragSource. When a gesture starts, DGListener finds the cell under the drag origin and
 * asks the model for a Transferable to drag. The model must be an ApelDiffModel, or the cast
 * throws ClassCastException. The DSListener callbacks do nothing.
 */
package com.eltelor.beans.apeldiff;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTable;

public class DiffTable extends JTable {
    private DragSource dragSource;  
    private DragGestureListener dgListener;  
    private DragSourceListener dsListener;  

    /**
     * A bitmask of the allowed actions, copy or move.
     */
    private int dragAction = DnDConstants.ACTION_COPY_OR_MOVE;
    
    public DiffTable() {  
        dragSource = DragSource.getDefaultDragSource();
        dgListener = new DGListener();  
	    dsListener = new DSListener();
	    dragSource.createDefaultDragGestureRecognizer(this, dragAction, dgListener);
			    
    }
    
    class DGListener implements DragGestureListener {
				
		public void dragGestureRecognized(DragGestureEvent e){

			// Ask the drag gesture event if the drag operation we are interested in can be started with
			// the given user action.
			if (!((e.getDragAction() & dragAction) > 0)) {
		    	return;
			}

			int iRow = ((JTable)e.getComponent()).rowAtPoint(e.getDragOrigin());
			int iCol = ((JTable)e.getComponent()).columnAtPoint(e.getDragOrigin());
			
			ApelDiffModel pADM = (ApelDiffModel)((JTable)e.getComponent()).getModel();
				
			Object pObj = pADM.getValueAt(iRow, iCol);
			
			// Empty cells cannot be dragged.
			if(pObj == null)
				return;
			
			Transferable trans = pADM.getTransferableValueAt(iRow, iCol);
						
	    	// A null Transferable means the model does not offer this cell, so no drag starts.
	    	if(trans != null) {
	    		try {
	    			// The copy cursor is shown even for a move gesture.
	    			e.startDrag(DragSource.DefaultCopyDrop, trans, dsListener);
	    		}
	    		catch(Exception ex) { ex.printStackTrace(); }
	    	}
		}
    }
    
    class DSListener implements DragSourceListener
    {
        public DSListener()
        {
        }
            
        public void dragDropEnd(DragSourceDropEvent e)
        {

        }
    
        public void dragEnter(DragSourceDragEvent e)
        {

        }
    
        public void dragOver(DragSourceDragEvent e)
        {

        }
    
        public void dragExit(DragSourceEvent e)
        {

        }

        public void dropActionChanged(DragSourceDragEvent e)
        {

        }
        
    }
    
}
