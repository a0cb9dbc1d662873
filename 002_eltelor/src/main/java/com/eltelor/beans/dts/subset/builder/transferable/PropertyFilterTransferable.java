/*
 * Wraps one PropertyFilter for drag-and-drop or clipboard transfer under a single flavor built
 * from the filter class. getTransferData returns the stored filter only for that flavor and null
 * otherwise.
 */
package com.eltelor.beans.dts.subset.builder.transferable;

import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;
import com.eltelor.dts.common.subset.expression.PropertyFilter;

import java.awt.datatransfer.DataFlavor;

public class PropertyFilterTransferable
	extends AbstractTransferable
{
	public static final DataFlavor propertyFilterDataFlavor = createConstant(PropertyFilter.class, "PropertyFilter");
	private PropertyFilter fPropFilter = null;
	
	public PropertyFilterTransferable(PropertyFilter filter)
	{
		setTransferDataFlavors(new DataFlavor[] { propertyFilterDataFlavor });		
		fPropFilter = filter;
	}
	
	public static DataFlavor getDataFlavor()
	{
		return propertyFilterDataFlavor;
	}
	
	public Object getTransferData(DataFlavor flavor)
	{	
		if(flavor.equals(propertyFilterDataFlavor))
		{	
			return fPropFilter;			
		}
		return null;
	}
}
