/*
 * Holds the subset being exported and defines the string keys that the wizard panels use to share
 * data through the wizard context. The shared data is the model, exporter, summary, exporting
 * flag, result and wizard. The subset's concepts are fetched from the server on first request and
 * then cached.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.common.subset.Subset;

import java.util.Arrays;
import java.util.Iterator;

/**
 * This acts as a simple container for the subset being exported.
 */
public class SubsetExportModel
{
	public static final String ATTRIB_MODEL = "model";
	public static final String ATTRIB_SUBSET_DATA_EXPORTER = "subsetDataExporter";
	public static final String ATTRIB_EXPORT_SUMMARY = "exportSummary";
	public static final String ATTRIB_EXPORTING = "exporting";
	public static final String ATTRIB_EXPORT_RESULT = "exportResult";
	public static final String ATTRIB_WIZARD = "wizard";
	
	private Subset subset; 
	private Iterator concepts;
	
	public SubsetExportModel(Subset subset)
	{
		this.subset = subset;		
	}
	
	public Subset getSubset()
	{
		return subset;
	}
	
	public Iterator getConcepts()
	{
		// The concepts are fetched once and cached as an iterator, so repeated calls return the
		// same iterator, already advanced by earlier consumers. A null server result becomes an
		// empty iterator. A DTSException is logged and leaves the field null, so this call returns
		// null and the next call tries again.
		if (concepts == null)
		{
			try
			{				
				DTSConcept[] concepts = DTSAppManager.getQuery().getSubsetQuery().fetchConcepts(subset.getId());				
				if (concepts == null)
					concepts = new DTSConcept[0];
				this.concepts = Arrays.asList(concepts).iterator();
			}
			catch (DTSException e)
			{
				Categories.uiModel().error("Error fetching concepts for Subset [" + subset.getName() + "]", e);
			}			
		}	
		
		return concepts;
	}
    
    public boolean hasHelp()
    {
            return true;
    }

    public void help()
    {
            try
            {
                    Utils.setHelpPage("dtssubsets.htm");
            }
            catch (Exception e) {}
    }   	
}
