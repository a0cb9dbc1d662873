/*
 * Shows how one concept and its attributes existed across the content versions of its namespace: a
 * tree of attributes on the left and a grid of coloured cells on the right, with one row per
 * visible tree row and one column per version. loadConcept drives the work. setupHeader fetches
 * the versions, the concept's history is queried, and each version's snapshot colours the concept
 * and its names, ids, codes and primitive/defined flag. The other attributes are coloured from
 * their own created and retired dates. A single HistoryModel acts as both tree model and table
 * model, so table rows follow tree expansion, while shared scrolling, matching row heights and a
 * filler under the tree keep the two sides aligned.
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
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSQualifier;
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
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.util.logger.LoggerForListeners;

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
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Displays the history of details of a single concept across
 *  all versions of the concept.
 */


public class VersionHistoryTable extends JPanel
{
  private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

  /**
   * Group labels for the attribute tree, read from the dtseditor bundle when the class loads; a
   * missing key makes class initialisation fail.
   */
  private static final String CONCEPT = resourceBundle.getString("Common.Concept");
  private static final String ATTRIBUTE = resourceBundle.getString("Version.Attribute");
  private static final String NAMES = resourceBundle.getString("Common.Names");
  private static final String IDS = resourceBundle.getString("Common.IDs");
  private static final String CODES = resourceBundle.getString("Common.Codes");
  private static final String PRIM_DEF = resourceBundle.getString("Common.PrimDef");
  private static final String SYNONYMS = resourceBundle.getString("Common.Synonyms");
  private static final String SUPERCONCEPTS = resourceBundle.getString("Common.Superconcepts");
  private static final String SUBCONCEPTS = resourceBundle.getString("Common.Subconcepts");
  private static final String PROPERTIES = resourceBundle.getString("Common.Properties");
  private static final String ASSOCIATIONS = resourceBundle.getString("Common.Associations");
  private static final String INVERSE_ASSOCIATIONS = resourceBundle.getString("Common.InverseAssociations");
  private static final String DEF_CONCEPTS = resourceBundle.getString("Common.DefiningConcepts");
  private static final String ROLES = resourceBundle.getString("Common.Roles");
  private static final String DEFINING_ROLES = resourceBundle.getString("Common.DefiningRoles");
  private static final String INVERSE_ROLES = resourceBundle.getString("Common.InverseRoles");
  private static final String ROLE_GROUP = resourceBundle.getString("Common.RoleGroup");

  public static final String PREFERRED = resourceBundle.getString("Common.Preferred");
  public static final String INVERSE_PREFIX = resourceBundle.getString("Common.InversePrefix");
  /**
   * Pattern for the release dates shown in version names and tooltips, applied by getDateString.
   */
  private static String DATE_FORMAT = resourceBundle.getString("Common.DateFormat");

  /**
   * Cell colours: a version where the item exists and is active, exists but is inactive, or does
   * not exist at all. UNDEFINED_COLOR is also compared by ColorRenderer to suppress tooltips on
   * blank cells.
   */
  private static Color ACTIVE_COLOR = Color.green;
  private static Color INACTIVE_COLOR = Color.red;
  private static Color UNDEFINED_COLOR = Color.white;
  /**
   * TREE_WIDTH is the initial split position in pixels, and VERSION_WIDTH the fixed width of each
   * version column.
   */
  private static int TREE_WIDTH = 250;
  private static int VERSION_WIDTH = 40;

  private static final boolean DEBUG = false;



  private JSplitPane splitPane;

  private JScrollPane treeScroll;
  private JScrollPane tableScroll;
  private JTree headerTree;
  private JTableHeader treeHeader;
  private JTable historyTable;

  /**
   * Shared by headerTree and historyTable once a concept is loaded; the table model has no rows of
   * its own and reads the tree's rows.
   */
  private HistoryModel historyModel;
  private HistoryNode root = null;

  /**
   * Namespace whose versions are cached in versions and versionNames; -1 means nothing is cached,
   * so setupHeader reloads on the next load.
   */
  private int namespaceId;
  /**
   * Versions of the namespace, indexed the same way as table columns and every status array.
   * versionNames holds the display text for each entry.
   */
  private ContentVersion[] versions;
  private String[] versionNames;
  /**
   * Per-version colours for the concept itself. addHistory copies entries from it, so an attribute
   * of an inactive concept shows red where it exists.
   */
  private AttributeHistory statusHistory;
  /**
   * Each map is keyed by the string value an attribute had in some version (a name, an id as text,
   * a code, or Primitive/Defined) and holds that value's history. primdefMap is null for
   * non-Ontylog concepts.
   */
  private HashMap<String, AttributeHistory> nameMap;
  private HashMap<String, AttributeHistory> idMap;
  private HashMap<String, AttributeHistory> codeMap;
  private HashMap<String, AttributeHistory> primdefMap;



  VersionHistoryTable()
  {
    super(new BorderLayout());

    // left size - header tree with tree graphic
    treeScroll = new JScrollPane(buildHeaderTree());
    // The tree never scrolls on its own. Its viewport is moved by the table's vertical scroll bar
    // listener below, so both sides show the same rows.
    treeScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    treeScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    treeScroll.setColumnHeaderView( buildHeaderTreeHeader() );

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(treeScroll, BorderLayout.CENTER);
    // The filler is as tall as a horizontal scroll bar. It matches the one tableScroll always
    // shows, so the bottoms of both sides, and therefore their row positions, line up.
    panel.add(buildScrollFiller(),BorderLayout.PAGE_END);

    // right size - history table
    tableScroll = new JScrollPane(buildHistoryTable());
    tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // ALWAYS rather than AS_NEEDED keeps the table's viewport height fixed, which is what
    // buildScrollFiller's fixed height assumes.
    tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    tableScroll.getVerticalScrollBar().addAdjustmentListener(
      new AdjustmentListener() {
        @Override
        public void adjustmentValueChanged(AdjustmentEvent ae) {
          // Copies the table's vertical scroll value into the tree viewport so tree row n stays
          // beside table row n while scrolling.
          treeScroll.getViewport().setViewPosition(
            new Point(0,tableScroll.getVerticalScrollBar().getValue()));
        }
      }
    );

    // split them in half
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, tableScroll);
    splitPane.setDividerSize(2);
    splitPane.setDividerLocation(TREE_WIDTH);
    splitPane.setContinuousLayout(true);

    add(splitPane, BorderLayout.CENTER);

    // Must run after buildHeaderTree, because clear() replaces headerTree's model.
    clear();
  }


  /**
   * Resets the history view.
   *  Calling it stops the display of any current history and
   *  clears the namespace for header version names.
   */
  void clear() {
    // reset variables
    namespaceId = -1;

    // reset the tree on the left
    headerTree.setModel( new HistoryModel(null,null,0) );
  }



  /**
   * Create the left tree showing a branch structure that explains
   *  the grouping and inheritance of the various attributes.
   */
  private JComponent buildHeaderTree() {
    // HeaderTree tracks the viewport width, so the wrapping renderer wraps long labels instead of
    // needing a horizontal scroll bar.
    headerTree = new HeaderTree( new HistoryModel(null,null,0) );
    headerTree.setRootVisible(true);
    headerTree.setShowsRootHandles(true);
    // A row height of 0 makes each tree row take the renderer's preferred height.
    // HistoryNodeRenderer copies that height to the matching table row.
    headerTree.setRowHeight(0);
    headerTree.setCellRenderer( new HistoryNodeRenderer());
    // With no selection model, clicking rows selects nothing, which matches the table, where
    // selection is also turned off.
    headerTree.setSelectionModel( null );
    headerTree.setScrollsOnExpand( false );

    // Table rows are derived from the tree's visible rows, so every expand or collapse must tell
    // the table its whole data changed; otherwise rows shift out of step with the tree.
    headerTree.addTreeExpansionListener(
      new TreeExpansionListener() {
        @Override
        public void treeExpanded(TreeExpansionEvent e) {
          ((AbstractTableModel)historyTable.getModel()).fireTableDataChanged();
        }
        @Override
        public void treeCollapsed(TreeExpansionEvent e) {
          ((AbstractTableModel)historyTable.getModel()).fireTableDataChanged();
        }
      }
    );

    headerTree.addComponentListener(
      new ComponentListener() {
        @Override
        public void componentHidden(ComponentEvent ce) {}
        @Override
        public void componentShown(ComponentEvent ce) {
          resetSize("shown");
        } 
        @Override
        public void componentResized(ComponentEvent ce) {
          resetSize("resized");
        } 
        @Override
        public void componentMoved(ComponentEvent ce) {} 
        // Keeps the single header column as wide as the tree and redraws the tree, so wrapped rows
        // are laid out again for the new width.
        private void resetSize(String label) {
          TableColumn col = treeHeader.getColumnModel().getColumn(0);
          col.setWidth( headerTree.getWidth() );

          headerTree.updateUI();
        }
      }
    );

    return headerTree;
  }


  class HeaderTree extends JTree {
    HeaderTree(TreeModel model) {
      super(model);
    }
    @Override
    public boolean getScrollableTracksViewportWidth() {
      return true;
    }
  }



  /**
   * Create the header for the left tree.
   */
  private JComponent buildHeaderTreeHeader() {
    // A table header used without a table, to give the tree a titled header above it in the tree
    // scroll pane, like the version header above the grid.
    treeHeader = new JTableHeader();

    TableColumn col = new TableColumn(0);
    col.setHeaderValue(ATTRIBUTE);

    TableColumnModel model = new DefaultTableColumnModel();
    model.addColumn(col);

    treeHeader.setColumnModel(model);
    treeHeader.setResizingAllowed(true);
    treeHeader.setReorderingAllowed(false);

    return treeHeader;
  }


  private JComponent buildScrollFiller() {
    JPanel panel = new JPanel();

    JScrollBar bar = new JScrollBar(JScrollBar.HORIZONTAL);
    // Only the height is wanted; the scroll bar itself is never shown.
    int h = bar.getPreferredSize().height;

    panel.setPreferredSize(new Dimension(0,h));
    panel.setMinimumSize(new Dimension(0,h));
    panel.setMaximumSize(new Dimension(10000,h));

    return panel;
  }


  /**
   * Create the table of version history flags.
   *  A Color map is attached separately after
   *  data a available.
   */
  private JComponent buildHistoryTable() {
    historyTable = new JTable();

    // Leaf coloring changes in different versions
    historyTable.setDefaultRenderer(Color.class, new ColorRenderer());

    historyTable.setRowSelectionAllowed(false);
    historyTable.setColumnSelectionAllowed(false);
    historyTable.setIntercellSpacing(new Dimension(1,1));
    historyTable.setShowGrid(false);

    // Auto resize is off, so columns keep the fixed VERSION_WIDTH set in loadConcept, and many
    // versions overflow into horizontal scrolling instead of being squeezed.
    historyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    historyTable.setFillsViewportHeight(true);

    return historyTable;
  }



  /**
   * Builds and shows the history of a concept; state chooses between the defined and inferred sets
   * of Ontylog attributes. The order of steps matters: setupHeader must fill versions before the
   * history query (which reads its last entry) and before analyzeConceptVersions.
   * analyzeConceptVersions must fill statusHistory and the maps before any node is created.
   */
  void loadConcept(DTSConcept con, DetailsTreeState state)
    throws Exception
  {
    setupHeader(con.getNamespaceId());

    DTSConcept[] concepts = getConceptHistory(con,state);
    // Only the first concept returned by the history query is used as the source of attributes.
    // Each attribute's own dates then decide its colour in each version.
    con = concepts[0];

    analyzeConceptVersions(con);

    boolean isOntylog = isOntylogConcept(con);

    root = createConceptNode(con);
    root.addChild( createFixedAttributeNodes(con, NAMES, nameMap) );
    root.addChild( createFixedAttributeNodes(con, IDS, idMap) );
    root.addChild( createFixedAttributeNodes(con, CODES, codeMap) );
    if( isOntylog ) {
      root.addChild( createFixedAttributeNodes(con, PRIM_DEF, primdefMap) );
    }
    root.addChild( createSynonymNodes(con) );
    root.addChild( createPropertyNodes(con) );
    if (isOntylog)
    {
      if( state == DetailsTreeState.DEFINED_VIEW ) {
        root.addChild( createDefiningConceptNodes(con) );
        root.addChild( createRoleGroupNodes(con,true) );
      } else if( state == DetailsTreeState.INFERRED_VIEW ) {
        root.addChild( createSuperconceptNodes(con) );
        root.addChild( createSubconceptNodes(con) );
        root.addChild( createRoleGroupNodes(con,false) );
        root.addChild( createInverseRoleNodes(con));
      }
    }
    root.addChild( createAssociationNodes(con) );
    root.addChild( createInverseAssociationNodes(con) );

    // The same model becomes the tree's model and the table's model, and its column count is the
    // number of versions.
    historyModel = new HistoryModel(root, headerTree, versions.length);
    headerTree.setModel( historyModel );
    historyTable.setModel( historyModel );
    // Column i shows versions[i]. The model names it "V" followed by versions.length minus i, so
    // with 4 versions column 0 is V4 and column 3 is V1.
    for (int i=0; i<historyTable.getColumnCount(); i++) {
      TableColumn col = historyTable.getColumnModel().getColumn(i);
      col.setMinWidth(VERSION_WIDTH);
      col.setPreferredWidth(VERSION_WIDTH);
      col.setMaxWidth(VERSION_WIDTH);
    }

    // Use the column model to display the headers
    //  since we don't need dragging or resizing,
    //  we won't use a normal header or non-reference model.

    historyTable.setTableHeader(
      new JTableHeader(historyTable.getColumnModel()) {
        @Override
        public boolean getResizingAllowed() {
          return false;
        }
        @Override
        public boolean getReorderingAllowed() {
          return false;
        }
        @Override
        public String getToolTipText(MouseEvent e) {
          int col = getColumnModel().getColumnIndexAtX(e.getPoint().x);
          if( col < 0 ) return null;
          return versionNames[col];
        }
      }
    );

    // Setting the table again as the viewport view re-attaches it to the scroll pane, which
    // installs the replacement header above the columns.
    tableScroll.setViewportView(historyTable);
  }



  // get all versions of concept

  private DTSConcept[] getConceptHistory(DTSConcept con, DetailsTreeState state) {

    // Works on a clone so the shared ALL_ATTRIBUTES descriptor is not changed. The limit of 999999
    // stops attribute lists from being cut short, and defined-view attributes are requested only
    // in the defined state.
    try {
      ConceptAttributeSetDescriptor casd = (ConceptAttributeSetDescriptor) ConceptAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
      casd.setAttributesLimit(999999);
      casd.setDefinedViewAttributes(state == DetailsTreeState.DEFINED_VIEW);
      casd.setSuperconcepts(true);
      casd.setSubconcepts(true);

      // The last entry of versions gives the start date of the history. A null release date there
      // is passed on unchanged.
      ContentVersion version = versions[versions.length-1];
      Date startDate = version.getReleaseDate();

      LoggerForListeners.get().debug("Getting concept history from database");
      OntylogConcept[] concepts = DTSAppManager.getDtsQuery()
          .getDTSConceptQuery().findConceptHistory(con.getId(), con.getNamespaceId(), startDate, casd);

      if( concepts == null ) {
        throw new Exception( "Unknown concept: '" + con.getName() + "'." );
      }

      return concepts;

    } catch (Exception e){
      e.printStackTrace();
      throw new IllegalStateException(e.getMessage(), e);
    }
  }


  /**
   * For each version, fetches the concept as it stood at that version's release date. That
   * snapshot sets the concept's colour and the colour of the name, id, code and (for Ontylog)
   * primitive/defined value it had then. A version where the concept is not found is left white
   * for the concept and for all of these values.
   */
  private void analyzeConceptVersions(DTSConcept concept)
    throws Exception
  {
    nameMap = new HashMap<String,AttributeHistory>();
    idMap = new HashMap<String,AttributeHistory>();
    codeMap = new HashMap<String,AttributeHistory>();
    if( isOntylogConcept(concept) ) {
      primdefMap = new HashMap<String,AttributeHistory>();
    } else {
      primdefMap = null;
    }
    statusHistory = new AttributeHistory();

    for (int idx=0; idx<versions.length; idx++)
    {
      DTSConcept con = getConceptByDate( concept, versions[idx].getReleaseDate() );
      if( con == null ) {
        statusHistory.status[idx] = UNDEFINED_COLOR;
      } else {
        statusHistory.status[idx] = con.getStatus().equals(ItemStatus.ACTIVE) ?
                                      ACTIVE_COLOR : INACTIVE_COLOR;

        // Every value is recorded under its text, so a change of name between versions creates a
        // second entry in nameMap.
        buildHistory(con, con.getName(), nameMap, idx);
        buildHistory(con, con.getId() + "", idMap, idx);
        buildHistory(con, con.getCode(), codeMap, idx);
        if (primdefMap != null) {
          buildHistory(con,
              ((OntylogConcept)con).getFetchedPrimitive() ? "Primitive" : "Defined",
              primdefMap, idx);
        }
      }
    }
  }

  

  /**
   * Records that attrValue was present in version idx. The first time a value is seen at idx > 0,
   * its earlier columns are set white, and its retired date ends up as the release date of
   * versions[idx-1] because the loop overwrites it. Example: a name first seen at idx 2 gets white
   * in columns 0 and 1 and is retired at versions[1]'s date. Columns where the value is absent
   * later stay null and render white. The created date is overwritten on each call, so it ends as
   * the revision of the last snapshot holding the value.
   */
  private void buildHistory(DTSConcept con, String attrValue, HashMap<String,AttributeHistory> attrMap, int idx) {

    if( ! attrMap.containsKey(attrValue) ) {
      AttributeHistory history = new AttributeHistory();
      attrMap.put(attrValue, history);
      for (int n=0; n<idx; n++) {
        history.status[n] = UNDEFINED_COLOR;
        history.setRetired( versions[n].getReleaseDate() );
      }
    }

    AttributeHistory history = attrMap.get(attrValue);
    history.setCreated(con.getRevisionCreated());
    history.status[idx] = con.getStatus().equals(ItemStatus.ACTIVE) ?
                                ACTIVE_COLOR : INACTIVE_COLOR;
  }


  /**
   * Holds one value's per-version colours. It reuses DTSObject's created and retired fields, so
   * getHistoryTip can show them. The array is sized from versions when constructed, so versions
   * must already be loaded.
   */
  private class AttributeHistory extends DTSObject {
    Color[] status;

    AttributeHistory() {
      status = new Color[versions.length];
    }

    void setCreated(Date d) {
      super.setRevisionCreated(d);
    }

    void setRetired(Date d) {
      super.setRevisionRetired(d);
    }

    @Override
    public String toString() {
      return "NameHistory created=" + getRevisionCreated() +
           " retired=" + getRevisionRetired();
    }
  }


  /**
   * True for Ontylog and Ontylog-extension namespaces. Only those get the primitive/defined group
   * and the role, defining-concept and hierarchy groups, and later methods cast the concept to
   * OntylogConcept on that basis.
   */
  private boolean isOntylogConcept(DTSConcept con) {
    Namespace space = NamespaceManager.findNamespaceById(con.getNamespaceId());
    return (space.getNamespaceType() == NamespaceType.ONTYLOG
        || space.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION);
  }



  /**
   * Writes a concept's name, code, id, status, properties and superconcepts to standard output.
   * The cast requires an Ontylog concept.
   */
  private void printConcept(DTSConcept con, int n) {
    System.out.println( "Concept " + n + ":" );
    System.out.println( "  Name:" + con.getName() );
    System.out.println( "  Code:" + con.getCode() );
    System.out.println( "  Id:" + con.getId() );
    System.out.println( "  Status:" + con.getStatus() );

    DTSProperty[] props = con.getFetchedProperties();
    for (int i=0; i<props.length; i++) {
      if( i==0 ) System.out.println( "  Properties:" );
      DTSProperty prop = props[i];
      System.out.println( "    " + prop.getPropertyType().getName() + "=" +
            prop.getValue() + "@" + prop.getRevisionCreated() + "@" + prop.getRevisionRetired() );
    }

    OntylogConcept[] supers = ((OntylogConcept)con).getFetchedSuperconcepts();
    for (int i=0; i<supers.length; i++) {
      if( i==0 ) System.out.println( "  SuperConcepts:" );
      OntylogConcept superC = supers[i];
      System.out.println( "    " + superC.getName() + "@" + superC.getRevisionCreated() +
                            "@" + superC.getRevisionRetired() );
    }
  }



  
  private HistoryNode createConceptNode(DTSConcept con) {

    HistoryNode hnode = createNode(
      CONCEPT, null,
      DTSAttributeType.CONCEPT_NAME,
      false,false,false
    );
    // createNode has no attribute object here, so addHistory leaves every column blank. That
    // status is replaced with the concept's own per-version colours.
    hnode.setStatus(statusHistory.status);
    return hnode;
  }



  /**
   * Builds one child per distinct value in map, labelled with the value itself. The count in the
   * group label is the number of keys. A null key, possible when a code is absent, gets no node.
   * HashMap order decides the child order.
   */
  private HistoryNode createFixedAttributeNodes(DTSConcept con, String label, HashMap<String,AttributeHistory> map) {

    Set<String> names = map.keySet();
    HistoryNode groupNode = createGroupNode(label, names.size());
    for (String name : names) {
      if( name != null ) {
        HistoryNode hnode = createNode(
          name, map.get(name), DTSAttributeType.NAMESPACE_ATTR,
          false,false,false
        );
        // Replaces the all-blank status that addHistory computed from the AttributeHistory's
        // dates. The snapshot-based colours are used instead; the dates still feed the tooltip.
        hnode.setStatus( map.get(name).status );
        groupNode.addChild(hnode);
      }
    }
    return groupNode;
  }


  private HistoryNode createSynonymNodes(DTSConcept con) {
    Synonym[] syns = con.getFetchedSynonyms();
    // Sorting here fixes the child order, and so the row order in both tree and table. The other
    // create*Nodes methods do the same.
    Sorter.sort(syns);

    HistoryNode groupNode = createGroupNode(SYNONYMS,  syns.length);
    for (Synonym syn : syns) {
      groupNode.addChild(
          createObjectNode(syn, DTSAttributeType.SYNONYMS));
    }
    return groupNode;
  }


  private HistoryNode createPropertyNodes(DTSConcept con) {
    DTSProperty[] props = con.getFetchedProperties();
    Sorter.sort(props);

    HistoryNode groupNode = createGroupNode(PROPERTIES, props.length);
    for (DTSProperty prop : props) {
      groupNode.addChild(
          createObjectNode(prop, DTSAttributeType.CONCEPT_PROPERTIES));
    }
    return groupNode;
  }


  private HistoryNode createAssociationNodes(DTSConcept con) {
    ConceptAssociation[] assns = con.getFetchedConceptAssociations();
    Sorter.sort(assns);

    HistoryNode groupNode = createGroupNode(ASSOCIATIONS, assns.length);
    for (ConceptAssociation assn : assns) {
      groupNode.addChild(
          createObjectNode(assn, DTSAttributeType.CONCEPT_ASSOCIATIONS));
    }
    return groupNode;
  }


  private HistoryNode createInverseAssociationNodes(DTSConcept con) {
    ConceptAssociation[] assns = con.getFetchedInverseConceptAssociations();
    Sorter.sort(assns);

    HistoryNode groupNode = createGroupNode(INVERSE_ASSOCIATIONS, assns.length);
    for (ConceptAssociation assn : assns) {
      groupNode.addChild(
          createObjectNode(assn, DTSAttributeType.INVERSE_CONCEPT_ASSOCIATIONS));
    }
    return groupNode;
  }


  private HistoryNode createDefiningConceptNodes(DTSConcept con) {
    OntylogConcept[] ocons = ((OntylogConcept)con).getFetchedDefiningConcepts();
    Sorter.sort(ocons);

    HistoryNode groupNode = createGroupNode(DEF_CONCEPTS, ocons.length);
    for (OntylogConcept ocon : ocons) {
      groupNode.addChild(
          createObjectNode(ocon, DTSAttributeType.DEFINING_CONCEPTS));
    }
    return groupNode;
  }


  /**
   * Collects roles from either the defining or the inferred role groups. Until a group numbered
   * other than 0 is met, roles are added directly under the top node. Each numbered group gets its
   * own subnode with no count. The top label is first made with a count of 0 and then relabelled
   * with the total across all groups; for example, 2 ungrouped roles plus 3 in group 1 give a
   * total of 5.
   */
  private HistoryNode createRoleGroupNodes(DTSConcept con, boolean defining) {

    RoleGroup[] groups;
    if( defining ) {
      groups = ((OntylogConcept)con).getDefiningRoleGroups();
    } else {
      groups = ((OntylogConcept)con).getRoleGroups();
    }
    HistoryNode groupsNode = createGroupNode(
        defining ? DEFINING_ROLES : ROLES, 0);

    int nRoles = 0;
    HistoryNode groupNode = groupsNode;
    for (RoleGroup group : groups) {
      if( group.getGroupNum() != 0 ) {
        // A size of -1 tells createGroupNode to leave the count off the label.
        groupNode = createGroupNode(ROLE_GROUP + group.getGroupNum(), -1);
        groupsNode.addChild(groupNode);
      }
      Iterator<DTSRole> roleIter = group.iterator();
      while( roleIter.hasNext() ) {
        DTSRole role = roleIter.next();
        groupNode.addChild(
            createObjectNode(role,
                defining ? DTSAttributeType.DEFINING_ROLES : DTSAttributeType.ROLES));
        nRoles++;
      }
    }
    groupsNode.setLabel(
        DTSBasePanel.concatenate(defining ? DEFINING_ROLES : ROLES, " (" + nRoles + ") "));

    return groupsNode;
  }


  private HistoryNode createInverseRoleNodes(DTSConcept con) {
    DTSRole[] roles = ((OntylogConcept)con).getFetchedInverseRoles();
    Sorter.sort(roles);

    HistoryNode groupNode = createGroupNode(INVERSE_ROLES, roles.length);
    for (DTSRole role : roles) {
      groupNode.addChild(
          createObjectNode(role, DTSAttributeType.INVERSE_ROLES));
    }
    return groupNode;
  }


  private HistoryNode createSuperconceptNodes(DTSConcept con) {
    OntylogConcept[] ocons = ((OntylogConcept)con).getFetchedSuperconcepts();
    Sorter.sort(ocons);

    HistoryNode groupNode = createGroupNode(SUPERCONCEPTS, ocons.length);
    for (OntylogConcept ocon : ocons) {
      groupNode.addChild(
          createObjectNode(ocon, DTSAttributeType.SUPERCONCEPTS));
    }
    return groupNode;
  }


  private HistoryNode createSubconceptNodes(DTSConcept con) {
    OntylogConcept[] ocons = ((OntylogConcept)con).getFetchedSubconcepts();
    Sorter.sort(ocons);

    HistoryNode groupNode = createGroupNode(SUBCONCEPTS, ocons.length);
    for (OntylogConcept ocon : ocons) {
      groupNode.addChild(
          createObjectNode(ocon, DTSAttributeType.SUBCONCEPTS));
    }
    return groupNode;
  }



  /**
   * Fetches the concept with no attributes as it stood at date. A null result is read by
   * analyzeConceptVersions as the concept not existing in that version.
   */
  private DTSConcept getConceptByDate(DTSConcept concept, Date date)
    throws Exception
  {
    ConceptAttributeSetDescriptor casd = (ConceptAttributeSetDescriptor) ConceptAttributeSetDescriptor.NO_ATTRIBUTES.clone();
    casd.setSnapshotDate(date);
    DTSConcept con = DTSAppManager.getDtsQuery().getDTSConceptQuery().findConceptById(
        concept.getId(), concept.getNamespaceId(), casd);
    return con;
  }



  /**
   * Loads the versions and their display names only when the namespace changes. On a DTSException
   * the view is reset, so namespaceId is -1 and the next call retries, and the exception is
   * rethrown.
   */
  private void setupHeader(int nsid)
    throws Exception
  {
    if( namespaceId == nsid ) return;

    try {
      versions = DTSAppManager.getDtsQuery().getNamespaceQuery().getVersions(nsid);
      versionNames = new String[versions.length];
      for (int i=0; i<versions.length; i++) {
        versionNames[i] = getVersionName(versions[i]);
      }
      // Set only after both arrays are filled, so a failure partway leaves the cache marked as not
      // loaded.
      namespaceId = nsid;

    } catch( DTSException e ) {
      e.printStackTrace();
      clear();
      throw e;
    }
  }


  /**
   * For example, a version named "Release 3" shows as "Release 3 (" + date + ")". A null release
   * date gives empty parentheses.
   */
  public String getVersionName(ContentVersion version) {
    return version.getName() + " (" + getDateString(version.getReleaseDate()) + ")";
  }


  private String getDateString(Date date) {
    if( date == null ) return "";
    // A new formatter on each call, using the bundle's DATE_FORMAT pattern.
    return new SimpleDateFormat(DATE_FORMAT).format( date );
  }



  /**
   * Gives the text shown before the colon in an object node's label: the qualified association,
   * property or role type. Concept-valued types return an empty string, so their label is only the
   * value. Types not listed return null.
   */
  private String getTypeName(Object obj, DTSAttributeType type) {

    switch (type) {
    case CONCEPT_ID:                   return "";
    case CONCEPT_CODE:                 return "";
    case DEFINING_CONCEPTS:            return "";
    case SUPERCONCEPTS:                return "";
    case SUBCONCEPTS:                  return "";
    case SYNONYMS:                     return
                                         getQualifiedName(
                                           ((Synonym)obj).getAssociationType());
    case CONCEPT_PROPERTIES:           return
                                         getQualifiedName(
                                           ((DTSProperty)obj).getPropertyType());
    // Role labels join the modifier name and the qualified role type. Inverse roles add
    // INVERSE_PREFIX in front of that.
    case ROLE_GROUP:
    case DEFINING_ROLES:
    case ROLES:                        return
                                         ((DTSRole)obj).getRoleModifier().getName() + " " +
                                         getQualifiedName(
                                           ((DTSRole)obj).getRoleType());
    case INVERSE_ROLES:                return
                                         INVERSE_PREFIX + " " +
                                         ((DTSRole)obj).getRoleModifier().getName() + " " +
                                         getQualifiedName(
                                           ((DTSRole)obj).getRoleType());
    case CONCEPT_ASSOCIATIONS:         return
                                         getQualifiedName(
                                           ((ConceptAssociation)obj).getAssociationType());
    // Uses the association type's inverse name when it has one. An empty name or the literal text
    // "null" counts as none, and then INVERSE_PREFIX is put before the forward name. A real
    // inverse name gets a namespace suffix in the same "[ name ]" form as getQualifiedName when
    // the type comes from another namespace.
    case INVERSE_CONCEPT_ASSOCIATIONS: {
                                         String invName = ((ConceptAssociation)obj).getAssociationType().getInverseName();
                                         if( invName == null || invName.equals("") || invName.equals("null") ) {
                                           return INVERSE_PREFIX + " " +
                                              getQualifiedName(((ConceptAssociation)obj).getAssociationType());
                                         } else {
                                           int id = ((ConceptAssociation)obj).getAssociationType().getNamespaceId();
                                           if( id != namespaceId ) {
                                             Namespace namespace = NamespaceManager.findNamespaceById(id);
                                             return invName + " [ " + namespace.getName() + " ]";
                                           } else {
                                             return invName;
                                           }
                                         }
                                       }

    default:                           return null;
    }
  }


  /**
   * Gives the text after the colon: the target concept, term, property value or related concept,
   * qualified by namespace where it is foreign. Preferred synonyms are marked with PREFERRED.
   */
  private String getObjectValue(Object obj, DTSAttributeType type) {
    switch (type) {
    case CONCEPT_ID:
    case CONCEPT_CODE:
    case DEFINING_CONCEPTS:
    case SUPERCONCEPTS:
    case SUBCONCEPTS:                   return
                                          getQualifiedName( (DTSConcept)obj );
    case SYNONYMS:                      { String pref = (((Synonym)obj).isPreferred()) ?
                                            " ( " + PREFERRED + " )" : "";
                                          return getQualifiedName(((Synonym)obj).getTerm()) + pref;
                                        }
    case CONCEPT_PROPERTIES:            return
                                          ((DTSProperty)obj).getValue();
    case DEFINING_ROLES:
    case ROLES:                         return
                                          getQualifiedName(((DTSRole)obj).getValueConcept());
    case INVERSE_ROLES:                 return
                                          getQualifiedName(((DTSRole)obj).getValueConcept());
    case CONCEPT_ASSOCIATIONS:          return
                                          getQualifiedName(((ConceptAssociation)obj).getToConcept());
    case INVERSE_CONCEPT_ASSOCIATIONS:  return
                                          getQualifiedName(((ConceptAssociation)obj).getFromConcept());

    default:                            return null;
    }
  }


  /**
   * True when the attribute's type comes from a namespace other than the loaded one. createNode
   * shows such nodes in italics. Properties and qualifiers compare content ids, the rest namespace
   * ids, and types not listed are never local.
   */
  private boolean isLocalAddition(Object obj, DTSAttributeType type) {
    int nsid = namespaceId;
    switch (type) {
    case SYNONYMS:                      return
                                          ((Synonym)obj).getAssociationType().getNamespaceId() != nsid;
    case CONCEPT_PROPERTIES:            return
                                          ((DTSProperty)obj).getPropertyType().getContentId() != nsid;
    case CONCEPT_ASSOCIATIONS:
    case INVERSE_CONCEPT_ASSOCIATIONS:  return
                                          ((ConceptAssociation)obj).getAssociationType().getNamespaceId() != nsid;
    case PROPERTY_QUALIFIERS:
    case ASSOCIATION_QUALIFIERS:        return
                                          ((DTSQualifier)obj).getQualifierType().getContentId() != nsid;
    default:                            return false;
    }
  }



  /**
   * True when a synonym's term or an association's far concept is not active. createNode then
   * colours the label's value with ColorContents.INACTIVE_COLOR.
   */
  private boolean isInactiveTarget(Object obj, DTSAttributeType type) {
    switch (type) {
    case SYNONYMS:                      return
                                          ! isActiveObject(((Synonym)obj).getTerm(), null);
    case CONCEPT_ASSOCIATIONS:          return
                                          ! isActiveObject(((ConceptAssociation)obj).getToConcept(), null);
    case INVERSE_CONCEPT_ASSOCIATIONS:  return
                                          ! isActiveObject(((ConceptAssociation)obj).getFromConcept(), null);

    default:                            return false;
    }
  }

  /**
   * Only concepts and terms can count as active; any other object is treated as inactive. The date
   * argument is not read.
   */
  private boolean isActiveObject(DTSObject obj, Date date) {
    if( obj instanceof DTSConcept ) {
      return ((DTSConcept)obj).getStatus().equals(ItemStatus.ACTIVE);
    } else if( obj instanceof Term ) {
      return ((Term)obj).getStatus().equals(ItemStatus.ACTIVE);
    } else {
      return false;
    }
  }



  /**
   * Appends the owning namespace's name when the object belongs to another namespace. For example,
   * a concept named Heart from a namespace named Local, viewed from a different namespace, gives
   * "Heart [ Local ]".
   */
  private String getQualifiedName(DTSObject object) {
    String qualifiedName = object.getName();

    int id = object.getNamespaceId();
    if (id != namespaceId) {
      Namespace namespace = NamespaceManager.findNamespaceById(id);
      qualifiedName += (" [ " + namespace.getName() + " ]");
    }

    return qualifiedName;
  }


  private HistoryNode createObjectNode(Object obj, DTSAttributeType attrType) {
    String label = getTypeName(obj, attrType);
    // Joins the type and value as "type: value". When the type text is empty, the label is the
    // value alone.
    if (label.length() > 0) label += ": ";
    label += getObjectValue(obj, attrType);

    HistoryNode node = createNode(
      label, obj, attrType,
      isLocalAddition(obj,attrType),
      isInactiveTarget(obj,attrType),
      true
    );
    return node;
  }


  /**
   * Group nodes carry no status, so their row is white in every column. A negative size leaves the
   * count off; otherwise, for example, 3 synonyms give SYNONYMS + " (3)".
   */
  private HistoryNode createGroupNode(String nodeLabel, int size) {
    if( size >= 0 ) {
      nodeLabel = nodeLabel + " (" + size + ")";
    }

    HistoryNode node = new HistoryNode(nodeLabel);
    return node;
  }


  /**
   * Common node set-up: icon and text colour come from the attribute type, inactive targets get a
   * coloured value, and local additions are italic. A tooltip is set only when an attribute object
   * is given. The returned node already has its per-version status from addHistory.
   */
  private HistoryNode createNode(
      String label, Object attr, DTSAttributeType attrType,
      boolean isLocal, boolean isInactiveTarget, boolean allowsChildren) {

    HistoryNode node = new HistoryNode(label);
    node.setImageIndex(attrType.getImageIndex());
    node.setForegroundColor(attrType.getTextColor());

    if( isInactiveTarget ) {
      node.setIsValueColored(true);
      node.setValueColor(ColorContents.INACTIVE_COLOR);
    }
    if( attr != null ) {
      node.setToolTipText(getHistoryTip(attr));
    }
    node.setItalics(isLocal);
    return addHistory(node, attr);
  }


  /**
   * Derives each version's colour from the object's own created and retired dates rather than from
   * snapshots. Any column where the object exists takes the concept's colour for that version.
   */
  private HistoryNode addHistory(HistoryNode node, Object obj) {

    Color[] status = new Color[versions.length];

    int idx = 0;
    Date createDate;
    Date retireDate;
    if( obj instanceof DTSAttributeObject ) {
      createDate = ((DTSAttributeObject)obj).getRevisionCreated();
      retireDate = ((DTSAttributeObject)obj).getRevisionRetired();
    } else if( obj instanceof DTSObject ) {
      createDate = ((DTSObject)obj).getRevisionCreated();
      retireDate = ((DTSObject)obj).getRevisionRetired();
    } else {
      // Objects that carry no revision dates use the current time for both dates. Because the
      // retired date is then never null, every column ends up white. Callers that need colours,
      // such as createConceptNode and createFixedAttributeNodes, replace this status.
      createDate = retireDate = new Date();
    }
    Date lastDate = null;

    // Each column is compared against the release date of its own entry in versions (newest first;
    // the Working version's date lies in the future). Publishing stamps the edits it takes in with
    // the version's date, so an object created or retired on that date counts as such there.
    for (idx=0; idx<versions.length; idx++)
    {
      lastDate = versions[idx].getReleaseDate();
      // Say this entry was released on D. An object retired on or before D is blank here.
      // Otherwise, it takes the concept's color only if it was created on or before D.
      if( retireDate != null 
          && (lastDate == null || !retireDate.after(lastDate)) ) {
        status[idx] = UNDEFINED_COLOR;
      } else if( lastDate == null || !createDate.after(lastDate)) {
        status[idx] = getConceptStatusColor(idx);
      } else {
        status[idx] = UNDEFINED_COLOR;
      }
    }
    node.setStatus(status);

    return node;
  }


  /**
   * Assumes analyzeConceptVersions has run for the current versions, since statusHistory is
   * indexed by version.
   */
  private Color getConceptStatusColor(int idx) {
    return statusHistory.status[idx];
  }


  /**
   * Builds an HTML tooltip with an "Added:" line and a "Retired:" line, each present only when its
   * date is known, or returns null when neither is. A ConceptAttribute is read through its new
   * attribute object when that object carries dates.
   */
  private String getHistoryTip(Object obj) {
    String tip = null;
    Date created = null;
    Date retired = null;
    if( obj instanceof DTSAttributeObject ) {
      created = ((DTSAttributeObject)obj).getRevisionCreated();
      retired = ((DTSAttributeObject)obj).getRevisionRetired();
    } else if( obj instanceof DTSObject ) {
      created = ((DTSObject)obj).getRevisionCreated();
      retired = ((DTSObject)obj).getRevisionRetired();
    } else if( obj instanceof ConceptAttribute &&
               ((ConceptAttribute)obj).getNewAttributeObject() instanceof DTSAttributeObject ) {
      created = ((DTSAttributeObject)((ConceptAttribute)obj).getNewAttributeObject()).getRevisionCreated();
      retired = ((DTSAttributeObject)((ConceptAttribute)obj).getNewAttributeObject()).getRevisionRetired();
    }

    if( created != null ) {
      tip = "Added: " + getDateString(created);
    }
    if( retired != null ) {
      tip = (tip == null ? "" : tip + "<br>") + "Retired: " + getDateString(retired);
    }
    if( tip != null ) {
      tip = "<html>" + tip + "</html>";
    }
    return tip;
  }




  //-------------------------------------------------------------------------
  // HistoryNode for holding a table of colors from
  //  the various versions.

  private class HistoryNode extends ApelTreeNode
  {
    /**
     * Starts empty, which getValueAt treats as white in every column. Group nodes keep it that
     * way.
     */
    Color[] status = new Color[0];
    String tipText;

    public HistoryNode(Object obj) {
      super(obj,null);
      setAllowsChildren(true);
      tipText = null;
    }

    public Color[] getStatus() { return status; }
    public void setStatus(Color[] vals) { status = vals; }
    public void addChild(HistoryNode node) {
      super.add(node);
    }
    /**
     * A node is a leaf only by having no children, so empty groups show as leaves.
     */
    @Override
    public boolean isLeaf() {
      return getChildren() == null || getChildren().length == 0;
    }

    @Override
    public String getToolTipText() {
      return tipText;
    }
    /**
     * Kept in this node and read back by ColorRenderer, which shows the same text over the node's
     * coloured cells.
     */
    @Override
    public void setToolTipText(String tip) {
      tipText = tip;
    }
  }


  /**
   *  Create a table model that includes both the tree
   *  model from the left tree and the table model for
   *  the history flags as columns.
   */
  class HistoryModel extends AbstractTableModel implements TreeModel
  {
    /**
     * tree supplies the row mapping for the table side. It is null in the empty models built by
     * clear() and buildHeaderTree, which only serve as tree models.
     */
    private HistoryNode root = null;
    private int colCount;
    private ArrayList<TreeModelListener> treeModelListeners = new ArrayList<TreeModelListener>();
    private JTree tree;

    public HistoryModel(HistoryNode node, JTree tree, int cols) {
      root = node;
      this.tree = tree;
      colCount = cols;
    }

    /*
     * TableModel Methods
     */
    @Override
    public int getRowCount() {
      // One table row per visible tree row, so the table's size changes with every expand or
      // collapse.
      return tree.getRowCount();
    }
    @Override
    public int getColumnCount() {
      return colCount;
    }
    @Override
    public String getColumnName(int col) {
      // Numbers the columns downward from colCount: for colCount 4, columns 0 to 3 are named V4,
      // V3, V2 and V1.
      return "V" + (colCount-col);
    }
    @Override
    public Class<?> getColumnClass(int col) {
      return Color.class;
    }
    @Override
    public Object getValueAt(int row, int col) {
      // Row r of the table shows the node at row r of the tree. Columns past the node's status
      // array, or with no colour set, render as white.
      TreePath path = tree.getPathForRow(row);
      HistoryNode node = (HistoryNode) path.getLastPathComponent();

      Object[] vals = node.getStatus();
      if( col < vals.length && vals[col] != null ) return vals[col];
      return Color.white;
    }

    @Override
    public boolean isCellEditable(int row, int col){ return false; }


    /*
     * TreeModel Methods
     */
    @Override
    public void addTreeModelListener(TreeModelListener l) {
      treeModelListeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
      treeModelListeners.remove(l);
    }

    /**
     * An index outside the children array gives null rather than an exception.
     */
    @Override
    public Object getChild(Object parent, int index) {
      HistoryNode node = (HistoryNode) parent;
      if (index >= 0 &&
          index < node.getChildren().length) {
        return node.getChildren()[index];
      }
      return null;
    }

    @Override
    public int getChildCount(Object parent) {
      HistoryNode node = (HistoryNode) parent;
      return node.getChildren().length;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
      // Children are matched with equals, and -1 means the child was not found under this parent.
      HistoryNode node = (HistoryNode) parent;
      for(int index = 0; index < node.getChildren().length; index++) {
        if (node.getChildren()[index].equals(child)) {
          return index;
        }
      }
      return -1;
    }

    @Override
    public Object getRoot() { return root; }

    @Override
    public boolean isLeaf(Object node) {
      return ((HistoryNode)node).isLeaf();
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
      System.out.println("*** valueForPathChanged : " + path + " --> " + newValue);
    }
  }


  //------------------------------------------------------
  // Renderer to draw a Color directly as its own cell

  @SuppressWarnings("serial")
  class ColorRenderer extends DefaultTableCellRenderer
  {
    public ColorRenderer() {}

    @Override
    public Component getTableCellRendererComponent( 
        JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int col) 
    {
      // Calling setBackground on this renderer also stores the colour as its unselected
      // background, which the superclass call below then applies. The cell text is empty, so only
      // the colour shows.
      setBackground((Color)value);
      Component c = super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, col);
      // Blank versions get no tooltip. Coloured cells show the created and retired dates of the
      // node on the same tree row.
      if( ((Color)value).equals(UNDEFINED_COLOR) ) {
        ((JLabel)c).setToolTipText(null);
      } else {
        ((JLabel)c).setToolTipText(((HistoryNode)headerTree.getPathForRow(row).getLastPathComponent()).getToolTipText());
      }

      return c;
    }
  }



  //---------------------------------------------------------------------
  // Renderer to display nodes from tree.

  public class HistoryNodeRenderer extends WrappingTreeCellRenderer
  {
    /**
     * Wraps labels like the tree renderer it extends; the null argument is passed straight to that
     * renderer.
     */
    public HistoryNodeRenderer() {
      super(null);
    }
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean selected, boolean expanded, boolean leaf, int row,
        boolean hasFocus) {

      Component comp = super.getTreeCellRendererComponent(
          tree, value, selected, expanded, leaf, row, hasFocus
      );
      // Gives table row n the height of tree row n, so wrapped multi-line labels and their colour
      // cells stay level.
      historyTable.setRowHeight(row, comp.getPreferredSize().height);

      return comp;
    }
  }

}
