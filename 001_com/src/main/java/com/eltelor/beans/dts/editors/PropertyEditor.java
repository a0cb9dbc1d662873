/*
 * Builds a Swing panel that adds a property to, or edits a property on, a concept, term,
 * namespace, namespace version, authority, subset or subset version, then writes it through an
 * AttributeUpdater or WriteManager. Selecting the target object in the top combo box fills the
 * content combo box with the namespaces, authorities or subsets the user may change. Selecting
 * content loads that content's property types, and selecting a type chooses a free-text area or a
 * permitted-value list and sets the qualifier types. Item listeners chain these steps, so
 * propObject, currentContentId and currentPropType change as selections fire. Apply validates the
 * value, builds the property with its qualifiers and writes it, while cancel asks for confirmation
 * when isModified finds unsaved input.
 */
package com.eltelor.beans.dts.editors;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventListener;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldnd.ApelDND;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.AuthorityEntry;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.transferable.AuthorityTransferable;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.plugin.transferable.NamespaceTransferable;
import com.eltelor.beans.dts.plugin.transferable.SubsetTransferable;
import com.eltelor.beans.dts.plugin.transferable.TermTransferable;
import com.eltelor.beans.dts.plugin.transferable.VersionTransferable;
import com.eltelor.beans.dts.querymanager.AuthorityManager;
import com.eltelor.beans.dts.querymanager.Converters;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.FilteredLabel;
import com.eltelor.beans.dts.uielements.ValidatorMethodLabel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.AuthorityAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceAttributeSetDescriptor;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.modules.version.VersionSelectPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel for adding or modifying a property on a DTS object.
 */
public class PropertyEditor extends DTSBasePanel implements KBTypeListener, DTSEditorModuleEventListener {
	private static final Logger logger = LoggerFactory.getLogger(PropertyEditor.class);

	/**
	 * Bit flags for the kinds of object the editor accepts. targetType is tested against them with
	 * a bitwise AND, so they can be combined, and getPropCodeForObject returns exactly one of them
	 * for a recognized object.
	 */
	public static final int CONCEPT_TYPES = 1;
	public static final int TERM_TYPES = 2;
	public static final int NAMESPACE_TYPES = 4;
	public static final int VERSION_TYPES = 8;
	public static final int AUTHORITY_TYPES = 16;
	public static final int SUBSET_TYPES = 32;
	public static final int SUBSET_VERSION_TYPES = 64;

	/**
	 * Union of all seven flags: 1+2+4+8+16+32+64 = 127, so a target of ALL_OBJECTS passes every
	 * (targetType & flag) > 0 test in isDragAcceptable and isMatchingWorkingVersion.
	 */
	public static final int ALL_OBJECTS = 127;

	/**
	 * Display strings are read from resourceBundle once, when the class is loaded, and all
	 * instances share them.
	 */
	private static String CONCEPT = resourceBundle.getString("Common.Concept");
	private static String TERM = resourceBundle.getString("Common.Term");
	private static String NAMESPACE = resourceBundle.getString("Common.Namespace");
	private static String VERSION = resourceBundle.getString("Common.Version");
	private static String AUTHORITY = resourceBundle.getString("Common.Authority");
	private static String SUBSET = resourceBundle.getString("Common.Subset");
	private static String SUBSET_VERSION = resourceBundle.getString("Common.SubsetVersion");

	private static String TYPE_NAMESPACE = resourceBundle.getString("PropertyType.TypeNamespace");
	private static String TYPE_SUBSET = resourceBundle.getString("PropertyType.TypeSubset");
	private static String TYPE_AUTHORITY = resourceBundle.getString("PropertyType.TypeAuthority");
	private static String TYPE_CONTENT = resourceBundle.getString("PropertyType.TypeContent");
	private static String TARGET = resourceBundle.getString("Property.Source");
	
	private static String PROP_TYPE = resourceBundle.getString("Common.PropertyType");
	private static String PROP_VALUE = resourceBundle.getString("Property.Value");

	private static String APPLY = resourceBundle.getString("Common.Button.Apply");
	private static String RESTORE = resourceBundle.getString("Common.Button.Restore");
	private static String OK = resourceBundle.getString("Common.Button.OK");
	private static String CLOSE = resourceBundle.getString("Common.Button.Close");
	private static String FILTER_BUTTON_TIP = resourceBundle.getString("Property.Tip.Filter");
	private static String ERROR_TITLE = resourceBundle.getString("Property.Title.Error");
	private static String FILTER_TITLE = resourceBundle.getString("Property.Title.Filter");

	private static String NO_NAMESPACES_ERROR = resourceBundle.getString("Common.Error.NoNamespace");
	private static String NO_SUBSETS_ERROR = resourceBundle.getString("Common.Error.NoSubset");
	private static String NO_AUTHORITIES_ERROR = resourceBundle.getString("Common.Error.NoAuthority");
	private static String OPEN_ERROR = resourceBundle.getString("Property.Error.Open");
	private static String TYPES_ERROR = resourceBundle.getString("PropertyType.Error.Types");
	private static String CONTENT_ERROR = resourceBundle.getString("PropertyType.Error.Content");
	private static String DROP_ERROR = resourceBundle.getString("Common.Error.Drop");

	private static String CONCEPT_TERM_ERROR = resourceBundle.getString("Property.Error.ConceptTerm");
	private static String BLANK_ERROR = resourceBundle.getString("Property.Error.Blank");
	private static String INDEX_LENGTH_ERROR = resourceBundle.getString("Property.Error.IndexLength");
	private static String SEARCH_LENGTH_ERROR = resourceBundle.getString("Property.Error.SearchLength");
	private static String BAD_REGEX_ERROR = resourceBundle.getString("Type.Error.BadRegex");

	private static String DATA_CHANGED = resourceBundle.getString("PropertyType.Message.DataChanged");
	private static String CLOSING_TITLE = resourceBundle.getString("PropertyType.Title.Closing");

	/**
	 * Per-content-id caches filled by isContentWritable, one map per kind of content, because
	 * concept and term types are checked with namespace write permission while the others use
	 * manage permissions. Entries are never removed, so each result lasts for the life of the
	 * editor.
	 */
	private HashMap<Integer, Boolean> conceptWriteMap = new HashMap<Integer, Boolean>();
	private HashMap<Integer, Boolean> namespaceWriteMap = new HashMap<Integer, Boolean>();
	private HashMap<Integer, Boolean> subsetWriteMap = new HashMap<Integer, Boolean>();
	private HashMap<Integer, Boolean> authorityWriteMap = new HashMap<Integer, Boolean>();
	
	private DTSEditorModuleMgr moduleMgr;
	/**
	 * Services are taken from their singletons once, when the editor is built, and used for every
	 * later query and write.
	 */
	private ApelConfig fApelConfig = BeanContext.getInstance().getApelConfig();
	private DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();
	private WriteManager fWriteMgr = WriteManager.getInstance();

	// Initialization data
	private Object propObject;
	/**
	 * Entry whose type was last selected. cboPropType_itemStateChanged sets it, and
	 * configurePropType and doApply read it. It is compared by identity, so a new entry for the
	 * same type counts as a change.
	 */
	private PropTypeEntry currentPropType = null;
	private DTSProperty modifyProp;
	/**
	 * Id of the namespace, authority or subset whose property types are shown. It is -1 when no
	 * content is known, which is also what getContentId returns for an unrecognized object.
	 */
	private int currentContentId = -1;

	private AttributeUpdater updater;
	private boolean popUpMode = false;
	private boolean isModify = false;
	/**
	 * Set by getPropValueFromUI when validation fails, so actionPerformed_bPropApply leaves a
	 * popup open for the user to correct the value.
	 */
	private boolean keepDlgOpen = false;

	// GUI Elements
	private JPanel propBtmPanel = null;
	private JButton bPropApply = null;
	private JButton bPropRestore = null;
	private JButton bPropClose = null;
	private JPanel propInnerPanel = null;
	private JLabel lblPropTarget = null;
	private JComboBox<Object> cboPropObject = null;
	private JLabel lblPropType = null;
	private JComboBox<PropTypeEntry> cboPropType = null;
	private JLabel lblPropContent = null;
	private JComboBox<Object> cboPropContent = null;
	private ValidatorMethodLabel lblPropMethod = null;
	private FilteredLabel lblFiltered = null;
	private JButton btnPropEdConfig = null;
	private JLabel lblPropVal = null;
	private JScrollPane areaValScroll = null;
	private JScrollPane listValScroll = null;
	private JTextArea taPropVal = null;
	private JComboBox<String> cboPropVal = null;
	private JList<String> listPropVal = null;
	private QualifierEditor qualEditor = null;

	/**
	 * Bitmask of the *_TYPES flags that names which dragged kinds this editor accepts as its
	 * target object.
	 */
	private int targetType;

	// Fonts and Insets
	private Font myPlainFont = new Font("Dialog", Font.PLAIN, 12);
	private Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
	private Insets myButtonInsets1 = new Insets(1, 20, 1, 20);
	private Insets myButtonInsets2 = new Insets(1, 14, 1, 14);
	private Insets myButtonInsets3 = new Insets(1, 8, 1, 4);
	private Insets myButtonInsets4 = new Insets(2, 8, 2, 8);
	private Insets gbInsetL1 = new Insets(0, 6, 0, 0);
	private Insets gbInsetL2 = new Insets(2, 4, 0, 2);
	private Insets gbInsetR1 = new Insets(4, 2, 2, 4);
	private Insets gbInsetR2 = new Insets(2, 2, 2, 4);
	private Insets gbInsetR3 = new Insets(2, 2, 4, 4);
	private Insets gbInsetB1 = new Insets(2, 4, 4, 4);
	private Border myTextAreaBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.darkGray);
	
	/**
	 * Visible rows for both the text area and the permitted-value list, which share one grid cell.
	 */
	private static final int ROW_COUNT = 3;
	/**
	 * When true, a type whose validator uses the LIST method is edited with the permitted-value
	 * list instead of free text.
	 */
	private static final boolean USE_VALUE_LIST = true;
	
	/**
	 * Property Editor default constructor.
	 */
	public PropertyEditor(DTSEditorModuleMgr mgr, int target, AttributeUpdater updater) {
		// Popup form with popup and floating modes on; the given updater receives the new or
		// changed property instead of WriteManager.
		this(mgr, target, true, true, updater);
	}
	
	/**
	 * Property Editor constructor specifies whether the Close button is shown.
	 */
	public PropertyEditor(DTSEditorModuleMgr mgr, int target, boolean floatingMode) {
		// Non-popup form with no updater, so doApply writes through WriteManager. floatingMode
		// decides only whether the Close button is added.
		this(mgr, target, floatingMode, false, null);
	}

	/**
	 * Property Editor full constructor.
	 */
	private PropertyEditor(DTSEditorModuleMgr mgr, int target, boolean floatingMode, boolean boolPopUpMode, AttributeUpdater updater) {
		moduleMgr = mgr;
		targetType = target;
		popUpMode = boolPopUpMode;
		isModify = false;
		this.updater = updater;
		try {
			// Creates the qualifier editor first, because loadPropTypes reads the qualEditor field
			// directly rather than through this getter.
			getQualifierPanel();
			initialize(floatingMode);
			// Registered here and removed in panelComplete, so the editor hears
			// current-local-namespace changes only while it is open.
			mgr.registerModuleEventListener(this);
			// Without an open connection the controls stay disabled until connectionOpen calls
			// configure.
			if (DTSAppManager.getDtsQuery().isOpen()) {
				configure();
			}
		} catch (Exception ex) {
			BeanContext.handleException(OPEN_ERROR, ex);
		}
	}

	/**
	 * Set the object to be modified.
	 */
	public boolean setPropObject(Object object, boolean cboEditableFlag) {
		// Removing the object before adding it keeps it in the combo box once and moves it to the
		// end. Selecting it fires the combo's item listener, which runs setPropItem to load
		// content and property types. Disabling the combo also makes drop ignore dropped objects.
		// The method always returns true.
		getPropObjectCbo().removeItem(object);
		getPropObjectCbo().addItem(object);
		getPropObjectCbo().setSelectedItem(object);
		getPropObjectCbo().setEnabled(cboEditableFlag);
		getQualifierPanel().setQualifiesType(object, QualifierEditor.Type.PROPERTY_TYPE);
		return true;
	}

	/**
	 * Set the property to be modified. This places the appropriate selections
	 * in the Type and Content comboboxes, fills in the property value text area,
	 * and populates the qualifier list.
	 * 
	 * Applies the Editor to modify an existing property.
	 */
	public void setModifyProp(DTSProperty modProp) {
		// The stored property is what Restore reapplies, what isModified compares against and what
		// doApply passes to the update calls.
		modifyProp = modProp;
		setIsModify(true);

		// Order matters here. setPropType selects the content, which reloads the type list, and
		// then the type, which chooses text area or list. Only after that can setPropVal put the
		// value into whichever control is visible.
		setPropType(modifyProp.getPropertyType());
		setPropVal(modifyProp.getValue());

		getQualifierPanel().setQualifiers(modProp.getFetchedQualifiers());
		getRestoreButton().setVisible(true);
		getRestoreButton().setEnabled(true);
	}

	/**
	 * Sets whether the PropertyEditor runs in popup mode.  In popup mode the
	 * <b>Apply</b> button is labelled <b>OK</b> and a <b>Restore</b> button is added.
	 */
	public void setPopUpMode(boolean popUpMode) {
		// The buttons are built in the constructor from the mode given there. A later call changes
		// only whether actionPerformed_bPropApply completes the panel after Apply.
		this.popUpMode = popUpMode;
	}

	/**
	 * Reloads the property types and enables the controls when the
	 * connection is open.
	 */
	void configure() {
		try {
			if (fQueryMgr.isOpen()) {
				// The selected entry is saved because clearPropTypes empties the combo box. After
				// reloading, the modified property's type is selected first and the saved
				// selection second, so the earlier choice wins when both exist.
				Object selPropType = getPropTypeCbo().getSelectedItem();
				clearPropTypes();
				loadPropTypes();
				if (modifyProp != null)
					setPropType(modifyProp.getPropertyType());
				if (selPropType != null) {
					getPropTypeCbo().setSelectedItem(selPropType);
				}

				getPropValTxArea().setEnabled(true);
				// The list is hidden here, and configurePropType shows it again only if the
				// selected type's validator uses the LIST method.
				listValScroll.setVisible(false);
				configurePropType();
				getApplyButton().setEnabled(true);
				if (modifyProp != null)
					getRestoreButton().setEnabled(true);
				getCloseButton().setEnabled(true);
			}
		} catch (Exception ex) {
			Categories.uiController().error("Exception configuring Property Editor", ex);
			showErrorMessage(OPEN_ERROR);
		}
	}

	/**
	 * This method initializes the component.
	 */
	private void initialize(boolean isFloating) throws Exception {
		propInnerPanel = new JPanel();
		// getLabelForObject(null) gives the generic target label until setPropItem relabels it for
		// the chosen object.
		lblPropTarget = new JLabel(createPrompt(getLabelForObject(null)));
		lblPropType = new JLabel(createPrompt(PROP_TYPE));
		lblPropContent = new JLabel(createPrompt(TYPE_CONTENT));
		lblPropVal = new JLabel(createPrompt(PROP_VALUE));
		lblPropTarget.setFont(myBoldFont);
		lblPropType.setFont(myBoldFont);
		lblPropVal.setFont(myBoldFont);
		lblPropContent.setFont(myBoldFont);

		setLayout(new BorderLayout());
		add(propInnerPanel, BorderLayout.CENTER);
		propInnerPanel.setLayout(new GridBagLayout());
		propInnerPanel.setBorder(BorderFactory.createEtchedBorder());
		add(getPropBtmPanel(isFloating), BorderLayout.PAGE_END);

		propInnerPanel.add(lblPropTarget, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
		propInnerPanel.add(getPropObjectCbo(), new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, gbInsetR1, 0, 0));

		propInnerPanel.add(getPropEdConfigBtn(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(1, 4, 1, 4), 4, 4));
		propInnerPanel.add(getPropTypeCbo(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
		propInnerPanel.add(getValidatorLabel(), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 2, 4), 0, 0));
		propInnerPanel.add(getFilteredLabel(), new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 2, 4), 0, 0));

		propInnerPanel.add(lblPropContent, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
		propInnerPanel.add(getPropContentCbo(), new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));

		propInnerPanel.add(lblPropVal, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
		// The text area and the value list sit in the same grid cell (column 1, row 3);
		// configurePropType shows one and hides the other.
		areaValScroll = new JScrollPane(getPropValTxArea());
		propInnerPanel.add(areaValScroll, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.4, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		listValScroll = new JScrollPane(getPropValList());
		propInnerPanel.add(listValScroll, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.4, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

		propInnerPanel.add(getQualifierPanel(), new GridBagConstraints(0, 4, 4, 1, 1.0, 0.6, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

		setPreferredSize(new Dimension(500, getPreferredSize().height));

		setDefaultButton(getApplyButton());
		// The object combo box is both a drop target, handled by drop, and a drag source, handled
		// by dragGestureRecognized.
		registerDropComponent(getPropObjectCbo(), this);  // panel drop
		registerDragComponent(getPropObjectCbo(), this, this);  // panel drag
	}

	private void showErrorMessage(String msg) {
		showErrorMessage(msg, ERROR_TITLE);
	}

	private void showErrorMessage(String msg, String title) {
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Maps the object's kind code to its label. Null (code 0) and unrecognized objects (code -1)
	 * both fall to the generic target label.
	 */
	private String getLabelForObject(Object obj) {
		switch (getPropCodeForObject(obj)) {
		case CONCEPT_TYPES:
			return CONCEPT;
		case TERM_TYPES:
			return TERM;
		case NAMESPACE_TYPES:
			return NAMESPACE;
		case VERSION_TYPES:
			return VERSION;
		case AUTHORITY_TYPES:
			return AUTHORITY;
		case SUBSET_TYPES:
			return SUBSET;
		case SUBSET_VERSION_TYPES:
			return SUBSET_VERSION;
		default:
			return TARGET;
		}
	}

	/**
	 * Returns one *_TYPES flag for the object's class, 0 for null and -1 for any other class. A
	 * ContentVersion is split by content type: namespace content gives VERSION_TYPES (8) and any
	 * other content gives SUBSET_VERSION_TYPES (64).
	 */
	private int getPropCodeForObject(Object obj) {
		if (obj == null) {
			return 0;
		} else if (obj instanceof DTSConcept) {
			return CONCEPT_TYPES;
		} else if (obj instanceof Term) {
			return TERM_TYPES;
		} else if (obj instanceof Namespace) {
			return NAMESPACE_TYPES;
		} else if (obj instanceof ContentVersion) {
			if (((ContentVersion) obj).getContentType() == ContentType.NAMESPACE) {
				return VERSION_TYPES;
			} else {
				return SUBSET_VERSION_TYPES;
			}
		} else if (obj instanceof Authority) {
			return AUTHORITY_TYPES;
		} else if (obj instanceof Subset) {
			return SUBSET_TYPES;
		} else {
			return -1;
		}
	}

	/**
	 * Uses the same classification as getPropCodeForObject but returns the ModifiesItemType used
	 * for the filter config key and the filter panel. It returns null for null and for
	 * unrecognized objects.
	 */
	private ModifiesItemType getPropTypeForObject(Object obj) {
		if (obj == null) {
			return null;
		} else if (obj instanceof DTSConcept) {
			return ModifiesItemType.CONCEPT;
		} else if (obj instanceof Term) {
			return ModifiesItemType.TERM;
		} else if (obj instanceof Namespace) {
			return ModifiesItemType.NAMESPACE;
		} else if (obj instanceof ContentVersion) {
			if (((ContentVersion) obj).getContentType() == ContentType.NAMESPACE) {
				return ModifiesItemType.VERSION;
			} else {
				return ModifiesItemType.SUBSET_VERSION;
			}
		} else if (obj instanceof Authority) {
			return ModifiesItemType.AUTHORITY;
		} else if (obj instanceof Subset) {
			return ModifiesItemType.SUBSET;
		} else {
			return null;
		}
	}
	
	/**
	 * Restore is added only in popup mode and stays hidden until setModifyProp shows it. Close is
	 * added only when floating.
	 */
	private JPanel getPropBtmPanel(boolean isFloating) {
		if (propBtmPanel == null) {
			propBtmPanel = new JPanel();
			propBtmPanel.setLayout(new FlowLayout());
			propBtmPanel.add(getApplyButton());
			if (popUpMode) {
				propBtmPanel.add(getRestoreButton());
				getRestoreButton().setVisible(false);
			}
			if (isFloating)
				propBtmPanel.add(getCloseButton());
		}
		return propBtmPanel;
	}

	private JButton getApplyButton() {
		if (bPropApply == null) {
			// The label is fixed when the button is first built: OK in popup mode, Apply
			// otherwise. The button starts disabled, and configure enables it once the connection
			// is open.
			bPropApply = new JButton(popUpMode ? OK : APPLY);
			bPropApply.setMargin(new Insets(1, 16, 1, 16));
			bPropApply.setEnabled(false);
			bPropApply.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_bPropApply(e);
				}
			});
		}
		return bPropApply;
	}

	private JButton getRestoreButton() {
		if (bPropRestore == null) {
			bPropRestore = new JButton(RESTORE);
			bPropRestore.setMargin(new Insets(1, 16, 1, 16));
			bPropRestore.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Restore reruns setModifyProp with the stored property, which resets type,
					// value and qualifiers to it.
					setModifyProp(modifyProp);
				}
			});
		}
		return bPropRestore;
	}

	private JButton getCloseButton() {
		if (bPropClose == null) {
			bPropClose = new JButton(CLOSE);
			bPropClose.setMargin(new Insets(1, 14, 1, 14));
			bPropClose.setEnabled(false);
			bPropClose.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_bPropClose(e);
				}
			});
		}
		return bPropClose;
	}

	private JComboBox getPropObjectCbo() {
		if (cboPropObject == null) {
			cboPropObject = new JComboBox<Object>();
			cboPropObject.setRenderer(new ObjectListCellRenderer(cboPropObject.getRenderer()));
			// Only SELECTED events are passed on, and cboPropObject_itemStateChanged also ignores
			// an empty selection.
			cboPropObject.addItemListener(new java.awt.event.ItemListener() {

				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						cboPropObject_itemStateChanged(e);
					}
				}
			});
		}
		return cboPropObject;
	}

	/**
	 * This button carries the property-type prompt, sits in the label column beside the type combo
	 * box and opens the type filter panel.
	 */
	private JButton getPropEdConfigBtn() {
		if (btnPropEdConfig == null) {
			btnPropEdConfig = new JButton(createPrompt(PROP_TYPE));
			btnPropEdConfig.setFont(myBoldFont);
			btnPropEdConfig.setMargin(new Insets(1, 8, 1, 4));
			btnPropEdConfig.setHorizontalAlignment(SwingConstants.RIGHT);
			btnPropEdConfig.setToolTipText(FILTER_BUTTON_TIP);
			btnPropEdConfig.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformed_btnPropEdConfig(e);
				}
			});
		}
		return btnPropEdConfig;
	}

	private JComboBox<PropTypeEntry> getPropTypeCbo() {
		if (cboPropType == null) {
			cboPropType = new JComboBox<PropTypeEntry>();
			cboPropType.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					cboPropType_itemStateChanged(e);
				}
			});
		}
		return cboPropType;
	}

	private JComboBox<Object> getPropContentCbo() {
		if (cboPropContent == null) {
			cboPropContent = new JComboBox<Object>();
			cboPropContent.addItemListener(new java.awt.event.ItemListener() {

				public void itemStateChanged(java.awt.event.ItemEvent e) {
					cboPropContent_itemStateChanged(e);
				}
			});
		}
		return cboPropContent;
	}

	private ValidatorMethodLabel getValidatorLabel() {
		if (lblPropMethod == null) {
			lblPropMethod = new ValidatorMethodLabel();
		}
		return lblPropMethod;
	}

	private FilteredLabel getFilteredLabel() {
		if (lblFiltered == null) {
			lblFiltered = new FilteredLabel();
		}
		return lblFiltered;
	}

	/**
	 * This method initializes propValTxArea.
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getPropValTxArea() {
		if (taPropVal == null) {
			taPropVal = new JTextArea();
			taPropVal.setRows(ROW_COUNT);
			taPropVal.setFont(getFont());
			taPropVal.setEnabled(false);
			// dtl is a field initializer, so it already exists when the constructor builds this
			// text area. The nested getter call returns taPropVal because the field was just
			// assigned.
			registerDropComponent(getPropValTxArea(), dtl);
			taPropVal.addFocusListener(new java.awt.event.FocusListener() {

				public void focusLost(java.awt.event.FocusEvent e) {
					// Any focus change makes the text area editable again, which undoes the
					// read-only state set by dtl.dragEnter when a drag leaves without dropping.
					taPropVal_itemStateChanged(e);
				}

				public void focusGained(java.awt.event.FocusEvent e) {
					taPropVal_itemStateChanged(e);
				}
			});
		}
		return taPropVal;
	}

	/**
	 * This method initializes listPropVal. 
	 * @return javax.swing.JList
	 */
	private JList<String> getPropValList() {
		// Single selection means getSelectedValue in isModified and getPropValueFromUI yields the
		// one chosen permitted value, or null when none is chosen.
		if (listPropVal == null) {
			listPropVal = new JList<String>();
			listPropVal.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			listPropVal.setVisibleRowCount(ROW_COUNT);
			listPropVal.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent lse) {
					cboPropVal_itemStateChanged(lse);
				}
			});
		}
		return listPropVal;
	}

	private JComboBox<String> getPropValCbo() {
		if (cboPropVal == null) {
			cboPropVal = new JComboBox<String>();
			cboPropVal.setEditable(false);
			cboPropVal.setEnabled(true);
			cboPropVal.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					cboPropVal_itemStateChanged(e);
				}
			});
		}
		return cboPropVal;
	}

	private QualifierEditor getQualifierPanel() {
		if (qualEditor == null) {
			qualEditor = new QualifierEditor();
		}
		return qualEditor;
	}

	/** Renderer for the objects list in property editor. */
	private class ObjectListCellRenderer implements ListCellRenderer {
		private ListCellRenderer renderer;
		
		/**
		 * Wraps the combo's original renderer and passes it a display name instead of the object,
		 * so selection colors and fonts stay those of the wrapped renderer.
		 */
		ObjectListCellRenderer(ListCellRenderer renderer) {
			this.renderer = renderer;
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String name = "";
			// A version is shown as its content name, a colon and the version name, with the
			// namespace or subset found by content id. A value matching none of these checks
			// renders as an empty string.
			if (value instanceof ContentVersion) {
				if (((ContentVersion) value).getContentType() == ContentType.NAMESPACE) {
					Namespace space = NamespaceManager.findNamespaceById(((ContentVersion) value).getContentId());
					name = space.getName() + ":" + ((ContentVersion) value).getName();
				} else {
					Subset subset = SubsetManager.findSubsetById(((ContentVersion) value).getContentId());
					name = subset.getName() + ":" + ((ContentVersion) value).getName();
				}
			} else if (value instanceof Namespace) {
				name = ((Namespace) value).getName();
			} else if (value instanceof Authority) {
				name = ((Authority) value).getDescription();
			} else if (value instanceof Subset) {
				name = ((Subset) value).getName();
			} else if (value instanceof DTSObject) {
				name = ((DTSObject) value).getName();
			}
			return renderer.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
		}

	}

	/**
	 * Clear all the elements in the display.
	 */
	private void clear() {
		// Resets to the disconnected state, with no types, values, qualifiers or target objects
		// and with Apply and Restore disabled. Close stays enabled so the panel can still be
		// dismissed.
		clearPropTypes();
		clearValues();
		areaValScroll.setVisible(true);
		getPropValTxArea().setEditable(false);
		getPropValTxArea().setEnabled(false);
		listValScroll.setVisible(false);
		getQualifierPanel().clear();
		getPropObjectCbo().removeAllItems();
		getFilteredLabel().setFiltered(false);

		getApplyButton().setEnabled(false);
		getRestoreButton().setEnabled(false);
		getCloseButton().setEnabled(true);
	}

	private void clearValues() {
		getPropValTxArea().setText("");
		getPropValList().setListData(new String[0]);
		getValidatorLabel().setValidator(null);
	}

	private void clearPropTypes() {
		getPropTypeCbo().removeAllItems();
	}
	
	/** Load the Property Type Combobox with relevant property types */
	private void loadPropTypes() {
		// Values and qualifiers are cleared before the null check, so even with no target object
		// the old value, validator and qualifiers are dropped.
		if (!fQueryMgr.isOpen())
			return;
		clearPropTypes();
		clearValues();
		qualEditor.clearQualifiers();
		if (propObject == null)
			return;
		try {
			DTSPropertyType[] filteredPropTypes = new DTSPropertyType[0];

			// retrieve from apelconfig
			ModifiesItemType attachesTo = getPropTypeForObject(propObject);
			int id = currentContentId;
			boolean filtered = true;

			// The config property for this kind of object holds the type filter, and Converters
			// parses it into types for the current content id. An empty result means no filter
			// applies here.
			String propStr = fApelConfig.getProperty(PropEdConfigPanel.getPropTypeConfigProp(attachesTo));
			filteredPropTypes = Converters.parsePropertyTypes(propStr, attachesTo, id);

			if (filteredPropTypes.length > 0) {
				// filtered, so user wants to see only certain property types
				Sorter.sort(filteredPropTypes);
				for (DTSPropertyType filteredPropType : filteredPropTypes) {
					// Filtered types whose content the user may not change are dropped, using the
					// cached checks in isContentWritable.
					if (isContentWritable(filteredPropType))
						getPropTypeCbo().addItem(new PropTypeEntry(filteredPropType));
				}
			}
			// The full list is loaded both when no filter is set and when every filtered type was
			// dropped, and the label then reports the list as unfiltered.
			if (getPropTypeCbo().getItemCount() == 0) {
				filtered = false;
				// load all property types
				DTSPropertyType[] localTypes = new DTSPropertyType[0];
				switch (getPropCodeForObject(propObject)) {
				case CONCEPT_TYPES:
					localTypes = fQueryMgr.getDTSConceptQuery().getConceptPropertyTypes(currentContentId);
					break;
				case TERM_TYPES:
					localTypes = fQueryMgr.getTermQuery().getTermPropertyTypes(currentContentId);
					break;
				case NAMESPACE_TYPES:
					// Except for concepts and terms, the full list is fetched only if the user may
					// write the content. Otherwise localTypes stays empty and so does the combo
					// box.
					if (NamespaceManager.isWritePermissibleNamespace(currentContentId))
						localTypes = fQueryMgr.getNamespaceQuery().getNamespacePropertyTypes(currentContentId);
					break;
				case VERSION_TYPES:
					if (NamespaceManager.isWritePermissibleNamespace(currentContentId))
						localTypes = fQueryMgr.getNamespaceQuery().getVersionPropertyTypes(currentContentId);
					break;
				case AUTHORITY_TYPES:
					if (AuthorityManager.isWritePermissibleAuthority(currentContentId))
						localTypes = fQueryMgr.getNamespaceQuery().getAuthorityPropertyTypes(currentContentId);
					break;
				case SUBSET_TYPES:
					if (SubsetManager.isWritePermissibleSubset(currentContentId))
						localTypes = fQueryMgr.getSubsetQuery().getSubsetPropertyTypes(currentContentId);
					break;
				case SUBSET_VERSION_TYPES:
					if (SubsetManager.isWritePermissibleSubset(currentContentId))
						localTypes = fQueryMgr.getSubsetQuery().getSubsetVersionPropertyTypes(currentContentId);
					break;
				default: // Do nothing
				}
				if (localTypes.length != 0) {
					Sorter.sort(localTypes);
					logger.debug("Adding local property type entries (" + localTypes.length + ")");
					for (int i = 0; i < localTypes.length; i++) {
						PropTypeEntry entry = new PropTypeEntry(localTypes[i]);
						getPropTypeCbo().addItem(entry);
					}
				}
				logger.debug("Done getting property types");
			}
			// Tells the user whether the list is their filtered subset or every type for the
			// content.
			lblFiltered.setFiltered(filtered);
		} catch (DTSException ex) {
			ex.printStackTrace();
			BeanContext.handleException(TYPES_ERROR, ex);
		}
	}

	/**
	 * Checks if the content to which the property type is attached is 
	 * writable by the current user. Results are cached per content id.
	 */
	private boolean isContentWritable(DTSPropertyType propType) throws DTSException {
		// Checks, and caches by content id, whether the user may change the content a type belongs
		// to. Concept and term types need namespace write permission, namespace and version types
		// need namespace manage permission, subset types need subset manage permission and
		// authority types need authority manage permission. Any other attachment returns false.
		int id = propType.getContentId();
		switch (propType.getAttachesTo()) {
		case CONCEPT:
		case TERM:
			if (!conceptWriteMap.containsKey(id))
				conceptWriteMap.put(id, NamespaceManager.isWritePermissibleNamespace(id));
			return conceptWriteMap.get(id).booleanValue();
		case NAMESPACE:
		case VERSION:
			if (!namespaceWriteMap.containsKey(id))
				namespaceWriteMap.put(id, NamespaceManager.isManagePermissibleNamespace(id));
			return namespaceWriteMap.get(id).booleanValue();
		case SUBSET:
		case SUBSET_VERSION:
			if (!subsetWriteMap.containsKey(id))
				subsetWriteMap.put(id, SubsetManager.isManagePermissibleSubset(id));
			return subsetWriteMap.get(id).booleanValue();
		case AUTHORITY:
			if (!authorityWriteMap.containsKey(id))
				authorityWriteMap.put(id, AuthorityManager.isManagePermissibleAuthority(id));
			return authorityWriteMap.get(id).booleanValue();
		}
		return false;
	}

	/**
	 * Gives the id of the content that owns the object. That is the namespace for concepts and
	 * terms, the object's own id for namespaces, authorities and subsets, the owning content for
	 * versions, and the wrapped item's id for combo entries. Null and any other class give -1.
	 */
	private int getContentId(Object obj) {
		if (obj instanceof DTSConcept) {
			return ((DTSConcept) obj).getNamespaceId();
		} else if (obj instanceof Term) {
			return ((Term) obj).getNamespaceId();
		} else if (obj instanceof Namespace) {
			return ((Namespace) obj).getId();
		} else if (obj instanceof Authority) {
			return ((Authority) obj).getId();
		} else if (obj instanceof Subset) {
			return ((Subset) obj).getId();
		} else if (obj instanceof ContentVersion) {
			return ((ContentVersion) obj).getContentId();
		} else if (obj instanceof NamespaceEntry) {
			return ((NamespaceEntry) obj).getNamespace().getId();
		} else if (obj instanceof SubsetEntry) {
			return ((SubsetEntry) obj).getSubset().getId();
		} else if (obj instanceof AuthorityEntry) {
			return ((AuthorityEntry) obj).getAuthority().getId();
		} else {
			return -1;
		}
	}

	/** Property Type Entry for loading the Property Type Combobox */
	private class PropTypeEntry {
		/**
		 * Wraps a property type for the type combo box; its display text, equality and lazily
		 * fetched validator all come from that type.
		 */
		private DTSPropertyType myPropType;
		private Validator validator = null;
		private boolean isInit = false;

		public PropTypeEntry(DTSPropertyType propType) {
			myPropType = propType;
		}

		public DTSPropertyType getPropType() {
			return myPropType;
		}

		public Validator getValidator() {
			// isInit records that the lookup ran, so a type without a validator is queried only
			// once rather than on every call. Only concept, term, namespace and version types are
			// looked up; all others get null.
			if (validator == null && !isInit) {
				switch (myPropType.getAttachesTo()) {
				case CONCEPT:
				case TERM:
				case NAMESPACE:
				case VERSION:
					validator = DTSAppManager.getDtsQuery().getNamespaceQuery().getValidatorForItem(myPropType);
					break;
				default:
					validator = null;
				}
				isInit = true;
			}
			return validator;
		}

		/**
		 * The bracketed owner name follows the kind of the current target object, not the type
		 * itself. For a concept target the type's content id is looked up as a namespace, and for
		 * an authority target as an authority. With no recognized target the text is empty, and a
		 * query failure yields the fixed text returned below.
		 */
		public String toString() {
			String str = "";
			try {
				switch (getPropCodeForObject(propObject)) {
				case CONCEPT_TYPES:
				case TERM_TYPES:
				case NAMESPACE_TYPES:
				case VERSION_TYPES:
					Namespace namespace = NamespaceManager.findNamespaceById(myPropType.getContentId());
					str = myPropType.getName() + " [ " + namespace.getName() + " ]";
					break;
				case AUTHORITY_TYPES:
					Authority authority = DTSAppManager.getDtsQuery().getNamespaceQuery().findAuthorityById(myPropType.getContentId(), AuthorityAttributeSetDescriptor.NO_ATTRIBUTES);
					str = myPropType.getName() + " [ " + authority.getDescription() + " ]";
					break;
				case SUBSET_TYPES:
				case SUBSET_VERSION_TYPES:
					Subset subset = DTSAppManager.getDtsQuery().getSubsetQuery().fetch(myPropType.getContentId());
					str = myPropType.getName() + " [ " + subset.getName() + " ]";
					break;
				}
			} catch (DTSException ex) {
				ex.printStackTrace();
				return "xxxx";
			}
			return str;
		}

		/* Equality test for Property Type Entry, based on the property type */
		public boolean equals(Object o) {
			// Equality and hash follow the wrapped property type, so setSelectedItem and
			// configure's restore of a saved selection match entries built at different times for
			// the same type.
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			PropTypeEntry that = (PropTypeEntry) o;

			if (myPropType != null ? !myPropType.equals(that.myPropType) : that.myPropType != null)
				return false;

			return true;
		}

		public int hashCode() {
			return (myPropType != null ? myPropType.hashCode() : 0);
		}
	}

	/**
	 * GUI Implementation Methods
	 */
	//-------------------------------------------------------------
	// Start Drag and Drop methods
	//-----------------------------------------------------------
	public void dragGestureRecognized(DragGestureEvent dge) {
		// Builds a transferable of the matching kind for the selected target object so it can be
		// dropped elsewhere; a plain string is dragged as is.
		Object dragItem = getPropObjectCbo().getSelectedItem();
		if (dragItem instanceof String) {
			String dragStr = (String) dragItem;
			ApelDND.initiateDrag(getPropObjectCbo(), dge, dragStr);
		} else if (dragItem instanceof DTSConcept) {
			ConceptTransferable ct = new ConceptTransferable((DTSConcept) dragItem);
			ApelDND.initiateDrag(getPropObjectCbo(), dge, ct);
		} else if (dragItem instanceof Term) {
			TermTransferable tt = new TermTransferable((Term) dragItem);
			ApelDND.initiateDrag(getPropObjectCbo(), dge, tt);
		} else if (dragItem instanceof Namespace) {
			NamespaceTransferable nt = new NamespaceTransferable((Namespace) dragItem);
			ApelDND.initiateDrag(getPropObjectCbo(), dge, nt);
		} else if (dragItem instanceof ContentVersion) {
			VersionTransferable vt = new VersionTransferable((ContentVersion) dragItem);
			ApelDND.initiateDrag(getPropObjectCbo(), dge, vt);
		} else if (dragItem instanceof Authority) {
			AuthorityTransferable at = new AuthorityTransferable((Authority) dragItem);
			ApelDND.initiateDrag(getPropObjectCbo(), dge, at);
		} else if (dragItem instanceof Subset) {
			SubsetTransferable st = new SubsetTransferable((Subset) dragItem);
			ApelDND.initiateDrag(getPropObjectCbo(), dge, st);
		} else {
			Categories.dataClient().error("Exception in PropertyEditor.dragGestureRecognized()");
		}
	}

	/**
	 * A drag is accepted when it carries a flavor whose kind is enabled in targetType. Concepts
	 * and terms must also resolve to an editable namespace version through isValidDropNamespace,
	 * and versions must be working versions of an enabled kind. For example, a targetType of 3
	 * accepts concepts and terms only.
	 */
	private boolean isDragAcceptable(DropTargetDragEvent dtde) {
		if ((dtde.isDataFlavorSupported(DTSDataFlavor.conceptFlavor) && (targetType & CONCEPT_TYPES) > 0 && isValidDropConcept(dtde))
				|| (dtde.isDataFlavorSupported(DTSDataFlavor.termFlavor) && (targetType & TERM_TYPES) > 0 && isValidDropTerm(dtde)) // isValidDropTerm queries the namespace
				|| (dtde.isDataFlavorSupported(DTSDataFlavor.namespaceFlavor) && (targetType & NAMESPACE_TYPES) > 0)
				|| (dtde.isDataFlavorSupported(DTSDataFlavor.versionFlavor) && isMatchingWorkingVersion(dtde))
				|| (dtde.isDataFlavorSupported(DTSDataFlavor.authorityFlavor) && (targetType & AUTHORITY_TYPES) > 0)
				|| (dtde.isDataFlavorSupported(DTSDataFlavor.subsetFlavor) && (targetType & SUBSET_TYPES) > 0)) {
			return true;
		} else {
			Categories.ui().debug("Drag is not acceptable for event " + dtde);
			return false;
		}
	}

	/** 
	 * Method isValidDropConcept.
	 * @param dtde
	 * @return boolean
	 */
	static boolean isValidDropConcept(DropTargetDragEvent dtde) {
		// The namespace is fetched with all attributes because isValidDropNamespace needs its
		// versions. Any failure, including an unreadable transfer, rejects the drag.
		try {
			DTSConcept con = (DTSConcept) dtde.getTransferable().getTransferData(DTSDataFlavor.conceptFlavor);
			Namespace space = DTSAppManager.getQuery().getNamespaceQuery().findNamespaceById(con.getNamespaceId(), NamespaceAttributeSetDescriptor.ALL_ATTRIBUTES);
			return isValidDropNamespace(space, con.getSnapshotDate());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 
	 * Method isValidDropTerm.
	 * @param dtde
	 * @return boolean
	 */
	static boolean isValidDropTerm(DropTargetDragEvent dtde) {
		try {
			Term term = (Term) dtde.getTransferable().getTransferData(DTSDataFlavor.termFlavor);
			Namespace space = DTSAppManager.getQuery().getNamespaceQuery().findNamespaceById(term.getNamespaceId(), NamespaceAttributeSetDescriptor.ALL_ATTRIBUTES);
			return isValidDropNamespace(space, term.getSnapshotDate());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @param space
	 * @param date
	 * @return boolean
	 */
	private static boolean isValidDropNamespace(Namespace space, Date date) throws Exception {
		ContentVersion[] versions = space.getContentVersions();
		// Picks the namespace version in effect at the item's snapshot date.
		ContentVersion version = VersionSelectPanel.getVersionForDate(versions, date);

		// A local namespace accepts only its working version, and any other namespace accepts only
		// the version whose id equals that of the array's first entry. For example, with version
		// ids [12, 9] and a snapshot resolving to 9, a non-local namespace rejects the drag.
		if (space.isLocal()) {
			return version.isWorkingVersion();
		} else {
			return version.getId() == versions[0].getId();
		}
	}

	/**
	 * Only a working version qualifies, and only if targetType enables its kind: VERSION_TYPES for
	 * namespace versions, SUBSET_VERSION_TYPES for subset versions.
	 */
	private boolean isMatchingWorkingVersion(DropTargetDragEvent dtde) {
		try {
			ContentVersion cv = (ContentVersion) dtde.getTransferable().getTransferData(DTSDataFlavor.versionFlavor);
			if (!cv.isWorkingVersion())
				return false;
			if (cv.getContentType() == ContentType.NAMESPACE && (targetType & VERSION_TYPES) > 0)
				return true;
			if (cv.getContentType() == ContentType.SUBSET && (targetType & SUBSET_VERSION_TYPES) > 0)
				return true;
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Result of the last dragEnter check, read by drop, which does not check the drop event's
	 * flavors against targetType again.
	 */
	boolean dragAcceptable = true;

	public void dragEnter(java.awt.dnd.DropTargetDragEvent dtde) {
		dragAcceptable = true;
		if (!isDragAcceptable(dtde)) {
			dtde.rejectDrag();
			System.out.println("PropertyEditor.dragRejected");
			dragAcceptable = false;
			return;
		}

	}

	public void dragExit(java.awt.dnd.DropTargetEvent dte) {
	}

	public void drop(java.awt.dnd.DropTargetDropEvent dtde) {
		// A drop whose drag was refused in dragEnter is rejected and completed as failed.
		if (!dragAcceptable) {
			dtde.rejectDrop();
			dtde.dropComplete(false);
			return;
		}
		Categories.ui().debug("***  PropertyEditor.drop()");
		// When setPropObject fixed the target object with a false flag, drops return without
		// changing it.
		if (!getPropObjectCbo().isEnabled())
			return;

		try {
			Object object = null;
			// The first supported flavor in this order decides the kind, and setPropObject then
			// makes the dropped object the target and reloads content and types.
			if (dtde.isDataFlavorSupported(DTSDataFlavor.conceptFlavor)) {
				object = DtsDnd.getConceptFromTransferable(dtde.getTransferable());
			} else if (dtde.isDataFlavorSupported(DTSDataFlavor.termFlavor)) {
				object = DtsDnd.getTermFromTransferable(dtde.getTransferable());
			} else if (dtde.isDataFlavorSupported(DTSDataFlavor.namespaceFlavor)) {
				object = DtsDnd.getNamespaceFromTransferable(dtde.getTransferable());
			} else if (dtde.isDataFlavorSupported(DTSDataFlavor.versionFlavor)) {
				object = DtsDnd.getVersionFromTransferable(dtde.getTransferable());
			} else if (dtde.isDataFlavorSupported(DTSDataFlavor.authorityFlavor)) {
				object = DtsDnd.getAuthorityFromTransferable(dtde.getTransferable());
			} else if (dtde.isDataFlavorSupported(DTSDataFlavor.subsetFlavor)) {
				object = DtsDnd.getSubsetFromTransferable(dtde.getTransferable());
			}
			setPropObject(object, true);
		} catch (Exception ex) {
			BeanContext.handleException(DROP_ERROR, ex);
		}
	}

	/**
	 * Drop handling for the value text area: it turns yellow and read-only while a drag is over
	 * it. It takes the dropped text as the whole new value when the transfer offers a string.
	 */
	DropTargetListener dtl = new DropTargetListener() {
		public void dragEnter(DropTargetDragEvent e) {
			getPropValTxArea().setEditable(false);
			getPropValTxArea().setBackground(java.awt.Color.yellow);
		}

		public void dragOver(DropTargetDragEvent e) {
		}

		public void drop(DropTargetDropEvent e) {
			String str = null;
			try {
				if (e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					str = (String) e.getTransferable().getTransferData(DataFlavor.stringFlavor);
					getPropValTxArea().setText(str);
				}
			} catch (Exception ex) {
				Categories.ui().debug("Error getting String from transferable.");
			}
			// Editable state and white background are restored even if reading the string failed.
			getPropValTxArea().setEditable(true);
			getPropValTxArea().setBackground(java.awt.Color.white);
		}

		// Leaving without a drop restores only the color; the text area becomes editable again on
		// its next focus change.
		public void dragExit(DropTargetEvent e) {
			getPropValTxArea().setBackground(java.awt.Color.white);
		}

		public void dropActionChanged(DropTargetDragEvent e) {
		}
	};
	//-------------------------------------------------------------
	// End Drag and Drop methods
	//-------------------------------------------------------------

	//-------------------------------------------------------------
	// Method for handling the property panel
	//
	//-------------------------------------------------------------

	private void setPropItem(Object object) {
		// propObject must be set before loadTypeContent runs and before type entries are rendered,
		// since both classify it. A null object skips the qualifier type update.
		propObject = object;
		if (object != null)
			getQualifierPanel().setQualifiesType(propObject, QualifierEditor.Type.PROPERTY_TYPE);
		clearPropTypes();
		// The content id is preset from the object here. It may be replaced when loadTypeContent
		// selects a content entry, and that selection's event also loads the property types.
		currentContentId = getContentId(object);
		loadTypeContent();

		lblPropTarget.setText(createPrompt(getLabelForObject(propObject)));
	}

	private void loadTypeContent() {
		String label = "";
		String errMsg = "";
		Object selObj = null;
		// selId decides which entry to preselect and starts as the object's own content id.
		int selId = currentContentId;
		DefaultComboBoxModel model = null;
		boolean isContent = true; // else is target
		try {
			switch (getPropCodeForObject(propObject)) {
			case CONCEPT_TYPES:
			case TERM_TYPES:
				// Concepts and terms fall through into the namespace case without a break. They
				// preselect the current local namespace when it is writable and write-permitted,
				// and set isContent false so namespaces are listed by write permission rather than
				// manage permission.
				Namespace cln = NamespaceManager.getCurrentLocalNamespace();
				if (cln != null && cln.isWritable() && NamespaceManager.isWritePermissibleNamespace(cln)) {
					selId = cln.getId();
				}
				isContent = false;
			case NAMESPACE_TYPES:
			case VERSION_TYPES:
				label = TYPE_NAMESPACE;
				errMsg = NO_NAMESPACES_ERROR;

				Namespace[] spaces = NamespaceManager.getInstance().getNamespaces();
				List<NamespaceEntry> nsentries = new ArrayList<NamespaceEntry>();
				for (int i = 0; i < spaces.length; i++) {
					// Only writable namespaces are listed; namespace and version targets also need
					// manage permission, concept and term targets write permission. For example,
					// for a term in namespace 5 with a writable, permitted current local namespace
					// 7, selId is 7, so namespace 7 is preselected and its types loaded.
					if (spaces[i].isWritable() && (
							isContent && NamespaceManager.isManagePermissibleNamespace(spaces[i])
							|| !isContent && NamespaceManager.isWritePermissibleNamespace(spaces[i])
							)) {
						NamespaceEntry entry = new NamespaceEntry(spaces[i]);
						nsentries.add(entry);
						if (entry.getNamespace().getId() == selId) {
							selObj = entry;
						}
					}
				}
				// Entries are sorted by their own ordering before the model is built. selObj still
				// references its entry, so it can be selected after sorting.
				Collections.sort(nsentries);
				model = new DefaultComboBoxModel<Object>(nsentries.toArray());
				break;
			case AUTHORITY_TYPES:
				label = TYPE_AUTHORITY;
				errMsg = NO_AUTHORITIES_ERROR;
				Authority[] authorities = AuthorityManager.getAuthorities();
				List<AuthorityEntry> authentries = new ArrayList<AuthorityEntry>();
				for (int i = 0; i < authorities.length; i++) {
					if (AuthorityManager.isLocalAuthority(authorities[i]) && AuthorityManager.isManagePermissibleAuthority(authorities[i])) {
						AuthorityEntry entry = new AuthorityEntry(authorities[i]);
						authentries.add(entry);
						if (authorities[i].getId() == selId) {
							selObj = entry;
						}
					}
				}
				Collections.sort(authentries);
				model = new DefaultComboBoxModel<Object>(authentries.toArray());
				break;
			case SUBSET_TYPES:
			case SUBSET_VERSION_TYPES:
				label = TYPE_SUBSET;
				errMsg = NO_SUBSETS_ERROR;
				Subset[] subsets = SubsetManager.getSubsets();
				List<SubsetEntry> ssentries = new ArrayList<SubsetEntry>();
				for (int i = 0; i < subsets.length; i++) {
					if (subsets[i].isWritable() && SubsetManager.isManagePermissibleSubset(subsets[i])) {
						SubsetEntry entry = new SubsetEntry(subsets[i]);
						ssentries.add(entry);
						if (subsets[i].getId() == selId) {
							selObj = entry;
						}
					}
				}
				Collections.sort(ssentries);
				model = new DefaultComboBoxModel<Object>(ssentries.toArray());
				break;
			default: // Do nothing
			}
			lblPropContent.setText(createPrompt(label));
			cboPropContent.setModel(model);
			// A DefaultComboBoxModel built from an array already selects its first element.
			// Clearing the selection makes the following setSelectedItem a real change, so
			// SELECTED fires and cboPropContent_itemStateChanged loads the types.
			cboPropContent.setSelectedIndex(-1);
			// With nothing to choose from, the error is shown and the editor is cancelled after
			// the current event finishes, through invokeLater.
			if (cboPropContent.getModel().getSize() == 0) {
				final String msg = errMsg;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						showErrorMessage(msg);
						onCancel();
					}
				});
			} else {
				// Falls back to the first sorted entry when selId matched none.
				if (selObj == null)
					selObj = model.getElementAt(0);
				cboPropContent.setSelectedItem(selObj);
			}
		} catch (DTSException ex) {
			ex.printStackTrace();
			BeanContext.handleException(CONTENT_ERROR, ex);
		}
	}

	private void selectContent(int id) {
		int selIdx = 0;
		// Linear search by id; any entry that is neither a namespace nor a subset entry is treated
		// as an authority entry. When nothing matches, selIdx ends equal to the item count and the
		// selection is left unchanged.
		for (selIdx = 0; selIdx < cboPropContent.getItemCount(); selIdx++) {
			Object entry = cboPropContent.getItemAt(selIdx);
			if (entry instanceof NamespaceEntry) {
				if (((NamespaceEntry) entry).getNamespace().getId() == id)
					break;
			} else if (entry instanceof SubsetEntry) {
				if (((SubsetEntry) entry).getSubset().getId() == id)
					break;
			} else if (((AuthorityEntry) entry).getAuthority().getId() == id) {
				break;
			}
		}
		if (selIdx < cboPropContent.getItemCount())
			cboPropContent.setSelectedIndex(selIdx);
	}

	private void setPropType(DTSPropertyType newPropType) {
		if (newPropType == null)
			return;
		// Content is selected first because that selection reloads the type list for the content;
		// the type is then searched in the reloaded list.
		selectContent(newPropType.getContentId());
		selectPropType(newPropType);
	}

	private void selectPropType(DTSPropertyType ptype) {
		PropTypeEntry selEntry = null;
		for (int i = 0; i < getPropTypeCbo().getItemCount(); i++) {
			PropTypeEntry entry = getPropTypeCbo().getItemAt(i);
			if (entry.getPropType().equals(ptype)) {
				selEntry = entry;
				break;
			}
		}
		// A type missing from the list, for example one dropped by the filter or by permission
		// checks, is inserted at the top so the property being edited can still be shown.
		if (selEntry == null) {
			selEntry = new PropTypeEntry(ptype);
			getPropTypeCbo().insertItemAt(selEntry, 0);
		}

		// Selecting fires cboPropType_itemStateChanged, which updates currentPropType and the
		// validator label before configurePropType runs again here.
		getPropTypeCbo().setSelectedItem(selEntry);
		configurePropType();
	}

	/**
	 * Chooses the value control for currentPropType. A LIST validator shows the permitted values
	 * in the list, and anything else shows the text area: no type, no validator, or another method
	 * such as REGEX. If fetching the permitted values fails, the list is shown empty.
	 */
	private void configurePropType() {
		if (USE_VALUE_LIST && currentPropType != null && currentPropType.getValidator() != null
				&& currentPropType.getValidator().getValidatorMethod() == Validator.ValidatorMethod.LIST) {
			// populate value list
			areaValScroll.setVisible(false);

			String[] values;
			try {
				values = currentPropType.getValidator().getPermittedValues().toArray(new String[0]);
			} catch (DTSException e) {
				e.printStackTrace();
				values = new String[0];
			}
			listValScroll.setVisible(true);
			getPropValList().setListData(values);
		} else {
			listValScroll.setVisible(false);
			areaValScroll.setVisible(true);
			getPropValTxArea().setEnabled(true);
		}
	}

	private void setPropVal(String propVal) {
		// Writes the value into whichever control configurePropType made visible, so it must run
		// after the type is selected. In list mode a value that is not among the permitted ones
		// leaves the list with no selection.
		if (areaValScroll.isVisible()) {
			getPropValTxArea().setText(propVal);
			getPropValTxArea().setEnabled(true);
			getPropValTxArea().setEditable(true);
		} else {
			getPropValList().setSelectedValue(propVal, true);
		}
	}

	private void setIsModify(boolean isModify) {
		this.isModify = isModify;
	}

	/*
	 * Additional Conceptview Listeners
	 */
	protected void addListeners() {
		// Subscribes to KB type events from the concept query, after which kbtypeActionOccurred
		// reloads the types.
		DTSAppManager.getDtsQuery().getDTSConceptQuery().addKBTypeListener(this);
	}

	protected void removeListeners() {
		DTSAppManager.getDtsQuery().getDTSConceptQuery().removeKBTypeListener(this);
	}

	/**
	 * Configure the panel for open.
	 * @param event ConnectionEvent
	 */
	public void connectionOpen(DtsConnectionEvent event) {
		// Reloads types and enables the controls now that queries can run.
		configure();
	}

	/**
	 * Clears the panel for close.
	 * @param event ConnectionEvent
	 */
	public void connectionClose(DtsConnectionEvent event) {
		clear();
	}

	//------------------------------------------------------------------
	// Events which require custom code
	//------------------------------------------------------------------
	/**
	 * Implements for KBTypeListener
	 */
	public void kbtypeActionOccurred(KBTypeEvent event) {
		// Type definitions changed, so the list is rebuilt for the current object and content; the
		// previous selection is not restored.
		clearPropTypes();
		loadPropTypes();
	}

	//------------------------------------------------------------------
	// Events on buttons
	//------------------------------------------------------------------
	/**
	 * cboPropObject_itemStateChanged handles when a new item is selected.
	 */
	void cboPropObject_itemStateChanged(ItemEvent e) {
		// Fires for each selection made by setPropObject or by the user; an index of -1 means the
		// combo box is empty.
		if  (e.getStateChange() == ItemEvent.SELECTED && getPropObjectCbo().getSelectedIndex() != -1) {
			Object cboPropItem = getPropObjectCbo().getSelectedItem();
			setPropItem(cboPropItem);
		}
	}

	/** 
	 * cboPropType_itemStateChanged handle when property type is changed.
	 */
	private void cboPropType_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			PropTypeEntry cboPropItem = (PropTypeEntry) getPropTypeCbo().getSelectedItem();
			// Values are cleared and qualifier types and validator reset only when a different
			// entry is chosen, so reselecting the same entry keeps typed text. Entries are
			// compared by identity, so an equal entry from a reloaded list still counts as new.
			if (cboPropItem != null && currentPropType != cboPropItem) {
				clearValues();
				getQualifierPanel().setQualifierTypes(cboPropItem.getPropType().getContentId());
				getValidatorLabel().setValidator(cboPropItem.getValidator());
			}
			currentPropType = cboPropItem;
			configurePropType();
		}
	}


	private void cboPropContent_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			Object typeContent = getPropContentCbo().getSelectedItem();
			// Updates the content id before loading types, since loadPropTypes reads
			// currentContentId to parse the filter and fetch types.
			currentContentId = getContentId(typeContent);
			if (typeContent != null)
				loadPropTypes();
		}
	}

	private void cboPropVal_itemStateChanged(ItemEvent e) {
	}

	private void cboPropVal_itemStateChanged(ListSelectionEvent lsee) {
	}

	private void taPropVal_itemStateChanged(FocusEvent e) {
		getPropValTxArea().setEditable(true);
	}

	/**
	 * actionPerformed_bPropDelete handles delete property button.
	 */
	void actionPerformed_bPropDelete(ActionEvent e) {
	}

	/**
	 * actionPerformed_bPropApply handles apply button in concept popup.
	 */
	void actionPerformed_bPropApply(ActionEvent e) {
		// Without a selected type nothing is written and an error is shown.
		if (getPropTypeCbo().getSelectedItem() != null) {
			doApply();
		} else {
			showErrorMessage(CONCEPT_TERM_ERROR);
		}
		// getPropValueFromUI sets keepDlgOpen when the value fails validation, so a popup stays
		// open for correction. A non-popup panel stays open either way.
		if (popUpMode && !keepDlgOpen) {
			panelComplete(JOptionPane.OK_OPTION);
		}
	}

	/**
	 * actionPerformed_bPropClose handles close button in concept popup.
	 */
	void actionPerformed_bPropClose(ActionEvent e) {
		onCancel();
	}

	void actionPerformed_btnPropEdConfig(ActionEvent e) {
		// Opens the filter panel for the current object kind and content id and passes it this
		// editor.
		PropEdConfigPanel propEdConfig = new PropEdConfigPanel(this, getPropTypeForObject(propObject), currentContentId);
		BeanContext.getInstance().showPanel(propEdConfig, FILTER_TITLE, 450, 450);
	}

	public void panelComplete(int code) {
		// The module listener is removed before the base class completes the panel, matching the
		// registration in the constructor.
		moduleMgr.unregisterModuleEventListener(this);
		super.panelComplete(code);
	}

	/**
	 * Reloads the editor when the current local namespace changes.
	 */
	public void eventOccurred(DTSEditorModuleEvent me) {
		// A change of current local namespace changes which content is preselected and which
		// qualifier types apply, so everything is cleared and reloaded as when the editor was
		// opened with its object and the property it modifies.
		if (me.getEventType() == DTSEditorModuleEventType.CURRENT_LOCAL_NAMESPACE_EVENT) {
			clear();
			configure();
			getQualifierPanel().configure();
			if (propObject != null)
				setPropObject(propObject, getPropObjectCbo().isEnabled());
			// setPropObject runs first because its selection event loads content and types.
			// setModifyProp can then select the property's content, type and value in the fresh
			// lists.
			if (modifyProp != null)
				setModifyProp(modifyProp);
		}
	}

	/**
	 * Cancels the property add/update and closes the dialog
	 */
	public void onCancel() {
		// Closes without asking when isModified finds nothing to lose; otherwise only a Yes answer
		// closes.
		if (isModified()) {
			if (JOptionPane.showConfirmDialog(this, DATA_CHANGED, CLOSING_TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
				return;
		}
		super.onCancel();
	}

	private boolean isModified() {
		// Reads the current value from the control matching the selected type's validator. The
		// text area is used when there is no type or validator, or for REGEX, and the list's
		// selection, which may be null, for LIST.
		String propVal = "";
		PropTypeEntry entry = (PropTypeEntry) getPropTypeCbo().getSelectedItem();
		if (entry == null) {
			propVal = getPropValTxArea().getText();
		} else {
			Validator validator = entry.getValidator();
			Validator.ValidatorMethod method = (validator == null ? null : validator.getValidatorMethod());
			if (method == null) {
				propVal = getPropValTxArea().getText();
			} else if (method == Validator.ValidatorMethod.LIST) {
				propVal = getPropValList().getSelectedValue();
			} else if (method == Validator.ValidatorMethod.REGEX) {
				propVal = getPropValTxArea().getText();
			}
		}
		// In modify mode a change is reported when no type is selected, when the type or value
		// differs from modifyProp, or when the qualifiers differ. For example, keeping the type
		// and editing "5" to "6" gives true, and so does a null list selection.
		if (isModify) {
			return (entry == null
					|| !(entry.getPropType().equals(modifyProp.getPropertyType()) && propVal != null && propVal.equals(modifyProp.getValue())) || qualEditor
					.isModified(modifyProp.getFetchedQualifiers()));
		} else {
			// In add mode a null list selection counts as unchanged and returns false before
			// qualifiers are checked. Otherwise non-empty text or any qualifier means unsaved
			// input.
			if (propVal == null)
				return false;
			return !propVal.equals("") || qualEditor.hasQualifiers();
		}
	}

	private boolean doApply() {
		// Falls back to the combo's selection when no selection event has set currentPropType yet;
		// actionPerformed_bPropApply calls this only with a type selected.
		if (currentPropType == null)
			currentPropType = (PropTypeEntry) getPropTypeCbo().getSelectedItem();

		// An empty result means validation failed and the error was already shown.
		String propValue = getPropValueFromUI(currentPropType);
		if (propValue.length() == 0)
			return true;  // nothing to apply, validation failed
			
		DTSProperty newProp = fWriteMgr.buildProperty(currentPropType.getPropType(), propValue, getQualifierPanel().getEditQualifiers());

		// An updater takes precedence over WriteManager, and the target object is then not used
		// for writing.
		if (updater != null) {
			if (isModify)
				return updater.updateAttribute(newProp);
			else
				return updater.addAttribute(newProp);
		}
		// Otherwise the target's kind chooses the write call, and update calls also receive the
		// original modifyProp. An unrecognized target writes nothing and returns false.
		switch (getPropCodeForObject(propObject)) {
		case CONCEPT_TYPES:
			if (isModify)
				return fWriteMgr.updateConceptPropertyToKB((DTSConcept) propObject, newProp, modifyProp);
			else
				return fWriteMgr.addConceptPropertyToKB((DTSConcept) propObject, newProp);

		case TERM_TYPES:
			if (isModify)
				return fWriteMgr.updateTermPropertyToKB((Term) propObject, newProp, modifyProp);
			else
				return fWriteMgr.addTermPropertyToKB((Term) propObject, newProp);
		case NAMESPACE_TYPES:
			if (isModify)
				return fWriteMgr.updateNamespacePropertyToKB((Namespace) propObject, newProp, modifyProp);
			else
				return fWriteMgr.addNamespacePropertyToKB((Namespace) propObject, newProp);

		case VERSION_TYPES:
			if (isModify)
				return fWriteMgr.updateVersionPropertyToKB((ContentVersion) propObject, newProp, modifyProp);
			else
				return fWriteMgr.addVersionPropertyToKB((ContentVersion) propObject, newProp);

		case AUTHORITY_TYPES:
			if (isModify)
				return fWriteMgr.updateAuthorityPropertyToKB((Authority) propObject, newProp, modifyProp);
			else
				return fWriteMgr.addAuthorityPropertyToKB((Authority) propObject, newProp);

		case SUBSET_TYPES:
			if (isModify)
				return fWriteMgr.updateSubsetPropertyToKB((Subset) propObject, newProp, modifyProp);
			else
				return fWriteMgr.addSubsetPropertyToKB((Subset) propObject, newProp);

		case SUBSET_VERSION_TYPES:
			if (isModify)
				return fWriteMgr.updateSubsetVersionPropertyToKB((ContentVersion) propObject, newProp, modifyProp);
			else
				return fWriteMgr.addSubsetVersionPropertyToKB((ContentVersion) propObject, newProp);
		}
		return false;
	}

	private String getPropValueFromUI(PropTypeEntry mytype) {
		// Reset on every call, so a value that passes clears the flag left by an earlier failure.
		keepDlgOpen = false;
		String propVal = null;
		String err = null;

		// The validator's method chooses both the control to read and the checks. Free text and
		// lists get the length check only, and REGEX gets the length check and then the pattern.
		Validator validator = mytype.getValidator();
		Validator.ValidatorMethod method = (validator == null ? null : validator.getValidatorMethod());
		if (method == null) {
			propVal = getPropValTxArea().getText();
			err = validatePropLength(propVal);
			if (err == null) {
				getPropValTxArea().setText(propVal);
			}
		} else if (method == Validator.ValidatorMethod.LIST) {
			propVal = getPropValList().getSelectedValue();
			err = validatePropLength(propVal);
		} else if (method == Validator.ValidatorMethod.REGEX) {
			propVal = getPropValTxArea().getText();
			err = validatePropLength(propVal);
			if (err == null) {
				String regex = "";
				try {
					regex = validator.getRegex();
					// validateRegEx returns an error text or null. Any exception from getRegex or
					// the check becomes the bad-regex message with the pattern filled in.
					err = ValidatorMethodLabel.validateRegEx(regex, propVal);
				} catch (Exception e) {
					err = MessageFormat.format(BAD_REGEX_ERROR, regex);
				}
				// A non-empty error message defined on the validator replaces whatever regex error
				// was produced.
				if (err != null && (validator.getErrorMessage() != null) && !validator.getErrorMessage().equals("")) {
					err = validator.getErrorMessage();
				}
			}
		}
		// On error the dialog is kept open and an empty string tells doApply that validation
		// failed.
		if (err != null) {
			showErrorMessage(err);
			keepDlgOpen = true;
			return "";
		}
		return propVal;
	}

	static String validatePropLength(String val) {
		// Blankness is judged on trimmed text, but the 4000-character limit counts the untrimmed
		// value. For example, "   " gives BLANK_ERROR, 4001 characters give SEARCH_LENGTH_ERROR
		// and "abc" gives null.
		if (val == null || val.trim().equals("")) {
			return BLANK_ERROR;  
		} else if (val.length() > 4000) {
			return SEARCH_LENGTH_ERROR;
		}

		return null;
	}

	private DTSProperty buildProperty(DTSPropertyType propType, String propValue, DTSQualifier[] quals) {
		DTSProperty newProperty = new DTSProperty(propType, propValue);
		newProperty = addQualifiersToDTSProperty(newProperty, quals);
		return newProperty;
	}

	/**
	 * Adds each non-null qualifier to the given property and returns that same object; null
	 * entries in the array are skipped.
	 */
	public DTSProperty addQualifiersToDTSProperty(DTSProperty property, DTSQualifier[] quals) {
		for (int i = 0; i < quals.length; i++) {
			if (quals[i] != null)
				property.addQualifier(quals[i]);
		}
		return property;
	}
}
