package com.eltelor.beans.dts.grideditor.editors;

import com.eltelor.beans.dts.grideditor.GridEditorTable;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.ValidatorMethodLabel;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.common.DTSObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * A utility class that creates the edit panel for properties
 */
class PropertyEditPanel extends AbstractEditPanel
{
    //====================================================================
    //== fields ==========================================================
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

    private static String NEW_VALUE = resourceBundle.getString("GridEditor.NewPropertyValue");
    private static String OLD_VALUE = resourceBundle.getString("GridEditor.OldPropertyValue");

    private static final int ROW_COUNT = 3;

    private DTSPropertyType ptype;
    private Validator validator;
    private boolean isList; // if validator is null, assume that the list is not in use

    private JList<String> oldList;
    private JList<String> newList;
    private ValidatorMethodLabel oldMethodLabel;
    private ValidatorMethodLabel newMethodLabel;

    private JTextArea oldArea;
    private JTextArea newArea;

    //====================================================================
    //== constructor =====================================================
    protected PropertyEditPanel(GridEditorTable table, int colIdx)
    {
        super(table, colIdx);
    }

    //====================================================================
    //== Protected Methods ===============================================
    protected void setAttributeType(ColumnObject cobj)
    {
       ptype = (DTSPropertyType)cobj.getTypeObject();
       validator = DTSAppManager.getDtsQuery().getNamespaceQuery().getValidatorForItem(ptype);
       // A null validator means no permitted-value list, so the panel falls back to free-text
       // areas.
       isList = ((validator != null) && (validator.getValidatorMethod() == Validator.ValidatorMethod.LIST));
    }

    protected JComponent getDataPanel()
    {
        // Only one pair of widgets is built per call, so the other pair must stay null; getObject
        // picks a pair by isList, never by null checks.
        oldList = null;
        newList = null;
        oldArea = null;
        newArea = null;

        // One drop handler is shared by both text areas; the lists never get one, since
        // PropertyDropHandler casts its target to a text component.
        TransferHandler handler = new PropertyDropHandler();
        JPanel panel = new JPanel(new GridBagLayout());

        // add labels in the left column
        panel.add(new JLabel(DTSBasePanel.createPrompt(OLD_VALUE)),
            new GridBagConstraints(0, 0, 1, 1, // col,row,cwidth,rheight
                0.0, 0.0, // x,y growth
                GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE,
                new Insets(10, 10, 10, 0), 0, 0));

        panel.add(new JLabel(DTSBasePanel.createPrompt(NEW_VALUE)),
            new GridBagConstraints(0, 1, 1, 1, // col,row,cwidth,rheight
                0.0, 0.0, // x,y growth
                GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE,
                new Insets(10, 10, 10, 0), 0, 0));
	
        // The widget choice is fixed here, so setAttributeType must run before this method, and it
        // must run again if isList changes.
        if (isList) // create the list
        {
            // add the list panel to the center
            oldList = getPropValList();
            panel.add(new JScrollPane(oldList),
                      new GridBagConstraints(1, 0, 1, 1, // x,y,w,h
                                             1.0, 0.0, // x,y growth
                                             GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 5, 10, 5), 0, 0));

            newList = getPropValList();
            panel.add(new JScrollPane(newList),
                      new GridBagConstraints(1, 1, 1, 1, // x,y,w,h
                                             1.0, 0.0, // x,y growth
                                             GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 5, 10, 5), 0, 0));
        }
        else // create the text area
        {
            // add the text area to the panel
            oldArea = getPropValTextArea();
            oldArea.setTransferHandler(handler);
            panel.add(new JScrollPane(oldArea),
                      new GridBagConstraints(1, 0, 1, 1, // x,y,w,h
                                            1.0, 0.0, // x,y growth
                                            10, GridBagConstraints.HORIZONTAL,
                                            new Insets(10, 5, 10, 5), 0, 0));

            newArea = getPropValTextArea();
            newArea.setTransferHandler(handler);
            panel.add(new JScrollPane(newArea),
                      new GridBagConstraints(1, 1, 1, 1, // x,y,w,h
                                             1.0, 0.0, // x,y growth
                                             GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 5, 10, 5), 0, 0));
        }

        // add the method label to the right column
        oldMethodLabel = new ValidatorMethodLabel(validator);
        panel.add(oldMethodLabel,
            new GridBagConstraints(2, 0, 1, 1, // col,row,cwidth,rheight
                0.0, 0.0, // x,y growth
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(10, 0, 10, 10), 0, 0));

        newMethodLabel = new ValidatorMethodLabel(validator);
        panel.add(newMethodLabel,
            new GridBagConstraints(2, 1, 1, 1, // col,row,cwidth,rheight
                0.0, 0.0, // x,y growth
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(10, 0, 10, 10), 0, 0));

        return panel;
    }

    /**
     * Check to see if the required data has been entered
     * @return true if all required data has been provided
     */
    protected boolean isDataComplete()
    {
        if (isList)
        {
            switch(action)
            {
                case ADD:
                    // Under ADD only the new list is enabled, so only its selection is needed.
                    return (newList.getSelectedIndex() >= 0);

                case DELETE:
                    return true;  // nothing to do, delete always valid

                case UPDATE:
                    return (oldList.getSelectedIndex() >= 0) && (newList.getSelectedIndex() >= 0);
            }
        }
        else // is a text field
        {
            switch (action)
            {
                case ADD:
                    // The text is trimmed, so whitespace-only input counts as empty: "   " becomes
                    // "" and blocks ADD.
                    return (!newArea.getText().trim().equals(""));

                case DELETE:
                    return true;  // nothing to do, delete always valid

                case UPDATE:
                    return (!oldArea.getText().trim().equals("")) && (!newArea.getText().trim().equals(""));
            }
        }
        // Reached only when action matches none of the three handled values.
        return false;  // default
    }

    /**
     * Check to see if the action can be performed with these
     *  objects. If not, return an error message
     * @param obj the DTSObject where the Attribute is to be added
     * @return an error message if the action cannot be performed, else null
     */
    protected String validateObjects(DTSObject obj)
    {
        String err = null;

        // DELETE passes allowNull as true, so an empty old value does not produce an error here.
        if (action == AttributeObject.Action.DELETE)
        {
            try
                { getOldObject(obj, true); }
            catch (Exception e)
                { err = e.getMessage(); }
        }

        if (action == AttributeObject.Action.UPDATE)
        {
            try
                { getOldObject(obj, false); }
            catch (Exception e)
                { err = e.getMessage(); }
        }

        // Under UPDATE both values are checked, and both errors are reported: the old error comes
        // first, then the new one on its own line.
        if ((action == AttributeObject.Action.ADD) || (action == AttributeObject.Action.UPDATE))
        {
            try
                { getNewObject(obj); }
            catch (Exception e)
            {
                if (err == null)
                    { err = e.getMessage(); }
                else
                    { err += "\n" + e.getMessage(); }
            }
        }

        return err;
    }

    /**
     * Sets the action for which this panel is to be used
     * @param action the action for which this panel is to be used
     */
    protected void setAction(AttributeObject.Action action)
    {
        // The widgets must already exist, so getDataPanel has to run before this method.
        if (isList)
        {
            // The selections are cleared before enabling, so a previous action's choice never
            // carries over.
            oldList.clearSelection();
            newList.clearSelection();

            switch (action)
            {
                case ADD:
                    oldList.setEnabled(false);
                    newList.setEnabled(true);
                    break;

                case DELETE:
                    oldList.setEnabled(true);
                    newList.setEnabled(false);
                    break;

                case UPDATE:
                    oldList.setEnabled(true);
                    newList.setEnabled(true);
                    break;
            }
        }
        else // show 2 text areas
        {
            // Clearing the text fires the document listeners, which call updateButtons.
            oldArea.setText("");
            newArea.setText("");

            switch (action)
            {
                case ADD:
                    oldArea.setEnabled(false);
                    newArea.setEnabled(true);
                    break;

                case DELETE:
                    oldArea.setEnabled(true);
                    newArea.setEnabled(false);
                    break;

                case UPDATE:
                    oldArea.setEnabled(true);
                    newArea.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Returns the original object that this panel represents
     * @param dtsObj the DTSObject where the Attribute is to be added
     * @param allowNull true if this method may return null without
     *  throwing an exception
     * @return the original object, else null
     * @exception Exception if the object cannot be verified
     */
    protected Object getOldObject(DTSObject dtsObj, boolean allowNull) throws Exception
    {
        // When allowNull is true, an empty old value returns null instead of throwing.
        return getObject(dtsObj, oldList, oldArea, allowNull);
    }

    /**
     * Returns the new object that this panel represents
     * @param dtsObj the DTSObject where the Attribute is to be added
     * @return the new object, else null
     * @exception Exception if the object cannot be verified
     */
    protected Object getNewObject(DTSObject dtsObj) throws Exception
    {
        // A new value is always required, so an empty one throws VALUE_REQUIRED_ERROR.
        return getObject(dtsObj, newList, newArea, false);
    }

    //====================================================================
    //== Private Methods =================================================
    private Object getObject(DTSObject dtsObj, JList<String> objList, JTextArea objArea, boolean allowNull) throws Exception
    {
        String value;

        if (isList)
        {
            // This is null when nothing is selected.
            value = objList.getSelectedValue();

            if (value == null)
            {
                if (allowNull)
                    { return null; }
                else
                    { throw new Exception(VALUE_REQUIRED_ERROR); }
            }
        }
        else
        {
            // A value of "  abc " is stored as "abc"; leading and trailing spaces are never kept.
            value = objArea.getText().trim();

            if (value.equals(""))
            {
                if (allowNull)
                    { return null; }
                else
                    { throw new Exception(VALUE_REQUIRED_ERROR); }
            }
        }

        DTSProperty prop = new DTSProperty(ptype, value);

        // The value is checked against the column's attribute type, the target object and the
        // current namespace, and any message is raised as an exception.
        String err = AttributeObject.validateObject(colObject.getAttributeType(), dtsObj, state.getNamespaceId(), prop);

        if (err != null)
            { throw new Exception(err); }

        return prop;
    }

    private JTextArea getPropValTextArea()
    {
        JTextArea area = new GreyedTextArea();

        area.getDocument().addDocumentListener(
            new DocumentListener()
            {
                // Every edit, including one made by a drop, re-runs updateButtons, so the
                // completeness check follows the typing.
                public void removeUpdate(DocumentEvent de) { updateButtons(); }
                public void insertUpdate(DocumentEvent de) { updateButtons(); }
                public void changedUpdate(DocumentEvent de) { updateButtons(); }
            });

        // ROW_COUNT sets the height of the text areas and the visible rows of the lists alike.
        area.setRows(ROW_COUNT);
        area.setFont(getFont());
        // Both areas start disabled, and setAction enables the ones the chosen action uses.
        area.setEnabled(false);  // coded to support two uses, only one enabled at a time

        return area;
    }

    private JList<String> getPropValList()
    {
        List<String> values = new ArrayList<>();
	    
        // If the permitted values cannot be fetched, the list stays empty, so no item can be
        // selected and ADD and UPDATE never count as complete.
        try { values = validator.getPermittedValues(); }
        catch (Exception e) { e.printStackTrace(); }

        JList<String> list = new JList<>(values.toArray(new String[0]));

        // add listener to update the buttons on selection changes
        list.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent lse)
                {
                    PropertyEditPanel.this.updateButtons();
                }
            });

        // A single selection matches getSelectedValue, which returns only one item.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(ROW_COUNT);
        list.setEnabled(false);  // coded to support two uses, only one enabled at a time

        return list;
    }

    /**
     * A disabled JTextArea keeps its normal background, so this override swaps in the
     * look-and-feel text-field colours to show the disabled state.
     */
    class GreyedTextArea extends JTextArea
    {
        public void setEnabled(boolean b)
        {
            super.setEnabled(b);

            if (b) { setBackground(UIManager.getColor("TextField.background")); }
            else { setBackground(UIManager.getColor("TextField.inactiveBackground")); }
        }
    }

    /**
     * The handler accepts only DTSProperty data whose property type equals this column's type.
     */
    class PropertyDropHandler extends TransferHandler
    {
        private DataFlavor PROPERTY_FLAVOR = DTSDataFlavor.propertyFlavor;

        public PropertyDropHandler() {}

        public boolean canImport(TransferHandler.TransferSupport supp)
        {
            try
            {
                if (!supp.isDataFlavorSupported(PROPERTY_FLAVOR))
                    { return false; }

                DTSProperty prop = (DTSProperty)supp.getTransferable().getTransferData(PROPERTY_FLAVOR);

                // A property of a different type is refused, so a drop cannot put a value of the
                // wrong type into the field.
                return (prop.getPropertyType().equals(ptype));
            }
            catch (Exception e)
            {
                // Any failure while reading the transfer data is printed and treated as a refusal.
                e.printStackTrace();
                return false;
            }
        }

        public boolean importData(TransferHandler.TransferSupport supp)
        {
            // The flavor and type checks below repeat those in canImport, so importData holds its
            // rule even when it is called directly.
            if (!canImport(supp))
                { return false; }

            try
            {
                if (!supp.isDataFlavorSupported(PROPERTY_FLAVOR))
                    { return false; }

                Transferable t = supp.getTransferable();
                DTSProperty prop = (DTSProperty)t.getTransferData(PROPERTY_FLAVOR);

                if (!prop.getPropertyType().equals(ptype))
                    { return false; }

                ((JTextComponent)supp.getComponent()).setText(prop.getValue());

                // The dropped value replaces the whole text, not just the text at the caret.
                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }
    }
}
