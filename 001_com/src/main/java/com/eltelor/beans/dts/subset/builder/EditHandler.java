package com.eltelor.beans.dts.subset.builder;

import java.util.ArrayList;

/**
 * This class maintains one undo/redo list.  Each element is one edit operation, who's
 * elements are EditAction's.   All edits must be followed by an endEdit() call.  The
 * size of the undo list is equal to the number of edits available to undo.  The
 * undo/redo operations are actually performed by the EditActions.  This class only manages
 * the list of actions.
 * 
 *
 */
public class EditHandler
{
	/**
	 * Null outside a startEdit/endEdit pair; addEdit() silently drops actions while it is null.
	 */
	private ArrayList<EditAction> edit = null;
	private ArrayList<ArrayList<EditAction>> undoList = new ArrayList<ArrayList<EditAction>>();
	private ArrayList<ArrayList<EditAction>> redoList = new ArrayList<ArrayList<EditAction>>();
    
    public EditHandler()
    {  
    // Default constructor.
    }
    
    public boolean canUndo()
    {
        return undoList.size() > 0;
    }
    
    public boolean canRedo()
    {
        return redoList.size() > 0;
    }
    
    /**
     * finish() runs on every undoable action, oldest edit first. Actions on the redo list are
     * discarded without finish().
     */
    public void resetEdit()
    {
   		edit = null;
   		int size = undoList.size();
   		for (int i=0;i<size;i++)
   		{
   			ArrayList<EditAction> eas = undoList.get(i);
   			for (int j=0;j<eas.size();j++)
   			{
   				EditAction ea = eas.get(j);
   				ea.finish();
   			}
   		}
   		
   		undoList.clear();
   		redoList.clear();
    }
    
    private void storeEdit(ArrayList<EditAction> edit)
    {
    	// Once a new edit has been made, the previous redo list
    	// cannot be re-done.
    	//
    	undoList.add(edit);
    	redoList.clear();
   }
    
   	public void startEdit()
    {
    	// Any buffer left without endEdit() is discarded.
    	edit = new ArrayList<EditAction>();
    }
    
    public void addEdit(EditAction ea)
    {
   	   // if edit is null, this means no call
   	   // to startEdit was made.
   	   //
   	   if (edit != null)
    		edit.add(ea);
    }
    
    
    public void endEdit()
    {
    	// if edit is null, this means no call
   	   // to startEdit() was made or no
   	   // edits are in the buffer.
   	   if (edit != null && edit.size() > 0)
   	   {
    		storeEdit(edit);
    		edit = null;
   	   }
    }
    
    public void undoEdit()
    {
    	if (undoList.size() == 0) return;
        
        int editIndex = undoList.size() - 1;
        
    	ArrayList<EditAction> list = undoList.get(undoList.size() - 1);
    	
    	// Start at the end of the list and undo each action in turn,
    	// so as to restore the tree as it was before the edit was
    	// performed. 
    	for (int i=list.size();i>0;i--)
    	{
    		EditAction editAction = list.get(i-1);
    		editAction.undo();
    	}
    	
    	undoList.remove(editIndex);
    	// Undo walks actions newest first; redo below replays them oldest first. The same list
    	// moves between the two stacks.
    	redoList.add(list);
   }
    
    public void redoEdit()
    {
    	if (redoList.size() == 0) return;
        
        int editIndex = redoList.size() - 1;
    	ArrayList<EditAction> list = redoList.get(editIndex);
    	
    	for (int i=0;i<list.size();i++)
    	{
    		EditAction editAction = list.get(i);
    		editAction.redo();
    	}
    	
    	redoList.remove(editIndex);
    	undoList.add(list);
   }
    
    /**
     * Serves as a marker for rollbackTo(); it equals the number of undoable edits.
     */
    public int getLastEditNumber()
    {
    	return undoList.size();
    }
    
   	/**
   	 * Undoes until editNum edits remain, e.g. with 5 stored, rollbackTo(3) undoes the last two.
   	 * The redo list is then always emptied, even when nothing was undone.
   	 */
   	public void rollbackTo(int editNum)
    {
    	while (undoList.size() > editNum)
    		undoEdit();
    	
  
    	redoList.clear();
    }
    
}
