/*
 * Saves one details-panel object in the background while a small modal progress dialog blocks the
 * caller. show builds the panel and dialog, copies the copy and root flags from the tree manager,
 * centres the dialog on the given component and calls doSave. doSave may first ask whether a
 * copied concept should become a root, then picks an updater by object type. It starts a
 * SwingWorker whose doInBackground runs the update and closes the query, and whose done reports
 * errors, refires the change event and disposes the dialog. The boolean result is set only in
 * done, and show returns it once the dialog has closed.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class SavePanel extends JPanel {

  /**
   * These strings are read once, when the class loads, from the dtseditor bundle.
   */
  private static ResourceBundle resourceBundle =  ResourceBundle.getBundle("dtseditor");
  private static String SAVE_TITLE = resourceBundle.getString("Detail.Title.Save");
  private static String SAVING = resourceBundle.getString("Detail.Message.Saving");
  private static String SAVE_ERROR = resourceBundle.getString("Detail.Error.Save");
  private JDialog dialog;
  private boolean isCopy;
  private boolean isRoot;
  private Kind rootKind;

  private JProgressBar bar;
  /**
   * Stays false when the user cancels, when the update fails, or when the returned object still
   * counts as new.
   */
  private boolean result = false;



  private SavePanel(DetailsPanel.Type type) {
    super(new BorderLayout());
    initialize(type);
  }


  // Saves the object while showing a modal progress dialog
  static boolean show (JComponent comp, Object object,
                          DetailsPanel.Type type, ApelTreeNode root,
                          AbstractDetailTreeMgr treeManager) {

    SavePanel panel = new SavePanel(type);
    panel.isCopy = treeManager.isCopy;
    panel.isRoot = treeManager.isRoot;
    panel.rootKind = treeManager.rootKind;

    JDialog dialog = new JDialog();

    panel.dialog = dialog;
    dialog.setTitle(MessageFormat.format(SAVE_TITLE, type.getName()));
    // The window close button is ignored, so only done() can close the dialog.
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.setResizable(false);
    dialog.setContentPane(panel);
    dialog.setModal(true);
    dialog.pack();
    // Width is fixed at 250 pixels, and height keeps the packed preferred height.
    dialog.setSize(new Dimension(250, dialog.getPreferredSize().height));
    // Centres the dialog on comp: with comp at screen x 100 and 600 wide, and the dialog 250 wide,
    // x = 100 + (600 - 250) / 2 = 275.
    int x = comp.getLocationOnScreen().x + (comp.getSize().width  - dialog.getSize().width)/2;
    int y = comp.getLocationOnScreen().y + (comp.getSize().height - dialog.getSize().height)/2;
    dialog.setLocation(x,y);

    // doSave returns false only when the root question is cancelled, and then the dialog is never
    // shown and false is returned. Otherwise the modal setVisible blocks until done() disposes the
    // dialog.
    if (panel.doSave(object, type, root)) {
        dialog.setVisible(true);
        dialog.dispose();
      }
    return panel.result;
  }

  private void initialize(DetailsPanel.Type type) {

    JPanel innerPanel = new JPanel(new GridBagLayout());
    innerPanel.setBorder(BorderFactory.createEtchedBorder());
    GridBagConstraints gc = new GridBagConstraints();
    gc.anchor = GridBagConstraints.CENTER;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridwidth = 1;
    gc.gridheight = 1;
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    addComponent(innerPanel, new JLabel(MessageFormat.format(SAVING, type.getName())),
                    gc, 0, 0, 1, 1.0, new Insets(20, 20, 20, 20));

    add(innerPanel, BorderLayout.CENTER);

    bar = new JProgressBar();
    bar.setMinimum(0);
    bar.setMaximum(100);
    bar.setValue(0);
    bar.setIndeterminate(false);

    add(bar, BorderLayout.PAGE_END);

    // The laid-out size is fixed as both the minimum and the preferred size of the panel.
    Dimension dim = this.getPreferredSize();
    this.setMinimumSize(new Dimension(dim.width, dim.height));
    this.setPreferredSize(new Dimension(dim.width, dim.height));
  }

  private void addComponent(Container cont, JComponent comp, GridBagConstraints gc,
                                int x, int y, int width, double weight, Insets insets) {
    // The shared constraints object is overwritten on each call, so earlier settings do not carry
    // over.
    gc.gridx = x; gc.gridy = y;
    gc.gridwidth = width;
    gc.weightx = weight;
    gc.insets = insets;
    cont.add(comp, gc);
  }


  private boolean doSave(Object startObject, final DetailsPanel.Type type, final ApelTreeNode root) {

    boolean doRoot = false;

    // Only a concept copied as a root asks the user: yes makes it a root, no copies it without
    // one, and any other answer, such as closing the prompt, cancels the save.
    if (type==DetailsPanel.Type.CONCEPT && isCopy && isRoot) {
      int result = CopyConceptPanel.shouldAddAsRoot(this,
                                                    MessageFormat.format(SAVE_TITLE, type.getName()),
                                                    (DTSConcept)startObject);
      if (result==JOptionPane.YES_OPTION || result==JOptionPane.NO_OPTION)
        doRoot = result==JOptionPane.YES_OPTION;
      else
        return false;
    }

    final Object startObj = startObject;
    final AbstractObjectUpdater updater;

    switch (type) {
        case CONCEPT:     updater = new ConceptUpdater(startObj, doRoot, rootKind); break;
        case TERM:        updater = new TermUpdater(startObj); break;
        case NAMESPACE:   updater = new NamespaceUpdater(startObj); break;
        case SUBSET:      updater = new SubsetUpdater(startObj); break;
        case AUTHORITY:   updater = new AuthorityUpdater(startObj); break;
        // Types without an updater skip the update, and the start object is returned as it is.
        default:          updater = null; break;
    }

    final SwingWorker<Object, Void> worker = new SwingWorker <Object, Void> () {
      private Exception exception = null;
      private boolean updateFailed = false;

      @Override
      public Object doInBackground() throws Exception {
        Object object = startObj;
        try {
          DTSQuery query = DTSAppManager.getDtsQuery();

          if (updater != null)
            object = updater.update(query, object, root);
        } catch (Exception ex) {
          exception = ex;
          updateFailed = true;
        } finally {
          try {
            // The query is closed in the finally block whether or not the update succeeded.
            DTSAppManager.closeQuery();
          } catch (Exception ex1) {
            // A failure while closing the query is kept only when no earlier update exception
            // exists, so the error message shows the update failure first.
            if (exception == null)
              exception = ex1;
            Categories.ui().warn("Delete failed to close query - " + ex1.getMessage());
          }
        }
        return object;
      }

      @Override
      public void done() {
        Object newObject=null;
        String error = null;

        try {
          // get() returns the object from doInBackground; anything it throws goes to the catch
          // below, which reports the error without detail text.
          newObject = get();

          if (exception == null)
            error = null;
          else {
            Categories.ui().debug(exception);
            exception.printStackTrace();

            // Example: a message of "timeout" becomes "\ntimeout", placing it on its own line in
            // the error text; a null message adds nothing.
            String mess = ((exception.getMessage()!=null)?("\n" + exception.getMessage()):"");
            error = MessageFormat.format(SAVE_ERROR, type.getName(),
                                         getObjectName(newObject,type), mess);
          }
        } catch (Exception ex) {
          Categories.ui().debug(ex);
          ex.printStackTrace();

          error = MessageFormat.format(SAVE_ERROR, type.getName(), getObjectName(newObject,type), "");
        }

        // The bar is set to full even on failure, before any error box is shown.
        bar.setValue(100);
        bar.setIndeterminate(false);

        if (error != null)
          JOptionPane.showMessageDialog(SavePanel.this, error,
              MessageFormat.format(SAVE_TITLE, type.getName()), JOptionPane.ERROR_MESSAGE);

        // Success needs a returned object that the updater no longer treats as new. Because
        // doInBackground returns the start object when update throws, no event is refired
        // after an update error; a failure only in closing the query does not undo the save.
        if (!updateFailed && newObject != null && !updater.isNewObject(newObject)) {
          updater.refireEvent(SavePanel.this, newObject);
          result = true;
        }
        // Disposing the dialog ends the modal setVisible in show, which then returns result.
        dialog.dispose();
      }
    };

    bar.setIndeterminate(true);
    worker.execute();
    return true;
  }

  // Gets string name of object
  private static String getObjectName(Object object, DetailsPanel.Type type) {
    // A null object gets a placeholder so the error message always has a name to insert.
    if (object==null)
      return "Null Object";

    switch (type) {
      case CONCEPT:
      // Concepts and terms share the DTSObject name, authorities use their description, and any
      // other type yields null.
      case TERM:        return ((DTSObject)object).getName();
      case NAMESPACE:   return ((Namespace)object).getName();
      case SUBSET:      return ((Subset)object).getName();
      case AUTHORITY:   return ((Authority)object).getDescription();
      default:          return null;
    }
  }
}
