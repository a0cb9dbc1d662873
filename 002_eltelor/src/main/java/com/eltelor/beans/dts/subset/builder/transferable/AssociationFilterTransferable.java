/*
 * Wraps one AssociationFilter for Swing drag-and-drop or clipboard transfer under a single flavor
 * built from the filter class. The constructor registers that flavor with the base class.
 * getTransferData returns the stored filter for that flavor and null for any other.
 */
package com.eltelor.beans.dts.subset.builder.transferable;

import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;
import com.eltelor.dts.common.subset.expression.AssociationFilter;

import java.awt.datatransfer.DataFlavor;

public class AssociationFilterTransferable
	extends AbstractTransferable
{
	public static final DataFlavor associationFilterDataFlavor = createConstant(AssociationFilter.class, "AssociationFilter");
	private AssociationFilter fAssocFilter = null;
	
	public AssociationFilterTransferable(AssociationFilter filter)
	{
		setTransferDataFlavors(new DataFlavor[] { associationFilterDataFlavor });		
		fAssocFilter = filter;
	}
	
	public static DataFlavor getDataFlavor()
	{
		return associationFilterDataFlavor;
	}
	
	public Object getTransferData(DataFlavor flavor)
	{	
		if(flavor.equals(associationFilterDataFlavor))
		{	
			return fAssocFilter;			
		}
		return null;
	}
}
