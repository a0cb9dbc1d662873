package com.eltelor.beans.dts.editors;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apeldnd.ApelDND;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.dnd.DTSConceptWithNamespace;
import com.eltelor.beans.dts.dnd.DTSConceptWithNamespaceTransferable;
import com.eltelor.beans.dts.dnd.OntylogConceptWithNamespace;
import com.eltelor.beans.dts.dnd.OntylogConceptWithNamespaceTransferable;
import com.eltelor.beans.dts.dnd.TermWithNamespace;
import com.eltelor.beans.dts.dnd.TermWithNamespaceTransferable;
import com.eltelor.beans.dts.panels.NewConceptPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.plugin.transferable.TermTransferable;
import com.eltelor.beans.dts.querymanager.Converters;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * SynonymEditor is a Panel that enables the View, Create and Editing of 
 * Synonyms, or Concept to Term Associations in the to the Eltelor DTS Knowledge Base.<br><br>
 *
 * This panel can support views of both the objects of a Synonym: Concept and Term.<br>
 *
 */
public class SynonymEditor extends DTSBasePanel
                           implements KBTypeListener {

  // <editor-fold defaultstate="collapsed">
  private ApelConfig fApelConfig = BeanContext.getInstance().getApelConfig();
  private JFrame fAppFrame = BeanContext.getInstance().getMainAppFrame();
  private DTSQuery fQueryMgr = DTSAppManager.getQuery();
  private WriteManager fWriteMgr = WriteManager.getInstance();
  private NamespaceManager fNamespaceMgr = null;
  private Namespace fCurrentNamespace = null;
  private Namespace fCurrentLocalNamespace = null;
  private DTSConcept theConcept = null;
  private Term theTerm = null;
  private Synonym oldSynonym = null;
  private AssociationType[] synTypes = null;
  private AssociationType[] filteredSynTypes = null;
  private AssociationType[] userConToSynTypes = null;
  private AssociationType[] userTermSynTypes = null;
  private boolean isPersistant = false;
  private boolean isModify = false;
  private JPanel synonymBotmPanel;
  private JButton bSynonymOK,
          bSynonymCancel,
          bApply,
          bClose;
  private JTextField txfConcept;

  private JComboBox cboSynType;
  private JButton btnAssocEdConfig;
  private JTextField txfTerm;
  private JButton bNewTerm;
  private JCheckBox chkIsPreferred;
  // </editor-fold>

  protected NewConceptPanel newConceptPanel = null;
  Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
  boolean dragAcceptable = true;

  /**
   * Constructor.
   */
  public SynonymEditor() {
    try {
      initialize();
    }
    catch (Exception e) {
      BeanContext.handleException("Exception in SynonymEditor constructor.", e);
    }
  }

  /**
   * Constructor.
   */
  public SynonymEditor(boolean isPersistant) {
    // isPersistant must be set before initialize(), because the bottom panel reads it once when it
    // is first built.
    try {
      this.isPersistant = isPersistant;
      initialize();
    }
    catch (Exception e) {
      BeanContext.handleException("Exception in SynonymEditor constructor.", e);
    }
  }

  /**
   * Constructor.
   */
  public SynonymEditor(boolean isPersistant, boolean isModify) {
    try {
      // isModify must also be set before initialize(), because getConceptTxf() reads it once when
      // it first creates the field.
      this.isPersistant = isPersistant;
      this.isModify = isModify;
      initialize();
    }
    catch (Exception e) {
      BeanContext.handleException("Exception in SynonymEditor constructor.", e);
    }
  }

  /**
   * Initializes the GUI.
   */
  void initialize() throws Exception {
    JPanel cpnlMain = new JPanel();
    JPanel cpnlBtns = new JPanel();
    JLabel cLbl1 = new JLabel("Concept: ");
    JLabel cLbl2 = new JLabel("Synonym Type: ");
    JLabel cLbl3 = new JLabel("Term: ");
    cLbl1.setFont(myBoldFont);
    cLbl2.setFont(myBoldFont);
    cLbl3.setFont(myBoldFont);
    this.setName("Synonym Editor");
    this.setPreferredSize(new Dimension(450, 300));
    this.setLayout(new BorderLayout());
    this.add(cpnlMain, BorderLayout.CENTER);
    cpnlMain.setLayout(new GridBagLayout());
    cpnlMain.setBorder(BorderFactory.createEtchedBorder());

    this.add(getBotmPanel(), BorderLayout.SOUTH);

    cpnlBtns.setLayout(new FlowLayout());
    cpnlBtns.add(getPreferredCheck());
    cpnlBtns.add(getNewTermBtn());


    cpnlMain.add(cLbl1, new GridBagConstraints(0,
                                               0, 1, 1, 0, 0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 6, 0, 0), 4, 4));
    cpnlMain.add(getConceptTxf(), new GridBagConstraints(1,
                                                         0, 1, 1, 1, 0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(4, 2, 2, 4), 0, 0));
    cpnlMain.add(getAssocEdConfigBtn(), new GridBagConstraints(0,
                                                               1, 1, 1, 0, 0,
                                                               GridBagConstraints.EAST,
                                                               GridBagConstraints.NONE,
                                                               new Insets(1, 4, 1, 4), 4, 4));
    cpnlMain.add(getSynTypeCbo(), new GridBagConstraints(1,
                                                         1, 2, 1, 1, 0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(4, 2, 2, 4), 0, 0));
    cpnlMain.add(cLbl3, new GridBagConstraints(0,
                                               2, 1, 1, 0, 0,
                                               GridBagConstraints.NORTHEAST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 6, 0, 0), 4, 4));
    cpnlMain.add(getTermTxf(), new GridBagConstraints(1,
                                                      2, 1, 1, 1, 0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets(4, 2, 2, 4), 0, 0));
    cpnlMain.add(cpnlBtns, new GridBagConstraints(0,
                                                  3, 3, 1, 0, 0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 6), 4, 4));

    this.setDefaultButton(isPersistant ? getApplyButton() : getOKButton());
    // Both fields share this panel as drop listener; the drop methods tell them apart by the
    // target component.
    registerDropComponent(getConceptTxf(), this);
    registerDropComponent(getTermTxf(), this);
  }

  /**
   * Gets the JTextField for displaying the Concept Name, which is also a drop target.
   * @return JTextField
   */
  public JTextField getConceptTxf() {
    if (txfConcept == null) {
      txfConcept = new JTextField();
      txfConcept.setEditable(false);
      // In modify mode the concept field keeps the default look of a non-editable field; otherwise
      // it is shown white like the term field.
      if (!isModify) {
        txfConcept.setBackground(Color.WHITE);
      }
    }
    return txfConcept;
  }

  /**
   * Gets the JComboBox for Synonym Types.
   * @return JComboBox
   */
  public JComboBox getSynTypeCbo() {
    if (cboSynType == null) {
      cboSynType = new JComboBox();
    }
    return cboSynType;
  }

  /**
   * Gets a Button which calls up the panel to filter Synonym Types for the combo box.
   * @return JButton
   */
  public JButton getAssocEdConfigBtn() {
    if (btnAssocEdConfig == null) {
      btnAssocEdConfig = new JButton(" Synonym Type:");
      btnAssocEdConfig.setFont(myBoldFont);
      btnAssocEdConfig.setMargin(new Insets(1, 8, 1, 4));
      btnAssocEdConfig.setHorizontalAlignment(SwingConstants.RIGHT);
      btnAssocEdConfig.setToolTipText("Fitler Synonym Types");
      btnAssocEdConfig.addActionListener(
              new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          actionPerformed_btnAssocEdConfig(event);
        }
      });
    }
    return btnAssocEdConfig;
  }

  /**
   * Gets the JTextField for displaying the Term.
   * @return JTextField
   */
  protected JTextField getTermTxf() {
    if (txfTerm == null) {
      txfTerm = new JTextField();
      txfTerm.setEditable(false);
      txfTerm.setBackground(Color.WHITE);
    }
    return txfTerm;
  }

  /**
   * Gets the Button for Creating a New Term.
   * @return JButton
   */
  public JButton getNewTermBtn() {
    if (bNewTerm == null) {
      bNewTerm = new JButton("Create New Term ...");
      bNewTerm.setMargin(new Insets(1, 25, 1, 25));
      // This button, like the OK, Cancel, Apply and Close buttons, stays disabled until
      // configure() succeeds with a local namespace.
      bNewTerm.setEnabled(false);
      bNewTerm.addActionListener(
              new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          btnNewTerm_actionPerformed(event);
        }
      });
    }
    return bNewTerm;
  }

  /**
   * Gets the JCheck Box indicating whether the Term
   * is a Preferred Term for the Concept.
   * @return JCheckBox
   */
  public JCheckBox getPreferredCheck() {
    if (chkIsPreferred == null) {
      chkIsPreferred = new JCheckBox();
      chkIsPreferred.setMargin(new Insets(1, 25, 1, 25));
      chkIsPreferred.setFont(new Font("Dialog", Font.BOLD, 12));
      chkIsPreferred.setText("Is Preferred");
    }
    return chkIsPreferred;
  }

  /**
   * Gets the BottomPanel which displays either the Persistant Buttons
   * (Apply and Close) OR the Modal (OK and Cancel) Buttons<br><br>
   *
   * This method gives us control over the Modality of this panel.<br>
   * If isPersistant is TRUE then we get the two Persistant Buttons<br>
   * Else we get the two Modal Buttons<br><br>
   *
   * @return JPanel
   */
  protected JPanel getBotmPanel() {
    if (synonymBotmPanel == null) {
      synonymBotmPanel = new JPanel();
      synonymBotmPanel.setLayout(new FlowLayout());

      // The button set is fixed when the panel is first created; a later setIsPersistant does not
      // swap the buttons.
      if (!isPersistant) {
        synonymBotmPanel.add(getOKButton());
        synonymBotmPanel.add(getCancelButton());
      }
      else {
        synonymBotmPanel.add(getApplyButton());
        synonymBotmPanel.add(getCloseButton());
      }
    }
    return synonymBotmPanel;
  }

  /**
   * Gets the (Modal) OK Button.
   * @return JButton
   */
  public JButton getOKButton() {
    if (bSynonymOK == null) {
      bSynonymOK = new JButton("OK");
      bSynonymOK.setMargin(new Insets(1, 24, 1, 24));
      bSynonymOK.setEnabled(false);
      bSynonymOK.addActionListener(
              new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          btnOK_actionPerformed(event);
        }
      });
    }
    return bSynonymOK;
  }

  /**
   * Gets the (Modal) Cancel Button.
   * @return JButton
   */
  public JButton getCancelButton() {
    if (bSynonymCancel == null) {
      bSynonymCancel = new JButton("Cancel");
      bSynonymCancel.setMargin(new Insets(1, 14, 1, 14));
      bSynonymCancel.setEnabled(false);
      bSynonymCancel.addActionListener(
              new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          btnCancel_actionPerformed(event);
        }
      });
    }
    return bSynonymCancel;
  }

  /**
   * Gets the (Persistant) Apply Button.
   * @return JButton
   */
  public JButton getApplyButton() {
    if (bApply == null) {
      bApply = new JButton("Apply");
      bApply.setMargin(new Insets(1, 16, 1, 16));
      bApply.setEnabled(false);
      bApply.addActionListener(
              new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          btnApply_actionPerformed(event);
        }
      });
    }
    return bApply;
  }

  /**
   * Gets the (Persistant) Close Button.
   * @return JButton
   */
  public JButton getCloseButton() {
    if (bClose == null) {
      bClose = new JButton("Close");
      bClose.setMargin(new Insets(1, 14, 1, 14));
      bClose.setEnabled(false);
      bClose.addActionListener(
              new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          btnClose_actionPerformed(event);
        }
      });
    }
    return bClose;
  }

  /**
   * This methods configures (or reconfigures) the Synonym Editor such
   * that all UI components are enabled, based on Current Connection
   * and Namespace Settings.<br><br>
   *
   * The SynonymEditor can only be configured from a current connection to MED DTS
   * Server and a set application namespace.<br>
   * If the Current Namespace is set, then this method should be called after any
   * Namespace or Connection actions occur, as well as a Knowledgebase Type Event
   * (add/remove of Association Types).
   * @return boolean - whether or not the configuration was successful.
   */
  public boolean configure() {

    try {

      // Without an open connection nothing is enabled, yet the call still counts as successful.
      if (!fQueryMgr.isOpen()) {
        return true;
      }

      // Everything below requires a current local namespace; without one, the editor stays
      // disabled and false is returned.
      if (getCurrentLocalNamespace() != null) {   // autoconfig local namesp
        configNamespMgr(fQueryMgr);  // init fNamespaceMgr and fCurrentNamespace
        getNewTermBtn().setEnabled(true);
        // The selection is read before clearSynonymTypes() empties the combo box and is restored
        // after the reload. MySynonymType compares the wrapped AssociationType, so a fresh wrapper
        // of the same type matches. On this non-editable combo box, a type that is no longer
        // loaded is not selected.
        Object selectedType = getSynTypeCbo().getSelectedItem();
        clearSynonymTypes();  // fresh start
        loadSynonymTypes();
        // The old synonym is shown after the reload, so its type is added to the list only if the
        // reload did not already bring it in.
        if (oldSynonym != null) {
          showOldSynonym();
        }
        if (selectedType != null) {
          getSynTypeCbo().setSelectedItem(selectedType);
        }

        // Only the button pair shown for the current mode is enabled.
        if (!isPersistant) {
          getOKButton().setEnabled(true);
          getCancelButton().setEnabled(true);
        } else {
          getApplyButton().setEnabled(true);
          getCloseButton().setEnabled(true);
        }

      }
      else {  // no auto
        ApelApp.showErrorMsg("Current local namespace must be set.", fAppFrame);
        return false;
      }
      return true;
    } catch (Exception ex) {
      // Failures here are logged and shown, and the method returns false.
      Categories.uiController().error("Exception configuring Synonym Editor: " +
              "fCurrentLocalNamespace = "+(fCurrentLocalNamespace == null ? null : fCurrentLocalNamespace.getName())+" "+
              "fQueryMgr = "+fQueryMgr.isOpen(), ex);
      ApelApp.showErrorMsg("Error in Synonym Editor Panel. See log for details.", fAppFrame);
      return false;
    }
  }

  /**
   * Gets the current local namespace
   * @return Namespace
   */
  public Namespace getCurrentLocalNamespace() {
    // The local namespace is read once and cached. A later change to the application's local
    // namespace only reaches this editor through setCurrentLocalNamespace.
    if (fCurrentLocalNamespace == null) {
      fCurrentLocalNamespace = NamespaceManager.getCurrentLocalNamespace();
    }
    return fCurrentLocalNamespace;
  }

  /**
   * Public setter for current local namespace.
   */
  public void setCurrentLocalNamespace(Namespace theNamespace) {
    this.fCurrentLocalNamespace = theNamespace;
  }

  /**
   * Initializes our namespace manager.
   */
  private void configNamespMgr(DTSQuery theMedQueryMgr) {
    if (!theMedQueryMgr.isOpen()) {
      throw new RuntimeException("Cannot configure Namespace without Server Connection");
    }
    // The manager and fCurrentNamespace are set only on the first call after construction or
    // clear(). Later calls keep the earlier namespace.
    if (fNamespaceMgr == null) {
      fNamespaceMgr = NamespaceManager.getInstance();
      fCurrentNamespace = getCurrentLocalNamespace();
      // fNamespaceMgr is already set at this point, so a later call will not retry this check.
      if (getCurrentLocalNamespace() == null) {
        ApelApp.showErrorMsg("Current local namespace must be set.",
            fAppFrame);
        return;
      }
    }
  }

  /**
   * This method clears the Synonym Editor of all text and config information.
   */
  public void clear() {
    // Without an open connection the fields and buttons are left as they are.
    if (fQueryMgr.isOpen()) {
      clearSynonymTypes();
      getConceptTxf().setText("");
      getTermTxf().setText("");
      getPreferredCheck().setSelected(false);
      getNewTermBtn().setEnabled(false);
      if (!isPersistant) {
        getOKButton().setEnabled(false);
        getCancelButton().setEnabled(false);
      }
      else {
        getApplyButton().setEnabled(false);
        // Close stays enabled after clearing, so a persistent editor can still be dismissed
        // without a connection.
        getCloseButton().setEnabled(true);
      }
      // Resetting the manager makes the next configure() re-run configNamespMgr and re-read
      // fCurrentNamespace.
      fNamespaceMgr = null;
    }
  }

  /**
   * Clears the Association Types (Synonym Types for comboBox).
   */
  private void clearSynonymTypes() {
    synTypes = null;
    getSynTypeCbo().removeAllItems();
  }

  /**
   * Loads the Synonym Types of the current local namespace into the combo box,
   * using the configured filter if there is one.
   */
  private boolean loadSynonymTypes() {
    if (!fQueryMgr.isOpen()) {
      return false;
    }
    Namespace theNamespace = getCurrentLocalNamespace();
    if (theNamespace == null) return false;

    try {

      // If the configured filter yields any types, only those in the current local namespace are
      // listed and the server is not queried. If the filter has types but none in this namespace,
      // the combo box stays empty.
      AssociationType[] bigAssoc = Converters.parseAssociationTypes(fApelConfig.getProperty
              ("assocEdCfgConToSynTypes"), ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM);

      if (bigAssoc.length > 0) {
        Sorter.sort(bigAssoc);
        for (int i = 0; i < bigAssoc.length; i++) {
          AssociationType eachAssoc = bigAssoc[i];
          if (eachAssoc.getNamespaceId() == theNamespace.getId()) {
            MySynonymType mySynType = new MySynonymType(eachAssoc);
            getSynTypeCbo().addItem(mySynType);
          }
        }
      }
      else {
        // With no filter configured, every synonym type the server returns for the local namespace
        // is listed.
        AssociationType[] types =
                (fQueryMgr.getAssociationQuery()).getSynonymTypes(theNamespace.getId());
        Sorter.sort(types);
        for (int i = 0; i < types.length; i++) {
          AssociationType eachAssoc = types[i];
          MySynonymType mySynType = new MySynonymType(eachAssoc);
          getSynTypeCbo().addItem(mySynType);
        }
      } // end else

      return true;

    } catch (DTSException e) {
      BeanContext.handleException("Error while fetching Synonym Types.", e);
      return false;
    }
  }

  /**
   * Gets whether isPersistant is set to TRUE or FALSE
   * @return boolean
   */
  public boolean getIsPersistant() {
    return isPersistant;
  }

  /**
   * Sets isPersistant to TRUE or FALSE.
   * This value defaults to false.
   * @param isPersistant
   */
  public void setIsPersistant(boolean isPersistant) {
    // Changing this after construction does not change the buttons shown. It only changes which
    // buttons configure() and clear() enable.
    this.isPersistant = isPersistant;
  }

  /**
   * Sets the Concept to persist in the Synonym Editor Panel
   * @param theConcept
   */
  public void setConcept(DTSConcept theConcept) {
    this.theConcept = theConcept;
  }

  /**
   * Sets the Term to persist in the Synonym Editor Panel
   * @param theTerm
   */
  public void setTerm(Term theTerm) {
    this.theTerm = theTerm;
  }

  /**
   * Gets the Concept to persist in the Synonym Editor Panel
   * @return DTSConcept
   */
  public DTSConcept getConcept() {
    return theConcept;
  }

  /**
   * Gets the Term to persist in the Synonym Editor Panel
   * @return Term
   */
  public Term getTerm() {
    return theTerm;
  }

  /**
   * Gets whether the Synonymy Editor Panel is set to Modify mode.
   * @return boolean
   */
  public boolean getIsModify() {
    return isModify;
  }

  /**
   * Sets the Synonymy Editor Panel isModify (Modify) mode to true or false
   * @param isModify
   */
  public void setIsModify(boolean isModify) {
    this.isModify = isModify;
  }

  /**
   * Gets the old Synonym,
   * @return Synonym
   */
  public Synonym getOldSynonym() {
    return oldSynonym;
  }

  /**
   * Sets the old Synonym.
   * @param oldSynonym
   */
  public void setOldSynonym(Synonym oldSynonym) {
    this.oldSynonym = oldSynonym;
    showOldSynonym();
  }

  /**
   * Shows the old Synonym.
   */
  public void showOldSynonym() {
    Synonym oldSynonym = this.getOldSynonym();

    if (oldSynonym != null) {
      this.setFromConcept(oldSynonym.getConcept());
      this.setToTerm(oldSynonym.getTerm());

      boolean found = false;

      // The old synonym's type is added when the filter or namespace left it out, so an existing
      // synonym can always be shown with its own type selected.
      MySynonymType mySynType = new MySynonymType(oldSynonym.getAssociationType());
      for (int i = 0; i < getSynTypeCbo().getItemCount(); i++) {
        if (mySynType.equals((MySynonymType) getSynTypeCbo().getItemAt(i))) {
          found = true;
          break;
        }
      }
      if (!found) {
        getSynTypeCbo().addItem(mySynType);
      }

      // A non-editable combo box only selects an item equal to one in its list; the loop above
      // guarantees one is there.
      getSynTypeCbo().setSelectedItem(mySynType);

      getPreferredCheck().setSelected(oldSynonym.isPreferred());

    }
  }

  /**
   * We get the transferables from the Term and Concept Drag Sourc
   */
  public void dragGestureRecognized(DragGestureEvent dge) {

    // The transferable is built from the stored concept or term, not from the field text. It
    // carries whatever setConcept or setTerm last stored.
    if (dge.getComponent().equals(getTermTxf())) {
      TermTransferable tt = new TermTransferable(getTerm());
      ApelDND.initiateDrag(getTermTxf(), dge, tt);
    }
    else if (dge.getComponent().equals(getConceptTxf())) {
      ConceptTransferable ct = new ConceptTransferable(getConcept());
      ApelDND.initiateDrag(getConceptTxf(), dge, ct);
    }
    else {
      Categories.dataClient().error("Error in SynonymEditor.dragGestureRecognized()");
    }
  }

  /**
   * Checks to see if the drag images are valid
   * @param e
   * @return boolean
   */
  private boolean isDragAcceptable(DropTargetDragEvent e) {
    // The Concept field accepts only the concept flavor and the Term field only the term flavor. A
    // drag over any other component is rejected.
    if (e.getDropTargetContext().getComponent().equals(getConceptTxf())) {
      if (e.isDataFlavorSupported(DTSDataFlavor.conceptFlavor)) {
        return true;
      }
      Categories.ui().debug("Drag is not acceptable in Concept field as Concept flavor is not supported.");
    } else if (e.getDropTargetContext().getComponent().equals(getTermTxf())) {
      if (e.isDataFlavorSupported(DTSDataFlavor.termFlavor)) {
        return true;
      }
      Categories.ui().debug("Drag is not acceptable in Term field as Term flavor is not supported.");
    }
    return false;
  }

  //------------------- DropTargetListener Methods -------------------

  /**
   * Checks to see if the drag images are valid.  If not, sets dragAcceptable to false.
   */
  public void dragEnter(DropTargetDragEvent e) {
    // The flag is reset on every drag entry so an earlier rejection does not block this drag.
    // drop() reads it to refuse drags that dragEnter rejected.
    dragAcceptable = true;
    if (!isDragAcceptable(e)) {
      e.rejectDrag();
      dragAcceptable = false;
    } else {
      Categories.ui().debug("Drag for event " + e + " dragAcceptable=" + dragAcceptable);
      if (e.getDropTargetContext().getComponent().equals(getConceptTxf())) {
        getConceptTxf().setBackground(Color.yellow);
      } else if (e.getDropTargetContext().getComponent().equals(getTermTxf())) {
        getTermTxf().setBackground(Color.yellow);
      }
      e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }
  }

  public void dragExit(DropTargetEvent e) {
    if (e.getDropTargetContext().getComponent().equals(getConceptTxf())) {
      getConceptTxf().setBackground(Color.white);
    } else if (e.getDropTargetContext().getComponent().equals(getTermTxf())) {
      getTermTxf().setBackground(Color.white);
    }
  }

  public void drop(DropTargetDropEvent e) {
    if (!dragAcceptable) {
      e.rejectDrop();
      e.dropComplete(false);
      Categories.ui().debug("Drop is rejected as drag was not acceptable.");
      return;
    }
    // Both highlights are reset because dragExit is not relied on before a drop.
    getConceptTxf().setBackground(Color.white);
    getTermTxf().setBackground(Color.white);
    if (isModify) {
    }

    DTSConcept concept = null;
    Term term = null;

    // Flavors are tried in this fixed order and the first match wins, so at most one of concept or
    // term is set. A role gives its value concept, a concept association its to-concept, and a
    // synonym its term.
    Object object = ApelDND.getTransferable(e, DTSDataFlavor.conceptFlavor);
    if (object != null && object instanceof DTSConcept) {
      concept = (DTSConcept) object;
    } else {
      object = ApelDND.getTransferable(e, OntylogConceptWithNamespaceTransferable.getDataFlavor());
      if (object != null && object instanceof OntylogConceptWithNamespace) {
        concept = (OntylogConceptWithNamespace) object;
      } else {
        object = ApelDND.getTransferable(e, DTSConceptWithNamespaceTransferable.getDataFlavor());
        if (object != null && object instanceof DTSConceptWithNamespace) {
          concept = (DTSConceptWithNamespace) object;
        } else {
          object = ApelDND.getTransferable(e, TermWithNamespaceTransferable.getDataFlavor());
          if (object != null && object instanceof TermWithNamespace) {
            term = (TermWithNamespace) object;
          } else {
            object = ApelDND.getTransferable(e, DTSDataFlavor.termFlavor);
            if (object != null && object instanceof Term) {
              term = (Term) object;
            } else {
              object = ApelDND.getTransferable(e, DTSDataFlavor.roleFlavor);
              if (object != null && object instanceof DTSRole) {
                DTSRole role = (DTSRole) object;
                concept = role.getValueConcept();
              } else {
                object = ApelDND.getTransferable(e, DTSDataFlavor.conceptAssociationFlavor);
                if (object != null && object instanceof ConceptAssociation) {
                  ConceptAssociation ca = (ConceptAssociation) object;
                  concept = ca.getToConcept();
                } else {
                  object = ApelDND.getTransferable(e, DTSDataFlavor.synonymFlavor);
                  if (object != null && object instanceof Synonym) {
                    Synonym synonym = (Synonym) object;
                    term = synonym.getTerm();
                  }
                }
              }
            }
          }
        }
      }
    }

    // A concept dropped on the Term field, or a term on the Concept field, only shows a message;
    // the stored concept and term stay as they were.
    if (concept != null) {
      if (e.getDropTargetContext().getComponent().equals(getConceptTxf())) {
        setFromConcept(concept);
        // Dropping a concept also clears and reloads the synonym types, which drops the current
        // selection.
        setSynonymType(NamespaceManager.findNamespaceById(concept.getNamespaceId()));
      }
      else if (e.getDropTargetContext().getComponent().equals(getTermTxf())) {
        ApelApp.showErrorMsg("Please drag a Term here.", this);
      }
    }

    if (term != null) {
      if (e.getDropTargetContext().getComponent().equals(getTermTxf())) {
        setToTerm(term);
      }
      else if (e.getDropTargetContext().getComponent().equals(getConceptTxf())) {
        ApelApp.showErrorMsg("Please drag a Concept here.", this);
      }
    }
  }

  /**
   * Sets the Concept to the Synonymy Editor Panel and its Drop Target
   * @param concept
   */
  public void setFromConcept(DTSConcept concept) {
    setConcept(concept);
    // The concept is stored even when its namespace is not found. In that case the field keeps its
    // previous text, which is otherwise shown as "name [ namespace ]".
    Namespace namespace = NamespaceManager.findNamespaceById(concept.getNamespaceId());
    if (namespace != null) {
      getConceptTxf().setText(concept.getName() + " [ " + namespace.getName() + " ]");
    }
  }

  /**
   * Sets Synonym Type
   * @param theCurrentNamespace (currentNamespace)
   * @return boolean
   */
  public boolean setSynonymType(Namespace theCurrentNamespace) {

    // loadSynonymTypes() still lists types by getCurrentLocalNamespace(). The namespace passed
    // here only changes fCurrentNamespace, which decides how the Create New Term dialog is
    // configured.
    this.fCurrentNamespace = theCurrentNamespace;
    clearSynonymTypes();
    return loadSynonymTypes();
  }

  /**
   * Sets the Term to the Synonymy Drop Target
   * @param term
   */
  public void setToTerm(Term term) {
    setTerm(term);
    // As with the concept, the term is stored even when its namespace is not found, and the field
    // text is then left unchanged.
    Namespace namespace = NamespaceManager.findNamespaceById(term.getNamespaceId());
    if (namespace != null) {
      getTermTxf().setText(term.getName() + " [ " + namespace.getName() + " ]");
    }
  }

  /**
   * Implementing interface for DTS Connection Event Listener
   */
  @Override
  public void connectionOpen(DtsConnectionEvent e) {
  }

  /**
   * Implementing interface for DTS Connection Event Listener
   */
  @Override
  public void connectionClose(DtsConnectionEvent e) {
    clear();
  }

  /**
   * Implementing interface for Association Query Listener
   */
  public void kbtypeActionOccurred(KBTypeEvent e) {
    // Only these three event type codes reload the synonym types; all other KB type events are
    // ignored.
    if ((e.getEventType() == KBTypeEvent.NEW ||
            e.getEventType() == KBTypeEvent.MODIFY) ||
            e.getEventType() == KBTypeEvent.DELETE) {
      clearSynonymTypes();
      loadSynonymTypes();
    }
  }

  /**
   * This method opens a Dialog to enter the data needed to create a new term.
   * It is used when the <B>Create New Term</B> button is pushed.
   * @param e ActionEvent
   */
  protected void btnNewTerm_actionPerformed(ActionEvent e) {
    boolean isLocal = false;
    // isLocal is true when there is no current namespace, or it is neither writable nor local. The
    // dialog then creates the term in the current local namespace instead.
    if (fCurrentNamespace == null
        || (!fCurrentNamespace.isWritable() && !fCurrentNamespace.isLocal())) {
      isLocal = true;
    }
    doNewTermDlog(isLocal);
  }

  /**
   * Brings up the Create New Term dialog
   * @param isLocal
   */
  private void doNewTermDlog(boolean isLocal) {

    NewConceptPanel pnlNC = getNewConceptPanel();
    if (isLocal) {
      if (getCurrentLocalNamespace() == null) {
        ApelApp.showErrorMsg("Current local namespace must be set.",
            fAppFrame);
        return;
      }
      getNewConceptPanel().configure(getCurrentLocalNamespace());
    }
    else {
      getNewConceptPanel().configure(fCurrentNamespace);
    }
    // The shared panel is forced into term mode, so this dialog can only create a term.
    getNewConceptPanel().getConceptRadioButton().setEnabled(false);
    getNewConceptPanel().getTermRadioButton().setSelected(true);

    ApelDlg dlg = new ApelDlg(pnlNC, this,
        BeanContext.getInstance().getMainAppFrame());
    dlg.setTitle("Create New Term");
    dlg.setSize(400, 200);
    dlg.centerInWindow(this);
    // pack() resizes the dialog to the panel's preferred size after setSize.
    dlg.pack();

    int dlgStatus = dlg.showApelDlg();
    if (dlgStatus == JOptionPane.OK_OPTION) {
      // The new term is taken from WriteManager only after the dialog returns OK.
      Term term = (WriteManager.getInstance()).getNewTerm();
      Namespace namespace = NamespaceManager.findNamespaceById(
          term.getNamespaceId());
      setTerm(term);
      getTermTxf().setText(term.getName() + " [ " + namespace.getName() + " ]");
      dlg.dispose();
    }
  }

  /**
   * Gets the NewConceptPanel
   * @return NewConceptPanel
   */
  private NewConceptPanel getNewConceptPanel() {
    if (newConceptPanel == null) {
      try {
        newConceptPanel = new NewConceptPanel();
      }
      catch (Exception ex) {
        BeanContext.handleException("Exception in SynonymEditor.getNewConceptPanel()", ex);
      }  // end catch
    }
    return newConceptPanel;
  }

  //--------- (Modal) OK Button -----------------------------------------------

  /**
   * Modal Button.  Writes the synonym and completes the panel with the OK action.
   */
  void btnOK_actionPerformed(ActionEvent e) {

    // panelComplete(0) runs only when the synonym was written.
    if (!writeSynonymToKB()) {  // returns true or false
      return;
    }

    try {
      // 0 completes the panel with the OK action and 1 with the Cancel action, matching the other
      // handlers.
      panelComplete(0);
    }
    catch (Exception ex) {
      BeanContext.handleException("Exception in SynonymEditor.btnOK_actionPerformed()", ex);
      return;
    }
    finally {
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Modal Button.  Completes the panel with the Cancel action.
   */
  void btnCancel_actionPerformed(ActionEvent e) {

    try {
      panelComplete(1);

    }
    catch (Exception ex) {
      BeanContext.handleException("Exception in SynonymEditor.btnCancel_actionPerformed()", ex);
      return;
    }
    finally {
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Persistant Button.  Writes the synonym to the Knowledge Base.
   */
  void btnApply_actionPerformed(ActionEvent e) {

    writeSynonymToKB();  // returns true or false
  }

  /**
   * Persistant Button.  Completes the panel with the Cancel action.
   */
  void btnClose_actionPerformed(ActionEvent e) {

    try {
      panelComplete(1);

    }
    catch (Exception ex) {
      BeanContext.handleException("Exception in SynonymEditor.btnClose_actionPerformed()", ex);
      return;
    }
    finally {
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Opens the panel to filter the Synonym Types.
   */
  void actionPerformed_btnAssocEdConfig(ActionEvent e) {

    // A new filter panel is built on each click and given this editor.
    AssocEdConfigPanel configPnl = new AssocEdConfigPanel(this);
    BeanContext.getInstance().showPanel(configPnl, "Filter Association Types", 450, 450);
  }

  /**
   * Writes the Synonym made of the current Concept, Term and selected Synonym Type
   * to the Knowledge Base, updating the old Synonym in Modify mode.
   * Shows a warning if no Synonym Type is available.
   * @return boolean - whether the write was successful.
   */
  private boolean writeSynonymToKB() {

    boolean isSuccessful = false;

    DTSConcept fromConcept = getConcept();
    Term toTerm = getTerm();

    // With nothing selected, an empty list stops the write with a warning whose text depends on
    // whether a concept is set. Otherwise the first type is chosen automatically.
    if (getSynTypeCbo().getSelectedIndex() < 0) {
      if (getSynTypeCbo().getItemCount() == 0) {
        if (fromConcept != null && !fromConcept.equals("")) {
          ApelApp.showWarningMsg("Cannot write Synonym to the Knowledge Base. " +
              "\nThere are no editable Synonym (Association) Types available. Use " +
              "\n the Association Types Editor to create a Synonym (Association) Type.", ApelApp.fAppJFrame);
          return isSuccessful;
        }
        else {
          ApelApp.showWarningMsg("Cannot write Synonym to the Knowledge Base. " +
              "\nThe Concept cannot be blank.  To Specify a Concept " +
              "\nDrag a Concept into the Concept area.", ApelApp.fAppJFrame);
          return isSuccessful;
        }
      }
      else {
        // no synonym type selected so just select the first synonym type
        getSynTypeCbo().setSelectedIndex(0);
      }
    }

    // The combo box holds only MySynonymType items, so this cast holds for any selected item.
    MySynonymType mySynType = (MySynonymType) getSynTypeCbo().getSelectedItem();
    AssociationType type = mySynType.getSynonymType();

    boolean preferredTerm = getPreferredCheck().isSelected();
    // In modify mode the old synonym is passed so it is replaced rather than duplicated. Both
    // branches show an error when the write fails.
    if (getIsModify()) {
      isSuccessful = fWriteMgr.updateSynonymToKB(fromConcept, toTerm,
          type, preferredTerm, getOldSynonym());
      if (!isSuccessful) {
        ApelApp.showErrorMsg("Cannot update synonym. Make sure " +
            "concept, assocition type, or synonymous term still exists in the knowledgebase.", "DTS Validation Error", BeanContext.getInstance().getMainAppFrame());

      }
    }
    else {
      isSuccessful = fWriteMgr.addSynonymToKB(fromConcept, toTerm,
          type, preferredTerm);
      if (!isSuccessful) {
        ApelApp.showErrorMsg("Cannot add synonym. Make sure " +
            "concept, assocition type, or synonymous term still exists in the knowledgebase.", "DTS Validation Error", BeanContext.getInstance().getMainAppFrame());
      }
    }

    return isSuccessful; // true if ok
  }

  /**
   * Registering with the association query routes KB type changes to kbtypeActionOccurred;
   * removeListeners must undo exactly this registration.
   */
  @Override
  protected void addListeners() {
      (fQueryMgr.getAssociationQuery()).
          addKBTypeListener(this);
  }

  @Override
  protected void removeListeners() {
      (fQueryMgr.getAssociationQuery()).
          removeKBTypeListener(this);
  }

  /**
   * This class is used as an item in the Synonym Type combo box so that
   * the UI works properly (shows the namespace to distinguish duplicates).
   *
   */
  private class MySynonymType {
    private AssociationType synonymType;

    public MySynonymType(AssociationType synonymType) {
      this.synonymType = synonymType;
    }

    public AssociationType getSynonymType() {
      return synonymType;
    }

    /**
     * This is the text shown in the combo box, "type name [ namespace name ]", so types with the
     * same name in different namespaces can be told apart.
     */
    public String toString() {
      Namespace ns = NamespaceManager.findNamespaceById(synonymType.getNamespaceId());
      StringBuilder sb = new StringBuilder();
      sb.append(synonymType.getName());
      sb.append(" [ ");
      sb.append(ns.getName());
      sb.append(" ]");
      return sb.toString();
    }

    /**
     * Equality and hashCode depend only on the wrapped type, so separately created wrappers for
     * the same type match existing combo items.
     */
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      MySynonymType that = (MySynonymType) o;

      if (synonymType != null ? !synonymType.equals(that.synonymType) : that.synonymType != null)
        return false;

      return true;
    }

    public int hashCode() {
      return (synonymType != null ? synonymType.hashCode() : 0);
    }

  }

}
