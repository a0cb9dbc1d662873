package com.eltelor.beans.dts.grideditor.config;

import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.grideditor.beans.GridState;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Two-list chooser: "available" items on the left, the ordered "selected" items on the right. An
 * item is kept in only one of the lists at a time. Subclasses fill the selected list in
 * loadAttributes and the available list in buildAvailableList, through addToAvailable. Registered
 * ActionListeners get one event for each add, remove or reorder.
 */
public class AbstractConfigPanel extends JPanel {

  //-------------------------------------------------------------------------
  //   ?????????????????????? GUI resources ??????????????????????????
  //-------------------------------------------------------------------------

	private static ResourceBundle resourceBundle = ResourceBundle
	.getBundle("dtseditor");
  // Group labels
  private static String AVAILABLE_LABEL = resourceBundle.getString("GridEditor.AvailableLabel");
  private static String EDITOR_LABEL = resourceBundle.getString("GridEditor.EditorLabel");

  // Button labels
  private static String TO_SELECTED = resourceBundle.getString("GridEditor.ToEditor");
  private static String FROM_SELECTED = resourceBundle.getString("GridEditor.FromEditor");
  private static String UP = resourceBundle.getString("GridEditor.Button.Up");
  private static String DOWN = resourceBundle.getString("GridEditor.Button.Down");

  // Code for associations, properties, etc.
  private static String PROPERTY_CODE = resourceBundle.getString("GridEditor.PropertyCode");
  private static String ASSOCIATION_CODE = resourceBundle.getString("GridEditor.AssociationCode");
  private static String SYNONYM_CODE = resourceBundle.getString("GridEditor.SynonymCode");
  private static String ROLE_CODE = resourceBundle.getString("GridEditor.RoleCode");

  // Error messages:
  private static String ERROR_TITLE = resourceBundle.getString("GridEditor.Title.ConfigError");
  private static String PERMANENT_ERROR = resourceBundle.getString("GridEditor.Error.PermanentMove");

  // Prototype display string for lists
  private static ColumnObject PROTOTYPE = new ColumnObject("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX",null,null,false,false);


  //-------------------------------------------------------------------------
  //   ?????????????????????? Instance variables ??????????????????????????
  //-------------------------------------------------------------------------

  // GUI components
  protected JList<ColumnObject> availableList;
  protected JList<ColumnObject> selectedList;
  protected JButton toSelectedBtn;
  protected JButton fromSelectedBtn;
  protected JButton upButton;
  protected JButton downButton;

  // Associated config window
  protected GridEditorConfig config;
  // Associated state object
  protected GridState state;

  //-------------------------------------------------------------------------
  //   ?????????????????????? Constructor ??????????????????????????
  //-------------------------------------------------------------------------

  /**
   *  Create the panel, connected to the specified configuration window.
   */
  AbstractConfigPanel(GridEditorConfig config) {
    super(new GridBagLayout());
    this.config = config;
    this.state = config.getState();
    // doConfigure calls the overridable getFilterComponent while this constructor is still
    // running. An override therefore runs before the subclass's field initializers and constructor
    // body, so any field it assigns must have no initializer or it would be reset afterwards.
    doConfigure();
    setPreferredSize(new Dimension(500,250));
  }


  //-------------------------------------------------------------------------
  //   ?????????????????????? Public API ??????????????????????????
  //-------------------------------------------------------------------------

  /**
   *  To be overridden by concrete subclass; does nothing by default.
   *  Reads the configuration from the specified config window,
   *  and initializes the UI accordingly.
   */
  void loadAttributes(GridEditorConfig config) {}


  /**
   * Called once, from the constructor. Returning null leaves the row under the available list
   * empty.
   */
  protected JComponent getFilterComponent(){return null;}


  /**
   *  Interface method - to be overridden by concrete subclass.
   *  Initialize the list of available attributes to choose from, based
   *  on any additional settings from the UI (such as optional filtering).
   *  This method will be called any time the "available" list needs to be
   *  rebuilt - e.g. when attributes are removed from the selected list.
   */
  protected void buildAvailableList() {}


  /**
   *  Returns the attributes currently included in the selected list,
   *  in the order they appear in that list.
   */
  List<ColumnObject> unloadAttributes() {
    // Builds a new list on every call, in display order, so the caller may keep or change it
    // without affecting the panel.
    ArrayList<ColumnObject> list = new ArrayList<>();
    DefaultListModel<ColumnObject> model = (DefaultListModel<ColumnObject>)selectedList.getModel();
    for (int i=0; i<model.getSize(); i++) {
      list.add(model.get(i));
    }
    return list;
  }


  /**
   *  Helper method - to be called by concrete subclass from its buildAvailableList
   *  method.  Adds the specified set of attributes to the available list.
   *  If an attribute is in the set but is currently selected, then it will
   *  be skipped.
   */
  protected void addToAvailable(List<ColumnObject> objList) {
    DefaultListModel<ColumnObject> selectedModel = (DefaultListModel<ColumnObject>)selectedList.getModel();
    DefaultListModel<ColumnObject> availableModel = (DefaultListModel<ColumnObject>)availableList.getModel();
    for (ColumnObject obj : objList) {
      // contains() compares with equals, so an item already selected is never shown in both lists.
      if (!selectedModel.contains(obj)) {
        availableModel.addElement(obj);
      }
    }
  }


  //-------------------------------------------------------------------------
  //   ?????????????????????? Private methods ??????????????????????????
  //-------------------------------------------------------------------------

  /**
   *  Configure the panel.
   */
  private void doConfigure() {
    // Grid plan: column 0 holds the available list, column 1 the transfer buttons, and columns 2-3
    // the selected list, which spans two columns so Up and Down fit under it. Row 0 holds the
    // labels, rows 1-2 the lists, and row 3 the filter and the reorder buttons.
    add(new JLabel(AVAILABLE_LABEL),
         new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.LINE_START,
         GridBagConstraints.NONE,new Insets(10,10,5,5),0,0));
    availableList = createAttributeList();
    add(new JScrollPane(availableList),
         new GridBagConstraints(0,1,1,2,1.0,1.0,GridBagConstraints.LINE_START,
         GridBagConstraints.BOTH,new Insets(0,10,5,5),0,0));
    add(new JLabel(EDITOR_LABEL),
         new GridBagConstraints(2,0,2,1,1.0,0.0,GridBagConstraints.LINE_START,
         GridBagConstraints.NONE,new Insets(10,5,5,10),0,0));
    selectedList = createAttributeList();
    add(new JScrollPane(selectedList),
         new GridBagConstraints(2,1,2,2,1.0,1.0,GridBagConstraints.LINE_START,
         GridBagConstraints.BOTH,new Insets(0,5,5,10),0,0));
    toSelectedBtn = new JButton(TO_SELECTED);
    toSelectedBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        moveToSelected();
        updateButtons();
      }
    });
    // This button spans rows 0-1 anchored to the bottom, and the other spans rows 2-3 anchored to
    // the top, so the pair meets at the vertical middle.
    add(toSelectedBtn,
         new GridBagConstraints(1,0,1,2,0.0,1.0,GridBagConstraints.PAGE_END,
         GridBagConstraints.HORIZONTAL,new Insets(10,5,5,5),0,0));
    fromSelectedBtn = new JButton(FROM_SELECTED);
    fromSelectedBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        moveToAvailable();
        updateButtons();
      }
    });
    add(fromSelectedBtn,
         new GridBagConstraints(1,2,1,2,0.0,1.0,GridBagConstraints.PAGE_START,
         GridBagConstraints.HORIZONTAL,new Insets(0,5,5,5),0,0));
    
    // Add the filter combo box, if present.
    JComponent filterComp = getFilterComponent();
    if (filterComp != null) {
      add(filterComp,
          new GridBagConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.PAGE_START,
          GridBagConstraints.HORIZONTAL,new Insets(0,10,5,5),0,0));
    }

    upButton = new JButton(UP);
    upButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        moveSelectedItem(selectedList,-1);
        updateButtons();
      }
    });
    add(upButton,
         new GridBagConstraints(2,3,1,1,0.4,0.0,GridBagConstraints.CENTER,
         GridBagConstraints.HORIZONTAL,new Insets(0,5,5,10),0,0));
    downButton = new JButton(DOWN);
    downButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        moveSelectedItem(selectedList,1);
        updateButtons();
      }
    });
    add(downButton,
         new GridBagConstraints(3,3,1,1,0.4,0.0,GridBagConstraints.CENTER,
         GridBagConstraints.HORIZONTAL,new Insets(0,0,5,10),0,0));
  }


  private void updateButtons() {
    toSelectedBtn.setEnabled(availableList.getSelectedIndices().length > 0);
    fromSelectedBtn.setEnabled(selectedList.getSelectedIndices().length > 0);
    // Up needs exactly one selected item that is not first, and Down one that is not last.
    // moveSelectedItem uses getSelectedIndex, which reports only the lowest selected index, so
    // multi-selection must keep these disabled.
    upButton.setEnabled((selectedList.getSelectedIndices().length == 1) &&
        (selectedList.getSelectedIndex() > 0));
    downButton.setEnabled((selectedList.getSelectedIndices().length == 1) &&
        (selectedList.getSelectedIndex() != selectedList.getModel().getSize() - 1));
  }


  private JList<ColumnObject> createAttributeList() {
    JList<ColumnObject> list = new JList<>(new DefaultListModel<>());
    // The prototype fixes the cell size from a 43-character name, so the list does not measure
    // every element or resize as items come and go.
    list.setPrototypeCellValue(PROTOTYPE);
    list.setBorder(BorderFactory.createEtchedBorder());
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Both lists share this listener, so the buttons track selection changes in either list.
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent lse) {
        updateButtons();
      }
    });
    list.setCellRenderer(new AttributeListRenderer());
    
    return list;
  }

  private void moveToSelected() {
    // Move all the currently selected attributes from the available
    // list to the selected list.
    DefaultListModel<ColumnObject> selectedModel = (DefaultListModel<ColumnObject>)selectedList.getModel();
    DefaultListModel<ColumnObject> availableModel = (DefaultListModel<ColumnObject>)availableList.getModel();
    List<ColumnObject> list = availableList.getSelectedValuesList();
    for (ColumnObject obj : list) {
      // Items already selected are skipped. The event fires between the add and the remove, so a
      // listener sees the item in both models.
      if (!selectedModel.contains(obj)) {
        selectedModel.addElement(obj);
        fireActionEvent(0,"add to selected");
        availableModel.removeElement(obj);
      }
    }
  }

  
  private void moveToAvailable() {
    // Move all the currently selected attributes from the selected
    // list to the available list, ignoring permanent attributes
    // (which, if selected, will generate an error message).
    List<ColumnObject> list = selectedList.getSelectedValuesList();
    DefaultListModel<ColumnObject> editorModel = (DefaultListModel<ColumnObject>)selectedList.getModel();
    for (ColumnObject obj : list) {
      // Permanent items stay where they are, with one dialog for each permanent item in the
      // selection.
      if (obj.isPermanent()) {
        JOptionPane.showMessageDialog(this,
            MessageFormat.format(PERMANENT_ERROR, obj.getName()),
            ERROR_TITLE,JOptionPane.ERROR_MESSAGE);
      } else {
        editorModel.removeElement(obj);
        fireActionEvent(0,"remove from selected");
      }
    }
    // The available list is rebuilt rather than appended to, so the subclass's filter and ordering
    // apply to the returned items. Clearing the selection then resets the buttons through the
    // selection listener.
    buildAvailableList();
    selectedList.clearSelection();
  }


  private void moveSelectedItem(JList<ColumnObject> list, int delta) {
    // Swaps the item with its neighbour. For example, idx 2 with delta -1 swaps entries 1 and 2
    // and leaves entry 1 selected.
    int idx = list.getSelectedIndex();
    if (idx < 0) return;
    // A move past either end is ignored silently.
    if (idx + delta < 0) {
      return;
    } else if (idx + delta >= list.getModel().getSize()) {
      return;
    }
    ColumnObject obj = list.getSelectedValue();
    DefaultListModel<ColumnObject> model = (DefaultListModel<ColumnObject>)list.getModel();
    model.set(idx,model.get(idx+delta));
    model.set(idx+delta,obj);
    // The selection follows the moved item, so repeated clicks keep moving the same attribute.
    list.setSelectedIndex(idx+delta);
    fireActionEvent(0,"reorder selected");
  }


  /**
   *  Custom list renderer - we want the attribute type codes
   *  to be displayed in the list.
   */
  private class AttributeListRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(
            JList<?> list,Object value,int index,
            boolean isSelected,boolean cellHasFocus) {
      String name = null;
      // A null value renders with a null label. Otherwise a type code C is appended, as "Name
      // [C]".
      if (value != null) {
        ColumnObject obj = (ColumnObject)value;
        name = obj.getName();
        String code = getTypeCode(obj);
        if (code != null) {
          name += (" [" + code + "]");
        }
      }
      return super.getListCellRendererComponent(list,name,index,isSelected,cellHasFocus);
    }

  }


  /**
   *  Helper method - given a property attribute, returns a string to be displayed
   *  as part of the label in the property lists, with separate codes for
   *  properties, associations, synonyms and roles.
   */
  private String getTypeCode(ColumnObject obj) {
    // Switching on a null enum throws NullPointerException, so the null check must come first.
    // Types not listed get no suffix.
    if (obj.getAttributeType() == null) {
      return null;
    }
    switch (obj.getAttributeType()) {
      case CONCEPT_PROPERTIES:
      case TERM_PROPERTIES:		return PROPERTY_CODE;
      case CONCEPT_ASSOCIATIONS:
      case TERM_ASSOCIATIONS:	return ASSOCIATION_CODE;
      case SYNONYMS:						return SYNONYM_CODE;
      case ROLES:							  return ROLE_CODE;
      default:								    return null;
    }
  }

  private ArrayList<ActionListener> listeners = new ArrayList<>();

  public void addActionListener(ActionListener listener) {
    listeners.add(listener);
  }

  public void removeActionListener(ActionListener listener) {
    listeners.remove(listener);
  }

  /**
   * Each listener receives its own event with id 0. A listener that adds or removes listeners
   * during delivery makes this for-each throw ConcurrentModificationException.
   */
  protected void fireActionEvent(int id, String cmd) {
    for (ActionListener listener : listeners) {
      listener.actionPerformed(new ActionEvent(this, id, cmd));
    }
  }
  
}
