package com.eltelor.beans.apelxmltree;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.apeltable.ApelTable;
import com.eltelor.beans.apeltable.ApelTableRowObject;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.common.log4j.Categories;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * The class edits the name, value and attributes of an XML element
 */

public class XMLEditPanel
    extends ApelPanel {

  /**
   * Accepts directories so a file chooser can navigate into them. The extension test ignores case,
   * so "Types.DTD" matches.
   */
  class DTDFileFilter
      extends FileFilter {

    public boolean accept(File f) {
      return f.getName().toLowerCase().endsWith(".dtd") || f.isDirectory();
    }

    public String getDescription() {
      return "dtd File";
    }

  }

  private JLabel ivjnameLabel = null;
  private JLabel ivjvalueLabel = null;
  private JTextField ivjvalueTextBox = null;
  private JButton ivjaddBtn = null;
  private JLabel ivjattrLabel = null;
  private ApelTable ivjattrTable = null;
  private JButton ivjremoveBtn = null;
  private JButton ivjsaveButton = null;
  private Element fElement = null;
  IvjEventHandler ivjEventHandler = new IvjEventHandler();
  private JButton ivjeditButton = null;
  protected transient EditPanelListener aEditPanelListener;
  /**
   * Holds names and values alternately, always added as a pair.
   */
  private ArrayList faddedAttributes = new ArrayList();
  private ApelTreeNode fCurrentNode;
  /**
   * Holds Attr nodes; only their names are used when committing.
   */
  private ArrayList fdeletedAttributes = new ArrayList();

  class IvjEventHandler
      implements java.awt.event.ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent e) {
      // Sources are compared by identity. The getters return the cached instances, the same ones
      // registered in initConnections.
      if (e.getSource() == XMLEditPanel.this.getsaveButton())
        connEtoC1(e);
      if (e.getSource() == XMLEditPanel.this.getaddBtn())
        connEtoC2(e);
      if (e.getSource() == XMLEditPanel.this.getremoveBtn())
        connEtoC3(e);
      if (e.getSource() == XMLEditPanel.this.geteditButton())
        connEtoC4(e);
    };
  };

  private JTextField ivjElementNameText = null;

  /**
   * XMLEditPanel Constructor.
   */

  public XMLEditPanel() {
    super();
    initialize();
  }

  /**
   * Unlike the no-argument constructor, this does not call initialize(), so no components are
   * added or wired.
   */
  public XMLEditPanel(LayoutManager layout) {
    super(layout);
  }

  /**
   * Does not call initialize(); the panel starts without components or listeners.
   */
  public XMLEditPanel(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
  }

  /**
   * Does not call initialize(); the panel starts without components or listeners.
   */
  public XMLEditPanel(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
  }

  /**
   * Replaces the selected row with a row for the edited name and value, and queues the old
   * attribute for removal and the new pair for addition. The element's attributes end up as
   * before, and they only change when commitAttribs runs on save.
   */
  protected void addAttributes(AddAttributePanel aap, Attr selattr) {

    String name = aap.getAttributeName();
    String value = aap.getAttributeValue();
    removeAddedAttribute(selattr);
    //Save the added attributes so that later
    //when the user hits the save button
    //we know what attributes to add to the node in the tree
    faddedAttributes.add(name);
    faddedAttributes.add(value);
    //We remove the selected attribute from the element so that
    //when they change the name its correctly added to the element
    Attr prevSel = fElement.getAttributeNode(selattr.getName());
    fElement.removeAttribute(selattr.getName());

    //We add the edited attribute to the deleted attributes so that
    //when the user hits the save button we know what attributes to remove from the node in the tree
    fdeletedAttributes.add(selattr);
    //Now delete the selected row
    getattrTable().deleteSelectedRows();
    Attr prevNamed = fElement.getAttributeNode(name);
    if (prevNamed != null) {
      fElement.removeAttributeNode(prevNamed);
    }

    //Step 1: add the new attribute to the element so that we have a reference to the attribute
    fElement.setAttribute(name, value);
    //Step 2: get all the attributes on the element
    NamedNodeMap nnm = fElement.getAttributes();
    // The lookup by name finds the Attr just set. Because the old attribute was removed above,
    // this is a new node even when the name is unchanged. Both come off the element again below,
    // and any attribute the element held under either name is put back as it was.
    Attr attr = null;
    if (nnm != null) {
      //now loop over the elements to see which one matches the one we just added
      for (int i = 0; i < nnm.getLength(); i++) {
        Attr tmp = (Attr) nnm.item(i);

        if (tmp.getName().equals(name)) {
          attr = tmp;
          break;
        }
      }
    }
    //create a new row so that we can add to the table
    ApelTableRowObject newrow = new ApelTableRowObject();
    //give the new row the value
    newrow.setRowData(new String[] {
                      name, value}
        );
    //associate the newly created attribute on the element so that we can edit it later on
    newrow.setUserObject(attr);
    //Add the row to the table
    getattrTable().addRow(newrow);

    //Now we remove the newly created attribute from the element
    fElement.removeAttribute(name);
    if (prevNamed != null) {
      fElement.setAttributeNode(prevNamed);
    }
    //Now we set the previous edited attribute back on the element
    if (prevSel != null) {
      fElement.setAttributeNode(prevSel);
    }

  }

  public void addBtn_ActionPerformed(ActionEvent actionEvent) {
    //Display the edit attribute panel as a dialog so that the user can enter in
    //an attribute name and value
    Object[] dtdelements = dtdElements();
    AddAttributePanel aap = new AddAttributePanel(dtdelements);
    int answer = JOptionPane.showConfirmDialog(this, aap, "Add Attribute",
                                               JOptionPane.OK_CANCEL_OPTION,
                                               JOptionPane.DEFAULT_OPTION);
    //If the user hits ok
    if (answer == JOptionPane.OK_OPTION) {
      //And they have entered in a valid name then we add the attribute
      if (aap.checkValidEntries()) {
        //Get the name so we can associate it to the element
        String name = aap.getAttributeName();
        //Get the value so we can associate it to the element
        String value = aap.getAttributeValue();
        //Save the added attributes so that later
        //when the user hits the save button
        //we know what attributes to add to the node in the tree
        faddedAttributes.add(name);
        faddedAttributes.add(value);
        Attr prevNamed = fElement.getAttributeNode(name);
        if (prevNamed != null) {
          fElement.removeAttributeNode(prevNamed);
        }
        //Step 1: add the new attribute to the element so that we have a reference to the attribute
        fElement.setAttribute(name, value);
        //Step 2: get all the attributes on the element
        NamedNodeMap nnm = fElement.getAttributes();
        // The attribute sits on the element only long enough to get its Attr node for the row's
        // user object. It is removed again below, and the queued pair applies it on save.
        Attr attr = null;
        if (nnm != null) {
          //now loop over the elements to see which one matches the one we just added
          for (int i = 0; i < nnm.getLength(); i++) {
            Attr tmp = (Attr) nnm.item(i);

            if (tmp.getName().equals(name)) {
              attr = tmp;
              break;
            }
          }
        }
        //create a new row so that we can add to the table
        ApelTableRowObject newrow = new ApelTableRowObject();
        //give the new row the value
        newrow.setRowData(new String[] {
                          name, value}
            );
        //associate the newly created attribute on the element so that we can edit it later on
        newrow.setUserObject(attr);
        //Add the row to the table
        getattrTable().addRow(newrow);
        //Now we remove the newly created attribute from the element
        fElement.removeAttribute(name);
        if (prevNamed != null) {
          fElement.setAttributeNode(prevNamed);
        }
        //The user added an attribute so enable the remove button
        getremoveBtn().setEnabled(true);
        //The user added an attribute so enable the edit button
        geteditButton().setEnabled(true);
        //because the element has been modified we need to enable the save button
        getsaveButton().setEnabled(true);

      }
    }
  }

  /**
   * The multicaster keeps all listeners as one chain in aEditPanelListener, which is null when
   * none are registered.
   */
  public void addEditPanelListener(EditPanelListener newListener) {
    aEditPanelListener = EditPanelEventMulticaster.add(aEditPanelListener,
        newListener);
  }

  /**
   * Clear the panel
   */

  protected void clearData() {
    // setText fires the document listeners, which enable save; editElement disables save again at
    // its end.
    getElementNameText().setText(null);
    getvalueTextBox().setText("");
    // A manager built without an element gives an empty attribute table.
    getattrTable().setApelTableMgr(new AttributeTableMgr());
    getaddBtn().setEnabled(false);
    getremoveBtn().setEnabled(false);
    geteditButton().setEnabled(false);
  }

  protected void commitAttribs() {
    // Removals run before additions, so an attribute edited under its old name is first removed
    // and then set again with its new value. In the reverse order the removal would delete the new
    // value.
    for (int i = 0; i < fdeletedAttributes.size(); i++) {
      fElement.removeAttribute( ( (Attr) fdeletedAttributes.get(i)).getName());
    }
    // Entries are flat name/value pairs, so the index steps by two. Adding id=7 then lang=en gives
    // [id, 7, lang, en], read as entries 0 and 1, then 2 and 3. Both writers always add exactly
    // two entries.
    for (int i = 0; i < faddedAttributes.size(); i = i + 2) {
      String name = (String) faddedAttributes.get(i);
      String value = (String) faddedAttributes.get(i + 1);
      fElement.setAttribute(name, value);
    }
  }

  private void removeAddedAttribute(Attr attr) {
    for (int i = faddedAttributes.size() - 2; i >= 0; i = i - 2) {
      if (attr.getName().equals(faddedAttributes.get(i))
          && attr.getValue().equals(faddedAttributes.get(i + 1))) {
        faddedAttributes.remove(i + 1);
        faddedAttributes.remove(i);
        return;
      }
    }
  }

  /**
   * Each connEtoC wrapper catches every Throwable and logs it (the save wrapper also tells the
   * user), so a failing handler never propagates to the Swing event thread and its action may
   * stop partway.
   */
  private void connEtoC1(ActionEvent arg1) {
    try {
      saveButton_ActionPerformed(arg1);
    }
    catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
      ApelApp.showErrorMsg("The element could not be saved.", this);
    }
  }

  private void connEtoC2(ActionEvent arg1) {
    try {
      addBtn_ActionPerformed(arg1);
    }
    catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  private void connEtoC3(ActionEvent arg1) {
    try {
      removeBtn_ActionPerformed(arg1);
    }
    catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  private void connEtoC4(ActionEvent arg1) {
    try {
      editButton_ActionPerformed(arg1);
    }
    catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  /**
   * Returns null here. editButton calls this method so that a subclass can override it and supply
   * the values passed to AddAttributePanel.
   */
  protected Object[] dtdElements() {
    Object[] dtdelements = null;
    return null;
  }

  /**
   * Method which handles the edit button being clicked
   */

  public void editButton_ActionPerformed(ActionEvent actionEvent) {
    //get the selected tablerowobject
    ApelTableRowObject row[] = getattrTable().getSelectedRowObjects();
    if (row == null) {
      ApelApp.showErrorMsg("Please select some row to edit.", this);
      return;
    }
    // Only a null result counts as no selection. The table allows single selection, so the first
    // row is the selected one.
    Attr selattr = (Attr) row[0].getUserObject();
    //show the edit attribute attribute panel
    //Call the dtdElements method so that subclasses can override
    AddAttributePanel aap = new AddAttributePanel(dtdElements());
    //we set the attribute to be displayed on the add attribute panel
    aap.setAttribute(selattr);
    //we display the add attribute panel but its being used as a edit attribute panel at this point
    int answer = JOptionPane.showConfirmDialog(this, aap, "Edit Attribute",
                                               JOptionPane.OK_CANCEL_OPTION,
                                               JOptionPane.DEFAULT_OPTION);
    //the user hit ok
    if (answer == JOptionPane.OK_OPTION) {
      //the user entered in valid name and value
      if (aap.checkValidEntries()) {
        // Nothing reaches the element here; on cancel or invalid entries the table and the queues
        // stay unchanged.
        addAttributes(aap, selattr);
        //The user added an attribute so enable the remove button
        getremoveBtn().setEnabled(true);
        //The user added an attribute so enable the edit button
        geteditButton().setEnabled(true);
        //because the element has been modified we need to enable the save button
        getsaveButton().setEnabled(true);

      }
    }
  }

  /**
   * Edit the node
   * @param node The tree node to edit
   */

  public void editElement(ApelTreeNode node) {
    setCurrentNode(node);
    // The node's user object must be an Element, or the cast throws. The node is recorded first so
    // that save can replace its element.
    editElement( (Element) node.getUserObject());
  }

  /**
   * Edit the element
   * @param elem The element to edit
   */
  private void editElement(Element elem) {
    //clear the panel of any data
    clearData();
    //set the current element to the element that is to be edited
    fElement = elem;
    //set the element name
    getElementNameText().setText(fElement.getNodeName());
    //Check if the element has children
    if (!ElementChildFilter.hasChildren(fElement)) {
      //if the element has a value then set the value
      if (fElement.getFirstChild() instanceof Text) {
        // Only a Text first child is shown. clearData has already emptied the box, so an element
        // with child elements shows blank, and saving it adds no text node.
        getvalueTextBox().setText(fElement.getFirstChild().getNodeValue());
      }
      //The value label is disabled if the element has children
      getvalueLabel().setEnabled(true);
      //The value text box is disabled if the element has children.
      getvalueTextBox().setEnabled(true);
    }
    else {
      //The value label is disabled if the element has children
      getvalueLabel().setEnabled(false);
      //The value text box is disabled if the element has children.
      getvalueTextBox().setEnabled(false);
    }
    // For an Element the DOM attribute map is non-null even with no attributes, so edit and remove
    // are enabled whenever an element is loaded.
    if (fElement.getAttributes() != null) {
      //Enable buttons if the element has attributes
      getattrTable().setApelTableMgr(new AttributeTableMgr(fElement));
      //The user has a selection so enable the remove button
      getremoveBtn().setEnabled(true);
      //The user has a selection so enable the edit button
      geteditButton().setEnabled(true);
    }
    //clear the set of attributes to delete
    fdeletedAttributes.clear();
    //clear the set of attributes that will be added
    faddedAttributes.clear();

    //Since editing the node has just been loaded enable the
    //add button
    getaddBtn().setEnabled(true);
    //However it does not make sense that a save can occur at this point
    //because there is nothing to save
    getsaveButton().setEnabled(false);

  }

  /**
   * Does nothing when no listener is registered.
   */
  protected void fireHandleDTDTextEvent(EditPanelEvent event) {
    if (aEditPanelListener == null)
      return;
    aEditPanelListener.handleDTDTextEvent(event);
  }

  protected void fireHandleEditPanelEvent(EditPanelEvent event) {
    if (aEditPanelListener == null)
      return;
    aEditPanelListener.handleEditPanelEvent(event);
  }

  protected void fireHandleErrorEvent(EditPanelEvent event) {
    if (aEditPanelListener == null)
      return;
    aEditPanelListener.handleErrorEvent(event);
  }

  /**
   * Each call returns a new listener, and each text field gets one, so any typing in them enables
   * save. changedUpdate is ignored because plain-text documents fire it only for attribute
   * changes.
   */
  protected DocumentListener saveButtonEnabler() {
    return new DocumentListener() {
      public void insertUpdate(DocumentEvent event) {
        getsaveButton().setEnabled(true);
      }

      public void removeUpdate(DocumentEvent event) {
        getsaveButton().setEnabled(true);
      }

      public void changedUpdate(DocumentEvent event) {
      }

    };
  }

  /**
   * Return the addBtn property value.
   * @return JButton
   */
  private JButton getaddBtn() {
    // The getters create each component on first call and cache it. If creation throws, the error
    // is only logged, and the field can stay null.
    if (ivjaddBtn == null) {
      try {
        ivjaddBtn = new JButton();
        ivjaddBtn.setName("addBtn");
        ivjaddBtn.setText("Add");
        ivjaddBtn.setEnabled(false);
        ivjaddBtn.setNextFocusableComponent(getsaveButton());
      }
      catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjaddBtn;
  }

  /**
   * Return the attrLabel property value.
   * @return JLabel
   */
  private JLabel getattrLabel() {
    if (ivjattrLabel == null) {
      try {
        ivjattrLabel = new JLabel();
        ivjattrLabel.setName("attrLabel");
        ivjattrLabel.setText("Attributes");
      }
      catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjattrLabel;
  }

  /**
   * Return the attrTable property value.
   * @return ApelTable
   */
  private ApelTable getattrTable() {
    if (ivjattrTable == null) {
      try {
        ivjattrTable = new ApelTable();
        ivjattrTable.setName("attrTable");
        ivjattrTable.setTitle("XML Edit Panel");
        ivjattrTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Single selection is what lets editButton act on the first selected row only.
        ivjattrTable.getJTableObject().setSelectionMode(ListSelectionModel.
            SINGLE_SELECTION);

      }
      catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjattrTable;
  }

  private static void getBuilderData() {
  }

  /*
   * Returns the tree node being edited.
   */
  public ApelTreeNode getCurrentNode() {
    return fCurrentNode;
  }

  /**
   * Return the editButton property value.
   * @return JButton
   */
  private JButton geteditButton() {
    if (ivjeditButton == null) {
      try {
        ivjeditButton = new JButton();
        ivjeditButton.setName("editButton");
        ivjeditButton.setText("Edit");
        ivjeditButton.setEnabled(false);
      }
      catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjeditButton;
  }

  /**
   * Return the ElementNameText property value.
   * @return JTextField
   */
  private JTextField getElementNameText() {
    if (ivjElementNameText == null) {
      try {
        ivjElementNameText = new JTextField();
        ivjElementNameText.setName("ElementNameText");
        ivjElementNameText.getDocument().addDocumentListener(saveButtonEnabler());
      }
      catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjElementNameText;
  }

  /**
   * Return the nameLabel property value.
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getnameLabel() {
    if (ivjnameLabel == null) {
      try {
        ivjnameLabel = new javax.swing.JLabel();
        ivjnameLabel.setName("nameLabel");
        ivjnameLabel.setText("Name");
      }
      catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjnameLabel;
  }

  /**
   * Return the removeBtn property value.
   * @return JButton
   */
  private JButton getremoveBtn() {
    if (ivjremoveBtn == null) {
      try {
        ivjremoveBtn = new JButton();
        ivjremoveBtn.setName("removeBtn");
        ivjremoveBtn.setText("Remove");
        ivjremoveBtn.setEnabled(false);
      }
      catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjremoveBtn;
  }

  /**
   * Return the saveButton property value.
   * @return JButton
   */
  private JButton getsaveButton() {
    if (ivjsaveButton == null) {
      try {
        ivjsaveButton = new JButton();
        ivjsaveButton.setName("saveButton");
        ivjsaveButton.setText("Save");
        ivjsaveButton.setEnabled(false);
      }
      catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjsaveButton;
  }

  /**
   * Return the valueLabel property value.
   * @return JLabel
   */
  private JLabel getvalueLabel() {
    if (ivjvalueLabel == null) {
      try {
        ivjvalueLabel = new JLabel();
        ivjvalueLabel.setName("valueLabel");
        ivjvalueLabel.setText("Value");
      }
      catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjvalueLabel;
  }

  /**
   * Return the valueTextBox property value.
   * @return JTextField
   */
  private JTextField getvalueTextBox() {
    if (ivjvalueTextBox == null) {
      try {
        ivjvalueTextBox = new JTextField();
        ivjvalueTextBox.setName("valueTextBox");
        ivjvalueTextBox.setNextFocusableComponent(ivjaddBtn);
        ivjvalueTextBox.setNextFocusableComponent(getaddBtn());
        ivjvalueTextBox.getDocument().addDocumentListener(saveButtonEnabler());
      }
      catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjvalueTextBox;
  }

  /**
   * Called whenever the part throws an exception.
   * @param exception java.lang.Throwable
   */
  private void handleException(java.lang.Throwable exception) {

    // Errors are only logged; nothing is shown to the user.
    Categories.uiView().error("Caught Exception", exception);
  }

  /**
   * Initializes connections
   */
  private void initConnections() throws java.lang.Exception {
    getsaveButton().addActionListener(ivjEventHandler);
    getaddBtn().addActionListener(ivjEventHandler);
    getremoveBtn().addActionListener(ivjEventHandler);
    geteditButton().addActionListener(ivjEventHandler);
  }

  /**
   * Initialize the class.
   */
  private void initialize() {

    try {
      setName("XMLEditPanel");
      // Column 0 holds the labels, column 1 the fields and table, and column 2 the buttons. The
      // table spans rows 2 to 6 (gridheight 5), with add at row 2, remove at row 4, edit at row 5
      // and save at row 7.
      setLayout(new java.awt.GridBagLayout());
      setBackground(new java.awt.Color(195, 195, 195));
      setSize(400, 200);
      java.awt.GridBagConstraints constraintsvalueTextBox = new java.awt.GridBagConstraints();
      constraintsvalueTextBox.gridx = 1;
      constraintsvalueTextBox.gridy = 1;
      constraintsvalueTextBox.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsvalueTextBox.weightx = 1.0D;
      constraintsvalueTextBox.insets = new java.awt.Insets(4, 4, 4, 4);
      add(getvalueTextBox(), constraintsvalueTextBox);
      java.awt.GridBagConstraints constraintsnameLabel = new java.awt.GridBagConstraints();
      constraintsnameLabel.gridx = 0;
      constraintsnameLabel.gridy = 0;
      constraintsnameLabel.anchor = java.awt.GridBagConstraints.EAST;
      constraintsnameLabel.insets = new java.awt.Insets(4, 4, 4, 4);
      add(getnameLabel(), constraintsnameLabel);
      java.awt.GridBagConstraints constraintsvalueLabel = new java.awt.GridBagConstraints();
      constraintsvalueLabel.gridx = 0;
      constraintsvalueLabel.gridy = 1;
      constraintsvalueLabel.anchor = java.awt.GridBagConstraints.EAST;
      constraintsvalueLabel.insets = new java.awt.Insets(4, 4, 4, 4);
      add(getvalueLabel(), constraintsvalueLabel);
      java.awt.GridBagConstraints constraintsattrTable = new java.awt.GridBagConstraints();
      constraintsattrTable.gridx = 1;
      constraintsattrTable.gridy = 2;
      constraintsattrTable.gridheight = 5;
      constraintsattrTable.fill = java.awt.GridBagConstraints.BOTH;
      constraintsattrTable.weightx = 1.0D;
      constraintsattrTable.weighty = 1.0D;
      constraintsattrTable.insets = new java.awt.Insets(4, 4, 4, 4);
      add(getattrTable(), constraintsattrTable);
      java.awt.GridBagConstraints constraintsattrLabel = new java.awt.GridBagConstraints();
      constraintsattrLabel.gridx = 0;
      constraintsattrLabel.gridy = 2;
      constraintsattrLabel.anchor = java.awt.GridBagConstraints.NORTHEAST;
      constraintsattrLabel.insets = new java.awt.Insets(4, 4, 4, 4);
      add(getattrLabel(), constraintsattrLabel);
      java.awt.GridBagConstraints constraintsaddBtn = new java.awt.GridBagConstraints();
      constraintsaddBtn.gridx = 2;
      constraintsaddBtn.gridy = 2;
      constraintsaddBtn.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsaddBtn.insets = new java.awt.Insets(4, 4, 4, 4);
      add(getaddBtn(), constraintsaddBtn);
      java.awt.GridBagConstraints constraintsremoveBtn = new java.awt.GridBagConstraints();
      constraintsremoveBtn.gridx = 2;
      constraintsremoveBtn.gridy = 4;
      constraintsremoveBtn.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsremoveBtn.insets = new java.awt.Insets(4, 4, 4, 4);
      add(getremoveBtn(), constraintsremoveBtn);
      java.awt.GridBagConstraints constraintssaveButton = new java.awt.GridBagConstraints();
      constraintssaveButton.gridx = 2;
      constraintssaveButton.gridy = 7;
      constraintssaveButton.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintssaveButton.anchor = java.awt.GridBagConstraints.SOUTH;
      constraintssaveButton.insets = new java.awt.Insets(4, 4, 4, 4);
      add(getsaveButton(), constraintssaveButton);
      java.awt.GridBagConstraints constraintseditButton = new java.awt.GridBagConstraints();
      constraintseditButton.gridx = 2;
      constraintseditButton.gridy = 5;
      constraintseditButton.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintseditButton.insets = new java.awt.Insets(4, 4, 4, 4);
      add(geteditButton(), constraintseditButton);
      java.awt.GridBagConstraints constraintsElementNameText = new java.awt.GridBagConstraints();
      constraintsElementNameText.gridx = 1;
      constraintsElementNameText.gridy = 0;
      constraintsElementNameText.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsElementNameText.weightx = 1.0D;
      constraintsElementNameText.insets = new java.awt.Insets(4, 4, 4, 4);
      add(getElementNameText(), constraintsElementNameText);
      // Listeners are attached last, after every button exists.
      initConnections();
    }
    catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  /**
   * Removal is only queued by Attr, and the element keeps the attribute until save. Edit and
   * remove are disabled once the table has no rows left.
   */
  public void removeBtn_ActionPerformed(ActionEvent actionEvent) {
    //get all the selected rows
    ApelTableRowObject selObs[] = getattrTable().getSelectedRowObjects();
    if (selObs == null) {
      ApelApp.showErrorMsg("Please select some rows to delete.", this);
      return;
    }
    //run through all of the rows that are to be deleted
    for (int i = 0; i < selObs.length; i++) {
      //got the edit attribute associated with the row
      Attr attr = (Attr) selObs[i].getUserObject();
      //add the attribute to the list of attributes to be deleted from the element in the tree
      fdeletedAttributes.add(attr);
      removeAddedAttribute(attr);
    }
    //Delete the selected rows
    getattrTable().deleteSelectedRows();

    //There are no more elements to be displayed in the table
    if (getattrTable().getJTableObject().getRowCount() < 1) {
      //The user does not have a selection so disable the edit button
      geteditButton().setEnabled(false);
      //The user does not have a selection so disable the remove button
      getremoveBtn().setEnabled(false);
    }
    //because data has been removed we need to enable the save button
    getsaveButton().setEnabled(true);
  }

  public void removeEditPanelListener(EditPanelListener newListener) {
    aEditPanelListener = EditPanelEventMulticaster.remove(aEditPanelListener,
        newListener);
  }

  /**
   * Builds a replacement element, since a DOM element cannot be renamed in place. It carries over
   * the value, child nodes and attributes, then puts it into both the tree node and the
   * document.
   */
  public void saveButton_ActionPerformed(ActionEvent actionEvent) {

    // The queued changes go to fElement, the element editElement loaded from the current node.
    // They reach the new element through the attribute copy below, so this call must come before it.
    //get the old element that is to be edited
    Element e = (Element) fCurrentNode.getUserObject();
    // If the text is not a valid element name, createElement throws a DOMException and connEtoC1
    // reports it. The queued attribute changes are not yet committed and stay queued.
    String newname = getElementNameText().getText();
    //create a new element which will house the changes
    Element newe = e.getOwnerDocument().createElement(newname);
    commitAttribs();
    //Set the value if one was given
    if (getvalueTextBox().getText().trim().length() != 0) {
      // Blank or whitespace-only text adds no text node, and non-blank text is stored untrimmed.
      // It is appended before the child elements, so it is the first child, the one editElement
      // reads back.
      newe.appendChild(e.getOwnerDocument().createTextNode(getvalueTextBox().
          getText()));
    }
    //Check if the old element has child elements
    if (ElementChildFilter.hasChildren(e)) {
      //if it does then we add all its child nodes (elements, text and comments) to the new element
      while (e.getFirstChild() != null) {
        // appendChild moves each child out of the old element rather than copying it.
        newe.appendChild(e.getFirstChild());
      }
    }
    //get all the attributes associated with the old element
    NamedNodeMap attrs = e.getAttributes();
    if (attrs != null) {
      for (int i = 0; i < attrs.getLength(); i++) {
        Attr attr = (Attr) attrs.item(i);
        //We plug back in the old attributes in the new element
        newe.setAttribute(attr.getName(), attr.getValue());
      }
    }
    //Set the new element on the node
    fCurrentNode.setUserObject(newe);
    //We set the label back on the node because when we changed the name of the node
    //the node label did not update
    fCurrentNode.setLabel(fCurrentNode.getLabel());
    //We set the italics since the node no longer displays as italics
    fCurrentNode.setItalics(false);

    // A detached old element has no parent; then only the tree node holds the new element.
    Node p = e.getParentNode();
    if (p != null) {
      p.replaceChild(newe, e);
    }
    EditPanelEvent evt = new EditPanelEvent(getCurrentNode(), false);
    fireHandleEditPanelEvent(evt);
    // Reloading from the new element clears both queues and resets the buttons for the saved
    // state.
    editElement(getCurrentNode());
    getsaveButton().setEnabled(false);
  }

  /*
   * Sets the tree node being edited.
   * @param newCurrentNode the tree node.
   */
  public void setCurrentNode(ApelTreeNode newCurrentNode) {

    // Only records the node; editElement loads it into the panel.
    fCurrentNode = newCurrentNode;
  }

}
