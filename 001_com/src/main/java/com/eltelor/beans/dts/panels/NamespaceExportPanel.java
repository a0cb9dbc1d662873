/*
 * Supplies the namespace-specific parts of an export panel: its content label, whether the
 * selected namespace is FHIR content, and how its versions are listed and fully fetched through
 * the namespace query.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;

public class NamespaceExportPanel extends AbstractExportPanel {
    private static String NAMESPACE =
        resourceBundle.getString("Common.Namespace");

    public NamespaceExportPanel(Namespace namespace) {
        super(namespace);
    }

    protected String getContentName() {
        return NAMESPACE;
    }

    protected boolean isFhirContent() {
         // A namespace counts as FHIR content when any of its fetched properties is named exactly
         // FHIR_Url. The property value is not checked.
         DTSProperty[] props = ((Namespace) selectedContent).getFetchedProperties();
         for (DTSProperty prop : props) {
             if (prop.getName().equals("FHIR_Url")) {
                 return true;
             }
         }
         return false;
    }
 
    protected ContentVersion[] getVersions() throws Exception {
        ContentVersion[] results;
        results = DTSAppManager.getQuery().getNamespaceQuery().
            getVersions(selectedContent.getId());
        return results;
    }

    /**
     * Fetches the given version again by id within the selected namespace, asking for all
     * attribute sets.
     */
    protected ContentVersion getPopulatedVersion(ContentVersion version) throws Exception {
        return DTSAppManager.getQuery().getNamespaceQuery().findVersionById(
            version.getId(), ((Namespace)selectedContent).getId(),
            VersionAttributeSetDescriptor.ALL_ATTRIBUTES);
    }
}
