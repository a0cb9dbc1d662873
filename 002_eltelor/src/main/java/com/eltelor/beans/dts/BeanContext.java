package com.eltelor.beans.dts;

import com.eltelor.apelonserver.client.EltelorException;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apelmsg.ApelMsgHandler;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.common.DTSValidationException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

/**
 * Context information object for bean components.
 *
 */
public class BeanContext
{
    /** Single instance of this class.
     */
    private static BeanContext instance = new BeanContext();
    
    /** Handle on the instance of the ApelApp calss.*/
    private ApelApp instanceApelApp = null;
    /** Handle on the instance of the ApelConfig class. */
    private ApelConfig instanceApelConfig = null;
    /** Handle on the instance of the frame that is the parent for the app.*/
    private JFrame instanceJFrame = null;

    /**
     * The context starts as a do-nothing implementation rather than null, so callers can use
     * getAppContext before a host installs a real one.
     */
    private DTSAppContext appContext = new NullDTSAppContext();

    /** Bean Context is a singleton.  Private default constructor. */
    private BeanContext()
    {
        // Private so that getInstance is the only way to reach the eagerly created single
        // instance.
        return;
    }

    /**
     * Set the ApelApp object.
     * @param ap A handle on the single instance of the ApelApp for this app.
     */
    public void setApelApp(ApelApp ap)
    {
        instanceApelApp = ap;
        return;
    }
    
    /**
     * Return the ApelApp object.
     * @return ApelApp A handle on the single instance of the ApelApp for 
     * this app.
     */
    public ApelApp getApelApp()
    {
        return instanceApelApp;
    }
       
    /**
     * Set the ApelConfig object.
     * @param ac A handle on the single instance of ApelConfig.
     */
    public void setApelConfig(ApelConfig ac)
    {
        instanceApelConfig = ac;
    }
    
    /**
     * Return the ApelConfig obj.
     * @return ApelConfig A handle on the single instance of ApelConfig.
     */
    public ApelConfig getApelConfig()
    {
        return instanceApelConfig;
    }

    /**
     * Set the instance main application frame.
     * @param inst Instance of the main frame for the app.
     */
    public void setMainAppFrame(JFrame inst)
    {
        // This frame owns and centres every dialog created here and is searched for visible
        // dialogs; it may be null.
        instanceJFrame = inst;
        return;
    }
    
    /**
     * Return a pointer to the main app frame.
     */
    public JFrame getMainAppFrame()
    {
        return instanceJFrame;
    }
    
    /**
     * Get the instance of the BeanContext object.
     *
     * @return The single instance of this object.
     */
    public static BeanContext getInstance()
    {
        return instance;
    }

    public DTSAppContext getAppContext()
    {
        return appContext;
    }

    public void setAppContext(DTSAppContext appContext)
    {
        this.appContext = appContext;
    }

    /** The system line separator.
     */
    private static final String LS =
        System.getProperty("line.separator");

    /**
     * Handle and report an exception.
     * @param e The exception object.
     * @param infoMsg An information message that will be reported with the
     * exception.
     */
    public static void handleException(String infoMsg, Exception e)
    {
        // An empty string means no message was found.
        String validationMessage = "";
        String serverMessage = "";
        // A validation error can arrive directly or wrapped as DTSException, then EltelorException,
        // then DTSValidationException. Any other cause under an EltelorException becomes the server
        // message.
        if (e instanceof DTSValidationException) {
            validationMessage = e.getMessage();
        } else if (e instanceof DTSException) {
            DTSException dtsException = (DTSException) e;
            if (dtsException.cause() instanceof EltelorException) {
                EltelorException eltelorException = (EltelorException) dtsException.cause();
                if (eltelorException.getCause() instanceof DTSValidationException) {
                    validationMessage = eltelorException.getCause().getMessage();
                } else if (eltelorException.getCause() != null) {
                    serverMessage = eltelorException.getCause().getMessage();
                }
            }
        }
        // Validation errors are shown as they are and are not logged.
        if (!validationMessage.equals("")) {
            ApelApp.showErrorMsg(validationMessage, "DTS Validation Error", BeanContext.getInstance().getMainAppFrame());
            return;
        }
        Categories.ui().error(infoMsg + LS + e.getMessage(), e);

        String msg = null;
        String title = null;
        ApelApp ap = BeanContext.getInstance().getApelApp();
        ApelConfig ac = BeanContext.getInstance().getApelConfig();
        // A null ping reply together with connection type 1 is reported with the stock
        // no-connection message. This check takes precedence over the server and generic messages.
        if ((ap.getServerConn().ping() == null) &&
            (ac.getConnectionType() == 1))
        {
            msg = ApelMsgHandler.getInstance().getMsg("DTSEDT-0013");
            title = "No Server Connection";
        }
        else if (!serverMessage.equals(""))
        {
            // Server-side failures show the cause's message instead of the wrapper's.
            title = "DTS Server Error";
            msg = infoMsg + LS + serverMessage +
                LS + ApelMsgHandler.getInstance().getMsgText("DTSEDT-0014");

        }
        else
        {
            title = "DTS Error";
            String messageText;
            // getMessage can be null, so a fixed text is used instead of printing "null".
            if (e.getMessage() == null) {
                messageText = "Unknown Error";
            } else {
                messageText = e.getMessage();
            }
            msg = infoMsg + LS + messageText +
                LS + ApelMsgHandler.getInstance().getMsgText("DTSEDT-0014");
        }
        ApelApp.showErrorMsg(msg, title, BeanContext.getInstance().getMainAppFrame());
    }

    /**
     * Show a an ApelPanel in a dialog using the default width and height.
     * The dialog will be displayed relative to the main application frame.
     *
     * @param panel ApelPanel to contain for the dialog.
     * @param title dialog title.
     */
    public void showDialog(ApelPanel panel, String title)
    {
        createDialog(panel, title).showApelDlg();
    }
    
    /**
     * Show an ApelPanel in a non-modal dialog of the specified width and
     * height.  Default positions the dialog in the center of the main frame.
     * If the location is to be remembered the panel is placed at its saved
     * location, or in a "cascaded" fashion if a dialog with the same panel
     * type is already visible.
     * See {@link #getNewPanelLocation(int, int, Dimension)} for detailed information. 
     * The default close operation will be <code>DISPOSE_ON_CLOSE</code>. 
     *
     * @param panel Panel that is to be contained for the dialog.
     * @param title Title of the dialog.
     * @param w The width for the dialog.
     * @param h The height for the dialog.
     * @return The result type for the dialog from
     * {@link com.eltelor.beans.apelpanel.ApelPanel}.
     *
     */
    public int showPanel(ApelPanel panel, String title, int w, int h)
    {
        return showPanel(panel, title, w, h, false);        
    }    
    /**
     * Show an ApelPanel in a non-modal dialog of the specified width and
     * height.  Default positions the dialog in the center of the main frame.
     * If the location is to be remembered the panel is placed at its saved
     * location, or in a "cascaded" fashion if a dialog with the same panel
     * type is already visible.
     * See {@link #getNewPanelLocation(int, int, Dimension)} for detailed information. 
     * The default close operation will be <code>DISPOSE_ON_CLOSE</code>. 
     *
     * @param panel Panel that is to be contained for the dialog.
     * @param title Title of the dialog.
     * @param w The width for the dialog.
     * @param h The height for the dialog.
     * @param rememberLoc Flag that indicates if the dialogs location is to be
     * remembered.
     * @return The result type for the dialog from
     * {@link com.eltelor.beans.apelpanel.ApelPanel}.
     */
    public int showPanel(ApelPanel panel, String title, int w, int h, 
    		boolean rememberLoc)
    {
        // The dialog is made non-modal after creation and before it is shown; the result is read
        // as soon as showApelDlg returns.
        ApelDlg dlg = createDialog(panel, title, w, h, rememberLoc);    
        
        //make non-modal
        dlg.setModal(false);
                
        dlg.showApelDlg();
        return panel.getResult();
    }

    /**
     * Create a dialog to contain the specified ApelPanel.
     * The default dialog size is 500 x 400.
     *
     * @param panel ApelPanel to contain in the created dialog.
     * @param title dialog title.
     */
    public ApelDlg createDialog(ApelPanel panel, String title)
    {
        return createDialog(panel, title, 500, 400, false);
    }
    
    /**
     * Create a dialog to contain the specified ApelPanel.
     * The default dialog size is width x height. The default close operation
     * will be <code>DISPOSE_ON_CLOSE</code>.
     *
     * @param panel ApelPanel to contain in the created dialog.
     * @param title dialog title.
     * @param width The dialog width that will be used.
     * @param height The dialog height that will be used.
     */
    public ApelDlg createDialog(ApelPanel panel, String title, int width, 
    		int height)
    {
        return createDialog(panel, title, width, height, false);
    }
    /**
     * Create a dialog to contain the specified ApelPanel.
     *
     * @param panel ApelPanel to contain the in the dialog.
     * @param title dialog title.
     * @param width The dialog width that will be used.
     * @param height The dialog height that will be used.
     * @param rememberLoc Flag indicating if the dialog location is to be
     * remembered.
     * @return ApelDlg The newly created dialog that contains the
     * specified ApelPanel.
     *
     */
    public ApelDlg createDialog(ApelPanel panel, String title, 
    	int width, int height, boolean rememberLoc)
    {
    	//Java Preferences API not used for any ApelPanel object since the 
    	//bean does not know which ApelPanel object it is.
    	Preferences pref = null;
    	//if not the generic ApelPanel, get the node
    	if (!panel.getClass().equals(ApelPanel.class))
    		pref = prefNodeForClass(panel.getClass());
    	return createDialog(panel, title, width, height, rememberLoc, pref);
    }
    
    /**
     * With no node given, a shared "temp" node under this package is overwritten with the
     * requested size and a 0,0 location. The size lookups below then return width and height.
     */
    public ApelDlg createDialog(ApelPanel panel, String title, 
        	int width, int height, boolean rememberLoc, Preferences pref)
    {    
    	//if there is no preference node, create a temporary one with defaults
    	if (pref == null)
    	{
    		pref = Preferences.userNodeForPackage(this.getClass()).node("temp");
    		pref.putInt("dialog.size.width", width);
    		pref.putInt("dialog.size.height", height);
    		pref.putInt("dialog.loc.x", 0);
    		pref.putInt("dialog.loc.y", 0);
    	}
    	// Final copy so the anonymous listener below can write to it.
    	final Preferences dialogPref = pref;

        
        ApelDlg dialog = new ApelDlg(panel, instanceJFrame, 
                instanceJFrame);
        //Dispose the dialog when it is closed.
        dialog.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        // A size already saved for this panel class overrides the width and height arguments,
        // which apply only when nothing is stored.
        dialog.setTitle(title);
        
        //the size that the dialog will be
        dialog.setSize(pref.getInt("dialog.size.width", width), 
        			   pref.getInt("dialog.size.height", height));
        dialog.setResizable(true);
        
        //if this dialog is to be remembered and placed at the previous point
        if (rememberLoc)
        {
	        // 0,0 serves as the never-saved marker, so a dialog really placed at the screen origin
	        // is re-centred next time.
	        int xloc = pref.getInt("dialog.loc.x", 0);
	        int yloc = pref.getInt("dialog.loc.y", 0);
        
	        Point p = null;
	        
	        //if no preference has been set
        	if (xloc == 0 && yloc == 0)
	        {
        		//place the dialog in the center of the main frame
        		dialog.centerInWindow(instanceJFrame);
        		// The centred point is captured so it is saved below like any other location.
        		p = dialog.getLocation();
	        }
	        else
	        {
	        	//if there is another panel dialog visible
	        	if (isPanelDialogVisible(panel))
	        	{
	        		//get a point according to the xloc, yloc for a heavier weighted
	        		//cascade
	        		p = getNewPanelLocation(xloc, yloc, dialog.getSize());
	        	} 
	        	else
	        	{
	        		//no other dialog of this type is visible, so use the saved point
	        		p = new Point();
	        		p.setLocation(xloc, yloc);
	        	}
	        	//set the new location
	        	dialog.setLocation(p);
	        }
        	//save the current point
	        pref.putInt("dialog.loc.x", p.x);
	        // The chosen point is saved at once, so the next dialog of this class cascades from
	        // here.
	        pref.putInt("dialog.loc.y", p.y);
        }
        else
        {
        	//center the dialog in the main frame
        	dialog.centerInWindow(instanceJFrame);
        }
        
        //make a listener that stores the location and size
        //if the user moves or resizes the dialog
        dialog.addComponentListener(new ComponentAdapter()
        	{
        		// Every move or resize writes through to the node, so the last geometry is where
        		// the next dialog of this class starts.
        		public void componentMoved(ComponentEvent ce) 
        		{
        			Point p = ce.getComponent().getLocation();
	        		dialogPref.putInt("dialog.loc.x", p.x);
	        		dialogPref.putInt("dialog.loc.y", p.y);
        		}
        		public void componentResized(ComponentEvent ce)
        		{
        			Dimension d = ce.getComponent().getSize();
        			dialogPref.putInt("dialog.size.width", d.width);
        			dialogPref.putInt("dialog.size.height", d.height);
        			
        			Point p = ce.getComponent().getLocation();
	        		dialogPref.putInt("dialog.loc.x", p.x);
	        		dialogPref.putInt("dialog.loc.y", p.y);
        		}
        	});        
        return dialog;
    }

    /**
     * There is one node per class, with the path taken from the qualified name: com.eltelor.Foo
     * becomes com/eltelor/Foo under the user root.
     */
    public static Preferences prefNodeForClass(Class clazz)
    {
    	return Preferences.userRoot().node(clazz.getName().replace('.', '/'));
    }
    
    //this is the amount the new point will be incremented from the original
    //point
    private static final int OFFSET = 10;
    
    /**
     * This routine will calulate the next point for the dialog location.
     * 
     * OFFSET is added to each location point.  If the dialog would then
     * go off the screen, the point is instead placed at 3/4 of the free
     * space of the app frame.
     * 
     * @param x - the current saves x location
     * @param y - the current saves y location
     * @param dim - the size of the dialog
     * @return a new point for the location of the new dialog
     */
    private Point getNewPanelLocation(int x, int y, Dimension dim)
    {
    	// Without a main frame, the screen size with origin 0,0 is used as the frame.
    	Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension mf = ss;
		Point mfl = new Point(0, 0);
		if (instanceJFrame != null)
		{
			mf = instanceJFrame.getSize();
			mfl = instanceJFrame.getLocation();
		}
		
		int newX = x;
		int newY = y;
		
		//check if the new point will be off the screen
		Point newP = new Point();
        // The cascade shifts both axes by OFFSET: a saved 100,100 gives 110,110.
        x += OFFSET;
		y += OFFSET;
		// The fit test uses the screen, not the frame. On overflow the dialog sits 3/4 into the
		// frame's free space: a frame at 0,0 sized 1000x800 with a 400x300 dialog gives 450,375. A
		// dialog larger than the frame gets a point left of or above the frame origin.
		if ((x + dim.width > ss.width) || (y + dim.height > ss.height))
		{
			//otherwise cascade the dialogs off the main frame
			//if there are other windows open in various positions this isn't
			//very useful, so use a 3/4 image of the size of the screen if needed
			newX = mfl.x + (mf.width - dim.width) * 3/4;
			newY = mfl.y + (mf.height - dim.height) * 3/4;
		}
		else
		{
			newX = x;
			newY = y;
		}
		newP.setLocation(newX, newY);
		return newP;
    }
    
    /**
     * This will check the parent frame's owned windows.
     * Foreach visible ApelDlg check the components
     * If any is an ApelPanel compare the ApelPanel's
     * class to the specified panel
     * 
     * @param panel ApelPanel to dtermine if a parent
     * frame contains already contains a dialog containing
     * the panel
     * 
     * @return true if there is a visible APelDlg that contains 
     * a panel of the same type as the specified panel
     */
	private boolean isPanelDialogVisible(ApelPanel panel)
	{
		// Without a main frame there are no owned windows to search.
		if (instanceJFrame == null)
			return false;
		Window[] windows = instanceJFrame.getOwnedWindows();
		for (int i = 0; i < windows.length; i++)
		{
			Window w = windows[i];
			if (w.isVisible() && (w instanceof ApelDlg))
			{
				// Only direct children of the content pane are checked, and a match needs the
				// exact same class, not a subclass.
				Component[] comps = ((ApelDlg)w).getContentPane().getComponents();
				for (int c = 0; c < comps.length; c++)
				{
					Component comp = comps[c];
					if (comp instanceof ApelPanel)
					{
						if (comp.getClass().equals(panel.getClass()))
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
