package com.eltelor.beans.dts.grideditor;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.grideditor.beans.GridObject;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.QualifiedObject;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.client.term.TermAttributeSetDescriptor;

import java.awt.Container;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * Each table has an instance of this class that organizes the data in the table. Visually,
 * each row represents a DTSObject and each cell is a GridObject.
 */
public class GridTableModel extends DefaultTableModel {

	// Language resources 
	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
	// Message constants 
	private static final String PRIMITIVE = resourceBundle.getString("Common.Primitive");
	/**
	 * Labels used for the PRIMITIVE_DEFINED cell, chosen from the concept's fetched primitive
	 * flag.
	 */
	private static final String DEFINED = resourceBundle.getString("Common.Defined");
	private static final String CONCEPT_LOAD_ERROR = resourceBundle.getString("GridEditor.Error.ConceptLoad");
	private static final String TERM_LOAD_ERROR = resourceBundle.getString("GridEditor.Error.TermLoad");
	private static final String MISSING_CONCEPT = resourceBundle.getString("GridEditor.Message.MissingConcept");
	private static final String MISSING_TERM = resourceBundle.getString("GridEditor.Message.MissingTerm");
	private static final String ERROR_TITLE = resourceBundle.getString("GridEditor.Title.Error");
	// Use to show debug info 
	private static final boolean DEBUG = false;
	/**
	 * Attribute set descriptors used to reload concepts or terms. Columns only ever add attribute
	 * types to them, and clear() replaces them with empty ones.
	 */
	private ConceptAttributeSetDescriptor gridCASD;
	private TermAttributeSetDescriptor gridTASD;
	/**
	 * Entry i is the object shown in model row i. Every add and remove must update this list and
	 * the data vector together.
	 */
	private List<DTSObject> objList;
	private GridEditorTable table;

	/**
	 * Constructor
	 * @param table GridEditorTable
	 */
	GridTableModel(GridEditorTable table) {
		super(0, 0);
		this.table = table;
		objList = new ArrayList<DTSObject>();
	}

	/**
	 * Returns a list of DTSObjects currently represented in the table.
	 * @return List
	 */
	List<DTSObject> getObjectList() {
		return objList;
	}

	/**
	 * Checks if the table contains a DTSObject.
	 * @param obj DTSObject
	 * @return boolean
	 */
	boolean containsObject(DTSObject obj) {
		return objList.contains(obj);
	}

	/**
	 * Returns the DTSObject represented by the row at the specified index.
	 * @return DTSObject
	 */
	DTSObject getObjectAtIndex(int idx) {
		return objList.get(idx);
	}

	/**
	 * Removes all of the rows in the table.
	 */
	void clear() {
		setRowCount(0);
		setColumnCount(0);
		objList.clear();
		gridCASD = new ConceptAttributeSetDescriptor("grid");
		// Lets up to 999 attributes be fetched per object.
		gridCASD.setAttributesLimit(999);
		gridTASD = new TermAttributeSetDescriptor("grid");
		gridTASD.setAttributesLimit(999);
	}

	/**
	 * Rebuilds the table, reloading the DTSObjects from the DTS references and generating
	 * new data vectors based on changes in column definitions.
	 */
	void refreshData() {
		// The descriptors must cover every current column before the objects are reloaded, or the
		// new cells would find no fetched values.
		updateGridASD();
		List<DTSObject> oldList = objList;
		// Replaces the data directly so rows are rebuilt rather than appended to the old ones.
		// Objects that can no longer be found are dropped from the table.
		dataVector = new Vector<Vector>();
		objList = new ArrayList<DTSObject>();
		setColumnCount(table.getColumnModel().getColumnCount());
		for (DTSObject obj : oldList) {
			// The duplicate check is skipped because each object of the old list is re-added
			// exactly once.
			addRow(obj, false);
		}
		SortOrder order = table.getGridConfig().getSortOrder();
		if (order != null) {
			TableRowSorter<GridTableModel> sorter = (TableRowSorter) table.getRowSorter();
			List<RowSorter.SortKey> sortList = new ArrayList<RowSorter.SortKey>();
			int sortCol = table.getGridConfig().getSortColumn();
			// The configured sort column is a view index. The sorter needs a model index, so the
			// two differ once columns are reordered.
			sortList.add(new RowSorter.SortKey(table.convertColumnIndexToModel(sortCol), order));
			sorter.setSortKeys(sortList);
		}
		fireTableDataChanged();
	}

	/**
	 * Adds rows to the table for all the DTSObjects in the List.
	 * @param objlist List
	 * @return int
	 */
	int addRows(List<DTSObject> objlist) {
		updateGridASD();
		int n = 0;
		for (DTSObject obj : objlist) {
			if (addRow(obj)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Reloads the specified DTSObject and builds a new vector of data which represents the
	 * row for the obect in the table.
	 * @param obj DTSObject
	 * @return boolean
	 */
	private boolean addRow(DTSObject obj) {
		return addRow(obj, true);
	}

	/**
	 * Reloads the specified DTSObject and builds a new vector of data which represents the
	 * row for the obect in the table.
	 * @param obj DTSObject
	 * @param doAdd boolean
	 * @return boolean
	 */
	private boolean addRow(DTSObject obj, boolean doAdd) {
		// Only new additions are rejected as duplicates; a rebuild passes doAdd false.
		if ((doAdd) && (containsObject(obj))) {
			return false;
		}
		// If the query throws, an error dialog is shown and the object passed in comes back
		// unchanged, so its row is still added with the old data.
		DTSObject newObj = refreshObject(obj);
		if (newObj == null) {
			JOptionPane
					.showMessageDialog(
							getEnclosingPanel(),
							MessageFormat.format(
									table.getGridState().isConcept() ? MISSING_CONCEPT : MISSING_TERM, obj.getName()),
							ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Added before the row so that listeners told of the insert can already look up its
		// object.
		objList.add(newObj);
		addRow(buildRowVector(newObj));
		return true;
	}

	/**
	 * Builds a vector containing the GridObject for each cell in the row.
	 * @param obj DTSObject
	 * @return Vector
	 */
	Vector<GridObject> buildRowVector(DTSObject obj) {
		TableColumnModel colModel = table.getColumnModel();
		Vector<GridObject> rowVec = new Vector<GridObject>(colModel.getColumnCount());
		// setElementAt fails past the current size, so the vector is filled with nulls first.
		rowVec.setSize(colModel.getColumnCount());
		for (int coln = 0; coln < colModel.getColumnCount(); coln++) {
			TableColumn col = colModel.getColumn(coln);
			ColumnObject cobj = (ColumnObject) col.getHeaderValue();
			// Columns are walked in view order, but each cell is stored at its model index. The
			// row therefore matches the model whatever the on-screen column order.
			rowVec.setElementAt(getGridObject(obj, cobj), col.getModelIndex());
		}
		return rowVec;
	}

	/**
	 * Removes a row from the table.
	 * @param row int
	 */
	public void removeRow(int row) {
		objList.remove(row);
		super.removeRow(row);
	}

	/**
	 * Adds a column to the end of the table.
	 * @param obj ColumnObject
	 */
	void addColumn(ColumnObject obj) {
		Vector<GridObject> data = buildColumnVector(obj);
		addColumn(null, data);
	}

	/**
	 * Removes the column from the model.
	 * @param coln
	 */
	public void removeColumn(int coln) {
		columnIdentifiers.removeElementAt(coln);
		for (int row = 0; row < getRowCount(); row++) {
			dataVector.elementAt(row).remove(coln);
		}
		// Rebuilds every row from the table's current column model, after the descriptors are
		// updated.
		refreshData();
	}

	/**
	 * Returns the java type of the cells.
	 * @param c int
	 * @return Class
	 */
	public Class getColumnClass(int c) {
		// Every cell holds a GridObject, whatever its attribute type.
		return GridObject.class;
	}

	/**
	 * Cells are never editable.
	 * @param row int
	 * @param col int
	 * @return boolean
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Builds a vector containing the data for the new column.
	 * @return Vector
	 */
	private Vector<GridObject> buildColumnVector(ColumnObject attr) {
		Vector<GridObject> data = new Vector<GridObject>();
		for (int idx = 0; idx < getRowCount(); idx++) {
			data.add(getGridObject(getObjectAtIndex(idx), attr));
		}
		return data;
	}

	/**
	 * Reloads a DTSObject from the DTS based on the current attribute accessor.
	 * @param obj DTSObject
	 * @return DTSObject
	 */
	DTSObject refreshObject(DTSObject obj) {
		try {
			if (obj instanceof DTSConcept) {
				obj = DTSAppManager.getDtsQuery().getDTSConceptQuery().findConceptById(obj.getId(),
						obj.getNamespaceId(), gridCASD);
			} else {
				obj = DTSAppManager.getDtsQuery().getTermQuery()
						.findTermById(obj.getId(), obj.getNamespaceId(), gridTASD);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(getEnclosingPanel(),
					MessageFormat.format(obj instanceof DTSConcept ? CONCEPT_LOAD_ERROR : TERM_LOAD_ERROR, obj.getName()),
					ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
		}
		return obj;
	}

	/**
	 * Starts from the table's parent and returns null when no GridEditorPanel encloses the table.
	 * JOptionPane then centres on a default frame.
	 */
	private Container getEnclosingPanel() {
		Container comp = table;
		while (comp != null) {
			comp = comp.getParent();
			if (comp instanceof GridEditorPanel) {
				return comp;
			}
		}
		return null;
	}

	/**
	 * The grid's kind decides which descriptor to update. Callers ignore the returned flag.
	 */
	private boolean updateGridASD() {
		if (table.getGridState().isConcept()) {
			return updateGridCASD();
		}
		return updateGridTASD();
	}

	/**
	 * Updates the attribute accessor for loading the concepts.
	 * @return boolean
	 */
	private boolean updateGridCASD() {
		TableColumnModel colModel = table.getColumnModel();
		boolean modified = false;
		for (int coln = 0; coln < colModel.getColumnCount(); coln++) {
			TableColumn col = colModel.getColumn(coln);
			ColumnObject cobj = (ColumnObject) col.getHeaderValue();
			DTSObject attrType = cobj.getTypeObject();
			DTSAttributeType type = cobj.getAttributeType();
			switch (type) {
			// These come with the base concept and need nothing added to the descriptor.
			case CONCEPT_NAME:
			case CONCEPT_CODE:
			case CONCEPT_ID:
			case CONCEPT_STATUS:
				break;
			case PRIMITIVE_DEFINED:
			case KIND:
			case DEFINING_CONCEPTS:
			case DEFINING_ROLES:
				// The defined view covers all four of these column types. Role columns are
				// narrowed to their role type later, in getGridObject.
				if (!gridCASD.isDefinedViewAttributes()) {
					gridCASD.setDefinedViewAttributes(true);
					modified = true;
				}
				break;
			case SYNONYMS:
				if (!gridCASD.containsSynonymType((AssociationType) attrType)) {
					gridCASD.addSynonymType((AssociationType) attrType);
					modified = true;
				}
				break;
			case CONCEPT_PROPERTIES:
				if (!gridCASD.containsPropertyType((DTSPropertyType) attrType)) {
					gridCASD.addPropertyType((DTSPropertyType) attrType);
					modified = true;
				}
				break;
			case CONCEPT_ASSOCIATIONS:
				if (!gridCASD.containsConceptAssociationType((AssociationType) attrType)) {
					gridCASD.addConceptAssociationType((AssociationType) attrType);
					modified = true;
				}
				break;
			// Unknown types are only logged and the rest of the columns are still processed.
			default:
				System.out.println("GridEditorTable.getGridCASD:unrecognized AttributeType '" + type + "'");
			}
		}
		return modified;
	}

	/**
	 * Updates the attribute accessor for loading the terms.
	 * @return boolean
	 */
	private boolean updateGridTASD() {
		TableColumnModel colModel = table.getColumnModel();
		boolean modified = false;
		for (int coln = 0; coln < colModel.getColumnCount(); coln++) {
			TableColumn col = colModel.getColumn(coln);
			ColumnObject cobj = (ColumnObject) col.getHeaderValue();
			DTSObject attrType = cobj.getTypeObject();
			DTSAttributeType type = cobj.getAttributeType();
			switch (type) {
			// Code, id and status columns are allowed in term grids and need no extra attributes.
			case CONCEPT_CODE:
			case CONCEPT_ID:
			case CONCEPT_STATUS:
			case TERM_NAME:
				break;
			case TERM_PROPERTIES:
				if (!gridTASD.containsPropertyType((DTSPropertyType) attrType)) {
					gridTASD.addPropertyType((DTSPropertyType) attrType);
					modified = true;
				}
				break;
			case TERM_ASSOCIATIONS:
				if (!gridTASD.containsTermAssociationType((AssociationType) attrType)) {
					gridTASD.addTermAssociationType((AssociationType) attrType);
					modified = true;
				}
				break;
			default:
				System.out.println("GridEditorTable.getGridTASD:unrecognized AttributeType '" + type + "'");
			}
		}
		return modified;
	}

	/**
	 * Creates a GridObject for the DTSObject using the specified column attribute.
	 * @param obj DTSObject
	 * @param cobj ColumnObject
	 * @return GridObject
	 */
	private GridObject getGridObject(DTSObject obj, ColumnObject cobj) {
		// Namespace of the grid, passed to every attribute for display.
		int baseId = table.getGridState().getNamespaceId();
		DTSObject attrType = cobj.getTypeObject();
		DTSAttributeType type = cobj.getAttributeType();
		GridObject gobj = new GridObject(type);
		// The casts below assume the column type fits the object's kind, for example concept
		// columns only in concept grids.
		switch (type) {
		case CONCEPT_NAME:
		case TERM_NAME:
			gobj.addAttribute(new AttributeObject(type, obj.getName(), baseId));
			break;
		case CONCEPT_CODE:
			gobj.addAttribute(new AttributeObject(type, obj.getCode(), baseId));
			break;
		case CONCEPT_ID:
			// Converts the numeric id to text, for example 1234 becomes "1234".
			gobj.addAttribute(new AttributeObject(type, obj.getId() + "", baseId));
			break;
		case CONCEPT_STATUS:
			// Status is read from either a concept or a term; any non-concept is treated as a
			// term.
			ItemStatus status = obj instanceof DTSConcept ? ((DTSConcept) obj).getStatus() : ((Term) obj).getStatus();
			gobj.addAttribute(new AttributeObject(type, status, baseId));
			break;
		case PRIMITIVE_DEFINED:
			String value = ((OntylogConcept) obj).getFetchedPrimitive() ? PRIMITIVE : DEFINED;
			gobj.addAttribute(new AttributeObject(type, value, baseId));
			break;
		case KIND:
			Kind kind = ((OntylogConcept) obj).getFetchedKind();
			if (kind == null) {
				// A concept without a fetched kind still shows a value.
				kind = Kind.NO_KIND;
			}
			gobj.addAttribute(new AttributeObject(type, kind, baseId));
			break;
		case DEFINING_CONCEPTS:
			DTSConcept[] defcons = ((OntylogConcept) obj).getFetchedDefiningConcepts();
			for (DTSConcept defcon : defcons) {
				gobj.addAttribute(new AttributeObject(type, defcon, baseId));
			}
			break;
		case DEFINING_ROLES:
			DTSRole[] roles = ((OntylogConcept) obj).getFetchedDefiningRoles();
			for (DTSRole role : roles) {
				// Multi-valued attributes keep only the values whose type equals this column's
				// type object.
				if (role.getRoleType().equals((DTSRoleType) attrType)) {
					gobj.addAttribute(new AttributeObject(type, role, baseId));
				}
			}
			break;
		case SYNONYMS:
			Synonym[] syns = ((DTSConcept) obj).getFetchedSynonyms();
			for (Synonym syn : syns) {
				if (syn.getAssociationType().equals((AssociationType) attrType)) {
					gobj.addAttribute(new AttributeObject(type, syn, baseId));
				}
			}
			break;
		case CONCEPT_PROPERTIES:
			DTSProperty[] props = ((DTSConcept) obj).getFetchedProperties();
			for (DTSProperty prop : props) {
				if (prop.getPropertyType().equals((DTSPropertyType) attrType)) {
					AttributeObject attrObj = new AttributeObject(type, prop, baseId);
					gobj.addAttribute(attrObj);
					addQualifiers(attrObj, prop, DTSAttributeType.PROPERTY_QUALIFIERS);
				}
			}
			break;
		case CONCEPT_ASSOCIATIONS:
			ConceptAssociation[] cassns = ((DTSConcept) obj).getFetchedConceptAssociations();
			for (ConceptAssociation assn : cassns) {
				if (assn.getAssociationType().equals((AssociationType) attrType)) {
					AttributeObject attrObj = new AttributeObject(type, assn, baseId);
					gobj.addAttribute(attrObj);
					addQualifiers(attrObj, assn, DTSAttributeType.ASSOCIATION_QUALIFIERS);
				}
			}
			break;
		case TERM_PROPERTIES:
			DTSProperty[] tprops = ((Term) obj).getFetchedProperties();
			for (DTSProperty prop : tprops) {
				if (prop.getPropertyType().equals((DTSPropertyType) attrType)) {
					AttributeObject attrObj = new AttributeObject(type, prop, baseId);
					gobj.addAttribute(attrObj);
					addQualifiers(attrObj, prop, DTSAttributeType.PROPERTY_QUALIFIERS);
				}
			}
			break;
		case TERM_ASSOCIATIONS:
			TermAssociation[] tassns = ((Term) obj).getFetchedTermAssociations();
			for (TermAssociation assn : tassns) {
				if (assn.getAssociationType().equals((AssociationType) attrType)) {
					AttributeObject attrObj = new AttributeObject(type, assn, baseId);
					gobj.addAttribute(attrObj);
					addQualifiers(attrObj, assn, DTSAttributeType.ASSOCIATION_QUALIFIERS);
				}
			}
			break;
		default:
			System.out.println("GridEditorTable.unrecognized AttributeType '" + type + "'");
			// The cell for an unrecognized column type is left null.
			return null;
		}
		// Called once all attributes are added, so it sees the complete set.
		gobj.rebuild();
		return gobj;
	}

	/**
	 * Adds the qualifiers of the configured qualifier columns to the AttributeObject.
	 * @param attrObj AttributeObject
	 * @param qobj QualifiedObject
	 * @param type DTSAttributeType
	 */
	private void addQualifiers(AttributeObject attrObj, QualifiedObject qobj, DTSAttributeType type) {
		// Qualifiers are added in the order of the configured qualifier columns, then in fetched
		// order. Qualifiers whose type matches no configured column are left out.
		int baseId = table.getGridState().getNamespaceId();
		List<ColumnObject> colList;
		if (type == DTSAttributeType.PROPERTY_QUALIFIERS) {
			colList = table.getGridConfig().getPropQualObjects();
		} else {
			colList = table.getGridConfig().getAssnQualObjects();
		}
		for (ColumnObject colObj : colList) {
			DTSObject typeObj = colObj.getTypeObject();
			for (DTSQualifier qual : qobj.getFetchedQualifiers()) {
				if (qual.getQualifierType().equals(typeObj)) {
					attrObj.addQualifier(new AttributeObject(type, qual, baseId));
				}
			}
		}
	}
}
