/*
 * Modeless dialog that reports a session's progress through a status label above a progress bar,
 * both built lazily on first use. Callers set the number of stages, then push stage numbers and
 * texts, and each update is posted to the Swing event dispatch thread. Stage texts are also logged
 * at info level and log entries at debug level.
 */
package com.eltelor.beans.dts;

import com.eltelor.common.SessionMgr;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 *  Dialog showing a status text and a progress bar.
 */
public class SessionProgressPane extends JDialog implements SessionMgr {
	/**
	 * The size is fixed at 400 by 100 and the close button does nothing, so the caller must hide
	 * or dispose the dialog. It is centered on the owner only when one is given.
	 */
	public SessionProgressPane( Frame owner, String title, boolean progressVisible ){
		super( owner, title, false);
		setSize( 400, 100 );
		getContentPane().setLayout( new BorderLayout());
		getContentPane().add( getStatusPanel(), BorderLayout.CENTER );
		if( owner != null )
			setLocationRelativeTo( owner );
		this.showProgress( progressVisible );
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
	}
	
	/**
	 * Has no owner, so it is not centered, and the progress bar is shown.
	 */
	public SessionProgressPane( String title ){
		this( null, title, true );
	}

	private javax.swing.JPanel ivjStatusPanel = null;

	/**
	 * The label goes in row 0 and the bar in row 1. Anchor 21 is LINE_START and fill 2 is
	 * HORIZONTAL, so both stretch across the width with 12-pixel insets.
	 */
	private javax.swing.JPanel getStatusPanel() {
		if (ivjStatusPanel == null) {
			try {
				ivjStatusPanel = new javax.swing.JPanel();
				ivjStatusPanel.setName("Panel");
				ivjStatusPanel.setLayout(new java.awt.GridBagLayout());
				ivjStatusPanel.add(getStatusLabel(), new java.awt.GridBagConstraints(0,0,1,1,1.0,0.0,21,2,new java.awt.Insets(12,12,12,12),0,0));
				ivjStatusPanel.add(getProgress(), new java.awt.GridBagConstraints(0,1,1,1,1.0,0.0,21,2,new java.awt.Insets(12,12,12,12),0,0));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjStatusPanel;
	}
	/**
	 * Handle Exception when things go bad.
	 * @param ex java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable ex) {
            Categories.ui().error( "Unhandled Exception", ex ); //$NON-NLS-1$
	}
	private javax.swing.JLabel ivjStatusLabel = null;

	private javax.swing.JLabel getStatusLabel() {
		if (ivjStatusLabel == null) {
			try {
				ivjStatusLabel = new javax.swing.JLabel();
				ivjStatusLabel.setName("StatusLabel");
				ivjStatusLabel.setText(""); //$NON-NLS-1$
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjStatusLabel;
	}
	private javax.swing.JProgressBar ivjProgress = null;

	private javax.swing.JProgressBar getProgress() {
		if (ivjProgress == null) {
			try {
				ivjProgress = new javax.swing.JProgressBar();
				ivjProgress.setName("Progress");
				ivjProgress.setStringPainted(true);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjProgress;
	}

  public void showProgress( boolean show ) {
    getProgress().setVisible( show );
  }
  
  /**
   *  Set the current progress. If you're setting the current stage info, you should use 
   *  {@link #setCurStageInfo( int, String )} instead.
   */
  public void setCurStage( int curStage ) {
  	// The value is applied later on the event dispatch thread, so this may be called from a worker
  	// thread.
  	SwingUtilities.invokeLater( new Runnable() {
  		public void run() {
  			getProgress().setValue( curStage );
  		}
  	});
  }
  
  public void setCurStageText( String txt ) {
    Categories.system().info( txt );
  	// The log line is written at once, while the label changes only when the event thread runs
  	// this task.
  	SwingUtilities.invokeLater( new Runnable() {
  		public void run() {
  		  getStatusLabel().setText( txt );
  		}
  	});
  }
  
  /**
   * Posts two separate tasks, which run in order: bar first, then label.
   */
  public void setCurStageInfo( int curStage, String curStageText ) {
    this.setCurStage( curStage );
    this.setCurStageText( curStageText );
  }
  
  /**
   *  Does nothing.
   */
  public void setPollInterval( int val ) {
  }
  
	public void addLogEntry(String txt) {
	 	Categories.system().debug( txt );
	}
  
  /**
   *  Set the number of stages.
   */
  public void setNumStages(int numStages) {
  	// For example, setNumStages(5) followed by setCurStage(3) paints 60% on the bar, because the
  	// tasks run in the order they were posted.
  	SwingUtilities.invokeLater( new Runnable() {
  		public void run() {
  		  getProgress().setMinimum( 0 );
  		  getProgress().setMaximum( numStages );
  		}
  	});
  }
  
}
