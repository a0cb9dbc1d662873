/*
 * Shows a modal dialog that confirms the deletion of a namespace, subset or authority, performs
 * the delete on a background worker and reports the outcome in the same dialog. showDialog builds
 * the panel, and building checks whether the object is in use and fills the two message labels.
 * The first OK press starts doDelete, and an OK press after that closes the dialog. The running,
 * done and success flags are shared by the button handlers, the worker's done callback and
 * showDialog, which reads success after the modal dialog closes. On a successful delete, an event
 * matching the object's type is fired through the DTSAppManager query objects.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.TaskSessionPanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

/**
 * Delete a namespace, subset, or authority
 */
public class DeletePanel extends TaskSessionPanel {
  
  /**
   * Labels and message patterns are read once, when the class loads, from the shared resource
   * bundle; the patterns are filled in later with MessageFormat.
   */
  private static String OK              = resourceBundle.getString("Common.Button.OK");
  private static String CANCEL          = resourceBundle.getString("Common.Button.Cancel");

  private static String NAMESPACE       = resourceBundle.getString("Common.Namespace");
  private static String SUBSET          = resourceBundle.getString("Common.Subset");
  private static String AUTHORITY       = resourceBundle.getString("Common.Authority");
  private static String DELETE_CONFIRM  = resourceBundle.getString("Common.Message.Delete");
  private static String DELETE_COMPLETE = resourceBundle.getString("Common.Status.Deleted");

  private static String DELETING        = resourceBundle.getString("Detail.Message.Deleting");
  private static String DELETE_TITLE    = resourceBundle.getString("Detail.Title.Delete");
  private static String DELETE_ERROR    = resourceBundle.getString("Detail.Error.Delete");
  private static String CANNOT_DELETE   = resourceBundle.getString("Authority.Error.CannotDelete");

  private static String NAMESPACE_ERROR = resourceBundle.getString("Detail.Error.Namespace");
  private static String NAMESPACE_IN_USE= resourceBundle.getString("Namespace.Message.NamespaceInUse");

  private static String AUTHORITY_ERROR = resourceBundle.getString("Detail.Error.Authority");
  private static String AUTHORITY_IN_USE= resourceBundle.getString("Authority.Error.AuthorityInUse");
  
  private JButton      okButton;
  private JButton      cancelButton;
  private JLabel       messageLabel1;
  private JLabel       messageLabel2;

  private JDialog dialog;
  private Object objToDelete;
  /**
   * True while the background delete runs; the button handlers and onCancel ignore input while it
   * is set.
   */
  private boolean running;
  /**
   * Once set, no delete can start and OK only closes the dialog; it is set after a delete finishes
   * or when build finds the object cannot be deleted.
   */
  private boolean done;
  /**
   * Set only when the background delete ends with no captured exception; showDialog returns it.
   */
  private boolean success;

  private DeletePanel(JDialog dialog, Object obj) {
    this.dialog = dialog;
    objToDelete= obj;
    // build reads objToDelete and the button listeners use dialog, so both are assigned before it
    // runs.
    build();
  }

  /**
   * Called by the TaskSessionPanel when we should stop the task (if not already running)
   */
  protected void onCancel() {
    // Ignoring cancel during a delete keeps the task session open until the worker reports back.
    if (running) return;
      
    removeApelPanelListener(this);
    panelComplete(1);
    endTaskSession();
  }

  /**
   * Static call to generate and display the panel in a dialog, returning true if the delete
   * was successful.
   */
  public static boolean showDialog(JComponent parent, Object obj) {
    // The object's type word fills the title pattern; an object of an unrecognised type gives an
    // empty string here.
    String title= MessageFormat.format(DELETE_TITLE, 
      new Object[] {getObjectType(obj)});

    JDialog dialog= new JDialog(SwingUtilities.getWindowAncestor(parent), title);
    // Being modal, setVisible below blocks until the dialog is disposed, so success is read only
    // after the user has closed it.
    dialog.setModal(true);
    DeletePanel panel= new DeletePanel(dialog, obj); 
    dialog.setContentPane(panel);
    // pack runs before centering because centerInComponent uses the dialog's size.
    dialog.pack();

    centerInComponent(parent, dialog);
    dialog.setVisible(true);
    return panel.success;
  }

  private static void centerInComponent(Component parent, Component child) {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension parentSize = parent.getSize();
    // getLocationOnScreen needs the parent to be showing; AWT throws
    // IllegalComponentStateException otherwise.
    Point parentLoc = parent.getLocationOnScreen();
    Dimension childSize = child.getSize();

    // For a parent at x=100 with width 800 and a child 300 wide, px = 100 + (800 - 300) / 2 = 350.
    int px = parentLoc.x + (parentSize.width - childSize.width) / 2;
    int py = parentLoc.y + (parentSize.height - childSize.height) / 2;

    // Pulls the child back inside the right and bottom screen edges; on a 1280-wide screen, a
    // 300-wide child at px 1100 moves to 980.
    if (px + childSize.width > screenSize.width) {
      px = screenSize.width - childSize.width;
    }
    if (py + childSize.height > screenSize.height) {
      py = screenSize.height - childSize.height;
    }

    // These zero clamps run last, so a child larger than the screen is pinned to the left or top
    // edge.
    if (px < 0) {
      px = 0;
    }
    if (py < 0) {
      py = 0;
    }

    child.setLocation(px, py);
  }

  private static String getObjectType(Object obj) {
    if (obj instanceof Namespace) return NAMESPACE;
    if (obj instanceof Subset) return SUBSET;
    if (obj instanceof Authority) return AUTHORITY;
    return "";
  }

  private static String getObjectName(Object obj) {
    if (obj instanceof Namespace) return ((Namespace) obj).getName();
    if (obj instanceof Subset) return ((Subset) obj).getName();
    // Authorities are shown by their description rather than a name.
    if (obj instanceof Authority) return ((Authority) obj).getDescription();
    return "";
  }

  private void build()  {
    JPanel innerPanel = new JPanel(new BorderLayout());
    innerPanel.setBorder(BorderFactory.createEtchedBorder());

    JPanel messagePanel = new JPanel();
    messagePanel.setBorder(BorderFactory.createEmptyBorder(15,10,10,10));
    messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
    
    messageLabel1= new JLabel("", JLabel.CENTER);
    messageLabel1.setAlignmentX(Component.CENTER_ALIGNMENT);
    messagePanel.add(messageLabel1);
    messagePanel.add(Box.createRigidArea(new Dimension(0, 10)));
    
    messageLabel2= new JLabel("", JLabel.CENTER);
    messageLabel2.setAlignmentX(Component.CENTER_ALIGNMENT);
    messagePanel.add(messageLabel2);

    
    innerPanel.add(messagePanel, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(new EmptyBorder(5,0,5,0));

    okButton = new JButton(OK);
    okButton.setEnabled(false);
    okButton.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent ae) {
        if (done) {
          dialog.dispose();
        } else {
          if (!running) {
            doDelete();
          }
        }
      }  
    }); 
    buttonPanel.add(okButton);

    cancelButton = new JButton(CANCEL);
    cancelButton.setEnabled(false);
    cancelButton.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent ae) {
        if (!running) {
          dialog.dispose();
        }
      }
    });
    buttonPanel.add(cancelButton);

    innerPanel.add(buttonPanel, BorderLayout.PAGE_END);
    
    JPanel mainPanel= getMainPanel();
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(innerPanel, BorderLayout.CENTER);


    // The flags are reset and both buttons are enabled before the in-use check, so a failed check
    // still leaves OK available to close the dialog.
    running= false;
    done= false;
    success= false;
    okButton.setEnabled(true);
    cancelButton.setEnabled(true);
    
    try {
      // Subsets get no in-use check, so for them the first label stays empty.
      String mess= "";
      if (objToDelete instanceof Authority)
        /* this method will throw an exception telling the user it cant be deleted, 
        so no need to check return value */
        isAuthorityInUse((Authority) objToDelete);
      else if (objToDelete instanceof Namespace)
        mess= isNamespaceInUse((Namespace) objToDelete);
      // The first label shows the namespace in-use warning, or nothing; the second holds the
      // delete confirmation.
      messageLabel1.setText(mess);
      messageLabel2.setText(MessageFormat.format(DELETE_CONFIRM, 
        new Object[] {getObjectType(objToDelete), getObjectName(objToDelete)}));
    } catch (Exception e) {
      // Any failure of the checks, including the authority in-use exception, shows the
      // cannot-delete pattern with the exception text below it, and done turns OK into a close
      // button.
      messageLabel1.setText(MessageFormat.format(CANNOT_DELETE, 
        new Object[] { getObjectType(objToDelete)}));
      messageLabel2.setText(e.getMessage()); 
      done= true;
    }
  }
  
  /**
   * Returns "" when no namespace or subset refers to the authority's id; otherwise it throws an
   * exception carrying the in-use message.
   */
  private String isAuthorityInUse(Authority authority)
  throws Exception {
    int aid= authority.getId();
    try {
      Namespace[] namespaces= NamespaceManager.getInstance().getNamespaces();
      // Both lists are loaded before either loop runs, and each subset is then fetched again by id
      // before its authority is compared.
      Subset[] subsets= DTSAppManager.getDtsQuery().getSubsetQuery().findAllWithCounts();
      for (int i= 0; i < namespaces.length; i++) {
        if (aid == namespaces[i].getAuthority().getId())
          throw new Exception(AUTHORITY_IN_USE);
      }
      for (int i= 0; i < subsets.length; i++) {
        Subset subset= DTSAppManager.getDtsQuery().getSubsetQuery().fetch(subsets[i].getId());
        if (aid == subset.getAuthority().getId())
          throw new Exception(AUTHORITY_IN_USE);
      } 
      return "";
    } catch (Exception e) {
      // let the "in use" message reach the user unchanged
      if (AUTHORITY_IN_USE != null && AUTHORITY_IN_USE.equals(e.getMessage()))
        throw e;
      // Any other failure is logged and replaced with the generic authority error text, so the
      // dialog shows fixed wording.
      Categories.ui().debug(e);
      e.printStackTrace();
      throw new Exception(AUTHORITY_ERROR);
    } 
  }

  /**
   * A namespace that is in use is not blocked; it only gets a warning. For example, 3 referencing
   * subsets fill the in-use pattern with 3, and none gives "".
   */
  private String isNamespaceInUse(Namespace space) 
  throws Exception {
    int nsid= space.getId();
    try {
      Subset[] subsets= DTSAppManager.getQuery().getSubsetQuery().findSubsetsForNamespace(nsid);
      if (subsets.length <= 0) 
        return "";
      else
        return MessageFormat.format(NAMESPACE_IN_USE, new Object[] { Integer.valueOf(subsets.length)});
    } catch (Exception e) {
       Categories.ui().debug(e);
       e.printStackTrace();
       // Lookup failures surface as the fixed namespace error text, which build shows as a
       // cannot-delete message.
       throw new Exception(NAMESPACE_ERROR);
    }
  }

  private void doDelete() {
    // This is called from the OK handler on the event thread; setting running and disabling both
    // buttons before execute stops a second press from starting another delete.
    running= true;
    okButton.setEnabled(false);
    cancelButton.setEnabled(false);
    SwingWorker<String, Void> worker= new SwingWorker<String, Void>() {
      private Exception exception = null;

      @Override
      public String doInBackground() 
      throws Exception {
        // Only a DTSException is captured in the field; any other exception leaves doInBackground
        // and is rethrown by get() in done, where the outer catch handles it.
        try {
          if (objToDelete instanceof Namespace) {
            LoggerForListeners.get().debug("DELETING NAMESPACE");
            DTSAppManager.getDtsQuery().getNamespaceQuery().deleteNamespaceById(((Namespace) objToDelete).getId());
          } else if (objToDelete instanceof Subset) {
            LoggerForListeners.get().debug("DELETING SUBSET");
            DTSAppManager.getDtsQuery().getSubsetQuery().delete(((Subset) objToDelete).getId()); 
          } else if (objToDelete instanceof Authority) {
            LoggerForListeners.get().debug("DELETING AUTHORITY");
            DTSAppManager.getDtsQuery().getNamespaceQuery().deleteAuthorityById(((Authority) objToDelete).getId());
          }
        } catch (DTSException e) {
          exception= e;
        } finally {
          // The query is closed whether or not the delete worked; a failure to close overwrites
          // any earlier captured exception, and the delete is then reported as failed.
          try {
            DTSAppManager.closeQuery();
          } catch (Exception e) {
            exception= e;
            Categories.ui().warn("Delete failed to close query - " + e.getMessage());
          }
        }
        // The worker's result is not used; only the captured exception decides success.
        return null;
      }
      @Override
      public void done() {
        // done runs on the event thread; it re-enables the buttons and sets the panel's done flag,
        // so the next OK press closes the dialog.
        running= false;
        DeletePanel.this.done= true;
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
        try {
          // Progress is ended before get() so the status bar is cleared even when get() throws.
          getStatusBar().endProgress("", true);
          getStatusBar().clearStatus();
          get(); // Need to touch the future back to the EDT to get Future execution exceptions
          if (exception == null) {
            success= true;
            messageLabel1.setText(MessageFormat.format(DELETE_COMPLETE, 
                new Object[] {getObjectType(objToDelete), getObjectName(objToDelete)}));
            messageLabel2.setText("");
            // Each type fires its own event: a namespace event and a KB type event with a null
            // third argument, and a subset delete event carrying the subset's id.
            if (objToDelete instanceof Namespace) 
              DTSAppManager.getDtsQuery().getNamespaceQuery().fireNamespaceAction(new NamespaceEvent(this, (Namespace) objToDelete, null)); 
            if (objToDelete instanceof Subset) 
              DTSAppManager.getDtsQuery().getSubsetQuery().fireSubsetEvent(new SubsetEvent(this, SubsetEvent.ACTION_DELETE, 
                                                                           ((Subset) objToDelete).getId())); 
            if (objToDelete instanceof Authority) 
              DTSAppManager.getDtsQuery().getNamespaceQuery().fireKBTypeAction(new KBTypeEvent(this, (Authority) objToDelete, null)); 
          } else {
            Categories.ui().debug(exception);
            exception.printStackTrace();
            messageLabel1.setText(MessageFormat.format(DELETE_ERROR,
              new Object[] {getObjectType(objToDelete), getObjectName(objToDelete)}));
            messageLabel2.setText("");
          }
        } catch (Exception e) {
          Categories.ui().debug(e);
          e.printStackTrace();
          messageLabel1.setText(MessageFormat.format(DELETE_ERROR,
              new Object[] {getObjectType(objToDelete), getObjectName(objToDelete)}));
          messageLabel2.setText("");
        }
      }
    };
    // Progress starts before execute with a 0–100 range and stays shown until done ends it.
    String mess= MessageFormat.format(DELETING, new Object[] {getObjectType(objToDelete), getObjectName(objToDelete)});
    getStatusBar().startProgress(mess, 0, 100);
    worker.execute();
  }
}
