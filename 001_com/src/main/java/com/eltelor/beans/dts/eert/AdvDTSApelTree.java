package com.eltelor.beans.dts.eert;

import com.eltelor.beans.dts.dtstree.DTSApelTree;

/**
 * The reverse ("eert") tree of the walker: it sits above the focus concept and each level down
 * holds the parents of the level above, drawn with the reverse superconcept icons of a
 * TREE_TYPE_REVERSE_PARENT tree manager.
 */
public class AdvDTSApelTree extends DTSApelTree {

	public AdvDTSApelTree(int selectionMode) {
		super(selectionMode);
	}
}
