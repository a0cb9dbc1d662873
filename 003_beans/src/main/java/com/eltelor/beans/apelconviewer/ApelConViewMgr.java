package com.eltelor.beans.apelconviewer;

/**
 * UI Control, General comment
 */
public interface ApelConViewMgr
{
	/**
	 * Return the number conflict panes
	 * 
	 * @return int
	 */
	public int getNumConflictPanes();
}
