package com.eltelor.beans.dts;

import com.eltelor.apelonserver.client.EltelorException;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.common.DTSValidationException;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Primary class within the DTS Beans framework that is responsible for the Beans context.
 */
public class BeanContext {

	/**
	 * A missing bundle or key makes loading this class fail.
	 */
	private  static final ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

	private  static final String DTS_ERROR = resourceBundle.getString("Context.Error.DTSError");					          	
	private  static final String VALIDATION_ERROR_TITLE = resourceBundle.getString("Context.Title.Validation");					          		
	private  static final String UNKNOWN_ERROR = resourceBundle.getString("Context.Error.Unknown");				      
	private  static final String LOG_MESSAGE = resourceBundle.getString("Context.Message.Logged");	
    private  static final String TRUE =  new Boolean(true).toString();    
    private  static final BeanContext instance = new BeanContext();
    private  static final String LS = System.getProperty("line.separator");

    /** Configuration properties that enable remembering dialog size and location. */    
    public static final String AUTO_SIZE_PROP = "autoSize";
    public static final String AUTO_LOCATE_PROP = "autoLocate";

    private  ApelConfig instanceApelConfig = null;
    private  JFrame instanceJFrame = null;    
    private  boolean autoSize = true;
    private  boolean autoLocate = true;    
	private  static final int OFFSET = 40;	

	/**
	 *  Get a handle to the Apel configuration object.
	 *  @return ApelConfig Instance of the Apel configuration object
	 */
    public ApelConfig getApelConfig() {
        return instanceApelConfig;
    }

	/**
	 *  Set the main frame.
	 *  @param val The Main frame object
	 */
    public void setMainAppFrame( JFrame val ) {
        instanceJFrame = val;
    }

	/**
	 *  Gets the main frame.
	 *  @return The Main frame object
	 */
    public JFrame getMainAppFrame() {
    	return instanceJFrame;
    }

	/**
	 *  Gets the context instance.
	 *  @return The BeanContext singleton.
	 */
    public static BeanContext getInstance() { return instance; }

	/**
	 *  Set the Apel configuration object.
	 *  @param val Instance of the Apel configuration object
	 */
    public void setApelConfig( ApelConfig val ) {
        instanceApelConfig = val;
	    if( val != null ) { 
			// Only the value "true", in any letter case, enables the feature; any other value
			// disables it, and a missing property counts as true. A null config leaves both flags
			// as they were.
			autoSize = instanceApelConfig.getProperty( AUTO_SIZE_PROP, TRUE ).compareToIgnoreCase( TRUE ) == 0;
			autoLocate = instanceApelConfig.getProperty( AUTO_LOCATE_PROP, TRUE ).compareToIgnoreCase( TRUE ) == 0;
	    }
    }

	/**
	 *  Show the specified panel in the specified size, and title.
	 *  @see ApelDlg
	 *  @param panel ApelPanel
	 *  @param title String
	 *  @param width int
	 *  @param height int
	 */
    public void showPanel( ApelPanel panel, String title, int width, int height ) { 
    	showPanel( panel, title, width, height, false );
    }

	/**
	 *  Show the specified panel in the specified size, and title, as a modeless dialog.
	 *  @see ApelDlg
	 *  @param panel ApelPanel
	 *  @param title String
	 *  @param width int
	 *  @param height int
	 *  @param cascade boolean
	 */
    public void showPanel( ApelPanel panel, String title, int width, int height, boolean cascade ) { 
    	ApelDlg dlg = createDialog( panel, title, width, height, cascade );
    	dlg.setModal( false );
		dlg.showApelDlg();
    }

	/**
	 *  Show the specified panel in the default size, with the given title.
	 *  @see ApelDlg
	 *  @param panel ApelPanel The panel to be shown in the dialog.
	 *  @param title String The dialog title.
	 */
    public void showDialog( ApelPanel panel, String title ) { 
    	ApelDlg dlg = createDialog( panel, title );
		dlg.showApelDlg();
    }

	/**
	 *  Create a new dialog.
	 *  @param panel ApelPanel The panel to be shown in the dialog.
	 *  @param title String The dialog title.
	 *  @return ApelDlg The created dialog.
	 */
    public ApelDlg createDialog( ApelPanel panel, String title ) { 
    	// Default dialog size is 500 by 400.
    	return createDialog( panel, title, 500, 400, false );
    }    

	/**
	 *  Create a new dialog.
	 *  @param panel ApelPanel The panel to be shown in the dialog.
	 *  @param title String The dialog title.
	 *  @param width int The default dialog width.
	 *  @param height int The default dialog height.
	 *  @return ApelDlg The created dialog.
	 */
    public ApelDlg createDialog( ApelPanel panel, String title, int width, int height ) { 
    	return createDialog( panel, title, width, height, false );
    }

	/**
	 *  Create a new dialog.
	 *  @param panel ApelPanel The panel to be shown in the dialog.
	 *  @param title String The dialog title.
	 *  @param width int The default dialog width.
	 *  @param height int The default dialog height.
	 *  @param cascade boolean
	 *  @return ApelDlg The created dialog.
	 */
    public ApelDlg createDialog( ApelPanel panel, String title, int width, int height, boolean cascade ) { 
		Preferences pref = null;	  		
		// The plain ApelPanel class gets no node of its own, so its dialogs don't share one
		// remembered size and location; only subclasses are remembered, one node per class.
		if( !panel.getClass().equals( ApelPanel.class ) ) { 
			pref = prefNodeForClass( panel.getClass() );
		}
		return createDialog( panel, title, width, height, cascade, pref );
    }

	/**
	 *  Create a new dialog.
	 *  @param panel ApelPanel The panel to be shown in the dialog.
	 *  @param title String The dialog title.
	 *  @param width int The default dialog width.
	 *  @param height int The default dialog height.
	 *  @param cascade boolean
	 *  @param preference Preferences Preference object to be associated with the dialog.
	 *  @return ApelDlg The created dialog.
	 */
    public ApelDlg createDialog(         
    		final ApelPanel panel, 
    		String title,
    		int width, 
    		int height, 
    		boolean cascade,
    		Preferences preference ) { 
    	
		ApelDlg dlg = new ApelDlg( panel, instanceJFrame, instanceJFrame );

		dlg.applyComponentOrientation( ComponentOrientation.getOrientation( Locale.getDefault() ) );
		dlg.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
    	dlg.setTitle( title );

		// A non-positive size means use the panel's preferred size, plus 10 for width and 40 for
		// height.
		if( width <= 0 ) {
    		width = panel.getPreferredSize().width + 10;
		}
		if( height <= 0 ) {
    		height = panel.getPreferredSize().height + 40;
		}

		Preferences tmpPref = preference;
		// Without a preference node, a shared "temp" node is reset to the requested size and a 0,0
		// location. The dialog then opens at the given size, centred, and anything the listener
		// saves there is overwritten by the next such dialog.
		if( preference == null ) { 
			tmpPref = Preferences.userNodeForPackage( this.getClass() ).node( "temp" );
			tmpPref.putInt( "dialog.size.width", width );
			tmpPref.putInt( "dialog.size.height", height );
			tmpPref.putInt( "dialog.loc.x", 0 );
			tmpPref.putInt( "dialog.loc.y", 0 );
		}
		final Preferences pref = tmpPref;

		if( autoSize ) { 
			dlg.setSize( 
					pref.getInt( "dialog.size.width", width ),
					pref.getInt( "dialog.size.height", height ) );
	    } else {
	    	dlg.setSize( width, height );
	    }

		dlg.setResizable( true );

	    if( autoLocate ) { 

			int lx = pref.getInt( "dialog.loc.x", 0 );
			int ly = pref.getInt( "dialog.loc.y", 0 );
			Point loc = null;
			// A stored location of 0,0 means "not placed yet", so a dialog really moved to the
			// top-left corner is centred again next time.
			if( lx == 0 && ly == 0 ) {
				dlg.centerInWindow( instanceJFrame );
				loc = dlg.getLocation();
    		} else { 
				// If a dialog showing the same panel class is already open, the new one is offset
				// by OFFSET on both axes so it doesn't cover the first; a stored 100,80 gives
				// 140,120.
				if( isPanelDialogVisible( panel ) ) {
					loc = getCascadeLocation( lx, ly, dlg.getSize() );					
				} else {
					loc = new Point();
					loc.setLocation( lx, ly );
				}
				// A location that would put any part of the dialog off the default screen falls
				// back to centring on the main frame.
				if( isPanelVisible( dlg, loc ) ) {
					dlg.setLocation( loc );
				} else {
					dlg.centerInWindow( instanceJFrame );
					loc = dlg.getLocation();
				}
			}
			// The chosen location is stored straight away, so each further dialog of the same
			// panel class cascades from the one opened before it.
			pref.putInt( "dialog.loc.x", loc.x );
			pref.putInt( "dialog.loc.y", loc.y );
	    } else {
			dlg.centerInWindow( instanceJFrame );
	    }

		// Moves and resizes are saved even when autoSize or autoLocate is off. The flags only
		// decide whether the saved values are read back.
		dlg.addComponentListener( new ComponentAdapter() { 
			public void componentMoved( ComponentEvent ce ) { 
				Point p = ce.getComponent().getLocation();
				pref.putInt( "dialog.loc.x", p.x );
				pref.putInt( "dialog.loc.y", p.y );
			}
			public void componentResized( ComponentEvent ce ) { 
				Dimension d = ce.getComponent().getSize();
				pref.putInt( "dialog.size.width", d.width );
				pref.putInt( "dialog.size.height", d.height );
				
				Point p = ce.getComponent().getLocation();
				pref.putInt( "dialog.loc.x", p.x );
				pref.putInt( "dialog.loc.y", p.y );
				
			}		
		});
		return dlg;
    }
    
	/**
	 * The class name becomes a node path under the user root, e.g. "a.b.MyPanel" gives
	 * "a/b/MyPanel".
	 */
	public static Preferences prefNodeForClass( Class c ) { 
		return Preferences.userRoot().node( c.getName().replace( '.', '/' ) );
	}

    /*
     * Utility method for determing whether a component location and size is within the screen bounds.
     */
    private boolean isPanelVisible( ApelDlg dialog, Point loc ) { 

		GraphicsDevice gd = GraphicsEnvironment.
			getLocalGraphicsEnvironment().
			getDefaultScreenDevice();
        
		// Only the default screen device is measured, so a position on another monitor counts as
		// not visible.
		int screenWidth = gd.getDisplayMode().getWidth();
		int screenHeight = gd.getDisplayMode().getHeight();
		
		Dimension size = dialog.getSize();
		
		return ( loc.x  >= 0
				 &&
				 loc.y >= 0
				 &&
				 (loc.x  + size.width) <= screenWidth
				 &&
				 (loc.y + size.height) <= screenHeight );
    }

    /*
     * Utility method for determing whether a panel is currently being viewed in a dialog.
     */
    private boolean isPanelDialogVisible( ApelPanel panel ) {

    	// Without a main frame no owned dialogs can be found, so dialogs never cascade.
    	if( instanceJFrame == null ) { return false;	}

	    Window [] wins = instanceJFrame.getOwnedWindows();
		for( int i = 0; i < wins.length; i++ ) { 			
			Window win = wins[ i ];
			if( win.isVisible() && win instanceof ApelDlg ) { 
				ApelDlg dlg = (ApelDlg)win;
				Component [] comps = dlg.getContentPane().getComponents();
				for( int j = 0; j < comps.length; j++ ) { 
					Component comp = comps[ j ];
					if( comp instanceof ApelPanel ) { 
						// Only an exact class match counts, and only panels placed directly in a
						// content pane.
						if( comp.getClass().equals( panel.getClass() ) ) { 
							return true;
						}
					}
				}
			}
		}
		return false;
    }
	
	private Point getCascadeLocation( int x, int y, Dimension size ) { 
		Point coords = new Point( x + OFFSET, y + OFFSET );
		return coords;
	}    

	public static void handleException(
			String s, 
			Exception ex ) { 
			handleException( s, DTS_ERROR, ex );			
	}

	public static void handleException(
			String s, 
			String title,
			Exception ex ) { 

			handleException( s, title, ex, getInstance().getMainAppFrame() );
	}

	public static void handleException(
			String s, 
			String title,
			Exception ex,
			Component comp ) { 


			String dtsValidationExcpMsg = "";
			// A validation failure, thrown directly or as the cause of an EltelorException inside a
			// DTSException, shows only its own message under the validation title and is not
			// logged.
			if (ex instanceof DTSValidationException) {
				dtsValidationExcpMsg = ex.getMessage();
			}

			else if (ex instanceof DTSException) {
			    DTSException de = (DTSException)ex;

			    if (de.cause() instanceof EltelorException) {

				EltelorException ae = (EltelorException)de.cause();

				if (ae.getCause() instanceof DTSValidationException) {
				    dtsValidationExcpMsg = ae.getCause().getMessage();
				} 
			    }
			}

			// A validation exception with an empty message falls through to the logged, generic
			// error path.
			if (!dtsValidationExcpMsg.equals("")) {
			    ApelApp.showErrorMsg(
						 dtsValidationExcpMsg, 
						 VALIDATION_ERROR_TITLE,
						 comp);
			}

			else {

			    Categories.ui().error( 
						  s + LS + ex.getMessage(), ex );

			    // A null exception message is shown as the localized unknown-error text.
			    String excpErr = ex.getMessage() == null ? UNKNOWN_ERROR : ex.getMessage();

			    String msg = "<html>" + s + "<br>" + excpErr + "<br>" + LOG_MESSAGE + "</html>" ;

			    // CRLF must be replaced before LF; in the other order a stray "\r" would be left
			    // before each "<br>".
			    msg = msg.replaceAll( "\r\n", "<br>" );

			    msg = msg.replaceAll( "\n", "<br>" );

			    ApelApp.showErrorMsg( msg, title, comp);
			}
	}
}
