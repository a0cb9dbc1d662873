/*
 * Supplies the property-type version of the attribute filter editor. It provides fixed labels and
 * titles read from the inherited resource bundle, the PROPERTY search attribute, and the default
 * operator taken from the editor settings. It also builds the list of namespaces offered in the
 * editor from every concept property type the DTS query returns, passing them to the inherited
 * getNamespaceEntries overload. A failed query and an empty result both surface as
 * DTSValidationException, each with a different message.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.TItemStatus;

/**
 * Class <code>PropertyFilterEditorModel</code> is an editor model
 * that provides constants used to render a property filter.
 */
public class PropertyFilterEditorModel extends AttributeEditorModel {

    private static final String PROPERTY_TYPE = resourceBundle.getString("Common.PropertyType");

    private static final String ADD_PROPERTY_FILTER = resourceBundle.getString("Subset.Filter.AddProperty");

    private static final String EDIT_PROPERTY_FILTER = resourceBundle.getString("Subset.Filter.EditProperty");

    private static final String PROPERTIES_ERROR =  resourceBundle.getString("Subset.Error.Properties");

    private static final String NAMESPACE_ERROR =  resourceBundle.getString("Namespace.Error.Load");

    public PropertyFilterEditorModel(Object filter, int namespaceId, TItemStatus parentStatus,
                                     boolean exclude, EditorSettings settings) throws DTSValidationException {
        super(filter, namespaceId, parentStatus, exclude, settings);
    }

    public String getAttributeLabel() {
        return PROPERTY_TYPE;
    }

    public SESearchAttribute getAttributeType() {
        return SESearchAttribute.PROPERTY;
    }

    public String getEditorTitle() {
        // The editor counts as adding when there is no old filter, and as editing an existing
        // filter otherwise.
        if (getOldFilter() == null) {
            return ADD_PROPERTY_FILTER;
        } else {
            return EDIT_PROPERTY_FILTER;
        }
    }

    public SEFilterOperator getDefaultOperator() {
        return settings.getPropertyOp();
    }

    public boolean showNamespaceOption() {
        return true;
    }

    public NamespaceEntry[] getNamespaceEntries() throws DTSValidationException {
        try {
            DTSPropertyType[] types =
                    DTSAppManager.getDtsQuery().getDTSConceptQuery().getAllConceptPropertyTypes();

            NamespaceEntry[] entries = getNamespaceEntries(types);

            // If no property type yields a namespace entry, the properties error is raised instead
            // of returning an empty array.
            if (entries.length == 0) {
                throw new DTSValidationException(PROPERTIES_ERROR);
            }

            return entries;
        } catch (DTSException e) {
            throw new DTSValidationException(NAMESPACE_ERROR);
        }
    }
}
