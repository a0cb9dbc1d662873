/*
 * Lets the user choose which property types of one item type and content the property editor
 * offers. The constructor builds the two lists and the buttons, fills the left list with every
 * property type the server reports and the right list with the stored choice, then disables Save.
 * Add, Remove and Clear change only the right list and mark the panel modified. Save writes the
 * right list back under the item type's config key and asks the parent editor to reconfigure.
 * Cancel closes the panel, asking first only when there are unsaved changes.
 */
package com.eltelor.beans.dts.editors;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.Converters;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Filter of the property editor: the property types of one item type and content that the editor
 * offers. The choice is stored in the ApelConfig key of the item type, per content; with no types
 * chosen the editor offers all of them.
 */
@SuppressWarnings("serial")
public class PropEdConfigPanel extends DTSBasePanel {

// Property type settings in ApelConfig
	public static final String CONCEPT_PROP_PROP = "propEdCfgConPropTypes";
	public static final String TERM_PROP_PROP = "propEdCfgTermPropTypes";
	public static final String NAMESPACE_PROP_PROP = "propEdCfgNamespacePropTypes";
	public static final String VERSION_PROP_PROP = "propEdCfgVersionPropTypes";
	public static final String AUTHORITY_PROP_PROP = "propEdCfgAuthorityPropTypes";
	public static final String SUBSET_PROP_PROP = "propEdCfgSubsetPropTypes";
	public static final String SUBSET_VERSION_PROP_PROP = "propEdCfgSubsetVersionPropTypes";

	private static String PROCEED_TITLE = resourceBundle.getString("Property.Title.Proceed");
	private static String OK_TO_PROCEED = resourceBundle.getString("Property.OKToProceed");
	private static String ADD = resourceBundle.getString("Common.Button.Add");
	private static String REMOVE = resourceBundle.getString("Common.Button.Remove");
	private static String CLEAR = resourceBundle.getString("Common.Button.Clear");
	private static String SAVE = resourceBundle.getString("Common.Button.Save");
	private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
	private static String PROP_TYPE = resourceBundle.getString("Common.PropertyType");
	private static String FILTERED = resourceBundle.getString("Property.Tip.Filter");
	private static String LOAD_ERROR = resourceBundle.getString("Property.Error.Load");

	private ApelConfig myApelConfig = BeanContext.getInstance().getApelConfig();
	private PropertyEditor parentPropEd;
	private ModifiesItemType attachesTo;
	private int contentId;
	/**
	 * Kept equal to the Save button's enabled state by setModified, and read by onCancel to decide
	 * whether to ask before closing.
	 */
	private boolean modified = false;

	private DefaultListModel<DTSPropertyType> allModel = new DefaultListModel<DTSPropertyType>();
	private DefaultListModel<DTSPropertyType> outputModel = new DefaultListModel<DTSPropertyType>();
	private JList<DTSPropertyType> allList = new JList<DTSPropertyType>(allModel);
	private JList<DTSPropertyType> outputList = new JList<DTSPropertyType>(outputModel);
	private JButton bSave;

	public PropEdConfigPanel(PropertyEditor parent, ModifiesItemType type, int contentId) {
		super(new BorderLayout());
		parentPropEd = parent;
		// A null type falls back to concept properties.
		attachesTo = (type == null) ? ModifiesItemType.CONCEPT : type;
		this.contentId = contentId;
		// initialize must run first because it creates bSave, which setModified dereferences. The
		// final setModified(false) leaves Save disabled after the lists are filled.
		initialize();
		loadPropTypes();
		setModified(false);
	}

	/**
	 * Looks up the ApelConfig key for a given item type (null for none).
	 */
	public static String getPropTypeConfigProp(ModifiesItemType type) {
		if (type == null) return null;
		// Maps each item type to its own constant, for example TERM to "propEdCfgTermPropTypes".
		// loadPropTypes and storePropTypes both use this result, so both read and write the same
		// key.
		switch (type) {
			case CONCEPT:        return CONCEPT_PROP_PROP;
			case TERM:           return TERM_PROP_PROP;
			case NAMESPACE:      return NAMESPACE_PROP_PROP;
			case VERSION:        return VERSION_PROP_PROP;
			case AUTHORITY:      return AUTHORITY_PROP_PROP;
			case SUBSET:         return SUBSET_PROP_PROP;
			case SUBSET_VERSION: return SUBSET_VERSION_PROP_PROP;
			default:             return null;
		}
	}

	private void initialize() {
		JPanel listsPanel = new JPanel(new GridLayout(1, 2, 8, 0));
		listsPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		listsPanel.add(makeListPanel(createPrompt(PROP_TYPE), allList));
		listsPanel.add(makeListPanel(FILTERED, outputList));
		add(listsPanel, BorderLayout.CENTER);

		JPanel listButtons = new JPanel(new FlowLayout());
		listButtons.add(makeButton(ADD, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A type already in the right list is skipped, so the filter holds no duplicates.
				// The panel is marked modified even when nothing was selected.
				for (DTSPropertyType type : allList.getSelectedValuesList())
					if (!outputModel.contains(type)) outputModel.addElement(type);
				setModified(true);
			}
		}));
		listButtons.add(makeButton(REMOVE, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (DTSPropertyType type : outputList.getSelectedValuesList())
					outputModel.removeElement(type);
				setModified(true);
			}
		}));
		listButtons.add(makeButton(CLEAR, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				outputModel.clear();
				setModified(true);
			}
		}));
		bSave = makeButton(SAVE, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				storePropTypes();
			}
		});
		JPanel btmPanel = new JPanel(new BorderLayout());
		btmPanel.add(listButtons, BorderLayout.PAGE_START);
		JPanel closeButtons = new JPanel(new FlowLayout());
		closeButtons.add(bSave);
		closeButtons.add(makeButton(CANCEL, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		}));
		btmPanel.add(closeButtons, BorderLayout.PAGE_END);
		add(btmPanel, BorderLayout.PAGE_END);
		// Makes Save the default button, and setModified keeps it disabled until something
		// changes.
		setDefaultButton(bSave);
	}

	private JPanel makeListPanel(String label, JList<DTSPropertyType> list) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(label), BorderLayout.PAGE_START);
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		return panel;
	}

	private JButton makeButton(String text, ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	private void setModified(boolean b) {
		modified = b;
		bSave.setEnabled(b);
	}

	/**
	 * Loads all property types of the item type and content, and the ones kept by the filter.
	 */
	private void loadPropTypes() {
		DTSQuery query = DTSAppManager.getDtsQuery();
		// With no open query the method returns quietly and leaves both lists empty; Save then
		// stays disabled until the user edits.
		if (!query.isOpen()) return;
		try {
			DTSPropertyType[] types;
			// There is no CONCEPT case: it falls to default, and the constructor has already
			// turned a null type into CONCEPT.
			switch (attachesTo) {
				case TERM:           types = query.getTermQuery().getTermPropertyTypes(contentId); break;
				case NAMESPACE:      types = query.getNamespaceQuery().getNamespacePropertyTypes(contentId); break;
				case VERSION:        types = query.getNamespaceQuery().getVersionPropertyTypes(contentId); break;
				case AUTHORITY:      types = query.getNamespaceQuery().getAuthorityPropertyTypes(contentId); break;
				case SUBSET:         types = query.getSubsetQuery().getSubsetPropertyTypes(contentId); break;
				case SUBSET_VERSION: types = query.getSubsetQuery().getSubsetVersionPropertyTypes(contentId); break;
				default:             types = query.getDTSConceptQuery().getConceptPropertyTypes(contentId); break;
			}
			// Sorting happens before the model is filled, so the left list shows the types in
			// Sorter's order. The right list keeps the order in which the types were parsed.
			Sorter.sort(types);
			for (DTSPropertyType type : types) allModel.addElement(type);
			// The stored value is parsed for this item type and content id. If parsing throws, the
			// left list is already filled and the right list stays empty.
			DTSPropertyType[] filtered = Converters.parsePropertyTypes(
				myApelConfig.getProperty(getPropTypeConfigProp(attachesTo)), attachesTo, contentId);
			for (DTSPropertyType type : filtered) outputModel.addElement(type);
		} catch (Exception ex) {
			Categories.data().error("Exception loading property types.", ex);
			BeanContext.handleException(LOAD_ERROR, ex);
		}
	}

	/**
	 * Keeps the filter of the other contents and replaces the one of this content.
	 */
	private void storePropTypes() {
		// copyInto needs an array at least as large as the model, so the array is sized to the
		// model.
		DTSPropertyType[] types = new DTSPropertyType[outputModel.size()];
		outputModel.copyInto(types);
		String key = getPropTypeConfigProp(attachesTo);
		myApelConfig.storeProperty(key, Converters.mergeTypesStrings(myApelConfig.getProperty(key),
			Converters.makePropTypesString(types), contentId));
		setModified(false);
		// Runs only after the store. The parent editor then reloads with the new filter; with no
		// parent the panel only saves.
		if (parentPropEd != null) parentPropEd.configure();
	}

	/**
	 * Closes, after the user agrees to drop unsaved changes.
	 */
	@Override
	public void onCancel() {
		// The || short-circuits, so the dialog is shown only when there are unsaved changes.
		// Choosing Cancel in the dialog leaves the panel open.
		if (!modified || JOptionPane.showConfirmDialog(this, OK_TO_PROCEED, PROCEED_TITLE,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
			panelComplete(1);
		}
	}
}
