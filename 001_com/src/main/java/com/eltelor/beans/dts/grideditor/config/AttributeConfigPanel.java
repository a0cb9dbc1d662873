package com.eltelor.beans.dts.grideditor.config;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 *  UI for attribute settings in the Grid Editor configuration window.
 *  Includes settings for property columns, such as properties and associations.
 */
public class AttributeConfigPanel extends AbstractConfigPanel {

  //-------------------------------------------------------------------------
  //   ?????????????????????? GUI resources ??????????????????????????
  //-------------------------------------------------------------------------

	private static ResourceBundle resourceBundle = ResourceBundle
	.getBundle("dtseditor");
  // Error messages:
  private static String ATTRIBUTE_ERROR = resourceBundle.getString("GridEditor.Error.AttributeLoad");

  //------------------------- Attribute object -------------------------------

  private static enum Attribute {
  
  /** All attribute types */
    ALL("All Types"),
    /** Property attribute types.  */
    PROPERTIES("Property Types"),
    /** Role attribute types.  */
    ROLES("Role Types"),
    /** Synonym attribute object types.  */
    SYNONYMS("Synonym Types"),
    /** Association attribute object types.  */
    ASSOCIATIONS("Association Types");
  
    private String name;

    private Attribute(String name) {
      this.name = name;
    }

    /**
     * The combo box shows this text for each filter choice.
     */
    public String toString() {
      return name;
    } 
  }


  //-------------------------------------------------------------------------
  //   ?????????????????????? Instance variables ??????????????????????????
  //-------------------------------------------------------------------------

  private List<ColumnObject> commonList;
  private List<ColumnObject> synonymList;
  private List<ColumnObject> propertyList;
  private List<ColumnObject> roleList;
  private List<ColumnObject> associationList;
  private JComboBox<Attribute> filterCombo;
  private boolean isOntylog;


  //-------------------------------------------------------------------------
  //   ?????????????????????? Constructor ??????????????????????????
  //-------------------------------------------------------------------------

  AttributeConfigPanel(GridEditorConfig config) {
    super(config);
    // This is set after super() returns, so it is still false while the base constructor runs.
    // Only concept grids can count as Ontylog. loadAttributes reads it, so it must be called after
    // construction.
    isOntylog = state.isConcept() && isOntylog(config.getState().getNamespaceId());
  }


  //-------------------------------------------------------------------------
  //   ?????????????????????? Public API ??????????????????????????
  //-------------------------------------------------------------------------

  /**
   *  Overrides the parent class method in order to provide
   *  a combo box for filtering the type of attributes that are
   *  displayed in the "available" list.
   */
  protected JComponent getFilterComponent() {
    // Runs from the base constructor, before this class's constructor body. filterCombo has no
    // initializer, so this assignment survives. The combo stays empty until buildFilterList.
    filterCombo = new JComboBox<>();
    filterCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        filterAttributes();
      }
    });
    return filterCombo;
  }


  /**
   *  Reads the current selected list from the config window (the attribute
   *  lists are initialized in initializeAttributeLists), and displays the selections
   *  in the selected list of this UI.  The attribute lists are initialized,
   *  including the "available" list.
   */
  void loadAttributes(GridEditorConfig config) {
    // The order matters. buildFilterList reads the list sizes, and buildAvailableList reads the
    // combo's choice. Selected items must already be in place so addToAvailable can skip them. The
    // selected model is appended to, not cleared.
    initializeAttributeLists();
    buildFilterList();
    DefaultListModel<ColumnObject> selectedModel = (DefaultListModel<ColumnObject>)selectedList.getModel();
    for (ColumnObject obj : config.getAttributeObjects()) {
      selectedModel.addElement(obj);
    }
    buildAvailableList();
  }


  /**
   *  Populates the "available" list, based on the value of the filter combobox.
   *  The list is cleared first, then the appropriate property attributes
   *  are displayed in the available list.
   */
  protected void buildAvailableList() {
    ((DefaultListModel<ColumnObject>)availableList.getModel()).clear();
    // Before loadAttributes the combo is empty, so attr is null and nothing is added.
    Attribute attr = (Attribute)filterCombo.getSelectedItem();
    // The common columns appear only under "All Types". The order of these calls sets the display
    // order: common, synonyms, properties, roles, associations.
    if (attr == Attribute.ALL) {
      addToAvailable(commonList);
    }
    if (attr == Attribute.ALL || attr == Attribute.SYNONYMS) {
      addToAvailable(synonymList);
    }
    if (attr == Attribute.ALL || attr == Attribute.PROPERTIES) {
      addToAvailable(propertyList);
    }
    // Roles are offered only for Ontylog namespaces. roleList stays empty otherwise.
    if (isOntylog && (attr == Attribute.ALL || attr == Attribute.ROLES)) {
      addToAvailable(roleList);
    }
    if (attr == Attribute.ALL || attr == Attribute.ASSOCIATIONS) {
      addToAvailable(associationList);
    }
  }


  //-------------------------------------------------------------------------
  //   ?????????????????????? Private methods ??????????????????????????
  //-------------------------------------------------------------------------

  private void filterAttributes() {
    buildAvailableList();
  }


  private boolean isOntylog(int nsid) {
    Namespace space = NamespaceManager.findNamespaceById(nsid);
    return ((space.getNamespaceType() == NamespaceType.ONTYLOG) || 
        (space.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION));
  }


  /**
   *  Initializes the lists of all possible attributes from which
   *  the user may select, organized by category
   *  (such as property, association, etc.)
   */
  private void initializeAttributeLists() {
    try {
      
      commonList = new ArrayList<>();
      // The name column depends on whether the grid shows concepts or terms.
      commonList.add(state.isConcept() ? ColumnObject.CONCEPT_NAME_OBJECT : ColumnObject.TERM_NAME_OBJECT);
      commonList.add(ColumnObject.CODE_OBJECT);
      commonList.add(ColumnObject.ID_OBJECT);
      // Ontylog namespaces get three extra common columns.
      if (isOntylog) {
        commonList.add(ColumnObject.PRIMDEF_OBJECT);
        commonList.add(ColumnObject.KIND_OBJECT);
        commonList.add(ColumnObject.DEFCON_OBJECT);
      }
      
      int nsid = state.getNamespaceId();

      // Now, initialize the attribute lists. Include synonyms.
      synonymList = new ArrayList<>();
      // Synonym types are gathered only for concept grids, so term grids have no synonym filter.
      if (state.isConcept()) {
        AssociationType[] syns =  DTSAppManager.getDtsQuery().
          getAssociationQuery().getSynonymTypes(nsid);
        Sorter.sort(syns);
        for (AssociationType atype : syns) {
          synonymList.add(new ColumnObject(atype.getName(),DTSAttributeType.SYNONYMS,atype));
        }
      }
      
      // Include property types
      propertyList = new ArrayList<>();
      DTSPropertyType[] props;
      if (state.isConcept()) {
        props = DTSAppManager.getDtsQuery().getDTSConceptQuery().getConceptPropertyTypes(nsid);
      } else {
        props = DTSAppManager.getDtsQuery().getTermQuery().getTermPropertyTypes(nsid);
      }
      Sorter.sort(props);
      for (DTSPropertyType ptype : props) {
        propertyList.add(new ColumnObject(ptype.getName(),
            state.isConcept() ? DTSAttributeType.CONCEPT_PROPERTIES : DTSAttributeType.TERM_PROPERTIES,
            ptype));
      }
      
      // Include defining roles for Ontylog namespaces.
      roleList = new ArrayList<>();
      if (isOntylog) {
        DTSRoleType[] rtypes = DTSAppManager.getDtsQuery().getOntylogConceptQuery().getRoleTypes(nsid);
        Sorter.sort(rtypes);
        for (DTSRoleType rtype : rtypes) {
          roleList.add(new ColumnObject(rtype.getName(),DTSAttributeType.DEFINING_ROLES,rtype));
        }
        // If there is a linked namespace, also get its roles.
        if (state.getLinkedNamespaceId() > 0) {
          rtypes = DTSAppManager.getDtsQuery().getOntylogConceptQuery().
            getRoleTypes(state.getLinkedNamespaceId());
          Sorter.sort(rtypes);
          for (DTSRoleType rtype : rtypes) {
            roleList.add(new ColumnObject(rtype.getName(),DTSAttributeType.DEFINING_ROLES,rtype));
          }
        }
      }
      
      // Include any association types
      associationList = new ArrayList<>();
      AssociationType[] assns;
      if (state.isConcept()) {
        assns = DTSAppManager.getDtsQuery().getAssociationQuery().getConceptAssociationTypes(nsid);
      } else {
        assns = DTSAppManager.getDtsQuery().getAssociationQuery().getTermAssociationTypes(nsid);
      }
      Sorter.sort(assns);
      for (AssociationType atype : assns) {
        associationList.add(new ColumnObject(atype.getName(),
            state.isConcept() ? DTSAttributeType.CONCEPT_ASSOCIATIONS : DTSAttributeType.TERM_ASSOCIATIONS,
            atype));
      }
    } catch (Exception e) {
      // A failure stops gathering at that point and is reported through handleException.
      BeanContext.handleException(ATTRIBUTE_ERROR,e);
      if (synonymList == null) synonymList = new ArrayList<>();
      if (propertyList == null) propertyList = new ArrayList<>();
      if (roleList == null) roleList = new ArrayList<>();
      if (associationList == null) associationList = new ArrayList<>();
    }    
  }


  /**
   *  Builds the filter list, based on what kinds of attributes
   *  exist in the current namespace.
   */
  private void buildFilterList() {
    List<Attribute> list = new ArrayList<>();
    // "All Types" always comes first. A DefaultComboBoxModel built from an array selects its first
    // element, so "All Types" starts selected. Categories with no entries are left out.
    list.add(Attribute.ALL);
    if (synonymList.size() > 0) {
      list.add(Attribute.SYNONYMS);
    }
    if (propertyList.size() > 0) {
      list.add(Attribute.PROPERTIES);
    }
    if (roleList.size() > 0) {
      list.add(Attribute.ROLES);
    }
    if (associationList.size() > 0) {
      list.add(Attribute.ASSOCIATIONS);
    }
    filterCombo.setModel(new DefaultComboBoxModel<>(list.toArray(new Attribute[0])));
  }


}
