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

import org.apache.log4j.Category;

/**
 * The StatusBar is a place to put not-so-urgent information for the user.
 * It can be set to display progress for an operation, or as a display for
 * messages intended for the user.
 */
public class StatusBar extends JPanel{

	protected Category cat = Categories.uiView();
	
	private JProgressBar progressBar = null;
	private JLabel messageTxt = null;
	
	/**
	 * Constructor method creates the StatusBar, default state.
	 */
	public StatusBar()
	{
		initialize();
	}

	//--------------------------------------------------------------------------
	/**
	 * This method is to clear the status bar.
	 */
	public void clearStatus()
	{
		clearStatus("");
	}

    /**
     * This method is to clear the status bar.
     */
    public void clearStatus(final String msg)
    {
		// Queued on the event thread, so it applies in order with other queued status updates.
		SwingUtilities.invokeLater( new Runnable(){
			public void run() {
				showProgressBar(false);
				setMinimum(0);
				setMaximum(100);
				progressBar.setValue(0);
				// Left indeterminate until the next setValue makes it determinate.
				progressBar.setIndeterminate(true);
				setStatusMessage(msg);
				invalidate();
			}
		});
    }
    
	/**
	 * Basic exception handler for uncaught exceptions. Logs the exception
	 * as an error.
	 */
	private void handleException(Throwable exception)
	{                              
        cat.error("--------- UNCAUGHT EXCEPTION ---------", exception);
	}
	
	//--------------------------------------------------------------------------
	/**
	 * This method initializes the components of this status bar.
	 */
	private void initialize()
	{
		try 
		{
			messageTxt = new JLabel();
			progressBar = new JProgressBar();

			setName("StatusBar");
			setLayout(new GridBagLayout());

			// Message text area.
			add( messageTxt, new GridBagConstraints(0, 0, 
			1, 1, 0.8, 0, 
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets( 0, 0, 0, 2 ), 0, 0 ) );

			// Progress bar.
			add( progressBar, new GridBagConstraints( 1, 0, 
			1, 1, 0.2, 0, 
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets( 0, 2, 0, 0 ), 0, 0 ) );

			setBorder(BorderFactory.createLoweredBevelBorder());
			
			// The reset is only queued here, so the defaults appear once the event queue runs.
			this.clearStatus();
		} 
		catch ( Throwable ivjExc ) 
		{
			handleException( ivjExc );
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * Sets a string to display in the status bar.
	 *
	 * @param msg Status bar message.
	 */
	public void setMessage( final String msg )
	{
		// If the event dispatcher thread is currently handling events,
		// repaint the object now.
		if ( SwingUtilities.isEventDispatchThread() )
		{
			setStatusMessage(msg);
			// Painting now shows the text even while this event-thread call is still busy with
			// longer work.
			paintImmediately(getVisibleRect());
		}
		// Otherwise, queue the message for display.
		else
		{		
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					setStatusMessage(msg);		
				}
			});
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * Sets the text value of the status bar.
	 */
	private void setStatusMessage(String msg)
	{
		// Strip the string.
		String s = (msg == null ? "" : msg);

		// Set the message text.
		messageTxt.setText(" " + s.trim());
		// The tooltip omits the leading space added to the label text.
		messageTxt.setToolTipText( s.trim() );
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Sets the minimum value of the progress bar.
	 */
	public void setMinimum( int min )
	{
		// Unlike the public update methods, setMinimum, setMaximum and showProgressBar act at once
		// rather than via invokeLater, so call them on the event thread.
		progressBar.setMinimum( min );
	}

	//--------------------------------------------------------------------------
	/**
	 * Sets the maximum value of the progress bar.
	 */
	public void setMaximum( int max )
	{
		progressBar.setMaximum( max );
	}

	//--------------------------------------------------------------------------
	/**
	 * Sets the current value of the progress bar.
	 */
	public void setValue( final int value )
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				progressBar.setValue( value );
				// Any explicit value turns the bar determinate.
				progressBar.setIndeterminate(false);
			}
		});
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Flag to set progress bar visibility.
	 */
	public void showProgressBar( boolean b )
	{
		progressBar.setVisible(b);
	}

	//--------------------------------------------------------------------------
	/**
	 * Initialize the progress bar for an operation of a given length.
	 */
	public void startProgress( final String msg, 
							final int minVal, final int maxVal )
	{
		// The bar stays indeterminate until the first setValue.
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				setMinimum(minVal);
				setMaximum(maxVal);
				progressBar.setIndeterminate(true);
				showProgressBar(true);
				setStatusMessage(msg);
				invalidate();
			}
		});
	}

	//--------------------------------------------------------------------------
	/**
	 * End of the progress bar for an operation, to be called by a calling
	 * class.
	 */
	public void endProgress( final String msg, final boolean success )
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				// Fills the bar to its maximum. The bar stays shown until clearStatus hides it.
				progressBar.setValue( progressBar.getMaximum() );
				progressBar.setIndeterminate(false);
				setStatusMessage(msg);			
			}
		});
	}

}
