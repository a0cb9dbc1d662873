package com.eltelor.beans.dts.grideditor.beans;

import com.eltelor.beans.dts.grideditor.beans.AttributeObject.Action;

/**
 * Class containing information for undo actions
 */
public class UndoObject {
    private GridLocation loc;
    private GridObject gridObj;
    private AttributeObject parentObj, attrObj;
    private Action action;
    private Object object;
    private boolean isBatch;

    /**
     * Constructs a new undo object from the given parameters
     *
     * @param loc the location this action occurred
     * @param gobj the grid object undo operation occurred on
     * @param parent the parent attribute object of the qualifier on which the
     *               undo action occurred. Can be null
     * @param attr the attribute a non-null parent is the original target of
     *             the action
     * @param act the action being undone
     * @param obj the old object to replace the current object the action
     *            occurred on
     * @param batch true if this should be undone with other actions as the
     *              same stack level
     */
    public UndoObject(GridLocation loc, GridObject gobj, AttributeObject parent,
            AttributeObject attr, Action act, Object obj, boolean batch) {
        this.loc = loc;
        this.gridObj = gobj;
        this.parentObj = parent;
        this.attrObj = attr;
        this.action = act;
        this.object = obj;
        this.isBatch = batch;
    }

    /**
     * Gets whether the undo action should occur with others in the same
     * stack level
     *
     * @return true if the same stacked batch action
     */
    public boolean isBatch() {
        return isBatch;
    }

    /**
     * Undoes the action represented by the object and attribute objects in
     * this undo object
     *
     * @return the GridLocation of this undo object
     */
    public GridLocation undo() {
        // A null old object means the action was an add, so undo removes the entry instead of
        // restoring one.
        if (object == null) {
            // Object was added, remove it
            if (parentObj == null) gridObj.getAttributes().remove(attrObj);
            else parentObj.getQualifiers().remove(attrObj);
            // Rebuilds so the view vector drops the removed entry.
            gridObj.rebuild();
        } else {
            // Restore old object
            Action oldAction = attrObj.getAction();
            attrObj.setAction(action);
            // Called after setAction so the display and tooltip reflect the restored action.
            attrObj.setNewObject(object);
            if (oldAction == Action.DELETE) {
                // Undoing a delete also clears the qualifiers' actions. Setting the same object
                // again refreshes their display strings, which setAction alone does not.
                for (AttributeObject qualObj: attrObj.getQualifiers()) {
                    qualObj.setAction(null);
                    qualObj.setNewObject(qualObj.getNewObject());
                }
            }
        }
        return loc;
    }
}
