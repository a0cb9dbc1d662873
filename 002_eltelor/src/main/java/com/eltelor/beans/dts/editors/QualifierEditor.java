package com.eltelor.beans.dts.editors;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.Converters;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.attribute.QualifiesItemType;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

public class QualifierEditor extends ApelPanel {
	private DTSQuery fQueryMgr = DTSAppManager.getQuery();
	private ApelConfig fApelConfig = BeanContext.getInstance().getApelConfig();
	private JFrame fAppFrame = BeanContext.getInstance().getMainAppFrame();

	private NamespaceManager fNamespaceMgr = null;
	private Namespace fEditNamespace = null;
	private Namespace fCurrentLocalNamespace = null;
	private QualifierType[] fQualTypes = null;
	private QualifierType[] filteredQualTypes = null;
	/**
	 * Slot i holds the qualifier shown on line i of the qualifier list. The array always has
	 * maxQuals slots and is replaced, not resized, on every clear.
	 */
	private DTSQualifier[] editQualifiers = null;
	private Vector editQualifiersVect = new Vector();
	private boolean standAlone = false;
	private int gQualListLineNum = 0;
	private int gQualListSelFlag = 0;
	private int maxQuals = 0;  // Max editable qualifiers.
	private QualifierType[] userConQualTypes = null;
	private QualifierType[] userTermQualTypes = null;

	private JPanel qualInnerPanel;
	private JButton btnQualEdConfig = null;
	private JComboBox cboQualType;
	private JLabel lblQualVal;
	private JComboBox cboQualVal;
	private JPanel qualButtonPanel;
	private JTextArea txaQualsList;
	private JButton bQualAdd;
	private JButton bQualRem;
	private JButton bQualClr;
	private JPanel qualTopPanel;
	private JButton bQualNew;
	private JButton bQualDel;
	private JPanel qualBtmPanel;
	private JButton bQualOk;
	private JButton bQualCancel;
	private boolean conQualTypesFlag;
	private boolean assocQualTypesFlag;

   // Fonts and Insets shared between methods.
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
   * Constructor - Creates a qualifier editor.
   */
	public QualifierEditor() {
		// Errors are reported through BeanContext rather than thrown, so a failed constructor
		// still returns a partly built panel.
		try {
			initialize();
		} catch (Exception ex) {
			BeanContext.handleException("Error while creating QualifierEditor.",
				ex);
		}
	}

	/**
	 * Constructor - Creates a qualifier editor
	 */
	public QualifierEditor(boolean conQualTypesFlag, 
						   boolean assocQualTypesFlag) {
		try {
			this.conQualTypesFlag = conQualTypesFlag;
			this.assocQualTypesFlag = assocQualTypesFlag;
			initialize();
		} catch (Exception ex) {
			BeanContext.handleException("Error while creating QualifierEditor.",
				ex);
		}
	}
	
   /**
	* Constructor - Creates a qualifier editor.
	* @param standAlone  A boolean value whether the Qualifier Editor 
			   should be configured in a standalone or panel mode.
   */
	public QualifierEditor(boolean standAlone) {
		// Must be set before initialize(), which reads it to decide whether the top and bottom
		// button panels are added.
		this.standAlone = standAlone;
		try {
			initialize();
		} catch (Exception ex) {
			BeanContext.handleException("Error while creating QualifierEditor.",
				ex);
		}
	}

   /**
	* Get current local namespace to configure the Qualifier Editor with.
	* @return A qualifier Namespace object representing the current local namespace 
			   to use with the Qualifier Editor.
   */
	public Namespace getCurrentLocalNamespace() {
		// Read once. Later calls return the cached value even if NamespaceManager's current
		// namespace changes.
		if(fCurrentLocalNamespace == null) {
			fCurrentLocalNamespace = NamespaceManager.getCurrentLocalNamespace();
		}
		return fCurrentLocalNamespace;
	}
    
   /**
	* Set current local namespace to configure the Qualifier Editor with.
	* @param fCurrentLocalNamespace  A Namespace object representing the current 
			   local namespace to use with the Qualifier Editor.
   */
	public void setCurrentLocalNamespace(Namespace fCurrentLocalNamespace) {
		// While nothing is cached, a non-null namespace is only stored. Otherwise the editor
		// reloads only when both namespaces are non-null and their ids differ.
		if (fCurrentLocalNamespace != null && this.fCurrentLocalNamespace == null) {
			this.fCurrentLocalNamespace = fCurrentLocalNamespace;
		} else if (fCurrentLocalNamespace != null && this.fCurrentLocalNamespace != null
	          && this.fCurrentLocalNamespace.getId() != fCurrentLocalNamespace.getId()){
			Categories.ui().debug("setCurrentLocalNamespace="+fCurrentLocalNamespace);
	        this.fCurrentLocalNamespace = fCurrentLocalNamespace;	    
	        clearQualTypes();
	        clearEditQualifiers();
	        getQualsList().setText("");
		 configure();
		}
	}

    /**
	  * ConQualTypesFlag determines if the QualEditor edits Concept qualifiers
	     or Term qualifiers (true = Concept, false = Term)
	  * @return true if editing Concept qualifiers, false if editing Term qualifiers.
	  */
	 public boolean isConQualTypesFlag() {
	 	return conQualTypesFlag;
	 }

    /**
	  * ConQualTypesFlag determines if the QualEditor edits Concept qualifiers
	     or Term qualifiers (true = Concept, false = Term)
	  * @param conQualTypesFlag  A boolean representing whether to use Qualifiers for 
	           Concept or Term. Possible values: true = Concept Qualifier Editor,
			  false = Term Qualifier Editor)
	  */
	 public void setConQualTypesFlag(boolean conQualTypesFlag) {
	 	// Only a real change resets the type list, the edited qualifiers and the list text, then
	 	// reloads.
	 	if (this.conQualTypesFlag != conQualTypesFlag) {
			Categories.ui().debug("setConQualTypesFlag="+conQualTypesFlag);
			this.conQualTypesFlag = conQualTypesFlag;
			clearQualTypes();
            clearEditQualifiers();
            getQualsList().setText("");
			configure();
		}
	 }

  /**
   * AssocQualTypesFlag determines if the QualEditor functions as association editor
      or as a property editor (true = association Editor, false property Editor)
   * @return true if using editor as an association editor, false if using it as a
			property editor.
   */
	 public boolean isAssocQualTypesFlag() {
	 	return assocQualTypesFlag;
	 }

  /**
   * AssocQualTypesFlag determines if the QualEditor functions as association editor
      or as a property editor (true = association Editor, false property Editor)
   * @param assocQualTypesFlag  A boolean representing whether to use Qualifiers for 
            property or association. Possible values: true = association Qualifier Editor,
			  false = Property Qualifier Editor)
   */
	 public void setAssocQualTypesFlag(boolean assocQualTypesFlag) {
		// Unlike the concept flag, this only stores the value. The matching qualifier types appear
		// at the next configure().
		this.assocQualTypesFlag = assocQualTypesFlag;
	 }

	/**
	 * Initialize this application.
	 */
	void initialize() throws Exception {
		maxQuals = 100;
		// Capacity is fixed here at 100. setQualifiers and the Add handler write by line number,
		// so the list must stay within maxQuals entries.
		editQualifiers = new DTSQualifier[maxQuals];

		this.setPreferredSize(new Dimension(500, 300));
		this.setLayout(new BorderLayout());
		if(standAlone) {
			add(getQualTopPanel(), BorderLayout.NORTH);
			add(getQualBtmPanel(), BorderLayout.SOUTH);
		}
		add(getQualifierInnerPanel(), BorderLayout.CENTER);
		// The OK button is made the default even in panel mode, where the bottom panel holding it
		// is not added.
		setDefaultButton(getOkButton());
	}

	/**
	 * Get qualifier Inner panel used to enter qualifier information.
	 * @return JPanel containing the qualifier inner panel.
	 */
	protected JPanel getQualifierInnerPanel() {
		if (qualInnerPanel == null) {
			qualInnerPanel = new JPanel();
			qualInnerPanel.setLayout(new GridBagLayout());
			qualInnerPanel.setBorder(BorderFactory.createEtchedBorder());
			lblQualVal = new JLabel("Qualifier Value:");
			lblQualVal.setFont(myBoldFont);
			
			qualInnerPanel.add(getQualEdConfigBtn(), new GridBagConstraints(
					0, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST,
					GridBagConstraints.NONE, new Insets(4, 4, 0, 2), 4, 4));
			qualInnerPanel.add(getQualTypeCbo(), new GridBagConstraints(1, 0,
					1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(4, 2, 2, 4), 0, 0));
			qualInnerPanel.add(lblQualVal, new GridBagConstraints(0, 1, 1, 1,
					0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
					gbInsetL1, 4, 4));
			qualInnerPanel.add(getQualValCbo(), new GridBagConstraints(1, 1, 2,
					1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
			qualInnerPanel.add(getQualButtonPanel(), new GridBagConstraints(
					0, 2, 2, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));

			// Only this row has vertical weight 1, so extra height goes to the qualifier list.
			qualInnerPanel.add(new JScrollPane(getQualsList()),
					new GridBagConstraints(0, 3, 2, 1, 1, 1,
							GridBagConstraints.WEST,
							GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0,
							0));
		}
		return qualInnerPanel;
	}
	
   /**
	* Get the Configure Qualifier Button.
	* @return JButton containing the Configure Qualifier Button.
	*/
	public JButton getQualEdConfigBtn() {
		if (btnQualEdConfig == null) {
			btnQualEdConfig = new JButton(" Qualifier Type:");
			btnQualEdConfig.setFont(myBoldFont);
			btnQualEdConfig.setMargin(new Insets(1, 8, 1, 4));
			btnQualEdConfig.setHorizontalAlignment(SwingConstants.RIGHT);
			btnQualEdConfig.setToolTipText("Filter Qualifier Types");
			btnQualEdConfig.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPerformed_btnQualEdConfig(e);
				}
			});
		}
		return btnQualEdConfig;
	}

	/**
	 * Get the Qualifier Type Combo.
	 * @return JComboBox containing the Qualifier Type Combo.
	 */
	protected JComboBox getQualTypeCbo() {
		if (cboQualType == null) {
			cboQualType = new JComboBox();
			cboQualType.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					cboQualType_itemStateChanged(e);
				}
			});
		}
		return cboQualType;
	}

	/**
	 * Get the Qualifier Value Combo.
	 * @return JComboBox containing the Qualifier Value Combo.
	 */
	protected JComboBox getQualValCbo() {
		if (cboQualVal == null) {
			cboQualVal = new JComboBox();
			// Stays disabled until configure() finds an open connection and a namespace.
			cboQualVal.setEnabled(false);
		}
		return cboQualVal;
	}

	/**
	 * Get the Qualifier Button Panel.
	 * @return JPanel containing the Qualifier Button Panel.
	 */
	protected JPanel getQualButtonPanel() {
		if (qualButtonPanel == null) {
			qualButtonPanel = new JPanel();
			qualButtonPanel.setLayout(new FlowLayout());
			qualButtonPanel.add(getQualAddBtn(), null);
			qualButtonPanel.add(getQualRemoveBtn(), null);
			qualButtonPanel.add(getQualClearBtn(), null);
		}
		return qualButtonPanel;
	}

   /**
	* Get the Add Qualifier Button.
	* @return JButton containing the Add Qualifier Button.
	*/
	public JButton getQualAddBtn() {
		if (bQualAdd == null) {
			bQualAdd = new JButton("Add");
			bQualAdd.setMargin(new Insets(1, 20, 1, 20));
			bQualAdd.setEnabled(false);
			bQualAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPerformed_bQualAdd(e);
				}
			});
		}
		return bQualAdd;
	}

   /**
	* Get the Remove Qualifier Button.
	* @return JButton containing the Remove Qualifier Button.
	*/
	public JButton getQualRemoveBtn() {
		if (bQualRem == null) {
			bQualRem = new JButton("Remove");
			bQualRem.setMargin(new Insets(1, 12, 1, 12));
			bQualRem.setEnabled(false);
			bQualRem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPerformed_bQualRemove(e);
				}
			});
		}
		return bQualRem;
	}

   /**
	* Get the Clear Qualifer Button.
	* @return JButton containing the Clear Qualifier Button.
	*/
	public JButton getQualClearBtn() {
		if (bQualClr == null) {
			bQualClr = new JButton("Clear");
			bQualClr.setMargin(new Insets(1, 14, 1, 14));
			bQualClr.setEnabled(false);
			bQualClr.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPerformed_bQualClear(e);
				}
			});
		}
		return bQualClr;
	}

	/**
	 * Get the Qualifier List text area.
	 * @return JTextArea containing the Qualifier List
	 */
	private JTextArea getQualsList() {
		if (txaQualsList == null) {
			txaQualsList = new JTextArea();

			txaQualsList.setFont(myPlainFont);
			txaQualsList.setText("");
			txaQualsList.setEditable(false);
			txaQualsList.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					caretUpdate_txaQualsList(e);
				}
			});
		}
		return txaQualsList;
	}

	/**
	 * Get qualifier Top Panel.
	 * @return JPanel containing the Qualifier Top Panel.
	 */
	protected JPanel getQualTopPanel() {
		if (qualTopPanel == null) {
			qualTopPanel = new JPanel();
			qualTopPanel.setLayout(new FlowLayout());
			qualTopPanel.add(getNewButton(), null);
			qualTopPanel.add(getDeleteButton(), null);
		}
		return qualTopPanel;
	}

   /**
	* Get the New Qualifier Button.
	* @return JButton containing the New Qualifier Button.
	*/
	public JButton getNewButton() {
		if (bQualNew == null) {
			bQualNew = new JButton("New");
			bQualNew.setMargin(new Insets(1, 20, 1, 20));
			bQualNew.setEnabled(false);
		}
		return bQualNew;
	}

	/**
	 * Get the Delete Qualifier Button.
	 * @return JButton containing the Delete Qualifier Button.
	 */
	public JButton getDeleteButton() {
		if (bQualDel == null) {
			bQualDel = new JButton("Delete");
			bQualDel.setMargin(new Insets(1, 14, 1, 14));
			bQualDel.setEnabled(false);
		}
		return bQualDel;
	}

	/**
	 * Get qualifier Bottom Panel.
	 * @return JPanel containing the Qualifier Bottom Panel.
	 */
	protected JPanel getQualBtmPanel() {
		if (qualBtmPanel == null) {
			qualBtmPanel = new JPanel();
			qualBtmPanel.setLayout(new FlowLayout());
			qualBtmPanel.add(getOkButton(), null);
			qualBtmPanel.add(getCancelButton(), null);
		}
		return qualBtmPanel;
	}

    /**
     * Get the OK Button.
     * @return JButton containing the OK Button.
     */
	public JButton getOkButton() {
		if (bQualOk == null) {
			bQualOk = new JButton("OK");
			bQualOk.setMargin(new Insets(1, 14, 1, 14));
			bQualOk.setEnabled(false);
		}
		return bQualOk;
	}

	/**
	 * Get the Cancel Button.
     * @return JButton containing the Cancel Button.
	 */
	public JButton getCancelButton() {
		if (bQualCancel == null) {
			bQualCancel = new JButton("Cancel");
			bQualCancel.setMargin(new Insets(1, 14, 1, 14));
			bQualCancel.setEnabled(false);
		}
		return bQualCancel;
	}

   /**
	* Configure the Qualifier combos after namespace selected.
	*/
	public void configure() {
		// Does nothing when the query connection is closed. The editing controls stay disabled
		// until a later call succeeds.
		if (fQueryMgr.isOpen()) {	
			if (getCurrentLocalNamespace() == null) {
				ApelApp.showErrorMsg("Current local namespace must be set.", fAppFrame);
				return;
			}
			configNamespMgr(fQueryMgr);
            // User type filters are read from config on every configure() call.
            userConQualTypes = Converters.parseQualfierTypes
               (fApelConfig.getProperty("qualEdCfgConQualTypes"),  ModifiesItemType.CONCEPT);
            userTermQualTypes = Converters.parseQualfierTypes
               (fApelConfig.getProperty("qualEdCfgTermQualTypes"), ModifiesItemType.TERM);
 			loadQualTypes();
            getQualTypeCbo().setEnabled(true);
            getQualValCbo().setEditable(true);
            getQualValCbo().setEnabled(true);
            getQualAddBtn().setEnabled(true);
            getQualRemoveBtn().setEnabled(true);
            getQualClearBtn().setEnabled(true);
		}
	}

	/**
	 * Clear the Qualifier Editor.
	 */
	public void clear() {
      	// Unlike the Clear button, this also empties the value combo and disables the editing
      	// controls.
      	if (fQueryMgr.isOpen()) {
         	clearQualTypes();
         	clearEditQualifiers();
			getQualValCbo().removeAllItems();
            getQualValCbo().setEditable(false);
            getQualValCbo().setEnabled(false);
            getQualAddBtn().setEnabled(false);
            getQualRemoveBtn().setEnabled(false);
            getQualClearBtn().setEnabled(false);
            getQualsList().setText("");
      	}
	}

	private void clearQualTypes() {
      	fQualTypes = null;
      	getQualTypeCbo().removeAllItems();
	}

	private void clearEditQualifiers() {
      	// A fresh array, so every slot is null again and indexes restart at line 0.
      	editQualifiers = null;
      	editQualifiers = new DTSQualifier[maxQuals];
      	editQualifiersVect.removeAllElements();
	}

   /**
	* Load qualifier types.
	* @param item  A property type or association type.
    * @param type  A QualifiesItemType data type.
    */
	protected void loadQualTypes(Object item, QualifiesItemType type) {
		if (item instanceof DTSPropertyType)
			loadPropQualTypes(((DTSPropertyType)item).getNamespaceId(), type);
		if (item instanceof AssociationType)
			loadAssocQualTypes(((AssociationType)item).getNamespaceId(), type);
	}

   /**
	* Load qualifier types.
	*/
	protected void loadQualTypes() {
	    Object item = null;
	    // The two flags choose one of four QualifiesItemType values. fCurrentLocalNamespace must
	    // already be set, as configure() checks before calling this.
	    if (assocQualTypesFlag) {
	    	if (conQualTypesFlag) {
				loadAssocQualTypes(fCurrentLocalNamespace.getId(), QualifiesItemType.CONCEPT_ASSOCIATION);
			} else {
				loadAssocQualTypes(fCurrentLocalNamespace.getId(), QualifiesItemType.TERM_ASSOCIATION);
			}
	    } else {
	    	if (conQualTypesFlag) {
				loadPropQualTypes(fCurrentLocalNamespace.getId(), QualifiesItemType.CONCEPT_PROPERTY);
	    	} else {
				loadPropQualTypes(fCurrentLocalNamespace.getId(), QualifiesItemType.TERM_PROPERTY);
	    	}
	    }
	 }

   /**
	* Find qualifier types.
	* @param qualTypes  The qualifier types to search.
	* @param type  A QualifiesItemType data type.
	*/
	private QualifierType[] findQualifierTypes(QualifierType[] qualTypes, QualifiesItemType type) {
		ArrayList outArray = new ArrayList();
		for (int i = 0; i < qualTypes.length; i++) {
			QualifierType qualType = qualTypes[i];
			// Matches on identity of the QualifiesItemType constant. Returns an empty array when
			// none match.
			if (qualType.getQualifies() == type)
				outArray.add(qualType);
		}
		return (QualifierType[]) outArray.toArray(new QualifierType[0]);
	}


	private void loadPropQualTypes(int namespaceId,
				QualifiesItemType type) {
		if (fQueryMgr.isOpen() 
		       && BeanContext.getInstance().getApelApp().getServerConn() != null) {
		   boolean userQualTypesAvailable = false;	
		   if (conQualTypesFlag) {
			   if (userConQualTypes != null && userConQualTypes.length > 0) { 
			   	   // A user-configured type list from ApelConfig takes precedence. When one is
			   	   // present, the server is not queried and fQualTypes is left as it was.
			   	   filteredQualTypes = loadQualTypesByNamespace(findQualifierTypes(userConQualTypes, type), namespaceId);
			   	   userQualTypesAvailable = true;
			   }                   
		   } else {
			   if (userTermQualTypes != null && userTermQualTypes.length > 0) { 
			   	   filteredQualTypes = loadQualTypesByNamespace(findQualifierTypes(userTermQualTypes, type), namespaceId);
			   	   userQualTypesAvailable = true;
			   }                   
		   }
		   // Server path: fetch all types for the namespace, sort them, then keep only those of
		   // this type in the current writable namespace.
		   if (!userQualTypesAvailable) {			
				try { 
					if (type == QualifiesItemType.CONCEPT_PROPERTY) {
						fQualTypes = fQueryMgr.getDTSConceptQuery().getConceptPropertyQualifierTypes(namespaceId);
					} else if (type == QualifiesItemType.TERM_PROPERTY) {
						fQualTypes = fQueryMgr.getTermQuery().getTermPropertyQualifierTypes(namespaceId);
					}
					
					Sorter.sort(fQualTypes);
					loadFilteredQualTypes(type);
				} catch (DTSException dex) {
					filteredQualTypes = new QualifierType[0];
					BeanContext.handleException("Error loading Property Qualifier Types.", dex);
				}	
		   }
		   showQualTypes(filteredQualTypes);
		}
	}

   /**
	* Filter qualifier types by namespace.
	* @param namespaceId An integer id value of the namespace.
    */
	private QualifierType[] loadQualTypesByNamespace(QualifierType[] qualTypesOrig, int namespaceId) {
		Vector qualTypesFilt = new Vector(0);
		QualifierType[] qualTypesOut =  new QualifierType[0];
		try {
			for (int i = 0, k = 0; i < qualTypesOrig.length; i++) {
				Namespace ns = NamespaceManager.findNamespaceById(qualTypesOrig[i].getNamespaceId());
				// Keeps a type only if its namespace is local, writable, at or above
				// LOCAL_NAMESPACE_ID_THRESHOLD, equal to namespaceId and to the current local
				// namespace, and the user has permission on it.
				if (ns != null && ns.isLocal() && ns.getId() >= Namespace.LOCAL_NAMESPACE_ID_THRESHOLD
					&& ns.getId() == namespaceId && ns.isWritable()
					&& ns.equals(fCurrentLocalNamespace))  {
					if (fQueryMgr.getNamespaceQuery().hasPermission(fCurrentLocalNamespace.getId())) {
						qualTypesFilt.add(qualTypesOrig[i]);
						k++;
					}
				} 
			}
	    } catch (DTSException ex) {
	    	BeanContext.handleException("DTS Exception in PropertyEditor.loadQualTypesByNamespace(). ", ex);
		}
		qualTypesOut = (QualifierType[])qualTypesFilt.toArray(qualTypesOut);
		return qualTypesOut;
	}

   /**
	* Load association qualifier types.
	* @param namespaceId  An integer id representing the namespace.
    * @param type  A QualifiesItemType data type.
	*/
	private void loadAssocQualTypes(int namespaceId,
				QualifiesItemType type) {
		if (fQueryMgr.isOpen() 
		       && BeanContext.getInstance().getApelApp().getServerConn() != null) {
		   boolean userQualTypesAvailable = false;	
		   if (conQualTypesFlag) {
			   if (userConQualTypes != null && userConQualTypes.length > 0) { 
			   	   filteredQualTypes = loadQualTypesByNamespace(findQualifierTypes(userConQualTypes, type), namespaceId);
			   	   userQualTypesAvailable = true;
			   }                   
		   } else {
			   if (userTermQualTypes != null && userTermQualTypes.length > 0) { 
			   	   filteredQualTypes = loadQualTypesByNamespace(findQualifierTypes(userTermQualTypes, type), namespaceId);
			   	   userQualTypesAvailable = true;
			   }                   
		   }
		   if (!userQualTypesAvailable) {	
				try { 
					if (type == QualifiesItemType.CONCEPT_ASSOCIATION)
						fQualTypes = fQueryMgr.getDTSConceptQuery().getConceptAssociationQualifierTypes(namespaceId);
					else if (type == QualifiesItemType.TERM_ASSOCIATION)
						fQualTypes = fQueryMgr.getTermQuery().getTermAssociationQualifierTypes(namespaceId);

					Sorter.sort(fQualTypes);
					loadFilteredQualTypes(type);
				} catch (DTSException dex) {
					filteredQualTypes = new QualifierType[0];
					BeanContext.handleException("Error loading Association Qualifier Types", dex);
				}	
		   }
		   showQualTypes(filteredQualTypes);
		}
	}

   /**
	* Show qualifier Types.
	* @param qualifiers  Qualifier types.
    */
	private void showQualTypes(QualifierType[] qualifiers) {
		getQualTypeCbo().removeAllItems();
		// Sorts the passed array in place, so the caller's array and the combo keep the same
		// order. The Add handler relies on that to map a selected index back to its QualifierType.
		Sorter.sort(qualifiers);
		for (int i = 0; i < qualifiers.length; i++) {
			Namespace ns = NamespaceManager.findNamespaceById(qualifiers[i].getNamespaceId());
            String nsName = "";
            if (ns != null)
                nsName = ns.getName();
			// Items read "name [ namespace ]". A namespace that cannot be found shows as "name [
			// ]".
			String item = qualifiers[i].getName()+" [ "+ nsName + " ]";
			getQualTypeCbo().addItem(item);
		}
	}

   /**
	* Load filtered qualifier types.
	* @param type  A QualifiesItemType data type.
    */
	private void loadFilteredQualTypes(QualifiesItemType type) {
	    if (fQualTypes != null) {
			for (int i = 0, k = 0; i < fQualTypes.length; i++)
				if (fQualTypes[i].getQualifies() == type 
					&& NamespaceManager.findNamespaceById(fQualTypes[i].getNamespaceId()).isWritable()
					&& fQualTypes[i].getNamespaceId()==fCurrentLocalNamespace.getId())
					++k;
			// The first pass only counts matches to size the array. The second pass must use the
			// identical condition, or j would run past or fall short of that size.
			filteredQualTypes = new QualifierType[k];

			for (int i = 0, j = 0; i < fQualTypes.length; i++) {
				if (fQualTypes[i].getQualifies() == type 
					&& NamespaceManager.findNamespaceById(fQualTypes[i].getNamespaceId()).isWritable()
					&& fQualTypes[i].getNamespaceId()==fCurrentLocalNamespace.getId()) {
					try {
						filteredQualTypes[j] = (QualifierType)fQualTypes[i].clone();
					} catch (CloneNotSupportedException ex) {
						// If a clone fails, the slot stays null and j still advances, so the array
						// length still equals the count.
						BeanContext.handleException("CloneNotSupportedException in PropertyEditor.loadConceptPropTypes().", ex);
					}
					j++;
				}
			}
        }
	}

   /**
	* Configure namespace manager for configuring Qualifiers.
	* @param qMgr  A DTS query object representing the qualifier's query
       manager.
    */
	private void configNamespMgr(DTSQuery qMgr) {
		// Fails fast when no connection is open. The NamespaceManager instance is fetched once and
		// reused.
		if (!qMgr.isOpen())
			throw new RuntimeException("Cannot configure Namespace without Server Connection.");
		if (fNamespaceMgr == null)
			fNamespaceMgr = NamespaceManager.getInstance();
	}

   /**
	* Set qualifiers for editing.
	* @param qualifiers  An Array of DTSQualifier objects.
    */
	public void setQualifiers(DTSQualifier[] qualifiers) {
		// Line i of the list maps to slot i. qualifiers must hold no more than maxQuals entries
		// and no null elements.
		clearEditQualifiers();
         	getQualsList().setText("");
         	for (int i = 0; i < qualifiers.length; i++) {
            	editQualifiers[i] = qualifiers[i];
            	String item = "" + editQualifiers[i].getQualifierType().getName() + ": ";
            	item += editQualifiers[i].getValue();
            	getQualsList().append(item+"\n");
         	}
	}

    /**
    * Get all edit qualifiers;
    * @return DTSQualifier[] containing an array of DTSQualifier objects.
    */
	public DTSQualifier[] getEditQualifiers() {
		// Returns the fixed-size array itself, with maxQuals slots; callers must skip null slots.
		return editQualifiers;
	}

   /**
	* Get edit qualifier by index.
	* @param index  An integer representing the index of the qualifer.
    * @return DTSQualifier containing the qualifier identified by the index.
    */
	public DTSQualifier getEditQualfierAtIndex(int index) {
		DTSQualifier qualifier = null;
		// An out-of-range index returns null rather than throwing.
		if (index >= 0 && index < editQualifiers.length)
			qualifier = editQualifiers[index];
		return qualifier;
	}

   /**
	* Get max quilifiers for the editor.
	* @return An integer representing the maximum qualifiers allowed by the editor.
    */
	public int getMaxQuals() {
		return maxQuals;
	}

	// -----------------------------------------------
	//
	//   GUI Component Event Handling code below here
	//
	// -----------------------------------------------
	void actionPerformed_btnQualEdConfig(ActionEvent e) {
		QualEdConfigPanel qualEdConfigPanel = null; 
	    // Passes the concept flag and then the association flag, in that order.
	    if (conQualTypesFlag) {
	    	if (assocQualTypesFlag) {
				qualEdConfigPanel = new QualEdConfigPanel(this, true, true);
	    	} else {
				qualEdConfigPanel	= new QualEdConfigPanel(this, true, false);
			}
	    } else if (assocQualTypesFlag) {
			qualEdConfigPanel = new QualEdConfigPanel(this, false, true);
		} else {
			qualEdConfigPanel = new QualEdConfigPanel(this, false, false);
		}	
	    BeanContext.getInstance().showPanel(qualEdConfigPanel, "Filter Qualifier Types", 450, 450);
	}

	void cboQualType_itemStateChanged(ItemEvent e) {
	}

	void caretUpdate_txaQualsList(CaretEvent e) {
		// select() below moves the caret and fires caretUpdate again; the flag makes that nested
		// call return at once instead of recursing.
		if (gQualListSelFlag == 0) {
			gQualListSelFlag = 1;
			try {
				int lineNum = getQualsList().getLineOfOffset(
						getQualsList().getCaretPosition());
				// The remembered line number is the array index the Remove handler shifts from.
				gQualListLineNum = lineNum;
				getQualsList().select(
						getQualsList().getLineStartOffset(lineNum),
						getQualsList().getLineEndOffset(lineNum));
			} catch (BadLocationException ble) {
				BeanContext.handleException("BadLocationException in QualifierEditor.caretUpdate_txaQualsList() "+ ble, ble);
			}
			gQualListSelFlag = 0;			
		}	
	}

	void actionPerformed_bQualAdd(ActionEvent e) {
		Object qualVal = getQualValCbo().getSelectedItem();
		// Blank or whitespace-only values are rejected. The length limit below counts the
		// untrimmed value.
		if (qualVal == null || qualVal.toString().trim().equals("")) {
			ApelApp.showWarningMsg("Cannot add the Qualifier. The Qualifier value cannot be blank.", BeanContext.getInstance().getMainAppFrame());
			return;
		}
		if(qualVal.toString().length()>749) {
			ApelApp.showWarningMsg("The Qualifier Value is too long. It shouldn't exceed 749 characters.", BeanContext.getInstance().getMainAppFrame());
			return;
		}
		// Removing and then re-adding moves the value to the end of the combo, so it is listed
		// once and stays selected for reuse.
		getQualValCbo().removeItem(qualVal.toString());
		getQualValCbo().addItem(qualVal.toString());
		getQualValCbo().setSelectedItem(qualVal.toString());
       	// An empty type combo means no usable qualifier types were found, and nothing is added to
       	// the list.
       	if (getQualTypeCbo().getSelectedItem() == null) {
            ApelApp.showWarningMsg("No Qualifier Type is available. To perform this \n" +
        	        		           "operation you must first create a Qualifier Type \n" +   
        	    		               "using Qualifier Type Editor.", ApelApp.fAppJFrame);
       	}else if (getQualsList().getLineCount() - 1 >= maxQuals) {
            ApelApp.showWarningMsg("Cannot add the Qualifier. No more than " + maxQuals +
            		               " Qualifiers can be added.", BeanContext.getInstance().getMainAppFrame());
       	}else{
        	String item = "" + getQualTypeCbo().getSelectedItem().toString() + ": ";
        	item += qualVal;
        	getQualsList().append(item+"\n");
        	// Each entry is appended with a trailing "\n", so the text always ends with an empty
        	// line and the new entry sits at getLineCount() - 2. For example, after the first add
        	// the text has 2 lines, so the qualifier goes to slot 0; after the third add it goes
        	// to slot 2.
        	gQualListLineNum = getQualsList().getLineCount() - 2 < 0 ? 0 :
        		getQualsList().getLineCount() - 2;
        	int lineNum = gQualListLineNum;
        	// When filteredQualTypes is empty, the line is still appended but no slot is filled.
        	if ((filteredQualTypes != null)) {
            	if (filteredQualTypes.length > 0) {
                	// The selected combo index is used as an index into filteredQualTypes. This
                	// holds because showQualTypes fills the combo from that same array after
                	// sorting it in place, so both share one order.
                	editQualifiers[lineNum] = new DTSQualifier(
    		                                     filteredQualTypes[getQualTypeCbo().getSelectedIndex()], 
                		                         qualVal.toString());
            	}
        	} else {
            	editQualifiers[lineNum] = new DTSQualifier(fQualTypes[getQualTypeCbo().getSelectedIndex()], 
                	    	qualVal.toString());
        	}
       }
	}

	void actionPerformed_bQualRemove(ActionEvent e) {
		if (getQualsList().getSelectedText() != null) {
			// The selection spans the whole line including its newline, as set in
			// caretUpdate_txaQualsList, so this deletes exactly one list line.
			getQualsList().replaceSelection("");
			// Shifts later entries down one slot so array indexes keep matching list line numbers.
			for (int i = gQualListLineNum; 
				i < editQualifiers.length - 1; i++) {
					editQualifiers[i] = editQualifiers[i+1];
			}
		}
	}
	
	void actionPerformed_bQualClear(ActionEvent e) {
		getQualsList().setText("");
		clearEditQualifiers();
		// Resets the remembered line, so a later Remove starts from line 0.
		gQualListLineNum = 0;
	}
}
