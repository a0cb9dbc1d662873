/*
 * Records undoable edits in batches. startEdit opens a batch, addEdit collects EditActions into
 * it, and endEdit stores a non-empty batch as one undo step. Undo replays a batch backwards and
 * redo replays it forwards, moving it between the two stacks.
 */
package com.eltelor.beans.dts.subset.builder;

import java.util.ArrayList;

/**
 * Utility class to Undo/Redo actions
 *
 */
public class EditHandler {
    private ArrayList edit = null;
    private ArrayList undoList = new ArrayList();
    private ArrayList redoList = new ArrayList();

    public boolean canUndo() {
        return undoList.size() > 0;
    }

    public boolean canRedo() {
        return redoList.size() > 0;
    }

    public void resetEdit() {
        edit = null;
        int sz = undoList.size();
        for (int i = 0; i < sz; i++) {
            ArrayList list = (ArrayList) undoList.get(i);
            for (int j = 0; j < list.size(); j++)
                ((EditAction) list.get(j)).finish();
        }
        undoList.clear();
        redoList.clear();
    }

    private void storeEdit(ArrayList item) {
        undoList.add(item);
        // A new edit discards any redo history.
        redoList.clear();
    }

    public void startEdit() {
        edit = new ArrayList();
    }

    public void addEdit(EditAction item) {
        // Actions added while no batch is open are dropped.
        if (edit != null)
            edit.add(item);
    }

    public void endEdit() {
        if (edit != null && edit.size() > 0) {
            storeEdit(edit);
            edit = null;
        }
    }

    public void undoEdit() {
        if (undoList.size() == 0) return;
        int index = undoList.size() - 1;
        ArrayList list = (ArrayList) undoList.get(undoList.size() -1);
        // Undoes in reverse order of recording, so later actions are reverted before the earlier
        // ones they may depend on.
        for (int i = list.size(); i > 0; i--) {
            ((EditAction) list.get(i-1)).undo();
        }
        undoList.remove(index);
        redoList.add(list);
    }

    public void redoEdit() {
        if (redoList.size() == 0) return;
        int index = redoList.size() - 1;
        ArrayList list = (ArrayList) redoList.get(index);
        for (int i = 0; i < list.size(); i++) {
            ((EditAction) list.get(i)).redo();
        }
        redoList.remove(index);
        undoList.add(list);
    }

    /**
     * Returns a checkpoint to pass to rollbackTo later.
     */
    public int getLastEditNumber() {
        return undoList.size();
    }

    /**
     * Undoes batches down to the checkpoint. For example, with 5 stored batches, rollbackTo(3)
     * undoes two of them, then clears the redo list so they cannot be redone.
     */
    public void rollbackTo(int num) {
        while (undoList.size() > num) {
            undoEdit();
        }
        redoList.clear();
    }
}
