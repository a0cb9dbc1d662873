/*
 * A Swing panel that builds a new association, or edits an existing one, between two concepts or
 * two terms, with its qualifiers, and writes it either to the knowledge base or to an attribute
 * updater. The chosen from and to items arrive through setAssociation, the two item combos or drag
 * and drop, and their item listeners record them in the from/to fields and fix the concept-or-term
 * kind. Picking a content namespace sets currentContentId and reloads the association type list,
 * and picking a type sets currentAssocType and the qualifier types. Apply checks these fields and
 * then adds or updates the association. The constructor registers with the module manager, and
 * panelComplete unregisters it; configure needs an open query and otherwise runs later from
 * connectionOpen.
 */
package com.eltelor.beans.dts.editors;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventListener;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldnd.ApelDND;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.AssociationTypeEntry;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.dnd.DtsDnd;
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
import com.eltelor.beans.dts.uielements.FilteredLabel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.common.DTSObject;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** 
 * It is possible to construct AssociationEditor panels with different
 * functions like add, modify, etc., and in embedded and popup modes.
 * See individual construtors for details.
 */
public class AssociationEditor extends DTSBasePanel implements KBTypeListener, DTSEditorModuleEventListener
{
	/**
	 * Labels and messages are looked up once, when the class loads, and are shared by every
	 * instance of the editor.
	 */
	private static String ASSN_TYPE = resourceBundle.getString("Common.AssociationType");

	private static String FROM_LABEL = resourceBundle.getString("Association.From");
	private static String TO_LABEL = resourceBundle.getString("Association.To");
	private static String TYPE_CONTENT = resourceBundle.getString("AssociationType.TypeContent");
	
	private static String NEW = resourceBundle.getString("Common.Button.New");
	private static String DELETE = resourceBundle.getString("Common.Button.Delete");
	private static String APPLY = resourceBundle.getString("Common.Button.Apply");
	private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
	private static String OK = resourceBundle.getString("Common.Button.OK");
	private static String RESTORE = resourceBundle.getString("Common.Button.Restore");
    private static String CLOSE = resourceBundle.getString("Common.Button.Close");

	private static String FILTER_BUTTON_TIP = resourceBundle.getString("Association.Tip.Filter");
	
	private static String ERROR_TITLE = resourceBundle.getString("Association.Title.Error");
	private static String FILTER_TITLE = resourceBundle.getString("Association.Title.Filter");
	
	private static String OPEN_ERROR = resourceBundle.getString("Association.Error.Load");
	private static String NO_TYPES_ERROR = resourceBundle.getString("Association.Error.NoTypes");
	private static String NO_NAMESPACE_ERROR = resourceBundle.getString("Common.Error.NoNamespace");
	private static String CONTENT_ERROR = resourceBundle.getString("AssociationType.Error.Namespaces");
	private static String LOAD_ERROR = resourceBundle.getString("AssociationType.Error.Load");
	private static String DROP_ERROR = resourceBundle.getString("Common.Error.Drop");
	private static String TERM_ERROR = resourceBundle.getString("Association.Error.Term");
	private static String CONCEPT_ERROR = resourceBundle.getString("Association.Error.Concept");
	private static String UPDATE_ERROR = resourceBundle.getString("Association.Error.Update");
	private static String NO_FROM_CONCEPT = resourceBundle.getString("Association.Error.NoFromConcept");
	private static String NO_TO_CONCEPT = resourceBundle.getString("Association.Error.NoToConcept");
	private static String NO_FROM_TERM = resourceBundle.getString("Association.Error.NoFromTerm");
	private static String NO_TO_TERM = resourceBundle.getString("Association.Error.NoToTerm");
	private static String DATA_CHANGED = resourceBundle.getString("AssociationType.Message.DataChanged");
	private static String CLOSING_TITLE = resourceBundle.getString("PropertyType.Title.Closing");

	/**
	 * Manager this panel registers with in the constructor and unregisters from in panelComplete;
	 * its local namespace events reach eventOccurred.
	 */
	private DTSEditorModuleMgr moduleMgr;
	/**
	 * Supplies the stored filter strings for concept and term association types that
	 * loadAssocTypes parses.
	 */
	private ApelConfig fApelConfig = BeanContext.getInstance().getApelConfig();
	private WriteManager fWriteMgr = WriteManager.getInstance();

	/**
	 * Cached by getCurrentLocalNamespace and read only by the error log in configure.
	 */
	private Namespace fCurrentLocalNamespace = null;
	
	/**
	 * Id of the namespace selected in the content combo, passed to the type queries and the filter
	 * parser. It stays 0 until a content is selected, and loadTypeContent then falls back to the
	 * current local namespace.
	 */
	private int currentContentId = 0;
	
	/**
	 * Set by the type combo listener. While it is null, Apply refuses to write and isModified
	 * reports no changes.
	 */
	private AssociationType currentAssocType = null;
	/**
	 * For each end, setFromItem and setToItem keep either the concept or the term field set, never
	 * both, and isConcept tells Apply and isModified which pair to read.
	 */
	private DTSConcept fromConcept;
	private DTSConcept toConcept;
	private Term fromTerm;
	private Term toTerm;
	
	/**
	 * Association being edited. It is set only through setAssociationType and is read by Restore,
	 * isModified, configure and the update writes.
	 */
	private QualifiedAssociation oldAssociation;
	
	/**
	 * Read when the buttons are built: it picks the OK or Apply label and decides whether a
	 * Restore button is added. Apply also reads it to decide whether to complete the panel.
	 */
	private boolean popUpMode = false;
	/**
	 * Kind of both ends, true for concepts. A change of kind makes setFromItem and setToItem
	 * reload the association types.
	 */
	private boolean isConcept = true;
	/**
	 * Set by setAssociation. It makes Apply update instead of add, and makes isModified compare
	 * against oldAssociation.
	 */
	private boolean isModify = false;
	
	private JPanel assocBtmPanel;
	private JButton bAssocApply;
	private JButton bAssocRestore;
    private JButton bAssocClose;

	private JPanel assocInnerPanel;
	private JLabel lblAssocFromItem;
	private JComboBox cboAssocFromItem;
	private JLabel lblAssocToItem;
	private JComboBox cboAssocToItem;
	private JLabel lblAssocType;
	private JComboBox cboAssocType;
	private JLabel lblAssocContent;
	/**
	 * Holds NamespaceEntry items for the writable namespaces, built by loadTypeContent.
	 */
	private JComboBox<Object> cboAssocContent;
	/**
	 * Shows whether the type list came from the stored filter or from every type in the content.
	 */
	private FilteredLabel lblFiltered = null;
	private JButton btnAssocEdConfig;
	
	private QualifierEditor qualEditor;
	private AttributeUpdater updater;

  
	Font myPlainFont = new Font("Dialog", Font.PLAIN, 12);
	Font myBoldFont = new Font("Dialog", Font.BOLD, 12);

	Insets myButtonInsets1 = new Insets(1, 20, 1, 20);
	Insets myButtonInsets2 = new Insets(1, 14, 1, 14);
	Insets myButtonInsets3 = new Insets(1, 8, 1, 4);
	Insets myButtonInsets4 = new Insets(2, 8, 2, 8);

	Insets gbInsetL1 = new Insets(0, 6, 0, 0);
	Insets gbInsetL2 = new Insets(2, 4, 0, 2);
	Insets gbInsetR1 = new Insets(4, 2, 2, 4);
	Insets gbInsetR2 = new Insets(2, 2, 2, 4);
	Insets gbInsetR3 = new Insets(2, 2, 4, 4);
	Insets gbInsetB1 = new Insets(2, 4, 4, 4);
	
	
	/** 
	 * Construct an associationEditor for a connection. Note: This is used for instance editor. An <i>updater</i>
	 * object is required for updating attributes stored in an instance editor's attribute table. 
	 * @param mgr DTSEditorModuleMgr
	 * @param isConcept true for concept, false for term
	 * @param updater AttributeUpdater
	 */
    public AssociationEditor(DTSEditorModuleMgr mgr, boolean isConcept, AttributeUpdater updater)
    {
    	// Popup mode with a Close button; the updater takes the association instead of a knowledge
    	// base write.
    	this(mgr, true, true, isConcept, updater);
    }

	
	/** 
	 * Construct an associationEditor for a connection. Note: This is used for Concept/Term editor.
	 * @param mgr DTSEditorModuleMgr
	 * @param floating true to create floating mode, false for embedded mode
	 * @param isConcept true for concept, false for term
	 */
    public AssociationEditor(DTSEditorModuleMgr mgr, boolean floating, boolean isConcept)
    {
    	// No popup mode and no updater, so Apply writes straight to the knowledge base.
    	this(mgr, floating, false, isConcept, null);
    }
    
    
	/** 
	 * Construct an associationEditor for a connection. Note: This is used for Concept/Term editor and
	 * when it is used for instance editor.
	 * @param mgr DTSEditorModuleMgr
	 * @param floatingMode true to create floating mode, false for embedded mode
	 * @param boolPopUpMode true to display in popup mode, false in non-popup mode
	 * @param isConcept true for concept, false for term
	 * @param updater AttributeUpdater; null if updater is not required
	 */
    public AssociationEditor(DTSEditorModuleMgr mgr, boolean floatingMode, boolean boolPopUpMode, 
    		boolean isConcept, AttributeUpdater updater)
    {
		moduleMgr = mgr;
		
		popUpMode = boolPopUpMode;
		this.isConcept = isConcept;
		this.updater = updater;
		
		isModify = false;

		try 
		{
			// The qualifier editor must exist before initialize lays it out and before
			// loadAssocTypes, which uses the qualEditor field directly.
			getQualifierPanel();
			initialize(floatingMode);

			// Registration comes before configure, and configure runs only when the query is
			// already open; otherwise connectionOpen calls it later.
			mgr.registerModuleEventListener(this);
            if (DTSAppManager.getDtsQuery().isOpen()) 
            {
            	configure();
            }
		}
		catch (Exception ex)	
		{
			// Any failure while building or configuring is reported here instead of thrown, so the
			// constructor still returns a panel, possibly partly set up.
			BeanContext.handleException(OPEN_ERROR, ex);
		}
	}
      

	/**
	 * Loads an existing association for editing. When inverse is false, the from combo is locked
	 * and the to combo stays editable; when it is true, the reverse holds. Modify mode is switched
	 * on and the Restore button is shown.
	 */
	public void setAssociation(QualifiedAssociation assn, boolean inverse)
	{
		setAssociationType(assn);
		setFromItemCbo(assn.getFromItem(), inverse);
		setToItemCbo(assn.getToItem(), !inverse);
		
		setIsModify(true);
		
		getRestoreButton().setVisible(true);
		getRestoreButton().setEnabled(true);
	}
	

	/**
	 * @param fromItem
	 * @param cboEditableFlag
	 */
	public void setFromItemCbo(DTSObject fromItem, boolean cboEditableFlag)
	{
		// Removing before adding keeps the item in the list once, at the end. Selecting it fires
		// cboAssocFromItem_itemStateChanged, which records the item through setFromItem.
		getAssocFromItemCbo().removeItem(fromItem);
		getAssocFromItemCbo().addItem(fromItem);
		getAssocFromItemCbo().setSelectedItem(fromItem);
		// The enabled flag also decides whether drops are taken on this combo and whether
		// isModified counts this end in add mode.
		getAssocFromItemCbo().setEnabled(cboEditableFlag);
	}
	

	/**
	 * @param toItem
	 * @param cboEditableFlag
	 */
	public void setToItemCbo(DTSObject toItem, boolean cboEditableFlag)
	{
		getAssocToItemCbo().removeItem(toItem);
		getAssocToItemCbo().addItem(toItem);
		getAssocToItemCbo().setSelectedItem(toItem);
		getAssocToItemCbo().setEnabled(cboEditableFlag);
	}
	

	/**
	 * Records the from end and keeps the to end of the same kind. For example, choosing a term
	 * while the to combo holds a concept empties the to combo, nulls both to fields, sets
	 * isConcept false and reloads the term association types. Items that are neither a concept nor
	 * a term change nothing. The result is true in every case.
	 */
	private boolean setFromItem(DTSObject fromItem)
	{
		DTSConcept concept = null;
		Term term = null;
		
		if (fromItem instanceof DTSConcept)	{
			concept = (DTSConcept)fromItem;
		}
		else if (fromItem instanceof Term)   {
			term = (Term)fromItem;
		}
		
		// Saved so a switch between concept and term can be detected once the new end has been
		// set.
		boolean wasConcept = isConcept;
		if (concept != null)	{
			fromConcept = concept;
			fromTerm = null;
			isConcept = true;
			getQualifierPanel().setQualifiesType(fromConcept, QualifierEditor.Type.ASSOCIATION_TYPE);
			

			// Clear the to item if it is a term
			DTSObject toItem = (DTSObject)getAssocToItemCbo().getSelectedItem();
			if (toItem instanceof Term) {
				getAssocToItemCbo().removeAllItems();
				toTerm = null;
				toConcept = null;
			}
		}
		if (term != null)	{
			fromTerm = term;
			fromConcept = null;
			isConcept = false;
			getQualifierPanel().setQualifiesType(fromTerm, QualifierEditor.Type.ASSOCIATION_TYPE);

			// Clear the to item if it is not a term
			DTSObject toItem = (DTSObject)getAssocToItemCbo().getSelectedItem();
			if (!(toItem instanceof Term)) {
				getAssocToItemCbo().removeAllItems();
				toTerm = null;
				toConcept = null;
			}
		}
		// A change of kind needs the association types of the new kind.
		if (wasConcept != isConcept) {
			loadAssocTypes();
		}

		return true;
	}
	
	/**
	 * Records the to end. An item of the other kind is refused while a from end is set: for
	 * example, with a from concept, a dropped term shows CONCEPT_ERROR and is removed from the
	 * combo. With no from end, the to item decides the kind.
	 */
	private void setToItem(DTSObject toItem)
	{
		DTSConcept concept = null;
		Term term = null;
		
		if (toItem instanceof DTSConcept)	{
			concept = (DTSConcept)toItem;
		}
		else if (toItem instanceof Term)   {
			term = (Term)toItem;
		}
		
		boolean wasConcept = isConcept;
		if (concept != null)	{
			if (isConcept == false && fromTerm != null) {
				showErrorMessage(TERM_ERROR);
				// Removing the selected entry can select another entry left in the combo, which
				// fires the listener and calls this method again with that entry.
				getAssocToItemCbo().removeItem(getAssocToItemCbo().getSelectedItem());
			} else {
				toConcept = concept;
				toTerm = null;
				isConcept = true;
				getQualifierPanel().setQualifiesType(toConcept, QualifierEditor.Type.ASSOCIATION_TYPE);
			}
		}
		else if (term != null)	{
			if (isConcept == true && fromConcept != null) {
				showErrorMessage(CONCEPT_ERROR);
				getAssocToItemCbo().removeItem(getAssocToItemCbo().getSelectedItem());
			} else {
				toTerm = term;
				toConcept = null;
				isConcept = false;
				getQualifierPanel().setQualifiesType(toTerm, QualifierEditor.Type.ASSOCIATION_TYPE);
			}
		}
		if (wasConcept != isConcept) {
			loadAssocTypes();
		}
	}

	/**
	 * Keeps the association for Restore, isModified and the update writes, then selects its type
	 * and loads its fetched qualifiers.
	 */
	private void setAssociationType(QualifiedAssociation assocToModify)
	{
		// Needed for restore
		oldAssociation = assocToModify;

		setAssocType(assocToModify.getAssociationType());
		getQualifierPanel().setQualifiers(assocToModify.getFetchedQualifiers());
	}
	
    /**
     * Lays out five grid rows: from item, type button with type combo and filter label, content,
     * to item, and the qualifier panel, which takes all extra height. The button panel goes below
     * them. Both item combos are made drag sources and drop targets, handled by this panel.
     */
    private void initialize(boolean isFloating) throws Exception
    {
        // Create components
        assocInnerPanel = new JPanel();
        lblAssocFromItem = new JLabel(createPrompt(FROM_LABEL));
        lblAssocToItem = new JLabel(createPrompt(TO_LABEL));
        lblAssocType = new JLabel(createPrompt(ASSN_TYPE));
        lblAssocContent = new JLabel(createPrompt(TYPE_CONTENT));

		lblAssocFromItem.setFont(myBoldFont);
		lblAssocToItem.setFont(myBoldFont);
		lblAssocType.setFont(myBoldFont);
		lblAssocContent.setFont(myBoldFont);

        // Layout components
        this.setLayout( new BorderLayout() );
        // Setup inner JPanel
        this.add( assocInnerPanel, BorderLayout.CENTER );
        assocInnerPanel.setLayout( new GridBagLayout() );
        assocInnerPanel.setBorder(BorderFactory.createEtchedBorder());

        // Layout button panel
        this.add( getAssocBtmPanel(isFloating), BorderLayout.PAGE_END );

		
        // Layout panel
        assocInnerPanel.add( lblAssocFromItem, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, java.awt.GridBagConstraints.LINE_END, java.awt.GridBagConstraints.NONE, gbInsetL1, 4, 4) );
        assocInnerPanel.add( getAssocFromItemCbo(), new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
				, java.awt.GridBagConstraints.LINE_START, java.awt.GridBagConstraints.HORIZONTAL, gbInsetR1, 0, 0) );

        // The type label is a button; clicking it opens the filter configuration through
        // actionPerformed_btnAssocEdConfig.
        assocInnerPanel.add( getAssocEdConfigBtn(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(1, 4, 1, 4), 4, 4) );
        assocInnerPanel.add( getAssocTypeCbo(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				, java.awt.GridBagConstraints.LINE_START, java.awt.GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0) );
        assocInnerPanel.add( getFilteredLabel(), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(4, 2, 2, 4), 0, 0) );
		
        assocInnerPanel.add( lblAssocContent, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				, java.awt.GridBagConstraints.LINE_END, java.awt.GridBagConstraints.NONE, gbInsetL1, 4, 4) );
        assocInnerPanel.add( getAssocContentCbo(), new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
				, java.awt.GridBagConstraints.LINE_START, java.awt.GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0) );

        assocInnerPanel.add(lblAssocToItem, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			, java.awt.GridBagConstraints.LINE_END, java.awt.GridBagConstraints.NONE, gbInsetL1, 4, 4) );
        assocInnerPanel.add(getAssocToItemCbo(), new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
			, java.awt.GridBagConstraints.LINE_START, java.awt.GridBagConstraints.HORIZONTAL, gbInsetR3, 0, 0) );
	    
	    assocInnerPanel.add(getQualifierPanel(),   new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0
			, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(12, 4, 4, 4), 0, 0) );
        
        

        // Set component size
        setPreferredSize(new Dimension(500, getPreferredSize().height));
        
        setDefaultButton(getApplyButton());

		registerDropComponent(getAssocFromItemCbo(), this);
		registerDragComponent(getAssocFromItemCbo(), this, this);
		registerDropComponent(getAssocToItemCbo(), this);
		registerDragComponent(getAssocToItemCbo(), this, this);
    }

	private void showErrorMessage(String msg)
	{
		showErrorMessage(msg, ERROR_TITLE);
	}
	
	private void showErrorMessage(String msg, String title)
	{
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
	}
	
    /**
     * Each getter below creates its component on the first call and returns the same one after
     * that.
     */
    private JButton getAssocEdConfigBtn()
    {
        if (btnAssocEdConfig == null)
        {
			btnAssocEdConfig = new JButton(ASSN_TYPE + ":");
			btnAssocEdConfig.setFont(myBoldFont);
			btnAssocEdConfig.setMargin(new Insets(1, 8, 1, 4));			
			btnAssocEdConfig.setHorizontalAlignment(JButton.RIGHT);
			btnAssocEdConfig.setToolTipText(FILTER_BUTTON_TIP);
			btnAssocEdConfig.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPerformed_btnAssocEdConfig(e);
				}
			});
        }
        return btnAssocEdConfig;
    }
	
    private QualifierEditor getQualifierPanel()
    {
    	if (qualEditor == null)
        {
    		qualEditor = new QualifierEditor();
        }

        return qualEditor;
    }
	
    /**
     * Built only once, so popUpMode and isFloating count only on the first call. Restore is added
     * only in popup mode and stays hidden until setAssociation shows it.
     */
    private JPanel getAssocBtmPanel(boolean isFloating)
    {
        if (assocBtmPanel == null)
        {	
        	assocBtmPanel = new JPanel();
			assocBtmPanel.setLayout(new FlowLayout());

        	assocBtmPanel.add(getApplyButton());
        	if (popUpMode)
        	{
        		assocBtmPanel.add(getRestoreButton());
                getRestoreButton().setVisible(false);
        	}
        	if (isFloating) {
        		assocBtmPanel.add(getCloseButton());
        	}
        }
        return assocBtmPanel;
    }
	
    private JButton getApplyButton()
    {
        if (bAssocApply == null)
        {
			// Apply starts disabled; configure enables it once the query is open.
			bAssocApply = new JButton( popUpMode ? OK : APPLY );
			bAssocApply.setMargin(new Insets(1, 16, 1, 16));
			
			bAssocApply.setEnabled(false);
            bAssocApply.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bAssocApply(e);
                }
            });
        }
        return bAssocApply;
    }
	
    /**
     * Created even when it is not added to the button panel, because clear and configure enable
     * and disable it in every mode.
     */
    private JButton getRestoreButton()
    {
        if (bAssocRestore == null)
        {
			bAssocRestore = new JButton(RESTORE);
			bAssocRestore.setMargin(new Insets(1, 16, 1, 16));

            bAssocRestore.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	// Set things back to original: the ends first, since an end of the other kind
                	// (a term for a concept) reloads the type list and clears the qualifiers
                	setFromItemCbo(oldAssociation.getFromItem(), getAssocFromItemCbo().isEnabled());
                	setToItemCbo(oldAssociation.getToItem(), getAssocToItemCbo().isEnabled());
                	
                	setAssociationType(oldAssociation);
                }
            });
        }
        return bAssocRestore;
    }

    /**
     * Starts disabled; configure and clear both enable it.
     */
    public JButton getCloseButton()
    {
        if (bAssocClose == null)
        {
			bAssocClose = new JButton(CLOSE);
			bAssocClose.setMargin(myButtonInsets2);
			bAssocClose.setEnabled(false);
            bAssocClose.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bAssocClose(e);
                }
            });
        }
        return bAssocClose;
    }
	
    /**
     * Item events from this combo, including those fired by removeItem, addItem and
     * setSelectedItem, go to cboAssocFromItem_itemStateChanged.
     */
    private JComboBox getAssocFromItemCbo()
	{
		if (cboAssocFromItem == null)
		{
			cboAssocFromItem = new JComboBox();
			cboAssocFromItem.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					cboAssocFromItem_itemStateChanged(e);
				}
			});
		}
		return cboAssocFromItem;
	}
	
    private JComboBox getAssocToItemCbo()
	{
		if (cboAssocToItem == null)
		{
			cboAssocToItem = new JComboBox();
			cboAssocToItem.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					cboAssocToItem_itemStateChanged(e);
				}
			});
		}
		return cboAssocToItem;
	}
	
    private JComboBox getAssocTypeCbo()
	{
		if (cboAssocType == null)
		{
			cboAssocType = new JComboBox();
			cboAssocType.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					cboAssocType_itemStateChanged(e);
				}
			});
		}
		return cboAssocType;
	}
	
    private FilteredLabel getFilteredLabel()
	{
		if (lblFiltered == null)
		{
			lblFiltered = new FilteredLabel();
		}
		return lblFiltered;
	}
	
    private JComboBox<Object> getAssocContentCbo()
	{
		if (cboAssocContent == null)
		{
			cboAssocContent = new JComboBox<>();
			cboAssocContent.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					cboAssocContent_itemStateChanged(e);
				}
			});
		}
		return cboAssocContent;
	}
	
	/**
	 * Fills the panel from the open query. The current type selection is saved first, because
	 * reloading the types replaces it. loadTypeContent selects a content, whose listener sets
	 * currentContentId and loads the types; loadAssocTypes then runs again. The type of the edited
	 * association is selected, and the saved selection, if any, wins last. Apply and Close are
	 * enabled, and Restore too in modify mode.
	 */
	void configure()
	{
        try 
        {
            if (DTSAppManager.getDtsQuery().isOpen())
            {
				Object selAssnType = getAssocTypeCbo().getSelectedItem();

				// Gives the qualifier panel an object of the current kind, concept or term, before
				// any item has been chosen.
				getQualifierPanel().setQualifiesType(getDummyAssocObject(), QualifierEditor.Type.ASSOCIATION_TYPE);
       			loadTypeContent();
       			
       			// Load the assoc types for the selected content
				loadAssocTypes();
       			if (oldAssociation != null)	{
       				setAssocType(oldAssociation.getAssociationType());
       			}
       			if (selAssnType != null)   {
       				getAssocTypeCbo().setSelectedItem(selAssnType);
       			}
				getApplyButton().setEnabled(true);
				if (isModify) {
					getRestoreButton().setEnabled(true);
				}
				
				getCloseButton().setEnabled(true);
            }
        }
        catch (Exception ex)	{
        	// Failures are logged with the local namespace and query state, then shown as
        	// OPEN_ERROR.
        	Categories.uiController().error("Exception configuring Association Editor: fCurrentLocalNamespace = " 
        			+ (fCurrentLocalNamespace == null ? null : fCurrentLocalNamespace.getName())
        	+ " fQueryMgr = " + DTSAppManager.getDtsQuery().isOpen(), ex);
            showErrorMessage(OPEN_ERROR);
        }
	}

	/*
	 * Need a dummy concept and term in order to get the association types
	 */
	private DTSObject getDummyAssocObject()
	{
		if (isConcept)
		{
			return new DTSConcept("*concept*", 0);
		}
		return new Term("*testTerm*", 0);
	}
		
    /**
     * Used when the connection closes and before a reload. It empties both ends, the type list and
     * the qualifiers, and disables Apply and Restore; Close stays enabled.
     */
    private void clear()
    {
    	clearValues();

		// Clear the association type combo box
		clearAssocTypes();
		
		// Clear the qualifier panel
		getQualifierPanel().clear();

		// Clear the buttons
		getApplyButton().setEnabled(false);

		getRestoreButton().setEnabled(false);

		getCloseButton().setEnabled(true);
    }
    
    /**
     * The item listeners ignore the emptied combos, because their selected index becomes -1.
     */
    private void clearValues()
    {
		getAssocFromItemCbo().removeAllItems();
		getAssocToItemCbo().removeAllItems();
		fromConcept = null;
		toConcept = null;
		fromTerm = null;
		toTerm = null;
	}

	private void clearAssocTypes()
	{
		getAssocTypeCbo().removeAllItems();
	}

    /**
     * Refreshes the cached local namespace as it returns it.
     */
    Namespace getCurrentLocalNamespace()
    {
    	return fCurrentLocalNamespace = NamespaceManager.getCurrentLocalNamespace();
    }

    /**
     * Lists the namespaces that are writable and write-permissible, sorted, in the content combo.
     * It picks currentContentId if it is positive and listed; otherwise the current local
     * namespace if that is writable; otherwise the first entry. For example, with currentContentId
     * 0 and a writable local namespace of id 7 in the list, entry 7 is selected; if 7 is not
     * listed, the first entry is selected.
     */
    private void loadTypeContent()
    {
		Object selObj = null;
		int selId = currentContentId;
			
		DefaultComboBoxModel model = null;
		
		try
		{
			if (selId <= 0)
			{   
			    // take the current local namespace if it is writable
			    Namespace cln = NamespaceManager.getCurrentLocalNamespace();
			    if (cln != null && cln.isWritable()
			            && NamespaceManager.isWritePermissibleNamespace(cln))
			    {
			        selId = cln.getId();
			    }
			}
			
			
			Namespace[] spaces = NamespaceManager.getInstance().getNamespaces();
			List<NamespaceEntry> nsentries = new ArrayList<NamespaceEntry>();
			for(int i = 0; i < spaces.length; i++) 
			{
				if (spaces[i].isWritable() && NamespaceManager.isWritePermissibleNamespace(spaces[i]))
				{
					NamespaceEntry entry = new NamespaceEntry(spaces[i]);
					nsentries.add(entry);
					if (entry.getNamespace().getId() == selId)   {
						selObj = entry;
					}
				}
			}
			Collections.sort(nsentries);
			model = new javax.swing.DefaultComboBoxModel(nsentries.toArray());
			cboAssocContent.setModel(model);
			// The new model selects its first entry by itself. Clearing the selection makes the
			// later setSelectedItem fire a SELECTED event even when the first entry is chosen, so
			// the types get loaded.
			cboAssocContent.setSelectedIndex(-1);

			if (nsentries.size() == 0) {
				// With no writable content, the error and the cancel are posted to the event
				// queue, so they run after the current constructor or handler returns.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						showErrorMessage(NO_NAMESPACE_ERROR);
						onCancel();
					}
				});
			}
			else {
				if (selObj == null) {
					selObj = model.getElementAt(0);
				}		
				cboAssocContent.setSelectedItem(selObj);
			}

		} 
		catch (DTSException ex) {
            ex.printStackTrace();
            
			BeanContext.handleException(CONTENT_ERROR, ex);
		}
    }
    
    /**
     * Reloads the association types for the current kind and content, but only while the query is
     * open. Types parsed from the stored filter are listed first. If none result, every concept or
     * term type of currentContentId is listed instead, and the label is marked unfiltered.
     */
    private void loadAssocTypes() {
	    if (DTSAppManager.getDtsQuery().isOpen()) {
	        try {
				// Emptying the type combo fires its listener, which sets currentAssocType to null.
				// Adding the first entry to the empty combo selects it, so the first sorted type
				// becomes current unless a caller selects another.
				qualEditor.clearQualifiers();
				getAssocTypeCbo().removeAllItems();		        

		        boolean filtered = true;
		        
		        AssociationType[] filteredAssocTypes = new AssociationType[0];
		        if (isConcept)   {
		            String conAssocTypesStr = fApelConfig.getProperty("assocEdCfgConAssocTypes");
		            filteredAssocTypes = Converters.parseAssociationTypes(conAssocTypesStr, ItemsConnected.CONCEPTS, currentContentId);
		        } else {
		            String termAssocTypesStr = fApelConfig.getProperty("assocEdCfgTermAssocTypes");
		            filteredAssocTypes = Converters.parseAssociationTypes(termAssocTypesStr, ItemsConnected.TERMS, currentContentId);    
		        }
		        
		        if (filteredAssocTypes.length > 0)   {
	                Sorter.sort(filteredAssocTypes);
	                for (int i = 0; i < filteredAssocTypes.length; i++)    {
	                    AssociationType filteredAssocType = filteredAssocTypes[i];
	                    AssociationTypeEntry entry = new AssociationTypeEntry(filteredAssocType);
	                    getAssocTypeCbo().addItem(entry);
	                }   
		        }
		        
		        // if there are no filtered association types, create an
		        // entry for each association type in the selected content
		        if(getAssocTypeCbo().getItemCount() == 0) {
		            filtered = false;

		            AssociationType[] localNsAssocTypes = new AssociationType[0];
		            
		            if (isConcept) {
		                localNsAssocTypes = DTSAppManager.getDtsQuery().getAssociationQuery().
		                	getConceptAssociationTypes(currentContentId);
		            } else {
		                localNsAssocTypes = DTSAppManager.getDtsQuery().getAssociationQuery().
		                	getTermAssociationTypes(currentContentId);
		            }
		            
		            Sorter.sort(localNsAssocTypes);
		            
	                for (int i = 0; i < localNsAssocTypes.length; i++)    {
	                    AssociationType localNsAssocType = localNsAssocTypes[i];
	                    AssociationTypeEntry entry = new AssociationTypeEntry(localNsAssocType);
                    	getAssocTypeCbo().addItem(entry);
	                }
		        }

	        
		        lblFiltered.setFiltered(filtered);
		    }
	        catch (DTSException ex) {
	        	BeanContext.handleException(LOAD_ERROR, ex);
			}
  	    }
    }
    
    

    // ========================== DnD Methods ===========================
    
    // Source methods
	public void dragGestureRecognized(DragGestureEvent dge) 
	{
		JComboBox source = (JComboBox)dge.getComponent();
		Object dragItem = source.getSelectedItem();

		if (dragItem instanceof String)   {
		    String dragStr = (String)dragItem;
		    ApelDND.initiateDrag(source, dge, dragStr);
		} else if (dragItem instanceof DTSConcept)   {
			ConceptTransferable ct = new ConceptTransferable((DTSConcept)dragItem);
			ApelDND.initiateDrag(source, dge, ct);
		}
		else if (dragItem instanceof Term)   {
			TermTransferable tt = new TermTransferable((Term)dragItem);
			ApelDND.initiateDrag(source, dge, tt);
		}
		else  {
		    Categories.dataClient().error("Error in PropertyEditor.dragGestureRecognized()");
		}
	}
 
 
    // Target methods
	
	private boolean isDragAcceptable(DropTargetDragEvent dtde)
	{

		// Accepts a concept flavor that passes PropertyEditor's concept check, or a term flavor
		// that passes its term check; && binds tighter than ||.
		if (dtde.isDataFlavorSupported(DTSDataFlavor.conceptFlavor) &&
			PropertyEditor.isValidDropConcept(dtde)
			|| 
			dtde.isDataFlavorSupported(DTSDataFlavor.termFlavor) &&
			PropertyEditor.isValidDropTerm(dtde))   {
	        return true;
		}

        Categories.ui().debug("Drag is not acceptable for event " + dtde);
		return false;
	}
    
    /**
     * Result of the last dragEnter on either combo, read by drop to refuse a drag that was
     * rejected on entry.
     */
    boolean dragAcceptable = true;
	
    /**
     * Rejected drags are remembered as not acceptable. Accepted ones highlight the target combo in
     * yellow until dragExit or drop resets it to white.
     */
    public void dragEnter(DropTargetDragEvent dtde) 
    {
		dragAcceptable = true;
		if (!isDragAcceptable(dtde)) {
			dtde.rejectDrag();
			dragAcceptable = false;
			return;
		}

        Categories.ui().debug("Drag for event " + dtde + " dragAcceptable=" + dragAcceptable);
        
		if (dtde.getDropTargetContext().getComponent().equals(getAssocFromItemCbo()))	{
			getAssocFromItemCbo().setBackground(Color.yellow);
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
		else if (dtde.getDropTargetContext().getComponent().equals(getAssocToItemCbo())) {
			getAssocToItemCbo().setBackground(Color.yellow);
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
    }
    
    public void dragExit(DropTargetEvent dte) 
    {
		if (dte.getDropTargetContext().getComponent().equals(getAssocFromItemCbo())) {
			getAssocFromItemCbo().setBackground(Color.white);
		}
		else if (dte.getDropTargetContext().getComponent().equals(getAssocToItemCbo())) {
			getAssocToItemCbo().setBackground(Color.white);
		}
    }
    
    /**
     * A drop on a disabled combo is ignored, so locked ends keep their item. Otherwise the dropped
     * concept or term goes through setFromItemCbo or setToItemCbo, whose listener checks the kind.
     * Any failure is reported as DROP_ERROR.
     */
    public void drop(DropTargetDropEvent dtde) 
    {
		if (!dragAcceptable) {
			dtde.rejectDrop();
			dtde.dropComplete(false);
			return;
		}
	
		try {
			if (dtde.getDropTargetContext().getComponent().equals(getAssocFromItemCbo()))	{
				getAssocFromItemCbo().setBackground(Color.white);

	            if (!getAssocFromItemCbo().isEnabled()) return;
				
				setFromItemCbo(DtsDnd.getConceptTermFromTransferable(dtde.getTransferable()), true);  // Allow for change
				
	        }
			else if (dtde.getDropTargetContext().getComponent().equals(getAssocToItemCbo())) {
				getAssocToItemCbo().setBackground(Color.white);

	            if (!getAssocToItemCbo().isEnabled()) return;
	            
				setToItemCbo(DtsDnd.getConceptTermFromTransferable(dtde.getTransferable()), true); // Allow for change
			}
			else {
				return;
			}
		}
		catch (Exception ex) {
			BeanContext.handleException(DROP_ERROR, ex);
		}
    }

	/**
	 * Linear search by namespace id. For entries with ids 3 and 7, id 7 selects index 1. If no
	 * entry matches, selIdx ends at the item count and the selection is left unchanged. A new
	 * selection fires the content listener, which reloads the types.
	 */
	private void selectContent(int id)
	{
		//Set the Associationtype content id
		int selIdx = 0;
		for (selIdx = 0; selIdx < cboAssocContent.getItemCount(); selIdx++)  {
			Object entry = cboAssocContent.getItemAt(selIdx);
			
			if (((NamespaceEntry)entry).getNamespace().getId() == id) {
				break;
			}
		}
	    if (selIdx < cboAssocContent.getItemCount())   {
	        cboAssocContent.setSelectedIndex(selIdx);
		}
	}
    
	/**
	 * Selects the content of the given type first, so the type list holds that content's types,
	 * then selects the entry whose type is equal. If no entry matches, the selection is cleared
	 * and currentAssocType becomes null. A null type is ignored.
	 */
	protected void setAssocType(AssociationType assocType)
	{
		if (assocType == null)   {
			return;
		}
		
		selectContent(assocType.getContentId());
		
		// Set the Association Type
		AssociationTypeEntry selEntry = null;
		for (int i = 0; i < getAssocTypeCbo().getItemCount(); ++i)  {
			AssociationTypeEntry entry = (AssociationTypeEntry)getAssocTypeCbo().getItemAt(i);
			if (entry.getAssociationType().equals(assocType))  {
				selEntry = entry;
				break;
			}
		}
		getAssocTypeCbo().setSelectedItem(selEntry);
	}


	/**
	 * The buttons already exist after the constructor, so this changes only whether Apply
	 * completes the panel.
	 */
	public void setPopUpMode(boolean newPopUpMode)
	{
		popUpMode = newPopUpMode;
	}

	private void setIsModify(boolean boolIsModify)
	{
		isModify = boolIsModify;
	}
    

    // ======================== KBTypeListener Methods =========================
    
	protected void addListeners()
	{
		// Subscribes to association type changes so kbtypeActionOccurred can reload the list;
		// removeListeners undoes it.
		DTSAppManager.getDtsQuery().getAssociationQuery().addKBTypeListener(this);
	}

	protected void removeListeners()
	{
		DTSAppManager.getDtsQuery().getAssociationQuery().removeKBTypeListener(this);
	}

	/**
	 * Fills the panel when a connection opens and empties it when the connection closes.
	 */
	public void connectionOpen(DtsConnectionEvent event) {
		configure();
	}
	
	public void connectionClose(DtsConnectionEvent event) {
		clear();
	}
	
    public void kbtypeActionOccurred(KBTypeEvent event)
    {
        // Only event types NEW, DELETE and MODIFY cause the type list to be reloaded.
        if (event.getEventType() == KBTypeEvent.NEW ||
			event.getEventType() == KBTypeEvent.MODIFY ||
			event.getEventType() == KBTypeEvent.DELETE)
        {
			// The saved selection is applied again to the rebuilt list, since reloading moves the
			// current type to the first entry.
			Object selAssnType = getAssocTypeCbo().getSelectedItem();
            clearAssocTypes();
            loadAssocTypes();
			getAssocTypeCbo().setSelectedItem(selAssnType);
        }
    }    

    // ======================== ItemListener Methods =========================
    
    void cboAssocFromItem_itemStateChanged(ItemEvent e) 
	{
		// Events that leave nothing selected, such as emptying the combo, are skipped. Otherwise
		// the selected item is passed on whatever the state change.
		if (getAssocFromItemCbo().getSelectedIndex() != -1)
		{
			DTSObject cboAssocFromItem = (DTSObject)getAssocFromItemCbo().getSelectedItem();
			setFromItem(cboAssocFromItem);
		}
	}
	
    void cboAssocToItem_itemStateChanged(ItemEvent e) {
		if (getAssocToItemCbo().getSelectedIndex() != -1)
		{
			DTSObject cboAssocToItem = (DTSObject)getAssocToItemCbo().getSelectedItem();
			setToItem(cboAssocToItem);
		}
	}
	
    /**
     * Each event, selected or deselected, recomputes currentAssocType from the current selection,
     * so an empty combo leaves it null.
     */
    void cboAssocType_itemStateChanged(ItemEvent e) 
	{
		currentAssocType = null;
		
		AssociationTypeEntry entry = (AssociationTypeEntry)getAssocTypeCbo().getSelectedItem();
		if (entry != null)
		{
			currentAssocType = ((AssociationTypeEntry)getAssocTypeCbo().getSelectedItem()).getAssociationType();
			// Qualifier types come from the association type's own content
			getQualifierPanel().setQualifierTypes( currentAssocType.getContentId() );
		}
	}
	
	private void cboAssocContent_itemStateChanged(ItemEvent e) 
	{
		// Only SELECTED events change the content id and reload the types; the matching DESELECTED
		// event is ignored.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			Object typeContent = getAssocContentCbo().getSelectedItem();
			currentContentId = ((NamespaceEntry)typeContent).getNamespace().getId();

			if (typeContent != null)  {
				loadAssocTypes();					
			}
		}
	}
	

    // ======================== actionPerformed methods =================
    
    private void actionPerformed_bAssocApply(ActionEvent e)
    {
		if (currentAssocType == null)	{
			showErrorMessage(NO_TYPES_ERROR, ERROR_TITLE);
			return;
		}
		if (isConcept)	{
			if (fromConcept == null)	{
				showErrorMessage(NO_FROM_CONCEPT, ERROR_TITLE);
				return;
			}
			if (toConcept == null)	{
				showErrorMessage(NO_TO_CONCEPT, ERROR_TITLE);
				return;
			}

            if (!isModify) {
            	addConceptAssociationToKB();
            } else {
            	boolean succeed = updateConceptAssociationToKB();
            	if (!succeed) {
            		showErrorMessage(UPDATE_ERROR, ERROR_TITLE);
            	}
            }
		}
		else	{
			if (fromTerm == null)	{
				showErrorMessage(NO_FROM_TERM, ERROR_TITLE);
				return;
			}
			if (toTerm == null)	{
				showErrorMessage(NO_TO_TERM, ERROR_TITLE);
				return;
			}

            if (!isModify) {
            	addTermAssociationToKB();
            } else {
            	boolean succeed = updateTermAssociationToKB();
            	if (!succeed) {
            		showErrorMessage(UPDATE_ERROR, ERROR_TITLE);
            	}
            }
		}
		
		if (popUpMode)
		{
    		try { panelComplete(0); } catch (Exception ex)
    		{
    			String s = "Exception in AssociationEditor.actionPerformed_bAssocOk()";
    			BeanContext.handleException(s, ex);
    		}
    		finally { setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); }
    		
			return;
		}
    }
    
    /**
     * Goes through onCancel, so unsaved changes are confirmed first.
     */
    private void actionPerformed_bAssocClose(ActionEvent e)
    {
		onCancel();
    }

    
    /**
     * Opens the filter configuration for the current kind and content in a 450 by 450 panel.
     */
    void actionPerformed_btnAssocEdConfig(ActionEvent e)
    {
    	AssocEdConfigPanel assocEdConfig = new AssocEdConfigPanel(this, isConcept, currentContentId);
		BeanContext.getInstance().showPanel(assocEdConfig, FILTER_TITLE, 450, 450);
    }

	
	/**
	 * Stops module events before the base class completes the panel.
	 */
	public void panelComplete(int code)
	{
		moduleMgr.unregisterModuleEventListener(this);
		super.panelComplete(code);
	}

	
	public void eventOccurred(DTSEditorModuleEvent me)
	{
		// A change of local namespace can change which contents and types are valid, so everything
		// is cleared and reloaded, and the items at both ends are put back as they were.
		if (me.getEventType() == DTSEditorModuleEventType.CURRENT_LOCAL_NAMESPACE_EVENT)
		{
			DTSObject fromItem = (DTSObject)getAssocFromItemCbo().getSelectedItem();
			DTSObject toItem = (DTSObject)getAssocToItemCbo().getSelectedItem();
			clear();
			configure();
			getQualifierPanel().configure();
			// clear does not change whether the combos are enabled, so each end keeps its locked
			// or editable state.
			if (fromItem != null)
				setFromItemCbo(fromItem, getAssocFromItemCbo().isEnabled());
			if (toItem != null)
				setToItemCbo(toItem, getAssocToItemCbo().isEnabled());
		}
	}


	/**
	 * Asks for confirmation only when isModified reports a change; any answer but Yes keeps the
	 * panel open.
	 */
	public void onCancel() {
		
		if (isModified())	{
			if (JOptionPane.showConfirmDialog(this, DATA_CHANGED, CLOSING_TITLE,
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
				return;
			}
		}
 
		super.onCancel();
	}

	
	/**
	 * With no type selected, nothing counts as changed. In modify mode, a change of type, of
	 * either end or of the qualifiers counts. In add mode, any end filled in an editable combo
	 * counts, or any qualifier. For example, in add mode with a locked from concept, no to item
	 * and no qualifiers, the result is false.
	 */
	private boolean isModified()
	{
		if (currentAssocType == null)	{
			return false;
		}

		if (isModify) {
			// Look for modifications
			if (!currentAssocType.equals(oldAssociation.getAssociationType()))	{
				return true;
			}
			
			if (isConcept)	{
				if (!fromConcept.equals((DTSConcept)oldAssociation.getFromItem()))	{
					return true;
				}
				if (toConcept == null || !toConcept.equals((DTSConcept)oldAssociation.getToItem()))	{
					return true;
				}
			}
			else {
				if (!fromTerm.equals((Term)oldAssociation.getFromItem()))	{
					return true;
				}
				if (toTerm == null || !toTerm.equals((Term)oldAssociation.getToItem()))	{
					return true;
				}
			}
			
			return qualEditor.isModified(oldAssociation.getFetchedQualifiers());
		}
		else {
			if (isConcept) {
				if ((cboAssocFromItem.isEnabled() && fromConcept != null)
				|| (cboAssocToItem.isEnabled() && toConcept != null)) {
					return true;
				}
			}
			else {
				if ((cboAssocFromItem.isEnabled() && fromTerm != null)
				|| (cboAssocToItem.isEnabled() && toTerm != null)) {
					return true;
				}
			}
	
			return qualEditor.hasQualifiers();
		}
	}
	
	
	/**
	 * Builds the association from the current fields and the edited qualifiers. With an updater,
	 * as in the instance editor, it goes into the updater's attribute table; otherwise it is
	 * written to the knowledge base.
	 */
	private boolean addConceptAssociationToKB()
	{
		ConceptAssociation assn = fWriteMgr.buildConceptAssociation(
				 fromConcept,
				 toConcept,
				 currentAssocType,
				 getQualifierPanel().getEditQualifiers() );
		
		if (updater != null) {
			return updater.addAttribute(assn);
		}
		
		return fWriteMgr.addConceptAssociationToKB(assn);
	}
	
	
	/**
	 * As with adding, but the knowledge base write also gets oldAssociation, the association to
	 * replace.
	 */
	private boolean updateConceptAssociationToKB()
	{
		ConceptAssociation assn = fWriteMgr.buildConceptAssociation(
				 fromConcept,
				 toConcept,
				 currentAssocType,
				 getQualifierPanel().getEditQualifiers() );
		
		if (updater != null) {
			return updater.updateAttribute(assn);
		}
		
		return fWriteMgr.updateConceptAssociationToKB(assn, oldAssociation);
	}
	
	
	/**
	 * Term version of the add: builds the association from the term ends and sends it to the
	 * updater or the knowledge base.
	 */
	private boolean addTermAssociationToKB()
	{
		TermAssociation assn = fWriteMgr.buildTermAssociation(
				 fromTerm,
				 toTerm,
				 currentAssocType,
				 getQualifierPanel().getEditQualifiers() );
		
		if (updater != null) {
			return updater.addAttribute(assn);
		}
		
		return fWriteMgr.addTermAssociationToKB(assn);
	}
	
	
	/**
	 * Term version of the update: the knowledge base write also gets oldAssociation.
	 */
	private boolean updateTermAssociationToKB()
	{
		TermAssociation assn = fWriteMgr.buildTermAssociation(
				 fromTerm,
				 toTerm,
				 currentAssocType,
				 getQualifierPanel().getEditQualifiers() );
		
		if (updater != null) {
			return updater.updateAttribute(assn);
		}
		
		return fWriteMgr.updateTermAssociationToKB(assn, oldAssociation);
	}

}
