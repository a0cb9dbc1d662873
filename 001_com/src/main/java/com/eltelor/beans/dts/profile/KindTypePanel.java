/*
 * Edits the kinds of a namespace profile in a one-column table of names. load clears the table and
 * adds a row for each KindAttribute. unload builds a KindAttribute from each row's name and adds
 * it to the profile. initializeTable installs the model and column widths that both of these rely
 * on.
 */
package com.eltelor.beans.dts.profile;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Panel for showing a list of kinds and their individual attributes for a single
 * namespace.
 * 
 */
public class KindTypePanel extends ProfileTypePanel {

	private static String KIND = resourceBundle.getString("Common.Kind");
	private static String NAME = resourceBundle.getString("Common.Name");

	private static final int[] MIN_SIZES = { 150 };
	private static final int[] MAX_SIZES = { 2000 };
	private static final String[] COLUMN_NAMES = { NAME };

	public KindTypePanel(ProfileEditPanel comp) {
		super(comp, Profile.Type.NAMESPACE);
	}

	// ProfileTypePanel overridden methods

	@Override
	protected void load(Profile profile, boolean editable) {
		selectedProfile = profile;
		isEditable = editable;
		TypeTableModel model = (TypeTableModel) typeTable.getModel();
		// Rows are cleared before filling so that reloading does not stack rows; a null profile
		// leaves an empty table.
		model.setRowCount(0);
		if (profile != null) {
			for (KindAttribute attr : profile.getKinds()) {
				addTableRow(buildDataRow(attr));
			}
		}
		setModified(false);
		updateButtons();
	}

	@Override
	protected String unload(Profile profile) {
		TypeTableModel model = (TypeTableModel) typeTable.getModel();
		for (int row = 0; row < model.getRowCount(); row++) {
			// Only the name column is read, so each rebuilt attribute keeps the empty namespace
			// set by the String constructor.
			profile.addKind(buildKindAttribute(row));
		}
		setModified(false);
		updateButtons();
		// Returns null in every case.
		return null;
	}

	@Override
	protected String getTypeName() {
		return KIND;
	}

	@Override
	protected void initializeTable() {
		TypeTableModel model = new TypeTableModel(0, COLUMN_NAMES.length);
		typeTable.setModel(model);
		DefaultTableColumnModel columns = new DefaultTableColumnModel();
		for (int i = 0; i < COLUMN_NAMES.length; i++) {
			TableColumn col = new TableColumn(i);
			col.setHeaderValue(COLUMN_NAMES[i]);
			// The single name column may stretch from 150 to 2000 pixels.
			col.setMaxWidth(MAX_SIZES[i]);
			col.setMinWidth(MIN_SIZES[i]);
			columns.addColumn(col);
		}
		typeTable.setColumnModel(columns);
	}

	@Override
	protected Object[] getNewDataRow(String name) {
		Object[] data = buildDataRow(new KindAttribute(name));
		return data;
	}

	private Object[] buildDataRow(KindAttribute attr) {
		Object[] data = new Object[COLUMN_NAMES.length];
		data[0] = attr.getName();
		return data;
	}

	private KindAttribute buildKindAttribute(int row) {
		KindAttribute attr = new KindAttribute((String) typeTable.getValueAt(
				row, 0));
		return attr;
	}

}
