/*
 * Supplies the synonym-type version of the attribute filter editor. It provides labels and titles
 * from the inherited resource bundle, the SYNONYM search attribute, and the synonym default
 * operator from the editor settings. It turns on both the namespace option and the target
 * namespace option. The namespace entries come from every synonym association type the DTS query
 * returns, converted by the inherited getNamespaceEntries overload.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.TItemStatus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class <code>SynonymFilterEditorModel</code> is an editor model
 * that provides constants used to render a synonym filter.
 */
public class SynonymFilterEditorModel extends AttributeEditorModel {

    private static final String SYNONYM_TYPE = resourceBundle.getString("Common.SynonymType");

    private static final String ADD_SYNONYM_FILTER = resourceBundle.getString("Subset.Filter.AddSynonym");

    private static final String EDIT_SYNONYM_FILTER = resourceBundle.getString("Subset.Filter.EditSynonym");

    private static final String SYNONYMS_ERROR =  resourceBundle.getString("Subset.Error.Synonyms");

    private static final String NAMESPACE_ERROR =  resourceBundle.getString("Namespace.Error.Load");

    /**
     * Map from integer keys to lists of association types. It is created empty in the constructor,
     * so it is never null once the model exists.
     */
    private HashMap<Integer, ArrayList<AssociationType>> attribMap;

    public SynonymFilterEditorModel(Object filter, int namespaceId, TItemStatus parentStatus,
                                     boolean exclude, EditorSettings settings) throws DTSValidationException {
        super(filter, namespaceId, parentStatus, exclude, settings);
        attribMap = new HashMap<Integer, ArrayList<AssociationType>>();
    }

    public String getAttributeLabel() {
        return SYNONYM_TYPE;
    }

    public SESearchAttribute getAttributeType() {
        return SESearchAttribute.SYNONYM;
    }

    public String getEditorTitle() {
        // No old filter means a new filter is being added, so the add title is shown; otherwise
        // the edit title is used.
        if (getOldFilter() == null) {
            return ADD_SYNONYM_FILTER;
        } else {
            return EDIT_SYNONYM_FILTER;
        }
    }

    public SEFilterOperator getDefaultOperator() {
        return settings.getSynonymOp();
    }

    public boolean showNamespaceOption() {
        return true;
    }

    public boolean showTargetNamespaceOption() {
        return true;
    }

    public NamespaceEntry[] getNamespaceEntries() throws DTSValidationException {
        try {
            AssociationType[] types =
                    DTSAppManager.getDtsQuery().getAssociationQuery().getAllSynonymTypes();

            NamespaceEntry[] entries = getNamespaceEntries(types);

            // If no synonym type produces a namespace entry, the synonyms error is raised rather
            // than returning an empty array. A DTSException from the query is replaced by the
            // namespace load error, without its detail.
            if (entries.length == 0) {
                throw new DTSValidationException(SYNONYMS_ERROR);
            }

            return entries;
        } catch (DTSException e) {
            throw new DTSValidationException(NAMESPACE_ERROR);
        }
    }
}
