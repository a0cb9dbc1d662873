/*
 * Swing panel that lists the role types returned by the open query in a sortable four-column table
 * and lets the user create, edit, save and delete them through a detail form below it. Selecting a
 * row maps the view row through the sorter back to the fRoleTypes array and hands that entry to
 * RoleTypeEditorModel, which owns the Documents and combo-box models the form fields are bound to,
 * so the form reads and writes model state directly. The New, Apply and Delete buttons call the
 * model and then refresh which fields are enabled with updateEditorUI. A successful save or delete
 * clears the form and reloads the table. Connection open and close events drive configure and
 * clear, and both act only while the query manager reports it is open.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableModel;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.attribute.DTSRoleType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Role Type Viewer provides the list of Role Types and the details of the
 * selected Role Type in the knowledge base.
 *
*/
public class RoleTypeEditor extends DTSBasePanel  {
    /**
     * Query handle taken once when the panel is built; its isOpen() check gates configure, clear
     * and loadRoleTypes, and loadRoleTypes fetches the role types through it.
     */
    private DTSQuery fQueryMgr = DTSAppManager.getQuery();

    /**
     * Holds the edited role type and backs the form: the text fields use its Documents and the
     * combo boxes its models, so it must exist before initialize builds those fields.
     */
    private RoleTypeEditorModel editorModel;

    /**
     * Role types from the last load, in the same order as the rows of the unsorted table model;
     * null before the first load and after clear, which makes selection events return early.
     */
    private DTSRoleType[] fRoleTypes = null;
    
    private JTable fRoleTypeTable;
    
    /**
     * Reorders rows for display only, so a view row must be mapped back with modelIndex before it
     * can index fRoleTypes.
     */
    private ApelTableSorter2 fTableSorter;

    private JTextField txfRoleTypeName;
    private JTextField txfRoleTypeID;
    private JTextField txfRoleTypeCode;
    private JComboBox domainCbo;
    private JComboBox rangeCbo;
    private JComboBox rightIdCbo;
    private JComboBox parentCbo;
    private JComboBox namespaceCbo;

    private JPanel topBtnPanel;
    private JPanel bottomBtnPanel;
    private JButton newBtn;
    private JButton deleteBtn;
    private JButton applyBtn;
    private JButton closeBtn;


    /**
     * The model is created before initialize because the field getters bind to it; a failure in
     * either step goes to BeanContext.handleException and the constructor still returns, leaving
     * the panel partly built.
     */
    public RoleTypeEditor() {
	try {
	    editorModel = new RoleTypeEditorModel();
	    initialize();
	}
	catch (Exception e) {
	    BeanContext.handleException(
		"Exception while creating Role Type Editor.", e);
	}
    }

    /**
     * Builds the table, detail fields and button panels.
     *
     * @exception Exception
     */
    void initialize() throws Exception {
	// Sets the Layouts of the RoleTypeEditor.
	Insets fieldInsets = new Insets(2, 0, 2, 0);
	Insets labelInsets = new Insets(2, 0, 2, 0);

	JPanel tablePanel = new JPanel();
	JLabel nameLabel = new JLabel("Name:");
	JLabel idLabel = new JLabel("ID:");
	JLabel codeLabel = new JLabel("Code:");
	JLabel domainLabel = new JLabel("Domain:");
	JLabel rangeLabel = new JLabel("Range:");
	JLabel rightIdLabel = new JLabel("Right Identity:");
	JLabel parentLabel = new JLabel("Parent Role Type:");
	JLabel namespaceLabel = new JLabel("Namespace:");
	
	// BorderLayout gives the leftover space to CENTER, so the table panel grows with the window
	// while the two button rows keep their height.
	this.setPreferredSize(new Dimension(500, 400));
	this.setLayout(new BorderLayout());
	this.add(getTopBtnPanel(), BorderLayout.NORTH);
	this.add(tablePanel, BorderLayout.CENTER);
	tablePanel.setLayout(new GridBagLayout());
	tablePanel.setBorder(BorderFactory.createCompoundBorder(
	    BorderFactory.createEtchedBorder(),
	    BorderFactory.createEmptyBorder(12, 12, 12, 12)));
	this.add(getBottomBtnPanel(), BorderLayout.SOUTH);

	JScrollPane tableScrollP = new JScrollPane(getRoleTypeTable());
	tableScrollP.getViewport().setBackground(Color.WHITE);

	// The table is in grid row 1, spans all three columns and has both weights set to 1, so it
	// takes all spare space; the form rows 2 to 9 have weighty 0 and keep their preferred height.
	tablePanel.add(tableScrollP, new GridBagConstraints(
		0, 1, 3, 1, 1, 1, GridBagConstraints.EAST,
		GridBagConstraints.BOTH, new Insets(0, 0, 12, 0), 0, 0));

	// Column 1
	tablePanel.add(nameLabel, new GridBagConstraints(
		0, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
		GridBagConstraints.NONE, labelInsets, 4, 4));

	tablePanel.add(idLabel, new GridBagConstraints(
		0, 3, 1, 1, 0, 0, GridBagConstraints.EAST,
		GridBagConstraints.NONE, labelInsets, 4, 4));

	tablePanel.add(codeLabel, new GridBagConstraints(
		0, 4, 1, 1, 0, 0, GridBagConstraints.EAST,
		GridBagConstraints.NONE, labelInsets, 4, 4));

	tablePanel.add(namespaceLabel, new GridBagConstraints(
		0, 5, 1, 1, 0, 0, GridBagConstraints.EAST,
		GridBagConstraints.NONE, labelInsets, 4, 4));
	
	tablePanel.add(domainLabel, new GridBagConstraints(
		0, 6, 1, 1, 0, 0, GridBagConstraints.EAST,
		GridBagConstraints.NONE, labelInsets, 4, 4));

	tablePanel.add(rangeLabel, new GridBagConstraints(
		0, 7, 1, 1, 0, 0, GridBagConstraints.EAST,
		GridBagConstraints.NONE, labelInsets, 4, 4));

	tablePanel.add(rightIdLabel, new GridBagConstraints(
		0, 8, 1, 1, 0, 0, GridBagConstraints.EAST,
		GridBagConstraints.NONE, labelInsets, 4, 4));

	tablePanel.add(parentLabel, new GridBagConstraints(
		0, 9, 1, 1, 0, 0, GridBagConstraints.EAST,
		GridBagConstraints.NONE, labelInsets, 4, 4));
	
	// Column 2
	tablePanel.add(getNameTxf(), new GridBagConstraints(
		1, 2, 2, 1, 1, 0, GridBagConstraints.CENTER,
		GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
	
	// Fields span grid columns 1 and 2 with weightx 1, so they stretch horizontally while the
	// labels in column 0 stay at their natural width.
	tablePanel.add(getIdTxf(), new GridBagConstraints(
		1, 3, 2, 1, 1, 0, GridBagConstraints.CENTER,
		GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
	
	tablePanel.add(getCodeTxf(), new GridBagConstraints(
		1, 4, 2, 1, 1, 0, GridBagConstraints.CENTER,
		GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
	
	tablePanel.add(getNamespaceCbo(), new GridBagConstraints(
		1, 5, 2, 1, 1, 0, GridBagConstraints.CENTER,
		GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
	
	tablePanel.add(getDomainCbo(), new GridBagConstraints(
		1, 6, 2, 1, 1, 0, GridBagConstraints.CENTER,
		GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));

	tablePanel.add(getRangeCbo(), new GridBagConstraints(
		1, 7, 2, 1, 1, 0, GridBagConstraints.CENTER,
		GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));

	tablePanel.add(getRightIdCbo(), new GridBagConstraints(
		1, 8, 2, 1, 1, 0, GridBagConstraints.CENTER,
		GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));

	tablePanel.add(getParentCbo(), new GridBagConstraints(
		1, 9, 2, 1, 1, 0, GridBagConstraints.CENTER,
		GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
    }


//
// Action buttons panel
protected JPanel getTopBtnPanel()  {
    // Lazy creation returns the same panel on every call, so the buttons are added to it only
    // once.
    if (topBtnPanel == null) {
	topBtnPanel = new JPanel();
	topBtnPanel.setLayout(new FlowLayout());

	topBtnPanel.add(getNewBtn());
	topBtnPanel.add(getDeleteBtn());
    }
    return topBtnPanel;
}


/**
 * Created once; the listener is attached only on that first call, however often the getter runs.
 */
public JButton getNewBtn()  {
    if (newBtn == null) {
	newBtn = new JButton("New");
	newBtn.setMargin(new Insets(1, 14, 1, 14));
	newBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    actionPerformed_newBtn(e);
		}
	    });
    }
    return newBtn;
}


/**
 * updateEditorUI treats a null edited role type as a new one, so after this call it also decides
 * whether the namespace combo can be changed.
 */
private void actionPerformed_newBtn(ActionEvent e)  {
    try {
	editorModel.newRoleType();
	updateEditorUI();
    }
    catch (Exception ex) {
	BeanContext.handleException("Error while new Role Type edit setup.", ex);
    }
}


public JButton getDeleteBtn()  {
    if (deleteBtn == null) {
	deleteBtn = new JButton("Delete");
	deleteBtn.setMargin(new Insets(1, 14, 1, 14));
	deleteBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    actionPerformed_deleteBtn(e);
		}
	    });
    }
    return deleteBtn;
}


private void actionPerformed_deleteBtn(ActionEvent e)  {
    try {
	// A false result from isRoleTypeUsed stops the delete here with a warning; no confirmation is
	// asked and nothing is deleted.
	if (! editorModel.isRoleTypeUsed()) {
	    JOptionPane.showMessageDialog(this,
		"Cannot delete Role Type because Defining Roles using this Type" +
		"\nexist in the Knowledgebase.", "Cannot Delete Role Type",
		JOptionPane.WARNING_MESSAGE);
	    return;
	}
	
	
	// hasReferences writes its text into this buffer; only when it returns true is that text
	// shown, with a closing line asking for OK.
	StringBuffer sb = new StringBuffer();
	if (editorModel.hasReferences(sb)) {
	    sb.append("\n\n").append("Click OK if you still want to delete this Role Type.");
	    // Cancel and closing the dialog both return something other than OK_OPTION, so either one
	    // aborts the delete.
	    if (JOptionPane.showConfirmDialog(this, sb.toString(), "Confirm Delete", 
		    JOptionPane.OK_CANCEL_OPTION) != 
		    JOptionPane.OK_OPTION) {
		return;
	    }	    
	}
	else if  (JOptionPane.showConfirmDialog(this, 
	    "Are you sure you want to delete the Role Type " + 
	    "\n" + new RoleTypeEditorModel.RoleTypeOption(editorModel.getEditedRoleType()) + "? " + 
	    "\n", "Confirm Delete", 
	    JOptionPane.OK_CANCEL_OPTION) != 
	    JOptionPane.OK_OPTION) {
	    return;
	}

	// Reached only after one of the two confirmations; a false result shows an error and leaves
	// the form and table as they were.
	if (! editorModel.delete()) {
	    JOptionPane.showMessageDialog(this, 
		    "Role Type is not deleted." , "Delete Failed.", 
		    JOptionPane.ERROR_MESSAGE);
	    return;
	}
	// clear drops the selection and resets the form before loadRoleTypes builds a fresh table
	// model, so no row of the old list stays selected.
	clear();
	loadRoleTypes();
    }
    catch (Exception ex) {
	BeanContext.handleException("Error while deleting Role Type.", ex);
    }
}


protected JPanel getBottomBtnPanel()  {
    if (bottomBtnPanel == null) {
	bottomBtnPanel = new JPanel();
	bottomBtnPanel.setLayout(new FlowLayout());
	
	bottomBtnPanel.add(getApplyBtn());
	bottomBtnPanel.add(getCloseBtn());
    }
    return bottomBtnPanel;
}

        
public JButton getApplyBtn() {
    if (applyBtn == null) {
	applyBtn = new JButton("Apply");
	applyBtn.setMargin(new Insets(1, 14, 1, 14));
	applyBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    actionPerformed_applyBtn(e);
		}
	    });
    }
    return applyBtn;
}


private void actionPerformed_applyBtn(ActionEvent e)  {
    try {
	// On false the edits remain in the form; on success the form is reset and the list reloaded,
	// so the table shows the saved values.
	if (! editorModel.save()) {
	    JOptionPane.showMessageDialog(this, 
		    "Role Type is not saved." , "Save Failed.", 
		    JOptionPane.ERROR_MESSAGE);
	    return;
	}
	clear();
	loadRoleTypes();
    }
    catch (Exception ex) {
	BeanContext.handleException("Error while saving Role Type.", ex);
    }
}



public JButton getCloseBtn() {
    if (closeBtn == null) {
	closeBtn = new JButton("Close");
	closeBtn.setMargin(new Insets(1, 14, 1, 14));
	closeBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    actionPerformed_closeBtn(e);
		}
	    });
    }
    return closeBtn;
}


public JTextField getNameTxf()  {
    if (txfRoleTypeName == null) {
	txfRoleTypeName = new JTextField();
	// The field displays and edits the model's Document, so typed text is stored in the model as
	// it is entered.
	txfRoleTypeName.setDocument(editorModel.getNameDoc());
    }
    return txfRoleTypeName;
}


public JTextField getIdTxf()  {
    if (txfRoleTypeID == null) {
	txfRoleTypeID = new JTextField();
	txfRoleTypeID.setDocument(editorModel.getIdDoc());
	// Disabled here, and updateEditorUI never enables it, so the ID and the code field below are
	// display-only.
	txfRoleTypeID.setEnabled(false);
    }
    return txfRoleTypeID;
}


public JTextField getCodeTxf()  {
    if (txfRoleTypeCode == null) {
	txfRoleTypeCode = new JTextField();
	txfRoleTypeCode.setDocument(editorModel.getCodeDoc());
	txfRoleTypeCode.setEnabled(false);
    }
    return txfRoleTypeCode;
}



public JComboBox getNamespaceCbo()  {
    if (namespaceCbo == null) {
	// The selection lives in the model's combo model; updateEditorUI enables this combo only while
	// a new role type is being edited.
	namespaceCbo = new JComboBox(editorModel.getNamespaceCboModel());
	namespaceCbo.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		actionPerformed_namespaceCbo(e);
	    }
	});
    }
    return namespaceCbo;
}


private void actionPerformed_namespaceCbo(ActionEvent e)  {
    try {
	editorModel.namespaceOptionChanged();	
    }
    catch (Exception ex) {
	BeanContext.handleException("Error while handling Namespace change.", ex);
    }
}
           

public JComboBox getDomainCbo()  {
    if (domainCbo == null) {
	domainCbo = new JComboBox(editorModel.getDomainCboModel());
	// Domain and range both route to actionPerformed_kindCbo, so a change in either one calls
	// kindOptionChanged.
	domainCbo.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		actionPerformed_kindCbo(e);
	    }
	});
    }
    return domainCbo;
}

private void actionPerformed_kindCbo(ActionEvent e)  {
    try {
	editorModel.kindOptionChanged();	
    }
    catch (Exception ex) {
	BeanContext.handleException("Error while handling Kind change.", ex);
    }
}
           

public JComboBox getRangeCbo()  {
    if (rangeCbo == null) {
	rangeCbo = new JComboBox(editorModel.getRangeCboModel());
	rangeCbo.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		actionPerformed_kindCbo(e);
	    }
	});
    }
    return rangeCbo;
}
           

public JComboBox getRightIdCbo()  {
    if (rightIdCbo == null) {
	// Right identity and parent have no listener; their selection is kept only in the model's
	// combo models.
	rightIdCbo = new JComboBox(editorModel.getRightIdCboModel());
    }
    return rightIdCbo;
}


public JComboBox getParentCbo()  {
    if (parentCbo == null) {
	parentCbo = new JComboBox(editorModel.getParentCboModel());
    }
    return parentCbo;
}


    public JTable getRoleTypeTable()  {
		if (fRoleTypeTable == null) {
		    fRoleTypeTable = new JTable();
		    fRoleTypeTable.setShowGrid(false);
		    fRoleTypeTable.setRowSelectionAllowed(true);
		    fRoleTypeTable.setColumnSelectionAllowed(false);
		    // Single selection lets the handler read one index with getMinSelectionIndex.
		    fRoleTypeTable.setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);
		    
		    ListSelectionListener tableSelectionListener =
			new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
			    roleTypeTableSelectionChanged();
		    }};
		    // Each selection change loads the chosen row into the form through
		    // roleTypeTableSelectionChanged.
		    fRoleTypeTable.getSelectionModel().addListSelectionListener(
			tableSelectionListener);
		    
		    TableModelListener tableModelListener =
			new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
			    roleTypeTableChanged(e);
		    }};
			fRoleTypeTable.getModel().addTableModelListener(
			    tableModelListener);
		}
		return fRoleTypeTable;
    }


    /**
     * Runs on connection open: reloads the list, drops any selection, resets the model and
     * refreshes enablement; it does nothing if the query is not open.
     */
    public void configure()  {
	if (fQueryMgr.isOpen()) { 
	    loadRoleTypes();
	    getRoleTypeTable().clearSelection();
	    editorModel.clear();
	    updateEditorUI();
	}
    }


    /**
     * Unlike configure, this leaves the table model in place and only drops the array, so the rows
     * stay visible but selecting one returns early until the next load; it does nothing if the
     * query is not open.
     */
    public void clear()  {
	if (fQueryMgr.isOpen()) {
	    clearRoleTypes();
	    getRoleTypeTable().clearSelection();
	    editorModel.clear();
	    updateEditorUI();
	}
    }


    private void clearRoleTypes()  {
	fRoleTypes = null;
    }
    

    /**
     * Loads all Role Types from the knowledge base into the table.
     */
    private void loadRoleTypes()    {
		// Dropped first, so when the query is closed the array stays null.
		clearRoleTypes();
		if (fQueryMgr.isOpen()) {
		    try {
				fRoleTypes = fQueryMgr.getClassQuery().getAllRoleTypes();
				// Each load builds a new model and hands it to the same sorter, which the table
				// then uses as its own model.
				getTableSorter().setTableModel(makeTableModel(fRoleTypes));
				getRoleTypeTable().setModel(getTableSorter());
				// JTable.setModel rebuilds the columns from the new model, so the minimum widths
				// must be applied again after every load.
				setTableWids();
		    }
		    catch (Exception e)		    {
				BeanContext.handleException(
					"Exception while loading Role Types.", e);				
		    }
		}
    }


    /**
     * initializes the sort order and returns the sorter
     *
     */
    ApelTableSorter2 getTableSorter() {
	// The first call builds a model from fRoleTypes, which makeTableModel dereferences, so it must
	// not run before fRoleTypes is set; loadRoleTypes calls it after assigning the array and the
	// selection handler after a null check. Column 3 is the fourth name in colnames.
	if (fTableSorter == null) {
	    fTableSorter = new ApelTableSorter2(makeTableModel(fRoleTypes));
	    fTableSorter.setTableHeader(getRoleTypeTable().getTableHeader());
	    fTableSorter.setSortingStatus(3, 1);  // sort by the Namespace column
	}
	return fTableSorter;
    }
    
	
    TableModel makeTableModel(DTSRoleType[] roleTypes)  {
	// Row i always holds fRoleTypes[i], which is what lets a model row index pick the array entry;
	// an empty array gives a table with headers and no rows, and a null array throws
	// NullPointerException here.
	int rows = roleTypes.length;
	String colnames[] = { "Role Type", "Domain", "Range", "Namespace"};
	TableModel model = new ApelTableModel(colnames, rows);
	
	for (int i=0; i < roleTypes.length; i++) {
	    model.setValueAt(roleTypes[i].getName(),  i, 0);
	    model.setValueAt(roleTypes[i].getDomainKind(), i, 1);
	    model.setValueAt(roleTypes[i].getRangeKind(),  i, 2);
	    // The namespace name is looked up for each row by its ID through NamespaceManager.
	    model.setValueAt(NamespaceManager.findNamespaceById(roleTypes[i].getNamespaceId()).getName(),  i, 3);
	}
	
	return model;
    }
    

    void setTableWids()  {
	// Minimum widths by column position, in the same order as colnames in makeTableModel; together
	// they come to 175 + 100 + 100 + 150 = 525 pixels.
	int[] wids = {175, 100, 100, 150};
	TableColumnModel columnModel = getRoleTypeTable().getColumnModel();
	TableColumn column;
	// The loop reads four columns, which every model built by makeTableModel has.
	for (int i=0; i < wids.length; i++) {
	    column = columnModel.getColumn(i);
	    column.setMinWidth(wids[i]);
	}
    }


    @Override
    public void connectionOpen(DtsConnectionEvent e)  {
		// Each newly opened connection reloads the list and resets the form.
		configure();
    }
    
    
    @Override
    public void connectionClose(DtsConnectionEvent e)  {
    	clear();
    }


/**
 * Responds to table selection change.
 */
void roleTypeTableSelectionChanged() { 
	ListSelectionModel lsm = getRoleTypeTable().getSelectionModel();
	// getMinSelectionIndex returns -1 when nothing is selected, for example after clearSelection.
	int vrow = lsm.getMinSelectionIndex();   // single SELECTION
	// vrow equal to the array length passes this check but is stopped by the model-row check
	// below.
	if (fRoleTypes == null || vrow < 0 || vrow > fRoleTypes.length) {
	    return;
	}
	// Sorting reorders view rows only: if sorting by namespace puts model row 2 first, selecting
	// view row 0 gives mrow 2 and loads fRoleTypes[2].
	int mrow = getTableSorter().modelIndex(vrow);
	if (mrow >= 0 && mrow < fRoleTypes.length)  {
	    try {
		editorModel.modifyRoleType(fRoleTypes[mrow]);
		updateEditorUI();
	    }
	    catch (Exception e) {
		BeanContext.handleException(
		    "Error while populating Role Type details.", e);
	    }
	}
}


/**
 * Responds to table model changes.
 *
 * @param e TableModelEvent
 */
void roleTypeTableChanged(TableModelEvent e) {	
}


void actionPerformed_closeBtn(ActionEvent e)  {
    try {
	// Errors on close are logged, not shown in a dialog, and the finally block restores the
	// default cursor whether or not panelComplete throws.
	panelComplete(0);
    }
    catch (Exception ex) {
	Categories.uiController().error(
	    "Exception on close of Role Type Viewer.", ex);
    }
    finally {
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}


private void updateEditorUI() {
	// A null edited role type counts as a new one; for example, editing an existing role type for
	// which isRoleTypeUsed is false enables name, Apply and Delete but disables namespace, domain,
	// range, right identity and parent.
	boolean isCreatingNewRoleType = (editorModel.getEditedRoleType() == null);
	boolean isEditing = editorModel.isEditingRoleType();
	boolean isRoleTypeUsed = editorModel.isRoleTypeUsed();
	getNameTxf().setEnabled(isEditing);
	// The namespace can be chosen only while a new role type is being edited.
	getNamespaceCbo().setEnabled(isEditing && isCreatingNewRoleType);
	// Edit domain and range if new or used.
	getDomainCbo().setEnabled(isEditing 
	    && (isCreatingNewRoleType || isRoleTypeUsed));
	getRangeCbo().setEnabled(isEditing 
	    && (isCreatingNewRoleType || isRoleTypeUsed));
	getRightIdCbo().setEnabled(isEditing 
	    && (isCreatingNewRoleType || isRoleTypeUsed));
	getParentCbo().setEnabled(isEditing 
	    && (isCreatingNewRoleType || isRoleTypeUsed));
	getApplyBtn().setEnabled(isEditing);
	// Delete needs an existing role type, so it stays disabled while a new one is being created.
	getDeleteBtn().setEnabled(isEditing && ! isCreatingNewRoleType);
}
}
