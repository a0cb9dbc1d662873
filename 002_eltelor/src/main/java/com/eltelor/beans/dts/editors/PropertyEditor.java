/*
 * A Swing panel for adding or updating one property, with its type, text value and qualifiers, on
 * a DTS concept or term, and writing it through WriteManager. An item arrives by a drop or
 * setPropItemCbo in the concept combo, and the combo's listener passes it to setPropItem.
 * setPropItem records the item as a concept or a term and reloads the property type list when the
 * kind changes, taking the types either from the configured filter or from the server for the
 * current local namespace. Choosing a type sets currentPropType and the qualifier editor's
 * namespace; OK or Apply then validate the text and pick an add or update write from isConcept and
 * isModify. configure must run with an open connection and a current local namespace before the
 * value area and bottom buttons are enabled, and clear disables them again.
 */
package com.eltelor.beans.dts.editors;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldnd.ApelDND;
import com.eltelor.beans.dts.BeanContext;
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
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.PropertyValueSize;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Once addListeners has registered it with the concept query, a KB type event clears and reloads
 * the property type list. registerDropComponent, registerDragComponent, setDefaultButton and
 * panelComplete are called unqualified and come from DTSBasePanel.
 */
public class PropertyEditor extends DTSBasePanel implements KBTypeListener {

	// Vars
	//====================================================
	private ApelConfig fApelConfig = BeanContext.getInstance().getApelConfig(); 

	//Wrappers around the DTSClient objects
	private JFrame fAppFrame = BeanContext.getInstance().getMainAppFrame();
	/**
	 * Shared query connection. Most methods check isOpen() on it first and return early, or do
	 * nothing, while it is closed.
	 */
	private DTSQuery fQueryMgr = DTSAppManager.getQuery();
	// Write Manager for performing Property Editor functions
	private WriteManager fWriteMgr = WriteManager.getInstance();
	// Namespace Manager
	private NamespaceManager fNamespaceMgr = null;
	/**
	 * Namespace whose property types are listed. getCurrentLocalNamespace fills it lazily from
	 * NamespaceManager, and setCurrentLocalNamespace can replace it.
	 */
	private Namespace fCurrentLocalNamespace = null;
	// Property type that has been selected
	private DTSPropertyType currentPropType = null;
	// Flag to determine whether Property Types have been loaded or not
	private boolean propsLoaded = false;
	// Property being modified
	private DTSProperty modifyProp;
	// Property Editor can edit Concept Properties or Term Properties:
	// both of which can be set, so we may need to hang onto both:
	private DTSConcept propConcept;
	private Term propTerm;
	// Flag to set Property Editor as Popup or non-popup
	private boolean popUpMode = false;
	// Flag to load appropriate components depending on isConcept property
	private boolean isConcept = true;
    // Flag to load according components if newProperty or modifyProperty
	private boolean isModify = false;
    // Flag to allow Property Editor to remain open (if an error occurs, for example)
    private boolean keepDlgOpen = false;
	
	//Logical containers
	//====================================================
	private JPanel propTopPanel = null;
	private JPanel propBtmPanel = null;
	private JPanel propInnerPanel = null;

	//Buttons that control this page
	private JButton bPropNew = null;
	private JButton bPropMod = null;
	private JButton bPropDel = null;
	//Ok or show this page
	private JButton bPropOk = null;
	private JButton bPropCancel = null;
	private JButton bPropApply = null;
    private JButton bPropClose = null;
    
	//Fields on this page
	private JLabel lblPropConcept = null;
	private JComboBox cboPropConcept = null;
	private JLabel lblPropType = null;
	private JComboBox cboPropType = null;
	private JButton btnPropEdConfig = null;
	private JLabel lblPropVal = null;
	private JTextArea taPropVal = null;
	private QualifierEditor qualEditor = null;

	//Fonts & Insets
	Font myPlainFont = new Font("Dialog", Font.PLAIN, 12);
	Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
	Insets myButtonInsets1 = new Insets(1,20,1,20);
	Insets myButtonInsets2 = new Insets(1,14,1,14);
	Insets myButtonInsets3 = new Insets(1,8,1,4);
	Insets myButtonInsets4 = new Insets(2,8,2,8);
	Insets gbInsetL1 = new Insets(0,6,0,0);
	Insets gbInsetL2 = new Insets(2,4,0,2);
	Insets gbInsetR1 = new Insets(4,2,2,4);
	Insets gbInsetR2 = new Insets(2,2,2,4);
	Insets gbInsetR3 = new Insets(2,2,4,4);
	Insets gbInsetB1 = new Insets(2,4,4,4);
	//Border
	Border myTextAreaBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.lightGray,Color.darkGray);

	//====================================================


	public PropertyEditor() {
		super();
		// The flags must be set before initialize, because while building, the bottom panel reads
		// popUpMode and the qualifier editor reads isConcept, and both are then cached.
		this.popUpMode = false;
		this.isConcept = true;
		this.isModify = false;
		// Build failures are passed to BeanContext.handleException instead of propagating, so the
		// constructor still returns a panel that may be only partly built.
		try {
			initialize();
		} catch (Exception e) {
			BeanContext.handleException("Error while creating PropertyEditor.", e);
		}
	}

	public PropertyEditor(boolean popUpMode) {
		super();
		this.popUpMode = popUpMode;
		this.isConcept = true;
		this.isModify = false;
		try {
			initialize();
		} catch (Exception e) {
			BeanContext.handleException("Error while creating PropertyEditor.", e);
		}
	}

	/**
	 * Lets the caller fix the item kind and the add-or-update mode up front. setPropItem and
	 * setModifyProp can still change both later.
	 */
	public PropertyEditor(boolean popUpMode, boolean isConcept, boolean isModify) {
		super();
		this.popUpMode = popUpMode;
		this.isConcept = isConcept;
		this.isModify = isModify;
		try {
			initialize();
		} catch (Exception e) {
			BeanContext.handleException("Error while creating PropertyEditor.", e);
		}
	}

	// Panel initialize
	//====================================================
	void initialize() throws Exception {
		// Builds a two-column grid. Row 0 holds the concept/term label and combo, row 1 the filter
		// button acting as the type label plus the type combo, rows 2 to 5 the value label and the
		// scrolling text area, and row 6 the qualifier editor across both columns.
		propInnerPanel = new JPanel();
		lblPropConcept = new JLabel("Concept / Term:");
		lblPropType = new JLabel("Property Type:");
		lblPropVal = new JLabel("Property Value:");

		lblPropConcept.setFont(myBoldFont);
		lblPropType.setFont(myBoldFont);
		lblPropVal.setFont(myBoldFont);

		this.setPreferredSize(new Dimension(450,450));
		this.setLayout(new BorderLayout());

		this.add(propInnerPanel,BorderLayout.CENTER);

		propInnerPanel.setLayout(new GridBagLayout());
		propInnerPanel.setBorder(BorderFactory.createEtchedBorder());

		this.add(getPropBtmPanel(),BorderLayout.SOUTH);

		propInnerPanel.add(lblPropConcept,new GridBagConstraints(0,0,1,1,0.0,0.0
				,GridBagConstraints.EAST,GridBagConstraints.NONE,gbInsetL1,4,4));
		propInnerPanel.add(getPropConceptCbo(),new GridBagConstraints(1,0,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,gbInsetR1,0,0));
		propInnerPanel.add(getPropEdConfigBtn(),new GridBagConstraints(0,1,1,1,0.0,0.0
				,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(1,4,1,4),4,4));
		propInnerPanel.add(getPropTypeCbo(),new GridBagConstraints(1,1,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,gbInsetR2,0,0));
		propInnerPanel.add(lblPropVal,new GridBagConstraints(0,2,1,1,0.0,0.0
				,GridBagConstraints.EAST,GridBagConstraints.NONE,gbInsetL1,4,4));
		// The text area spans four rows with weighty 2.0 against 1.0 for the qualifier panel, so
		// extra height goes twice as much to the value field.
		propInnerPanel.add(new JScrollPane(getPropValTxArea()),
				new GridBagConstraints(1,2,1,4,1.0,2.0
				,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(4,4,4,4),0,0));
		propInnerPanel.add(getQualifierPanel(),
				new GridBagConstraints(0,6,2,1,1.0,1.0
				,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(4,4,4,4),0,0));

		this.setDefaultButton(getApplyButton());
		// The concept combo is both a drop target and a drag source. This panel's dragEnter,
		// dragExit, drop and dragGestureRecognized act as the handlers.
		this.registerDropComponent(getPropConceptCbo(),this);
		this.registerDragComponent(getPropConceptCbo(), this, this);
	}
	//====================================================


	// Top panel
	//====================================================
	protected JPanel getPropTopPanel() {
		if (propTopPanel == null) {
			propTopPanel = new JPanel();
			FlowLayout layout = new FlowLayout();
			propTopPanel.setLayout(layout);
			propTopPanel.add(getNewButton());
			propTopPanel.add(getDeleteButton());
		}
		return propTopPanel;
	}

	public JButton getNewButton() {
		// Each button getter creates its button once, caches it in its field and wires its click
		// to the matching actionPerformed_ method.
		if (bPropNew == null) {
			bPropNew = new JButton("New");
			bPropNew.setMargin(new Insets(1,20,1,20));
			bPropNew.setEnabled(false);
			bPropNew.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_bPropNew(e);
				}
			});
		}
		return bPropNew;
	}

	public JButton getModifyButton() {
		if (bPropMod == null) {
			bPropMod = new JButton("Modify");
			bPropMod.setMargin(new Insets(1,14,1,14));
			bPropMod.setEnabled(false);
			bPropMod.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_bPropModify(e);
				}
			});
		}
		return bPropMod;
	}

	public JButton getDeleteButton() {
		if (bPropDel == null) {
			bPropDel = new JButton("Delete");
			bPropDel.setMargin(new Insets(1,14,1,14));
			bPropDel.setEnabled(false);
			bPropDel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_bPropDelete(e);
				}
			});
		}
		return bPropDel;
	}
	//====================================================


	// Bottom panel
	//====================================================
	protected JPanel getPropBtmPanel() {
		// Popup mode gets OK and Cancel, otherwise Apply and Close. The choice is made once
		// because the panel is cached.
		if (propBtmPanel == null) {
			propBtmPanel = new JPanel();
			FlowLayout layout = new FlowLayout();
			propBtmPanel.setLayout(layout);
			if (popUpMode) {
				propBtmPanel.add(getOkButton());
				propBtmPanel.add(getCancelButton());
			} else {
				propBtmPanel.add(getApplyButton());
				propBtmPanel.add(getCloseButton());
			}
		}
		return propBtmPanel;
	}

	public JButton getOkButton() {
		if (bPropOk == null) {
			bPropOk = new JButton("OK");
			bPropOk.setMargin(new Insets(1,24,1,24));
			// Stays disabled until configure succeeds, and clear disables it again; the same holds
			// for Cancel, Apply and Close.
			bPropOk.setEnabled(false);
			bPropOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_bPropOk(e);
				}
			});
		}
		return bPropOk;
	}

	public JButton getCancelButton() {
		if (bPropCancel == null) {
			bPropCancel = new JButton("Cancel");
			bPropCancel.setMargin(new Insets(1,14,1,14));
			bPropCancel.setEnabled(false);
			bPropCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_bPropCancel(e);
				}
			});
		}
		return bPropCancel;
	}

	public JButton getApplyButton() {
		if (bPropApply == null) {
			bPropApply = new JButton("Apply");
			bPropApply.setMargin(new Insets(1,16,1,16));
			bPropApply.setEnabled(false);
			bPropApply.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_bPropApply(e);
				}
			});
		}
		return bPropApply;
	}

	public JButton getCloseButton() {
		if (bPropClose == null) {
			bPropClose = new JButton("Close");
			bPropClose.setMargin(new Insets(1,14,1,14));
			bPropClose.setEnabled(false);
			bPropClose.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_bPropClose(e);
				}
			});
		}
		return bPropClose;
	}
	//====================================================


	// Internal fields
	//====================================================
	protected JComboBox getPropConceptCbo() {
		if (cboPropConcept == null) {
			cboPropConcept = new JComboBox();
			// Any item change runs setPropItem on the selected item. This includes the selection
			// set by setPropItemCbo and the first addItem into an empty combo, which selects that
			// item.
			cboPropConcept.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					cboPropConcept_itemStateChanged(e);
				}
			});
		}
		return cboPropConcept;
	}

	public JButton getPropEdConfigBtn() {
		if (btnPropEdConfig == null) {
			// The button doubles as the label of the type row. Pressing it opens the panel that
			// filters the property types.
			btnPropEdConfig = new JButton(" Property Type:");
			btnPropEdConfig.setFont(myBoldFont);
			btnPropEdConfig.setMargin(new Insets(1,8,1,4));
			btnPropEdConfig.setHorizontalAlignment(SwingConstants.RIGHT);
			btnPropEdConfig.setToolTipText("Filter Property Types");
			btnPropEdConfig.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_btnPropEdConfig(e);
				}
			});
		}
		return btnPropEdConfig;
	}

	protected JComboBox getPropTypeCbo() {
		if (cboPropType == null) {
			cboPropType = new JComboBox();
			// Selecting a type updates currentPropType and the qualifier editor's namespace.
			cboPropType.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					cboPropType_itemStateChanged(e);
				}
			});
		}
		return cboPropType;
	}

	protected JTextArea getPropValTxArea() {
		if (taPropVal == null) {
			taPropVal = new JTextArea();
			// Stays disabled until configure or setPropVal enables it.
			taPropVal.setEnabled(false);
			// The nested getter call returns the field assigned just above. dtl is already set,
			// because field initializers run before the constructor calls initialize.
			this.registerDropComponent(getPropValTxArea(), dtl);
			// Both focus gain and focus loss make the area editable again, which undoes the
			// read-only state set when a drag enters it.
			taPropVal.addFocusListener(new java.awt.event.FocusListener() {
				public void focusLost(java.awt.event.FocusEvent e) {
					taPropVal_itemStateChanged(e);
				}
				public void focusGained(java.awt.event.FocusEvent e) {
					taPropVal_itemStateChanged(e);
				}
			});
		}
		return taPropVal;
	}

	protected QualifierEditor getQualifierPanel() {
		if (qualEditor == null) { 
			// Built once, using the item kind known at that moment. setPropItem later switches it
			// with setConQualTypesFlag instead of rebuilding it.
			if (isConcept) {
				qualEditor = new QualifierEditor(true,false);
			} else { 
				qualEditor = new QualifierEditor(false,false);
			}
			// Starts with the editor's local namespace. Selecting a property type later points it
			// at that type's namespace.
			qualEditor.setCurrentLocalNamespace(getCurrentLocalNamespace());
			qualEditor.configure();
		}
		return qualEditor;
	}
	//====================================================


	public boolean configure() {
		try {
			// With no open connection there is nothing to load, so true is returned without
			// touching the UI.
			if (!fQueryMgr.isOpen()) {
				return true;
			}
			if (getCurrentLocalNamespace() != null) {
				configNamespMgr(fQueryMgr);

				//reconfigure: this panel may already be configured, so
				// preserve the original state when we reloadPropTypes
				Object currPropType = getPropTypeCbo().getSelectedItem();
				clearPropTypes();
				loadPropTypes();
				// If the modified property's type is missing it is added, and it is selected
				// first. The earlier selection, when it matches a reloaded type, then takes
				// precedence.
				if (modifyProp != null) {
					setPropType(modifyProp.getPropertyType());
				}
				// A non-editable JComboBox only selects an item its list contains, matched with
				// equals. MyPropType compares the wrapped type, so the old wrapper matches its
				// reloaded twin.
				if (currPropType != null) {
					getPropTypeCbo().setSelectedItem(currPropType);
				}
				// The value area is registered as a drop target again before it is enabled.
				registerDropComponent(getPropValTxArea(), dtl);
				getPropValTxArea().setEnabled(true);
				if (popUpMode) {
					getOkButton().setEnabled(true);
					getCancelButton().setEnabled(true);
				} else {
					getApplyButton().setEnabled(true);
					getCloseButton().setEnabled(true);
				}
				return true;
			} else {
				ApelApp.showErrorMsg("Current local namespace must be set.", fAppFrame);
				return false;
			}
		} catch (Exception e) {
			// Logs the namespace name and the connection state with the exception, then shows a
			// generic message.
			Categories.uiController().error(
				"Exception configuring Property Editor: " +
				"fCurrentLocalNamespace = " + getCurrentLocalNamespace().getName() + " " +
				"fQueryMgr = " + fQueryMgr.isOpen(), e);
			ApelApp.showErrorMsg("Error in Property Editor Panel. See log for details.", fAppFrame);
			return false;
		}
	}

	public void clear() {
		// Acts only while the connection still reports open; otherwise the fields stay as they
		// are.
		if (fQueryMgr.isOpen()) {
			clearPropTypes();
			getPropValTxArea().removeAll();
			getPropValTxArea().setEditable(false);
			getPropValTxArea().setEnabled(false);
			getQualifierPanel().clear();
			// Emptying the concept combo does not reach setPropItem, because the item listener
			// skips index -1.
			getPropConceptCbo().removeAllItems();
			if (popUpMode) {
				getOkButton().setEnabled(false);
				getCancelButton().setEnabled(false);
			} else {
				getApplyButton().setEnabled(false);
				getCloseButton().setEnabled(false);
			}
		}
	}

	public Namespace getCurrentLocalNamespace() {
		// Cached after the first lookup. Setting null through the setter makes the next call look
		// it up again.
		if (fCurrentLocalNamespace == null) {
			fCurrentLocalNamespace = NamespaceManager.getCurrentLocalNamespace();
		}
		return fCurrentLocalNamespace;
	}

	public void setCurrentLocalNamespace(Namespace fCurrentLocalNamespace) {
		this.fCurrentLocalNamespace = fCurrentLocalNamespace;
	}

	private void configNamespMgr(DTSQuery query) {
		// Throws when the connection is closed. configure checks isOpen first, so there this only
		// fetches the manager singleton, once.
		if (!query.isOpen()) {
			throw new RuntimeException("Cannot configure Namespace without Server Connection");
		}
		if (fNamespaceMgr == null) {
			fNamespaceMgr = NamespaceManager.getInstance();
		}
	}

	private void clearPropTypes() {
		// Removing the items also fires the type listener, which sets currentPropType to null.
		getPropTypeCbo().removeAllItems();
	}

	private boolean loadPropTypes() {
		boolean loaded = false;
		if (fQueryMgr.isOpen()) {
			// Types load only for a writable namespace. A read-only one gets a warning and the
			// combo keeps its contents, which the callers here have just cleared.
			if (getCurrentLocalNamespace().isWritable())  {
				loadCurrNamespacePropTypes();
				loaded = true;
			} else {
				ApelApp.showWarningMsg("Cannot edit items in this namespace. \nTo edit items in this namespace set it to  \nRead-Write in the Namespace Editor.", ApelApp.fAppJFrame);
			}
		}
		propsLoaded = loaded;
		return loaded;
	}

	private void loadCurrNamespacePropTypes() {
		if (!fQueryMgr.isOpen()) { return; }
		Namespace currentLocalNamespace = getCurrentLocalNamespace();
		if (currentLocalNamespace == null) { return; }
		try {
			DTSPropertyType[] conceptPropTypes = new DTSPropertyType[0];
			DTSPropertyType[] propertyTypes = null;
			// Reads the user's type filter from config, with one key for concept types and one for
			// term types, parsed for the matching item kind.
			if (isConcept) {
				propertyTypes = Converters.parsePropertyTypes(fApelConfig.getProperty("propEdCfgConPropTypes"), ModifiesItemType.CONCEPT);
			} else {
				propertyTypes = Converters.parsePropertyTypes(fApelConfig.getProperty("propEdCfgTermPropTypes"), ModifiesItemType.TERM);
			}

			// A non-empty filter wins, and only its types in the current namespace are listed,
			// sorted. If none match, the combo stays empty and the server list is not used. For
			// example, a filter of three types where two carry the namespace's id yields two
			// items.
			if (propertyTypes.length > 0) {
				//got data back from prefs
				//will only process those to do with the namespace, however
				Sorter.sort(propertyTypes);
				for(int y=0; y<propertyTypes.length; y++) {
					DTSPropertyType type = propertyTypes[y];
					if (type.getNamespaceId() == currentLocalNamespace.getId()) {
						MyPropType type2 = new MyPropType(type);
						getPropTypeCbo().addItem(type2);
					}
				}
			} else {
				//no data back from prefs -- use all property types of the namespace
				conceptPropTypes = new DTSPropertyType[0];
				// With no filter, every concept or term property type of the namespace is fetched
				// from the server and listed in sorted order.
				if (isConcept) {
					conceptPropTypes = fQueryMgr.getDTSConceptQuery().getConceptPropertyTypes(currentLocalNamespace.getId());
				} else {
					conceptPropTypes = fQueryMgr.getTermQuery().getTermPropertyTypes(currentLocalNamespace.getId());
				}
				Sorter.sort(conceptPropTypes);
				for(int i=0; i<conceptPropTypes.length; i++) {
					DTSPropertyType type = conceptPropTypes[i];
					MyPropType type2 = new MyPropType(type);
					getPropTypeCbo().addItem(type2);
				}
			}
		} catch (DTSException e) { 
			// On a server error the error is reported, and the combo keeps whatever was added
			// before it.
			BeanContext.handleException("Error while fetching Property Types.", e);
		}
	}
	//====================================================


	//====================================================
	// Drag-Drop-related
	//====================================================

	public void dragGestureRecognized(DragGestureEvent evt) {
		// Builds a transferable that matches the selected item's runtime class. The namespace
		// wrappers are tested before DTSConcept and Term because, as setPropItem shows, they are
		// also of those types and would otherwise be dragged as plain concepts or terms.
		Object selectedItem = getPropConceptCbo().getSelectedItem();
		if (selectedItem instanceof String) {
			String conceptName = (String)selectedItem;
			ApelDND.initiateDrag(getPropConceptCbo(), evt, conceptName);
		}
		else if (selectedItem instanceof OntylogConceptWithNamespace) {
			OntylogConceptWithNamespaceTransferable trans = new OntylogConceptWithNamespaceTransferable((OntylogConceptWithNamespace)selectedItem);
			ApelDND.initiateDrag(getPropConceptCbo(), evt, trans);
		} 
		else if (selectedItem instanceof TermWithNamespace) {
			TermWithNamespaceTransferable trans = new TermWithNamespaceTransferable((TermWithNamespace)selectedItem);
			ApelDND.initiateDrag(getPropConceptCbo(), evt, trans);
		}
		else if (selectedItem instanceof DTSConceptWithNamespace) {
			DTSConceptWithNamespaceTransferable trans = new DTSConceptWithNamespaceTransferable((DTSConceptWithNamespace)selectedItem);
			ApelDND.initiateDrag(getPropConceptCbo(), evt, trans);
		} 
		else if (selectedItem instanceof DTSConcept) {
			ConceptTransferable t = new ConceptTransferable((DTSConcept)selectedItem); 
			ApelDND.initiateDrag(getPropConceptCbo(), evt, t);
		} 
		else if (selectedItem instanceof Term) {
			TermTransferable t = new TermTransferable((Term)selectedItem);
			ApelDND.initiateDrag(getPropConceptCbo(), evt, t);
		}
		else {
			// Any other item, including null when nothing is selected, only logs an error, and no
			// drag starts.
			Categories.dataClient().error("Exception in PropertyEditor.dragGestureRecognized()");
		}

	}

	/**
	 * Drop listener for the value text area only. It takes plain text and replaces the whole value
	 * with it.
	 */
	DropTargetListener dtl = new DropTargetListener() {
		public void dragEnter(DropTargetDragEvent dtde) {
			// While something hovers over the area, the area is made read-only and highlighted.
			getPropValTxArea().setEditable(false);
			getPropValTxArea().setBackground(java.awt.Color.yellow);
		}
		public void drop(DropTargetDropEvent dtde) {
			Object df = null;
			try {
				if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					// Only the string flavor is accepted, so a concept or term dropped here is
					// taken only if it also offers plain text.
					dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
					String propValToAdd = (String)dtde.getTransferable().getTransferData(DataFlavor.stringFlavor);
					getPropValTxArea().setText(propValToAdd);
					dtde.dropComplete(true);
				} else {
					dtde.rejectDrop();
				}
			} catch (Exception e) { 
				Categories.ui().debug("Error getting String from transferable.");
				dtde.dropComplete(false);
			}
			// Editing and the white background are restored after every drop, whether it was
			// accepted, rejected or failed.
			getPropValTxArea().setEditable(true);
			getPropValTxArea().setBackground(java.awt.Color.white);
		}
		public void dragExit(DropTargetEvent dte) {
			// Leaving resets only the color; the focus listener makes the area editable again.
			getPropValTxArea().setBackground(java.awt.Color.white);
		}
		public void dropActionChanged(DropTargetDragEvent dtde) {
			//allow it
		}
		public void dragOver(DropTargetDragEvent dtde) {
			//allow it
		}
	};

	/**
	 * Set by dragEnter and read by drop, so a drag rejected on entry is also refused at drop time.
	 */
	boolean dragAcceptable = true;
	private boolean isDragAcceptable(DropTargetDragEvent evt) {
		// Accepts concept and term flavors only, so a plain-text drag onto the concept combo is
		// rejected.
		if (evt.isDataFlavorSupported(DTSDataFlavor.conceptFlavor)) {
			return true;
		} else if (evt.isDataFlavorSupported(DTSDataFlavor.termFlavor)) {
        	return true;
        } else {
    		Categories.ui().debug("Drag is not acceptable for event "+evt);
    		return false;
    	}
	}

	public void dragEnter(DropTargetDragEvent evt) {
    	dragAcceptable = true;
    	if (!isDragAcceptable(evt)) {
        	evt.rejectDrag();
    		dragAcceptable = false;
    		return;
    	}
    	getPropConceptCbo().setBackground(java.awt.Color.yellow);
    }

	public void dragExit(DropTargetEvent evt) {
		getPropConceptCbo().setBackground(java.awt.Color.white);
	}

	public void drop(DropTargetDropEvent evt) {
		if (! dragAcceptable) {
			evt.rejectDrop();
			evt.dropComplete(false);
			return;
		}
		Categories.ui().debug("***  PropertyEditor.drop()");
		// The highlight is cleared before the disabled check, so it is reset even when the drop is
		// ignored.
		getPropConceptCbo().setBackground(java.awt.Color.white);
		if (!getPropConceptCbo().isEnabled()) {
            //don't handle drop events if propConceptCbo 
            //is disabled
			return;
		}
        DtsEditable drop = null;
        try {
            // DtsDnd turns the dropped data into an editable item. setPropItemCbo then selects it,
            // and that selection runs setPropItem through the combo listener.
            drop = DtsDnd.getDtsEditableFromDropEvent(evt);
            setPropItemCbo(drop, true);
        } catch (DTSException ex) {
            BeanContext.handleException("Error while determining drop object. ", ex);
        }
	}
	//====================================================
	//====================================================


	//====================================================
	//Getters & Setters
	//====================================================
	public boolean setPropItemCbo(DtsEditable propItem, boolean propEditorState) {
		int i = 0;
		//now set the property, but make sure it isn't in the list first:
		getPropConceptCbo().removeItem(propItem);
		// Removing first keeps one entry per item, as judged by equals, and moves it to the end of
		// the list. Selecting it fires the item listener, which calls setPropItem and may reload
		// the types.
		getPropConceptCbo().addItem(propItem);
		getPropConceptCbo().setSelectedItem(propItem);
		// Passing false locks the combo, and drop then ignores any later drops.
		getPropConceptCbo().setEnabled(propEditorState);
		// Reports the result of the latest type load, which the selection above may just have
		// changed.
		return propsLoaded;
	}
	
	
	public boolean setPropItem(DtsEditable object) {
		if (getCurrentLocalNamespace() == null) {
			ApelApp.showErrorMsg("Current local namespace must be set.", fAppFrame);
			return false;
		}
		int i = 0;
		DTSConcept po = null;
		Term to = null;
		// Concept-like items go to po and term-like items to to. Anything else, or null, leaves
		// both null, so only the return value below is decided.
		if (object != null) {
			if (object instanceof OntylogConceptWithNamespace) {
				po = ((OntylogConceptWithNamespace)object);
			} else if (object instanceof DTSConceptWithNamespace) {
				po = ((DTSConceptWithNamespace)object);
			} else if (object instanceof OntylogConcept) {
				po = ((OntylogConcept)object);
			} else if (object instanceof DTSConcept) {
				po = ((DTSConcept)object);
			} else if (object instanceof Term) {
				to = ((Term)object);
			} else if (object instanceof TermWithNamespace) {
				to = ((TermWithNamespace)object);
			}
		}
		// The Property Types need to be reloaded only if
		// the kind of edited item (concept or term) changes
		boolean needToLoadPTypes = isConcept;
		if (po != null) {
			propConcept = po;
			// As concept has been set, we know that 
			// it must be editing concept properties now:
			setIsConcept(true);
			getQualifierPanel().setConQualTypesFlag(true);
		}
		if (to != null) {
			propTerm = to;
			//as Term has been set, we know that
			// it must be editing Term properties now:
			setIsConcept(false);
			getQualifierPanel().setConQualTypesFlag(false);
		}
		// Needs to reload Property Types?
		if (needToLoadPTypes != isConcept) {
			//reload
			clearPropTypes();
			return loadPropTypes();
		} else {
			// With the same kind, or an item of neither kind, the list is kept and true is
			// returned, whether or not types were ever loaded.
			return true;
		}
	}

	public void setModifyProp(DTSProperty prop) {
		// Switches the editor to update mode and fills the type, value and qualifiers from the
		// property.
		this.modifyProp = prop;
		setIsModify(true);
		setPropType(this.modifyProp.getPropertyType());
		setPropVal(this.modifyProp.getValue());
		getQualifierPanel().setQualifiers(prop.getFetchedQualifiers());
	}

	protected void setPropType(DTSPropertyType bType) {
		if (bType == null) { return; }
		//to prevent duplication, we check to see if it's present already.
		// if it is, don't add it.  if it isn't, add it.
		boolean isAlreadyTypeItem = false;
		// Wraps the type so the combo shows its name and namespace. The loop compares wrappers by
		// the wrapped type, so no second entry is added.
		MyPropType aPropType = new MyPropType(bType);
		for(int i=0; i<getPropTypeCbo().getItemCount(); i++) {
			if (aPropType.equals((MyPropType)getPropTypeCbo().getItemAt(i))) {
				isAlreadyTypeItem = true;
				break;
			}
		}
		if (!isAlreadyTypeItem) {
			getPropTypeCbo().addItem(aPropType);
		}
		// Selection fires the type listener, which sets currentPropType to this type.
		getPropTypeCbo().setSelectedItem(aPropType);
	}

	protected void setPropVal(String strValue) {
		// Enables and unlocks the area as well as filling it.
		getPropValTxArea().setText(strValue);
		getPropValTxArea().setEnabled(true);
		getPropValTxArea().setEditable(true);
	}

	public void setPopUpMode(boolean popUpMode) {
		this.popUpMode = popUpMode;
	}

	/**
	 * Changes only the flag; setPropItem is what reloads the type list when the kind changes.
	 */
	public void setIsConcept(boolean isConcept) {
		this.isConcept = isConcept;
	}

	public void setIsModify(boolean isModify) {
		this.isModify = isModify;
	}
	//====================================================


	//====================================================
	//Event handlers
	//====================================================
	public void connectionOpen(DtsConnectionEvent evt) { 
		// don't do anything
	}

	public void connectionClose(DtsConnectionEvent evt) {
		// clear acts only while the query still reports open.
		clear(); 
	}

	public void kbtypeActionOccurred(KBTypeEvent e) {
		// Unlike configure, the reload does not restore the previous selection.
		clearPropTypes();
		loadPropTypes();
	}

	void cboPropConcept_itemStateChanged(ItemEvent e) {
		// Index -1 means the combo was emptied or has no selection, so nothing is loaded.
		if (getPropConceptCbo().getSelectedIndex() != -1) {
			DtsEditable concept = (DtsEditable) getPropConceptCbo().getSelectedItem();
			this.setPropItem(concept);
		}
	}

	void cboPropType_itemStateChanged(ItemEvent e) {
		// Cleared first so an empty combo leaves no stale type behind. The listener runs for both
		// the deselected and the selected event, and the last one leaves the current choice.
		currentPropType = null;

		MyPropType selectedObj = (MyPropType)getPropTypeCbo().getSelectedItem();
		if (selectedObj != null) {
			currentPropType = selectedObj.getPropType();
			// The qualifier editor follows the namespace of the chosen type. This can differ from
			// the editor's local namespace when setPropType added the type.
			Namespace ns = NamespaceManager.findNamespaceById(currentPropType.getNamespaceId());
			getQualifierPanel().setCurrentLocalNamespace(ns);
		}
	}

	void taPropVal_itemStateChanged(FocusEvent e) {
		Categories.ui().info("ProperytEditor.taPropVal_itemStateChanged: selectedIndex = " + getPropTypeCbo().getSelectedIndex());
		getPropValTxArea().setEditable(true);
	}
	

	void actionPerformed_bPropNew(ActionEvent e) {
	}

	void actionPerformed_bPropModify(ActionEvent e) {
	}

	void actionPerformed_bPropDelete(ActionEvent e) {
	}

	void actionPerformed_bPropApply(ActionEvent e) {
		// Apply writes and leaves the panel open.
		if (getPropTypeCbo().getSelectedItem() != null) {
			// If the type listener has not run, the type is taken from the current selection.
			if (currentPropType == null) {
				currentPropType = ((MyPropType)getPropTypeCbo().getSelectedItem()).getPropType();
			}
			if (isConcept) {
				// If editing Concept Property
				if (isModify) {
					updateConceptPropertyToKB();
				} else {
					addConceptPropertyToKB();
				}
			} else {
				// Else Editing Term Property
				if (isModify) {
					updateTermPropertyToKB();
				} else {
					addTermPropertyToKB();
				}

			}
		} else {
			ApelApp.showWarningMsg("A Concept/Term is required to add a Property", 
			BeanContext.getInstance().getMainAppFrame());
		}
	}

	void actionPerformed_bPropClose(ActionEvent e) {
		// Close and Cancel both finish the panel with code 1.
		panelComplete(1);
	}

	/**
	 * The panel closes with code 0 only when validation in getPropValueFromUI passed and the
	 * write succeeded; otherwise keepDlgOpen is set. Cancel and Close pass 1.
	 */
	void actionPerformed_bPropOk(ActionEvent e) {
		if (getPropTypeCbo().getSelectedItem() == null) {
			ApelApp.showWarningMsg("A Concept/Term is required to add a Property", 
			BeanContext.getInstance().getMainAppFrame());
			return;
		}
		if (currentPropType == null) {
			currentPropType = ((MyPropType)getPropTypeCbo().getSelectedItem()).getPropType();
		}
		boolean written;
		if (isConcept) {
			// If editing Concept Property
			if (isModify) {
				written = updateConceptPropertyToKB();
			} else {
				written = addConceptPropertyToKB();
			}
		} else {
			// Else Editing Term Property
			if (isModify) {
				written = updateTermPropertyToKB();
			} else {
				written = addTermPropertyToKB();
			}

		}
		if (!written) {
			keepDlgOpen = true;
		}
		// If there was a problem adding the property: don't
		// exit the PropertyEditor Dialog:
		if (!keepDlgOpen) {
			// Exits the dialog
			panelComplete(0);
		}
	}
	
	void actionPerformed_bPropCancel(ActionEvent e) { 
		panelComplete(1);
	}

	void actionPerformed_btnPropEdConfig(ActionEvent e) {
		// The filter panel receives this editor and the current item kind, and is shown at 450 by
		// 450.
		PropEdConfigPanel propEdConfig = new PropEdConfigPanel(this, isConcept);
		String hdr = "Filter Property Types";
		BeanContext.getInstance().showPanel(propEdConfig, hdr, 450, 450);
	}
	//====================================================
	//====================================================

	//====================================================
	// Property Editor Add | Update functions
	//====================================================

	private boolean addConceptPropertyToKB() {
		boolean isAdded = false;
		// A blank or too-long value makes getPropValueFromUI return an empty string, so no write
		// happens and false is returned. Otherwise WriteManager's result decides.
		String propVal = this.getPropValueFromUI();
		if (propVal.length() > 0 ) {
			isAdded = fWriteMgr.addConceptPropertyToKB(
				propConcept, currentPropType, propVal, this.getQualifierPanel().getEditQualifiers());
		}
		return isAdded;
	}

	private boolean addTermPropertyToKB() {
		boolean isAdded = false;
		// Writes against propTerm, the term last passed to setPropItem.
		String propVal = this.getPropValueFromUI();
		if (propVal.length() > 0 ) {
			isAdded = fWriteMgr.addTermPropertyToKB(
				propTerm, currentPropType, propVal, this.getQualifierPanel().getEditQualifiers());
		}
		return isAdded;
	}

	private boolean updateConceptPropertyToKB() {
		boolean isUpdated = false;
		// Same as adding, except that WriteManager also receives modifyProp, the property being
		// replaced.
		String propVal = this.getPropValueFromUI();
		if (propVal.length() > 0 ) {
			isUpdated = fWriteMgr.updateConceptPropertyToKB(
				propConcept, currentPropType, propVal, this.getQualifierPanel().getEditQualifiers(), modifyProp);
		}
		return isUpdated;
	}

	private boolean updateTermPropertyToKB() {
		boolean isUpdated = false;
		// Writes against propTerm and replaces modifyProp.
		String propVal = this.getPropValueFromUI();
		if (propVal.length() > 0 ) {
			isUpdated = fWriteMgr.updateTermPropertyToKB(
				propTerm, currentPropType, propVal, this.getQualifierPanel().getEditQualifiers(), modifyProp);
		}
		return isUpdated;
	}

	/**
	 * Resets keepDlgOpen on every call. It returns "" and sets keepDlgOpen when the value is blank
	 * or too long; the add and update methods skip the write on "". OK also sets keepDlgOpen
	 * when the write fails.
	 */
	private String getPropValueFromUI() {
		Categories.ui().info("***  PropertyEditor.getPropValueFromUI(): ");
		keepDlgOpen = false;
		Object propValObj = getPropValTxArea().getText();
		// The blank check trims, but the value returned below is the untrimmed text, so
		// surrounding spaces are written as typed.
		if (propValObj == null || propValObj.toString().trim().equals("")) {
			ApelApp.showWarningMsg(
					"Cannot add the Property. The Property value cannot be blank.",
				BeanContext.getInstance().getMainAppFrame());
            keepDlgOpen = true;
			return "";
		} else { 
			// The size check reads the area's text and currentPropType again and shows its own
			// warning.
			if (isPropValueTooBig()) { 
				keepDlgOpen = true;   
				return "";
			} 
		} 
		
		String propVal = propValObj.toString();
		getPropValTxArea().setText(propVal);
		return propVal;
	}

    /**
     * Based on the type of PropertyType selected, determine
     * whether Property Value is too long or not:
     * 749 chars for indexable properties,
     * 4000 chars for searchable properties.
     * @return boolean isTooBig --- true if value is too big, false if value is not too big
     */
    private boolean isPropValueTooBig(){
        boolean isTooBig = false;
        String strPropVal = getPropValTxArea().getText();
        //Return false if there are no boundaries for property type sizes
        if (currentPropType == null) { return false; } 
        // For example, with an INDEXABLE type a 750-character value is too big and a 749-character
        // one passes. With a SEARCHABLE type 750 characters pass and 4001 fail. Other value sizes
        // have no limit here.
        if (currentPropType.getValueSize().equals(PropertyValueSize.INDEXABLE)) { 
            //If the value's length is longer than the longest indexable value
            if (strPropVal.length() > 749) { 
                isTooBig = true;
                ApelApp.showWarningMsg(
                        "The Property Value is too long. It shouldn't exceed 749 characters", 
                        BeanContext.getInstance().getMainAppFrame());
            }
        } else if (currentPropType.getValueSize().equals(PropertyValueSize.SEARCHABLE)) {
            if (strPropVal.length() > 4000) { 
                isTooBig = true; 
                ApelApp.showWarningMsg(
                        "The Property Value is too long. It shouldn't exceed 4000 characters", 
                        BeanContext.getInstance().getMainAppFrame());
            }
        }
        return isTooBig;
    } 
    
	//====================================================



	//====================================================
	//Inner classes
	//====================================================


	private class MyPropType {
		/**
		 * Wrapper that gives the type combo a readable label and value equality over the wrapped
		 * DTSPropertyType.
		 */
		private DTSPropertyType myPropType;

		public MyPropType(DTSPropertyType myPropType) {
			this.myPropType = myPropType;
		}

		public DTSPropertyType getPropType() {
			return myPropType;
		}

		public String toString() {

			// Produces the combo label; for example, a type named X in namespace Y shows as "X [ Y
			// ]". The namespace is looked up each time the label is built.
			Namespace namespace = NamespaceManager.findNamespaceById(myPropType.getNamespaceId());
			return myPropType.getName() + " [ " + namespace.getName() + " ]";
		}

		public boolean equals(Object o) {
			if (this == o) return true;
			// Compares only wrappers of this exact class, then the wrapped types with their own
			// equals, so a new wrapper of the same type matches one already in the combo.
			if (o == null || getClass() != o.getClass()) return false;

			MyPropType myPropType1 = (MyPropType) o;

			if (myPropType != null ? !myPropType.equals(myPropType1.myPropType) : myPropType1.myPropType != null)
				return false;

			return true;
		}

		public int hashCode() {
			// The hash follows the wrapped type, to agree with equals.
			return (myPropType != null ? myPropType.hashCode() : 0);
		}
	}

	protected void addListeners() {
		// Registers this panel for KB type events so that kbtypeActionOccurred reloads the type
		// list. removeListeners undoes this on the same concept query.
		fQueryMgr.getDTSConceptQuery().addKBTypeListener(this);
	}

	protected void removeListeners() {
		fQueryMgr.getDTSConceptQuery().removeKBTypeListener(this);		
	}
}
