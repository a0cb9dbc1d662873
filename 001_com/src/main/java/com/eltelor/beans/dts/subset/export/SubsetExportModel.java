/*
 * Holds the subset being exported and fetches its concepts lazily from the server. It also defines
 * the attribute keys the wizard steps use to share state through the wizard context.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.common.subset.Subset;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Model for Subset Export
 */
public class SubsetExportModel {

  /**
   * Keys under which wizard steps store and read shared objects in the wizard context: this model,
   * the exporter, the summary, the export result and others.
   */
  public static final String ATTRIB_MODEL = "model";
  public static final String ATTRIB_SUBSET_DATA_EXPORTER = "subsetDataExporter";
  public static final String ATTRIB_EXPORT_SUMMARY = "exportSummary";
  public static final String ATTRIB_EXPORTING = "exporting";
  public static final String ATTRIB_EXPORT_RESULT = "exportResult";
  public static final String ATTRIB_WIZARD = "wizard";

  private Subset subset;
  private Iterator concepts;

  public SubsetExportModel(Subset subset) {
    this.subset = subset;
  }

  public Subset getSubset() {
    return subset;
  }

  public Iterator getConcepts() {
    // Concepts are fetched once and the same iterator is returned afterwards, so a later caller
    // gets it already advanced. A null array from the server becomes an empty iterator.
    if (concepts == null) {
      try {
        DTSConcept[] cons = DTSAppManager.getDtsQuery().getSubsetQuery().fetchConcepts(subset.getId());
        if (cons == null) {
          cons = new DTSConcept[0];
        }
        List l = Arrays.asList(cons);
        concepts = l.iterator();
      } catch (DTSException e) {
        // On failure the concepts field stays null, so this call returns null and the next call
        // tries the fetch again.
        Categories.uiModel().error("Error fetching concepts for Subset [" + subset.getName() + "]", e);
      }
    }
    return concepts;
  }

    /**
     * Indicates whether this wizard has online help or not.
     * @return true if this panel has help
     */
    public boolean hasHelp() {
        return true;
    }

    /**
     * Performs an operation that sets the online help appropriately for this panel.
     */
    public void help() {
        try {
            Utils.setHelpPage("dtssubsets.htm");
        }
        catch (Exception e) {
        }
    }

}
