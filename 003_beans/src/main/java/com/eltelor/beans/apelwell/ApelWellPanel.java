package com.eltelor.beans.apelwell;

import com.eltelor.beans.apelpanel.ApelPanel;

/**
 * Panel of wells, shown in the wells dialog of a tree editor; its manager supplies the wells.
 */
public class ApelWellPanel extends ApelPanel {
	protected ApelWellMgr fApelWellMgr = null;

	public ApelWellPanel() {
		super();
		setName("ApelWellPanel");
		// The wells dialog takes its first size from this panel.
		setSize(200, 300);
	}

	public void setApelWellMgr(ApelWellMgr mgr) {
		fApelWellMgr = mgr;
	}
}
