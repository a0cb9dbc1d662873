/*
 * An icon button that links one editor module to another by drag and drop, keeping all state in
 * the shared DTSEditorModuleMgr, keyed by the parent component. The transferType bits decide the
 * role: with TARGET_MODULE set, dragging the button exports the parent's component IID; with
 * SOURCE_MODULE set, the inner handler accepts such an IID as the parent's target, the tooltip
 * shows that target and the popup's clear item is enabled. Both a drop and a clear push a
 * formatted STATUS_EVENT through the manager, and a flag stops a drag from also opening the popup.
 */
package com.eltelor.apps.dts.editor.modules;

import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.plugin.transferable.ModuleIIDTransferable;
import com.eltelor.common.log4j.Categories;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;

public class ModuleTransferButton extends JButton
{
	  /**
	   * The messages load when the class initialises; a key missing from the dtseditor bundle
	   * makes getString throw, and the class then fails to load.
	   */
	  protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");    
	  private static String SOURCE_IID = resourceBundle.getString("Module.Message.SourceIID");
	  private static String TARGET_IID = resourceBundle.getString("Module.Message.TargetIID");
		
	  private static String CLEAR_TARGET_ITEM = resourceBundle.getString("Module.Menu.ClearTarget");
	  private static String CLEAR_TARGET_MESS = resourceBundle.getString("Module.Message.ClearTarget");
	  
	  private static String SET_TARGET_MESS = resourceBundle.getString("Module.Message.SetTarget");
	    
	  /**
	   * These are bit flags tested with &, so 3 (SOURCE_MODULE | TARGET_MODULE) gives a button
	   * both roles.
	   */
	  public static final int SOURCE_MODULE = 1;
	  public static final int TARGET_MODULE = 2;
	  
	  private DTSEditorModuleMgr moduleMgr;
	  
	  private JComponent parent;
	  private int transferType;
	  private JPopupMenu popupMenu;
	  private JMenuItem clearItem;
	  
	  /**
	   * Shared by the drag listener and the action listener; it is true from a drag until the next
	   * button action.
	   */
	  private boolean dragActive;
	  
	  
	public ModuleTransferButton(DTSEditorModuleMgr mgr, JComponent comp, int type)
	{
		super();
		
		moduleMgr = mgr;
		parent = comp;
		transferType = type;
		
		ImageIcon icon = null;
		
		// Any type other than 1, 2 or 3 leaves icon null, so the button shows no image.
		switch(type)
		{
		case SOURCE_MODULE: icon = ApelResourceMgr.getImageIcon("up.gif");break;
		case TARGET_MODULE: icon = ApelResourceMgr.getImageIcon("down.gif");break;
		case (SOURCE_MODULE | TARGET_MODULE): icon = ApelResourceMgr.getImageIcon("updown.gif"); break;
		default: break;
		}
			
		setIcon(icon);
		setMargin(new Insets(2,2,2,2));
		
		addActionListener(new ActionListener()
    {
       public void actionPerformed(ActionEvent e)
       {	 
       	 // skip if drag is active
       	 if(dragActive)
       	 {
       	 	// A drag released over the button also fires an action; clearing the flag here lets
       	 	// the next real click open the popup.
       	 	dragActive = false;
       	 	return;
       	 }
       	 
       	 // Only a button with the SOURCE_MODULE bit holds a target, so the clear item is greyed
       	 // out for every other button.
       	 clearItem.setEnabled( (transferType & SOURCE_MODULE) > 0 );
         // The popup is anchored at the button's centre, in the button's own coordinates, e.g.
         // size 20x16 gives (10,8).
         Point settingsPt = new Point();
         Dimension size = getSize();
         settingsPt.translate(size.width / 2, size.height / 2);
         popupMenu.show(ModuleTransferButton.this, settingsPt.x, settingsPt.y);
       }
    });

    
    popupMenu = new JPopupMenu();
    
    clearItem = new JMenuItem(CLEAR_TARGET_ITEM);
    popupMenu.add(clearItem);
    
    clearItem.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent ae)
			{
				// An empty string marks "no target"; getToolTipText shows it the same way as a
				// null target.
				moduleMgr.setTargetIID(parent, "");
				String mess = MessageFormat.format(CLEAR_TARGET_MESS, moduleMgr.getComponentIID(parent));
				moduleMgr.fireModuleEvent(new DTSEditorModuleEvent(
						  moduleMgr.getComponentIID(parent),
						  null,
						  DTSEditorModuleEventType.STATUS_EVENT,						  
						  mess));
			}
			
		});
    
    // The handler gets its own copy of the type so canImport can refuse drops on buttons without
    // the SOURCE_MODULE bit.
    setTransferHandler( new TransferButtonTransferHandler(this, transferType) );
    
    // Only buttons with the TARGET_MODULE bit start drags; the others can still receive drops
    // through the handler.
    if( (transferType & TARGET_MODULE) > 0)
    {
    	addMouseMotionListener(new MouseAdapter ()
       {
         public void mouseDragged(MouseEvent e)
         {
         	 JButton button = (JButton)e.getSource();
           TransferHandler handle = button.getTransferHandler();
           // Requests a COPY drag, although getSourceActions offers both copy and move.
           handle.exportAsDrag(button, e, TransferHandler.COPY);
           dragActive = true;
         }
       });
    }
    
    // Registration is needed because no fixed tooltip text is ever set; it makes Swing call the
    // overriding getToolTipText on hover.
    ToolTipManager.sharedInstance().registerComponent(this);
	}
	
	
	/**
	 * The tip is built fresh from the manager on each hover, so it tracks the current target. With
	 * source M1 and target M2 on a SOURCE_MODULE button, the result is <html>, the SOURCE_IID text
	 * for M1, <br>, the TARGET_IID text for M2, then </html>, which shows as two lines.
	 */
	public String getToolTipText()
	{
		String source = moduleMgr.getComponentIID(parent);
		String target = moduleMgr.getTargetIID(parent);
		if(target==null)target="";
		
		String tip = "<html>" + MessageFormat.format(SOURCE_IID, source);
		
		if( (transferType & SOURCE_MODULE) > 0)
			tip+= "<br>" + MessageFormat.format(TARGET_IID, target);
			
		tip+= "</html>";
		
		return tip;
	}

	
	private class TransferButtonTransferHandler extends TransferHandler
	{
		
		DataFlavor MODULE_FLAVOR = DTSDataFlavor.moduleFlavor;
		
		private ModuleTransferButton transferButton;
		private int type;
		
		public TransferButtonTransferHandler(ModuleTransferButton button, int type)
		{
			transferButton = button;
			this.type = type;			
		}
					
		public int getSourceActions(JComponent c)
		{
			return COPY_OR_MOVE;
		}
		
    protected void exportDone(JComponent source, Transferable data, int action) 
    {
      super.exportDone(source, data, action);
    }
    
    /**
     * Wraps the parent's component IID; the drop side reads it back as a String under
     * MODULE_FLAVOR.
     */
    protected Transferable createTransferable(JComponent c)
    {
    	String iid = moduleMgr.getComponentIID(parent);
      Transferable transferable = new ModuleIIDTransferable(iid);
      if (transferable != null) {
      	return transferable;
      } else {
      	return super.createTransferable(c);
      }
    }
      
    public boolean canImport(TransferSupport supp)
    {
    	// if button cannot take a target return false
    	if( (type & SOURCE_MODULE) == 0)
    		return false;
    
      Transferable trans = supp.getTransferable();
      
      if( !trans.isDataFlavorSupported(MODULE_FLAVOR) )
      	return false;
      
      String iid = moduleMgr.getComponentIID(parent);
      
      try
      {
      	String target = (String)(supp.getTransferable().getTransferData(MODULE_FLAVOR));
      	// A module may not target itself, so a dragged IID equal to this parent's own IID is
      	// refused.
      	return (!iid.equals(target));
      }
      catch (Exception e)
      {
       	// Any failure while reading the data, including a payload that is not a String, is logged
       	// and treated as not importable.
       	Categories.ui().error("Error while testing drop for event "+supp,e);
       	e.printStackTrace();
       	return false;
      }
    }
          
    public boolean importData(TransferSupport support)
    {
    	// Repeats the checks because importData can be reached without an earlier canImport call,
    	// for example from a paste.
    	if(!canImport(support))
    		return false;
    	
    	String iid = moduleMgr.getComponentIID(parent);
    	
    	try
      {
      	String target = (String)(support.getTransferable().getTransferData(MODULE_FLAVOR));
      	if(!target.equals(iid))
      	{
      		moduleMgr.setTargetIID(parent, target);
      		
      		// {0} is this module's IID and {1} is the new target's IID.
      		String mess = MessageFormat.format(SET_TARGET_MESS, iid, target);
      		moduleMgr.fireModuleEvent(new DTSEditorModuleEvent(
		      	  iid,
		      	  null,
		      	  DTSEditorModuleEventType.STATUS_EVENT,
		      	  mess));
      	}
      	return true;
      }
      catch (Exception e)
      {
       	Categories.ui().error("Error while handling drop for event "+support,e);
       	e.printStackTrace();
       	return false;
      }
    }

		
	}

}
