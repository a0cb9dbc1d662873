/*
 * Shows the revision history of one terminology concept as a grid: a tree of the concept's
 * attributes on the left and one colored column per namespace version on the right, green for
 * active, red for inactive and white for absent. loadConcept fetches the concept's history, loads
 * the namespace versions through setupHeader, builds HistoryNode trees that each carry a
 * per-version Color array, and installs one HistoryModel as both the tree model and the table
 * model. Table row i shows the node at visible tree row i, so expansion events refresh the table,
 * the tree renderer copies each row height into the table, and the table's vertical scroll bar
 * moves the tree viewport. The versions must be loaded before any node is built, because every
 * status array is sized from them.
 */
package com.eltelor.modules.version;

import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.detailspanel.ConceptAttribute;
import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.detailspanel.DetailsTreeState;
import com.eltelor.beans.dts.dtstree.WrappingTreeCellRenderer;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.RoleGroup;
import com.eltelor.dts.client.common.DTSAttributeObject;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class VersionHistoryTableX extends JPanel {
	/**
	 * Labels and the date pattern come from the dtseditor bundle; a missing bundle or key fails
	 * class initialization with a MissingResourceException.
	 */
	private static ResourceBundle resourceBundle = java.util.ResourceBundle.getBundle("dtseditor");
	
	private static final String CONCEPT = resourceBundle.getString("Common.Concept");			//$NON-NLS-1$
	private static final String ATTRIBUTE = resourceBundle.getString("Version.Attribute");		//$NON-NLS-1$
	private static final String NAMES = resourceBundle.getString("Common.Names");				//$NON-NLS-1$
	private static final String SYNONYMS = resourceBundle.getString("Common.Synonyms");			//$NON-NLS-1$
	private static final String SUPERCONCEPTS = resourceBundle.getString("Common.Superconcepts");			
	private static final String SUBCONCEPTS = resourceBundle.getString("Common.Subconcepts");			
	private static final String PROPERTIES = resourceBundle.getString("Common.Properties");		//$NON-NLS-1$
	private static final String ASSOCIATIONS = resourceBundle.getString("Common.Associations");	//$NON-NLS-1$
	private static final String INVERSE_ASSOCIATIONS = resourceBundle.getString("Common.InverseAssociations");	//$NON-NLS-1$
	private static final String QUALIFIERS = resourceBundle.getString("Common.Qualifiers");		//$NON-NLS-1$
	private static final String DEF_CONCEPTS = resourceBundle.getString("Common.DefiningConcepts");
	private static final String DEF_ROLES = resourceBundle.getString("Common.DefiningRoles");	
	private static final String INVERSE_ROLES = resourceBundle.getString("Common.InverseRoles");	
	private static final String ROLES = resourceBundle.getString("Common.Roles");				//$NON-NLS-1$	
	private static final String ROLE_GROUP = resourceBundle.getString("Common.RoleGroup");		//$NON-NLS-1$
	private static final String SUBSETS = resourceBundle.getString("Common.Subsets");			//$NON-NLS-1$
	public static final String PREFERRED = resourceBundle.getString("Common.Preferred");			//$NON-NLS-1$
	public static final String INVERSE_PREFIX = resourceBundle.getString("Common.InversePrefix");//$NON-NLS-1$
	
	/**
	 * SimpleDateFormat pattern used by getDateString for both the column header tool tips and the
	 * node tool tips.
	 */
	private static String DATE_FORMAT = resourceBundle.getString("Common.DateFormat");	//$NON-NLS-1$
	private static Color ACTIVE_COLOR = Color.green;	
	private static Color INACTIVE_COLOR = Color.red;	
	/**
	 * White is also what getValueAt returns for missing cells, so ColorRenderer treats those cells
	 * and truly undefined ones alike.
	 */
	private static Color UNDEFINED_COLOR = Color.white;	
	/**
	 * TREE_WIDTH is the starting divider position in pixels; VERSION_WIDTH is used as the minimum,
	 * preferred and maximum width of every version column, so columns cannot change size.
	 */
	private static int TREE_WIDTH = 250;
	private static int VERSION_WIDTH = 40;
	
    private JSplitPane splitPane;
    private JScrollPane treeScroll;
    private JScrollPane tableScroll;
    private JTree headerTree;
    private JTable historyTable;
	private HistoryModel historyModel;
	private HistoryNode root = null;
	
	/**
	 * Id of the namespace whose versions are loaded, or -1 after clear. getQualifiedName and
	 * getTypeName also treat it as the home namespace and append a namespace name only for objects
	 * from elsewhere.
	 */
	private int namespaceId;
	/**
	 * versions and versionNames are parallel arrays indexed by table column; versionNames[i] is
	 * the header tool tip for column i.
	 */
	private ContentVersion[] versions;
	private String[] versionNames;
	
	VersionHistoryTableX() {
		super(new BorderLayout());
	
		//
		// Create the row header.
		buildRowHeader();
		
		//
		// Create the history table.
		buildHistoryTable();
		
		treeScroll = new JScrollPane(headerTree);
		// The tree pane has no vertical bar because its position is set from the table's bar; both
		// panes always show a horizontal bar so their viewports keep the same height and the rows
		// stay level.
		treeScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		treeScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		tableScroll = new JScrollPane(historyTable);
		tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Copies the table's vertical scroll offset into the tree viewport, the only way the tree
		// scrolls, so each attribute row stays beside its row of colors.
		tableScroll.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent ae) {
				System.out.println("position="+tableScroll.getVerticalScrollBar().getValue());
				treeScroll.getViewport().setViewPosition(new Point(0,tableScroll.getVerticalScrollBar().getValue()));
			}
		});
        // Continuous layout resizes the tree while the divider is dragged, which fires the width
        // listener set up in buildRowHeader.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll, tableScroll);
        splitPane.setDividerSize(2);
        splitPane.setDividerLocation(TREE_WIDTH);
        splitPane.setContinuousLayout(true);

        // Add split pane to the panel.
        add(splitPane, BorderLayout.CENTER);

		// Clear the table.
		clear();
	}

	/**
	 * Setting namespaceId to -1 makes the next setupHeader call fetch the versions again, even for
	 * the same namespace; the table model is not replaced here.
	 */
	void clear() {
		namespaceId = -1;
		// Set the history model on the tree.
		headerTree.setModel(new HistoryModel(null, null, 0));
	}
	
	private void buildRowHeader() {
		// root node
		headerTree = new HeaderTree(new HistoryModel(null, null, 0));
		
		// tree row header
		headerTree.setRootVisible(true);
		headerTree.setShowsRootHandles(true);
		// A row height of 0 makes JTree ask the renderer for each row's height, so wrapped labels
		// can be taller than one line; HistoryNodeRenderer passes that height on to the matching
		// table row.
		headerTree.setRowHeight(0);
		headerTree.setCellRenderer(new HistoryNodeRenderer());
		// tree selection is disabled
		headerTree.setSelectionModel(null);
		// Expanding must not move the tree viewport on its own, since its position has to follow
		// the table's scroll bar.
		headerTree.setScrollsOnExpand(false);

		// Expanding or collapsing changes which nodes are visible rows, and the table reads its
		// rows straight from the tree, so all table data is reported as changed.
		headerTree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent e) {
				((AbstractTableModel)historyTable.getModel()).fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent e) {
				((AbstractTableModel)historyTable.getModel()).fireTableDataChanged();
			}
		});
		
		// Re-lays out the tree when its width changes. The first event only records the width
		// because treeWidth starts at 0; a later change, say from 250 to 300 pixels, calls
		// updateUI so row sizes are computed again for the new width.
		headerTree.addComponentListener(new ComponentListener() {
			public void componentHidden(ComponentEvent ce) {}

			public void componentShown(ComponentEvent ce) { resetSize("shown");}

			public void componentResized(ComponentEvent ce) { resetSize("resized");}

			public void componentMoved(ComponentEvent ce) {}
			
			private void resetSize(String label) {
				int width = headerTree.getWidth();
				if (treeWidth > 0 && width != treeWidth) {
					System.out.println("HeaderTree.resetSize("+label+") oldWidth="+treeWidth+" newWidth="+headerTree.getWidth());
					headerTree.updateUI();
				}
				treeWidth = width;
			}
		});
	}
	/**
	 * Last tree width seen by the component listener; 0 means no width has been recorded yet.
	 */
	private int treeWidth = 0;
	
	/**
	 * Tracking the viewport width makes the tree exactly as wide as its scroll pane, so labels
	 * must fit that width instead of widening the tree.
	 */
	class HeaderTree extends JTree  {

		HeaderTree(TreeModel model) {
			super(model);
		}
		@Override
		public boolean getScrollableTracksViewportWidth() {
			return true;
		}
	}
	
	
	/**
	 * Every column reports Color.class, so every cell is painted by ColorRenderer. Selection is
	 * off, and auto-resize is off so the fixed column widths hold and the horizontal bar appears
	 * once the columns are wider than the pane.
	 */
	private void buildHistoryTable() {
		historyTable = new JTable();
		historyTable.setDefaultRenderer(Color.class, new ColorRenderer());
		historyTable.setRowSelectionAllowed(false);
		historyTable.setColumnSelectionAllowed(false);
		historyTable.setIntercellSpacing(new Dimension(1,1));
        historyTable.setShowGrid(false);
		historyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		historyTable.setFillsViewportHeight(true);
	}
	
	/**
	 * The order of steps matters: setupHeader must run before analyzeConceptVersions and before
	 * any node is created, because each of them sizes its status arrays from versions.length. The
	 * state chooses between the defined-view and the inferred-view groups.
	 */
	void loadConcept(DTSConcept con, DetailsTreeState state) throws Exception {
		System.out.println("VersionHistoryPanel.loading '" + con.getName() + "'");
		
		// Get all past versions of this concept.
		DTSConcept[] concepts = getConceptHistory(con, state);
		// The first concept in the history array is used for every node; an empty array fails here
		// with an ArrayIndexOutOfBoundsException.
		con = concepts[0];
		
		//
		// Load the namespace versions for the history table header.
		setupHeader(con.getNamespaceId());
	
		//
		// Create tree nodes.
		HashMap<String, Color[]> statusMap = analyzeConceptVersions( con );
		// The concept node and the name nodes take their colors from the snapshot map; the other
		// nodes take them from revision dates in addHistory.
		root = createConceptNode(con, statusMap);
		
		// Add names.
		root.addChild(createNameNodes(con, statusMap));
		
		// Add synonyms.
		root.addChild(createSynonymNodes(con));

		// Add properties.
		root.addChild(createPropertyNodes(con));
		
		// Add view-dependent nodes only for Ontylog concepts.
		if (isOntylogConcept(con)) {
			// The casts to OntylogConcept in these helpers hold only for Ontylog namespaces;
			// states other than the defined and inferred views add neither pair of groups.
			if(state == DetailsTreeState.DEFINED_VIEW){
				// Add defining concepts.
				root.addChild(createDefiningConceptNodes(con));
				
				// Add role groups.
				root.addChild(createRoleGroupNodes(con, true));
			} else if(state == DetailsTreeState.INFERRED_VIEW){
				// Add superconcepts.
				root.addChild(createSuperconceptNodes(con));

				// Add subconcepts.
				root.addChild(createSubconceptNodes(con));
			}
		}
		
		// Add associations.
		root.addChild(createAssociationNodes(con));
		
		// Add inverse associations.
		root.addChild(createInverseAssociationNodes(con));

		// Set the history model on the tree.
		historyModel = new HistoryModel(root, headerTree, versions.length);
		headerTree.setModel(historyModel);

		// Initialize the concept history table model and adjust column widths.
		historyTable.setModel(historyModel);
		// Columns exist only after setModel, so widths are fixed here, each version column at
		// VERSION_WIDTH.
		for (int i=0;i<historyTable.getColumnCount();i++) {
			TableColumn col = historyTable.getColumnModel().getColumn(i);
			col.setMinWidth(VERSION_WIDTH);
			col.setPreferredWidth(VERSION_WIDTH);
			col.setMaxWidth(VERSION_WIDTH);
		}
		// Resizing is off so the fixed widths hold, and reordering is off so a view column index
		// stays equal to the model column index, which the tool tip and getValueAt rely on. The
		// tool tip is the version name under the mouse; a point past the last column gives -1 and
		// no tip.
		historyTable.setTableHeader(new JTableHeader(historyTable.getColumnModel()) {
			@Override public boolean getResizingAllowed() { return false; }
			@Override public boolean getReorderingAllowed() { return false; }
			
			@Override 
			public String getToolTipText(MouseEvent e) {
				int col = getColumnModel().getColumnIndexAtX(e.getPoint().x);
				if (col < 0)
					return null;
				return versionNames[col];
			}
		});
		tableScroll.setViewportView(historyTable);
		
		treeScroll.setColumnHeaderView(new RowHeaderHeader("Attribute", treeScroll, splitPane));
	}
	
	/**
	 * The shared ALL_ATTRIBUTES descriptor is cloned before it is changed. Defined-view attributes
	 * are requested only for the defined view, while superconcepts and subconcepts are always
	 * fetched. A start date of new Date(0) asks for the whole history. Any failure, including a
	 * null result, prints its stack trace and is rethrown as a RuntimeException.
	 */
	private DTSConcept[] getConceptHistory(DTSConcept con, DetailsTreeState state) {
		try {
			ConceptAttributeSetDescriptor casd = (ConceptAttributeSetDescriptor)ConceptAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
			casd.setDefinedViewAttributes(state == DetailsTreeState.DEFINED_VIEW);
			casd.setSuperconcepts(true);
			casd.setSubconcepts(true);
			
			Date startDate = new Date(0);
			OntylogConcept[] concepts = DTSAppManager.getDtsQuery().getDTSConceptQuery().findConceptHistory(con.getId(), con.getNamespaceId(), startDate, casd);
			if (concepts == null) {
				throw new Exception("Unknown concept: '" + con.getName() + "'.");
			}
			System.out.println("'" + con.getName() + "' loaded: " + concepts.length);
			for (int i=0;i<concepts.length;i++) {
				System.out.println("  " + concepts[i].getName());
			}
			return concepts;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Builds one status array per key from a snapshot lookup in each version. With three versions
	 * where the concept is active as "B" in column 0, inactive as "A" in column 1 and absent in
	 * column 2, the map holds null to [green, red, white], "B" to [green, null, null] and "A" to
	 * [null, green, null]. Name arrays mark only where a name occurs, and null entries later show
	 * as white.
	 */
	private HashMap<String, Color[]> analyzeConceptVersions(DTSConcept concept) throws Exception {
		HashMap<String, Color[]> conMap = new HashMap<String, Color[]>();
		Color[] conStatus = new Color[versions.length];
		// The null key holds the concept's own status, so it can never clash with a real name;
		// createNameNodes skips it.
		conMap.put(null, conStatus);
		for (int idx=0;idx<versions.length;idx++) {
			DTSConcept con = getConceptByDate(concept, versions[idx].getReleaseDate());
			if (con == null) {
				conStatus[idx] = UNDEFINED_COLOR;
			} else {
				conStatus[idx] = con.getStatus().equals(ItemStatus.ACTIVE) ? ACTIVE_COLOR : INACTIVE_COLOR;
				if (!conMap.containsKey(con.getName())) {
					conMap.put(con.getName(), new Color[versions.length]);
				}
				Color[] nameStatus = conMap.get(con.getName());
				nameStatus[idx] = ACTIVE_COLOR;
			}
		}
		
		return conMap;
	}
	
	/**
	 * Decides whether the OntylogConcept-only groups may be built.
	 */
	private boolean isOntylogConcept(DTSConcept con) {
		Namespace space = NamespaceManager.findNamespaceById(con.getNamespaceId());
		return (space.getNamespaceType() == NamespaceType.ONTYLOG) || 
			   (space.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION);
	}
	
	/**
	 * createNode fills in a status from addHistory, which is then replaced by the concept's own
	 * snapshot status under the null key.
	 */
	private HistoryNode createConceptNode(DTSConcept con, HashMap<String, Color[]> map) {
		HistoryNode hnode = createNode(CONCEPT, null, 
						DTSAttributeType.CONCEPT_NAME, false, false);
		hnode.setStatus( map.get(null) );
		return hnode;
	}
	
	private HistoryNode createNameNodes(DTSConcept con, HashMap<String, Color[]> map) {
		Set<String> names = map.keySet();
		// The count leaves out the null key; a map with keys null, "A" and "B" gives the label
		// NAMES + " (2)". Children follow HashMap iteration order.
		HistoryNode groupNode = createGroupNode(NAMES, names.size()-1);
		for (String name : names) {
			if (name != null) {
				HistoryNode hnode = createNode(name, null, DTSAttributeType.NAMESPACE_ATTR, false, false);
				hnode.setStatus( map.get(name) );
				groupNode.addChild(hnode);
			}
		}
		return groupNode;
	}
	
	/**
	 * Synonyms, properties, associations and inverse associations share one pattern: the array
	 * fetched with the history is passed to Sorter.sort, a group is labelled with its length, and
	 * each element becomes an object node. The DTSAttributeType given to each node selects how
	 * getTypeName and getObjectValue build its label.
	 */
	private HistoryNode createSynonymNodes(DTSConcept con) {
		Synonym[] syns = con.getFetchedSynonyms();
		Sorter.sort(syns);
		HistoryNode groupNode = createGroupNode(SYNONYMS, syns.length);
		for (Synonym syn : syns) {
			groupNode.addChild(createObjectNode(syn, DTSAttributeType.SYNONYMS));
		}
		return groupNode;
	}
	
	private HistoryNode createPropertyNodes(DTSConcept con) {
		DTSProperty[] props = con.getFetchedProperties();
		Sorter.sort(props);
		HistoryNode groupNode = createGroupNode(PROPERTIES, props.length);
		for (DTSProperty prop : props) {
			groupNode.addChild(createObjectNode(prop, DTSAttributeType.CONCEPT_PROPERTIES));
		}
		return groupNode;
	}
	
	private HistoryNode createAssociationNodes(DTSConcept con) {
		ConceptAssociation[] assns = con.getFetchedConceptAssociations();
		Sorter.sort(assns);
		HistoryNode groupNode = createGroupNode(ASSOCIATIONS, assns.length);
		for (ConceptAssociation assn : assns) {
			groupNode.addChild(createObjectNode(assn, DTSAttributeType.CONCEPT_ASSOCIATIONS));
		}
		return groupNode;
	}
	
	private HistoryNode createInverseAssociationNodes(DTSConcept con) {
		ConceptAssociation[] assns = con.getFetchedInverseConceptAssociations();
		Sorter.sort(assns);
		HistoryNode groupNode = createGroupNode(INVERSE_ASSOCIATIONS, assns.length);
		for (ConceptAssociation assn : assns) {
			groupNode.addChild(createObjectNode(assn, DTSAttributeType.INVERSE_CONCEPT_ASSOCIATIONS));
		}
		return groupNode;
	}
	
	/**
	 * Cast to OntylogConcept; reached only when isOntylogConcept is true and the defined view is
	 * shown.
	 */
	private HistoryNode createDefiningConceptNodes(DTSConcept con) {
		OntylogConcept[] ocons = ((OntylogConcept) con).getFetchedDefiningConcepts();
		Sorter.sort(ocons);
		HistoryNode groupNode = createGroupNode(DEF_CONCEPTS, ocons.length);
		for (OntylogConcept ocon : ocons) {
			groupNode.addChild(createObjectNode(ocon, DTSAttributeType.DEFINING_CONCEPTS));
		}
		return groupNode;
	}
	
	/**
	 * Role groups numbered 0 stay directly under the group node; every other group gets its own
	 * child labelled ROLE_GROUP followed by its number, for example ROLE_GROUP + "2", with no
	 * count because the size passed is -1. The top label counts every group.
	 */
	private HistoryNode createRoleGroupNodes(DTSConcept con, boolean defining) { 
		RoleGroup[] groups;

		if (defining)
			groups = ((OntylogConcept)con).getDefiningRoleGroups();
		else
			groups = ((OntylogConcept)con).getRoleGroups();
		
		HistoryNode groupsNode = createGroupNode(ROLE_GROUP, groups.length);
		HistoryNode groupNode = groupsNode;
		for (RoleGroup group : groups) {
			if (group.getGroupNum() != 0) {
				groupNode = createGroupNode(ROLE_GROUP + group.getGroupNum(), -1);
				groupsNode.addChild(groupNode);
			}
			
			group.iterator();
		}
		
		return groupsNode;
	}
	
	private HistoryNode createDefiningRoleNodes(DTSConcept con) {
		OntylogConcept[] ocons = ((OntylogConcept) con).getFetchedDefiningConcepts();
		Sorter.sort(ocons);
		HistoryNode groupNode = createGroupNode(DEF_ROLES, ocons.length);
		for (OntylogConcept ocon : ocons) {
			groupNode.addChild(createObjectNode(ocon, DTSAttributeType.DEFINING_ROLES));
		}
		return groupNode;
	}
	
	/**
	 * Superconcepts and subconcepts are built only for the inferred view; both were requested in
	 * getConceptHistory.
	 */
	private HistoryNode createSuperconceptNodes(DTSConcept con) {
		OntylogConcept[] ocons = ((OntylogConcept) con).getFetchedSuperconcepts();
		Sorter.sort(ocons);
		HistoryNode groupNode = createGroupNode(SUPERCONCEPTS, ocons.length);
		for (OntylogConcept ocon : ocons) {
			groupNode.addChild(createObjectNode(ocon, DTSAttributeType.SUPERCONCEPTS));
		}
		return groupNode;
	}
	
	private HistoryNode createSubconceptNodes(DTSConcept con) {
		OntylogConcept[] ocons = ((OntylogConcept) con).getFetchedSubconcepts();
		Sorter.sort(ocons);
		HistoryNode groupNode = createGroupNode(SUBCONCEPTS, ocons.length);
		for (OntylogConcept ocon : ocons) {
			groupNode.addChild(createObjectNode(ocon, DTSAttributeType.SUBCONCEPTS));
		}
		return groupNode;
	}
	
	/**
	 * With NO_ATTRIBUTES and a snapshot date, only the concept itself is fetched as it stood on
	 * that date; analyzeConceptVersions treats a null result as absent from that version. One
	 * query is made per version.
	 */
	private DTSConcept getConceptByDate( DTSConcept concept, Date date ) throws Exception {
		ConceptAttributeSetDescriptor casd = (ConceptAttributeSetDescriptor)ConceptAttributeSetDescriptor.NO_ATTRIBUTES.clone();
		casd.setSnapshotDate(date);
		return DTSAppManager.getDtsQuery().getDTSConceptQuery().findConceptById( concept.getId(), concept.getNamespaceId(), casd );
	}

	
	/**
	 * Skips the fetch when this namespace is already loaded and reuses versions and versionNames.
	 * On a DTSException it clears the table, which resets namespaceId to -1 so the next call
	 * retries, and then rethrows.
	 */
	private void setupHeader(int nsid) throws Exception {
		if (namespaceId == nsid) {
			return;
		}

		try {
			// Get all namespace versions.
			versions = DTSAppManager.getDtsQuery().getNamespaceQuery().getVersions(nsid);
		
			versionNames = new String[versions.length];
			for (int i=0;i<versions.length;i++) {
				versionNames[i] = getVersionName(versions[i]);
			}
			
			namespaceId = nsid;
		} catch (DTSException e) {
			e.printStackTrace();
			clear();
			throw e;
		}
	}
	
	/**
	 * Gives "name (formatted date)"; a null release date gives "name ()" because getDateString
	 * returns an empty string.
	 */
	public String getVersionName(ContentVersion version) {
		return (version.getName() + " (" + getDateString(version.getReleaseDate()) + ")");
	}
	
	//
	// Utils
	//

	private String getDateString(Date date) {
		if (date == null)
			return "";
		else
			return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/** Get type name portion of tree node label. **/
	private String getTypeName(Object obj, DTSAttributeType type) {
		// Concept-valued types return "" so that createObjectNode adds no "type: " prefix. Role
		// types join the modifier name and the role type name, and inverse roles put
		// INVERSE_PREFIX in front.
		switch (type) {
            case DEFINING_CONCEPTS:     return "";  // DTSConcept is all the label needs
            case SUPERCONCEPTS:			return ""; 	// DTSConcept is all the label needs
            case SUBCONCEPTS:			return ""; 	// DTSConcept is all the label needs
			case SYNONYMS:				return getQualifiedName(((Synonym)obj).getAssociationType());
			case CONCEPT_PROPERTIES: 	return getQualifiedName(((DTSProperty)obj).getPropertyType());
			case ROLE_GROUP: 		return ((DTSRole)obj).getRoleModifier().getName() + " " + 
								      	       getQualifiedName(((DTSRole)obj).getRoleType());
			case DEFINING_ROLES: 	return ((DTSRole)obj).getRoleModifier().getName() + " " +
							      					getQualifiedName(((DTSRole)obj).getRoleType());
			case ROLES:	 		return ((DTSRole)obj).getRoleModifier().getName() + " " +
										getQualifiedName(((DTSRole)obj).getRoleType());
			case INVERSE_ROLES:	 		return INVERSE_PREFIX + " " + ((DTSRole)obj).getRoleModifier().getName() + " " +
								getQualifiedName(((DTSRole)obj).getRoleType());
			case CONCEPT_ASSOCIATIONS:	return getQualifiedName(((ConceptAssociation)obj).getAssociationType());
			case INVERSE_CONCEPT_ASSOCIATIONS:{
				String invName = ((ConceptAssociation)obj).getAssociationType().getInverseName();
				// An inverse name that is null, empty or the literal text "null" counts as
				// missing, and the forward type name with INVERSE_PREFIX is used instead.
				if (invName==null || invName.equals("") || invName.equals("null")) {
					return INVERSE_PREFIX+" "+getQualifiedName(((ConceptAssociation)obj).getAssociationType());
				} else {
					int id = ((ConceptAssociation)obj).getAssociationType().getNamespaceId();
					// An inverse name from another namespace gets that namespace's name in
					// brackets, as in "inv [ Other ]".
					if (id != namespaceId) {
						Namespace namespace = NamespaceManager.findNamespaceById(id);
						return invName+ " [ "+namespace.getName()+" ]";
					}
					return invName;
				} 
			}
		}

		return null;
	}

	/** Get object value portion of tree node label. **/
	private String getObjectValue(Object obj, DTSAttributeType type) {
		switch (type) {
            case DEFINING_CONCEPTS:  
            case SUPERCONCEPTS:      // DTSConcept is all the label needs
            case SUBCONCEPTS: return getQualifiedName((DTSConcept)obj);  
			case SYNONYMS: {
                    // A preferred synonym gets the localized PREFERRED word in parentheses after
                    // its qualified term.
                    String pref = ((Synonym)obj).isPreferred() ? " ( " + PREFERRED + " )" : "";
                    return getQualifiedName(((Synonym)obj).getTerm()) + pref;
              }
	
			case CONCEPT_PROPERTIES:	return ((DTSProperty)obj).getValue();
			case DEFINING_ROLES:  		return getQualifiedName(((DTSRole)obj).getValueConcept());
			case ROLES:  				return getQualifiedName(((DTSRole)obj).getValueConcept());
			case INVERSE_ROLES:  		return getQualifiedName(((DTSRole)obj).getValueConcept());
			case CONCEPT_ASSOCIATIONS: return getQualifiedName(((ConceptAssociation)obj).getToConcept());
			case INVERSE_CONCEPT_ASSOCIATIONS: return getQualifiedName(((ConceptAssociation)obj).getFromConcept());
		}

		return null;
	}

	private boolean isLocalAddition( Object obj, DTSAttributeType type ){
		return false;
	}

	
	/** Qualify label with namespace name if object is not in working namespace. **/
	private String getQualifiedName(DTSObject object) {
		String qualifiedName = object.getName();
		int id = object.getNamespaceId();
		if (id != namespaceId) {
			Namespace namespace = NamespaceManager.findNamespaceById(id);
			qualifiedName = qualifiedName + " [ " + namespace.getName() + " ]";
		}

		return qualifiedName;
	}

	/** Create a node labelled "type: value" for an attribute object. **/
	private HistoryNode createObjectNode(Object obj, DTSAttributeType attrType) {
		String label = getTypeName(obj, attrType);
		if (label.length() > 0) {
			label = label + ": ";
		}
		label = label + getObjectValue(obj, attrType);
		HistoryNode node = createNode(label, obj, attrType, isLocalAddition(obj, attrType), true);
		return node;
	}

	/** Create a group node; a non-negative size is appended to the label. **/
	private HistoryNode createGroupNode(String nodeLabel, int size) {
		if (size >= 0) {
			nodeLabel = nodeLabel + " (" + size + ")";
		}
		HistoryNode node = new HistoryNode(nodeLabel);
		return node;
	}

	/**
	 * Icon and text color come from the attribute type, and a tool tip is built only when an
	 * attribute object is given. The status is filled in by addHistory.
	 */
	private HistoryNode createNode(String label, Object attr, DTSAttributeType attrType, boolean isLocal, boolean allowsChildren) {
		HistoryNode node = new HistoryNode(label);
		node.setImageIndex(attrType.getImageIndex());
		node.setForegroundColor(attrType.getTextColor());
		if (attr != null) {
			node.setToolTipText(getHistoryTip(attr));
		}
		node.setItalics(isLocal);
		return addHistory(node, attr);
	}

	/**
	 * Set the per-version status of a node. Each column is judged against the
	 * release date of the previous version (the current date for the first column).
	 **/
	private HistoryNode addHistory(HistoryNode node, Object obj) {
		Color[] status = new Color[versions.length];
		Date retireDate;
		Date createDate;
		if (obj instanceof DTSAttributeObject) {
			createDate = ((DTSAttributeObject)obj).getRevisionCreated();
			retireDate = ((DTSAttributeObject)obj).getRevisionRetired();
		} else {
			// Objects without revision dates get the current time as both their created and
			// retired dates.
			createDate = retireDate = new Date();
		}
		Date lastDate = new Date();
		for (int idx=0;idx<versions.length;idx++) {
			if (retireDate != null && retireDate.before(lastDate)) {
				status[idx] = INACTIVE_COLOR;
			} else if (createDate.before(lastDate)) {
				status[idx] = ACTIVE_COLOR;
			} else {
				status[idx] = UNDEFINED_COLOR;
			}
			lastDate = versions[idx].getReleaseDate();
		}
		node.setStatus(status);
		return node;
	}

	/** Build an HTML tool tip with the added and retired dates. **/
	private String getHistoryTip(Object obj) {
		String tip = null;
		Date created = null;
		Date retired = null;
		if (obj instanceof DTSAttributeObject) {
			created = ((DTSAttributeObject)obj).getRevisionCreated();
			retired = ((DTSAttributeObject)obj).getRevisionRetired();
		} else if (obj instanceof ConceptAttribute && ((ConceptAttribute)obj).getNewAttributeObject() instanceof DTSAttributeObject) {
			created = ((DTSAttributeObject)((ConceptAttribute)obj).getNewAttributeObject()).getRevisionCreated();
			retired = ((DTSAttributeObject)((ConceptAttribute)obj).getNewAttributeObject()).getRevisionRetired();
		}
		if (created != null) {
			tip = "Added: " + getDateString(created);
		}
		if (retired != null) {
			tip = (tip == null ? "" : tip + "<br>") + "Retired: " + getDateString(retired);
		}
		if (tip != null) {
			tip = "<html>" + tip + "</html>";
		}
		return tip;
	}


	//
	// Tree and HistoryTree nodes
	//

	/** Class for adding a tool tip text capability to ApelTreeNode. **/
	private class HistoryNode extends ApelTreeNode {
		/**
		 * The empty default array makes getValueAt return white for every column until a status is
		 * set.
		 */
		Color[] status = new Color[0];
		String tipText;
		
	    public HistoryNode (Object obj) {
	        super (obj, null);
	        setAllowsChildren(true);
	        this.tipText = null;
	    }
	    
	    public Color[] getStatus() {
	    	return status;
	    }
	    
	    public void setStatus(Color[] vals) {
	    	this.status = vals;
	    }
	    
	    public void addChild(HistoryNode node) {
	    	super.add(node);
	    }
	    
	    /**
	     * A group with no children counts as a leaf and gets no expand handle.
	     */
	    public boolean isLeaf() {
	    	return ((getChildren() == null) || (getChildren().length == 0));
	    }
	    
	    public String getToolTipText() {
	    	return this.tipText;
	    }
	    
	    public void setToolTipText(String tip) {
	    	this.tipText = tip;
	    }
	}
	
	/**
	 * Class that implements AbstractTableModel and TreeModel interfaces.
	 **/
	class HistoryModel extends AbstractTableModel implements TreeModel {
		private HistoryNode root = null;
		private int colCount;
	    private ArrayList<TreeModelListener> treeModelListeners = new ArrayList<TreeModelListener>();
	    private JTree tree;
		public HistoryModel( HistoryNode node, JTree tree, int cols ) {
			this.root = node;
			this.tree = tree;
			this.colCount = cols;
		}

		// --------------------------------------------------------------------
		// AbstractTableModel members
		// --------------------------------------------------------------------
		/** Returns the number of records managed by the data source object. **/
		public int getRowCount() {
			// Rows are the tree's visible rows, so the row count changes as nodes expand and
			// collapse; the tree comes from the constructor argument given in loadConcept.
			return tree.getRowCount();
		}

		/** Returns the number of columns in the model. **/
		public int getColumnCount() {
			return colCount;
		}

		/** Returns the name of the column at columnIndex. **/
		public String getColumnName(int col) {
			// Names count down from the left: with three columns they are V3, V2 and V1.
			return "V" + (colCount - col);
		}
		
		/** Returns the most specific superclass for all the cell values in the column. **/
	    public Class<?> getColumnClass(int col){
	        return Color.class;
	    }
	    
		/** Returns an attribute value for the cell at row and column index. **/
		public Object getValueAt(int row, int col) {
			TreePath path = tree.getPathForRow(row);
			HistoryNode node = (HistoryNode)path.getLastPathComponent();
			Object[] vals = node.getStatus();
			// Columns beyond the status array and null entries, such as versions where a name did
			// not occur, show as white.
			if (col < vals.length && vals[col] != null) {
				return vals[col];
			} else {
				return Color.white;
			}
		}

		/** Returns false. **/
		public boolean isCellEditable(int row, int col) {
			return false;
		}


		// --------------------------------------------------------------------
		// TreeModel members
		// --------------------------------------------------------------------
		  
		/** Add a listener for the TreeModelEvent posted after the tree changes. **/
		public void addTreeModelListener(TreeModelListener l) {
			treeModelListeners.add(l);
		}

		/** Remove a listener previously added with addTreeModelListener(). **/
		public void removeTreeModelListener(TreeModelListener l) {
			treeModelListeners.remove(l);
		}

		/** Returns the child of parent at index index in the parent's child array. **/
		public Object getChild(Object parent, int index) {
			HistoryNode node = (HistoryNode)parent;
			// An index out of range returns null instead of throwing.
			if (index >= 0 && index < node.getChildren().length) {
				return node.getChildren()[index];
			} else {
				return null;
			}
		}

		/** Returns the number of children of parent. **/
		public int getChildCount(Object parent) {
			HistoryNode node = (HistoryNode)parent;
			return node.getChildren().length;
		}

		/** Returns the index of child in parent. **/
		public int getIndexOfChild(Object parent, Object child) {
			HistoryNode node = (HistoryNode)parent;
			for (int index=0;index<node.getChildren().length;index++) {
				// Children are matched with equals, and -1 is returned when none matches.
				if (((Object)node.getChildren()[index]).equals(child)) {
					return index;
				}
			}
			return -1;
		}

		/**Returns the root of the tree. **/
		public Object getRoot() {
			return this.root;
		}

		/** Returns true if node is a leaf. **/
		public boolean isLeaf(Object node) {
			return ((HistoryNode)node).isLeaf();
		}

		/** Messaged when the user has altered the value for the item identified by path to newValue. **/
		public void valueForPathChanged(TreePath path, Object newValue) {
			System.out.println("*** valueForPathChanged : " + path + " --> " + newValue);
		}
	}

	
	//
	// Cell Renderers
	//

	/** Class used to render History cells. **/
	class ColorRenderer extends DefaultTableCellRenderer {
	    
	    public ColorRenderer() { 
	        super(); 
	    }
	    
	    public Component getTableCellRendererComponent(JTable table, Object value,	boolean isSelected, boolean hasFocus, int row, int col) {
	        // DefaultTableCellRenderer keeps the color passed to setBackground as its unselected
	        // background and applies it in the super call, so this must come first. An empty
	        // string is passed as the value so that the cell shows only color.
	        setBackground((Color)value); 
	        Component c = super.getTableCellRendererComponent(table,"",isSelected,hasFocus,row,col);
	        
	        // White cells get no tool tip; other cells show the added and retired dates of the
	        // tree node in the same row.
	        if (((Color)value).equals(UNDEFINED_COLOR)) {
	        	((JLabel)c).setToolTipText(null);
	        } else {
	        	((JLabel)c).setToolTipText(((HistoryNode)headerTree.getPathForRow(row).getLastPathComponent()).getToolTipText());
	        }
	      
	        return c;
	    }   
	}
	  
	/**
	 * Uses a WrappingTreeCellRenderer to draw each tree row, and has the side effect of keeping
	 * the table rows level with the tree rows.
	 */
	public class HistoryNodeRenderer implements TreeCellRenderer {

		private WrappingTreeCellRenderer renderer;
		public HistoryNodeRenderer() {
			renderer = new WrappingTreeCellRenderer(null);
		}
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component comp = renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			// Gives the table row the same height as the tree row just rendered, so a wrapped
			// two-line label gets a two-line color row.
			historyTable.setRowHeight(row, comp.getPreferredSize().height);
			return comp;
		}

	}

}
