/*
 * Builds a modal configuration dialog where the user picks which attributes a details panel shows
 * and sets a numeric attribute limit. showConfigPanel creates the panel, whose initialize picks a
 * set of checkboxes by DetailsPanel.Type, and wraps it in an ApelDlg. Each checkbox is created
 * lazily through generateCheckBox, seeded from DetailsConfigMgr.isShow, and cached in a field. The
 * same getters therefore serve both the layout and the reading of the user's choices. OK runs
 * doSubmit, which writes every checkbox state and a validated limit through the DetailsConfigMgr
 * instance and fires a config event, then calls panelComplete(0); Cancel only calls
 * panelComplete(1).
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.events.detailconfig.DetailConfigListener;
import com.eltelor.beans.dts.uielements.NumberOnlyTextField;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel in which a user can choose which attributes will be displayed
 * on a <code>DetailsPanel</code>. 
 */
public class DetailsConfigPanel extends ApelPanel
{
	
   /**
    * Loaded once when the class initializes, as are the strings below; a missing bundle or key
    * throws MissingResourceException at that point, so the class cannot be used at all.
    */
   private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
  private static final String CONFIGURE_TITLE = resourceBundle.getString("Detail.Title.Configure");
  
  private static final String OK = resourceBundle.getString("Common.Button.OK");
   private static final String CANCEL = resourceBundle.getString("Common.Button.Cancel");
   private static final String ATTRIBUTE_LIMIT = resourceBundle.getString("Detail.AttributeLimit");
   private static final String ATTRIBUTE_ERROR = resourceBundle.getString("Detail.Error.Attribute");

  // These are the list of checkboxes which let the user indicate
  // which attributes will be shown on the DetailsPanel
  private JCheckBox ckbCode, ckbId, ckbNmsp, ckbVer, ckbStatus;
  private JCheckBox ckbLicense, ckbSyns, ckbInvSyns, ckbConceptProps, ckbTermProps;
  private JCheckBox ckbVersionRoots, ckbNamespaceProps, ckbVersionExpr, ckbVersionProps;
  private JCheckBox ckbAuthorityProps, ckbSubsetProps, ckbSuperCons, ckbSubCons, ckbRoles, ckbInvRoles;
  private JCheckBox ckbConceptAssocs, ckbInvConceptAssocs, ckbTermAssocs, ckbInvTermAssocs;
  private JCheckBox ckbAuth, ckbVersions, ckbSubsets, ckbDesc;
  private JCheckBox ckbHistory;

  /**
   * Created lazily by getAttrLimitLabel and getAttrLimitText; both sit on grid row 15 below the
   * checkboxes.
   */
  private JLabel lbAttrLimit;
  private JTextField txtAttrLimit;

  /**
   * Built on first call to getBtmPanel and reused afterwards.
   */
  private JPanel btmPanel = null;

  protected transient DetailConfigListener detailConfigListener = null;
  private JButton bSubmit = null;
  private JButton bCancel = null;

  /**
   * Constructs a DetailsConfigPanel object...
   */
  private DetailsConfigPanel(DetailsPanel.Type type) {
    // BorderLayout puts the checkbox grid in CENTER and the OK/Cancel row in PAGE_END, as
    // initialize adds them.
    super(new BorderLayout());
    // Any exception from initialize is logged rather than thrown, so showConfigPanel still shows
    // the dialog, possibly with a partly built panel.
    try {
      initialize(type);

    } catch(Exception ex) {
      Categories.ui().error("Exception in DetailsConfigPanel constructor.", ex);
    }
  }


  /**
   * Brings up a configuration panel which controls what appears
   * on a <code>DetailsPanel</code>.
   * @param owner the component on which the panel will be shown
   * @param type the type of detail panel with which this configuration will
   * be associated
   */
  public static void showConfigPanel(JComponent owner, DetailsPanel.Type type) {
    // The constructor is private, so this is the only way to get a panel; each call builds fresh
    // checkboxes seeded from the currently stored settings.
    DetailsConfigPanel configPanel = new DetailsConfigPanel(type);

    // Read after initialize has fixed the width at 250, so the dialog is sized from that width and
    // the measured height.
    Dimension dim = configPanel.getPreferredSize();
    ApelDlg dialog = new ApelDlg(configPanel);
    dialog.setModal(true);
    // Pads the panel size for the dialog, e.g. a 250-wide panel gives a 260-wide dialog and a
    // height 30 pixels above the panel's preferred height.
    dialog.setSize(dim.width + 10, dim.height + 30);
    dialog.centerInWindow(owner);
    dialog.setResizable(true);
    dialog.showApelDlg();
  }

  /**
   * Returns: the title of this panel.
   * @return the title
   */
  public String getTitle() {
    // Comes from the resource bundle key Detail.Title.Configure, loaded at class initialization.
    return CONFIGURE_TITLE;
  }

  /**
   * Initializes the panel.
   */
  private void initialize(DetailsPanel.Type type) {
    // Holds every checkbox plus the attribute-limit label and field, laid out by grid row.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEtchedBorder());
	// idx is the grid row; each add post-increments it, so boxes stack top to bottom in the order
	// listed, and only the first one gets a 10-pixel top inset.
	int idx = 0;
	// The switch has no default branch, so a type not listed here gets only the history checkbox
	// and the limit row.
	switch (type) {
		case CONCEPT:
		    // CONCEPT fills rows 0 to 13 with 14 boxes, so history lands on row 14, just above the
		    // limit row at 15.
		    panel.add(getCodeCbx(), getCbxGBC(idx++, 10, 0));
		    panel.add(getIdCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getNmspCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getVersionCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getStatusCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getSynsCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getConceptPropsCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getSupsCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getSubsCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getRolesCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getInvRolesCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getConceptAssocsCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getInvConceptAssocsCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getSubsetsCbx(), getCbxGBC(idx++, 0, 0));
		    break;
		case TERM:
		    // TERM fills rows 0 to 8, and history takes row 9.
		    panel.add(getCodeCbx(), getCbxGBC(idx++, 10, 0));
		    panel.add(getIdCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getNmspCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getVersionCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getStatusCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getInvSynsCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getTermPropsCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getTermAssocsCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getInvTermAssocsCbx(), getCbxGBC(idx++, 0, 0));
		    break;
		case NAMESPACE:
		    // NAMESPACE fills rows 0 to 7, and history takes row 8.
		    panel.add(getCodeCbx(), getCbxGBC(idx++, 10, 0));
		    panel.add(getIdCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getAuthCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getLicenseCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getNamespacePropsCbx(), getCbxGBC(idx++, 0, 0));
      	    panel.add(getVersionsCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getVersionRootsCbx(), getCbxGBC(idx++, 0, 0));
			panel.add(getVersionPropsCbx(), getCbxGBC(idx++, 0, 0));
			break;
		case AUTHORITY:
		    // AUTHORITY has no code box, so the ID box takes the first row and its 10-pixel top
		    // inset.
		    panel.add(getIdCbx(), getCbxGBC(idx++, 10, 0));
			panel.add(getAuthorityPropsCbx(), getCbxGBC(idx++, 0, 0));
			break;
		case SUBSET:
		    // SUBSET fills rows 0 to 5, and history takes row 6.
		    panel.add(getIdCbx(), getCbxGBC(idx++, 10, 0));
			panel.add(getDescCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getSubsetPropsCbx(), getCbxGBC(idx++, 0, 0));
			panel.add(getVersionsCbx(), getCbxGBC(idx++, 0, 0));
			panel.add(getVersionExprCbx(), getCbxGBC(idx++, 0, 0));
		    panel.add(getVersionPropsCbx(), getCbxGBC(idx++, 0, 0));			
			break;
    }

    // History is appended after whichever type list ran, on the next free row. Type lists must
    // stay at 14 boxes or fewer so this row stays above the limit row at 15.
    panel.add(getHistoryCbx(), getCbxGBC(idx++, 0, 0));

    // The limit row is pinned at row 15. For shorter lists the unused rows between hold no
    // components and take no height, so the label still sits right under the history box.
    panel.add(getAttrLimitLabel(), new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0,
                  GridBagConstraints.LINE_START,
                  GridBagConstraints.NONE,
                  new Insets(0,0,10,5), 0,0));

    // The field takes column 1 and fills it horizontally, while the label keeps its natural width
    // in column 0; the checkboxes above span both columns.
    panel.add(getAttrLimitText(), new GridBagConstraints(1, 15, 1, 1, 0.0, 0.0,
                  GridBagConstraints.LINE_START,
                  GridBagConstraints.HORIZONTAL,
                  new Insets(0,0,10,0), 0,0));

    this.add(panel, BorderLayout.CENTER);
    this.add(getBtmPanel(), BorderLayout.PAGE_END);

    // Measured after all children are added; the width is then forced to 250 for both minimum and
    // preferred size while the computed height is kept.
    Dimension dim = getPreferredSize();
    setMinimumSize(new Dimension(250, dim.height));
    setPreferredSize(new Dimension(250, dim.height));
  }

  /**
   * Gives column 0 spanning two columns, zero weight, left alignment and horizontal fill; y is the
   * row and top/bottom the vertical insets, e.g. getCbxGBC(0, 10, 0) puts a box on row 0 with 10
   * pixels above it.
   */
  private GridBagConstraints getCbxGBC(int y, int top, int bottom) {
      return new GridBagConstraints(0, y, 2, 1, 0.0, 0.0,
          GridBagConstraints.LINE_START,
          GridBagConstraints.HORIZONTAL,
          new Insets(top, 0, bottom, 0), 0,0);
  }
  
  /**
   * Holds OK then Cancel in a FlowLayout; built once, and each button's listener is attached only
   * when the button is first created.
   */
  protected JPanel getBtmPanel() {
    if(btmPanel == null) {
      btmPanel = new JPanel();
      btmPanel.setLayout(new FlowLayout());
      btmPanel.add(getOKButton());
      btmPanel.add(getCancelButton());
    }

    return btmPanel;
  }
  
  /**
   * Creates and seeds a box only when the passed one is null; otherwise it returns the existing
   * box untouched, so the user's current selection survives repeated getter calls. Callers must
   * assign the result back to their field for the caching to hold.
   */
  private JCheckBox generateCheckBox(JCheckBox check_box, String text, 
  									 DetailsConfigMgr.ShowProperty prop) {
  	if(check_box == null) {
    	check_box = new JCheckBox();
    	check_box.setText(text);
    	check_box.setSelected(DetailsConfigMgr.isShow(prop));
  	}
  	return check_box;
  }

  /**
   * Each getter below follows the same pattern: pass the cached field, store the returned box
   * back, and return it, pairing a label from AbstractTreeBuilder with one ShowProperty.
   */
  private JCheckBox getCodeCbx() {
	ckbCode = generateCheckBox(ckbCode, AbstractTreeBuilder.CODE, DetailsConfigMgr.ShowProperty.CODE_PROP);
	return ckbCode;
  }

  private JCheckBox getIdCbx() {
	ckbId = generateCheckBox(ckbId, AbstractTreeBuilder.ID, DetailsConfigMgr.ShowProperty.ID_PROP);
	return ckbId;
  }

  private JCheckBox getNmspCbx() {
	ckbNmsp = generateCheckBox(ckbNmsp, AbstractTreeBuilder.NAMESPACE, DetailsConfigMgr.ShowProperty.NAMESPACE_PROP);
	return ckbNmsp;
  }

  private JCheckBox getAuthCbx() {
	ckbAuth = generateCheckBox(ckbAuth, AbstractTreeBuilder.AUTHORITY, DetailsConfigMgr.ShowProperty.AUTHORITY_PROP);
	return ckbAuth;
  }

  private JCheckBox getLicenseCbx() {
	ckbLicense = generateCheckBox(ckbLicense, AbstractTreeBuilder.LICENSE, 
									DetailsConfigMgr.ShowProperty.LICENSE_PROP);
	return ckbLicense;
  }
  
  private JCheckBox getDescCbx() {
	ckbDesc = generateCheckBox(ckbDesc, AbstractTreeBuilder.DESCRIPTION, 
									DetailsConfigMgr.ShowProperty.DESCRIPTION_PROP);
	return ckbDesc;
  }

  private JCheckBox getVersionsCbx() {
	ckbVersions = generateCheckBox(ckbVersions, AbstractTreeBuilder.VERSIONS, 
									DetailsConfigMgr.ShowProperty.VERSIONS_PROP);
	return ckbVersions;
  }
  
  private JCheckBox getVersionCbx() {
	ckbVer = generateCheckBox(ckbVer, AbstractTreeBuilder.VERSION, DetailsConfigMgr.ShowProperty.VERSION_PROP);
	return ckbVer;
  }
  
  private JCheckBox getStatusCbx() {
	ckbStatus = generateCheckBox(ckbStatus, AbstractTreeBuilder.STATUS, DetailsConfigMgr.ShowProperty.STATUS_PROP);
	return ckbStatus;
  }
  
  private JCheckBox getSynsCbx() {
	ckbSyns = generateCheckBox(ckbSyns, AbstractTreeBuilder.SYNONYMS, DetailsConfigMgr.ShowProperty.SYNONYMS_PROP);
	return ckbSyns;
  }

  /**
   * Uses the same label text as getSynsCbx but a different property; the CONCEPT layout shows the
   * synonyms box and the TERM layout shows this one.
   */
  private JCheckBox getInvSynsCbx() {
	ckbInvSyns = generateCheckBox(ckbInvSyns, AbstractTreeBuilder.SYNONYMS, 
									DetailsConfigMgr.ShowProperty.INV_SYNONYMS_PROP);
	return ckbInvSyns;
  }

  private JCheckBox getConceptPropsCbx() {
	ckbConceptProps = generateCheckBox(ckbConceptProps, AbstractTreeBuilder.CONCEPT_PROPERTIES, 
									DetailsConfigMgr.ShowProperty.CONCEPT_PROPERTIES_PROP);
	return ckbConceptProps;
  }

  private JCheckBox getTermPropsCbx() {
	ckbTermProps = generateCheckBox(ckbTermProps, AbstractTreeBuilder.TERM_PROPERTIES, 
									DetailsConfigMgr.ShowProperty.TERM_PROPERTIES_PROP);
	return ckbTermProps;
  }

  private JCheckBox getVersionRootsCbx() {
	ckbVersionRoots = generateCheckBox(ckbVersionRoots, AbstractTreeBuilder.VERSION_ROOTS, 
									DetailsConfigMgr.ShowProperty.VERSION_ROOTS_PROP);
	return ckbVersionRoots;
  }
  
  private JCheckBox getNamespacePropsCbx() {
	ckbNamespaceProps = generateCheckBox(ckbNamespaceProps, AbstractTreeBuilder.NAMESPACE_PROPERTIES, 
									DetailsConfigMgr.ShowProperty.NAMESPACE_PROPERTIES_PROP);
	return ckbNamespaceProps;
  }

  private JCheckBox getVersionPropsCbx() {
	ckbVersionProps = generateCheckBox(ckbVersionProps, AbstractTreeBuilder.VERSION_PROPERTIES, 
									DetailsConfigMgr.ShowProperty.VERSION_PROPERTIES_PROP);
	return ckbVersionProps;
  }
  
  private JCheckBox getVersionExprCbx() {
	ckbVersionExpr = generateCheckBox(ckbVersionExpr, AbstractTreeBuilder.VERSION_EXPRESSION, 
									DetailsConfigMgr.ShowProperty.VERSION_EXPRESSION_PROP);
	return ckbVersionExpr;
  }

  private JCheckBox getAuthorityPropsCbx() {
	ckbAuthorityProps = generateCheckBox(ckbAuthorityProps, AbstractTreeBuilder.AUTHORITY_PROPERTIES, 
									DetailsConfigMgr.ShowProperty.AUTHORITY_PROPERTIES_PROP);
	return ckbAuthorityProps;
  }

  private JCheckBox getSubsetPropsCbx() {
	ckbSubsetProps = generateCheckBox(ckbSubsetProps, AbstractTreeBuilder.SUBSET_PROPERTIES, 
									DetailsConfigMgr.ShowProperty.SUBSET_PROPERTIES_PROP);
	return ckbSubsetProps;
  }

  private JCheckBox getSupsCbx() {
	ckbSuperCons = generateCheckBox(ckbSuperCons, AbstractTreeBuilder.SUPERCONCEPTS, 
									DetailsConfigMgr.ShowProperty.SUPS_PROP);
	return ckbSuperCons;
  }

  private JCheckBox getSubsCbx() {
	ckbSubCons = generateCheckBox(ckbSubCons, AbstractTreeBuilder.SUBCONCEPTS, 
									DetailsConfigMgr.ShowProperty.SUBS_PROP);
	return ckbSubCons;
  }

  private JCheckBox getRolesCbx() {
	ckbRoles = generateCheckBox(ckbRoles, AbstractTreeBuilder.ROLES, DetailsConfigMgr.ShowProperty.ROLES_PROP);
	return ckbRoles;
  }

  public JCheckBox getInvRolesCbx() {
	ckbInvRoles = generateCheckBox(ckbInvRoles, AbstractTreeBuilder.INVERSE_ROLES, 
									DetailsConfigMgr.ShowProperty.INV_ROLES_PROP);
	return ckbInvRoles;
  }

  private JCheckBox getConceptAssocsCbx() {
	ckbConceptAssocs = generateCheckBox(ckbConceptAssocs, AbstractTreeBuilder.CONCEPT_ASSOCIATIONS, 
									DetailsConfigMgr.ShowProperty.CONCEPT_ASSOCS_PROP);
	return ckbConceptAssocs;
  }

  private JCheckBox getInvConceptAssocsCbx() {
	ckbInvConceptAssocs = generateCheckBox(ckbInvConceptAssocs, AbstractTreeBuilder.INVERSE_CONCEPT_ASSOCIATIONS, 
									DetailsConfigMgr.ShowProperty.INV_CONCEPT_ASSOCS_PROP);
	return ckbInvConceptAssocs;
  }

  private JCheckBox getTermAssocsCbx() {
	ckbTermAssocs = generateCheckBox(ckbTermAssocs, AbstractTreeBuilder.TERM_ASSOCIATIONS, 
									DetailsConfigMgr.ShowProperty.TERM_ASSOCS_PROP);
	return ckbTermAssocs;
  }

  private JCheckBox getInvTermAssocsCbx() {
	ckbInvTermAssocs = generateCheckBox(ckbInvTermAssocs, AbstractTreeBuilder.INVERSE_TERM_ASSOCIATIONS, 
									DetailsConfigMgr.ShowProperty.INV_TERM_ASSOCS_PROP);
	return ckbInvTermAssocs;
  }

  private JCheckBox getSubsetsCbx() {
	ckbSubsets = generateCheckBox(ckbSubsets, AbstractTreeBuilder.SUBSETS, 
									DetailsConfigMgr.ShowProperty.SUBSETS_PROP);
	return ckbSubsets;
  }

  /**
   * Labelled with the HISTORY_TOOLTIP text and added for every type by initialize.
   */
  private JCheckBox getHistoryCbx() {
	ckbHistory = generateCheckBox(ckbHistory, AbstractTreeBuilder.HISTORY_TOOLTIP, 
									DetailsConfigMgr.ShowProperty.HISTORY_PROP);
	return ckbHistory;
  }

  private JLabel getAttrLimitLabel() {
    if(lbAttrLimit == null) {
      lbAttrLimit = new JLabel();
      // The trailing space keeps the label text apart from the field next to it.
      lbAttrLimit.setText(ATTRIBUTE_LIMIT + " ");
    }

    return lbAttrLimit;
  }

  private JTextField getAttrLimitText() {
    if(txtAttrLimit == null) {
      txtAttrLimit = new NumberOnlyTextField(4);
      // Shows the currently stored limit; concatenating with an empty string turns the number into
      // the field's text.
      txtAttrLimit.setText(DetailsConfigMgr.getAttributeLimit() + "");
    }

    return txtAttrLimit;
  }

  private JButton getOKButton() {
    if(bSubmit == null) {
      bSubmit = new JButton();
      bSubmit.setText(OK);
      bSubmit.setMargin(new Insets(1, 24, 1, 24));
      // panelComplete(0) runs after doSubmit no matter how it went, because doSubmit catches its
      // own exceptions and a rejected limit only shows a warning.
      bSubmit.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent e) {
            doSubmit(e);

			panelComplete(0); 
          }
        }
      );
    }

    return bSubmit;
  }

  private JButton getCancelButton() {
    if(bCancel == null) {
      bCancel = new JButton();
      bCancel.setText(CANCEL);
      bCancel.setMargin(new Insets(1, 14, 1, 14));
      bCancel.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent e) {
            // Nothing is stored, so checkbox edits are dropped; the next showConfigPanel call
            // builds a new panel seeded from the stored settings.
            panelComplete(1);
          }
        }
      );
    }

    return bCancel;
  }

  private void doSubmit(ActionEvent e) {
    // Values are written through this instance, while the initial checkbox states were read
    // through the static isShow.
    DetailsConfigMgr mgr = DetailsConfigMgr.getInstance();
    try {
      // The finally block restores the default cursor on every exit path, including the early
      // return from the catch.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));

      // Every property is stored, not just those laid out for the current type. Boxes not on
      // screen are created here from the stored value and left unchanged, so they write their
      // existing setting back.
      mgr.storeValue(DetailsConfigMgr.ShowProperty.ID_PROP, getIdCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.CODE_PROP, getCodeCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.LICENSE_PROP, getLicenseCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.NAMESPACE_PROP, getNmspCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.NAMESPACE_PROPERTIES_PROP, getNamespacePropsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.AUTHORITY_PROP, getAuthCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.AUTHORITY_PROPERTIES_PROP, getAuthorityPropsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.VERSION_PROP, getVersionCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.VERSIONS_PROP, getVersionsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.VERSION_ROOTS_PROP, getVersionRootsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.VERSION_PROPERTIES_PROP, getVersionPropsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.VERSION_EXPRESSION_PROP, getVersionExprCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.STATUS_PROP, getStatusCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.SYNONYMS_PROP, getSynsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.INV_SYNONYMS_PROP, getInvSynsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.CONCEPT_PROPERTIES_PROP, getConceptPropsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.TERM_PROPERTIES_PROP, getTermPropsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.SUPS_PROP, getSupsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.SUBS_PROP, getSubsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.ROLES_PROP, getRolesCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.INV_ROLES_PROP, getInvRolesCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.CONCEPT_ASSOCS_PROP, getConceptAssocsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.INV_CONCEPT_ASSOCS_PROP, getInvConceptAssocsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.TERM_ASSOCS_PROP, getTermAssocsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.INV_TERM_ASSOCS_PROP, getInvTermAssocsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.SUBSETS_PROP, getSubsetsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.SUBSET_PROPERTIES_PROP, getSubsetPropsCbx().isSelected());
      mgr.storeValue(DetailsConfigMgr.ShowProperty.DESCRIPTION_PROP, getDescCbx().isSelected());
	  mgr.storeValue(DetailsConfigMgr.ShowProperty.HISTORY_PROP, getHistoryCbx().isSelected());

      // Empty text is skipped silently and keeps the old limit. Non-empty text is stored as typed
      // only if it parses as an int; otherwise isValidLimit shows a warning and the old limit
      // stays.
      String attLimit = getAttrLimitText().getText();
      if(!attLimit.equals("") && isValidLimit(attLimit))
        mgr.storeValue(DetailsConfigMgr.ShowProperty.ATTRIBUTE_PROP, attLimit);

      // Fired only after all values are stored, so listeners see the new settings. If any
      // storeValue throws, control jumps to the catch and no event is fired.
      mgr.fireDetailConfigEvent(this);

    } catch(Exception ex) {
      Categories.ui().error("Exception while processing Submit in DetailsConfigPanel.", ex);
      return;

    } finally {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Checks only that the text parses with Integer.parseInt: "250" passes, while "12a" or text
   * beyond the int range throws NumberFormatException. That failure shows a warning dialog
   * parented on this panel and returns false.
   */
  private boolean isValidLimit(String attLimit) {
    try {
      Integer.parseInt(attLimit);
      return true;

    } catch(NumberFormatException ex) {
      ApelApp.showWarningMsg(ATTRIBUTE_ERROR, this);
      return false;
    }
  }
}
