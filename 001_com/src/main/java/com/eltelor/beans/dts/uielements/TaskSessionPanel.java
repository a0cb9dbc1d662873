/*
 * Lays out a task's content area with a status bar beneath it and shows the status bar only when
 * the panel sits inside a dialog. It also lets subclasses block a connection from closing. Both
 * child components are created lazily on first request, and the close check asks
 * getVetoCloseDescriptor for a descriptor to pass on.
 */
package com.eltelor.beans.dts.uielements;

import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Logger;

public class TaskSessionPanel extends DTSBasePanel {

	protected StatusBar statusBar;
	protected JPanel mainPanel;
	protected Logger cat = Categories.uiView();

	/**
	 * Only this constructor builds the border layout with its two children; the other constructors
	 * leave the layout to the caller.
	 */
	public TaskSessionPanel() {
		super();

		initialize();
	}

	public TaskSessionPanel(LayoutManager layout) {
		super(layout);
	}

	public TaskSessionPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public TaskSessionPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

  private void initialize() {
    setLayout(new BorderLayout());
    add(getMainPanel(), BorderLayout.CENTER);
    add(getStatusBar(), BorderLayout.PAGE_END);
  }

  /**
   * Created once and reused; if creation fails the error is logged and null is returned.
   */
  protected JPanel getMainPanel() {
    if (mainPanel == null) {
      try {
		mainPanel = new JPanel();
      	mainPanel.setName("MainPanel");
      }
      catch (Exception e) {
      	handleException(e);
      }
    }

    return mainPanel;
  }


	protected  StatusBar getStatusBar() {
		if (statusBar == null) { 
		   try {
			  statusBar = new StatusBar();
			  statusBar.setName("StatusBar");
			  // Hidden by default, since addNotify reveals it only for panels shown in a dialog.
			  statusBar.setVisible(false);
		   }
		   catch (Exception e) {
			  handleException(e);
		   }   
		}
		return statusBar;
	}



	protected void handleException(Throwable exception) {
		cat.error("UNCAUGHT EXCEPTION", exception);
	}

	
	/**
	 * overidden to make status bar visible when in panel is running in dialog
	 **/
	public void addNotify()	{
		 // The superclass call comes first so the panel is fully attached to its parent before its
		 // window is looked up.
		 super.addNotify();
		 
		 Window w = SwingUtilities.windowForComponent(this);
		 if (w instanceof JDialog) {
		   getStatusBar().setVisible(true);
		 }
		 
	}
	
	
	protected VetoCloseDescriptor getVetoCloseDescriptor() {
		return null;  // subclasses return a descriptor to veto the close
	}
   
   /**
	* Grabs connection vetoer and sets a message if needed to stop 
	* a close.
	**/ 
	public void connectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto vetoClose) {
	   // With a null descriptor the veto object is left untouched, so this panel does not block
	   // the close.
	   VetoCloseDescriptor veto = getVetoCloseDescriptor();
	   if (veto!=null)
		 vetoClose.setVeto(veto);	
	}

}
