/*
 * Swing panel that lists Kind records and lets the user create, rename and delete them in writable
 * ontylog namespaces. getTypes fetches, filters and sorts kinds, and makeTableModel turns them
 * into rows. loadFields fills the form from selectedType, newType readies it for a new kind, and
 * clearFields empties it. The inherited fields editMode and selectedType are the shared state:
 * saveType reads editMode to choose between add and update, and saveType and deleteType update
 * both after a write succeeds. Before writing, saveType runs its checks in this order: build from
 * fields, name check, id check, reserved name, duplicate name.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.MaxLengthTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableModel;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.common.DTSObjectRef;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSDataLimits;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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

/**
     Manages the user interface for Kinds.
*/
public class KindTypePanel extends BaseTypePanel {
    /**
     * Labels and messages are read once, when the class loads, from the inherited resourceBundle.
     * Many are MessageFormat patterns that take the type label and a name as arguments.
     */
    private static String KIND_TYPE = resourceBundle.getString("Common.Kind");
    private static String NAMESPACE = resourceBundle.getString("Common.Namespace");
    private static String NAME = resourceBundle.getString("Common.Name");
    private static String ID = resourceBundle.getString("Common.ID");
    private static String REFERENCE = resourceBundle.getString("Common.Reference");

    private static String TYPE_STRING = resourceBundle.getString("Common.AttributeType.String");


    private static String ADDED_STATUS = resourceBundle.getString("Common.Status.Added");
    private static String MODIFIED_STATUS = resourceBundle.getString("Common.Status.Modified");
    private static String DELETE_STATUS =   resourceBundle.getString("Common.Status.Deleted");
    private static String DELETE_MESS =     resourceBundle.getString("Common.Message.Delete");

    private static String LOAD_ERROR = resourceBundle.getString("Kind.Error.Load");

    private static String DELETE_ERROR = resourceBundle.getString("Common.Error.Delete");
    private static String CREATE_ERROR = resourceBundle.getString("Common.Error.Create");
    private static String UPDATE_ERROR = resourceBundle.getString("Common.Error.Update");
    private static String WRITABLE_ERROR = resourceBundle.getString("Common.Error.Writable");
    private static String NAME_BLANK_ERROR = resourceBundle.getString("Common.Error.NameBlank");
    private static String NO_NAMESPACE_ERROR = resourceBundle.getString("Common.Error.NoNamespace");
    private static String ID_BLANK_ERROR = resourceBundle.getString("Common.Error.IdBlank");
    private static String ID_INTEGER_ERROR = resourceBundle.getString("Common.Error.IdInteger");

    private static String KIND_IN_USE_ERROR = resourceBundle.getString("Kind.Error.InUse");
    private static String KIND_NAME_ERROR = resourceBundle.getString("Kind.Error.BadName");
    private static String NO_WRITABLE_ONTYLOG_NAMESPACE_ERROR = resourceBundle.getString("Kind.Error.NoNamespaces");
    private static String  KIND_DUP_ERROR = resourceBundle.getString("Kind.Error.Duplicate");


    /**
     * Each widget is created lazily by its getter, so other code reaches them through the
     * get...Txf and getContentCbo methods rather than through these fields.
     */
    private JTextField txfKindName, txfKindID, txfKindReference;
    private JComboBox<String> cboKindContent;

    /**
         Creates the kind type panel for the given content type.
    */
    public KindTypePanel(BaseTypeEditor.ContentType type) {
        // The content type is handed to the base panel, and the panel's component name is set to
        // the localized Kind label.
        super(type);
        setName(KIND_TYPE);
    }

    /**
          Returns the name of this type for the UI.
     */
    protected String getTypeString () {
        return KIND_TYPE;
    }


    /**
          Returns the name that the user entered for the metadata type. 
     */
    protected String getTypeName() {
        return getNameTxf().getText();
    }

    /**
     * The base rule is narrowed so that, for a non-negative id, only an ontylog namespace counts
     * as editable. A negative id keeps the base answer unchanged.
     */
    protected boolean isEditableContent(int nsid) {
        boolean b = super.isEditableContent(nsid);
        if (b && nsid>=0) {
            b = isOntylogNamespace(nsid);
        }
        return b;
    }

    /**
         Sets the ontylog type panel layout with data components.
          
         @return JPanel typePanel component
    */
    protected JPanel getTypePanel() throws Exception {
        // Left insets pad the label column from the panel edge, and right insets pad the field
        // column from the opposite edge.
        Insets gbInsetL = new Insets(0, 12, 4, 0); // column 1
        Insets gbInsetR = new Insets(0, 2, 4, 12); // column 2

        JLabel lblKindName = new JLabel(DTSBasePanel.createPrompt(NAME));
        JLabel lblKindID =   new JLabel(DTSBasePanel.createPrompt(ID));
        JLabel lblKindReference = new JLabel(DTSBasePanel.createPrompt(REFERENCE));
        JLabel lblKindNmsp = new JLabel(DTSBasePanel.createPrompt(NAMESPACE));


        // Create a bold font for the labels
        Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
        lblKindName.setFont(myBoldFont);
        lblKindID.setFont(myBoldFont);
        lblKindReference.setFont(myBoldFont);
        lblKindNmsp.setFont(myBoldFont);

        // typePanel
        JPanel panel = new JPanel(new GridBagLayout());

        //   kind Name
        panel.add(lblKindName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                                    GridBagConstraints.LINE_END, GridBagConstraints.NONE, 
                                    gbInsetL, 4, 4));
        // Each field starts at grid column 1, spans two columns and has weight 1.0, so it takes up
        // any extra width. Labels in column 0 stay at their preferred size and align to the line
        // end. The rows used are 2, 3, 5 and 6.
        panel.add(getNameTxf(), new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, 
                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                                    gbInsetR, 0, 0));

        //   kind ID
        panel.add(lblKindID, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
                                  GridBagConstraints.LINE_END, GridBagConstraints.NONE, 
                                  gbInsetL, 4, 4));
        panel.add(getIdTxf(), new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, 
                                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                                  gbInsetR, 0, 0));


        //    kindReference
        panel.add(lblKindReference, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, 
                                  GridBagConstraints.LINE_END, GridBagConstraints.NONE, 
                                  gbInsetL, 4, 4));
        panel.add(getReferenceTxf(), new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, 
                                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                                  gbInsetR, 0, 0));

        //   kind Namespace
        panel.add(lblKindNmsp, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, 
                                  GridBagConstraints.LINE_END, GridBagConstraints.NONE, 
                                  new Insets(0, 14, 8, 0), 4, 4));
        // The namespace row uses larger bottom insets than the rows above it.
        panel.add(getContentCbo(), new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, 
                                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                                  new Insets(2, 2, 8, 12), 0, 0));
    
        return panel;
    }

    /**
         Check if data are complete.
         
         @return boolean
         true = if data complete
         false = if data are incomplete
    */
    protected boolean isDataComplete() {
        // Only the raw name length is tested. A name of only spaces passes here, but
        // makeKindFromUIFields rejects it after trimming.
        return getNameTxf().getText().length() > 0;
    }

    /**
         Updates the display to prepare to accept a new type,
         enables fields that create a new type, does not change
         anything in the KB at this time.
         
    */
    protected void newType() {
        // A selectedId of -1 means the combo will list every writable ontylog namespace, so the
        // form opens only if at least one such namespace exists.
        if (selectedId == -1 && !hasWritableOntylogNamespaces()) {
            showErrorMessage(NO_WRITABLE_ONTYLOG_NAMESPACE_ERROR);
            return;
        }

        getNameTxf().setText("");
        getNameTxf().setEditable(true);
        getNameTxf().setEnabled(true);
        getNameTxf().setOpaque(true);
        // The name field takes focus, while the id field is cleared and locked because a new kind
        // has no id until it is added.
        getNameTxf().requestFocusInWindow();
        getIdTxf().setText("");
        getIdTxf().setEditable(false);
        getIdTxf().setEnabled(false);
        getIdTxf().setOpaque(false);

        getContentCbo().removeAllItems();
        // For -1, the combo holds all writable ontylog namespaces with the current local one
        // preselected. For any other id, it holds that one namespace name.
        if (selectedId == -1) {
            loadWritableOntylogNamespaces();
        } else {
            getContentCbo().addItem(getNamespace(selectedId).getName());
            getContentCbo().setSelectedIndex(0);
        }
        getContentCbo().setEnabled(true);

        // editMode MODE_NEW is a new kind, MODE_MODIFY is an existing editable kind, and MODE_NONE
        // is nothing editable; clearFields and loadFields set the other values.
        editMode = BaseTypePanel.MODE_NEW; // new type
        setModified(false);
    }


    /**
         Deletes the selected type.
         
    */
    protected boolean deleteType() {
        // The checks run in this order: namespace writability, then whether any concept uses the
        // kind, then user confirmation. The delete happens only after all three pass.
        Kind currentKind = (Kind)selectedType;

        try {
            if (!isEditableContent (currentKind.getNamespaceId())) {
                showErrorMessage(MessageFormat.format(WRITABLE_ERROR, new Object[] {KIND_TYPE,NAMESPACE}));
                return false;
            }
            if (DTSAppManager.getDtsQuery().getOntylogConceptQuery().isKindUsed(currentKind)) {
                showErrorMessage(KIND_IN_USE_ERROR);
                return false;
            }
            
            String message = MessageFormat.format(DELETE_MESS, new Object[] {KIND_TYPE, currentKind.getName()});
            if (JOptionPane.showConfirmDialog(this, message, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return false;
            }

            setBusy(true);
            // The name is captured before deletion so that the status message can still show it.
            String s = currentKind.getName();
            if (fQueryMgr.getOntylogConceptQuery().deleteKind(currentKind)) {

                // On success, the form is cleared, editMode returns to MODE_NONE and selectedType
                // is dropped, so later saves or deletes cannot act on the removed kind.
                fireActionEvent(3, MessageFormat.format(DELETE_STATUS, new Object[] {KIND_TYPE, s}));

                clearFields();
                editMode = BaseTypePanel.MODE_NONE;
                selectedType = null;
                setModified(false);
                setBusy(false);
                return true;
            }
            // If deleteKind returns false, no message is shown. The busy state is still reset, and
            // the form keeps the kind.
            setBusy(false);
            return false;

        } catch (Exception e) {
            // Any exception from the checks, the dialog or the delete ends here, where it is
            // logged, reported to the user, and the busy state is reset.
            setBusy(false);
            String s = "DTS Exception in KindTypePanel.deleteType(). ";
            Categories.data().error(s, e);
            showErrorMessage(MessageFormat.format(DELETE_ERROR, KIND_TYPE));
            return false;
        }

    }

    /**
     * Returns true only when the kind was written. Every failed check returns false before the
     * busy state is set, so no write is attempted.
     */
    protected boolean saveType() {
        try {
            // A null result means the name was blank or no namespace was available.
            // makeKindFromUIFields has already shown the message.
            Kind kind = makeKindFromUIFields(true);
            if (kind == null) {
                return false;
            }

            if (!WriteManager.getInstance().doNameCheck(kind.getName(), WriteManager.Entity.TYPE, TYPE_STRING)) {
                return false;
            }

            if (!WriteManager.getInstance().doIdCheck(kind.getId(), true, true, TYPE_STRING)) {
                return false;
            }

            // the name of the "no kind" placeholder is reserved
            if ((editMode == BaseTypePanel.MODE_NEW || editMode == BaseTypePanel.MODE_MODIFY) && kind.getName().equalsIgnoreCase(Kind.NO_KIND.getName())) {
                showErrorMessage(MessageFormat.format(KIND_NAME_ERROR, kind.getName()));
                return false;
            }
 
            // Another kind with this name already in the chosen namespace stops the save; the lookup is
            // scoped to that one namespace id.
            Kind duplicateKind = DTSAppManager.getDtsQuery().getOntylogConceptQuery().findKindByName(kind.getName(), kind.getNamespaceId());
            // A match is allowed only when modifying and the match is the kind being edited. For
            // example, saving kind 7 under its own name finds kind 7 and passes, while any match
            // in MODE_NEW blocks the save.
            if (duplicateKind != null && !(editMode == BaseTypePanel.MODE_MODIFY && duplicateKind.getId() == kind.getId())) {
                showErrorMessage(MessageFormat.format(KIND_DUP_ERROR, kind.getName()));
                return false;
            }

            setBusy(true);
            // writeKindToKB returns the stored kind, or null after it has reported a DTSException
            // itself.
            kind = writeKindToKB(kind);

            if (kind != null) {
                String mess;

                // The status message is chosen before editMode is switched to MODE_MODIFY below,
                // so a fresh add is reported as added.
                if (editMode == BaseTypePanel.MODE_NEW)
                    mess = MessageFormat.format(ADDED_STATUS, new Object[] {KIND_TYPE, kind.getName()});
                else
                    mess = MessageFormat.format(MODIFIED_STATUS, new Object[] {KIND_TYPE, kind.getName()});

                fireActionEvent(3, mess);

                // Keeping the returned kind as selectedType and switching to MODE_MODIFY makes the
                // next save an update of this same kind.
                selectedType = kind;      // update the selected type
                editMode = BaseTypePanel.MODE_MODIFY;  // update edit mode
                setModified(false);
            }
            setBusy(false);
            return kind == null ? false : true;

        } catch (Exception e) {
            setBusy(false);
            String s = "DTS Exception in KindTypePanel.saveType(). ";
            Categories.data().error(s, e);
            // The error text again depends on editMode, which is still MODE_NEW here if an add
            // failed.
            showErrorMessage(MessageFormat.format(editMode==BaseTypePanel.MODE_NEW ? CREATE_ERROR : UPDATE_ERROR, KIND_TYPE));
            return false;
        }

    }




    /**
     * Builds a Kind from the form without writing it. In editMode MODE_NONE every field keeps its
     * default: null name, id -1, namespace -1. The code is always null and equivalence is always
     * false.
     */
    private Kind makeKindFromUIFields(boolean showWarnings) {
        String kindName = null;
        int kindId = -1;
        String kindCode = null;
        int kindContentId = -1;
        boolean equivalence = false;
        // selectedType is read only in MODE_MODIFY, where its id is reused so that the update
        // targets the existing kind.
        Kind currentKind = (Kind)selectedType;

        if (editMode == BaseTypePanel.MODE_NEW || editMode == BaseTypePanel.MODE_MODIFY) {
            // The name is trimmed before the blank test, so surrounding spaces are dropped from
            // the stored name.
            kindName = getNameTxf().getText().trim();
            if (kindName.equals("")) {
                if (showWarnings) {
                    showErrorMessage(MessageFormat.format(NAME_BLANK_ERROR, KIND_TYPE));
                }
                return null;
            }

            if (editMode == BaseTypePanel.MODE_NEW ) {
                kindId = -1;
                kindCode = null;
            } else {

                kindId = currentKind.getId();
            }

            // The namespace message is shown whether or not showWarnings is set.
            if (getContentCbo().getItemCount() == 0) {
                showErrorMessage(NO_NAMESPACE_ERROR);
                return null;
            }
            String contentName = (String)getContentCbo().getSelectedItem();
            // The namespace id is resolved from the selected display name, so the names listed in
            // the combo must match names that NamespaceManager knows.
            kindContentId = NamespaceManager.findNamespaceByName(contentName).getId();
        } 
        return new Kind(kindName, kindId, kindCode, kindContentId, equivalence);
    }



    /**
     * Only DTSException is handled here: it is reported and null is returned. Other exceptions
     * reach saveType's handler. If editMode is neither MODE_NEW nor MODE_MODIFY, the input is
     * returned unchanged.
     */
    private Kind writeKindToKB(Kind kindToWrite) {
        try {
            // The update is given both the kind as it was loaded and the rebuilt kind, and the
            // stored result replaces the argument.
            Kind currentKind = (Kind)selectedType;
             
            if (editMode == BaseTypePanel.MODE_NEW) {
                kindToWrite = fQueryMgr.getOntylogConceptQuery().addKind(kindToWrite);
            } else if (editMode == BaseTypePanel.MODE_MODIFY) {
                kindToWrite = fQueryMgr.getOntylogConceptQuery().updateKind(currentKind, kindToWrite);
            } 
            return kindToWrite;
 
        } catch (DTSException e) {
           String s = "DTS Exception in KindTypePanel.writekindTypeToKB(). ";
            Categories.data().error(s, e);

            // The error text follows editMode, so the user sees a create error for an add and an
            // update error for an update.
            if (editMode == BaseTypePanel.MODE_NEW) {
                showErrorMessage(MessageFormat.format(CREATE_ERROR, KIND_TYPE));
            } else {
                showErrorMessage(MessageFormat.format(UPDATE_ERROR, KIND_TYPE));
            }
            return null;
        }
    }

    
    /**
     * Columns are name, namespace and reference. The reference column holds a Boolean, and the
     * namespace column holds the name found from each entry's content id. The array is expected to
     * contain only Kind objects, because of the cast in the loop.
     */
    protected TableModel makeTableModel(DTSObjectRef[] typeArray) {
        String[] colNames = {KIND_TYPE, NAMESPACE, REFERENCE};
        ApelTableModel model = new ApelTableModel(colNames, typeArray.length);
        for (int j = 0; j < typeArray.length; j++) {
            ((TableModel) model).setValueAt(typeArray[j].getName(), j, 0);
            ((TableModel) model).setValueAt (new Boolean(((Kind )typeArray[j]).isReference()), j, 2);
            ((TableModel) model).setValueAt (NamespaceManager.findNamespaceById(typeArray[j].getContentId()).getName(), j, 1);
        }
        return (TableModel) model;
    }

    private JTextField getNameTxf() {
        if (txfKindName == null) {
            // The name field is limited by DTSDataLimits.LEN_NAME. It starts disabled and
            // transparent until newType or loadFields turns it on.
            txfKindName = new MaxLengthTextField(DTSDataLimits.LEN_NAME);
            txfKindName.setEnabled(false);
            txfKindName.setOpaque(false);
            txfKindName.addKeyListener( new KeyListener() {
                public void keyPressed(KeyEvent e) {}
                public void keyReleased(KeyEvent e) {}
                // Each typed key is passed to the inherited keyEvent handler.
                public void keyTyped(KeyEvent e) {
                    keyEvent( e);
                }
            });
        }
        return txfKindName;
    }
    private JTextField getIdTxf() {
        if (txfKindID == null) {
            // The id field is never made editable; it only shows the stored id, or is empty for a
            // new kind.
            txfKindID = new JTextField();
            txfKindID.setEnabled(false);
            txfKindID.setOpaque(false);
        }
        return txfKindID;
    }
    private JTextField getReferenceTxf() {
        if (txfKindReference == null) {
            txfKindReference = new JTextField();
            txfKindReference.setEnabled(false);
            txfKindReference.setOpaque(false);
        }
        return txfKindReference;
    }
    private JComboBox<String> getContentCbo() {
        if (cboKindContent == null) {
            // The combo starts disabled. newType enables it, while clearFields and loadFields
            // disable it.
            cboKindContent = new JComboBox<String>();
            cboKindContent.setEnabled(false);
        }
        return cboKindContent;
    }


    
    /**
     * selectedType is left as it is; deleteType clears it separately after calling this method.
     */
    protected void clearFields() {
        getNameTxf().setText ("");
        getNameTxf().setEditable(false);
        getNameTxf().setOpaque(false);
        getIdTxf().setText ("");
        getIdTxf().setEditable(false);
        getIdTxf().setOpaque(false);
        getReferenceTxf().setText ("");
        getReferenceTxf().setEditable(false);
        getReferenceTxf().setOpaque(false);
        getContentCbo().removeAllItems();
        getContentCbo().setEnabled(false);
        // Resetting editMode to MODE_NONE keeps a later save from acting on a cleared form.
        editMode = BaseTypePanel.MODE_NONE;
        setModified(false);
    }

    protected void loadFields()  {
        Kind currentKind = (Kind)selectedType;

        // The editable case stores 2 and the other case 0. Whether the name field can be edited
        // then depends on comparing that value with MODE_MODIFY.
        editMode = isEditableContent(currentKind.getNamespaceId()) ? 2 : 0;
        getNameTxf().setEditable(editMode == BaseTypePanel.MODE_MODIFY);
        getNameTxf().setEnabled(editMode == BaseTypePanel.MODE_MODIFY);
        getNameTxf().setOpaque(true);
        getNameTxf().setText (currentKind.getName());
        getIdTxf().setEnabled(false);
        getIdTxf().setOpaque(true);
        // The id and the reference flag are shown as plain text, for example "42" and "true".
        getIdTxf().setText ("" + currentKind.getId());
        getReferenceTxf().setEnabled(false);
        getReferenceTxf().setOpaque(true);
        getReferenceTxf().setText ("" + currentKind.isReference());
        String name = getNamespace(currentKind.getNamespaceId()).getName();

        // The combo gets only the kind's own namespace and is disabled, so a modify keeps the kind
        // in that namespace. makeKindFromUIFields reads back this single item.
        getContentCbo().removeAllItems();
        getContentCbo().addItem(name);
        getContentCbo().setSelectedIndex(0);
        getContentCbo().setEnabled(false);
        setModified(false);
    }

    protected DTSObjectRef[] getTypes(int namespaceId) {
        if (fQueryMgr.isOpen()) {
            try {
                Kind[] kinds;
                // A namespace id of -1 fetches kinds from every namespace. Any other value limits
                // the fetch to that namespace.
                if (namespaceId == -1) 
                    kinds = fQueryMgr.getClassQuery().getAllKinds();
                else 
                    kinds = fQueryMgr.getClassQuery().getKinds(namespaceId);

                ArrayList<Kind>kindList = new ArrayList<Kind>();
                for (Kind kind : kinds) {
                    // Only kinds whose names pass the inherited matchesPattern filter are kept.
                    // The result is then sorted.
                    if (matchesPattern(kind.getName())) {
                        kindList.add(kind);
                    }
                }
                kinds = kindList.toArray(new Kind[0]);

                Sorter.sort(kinds);                
                return kinds;

            } catch (DTSException e) {
                // A DTSException is passed to BeanContext and the method falls through to the
                // empty result. A closed query manager also yields an empty array.
                BeanContext.handleException(LOAD_ERROR, e);
            }
        } 
            
        return new Kind[0];
    }


    private boolean hasWritableOntylogNamespaces() {
        try {
            Namespace[] namespaces = NamespaceManager.getInstance().getNamespaces(); 

            for (Namespace space : namespaces) {
                // Stops at the first editable namespace, so the whole list is scanned only when
                // none is editable.
                if (isEditableContent(space.getId())) {
                    return true;
                }
            }
            return false;

        } catch (DTSException e) {
            BeanContext.handleException(NAMESPACE_LOAD_ERROR, e);
            return false;
        }
    }

    private void loadWritableOntylogNamespaces() {
        getContentCbo().removeAllItems();

        try {
            Namespace[] namespaces = NamespaceManager.getInstance().getNamespaces(); 
            Sorter.sort(namespaces);
            Namespace currentLocalNmsp  = NamespaceManager.getCurrentLocalNamespace();
            int select = -1;
            int count = 0;
            // count tracks positions among added items only. For example, with sorted namespaces A
            // (not editable), B and C (current local), the combo holds B and C, and select becomes
            // 1.
            for (Namespace space : namespaces) {
                if (isEditableContent(space.getId())) {
                    getContentCbo().addItem(space.getName());
                    // remember currentLocalNamespace
                    if (space.equals(currentLocalNmsp)) {
                        select = count; 
                    }
                    count ++;
                }
            }

            // set selected item
            getContentCbo().setSelectedIndex(select < 0 ? 0 : select); 

        } catch (DTSException e) {
            // A failure while loading namespaces is reported, and the combo stays empty.
            BeanContext.handleException(NAMESPACE_LOAD_ERROR, e);
        }
    }
    

}
