/*
 * Builds a Swing panel where the user chooses, for one qualifies-item type and one content item (a
 * namespace, subset or authority), which qualifier types are kept in a saved filter in ApelConfig.
 * The nine radio buttons set qualifiesType, and the content combo picks the content. configure()
 * refills the combo, queries DTS for the matching qualifier types, drops those whose content the
 * user may not edit, and shows the rest in the upper table. It also parses the stored filter into
 * outputQualTypes for the lower table. Add, Remove and Clear edit that array and mark the panel
 * modified. Save merges it back into ApelConfig and reconfigures the parent QualifierEditor;
 * leaving unsaved changes asks for confirmation first.
 */
package com.eltelor.beans.dts.editors;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.AuthorityManager;
import com.eltelor.beans.dts.querymanager.Converters;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableModel;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.attribute.QualifiesItemType;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.AuthorityAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Extends DTSBasePanel, which supplies setDefaultButton, onCancel and panelComplete as used below;
 * an instance is built for one parent editor and one starting type and content id.
 */
public class QualEdConfigPanel extends DTSBasePanel {

// Qualifier settings in ApelConfig
	public static final String CONCEPT_PROP_QUAL_PROP = "qualEdCfgConPropQualTypes";
	/**
	 * Each of these keys, together with CONCEPT_PROP_QUAL_PROP above, names the ApelConfig
	 * property holding the filter for one QualifiesItemType; getQualTypeConfigProp maps a type to
	 * its key for both reading in configure() and writing on save.
	 */
	public static final String CONCEPT_ASSN_QUAL_PROP = "qualEdCfgConAssnQualTypes";
	public static final String TERM_PROP_QUAL_PROP = "qualEdCfgTermPropQualTypes";
	public static final String TERM_ASSN_QUAL_PROP = "qualEdCfgTermAssnQualTypes";
	public static final String NAMESPACE_PROP_QUAL_PROP = "qualEdCfgNamespacePropQualTypes";
	public static final String VERSION_PROP_QUAL_PROP = "qualEdCfgVersionPropQualTypes";
	public static final String AUTHORITY_PROP_QUAL_PROP = "qualEdCfgAuthorityPropQualTypes";
	public static final String SUBSET_PROP_QUAL_PROP = "qualEdCfgSubsetPropQualTypes";
	public static final String SUBSET_VERSION_PROP_QUAL_PROP = "qualEdCfgSubsetVersionPropQualTypes";

// Type of content in the properties panel
	private enum ContentType { NAMESPACE, SUBSET, AUTHORITY };

// Localized strings
	static private ResourceBundle resourceBundle;
	/**
	 * Base dialog title; setModified appends "*" to it while there are unsaved changes.
	 */
	private static String TITLE;
	private static String PROCEED_TITLE;
	private static String OK_TO_PROCEED;
	private static String ALL_OPTION;
	private static String ADD;
	private static String REMOVE;
	private static String CLEAR;
	private static String CANCEL;
	private static String SAVE;
	private static String NAMESPACE_LABEL;
	private static String SUBSET_LABEL;
	private static String AUTHORITY_LABEL;
        /**
         * Heading text for the lower table, the qualifier types kept in the filter.
         */
        private static String FILTERED;
	private static String CONCEPT_PROP_QUAL;
	private static String CONCEPT_ASSN_QUAL;
	private static String TERM_PROP_QUAL;
	private static String TERM_ASSN_QUAL;
	private static String SPACE_PROP_QUAL;
        private static String NAMESPACE_VERSION_PROP_QUAL;
	private static String VERSION_PROP_QUAL;
	private static String AUTHORITY_PROP_QUAL;
	private static String SUBSET_PROP_QUAL;
	private static String SUBSET_VERSION_PROP_QUAL;
	private static String QUAL_TYPE;
	private static String NAMESPACE;
	private static String AUTHORITY;
	private static String SUBSET;
        private static String FILTER_ERROR;
        private static String NAMESPACE_ERROR;
        private static String AUTHORITY_ERROR;
        private static String SUBSET_ERROR;

	static {
		// ResourceBundle.getBundle and getString throw MissingResourceException when the bundle or
		// a key is absent, so any missing entry makes loading this class fail before a panel can
		// be built.
		resourceBundle = ResourceBundle.getBundle("dtseditor");

		TITLE = resourceBundle.getString("Qualifier.Title.Filter");
		PROCEED_TITLE = resourceBundle.getString("Qualifier.Title.Proceed");
		OK_TO_PROCEED = resourceBundle.getString("Qualifier.OKToProceed");
		ALL_OPTION = resourceBundle.getString("Common.Option.All");
		ADD = resourceBundle.getString("Common.Button.Add");
		REMOVE = resourceBundle.getString("Common.Button.Remove");
		CLEAR = resourceBundle.getString("Common.Button.Clear");
		CANCEL = resourceBundle.getString("Common.Button.Cancel");
		SAVE = resourceBundle.getString("Common.Button.Save");
		NAMESPACE_LABEL = resourceBundle.getString("PropertyType.NamespaceTypes");
		SUBSET_LABEL = resourceBundle.getString("PropertyType.SubsetTypes");
		AUTHORITY_LABEL = resourceBundle.getString("PropertyType.AuthorityTypes");
		FILTERED = resourceBundle.getString("Qualifier.Filtered");
                CONCEPT_PROP_QUAL = resourceBundle.getString("Qualifier.ConceptProp");
		CONCEPT_ASSN_QUAL = resourceBundle.getString("Qualifier.ConceptAssn");
		TERM_PROP_QUAL = resourceBundle.getString("Qualifier.TermProp");
		TERM_ASSN_QUAL = resourceBundle.getString("Qualifier.TermAssn");
		SPACE_PROP_QUAL = resourceBundle.getString("Qualifier.SpaceProp");
                NAMESPACE_VERSION_PROP_QUAL = resourceBundle.getString("Qualifier.NamespaceVersionProp");
		VERSION_PROP_QUAL = resourceBundle.getString("Qualifier.VersionProp");
		AUTHORITY_PROP_QUAL = resourceBundle.getString("Qualifier.AuthorityProp");
		SUBSET_PROP_QUAL = resourceBundle.getString("Qualifier.SubsetProp");
		SUBSET_VERSION_PROP_QUAL = resourceBundle.getString("Qualifier.SubsetVersionProp");
		QUAL_TYPE = resourceBundle.getString("Common.QualifierType");
		NAMESPACE = resourceBundle.getString("Common.Namespace");
		AUTHORITY = resourceBundle.getString("Common.Authority");
		SUBSET = resourceBundle.getString("Common.Subset");
		FILTER_ERROR = resourceBundle.getString("Qualifier.Error.Filter");
		NAMESPACE_ERROR = resourceBundle.getString("Namespace.Error.Load");
		AUTHORITY_ERROR = resourceBundle.getString("Authority.Error.Load");
		SUBSET_ERROR = resourceBundle.getString("Subset.Error.Load");
	}

	// Reference to the ApelConfig for DTS.
	private ApelConfig myApelConfig = BeanContext.getInstance().getApelConfig();

	// Reference to the frame of the application.
	private JFrame fAppFrame = BeanContext.getInstance().getMainAppFrame();

	// Reference to DTS Query Manager for the application.
	private DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();

	// the parent QualifierEditor
	private QualifierEditor parentQualEd = null;

	// type Qualifier arrays
	private QualifierType[] qualTypes = null;         // all Qualifier types available
	/**
	 * Backs the upper table; row j of its table model is element j, which actionPerformed_bAdd
	 * relies on when it maps a selected row back to an array element.
	 */
	private QualifierType[] filtrQualTypes = null;   // after filtering for edit access
	/**
	 * Backs the lower table and is what Save writes; it may hold null slots, which makeTableModel
	 * shows as blank rows and actionPerformed_bAdd fills before growing the array.
	 */
	private QualifierType[] outputQualTypes = null; // select from this array

	// maps for checking write permissions for qualifiers
    private HashMap<Integer, Boolean> conceptWriteMap= new HashMap<>();
    /**
     * These caches, with conceptWriteMap above, remember one permission answer per content id so
     * isContentWritable asks the managers only once per id; nothing in this class clears them, so
     * answers last for the panel's life.
     */
    private HashMap<Integer, Boolean> namespaceWriteMap = new HashMap<>();
    private HashMap<Integer, Boolean> subsetWriteMap = new HashMap<>();
    private HashMap<Integer, Boolean> authorityWriteMap = new HashMap<>();

	// Type
	private QualifiesItemType qualifiesType;

	// track if any changes have been made
	private boolean modified = false;
	
	// track content selection changes made
	private JDialog dialog;
	/**
	 * A single combo that swaps between the namespace, subset and authority models as the content
	 * kind changes.
	 */
	private JComboBox<Object> contentCbo;
	/**
	 * Content kind whose model is currently in the combo; it starts null so the first
	 * loadContentCombo always loads, and getSelectedContentId uses it to pick the right cast.
	 */
	private ContentType selectedContentType;
    private DefaultComboBoxModel<Object> namespaceModel = null;
    private DefaultComboBoxModel<Object> subsetModel = null;
    private DefaultComboBoxModel<Object> authorityModel = null;
	/**
	 * Remembered combo positions, one per content kind, so a refused change can be undone and
	 * switching back to a kind restores its last choice; 0 is the "All" entry.
	 */
	private int selectedNSIndex = 0;
	private int selectedSSIndex = 0;
	private int selectedAuthIndex = 0;
	/**
	 * Content id passed to the constructor, used only to preselect the matching combo entry on the
	 * first combo load.
	 */
	private int initialId;
	/**
	 * Set while code changes the combo itself, so contentActionPerformed ignores the action events
	 * those changes fire.
	 */
	private boolean ignoreEvent = false;
	
	// GUI components
	private JPanel innerPanel = null;
	private JLabel lblAllQualTypes;
	private JLabel lblFilteredQualTypes;
	private JTable tblAllQual = null;
	private ApelTableSorter2 tblAllSorter;
	private JTable tbOutputQual = null;
	private ApelTableSorter2 tblOutputSorter;
	private ButtonGroup btnGroup;
	private JRadioButton rbtnConProp;
	private JRadioButton rbtnConAssn;
	private JRadioButton rbtnTermProp;
	private JRadioButton rbtnTermAssn;
	private JRadioButton rbtnSpaceProp;
	private JRadioButton rbtnVersionProp;
	private JRadioButton rbtnAuthorityProp;
	private JRadioButton rbtnSubsetProp;
	private JRadioButton rbtnSubsetVersionProp;
	private JPanel listButtonPanel;
	private JButton bAdd;
	private JButton bRemove;
	private JButton bClear;
	private JPanel btmPanel;
	private JButton bSave;
	private JButton bCancel;
	/**
	 * Plain font for table rows; the bold one below is used for the two table headings.
	 */
	private Font myPlainFont = new Font("Dialog", Font.PLAIN, 12);
	private Font myBoldFont = new Font("Dialog", Font.BOLD, 12);

	/**
	 * ConfigPanel constructor.
	 */
	public QualEdConfigPanel(QualifierEditor parent, QualifiesItemType type, int contentId) {
		// Order matters: initialize() creates every component, including the Save button that
		// setModified touches, before the radio button is set and configure() fills the tables.
		// Any exception is logged and the half-built panel is still returned.
		super();
		try {
			qualifiesType = type;
			// A null type falls back to concept properties, so qualifiesType is never null after
			// construction.
			if (type == null) {
				qualifiesType = QualifiesItemType.CONCEPT_PROPERTY;
			}
			parentQualEd = parent;
			initialId = contentId;
			initialize();
			setModified(false);
			// setSelected on a radio button fires no ActionEvent, so this marks the starting type
			// without running typeActionPerformed.
			selectTypeButton(qualifiesType);
			configure();
		} catch (Exception e) {
			e.printStackTrace();
			Categories.uiController().error(e);
		}
    }


	/**
	 * Remembers the dialog that holds this panel
	 */
	@Override
    public void addNotify() {
		// Runs when the panel joins a displayable window; the ancestor is cast to JDialog, so the
		// panel is meant to live in a dialog, and from then on setModified can update the title.
		super.addNotify();
		dialog = (JDialog)SwingUtilities.getWindowAncestor(this);
	}

	/**
	 * Looks up the ApelConfig settings for a given QualifiesItemType
	 * @param qType - qualifier type
	 * @return ApelConfig attribute settings for the given QualifiesItemType
	 */
	public static String getQualTypeConfigProp(QualifiesItemType qType) {
		if (qType == QualifiesItemType.CONCEPT_PROPERTY) {
			return CONCEPT_PROP_QUAL_PROP;
		} else if (qType == QualifiesItemType.CONCEPT_ASSOCIATION) {
			return CONCEPT_ASSN_QUAL_PROP;
		} else if (qType == QualifiesItemType.TERM_PROPERTY) {
			return TERM_PROP_QUAL_PROP;
		} else if (qType == QualifiesItemType.TERM_ASSOCIATION) {
			return TERM_ASSN_QUAL_PROP;
		} else if (qType == QualifiesItemType.NAMESPACE_PROPERTY) {
			return NAMESPACE_PROP_QUAL_PROP;
		} else if (qType == QualifiesItemType.VERSION_PROPERTY) {
			return VERSION_PROP_QUAL_PROP;
		} else if (qType == QualifiesItemType.AUTHORITY_PROPERTY) {
			return AUTHORITY_PROP_QUAL_PROP;
		} else if (qType == QualifiesItemType.SUBSET_PROPERTY) {
			return SUBSET_PROP_QUAL_PROP;
		} else if (qType == QualifiesItemType.SUBSET_VERSION_PROPERTY) {
			return SUBSET_VERSION_PROP_QUAL_PROP;
		}
		return null;
	}

	/**
	 * Sets the modified status of this panel
	 * @param b - modified status (boolean). If true, save button is enabled.
	 */
	private void setModified(boolean b) {
		// Save is enabled only while there are unsaved changes.
		modified = b;
		getSaveButton().setEnabled(b);
		// The dialog field stays null until addNotify runs, so calls made during construction skip
		// the title update.
		if (dialog instanceof JDialog) {
			dialog.setTitle(TITLE+(modified ? "*" : ""));
		}
	}

	/**
	 * Checks if it is all right to proceed to a different type
	 * @return true if okay to proceed
	 */
	private boolean isOkayToProceed() {
		// With no unsaved changes the user is not asked.
		if (!modified) {
			return true;
		}
		// Only OK proceeds; Cancel, or closing the prompt, which returns CLOSED_OPTION, keeps the
		// current state.
		return JOptionPane.showConfirmDialog(this,
			OK_TO_PROCEED,
			PROCEED_TITLE,
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
	}

	/**
	 * Initializes the panel.
	 * @exception java.lang.Exception if building the panel fails
	 */
	private void initialize() throws Exception {
		setLayout(new BorderLayout());
		add(getInnerPanel(), BorderLayout.CENTER);
		// getBtmPanel creates bSave, so this line must run before setDefaultButton below, which
		// would otherwise get null.
		add(getBtmPanel(), BorderLayout.PAGE_END);
		setDefaultButton(bSave);
		
		// Minimum and preferred size are both 500 by 450 pixels, so the containing dialog packs to
		// that size.
		setMinimumSize(new Dimension(500, 450));
		setPreferredSize(new Dimension(500, 450));
	}

	/**
	 * Get the content panel containing property lists and options
	 * @return inner content panel.
	 */
	private JPanel getInnerPanel() {
		// Built once; later calls return the same panel.
		if (innerPanel == null) {
			// Create Qualifier Editor panel contents
			innerPanel = new JPanel();
			innerPanel.setLayout(new GridBagLayout());
			innerPanel.setBorder(BorderFactory.createEtchedBorder());

			JPanel labelPanel = new JPanel(new BorderLayout());
			// Starts with the namespace heading; loadNamespaces, loadSubsets and loadAuthorities
			// replace the text when the content kind changes.
			lblAllQualTypes = new JLabel(createPrompt(NAMESPACE_LABEL));
			lblAllQualTypes.setFont(myBoldFont);
			labelPanel.add(lblAllQualTypes, BorderLayout.WEST);
			labelPanel.add(getContentCbo(), BorderLayout.EAST);
                        lblFilteredQualTypes = new JLabel(createPrompt(FILTERED));
			lblFilteredQualTypes.setFont(myBoldFont);

			JScrollPane sclpnAllPropTable = new JScrollPane(getAllQualTable());
			sclpnAllPropTable.getViewport().setBackground(Color.WHITE);
			JScrollPane sclpnOutputPropTable = new JScrollPane(getOutputQualTable());
			sclpnOutputPropTable.getViewport().setBackground(Color.WHITE);

			// Row 0 spans all four grid columns and holds the heading on the left and the content
			// combo on the right.
			innerPanel.add(labelPanel,          new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(4,4,0,0), 4, 4));

			// Called for its side effect: grouping the nine radio buttons makes them mutually
			// exclusive; the returned group is not needed here.
			getAttrButtonGroup();

			// Rows 1 to 3 place the type buttons four per row in columns 0 to 3, with authority
			// properties alone on row 3.
			innerPanel.add(getConPropButton(),    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,0,0), 0, 0));
			innerPanel.add(getConAssnButton(),   new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,0,0), 0, 0));
			innerPanel.add(getTermPropButton(),      new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,0,0), 0, 0));
			innerPanel.add(getTermAssnButton(),     new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,new Insets(4,4,0,0), 0, 0));
			innerPanel.add(getSpacePropButton(),  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,0,0), 0, 0));
			innerPanel.add(getVersionPropButton(),   new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,0,0), 0, 0));
            innerPanel.add(getSubsetPropButton(),   new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,0,0), 0, 0));
			innerPanel.add(getSubsetVersionPropButton(),      new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,0,0), 0, 0));
			innerPanel.add(getAuthorityPropButton(),  new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,0,0), 0, 0));

			// Row 4 is the upper table; it and the lower table on row 7 both have weighty 1.0, so
			// they split any extra height equally.
			innerPanel.add(sclpnAllPropTable,    new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

			// Row 5 holds Add, Remove and Clear centred at their preferred size.
			innerPanel.add(getListButtonPanel(),   new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
                        innerPanel.add(lblFilteredQualTypes,       new GridBagConstraints(0, 6, 4, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(4,4,0,0), 4, 4));
			innerPanel.add(sclpnOutputPropTable,    new GridBagConstraints(0, 7, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		}
		return innerPanel;
    }

	/** Has the list of namespaces or subsets or authorities depending on the selected qualifes type */
    private JComboBox<Object> getContentCbo() {
    	// Built once; the listener also fires when code calls setModel or setSelectedIndex, which
    	// is why callers raise ignoreEvent around those calls.
    	if (contentCbo == null) {
    		contentCbo = new JComboBox<>();
    		contentCbo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                	contentActionPerformed();
                }
            });
    	}
    	return contentCbo;
    }

	/**
	 * Groups the qualifies type radio buttons
	 * @return the button group
	 */
	private ButtonGroup getAttrButtonGroup() {
		// Built once; any failure while adding buttons is logged and the group, possibly partly
		// filled, is still returned.
		if (btnGroup == null) {
			try {
				btnGroup = new ButtonGroup();
				btnGroup.add(getConPropButton());
				btnGroup.add(getConAssnButton());
				btnGroup.add(getTermPropButton());
				btnGroup.add(getTermAssnButton());
				btnGroup.add(getSpacePropButton());
				btnGroup.add(getVersionPropButton());
				btnGroup.add(getAuthorityPropButton());
				btnGroup.add(getSubsetPropButton());
				btnGroup.add(getSubsetVersionPropButton());
			} catch (java.lang.Throwable ex) {
				Categories.uiController().error("Exception getting button group", ex);
			}
		};
		return btnGroup;
	}

	/**
	 * Each of the nine button getters below follows this pattern: build the button once,
	 * unselected, and send clicks to typeActionPerformed with the button's own QualifiesItemType.
	 */
	private JRadioButton getConPropButton() {
		if (rbtnConProp == null) {
			rbtnConProp = new JRadioButton(CONCEPT_PROP_QUAL, false);
			rbtnConProp.setHorizontalAlignment( SwingConstants.LEFT );
			rbtnConProp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					typeActionPerformed(QualifiesItemType.CONCEPT_PROPERTY);
				}
			});
		}
		return rbtnConProp;
	}
	private JRadioButton getConAssnButton() {
		if (rbtnConAssn == null) {
			rbtnConAssn = new JRadioButton(CONCEPT_ASSN_QUAL, false);
			rbtnConAssn.setHorizontalAlignment( SwingConstants.LEFT );
			rbtnConAssn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					typeActionPerformed(QualifiesItemType.CONCEPT_ASSOCIATION);
				}
			});
		}
		return rbtnConAssn;
	}
	private JRadioButton getTermPropButton() {
		if (rbtnTermProp == null) {
			rbtnTermProp = new JRadioButton(TERM_PROP_QUAL, false);
			rbtnTermProp.setHorizontalAlignment( SwingConstants.LEFT );
			rbtnTermProp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					typeActionPerformed(QualifiesItemType.TERM_PROPERTY);
				}
			});
		}
		return rbtnTermProp;
	}
	private JRadioButton getTermAssnButton() {
		if (rbtnTermAssn == null) {
			rbtnTermAssn = new JRadioButton(TERM_ASSN_QUAL, false);
			rbtnTermAssn.setHorizontalAlignment( SwingConstants.LEFT );
			rbtnTermAssn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					typeActionPerformed(QualifiesItemType.TERM_ASSOCIATION);
				}
			});
		}
		return rbtnTermAssn;
	}
	private JRadioButton getSpacePropButton() {
		if (rbtnSpaceProp == null) {
			rbtnSpaceProp = new JRadioButton(SPACE_PROP_QUAL, false);
			rbtnSpaceProp.setHorizontalAlignment( SwingConstants.LEFT );
			rbtnSpaceProp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					typeActionPerformed(QualifiesItemType.NAMESPACE_PROPERTY);
				}
			});
		}
		return rbtnSpaceProp;
	}
	private JRadioButton getVersionPropButton() {
		if (rbtnVersionProp == null) {
			// The label text for the version-property button comes from
			// NAMESPACE_VERSION_PROP_QUAL.
			rbtnVersionProp = new JRadioButton(NAMESPACE_VERSION_PROP_QUAL, false);
			rbtnVersionProp.setHorizontalAlignment( SwingConstants.LEFT );
			rbtnVersionProp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					typeActionPerformed(QualifiesItemType.VERSION_PROPERTY);
				}
			});
		}
		return rbtnVersionProp;
	}
	private JRadioButton getAuthorityPropButton() {
		if (rbtnAuthorityProp == null) {
			rbtnAuthorityProp = new JRadioButton(AUTHORITY_PROP_QUAL, false);
			rbtnAuthorityProp.setHorizontalAlignment( SwingConstants.LEFT );
			rbtnAuthorityProp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					typeActionPerformed(QualifiesItemType.AUTHORITY_PROPERTY);
				}
			});
		}
		return rbtnAuthorityProp;
	}
	private JRadioButton getSubsetPropButton() {
		if (rbtnSubsetProp == null) {
			rbtnSubsetProp = new JRadioButton(SUBSET_PROP_QUAL, false);
			rbtnSubsetProp.setHorizontalAlignment( SwingConstants.LEFT );
			rbtnSubsetProp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					typeActionPerformed(QualifiesItemType.SUBSET_PROPERTY);
				}
			});
		}
		return rbtnSubsetProp;
	}
	private JRadioButton getSubsetVersionPropButton() {
		if (rbtnSubsetVersionProp == null) {
			rbtnSubsetVersionProp = new JRadioButton(SUBSET_VERSION_PROP_QUAL, false);
			rbtnSubsetVersionProp.setHorizontalAlignment( SwingConstants.LEFT );
			rbtnSubsetVersionProp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					typeActionPerformed(QualifiesItemType.SUBSET_VERSION_PROPERTY);
				}
			});
		}
		return rbtnSubsetVersionProp;
	}
	
	/**
	 * Selects proper button
	 * @param type - the type of button
	 */
	private void selectTypeButton(QualifiesItemType type) {
		// Used both at construction and to undo a refused type change; a null or unlisted type
		// selects concept properties.
		if (type == null) {
			getConPropButton().setSelected(true);
			return;
		}
		switch (type) {
            case CONCEPT_PROPERTY -> getConPropButton().setSelected(true);
            case CONCEPT_ASSOCIATION -> getConAssnButton().setSelected(true);
            case TERM_PROPERTY -> getTermPropButton().setSelected(true);
            case TERM_ASSOCIATION -> getTermAssnButton().setSelected(true);
            case NAMESPACE_PROPERTY -> getSpacePropButton().setSelected(true);
            case VERSION_PROPERTY -> getVersionPropButton().setSelected(true);
            case SUBSET_PROPERTY -> getSubsetPropButton().setSelected(true);
            case SUBSET_VERSION_PROPERTY -> getSubsetVersionPropButton().setSelected(true);
            case AUTHORITY_PROPERTY -> getAuthorityPropButton().setSelected(true);
            default -> getConPropButton().setSelected(true);
        }
	}

	/**
	 * Get list for all Qualifier Types.
	 * @return list containing all Qualifier Types.
	 */
	private JTable getAllQualTable() {
		// Single-row selection only, because Add acts on exactly one selected row.
		if (tblAllQual == null) {
			tblAllQual = new JTable();
			tblAllQual.setShowGrid(false);
			tblAllQual.setFont(myPlainFont);
			tblAllQual.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
			tblAllQual.setCellSelectionEnabled(false);
			tblAllQual.setColumnSelectionAllowed(false);
			tblAllQual.setRowSelectionAllowed(true);
		}
		return tblAllQual;
	}

	/**
	 * Get the Qualifier list table with sorter.
	 * @return sorted list
	 */
	ApelTableSorter2 getAllQualTableSorter() {
		// Built lazily from the current filtrQualTypes, so configure() sets tblAllSorter to null
		// first to force a rebuild; filtrQualTypes must be non-null when this runs.
		if (tblAllSorter == null) {
			// The sorter wraps the plain model and is attached to the table header so header
			// clicks can change the sort.
			tblAllSorter = new ApelTableSorter2(makeTableModel(filtrQualTypes));
			tblAllSorter.setTableHeader(getAllQualTable().getTableHeader());
		}
		return tblAllSorter;
	}

	/**
	 * Get list for Attributes to be output.
	 * @return list with Attributes to be output
	 */
	private JTable getOutputQualTable() {
		// Single-row selection only, because Remove acts on exactly one selected row.
		if (tbOutputQual == null) {
			tbOutputQual = new JTable();
			tbOutputQual.setShowGrid(false);
			tbOutputQual.setFont(myPlainFont);
			tbOutputQual.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
			tbOutputQual.setCellSelectionEnabled(false);
			tbOutputQual.setColumnSelectionAllowed(false);
			tbOutputQual.setRowSelectionAllowed(true);
		}
		return tbOutputQual;
	}

	/**
	 *  Get the output list table with sorter.
	 * @return sorted list
	 */
	ApelTableSorter2 getOutputQualTableSorter() {
		// Rebuilt whenever tblOutputSorter is set to null, which every change to outputQualTypes
		// does before resetting the table model.
		if (tblOutputSorter == null) {
			tblOutputSorter = new ApelTableSorter2(makeTableModel(outputQualTypes));
			tblOutputSorter.setTableHeader(getOutputQualTable().getTableHeader());
		}
		return tblOutputSorter;
	}

	/**
	 * Makes a table model for the given array
	 * @param qualTypeArray the attributes to show in the table
	 * @return table model
	 */
	private TableModel makeTableModel(QualifierType[] qualTypeArray) {

		// The second column's heading follows the current qualifies type: Namespace, Subset or
		// Authority.
		String colNames[] = { QUAL_TYPE, getContentName(qualifiesType) };
		// One row per array element, nulls included, so row j always matches element j; for
		// example [A, null] gives two rows with the second left blank.
		ApelTableModel model = new ApelTableModel(colNames, qualTypeArray.length);

		for (int j = 0; j < qualTypeArray.length; j++) {
			if (qualTypeArray[j] == null) {
				continue;
			}
			model.setValueAt(qualTypeArray[j].getName(), j, 0);
			model.setValueAt(getContentName(qualTypeArray[j]), j, 1);
		}
		return model;
	}

	/**
	 * Returns the type of content for the given type of qualifier
	 * @param type the qualifier type
	 * @return the content of the given qualifier type
	 */
	private String getContentName(QualifiesItemType type) {
		// Gives the column heading for a qualifies type; null counts as a namespace type.
		if (type == null) {
			return NAMESPACE;
		}
		switch (type) {
            case CONCEPT_ASSOCIATION, TERM_PROPERTY, TERM_ASSOCIATION, NAMESPACE_PROPERTY, VERSION_PROPERTY, CONCEPT_PROPERTY -> {
                return NAMESPACE;
            }
            case SUBSET_PROPERTY, SUBSET_VERSION_PROPERTY -> {
                return SUBSET;
            }
            case AUTHORITY_PROPERTY -> {
                return AUTHORITY;
            }
            default -> {
            }
        }
		// Reached only for enum values outside the three cases above.
		return "xxxx";
	}

	/**
	 * Returns the name of content for the given qualifier type
	 * @param qualType the qualifier type
	 * @return the name of the content for the given qualifier type
	 */
	private String getContentName(QualifierType qualType) {
		// Fills the second column of one row by looking up the qualifier's content id: the
		// namespace name, the subset name, or the authority description. It runs once per row, so
		// building a table makes one lookup per qualifier type.
		try {
			QualifiesItemType type = qualType.getQualifies();
			switch (type) {
			  case CONCEPT_ASSOCIATION:
			  case TERM_PROPERTY:
			  case TERM_ASSOCIATION:
			  case NAMESPACE_PROPERTY:
			  case VERSION_PROPERTY:
			  case CONCEPT_PROPERTY:
			  {
				// Any exception here, such as a lookup that finds nothing, is caught below and
				// logged, and the row shows "xxxx".
				return NamespaceManager.findNamespaceById(qualType.getContentId()).getName();
			  }
			  case SUBSET_PROPERTY:
			  case SUBSET_VERSION_PROPERTY:
			  {
				return DTSAppManager.getDtsQuery().getSubsetQuery().fetch(qualType.getContentId()).getName();
			  }
			  case AUTHORITY_PROPERTY:
			  {
				return DTSAppManager.getDtsQuery().getNamespaceQuery().findAuthorityById(qualType.getContentId(), AuthorityAttributeSetDescriptor.NO_ATTRIBUTES).getDescription();
			  }
			  default:
				break;
			}
		} catch (Exception e) {
		  	String s = "QualEdConfigPanel.getContentName() error. ";
		  	Categories.data().error(s, e);
		}
		return "xxxx";
	}


	/**
	 * Get the button panel for the Attribute list
	 */
	private JPanel getListButtonPanel() {
		// Add, Remove and Clear sit side by side in a FlowLayout under the upper table.
		if (listButtonPanel == null) {
			listButtonPanel = new JPanel();
			listButtonPanel.setLayout(new FlowLayout());

			listButtonPanel.add(getAddBtn());
			listButtonPanel.add(getRemoveBtn());
			listButtonPanel.add(getClearBtn());
		}
		return listButtonPanel;
	}

	/**
	 * Get the Add button
	 */
	private JButton getAddBtn() {
		if (bAdd == null) {
			bAdd = new JButton(ADD);
			// Only the horizontal margins differ between the buttons, which sets their widths.
			bAdd.setMargin(new Insets(1, 20, 1, 20));
			bAdd.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					actionPerformed_bAdd(e);
				}
			});
		}
		return bAdd;
	}

	/**
	 * Get the Remove button.
	 */
	private JButton getRemoveBtn() {
		if (bRemove == null) {
			bRemove = new JButton(REMOVE);
			bRemove.setMargin(new Insets(1, 12, 1, 12));
			bRemove.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					actionPerformed_bRemove(e);
				}
			});
		}
		return bRemove;
	}

	/**
	 * Get the Clear button
	 */
	private JButton getClearBtn() {
		if (bClear == null) {
			bClear = new JButton(CLEAR);
			bClear.setMargin(new Insets(1, 14, 1, 14));
			bClear.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					actionPerformed_bClear(e);
				}
			});
		}
		return bClear;
	}

   	/**
	 * Get the button panel for the ConfigPanel
	 */
    private JPanel getBtmPanel() {
      // Save and Cancel sit centred along the bottom edge of the panel.
      if (btmPanel == null) {
         btmPanel = new JPanel();
         btmPanel.setLayout(new FlowLayout());

         btmPanel.add(getSaveButton());
         btmPanel.add(getCancelButton());
      }
      return btmPanel;
    }

	/**
	 * Get the Save button
	 */
	private JButton getSaveButton() {
		// Starts enabled; the constructor's setModified(false) disables it until something
		// changes.
		if (bSave == null) {
			bSave = new JButton(SAVE);
			bSave.setMargin(new Insets(1, 24, 1, 24));
			bSave.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					actionPerformed_bSave(e);
				}
			});
		}
		return bSave;
	}

	/**
	 * Get the Cancel button.
	 */
	private JButton getCancelButton() {
		if (bCancel == null) {
			bCancel = new JButton(CANCEL);
			bCancel.setMargin(new Insets(1, 14, 1, 14));
			bCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					actionPerformed_bCancel(e);
				}
			});
		}
		return bCancel;
	}

	/**
	 * Configure on-screen table, queries DataStore for qualifier types and other info
	 */
	private void configure() {
		// Reloads everything for the current qualifiesType and content selection. Nothing happens
		// when the query manager is closed, so the tables keep their previous models.
		Categories.ui().debug("***  QualEdConfigPanel.configure(): type = " + qualifiesType);
		try {
			if (fQueryMgr.isOpen()) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// setModel and setSelectedIndex inside loadContentCombo fire the combo's action
				// event; without this flag contentActionPerformed would prompt and call
				// configure() again from within this call.
				ignoreEvent = true;
				loadContentCombo();
				ignoreEvent = false;
				// Must follow loadContentCombo because loadQualTypes reads getSelectedContentId,
				// which depends on the model just placed in the combo.
				loadQualTypes();
				// Nulling the sorter makes the getter build a fresh model from the newly loaded
				// filtrQualTypes.
				tblAllSorter = null;
				getAllQualTable().setModel(getAllQualTableSorter());
				// Sets a sorting status on column 0, the qualifier type name, so the list opens
				// sorted by that column.
				getAllQualTableSorter().setSortingStatus(0, 1);

				if (qualifiesType == null) {
					outputQualTypes = new QualifierType[0];
				} else {
					// The stored filter string for this type is parsed together with the selected
					// content id into the array behind the lower table.
					String qualStr = myApelConfig.getProperty(getQualTypeConfigProp(qualifiesType));
					outputQualTypes = Converters.parseQualfierTypes(qualStr, qualifiesType, getSelectedContentId());
				}

				tblOutputSorter = null;
				getOutputQualTable().setModel(getOutputQualTableSorter());
				getOutputQualTableSorter().setSortingStatus(0, 1);

				// A fresh load matches the saved state, so the panel is no longer modified.
				setModified(false);
				setCursor(Cursor.getDefaultCursor());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Categories.uiController().error("Exception configuring QualEdConfigPanel", ex);
			setCursor(Cursor.getDefaultCursor());
			ApelApp.showErrorMsg(FILTER_ERROR, fAppFrame);
		}
	}

	/**
	 * Clear all type data.
	 */
	private void clear() {
		// Drops the loaded and filtered arrays before configure() refills them; nothing changes
		// while the query manager is closed.
		if (fQueryMgr.isOpen()) {
			qualTypes = null;
			filtrQualTypes = null;
		}
	}

	/**
	 * Loads the content combo box and selects proper item.
	 */
	private void loadContentCombo() {
		// Reloads only when the content kind changes; switching between two namespace-based types,
		// for example concept properties to term properties, keeps the combo and its current
		// selection.
		ContentType contentType = getContentType(qualifiesType);
		if (contentType == selectedContentType) {
			return;
		}
		selectedContentType = contentType;
		switch (contentType) {
			case NAMESPACE -> loadNamespaces(qualifiesType == QualifiesItemType.NAMESPACE_PROPERTY || qualifiesType == QualifiesItemType.VERSION_PROPERTY);
			case SUBSET -> loadSubsets();
			case AUTHORITY -> loadAuthorities();
        }
		// After the first load the constructor's id no longer preselects anything; for example, a
		// namespace id of 42 will not also select a subset or authority whose id is 42 when the
		// user later switches kinds.
		initialId = -1;
	}

	/**
	 * Returns the content type for the given qualifier type
	 * @param type the qualifier type
	 * @return the content type for the given qualifier type
	 */
	private ContentType getContentType(QualifiesItemType type) {
		// Null and the six namespace-based types map to NAMESPACE, the two subset types to SUBSET,
		// and every other type, including AUTHORITY_PROPERTY, to AUTHORITY.
		if (type == null) {
			return ContentType.NAMESPACE;
		}
		switch (type) {
            case CONCEPT_ASSOCIATION, TERM_PROPERTY, TERM_ASSOCIATION, NAMESPACE_PROPERTY, VERSION_PROPERTY, CONCEPT_PROPERTY -> {
                return ContentType.NAMESPACE;
            }
            case SUBSET_PROPERTY, SUBSET_VERSION_PROPERTY -> {
                return ContentType.SUBSET;
            }
            default -> {
            }
        }
		return ContentType.AUTHORITY;
	}

	/******************************************************
	 *
	 *   the following are various Qualifier load methods
	 *
	 ******************************************************/

	// phony namespace entry to represent all namespaces
   	private static final Namespace ALL_NAMESPACE = new Namespace(ALL_OPTION, -1, "", null, null, true, true);

	/**
	 * Loads all namespaces to which you have edit rights into the Content list box.
	 */
	private void loadNamespaces(boolean isContentQual) {
		// Builds the namespace model once and reuses it after that. Entry 0 is ALL_NAMESPACE with
		// id -1, so picking it makes loadQualTypes take the "all" query. Other entries are
		// writable namespaces that pass the manage check when isContentQual is true (namespace and
		// version properties) or the write check otherwise.
		if (namespaceModel == null) {
			try {
				Namespace[] spaces = NamespaceManager.getInstance().getNamespaces();
				namespaceModel = new DefaultComboBoxModel<>();
				namespaceModel.insertElementAt(new NamespaceEntry(ALL_NAMESPACE), 0);
				int idx = 1;
				for (Namespace space : spaces) {
					if (!space.isWritable()) {
						continue;
					}
					if (isContentQual ? NamespaceManager.isManagePermissibleNamespace(space) : NamespaceManager.isWritePermissibleNamespace(space)) {
						namespaceModel.insertElementAt(new NamespaceEntry(space), idx++);
						// idx has already moved past the new entry, so idx - 1 is its position;
						// the first accepted namespace sits at 1, so idx is 2 and the index stored
						// is 1.
						if (space.getId() == initialId) {
							selectedNSIndex = idx - 1;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				BeanContext.handleException(NAMESPACE_ERROR, e);
			}
		}
		getContentCbo().setModel(namespaceModel);
		// Restores the remembered position; this fires the combo listener, which configure()
		// suppresses with ignoreEvent.
		getContentCbo().setSelectedIndex(selectedNSIndex);
		lblAllQualTypes.setText(createPrompt(NAMESPACE_LABEL));
	}

	// phony subset to represent all subsets
   	private static final Subset ALL_SUBSET = new Subset(-1, ALL_OPTION, null);

   	/**
	 * Loads all subsets to which you have edit rights into the Content list box.
	 */
	private void loadSubsets() {
		// Built once and reused; entry 0 is ALL_SUBSET with id -1, followed by writable subsets
		// the user may manage, in the order returned by SubsetManager.
		if (subsetModel == null) {
			try {
				Subset[] subsets = SubsetManager.getSubsets();
				subsetModel = new DefaultComboBoxModel<>();
				subsetModel.insertElementAt(new SubsetEntry(ALL_SUBSET), 0);
				int idx = 1;
				for (Subset subset : subsets) {
					if (!subset.isWritable()) {
						continue;
					}
					if (SubsetManager.isManagePermissibleSubset(subset)) {
						subsetModel.insertElementAt(new SubsetEntry(subset), idx++);
						// Same index rule as for namespaces: the accepted subset's position is idx
						// - 1 after the increment.
						if (subset.getId() == initialId) {
							selectedSSIndex = idx - 1;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				BeanContext.handleException(SUBSET_ERROR, e);
			}
		}
		getContentCbo().setModel(subsetModel);
		getContentCbo().setSelectedIndex(selectedSSIndex);
		lblAllQualTypes.setText(createPrompt(SUBSET_LABEL));
	}

	// phony authorities to represent all authorities
   	private static final Authority ALL_AUTHORITY = new Authority(ALL_OPTION, -1);

	/**
	 * Loads all authorities to which you have edit rights into the Content list box.
	 */
	private void loadAuthorities() {
		// Built once and reused; it holds Authority objects directly, not wrapped entries, which
		// is why getSelectedContentId casts the selection to Authority. Only local authorities the
		// user may manage are listed after the "All" entry.
		if (authorityModel == null) {
			try {
				Authority[] authorities = AuthorityManager.getAuthorities();
				authorityModel = new DefaultComboBoxModel<>();
				authorityModel.insertElementAt(ALL_AUTHORITY, 0);
				int idx = 1;
				for (Authority auth : authorities) {
					if (!AuthorityManager.isLocalAuthority(auth)) {
						continue;
					}
					if (AuthorityManager.isManagePermissibleAuthority(auth)) {
						authorityModel.insertElementAt(auth, idx++);
						if (auth.getId() == initialId) {
							selectedAuthIndex = idx - 1;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				BeanContext.handleException(AUTHORITY_ERROR, e);
			}
		}
		getContentCbo().setModel(authorityModel);
		getContentCbo().setSelectedIndex(selectedAuthIndex);
		lblAllQualTypes.setText(createPrompt(AUTHORITY_LABEL));
	}

   	/**
	 * Loads all Qualifier Types.
	 */
	private void loadQualTypes() {
		// Fills qualTypes for the current type and content and then derives filtrQualTypes; a null
		// type gives two empty arrays.
		Categories.ui().debug("***   QualEdConfigPanel.loadQualTypes()");
		if (qualifiesType == null) {
			qualTypes = new QualifierType[0];
			filtrQualTypes = new QualifierType[0];
			return;
		}
		if (fQueryMgr.isOpen()) {
			try {
				// -1 comes from an "All" entry, so id < 0 selects the query across all content and
				// any other id selects the query for that one namespace, subset or authority.
				int id = getSelectedContentId();
				switch (qualifiesType) {
					case CONCEPT_ASSOCIATION -> {
						if (id < 0) {
							qualTypes = fQueryMgr.getDTSConceptQuery().getAllConceptAssociationQualifierTypes();
						} else {
							qualTypes = fQueryMgr.getDTSConceptQuery().getConceptAssociationQualifierTypes(id);
						}
					}
					case TERM_PROPERTY -> {
						if (id < 0) {
							qualTypes = fQueryMgr.getTermQuery().getAllTermPropertyQualifierTypes();
						} else {
							qualTypes = fQueryMgr.getTermQuery().getTermPropertyQualifierTypes(id);
						}
					}
					case TERM_ASSOCIATION -> {
						if (id < 0) {
							qualTypes = fQueryMgr.getTermQuery().getAllTermAssociationQualifierTypes();
						} else {
							qualTypes = fQueryMgr.getTermQuery().getTermAssociationQualifierTypes(id);
						}
					}
					case NAMESPACE_PROPERTY -> {
						if (id < 0) {
							qualTypes = fQueryMgr.getNamespaceQuery().getAllNamespacePropertyQualifierTypes();
						} else {
							qualTypes = fQueryMgr.getNamespaceQuery().getNamespacePropertyQualifierTypes(id);
						}
					}
					case VERSION_PROPERTY -> {
						if (id < 0) {
							qualTypes = fQueryMgr.getNamespaceQuery().getAllVersionPropertyQualifierTypes();
						} else {
							qualTypes = fQueryMgr.getNamespaceQuery().getVersionPropertyQualifierTypes(id);
						}
					}
					case SUBSET_PROPERTY -> {
						if (id < 0) {
							qualTypes = fQueryMgr.getSubsetQuery().getAllSubsetPropertyQualifierTypes();
						} else {
							qualTypes = fQueryMgr.getSubsetQuery().getSubsetPropertyQualifierTypes(id);
						}
					}
					case SUBSET_VERSION_PROPERTY -> {
						if (id < 0) {
							qualTypes = fQueryMgr.getSubsetQuery().getAllSubsetVersionPropertyQualifierTypes();
						} else {
							qualTypes = fQueryMgr.getSubsetQuery().getSubsetVersionPropertyQualifierTypes(id);
						}
					}
					case AUTHORITY_PROPERTY -> {
						if (id < 0) {
							qualTypes = fQueryMgr.getNamespaceQuery().getAllAuthorityPropertyQualifierTypes();
						} else {
							qualTypes = fQueryMgr.getNamespaceQuery().getAuthorityQualifierTypes(id);
						}
					}
					case CONCEPT_PROPERTY -> {
						if (id < 0) {
							qualTypes = fQueryMgr.getDTSConceptQuery().getAllConceptPropertyQualifierTypes();
						} else {
							qualTypes = fQueryMgr.getDTSConceptQuery().getConceptPropertyQualifierTypes(id);
						}
					}
					// Unlisted types leave qualTypes as it was, null after clear().
					default -> {
					}
				}
				// Sorting happens before filtering, and filtering keeps order, so the filtered
				// list comes out in the same sorted order.
				Sorter.sort(qualTypes);
				loadFilteredQualTypes();
			} catch (DTSException error) {
			  	String s = "DTS Exception in QualEdConfigPanel.loadQualTypes(). ";
	           	Categories.data().error(s, error);
			}
		}
	}

    /**
	 * Perform initial filter on qualTypes loaded into "Qualifiers to Edit" list.
	 *
	 *   Filter Criteria: Remove qualifier types where the user doesn't have
	 *   the required permission on the qualifier's content.
	 */

    private void loadFilteredQualTypes() {
		// Keeps a clone of each qualifier type whose content the user may edit, in the same order.
		// The result is a new array, empty when nothing passes, and is assigned even if the loop
		// fails partway.
		Categories.ui().debug("***   QualEdConfigPanel.loadFilteredQualTypes()");
	    ArrayList<QualifierType> typesList = new ArrayList<>();

	    try {
			if (qualTypes != null) {
				for (QualifierType qualType : qualTypes) {
					if (isContentWritable(qualType)) {
						try {
                        	typesList.add((QualifierType)qualType.clone());
                        } catch (CloneNotSupportedException ex) {
                        	// A type that cannot be cloned is left out of the filtered list after
                        	// logging.
                        	String s = "CloneNotSupportedException in QualifierEditor.loadFilteredQualTypes(). ";
                           	Categories.ui().error(s, ex);
                        }
					}
				}
			}
		} catch (Exception ex) {
			// Any other failure, for example from a permission check, is reported and the types
			// collected so far are still used.
			BeanContext.handleException(FILTER_ERROR, ex);
		}
		filtrQualTypes = typesList.toArray(new QualifierType[0]);
	}

	/**
	 * Checks if the user has write permission to qualify items in the qualifier's content
	 * @param qualType the qualifier type
	 * @return true, if the user has write permission to qualify items in the qualifier's content
	 * @throws DTSException failed to get actual permissions
	 */
	private boolean isContentWritable(QualifierType qualType) throws DTSException {
		// Concept and term qualifier types need write permission on their namespace; namespace and
		// version types need manage permission on the namespace. Subset and authority types need
		// manage permission on theirs, and any other type is refused. Separate caches keep these
		// answers apart, because the same id can mean different content or need a different check:
		// namespace 7 may be writable but not manageable.
		int id = qualType.getContentId();
		switch (qualType.getQualifies()) {
		  case CONCEPT_ASSOCIATION:
		  case TERM_PROPERTY:
		  case TERM_ASSOCIATION:
		  case CONCEPT_PROPERTY:
		  {
			// The first call for an id asks the manager and caches the answer; ten qualifier types
			// in namespace 7 therefore cost one permission call.
			if (!conceptWriteMap.containsKey(id)) { conceptWriteMap.put(id, NamespaceManager.isWritePermissibleNamespace(id)); }
			return conceptWriteMap.get(id);
		  }
		  case NAMESPACE_PROPERTY:
		  case VERSION_PROPERTY:
		  {
			  if (!namespaceWriteMap.containsKey(id)) { namespaceWriteMap.put(id, NamespaceManager.isManagePermissibleNamespace(id)); }
			  return namespaceWriteMap.get(id);
		  }
		  case SUBSET_PROPERTY:
		  case SUBSET_VERSION_PROPERTY:
		  {
			  if (!subsetWriteMap.containsKey(id)) { subsetWriteMap.put(id, SubsetManager.isManagePermissibleSubset(id)); }
			  return subsetWriteMap.get(id);
		  }
		  case AUTHORITY_PROPERTY:
		  {
			  if (!authorityWriteMap.containsKey(id)) { authorityWriteMap.put(id, AuthorityManager.isManagePermissibleAuthority(id)); }
			  return authorityWriteMap.get(id);
		  }
		  default:
			break;
		}
		return false;
	}

	/**
	 * Returns the id of the selected content
	 * @return the id of the selected content
	 */
	private int getSelectedContentId() {
		// Depends on selectedContentType matching the model in the combo, which loadContentCombo
		// keeps in step; each cast matches the element type that the corresponding load method put
		// into its model. The "All" entries return -1.
		switch (selectedContentType) {
			case NAMESPACE -> {
				return ((NamespaceEntry)getContentCbo().getSelectedItem()).getNamespace().getId();
			}
			case SUBSET -> {
				return ((SubsetEntry)getContentCbo().getSelectedItem()).getSubset().getId();
			}
			case AUTHORITY -> {
				return ((Authority)getContentCbo().getSelectedItem()).getId();
			}
			default -> {
				return -1;
			}
		}
	}

	/**
	 * Handles change in selected content item
	 */
	private void contentActionPerformed() {
		if (ignoreEvent) {
			// while resetting the current index
			return;
		}
		// On proceed the new position is remembered for the current content kind and the tables
		// are reloaded for it.
		if (isOkayToProceed()) {
			switch (getContentType(qualifiesType)) {
				case NAMESPACE -> selectedNSIndex = getContentCbo().getSelectedIndex();
				case SUBSET -> selectedSSIndex = getContentCbo().getSelectedIndex();
				case AUTHORITY -> selectedAuthIndex = getContentCbo().getSelectedIndex();
            }
			clear();
			configure();
		} else {
			// On refusal the combo is put back to its remembered position, with the flag raised so
			// the undo does not prompt again.
			ignoreEvent = true;
			switch (getContentType(qualifiesType)) {
				case NAMESPACE -> getContentCbo().setSelectedIndex(selectedNSIndex);
				case SUBSET -> getContentCbo().setSelectedIndex(selectedSSIndex);
				case AUTHORITY -> getContentCbo().setSelectedIndex(selectedAuthIndex);
            }
			ignoreEvent = false;
		}
	}

	/**
	 * Handles change in selected type button
	 * @param type - the type selected
	 */
	private void typeActionPerformed(QualifiesItemType type) {
		// Clicking the already active type does nothing.
		if (type.equals(qualifiesType)) {
			return;
		}
		if (isOkayToProceed()) {
			qualifiesType = type;
			clear();
			configure();
		} else {
			// The clicked button is already selected when this listener runs, so a refusal must
			// reselect the button for the current type.
			selectTypeButton(qualifiesType);
		}
	}

	/**
	 * Handles Add Button action.
	 */
	private void actionPerformed_bAdd(ActionEvent e) {
        Categories.ui().debug("QualEdConfigPanel.actionPerformed_bAdd()");
        // The selected row is a view index; the sorter maps it to the model row, which equals the
        // index in filtrQualTypes.
        int selIndex = getAllQualTable().getSelectedRow();
		if (selIndex < 0) { return; }

		int normIndex = getAllQualTableSorter().modelIndex(selIndex);
		Categories.ui().debug("selIndex = " + selIndex + ", normIndex = " + normIndex);

		//  do nothing if qualifier type is a duplicate
		QualifierType qualToAdd = filtrQualTypes[normIndex];
		boolean dupFlag = false;
		// dupFlag means the type was either found or placed; once set, the remaining slots are
		// skipped. For example, adding C to [A, null, B] puts C at index 1, while adding A leaves
		// the array unchanged.
		for (int j = 0; j < outputQualTypes.length; j++) {
            if (outputQualTypes[j] != null && !dupFlag) {
				Categories.ui().debug("outputQualTypes[j] = " + outputQualTypes[j] + ", qualToAdd = " + qualToAdd);
            	if (outputQualTypes[j].equals(qualToAdd)) {
					Categories.ui().debug("dupFlag = true");
            		dupFlag = true;
				}
			} else {
            	if (!dupFlag) {
					outputQualTypes[j] = qualToAdd;
					dupFlag = true;
				}
			}
		}

		//  add qualifier type at next null position in outputQualTypes array
		//    -- if no null position available, then add qualifier type at end (an re-size outputQualTypes array)
		//
		if (!dupFlag) {
			QualifierType oldOutQualTypes[] = outputQualTypes;
	        outputQualTypes = new QualifierType[oldOutQualTypes.length + 1];
			for (int i = 0; i < oldOutQualTypes.length; i++) {
		    	outputQualTypes[i] = oldOutQualTypes[i];
	        }
			Categories.ui().debug("adding qualType at the end of the array");
			outputQualTypes[outputQualTypes.length - 1] = qualToAdd;
			dupFlag = true;
		}
		// Any path through Add marks the panel modified, even when the type was already in the
		// list.
		tblOutputSorter = null;
		getOutputQualTable().setModel(getOutputQualTableSorter());
		setModified(true);
	}

	/**
	 * Handles Remove Button action.
	 */
	private void actionPerformed_bRemove(ActionEvent e) {
    	Categories.ui().debug("QualEdConfigPanel.actionPerformed_bRemove()");
        // A view row again goes through the sorter to find the array index to drop.
        int selIndex = getOutputQualTable().getSelectedRow();
		if (selIndex < 0) { return; }

    	int normIndex = getOutputQualTableSorter().modelIndex(selIndex);
		Categories.uiController().debug("selIndex = " + selIndex + ", normIndex = " + normIndex);

    	// The new array is one element shorter and keeps the order of the rest; removing index 1
    	// from [A, B, C] gives [A, C].
    	QualifierType oldOutQualTypes[] = outputQualTypes;
        outputQualTypes = new QualifierType[oldOutQualTypes.length - 1];
	    int n = 0;
	    for (int i = 0; i < oldOutQualTypes.length; i++) {
			if (i == normIndex) {
				continue;
		    }
	        outputQualTypes[n++] = oldOutQualTypes[i];
	    }
		tblOutputSorter = null;
		getOutputQualTable().setModel(getOutputQualTableSorter());
		setModified(true);
	}

	/**
	 * Handles Clear Button action.
	 */
	private void actionPerformed_bClear(ActionEvent e) {
		Categories.ui().debug("QualEdConfigPanel.actionPerformed_bClear()");
        // An empty list still counts as a change, so saving afterwards writes an empty filter for
        // this type and content.
        outputQualTypes = new QualifierType[0];
		tblOutputSorter = null;
		getOutputQualTable().setModel(getOutputQualTableSorter());
		setModified(true);
	}

	/**
	 * Handles Cancel Button action.
	 */
	private void actionPerformed_bCancel(ActionEvent e) {
    	Categories.ui().debug("QualEdConfigPanel.actionPerformed_bCancel()");
    	onCancel();
	}

	/**
	 *   Exit if it okay to proceed
	 */
	@Override
	public void onCancel() {
		if (isOkayToProceed()) {
			panelComplete(1);
		}
	}

	/**
	 * Handles Save Button action.
	 */
	private void actionPerformed_bSave(ActionEvent e) {
    	Categories.ui().debug("QualEdConfigPanel.actionPerformed_bSave()");
		// Save does not close the panel; it stores the filter and refreshes the parent editor.
		storeQualEdConfigTypesToApelConfig();
	}

	/**
	 * Updates the apel cofig to have only qualTypes in the output list
	 * for any other content type (exclude content) keeps existing qualifier types
	 */
	private void storeQualEdConfigTypesToApelConfig() {
		// The current stored string, the lower list encoded by makeQualTypesString and the
		// selected content id go to mergeTypesStrings, and its result replaces the property under
		// the same key.
		String value = Converters.mergeTypesStrings(myApelConfig.getProperty(getQualTypeConfigProp(qualifiesType)), Converters.makeQualTypesString(outputQualTypes), getSelectedContentId());
		myApelConfig.storeProperty(getQualTypeConfigProp(qualifiesType), value);

		// Cleared before the parent reconfigures, so the title and Save button show the saved
		// state even if that step fails.
		setModified(false);

		// add new filter properties back to the qualifier editor
		try {
			// With no parent editor only ApelConfig is updated; otherwise the parent reloads so it
			// picks up the new filter.
			if (parentQualEd != null) {
				parentQualEd.configure();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Categories.uiController().error("Exception configuring Qualifier Editor", ex);
			ApelApp.showErrorMsg(FILTER_ERROR, fAppFrame);
		}
	}
}
