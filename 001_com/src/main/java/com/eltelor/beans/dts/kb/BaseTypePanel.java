package com.eltelor.beans.dts.kb;

import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.AuthorityManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.DTSObjectRef;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.types.TSubset;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Base panel for dealing with namespaces, authorities and subsets
 */
public abstract class BaseTypePanel extends ApelPanel {

   //== BUNDLE MESSAGES ==//
   protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
   protected static String NAMESPACE = resourceBundle.getString("Common.Namespace");
   protected static String AUTHORITY = resourceBundle.getString("Common.Authority");
   protected static String SUBSET = resourceBundle.getString("Common.Subset");

   protected static String ERROR_TITLE = resourceBundle.getString("Common.Title.Error");
   protected static String CONFIRM_TITLE = resourceBundle.getString("Common.Title.Confirm");

   protected static String NAMESPACE_LOAD_ERROR = resourceBundle.getString("Namespace.Error.Load");
   protected static String AUTHORITY_LOAD_ERROR = resourceBundle.getString("Authority.Error.Load");
   protected static String SUBSET_LOAD_ERROR = resourceBundle.getString("Subset.Error.Load");

   protected static String EDITOR_ERROR = resourceBundle.getString("Type.Error.Editor");

   protected static String MODIFIED_MESSAGE = resourceBundle.getString("Common.Message.ModifiedShort");
   protected static String DISCARD_NEW = resourceBundle.getString("Type.Message.DiscardNew");
   protected static String DISCARD_CHANGED = resourceBundle.getString("Type.Message.DiscardChanged");

   protected static String BLANK_ERROR = resourceBundle.getString("Type.Error.NoBlank");
   protected static String LENGTH_ERROR = resourceBundle.getString("Type.Error.Length");

   protected static String NONE = resourceBundle.getString("Profile.None");

   protected static final boolean USE_CODE_ID_FILLIN = true;

   /**
    * Shown as the first choice in every validator combo.
    */
   protected static Validator NO_VALIDATOR = new Validator(NONE, -1, -1);

   protected DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();

   private DTSObjectRef[] types = null;

   private boolean keepSelectedType = false;  // true while putting back a selection after a refused discard

   private JTable typeTable;      // the table showing types
   private ApelTableSorter2 tableSorter;  // the sorter for the type table
   protected BaseTypeEditor.ContentType contentType;   //namespace, authority, or subset

   /**
    * -2 until configure loads types. Negative ids make isEditableContent check whether any content
    * is writable.
    */
   protected int selectedId = -2;          // id of the selected namespace, authority, or subset
   protected DTSObjectRef selectedType = null;  // the currently selected type

   protected Pattern pattern;          // the pattern; may be null

   /** Edit modes */
   protected static final int MODE_NONE = 0;
   protected static final int MODE_NEW = 1;
   protected static final int MODE_MODIFY = 2;

   /** Current edit mode */
   protected int editMode = MODE_NONE;

   /** A flag indicating that the data has been modified */
   private boolean modified = false;
   protected boolean defModified = false;

   private static final int ENTER = 10;

   /**
    * Construct a type editor panel for the given type.
    *
    * @param type  a <code>BaseTypeEditor.ContentType</code>
    */
   BaseTypePanel(BaseTypeEditor.ContentType type) {
      super(new BorderLayout());
      contentType = type;
      pattern = null;
      try {
         JScrollPane scroll = new JScrollPane(getTypeTable());
         scroll.getViewport().setBackground(Color.WHITE);
         JPanel tablePanel = new JPanel(new BorderLayout());
         tablePanel.setBorder(BorderFactory.createEmptyBorder(6, 12, 12, 12));
         tablePanel.add(scroll, BorderLayout.CENTER);

         add(tablePanel, BorderLayout.CENTER);
         // getTypePanel is called while this superclass constructor is still running. An override
         // therefore runs before the subclass's own field initializers.
         add(getTypePanel(), BorderLayout.PAGE_END);

         // The listener list is still empty here, so this MODIFIED event reaches no one.
         setModified(false);
      } catch (Exception e) {
         // Any failure while building the panel is reported, and the panel may be left partly
         // built.
         BeanContext.handleException(EDITOR_ERROR, e);
      }
   }

   /**
    * Initialize this panel.
    *
    * @param id identifier to use for filtering the list of types that is displayed.
    */
   void configure(int id) {
    // State is reset before loading so the reload does not reselect the previous type. The fields
    // are cleared afterwards.
    selectedType = null;
    editMode = MODE_NONE;
    loadTypes(id);
    clearFields();
   }

   /**
    * Return the currently selected item.
    */
   DTSObjectRef getSelectedType() {
      return selectedType;
   }

   /**
    * Return the current modified state. Specifically, return whether or not any
    * panel fields have been modified since the last selection or change command
    * was given.
    */
   boolean isModified() {
      return modified;
   }


   /**
    * Return the current edit mode.
    *
    */
   int getEditMode() {
      return editMode;
   }

   /**
    * Set the filter pattern for this panel.
    *
    * @param newPattern may be <code>null</code> to filter on no pattern
    */
   void setPattern(Pattern newPattern) {
      pattern = newPattern;
   }

   //== Methods to be overridden ==//

   /**
    * Return the type panel to use.
    */
   protected JPanel getTypePanel() throws Exception {
      return null;
   }

   /**
    * Return the type to describe this editor
    */
   protected String getTypeString() {
      return "";
   }

   /**
    * Return the name of this type
    */
   protected String getTypeName() {
      return "";
   }

   /**
    * Return whether or not the data in the panel forms a representation with enough
    * accuracy to persist.
    */
   protected boolean isDataComplete() {
      return false;
   }

   /** Clear all of the fields in this panel. */
   protected void clearFields() {
   }

   /** Load the fields with the selected content. */
   protected void loadFields() {
   }

   /** Create a new empty type. */
   protected void newType() {
   }

   /**
    * Save the fields to the persistent store.
    * @return <code>true</code> if the save was successful
    */
   protected boolean saveType() {
      return false;
   }

   /**
    * Delete the type.
    * @return <code>true</code> if the delete was successful
    */
   protected boolean deleteType() {
      return false;
   }

   /**
    * Return the list of types to display.
    */
   protected DTSObjectRef[] getTypes(int id) {
      return null;
   }

   protected TableModel makeTableModel(DTSObjectRef[] typeArray) {
      return null;
   }

   // =======================================


   protected void setBusy(boolean busy) {
      // The cursor is set on the enclosing root pane, so the panel must already be inside one.
      if (busy)
         SwingUtilities.getRootPane(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      else
         SwingUtilities.getRootPane(this).setCursor(Cursor.getDefaultCursor());
   }


   protected void keyEvent(KeyEvent e) {
      // Enter (key char 10) does not count as an edit.
      if (e.getKeyChar() == ENTER)
         return;
      // The flag is set after the current event has been dispatched. Listeners that receive
      // MODIFIED therefore see the field state after the key has been handled.
      SwingUtilities.invokeLater(
         new Runnable() {
            public void run() {
               setModified(true);
            }
         }
      );
   }

   /**
    * Set whether or not the data has been modified.
    */
   protected void setModified(boolean b) {
      // Clearing the flag also clears defModified. Setting it leaves defModified unchanged, so
      // that flag is only raised by a defining document listener. MODIFIED is fired on every call,
      // whether the flag is set or cleared.
      modified = b;
      if (!b) defModified = false;
      fireActionEvent(MODIFIED);
   }


   /**
    * Based on the current selection state (modified or not) and the current edit mode,
    * return an indication of whether or not it's okay to close or move off of the
    * current selection.
    */
   boolean isOkayToClose() {
      // An unmodified panel always allows closing without a dialog. The discard message depends on
      // whether a new type or an existing one is being edited.
      if (modified) {
         String s = MODIFIED_MESSAGE;
         if (editMode == MODE_NEW)
            s += "\n" + MessageFormat.format(DISCARD_NEW, getTypeString(), getTypeName());
         else
            s += "\n" + MessageFormat.format(DISCARD_CHANGED, getTypeString(), getTypeName());
         return JOptionPane.showConfirmDialog(this, s, CONFIRM_TITLE,
                                       JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
      }
      return true;
   }

   /**
    * Show an error dialog.
    */
   protected void showErrorMessage(String msg) {
      // The error title is a pattern that takes the type string.
      JOptionPane.showMessageDialog(this, msg, MessageFormat.format(ERROR_TITLE, getTypeString()), JOptionPane.ERROR_MESSAGE);
   }


   // =======================================
   //== REQUESTS
   // =======================================

   /**
    * Handle a request to create a new type.
    *
    * @return <code>true</code> if the request was made or <code>false</code> if
    *    it was not (due to a cancel operation perhaps)
    */
   boolean doNew() {
      // The prompt comes first, so cancelling leaves the selection and fields untouched.
      // clearSelection gives a selected row of -1, which the selection listener ignores.
      if (!isOkayToClose()) return false;
      selectedType = null;
      getTypeTable().clearSelection();
      newType();
      return true;
   }

   /**
    * Handle a request to apply (save) an edit.
    *
    * @return <code>true</code> if the panel was modified as a result of the operation
    */
   boolean doApply() {
      // Saving does not prompt. After a successful save the list is reloaded for the same content
      // id, and the saved type is reselected by name.
      if (saveType()) {
         loadTypes(selectedId);
         return true;
      }
      return false;
   }

   /**
    * Handle a request to delete the selected type.
    *
    * @return <code>true</code> if the panel was modified as a result of the operation
    */
   boolean doDelete() {
      // Unsaved edits are confirmed before deleting. After the reload, selectedType is null, so
      // the selection is cleared and the table is scrolled to the top.
      if (!isOkayToClose()) return false;
      if (deleteType()) {
         selectedType = null;
         loadTypes(selectedId);
         return true;
      }
      return false;
   }

   /**
    * Handle a request to select a new type.
    *
    * @param type   the new type
    * @return <code>true</code> if the request was made or <code>false</code> if
    *    it was not (due to a cancel operation perhaps)
    */
   boolean doSelect(DTSObject type) {
      if (!isOkayToClose()) return false;
      selectedType = type;
      loadFields();
      return true;
   }

   /**
    * Handle a request to restore the selected type.
    *
    * @return <code>true</code> if the request was made or <code>false</code> if
    *    it was not (due to a cancel operation perhaps)
    */
   boolean doRestore() {
      // With nothing selected, restoring means starting a new empty type.
      if (selectedType == null) return doNew();
      if (!isOkayToClose()) return false;
      loadFields();
      return true;
   }


   // =======================================
   // TABLE PROCESSING
   // =======================================

   private JTable getTypeTable() {
      if (typeTable == null) {
         typeTable = new JTable();
         typeTable.setRowSelectionAllowed(true);
         typeTable.setShowGrid(false);
         typeTable.setColumnSelectionAllowed(false);
         typeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         typeTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
               public void valueChanged(ListSelectionEvent e) {
                  // Adjusting events are skipped, so a drag across rows produces a single
                  // selection change.
                  if (!e.getValueIsAdjusting())
                     typeTableSelectionChanged();
               }
            }
         );
      }
      return typeTable;
   }

   private ApelTableSorter2 getTableSorter() {
      if (tableSorter == null) {
         // The sorter wraps the model built from types at creation time and stays bound to it
         // until tableSorter is cleared.
         tableSorter = new ApelTableSorter2(makeTableModel(types));
         tableSorter.setTableHeader(getTypeTable().getTableHeader());
      }
      return tableSorter;
   }

   private void setTableColumnWidths(JTable table) {
      TableColumnModel cm = table.getColumnModel();
      for (int i = 0; i < cm.getColumnCount(); i++)
         cm.getColumn(i).setMinWidth(i == 0 ? 150 : 100);
   }

   private void typeTableSelectionChanged() {
      int sortIndex = getTypeTable().getSelectedRow();
      if (sortIndex < 0 || types == null || sortIndex > types.length) return;

      // The table shows the sorter's view order, while types stays in model order, so the view row
      // must be converted before indexing. Example: if sorting puts model row 3 at view row 0,
      // selecting view row 0 reads types[3].
      int normIndex = getTableSorter().modelIndex(sortIndex);
      if (normIndex >= 0 && normIndex < types.length) {
         DTSObjectRef type = types[normIndex];
         // Clicking the already selected type does nothing, so the user gets no discard prompt.
         if (type.equals(selectedType))
            return;   // no change in selection

         // If the user refuses to discard unsaved edits, the table goes back to the previously
         // selected row and the fields keep the edited values.
         if (!isOkayToClose()) {
            keepSelectedType = true;
            restoreTableSelection();
            keepSelectedType = false;
            return;
         }
         selectedType = type;
         loadFields();
         fireActionEvent(SELECT);
      }
   }

   /**
    * Finds the row by comparing column 0 with the selected type's name, so the table model must
    * keep the name in the first column. If no row matches, the current table selection is left as
    * it is.
    */
   private void restoreTableSelection() {
      if (selectedType != null) {
         for (int i = 0; i < getTypeTable().getRowCount(); i++) {
            if (getTypeTable().getValueAt(i, 0).equals(selectedType.getName())) {
               // Unless a refused discard is being undone, clearing selectedType before reselecting
               // makes the listener's equality check fail, so the row change is processed again and
               // the fields are reloaded from the restored type.
               if (!keepSelectedType) selectedType = null; // to force above valueChanged method to process change
               getTypeTable().getSelectionModel().setSelectionInterval(i, i);
               scrollRowToVisible(i);
               break;
            }
         }
      }
      else {
         getTypeTable().clearSelection();
         scrollRowToVisible(0);
      }
   }

   private void scrollRowToVisible(int row) {
      // Rows past the end are ignored, which covers scrolling to row 0 of an empty table.
      if (getTypeTable().getRowCount() <= row)
         return;
      getTypeTable().scrollRectToVisible(getTypeTable().getCellRect(row, 0, false));
   }

   /**
    * Load and display the types for the given content id.
    */
   private void loadTypes(int contentId) {

      types = null;
      // When the query manager is not open, types stays null, selectedId keeps its old value and
      // the table keeps its old model.
      if (fQueryMgr.isOpen()) {
         selectedId = contentId;
         types = getTypes(contentId);

         Sorter.sort(types);
         // getTableSorter builds a new sorter only when the cached one is null. Dropping it here
         // makes the new sorter wrap a model built from the freshly loaded types.
         tableSorter = null;
         getTypeTable().setModel(getTableSorter());
         // Column widths are set after setModel because setting a model rebuilds the column model,
         // which would discard widths set earlier.
         setTableColumnWidths(getTypeTable());
         // Sorts on the first column, the same column restoreTableSelection uses to find the name.
         getTableSorter().setSortingStatus(0, 1);
         restoreTableSelection();
      }

   }

   // UTILITY METHODS

   /**
    * Return whether or not the given string matches the internal
    * pattern.
    */
   protected boolean matchesPattern(String value) {
      // A null pattern matches everything. With a pattern, an empty value never matches. The value
      // is lowercased and must match as a whole, so the pattern has to be written for lowercase
      // text.
      if (pattern == null) return true;
      if (value.equals("")) return false;
      try {
         return pattern.matcher(value.toLowerCase()).matches();
      } catch (PatternSyntaxException e) {
         return false;
      }
   }

   protected String getContentTypeName() {
      switch (contentType) {
            case Namespace: return NAMESPACE;
            case Authority:       return AUTHORITY;
            case Subset:          return SUBSET;
            default: return null;
         }
   }

   /**
    * Return whether or not the selected namespace, authority, or subset
    * is writable by the logged-in user.
    */
   protected boolean isEditableContent() {
      return isEditableContent(selectedId);
   }


   /**
    * Return whether or not the namespace, authority or subset identified by the
    * given id is writable by the logged-in user. Note that ids less than
    * zero are accepted. In this case, the return value is true if, and
    * only if, there is at least one writable content in the set.
    *
    * @param id not checked; if less than zero, then return is true if
    *    there is at least one content in the set which is writable
    */
   protected boolean isEditableContent(int id) {
      // A non-negative id checks only that content. A negative id scans every namespace, authority
      // or subset and returns true on the first writable one. A load error is reported and yields
      // false.
      if (id >= 0) {
         switch (contentType) {
            case Namespace: return NamespaceManager.isManagePermissibleNamespace(id);
            case Authority:       return AuthorityManager.isManagePermissibleAuthority(id);
            case Subset:          return SubsetManager.isManagePermissibleSubset(id);
            default: break;
         }
      } else {
         switch (contentType) {
            case Namespace:
               try {
                  Namespace[] namespaces = NamespaceManager.getInstance().getNamespaces();
                  for (int i = 0; i < namespaces.length; i++)
                     if (NamespaceManager.isManagePermissibleNamespace(namespaces[i]))
                        return true;
               } catch (DTSException ex) {
                  BeanContext.handleException(NAMESPACE_LOAD_ERROR, ex);
               }
               break;
                case Authority:
                  try {
                     Authority[] authorities = AuthorityManager.getAuthorities();
                     for (int i = 0; i < authorities.length; i++)
                        if (AuthorityManager.isManagePermissibleAuthority(authorities[i].getId()))
                          return true;
                  } catch (DTSException ex) {
                    BeanContext.handleException(AUTHORITY_LOAD_ERROR, ex);
                  }
                  break;
            case Subset:
               LoggerForListeners.get().debug( "Getting subsets (USING QUICK METHOD)");
                List<TSubset> tSubsets = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createSubsetDao().findSubsetList(null);
                for (int i=0; i<tSubsets.size();i++) {
                  if (SubsetManager.isManagePermissibleSubset(tSubsets.get(i).getId()))
                    return true;
                }
               break;
            default: break;
         }
      }
      return false;
   }


   /**
    * Load the given combo box with the names of all of the writable
    * namespaces, authorities or subsets.
    */
   protected void loadWritableContent(JComboBox combo) {
      combo.removeAllItems();
      switch (contentType) {
         case Namespace:
            try {
               Namespace[] namespaces = NamespaceManager.getInstance().getNamespaces();
               Sorter.sort(namespaces);
               Namespace currentLocalNmsp = NamespaceManager.getCurrentLocalNamespace();
               // select counts positions in the combo, not in the namespaces array, because only
               // writable namespaces are added. Example: for A (read-only), B and C (current
               // local), the combo holds B and C and select becomes 1.
               int select = -1;
               int count = 0;
               for (int i = 0; i < namespaces.length; i++) {
                  if (NamespaceManager.isManagePermissibleNamespace(namespaces[i])) {
                     combo.addItem(namespaces[i].getName());
                     if (namespaces[i].equals(currentLocalNmsp))
                        select = count;
                     count++;
                  }
               }
               // If the current local namespace is not writable, or not found, the first writable
               // namespace is chosen.
               combo.setSelectedIndex((select < 0) ? ((count == 0) ? -1 : 0) : select);
            } catch (DTSException ex) {
               BeanContext.handleException(NAMESPACE_LOAD_ERROR, ex);
            }
            break;
         case Authority:
            try {
               Authority[] authorities = AuthorityManager.getAuthorities();
               Sorter.sort(authorities);
               int count = 0;
               for (int i = 0; i < authorities.length; i++) {
                  if (AuthorityManager.isManagePermissibleAuthority(authorities[i].getId())) {
                     // Authorities are listed by description, which is the value
                     // getAuthorityByName matches against.
                     combo.addItem(authorities[i].getDescription());
                     count++;
                  }
               }
               combo.setSelectedIndex((count == 0) ? -1 : 0);
            } catch (DTSException ex) {
               BeanContext.handleException(AUTHORITY_LOAD_ERROR, ex);
            }
            break;
         case Subset:
             // This list is already limited to subsets the user may write, so no per-item
             // permission check is made.
             List<TSubset> subsets = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createSubsetDao().fetchWritableSubsetsForUser();
            int count = 0;
            for (int i = 0; i < subsets.size(); i++) {
               combo.addItem(subsets.get(i).getName());
               count++;
            }
            combo.setSelectedIndex((count == 0) ? -1 : 0);
            break;
         default: ;
      }
   }


   /**
    <code>retainSelection</code> should be set to <code>true</code> if the
    validator should be set from the previous selection or to
    <code>false</code> if no attempt to reset the previous validator
    should be made
    */
   protected void loadValidators(JComboBox<Validator> combo, int nsid, boolean retainSelection) throws Exception {
      // The previous selection must be captured before the model is replaced.
      Validator selValidator = (retainSelection) ? (Validator)combo.getSelectedItem() : null;

      Validator[] validators = DTSAppManager.getDtsQuery().getNamespaceQuery().getValidators(nsid);
      Sorter.sort(validators);

      List<Validator> validatorList= new ArrayList<Validator>();
      // NO_VALIDATOR is always the first entry, ahead of the sorted validators.
      validatorList.add(NO_VALIDATOR);
      for (Validator validator : validators) {
          validatorList.add(validator);
      }

      combo.setModel(new DefaultComboBoxModel<Validator>(validatorList.toArray(new Validator[0])));
      if (retainSelection)
         combo.setSelectedItem((Object)selValidator);
      if (combo.getSelectedIndex() < 0)
         combo.setSelectedIndex(0);
   }


   /**
    * Return the namespace for the given namespace id.
    */
   protected Namespace getNamespace(int id) {
      try {
         return DTSAppManager.getDtsQuery().getNamespaceQuery().findNamespaceById(id);
      } catch (Exception e) {
         Categories.dataDb().error(NAMESPACE_LOAD_ERROR, e);
         return null;
      }
   }

   /**
    * Return whether or not the given namespace id identifies an
    * ontylog namespace.
    */
   protected boolean isOntylogNamespace(int id) {
      // A negative id is treated as matching here, and in isOntylogExtensionNamespace as well.
      if (id < 0) return true;
      Namespace space = getNamespace(id);
      NamespaceType type = (space == null) ? null : space.getNamespaceType();
      return (type == NamespaceType.ONTYLOG);
   }

   /**
    * Return whether or not the namespace associated with the
    * given id is an ontylog extension.
    */
   protected boolean isOntylogExtensionNamespace(int id) {
      if (id < 0) return true;
      Namespace space = getNamespace(id);
      NamespaceType type = (space == null) ? null : space.getNamespaceType();
      return (type == NamespaceType.ONTYLOG_EXTENSION);
   }

   /**
    * Return whether or not the given name is valid with respect to length.
    * If the length is invalid, the user is alerted with an error message.
    * @param attrName should be a description of the field as it is presented in the
    *   action panel; e.g. "Name", "Description", etc.
      If <code>noBlank</code> is true and there are no non-blank characters
      then this method returns <code>false</code>.
    */
   protected boolean isValidLength(String name, int maxLength, boolean noBlank, String attrName) {
      // The length is checked on the trimmed text. Example: with maxLength 5, "  abcde  " passes.
      // When noBlank is false, empty text is accepted.
      name = name.trim();
      if ((name == null || name.length() == 0) && noBlank) {
         showErrorMessage(MessageFormat.format(BLANK_ERROR, attrName));
         return false;
      }
      if (name.length() > maxLength) {
         showErrorMessage(MessageFormat.format(LENGTH_ERROR, attrName, maxLength));
         return false;
      }
      return true;
   }


   /**
    * Every insert, remove or attribute change marks the panel modified. A defining listener also
    * raises defModified.
    */
   class TypeDocumentListener implements DocumentListener {

      private boolean isDefining;

      TypeDocumentListener() {
         this(false);
      }

      TypeDocumentListener(boolean define) {
         isDefining = define;
      }

      public void changedUpdate(DocumentEvent event) {
         if (isDefining) defModified = true;
         BaseTypePanel.this.setModified(true);
      }

      public void insertUpdate(DocumentEvent event) {
         if (isDefining) defModified = true;
         BaseTypePanel.this.setModified(true);
      }

      public void removeUpdate(DocumentEvent event) {
         if (isDefining) defModified = true;
         BaseTypePanel.this.setModified(true);
      }
   }


   /**
    * These ids index ACTIONS, and index 0 is unused. fireActionEvent(int) therefore accepts only 1
    * to 4.
    */
   static final int MODIFIED = 1;
   static final int SELECT = 2;
   static final int STATUS = 3;
   static final int CLOSE = 4;
   static final String[] ACTIONS = new String[] {"", "modified", "select", "status", "close"};


   /**
    * Return the authority whose id matches the given id.
    *
    * @return <code>null</code> if there is no matching authority
    */
   protected Authority getAuthorityById(int id) {
      try {
         Authority[] authorities = DTSAppManager.getDtsQuery().getNamespaceQuery().getAuthorities();
         for (Authority authority : authorities) {
            if (authority.getId() == id)
               return authority;
         }
         return null;
      } catch (DTSException ex) {
         BeanContext.handleException(AUTHORITY_LOAD_ERROR, ex);
         return null;
      }
   }

   /**
    * Return the authority whose name matches the given name.
    *
    * @return <code>null</code> if there is no matching authority
    */
   protected Authority getAuthorityByName(String name) {
      try {
         Authority[] authorities = DTSAppManager.getDtsQuery().getNamespaceQuery().getAuthorities();
         for (Authority authority : authorities) {
            // Authorities are matched by description, not by id.
            if (authority.getDescription().equals(name))
               return authority;
         }
         return null;
      } catch (DTSException ex) {
         BeanContext.handleException(AUTHORITY_LOAD_ERROR, ex);
         return null;
      }
   }

   /**
    * Return the subset whose id matches the given id.
    *
    * @return <code>null</code> if there is no matching subset
    */

   protected Subset getSubsetById(int id) {
      try {
         return DTSAppManager.getDtsQuery().getSubsetQuery().fetch(id);
      } catch (DTSException ex) {
         BeanContext.handleException(SUBSET_LOAD_ERROR, ex);
         return null;
      }
   }

   /**
    * Return the subset whose name matches the given name.
    *
    * @return <code>null</code> if there is no matching subset
    */
   protected Subset getSubsetByName(String name) {
      try {
         return DTSAppManager.getDtsQuery().getSubsetQuery().fetch(name);
      } catch (DTSException ex) {
         BeanContext.handleException(SUBSET_LOAD_ERROR, ex);
         return null;
      }
   }

   // ===============================================
   //== Code for dealing with event broadcasts
   // ===============================================

   private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

   public void addActionListener(ActionListener listener) {
       listeners.add(listener);
   }

   public void removeActionListener(ActionListener listener) {
       listeners.remove(listener);
   }

   /**
    * Fire an ActionEvent with a command string equal to predefined commands.
    */
   protected void fireActionEvent(int id) {
       // Listeners are called synchronously in the order they were added. Adding or removing a
       // listener during dispatch would break the iteration over the list.
       for (ActionListener listener : listeners)
          listener.actionPerformed(new ActionEvent(this, id, ACTIONS[id]));
   }

   /**
    * Fire an ActionEvent with the given command string.
    */
   protected void fireActionEvent(int id, String cmd) {
       for (ActionListener listener : listeners)
          listener.actionPerformed(new ActionEvent(this, id, cmd));
   }


}
