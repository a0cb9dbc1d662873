/*
 * Shows a one-line status message beside a progress bar, with the message taking about two thirds
 * of any spare width. Callers either set only the message through setMessage, which moves the
 * update onto the Swing event thread, or drive a run with startProgress, setValue and endProgress.
 * clearStatus returns the bar to a hidden, empty state.
 */
package com.eltelor.beans.dts.uielements;

import com.eltelor.common.log4j.Categories;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Logger;

/**
 * A status bar with message field and progress bar for displaying
 * status information.
 *
 */
public class StatusBar extends JPanel {

    protected Logger cat = Categories.uiView();

    private JProgressBar progressBar = null;
    private JLabel messageTxt  = null;

    public StatusBar() {
        super();

        initialize();
    }

    public void clearStatus() {
      clearStatus("");
    }

    /**
     * Resets the range and value to zero and turns off the indeterminate animation so the next run
     * starts from a clean bar; an empty message leaves just the leading space added by
     * setStatusMessage.
     */
    public void clearStatus(String msg) {
       showProgressBar(false);
       setMinimum(0);
       setMaximum(0);
       setValue(0);
       progressBar.setIndeterminate(false);
       setStatusMessage(msg);       
       invalidate();      
	}



	private void handleException(Throwable exception) {
		cat.error("--------- UNCAUGHT EXCEPTION ---------", exception);
	}

	/**
	 * Any failure while building the components is logged rather than thrown, so the panel may
	 * come up only partly built.
	 */
	private void initialize() {
		try {
		  messageTxt = new JLabel();
		  progressBar = new JProgressBar();

		  setName("StatusBar");
		  setLayout(new GridBagLayout());
		
		  // The weights 0.67 and 0.33 split spare width roughly two to one: 300 extra pixels give
		  // the label about 201 and the bar about 99.
		  add(messageTxt, new GridBagConstraints (
 			  0, 0, 1, 1, 0.67, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
			  new Insets(0, 0, 0, 2), 0, 0));

		  add(progressBar, new GridBagConstraints (
			  1, 0, 1, 1, 0.33, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
			  new Insets(0, 2, 0, 0), 0, 0));

		  setBorder(BorderFactory.createLoweredBevelBorder());
		  clearStatus();
		}
		catch (java.lang.Throwable e) {
			handleException(e);
		}
	}



	public String getMessage() {
  	  // Trimming drops the leading space that setStatusMessage puts in front of every message.
  	  return  messageTxt.getText().trim(); 
	}
	
    public void setMessage(final String msg) {
      // On the event thread the label is painted at once, so the text shows even while that thread
      // stays busy; from any other thread the update is queued instead, with no immediate paint.
      if(SwingUtilities.isEventDispatchThread())  {
       setStatusMessage(msg);
       paintImmediately(getVisibleRect());
      } else 
          SwingUtilities.invokeLater(new Runnable() {
    	     public void run() {
    		     setStatusMessage(msg);
    	     }
    	  });      	
    	
    }
    
	private void setStatusMessage(String msg) {
	   // Null counts as empty; the label gets one space of padding before the trimmed text, while
	   // the tooltip gets the trimmed text alone.
	   String s = (msg==null)? "" : msg;
	   messageTxt.setText(" "+s.trim());
	   messageTxt.setToolTipText(s.trim());
	}

	public void setMinimum(int min) {
		progressBar.setMinimum(min);
	}
	
	public void setMaximum(int max) {
		progressBar.setMaximum(max);
	}
	
	/**
	 * Setting a value always switches the bar to determinate mode, ending the animation begun by
	 * startProgress.
	 */
	public void setValue(int value) {
		progressBar.setValue(value);
		progressBar.setIndeterminate(false);
	}
  
    public void showProgressBar(boolean b) {
  	   progressBar.setVisible(b);
    }


	public void startProgress(String msg, int minVal, int maxVal) {
		setMinimum(minVal);
		setMaximum(maxVal);
		progressBar.setIndeterminate(true);
		showProgressBar(true);
		setStatusMessage(msg);
		invalidate();
	}


  /**
   * The bar is filled to its maximum either way, but it is hidden only on success, so a failed run
   * leaves a full bar visible next to the message.
   */
  public void endProgress(String msg, boolean success) {
		progressBar.setValue(progressBar.getMaximum());
		progressBar.setIndeterminate(false);
		setStatusMessage(msg);
		if (success) {
			showProgressBar(false);
		}
	}

}
