/*
 * Lets the user pick qualifier columns for the grid editor, either property qualifiers or
 * association qualifiers depending on a constructor flag. When loading, it places the config's
 * matching qualifier objects in the selected list. It then asks the server for the qualifier types
 * of the state's namespace, choosing among concept and term queries by the state's kind. Those
 * types, sorted and wrapped as column objects, fill the available list.
 */
package com.eltelor.beans.dts.grideditor.config;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.dts.client.attribute.QualifierType;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;

public class QualifierConfigPanel extends AbstractConfigPanel
{
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

    private static String ATTRIBUTE_ERROR = resourceBundle.getString("GridEditor.Error.AttributeLoad");

    /**
     * Filled by initializeAttributeList and used by buildAvailableList to rebuild the available
     * side.
     */
    private List<ColumnObject> qualifierList;
    
    /**
     * True selects property qualifiers, false association qualifiers; it decides both which config
     * list is shown and which server query is used.
     */
    private boolean isProperty;      

    /**
     * Up and down buttons are hidden because qualifier columns keep no user-chosen order.
     */
    QualifierConfigPanel(GridEditorConfig config, boolean property)
    {
        super(config);

        isProperty = property;

        // up/down buttons are irrelevant for qualifier lists
        upButton.setVisible(false);
        downButton.setVisible(false);
    }

    @Override
    @SuppressWarnings("unchecked") // DefaultListModel is not Generic until Java 7
    void loadAttributes(GridEditorConfig config)
    {
        // Selected entries are added before the available list is built, so both lists are filled
        // in one pass of loadAttributes.
        DefaultListModel<ColumnObject> selectedModel = (DefaultListModel<ColumnObject>)selectedList.getModel();

        if (isProperty)
        {
            for (ColumnObject obj : config.getPropQualObjects())
            {
                selectedModel.addElement(obj);
            }
        }
        else
        {
            for (ColumnObject obj : config.getAssnQualObjects())
            {
                selectedModel.addElement(obj);
            }
        }

        // initializeAttributeList must run first, because buildAvailableList reads the
        // qualifierList it creates.
        initializeAttributeList();
        buildAvailableList();
    }
    
    @Override
    @SuppressWarnings("unchecked") // DefaultListModel is not Generic until Java 7
    protected void buildAvailableList()
    {
        ((DefaultListModel<ColumnObject>)availableList.getModel()).clear();
        addToAvailable(qualifierList);
    }

    //
    // load the list of available attributes
    //
    private void initializeAttributeList()
    {
        try
        {
            int nsid = state.getNamespaceId();
            QualifierType[] quals;
            
            // The list is replaced on each load; if a query below throws, the handler reports it
            // and the available list stays empty.
            qualifierList = new ArrayList<ColumnObject>();

            if (state.isConcept())
            {
                if (isProperty)
                {
                    quals = DTSAppManager.getDtsQuery().getDTSConceptQuery().getConceptPropertyQualifierTypes(nsid);
                }
                else
                {
                    quals = DTSAppManager.getDtsQuery().getDTSConceptQuery().getConceptAssociationQualifierTypes(nsid);
                }
            }
            else
            {
                if (isProperty)
                {
                    quals = DTSAppManager.getDtsQuery().getTermQuery().getTermPropertyQualifierTypes(nsid);
                }
                else
                {
                    quals = DTSAppManager.getDtsQuery().getTermQuery().getTermAssociationQualifierTypes(nsid);
                }
            }

            // Types are sorted before wrapping so the available list shows them in Sorter's order.
            Sorter.sort(quals);

            for (QualifierType qtype:quals)
            {
                // Each column object carries the qualifier name, the matching qualifier attribute
                // type and the type itself, the same triple decode builds for stored qualifiers.
                qualifierList.add(new ColumnObject(qtype.getName(), 
                        isProperty ? DTSAttributeType.PROPERTY_QUALIFIERS : DTSAttributeType.ASSOCIATION_QUALIFIERS, qtype));
            }
            
        }
        catch (Exception e)
        {
            BeanContext.handleException(ATTRIBUTE_ERROR, e);
        }
    }
}
