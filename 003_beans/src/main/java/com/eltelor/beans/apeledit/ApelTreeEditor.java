package com.eltelor.beans.apeledit;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldnd.ApelDNDPanel;
import com.eltelor.beans.apeltree.ApelTree;
import com.eltelor.beans.apelwell.ApelWellPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Tree editor panel with an optional wells dialog.
 */
public class ApelTreeEditor extends ApelDNDPanel {
  protected ApelTree fTreeView = null;
  
  protected ApelTreeEditorMgr fApelTreeEditorMgr = null;

  protected ApelWellPanel fApelWell = null;
  
  private JPanel fEditorWellPanel = null;
  private JDialog fWellDlg = null;

  // whether to include optional ApelWellPanel
  private boolean fieldHasWells = true;
  protected boolean fApelWellShown = false;
  private boolean fIsSecondTreeEditor = false;

  /**
   * Constructor for ApelTreeEditor.
   */
  public ApelTreeEditor() {
    super();
    initialize();
  }

  /**
   * Constructor for ApelTreeEditor.
   * @param layout
   */
  public ApelTreeEditor(LayoutManager layout) {
    super(layout);
    initialize();
  }

  /**
   * Constructor for ApelTreeEditor.
   * @param layout
   * @param isDoubleBuffered
   */
  public ApelTreeEditor(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    initialize();
  }

  /**
   * Constructor for ApelTreeEditor.
   * @param isDoubleBuffered
   */
  public ApelTreeEditor(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    initialize();
  }

  /**
   * Initialize the class.
   */
  private void initialize() {
    try {
      setName("ApelTreeEditor");
      setLayout(new BorderLayout());
      setResult(0);
      // Every constructor runs this after super(). A Throwable here is only logged, so
      // construction still completes, possibly without the tree panel added.
      setSize(300, 378);
      add(getEditorWellPanel(), BorderLayout.CENTER);
    } catch (Throwable exception) {
      handleException(exception);
    }
  }

  /**
   * Sets the manager of this editor, passing it on to the well (if wells are used)
   * and to the tree view. There is no "set" method for the tree view itself.
   * @param mgr com.eltelor.beans.apeledit.ApelTreeEditorMgr
   */
  public void setApelTreeEditorMgr(ApelTreeEditorMgr mgr) {
    fApelTreeEditorMgr = mgr;
    // A well is built only once. A later call leaves an existing well bound to the manager it was
    // given first. The tree gets the manager even when wells are off.
    if (getHasWells() && fApelWell == null) {
      fApelWell = new ApelWellPanel();
      fApelWell.setApelWellMgr(fApelTreeEditorMgr);
    }
    gettreeView().setTreeManager(mgr);
  }

  /**
   * Return the editorWellPanel.
   * @return javax.swing.JPanel
   */
  private JPanel getEditorWellPanel() {
    if (fEditorWellPanel == null) {
      try {
        fEditorWellPanel = new javax.swing.JPanel();
        fEditorWellPanel.setName("editorWellPanel");
        GridLayout theLayout = new GridLayout();
        fEditorWellPanel.setLayout(theLayout);
        // The recursive call is safe because the field is already set above. The single-cell
        // GridLayout lets the tree fill the panel.
        getEditorWellPanel().add(gettreeView(), gettreeView().getName());
      } catch (Throwable exception) {
        handleException(exception);
      }
    }
    return fEditorWellPanel;
  }

  /**
   * Creates a new well panel and puts it into the wells dialog (reusing the dialog and its size
   * if it already exists), headed by a label naming this editor instance.
   * @param isSecondTreeEditor boolean
   */
  private void createApelWellAndDlg(boolean isSecondTreeEditor) {
    if (!getHasWells()) {
      return;
    }
    Dimension d = null;
    // Each call replaces any previous well with a new panel.
    fApelWell = new ApelWellPanel();
    fApelWell.setApelWellMgr(fApelTreeEditorMgr);
    fApelWellShown = true;
    if (fWellDlg == null) {
      // The dialog is non-modal and owned by the application frame. It is created once and then
      // reused, so a size the user gives it carries over to later wells.
      fWellDlg = new JDialog(ApelApp.fAppJFrame, false);
      fWellDlg.setTitle("Tree Editor Wells");
    } else {
      // Keep the current size so that replacing the well does not resize the dialog.
      d = fWellDlg.getSize();
    }

    JLabel instanceLabel = new JLabel(" ");
    // A JLabel paints its background only when opaque, so the orange marker for the second editor
    // needs this.
    instanceLabel.setOpaque(true);
    instanceLabel.setHorizontalAlignment(SwingConstants.CENTER);
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(instanceLabel, BorderLayout.NORTH);
    mainPanel.add(fApelWell, BorderLayout.CENTER);

    if (isSecondTreeEditor) {
      instanceLabel.setText("Tree Editor 2");
      instanceLabel.setBackground(Color.ORANGE);
    } else {
      instanceLabel.setText("Tree Editor");
    }
    fWellDlg.getContentPane().add(mainPanel);

    if (d == null) {
      // Only the first creation takes its size from the well panel.
      fWellDlg.setSize(fApelWell.getWidth(), fApelWell.getHeight());
    } else {
      fWellDlg.setSize(d);
    }

    ApelApp.registerDialog(fWellDlg);
    // Closing the dialog runs removeApelWell, which disposes the dialog and clears the shown flag.
    if (d == null) {
      fWellDlg.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          removeApelWell();
        }
      });
    }
  }

  /**
   * Creates a new well panel and puts it directly into the wells dialog (reusing the dialog
   * and its size if it already exists).
   */
  private void createApelWellAndDlg() {
    if (!getHasWells()) {
      return;
    }
    Dimension d = null;
    fApelWell = new ApelWellPanel();
    fApelWell.setApelWellMgr(fApelTreeEditorMgr);
    fApelWellShown = true;
    if (fWellDlg == null) {
      fWellDlg = new JDialog(ApelApp.fAppJFrame, false);
      fWellDlg.setTitle("Tree Editor Wells");
    } else {
      d = fWellDlg.getSize();
    }
    fWellDlg.getContentPane().add(fApelWell);

    if (d == null) {
      fWellDlg.setSize(fApelWell.getWidth(), fApelWell.getHeight());
    } else {
      fWellDlg.setSize(d);
    }

    ApelApp.registerDialog(fWellDlg);
    if (d == null) {
      fWellDlg.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          removeApelWell();
        }
      });
    }
  }

  /**
   * Creates the wells dialog for this editor and shows it.
   * @param isSecondEditor boolean
   */
  public void addApelWell(boolean isSecondEditor) {
    // Remembered so that reInitApelWell rebuilds the label for the same editor.
    fIsSecondTreeEditor = isSecondEditor;
    createApelWellAndDlg(isSecondEditor);
    showUpperLeft();
  }

  /**
   * Creates the wells dialog for this editor and shows it.
   */
  public void addApelWell() {
    createApelWellAndDlg();
    showUpperLeft();
  }


  public void removeApelWell() {
    if (!getHasWells() || fApelWell == null) {
      return;
    }
    // fApelWellShown is set on creation and cleared here, so a second call does nothing.
    if (!isShowingWells()) {
      // wells already removed
      return;
    }
    fWellDlg.getContentPane().removeAll();
    fApelWell = null;
    // The disposed dialog is kept so that the next well reuses it and its size.
    fWellDlg.dispose();
    fApelWellShown = false;
  }

  public void reInitApelWell() {
    if (fWellDlg != null) {
      // Clear the old content before a new well is added, so only one panel stays in the dialog.
      fWellDlg.getContentPane().removeAll();
    }
    createApelWellAndDlg(fIsSecondTreeEditor);
    // When wells are off nothing is created above and fWellDlg can still be null.
    if (getHasWells()) {
      fWellDlg.show();
    }
  }

  public boolean getHasWells() {
    return fieldHasWells;
  }

  /**
   * Getter method.
   * @return boolean
   */
  public boolean isShowingWells() {
    return fApelWellShown;
  }

  /**
   * Get HasNodePopups.
   */
  public boolean getApelTree1HasNodePopups() {
    return gettreeView().getHasNodePopups();
  }

  /**
   * Set HasNodePopups.
   * @param hasNodePopups boolean
   */
  public void setApelTree1HasNodePopups(boolean hasNodePopups) {
    gettreeView().setHasNodePopups(hasNodePopups);
  }

  /**
   * Get RootVisible.
   * @return rootVisible boolean
   */
  public boolean getApelTree1RootVisible() {
    return gettreeView().getRootVisible();
  }

  /**
   * Set RootVisible.
   * @param rootVisible boolean
   */
  public void setApelTree1RootVisible(boolean rootVisible) {
    gettreeView().setRootVisible(rootVisible);
  }

  /**
   * Get ShowRootsCombo.
   * @return showRootsCombo boolean
   */
  public boolean getApelTree1ShowRootsCombo() {
    return gettreeView().getShowRootsCombo();
  }

  /**
   * Set ShowRootsCombo.
   * @param showRootsCombo boolean
   */
  public void setApelTree1ShowRootsCombo(boolean showRootsCombo) {
    gettreeView().setShowRootsCombo(showRootsCombo);
  }

  /**
   * Return the treeView.
   * @return com.eltelor.beans.apeltree.ApelTree
   */
  public ApelTree gettreeView() {
    // Created lazily on first use. If construction throws, the error is logged and null is
    // returned.
    if (fTreeView == null) {
      try {
        fTreeView = new ApelTree();
        fTreeView.setName("treeView");
        fTreeView.setShowRootsCombo(false); // default
        fTreeView.setShowConnectingLines(true); // default
        fTreeView.setTreeViewShowsRootHandles(true); // default
      } catch (Throwable exception) {
        handleException(exception);
      }
    }
    return fTreeView;
  }

  /**
   * Save indicated property in config file
   * @param cfg com.eltelor.beans.apelconfig.ApelConfig
   * @param panelPosition java.lang.String
   */
  public void savePanel(ApelConfig cfg, String panelPosition) {
    if (fApelTreeEditorMgr != null) {
      fApelTreeEditorMgr.savePanel(cfg, panelPosition);
    } else {
      // Without a manager, only the panel type name is stored under the given key.
      cfg.storeProperty(panelPosition, "Tree Editor");
    }
  }

  public void setHasWells(boolean hasWells) {
    fieldHasWells = hasWells;
  }

  /**
   * Shows the wells dialog with its right edge aligned to this editor's right edge,
   * at the editor's top.
   */
  private void showUpperLeft() {
    if (!getHasWells()) {
      return;
    }
    // Only valid while this panel is on screen, since getLocationOnScreen throws otherwise.
    // Example: editor at x=100 and 300 wide, with a 200-wide dialog, gives ulx=200.
    int ulx = this.getLocationOnScreen().x + this.getWidth();
    ulx -= fWellDlg.getWidth();
    int uly = getLocationOnScreen().y;

    fWellDlg.setLocation(ulx, uly);
    fWellDlg.show();

  }


  /**
   * Logs the given exception.
   */
  private void handleException(Throwable exception) {
    Categories.uiView().error("Caught Exception", exception);
  }

  /**
   * Main method.
   * @param args java.lang.String[]
   */
  public static void main(java.lang.String[] args) {
    try {
      javax.swing.JFrame frame = new javax.swing.JFrame();
      ApelTreeEditor theApelTreeEditor;
      theApelTreeEditor = new ApelTreeEditor();

      frame.setContentPane(theApelTreeEditor);
      // The initial size is the 300x378 set in initialize. The insets, known only after show, are
      // then added so that the content keeps that size.
      frame.setSize(theApelTreeEditor.getSize());
      frame.addWindowListener(new java.awt.event.WindowAdapter() {
        public void windowClosing(java.awt.event.WindowEvent e) {
          System.exit(0);
        }
      });
      frame.show();
      java.awt.Insets insets = frame.getInsets();
      frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
      frame.setVisible(true);
    } catch (Throwable exception) {
      Categories.uiView().error("Caught Exception", exception);
    }
  }
}
