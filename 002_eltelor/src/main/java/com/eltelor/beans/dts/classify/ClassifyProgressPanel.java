/*
 * A panel with a preferred size of 440 by 100 that shows the message DTSEDT-2030 centred and logs
 * its own initialization.
 */
package com.eltelor.beans.dts.classify;

import com.eltelor.beans.apelmsg.ApelMsgHandler;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;

public class ClassifyProgressPanel extends ApelPanel {

	////////////////////////////////
	// Constructor
	//////////////////////////////
	/**
	 * Constructor
	 */
	public ClassifyProgressPanel() {
		initialize();
	}

	////////////////////////////////
	// Initialize Panel
	//////////////////////////////
	/**
	 * This method initializes this Panel
	 */
	void initialize() {
	   Categories.ui().info("ClassifyProgressPanel.initialize()");
    
		setPreferredSize(new Dimension(440, 100));
		setLayout(new BorderLayout());
		
		// The text is read from the message catalogue at construction, so it stays the same for
		// the panel's lifetime.
		String dlogMessage = ApelMsgHandler.getInstance().getMsgText("DTSEDT-2030");
		JLabel messageLbl = new JLabel(dlogMessage);
      messageLbl.setHorizontalAlignment (JLabel.CENTER);
		add(messageLbl, BorderLayout.CENTER);
      
      Categories.ui().info("ClassifyProgressPanel.initialized");
	}

	/**
	 * Delegates to the inherited panelComplete with 0; ClassifyMgr calls this when its
	 * pre-classify checks throw.
	 */
	void close() {
		panelComplete(0);
	}
}
