/*
 * Swing panel that builds or edits one association between two concepts or two terms, with a type
 * and qualifiers, and writes it through WriteManager. Items dropped on the From and To combos pass
 * through setFromItem and setToItem, which store the endpoint fields, switch the shared isConcept
 * flag and drop a To item of the wrong kind. isConcept picks which association types fill the type
 * combo and which write OK or Apply performs; isModify and oldAssociation, set by setAssociation,
 * choose update over add. configure must run once the query connection is open: it loads the types
 * and enables the bottom buttons, which start disabled.
 */
package com.eltelor.beans.dts.editors;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldnd.ApelDND;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.AssociationTypeEntry;
import com.eltelor.beans.dts.dnd.DTSConceptWithNamespace;
import com.eltelor.beans.dts.dnd.DTSConceptWithNamespaceTransferable;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.dnd.DtsEditable;
import com.eltelor.beans.dts.dnd.OntylogConceptWithNamespace;
import com.eltelor.beans.dts.dnd.OntylogConceptWithNamespaceTransferable;
import com.eltelor.beans.dts.dnd.TermWithNamespace;
import com.eltelor.beans.dts.dnd.TermWithNamespaceTransferable;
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
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Provides editing panel for Associations.
 *
 */
public class AssociationEditor extends DTSBasePanel implements KBTypeListener {

    /**
     * Source of the per-kind association type filter lists that loadAssocTypes reads; fetched once
     * when the panel is created.
     */
    private ApelConfig fApelConfig = BeanContext.getInstance().getApelConfig();
    /**
     * Parent frame for the error dialogs shown by configure and setFromItem.
     */
    private JFrame fAppFrame = BeanContext.getInstance().getMainAppFrame();
    // Datamanager reference
    private DTSQuery fQueryMgr = DTSAppManager.getQuery();
    /**
     * Single write path: the four add and update helpers at the end of the class all delegate to
     * this manager.
     */
    private WriteManager fWriteMgr = WriteManager.getInstance();
    /**
     * Stays null until configure calls configNamespMgr; loadAssocTypesWithNamespaceCheck
     * dereferences it, so configure must have succeeded before setFromItem switches between
     * concept and term mode.
     */
    private NamespaceManager fNamespaceMgr = null;
    /**
     * Cache for getCurrentLocalNamespace; null means the namespace is fetched from
     * NamespaceManager on the next call.
     */
    private Namespace fCurrentLocalNamespace = null;
    /**
     * Written only by cboAssocType_itemStateChanged, so it follows the type combo's selection and
     * is null whenever that combo is empty; passed unchecked to every write.
     */
    private AssociationType currentAssocType = null;

    /**
     * Endpoints of the association being built, filled by setFromItem and setToItem. The concept
     * pair is written when isConcept is true and the term pair otherwise; a value of the other
     * kind is not always reset, so isConcept alone decides which pair is used.
     */
    private DTSConcept fromConcept;
    private DTSConcept toConcept;
    private Term fromTerm;
    private Term toTerm;
    /**
     * Association being edited, set by setAssociation; configure reselects its type and the update
     * helpers pass it along with the new values.
     */
    private QualifiedAssociation oldAssociation;

    /**
     * Read by getAssocBtmPanel while initialize runs, so it fixes which button pair is shown;
     * later changes only alter which pair configure, clear and the enable helpers toggle.
     */
    private boolean popUpMode = false;
    /**
     * Concept-or-term mode, chosen by the constructor and then switched by setFromItem (either
     * way) and setToItem (to terms). It selects the filter property and server query in
     * loadAssocTypes and the write helper that OK and Apply call.
     */
    private boolean isConcept = true;
    /**
     * Add-versus-update switch for OK and Apply; setAssociation turns it on.
     */
    private boolean isModify = false;

    private javax.swing.JPanel assocTopPanel;
    private javax.swing.JButton bAssocNew;
    private javax.swing.JButton bAssocDel;

    private javax.swing.JPanel assocBtmPanel;
    private javax.swing.JButton bAssocOk;
    private javax.swing.JButton bAssocCancel;
    private javax.swing.JButton bAssocApply;
    private javax.swing.JButton bAssocClose;

    private javax.swing.JPanel assocInnerPanel;
    private javax.swing.JLabel lblAssocFromItem;
    private javax.swing.JComboBox cboAssocFromItem;
    private javax.swing.JLabel lblAssocToItem;
    private javax.swing.JComboBox cboAssocToItem;
    private javax.swing.JLabel lblAssocType;
    private javax.swing.JComboBox cboAssocType;
    private JButton btnAssocEdConfig;

    private QualifierEditor qualEditor;

    Font myPlainFont = new Font("Dialog", Font.PLAIN, 12);
    Font myBoldFont = new Font("Dialog", Font.BOLD, 12);

    /**
     * The first three presets hold the same margins that the New, Delete and type-filter button
     * getters build inline.
     */
    Insets myButtonInsets1 = new Insets(1, 20, 1, 20);
    Insets myButtonInsets2 = new Insets(1, 14, 1, 14);
    Insets myButtonInsets3 = new Insets(1, 8, 1, 4);
    Insets myButtonInsets4 = new Insets(2, 8, 2, 8);

    /**
     * gbInsetL1 pads the From and To labels; R1, R2 and R3 pad the From, type and To combos in
     * grid rows 0, 1 and 2.
     */
    Insets gbInsetL1 = new Insets(0, 6, 0, 0);
    Insets gbInsetL2 = new Insets(2, 4, 0, 2);
    Insets gbInsetR1 = new Insets(4, 2, 2, 4);
    Insets gbInsetR2 = new Insets(2, 2, 2, 4);
    Insets gbInsetR3 = new Insets(2, 2, 4, 4);
    Insets gbInsetB1 = new Insets(2, 4, 4, 4);

    /**
     * Outcome of the latest dragEnter; drop rejects outright when it is false. Set back to true at
     * the start of each dragEnter.
     */
    boolean dragAcceptable = true;

    /**
     * Defaults: embedded mode with Apply and Close, concept associations, adding a new
     * association. An exception from initialize is reported through BeanContext.handleException
     * and not rethrown, so construction always returns, possibly with a partly built panel.
     */
    public AssociationEditor() {
        super();
        this.popUpMode = false;
        this.isConcept = true;
        this.isModify = false;

        try {
            initialize();
        } catch (Exception e) {
            BeanContext.handleException(
                "Exception in AssociationEditor constructor.",
                e);
        }
    }

    /**
     * Same defaults as the no-argument constructor except for the button mode.
     */
    public AssociationEditor(boolean popUpMode) {
        super();
        this.popUpMode = popUpMode;
        this.isConcept = true;
        this.isModify = false;

        try {
            initialize();
        } catch (Exception e) {
            BeanContext.handleException(
                "Exception in AssociationEditor constructor.",
                e);
        }
    }

    /**
     * The flags are assigned before initialize because initialize builds the qualifier editor,
     * whose concept or term variant is chosen from isConcept at that moment, and the bottom panel,
     * chosen from popUpMode.
     */
    public AssociationEditor(
        boolean popUpMode,
        boolean isConcept,
        boolean isModify) {
        super();
        this.popUpMode = popUpMode;
        this.isConcept = isConcept;
        this.isModify = isModify;
        try {
            initialize();
        } catch (Exception e) {
            BeanContext.handleException(
                "Exception in AssociationEditor constructor.",
                e);
        }
    }

    /**
	 * Initialize the panel and owned panels (top and bottom panels)
	 */
    void initialize() throws Exception {
        // An etched GridBag panel goes at CENTER and the button bar at SOUTH. Grid rows are 0 for
        // From, 1 for the type filter button and type combo, 2 for To and 5 for the qualifier
        // editor; rows 3 and 4 hold no component, so GridBagLayout gives them no height.
        assocInnerPanel = new JPanel();

        lblAssocFromItem = new JLabel("From Concept / Term:");
        lblAssocToItem = new JLabel("To Concept / Term:");
        lblAssocType = new JLabel("Association Type:");

        lblAssocFromItem.setFont(myBoldFont);
        lblAssocToItem.setFont(myBoldFont);
        lblAssocType.setFont(myBoldFont);

        setPreferredSize(new Dimension(450, 300));
        setLayout(new BorderLayout());

        add(assocInnerPanel, BorderLayout.CENTER);

        assocInnerPanel.setLayout(new GridBagLayout());
        assocInnerPanel.setBorder(BorderFactory.createEtchedBorder());

        // Building the bottom panel here is what fixes the popUpMode button choice for the panel's
        // lifetime.
        add(getAssocBtmPanel(), BorderLayout.SOUTH);

        // Labels sit in column 0 with no weight, anchored east toward their combos, with 4 pixels
        // of internal padding each way.
        assocInnerPanel.add(
            lblAssocFromItem,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                gbInsetL1,
                4,
                4));
        // weightx 1.0 with HORIZONTAL fill makes column 1 take all spare width, so the combos
        // stretch when the panel widens.
        assocInnerPanel.add(
            getAssocFromItemCbo(),
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                gbInsetR1,
                0,
                0));

        // The filter button takes the place of a type label in column 0; its text reads as the
        // label and a click opens the filter panel.
        assocInnerPanel.add(
            getAssocEdConfigBtn(),
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new java.awt.Insets(1, 4, 1, 4),
                4,
                4));
        assocInnerPanel.add(
            getAssocTypeCbo(),
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                gbInsetR2,
                0,
                0));

        assocInnerPanel.add(
            lblAssocToItem,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                gbInsetL1,
                4,
                4));
        assocInnerPanel.add(
            getAssocToItemCbo(),
            new GridBagConstraints(
                1,
                2,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                gbInsetR3,
                0,
                0));

        // Spans three columns and carries weighty 1.0, the only vertical weight in the grid, so
        // the qualifier editor receives all spare height.
        assocInnerPanel.add(
            getQualifierPanel(),
            new GridBagConstraints(
                0,
                5,
                3,
                1,
                1.0,
                1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(12, 4, 4, 4),
                0,
                0));

        // getApplyButton creates the Apply button if the bottom panel did not, so the
        // default-button reference is never null.
        setDefaultButton(getApplyButton());

        // Both item combos are drop targets and drag sources with this panel as the listener, so
        // dragEnter, dragExit, drop and dragGestureRecognized tell them apart by component.
        registerDropComponent(getAssocFromItemCbo(), this);
        registerDragComponent(getAssocFromItemCbo(), this, this);
        registerDropComponent(getAssocToItemCbo(), this);
        registerDragComponent(getAssocToItemCbo(), this, this);
    }

    /**
     * Built lazily, bold and right-aligned so it lines up with the bold labels above and below it;
     * a click opens the association type filter through actionPerformed_btnAssocEdConfig.
     */
    public JButton getAssocEdConfigBtn() {
        if (btnAssocEdConfig == null) {
            btnAssocEdConfig = new JButton(" Association Type:");
            btnAssocEdConfig.setFont(myBoldFont);
            btnAssocEdConfig.setMargin(new Insets(1, 8, 1, 4));
            btnAssocEdConfig.setHorizontalAlignment(SwingConstants.RIGHT);
            btnAssocEdConfig.setToolTipText("Fitler Association Types");
            btnAssocEdConfig.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_btnAssocEdConfig(e);
                }
            });
        }
        return btnAssocEdConfig;
    }

    /**
     * Built once on first use; its first constructor flag follows isConcept at that moment, and
     * later mode switches reach it only through setConQualTypesFlag. It starts with the current
     * local namespace, which cboAssocType_itemStateChanged later replaces with the selected type's
     * namespace.
     */
    protected QualifierEditor getQualifierPanel() {
        if (qualEditor == null) {
            if (isConcept) {
                this.qualEditor = new QualifierEditor(true, true);
            } else {
                this.qualEditor = new QualifierEditor(false, true);
            }
            this.qualEditor.setCurrentLocalNamespace(
                this.getCurrentLocalNamespace());
            this.qualEditor.configure();
        }
        return qualEditor;
    }

    /**
     * Lazily built holder for the New and Delete buttons, laid out left to right.
     */
    protected JPanel getAssocTopPanel() {
        if (assocTopPanel == null) {
            assocTopPanel = new JPanel();
            assocTopPanel.setLayout(new FlowLayout());
            assocTopPanel.add(getNewButton());
            assocTopPanel.add(getDeleteButton());
        }
        return assocTopPanel;
    }

    /**
     * Starts disabled; when pressed it enables the confirm buttons through enableEditFieldsforNew.
     */
    public JButton getNewButton() {
        if (bAssocNew == null) {
            bAssocNew = new JButton("New");
            bAssocNew.setMargin(new Insets(1, 20, 1, 20));
            bAssocNew.setEnabled(false);
            bAssocNew.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bAssocNew(e);
                }
            });
        }
        return bAssocNew;
    }

    public JButton getDeleteButton() {
        if (bAssocDel == null) {
            bAssocDel = new JButton("Delete");
            bAssocDel.setMargin(new Insets(1, 14, 1, 14));
            bAssocDel.setEnabled(false);
            bAssocDel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bAssocDelete(e);
                }
            });
        }
        return bAssocDel;
    }

    /**
     * Created once during initialize; popUpMode picks OK and Cancel for dialog use or Apply and
     * Close for an embedded panel.
     */
    protected JPanel getAssocBtmPanel() {
        if (assocBtmPanel == null) {
            assocBtmPanel = new JPanel();
            assocBtmPanel.setLayout(new FlowLayout());
            if (popUpMode) {
                assocBtmPanel.add(getOkButton());
                assocBtmPanel.add(getCancelButton());
            } else {
                assocBtmPanel.add(getApplyButton());
                assocBtmPanel.add(getCloseButton());
            }
        }
        return assocBtmPanel;
    }

    /**
     * The four bottom buttons all start disabled; configure enables the pair matching popUpMode
     * and clear disables it again. OK writes the association and then ends the panel session.
     */
    public JButton getOkButton() {
        if (bAssocOk == null) {
            bAssocOk = new JButton("OK");
            bAssocOk.setMargin(new Insets(1, 24, 1, 24));
            bAssocOk.setEnabled(false);
            bAssocOk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bAssocOk(e);
                }
            });
        }
        return bAssocOk;
    }

    /**
     * Ends the session through panelComplete(1) without writing anything.
     */
    public JButton getCancelButton() {
        if (bAssocCancel == null) {
            bAssocCancel = new JButton("Cancel");
            bAssocCancel.setMargin(new Insets(1, 14, 1, 14));
            bAssocCancel.setEnabled(false);
            bAssocCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bAssocCancel(e);
                }
            });
        }
        return bAssocCancel;
    }

    /**
     * Writes the association but, unlike OK, leaves the panel open.
     */
    public JButton getApplyButton() {
        if (bAssocApply == null) {
            bAssocApply = new JButton("Apply");
            bAssocApply.setMargin(new Insets(1, 16, 1, 16));
            bAssocApply.setEnabled(false);
            bAssocApply.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bAssocApply(e);
                }
            });
        }
        return bAssocApply;
    }

    /**
     * Ends the session the same way as Cancel.
     */
    public JButton getCloseButton() {
        if (bAssocClose == null) {
            bAssocClose = new JButton("Close");
            bAssocClose.setMargin(new Insets(1, 14, 1, 14));
            bAssocClose.setEnabled(false);
            bAssocClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bAssocClose(e);
                }
            });
        }
        return bAssocClose;
    }

    /**
     * Every selection change, including the automatic selection when the first item is added to an
     * empty combo, reaches setFromItem; events with no selection, as when the combo is emptied,
     * are dropped by the handler.
     */
    protected JComboBox getAssocFromItemCbo() {
        if (cboAssocFromItem == null) {
            cboAssocFromItem = new JComboBox();
            cboAssocFromItem.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    cboAssocFromItem_itemStateChanged(e);
                }
            });
        }
        return cboAssocFromItem;
    }

    /**
     * Mirror of the From combo: selection changes reach setToItem.
     */
    protected JComboBox getAssocToItemCbo() {
        if (cboAssocToItem == null) {
            cboAssocToItem = new JComboBox();
            cboAssocToItem.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    cboAssocToItem_itemStateChanged(e);
                }
            });
        }
        return cboAssocToItem;
    }

    /**
     * Selection changes keep currentAssocType and the qualifier editor's namespace in step with
     * this combo.
     */
    protected JComboBox getAssocTypeCbo() {
        if (cboAssocType == null) {
            cboAssocType = new JComboBox();
            cboAssocType.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    cboAssocType_itemStateChanged(e);
                }
            });
        }
        return cboAssocType;
    }

    /**
	 * Needs to be done after the connection is open otherwise the DataManager
	 * does not exist
	 */
    private void configNamespMgr(DTSQuery queryMgr) {

        // Fails with a RuntimeException when the connection is closed; otherwise fetches the
        // NamespaceManager singleton the first time and keeps it for later calls.
        if (!queryMgr.isOpen()) {
            throw new RuntimeException(
                "Cannot configure Namespace without Server Connection");
        }

        if (this.fNamespaceMgr == null)
            this.fNamespaceMgr = NamespaceManager.getInstance();
    }

    /**
	 * Configure panel.  Returns true if configuration is successful, false
	 * provides information on why configuration was not performed.
	 */
    public boolean configure() {
        // Returns true without doing anything while the connection is closed, so true alone does
        // not mean the panel was configured; only a missing current local namespace yields false.
        try {
            if (!this.fQueryMgr.isOpen())
                return true;

            if (this.getCurrentLocalNamespace() != null) {

                configNamespMgr(fQueryMgr);

                // Save configuration before Clear is called
                Object assoc = getAssocTypeCbo().getSelectedItem();

                // The selected type was saved just before this clear. Emptying the combo also
                // clears currentAssocType through the type listener, and the reload then selects
                // its first entry automatically.
                clearAssocTypes();

                // load ComboBoxes
                loadAssocTypesWithNamespaceCheck();

                // If edit mode, set assoc type to the one of the edited association
                if (this.oldAssociation != null) {
                    // Selects the edited association's type, appending it first if the filter left
                    // it out. The restore below runs afterwards, so a selection held before
                    // configure wins over this one when it equals a reloaded entry; otherwise the
                    // non-editable combo keeps this selection.
                    this.setAssocType(oldAssociation.getAssociationType());
                }

                // Restore configuration after Clear is called
                if (assoc != null)
                    getAssocTypeCbo().setSelectedItem(assoc);

                // Enables only the pair that getAssocBtmPanel placed on screen.
                if (popUpMode) {
                    getOkButton().setEnabled(true);
                    getCancelButton().setEnabled(true);
                } else {
                    getApplyButton().setEnabled(true);
                    getCloseButton().setEnabled(true);
                }
                return true;

            } else {

                // With no current local namespace nothing is loaded, an error dialog appears and
                // false is returned.
                ApelApp.showErrorMsg(
                    "Current local namespace must be set.",
                    fAppFrame);
                return false;
            }

        } catch (Exception e) {

            // After logging and showing the error, control falls through to the final return, so a
            // failure in this block still returns true.
            Categories.uiController().error(
                "Exception configuring Association Editor: "
                    + "fCurrentLocalNamespace = "
                    + fCurrentLocalNamespace.getName()
                    + " "
                    + "fQueryMgr = "
                    + fQueryMgr.isOpen(),
                e);

            ApelApp.showErrorMsg(
                "Error configuring Association Editor Panel. See log for details.",
                fAppFrame);
        }

        return true;
    }

    /**
	 * Clears the panel components.  The panel should be cleared before it is
	 * configured.
	 */
    public void clear() {

        // Does nothing while the connection is closed. Only widgets are reset: the endpoint fields
        // and oldAssociation keep their values, while emptying the type combo makes its listener
        // clear currentAssocType, and the item combos' listeners skip the resulting empty
        // selections.
        if (!this.fQueryMgr.isOpen())
            return;

        this.clearAssocTypes();
        this.getQualifierPanel().clear();

        this.getAssocFromItemCbo().removeAllItems();
        this.getAssocToItemCbo().removeAllItems();

        if (this.popUpMode) {
            this.getOkButton().setEnabled(false);
            this.getCancelButton().setEnabled(false);
        } else {
            this.getApplyButton().setEnabled(false);
            this.getCloseButton().setEnabled(false);
        }

    }

    public Namespace getCurrentLocalNamespace() {

        // Fetched lazily from NamespaceManager and then cached, so a later change of the manager's
        // current namespace is not seen unless setCurrentLocalNamespace overrides the cache; a
        // null result is fetched again on the next call.
        if (this.fCurrentLocalNamespace == null) {
            this.fCurrentLocalNamespace =
                NamespaceManager.getCurrentLocalNamespace();
        }

        return this.fCurrentLocalNamespace;
    }

    public void setCurrentLocalNamespace(Namespace namespace) {
        // Replaces the cached namespace only; an already built qualifier editor keeps the
        // namespace it was given.
        this.fCurrentLocalNamespace = namespace;
    }

    //########################################################################
    //Load Association Types into Associtation Types ComboBox
    //########################################################################
    private void clearAssocTypes() {
        // Emptying the combo fires a deselect event, so cboAssocType_itemStateChanged sets
        // currentAssocType to null.
        getAssocTypeCbo().removeAllItems();
    }

    private boolean loadAssocTypesWithNamespaceCheck() {
        // Needs fNamespaceMgr from configNamespMgr. Types load only if some writable namespace
        // exists; otherwise a warning is shown, the combo stays empty and false is returned.
        boolean hasWritableNamespaces =
            this.fNamespaceMgr.hasWritableNamespaces();

        if (hasWritableNamespaces) {
            loadAssocTypes();
        } else {
            ApelApp.showWarningMsg(
                "No Current Local Namespace is defined. \n"
                    + "You must create a Writable Local Namespace before you \n"
                    + "can set the Current Local Namespace.",
                    ApelApp.fAppJFrame);
        }
        return hasWritableNamespaces;
    }

    private void loadAssocTypes() {
        // Leaves the combo untouched when the connection is closed or no current local namespace
        // is known. Entries are only appended here, so callers clear the combo first.
        if (!this.fQueryMgr.isOpen())
            return;

        // load AssociationType ComboBox
        Namespace namespace = this.getCurrentLocalNamespace();

        if (namespace == null)
            return;

        // Two sources: the configured filter list for the current mode, or, when that list yields
        // no types, the server's full list for the current local namespace.
        AssociationType[] assocTypes = null;
        try {
            //Filter association types
            assocTypes = new AssociationType[0];

            // Concept mode reads assocEdCfgConAssocTypes and term mode assocEdCfgTermAssocTypes,
            // each parsed with the matching ItemsConnected kind.
            if (this.isConcept) {
                //Association Types for Concepts
                assocTypes =
                    Converters.parseAssociationTypes(
                        fApelConfig.getProperty("assocEdCfgConAssocTypes"),
                        ItemsConnected.CONCEPTS);
            } else {
                //Association Types for Terms
                assocTypes =
                    Converters.parseAssociationTypes(
                        fApelConfig.getProperty("assocEdCfgTermAssocTypes"),
                        ItemsConnected.TERMS);
            }

            //If no filtered association types are found, load
            // default kb behavior
            if (assocTypes.length > 0) {
                // Filter branch: sorted, then only types whose namespace id equals the current
                // local namespace id are added. If the filter names types from namespaces 10 and
                // 20 and the current namespace is 10, only the namespace-10 types appear; if none
                // match, the combo stays empty, because the server fallback runs only when the
                // parsed list is empty. The first entry added to the empty combo becomes selected
                // and sets currentAssocType.
                Sorter.sort(assocTypes);
                for (int i = 0; i < assocTypes.length; i++) {
                    AssociationType assocType = assocTypes[i];
                    if (assocType.getNamespaceId()
                        == namespace.getId()) {
                        AssociationTypeEntry item =
                            new AssociationTypeEntry(assocType);
                        getAssocTypeCbo().addItem(item);
                    }
                }

            } else {

                // Fallback branch: the server is asked for the current mode's association types in
                // the current local namespace, so no namespace test is needed below.
                assocTypes = new AssociationType[0];

                if (this.isConcept) {
                    assocTypes =
                        fQueryMgr
                            .getAssociationQuery()
                            .getConceptAssociationTypes(
                            namespace.getId());
                } else {
                    assocTypes =
                        fQueryMgr
                            .getAssociationQuery()
                            .getTermAssociationTypes(
                            namespace.getId());
                }

                // Sorted so the combo lists types in the same order as the filter branch does.
                Sorter.sort(assocTypes);

                for (int i = 0; i < assocTypes.length; i++) {
                    AssociationType assocType = assocTypes[i];

                    AssociationTypeEntry item =
                        new AssociationTypeEntry(assocType);

                    // add the entry to the combo box
                    getAssocTypeCbo().addItem(item);
                }
            }

        } catch (DTSException e) {
            // A server error is reported through handleException; entries already appended stay in
            // the combo.
            BeanContext.handleException(
                "Error while fetching Association Types.",
                e);
        }
    }

    public void dragGestureRecognized(DragGestureEvent dge) {

        // The cast holds because only the two item combos were registered as drag components. The
        // selected item is wrapped in the Transferable of the first type test it passes; the tests
        // run in order, so the first match decides the wrapper.
        JComboBox item = (JComboBox) dge.getComponent();
        Object toexp = item.getSelectedItem();

        if (toexp instanceof String) {
            ApelDND.initiateDrag(item, dge, (String) toexp);

        } else if (toexp instanceof DTSConcept) {
            ApelDND.initiateDrag(
                item,
                dge,
                new ConceptTransferable((DTSConcept) toexp));

        } else if (toexp instanceof Term) {
            ApelDND.initiateDrag(item, dge, new TermTransferable((Term) toexp));

        } else if (toexp instanceof OntylogConceptWithNamespace) {
            ApelDND.initiateDrag(
                item,
                dge,
                new OntylogConceptWithNamespaceTransferable(
                    (OntylogConceptWithNamespace) toexp));

        } else if (toexp instanceof DTSConceptWithNamespace) {
            ApelDND.initiateDrag(
                item,
                dge,
                new DTSConceptWithNamespaceTransferable(
                    (DTSConceptWithNamespace) toexp));

        } else if (toexp instanceof TermWithNamespace) {
            ApelDND.initiateDrag(
                item,
                dge,
                new TermWithNamespaceTransferable((TermWithNamespace) toexp));

        } else {
            // Anything else, including a null selection from an empty combo, is only logged and no
            // drag starts.
            Categories.dataClient().error(
                "Error in PropertyEditor.dragGestureRecognized()");
        }
    }

    /**
     * A drag is acceptable if it contains a ConceptFlavor or TermFlavor.
     * @param dtde
     * @return boolean indicated whether the drag operation is acceptable
     */
    private boolean isDragAcceptable(DropTargetDragEvent dtde) {
        // A drag is accepted if it offers either the concept or the term flavor; any other drag is
        // logged and refused.
        if (!dtde.isDataFlavorSupported(DTSDataFlavor.conceptFlavor)
            && !dtde.isDataFlavorSupported(DTSDataFlavor.termFlavor)) {
            Categories.ui().debug(
                "Drag is not acceptable for event " + dtde);
            return false;
        } else {
            return true;
        }
    }

    public void dragEnter(DropTargetDragEvent dtde) {
        // Reset on each entry so one refused drag does not block later ones. A drag offering
        // neither flavor is rejected here and remembered in dragAcceptable for drop.
        dragAcceptable = true;

        if (!isDragAcceptable(dtde)) {
            dtde.rejectDrag();
            dragAcceptable = false;
            return;
        }

        Categories.ui().debug(
            "Drag for event "
                + dtde
                + " dragAcceptable="
                + dragAcceptable);

        // The yellow highlight marks the combo under the drag; dragExit and drop set it back to
        // white.
        if (dtde
            .getDropTargetContext()
            .getComponent()
            .equals(getAssocFromItemCbo())) {
            getAssocFromItemCbo().setBackground(Color.yellow);
            dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);

        } else if (
            dtde.getDropTargetContext().getComponent().equals(
                getAssocToItemCbo())) {
            getAssocToItemCbo().setBackground(Color.yellow);
            dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);

        }
    }

    public void dragExit(DropTargetEvent dte) {

        // Restores the background of whichever item combo the drag left.
        if (dte
            .getDropTargetContext()
            .getComponent()
            .equals(getAssocFromItemCbo())) {
            getAssocFromItemCbo().setBackground(Color.white);

        } else if (
            dte.getDropTargetContext().getComponent().equals(
                getAssocToItemCbo())) {
            getAssocToItemCbo().setBackground(Color.white);

        }
    }

    public void drop(DropTargetDropEvent dropEvent) {

        // Refuses the drop when the latest dragEnter found neither the concept nor the term
        // flavor.
        if (!dragAcceptable) {
            dropEvent.rejectDrop();
            dropEvent.dropComplete(false);
            return;
        }

        try {

            if (dropEvent
                .getDropTargetContext()
                .getComponent()
                .equals(getAssocFromItemCbo())) {
                // The highlight is cleared before the enabled test so a locked combo still returns
                // to white; a combo locked by setFromItemCbo with enabled false takes no drops.
                this.getAssocFromItemCbo().setBackground(Color.white);

                if (!getAssocFromItemCbo().isEnabled())
                    return;

                // The dropped object goes in with the combo left enabled; adding and selecting it
                // fires the item listener, which runs setFromItem.
                DtsEditable concept =
                    DtsDnd.getDtsEditableFromDropEvent(dropEvent);
                this.setFromItemCbo(concept, true);

            } else if (
                dropEvent.getDropTargetContext().getComponent().equals(
                    getAssocToItemCbo())) {
                this.getAssocToItemCbo().setBackground(Color.white);

                if (!getAssocToItemCbo().isEnabled())
                    return;

                DtsEditable concept =
                    DtsDnd.getDtsEditableFromDropEvent(dropEvent);
                // Same path for the To side, ending in setToItem.
                this.setToItemCbo(concept, true);
            }

        } catch (DTSException e) {
            // A DTSException while extracting the dropped object is reported; the combo is
            // unchanged apart from its restored background.
            BeanContext.handleException(
                "DTS Exception in AssociationEditor.drop(). ",
                e);
        }
    }

    //########################################################################
    // Datamover methods for fromItem comboboxes
    //########################################################################
    /**
	 * Adds <code>DTSConcept</code> or <code>Term</code> upon drop
	 */
    public boolean setFromItemCbo(DtsEditable concept, boolean enabled) {
        // removeItem first keeps one entry per item: dropping A twice leaves a single A, while
        // dropping A then B keeps both with B selected. Selecting the item fires the listener into
        // setFromItem; passing false disables the combo so later drops on it are refused. Always
        // returns true.
        getAssocFromItemCbo().removeItem(concept);
        getAssocFromItemCbo().addItem(concept);
        getAssocFromItemCbo().setSelectedItem(concept);
        getAssocFromItemCbo().setEnabled(enabled);
        return true;
    }
    
    public void setFromItem(DtsEditable item) {
        
        // Without a current local namespace an error is shown and no endpoint or mode changes.
        if (this.getCurrentLocalNamespace() == null) {
            ApelApp.showErrorMsg(
                "Current local namespace must be set.",
                fAppFrame);
            return;
        }
        
        // Stash in class member variables
        DTSConcept concept = null;
        TermWithNamespace term = null;
        
        // Concept-like items fill concept and a namespaced term fills term; any other DtsEditable
        // leaves both null, so nothing below changes.
        if (item instanceof OntylogConceptWithNamespace) {
            concept = ((OntylogConceptWithNamespace) item);
        } else if (item instanceof DTSConceptWithNamespace) {
            concept = ((DTSConceptWithNamespace) item);
        } else if (item instanceof OntylogConcept) {
            concept = ((OntylogConcept) item);
        } else if (item instanceof TermWithNamespace) {
            term = (TermWithNamespace) item;
        }
        
        // Kept so the type list is reloaded only when the mode actually flips.
        boolean oldIsConcept = this.isConcept;
        
        
        //==========================================================
        // These code block makes sure that we are dealing with a 
        // valid state, by verifying both TO and FROM items to see if one
        // of them are a term or concept. If we find such a case, then we 
        // null the other, i.e the term or concept in the other combobox 
        // is set to null. 
        //==========================================================
        if (concept != null) {
            // Concept From: switch to concept mode and concept qualifiers, and empty the To side
            // if it holds a term, since a concept association needs a concept at both ends.
            fromConcept = concept;
            fromTerm = null;
            setIsConcept(true);
            this.getQualifierPanel().setConQualTypesFlag(true);
            
            DtsEditable toItem =
                (DtsEditable) this.getAssocToItemCbo().getSelectedItem();
            if ((toItem instanceof Term)
                || (toItem instanceof TermWithNamespace)) {
                // Remove the item from the selected drop target
                // buttons on the property editor.
                this.getAssocToItemCbo().removeAllItems();
                toTerm = null;
                toConcept = null;
            }
        }
        
        
        if (term != null) {
            // Term From: fromConcept keeps any earlier value, but term mode makes the writes use
            // fromTerm. An empty or concept To side is cleared; a To term is kept.
            this.fromTerm = term;
            setIsConcept(false);
            this.getQualifierPanel().setConQualTypesFlag(false);
            
            DtsEditable toItem =
                (DtsEditable) this.getAssocToItemCbo().getSelectedItem();
            
            if (toItem instanceof Term
                || toItem instanceof TermWithNamespace) {
                // Do nothing
            } else {
                // Remove the item from the selected drop target
                // buttons on the property editor.
                this.getAssocToItemCbo().removeAllItems();
                toTerm = null;
                toConcept = null;
            }
        }
        
        //==========================================================
        // Load and Clear appropriate Association types for the
        // concept / term. This method clears whatever is in the types
        // combo box and then loads the applicable types
        //==========================================================
        if (oldIsConcept != this.isConcept) {
            // Example: From held a concept (concept mode) and a term is dropped; isConcept becomes
            // false, so the concept types are cleared and the term types loaded. This relies on
            // configure having set fNamespaceMgr.
            clearAssocTypes();
            loadAssocTypesWithNamespaceCheck();
        }
    }

    /**
	 * Adds <code>DTSConcept</code> or <code>Term</code> upon drop
	 */
    public boolean setToItemCbo(
        DtsEditable conceptWithNamespace,
        boolean enabled) {
        // Same one-entry-per-item add, select and lock behaviour as setFromItemCbo; the selection
        // runs setToItem.
        getAssocToItemCbo().removeItem(conceptWithNamespace);
        getAssocToItemCbo().addItem(conceptWithNamespace);
        getAssocToItemCbo().setSelectedItem(conceptWithNamespace);
        getAssocToItemCbo().setEnabled(enabled);
        return true;
    }

    /**
	 * helper: returns true if the object was a valid concept
	 */
    public boolean setToItem(DtsEditable item) {
        // Stays true for items that are neither concepts nor namespaced terms, which change
        // nothing.
        boolean valid = true;

        DTSConcept concept = null;
        TermWithNamespace term = null;
        
        if (item instanceof OntylogConceptWithNamespace) {
            concept = ((OntylogConceptWithNamespace) item);
        } else if (item instanceof DTSConceptWithNamespace) {
            concept = ((DTSConceptWithNamespace) item);
        } else if (item instanceof OntylogConcept) {
            concept = ((OntylogConcept) item);
        } else if (item instanceof TermWithNamespace) {
            term = (TermWithNamespace) item;
        }
        
        // A concept To in term mode is refused: after the warning the selected entry is removed,
        // which may select a neighbouring entry and run setToItem for it.
        if (concept != null) {
            if (!this.isConcept) {
                ApelApp.showWarningMsg(
                    "Cannot set the 'To' Item because it is a Concept.  \n"
                            + "You must either use a Term as the 'To' Item or \n"
                            + "set the 'From' Item to be a Concept.",
                            ApelApp.fAppJFrame);
                this.getAssocToItemCbo().removeItem(
                    this.getAssocToItemCbo().getSelectedItem());
                valid = false;
            } else {
            	// toTerm is cleared so only the concept pair describes the To side.
            	this.toConcept = concept;
                this.toTerm = null;
            }
        } 
        
        else if (term != null) {
            // A term To in concept mode is refused the same way; the From side has to be a term
            // first.
            if (this.isConcept) {
                ApelApp.showWarningMsg(
                    "Cannot set the 'To' Item because it is a Term.  \n"
                            + "You must either use a Concept as the 'To' Item or \n"
                            + "set the 'From' Item to be a Term.",
                            ApelApp.fAppJFrame);
                this.getAssocToItemCbo().removeItem(
                    this.getAssocToItemCbo().getSelectedItem());
                valid = false;
            } else {
                // toConcept keeps any earlier value; term mode makes the writes use toTerm.
                this.toTerm = (TermWithNamespace) term;
                this.setIsConcept(false);
                this.getQualifierPanel().setConQualTypesFlag(false);
            }
        }
        
        return valid;
    }

    //########################################################################
    //End Datamover methods for fromItem combobox
    //########################################################################

    /**
	 * Used to set the editor to edit a current Association. This will set the
	 * qualifier fields, and association type to the current value of the
	 * association. This also sets the isModify flag to true so that
	 * if the user chooses to save this association, the original will be
	 * updated.
	 * @param		association: a current association which will be used to
	 * 					populate the editor.
	 */
    public void setAssociation(QualifiedAssociation association) {
        // remember the association being edited
        this.oldAssociation = association;

        // set association type field
        this.setAssocType(association.getAssociationType());

        // set qualifier list
        this.getQualifierPanel().setQualifiers(association.getFetchedQualifiers());

        // set isModify flag to true
        this.setIsModify(true);
    }

    /**
	 * Helper: set/add the current assocType to the combo box
	 */
    protected void setAssocType(AssociationType currAssocType) {
        // A null type is ignored and the current selection stays.
        if (currAssocType == null)
            return;

        // check to see if the association type is in the list
        boolean found = false;
        // Linear search by AssociationTypeEntry equality over the combo's current entries.
        AssociationTypeEntry currEntry =
            new AssociationTypeEntry(currAssocType);

        for (int i = 0; i < this.getAssocTypeCbo().getItemCount(); i++) {

            if (currEntry.equals(
                (AssociationTypeEntry) this.getAssocTypeCbo().getItemAt(i))) {
                found = true;
                break;
            }
        }

        // if the assoc type is hidden in the combo, then we need to
        // add it so the user can see it's current value
        if (!found) {
            // For example, a type from a namespace other than the current local one, which the
            // filter branch skips, is appended here so the edited association's type can still be
            // selected.
            this.getAssocTypeCbo().addItem(currEntry);
        }

        // this must happen AFTER we make sure its in the list!
        this.getAssocTypeCbo().setSelectedItem(currEntry);
    }

    /**
	 * Used to set whether the Association editor will be used in a popup window
	 * or as a panel. In a popup window (i.e Editor opens as a dialog), the
	 * editor will contain the OK and CANCEL buttons, rather than the CLOSE and
	 * APPLY buttons.
	 * @param		isPopUp: flag to determine whether to display popup controls
	 */
    public void setPopUpMode(boolean isPopUp) {
        // The button bar is built during construction, so this only changes which pair configure,
        // clear and the enable helpers act on, not which buttons are shown.
        this.popUpMode = isPopUp;
    }

    /**
	 * Used to set whether the association is a Concept Association. If this is
	 * set to false, then we set it to be a term association.
	 * @param		isConcept: flag to determine whether the assoc is for a concept
	 */
    public void setIsConcept(boolean isConcept) {
        // Sets the flag only: unlike the mode switches in setFromItem, it does not reload the type
        // list or update the qualifier editor.
        this.isConcept = isConcept;
    }

    /**
	 * Used to set whether the association is currently being modified. This will
	 * be set to true when the setAssociation(...) method is called. If this is
	 * set to true, then when an assocition is entered, the associationEditor
	 * will update the previous association.
	 */
    public void setIsModify(boolean isModify) {
        // Chooses update over add the next time OK or Apply is pressed.
        this.isModify = isModify;
    }

    /**
	 * Enables / Disables appropriate button / field for NEW association mode
	 */
    private void enableEditFieldsforNew() {
        // Embedded mode enables only Apply; Close keeps whatever state it had.
        if (popUpMode) {
            this.getOkButton().setEnabled(true);
            this.getCancelButton().setEnabled(true);
        } else {
            this.getApplyButton().setEnabled(true);
        }
    }

    /**
	 * Enables / Disables appropriate button / field for Modify association mode
	 */
    private void enableEditFieldsforModify() {
        // Modify mode enables the same buttons as new mode.
        if (popUpMode) {
            this.getOkButton().setEnabled(true);
            this.getCancelButton().setEnabled(true);
        } else {
            this.getApplyButton().setEnabled(true);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Listeners
    ///////////////////////////////////////////////////////////////////////////    
    @Override
    public void connectionOpen(DtsConnectionEvent e) {
        //not used
    }

    /**
     * Empties the widgets on disconnect through clear, which itself does nothing if the query
     * manager already reports the connection closed.
     */
    @Override
    public void connectionClose(DtsConnectionEvent e) {
        this.clear();
    }

    public void kbtypeActionOccurred(KBTypeEvent e) {
        // Only NEW, MODIFY and DELETE type events trigger a reload. The selection is saved, the
        // list reloaded with loadAssocTypes directly (no writable-namespace check) and the saved
        // entry reselected; if it no longer equals an entry, such as a deleted type, the reload's
        // own selection remains, and a null saved selection leaves none.
        if (e.getEventType() == KBTypeEvent.NEW
            || e.getEventType() == KBTypeEvent.MODIFY
            || e.getEventType() == KBTypeEvent.DELETE) {
            Object assoc = this.getAssocTypeCbo().getSelectedItem();
            this.clearAssocTypes();
            this.loadAssocTypes();
            this.getAssocTypeCbo().setSelectedItem(assoc);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Listener
    ///////////////////////////////////////////////////////////////////////////    
    void cboAssocFromItem_itemStateChanged(ItemEvent e) {
        // Events with index -1, fired when the combo empties or loses its selected entry, are
        // skipped.
        if (this.getAssocFromItemCbo().getSelectedIndex() != -1) {
            setFromItem(
                (DtsEditable) this.getAssocFromItemCbo().getSelectedItem());
        }
    }

    void cboAssocToItem_itemStateChanged(ItemEvent e) {
        // Same empty-selection guard as the From combo.
        if (this.getAssocToItemCbo().getSelectedIndex() != -1) {
            setToItem(
                (DtsEditable) this.getAssocToItemCbo().getSelectedItem());
        }
    }

    void cboAssocType_itemStateChanged(ItemEvent e) {
        // Reset first so deselect events and an empty combo leave no stale type; Swing sends a
        // deselect and then a select event, and the last one reflects the final selection.
        currentAssocType = null;
        AssociationTypeEntry assocEntry =
            (AssociationTypeEntry) this.getAssocTypeCbo().getSelectedItem();
        if (assocEntry != null) {
            currentAssocType = assocEntry.getAssociationType();

            // qualifiers are chosen from the namespace of the selected
            // association type
            Namespace namespace =
                NamespaceManager.findNamespaceById(
                    currentAssocType.getNamespaceId());
            // Qualifiers are offered from the selected type's namespace, which can differ from the
            // current local namespace when setAssocType appended a type from elsewhere.
            this.getQualifierPanel().setCurrentLocalNamespace(namespace);
        }
    }

    void actionPerformed_bAssocNew(ActionEvent e) {
        enableEditFieldsforNew();
    }

    void actionPerformed_bAssocModify(ActionEvent e) {
        enableEditFieldsforModify();
    }

    void actionPerformed_bAssocDelete(ActionEvent e) {
    }

    void actionPerformed_bAssocOk(ActionEvent e) {
        // Dispatches on mode and add-versus-update; a failed update shows a validation error,
        // while the add result is not examined. The session ends with panelComplete(0) either way,
        // distinct from the 1 sent by Cancel and Close.
        if (isConcept) {
            if (!isModify) {
                addConceptAssociationToKB();
            } else {
                if (!updateConceptAssociationToKB())
                    ApelApp.showErrorMsg(
                        "Cannot update concept association. "
                                + "Make sure concept or assocition type still exists in the knowledgebase.",
                                "DTS Validation Error",
                                BeanContext.getInstance().getMainAppFrame());
            }
        } else {
            if (!isModify) {
                addTermAssociationToKB();
            } else {
                if (!updateTermAssociationToKB())
                    ApelApp.showErrorMsg(
                        "Cannot update term association. "
                                + "Make sure term or assocition type still exists in the knowledgebase.",
                                "DTS Validation Error",
                                BeanContext.getInstance().getMainAppFrame());
            }
        }

        // A panelComplete failure is reported, and the cursor is set back to the default whatever
        // happens.
        try {
            // Notify listeners of event that terminates current wait session
            panelComplete(0);
        } catch (Exception ex) {
            BeanContext.handleException(
                "Exception in AssociationEditor.actionPerformed_bAssocOk()",
                ex);
        } finally {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    void actionPerformed_bAssocCancel(ActionEvent e) {
        // Ends the session with code 1 and writes nothing.
        try {
            // Notify listeners of event that terminates current wait session
            panelComplete(1);
        } catch (Exception ex) {
            BeanContext.handleException(
                "Exception in AssociationEditor.actionPerformed_bAssocCancel()",
                ex);
        } finally {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    void actionPerformed_bAssocApply(ActionEvent e) {
        // Same write dispatch as OK, but the results are not checked and the panel stays open for
        // further edits.
        if (isConcept) {
            if (!isModify)
                this.addConceptAssociationToKB();
            else
                this.updateConceptAssociationToKB();
        } else {
            if (!isModify)
                this.addTermAssociationToKB();
            else
                this.updateTermAssociationToKB();
        }
    }

    void actionPerformed_bAssocClose(ActionEvent e) {
        // Same as Cancel: code 1, no write.
        try {
            // Notify listeners of event that terminates current wait session
            panelComplete(1);
        } catch (Exception ex) {
            BeanContext.handleException(
                "Exception in AssociationEditor.actionPerformed_bAssocClose()",
                ex);
        } finally {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    void actionPerformed_btnAssocEdConfig(ActionEvent e) {
        // Opens a 450 by 450 filter panel for the current mode, handing it this editor.
        AssocEdConfigPanel assocEdConfigPanel =
            new AssocEdConfigPanel(this, isConcept);
        BeanContext.getInstance().showPanel(
            assocEdConfigPanel,
            "Filter Association Types",
            450,
            450);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private methods called by ActionListners
    ///////////////////////////////////////////////////////////////////////////    
    private boolean addConceptAssociationToKB() {
        // Passes the stored endpoints, currentAssocType and the qualifier editor's edited
        // qualifiers as they are; nothing is validated here.
        return fWriteMgr.addConceptAssociationToKB(
            fromConcept,
            toConcept,
            currentAssocType,
            this.getQualifierPanel().getEditQualifiers());
    }

    private boolean updateConceptAssociationToKB() {
        // Like the add helper, plus oldAssociation to name the association being updated; its
        // boolean result is what OK uses to show the validation error.
        return fWriteMgr.updateConceptAssociationToKB(
            fromConcept,
            toConcept,
            currentAssocType,
            this.getQualifierPanel().getEditQualifiers(),
            this.oldAssociation);
    }

    private boolean addTermAssociationToKB() {
        // Term-pair counterpart of the concept add, using fromTerm and toTerm.
        return fWriteMgr.addTermAssociationToKB(
            fromTerm,
            toTerm,
            currentAssocType,
            this.getQualifierPanel().getEditQualifiers());
    }

    private boolean updateTermAssociationToKB() {
        // Term-pair counterpart of the concept update, also passing oldAssociation.
        return fWriteMgr.updateTermAssociationToKB(
            fromTerm,
            toTerm,
            currentAssocType,
            this.getQualifierPanel().getEditQualifiers(),
            this.oldAssociation);
    }

    /**
	 *  Registers this editor as a KB type listener
	 */
    @Override
    protected void addListeners() {
        // Subscribing here is what lets kbtypeActionOccurred refresh the type list when
        // association types change on the server.
        fQueryMgr.getAssociationQuery().addKBTypeListener(this);
    }

    /**
	 *  Unregisters this editor as a KB type listener
	 */
    @Override
    protected void removeListeners() {
        // Uses the same fQueryMgr as addListeners; it is fixed at construction, so the pair always
        // targets one association query.
        fQueryMgr.getAssociationQuery().removeKBTypeListener(this);
    }

}
