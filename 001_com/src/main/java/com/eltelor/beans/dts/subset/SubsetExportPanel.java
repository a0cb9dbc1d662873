/*
 * Export panel for a single subset. It supplies the generic export panel with the content label, a
 * FHIR check and version lookups through the subset query. Each of these casts selectedContent
 * from the base class to Subset.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.beans.dts.panels.AbstractExportPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;
import com.eltelor.dts.common.subset.Subset;

public class SubsetExportPanel extends AbstractExportPanel
{
  private static String SUBSET = resourceBundle.getString("Common.Subset");

  public SubsetExportPanel(Subset subset)
  {
    super(subset);
  }

  protected String getContentName()
  {
    return SUBSET;
  }


  /**
   * True only if a fetched property is named exactly FHIR_Url; an empty property array gives
   * false.
   */
  protected boolean isFhirContent()
  {
    DTSProperty props[] = ((Subset)selectedContent).getFetchedProperties();
    for (DTSProperty prop : props)
    {
      if (prop.getName().equals("FHIR_Url"))
      {
        return true;
      }
    }
    return false;
  }

  protected ContentVersion[] getVersions() throws Exception
  {
    ContentVersion[] versions = DTSAppManager.getQuery().getSubsetQuery().getVersions(selectedContent.getId());

    return versions;
  }

  /**
   * Fetches the full version record, with all its attributes, by version id and subset id.
   */
  protected ContentVersion getPopulatedVersion(ContentVersion version) throws Exception
  {
    return DTSAppManager.getQuery().getSubsetQuery().findVersionById(version.getId(), ((Subset)selectedContent).getId(),
        VersionAttributeSetDescriptor.ALL_ATTRIBUTES);
  }
}
