/*
 * Wraps a ConceptNameFilter for drag-and-drop or clipboard transfer. A receiver can ask for the
 * filter object itself under the filter flavor, or for the text returned by its getValue under the
 * plain string flavor; any other flavor yields null.
 */
package com.eltelor.beans.dts.subset.builder.transferable;

import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;
import com.eltelor.dts.common.subset.expression.ConceptNameFilter;

import java.awt.datatransfer.DataFlavor;

public class ConceptNameFilterTransferable
	extends AbstractTransferable
{
	public static final DataFlavor conNameFilterDataFlavor = createConstant(ConceptNameFilter.class, "ConceptNameFilter");
	private ConceptNameFilter fConNameFilter = null;
	
	public ConceptNameFilterTransferable(ConceptNameFilter filter)
	{
		setTransferDataFlavors(new DataFlavor[] { conNameFilterDataFlavor, DataFlavor.stringFlavor });		
		fConNameFilter = filter;
	}
	
	public static DataFlavor getDataFlavor()
	{
		return conNameFilterDataFlavor;
	}
	
	public Object getTransferData(DataFlavor flavor)
	{	
		if(flavor.equals(conNameFilterDataFlavor))
		{	
			return fConNameFilter;			
		}
		else if(flavor.equals(DataFlavor.stringFlavor))
		{
			// A text receiver, such as a plain text field, gets only the filter's value string and
			// not the filter object.
			return fConNameFilter.getValue();
		}
		return null;
	}
}
