/*
 * Wraps an OntylogConceptFilter for drag-and-drop or clipboard transfer under three flavors: the
 * filter itself, a DTSConcept, and the concept name as text. Only the concept flavor does real
 * work when requested. It reads the id and namespace id from the filter's concept and looks the
 * concept up through the query that DTSAppManager provides, asking for no attributes.
 */
package com.eltelor.beans.dts.subset.builder.transferable;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.common.subset.expression.OntylogConceptFilter;

import java.awt.datatransfer.DataFlavor;

public class OntyConFilterTransferable
	extends AbstractTransferable
{
	public static final DataFlavor ontyConFilterDataFlavor = createConstant(OntylogConceptFilter.class, "OntylogConceptFilter");
	private OntylogConceptFilter fOntyConFilter = null;
	
	public OntyConFilterTransferable(OntylogConceptFilter filter)
	{
		setTransferDataFlavors(new DataFlavor[] { ontyConFilterDataFlavor, DTSDataFlavor.conceptFlavor, DataFlavor.stringFlavor });		
		fOntyConFilter = filter;
	}
	
	public static DataFlavor getDataFlavor()
	{
		return ontyConFilterDataFlavor;
	}
	
	public Object getTransferData(DataFlavor flavor)
	{	
		if(flavor.equals(ontyConFilterDataFlavor))
		{	
			return fOntyConFilter;			
		}
		else if(flavor.equals(DTSDataFlavor.conceptFlavor))
		{
			// Stays null if the lookup throws, so a failed fetch is logged and the receiver gets
			// null rather than an exception.
			DTSConcept dtsConcept = null;
			
			// A concept is identified by its id together with its namespace id, and both are
			// passed to findConceptById.
			int conid  = fOntyConFilter.getConcept().getId();
			int nmspid = fOntyConFilter.getConcept().getNamespaceId();
			
			try 
			{
				dtsConcept = DTSAppManager.getQuery().
					getDTSConceptQuery().findConceptById(conid, nmspid, ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
			} 
			catch (DTSException e) 
			{
				Categories.ui().error("Error fetching DTSConcept", e);
			}
			
			return dtsConcept;
		}
		else if(flavor.equals(DataFlavor.stringFlavor))
		{
			return fOntyConFilter.getConcept().getName();
		}					
		return null;
	}	
}
