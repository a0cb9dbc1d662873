/*
 * Edits the association types of a namespace profile in a three-column table holding the name,
 * connects and inverse name. load fills the table from the profile's AssociationAttribute list.
 * unload rebuilds an attribute from each row and adds it to the profile. The connects column holds
 * localized labels, so getNameForType and getConnectsTypeForName translate between those labels
 * and ItemsConnected and must agree with the combo's entries.
 */
package com.eltelor.beans.dts.profile;

import com.eltelor.dts.client.association.ItemsConnected;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Panel for showing a list of association types and their individual attributes
 * for a single namespace.
 * 
 */
public class AssociationTypePanel extends ProfileTypePanel {

	private static String ASSN_TYPE = resourceBundle
			.getString("Common.AssociationType");
	private static String NAME = resourceBundle.getString("Common.Name");
	private static String INVERSE_NAME = resourceBundle
			.getString("Common.InverseName");
	private static String CONNECTS = resourceBundle
			.getString("Common.Connects");
	private static String CONCEPTS_TYPE = resourceBundle
			.getString("Common.ItemsConnected.Concepts");
	private static String TERMS_TYPE = resourceBundle
			.getString("Common.ItemsConnected.Terms");
	private static String SYNONYM_TYPE = resourceBundle
			.getString("Common.ItemsConnected.Synonym");

	/**
	 * Widths are listed per column in COLUMN_NAMES order: the name column can grow from 150 to
	 * 2000 pixels, while connects and inverse stay fixed at 150.
	 */
	private static final int[] MIN_SIZES = { 150, 150, 150 };
	private static final int[] MAX_SIZES = { 2000, 150, 150 };
	private static final String[] COLUMN_NAMES = { NAME, CONNECTS, INVERSE_NAME };

	public AssociationTypePanel(ProfileEditPanel comp) {
		super(comp, Profile.Type.NAMESPACE);
	}

	// ProfileTypePanel overridden methods

	@Override
	protected void load(Profile template, boolean editable) {
		selectedProfile = template;
		isEditable = editable;
		TypeTableModel model = (TypeTableModel) typeTable.getModel();
		// Rows are cleared first so that a reload does not append to the previous profile's rows;
		// a null profile leaves the table empty.
		model.setRowCount(0);
		if (template != null) {
			for (AssociationAttribute attr : template.getAssociations()) {
				addTableRow(buildDataRow(attr));
			}
		}
		setModified(false);
		updateButtons();
	}

	@Override
	protected String unload(Profile template) {
		TypeTableModel model = (TypeTableModel) typeTable.getModel();
		for (int row = 0; row < model.getRowCount(); row++) {
			template.addAssociation(buildAssociationAttribute(row));
		}
		setModified(false);
		updateButtons();
		return null;
	}

	@Override
	protected String getTypeName() {
		return ASSN_TYPE;
	}

	@Override
	protected void initializeTable() {
		TypeTableModel model = new TypeTableModel(0, COLUMN_NAMES.length);
		typeTable.setModel(model);
		DefaultTableColumnModel columns = new DefaultTableColumnModel();
		for (int i = 0; i < COLUMN_NAMES.length; i++) {
			TableColumn col = new TableColumn(i);
			col.setHeaderValue(COLUMN_NAMES[i]);
			col.setMaxWidth(MAX_SIZES[i]);
			col.setMinWidth(MIN_SIZES[i]);
			// Only column 1, connects, gets a combo editor, so users pick one of three labels
			// instead of typing free text; the other columns keep the default editor.
			switch (i) {
			case 1: // connects
				col.setCellEditor(new DefaultCellEditor(getConnectsCombo()));
				break;
			default:
				// nothing
				break;
			}
			columns.addColumn(col);
		}
		typeTable.setColumnModel(columns);
	}

	@Override
	protected String[] getNewDataRow(String name) {
		return buildDataRow(new AssociationAttribute(name));
	}

	private String[] buildDataRow(AssociationAttribute attr) {
		String[] data = new String[COLUMN_NAMES.length];
		data[0] = attr.getName();
		// The stored type becomes its display label; if getItemsConnected returns null for unknown
		// text, switching on that null in getNameForType throws a NullPointerException.
		data[1] = getNameForType(attr.getItemsConnected());
		data[2] = attr.getInverse();
		return data;
	}

	private AssociationAttribute buildAssociationAttribute(int row) {
		AssociationAttribute attr = new AssociationAttribute(
				(String) typeTable.getValueAt(row, 0));
		// The label is mapped back to an enum; a label that matches none of the three gives null,
		// and setItemsConnected then fails on type.toString().
		attr.setItemsConnected(getConnectsTypeForName((String) typeTable
				.getValueAt(row, 1)));
		attr.setInverse((String) typeTable.getValueAt(row, 2));
		return attr;
	}

	private JComboBox<String> getConnectsCombo() {
		Vector<String> values = new Vector<>();
		// The combo's entries are produced by getNameForType, so they are exactly the labels that
		// getConnectsTypeForName recognises.
		values.add(getNameForType(ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM));
		values.add(getNameForType(ItemsConnected.CONCEPTS));
		values.add(getNameForType(ItemsConnected.TERMS));
		return new JComboBox<>(values);
	}

	static String getNameForType(ItemsConnected type) {
		switch (type) {
		case CONCEPTS:
			return CONCEPTS_TYPE;
		case TERMS:
			return TERMS_TYPE;
		case CONCEPT_WITH_SYNONYMOUS_TERM:
			return SYNONYM_TYPE;
		default:
			return null;
		}
	}

	static ItemsConnected getConnectsTypeForName(String name) {
		// Comparison is exact and case-sensitive against the localized labels, unlike
		// AssociationAttribute.getItemsConnected, which ignores case.
		if (name.equals(CONCEPTS_TYPE)) {
			return ItemsConnected.CONCEPTS;
		} else if (name.equals(TERMS_TYPE)) {
			return ItemsConnected.TERMS;
		} else if (name.equals(SYNONYM_TYPE)) {
			return ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM;
		} else {
			return null;
		}
	}

}
