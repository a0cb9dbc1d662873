/*
 * Provides a Swing panel that lists role types and edits the one selected, on top of
 * BaseTypePanel. The form's text fields and combo boxes are bound to documents and combo models
 * owned by a RoleTypeEditorModel, so edits live in that model. Create, load, save, delete and
 * clear each call the model, then updateEditorUI, and then set editMode and the modified flag. The
 * list side queries role types through fQueryMgr, filters them by name pattern, sorts them, and
 * turns them into a four-column table. getTypePanel must run before any widget getter, because
 * each getter reads a document or combo model from editorModel.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableModel;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.common.DTSObjectRef;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.DTSValidationException;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class RoleTypePanel extends BaseTypePanel
{
   /**
    * Labels and message patterns are read once from the inherited resourceBundle when the class
    * loads; the status and error patterns are filled in later by MessageFormat with the type label
    * and, where needed, the role type name.
    */
   private static String ROLE_TYPE = resourceBundle.getString ("Common.RoleType");
   private static String NAMESPACE = resourceBundle.getString ("Common.Namespace");
   private static String TYPE_STRING = resourceBundle.getString ("Common.AttributeType.String");
   private static String NAME = resourceBundle.getString ("Common.Name");
   private static String ID = resourceBundle.getString ("Common.ID");
   private static String DOMAIN = resourceBundle.getString ("Common.Domain");
   private static String RANGE = resourceBundle.getString ("Common.Range");

   private static String RIGHT_IDENTITY = resourceBundle.getString ("RoleType.RightIdentity");
   private static String PARENT_ROLE = resourceBundle.getString ("RoleType.ParentRole");

   private static String REFERENCES_MESS = resourceBundle.getString ("RoleType.Message.References");
   private static String DEFINING_ROLE_ERROR = resourceBundle.getString ("RoleType.Error.DefiningRole");
   private static String LOAD_ERROR = resourceBundle.getString ("RoleType.Error.Load");
   private static String NAMESPACE_ERROR = resourceBundle.getString ("RoleType.Error.Namespace");
   private static String KIND_ERROR = resourceBundle.getString ("RoleType.Error.Kind");

   private static String DELETE_STATUS = resourceBundle.getString ("Common.Status.Deleted");
   private static String ADDED_STATUS = resourceBundle.getString ("Common.Status.Added");
   private static String MODIFIED_STATUS = resourceBundle.getString ("Common.Status.Modified");

   private static String DELETE_MESS = resourceBundle.getString ("Common.Message.Delete");
   private static String DELETE_ERROR = resourceBundle.getString ("Common.Error.Delete");
   private static String CREATE_ERROR = resourceBundle.getString ("Common.Error.Create");
   private static String UPDATE_ERROR = resourceBundle.getString ("Common.Error.Update");
   private static String CONFIRM_TITLE = resourceBundle.getString ("Common.Title.Confirm");


   /**
    * Created in getTypePanel rather than in the constructor, so it is null until that method runs;
    * every widget getter and edit operation below dereferences it.
    */
   private RoleTypeEditorModel editorModel;

   /**
    * Creates a new panel which displays all role types defined in current (or all) namespaces and
    * allows creating new or modifying selected role type.
    * @param type  content type handled by this panel
    */
   public RoleTypePanel (BaseTypeEditor.ContentType type)
   {
      super (type); 

      setName (ROLE_TYPE);
   }


   /**
    * Creates the complete panel for editing a role type.
    */
   protected JPanel getTypePanel()
      throws Exception
   {
      // These shared insets keep a 12-pixel outer margin on both sides and 4 pixels below each
      // row; the last row overrides them with its own insets.
      Font myBoldFont = new Font ("Dialog", Font.BOLD, 12);
      Insets gbInsetL = new Insets (0, 12, 4, 0);
      Insets gbInsetR = new Insets (0, 2, 4, 12);

      JLabel lblRoleTypeName = new JLabel (DTSBasePanel.createPrompt (NAME));
      lblRoleTypeName.setFont (myBoldFont);
      JLabel lblRoleTypeID = new JLabel (DTSBasePanel.createPrompt (ID));
      lblRoleTypeID.setFont (myBoldFont);
      JLabel lbRoleTypeNmsp = new JLabel (DTSBasePanel.createPrompt (NAMESPACE));
      lbRoleTypeNmsp.setFont (myBoldFont);
      JLabel lblRoleTypeDomain = new JLabel (DTSBasePanel.createPrompt (DOMAIN));
      lblRoleTypeDomain.setFont (myBoldFont);
      JLabel lblRoleTypeRange = new JLabel (DTSBasePanel.createPrompt (RANGE));
      lblRoleTypeRange.setFont (myBoldFont);
      JLabel lblRoleTypeRightIdent = new JLabel (DTSBasePanel.createPrompt (RIGHT_IDENTITY));
      lblRoleTypeRightIdent.setFont (myBoldFont);
      JLabel lblRoleTypeParent = new JLabel (DTSBasePanel.createPrompt (PARENT_ROLE));
      lblRoleTypeParent.setFont (myBoldFont);

      // This must come before the getter calls below, since each getter binds its new widget to a
      // document or combo model of this instance.
      editorModel = new RoleTypeEditorModel ();

      // Labels sit in column 0, right-aligned; each control starts in column 1, spans two columns
      // and has weightx 1.0, so it takes all extra width. Rows 0, 1 and 4 hold nothing here, and
      // GridBagLayout gives empty rows no height.
      JPanel panel = new JPanel (new GridBagLayout ());
      panel.add (lblRoleTypeName, new GridBagConstraints (0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL, 4, 4));
      panel.add (getNameTxf (), new GridBagConstraints (1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR, 0, 0));

      panel.add (lblRoleTypeID, new GridBagConstraints (0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL, 4, 4));
      panel.add (getIdTxf (), new GridBagConstraints (1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR, 0, 0));

      panel.add (lbRoleTypeNmsp, new GridBagConstraints (0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL, 4, 4));
      panel.add (getNamespaceCbo (), new GridBagConstraints (1, 5, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR, 0, 0));

      panel.add (lblRoleTypeDomain, new GridBagConstraints (0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL, 4, 4));
      panel.add (getDomainCbo (), new GridBagConstraints (1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR, 0, 0));

      panel.add (lblRoleTypeRange, new GridBagConstraints (0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL, 4, 4));
      panel.add (getRangeCbo (), new GridBagConstraints (1, 7, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR, 0, 0));

      panel.add (lblRoleTypeRightIdent, new GridBagConstraints (0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL, 4, 4));
      panel.add (getRightIdCbo (), new GridBagConstraints (1, 8, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR, 0, 0));

      // The final row uses its own insets: a slightly larger left inset for the label and 8 pixels
      // below both widgets, which separates the form from whatever follows it.
      panel.add (lblRoleTypeParent, new GridBagConstraints (0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets (0, 14, 8, 0), 4, 4));
      panel.add (getParentCbo (), new GridBagConstraints (1, 9, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (2, 2, 8, 12), 0, 0));
      
      return panel;
   }


   protected String getTypeString ()
   {
      return ROLE_TYPE;
   }

   protected String getTypeName ()
   {
      return getNameTxf ().getText ();
   }


   /**
    * Content is editable only if the base class allows it and one of the two namespace-type checks
    * on the same id also passes; a false from the base class skips those checks.
    */
   protected boolean isEditableContent (int id)
   {
      boolean b = super.isEditableContent (id);

      if (b)
         b = isOntylogExtensionNamespace (id) || isOntylogNamespace (id);

      return b;
   }


   /**
    * Determines whether the namespace containing the selected role type is an Ontylog or
    * Ontylog extension namespace that may be managed.
    */
   protected boolean isEditable ()
   {
      // A negative selectedId counts as editable with no lookup; any other value is treated as a
      // namespace id and resolved through NamespaceManager.
      if (selectedId < 0)
         return true;

      NamespaceType type = NamespaceManager.findNamespaceById (selectedId).getNamespaceType ();

      // Any other namespace type makes the panel read-only, and the two accepted types still need
      // manage permission on that namespace.
      if (type != NamespaceType.ONTYLOG_EXTENSION && type != NamespaceType.ONTYLOG)
         return false;
      else
         return NamespaceManager.isManagePermissibleNamespace (selectedId);
   }


   protected boolean isDataComplete ()
   {
      // Only the name is required; a single typed character, even a space, makes the data
      // complete.
      return getNameTxf ().getText ().length () > 0;
   }

   protected void newType ()
   {
      try
      {
         // The selected namespace id is passed so the model can prepare a new role type for it.
         editorModel.newRoleType (selectedId); // set model to creation state

         updateEditorUI ();

         // editMode MODE_NEW means a new role type is being created, MODE_MODIFY an existing one is
         // being modified, and MODE_NONE nothing is loaded.
         editMode = BaseTypePanel.MODE_NEW;
         // This reset comes last because the model change above can select combo items, and their
         // item listeners set the modified flag to true.
         setModified (false);
      }
      catch (DTSException e)
      {
         // DTSException messages are shown as they are; any other exception is logged, and the
         // user sees a generic create error.
         showErrorMessage (e.getMessage ());
      }
      catch (Exception ex)
      {
         String s = "DTS Exception in RoleTypePanel.newType(). ";
         Categories.data().error (s, ex);
         showErrorMessage (MessageFormat.format (CREATE_ERROR, ROLE_TYPE));
      }
   }
   

   protected boolean deleteType ()
   {
      try
      {
         // If the model reports the edited role type as not used, deletion is refused with an
         // error before any confirmation dialog appears.
         if (!editorModel.isRoleTypeUsed ()) {
            showErrorMessage (DEFINING_ROLE_ERROR);

            return false;
         }

         StringBuffer msgBuf = new StringBuffer ();
         // hasReferences appends details to msgBuf and reports whether any exist. If so, those
         // details plus the references note become the confirmation text; otherwise a plain delete
         // prompt names the role type.
         boolean referenced = editorModel.hasReferences (msgBuf);

         if (referenced)
         {
            msgBuf.append ("\n\n").append (REFERENCES_MESS);

            // ask user for confirmation to delete
            if (JOptionPane.showConfirmDialog (this, msgBuf.toString (), CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
               return false;
         }
         else
         {
            String strRoleTypeToDelete = editorModel.getEditedRoleType ().getName();
            String message = MessageFormat.format (DELETE_MESS, ROLE_TYPE, strRoleTypeToDelete);

            // ask user for confirmation to delete
            if (JOptionPane.showConfirmDialog (this, message, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
               return false;
         }
         // Busy is set only after the user confirms, so the dialogs above are never shown while
         // the panel is busy.
         setBusy(true);

         // The name is read before delete so the status message can still show it after
         // clearFields empties the model.
         String name = editorModel.getEditedRoleType ().getName ();

         if (editorModel.delete ())
         {
            fireActionEvent (3,
               MessageFormat.format (DELETE_STATUS, ROLE_TYPE, name));

            clearFields ();

            editMode = BaseTypePanel.MODE_NONE;
            // The deleted object is dropped as the selection, and editMode becomes MODE_NONE, so
            // nothing stale can be loaded or saved.
            selectedType = null;
            setModified (false);
            setBusy(false);
            return true;
         }
         else
         {
            setBusy(false);
            return false;
         }
      }
      catch (Exception ex)
      {
         // Every exception path resets busy before it reports, so the panel is not left stuck
         // busy.
         setBusy(false);
         String s = "DTS Exception in RoleTypePanel.deleteType(). ";
         Categories.data().error (s, ex);
         showErrorMessage (MessageFormat.format (DELETE_ERROR, ROLE_TYPE));
         return false;
      }
   }

   protected boolean saveType ()
   {
      try
      {
         setBusy(true);
         // A null result skips the status update and reaches the final return false with no
         // message shown.
         DTSRoleType newRoleType = editorModel.save ();

         if (newRoleType != null)
         {
            String mess;

            // editMode is still MODE_NEW right after a creation, so the message says added; after
            // this save it becomes MODE_MODIFY, and later saves report modified.
            if (editMode == BaseTypePanel.MODE_NEW)
               mess = MessageFormat.format (ADDED_STATUS, ROLE_TYPE, newRoleType.getName ());
            else
               mess = MessageFormat.format (MODIFIED_STATUS, ROLE_TYPE, newRoleType.getName ());

            fireActionEvent (3, mess);

            // The saved object becomes the selection, so later loads and saves work on the stored
            // version.
            selectedType = newRoleType;

            editMode = BaseTypePanel.MODE_MODIFY;
            setModified (false);
            setBusy(false);
            return true;
         }
      }
      catch (DTSValidationException e)
      {
         // Validation failures show the model's own message without logging; other failures are
         // logged and reported with a generic update error.
         setBusy(false);
         showErrorMessage (e.getMessage ());
      }
      catch (Exception ex)
      {
         setBusy(false);
         String s = "DTS Exception in RoleTypePanel.saveType(). ";
         Categories.data().error (s, ex);
         showErrorMessage (MessageFormat.format (UPDATE_ERROR, ROLE_TYPE));
      }
      // This is reached after a null save result or a caught exception; clearing busy a second
      // time after a catch changes nothing.
      setBusy(false);
      return false;
   }


   protected void clearFields ()
   {
      // Clearing the model first and then refreshing the UI leaves every bound field empty and
      // disabled in the way updateEditorUI decides.
      editorModel.clear ();

      updateEditorUI ();

      editMode = BaseTypePanel.MODE_NONE;
      setModified (false);
   }


   protected void loadFields ()
   {
      DTSRoleType currentRoleType = (DTSRoleType)selectedType;

      try
      {
         // The model takes over the selected role type, so the bound fields show its values.
         editorModel.modifyRoleType (currentRoleType);

         updateEditorUI ();

         editMode = BaseTypePanel.MODE_MODIFY;
         setModified (false);
      }
      catch (Exception ex)
      {
         String s = "DTS Exception in RoleTypePanel.loadFields(). ";
         Categories.data().error (s, ex);

         showErrorMessage (LOAD_ERROR);

         // On a load failure the form is cleared, so partly loaded values are never left looking
         // editable.
         clearFields ();
      }
   }


   public JTextField getNameTxf ()
   {
      if (txfRoleTypeName == null)
      {
         // This is created once and on demand. Because it shares the model's name document,
         // getTypeName and isDataComplete read exactly what the model holds.
         txfRoleTypeName = new JTextField ();

         txfRoleTypeName.setDocument (editorModel.getNameDoc ());
         // Only keyTyped is forwarded to the inherited keyEvent handler; press and release events
         // are ignored.
         txfRoleTypeName.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {}
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {
               keyEvent(e);
            }
         });
      }

      return txfRoleTypeName;
   }

   private JTextField txfRoleTypeName;


   public JTextField getIdTxf ()
   {
      if (txfRoleTypeID == null)
      {
         txfRoleTypeID = new JTextField ();

         txfRoleTypeID.setDocument (editorModel.getIdDoc ());
         // The ID is display-only; its content comes from the model's ID document and the user can
         // never edit it.
         txfRoleTypeID.setEnabled (false);
      }

      return txfRoleTypeID;
   }

   private JTextField txfRoleTypeID;


   public JComboBox getDomainCbo ()
   {
      if (domainCbo == null)
      {
         domainCbo = new JComboBox <> (editorModel.getDomainCboModel ());

         // A domain change also makes the model recompute its kind-dependent options. Failures go
         // to actionPerformed_kindCbo's handler and are not thrown.
         domainCbo.addActionListener (new ActionListener ()
         {
            public void actionPerformed (ActionEvent e)
            {
               actionPerformed_kindCbo (e);
            }
         });
         // Swing fires a DESELECTED and a SELECTED event for each change, so filtering on SELECTED
         // sets the modified flag once per change.
         domainCbo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e){
               if (e.getStateChange() == ItemEvent.SELECTED)
                  setModified (true);
            }
         });
      }

      return domainCbo;
   }

   private JComboBox domainCbo;


   public JComboBox getRangeCbo ()
   {
      if (rangeCbo == null)
      {
         rangeCbo = new JComboBox <> (editorModel.getRangeCboModel ());

         // Range changes trigger the same kindOptionChanged update as domain changes.
         rangeCbo.addActionListener (new ActionListener ()
         {
            public void actionPerformed (ActionEvent e)
            {
               actionPerformed_kindCbo (e);
            }
         });
         rangeCbo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e){
               if (e.getStateChange() == ItemEvent.SELECTED)
                  setModified (true);
            }
         });
      }

      return rangeCbo;
   }

   private JComboBox rangeCbo;


   public JComboBox getRightIdCbo ()
   {
      if (rightIdCbo == null)
      {
         rightIdCbo = new JComboBox <> (editorModel.getRightIdCboModel ());

         // Right identity and parent have no action listener, so choosing them only marks the form
         // modified and does not recompute other options.
         rightIdCbo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e){
               if (e.getStateChange() == ItemEvent.SELECTED)
                  setModified (true);
            }
         });
      }

      return rightIdCbo;
   }

   private JComboBox rightIdCbo;


   public JComboBox getParentCbo ()
   {
      if (parentCbo == null)
      {
         parentCbo = new JComboBox <> (editorModel.getParentCboModel ());

         parentCbo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e){
               if (e.getStateChange() == ItemEvent.SELECTED)
                  setModified (true);
            }
         });
      }

      return parentCbo;
   }

   private JComboBox parentCbo;

   public JComboBox getNamespaceCbo ()
   {
      if (namespaceCbo == null)
      {
         namespaceCbo = new JComboBox <> (editorModel.getNamespaceCboModel ());

         // A namespace change tells the model to refresh its options for the newly chosen
         // namespace.
         namespaceCbo.addActionListener (new ActionListener ()
         {
            public void actionPerformed (ActionEvent e)
            {
               actionPerformed_namespaceCbo (e);
            }
         });
         namespaceCbo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e){
               if (e.getStateChange() == ItemEvent.SELECTED)
                  setModified (true);
            }
         });
      }

      return namespaceCbo;
   }

   private JComboBox namespaceCbo;

   /**
    * Model errors are passed to BeanContext.handleException with the namespace error text and are
    * not thrown onto the Swing event thread.
    */
   private void actionPerformed_namespaceCbo (ActionEvent e)
   {
      try
      {
         editorModel.namespaceOptionChanged ();
      }
      catch (Exception e1)
      {
         BeanContext.handleException (NAMESPACE_ERROR, e1);
      }
   }

   private void actionPerformed_kindCbo (ActionEvent e)
   {
      try
      {
         editorModel.kindOptionChanged ();
      }
      catch (Exception e1)
      {
         BeanContext.handleException (KIND_ERROR, e1);
      }
   }

   /**
    * Returns an empty array when the query manager is closed or the query fails. A namespaceId of
    * -1 asks for role types from all namespaces, and any other value limits the query to that
    * namespace.
    */
   protected DTSObjectRef[] getTypes (int namespaceId)
   {
      DTSObjectRef[] result;
      if (fQueryMgr.isOpen ())
      {
         try
         {
            DTSRoleType[] roleTypes;
            if (namespaceId == -1)
               roleTypes = fQueryMgr.getClassQuery ().getAllRoleTypes ();
            else
               roleTypes = fQueryMgr.getClassQuery ().getRoleTypes (namespaceId);

            ArrayList <DTSRoleType> roleList = new ArrayList <DTSRoleType> ();

            // Only role types whose name passes the inherited matchesPattern check are kept, and
            // their query order is preserved before sorting.
            for (DTSRoleType type : roleTypes) {
               if (matchesPattern (type.getName ())) {
                  roleList.add (type);
               }
            }

            // The zero-length array only fixes the element type; toArray allocates a new array of
            // the right size. The sorted DTSRoleType array is returned as DTSObjectRef[], which
            // makeTableModel casts back.
            roleTypes = roleList.toArray (new DTSRoleType [0]);
            Sorter.sort (roleTypes);
            return roleTypes;
         }
         catch (DTSException ex)
         {
            BeanContext.handleException (LOAD_ERROR, ex);

            result = new DTSRoleType [0];
         }
      }
      else
         result = new DTSRoleType [0];

      return result;
   }


   protected TableModel makeTableModel (DTSObjectRef[] typeArray)
   {
      String colNames[] = { ROLE_TYPE, NAMESPACE, DOMAIN, RANGE };
      // There is one row per type, and the column order is name, namespace, domain, range; for
      // example, two role types give a 2-by-4 table.
      ApelTableModel model = new ApelTableModel (colNames, typeArray.length);

      for (int j = 0; j < typeArray.length; j++)
      {
         model.setValueAt (typeArray[j].getName (), j, 0);
         model.setValueAt (((DTSRoleType)typeArray[j]).getDomainKind (), j, 2);
         model.setValueAt (((DTSRoleType)typeArray[j]).getRangeKind (), j, 3);
         // The namespace column is filled by resolving each type's content id through
         // NamespaceManager.
         model.setValueAt (NamespaceManager.findNamespaceById (typeArray[j].getContentId ()).getName (), j, 1);
      }

      return model;
   }

   private void updateEditorUI ()
   {
      // adding means the model holds no existing role type. If the model reports editing, a new
      // role type enables everything; an existing used one enables all but the namespace; an
      // existing unused one enables only the name. When not editing, all five are disabled.
      boolean adding = editorModel.getEditedRoleType () == null;
      boolean editing = editorModel.isEditingRoleType ();
      boolean used = editorModel.isRoleTypeUsed ();

      getNameTxf ().setEnabled (editing);

      getNamespaceCbo ().setEnabled (editing && adding);
      getDomainCbo ().setEnabled (editing && (adding || used));
      getRangeCbo ().setEnabled (editing && (adding || used));
      getRightIdCbo ().setEnabled (editing && (adding || used));
      getParentCbo ().setEnabled (editing && (adding || used));
   }
}
